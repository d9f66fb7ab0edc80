/*
 * Renders each after-sale message as a list row, reusing row views through a tag-held holder. The
 * title's goods placeholder is filled in and the bracketed goods name is coloured black. The
 * status string chooses between a text block, a refund block, or neither, and second-based
 * timestamps are shown to the minute. A click on a refund row opens an order-detail screen. Other
 * rows open a web view with a URL that carries an MD5 sign built from the user id.
 */
package com.calretix.talk.sysmessage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.model.talk.MMessageAfterSale;
import com.calretix.talk.utils.BaseComFunc;

import java.util.Date;
import java.util.List;

public class CommonMsgAfterAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start activities from row clicks.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Stored by reference, so the caller's later changes appear after setList or
     * notifyDataSetChanged.
     */
    private List<MMessageAfterSale> mMessageAfterSaleList;

    public CommonMsgAfterAdapter(Context context, List<MMessageAfterSale> messageAfterSaleList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMessageAfterSaleList = messageAfterSaleList;
    }

    public void setList(List<MMessageAfterSale> messageAfterSaleList) {
        mMessageAfterSaleList = messageAfterSaleList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return mMessageAfterSaleList == null ? 0 : mMessageAfterSaleList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per new row and cached in the holder. Recycled rows reuse that
        // holder through the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.common_item_message_after, null);
            holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
            holder.txtOrderNo = (TextView) convertView.findViewById(R.id.txtOrderNo);
            holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            holder.itemAfterContent = (TextView) convertView.findViewById(R.id.itemAfterContent);
            holder.rlBack = (RelativeLayout) convertView.findViewById(R.id.rlBack);
            holder.ivItemSelect = (KLMImageView) convertView.findViewById(R.id.ivItemSelect);
            holder.txtBackMoneyTitle = (TextView) convertView.findViewById(R.id.txtBackMoneyTitle);
            holder.txtBackMoney = (TextView) convertView.findViewById(R.id.txtBackMoney);
            holder.txtBackTimeTitle = (TextView) convertView.findViewById(R.id.txtBackTimeTitle);
            holder.txtBackTime = (TextView) convertView.findViewById(R.id.txtBackTime);
            holder.txtBackTypeTitle = (TextView) convertView.findViewById(R.id.txtBackTypeTitle);
            holder.txtBackType = (TextView) convertView.findViewById(R.id.txtBackType);
            holder.btnMesTime = (Button) convertView.findViewById(R.id.btnMesTime);
            holder.btnNoticeDetail = (ImageView) convertView.findViewById(R.id.btnNoticeDetail);
            holder.txtSeeDetail = (TextView) convertView.findViewById(R.id.txtSeeDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures this row's item.
        final MMessageAfterSale afterSale = mMessageAfterSaleList.get(position);
        holder.txtNoticeTitle.setText(afterSale.getStatus_cn());
        holder.txtOrderNo.setText(afterSale.getOrder_sn());
        holder.ivItemSelect.setImageUrl(afterSale.getImg());
        String title =  afterSale.getTitle();
        // 标题中填入商品名，并将商品名标为黑色
        title = title.replace("#{goods_title}",afterSale.getGoods_title());
        int bracketIndex = title.indexOf("【");
        SpannableString style = new SpannableString(title);
        // The span runs from the first 【 over the goods name plus both brackets. In "New【Tea】" the
        // bracket is at 3, so the end is 3 + 3 + 2 = 8, which covers 【Tea】. This assumes the name
        // directly follows 【.
        int spanEnd = bracketIndex + afterSale.getGoods_title().length() + 2;
        // No 【 (index -1) or a span past the end leaves the title uncoloured.
        if (bracketIndex >= 0 && spanEnd <= title.length()) {
            style.setSpan(new ForegroundColorSpan(Color.BLACK), bracketIndex, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.itemName.setText(style);
        // Both after-sale statuses show the sub-title and content on two lines and hide the refund
        // block.
        if (afterSale.getStatus().equals("after_sale_success") || afterSale.getStatus().equals("after_sale")) {
            holder.rlBack.setVisibility(View.GONE);
            holder.itemAfterContent.setVisibility(View.VISIBLE);
            holder.itemAfterContent.setText(afterSale.getSub_title() + "\n" + afterSale.getContent());
        } else if (afterSale.getStatus().equals("refund_success")) {
            holder.rlBack.setVisibility(View.VISIBLE);
            holder.itemAfterContent.setVisibility(View.GONE);
            holder.txtBackMoney.setText(afterSale.getRefund_amount());
            holder.txtBackMoneyTitle.setVisibility(View.VISIBLE);
            holder.txtBackMoney.setVisibility(View.VISIBLE);
            holder.txtBackTimeTitle.setVisibility(View.VISIBLE);
            holder.txtBackTime.setVisibility(View.VISIBLE);
            // The apply time is in seconds and is scaled to milliseconds for Date. For example, 90
            // becomes 90000.
            Date thisDate = new Date(Long.parseLong((String.valueOf(afterSale.getApply_time() * 1000L))));
            holder.txtBackTime.setText(BaseComFunc.GetStringByDate(thisDate, "yyyy-MM-dd HH:mm"));
            holder.txtBackMoneyTitle.setVisibility(View.VISIBLE);
            holder.txtBackTypeTitle.setVisibility(View.VISIBLE);
            holder.txtBackType.setVisibility(View.VISIBLE);
            holder.txtBackType.setText(afterSale.getRefund_type_cn());
        } else if (afterSale.getStatus().equals("refund")) {
            holder.rlBack.setVisibility(View.VISIBLE);
            holder.itemAfterContent.setVisibility(View.GONE);
            holder.txtBackMoney.setText(afterSale.getRefund_amount());
            holder.txtBackMoneyTitle.setVisibility(View.VISIBLE);
            holder.txtBackMoney.setVisibility(View.VISIBLE);
            holder.txtBackTimeTitle.setVisibility(View.VISIBLE);
            holder.txtBackTime.setVisibility(View.VISIBLE);
            Date thisDate = new Date(Long.parseLong((String.valueOf(afterSale.getApply_time() * 1000L))));
            holder.txtBackTime.setText(BaseComFunc.GetStringByDate(thisDate, "yyyy-MM-dd HH:mm"));
            holder.txtBackMoneyTitle.setVisibility(View.VISIBLE);
            holder.txtBackTypeTitle.setVisibility(View.VISIBLE);
            holder.txtBackType.setVisibility(View.VISIBLE);
            holder.txtBackType.setText(afterSale.getRefund_type_cn());
        } else {
            holder.rlBack.setVisibility(View.GONE);
            holder.itemAfterContent.setVisibility(View.GONE);
            holder.txtBackMoneyTitle.setVisibility(View.GONE);
            holder.txtBackMoney.setVisibility(View.GONE);
            holder.txtBackTimeTitle.setVisibility(View.GONE);
            holder.txtBackTime.setVisibility(View.GONE);
            holder.txtBackTypeTitle.setVisibility(View.GONE);
            holder.txtBackType.setVisibility(View.GONE);
        }
        // Every row shows its update time, also given in seconds.
        Date thisDate = new Date(Long.parseLong((String.valueOf(afterSale.getUpdate_time() * 1000L))));
        holder.btnMesTime.setText(BaseComFunc.GetStringByDate(thisDate, "yyyy-MM-dd HH:mm"));
        // A new listener is set on each bind, so a recycled row always opens the item it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screens are started by class name only, so no compile-time link to
                // them exists here.
                if (afterSale.getStatus().equals("refund_success") || afterSale.getStatus().equals("refund")) {
                    Intent intent = new Intent();
                    intent.setClassName(mContext, "com.calretix.thalassa.ui.order.OrderDetail");
                    intent.putExtra("ordersn", afterSale.getOrder_sn());
                    mContext.startActivity(intent);
                } else {
                    try {
                        // The sign is MD5("after" + MD5(userId + "AFTERDETAIL") + "sale"), because
                        // toUpperCase turns "afterdetail" into "AFTERDETAIL".
                        String signString = BaseComFunc.md5Encode("after" + BaseComFunc.md5Encode(AppInitData.getInstance().getmKLMUserId() + "afterdetail".toUpperCase()) + "sale");
                        // Carries the user id, method, sign, order id, order sn and after id as
                        // query parameters. The values are concatenated without URL encoding.
                        String urlString = "http://shop.example/api/after-sale-for-app?user_id="
                                + AppInitData.getInstance().getmKLMUserId() +
                                "&method=afterdetail&sign=" + signString
                                + "&order_id=" + afterSale.getOrder_id()
                                + "&order_sn=" + afterSale.getOrder_sn()
                                + "&afterid=" + afterSale.getAfter_id();
                        Intent intent = new Intent();
                        intent.setClassName(mContext, "com.calretix.thalassa.ui.custservice.JumpToActivity");
                        intent.putExtra("url", urlString);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    private class ViewHolder {
        Button btnMesTime;
        TextView txtNoticeTitle;
        /**
         * 订单号
         */
        TextView txtOrderNo;
        TextView itemName;
        TextView itemAfterContent;
        /**
         * 退款模块
         */
        RelativeLayout rlBack;
        KLMImageView ivItemSelect;
        TextView txtBackMoneyTitle;
        TextView txtBackMoney;
        TextView txtBackTimeTitle;
        TextView txtBackTime;
        TextView txtBackTypeTitle;
        TextView txtBackType;
        TextView txtSeeDetail;
        ImageView btnNoticeDetail;
        Button btnWorkGo;
    }
}
