/*
 * Lists categories in a popup. getView takes a row from spinnerRow and fills it with the
 * CategoryItem's name, in red or grey by its select flag. The nested listener is how TypePopWindow
 * reports the tapped position. SortSpinerAdapter also uses spinnerRow, so both lists get the same
 * row style.
 */
package com.dorberix.cn.materialcenter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.model.CategoryItem;

import java.util.ArrayList;

/**
 * 素材中心分类下拉列表的子项 Adapter：显示分类名，选中的一项用红色。
 * 持有调用方的列表本身，调用方改动列表后 notifyDataSetChanged 即可。
 */
public class TypeSpinerAdapter extends BaseAdapter {

	/**
	 * Gets only the position, so the listener must look the item up in its own list.
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private ArrayList<CategoryItem> mObjects = new ArrayList<CategoryItem>();

	public TypeSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(ArrayList<CategoryItem> objects, int selIndex) {
		// A null list becomes empty, so the adapter never holds null.
		mObjects = objects != null ? objects : new ArrayList<CategoryItem>();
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
		TextView tv = spinnerRow(mContext, convertView);
		CategoryItem item = mObjects.get(pos);
		tv.setText(item.getCat_name());
		tv.setTextColor(item.isSelect() ? 0xFFE4393C : 0xFF333333);
		return tv;
	}

	/** 下拉列表的一行：一个带内边距的 TextView */
	static TextView spinnerRow(Context context, View convertView) {
		// instanceof is false for null, so a new row is built both when nothing is recycled and
		// when the recycled view is another type.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView tv = new TextView(context);
		// Converts 10dp to pixels for the device: at density 3.0 that gives 30.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// Only padding and gravity are set here. getView sets text and color on every call, so
		// reused rows never keep old values.
		return tv;
	}
}
