/*
 * Full-screen pager for a merchant's pictures, built from the merimgs paths set on the instance
 * before it is shown. Each usable path gets a page view in pageViews that starts in a loading
 * state. A background task named findTopNetImg fetches the bitmap for each page and hands it to
 * showTopImg on the UI thread by page index. initPage then attaches the ViewPager adapter and page
 * listener and tries to swap in ImagesScroller.
 */
package wellario.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import wellario.mytask.DelayedInvokeRunnable;
import wellario.myevent.GestureTouchListener;

public class MyMerchantImages extends MyFragmentBase{
    public String myname="merchantimags";
    public String[] merimgs;
    @Override
    public String getMyName() {
        return myname;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host activity; any activity other than WangMoney throws ClassCastException
        // here.
        parent = (WangMoney) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vgroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myeditimages, vgroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化系统布局等信息
        initIndexLayout("q");
        GestureTouchListener gesten_back= new GestureTouchListener(this);
        gesten_back.setClickMethod("image_back","w");
        View left_image1 = getView().findViewById(R.id.back_icon1); //返回按钮
        left_image1.setOnTouchListener(gesten_back);
    }
    public void image_back(String xx){
        parent.onBackPressed();
    }
    public void initIndexLayout(String q){

        pageViews=new ArrayList<View>();
        // merimgs must be non-null when the view is created. Entries that are null, "0", "" or
        // "null" are skipped, so page indices count only the kept entries: for {"a/p1.png", "0",
        // "b/p2.png"} the two views get indices 0 and 1.
        for(int mi=0;mi<merimgs.length;mi++){
            if(merimgs[mi]!=null&&!merimgs[mi].equals("0")&&!merimgs[mi].equals("")&&!merimgs[mi].equals("null")){
                View inimage = LayoutInflater.from(this.parent).inflate(R.layout.list_addimage_item, null);
                inimage.findViewById(R.id.addimage_new).setVisibility(View.GONE);
                inimage.findViewById(R.id.addimage_loading).setVisibility(View.VISIBLE);
                pageViews.add(inimage);
                // The index is passed as a string, and showTopImg later uses it to find this view
                // in pageViews.
                this.MySynTaskRequestFregment(this.parent,this,false, null, "findTopNetImg", (pageViews.size() - 1) + "", merimgs[mi]);
            }

        }

        ///执行初始化操作
        initPage("w");

    }
    /**
     * 后台下载图片，完成后在主线程显示
     */
    public void findTopNetImg(String picid,String imgurl){
        try{
            // Parsing the index first makes a non-numeric picid fail before any download. That and
            // every other exception is swallowed below, so the page keeps its loading view.
            Integer.parseInt(picid);
            // The text after the last slash becomes the disk file name: "shop/img/p1.png" gives
            // "p1.png". A path with no slash is used whole.
            String filename=imgurl.substring(imgurl.lastIndexOf("/") + 1);
            Bitmap mybmp = this.parent.CheckAndDownloadDiskImage(this.mmm, this.parent.filepath_png + filename, this.parent.getString(R.string.powerserver) + imgurl, null, this.parent.nowwidth);
            Thread.currentThread().sleep(20);
            parent.runOnUiThread(new DelayedInvokeRunnable(this, "showTopImg",picid,mybmp));
        }
        catch (Exception ex){}
    }

    /**
     * 换到主线程中显示
     */
    public void showTopImg(String picid,Bitmap mybmp){
        View inlistview=(View)this.pageViews.get(Integer.parseInt(picid));
        if(mybmp!=null){
            // Bitmaps shorter than the screen height minus 35dp go in addimage_simage, with
            // addimage_full hidden. Taller ones use addimage_full and addimage_new instead. In
            // both cases the shown image view's height is set to the bitmap height.
            if(mybmp.getHeight()<parent.nowheight-parent.dip2px(35)){
                inlistview.findViewById(R.id.addimage_full).setVisibility(View.GONE);
                ImageView showImgTop = (ImageView) inlistview.findViewById(R.id.addimage_simage);
                showImgTop.setImageBitmap(mybmp);
                showImgTop.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams ivlayoutparam = (ViewGroup.MarginLayoutParams)showImgTop.getLayoutParams();
                ivlayoutparam.height=mybmp.getHeight();
            }else{
                inlistview.findViewById(R.id.addimage_full).setVisibility(View.VISIBLE);
                inlistview.findViewById(R.id.addimage_simage).setVisibility(View.GONE);
                ImageView showImgTop = (ImageView) inlistview.findViewById(R.id.addimage_new);
                showImgTop.setImageBitmap(mybmp);
                showImgTop.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams ivlayoutparam = (ViewGroup.MarginLayoutParams)showImgTop.getLayoutParams();
                ivlayoutparam.height=mybmp.getHeight();
            }
            // A null bitmap skips this branch, so the loading indicator stays visible.
            inlistview.findViewById(R.id.addimage_loading).setVisibility(View.GONE);
        }
    }

    @Override
    public String showBottomMenu(){
        return "0";
    }
    /**
     * Raw list of page views, indexed by the picid strings that findTopNetImg and showTopImg pass
     * along.
     */
    List pageViews;

    /**
     * Stays null when the reflective swap in initPage fails.
     */
    ImagesScroller scroller;
    private ViewPager viewPager;
    public void initPage(String q){
        viewPager = (ViewPager) this.getView().findViewById(R.id.my_viewpager); // 实例化ViewPager

        viewPager.setAdapter(new ImagesPagerAdapter(this)); // 设置ViewPager适配器
        viewPager.setOnPageChangeListener(new PageChangeListener(this)); // 设置ViewPager页面滚动监听器

        try {
            // Swaps ViewPager's private mScroller for ImagesScroller through reflection. The
            // field name must match the ViewPager class in use. Any failure is ignored, and the
            // default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new ImagesScroller(this,viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {

        }
    }
}
