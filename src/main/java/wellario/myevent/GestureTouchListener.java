/*
 * Touch listener that turns touches on a view into calls, by method name, on a target object
 * through HttpUtil.invokeMethod, using the target's declared methods captured once in the
 * constructor. The mode string picks the behaviour. In "0" the click method is called on release
 * with the stored args. In "8" the integer touch x goes to the click, move and up methods on down,
 * move and up. In "10" every event also goes to a GestureDetector whose GestureForwarder reads
 * this object's package-private fields.
 */
package wellario.myevent;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

import wellario.util.HttpUtil;

public class GestureTouchListener implements View.OnTouchListener
{
	Object target;
	protected GestureForwarder gestureListener = null;
	protected GestureDetector gestureDetector = null;
	Method[] methods;
	String clickMethodName;
	private String upMethodName;
	String moveMethodName;
	Object[] args;
	/**
	 * Any value other than "0", "8" or "10" makes onTouch consume events without calling anything.
	 */
	private String mode = "0";

	public GestureTouchListener(Object target)
	{
		this.target = target;

		this.methods = this.target.getClass().getDeclaredMethods();
	}

	// "0": call on release, "8": pass the touch x position, "10": use gesture detection
	public void setMode(String mode)
	{
		this.mode = mode;

		// Only "10" builds the detector, and setMode must run before touches arrive. Switching
		// away later keeps the detector, but onTouch checks the mode before using it.
		if (this.mode.equals("10"))
		{
			gestureListener = new GestureForwarder(this);
			gestureDetector = new GestureDetector(gestureListener);
		}
	}

	public void setClickMethod(String clickMethodName, Object... args)
	{
		this.clickMethodName = clickMethodName;

		// Used on release in mode "0" and by the forwarder. Mode "8" sends the x position instead.
		this.args = args;
	}

	public void setMoveMethod(String moveMethodName)
	{
		this.moveMethodName = moveMethodName;
	}

	// The release call in mode "8".
	public void setUpMethod(String upMethodName)
	{
		this.upMethodName = upMethodName;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();

		// In mode "10" no case of the switch below calls anything, so gestures are the only
		// trigger.
		if (this.mode.equals("10") && gestureDetector != null)
			gestureDetector.onTouchEvent(event);

		// Masking strips the pointer index, so secondary-pointer down and up fall to no case.
		switch (action & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			try
			{
				if (this.mode.equals("8"))
				{
					// The view-local x is truncated to int, for example 123.7f becomes 123, and is
					// boxed into an Integer.
					Object[] newArgs = { (int)event.getX() };

					HttpUtil.invokeMethod(this.methods, this.target,
							clickMethodName, newArgs);
				}
			}
			catch (Exception e)
			{

			}

			break;
		case MotionEvent.ACTION_UP:
			if (this.mode.equals("0"))
			{
				try
				{
					HttpUtil.invokeMethod(this.methods, this.target,
							clickMethodName, args);
				}
				catch (Exception e)
				{

				}
			}
			else if (this.mode.equals("8"))
			{
				try
				{
					Object[] newArgs = { (int)event.getX() };

					HttpUtil.invokeMethod(this.methods, this.target,
							upMethodName, newArgs);
				}
				catch (Exception e)
				{

				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			try
			{
				if (this.mode.equals("8"))
				{
					Object[] newArgs = { (int)event.getX() };

					HttpUtil.invokeMethod(this.methods, this.target,
							moveMethodName, newArgs);
				}
			}
			catch (Exception e)
			{

			}

			break;
		}

		// Returning true consumes every event, so the view keeps receiving the gesture through
		// ACTION_UP.
		return true;
	}
}
