/*
 * Public fields only, with no logic: two relative layouts, a linear layout, a progress bar, four
 * text views and an image view.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListItemHolder
{
	public RelativeLayout container;
	public ProgressBar progress;
	public TextView title;
	public TextView subtitle;
	public TextView price;
	public TextView badge;
	public ImageView icon;
	public LinearLayout row;
	public RelativeLayout footer;
}
