/*
 * Shows one shop's detail screen as a list fragment: a header row with the shop's info, logo
 * images, distance and contact links, followed by its products, shown either two per row or one
 * per row. On activity creation it either reuses the product list already held in parent.childlist
 * for the same shop, or fetches the first page and then builds the list. Slow work such as
 * requests and image loads is handed to MySynTaskRequestFregment by method name. Results come back
 * through MessageBus or runOnUiThread to methods that patch the visible rows. State is shared
 * through parent (familys for the shop, childlist for products, users) and the bitmap map mmm,
 * keyed as hpdtId+"_hpdt", i+"_merpng" or "sh_duen".
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mydialog.MyToast;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.mytask.ReflectiveRequestTask;
import wellario.myelement.DetailHolder;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ScrollEventListener;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

public class MyMerchantDetail extends MyFragmentBase{
	
	/**
	 * Assigned only in initListView; showDuen, showbitmap2, showlogo and coinsDownAnimation read
	 * it, so they need the list to have been built first.
	 */
	private ListView mylistview;

	/**
	 * Returned by getMyName and passed to parent.showNextFragment when this screen opens another
	 * one.
	 */
	public String myname="merchantdetail";

	private MerchantDetailAdapter adapter;

	private ScrollEventListener scrollListener;
	
	/**
	 * Eight logo slots in the header row; slot i pairs with meriloading[i], and initLogoWidth and
	 * showlogo index both arrays with the same i, so their order and length must stay matched.
	 */
	public int[] mericos = new int[] { R.id.mer_img1,R.id.mer_img2,R.id.mer_img3,R.id.mer_img4,R.id.mer_img5,R.id.mer_img6,R.id.mer_img7,R.id.mer_img8 };
	public int[] meriloading = new int[] { R.id.mer_loading1,R.id.mer_loading2,R.id.mer_loading3,R.id.mer_loading4,R.id.mer_loading5,R.id.mer_loading6,R.id.mer_loading7,R.id.mer_loading8 };
	
    /**
     * Entries from the shop logo plus memo images, built by initLogoWidth and handed to
     * MyMerchantImages by intoImageData; it stays null until initLogoWidth has run.
     */
    public String[] ls;
	/**
	 * Parsed from the user's userColMer JSON; initListView treats a key equal to the current shId
	 * as "already collected".
	 */
	Map colMerMap;

	public String showBottom="1";
	/**
	 * Chooses the coin-panel branch in initDetailLayout: only "1" shows it, while "0" and any
	 * other value hide it.
	 */
	public String fromType="0";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.myfragment_merchantdetail, container, false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
		// Requires parent.users to hold userColMer; if that key is missing, toString throws before
		// the list is set up.
		colMerMap = JSON.parseObject(parent.users.get("userColMer").toString(), Map.class);  
		
		// The shop id must be non-null because equals is called on it.
		String icsh_pid=(String)parent.familys.get("shId");
		// Same shop as last time with products already loaded (for example when coming back from a
		// product page): the list is rebuilt from parent.childlist without a request.
		if(icsh_pid.equals(parent.cur_shId) && parent.childlist.size()>0){
			initListView("w");
		}else{
			// Recorded before the request, so the next visit to this shop takes the reuse branch
			// above once childlist is filled.
			parent.cur_shId=icsh_pid;
			requestTask=MySynTaskRequestFregment(parent,this,true,"正在加载商铺数据","getInitHuanPdtList","w");
		}
	}
	
	@Override
	public String getMyName(){
		return myname;
	}

    /**
     * Sent as the page parameter by getInitHuanPdtList.
     */
    int page=1;

	@Override
	public String showBottomMenu(){
		return "1";
	}
	
    /**
     * Keeps the task from the initial load; the other MySynTaskRequestFregment calls here discard
     * what they return.
     */
    ReflectiveRequestTask requestTask=null;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override  
	public void onDetach() {  
		super.onDetach();  
	}
	
	/**
	 * Runs after doingCollectMerchant succeeds. Dropping the touch listener stops a second collect
	 * request, and the background switches to the same collected look that initListView uses for
	 * shops already in colMerMap.
	 */
	public void shouchang_success(String method){
		MyToast.getInstance().myshow(parent,"收藏成功",Toast.LENGTH_LONG);

		getView().findViewById(R.id.lay_merchant_collect).setOnTouchListener(null);
		getView().findViewById(R.id.lay_merchant_collect).setBackgroundResource(R.drawable.mer_colbtn);
	}
	
	/**
	 * Builds the request parameters in DataCache's shared map, cleared first, and then schedules
	 * doingCollectMerchant. That method reads the same map back with getCache rather than
	 * getCacheAndClear, so these parameters must be put in before it runs.
	 */
	public void do_merchant_collect(String method){
		Map dics=DataCache.getInstance().getCacheAndClear();
		dics.put("userId", parent.users.get("userId"));
		dics.put("shId", parent.familys.get("shId"));
		dics.put("merchantId", parent.familys.get("merchantId"));
		parent.getSecCode(dics);
		MySynTaskRequestFregment(parent,this,true,"正在收藏店铺","doingCollectMerchant","w");
	}
	
	/**
	 * The response replaces parent.users entirely. The shop's local shouchang count is then raised
	 * by one as text, for example "12" becomes "13", so the header shows the new total when it is
	 * next filled.
	 */
	public void doingCollectMerchant(String method){
		try{
			HashMap dics=DataCache.getInstance().getCache();
	    	parent.users=(HashMap) parent.myRequestServerPost(dics,parent.getString(R.string.requesturl)+"/user_collect_merchant",null,"0");
	    	// A non-numeric shouchang makes parseInt throw into the generic handler below, after
	    	// parent.users has already been replaced.
	    	int old=Integer.parseInt((String)parent.familys.get("shouchang"));
	    	parent.familys.put("shouchang", String.valueOf(old+1));
	    	MessageBus.getInstance().send(5,"shouchang_success",method);
		}catch(ApiException e){
			// Server errors arrive as ApiException with their own message; anything else gets the
			// fixed generic text.
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",e.errorMessage);
		}catch(Exception e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}
	
	/**
	 * Called by name from showviewdata with item indices (not row numbers) and the id field and
	 * suffix of the product bitmap keys.
	 */
	public void clearChildData(String spos,String epos,String myhpdtId,String myhpdtBigId){
		super.clearChildRangData(spos, epos, myhpdtId, myhpdtBigId);
	}
	
	/**
	 * Loads one page of products for the current shop into parent.childlist, then asks for
	 * initListView by name, passing method along. pageNum comes from parent.appNum1.
	 */
	public void getInitHuanPdtList(String method){
		try{
			HashMap dics=DataCache.getInstance().getCacheAndClear();
			dics.put("page", String.valueOf(page));
			dics.put("shId", parent.familys.get("shId"));
			dics.put("pageNum", String.valueOf(parent.appNum1));
			parent.getSecCode(dics);

			// Both clears run before the request, so they take effect even when the request then
			// fails.
			clearChildMemory();
			clearImgMemory();

	    	parent.childlist=(List) parent.myRequestServerPost(dics,parent.getString(R.string.requesturl)+"/findUserHotHuanList",null,"1");
	    	
	    	MessageBus.getInstance().send(5,"initListView",method);
		}catch(ApiException e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",e.errorMessage);
		}catch(Exception e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}
	
	/**
	 * Builds a fresh adapter and scroll listener on each call. The scroll listener reports back to
	 * showviewdata by name. The collect button is wired only when the shop is not in colMerMap;
	 * otherwise it gets the collected background and no handler. The ask button is always wired.
	 */
	public void initListView(String method){
		
		adapter=new MerchantDetailAdapter(this);
		mylistview=(ListView) getView().findViewById(R.id.mer_detail_listview);
		mylistview.setAdapter(adapter);
		
		scrollListener=new ScrollEventListener(this,"showviewdata");
		mylistview.setOnScrollListener(scrollListener);

		if(!colMerMap.containsKey(parent.familys.get("shId"))){
			GestureTouchListener onTouchListener = new GestureTouchListener(this);
			onTouchListener.setClickMethod("do_merchant_collect","w");
			getView().findViewById(R.id.lay_merchant_collect).setOnTouchListener(onTouchListener);
		}else{
			getView().findViewById(R.id.lay_merchant_collect).setBackgroundResource(R.drawable.mer_colbtn);
		}
		
		GestureTouchListener onTouchListener = new GestureTouchListener(this);
		onTouchListener.setClickMethod("do_merchant_ask","w");
		getView().findViewById(R.id.lay_merchant_ask).setOnTouchListener(onTouchListener);
	}
	
	/**
	 * Only shows a fixed "in development" alert.
	 */
	public void do_merchant_ask(String method){
		MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "正在开发中..");
	}
	
	/**
	 * Opens the image gallery screen with the entries from ls, so initLogoWidth must have filled
	 * ls first.
	 */
	public void intoImageData(String method){
		
        parent.myact=new MyMerchantImages();
        ((MyMerchantImages)parent.myact).merimgs=ls;
        parent.showNextFragment(getMyName());
	}
	
	/**
	 * Shows the straight-line distance from the device to the shop in whole metres, or an unknown
	 * label when either device coordinate is exactly 0.0. pointx is used as the shop's latitude
	 * and pointy as its longitude. Both must parse as floats, because new Float throws on null or
	 * non-numeric text.
	 */
	public void setMyDistance(View view){
		if(parent.latitude!=0.0 && parent.longitude!=0.0){
			LatLng here=new LatLng(parent.latitude, parent.longitude);								
			LatLng shop=new LatLng(new Float((String)parent.familys.get("pointx")).floatValue(), new Float((String)parent.familys.get("pointy")).floatValue());

			// The distance is truncated, not rounded: 1234.7 m shows as "1234米".
			Float dxx=new Float(AMapUtils.calculateLineDistance(here, shop));
			((TextView) view.findViewById(R.id.mer_myaddr_distance)).setText(new StringBuilder().append(String.valueOf(dxx.intValue())).append("米").toString());
		}else{
			((TextView) view.findViewById(R.id.mer_myaddr_distance)).setText("未知");
		}
		
		((TextView) view.findViewById(R.id.mer_myaddr_phonenum)).setText(parent.familys.get("phone").toString());

		// The address row passes the shop's pointx, pointy and address to doCallAddr; the phone
		// row below passes the phone string to doCallPhone.
		GestureTouchListener onTouchListener = new GestureTouchListener(this);
		onTouchListener.setClickMethod("doCallAddr", (String)parent.familys.get("pointx"),(String)parent.familys.get("pointy"),(String)parent.familys.get("address"));
		view.findViewById(R.id.lay_meraddr_locinfo).setOnTouchListener(onTouchListener);
		
		onTouchListener = new GestureTouchListener(this);
		onTouchListener.setClickMethod("doCallPhone",(String)parent.familys.get("phone"));
		view.findViewById(R.id.lay_meraddr_phoneinfo).setOnTouchListener(onTouchListener);
	}
	
	/**
	 * Builds "lat,lon(label)" strings for both ends, for example "30.5,114.3(home)" and
	 * "30.6,114.2(shop address)", with the device position and parent.sendaddress as the start,
	 * and passes them to parent.openUrl.
	 */
	public void doCallAddr(String toX,String toY,String toAddr){
		String mfrom = new StringBuilder("").append(parent.latitude).append(",").append(parent.longitude).append("(").append(parent.sendaddress).append(")").toString();
		String mto = new StringBuilder("").append(toX).append(",").append(toY).append("(").append(toAddr).append(")").toString();
		
		parent.openUrl(mfrom,mto);
	}
	
	public void doCallPhone(String phoneNum){
		parent.gotoCallPhone(phoneNum,707);
	}
	
	/**
	 * Fills the header row from parent.familys; the collect count is wrapped in fixed text around
	 * the shouchang value. view is the header row, while getView() is the fragment root that holds
	 * the top bar, and parent holds the words bar.
	 */
	public void initDetailLayout(View view){
		((TextView) view.findViewById(R.id.mer_detailname)).setText((String)parent.familys.get("name"));
		((TextView) view.findViewById(R.id.mer_detail_memo)).setText((String)parent.familys.get("description"));
		((TextView) view.findViewById(R.id.mer_detail_shoucang)).setText(new StringBuilder("已有").append((String)parent.familys.get("shouchang")).append("人收藏").toString());
		((TextView) view.findViewById(R.id.mer_detail_brxuan)).setText((String)parent.familys.get("brXuan"));

		// Either shows the cached shop-line logo right away or starts loading it.
		initShDuen(view);
			
		((TextView) view.findViewById(R.id.mer_regionname)).setText(parent.familys.get("slName").toString());
		
		if(fromType.equals("0")){
			view.findViewById(R.id.lay_merchantdetail_coins).setVisibility(View.GONE);
			getView().findViewById(R.id.lay_mer_detailtotbar).setVisibility(View.INVISIBLE);
		}else if(fromType.equals("1")){
			view.findViewById(R.id.lay_merchantdetail_coins).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.lay_mer_detailtotbar).setVisibility(View.VISIBLE);

			parent.findViewById(R.id.lay_sknactivity_wordsbar).setVisibility(View.GONE);
			
			GestureTouchListener onTouchListener = new GestureTouchListener(this);
			onTouchListener.setClickMethod("coinsDownAnimation","w");
			view.findViewById(R.id.lay_merchantdetail_coins).setOnTouchListener(onTouchListener);
		}else{
			view.findViewById(R.id.lay_merchantdetail_coins).setVisibility(View.GONE);
			getView().findViewById(R.id.lay_mer_detailtotbar).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A bitmap already cached under "sh_duen" is shown at once; otherwise findDuenLogo loads it
	 * and showDuen puts it into the header row.
	 */
	public void initShDuen(View view){
		if(mmm.containsKey("sh_duen")){
			((ImageView) view.findViewById(R.id.mer_index_duenimg)).setImageBitmap((Bitmap) mmm.get("sh_duen"));
		}else{
			MySynTaskRequestFregment(parent,this,false,null,"findDuenLogo","w");
		}
	}
	
	/**
	 * Skips the load when slLogo is null, "0", empty or "null". The local file name is the last
	 * path segment, for example "/upload/a/b.png" gives "b.png". The remote address is powerserver
	 * plus slLogo, the cache key is "sh_duen", and the size is dip2px(30). Any failure is
	 * swallowed, so the header keeps its current image.
	 */
	public void findDuenLogo(String method){
		String duenLogo=(String) parent.familys.get("slLogo");
		if(duenLogo!=null && !duenLogo.equals("0") && !duenLogo.equals("") && !duenLogo.equals("null")){
			String filename=duenLogo.substring(duenLogo.lastIndexOf("/")+1);
			try{
				Bitmap mm=parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+""+filename, parent.getString(R.string.powerserver)+duenLogo, "sh_duen",parent.dip2px(30f));
				// Pauses 10 ms before posting the result to the UI thread.
				Thread.currentThread().sleep(10);
				parent.runOnUiThread(new DelayedInvokeRunnable(this,"showDuen",mm));
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Looks for the logo view in list child 0, which is the first visible row. If the header has
	 * scrolled away, the lookup fails and the exception is swallowed; the bitmap stays cached
	 * under "sh_duen" for the next initShDuen.
	 */
	public void showDuen(Bitmap mm){
		if(mm!=null){
			try{
				((ImageView) mylistview.getChildAt(0).findViewById(R.id.mer_index_duenimg)).setImageBitmap(mm);
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * pos is an index into parent.childlist. hpdtType "1" opens MyUserPdtInfo and "2" opens
	 * MyUserQuanInfo; any other type does nothing. The two branches copy the same fields, so a new
	 * field must be added to all four copies.
	 */
	public void lookUserPdtData(String pos){
		Map childMap=(Map) parent.childlist.get(Integer.parseInt(pos));
		if(childMap.get("hpdtType").toString().equals("1")){
			// With no instance under "userpdtinfo" in parent.wangqi, a new fragment is filled and
			// shown. Otherwise the existing one is updated in place and the back stack is popped
			// down to and including the entry named "userpdtinfo".
			if(parent.wangqi.get("userpdtinfo")==null){
				parent.myact=new MyUserPdtInfo();
				
				((MyUserPdtInfo)parent.myact).apId=(String) childMap.get("apId");
				((MyUserPdtInfo)parent.myact).hpdtId=(String) childMap.get("hpdtId");
				((MyUserPdtInfo)parent.myact).hpdtName=(String) childMap.get("hpdtName");
				((MyUserPdtInfo)parent.myact).hpdtPrice=(String) childMap.get("hpdtPrice");
				
				((MyUserPdtInfo)parent.myact).hpdtBgImg=(String) childMap.get("hpdtBgImg");
				((MyUserPdtInfo)parent.myact).hpdtImgs=(String) childMap.get("hpdtImgs");
				((MyUserPdtInfo)parent.myact).bindNum=(String) childMap.get("bindNum");
				((MyUserPdtInfo)parent.myact).bindCoins=(String) childMap.get("bindCoins");
				((MyUserPdtInfo)parent.myact).hpdtCoins=(String) childMap.get("hpdtCoins");
				((MyUserPdtInfo)parent.myact).canPdtNum=(String) childMap.get("canPdtNum");
				((MyUserPdtInfo)parent.myact).showPdtNum=(String) childMap.get("showPdtNum");
				((MyUserPdtInfo)parent.myact).havePdtNum=(String) childMap.get("havePdtNum");
				((MyUserPdtInfo)parent.myact).hpdtMemo=(String) childMap.get("hpdtMemo");
				((MyUserPdtInfo)parent.myact).shouchang_hpdt=(String) childMap.get("shouchang_hpdt");
				((MyUserPdtInfo)parent.myact).userPerNum=(String) childMap.get("userPerNum");
				
				((MyUserPdtInfo)parent.myact).familyStr=childMap.get("familys").toString();
				((MyUserPdtInfo)parent.myact).is_collect="1";
				
				parent.showNextFragment(getMyName());
			}else{
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).apId=(String) childMap.get("apId");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).hpdtId=(String) childMap.get("hpdtId");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).hpdtName=(String) childMap.get("hpdtName");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).hpdtPrice=(String) childMap.get("hpdtPrice");
				
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).hpdtBgImg=(String) childMap.get("hpdtBgImg");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).hpdtImgs=(String) childMap.get("hpdtImgs");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).bindNum=(String) childMap.get("bindNum");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).bindCoins=(String) childMap.get("bindCoins");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).hpdtCoins=(String) childMap.get("hpdtCoins");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).canPdtNum=(String) childMap.get("canPdtNum");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).showPdtNum=(String) childMap.get("showPdtNum");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).havePdtNum=(String) childMap.get("havePdtNum");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).hpdtMemo=(String) childMap.get("hpdtMemo");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).shouchang_hpdt=(String) childMap.get("shouchang_hpdt");
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).userPerNum=(String) childMap.get("userPerNum");
				
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).familyStr=childMap.get("familys").toString();
				((MyUserPdtInfo)parent.wangqi.get("userpdtinfo")).is_collect="1";
				
				// POP_BACK_STACK_INCLUSIVE also removes the named entry, not just the ones above
				// it.
				parent.getSupportFragmentManager().popBackStack("userpdtinfo",FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}		
		}else if(childMap.get("hpdtType").toString().equals("2")){
			// Same create-or-update choice as the type "1" branch, keyed by "userquaninfo".
			if(parent.wangqi.get("userquaninfo")==null){
				parent.myact=new MyUserQuanInfo();
				
				((MyUserQuanInfo)parent.myact).apId=(String) childMap.get("apId");
				((MyUserQuanInfo)parent.myact).hpdtId=(String) childMap.get("hpdtId");
				((MyUserQuanInfo)parent.myact).hpdtName=(String) childMap.get("hpdtName");
				((MyUserQuanInfo)parent.myact).hpdtPrice=(String) childMap.get("hpdtPrice");
				
				((MyUserQuanInfo)parent.myact).hpdtBgImg=(String) childMap.get("hpdtBgImg");
				((MyUserQuanInfo)parent.myact).hpdtImgs=(String) childMap.get("hpdtImgs");
				((MyUserQuanInfo)parent.myact).bindNum=(String) childMap.get("bindNum");
				((MyUserQuanInfo)parent.myact).bindCoins=(String) childMap.get("bindCoins");
				((MyUserQuanInfo)parent.myact).hpdtCoins=(String) childMap.get("hpdtCoins");
				((MyUserQuanInfo)parent.myact).canPdtNum=(String) childMap.get("canPdtNum");
				((MyUserQuanInfo)parent.myact).showPdtNum=(String) childMap.get("showPdtNum");
				((MyUserQuanInfo)parent.myact).havePdtNum=(String) childMap.get("havePdtNum");
				((MyUserQuanInfo)parent.myact).hpdtMemo=(String) childMap.get("hpdtMemo");
				((MyUserQuanInfo)parent.myact).shouchang_hpdt=(String) childMap.get("shouchang_hpdt");
				((MyUserQuanInfo)parent.myact).userPerNum=(String) childMap.get("userPerNum");
				
				((MyUserQuanInfo)parent.myact).familyStr=childMap.get("familys").toString();
				((MyUserQuanInfo)parent.myact).is_collect="1";
				
				parent.showNextFragment(getMyName());
			}else{
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).apId=(String) childMap.get("apId");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).hpdtId=(String) childMap.get("hpdtId");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).hpdtName=(String) childMap.get("hpdtName");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).hpdtPrice=(String) childMap.get("hpdtPrice");
				
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).hpdtBgImg=(String) childMap.get("hpdtBgImg");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).hpdtImgs=(String) childMap.get("hpdtImgs");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).bindNum=(String) childMap.get("bindNum");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).bindCoins=(String) childMap.get("bindCoins");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).hpdtCoins=(String) childMap.get("hpdtCoins");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).canPdtNum=(String) childMap.get("canPdtNum");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).showPdtNum=(String) childMap.get("showPdtNum");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).havePdtNum=(String) childMap.get("havePdtNum");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).hpdtMemo=(String) childMap.get("hpdtMemo");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).shouchang_hpdt=(String) childMap.get("shouchang_hpdt");
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).userPerNum=(String) childMap.get("userPerNum");
				
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).familyStr=childMap.get("familys").toString();
				((MyUserQuanInfo)parent.wangqi.get("userquaninfo")).is_collect="1";
				
				// Pops down to and including the "userquaninfo" entry.
				parent.getSupportFragmentManager().popBackStack("userquaninfo",FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}		
		}
	}
	
	/**
	 * Fills a two-product row. List position 0 is the header, so row p shows items 2(p-1) and
	 * 2(p-1)+1: position 3 gives items 4 and 5. Each cell is half the screen minus 30dp, for
	 * example (1080 - 90) / 2 = 495 if dip2px(30) returns 90. Cached bitmaps are shown at once.
	 * Otherwise findDiskOrNetImg is scheduled with the item index, side and width, and the spinner
	 * is shown.
	 */
	public void setPdtItemContent(DetailHolder holder, int position) {
		int curpos=position-1;
		int imgWidth=(parent.nowwidth - parent.dip2px(30)) / 2;
		Map curMap = (Map) parent.childlist.get(curpos * 2);
		if(curMap!=null) {
			String hpdtId=(String) curMap.get("hpdtId");
			
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.body.getLayoutParams();
			params.width=imgWidth;params.height=imgWidth;
			
			if(mmm.containsKey(new StringBuilder().append(hpdtId).append("_hpdt").toString())){
				holder.thumb.setVisibility(View.VISIBLE);
				holder.thumb.setImageBitmap((Bitmap) mmm.get(new StringBuilder().append(hpdtId).append("_hpdt").toString()));
				holder.progress.setVisibility(View.GONE);
			}else{
				MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf(curpos*2),"left",String.valueOf(imgWidth));
				holder.thumb.setVisibility(View.GONE);
				holder.progress.setVisibility(View.VISIBLE);
			}
			
			holder.titleOne.setText((String) curMap.get("hpdtName"));
			holder.titleTwo.setText(new StringBuilder().append((String) curMap.get("hpdtCoins")).append("金币").toString());
			holder.subtitleOne.setText(new StringBuilder().append("销量：").append((String) curMap.get("havePdtNum")).toString());
			
			holder.subtitleOne.setVisibility(View.VISIBLE);
			holder.badge.setVisibility(View.GONE);

			GestureTouchListener onTouchListener = new GestureTouchListener(this);
			onTouchListener.setClickMethod("lookUserPdtData", String.valueOf(curpos*2));
			holder.thumb.setOnTouchListener(onTouchListener);
			
		}
		// Made visible first so that a holder whose footer was hidden on a short last row shows it
		// again when its new row has a right item.
		holder.footer.setVisibility(View.VISIBLE);
		// With an odd number of products the last row has no right item, for example 5 items on
		// row 3, and the right cell is left invisible.
		if((curpos * 2)+1 < parent.childlist.size()) {
			Map rightMap = (Map) parent.childlist.get((curpos * 2)+1);
			if(rightMap!=null){
				String hpdtId=(String) rightMap.get("hpdtId");
				
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.actionBar.getLayoutParams();
				params.width=imgWidth;params.height=imgWidth;
				
				if(mmm.containsKey(new StringBuilder().append(hpdtId).append("_hpdt").toString())){
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageBitmap((Bitmap) mmm.get(new StringBuilder().append(hpdtId).append("_hpdt").toString()));
					holder.loading.setVisibility(View.GONE);
				}else{
					MySynTaskRequestFregment(parent,this,false,null,"findDiskOrNetImg",String.valueOf((curpos*2)+1),"right",String.valueOf(imgWidth));
					holder.icon.setVisibility(View.GONE);
					holder.loading.setVisibility(View.VISIBLE);
				}
				
				holder.priceOne.setText((String) rightMap.get("hpdtName"));
				holder.priceTwo.setText(new StringBuilder().append((String) rightMap.get("hpdtCoins")).append("金币").toString());
				holder.dateOne.setText(new StringBuilder().append("销量：").append((String) rightMap.get("havePdtNum")).toString());
				
				holder.dateOne.setVisibility(View.VISIBLE);
				holder.arrow.setVisibility(View.GONE);
				
				GestureTouchListener onTouchListener = new GestureTouchListener(this);
				onTouchListener.setClickMethod("lookUserPdtData", String.valueOf((curpos*2)+1));
				holder.icon.setOnTouchListener(onTouchListener);
			}
		} else {
			holder.footer.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Loads one product image into mmm under hpdtId+"_hpdt" and sends showbitmap2 the side, key
	 * and list row. hpdtBgImg must be non-null for substring. On any exception nothing is sent, so
	 * that cell keeps its spinner.
	 */
	public void findDiskOrNetImg(String position,String tomethod,String widthStr){
		int myposition=Integer.parseInt(position);
		Map curMap = (Map) parent.childlist.get(myposition);
		if(curMap!=null){
			String hpdtId=(String) curMap.get("hpdtId");
			String hpdtBgImg=(String) curMap.get("hpdtBgImg");
			String filename=hpdtBgImg.substring(hpdtBgImg.lastIndexOf("/")+1);
			try{
				parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+""+filename, parent.getString(R.string.powerserver)+(String)curMap.get("hpdtBgImg"),
						new StringBuilder().append(hpdtId).append("_hpdt").toString(), Integer.parseInt(widthStr));
				
				// Reverses the mapping in setPdtItemContent: item 5 is 5/2+1 = row 3 (the header
				// is row 0).
				int pos=(myposition/2)+1;
				MessageBus.getInstance().send(20,"showbitmap2",tomethod,new StringBuilder().append(hpdtId).append("_hpdt").toString(),String.valueOf(pos));
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Row number minus the first visible position gives the child index: row 7 with first visible
	 * 5 is child 2. An off-screen row gives no child, and the exception is swallowed. The image is
	 * applied only while the spinner is still visible, so a cell that already shows an image is
	 * left as it is.
	 */
	public void showbitmap2(String thumbImg,String myhpdtId,String myposition){
		try{
			DetailHolder holder=(DetailHolder) mylistview.getChildAt(Integer.parseInt(myposition) - mylistview.getFirstVisiblePosition()).getTag();
			
			ProgressBar progress;
			ImageView thumb;
			if(thumbImg.equals("left")){
				progress=holder.progress;
				thumb=holder.thumb;
			}else{
				progress=holder.loading;
				thumb=holder.icon;
			}
			
			// A null bitmap (nothing stored under the key) hides the thumb instead of showing an
			// empty image.
			Bitmap bitmap=(Bitmap) mmm.get(myhpdtId);
			if(progress.getVisibility()==View.VISIBLE){
				progress.setVisibility(View.GONE);
				if(bitmap!=null){
					thumb.setImageBitmap(bitmap);
					thumb.setVisibility(View.VISIBLE);
				}else{
					thumb.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Sizes and fills the eight logo slots in the header row, four across: (nowwidth - 31dp) / 4.
	 * Cached slots use i+"_merpng", missing ones go to setMerMemoLogo, and empty markers get the
	 * default logo. All eight slots are sized even when ls is shorter.
	 */
	public void initLogoWidth(View view){
		int attwidth=(parent.nowwidth - parent.dip2px(31))/4;
		
		String shLogo=(String) parent.familys.get("shLogo");
		String merMemo=(String) parent.familys.get("merMemo");
        // The shop logo comes first, then the comma-separated memo images, and entry i fills slot
        // i. Entries past the eighth have no slot and are not shown here.
        ls=new StringBuilder().append(shLogo).append(",").append(merMemo).toString().split(",");
        
        // A null merMemo is appended as the text "null", which the check below treats as no image.
        // split also drops trailing empty entries, so an empty merMemo leaves only the shop logo
        // in ls.
        for(int i=0;i<ls.length && i<mericos.length;i++){
        	if(ls[i]!=null && !ls[i].equals("0") && !ls[i].equals("") && !ls[i].equals("null")){
        		Bitmap cachemer=(Bitmap) mmm.get(new StringBuilder().append(i).append("_merpng").toString());
        		if(cachemer!=null){
        			ImageView img=(ImageView) view.findViewById(mericos[i]);
        			img.setImageBitmap(cachemer);
            		img.setVisibility(View.VISIBLE);
            		view.findViewById(meriloading[i]).setVisibility(View.GONE);
        		}else{
        			MySynTaskRequestFregment(parent,this,false,null,"setMerMemoLogo",ls[i],String.valueOf(i),String.valueOf(attwidth));
        		}
        	}else{
        		ImageView img=(ImageView) view.findViewById(mericos[i]);
        		img.setImageResource(R.drawable.mer_merchantlogo);
        		img.setVisibility(View.VISIBLE);
        		view.findViewById(meriloading[i]).setVisibility(View.GONE);
        	}
        }
        
        // Runs over all eight slots, not just the filled ones, so unfilled slots still keep the
        // same square size.
        for(int i=0;i<mericos.length;i++){
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.findViewById(mericos[i]).getLayoutParams();
			params.width=attwidth;params.height=attwidth;
		}
        
        ImageView more=(ImageView) view.findViewById(R.id.mer_index_more);
        // Both decorative images are loaded scaled to the screen width.
        more.setImageBitmap(BitmapUtil.loadResourceBitmap(parent,parent.nowwidth,R.drawable.mer_indexmore,"width"));
        
	    ImageView yy=(ImageView) view.findViewById(R.id.mer_index_rounder);
	    yy.setImageBitmap(BitmapUtil.loadResourceBitmapSampled(parent,parent.nowwidth,R.drawable.sch_index_rounder,"width"));
        
		// Both image areas open the gallery through intoImageData.
		GestureTouchListener onTouchListener = new GestureTouchListener(this);
		onTouchListener.setClickMethod("intoImageData","w");
		view.findViewById(R.id.lay_merchant_image1).setOnTouchListener(onTouchListener);

		onTouchListener = new GestureTouchListener(this);
		onTouchListener.setClickMethod("intoImageData","w");
		view.findViewById(R.id.lay_merchant_image2).setOnTouchListener(onTouchListener);
	}
	
	/**
	 * Fills a one-product row. Unlike setPdtItemContent, position - 1 is the item index itself, so
	 * position 3 shows item 2. The price is parsed as a float and truncated, so "19.9" shows as
	 * "19元". The image box is made square using the height of the scaled background.
	 */
	public void setPdtQuanContent(View view, int position){
		int curpos=position - 1;
		ImageView hpdtbg=(ImageView) view.findViewById(R.id.mylistitem_userquan_hpdtbg);
		RelativeLayout hpdtimg=(RelativeLayout)view.findViewById(R.id.mylistitem_userquan_hpdtimg);
		
		int imgWidth=parent.nowwidth - parent.dip2px(18);
		Bitmap bg=BitmapUtil.loadResourceBitmapSampled(parent,imgWidth,R.drawable.hc_indexquan_bg,"width");
		
		Map curMap = (Map) parent.childlist.get(curpos);
		if(curMap!=null){
			hpdtbg.setImageBitmap(bg);
			hpdtbg.setVisibility(View.VISIBLE);
			
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hpdtimg.getLayoutParams();
			params.width=bg.getHeight();
			params.height=bg.getHeight();
			
			((TextView) view.findViewById(R.id.hp_userquan_hotprice)).setText(String.valueOf(new Float((String)curMap.get("hpdtPrice")).intValue())+"元");
			
			GestureTouchListener onTouchListener = new GestureTouchListener(this);
			onTouchListener.setClickMethod("lookUserPdtData", String.valueOf(curpos));
			hpdtbg.setOnTouchListener(onTouchListener);
		}
	}
	
	/**
	 * url is a path relative to powerserver; its last segment names the local file. The bitmap,
	 * which may be null, is cached under index+"_merpng", then posted to showlogo on the UI thread
	 * after a 20 ms pause. Failures are swallowed and leave that slot's spinner showing.
	 */
	public void setMerMemoLogo(String url,String shLogoIndex,String attwidth){
		String filename=url.substring(url.lastIndexOf("/")+1);
		try{
			Bitmap mm=parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+""+filename, parent.getString(R.string.powerserver)+url, shLogoIndex+"_merpng",Integer.parseInt(attwidth));
			Thread.currentThread().sleep(20);
			
			parent.runOnUiThread(new DelayedInvokeRunnable(this,"showlogo",Integer.parseInt(shLogoIndex),mm));
		}catch(Exception e){
			
		}
	}
	
	/**
	 * The slot image is found in list child 0, assumed to be the header, while the spinner is
	 * found from the fragment root. A null bitmap falls back to the default logo, so a slot that
	 * reaches here never stays on its spinner. An off-screen header makes the lookup throw, and
	 * the exception is swallowed.
	 */
	public void showlogo(int shLogoIndex,Bitmap a1){
		try{
			ImageView brimg=(ImageView) mylistview.getChildAt(0).findViewById(mericos[shLogoIndex]);
			if(a1!=null){
				brimg.setImageBitmap(a1);
				brimg.setVisibility(View.VISIBLE);
				getView().findViewById(meriloading[shLogoIndex]).setVisibility(View.GONE);
			}else{
				brimg.setImageResource(R.drawable.mer_merchantlogo);
				brimg.setVisibility(View.VISIBLE);
				getView().findViewById(meriloading[shLogoIndex]).setVisibility(View.GONE);
			}
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Turns the two row numbers from the scroll listener into item indices by doubling them, since
	 * each row holds two products: rows 3 and 6 give 6 and 12. It then schedules clearChildData
	 * with them.
	 */
	public void showviewdata(String sPos,String lPos){
		int startnum = Integer.parseInt(sPos)*2;
		int endnum = Integer.parseInt(lPos)*2;
		
		MySynTaskRequestFregment(parent,this,false,null,"clearChildData",String.valueOf(startnum),String.valueOf(endnum),"hpdtId","_hpdt");
	}
	
	/**
	 * Plays a sound, unhooks the coin panel so it fires once, and schedules zhuerclear. It then
	 * runs two animations on the overlay: coins dropping from about the screen height minus 130dp
	 * over 800 ms, and the reward panel rising 100dp over 1300 ms.
	 */
	public void coinsDownAnimation(String method){
		parent.boingAudio(method);
		
		mylistview.getChildAt(0).findViewById(R.id.lay_merchantdetail_coins).setOnTouchListener(null);

		MySynTaskRequestFregment(parent,this,false,null,"zhuerclear","w");
		
		getView().findViewById(R.id.lay_merdetail_coinsmain).setVisibility(View.VISIBLE);
		
		ImageView coins=(ImageView)getView().findViewById(R.id.merdetail_downcoins);
		int cwidth=parent.nowwidth - parent.dip2px(30);
		coins.setImageBitmap(BitmapUtil.loadResourceBitmapSampled(parent,cwidth,R.drawable.skn_coins,"width"));
		
		TranslateAnimation animation =new TranslateAnimation(0, 0, -(parent.nowheight - parent.dip2px(130)), 0);
		animation.setDuration(800);
		
        Animation coinsAnim=AnimationUtils.loadAnimation(parent, R.anim.anim_alpha_up2);
        BitmapUtil.playAnimations(null,coins,coinsAnim,animation);

		coins.setVisibility(View.INVISIBLE);
		
		animation =new TranslateAnimation(0, 0, 0, -(parent.dip2px(100)));
		animation.setDuration(1300);
		
		View curlay=getView().findViewById(R.id.lay_merdetail_coinsin);
		curlay.setVisibility(View.VISIBLE);
		
		// Both values come from parent.dic as text and must parse as floats.
		Float p0=new Float(parent.dic.get("look_adv_coins").toString());
		Float p1=new Float(parent.dic.get("look_adv_percent").toString());
		
		// The reward is coins times percent over 100, truncated: 50 coins at 30 percent gives
		// 15.0, shown as "15金币".
		Float bb=p0*p1/100;
		
		((TextView)getView().findViewById(R.id.lay_merdetail_coinsinnum)).setText(new StringBuilder().append(bb.intValue()).append("金币").toString());
        BitmapUtil.playAnimations(null,curlay,coinsAnim,animation);
        
        curlay.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Reached through MessageBus after zhuerclear; it pauses parent.cmoney, hides the coin overlay
	 * and leaves the screen with a back press.
	 */
	public void goonLookAdv(String method){
		parent.cmoney.pause();
		
		getView().findViewById(R.id.lay_merdetail_coinsmain).setVisibility(View.GONE);
		parent.onBackPressed();
	}
	
	/**
	 * Reports the current ad as viewed. The ad is parent.datalist at the boIndex of the CoinsIndex
	 * stored under "coinsindex" in parent.wangqi. parent.users is replaced by the returned
	 * backUser JSON, the ad's advState is updated from backAdvState, and the index moves to the
	 * next ad before goonLookAdv is requested.
	 */
	public void zhuerclear(String method) {
		try{
			HashMap dics=DataCache.getInstance().getCacheAndClear();
			Map bomap=(Map) parent.datalist.get(((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex);
			dics.put("apId", String.valueOf(bomap.get("apId")));
			
			dics.put("userId", parent.users.get("userId"));

			parent.getSecCode(dics);

			Map remap=(Map) parent.myRequestServerPost(dics,parent.getString(R.string.requesturl)+"/runLookingAdv",null,"0");
			parent.users=(HashMap) JSON.parseObject(remap.get("backUser").toString(), Map.class);
			
			bomap.put("advState", (String)remap.get("backAdvState"));
			
			// advance to the next ad that is still in state "2"
			((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex++;
			// Example: from boIndex 3, if items 4 and 5 have advState "3" and "2", the index stops
			// at 5; if no later item is "2", it ends at datalist.size().
			while(((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex<parent.datalist.size() && !(((Map)parent.datalist.get(((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex)).get("advState").equals("2"))){
				((CoinsIndex)parent.wangqi.get("coinsindex")).boIndex++;
			}
			
			// Asks for goonLookAdv by name only after the index has moved, so the next screen sees
			// the new position.
			MessageBus.getInstance().send(1500, "goonLookAdv", "w");
		}catch(ApiException e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0",e.errorMessage);
		}catch(Exception e){
			MessageBus.getInstance().send(5,"showEasyMessageAlert","0","系统异常");
		}
	}
}
