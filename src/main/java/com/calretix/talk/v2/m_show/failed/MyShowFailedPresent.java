/*
 * Runs the network requests for a view. Each call subscribes to an API observable on the io
 * scheduler and delivers the outcome on the Android main thread. Both the list load and the delete
 * report success and failure through a single view callback each, passing an empty MResponseData
 * on error, so the view must judge failure from the response content. The two requests share
 * mSubscription, and unSubscribe cancels only the one stored last.
 */
package com.calretix.talk.v2.m_show.failed;

import com.calretix.library.http.BaseObserver;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyShowFailedPresent implements MyShowFailedContract.IMyShowFailedPresenter {

    /**
     * Holds whichever request was started last; each call replaces it.
     */
    private Subscription mSubscription;


    private MyShowFailedContract.IMyShowFailedView mPicturesView;

    public MyShowFailedPresent(MyShowFailedContract.IMyShowFailedView view) {
        mPicturesView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Cancelling an active request drops its pending callbacks, so the view is not called back
        // after this.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void getMyShowFailedList(final int type, final int page) {
        // Only page is sent to the API; type is not used in the request and is only passed back to
        // the view with the response.
        mSubscription = TalkNetWork.getInstance().getMiaoMiApi().getMiaoXiuFailList(page).subscribeOn
                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                              BaseObserver<MResponseData>() {


                                                                                                  @Override
                                                                                                  public void onCompleted() {

                                                                                                  }

                                                                                                  @Override
                                                                                                  public void onError(Throwable e) {
                                                                                                      // Errors reach the view as an empty MResponseData
                                                                                                      // through the same callback as success, with the
                                                                                                      // original type and page.
                                                                                                      mPicturesView.onGetDataBack(new MResponseData(), type, page);
                                                                                                  }

                                                                                                  @Override
                                                                                                  public void onNext(MResponseData mResponse) {
                                                                                                      mPicturesView.onGetDataBack(mResponse, type, page);
                                                                                                  }

                                                                                              });

    }


    /**
     * Deletes the show with the given id; id and pos are passed back to onDeleteBack with the
     * response, and an error again arrives as an empty MResponseData.
     */
    public void getDeletePictures(final String id, final int pos) {
        mSubscription = TalkNetWork.getInstance().getMiaoMiApi().getDeleteShow(id).subscribeOn(Schedulers.io
                ()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MResponseData>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mPicturesView.onDeleteBack(new MResponseData(), id, pos);
            }

            @Override
            public void onNext(MResponseData mResponse) {
                mPicturesView.onDeleteBack(mResponse, id, pos);
            }

        });
    }
}
