/*
 * A list fragment that shows the current shop's ads in pages and lets the user edit, view, inspect
 * or delete each one. On first activity creation, MySynTaskRequestFregment runs getInitAdvList or
 * getInitBoingAdvList by name, chosen by listAdvState. That method stores the rows in
 * parent.datalist and sends a MessageBus message naming initListView or nodata. Visible rows are
 * filled by setAdvItemContent, which either shows a bitmap already in mmm or starts
 * findDiskOrNetImg, which then sends showbitmap1. Other screens are opened by assigning
 * parent.myact and then calling parent.showNextFragment with a tag.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.myelement.ListItemHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.mytask.ReflectiveRequestTask;
import wellario.sample.pull.PullDownView;
import wellario.sample.pull.PullDownView.OnPullDownListener;
import wellario.util.ApiException;

/**
 * As the PullDownView listener it receives onRefresh and onMore when the user pulls the list.
 */
public class MyAdvList extends MyFragmentBase implements OnPullDownListener {

	private ListView mylistview; 
	private AdvListAdapter listAdapter; 
	private PullDownView mysuperlistview;  
    private ScrollEventListener scrollListener; 
    private static final int WHAT_DID_LOAD_DATA = 0; 
    private static final int WHAT_DID_REFRESH = 1; 
    private static final int WHAT_DID_MORE = 2;  
    private ArrayAdapter mAdapter;  
      
    /**
     * Returned by getMyName and passed as the tag to showNextFragment whenever this list opens a
     * detail or edit screen.
     */
    public String myname ="advlist";
    /**
     * Sent to the server as the "advState" request parameter, and copied into MyAdvAdd.advState
     * when an ad is edited.
     */
    public String advState = "0";
    /**
     * Chooses the endpoint, where only "3" uses findBoingAdvList. It also chooses the row buttons
     * in setAdvItemContent, which handles "0", "1", "3" and "8".
     */
    public String listAdvState = "0";
    /**
     * Sent as the "page" request parameter; updatemylistviewContent also uses it to work out which
     * row to scroll to.
     */
    int page =1; 
    
    @Override 
    public void onAttach(Activity activity) { 
        super.onAttach(activity); 
        // The cast requires the host activity to be a WangMoney; any other activity makes this
        // throw ClassCastException.
        parent = (WangMoney)activity;
    } 
 
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);   
    } 
 
    @Override 
    public View onCreateView(LayoutInflater inflater, 
                                ViewGroup container, 
                                Bundle savedInstanceState) { 
	    View myview = inflater.inflate(R.layout.myadvlist, container, false); 
	    
        return myview; 
    } 

    public String getMyName(){
    	return myname; 
    }
    
	/**
	 * Builds a MyLicence screen from three curfamilys entries in a fixed slot order. Calling
	 * toString on a missing key throws NullPointerException before any navigation happens.
	 */
	public void gotoRenZhen(String flg) {
  		parent.myact= new MyLicence();
  		((MyLicence)parent.myact).licenceimg[0]=parent.curfamilys.get("yinye_licence").toString();
  		((MyLicence)parent.myact).licenceimg[1]=parent.curfamilys.get("sw_licence").toString();
  		((MyLicence)parent.myact).licenceimg[2]=parent.curfamilys.get("ruzhu_office").toString();
		parent.showNextFragment(getMyName());//缓存至堆栈中
 	}
    
    @Override
    public void hideAlert(String _tag){
    	super.hideAlert(_tag);  
    }
    
    @Override
    public void onDetach(){
    	// Child and list memory are cleared before super.onDetach, while the fragment still has
    	// access to parent.
    	clearChildMemory();
    	clearListMemory();
    	
    	super.onDetach();
    }

    @Override 
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        // requestTask is only null on the first onActivityCreated of this instance. Later calls,
        // such as returning to this list, reuse the rows already in parent.datalist instead of
        // fetching them again.
        if(requestTask==null){
	        if(!listAdvState.equals("3")){
				// The method name is resolved on this fragment, and advState is handed to it as
				// its single argument.
				requestTask = MySynTaskRequestFregment(parent,this,true,"正在读取数据，请稍后","getInitAdvList",advState);
	        }else{
				requestTask = MySynTaskRequestFregment(parent,this,true,"正在读取数据，请稍后","getInitBoingAdvList",advState);	        	
	        }
        }else{
			if(parent.datalist.size()>0){
				initListView("w");
			}else{
				nodata("w");
			}
		}  
    } 
    
    /**
     * Set once by the first load; it is only ever checked against null.
     */
    ReflectiveRequestTask requestTask=null;
    /**
     * Request arguments start from DataCache's map, which is cleared as it is read, and are then
     * given page, shId, advState and pageNum, the page size from appNum1. List and image memory
     * are cleared before datalist is replaced, so stale bitmaps are not shown against new rows. UI
     * work is requested only through MessageBus message 5. An ApiException shows the server's own
     * message, and any other failure shows a generic system error.
     */
    public void getInitAdvList(String advState){
    	
		try {
		 	HashMap<String, Object> myargs = DataCache.getInstance().getCacheAndClear();
		 	myargs.put("page", String.valueOf(page));
		 	myargs.put("shId",parent.curfamilys.get("shId"));
		 	myargs.put("advState", advState);
			myargs.put("pageNum", String.valueOf(parent.appNum1));  
			parent.getSecCode(myargs);
			
			clearListMemory();
			clearImgMemory(); 
			parent.datalist = (List)parent.myRequestServerPost(myargs, parent.getString(R.string.requesturl)+"/findAdvList",null,"1");  
			if(parent.datalist.size()>0){
				MessageBus.getInstance().send(5,"initListView","w");							
			}else{
				MessageBus.getInstance().send(5, "nodata", "w");
			}
			
			
		}catch(ApiException ex){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",ex.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0", "系统异常");
		}   	
    }
    
    /**
     * Identical to getInitAdvList except that it posts to findBoingAdvList; it is used only when
     * listAdvState is "3".
     */
    public void getInitBoingAdvList(String advState){
		try {
		 	HashMap<String, Object> myargs = DataCache.getInstance().getCacheAndClear();
		 	myargs.put("page",String.valueOf(page));
		 	myargs.put("shId",parent.curfamilys.get("shId"));
		 	myargs.put("advState", advState);
			myargs.put("pageNum", String.valueOf(parent.appNum1));  
			parent.getSecCode(myargs);
			clearListMemory();
			clearImgMemory(); 
			parent.datalist = (List)parent.myRequestServerPost(myargs, parent.getString(R.string.requesturl)+"/findBoingAdvList",null,"1");  
			if(parent.datalist.size()>0){
				MessageBus.getInstance().send(5,"initListView","w");							
			}else{
				MessageBus.getInstance().send(5, "nodata", "w");
			}
		}catch(ApiException ex){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",ex.errorMessage);
		}catch(Exception ex){
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0", "系统异常");
		}   	
    }    
    
    /**
     * Binds the row's child views into the holder; setAdvItemContent and showbitmap1 later reach a
     * row only through these holder fields.
     */
    public void initAdvHolder(ListItemHolder holder,View cv){
		holder.icon  = (ImageView) cv.findViewById(R.id.iv_icon);
		holder.progress  = (ProgressBar) cv.findViewById(R.id.pb_loading);
		holder.container = (RelativeLayout) cv.findViewById(R.id.visiable_container);
		holder.title = (TextView) cv.findViewById(R.id.tv_name);
		holder.subtitle = (TextView) cv.findViewById(R.id.tv_message);
		holder.price = (TextView) cv.findViewById(R.id.middle_type);
		holder.footer = (RelativeLayout) cv.findViewById(R.id.reEditAdv);
		holder.row = (LinearLayout) cv.findViewById(R.id.back_container_row);
		holder.badge = (TextView) cv.findViewById(R.id.back_container_text);
    }
 
	/**
	 * Builds a new adapter on each call and wires the pull-down list. It hides the no-data icon
	 * and the loading spinner, then shows the list.
	 */
	public void initListView(String msg){
        listAdapter = new AdvListAdapter(this); 
    	mysuperlistview = (PullDownView)getView().findViewById(R.id.mysuperlistview123);  
        mysuperlistview.setOnPullDownListener(this);  
        mylistview = mysuperlistview.getListView();
        mylistview.setAdapter(listAdapter); 
        mylistview.setDivider(null);
        getView().findViewById(R.id.mynodataicon123).setVisibility(View.GONE); 
        getView().findViewById(R.id.progress1).setVisibility(View.GONE);//加载中
        getView().findViewById(R.id.mysuperlistview123).setVisibility(View.VISIBLE); 
    	
        //动态加载图片列表
		scrollListener=new ScrollEventListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);  
        // 第一次进入
        mysuperlistview.enableAutoFetchMore(true, 1); 
        mysuperlistview.notifyDidLoad(); 
	}   
    
	/**
	 * Shows the empty state; touching the "achange" view runs new_add_adv("w") to start creating a
	 * first ad.
	 */
	public void nodata(String msg){ 
		getView().findViewById(R.id.mynodataicon123).setVisibility(View.VISIBLE); 
		ImageTouchListener myTouch = new ImageTouchListener(this,listjiao7);
		myTouch.setMethod("new_add_adv","w");
		getView().findViewById(R.id.achange).setOnTouchListener(myTouch);
    	getView().findViewById(R.id.progress1).setVisibility(View.GONE);//加载中
    	getView().findViewById(R.id.mysuperlistview123).setVisibility(View.GONE);
	}
	
	/**
	 * parent.myact is assigned a fresh MyAdvAdd before showNextFragment is called with the
	 * "advindex" tag.
	 */
	public void new_add_adv(String msg){//加入到堆栈中以备后退用
		FragmentManager fm = parent.getSupportFragmentManager();
        // POP_BACK_STACK_INCLUSIVE pops the "advindex" entry itself too, so
        // showing it again does not stack a second copy.
        fm.popBackStack("advindex", FragmentManager.POP_BACK_STACK_INCLUSIVE); 
		parent.myact= new MyAdvAdd(); 
		parent.showNextFragment("advindex");
	}
	
    /**
     * The position arrives as a string index into parent.datalist. A bitmap is stored in mmm under
     * the key advId + "_adv".
     */
    public void findDiskOrNetImg(String position){ 
    	synchronized(new byte[0]){
			int _position = Integer.parseInt(position);
			Map goods = (Map)parent.datalist.get(_position);
			if(goods!=null){
					String advId = (String)goods.get("advId");  
					String bgurl = (String)goods.get("advBgImg");
					// The string values "null" and "0" mean the ad has no background image, so the
					// key "wq2" is sent instead of an advId-based key.
					if(!(bgurl.equals("null")||bgurl.equals("0"))){
						// The local file name is the last URL path segment; for example,
						// "/up/a/b.png" gives "b.png" under filepath_png.
						String filename = bgurl.substring(bgurl.lastIndexOf("/")+1);
						try{
							parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+filename, parent.getString(R.string.powerserver)+(String)goods.get("advBgImg"), advId+"_adv", parent.dip2px(90)); 
							// showbitmap1 is sent whether the download succeeds or throws, so the
							// row's progress bar is always replaced. If no bitmap was cached, the
							// nopic image is shown instead.
							MessageBus.getInstance().send(30, "showbitmap1", advId+"_adv",String.valueOf(position));
						}catch(Exception e){ 
							MessageBus.getInstance().send(30, "showbitmap1", advId+"_adv",String.valueOf(position));
						}
					}else{
						MessageBus.getInstance().send(30, "showbitmap1", "wq2",String.valueOf(position));
					} 
			}
    	} 
    }  
    
    /**
     * Converts a list position to a child index by subtracting the first visible position; for
     * example, position 7 with first visible 5 gives child 2. A row that has scrolled off yields
     * null, and the resulting exception is swallowed.
     */
    public void showbitmap1(String key,String position){ 
		try{ 
	    	ListItemHolder holder = (ListItemHolder)mylistview.getChildAt((Integer.parseInt(position)-mylistview.getFirstVisiblePosition())).getTag(); 
			Bitmap bitmap = (Bitmap)mmm.get(key);
			ProgressBar pb = holder.progress;
			ImageView iv = holder.icon; 
			if(bitmap!=null){
				// A visibility of 0 is View.VISIBLE, so a bitmap replaces the spinner only while
				// that spinner is still showing.
				if(pb.getVisibility() == 0){
					pb.setVisibility(View.GONE); 
					iv.setImageBitmap(bitmap);
					iv.setVisibility(View.VISIBLE);  
				}
			}else{
				pb.setVisibility(View.GONE); 
				iv.setImageResource(R.drawable.nopic);
				iv.setVisibility(View.VISIBLE); 
			}
		}catch(Exception w){
		}	
    }
	
  
    /**
     * Copies the row's display fields into a new MyUserAdvInfo screen, then opens it with this
     * list as the stacked tag.
     */
    public void lookMyAdv(Map pdt){ 
    	parent.myact= new MyUserAdvInfo();  
    	((MyUserAdvInfo)parent.myact).advBgImg = (String)pdt.get("advBgImg");
    	((MyUserAdvInfo)parent.myact).advImgs = (String)pdt.get("advImgs");
    	((MyUserAdvInfo)parent.myact).advName = (String)pdt.get("advName");
    	((MyUserAdvInfo)parent.myact).advMemo = (String)pdt.get("advMemo");
    	((MyUserAdvInfo)parent.myact).ch_price = (String)pdt.get("ch_price");
    	((MyUserAdvInfo)parent.myact).yuan_price = (String)pdt.get("yuan_price");
    	((MyUserAdvInfo)parent.myact).shouchang_adv = (String)pdt.get("shouchang_adv");
    	((MyUserAdvInfo)parent.myact).xuan_type = (String)pdt.get("xuan_type");
    	((MyUserAdvInfo)parent.myact).xuan_link = (String)pdt.get("xuan_link");
  		parent.showNextFragment(getMyName());//缓存至堆栈中 
    }
    
    /**
     * The detail screen for state "3" rows. It copies product, binding and coin fields from the
     * row map into MyAdvOverInfo.
     */
    public void lookMyAdv2(Map pdt){ 
    	parent.myact= new MyAdvOverInfo();  
    	
    	
            	((MyAdvOverInfo)parent.myact).apId = (String)pdt.get("apId");
            	((MyAdvOverInfo)parent.myact).hpdtId = (String)pdt.get("hpdtId");
            	((MyAdvOverInfo)parent.myact).hpdtName = (String)pdt.get("hpdtName");
            	((MyAdvOverInfo)parent.myact).hpdtPrice = (String)pdt.get("hpdtPrice");
            	((MyAdvOverInfo)parent.myact).hpdtCoins = (String)pdt.get("hpdtCoins");
            	((MyAdvOverInfo)parent.myact).advName = (String)pdt.get("advName");
            	((MyAdvOverInfo)parent.myact).advBgImg = (String)pdt.get("advBgImg");
            	((MyAdvOverInfo)parent.myact).advMemo = (String)pdt.get("advMemo");
            	
            	((MyAdvOverInfo)parent.myact).bindTime = (String)pdt.get("bindTime");
            	((MyAdvOverInfo)parent.myact).bindNum = (String)pdt.get("bindNum");
            	((MyAdvOverInfo)parent.myact).bindCoins = (String)pdt.get("bindCoins");
            	((MyAdvOverInfo)parent.myact).lookCoins = (String)pdt.get("lookCoins");
            	((MyAdvOverInfo)parent.myact).yuCoins = (String)pdt.get("yuCoins");
            	
            	((MyAdvOverInfo)parent.myact).showPdtNum = (String)pdt.get("showPdtNum");
            	((MyAdvOverInfo)parent.myact).canPdtNum = (String)pdt.get("canPdtNum");
            	((MyAdvOverInfo)parent.myact).havePdtNum = (String)pdt.get("havePdtNum");

  		parent.showNextFragment(getMyName());//缓存至堆栈中 
    }    
    
    public void delAdv(String positions,String adsAdvId){
    	
    	// When the user confirms the alert, doDelAdv is called with the same position and advId.
    	showMessageAlert("1","确定删除广告","doDelAdv", positions,adsAdvId);
    	
    }
    
    /**
     * Puts advId and the security code into the DataCache map before starting the task.
     * doingDelAdv reads that same map with getCache, so this order is required.
     */
    public void doDelAdv(String positions,String adsAdvId){
    	hideAlert("w");
    	Map<String, Object> args = DataCache.getInstance().getCacheAndClear();  
	  	args.put("advId", adsAdvId); 
	  	parent.getSecCode(args);
    	MySynTaskRequestFregment(parent,this,true,"正在删除广告","doingDelAdv",positions,adsAdvId);	
    }
    
    /**
     * The row and its cached bitmap are removed only after the server call returns. A failed call
     * leaves the list unchanged.
     */
    public void doingDelAdv(String positions,String adsAdvId){
    	try {
			HashMap<String, Object> myargs = DataCache.getInstance().getCache();
			parent.myRequestServerPost(myargs, parent.getString(R.string.requesturl)+"/del_advInfo",null,"0");
			
			int positionMy = Integer.parseInt(positions);
			// positions is the datalist index captured when the row was bound; removing it shifts
			// every later row down by one.
			parent.datalist.remove(positionMy); 
			mmm.remove(adsAdvId+"_adv");
			MessageBus.getInstance().send(5,"delsuccess","w"); 
		}catch(ApiException ex){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",ex.errorMessage);
		}catch(Exception ex){
			// Any non-API failure is reported as "item already deleted" rather than as a generic
			// error.
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0", "此商品已删除");
		}   
    }
    public void delsuccess(String msg){
	    // The adapter is notified first, so showAdvContent refills the rows against the shortened
	    // list.
	    listAdapter.notifyDataSetChanged();
	    showAdvContent();
    }
    
    /**
     * The row state argument ("2" or "3" from setAdvItemContent) becomes hpdtState, while advState
     * keeps this list's own value. A null advitem sets only editType and opens nothing.
     */
    public void intoadvModity(String type,Map advitem,String listindex,String advState){
		parent.myact= new MyAdvAdd();
    	((MyAdvAdd)parent.myact).editType = type;//0:重新编辑	1：观看模式
    	if(advitem!=null){
    		//重新编辑
        	((MyAdvAdd)parent.myact).currentaction =  "modify";
        	((MyAdvAdd)parent.myact).listindex =  listindex;
    		((MyAdvAdd)parent.myact).hpdtState =  advState;
    		((MyAdvAdd)parent.myact).advState =  this.advState;
        	((MyAdvAdd)parent.myact).backmsg =  (String)advitem.get("backmsg");
    	   	((MyAdvAdd)parent.myact).advId =  (String)advitem.get("advId");
        	((MyAdvAdd)parent.myact).clsName =  (String)advitem.get("clsName");
        	((MyAdvAdd)parent.myact).clsId =  (String)advitem.get("advCls");
        	((MyAdvAdd)parent.myact).advName =  (String)advitem.get("advName");
        	((MyAdvAdd)parent.myact).advMemo =  (String)advitem.get("advMemo");
        	((MyAdvAdd)parent.myact).yuan_price =  (String)advitem.get("yuan_price");
        	((MyAdvAdd)parent.myact).ch_price =  (String)advitem.get("ch_price");
        	((MyAdvAdd)parent.myact).xuan_link =  (String)advitem.get("xuan_link");  
        	((MyAdvAdd)parent.myact).userLookNum =  (String)advitem.get("userLookNum");  
			((MyAdvAdd)parent.myact).allImgs = (String)advitem.get("advBgImg")+","+(String)advitem.get("advImgs");
        	((MyAdvAdd)parent.myact).xuan_type =  (String)advitem.get("xuan_type");
        	((MyAdvAdd)parent.myact).come_sel =  (String)advitem.get("come_sel");
        	
        	((MyAdvAdd)parent.myact).lookType = (String)advitem.get("lookType");
        	((MyAdvAdd)parent.myact).content1 = (String)advitem.get("content1");
        	((MyAdvAdd)parent.myact).toufang2 = (String)advitem.get("toufang2");
        	((MyAdvAdd)parent.myact).startTime = (String)advitem.get("lookStartTime");
        	((MyAdvAdd)parent.myact).endTime = (String)advitem.get("lookEndTime");

        	((MyAdvAdd)parent.myact).bindPdt = (String)advitem.get("bindPdt");//绑定商品
        	((MyAdvAdd)parent.myact).bindNum = (String)advitem.get("bindNum");
        	((MyAdvAdd)parent.myact).bindCoins = (String)advitem.get("bindCoins");
        	
        	String areas="";
        	String jsonstr = (String)advitem.get("lookAreaStr");
        	((MyAdvAdd)parent.myact).lookAreaStr = jsonstr;
        	
        	// lookAreaStr is parsed as a JSON array of maps, each read for its "code" and "addr".
        	List<Map> l_arealist = JSON.parseArray(jsonstr, Map.class);
        	// For lookType "1", the codes are collected and the addresses are joined without a
        	// separator. For example, [{code:11,addr:X},{code:12,addr:Y}] gives codes [11,12] and
        	// areas "XY".
        	if(((MyAdvAdd)parent.myact).lookType.equals("1")){
	        	List tou_temp_list = new ArrayList();
	        	for(int i=0;i<l_arealist.size();i++){
	        		Map m = l_arealist.get(i);
	        		tou_temp_list.add(m.get("code"));
	        		areas += m.get("addr").toString();
	        	}
	        	((MyAdvAdd)parent.myact).areaAddress=areas;//所有区域
	        	((MyAdvAdd)parent.myact).tou_temp_list=tou_temp_list;
        	}else if(((MyAdvAdd)parent.myact).lookType.equals("2")){
	        	((MyAdvAdd)parent.myact).tou_jsonstr = (String)advitem.get("lookAreaStr");//所有区域
	        	
	        	for(int i=0;i<l_arealist.size();i++){
	        		Map m = l_arealist.get(i);
	        		areas += m.get("addr").toString();
	        	}
	        	((MyAdvAdd)parent.myact).areaAddress=areas;//所有区域
        	}
        	
			((MyAdvAdd)parent.myact).isupdate = true;
			parent.showNextFragment(getMyName());//缓存至堆栈中
    	}
    }
    
	// 刷新数据
	public void updatemylistviewContent(String reset) {
		try {
			// Page 1 or below scrolls to the top. Otherwise it selects 1 + (page - 1) * appNum1;
			// for example, page 3 with a page size of 10 selects row 21.
			if (page <= 1) {// 刷新
				mylistview.setSelection(0);
			} else {//加载
				mylistview.setSelection(1 + (page - 1) * parent.appNum1);
				mysuperlistview.notifyDidMore();
			}
			
			showAdvContent();

		} catch (Exception w) {
		}

	}
   
	@Override 
	public void onRefresh() { 
	    // Runs doingOnRefresh through the task helper without a progress message; that method
	    // calls notifyDidRefresh on the pull-down view.
	    MySynTaskRequestFregment(parent,this,false,null,"doingOnRefresh","w");
	}
    
    public void doingOnRefresh(String msg){
    
    	 mysuperlistview.notifyDidRefresh(); 
    }
    
	@Override 
	public void onMore() {   
    	
	} 
 
	@Override
	public void clearRangData(String begin,String end,String type,String subfix2){
		super.clearRangData(begin,end,type,subfix2); 
	}
    
    /**
     * The scroll listener passes the first and last visible positions. Bitmaps are keyed by the
     * advId field plus "_adv", matching the mmm keys used elsewhere.
     */
    public void showviewdata(String first,String end){ 
    	MySynTaskRequestFregment(parent,this,false,null,"clearRangData",first,end,"advId","_adv");
    }
    
	public void showAdvContent() { 
		mylistview.setSelection(0); // 先到头，这里还不知道要不要
		try { 
			int first_index = mylistview.getFirstVisiblePosition();
			int last_index = mylistview.getLastVisiblePosition();
			int count_num = parent.datalist.size();
			// Walks only the visible children and stops once the index reaches datalist's size, so
			// non-data rows after the last item are left alone.
			for (int i = first_index; i <= last_index; i++) {
				if (i < 0 || i >= count_num) {
					break;
				} 				
				int index = i - first_index;
				View tv = mylistview.getChildAt(index);

				if (tv != null) { 
					ListItemHolder viewholder = (ListItemHolder) tv
							.getTag();
					setAdvItemContent(viewholder, i);
				}
			}
		} catch (Exception w) {
		}
	} 

	@Override
	public String showBottomMenu() {
		return "1";
	}

    /**
     * A cached bitmap is shown immediately. Otherwise the image is fetched by findDiskOrNetImg
     * while a spinner shows, and showbitmap1 later swaps it in.
     */
    public void setAdvItemContent(ListItemHolder viewholder,int myIndex){
    	String position1 = String.valueOf(myIndex); 
		Map pdt = (Map)parent.datalist.get(myIndex);
    	if(pdt!=null){
        	String advId = (String)pdt.get("advId"); 
        	//[设置图片]
				if(mmm.containsKey(advId+"_adv")){
				viewholder.icon.setVisibility(View.VISIBLE);
	    		viewholder.icon.setImageBitmap((Bitmap)mmm.get(advId+"_adv"));
				viewholder.progress.setVisibility(View.GONE);//隐藏进度条
			}else{  
				MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(myIndex));
				viewholder.icon.setVisibility(View.GONE);
				viewholder.progress.setVisibility(View.VISIBLE);
			}  
					  
			viewholder.subtitle.setText((String)pdt.get("updateTime"));  
			viewholder.title.setText((String)pdt.get("advName"));

			// Three listeners are used: the icon always opens lookMyAdv, the footer runs the
			// state's main action, and the container runs delete.
			GestureTouchListener myTouch= new GestureTouchListener(this);
			ImageTouchListener myTouch3 = new ImageTouchListener(this,listjiao7);
        	ImageTouchListener myTouch1 = new ImageTouchListener(this,listjiao7);
        	
        	// State "0" allows editing and deletion; the "2" passed with it becomes hpdtState in
        	// MyAdvAdd.
        	if(listAdvState.equals("0")){
            	viewholder.price.setText("重新编辑");
            	viewholder.container.setVisibility(View.VISIBLE);
            	myTouch3.setMethod("intoadvModity","0",pdt,position1,"2");//编辑
            	myTouch.setClickMethod("lookMyAdv",pdt); 
            	myTouch1.setMethod("delAdv",position1,advId);        	
        	}else if(listAdvState.equals("1")){
            	viewholder.price.setText("查看详情");
           		viewholder.container.setVisibility(View.INVISIBLE);
           		myTouch3.setMethod("intoadvModity","1",pdt,position1,"3");//查看
            	myTouch.setClickMethod("lookMyAdv",pdt); 
        	}else if(listAdvState.equals("3")){
            	viewholder.price.setText("查看明细");
            	// For state "3", bindTime replaces updateTime as the subtitle, and the footer
            	// opens the MyAdvOverInfo detail screen.
            	viewholder.subtitle.setText((String)pdt.get("bindTime"));
           		viewholder.container.setVisibility(View.INVISIBLE);
           		myTouch3.setMethod("lookMyAdv2",pdt);
            	myTouch.setClickMethod("lookMyAdv",pdt); 
        	}else if(listAdvState.equals("8")){

        		//【返回信息】
            	viewholder.price.setText("重新编辑");
            	viewholder.container.setVisibility(View.VISIBLE);
            	myTouch3.setMethod("intoadvModity","0",pdt,position1,"2");//修改
            	myTouch.setClickMethod("lookMyAdv",pdt); 
            	myTouch1.setMethod("delAdv",position1,advId);
            	viewholder.row.setVisibility(View.VISIBLE);
				viewholder.badge.setText((String)pdt.get("backmsg"));
			}


           	// The listeners are attached even when listAdvState matches no case, in which case
           	// their methods stay unset.
           	viewholder.footer.setOnTouchListener(myTouch3); 
           	viewholder.container.setOnTouchListener(myTouch1); 
            viewholder.icon.setOnTouchListener(myTouch);
    	}
    }
    
}
