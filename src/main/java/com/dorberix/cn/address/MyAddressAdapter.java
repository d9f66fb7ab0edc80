/*
 * Binds a list of MyAddressItem records to ListView rows and reuses inflated rows through a
 * ViewHolder kept in each view's tag. A row shows either a full consignee entry (name, mobile,
 * joined region text, default label) or, when the address id equals the virtual marker, only a
 * name in the title color. When setType has been given TYPE_SELECT_GROUPBUY_ADDRESS, a selection
 * column is shown, and it is checked on the row whose id matches the one passed to
 * setSelectedAddressId. The adapter keeps the caller's list reference, so callers that change that
 * list must call notifyDataSetChanged.
 */
package com.dorberix.cn.address;

import android.content.Context;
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

/**
 * 我的收货地址列表适配器
 */
public class MyAddressAdapter extends BaseAdapter {
	
	private static final String TAG = "MyAddressAdapter";
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MyAddressItem> items;
	private boolean isEdit;
	/**
	 * Starts at 0, which matches none of the MyAddressConstants type codes, so the selection
	 * column stays hidden until setType is called.
	 */
	private int mType;
	/**
	 * Null means no row is drawn as selected.
	 */
	private String mSelectedAddressId;
	
	public void setSelectedAddressId(String addressId) {
		mSelectedAddressId = addressId;
	}
	
	public ArrayList<MyAddressItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<MyAddressItem> items) {
		this.items = items;
	}

	/**
	 * The list is kept by reference, not copied, and getCount reads its size, so it must not be
	 * null once the ListView asks for rows.
	 */
	public MyAddressAdapter(Context con, ArrayList<MyAddressItem> list){
		context = con;
		items = list;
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
		// The position is used as the id, so an id follows the row slot, not the address, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.my_address_item, null);
			
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.my_addr_item_layout);
			viewHolder.peopleInfoLayout = (LinearLayout) convertView.findViewById(R.id.my_addr_item_peo_msg_layout);
			viewHolder.name = (TextView) convertView.findViewById(R.id.my_addr_item_peo_name);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.my_addr_item_peo_phone);
			viewHolder.defaultLable = (TextView) convertView.findViewById(R.id.my_addr_item_default_lable);
			viewHolder.addr = (TextView) convertView.findViewById(R.id.my_addr_item_addr);
			viewHolder.selectLayout = convertView.findViewById(R.id.address_item_select_layout);
			viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.item_select_img);
			
			// The holder is stored as the tag so a recycled row can get its child views back
			// without another findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the visibility, text and color of the same views, because a recycled
		// row still carries the previous row's state.
		if(!MyAddressConstants.VIRTUAL_ADDRESS_NAME.equals(items.get(position).getAddress_id())) {
			viewHolder.addr.setVisibility(View.VISIBLE);
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.c_666666));
			viewHolder.name.setText(items.get(position).getConsignee());//收货人
			viewHolder.phone.setText(items.get(position).getMobile());
			
			// For example, province P, city C, district D and address S give "P C DS", with spaces
			// only after province and city.
			StringBuilder sbAddr = new StringBuilder();//详细地址
			sbAddr.append(items.get(position).getProvince_name()).append(" ");
			sbAddr.append(items.get(position).getCity_name()).append(" ");
			sbAddr.append(items.get(position).getDistrict_name());
			sbAddr.append(items.get(position).getAddress());
			String address = sbAddr.toString();
			viewHolder.addr.setText(address);
			
			// Only the exact string "1" shows the label; any other value, including null, hides
			// it.
			if("1".equals(items.get(position).getDefault_use())){//是否为默认地址
				viewHolder.defaultLable.setVisibility(View.VISIBLE);
			}else {
				viewHolder.defaultLable.setVisibility(View.GONE);
			}
		} else {//就只有一个名称
			// The virtual entry keeps its display text in the address field. The phone is cleared
			// so a recycled row does not show an old number.
			viewHolder.addr.setVisibility(View.GONE);
			viewHolder.phone.setText("");
			viewHolder.name.setTextColor(context.getResources().getColor(R.color.title_bg_color));
			viewHolder.name.setText(items.get(position).getAddress());
			
			if("1".equals(items.get(position).getDefault_use())){//是否为默认地址
				viewHolder.defaultLable.setVisibility(View.VISIBLE);
			}else {
				viewHolder.defaultLable.setVisibility(View.GONE);
			}
		}
		
		TConstants.printLogD(TAG, "getView()", "收货人 = " + items.get(position).getConsignee());
		if(mType == MyAddressConstants.TYPE_SELECT_GROUPBUY_ADDRESS) {
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
			// The null check covers screens that never passed a selected id; every row then shows
			// the unselected image.
			if(mSelectedAddressId != null 
					&& (mSelectedAddressId.equals(items.get(position).getAddress_id()))) {
				viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_select);
			} else {
				viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select);
			}
		} else {
			viewHolder.selectLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setType(int type) {
		mType = type;
	}

	/**
	 * Holds the child views looked up once per inflated row.
	 */
	public class ViewHolder{
		public LinearLayout layout;
		public LinearLayout peopleInfoLayout;
		public TextView name;
		public TextView phone;
		public TextView addr;
		public TextView defaultLable;
		private View selectLayout;
		private ImageView selectImg;
	}

}
