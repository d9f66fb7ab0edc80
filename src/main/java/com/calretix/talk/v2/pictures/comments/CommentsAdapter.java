/*
 * Feeds a RecyclerView with comment rows, each inflated from one layout and bound to a
 * CommentListBean from a list the caller owns. Binding picks between a plain author name and a
 * "replier to replied-user" pair, tints the row matching mCommentId, and shows delete only on the
 * current user's comments. Every click is turned into a callback on CommentsAdapterListener
 * carrying either the bound position or a user id with its click flag, so the hosting screen does
 * all navigation, replying and deleting.
 */
package com.calretix.talk.v2.pictures.comments;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.R;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.v2.m_show.detail.MiaoXiuCommon;
import com.calretix.talk.v2.m_show.detail.model.MMiaoXiuPinLun;

import java.util.ArrayList;
import java.util.List;


public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private LayoutInflater mInflater;
	private Activity context;
	/**
	 * Held by reference, not copied, so changes the caller makes to its list show up here once the
	 * adapter is told to redraw.
	 */
	List<MMiaoXiuPinLun.CommentListBean> pinLunList = new ArrayList();
	private String mDetailId;
	private CommentsAdapterListener mListener;
	private String mCommentId;

	public CommentsAdapter(Activity context, List<MMiaoXiuPinLun.CommentListBean> itemList, String detailID, CommentsAdapterListener listener) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		pinLunList = itemList;
		mDetailId = detailID;
		mListener = listener;
	}

	/**
	 * Only swaps the reference; nothing here notifies the RecyclerView, so the caller must do that
	 * after calling this.
	 */
	public void setData(List<MMiaoXiuPinLun.CommentListBean> itemList) {
		pinLunList = itemList;
	}

	public String getCommentId() {
		return mCommentId;
	}

	/**
	 * Id of the comment whose row is painted with the highlight colour on the next bind; null
	 * highlights none, because equals(null) is false.
	 */
	public void setCommentId(String commentId) {
		mCommentId = commentId;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Fetches each child view once per holder so binding does no lookups when rows are
		// recycled.
		View view = mInflater.inflate(R.layout.item_miaoxiu_detail_list, parent, false);
		ViewDetailHolder viewHolder = new ViewDetailHolder(view);
		viewHolder.cirIvHead = (KLMCircleImageView) view.findViewById(R.id.cirIvHead);
		viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
		viewHolder.txtTime = (TextView) view.findViewById(R.id.txtTime);
		viewHolder.linPinLun = (LinearLayout) view.findViewById(R.id.linPinLun);
		viewHolder.root_view = (LinearLayout) view.findViewById(R.id.root_view);
		viewHolder.linHuiFu = (LinearLayout) view.findViewById(R.id.linHuiFu);
		viewHolder.txtHuiFu = (TextView) view.findViewById(R.id.txtHuiFu);
		viewHolder.texDelete = (TextView) view.findViewById(R.id.txtDelete);
		viewHolder.txtName1 = (TextView) view.findViewById(R.id.txtName1);
		viewHolder.txtName2 = (TextView) view.findViewById(R.id.txtName2);
		viewHolder.txtPinLun = (TextView) view.findViewById(R.id.txtPinLun);
		viewHolder.vItemLine = (View) view.findViewById(R.id.vItemLine);
		viewHolder.vBottomLine = (View) view.findViewById(R.id.vBottomLine);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		ViewDetailHolder holder = (ViewDetailHolder) viewholder;
		// Holders are reused, so listeners and visibilities left by an earlier row are cleared or
		// reset first; only the reply branch below sets listeners again.
		holder.txtName.setOnClickListener(null);
		holder.txtName1.setOnClickListener(null);
		holder.txtName2.setOnClickListener(null);
		holder.txtPinLun.setVisibility(View.VISIBLE);
		holder.txtHuiFu.setVisibility(View.VISIBLE);
		MMiaoXiuPinLun.CommentListBean item = pinLunList.get(position);
		holder.cirIvHead.setImageUrl(context, item.getUser_pic());
		holder.cirIvHead.setOnClickListener(v -> goToFriend(item.getUser_id(), item.getUser_can_click()));


		// A row is highlighted when its id matches mCommentId; every other row is set back to
		// white so recycled highlights don't linger.
		if (item.getComment_id().equals(mCommentId)) {
			holder.itemView.setBackgroundResource(R.color.miaoxiu_gaoliang);
		} else {
			holder.itemView.setBackgroundResource(R.color.white);
		}

		// The last row swaps its separator for the bottom line, e.g. with 5 comments only position
		// 4 shows vBottomLine.
		if (position == pinLunList.size() - 1) {
			holder.vItemLine.setVisibility(View.GONE);
			holder.vBottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.vItemLine.setVisibility(View.VISIBLE);
			holder.vBottomLine.setVisibility(View.GONE);
		}

		// "0" means the comment replies to nobody: show only the author's name
		if ("0".equals(item.getReply_user_id())) {
			holder.linHuiFu.setVisibility(View.GONE);
			holder.txtName.setVisibility(View.VISIBLE);
			holder.txtName.setText(item.getName());
			holder.txtName.setOnClickListener(v -> goToFriend(item.getUser_id(), item.getUser_can_click()));
		} else {
			holder.linHuiFu.setVisibility(View.VISIBLE);
			holder.txtName.setVisibility(View.GONE);
			// A reply shows both names, and each name opens its own user: txtName2 the replied-to
			// user, txtName1 the author.
			holder.txtName2.setText(item.getReply_nickname());
			holder.txtName2.setOnClickListener(v -> goToFriend(item.getReply_user_id(), item.getReply_user_can_click()));
			holder.txtName1.setText(item.getName());
			holder.txtName1.setOnClickListener(v -> goToFriend(item.getUser_id(), item.getUser_can_click()));
		}


		holder.txtTime.setText(item.getTime_str());
		holder.txtPinLun.setText(item.getContent());
		holder.txtHuiFu.setOnClickListener(v -> {
			// The reply callback fires only when MiaoXiuCommon.NeedLogin returns false.
			if (!MiaoXiuCommon.NeedLogin(context)) {
				if (mListener != null) {
					mListener.onHuifuClick(position);
				}
			}

		});
		// Delete is offered only when the comment's author id equals the current user id read from
		// SharePreferenceGreedDaoUtil.
		if (item.getUser_id().equals(SharePreferenceGreedDaoUtil.getInstance(context).getCurrentUserID())) {
			holder.texDelete.setVisibility(View.VISIBLE);
		} else {
			holder.texDelete.setVisibility(View.GONE);
		}
		holder.texDelete.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onDeleteClick(position);
			}
		});

		// Clicking anywhere on the row body reports the bound position to the listener.
		holder.root_view.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onItemClick(position);
			}
		});

	}

	/**
	 * listener
	 */
	public interface CommentsAdapterListener {
		/**
		 * Position-based callbacks receive the adapter position as bound in onBindViewHolder.
		 */
		void onItemClick(int position);

		void onHuifuClick(int position);

		void onDeleteClick(int position);

		/**
		 * Gets the user id and its can-click flag exactly as read from the comment bean, for the
		 * avatar and every name.
		 */
		void onItemHeadClick(String user_id, int openFlag);

	}

	/**
	 * Shared target of the avatar and name clicks; does nothing while no listener is set.
	 */
	private void goToFriend(String user_id, int openFlag) {
		if (mListener != null) {
			mListener.onItemHeadClick(user_id, openFlag);
		}
	}


	@Override
	public int getItemCount() {
		return pinLunList.size();
	}


	/**
	 * Plain field holder filled in by onCreateViewHolder; the constructor itself looks nothing up.
	 */
	public class ViewDetailHolder extends RecyclerView.ViewHolder {

		KLMCircleImageView cirIvHead;
		TextView txtName;
		TextView txtTime;
		LinearLayout linPinLun;
		LinearLayout linHuiFu;
		LinearLayout root_view;
		TextView txtHuiFu;
		TextView texDelete;
		TextView txtName1;
		TextView txtName2;
		TextView txtPinLun;
		View vItemLine;
		View vBottomLine;

		public ViewDetailHolder(View view) {
			super(view);
		}
	}
}
