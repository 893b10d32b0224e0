/*
 * Consumes back key events for a dialog, so pressing back neither closes nor cancels it, while
 * every other key is left to the dialog's default handling.
 */
package wellario.mydialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final Alerts alerts;
	
	BackKeyListener(Alerts alerts) {
		super();
		this.alerts=alerts;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
		}
		return result;
	}
}
