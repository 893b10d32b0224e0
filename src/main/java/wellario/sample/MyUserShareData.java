/*
 * Builds a share text from the app's name, a fixed invitation sentence and the user's phone in
 * parent.users, shows it in share_text, and on share_send hands that shown text to the platform's
 * share sheet; share_back returns through the host activity.
 */
package wellario.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wellario.myevent.GestureTouchListener;

/**
 * Share page opened from the wallet (MyUserBag.share_into): the app's name and the user's phone, which a new user
 * enters as referrer (MyFirstLogin), handed to the platform's share sheet.
 */
public class MyUserShareData extends MyFragmentBase {
	public String myname = "usersharedata";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.my_share_data, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each listener is given a method name on this fragment and the argument "w", which is why
		// share_send and share_back are public and take one String.
		GestureTouchListener backlistener = new GestureTouchListener(this);
		backlistener.setClickMethod("share_back", "w");
		getView().findViewById(R.id.share_back).setOnTouchListener(backlistener);
		((TextView) getView().findViewById(R.id.share_text)).setText(getString(R.string.app_name) + "：看广告赚金币，注册后填写推广人手机号码"
				+ parent.users.get("userPhone"));
		GestureTouchListener sendlistener = new GestureTouchListener(this);
		sendlistener.setClickMethod("share_send", "w");
		getView().findViewById(R.id.share_send).setOnTouchListener(sendlistener);
	}

	public void share_send(String w) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// Reads the text back from the view, so what is shared is exactly what onActivityCreated
		// set.
		send.putExtra(Intent.EXTRA_TEXT, ((TextView) getView().findViewById(R.id.share_text)).getText().toString());
		parent.startActivity(Intent.createChooser(send, "分享"));
	}

	public void share_back(String w) {
		// Leaves through the host's back handling, so the back stack returns to the screen this
		// page was opened from.
		parent.onBackPressed();
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		// In the flag form that WangMoney.showBottomMenu takes, "1" means the bottom menu is
		// shown.
		return "1";
	}
}
