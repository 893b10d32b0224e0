/*
 * Shows one redeemable product with its price, coin cost, stock counts, memo and merchant
 * contacts, and lets the user collect it or open redemption. onActivityCreated runs the steps in a
 * fixed order: read the user's collected-item map, fill the header, parse the merchant list, wire
 * touch listeners, then load the merchant logo. setAllContent must run before initShDuen, because
 * it sets parent.familys, which initShDuen reads. Collecting runs toShouChang, then doingShouChang
 * through MySynTaskRequestFregment; doingShouChang reports back by sending the method name
 * shouchang_success and the new count on MessageBus. The caller must set fields such as familyStr,
 * apId, hpdtPrice and listIndex before the view is created.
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
import android.widget.Toast;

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

public class MyUserQuanInfo extends MyFragmentBase{
	public String myname="userquaninfo";
	public String showBottomMenu(){ return "0";}
	
	/**
	 * Parsed from familyStr in setAllContent; entry 0 is treated as the merchant and copied into
	 * parent.familys.
	 */
	public List familylist;
	public String familyStr;
	public String hpdtId;
	public String hpdtName;
	
	public String hpdtCoins;
	public String canPdtNum;
	public String showPdtNum;
	public String havePdtNum;
	
	public String hpdtMemo;
	public String hpdtImgs;
	public String hpdtBgImg;
	
	public String apId;
	/**
	 * Parsed with new Float in setQuanInfo, so it must hold a numeric string.
	 */
	public String hpdtPrice="0";
	public String bindCoins;
	
	/**
	 * A value of "0" offers the action; any other value hides redemption or leaves collecting
	 * without a listener.
	 */
	public String is_collect="0";
	public String is_duihuan="0";
	
	public String shouchang_hpdt;
	
	public String bindNum;
	
	/**
	 * Index into parent.datalist whose collect count doingShouChang increments; it must parse as
	 * an int.
	 */
	public String listIndex;
	
	/**
	 * Keyed by apId; holds the products this user has already collected.
	 */
	Map colHpdtMap;
	
	public String userPerNum;  //用户仍可兑换的数量
	public String lookCoins;
	
	@Override
	public String getMyName(){
		return myname;
	}
	ReflectiveRequestTask myr=null;
	List pdtview = new ArrayList();
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// parent.users must hold a JSON object under userColHpdt, or toString or the parse throws.
		colHpdtMap = JSON.parseObject(parent.users.get("userColHpdt").toString(),Map.class);
		((TextView)getView().findViewById(R.id.duihuan_lookCoins)).setText(parent.users.get("yuCoins"));
		setQuanInfo();
		
		setAllContent();
		initMyLayout();
		initShDuen();
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any activity that is not a WangMoney fails this cast with ClassCastException.
        parent = (WangMoney)activity;
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onDetach(){
		pdtview.clear();
		super.onDetach();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		
		
	    return inflater.inflate(R.layout.myuserquaninfo,container,false);
    }
	
	public void initMyLayout(){
		GestureTouchListener clickListener = new GestureTouchListener(this);
		// GestureTouchListener is given a method name on this fragment and the argument string to
		// call it with on click.
		clickListener.setClickMethod("toMerchantDetail","w");
		(getView().findViewById(R.id.shdetail)).setOnTouchListener(clickListener);
		
		
		if(is_duihuan.equals("0")){
			GestureTouchListener tmpListener2 = new GestureTouchListener(this);
			tmpListener2.setClickMethod("toDuiHuan", "w");
			(getView().findViewById(R.id.duihuan_layout)).setOnTouchListener(tmpListener2);
		}
		else{
			(getView().findViewById(R.id.duihuan_layout)).setVisibility(View.GONE);
		}
		
		// An already collected product gets the filled icon and no listener; this check takes
		// priority over is_collect.
		if(colHpdtMap.containsKey(apId)){
			((ImageView)getView().findViewById(R.id.duihuan_shouchang_img)).setImageResource(R.drawable.can_msg_content);
		}else if(is_collect.equals("0")){
			GestureTouchListener tmpListener = new GestureTouchListener(this);
			tmpListener.setClickMethod("toShouChang","w");
			(getView().findViewById(R.id.duihuan_shouchang)).setOnTouchListener(tmpListener);
		}
		
		
	}
	
	public void toShouChang(String flag){
		// doingShouChang takes its request parameters from DataCache.getCache, not from an
		// argument.
		final Map params = DataCache.getInstance().getCacheAndClear();
		params.put("apType", "1");
		params.put("userId", parent.users.get("userId"));
		params.put("shId", parent.familys.get("shId"));
		params.put("apId",apId);
		parent.getSecCode(params);
		
		// Shows a progress message and runs doingShouChang by name.
		MySynTaskRequestFregment(parent,this,true,"正在收藏商品",
				"doingShouChang","w");
	
	}
	
	public void doingShouChang(String flag){
		try{
			HashMap params=DataCache.getInstance().getCache();
			// The server response replaces parent.users as a whole.
			parent.users=(HashMap)parent.myRequestServerPost(params,
					parent.getString(R.string.requesturl)+"/user_collect_ap",null,"0");
			
			Map oneData = (Map)parent.datalist.get(Integer.parseInt(listIndex));
			// For example, a stored count of "4" becomes 5; a missing or non-numeric count throws
			// and ends in the generic system-error alert branch.
			int shouchang_int = Integer.parseInt(String.valueOf( oneData.get("shouchang_hpdt"))) + 1; 
			oneData.put("shouchang_hpdt", String.valueOf(shouchang_int));
			
			// The view is updated through MessageBus, not here, by naming shouchang_success with
			// the new count.
			MessageBus.getInstance().send(5, "shouchang_success", String.valueOf(shouchang_int));
			
		}catch(ApiException e1){
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e1.errorMessage );
		}catch(Exception e){
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常" );
		}
	}
	
	public void shouchang_success(String flag){
		((TextView)getView().findViewById(R.id.duihuan_shouchang_num)).setText(flag+"收藏");
		MyToast.getInstance().myshow(parent,"收藏成功",Toast.LENGTH_LONG);
		
		((ImageView)getView().findViewById(R.id.duihuan_shouchang_img)).setImageResource(R.drawable.can_msg_content);
		(getView().findViewById(R.id.duihuan_shouchang)).setOnTouchListener(null);
	}
	
	
	/**
	 * Sizes the logo to the screen width and shows the price truncated to whole yuan, e.g. "12.8"
	 * shows 12元.
	 */
	public void setQuanInfo(){
		
		ImageView logoView = (ImageView)getView().findViewById(R.id.id_slogo);

		RelativeLayout logoViewBg = (RelativeLayout)getView().findViewById(R.id.id_slogoBg);
		
		Bitmap bButtonTmp;
		
		
		int userPhoneWidth;
		// Target width is the screen minus 18dp, e.g. 1080px at density 3 gives 1080 - 54 =
		// 1026px.
		userPhoneWidth = parent.nowwidth-parent.dip2px(18); 
		bButtonTmp = BitmapUtil.loadResourceBitmapSampled(parent,userPhoneWidth,R.drawable.xiankou_new, "width");
		logoView.setImageBitmap(bButtonTmp);
		logoView.setVisibility(ImageView.VISIBLE);
		
		
		ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams)logoViewBg.getLayoutParams();
		
		// The logo background is made square, using the bitmap height for both sides.
		para.width = bButtonTmp.getHeight(); 
		para.height = bButtonTmp.getHeight();	
		
		((TextView)getView().findViewById(R.id.id_tquanPrice)).setText(
						String.valueOf((new Float(hpdtPrice)).intValue())+"元");
		
		((TextView)getView().findViewById(R.id.duihuan_shouchang_num)).setText(shouchang_hpdt+"收藏");
		
	}
	
	public void setAllContent(){
		// An empty list makes get(0) throw IndexOutOfBoundsException.
		familylist = JSON.parseArray(familyStr, Map.class);
		parent.familys = (HashMap)familylist.get(0);
		((TextView)getView().findViewById(R.id.duihuan_hapdtname)).setText(hpdtName);
		((TextView)getView().findViewById(R.id.duihuan_quan_price)).setText(hpdtPrice);
		((TextView)getView().findViewById(R.id.duihuan_needCoins)).setText(hpdtCoins);
		((TextView)getView().findViewById(R.id.duihuan_canPdtNum)).setText(canPdtNum);
		((TextView)getView().findViewById(R.id.duihuan_showPdtNum)).setText(showPdtNum);
		((TextView)getView().findViewById(R.id.duihuan_havePdtNum)).setText(havePdtNum);
		((TextView)getView().findViewById(R.id.duihuan_memo)).setText(hpdtMemo);
		
			HashMap tmpFamily = (HashMap)familylist.get(0);
			((TextView)getView().findViewById(R.id.duihuan_sh_fuzeren)).setText((String)tmpFamily.get("name"));
			((TextView)getView().findViewById(R.id.duihuan_sh_wxacc)).setText((String)tmpFamily.get("wxAccount"));
			((TextView)getView().findViewById(R.id.duihuan_sh_maddr)).setText((String)tmpFamily.get("brXuan"));
		
		// Adds one row per merchant entry, each with its own phone and address click handlers.
		for(int k=0;k<familylist.size();k++){
			View shphonedetail = LayoutInflater.from(parent).inflate(R.layout.myaddr_shphone,null);
			Map tmp = (Map)familylist.get(k);
			((TextView)shphonedetail.findViewById(R.id.mysh_phoh)).setText((String)tmp.get("phone"));
			GestureTouchListener clickListener = new GestureTouchListener(this);
			clickListener.setClickMethod("doCallPhone", (String)tmp.get("phone"));
			((LinearLayout)shphonedetail.findViewById(R.id.mysh_phone)).setOnTouchListener(clickListener);
			
			((TextView)shphonedetail.findViewById(R.id.mysh_addrh)).setText((String)tmp.get("address"));
			clickListener = new GestureTouchListener(this);
			// Arguments are passed to doCallAddr in the order district, pointx, pointy, address.
			clickListener.setClickMethod("doCallAddr", (String)tmp.get("district"),(String)tmp.get("pointx")
					,(String)tmp.get("pointy"),(String)tmp.get("address"));
			((LinearLayout)shphonedetail.findViewById(R.id.mysh_addr)).setOnTouchListener(clickListener);
			
			((LinearLayout)getView().findViewById(R.id.duihuan_famphone)).addView(shphonedetail);
		}
	}
	
	public void doCallPhone(String phoneNum){
		// 707 is the request code given to gotoCallPhone.
		parent.gotoCallPhone(phoneNum, 707);
	}
	
	public void toDuiHuan(String flag){
		// The redemption fragment starts with a quantity of 1, with needCoins equal to the unit
		// coin cost.
		parent.myact = new MyUserDuiHuan();
		((MyUserDuiHuan)parent.myact).apId = apId;
		((MyUserDuiHuan)parent.myact).hpdtName=hpdtName;
		((MyUserDuiHuan)parent.myact).hpdtCoins=hpdtCoins;
		((MyUserDuiHuan)parent.myact).needCoins=hpdtCoins;
		((MyUserDuiHuan)parent.myact).canPdtNum = canPdtNum;
		((MyUserDuiHuan)parent.myact).duiNum = "1";
		((MyUserDuiHuan)parent.myact).hpdtType="2";
		((MyUserDuiHuan)parent.myact).userPerNum = userPerNum;
		
		parent.showNextFragment(this.getMyName());
	}
	
	public void toMerchantDetail(String flag){
		parent.familys = (HashMap)familylist.get(0);
		// If a merchant detail entry is already recorded, the back stack is popped down through
		// it, named entry included, rather than adding a second one.
		if(parent.wangqi.get("merchantdetail")==null){
			parent.myact = new MyMerchantDetail();  ///显示商户详情
			((MyMerchantDetail)parent.myact).fromType="2";
			((MyMerchantDetail)parent.myact).showBottom="1";
			parent.showNextFragment(this.getMyName());
		}else{
			parent.getSupportFragmentManager().popBackStack("merchantdetail",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	public void doCallAddr(String district,String pointx,String pointy,String address){
		
		// Both points use the form "x,y(label)"; the start uses the device position and the send
		// address.
		String startpoint = parent.latitude +","+parent.longitude+"("+parent.sendaddress+")";
		String endpoint = pointx+","+pointy+"("+address+")";
		parent.openUrl(startpoint,endpoint);
	}
	
	public void initShDuen(){
		// mmm caches the logo bitmap under sh_duen; when it is missing, findDuenLogo runs without
		// a progress message.
		if(mmm.containsKey("sh_duen")){
			((ImageView)getView().findViewById(R.id.shyjduen)).setImageBitmap((Bitmap)mmm.get("sh_duen"));
		}else{
			MySynTaskRequestFregment(parent,this,false,
					null,"findDuenLogo","w");
		}
		((TextView)getView().findViewById(R.id.shyjdname)).setText(parent.familys.get("slName").toString());
	}
	
	//查找专有名词
	public void findDuenLogo(String flag){
		String slLogo = (String)parent.familys.get("slLogo");
		// null, "0", "" and "null" all mean no logo, so the default image stays.
		if(slLogo==null || slLogo.equals("0") || slLogo.equals("") || slLogo.equals("null")) return ;
		
		// Keeps the text after the last slash, e.g. "a/b/logo.png" gives "logo.png"; with no slash
		// the whole string is kept.
		String fimgName = slLogo.substring(slLogo.lastIndexOf("/")+1);
		try{
			// The call receives the local png path, the remote URL built from powerserver, the
			// cache key sh_duen and a 30dp size.
			Bitmap bm=parent.CheckAndDownloadDiskImage(this.mmm,
					parent.filepath_png+fimgName,parent.getString(R.string.powerserver)+slLogo
						,		"sh_duen",parent.dip2px(30));
			
			Thread.sleep(10);
			// The bitmap is shown through showDuen on the UI thread; any exception in this method
			// is ignored.
			parent.runOnUiThread(new DelayedInvokeRunnable(this,"showDuen",bm));
		}catch(Exception e){}	
	}
	
	public void showDuen(Bitmap bm){
		 // getView can be null once the fragment is detached; the resulting exception is caught
		 // and ignored.
		 try{
			   if(bm!=null) 
				  ((ImageView)getView().findViewById(R.id.shyjduen)).setImageBitmap(bm);
		   	}catch(Exception e){
		   }
	}
	
}
