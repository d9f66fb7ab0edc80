/*
 * Wraps a list of GroupBuyItem1 entries as one GroupBuyParentItem, so a whole group can stand
 * where a single item is expected.
 */
package com.dorberix.cn.groupbuy;

import java.util.ArrayList;

public class GroupBuyItems1List extends GroupBuyParentItem {

    public ArrayList<GroupBuyItem1> getItems() {
        return items;
    }

    public void setItems(ArrayList<GroupBuyItem1> items) {
        this.items = items;
    }

    private ArrayList<GroupBuyItem1> items;

}
