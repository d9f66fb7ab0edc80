/*
 * Fetches one show's detail by id on the IO scheduler and hands it to the view on the main thread.
 * The view always gets a result: the response on success, or a new empty MResponseData on failure.
 * getShowDetail keeps the subscription so that unSubscribe can cancel it.
 */
package com.calretix.talk.v2.m_show.modify;

import com.calretix.library.http.BaseObserver;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class M_ShowModifyPresent implements M_ShowModifyContract.IM_ShowModifyPresenter {
    private M_ShowModifyContract.IM_ShowModifyView mMShowNewView;

    private Subscription mSubscription;

    public M_ShowModifyPresent(M_ShowModifyContract.IM_ShowModifyView mShowView) {
        mMShowNewView = mShowView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Only the subscription from the latest getShowDetail call is held, so this cancels just
        // that request; calling it before any request, or a second time, does nothing.
        if(mSubscription != null && !mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
        }
    }

    public void getShowDetail(String id) {
        mSubscription = TalkNetWork.getInstance().getMiaoMiApi().getMiaoXiuDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mMShowNewView.onGetDetail(new MResponseData());
                    }

                    @Override
                    public void onNext(MResponseData mResponse) {
                        mMShowNewView.onGetDetail(mResponse);
                    }

                });


    }
}
