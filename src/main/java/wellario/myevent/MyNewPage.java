/*
 * ViewPager that asks its parents not to intercept the rest of the gesture whenever it handles a
 * touch event. This keeps an enclosing scrolling view from taking over a swipe the pager has
 * begun.
 */
package wellario.myevent;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyNewPage extends ViewPager
{
	public MyNewPage(Context context)
	{
		super(context);
	}

	public MyNewPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean ret = super.dispatchTouchEvent(ev);

		// Events the pager does not handle leave parent interception unchanged.
		if (ret)
			this.requestDisallowInterceptTouchEvent(true);
		
		return ret;
	}
	
}
