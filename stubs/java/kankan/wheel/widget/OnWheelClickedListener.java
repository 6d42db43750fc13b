// Replacement for android-wheel's OnWheelClickedListener: only the callback this app uses. Not the original library.
package kankan.wheel.widget;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
