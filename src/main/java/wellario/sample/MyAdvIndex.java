/*
 * Fragment for an advertisement index screen. Once the activity exists, it attaches touch
 * listeners to an add button and five list rows, and each listener names a handler method on this
 * fragment with string arguments. Both handlers read "shLev" from the parent's curfamilys map. A
 * positive level stores a new fragment in parent.myact and calls showNextFragment with this
 * fragment's name. Zero shows a simple alert, and a negative level shows an alert that carries
 * "gotoRenZhen" and this fragment's name.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import wellario.myevent.GestureTouchListener;

public class MyAdvIndex extends MyFragmentBase{
	public String myname="advindex";
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreate because getView() returns the inflated layout only
		// after onCreateView has returned.
		initAdvIndexLayout();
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
	public String getMyName() {
		return this.myname;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		// Passing false leaves attaching the view to the fragment machinery.
		return inflater.inflate(R.layout.layout_advindex, container,false);
	}
	
	@Override
	public String showBottomMenu() {
		return "1";
	}
	
	// Each listener calls the named method of this fragment with the given arguments on click
	public void initAdvIndexLayout(){
		final GestureTouchListener addadv=new GestureTouchListener(this);
		// to_add_adv ignores its single argument, so "w" has no effect.
		addadv.setClickMethod("to_add_adv", "w");
		getView().findViewById(R.id.advIndexAdd).setOnTouchListener(addadv);
		
		final GestureTouchListener listadv00=new GestureTouchListener(this);
		// The first argument becomes listAdvState and the second advState, so lv4 passes "1" and
		// "2".
		listadv00.setClickMethod("to_edit_adv", "0","0");
		getView().findViewById(R.id.lv1).setOnTouchListener(listadv00);
		
		final GestureTouchListener listadv01=new GestureTouchListener(this);
		listadv01.setClickMethod("to_edit_adv", "1","1");
		getView().findViewById(R.id.lv2).setOnTouchListener(listadv01);
		
		final GestureTouchListener listadv02=new GestureTouchListener(this);
		listadv02.setClickMethod("to_edit_adv", "8","8");
		getView().findViewById(R.id.lv3).setOnTouchListener(listadv02);
		
		final GestureTouchListener listadv11=new GestureTouchListener(this);
		listadv11.setClickMethod("to_edit_adv", "1","2");
		getView().findViewById(R.id.lv4).setOnTouchListener(listadv11);
		
		final GestureTouchListener listadv12=new GestureTouchListener(this);
		listadv12.setClickMethod("to_edit_adv", "3","2");
		getView().findViewById(R.id.lv5).setOnTouchListener(listadv12);
		
	}
	
	@SuppressWarnings("unused")
	public void to_add_adv(String emptystr){//这里是根据店主的等级判断然后跳转
		// A missing "shLev" key or a non-integer value throws here, before any branch runs.
		int shlev=Integer.parseInt(parent.curfamilys.get("shLev").toString());
		if (shlev>0) {
			parent.myact=new MyAdvAdd();
			parent.showNextFragment(this.getMyName());
		}else if (shlev==0) {
			parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");
		}else {
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", this.getMyName());
		}
	}
	public void to_edit_adv(String el1,String el2){
		int shlev=Integer.parseInt(parent.curfamilys.get("shLev").toString());
		if (shlev>0) {
			// The state fields are set after construction and before showNextFragment is called.
			parent.myact=new MyAdvList();
			((MyAdvList)parent.myact).listAdvState=el1;
			((MyAdvList)parent.myact).advState=el2;
			parent.showNextFragment(this.getMyName());
		}else if (shlev==0) {
			parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");
		}else {
			parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", this.getMyName());
		}
	}
	
	
	
}
