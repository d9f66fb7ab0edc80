/*
 * Binds picture items to square-image cards in a RecyclerView. Each card shows the cover, title,
 * user name and user face, and a tap opens the picture detail screen for that item's id. Views are
 * looked up once per holder in onCreateViewHolder and filled per position in onBindViewHolder.
 * setDataChanged replaces the whole list and asks for a full rebind.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.v2.model.MGoodDetailPicturesItem;
import com.calretix.talk.v2.pictures.detail.PicturesDetailActivity;

import java.util.List;

public class ViewXiangguanPicturesAdapter extends RecyclerView.Adapter<ViewXiangguanPicturesAdapter.ViewHolder> {

    private Context mContext;
    private List<MGoodDetailPicturesItem> pic_list;
    private LayoutInflater mInflater;

    public ViewXiangguanPicturesAdapter(Context context, List<MGoodDetailPicturesItem> datats) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.pic_list = datats;
    }

    public void setDataChanged(List<MGoodDetailPicturesItem> datats) {
        this.pic_list = datats;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // pic_list must be non-null, and an empty list yields no cards.
        return pic_list.size();
    }

    /**
     * Fields are assigned by onCreateViewHolder rather than here, so a holder is usable only after
     * that method fills it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        KLMImageView mImg;
        TextView name;
        TextView user;
        KLMCircleImageView head;
        RelativeLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The card image edge is a third of the screen width plus 20 px, e.g. width 1080 gives 360
        // + 20 = 380 px square.
        int wid = ScreenUtil.getScreenWidth() / 3 + 20;
        View view = mInflater.inflate(R.layout.item_view_good_pictures, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (KLMImageView) view.findViewById(R.id.item_goodpic_icon);
        viewHolder.mImg.setLayoutParams(new RelativeLayout.LayoutParams(wid, wid));
        viewHolder.name = (TextView) view.findViewById(R.id.item_goodpic_name);
        viewHolder.user = (TextView) view.findViewById(R.id.item_goodpic_user);
        viewHolder.head = (KLMCircleImageView) view.findViewById(R.id.item_goodpic_head);
        viewHolder.root = (RelativeLayout) view.findViewById(R.id.item_goodpic_root);
        return viewHolder;
    }


    private void onRootViewClick(int pos) {
        Intent inten = new Intent(mContext, PicturesDetailActivity.class);
        // The id is sent as a string under "pictureID". pos must be a valid index into the current
        // list.
        inten.putExtra("pictureID", String.valueOf(pic_list.get(pos).getId()));
        mContext.startActivity(inten);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.mImg.setImageUrl(mContext, pic_list.get(position).getCover_picture());
        viewHolder.name.setText(pic_list.get(position).getTitle());
        viewHolder.user.setText(pic_list.get(position).getUser_name());
        viewHolder.head.setImageUrl(mContext, pic_list.get(position).getUser_big_face());
        // The listener captures the bound position. After setDataChanged every row is rebound, so
        // the captured index follows the new list.
        viewHolder.root.setOnClickListener(view -> onRootViewClick(position));
    }
}
