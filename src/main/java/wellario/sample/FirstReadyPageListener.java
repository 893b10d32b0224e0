/*
 * Tracks the selected page of the MyFirstReady pager in showindex and updates its row of dot
 * indicators.
 */
package wellario.sample;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

class FirstReadyPageListener implements OnPageChangeListener {
	final MyFirstReady ready;
	FirstReadyPageListener(MyFirstReady ready){
		this.ready=ready;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		ready.showindex=arg0;
		// The intolayout view appears only from the third page onward (index 2 or higher) and only
		// while showfinish is 1; every other selection hides it.
		if (arg0>=2&&ready.showfinish==1) {
			ready.intolayout.setVisibility(View.VISIBLE);
		}else {
			ready.intolayout.setVisibility(View.GONE);
		}
		for (int i = 0; i < ready.yuandian.length; i++) {
			ready.yuandian[arg0].setImageResource(R.drawable.p12dian2);
			if (arg0==i) {
			}else {
				ready.yuandian[i].setImageResource(R.drawable.p12dian1);
			}
			
		}
		
	}

}
