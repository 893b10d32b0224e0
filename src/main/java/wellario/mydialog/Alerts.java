/*
 * Shows and hides full-screen dialogs through one shared Alerts instance, keeping each kind of
 * dialog in its own field. Most show methods build a Dialog on first use and afterwards only
 * re-show it, so the context and view passed on later calls are ignored until the matching destroy
 * method nulls the field. Hide methods keep the Dialog for reuse. The loading and plain view
 * dialogs are instead built anew on every call, and the time dialog routes both its buttons to one
 * DialogClickInvoker that is retargeted on each show.
 */
package wellario.mydialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import wellario.sample.MyBase;
import wellario.sample.R;

@SuppressLint({ "InflateParams", "NewApi" })
public class Alerts {

	private  static Alerts instance=null;
	// Holds the view of the latest loading dialog and is replaced on each showNewLoading call.
	View loadview=null;
	// Created together with timemes and reused with it; each showTimeViewAlert points it at a new
	// target, method name and arguments.
	DialogClickInvoker mycb;
	private Dialog myloading=null,mes=null,imgsmes=null,bigmes=null,clstreemes=null,addresstreemes=null,mainaddresstreemes=null;
	private AlertDialog timemes=null;


	
	// Dropping the reference without hiding lets the next showBigViewAlert build a fresh dialog
	// around the view it is given.
	public void destroyBigView(){
		this.bigmes=null;
	}
	
	public void destroyImgsView(){
		this.imgsmes=null;
	}
	
	public void destroyTimeView(){
		this.timemes=null;
	}
	
	// Leaves mainaddresstreemes in place, so only the class and address tree dialogs are rebuilt
	// on their next show.
	public void destroyTreeView(){
		this.clstreemes=null;
		this.addresstreemes=null;
	}
	
	public static Alerts getInstance(){
		if(instance==null){
			instance=new Alerts();
		}
			return instance;
	}
		
	public void hideBigView(){
		if(bigmes!=null){
			bigmes.hide();
		}
	}
	public void hideImgsView(){
		if(imgsmes!=null){
			imgsmes.hide();
		}
	}
	
	public void hideMainTreeView(){
		if(mainaddresstreemes!=null){
			mainaddresstreemes.hide();
		}
	}
	
	// Unlike the other hide methods this also forgets the dialog, which matches showOnlyViewAlert
	// building a new one on each call.
	public void hideMyViewAlert(){
		if(mes!=null){
			mes.hide();
			mes=null;
		}
	}
	
	// The dialog is kept, but the next showNewLoading overwrites the field with a new dialog
	// anyway.
	public void hideNewLoading(){
		if(myloading!=null){
			myloading.hide();
		}	
	}

	public void hideTimeView(){
		if(timemes!=null){
			timemes.hide();
		}
	}
	
	public void hideTreeView(){
		if(clstreemes!=null){
			clstreemes.hide();
		}
		
		if(addresstreemes!=null){
			addresstreemes.hide();
		}
	}
	
	public void showAddressTreeViewAlert(MyBase ctx,View v){
		if(addresstreemes==null){
			addresstreemes=new Dialog(ctx,R.style.full_screen_dialog);
			addresstreemes.setContentView(v);
			addresstreemes.setCanceledOnTouchOutside(false);
			addresstreemes.show();
		}else{
			addresstreemes.show();
		}
	}
	
	public void showBigViewAlert(MyBase ctx,View v){
		if(bigmes==null){
			bigmes=new Dialog(ctx,R.style.full_screen_dialog);
			bigmes.setContentView(v);
			bigmes.setCanceledOnTouchOutside(false);
			bigmes.show();
		}else{
			bigmes.show();
		}
	}
	
    // This is the only reusing show method that also swaps in the new view, so a cached dialog
    // shows current content. Any exception is printed, and the dialog may then stay unshown.
    public void showClsTreeViewAlert(MyBase ctx,View v) {
    	try {
    		if(clstreemes==null){
    			clstreemes=new Dialog(ctx,R.style.full_screen_dialog);
    			clstreemes.setContentView(v);
    			clstreemes.setCanceledOnTouchOutside(false);
    			clstreemes.show();
    		}else{
    			clstreemes.setContentView(v);
    			clstreemes.show();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
    
	public void showDefineViewAlert(MyBase ctx,View v){
		if(imgsmes==null){
			imgsmes=new Dialog(ctx,R.style.full_screen_dialog);
			imgsmes.setContentView(v);
			imgsmes.setCanceledOnTouchOutside(false);
			imgsmes.show();
		}else{
			imgsmes.show();
		}
	}
	
	public void showMainAddressTreeViewAlert(MyBase ctx,View v){
		if(mainaddresstreemes==null){
			mainaddresstreemes=new Dialog(ctx,R.style.full_screen_dialog);
			mainaddresstreemes.setContentView(v);
			mainaddresstreemes.setCanceledOnTouchOutside(false);
			mainaddresstreemes.show();
		}else{
			mainaddresstreemes.show();
		}
	}
	
	// Builds a new dialog from load_layout on every call, with msg placed in its myloadingtext
	// view. The field then refers only to the newest dialog, so hideNewLoading hides just that
	// one.
	public void showNewLoading(Context ctx,String msg){
		LayoutInflater inflater=LayoutInflater.from(ctx);
		loadview=inflater.inflate(R.layout.load_layout, null);
		TextView myloadtext=(TextView)loadview.findViewById(R.id.myloadingtext);
		myloadtext.setText(msg);
		myloading=new Dialog(ctx,R.style.full_screen_dialog);
		myloading.setContentView(loadview);
		myloading.setCanceledOnTouchOutside(false);
		myloading.show();
	}
	
	// controlBackKey "1" makes the dialog swallow the back key.
	public void showOnlyViewAlert(String controlBackKey,MyBase ctx,View v){
		mes=new Dialog(ctx,R.style.full_screen_dialog);
		mes.setContentView(v);
		// A null controlBackKey throws NullPointerException here, and any string other than "1"
		// leaves the back key with its normal behaviour.
		if(controlBackKey.equals("1")){
			mes.setOnKeyListener(new BackKeyListener(this));
		}
		mes.setCanceledOnTouchOutside(false);
		mes.show();
	}
	
	// When target is null, the click callback is aimed at the activity ctx instead. The method
	// name and mArgs are handed to the invoker, which serves both buttons.
	public void showTimeViewAlert(MyBase ctx,Fragment target,View v,String mName,String... mArgs){
		if(timemes==null){
			mycb=new DialogClickInvoker(this);
			mycb.setMethodName(mName);
			if(target!=null){
				mycb.setTarget(target);
			}else{
				mycb.setTarget(ctx);
			}
			mycb.setArgs(mArgs);
			AlertDialog.Builder ab=new AlertDialog.Builder(ctx);
			ab.setView(v);
			ab.setPositiveButton("确定",mycb);
			ab.setNegativeButton("取消",mycb);
			timemes=ab.create();
			timemes.setCanceledOnTouchOutside(false);
			timemes.show();
		}else{
			// On reuse the view v is ignored; only the callback target, method name and arguments
			// change.
			mycb.setMethodName(mName);
			if(target!=null){
				mycb.setTarget(target);
			}else{
				mycb.setTarget(ctx);
			}
			mycb.setArgs(mArgs);
			timemes.show();
		}
		
	
	}
	
	

}
