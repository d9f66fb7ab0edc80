/*
 * A tag view that can be measured, placed by its four edges and given a DIRECTION, and that
 * accepts a width limit through setWidthChanged.
 */
package com.calretix.talk.v2.tagview.views;

import com.calretix.talk.v2.tagview.DIRECTION;

public interface ITagView {
    void setWidthChanged(int wid);
    void setDirection(DIRECTION direction);
    DIRECTION getDirection();
    void layout(int l, int t, int r, int b) ;
    int getMeasuredWidth();
    int getMeasuredHeight();
    int getTop();
    int getRight();
    int getLeft();
    int getBottom();
}
