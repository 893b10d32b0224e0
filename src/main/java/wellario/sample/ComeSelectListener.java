/*
 * Stores the chosen spinner position as the screen's come_sel string.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

class ComeSelectListener implements AdapterView.OnItemSelectedListener {
	final MyAdvAdd adv;
	ComeSelectListener(MyAdvAdd adv){
		this.adv=adv;
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		adv.come_sel=String.valueOf(arg2);
		// Position 2 is folded back to "0", and spinner s1 is set back to its first entry.
		if (arg2==2) {
			adv.come_sel="0";
			adv.s1.setSelection(0);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
