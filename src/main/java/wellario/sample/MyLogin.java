/*
 * Login screen fragment that signs in either with credentials the user types or, once, with
 * credentials stored on the host activity. Both paths build a request map in DataCache and add a
 * security code through parent.getSecCode. They then queue a background method, named by string,
 * through MySynTaskRequestFregment. That method posts to the usersLogin endpoint, saves the
 * credentials, copies the loginuser, bottomimg and toplist fields onto parent, and reports through
 * MessageBus. The result handlers replace parent.myact with the next fragment and ask the parent
 * to show it.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mydialog.MyToast;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.HintTextWatcher;
import wellario.myevent.ImageTouchListener;
import wellario.util.ApiException;

public class MyLogin extends MyFragmentBase{
    public String myname="mylogin";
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
    public View onCreateView(LayoutInflater inflater, ViewGroup vgroup, Bundle savedInstanceState) {
        super.onCreateView(inflater, vgroup, savedInstanceState);
        return inflater.inflate(R.layout.mylogin, vgroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoginLayout();
        // The flag is cleared before the background check is queued, so creating this view again
        // later does not start a second automatic login.
        if(parent.autologin){
            parent.autologin=false;
            this.MySynTaskRequestFregment(parent,this,false,null, "checkLoginKeyAndLogin", "w");
        }
    }
    /**
     * Wires each input field to a HintTextWatcher with its label view, the login area to
     * readyLogin and the register link to gotoreg. The listeners name those methods by string, so
     * renaming either side breaks the link.
     */
    public void initLoginLayout(){
        ///添加默认文本与实际文本的切换
        EditText myedit = (EditText) getView().findViewById(R.id.edit_loginphone);
        myedit.addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.login_words_phone)));
        myedit =(EditText) getView().findViewById(R.id.edit_pwd);
        myedit.addTextChangedListener(new HintTextWatcher((TextView) getView().findViewById(R.id.login_words_password)));


        ImageTouchListener btnlistener = new ImageTouchListener(this,btnjiao);
        btnlistener.setMethod("readyLogin", "w");
        RelativeLayout rl_login = (RelativeLayout) getView().findViewById(R.id.rl_login);
        rl_login.setOnTouchListener(btnlistener);

        GestureTouchListener reglistener = new GestureTouchListener(this);
        reglistener.setClickMethod("gotoreg", "w");
        TextView tv_reg = (TextView) getView().findViewById(R.id.jump_reg);
        tv_reg.setOnTouchListener(reglistener);
    }
    public void readyLogin(String e){
        String phone = ((EditText) (getView().findViewById(R.id.edit_loginphone))).getText().toString();
        String password =((EditText) (getView().findViewById(R.id.edit_pwd))).getText().toString();
        // If either field is empty, a toast is shown and no request is built. A value made only of
        // spaces is not empty and still passes.
        if(phone.equals("")||password.equals("")){
            MyToast.getInstance().myshow(parent, "请填写手机号和密码", 1);
            return;
        }
        // getCacheAndClear starts the shared map afresh. doingLogin later reads this same map with
        // getCache, so it must be filled before the task is queued.
        Map mydata = DataCache.getInstance().getCacheAndClear();
        mydata.put("userPhone",phone);
        mydata.put("userPass",password);
        mydata.put("appAreaCode",parent.AppAreaCode);
        parent.getSecCode(mydata);
        this.MySynTaskRequestFregment(parent,this,true,"正在登陆中", "doingLogin", "w");
    }
    public void gotoreg(String e){
        parent.myact=new MyReg();
        parent.showNextFragment(this.getMyName());
    }
    /**
     * autologin and loginsuccess do the same thing. Their names match the strings that
     * checkLoginKeyAndLogin and doingLogin send through MessageBus.
     */
    public void autologin(String e){
        parent.myact=new MyAppIndex();
        parent.showNewFragment();
    }
    public void loginsuccess(String e){
        parent.myact=new MyAppIndex();
        parent.showNewFragment();
    }
    /**
     * Runs in the background task. A stored phone or password equal to "0" counts as nothing
     * saved: welcome_clear is sent and no request is made.
     */
    public void checkLoginKeyAndLogin(String q){
        //自动登录
        try{
            String phone = parent.getDataByKey("phone");
            String password = parent.getDataByKey("password");
            if (phone.equals("0") || password.equals("0")) {
                MessageBus.getInstance().send(10, "welcome_clear", "w");
                return;
            }
            HashMap mydata = DataCache.getInstance().getCacheAndClear();
            mydata.put("userPhone", phone);
            mydata.put("userPass", password);
            mydata.put("appAreaCode",parent.AppAreaCode);
            parent.getSecCode(mydata);
            // Any failure in the post or in reading the response lands in a catch below. Each
            // catch shows an alert and still sends welcome_clear, so every path ends by sending
            // it.
            HashMap xresponse = (HashMap)parent.myRequestServerPost(mydata,this.getString(R.string.requesturl) + "/usersLogin",null,"0");
            //登录成功即保存信息
            parent.save_Data_Login(phone, password);
            // The response is read only after the credentials are saved. A response without
            // loginuser, bottomimg or toplist therefore throws into the generic catch while the
            // credentials stay saved.
            parent.users = JSON.parseObject(xresponse.get("loginuser").toString(), HashMap.class);
            parent.bottomimg= JSON.parseObject(xresponse.get("bottomimg").toString(), Map.class);
            parent.toplist = JSON.parseArray(xresponse.get("toplist").toString(), Map.class);
            MessageBus.getInstance().send(10,"autologin","w");
            MessageBus.getInstance().send(100, "welcome_clear", "w");
        }catch (ApiException aex){
            MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",aex.errorMessage);
            MessageBus.getInstance().send(100, "welcome_clear", "w");
        }catch (Exception ex){
            MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
            MessageBus.getInstance().send(100, "welcome_clear", "w");
        }

    }
    //执行登陆
    public void doingLogin(String e){
        try{
            // Background half of a manual login. It reads, without clearing, the map readyLogin
            // filled, including the security code added by getSecCode.
            HashMap mydata = DataCache.getInstance().getCache();
            String phone =mydata.get("userPhone").toString();
            String password =mydata.get("userPass").toString();

            HashMap xresponse = (HashMap)parent.myRequestServerPost(mydata,this.getString(R.string.requesturl) + "/usersLogin",null,"0");
            //登录成功即保存信息
            parent.save_Data_Login(phone, password);
            parent.users = JSON.parseObject(xresponse.get("loginuser").toString(), HashMap.class);
            parent.bottomimg= JSON.parseObject(xresponse.get("bottomimg").toString(), Map.class);
            parent.toplist = JSON.parseArray(xresponse.get("toplist").toString(), Map.class);
            MessageBus.getInstance().send(10,"loginsuccess","w");

        }catch (ApiException aex){
            // A failed login only shows an alert, and the form stays as it is for another try.
            MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",aex.errorMessage);
        }catch (Exception ex){
            MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
        }
    }
    @Override
    public String showBottomMenu(){
        return "0";
    }
}
