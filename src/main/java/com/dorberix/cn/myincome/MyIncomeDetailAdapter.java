/*
 * Fills an income-detail list: each MyIncomeItem row shows its time and a signed amount whose
 * colour and arrow depend on the item's numeric type. Row views are inflated once and reused
 * through a ViewHolder stored in the view's tag.
 */
package com.dorberix.cn.myincome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;

import java.util.ArrayList;

public class MyIncomeDetailAdapter extends BaseAdapter {
	private ArrayList<MyIncomeItem> items;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Keeps the caller's list by reference, so changes to it appear only after
	 * notifyDataSetChanged.
	 */
	public MyIncomeDetailAdapter(Context context, ArrayList<MyIncomeItem> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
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
		ViewHolder mViewHolder;
		// A fresh row is inflated only when no recycled view is offered; otherwise the holder
		// saved in its tag supplies the child views without repeated findViewById calls.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_income_detail_item, null);
			mViewHolder.typeStr = (TextView)convertView.findViewById(R.id.income_detail_name);
			mViewHolder.numStr = (TextView)convertView.findViewById(R.id.income_detail_num);
			mViewHolder.line = (ImageView)convertView.findViewById(R.id.income_detail_item_line1);
			mViewHolder.allow = (ImageView)convertView.findViewById(R.id.income_detail_arrow);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder =(ViewHolder)convertView.getTag();
		}
		
		// 奇数类型为收入，偶数类型为支出
		switch (Integer.parseInt(items.get(position).getType())) {
		// The type string is parsed with Integer.parseInt; types 1, 3 and 5 show "+" plus the
		// income in c_e05558, and 2, 4 and 6 show "-" plus the expense in c_22951a.
		case 1:
			
			mViewHolder.numStr.setTextColor(context.getResources().getColor(R.color.c_e05558));
			mViewHolder.typeStr.setText(items.get(position).getTime());
			mViewHolder.numStr.setText("+"+items.get(position).getIncome());
			mViewHolder.allow.setVisibility(View.VISIBLE);
			break;
		case 2:
			mViewHolder.numStr.setTextColor(context.getResources().getColor(R.color.c_22951a));
			mViewHolder.typeStr.setText(items.get(position).getTime());
			mViewHolder.numStr.setText("-"+items.get(position).getExpense());
			mViewHolder.allow.setVisibility(View.VISIBLE);
			break;
		case 3:
			mViewHolder.numStr.setTextColor(context.getResources().getColor(R.color.c_e05558));
			mViewHolder.typeStr.setText(items.get(position).getTime());
			mViewHolder.numStr.setText("+"+items.get(position).getIncome());
			mViewHolder.allow.setVisibility(View.VISIBLE);
			break;
		case 4:
			mViewHolder.numStr.setTextColor(context.getResources().getColor(R.color.c_22951a));
			mViewHolder.typeStr.setText(items.get(position).getTime());
			mViewHolder.numStr.setText("-"+items.get(position).getExpense());
			mViewHolder.allow.setVisibility(View.VISIBLE);
			break;
		// Types 5 and 6 hide the arrow with INVISIBLE, which keeps its space so amounts stay
		// aligned with rows that show it.
		case 5:
			mViewHolder.numStr.setTextColor(context.getResources().getColor(R.color.c_e05558));
			mViewHolder.typeStr.setText(items.get(position).getTime());
			mViewHolder.numStr.setText("+"+items.get(position).getIncome());
			mViewHolder.allow.setVisibility(View.INVISIBLE);
			break;
		case 6:
			mViewHolder.numStr.setTextColor(context.getResources().getColor(R.color.c_22951a));
			mViewHolder.typeStr.setText(items.get(position).getTime());
			mViewHolder.numStr.setText("-"+items.get(position).getExpense());
			mViewHolder.allow.setVisibility(View.INVISIBLE);
			break;
		}
		
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views; an instance is attached to each inflated row as its tag.
	 */
	public class ViewHolder{
		public TextView typeStr;
		public TextView numStr;
		public ImageView line;
		public ImageView allow;
	}

}
