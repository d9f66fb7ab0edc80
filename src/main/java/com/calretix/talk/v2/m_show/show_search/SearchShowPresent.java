/*
 * Sends one search-page request and returns its result to the view on the main thread. The request
 * parameters are the keyword, when present, and the page number. The flag selects one of two API
 * endpoints. A network error is passed on as a newly constructed response with the same flag,
 * keyword and page, so the view still gets a callback for each request. unSubscribe cancels only
 * the most recent request.
 */
package com.calretix.talk.v2.m_show.show_search;

import android.text.TextUtils;

import com.calretix.library.http.BaseObserver;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkNetWork;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchShowPresent implements SearchShowContract.ISearchShowPresenter {

    private SearchShowContract.ISearchShowView mPicturesView;

    /**
     * Holds only the latest request, since each getSearch call replaces it.
     */
    private Subscription mSubscription;

    public SearchShowPresent(SearchShowContract.ISearchShowView picturesView) {
        this.mPicturesView = picturesView;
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
    public void getSearch(boolean doesTansuo, String searchWord, int page) {
        HashMap<String, String> hashMap = new HashMap<>();
        // An empty or null keyword leaves out the "keywords" parameter entirely, while "page" is
        // always sent.
        if(!TextUtils.isEmpty(searchWord)) hashMap.put("keywords", searchWord);
        hashMap.put("page", String.valueOf(page));
        // True calls getMiaoXiuTansuo and false calls getMiaoXiuWode. The two branches are
        // otherwise the same.
        if (doesTansuo) {
            mSubscription = TalkNetWork.getInstance().getMiaoMiApi().getMiaoXiuTansuo(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MResponseData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are turned into a callback with a freshly built response, so
                            // the view's result handling runs on failure as well.
                            mPicturesView.onGetDataBack(new MResponseData(), doesTansuo, searchWord, page);
                        }

                        @Override
                        public void onNext(MResponseData mResponse) {
                            mPicturesView.onGetDataBack(mResponse, doesTansuo, searchWord, page);
                        }
                    });
        } else {
            mSubscription = TalkNetWork.getInstance().getMiaoMiApi().getMiaoXiuWode(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MResponseData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mPicturesView.onGetDataBack(new MResponseData(), doesTansuo, searchWord, page);
                        }

                        @Override
                        public void onNext(MResponseData mResponse) {
                            mPicturesView.onGetDataBack(mResponse, doesTansuo, searchWord, page);
                        }
                    });
        }
    }
}
