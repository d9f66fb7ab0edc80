/*
 * Staggered grid layout manager whose scrolling can be switched off. While doesCanScroll is false,
 * both canScroll methods return false; otherwise they defer to the base class, and
 * setDoesCanScroll flips the flag.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class KLMStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Starts true, so a new instance scrolls like a plain StaggeredGridLayoutManager.
     */
    private boolean doesCanScroll = true;

    public KLMStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public KLMStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        if (doesCanScroll) {
            return super.canScrollVertically();
        } else {
            return false;
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        if (doesCanScroll) {
            return super.canScrollHorizontally();
        } else {
            return false;
        }
    }

    public boolean isDoesCanScroll() {
        return doesCanScroll;
    }

    public void setDoesCanScroll(boolean doesCanScroll) {
        this.doesCanScroll = doesCanScroll;
    }
}
