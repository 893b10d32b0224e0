/*
 * Shows one exchange order's details and, for unshipped orders, offers the step to the shipping
 * screen. MyHuanOrderList.intoOrderDetail fills the public fields before the fragment is shown,
 * and setDefaultContent copies them into the layout once the view exists. realToFaHuo passes
 * listindex and h_ordCode on to a new MyHuanFaHuo.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wellario.myevent.GestureTouchListener;

public class MyHuanOrderInfo extends MyFragmentBase {

	public String myname = "huanorderinfo";
	public String listindex = "0";
	/**
	 * Order state code as a string; setDefaultContent compares it with "2", "3", "5" and "6" and
	 * also parses it as an integer, so it must hold digits.
	 */
	public String h_ordState = "2";
	public String userName;
	public String userPhone;
	public String h_ordCode;
	public String hpdtName;
	public String h_pdtNum;
	public String h_ordCoins;
	// 地址信息
	public String adUserName;
	public String adUserPhone;
	public String adAddress;
	public String adMemo;

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Placed after super so getView() returns the inflated order_info layout that
		// setDefaultContent fills.
		setDefaultContent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_info, container,
				false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must be a WangMoney, or this cast fails on attach.
		this.parent = (WangMoney) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void setDefaultContent() {
		((TextView) getView().findViewById(R.id.userName)).setText(userName);
		((TextView) getView().findViewById(R.id.userPhone)).setText(userPhone);
		((TextView) getView().findViewById(R.id.h_ordCode)).setText(h_ordCode);
		((TextView) getView().findViewById(R.id.hpdtName)).setText(hpdtName);
		((TextView) getView().findViewById(R.id.h_pdtNum)).setText(h_pdtNum);
		((TextView) getView().findViewById(R.id.h_ordCoins))
				.setText(h_ordCoins);
		// States "2", "3" and "6" each set their label here; state "5" is labelled by the next
		// check, and any other value leaves orderState as the layout defines it.
		if (h_ordState.equals("2")) {
			((TextView) getView().findViewById(R.id.orderState)).setText("未发货");
		} else if (h_ordState.equals("3")) {
			((TextView) getView().findViewById(R.id.orderState)).setText("已发货");
		} else if (h_ordState.equals("6")) {
			((TextView) getView().findViewById(R.id.orderState)).setText("交易成功");
		}
		// State "5" hides the address block mlayaddfahuo; every other state fills the four address
		// fields from the values copied in by intoOrderDetail.
		if (h_ordState.equals("5")) {
			((TextView) getView().findViewById(R.id.orderState)).setText("未使用");
			getView().findViewById(R.id.mlayaddfahuo).setVisibility(View.GONE);
		} else {
			((TextView) getView().findViewById(R.id.adUserName))
					.setText(adUserName);
			((TextView) getView().findViewById(R.id.adUserPhone))
					.setText(adUserPhone);
			((TextView) getView().findViewById(R.id.adAddress))
					.setText(adAddress);
			((TextView) getView().findViewById(R.id.adMemo)).setText(adMemo);
		}
		// 触屏事件监听
		GestureTouchListener backMylogin = new GestureTouchListener(this);
		backMylogin.setClickMethod("cancel_fahuo", "w");
		getView().findViewById(R.id.cancel_update).setOnTouchListener(
				backMylogin);
		// The ship button shows only for states 2 or below: "2" keeps it visible and wired to
		// realToFaHuo, while "3", "5" and "6" hide it.
		if (Integer.parseInt(h_ordState) > 2) {
			getView().findViewById(R.id.mfahuobutton).setVisibility(View.GONE);
		} else {

			GestureTouchListener realtofahuo = new GestureTouchListener(this);
			realtofahuo.setClickMethod("realToFaHuo", "w");
			getView().findViewById(R.id.mfahuobutton).setVisibility(
					View.VISIBLE);
			getView().findViewById(R.id.mfahuobutton).setOnTouchListener(
					realtofahuo);
		}

	}

	public void realToFaHuo(String threadname) {
		// Both fields are set on the new fragment before showNextFragment, since MyHuanFaHuo reads
		// h_ordCode when submitting and listindex when updating parent.datalist.
		parent.myact = new MyHuanFaHuo();
		((MyHuanFaHuo) parent.myact).listindex = listindex;
		((MyHuanFaHuo) parent.myact).h_ordCode = h_ordCode;
		parent.showNextFragment(this.getMyName());
	}

	public void cancel_fahuo(String threadname) {
		parent.onBackPressed();
	}

}
