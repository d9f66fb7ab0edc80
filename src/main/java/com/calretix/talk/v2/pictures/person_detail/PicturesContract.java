/*
 * Groups the view and presenter interfaces for a paged picture list: the presenter is asked to
 * refresh a page, and the view is told when that page's data comes back.
 */
package com.calretix.talk.v2.pictures.person_detail;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;

public class PicturesContract {

    interface IPicturesView extends BaseView{
        //刷新数据
        void onGetDataBack(boolean isRefresh, int page, int pageSize);
        void doLike(int pictureId);
    }

    interface IPicturesPresenter extends BasePresenter{
        //刷新数据
        void onRefreshView(boolean isRefresh, int page, int pageSize);

    }

}
