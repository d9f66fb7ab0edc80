/*
 * Binds comment records to rows that show the avatar, the related item's image and description,
 * names, time and the comment text. Every row uses a single layout, and each bind resets the
 * recycled holder before filling it. Name taps open the profile of the matching user. A tap on the
 * whole row opens a detail screen chosen by app flavor and the item's type. The list is the
 * caller's own instance, so the caller appends to it and notifies the wrapping adapter.
 */
package com.calretix.talk.v2.m_show.msg_second;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.v2.m_show.detail.MiaoXiuDetailActivty;
import com.calretix.talk.v2.m_show.msg_second.model.MGiveMePingLun;
import com.calretix.talk.v2.pictures.comments.CommentsActivity;

import java.util.List;

public class MsgPingLunListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Activity context;
    /**
     * The caller's list instance, not a copy; getItemCount and binding read it directly.
     */
    private List<MGiveMePingLun.CommentListBean> recordList;

    public class ViewDetailHolder extends RecyclerView.ViewHolder {
        KLMCircleImageView cirIvHead;
        TextView txtName;
        TextView txtTime;
        LinearLayout linPinLun;
        LinearLayout linHuiFu;
        TextView txtHuiFu;
        TextView txtName1;
        TextView txtName2;
        TextView txtPinLun;
        TextView txtPinglunDelete;
        TextView txtMiaoXiu;
        KLMImageView imgMiaoXiu;
        LinearLayout linBottom;

        public ViewDetailHolder(View view) {
            super(view);
        }
    }

    public MsgPingLunListAdapter(Activity context, List<MGiveMePingLun.CommentListBean> itemList) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.recordList = itemList;
    }

    /**
     * Swaps the list reference without notifying; the activity calls notifyDataSetChanged on the
     * header wrapper afterwards.
     */
    public void setData(List<MGiveMePingLun.CommentListBean> itemList) {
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
        // Each child view is looked up once per holder, so binding only sets values.
        View view = mInflater.inflate(R.layout.item_pinglun_msg_list, parent, false);
        ViewDetailHolder viewHolder = new ViewDetailHolder(view);
        viewHolder.cirIvHead = (KLMCircleImageView) view.findViewById(R.id.cirIvHead);
        viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
        viewHolder.txtTime = (TextView) view.findViewById(R.id.txtTime);
        viewHolder.linPinLun = (LinearLayout) view.findViewById(R.id.linPinLun);
        viewHolder.linHuiFu = (LinearLayout) view.findViewById(R.id.linHuiFu);
        viewHolder.txtHuiFu = (TextView) view.findViewById(R.id.txtHuiFu);
        viewHolder.txtName1 = (TextView) view.findViewById(R.id.txtName1);
        viewHolder.txtName2 = (TextView) view.findViewById(R.id.txtName2);
        viewHolder.txtPinLun = (TextView) view.findViewById(R.id.txtPinLun);
        viewHolder.txtPinglunDelete = (TextView) view.findViewById(R.id.txtPinLunDelete);
        viewHolder.txtMiaoXiu = (TextView) view.findViewById(R.id.txtMiaoXiu);
        viewHolder.imgMiaoXiu = (KLMImageView) view.findViewById(R.id.imgMiaoXiu);
        viewHolder.linBottom = (LinearLayout) view.findViewById(R.id.linBottom);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, int position) {
        final ViewDetailHolder holder = (ViewDetailHolder) viewholder;
        // Holders are recycled, so listeners and visibility from a previous row are cleared before
        // this row's values are applied.
        holder.txtName.setOnClickListener(null);
        holder.txtName1.setOnClickListener(null);
        holder.txtName2.setOnClickListener(null);
        holder.txtPinLun.setVisibility(View.VISIBLE);
        holder.txtHuiFu.setVisibility(View.GONE);
        final MGiveMePingLun.CommentListBean item = recordList.get(position);
        holder.cirIvHead.setImageUrl(context, item.getUser_pic());
        holder.imgMiaoXiu.setImageUrl(context, item.getImage());
        holder.txtMiaoXiu.setText(item.getDescription());
        // A reply_user_id of "0" is a plain comment: only the commenter's name is shown and it
        // opens their profile. Otherwise the reply row shows the commenter in txtName1 and the
        // replied-to user in txtName2, each linking to their own profile.
        if (item.getReply_user_id().equals("0")) {
            holder.linHuiFu.setVisibility(View.GONE);
            holder.txtName.setVisibility(View.VISIBLE);
            holder.txtName.setText(item.getName());
            //点击进入详情
            holder.txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonMyFriendDetailActivity.class);
                    intent.putExtra("friend_id", item.getUser_id());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.linHuiFu.setVisibility(View.VISIBLE);
            holder.txtName.setVisibility(View.GONE);
            holder.txtName2.setText(item.getReply_nickname());
            // Both names in the reply row use the title color so they read as tappable.
            holder.txtName2.setTextColor(context.getResources().getColor(R.color.title_bg_color));
            holder.txtName2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonMyFriendDetailActivity.class);
                    intent.putExtra("friend_id", item.getReply_user_id());
                    context.startActivity(intent);
                }
            });
            holder.txtName1.setText(item.getName());
            holder.txtName1.setTextColor(context.getResources().getColor(R.color.title_bg_color));
            holder.txtName1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonMyFriendDetailActivity.class);
                    intent.putExtra("friend_id", item.getUser_id());
                    context.startActivity(intent);
                }
            });
        }
        holder.txtTime.setText(item.getTime_str());
        holder.txtPinLun.setText(item.getContent());
        holder.linBottom.setVisibility(View.VISIBLE);
        // The bottom separator is hidden on the last row; with 12 items, row 11 has none.
        if (position == recordList.size() - 1) {
            holder.linBottom.setVisibility(View.GONE);
        }
        // A deleted comment replaces its text with the deletion notice.
        if (item.getIs_del() == 0) {
            //未删除
            holder.txtPinglunDelete.setVisibility(View.GONE);
            holder.txtPinLun.setVisibility(View.VISIBLE);
        } else {
            //已删除
            holder.txtPinglunDelete.setVisibility(View.VISIBLE);
            holder.txtPinLun.setVisibility(View.GONE);
        }
        //整体点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the KLM app, types 1 opens the material detail with attach_id and every other
                // type opens the comments screen, with msg set to true. The other flavor always
                // opens the material detail keyed by material_id.
                Intent intent = new Intent();
                if (AppInitData.getInstance().doesKLMApp()) {
                    if (item.getTypes()==1){
                        intent.setClass(context, MiaoXiuDetailActivty.class);
                        intent.putExtra("material_id", item.getAttach_id());
                        intent.putExtra("comment_id", item.getComment_id());
                    }else {
                        intent.setClass(context, CommentsActivity.class);
                        intent.putExtra("detailID", item.getAttach_id());
                        intent.putExtra("commentId", item.getComment_id());
                        intent.putExtra("msg", true);
                    }
                } else {
                    intent.setClass(context, MiaoXiuDetailActivty.class);
                    intent.putExtra("material_id", item.getMaterial_id());
                    intent.putExtra("comment_id", item.getComment_id());
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the comments; any footer is counted by the wrapping adapter.
        return recordList.size();
    }
}
