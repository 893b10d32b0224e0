/*
 * Runs a method of the hosting Context on a background thread and reports its outcome to that
 * Context on the UI thread. execute() takes the method name first and its arguments after;
 * invokeMethod stores the call's return value under "method" or the exception message under "err".
 * handleResult then calls the returned name as a no-argument follow-up, or "outerrmessage" with
 * the message. It also hides the loading dialog that onPreExecute shows when loadingText is set.
 */
package wellario.mytask;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import wellario.mydialog.Alerts;
import wellario.util.HttpUtil;

/**
 * 请求服务器异步问答
 * 
 */
public class MyRequestServerTask extends AsyncTask {
	Context context;
	Method[] methods;

	private String loadingText = null;
	private boolean showLoading = true;

	public MyRequestServerTask(Context context) {
		super();
		this.context = context;
		// Declared methods of the concrete Context class, so the called method and its callbacks
		// must be declared there, not inherited.
		this.methods = context.getClass().getDeclaredMethods();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return invokeMethod(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Map) result);
	}

	/**
	 * 异步请求开始之前执行
	 */
	@Override
	protected void onPreExecute() {
		if (this.loadingText != null) {
			Alerts.getInstance().showNewLoading(context, loadingText);
		}
	}
	
	protected Map invokeMethod(Object... params){
		Map result=new HashMap();
		try{
			// E.g. execute("load", a, null) gives objs {a, null}; with only a name, objs stays
			// null; with no params, params[0] throws and the message goes to "err".
			Object[] objs = params.length>1?new Object[params.length-1]:null;

			for (int i = 1; i < params.length; i++) {
				if(params[i]!=null){
					objs[i-1]=params[i];
				}
			}
			Object method=HttpUtil.invokeMethod(methods, this.context, (String) params[0], objs);
			result.put("method",method);
		}catch(Exception e){
			result.put("err", e.getMessage());
		}
		return result;
	}

	/**
	 * 设置异步请求加载文本
	 * 
	 * @param loadingText
	 *            加载文本
	 */
	public void setLoadingText(String loadingText) {
		this.loadingText = loadingText;
	}
	
	/**
	 * 处理请求结果
	 * 
	 * @param result
	 *            请求结果
	 */
	protected void handleResult(Map result) {
		try {
			String method=(String) result.get("method");
			String err=(String) result.get("err");
			// The return value must be a String naming the follow-up; if the exception message was
			// null, neither callback runs.
			if (method != null) {
				HttpUtil.invokeMethod(methods, this.context, method, null);
			} else if (err != null) {
				Object[] objs = { err.toString() };
				HttpUtil.invokeMethod(methods, this.context, "outerrmessage", objs);
			} 
		}catch(Exception e){
		} finally {
			// Hides even when onPreExecute showed nothing, unless setShowLoading(false) was
			// called.
			if (this.showLoading) {
				Alerts.getInstance().hideNewLoading();
			}
		}
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}
}
