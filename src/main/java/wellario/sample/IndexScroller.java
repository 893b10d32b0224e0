/*
 * Scroller subclass built from a context that also holds the MyAppIndex screen it belongs to. Both
 * startScroll overloads are overridden, so the base class's scrolling behaviour is replaced.
 */
package wellario.sample;

import android.content.Context;
import android.widget.Scroller;

class IndexScroller extends Scroller {
	private int scrollDuration = 200; 
	private int flingDuration = 80;
	final MyAppIndex index;
	
    public IndexScroller(MyAppIndex index,Context context) { 
    	super(context); 
    	this.index=index;
    }
    
    @Override 
    public void startScroll(int startX, int startY, int dx, int dy) { 
    } 
    
    @Override 
    public void startScroll(int startX, int startY, int dx, int dy, int duration) { 
    } 
}
