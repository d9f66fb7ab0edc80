/*
 * Binds goods items to rows of the item_goods layout and reports row taps by position to a
 * listener. The list is held by reference and replaced as a whole through setListChanged, and a
 * null list counts as zero rows. Each row shows the cover image, the name, the getVip_price value
 * with a "¥ " prefix, the original price and a sold count.
 */
package com.calretix.talk.v2.m_show.goods_search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.v2.model.GoodsItemShow;

import java.util.List;

public class GoodsSearchShowAdapter extends RecyclerView.Adapter<GoodsSearchShowAdapter.ViewHolder>{

    private List<GoodsItemShow> mGoodsList;
    private Context mContext;
    private LayoutInflater mInflater;

    private ShowGoodsItemClickListener mListener;
    /**
     * Implemented by the screen that owns the list, which receives the adapter position of the
     * tapped row.
     */
    public interface ShowGoodsItemClickListener{
        void onDetailClick(int position);
    }
    public GoodsSearchShowAdapter(Context context, List<GoodsItemShow> goodsList, ShowGoodsItemClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mGoodsList = goodsList;
        mContext = context;
        mListener = listener;
    }

    /**
     * Replaces the backing reference and redraws all rows; no copy is made, so later changes to
     * the passed list appear after the next notify.
     */
    public void setListChanged(List<GoodsItemShow> goodsList) {
        mGoodsList = goodsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mGoodsList == null ? 0 : mGoodsList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_goods, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Child views are looked up once per holder, so binding does not search the view tree
        // again.
        holder.rootView = view.findViewById(R.id.item_goods_root);
        holder.icon = view.findViewById(R.id.item_goods_icon);
        holder.name = view.findViewById(R.id.item_goods_name);
        holder.vipPrice = view.findViewById(R.id.item_goods_price);
        holder.normalPrice = view.findViewById(R.id.item_goods_normal_price);
        holder.total = view.findViewById(R.id.item_goods_num);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodsItemShow goods = mGoodsList.get(position);
        holder.icon.setImageUrl(mContext, goods.getCover_pic());
        holder.name.setText(goods.getSpu_name());
        holder.vipPrice.setText("¥ " + goods.getVip_price());
        holder.normalPrice.setText(goods.getOriginal_price());
        holder.total.setText("已售" + goods.getSale_num());
        // The click listener is set again on each bind so it carries that bind's position; with a
        // null listener, taps do nothing.
        holder.rootView.setOnClickListener(v -> { if (mListener != null) mListener.onDetailClick(position);});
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
}
