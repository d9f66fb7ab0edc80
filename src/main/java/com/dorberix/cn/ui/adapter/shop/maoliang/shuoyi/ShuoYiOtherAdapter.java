/*
 * Lists entries as rows with a name, a date and a signed amount, and only some rows get an arrow
 * and a tap action. The key string set at construction, together with each item's act_type,
 * decides whether a row opens ZhuanZhangDetailActivity. setData replaces the backing list and
 * addData extends it, and both refresh the view.
 */
package com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangDetailActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail.DetailBean;

import java.util.ArrayList;
import java.util.List;

public class ShuoYiOtherAdapter extends BaseAdapter {

	private Context mContext;
	private List<DetailBean> mItem;
	private LayoutInflater inflater;
	private String key;

	public ShuoYiOtherAdapter(Context context, List<DetailBean> item, String key) {
		this.mContext = context;
		this.mItem = item;
		this.key = key;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the old list in place before swapping, so another holder of that list sees it
	 * cleared.
	 */
	public void setData(List<DetailBean> list) {
		if (mItem != null) {
			mItem.clear();
		}
		this.mItem = list;
		notifyDataSetChanged();
	}

	public void addData(List<DetailBean> list) {
		if (mItem == null) {
			mItem = new ArrayList<>();
		}

		mItem.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			// Views, including the arrow image, are found once per inflated row and cached in the
			// tag.
			convertView = inflater.inflate(R.layout.activity_shouyi_other_item, null);

			viewHolder.name = (TextView) convertView.findViewById(R.id.shouyi_other_item_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.shouyi_other_item_date);
			viewHolder.value = (TextView) convertView.findViewById(R.id.shouyi_other_item_value);
			viewHolder.incom_item_arrow = (ImageView) convertView.findViewById(R.id.incom_item_arrow);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DetailBean item = mItem.get(position);

		viewHolder.name.setText(item.getName());
		viewHolder.date.setText(item.getShow_time_str());
		// is_out 2 gives "-" and every other value "+", so amount 6 with is_out 1 shows "+6".
		if (item.getIs_out() == 1) {
			viewHolder.value.setText("+" + item.getAmount());
		} else if (item.getIs_out() == 2) {
			viewHolder.value.setText("-" + item.getAmount());
		} else {
			viewHolder.value.setText("+" + item.getAmount());
		}

		// Only key "elseIn" together with act_type "9" shows the arrow and opens the detail
		// screen, passing the item's withdraw_id as the "id" extra; act_type must be non-null
		// whenever the key is "elseIn".
		if (key.equals("elseIn") && item.getAct_type().equals("9")) {
			viewHolder.incom_item_arrow.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(mContext, ZhuanZhangDetailActivity.class);
					intent.putExtra("id",item.getWithdraw_id());
					mContext.startActivity(intent);
				}
			});
		} else {
			// Hiding the arrow and clearing the listener is needed because a recycled row may
			// still carry both from an entry that was bound earlier.
			viewHolder.incom_item_arrow.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}
		


		return convertView;
	}


	public class ViewHolder {
		public ImageView incom_item_arrow;
		public TextView name, date, value;
	}

}
