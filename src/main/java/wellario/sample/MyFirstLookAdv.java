/*
 * Shows two full-screen pictures in a ViewPager and then moves the user on to CoinsIndex. Tapping
 * the first page turns the pager to the second. Tapping the second saves lookyindao=1, pops the
 * back stack through the appindex entry and shows a new CoinsIndex under that name.
 */
package wellario.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import wellario.myevent.GestureTouchListener;
import wellario.util.BitmapUtil;

/**
 * 主要功能：首次图片广告
 */
public class MyFirstLookAdv extends MyFragmentBase {

	ImageView[] pageViews;
	public String myname = "firstlookadv";
	/**
	 * Drawable ids in page order: pageViews[i] shows readyx[i], so both arrays rely on the same
	 * length of two.
	 */
	private int[] readyx = { R.drawable.firstpng1, R.drawable.firstpng2 };

	private ImageView[] yuandian;

	private ViewPager viewPager;

	@Override
	public String getMyName() {
		return myname;
	}

	public void initloulayout() {
		this.pageViews = new ImageView[2];

		this.parent.getwindow_width();

		for (int i = 0; i < 2; i++) {
			pageViews[i] = new ImageView(this.parent);
			// Each page is sized to the window, and FIT_XY stretches the bitmap to fill it
			// regardless of aspect ratio.
			pageViews[i].setLayoutParams(new Gallery.LayoutParams(parent
					.getwindow_width(), parent.getwindow_height()));
			pageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews[i].setImageBitmap(BitmapUtil.loadResourceBitmap(
					parent, parent.nowwidth, readyx[i], "width"));
		}

		viewPager = (ViewPager) getView().findViewById(R.id.adv_viewpager);
		viewPager.setAdapter(new FirstLookPagerAdapter(this));
		viewPager.setOnPageChangeListener(new AdvPageChangeListener2(this));

		GestureTouchListener bil = new GestureTouchListener(this);
		bil.setClickMethod("toSecondImage", "w");
		pageViews[0].setOnTouchListener(bil);

		GestureTouchListener bil1 = new GestureTouchListener(this);
		bil1.setClickMethod("toAppIndex", "w");
		pageViews[1].setOnTouchListener(bil1);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initloulayout();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// super.onAttach has already done this cast and registered the fragment under
		// firstlookadv; this repeats the same assignment.
		parent = (WangMoney) activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_firstlookadv, container, false);
	}

	public String showBottomMenu() {
		return "0";
	}

	public void toAppIndex(String methodname) {
		parent.saveDataByKey("lookyindao", "1");
		// POP_BACK_STACK_INCLUSIVE removes the appindex entry itself along with every entry above
		// it, so the new CoinsIndex is not stacked on an older copy.
		parent.getSupportFragmentManager().popBackStack("appindex",
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		parent.myact = new CoinsIndex();
		parent.showNextFragment("appindex");

	}

	public void toSecondImage(String methodname) {
		viewPager.setCurrentItem(1);
	}
}
