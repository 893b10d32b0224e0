/*
 * Shows the details of one advertisement as a list: a top row with name, prices, memo and an
 * optional link, then one row for each usable image in advImgs. The caller fills the public fields
 * before the view is created, and onActivityCreated then builds the rows in huaview and sets up
 * the list. Image fetches are started through MySynTaskRequestFregment by method name. The
 * fetching methods post their bitmaps back with runOnUiThread to showFirstImage or showBIgImage.
 * When backState is "1", tapping the top bar copies every field into a new MyAdvAdd for editing
 * and navigates back to it.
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

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.mytask.ReflectiveRequestTask;

public class MyUserAdvInfo extends MyFragmentBase {
	public String myname="useradvinfo";
	/**
	 * Inflated rows in display order: index 0 is the top row, followed by one row for each kept
	 * image; findMiddleImg looks rows up by this index.
	 */
	List huaview=new ArrayList();
	ReflectiveRequestTask myr=null;
	private ListView mylistview;
	private AdvInfoAdapter adapter;
	
	public String listindex="0";
	public String currentaction="add";
	public String apId;
	public String advName;
	public String advMemo;
	public String yuan_price;
	public String ch_price;
	public String advBgImg;
	public String advImgs;
	public String xuan_type;
	public String xuan_link;
	public String shouchang_adv;
	
	//显示上一个界面所需要的信息
	// 优惠活动编号  浏览量  分类编号  分类名称  创建时间 有效时间 绑定商品 绑定数量 拥有会币 浏览地址 浏览地址类型 特权类型 名称 内容
	public String clsId="0";
	public String clsName="选择广告类别";
	public String startTime="";
	public String endTime="";
	public String bindPdt="0";//绑定商品
	public String bindNum="1";//绑定数量
	public String bindCoins="0";
	public String come_sel="0";//浏览人群选择0 ，男士，女士
	public String advId="0";
	public String lookType="0";//浏览地址类型
	public String content1="0";//说说
	public String toufang2="0";
	/**
	 * JSON array of area maps, each read for "addr" and, when lookType is "1", also for "code";
	 * the default "[]" gives an empty list in doBackUpdate.
	 */
	public String lookAreaStr="[]";
	/**
	 * onActivityCreated acts only on "0" (hide the back button) and "1" (show it and wire
	 * doBackUpdate).
	 */
	public String backState="0";
	public String userLookNum="10";
	
	
	@Override
	public String getMyName()
	{
		return myname;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stores the hosting activity as parent; the cast requires the host to be a WangMoney.
		parent=(WangMoney)activity;
	 }

	
	 @Override  
	    public void onDetach() {  
		 // Drops the inflated rows when the fragment leaves its activity; initListView rebuilds
		 // them.
		 huaview.clear();
		 super.onDetach();
	    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {  
		        super.onCreate(savedInstanceState);
	    	
	    }
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {  
		//初始化自已的整个界面布局板块
		return  inflater.inflate(R.layout.userinfoadvlist, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 
		
		getView().findViewById(R.id.yin_top_bue_think).setVisibility(View.GONE);
		getView().findViewById(R.id.tm_my_tabhost).setVisibility(View.GONE);
		
		// Any other backState value leaves the back button as the layout has it.
		if(this.backState.equals("0"))
    	{
			getView().findViewById(R.id.yin_top_bue_left).setVisibility(View.GONE);
    	}else if(this.backState.equals("1"))
    	{
    		getView().findViewById(R.id.yin_top_bue_left).setVisibility(View.VISIBLE);
    		GestureTouchListener lrlistener=new GestureTouchListener(this); 
    		lrlistener.setClickMethod("doBackUpdate", "w");
        	getView().findViewById(R.id.top_menu_bg).setOnTouchListener(lrlistener);
    	}
		
		
		
		initListView("w");
	}
	
	/**
	 * advImgs, advName, xuan_type and xuan_link have no defaults and must be set before the view
	 * is created, since split and equals are called on them.
	 */
	public void initListView(String useless)
	{
		 String[] muls=this.advImgs.split(",");
		 huaview.clear();
		 
		 LayoutInflater inflater=LayoutInflater.from(parent);
		 
		 View tempview=inflater.inflate(R.layout.adv_info_top, null);
		 huaview.add(tempview);
		 setTopContent(tempview);
		 //添加图片等的任务执行
		 for(int i=1;i<=muls.length;i++)
		 {
			
			 // The values null, "0", "null" and "" mark an empty slot and get no row. The index
			 // passed on is the row's position in huaview, not in muls: for "a.png,0,b.png", b.png
			 // is muls[2] but row 2, after the top row 0 and a.png's row 1.
			 if(muls[i-1]!=null&&!muls[i-1].equals("0")&&!muls[i-1].equals("null")&&!muls[i-1].equals(""))
			 {
				 View itemview=inflater.inflate(R.layout.adv_info_middle, null);
				 huaview.add(itemview);
				 setMiddleContent(itemview,this.huaview.size()-1,muls[i-1]);
			 }
		
		 }
		 
		 //初始化适配器
		 adapter=new AdvInfoAdapter(this);
		 
		 mylistview=(ListView) getView().findViewById(R.id.userAdvinfo_listview);
		 mylistview.setAdapter(adapter);
	}
	
	
	/**代理方法*/
	public void setTopContent(View itemview)
	{
		// 里面的设置放在这里，里面的对象用就从参数中得到
		//执行图片上的任务
		 
		MySynTaskRequestFregment(parent,this,false,null,"setTopImage","w");
		
		TextView nametext=(TextView) itemview.findViewById(R.id.gonggao_name);
		nametext.setText(this.advName);
		
		TextView gprice_t=(TextView) itemview.findViewById(R.id.gonggao_jia);
		gprice_t.setText(this.yuan_price);
		
		TextView apprice_t=(TextView) itemview.findViewById(R.id.gonggao_youhui);
		apprice_t.setText(this.ch_price);
		
		TextView memo_t=(TextView) itemview.findViewById(R.id.gonggao_memo);
		memo_t.setText(this.advMemo);
		
		// xuan_type "1" hides gonggao_liuyan entirely. For any other type, the link area is shown
		// only when xuan_link is non-empty, and tapping it calls getAdvLink with that link.
		if(xuan_type.equals("1"))
		{
			View temview=itemview.findViewById(R.id.gonggao_liuyan);
			temview.setVisibility(View.GONE);
		}else {
			//查看XIANGQING
			if(!this.xuan_link.equals(""))
			{
				GestureTouchListener cllistener=new GestureTouchListener(this); 
				cllistener.setClickMethod("getAdvLink", this.xuan_link);
				View temview=itemview.findViewById(R.id.iv_adv_info_xuan_link);
				temview.setOnTouchListener(cllistener);
			}else //隐藏这个部分
			{
				View temview=itemview.findViewById(R.id.iv_adv_info_xuan_link);
				temview.setVisibility(View.GONE);
			}
		}
	}
	//设置顶部最大的图片
	public void setTopImage(String w)
	{
		Bitmap bitmap=null;
		
		// null, "0", "" and "null" all mean there is no background image; the else branch still
		// posts showFirstImage so the placeholder gets cleared.
		if(this.advBgImg!=null&&!this.advBgImg.equals("0")&&!this.advBgImg.equals("")&&!this.advBgImg.equals("null"))
		{
			// The local cache file name is the text after the last slash: "up/ad/bg1.png" gives
			// "bg1.png". With no slash, lastIndexOf is -1 and the whole string is kept.
			String localname=this.advBgImg.substring(advBgImg.lastIndexOf("/")+1);
			try {
				bitmap=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+localname,
            				parent.getString(R.string.powerserver)+this.advBgImg,"top_bg",parent.nowwidth);
				Thread.currentThread().sleep(10); 
				parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",bitmap));
			}catch(Exception e){}
		}else {
			// The null is wrapped in an array so showFirstImage receives one null argument.
			parent.runOnUiThread(new DelayedInvokeRunnable(this,"showFirstImage",new Object[] {null}));
		}
		
	}
	/**查看广告链接*/
	public void getAdvLink(String w)
	{
		parent.redirectUrl(w); 
	}
	/**
	 * Copies this ad's fields into a fresh MyAdvAdd set up for editing (editType "0", isupdate
	 * true) and then leaves this screen. allImgs joins the background image with the other images,
	 * so "bg.png" and "a.png,b.png" become "bg.png,a.png,b.png".
	 */
	public void doBackUpdate(String w)
	{
		parent.myact=new MyAdvAdd();
		
		((MyAdvAdd)parent.myact).editType="0";
		
		((MyAdvAdd)parent.myact).currentaction=this.currentaction;
		((MyAdvAdd)parent.myact).listindex=listindex;
		((MyAdvAdd)parent.myact).hpdtState="2";
		((MyAdvAdd)parent.myact).advState="0";
		((MyAdvAdd)parent.myact).advId=this.advId;
		((MyAdvAdd)parent.myact).clsName=this.clsName;
		((MyAdvAdd)parent.myact).clsId=this.clsId;
		
		((MyAdvAdd)parent.myact).advName=this.advName;
		((MyAdvAdd)parent.myact).advMemo=this.advMemo;
		((MyAdvAdd)parent.myact).yuan_price=this.yuan_price;
		((MyAdvAdd)parent.myact).ch_price=this.ch_price;
		((MyAdvAdd)parent.myact).xuan_link=this.xuan_link;
		
		((MyAdvAdd)parent.myact).userLookNum=userLookNum;
		
		((MyAdvAdd)parent.myact).allImgs=this.advBgImg+","+this.advImgs;
		((MyAdvAdd)parent.myact).xuan_type=this.xuan_type;
		((MyAdvAdd)parent.myact).come_sel=this.come_sel;
		((MyAdvAdd)parent.myact).lookType=this.lookType;
		((MyAdvAdd)parent.myact).content1=this.content1;
		
		((MyAdvAdd)parent.myact).toufang2=this.toufang2;
		((MyAdvAdd)parent.myact).startTime=this.startTime;
		((MyAdvAdd)parent.myact).endTime=this.endTime;
		((MyAdvAdd)parent.myact).bindPdt=this.bindPdt;
		((MyAdvAdd)parent.myact).bindNum=this.bindNum;
		((MyAdvAdd)parent.myact).bindCoins=this.bindCoins;
		
		String jsonlookarea=this.lookAreaStr;
		((MyAdvAdd)parent.myact).lookAreaStr=jsonlookarea;
		// When lookType is "1" or "2", every element must hold "addr", since toString is called on
		// it.
		List jsonlist=com.alibaba.fastjson.JSON.parseArray(jsonlookarea,Map.class);
		
		String areaAddr="";
		// For lookType "1", the codes go to tou_temp_list and the addresses are joined with no
		// separator: [{code:1,addr:A},{code:2,addr:B}] gives ["1","2"] and "AB". lookType "2"
		// keeps the raw JSON in tou_jsonstr and builds the same address string. Other types set
		// neither.
		if(((MyAdvAdd)parent.myact).lookType.equals("1"))
		{
			List temp2=new ArrayList();
			for(int i=0;i<jsonlist.size();i++)
			{
				Map usermap=(Map) jsonlist.get(i);
				temp2.add(usermap.get("code"));
				if(i>0)
				{
					areaAddr=areaAddr+usermap.get("addr").toString();
				}else {
					areaAddr=usermap.get("addr").toString();
				}
			}
			((MyAdvAdd)parent.myact).areaAddress=areaAddr;
			((MyAdvAdd)parent.myact).tou_temp_list=temp2;
			
		}else if(((MyAdvAdd)parent.myact).lookType.equals("2"))
		{
			((MyAdvAdd)parent.myact).tou_jsonstr=this.lookAreaStr;
			for(int i=0;i<jsonlist.size();i++)
			{
				Map usermap=(Map) jsonlist.get(i);
				if(i>0)
				{
					areaAddr=areaAddr+usermap.get("addr").toString();
				}else {
					areaAddr=usermap.get("addr").toString();
				}
			}
			((MyAdvAdd)parent.myact).areaAddress=areaAddr;
		}
		//设置当前是返回更新动作
		((MyAdvAdd)parent.myact).isupdate=true;
		// All fields are set before onBackPressed. After it, the next fragment is advlist when
		// parent.wangqi has that key, and advindex otherwise.
		parent.onBackPressed();
		
		if(parent.wangqi.get("advlist")!=null)
		{
			parent.showNextFragment("advlist");
		}else {
			parent.showNextFragment("advindex");
		}
		
	}
	/**
	 * The row index travels as text alongside the URL and is resolved back to the view in
	 * findMiddleImg.
	 */
	public void setMiddleContent(View itemview,int i,String url)
	{
		MySynTaskRequestFregment(parent,this,false,null,"findMiddleImg",String.valueOf(i),url);
	}
	/**代理方法*/
	public void findMiddleImg(String i,String url)
	{
		try {
			int currentI=Integer.parseInt(i);
			
			Bitmap bitmap=null;
			String localname=url.substring(url.lastIndexOf("/")+1);
			// Middle images are sized to the screen width less 36 dp, while the top image uses the
			// full width; null is passed where setTopImage passes "top_bg".
			bitmap=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+localname,
       				parent.getString(R.string.powerserver)+url,null,parent.nowwidth-parent.dip2px(36));
			// The row is looked up only after the download, using the index carried from
			// setMiddleContent.
			View temp=(View) huaview.get(currentI);
			if(temp!=null)
        	{
				Thread.currentThread().sleep(5); 
        		parent.runOnUiThread(new DelayedInvokeRunnable(this,"showBIgImage",temp,bitmap));
        	}
		 }catch(Exception e){}
	}
	
	/**
	 * Posted to the UI thread. A null bitmap hides the top image view, and yin_bg_id is hidden in
	 * both cases once the top image attempt ends.
	 */
	public void showFirstImage(Bitmap bit)
	{
		try {
			//得到顶部的对象
			View tempview=(View) huaview.get(0);
			ImageView imageview=(ImageView) tempview.findViewById(R.id.iv_userAdvinfo_bgimage);
			if (bit != null){
				imageview.setImageBitmap(bit);
				imageview.setVisibility(View.VISIBLE);
				}else
				{
					imageview.setVisibility(View.GONE);
				}
			
	         getView().findViewById(R.id.yin_bg_id).setVisibility(View.GONE);
        }catch(Exception err){}
	}
	/**
	 * Same pattern for one middle row: shows or hides iv_top_bg inside that row, then hides the
	 * row's own yin_middle_bg_id.
	 */
	public void showBIgImage(View itemview,Bitmap bit)
	{
		try {
			ImageView imageview=(ImageView) itemview.findViewById(R.id.iv_top_bg);
			if (bit != null){
				imageview.setImageBitmap(bit);
				imageview.setVisibility(View.VISIBLE);
				}else
				{
					imageview.setVisibility(View.GONE);
				}
			itemview.findViewById(R.id.yin_middle_bg_id).setVisibility(View.GONE);
        }catch(Exception err){}
	}
	@Override
	public String showBottomMenu()
	{
		return "1";
	}
}
