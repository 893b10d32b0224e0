/*
 * Lets the user submit feedback text. initIdearLayout gives the submit and back buttons touch
 * listeners naming subIdear and backIdear. subIdear checks the text, fills the DataCache request
 * with memo and userId and starts doingSubIdear through MySynTaskRequestFregment, which posts to
 * /updateIdear and sends either subsuccess or an alert through MessageBus. subsuccess shows a
 * toast and leaves the screen.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.HashMap;

import wellario.util.ApiException;
import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;

public class MyIdear extends MyFragmentBase {

	public String myname = "myidear";

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super so getView() can find the buttons in the money_idear layout inflated by
		// onCreateView.
		initIdearLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.money_idear, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void initIdearLayout() {

		// 提交反馈信息触屏事件
		ImageTouchListener submitListener = new ImageTouchListener(this,
				btnjiao);
		submitListener.setMethod("subIdear", "w");
		((RelativeLayout) getView().findViewById(R.id.sure_button))
				.setOnTouchListener(submitListener);

		// 返回
		GestureTouchListener backListener = new GestureTouchListener(this);
		backListener.setClickMethod("backIdear", "w");
		((RelativeLayout) getView().findViewById(R.id.cancel_info)).setOnTouchListener(
				backListener);
	}

	public void backIdear(String threadname) {
		parent.onBackPressed();
	}

	public void subsuccess(String threadname) {
		MyToast.getInstance().myshow(parent, "提交反馈信息成功",
				Toast.LENGTH_LONG);
		parent.onBackPressed();
	}

	public void doingSubIdear(String threadname) {
		try {

			@SuppressWarnings("unchecked")
			HashMap<String, String> requestdata = (HashMap<String, String>) DataCache
					.getInstance().getCache();
			// Posts the map subIdear filled in DataCache; an ApiException shows the server's
			// errorMessage, any other exception a generic alert.
			parent.myRequestServerPost(requestdata,
					parent.getString(R.string.requesturl)
							+ "/updateIdear",
					null, "0");
			// Success is reported by sending subsuccess through MessageBus rather than by calling
			// it directly.
			MessageBus.getInstance().send(5,
					"subsuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5,
					"showEasyMessageAlert", "0", e.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5,
					"showEasyMessageAlert", "0", "系统异常");

		}
	}

	@SuppressWarnings("unchecked")
	public void subIdear(String threadname) {
		EditText te = (EditText) getView().findViewById(R.id.editTextget1);
		String myidear = te.getText().toString();
		// Only exactly empty text is refused; text of spaces alone is sent.
		if (myidear.equals("")) {
			MyToast.getInstance().myshow(parent, "请填写反馈信息",
					Toast.LENGTH_LONG);
		} else {
			HashMap<String, String> requestdata = (HashMap<String, String>) DataCache
					.getInstance().getCacheAndClear();
			requestdata.put("memo", myidear);
			// parent.users must hold userId, or toString fails before any request is started.
			requestdata.put("userId",
					parent.users.get("userId").toString());
			// getSecCode receives the map only after memo and userId are in it.
			parent.getSecCode(requestdata);
			MySynTaskRequestFregment(parent, this, true, "正在登陆中",
					"doingSubIdear", "w");
		}
	}
}
