/*
 * Lists sort options in a popup. Each row comes from TypeSpinerAdapter.spinnerRow and shows the
 * item's name, in red if its select flag is set.
 */
package com.dorberix.cn.materialcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.model.SortItem;

import java.util.ArrayList;

/**
 * 素材中心排序下拉列表的子项 Adapter：显示排序名，选中的一项用红色。持有调用方的列表本身。
 */
public class SortSpinerAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SortItem> mObjects = new ArrayList<SortItem>();

	public SortSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null list becomes empty, so getCount and getView never see null. A non-null list is kept,
	 * not copied, so later changes show after notifyDataSetChanged.
	 */
	public void refreshData(ArrayList<SortItem> objects, int selIndex) {
		mObjects = objects != null ? objects : new ArrayList<SortItem>();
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
		TextView tv = TypeSpinerAdapter.spinnerRow(mContext, convertView);
		SortItem item = mObjects.get(pos);
		tv.setText(item.getName());
		// The color is set on every row, because a recycled row may still carry the previous
		// item's color.
		tv.setTextColor(item.isSelect() ? 0xFFE4393C : 0xFF333333);
		return tv;
	}
}
