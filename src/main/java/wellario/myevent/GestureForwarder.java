/*
 * Gesture listener created by a GestureTouchListener in mode "10". A confirmed single tap calls
 * the owner's click method name, and a long press calls its move method name. Both calls go
 * through HttpUtil.invokeMethod with the owner's declared methods, target and stored args, and any
 * exception is dropped. The other gestures only return true.
 */
package wellario.myevent;

import android.view.GestureDetector;
import android.view.MotionEvent;

import wellario.util.HttpUtil;

public class GestureForwarder extends GestureDetector.SimpleOnGestureListener
{
	final GestureTouchListener owner;

	protected GestureForwarder(GestureTouchListener owner)
	{
		super();

		this.owner = owner;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		try
		{
			// A long press sends the stored click args, not a touch position as mode "8" does.
			HttpUtil.invokeMethod(this.owner.methods, this.owner.target,
					this.owner.moveMethodName, this.owner.args);
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		try
		{
			HttpUtil.invokeMethod(this.owner.methods, this.owner.target,
					this.owner.clickMethodName, this.owner.args);
		}
		catch (Exception ex)
		{

		}

		// The owner ignores the detector's return value, so returning true here does not change
		// which events the view consumes.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return true;
	}

}
