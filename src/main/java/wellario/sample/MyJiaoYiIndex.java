/*
 * Shows two entries whose visibility follows the hpdtType value in parent.curfamilys.
 * onActivityCreated binds both touch handlers before checkShType runs. Each handler checks the
 * shLev value; a positive level opens MyHuanOrderList with its own hpdtType, while level 0 and
 * negative levels only raise alerts.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.GestureTouchListener;

//交易首页
public class MyJiaoYiIndex extends MyFragmentBase {
	public String myname="jiaoyiindex";
	
	@Override
	public String showBottomMenu() {
		return "1";
	}
	
	@Override
	public String getMyName() {
		return myname;
	}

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
		return inflater.inflate(R.layout.myjiaoyiindex, container, false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initJiaoYiIndexLayout();
		//判断商家身份，隐藏之
		checkShType("w");
	}
	
	
	public void checkShType(String str){
		// Any hpdtType other than "1" or "2" leaves both entries as the layout defines them.
		if (parent.curfamilys.get("hpdtType").toString().equals("1")) {
			this.getView().findViewById(R.id.home_miandan_order).setVisibility(View.VISIBLE);
			this.getView().findViewById(R.id.home_miandan_havya).setVisibility(View.GONE);
		}else{
			if (parent.curfamilys.get("hpdtType").toString().equals("2")) {
				this.getView().findViewById(R.id.home_miandan_order).setVisibility(View.GONE);
				this.getView().findViewById(R.id.home_miandan_havya).setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	public void initJiaoYiIndexLayout(){
		//商家 订单管理器事件
		GestureTouchListener ll1=new GestureTouchListener(this);
		ll1.setClickMethod("toMyOrder", "w");
		this.getView().findViewById(R.id.home_miandan_order).setOnTouchListener(ll1);
		
		GestureTouchListener llex=new GestureTouchListener(this);
		llex.setClickMethod("to_huan_you_order", "w");
		this.getView().findViewById(R.id.home_miandan_havya).setOnTouchListener(llex);
				
	}
	
	public void to_huan_you_order(String str){
		// shLev must parse as an integer, or parseInt throws. Above 0, the list gets hpdtType "2"
		// and is stored in parent.myact before showNextFragment receives this screen's name. At 0,
		// a pending notice is shown. Below 0, the user is asked whether to verify, with
		// gotoRenZhen as the callback.
		int islev=Integer.parseInt(parent.curfamilys.get("shLev").toString());
		if (islev>0) {
			parent.myact=new MyHuanOrderList();
			((MyHuanOrderList)parent.myact).hpdtType="2";
			parent.showNextFragment(getMyName());
		}else if (islev==0) {
			parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");
		} else {
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", getMyName());
		}
	}
	
	public void toMyOrder(String str){
		//判断是否是具有权限身份的商家
		int islev=Integer.parseInt(parent.curfamilys.get("shLev").toString());
		if (islev>0) {
			parent.myact=new MyHuanOrderList();
			((MyHuanOrderList)parent.myact).hpdtType="1";
			parent.showNextFragment(getMyName());
		}else if (islev==0) {
			parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");
		} else {
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", getMyName());
		}
	}
	

}
