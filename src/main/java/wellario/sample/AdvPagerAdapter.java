/*
 * Pages for a MyAdvAdd pager come from the fixed adv.myviews array, so the page count is its
 * length. Each page view is added to the pager when instantiated and removed when destroyed. The
 * view itself serves as the page key, which is why isViewFromObject compares by identity. No page
 * state is saved or restored.
 */
package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class AdvPagerAdapter extends PagerAdapter {
	final MyAdvAdd adv;
	
	AdvPagerAdapter(MyAdvAdd adv){
		this.adv=adv;
	}
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(adv.myviews[arg1]);
	}

	@Override
	public void finishUpdate(View arg0) {
		
	}

	@Override
	public int getCount() {
		return adv.myviews.length;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(adv.myviews[arg1]);
		return adv.myviews[arg1];
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}

}
