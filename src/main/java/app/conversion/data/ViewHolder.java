package app.conversion.data;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a list row.
 */
public final class ViewHolder {

	/**
	 * Public holder for the views of one list row; fields are set by the caller.
	 */
	public TextView titleView;
	public TextView priceView;
	public ImageView iconView;
	public Button button;
	
}
