/*
 * Shows each search result as an item_goods row with its cover, name, the v_price and ori_price
 * each prefixed with "¥ ", and a sold count, and it passes the index of a tapped row to the
 * listener. It keeps the reference to the list it is given rather than a copy, so items appended
 * to that list show up after the next notify.
 */
package com.calretix.talk.v2.pictures.goods_search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.v2.model.GoodsItemPictures;

import java.util.List;

public class GoodsSearchAdapter extends RecyclerView.Adapter<GoodsSearchAdapter.ViewHolder> {
    private List<GoodsItemPictures> mGoodsList;
    private LayoutInflater mInflater;
    private GoodsItemClickListener mListener;
    private Context mContext;

    public GoodsSearchAdapter(Context context, List<GoodsItemPictures> goodsList, GoodsItemClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.mGoodsList = goodsList;
        mContext = context;
        mListener = listener;
    }

    /**
     * Swaps in the new reference and redraws every row, because there is no per-item diff.
     */
    public void setListChanged(List<GoodsItemPictures> goodsList) {
        this.mGoodsList = goodsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than failing.
        return mGoodsList == null ? 0 : mGoodsList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Child views are looked up once per holder here and reused on every later bind.
        View view = mInflater.inflate(R.layout.item_goods, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.rootView = (RelativeLayout) view.findViewById(R.id.item_goods_root);
        viewHolder.icon = (KLMImageView) view.findViewById(R.id.item_goods_icon);
        viewHolder.name = (TextView) view.findViewById(R.id.item_goods_name);
        viewHolder.vipPrice = (TextView) view.findViewById(R.id.item_goods_price);
        viewHolder.normalPrice = (TextView) view.findViewById(R.id.item_goods_normal_price);
        viewHolder.total = (TextView) view.findViewById(R.id.item_goods_num);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        GoodsItemPictures item = mGoodsList.get(i);
        viewHolder.icon.setImageUrl(mContext, item.getCover_pic());
        viewHolder.name.setText(item.getSpu_name());
        viewHolder.vipPrice.setText("¥ " + item.getV_price());
        viewHolder.normalPrice.setText("¥ " + item.getOri_price());
        viewHolder.total.setText("已售" + item.getTotal_sale_num());
        // The click handler captures the index at bind time, so a row bound at position 3 reports
        // 3 until it is bound again.
        viewHolder.rootView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDetailClick(i);
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        KLMImageView icon;
        TextView name;
        TextView vipPrice;
        TextView normalPrice;
        TextView total;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface GoodsItemClickListener {
        void onDetailClick(int pos);
    }
}
