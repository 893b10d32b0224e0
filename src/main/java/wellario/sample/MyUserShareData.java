package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.GestureTouchListener;

/**
 * Share page opened from the wallet (MyUserBag.share_into). Its only button goes back.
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
		GestureTouchListener backlistener = new GestureTouchListener(this);
		backlistener.setClickMethod("share_back", "w");
		getView().findViewById(R.id.share_back).setOnTouchListener(backlistener);
	}

	public void share_back(String w) {
		parent.onBackPressed();
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
