package wellario.sample;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IMarker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.myevent.GestureTouchListener;
import wellario.sample.SuperService.DataService;
import wellario.tree.TreeNode;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;
import wellario.util.HttpUtil;

/**
 * The host activity. Every screen is a MyFragmentBase shown in mymoneylayout; the screens read
 * and replace the shared state below through their parent field. Methods that screens or the
 * MessageBus call by name are declared here, since the callers look them up with
 * getDeclaredMethods.
 */
public class WangMoney extends MyBase implements LocationListener {

	// 会话与数据
	public HashMap wangqi = new HashMap();
	public HashMap<String, String> users = null;
	public HashMap familys = new HashMap();
	public HashMap<String, String> curfamilys = new HashMap<String, String>();
	public List<Map<String, String>> datalist = new ArrayList<Map<String, String>>();
	public List childlist = new ArrayList();
	public String cur_shId = null;
	public List toplist = new ArrayList();
	public boolean toplistflush = false;
	public Map bottomimg = null;
	public List threemerchant = new ArrayList();
	public Map dic = new HashMap();
	public List wldata = new ArrayList();
	public List touaddresslist = new ArrayList();
	public List clstreelist = new ArrayList();
	public List clstreelist_nohead = new ArrayList();
	public String renzhen_memo = "";
	/**
	 * "0" until the area of the device's location is known.
	 */
	public String AppAreaCode = "0";
	public double latitude = 0, longitude = 0;
	public String sendaddress = "";
	/**
	 * The device's Geocoder, which names the place of a location.
	 */
	public Geocoder geocoder;
	public int appNum1 = 10;
	public boolean firstlogin = false;
	public boolean autologin = false;
	/**
	 * Set while the first-run guide waits for the start data; MyFirstReady.showAppIndex clears it.
	 */
	public boolean autologin2 = false;

	// 文件路径
	public String filepath_png, filepath_img, filepath_logo;
	public File cutfile = null, bigfile = null;
	public String cutfilename = null;
	private Uri camarauri = null;
	private String tmpname = null;
	private String imgtype = null;

	// 地图选点
	public Map mmm = new HashMap();
	public Map mmm_adcode = new HashMap();
	public Map mmm_addr = new HashMap();
	public String mainAreaId = "0";
	public double mapLatitude = 0, mapLongitude = 0;
	private String mapaddress = "";
	private String maptype = "easymap";
	private String childMapOkMethod = null;

	public MediaPlayer cmoney = new MediaPlayer();
	private String currentChildName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_main);
		nowwidth = getwindow_width();
		nowheight = getwindow_height();
		filepath_png = getFilesDir().getPath() + "/png/";
		filepath_img = getFilesDir().getPath() + "/img/";
		filepath_logo = getFilesDir().getPath() + "/logo/";
		new File(filepath_png).mkdirs();
		new File(filepath_img).mkdirs();
		new File(filepath_logo).mkdirs();
		cutfile = new File(filepath_img + "cut.png");
		cutfilename = cutfile.getPath();
		geocoder = new Geocoder(this);
		// Registered first, so every screen registered later is searched before the host.
		MessageBus.getInstance().register(this);
		initMainMenu();
		startService(new Intent(this, DataService.class));
		// The first-run guide shows at once; its enter arrow waits until the start data is in.
		if (getDataByKey("yindao").equals("0")) {
			autologin2 = true;
			myact = new MyFirstReady();
			showNewFragment();
			welcome_clear("w");
		}
		MySynTaskRequest(this, false, null, "getAppData", "w");
		MySynTaskRequest(this, false, null, "checkNewEdition", "w");
		// A device often has no last known fix: the first one that arrives is read in onLocationChanged.
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				lm.requestLocationUpdates(provider, 0, 0, this);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	public void initMainMenu() {
		for (int i = 0; i < 3; i++) {
			GestureTouchListener menu = new GestureTouchListener(this);
			menu.setClickMethod("toMenu", String.valueOf(i));
			findViewById(menu_cls[i]).setOnTouchListener(menu);
		}
		GestureTouchListener more = new GestureTouchListener(this);
		more.setClickMethod("showSetMore", "w");
		findViewById(R.id.setmore).setOnTouchListener(more);
		int[] setid = { R.id.mainpassword, R.id.mainlogout, R.id.mainIdear };
		for (int i = 0; i < setid.length; i++) {
			GestureTouchListener set = new GestureTouchListener(this);
			set.setClickMethod("toSetAction", String.valueOf(i));
			findViewById(setid[i]).setOnTouchListener(set);
		}
		GestureTouchListener mapok = new GestureTouchListener(this);
		mapok.setClickMethod("doMapOk", "w");
		findViewById(R.id.selectMapOK).setOnTouchListener(mapok);
		GestureTouchListener mapclear = new GestureTouchListener(this);
		mapclear.setClickMethod("doMapClear", "w");
		findViewById(R.id.selectMapClear).setOnTouchListener(mapclear);
	}

	// 启动数据------------------------------------------------------------------------//启动数据
	/**
	 * Runs off the UI thread at start. /findAppData answers dic, wldata, clsdata, addr and
	 * renzhen_memo. The first four are kept under the preferences wq_dic, wq_wldata, wq_clsdata and
	 * wq_addr, and a kept copy stands while its preference is not "0" (MyNotification sets them
	 * to "0" before an update is installed). The returned name is then called on the UI thread.
	 */
	public String getAppData(String a) {
		String[] keys = { "dic", "wldata", "clsdata", "addr" };
		try {
			HashMap h = new HashMap();
			getSecCode(h);
			Map ret = (Map) myRequestServerPost(h, getString(R.string.requesturl) + "/findAppData", null, "0");
			for (int i = 0; i < keys.length; i++) {
				if (getDataByKey("wq_" + keys[i]).equals("0")) {
					saveDataByKey("wq_" + keys[i], ret.get(keys[i]).toString());
				}
			}
			renzhen_memo = ret.get("renzhen_memo").toString();
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		}
		// With neither an answer nor a kept copy, "0" does not parse and the sets stay empty.
		try {
			dic = JSON.parseObject(getDataByKey("wq_dic"), Map.class);
			wldata = JSON.parseArray(getDataByKey("wq_wldata"), Map.class);
			init_DG_tree_data(clstreelist_nohead, JSON.parseArray(getDataByKey("wq_clsdata")), "0");
			// The filter screens put the head node "0" (every category) first.
			clstreelist.add(new TreeNode("0", "全部类别"));
			init_DG_tree_data(clstreelist, JSON.parseArray(getDataByKey("wq_clsdata")), "0");
			init_DG_tree_data(touaddresslist, JSON.parseArray(getDataByKey("wq_addr")), "0");
		} catch (Exception e) {
		}
		getMyLocation();
		return "showFirstPage";
	}

	/**
	 * Builds TreeNodes from [{id, name, code, children}]. code defaults to the id. childId is the
	 * node's own id, the parentId its children carry.
	 */
	public void init_DG_tree_data(List tree, JSONArray arr, String pid) {
		for (int i = 0; i < arr.size(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			TreeNode tn = new TreeNode(obj.getString("id"), obj.getString("name"));
			tn.setCode(obj.containsKey("code") ? obj.getString("code") : obj.getString("id"));
			tn.setParentId(pid);
			tn.setChildId(tn.getId());
			if (obj.containsKey("children")) {
				init_DG_tree_data(tn.getChildren(), obj.getJSONArray("children"), tn.getId());
			}
			tree.add(tn);
		}
	}

	/** LocationManager's last known fix, read by readMyLocation: at start and when the place picker opens. */
	public void getMyLocation() {
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc == null) {
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			readMyLocation(loc);
		} catch (Exception e) {
		}
	}

	/** The first fix that arrives after the start, read off the UI thread. */
	@Override
	public void onLocationChanged(Location loc) {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		MySynTaskRequest(this, false, null, "readMyLocation", loc);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * A location fix fills latitude and longitude. The device's Geocoder names the place; walking the
	 * area tree down through the names it gives yields AppAreaCode (the deepest match) and
	 * sendaddress (the matched names). Runs off the UI thread.
	 */
	public void readMyLocation(Location loc) {
		try {
			latitude = loc.getLatitude();
			longitude = loc.getLongitude();
			List<Address> al = geocoder.getFromLocation(latitude, longitude, 1);
			Address ad = al.get(0);
			List names = new ArrayList();
			names.add(ad.getAdminArea());
			names.add(ad.getSubAdminArea());
			names.add(ad.getLocality());
			names.add(ad.getSubLocality());
			List level = touaddresslist;
			String address = "";
			for (int i = 0; i < level.size(); i++) {
				TreeNode tn = (TreeNode) level.get(i);
				if (names.contains(tn.getName())) {
					// Found on this level: the walk goes on among its children, from the first.
					AppAreaCode = tn.getId();
					address += tn.getName();
					level = tn.getChildren();
					i = -1;
				}
			}
			sendaddress = address;
		} catch (Exception e) {
		}
	}

	/**
	 * The first page after the start data: the waiting guide gets its enter arrow, or else the
	 * log-in screen opens and logs in with the stored phone and password.
	 */
	public void showFirstPage() {
		if (autologin2) {
			((MyFirstReady) wangqi.get("firstready")).showAppIndex("w");
		} else {
			autologin = true;
			myact = new MyLogin();
			showNewFragment();
		}
	}

	/**
	 * Runs off the UI thread at start: GET /checkEdition answers {errcode:100, respBody:{edition}}.
	 * An edition above the manifest's versionCode is offered to the user.
	 */
	public void checkNewEdition(String a) {
		try {
			Map m = CheckUpdateEdition(getString(R.string.requesturl) + "/checkEdition");
			String edition = String.valueOf(m.get("edition"));
			if (Integer.parseInt(edition) > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
				MessageBus.getInstance().send(5, "showUpdateApk", edition);
			}
		} catch (Exception e) {
		}
	}

	public void showUpdateApk(String edition) {
		View view = LayoutInflater.from(this).inflate(R.layout.update_apk, null);
		GestureTouchListener okbtn = new GestureTouchListener(this);
		okbtn.setClickMethod("downloadNewApk", edition);
		view.findViewById(R.id.update_apk_ok).setOnTouchListener(okbtn);
		setCommonCancelOpt(view, "hideAlert", R.id.update_apk_cancel, "w");
		showMessageAlert(view, "0");
	}

	/**
	 * DataService downloads kantu_<edition>.apk from Locate and hands it to the installer.
	 */
	public void downloadNewApk(String edition) {
		hideAlert("w");
		Intent intent = new Intent("downloadMoney");
		intent.putExtra("newedtion", edition);
		sendBroadcast(intent);
	}

	public void outerrmessage(String err) {
		showEasyMessageAlert("0", err);
	}

	public void welcome_clear(String w) {
		findViewById(R.id.welcompage).setVisibility(View.GONE);
	}

	// 页面切换------------------------------------------------------------------------//页面切换
	/**
	 * showNextFragment shows myact in place of the current screen and puts a back stack entry
	 * under backname (the screen left), so popBackStack(backname, INCLUSIVE) returns to it.
	 * showNewFragment puts myact as the new root, with no entry.
	 */
	public void showNextFragment(String backname) {
		getSupportFragmentManager().beginTransaction().replace(R.id.mymoneylayout, myact).addToBackStack(backname).commit();
	}

	public void showNewFragment() {
		getSupportFragmentManager().beginTransaction().replace(R.id.mymoneylayout, myact).commit();
	}

	// 底部菜单------------------------------------------------------------------------//底部菜单
	/**
	 * "1" shows the bottom menu, "0" hides it.
	 */
	public void showBottomMenu(String flag) {
		findViewById(menu_cls[3]).setVisibility(flag.equals("1") ? View.VISIBLE : View.GONE);
	}

	public void setCurrentChildName(String name) {
		currentChildName = name;
	}

	/**
	 * The three menu screens light their own button; any other screen leaves the menu as it is.
	 */
	public void setMenuSelectStatus(String name) {
		String[] menunames = { "appindex", "fabuselect", "usercenter" };
		for (int i = 0; i < menunames.length; i++) {
			if (menunames[i].equals(name)) {
				for (int j = 0; j < menunames.length; j++) {
					findViewById(menu_cls[j]).setSelected(i == j);
				}
			}
		}
	}

	/**
	 * "0" home, "1" publish, "2" user centre. The back stack is emptied back to the home root,
	 * and the other two are put on it under "appindex", as home itself does.
	 */
	public void toMenu(String a) {
		hideMore("w");
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		if (a.equals("1")) {
			myact = new My_Fabu_Select();
			showNextFragment("appindex");
		} else if (a.equals("2")) {
			myact = new MyUserCenter();
			showNextFragment("appindex");
		}
	}

	public void showSetMore(String a) {
		View setlayout = findViewById(R.id.setlayout);
		setlayout.setVisibility(setlayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void hideMore(String a) {
		findViewById(R.id.setlayout).setVisibility(View.GONE);
	}

	/**
	 * The settings panel: "0" change password, "1" log out, "2" feedback.
	 */
	public void toSetAction(String a) {
		hideMore("w");
		if (a.equals("0")) {
			myact = new MyRePassword();
			showNextFragment(currentChildName);
		} else if (a.equals("1")) {
			exit_app();
		} else if (a.equals("2")) {
			myact = new MyIdear();
			showNextFragment(currentChildName);
		}
	}

	/**
	 * Log out: the stored phone and password are forgotten and the log-in screen is the new root.
	 */
	@Override
	public void exit_app() {
		save_Data_Login("0", "0");
		curfamilys.clear();
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		myact = new MyLogin();
		showNewFragment();
	}

	// 对话框------------------------------------------------------------------------//对话框
	@Override
	public void hideAlert(String whichone) {
		super.hideAlert(whichone);
	}

	/**
	 * A message that a tap closes. style "1" makes it keep the back key.
	 */
	public void showEasyMessageAlert(String style, String message) {
		View view = LayoutInflater.from(this).inflate(R.layout.reg_in_bottom_message, null);
		((TextView) view.findViewById(R.id.reg_in_bottom_message_tv)).setText(message);
		GestureTouchListener btn0 = new GestureTouchListener(this);
		btn0.setClickMethod("hideAlert", "w");
		((RelativeLayout) view.findViewById(R.id.reg_in_bottom_message_relay)).setOnTouchListener(btn0);
		showMessageAlert(view, style);
	}

	/**
	 * A question: message_q calls okmethod on this activity with its arguments, message_c closes.
	 */
	public void showMessageAlert(String style, String message, String okmethod, String... okargs) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_message, null);
		GestureTouchListener bil = new GestureTouchListener(this);
		bil.setClickMethod(okmethod, (Object[]) okargs);
		view.findViewById(R.id.message_q).setOnTouchListener(bil);
		((TextView) view.findViewById(R.id.message_info)).setText(message);
		setCommonCancelOpt(view, "hideAlert", R.id.message_c, "w");
		showMessageAlert(view, style);
	}

	public void gotoRenZhen(String backname) {
		hideAlert("w");
		myact = new MyLicence();
		((MyLicence) myact).licenceimg[0] = curfamilys.get("yinye_licence").toString();
		((MyLicence) myact).licenceimg[1] = curfamilys.get("sw_licence").toString();
		((MyLicence) myact).licenceimg[2] = curfamilys.get("ruzhu_office").toString();
		showNextFragment(backname);
	}

	// 图片------------------------------------------------------------------------//图片
	/**
	 * Downloads url into localpath unless the file is there, decodes it scaled to width px and
	 * keeps it in cache under key (when key is not null). Runs off the UI thread.
	 */
	public Bitmap CheckAndDownloadDiskImage(Map cache, String localpath, String url, String key, int width) {
		if (!BitmapUtil.fileExists(localpath)) {
			HttpUtil.downloadToFile(url, localpath);
		}
		Bitmap bm = BitmapUtil.loadFileBitmap(this, width, localpath, "width");
		if (key != null) {
			cache.put(key, bm);
		}
		return bm;
	}

	/**
	 * The same for coupon art, scaled by height, as the coupon rows draw their placeholder.
	 */
	public Bitmap CheckAndDownloadDiskImage2(Map cache, String localpath, String url, String key, int width) {
		if (!BitmapUtil.fileExists(localpath)) {
			HttpUtil.downloadToFile(url, localpath);
		}
		Bitmap bm = BitmapUtil.loadFileBitmap(this, width, localpath, "height");
		if (key != null) {
			cache.put(key, bm);
		}
		return bm;
	}

	public String getTmpname() {
		return tmpname;
	}

	public void setTmpname(String tmpname) {
		this.tmpname = tmpname;
	}

	public String getImgtype() {
		return imgtype;
	}

	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}

	/**
	 * The camera writes its picture to a new gallery entry (requestCode 100), copied into bigfile
	 * on return.
	 */
	public void findImageByCamara(String w) {
		bigfile = new File(filepath_img + "camara.jpg");
		camarauri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, camarauri);
		gotoactivity(intent, null, 100);
	}

	/**
	 * A picture picked from the gallery (requestCode 200) is copied into bigfile, so MyImageOpt
	 * deletes the copy and never the original.
	 */
	public void findImageByStorage(String w) {
		bigfile = new File(filepath_img + "storage.jpg");
		gotoactivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), null, 200);
	}

	/**
	 * 100 and 200 open MyImageOpt on the picture copied into bigfile; 300 is MyImageOpt's crop,
	 * read back into its temp file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			if (requestCode == 100 || requestCode == 200) {
				InputStream in = getContentResolver().openInputStream(requestCode == 100 ? camarauri : data.getData());
				FileOutputStream out = new FileOutputStream(bigfile);
				byte[] buffer = new byte[8192];
				int readed;
				while ((readed = in.read(buffer)) != -1) {
					out.write(buffer, 0, readed);
				}
				out.close();
				in.close();
				myact = new MyImageOpt();
				((MyImageOpt) myact).setFindfilename(bigfile.getPath());
				showNextFragment(currentChildName);
			} else if (requestCode == 300) {
				MyImageOpt imageopt = (MyImageOpt) wangqi.get("imageopt");
				imageopt.MySynTaskRequestFregment(this, imageopt, false, null, "setupCutImage", "w");
			}
		} catch (Exception e) {
			showEasyMessageAlert("0", "选择图片失败");
		}
	}

	// 树------------------------------------------------------------------------//树
	/**
	 * Appends to out the id of the node whose id is id and the ids of all nodes below it. The head
	 * node "0" stands for every entry, so it adds nothing and the caller filters nothing.
	 */
	public void get_DG_childid1(List tree, String id, List out) {
		for (int i = 0; i < tree.size(); i++) {
			TreeNode tn = (TreeNode) tree.get(i);
			if (tn.getId().equals(id)) {
				if (!id.equals("0")) {
					out.add(id);
					for (int j = 0; j < tn.getChildren().size(); j++) {
						get_DG_childid1(tn.getChildren(), ((TreeNode) tn.getChildren().get(j)).getId(), out);
					}
				}
			} else {
				get_DG_childid1(tn.getChildren(), id, out);
			}
		}
	}

	/**
	 * Checks, through the whole tree, the nodes whose code is in codes and unchecks the others.
	 */
	public void init_DG_childen_list_data(List tree, List codes) {
		for (int i = 0; i < tree.size(); i++) {
			TreeNode tn = (TreeNode) tree.get(i);
			tn.setChecked(codes.contains(String.valueOf(tn.getCode())));
			init_DG_childen_list_data(tn.getChildren(), codes);
		}
	}

	/**
	 * Unchecks, in the area tree, the node whose id is pid and every node above it, so an area
	 * and the region holding it are never checked together.
	 */
	public void get_DG_parent_tree_data(String pid) {
		List all = new ArrayList();
		find_DG_all_nodes(touaddresslist, all);
		for (int i = 0; i < all.size(); i++) {
			TreeNode tn = (TreeNode) all.get(i);
			if (tn.getId().equals(pid)) {
				tn.setChecked(false);
				get_DG_parent_tree_data(tn.getParentId());
			}
		}
	}

	/**
	 * Unchecks, in the area tree, every node below the one whose childId is cid.
	 */
	public void get_DG_childen_tree_data(String cid) {
		List all = new ArrayList();
		find_DG_all_nodes(touaddresslist, all);
		for (int i = 0; i < all.size(); i++) {
			TreeNode tn = (TreeNode) all.get(i);
			if (cid.equals(tn.getParentId())) {
				tn.setChecked(false);
				get_DG_childen_tree_data(tn.getChildId());
			}
		}
	}

	public void find_DG_all_nodes(List tree, List all) {
		for (int i = 0; i < tree.size(); i++) {
			TreeNode tn = (TreeNode) tree.get(i);
			all.add(tn);
			find_DG_all_nodes(tn.getChildren(), all);
		}
	}

	// 距离------------------------------------------------------------------------//距离
	/**
	 * Each item's "mi": the whole metres from the device's location to its pointx (latitude) and
	 * pointy (longitude), or "未知" without a location fix or a point. The list itself is returned.
	 */
	public List getMyRealDistanceMerchantList(List merlist) {
		for (int i = 0; i < merlist.size(); i++) {
			Map item = (Map) merlist.get(i);
			item.put("mi", getMyDistance(item));
		}
		return merlist;
	}

	public List getMyNoDistanceMerchantList(List merlist) {
		for (int i = 0; i < merlist.size(); i++) {
			((Map) merlist.get(i)).put("mi", "未知");
		}
		return merlist;
	}

	public List getMyRealDistanceAdvList(List advlist) {
		return getMyRealDistanceMerchantList(advlist);
	}

	public List getMyRealDistanceQuanList(List quanlist) {
		return getMyRealDistanceMerchantList(quanlist);
	}

	public String getMyDistance(Map item) {
		try {
			if (latitude == 0 || longitude == 0) {
				return "未知";
			}
			LatLng end = new LatLng(Double.parseDouble((String) item.get("pointx")), Double.parseDouble((String) item.get("pointy")));
			return String.valueOf((int) AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), end));
		} catch (Exception e) {
			return "未知";
		}
	}

	// 地图------------------------------------------------------------------------//地图
	public void setMaptype(String maptype) {
		this.maptype = maptype;
	}

	public void setChildMapOkMethod(String methodname) {
		this.childMapOkMethod = methodname;
	}

	/**
	 * The single-point picker; on OK mainAreaId, mapLatitude and mapLongitude hold the place and
	 * okmethod gets its address.
	 */
	public void readyShowAddressMap(String okmethod) {
		setMaptype("easymap");
		setChildMapOkMethod(okmethod);
		showAddressMap("w");
	}

	/**
	 * A plain stand-in for the map renderer: the place picked is the device's current location,
	 * LocationManager's last known fix (which Robolectric's LocationManager serves in the tests),
	 * read afresh by getMyLocation with its area code and address. The single-point picker ("easymap") moves its point there; the placement map
	 * ("toumap") puts a marker there, which counts as a placement area when the area code is known.
	 */
	public void showAddressMap(String w) {
		MySynTaskRequest(this, false, null, "findMapLocation", "w");
	}

	public String findMapLocation(String w) {
		getMyLocation();
		return "showMapView";
	}

	public void showMapView() {
		if (latitude != 0 && longitude != 0) {
			if (maptype.equals("toumap")) {
				String key = String.valueOf(mmm.size());
				mmm.put(key, newMarker(latitude, longitude));
				if (!AppAreaCode.equals("0")) {
					mmm_adcode.put(key, AppAreaCode);
				}
				mmm_addr.put(key, sendaddress);
			} else {
				doEasyFlushMap(AppAreaCode, String.valueOf(latitude), String.valueOf(longitude), sendaddress);
			}
		}
		((TextView) findViewById(R.id.showprovince)).setText(getMapText());
		findViewById(R.id.mapview).setVisibility(View.VISIBLE);
	}

	public String getMapText() {
		if (maptype.equals("toumap")) {
			String text = "";
			for (Object key : mmm_adcode.keySet()) {
				text += (text.equals("") ? "" : ",") + mmm_addr.get(key);
			}
			return text;
		}
		return mapaddress;
	}

	/**
	 * OK hands the place to the screen in front, by the method name it set.
	 */
	public void doMapOk(String w) {
		findViewById(R.id.mapview).setVisibility(View.GONE);
		Object target = wangqi.get(currentChildName);
		try {
			HttpUtil.invokeMethod(target.getClass().getDeclaredMethods(), target, childMapOkMethod, new Object[] { getMapText() });
		} catch (Exception e) {
		}
	}

	/**
	 * Clear removes the placement markers and closes the picker without handing anything over.
	 */
	public void doMapClear(String w) {
		if (maptype.equals("toumap")) {
			doRealFlushMap(null);
		}
		findViewById(R.id.mapview).setVisibility(View.GONE);
	}

	/**
	 * Redraws the placement markers from a saved placement [{code, lat, lng, addr}]; null starts
	 * empty.
	 */
	public void doRealFlushMap(String json) {
		mmm.clear();
		mmm_adcode.clear();
		mmm_addr.clear();
		if (json != null) {
			JSONArray arr = JSON.parseArray(json);
			for (int i = 0; i < arr.size(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				String key = String.valueOf(i);
				mmm.put(key, newMarker(Double.parseDouble(obj.getString("lat")), Double.parseDouble(obj.getString("lng"))));
				mmm_adcode.put(key, obj.getString("code"));
				mmm_addr.put(key, obj.getString("addr"));
			}
		}
	}

	/**
	 * Presets the single point; "0" values mean none.
	 */
	public void doEasyFlushMap(String areaid, String lat, String lng, String address) {
		mainAreaId = areaid;
		mapLatitude = Double.parseDouble(lat);
		mapLongitude = Double.parseDouble(lng);
		mapaddress = address;
	}

	/**
	 * A marker of the placement map. Its renderer side (IMarker) is stood in for by a proxy that
	 * answers the position and nothing else.
	 */
	public Marker newMarker(double lat, double lng) {
		final LatLng position = new LatLng(lat, lng);
		IMarker im = (IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class[] { IMarker.class }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				return method.getName().equals("getPosition") ? position : null;
			}
		});
		return new Marker(im);
	}

	// 外部应用与声音------------------------------------------------------------------------//外部应用与声音
	/**
	 * from and to are "lat,lng(label)". The device's map app is asked for the way to "to"; it
	 * starts from where the device is.
	 */
	public void openUrl(String from, String to) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + to.substring(0, to.indexOf("(")) + "?q=" + Uri.encode(to))));
		} catch (Exception e) {
		}
	}

	public void redirectUrl(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
	}

	/**
	 * Plays the coin sound; MyMerchantDetail pauses cmoney when its overlay closes.
	 */
	public void boingAudio(String w) {
		try {
			cmoney.reset();
			AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.commoney);
			cmoney.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			cmoney.prepare();
			cmoney.start();
		} catch (Exception e) {
		}
	}
}
