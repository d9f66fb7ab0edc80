/*
 * Pairs the modify screen with its presenter: the presenter loads a post's detail by ID and
 * reports back through onGetDataBack.
 */
package com.calretix.talk.v2.pictures.modify;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

/**
 * 发布看图购主Contract
 */

public class PicturesModifyContract {

    interface IPicturesModifyView extends BaseView {

        void onGetDataBack(MResponse response);
    }

    interface IPicturesModifyPresenter extends BasePresenter {

        void getPictureDetail(String picturesID);
    }
}
