/*
 * Saves the chosen position as xuan_type and shows or hides the p11pptbox and p11imagebox sections
 * on the first page to match.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

class XuanTypeListener implements AdapterView.OnItemSelectedListener {
	final MyAdvAdd adv;
	XuanTypeListener(MyAdvAdd adv){
		this.adv=adv;
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		adv.xuan_type=String.valueOf(arg2);
		// Position 0 shows both sections and position 1 hides both; any other position leaves
		// their visibility as it was.
		if (arg2==0) {
			adv.myviews[0].findViewById(R.id.p11pptbox).setVisibility(View.VISIBLE);
			adv.myviews[0].findViewById(R.id.p11imagebox).setVisibility(View.VISIBLE);
		}else if(arg2==1){
			adv.myviews[0].findViewById(R.id.p11pptbox).setVisibility(View.GONE);
			adv.myviews[0].findViewById(R.id.p11imagebox).setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
