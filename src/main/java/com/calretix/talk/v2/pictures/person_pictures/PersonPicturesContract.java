/*
 * Declares the paired presenter and view interfaces for loading a person's pictures, show list and
 * detail. The paged requests pass doesLeft, type and page, and the matching view callback receives
 * those same values.
 */
package com.calretix.talk.v2.pictures.person_pictures;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

public class PersonPicturesContract {

    interface IPersonPicturesPresenter extends BasePresenter{
        void getPersonPictures(boolean doesLeft, int type, int page, String userID);
        void getPersonShow(boolean doesLeft, int type, int page, String userID);
        void getPersonDetail(String userID);
    }

    interface IPersonPicturesView extends BaseView{
        /**
         * The echoed type and page tell the view which request a response belongs to.
         */
        void onGetPictureBack(MResponse data, boolean doesLeft, int type, int page);
        void onGetShowBack(MResponse data, boolean doesLeft, int type, int page);
        void onGetDetailBack(MResponse data);
        void doLike(MResponse data, int type);
    }
}
