/*
 * Backs a contact picker list whose first row is always a fixed group-chat entry and whose other
 * rows each show one CommonMyStoreVipBean. getView reuses row views through ViewHolder. For every
 * later row it uses the SectionIndexer methods to show a letter header only on the first row of
 * that letter, then fills avatar, name and identity label. Sections are character codes of each
 * bean's first sort letter, found by a linear scan. The list must not be null, since getCount
 * reads its size.
 */
package com.calretix.talk.chat.select;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.utils.StringUtils;

import java.util.List;

public class SelectFriendAdapter extends BaseAdapter implements SectionIndexer {
    private Activity mContext;
    /**
     * Held by reference, not copied, so changes the caller makes show up on the next redraw.
     */
    private List<CommonMyStoreVipBean> list = null;
    private boolean showSelect = false;
    private ISelectMaoYou callback;
    private boolean mShowLetter = true;
    private boolean mShowAlias;
    private boolean mShowIdentity = true;

    public ISelectMaoYou getCallback() {
        return callback;
    }

    public void setCallback(ISelectMaoYou callback) {
        this.callback = callback;
    }

    public interface ISelectMaoYou {
        void select(int position);

        void noSelect(int position);
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public void setShowLetter(boolean showLetter) {
        this.mShowLetter = showLetter;
    }

    public SelectFriendAdapter(Activity mContext, List<CommonMyStoreVipBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list and redraws; setList swaps the list without notifying, so the view updates
     * only when something else calls notifyDataSetChanged.
     */
    public void updateListView(List<CommonMyStoreVipBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is just the position, so it does not follow an item when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final CommonMyStoreVipBean mContent = list.get(position);
        // Inflates the row and looks up its child views once, then caches them in the tag so
        // recycled views skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.row_friend_select_send, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.my_store_vip_item_catalog);
            viewHolder.img = (ImageView) view.findViewById(R.id.vip_item_img);
            viewHolder.name = (TextView) view.findViewById(R.id.my_store_vip_item_title);
            viewHolder.identity = (TextView) view.findViewById(R.id.my_store_vip_item_identity);
            viewHolder.vipItemLayout = (LinearLayout) view.findViewById(R.id.vip_item_layout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Row 0 is always the group-chat entry, so the bean at index 0 is never shown; its header
        // and identity are hidden because a recycled view may have left them visible.
        if (position == 0) {
            viewHolder.tvLetter.setVisibility(View.GONE);
            viewHolder.identity.setVisibility(View.GONE);
            viewHolder.img.setImageResource(R.drawable.maoyou_group_img);
            viewHolder.name.setText("群聊");
        } else {
            //根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);
            //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (mShowLetter && section != -1 && position == getPositionForSection(section)) {
                // E.g. rows 3 and 4 both have sort letter "B": section is 66 and
                // getPositionForSection(66) returns 3, so row 3 shows the "B" header and row 4
                // hides it.
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mContent.getSortLetters());
            } else {
                // Hidden explicitly because a recycled view may still show an earlier row's
                // header.
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            Uri uri = Uri.parse(list.get(position).getAvatar_url());
            viewHolder.img.setImageURI(uri);
            // The name falls back from screen name to remark to an empty string; setting "" clears
            // a name left by a recycled view.
            String screenName = list.get(position).getScreen_name();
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
            // Maps the known user_type values to labels. The identity view is shown whenever the
            // type is one of the known values and identity display is on.
            if (!StringUtils.isEmpty(list.get(position).getUser_type()) && mShowIdentity) {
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
                viewHolder.identity.setVisibility(viewHolder.identity.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                // Also hidden when identity display is off or user_type is empty, so recycled rows
                // do not keep an old label.
                viewHolder.identity.setVisibility(View.GONE);
            }
        }

        return view;

    }

    public final static class ViewHolder {
        TextView tvLetter;
        ImageView img;
        TextView name;
        TextView identity;
        LinearLayout vipItemLayout;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter, e.g. "B" gives 66, or -1 for an empty
        // letter or a position past the end; only the upper bound is checked, so position must not
        // be negative.
        if (position < list.size() && !StringUtils.isEmpty(list.get(position).getSortLetters())) {
            return list.get(position).getSortLetters().charAt(0);
        } else {
            return -1;
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first row, scanning from index 0, whose upper-cased first sort letter equals
        // section, or -1; getView calls this once per row, so each call costs time linear in the
        // list size.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            if (!StringUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public void setList(List<CommonMyStoreVipBean> list) {
        this.list = list;
    }

    public void setShowAlias(boolean show) {
        mShowAlias = show;
    }

    /**
     * Takes effect only on rows drawn after the change, since it does not call
     * notifyDataSetChanged.
     */
    public void setShowIdentity(boolean show) {
        mShowIdentity = show;
    }
}
