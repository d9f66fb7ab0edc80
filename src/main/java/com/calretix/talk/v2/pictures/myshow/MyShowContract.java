/*
 * Pairs a view that receives MResponseData pages, with dash, type and page echoed back, and a
 * presenter that fetches a page with an optional search word.
 */
package com.calretix.talk.v2.pictures.myshow;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.talk.model.miaomi.MResponseData;

public class MyShowContract {

    interface IMyShowView extends BaseView {
        void onGetDataBack(MResponseData response, boolean dash, int type, int page);
        void doLike(int pos);

    }
    interface IMyShowPresenter extends BasePresenter {

        void getMyShowList(boolean dash,int type,int page,String searchWord);
    }

}
