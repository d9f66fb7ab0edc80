/*
 * Pairs the view callback, which receives a result together with the word, source and page that
 * produced it, with the presenter call that starts the search.
 */
package com.calretix.talk.v2.pictures.goods_search;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

public class GoodsSearchContract {
    interface IGoodsSearchView extends BaseView {
        void onGetDataBack(MResponse response, String word, String from, int page);
    }

    interface IGoodsSearchPresenter extends BasePresenter {
        void getGoodsSearch(String word, String from, int page);
    }
}
