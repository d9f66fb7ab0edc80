/*
 * Declares the view callback and the presenter call that connect the search screen to its
 * presenter.
 */
package com.calretix.talk.v2.m_show.show_search;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.talk.model.miaomi.MResponseData;

public class SearchShowContract {

    interface ISearchShowView extends BaseView {

        /**
         * Gets back the request's endpoint flag, keyword and page so that the view can tell a
         * first page from a load-more page.
         */
        void onGetDataBack(MResponseData response, boolean doesTansuo, String word, int page);

    }

    interface ISearchShowPresenter extends BasePresenter {
        void getSearch(boolean doesTansuo, String searchWord, int page);
    }

}
