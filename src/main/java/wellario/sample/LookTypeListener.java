/*
 * Handles a spinner on a MyAdvAdd screen. Each real choice is stored as lookType and starts one of
 * three ways of setting the area; after that, spinner s2 is set back to position 0.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;

class LookTypeListener implements AdapterView.OnItemSelectedListener {
	final MyAdvAdd adv;
	LookTypeListener(MyAdvAdd adv){
		this.adv=adv;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Position 0 is the prompt row, which the spinner selects on its first layout and after each reset below.
		if (arg2==0) {
			return;
		}
		adv.lookType=String.valueOf(arg2);
		if (arg2==1) {
			((TextView)adv.myviews[1].findViewById(R.id.p11area)).setText("全国");
			adv.lookAreaStr="[]";
		}else if(arg2==2){
			Alerts.getInstance().showAddressTreeViewAlert(adv.parent, adv.toufangview);
		}else if(arg2==3){
			// Choice 3 needs a location fix. A latitude or longitude of exactly 0 is treated as
			// missing, and a toast is shown instead of the map.
			if (adv.parent.latitude==0||adv.parent.longitude==0) {
				MyToast.getInstance().myshow(adv.parent, "无法定位，请确认是否被第三方软件禁定位", 1);
			}else {
				adv.parent.setMaptype("toumap");
				adv.parent.setChildMapOkMethod("getTouAreaCode");
				adv.parent.showAddressMap("w");
			}
		}
		// This reset runs after every real choice, including one that only showed a toast.
		adv.s2.setSelection(0);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
