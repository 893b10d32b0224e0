/*
 * Shows three licence image slots, lets the user fill or delete them, and submits them for review;
 * a slot index (0–2) addresses the parallel arrays imageid, licencekey and licenceimg. On creation
 * each slot's path comes from parent.curfamilys unless it is already set. setImages then shows a
 * thumbnail from mmm or schedules findyinyeNetImg to download it. A new image goes through
 * showMyImageAlert and then setLicenceImgs, which records the file in filemap for the upload in
 * doingSubmit. Editing is wired only when shLev is "-1".
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mydialog.Alerts;
import wellario.mydialog.MyToast;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.myevent.GestureTouchListener;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

public class MyLicence extends MyFragmentBase{
	public String myname = "mylicence";
	View imgview;
	/**
	 * Index i here, in licencekey and in licenceimg all refer to the same slot.
	 */
	int[] imageid = new int[]{R.id.yinye_img,R.id.sw_img,R.id.ruzhu_img};
	public String[] licencekey = new String[]{"yinyeimg","swimg","ruzhuimg"};
	/**
	 * Image path for each slot; "0" marks an empty slot.
	 */
	public String[] licenceimg ={"0","0","0"};
	/**
	 * Maps the slot key "licence_<index>" to the picked File, which is sent with the submit
	 * request.
	 */
	public HashMap filemap = new HashMap();
	/**
	 * Full-width bitmaps of the picked images, recycled in onDetach.
	 */
	public HashMap sourcemap = new HashMap();
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	View ret = inflater.inflate(R.layout.my_mylicence_main, container, false);
    	return ret;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only empty slots are refilled from curfamilys, so a path chosen through setLicenceImgs
		// survives the view being recreated.
		if("0".equals(licenceimg[0])){
			licenceimg[0] =parent.curfamilys.get("yinye_licence");
		}
		if("0".equals(licenceimg[1])){
			licenceimg[1] =parent.curfamilys.get("sw_licence");
		}
		if("0".equals(licenceimg[2])){
			licenceimg[2] =parent.curfamilys.get("ruzhu_office");
		}
		
		this.initLayout("w");
		setImages();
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
	public void onDetach() {
		super.onDetach();
		// Recycles every full-size bitmap, then clears the map so no recycled bitmap is used
		// again.
		Set entry = sourcemap.entrySet();
 		for (Object object : entry) {
 			Map.Entry<String, Object> hm =(Map.Entry<String, Object>) object;
 			Object obj = hm.getValue();
 			if(obj!=null){
 				((Bitmap)obj).recycle();
 			}
 		}
 		sourcemap.clear();
	}
	public void setImages(){
    	for(int i=0;i<licencekey.length;i++){
    		// A thumbnail already in mmm is shown directly; otherwise the slot index is passed as
    		// a string to findyinyeNetImg.
    		if(mmm.containsKey(licencekey[i])){
    			((ImageView)getView().findViewById(imageid[i])).setImageBitmap((Bitmap)mmm.get(licencekey[i]));
    		}else{
    			this.MySynTaskRequestFregment(parent, this, false, null, "findyinyeNetImg", String.valueOf(i));
    		}
		}
	}
	public void findyinyeNetImg(String index){
		int thisindex = Integer.parseInt(index);
		// Null, "0" and empty paths are skipped. The file name is the part after the last slash,
		// so "a/b/c.png" is stored as filepath_png + "c.png", while the download address is
		// powerserver + the full path. The bitmap is handed to showbitmap1 on the UI thread, and
		// any exception leaves the slot unchanged.
		if(licenceimg[thisindex]!=null&&!licenceimg[thisindex].equals("0")&&(!licenceimg[thisindex].equals(""))){
			String filename = licenceimg[thisindex].substring(licenceimg[thisindex].lastIndexOf("/")+1);
			
			try {
				Bitmap bm =parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png+filename, parent.getString(R.string.powerserver)+licenceimg[thisindex], licencekey[thisindex], parent.dip2px(55));
				Thread.currentThread();
				Thread.sleep(10);
				parent.runOnUiThread(new DelayedInvokeRunnable(this,"showbitmap1",index,bm));
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void hideAlert(String paras) {
		super.hideAlert(paras);
	}
	
	public void showbitmap1(String index,Bitmap bm){
		// A null bitmap leaves the slot's current image in place, and view errors are ignored.
		if(bm!=null)
			try{
				int thisindex = Integer.parseInt(index);
				((ImageView)getView().findViewById(imageid[thisindex])).setImageBitmap(bm);
			}catch(Exception e){
				
			}
	}
	
	public void initLayout(String paras){
		// shLev "0" shows the notice view as it is. "-1" shows it with the return reason, but only
		// when backmsg is neither null nor the text "null". Any other level hides it.
		if(parent.curfamilys.get("shLev").toString().equals("0")){
			this.getView().findViewById(R.id.mylicence_backmsg).setVisibility(View.VISIBLE);
		}else{
			if(parent.curfamilys.get("shLev").toString().equals("-1")){
				if(parent.curfamilys.get("backmsg")==null||parent.curfamilys.get("backmsg").toString().equals("null")){
					this.getView().findViewById(R.id.mylicence_backmsg).setVisibility(View.GONE);
				}else{
					this.getView().findViewById(R.id.mylicence_backmsg).setVisibility(View.VISIBLE);
					((TextView)this.getView().findViewById(R.id.mylicence_backmsg)).setText("退回原因："+parent.curfamilys.get("backmsg").toString());
				}
			}else{
				this.getView().findViewById(R.id.mylicence_backmsg).setVisibility(View.GONE);
			}
			
		}
		imgview = LayoutInflater.from(parent).inflate(R.layout.my_renzhen_uploadimg, null);
        //工具栏事件
		GestureTouchListener camara =new GestureTouchListener(parent);
        camara.setClickMethod("findImageByCamara", "w");
		imgview.findViewById(R.id.ucameralocation).setOnTouchListener(camara);
		    
		GestureTouchListener storage =new GestureTouchListener(parent);
        storage.setClickMethod("findImageByStorage", "w");
		imgview.findViewById(R.id.levellocation).setOnTouchListener(storage);
		
		// Only shLev "-1" makes the slots editable (a tap opens or picks an image, a move asks to
		// delete) and turns the bottom button into submit; otherwise the button only goes back.
		if(parent.curfamilys.get("shLev").toString().equals("-1")){
			for(int j=0;j<imageid.length;j++){
				//图片事件
				GestureTouchListener camara1 =new GestureTouchListener(this);
				camara1.setMode("10");
				camara1.setClickMethod("showMyImageAlert", String.valueOf(j));
				camara1.setMoveMethod("readyDeleteImage");
				this.getView().findViewById(imageid[j]).setOnTouchListener(camara1);
			}	
			GestureTouchListener submit =new GestureTouchListener(this);
			submit.setClickMethod("readySubmit", "w");
			this.getView().findViewById(R.id.mylicence_submitlz).setOnTouchListener(submit);
			((TextView)this.getView().findViewById(R.id.mylicence_submit_button)).setText("提交审核");
		}else{
			((TextView)this.getView().findViewById(R.id.mylicence_submit_button)).setText("返回");
			GestureTouchListener back =new GestureTouchListener(this);
			back.setClickMethod("doBack", "w");
			this.getView().findViewById(R.id.mylicence_submitlz).setOnTouchListener(back);
		}
		
		GestureTouchListener format =new GestureTouchListener(this);
		format.setClickMethod("showFormat", "w");
		this.getView().findViewById(R.id.mylicence_look_format).setOnTouchListener(format);
	}
	public void doBack(String paras){
		parent.onBackPressed();
	}
	public void showFormat(String paras){
		parent.myact = new MyLicenceFormat();
	   	parent.showNextFragment(getMyName());
	}
	public void readySubmit(String paras){
		int countlicenceimg = 0;
		// Counts the slots whose path is non-null and not "0"; all three must be filled before the
		// request is built.
		for(int i=0;i<licenceimg.length;i++){
			if(licenceimg[i]!=null&&!licenceimg[i].equals("0"))
				countlicenceimg++;
		}
		if(countlicenceimg<3){
			MyToast.getInstance().myshow(parent, "请上传完整凭证图片", Toast.LENGTH_LONG);
		}else{
			Map map = DataCache.getInstance().getCacheAndClear();
			
			map.put("shId", parent.curfamilys.get("shId").toString());
			
			parent.getSecCode(map);
			
			MySynTaskRequestFregment(parent, this, true,"正在提交中", "doingSubmit", "w");
		}
	}
	public void doingSubmit(String paras){
		try {
			HashMap requestdata = DataCache.getInstance().getCache();
			// The picked files in filemap are sent with the request, and the server's reply
			// replaces parent.curfamilys.
			parent.curfamilys = (HashMap)parent.myRequestServerPost(requestdata, getString(R.string.imgctrurl) + "/shiFamilyRenZhen",filemap,"0");
			
			MessageBus.getInstance().send(10, "s_success","w");
		} catch (ApiException e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0",e.errorMessage);
		} catch (Exception e) {
			MessageBus.getInstance().send(5, "showEasyMessageAlert","0","系统异常");
		}
	}
	public void s_success(String paras){
		MyToast.getInstance().myshow(parent, "提交凭证成功,内容将在一天之内审核", Toast.LENGTH_LONG);
 		parent.onBackPressed();
	}
	public void showMyImageAlert(String index){
		int thisindex = Integer.parseInt(index);
		// A filled slot opens MyFullPng with its index. An empty slot prepares a timestamped temp
		// file name and the image type "licence_<index>", then shows the upload sheet.
		if(licenceimg[thisindex]!=null&&!licenceimg[thisindex].equals("0")&&(!licenceimg[thisindex].equals(""))){
			parent.myact = new MyFullPng();
			((MyFullPng)parent.myact).index = index;
			parent.showNextFragment(getMyName());
		}else{
			try{
				parent.setTmpname(parent.filepath_img + System.currentTimeMillis() + parent.getString(R.string.common_img_format));
			    parent.setImgtype("licence_"+index);
                Alerts.getInstance().showDefineViewAlert(parent, imgview);
			}catch(Exception e){
				parent.showEasyMessageAlert("0", "选择图片失败");
			}
		}
	}
	/**
	 * Records the file named by parent.getTmpname() for slot indexs ("0" to "2"). The matching
	 * curfamilys entry is reset to "0", and the path, the File, a 55dp-wide thumbnail and a
	 * full-width bitmap are stored under that slot.
	 */
	public void setLicenceImgs(String indexs){
		if(indexs.equals("0")){
			parent.curfamilys.put("yinye_licence","0");
		}else if(indexs.equals("1")){
			parent.curfamilys.put("sw_licence","0");
		}else if(indexs.equals("2")){
			parent.curfamilys.put("ruzhu_office","0");
		}
		int index = Integer.parseInt(indexs);
		String filename = parent.getTmpname();
		licenceimg[index] = filename;
		filemap.put("licence_"+index, new File(filename));
		mmm.put(licencekey[index], BitmapUtil.loadFileBitmap(parent, parent.dip2px(55), filename, "width"));
    	sourcemap.put(licencekey[index], BitmapUtil.loadFileBitmap(parent, parent.nowwidth, filename, "width"));
	}
	public void readyDeleteImage(String index){
		this.showMessageAlert("1","确定删除图片" ,"deleteMyImage",index);
    }
	  /**
	   * Reverses setLicenceImgs for one slot and puts back the add placeholder image.
	   */
	  public void deleteMyImage(String index){
	    hideAlert("w");
	    int thisindex = Integer.parseInt(index);
 		this.licenceimg[thisindex] = "0";
 		this.filemap.remove("licence_"+thisindex);
 		this.mmm.remove(this.licencekey[thisindex]);
 		this.sourcemap.remove(this.licencekey[thisindex]);
 		((ImageView)getView().findViewById(imageid[thisindex])).setImageResource(R.drawable.add_licence_btn);
     }
	@Override
	public String showBottomMenu() {
		return "1";
	}
	@Override
	public String getMyName() {
		return myname;
	}

}
