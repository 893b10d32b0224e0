/*
 * Public-field bundle of view references with no behaviour: two relative layouts, two linear
 * layouts, two progress bars, eight text views and four image views.
 */
package wellario.myelement;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DetailHolder
{
	public RelativeLayout actionBar;
	/**
	 * The One and Two fields form two parallel sets of title, subtitle, price and date views.
	 */
	public TextView titleOne;
	public TextView subtitleOne;
	public TextView priceOne;
	public TextView dateOne;
	public TextView titleTwo;
	public TextView subtitleTwo;
	public TextView priceTwo;
	public TextView dateTwo;
	public ProgressBar progress;
	public ImageView arrow;
	public ImageView icon;
	public ImageView badge;
	public ImageView thumb;
	public LinearLayout header;
	public RelativeLayout body;
	public ProgressBar loading;
	public LinearLayout footer;
}
