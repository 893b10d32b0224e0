package wellario.sample;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * The merchant image pager has no page indicator, so page changes need no action.
 */
class PageChangeListener implements OnPageChangeListener {
	PageChangeListener(MyMerchantImages images){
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
