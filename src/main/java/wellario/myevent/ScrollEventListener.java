/*
 * List scroll listener that records the first visible position and the visible count on every
 * scroll callback. When scrolling comes to rest, it calls the named method on the target through
 * HttpUtil.invokeMethod with those positions as two strings. Other scroll states do nothing, and
 * exceptions from the call are dropped.
 */
package wellario.myevent;

import android.widget.AbsListView;

import java.lang.reflect.Method;

import wellario.util.HttpUtil;

public class ScrollEventListener implements AbsListView.OnScrollListener
{
	private Object target;
	private Method[] methods;
	private int firstVisible = 0;
	private int visibleCount = 0;
	private String methodName;
	boolean enabled = false;

	public ScrollEventListener(Object target, String methodName)
	{
		this.target = target;

		this.methods = this.target.getClass().getDeclaredMethods();

		this.methodName = methodName;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// Only stored here; the call waits for the idle state, so it happens once per scroll
		// rather than on every frame.
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		{
			// Passes the first and the end position of the visible range
			String[] args = { String.valueOf(this.firstVisible),
					String.valueOf(this.firstVisible + this.visibleCount) };

			// Example: first visible 10 with 5 visible sends "10" and "15", the end being one past
			// the last visible position.
			try
			{
				HttpUtil.invokeMethod(methods, target, methodName, args);
			}
			catch (Exception e)
			{
			}

			break;
		}
		}
	}

}
