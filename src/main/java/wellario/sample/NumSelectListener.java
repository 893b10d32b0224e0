/*
 * Turns a quantity choice into a fee and an investment amount on the bind view.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class NumSelectListener implements AdapterView.OnItemSelectedListener {
	final MyAdvAdd adv;
	
	NumSelectListener(MyAdvAdd adv){
		this.adv=adv;
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		adv.selNum=String.valueOf(arg2+1);
		// Positions are zero-based, so the quantity is position+1. For example, position 2 with
		// selPrice "5" shows a fee of 15 and an amount of 1500. selPrice must parse as an int.
		int rent=(arg2+1)*Integer.parseInt(adv.selPrice);
		((TextView)adv.bindview.findViewById(R.id.p28shouxufei)).setText(String.valueOf(rent));
		((TextView)adv.bindview.findViewById(R.id.p28touzijine)).setText(String.valueOf(rent*100));
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
