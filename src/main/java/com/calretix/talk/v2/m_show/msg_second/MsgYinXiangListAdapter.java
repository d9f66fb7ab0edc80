/*
 * Binds each impression evaluation to one row layout showing an avatar, a name, a time and a fixed
 * line of text. The name opens the user's detail screen when the item allows it, and tapping the
 * whole row opens the evaluation screen. The activity owns the list; setData only swaps the
 * reference, and the caller notifies the header/footer adapter that wraps this one.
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
import com.calretix.talk.v2.m_show.msg_second.model.MGiveMeYinXiang;
import com.calretix.talk.v2.m_show.my_yinxiang.YinXiangActivty;

import java.util.List;

public class MsgYinXiangListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Activity context;
    /**
     * Shared with the activity, so rows appended there appear here once the wrapper is notified.
     */
    private List<MGiveMeYinXiang.EvaluateListBean> recordList;

    public MsgYinXiangListAdapter(Activity context,List<MGiveMeYinXiang.EvaluateListBean> recordList) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.recordList = recordList;
    }

    /**
     * Replaces the reference without notifying; the caller must trigger the redraw.
     */
    public void setData(List<MGiveMeYinXiang.EvaluateListBean> recordList) {
        this.recordList = recordList;
    }

    /**
     * The base implementation returns the same type for every position, so all rows share one view
     * type after the shift.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position - 1);
    }

    /**
     * The base implementation likewise gives no stable id for any position.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout. Child views are found once here and cached in the
        // holder, so binding does not look them up again.
        View v = mInflater.inflate(R.layout.item_pinglun_msg_list, parent, false);
        ViewDetailHolder viewHolder = new ViewDetailHolder(v);
        viewHolder.cirIvHead = (KLMCircleImageView)v.findViewById(R.id.cirIvHead);
        viewHolder.txtName = (TextView)v.findViewById(R.id.txtName);
        viewHolder.txtTime = (TextView)v.findViewById(R.id.txtTime);
        viewHolder.linPinLun = (LinearLayout)v.findViewById(R.id.linPinLun);
        viewHolder.linHuiFu = (LinearLayout)v.findViewById(R.id.linHuiFu);
        viewHolder.txtHuiFu = (TextView)v.findViewById(R.id.txtHuiFu);
        viewHolder.txtName1 = (TextView)v.findViewById(R.id.txtName1);
        viewHolder.txtName2 = (TextView)v.findViewById(R.id.txtName2);

        viewHolder.txtPinLun = (TextView)v.findViewById(R.id.txtPinLun);
        viewHolder.txtMiaoXiu = (TextView)v.findViewById(R.id.txtMiaoXiu);
        viewHolder.imgMiaoXiu = (KLMImageView)v.findViewById(R.id.imgMiaoXiu);

        viewHolder.linBottom = (LinearLayout)v.findViewById(R.id.linBottom);

        viewHolder.linMiaoXiu = (LinearLayout)v.findViewById(R.id.linMiaoXiu);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        final ViewDetailHolder holder = (ViewDetailHolder)viewholder;

        // Holders are recycled, so listeners and visibilities left over from a previous item are
        // reset before this item is bound.
        holder.txtName.setOnClickListener(null);
        holder.txtName1.setOnClickListener(null);
        holder.txtName2.setOnClickListener(null);

        holder.txtPinLun.setVisibility(View.VISIBLE);
        holder.txtHuiFu.setVisibility(View.GONE);
        holder.linMiaoXiu.setVisibility(View.GONE);

        final MGiveMeYinXiang.EvaluateListBean item = recordList.get(position);

        holder.cirIvHead.setImageUrl(context,item.getUser_pic());

        holder.linHuiFu.setVisibility(View.GONE);

        holder.txtName.setVisibility(View.VISIBLE);
        holder.txtName.setText(item.getName());
        // Only a flag of 1 makes the name open CommonMyFriendDetailActivity with the user id
        // passed as friend_id; any other value leaves the name unclickable.
        if(item.getUser_can_click()==1){
            holder.txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonMyFriendDetailActivity.class);
                    intent.putExtra("friend_id",item.getUser_id());
                    context.startActivity(intent);
                }
            });
        }else{
            holder.txtName.setOnClickListener(null);
        }

        holder.txtTime.setText(item.getTime_str());

        holder.txtPinLun.setText("给了你印象评价");

        holder.linBottom.setVisibility(View.VISIBLE);
        // The bottom part is hidden for the final item only: with 5 items, position 4 hides it and
        // positions 0 to 3 show it.
        if(position==recordList.size()-1){
            holder.linBottom.setVisibility(View.GONE);
        }

        // Tapping anywhere on the row opens YinXiangActivty with the item's evaluate_id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, YinXiangActivty.class);
                intent.putExtra("evaluate_id",item.getEvaluate_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts data rows only.
        return recordList.size();
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by its constructor.
     */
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
        TextView txtMiaoXiu;
        KLMImageView imgMiaoXiu;
        LinearLayout linBottom;
        LinearLayout linMiaoXiu;

        public ViewDetailHolder(View arg0) {
            super(arg0);
        }
    }

}
