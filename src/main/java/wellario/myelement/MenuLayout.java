/*
 * Subclass of SlidingMenu that adds nothing: each constructor passes its arguments straight to the
 * matching superclass constructor, so it behaves like the base class.
 */
package wellario.myelement;

import android.content.Context;
import android.util.AttributeSet;

import m.framework.ui.widget.slidingmenu.SlidingMenu;

public class MenuLayout extends SlidingMenu
{

	public MenuLayout(Context context)
	{
		super(context);
	}

	public MenuLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MenuLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
