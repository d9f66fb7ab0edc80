/*
 * Fetches a person's pictures, shows and profile detail through the shared network API and hands
 * each result to the view given at construction. Each get method builds an Rx request and adds its
 * subscription to one composite. Success and failure both go to a single view callback for that
 * request kind. Calling unSubscribe cancels every pending request, so none of them reach the view
 * afterward.
 */
package com.calretix.talk.v2.pictures.person_pictures;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PersonPicturesPresent implements PersonPicturesContract.IPersonPicturesPresenter{
    private PersonPicturesContract.IPersonPicturesView mPicturesView;
    /**
     * Holds every request made, so unSubscribe cancels them all.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    public PersonPicturesPresent(PersonPicturesContract.IPersonPicturesView picturesView){
        this.mPicturesView = picturesView;
    }
    /**
     * Empty: no request starts until one of the get methods is called.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear unsubscribes every pending request but leaves the composite usable, so later get
        // calls still work.
        mSubscription.clear();
    }

    @Override
    public void getPersonPictures(final boolean doesLeft, final int type, final int page, String userID) {
        // The request runs on the IO scheduler, and its result is delivered on the Android main
        // thread, so the view callbacks can update UI.
        mSubscription.add(TalkNetWork.getInstance().getPhpApi().getPersonPicture(userID, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure still calls onGetPictureBack, passing an empty MResponse and
                        // the original paging values. The view gets no separate error signal and
                        // must cope with an empty response.
                        mPicturesView.onGetPictureBack(new MResponse(), doesLeft, type, page);
                    }

                    @Override
                    public void onNext(MResponse mResponse) {
                        mPicturesView.onGetPictureBack(mResponse, doesLeft, type, page);
                    }
                }));
    }

    @Override
    public void getPersonShow(final boolean doesLeft, final int type, final int page, String userID) {
        // Same flow as getPersonPictures, but against the show endpoint and reporting through
        // onGetShowBack.
        mSubscription.add(TalkNetWork.getInstance().getPhpApi().getPersonShow(userID, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mPicturesView.onGetShowBack(new MResponse(), doesLeft, type, page);
                    }

                    @Override
                    public void onNext(MResponse mResponse) {
                        mPicturesView.onGetShowBack(mResponse, doesLeft, type, page);
                    }
                }));
    }

    @Override
    public void getPersonDetail(String personUserID) {
        // Detail has no paging, so only the response, or an empty MResponse on failure, reaches
        // onGetDetailBack.
        mSubscription.add(TalkNetWork.getInstance().getPhpApi().getPersonInfo(personUserID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mPicturesView.onGetDetailBack(new MResponse());
                    }

                    @Override
                    public void onNext(MResponse MResponseData) {
                        mPicturesView.onGetDetailBack(MResponseData);
                    }
                }));
    }
}
