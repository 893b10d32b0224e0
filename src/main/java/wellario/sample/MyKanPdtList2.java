/*
 * Shows the current family's bound products in a pull-down list backed by parent.datalist, which
 * getInitBindKanPdtList fills from the server before either initListView or nodata builds the
 * screen. Rows are bound by setPdtItemContent. Type "1" rows get their bitmap from the shared mmm
 * cache, keyed hpdtId + "_hpdt", and while it is missing findDiskOrNetImg runs in the background
 * and then names showbitmap1 to swap the row's spinner for the image. Type "2" rows use a fixed
 * drawable and show the price. Touching a row's icon opens a detail fragment filled from that row.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mytask.ReflectiveRequestTask;
import wellario.myelement.BannerHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;
import wellario.sample.pull.PullDownView;

public class MyKanPdtList2 extends MyFragmentBase implements PullDownView.OnPullDownListener{
	private PullDownView mysuperlistview;
	private ListView mylistview;
	private MyKanPdtList2Adapter adapter ;
	public String myname = "kanpdtlist2";
	/**
	 * Default filter sent as hpdtState on the first load; getInitBindKanPdtList overwrites it with
	 * whatever title it receives.
	 */
	public String hpdtState = "3";
	private ScrollEventListener scrollListener ;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE= 2;
	/**
	 * Requested page number; updatemylistviewContent uses it to pick the row to scroll to.
	 */
	int page = 1;
	private ArrayAdapter mAdapter;
	ReflectiveRequestTask  requestTask = null;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The task reference outlives the view, so only the first call fetches. A later call
		// rebinds the list from the data already in parent.datalist.
		if(requestTask==null){
			// The first load passes true and a wait text, unlike the other background calls in
			// this class, which pass false and null. The method is named by string, so renaming
			// getInitBindKanPdtList breaks this call.
			requestTask = MySynTaskRequestFregment(parent, this, true, "正在读取数据，请稍后", "getInitBindKanPdtList",hpdtState);
		
		}else{
			initListView("w");
		}
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (WangMoney) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		return inflater.inflate(R.layout.pdt_kantu_list, container, false);
	}
	@Override
	public void onMore() {
		
		
	}
	@Override
	public void onRefresh() {
	
		// The refresh task runs doingOnRefresh, which only tells the pull view that refreshing is
		// done; no data is fetched again.
		MySynTaskRequestFregment(parent, this, false, null, "doingOnRefresh","w");
	}
	
	@Override
	public String getMyName (){
		return this.myname;
	}
	
	/**
	 * Runs off the UI thread through the reflective task, so it touches no views. It sends names
	 * of methods in this class ("initListView", "nodata", "showEasyMessageAlert") on MessageBus
	 * code 5 instead. An ApiException shows its own errorMessage; any other exception shows a
	 * generic system-error text.
	 */
	public void getInitBindKanPdtList(String title){
		try{
			hpdtState = title;
			// The request map starts from DataCache's getCacheAndClear result, so whatever was
			// cached there goes out with this request.
			HashMap<String, String> tmprec = DataCache.getInstance().getCacheAndClear();
			tmprec.put("page", String.valueOf(page));
			tmprec.put("shId", parent.curfamilys.get("shId"));
			tmprec.put("hpdtState", title);
			// Page size comes from parent.appNum1; updatemylistviewContent uses the same value to
			// turn a page into a row index.
			tmprec.put("pageNum", String.valueOf(parent.appNum1));
			
			// The map goes through parent.getSecCode before posting, so anything it adds is sent
			// with the request.
			parent.getSecCode(tmprec);
			
			// Both clears run before parent.datalist is replaced, so old rows and their bitmaps
			// don't outlive the list they belonged to.
			clearListMemory(); // 获取数据列表之前clear数据列表
			clearImgMemory(); // 获取数据列表之前clear图片数据列表
			
			parent.datalist = (List<Map<String, String>>) parent.myRequestServerPost(tmprec, parent.getString(R.string.requesturl) + "/findBindKanProduct", null, "1");		
			
			// An empty result goes to the nodata screen instead of an empty list.
			if(parent.datalist.size()>0){
				MessageBus.getInstance().send(5,"initListView","w");
			}else{
				MessageBus.getInstance().send(5,"nodata","w");
			}

		}catch(ApiException ex){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",ex.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}

	}
	
	/**
	 * Needs getView() to be non-null. It is reached through the "initListView" message or from
	 * onActivityCreated when data was already loaded.
	 */
	public void initListView(String title){
		adapter = new MyKanPdtList2Adapter(this);
		mysuperlistview = (PullDownView) getView().findViewById(R.id.mylistview);
		mysuperlistview.setOnPullDownListener(this);
		mylistview = mysuperlistview.getListView();
		mylistview.setAdapter(adapter);
		mylistview.setDivider(null);
		getView().findViewById(R.id.get_else).setVisibility(View.GONE);// 隐藏子成员
		getView().findViewById(R.id.myprogressbar).setVisibility(View.GONE);// 隐藏子成员
		getView().findViewById(R.id.mylistview).setVisibility(View.VISIBLE);// 显示列表
		// While scrolling, the listener calls showviewdata by name.
		scrollListener = new ScrollEventListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
		mysuperlistview.enableAutoFetchMore(true, 1);
		mysuperlistview.notifyDidLoad();
		
	}
	
	/**
	 * Runs in a background task for one row index given as a string. It fetches the row's
	 * background image from disk or network into mmm, then names the matching show method. Types
	 * other than "1" and "2" do nothing.
	 */
	public void findDiskOrNetImg(String index){ // 从磁盘或网络获取图片后通知界面显示
		int position = Integer.parseInt(index);
		Map<String, String> tmprec = parent.datalist.get(position);
		if (tmprec != null) {
			String hpdtId = tmprec.get("hpdtId");
			String fileName = tmprec.get("hpdtBgImg");
			// Keeps the part after the last slash, e.g. "img/p/a.png" gives "a.png". With no
			// slash, lastIndexOf gives -1 and the whole string is kept.
			fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
			if (tmprec.get("hpdtType").equals("1")) {
				try {
					parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png + fileName, parent.getString(R.string.powerserver) + tmprec.get("hpdtBgImg"), hpdtId + "_hpdt", parent.dip2px(90.0F));
					// Both the success path and the catch send the same message, so the row always
					// leaves its spinner; showbitmap1 falls back to kan_logo when mmm has no
					// bitmap.
					MessageBus.getInstance().send(30, "showbitmap1", hpdtId+"_hpdt", index);
				}catch(Exception ex){MessageBus.getInstance().send(30, "showbitmap1", hpdtId+"_hpdt", index);}	
			}else if (tmprec.get("hpdtType").equals("2")) { 
				try{
					parent.CheckAndDownloadDiskImage2(mmm, parent.filepath_png + fileName, parent.getString(R.string.powerserver) + tmprec.get("hpdtBgImg"), hpdtId+"_hpdt", parent.dip2px(90.0F));
					MessageBus.getInstance().send(30, "showbitmap2", hpdtId+"_hpdt", index);
				}catch(Exception ex){MessageBus.getInstance().send(30, "showbitmap2", hpdtId+"_hpdt", index);}
			}
		}
	}
	
	@Override
	public void clearRangData(String def1, String def2, String IntBtnTag, String markertag) {
		super.clearRangData(def1, def2, IntBtnTag, markertag);
	}
	
	/**
	 * Run from onRefresh's background task.
	 */
	public void doingOnRefresh(String title){
			mysuperlistview.notifyDidRefresh();
	}
	
	/**
	 * Called per visible row with list position p. A type "1" row without a cached bitmap shows
	 * its spinner and queues findDiskOrNetImg, which later calls showbitmap1.
	 */
	public void setPdtItemContent(BannerHolder holder, int p){
		String position = String.valueOf(p);
		Map<String, String> tmprec = parent.datalist.get(p);
		if (tmprec != null) {
			String hpdtId = tmprec.get("hpdtId");
			String hpdtType = tmprec.get("hpdtType");
			if (hpdtType.equals("1")){
				if(mmm.containsKey(hpdtId+"_hpdt")){
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageBitmap((Bitmap) mmm.get(hpdtId+"_hpdt"));				
					holder.progress.setVisibility(View.GONE);
				}else{
					MySynTaskRequestFregment(parent, this, false, null,"findDiskOrNetImg",String.valueOf(p));
					holder.icon.setVisibility(View.GONE);
					holder.progress.setVisibility(View.VISIBLE);
				}
				holder.subtitle.setVisibility(View.GONE);
			}else if(hpdtType.equals("2")){
				holder.icon.setScaleType(ScaleType.MATRIX); 
				holder.icon.setImageBitmap(BitmapUtil.loadResourceBitmapSampled(parent, parent.dip2px(90.0F), R.drawable.youquan, "height")); // 固定图片
				holder.icon.setVisibility(View.VISIBLE);				
				holder.progress.setVisibility(View.GONE);// 隐藏等候状态
				// hpdtPrice is parsed as a float and truncated, e.g. "12.5" becomes 12 and shows
				// "12元". A non-numeric price throws here.
				holder.subtitle.setText(String.valueOf(new Float(tmprec.get("hpdtPrice")).intValue()) + "元");	
				holder.subtitle.setVisibility(View.VISIBLE);

			}
			
			/********************动作开始********************/
			GestureTouchListener gesturelistener = new GestureTouchListener(this);
			// Each row gets a fresh listener that calls lookMyPdt or lookMyQuanData by name with
			// the row position.
			if(tmprec.get("hpdtType").equals("1")){
				gesturelistener.setClickMethod("lookMyPdt", position);
			}else if(tmprec.get("hpdtType").equals("2")){
				gesturelistener.setClickMethod("lookMyQuanData", position);
			}
			
			holder.icon.setOnTouchListener(gesturelistener);
			/********************动作结束********************/
			
		    holder.tag.setText(tmprec.get("hpdtName"));   
			holder.price.setText("已绑定"+tmprec.get("bindNum")+"个");
			holder.date.setText("已兑换"+tmprec.get("havePdtNum")+"个");
			
				
		}

	}
	/**
	 * The view IDs must exist in the row layout, or these fields stay null and setPdtItemContent
	 * fails on them.
	 */
	public void initPdtOverHolder(BannerHolder holder, View convertView){
		holder.icon = (ImageView) convertView.findViewById(R.id.kan_spt_image);	
		holder.progress = (ProgressBar) convertView.findViewById(R.id.myprogressbar);	
		holder.title = (TextView) convertView.findViewById(R.id.kan_spt_name);
		holder.tag = (TextView) convertView.findViewById(R.id.kan_spt_num);
		holder.date = (TextView) convertView.findViewById(R.id.kan_le_num);
		holder.price = (TextView) convertView.findViewById(R.id.kan_jb_num);	
		holder.subtitle = (TextView) convertView.findViewById(R.id.kan_spt_price);
	}
	
	/**
	 * Copies the tapped row into a new MyUserPdtInfo, fixes is_collect and is_duihuan at "1", and
	 * passes the index back as listIndex.
	 */
	public void lookMyPdt(String index){
		parent.myact = new MyUserPdtInfo();
		Map<String, String> tmprec = parent.datalist.get(Integer.parseInt(index));  
		((MyUserPdtInfo) parent.myact).apId = tmprec.get("apId");
		((MyUserPdtInfo) parent.myact).hpdtId = tmprec.get("hpdtId");
		((MyUserPdtInfo) parent.myact).hpdtName = tmprec.get("hpdtName");  
		((MyUserPdtInfo) parent.myact).hpdtPrice = tmprec.get("hpdtPrice");  
		((MyUserPdtInfo) parent.myact).hpdtBgImg = tmprec.get("hpdtBgImg");
		((MyUserPdtInfo) parent.myact).hpdtImgs = tmprec.get("hpdtImgs");
		
		((MyUserPdtInfo) parent.myact).bindNum = tmprec.get("bindNum");
		((MyUserPdtInfo)parent.myact).bindCoins = tmprec.get("bindCoins");
		((MyUserPdtInfo)parent.myact).hpdtCoins = tmprec.get("hpdtCoins"); 
		((MyUserPdtInfo) parent.myact).canPdtNum = tmprec.get("canPdtNum");
		((MyUserPdtInfo) parent.myact).showPdtNum = tmprec.get("showPdtNum");
		((MyUserPdtInfo) parent.myact).havePdtNum = tmprec.get("havePdtNum");
		((MyUserPdtInfo) parent.myact).hpdtMemo = tmprec.get("hpdtMemo"); 
		((MyUserPdtInfo) parent.myact).shouchang_hpdt = tmprec.get("shouchang_hpdt");
		((MyUserPdtInfo) parent.myact).userPerNum = tmprec.get("userPerNum");
		((MyUserPdtInfo) parent.myact).listIndex = index;
		((MyUserPdtInfo) parent.myact).is_collect = "1";
		((MyUserPdtInfo) parent.myact).is_duihuan = "1";
		((MyUserPdtInfo) parent.myact).familyStr = tmprec.get("familys").toString();
		// The next fragment is shown under this fragment's name from getMyName.
		parent.showNextFragment(getMyName());
	}
	
	
	/**
	 * Finds the row view by its offset from the first visible row, e.g. index 7 with first visible
	 * 5 gives child 2. If that row has scrolled off, the lookup fails and the catch drops the
	 * update.
	 */
	public void showbitmap1(String key, String index){
		try{
			BannerHolder holder = (BannerHolder) mylistview.getChildAt(Integer.parseInt(index) - mylistview.getFirstVisiblePosition()).getTag();	
			Bitmap bmpdata = (Bitmap) mmm.get(key);
			ProgressBar pb = holder.progress;
			ImageView lis = holder.icon;
			if(bmpdata != null) {
				// The bitmap is set only while the spinner is still showing, so a row that already
				// has its image is left alone.
				if(pb.getVisibility() == View.VISIBLE){
					pb.setVisibility(View.GONE);
					lis.setImageBitmap(bmpdata);
					lis.setVisibility(View.VISIBLE);
				}
			}else{
				pb.setVisibility(View.GONE);
				lis.setImageResource(R.drawable.kan_logo);
				lis.setVisibility(View.VISIBLE);
			}
		}catch(Exception ex){}
	}
	
	/**
	 * Same as showbitmap1 for type "2" rows, except the image is drawn with MATRIX scaling.
	 */
	public void showbitmap2(String key, String index){
		try{
			BannerHolder holder = (BannerHolder) mylistview.getChildAt(Integer.parseInt(index) - mylistview.getFirstVisiblePosition()).getTag();
			Bitmap bmpdata = (Bitmap) mmm.get(key);
			ProgressBar pb = holder.progress;
			ImageView lis = holder.icon;
			if(bmpdata!=null){
				if(pb.getVisibility() == View.VISIBLE){
					pb.setVisibility(View.GONE);
					
					lis.setScaleType(ScaleType.MATRIX); 
					lis.setImageBitmap(bmpdata);
										
					lis.setVisibility(View.VISIBLE);
				}
			}else{
				pb.setVisibility(View.GONE);
				lis.setImageResource(R.drawable.kan_logo);
				lis.setVisibility(View.VISIBLE);
			}
		}catch(Exception ex){}
	}
	
	/**
	 * Receives the range values from the scroll listener. It clears cached entries through
	 * clearRangData in the background, using the row's hpdtId field and the "_hpdt" suffix of the
	 * mmm keys.
	 */
	public void showviewdata(String def1, String def2){
		MySynTaskRequestFregment(parent, this, false, null, "clearRangData", def1, def2, "hpdtId", "_hpdt");
	}
	
	/**
	 * Empty-result screen: the list and spinner are hidden, and a touch on get_else_img calls
	 * new_add_pdt.
	 */
	public void nodata(String title){
		
		getView().findViewById(R.id.get_else).setVisibility(View.VISIBLE);// 显示子成员
		ImageTouchListener imgListener = new ImageTouchListener(this, listjiao7);
		imgListener.setMethod("new_add_pdt", "w");
		getView().findViewById(R.id.get_else_img).setOnTouchListener(imgListener);
		getView().findViewById(R.id.myprogressbar).setVisibility(View.GONE);// 隐藏子成员
		getView().findViewById(R.id.mylistview).setVisibility(View.GONE);// 隐藏子成员
	}
	
	/**
	 * Rebinds every visible row in place. The loop bounds keep k inside datalist, e.g. rows 0 to 6
	 * visible with 4 items binds 0 to 3. Row views without a tag holder are skipped.
	 */
	public void showPdtContent(){
		mylistview.setSelection(0);
		try{
			int ex_visible_begin = mylistview.getFirstVisiblePosition();
	        int end = mylistview.getLastVisiblePosition();
	        int dataalen = parent.datalist.size();
	        for(int k = ex_visible_begin; k <= end && k >=0 && k<dataalen; k++) {
	        	View view = mylistview.getChildAt(k - ex_visible_begin);
	            if(view != null){
	            	BannerHolder holder = (BannerHolder) view.getTag();
	            	setPdtItemContent(holder,k);
	            }
	        }
		}catch(Exception ex){}
	}
	
	public void updatemylistviewContent(String def){
		try{
			if (page <= 1) {
				mylistview.setSelection(0);						
			} else {
				// For a later page this jumps to the first row of that page plus one, e.g. page 3
				// with appNum1 10 gives row 21.
				mylistview.setSelection((page - 1) * parent.appNum1 + 1);						
				mysuperlistview.notifyDidMore();
			}
			showPdtContent();	
		}catch(Exception ex){}
	}

	/**
	 * The back stack is popped through "pdtindex" inclusive before the add fragment is pushed
	 * under that same name. The add fragment depends on the current family's hpdtType; any other
	 * type pops the stack and shows nothing.
	 */
	public void new_add_pdt(String title) {
		
		
		//初始化Fragment任务栈
		parent.getSupportFragmentManager().popBackStack("pdtindex", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
		if(parent.curfamilys.get("hpdtType").equals("1")){
			parent.myact = new MyKanPdtAdd();
			parent.showNextFragment("pdtindex");
		}else if(parent.curfamilys.get("hpdtType").equals("2")){
			parent.myact = new MyKanQuanAdd();
			parent.showNextFragment("pdtindex");
		}

	}
	
	/**
	 * Coupon counterpart of lookMyPdt: the same fields go into a new MyUserQuanInfo.
	 */
	public void lookMyQuanData(String index){
		Map<String, String> tmprec = parent.datalist.get(Integer.parseInt(index));
		parent.myact = new MyUserQuanInfo();
		((MyUserQuanInfo) parent.myact).apId = tmprec.get("apId");
		((MyUserQuanInfo) parent.myact).hpdtId = tmprec.get("hpdtId");
		((MyUserQuanInfo) parent.myact).hpdtName = tmprec.get("hpdtName");  
		((MyUserQuanInfo) parent.myact).hpdtPrice = tmprec.get("hpdtPrice");  
		((MyUserQuanInfo) parent.myact).hpdtBgImg = tmprec.get("hpdtBgImg");
		((MyUserQuanInfo) parent.myact).hpdtImgs = tmprec.get("hpdtImgs");
		
		((MyUserQuanInfo) parent.myact).bindNum = tmprec.get("bindNum");
		((MyUserQuanInfo)parent.myact).bindCoins = tmprec.get("bindCoins");
		((MyUserQuanInfo)parent.myact).hpdtCoins = tmprec.get("hpdtCoins"); 
		((MyUserQuanInfo) parent.myact).canPdtNum = tmprec.get("canPdtNum");
		((MyUserQuanInfo) parent.myact).showPdtNum = tmprec.get("showPdtNum");
		((MyUserQuanInfo) parent.myact).havePdtNum = tmprec.get("havePdtNum");
		((MyUserQuanInfo) parent.myact).hpdtMemo = tmprec.get("hpdtMemo"); 
		((MyUserQuanInfo) parent.myact).shouchang_hpdt = tmprec.get("shouchang_hpdt");
		((MyUserQuanInfo) parent.myact).userPerNum = tmprec.get("userPerNum");
		((MyUserQuanInfo) parent.myact).listIndex = index;
		((MyUserQuanInfo) parent.myact).is_collect = "1";
		((MyUserQuanInfo) parent.myact).is_duihuan = "1";
		((MyUserQuanInfo) parent.myact).familyStr = tmprec.get("familys").toString();
		parent.showNextFragment(getMyName());
	}
	@Override
	public void onDetach() {
		// List and child memory are cleared before super.onDetach.
		clearListMemory();
		clearChildMemory();
		super.onDetach();
	}
	@Override
	public String showBottomMenu() {
		return "1";
	}
	
}
