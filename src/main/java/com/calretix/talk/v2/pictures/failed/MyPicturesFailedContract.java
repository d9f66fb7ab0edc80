/*
 * Pairs the failed-pictures screen with its presenter: the view receives list and delete results,
 * and the presenter loads one page of failed items.
 */
package com.calretix.talk.v2.pictures.failed;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

public class MyPicturesFailedContract {

    interface IMyPicturesFailedView extends BaseView {
        void onGetDataBack(MResponse resp, int type, int page);

        void onDeleteBack(MResponse resp, String id, int pos);
    }

    interface IMyPicturesFailedPresenter extends BasePresenter {
        void getMyPicturesFailedList(int type, int page);
    }
}
