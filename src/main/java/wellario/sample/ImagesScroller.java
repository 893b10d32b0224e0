/*
 * A Scroller that holds a reference to the merchant image screen. Its timed startScroll passes
 * straight through to the standard Scroller.
 */
package wellario.sample;

import android.content.Context;
import android.widget.Scroller;

class ImagesScroller extends Scroller {

	public ImagesScroller(MyMerchantImages parentclass, Context context) {
		super(context);
		this.images = parentclass;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		  super.startScroll(startX, startY, dx, dy,duration) ;
	}
	
	// 忽略未指定时长的滚动
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
	}
	
	final MyMerchantImages images;

}
