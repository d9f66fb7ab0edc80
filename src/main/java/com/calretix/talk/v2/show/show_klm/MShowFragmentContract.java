/*
 * Groups the view and presenter interfaces for the show screen. The view gets each list result
 * together with the request arguments that produced it.
 */
package com.calretix.talk.v2.show.show_klm;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

public class MShowFragmentContract {
    interface  MShowFragmentView extends BaseView {
        void onGetDataBack(MResponse response,boolean doesLeft,int type,int page,String order);
    }

    interface  MShowFragmentPresenter extends BasePresenter {

    }


}
