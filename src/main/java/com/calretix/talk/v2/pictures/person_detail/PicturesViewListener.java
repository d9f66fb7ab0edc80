/*
 * Callbacks from a picture list for adding a picture, liking, and item taps.
 */
package com.calretix.talk.v2.pictures.person_detail;

public interface PicturesViewListener {
    void onViewAddPicture();
    void onLikeClick(boolean isAdd, int typeFrom, int goodsId, int shopId);

    void onItemClick(boolean isAdd, int pos);
    void onItemClickToTalk(boolean isAdd, int goodsId);
}
