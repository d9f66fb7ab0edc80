/*
 * RecyclerView whose scrolling can be switched off at run time. While doesCanScroll is false both
 * touch methods return false at once, so the list neither takes gestures from its rows nor handles
 * them itself, and the rows still get their taps. setDoesCanScroll also passes the flag to the
 * layout manager when it is a KLMStaggeredGridLayoutManager.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView whose scrolling can be switched off; its rows still get their touches.
 */
public class ScrollRecyclerView extends RecyclerView {

    private boolean doesCanScroll = true;

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDoesCanScroll(boolean doesCanScroll) {
        this.doesCanScroll = doesCanScroll;
        // Passes the same flag to the layout manager, but only when it is a
        // KLMStaggeredGridLayoutManager; with any other layout manager only the touch handling
        // changes.
        if (getLayoutManager() instanceof KLMStaggeredGridLayoutManager) {
            ((KLMStaggeredGridLayoutManager) getLayoutManager()).setDoesCanScroll(doesCanScroll);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!doesCanScroll) {
            // Not intercepting lets the touch go on to the child row under it.
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!doesCanScroll) {
            // Returning false marks the event as not handled, so this view does not scroll.
            return false;
        }
        return super.onTouchEvent(e);
    }
}
