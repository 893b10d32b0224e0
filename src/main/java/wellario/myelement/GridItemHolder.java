/*
 * Holds a relative layout, a progress bar, seven text views and an image view in public fields,
 * with no behaviour of its own.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GridItemHolder
{
	public RelativeLayout container;
	public ProgressBar progress;
	public TextView title;
	public TextView subtitle;
	public TextView price;
	public TextView tag;
	public TextView count;
	public TextView date;
	public TextView note;
	public ImageView icon;
}
