/*
 * Binds activation-code rows to a list, one row per OpenStoreKeyItem, from a list that the owner
 * keeps filling and changing. Each row shows the code and a status label. Only status "1" gets the
 * active colours and a button that passes the code to the IOpenStoreKeyCallback. Every other
 * status is greyed out and its button is not clickable. Views are reused through a ViewHolder kept
 * in each row's tag.
 */
package com.dorberix.cn.myshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;

import java.util.ArrayList;

public class OpenStoreKeyAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<OpenStoreKeyItem> items;
    private IOpenStoreKeyCallback callback;
    public interface IOpenStoreKeyCallback {

        void copyKey(String key);
    }

    /**
     * The list is kept by reference, not copied; changes by the owner show after
     * notifyDataSetChanged.
     */
    public OpenStoreKeyAdapter(Context context,ArrayList<OpenStoreKeyItem> item){
        this.context = context;
        this.items = item;
        inflater = LayoutInflater.from(context);
    }
    public void setCallback(IOpenStoreKeyCallback callback){
        this.callback = callback;
    }
    private LayoutInflater inflater;
    @Override
    public int getCount() {
        // The size is read live from the shared list on every call.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across a refill.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.open_store_item_layout,null);
            viewHolder.key = (TextView) view.findViewById(R.id.osk_key);
            viewHolder.but = (TextView) view.findViewById(R.id.osk_but);
            viewHolder.backLayout = (RelativeLayout) view.findViewById(R.id.osk_item_layout);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // The code is captured as final, so each listener copies the code of the row it was bound
        // for.
        final String keyStr = items.get(i).getShop_code();
        viewHolder.key.setText(keyStr);
        viewHolder.but.setText(items.get(i).getStatus_name());
        // Status "1" is the only value that enables copying; any other value, including null,
        // takes the grey branch.
        if("1".equals(items.get(i).getStatus())){
            viewHolder.key.setTextColor(context.getResources().getColor(R.color.c_333333));
            viewHolder.but.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.but.setBackgroundColor(context.getResources().getColor(R.color.c_68a3fb));
            viewHolder.backLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.but.setClickable(true);
            viewHolder.but.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Without a registered callback, a tap does nothing.
                   if(callback != null){
                        callback.copyKey(keyStr);
                   }
                }
            });
        }else{
            viewHolder.key.setTextColor(context.getResources().getColor(R.color.c_999999));
            viewHolder.but.setTextColor(context.getResources().getColor(R.color.c_999999));
            viewHolder.but.setBackgroundColor(context.getResources().getColor(R.color.grey1));
            viewHolder.backLayout.setBackgroundColor(context.getResources().getColor(R.color.grey1));
            // Every view property set in the other branch is reset here, so a recycled row never
            // keeps the colours of an active row.
            viewHolder.but.setClickable(false);
        }

        return view;
    }

    private class ViewHolder{
        public TextView key;
        public TextView but;
        public RelativeLayout backLayout;
    }
}
