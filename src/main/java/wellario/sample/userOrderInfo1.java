/*
 * Fragment that shows one user order as ListView rows kept in pdtview: a top row with product text
 * and a background image, one row per product image, and a footer with buyer name, address, phone,
 * memo and buttons. Images are loaded through MySynTaskRequestFregment, which calls a method by
 * name; that method posts the bitmap back with runOnUiThread through DelayedInvokeRunnable. For
 * order state "3" a receipt button asks for confirmation, then doingQueRen posts to
 * /updateUserShouHuo, marks the row in parent.datalist as state "6" and sends messages to refresh
 * the order list and leave the page. initListView reads hpdtImgs and h_ordState, so the caller
 * must set them before the view is built.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.mytask.ReflectiveRequestTask;
import wellario.util.ApiException;

public class userOrderInfo1 extends MyFragmentBase{
	public String myname = "userorderinfo1";
	public String h_ordState;
	public String listIndex;
	public String h_ordCode;
	public String hpdtBgImg;
	public String hpdtImgs;
	public String hpdtId;
	public String hpdtName;
	public String hpdtPrice;
	public String hpdtCoins;
	public String hpdtMemo;
	public String v_username;
	public String v_address;
	public String v_phone;
	public String v_memo;
	ReflectiveRequestTask myr = null ;
	private  ListView mylistview;
	private UserOrderInfoAdapter adapter;
	Map colHpdtMap;
	/**
	 * Rows in display order: index 0 is the top row, then the image rows, then the footer last;
	 * the image callbacks find their row by its index here.
	 */
	List pdtview=new ArrayList();	
	/**
	 * Click target of the back button; the string argument is ignored.
	 */
	public void data_back(String value){
		parent.onBackPressed();
	}
	
	@Override
	public void onDetach() {
		// Clearing the rows on detach makes a later pdtview.get in findMiddleImg throw, and that
		// exception is swallowed there.
		pdtview.clear();
		super.onDetach();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is cast to WangMoney, so attaching to any other activity throws
		// ClassCastException.
		parent=(WangMoney)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public String getMyName() {
		return myname;
	}
	@Override
	public String showBottomMenu() {
		return "0";
	}
	
	@Override
	public void hideAlert(String value) {
		super.hideAlert(value);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_pdt_info,
				container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// Any failure while building the list, such as an unset hpdtImgs or h_ordState, is
		// swallowed and the ListView stays without an adapter.
		try{
			initMyLayout();
			initListView("w");
		}catch(Exception e){}
	}
	
	public void initListView(String value){
		// hpdtImgs is a comma-separated list of image paths; e.g. "a.png,0,b.png" gives three
		// entries, "0" is skipped, and two image rows land at pdtview indexes 1 and 2.
		String[] imgfiles=hpdtImgs.split(",");
		pdtview.clear();
		View hlayout=LayoutInflater.from(parent).inflate(R.layout.pdt_info_1,null);
		pdtview.add(hlayout);
		setTopContent(hlayout);	
		// i is 1-based over the entries; each image row passes its own pdtview index on to
		// findMiddleImg, where 0 is the top row.
		for(int i=1;i<=imgfiles.length;i++){
			if(imgfiles[i-1]!=null&&!imgfiles[i-1].equals("0")&&!imgfiles[i-1].equals("null")&&!imgfiles[i-1].equals("")){
				View olayout=LayoutInflater.from(parent).inflate(R.layout.pdt_info_2,null);
				pdtview.add(olayout);
				// pdtview.size()-1 is the index just added, so each callback finds its own row
				// even when earlier entries were skipped.
				setMiddleContent(olayout,pdtview.size()-1,imgfiles[i-1]);
			}
		}
		initMyLayout();
		View flayout=LayoutInflater.from(parent).inflate(R.layout.order_info_1,null);
		((TextView)flayout.findViewById(R.id.tvUname)).setText(v_username);
		((TextView)flayout.findViewById(R.id.tvUaddress)).setText(v_address);
		((TextView)flayout.findViewById(R.id.tvUtel)).setText(v_phone);
		((TextView)flayout.findViewById(R.id.tvUmemo)).setText(v_memo);
		// Only order state "3" shows the receipt button; its click goes through doShouHuo to a
		// confirmation alert.
		if(h_ordState.equals("3")){
			//显示按钮
			flayout.findViewById(R.id.btShouHuo).setVisibility(View.VISIBLE);
			GestureTouchListener tlClick = new GestureTouchListener(this);
			tlClick.setClickMethod("doShouHuo", "w");
			flayout.findViewById(R.id.btShouHuo).setOnTouchListener(tlClick);
		}else{
			flayout.findViewById(R.id.btShouHuo).setVisibility(View.GONE);
		}
		GestureTouchListener tlClick1 = new GestureTouchListener(this);
		tlClick1.setClickMethod("data_back", "w");
		flayout.findViewById(R.id.btBackOrd).setOnTouchListener(tlClick1);
		
		pdtview.add(flayout);

		// The adapter is created only after pdtview holds every row, footer included.
		adapter=new UserOrderInfoAdapter(this);
         //绑定Adapter
        mylistview=(ListView) getView().findViewById(R.id.goods_info_List);
        mylistview.setAdapter(adapter);
	}
	
	/**
	 * Hides the float_add and bottomuser views; it needs getView(), so it works only after
	 * onCreateView has returned a view.
	 */
	public void initMyLayout(){
		getView().findViewById(R.id.float_add).setVisibility(View.GONE);
		getView().findViewById(R.id.bottomuser).setVisibility(View.GONE);
	}
	
	@SuppressWarnings("unchecked")
	public void setTopContent(View layout){
		//设置内容
		// setTopImage runs through this call and hands its bitmap back with runOnUiThread, so it
		// must not touch views directly.
		MySynTaskRequestFregment(parent, this, false, null,"setTopImage", "w");//设置顶部背景图片
		((TextView)layout.findViewById(R.id.tvName)).setText(hpdtName);
		((TextView)layout.findViewById(R.id.tvPrice)).setText(hpdtPrice);
		((TextView)layout.findViewById(R.id.tvCoins)).setText(hpdtCoins);
		((TextView)layout.findViewById(R.id.tvMemo)).setText(hpdtMemo);
		layout.findViewById(R.id.gray_view_one).setVisibility(View.GONE);
		layout.findViewById(R.id.gray_view_two).setVisibility(View.GONE);
	}
	
	/**
	 * Skips the placeholder values null, "0", "" and "null"; the local file name is the part after
	 * the last '/', e.g. "img/p/top.png" becomes "top.png", and the request uses key "top_bg" and
	 * the current screen width.
	 */
	public void setTopImage(String value){
		if(this.hpdtBgImg!=null&&!this.hpdtBgImg.equals("0")&&!this.hpdtBgImg.equals("")&&!this.hpdtBgImg.equals("null")){
			String filename= this.hpdtBgImg.substring(this.hpdtBgImg.lastIndexOf("/")+1);
			 try{
				Bitmap bm=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename, parent.getString(R.string.powerserver)+this.hpdtBgImg, "top_bg",parent.nowwidth);
				// Any download or sleep failure is swallowed, so the top image keeps whatever the
				// layout showed.
				Thread.currentThread().sleep(10);	
		    	parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",bm));
			 }catch(Exception e){}
		}
	}
	
	/**
	 * Queues findMiddleImg with the row's pdtview index as a string and the image path.
	 */
	public void setMiddleContent(View layout,int position,String filename){
		//设置内容
		MySynTaskRequestFregment(parent, this, false, null,"findMiddleImg", String.valueOf(position),filename);//设置中间背景图片
	}
	public void findMiddleImg(String index,String filename){
		try{
			// index is the row's slot in pdtview as passed by setMiddleContent; a non-numeric
			// value throws and is swallowed.
			int i=Integer.parseInt(index);
			String filename2= filename.substring(filename.lastIndexOf("/")+1);
			// Middle images use key "middle_bg" and the screen width less 36dp.
			Bitmap bm=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename2, parent.getString(R.string.powerserver)+filename, "middle_bg",parent.nowwidth-parent.dip2px(36));
			View layout=(View)pdtview.get(i);
			if(layout!=null){
				Thread.currentThread().sleep(5);	
		    	parent.runOnUiThread(new DelayedInvokeRunnable(this,"showBIgImage",layout,bm));
			}
		}catch(Exception e){}
	}
	
	
	/**
	 * Runs on the UI thread; a null bitmap hides the image view, and tvMvUrl is hidden either way.
	 */
	public void showBIgImage(View layout,Bitmap bm){
		try{
			ImageView mvimg=(ImageView)layout.findViewById(R.id.imgMvImg);
			if(bm!=null){
				mvimg.setImageBitmap(bm);
				mvimg.setVisibility(View.VISIBLE);
			}else { mvimg.setVisibility(View.GONE);}
			
			layout.findViewById(R.id.tvMvUrl).setVisibility(View.GONE);
		}catch(Exception e){}
	}
	
	/**
	 * Updates the top row at pdtview index 0; a null bitmap hides first_bg, and tvTips is hidden
	 * either way.
	 */
	public void showFirstImage(Bitmap bm){
		try{
			View layout=(View)pdtview.get(0);
			ImageView firstimg=(ImageView)layout.findViewById(R.id.first_bg);
			if(bm!=null){
				firstimg.setImageBitmap(bm);
				firstimg.setVisibility(View.VISIBLE);
			}else{firstimg.setVisibility(View.GONE);}
			layout.findViewById(R.id.tvTips).setVisibility(View.GONE);
		}catch(Exception e){}
	}
	
	
	
	public void  showOrdContent(String data){
		// The order-list fragment is looked up in parent.wangqi under "userorderlist"; if none is
		// stored the call throws.
		MyUserOrderList orderlist=(MyUserOrderList) parent.wangqi.get("userorderlist");
		orderlist.showOrdContent(data);
	}
	
	public void doCallAddr(String district,String pointx,String pointy,String address){
		// Start and end are both "lat,lng(address)" strings; e.g. pointx "31.2", pointy "121.4"
		// and address "X" give the end "31.2,121.4(X)".
		String startstr=parent.latitude+","+parent.longitude+"("+parent.sendaddress+")";
		String endstr=pointx+","+pointy+"("+address+")";
		parent.openUrl(startstr,endstr);
	}
	
	public void doCallPhone(String tel){
		parent.gotoCallPhone(tel, 707);
	}
	
	public void doShouHuo(String value){
		// The alert names doingShouHuo as the method to run, with this order's code and list index
		// as its arguments.
		showMessageAlert("1", "确认收货","doingShouHuo",this.h_ordCode,this.listIndex);
	}
	
	public void doingShouHuo(String h_ordCode,String listIndex){
		hideAlert("w");
		// The shared DataCache map is taken with getCacheAndClear, filled here and by getSecCode,
		// then read again in doingQueRen with getCache, so these calls must keep this order.
		Map<String,Object> objCache=DataCache.getInstance().getCacheAndClear();
		objCache.put("h_ordCode", h_ordCode);
		parent.getSecCode(objCache);
		MySynTaskRequestFregment(parent,this,true,"正在确认","doingQueRen",listIndex);
	}
	
	public void doingQueRen(String listIndex){
		try{
			HashMap<String,Object> objCache=DataCache.getInstance().getCache();
			// If the post throws, the local row is left unchanged; an ApiException shows the
			// server's message and any other exception a generic alert.
			parent.myRequestServerPost(objCache, parent.getString(R.string.requesturl)+"/updateUserShouHuo", null, "0");
			
			// listIndex is the order's position in parent.datalist; that row's h_ordState becomes
			// "6", then the messages refresh the list and close the page.
			Map mmap=(Map) parent.datalist.get(Integer.parseInt(listIndex));
			
			mmap.put("h_ordState", "6");//确认收货
			parent.datalist.set(Integer.parseInt(listIndex), mmap);
			MessageBus.getInstance().send(5, "showOrdContent", "w");
			MessageBus.getInstance().send(5, "jiaoyisuccess", "w");
		}catch(ApiException e){
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
		}catch(Exception e1){MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");}
	}
	
	public void jiaoyisuccess(String value){
		// Shows a success toast, then leaves the page.
		MyToast.getInstance().myshow(parent, "交易成功", 1);
		parent.onBackPressed();
	}
	
	
	public void initShDuen(View layout){
		// Uses the logo already stored in mmm under "sh_duen", else queues findDuenLogo; the shop
		// name comes from parent.familys and throws if "slName" is missing.
		if(mmm.containsKey("sh_duen")){
			((ImageView)layout.findViewById(R.id.imgSlLogo)).setImageBitmap((Bitmap)mmm.get("sh_duen"));
		}else{
		   MySynTaskRequestFregment(parent, this, false, null,"findDuenLogo", "w");
		}
		((TextView)layout.findViewById(R.id.tvShName)).setText(parent.familys.get("slName").toString());
	}
	
	public void findDuenLogo(String logoUrl){
		// The logo path comes from parent.familys "slLogo", with the same placeholder checks as
		// the other images and a 30dp target size.
		String logoUri=(String) parent.familys.get("slLogo");
		if(logoUri!=null&&!logoUri.equals("0")&&!logoUri.equals("")&&!logoUri.equals("null")){
			String filename=logoUri.substring(logoUri.lastIndexOf("/")+1);
            try{
			  Bitmap bm=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename, parent.getString(R.string.powerserver)+logoUri, "sh_duen",parent.dip2px(30));
			  Thread.currentThread().sleep(10);	
			  parent.runOnUiThread(new DelayedInvokeRunnable(this,"showDuen",bm));
            }catch(Exception e){}
		}
	}
	
	public void showDuen(Bitmap bm){
		if(bm!=null){
			// getChildAt(0) is the first visible ListView child, so the logo reaches the top row
			// only while the list is scrolled to the top; errors are swallowed.
			try{
				((ImageView) mylistview.getChildAt(0).findViewById(R.id.imgSlLogo)).setImageBitmap(bm);
		    }catch(Exception e){}
		}
	}
}
