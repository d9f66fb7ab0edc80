/*
 * Declares the view and presenter interfaces for the picture publish screen; the view receives an
 * MResponse through getOSSBack.
 */
package com.calretix.talk.v2.pictures.new_build;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

/**
 * 秀一下-发布
 */

public class PicturesNewContract {
    interface IM_ShowNewView extends BaseView {

        void getOSSBack(MResponse resopnse);
    }

    interface IM_ShowNewPresenter extends BasePresenter {

    }
}
