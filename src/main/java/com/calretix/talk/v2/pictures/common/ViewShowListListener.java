/*
 * Callbacks from the list for refresh, load-more and like taps, each carrying the list's side
 * flag.
 */
package com.calretix.talk.v2.pictures.common;

public interface ViewShowListListener {
    void onGetRefresh(boolean doesLeft);
    void onGetMore(boolean doesLeft);
    void onLickClick(boolean doesLeft, int type, int pos, int doLike); //type=2 看图购  3-秒秀
}
