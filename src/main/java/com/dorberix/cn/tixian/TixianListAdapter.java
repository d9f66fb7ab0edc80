/*
 * Shows withdrawal records in a RecyclerView, one inflated item row per bean. Each row holder
 * looks up its text views once, and binding copies a bean's money, account, time, order and reason
 * strings into them. The list is the caller's own instance, so the item count follows whatever the
 * owner adds or clears before notifying.
 */
package com.dorberix.cn.tixian;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.tixian.bean.MTixianListBean;

import java.util.ArrayList;

public class TixianListAdapter extends RecyclerView.Adapter<TixianListAdapter.RecyclerHolder> {

    private Context mContext;
    /**
     * The same ArrayList the activity fills and clears; it is not copied here.
     */
    private ArrayList<MTixianListBean> mList;

    public TixianListAdapter(Context context, ArrayList<MTixianListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tixian_list, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // position indexes directly into the shared list, so it is valid only while the list
        // matches the last notify.
        MTixianListBean bena = mList.get(position);
        // Every bound field is overwritten on each bind, so a recycled row keeps no text from its
        // previous bean.
        holder.tixianMoney.setText(bena.getMoney());
        holder.tixianAccount.setText(bena.getAccount());
        holder.tixianTime.setText(bena.getTime());
        holder.tixianOrder.setText(bena.getOrder());
        holder.tixianReson.setText(bena.getReson());
    }

    @Override
    public int getItemCount() {
        // Read live from the list, so additions and clears show once notifyDataSetChanged is
        // called.
        return mList.size();
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView status;

        TextView tixianMoney;
        TextView tixianAccount;
        TextView tixianTime;
        TextView tixianOrder;
        TextView tixianReson;

        LinearLayout tixianResonLayout;

        /**
         * Looks each view up once per holder so that binding does not search the row again.
         */
        private RecyclerHolder(View itemView) {
            super(itemView);
            status = (TextView) itemView.findViewById(R.id.item_tixian_list_status);
            tixianMoney = (TextView) itemView.findViewById(R.id.item_tixian_list_money);
            tixianAccount = (TextView) itemView.findViewById(R.id.item_tixian_list_account);
            tixianTime = (TextView) itemView.findViewById(R.id.item_tixian_list_time);
            tixianOrder = (TextView) itemView.findViewById(R.id.item_tixian_list_order);
            tixianReson = (TextView) itemView.findViewById(R.id.item_tixian_list_reson);
            tixianResonLayout = (LinearLayout) itemView.findViewById(R.id.item_tixian_list_reson_layout);
        }
    }

}
