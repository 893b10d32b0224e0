/*
 * Edits one shipping address through a form with recipient name, phone, detailed address and code
 * fields, plus a region picker drawn as a tree over parent.touaddresslist. Tapping the address row
 * opens the tree, and each pick calls setAddressText, which rebuilds sourceaddress; the OK button
 * then copies that text into the form. The save button validates and caches the form, then starts
 * a request task named doingUpdateMyAddress. That task's branch on currentaction ("add",
 * "addlist", or any other value for modify) decides how parent.users and parent.datalist change.
 * Listener and bus calls name this fragment's methods as strings, so those strings must match the
 * method names exactly.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.tree.AddressTreeAdapter;
import wellario.tree.TreeItemClickListener;
import wellario.tree.TreeNode;
import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mytask.ReflectiveRequestTask;
import wellario.util.ApiException;

public class MyUserAddress extends MyFragmentBase{
	public 	String myname = "useraddress";
	ReflectiveRequestTask myr = null;
	public String userName;
	public String userPhone;
	public String realAddress;
	public String emsCode;
	public 	String emsAddress = "";
	public String mainProvinceName = "";
	public String mainCityName = "";
	public String mainAreaName = "";
	public String sourceaddress = "";

	/**
	 * "add" is the default. MyUserAddressList sets "addlist" for a new entry or "modify" for an
	 * edit, and doingUpdateMyAddress branches on this value.
	 */
	public	String currentaction = "add";
	/**
	 * Position in parent.datalist that a modify replaces. It is read with Integer.parseInt, so it
	 * must hold a decimal index.
	 */
	public	String listindex = "0";
	/**
	 * Sent as adId with every save, and stays "0" unless the list copied an existing record's id
	 * in.
	 */
	public String adId = "0";
	
	
	AddressTreeAdapter treeadp;
	View addrview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View ret_view = inflater.inflate(R.layout.my_user_address, container,false);
		return ret_view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any exception from this setup is ignored so the picker and buttons below are still
		// wired.
		try {
			init_DG_childen_edit_data(parent.touaddresslist,"-1");
		} catch (Exception e) {
		}
		
		initAddressLayout();
		
		
		// The flag is cleared before filling, so a later onActivityCreated on the same instance
		// won't overwrite the user's edits with the copied record.
		if(isupdate){
			isupdate = false;
			setAllEditData();
		}
		
	}
	
	 public void initAddressTree(){
		 
			// Inflated without a parent and kept in addrview, so showAddressTree hands the same
			// view to the alert each time.
			addrview = LayoutInflater.from(parent).inflate(R.layout.mytreelist, null);
			// setCallbackMethod names setAddressText, and the click listener below names
			// selectTreeItem, which only forwards to it; both paths update the same selection
			// state.
			treeadp =  new AddressTreeAdapter(parent, this, parent.dip2px(25), parent.dip2px(13), parent.touaddresslist);
			treeadp.setCallbackMethod("setAddressText");
			ListView twlistv = (ListView) addrview.findViewById(R.id.twlistv);
			twlistv.setAdapter(treeadp);
			TreeItemClickListener click = new TreeItemClickListener(this, parent.touaddresslist, treeadp);
			click.setMethod("selectTreeItem");
			twlistv.setOnItemClickListener(click);
			
			ImageTouchListener ok = new ImageTouchListener(this, btnjiao);
			ok.setMethod("okTouTreeView", "w");
			addrview.findViewById(R.id.tree_ok).setOnTouchListener(ok);
			
			ImageTouchListener cancel = new ImageTouchListener(this, btnjiao);
			cancel.setMethod("hideTouTreeView", "w");
			addrview.findViewById(R.id.tree_cancel).setOnTouchListener(cancel);
		 
	 }

	
	/**
	 * 隐藏地址选择树
	 * @param nothings
	 */
	public void hideTouTreeView(String nothings){
		Alerts.getInstance().hideTreeView();
	}
	
	/**
	 * Writes the composed region text to both the label and the detailed-address field, replacing
	 * whatever the user typed there.
	 */
	public void okTouTreeView(String nothings){
		Alerts.getInstance().hideTreeView();
		((TextView)getView().findViewById(R.id.addrshow)).setText(sourceaddress);
		((EditText)getView().findViewById(R.id.tv_txt3)).setText(sourceaddress);
	}
	
	
	 public void selectTreeItem(TreeNode node, String level, String id,String name){
			setAddressText(node, level, id, name);
		}

		/**
		 * level "0" is province, "1" is city and "2" is area. Picking a
		 * higher level clears the lower names, so a stale city or area is never appended.
		 */
		public void setAddressText(TreeNode node,String level, String id,String name){
			
			// Rebuilt from the three name fields on every call. Example: province "P", then city
			// "市辖区", then area "Q" gives "PQ", because those three city names are skipped.
			sourceaddress = "";
			if(level.equals("0")){
				mainProvinceName = name;
				mainCityName = "";
				mainAreaName = "";
			}else if(level.equals("1")){
				mainCityName = name;
				mainAreaName = "";
			}else if(level.equals("2")){
				mainAreaName = name;
			}
			
			
			sourceaddress += mainProvinceName;
			
			if((!(mainCityName.equals("市辖区"))) && (!(mainCityName.equals("县"))) && (!(mainCityName.equals("市")))){
				sourceaddress += mainCityName;
			}
			
	
			sourceaddress += mainAreaName;
			
			// Only one node stays highlighted: the previous one is deselected before the new one
			// is marked, then the adapter redraws.
			if(lastElement!=null) 
				lastElement.setSelected(false);
			
			lastElement = node;
			lastElement.setSelected(true);
			treeadp.notifyDataSetChanged();
	
		}
	
	
	
	public void showAddressTree(String nothings){
		Alerts.getInstance().showClsTreeViewAlert(parent,addrview);
	}
	
	
	/**
	 * Fills the form from the fields the list copied in before showing this fragment.
	 */
	public void setAllEditData(){
		((EditText)getView().findViewById(R.id.tv_txt1)).setText(userName);		
		((EditText)getView().findViewById(R.id.tv_txt2)).setText(userPhone);		
		((EditText)getView().findViewById(R.id.tv_txt3)).setText(realAddress);		
		((EditText)getView().findViewById(R.id.tv_txt4)).setText(emsCode);		
	}
	
	
	
	
	
	/**
	 * Needs getView() to be non-null, so it runs from onActivityCreated after onCreateView has
	 * returned the layout.
	 */
	public void initAddressLayout() {
		
		initAddressTree();

		// tapping the address row opens the region picker
		GestureTouchListener arealistener = new GestureTouchListener(this);
		arealistener.setClickMethod("showAddressTree", "w");
		getView().findViewById(R.id.areaaddrlayout).setOnTouchListener(arealistener);

		
		
		
		ImageTouchListener addlistener = new ImageTouchListener(this, btnjiao);
		addlistener.setMethod("readyAddAddress", "w");
		getView().findViewById(R.id.readyaddaddress).setOnTouchListener(addlistener);
		
		
		ImageTouchListener backlistener = new ImageTouchListener(this, btnjiao);
		backlistener.setMethod("backaddr", "w");
		getView().findViewById(R.id.goback).setOnTouchListener(backlistener);

		
	}
	
	public boolean isupdate = false;
	public void readyAddAddress(String position){
		userName = ((EditText)getView().findViewById(R.id.tv_txt1)).getText().toString();		
		userPhone = ((EditText)getView().findViewById(R.id.tv_txt2)).getText().toString();		
		realAddress = ((EditText)getView().findViewById(R.id.tv_txt3)).getText().toString();		
		emsCode = ((EditText)getView().findViewById(R.id.tv_txt4)).getText().toString();		

		// Only name, phone and detailed address are required; emsCode may be empty.
		if(userName.equals("") || userPhone.equals("") || realAddress.equals("")){
			MyToast.getInstance().myshow(parent, "请将收货人，手机号码，详细地址填写完整", Toast.LENGTH_LONG);
		}else{
			// The cache is cleared and refilled here, and doingUpdateMyAddress reads it back with
			// getCache, so nothing may clear it between these two steps.
			Map data = DataCache.getInstance().getCacheAndClear();
			data.put("adId", adId);
			data.put("userId", parent.users.get("userId").toString());
			data.put("userName", userName);
			data.put("userPhone", userPhone);
			data.put("realAddress", realAddress);
			data.put("emsCode", emsCode);
			// getSecCode adds to the same map before the task is started.
			parent.getSecCode(data);
			
			MySynTaskRequestFregment(parent, this, true, "正在增加地址", "doingUpdateMyAddress", "w");
		}
	}
	
	public void doingUpdateMyAddress(String position){
		try {
			HashMap data = DataCache.getInstance().getCache();
			HashMap map;
			if(currentaction.equals("add")){
				// In every branch the response's userdata replaces parent.users; a missing key
				// throws and lands in the generic catch.
				map  = (HashMap) parent.myRequestServerPost(data,this.parent.getString(R.string.requesturl) + "/updateMyAddress",null,"0");
				parent.users = (HashMap)JSON.parseObject(map.get("userdata").toString(),Map.class);
				MessageBus.getInstance().send(5, "addSuccess", "w");
			}else if(currentaction.equals("addlist")){
				map  = (HashMap)parent.myRequestServerPost(data,this.parent.getString(R.string.requesturl) + "/updateMyAddress",null,"0");
				parent.users = (HashMap)JSON.parseObject(map.get("userdata").toString(),Map.class);
				// A new entry's addrdata is appended, so the list fragment shows it once this one
				// is popped.
				parent.datalist.add((HashMap)JSON.parseObject(map.get("addrdata").toString(),Map.class));
				MessageBus.getInstance().send(5, "addSuccess", "w");
			}else{
				map  = (HashMap)parent.myRequestServerPost(data,this.parent.getString(R.string.requesturl) + "/updateMyAddress",null,"0");
				parent.users = (HashMap)JSON.parseObject(map.get("userdata").toString(),Map.class);
				// For modify, the record at listindex is replaced in place and keeps its position
				// in the list.
				parent.datalist.set(Integer.parseInt(listindex),(HashMap)JSON.parseObject(map.get("addrdata").toString(),Map.class));
				MessageBus.getInstance().send(5, "updateSuccess", "w");
			}
		} catch (ApiException cre) {
			// On failure a message alert and hideMore are posted, and the form stays open for
			// another try.
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",cre.errorMessage);
			MessageBus.getInstance().send(5, "hideMore", "w");
		}catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
			MessageBus.getInstance().send(5, "hideMore", "w");
		}
	}
	
	
	/**
	 * 添加成功信息
	 * @param nothings
	 */
	public void addSuccess(String nothings){
		// Both success handlers pop back to the previous fragment after the toast.
		MyToast.getInstance().myshow(parent, "增加地址成功", Toast.LENGTH_LONG);
		parent.onBackPressed();
	}
	
	public void updateSuccess(String nothings){
		MyToast.getInstance().myshow(parent, "更新地址成功", Toast.LENGTH_LONG);
		parent.onBackPressed();
	}
	

	
	public void backaddr(String nothings){
		parent.onBackPressed();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be WangMoney; any other activity makes this cast throw.
		parent = (WangMoney)activity;
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	public void hideAlert(String param) 
	{
		super.hideAlert(param);
	}

	public String getMyName()
	{
		return myname;
	}

	public String showBottomMenu() {
		return "0";
	}

}
