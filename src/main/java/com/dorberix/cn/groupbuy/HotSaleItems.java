package com.dorberix.cn.groupbuy;

import java.util.ArrayList;

/**
 * Holds a hot-sale block's tab pictures and hot items. The constructor starts both lists empty, so
 * the getters return non-null until a setter stores null.
 */
public class HotSaleItems extends GroupBuyParentItem {

    private ArrayList<PicInfoItem> tabItems;
    private ArrayList<GroupBuyItem1> hotItems;

    public HotSaleItems() {
        tabItems = new ArrayList<PicInfoItem>();
        hotItems = new ArrayList<GroupBuyItem1>();
    }

    public ArrayList<PicInfoItem> getTabItems() {
        return tabItems;
    }

    public void setTabItems(ArrayList<PicInfoItem> tabItems) {
        this.tabItems = tabItems;
    }

    public ArrayList<GroupBuyItem1> getHotItems() {
        return hotItems;
    }

    public void setHotItems(ArrayList<GroupBuyItem1> hotItems) {
        this.hotItems = hotItems;
    }
}
