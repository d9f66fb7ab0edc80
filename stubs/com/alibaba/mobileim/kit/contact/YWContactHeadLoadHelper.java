/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWContactHeadLoadHelper: loads heads into the chat screen's rows (handed to custom views).
 */
package com.alibaba.mobileim.kit.contact;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class YWContactHeadLoadHelper {

    private final int mDefaultHeadResId;

    /** Stand-in internal. */
    public YWContactHeadLoadHelper(int defaultHeadResId) {
        mDefaultHeadResId = defaultHeadResId;
    }

    /** Stand-in internal: the head at the path or URL, else the default head. */
    public void setHeadView(ImageView view, String avatarPath) {
        if (avatarPath != null && avatarPath.matches("\\d+")) {
            view.setImageResource(Integer.parseInt(avatarPath));
        } else if (avatarPath != null && avatarPath.length() > 0) {
            Glide.with(view.getContext()).load(avatarPath).placeholder(mDefaultHeadResId).into(view);
        } else {
            view.setImageResource(mDefaultHeadResId);
        }
    }
}
