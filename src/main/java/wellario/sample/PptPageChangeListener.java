/*
 * Records the selected MyAppIndex page in ppt_index and repaints the dot row: the dot at that
 * index gets the p35dian2 image and all other dots get p35dian1.
 */
package wellario.sample;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class PptPageChangeListener implements OnPageChangeListener {
	final MyAppIndex index;
	
	PptPageChangeListener(MyAppIndex index){
		this.index=index;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		index.ppt_index=arg0;
		for (int i = 0; i < index.yuandian.length; i++) {
			if (i==arg0) {
				index.yuandian[i].setImageResource(R.drawable.p35dian2);
			}else{				
				index.yuandian[i].setImageResource(R.drawable.p35dian1);
			}
		}
	}

}
