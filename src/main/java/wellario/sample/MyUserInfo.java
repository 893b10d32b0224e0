/*
 * Shows and edits the user's profile: nickname, phone, area and logo. onActivityCreated fills the
 * texts and builds a tree dialog over parent.touaddresslist whose clicks rebuild sourceaddress and
 * userAreaCode. It also binds the logo to a camera or storage chooser handled by the activity, and
 * loads the logo from the mmm cache or else through a background download. The update button puts
 * userId, userFace and the area into the shared DataCache map, and doingUserUpdate posts it with
 * filemap, replaces parent.users and reports through MessageBus.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.tree.AddressTreeAdapter;
import wellario.tree.TreeItemClickListener;
import wellario.tree.TreeNode;
import wellario.util.ApiException;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.util.BitmapUtil;

public class MyUserInfo extends MyFragmentBase {

	public String myname = "userinfo";

	// 用户menu个人信息详细信息字段列表
	public String userNickName;
	public String userPhone;

	/**
	 * Inflated once in initRegLayout and reused each time their dialog is shown.
	 */
	View areaview, logoview;

	public String mainProvinceName = "";
	public String mainCityName = "";
	public String mainAreaName = "";
	/**
	 * Display text of the chosen area, built in setAddressText and sent as userAreaStr.
	 */
	public String sourceaddress = "";

	// 上传字段
	public String userId = "0";
	/**
	 * Sent on update; setAddressText overwrites it with each clicked node's id.
	 */
	public String userAreaCode = "0";
	public String userFace = "";

	AddressTreeAdapter treeadp;

	/**
	 * Files to upload with the update, keyed by form name; setUserLogo puts the chosen logo under
	 * u_logo.
	 */
	public HashMap filemap = new HashMap();

	public void getDefaultContent() {
		((TextView) getView().findViewById(R.id.userinfo_dengriandmoney_name)).setText(userNickName);

		((TextView) getView().findViewById(R.id.userinfo_dengriandmoney_phone)).setText(userPhone);

		((TextView) getView().findViewById(R.id.userinfo_userinfo_account_address)).setText(sourceaddress);
	}

	/**
	 * The same touaddresslist is given to both the adapter and the click listener, so both work on
	 * one set of nodes; their callbacks are setAddressText and selectTreeItem, which lead to the
	 * same code.
	 */
	public void initUserAreaTree() {
		LayoutInflater inflater = LayoutInflater.from(parent);
		areaview = inflater.inflate(R.layout.myalert_center_treeview, null);
		
		treeadp = new AddressTreeAdapter(parent, this, parent.dip2px(25.0F), parent.dip2px(13.0F),
						parent.touaddresslist);
		treeadp.setCallbackName("setAddressText");
		
		// 绑定ListView树
		ListView list = (ListView) areaview.findViewById(R.id.mytreealert_page_list);
		list.setAdapter(treeadp);
		// list和树的item事件绑定
		TreeItemClickListener itemclick = new TreeItemClickListener(this, parent.touaddresslist, treeadp);
		itemclick.setCallbackName("selectTreeItem");
		list.setOnItemClickListener(itemclick);

		ImageTouchListener surelistener = new ImageTouchListener(this,
				btnjiao);
		surelistener.setMethod("okTouTreeView", "w");
		areaview.findViewById(R.id.mytreealert_page_sure).setOnTouchListener(surelistener);

		ImageTouchListener cancellistener = new ImageTouchListener(this,
				btnjiao);
		cancellistener.setMethod("hideTouTreeView", "w");
		areaview.findViewById(R.id.mytreealert_page_cancel).setOnTouchListener(cancellistener);
	}

	/**
	 * Confirm copies sourceaddress to the page. Cancel only hides the tree, so choices made in the
	 * tree stay in sourceaddress and userAreaCode, and readyUpdate still sends them.
	 */
	public void okTouTreeView(String input) {
		((TextView) getView().findViewById(R.id.userinfo_userinfo_account_address))
				.setText(sourceaddress);
		Alerts.getInstance().hideTreeView();
	}

	public void hideTouTreeView(String input) {
		Alerts.getInstance().hideTreeView();
	}

	public void showAreaTree(String input) {
		Alerts.getInstance().showClsTreeViewAlert(parent, areaview);
	}

	/**
	 * 初始化用户地址区域
	 */
	public void initRegLayout() {
		// 绑定地址选择框
		initUserAreaTree();
		GestureTouchListener addresstranview = new GestureTouchListener(
				this);
		addresstranview.setClickMethod("showAreaTree", "w");
		getView().findViewById(R.id.userinfo_userinfo_account_address_layout).setOnTouchListener(
				addresstranview);

		// 绑定logo图片
		GestureTouchListener logotranview = new GestureTouchListener(this);
		logotranview.setClickMethod("showSelectImgAlert",
				"w");
		getView().findViewById(R.id.userinfo_userlogo_img).setOnTouchListener(logotranview);

		// 初始化控件
		LayoutInflater inflater = LayoutInflater.from(parent);
		logoview = inflater.inflate(R.layout.myalert_center_photwheel, null);

		// The camera and storage listeners are bound to parent, so those methods run on the
		// activity, not on this fragment.
		GestureTouchListener camaratranview = new GestureTouchListener(
				parent);
		camaratranview.setClickMethod("findImageByCamara",
				"w");
		logoview.findViewById(R.id.myalert_center_photwheel_camara).setOnTouchListener(
				camaratranview);

		GestureTouchListener storagetranview = new GestureTouchListener(
				parent);
		storagetranview.setClickMethod("findImageByStorage",
				"w");
		logoview.findViewById(R.id.myalert_center_photwheel_storage).setOnTouchListener(
				storagetranview);

		// 绑定更新事件
		GestureTouchListener updatelistener = new GestureTouchListener(this);
		updatelistener.setClickMethod("readyUpdate", "w");
		getView().findViewById(R.id.userinfo_wriadselect_update_password).setOnTouchListener(
				updatelistener);
	}

	public void selectTreeItem(TreeNode element, String level, String id,
			String name) {
		setAddressText(element, level, id, name);
	}

	// 设置地区信息
	public void setAddressText(TreeNode element, String level, String id,
			String name) {
		// Tree level "0" (province) resets city and area, and "1" (city) resets
		// area. City names 市辖区, 县 and 市 are left out of the text. For example, province P, city 县
		// and area A give "PA".
		sourceaddress = "";
		if (level.equals("0")) {
			mainProvinceName = name;
			mainCityName = "";
			mainAreaName = "";
		} else if (level.equals("1")) {
			mainCityName = name;
			mainAreaName = "";
		} else if (level.equals("2")) {
			mainAreaName = name;
		}

		// The area code sent on update is the id of the last chosen node.
		userAreaCode = id;

		sourceaddress += mainProvinceName;
		if (!mainCityName.equals("市辖区") && !mainCityName.equals("县")
				&& !mainCityName.equals("市")) {
			sourceaddress += mainCityName;
		}
		sourceaddress += mainAreaName;

		// Only the latest clicked node stays marked; the previous one is cleared before the list
		// is redrawn.
		if (lastElement != null)
			lastElement.setSelected(false);
		lastElement = element;
		lastElement.setSelected(true);
		treeadp.notifyDataSetChanged();
	}

	/**
	 * 给定用户logo上传信息
	 */
	public void setUserLogo() {
		// Uses the temp name set in showSelectImgAlert: the file goes into filemap for upload, and
		// a bitmap loaded with a 70dp width argument goes into mmm for display.
		String pic_url = parent.getTmpname();
		filemap.put("u_logo", new File(pic_url));
		Bitmap pbitmap = BitmapUtil.loadFileBitmap(parent,
				parent.dip2px(70.0F), pic_url, "width");
		mmm.put("u_logo", pbitmap);
	}

	/**
	 * 初始化logo图片
	 */
	public void initUserLogo() {
		// A cached u_logo bitmap is shown at once; otherwise findUserLogo runs as a task without a
		// progress message.
		if (mmm.containsKey("u_logo")) {
			((ImageView) getView().findViewById(R.id.userinfo_userlogo_img))
					.setImageBitmap((Bitmap) mmm.get("u_logo"));
		} else {
			MySynTaskRequestFregment(parent, this, false, null, "findUserLogo",
					"w");
		}
	}

	/**
	 * 获取个人logo
	 */
	public void findUserLogo(String input) {
		// Skips the download when userFace is null, "0", empty or the text "null". The local name
		// is the part after the last slash, so userFace "a/b/face.png" gives "face.png" under
		// filepath_png; the remote address is powerserver plus userFace.
		if (userFace != null && !userFace.equals("0") && !userFace.equals("")
				&& !userFace.equals("null")) {
			// 获取磁盘文件
			String fileName = userFace.substring(userFace.lastIndexOf("/") + 1);
			try {
				Bitmap tbitmap = parent.CheckAndDownloadDiskImage(mmm,
						parent.filepath_png + fileName, parent.getString(R.string.powerserver) + userFace, "u_logo",
						parent.dip2px(70.0F));
				Thread.currentThread().sleep(10);
				// 回调函数给如bitmap
				parent.runOnUiThread(new DelayedInvokeRunnable(this, "showlogo",
						tbitmap));
			} catch (Exception ee) {
				// 啥也不干
			}
		}
	}

	/**
	 * 显示logo
	 * 
	 * @param input
	 */
	public void showlogo(Bitmap input) {
		// A null bitmap is ignored, and errors from the view lookup are swallowed.
		if (input != null) {
			try {
				((ImageView) getView().findViewById(R.id.userinfo_userlogo_img)).setImageBitmap(input);
			} catch (Exception e) {
			}
		}
	}

	public void readyUpdate(String input) {
		// 获取请求参数
		Map data = DataCache.getInstance().getCacheAndClear();
		// The map is filled and given to getSecCode before doingUserUpdate starts, because that
		// task reads the same DataCache map back.
		data.put("userId", userId);
		data.put("userFace", userFace);
		data.put("userAreaCode", userAreaCode);
		data.put("userAreaStr", sourceaddress);

		parent.getSecCode(data);

		MySynTaskRequestFregment(parent, this, true, "正在更新中", "doingUserUpdate",
				"w");
	}

	@SuppressWarnings("unchecked")
	public void doingUserUpdate(String input) {
		try {
			// 获取请求参数
			HashMap data = DataCache.getInstance().getCache();
			// Posts to imgctrurl plus /usersUpdate with filemap's files, and the response replaces
			// parent.users. On error an alert is shown and parent.users is left unchanged.
			parent.users = (HashMap) parent.myRequestServerPost(data,
					parent.getString(R.string.imgctrurl) + "/usersUpdate",
					filemap, "0");
			MessageBus
					.getInstance()
					.send(5, "updateSuccess", "w");
		} catch (ApiException ae) {// 系统提示
			MessageBus.getInstance().send(
							5,
							"showEasyMessageAlert", "0",
							ae.errorMessage);
		} catch (Exception e) {// 系统异常
			MessageBus.getInstance().send(
							5,
							"showEasyMessageAlert", "0",
							"系统异常");
		}
	}

	/**
	 * 更新成功方法
	 * 
	 * @param input
	 */
	public void updateSuccess(String input) {
		// A duration of 1 equals Toast.LENGTH_LONG; the page then closes through onBackPressed.
		MyToast.getInstance().myshow(parent, "用户更新成功", 1);
		parent.onBackPressed();
	}

	/**
	 * 显示选择相册照片的窗口
	 * 
	 * @param input
	 */
	public void showSelectImgAlert(String input) {
		try {
			// 设置临时文件名
			parent.setTmpname(parent.filepath_logo + System.currentTimeMillis()
					+ parent.getString(R.string.common_img_format));
			parent.setImgtype("userlogo");
			Alerts.getInstance().showDefineViewAlert(parent, logoview);
		} catch (Exception e) {
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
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
		return inflater.inflate(R.layout.user_page_info_show, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化函数
		// 设置默认值
		getDefaultContent();
		// initRegLayout builds the tree first. Errors from init_DG_childen_edit_data are ignored
		// so that initUserLogo still runs.
		initRegLayout();
		try {
			init_DG_childen_edit_data(parent.touaddresslist, userAreaCode);
		} catch (Exception e) {
		}
		initUserLogo();
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
