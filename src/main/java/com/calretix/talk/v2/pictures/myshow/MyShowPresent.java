/*
 * Builds request parameters from the page number and an optional search word. It then calls
 * getMiaoXiuTansuo when dash is true and getMiaoXiuWode otherwise, both on the MiaoMi API.
 * Requests run on the IO scheduler and report to the view on the main thread. Every subscription
 * is kept in mSubscription, so unSubscribe can cancel it.
 */
package com.calretix.talk.v2.pictures.myshow;

import android.text.TextUtils;

import com.calretix.library.http.BaseObserver;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkNetWork;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MyShowPresent implements MyShowContract.IMyShowPresenter {


    /**
     * clear() cancels every pending request but keeps the composite reusable.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private MyShowContract.IMyShowView mPicturesView;

    public MyShowPresent(MyShowContract.IMyShowView picturesView) {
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
    public void getMyShowList(final boolean dash, final int type, final int page, String searchWord) {
        // One map serves both branches: keywords is added only for a non-empty search word, while
        // page is always added; for example, a null search word and page 2 give {page=2}.
        HashMap<String, String> keyValue = new HashMap<>();
        if(!TextUtils.isEmpty(searchWord)){
            keyValue.put("keywords",searchWord);
        }
        keyValue.put("page", String.valueOf(page));

        // type is never sent; like dash and page, it is only passed back so the view knows which
        // request replied.
        if(dash){
            mSubscription.add(TalkNetWork.getInstance().getMiaoMiApi().getMiaoXiuTansuo(keyValue)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MResponseData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure still reaches the view, carrying an empty new
                            // MResponseData.
                            mPicturesView.onGetDataBack(new MResponseData(),dash,type,page);
                        }

                        @Override
                        public void onNext(MResponseData mResponse) {
                            mPicturesView.onGetDataBack(mResponse,dash,type,page);
                        }
                    }));
        }else{
            mSubscription.add(TalkNetWork.getInstance().getMiaoMiApi()
                    .getMiaoXiuWode(keyValue)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MResponseData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mPicturesView.onGetDataBack(new MResponseData(),dash,type,page);
                        }

                        @Override
                        public void onNext(MResponseData mResponse) {
                            mPicturesView.onGetDataBack(mResponse,dash,type,page);
                        }
                    }));
        }


    }
}
