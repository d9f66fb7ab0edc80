/*
 * Feeds a GridView with share targets: each cell is inflated from one layout and filled with the
 * icon resource and name of the ShareMenuItem at that position. Views are recycled through a
 * ViewHolder stored in the view's tag, so the two findViewById lookups run once per inflated cell
 * rather than on every scroll. The list is kept by reference, not copied.
 */
package com.calretix.talk.share_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.talk.R;

import java.util.ArrayList;

/**
 * 分享面板（GridView）的适配器：图标加名称
 */
public class ShareAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ShareMenuItem> items;

    public ShareAdapter(Context context, ArrayList<ShareMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView do not repeat the check, since they are
        // only asked for positions below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public ShareMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_share_menu_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.share_menu_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.share_menu_item_name);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder attached when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        ShareMenuItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.name.setText(item.getName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
