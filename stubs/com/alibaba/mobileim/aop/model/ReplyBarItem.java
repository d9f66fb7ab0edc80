/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * ReplyBarItem: one item of the chat screen's "+" panel. The kit's own items: 6001 camera,
 * 6002 photo album, 6003 short video. An item without a click listener does the kit's action.
 */
package com.alibaba.mobileim.aop.model;

import android.view.View;

public class ReplyBarItem {

    private int mItemId;
    private int mItemImageRes;
    private String mItemLabel = "";
    private boolean mNeedHide;
    private View.OnClickListener mOnClickListener;

    public int getItemId() {
        return mItemId;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    public void setItemImageRes(int itemImageRes) {
        mItemImageRes = itemImageRes;
    }

    public void setItemLabel(String itemLabel) {
        mItemLabel = itemLabel;
    }

    public void setNeedHide(boolean needHide) {
        mNeedHide = needHide;
    }

    public void setOnClicklistener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    // ---- stand-in internals ----

    public int getItemImageRes() {
        return mItemImageRes;
    }

    public String getItemLabel() {
        return mItemLabel;
    }

    public boolean isNeedHide() {
        return mNeedHide;
    }

    public View.OnClickListener getOnClicklistener() {
        return mOnClickListener;
    }
}
