/*
 * A fragment form for adding or editing a product, with a category picked from a tree popup and
 * seven image slots. Slot i is tracked in parallel across allImgs (comma list of server paths, "0"
 * when empty), imgsname (local path), filemap key "hpdt"+i (file to upload), mmm key
 * i+"_head_hpdt" (bitmap) and the views imgsid[i] and closeid[i]. The save and submit buttons run
 * readyKanPdtAdd, which checks the fields and fills the DataCache map. It then starts
 * doingKanPdtAdd as a background task, which posts the data and sends "pdtaddsuccess" over
 * MessageBus. pdtaddsuccess then leaves the screen.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.tree.AddressTreeAdapter;
import wellario.tree.TreeItemClickListener;
import wellario.tree.TreeNode;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

public class MyKanPdtAdd extends MyFragmentBase {
	public String myname = "kanpdtadd";
	private View clstree;
	AddressTreeAdapter clstreeadp = null;

	/**
	 * Only "modify" makes doingKanPdtAdd update parent.datalist; listindex is parsed as the row
	 * index in that list.
	 */
	public String currentaction = "add";
	public String listindex = "0";
	/**
	 * "0" shows the save and submit buttons and hides back; any other value shows only the back
	 * button, giving a read-only view.
	 */
	public String editType = "0";
	/**
	 * "0" means no category chosen, and readyKanPdtAdd refuses to send while it stays "0";
	 * setclsname replaces it when a tree node is tapped.
	 */
	public String hpdtCls = "0";
	public String clsName = "请选择商品分类";
	public String hpdtCoins = "";
	public String hpdtId = "0";
	public String hpdtName = "";
	public String hpdtPrice = "";
	public String hpdtMemo = "";
	public String userPerNum = "";

	public String pdtState = "0";
	public String backmsg = "";

	/**
	 * All seven-element arrays share the slot index, so closeid[i] hides the image shown in
	 * imgsid[i].
	 */
	public String[] imgsname = new String[7];
	public int[] imgsid = new int[] { R.id.konepdtimg,
			R.id.kantwopdtimg, R.id.kanthreepdtimg,
			R.id.kanfourpdtimg, R.id.kanfivepdtimg,
			R.id.kansixpdtimg, R.id.kansevenpdtimg };
	public int[] closeid = new int[] { R.id.koneclose,
			R.id.ktwoclose, R.id.kthreeclose,
			R.id.kfourclose, R.id.kfiveclose,
			R.id.ksixclose, R.id.ksevenclose };
	/**
	 * Seven slots, matching the arrays above; this string is sent unchanged as the "allImgs"
	 * field.
	 */
	public String allImgs = "0,0,0,0,0,0,0";
	public HashMap<String, File> filemap = new HashMap<String, File>();

	/**
	 * When true, onActivityCreated fills the inputs from the hpdt fields once and resets it.
	 */
	public boolean isupdate = false;
	public Map mydata;

	public void backLastStep(String tag) {// 上一步
		parent.onBackPressed();
	}

	/**
	 * Only the label is updated here; hpdtCls and clsName were already set when the node was
	 * tapped.
	 */
	public void clsTreeOk(String tag) {
		((TextView) getView().findViewById(R.id.konepdtcls)).setText(clsName);
		hideClsTreeView(tag);
	}

	public void docloseimg(String index) {
		// Names doingcloseimg as the confirm method and passes the slot index through as a string.
		showMessageAlert("1", "确定删除图片", "doingcloseimg", index);
	}

	public void doingKanPdtAdd(String state) {
		try {
			// getCache, not getCacheAndClear, so this reads the same map that readyKanPdtAdd
			// filled just before starting the task.
			HashMap senddata = DataCache.getInstance().getCache();
			mydata = (Map) parent.myRequestServerPost(senddata, parent.getString(R.string.imgctrurl) + "/kanPdtUpdate", filemap, "0");
			if (currentaction.equals("modify")) {
				if (parent.datalist.size() > 0) {
					// State "1" (submit) drops the row from the list; a save replaces the row with
					// the server's response map.
					if (((String) senddata.get("hpdtState")).equals("1")) {
						parent.datalist.remove(Integer.parseInt(listindex));
					} else {
						parent.datalist.set(Integer.parseInt(listindex), mydata);
					}
				}
			}
			// Channel 5 returns the result to this screen; the state lets pdtaddsuccess choose
			// between the toast and the detail screen.
			MessageBus.getInstance().send(5, "pdtaddsuccess", (String) senddata.get("hpdtState"));
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0",e.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0","系统异常");
		}
	}

	public void doingcloseimg(String index) {
		// Rebuilds allImgs with only the chosen slot reset to "0"; for "a,b,c,0,0,0,0" and index
		// "1" the result is "a,0,c,0,0,0,0".
		int indexnum = Integer.parseInt(index);
		String[] stra = allImgs.split(",");
		allImgs = "";
		for (int i = 0; i < stra.length; i++) {
			// The first element is written without a leading comma, and each later one is appended
			// after a comma.
			if (i <= 0) {
				if (i == indexnum) {
					allImgs = "0";
				} else {
					allImgs = stra[i];
				}
			} else {
				if (i == indexnum) {
					allImgs = allImgs + ",0";
				} else {
					allImgs = allImgs + "," + stra[i];
				}
			}
		}
		// Clearing the bitmap, local name and upload file frees the slot, so setKanPdtImgs can
		// fill it again.
		mmm.remove(indexnum + "_head_hpdt");
		imgsname[indexnum] = null;
		filemap.remove("hpdt" + indexnum);
		((ImageView) getView().findViewById(imgsid[indexnum])).setImageResource(R.drawable.koneadd);
		((ImageView) getView().findViewById(closeid[indexnum])).setVisibility(View.GONE);
		hideAlert("w");
	}
	/**
	 * Runs as a background task started by setKuangImages, one per slot; the bitmap is handed to
	 * the UI thread through showbitmap1.
	 */
	public void findDiskOrNetImg(String kua){
		//如果硬盘上不存在,网络上存在,则请求网络图片,并显示图片。
		String[] allimgs = allImgs.split(",");
		int index = Integer.parseInt(kua);
		// "0", "" and "null" all mark an empty slot and are skipped.
		if (allimgs[index]!=null&&!allimgs[index].equals("0")&&!allimgs[index].equals("")&&!allimgs[index].equals("null")) {
			// The local file takes the text after the last slash, so "x/y/abc.png" is cached as
			// filepath_png + "abc.png".
			String sdfile = allimgs[index].
					substring(allimgs[index].lastIndexOf("/") + 1);
			try{
				Bitmap bitmap = parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + sdfile, parent
						.getString(R.string.powerserver)
						+ allimgs[index], index + "_head_hpdt", parent.dip2px(50));
				// 让当前线程阻塞10毫秒
				Thread.currentThread().sleep(10L);
				imgsname[index] = parent.filepath_png + sdfile;
				// View changes must run on the UI thread, so the result is posted rather than
				// applied here; any exception leaves the placeholder image in place.
				parent.runOnUiThread(new DelayedInvokeRunnable(this,"showbitmap1",kua,bitmap));
			}catch(Exception e){
			}
		}
	}
	public void getDefaultContent() {
		((TextView) getView().findViewById(R.id.konepdtcls)).setText(clsName);
		((TextView) getView().findViewById(R.id.koncopdtusercoins))	.setText(hpdtCoins);
		// Only the value "0" enables editing buttons, matching the editType rule above.
		if (editType.equals("0")) {
			((RelativeLayout) getView().findViewById(R.id.kanokbutton))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) getView().findViewById(R.id.kanpdtsubmit))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) getView().findViewById(R.id.kanbackbutton))
					.setVisibility(View.GONE);
		} else {
			((RelativeLayout) getView().findViewById(R.id.kanokbutton))
					.setVisibility(View.GONE);
			((RelativeLayout) getView().findViewById(R.id.kanpdtsubmit))
					.setVisibility(View.GONE);
			((RelativeLayout) getView().findViewById(R.id.kanbackbutton))
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public void hideAlert(String tag) {
		super.hideAlert(tag);
	}

	public void hideClsTreeView(String tag) {
		Alerts.getInstance().hideTreeView();
	}

	/**
	 * Runs through MySynTaskRequestFregment from onActivityCreated. A tap on the main view opens
	 * the image-source chooser, and close icon i calls docloseimg with i. Save passes state "0"
	 * and submit passes "1" to readyKanPdtAdd, each with its own progress text.
	 */
	public void initPdtAddLayout(String tag) {
		GestureTouchListener s = new GestureTouchListener(this);
		s.setClickMethod("showPdtImgsAlert","w");
		getView().findViewById(R.id.kanpdtmainview).setOnTouchListener(s);
		for (int i = 0;i < closeid.length;i++) {
			GestureTouchListener st = new GestureTouchListener(this);
			st.setClickMethod("docloseimg", String.valueOf(i));
			((ImageView) getView().findViewById(closeid[i])).setOnTouchListener(st);
		}
		// 选择图片来源(拍照或相册)的弹出视图
		imgview = LayoutInflater.from(parent).inflate(	R.layout.layout_showpicfrom, null);
		GestureTouchListener s1 = new GestureTouchListener(parent);
		s1.setClickMethod("findImageByCamara","w");
		imgview.findViewById(R.id.takepic).setOnTouchListener(s1);
		GestureTouchListener s2 = new GestureTouchListener(parent);
		s2.setClickMethod("findImageByStorage","w");
		imgview.findViewById(R.id.frompic).setOnTouchListener(s2);
		GestureTouchListener s4 = new GestureTouchListener(this);
		s4.setClickMethod("showClsTree","w");
		getView().findViewById(R.id.kanlookcls).setOnTouchListener(s4);
		ImageTouchListener s5 = new ImageTouchListener(this,btnjiao);
		s5.setMethod("readyKanPdtAdd","0","正在保存中");
		((RelativeLayout) getView().findViewById(R.id.kanokbutton)).setOnTouchListener(s5);
		ImageTouchListener s6 = new ImageTouchListener(this,btnjiao);
		s6.setMethod("readyKanPdtAdd","1","正在提交中");
		((RelativeLayout) getView().findViewById(R.id.kanpdtsubmit)).setOnTouchListener(s6);
		ImageTouchListener s7 = new ImageTouchListener(this,btnjiao);
		s7.setMethod("backLastStep","w");
		((RelativeLayout) getView().findViewById(R.id.kanbackbutton)).setOnTouchListener(s7);
		// State "8" shows the returned message panel with backmsg.
		if (pdtState.equals("8")) {
			getView().findViewById(R.id.promobackmsg_layout).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.promobackmsg)).setText(backmsg);
		}
	}


	/**
	 * Built once and reused by showClsTree. A tree item click goes through selectTreeItem to
	 * setclsname, OK goes to clsTreeOk, and cancel goes to hideClsTreeView.
	 */
	public void initclsstree() {
		clstree = LayoutInflater.from(parent).inflate(R.layout.layout_choosetree,	null);
		clstreeadp = new AddressTreeAdapter(parent,this, parent.dip2px(25), parent.dip2px(13), parent.clstreelist_nohead);
		clstreeadp.setCallbackMethod("setclsname");
		ListView lv = (ListView) clstree.findViewById(R.id.clengTreeView);
		lv.setAdapter(clstreeadp);
		TreeItemClickListener d = new TreeItemClickListener(this,	parent.clstreelist_nohead,	clstreeadp);
		d.setCallbackMethod("selectTreeItem");
		lv.setOnItemClickListener(d);
		ImageTouchListener s8 = new ImageTouchListener(this,btnjiao);
		s8.setMethod("clsTreeOk","w");
		clstree.findViewById(R.id.okbutton).setOnTouchListener(s8);
		ImageTouchListener s9 = new ImageTouchListener(this,btnjiao);
		s9.setMethod("hideClsTreeView","w");
		clstree.findViewById(R.id.cancelbutton).setOnTouchListener(s9);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MySynTaskRequestFregment(parent,this, false, null, "initPdtAddLayout","w");
		// The steps share one try block, so an exception in any of them silently skips the ones
		// after it.
		try {
			initclsstree();
			getDefaultContent();
			// Runs before isupdate is reset, so in edit mode it hides the hints instead of
			// attaching the watchers.
			setTextChange();
			if (isupdate) {
				isupdate = false;
				setAllEditData();
			}
			init_DG_childen_edit_data(parent.clstreelist_nohead, hpdtCls);
			// Last, so it reads allImgs and mmm after any edit data has been applied.
			setKuangImages();
		} catch (Exception e) {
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
		View view = inflater.inflate(R.layout.layout_kanpdt_add, container,
				false);
		return view;
	}

	public void pdtaddsuccess(String state) {
		// "1" only shows a toast and goes back. Otherwise MyEasyPdtInfo is prepared from the
		// server response, and the screen goes back and opens "kanpdtlist" if wangqi holds it,
		// else "pdtindex".
		if (state.equals("1")) {
			MyToast.getInstance().myshow(parent,	"增加商品成功,内容将在三天之内审核", 1);
			parent.onBackPressed();
		} else {
			setEasyPdt(mydata);
			parent.onBackPressed();
			if (parent.wangqi.get("kanpdtlist") != null) {
				parent.showNextFragment("kanpdtlist");
			} else {
				parent.showNextFragment("pdtindex");
			}
		}
	}

	public void readyKanPdtAdd(String state,String midstr) {
		String str;
		String price;
		String coins;
		String memo;
		String num1;
		str = ((EditText) getView().findViewById(R.id.konep)).getText().toString();
		price = ((EditText) getView().findViewById(	R.id.konePrice)).getText().toString();
		coins = ((TextView) getView().findViewById(R.id.koncopdtusercoins)).getText().toString();
		memo = ((EditText) getView().findViewById(R.id.koneMemo)).getText().toString();
		num1 = ((EditText) getView().findViewById(R.id.konepdtnuser_per)).getText().toString();
		// A non-numeric count leaves ss at 0, so it fails the range check below.
		int ss = 0;
		try {
			ss = Integer.parseInt(num1);
		} catch (Exception e) {
		}
		try {
			// Allowed counts are 1 to 999999; "0" and "1000000" are both rejected. The count is
			// checked first, then the category, then the empty fields.
			if (ss <= 0 || ss >= 1000000) {
				MyToast.getInstance().myshow(parent,"你设置的兑换次数无效,请重设", 1);
			} else if (hpdtCls.equals("0")) {
				MyToast.getInstance().myshow(parent, "请选择商品分类", 1);
			} else {
				if (str.equals("") == false && price.equals("") == false	&& coins.equals("") == false && memo.equals("") == false && num1.equals("") == false) {
					// Starts from an emptied cache map, so no fields from an earlier request
					// remain.
					Map senddata = DataCache.getInstance().getCacheAndClear();
					senddata.put("hpdtId", hpdtId);
					senddata.put("hpdtName", str);
					senddata.put("hpdtPrice", price);
					senddata.put("hpdtCoins", coins);
					senddata.put("hpdtMemo", memo);
					senddata.put("hpdtCls", hpdtCls);
					senddata.put("shId", parent.curfamilys.get("shId"));
					senddata.put("hpdtState", state);
					senddata.put("allImgs", allImgs);
					senddata.put("userPerNum", num1);
					parent.getSecCode(senddata);
					// midstr is the progress text that s5 or s6 passes in with the state.
					MySynTaskRequestFregment(parent, this, true, midstr, "doingKanPdtAdd","w");
				} else {
					MyToast.getInstance().myshow(parent,"请将商品名称，价格，描述，兑换量填写完整", 1);
				}
			}
		} catch (Exception e) {
		}
	}

	public void selectTreeItem(TreeNode e, String shangpid, String hpdtclsid,String clsnamestr) {
		setclsname(e, shangpid, hpdtclsid, clsnamestr);
	}

	public void setAllEditData() {
		((EditText) getView().findViewById(R.id.konep)).setText(hpdtName);
		((EditText) getView().findViewById(R.id.konePrice)).setText(hpdtPrice);
		((EditText) getView().findViewById(R.id.koneMemo)).setText(hpdtMemo);
		((EditText) getView().findViewById(R.id.konepdtnuser_per)).setText(userPerNum);
	}
	/**
	 * Installs a new MyEasyPdtInfo as parent.myact with backState "1", copying fields from the
	 * response map and listindex and currentaction from this screen.
	 */
	public void setEasyPdt(Map map) {
		parent.myact = new MyEasyPdtInfo();
		((MyEasyPdtInfo) parent.myact).backState = "1";
		((MyEasyPdtInfo) parent.myact).apId = (String) map.get("apId");
		((MyEasyPdtInfo) parent.myact).hpdtId = (String) map.get("hpdtId");
		((MyEasyPdtInfo) parent.myact).hpdtName = (String) map.get("hpdtName");
		((MyEasyPdtInfo) parent.myact).hpdtPrice = (String) map.get("hpdtPrice");
		((MyEasyPdtInfo) parent.myact).hpdtBgImg = (String) map.get("hpdtBgImg");
		((MyEasyPdtInfo) parent.myact).hpdtImgs = (String) map.get("hpdtImgs");
		((MyEasyPdtInfo) parent.myact).hpdtCoins = (String) map.get("hpdtCoins");
		((MyEasyPdtInfo) parent.myact).hpdtMemo = (String) map.get("hpdtMemo");
		((MyEasyPdtInfo) parent.myact).listindex = listindex;
		((MyEasyPdtInfo) parent.myact).userPerNum = (String) map.get("userPerNum");
		((MyEasyPdtInfo) parent.myact).hpdtCls = (String) map.get("hpdtCls");
		((MyEasyPdtInfo) parent.myact).clsName = (String) map.get("clsName");
		((MyEasyPdtInfo) parent.myact).currentaction = currentaction;
	}
	
	/**
	 * Puts the file named by parent.getTmpname into the first slot whose imgsname is null; with
	 * slots 0 and 1 used it lands in slot 2. The thumbnail is loaded at 20 + dip2px(50) wide.
	 */
	public void setKanPdtImgs() {
		boolean finded = false;
		for (int i = 0;i < imgsname.length;i++) {
			if (imgsname[i] != null) {
				continue;
			} else {
				imgsname[i] = parent.getTmpname();
				filemap.put("hpdt" + i, new File(imgsname[i]));
				Bitmap bitmap = BitmapUtil.loadFileBitmap(parent,20 + parent.dip2px(50), imgsname[i], "width");
				mmm.put(i + "_head_hpdt", bitmap);
				finded = true;
				break;
			}
		}
		// 如果最后没有找到空位置,则放到第一个位置
		if (!finded) {
			imgsname[0] = parent.getTmpname();
			filemap.put("hpdt0", new File(imgsname[0]));
			Bitmap bitmap = BitmapUtil.loadFileBitmap(parent,20 + parent.dip2px(50), imgsname[0], "width");
			mmm.put("0_head_hpdt", bitmap);
		}
	}

	public void setKuangImages() {
		// A slot with a cached bitmap is shown at once with its close icon; otherwise a set path
		// starts one findDiskOrNetImg task for that slot.
		String[] stringa = allImgs.split(",");
		for (int i = 0; i < stringa.length; i++) {
			if (mmm.containsKey(i + "_head_hpdt")) {
				((ImageView) getView().findViewById(imgsid[i])).setImageBitmap((Bitmap) mmm.get(i + "_head_hpdt"));
				((ImageView) getView().findViewById(closeid[i])).setVisibility(View.VISIBLE);
				imgsname[i] = parent.filepath_png;
			} else {
				if (stringa[i] != null && !stringa[i].equals("0") && 
						stringa[i].equals("") == false&& !stringa[i].equals("null")) {
					MySynTaskRequestFregment(parent, this, false, null,	"findDiskOrNetImg", String.valueOf(i));
				}
			}
		}
	}

	public void setTextChange() {
		if (isupdate) {
			getView().findViewById(R.id.konenamehit).setVisibility(View.GONE);
			getView().findViewById(R.id.koneMemohit).setVisibility(View.GONE);
		} else {
			((EditText) getView().findViewById(R.id.konep)).addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.konenamehit)));
			((EditText) getView().findViewById(R.id.koneMemo))	.addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.koneMemohit)));
			((EditText) getView().findViewById(R.id.konePrice))	.addTextChangedListener(new PriceTextWatcher(this,(TextView) getView().findViewById(R.id.koncopdtusercoins)));
		}
	}

	/**
	 * Only one node stays selected: the previous lastElement is cleared before the new one is
	 * marked, then the adapter redraws.
	 */
	public void setclsname(TreeNode e, String shangpid, String hpdtclsid,String clsnamestr) {
		hpdtCls = hpdtclsid;
		clsName = clsnamestr;
		if (lastElement != null) {
			lastElement.setSelected(false);
		}
		lastElement = e;
		lastElement.setSelected(true);
		clstreeadp.notifyDataSetChanged();
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	public void showClsTree(String tag) {
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
	}
	View imgview;

	public void showPdtImgsAlert(String tag) {
		try {
			// The temp name is filepath_img plus the current milliseconds plus the configured
			// image format, and the "kanpdtimgs" type is stored with it.
			parent.setTmpname(parent.filepath_img + 
					System.currentTimeMillis() + parent.getString(R.string.common_img_format));
			parent.setImgtype("kanpdtimgs");
			Alerts.getInstance().showDefineViewAlert(parent,imgview);
		} catch (Exception ex) {
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
	}
	public void showbitmap1(String kua,Bitmap bitmap){
		// A null bitmap leaves the placeholder, and the close icon appears only when a bitmap is
		// shown.
		if (bitmap!=null) {
			try{
				int index = Integer.parseInt(kua);
				((ImageView) getView().findViewById(imgsid[index])).setImageBitmap(bitmap);
				((ImageView) getView().findViewById(closeid[index])).setVisibility(View.VISIBLE);
			}catch(Exception e){
			}
		}
	}
}
