/*
 * Product management entry screen that wires six buttons to three handlers. Each handler reads the
 * numeric shLev value from parent.curfamilys before it navigates. A value above zero assigns a new
 * screen to parent.myact and then calls showNextFragment. Zero shows an under-review alert, and a
 * negative value shows a prompt that calls back gotoRenZhen. When goaddpdt is "1" at creation, the
 * screen jumps straight to the add screen that hpdtType selects.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellario.myevent.GestureTouchListener;

public class MyPdtIndex extends MyFragmentBase {
	/**
	 * Checked once in onActivityCreated, where "1" requests an immediate jump to the add screen
	 * and any other value leaves this screen shown.
	 */
	public String goaddpdt="0";
	public String myname="pdtindex";

	@Override
	public String getMyName() {
		return this.myname;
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPdtIndexLayout();
		if(goaddpdt.equals("1")){
			// Reset before navigating so that a later onActivityCreated on this same instance does
			// not redirect again. This path does not check shLev, unlike to_add_kanpdt.
			goaddpdt="0";
			if(parent.curfamilys.get("hpdtType").equals("1")){
				this.parent.myact=new MyKanPdtAdd();
				this.parent.showNextFragment(getMyName());
			}else if(parent.curfamilys.get("hpdtType").equals("2")){
				this.parent.myact=new MyKanQuanAdd();
				this.parent.showNextFragment(getMyName());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.campdt_layout, container,false);
	}
	
	public void initPdtIndexLayout(){
		GestureTouchListener t1=new GestureTouchListener(this);
		t1.setClickMethod("to_add_kanpdt", "w");
		this.getView().findViewById(R.id.add_pdt_btn).setOnTouchListener(t1);
		
		GestureTouchListener t2=new GestureTouchListener(this);
		// The two strings line up with the physw and hpdtState parameters of to_edit_kanpdt. These
		// four buttons therefore open the same list screen with hpdtState "0", "1", "8" or "2".
		t2.setClickMethod("to_edit_kanpdt", "0","0");
		this.getView().findViewById(R.id.edit_pdt_btn).setOnTouchListener(t2);
		
		GestureTouchListener t3=new GestureTouchListener(this);
		t3.setClickMethod("to_edit_kanpdt", "1","1");
		this.getView().findViewById(R.id.local_pdt_btn).setOnTouchListener(t3);
		
		GestureTouchListener t4=new GestureTouchListener(this);
		t4.setClickMethod("to_edit_kanpdt", "0","8");
		this.getView().findViewById(R.id.bins_edit_btn).setOnTouchListener(t4);
		
		GestureTouchListener t5=new GestureTouchListener(this);
		t5.setClickMethod("to_edit_kanpdt", "1","2");
		this.getView().findViewById(R.id.local_bins_btn).setOnTouchListener(t5);
		
		GestureTouchListener t6=new GestureTouchListener(this);
		t6.setClickMethod("to_bind_over", "w");
		this.getView().findViewById(R.id.bindover_pdt_btn).setOnTouchListener(t6);
	}
	

	public void to_bind_over(String physw){
		// Throws NumberFormatException, uncaught here, if shLev is not an integer string. For
		// example, shLev "-1" fails the i>0 test and then the i==0 test, so it shows the
		// certification prompt.
		int i=Integer.parseInt(parent.curfamilys.get("shLev").toString());
		if(i>0){
			// hpdtState is set after construction but before showNextFragment, so the new screen
			// already holds "3" when it is shown.
			this.parent.myact=new MyKanPdtList2();
			((MyKanPdtList2)this.parent.myact).hpdtState="3";
			this.parent.showNextFragment(getMyName());
		}else{
			if(i==0){
				this.parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");
			}else{
				this.parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", getMyName());
			}
		}
	}
	public void to_edit_kanpdt(String physw,String hpdtState){
		int i=Integer.parseInt(parent.curfamilys.get("shLev").toString());
		if(i>0){
			this.parent.myact=new MyKanPdtList();
			((MyKanPdtList)this.parent.myact).hpdtState=hpdtState;
			this.parent.showNextFragment(getMyName());
		}else{
			if(i==0){
				this.parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");
			}else{
				this.parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", getMyName());
			}
		}
	}
	public void to_add_kanpdt(String physw){
		int i=Integer.parseInt(parent.curfamilys.get("shLev").toString());
		if(i>0){
			// An hpdtType other than "1" or "2" falls through with no navigation and no message.
			if(parent.curfamilys.get("hpdtType").equals("1")){
				this.parent.myact=new MyKanPdtAdd();
				this.parent.showNextFragment(getMyName());
			}else if(parent.curfamilys.get("hpdtType").equals("2")){
				this.parent.myact=new MyKanQuanAdd();
				this.parent.showNextFragment(getMyName());
			}
		}else{
			if(i==0){
				this.parent.showEasyMessageAlert("0", "亲你的商家认证正在审核中");
			}else{
				this.parent.showMessageAlert("0", "亲你未通过商家认证，是否现在去认证", "gotoRenZhen", getMyName());
			}
		}
	}

	@Override
	public String showBottomMenu() {
		return "1";
	}
}
