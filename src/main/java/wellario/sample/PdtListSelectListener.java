/*
 * Selection listener tied to the product list screen. Both callbacks are empty, so choosing or
 * clearing an entry changes nothing.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;

class PdtListSelectListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView arg0, View view, int position,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	final MyUserPdtList list;

	PdtListSelectListener(MyUserPdtList parentclass) {
		super();
		this.list = parentclass;
	}
}
