/*
 * A guide-page fragment that shows one image scaled to the screen width. Tapping the image stores
 * "addyindao"="1" through saveDataByKey and pops the back stack through "appindex". It then sets
 * MyMerchantIndex as the next fragment and shows "appindex".
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import wellario.myevent.GestureTouchListener;
import wellario.util.BitmapUtil;

/**
 * 引导页
 *
 */
public class MyFirstAddAdv extends MyFragmentBase {

	public String myname="firstaddadv";
	/*
	 * 函数名:getMyName
	 * 作用:用来获取当前参数做判断条件
	 */
	@Override
	public String getMyName() {
		return myname;
	}
	public void initloulayout(){
		ImageView adv=(ImageView)getView().findViewById(R.id.add_adv);
		// The drawable is loaded at parent.nowwidth, with its size fitted to the width.
		adv.setImageBitmap(BitmapUtil.loadResourceBitmap(parent, parent.nowwidth,R.drawable.firstadv, "width"));		 
		GestureTouchListener touchListener=new GestureTouchListener(this);
		touchListener.setClickMethod("intoMerchantIndex","w");		
		getView().findViewById(R.id.add_adv).setOnTouchListener(touchListener);
	 
	}	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initloulayout(); 
	}
	@Override
	public void onAttach(Activity activity) { 
		super.onAttach(activity);
		// Requires a WangMoney host, whose fields this fragment reads and writes.
		this.parent=(WangMoney) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View initquestion;
		initquestion=inflater.inflate(R.layout.firstaddadv,container, false);  
		return initquestion;
	}
	
	public void intoMerchantIndex(String none){	
		parent.saveDataByKey("addyindao","1");
		 
		// Removes the existing "appindex" entry and everything above it, so the new page does not
		// sit on top of an older copy.
		parent.getSupportFragmentManager().popBackStack("appindex",FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact=new MyMerchantIndex();
		parent.showNextFragment("appindex"); 
	}
	@Override
	public String showBottomMenu() {
		return "0";
	}
 
}
