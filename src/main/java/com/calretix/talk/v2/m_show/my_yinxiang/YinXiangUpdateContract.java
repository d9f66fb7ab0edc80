/*
 * Pairs the impression screen's callbacks for data, insert, delete and error results with a
 * presenter interface that adds nothing to BasePresenter.
 */
package com.calretix.talk.v2.m_show.my_yinxiang;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.talk.model.miaomi.MResponseData;

public class YinXiangUpdateContract {

    interface IYinXiangUpdateView extends BaseView {

        void GetDataBack(MResponseData mResponseData);

        void insertBack(MResponseData mResponseData);

        void DelBack(MResponseData mResponseData);

        void ShowError(String strError);

    }

    interface IYinXiangUpdatePresenter extends BasePresenter {


    }
}
