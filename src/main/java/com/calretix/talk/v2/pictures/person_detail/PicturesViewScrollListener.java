/*
 * Callbacks that report scroll position and scrolled distance.
 */
package com.calretix.talk.v2.pictures.person_detail;

public interface PicturesViewScrollListener {

    void onScroll(int x, int y);
    void onScrollDistance(int distance);
}
