/*
 * Declares the view and presenter contracts for this list: the presenter loads a page, and the
 * view receives list and delete responses with the request's arguments passed back.
 */
package com.calretix.talk.v2.m_show.failed;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.talk.model.miaomi.MResponseData;

public class MyShowFailedContract {
    interface IMyShowFailedView extends BaseView {

        void onGetDataBack(MResponseData mResponse, int type, int page);

        void onDeleteBack(MResponseData mResponse, String shiwId, int pos);

    }

    interface IMyShowFailedPresenter extends BasePresenter {

        void getMyShowFailedList(int type, int page);

    }

}
