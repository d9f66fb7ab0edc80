/*
 * Loads one page through the PHP API and hands the result to the view on the main thread. The dash
 * flag picks getLookPurchaseSelf when true and getLookPurchaseLike when false. Each subscription
 * joins mSubscription, so unSubscribe can cancel pending requests.
 */
package com.calretix.talk.v2.pictures.mypicture;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyPicturesPresent implements MyPicturesContract.IMyPicturesPresenter {


    /**
     * Holds every in-flight request; clear() unsubscribes them but leaves the composite usable for
     * later calls.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private MyPicturesContract.IMyPicturesView mPicturesView;

    public MyPicturesPresent(MyPicturesContract.IMyPicturesView picturesView) {
        this.mPicturesView = picturesView;
        }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mSubscription.clear();
    }

    @Override
    public void getMyPicturesList(final boolean dash, final int type, final int page) {
        // type is never sent to the server; it is passed back with dash and page only so the view
        // can tell which request answered.
        if(dash){
           // Network work runs on the IO scheduler, and results are observed on the Android main
           // thread so the view can update its UI directly.
           mSubscription.add(TalkNetWork.getInstance().getPhpApi()
                   .getLookPurchaseSelf(page)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new BaseObserver<MResponse>() {
                       @Override
                       public void onCompleted() {

                       }

                       @Override
                       public void onError(Throwable e) {
                        // A failed request still reaches the view, carrying an empty new MResponse
                        // that the view must cope with.
                        mPicturesView.onGetDataBack(new MResponse(),dash,type,page);
                       }

                       @Override
                       public void onNext(MResponse mResponse) {
                        mPicturesView.onGetDataBack(mResponse,dash,type,page);
                       }
                   }));
        }else{
            mSubscription.add(TalkNetWork.getInstance().getPhpApi()
                    .getLookPurchaseLike(page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mPicturesView.onGetDataBack(new MResponse(),dash,type,page);
                        }

                        @Override
                        public void onNext(MResponse mResponse) {
                            mPicturesView.onGetDataBack(mResponse,dash,type,page);
                        }
                    }));
        }


    }
}
