/*
 * Shows a pull-down list of products for the shId held in parent.curfamilys, filtered by one state
 * value, and loads each row's image only when needed. Work is started through
 * MySynTaskRequestFregment and reported back through MessageBus, and both take the name of a
 * method of this class as a string. For example, getInitKanPdtList ends by posting initListView or
 * nodata, and findDiskOrNetImg ends by posting showbitmap1 or showbitmap2. Rows live in
 * parent.datalist and decoded bitmaps in mmm under the key hpdtId plus "_hpdt"; binders, the
 * delete path and the image callbacks all find rows by list position. Tapping a row fills
 * parent.myact with a detail or edit fragment before calling parent.showNextFragment.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.myelement.CardHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.ReflectiveRequestTask;
import wellario.sample.pull.PullDownView;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

/**
 * Implements PullDownView.OnPullDownListener so the pull-down view can call back onRefresh and
 * onMore; only onRefresh does any work here.
 */
public class MyKanPdtList extends MyFragmentBase implements PullDownView.OnPullDownListener{
	/**
	 * Returned by getMyName and passed to showNextFragment when a detail or edit screen is opened
	 * from this list.
	 */
	public String myname = "kanpdtlist";
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	/**
	 * State filter sent with the list request; setPdtItemContent also branches on it: "0" and "8"
	 * give edit and delete, "1" and "2" give view-only details, and any other value leaves the
	 * footer and close listeners with no method set.
	 */
	public String hpdtState = "0";
	
	/**
	 * Assigned only in initListView, so showPdtContent and the showbitmap methods need
	 * initListView to have run first; before that their exceptions are caught and ignored.
	 */
	private PullDownView mysuperlistview;
	private ListView mylistview;	
	private ScrollEventListener scrollListener;
	private MyKanPdtListAdapter pdtAdapter;
    private ArrayAdapter mAdapter; 
    
	@Override
	public String getMyName(){
		return myname;
	}
	//获取
	public void getInitKanPdtList(String hpdtState) {
		// Runs inside a request task. It stores the new filter, fills the shared cache map with
		// the request parameters, drops old rows and bitmaps, then replaces parent.datalist with
		// the server reply. The UI step is not done here but posted by method name.
		try {
	    	this.hpdtState = hpdtState;
			HashMap cachemap = DataCache.getInstance().getCacheAndClear();
	    	cachemap.put("page", String.valueOf(page));
	    	cachemap.put("shId", parent.curfamilys.get("shId"));
	    	cachemap.put("hpdtState", hpdtState);
	    	cachemap.put("pageNum", String.valueOf(parent.appNum1));
			parent.getSecCode(cachemap);
			clearListMemory();//清除数据处理
			clearImgMemory();//清除内存图片（保留图片名称）
			parent.datalist = (List) parent.myRequestServerPost(cachemap, parent.getString(R.string.requesturl)+"/findKanProduct",
					null,"1");
			// An empty reply shows the no-data panel with its add button instead of the list.
			if(parent.datalist.size()>0){
				MessageBus.getInstance().send(5, "initListView", "w");
			}else{
				MessageBus.getInstance().send(5, "nodata", "w");
			}
		} catch (ApiException e) {
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",e.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}
	
	public void showPdtContent(){
		mylistview.setSelection(0);
		try{
			
			int start 		= mylistview.getFirstVisiblePosition(); //可视区域第一个元素的下标 
			int end 		= mylistview.getLastVisiblePosition(); //可视区域最后一个元素的下标 
			int totalSize 	= parent.datalist.size();//整个数据源的大小 	
		
            CardHolder holder = null; 
            View view;
			// Rebinds only the rows on screen. Children are indexed from the first visible row, so
			// with start 4 and end 9, positions 4 to 9 map to children 0 to 5. The breaks stop on
			// a negative position and on positions past the data.
			for(int i=start;i<=end;i++) { 
		        if(i<0){ 
	                break; 
	            } 
	            
	            if(i>=totalSize){ 
	            	 break;
	            } 
	            view = mylistview.getChildAt(i - start);
	            // A visible position can lack a child view; such positions are skipped.
	            if(view!=null){
		            holder = (CardHolder) view.getTag(); //获取当前可视区域的子元素view 
		            setPdtItemContent(holder,i);
	            }
			} 			
		}catch(Exception ex){
		}
	}
	
	/**
	 * Looks up each row widget once and keeps it in the holder, which showPdtContent and the
	 * showbitmap methods later read back from each child's tag. Field names do not follow the ids:
	 * price holds pdtname and date holds pdtprice, so setPdtItemContent writes through them in
	 * that sense.
	 */
	public void initPdtHolder(CardHolder holder, View view){
		holder.icon = (ImageView) view.findViewById(R.id.pdtbg);
		holder.progress = (ProgressBar) view.findViewById(R.id.myfragment_pdt_loading);
		holder.container = (RelativeLayout) view.findViewById(R.id.pdtclose);
		holder.subtitle = (TextView) view.findViewById(R.id.showtime);
		holder.price = (TextView) view.findViewById(R.id.pdtname);
		holder.date = (TextView) view.findViewById(R.id.pdtprice);
		holder.tag = (TextView) view.findViewById(R.id.pdtactiontxt);
		holder.footerBox = (RelativeLayout) view.findViewById(R.id.pdtaction);
		holder.title = (TextView) view.findViewById(R.id.quanData);
		holder.row = (LinearLayout) view.findViewById(R.id.backmsglayout);
		holder.count = (TextView) view.findViewById(R.id.backinfo);
		holder.overlay = (RelativeLayout) view.findViewById(R.id.bindico);
	}
	
	/**
	 * Binds the row at listIndex. On a type "1" row, a bitmap already in mmm is shown; on a miss,
	 * the spinner is shown and findDiskOrNetImg is started for this index. A type "2" row always
	 * shows a local coupon drawable with its price as a whole number. The state filter then
	 * decides what the footer and close areas do.
	 */
	public void setPdtItemContent(CardHolder holder,int listIndex){
		String indexStr = String.valueOf(listIndex);
		Map item = (Map)parent.datalist.get(listIndex);
		if(item!=null){
			String hpdtId = (String)item.get("hpdtId");
			if(item.get("hpdtType").equals("1")){
				if(mmm.containsKey(hpdtId+"_hpdt")){
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageBitmap((Bitmap)mmm.get(hpdtId+"_hpdt"));
					holder.progress.setVisibility(View.GONE);
				}else{
					MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(listIndex));
					holder.icon.setVisibility(View.GONE);
					holder.progress.setVisibility(View.VISIBLE);
				}
				holder.title.setVisibility(View.GONE);
			}else if(item.get("hpdtType").equals("2")){
				holder.icon.setScaleType(ImageView.ScaleType.MATRIX);
				holder.icon.setImageBitmap(BitmapUtil.loadResourceBitmapSampled(parent,parent.dip2px(90f),R.drawable.quan_youhuiquan,"height"));
				holder.icon.setVisibility(View.VISIBLE);
				holder.progress.setVisibility(View.GONE);
				// The price is parsed as a float and truncated, so "12.5" shows as "12元"; a
				// non-numeric price throws out of this method.
				holder.title.setText(String.valueOf(new Float((String)item.get("hpdtPrice")).intValue())+"元");
				holder.title.setVisibility(View.VISIBLE);
			}
			
			// New listeners are made on each bind because a holder's views are reused for other
			// positions; each carries this row's index string so the tap acts on the right item.
			GestureTouchListener doListener = new GestureTouchListener(this);
			doListener.setClickMethod("lookEasyPdt", indexStr);
			holder.icon.setOnTouchListener(doListener);
			
			holder.subtitle.setText((String)item.get("updateTime"));
			holder.price.setText((String)item.get("hpdtName"));
			holder.date.setText((String)item.get("hpdtPrice"));
			
			ImageTouchListener footerBoxListener = new ImageTouchListener(this,listjiao7);
			ImageTouchListener containerListener = new ImageTouchListener(this,listjiao7);
			if(hpdtState.equals("0")){	
				footerBoxListener.setMethod("intokanpdtModity","0",item,indexStr);
				holder.tag.setText("重新编辑");
				holder.container.setVisibility(View.VISIBLE);
				containerListener.setMethod("delHpdt",indexStr,hpdtId);
				
			}else if(hpdtState.equals("1") || hpdtState.equals("2")){	
				footerBoxListener.setMethod("intokanpdtModity","1",item,indexStr);
				holder.tag.setText("查看详情");
				holder.container.setVisibility(View.INVISIBLE);
				// In these states the overlay marks rows whose own hpdtState is "3".
				holder.overlay.setVisibility(((String)item.get("hpdtState")).equals("3") ? View.VISIBLE : View.GONE);
			}else if(hpdtState.equals("8")){	
				footerBoxListener.setMethod("intokanpdtModity","0",item,indexStr);
				holder.tag.setText("重新编辑");
				holder.container.setVisibility(View.VISIBLE);
				containerListener.setMethod("delHpdt",indexStr,hpdtId);
				
				// State "8" keeps the edit and delete actions and also shows the row's backmsg
				// text.
				holder.row.setVisibility(View.VISIBLE);
				holder.count.setText((String)item.get("backmsg"));
			}
			
			holder.footerBox.setOnTouchListener(footerBoxListener);		
			holder.container.setOnTouchListener(containerListener);		
		}
	}
	

	/**
	 * Opens the read-only detail screen by copying this row's fields into a new MyEasyPdtInfo set
	 * as parent.myact, then calling showNextFragment.
	 */
	public void lookEasyPdt(String indexStr){
		parent.myact = new MyEasyPdtInfo();
		Map item = (Map)parent.datalist.get(Integer.parseInt(indexStr));
		((MyEasyPdtInfo)parent.myact).apId = (String)item.get("apId");
		((MyEasyPdtInfo)parent.myact).hpdtId  = (String)item.get("hpdtId");
		((MyEasyPdtInfo)parent.myact).hpdtName = (String)item.get("hpdtName");
		((MyEasyPdtInfo)parent.myact).hpdtPrice  = (String)item.get("hpdtPrice");
		((MyEasyPdtInfo)parent.myact).hpdtBgImg = (String)item.get("hpdtBgImg");
		((MyEasyPdtInfo)parent.myact).hpdtImgs = (String)item.get("hpdtImgs");
		((MyEasyPdtInfo)parent.myact).hpdtCoins  = (String)item.get("hpdtCoins");
		((MyEasyPdtInfo)parent.myact).hpdtMemo = (String)item.get("hpdtMemo");
		parent.showNextFragment(getMyName());
	}
	
	/**
	 * Only asks for confirmation; the alert is given doDelHpdt with the same index and id, so the
	 * delete starts only when that method is called back.
	 */
	public void delHpdt(String indexStr,String hpdtId){
		showMessageAlert("1", "确定删除商品", "doDelHpdt",indexStr,hpdtId);
	}	
	/**
	 * Closes the alert, puts hpdtId into the shared cache map and starts doingDelHpdt as a task.
	 * That method reads the map back with getCache rather than rebuilding it, so the map must stay
	 * as set here until then.
	 */
	public void doDelHpdt(String indexStr,String hpdtId){
		hideAlert("w");
		HashMap cachemap = DataCache.getInstance().getCacheAndClear();
		cachemap.put("hpdtId", hpdtId);
		parent.getSecCode(cachemap);
		MySynTaskRequestFregment(parent,this,true,"正在删除商品","doingDelHpdt",indexStr,hpdtId);
	}	
	/**
	 * The row and its cached bitmap are removed locally only after the server call returns without
	 * throwing.
	 */
	public void doingDelHpdt(String indexStr,String hpdtId){
		try{
			//删除服务器中对应的商品信息
			HashMap cachemap = DataCache.getInstance().getCache();
			parent.myRequestServerPost(cachemap, parent.getString(R.string.requesturl)+"/del_hpdtInfo", null,"0");
			//删除列表数据和内存中的图片
			int index = Integer.parseInt(indexStr);
			// Removing by index shifts later rows up, which is why delsuccess rebinds the visible
			// rows afterwards.
			parent.datalist.remove(index);
			mmm.remove(hpdtId+"_hpdt");
			MessageBus.getInstance().send(5,"delsuccess","w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",e.errorMessage);
		}catch(Exception ex){
			// Any failure other than ApiException, including a bad index, is reported as the
			// product already being deleted.
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","此商品已删除");
		}
	}
	public void delsuccess(String msg){
		// Refreshes the adapter and rebinds the visible rows, since positions after the removed
		// one now hold different items.
		pdtAdapter.notifyDataSetChanged();
		showPdtContent();
	}
	
	/**
	 * Opens the edit screen that matches the row type: MyKanPdtAdd for "1" and MyKanQuanAdd for
	 * "2", marked as a modify with isupdate set. pdtstate comes from the footer listener: "0" in
	 * states 0 and 8, "1" in states 1 and 2. The product form gets hpdtBgImg and hpdtImgs joined
	 * by a comma as allImgs; the coupon form gets hpdtCls as clsId. Any other type opens nothing.
	 */
	public void intokanpdtModity(String pdtstate,Map item, String indexStr){	
		if(item.get("hpdtType").equals("1")){
			parent.myact = new MyKanPdtAdd();
			((MyKanPdtAdd)parent.myact).editType = pdtstate;
			if(item!=null){
				((MyKanPdtAdd)parent.myact).currentaction = "modify";
				((MyKanPdtAdd)parent.myact).listindex = indexStr;
				((MyKanPdtAdd)parent.myact).clsName = (String)item.get("clsName");
				((MyKanPdtAdd)parent.myact).hpdtCls  = (String)item.get("hpdtCls");
				((MyKanPdtAdd)parent.myact).hpdtCoins  = (String)item.get("hpdtCoins");
				((MyKanPdtAdd)parent.myact).hpdtId = (String)item.get("hpdtId");
				((MyKanPdtAdd)parent.myact).hpdtName = (String)item.get("hpdtName");
				((MyKanPdtAdd)parent.myact).hpdtMemo = (String)item.get("hpdtMemo");
				((MyKanPdtAdd)parent.myact).hpdtPrice = (String)item.get("hpdtPrice");
				((MyKanPdtAdd)parent.myact).userPerNum = (String)item.get("userPerNum");
				((MyKanPdtAdd)parent.myact).allImgs = (String)item.get("hpdtBgImg") + "," +(String)item.get("hpdtImgs") ;
				((MyKanPdtAdd)parent.myact).isupdate = true;
				((MyKanPdtAdd)parent.myact).pdtState = hpdtState;
				((MyKanPdtAdd)parent.myact).backmsg = (String)item.get("backmsg");
				parent.showNextFragment(getMyName());
			}
		}else if(item.get("hpdtType").equals("2")){
			parent.myact = new MyKanQuanAdd();
			((MyKanQuanAdd)parent.myact).editType = pdtstate;
			if(item!=null){
				((MyKanQuanAdd)parent.myact).currentaction = "modify";
				((MyKanQuanAdd)parent.myact).listindex = indexStr;
				((MyKanQuanAdd)parent.myact).clsName = (String)item.get("clsName");
				((MyKanQuanAdd)parent.myact).clsId = (String)item.get("hpdtCls");
				((MyKanQuanAdd)parent.myact).hpdtCoins  = (String)item.get("hpdtCoins");
				((MyKanQuanAdd)parent.myact).hpdtId = (String)item.get("hpdtId");
				((MyKanQuanAdd)parent.myact).hpdtName = (String)item.get("hpdtName");
				((MyKanQuanAdd)parent.myact).hpdtMemo = (String)item.get("hpdtMemo");
				((MyKanQuanAdd)parent.myact).hpdtPrice = (String)item.get("hpdtPrice");
				((MyKanQuanAdd)parent.myact).isupdate = true;
				((MyKanQuanAdd)parent.myact).pdtState = hpdtState;
				((MyKanQuanAdd)parent.myact).backmsg = (String)item.get("backmsg");
				parent.showNextFragment(getMyName());
			}
		}
	}

    @Override
    public void onRefresh() {
		// A pull-down does not reload anything; the task only calls doingOnRefresh, which ends the
		// refresh state of the view.
		MySynTaskRequestFregment(parent,this,false,null,"doingOnRefresh","w");
    }

    @Override
    public void onMore() {
    }
    
	public void doingOnRefresh(String msg){
		mysuperlistview.notifyDidRefresh();			
	}
	
    @Override
	public String showBottomMenu() {
		return "1";
	}
	
	@Override
	public void hideAlert(String what) {
		super.hideAlert(what);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View mylayout = inflater.inflate( R.layout.myfragment_tagcontent_5, container,false);
		return mylayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (WangMoney)activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first call starts the load. A later call, with requestTask already set, rebuilds the
		// view from the rows already in parent.datalist without asking the server again.
		if(requestTask==null){
			requestTask = MySynTaskRequestFregment(parent,this,true,"正在读取数据，请稍后","getInitKanPdtList",hpdtState);
		}else{
			if(parent.datalist.size()>0){
				initListView("w");
			}else{
				nodata("w");
			}
		}
	}
	
	/**
	 * Shows the empty panel and wires its add button to new_add_pdt; msg is not used and only fits
	 * the shape of the MessageBus call.
	 */
	public void nodata(String msg){
		getView().findViewById(R.id.myfragment_pdt_nodata).setVisibility(View.VISIBLE);
		ImageTouchListener addPdt = new ImageTouchListener(this,listjiao7);		
		addPdt.setMethod("new_add_pdt", "w");
		getView().findViewById(R.id.myfragment_pdt_nadd).setOnTouchListener(addPdt);
		getView().findViewById(R.id.myfragment_pdt_loading).setVisibility(View.GONE);
		getView().findViewById(R.id.myfragment_pdt_datalist).setVisibility(View.GONE);

	}
	/**
	 * Runs once data has arrived: creates the adapter, hooks up the pull-down and scroll
	 * callbacks, and swaps the loading spinner for the list. The scroll listener is given
	 * showviewdata by name.
	 */
	public void initListView(String msg){
		pdtAdapter = new MyKanPdtListAdapter(this);
		mysuperlistview = (PullDownView) getView().findViewById(R.id.myfragment_pdt_datalist);
		mysuperlistview.setOnPullDownListener(this);
		mylistview = mysuperlistview.getListView();
		mylistview.setAdapter(pdtAdapter);
		mylistview.setDivider(null);
		getView().findViewById(R.id.myfragment_pdt_nodata).setVisibility(View.GONE);
		getView().findViewById(R.id.myfragment_pdt_loading).setVisibility(View.GONE);
		getView().findViewById(R.id.myfragment_pdt_datalist).setVisibility(View.VISIBLE);
		
		scrollListener= new ScrollEventListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);
		mysuperlistview.enableAutoFetchMore(true, 1);		
	    mysuperlistview.notifyDidLoad();
	}
	
	public void updatemylistviewContent(String msg){
		try {
			// On later pages the list jumps to the first row of the newest page: with page 3 and
			// appNum1 10, that is (3-1)*10+1 = 21. The load-more state is then ended.
			if(page<=1){
				mylistview.setSelection(0); 
			}else{
				mylistview.setSelection((page-1)*parent.appNum1+1);
				mysuperlistview.notifyDidMore();
			}
			
			showPdtContent();
		} catch (Exception e) {}

	}
	
	@Override
	public void onDetach() {
		clearListMemory();
		clearChildMemory();
		super.onDetach();
	}
    
	/**
	 * Set once onActivityCreated has started the first load; that method checks it so the load
	 * runs only once.
	 */
	ReflectiveRequestTask requestTask = null;
	/**
	 * Page number sent with each list request; it starts at 1 and nothing in this class changes
	 * it.
	 */
	int page = 1;
	@Override
	public void clearRangData(String fIndex, String lIndex, String begName, String endName) {
		super.clearRangData(fIndex,lIndex,begName,endName);
	}


	/**
	 * Called from the scroll listener with the visible range. It passes the range to clearRangData
	 * as a task, together with "hpdtId" and "_hpdt", the field and suffix that make up the keys in
	 * mmm.
	 */
	public void showviewdata(String fIndex, String lIndex) {
		MySynTaskRequestFregment(parent,this,false,null,"clearRangData",fIndex,lIndex,"hpdtId","_hpdt");	
	}
	
	/**
	 * Runs as a task for one row: loads its background image into mmm from disk or the server,
	 * then posts the matching showbitmap method with the key and index. Type "1" rows whose
	 * hpdtBgImg is "null" or "0" skip the load and post "wq0", a key that no code here stores.
	 */
	public void findDiskOrNetImg(String indexStr){
		synchronized (new byte[0]) {
			int index = Integer.parseInt(indexStr);
			Map item = (Map)parent.datalist.get(index);
			if(item!=null){
				String fileName;
				String hpdtId = (String)item.get("hpdtId");
				String hpdtBgImg = (String)item.get("hpdtBgImg");
				if(item.get("hpdtType").equals("1")){
					if(hpdtBgImg.equals("null") || hpdtBgImg.equals("0")){
						MessageBus.getInstance().send(20, "showbitmap1", "wq0", indexStr);
					}else{
						// The file name is the part after the last slash, so "img/a/b.png" gives
						// "b.png"; with no slash, lastIndexOf gives -1 and the whole value is
						// used.
						fileName = hpdtBgImg.substring(hpdtBgImg.lastIndexOf("/") + 1);
						try {
							parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+fileName, 
									parent.getString(R.string.powerserver) + (String)item.get("hpdtBgImg"),hpdtId+ "_hpdt", parent.dip2px(90f));
							// On failure the same post goes out from the catch, and showbitmap1 shows
							// the error image for the missing bitmap.
							MessageBus.getInstance().send(20, "showbitmap1", hpdtId+"_hpdt", indexStr);
						} catch (Exception e) {MessageBus.getInstance().send(20, "showbitmap1", hpdtId+"_hpdt", indexStr);}
					}
				}else if(item.get("hpdtType").equals("2")){
					fileName = hpdtBgImg.substring(hpdtBgImg.lastIndexOf("/") + 1);
					try {
						// Type "2" rows use CheckAndDownloadDiskImage2 and report to showbitmap2
						// instead.
						parent.CheckAndDownloadDiskImage2(mmm,parent.filepath_png+fileName, 
								parent.getString(R.string.powerserver) + (String)item.get("hpdtBgImg"),hpdtId+ "_hpdt", parent.dip2px(90f));
						MessageBus.getInstance().send(30, "showbitmap2", hpdtId+"_hpdt", indexStr);
					} catch (Exception e) {MessageBus.getInstance().send(30, "showbitmap2", hpdtId+"_hpdt", indexStr);}
				}
			}	
		}
	}
	
	/**
	 * Puts a loaded bitmap into the row at index. The child is found relative to the first visible
	 * row: index 7 with first visible 4 is child 3. A row that has scrolled off gives no child,
	 * and the exception is swallowed. A found bitmap is applied only while the spinner still
	 * shows; if there is no bitmap, the error drawable is shown.
	 */
	public void showbitmap1(String hpdtId,String index){
		try {
			int indexInt = Integer.parseInt(index);
			CardHolder holder = (CardHolder) mylistview.getChildAt(indexInt-mylistview.getFirstVisiblePosition()).getTag(); //获取当前可视区域的子元素view 
			Bitmap bm = (Bitmap) mmm.get(hpdtId);
			ProgressBar progress = holder.progress;
			ImageView icon = holder.icon;
			if(bm != null){
				if(progress.getVisibility()==View.VISIBLE){
					progress.setVisibility(View.GONE);
					icon.setImageBitmap(bm);
					icon.setVisibility(View.VISIBLE);
				}
			}else{
				progress.setVisibility(View.GONE);
				icon.setImageResource(R.drawable.error_c_people);
				icon.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {}	
	}
	/**
	 * Does the same as showbitmap1 but switches the icon to MATRIX scaling first, as type "2" rows
	 * are drawn in setPdtItemContent.
	 */
	public void showbitmap2(String hpdtId,String index){
		try {
			int indexInt = Integer.parseInt(index);
			CardHolder holder = (CardHolder) mylistview.getChildAt(indexInt-mylistview.getFirstVisiblePosition()).getTag(); //获取当前可视区域的子元素view 
			Bitmap bm = (Bitmap) mmm.get(hpdtId);
			ProgressBar progress = holder.progress;
			ImageView icon = holder.icon;
			if(bm != null){
				if(progress.getVisibility()==View.VISIBLE){
					progress.setVisibility(View.GONE);
					icon.setScaleType(ImageView.ScaleType.MATRIX);
					icon.setImageBitmap(bm);
					icon.setVisibility(View.VISIBLE);
				}
			}else{
				progress.setVisibility(View.GONE);
				icon.setImageResource(R.drawable.error_c_people);
				icon.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {}	
	}
	
	/**
	 * Pops the back stack up to and including the "pdtindex" entry, then opens the add form for
	 * parent.curfamilys' hpdtType under that same name; any other type only pops.
	 */
	public void new_add_pdt(String msg){
		parent.getSupportFragmentManager().popBackStack( "pdtindex", parent.getSupportFragmentManager().POP_BACK_STACK_INCLUSIVE);
		if(parent.curfamilys.get("hpdtType").equals("1")){
			parent.myact = new MyKanPdtAdd();
			parent.showNextFragment("pdtindex");
		}else if(parent.curfamilys.get("hpdtType").equals("2")){
			parent.myact = new MyKanQuanAdd();
			parent.showNextFragment("pdtindex");
		}
	}

}
