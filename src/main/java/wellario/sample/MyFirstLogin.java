/*
 * Takes a phone number from the screen, sends it with the user's id to the server's usersUpdate2
 * endpoint on a background task, and then leaves the screen. A touch on header_right runs
 * readyInput. It checks the field, fills a DataCache map and hands the method name doingInput to a
 * request task. A touch on header_left runs doIgnorn, which only goes back. doingInput never
 * touches views itself. Its results and errors reach the screen as MessageBus messages with code
 * 5.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.mydb.DataCache;
import wellario.mydialog.MyToast;
import wellario.util.ApiException;

/**
 * 主要功能：首次登陆输入推广人手机号码
 */
public class MyFirstLogin extends MyFragmentBase {
	public String myname = "firstlogin";

	/**
	 * Also reached through the code-5 doIgnorn message that doingInput sends after a successful
	 * update; the argument is not read.
	 */
	public void doIgnorn(String methodname) {
		parent.onBackPressed();
	}

	public void doingInput(String methodname) {
		try {
			HashMap params = DataCache.getInstance().getCache();
			// On success the reply becomes parent.users; if the request throws, the assignment
			// never happens and the old map stays.
			parent.users = (HashMap) parent.myRequestServerPost(params,
					parent.getString(R.string.requesturl)
							+ "/usersUpdate2", null, "0");
			MessageBus.getInstance().send(5, "doIgnorn", "w");

		} catch (ApiException e) {
			// An ApiException carries a server message, which is shown as is; any other exception
			// shows the fixed 系统异常 text instead.
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",
					e.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",
					"系统异常");
		}
	}

	@Override
	public String getMyName() {
		return myname;
	}

	public void initFirstLoginLayout() {
		EditText phoneedit = (EditText) getView().findViewById(R.id.editText1);
		phoneedit.addTextChangedListener(new HintTextWatcher((TextView) getView()
				.findViewById(R.id.infoShow1)));

		// Both header buttons use the btnjiao drawable pair and call back into this fragment by
		// method name, with the argument "w".
		ImageTouchListener ci3 = new ImageTouchListener(this, btnjiao);
		ci3.setMethod("readyInput", "w");
		RelativeLayout layout3 = (RelativeLayout) getView().findViewById(
				R.id.header_right);
		layout3.setOnTouchListener(ci3);

		ImageTouchListener ci2 = new ImageTouchListener(this, btnjiao);
		ci2.setMethod("doIgnorn", "w");
		RelativeLayout layout2 = (RelativeLayout) getView().findViewById(
				R.id.header_left);
		layout2.setOnTouchListener(ci2);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFirstLoginLayout();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.first_login, container, false);
	}

	public void readyInput(String methodname) {

		EditText phoneedit = (EditText) getView().findViewById(R.id.editText1);
		// The text is not trimmed, so only a truly empty field is rejected; a field of spaces
		// passes.
		String upperphone = phoneedit.getText().toString();

		if (upperphone.equals("")) {
			MyToast.getInstance().myshow(parent, "请填写手机号码", 1);
		} else {
			// The cache is read and cleared here. Then userId from parent.users and the typed
			// number are added before parent.getSecCode receives the map.
			Map data = DataCache.getInstance().getCacheAndClear();
			data.put("userId", parent.users.get("userId"));
			data.put("upUserPhone", upperphone);
			parent.getSecCode(data);
			// The task gets this fragment, a loading text, the method name doingInput and "w",
			// matching the one-String signature of the callbacks here.
			MySynTaskRequestFregment(parent, this, true, "正在传递中中",
					"doingInput", "w");
		}
	}

	public String showBottomMenu() {
		return "0";
	}
}
