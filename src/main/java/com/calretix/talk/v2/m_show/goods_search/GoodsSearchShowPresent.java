/*
 * Runs the goods search request for the view. The request runs on the io scheduler and its result
 * is delivered on the Android main thread. Both onNext and onError end in the view's
 * onGetDataBack, passing back the keyword and page of that request.
 */
package com.calretix.talk.v2.m_show.goods_search;

import com.calretix.library.http.BaseObserver;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps a single subscription handle. Each search cancels and replaces it, so unSubscribe cancels
 * the request still in flight.
 */
public class GoodsSearchShowPresent implements GoodsSearchShowContract.IGoodsSearchShowPresenter {


    private GoodsSearchShowContract.IGoodsSearchShowView mPicturesView;
    private Subscription mSubscription;

    public GoodsSearchShowPresent(GoodsSearchShowContract.IGoodsSearchShowView picturesView) {
        mPicturesView = picturesView;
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
    public void getGoodsSearch(String word, int page) {
        // Dropping the previous request first means only the latest search can call back; for
        // example, a refresh issued while page 2 loads discards the reply for page 2.
        unSubscribe();
        mSubscription = TalkNetWork.getInstance().getMiaoMiApi().getMiaoXiuGoods(word, page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MResponseData>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors still reach the view, with a newly constructed response object instead of
                // server data, so the view's own checks decide how to react.
                mPicturesView.onGetDataBack(new MResponseData(), word, page);
            }

            @Override
            public void onNext(MResponseData mResponse) {
                mPicturesView.onGetDataBack(mResponse, word, page);
            }
        });
    }
}
