/*
 * Runs a three-page pager that creates or edits an ad. Page 0 holds the ad content and up to seven
 * images, page 1 the placement count, time window and area, and page 2 the product the ad is bound
 * to. Touch listeners and MySynTaskRequestFregment call methods of this class by their string
 * names. Each save has two steps: a ready* method checks the inputs and fills the shared DataCache
 * map, then the matching doing* method posts that map and sends its follow-up method name back
 * through MessageBus channel 5. The string fields carry the ad's state between pages, and content1
 * and toufang2 must both be "1" before the final submit is accepted.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.Marker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wellario.message.MessageBus;
import wellario.tree.AddressTreeAdapter;
import wellario.tree.TouTreeItemListener;
import wellario.tree.TreeItemClickListener;
import wellario.tree.TreeNode;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myelement.DetailHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.mytask.ReflectiveRequestTask;
import wellario.sample.wheelview.WheelMain;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

/**
 * Ad state is kept as strings so it can go straight into request parameter maps, and "0" commonly
 * means not set yet.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class MyAdvAdd extends MyFragmentBase{
	// Server response from the last content save, which contentSuccess later copies into the ad
	// info screen.
	public Map mydata;
	public String myname="advadd";
	// Local file path for each of the seven image slots; null marks a free slot, which setAdvImgs
	// fills first.
	public String[] imgsname=new String[7];
	// imgsid and closeid run in parallel, so slot i uses imgsid[i] for its picture and closeid[i]
	// for its delete icon.
	public int[] imgsid={R.id.add_adv_selimg1,R.id.add_adv_selimg2,R.id.add_adv_selimg3,R.id.add_adv_selimg4,R.id.add_adv_selimg5,R.id.add_adv_selimg6,R.id.add_adv_selimg7};
	public int[] closeid={R.id.add_adv_selimg1_close,R.id.add_adv_selimg2_close,R.id.add_adv_selimg3_close,
			R.id.add_adv_selimg4_close,R.id.add_adv_selimg5_close,R.id.add_adv_selimg6_close,R.id.add_adv_selimg7_close};
	// Seven comma-separated server image paths, one per slot, where "0" marks an empty slot;
	// doingcloseimg rewrites single entries and setKuangImages reads them.
	public String allImgs="0,0,0,0,0,0,0";
	// Files uploaded with the content save, keyed "adv" plus the slot index, for example "adv3".
	public HashMap filemap=new HashMap();
	// Product list page number, sent with the product request and used by updatemylistviewContent
	// to pick the scroll position.
	int page=1;
	// Position of this ad in parent.datalist; the doing* methods replace or remove that entry only
	// when currentaction is "modify".
	public String listindex="0";
	AddressTreeAdapter clstreeadp=null;
	public String currentaction="add";
	public String editType="0";//编辑类型，0新建,1修改
	// "0" means no category has been picked, and readyAdvContentUpdate refuses to save in that
	// case.
	public String clsId="0";
	public String clsName="选择广告类别";
	public String startTime="";
	public String endTime="";
	// JSON array of area maps with code, lat, lng and addr; "[]" means no area, and
	// readyAdvTouUpdate then forces lookType to "0".
	public String lookAreaStr="[]";
	public String areaAddress="全国";
	// Bound product id ("0" means none), quantity, and the coin value worked out in
	// setBindParameter.
	public String bindPdt="0";
	public String bindNum="1";
	public String bindCoins="0";
	// Product candidate picked in showBindData; it is copied into the bind fields only when
	// setBindParameter confirms it.
	private String selPdt="0";
	String selPrice="0";
	String selNum="0";
	// Spinner positions stored as strings; initMySpinner parses them, so they must stay "0" or
	// "1".
	public String xuan_type="0";
	public String come_sel="0";
	public String advId="0";
	public String lookType="0";
	// Set to "1" after the content save and the placement save succeed; readyAdvBindSubmit needs
	// both.
	public String content1="0";
	public String toufang2="0";
	String advName="";
	String advMemo="";
	String yuan_price="0";
	String ch_price="0";
	String xuan_link="";
	String userLookNum="10";
	// When true, onActivityCreated fills the edit fields once and clears the flag; setTextChange
	// runs before that reset, so it still sees true.
	public boolean isupdate=false;
	public List tou_temp_list=new ArrayList();
	public String tou_jsonstr=null;
	WheelMain showtimewheel;
	private PdtGridAdapter swork;
	private Spinner typeSpinner;
	Spinner s1;
	Spinner s2;
	View imgview;
	private AdvScroller scroller;
	private ListView mylistview;
	private ViewPager viewPager;
	private View clstree;
	View toufangview;
	private Spinner bindNumSpinner;
	View bindview;
	View showtime;
	View[] myviews;
	private ScrollEventListener listScrollListener;
	AddressTreeAdapter treeadp;
	// Product state filter for the product list request; with "3", the request also carries the
	// bound product id.
	public String hpdtState="2";
	// A value of "8" makes initAllMenu show the notice panel holding backmsg.
	public String advState="0";
	public String backmsg="";
	ReflectiveRequestTask requestTask=null;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A single date-time wheel view serves both the start-time and the end-time dialogs, and
		// the setter reads whichever time it last showed.
		View timeview=LayoutInflater.from(parent).inflate(R.layout.datetime, null);
		showtimewheel=new WheelMain(parent, timeview);
		showtime=showtimewheel.showDateTimePicker();
		MySynTaskRequestFregment(parent,this,false,null,"initAllMenu", "w");
		// The ViewPager must be set up before the tab and save handlers call setCurrentItem.
		initAdvPages();
		// requestTask is only null the first time; on later calls the product list already in
		// parent.childlist is reused instead of fetched again.
		if(requestTask==null){
			requestTask= MySynTaskRequestFregment(parent,this,false,null,"getInitKanPdtList", "w");
		}else{
			if(parent.childlist.size()>0){
				initListView("w");
			}else{
				nodata("w");
			}
		}
		// Also builds the area tree and the bind-quantity dialog, which later steps depend on.
		initMySpinner();
		initclsstree();
		getDefaultContent();
		// Tree set-up failures are ignored here, so the screen still opens if the category or area
		// data is missing.
		try {
			init_DG_childen_edit_data(parent.clstreelist_nohead,clsId);
			parent.init_DG_childen_list_data(parent.touaddresslist,tou_temp_list);
		} catch (Exception e) {
		}
		// tou_jsonstr is null unless a caller set it earlier.
		parent.doRealFlushMap(tou_jsonstr);
		setTextChange();
		if(isupdate){
			isupdate=false;
			setAllEditData();
		}
		setKuangImages();
	}
	// Copies the stored category, area and time values into their labels. When editType is "1",
	// every save or set button on all three pages is hidden and each page shows only its back
	// control; otherwise the reverse.
	public void getDefaultContent(){
		((TextView)myviews[0].findViewById(R.id.add_adv_cls_edit)).setText(clsName);
		((TextView)myviews[1].findViewById(R.id.add_adv_area_address_edit)).setText(areaAddress);
		((TextView)myviews[1].findViewById(R.id.add_adv_startTime_edit)).setText(startTime);
		((TextView)myviews[1].findViewById(R.id.add_adv_endTime_edit)).setText(endTime);
		if(editType.equals("1")){
			myviews[0].findViewById(R.id.btn_add_adv_menu1_save).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.btn_add_adv_menu1_save2).setVisibility(View.GONE);
			myviews[0].findViewById(R.id.add_adv_menu1fh_guan).setVisibility(View.VISIBLE);
			
			myviews[1].findViewById(R.id.btn_add_adv_menu2_set).setVisibility(View.GONE);
			myviews[1].findViewById(R.id.add_adv_menu1fh_guan).setVisibility(View.VISIBLE);
			
			myviews[2].findViewById(R.id.btn_add_adv_menu3_save).setVisibility(View.GONE);
			myviews[2].findViewById(R.id.btn_add_adv_menu3_save2).setVisibility(View.GONE);
			myviews[2].findViewById(R.id.add_adv_menu1fh_guan).setVisibility(View.VISIBLE);
		}else{
			myviews[0].findViewById(R.id.btn_add_adv_menu1_save).setVisibility(View.VISIBLE);
			myviews[0].findViewById(R.id.btn_add_adv_menu1_save2).setVisibility(View.VISIBLE);
			myviews[0].findViewById(R.id.add_adv_menu1fh_guan).setVisibility(View.GONE);
			
			myviews[1].findViewById(R.id.btn_add_adv_menu2_set).setVisibility(View.VISIBLE);
			myviews[1].findViewById(R.id.add_adv_menu1fh_guan).setVisibility(View.GONE);
			
			myviews[2].findViewById(R.id.btn_add_adv_menu3_save).setVisibility(View.VISIBLE);
			myviews[2].findViewById(R.id.btn_add_adv_menu3_save2).setVisibility(View.VISIBLE);
			myviews[2].findViewById(R.id.add_adv_menu1fh_guan).setVisibility(View.GONE);
		}
	}
	// Asks for confirmation first, and the confirm handler then calls doingcloseimg with the same
	// slot index.
	public void docloseimg(String indexstr){
		showCloseAlert("1","确定删除图片","doingcloseimg",indexstr);
	}
	// Rebuilds allImgs with the chosen slot set to "0", writing the first entry without a leading
	// comma. For example, "a,b,0,0,0,0,0" with index 1 becomes "a,0,0,0,0,0,0".
	public void doingcloseimg(String indexstr){
		int index=Integer.parseInt(indexstr);
		String[] ms=allImgs.split(",");
		allImgs="";
		for(int i=0;i<ms.length;i++){
			if(i<=0){
				if(i==index){
					allImgs="0";
				}else{
					allImgs=ms[i];
				}
			}else{
				if(i==index){
					allImgs+=",0";
				}else{
					allImgs+=","+ms[i];
				}
			}
		}
		// The cached bitmap, local path and pending upload file are all dropped, so setKuangImages
		// and the next content save no longer see this slot.
		mmm.remove(index+"_head_adv");
		imgsname[index]=null;
		filemap.remove("adv"+index);
		((ImageView)getView().findViewById(imgsid[index])).setImageResource(R.drawable.btnimg);
		((ImageView)getView().findViewById(closeid[index])).setVisibility(View.GONE);
		hideCloseAlert("w");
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
		// The frame holds the pager, and the three page views are inflated separately without a
		// parent and kept in myviews[0..2].
		View view=inflater.inflate(R.layout.adv_add_frame, container, false);
		
		myviews=new View[3];
		myviews[0]=LayoutInflater.from(parent).inflate(R.layout.adv_add_page1, null);
		myviews[1]=LayoutInflater.from(parent).inflate(R.layout.adv_add_page2, null);
		myviews[2]=LayoutInflater.from(parent).inflate(R.layout.adv_add_page3, null);
		return view;
	}
	
	// Runs for one slot whose allImgs entry is a real path. It takes the file name after the last
	// '/', for example "abc.png" from ".../abc.png", then loads it from filepath_png or downloads
	// it from the powerserver address, caching it in mmm as index+"_head_adv". The bitmap is
	// handed to showbitmap1 through runOnUiThread, and any failure leaves the slot empty.
	public void findDiskKuang(String indexstr){
		String[] ms=allImgs.split(",");
		int index=Integer.parseInt(indexstr);
		if(ms[index]!=null && !ms[index].equals("0") && !ms[index].equals("") && !ms[index].equals("null")){
			String ss=ms[index].substring(ms[index].lastIndexOf("/")+1);
			try {
				Bitmap bitmap=parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+ss, 
						parent.getString(R.string.powerserver)+ms[index], index+"_head_adv", parent.dip2px(50));
				Thread.currentThread();
				Thread.sleep(10);
				imgsname[index]=parent.filepath_png+ss;
				parent.runOnUiThread(new DelayedInvokeRunnable(this,"showbitmap1",indexstr,bitmap));
			} catch (Exception e) {
			}
		}
		
	}
	// A null bitmap or a failed lookup leaves the slot unchanged.
	public void showbitmap1(String indexstr,Bitmap bitmap){
		if(bitmap!=null){
			try {
				int index=Integer.parseInt(indexstr);
				((ImageView)myviews[0].findViewById(imgsid[index])).setImageBitmap(bitmap);
				((ImageView)myviews[0].findViewById(closeid[index])).setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
			
		}
	}
	// Frees cached product bitmaps for a range of list indexes; showviewdata calls it through the
	// request helper.
	public void clearChildData(String start,String end,String keystr,String jimi){
		super.clearChildRangData(start,end,keystr,jimi);
	}
	// Loads the background image of product number index into mmm under hpdtId+"_hpdt". It then
	// asks showbitmap2 to fill the row index/2, because each list row shows two products; for
	// example, index 5 goes to row 2, right side. Any failure, such as a missing hpdtBgImg, is
	// ignored and the row keeps its spinner.
	public void findDiskOrNetImg(String indexstr,String leftright,String widthstr){
		try {
			int index=Integer.parseInt(indexstr);
			Map map=(Map) parent.childlist.get(index);
			if(map!=null){
				String hpdtId=(String) map.get("hpdtId");
				String imgname=(String) map.get("hpdtBgImg");
				String imgs=imgname.substring(imgname.lastIndexOf("/")+1);
				parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+imgs, 
						parent.getString(R.string.powerserver)+(String) map.get("hpdtBgImg"), 
						hpdtId+"_hpdt", Integer.parseInt(widthstr));
				int mindex=index/2;
				MessageBus.getInstance().send(35, "showbitmap2",leftright,hpdtId+"_hpdt", String.valueOf(mindex));
			}
		} catch (Exception e) {
		}
	}
	// Builds the placement area from the map markers in parent.mmm that have an adcode, storing
	// each one's code, coordinates and address. It then sets lookType to "2" and shows s as the
	// area label.
	public void getTouAreaCode(String s){
		List la=new ArrayList();
		for(Map.Entry entry:(Set<Map.Entry>)parent.mmm.entrySet()){
			String key=(String) entry.getKey();
			if(parent.mmm_adcode.get(key)!=null){
				Marker marker=(Marker) entry.getValue();
				Map map=new HashMap();
				map.put("code", String.valueOf(parent.mmm_adcode.get(key)));
				map.put("lat", String.valueOf(marker.getPosition().latitude));
				map.put("lng", String.valueOf(marker.getPosition().longitude));
				map.put("addr", String.valueOf(parent.mmm_addr.get(key)));
				la.add(map);
			}
		}
		lookAreaStr=JSON.toJSONString(la);
		lookType="2";
		((TextView)myviews[1].findViewById(R.id.add_adv_area_address_edit)).setText(s);
	}
	// Connects the tabs, image picker, category tree, time pickers, delete icons and save buttons.
	// The listeners are given method names as strings, so these strings must stay the same as the
	// method names they call, here or in parent.
	public void  initAllMenu(String s){
		GestureTouchListener gctl1=new GestureTouchListener(this);
		gctl1.setClickMethod("showTopMenu", "1");
		((RelativeLayout)getView().findViewById(R.id.add_adv_index_menu1)).setOnTouchListener(gctl1);
		GestureTouchListener gctl2=new GestureTouchListener(this);
		gctl2.setClickMethod("showTopMenu", "2");
		((RelativeLayout)getView().findViewById(R.id.add_adv_index_menu2)).setOnTouchListener(gctl2);
		GestureTouchListener gctl3=new GestureTouchListener(this);
		gctl3.setClickMethod("showTopMenu", "3");
		((RelativeLayout)getView().findViewById(R.id.add_adv_index_menu3)).setOnTouchListener(gctl3);
		imgview=LayoutInflater.from(parent).inflate(R.layout.fragment_supply_img, null);
		// The camera and storage choices call methods on parent, not on this fragment.
		GestureTouchListener gctl4=new GestureTouchListener(parent);
		gctl4.setClickMethod("findImageByCamara", "w");
		imgview.findViewById(R.id.supply_camara_fu).setOnTouchListener(gctl4);
		GestureTouchListener gctl5=new GestureTouchListener(parent);
		gctl5.setClickMethod("findImageByStorage", "w");
		imgview.findViewById(R.id.supply_storage_fu).setOnTouchListener(gctl5);
		GestureTouchListener gctl6=new GestureTouchListener(this);
		gctl6.setClickMethod("showAdvImgsAlert", "w");
		myviews[0].findViewById(R.id.add_adv_menu1_selImg).setOnTouchListener(gctl6);
		GestureTouchListener gctl7=new GestureTouchListener(this);
		gctl7.setClickMethod("showClsTree", "w");
		myviews[0].findViewById(R.id.add_adv_cls_jt).setOnTouchListener(gctl7);
		GestureTouchListener gctl8=new GestureTouchListener(this);
		gctl8.setClickMethod("showMyStartTime", "w");
		myviews[1].findViewById(R.id.add_adv_startTime_jt).setOnTouchListener(gctl8);
		GestureTouchListener gctl9=new GestureTouchListener(this);
		gctl9.setClickMethod("showMyEndTime", "w");
		myviews[1].findViewById(R.id.add_adv_endTime_jt).setOnTouchListener(gctl9);
		// Each delete icon passes its own slot index to docloseimg.
		for(int i=0;i<closeid.length;i++){
			GestureTouchListener gctl_sf=new GestureTouchListener(this);
			gctl_sf.setClickMethod("docloseimg", String.valueOf(i));
			((ImageView)myviews[0].findViewById(closeid[i])).setOnTouchListener(gctl_sf);
		}
		// The content-save argument decides what contentSuccess does next: "1" moves to the
		// placement page, and "2" opens the ad info screen.
		ImageTouchListener gctl10=new ImageTouchListener(this,btnjiao);
		gctl10.setMethod("readyAdvContentUpdate", "1");
		myviews[0].findViewById(R.id.btn_add_adv_menu1_save).setOnTouchListener(gctl10);
		ImageTouchListener gctl_jb1=new ImageTouchListener(this,btnjiao);
		gctl_jb1.setMethod("readyAdvContentUpdate", "2");
		myviews[0].findViewById(R.id.btn_add_adv_menu1_save2).setOnTouchListener(gctl_jb1);
		// The bind button saves a draft with advState "0", while save2 on the same page submits
		// with advState "1".
		ImageTouchListener gctl_jb2=new ImageTouchListener(this,btnjiao);
		gctl_jb2.setMethod("readyAdvBindUpdate", "w");
		myviews[2].findViewById(R.id.btn_add_adv_menu3_save).setOnTouchListener(gctl_jb2);
		ImageTouchListener gctl11=new ImageTouchListener(this,btnjiao);
		gctl11.setMethod("readyAdvTouUpdate", "w");
		myviews[1].findViewById(R.id.btn_add_adv_menu2_set).setOnTouchListener(gctl11);
		ImageTouchListener gctl12=new ImageTouchListener(this,btnjiao);
		gctl12.setMethod("readyAdvBindSubmit", "w");
		myviews[2].findViewById(R.id.btn_add_adv_menu3_save2).setOnTouchListener(gctl12);
		ImageTouchListener gctl13=new ImageTouchListener(this,btnjiao);
		gctl13.setMethod("backLastStep", "w");
		myviews[0].findViewById(R.id.add_adv_menu1fh_guan).setOnTouchListener(gctl13);
		ImageTouchListener gctl14=new ImageTouchListener(this,btnjiao);
		gctl14.setMethod("backLastStep", "w");
		myviews[1].findViewById(R.id.add_adv_menu1fh_guan).setOnTouchListener(gctl14);
		ImageTouchListener gctl15=new ImageTouchListener(this,btnjiao);
		gctl15.setMethod("backLastStep", "w");
		myviews[2].findViewById(R.id.add_adv_menu1fh_guan).setOnTouchListener(gctl15);
		((TextView)myviews[2].findViewById(R.id.user_memo)).
		setText("绑定商品的金币价值作为广告的金币余额,广告被看一次余额消耗"+(int)Float.parseFloat(parent.dic.get("look_adv_coins").toString())+"个金币");
		if(advState.equals("8")){
			myviews[0].findViewById(R.id.add_adv_menu1_panduan).setVisibility(View.VISIBLE);
			((TextView) myviews[0].findViewById(R.id.add_adv_menu1_backmsg)).setText(backmsg);
		}
	}
	// Used by the back control that replaces the save buttons in edit mode.
	public void backLastStep(String s){
		parent.onBackPressed();
	}
	// Collects every checked node of parent.touaddresslist as an area with code, name and zero
	// coordinates, and joins the names with commas, for example "A,B". If nothing is checked, the
	// area becomes "[]" and the label is blank. lookType becomes "1", for province/city placement.
	public void touTreeOk(String s){
		areaAddress="";
		List la=new ArrayList();
		Map alonemap=new HashMap();
		for(int i=0;i<parent.touaddresslist.size();i++){
			TreeNode tn=(TreeNode) parent.touaddresslist.get(i);
			if(tn.isChecked()){
				Map map=new HashMap();
				map.put("code", String.valueOf(tn.getCode()));
				map.put("lat", "0");
				map.put("lng", "0");
				map.put("addr", tn.getName());
				la.add(map);
				if(!areaAddress.equals("")){
					areaAddress+=","+tn.getName();
				}else{
					areaAddress=tn.getName();
				}
				
			}
		}
		lookType="1";
		hideTouTreeView(s);
		lookAreaStr=JSON.toJSONString(la);
		((TextView)myviews[1].findViewById(R.id.add_adv_area_address_edit)).setText(areaAddress);
	}
	public void hideTouTreeView(String s){
		Alerts.getInstance().hideTreeView();
	}
	
	// The placement count must parse as an int below 1,000,000; anything else, including blank
	// text, shows the invalid-number toast from the catch block or the else branch.
	public void readyAdvTouUpdate(String s){
		String times=((EditText)getView().findViewById(R.id.add_adv_sxed_edit)).getText().toString();
		String startTimes=((TextView)getView().findViewById(R.id.add_adv_startTime_edit)).getText().toString();
		String endTimes=((TextView)getView().findViewById(R.id.add_adv_endTime_edit)).getText().toString();
		int timess=0;
		try {
			timess=Integer.parseInt(times);
			if(timess<1000000){
				if(times.equals("")){
					MyToast.getInstance().myshow(parent, "请输入投放次数", 1);
				}else{
					if(lookAreaStr.equals("[]")){
						lookType="0";
					}
					// getCacheAndClear hands back the shared parameter map emptied, and
					// doingAdvTouUpdate reads the same map with getCache, so nothing may refill
					// the cache between the two calls.
					Map parameters=DataCache.getInstance().getCacheAndClear();
					parameters.put("advId",advId);
					parameters.put("shId",parent.curfamilys.get("shId"));
					parameters.put("lookStartTime",startTimes);
					parameters.put("lookEndTime",endTimes);
					parameters.put("lookAreaStr", lookAreaStr);
					parameters.put("lookType", lookType);
					parameters.put("clsId", clsId);
					parameters.put("advState", "0");
					parameters.put("userLookNum", times);
					parent.getSecCode(parameters);
					MySynTaskRequestFregment(parent,this,true,"正在保存投放设置","doingAdvTouUpdate","w");
				}
			}else{
				MyToast.getInstance().myshow(parent, "你设置的投放数子无效,请重设", 1);
			}
			
		} catch (Exception e) {
			MyToast.getInstance().myshow(parent, "你设置的投放数子无效,请重设", 1);
		}
	}
	// Posts the placement settings. On success it marks toufang2 as "1" and keeps the server's
	// advId, so later steps update the same ad. ApiException shows the server message; any other
	// exception shows a generic one.
	public void doingAdvTouUpdate(String s){
		try {
			Map parameters=DataCache.getInstance().getCache();
			Map map=(Map) parent.myRequestServerPost(parameters, parent.getString(R.string.requesturl)+"/adv_toufang_Update", null,"0");
			if(currentaction.equals("modify")){
				parent.datalist.set(Integer.parseInt(listindex), map);
			}
			toufang2="1";
			advId=(String) map.get("advId");
			MessageBus.getInstance().send(5, "touSuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",e.errorMessage);
		}catch (Exception e) {
			e.printStackTrace();
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}
	// Hides the notice panel and moves to the product page, which is pager item 2.
	public void touSuccess(String s){
		myviews[0].findViewById(R.id.add_adv_menu1_panduan).setVisibility(View.GONE);
		viewPager.setCurrentItem(2);
	}
	// Saves the product binding as a draft with advState "0"; a product must be bound first.
	public void readyAdvBindUpdate(String s){
		if(bindPdt.equals("0")){
			MyToast.getInstance().myshow(parent, "请先绑定商品", 1);
		}else{
			Map parameters=DataCache.getInstance().getCacheAndClear();
			parameters.put("advId",advId);
			parameters.put("shId",parent.curfamilys.get("shId"));
			parameters.put("clsId",clsId);
			parameters.put("bindPdt",bindPdt);
			parameters.put("bindNum",bindNum);
			parameters.put("bindCoins",bindCoins);
			parameters.put("advState","0");
			parameters.put("lookAreaStr", lookAreaStr);
			parent.getSecCode(parameters);
			MySynTaskRequestFregment(parent,this,true,"正在绑定中","doingAdvBindUpdate","w");
		}
	}
	public void doingAdvBindUpdate(String s){
		try {
			Map parameters=DataCache.getInstance().getCache();
			Map map=(Map) parent.myRequestServerPost(parameters, parent.getString(R.string.requesturl)+"/adv_bind_Update", null,"0");
			if(currentaction.equals("modify")){
				parent.datalist.set(Integer.parseInt(listindex), map);
			}
			advId=(String) map.get("advId");
			MessageBus.getInstance().send(5, "bindSuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",e.errorMessage);
		} catch(Exception e){
			e.printStackTrace();
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}
	// Moves to pager item 1, the placement page.
	public void bindSuccess(String s){
		myviews[0].findViewById(R.id.add_adv_menu1_panduan).setVisibility(View.GONE);
		viewPager.setCurrentItem(1);
	}
	// Checks that a category, a name and a description are set, and sends blank prices as "0". The
	// argument s ("1" or "2") is passed through to contentSuccess.
	public void readyAdvContentUpdate(String s){
		String advNames=((EditText)myviews[0].findViewById(R.id.add_adv_name_edit)).getText().toString();
		String advMemos=((EditText)myviews[0].findViewById(R.id.add_adv_content_edit)).getText().toString();
		String yuan_prices=((TextView)myviews[0].findViewById(R.id.add_adv_price_edit)).getText().toString();
		String ch_prices=((EditText)myviews[0].findViewById(R.id.add_adv_chprice_edit)).getText().toString();
		String xuan_links=((EditText)myviews[0].findViewById(R.id.add_adv_link_edit)).getText().toString();
		if(clsId.equals("0")){
			MyToast.getInstance().myshow(parent, "请选择广告分类", 1);
		}else{
			if(advNames.equals("")||advMemos.equals("")){
				MyToast.getInstance().myshow(parent, "请将广告名称，广告详情填写完整", 1);
			}else{
				if(yuan_prices.equals("")){
					yuan_prices="0";
				}
				if(ch_prices.equals("")){
					ch_prices="0";
				}
				Map parameters=DataCache.getInstance().getCacheAndClear();
				parameters.put("advId",advId);
				parameters.put("advName",advNames);
				parameters.put("advCls",clsId);
				parameters.put("xuan_type",xuan_type);
				parameters.put("come_sel",come_sel);
				parameters.put("lookAreaStr", lookAreaStr);
				parameters.put("advMemo",advMemos);
				parameters.put("yuan_price",yuan_prices);
				parameters.put("ch_price",ch_prices);
				parameters.put("shId",parent.curfamilys.get("shId"));
				parameters.put("xuan_link",xuan_links);
				parameters.put("advState","0");
				parameters.put("allImgs", allImgs);
				parent.getSecCode(parameters);
				MySynTaskRequestFregment(parent,this,true,"正在保存中","doingAdvContentUpdate",s);
			}
		}

	}
	// Posts the content to the image endpoint together with the files in filemap. The list entry
	// is replaced only if datalist is not empty, content1 becomes "1", and the response is kept in
	// mydata for setEasyAdv.
	public void doingAdvContentUpdate(String s){
		try {
			HashMap map=DataCache.getInstance().getCache();
			mydata=(Map) parent.myRequestServerPost(map, parent.getString(R.string.imgctrurl)+"/adv_content_Update", filemap,"0");
			if(currentaction.equals("modify")){
				if(parent.datalist.size()>0){
					parent.datalist.set(Integer.parseInt(listindex), mydata);
				}
			}
			content1="1";
			advId=(String) mydata.get("advId");
			MessageBus.getInstance().send(5, "contentSuccess", s);
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
		}catch (Exception e){
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		}
		
	}
	// With "1", goes to the placement page. With "2", fills the ad info screen from mydata, leaves
	// this screen, and shows "advlist" if parent.wangqi has that fragment, otherwise "advindex".
	// Any other value does nothing.
	public void contentSuccess(String s){
		if(s.equals("1")){
			myviews[0].findViewById(R.id.add_adv_menu1_panduan).setVisibility(View.GONE);
			viewPager.setCurrentItem(1);
		}else if(s.equals("2")){
			setEasyAdv(mydata);
			parent.onBackPressed();
			if(parent.wangqi.get("advlist")!=null){
				parent.showNextFragment("advlist");
			}else{
				parent.showNextFragment("advindex");
			}
		}	
	}
	// Creates a new MyUserAdvInfo as parent.myact with backState "1", copying the response fields.
	// Some server keys differ from the field names: advCls goes to clsId, and lookStartTime and
	// lookEndTime go to startTime and endTime.
	public void setEasyAdv(Map map){
		parent.myact=new MyUserAdvInfo();
		((MyUserAdvInfo)parent.myact).backState="1";
		((MyUserAdvInfo)parent.myact).currentaction=currentaction;
		((MyUserAdvInfo)parent.myact).listindex=listindex;
		((MyUserAdvInfo)parent.myact).advId=(String) map.get("advId");
		((MyUserAdvInfo)parent.myact).clsName=(String) map.get("clsName");
		((MyUserAdvInfo)parent.myact).clsId=(String) map.get("advCls");
		((MyUserAdvInfo)parent.myact).advName=(String) map.get("advName");
		((MyUserAdvInfo)parent.myact).advMemo=(String) map.get("advMemo");
		((MyUserAdvInfo)parent.myact).yuan_price=(String) map.get("yuan_price");
		((MyUserAdvInfo)parent.myact).ch_price=(String) map.get("ch_price");
		((MyUserAdvInfo)parent.myact).xuan_link=(String) map.get("xuan_link");
		((MyUserAdvInfo)parent.myact).userLookNum=(String) map.get("userLookNum");
		((MyUserAdvInfo)parent.myact).xuan_type=(String) map.get("xuan_type");
		((MyUserAdvInfo)parent.myact).come_sel=(String) map.get("come_sel");
		((MyUserAdvInfo)parent.myact).lookType=(String) map.get("lookType");
		((MyUserAdvInfo)parent.myact).content1=(String) map.get("content1");
		((MyUserAdvInfo)parent.myact).toufang2=(String) map.get("toufang2");
		((MyUserAdvInfo)parent.myact).startTime=(String) map.get("lookStartTime");
		((MyUserAdvInfo)parent.myact).endTime=(String) map.get("lookEndTime");
		((MyUserAdvInfo)parent.myact).bindPdt=(String) map.get("bindPdt");
		((MyUserAdvInfo)parent.myact).bindNum=(String) map.get("bindNum");
		((MyUserAdvInfo)parent.myact).bindCoins=(String) map.get("bindCoins");
		((MyUserAdvInfo)parent.myact).lookAreaStr=(String) map.get("lookAreaStr");
		((MyUserAdvInfo)parent.myact).advBgImg=(String) map.get("advBgImg");
		((MyUserAdvInfo)parent.myact).advImgs=(String) map.get("advImgs");
		((MyUserAdvInfo)parent.myact).shouchang_adv=(String) map.get("shouchang_adv");
	}
	// Commits the candidate product. bindCoins is the truncated yuan_to_coins rate times the price
	// times the quantity; for example, rate "10.5", price 30 and quantity 2 give 10*30*2 = 600.
	// Visible rows are refreshed so the badge moves to the new product.
	public void setBindParameter(String s){
		bindPdt=selPdt;
		bindNum=selNum;
		int mprice=Integer.parseInt(selPrice);
		bindCoins=String.valueOf(new Float((String)parent.dic.get("yuan_to_coins")).intValue()*mprice*Integer.parseInt(bindNum));
		showPdtContent();
		Alerts.getInstance().hideBigView();
	}
	// Pops back to and including "merchantindex". Merchants with shLev above 0 and a non-"0"
	// hpdtType reopen it through MyPdtIndex with goaddpdt set to "1". Those with hpdtType "0" only
	// get selHpdtType set on the existing merchant fragment. Anyone else is offered certification
	// through gotoRenZhen.
	public void new_add_pdt(String s){
		parent.getSupportFragmentManager().popBackStack("merchantindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		if(Integer.parseInt(parent.curfamilys.get("shLev").toString())>0){
			if(!parent.curfamilys.get("hpdtType").equals("0")){
				parent.myact=new MyPdtIndex();
				((MyPdtIndex)parent.myact).goaddpdt="1";
				parent.showNextFragment("merchantindex");
			}else{
				((MyMerchantIndex)parent.wangqi.get("merchantindex")).selHpdtType=true;
			}
		}else{
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen",getMyName());
		}		
	
		
	}
	// Final submit with advState "1". It is refused until a product is bound and both the content
	// and the placement steps have been saved in this session or loaded as saved.
	public void readyAdvBindSubmit(String s){
		if(bindPdt.equals("0")){
			MyToast.getInstance().myshow(parent, "请先绑定商品", 1);
		}else{
			if(content1.equals("0")||toufang2.equals("0")){
				MyToast.getInstance().myshow(parent, "请将所有步骤保存完后在提交", 1);
			}else{
				Map parameters=DataCache.getInstance().getCacheAndClear();
				parameters.put("advId",advId);
				parameters.put("shId",parent.curfamilys.get("shId"));
				parameters.put("clsId",clsId);
				parameters.put("bindPdt",bindPdt);
				parameters.put("bindNum",bindNum);
				parameters.put("bindCoins",bindCoins);
				parameters.put("advState","1");
				parameters.put("lookAreaStr", lookAreaStr);
				parent.getSecCode(parameters);
				MySynTaskRequestFregment(parent,this,true,"正在提交中","doingAdvBindSubmit","w");
			}
			
		}
	}
	// Uses the same endpoint as the bind draft. In modify mode, an advState of "1" removes the ad
	// from datalist; otherwise the entry is replaced with the response.
	public void doingAdvBindSubmit(String s){
		try {
			HashMap map=DataCache.getInstance().getCache();
			Map mapback=(Map) parent.myRequestServerPost(map, parent.getString(R.string.requesturl)+"/adv_bind_Update", null,"0");
			if(currentaction.equals("modify")){
				if(((String)map.get("advState")).equals("1")){
					parent.datalist.remove(Integer.parseInt(listindex));
				}else{
					parent.datalist.set(Integer.parseInt(listindex), mapback);
				}
			}
			MessageBus.getInstance().send(5, "setupSuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",e.errorMessage);
		} catch(Exception e){
			e.printStackTrace();
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}
	// Subtracts the submitted ad's share from the merchant's yuAdvDou balance, using integer
	// division. For example, percent "20" and bindCoins 600 give 120, so a balance of 1000 becomes
	// 880.
	public void setupSuccess(String s){
		Float mns=new Float( parent.dic.get("adv_to_dou_percent").toString());
		int coins=Integer.parseInt(bindCoins);
		int znmns=(mns.intValue()*coins)/100;
		int kymns=Integer.parseInt(parent.curfamilys.get("yuAdvDou").toString());
		parent.curfamilys.put("yuAdvDou", String.valueOf(kymns-znmns));
		parent.onBackPressed();
	}
	@Override
	public String getMyName() {
		return myname;
	}
	// Fills the page 0 and page 1 inputs from the stored fields when an existing ad is edited.
	public void setAllEditData(){
		((EditText)myviews[0].findViewById(R.id.add_adv_name_edit)).setText(advName);
		((EditText)myviews[0].findViewById(R.id.add_adv_content_edit)).setText(advMemo);
		((EditText)myviews[0].findViewById(R.id.add_adv_price_edit)).setText(yuan_price);
		((EditText)myviews[0].findViewById(R.id.add_adv_chprice_edit)).setText(ch_price);
		((EditText)myviews[0].findViewById(R.id.add_adv_link_edit)).setText(xuan_link);
		((EditText)myviews[1].findViewById(R.id.add_adv_sxed_edit)).setText(userLookNum);
		((TextView)myviews[1].findViewById(R.id.add_adv_area_address_edit)).setText(areaAddress);
	}
	// Confirm dialog: tapping the confirm area calls method with par, and cancel calls
	// hideCloseAlert; callback is passed on to showMessageAlert.
	public void showCloseAlert(String callback,String gonggao, String method, String par) {
		View view = LayoutInflater.from(parent).inflate(R.layout.alertclearcache, null);
		//绑定一个点击事件
		GestureTouchListener gctl=new GestureTouchListener(this);
		gctl.setClickMethod(method, par);
		((RelativeLayout)view.findViewById(R.id.myclearcache)).setOnTouchListener(gctl);
		((TextView)view.findViewById(R.id.clearfulltext)).setText(gonggao);
		this.setCommonCancelOpt(view, "hideCloseAlert", R.id.acc_qx, "w");
		showMessageAlert(view,callback);
	}
	public void hideCloseAlert(String s){
		super.hideAlert(s);
	}
	
	@Override
	public void onDetach() {
		// Releases the product bitmaps before the fragment leaves its activity.
		clearChildMemory();
		super.onDetach();
	}
	// Sets a new temporary file name based on the current time and tags the image type "advimgs"
	// before showing the camera/storage picker. Any failure shows an error dialog.
	public void showAdvImgsAlert(String s){
		try {
			parent.setTmpname(parent.filepath_img+System.currentTimeMillis()+parent.getString(R.string.common_img_format));
			parent.setImgtype("advimgs");
			Alerts.getInstance().showDefineViewAlert(parent, imgview);
		} catch (Exception e) {
			parent.showEasyMessageAlert("0", "选择图片失败");
		}
		
	}
	// Restores each slot: a cached bitmap is shown at once, with imgsname set to the png folder
	// only to mark the slot as used. Otherwise a real allImgs entry is loaded through
	// findDiskKuang.
	public void setKuangImages(){
		String[] ms=allImgs.split(",");
		for(int i=0;i<ms.length;i++){
			if(mmm.containsKey(i+"_head_adv")){
				((ImageView)myviews[0].findViewById(imgsid[i])).setImageBitmap((Bitmap) mmm.get(i+"_head_adv"));
				((ImageView)myviews[0].findViewById(closeid[i])).setVisibility(View.VISIBLE);
				imgsname[i]=parent.filepath_png;
			}else{
				if(ms[i]!=null && !ms[i].equals("0") && !ms[i].equals("") && !ms[i].equals("null")){
					MySynTaskRequestFregment(parent,this,false, null, "findDiskKuang",String.valueOf(i));
				}
			}
		}
	}
	// Puts the parent's latest temporary image into the first free slot as an upload file and a
	// preview 50dp plus 20 pixels wide. If all seven slots are full, slot 0 is overwritten.
	public void setAdvImgs(){
		boolean isNull=true;
		for(int i=0;i<imgsname.length;i++){
			if(imgsname[i]==null){
				imgsname[i]=parent.getTmpname();
				filemap.put("adv"+i, new File(imgsname[i]));
				Bitmap bitmap=BitmapUtil.loadFileBitmap(parent, parent.dip2px(50)+20, imgsname[i],"width");
				mmm.put(i+"_head_adv", bitmap);
				isNull=false;
				break;
			}
		}
		if(isNull){
			imgsname[0]=parent.getTmpname();
			filemap.put("adv0", new File(imgsname[0]));
			Bitmap bitmap=BitmapUtil.loadFileBitmap(parent, parent.dip2px(50)+20, imgsname[0],"width");
			mmm.put("0_head_adv", bitmap);
		}
	}
	@Override
	public String showBottomMenu() {
		return "0";
	}
	// Builds the category tree dialog: a tap selects through setclstxt, confirm writes the label,
	// and cancel closes it. Set-up errors are ignored.
	public void initclsstree(){
		try {
			clstree=LayoutInflater.from(parent).inflate(R.layout.treeview, null);
			clstreeadp=new AddressTreeAdapter(parent, this, parent.dip2px(25), parent.dip2px(13),parent.clstreelist_nohead);
			clstreeadp.setMethod("setclsname");
			ListView tree_list=(ListView) clstree.findViewById(R.id.my_tree);
			tree_list.setAdapter(clstreeadp);
			TreeItemClickListener mtf=new TreeItemClickListener(this,parent.clstreelist_nohead,clstreeadp);
			mtf.setMethod("setclstxt");
			tree_list.setOnItemClickListener(mtf);
			
			ImageTouchListener gctl01=new ImageTouchListener(this,btnjiao);
			gctl01.setMethod("clsTreeOk","w");
			clstree.findViewById(R.id.btn_clsTree_sure).setOnTouchListener(gctl01);
			ImageTouchListener gctl02=new ImageTouchListener(this,btnjiao);
			gctl02.setMethod("hideClsTreeView","w");
			clstree.findViewById(R.id.btn_clsTree_cancel).setOnTouchListener(gctl02);
		} catch (Exception e) {
		}
	
	}
	// Builds the province/city tree dialog: taps toggle checks through selectTreeItem, and confirm
	// turns the checks into the area list in touTreeOk.
	public void inittoufangtree(){
		toufangview=LayoutInflater.from(parent).inflate(R.layout.treeview, null);
		treeadp=new AddressTreeAdapter(parent, this, parent.dip2px(25), parent.dip2px(13),parent.touaddresslist);
		treeadp.setMethod("setCheckImg");
		ListView tree_list=(ListView) toufangview.findViewById(R.id.my_tree);
		tree_list.setAdapter(treeadp);
		TouTreeItemListener mtf=new TouTreeItemListener(this,parent.touaddresslist,treeadp);
		mtf.setMethod("selectTreeItem");
		tree_list.setOnItemClickListener(mtf);
		
		ImageTouchListener gctl01=new ImageTouchListener(this,btnjiao);
		gctl01.setMethod("touTreeOk","w");
		toufangview.findViewById(R.id.btn_clsTree_sure).setOnTouchListener(gctl01);
		ImageTouchListener gctl02=new ImageTouchListener(this,btnjiao);
		gctl02.setMethod("hideTouTreeView","w");
		toufangview.findViewById(R.id.btn_clsTree_cancel).setOnTouchListener(gctl02);
	}
	public void selectTreeItem(TreeNode node,String certain, String root,String rootType) {
		setCheckImg(node,certain,root,rootType);
	}
	// Toggles the node. Checking it also asks parent to process the node's parent and child ids,
	// and the adapter is redrawn afterwards.
	public void setCheckImg(TreeNode node,String certain, String root,String rootType) {
		if(node.isChecked()){
			node.setChecked(false);
		}else{
			node.setChecked(true);
			parent.get_DG_parent_tree_data(node.getParentId());
			parent.get_DG_childen_tree_data(node.getChildId());
		}
		treeadp.notifyDataSetChanged();
	}
	// The adapter and page listener are set before ViewPager's private mScroller is swapped by
	// reflection for an AdvScroller with an accelerate-decelerate curve. If the reflection fails,
	// the exception is ignored and the pager keeps its default scroller.
	public void initAdvPages(){
		try{
			viewPager=(ViewPager)getView().findViewById(R.id.vPager);
			viewPager.removeAllViews();
			AdvPagerAdapter mPagerAdapter=new AdvPagerAdapter(this);
			viewPager.setAdapter(mPagerAdapter);
			viewPager.setOnPageChangeListener(new AdvPageChangeListener(this));
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator Interpolator_Interpolator = new AccelerateDecelerateInterpolator();
			scroller = new AdvScroller(this, viewPager.getContext(), Interpolator_Interpolator);
			mScroller.set(viewPager, scroller);
		}catch(Exception ex){
			
		}
	}
	// Requests one page of products for this merchant. Cached product bitmaps are cleared before
	// parent.childlist is replaced, then either the grid or the empty view is shown.
	public void getInitKanPdtList(String s){
		try{
		Map parameters=DataCache.getInstance().getCacheAndClear();
		parameters.put("page",String.valueOf(page));
		parameters.put("shId",parent.curfamilys.get("shId"));
		parameters.put("hpdtState",hpdtState);
		parameters.put("pageNum", String.valueOf(parent.appNum1));
		if(hpdtState.equals("3")){
			parameters.put("hpdtId", bindPdt);
		}
		parent.getSecCode(parameters);
		clearChildMemory();
		clearImgMemory();
		parent.childlist=(List) parent.myRequestServerPost(parameters, parent.getString(R.string.requesturl)+"/findWaitKanProduct",null,"1");
		if(parent.childlist.size()>0){
			MessageBus.getInstance().send(5, "initListView", "w");
		}else{
			MessageBus.getInstance().send(5, "nodata", "w");
		}
		}catch(ApiException e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert", "0", e.errorMessage);
		}catch(Exception e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert", "0", "系统异常");
		}
	}
	// A new adapter is created on every call, and scrolling reports visible rows to showviewdata.
	public void initListView(String s){
		swork=new PdtGridAdapter(this);
		mylistview=(ListView) myviews[2].findViewById(R.id.list);
		mylistview.setAdapter(swork);
		myviews[2].findViewById(R.id.list_none).setVisibility(View.GONE);
		myviews[2].findViewById(R.id.list).setVisibility(View.VISIBLE);
		listScrollListener = new ScrollEventListener(this,"showviewdata");
		mylistview.setOnScrollListener(listScrollListener);
	}
	// The empty-list button leads to new_add_pdt so a product can be added.
	public void nodata(String s){
		myviews[2].findViewById(R.id.list_none).setVisibility(View.VISIBLE);
		myviews[2].findViewById(R.id.list).setVisibility(View.GONE);
		ImageTouchListener gctl1=new ImageTouchListener(this,listjiao7);
		gctl1.setMethod("new_add_pdt", "w");
		myviews[2].findViewById(R.id.list_none_btn).setOnTouchListener(gctl1);
	}
	// The type and source spinners start at the positions parsed from xuan_type and come_sel. The
	// area spinner has no preset position.
	public void initMySpinner(){
		typeSpinner=(Spinner) myviews[0].findViewById(R.id.me_xuan_type_edit);
		String mpdtType[]={"宣传商品","宣传品牌"};  
        //将可选内容与ArrayAdapter连接起来  
        ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(parent,R.layout.spinnertext,mpdtType);
        adapter6.setDropDownViewResource(R.layout.spinneritem);
        //将adapter 添加到spinner中  
        typeSpinner.setAdapter(adapter6); 
        //添加事件Spinner事件监听    
        typeSpinner.setOnItemSelectedListener(new XuanTypeListener(this)); 
		typeSpinner.setSelection(Integer.parseInt(xuan_type));
		
		s1=(Spinner) myviews[0].findViewById(R.id.me_come_select);
		String mSelect[]={"第三方平台链接","看图赚商城(即将开放)"};
        //将可选内容与ArrayAdapter连接起来  
        ArrayAdapter<String> adapter7 = new ArrayAdapter<String>(parent,R.layout.spinnertext,mSelect);
        adapter7.setDropDownViewResource(R.layout.spinneritem);
        //将adapter 添加到spinner中  
        s1.setAdapter(adapter7); 
        //添加事件Spinner事件监听    
        s1.setOnItemSelectedListener(new ComeSelectListener(this)); 
				
		s1.setSelection(Integer.parseInt(come_sel));
		
		s2=(Spinner) myviews[1].findViewById(R.id.add_adv_area_select);
		String mLookType[]={"请选择投放区域","全国","省市投放","地图投放"};
        //将可选内容与ArrayAdapter连接起来  
        ArrayAdapter<String> adapter8 = new ArrayAdapter<String>(parent,R.layout.spinnertext,mLookType);
        adapter8.setDropDownViewResource(R.layout.spinneritem);
        //将adapter 添加到spinner中  
        s2.setAdapter(adapter8); 
        //添加事件Spinner事件监听    
        s2.setOnItemSelectedListener(new LookTypeListener(this)); 
       
		// The area tree must exist before the area spinner's listener can open it.
		inittoufangtree();
		
		bindview=LayoutInflater.from(parent).inflate(R.layout.adv_bind_mynum, null);
		setCommonCancelOpt(bindview, "hideAlert", R.id.acc_qx, "w");
		bindNumSpinner=(Spinner) bindview.findViewById(R.id.adv_bind_num_edit);
		// Quantity choices run from 1 to 300, so bindNum "1" selects position 0; a bindNum outside
		// 1 to 300 would not map to a position.
		String bnums[]=new String[300];
		for(int i=0;i<bnums.length;i++){
			bnums[i]=String.valueOf(i+1);
		}
        ArrayAdapter<String> adapter9 = new ArrayAdapter<String>(parent,R.layout.spinnertext,bnums);
        adapter9.setDropDownViewResource(R.layout.spinneritem);
        //将adapter 添加到spinner中  
        bindNumSpinner.setAdapter(adapter9); 
        //添加事件Spinner事件监听    
        bindNumSpinner.setOnItemSelectedListener(new NumSelectListener(this)); 
        bindNumSpinner.setSelection(Integer.parseInt(bindNum)-1);
	}
	// Keeps a single selection: the previous node in lastElement is unchecked before the new node
	// is checked.
	public void setclsname(TreeNode node,String certain, String cid,String cname){
		clsId=cid;
		clsName=cname;
		if(this.lastElement!=null){
			this.lastElement.setChecked(false);
		}
		lastElement=node;
		lastElement.setChecked(true);
		clstreeadp.notifyDataSetChanged();
	}
	public void setclstxt(TreeNode node,String certain, String cid,String cname){
		setclsname(node, certain,cid,cname);
	}
	public void showClsTree(String s){
		Alerts.getInstance().showClsTreeViewAlert(parent, clstree);
	}
	public void showMyStartTime(String s){
		Alerts.getInstance().showTimeViewAlert(parent, this, showtime, "setStartTime", s);
	}
	public void showMyEndTime(String s){
		Alerts.getInstance().showTimeViewAlert(parent, this, showtime, "setEndTime", s);
	}
	// Reads whatever time the shared wheel shows and displays it on page 1.
	public void setStartTime(String s){
		startTime=showtimewheel.getTime();
		((TextView)myviews[1].findViewById(R.id.add_adv_startTime_edit)).setText(startTime);
	}
	public void setEndTime(String s){
		endTime=showtimewheel.getTime();
		((TextView)myviews[1].findViewById(R.id.add_adv_endTime_edit)).setText(endTime);
	}
	public void hideClsTreeView(String s){
		Alerts.getInstance().hideTreeView();
	}
	public void clsTreeOk(String s){
		((TextView)myviews[0].findViewById(R.id.add_adv_cls_edit)).setText(clsName);
		hideClsTreeView(s);
	}
	// Tabs "1" to "3" map to pager items 0 to 2; any other value is ignored.
	public void showTopMenu(String index){
		if(index.equals("1")){
			viewPager.setCurrentItem(0);
		}else if(index.equals("2")){
			viewPager.setCurrentItem(1);
		}else if(index.equals("3")){
			viewPager.setCurrentItem(2);
		}
	}
	// Rebinds only the rows on screen, mapping row i to child view i minus the first visible
	// position. Errors are ignored.
	public void showPdtContent(){
		try {
			int firstVisiblePosition = mylistview.getFirstVisiblePosition();
			int lastnowVisiblePosition= mylistview.getLastVisiblePosition();
			int psize=parent.childlist.size();
			for(int i=firstVisiblePosition;i<=lastnowVisiblePosition;i++){
				if(i<0 || i>=psize){
					break;
				}else{
					View myRoot = mylistview.getChildAt(i-firstVisiblePosition);
					if(myRoot != null){
						DetailHolder dholder = (DetailHolder) myRoot.getTag();
						setPdtItemContent(dholder,i);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	// Edit mode hides the floating titles; new ads get watchers on the name, content and price
	// fields, bound to their titles.
	public void setTextChange(){
		if(isupdate){
			getView().findViewById(R.id.add_adv_name_title).setVisibility(View.GONE);
			getView().findViewById(R.id.add_adv_content_title).setVisibility(View.GONE);
			getView().findViewById(R.id.add_adv_price_title).setVisibility(View.GONE);
			getView().findViewById(R.id.add_adv_chprice_title).setVisibility(View.GONE);
		}else{
			((EditText)getView().findViewById(R.id.add_adv_name_edit)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.add_adv_name_title)));
			((EditText)getView().findViewById(R.id.add_adv_content_edit)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.add_adv_content_title)));
			((EditText)getView().findViewById(R.id.add_adv_price_edit)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.add_adv_price_title)));
			((EditText)getView().findViewById(R.id.add_adv_chprice_edit)).addTextChangedListener(new HintTextWatcher((TextView)getView().findViewById(R.id.add_adv_chprice_title)));
		}
	}
	
	// Row pos shows products pos*2 on the left and pos*2+1 on the right; for example, row 3 shows
	// products 6 and 7. Each cell is a square of (screen width minus 30dp)/2. Type "1" uses a
	// cached or loading image, and type "2" shows a placeholder with the price truncated to whole
	// yuan. A badge marks the bound product, and a tap calls showBindAlert.
	public void setPdtItemContent(DetailHolder holder,int pos){
		int swidth=(parent.nowwidth-parent.dip2px(30))/2;
		Map map=(Map) parent.childlist.get(pos*2);
		if(map!=null){
			String hpdtId=(String) map.get("hpdtId"); 
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.body.getLayoutParams();
			layoutParams.width = swidth;
			layoutParams.height = swidth;
			if(map.get("hpdtType").toString().equals("1")){
				if(mmm.containsKey(hpdtId+"_hpdt")){
					holder.thumb.setVisibility(View.VISIBLE);
					holder.thumb.setImageBitmap((Bitmap) mmm.get(hpdtId+"_hpdt"));
					holder.progress.setVisibility(View.GONE);
				}else{
					MySynTaskRequestFregment(parent,this,false, null, "findDiskOrNetImg",String.valueOf(pos*2),"left",String.valueOf(swidth));
					holder.thumb.setVisibility(View.GONE);
					holder.progress.setVisibility(View.VISIBLE);
				}
			}else if(map.get("hpdtType").toString().equals("2")){
				holder.thumb.setScaleType(ImageView.ScaleType.MATRIX);
				holder.thumb.setImageBitmap(BitmapUtil.loadResourceBitmapSampled(parent, swidth, R.drawable.bluecir, "height"));
				holder.thumb.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.GONE);
				holder.subtitleTwo.setText(String.valueOf(new Float((String)map.get("hpdtPrice")).intValue())+"元");
				holder.subtitleTwo.setVisibility(View.VISIBLE);
			}
			holder.titleOne.setText((String)map.get("hpdtName"));
			holder.titleTwo.setText((String)map.get("hpdtPrice"));
			if(this.bindPdt.equals(hpdtId)){
				holder.badge.setVisibility(View.VISIBLE);
			}else{
				holder.badge.setVisibility(View.GONE);
			}
			
			Float mnj=new Float( String.valueOf(map.get("hpdtPrice")));
			GestureTouchListener gctl=new GestureTouchListener(this);
			gctl.setClickMethod("showBindAlert", String.valueOf(map.get("hpdtId")),String.valueOf(mnj.intValue()),"left");
			holder.thumb.setOnTouchListener(gctl);
		}
		
		// If the right product is missing, the footer is hidden with INVISIBLE, so the row keeps
		// its height.
		holder.footer.setVisibility(View.VISIBLE);
		if((pos*2+1)<parent.childlist.size()){
			Map rmap=(Map) parent.childlist.get(pos*2+1);
			if(rmap!=null){
				String hpdtId=(String) rmap.get("hpdtId"); 
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.actionBar.getLayoutParams();
				layoutParams.width = swidth;
				layoutParams.height = swidth;
				if(rmap.get("hpdtType").toString().equals("1")){
					if(mmm.containsKey(hpdtId+"_hpdt")){
						holder.icon.setVisibility(View.VISIBLE);
						holder.icon.setImageBitmap((Bitmap) mmm.get(hpdtId+"_hpdt"));
						holder.loading.setVisibility(View.GONE);
					}else{
						MySynTaskRequestFregment(parent,this,false, null, "findDiskOrNetImg",String.valueOf(pos*2+1),"right",String.valueOf(swidth));
						holder.icon.setVisibility(View.GONE);
						holder.loading.setVisibility(View.VISIBLE);
					}
				}else if(rmap.get("hpdtType").toString().equals("2")){
					holder.icon.setScaleType(ImageView.ScaleType.MATRIX);
					holder.icon.setImageBitmap(BitmapUtil.loadResourceBitmapSampled(parent, swidth, R.drawable.bluecir, "height"));
					holder.icon.setVisibility(View.VISIBLE);
					holder.loading.setVisibility(View.GONE);
					holder.dateTwo.setText(String.valueOf(new Float((String)rmap.get("hpdtPrice")).intValue())+"元");
					holder.dateTwo.setVisibility(View.VISIBLE);
				}
				holder.priceOne.setText((String)rmap.get("hpdtName"));
				holder.priceTwo.setText((String)rmap.get("hpdtPrice"));
				if(this.bindPdt.equals(hpdtId)){
					holder.arrow.setVisibility(View.VISIBLE);
				}else{
					holder.arrow.setVisibility(View.GONE);
				}
				
				Float cnj=new Float( String.valueOf(rmap.get("hpdtPrice")));
				GestureTouchListener gctl=new GestureTouchListener(this);
				gctl.setClickMethod("showBindAlert", String.valueOf(rmap.get("hpdtId")),String.valueOf(cnj.intValue()),"right");
				holder.icon.setOnTouchListener(gctl);
			}
		}else{
			holder.footer.setVisibility(View.INVISIBLE);
		}
	}
	// indexstr is a row index. The image is applied only while that side's progress bar is still
	// visible, and a row that is no longer on screen makes the lookup fail quietly.
	public void showbitmap2(String leftright,String key,String indexstr){
		try {
			DetailHolder holder=(DetailHolder) mylistview.getChildAt(Integer.parseInt(indexstr)-mylistview.getFirstVisiblePosition()).getTag();
			ProgressBar progress;
			ImageView image;
			if(leftright.equals("left")){
				progress=holder.progress;
				image=holder.thumb;
			}else{
				progress=holder.loading;
				image=holder.icon;
			}
			Bitmap bitmap=(Bitmap) mmm.get(key);
			if(progress.getVisibility()==View.VISIBLE){
				progress.setVisibility(View.GONE);
				if(bitmap!=null){
					image.setImageBitmap((Bitmap) mmm.get(key));
					image.setVisibility(View.VISIBLE);
				}else{
					image.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
	}
	// Converts a row range into a product index range by doubling both ends; for example, rows 4
	// to 9 become products 8 to 18.
	public void showviewdata(String str1,String str2){
		String startString=String.valueOf(Integer.parseInt(str1)*2);
		String endString=String.valueOf(Integer.parseInt(str2)*2);
		MySynTaskRequestFregment(parent,this,false,null,"clearChildData",startString,endString,"hpdtId","_hpdt");
	}
	// Page 1 scrolls to the top; later pages go to (page-1)*appNum1+1, for example 21 for page 3
	// with appNum1 set to 10.
	public void updatemylistviewContent(String s){
		try {
			if(page<=1){
				mylistview.setSelection(0);
			}else{
				mylistview.setSelection((page-1)*parent.appNum1+1);
			}
			showPdtContent();
		} catch (Exception e) {
		}
		
	}
	// Asks for confirmation only when a different product is already bound; otherwise it goes
	// straight to the quantity dialog.
	public void showBindAlert(String id,String price,String left){
		if(!bindPdt.equals("0") && !bindPdt.equals(id)){
			View view = LayoutInflater.from(parent).inflate(R.layout.alertclearcache, null);
			//绑定一个点击事件
			GestureTouchListener gctl=new GestureTouchListener(this);
			gctl.setClickMethod("showBindData", id,price,left);
			((RelativeLayout)view.findViewById(R.id.myclearcache)).setOnTouchListener(gctl);
			((TextView)view.findViewById(R.id.clearfulltext)).setText("你已经绑定了兑换商品，是否重新选择");
			parent.setCommonCancelOpt(view, "hideAlert", R.id.acc_qx, "w");
			parent.showMessageAlert(view, "0");
		}else{
			showBindData(id, price, left);
		}
	}
	// Stores the candidate and shows the quantity dialog, whose confirm area calls
	// setBindParameter.
	public void showBindData(String id,String price,String left){
		parent.hideAlert("w");
		selPdt=id;
		selPrice=price;
		GestureTouchListener gctl=new GestureTouchListener(this);
		gctl.setClickMethod("setBindParameter", left);
		((RelativeLayout)bindview.findViewById(R.id.myclearcache)).setOnTouchListener(gctl);
		Alerts.getInstance().showBigViewAlert(parent, bindview);
	}
	// Closes the large dialog; the quantity dialog's cancel button calls this.
	@Override
	public void hideAlert(String s) {
		Alerts.getInstance().hideBigView();
	}
}
