/*
 * Pairs a view, which receives one show's detail through onGetDetail, with a presenter interface
 * that adds nothing to its base.
 */
package com.calretix.talk.v2.m_show.modify;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.talk.model.miaomi.MResponseData;

public class M_ShowModifyContract {
    interface IM_ShowModifyView extends BaseView {
        void onGetDetail(MResponseData miaoxiuDetail);
    }

    interface IM_ShowModifyPresenter extends BasePresenter {

    }
}
