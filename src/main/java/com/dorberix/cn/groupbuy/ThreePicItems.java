/*
 * A GroupBuyParentItem carrying a list of PicInfoItem entries that starts empty and is replaced
 * whole by the setter.
 */
package com.dorberix.cn.groupbuy;

import java.util.ArrayList;

public class ThreePicItems extends GroupBuyParentItem{

    private ArrayList<PicInfoItem> ThreePicItems =  new ArrayList<PicInfoItem>();

    public ArrayList<PicInfoItem> getThreePicItems() {
        return ThreePicItems;
    }

    public void setThreePicItems(ArrayList<PicInfoItem> threePicItems) {
        ThreePicItems = threePicItems;
    }
}
