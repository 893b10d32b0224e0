/*
 * Long-running service that reacts to two broadcasts, builds a package path for a requested
 * edition, hands that path to the notification singleton, and stores string settings. onCreate
 * must run first: it gives MyNotification the system NotificationManager and registers the
 * receivers whose downloadMoney handler calls download_kantu.
 */
package wellario.sample.SuperService;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import wellario.mydialog.MyNotification;
import wellario.sample.R;

public class DataService	extends BaseService{
	
	DataServiceReceiver		receiver		=	null;
	String newedtion			=			null;
	

  public void download_kantu(final String edition){
	  final String base = getString(R.string.Locate);
	  final String path = base+"/kantu_"+edition+".apk";
	  // The edition text goes into the path as given, so the path is used only if it still
	  // resolves under the base folder; otherwise nothing is published.
	  if(!isWithinBase(base, path)){
		  return;
	  }
	  MyNotification.getInstance().publishNM(DataService.this, path);
  }

  private static boolean isWithinBase(String base, String path){
	  try{
		  // Both paths are made canonical, which resolves dot segments and links. A separator is
		  // added to the root so that base "/a/app" gives prefix "/a/app/" and "/a/apple/x" does
		  // not match. An IOException counts as outside the base.
		  String root = new File(base + "/").getCanonicalPath();
		  String target = new File(path).getCanonicalPath();
		  String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		  return target.startsWith(prefix);
	  }catch(IOException e){
		  return false;
	  }
  }
  
  
	@Override
	public void onCreate() {
		super.onCreate();
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		MyNotification.getInstance().initMN(nm);
		registerReceiver(new DataServiceReceiver(this), new IntentFilter("cancelMoney"));
		// Two receiver instances are registered, one per action, and each one's onReceive checks
		// the action itself.
		registerReceiver(new DataServiceReceiver(DataService.this), new IntentFilter("downloadMoney"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	public void saveDataByKey(String key, String value)
	{
		  SharedPreferences sharedPreferences = getSharedPreferences("wangmoney", Context.MODE_PRIVATE);
	      SharedPreferences.Editor editor = sharedPreferences.edit(); 
	      editor.putString(key, value); 
	      editor.commit();
	}
	
}
