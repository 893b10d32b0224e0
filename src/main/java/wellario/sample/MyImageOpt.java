/*
 * Prepares a picked image for upload by decoding the file named by findfilename at reduced size
 * into the parent's temp file, then letting the user crop it in the system crop activity, rotate
 * it by 90 degrees, or confirm it. The path from parent.getTmpname() is the shared working copy:
 * each step reads or rewrites it, then posts show_myimage through MessageBus, which reloads it
 * into the image view and hides the wait overlay. findfilename must be set before the activity is
 * created, because onActivityCreated starts the first decode. Confirming hands the result to the
 * screen chosen by parent.getImgtype().
 */
package wellario.sample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import wellario.message.MessageBus;
import wellario.mydialog.Alerts;
import wellario.myevent.GestureTouchListener;
import wellario.myevent.ImageTouchListener;
import wellario.util.BitmapUtil;

public class MyImageOpt extends MyFragmentBase {

	public String myname="imageopt";
	
	/**
	 * When this is "0", setBtnEvent opens the crop activity right after the first decode instead
	 * of waiting for the cut button.
	 */
	public String typeaction="0";//直接裁剪模式
	
	@Override
	public String showBottomMenu() {
		return "0";
	}
	
	private String findfilename;
	
	public String getFindfilename() {
		return findfilename;
	}

	public void setFindfilename(String findfilename) {
		this.findfilename = findfilename;
	}
	
	//转换图片
	public Bitmap myZhuanOpt(Bitmap bitmap){
		Matrix matrix = new Matrix(); 
		// Rotates 90 degrees about the centre. createBitmap sizes the result to the rotated
		// bounds, so a 400x300 image comes back 300x400, and the true flag filters the resampling.
		matrix.setRotate(90, bitmap.getWidth()/2, bitmap.getHeight()/2); 
		return Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), 
		bitmap.getHeight(),matrix,true); 
	}
	
	private void startCutZoom(){
		//裁剪
		Uri uri = Uri.fromFile(new File(parent.getTmpname()));  
		// Asks for a square (1:1) crop of nowwidth by nowwidth pixels, written as PNG to
		// parent.cutfile rather than returned in the intent; request code 300 goes to
		// parent.gotoactivity.
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", parent.nowwidth);  
		intent.putExtra("outputY", parent.nowwidth);  
		intent.putExtra("scale", true);  
		intent.putExtra("scaleUpIfNeeded", true); 
		intent.putExtra("output", Uri.fromFile(parent.cutfile));
		intent.putExtra("return-data", false);  
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());  
		intent.putExtra("noFaceDetection", true); 
		parent.gotoactivity(intent, null, 300);
	}
	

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.myimageopt, container, false);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hides the Alerts image view, then runs setupCamaraImage, named by string, through the
		// base class helper.
		Alerts.getInstance().hideImgsView();
		//取得图片本地存储
		super.MySynTaskRequestFregment(parent, this, false, null, "setupCamaraImage","w");
	}
	
	
	//按钮实现绑定
	public void setBtnEvent(){
		// Each button calls the named method on this fragment with "w". Binding happens only after
		// setupCamaraImage has saved the temp file, so crop and rotate find an image there.
		ImageTouchListener btn0=new ImageTouchListener(this, btnjiao);
		btn0.setMethod("do_getimg_ok", "w");
		this.getView().findViewById(R.id.btn_getimg_ok).setOnTouchListener(btn0);
		
		ImageTouchListener btn1=new ImageTouchListener(this, btnjiao);
		btn1.setMethod("do_getimg_zhuan", "w");
		this.getView().findViewById(R.id.btn_getimg_zhuan).setOnTouchListener(btn1);
		
		ImageTouchListener btn2=new ImageTouchListener(this, btnjiao);
		btn2.setMethod("do_getimg_cut", "w");
		this.getView().findViewById(R.id.btn_getimg_cut).setOnTouchListener(btn2);
		
		if(typeaction.equals("0")){
			do_getimg_cut("w");
		}
		
	}
	
	//取本地图片进入剪切，显示...按钮
	public void setupCamaraImage(String str){
		try{
			//第一次，只读取它属性，而非读取bitmap数据
			BitmapFactory.Options option=new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable=true;
			option.inInputShareable=true; 
			option.inJustDecodeBounds=true;   
			BitmapFactory.decodeFile(findfilename,option);   
			// Scale comes from the shorter side against the screen. For example, a 3000x4000 photo
			// on a 1080-wide screen gives be = round(3000/1080) = 3, and the 1080 branch sets
			// inSampleSize to 9, which the decoder rounds down to a power of two. The three width
			// branches cover every width, so inSampleSize is always set.
			int be=0;
			if(option.outWidth<=option.outHeight){
				be=Math.round((float)option.outWidth/(float)parent.nowwidth);
			}else{
				be=Math.round((float)option.outHeight/(float)parent.nowheight);
			}
			if(be>=1){
				if (parent.nowwidth >= 1080) {
					option.inSampleSize=be+6;
				}else{
					if (parent.nowwidth >= 720&&parent.nowwidth<1080) {
						option.inSampleSize=be+4;
					}else{
						if (parent.nowwidth <720) {
							option.inSampleSize=be+2;
						}
					}
				}
			}else{
				option.inSampleSize=1;
			}
			//第二次。。。
			option.inJustDecodeBounds=false;
			// The second decode reuses the same options with inJustDecodeBounds off, so it loads
			// pixels at the chosen sample size as RGB_565. The bitmap is saved at quality 100 and
			// recycled before the view is told to reload.
			Bitmap bm=BitmapFactory.decodeFile(findfilename,option);
			//把bm保存起来
			BitmapUtil.saveBitmap(bm,parent.getTmpname(),100);
			bm.recycle();
			MessageBus.getInstance().send(50,"show_myimage", "w");
			//按钮绑定
			setBtnEvent();
			
		}catch(Exception e){
			// Any exception here only posts showErr, which hides the overlay; setBtnEvent is
			// skipped, so the buttons stay unbound.
			MessageBus.getInstance().send(10,"showErr", "w");
		}
	}
	
	public void setupCutImage(String str){
		try {
			//第一次，只读取它属性，而非读取bitmap数据
			BitmapFactory.Options option=new BitmapFactory.Options();
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable=true;
			option.inInputShareable=true; 
			option.inJustDecodeBounds=true; 
			BitmapFactory.decodeFile(parent.cutfilename,option);
			//缩放值，判断取长宽中小的一方
			int be=0;
			// This uses the same sampling as setupCamaraImage, except that a be of exactly 1 keeps
			// inSampleSize at 1, so a crop near screen size decodes at full size.
			if(option.outWidth<=option.outHeight){
				be=Math.round((float)option.outWidth/(float)parent.nowwidth);
			}else{
				be=Math.round((float)option.outHeight/(float)parent.nowheight);
			}
			//缩小比例
			if(be>1){
				if (parent.nowwidth >= 1080) {
					option.inSampleSize=be+6;
				}else{
					if (parent.nowwidth >= 720&&parent.nowwidth<1080) {
						option.inSampleSize=be+4;
					}else{
						if (parent.nowwidth <720) {
							option.inSampleSize=be+2;
						}
					}
				}
			}else{
				option.inSampleSize=1;
			}
			//第二次。。。
			option.inJustDecodeBounds=false;
			Bitmap bm=BitmapFactory.decodeFile(parent.cutfilename,option);
			//保存
			BitmapUtil.saveBitmap(bm,parent.getTmpname(),90);
			bm.recycle();
			//显示
			MessageBus.getInstance().send(40,"show_myimage", "w");
		} catch (Exception e) {
			MessageBus.getInstance().send(10,"showErr", "w");
		}
	}
	
	//转向
	public void setupZhuanBitmap(String str){
		// Rotates the current temp image and writes it back over itself, so each tap adds another
		// quarter turn.
		Bitmap b=myZhuanOpt(BitmapFactory.decodeFile(parent.getTmpname()));
		//保存
		BitmapUtil.saveBitmap(b,parent.getTmpname(),100);
		b.recycle();
		//显示
		MessageBus.getInstance().send(15,"show_myimage", "w");
	}
	
	//显示图片
	public void show_myimage(String str){
		((ImageView)this.getView().findViewById(R.id.myimageopt_imageshow)).setImageBitmap(BitmapUtil.loadFileBitmapScaled(parent, parent.nowwidth, parent.getTmpname(),"width"));
		// Hiding the overlay here ends the wait that do_getimg_zhuan shows, once the reloaded
		// image is on screen.
		this.getView().findViewById(R.id.myimageopt_waitdlg).setVisibility(View.GONE);
	}
	
	
	public void showErr(String str){
		this.getView().findViewById(R.id.myimageopt_waitdlg).setVisibility(View.GONE);
	}
	
	
	
	
	//点击确定
	public void do_getimg_ok(String str){
		try {
			// merlogo and merimgs accept only a near-square image: width and height of the scaled
			// temp file must differ by under 5 pixels, so 1080x1077 passes and 1080x1070 shows the
			// crop prompt. The other types are passed on without a check. Each accepted type calls
			// a setter on the fragment stored in parent.wangqi under a fixed key, then goes back.
			// An unmatched type does nothing.
			if (parent.getImgtype().equals("merlogo")) {
				//读出来判断是否1:1
				Bitmap b=BitmapUtil.loadFileBitmapScaled(parent, parent.nowwidth, parent.getTmpname(), "width");
				if(Math.abs(b.getWidth()-b.getHeight())<5){
					//而后跳转
					((MyMerchantReg)parent.wangqi.get("merchantreg")).setMerLogo();
					b.recycle();
					parent.onBackPressed();
				}else{
					//提示
					parent.showEasyMessageAlert("1", "店铺图片宽高比例需要1:1，请裁剪成1:1");
				}
			}else{
				if (parent.getImgtype().equals("merimgs")) {
					//读出来判断是否1:1
					Bitmap b=BitmapUtil.loadFileBitmapScaled(parent, parent.nowwidth, parent.getTmpname(), "width");
					if(Math.abs(b.getWidth()-b.getHeight())<5){
						//而后跳转
						((MyMerchantReg)parent.wangqi.get("merchantreg")).setMerImgs();
						b.recycle();
						parent.onBackPressed();
					}else{
						//提示
						parent.showEasyMessageAlert("1", "店铺图片宽高比例需要1:1，请裁剪成1:1");
					}
				}else{
					if (parent.getImgtype().equals("userlogo")) {
						((MyUserInfo)parent.wangqi.get("userinfo")).setUserLogo();
						parent.onBackPressed();
					}else{
						if (parent.getImgtype().equals("kanpdtimgs")) {
							((MyKanPdtAdd)parent.wangqi.get("kanpdtadd")).setKanPdtImgs();
							parent.onBackPressed();
						}else{
							if (parent.getImgtype().equals("advimgs")) {
								((MyAdvAdd)parent.wangqi.get("advadd")).setAdvImgs();
								parent.onBackPressed();
							}else{
								if (parent.getImgtype().equals("licence_0")) {
									((MyLicence)parent.wangqi.get("mylicence")).setLicenceImgs("0");
									parent.onBackPressed();
								}else{
									if (parent.getImgtype().equals("licence_1")) {
										((MyLicence)parent.wangqi.get("mylicence")).setLicenceImgs("1");
										parent.onBackPressed();
									}else{
										if (parent.getImgtype().equals("licence_2")) {
											((MyLicence)parent.wangqi.get("mylicence")).setLicenceImgs("2");
											parent.onBackPressed();
										}
									}
								}	
							}
						}
					}	
				}
			}		
		} catch (Exception e) {
			// Any exception, such as a missing entry in parent.wangqi, is only printed, and the
			// screen stays open.
			e.printStackTrace();
		}
	}
	
	//点击转向
	public void do_getimg_zhuan(String str){
		// The overlay is shown first; show_myimage hides it after setupZhuanBitmap has saved the
		// rotated image.
		this.getView().findViewById(R.id.myimageopt_waitdlg).setVisibility(View.VISIBLE);
		super.MySynTaskRequestFregment(parent, this, false, null, "setupZhuanBitmap","w");
	}
	
	//点击裁剪
	public void do_getimg_cut(String str){
		startCutZoom();
	}
	
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Leaving the screen deletes the parent's bigfile and cutfile; the temp file from
		// getTmpname() is not deleted here.
		if (parent.bigfile!=null) {
			parent.bigfile.delete();
		}
		
		if (parent.cutfile!=null) {
			parent.cutfile.delete();
		}
	
	}
	
	
	
	
	@Override
	public void hideAlert(String id) {
		super.hideAlert(id);
	}
	
	public void showErrorMessageAlert(String style, String message) {
		View view = LayoutInflater.from(parent).inflate( R.layout.reg_in_bottom_message, null);
		((TextView)view.findViewById(R.id.reg_in_bottom_message_tv)).setText(message);
		// A tap on the message area calls hideAlert with "w"; the built view is then handed to the
		// base class with the given style.
		GestureTouchListener btn0=new GestureTouchListener(this);
		btn0.setClickMethod("hideAlert","w");
		((RelativeLayout)view.findViewById(R.id.reg_in_bottom_message_relay)).setOnTouchListener(btn0);
		((TextView)view.findViewById(R.id.reg_in_bottom_message_tv)).setText(message);
		
		super.showMessageAlert(view,style);
	}
	
	
	

	

}
