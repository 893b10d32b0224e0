/*
 * A fragment that shows one product as a ListView: the first row is a header with name, price,
 * coins, description and a top image, and each usable entry of the comma-separated hpdtImgs adds
 * one image row. Rows are inflated into pdtview and shown through EasyPdtAdapter. Images load on
 * worker threads through MySynTaskRequestFregment, which calls setTopImage or findMiddleImg by
 * name. Those methods download or reuse cached bitmaps in mmm and post the results to
 * showFirstImage or showBIgImage on the UI thread. When backState is "1", an edit control copies
 * the product fields into a new MyKanPdtAdd and navigates to it.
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
import java.util.List;

import wellario.mytask.DelayedInvokeRunnable;
import wellario.mytask.ReflectiveRequestTask;
import wellario.myevent.GestureTouchListener;

public class MyEasyPdtInfo extends MyFragmentBase { 
	public String myname="easypdtinfo"; 
	private ListView mylistview;
	private EasyPdtAdapter swork; 
	/**
	 * Passed unchanged to MyKanPdtAdd when the user chooses to edit.
	 */
	public String listindex="0";
	public String hpdtBgImg,hpdtCls="0",
	hpdtImgs,hpdtName,hpdtPrice,hpdtCoins,
	hpdtId,apId,hpdtMemo,userPerNum;
	public String clsName="请选择商品分类";
	public String currentaction="add";//用来标示是否从编辑来的
	public String backState="0";//是否显示编辑按钮
	
	@Override
	public String getMyName(){
		return this.myname;
	}

	/**标准控件初始化**/
	public void initEasyLayout(){  
		getView().findViewById(R.id.backtowelc).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.allpdtpro).setVisibility(View.GONE);		
		// Values other than "0" and "1" leave menuone as the layout defines it.
		if(this.backState.equals("0")){
			getView().findViewById(R.id.menuone).setVisibility(View.GONE);
		}else if(this.backState.equals("1")){
			getView().findViewById(R.id.menuone).setVisibility(View.VISIBLE);
			GestureTouchListener touchListener=new GestureTouchListener(this);
			touchListener.setClickMethod("doBackUpdate","w");
			getView().findViewById(R.id.backkanpdt).setOnTouchListener(touchListener);
		}  
	}
	public void doBackUpdate(String nouse){
		// parent.myact must be assigned and filled before showNextFragment, which is called at the
		// end of this method.
		parent.myact=new MyKanPdtAdd();
		((MyKanPdtAdd) parent.myact).editType="0";
		((MyKanPdtAdd) parent.myact).currentaction=currentaction;
		((MyKanPdtAdd) parent.myact).listindex=listindex;

		((MyKanPdtAdd) parent.myact).clsName=clsName;
		((MyKanPdtAdd) parent.myact).hpdtCls=hpdtCls;
		
		((MyKanPdtAdd) parent.myact).hpdtCoins=hpdtCoins;
		((MyKanPdtAdd) parent.myact).hpdtId=hpdtId;
		((MyKanPdtAdd) parent.myact).hpdtName=hpdtName;
		((MyKanPdtAdd) parent.myact).hpdtMemo=hpdtMemo;
		((MyKanPdtAdd) parent.myact).hpdtPrice=hpdtPrice;				
		((MyKanPdtAdd) parent.myact).userPerNum=userPerNum;

		((MyKanPdtAdd) parent.myact).allImgs=(hpdtBgImg+",")+hpdtImgs;
		((MyKanPdtAdd) parent.myact).isupdate=true;
		((MyKanPdtAdd) parent.myact).pdtState="0"; 
		parent.onBackPressed();

		// Returns to the product list if the parent has registered it in wangqi, and to the
		// product index otherwise.
		if(parent.wangqi.get("kanpdtlist")!=null){
			parent.showNextFragment("kanpdtlist");
		}else{
			parent.showNextFragment("pdtindex");
		} 		

	}
	/**初始化商品展示图像列表**/
	public void initListView(String nouse){	
		// Skipped entries ("0", "null" or empty) leave no gaps, because each kept image takes
		// position pdtview.size()-1: "a,0,b" puts a at row 1 and b at row 2. Row 0 is always the
		// header.
		String []str=hpdtImgs.split(",");  
		View   pview;		
		// Clearing first keeps a second initialisation from adding duplicate rows.
		pdtview.clear();
		pview=LayoutInflater.from(parent).inflate(R.layout.easypdtbigimg,null);
		pdtview.add(pview);
		setTopContent(pview);

		for(int i=1;i<=str.length;i++){
			if(str[i-1]!=null&&!str[i-1].equals("0")&&!str[i-1].equals("null")&&!str[i-1].equals("")){
				pview=LayoutInflater.from(parent).inflate(R.layout.inflateitemtwo,null);
				pdtview.add(pview);
				setMiddleContent(pview,pdtview.size()-1, str[i-1]);
			}
		}
		swork=new EasyPdtAdapter(this);
		mylistview=(ListView)getView().findViewById(R.id.my_pdt_list);
		mylistview.setAdapter(swork); 
	}
	ReflectiveRequestTask myr=null;
	List pdtview=new ArrayList(); 
	/**
	 * Runs on a worker thread. imgI is both the row index in pdtview and part of the cache key
	 * apId_imgI_middle_bg, and the image is scaled to the screen width minus 36dp. On failure, a
	 * null bitmap is posted so the row hides its image and placeholder.
	 */
	public void findMiddleImg(String imgI, String imgUrl){
		String pngName; 
		try{ 
			Bitmap bm;
			Integer.parseInt(imgI); 
			pngName=imgUrl.substring(imgUrl.lastIndexOf("/")+1);  
		    bm=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+pngName,(parent.getString(R.string.powerserver)+imgUrl), apId+"_"+imgI+"_"+"middle_bg",parent.nowwidth-parent.dip2px(36));		         
			View newpdt=(View)(pdtview.get(Integer.parseInt(imgI)));
			if(newpdt!=null){ 
				Thread.currentThread();
				Thread.sleep(5);
				parent.runOnUiThread(new DelayedInvokeRunnable(this,"showBIgImage",newpdt,bm));								
			}
		} catch(Exception ee){
			parent.runOnUiThread(new DelayedInvokeRunnable(this,"showBIgImage",pdtview.get(Integer.parseInt(imgI)),null));
		}		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 
		try{
			initEasyLayout();							 			
			//初始化列表 
			initListView("w");
		}catch(Exception e){}
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);	 
		// The fragment can only attach to a WangMoney activity; any other activity makes this cast
		// throw.
		this.parent=(WangMoney) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.easypdtinfolist,container, false);
	}
	@Override
	public void onDetach() {
		// Drops the row views so they are not held after the fragment leaves its activity.
		pdtview.clear(); 
		super.onDetach();
	}
	/**设置中心图片 index下标**/
	public void setMiddleContent(View pdtview2, int i, String string) {		  
		
		// On a cache hit the bitmap is shown at once and the pdtmiddle placeholder is hidden;
		// otherwise a background task calls findMiddleImg with the row index and URL.
		if(mmm.containsKey(apId+"_"+i+"_"+"middle_bg")){  
			ImageView bigpdt =(ImageView)pdtview2.findViewById(R.id.pdtmiddlebg);
			bigpdt.setVisibility(View.VISIBLE); 
			bigpdt.setImageBitmap((Bitmap)(mmm.get(apId+"_"+i+"_"+"middle_bg")));  
			pdtview2.findViewById(R.id.pdtmiddle).setVisibility(View.GONE);  
		}else{
			//开启线程显示图片
			MySynTaskRequestFregment(parent,this,false, null,"findMiddleImg",String.valueOf(i),string);
		}
		
	}
	/**设置头部信息**/
	public void setTopContent(View pdtview2){ 
		// The image load starts first and runs in the background while the text fields are filled
		// here on the calling thread.
		MySynTaskRequestFregment(parent,this,false, null,"setTopImage","w");
			
		((TextView) pdtview2.findViewById(R.id.pdt_name)).setText(hpdtName);  
		((TextView) pdtview2.findViewById(R.id.pdt_oldprice)).setText(hpdtPrice); 
		((TextView) pdtview2.findViewById(R.id.pdt_coins)).setText(hpdtCoins); 
		((TextView) pdtview2.findViewById(R.id.desc_word)).setText(hpdtMemo); 
		pdtview2.findViewById(R.id.menuTwo).setVisibility(View.GONE); 
		pdtview2.findViewById(R.id.seven_desc).setVisibility(View.GONE);
	}
	public void setTopImage(String th){
		String pngName;	
		if(hpdtBgImg!=null&&!hpdtBgImg.equals("0")&&!hpdtBgImg.equals("")&&!hpdtBgImg.equals("null")){
			Bitmap bm;
			pngName=hpdtBgImg.substring(hpdtBgImg.lastIndexOf("/")+1); 
			
			try {  
				// Cached under the fixed key "top_bg", scaled to the full screen width.
				bm=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+pngName,(parent.getString(R.string.powerserver)+hpdtBgImg), "top_bg",parent.nowwidth);		         
 			    Thread.currentThread();
 			    Thread.sleep(10); 
			    parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",bm));  
			} catch (Exception e) { 
				// Wrapping null in an Object array passes one null argument to showFirstImage
				// instead of a null argument array.
				parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",new Object[]{null}));
			}  			  			 			   
			}else{
				parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",new Object[]{null}));
			}
	}
	/**主线程显示图片**/	
	public void showBIgImage(View pdtview2,Bitmap bmp){
		try{
			ImageView bigpdt =(ImageView)pdtview2.findViewById(R.id.pdtmiddlebg);
			if(bmp!=null){				
				bigpdt.setImageBitmap(bmp); 
				bigpdt.setVisibility(View.VISIBLE);    
			}else{				
				bigpdt.setVisibility(View.GONE);
			}
			 pdtview2.findViewById(R.id.pdtmiddle).setVisibility(View.GONE); 
		}catch(Exception e){}
	}
	@Override
	public String showBottomMenu() {
		return "1";
	}
	/**主线程显示图片**/	
	public void showFirstImage(Bitmap bmp){
		try{
			// Always updates the header at row 0; if the list is empty, the exception is caught
			// and nothing changes.
			View pdtview2=(View) pdtview.get(0);
			ImageView bigpdt =(ImageView)pdtview2.findViewById(R.id.pdttopbg);
			if(bmp!=null){ 
				bigpdt.setImageBitmap(bmp); 
				bigpdt.setVisibility(View.VISIBLE);  
			}else{

				bigpdt.setVisibility(View.GONE);
			}
			 pdtview2.findViewById(R.id.pdttop).setVisibility(View.GONE);
		}catch(Exception e){}
	}

}
