// Replacement for android-wheel's OnWheelScrollListener: only the callbacks this app uses. Not the original library.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
