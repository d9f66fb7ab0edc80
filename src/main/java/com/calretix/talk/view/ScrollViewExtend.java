/*
 * Subclass that only passes each constructor's arguments to the superclass, so it behaves the same
 * under this package's name.
 */
package com.calretix.talk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 com.dorberix.cn.materialdetail.ScrollViewExtend
 */
public class ScrollViewExtend extends com.dorberix.cn.materialdetail.ScrollViewExtend {

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
