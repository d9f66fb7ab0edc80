/*
 * Pairs view and presenter for the related pictures list; the view receives each response with the
 * side, type and page that requested it.
 */
package com.calretix.talk.v2.pictures.xiangguan_pictures;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

public class XGPicturesContract {

    interface IXGPicturesView extends BaseView {
        void onGetDataBack(MResponse mResponse,boolean doesLeft, int type, int page);
    }

    interface IIXPicturesPresenter extends BasePresenter {
        void getXGPicturesList(boolean doesLeft, int type, int page,String spuId);
    }
}
