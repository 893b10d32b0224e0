/*
 * Change-password screen that validates three fields in subpassword and stores the request in the
 * shared DataCache map. It then starts doingSubPassword through MySynTaskRequestFregment, and that
 * method reads the same map back. The outcome returns through MessageBus to subsuccess, which
 * toasts and goes back, or to showEasyMessageAlert with an error text.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.mydb.DataCache;
import wellario.mydialog.MyToast;
import wellario.util.ApiException;

public class MyRePassword extends MyFragmentBase {
	public String myname="repassword";
	@Override
	public String getMyName() {
		return this.myname;
	}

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
		initPasswordLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.user_password_layout, container,false);
	}
	
	
	public void initPasswordLayout(){
		// The submit button uses ImageTouchListener with btnjiao and the back button a
		// GestureTouchListener. Each calls the method of this class named in its setMethod or
		// setClickMethod call.
		ImageTouchListener t=new ImageTouchListener(this,btnjiao);
		t.setMethod("subpassword", "w");
		((RelativeLayout)this.getView().findViewById(R.id.my_sub_public_btn)).setOnTouchListener(t);
		
		GestureTouchListener t1=new GestureTouchListener(this);
		t1.setClickMethod("backpassword", "w");
		((RelativeLayout)this.getView().findViewById(R.id.my_back_btn)).setOnTouchListener(t1);
	}
	public void backpassword(String physw){
		this.parent.onBackPressed();
	}
	public void subpassword(String physw){
		String oldpassword=((EditText)this.getView().findViewById(R.id.oldpassword_text)).getText().toString();
		String newpassword=((EditText)this.getView().findViewById(R.id.newpassword_text)).getText().toString();
		String newpassword1=((EditText)this.getView().findViewById(R.id.newpassword1_text)).getText().toString();
		
		if(oldpassword.equals("")){
			MyToast.getInstance().myshow(this.parent, "请输入旧密码", 1);
		}else if(!newpassword.equals(newpassword1)){
			MyToast.getInstance().myshow(this.parent, "两次输入密码不一致", 1);
		}else{
			// The cache is cleared and filled here, before the task starts, because
			// doingSubPassword reads it with getCache rather than receiving the values as
			// arguments.
			Map map=DataCache.getInstance().getCacheAndClear();
			
			map.put("oldpassword", oldpassword);
			map.put("userId", this.parent.users.get("userId").toString());
			map.put("newpassword", newpassword);
			
			parent.getSecCode(map);
			this.MySynTaskRequestFregment(this.parent, this, true, "正在登陆中", "doingSubPassword", "w");
		}
	}
	
	public void subsuccess(String physw){
		MyToast.getInstance().myshow(this.parent, "更新密码成功", 1);
		this.parent.onBackPressed();
	}
	public void doingSubPassword(String physw){
		try{
			HashMap map=DataCache.getInstance().getCache();
			parent.myRequestServerPost(map, parent.getString(R.string.requesturl)+"/updatePassword", null,"0");
			// Reached only when the post returns without throwing, so the saved password changes
			// only after the request succeeded.
			parent.save_password((String) map.get("newpassword"));
			MessageBus.getInstance().send(10, "subsuccess", "w");
		}catch(ApiException e){
			// ApiException carries the server's errorMessage, while any other exception is
			// reported with a fixed system-error text.
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", e.errorMessage);
		}catch(Exception ee){
			MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
		}
	}
	
	@Override
	public String showBottomMenu() {
		return "1";
	}
}
