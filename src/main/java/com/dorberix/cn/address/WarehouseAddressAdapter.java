/*
 * Binds a list of warehouse address items to list rows, reusing each row's child views through a
 * holder kept in the row's tag. Each row shows the recipient name, phone and a joined address
 * string, plus a default label when the item's default flag is "1". A selection image is chosen by
 * comparing the item's address id with the id passed to setSelectedAddressId. The list is held by
 * reference, so changes the caller makes to it show after notifyDataSetChanged.
 */
package com.dorberix.cn.address;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;

import java.util.ArrayList;

public class WarehouseAddressAdapter extends BaseAdapter{

	private static final String TAG = "MyAddressAdapter";
	
	/**
	 * Held by reference, not copied; getCount and getItem read it directly, so it must be set
	 * before the list asks for rows.
	 */
	private ArrayList<WarehouseAddressItem>	items;

	private LayoutInflater	inflater;
	private Context			context;
	private boolean			isEdit;

	public void setSelectedAddressId(String selectedAddressId) {
		mSelectedAddressId = selectedAddressId;
	}

	/**
	 * Null means no row is marked selected; getView compares it with each item's addr_id.
	 */
	private String mSelectedAddressId;
	
	public ArrayList<WarehouseAddressItem> getItems() {
		return items;
	}
	
	public void setItems(ArrayList<WarehouseAddressItem> items) {
		this.items = items;
	}
	
	public WarehouseAddressAdapter(Context con, ArrayList<WarehouseAddressItem> list) {
		this.context = con;
		this.items = list;
		inflater = LayoutInflater.from(context);
	}
	
	public boolean isEdit() {
		return isEdit;
	}
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so it does not follow an item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A layout is inflated only when there is no recycled row; the holder then caches the
		// child lookups for later binds of that view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_address_item, null);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.my_addr_item_layout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.my_addr_item_peo_name);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.my_addr_item_peo_phone);
			viewHolder.defaultLable = (TextView) convertView.findViewById(R.id.my_addr_item_default_lable);
			viewHolder.addr = (TextView) convertView.findViewById(R.id.my_addr_item_addr);
			
			viewHolder.selectLayout = (View)convertView.findViewById(R.id.address_item_select_layout);
			viewHolder.selectImg = (ImageView)convertView.findViewById(R.id.item_select_img);
			
			convertView.setTag (viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag ();
		}
		// Color and size are reset on every bind so recycled rows always get the same address
		// styling.
		viewHolder.addr.setTextColor(context.getResources().getColor(R.color.c_666666));
		viewHolder.addr.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.fourteen_text_size));

		// The constant is on the left, so a null flag hides the label instead of throwing.
		if ("1".equals(items.get(position).getDefault_use())) {
			viewHolder.defaultLable.setVisibility(View.VISIBLE);
		} else {
			viewHolder.defaultLable.setVisibility(View.GONE);
		}
		
		TConstants.printLogD(TAG, "getView()", "收货人 = " + items.get(position).getUser_name());
		viewHolder.name.setText(items.get(position).getUser_name());
		viewHolder.phone.setText(items.get(position).getMobile());
		// The two parts are joined with no separator, e.g. "District A" and "No. 5 Road" give
		// "District ANo. 5 Road".
		String addrStr = items.get(position).getAddr() +
				items.get(position).getAddress();
		viewHolder.addr.setText(addrStr);
		
		// Only the row whose addr_id equals the selected id gets the selected drawable; the
		// selection area is made visible in both branches.
		if(mSelectedAddressId != null &&
				mSelectedAddressId.equals(items.get(position).getAddr_id())) {
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_select);
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
		}else {
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select);
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so getView does not repeat findViewById on recycled rows.
	 */
	public class ViewHolder {
		public LinearLayout layout;
		public TextView name;
		public TextView phone;
		public TextView defaultLable;
		public TextView addr;
		private View selectLayout;
		private ImageView selectImg;
	}

}
