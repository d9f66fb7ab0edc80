/*
 * Declares the presenter and view interfaces for a person's paged show list. It mirrors the show
 * part of the pictures contract but is typed on MResponseData rather than MResponse.
 */
package com.calretix.talk.v2.pictures.person_show;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.talk.model.miaomi.MResponseData;

public class PersonShowContract {

    interface IPersonShowPresenter extends BasePresenter{
        void getPersonShow(boolean doesLeft, int type, int page, String userID);
    }

    interface IPersonShowView extends BaseView{
        void doLike(MResponseData data, int type);
        void onGetShowBack(MResponseData data, boolean doesLeft, int type, int page);
    }
}
