package wellario.sample.SuperService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The started (not bound) service that DataService builds on; binding is not offered.
 */
public class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
