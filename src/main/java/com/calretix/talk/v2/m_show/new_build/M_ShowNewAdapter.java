/*
 * Lays out a grid of picked pictures as square cells, with an add-photo tile after them until nine
 * pictures are shown. Each cell loads its picture from the string list; the trailing tile shows a
 * fixed drawable. A tap on either kind of cell reports only the adapter position to the listener,
 * so the caller must compare that position with the list size to tell the add tile apart.
 */
package com.calretix.talk.v2.m_show.new_build;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;

import java.util.List;

public class M_ShowNewAdapter extends RecyclerView.Adapter<M_ShowNewAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> mDatas;
    private OnSHowNewPictureClickListener mListener;

    public M_ShowNewAdapter(Context context, List<String> datats, OnSHowNewPictureClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = datats;
        this.mContext = context;
        this.mListener = listener;
    }

    public void setDataChanged(List<String> datats) {
        this.mDatas = datats;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty or null list still yields one item, the add tile alone. With 3 pictures the
        // count is 4, and position 3 becomes the add tile. At 9 or more pictures the add tile is
        // dropped.
        if (mDatas == null || mDatas.size() == 0) {
            return 1;
        } else if (mDatas.size() < 9) {
            return  mDatas.size() + 1;
        } else {
            return mDatas.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each cell is square, a quarter of the screen width less 30 pixels; on a 1080-pixel-wide
        // screen that gives 240 by 240.
        int wid = (ScreenUtil.getScreenWidth() / 4 - 30);
        View view = mInflater.inflate(R.layout.item_mshow_recycler_goods, viewGroup, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(wid, wid));
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (KLMImageView) view.findViewById(R.id.item_mshow_recycler_goods_icon);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Any position past the end of the list is the trailing add tile and gets the placeholder
        // drawable.
        if (mDatas == null || i >= mDatas.size()) {
            viewHolder.mImg.setImageUrl(R.drawable.add_photo);
        } else {
            viewHolder.mImg.setImageUrl(mDatas.get(i));
        }
        // The position is captured when the cell is bound, so it stays correct only until the next
        // bind or data change.
        viewHolder.mImg.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(i);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        KLMImageView mImg;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnSHowNewPictureClickListener {
        void onItemClick(int pos);
    }
}
