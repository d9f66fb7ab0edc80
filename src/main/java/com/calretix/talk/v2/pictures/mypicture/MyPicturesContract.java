/*
 * Pairs a view that receives one page of MResponse results, with the request's dash, type and page
 * echoed back, and a presenter that requests such pages.
 */
package com.calretix.talk.v2.pictures.mypicture;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

public class MyPicturesContract {

    interface IMyPicturesView extends BaseView {
        void onGetDataBack(MResponse response, boolean dash, int type, int page);
        void doLike(int pos);

    }
    interface IMyPicturesPresenter extends BasePresenter {

        void getMyPicturesList(boolean dash,int type,int page);
    }

}
