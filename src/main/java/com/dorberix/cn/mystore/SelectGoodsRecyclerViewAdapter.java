/*
 * Shows a row of category names for a RecyclerView and marks the chosen one. onCreateViewHolder
 * inflates an item and caches its name text and bottom line in the holder. onBindViewHolder reads
 * each item's isSelect flag: a selected item gets c_68a3fb text and underline, and any other gets
 * c_666666 text and a white line. Changing the selection therefore needs the caller to update the
 * flags and notify the adapter so rows rebind. A click forwards the row view and its position to
 * the registered listener.
 */
package com.dorberix.cn.mystore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorberix.cn.R;

import java.util.ArrayList;

public class SelectGoodsRecyclerViewAdapter extends RecyclerView.Adapter<SelectGoodsRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<MyStoreCategoryItem> items;
    private OnItemClickLitener mOnItemClickLitener;

    public SelectGoodsRecyclerViewAdapter(Context context, ArrayList<MyStoreCategoryItem> data) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        items = data;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.name.setText(items.get(position).getCat_name());
        if (items.get(position).isSelect()) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.c_68a3fb));
            viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.c_68a3fb));
        } else {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.c_666666));
            viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Only rows bound after setOnItemClickLitener get a listener; the position handed on is
        // the value captured when the row was bound, not one read at click time.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the item's layout params resolve against
        // the RecyclerView while leaving attachment to the RecyclerView itself.
        View view = mInflater.inflate(R.layout.myrecyclerview_adapter_item,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name = (TextView) view.findViewById(R.id.groupbuy_menu_name);
        viewHolder.line = (View) view.findViewById(R.id.groupbuy_menu_buttom_line);
        return viewHolder;
    }

    /**
     * name and line are left unset by the constructor and are filled in by onCreateViewHolder
     * right after it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        TextView name;
        View line;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }


}
