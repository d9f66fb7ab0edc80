/*
 * Runs the failed-list and delete requests on an IO thread and hands their results to the view on
 * the main thread. Both requests store their Subscription in the same field, so unSubscribe
 * cancels only the most recently started one. A failure is never passed to the view as an error;
 * the observer sends a new empty MResponse instead, so the view is called back on failure as well
 * as on success.
 */
package com.calretix.talk.v2.pictures.failed;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyPicturesFailedPresent implements MyPicturesFailedContract.IMyPicturesFailedPresenter {

    private MyPicturesFailedContract.IMyPicturesFailedView mPicturesView;
    private Subscription mSubscription;

    public MyPicturesFailedPresent(MyPicturesFailedContract.IMyPicturesFailedView view) {
        this.mPicturesView = view;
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
    public void getMyPicturesFailedList(int type, int page) {
        // Only page is sent to the API; type is passed back unchanged to onGetDataBack along with
        // page.
        mSubscription = TalkNetWork.getInstance().getPhpApi().getLookPurchaseFailed(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPicturesView.onGetDataBack(new MResponse(), type, page);
                    }

                    @Override
                    public void onNext(MResponse response) {
                        mPicturesView.onGetDataBack(response, type, page);
                    }
                });
    }

    /**
     * Deletes the item with this id; pos is not sent and is only returned to onDeleteBack together
     * with id.
     */
    public void getDeletePictures(final String id, final int pos) {
        mSubscription = TalkNetWork.getInstance().getPhpApi().getDeletePurchase(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPicturesView.onDeleteBack(new MResponse(), id, pos);
                    }

                    @Override
                    public void onNext(MResponse response) {
                        mPicturesView.onDeleteBack(response, id, pos);
                    }
                });
    }
}
