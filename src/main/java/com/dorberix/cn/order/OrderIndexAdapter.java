/*
 * Turns the shared item list into rows, each showing the image from pic_url and the name, plus a
 * pending-payment badge on two of the rows. The owner sets the two count strings, and they take
 * effect on the next redraw.
 */
package com.dorberix.cn.order;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class OrderIndexAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OrderIndexItem> list;
    private LayoutInflater inflater;

	private String mUnpayOrderNum;
	private String mUnpayCrmOrderNum;

    public OrderIndexAdapter(Context con,ArrayList<OrderIndexItem> arr){
        context = con;
        // Keeps the caller's list rather than a copy, so the caller's edits appear after
        // notifyDataSetChanged.
        list = arr;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_index_item,null);
            holder.img = (SimpleDraweeView)convertView.findViewById(R.id.order_index_item_img);
            holder.name = (TextView)convertView.findViewById(R.id.order_index_item_name);
            holder.unpayOrderNum = (TextView)convertView.findViewById(R.id.unpay_order_num);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
		String picId = list.get(position).getPic_id();
		// Row pic_id "3" reads mUnpayOrderNum and row "4" reads mUnpayCrmOrderNum. The badge shows
		// only when the count is non-empty and above zero, and parseInt runs only after the empty
		// check passes. For example, row "3" with count "2" shows "2个待付款", while count "0" hides
		// the badge.
		if (("3".equals(picId) && !StringUtils.isEmpty(mUnpayOrderNum) && Integer.parseInt(mUnpayOrderNum) > 0) ||
				("4".equals(picId) && !StringUtils.isEmpty(mUnpayCrmOrderNum) && Integer.parseInt(mUnpayCrmOrderNum) > 0)) {
			holder.unpayOrderNum.setText(("3".equals(picId) ? mUnpayOrderNum : mUnpayCrmOrderNum) + "个待付款");
			holder.unpayOrderNum.setVisibility(View.VISIBLE);
		} else {
			// Needed because a recycled row may still carry a badge from an earlier position.
			holder.unpayOrderNum.setVisibility(View.GONE);
		}
        holder.name.setText(list.get(position).getPic_name());
        Uri uri = Uri.parse(list.get(position).getPic_url());
        holder.img.setImageURI(uri);
        return convertView;
    }

    static class ViewHolder{
        SimpleDraweeView img;
        TextView name;
		TextView unpayOrderNum;
    }

	/**
	 * Only stores the value; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setUnpayOrderNum(String unpayOrderNum) {
		mUnpayOrderNum = unpayOrderNum;
	}

	public void setUnpayCrmOrderNum(String unpayCrmOrderNum) {
		mUnpayCrmOrderNum = unpayCrmOrderNum;
	}
}
