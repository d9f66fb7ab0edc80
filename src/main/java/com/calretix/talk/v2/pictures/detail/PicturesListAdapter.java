/*
 * Binds each liker row of the picture like list: avatar, nickname, time, and a bottom element that
 * is hidden on the last row. The row whose operate id equals the id given at construction gets the
 * highlight background and every other row gets white; tapping a row opens
 * PersonPicturesListActivity for that liker's user_id. The list is held by reference and setData
 * only swaps it without notifying, so the caller must signal the change itself, as the like list
 * activity does through its header wrapper.
 */
package com.calretix.talk.v2.pictures.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.R;
import com.calretix.talk.v2.model.pictures.MPictureLikeList;
import com.calretix.talk.v2.pictures.person_pictures.PersonPicturesListActivity;

import java.util.List;

public class PicturesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Activity context;
    private List<MPictureLikeList.ListBean> recordList;
    private String operate_id;

    public PicturesListAdapter(Activity context, List<MPictureLikeList.ListBean> itemList, String operate_id) {
        super();
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.recordList = itemList;
        this.operate_id = operate_id;
    }

    public void setData(List<MPictureLikeList.ListBean> itemList) {
        this.recordList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_picture_like_list, parent, false);
        ViewDetailHolder viewHolder = new ViewDetailHolder(view);
        viewHolder.cirIvHead = (KLMCircleImageView) view.findViewById(R.id.cirIvHead);
        viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
        viewHolder.txtTime = (TextView) view.findViewById(R.id.txtTime);
        viewHolder.linBottom = (LinearLayout) view.findViewById(R.id.linBottom);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Holders are reused, so any click listener left on the name view is cleared before
        // binding.
        final ViewDetailHolder holder = (ViewDetailHolder) viewholder;
        holder.txtName.setOnClickListener(null);
        final MPictureLikeList.ListBean item = recordList.get(position);
        holder.cirIvHead.setImageUrl(context, item.getUser_big_face());
        holder.txtName.setVisibility(View.VISIBLE);
        holder.txtName.setText(item.getNick_name());
        holder.txtTime.setText(item.getCreated_time());
        holder.linBottom.setVisibility(View.VISIBLE);
        // Example: with 5 rows, only position 4 hides linBottom.
        if (position == recordList.size() - 1) {
            holder.linBottom.setVisibility(View.GONE);
        }

        // The background is set on every bind so a reused highlighted view does not keep its
        // color; a null operate id on the item throws inside the try and falls back to white.
        try {
            if (item.getOperate_id().equals(operate_id)) {
                holder.itemView.setBackgroundResource(R.color.miaoxiu_gaoliang);
            } else {
                holder.itemView.setBackgroundResource(R.color.white);
            }
        } catch (Exception e) {
            holder.itemView.setBackgroundResource(R.color.white);
        }

        // The item is captured per bind, so each row's click opens the user shown in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonPicturesListActivity.class);
                intent.putExtra("user_id",item.getUser_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    /**
     * Views are looked up once in onCreateViewHolder and kept in these fields for every later
     * bind.
     */
    public class ViewDetailHolder extends RecyclerView.ViewHolder {
        KLMCircleImageView cirIvHead;
        TextView txtName;
        TextView txtTime;
        LinearLayout linBottom;

        public ViewDetailHolder(View itemView) {
            super(itemView);
        }
    }
}
