/*
 * Sends picture-detail, like and delete requests through TalkNetWork's PHP API, running each on
 * the io scheduler and delivering results on the Android main thread. Each result goes to the
 * matching view callback. On error the same callback gets a new empty MResponse, so the view hears
 * back on failure as well as on success. Only the detail request's Subscription is kept, and that
 * is what unSubscribe cancels.
 */
package com.calretix.talk.v2.pictures.detail;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PicturesDetailPresent implements PicturesDetailContract.IPicturesDetailPresenter {
    private Subscription mSubscription;//网络请求

    private PicturesDetailContract.IPicturesDetailView mPicturesView;

    public PicturesDetailPresent(PicturesDetailContract.IPicturesDetailView PicturesView) {
        this.mPicturesView = PicturesView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // The null check covers a call made before any getPictureDetail. The isUnsubscribed check
        // skips a request that has already ended or been cancelled.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }


    @Override
    public void getPictureDetail(String id) {
        // This overwrites mSubscription, so after a second call unSubscribe cancels only the
        // latest detail request.
        mSubscription = TalkNetWork.getInstance().getPhpApi().getPurchaseDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponse>() {
                    // onCompleted does nothing; the view is told only through onNext or onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure uses the same callback as success, so the view must tell them
                        // apart by the response contents.
                        mPicturesView.onGetDataBack(new MResponse());
                    }

                    @Override
                    public void onNext(MResponse mResponse) {
                        mPicturesView.onGetDataBack(mResponse);

                    }
                });
    }

    public void dianZan(String id,int status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // A status of 0 sends "1" to the server, and any other value, such as 1 or 5, sends "2".
        if (status==0){
            map.put("status","1");
        }else {
            map.put("status","2");
        }
        // This is not stored in mSubscription, so unSubscribe does not cancel it and its callback
        // can still reach the view.
        TalkNetWork.getInstance().getPhpApi().DianZanKTG(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mPicturesView.onDianZanBack(new MResponse());
                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        mPicturesView.onDianZanBack(mResponseData);
                    }
                });
    }

    public void DelKTG(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // This is also not tracked by unSubscribe; a failed delete reaches onDelBack as an empty
        // MResponse.
        TalkNetWork.getInstance().getPhpApi().DelKTG(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mPicturesView.onDelBack(new MResponse());
                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        mPicturesView.onDelBack(mResponseData);
                    }
                });
    }


}
