/*
 * Shows one redeemable product's detail page as a fragment. onActivityCreated parses the
 * collection map, then initListView turns the JSON family list and the image list into row views
 * in pdtview (a header, one row per usable image, then a contact row) and attaches a
 * PdtInfoAdapter. Images are loaded by methods named to MySynTaskRequestFregment, and their
 * results are posted to the UI thread with DelayedInvokeRunnable, which finds the target row by
 * its position in pdtview. Clicks are bound by method name through GestureTouchListener.
 * Collecting posts a request and reports back through MessageBus, while exchanging and the shop
 * link hand fields to the next fragment through parent.myact.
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
import android.widget.ListView;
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

public class MyUserPdtInfo extends  MyFragmentBase   {

	private PdtInfoAdapter swork;
	private ListView mylistview;
	ReflectiveRequestTask  myr = null;
	/**
	 * Row views in display order: index 0 is the header, then one view per usable image, and the
	 * contact row last. Image loads reach their rows by this index, and initMyLayout reads index
	 * 0.
	 */
	List pdtview = new ArrayList();
	
	/**
	 * Keyed by apId; if it contains the current apId, the product counts as already collected.
	 */
	Map colHpdtMap;//收藏的数量，明细
	public String bindCoins;
	public String bindNum;//关联商家数量
	public String shouchang_hpdt;//商品收藏数量
	/**
	 * Position of this product in parent.datalist; doingShouChang parses it to update the stored
	 * collection count.
	 */
	public String listIndex;
	public String lookCoins;
	public String hpdtBgImg; //背景图片，头部图片
	
	public String hpdtId;
	public String hpdtName;
	public String hpdtPrice;
	public String hpdtCoins;
	public String hpdtImgs; //详细图片列表用逗号分隔
	
	public String canPdtNum; //可兑换数量
	public String havePdtNum;//已兑换数量
	public String userPerNum;  //每个用户可兑换数量
	public String showPdtNum; //开放数量
	public String hpdtMemo;//兑换规则
	/**
	 * JSON array of maps. Element 0 supplies the shop details, and every element becomes a contact
	 * entry; an empty array makes initListView throw.
	 */
	public String familyStr;
	public List familylist;
	/**
	 * Only the value "0" enables the action in initMyLayout. Any other value leaves collect
	 * unbound, or hides the exchange button.
	 */
	public String is_collect = "0";//是否可以收藏
	public String is_duihuan = "0"; //是否可以兑换
	public String apId;

	
	
	public String myname = "userpdtinfo";
	@Override
	public String getMyName(){
		return myname;
	}


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Every parent member used below belongs to WangMoney, so attaching to any other activity
    // throws a ClassCastException here.
    parent = (WangMoney) activity;
  }



  @Override 
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.userpdt_info, container, false);
  }
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	 try {
		   // colHpdtMap must be parsed before initListView, since initMyLayout reads it. Any
		   // failure here, such as an empty family list, shows 系统异常 and leaves the list without
		   // an adapter.
		   colHpdtMap = JSON.parseObject(parent.users.get("userColHpdt").toString(), Map.class);
		   initListView("w");
		   TextView duiview= (TextView) getView().findViewById(R.id.touserduihuan);
		   // Runs after initListView, so a failure there skips this too.
		   duiview.setText(parent.users.get("yuCoins"));
	  } catch (Exception e) {
		  MessageBus.getInstance().send(5, "showEasyMessageAlert", "0","系统异常");
	  }
  }
  
  @Override
	public  String showBottomMenu() {
	  return "0";
  }


  public void initMyLayout(){

      //去收藏
	  TextView shouchang = (TextView) getView().findViewById(R.id.userpdt_shoucangpdt);
	  // A shouchang_hpdt of "4" shows 4收藏; shouchang_success later rewrites this with the new
	  // count.
	  shouchang.setText(shouchang_hpdt+"收藏");
      // the listener calls the named method of this fragment with the given arguments
      GestureTouchListener toMerchant = new GestureTouchListener(this);
      toMerchant.setClickMethod("toMerchantDetail","w");
      // initListView adds the header before calling this, so index 0 exists.
      View v = (View)pdtview.get(0);
      v.findViewById(R.id.top_to_mershop).setOnTouchListener(toMerchant);    
      
      if( is_duihuan.equals("0")){
          //去兑换
    	  GestureTouchListener toDuiHuan = new GestureTouchListener(this);
    	  toDuiHuan.setClickMethod("toDuiHuan","w");
    	  getView().findViewById(R.id.userpdt_itemduihuan).setOnTouchListener(toDuiHuan);
      }else{
    	  getView().findViewById(R.id.userpdt_itemduihuan).setVisibility(View.GONE);
      }
      // An already collected product only gets the collected icon, and no collect listener is
      // bound.
      if(colHpdtMap.containsKey(apId)){
         ((ImageView) getView().findViewById(R.id.sworktop_shxiaoshou)).setImageResource(R.drawable.s5);
      }else{
    	  if(is_collect.equals("0")){
    		  GestureTouchListener toShouChang = new GestureTouchListener(this);
    		  toShouChang.setClickMethod("toShouChang","w");
    		  getView().findViewById(R.id.userpdt_shoucang).setOnTouchListener(toShouChang);
    	  }
      }      

  }
  public void doCallPhone(String phone_number){
		 parent.gotoCallPhone(phone_number, 707);
  }  
  public void doCallAddr(String district,String pointxstr,String pointystr,String address){
	  // Both ends are passed as "x,y(label)"; with latitude 1.5, longitude 2.5 and sendaddress "Home"
	  // the origin is "1.5,2.5(Home)".
	  String from = parent.latitude+","+parent.longitude+"("+parent.sendaddress+")";
	  String to = pointxstr+","+pointystr+"("+address+")";
	  parent.openUrl(from, to);
}   
  public void initListView(String smsg){
	  
	  // familylist must hold at least one entry, because get(0) throws on an empty array and
	  // onActivityCreated reports that as 系统异常.
	  familylist =  JSON.parseArray(familyStr, Map.class);
	  parent.familys = (HashMap) familylist.get(0);
	  // Splitting "a.png,,b.png" gives three entries; the empty middle one is skipped below, so
	  // only two image rows are added.
	  String[] img_list = hpdtImgs.split(",");
	  // Clearing first keeps the header at index 0 when the list is rebuilt.
	  pdtview.clear();
	  
	  View goodset = LayoutInflater.from(parent).inflate(R.layout.userpdt_item, null);
	  pdtview.add(goodset);//content view

	  setTopContent(goodset);
	  
	  // The row index passed on is pdtview's size after adding, so skipped entries leave no gaps:
	  // images "a,0,b" get rows 1 and 2.
	  for(int img_index=1;img_index<=img_list.length;img_index++){
		  if( img_list[img_index-1]!=null && img_list[img_index-1].equals("0")==false && img_list[img_index-1].equals("null")==false && img_list[img_index-1].equals("")==false){
		      View goodimg = LayoutInflater.from(parent).inflate(R.layout.pdt_images_group, null);
			  pdtview.add(goodimg);
			  setMiddleContent(goodimg,pdtview.size()-1,img_list[img_index-1]);
		  }
	  }
	  

	  // Every contact row goes into this one container, so all contacts share the last pdtview
	  // row.
	  View familyview = LayoutInflater.from(parent).inflate(R.layout.merchant_show_activity, null);
	  for(int phone_index=0;phone_index<familylist.size();phone_index++){		  
		  View familyrow=LayoutInflater.from(parent).inflate(R.layout.merchant_item_for_shangpin, null);
		  Map familys = (Map) familylist.get(phone_index);			  
		  ((TextView)familyrow.findViewById(R.id.sworkshmgrname2)).setText((String) familys.get("phone"));
		   GestureTouchListener callPhone = new GestureTouchListener(this);
		   // The phone is bound per row, so each row dials its own entry's number.
		   callPhone.setClickMethod("doCallPhone",(String) familys.get("phone"));
		   ((LinearLayout)familyrow.findViewById(R.id.sworkshmgrname3)).setOnTouchListener(callPhone);
		   ((TextView)familyrow.findViewById(R.id.sworkaddress2)).setText((String) familys.get("address"));
		   GestureTouchListener callAddr = new GestureTouchListener(this);
		   callAddr.setClickMethod("doCallAddr",(String) familys.get("district"),(String) familys.get("pointx"),(String) familys.get("pointy"),(String) familys.get("address"));
		   ((LinearLayout)familyrow.findViewById(R.id.sworkaddress)).setOnTouchListener(callAddr);
		   
		  
		  ((LinearLayout)familyview.findViewById(R.id.merchant_show_activity)).addView(familyrow);
	  }

	  pdtview.add(familyview);	  
	  
	  initMyLayout();
	  swork = new PdtInfoAdapter(this);
	  mylistview = (ListView) getView().findViewById(R.id.userpdt_list);
	  mylistview.setAdapter(swork);
	  
  }

  public void setMiddleContent(View goodimg,int current_idx,String ads_images_array){
		 // Cached bitmaps are keyed apId_index_middle_bg, so apId 12 at row 1 gives
		 // "12_1_middle_bg". A hit shows the bitmap at once and hides the progress view; a miss
		 // loads it by method name, with the index passed as a string.
		 if (mmm.containsKey(apId+"_"+current_idx+"_middle_bg") ) {
			 ImageView first = (ImageView) goodimg.findViewById(R.id.ads_info);
			 first.setVisibility(View.VISIBLE); 
		     first.setImageBitmap((Bitmap) mmm.get(apId+"_"+current_idx+"_middle_bg"));
		     goodimg.findViewById(R.id.ads_progress).setVisibility(View.GONE);
		}else{	
		  MySynTaskRequestFregment(parent,this,false,null,"findMiddleImg",String.valueOf(current_idx),ads_images_array);			

		}

	}
	public void findMiddleImg(String current_idx,String imagetxt){
		try{
			int current_pdt_index = Integer.parseInt(current_idx);
			// Only the text after the last slash names the local file: "img/p/a.png" gives
			// "a.png". A path with no slash is used whole, since lastIndexOf returns -1.
			int idx1 = imagetxt.lastIndexOf("/");
			String filename = imagetxt.substring(idx1+1);

			 // Width is the screen width less 36dp; the bitmap is stored under the same key that
			 // setMiddleContent checks.
			 Bitmap bkg = parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename,parent.getString(R.string.powerserver)+imagetxt,apId+"_"+current_idx+"_middle_bg",parent.nowwidth-parent.dip2px(36));
			 // The row is looked up when the load finishes. After onDetach clears pdtview this
			 // throws, the exception is swallowed, and nothing is posted.
			 View itemview = (View)pdtview.get(current_pdt_index);
             if( itemview!=null){
			     Thread.currentThread().sleep(5);
			     parent.runOnUiThread(new DelayedInvokeRunnable(this,"showBIgImage",itemview,bkg));
             }
		} catch (Exception e) {
		}		
	}	
	public void showBIgImage(View itemview,Bitmap bitmap){
		try {
			
			ImageView image = (ImageView) itemview.findViewById(R.id.ads_info);
			// A null bitmap hides the image; in either case the progress view is hidden.
			if( bitmap!=null){
                 image.setImageBitmap(bitmap);
                 image.setVisibility(View.VISIBLE);
			}else{
				image.setVisibility(View.GONE);
			}
			itemview.findViewById(R.id.ads_progress).setVisibility(View.GONE);
		}catch(Exception e){
			
		}
	}

  public void setTopImage(String smsg){
	  // The values "0", "" and "null" mean there is no background image.
	  if( hpdtBgImg!=null && hpdtBgImg.equals("0")==false && hpdtBgImg.equals("")==false && hpdtBgImg.equals("null")==false){	  	
 			 int idx1 = hpdtBgImg.lastIndexOf("/");
 			 String filename = hpdtBgImg.substring(idx1+1);
			  try{
					 // Loaded at full screen width and stored under "top_bg".
					 Bitmap bkg = parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename,parent.getString(R.string.powerserver)+hpdtBgImg,"top_bg",parent.nowwidth );			
					   Thread.currentThread().sleep(10);
				       parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",bkg));				     
						
				}catch(Exception e){
				}
	  }else{
			   // With no image, showFirstImage still runs so that the header's progress view is
			   // hidden.
			   parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",new Object[]{null}));
		  }

  }	
	
  public void showFirstImage(Bitmap bkg){
	    try {
		    View first_item = (View)pdtview.get(0);
		    ImageView first = (ImageView) first_item.findViewById(R.id.sworkbkpic);
		    if(  bkg!=null ) {			
		    	first.setImageBitmap(bkg);
		    	first.setVisibility(View.VISIBLE);
		    }else{
		    	first.setVisibility(View.GONE);
			}
		    first_item.findViewById(R.id.sworktop_progress).setVisibility(View.GONE);
		 }catch(Exception e){
			 }		
	  
  }
  public void findDuenLogo(String smsg){
	  String logo = (String) parent.familys.get("slLogo"); // 0或null都不成,直接返回
	  if(logo==null || logo.equals("0") || logo.equals("") || logo.equals("null") ){
	  }else{
         String filename =  logo.substring(logo.lastIndexOf("/")+1);
          try{
				// The logo is fetched 30dp wide and stored under "sh_duen", which initShDuen
				// checks next time.
				Bitmap bitmap = parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename,parent.getString(R.string.powerserver)+logo,"sh_duen",parent.dip2px(30));			
				   Thread.currentThread().sleep(10);
				   parent.runOnUiThread(new DelayedInvokeRunnable(this,"showDuen",bitmap));
			}catch(Exception e){
			}
	  }
	 
  }
  
  public void initShDuen(View toplayout){
	    if (mmm.containsKey("sh_duen")) {
		    ( (ImageView) toplayout.findViewById(R.id.sworktop_duen)).setImageBitmap((Bitmap) mmm.get("sh_duen"));
	    }else{
             MySynTaskRequestFregment(parent,this,false,null,"findDuenLogo","w");
		}
	  
	  ((TextView)toplayout.findViewById(R.id.sworktop_duen_name)).setText(parent.familys.get("slName").toString());
  }
  public void showDuen(Bitmap bitmap){
	  if(bitmap!=null){
		   try{
	         // The logo target is found through the list's first visible child, not through
	         // pdtview; any exception here is dropped.
	         View shopheader = mylistview.getChildAt(0);
			 ((ImageView)shopheader.findViewById(R.id.sworktop_duen)).setImageBitmap(bitmap);
		   }catch(Exception e){
			   
		   }
	  }
  }

    public void setTopContent(View goodset){
    	

		 // The background load starts before the text is filled in; its result goes to pdtview
		 // index 0, which initListView has already added.
		 MySynTaskRequestFregment(parent,this,false,null,"setTopImage","w");		
	  
		((TextView)goodset.findViewById(R.id.sworktop_pdtname)).setText(hpdtName);
		((TextView)goodset.findViewById(R.id.sworktop_pdtprice)).setText(hpdtPrice);		
		((TextView)goodset.findViewById(R.id.sworktop_needcoins)).setText(hpdtCoins);
		
		((TextView)goodset.findViewById(R.id.sworktop_canpdtnum)).setText(canPdtNum);
		((TextView)goodset.findViewById(R.id.sworktop_showpdtnum)).setText(showPdtNum);
		((TextView)goodset.findViewById(R.id.sworktop_havepdtnum)).setText(havePdtNum);
		
		((TextView)goodset.findViewById(R.id.sworktop_duihuanrule)).setText(hpdtMemo);
        
		//已有店铺管理人，显示店铺管理人. 					

		HashMap familys = (HashMap) familylist.get(0);
	    ((TextView)goodset.findViewById(R.id.sworktop_shMgrname)).setText((String) familys.get("name"));
	    ((TextView)goodset.findViewById(R.id.sworktop_shwxAccount)).setText((String) familys.get("wxAccount"));
	    ((TextView)goodset.findViewById(R.id.sworktop_brXuan)).setText((String) familys.get("brXuan"));
		initShDuen(goodset);		
	}
	

    public void doingShouChang(String smsg){
    	try{
    		HashMap params = DataCache.getInstance().getCache();
    		// The response replaces parent.users, so later reads of userId and yuCoins use it.
    		parent.users = (HashMap) parent.myRequestServerPost(params, parent.getString(R.string.requesturl)+"/user_collect_ap", null, "0");
	      Map onepdt  = (Map) parent.datalist.get(Integer.parseInt(listIndex));
	      // A stored "4" becomes 5, is written back as "5" and is sent to shouchang_success. A
	      // non-numeric value throws and shows 系统异常.
	      int ct = Integer.parseInt(String.valueOf(onepdt.get("shouchang_hpdt"))); 
	      ct++;
	      onepdt.put("shouchang_hpdt", String.valueOf(ct) );
	      MessageBus.getInstance().send(5, "shouchang_success", String.valueOf(ct) );
    		
    	} catch (ApiException e) {
	    	MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",e.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0","系统异常");
			 
		}    	
    }
    public void shouchang_success(String updatect){
	  ((TextView)getView().findViewById(R.id.userpdt_shoucangpdt)).setText(updatect+"收藏");
	  MyToast.getInstance().myshow(parent, "收藏成功", Toast.LENGTH_LONG);
      ((ImageView) getView().findViewById(R.id.sworktop_shxiaoshou)).setImageResource(R.drawable.s5);
  	  // Removing the listener stops a second collect from this page.
  	  getView().findViewById(R.id.userpdt_shoucang).setOnTouchListener(null);    	
    }

    public void toShouChang(String updatestr){
  	  // The cache is cleared and refilled here, then read back by doingShouChang through getCache,
  	  // so this must finish before the request task starts.
  	  Map map = DataCache.getInstance().getCacheAndClear();
  	  map.put("apType", "1");
	  map.put("userId", parent.users.get("userId"));
	  map.put("shId", parent.familys.get("shId"));
	  map.put("apId", apId);
	  parent.getSecCode(map);
	  MySynTaskRequestFregment(parent,this,true,"正在收藏商品","doingShouChang","w");
    }
	
    public void toDuiHuan(String updatestr){
    	// All fields are set on the new fragment before showNextFragment; needCoins starts equal
    	// to hpdtCoins and the exchange count at 1.
    	parent.myact = new MyUserDuiHuan();
    	((MyUserDuiHuan) parent.myact).apId = apId;
    	((MyUserDuiHuan) parent.myact).hpdtName = hpdtName;
    	((MyUserDuiHuan) parent.myact).hpdtCoins = hpdtCoins;
    	((MyUserDuiHuan) parent.myact).needCoins = hpdtCoins;
    	((MyUserDuiHuan) parent.myact).canPdtNum = canPdtNum;
    	((MyUserDuiHuan) parent.myact).duiNum = "1";
    	((MyUserDuiHuan) parent.myact).hpdtType = "1";
    	((MyUserDuiHuan) parent.myact).userPerNum = userPerNum;
    	
    	parent.showNextFragment(getMyName());   
    }

    public void toMerchantDetail(String updatestr){
    	// parent.familys is reset to the first entry so the next page reads this product's shop.
    	parent.familys = (HashMap) familylist.get(0);
    	
    	// With no merchantdetail entry in parent.wangqi, a new MyMerchantDetail is shown.
    	// Otherwise the back stack is popped through the entry named merchantdetail, and that
    	// entry is removed as well.
    	if( parent.wangqi.get("merchantdetail") ==null ){
        	parent.myact = new MyMerchantDetail();
        	((MyMerchantDetail) parent.myact).fromType = "2";
        	((MyMerchantDetail) parent.myact).showBottom = "1";
            parent.showNextFragment(getMyName()); 
    	}else{
    		parent.getSupportFragmentManager().popBackStack("merchantdetail",FragmentManager.POP_BACK_STACK_INCLUSIVE);
    	}    	
    }    
	

  
  @Override
  public void onDetach(){
	  
	  // This drops the row views; image callbacks that arrive later find no row and end in their
	  // catch blocks.
	  pdtview.clear();
	  super.onDetach();
  }
}
