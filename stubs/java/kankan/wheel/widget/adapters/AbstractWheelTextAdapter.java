// Replacement for android-wheel's text adapter base: what WheelView and this app's adapters need. Not the original library.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The items of a WheelView, as text. */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	private int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	/** The text of item index, or null outside 0..getItemsCount()-1. */
	public abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public int getItemResource() {
		return itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getItemTextResource() {
		return itemTextResource;
	}
}
