/*
 * Adapter that shows MyAddressItem entries as rows of consignee name, phone and a one-line
 * address, reusing row views through ViewHolder tags. A row whose default_use is "1" gets white
 * text, a dark background, a visible select marker and a default label. Every other row gets dark
 * text on a light background with those hidden. A row whose address id is "virtual" hides name and
 * phone but still shows its address.
 */
package com.dorberix.cn.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;

import java.util.ArrayList;

public class SelectAddressAdapter extends BaseAdapter {
	private static final String TAG = "MyAddressAdapter";
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list held by reference rather than copied, so getCount and getItem always read the
	 * caller's current list and setItems swaps it wholesale.
	 */
	private ArrayList<MyAddressItem> items;
	
	private String mSelectedAddressId;

	public void setSelectedAddressId(String address_id) {
		mSelectedAddressId = address_id;
	}

	public ArrayList<MyAddressItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<MyAddressItem> items) {
		this.items = items;
	}

	public SelectAddressAdapter(Context con,
			ArrayList<MyAddressItem> list){
		context = con;
		items = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() { // 返回的是多少条
		return items.size();
	}

	@Override
	public Object getItem(int position) { // 每条数据映射对应的每个item
		return items.get(position);
	}

	@Override
	public long getItemId(int position) { // 每条数据在 position处的Item ID
		// The row position doubles as the ID, so an item's ID changes whenever rows before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is passed in; its child views are looked up
		// once and cached in the tag for later reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_address_item, null);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.my_addr_item_layout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.my_addr_item_peo_name);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.my_addr_item_peo_phone);
			viewHolder.addr = (TextView) convertView.findViewById(R.id.my_addr_item_addr);
			viewHolder.select= (RelativeLayout) convertView.findViewById(R.id.my_addr_item_select_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set every colour and visibility because a recycled row still carries the
		// previous item's styling.
		if ("1".equals(items.get(position).getDefault_use())) {
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.phone.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.addr.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.select.setVisibility(View.VISIBLE);
			viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.c_626889));
		}else{
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.c_474747));
			viewHolder.phone.setTextColor(context.getResources().getColor(R.color.c_474747));
			viewHolder.addr.setTextColor(context.getResources().getColor(R.color.c_474747));
			viewHolder.select.setVisibility(View.GONE);
			viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.c_eeeeee));
		}

		TConstants.printLogD(TAG, "getView()", "收货人 = "
				+ items.get(position).getConsignee());

		viewHolder.name.setText(items.get(position).getConsignee());
		viewHolder.phone.setText(items.get(position).getMobile());
		
		// Province, city and district are joined with single spaces, and the street part is
		// appended with no separator, e.g. "P", "C", "D", "Rd 5" give "P C DRd 5".
		String address = items.get(position).getProvince_name() + " "
				+ items.get(position).getCity_name() + " "
				+ items.get(position).getDistrict_name()
				+ items.get(position).getAddress();
		viewHolder.addr.setText(address);
		 
		if("1".equals(items.get(position).getDefault_use())){
			convertView.findViewById(R.id.my_addr_item_default_lable).setVisibility(View.VISIBLE);
		
		}else{
			convertView.findViewById(R.id.my_addr_item_default_lable).setVisibility(View.GONE);
		}
		
		// Name and phone visibility is reset in both branches for the same reuse reason as the
		// styling above.
		if("virtual".equals(items.get(position).getAddress_id())){
			viewHolder.name.setVisibility(View.GONE);
			viewHolder.phone.setVisibility(View.GONE);
		}else{
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.phone.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		public LinearLayout layout;
		public TextView name;
		public TextView phone;
		public TextView addr;
		public RelativeLayout select;
	}
}
