/*
 * Keeps three indicator images on a MyAdvAdd screen in step with the pager: each time a page is
 * selected, one of imageView1 to imageView3 is shown and the other two are hidden.
 */
package wellario.sample;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

class AdvPageChangeListener implements OnPageChangeListener {
	final MyAdvAdd adv;
	
	AdvPageChangeListener(MyAdvAdd adv){
		this.adv=adv;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only positions 0, 1 and 2 are handled, and any other selected page leaves the indicators
		// as they were, so a fourth page would need its own branch here.
		if (arg0==0) {
			adv.getView().findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
			adv.getView().findViewById(R.id.imageView2).setVisibility(View.GONE);
			adv.getView().findViewById(R.id.imageView3).setVisibility(View.GONE);
		}else if(arg0==1){
			adv.getView().findViewById(R.id.imageView1).setVisibility(View.GONE);
			adv.getView().findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
			adv.getView().findViewById(R.id.imageView3).setVisibility(View.GONE);
		}else if(arg0==2){
			adv.getView().findViewById(R.id.imageView1).setVisibility(View.GONE);
			adv.getView().findViewById(R.id.imageView2).setVisibility(View.GONE);
			adv.getView().findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
		}
	}

}
