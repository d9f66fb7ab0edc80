/*
 * Binds group sign-in items to list rows and forwards taps to a GroupSignListListener. Each row is
 * styled by whether the sign-in has finished and whether the user has already signed in. The
 * adapter keeps the list reference it is given in the constructor or through setList, and reads
 * items from it on each bind. A tap on the row opens the item's details. A tap on its button signs
 * in only when the button shows the active sign-in label.
 */
package com.calretix.talk.chat.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.model.talk.MGroupSignListItem;
import com.calretix.talk.utils.BaseComFunc;

import java.util.Date;
import java.util.List;

public class CommonGroupSignListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<MGroupSignListItem> mSignList;
    private GroupSignListListener mListener ;

    /**
     * The listener may be null; both click handlers check for that before calling it.
     */
    public CommonGroupSignListAdapter(Context context, List<MGroupSignListItem> signList, GroupSignListListener listener) {
        this.mContext = context;
        this.mSignList = signList;
        this.mListener = listener ;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(List<MGroupSignListItem> signList) {
        this.mSignList = signList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mSignList == null ? 0 : mSignList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's views in the row tag, so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView status ;
        public TextView time ;
        public TextView title ;
        public Button sendBtn ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        final MGroupSignListItem signItem = mSignList.get(position);
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_group_sign , null);
            holder.sendBtn = (Button) convertView.findViewById(R.id.item_group_sign_send);
            holder.title = (TextView) convertView.findViewById(R.id.item_group_sign_title);
            holder.status = (TextView) convertView.findViewById(R.id.item_group_sign_status);
            holder.time = (TextView) convertView.findViewById(R.id.item_group_sign_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(signItem.getContent());
        // expired_at is read as seconds and turned into milliseconds for Date. The 1000L literal
        // makes the product a long, so an int seconds value cannot overflow.
        Date thisDate = new Date(signItem.getExpired_at() * 1000L);

        // The deadline is formatted against the current time at the moment the row is bound.
        holder.time.setText("截止时间:" +  BaseComFunc.GetStringByDateEx(thisDate , new Date()));

         holder.status .setText(signItem.getStatus_cn());

        // A status of "finish" greys out the title, time, status and button, whatever the user's
        // sign-in state. getStatus() must not be null here.
        if (signItem.getStatus().equals("finish")) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.btn_textccc));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.btn_textccc));
            holder.status.setBackgroundResource(R.drawable.corner_bg_sign_status_end);
            holder.status.setTextColor(mContext.getResources().getColor(R.color.btn_textccc));
            holder.sendBtn.setBackgroundResource(R.drawable.bg_btn_white);
            holder.sendBtn.setTextColor(mContext.getResources().getColor(R.color.btn_textccc));
            if (signItem.is_sign_in()) {
                holder.sendBtn.setText("已签到");
                holder.sendBtn.setClickable(false);
            } else {
                holder.sendBtn.setText("未签到");
                holder.sendBtn.setClickable(false);
            }

        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.btn_text333));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.btn_text999));
            holder.status.setBackgroundResource(R.drawable.corner_bg_sign_status_normal);
            holder.status.setTextColor(mContext.getResources().getColor(R.color.sign_normal));
            // For an open sign-in, only a user who has not yet signed in gets the blue button
            // labelled 签到; a user who has signed in sees the white 已签到 button.
            if (signItem.is_sign_in()) {
                holder.sendBtn.setBackgroundResource(R.drawable.bg_btn_white);
                holder.sendBtn.setTextColor(mContext.getResources().getColor(R.color.sign_btn));
                holder.sendBtn.setText("已签到");
                holder.sendBtn.setClickable(false);
            } else {
                holder.sendBtn.setBackgroundResource(R.drawable.bg_btn_blue_selector);
                holder.sendBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.sendBtn.setText("签到");
                holder.sendBtn.setClickable(true);
            }
        }

        // The listener is replaced on every bind, so a recycled row acts for its current item. It
        // chooses the action from the button's text: 签到 sends a sign-in, and any other label opens
        // details.
        final ViewHolder finalHolder = holder;
        holder.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && finalHolder.sendBtn.getText().toString().equals("签到")) {
                    mListener.onClickToSign(signItem.getId());
                } else if (mListener != null ){
                    mListener.onClickToDetail(signItem.getId());
                }
            }
        });

        // A tap anywhere else on the row always opens this item's details.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null ){
                    mListener.onClickToDetail(signItem.getId());
                }
            }
        });

        return convertView;
    }

    /**
     * Implemented by the list activity: onClickToSign sends a sign-in request, and onClickToDetail
     * opens the detail screen.
     */
    public interface GroupSignListListener {
        void onClickToSign(int signID) ;
        void onClickToDetail(int signID) ;
    }
}
