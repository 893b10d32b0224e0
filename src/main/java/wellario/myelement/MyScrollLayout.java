/*
 * LinearLayout that scrolls its content horizontally, either at once through scrollToX or animated
 * through its Scroller. computeScroll reads the Scroller's current x each frame, subtracts the
 * public scrollOffset, applies the result with scrollTo, and invalidates again until the animation
 * ends.
 */
package wellario.myelement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class MyScrollLayout extends LinearLayout
{

	/**
	 * Subtracted from every animated x in computeScroll. pendingOffset is only zeroed here.
	 */
	public int scrollOffset;
	public int pendingOffset;
	private Scroller scroller;

	public  MyScrollLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		scroller = new Scroller(context);

		scrollOffset = 0;
		pendingOffset = 0;
	}

	public void resetScroll()
	{
		// A zero-distance, 10 ms scroll still sends one pass through computeScroll, which lands on
		// 0 minus scrollOffset.
		scroller.startScroll(0, 0, 0, 0, 10);
		invalidate();
	}

	public void scrollToX(int newX)
	{
		scrollTo(newX, 0);
		postInvalidate();
	}

	public void startScrollBy(int startX, int dx, int duration)
	{
		scroller.startScroll(startX, 0, dx, 0, duration);
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		if (scroller.computeScrollOffset())
		{
			int currX = scroller.getCurrX();
			// Example: a scroller at x=100 with scrollOffset 30 puts the scroll position at 70.
			scrollTo(currX - scrollOffset, 0);
			postInvalidate();
		}

		super.computeScroll();
	}

	public Scroller getMyScroller()
	{
		return scroller;
	}
}
