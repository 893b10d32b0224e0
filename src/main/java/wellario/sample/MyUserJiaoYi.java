/*
 * Shows the user's exchange menu with two entries, each opening MyUserOrderList with hpdtType "1"
 * or "2" set before showNextFragment is called with this page's name.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.GestureTouchListener;

/**
 * 管理用户profile各种按钮事件从兑换增值中心
 *
 */
public class MyUserJiaoYi extends MyFragmentBase {

	public String myname = "userjiaoyi";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.user_page_jiaoyi_show, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Listeners are bound here, once getView() returns the inflated layout.
		initUserJiaoYiLayout();
	}

	public void initUserJiaoYiLayout() {
		// 绑定兑换/增值列表
		GestureTouchListener huanlistener = new GestureTouchListener(this);
		huanlistener.setClickMethod("toMyHuanOrder", "w");
		getView().findViewById(R.id.userinfo_myhuanorder).setOnTouchListener(huanlistener);

		GestureTouchListener quanlistener = new GestureTouchListener(this);
		quanlistener.setClickMethod("toMyQuanOrder", "w");
		getView().findViewById(R.id.userinfo_myquanorder).setOnTouchListener(quanlistener);
	}
	
	/**
	 * 进入兑换页面
	 * @param input
	 */
	public void toMyHuanOrder(String input){
		// hpdtType is set on the new list before it is shown: "1" here and "2" in toMyQuanOrder.
		parent.myact = new MyUserOrderList();
		((MyUserOrderList)parent.myact).hpdtType = "1";
		parent.showNextFragment(getMyName());
	}
	
	/**
	 * 进入增值页面
	 * @param input
	 */
	public void toMyQuanOrder(String input){
		parent.myact = new MyUserOrderList();
		((MyUserOrderList)parent.myact).hpdtType = "2";
		parent.showNextFragment(getMyName());
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		// This page returns "1", while the exchange and profile pages return "0".
		return "1";
	}
}
