/*
 * Fragment for the publish page. When its activity is created, it first asks the server in the
 * background for the merchant record matching the user's shId, which lands in parent.curfamilys.
 * It then wires the two publish buttons through GestureTouchListener, which calls to_merchant or
 * to_myself by name. to_merchant clears the back stack to the app index and picks the next
 * fragment.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.myevent.GestureTouchListener;
import wellario.util.ApiException;

// 发布页
public class My_Fabu_Select extends MyFragmentBase {
	public String myname="fabuselect";

	@Override
	public String getMyName() {
		return myname;
	}

	// 点击发布广告
	public void to_merchant(String str) {
		// Popping inclusively removes the "appindex" entry and every entry above it before the
		// next fragment is shown.
		parent.getSupportFragmentManager().popBackStack("appindex",FragmentManager.POP_BACK_STACK_INCLUSIVE);

		// Users whose shId is "0" go to registration. Others go to the merchant index, unless
		// addyindao is "0", in which case the first-ad screen opens.
		if (!parent.users.get("shId").equals("0")) {
			if (!parent.getDataByKey("addyindao").equals("0")) {
				parent.myact = new MyMerchantIndex();
				parent.showNextFragment("appindex");
			} else {
				parent.myact = new MyFirstAddAdv();
				parent.showNextFragment("appindex");
			}
		} else {
			// Prefilled with the area code and the device's position.
			parent.myact = new MyMerchantReg();
			((MyMerchantReg) parent.myact).areaId = parent.AppAreaCode;
			((MyMerchantReg) parent.myact).areaAddress = "点击进入大地图进行选择";
			((MyMerchantReg) parent.myact).latitudeStr = String
					.valueOf(parent.latitude);
			((MyMerchantReg) parent.myact).longitudeStr = String
					.valueOf(parent.longitude);
			parent.showNextFragment("appindex");
		}
	}

	public void to_myself(String str) {
	}
	
	//查找所属的商家
	public void checkFindFamilys(){
		// The progress message appears only when no merchant is loaded yet and the user has a
		// merchant id; otherwise the same request runs silently. Both branches fill the shared
		// DataCache with shId and the security code before the task calls doFindFamilys by name.
		if(parent.curfamilys.size()<=0 && !parent.users.get("shId").toString().equals("0")){
			Map cache = DataCache.getInstance().getCacheAndClear();//准备传递的数据			
			cache.put("shId", parent.users.get("shId"));
			parent.getSecCode(cache);
			MySynTaskRequestFregment(
					parent,
					this,
					true,
					"正在获取商家数据",
					"doFindFamilys", "w");
		}else{
			Map cache = DataCache.getInstance().getCacheAndClear();//准备传递的数据			
			cache.put("shId", parent.users.get("shId"));
			parent.getSecCode(cache);
			MySynTaskRequestFregment(
					parent,
					this,
					false,
					null,
					"doFindFamilys", "w");
		}
	}
	// 根据shId获取所属商家
	public void doFindFamilys(String args) {
		try {
			// Reads the cache that checkFindFamilys filled, so it has to run after that call.
			HashMap cache = DataCache.getInstance().getCache();
			parent.curfamilys = (HashMap<String, String>) parent
					.myRequestServerPost(
							cache,
							parent.getString(R.string.requesturl)+"/findShFamily",
							null,"0");
		} catch (ApiException e) {
			// Server error messages are shown only to users whose shId is not "0".
			if(!parent.users.get("shId").equals("0")){
				MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",
					e.errorMessage);
			}
		} catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",
					"系统异常");
		}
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
		View myview = inflater.inflate(R.layout.my_fabu_select,
				container, false);
		return myview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//检查商家
		checkFindFamilys();
		
		// 初始化发布界面
		initFaBuLayout();
	}	
	
	@Override
	public String showBottomMenu() {
		return "1";
	}
	
	// 初始化发布界面
	public void initFaBuLayout() {
		GestureTouchListener toMerchant = new GestureTouchListener(this);
		// The methods are bound by their string names, so renaming to_merchant or to_myself breaks
		// these bindings.
		toMerchant.setClickMethod("to_merchant", "w");
		getView().findViewById(R.id.bt_fabu).setOnTouchListener(toMerchant);

		GestureTouchListener toMyself = new GestureTouchListener(this);
		toMyself.setClickMethod("to_myself", "w");
		getView().findViewById(R.id.bt_fabu_small).setOnTouchListener(toMyself);

	}	

}
