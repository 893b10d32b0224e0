/*
 * Holds three text view references in public fields, with no behaviour.
 */
package wellario.myelement;

import android.widget.TextView;

public class LabelHolder
{
	public TextView titleLabel;
	public TextView subtitleLabel;
	public TextView valueLabel;
}
