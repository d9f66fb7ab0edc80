/*
 * RecyclerView adapter that shows category names from a list of CategoryItem and highlights
 * selected ones by text and underline colour. Rows are inflated in onCreateViewHolder and filled
 * in onBindViewHolder, which also attaches the click callback if one has been set.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.model.CategoryItem;

import java.util.ArrayList;

public class MyRecyclerViewAdapter extends
        RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Stored by reference, so changes the caller makes show only after the adapter is notified.
     */
    private ArrayList<CategoryItem> items;


    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public MyRecyclerViewAdapter(Context context, ArrayList<CategoryItem> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.items = datats;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.name.setText(items.get(position).getCat_name());


        // Selected rows use c_68a3fb for text and bottom line, others c_666666 text and a white
        // line. Both branches must set both views because holders are recycled.
        if (items.get(position).isSelect()) {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.c_68a3fb));
            viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.c_68a3fb));
        } else {
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.c_666666));
            viewHolder.line.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView,
                            position);
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
        // Inflated against the parent without attaching, leaving attachment to the RecyclerView.
        View view = mInflater.inflate(R.layout.myrecyclerview_adapter_item,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name = (TextView) view.findViewById(R.id.groupbuy_menu_name);
        viewHolder.line = view.findViewById(R.id.groupbuy_menu_buttom_line);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View line;

        public ViewHolder(View arg0) {
            super(arg0);
        }

    }

    public interface OnItemClickLitener {
        // position 点击的postion位置
        public void onItemClick(View view, int position);
    }

}
