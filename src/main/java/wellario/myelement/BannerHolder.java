/*
 * Public fields with no behaviour, holding a progress bar, five text views and an image view.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BannerHolder
{
	public ProgressBar progress;
	public TextView title;
	public TextView subtitle;
	public TextView price;
	public TextView tag;
	public TextView date;
	public ImageView icon;
}
