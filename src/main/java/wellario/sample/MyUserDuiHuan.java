/*
 * Lets a user redeem a product for coins. setAllEditData runs once the activity is created; it
 * fills the product texts and binds touch listeners that call this fragment's methods by name.
 * Plus and minus keep duiNum within range and recompute needCoins. Confirm opens a dialog whose
 * touch runs readyXiaHOrder, which checks limits, writes the order into the shared DataCache map
 * and starts doingXiaHOrder as a request task. That task reads the same map back, posts it and
 * reports through MessageBus, ending in xiaOrderSuccess. For physical goods (hpdtType "1") the
 * shipping fields come from the user's saved addresses.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.util.ApiException;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mytask.ReflectiveRequestTask;
import wellario.myevent.GestureTouchListener;

/**
 * The count and coin fields are decimal strings parsed with Integer.parseInt at each use, so a
 * non-numeric value throws NumberFormatException in the button and order handlers.
 */
public class MyUserDuiHuan extends MyFragmentBase {

	/**
	 * Returned by getMyName and passed to showNextFragment when leaving for the address page.
	 */
	public String myname = "userduihuan";

	ReflectiveRequestTask myr = null;

	// 兑换商品参数
	/**
	 * 商品名称
	 */
	public String hpdtName = "";
	/**
	 * 可兑换数量
	 */
	public String canPdtNum = "0";
	/**
	 * 本次兑换商品数量
	 */
	public String duiNum = "1";
	/**
	 * 本次兑换需要多少金币
	 */
	public String needCoins = "10";
	/**
	 * 商品需要多少金币
	 */
	public String hpdtCoins = "100";
	/**
	 * 商品id
	 */
	public String apId = "0";
	/**
	 * 兑换类型：
	 * 1 实物，
	 * 2 代金券
	 */
	public String hpdtType = "1";

	/**
	 * 单用户兑换的商品数量限制
	 */
	public String userPerNum = "0";

	/**
	 * 收货地址参数
	 */
	public String adUserName, adPhone, adAddress, adMemo;

	/**
	 * Maps parsed from the user's address JSON; entry i matches spinner item i because both are
	 * built in the same loop in checkAddressList.
	 */
	List addresslist;

	private Spinner addressSpinner;

	// 下订单异步请求
	/**
	 * 执行请求方法 下单
	 * 
	 * @param input
	 */
	public void doingXiaHOrder(String input) {
		// Runs as the request task started from readyXiaHOrder and takes its parameters from
		// DataCache.getCache(), so readyXiaHOrder must fill that map before starting it.
		try {
			// 获取请求参数
			HashMap params = DataCache.getInstance().getCache();
			// Posts to requesturl plus /xiaHOrder with no files; the response map must hold a
			// backUser entry whose text is a JSON object.
			Map back = (Map) parent.myRequestServerPost(params, parent.getString(R.string.requesturl)
						+ "/xiaHOrder", null, "0");

			// Replacing parent.users means later checks in readyXiaHOrder read yuCoins and
			// huanPdtStr from this response rather than from the old user map.
			parent.users = (HashMap) JSON.parseObject(back.get("backUser")
					.toString(), Map.class);

			// The message carries the name xiaOrderSuccess with code 5; the page change happens
			// there, not in this task.
			MessageBus
					.getInstance()
					.send(5, "xiaOrderSuccess", "w");
		} catch (ApiException ae) {// 系统提示
			// An ApiException shows its own errorMessage and any other exception a generic text;
			// both paths also send hideMore, while parent.users keeps its old value.
			MessageBus.getInstance().send(
							5,
							"showEasyMessageAlert", "0",
							ae.errorMessage);
			MessageBus.getInstance()
					.send(5, "hideMore", "w");
		} catch (Exception e) {// 系统异常
			MessageBus.getInstance().send(
							5,
							"showEasyMessageAlert", "0",
							"系统异常");
			MessageBus.getInstance()
					.send(5, "hideMore", "w");
		}
	}

	// 下订单之前的检验方法
	public void readyXiaHOrder(String input) {
		// huanPdtStr must be present in parent.users as a JSON object keyed by product id, or
		// toString throws before any check runs.
		Map ordMap = JSON.parseObject(
				parent.users.get("huanPdtStr").toString(), Map.class);
		int pdtNum = 0;
		// The count already redeemed (0 with no entry) plus this order's count is compared:
		// userPerNum "2" with none stored and 3 ordered gives 3 > 2, which is rejected, as is a
		// stored 2 with 1 more.
		if (ordMap.get(apId) == null) {
			pdtNum = 0;
		} else {
			pdtNum = Integer.parseInt(String.valueOf(ordMap.get(apId)));
		}
		pdtNum += Integer.parseInt(duiNum);
		// The confirm dialog is hidden before the checks, so it closes whether or not the order
		// goes ahead.
		Alerts.getInstance().hideMyViewAlert();
		// Checks run in order (per-user limit, then yuCoins against needCoins, then remaining
		// stock) and only the first failure is shown.
		if (pdtNum > Integer.parseInt(userPerNum)) {
			MyToast.getInstance().myshow(parent,
					"亲你已经超过兑换此商品的上限", Toast.LENGTH_LONG);
		} else if (Integer.parseInt(parent.users.get("yuCoins")) < Integer
				.parseInt(needCoins)) {
			MyToast.getInstance().myshow(parent,
					"你的金币金额不足", Toast.LENGTH_LONG);
		} else if (Integer.parseInt(canPdtNum) <= 0) {
			MyToast.getInstance()
					.myshow(parent, "该商品已经兑换完或者未达到兑换标准", Toast.LENGTH_LONG);
		} else {
			// 获取订单参数
			Map input2 = DataCache.getInstance().getCacheAndClear();
			input2.put("apId", apId);
			input2.put("userId", parent.users.get("userId"));
			input2.put("userName", parent.users.get("userNickName"));
			input2.put("userPhone", parent.users.get("userPhone"));

			// ordCoins is the total already computed by the plus and minus handlers; it is not
			// recomputed here.
			input2.put("ordCoins", needCoins);
			input2.put("hpdtNum", duiNum);

			// Physical goods carry the chosen address, state "2" and the memo typed on the page;
			// vouchers carry state "5" and no address.
			if (hpdtType.equals("1")) {
				input2.put("adUserName", adUserName);
				input2.put("adPhone", adPhone);
				input2.put("adAddress", adAddress);
				input2.put("hpdtState", "2");
				EditText medit = (EditText) getView().findViewById(
						R.id.userduihuan_shouhuo_edit_memo);
				input2.put("adMemo", medit.getText().toString());
			} else if (hpdtType.equals("2")) {
				input2.put("hpdtState", "5");
			}

			// getSecCode is given the finished map, after every order field has been put.
			parent.getSecCode(input2);
			// The task starts only for type "1" with all three address fields set, or for type
			// "2"; any other hpdtType sends nothing. The address fields stay null until
			// checkAddressList finds a saved address.
			if (hpdtType.equals("1")) {
				if (adUserName != null && adPhone != null && adAddress != null) {
					MySynTaskRequestFregment(parent, this, true, "正在提交定单",
							"doingXiaHOrder", "w");
				} else {
					MyToast.getInstance()
							.myshow(parent, "请填写收货地址", Toast.LENGTH_LONG);
				}
			} else if (hpdtType.equals("2")) {
				MySynTaskRequestFregment(parent, this, true, "正在提交定单",
						"doingXiaHOrder", "w");
			}
		}
	}

	// 下单确认框
	public void xiaHOrderOK(String input) {
		// Builds the confirm dialog. Input is the method name bound to a touch on the dialog body
		// (readyXiaHOrder, from the confirm button binding); the close button runs hideAlert.
		LayoutInflater inflater = LayoutInflater.from(parent);
		View view = inflater.inflate(R.layout.myalert_center_message, null);

		GestureTouchListener tranview = new GestureTouchListener(this);
		tranview.setClickMethod(input, "w");

		((RelativeLayout) view.findViewById(R.id.myalert_message_relativelayout)).setOnTouchListener(tranview);

		((TextView) view.findViewById(R.id.myalert_message_title)).setText("确定兑换商品");
		setCommonCancelOpt(view, "hideAlert", R.id.myalert_message_close,
				"w");

		showMessageAlert(view, "0");
	}

	// 下订单成功之后提示
	public void xiaOrderSuccess(String input) {
		MyToast.getInstance().myshow(parent, "下单成功", Toast.LENGTH_LONG);
		// Returns to the first page found in parent.wangqi, checked in the order shown, and
		// POP_BACK_STACK_INCLUSIVE also pops that named entry. List pages clear list memory first,
		// merchantdetail clears child memory and appindex clears neither. If none is found, only
		// the toast appears.
		if (parent.wangqi.get("userpdtlist") != null) {
			clearListMemory();
			parent.getSupportFragmentManager().popBackStack("userpdtlist",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (parent.wangqi.get("userquanlist") != null) {
			clearListMemory();
			parent.getSupportFragmentManager().popBackStack("userquanlist",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (parent.wangqi.get("merchantdetail") != null) {
			clearChildMemory();
			parent.getSupportFragmentManager().popBackStack("merchantdetail",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (parent.wangqi.get("usercollection") != null) {
			clearListMemory();
			parent.getSupportFragmentManager().popBackStack("usercollection",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (parent.wangqi.get("appindex") != null) {
			parent.getSupportFragmentManager().popBackStack("appindex",
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	// 进入编辑地址功能
	public void intoAddAddress(String input) {
		// 跳转到添加地址页面
		parent.myact = new MyUserAddress();
		parent.showNextFragment(getMyName());
	}

	/**
	 * 兑换数量的减少方法
	 * 
	 * @param input
	 */
	public void setJianDuiNum(String input) {
		// Lowers the quantity with a floor of 1 and recomputes needCoins as hpdtCoins × duiNum;
		// for example, hpdtCoins "100" and duiNum "3" give duiNum "2" and needCoins "200".
		int total = Integer.parseInt(canPdtNum);
		int jiancurrent = Integer.parseInt(duiNum);
		jiancurrent--;
		if (jiancurrent < 1) {
			duiNum = "1";
		} else {
			duiNum = jiancurrent + "";
		}
		((TextView) getView().findViewById(R.id.userduihuan_page_edit_num))
				.setText(duiNum);
		needCoins = (Integer.parseInt(hpdtCoins) * Integer.parseInt(duiNum)) + "";
		((TextView) getView().findViewById(R.id.userduihuan_page_edit_coins))
				.setText(needCoins);
	}

	/**
	 * 兑换数量的增加方法
	 * 
	 * @param input
	 */
	public void setJiaDuiNum(String input) {
		// Raises the quantity, capped at canPdtNum. With canPdtNum "2" and duiNum "2", 3 exceeds
		// the cap, so duiNum stays "2" and needCoins becomes 2 × hpdtCoins. If canPdtNum is "0",
		// the cap sets duiNum to "0".
		int total = Integer.parseInt(canPdtNum);
		int jiacurrent = Integer.parseInt(duiNum);
		jiacurrent++;
		if (jiacurrent > total) {
			duiNum = canPdtNum;
		} else {
			duiNum = jiacurrent + "";
		}
		((TextView) getView().findViewById(R.id.userduihuan_page_edit_num))
				.setText(duiNum);
		needCoins = (Integer.parseInt(hpdtCoins) * Integer.parseInt(duiNum))
				+ "";
		((TextView) getView().findViewById(R.id.userduihuan_page_edit_coins))
				.setText(needCoins);
	}

	/**
	 * Reads the address JSON array from parent.users. With entries, the spinner lists each
	 * realAddress and the first address is shown as the default. With none, the address button is
	 * hidden and adUserName, adPhone and adAddress keep their earlier values.
	 */
	public void checkAddressList() {
		addresslist = JSON.parseArray(parent.users.get("address").toString(),
				Map.class);
		if (addresslist.size() > 0) {
			String[] tmp = new String[addresslist.size()];
			for (int i = 0; i < addresslist.size(); i++) {
				Map pmap = (Map) addresslist.get(i);
				tmp[i] = pmap.get("realAddress").toString();
			}
			initMySpinner(tmp);
			// 设置地址信息
			Map pmap = (Map) addresslist.get(0);
			// Entry 0 fills the order's address fields and the page texts until the spinner
			// selection is handled by AddressSelectListener.
			adUserName = pmap.get("userName").toString();
			adPhone = pmap.get("userPhone").toString();
			adAddress = pmap.get("realAddress").toString();
			((TextView) getView().findViewById(R.id.userduihuan_addres_username)).setText(adUserName);
			((TextView) getView().findViewById(R.id.userduihuan_addres_userphone)).setText(adPhone);
			((TextView) getView().findViewById(R.id.userduihuan_addres_useraddress)).setText(adAddress);
			
			getView().findViewById(R.id.userduihuan_addres_button).setVisibility(
					View.VISIBLE);
		} else {
			getView().findViewById(R.id.userduihuan_addres_button).setVisibility(
					View.GONE);
		}
	}

	public void initMySpinner(String[] addressnames) {
		// 绑定Address  Spinner控件
		addressSpinner = (Spinner) getView().findViewById(R.id.userduihuan_addres_select);
		// The adapter holds the address strings in addresslist order; the listener is given this
		// fragment.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent,
				R.layout.my_spinner_item, addressnames);
				adapter.setDropDownViewResource(R.layout.my_spinner_item_sub);
		addressSpinner.setAdapter(adapter);// 将adapter 添加到Spinner中
		addressSpinner.setOnItemSelectedListener(new AddressSelectListener(this));
	}

	/**
	 * Called from onActivityCreated after onCreateView has inflated the layout, since every step
	 * looks up views through getView().
	 */
	public void setAllEditData() {
		((TextView) getView().findViewById(R.id.userduihuan_page_edit_name))
				.setText(hpdtName);

		((TextView) getView().findViewById(R.id.userduihuan_page_edit_next))
				.setText(canPdtNum);
		((TextView) getView().findViewById(R.id.userduihuan_page_edit_num))
				.setText(duiNum);

		((TextView) getView().findViewById(R.id.userduihuan_page_edit_coins))
				.setText(needCoins);

		GestureTouchListener jiatranview = new GestureTouchListener(this);
		jiatranview.setClickMethod("setJiaDuiNum", "w");
		getView().findViewById(R.id.userduihuan_page_edit_plus).setOnTouchListener(jiatranview);

		GestureTouchListener jiantranview = new GestureTouchListener(this);
		jiantranview.setClickMethod("setJianDuiNum", "w");
		getView().findViewById(R.id.userduihuan_page_edit_minus).setOnTouchListener(jiantranview);

		GestureTouchListener confirmtranview = new GestureTouchListener(this);
		// The confirm button calls xiaHOrderOK with readyXiaHOrder as its second argument, so the
		// order is checked only after the dialog is touched.
		confirmtranview.setClickMethod("xiaHOrderOK", "readyXiaHOrder");
		getView().findViewById(R.id.userduihuan_page_edit_confirm).setOnTouchListener(confirmtranview);

		GestureTouchListener canceltranview = new GestureTouchListener(this);
		canceltranview.setClickMethod("backorder", "w");
		getView().findViewById(R.id.userduihuan_page_edit_cancel).setOnTouchListener(canceltranview);

		// 订单类型
		if (hpdtType.equals("1")) {
			GestureTouchListener addaddresstranview = new GestureTouchListener(
					this);
			addaddresstranview.setClickMethod("intoAddAddress",
					"w");
			getView().findViewById(R.id.userduihuan_add_addres).setOnTouchListener(addaddresstranview);

			checkAddressList();
		} else if (hpdtType.equals("2")) {
			getView().findViewById(R.id.userduihuan_add_addres).setVisibility(View.GONE);
			getView().findViewById(R.id.userduihuan_addres_button).setVisibility(View.GONE);
		}
	}

	@Override
	public void hideAlert(String input) {
		super.hideAlert(input);
	}

	public void backorder(String input) {
		parent.onBackPressed();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only attach to a WangMoney activity; any other activity
		// throws ClassCastException.
		parent = (WangMoney) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_page_duihuan, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化函数
		setAllEditData();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public String getMyName() {
		return myname;
	}

	@Override
	public String showBottomMenu() {
		return "0";
	}
}
