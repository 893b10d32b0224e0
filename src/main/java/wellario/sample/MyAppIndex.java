/*
 * Shows a home screen: a top image carousel in a ViewPager with indicator dots, up to three
 * nearby-merchant slots, five bottom advert tiles and shortcut buttons. onActivityCreated lays out
 * the bottom tiles and passes the method names getRePPTData and getReTopData to
 * MySynTaskRequestFregment. Those methods fetch lists from the server into parent.threemerchant
 * and parent.toplist, then post MessageBus messages naming findFuJinMerchant and initIndexLayout.
 * Bitmaps are looked up in the shared map mmm under string keys such as "topimg"+i and
 * "fujin_mer_"+i. A missing key triggers a find*Img method, which hands mmm and the key to
 * parent.CheckAndDownloadDiskImage and then posts a show*Img message that reads the key back. Taps
 * set parent.myact and call parent.showNextFragment.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import wellario.message.MessageBus;
import wellario.myevent.GestureTouchListener;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

public class MyAppIndex extends MyFragmentBase {
	
	/**
	 * Returned by getMyName, and passed to parent.showNextFragment by every navigation in this
	 * class.
	 */
	public String myname="appindex";
	
	
	/**
	 * These five arrays are parallel: index i (0 to 2) selects the container, logo, name, address
	 * and distance views of the i-th nearby-merchant slot. All five must keep three entries in the
	 * same order, because findFuJinMerchant and showMerImg index them with the same i.
	 */
	int[] fujin_layout=new int[]{R.id.fujin_mer1,R.id.fujin_mer2,R.id.fujin_mer3};
	int[] fujin_img=new int[]{R.id.fujin_mer1_img,R.id.fujin_mer2_img,R.id.fujin_mer3_img};
	int[] fujin_name=new int[]{R.id.fujin_mer1_name,R.id.fujin_mer2_name,R.id.fujin_mer3_name};
	int[] fujin_address=new int[]{R.id.fujin_mer1_address,R.id.fujin_mer2_address,R.id.fujin_mer3_address};
	int[] fujin_len=new int[]{R.id.fujin_mer1_len,R.id.fujin_mer2_len,R.id.fujin_mer3_len};
	
	
	/**
	 * Only onSingleTapConfirmed does real work in this listener: it opens the carousel item at
	 * ppt_index.
	 */
	appgesture appGesture=new appgesture();
	
	GestureDetector gesturedetector=new GestureDetector(appGesture);
	
	/**
	 * 轮播图的指示圆点
	 */
	ImageView[] yuandian;
	
	private Map user;

	
	public void commonRePPT() throws ApiException{
		HashMap h=new HashMap();
		h.put("areaCode", parent.AppAreaCode);
		parent.getSecCode(h);
		HashMap ret=(HashMap) parent.myRequestServerPost(h, this.getString(R.string.requesturl)+"/getIndexMerchant", null, "0");
		// The list is cleared before the parsed result replaces the field. If parsing on the next
		// line throws, the old list is left empty and no findFuJinMerchant message is sent.
		this.parent.threemerchant.clear();
		List<Map> listmer=com.alibaba.fastjson.JSON.parseArray(ret.get("fujin_merchant").toString(),Map.class);
		this.parent.threemerchant=this.parent.getMyRealDistanceMerchantList(listmer);
		MessageBus bus=MessageBus.getInstance();
		// The "w" argument only fills the single String parameter of findFuJinMerchant, which
		// never reads it.
		bus.send(10, "findFuJinMerchant", "w");
	}
	
	public void doShou(String a){
		
	}
	
	public void doZhao(String a){
		
	}
	
	/**
	 * Area-code fallback chain. If AppAreaCode is already set, the distance-based list is fetched
	 * at once. If it is "0", the method waits 1500 ms and re-checks in getRePPTData2, which can
	 * fall through to getRePPTData3. Example: the code stays "0" for both checks, so about 3 s
	 * pass before /getIndexMerchantNoDistance is called.
	 */
	public void getRePPTData(String a){
		if(!parent.AppAreaCode.equals("0")){
			try {
				this.commonRePPT();
			} catch (ApiException e) {
				// The server's own error text is shown for ApiException. Any other failure shows a
				// generic "system error" alert.
				MessageBus.getInstance().send(5, "showEasyMessageAlert","0",e.errorMessage);
			}catch(Exception e){
				MessageBus.getInstance().send(5, "showEasyMessageAlert","0","系统异常");
			}
		}else{
			try{
				// Blocks the thread running this method. Any exception here or in the retry,
				// including interruption, is swallowed without an alert.
				Thread.currentThread().sleep(1500);
				this.getRePPTData2("w");
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Second attempt. Unlike getRePPTData, non-API failures are dropped silently. If the code is
	 * still "0", this gives up on area lookup and calls getRePPTData3 instead of retrying again.
	 */
	public void getRePPTData2(String a){
		if(!parent.AppAreaCode.equals("0")){
			try {
				this.commonRePPT();
			} catch (ApiException e) {
				MessageBus.getInstance().send(5, "showEasyMessageAlert","0",e.errorMessage);
			}catch(Exception e){
				
			}		
		}else{
			try{
				Thread.currentThread().sleep(1500);
				this.getRePPTData3("w");
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Last fallback: sends no area code, so the server list is mapped by
	 * getMyNoDistanceMerchantList instead of getMyRealDistanceMerchantList. Every failure is
	 * swallowed, so the slots may simply stay hidden or stale.
	 */
	public void getRePPTData3(String a){
		try{
			HashMap h=new HashMap();
			parent.getSecCode(h);
			HashMap ret=(HashMap) parent.myRequestServerPost(h, this.getString(R.string.requesturl)+"/getIndexMerchantNoDistance", null, "0");
			this.parent.threemerchant.clear();
			List<Map> listmer=com.alibaba.fastjson.JSON.parseArray(ret.get("fujin_merchant").toString(),Map.class);
			this.parent.threemerchant=this.parent.getMyNoDistanceMerchantList(listmer);
			MessageBus bus=MessageBus.getInstance();
			bus.send(10, "findFuJinMerchant", "w");
		}catch(Exception e){
			
		}
	}
	//getIndexTopFlush							
	public void getReTopData(String a){
		// The fetch runs only while parent.toplistflush is false and a random value in 0..99 is
		// even, which is 50 of 100 values. Example: flag 37 is odd, so the cached parent.toplist
		// is reused. Every branch, including both error paths, still posts initIndexLayout, so the
		// carousel is always built from whatever toplist holds.
		Random r=new Random();
		int flag=r.nextInt(100);
		if(!parent.toplistflush&&flag%2==0){
			try {
				HashMap h=new HashMap();
				h.put("appAreaCode", parent.AppAreaCode);
				parent.getSecCode(h);
				HashMap ret=(HashMap) parent.myRequestServerPost(h, this.getString(R.string.requesturl)+"/getIndexTopFlush", null, "0");
				parent.toplist=com.alibaba.fastjson.JSON.parseArray(ret.get("toplist").toString(),Map.class);
				MessageBus bus=MessageBus.getInstance();
				bus.send(10, "initIndexLayout", "w");
				// Set only after parsing succeeds, so a failed fetch leaves later calls free to
				// try again.
				parent.toplistflush=true;
			}catch (ApiException e) {
				MessageBus.getInstance().send(5, "showEasyMessageAlert","0",e.errorMessage);
				MessageBus.getInstance().send(10, "initIndexLayout", "w");
			} catch (Exception e) {
				MessageBus.getInstance().send(5, "showEasyMessageAlert","0","系统异常");
				MessageBus.getInstance().send(10, "initIndexLayout", "w");
			}
		}else{
			MessageBus bus=MessageBus.getInstance();
			bus.send(10, "initIndexLayout", "w");
		}
	}
	
	/**
	 * Parallel to bottomview by index 0..4. Both come from comma-separated parameters split in
	 * onActivityCreated. A null or "0" entry marks an empty slot. If fewer than five entries
	 * exist, the out-of-range index is caught in getPdtListLayout, and the remaining tiles are
	 * left unconfigured.
	 */
	String[] bottomimgs;
	String[] bottommemos;
	
	ImageView[] bottomview;
	
	/**
	 * 初始化底部的五个广告位图片及其点击事件
	 */
	public void getPdtListLayout(){
		try{
			bottomview=new ImageView[5];
			// Tile sizing: each column is half the screen width and a unit block is 60% of that,
			// truncated. Example: nowwidth 720 gives mywidth 360 and block 216. The left column is
			// one tile of 2*block plus one of block, and the right column is three tiles of block
			// each, so both columns total 3*block (648).
			int mywidth=parent.nowwidth/2;
			int block=new Float(0.6f*mywidth).intValue();
			
			bottomview[0]=(ImageView) this.getView().findViewById(R.id.life_left_top_img);
		    ViewGroup.MarginLayoutParams param=(ViewGroup.MarginLayoutParams) bottomview[0].getLayoutParams();
		    param.height=block*2;
			bottomview[0].setScaleType(ImageView.ScaleType.FIT_XY);
			// A null or "0" memo hides the tile entirely and attaches no touch listener. Otherwise
			// the cached bitmap under this slot's key is used, or findBottomNetImg is requested.
			if(bottommemos[0]==null||bottommemos[0].equals("0")){
				bottomview[0].setVisibility(View.GONE);
			}else{
		    	if(mmm.containsKey("left_up_bottom")){
		    		bottomview[0].setImageBitmap((Bitmap)mmm.get("left_up_bottom"));
		    	}else{
		    		
		    		// Arguments for findBottomNetImg are the position index, the mmm cache key and
		    		// mywidth as a string. mywidth arrives in the parameter named height and is
		    		// passed on as the size for CheckAndDownloadDiskImage.
		    		MySynTaskRequestFregment(parent, this, false, null, "findBottomNetImg","0","left_up_bottom",String.valueOf(mywidth));			    	
		    	}
		    	GestureTouchListener g1 = new GestureTouchListener(this);
				// A tap names toPdtList with this slot's memo as hpdtType and a fixed
				// advert-position code. The codes run 101 to 105 for tiles 0 to 4.
				g1.setClickMethod("toPdtList", bottommemos[0],"101");
				bottomview[0].setOnTouchListener(g1);
			}

			bottomview[1]=(ImageView) this.getView().findViewById(R.id.life_left_bottom_img);
			param=(ViewGroup.MarginLayoutParams) bottomview[1].getLayoutParams();
			param.height=block;
			bottomview[1].setScaleType(ImageView.ScaleType.FIT_XY);
			if(bottommemos[1]==null||bottommemos[1].equals("0")){
				bottomview[1].setVisibility(View.GONE);
			}else{
		    	if(mmm.containsKey("left_down_bottom")){
		    		bottomview[1].setImageBitmap((Bitmap)mmm.get("left_down_bottom"));
		    	}else{
		    		MySynTaskRequestFregment(parent, this, false, null, "findBottomNetImg","1","left_down_bottom",String.valueOf(mywidth));			    	
		    	}
				GestureTouchListener g1 = new GestureTouchListener(this);
				g1.setClickMethod("toPdtList", bottommemos[1],"102");
				bottomview[1].setOnTouchListener(g1);
			}

			bottomview[2]=(ImageView) this.getView().findViewById(R.id.life_right_top_img);
			param=(ViewGroup.MarginLayoutParams) bottomview[2].getLayoutParams();
			param.height=block;
			bottomview[2].setScaleType(ImageView.ScaleType.FIT_XY);
			if(bottommemos[2]==null||bottommemos[2].equals("0")){
				bottomview[2].setVisibility(View.GONE);
			}else{
		    	if(mmm.containsKey("right_up_bottom")){
		    		bottomview[2].setImageBitmap((Bitmap)mmm.get("right_up_bottom"));
		    	}else{	
		    		MySynTaskRequestFregment(parent, this, false, null, "findBottomNetImg","2","right_up_bottom",String.valueOf(mywidth));			    	
		    	}
				GestureTouchListener g1 = new GestureTouchListener(this);
				g1.setClickMethod("toPdtList", bottommemos[2],"103");
				bottomview[2].setOnTouchListener(g1);
			}
		    
			bottomview[3]=(ImageView) this.getView().findViewById(R.id.life_right_middle_img);
			param=(ViewGroup.MarginLayoutParams) bottomview[3].getLayoutParams();
			param.height=block;
			bottomview[3].setScaleType(ImageView.ScaleType.FIT_XY);
			if(bottommemos[3]==null||bottommemos[3].equals("0")){
				bottomview[3].setVisibility(View.GONE);
			}else{
		    	if(mmm.containsKey("right_middle_bottom")){
		    		bottomview[3].setImageBitmap((Bitmap)mmm.get("right_middle_bottom"));
		    	}else{			    	
		    		MySynTaskRequestFregment(parent, this, false, null, "findBottomNetImg","3","right_middle_bottom",String.valueOf(mywidth));			    	
		    	}
		    	GestureTouchListener g1 = new GestureTouchListener(this);
				g1.setClickMethod("toPdtList", bottommemos[3],"104");
				bottomview[3].setOnTouchListener(g1);
			}		    

			bottomview[4]=(ImageView) this.getView().findViewById(R.id.life_right_bottom_img);
			param=(ViewGroup.MarginLayoutParams) bottomview[4].getLayoutParams();
			param.height=block;
			bottomview[4].setScaleType(ImageView.ScaleType.FIT_XY);
			if(bottommemos[4]==null||bottommemos[4].equals("0")){
				bottomview[4].setVisibility(View.GONE);
			}else{
		    	if(mmm.containsKey("right_down_bottom")){
		    		bottomview[4].setImageBitmap((Bitmap)mmm.get("right_down_bottom"));
		    	}else{	
		    		MySynTaskRequestFregment(parent, this, false, null, "findBottomNetImg","4","right_down_bottom",String.valueOf(mywidth));			    	
		    	}
				GestureTouchListener g1 = new GestureTouchListener(this);
				g1.setClickMethod("toPdtList", bottommemos[4],"105");
				bottomview[4].setOnTouchListener(g1);
			}
		}catch(Exception e){
			
		}
	}

	private ViewPager viewPager;

	ImageView[] pageViews;
	
	public void findBottomNetImg(String posid,String viewid,String height){
		try{
			// The local file name is the text after the last '/'. Example: "up/img/a.png" becomes
			// "a.png", stored under filepath_png, while the remote URL is powerserver plus the
			// full path. An empty slot posts nothing, and any exception is swallowed, so the tile
			// keeps its current state.
			String imgpath=bottomimgs[Integer.parseInt(posid)];
			if(imgpath==null||imgpath.equals("0")){
				
			}else{
				String curfile=bottomimgs[Integer.parseInt(posid)].substring(bottomimgs[Integer.parseInt(posid)].lastIndexOf("/")+1);
				parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+curfile, parent.getString(R.string.powerserver)+bottomimgs[Integer.parseInt(posid)], viewid, Integer.parseInt(height));					
				MessageBus bus=MessageBus.getInstance();
				// showBottomImg then reads viewid back from mmm and either shows the bitmap or
				// hides the tile.
				bus.send(30, "showBottomImg",viewid,posid);
			}
		}catch(Exception e){
		
		}
	}
	
	public void findTopNetImg(String posid){
		try{
	    	// Same download-then-notify pattern as findBottomNetImg, for carousel entry posid. It
	    	// uses bind_img, the key "topimg"+posid and the full screen width as the size.
	    	Map minner=(Map) parent.toplist.get(Integer.parseInt(posid));
	    	String curfile=minner.get("bind_img").toString();
	    	if(curfile==null){
	    		
	    	}else{
	    		curfile=curfile.substring(curfile.lastIndexOf("/")+1);
	    		parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+curfile, parent.getString(R.string.powerserver)+minner.get("bind_img").toString(), "topimg"+Integer.parseInt(posid), parent.nowwidth);					
	    		MessageBus bus=MessageBus.getInstance();
	    		bus.send(30, "showTopImg","topimg"+Integer.parseInt(posid),posid);
	    	}
		}catch(Exception e){
		
		}
	}

	/**
	 * A page whose bitmap never arrived is hidden with GONE rather than shown empty.
	 */
	public void showTopImg(String viewid,String posid){
		Bitmap mytmp=(Bitmap)mmm.get(viewid);
		if(mytmp!=null){
			pageViews[Integer.parseInt(posid)].setImageBitmap(mytmp);
		}else{
			pageViews[Integer.parseInt(posid)].setVisibility(View.GONE);
		}
	}

	public void findThreeMerchantImg(String indexId){
		try{
	    	// Downloads the logo (shLogo) of nearby merchant indexId at 43 dp into the key
	    	// "fujin_mer_"+indexId.
	    	Map minner=(Map) parent.threemerchant.get(Integer.parseInt(indexId));	    	
	    	String curfile= (String) minner.get("shLogo");
	    	if(minner!=null){
				String filename=curfile.substring(curfile.lastIndexOf("/")+1);
				parent.CheckAndDownloadDiskImage(mmm, parent.filepath_png+filename, parent.getString(R.string.powerserver)+(String)minner.get("shLogo"), "fujin_mer_"+indexId, parent.dip2px(43f));					
				MessageBus bus=MessageBus.getInstance();
				bus.send(30, "showMerImg","fujin_mer_"+indexId,indexId);
			}
		}catch(Exception e){
			// Even on failure, for example a missing shLogo, showMerImg is still posted so the
			// slot falls back to the default drawable.
			MessageBus.getInstance().send(30, "showMerImg","fujin_mer_"+indexId,indexId);
		}
	}

	/**
	 * 返回图片资源加载完成的显示
	 * @param viewid
	 * @param posid
	 */
	public void showMerImg(String viewid,String posid){
		// Unlike showTopImg and showBottomImg, a missing bitmap here shows the more_default
		// placeholder instead of hiding the view.
		Bitmap mytmp=(Bitmap)mmm.get(viewid);
		if(mytmp!=null){
			((ImageView)this.getView().findViewById(fujin_img[Integer.parseInt(posid)])).setImageBitmap(mytmp);
		}else{
			((ImageView)this.getView().findViewById(fujin_img[Integer.parseInt(posid)])).setImageResource(R.drawable.more_default);	
		}
	}
	
	public void findFuJinMerchant(String a){
		//定义附近商家的图标位置
		for(int i=0;i<3;i++){
			// Slots beyond the list size are made INVISIBLE, which keeps their space in the
			// layout. With two merchants, slot 2 is blank but still occupies room.
			if(i<this.parent.threemerchant.size()){
				Map minner=(Map) parent.threemerchant.get(i);
				if(mmm.containsKey("fujin_mer_"+(i))){
					((ImageView)this.getView().findViewById(fujin_img[i])).setImageBitmap((Bitmap)mmm.get("fujin_mer_"+i));
				}else{						    		
					// Requests findThreeMerchantImg for this slot. Its result lands in the same
					// "fujin_mer_"+i key checked above.
					MySynTaskRequestFregment(parent, this, false, null, "findThreeMerchantImg",String.valueOf(i));			    	
				}
				TextView ftv=(TextView)this.getView().findViewById(fujin_name[i]);
				// name, address and mi must be present: toString on a missing value throws, and
				// this method has no catch.
				ftv.setText(minner.get("name").toString());
				ftv=(TextView)this.getView().findViewById(fujin_address[i]);
				ftv.setText(minner.get("address").toString());
				// The distance gets a "米" (metres) suffix unless it is the literal "未知" (unknown),
				// which is shown as is. Example: "350" becomes "350米".
				if(!minner.get("mi").toString().equals("未知")){
					ftv=(TextView)this.getView().findViewById(fujin_len[i]);
					ftv.setText(minner.get("mi").toString()+"米");		
				}else{
					ftv=(TextView)this.getView().findViewById(fujin_len[i]);
					ftv.setText(minner.get("mi").toString());		
				}
				LinearLayout tlayout=(LinearLayout) this.getView().findViewById(fujin_layout[i]);
				tlayout.setVisibility(View.VISIBLE);
				GestureTouchListener g1 = new GestureTouchListener(this);
				// The tap passes this merchant's whole map to toMerchant.
				g1.setClickMethod("toMerchant", minner);
				tlayout.setOnTouchListener(g1);
			}else{
				LinearLayout tlayout=(LinearLayout) this.getView().findViewById(fujin_layout[i]);
				tlayout.setVisibility(View.INVISIBLE);
			}
		}	
	}
	
	public void initIndexLayout(String a){
		//用于显示图片的内容
		pageViews=new ImageView[parent.toplist.size()];
		yuandian=new ImageView[parent.toplist.size()];
		
		// Runs before nowwidth is read below.
		parent.getwindow_width();
		
		LinearLayout dianll=(LinearLayout) this.getView().findViewById(R.id.ppt_index);
		
		int mywidth=parent.nowwidth;
		// The banner height is 40% of the width, truncated. Example: 720 gives 288. Each page gets
		// exactly width by block.
		int block=new Float(0.4f*mywidth).intValue();
		
		ViewGroup.MarginLayoutParams par=(ViewGroup.MarginLayoutParams) this.getView().findViewById(R.id.index_ppt_frame).getLayoutParams();
		par.height=block;
		
	    // Dot 0 starts in the "on" state. Each later dot is "off" with a 20 dp left gap, and every
	    // dot is 11 dp square. Dots are appended to ppt_index without removing existing children.
	    for(int i=0;i<yuandian.length;i++){
	    	pageViews[i]=new ImageView(parent);
	    	pageViews[i].setLayoutParams(new Gallery.LayoutParams(mywidth,block));
	    	pageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
	    	if(mmm.containsKey("topimg"+i)){
	    		pageViews[i].setImageBitmap((Bitmap)mmm.get("topimg"+i));
	    	}else{
	    		MySynTaskRequestFregment(parent, this, false, null, "findTopNetImg",String.valueOf(i));			    	
	    	}
	    	yuandian[i]=new ImageView(parent);
	    	yuandian[i].setLayoutParams(new ViewGroup.MarginLayoutParams(parent.dip2px(11),parent.dip2px(11)));
	    	if(i>0){
	    		yuandian[i].setImageResource(R.drawable.home_ico_off);
	    		// getLayoutParams returns the same object set two lines above, so changing its
	    		// margin takes effect without setting it again.
	    		ViewGroup.MarginLayoutParams localParams = (ViewGroup.MarginLayoutParams) yuandian[i].getLayoutParams();
	            localParams.leftMargin = parent.dip2px(20);
	    	}else{
	    		yuandian[i].setImageResource(R.drawable.home_ico_on);
	    	}
	    	dianll.addView(yuandian[i]);
	    }
		viewPager=(ViewPager) this.getView().findViewById(R.id.index_ppt);
		// initPage sets an adapter and listener on the same pager again.
		viewPager.setAdapter(new IndexPagerAdapter(this));		
		viewPager.setOnPageChangeListener(new PptPageChangeListener(this));	
		
		// Shortcut codes handled by toAction: 0 qianbao_pay, 1 index_doupiao, 2 fabu_new, 3 simg
		// (search), 4 gift_money.
		GestureTouchListener g1 = new GestureTouchListener(this);
		g1.setClickMethod("toAction", "0");
		View qianbao_pay=this.getView().findViewById(R.id.qianbao_pay);
		qianbao_pay.setOnTouchListener(g1);
		
		GestureTouchListener g2 = new GestureTouchListener(this);
		g2.setClickMethod("toAction", "1");
		View doupiao=this.getView().findViewById(R.id.index_doupiao);
		doupiao.setOnTouchListener(g2);
		
		//进入发布的功能
		GestureTouchListener g3 = new GestureTouchListener(this);
		g3.setClickMethod("toAction", "2");
		View fabu_new=this.getView().findViewById(R.id.fabu_new);		
		fabu_new.setOnTouchListener(g3);
		
		TextView tv=(TextView)this.getView().findViewById(R.id.index_myjinbi);
		// String concatenation turns a missing value into the text "null" followed by the unit.
		tv.setText(parent.users.get("yuCoins")+"金币");
		
		tv=(TextView)this.getView().findViewById(R.id.index_myyue);
		tv.setText(parent.users.get("yuMoney")+"元");

		GestureTouchListener g4 = new GestureTouchListener(this);
		g4.setClickMethod("toAction", "3");
		View searchimg=this.getView().findViewById(R.id.simg);
		searchimg.setOnTouchListener(g4);
		
		
		GestureTouchListener g5 = new GestureTouchListener(this);
		g5.setClickMethod("toAction", "4");
		View gift_money=this.getView().findViewById(R.id.gift_money);
		gift_money.setOnTouchListener(g5);		
	}
	
	@Override
	public String getMyName() {
		return this.myname;
	}

    public void initAnswer(){
    	// The "w" argument is not read by initPage.
    	this.initPage("w");
    }

    IndexScroller scroller;
    
    /**
     * After reattaching the adapter and listener, this swaps ViewPager's private mScroller field
     * for an IndexScroller by reflection. If the field lookup or assignment throws, the error is
     * swallowed and the pager keeps its default scroller, leaving scroller null.
     */
    public void initPage(String t) {

        viewPager = (ViewPager) this.getView().findViewById(R.id.index_ppt);
        viewPager.setAdapter(new IndexPagerAdapter(this));
        viewPager.setOnPageChangeListener(new PptPageChangeListener(this));
		Field field;
		try {
			// 通过反射替换ViewPager的滚动器
			field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = new IndexScroller(this, viewPager.getContext());
			field.set(viewPager, scroller);
		} catch (Exception e) {
		}
    }
    
    
    /**
     * Current carousel page, starting at 0. It is read by appgesture.onSingleTapConfirmed to pick
     * the item to open.
     */
    public int ppt_index=0;

	/**
	 * Each navigation branch sets parent.myact before calling showNextFragment. Any code other
	 * than "0" to "4" does nothing.
	 */
	public void toAction(String a){
		if(a.equals("0")){
			//进入金币的页面
			if(!parent.getDataByKey("lookyindao").equals("0")){
				parent.myact=new CoinsIndex();
				parent.showNextFragment(this.getMyName());
			}else{
				parent.myact=new MyFirstLookAdv();
				parent.showNextFragment(this.getMyName());
			}
			
		}else if(a.equals("1")){
			parent.myact=new MyUserPdtList();
			parent.showNextFragment(this.getMyName());
		}else if(a.equals("2")){
			parent.myact=new My_Fabu_Select();
			parent.showNextFragment(this.getMyName());			
		}else if(a.equals("3")){
			// The search branch copies the current text of find_key into the list fragment before
			// showing it.
			parent.myact=new MyUserPdtList();
			((MyUserPdtList)parent.myact).searchName=((EditText) this.getView().findViewById(R.id.find_key)).getText().toString();
			parent.showNextFragment(this.getMyName());
		}else if(a.equals("4")){
			MessageBus bus=MessageBus.getInstance();
			// Code 4 only shows a "coming soon" alert and does not navigate.
			bus.send(5, "showEasyMessageAlert","0","即将推出中..");	
		}
	}
	
    public void toPPTContent(String a){
    	// Routes by bind_type: "1" fills MyUserPdtInfo and "2" opens MyMerchantDetail. "3" and any
    	// unlisted value do nothing, and "4" fills MyUserQuanInfo. The (String) casts throw
    	// ClassCastException if the server sends a non-string value, and familys must be present
    	// because toString is called on it.
    	int aid=Integer.parseInt(a);
    	Map minner=(Map) parent.toplist.get(aid);
    	String bindtype=minner.get("bind_type").toString();
    	if(bindtype.equals("1")){
    		//如果联接的是产品，那么进入产品的详情
    		parent.myact=new MyUserPdtInfo();
			((MyUserPdtInfo)parent.myact).apId=(String) minner.get("apId");
			((MyUserPdtInfo)parent.myact).hpdtId=(String) minner.get("hpdtId");
			((MyUserPdtInfo)parent.myact).hpdtName=(String) minner.get("hpdtName");
			((MyUserPdtInfo)parent.myact).hpdtPrice=(String) minner.get("hpdtPrice");
			((MyUserPdtInfo)parent.myact).hpdtBgImg=(String) minner.get("hpdtBgImg");
			((MyUserPdtInfo)parent.myact).hpdtImgs=(String) minner.get("hpdtImgs");;
			((MyUserPdtInfo)parent.myact).bindNum=(String) minner.get("bindNum");
			((MyUserPdtInfo)parent.myact).bindCoins=(String) minner.get("bindCoins");
			((MyUserPdtInfo)parent.myact).hpdtCoins=(String) minner.get("hpdtCoins");
			((MyUserPdtInfo)parent.myact).canPdtNum=(String) minner.get("canPdtNum");
			((MyUserPdtInfo)parent.myact).showPdtNum=(String) minner.get("showPdtNum");
			((MyUserPdtInfo)parent.myact).havePdtNum=(String) minner.get("havePdtNum");
			((MyUserPdtInfo)parent.myact).hpdtMemo=(String) minner.get("hpdtMemo");
			((MyUserPdtInfo)parent.myact).shouchang_hpdt=(String) minner.get("shouchang_hpdt");
			((MyUserPdtInfo)parent.myact).userPerNum=(String) minner.get("userPerNum");
			((MyUserPdtInfo)parent.myact).listIndex=a;	
			((MyUserPdtInfo)parent.myact).is_collect="1";
			((MyUserPdtInfo)parent.myact).familyStr=minner.get("familys").toString();
			parent.showNextFragment(this.getMyName());
    	}else if(bindtype.equals("2")){
    		//如果联接的是商家，那么进入商家详情中
			parent.familys=(HashMap) minner;
			// Same merchant path as toMerchant: the entry map itself becomes parent.familys.
			parent.myact=new MyMerchantDetail();
			((MyMerchantDetail)parent.myact).fromType="2";
			((MyMerchantDetail)parent.myact).showBottom="1";
			parent.showNextFragment(this.getMyName());
    	}else if(bindtype.equals("3")){
    		//如果联接的是活动不处理
    		
    	}else if(bindtype.equals("4")){
    		//如果绑定的是悦券活动，则进入悦券详情
        	parent.myact=new MyUserQuanInfo();
        	((MyUserQuanInfo)parent.myact).apId=(String) minner.get("apId");
        	((MyUserQuanInfo)parent.myact).hpdtId=(String) minner.get("hpdtId");
        	((MyUserQuanInfo)parent.myact).hpdtName=(String) minner.get("hpdtName");
        	((MyUserQuanInfo)parent.myact).hpdtPrice=(String) minner.get("hpdtPrice");
        	((MyUserQuanInfo)parent.myact).hpdtBgImg=(String) minner.get("hpdtBgImg");
        	((MyUserQuanInfo)parent.myact).hpdtImgs=(String) minner.get("hpdtImgs");;
        	((MyUserQuanInfo)parent.myact).bindNum=(String) minner.get("bindNum");
        	((MyUserQuanInfo)parent.myact).bindCoins=(String) minner.get("bindCoins");
        	((MyUserQuanInfo)parent.myact).hpdtCoins=(String) minner.get("hpdtCoins");
        	((MyUserQuanInfo)parent.myact).canPdtNum=(String) minner.get("canPdtNum");
        	((MyUserQuanInfo)parent.myact).showPdtNum=(String) minner.get("showPdtNum");
        	((MyUserQuanInfo)parent.myact).havePdtNum=(String) minner.get("havePdtNum");
        	((MyUserQuanInfo)parent.myact).hpdtMemo=(String) minner.get("hpdtMemo");
        	((MyUserQuanInfo)parent.myact).shouchang_hpdt=(String) minner.get("shouchang_hpdt");
        	((MyUserQuanInfo)parent.myact).userPerNum=(String) minner.get("userPerNum");
        	((MyUserQuanInfo)parent.myact).listIndex=a;	
        	((MyUserQuanInfo)parent.myact).is_collect="1";
        	((MyUserQuanInfo)parent.myact).familyStr=minner.get("familys").toString();
        	parent.showNextFragment(this.getMyName());            			
    	}
    }

	/**
	 * bottomimgs and bottommemos are split first because getPdtListLayout reads them. The data
	 * requests are named only after the tiles exist. firstlogin is cleared before navigating, so
	 * MyFirstLogin opens at most once.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Example: "a.png,0,b.png" splits into three entries, where index 1 ("0") is an empty
		// slot.
		bottomimgs=parent.bottomimg.get("paraValue").toString().split(",");
		bottommemos=parent.bottomimg.get("paraMemo").toString().split(",");
		ImageView codeview=(ImageView) this.getView().findViewById(R.id.index_saoma);
		Bitmap codebit=BitmapUtil.loadResourceBitmap(parent, parent.nowwidth, R.drawable.init_my3, "width");
		codeview.setImageBitmap(codebit);
		
		codeview=(ImageView) this.getView().findViewById(R.id.index_doupiao);
		codebit=BitmapUtil.loadResourceBitmap(parent, parent.nowwidth/3, R.drawable.init3, "width");
		codeview.setImageBitmap(codebit);
		
		this.getPdtListLayout();
		MySynTaskRequestFregment(parent, this, false, null, "getRePPTData","w");
		MySynTaskRequestFregment(parent,this, false, null, "getReTopData","w");
		if(parent.firstlogin){
			parent.firstlogin=false;
			parent.myact=new MyFirstLogin();
			parent.showNextFragment(this.getMyName());
		}
		ViewPager vp=(ViewPager) this.getView().findViewById(R.id.index_ppt);
		// This listener is wellario.sample.GestureTouchListener, a different class from the
		// imported wellario.myevent.GestureTouchListener used for the other views.
		vp.setOnTouchListener(new wellario.sample.GestureTouchListener(this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a WangMoney, or this cast throws when the fragment attaches.
		parent=(wellario.sample.WangMoney) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false. The returned view is what getView() gives back in the
		// other methods.
		return inflater.inflate(R.layout.app_index, container, false);
	}


	/**
	 * Tile index posid2 is hidden when its bitmap is missing from mmm.
	 */
	public void showBottomImg(String imgdata,String posid2){
		Bitmap mynew=(Bitmap) mmm.get(imgdata);
		if(mynew!=null){
			bottomview[Integer.parseInt(posid2)].setImageBitmap(mynew);				
		}else{
			bottomview[Integer.parseInt(posid2)].setVisibility(View.GONE);
		}
	}
		
	/**
	 * a becomes hpdtType and advpos identifies which bottom tile (101 to 105) was tapped.
	 */
	public void toPdtList(String a,String advpos){
		parent.myact=new MyAdvPositionList();
		((MyAdvPositionList)parent.myact).advpos=advpos;
		((MyAdvPositionList)parent.myact).hpdtType=a;
		parent.showNextFragment(this.getMyName());
	}
	
	public void toMerchant(Map minner){
		parent.familys=(HashMap) minner;			
		parent.myact=new MyMerchantDetail();
		((MyMerchantDetail)parent.myact).fromType="2";
		((MyMerchantDetail)parent.myact).showBottom="1";
		parent.showNextFragment(this.getMyName());
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
	
	/**
	 * Returning true from onDoubleTap, onFling, onScroll and onSingleTapUp marks those events as
	 * consumed. GestureDetector calls onSingleTapConfirmed only once a tap is known not to begin a
	 * double tap.
	 */
	public class appgesture extends GestureDetector.SimpleOnGestureListener {
	
		protected appgesture(){
			super();
		}
	    @Override  
	    public boolean onDoubleTap(MotionEvent e) {  
	        return true;  
	    }  
	  
	    @Override  
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  
	            float velocityY) {  
	        return true;  
	    }  
	  
	    @Override  
	    public void onLongPress(MotionEvent e) {  
	    	  
	    }  
	  
	    @Override  
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,  
	            float distanceY) {  
	        return true;  
	    }  
	  
	    @Override  
	    public void onShowPress(MotionEvent e) {  
	          
	    }  
	  
	    @Override  
	    public boolean onSingleTapConfirmed(MotionEvent e) {
	    	// Opens the carousel entry at ppt_index through toPPTContent, which looks it up in
	    	// parent.toplist.
	    	MyAppIndex.this.toPPTContent(String.valueOf(MyAppIndex.this.ppt_index));
	        return true;  
	    }  
	  
	    @Override  
	    public boolean onSingleTapUp(MotionEvent e) {  
	        return true;  
	    }  
	}
	
}
