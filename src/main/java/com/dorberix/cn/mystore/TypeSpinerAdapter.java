package com.dorberix.cn.mystore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the category drop-down of the store screens: each row shows its item's toString(). The
 * caller's list itself is kept, so after changing it the caller only calls notifyDataSetChanged.
 */
public class TypeSpinerAdapter<T> extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem;

	public TypeSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects != null ? objects : new ArrayList<T>();
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_store_type_spiner_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.my_store_type_spiner_name);
		name.setText(String.valueOf(mObjects.get(pos)));
		return convertView;
	}
}
