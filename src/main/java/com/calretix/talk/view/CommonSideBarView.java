/*
 * Alphabet index bar that keeps the superclass behaviour and only adds its own listener type name.
 */
package com.calretix.talk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorberix.cn.view.SideBarView;

/**
 * 通讯录右侧的字母索引（聊天模块用），同 SideBarView
 */
public class CommonSideBarView extends SideBarView {

    /**
     * Adds no methods, so any implementation is also a
     * SideBarView.OnTouchingLetterChangedListener.
     */
    public interface OnTouchingLetterChangedListener extends SideBarView.OnTouchingLetterChangedListener {
    }

    public CommonSideBarView(Context context) {
        super(context);
    }

    public CommonSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
