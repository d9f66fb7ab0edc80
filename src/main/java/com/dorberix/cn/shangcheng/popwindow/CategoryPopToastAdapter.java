/*
 * Supplies the rows of a three-entry sort menu to a ListView. The row whose index matches the
 * chosen position gets a blue label and a visible check icon. The owner calls setChose with the
 * selected index, which stores it and triggers a redraw, and getView then compares each position
 * against it. Row views are recycled through a holder kept in each view's tag.
 */
package com.dorberix.cn.shangcheng.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.view.EduSohoIconTextView;

import java.util.ArrayList;

public class CategoryPopToastAdapter extends BaseAdapter {
	private ArrayList<String> list = new ArrayList<String>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts at 0 so the first entry is marked before any selection is made. An index outside 0–2
	 * leaves no row highlighted.
	 */
	private int choseItem = 0;
	
	/**
	 * getCount counts the copy held in list, while getView reads labels from this public array.
	 * Both must therefore keep the same length.
	 */
	public String[] listName = new String[]{"默认排序","价格从低到高", "价格从高到低"};

	public CategoryPopToastAdapter(Context context) {
		super();
		this.mContext = context;
		for(int i=0;i<listName.length;i++){
			list.add(listName[i]);
		}
		mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setChose(int item){
		this.choseItem = item;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the label, so callers get an Integer, not the
		// text.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder Holder;
		if (convertView == null) {
			Holder = new viewHolder();
			convertView = mInflater.inflate(
					R.layout.item_category_toast, null);
			Holder.name = (TextView) convertView
					.findViewById(R.id.item_category_toast_name);
			Holder.gouzi = (EduSohoIconTextView) convertView
					.findViewById(R.id.item_category_toast_gouzi);
			convertView.setTag(Holder);
		} else {
			Holder = (viewHolder) convertView.getTag();
		}
		Holder.name.setText(listName[position]);
		if (position==choseItem) {
			Holder.name.setTextColor(Color.rgb(104, 163, 251));
			Holder.gouzi.setVisibility(View.VISIBLE);
		} else {
			Holder.name.setTextColor(Color.rgb(102, 102, 102));
			// INVISIBLE keeps the icon's space, unlike GONE, so labels stay aligned whether a row
			// is checked or not.
			Holder.gouzi.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class viewHolder {
		public TextView name;
		public EduSohoIconTextView gouzi;
	}

}
