/*
 * Shows the chosen pictures as a grid of square thumbnails and, while there are fewer than nine,
 * adds a trailing "add photo" cell. Each cell reports its adapter position to the click listener,
 * so the listener can tell the add cell apart by comparing the position with the picture count.
 */
package com.calretix.talk.v2.pictures.new_build;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.util.List;

public class PicturesNewAdapter extends RecyclerView.Adapter<PicturesNewAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Image URLs, one per thumbnail. The count of this list sets both the item count and which
     * position is the add cell.
     */
    private List<String> mDatas;

    /**
     * Receives every cell click, including the add cell. May be null, in which case clicks are
     * ignored.
     */
    private OnSHowNewPictureClickListener mListener;
    private List<List<TagGroupModel>> tagList;

    public interface OnSHowNewPictureClickListener {
        void onItemClick(int pos);
    }

    public PicturesNewAdapter(Context context, List<String> datats, OnSHowNewPictureClickListener listener, List<List<TagGroupModel>> tagList) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
        mListener = listener;
        this.tagList = tagList;
    }

    /**
     * Replaces both list references rather than copying them, then redraws every cell.
     */
    public void setListChanged(List<String> datats, List<List<TagGroupModel>> tagList) {
        this.mDatas = datats;
        this.tagList = tagList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 3 pictures give 4 cells, where position 3 is the add cell. 9 or more pictures
        // give exactly that many cells and no add cell.
        return mDatas.size() < 9 ? mDatas.size() + 1 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        KLMImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each cell is a square a quarter of the screen wide, minus 30 px. For example, a 1080 px
        // screen gives 270 - 30 = 240 px per side.
        int wid = (ScreenUtil.getScreenWidth() / 4) - 30;
        View view = mInflater.inflate(R.layout.item_mshow_recycler_goods, viewGroup, false);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(wid, wid);
        view.setLayoutParams(ll);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.imageView = (KLMImageView) view.findViewById(R.id.item_mshow_recycler_goods_icon);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Any position at or past the end of the list can only be the add cell, which shows the
        // add_photo drawable instead of a URL.
        if (position >= mDatas.size()) {
            viewHolder.imageView.setImageUrl(R.drawable.add_photo);
        } else {
            viewHolder.imageView.setImageUrl(mDatas.get(position));
        }
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The captured position is the one from binding time, so the listener gets
                    // mDatas.size() for the add cell.
                    mListener.onItemClick(position);
                }
            }
        });
    }
}
