/*
 * Fragment that shows a coupon order: the coupon image and face value, product text, the
 * merchant's name and contacts, one row per branch, and the merchant logo. onActivityCreated fills
 * it in a fixed order: setQuanInfo, then setAllContent, which parses familyStr into familylist and
 * sets parent.familys, then initMyLayout, then initShDuen, which reads parent.familys. For order
 * state "5" a use-coupon button asks for confirmation, then doingQueRen posts to
 * /updateUserShouHuo, marks the order row in parent.datalist as state "6" and sends messages to
 * refresh the list and leave the page. The logo is loaded through MySynTaskRequestFregment and set
 * on the UI thread through runOnUiThread.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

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
import wellario.util.BitmapUtil;

public class userOrderInfo2 extends MyFragmentBase{
	public String myname = "userorderinfo2";
	public String h_ordState;
	public String listIndex;
	public String h_ordCode;
	public String hpdtImgs;
	public String hpdtId;
	public String hpdtName;
	public String hpdtCoins;
	public String hpdtMemo;
	public String hpdtBgImg;
	public String familyStr;
	public List familylist;
	ReflectiveRequestTask myr = null ;
	Map colHpdtMap;
	List pdtview=new ArrayList();	
	/**
	 * Defaults to "0" so setQuanInfo can still turn it into a number when no price was set.
	 */
	public String hpdtPrice="0";
	
	@Override
	public void onDetach() {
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
		View v=inflater.inflate(R.layout.fragment_pdt_info_quan,
				container, false);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// parent.users must hold "userColHpdt" as JSON text; a missing entry makes toString throw
		// before any content is filled.
		colHpdtMap = JSON.parseObject(parent.users.get("userColHpdt").toString(),Map.class);
        ((TextView)getView().findViewById(R.id.yuCoins)).setText(parent.users.get("yuCoins"));//设置可用数量	
        setQuanInfo();//填充优惠券信息
        setAllContent();//填充相关顶部数据
        initMyLayout();
        // Must follow setAllContent, which sets the parent.familys map read here.
        initShDuen();
	}
	
	public void initMyLayout(){
		getView().findViewById(R.id.bottomuser).setVisibility(View.GONE);
		getView().findViewById(R.id.btTihuo).setVisibility(View.GONE);
		getView().findViewById(R.id.btCancelOrd).setVisibility(View.GONE);
		getView().findViewById(R.id.pdtCoins).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.wangqiIntro).setVisibility(View.GONE);
		// Only order state "5" shows the use-coupon button; its click goes through doUseQuan to a
		// confirmation alert.
		if(h_ordState.equals("5")){
			//显示按钮
			getView().findViewById(R.id.btUseQuan).setVisibility(View.VISIBLE);
			GestureTouchListener tlClick = new GestureTouchListener(this);
			tlClick.setClickMethod("doUseQuan", "w");
			getView().findViewById(R.id.btUseQuan).setOnTouchListener(tlClick);
		}else{
			getView().findViewById(R.id.btUseQuan).setVisibility(View.GONE);
		}
		//绑定返回按钮
		GestureTouchListener tlClick1 = new GestureTouchListener(this);
		tlClick1.setClickMethod("do_quan_back", "w");
		getView().findViewById(R.id.btBackQuan).setOnTouchListener(tlClick1);
		//绑定显示商家详细信息
		GestureTouchListener tlStore = new GestureTouchListener(this);
		tlStore.setClickMethod("toMerchantDetail", "w");
		getView().findViewById(R.id.sh_info).setOnTouchListener(tlStore);
	}
	
	public void do_quan_back(String value){
		parent.onBackPressed();
	}
	
	public void toMerchantDetail(String value){
		// Points parent.familys back at the first merchant entry before the detail page reads it.
		parent.familys=(HashMap<String, String>) familylist.get(0);
		//首先要判断该框架对象是否存在字典中，如果存在字典
		if(parent.wangqi.get("merchantdetail")==null){
			parent.myact=new MyMerchantDetail();
			((MyMerchantDetail) parent.myact).fromType="2";
			((MyMerchantDetail) parent.myact).showBottom="1";
			parent.showNextFragment(this.getMyName());
		}else{
			parent.getSupportFragmentManager().popBackStack("merchantdetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setAllContent(){
		// familyStr is a JSON array of maps; entry 0 supplies the merchant fields and each entry
		// becomes one branch row, so an empty array makes get(0) throw.
		familylist = com.alibaba.fastjson.JSON.parseArray(familyStr,Map.class);
		parent.familys=(HashMap<String, String>) familylist.get(0);
		//设置内容
		((TextView)getView().findViewById(R.id.tvName)).setText(hpdtName);
		((TextView)getView().findViewById(R.id.tvPrice)).setText(hpdtPrice);
		((TextView)getView().findViewById(R.id.tvCoins)).setText(hpdtCoins);
		((TextView)getView().findViewById(R.id.tvMemo)).setText(hpdtMemo);
		
		//给商家信息赋值
		HashMap<String,String> mmap=(HashMap<String, String>) familylist.get(0);
		((TextView)getView().findViewById(R.id.mname)).setText(mmap.get("name"));
		((TextView)getView().findViewById(R.id.tvWxPhone)).setText(mmap.get("wxAccount"));
		((TextView)getView().findViewById(R.id.shTel)).setText(mmap.get("brXuan"));
		
		// Each branch row gets its own phone and address listeners bound to that row's values.
		for(int i=0;i<familylist.size();i++){
			//对分店信息进行遍历
			View flayout=LayoutInflater.from(parent).inflate(R.layout.tel_address_row,null);
			Map mmap2=(Map) familylist.get(i);
			((TextView)flayout.findViewById(R.id.fq_fdtel)).setText((String)mmap2.get("phone"));
			GestureTouchListener tlPhone = new GestureTouchListener(this);
			tlPhone.setClickMethod("doCallPhone", (String)mmap2.get("phone"));
			((LinearLayout)flayout.findViewById(R.id.fq_call_tel)).setOnTouchListener(tlPhone);
			((TextView)flayout.findViewById(R.id.fq_fdaddress)).setText((String)mmap2.get("address"));
			GestureTouchListener tlAddress = new GestureTouchListener(this);
			// doCallAddr receives district, pointx, pointy and address, in that order, as its four
			// string arguments.
			tlAddress.setClickMethod("doCallAddr", (String)mmap2.get("district"),(String)mmap2.get("pointx"),(String)mmap2.get("pointy"),(String)mmap2.get("address"));
			((LinearLayout)flayout.findViewById(R.id.fq_call_address)).setOnTouchListener(tlAddress);
			((LinearLayout)getView().findViewById(R.id.my_fd_Info)).addView(flayout);
			
		}
	}
	
	public void doCallAddr(String district,String pointx,String pointy,String address){
		String startstr=parent.latitude+","+parent.longitude+"("+parent.sendaddress+")";
		// e.g. pointx "31.2", pointy "121.4" and address "X" give the end "31.2,121.4(X)"; the
		// start uses the user's position.
		String endstr=pointx+","+pointy+"("+address+")";
		parent.openUrl(startstr,endstr);
	}
	
	public void doCallPhone(String tel){
		parent.gotoCallPhone(tel, 707);
	}
	
	public void doUseQuan(String value){
		// The alert names doingUseQuan as the method to run, with this order's code and list index
		// as its arguments.
		showMessageAlert("1", "确定使用优惠券","doingUseQuan",this.h_ordCode,this.listIndex);
	}
	
	public void doingUseQuan(String h_ordCode,String listIndex){
		hideAlert("w");
		// The shared DataCache map is taken with getCacheAndClear, filled here and by getSecCode,
		// then read in doingQueRen with getCache, so these calls must keep this order.
		Map<String,Object> objCache=DataCache.getInstance().getCacheAndClear();
		objCache.put("h_ordCode", h_ordCode);
		parent.getSecCode(objCache);
		MySynTaskRequestFregment(parent,this,true,"正在确认","doingQueRen",listIndex);
	}
	
	public void doingQueRen(String listIndex){
		try{
			HashMap<String,Object> objCache=DataCache.getInstance().getCache();
			// If the post throws, the local row is left unchanged and an alert shows the
			// ApiException message or a generic text.
			parent.myRequestServerPost(objCache, parent.getString(R.string.requesturl)+"/updateUserShouHuo", null, "0");
			
			// The row at listIndex in parent.datalist gets h_ordState "6" only after the post
			// returns without throwing.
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
	
	public void  showOrdContent(String data){
		MyUserOrderList orderlist=(MyUserOrderList) parent.wangqi.get("userorderlist");
		orderlist.showOrdContent(data);
	}
	
	public void initShDuen(){
		    // Uses the logo already stored in mmm under "sh_duen", else queues findDuenLogo; the
		    // shop name throws if parent.familys lacks "slName".
		    if(mmm.containsKey("sh_duen")){
				((ImageView)getView().findViewById(R.id.imgSlLogo)).setImageBitmap((Bitmap)mmm.get("sh_duen"));
			}else{
			   MySynTaskRequestFregment(parent, this, false, null,"findDuenLogo", "w");
			}
			((TextView)getView().findViewById(R.id.tvShName)).setText(parent.familys.get("slName").toString());
	}
	
	public void findDuenLogo(String logoUrl){
		// The logo path comes from parent.familys "slLogo"; null, "0", "" and "null" skip loading,
		// and the file name is the part after the last '/'.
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
		// A null bitmap leaves the logo view unchanged; errors are swallowed.
		if(bm!=null){
			try{
				((ImageView) getView().findViewById(R.id.imgSlLogo)).setImageBitmap(bm);
		    }catch(Exception e){}
		}
	}
	
	/**
	 * Scales the ord_info_quan drawable to the screen width less 18dp, sizes the my_gon2 header to
	 * that bitmap, and shows hpdtPrice truncated to an int followed by 元, e.g. "20.5" shows "20元".
	 */
	public void setQuanInfo(){
		ImageView bgimg=(ImageView)getView().findViewById(R.id.ord_info_quan);
		//首先设置头图信息
		RelativeLayout firstLayout=(RelativeLayout)getView().findViewById(R.id.my_gon2);
		// 获取图片资源 
		int newWidth=parent.nowwidth-parent.dip2px(18);
		Bitmap bitmap = BitmapUtil.loadResourceBitmapSampled(parent,newWidth,R.drawable.ord_info_quan,"width");
        bgimg.setImageBitmap(bitmap);
        bgimg.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)firstLayout.getLayoutParams();
        // The header layout takes the bitmap's size.
        params.width = bitmap.getWidth();  
        params.height = bitmap.getHeight(); 
        //对面额赋值
    	((TextView)getView().findViewById(R.id.dedao_coins)).setText(String.valueOf(new Float(hpdtPrice).intValue())+"元");
	}
}
