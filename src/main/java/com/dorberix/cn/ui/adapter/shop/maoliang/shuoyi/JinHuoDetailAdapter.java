/*
 * Binds MJinHuoDetail entries to ListView rows showing a signed amount, the user name and a date.
 * setData replaces the backing list and addData extends it, and each then calls
 * notifyDataSetChanged so getView binds rows again. Rows reuse views through a ViewHolder stored
 * as the tag. Tapping the name opens that user's friend-detail screen, and tapping elsewhere on
 * the row opens order detail through JumpOrderUtil.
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
import com.dorberix.cn.ui.activity.shop.maoliang.model.MJinHuoDetail;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class JinHuoDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<MJinHuoDetail.DetailBean> mItem;
    private LayoutInflater inflater;

    public JinHuoDetailAdapter(Context context, List<MJinHuoDetail.DetailBean> item) {
        this.mContext = context;
        this.mItem = item;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the old list in place before swapping references, so another holder of that list
     * sees it cleared.
     */
    public void setData(List<MJinHuoDetail.DetailBean> list) {
        if (mItem != null) {
            mItem.clear();
        }
        this.mItem = list;
        notifyDataSetChanged();
    }

    /**
     * Creates the list when absent so appending works after a null start; the argument must not be
     * null.
     */
    public void addData(List<MJinHuoDetail.DetailBean> list) {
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
            // Only a fresh row inflates and finds its views; recycled rows read the cached holder
            // from the tag.
            convertView = inflater.inflate(R.layout.activity_jinhuo_detail_item, null);

            viewHolder.num = (TextView) convertView.findViewById(R.id.jinhuo_detail_item_num);
            viewHolder.people = (TextView) convertView.findViewById(R.id.jinhuo_detail_item_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.jinhuo_detail_item_date);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MJinHuoDetail.DetailBean item = mItem.get(position);

        viewHolder.people.setText(item.getThis_user_name());
        // Listeners are set again on every bind because the captured item changes when a row view
        // is reused for another position.
        viewHolder.people.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonMyFriendDetailActivity.class);
                intent.putExtra("friend_id", item.getThis_user_id());
                mContext.startActivity(intent);
            }
        });

        viewHolder.date.setText(item.getShow_time_str());
        // is_out 2 gives a minus prefix and every other value a plus, so amount 8 with is_out 1
        // shows "+8".
        if (item.getIs_out() == 1) {
            viewHolder.num.setText("+" + item.getAmount());
        } else if (item.getIs_out() == 2) {
            viewHolder.num.setText("-" + item.getAmount());
        } else {
            viewHolder.num.setText("+" + item.getAmount());
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the order id, order sn and is_order values, with false as the last
                // argument, instead of the whole item.
                JumpOrderUtil.getInstants().gotoOrderDetail(mContext, item.getOrder_id(), item.getOrder_sn(), item.getIs_order(), false);
            }
        });


        return convertView;
    }


    public class ViewHolder {
        public TextView people, num, date;
    }

    public interface JinHuoDetailOnClickListener {
        void peoClick(int pos);
    }

}
