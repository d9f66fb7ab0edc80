/*
 * Pairs the picture-detail view's three result callbacks (load, like, delete) with the presenter's
 * load request; both interfaces are visible only within this package.
 */
package com.calretix.talk.v2.pictures.detail;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

public class PicturesDetailContract {
    interface IPicturesDetailView extends BaseView {
        void onGetDataBack(MResponse mResponseData);

        void onDianZanBack(MResponse mResponseData);


        void onDelBack(MResponse mResponseData);
    }

    interface IPicturesDetailPresenter extends BasePresenter {
        void getPictureDetail(String id);
    }
}
