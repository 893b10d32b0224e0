package wellario.sample;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * The first-run advert pager has no page indicator, so page changes need no action.
 */
class AdvPageChangeListener2 implements OnPageChangeListener {
	AdvPageChangeListener2(MyFirstLookAdv adv){
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

}
