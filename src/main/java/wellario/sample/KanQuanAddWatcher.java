/*
 * Recomputes a coin price each time the watched price text changes and shows it in the given view.
 */
package wellario.sample;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

class KanQuanAddWatcher implements TextWatcher {

	public KanQuanAddWatcher(MyKanQuanAdd parentclass, View myview) {
		this.kanQuanAdd = parentclass;
		this.view = myview;
	}

	@Override
	public void afterTextChanged(Editable edit) {
		try {
			Float price = Float.parseFloat(edit.toString());
			//计算硬币的价格
			Float myfloat2 = new Float((String) kanQuanAdd.parent.dic.get("yuan_to_coins"));
			// Both factors are cut to whole numbers before multiplying. With yuan_to_coins "10"
			// and a price "2.5", the result is 10 * 2 = 20 coins.
			int yingbi = myfloat2.intValue() * price.intValue();
			kanQuanAdd.hpdtCoins = String.valueOf(yingbi);
			((TextView) view).setText(kanQuanAdd.hpdtCoins);
			

		} catch (Exception e) {
			((TextView) view).setText("");
			// Input that cannot be parsed, such as an empty field, clears both the result view and
			// the edited text.
			edit.clear();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	
	}
	private View view;
	final MyKanQuanAdd kanQuanAdd;

}
