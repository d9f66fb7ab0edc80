/*
 * Binds group-invite records to RecyclerView rows. Each row shows the inviter's avatar and screen
 * name, a text built from the member count, and a status label whose text and color depend on the
 * state. A tap opens MsgGroupInviteDetail with the invite id, and a long-press hands the id to the
 * msgLinstener, which the list activity uses for deletion. The adapter reads the list it was given
 * by reference and never notifies itself, so whoever changes the data must notify the adapter the
 * RecyclerView is bound to.
 */
package com.calretix.talk.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.model.MMsgInviteList;

import java.util.List;

public class MsgGroupInviteListAdapter extends RecyclerView.Adapter<MsgGroupInviteListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Activity context;
    msgLinstener mLinstener;
    private List<MMsgInviteList.ChatGroupInvitesBean> recordList;
    /**
     * Set through setEvaluate_id; the list activity passes its intent extra, which may be null.
     */
    private String evaluate_id = "";

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    public MsgGroupInviteListAdapter(Activity context, List<MMsgInviteList.ChatGroupInvitesBean> itemList,  msgLinstener linstener) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        recordList = itemList;
        mLinstener=linstener;
    }

    /**
     * Only swaps the reference; the list activity then calls notifyDataSetChanged on its
     * HeaderAndFooterAdapter wrapper.
     */
    public void setData(List<MMsgInviteList.ChatGroupInvitesBean> itemList) {
        recordList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_invite_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivHead = (KLMCircleImageView) view.findViewById(R.id.ivHead);
        viewHolder.txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        viewHolder.txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        viewHolder.txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        viewHolder.vBottomLine = view.findViewById(R.id.vBottomLine);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MMsgInviteList.ChatGroupInvitesBean item = recordList.get(position);

        holder.vBottomLine.setVisibility(View.VISIBLE);
        // getInviter() must be non-null here, since both the avatar and the name are read from it.
        holder.ivHead.setImageUrl(context, item.getInviter().getAvatar_url());
        holder.txtUserName.setText(item.getInviter().getScreen_name());
        holder.txtInfo.setText("邀请" + item.getMembers_count() + "位朋友加入群聊");
        // getState() must be non-null because equals is called on it; pending gets the highlight
        // color, and passed and expired get the grey one.
        if (item.getState().equals("pending")) {
            holder.txtStatus.setText("去确认");
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.c_68a3fb));
        } else if (item.getState().equals("passed")) {
            holder.txtStatus.setText("已确认");
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.c_999999));
        } else if (item.getState().equals("expired")) {
            holder.txtStatus.setText("已失效");
            holder.txtStatus.setTextColor(context.getResources().getColor(R.color.c_999999));
        }


        // Listeners are reattached on every bind, so a recycled row always acts on the item it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(context, MsgGroupInviteDetail.class);
                intent.putExtra("chat_group_invite_id", item.getId());
                context.startActivity(intent);

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View view) {
                if(mLinstener != null)
                    mLinstener.delInvite(item.getId(),view);
                // Returning false leaves the long press unconsumed, so the context menu the
                // activity registered on the RecyclerView can still open after the id is recorded.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts recordList directly, so the list must be non-null before the first layout.
        return recordList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        KLMCircleImageView ivHead;
        TextView txtUserName;
        TextView txtInfo;
        TextView txtStatus;
        View vBottomLine;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
