/*
 * Public-field bundle of view references with no behaviour: three relative layouts, one linear
 * layout, a progress bar, six text views and one image view.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CardHolder
{
	public RelativeLayout container;
	public ProgressBar progress;
	public TextView title;
	public TextView subtitle;
	public TextView price;
	public TextView tag;
	public TextView count;
	public TextView date;
	public ImageView icon;
	public LinearLayout row;
	public RelativeLayout overlay;
	public RelativeLayout footerBox;
}
