/*
 * Draws one menu cell per package item, using a ViewHolder cached in each view's tag. The item
 * with select set is shown in a highlight colour with its underline visible. Which tab is
 * highlighted depends only on the select flags in the list at redraw time.
 */
package com.dorberix.cn.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;

import java.util.ArrayList;

/**
 * The parcel tabs above the logistics pages: one cell per parcel, the selected one coloured and
 * underlined. The list is the caller's and is kept by reference.
 */
public class OrderExpressageMenuAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OrderExpressagePackageItem> items;

	public OrderExpressageMenuAdapter(Context con, ArrayList<OrderExpressagePackageItem> list){
		this.context = con;
		this.items = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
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
		ViewHolder viewHolder;
		// New cells store their two child views in a ViewHolder tag, so recycled cells skip
		// findViewById.
		if(convertView == null){
			viewHolder = new ViewHolder();
			// Inflating with a null parent ignores the layout's root layout parameters.
			convertView = inflater.inflate(R.layout.order_expressage_menu_item, null);
			viewHolder.name = (TextView)convertView.findViewById(R.id.os_menu_item_name);
			viewHolder.line = convertView.findViewById(R.id.os_menu_item_line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		OrderExpressagePackageItem item = items.get(position);
		viewHolder.name.setText(item.getName());
		if(item.isSelect()){
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.c_55bb88));
			viewHolder.line.setVisibility(View.VISIBLE);
		}else{
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.c_666666));
			// INVISIBLE rather than GONE keeps the underline's space, so selected and unselected
			// cells keep the same height.
			viewHolder.line.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class ViewHolder{
		public TextView name;
		public View line;
	}
}
