/*
 * Lists MDongJie.RetailDetailBean rows showing a name, an expected payout time and a signed
 * amount. Views are reused through a ViewHolder stored in each row's tag. Tapping the name opens
 * CommonMyFriendDetailActivity for the row's user. Tapping the row opens an order detail through
 * JumpOrderUtil, but only for rows marked visible.
 */
package com.dorberix.cn.ui.adapter.shop.maoliang;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.ui.activity.shop.maoliang.JumpOrderUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MDongJie;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;

import java.util.List;

public class DongJieAdapter extends BaseAdapter {
    private Context mContext;
    private List<MDongJie.RetailDetailBean> mItem;
    private LayoutInflater inflater;
    private int type;

    public DongJieAdapter(Context context, List<MDongJie.RetailDetailBean> item, int type) {
        this.mContext = context;
        this.mItem = item;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is read directly with no copy, so it must not be null.
        return this.mItem.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its three TextViews in the tag; a recycled row
        // takes them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_dongjie_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.dongjie_item_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.dongjie_item_date);
            viewHolder.value = (TextView) convertView.findViewById(R.id.dongjie_item_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MDongJie.RetailDetailBean item = mItem.get(position);
        viewHolder.name.setText(item.getName());
        // Listeners are set again on every bind so a recycled row opens the friend of its current
        // item, passed as "friend_id".
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonMyFriendDetailActivity.class);
                intent.putExtra("friend_id", item.getThis_user_id());
                mContext.startActivity(intent);
            }
        });
        viewHolder.date.setText("预计发放时间：" + item.getSend_time());
        // An is_out of 2 gives a minus sign, and any other value gives a plus. For example, amount
        // "12.50" with is_out 2 shows "-12.50", and with is_out 0 shows "+12.50".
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
                // Rows whose can_see is not 1 ignore taps. Otherwise an order_owner of "me" sends
                // false and any other owner sends true as the isXiaoMao flag.
                if (item.getCan_see() == 1) {
                    Boolean isXiaoMao = true;
                    if (item.getOrder_owner().equals("me")) {
                        isXiaoMao = false;
                    } else if (item.getOrder_owner().equals("group")) {
                        isXiaoMao = true;
                    }
                    JumpOrderUtil.getInstants().gotoOrderDetail(mContext,item,isXiaoMao);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public TextView date;
        public TextView value;
    }

    public interface DongJiePeoClickListener {
        void peoClick(int position);
    }
}
