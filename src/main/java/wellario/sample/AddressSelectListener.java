/*
 * When a spinner entry is chosen, copies that address's name, phone and full address from the
 * exchange screen's address list into the screen's fields, then shows them in its three address
 * text views.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Map;

class AddressSelectListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView arg0, View view, int position,
			long arg3) {
		// The position indexes addresslist directly, so the spinner entries must be in the same
		// order as that list. Each entry map needs the keys userName, userPhone and realAddress.
		Map singlepdt = (Map) duiHuan.addresslist.get(position);

		duiHuan.adUserName = singlepdt.get("userName").toString();
		duiHuan.adPhone = singlepdt.get("userPhone").toString();
		duiHuan.adAddress = singlepdt.get("realAddress").toString();

		((TextView) duiHuan.getView().findViewById(R.id.userduihuan_addres_username))
				.setText(duiHuan.adUserName);
		((TextView) duiHuan.getView().findViewById(R.id.userduihuan_addres_userphone))
				.setText(duiHuan.adPhone);
		((TextView) duiHuan.getView().findViewById(R.id.userduihuan_addres_useraddress))
				.setText(duiHuan.adAddress);
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	final MyUserDuiHuan duiHuan;

	AddressSelectListener(MyUserDuiHuan parentclass) {
		super();
		this.duiHuan = parentclass;
	}
}
