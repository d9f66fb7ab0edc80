/*
 * Each getView binds one goods line to a row, reusing a recycled row's views through the holder
 * kept in its tag.
 */
package com.dorberix.cn.groupbuyorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.groupbuy.temporder.GroupBuyTempOrderGoodsItem;
import com.dorberix.cn.util.Util;

import java.util.ArrayList;

/**
 * Rows of the goods that cannot be delivered to the chosen address: picture, name, attributes
 * and number. The list is held by reference, so the screen refills it and calls
 * notifyDataSetChanged().
 */
public class GroupBuyDetailNoSupportAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<GroupBuyTempOrderGoodsItem> items;
	private final LayoutInflater inflater;

	public GroupBuyDetailNoSupportAdapter(Context context, ArrayList<GroupBuyTempOrderGoodsItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty rather than failing on size().
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false gives the row the parent's layout parameters without
			// adding it; the ListView adds it itself.
			convertView = inflater.inflate(R.layout.f_no_support_goods_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.no_support_goods_img);
			holder.name = (TextView) convertView.findViewById(R.id.no_support_goods_name);
			holder.attr = (TextView) convertView.findViewById(R.id.no_support_goods_attr);
			holder.num = (TextView) convertView.findViewById(R.id.no_support_goods_num);
			// The tag keeps the holder so a recycled row skips the findViewById lookups below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, since a recycled row still shows the last item it held.
		GroupBuyTempOrderGoodsItem item = items.get(position);
		holder.name.setText(item.getSku_name());
		holder.attr.setText(item.getSku_attr());
		// A count of 2 shows as x2.
		holder.num.setText("x" + item.getGoods_number());
		// The picture is requested on every bind, so a recycled row's old picture gives way to
		// this item's.
		Util.getImageLoader(context).displayImage(item.getPic(), holder.img, Constants.mOptions);
		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
		TextView name;
		TextView attr;
		TextView num;
	}
}
