/*
 * An abstract FragmentActivity base that gives each screen shared helpers: blocking HTTP GET, form
 * POST and multipart POST through Commons HttpClient, string settings in the "wangmoney"
 * SharedPreferences file, dp/px/sp conversion, intent navigation, alert dialogs and paired
 * analytics pause and resume calls. Network calls block the calling thread, so they are meant to
 * run inside MyRequestServerTask jobs, which MySynTaskRequest starts on one static pool of five
 * threads shared by every subclass. onCreate caches the activity and input managers and must run
 * before destroySystem uses am. myRequestServerPost chooses form or multipart upload by whether a
 * file map is given, then hands the trimmed body to HttpUtil.parseResponse with a key.
 */
package wellario.sample;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

import wellario.mydialog.Alerts;
import wellario.mytask.MyRequestServerTask;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.Rotate3dAnimation;
import wellario.util.AesCrypto;
import wellario.util.ApiException;
import wellario.util.HttpUtil;

public abstract class MyBase extends FragmentActivity{
    /**
     * Static, so all activities and fragments share it; the static block creates it once with five
     * threads, which caps concurrent request tasks at five across the app.
     */
    private static ExecutorService LIMITED_TASK_EXECUTOR=null;
	//获取ActivityManager
	protected String PREFS_NAME = "zhaolei.share";
	protected ActivityManager am=null;
	
	protected TelephonyManager tm=null;
	protected InputMethodManager im = null;
	protected AndroidHttpClient httpClient = null;
	
	//记录来源 初始化方法
	private String initmethod=null;
	protected boolean firstlock=false;
	/**
	 * Cleared in onResume each time the activity returns to the foreground.
	 */
	protected boolean nextlock=false;
	int []btnjiao=new int[]{R.drawable.queding,R.drawable.cacel};
	int []menu_cls=new int[]{R.id.left,R.id.center,R.id.right,R.id.all};
	/**
	 * Indexed by recnum in getSecCode, which only ever picks index 0 or 1 because it uses
	 * nextInt(2).
	 */
	final String [] secstr={"SEC_SALT_PLACEHOLDER_0","SEC_SALT_PLACEHOLDER_1","SEC_SALT_PLACEHOLDER_2","SEC_SALT_PLACEHOLDER_3"};
	/**
	 * Fragments assign the next screen here and then call showNextFragment, as in
	 * MyEasyPdtInfo.doBackUpdate and MyFirstAddAdv.intoMerchantIndex.
	 */
	public MyFragmentBase myact=null;
	//布局动画
	protected Rotate3dAnimation lQuest1Animation = null;
	//布局动画
	protected Rotate3dAnimation lQuest2Animation = null;
	
	protected ViewFlipper vf ;
	
	/**
	 * initAnimation uses these with half of nowwidth or nowheight as the two rotation arguments;
	 * this class leaves both at 0.
	 */
	private int mCenterX = 0;
	private int mCenterY = 0;
	/**
	 * Read by fragments through parent to size downloaded images, for example nowwidth minus 36dp
	 * for product pictures.
	 */
	public int nowheight;
	public int nowwidth;
	/**
	 * Accepts 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8; "13912345678"
	 * matches, while "12912345678" and a 10-digit number do not.
	 */
	public String REG_MOBILE="^1[34578]\\d{9}$";
	
	/*初始化相关变量*/
	static {
    	LIMITED_TASK_EXECUTOR=Executors.newFixedThreadPool(5);
    }
    
    /**
     * Performs a blocking GET and parses the body into a Map; a network failure reaches the caller
     * as the unchecked exception from doCommonGet.
     */
    public Map CheckUpdateEdition(String my_alarm_url){
    	return HttpUtil.parseRespBody(this.doCommonGet(my_alarm_url));
    }
    /**
     * Returns the started task so the caller can keep a handle on it; param is passed unchanged to
     * the task's execution, and the shared pool is used instead of a default executor.
     */
    public MyRequestServerTask MySynTaskRequest(Context act,boolean isLoad,String loadStr, Object ...param){
    	 MyRequestServerTask task=new MyRequestServerTask(act);
    	 task.setShowLoading(isLoad);
    	 task.setLoadingText(loadStr);
    	 task.executeOnExecutor(MyBase.LIMITED_TASK_EXECUTOR, param);  
    	 return task;    	  
    }
    public void backlastkapp(Intent mysetdata,int mysetnum){
    	// intentcfg turns a null mysetdata into an empty Intent, so the caller always receives a
    	// non-null data intent with result code mysetnum.
    	setResult(mysetnum, intentcfg(mysetdata,null));
    	finish();
    }
    public void destroySystem(){
    	// Needs onCreate to have run, because am is only assigned there; the VM is then ended with
    	// System.exit.
    	am.restartPackage(getPackageName());         
        System.exit(0); 
    }
    public int dip2px(float dipValue) {   
        final float scale = getResources().getDisplayMetrics().density; 
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);   
    } 
    
    /**
     * Any failure inside the request, including a bad URL, becomes an Exception with one fixed
     * network-unreachable message, so callers never see the original cause.
     */
    public String doCommonGet(String my_update_url){   
    	try {
			String results="";
			try{
				GetMethod getrd = new GetMethod(my_update_url); 
				HttpClient client = new HttpClient();  
				// Only the connect timeout is set here; how long reading the response may take is
				// left to the library's defaults.
				client.getHttpConnectionManager().getParams().setConnectionTimeout(7700);// 设置连接超时时间(单位毫秒) 
				client.executeMethod(getrd); 
				results=getrd.getResponseBodyAsString();
				getrd.releaseConnection();
				results=results.trim();
			}catch(Exception e){
				throw new Exception("网络不通，请检查网络");
			} 
			return results;
		
		} catch (Exception ee) {
			// The type argument makes the compiler treat this throw as a RuntimeException, so the
			// checked Exception leaves the method without a throws clause.
			throw MyBase.<RuntimeException>rethrowUnchecked(ee);
		} 
    }
	/**
	 * Sends a UTF-8 form POST with one parameter per map entry; an empty map sends none, and any
	 * key or value that is not a String fails the cast and is reported as ApiException code 102.
	 */
	public String doCommonPost(Map my_params,String my_update_url) throws ApiException {
		try {
			String results="";
				try{
					  
	    			PostMethod postrd = new PostMethod(my_update_url);
	    			 
					postrd.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"UTF-8");
					Iterator iter = my_params.entrySet().iterator();	
					while (iter.hasNext()) {
						Entry entry = (Entry) iter.next();
						Object key = entry.getKey();
						Object val = entry.getValue(); 		 
						postrd.addParameter((String)key, (String)val); 					 
					}  
					HttpClient client = new HttpClient();  
			    	client.getHttpConnectionManager().getParams().setConnectionTimeout(7700);
					client.executeMethod(postrd); 	 	 
					results=postrd.getResponseBodyAsString();
					postrd.releaseConnection();
					results=results.trim(); 
				}catch(Exception ee){
					throw new ApiException(102,"网络不通，请检查网络");
				} 
				return results;
		 
		} catch (Exception e) {
			// Only ApiException can reach here, so it is rethrown unchanged and the declared
			// throws clause still holds.
			throw e;
		}
	}
	
	/**
	 * Uploads a multipart body; png_params must be non-null and hold File values, otherwise the
	 * NullPointerException or ClassCastException is caught and reported as ApiException 102.
	 */
	public String doCommonPostByPng(Map my_params,String my_update_url,Map png_params) throws ApiException{
		try {
			String results="";
				try{
					// The array holds text parts first and file parts after; with 3 text entries
					// and 2 files, i fills slots 0 to 2, then 3 and 4.
					Part[] parts = new Part[my_params.size()+png_params.size()];
					int i = 0;	 
	    			 
	    			PostMethod postrd = new PostMethod(my_update_url);
	    			 
					postrd.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET,"UTF-8"); 
					Iterator myiter = my_params.entrySet().iterator();	
					while (myiter.hasNext()) {
					   Entry entry = (Entry) myiter.next();
					   Object key = entry.getKey();
					   Object val = entry.getValue();
					   parts[i++]=new StringPart((String)key, (String)val,"UTF-8");					 
					}
					 
					Iterator myiter_png = png_params.entrySet().iterator();	
					while (myiter_png.hasNext()) {
					   Entry entry = (Entry) myiter_png.next();
					   Object key = entry.getKey();
					   Object val = entry.getValue();
					   parts[i++]=new FilePart((String)key, (java.io.File)val);					 
					}
					postrd.setRequestEntity(new MultipartRequestEntity(parts,postrd.getParams())); 
					HttpClient client = new HttpClient();  
			    	client.getHttpConnectionManager().getParams().setConnectionTimeout(7700);
					client.executeMethod(postrd); 	 	 
					results=postrd.getResponseBodyAsString();
					postrd.releaseConnection();
					results=results.trim(); 
				}catch(Exception ee){
					throw new ApiException(102,"网络不通，请检查网络");
				} 
				return results;
		} catch (Exception e) {
			throw e;
		}
	}

	
	/**
	 * Each concrete activity decides how the application shuts down.
	 */
	public abstract void exit_app( );
	
	public String getDataByKey(String cname){
	   	SharedPreferences settings = getSharedPreferences("wangmoney", Context.MODE_PRIVATE); 
	   	 
	   	// A missing key yields the string "0", not null, so callers test for "0" to detect an
	   	// unset value.
	   	return settings.getString(cname, "0");
	}
	/**获取数据**/
	public String getNoNullStr(String str) {
		String finalVal="";
		// Whitespace-only strings are not matched and are returned unchanged.
		if(str==null||str.equals("null")||str.equals(""))
		{
			finalVal="暂无";
		}else
		{
			finalVal=str;
		}
		
		return finalVal;
	} 
	/**
	 * Adds recnum, rectime and reccode to the caller's map. reccode is the URL-safe AES encryption
	 * of a fixed prefix, the selected entry of secstr, "*" and the same millisecond time. If
	 * encryption throws, the exception is ignored and the map keeps recnum and rectime without
	 * reccode.
	 */
	public void getSecCode(Map mpparams){
		try{
			String recnum=String.valueOf(new Random().nextInt(2));
			String rectime=String.valueOf(System.currentTimeMillis());
			mpparams.put("recnum", recnum);
			mpparams.put("rectime",rectime); 
			String reccode=AesCrypto.toUrlSafe(AesCrypto.encrypt((("zhaolei*"+secstr[Integer.parseInt(recnum)])+"*")+rectime));
			mpparams.put("reccode",reccode);
		}catch(Exception e){}
	}
	public int getwindow_height(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
	}

	public int getwindow_width(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
	}

	public void gotoCallPhone(String phone,int resultNum){
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user; resultNum comes back through onActivityResult.
		Intent myintent= new Intent( Intent.ACTION_DIAL, Uri.parse( "tel:" + phone));
		startActivityForResult(myintent,resultNum);	
	}
	/******Activity跳转相关****/	
	public void gotoactivity(Intent myintent,String gotoeyc,int requestCodeInt){
		// A null intent becomes an empty one, and gotoeyc, when not null, replaces its action.
		startActivityForResult(intentcfg(myintent,gotoeyc),requestCodeInt);
	}
	public void hideAlert(String whichone) {
		Alerts.getInstance().hideMyViewAlert();		 
	}
	public void hideLoadingAlert() {
		Alerts.getInstance().hideNewLoading();
	}
	
	/**
	 * Each animation is built only while its field is null, so later changes to nowwidth or
	 * nowheight do not affect animations that already exist; durations are 500 ms and 800 ms.
	 */
	public void initAnimation(){
		if (lQuest1Animation == null) {
			lQuest1Animation = new Rotate3dAnimation(0, -90, nowwidth / 2, mCenterY);
			lQuest1Animation.setFillEnabled(false);
			lQuest1Animation.setDuration(500);
		}
		if (lQuest2Animation == null) {
			lQuest2Animation = new Rotate3dAnimation(180, 0, mCenterX, nowheight / 2);
			lQuest2Animation.setFillEnabled(false);
			lQuest2Animation.setDuration(800);
		}
	}
	public void initInput(EditText eb,int intPutType){
		eb.setInputType(intPutType);
	}
	public Intent intentcfg(Intent myintent,String gotoeyc){
		if(myintent==null){myintent=new Intent();} 
		if(gotoeyc!=null){   
		myintent.setAction(gotoeyc);   
		}
		return myintent;
	}	
	public Object myRequestServerPost( Map  hm,String gotourl, Map mp,String encryKey) throws ApiException{
		// A null file map selects the form POST, and any non-null map, even an empty one, selects
		// the multipart upload; both report network failure as ApiException 102.
		return  HttpUtil.parseResponse((mp==null)?this.doCommonPost(hm, gotourl):this.doCommonPostByPng(hm, gotourl, mp),encryKey); 
	}
	
	public void myblank(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
        View focused = getCurrentFocus();
        // When no view has focus there is no window token to use, so the keyboard is left alone.
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        }
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		try{
	        // super.onCreate runs first, and the no-title request comes before any content is set,
	        // because Android rejects window features requested after content is added.
	        super.onCreate(savedInstanceState); 
	        am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	        // Null when the launching intent carries no "initmethod" extra. Any exception in this
	        // block is caught and ignored, which leaves the later fields null.
	        initmethod=getIntent().getStringExtra("initmethod");
		}catch(Exception e){}
    }
    @Override
    protected void onDestroy() {
            super.onDestroy();
     }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics library can measure the session time of each
        // activity.
        MobclickAgent.onPause(this);
    }
    public int px2dip(float pxValue) {   
        final float scale = getResources().getDisplayMetrics().density;   
        // 30 px at density 2 gives 15 + 0.5 = 15.5, truncated to 15.
        return (int) (pxValue / scale + 0.5f);   
    }   
  
    public int px2sp(float pxValue) {   
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;   
        // Uses scaledDensity, which includes the user's font-size setting, so the result differs
        // from px2dip when that setting is not the default.
        return (int) (pxValue / fontScale + 0.5f);   
    }
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        nextlock=false;
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
    }
    @Override
    protected void onStop() {
            super.onStop();
     }
    public void saveDataByKey(String settingname,String settingdata){
    	SharedPreferences settings = getSharedPreferences("wangmoney", Context.MODE_PRIVATE);
    	Editor editor = settings.edit();
    	editor.putString(settingname, settingdata);
    	// commit writes synchronously, so a getDataByKey call that follows reads the new value.
    	editor.commit();
    }
     /**保存数据**/
    public void save_Data_Login(String mobile,String password){
    	SharedPreferences settings = getSharedPreferences("wangmoney", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("phone",mobile);
		editor.putString("password",password);
		editor.commit();
    }

    public void save_password(String oldpass){
    	SharedPreferences settings = getSharedPreferences("wangmoney", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("password",oldpass);
		editor.commit();
    }

	 /*****************************对话框管理*******************************/
	public void setCommonCancelOpt(View cancelView,String cancelMethod,int layoutId,String... cancelOpt){
		GestureTouchListener touchListener=new GestureTouchListener(this);
		touchListener.setClickMethod(cancelMethod, cancelOpt);
		RelativeLayout mylinear=(RelativeLayout)cancelView.findViewById(layoutId);
		mylinear.setOnTouchListener(touchListener);
	}
	public void showMessageAlert(View myview,String contentText){		
		// Hides any open view alert first so that only one shows at a time.
		this.hideAlert("w");
		Alerts.getInstance().showOnlyViewAlert(contentText,this,myview); 

	}

	/**
	 * Same rounding as dip2px, but uses scaledDensity so text sizes follow the user's font
	 * setting.
	 */
	public int sp2px(float spValue) {   
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;   
        return (int) (spValue * fontScale + 0.5f);   
    }

	// 不声明受检异常而直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
