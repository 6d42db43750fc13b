package com.seldabex.go.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the soft keyboard shows or hides: a global layout
 * listener on the activity's root view compares the visible display frame
 * with the height of the root view.
 */
public class KeyboardStatusDetector {

	// A shrink of the visible frame by more than this part of the root view
	// is taken as the keyboard.
	private static final float KEYBOARD_RATIO = 0.25f;

	private KeyboardVisibilityListener visibilityListener;
	private boolean keyboardVisible = false;

	public interface KeyboardVisibilityListener {
		void onVisibilityChanged(boolean keyboardVisible);
	}

	public KeyboardStatusDetector registerActivity(Activity activity) {
		return registerView(activity.getWindow().getDecorView()
				.findViewById(android.R.id.content));
	}

	private KeyboardStatusDetector registerView(final View rootView) {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						View root = rootView.getRootView();
						int rootHeight = root.getHeight();
						if (rootHeight == 0) {
							return;
						}
						Rect r = new Rect();
						rootView.getWindowVisibleDisplayFrame(r);
						int heightDiff = rootHeight - (r.bottom - r.top);

						boolean visible = heightDiff > rootHeight * KEYBOARD_RATIO;
						if (visible != keyboardVisible) {
							keyboardVisible = visible;
							if (visibilityListener != null) {
								visibilityListener.onVisibilityChanged(visible);
							}
						}
					}
				});
		return this;
	}

	public KeyboardStatusDetector setVisibilityListener(
			KeyboardVisibilityListener listener) {
		visibilityListener = listener;
		return this;
	}

}
