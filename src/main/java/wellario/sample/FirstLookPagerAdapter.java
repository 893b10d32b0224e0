/*
 * Backs the MyFirstLookAdv pager with the fixed pageViews array, whose length sets the page count.
 * A page view is attached to the pager in instantiateItem, detached in destroyItem, and returned
 * as its own key, so isViewFromObject matches by identity. saveState returns null, so nothing is
 * kept across restores.
 */
package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class FirstLookPagerAdapter extends PagerAdapter {
	final MyFirstLookAdv adv;
	FirstLookPagerAdapter(MyFirstLookAdv adv){
		this.adv=adv;
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(adv.pageViews[arg1]);
	}

	@Override
	public void finishUpdate(View arg0) {
				
	}

	@Override
	public int getCount() {
		return adv.pageViews.length;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(adv.pageViews[arg1]);
		return adv.pageViews[arg1];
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
