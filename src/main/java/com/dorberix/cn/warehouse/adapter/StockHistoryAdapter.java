/*
 * Binds StockHistoryItem records to rows of the stock_history_item layout, with memo, time and
 * number each in its own TextView. Rows are recycled through a ViewHolder kept as the row's tag.
 */
package com.dorberix.cn.warehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.warehouse.bean.StockHistoryItem;

import java.util.ArrayList;

/**
 * Stock changes of one goods item: what happened (memo), when, and the change in number.
 */
public class StockHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<StockHistoryItem> mItems;

	public StockHistoryAdapter(Context context, ArrayList<StockHistoryItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only for a new row; recycled rows reuse the TextViews held by their tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.stock_history_item, null);
			holder.memo = (TextView) convertView.findViewById(R.id.stock_history_item_memo);
			holder.time = (TextView) convertView.findViewById(R.id.stock_history_item_time);
			holder.number = (TextView) convertView.findViewById(R.id.stock_history_item_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StockHistoryItem item = mItems.get(position);
		// Values are set as they are; TextView shows a null value as empty text.
		holder.memo.setText(item.getMemo());
		holder.time.setText(item.getShow_time());
		holder.number.setText(item.getGoods_number());
		return convertView;
	}

	class ViewHolder {
		TextView memo;
		TextView time;
		TextView number;
	}
}
