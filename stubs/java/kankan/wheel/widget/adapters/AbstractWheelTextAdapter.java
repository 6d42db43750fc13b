// Replacement for android-wheel's text adapter base: what WheelView and this app's adapters need. Not the original library.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The items of a WheelView, as text. */
public abstract class AbstractWheelTextAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	/** The text of item index, or null outside 0..getItemsCount()-1. */
	public abstract CharSequence getItemText(int index);

	/** Accepted and not used: this wheel draws its items' text itself. */
	public void setItemResource(int itemResource) {
	}

	/** Accepted and not used: this wheel draws its items' text itself. */
	public void setItemTextResource(int itemTextResource) {
	}
}
