/*
 * Public fields with no behaviour: two image views, five text views and a linear layout.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TileHolder
{
	public ImageView icon;
	public TextView title;
	public TextView subtitle;
	public TextView price;
	public TextView count;
	public TextView date;
	public LinearLayout row;
	public ImageView badge;
}
