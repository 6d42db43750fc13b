// Replacement for android-wheel's OnWheelChangedListener: only the callback this app uses. Not the original library.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
