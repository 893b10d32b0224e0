/*
 * Touch listener that swaps a view's image, or its background when it is not an ImageView, between
 * two resource ids while pressed. On release it calls the configured method on the target through
 * HttpUtil.invokeMethod. The array needs at least two entries: index 0 is shown on down, and index
 * 1 on move and up. Nothing changes singleTapMode from "0", so every release makes the call.
 * setMethod should run first, and errors from the call are dropped.
 */
package wellario.myevent;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Method;

import wellario.util.HttpUtil;

public class ImageTouchListener implements View.OnTouchListener
{
	private int[] stateResIds;
	private Object target;
	private Method[] methods;
	private String singleTapMode = "0";
	private String methodName;
	private Object[] args;

	public ImageTouchListener(Object target, int[] stateResIds)
	{
		this.stateResIds = stateResIds;

		this.target = target;

		methods = this.target.getClass().getDeclaredMethods();
	}

	public void setMethod(String methodName, Object... args)
	{
		this.methodName = methodName;
		this.args = args;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			if (v instanceof ImageView)
				((ImageView)v).setImageResource(stateResIds[0]);
			else
				v.setBackgroundResource(stateResIds[0]);
			break;
		case MotionEvent.ACTION_UP:
			if (v instanceof ImageView)
				((ImageView)v).setImageResource(stateResIds[1]);
			else
				v.setBackgroundResource(stateResIds[1]);

			if (singleTapMode.equals("0"))
			{
				try
				{
					HttpUtil.invokeMethod(methods, target, methodName, args);
				}
				catch (Exception e)
				{

				}
			}
			break;
		// Any move, however small, restores the released image while the finger is still down.
		case MotionEvent.ACTION_MOVE:
			if (v instanceof ImageView)
				((ImageView)v).setImageResource(stateResIds[1]);
			else
				v.setBackgroundResource(stateResIds[1]);
			break;
		}

		// Consuming ACTION_DOWN is what makes the later ACTION_UP reach this listener.
		return true;
	}

}
