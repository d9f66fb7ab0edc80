/*
 * Lists income categories as name and amount rows, and opens a detail screen when a row is tapped.
 * Each row's key selects the target activity. Every intent carries the same four extras: the
 * adapter's year and month plus the item's key and explain_url. Views are reused through a
 * ViewHolder kept in each row's tag, and the click listener is set again on every bind so a
 * recycled row acts on its current item.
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
import com.dorberix.cn.bean.shop.maoliang.IncomeDataItemBean;
import com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.JinHuoChaJiaRewardActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.JinHuoRewardActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.LingShouRewardActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.ShuoYiOtherActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.ZhaoShangRewardActivity;
import com.dorberix.cn.ui.activity.shop.maoliang.zhuanchu.ZhuanChuRecord;

import java.util.List;

public class MaoLiangMainAdapter extends BaseAdapter {
    private Context mContext;
    private List<IncomeDataItemBean> mItem;
    private LayoutInflater inflater;
    /**
     * Fixed at construction, so every row opens its detail screen for this period. Showing a new
     * month needs a new adapter.
     */
    String year;
    String month;

    public MaoLiangMainAdapter(Context context, List<IncomeDataItemBean> item, String year, String month) {
        this.mContext = context;
        this.mItem = item;
        this.year = year;
        this.month = month;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches both TextViews in the tag; recycled rows reuse
        // them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_maoliang_main_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.incom_item_name);
            viewHolder.value = (TextView) convertView.findViewById(R.id.incom_item_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final IncomeDataItemBean item = mItem.get(position);
        viewHolder.name.setText(mItem.get(position).getName());
        // The amount string is shown exactly as the item holds it.
        viewHolder.value.setText(mItem.get(position).getAmount());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keys are matched exactly and in this order. A key matching no branch makes the
                // tap do nothing, and the key itself is forwarded so shared screens can tell their
                // categories apart.
                if (item.getKey().equals("investment")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ZhaoShangRewardActivity.class);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("key", item.getKey());
                    intent.putExtra("explain_url",item.getExplain_url());
                    mContext.startActivity(intent);
                } else if (item.getKey().equals("groupRebate") || item.getKey().equals("allPay") || item.getKey().equals("allRefund")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, JinHuoChaJiaRewardActivity.class);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("key", item.getKey());
                    intent.putExtra("explain_url",item.getExplain_url());
                    mContext.startActivity(intent);
                } else if (item.getKey().equals("stockGoods")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, JinHuoRewardActivity.class);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("key", item.getKey());
                    intent.putExtra("explain_url",item.getExplain_url());
                    mContext.startActivity(intent);
                } else if (item.getKey().equals("retailRebate")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LingShouRewardActivity.class);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("key", item.getKey());
                    intent.putExtra("explain_url",item.getExplain_url());
                    mContext.startActivity(intent);
                } else if (item.getKey().equals("elseIn") || item.getKey().equals("elseOut")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ShuoYiOtherActivity.class);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("key", item.getKey());
                    intent.putExtra("explain_url",item.getExplain_url());
                    mContext.startActivity(intent);
                } else if (item.getKey().equals("transfer")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ZhuanChuRecord.class);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("key", item.getKey());
                    intent.putExtra("explain_url",item.getExplain_url());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public TextView value;
    }
}
