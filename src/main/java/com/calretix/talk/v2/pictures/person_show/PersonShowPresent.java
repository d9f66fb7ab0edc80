package com.calretix.talk.v2.pictures.person_show;

import com.calretix.library.http.BaseObserver;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonShowPresent implements PersonShowContract.IPersonShowPresenter {
    private PersonShowContract.IPersonShowView mPicturesView;
    /**
     * Holds only the latest request. A new request replaces the reference without cancelling the
     * earlier one.
     */
    private Subscription mSubscription;

    public PersonShowPresent(PersonShowContract.IPersonShowView view) {
        this.mPicturesView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Cancels only the most recent request.
        if (this.mSubscription != null && !this.mSubscription.isUnsubscribed()) {
            this.mSubscription.unsubscribe();
        }
    }

    @Override
    public void getPersonShow(final boolean doesleft, final int type, final int count, String userID) {
        this.mSubscription = TalkNetWork.getInstance().getMiaoMiApi().getPersonMiaoXiu(userID, count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponseData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported as an empty response, so the view handles them the
                        // same way as an invalid result.
                        PersonShowPresent.this.mPicturesView.onGetShowBack(new MResponseData(), doesleft, type, count);
                    }

                    @Override
                    public void onNext(MResponseData mResponse) {
                        PersonShowPresent.this.mPicturesView.onGetShowBack(mResponse, doesleft, type, count);
                    }
                });
    }
}
