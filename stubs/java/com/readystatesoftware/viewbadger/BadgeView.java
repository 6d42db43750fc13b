// Replacement for ViewBadger's BadgeView: only the members this app calls. Not the original library.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge text for a target view. As the original does, it puts the target
 * and itself in a new FrameLayout where the target was. It starts hidden;
 * toggle shows or hides it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int pad = (int) (5 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);
		if (target.getParent() instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) target.getParent();
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			FrameLayout container = new FrameLayout(context);
			group.removeView(target);
			group.addView(container, index, lp);
			container.addView(target);
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}

	/** Shows the badge if it is hidden, hides it if it is shown. */
	public void toggle(boolean animate) {
		setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
