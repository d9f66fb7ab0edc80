/*
 * Pairs the comments presenter, which loads a page of comments and deletes one, with the view that
 * receives each result plus its page or row position.
 */
package com.calretix.talk.v2.pictures.comments;

import com.calretix.library.base.BasePresenter;
import com.calretix.library.base.BaseView;
import com.calretix.library.base.MResponse;

public class CommentsContract {

	interface ICommentsPresenter extends BasePresenter {
		void getCommentsList(String miaoxiu_id,String commentId,int page);
		void sendDeleteComment(String miaoxiu_id,String comment_id,int pos);
	}

	interface CommentsView extends BaseView {
		void onGetDataBack(MResponse response, int page);
		void onDeleteBack(MResponse response,int pos);
	}
}
