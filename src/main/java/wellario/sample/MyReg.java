/*
 * Registration screen that collects a nickname, two passwords, a phone number, an SMS code and an
 * area picked from a tree dialog, then posts them and logs the new user in. Area selection keeps
 * province, city and area names plus userAreaCode in fields that setAddressText rebuilds on each
 * tap. Sending the SMS code disables its button and runs a background request. It then drives a
 * countdown by re-posting dtime through MessageBus until mytime reaches zero. The submit button is
 * active only while the check toggle is on, and each background step takes its input from the
 * shared DataCache map.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.tree.AddressTreeAdapter;
import wellario.tree.TreeItemClickListener;
import wellario.tree.TreeNode;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

public class MyReg extends MyFragmentBase {
	public String myname = "myreg";
	/**
	 * Mirrors the check image, and true means readyReg is bound to the submit button.
	 */
	private boolean usecheck = false;

	AddressTreeAdapter treeadp;
	View areaview;

	/**
	 * Seconds left in the SMS countdown, set from the response's "time" value and decremented by
	 * dtime.
	 */
	public int mytime = 0;

	/**
	 * Id of the last tapped tree node, "0" until one is chosen, and sent as userAreaCode on
	 * registration.
	 */
	public String userAreaCode = "0";
	public String mainProvinceName = "";
	public String mainCityName = "";
	public String mainAreaName = "";
	/**
	 * Display text built from the three names, copied to the area label only when OK is pressed.
	 */
	public String sourceaddress = "";

	public String userId = "0";

	@Override
	public String getMyName() {
		return this.myname;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initRegLayout();

		try {
			// Exceptions from pre-filling the tree with the current userAreaCode are swallowed, so
			// the screen still opens if that step fails.
			init_DG_childen_edit_data(parent.touaddresslist, userAreaCode);
		} catch (Exception e) {
		}

	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.user_reg_layout, container, false);
	}

	public void initRegLayout() {
		((EditText) this.getView().findViewById(R.id.user_nickname_ed))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) this.getView().findViewById(
								R.id.user_nickname_text)));

		((EditText) this.getView().findViewById(R.id.user_password_ed))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) this.getView().findViewById(
								R.id.user_password_text)));

		((EditText) this.getView().findViewById(R.id.user_password2_ed))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) this.getView().findViewById(
								R.id.user_password2_text)));

		((EditText) this.getView().findViewById(R.id.user_phone_ed))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) this.getView().findViewById(
								R.id.user_phone_text)));

		((EditText) this.getView().findViewById(R.id.user_check_ed))
				.addTextChangedListener(new HintTextWatcher(
						(TextView) this.getView().findViewById(
								R.id.user_check_text)));

		// The tree view is inflated once here and reused each time showAreaTree opens the dialog,
		// so its selection persists between openings.
		this.initUserAreaTree();
		GestureTouchListener t1 = new GestureTouchListener(this);
		t1.setClickMethod("showAreaTree", "w");
		this.getView().findViewById(R.id.user_area_btn)
				.setOnTouchListener(t1);

		GestureTouchListener t2 = new GestureTouchListener(this);
		t2.setClickMethod("setUseCheck", "w");
		this.getView().findViewById(R.id.user_check_btn)
				.setOnTouchListener(t2);

		GestureTouchListener t3 = new GestureTouchListener(this);
		t3.setClickMethod("dosendchecken", "w");
		this.getView().findViewById(R.id.user_sms_rl_bg)
				.setOnTouchListener(t3);
	}

	public void initUserAreaTree() {
		areaview = LayoutInflater.from(this.parent).inflate(
				R.layout.reg_area_layout, null);
		treeadp = new AddressTreeAdapter(this.parent, this,
				this.parent.dip2px(25), this.parent.dip2px(13),
				this.parent.touaddresslist);
		treeadp.setCallbackMethod("setAddressText");

		ListView mainlist = (ListView) areaview
				.findViewById(R.id.area_listview);
		mainlist.setAdapter(treeadp);

		// Item clicks go to selectTreeItem while the adapter's callback is setAddressText, so both
		// routes end in setAddressText.
		TreeItemClickListener treeclick = new TreeItemClickListener(this,
				this.parent.touaddresslist, this.treeadp);
		treeclick.setMethod("selectTreeItem");
		mainlist.setOnItemClickListener(treeclick);

		ImageTouchListener t1 = new ImageTouchListener(this, btnjiao);
		t1.setMethod("okTouTreeView", "w");
		areaview.findViewById(R.id.select_tree_ok).setOnTouchListener(t1);

		ImageTouchListener t2 = new ImageTouchListener(this, btnjiao);
		t2.setMethod("hideTouTreeView", "w");
		areaview.findViewById(R.id.select_tree_cancel).setOnTouchListener(t2);
	}

	public void hideTouTreeView(String physw) {
		// Cancel only hides the dialog. Fields changed by taps, including userAreaCode and
		// sourceaddress, keep the values from the last tapped node.
		Alerts.getInstance().hideTreeView();
	}

	public void okTouTreeView(String physw) {
		Alerts.getInstance().hideTreeView();
		((TextView) this.getView().findViewById(R.id.user_area_text))
				.setText(sourceaddress);
	}

	public void selectTreeItem(TreeNode commentNode, String mlevel,
			String myid, String mytext) {
		setAddressText(commentNode, mlevel, myid, mytext);
	}

	public void showAreaTree(String physw) {
		Alerts.getInstance().showClsTreeViewAlert(this.parent, areaview);
	}

	public void setAddressText(TreeNode commentNode, String mlevel,
			String myid, String mytext) {
		// Picking a higher level clears the lower names, so a new province drops the old city and
		// area. An mlevel outside "0" to "2" changes no name but still updates userAreaCode.
		sourceaddress = "";
		if (mlevel.equals("0")) {
			mainProvinceName = mytext;
			mainCityName = "";
			mainAreaName = "";
		} else if (mlevel.equals("1")) {
			mainCityName = mytext;
			mainAreaName = "";
		} else if (mlevel.equals("2")) {
			mainAreaName = mytext;
		}
		userAreaCode = myid;

		sourceaddress += mainProvinceName;
		// City names equal to one of these three texts are left out. For example, province "A",
		// city "县" and area "B" give "AB".
		if (mainCityName.equals("市辖区") || mainCityName.equals("县")
				|| mainCityName.equals("市")) {
			// 不显示
		} else {
			sourceaddress += mainCityName;
		}
		sourceaddress += mainAreaName;

		// Only one node is shown selected: the previous one is cleared before the new one is
		// marked, and then the adapter redraws.
		if (lastElement != null) {
			lastElement.setSelected(false);
		}
		lastElement = commentNode;
		lastElement.setSelected(true);
		this.treeadp.notifyDataSetChanged();
	}

	public void setUseCheck(String physw) {
		RelativeLayout srl = (RelativeLayout) this.getView().findViewById(
				R.id.reg_sumbit_mubtn_du);
		// Turning the toggle on binds readyReg to the submit button, and turning it off removes
		// the listener, so submit does nothing while it is off.
		if (usecheck == false) {
			usecheck = true;
			((ImageView) this.getView().findViewById(R.id.user_check_img))
					.setImageResource(R.drawable.check_yes);
			srl.setBackgroundResource(R.drawable.btn_de_down);

			ImageTouchListener t = new ImageTouchListener(this, btnjiao);
			t.setMethod("readyReg", "w");
			srl.setOnTouchListener(t);
		} else {
			usecheck = false;
			((ImageView) this.getView().findViewById(R.id.user_check_img))
					.setImageResource(R.drawable.un_check);
			srl.setBackgroundResource(R.drawable.btn_normal);
			srl.setOnTouchListener(null);
		}
	}

	public void dosendchecken(String physw) {
		// The cache is cleared before the regex check, so this happens even when the phone number
		// is rejected.
		Map map = DataCache.getInstance().getCacheAndClear();

		String regphone = ((EditText) this.getView().findViewById(
				R.id.user_phone_ed)).getText().toString();
		if (BitmapUtil.regexMatch(regphone, this.parent.REG_MOBILE)) {
			map.put("regphone", regphone);
			this.parent.getSecCode(map);
			((RelativeLayout) this.getView()
					.findViewById(R.id.user_sms_rl_bg))
					.setBackgroundResource(R.drawable.check_normal);
			((TextView) this.getView().findViewById(R.id.getsms_text))
					.setText("正在获取验证码");
			// Removing the listener blocks repeat sends until flushSendsms rebinds it after the
			// countdown or a failure.
			this.getView().findViewById(R.id.user_sms_rl_bg)
					.setOnTouchListener(null);
			this.MySynTaskRequestFregment(this.parent, this, false, null,
					"doingsendchecken", "w");
		} else {
			MyToast.getInstance().myshow(this.parent, "无效的手机号码", 1);
		}
	}

	public void doingsendchecken(String physw) {
		try {
			HashMap map = DataCache.getInstance().getCache();
			HashMap response = (HashMap) parent.myRequestServerPost(map,
					parent.getString(R.string.requesturl) + "/sendmessage2",
					null, "0");
			// A response without "time", or with a non-integer value, throws and is reported as
			// sendfailure, the same as a failed request.
			mytime = Integer.parseInt(response.get("time").toString());
			MessageBus.getInstance().send(5, "dtime", "w");
		} catch (Exception ee) {
			MessageBus.getInstance().send(5, "sendfailure", "w");
		}

	}

	public void sendfailure(String physw) {
		((TextView) this.getView().findViewById(R.id.getsms_text))
				.setText("发送短信失败");
		// The failure text stays until flushSendsms, posted with 2000, restores the button.
		MessageBus.getInstance().send(2000, "flushSendsms", "w");
	}

	public void dtime(String physw) {
		// With mytime 3, the label shows 3, 2 and 1 on successive calls, each scheduling the next
		// with 1000. The call that finds 0 restores the button instead.
		if (mytime > 0) {
			((TextView) this.getView().findViewById(R.id.getsms_text))
					.setText(mytime + "秒后结束");
			MessageBus.getInstance().send(1000, "dtime", "w");
			// Decremented after the next call is scheduled, so the label shows the value from
			// before the decrement.
			mytime--;
		} else {
			this.flushSendsms("w");
		}
	}

	public void flushSendsms(String physw) {
		((RelativeLayout) this.getView().findViewById(R.id.user_sms_rl_bg))
				.setBackgroundResource(R.drawable.check_btn_big);
		((TextView) this.getView().findViewById(R.id.getsms_text))
				.setText("获取验证码");

		GestureTouchListener t = new GestureTouchListener(this);
		t.setClickMethod("dosendchecken", "w");
		this.getView().findViewById(R.id.user_sms_rl_bg)
				.setOnTouchListener(t);
	}

	public void readyReg(String physw) {
		String user_nickname_ed = ((EditText) this.getView().findViewById(
				R.id.user_nickname_ed)).getText().toString();
		String user_password_ed = ((EditText) this.getView().findViewById(
				R.id.user_password_ed)).getText().toString();

		String user_password2_ed = ((EditText) this.getView().findViewById(
				R.id.user_password2_ed)).getText().toString();
		String user_phone_ed = ((EditText) this.getView().findViewById(
				R.id.user_phone_ed)).getText().toString();

		String checkcode = ((EditText) this.getView().findViewById(
				R.id.user_check_ed)).getText().toString();

		// The nickname and both passwords must be non-empty and the passwords equal. The code must
		// be non-empty and the phone must match the pattern.
		if (user_nickname_ed.equals("") || user_password_ed.equals("")
				|| user_password2_ed.equals("") || user_phone_ed.equals("")) {
			MyToast.getInstance().myshow(this.parent, "请将信息填写完整", 1);
		} else if (!user_password_ed.equals(user_password2_ed)) {
			MyToast.getInstance().myshow(this.parent, "两次输入密码不一致", 1);
		} else if (checkcode.equals("")) {
			MyToast.getInstance().myshow(this.parent, "无效的验证码", 1);
		} else if (!BitmapUtil
				.regexMatch(user_phone_ed, this.parent.REG_MOBILE)) {
			MyToast.getInstance().myshow(this.parent, "无效的手机号码", 1);
		} else {
			// Values go into the shared cache for doingReg. userId is fixed at "0", and the area
			// fields keep their defaults if no node was tapped.
			Map map = DataCache.getInstance().getCacheAndClear();

			map.put("userId", "0");
			map.put("userNickName", user_nickname_ed);
			map.put("userPass", user_password_ed);
			map.put("userPhone", user_phone_ed);
			map.put("userAreaCode", userAreaCode);
			map.put("userAreaStr", sourceaddress);
			map.put("checkCode", checkcode);
			map.put("appAreaCode", parent.AppAreaCode);

			parent.getSecCode(map);

			this.MySynTaskRequestFregment(this.parent, this, true, "正在注册中",
					"doingReg", "w");
		}
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	public void doingReg(String physw) {

		try {
			HashMap map = DataCache.getInstance().getCache();

			HashMap response = (HashMap) parent.myRequestServerPost(map,
					parent.getString(R.string.requesturl)
							+ "/usersRegister", null, "0");
			// A response missing loginuser, bottomimg or toplist throws and is caught below as the
			// system-error alert. Any parent fields already parsed stay replaced.
			parent.users = JSON.parseObject(response.get("loginuser")
					.toString(), HashMap.class);
			parent.bottomimg = JSON.parseObject(
					response.get("bottomimg").toString(), Map.class);
			parent.toplist = JSON.parseArray(
					response.get("toplist").toString(), Map.class);
			// The login is saved only after all three parses succeed.
			parent.save_Data_Login((String) map.get("userPhone"),
					(String) map.get("userPass"));
			MessageBus.getInstance().send(5, "regSuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert",
					"0", e.errorMessage);
		} catch (Exception ee) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert",
					"0", "系统异常");
		}

	}

	public void regSuccess(String physw) {

		this.parent.firstlogin = true;
		// POP_BACK_STACK_INCLUSIVE removes the "mylogin" back-stack entry and every entry added
		// after it, and then MyAppIndex is shown as a new fragment.
		this.parent.getSupportFragmentManager().popBackStack("mylogin",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		this.parent.myact = new MyAppIndex();
		this.parent.showNewFragment();

	}

}
