/*
 * Renders group-member search results as list rows, and a tap on a row opens that member's
 * friend-detail screen unless it is the logged-in user. The adapter holds the caller's list by
 * reference and reads it on every getCount, getItem and getView call; updateListView swaps the
 * reference and redraws. getView binds one row at a time from the holder cached in the row's tag.
 * The showSelect flag decides, at bind time, whether each row shows its select area.
 */
package com.calretix.talk.chat.group;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;

public class CommonGroupMemberSearchAdapter extends BaseAdapter {

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static final class ViewHolder {
        RelativeLayout searchItem;
        RelativeLayout select;
        ImageView selectImg;
        SimpleDraweeView img;
        TextView name;
        TextView identity;
    }

    /**
     * Shared with the caller, not copied, and it must be non-null before the adapter is attached,
     * because getCount calls size() on it directly.
     */
    private ArrayList<CommonGroupChatMemberItem> list = null;

    private Context mContext;
    private ISearchSelectMaoYou callback;
    /**
     * Read only inside getView, so rows already on screen change only when they are next bound,
     * for example after updateListView.
     */
    private boolean showSelect = false;

    public CommonGroupMemberSearchAdapter(Context context, ArrayList<CommonGroupChatMemberItem> list) {
        this.mContext = context;
        this.list = list;
    }

    public ISearchSelectMaoYou getCallback() {
        return callback;
    }

    public void setCallback(ISearchSelectMaoYou callback) {
        this.callback = callback;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public interface ISearchSelectMaoYou {
        public void select(String user_id);
    }

    public void updateListView(ArrayList<CommonGroupChatMemberItem> list) {
        this.list = list;
        // Rebinds every visible row against the new list; positions then refer to the new
        // contents.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateListView calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_groupchat_search_item, null);
            viewHolder.searchItem = (RelativeLayout) convertView.findViewById(R.id.groupchat_search_item);
            viewHolder.select = (RelativeLayout) convertView.findViewById(R.id.groupchat_search_select);
            viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.groupchat_search_select_img);
            viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.groupchat_search_item_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.groupchat_search_item_title);
            viewHolder.identity = (TextView) convertView.findViewById(R.id.groupchat_search_item_identity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility because a recycled row may still carry the previous row's
        // state.
        if (this.showSelect) {
            viewHolder.select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.select.setVisibility(View.GONE);
        }
        viewHolder.selectImg.getBackground();
        // An empty avatar URL clears the image, so a recycled row never shows the previous
        // member's avatar.
        if (!StringUtils.isEmpty1(list.get(position).getAvatar_url())) {
            Uri uri = Uri.parse(list.get(position).getAvatar_url());
            viewHolder.img.setImageURI(uri);
        } else {
            viewHolder.img.setImageURI((Uri) null);
        }
        // Name fallback: a nick name of "" with a remark of "Tom" shows "Tom"; if both are empty,
        // the text is cleared.
        String screenName = list.get(position).getNick_name();
        if (!StringUtils.isEmpty(screenName)) {
            viewHolder.name.setText(screenName);
        } else {
            String remark = list.get(position).getRemark();
            if (!StringUtils.isEmpty(remark)) {
                viewHolder.name.setText(remark);
            } else {
                viewHolder.name.setText("");
            }
        }

        // Maps the four known user_type values to labels; any other value clears the label.
        if ("big_cat".equals(list.get(position).getUser_type())) {
            viewHolder.identity.setText("大猫");
        } else if ("small_cat".equals(list.get(position).getUser_type())) {
            viewHolder.identity.setText("小猫");
        } else if ("vip".equals(list.get(position).getUser_type())) {
            viewHolder.identity.setText("VIP猫客");
        } else if ("visitor".equals(list.get(position).getUser_type())) {
            viewHolder.identity.setText("普通猫客");
        } else {
            viewHolder.identity.setText("");
        }

        // A new listener is built on each bind and captures the current position, so a recycled
        // row opens the member now at that position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mSelectedMemberUserId = String.valueOf(list.get(position).getUser_id());
                // Always compares against the id from AppInitData, whatever the app type; a tap on
                // the user's own row does nothing.
                if(!AppInitData.getInstance().getmKLMUserId().equals(mSelectedMemberUserId)) {
                    Intent intent = new Intent(mContext, CommonMyFriendDetailActivity.class);
                    intent.putExtra("friend_id", mSelectedMemberUserId);
                    mContext.startActivity(intent);

                }
            }
        });
        return convertView;
    }

    private boolean mShowAlias;
    public void setShowAlias(boolean showAlias) {
        mShowAlias = showAlias;
    }
}
