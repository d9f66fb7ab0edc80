/*
 * Adapter for the folder chooser list, with one extra leading row for all photos, so the row count
 * is dirs.size() + 1. A row n above zero shows dirs entry n-1 with its first photo as cover and
 * its photo count, while row 0 sums the counts of every folder. A tap reports the raw row position
 * to the listener. setListChanged swaps in new folders and a new highlighted row, then redraws.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.v2.photopicker.models.PhotoDirectory;

import java.util.List;

public class KLMPicturesListAdapter extends RecyclerView.Adapter<KLMPicturesListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<PhotoDirectory> dirs;
    private KLMPicturesListListener mListener;
    /**
     * Row to highlight, using the same numbering as the rows, where 0 is all photos.
     */
    private int mChosePos;

    public interface KLMPicturesListListener {
        void onItemClick(int type);
    }

    public KLMPicturesListAdapter(Context context, List<PhotoDirectory> dirs, KLMPicturesListListener listener, int chosePos) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mListener = listener;
        this.dirs = dirs;
        this.mChosePos = chosePos;
    }

    public void setListChanged(List<PhotoDirectory> dirs, int chosePos) {
        this.dirs = dirs;
        this.mChosePos = chosePos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dirs.size() + 1;
    }

    @Override
    public KLMPicturesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_pictures_dir_list, parent, false);
        KLMPicturesListAdapter.ViewHolder viewHolder = new KLMPicturesListAdapter.ViewHolder(v);
        viewHolder.imageView = (KLMImageView) v.findViewById(R.id.item_pic_list_icon);
        viewHolder.name = (TextView) v.findViewById(R.id.item_pic_list_name);
        viewHolder.root = (RelativeLayout) v.findViewById(R.id.item_pic_list_root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Row 0 has no folder of its own, so it borrows its cover from the first folder.
        if (position == 0) {
            // the "all photos" entry uses the first directory's cover, if any
            if (!dirs.isEmpty()) {
                holder.imageView.setImageUrl(dirs.get(0).getPhotoPaths().get(0));
            }
            holder.name.setText("相机胶卷(" + getTotalSize(position) + ")");
        } else {
            holder.imageView.setImageUrl(dirs.get(position - 1).getPhotoPaths().get(0));
            holder.name.setText(dirs.get(position - 1).getName() + "(" + getTotalSize(position) + ")");
        }

        // Only the chosen row gets the klm_E5 background; every other row is reset to white, since
        // a recycled holder may still carry an old highlight.
        if (position == mChosePos) {
            holder.root.setBackgroundColor(mContext.getResources().getColor(R.color.klm_E5));
        } else {
            holder.root.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        holder.root.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        });
    }

    /**
     * Counts photo paths: for row 0 the sum across all folders, so folders of 4 and 6 give 10;
     * otherwise the count of folder position-1.
     */
    private int getTotalSize(int position) {
        int totalSize = 0;
        if (position == 0) {
            for (int i = 0; i < dirs.size(); i++) {
                totalSize += dirs.get(i).getPhotoPaths().size();
            }
        } else {
            totalSize = dirs.get(position - 1).getPhotoPaths().size();
        }
        return totalSize;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        KLMImageView imageView;
        TextView name;
        RelativeLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
