/*
 * Shows the detail page of one ad: the caller fills the public fields before the fragment is
 * shown, and once the activity exists the text views are filled from them while the poster image
 * loads in the background. setAdvBgPng gets the poster through the parent activity's
 * disk-or-network image helper and hands the bitmap to showBgPng on the UI thread, which shows a
 * placeholder when no bitmap came back. The host activity must be a WangMoney, because onAttach
 * casts to it and both the poster and the play-count steps read its fields.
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
import wellario.mytask.DelayedInvokeRunnable;

//广告详情页
public class MyAdvOverInfo extends MyFragmentBase {

    public String myname = "advoverinfo";
    @Override
    public String showBottomMenu() {
        return "1";
    }
    @Override
    public String getMyName() {
        return myname;
    }

    //广告信息
    public String apId;
    public String advName;
    public String advBgImg;
    public String advMemo;
    public String bindTime;
	
	public String bindNum;
	public String bindCoins;
	/**
	 * Must parse as a whole number, because initMyLayout divides it to get the total play count.
	 */
	public String lookCoins;
	public String yuCoins;
	
	public String hpdtId;
	//商品信息
	public String hpdtName;
    public String hpdtPrice;
    public String havePdtNum;
    public String showPdtNum;
	public String canPdtNum;
    public String hpdtCoins;

    public void initMyLayout(){
    	((TextView) getView().findViewById(R.id.txtAdvName)).setText(advName);
    	((TextView) getView().findViewById(R.id.txtDatetime)).setText("上线时间："+ bindTime);
    	((TextView) getView().findViewById(R.id.txtAdvName2)).setText(hpdtName);
    	
    	((TextView) getView().findViewById(R.id.txtAdvPlayNum)).setText(bindNum);
    	((TextView) getView().findViewById(R.id.txtAdvCoins)).setText(bindCoins);
    	((TextView) getView().findViewById(R.id.txtAdvLookCoins)).setText(lookCoins);
    	((TextView) getView().findViewById(R.id.txtAdvYuCoins)).setText(yuCoins);
    	((TextView) getView().findViewById(R.id.txtAdvCanPdt)).setText(canPdtNum);
    	((TextView) getView().findViewById(R.id.txtAdvShowPdt)).setText(showPdtNum);
    	((TextView) getView().findViewById(R.id.txtAdvHavePdt)).setText(havePdtNum);
    	
    	//总播放次数
    	int ly = new Float(parent.dic.get("look_adv_coins").toString()).intValue();
    	// Total plays is the viewing coins divided by the per-view rate: lookCoins "500" with
    	// look_adv_coins "5.0" gives 100. A zero rate or a non-integer lookCoins throws, and the
    	// caller's catch swallows it, so this line keeps its layout text.
    	int zl = Integer.parseInt(lookCoins)/ly;
    	((TextView) getView().findViewById(R.id.txtLookNum)).setText("总播放次数："+zl);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The poster request is queued first, then the text views are filled; any exception from
        // either step is caught and dropped.
        try{
            //大海报
            MySynTaskRequestFregment(parent,this,false,null,"setAdvBgPng","w");
            initMyLayout();
        }catch(Exception e){

        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored as a WangMoney so the other methods can reach its image helper, file path, screen
        // width and settings map; a host of any other type fails this cast.
        this.parent = ((WangMoney)activity);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.my_adv_over_info, paramViewGroup,false);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    //显示大海报图片
    public void setAdvBgPng(String w) {
        // The local file name is the part after the last slash, e.g. "upload/adv/a1.png" becomes
        // "a1.png"; with no slash the whole path is used.
        String fileName = this.advBgImg.substring(this.advBgImg.lastIndexOf("/")+1);
        try{

            // Looks for the poster under filepath_png and otherwise fetches it from the
            // powerserver address plus the stored path, sized to the screen width; a null result
            // is handled by showBgPng.
            Bitmap my_bitmap = parent.CheckAndDownloadDiskImage(mmm,parent.filepath_png + fileName , parent.getString(R.string.powerserver)+this.advBgImg, "xiao", parent.nowwidth);
            Thread.currentThread().sleep(10);
            // Views may only be touched on the UI thread, so the bitmap goes to showBgPng through
            // runOnUiThread.
            parent.runOnUiThread(new DelayedInvokeRunnable(this,"showBgPng",my_bitmap));
        }catch(Exception e){}
    }
    //显示大海报
    public void showBgPng(Bitmap bitmap){
        try{
            // getView() is null once the fragment's view is gone, so a download that finishes late
            // throws here and the catch drops the update.
            ImageView iv = (ImageView) getView().findViewById(R.id.loading);
            if(bitmap!=null){
                iv.setImageBitmap(bitmap);
            }else{
                iv.setImageResource(R.drawable.no_photo);
            }
        }catch(Exception e){
        }
    }

}
