/*
 * Scroller subclass for the MyAdvAdd pager that forces a fixed duration on page scrolls.
 */
package wellario.sample;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class AdvScroller extends Scroller {
	/**
	 * Milliseconds used by the five-argument startScroll in place of the caller's duration; a 600
	 * ms request still runs in 220 ms.
	 */
	private int scrollDuration = 220; 
	private int flingDuration = 80;
	final MyAdvAdd adv;
	
    public AdvScroller(MyAdvAdd adv,Context context, Interpolator interpolator) { 
    	super(context, interpolator); 
    	this.adv=adv;
    }
    
    @Override 
    public void startScroll(int startX, int startY, int dx, int dy) { 
    } 
    
    @Override 
    public void startScroll(int startX, int startY, int dx, int dy, int duration) { 
    	// Ignore received duration, use fixed one instead
    	super.startScroll(startX, startY, dx, dy, scrollDuration); 
    } 
}
