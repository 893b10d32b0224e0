/*
 * Collects a carrier and tracking details for one order and submits them. The hosting WangMoney's
 * wldata fills a spinner of carrier names, and two touch listeners are given the method names
 * readyFaHuo and backFaHuo. readyFaHuo checks the two text fields, fills the DataCache request and
 * starts doingFaHuo through MySynTaskRequestFregment. doingFaHuo posts the request, marks the row
 * at listindex in parent.datalist with state "3" and sends fahuosuccess through MessageBus, which
 * pops the back stack through the entry named huanorderlist. h_ordCode and listindex must be set,
 * as MyHuanOrderInfo.realToFaHuo does, before the fragment is shown.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.Map;

import wellario.util.ApiException;
import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;

public class MyHuanFaHuo extends MyFragmentBase {

	public String myname = "huanfahuo";
	/**
	 * Index into parent.datalist, kept as a string; doingFaHuo parses it, so it must hold a
	 * decimal integer inside the list.
	 */
	public String listindex = "0";
	public String h_ordCode;
	// 物流
	public String wlUser;
	/**
	 * Sent to the server as wlType; this class reads it but never assigns it.
	 */
	public String fastId;
	public String wlSn;
	private Spinner logisticsSpinner;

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
		// Runs after super so getView() already returns the layout from onCreateView, which
		// initWLSpinner searches for the spinner and buttons.
		initWLSpinner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_fa_huo, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment must be hosted by WangMoney; any other activity fails this cast on attach.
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

	public void initWLSpinner() {

		// One label per wldata entry, taken from its fastName key in list order, so a spinner
		// position is also an index into parent.wldata.
		String[] wldataname = new String[parent.wldata.size()];
		for (int i = 0; i < parent.wldata.size(); i++) {
			wldataname[i] = (String) ((Map) parent.wldata.get(i)).get("fastName");
		}

		/** Defining Static data Spinner view and Adapter **/
		logisticsSpinner = (Spinner) getView().findViewById(R.id.mycinspinner);
		ArrayAdapter<String> wladapter = new ArrayAdapter<String>(parent,
				R.layout.spinner_txt, wldataname);
		wladapter.setDropDownViewResource(R.layout.spinner_dropdown);
		logisticsSpinner.setAdapter(wladapter);
		logisticsSpinner.setOnItemSelectedListener(new FastIdSelectListener(
				this));
		logisticsSpinner.setSelection(0);

		// 准备发货
		GestureTouchListener readyFahuo = new GestureTouchListener(this);
		readyFahuo.setClickMethod("readyFaHuo", "w");
		getView().findViewById(R.id.huanyesubmit).setOnTouchListener(
				readyFahuo);
		// 返回
		GestureTouchListener backFahuo = new GestureTouchListener(this);
		backFahuo.setClickMethod("backFaHuo", "w");
		getView().findViewById(R.id.cancel_update).setOnTouchListener(
				backFahuo);

	}

	@SuppressWarnings("unchecked")
	public void readyFaHuo(String threadname) {
		wlUser = ((EditText) getView().findViewById(R.id.wlUser)).getText()
				.toString();
		wlSn = ((EditText) getView().findViewById(R.id.wlSn)).getText()
				.toString();
		// Both fields are required, and only exactly empty text is refused; the toast path returns
		// without sending anything.
		if (wlUser.equals("") || wlSn.equals("")) {
			MyToast.getInstance().myshow(parent, "请将信息填写完整", 1);
			return;
		} else {
			// Starts from the cleared DataCache map, adds the order code and three carrier fields,
			// then hands the map to parent.getSecCode.
			HashMap<String, Object> requestdata = (HashMap<String, Object>) DataCache
					.getInstance().getCacheAndClear();
			requestdata.put("h_ordCode", h_ordCode);
			requestdata.put("wlType", fastId);
			requestdata.put("wlUser", wlUser);
			requestdata.put("wlSn", wlSn);
			parent.getSecCode(requestdata);
			// doingFaHuo reads its request back from DataCache rather than from an argument, so
			// the cache must still hold this map when it runs.
			MySynTaskRequestFregment(parent, this, true, "正在登陆中",
					"doingFaHuo", "w");
		}
	}

	public void doingFaHuo(String threadname) {
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, String> requestdata = (HashMap<String, String>) DataCache
					.getInstance().getCache();
			// The post comes before the local update, so an ApiException leaves parent.datalist
			// unchanged and only shows the server's errorMessage.
			parent.myRequestServerPost(
					requestdata,
					parent.getString(R.string.requesturl)
							+ "/realFaHuo", null,
					"0");
			@SuppressWarnings("unchecked")
			Map<String, String> showInfoMap = parent.datalist
					.get(Integer.parseInt(listindex));
			// State "3" is what MyHuanOrderList labels as shipped, so the shared row shows the
			// change without a new fetch.
			showInfoMap.put("h_ordState", "3");
			parent.datalist.set(Integer.parseInt(listindex), showInfoMap);
			MessageBus.getInstance().send(5,
					"fahuosuccess", "w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5,
					"showEasyMessageAlert", "0", e.errorMessage);
		} catch (Exception e) {
			// Any other failure, including a listindex that does not parse, ends here with a
			// generic alert.
			MessageBus.getInstance().send(5,
					"showEasyMessageAlert", "0", "系统异常");

		}
	}

	public void realToFaHuo(String threadname) {

	}

	public void fahuosuccess(String threadname) {
		MyToast.getInstance().myshow(parent, "发货成功", 1);
		// The name matches MyHuanOrderList's myname; POP_BACK_STACK_INCLUSIVE removes that entry
		// as well as everything above it.
		parent.getSupportFragmentManager().popBackStack(
				"huanorderlist",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public void backFaHuo(String threadname) {
		parent.onBackPressed();
	}

}
