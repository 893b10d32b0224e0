/*
 * Shows a three-page ViewPager with a row of dot indicators and a left_arrow image that leads on
 * to MyLogin. initloulayout builds the page images and the dots, then passes this fragment to
 * FirstReadyPagerAdapter and FirstReadyPageListener. Tapping the arrow runs intoindex, which saves
 * yindao=1 and shows a new MyLogin. showAppIndex reveals the arrow only when showindex points at
 * the last page.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wellario.myevent.GestureTouchListener;
import wellario.util.BitmapUtil;

/**
 * 主要功能：启动页广告
 */
public class MyFirstReady extends MyFragmentBase {

	ImageView[] pageViews;
	public String myname = "firstready";
	private int[] readyx = { R.drawable.myready1, R.drawable.myready2,
			R.drawable.myready3 };
	/**
	 * Zero-based index of the page being shown.
	 */
	int showindex = 0;
	/**
	 * Set to 1 by showAppIndex.
	 */
	int showfinish = 0;

	ImageView intolayout = null;

	ImageView[] yuandian;

	private ViewPager viewPager;

	@Override
	public String getMyName() {
		return myname;
	}

	public void initloulayout() {
		pageViews = new ImageView[3];
		yuandian = new ImageView[3];
		// 获取屏幕宽度
		this.parent.getwindow_width();
		this.intolayout = (ImageView) getView().findViewById(R.id.left_arrow);
		LinearLayout dotlayout = (LinearLayout) getView().findViewById(
				R.id.mycenter_layout);

		for (int i = 0; i < 3; i++) {
			pageViews[i] = new ImageView(this.parent);
			pageViews[i].setLayoutParams(new Gallery.LayoutParams(parent
					.getwindow_width(), parent.getwindow_height()));
			// MATRIX draws the bitmap at its loaded size from the top-left corner, without
			// stretching it to fit the view.
			pageViews[i].setScaleType(ImageView.ScaleType.MATRIX);
			pageViews[i].setImageBitmap(BitmapUtil.loadResourceBitmap(
					parent, parent.nowwidth, readyx[i], "width"));

			yuandian[i] = new ImageView(this.parent);
			yuandian[i].setLayoutParams(new Gallery.LayoutParams(parent
					.dip2px(18.0F), parent.dip2px(12.0F)));
			// The first dot gets ydhong and the others ydhuise, marking page 0 as the current one.
			if (i > 0) {
				yuandian[i].setImageResource(R.drawable.ydhuise);
			} else {
				yuandian[i].setImageResource(R.drawable.ydhong);
			}
			dotlayout.addView(yuandian[i]);
			if (i > 0) {
				// This cast works only after addView. Adding the view makes LinearLayout replace
				// the Gallery params, which have no margins, with its own margin-capable params.
				// The 20 is in pixels, not dp.
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) yuandian[i]
						.getLayoutParams();
				mlp.leftMargin = 20;
			}
		}

		viewPager = (ViewPager) getView().findViewById(R.id.myvpfr);
		viewPager.setAdapter(new FirstReadyPagerAdapter(this));
		viewPager.setOnPageChangeListener(new FirstReadyPageListener(this));
		GestureTouchListener intolistener = new GestureTouchListener(this);
		intolistener.setClickMethod("intoindex", "w");
		this.intolayout.setOnTouchListener(intolistener);
	}

	public void intoindex(String methodname) {
		parent.saveDataByKey("yindao", "1");
		parent.myact = new MyLogin();
		parent.showNewFragment();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initloulayout();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parent = (WangMoney) activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_firstready, container, false);
	}

	public void showAppIndex(String methodname) {
		showfinish = 1;
		// autologin2 ends up false after any call, whatever its previous value.
		if (parent.autologin2) {
			parent.autologin2 = false;
		}
		// With three pages, index 2 is the last, so the arrow appears only once the final page is
		// reached.
		if (showindex == 2) {
			intolayout.setVisibility(View.VISIBLE);
		}
	}

	public String showBottomMenu() {
		return "0";
	}
}
