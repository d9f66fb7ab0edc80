/*
 * Loads pages of pictures for one spu id and reports each outcome to the view. Each call to
 * getXGPicturesList adds its subscription to one CompositeSubscription, so overlapping requests
 * all stay tracked and unSubscribe cancels every one. clear leaves the composite usable for later
 * requests. Requests run on the io scheduler and answer on the Android main thread, echoing the
 * caller's side, type and page.
 */
package com.calretix.talk.v2.pictures.xiangguan_pictures;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class XGPicturesPresent implements XGPicturesContract.IIXPicturesPresenter {

    private XGPicturesContract.IXGPicturesView mPicturesView;
    private CompositeSubscription mSubscription = new CompositeSubscription();

    public XGPicturesPresent(XGPicturesContract.IXGPicturesView mPicturesTweetView) {
        mPicturesView = mPicturesTweetView;

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mSubscription.clear();
    }


    @Override
    public void getXGPicturesList(final boolean doesLeft, final int type, final int page,final String spuID) {
            mSubscription.add(TalkNetWork.getInstance().getPhpApi()
                    .getPicturesForGood(page,spuID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // An error becomes a freshly constructed MResponse, so the view's single
                    // callback also covers failure.
                    mPicturesView.onGetDataBack(new MResponse(),doesLeft,type,page);
                }

                @Override
                public void onNext(MResponse mResponse) {
                    mPicturesView.onGetDataBack(mResponse,doesLeft,type,page);
                }
            }));
    }
}
