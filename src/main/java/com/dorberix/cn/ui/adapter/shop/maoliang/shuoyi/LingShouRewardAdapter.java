/*
 * Binds reward entries to rows showing the other user's name, a date and a signed amount. The name
 * opens the user's friend-detail screen in every mode. A row tap reaches JumpOrderUtil's order
 * detail only when the constructor's type is 1. setData replaces the list and addData extends it,
 * and both refresh the view so getView binds again through the ViewHolder.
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
import com.dorberix.cn.ui.activity.shop.maoliang.JumpOrderUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail.DetailBean;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class LingShouRewardAdapter extends BaseAdapter {

    private Context mContext;
    private List<DetailBean> mItem;
    private LayoutInflater inflater;
    /**
     * Only the value 1 enables order navigation on row taps.
     */
    private int type;

    public LingShouRewardAdapter(Context context, List<DetailBean> item, int type) {
        this.mContext = context;
        this.mItem = item;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The old list is emptied in place before the reference changes, so any other holder of it
     * sees it empty.
     */
    public void setData(List<DetailBean> list) {
        if (mItem != null) {
            mItem.clear();
        }
        this.mItem = list;
        notifyDataSetChanged();
    }

    /**
     * Creates the list when absent; the argument must not be null.
     */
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
            // Inflation and view lookup happen once per row view; recycled rows fetch the holder
            // from the tag.
            convertView = inflater.inflate(R.layout.activity_lingshou_reward_item, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.lingshou_item_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.lingshou_item_date);
            viewHolder.value = (TextView) convertView.findViewById(R.id.lingshou_item_value);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DetailBean item = mItem.get(position);

        viewHolder.name.setText(item.getThis_user_name());
        viewHolder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonMyFriendDetailActivity.class);
                intent.putExtra("friend_id", item.getThis_user_id());
                mContext.startActivity(intent);
            }
        });
        viewHolder.date.setText(item.getShow_time_str());
        // is_out 2 gives "-" and other values "+", so amount 20 with is_out 2 shows "-20".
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
                // The listener is attached for every type, but for any type other than 1 the tap
                // does nothing; for type 1 the whole item is passed with false.
                if (type == 1) {
                    JumpOrderUtil.getInstants().gotoOrderDetail(mContext, item, false);
                }
            }
        });


        return convertView;
    }


    public class ViewHolder {
        public TextView name, date, value;
    }

    public interface LingShouPeoClickListener {
        void peoClick(int pos);
    }

}
