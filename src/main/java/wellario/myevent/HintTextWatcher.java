package wellario.myevent;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the hint view while the watched field is empty and hides it otherwise.
 */
public class HintTextWatcher implements TextWatcher {

	private TextView hint;

	public HintTextWatcher(TextView hint) {
		this.hint = hint;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		hint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
	}
}
