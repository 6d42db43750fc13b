/*
 * Feeds a list of food beans to an Android list view, showing each entry's food name in a row
 * inflated from the food_stub layout and reusing recycled row views through a tagged view holder.
 */
package com.seldabex.go.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.meldato.R;

import java.util.List;

public class AllFoodAdapter extends BaseAdapter {
	private List<AllFoodsBean> mFoodsBeansArray;
	private Context context;

	public AllFoodAdapter(Context context, List<AllFoodsBean> mFoodsBeansArray) {
		this.mFoodsBeansArray = mFoodsBeansArray;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Row count follows the list's current size.
		return mFoodsBeansArray.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private ViewHolder holder;

	private class ViewHolder {
		TextView textViewFoodName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated only when no recycled view is given; the holder is stored as its
		// tag so later reuse skips the findViewById lookup.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.food_stub, null);
			holder = new ViewHolder();
			holder.textViewFoodName = (TextView) convertView
					.findViewById(R.id.textViewFoodName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewFoodName.setText(mFoodsBeansArray.get(position)
				.getFoodName());

		return convertView;
	}

}
