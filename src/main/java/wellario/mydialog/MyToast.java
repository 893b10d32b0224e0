/*
 * Shows a toast with a custom layout through one shared instance, building a fresh Toast with the
 * given text on each call.
 */
package wellario.mydialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import wellario.sample.R;

public class MyToast {
	
	private static MyToast instance=null;
	private Toast toast=null;
	private Field field;
	private Object obj;
	private Method showMethod,hideMethod;
	
	public static MyToast getInstance(){
		if(instance==null){
			instance=new MyToast();
		}
		return instance;
	}


	/**
	 * reminder goes into the layout's warn_text view and duration is passed unchanged to
	 * Toast.setDuration. A new Toast is made every call, so earlier toasts are neither reused nor
	 * cancelled here.
	 */
	public void myshow(Context ctx,String reminder,int duration){
		@SuppressLint("InflateParams") View toastview=LayoutInflater.from(ctx).inflate(R.layout.mytoast_layout, null);
		TextView warntv=(TextView)toastview.findViewById(R.id.warn_text);
		warntv.setText(reminder);
		Toast toast=new Toast(ctx);
		toast.setDuration(duration);
		toast.setView(toastview);
		toast.show();
	
	}

	
}
