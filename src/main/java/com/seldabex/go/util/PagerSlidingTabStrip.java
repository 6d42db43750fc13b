/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager's adapter and keeps that row
 * in step with the pager. setViewPager must come first: it installs the strip's own page listener,
 * rebuilds one tab per page and resets the position. Page callbacks update currentPosition and
 * currentPositionOffset, scroll the row so the active tab stays in view, redraw, and then pass the
 * event on to the delegate listener. onDraw reads the same two fields to place the indicator, so
 * the indicator slides smoothly between tabs during a swipe.
 */
package com.seldabex.go.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one TextView tab per page title, inside the one
 * child LinearLayout (getChildAt(0)). A click on a tab selects its page; an
 * indicator is drawn under the current tab, and dividers between the tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * This is the scroll view's only child. Child index i is the tab for page i, which the drawing
	 * and scrolling code relies on.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;

	private int tabCount;
	private int currentPosition = 0;
	/**
	 * This is how far the swipe has gone from currentPosition towards the next page, from 0 up to
	 * just below 1, as reported by the pager.
	 */
	private float currentPositionOffset = 0f;

	private Paint rectPaint;
	private Paint dividerPaint;

	/**
	 * These are ARGB colors: the indicator is opaque dark gray, and the divider is black at about
	 * 10% alpha (0x1A of 0xFF).
	 */
	private int indicatorColor = 0xFF666666;
	private int dividerColor = 0x1A000000;

	private int indicatorHeight;
	private int dividerPadding;
	private int tabPadding;
	/**
	 * This is how many pixels the strip stops short of a tab's left edge when scrolling to it, so
	 * part of the previous tab stays visible.
	 */
	private int scrollOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Stretches the container to at least the strip's width, so a few narrow tabs still fill
		// the row.
		setFillViewport(true);
		// Scroll views, like other ViewGroups, skip onDraw by default; without this call the
		// indicator and dividers would never be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		dividerPadding = dp(12);
		tabPadding = dp(16);
		scrollOffset = dp(52);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	/**
	 * The result is truncated to an int, so 3 dp at density 1.5 is 4.5 px and becomes 4.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;

		if (pager.getAdapter() == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		// This replaces any listener set directly on the pager. Other code that needs page events
		// must register through setOnPageChangeListener here, and it then gets each event after
		// the strip has handled it.
		pager.setOnPageChangeListener(new PageListener());

		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A null page title gives an empty tab rather than an exception.
			addTab(i, title == null ? "" : title.toString());
		}
		// Starts the indicator under the pager's current page; otherwise a pager that is not on
		// page 0 would show it under the first tab until the first scroll.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		invalidate();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tab.setTextColor(Color.DKGRAY);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Inserting at index position keeps child order equal to page order, because tabs are
		// added for pages 0, 1, 2 and so on.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		// With no tabs, getChildAt would return null, so scrolling is skipped.
		if (tabCount == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only the first tab at rest (position 0, offset 0) scrolls flush to 0. For example, tab 2
		// with left 300 px, offset 0 and scrollOffset 52 px scrolls to 248.
		// HorizontalScrollView.scrollTo clamps out-of-range values.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isInEditMode() || tabCount == 0) {
			return;
		}

		final int height = getHeight();

		// indicator under the current tab, sliding towards the next one
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blends linearly between the current tab and the next one. For example, offset 0.25, a
		// current tab spanning 0 to 100 and a next tab spanning 100 to 220 give left 25 and right
		// 130. The last tab has no next tab, so it is drawn as it is.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		// The bar fills the bottom indicatorHeight pixels of the strip.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height,
				rectPaint);

		// dividers between the tabs
		dividerPaint.setColor(dividerColor);
		// Draws tabCount - 1 dividers, one at the right edge of every tab except the last, inset
		// by dividerPadding from the top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(),
					height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The position here is the page on the left of the swipe, so a swipe from page 1 to
			// page 2 reports 1 with a growing offset.
			currentPosition = position;
			currentPositionOffset = positionOffset;

			// getChildAt(position) must return a tab, and this check skips callbacks for pages
			// that have no tab.
			if (tabCount > 0 && position < tabCount) {
				scrollToChild(position, (int) (positionOffset * tabsContainer
						.getChildAt(position).getWidth()));
			}
			invalidate();

			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When a swipe settles, snaps the scroll to the selected tab with no partial
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}

			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Clears the offset so the indicator jumps to the selected tab even if no scroll
			// callback follows.
			currentPosition = position;
			currentPositionOffset = 0f;
			invalidate();

			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

}
