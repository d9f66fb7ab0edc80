/*
 * Fetches one page of a user's show list from the network API and hands each result to the view.
 * Every request runs on the io scheduler, delivers on the main thread and is held in one
 * CompositeSubscription, so unSubscribe cancels every pending request. A failed request is
 * reported as an empty MResponseData through the same onGetShowBack callback as a successful one.
 */
package com.calretix.talk.v2.pictures.person_show;

import com.calretix.library.http.BaseObserver;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonShowPresent implements PersonShowContract.IPersonShowPresenter {
    private PersonShowContract.IPersonShowView mPicturesView;
    /**
     * Holds every request made, so unSubscribe cancels them all.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    public PersonShowPresent(PersonShowContract.IPersonShowView view) {
        this.mPicturesView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes every held request but keeps the composite usable for later
        // requests.
        mSubscription.clear();
    }

    @Override
    public void getPersonShow(final boolean doesleft, final int type, final int count, String userID) {
        // count is the page number sent to the API. It is returned to the view with doesleft and
        // type so the view knows which page arrived.
        mSubscription.add(TalkNetWork.getInstance().getMiaoMiApi().getPersonMiaoXiu(userID, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        PersonShowPresent.this.mPicturesView.onGetShowBack(new MResponseData(), doesleft, type, count);
                    }

                    @Override
                    public void onNext(MResponseData mResponse) {
                        PersonShowPresent.this.mPicturesView.onGetShowBack(mResponse, doesleft, type, count);
                    }
                }));
    }
}
