/*
 * Fetches and changes data for one material, identified by material_id, on behalf of a view: its
 * detail, its comments, its likes, praise toggling and deletion. Most actions come as a pair, one
 * for the MiaoMi API and one for the PHP API. Each method packs its arguments into a string map,
 * sends the request through the TalkNetWork singleton on the io scheduler, and delivers the result
 * on the Android main thread to a matching callback on the view given to the constructor. Failures
 * go to the view's ShowError with the exception message, except in the two comment-deletion calls,
 * which answer with an empty response object.
 */
package com.calretix.talk.v2.m_show.detail;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkNetWork;

import java.util.HashMap;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps no state about results; every response is handed straight to the view, so each call is
 * independent and may run concurrently with others.
 */
public class MiaoXiuDetailPresenter implements MiaoXiuDetailContract.IMiaoXiuDetailPresenter {
    /**
     * Receives every result and error; it is set once and is used inside the callbacks without a
     * null check, so it must be non-null for as long as requests can complete.
     */
    private MiaoXiuDetailContract.IMiaoXiuDetailView mDetailView;

    public MiaoXiuDetailPresenter(MiaoXiuDetailContract.IMiaoXiuDetailView mDetailView) {
        this.mDetailView = mDetailView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Cancels only the request held in mSubscription. The isUnsubscribed check makes a
        // repeated call harmless, and the null check covers the case where sendDeleteComment was
        // never called.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Requests the material's detail from the MiaoMi API; a successful response goes to
     * GetDataBack unchanged.
     */
    public void getData(String material_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_id", material_id);
        TalkNetWork.getInstance().getMiaoMiApi().getMiaoXiuDetail(map)
                .subscribeOn(Schedulers.io())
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
                    public void onNext(MResponseData mResponseData) {
                        mDetailView.GetDataBack(mResponseData);
                    }
                });
    }

    /**
     * Same request as getData but against the PHP API. It reports to the same GetDataBack
     * callback, with an MResponse instead of an MResponseData.
     */
    public void getKLMData(String material_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_id", material_id);
        TalkNetWork.getInstance().getPhpApi().getMiaoXiuKLMDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mDetailView.ShowError(e.getMessage());
                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        mDetailView.GetDataBack(mResponseData);
                    }
                });
    }

    /**
     * Loads one page of comments. page and page_size are passed through as strings, so any paging
     * arithmetic is done by the caller.
     */
    public void getPinLunData(String material_id, String page, String page_size, String comment_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_id", material_id);
        map.put("page", page);
        map.put("page_size", page_size);
        // comment_id is sent only on the first page and only when BaseComFunc.isNull does not flag
        // it. For example, page "1" with comment_id "c" sends it, and page "2" with the same id
        // omits it. The isNull test runs first, so page is compared only when an id is present.
        if (!BaseComFunc.isNull(comment_id) && page.equals("1")) {
            map.put("comment_id", comment_id);
        }
        TalkNetWork.getInstance().getMiaoMiApi().getMiaoXiuPinLun(map)
                .subscribeOn(Schedulers.io())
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
                    public void onNext(MResponseData mResponseData) {
                        mDetailView.GetPinLunBack(mResponseData);
                    }
                });
    }

    /**
     * PHP-API counterpart of getPinLunData with the same first-page rule for comment_id; results
     * go to GetPinLunKLMBack rather than GetPinLunBack.
     */
    public void getPinLunKLMData(String material_id, String page, String page_size, String comment_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_id", material_id);
        map.put("page", page);
        map.put("page_size", page_size);
        if (!BaseComFunc.isNull(comment_id) && page.equals("1")) {
            map.put("comment_id", comment_id);
        }
        TalkNetWork.getInstance().getPhpApi().getMiaoXiuKLMPinLun(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mDetailView.ShowError(e.getMessage());
                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        mDetailView.GetPinLunKLMBack(mResponseData);
                    }
                });
    }

    /**
     * Loads one page of likes for the material, built the same way as the comment pages.
     */
    public void getLoveData(String material_id, String page, String page_size, String operate_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_id", material_id);
        map.put("page", page);
        map.put("page_size", page_size);
        // operate_id follows the same rule as comment_id: it is added only when page is exactly
        // "1" and isNull does not flag it.
        if (!BaseComFunc.isNull(operate_id) && page.equals("1")) {
            map.put("operate_id", operate_id);
        }
        TalkNetWork.getInstance().getMiaoMiApi().getMiaoXiuLove(map)
                .subscribeOn(Schedulers.io())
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
                    public void onNext(MResponseData mResponseData) {
                        mDetailView.GetLoveBack(mResponseData);
                    }
                });

    }

    /**
     * PHP-API counterpart of getLoveData; results go to GetLoveKLMBack.
     */
    public void getLoveKLMData(String material_id, String page, String page_size, String operate_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_id", material_id);
        map.put("page", page);
        map.put("page_size", page_size);
        if (!BaseComFunc.isNull(operate_id) && page.equals("1")) {
            map.put("operate_id", operate_id);
        }
        TalkNetWork.getInstance().getPhpApi().getMiaoXiuKLMLove(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDetailView.ShowError(e.getMessage());
                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        mDetailView.GetLoveKLMBack(mResponseData);
                    }
                });

    }

    /**
     * Sends a praise change to the MiaoMi API. praise is a boxed Boolean that is unboxed in the
     * if, so it must not be null.
     */
    public void dianZan(String material_id, Boolean praise) {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_id", material_id);
        map.put("param", "praise");
        // The user id is read from LoginHelper at call time, so it reflects whoever is logged in
        // when the request is built.
        map.put("user_id", LoginHelper.getInstance().getmKLMUserId());
        // Maps the flag to a code: true sends praise_type "1" and false sends "2".
        if (praise) {
            map.put("praise_type", "1");
        } else {
            map.put("praise_type", "2");
        }
        TalkNetWork.getInstance().getMiaoMiApi().dianZan(map)
                .subscribeOn(Schedulers.io())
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
                    public void onNext(MResponseData mResponseData) {
                        mDetailView.dianZanBack(mResponseData);
                    }
                });
    }

    /**
     * PHP-API praise change. It uses a different request shape from dianZan: no user id and no
     * param entry.
     */
    public void dianZanKLM(String material_id, Boolean praise) {
        HashMap<String, String> map = new HashMap<>();
        // The PHP endpoint takes the material id under the key "id", not "material_id".
        map.put("id", material_id);
        // Same mapping as dianZan but under "status": true gives "1", false gives "2".
        if (praise) {
            map.put("status", "1");
        } else {
            map.put("status", "2");
        }
        TalkNetWork.getInstance().getPhpApi().dianZanKLM(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mDetailView.ShowError(e.getMessage());
                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        mDetailView.dianZanKLMBack(mResponseData);
                    }
                });

    }

    /**
     * Asks the MiaoMi API to delete the material; the response goes to DelMiaoXiuBack.
     */
    public void delMiaoXiu(String material_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("material_id", material_id);
        TalkNetWork.getInstance().getMiaoMiApi().delMiaoXiu(map)
                .subscribeOn(Schedulers.io())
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
                    public void onNext(MResponseData mResponseData) {
                        mDetailView.DelMiaoXiuBack(mResponseData);
                    }
                });
    }

    /**
     * The only subscription this presenter stores, and the one unSubscribe cancels. Each call to
     * sendDeleteComment overwrites it with the newest request.
     */
    private Subscription mSubscription;

    public void sendDeleteComment(String id, String commentId, final int pos) {
        // Sends the comment id with the constant 1 to the PHP API. The returned Subscription is
        // stored so that unSubscribe can cancel this request.
        mSubscription = TalkNetWork.getInstance().getPhpApi().sendDeleteComment(commentId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view still gets onDeleteBack, with a freshly built empty
                        // MResponse and the same pos. The caller therefore always receives exactly
                        // one callback per request and can tell failure from the response
                        // contents.
                        mDetailView.onDeleteBack(new MResponse(), pos);
                    }

                    @Override
                    public void onNext(MResponse mResponse) {
                        // pos is carried through unchanged so the view can locate the row the
                        // deletion refers to.
                        mDetailView.onDeleteBack(mResponse, pos);
                    }
                });
    }

    /**
     * MiaoMi-API comment deletion; unlike sendDeleteComment it keeps no subscription and passes no
     * position.
     */
    public void sendDeleteCommentMiaomi(String commentId) {
        TalkNetWork.getInstance().getMiaoMiApi().sendDeleteCommentMiaomi(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is reported as an empty MResponseData through the same
                        // onDeleteMiaomiBack callback, not through ShowError.
                        mDetailView.onDeleteMiaomiBack(new MResponseData());
                    }

                    @Override
                    public void onNext(MResponseData mResponseData) {
                        mDetailView.onDeleteMiaomiBack(mResponseData);
                    }
                });

    }
}
