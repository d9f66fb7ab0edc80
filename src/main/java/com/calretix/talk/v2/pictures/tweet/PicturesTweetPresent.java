/*
 * Fetches one page of tweets for the pictures screen and hands the outcome to the view.
 * getPicturesTweet runs the request on the io scheduler and delivers on the Android main thread,
 * passing success and failure alike to onGetDataBack with the requested page.
 */
package com.calretix.talk.v2.pictures.tweet;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PicturesTweetPresent implements PicturesTweetContract.IPicturesTweetPresenter {

    private PicturesTweetContract.IPicturesTweetView mPicturesView;
    /**
     * Holds only the latest request, since each new call replaces it, so unSubscribe can cancel
     * only that one.
     */
    private Subscription mSubscription;

    public PicturesTweetPresent(PicturesTweetContract.IPicturesTweetView mPicturesTweetView) {
        mPicturesView = mPicturesTweetView;

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }


    @Override
    public void getPicturesTweet(final int page) {
            mSubscription =  TalkNetWork.getInstance().getPhpApi()
                    .getLookPurchaseTweet(page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // An error arrives as a freshly constructed MResponse with the same page, so
                    // the view uses one callback for both paths.
                    mPicturesView.onGetDataBack(new MResponse(),page);
                }

                @Override
                public void onNext(MResponse mResponse) {
                    mPicturesView.onGetDataBack(mResponse,page);
                }
            });
    }
}
