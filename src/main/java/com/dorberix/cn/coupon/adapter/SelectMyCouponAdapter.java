package com.dorberix.cn.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.coupon.bean.MyCouponData;
import com.dorberix.cn.util.StringUtils;

import java.util.ArrayList;

/**
 * Coupon rows. With isSelect true each row shows a check that follows the coupon's selected flag,
 * and coupons that cannot be picked now are dimmed. The coupon type is the list's tab: only
 * coupons waiting to be used (type 1) are drawn in full colour. With showGroupName true a row
 * whose group differs from the row before it shows the group's name above it.
 */
public class SelectMyCouponAdapter extends BaseAdapter {

    /**
     * The tab of coupons waiting to be used, as in MyCouponActivity.WAITING_USING.
     */
    private static final int WAITING_USING = 1;

    private ArrayList<MyCouponData.CouponListBean> items;
    private Context mContext;
    private boolean isSelect;
    private boolean showGroupName;
    private int couponType;

    public SelectMyCouponAdapter(Context context, ArrayList<MyCouponData.CouponListBean> couponList, boolean isSelect) {
        this.mContext = context;
        this.items = couponList;
        this.isSelect = isSelect;
        this.showGroupName = true;
        this.couponType = WAITING_USING;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setShowGroupName(boolean showGroupName) {
        this.showGroupName = showGroupName;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_my_coupon_item, null);
            viewHolder = new ViewHolder();
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.coupon_item_group_name);
            viewHolder.name = (TextView) convertView.findViewById(R.id.coupon_item_name);
            viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.coupon_item_select_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyCouponData.CouponListBean item = items.get(position);
        String group = item.getGroup_name();
        String lastGroup = position > 0 ? items.get(position - 1).getGroup_name() : null;
        if (showGroupName && !StringUtils.isEmpty(group) && !group.equals(lastGroup)) {
            viewHolder.groupName.setVisibility(View.VISIBLE);
            viewHolder.groupName.setText(group);
        } else {
            viewHolder.groupName.setVisibility(View.GONE);
        }

        viewHolder.name.setText(item.getName());
        boolean usable = couponType == WAITING_USING && (!isSelect || item.isCanSelected());
        viewHolder.name.setTextColor(mContext.getResources().getColor(usable ? R.color.c_474747 : R.color.c_999999));

        if (isSelect) {
            viewHolder.selectImg.setVisibility(View.VISIBLE);
            viewHolder.selectImg.setImageResource(item.getSelected() == 1 ? R.drawable.maoyou_select : R.drawable.maoyou_no_select);
        } else {
            viewHolder.selectImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView groupName;
        TextView name;
        ImageView selectImg;
    }
}
