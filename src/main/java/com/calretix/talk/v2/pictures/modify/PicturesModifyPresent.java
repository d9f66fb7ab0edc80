/*
 * Fetches a post's detail from the server for the modify screen, running the request on the IO
 * scheduler and delivering the result on the main thread. Both a reply and an error reach the view
 * through onGetDataBack, the error as a new empty MResponse. The subscription is kept so
 * unSubscribe can cancel it when the screen is destroyed.
 */
package com.calretix.talk.v2.pictures.modify;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发布看图购主
 */
public class PicturesModifyPresent implements PicturesModifyContract.IPicturesModifyPresenter {

    private Subscription mSubscription;
    private PicturesModifyContract.IPicturesModifyView mModifyView;

    public PicturesModifyPresent(PicturesModifyContract.IPicturesModifyView view) {
        mModifyView = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        if (this.mSubscription != null && !this.mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void getPictureDetail(String picturesID) {
        // Each call replaces mSubscription, so only the most recent request can be cancelled.
        mSubscription = TalkNetWork.getInstance().getPhpApi().getPurchaseDetail(picturesID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors become an empty response so the view handles every failure in one
                        // place.
                        mModifyView.onGetDataBack(new MResponse());
                    }

                    @Override
                    public void onNext(MResponse mResponse) {
                        mModifyView.onGetDataBack(mResponse);
                    }
                });
    }
}
