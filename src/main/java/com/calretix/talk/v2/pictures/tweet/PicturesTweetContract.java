/*
 * Pairs the presenter request for one page of picture tweets with the view callback that receives
 * the response and page number.
 */
package com.calretix.talk.v2.pictures.tweet;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

public class PicturesTweetContract {

    interface IPicturesTweetPresenter extends BasePresenter {
        void getPicturesTweet(int page);
    }

    interface IPicturesTweetView extends BaseView {
        void onGetDataBack(MResponse response, int page);
    }
}
