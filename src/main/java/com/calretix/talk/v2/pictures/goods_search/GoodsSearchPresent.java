/*
 * Runs the goods search request on an IO thread and delivers the outcome to the view on the main
 * thread. Each call replaces mSubscription, so unSubscribe cancels only the latest request. Both
 * success and error reach the same onGetDataBack callback, together with the original word, source
 * and page.
 */
package com.calretix.talk.v2.pictures.goods_search;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsSearchPresent implements GoodsSearchContract.IGoodsSearchPresenter {
    private Subscription mSubscription;
    private GoodsSearchContract.IGoodsSearchView mPicturesView;

    public GoodsSearchPresent(GoodsSearchContract.IGoodsSearchView picturesView) {
        mPicturesView = picturesView;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // Skips requests that have already finished or been cancelled.
        if ((mSubscription != null) && (!mSubscription.isUnsubscribed())) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void getGoodsSearch(String word, String from, int page) {
        mSubscription = TalkNetWork.getInstance().getPhpApi().getLookPurchaseGoods(word, from, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error is passed on as a newly built MResponse, so the view handles it through
                // its usual response check.
                mPicturesView.onGetDataBack(new MResponse(), word, from, page);
            }


            @Override
            public void onNext(MResponse mResponse) {
                mPicturesView.onGetDataBack(mResponse, word, from, page);
            }
        });
    }
}
