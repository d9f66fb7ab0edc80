/*
 * ViewPager whose swiping can be switched off with setNoScroll. While noScroll is true both touch
 * methods return false, so the pager neither takes the gesture from its pages nor turns the page,
 * and the views on the page keep getting the touches.
 */
package com.calretix.talk.v2.pictures.new_build;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, e.g. while a tag on the page is being touched.
 */
public class KLMViewPager extends ViewPager {

    /**
     * Swiping is on until setNoScroll(true) is called, and stays off until it is called again with
     * false.
     */
    private boolean noScroll = false;

    public KLMViewPager(Context context) {
        super(context);
    }

    public KLMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
