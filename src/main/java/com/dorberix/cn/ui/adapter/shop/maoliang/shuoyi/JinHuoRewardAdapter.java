/*
 * Shows reward entries as rows with a name, a date and a signed amount, and a tap on a row opens
 * JinHuoDetailActivity for that entry's time. The int type given at construction plays no part in
 * display and is only forwarded with that tap. setData replaces the backing list and addData
 * extends it, and both refresh the view.
 */
package com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail.DetailBean;
import com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.JinHuoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class JinHuoRewardAdapter extends BaseAdapter {

    private Context mContext;
    private List<DetailBean> mItem;
    private LayoutInflater inflater;
    /**
     * Passed through unchanged as the "type" extra of the detail screen.
     */
    int type = 0;

    public JinHuoRewardAdapter(Context context, List<DetailBean> item, int type) {
        this.mContext = context;
        this.mItem = item;
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    /**
     * Clears the old list in place first, so any other reference to it, including the
     * constructor's argument, ends up empty.
     */
    public void setData(List<DetailBean> list) {
        if (mItem != null) {
            mItem.clear();
        }
        this.mItem = list;
        notifyDataSetChanged();
    }

    public void addData(List<DetailBean> list) {
        if (mItem == null) {
            mItem = new ArrayList<>();
        }

        mItem.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Views are looked up once per inflated row and cached in the tag for reuse.
            convertView = inflater.inflate(R.layout.activity_jinhuo_reward_item, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.jinhuo_item_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.jinhuo_item_date);
            viewHolder.value = (TextView) convertView.findViewById(R.id.jinhuo_item_value);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DetailBean item = mItem.get(position);

        viewHolder.name.setText(item.getName());
        viewHolder.date.setText(item.getShow_time_str());
        // is_out 2 prints "-" and any other value "+", so is_out 0 with amount 3 shows "+3".
        if (item.getIs_out() == 1) {
            viewHolder.value.setText("+" + item.getAmount());
        } else if (item.getIs_out() == 2) {
            viewHolder.value.setText("-" + item.getAmount());
        } else {
            viewHolder.value.setText("+" + item.getAmount());
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The detail screen receives real_time as "show_time", not the formatted
                // show_time_str shown in the row, along with the type.
                Intent intent = new Intent(mContext, JinHuoDetailActivity.class);
                intent.putExtra("show_time", item.getReal_time());
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }


    public class ViewHolder {
        public TextView name, date, value;
    }

}
