/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IMChattingPageUI: the chat screen's look and life cycle. The defaults give the kit's own
 * screen (0 / null / false mean "the kit's choice").
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class IMChattingPageUI {

    public IMChattingPageUI(Pointcut pointcut) {
    }

    /** Colour resources of the text in sent (right) and received (left) messages and links. */
    public int getCustomRightTextColorId() {
        return 0;
    }

    public int getCustomLeftTextColorId() {
        return 0;
    }

    public int getCustomLeftLinkTextColorId() {
        return 0;
    }

    public int getCustomRightLinkTextColorId() {
        return 0;
    }

    /** The bubble drawable of a message; 0 for the kit's bubble, -1 for none. */
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isSendMsg) {
        return 0;
    }

    public boolean needRoundChattingImage() {
        return false;
    }

    public float getRoundRadiusDps() {
        return 0;
    }

    /** The screen's background drawable; 0 for the kit's. */
    public int getChattingBackgroundResId() {
        return 0;
    }

    public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
        return bitmap;
    }

    public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
        return bitmap;
    }

    public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** The title bar; null for the kit's. */
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
        return null;
    }

    /** The picture preview's title button; true when handled, false saves the picture. */
    public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage message) {
        return false;
    }

    /** Where a saved picture goes; null for the kit's folder. */
    public String getImageSavePath(Fragment fragment, YWMessage message) {
        return null;
    }

    public void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout rightItemParentView, Fragment fragment, YWConversation conversation) {
    }

    public void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout leftItemParentView, Fragment fragment, YWConversation conversation) {
    }

    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment, YWConversation conversation) {
    }

    public void onResume(Fragment fragment, YWConversation conversation) {
    }

    public boolean needHideChattingReplyBar(YWConversation conversation) {
        return false;
    }

    public void onDestory() {
    }

    public void onActivityResult(Fragment fragment, YWConversation conversation, int requestCode, int resultCode, Intent data) {
    }

    public void onInitFinished(IMChattingBizService bizService) {
    }

    /** True when handled; false closes the screen. */
    public boolean onBackPressed(Fragment fragment) {
        return false;
    }
}
