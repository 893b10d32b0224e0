/*
 * Merchant home screen built from the parent.curfamilys map. It shows a banner, the certification
 * state, an introducer name and logo, and five counters, plus touch areas that open the detail,
 * product, ad and transaction screens. Logos are fetched by background tasks named by string and
 * drawn on the UI thread through DelayedInvokeRunnable. The product screen needs a product type
 * first: when hpdtType is "0", a dialog collects one, hpdtTypeOk queues doSetHpdtType to post it,
 * and setsuccess then opens MyPdtIndex. Each navigation replaces parent.myact and calls
 * showNextFragment with this fragment's name.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import wellario.message.MessageBus;
import wellario.mydb.DataCache;
import wellario.mytask.DelayedInvokeRunnable;
import wellario.myevent.GestureTouchListener;
import wellario.util.ApiException;
import wellario.util.BitmapUtil;

public class MyMerchantIndex extends MyFragmentBase{
    public String myname="merchantindex";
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
        return inflater.inflate(R.layout.merindex, vgroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setMerBanner();
        initMerIndexLayout();
        // The merchant logo loads in the background after the rest of the layout has been filled.
        this.MySynTaskRequestFregment(parent, this, false, null, "findDiskMerLogo", "w");
        ///中转
        if (selHpdtType) {
            selHpdtType = false;
            toPdtIndex("w");
        }

    }

    public void setMerBanner() {
        // The banner is scaled to the screen width, and the top bar then takes the bitmap's height
        // so the bar's size follows the image.
        Bitmap bmp= BitmapUtil.loadResourceBitmap(parent, parent.nowwidth, R.drawable.merarea_banner, "width");
        ImageView banner = (ImageView) getView().findViewById(R.id.index_banner);
        banner.setImageBitmap(bmp);
        View index_bar = getView().findViewById(R.id.index_top);
        ViewGroup.MarginLayoutParams tempvlayoutparam = (ViewGroup.MarginLayoutParams) index_bar.getLayoutParams();
        tempvlayoutparam.height=bmp.getHeight();
    }

    public void initMerIndexLayout(){
        // curfamilys must hold every key read here, because a missing key throws on toString.
        // shLev "-1" and "0" show the uncertified image with their own texts and make the area
        // open goRenZhen. Any other value shows the certified state with no touch handler.
        if(parent.curfamilys.get("shLev").toString().equals("-1")){
            ((ImageView)this.getView().findViewById(R.id.merindex_renzhenimg)).setImageResource(R.drawable.merindex_renzhen);
            ((TextView)this.getView().findViewById(R.id.merindex_renzhentxt)).setText("未认证");
            GestureTouchListener gestenrenzhen= new GestureTouchListener(this);
            gestenrenzhen.setClickMethod("goRenZhen","w");
            this.getView().findViewById(R.id.merindex_renzhearea).setOnTouchListener(gestenrenzhen);
        }else if(parent.curfamilys.get("shLev").toString().equals("0")){
            ((ImageView)this.getView().findViewById(R.id.merindex_renzhenimg)).setImageResource(R.drawable.merindex_renzhen);
            ((TextView)this.getView().findViewById(R.id.merindex_renzhentxt)).setText("认证中");
            GestureTouchListener gestenrenzhen= new GestureTouchListener(this);
            gestenrenzhen.setClickMethod("goRenZhen","w");
            this.getView().findViewById(R.id.merindex_renzhearea).setOnTouchListener(gestenrenzhen);
        }else{
            ((ImageView)this.getView().findViewById(R.id.merindex_renzhenimg)).setImageResource(R.drawable.merindex_yrenzhen);
            ((TextView)this.getView().findViewById(R.id.merindex_renzhentxt)).setText("已认证");
        }

        ////设置介绍人
        initShDuen();
        ((TextView)this.getView().findViewById(R.id.merindex_tuiguangname)).setText(parent.curfamilys.get("slName").toString());

        // Each area below is wired to a method of this class by its name string.
        GestureTouchListener gestendetail= new GestureTouchListener(this);
        gestendetail.setClickMethod("toMyDetail","w");
        this.getView().findViewById(R.id.merindex_mylogo_area).setOnTouchListener(gestendetail);

        GestureTouchListener gestenpdt= new GestureTouchListener(this);
        gestenpdt.setClickMethod("toPdtIndex","w");
        this.getView().findViewById(R.id.merindex_pdt_area).setOnTouchListener(gestenpdt);

        GestureTouchListener gestenadv= new GestureTouchListener(this);
        gestenadv.setClickMethod("toAdvIndex","w");
        this.getView().findViewById(R.id.merindex_adv_area).setOnTouchListener(gestenadv);

        GestureTouchListener gestenjiaoyi= new GestureTouchListener(this);
        gestenjiaoyi.setClickMethod("toJiaoYiIndex","w");
        this.getView().findViewById(R.id.merindex_recordjiaoyi_area).setOnTouchListener(gestenjiaoyi);

        ((TextView)getView().findViewById(R.id.merindex_centerbana)).setText(parent.curfamilys.get("yuXinFen"));
        ((TextView)getView().findViewById(R.id.merindex_centerbana2)).setText(parent.curfamilys.get("yuAdvDou"));
        ((TextView)getView().findViewById(R.id.merindex_centerbana3)).setText(parent.curfamilys.get("boingAdv"));
        ((TextView)getView().findViewById(R.id.merindex_centerbana4)).setText(parent.curfamilys.get("overAdv"));
        ((TextView)getView().findViewById(R.id.merindex_centerbana5)).setText(parent.curfamilys.get("allBoAdv"));

    }

    public void initShDuen(){
        // A bitmap already in mmm under "sh_duen" is shown at once. Otherwise findDuenLogo is
        // queued, and it passes that same "sh_duen" string to CheckAndDownloadDiskImage.
        if(this.mmm.containsKey("sh_duen")){
            ((ImageView) getView().findViewById(R.id.merindex_duen)).setImageBitmap((Bitmap)this.mmm.get("sh_duen"));
        }else{
            this.MySynTaskRequestFregment(parent, this, false, null, "findDuenLogo", "w");
        }
    }
    @Override
    public void hideAlert(String q){
        super.hideAlert(q);
    }
    /**
     * Runs in the background. An shLogo that is null, "0", "" or "null" means no download.
     * Otherwise the text after the last slash names the disk copy, and the bitmap is requested at
     * 90dp.
     */
    public void findDiskMerLogo(String q) {
        String imgurl=parent.curfamilys.get("shLogo");
        if(imgurl!=null&&!imgurl.equals("0")&&!imgurl.equals("")&&!imgurl.equals("null")) {
            String filename = imgurl.substring(imgurl.lastIndexOf("/") + 1);
            try {
                Bitmap mybmp = this.parent.CheckAndDownloadDiskImage(this.mmm, this.parent.filepath_png + filename, this.parent.getString(R.string.powerserver) + imgurl, "0", this.parent.dip2px(90));
                Thread.currentThread().sleep(10);
                // Views are touched only in showlogo, which runs on the main thread.
                parent.runOnUiThread(new DelayedInvokeRunnable(this, "showlogo", mybmp));
            } catch (Exception ex) {
            }
        }
    }
    public void showlogo(Bitmap mybmp){

        // The catch covers a view that is already gone, when getView returns null by the time the
        // post runs.
        try{
            ImageView merlogo=(ImageView)this.getView().findViewById(R.id.merindex_logo);
            if(mybmp!=null){
                merlogo.setImageBitmap(mybmp);
                merlogo.setVisibility(View.VISIBLE);
            }
        }catch(Exception ex){}
    }
    public void toAdvIndex(String none){
        parent.myact=new MyAdvIndex();
        parent.showNextFragment(this.getMyName());
    }
    public void toJiaoYiIndex(String none){
        parent.myact=new MyJiaoYiIndex();
        parent.showNextFragment(this.getMyName());
    }
    public void toPdtIndex(String none){
        // "0" means no product type has been chosen yet, so the selection dialog is shown instead
        // of navigating. Because equals is called directly, a missing key throws.
        if (parent.curfamilys.get("hpdtType").equals("0")) {
            showSelectHpdtType();
        }else{
            parent.myact=new MyPdtIndex();
            parent.showNextFragment(this.getMyName());
        }
    }

    public void goRenZhen(String none){
        // The three licence image paths are set on the new MyLicence instance before it is passed
        // to showNextFragment.
        parent.myact=new MyLicence();
        ((MyLicence)parent.myact).licenceimg[0]=parent.curfamilys.get("yinye_licence").toString();
        ((MyLicence)parent.myact).licenceimg[1]=parent.curfamilys.get("sw_licence").toString();
        ((MyLicence)parent.myact).licenceimg[2]=parent.curfamilys.get("ruzhu_office").toString();
        parent.showNextFragment(this.getMyName());

    }
    public void toMyDetail(String none){
        // Opens the registration screen in modify mode, filled in from curfamilys. pointx goes to
        // latitudeStr and pointy goes to longitudeStr.
        parent.myact=new MyMerchantReg();
        ((MyMerchantReg)parent.myact).shId=parent.curfamilys.get("shId");
        ((MyMerchantReg)parent.myact).merchantId=parent.curfamilys.get("merchantId");
        ((MyMerchantReg)parent.myact).editType="1";
        ((MyMerchantReg)parent.myact).currentaction="modify";
        ((MyMerchantReg)parent.myact).bussName=parent.curfamilys.get("clsName");
        ((MyMerchantReg)parent.myact).bussId=parent.curfamilys.get("shCls");
        ((MyMerchantReg)parent.myact).name=parent.curfamilys.get("name");
        ((MyMerchantReg)parent.myact).phone=parent.curfamilys.get("phone");
        ((MyMerchantReg)parent.myact).payoption=parent.curfamilys.get("payType");
        ((MyMerchantReg)parent.myact).brXuan=parent.curfamilys.get("brXuan");
        ((MyMerchantReg)parent.myact).wxAccount=parent.curfamilys.get("wxAccount");
        ((MyMerchantReg)parent.myact).description=parent.curfamilys.get("description");
        ((MyMerchantReg)parent.myact).areaId=parent.curfamilys.get("district");
        ((MyMerchantReg)parent.myact).areaAddress=parent.curfamilys.get("address");
        ((MyMerchantReg)parent.myact).latitudeStr=parent.curfamilys.get("pointx");
        ((MyMerchantReg)parent.myact).longitudeStr=parent.curfamilys.get("pointy");
        ((MyMerchantReg)parent.myact).logo=parent.curfamilys.get("shLogo");
        ((MyMerchantReg)parent.myact).allImgs=parent.curfamilys.get("merMemo");
        ((MyMerchantReg)parent.myact).isupdate=true;
        parent.showNextFragment(this.getMyName());
    }

    public void findDuenLogo(String q) {
        // Uses the same filter as findDiskMerLogo, but for the introducer logo slLogo at 30dp, and
        // delivers the result to showDuen.
        String imgurl=parent.curfamilys.get("slLogo");
        if(imgurl!=null&&!imgurl.equals("0")&&!imgurl.equals("")&&!imgurl.equals("null")) {
            String filename = imgurl.substring(imgurl.lastIndexOf("/") + 1);
            try {
                Bitmap mybmp = this.parent.CheckAndDownloadDiskImage(this.mmm, this.parent.filepath_png + filename, this.parent.getString(R.string.powerserver) + imgurl, "sh_duen", this.parent.dip2px(30));
                Thread.currentThread().sleep(10);
                parent.runOnUiThread(new DelayedInvokeRunnable(this, "showDuen", mybmp));
            } catch (Exception ex){}
        }
    }
    public void showDuen(Bitmap mybmp){
        if(mybmp!=null){
            try{
                ((ImageView) getView().findViewById(R.id.merindex_duen)).setImageBitmap(mybmp);
            }catch(Exception e){
            }
        }
    }
    /**
     * Defaults to "1", so confirming the dialog without tapping either option submits "1".
     */
    public String hpdtType="1";//交易时1，托管是2
    /**
     * Read and cleared once in onActivityCreated.
     */
    public boolean selHpdtType=false;
    public void showSelectHpdtType(){
        final View showqujian = LayoutInflater.from(this.parent).inflate(R.layout.sh_hpdttype, null);
        GestureTouchListener getquxiantouch = new GestureTouchListener(this);
        // Both options share the dialog view, so setHpdtType can reset both selector images and
        // then mark one.
        getquxiantouch.setClickMethod("setHpdtType",showqujian, "1");
        ((ImageView)showqujian.findViewById(R.id.hpdttype_jiaoyi_sel)).setOnTouchListener(getquxiantouch);
        getquxiantouch = new GestureTouchListener(this);
        getquxiantouch.setClickMethod("setHpdtType",showqujian, "2");
        ((ImageView)showqujian.findViewById(R.id.hpdttype_tuoguan_sel)).setOnTouchListener(getquxiantouch);
        getquxiantouch = new GestureTouchListener(this);
        getquxiantouch.setClickMethod("hpdtTypeOk", "w");
        ((RelativeLayout)showqujian.findViewById(R.id.hpdttyp_ok)).setOnTouchListener(getquxiantouch);
        this.setCommonCancelOpt(showqujian, "hideAlert",R.id.hpdttyp_cancel, "w");
        this.showMessageAlert(showqujian,"0");
    }
    public void setHpdtType(View showqujian, String setqtype) {
        ((ImageView)showqujian.findViewById(R.id.hpdttype_jiaoyi_sel)).setImageResource(R.drawable.hpdttype_unselect);
        ((ImageView)showqujian.findViewById(R.id.hpdttype_tuoguan_sel)).setImageResource(R.drawable.hpdttype_unselect);
        // A value other than "1" or "2" leaves both selectors unselected and hpdtType unchanged.
        if (setqtype.equals("1")) {
            this.hpdtType="1";
            ((ImageView)showqujian.findViewById(R.id.hpdttype_jiaoyi_sel)).setImageResource(R.drawable.hpdttype_select);
        } else if (setqtype.equals("2")) {
            this.hpdtType="2";
            ((ImageView)showqujian.findViewById(R.id.hpdttype_tuoguan_sel)).setImageResource(R.drawable.hpdttype_select);
        }
    }
    public void hpdtTypeOk(String t){
        hideAlert("w");
        // Builds a fresh request map holding shId, the chosen type and the security code.
        // doSetHpdtType reads this map back with getCache.
        Map mydata= DataCache.getInstance().getCacheAndClear();
        mydata.put("shId",parent.curfamilys.get("shId").toString());
        mydata.put("hpdtType",this.hpdtType);
        parent.getSecCode(mydata);
        this.MySynTaskRequestFregment(parent, this, true, "正在设置中", "doSetHpdtType", "w");

    }
    public void doSetHpdtType(String e){
        try{
            HashMap mydata= DataCache.getInstance().getCache();
            parent.myRequestServerPost(mydata,parent.getString(R.string.requesturl) + "/shiFamilyUpdateType",null,"0");
            // The local map is updated only after the post succeeds, so later calls to toPdtIndex
            // skip the dialog. On failure it stays "0" and an alert is shown.
            parent.curfamilys.put("hpdtType",this.hpdtType);
            ///设置成功后，直接进入pdtindex
            MessageBus.getInstance().send(5,"setsuccess","w");
        }catch (ApiException aex){
            MessageBus.getInstance().send(5, "showEasyMessageAlert", "0",aex.errorMessage);
        }catch (Exception ex){
            MessageBus.getInstance().send(5, "showEasyMessageAlert", "0", "系统异常");
        }
    }
    /**
     * Reached through the setsuccess message that doSetHpdtType sends.
     */
    public void setsuccess(String t){
        parent.myact=new MyPdtIndex();
        parent.showNextFragment(this.getMyName());
    }
    @Override
    public String showBottomMenu(){
        return "1";
    }
}
