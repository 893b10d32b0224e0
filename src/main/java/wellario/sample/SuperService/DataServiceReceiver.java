/*
 * Handles the two broadcasts that DataService registers. cancelMoney sets MyNotification's
 * cancelUpdate flag and interrupts the download. downloadMoney stores the newedtion extra on the
 * service and passes it to download_kantu.
 */
package wellario.sample.SuperService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wellario.mydialog.MyNotification;

class DataServiceReceiver extends BroadcastReceiver{

	final DataService service;
	DataServiceReceiver(DataService service){
		this.service = service;
	}
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		
		if(action.equals("cancelMoney"))
		{
			MyNotification.getInstance().cancelUpdate = true;
			MyNotification.getInstance().interrupt_download("w");
		}
		else if(action.equals("downloadMoney")){
			service.newedtion = intent.getStringExtra("newedtion");
			service.download_kantu(service.newedtion);
		}
	}
};
