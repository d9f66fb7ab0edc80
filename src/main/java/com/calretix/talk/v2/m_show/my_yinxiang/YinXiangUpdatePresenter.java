/*
 * Sends impression insert and delete requests through TalkNetWork's API. Each request runs on an
 * RxJava io thread, and the result comes back on the Android main thread to the view's insertBack
 * or DelBack; the message of any error goes to ShowError. The view creates the presenter with
 * itself as the callback target and calls unSubscribe when it is destroyed.
 */
package com.calretix.talk.v2.m_show.my_yinxiang;

import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkNetWork;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YinXiangUpdatePresenter implements YinXiangUpdateContract.IYinXiangUpdatePresenter {

    /**
     * Holds only the latest insert subscription; unSubscribe cancels it if it is still active.
     */
    private Subscription mSubscription;
    private YinXiangUpdateContract.IYinXiangUpdateView mDetailView;


    public YinXiangUpdatePresenter(YinXiangUpdateContract.IYinXiangUpdateView detailView) {
        this.mDetailView = detailView;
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



    public void getData(String keyword, String page, String page_size) {
        HashMap<String, String> params = new HashMap<>();
        if (!BaseComFunc.isNull(keyword)) {
            params.put("type", keyword);
        }
        params.put("page", page);
        params.put("page_size", page_size);
    }

    public void insertDate(String impression) {
        HashMap<String, String> params = new HashMap<>();
        params.put("impression", impression);
        // Overwrites any earlier insert subscription, so unSubscribe affects only the most recent
        // save.
        mSubscription = TalkNetWork.getInstance().getMiaoMiApi().getYinXiangInsert(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the message text is passed on, and it can be null for exceptions
                        // created without one.
                        mDetailView.ShowError(e.getMessage());
                    }

                    @Override
                    public void onNext(MResponseData data) {
                        mDetailView.insertBack(data);
                    }
                });
    }

    public void DeleteData(String impression_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("impression_id", impression_id);
        // The subscription is not kept, so unSubscribe has no effect on a running delete, and
        // DelBack can still arrive.
        TalkNetWork.getInstance().getMiaoMiApi().getYinXiangDel(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDetailView.ShowError(e.getMessage());
                    }

                    @Override
                    public void onNext(MResponseData data) {
                        mDetailView.DelBack(data);
                    }
                });
    }
}
