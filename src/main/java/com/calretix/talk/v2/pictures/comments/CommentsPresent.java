/*
 * Runs the comment list and delete requests on the IO scheduler and delivers results on the
 * Android main thread to the view. Both requests store their Subscription in the one mSubscription
 * field, so a later request replaces the earlier reference and unSubscribe cancels only the latest
 * still-active one. Failures are not reported separately: onError hands the view a newly built
 * MResponse through the same callback as success, together with the page or position passed in, so
 * the view can tell which request answered.
 */
package com.calretix.talk.v2.pictures.comments;

import com.calretix.library.base.MResponse;
import com.calretix.library.http.BaseObserver;
import com.calretix.talk.v2.api.TalkNetWork;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


public class CommentsPresent implements CommentsContract.ICommentsPresenter {

	private CommentsContract.CommentsView mPicturesView;
	/**
	 * Shared by both requests; only the most recent one is kept.
	 */
	private Subscription mSubscription;

	public CommentsPresent(CommentsContract.CommentsView picturesView) {
		mPicturesView = picturesView;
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
	public void getCommentsList(final String miaoxiu_id, String commentId, final int page) {
		mSubscription = TalkNetWork.getInstance().getPhpApi().getLookPurchaseComments(miaoxiu_id, commentId, page)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<MResponse>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// An empty response stands in for failure so the view keeps a single
						// result path.
						mPicturesView.onGetDataBack(new MResponse(),page);
					}

					@Override
					public void onNext(final MResponse response) {
						mPicturesView.onGetDataBack(response,page);
					}
				});

	}

	@Override
	public void sendDeleteComment(String miaoxiu_id, String comment_id, final int pos) {
		// Only comment_id and the constant 2 are sent; miaoxiu_id does not reach the request.
		mSubscription = TalkNetWork.getInstance().getPhpApi().sendDeleteComment(comment_id, 2)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<MResponse>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						mPicturesView.onDeleteBack(new MResponse(),pos);
					}

					@Override
					public void onNext(final MResponse response) {
						// pos is echoed back so the view knows which row the delete result belongs
						// to.
						mPicturesView.onDeleteBack(response,pos);
					}
				});
	}
}
