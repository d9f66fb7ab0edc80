/*
 * Pairs the goods search view, which receives each reply with its keyword and page, with the
 * presenter that starts a search for a keyword and page.
 */
package com.calretix.talk.v2.m_show.goods_search;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.talk.model.miaomi.MResponseData;

public class GoodsSearchShowContract {

    interface IGoodsSearchShowView extends BaseView {
        void onGetDataBack(MResponseData mResponse, String word, int page);
    }

    interface IGoodsSearchShowPresenter extends BasePresenter {
        void getGoodsSearch(String word, int page);
    }
}
