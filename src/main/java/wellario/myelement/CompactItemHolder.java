/*
 * Holds one relative layout, a progress bar, three text views and an image view in public fields,
 * with no logic.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CompactItemHolder
{
	public RelativeLayout container;
	public ProgressBar progress;
	public TextView title;
	public TextView subtitle;
	public TextView label;
	public ImageView icon;
}
