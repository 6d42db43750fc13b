/*
 * Fills containerLayout with ten plan blocks, each a header followed by five numbered rows, all
 * inflated in code. onCreate must call initialize before planItem, because planItem adds every
 * block into mMainContainer. Tapping a row's selector button moves that row to the end of its own
 * block.
 */
package com.meldato;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class PlanTempActivity extends ContainerActivity {

	private Context mContext;
	private ViewGroup mMainContainer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_plan_temp, containerLayout);

		mContext = this;
		initialize();
		for (int i = 0; i < 10; i++) {
			planItem();
		}
	}

	private void initialize() {
		mMainContainer = (ViewGroup) findViewById(R.id.container);
	}

	private void planItem() {
		// Passing the parent with attachToRoot false gives the block layout params from
		// mMainContainer, but it is only attached once its header and rows are in place.
		final ViewGroup planItemContainer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.custom_plan_child_item,
				mMainContainer, false);

		addHeader(planItemContainer);


		for (int i = 0; i < 5; i++) {
			addItem(planItemContainer, i);
		}

		mMainContainer.addView(planItemContainer);

	}


	private void addHeader(final ViewGroup mViewGroup) {

		final ViewGroup headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.custom_plan_item_header,
				mViewGroup, false);

		((TextView) headerView.findViewById(R.id.header)).setText("Header");
		mViewGroup.addView(headerView);
	}

	private void addItem(final ViewGroup viewGroup, int pos) {

		ViewGroup itemRow = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.customer_plan_item_row, viewGroup, false);

		((TextView) itemRow.findViewById(R.id.item)).setText("Item :" + pos);

		// Moves the tapped row to the end of its container
		((Button) itemRow.findViewById(R.id.selector)).setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					ViewGroup parent = (ViewGroup) v.getParent();
					// The tapped button's parent is matched against each child of this block to
					// find the row's current index.
					if (parent == viewGroup.getChildAt(i)) {
						viewGroup.removeViewAt(i);
						// The row is added back at the end, so the header stays first. For
						// example, with the header and rows 0 to 4, tapping row 1 (index 2) gives
						// header, 0, 2, 3, 4, 1.
						viewGroup.addView(parent, viewGroup.getChildCount());
					}
				}
			}
		});

		viewGroup.addView(itemRow);
	}
}
