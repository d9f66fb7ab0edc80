/*
 * Fetches the OSS configuration for a view. getOssConfig runs the network call on the IO scheduler
 * and delivers the result on the Android main thread. On success the view's getOSSBack receives
 * the server response; on error it receives a newly constructed empty MResponse, so the view is
 * called back either way. mSubscription holds only the most recent request, and unSubscribe
 * cancels it if it is still active; subscribe does nothing.
 */
package com.calretix.talk.v2.pictures.new_build;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PicturesNewPresent implements PicturesNewContract.IM_ShowNewPresenter {

    private PicturesNewContract.IM_ShowNewView mMShowNewView;
    private Subscription mSubscription;

    public PicturesNewPresent(PicturesNewContract.IM_ShowNewView mShowView){
        mMShowNewView = mShowView;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // The null and isUnsubscribed checks make this a no-op before any request and on repeated
        // calls.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    public void getOssConfig() {
        mSubscription = TalkNetWork.getInstance().getKlmApi().getOSSConfig()
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new BaseObserver<MResponse>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   mMShowNewView.getOSSBack(new MResponse());
                               }

                               @Override
                               public void onNext(MResponse mResponse) {
                                   mMShowNewView.getOSSBack(mResponse);
                               }
                           });
    }
}
