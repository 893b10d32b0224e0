/*
 * Shows server-fetched ads one at a time inside the host activity's ViewFlipper, after first
 * checking whether the user's daily coin cap is already reached. onActivityCreated builds a splash
 * page and the ad page, wires a category tree, and starts background requests by method name.
 * Those methods load the list into parent.datalist and then trigger initMyLayout through
 * MessageBus, or post bitmaps back with runOnUiThread. The ad on screen is always parent.datalist
 * at boIndex, and its rows live in huaview: the top view first, one row per image, and the contact
 * view last. Collecting an ad, calling, opening a route and following a link are all taps bound by
 * name to methods of this class.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.tree.AddressTreeAdapter;
import wellario.tree.TreeItemClickListener;
import wellario.tree.TreeNode;
import wellario.util.ApiException;
import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myelement.RandomOrderComparator;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.mytask.ReflectiveRequestTask;

public class CoinsIndex extends MyFragmentBase{
    /**
     * Static, so the page counter outlives this fragment and is shared by every instance; only
     * getNextDownAdvList advances it, and nothing here resets it.
     */
    public static int page=0;
	private View clstree;

	/**
	 * Parsed from the user's userColAdv entry; its keys are the apId values of ads already
	 * collected, and initMyLayout checks them to decide whether the collect button is live.
	 */
	Map colAdvMap;
	private View gaoview;

	
	private ListView mylistview;
	View myview;
	
	private CoinsHuaAdapter huaAdapter;

	public String myname="coinsindex";


	/**
	 * Position of the current ad in parent.datalist. Every load that returns rows resets it to 0.
	 * In onActivityCreated, a value at or past the list size means the list is used up and the
	 * next page is fetched.
	 */
	public int boIndex=0;
	/**
	 * Sent as pageNum, value 50, with every list request.
	 */
	private int bo_adv_per_num=50;
	/**
	 * Set only when the first load is started. A non-null value on a later onActivityCreated means
	 * this instance already loaded a list, so it reuses parent.datalist instead of reloading.
	 */
	ReflectiveRequestTask loadTask=null;

	
	/**
	 * Rows of the ad list in display order: huaxiangtop at 0, one hua_one per usable image,
	 * huaxiangbottom last. findMiddleImg and showFirstImage find their target views by these
	 * indices.
	 */
	List huaview=new ArrayList();
	
	List familylist=null;
	
	String selclsName;
	
	AddressTreeAdapter clstreeadp=null;
	
	/**
	 * Category id picked in the tree; it is "0" until the user selects one, and it is the root
	 * used to prepare the tree and to collect child ids.
	 */
	String selclsId="0";
	
	/**
	 * Filled by clsTreeOk with the ids under the chosen category, which are then joined into the
	 * advCls filter.
	 */
	public List idlist=new ArrayList();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Parsed before the try, so a missing userColAdv entry throws out of this method instead
		// of being swallowed below.
		colAdvMap=JSON.parseObject(parent.users.get("userColAdv").toString(), Map.class);
    	 
		try{
			
		// When today's cap is reached the page shows an alert and sends no_adv_data, which pops
		// back; nothing else is built.
		if(checkLookOver()){
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "亲你今天赚的广告币已达上限，请明天继续努力");
			//用系统的方式返回
			MessageBus.getInstance().send(50, "no_adv_data", "w");
			return;
		}
		
		// initGaoXiaoAdv must run first, because it inflates myview, and initclsstree attaches the
		// category touch listener to that view.
		initGaoXiaoAdv();
		
		init_DG_childen_edit_data(parent.clstreelist,selclsId);
		
		initclsstree();
		
		 // Loads the splash image in the background without a progress dialog; the list request
		 // below is started right after it.
		 MySynTaskRequestFregment(parent,this,false,null,
				 "setGaoXiaoPng", "w");
		 
		 if(loadTask==null){
		 loadTask=MySynTaskRequestFregment(parent,this,true,"正在加载广告",
				 "getInitDownAdvList","w");
		 
		 }
		 else{
	 // Reaching the end of the current list fetches the next page; otherwise the cached list is
	 // redrawn at the saved boIndex.
	 if(boIndex>=parent.datalist.size()){
		 MySynTaskRequestFregment(parent,this,true,"正在加载广告",
				 "getNextDownAdvList","w");
		 }
		 else{
			 initMyLayout("w"); 
		 }
		 }
	}catch(Exception e){
		
	}

}

	/**
	 * Applies the tree selection: gathers the ids under selclsId through the parent, hides the
	 * tree and reloads the list filtered by them. For example, ids ["3","7","9"] become "3,7,9",
	 * and an empty list sends "".
	 */
	public void clsTreeOk(String nli) {
		 idlist.clear();
 		 parent.get_DG_childid1(parent.clstreelist, selclsId, idlist);
 		 hideClsTreeView(nli);
 		 String ids="";
 		for(int i=0;i<idlist.size();i++){
 			if(i<=0){
 				ids=(String) idlist.get(i);
         }
 			else{
 				ids=ids+","+ (String)idlist.get(i);
 			}
 		}
          
 		MySynTaskRequestFregment(parent,this,true,"正在查找广告",
 					 "getFlushDownAdvList",ids);
	}
	/**
	 * Builds origin and destination in the form "lat,lng(address)": the user's position from the
	 * parent, and the family's pointx, pointy and address. Both are then handed to parent.openUrl.
	 */
	public void doCallAddr(String ditan,String x,String y,String addit) {
			String da=parent.latitude+","+parent.longitude+"("+parent.sendaddress+")";
		    String da1=x+","+y+"("+addit+")";
		    parent.openUrl(da, da1);
	
	}
	
    public void doCallPhone(String phonestr) {
		parent.gotoCallPhone(phonestr,707);
	}

	public void do_adv_collect(String ids){
		 
		 // Parameters travel through the shared DataCache: this map is filled here and
		 // doingCollectap reads it back with getCache, so the collect request must follow this
		 // call.
		 HashMap params=DataCache.getInstance().getCacheAndClear();
			params.put("apType", "2");
			params.put("userId", parent.users.get("userId"));
			// shId comes from parent.familys, which initListView sets to the first family of the
			// current ad.
			params.put("shId",parent.familys.get("shId"));
			params.put("apId",((Map)parent.datalist.get(boIndex)).get("apId"));
			parent.getSecCode(params);
             MySynTaskRequestFregment(parent,this,true,"正在收藏广告",
						"doingCollectap", "w"); 
	}
	/**
	 * Opens the MyIdear page through the parent, passing "appindex" to showNextFragment.
	 */
	public void do_ask_adv(String params){
		parent.myact= new MyIdear();
		parent.showNextFragment("appindex");
	}
	
	/**
	 * Posts the collect request and stores the reply as parent.users. It then raises the current
	 * ad's shouchang_adv by one and sends shouchang_success with the new count, so "12" becomes
	 * "13". An ApiException shows its message; any other failure shows an empty alert.
	 */
	public void doingCollectap(String ids){
		
		try{
			HashMap<String, String> params=DataCache.getInstance().getCache();

		 parent.users= (HashMap) parent.myRequestServerPost(params,parent.getString(R.string.requesturl)+"/user_collect_ap",null, "0");
		
		
			 Map advmap=(Map)parent.datalist.get(boIndex);
			 int shouchang_per=Integer.parseInt(String.valueOf(advmap.get("shouchang_adv")));
		   
			 shouchang_per=shouchang_per+1;
			 advmap.put("shouchang_adv",String.valueOf(shouchang_per));
			 
			 MessageBus.getInstance().send(5, "shouchang_success", String.valueOf(shouchang_per));

			 }
			 catch(ApiException e){
					   MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
				     
				       }
			 catch(Exception e){
					
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "");
		 }
	}
	/**
	 * Loads one middle image for the row whose huaview position is given as text in indx. The
	 * image is cached under its URL file name and scaled to the screen width less 36dp, then
	 * showBIgImage is posted for that row. Any exception, such as a non-numeric indx, ends the
	 * method silently.
	 */
	public void findMiddleImg(String indx,String urlUrl){
		try{
			//不是数字就出错
			int ikk = Integer.parseInt(indx);
			
			String filepath=parent.filepath_png;
			// The file name is the last path segment, e.g. "/up/a/b.jpg" gives "b.jpg", so two
			// URLs ending in the same name map to one local file.
			String fileName=urlUrl.substring(urlUrl.lastIndexOf("/")+1);
			String localpath=filepath+fileName;
			Bitmap bt=parent.CheckAndDownloadDiskImage(mmm,localpath, parent.getString(R.string.powerserver)+urlUrl, null, parent.nowwidth-parent.dip2px(36));
		   View ownview=(View) huaview.get(Integer.parseInt(indx));
		   if(ownview!=null){
			Thread.currentThread().sleep(5); 
			parent.runOnUiThread(new DelayedInvokeRunnable(this,"showBIgImage",ownview,bt));
			 }
			
		}catch(Exception e){
			
		}
	}
	/**
	 * Loads the fixed splash image at full screen width and posts showGaoPng with it.
	 */
	public void setGaoXiaoPng(String params){
		String imgUrl="/app_uploadfile/index/xiao.jpg";
		String fileName=imgUrl.substring(imgUrl.lastIndexOf("/")+1);
		try{
			String localpath=parent.filepath_png+fileName;
			Bitmap bt=parent.CheckAndDownloadDiskImage(mmm,localpath, parent.getString(R.string.powerserver)+imgUrl,"xiao", parent.nowwidth);
		Thread.currentThread().sleep(10);
		parent.runOnUiThread(new DelayedInvokeRunnable(this,"showGaoPng",bt));
		}
		catch(Exception e){
		}
	}
	public void setTopImage(String params){
		// Background image of the current ad; null, "0", "" and "null" all mean there is none.
		String bg_url=(String) ((Map)parent.datalist.get(boIndex)).get("advBgImg");
		if(bg_url!=null&&!bg_url.equals("0")&&!bg_url.equals("")&&!bg_url.equals("null")){
		String filepath=parent.filepath_png;
		String fileName=bg_url.substring(bg_url.lastIndexOf("/")+1);
		String localpath=filepath+fileName;
		try{    
			Bitmap bt=parent.CheckAndDownloadDiskImage(mmm,localpath, parent.getString(R.string.powerserver)+bg_url,"top_bg", parent.nowwidth);
		Thread.currentThread().sleep(10);	
		parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",bt));
		}
		catch(Exception e){
		}
		}
		else{
		// Wrapping null in a one-element array makes showFirstImage receive a single null
		// argument, which hides the top row.
		parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",new Object[]{null}));
		}
	}
	public void getAdvLink(String nil){
		parent.redirectUrl(nil);
	}
	
	
	
	/**
	 * Reloads the list filtered by the comma-joined category ids in classid. Unlike the initial
	 * and next-page loads, it keeps the server order, and when nothing is found it only alerts and
	 * stays on the page.
	 */
	public void getFlushDownAdvList(String classid){
		 try{
			 HashMap<String, String> params=DataCache.getInstance().getCacheAndClear();
				params.put("pageNum",String.valueOf(bo_adv_per_num));
				params.put("areaCode", parent.AppAreaCode);
				params.put("advCls", classid);
				parent.getSecCode(params);
		
					
                 clearListMemory();
			 // The initial-list endpoint is reused here, with advCls as the only extra filter.
			 List mylistp = (List) parent.myRequestServerPost(params,parent.getString(R.string.requesturl)+"/findInitAdvDownList",null, "2");
			 parent.datalist=parent.getMyRealDistanceAdvList(mylistp);
		    
			 if(parent.datalist.size()>0){
			 boIndex=0;
			 MessageBus.getInstance().send(5, "initMyLayout", "w");
			 }
			 else{
				 MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "未找到广告数据");
			       
			 }
		 }
		 catch(ApiException e){
		   MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
	     
	       }
		 catch(Exception e){
			 MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		 }
	 }
	/**
	 * 获得第一批数据
	 */
	public void getInitDownAdvList(String params){
		 try{
			 HashMap<String, String> params1=DataCache.getInstance().getCacheAndClear();
				params1.put("pageNum", String.valueOf(bo_adv_per_num));
				params1.put("areaCode", parent.AppAreaCode);
				parent.getSecCode(params1);
		
				 // Clears list and image memory before replacing parent.datalist. An empty result
				 // alerts and sends no_adv_data, which leaves the page.
				 clearListMemory();
                 clearImgMemory();
			 List mylistp = (List) parent.myRequestServerPost(params1,parent.getString(R.string.requesturl)+"/findInitAdvDownList",null, "2");
			 parent.datalist=parent.getMyRealDistanceAdvList(mylistp);
		      //调整顺序
			 String advdataOrderFields="apId";
			    RandomOrderComparator comparator=  new RandomOrderComparator(advdataOrderFields);

		     // Reorders the fetched ads with RandomOrderComparator keyed on apId before boIndex is
		     // reset to the first.
		     Collections.sort(parent.datalist, comparator);
		     
		    
			 if(parent.datalist.size()>0){
			 boIndex=0;
			 MessageBus.getInstance().send(5, "initMyLayout", "w");

			 }
			 else{
				 MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "未找到广告数据"); 
				 MessageBus.getInstance().send(50, "no_adv_data", "w");

			 }
				
		 }
		 catch(ApiException e){
		   MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
	     
	       }
		 catch(Exception e){
			 MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		 }
	 }
	
	@Override
	public String getMyName() {
		return this.myname;
	}
	public void getNextDownAdvList(String params){
		 try{
			 HashMap<String, String> params1=DataCache.getInstance().getCacheAndClear();
             params1.put("areaCode", parent.AppAreaCode);
             params1.put("pageNum", String.valueOf(bo_adv_per_num));
             // page is advanced before the request, so the first call asks for page 1, and a
             // failed call still moves the following one on by a page.
             page++;
			 params1.put("page", String.valueOf(page));
			 parent.getSecCode(params1);
			
			 clearListMemory();
             clearImgMemory();
			 List mylistp = (List) parent.myRequestServerPost(params1,parent.getString(R.string.requesturl)+"/findNextAdvDownList",null, "2");
			 parent.datalist=parent.getMyRealDistanceAdvList(mylistp);
			 RandomOrderComparator comparator=  new RandomOrderComparator("apId");

		     Collections.sort(parent.datalist, comparator);

			 if(parent.datalist.size()>0){
			 boIndex=0;
			 MessageBus.getInstance().send(5, "initMyLayout", "w");
			 }
			 else{
				 MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "未找到广告数据");
				 MessageBus.getInstance().send(50, "no_adv_data", "w");

			 }
		 }
		 catch(ApiException e){
		   MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
	     
	       }
		 catch(Exception e){
			 MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		 }
	 }
	

	public void hideClsTreeView(String nullli) {
		Alerts.getInstance().hideTreeView();
	}

	/**
	 * Builds the category tree popup. Tree taps go to selectTreeItem, the adapter reports through
	 * setclsname, OK runs clsTreeOk and Cancel hides the popup. The tree appears only when the
	 * adv_cls area of myview is tapped, which calls showClsTree.
	 */
	public void initclsstree() {
		clstree=LayoutInflater.from(parent).inflate(R.layout.addresstree, null);
		clstreeadp=new AddressTreeAdapter(parent,this,parent.dip2px(25),parent.dip2px(13),parent.clstreelist);
		clstreeadp.setMethod("setclsname");
		ListView mytree=(ListView) clstree.findViewById(R.id.lvwTree);
		mytree.setAdapter(clstreeadp);
		 TreeItemClickListener mll=new TreeItemClickListener(this,parent.clstreelist,clstreeadp);
         mll.setMethod("selectTreeItem");
		mytree.setOnItemClickListener(mll);
		//alertTreeOkBtn
		//变灰
		ImageTouchListener mball=new ImageTouchListener(this,btnjiao);
		mball.setMethod("clsTreeOk", "w");
	    clstree.findViewById(R.id.alertTreeOkBtn).setOnTouchListener(mball) ;
	    
	  //变灰
		ImageTouchListener mball2=new ImageTouchListener(this,btnjiao);
		mball2.setMethod("hideClsTreeView", "w");
	    clstree.findViewById(R.id.alertTreeCnlBtn).setOnTouchListener(mball2) ;
	    
		GestureTouchListener adtl=new GestureTouchListener(this);
		adtl.setClickMethod("showClsTree","w");
	    ((RelativeLayout) myview.findViewById(R.id.adv_cls)).setOnTouchListener(adtl) ;   
	}
	/**
	 * Adds the splash view and then the ad view to the flipper, so the splash comes first and the
	 * list second; startzhuan flips from one to the other.
	 */
	public void initGaoXiaoAdv(){
		  parent.vf=(ViewFlipper) getView().findViewById(R.id.address_list);		     
		  gaoview=LayoutInflater.from(parent).inflate(R.layout.gao_xiao, null);
		  myview=LayoutInflater.from(parent).inflate(R.layout.my_adv_list, null);
		  
		  parent.vf.addView(gaoview);
		  parent.vf.addView(myview);
		  
		  // nextInt(127) gives 0 to 126. Only the 8 values 70 to 77 keep the splash visible, about
		  // 6% of opens; otherwise the list shows at once.
		  int nn=new Random().nextInt(127);
		  if(nn>=70&&nn<=77){
		  
		  }
		  else{
		  parent.vf.showNext();
		  }

		  }
	/**
	 * Rebuilds huaview for the current ad and attaches a fresh adapter to the list. Image loads
	 * start while the rows are being created, and each load later finds its view by index in
	 * huaview.
	 */
	public void initListView(String imgurls){
		 Map advap=(Map) parent.datalist.get(boIndex);
		
		familylist=JSON.parseArray(advap.get("familys").toString(), Map.class);
		
		// Assumes familys holds at least one entry; the first is kept as parent.familys for
		// do_adv_collect.
		parent.familys=(HashMap) familylist.get(0);
		
		String []bigImg=((String)advap.get("advImgs")).split(",");
		 huaview.clear();
		 
		 View topview=LayoutInflater.from(parent).inflate(R.layout.huaxiangtop, null);
		 huaview.add(topview);
		 
		 setTopContent(topview,advap);
		
			 // Skipped entries leave no gap, because each row gets huaview.size()-1 after it is
			 // added. For advImgs "a.jpg,0,b.jpg", the rows get indices 1 and 2.
			 for(int i=1;i<=bigImg.length;i++){
				 if(bigImg[i-1]!=null&&!bigImg[i-1].equals("0")&&!bigImg[i-1].equals("null")&&!bigImg[i-1].equals("")){
				 View huaone=LayoutInflater.from(parent).inflate(R.layout.hua_one, null);
				 huaview.add(huaone);
				 setMiddleContent(huaone,huaview.size()-1,bigImg[i-1]);
				 }
			 }
			 
			 View bottomview=LayoutInflater.from(parent).inflate(R.layout.huaxiangbottom, null);
			 // One contact row per family. Each row binds its phone tap to doCallPhone and its
			 // address tap to doCallAddr, using that family's district, coordinates and address.
			 for(int j=0;j<familylist.size();j++){
				 View tmp=LayoutInflater.from(parent).inflate(R.layout.ap_one_family, null);
				 Map familymap=(Map) familylist.get(j);
				 TextView tel=(TextView) tmp.findViewById(R.id.familytel);
				 tel.setText((String)familymap.get("phone"));
				 GestureTouchListener tellocl = new GestureTouchListener(this);
				 tellocl.setClickMethod("doCallPhone", (String)familymap.get("phone"));
				 ((LinearLayout) tmp.findViewById(R.id.mytel)).setOnTouchListener(tellocl);
				 
				 TextView addr= (TextView) tmp.findViewById(R.id.familyaddr);
				 addr.setText((String)familymap.get("address"));
				 GestureTouchListener addrlocl = new GestureTouchListener(this);
				 addrlocl.setClickMethod("doCallAddr", (String)familymap.get("district"),(String)familymap.get("pointx"),(String)familymap.get("pointy"),(String)familymap.get("address"));
				 ((LinearLayout) tmp.findViewById(R.id.myaddr)).setOnTouchListener(addrlocl);
				 
				 LinearLayout plright=(LinearLayout) bottomview.findViewById(R.id.mycontact_family);
				 plright.addView(tmp);
			 }

				 huaview.add(bottomview);
				 
			 huaAdapter =new CoinsHuaAdapter(this);

			 mylistview=(ListView) myview.findViewById(R.id.advhualist);
			 mylistview.setAdapter(huaAdapter);

	}
	
	
	/**
	 * Draws the current ad's header. The collect button is wired only when the ad's apId is not in
	 * colAdvMap; otherwise its icons show as already collected. The list rows are rebuilt
	 * afterwards.
	 */
	public void initMyLayout(String nil){
		String con=(String) ((Map)parent.datalist.get(boIndex)).get("apId");
		if(!colAdvMap.containsKey(con)){
		GestureTouchListener sxactl = new GestureTouchListener(this);
		 sxactl.setClickMethod("do_adv_collect", "w");
		 myview.findViewById(R.id.shouchang_adv).setOnTouchListener(sxactl);
		}
		else{
		((ImageView) myview.findViewById(R.id.imageView5)).setImageResource(R.drawable.ap_start_checked);
		((ImageView) myview.findViewById(R.id.imageView6)).setImageResource(R.drawable.ap_civi_checked);	
		
		}
		

		//转一转广告商家
		GestureTouchListener zbzlc = new GestureTouchListener(this);
		 zbzlc.setClickMethod("realZhuanCoins", "w");
		 myview.findViewById(R.id.zhuancoins).setOnTouchListener(zbzlc);
		 
		//向广告主发问
			 GestureTouchListener xiguanzhu = new GestureTouchListener(this);
			 xiguanzhu.setClickMethod("do_ask_adv", "w");
			 myview.findViewById(R.id.guanzhenapp).setOnTouchListener(xiguanzhu);
			 // String.valueOf lets the count parse whether the map holds it as text, as
			 // doingCollectap stores it, or as another object.
			 int shouchang_per=Integer.parseInt(String.valueOf(((Map)parent.datalist.get(boIndex)).get("shouchang_adv")));
			 ((TextView) myview.findViewById(R.id.shuchang_per)).setText(String.valueOf(shouchang_per)+"收藏");
				initListView(nil);
	}

	/**
	 * Leaves the page through the activity's back handling.
	 */
	public void no_adv_data(String nil){
		parent.onBackPressed();
	}

	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a WangMoney; any other activity fails the cast here.
        parent = (WangMoney) activity;
        parent.initAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     
    }

    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // This layout must contain the address_list ViewFlipper that initGaoXiaoAdv looks up.
        return inflater.inflate(
                R.layout.activity_index, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        
       
    	
    }
 

	@Override
	public String showBottomMenu() {
		return "0";
	}
	
	/**
	 * Opens the merchant detail page with fromType "1" and showBottom "0", passing this page's own
	 * name to showNextFragment.
	 */
	public void realZhuanCoins(String ids){
		
		 parent.myact= new MyMerchantDetail();
		 ((MyMerchantDetail)parent.myact ).fromType="1";
		 ((MyMerchantDetail)parent.myact ).showBottom="0";
		 parent.showNextFragment(getMyName()); 
		
	 }
	
	
	public void selectTreeItem(TreeNode lastElement,String typeid,String id,String name){
		
		setclsname(lastElement,typeid,id,name);
	 }

	/**
	 * Records the chosen category and moves the selection mark: the previous node is cleared, the
	 * new one is marked and the tree is redrawn. The node argument must not be null.
	 */
	public void setclsname(TreeNode lastElement,String typeid,String id,String name){
	    	selclsId=id;
	    	selclsName=name;
	    	
	    	
	       if (this.lastElement != null){
	    	   this.lastElement.setSelected(false);
	       }
	       this.lastElement = lastElement;
	       this.lastElement.setSelected(true);
           clstreeadp.notifyDataSetChanged();
            
    }
	/**
	 * Starts a background load of one middle image; index is this row's position in huaview.
	 */
	public void setMiddleContent(View oneview,int index,String url){
	 
	    	 MySynTaskRequestFregment(parent,this,false,null,
						"findMiddleImg", String.valueOf(index),url);
	    	
	 }
	/**
	 * Starts loading the ad's top image, then fills in the name, prices and memo. xuan_type "1"
	 * hides the xuan_data block. Otherwise, a non-empty xuan_link makes xuan_zhuan open it through
	 * getAdvLink, and an empty one hides that button.
	 */
	public void setTopContent(View oneview,Map advap){
		
	    	 
	    	 MySynTaskRequestFregment(parent,this,false,null,
						"setTopImage", "w");
	    	 
	    	 TextView advname=(TextView) oneview.findViewById(R.id.real_name);
	    	 advname.setText((String) advap.get("advName"));
	    	 TextView yuan=(TextView) oneview.findViewById(R.id.yuan);
	    	 yuan.setText((String) advap.get("yuan_price"));
	    	 TextView xian_price=(TextView) oneview.findViewById(R.id.xian_price);
	    	 xian_price.setText((String) advap.get("ch_price"));
	    	 TextView info_content=(TextView) oneview.findViewById(R.id.info_content);
	    	 info_content.setText((String) advap.get("advMemo"));
	    	 
	    	 if(advap.get("xuan_type").toString().equals("1")){
	    		 oneview.findViewById(R.id.xuan_data).setVisibility(View.GONE);
	    	 }
	    	 else{
	    		 if(!advap.get("xuan_link").toString().equals("")){
	    			 GestureTouchListener xuan_zhuan=new GestureTouchListener(this);
	    			 xuan_zhuan.setClickMethod("getAdvLink", advap.get("xuan_link").toString());
	    		    oneview.findViewById(R.id.xuan_zhuan).setOnTouchListener(xuan_zhuan); 
	    		 }
	    		 else{
	    		 oneview.findViewById(R.id.xuan_zhuan).setVisibility(View.GONE);
	    		 }
	    	 }
	}
	/**
	 * Shows the loaded image in the row, or hides the image view when bitt is null; the m_img_mark
	 * placeholder is hidden either way.
	 */
	public void showBIgImage(View views,Bitmap bitt){ 
		try{
			ImageView bigimg=(ImageView) views.findViewById(R.id.m_img);
	    	
	            if(bitt!=null){
	            	bigimg.setImageBitmap(bitt);
	            	bigimg.setVisibility(View.VISIBLE);
	            }
	            else{
	            	bigimg.setVisibility(View.GONE);
	            }
	    	 
	    	 views.findViewById(R.id.m_img_mark).setVisibility(View.GONE);
		}catch(Exception e){	
		}
		
	}
	
	
	
	
	/**
	 * After a successful collect, shows the new count, switches the icons to the collected state
	 * and removes the collect listener from the button.
	 */
	public void shouchang_success(String count){
		MyToast.getInstance().myshow(parent,"收藏成功",Toast.LENGTH_LONG);
		((TextView) myview.findViewById(R.id.shuchang_per)).setText(count+"收藏");
		((ImageView) myview.findViewById(R.id.imageView5)).setImageResource(R.drawable.ap_start_checked);
		((ImageView) myview.findViewById(R.id.imageView6)).setImageResource(R.drawable.ap_civi_checked);
		myview.findViewById(R.id.shouchang_adv).setOnTouchListener(null);
		
		
	}
	public void showClsTree(String adscl){
		Alerts.getInstance().showClsTreeViewAlert(parent,clstree);
	}
	
	
	/**
	 * A null bitmap hides the whole top row. An image taller than the screen height less 100dp
	 * also hides rukou_nnn; with nowheight 1920 and 100dp as 300px, that means any image over
	 * 1620px high.
	 */
	public void showFirstImage(Bitmap bitt){
		
		 try{
			 View first_view=(View) huaview.get(0);
			 ImageView topimg=(ImageView)first_view.findViewById(R.id.ap_top_image);
	    	 
	    	 if(bitt!=null){
	    		
	    		 if(bitt.getHeight()>parent.nowheight-parent.dip2px(100)){
	    		 myview.findViewById(R.id.rukou_nnn).setVisibility(View.GONE);
	    		 }
	    		 topimg.setImageBitmap(bitt);
	    		 topimg.setVisibility(View.VISIBLE);
	    	 }
	    	 else{
	    		 first_view.setVisibility(View.GONE);
	    	 }
	    	 
	    	 first_view.findViewById(R.id.ap_top_image_mark).setVisibility(View.GONE);
		 }catch(Exception e){	
		 }
	}
	
	/**
	 * A splash image shorter than the screen goes in for_go_h at its own height. Otherwise it goes
	 * in for_go_v with topMargin (nowheight - height)/2, which is zero or negative here; 1920 and
	 * 2400 give -240, which centres the overflow. Either way, tapping it calls startzhuan and
	 * rukuo_small is hidden. A null bitmap throws and is swallowed.
	 */
	public void showGaoPng(Bitmap pp){
		try{
         
 
          
        	  if(pp.getHeight()<parent.nowheight){
        	  gaoview.findViewById(R.id.my_zhongxin).setVisibility(View.GONE);
        	  ImageView goH=(ImageView) gaoview.findViewById(R.id.for_go_h);
        	  goH.setImageBitmap(pp);
        	  goH.setVisibility(View.VISIBLE);
        	  MarginLayoutParams ml=(MarginLayoutParams) goH.getLayoutParams();
        	
        	  ml.height=pp.getHeight();
        	   GestureTouchListener gestl=new GestureTouchListener(this);
        	   gestl.setClickMethod("startzhuan", "w");
        	   goH.setOnTouchListener(gestl);
			  }
        	  else{
        	  gaoview.findViewById(R.id.my_zhongxin).setVisibility(View.VISIBLE);
        	  gaoview.findViewById(R.id.for_go_h).setVisibility(View.GONE);
        	  ImageView goVV=(ImageView) gaoview.findViewById(R.id.for_go_v);
        	  goVV.setImageBitmap(pp);
        	  goVV.setVisibility(View.VISIBLE);
        	  MarginLayoutParams ml=(MarginLayoutParams) goVV.getLayoutParams();
              ml.height=pp.getHeight();
            
              ml.topMargin=((parent.nowheight-pp.getHeight())/2);
              
              GestureTouchListener gestl=new GestureTouchListener(this);
          	  gestl.setClickMethod("startzhuan", "w");
  			  goVV.setOnTouchListener(gestl);
        	  }
                   
            gaoview.findViewById(R.id.rukuo_small).setVisibility(View.GONE);   
            
		}catch(Exception e){
		 }
	}
	
	
	/**
	 * Flips to the next child using the parent's animations, moving from the splash to the ad
	 * list.
	 */
	public void startzhuan(String nil){
		
		parent.vf.setInAnimation(parent.lQuest2Animation);
		parent.vf.setOutAnimation(parent.lQuest1Animation);
		parent.vf.showNext();
	 }
	 
	/**
	 * Returns true only when nowGetCoins reaches coinsLimit from ulRights (300 when absent) and
	 * nowDay equals today's date as yyyy-MM-dd. For example, 300 coins with no coinsLimit counts
	 * as capped when nowDay is today, but not when nowDay is yesterday.
	 */
	public boolean checkLookOver(){
		boolean flag=false;
		Calendar cd2=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	    String dd= sdf.format(cd2.getTime());
	    
	    String nowDay=parent.users.get("nowDay").toString();
	    
	    int nowGetCoins=Integer.parseInt(parent.users.get("nowGetCoins").toString());
	    Map map=JSON.parseObject(parent.users.get("ulRights").toString(),Map.class);
	    int coinsLimit=map.get("coinsLimit")!=null?Integer.parseInt(map.get("coinsLimit").toString()):300;
	    // over the limit only counts for today's tally
	    if(nowGetCoins>=coinsLimit&&dd.equals(nowDay)){
	    	flag = true;
	    }
	    
	    return flag;
	}
	
    
    
   
}
