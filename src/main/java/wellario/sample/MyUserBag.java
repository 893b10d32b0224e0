/*
 * Shows the user's wallet: a header image, two coin counts from parent.users with their sum, and
 * three tappable areas that open the share, income and spending screens. Each area's
 * GestureTouchListener is given a handler name. When called, the handler puts a new fragment into
 * parent.myact, sets any field it needs, and calls parent.showNextFragment with this fragment's
 * name.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wellario.myevent.GestureTouchListener;
import wellario.util.BitmapUtil;

public class MyUserBag extends MyFragmentBase {
	public String myname="userbag";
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
		return  inflater.inflate(R.layout.user_mymoney1, container, false);
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 
		
		// Runs once the view exists, because initUserBagLayout looks everything up through
		// getView().
		initUserBagLayout();
	}
	/**生成界面数据*/
	public void initUserBagLayout()
	{
		Bitmap tempbit=BitmapUtil.loadResourceBitmap(parent,parent.nowwidth,R.drawable.income_head_bg,"width");
		ImageView imageview=(ImageView) getView().findViewById(R.id.income_head_bg);
		imageview.setImageBitmap(tempbit);
		
		
		// Both entries must be integer strings, since Integer.parseInt throws on null or other
		// text. The third figure is their sum: yuCoins "30" and useCoins "12" show 30, 12 and 42.
		int jif=Integer.parseInt(parent.users.get("yuCoins"));
		int lei=Integer.parseInt(parent.users.get("useCoins"));
		
		
		TextView mytext=(TextView) getView().findViewById(R.id.income_jifen_cont);
		mytext.setText(String.valueOf(jif));
		
		TextView mytext2=(TextView) getView().findViewById(R.id.income_xiaofei_cont);
		mytext2.setText(String.valueOf(lei));
		
		TextView mytext3=(TextView) getView().findViewById(R.id.income_shouzhi_cont);
		mytext3.setText(String.valueOf(jif+lei));
		
		//点击进入分享
		 GestureTouchListener mylistener=new GestureTouchListener(this); 
		 // The second argument is the value handed to share_into; the handlers here do not read
		 // it.
		 mylistener.setClickMethod("share_into", "w");
		 getView().findViewById(R.id.income_share_into).setOnTouchListener(mylistener);
		 //点击进入收支列表
		 GestureTouchListener trlistener=new GestureTouchListener(this); 
		 trlistener.setClickMethod("money_into", "w");
		 getView().findViewById(R.id.income_shouzhi_list).setOnTouchListener(trlistener);
		 //点击进入支出列表
		 GestureTouchListener outlistener=new GestureTouchListener(this); 
		 outlistener.setClickMethod("money_outto", "w");
		 getView().findViewById(R.id.income_xiaofei_list).setOnTouchListener(outlistener);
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
	public void share_into(String w)
	{
		parent.myact=new MyUserShareData();
		parent.showNextFragment(getMyName());
	}
	/**代理方法*/
	public void money_into(String w)
	{
		// money_into and money_outto open the same MyUserShouZhi screen and differ only in
		// shou_type: "0" for the income list, "1" for spending.
		parent.myact=new MyUserShouZhi();
		((MyUserShouZhi)parent.myact).shou_type="0";
		parent.showNextFragment(getMyName());
	}
	/**代理方法*/
	public void money_outto(String w)
	{
		parent.myact=new MyUserShouZhi();
		((MyUserShouZhi)parent.myact).shou_type="1";
		parent.showNextFragment(getMyName());
	}
	
	
	@Override
	public String showBottomMenu()
	{
		return "1";
	}
}
