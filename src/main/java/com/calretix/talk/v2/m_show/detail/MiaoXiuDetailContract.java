/*
 * Declares the presenter and view interfaces for the post detail screen. The view receives each
 * server result through a callback, several of which come in MResponseData and MResponse variants,
 * plus UI requests from the adapter.
 */
package com.calretix.talk.v2.m_show.detail;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;
import com.calretix.talk.model.miaomi.MResponseData;

public class MiaoXiuDetailContract {

    interface IMiaoXiuDetailPresenter extends BasePresenter {
    }

    interface IMiaoXiuDetailView extends BaseView {
        void GetDataBack(MResponseData data);

        void GetDataBack(MResponse data);

        void GetPinLunBack(MResponseData data);

        void GetPinLunKLMBack(MResponse data);

        void GetLoveKLMBack(MResponse data);

        void GetLoveBack(MResponseData data);

        void ScrollToPosition(int position);

        /**
         * Called by MiaoXiuDetailAdapter with 0 for the comment tab and 1 for the like tab.
         */
        void ChangeTab(int position);

        void dianZanBack(MResponseData data);

        void dianZanKLMBack(MResponse data);

        void onDeleteBack(MResponse data, int position);

        void DelMiaoXiuBack(MResponseData data);

        void onDeleteMiaomiBack(MResponseData data);

        /**
         * Called by the adapter's delete button with the row's id and comment_id.
         */
        void onDeleteCommentCLick(String id, String comment_id);

        void ShowError(String msg);

    }
}
