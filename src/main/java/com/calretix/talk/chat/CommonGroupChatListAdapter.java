/*
 * Binds group-chat items to list rows. Each row shows the group name with its member count in
 * full-width parentheses, plus a composite avatar of up to four image views in two rows. When an
 * item has no avatar URLs, a single fallback image shows instead. The list is held by reference,
 * so changes the caller makes in place show after notifyDataSetChanged. Row views are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.calretix.talk.chat;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.R;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonGroupChatListAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * Read directly by getCount, getItem and getView; updateListView swaps the reference.
     */
    private List<CommonGroupChatListItem> list = null;
    private boolean showSelect = false;

    public CommonGroupChatListAdapter(Context context, List<CommonGroupChatListItem> list) {
        this.mContext = context;
        this.list = list;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<CommonGroupChatListItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.common_groupchat_item_layout, null);
            viewHolder.name = (TextView) view.findViewById(R.id.groupchat_item_name);
            viewHolder.img = (ImageView) view.findViewById(R.id.groupchat_item_img);
            viewHolder.head = view.findViewById(R.id.head);
            viewHolder.headLayoutTop = (LinearLayout) view.findViewById(R.id.head_group_top);
            viewHolder.head1 = (SimpleDraweeView) view.findViewById(R.id.head_group_1);
            viewHolder.head2 = (SimpleDraweeView) view.findViewById(R.id.head_group_2);
            viewHolder.headLayoutBottom = (LinearLayout) view.findViewById(R.id.head_group_bottom);
            viewHolder.head3 = (SimpleDraweeView) view.findViewById(R.id.head_group_3);
            viewHolder.head4 = (SimpleDraweeView) view.findViewById(R.id.head_group_4);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(list.get(position).getName() + "（" + list.get(position).getMembers_count() + "）");
        // heads indexes 0 to 3 map to head1 to head4, and headLayout index 0 is the top row and 1
        // the bottom.
        ArrayList<SimpleDraweeView> heads = new ArrayList<>();
        heads.add(viewHolder.head1);
        heads.add(viewHolder.head2);
        heads.add(viewHolder.head3);
        heads.add(viewHolder.head4);
        ArrayList<LinearLayout> headLayout = new ArrayList<>();
        headLayout.add(viewHolder.headLayoutTop);
        headLayout.add(viewHolder.headLayoutBottom);
        // getAvatar_urls must not be null, since size() is called on it.
        int count = list.get(position).getAvatar_urls().size();
        if (count > 0) {// 有用户头像时显示群头像
            viewHolder.head.setVisibility(View.VISIBLE);
            viewHolder.img.setVisibility(View.GONE);
            String headPath;
            // Three URLs map i = 0 to head1 and i = 1, 2 to head3 and head4; head2 is then hidden
            // and both rows are shown.
            if (count == 3) {
                for (int i = 0; i < count; i++) {
                    headPath = list.get(position).getAvatar_urls().get(i);
                    if (!StringUtils.isEmpty(headPath)) {
                        if (i == 0) {
                            heads.get(0).setImageURI(Uri.parse(headPath));
                            heads.get(0).setVisibility(View.VISIBLE);
                        } else {
                            heads.get(i + 1).setImageURI(Uri.parse(headPath));
                            heads.get(i + 1).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty path clears the image but keeps the slot visible, so the layout
                        // keeps its shape.
                        heads.get(i == 0 ? 0 : i + 1).setImageURI((Uri) null);
                        heads.get(i == 0 ? 0 : i + 1).setVisibility(View.VISIBLE);
                    }
                }
                heads.get(1).setVisibility(View.GONE);
                headLayout.get(0).setVisibility(View.VISIBLE);
                headLayout.get(1).setVisibility(View.VISIBLE);
            } else {
                // Up to four URLs fill head1 to head4 in order; any beyond four are ignored.
                for (int i = 0; i < 4 && i < count; i++) {
                    headPath = list.get(position).getAvatar_urls().get(i);
                    TConstants.printLogD(TAG, "updateGroupHeadPhoto", "tribeName = " + list.get(position).getName()
                            + ", headPath = " + headPath);
                    if (!StringUtils.isEmpty(headPath)) {
                        heads.get(i).setImageURI(Uri.parse(headPath));
                        heads.get(i).setVisibility(View.VISIBLE);
                    } else {
                        heads.get(i).setImageURI((Uri) null);
                        heads.get(i).setVisibility(View.VISIBLE);
                    }
                }
                // Visibility is set for every count, because a recycled row may still show slots
                // from an earlier item. Two URLs show only the top row. One shows only head1. Four
                // or more show both rows.
                if (count == 2) {
                    headLayout.get(0).setVisibility(View.VISIBLE);
                    headLayout.get(1).setVisibility(View.GONE);
                    heads.get(2).setVisibility(View.GONE);
                    heads.get(3).setVisibility(View.GONE);
                } else if (count == 1) {
                    headLayout.get(0).setVisibility(View.VISIBLE);
                    headLayout.get(1).setVisibility(View.GONE);
                    heads.get(1).setVisibility(View.GONE);
                    heads.get(2).setVisibility(View.GONE);
                    heads.get(3).setVisibility(View.GONE);
                } else {
                    headLayout.get(0).setVisibility(View.VISIBLE);
                    headLayout.get(1).setVisibility(View.VISIBLE);
                }
            }
        } else { // 群无用户头像时显示群图片
            // No avatar URLs: the composite is hidden and the fallback image is shown.
            viewHolder.head.setVisibility(View.GONE);
            viewHolder.img.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    final static class ViewHolder {
        TextView name;
        SimpleDraweeView head1;
        SimpleDraweeView head2;
        SimpleDraweeView head3;
        SimpleDraweeView head4;
        ImageView img;
        View head;
        LinearLayout headLayoutTop;
        LinearLayout headLayoutBottom;
    }

}
