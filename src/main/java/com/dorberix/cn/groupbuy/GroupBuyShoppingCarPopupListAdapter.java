/*
 * Shows the cart popup as a list of groups, one row per GroupBuyTypeItem, each row holding a
 * header line and a nested ListView of that group's ShoppingCarItem goods. Each time a row is
 * bound, a new GroupBuyShoppingCarPopupAdapter1 is built for its goods. That adapter gets the
 * current edit flag and uses this adapter as its click listener. Clicks from the nested lists come
 * back through the ShoppingCarClickListener methods and are passed on to the
 * ShoppingCarTypeClickListener set from outside.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.utils.CommonUtil;

import java.util.ArrayList;

public class GroupBuyShoppingCarPopupListAdapter extends BaseAdapter implements
        GroupBuyShoppingCarPopupAdapter1.ShoppingCarClickListener {

    private Context context;
    /**
     * Row data that getCount and getView index into directly, so it must be non-null; updateList
     * swaps in a new reference.
     */
    private ArrayList<GroupBuyTypeItem> items;
    private LayoutInflater inflater;
    /**
     * Holds only the child adapter built for the row bound most recently, because handlerListData
     * overwrites it on every call.
     */
    private GroupBuyShoppingCarPopupAdapter1 listAdapter;
    private ShoppingCarTypeClickListener listener;
    /**
     * getView calls equals on this for every row, so it must be non-null before the first row is
     * bound.
     */
    private String errorMsg;// 是否有限购商品请求失败

    /**
     * Passed to each child adapter when its row is bound. setEdit does not refresh the list, so a
     * change shows only after the next notifyDataSetChanged or rebind.
     */
    private boolean isEdit;

    private String weidianIdentify;// 表示此次购买所属微店的Id标识

    public GroupBuyShoppingCarPopupListAdapter(Context con,
                                               ArrayList<GroupBuyTypeItem> list, String _errorMsg) {
        this.context = con;
        this.items = list;
        this.errorMsg = _errorMsg;
        inflater = LayoutInflater.from(con);
        isEdit = false;
        weidianIdentify = "1";
    }

    public void updateList(ArrayList<GroupBuyTypeItem> list, String _errorMsg) {
        this.items = list;
        this.errorMsg = _errorMsg;
        // Rebinding every row also rebuilds each nested goods adapter, so the new list and error
        // code reach all visible rows.
        this.notifyDataSetChanged();
    }

    public String getWeidianIdentify() {
        return weidianIdentify;
    }

    public void setWeidianIdentify(String weidianIdentify) {
        this.weidianIdentify = weidianIdentify;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public ShoppingCarTypeClickListener getListener() {
        return listener;
    }

    public void setListener(ShoppingCarTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuses the recycled row's holder when one is passed in, so the two findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.group_buy_shoppingcar_popup_list, null);
            viewHolder.typeName = (TextView) convertView
                    .findViewById(R.id.groupbuy_shoppingcar_type_item_name);

            viewHolder.goodsList = (ListView) convertView
                    .findViewById(R.id.groupbuy_shoppingcar_listview_type_item_list);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When the error code matches this value, every header shows the group's error_msg.
        // Otherwise a group with an empty group_diy_id shows diy_name, and one with an id shows
        // diy_error_msg.
        if (errorMsg.equals("30037")) {
            viewHolder.typeName.setText(items.get(position).getError_msg());
        } else {
            if (StringUtils.isEmpty1(items.get(position).getGroup_diy_id())) {
                viewHolder.typeName.setText(items.get(position).getDiy_name());
            } else {
                viewHolder.typeName.setText(items.get(position).getDiy_error_msg());
            }
        }

        handlerListData(position, viewHolder, items.get(position).getGoods_info());

        return convertView;
    }

    /**
     * Builds a new child adapter on every call instead of updating an old one, so the nested list
     * reflects the goods objects and isEdit as they are at bind time. The height helper runs only
     * after the new adapter is attached.
     */
    public void handlerListData(int pos, ViewHolder holder,
                                final ArrayList<ShoppingCarItem> goods) {
        listAdapter = new GroupBuyShoppingCarPopupAdapter1(context, goods);
        listAdapter.setEdit(isEdit);
        listAdapter.setListener(this);


        holder.goodsList.setAdapter(listAdapter);
        CommonUtil.setListViewHeight(holder.goodsList, 1);
    }

    /**
     * Marks group pos selected only when none of its goods is unselected, then redraws; it never
     * clears the flag. An empty goods list counts as all selected, while a null one fails at
     * goods.size(). Example: [true, true] sets the group and refreshes, and [true, false] leaves
     * it unchanged.
     */
    public void updateSelectAll(int pos) {
        ArrayList<ShoppingCarItem> goods = items.get(pos).getGoods_info();
        boolean allSelect = true;
        for (int i = 0; i < goods.size(); i++) {
            if (!goods.get(i).isSelect()) {
                allSelect = false;
                break;
            }
        }
        if (allSelect) {
            items.get(pos).setSelect(true);
            notifyDataSetChanged();
        }
    }

    /*************************************************
     * @param id *  ShoppingCarClickListener的实现方法
     ************************************************/
    @Override
    public void popupSelect(String id) {
        // Events are dropped silently while no outer listener is set.
        if (listener != null) {
            listener.popupSelect(id);
        }
    }

    /**
     * Unlike popupSelect and popupEditNum, the quantity changes redraw all rows after forwarding,
     * and only when a listener is set.
     */
    @Override
    public void popupSubNum(String buyNum, String stock, String id, int num) {
        if (listener != null) {
            listener.popupSubNum(buyNum, stock, id, num);
            notifyDataSetChanged();
        }
    }

    @Override
    public void popupAddNum(String buyNum, String stock, String id, int num) {
        if (listener != null) {
            listener.popupAddNum(buyNum, stock, id, num);
            notifyDataSetChanged();
        }
    }

    @Override
    public void popupEditNum(String id, int num) {
        if (listener != null) {
            listener.popupEditNum(id, num);
        }
    }

    /**
     * Cached in each row view's tag by getView.
     */
    public class ViewHolder {
        public TextView typeName;

        public ListView goodsList;
    }

    /**
     * Receives the select, quantity and edit events forwarded from the nested goods rows;
     * GroupBuyShoppingPopupWindow passes its activity here.
     */
    public interface ShoppingCarTypeClickListener {
        void popupSelect(String id);

        void popupSubNum(String buyNum, String stock, String id, int num);

        void popupAddNum(String buyNum, String stock, String id, int num);

        void popupEditNum(String id, int num);
    }
}
