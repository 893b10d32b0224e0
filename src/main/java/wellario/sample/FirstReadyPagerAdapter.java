/*
 * Serves the MyFirstReady pager from its fixed pageViews array; the page count is the array
 * length, and each page index always maps to the same view. instantiateItem adds that view to the
 * pager and returns it as the key, and destroyItem removes it. isViewFromObject matches keys by
 * identity, and no page state is saved.
 */
package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class FirstReadyPagerAdapter extends PagerAdapter {
	final MyFirstReady ready;
	FirstReadyPagerAdapter(MyFirstReady ready){
		this.ready=ready;
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(ready.pageViews[arg1]);
	}

	@Override
	public void finishUpdate(View arg0) {
				
	}

	@Override
	public int getCount() {
		return ready.pageViews.length;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(ready.pageViews[arg1]);
		return ready.pageViews[arg1];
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
