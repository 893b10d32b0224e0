/*
 * Pages for the MyAppIndex pager are the views in index.pageViews, and the count is that array's
 * length. When the pager needs a page, the matching view is added to it and returned as the page
 * key; when the page is dropped, the same view is removed. Because keys are views,
 * isViewFromObject compares by identity.
 */
package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class IndexPagerAdapter extends PagerAdapter {
	final MyAppIndex index;
	
	IndexPagerAdapter(MyAppIndex index){
		this.index=index;
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(index.pageViews[arg1]);
	}

	@Override
	public void finishUpdate(View arg0) {
				
	}

	@Override
	public int getCount() {
		return index.pageViews.length;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(index.pageViews[arg1]);
		return index.pageViews[arg1];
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
