/*
 * Loads show-list pages for an MShowFragmentView and hands each result back to it on the Android
 * main thread. getList picks one of two endpoints from doesLeft and runs the call on the IO
 * scheduler. It adds the subscription to a shared CompositeSubscription, so unSubscribe can cancel
 * every request still running. Both success and failure end in onGetDataBack, with the original
 * arguments echoed back so the view can tell which request answered.
 */
package com.calretix.talk.v2.show.show_klm;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MShowFragmentPresent implements MShowFragmentContract.MShowFragmentPresenter {

    private MShowFragmentContract.MShowFragmentView mShowFragmentView;
    /**
     * unSubscribe clears this rather than unsubscribing it, so the same presenter can keep adding
     * new requests afterwards.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    public MShowFragmentPresent(MShowFragmentContract.MShowFragmentView mShowView) {
        mShowFragmentView = mShowView;
    }

    @Override
    public void subscribe() {

    }

    /**
     * Cancels every request still running.
     */
    @Override
    public void unSubscribe() {
        mSubscription.clear();
    }

    /**
     * type is never sent to the server; it is only passed back to the view.
     */
    public void getList(final boolean doesLeft, final int type,final int page, final String order) {
        // With doesLeft false, getShowMain is called with page alone; with doesLeft true,
        // getPicturesMain is called with page and order.
        if (!doesLeft) {
            mSubscription.add(TalkNetWork.getInstance().getPhpApi().getShowMain(page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the view gets a freshly constructed MResponse instead of
                            // the exception, so the view can tell a failure only from this default
                            // response's contents.
                            MResponse mResponse = new MResponse();
                            mShowFragmentView.onGetDataBack(mResponse, doesLeft, type, page, order);
                        }

                        @Override
                        public void onNext(MResponse mResponse) {
                            mShowFragmentView.onGetDataBack(mResponse, doesLeft, type, page, order);
                        }
                    }));

        } else {
            mSubscription.add(TalkNetWork.getInstance().getPhpApi().getPicturesMain(page,order)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MResponse mResponse = new MResponse();
                            mShowFragmentView.onGetDataBack(mResponse, doesLeft, type, page, order);
                        }

                        @Override
                        public void onNext(MResponse mResponse) {
                            mShowFragmentView.onGetDataBack(mResponse, doesLeft, type, page, order);
                        }
                    }));

        }
    }

}
