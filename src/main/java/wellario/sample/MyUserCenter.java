/*
 * Builds the user center screen: a header with background, avatar, rank badge, level name and
 * nickname, plus a column of tappable entries. onActivityCreated lays out the header and entries
 * and starts the avatar fetch through MySynTaskRequestFregment. It then shows the rank badge from
 * mmm or starts fetching it. The fetch methods post their bitmaps to showlogo or showDuen with
 * runOnUiThread, and those keep the current image when the bitmap is null. Each entry handler puts
 * a new fragment into parent.myact and calls parent.showNextFragment with this fragment's name;
 * two entries only raise an in-development alert.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellario.message.MessageBus;
import wellario.myevent.GestureTouchListener;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.util.BitmapUtil;

public class MyUserCenter extends MyFragmentBase {
	public String myname="usercenter";
	@Override
	public String getMyName()
	{
		return myname;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	 }

	@Override
    public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {  
		
		super.onCreateView(inflater, container,savedInstanceState);
		return  inflater.inflate(R.layout.user_lindex, container, false);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 
		
		initUserCenterLayout();
		
		MySynTaskRequestFregment(parent,this,false,null,"findUserLogo","w");
		initUserDuen();
		
		TextView mytext=(TextView) getView().findViewById(R.id.yin_u_duen_name);
		String ulName=parent.users.get("ulName");
		mytext.setText(ulName);
		
		mytext=(TextView) getView().findViewById(R.id.yin_u_textview_ntou3);
		mytext.setText(parent.users.get("userNickName"));
	}
	
	/**生成界面数据*/
	public void initUserCenterLayout()
	{
		Bitmap tempbit=BitmapUtil.loadResourceBitmap(parent,parent.nowwidth,R.drawable.income_head_bg,"width");
		ImageView imageview=(ImageView) getView().findViewById(R.id.income_head_bg);
		imageview.setImageBitmap(tempbit);
		
		//界面整体的微调,初始化布局图的高
		ViewGroup.MarginLayoutParams llParams = (ViewGroup.MarginLayoutParams) getView().findViewById(R.id.yin_u_top_bg).getLayoutParams();
		// Gives the header container the height of the loaded background bitmap so the two match;
		// tempbit must be non-null here.
		llParams.height=tempbit.getHeight();
			
		//个人信息点击查看
		GestureTouchListener listener=new GestureTouchListener(this); 
		listener.setClickMethod("intoUserInfo", "w");
		LinearLayout tempuserinfo=(LinearLayout) getView().findViewById(R.id.yin_top_body_layout);
		tempuserinfo.setOnTouchListener(listener);
		
		//个人钱包window
		listener=new GestureTouchListener(this); 
		listener.setClickMethod("intoMoneyBag", "w");
		tempuserinfo=(LinearLayout) getView().findViewById(R.id.income_wallet);
		tempuserinfo.setOnTouchListener(listener);
		
		//收藏记录
		listener=new GestureTouchListener(this); 
		listener.setClickMethod("intoMyCollection", "w");
		tempuserinfo=(LinearLayout) getView().findViewById(R.id.income_my_collection);
		tempuserinfo.setOnTouchListener(listener);
		
		//交易记录
		listener=new GestureTouchListener(this); 
		listener.setClickMethod("intoMyJiaoYi", "w");
		tempuserinfo=(LinearLayout) getView().findViewById(R.id.income_jiaoyi_log);
		tempuserinfo.setOnTouchListener(listener);
		
		//收货地址管理
		listener=new GestureTouchListener(this); 
		listener.setClickMethod("intoUserAddress", "w");
		tempuserinfo=(LinearLayout) getView().findViewById(R.id.income_address_manager);
		tempuserinfo.setOnTouchListener(listener);
		
		
		//账户设置
		listener=new GestureTouchListener(this); 
		// Both account settings and About go to noKaiFa.
		listener.setClickMethod("noKaiFa", "w");
		tempuserinfo=(LinearLayout) getView().findViewById(R.id.income_zhanghu_set);
		tempuserinfo.setOnTouchListener(listener);
		
		//关于
		listener=new GestureTouchListener(this); 
		listener.setClickMethod("noKaiFa", "w");
		tempuserinfo=(LinearLayout) getView().findViewById(R.id.income_about);
		tempuserinfo.setOnTouchListener(listener);
	}
	
	public void findUserLogo(String w)
	{
		String userface=parent.users.get("userFace");
		// null, "0", "" and "null" mean the user has no face image, so nothing is fetched or
		// shown.
		if(userface!=null&&!userface.equals("0")&&!userface.equals("")&&!userface.equals("null"))
		{
			// The cache file name is the part after the last slash, so "face/u12.png" gives
			// "u12.png".
			String localname=userface.substring(userface.lastIndexOf("/")+1);
			try {
					Bitmap bitmap=null;
					// The avatar is requested at 70 dp under the key "u_logo", while findDuenLogo
					// uses 30 dp and "user_duen".
					bitmap=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+localname,
    							parent.getString(R.string.powerserver)+userface,
    							"u_logo",parent.dip2px(70));
					Thread.currentThread().sleep(10); 
					parent.runOnUiThread(new DelayedInvokeRunnable(this,"showlogo",bitmap));
					
					}catch(Exception e){}
		}
		
	}
	
	/**
	 * 在后台查询个人等级信息情况
	 */
	public void findDuenLogo(String w)
	{
		String duenlogo=parent.users.get("ulLogo");
		if(duenlogo!=null&&!duenlogo.equals("0")&&!duenlogo.equals("")&&!duenlogo.equals("null"))
		{
			String localname=duenlogo.substring(duenlogo.lastIndexOf("/")+1);
			try {
					Bitmap bitmap=null;
					bitmap=parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+localname,
    							parent.getString(R.string.powerserver)+duenlogo,
    							"user_duen",parent.dip2px(30));
					Thread.currentThread().sleep(10); 
					parent.runOnUiThread(new DelayedInvokeRunnable(this,"showDuen",bitmap));
					
					}catch(Exception e){}
		}
	}
	/**
	 * 显示用户的等级logo信息
	 *
	 */
	public void initUserDuen()
	{
		// If mmm already holds "user_duen", that bitmap is shown at once. Otherwise findDuenLogo
		// is started, and it passes mmm and the same key to CheckAndDownloadDiskImage.
		if(mmm.containsKey("user_duen"))
		{
			ImageView imageview=(ImageView) getView().findViewById(R.id.yin_u_duen_logo);
			Bitmap bitmap=(Bitmap)mmm.get("user_duen");
			imageview.setImageBitmap(bitmap);
		}else {
			MySynTaskRequestFregment(parent,this,false,null,"findDuenLogo","w");
		}
		
	}
	/**
	 * 代理方法，显示用户的等级
	 * @param bit
	 */
	public void showDuen(Bitmap bit)
	{
		try {
			if(bit!=null)
			{
				ImageView imageview=null;
				imageview=(ImageView) getView().findViewById(R.id.yin_u_duen_logo);
				imageview.setImageBitmap(bit);
			}
	         
	        }catch(Exception err){}
	}
	/**
	 * A null bitmap leaves yin_u_logo unchanged rather than hiding it.
	 */
	public void showlogo(Bitmap bit)
	{
		try {
			ImageView imageview = null;
			if (bit != null){
				imageview = (ImageView) getView().findViewById(R.id.yin_u_logo);
				 imageview.setImageBitmap(bit);
				}
	         
	        }catch(Exception err){}
	}
	/**代理方法*/
	public void intoUserInfo(String w)
	{
		// MyUserInfo takes its fields from parent.users; userAreaStr is stored as sourceaddress.
		parent.myact=new MyUserInfo();
		((MyUserInfo)parent.myact).userId=parent.users.get("userId");
		((MyUserInfo)parent.myact).userNickName=parent.users.get("userNickName");
		((MyUserInfo)parent.myact).userPhone=parent.users.get("userPhone");
		((MyUserInfo)parent.myact).userFace=parent.users.get("userFace");
		((MyUserInfo)parent.myact).userAreaCode=parent.users.get("userAreaCode");
		((MyUserInfo)parent.myact).sourceaddress=parent.users.get("userAreaStr");
		
		parent.showNextFragment(getMyName());
	}
	/**代理方法*/
	public void intoMoneyBag(String w)
	{
		parent.myact=new MyUserBag();
		parent.showNextFragment(getMyName());
	}
	/**代理方法*/
	public void intoMyCollection(String w)
	{
		parent.myact=new MyUserCollection();
		parent.showNextFragment(getMyName());
	}
	/**代理方法*/
	public void intoMyJiaoYi(String w)
	{
		parent.myact=new MyUserJiaoYi();
		parent.showNextFragment(getMyName());
	}
	/**代理方法*/
	public void intoUserAddress(String w)
	{
		parent.myact=new MyUserAddressList();
		parent.showNextFragment(getMyName());
	}
	/**代理方法*/
	public void noKaiFa(String w)
	{
		// Sends message code 5 with the alert name and the in-development text through MessageBus;
		// the screen does not change.
		MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "正在开发中..");
	}
	@Override
	public String showBottomMenu()
	{
		return "1";
	}
}
