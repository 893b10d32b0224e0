/*
 * Pages a ViewPager through the merchant image screen's prebuilt pageViews list. Each page view is
 * added to the pager when instantiated and removed when destroyed, and the list size gives the
 * page count.
 */
package wellario.sample;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ImagesPagerAdapter extends PagerAdapter {


	@Override
	public void destroyItem(View view, int position, Object obj) {
	    ((ViewPager) view).removeView((View) images.pageViews.get(position));
	}

	@Override
	public void finishUpdate(View view) {
		
	}

	@Override
	public int getCount() {
		return images.pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}	
	
	@Override
	public Object instantiateItem(View view, int position){
	    View bitmap = (View) images.pageViews.get(position);
	    
		((ViewPager) view).addView(bitmap);
		// The page view itself is returned as the key object, which is why isViewFromObject can
		// compare by identity.
		return bitmap;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
		
	}
	ImagesPagerAdapter(MyMerchantImages parentclass){
		super();
		this.images = parentclass;
	}
	final MyMerchantImages images;
}
