/*
 * Shows a paged list of comments for one picture entry, named by the "detailID" extra, and lets
 * the user post, reply to and delete comments. initView reads the extras, wires the top bar and
 * the two tappable layouts, creates CommentsPresent and asks for page 1. The presenter answers
 * through onGetDataBack and onDeleteBack, which parse the JSON, merge pages into mCommentList and
 * update the wrapped adapter, the footer, the refresh listeners and the empty view. Posting and
 * replying open MiaoXiuPingLunActivty with request code 10087, and a successful result reloads
 * page 1 and sets doesNeedRefreshDetail so that leaving returns RESULT_OK to the caller.
 * Pull-to-refresh reloads page 1, and push-to-load asks for the page after the last one parsed.
 */
package com.calretix.talk.v2.pictures.comments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.m_show.detail.MiaoXiuCommon;
import com.calretix.talk.v2.m_show.detail.MiaoXiuPingLunActivty;
import com.calretix.talk.v2.m_show.detail.model.MMiaoXiuPinLun;
import com.calretix.talk.v2.pictures.common.ViewEmpty;
import com.calretix.talk.v2.pictures.detail.PicturesDetailActivity;
import com.calretix.talk.v2.pictures.person_pictures.PersonPicturesListActivity;

import java.util.List;

/**
 * Acts as the presenter's view, as the listener for adapter row clicks, and as the pull and push
 * listener of the refresh layout; the two refresh listeners are attached or detached at runtime by
 * setDoesCanLoadMore.
 */
public class CommentsActivity extends BaseActivity implements CommentsContract.CommentsView
        , CommentsAdapter.CommentsAdapterListener, SuperSwipeRefreshLayout.OnPullRefreshListener
        , SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    /**
     * Null while no empty view is on screen; doesNeedShowEmptyView creates and adds it when the
     * list is empty and nulls it again after removal.
     */
    private ViewEmpty emptyView;

    private KLMTopBarView mTopbar;
    private RecyclerView mRecyclerView;
    private LinearLayout mZhengwenLayout;
    private LinearLayout mPinglunLayout;
    private CommentsPresent mPresent;
    private ComProgressDialog mProgress;
    private CommentsAdapter mAdapter;
    private HeaderAndFooterAdapter header;
    /**
     * Id of the entry whose comments are listed; it is sent with every list, delete and post
     * request.
     */
    private String detailID;
    /**
     * Optional comment id from the intent; it goes to each list request and to the adapter, and it
     * is blanked when the first response reports that comment deleted.
     */
    private String commentId;
    /**
     * Read from the "msg" extra; it only decides whether the layout that links to the detail
     * screen is visible.
     */
    private boolean deosFromMsg;
    /**
     * Backing list of the adapter; positions from the adapter callbacks index straight into it.
     */
    private List<MMiaoXiuPinLun.CommentListBean> mCommentList;
    /**
     * Last parsed response; its page and page count decide load-more and the next page number.
     */
    private MMiaoXiuPinLun pingLun;
    private SuperSwipeRefreshLayout mRefreshLayout;
    private RelativeLayout mRefreshAllLayout;

    /**
     * Set after a successful post, reply or delete so that onBackPressed reports the change to the
     * calling screen.
     */
    private boolean doesNeedRefreshDetail = false;

    @Override
    public void onBackPressed() {
        // Without a change, no result is set and the caller gets Android's default cancelled
        // result.
        if (doesNeedRefreshDetail) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pic_comments;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        detailID = getIntent().getStringExtra("detailID");
        commentId = getIntent().getStringExtra("commentId");
        deosFromMsg = getIntent().getBooleanExtra("msg", false);
        mTopbar = (KLMTopBarView) findViewById(R.id.act_comment_topbar);
        mRecyclerView = (RecyclerView) findViewById(R.id.act_comment_recycler);
        mZhengwenLayout = (LinearLayout) findViewById(R.id.act_comment_layout_zhengwen);
        mPinglunLayout = (LinearLayout) findViewById(R.id.act_comment_layout_pinglun);
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.act_comment_refresh);
        mRefreshAllLayout = (RelativeLayout) findViewById(R.id.act_comment_refresh_layout);
        mTopbar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                CommentsActivity.this.onBackPressed();
            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {
                BaseComFunc.intoChat(CommentsActivity.this);
            }
        });
        if (deosFromMsg) {
            mZhengwenLayout.setVisibility(View.VISIBLE);
        } else {
            mZhengwenLayout.setVisibility(View.GONE);
        }
        mZhengwenLayout.setOnClickListener(view -> gotoDetail());
        mPinglunLayout.setOnClickListener(view -> gotoPinglun());
        mPresent = new CommentsPresent(this);
        // The first load starts at once; the progress dialog stays up until onGetDataBack
        // dismisses it.
        getList(1);
    }

    private void gotoDetail() {
        Intent intent = new Intent();
        intent.setClass(this, PicturesDetailActivity.class);
        intent.putExtra("pictureID", detailID);
        startActivity(intent);
    }

    private void gotoPinglun() {
        //卡乐猫的APP需要登录后才能发表评论
        if (AppInitData.getInstance().doesKLMApp()) {
            // The login check applies only when doesKLMApp is true; NeedLogin returning true stops
            // the post.
            if (MiaoXiuCommon.NeedLogin(this)) {
                return;
            }
        }
        if (com.calretix.library.utils.BaseComFunc.isNull(detailID)) {
            BaseToast.show(this, "不存在的看图购");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, MiaoXiuPingLunActivty.class);
        intent.putExtra("material_id", detailID);
        intent.putExtra("doesMaterial", false);
        // Request code 10087 is shared with replies and is checked in onActivityResult.
        startActivityForResult(intent, 10087);
    }


    /**
     * 回复某条评论
     */
    private void gotoPinglunReplay(int pos) {
        //卡乐猫的APP需要登录后才能发表评论
        if (AppInitData.getInstance().doesKLMApp()) {
            if (MiaoXiuCommon.NeedLogin(this)) {
                return;
            }
        }
        if (com.calretix.library.utils.BaseComFunc.isNull(detailID)) {
            BaseToast.show(this, "不存在的看图购");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, MiaoXiuPingLunActivty.class);
        intent.putExtra("material_id", detailID);
        intent.putExtra("doesMaterial", false);
        // A reply carries the id, user id and name of the tapped row, so pos must be a valid index
        // into mCommentList.
        intent.putExtra("comment_id", mCommentList.get(pos).getComment_id());
        intent.putExtra("reply_user_id", mCommentList.get(pos).getUser_id());
        intent.putExtra("reply_nickname", mCommentList.get(pos).getName());
        startActivityForResult(intent, 10087);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posts and replies both reload from page 1 instead of inserting the new comment locally,
        // which also drops any later pages already loaded.
        if (requestCode == 10087 && resultCode == RESULT_OK) {
            getList(1);
            doesNeedRefreshDetail = true;
        }
    }

    /**
     * 获取列表数据
     */
    private void getList(int page) {
        // showProgress only shows the dialog if it is not already showing, so repeated loads reuse
        // one dialog.
        mPresent.getCommentsList(detailID, commentId, page);
        showProgress();
    }

    @Override
    public void onGetDataBack(final MResponse response, int page) {
        dismissProgress();
        // On failure the list is left as it was; only the refresh and load-more spinners are
        // stopped and the server message is shown.
        if (response.doesSuccess()) {
            setPinLunBack(response.getData());
        } else {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            BaseToast.show(this, response.getBiz_msg());
        }
    }

    /**
     * 获取评论列表返回成功,设置评论列表
     *
     * @param pinglunBack 返回的评论数据
     */
    private void setPinLunBack(String pinglunBack) {
        // Any exception while parsing or binding is caught: the spinners are stopped and the empty
        // view is rechecked against whatever list already exists.
        try {
            pingLun = JsonFuncMgr.getInstance().fromJsonDate(pinglunBack, MMiaoXiuPinLun.class);
            // The page number comes from the response, not the request. Page 1 replaces the list,
            // and any other page is appended; for example, a page 3 response adds its rows after
            // pages 1 and 2.
            if (pingLun.getPage() == 1) {
                mCommentList = pingLun.getComment_list();
            } else {
                mCommentList.addAll(pingLun.getComment_list());
            }
            // The adapter is built only on the first successful response, so the deleted-comment
            // check runs only then; later responses just swap the data.
            if (mAdapter == null) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mAdapter = new CommentsAdapter(this, mCommentList, detailID, this);
                if (pingLun.doesCommentIsDelete()) {
                    com.calretix.talk.utils.BaseToast.showShort(this, "此评论已删除");
                    commentId = "";
                } else {
                    mAdapter.setCommentId(commentId);
                }
                // The adapter is wrapped so footers can be added, and every later notification
                // goes through the wrapper.
                header = new HeaderAndFooterAdapter(mAdapter);
                mRecyclerView.setAdapter(header);
            } else {
                mAdapter.setData(mCommentList);
                header.notifyDataSetChanged();
            }
            // Spinners are stopped before setDoesCanLoadMore decides whether push-to-load stays
            // attached.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            setDoesCanLoadMore();
            doesNeedShowEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            doesNeedShowEmptyView();
        }
    }

    @Override
    public void onDeleteBack(MResponse response, int pos) {
        dismissProgress();
        if (response.doesSuccess()) {
            doesNeedRefreshDetail = true;
            // After removing the row, the rows after it are rebound so their positions stay
            // correct. For example, deleting position 1 from 5 rows leaves 4 and rebinds 3 rows
            // starting at position 1.
            mCommentList.remove(pos);
            header.notifyItemRemoved(pos);
            header.notifyItemRangeChanged(pos, mCommentList.size() - pos);
            BaseToast.show(this, "删除成功");
            doesNeedShowEmptyView();
        } else {
            BaseToast.showBaseErrorShortByDex(this, response.getBiz_msg());
        }
    }

    @Override
    public void onItemHeadClick(String user_id, int canclick) {
        //卡乐猫 打开消息 专辑
        if (!AppInitData.getInstance().doesKLMApp()) {
            if (canclick == 1) {
                Intent intent = new Intent(this, CommonMyFriendDetailActivity.class);
                intent.putExtra("friend_id", user_id);
                startActivity(intent);
            } else {
                BaseToast.show(this, "此用户不是您的猫客");
            }
        } else {
            Intent intent = new Intent(this, PersonPicturesListActivity.class);
            intent.putExtra("user_id", user_id);
            startActivity(intent);
        }
    }

    // 显示和隐藏dialog
    private void showProgress() {
        // The dialog is created lazily and reused for every later request.
        if (mProgress == null) {
            mProgress = new ComProgressDialog(this);
        }
        if (!mProgress.isShowing()) {
            mProgress.showProgress();
        }
    }

    private void dismissProgress() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying attached to the window of a finishing
        // activity.
        dismissProgress();
    }

    @Override
    public void onDeleteClick(int position) {
        showNormalDialog(position);
    }

    /**
     * The delete request is sent only from the positive button, with the row position captured
     * when the dialog was opened.
     */
    private void showNormalDialog(final int position) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("删除此条评论？");
        normalDialog.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresent.sendDeleteComment(detailID, mCommentList.get(position).getComment_id(), position);
                        showProgress();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    @Override
    public void onHuifuClick(int position) {
        gotoPinglunReplay(position);
    }

    @Override
    public void onItemClick(int position) {
    }

    private void setDoesCanLoadMore() {
        // With no response or a page count of 0, the "no more" footer is shown and push-to-load is
        // detached.
        if (pingLun == null || pingLun.getPage_count() == 0) {
            addFootEmptyView(header);
            mRefreshLayout.setOnPushLoadMoreListener(null);
        } else {
            // More pages remain, for example page 2 of 3: push-to-load is attached and the footer
            // is removed. On the last page, for example page 3 of 3, the footer is added once and
            // push-to-load is detached. A page above the page count changes neither.
            if (pingLun.getPage() < pingLun.getPage_count()) {
                mRefreshLayout.setOnPushLoadMoreListener(this);
                removeFootViewForRecycler(header);
            } else if (pingLun.getPage() == pingLun.getPage_count()) {
                if (header.getFootersCount() == 0) {
                    //设置最后一页的footView
                    addFootEmptyView(header);
                    mRefreshLayout.setOnPushLoadMoreListener(null);
                }
            }
        }
        // Pull-to-refresh is detached and disabled while the list is empty.
        if (mCommentList == null || mCommentList.size() <= 0) {
            mRefreshLayout.setOnPullRefreshListener(null);
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setOnPullRefreshListener(this);
            mRefreshLayout.setEnabled(true);
        }
    }


    private void doesNeedShowEmptyView() {
        // The empty view is created and added only once while the list stays empty; the refresh
        // layout is hidden and disabled so no gestures reach it.
        if (mCommentList == null || mCommentList.size() == 0) {
            if (emptyView == null) {
                emptyView = new ViewEmpty(this);
                emptyView.setShowDes("暂无评论", "");
                showEmptyView(emptyView);
            }
            mRefreshLayout.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
        } else {
            // Nulling the field after removal means the next empty state builds a fresh view
            // instead of re-adding one that was removed.
            removeEmptyView(emptyView);
            emptyView = null;
            mRefreshLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the unread dot on the right button updates after the user
        // returns from chat.
        if (updateUnreadMsgCount() > 0) {
            mTopbar.setTopBarRightPoint();
        } else {
            mTopbar.setTopBarRightPointDismiss();
        }
    }

    /**
     * 获取IM消息未读数
     */
    private int updateUnreadMsgCount() {
        // Returns 0 when the IM kit is not available.
        return LoginHelper.getInstance().getIMKit() != null ? LoginHelper.getInstance().getIMKit().getConversationService().getAllUnreadCount() : 0;
    }

    @Override
    public void onRefresh() {
        getList(1);
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // The next page is the last parsed page plus one; setPinLunBack appends its rows because
        // the response page is not 1.
        getList(pingLun.getPage() + 1);
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }


    /**
     * 显示空布局
     *
     * @param emptyView 空布局
     */
    public void showEmptyView(ViewEmpty emptyView) {
        if (emptyView == null) {
            emptyView = new ViewEmpty(this);
        }
        // Inserted as the second child of mRefreshAllLayout; addView with index 1 throws unless
        // the layout already holds at least one child.
        mRefreshAllLayout.addView(emptyView, 1);
    }

    /**
     * 隐藏空布局
     *
     * @param emptyView 空布局
     */
    public void removeEmptyView(ViewEmpty emptyView) {
        if (emptyView != null) {
            mRefreshAllLayout.removeView(emptyView);
        }
    }

    /**
     * 获取视图的rootView
     */
    private static ViewGroup getRootView(Activity context) {
        // Returns the first child of the content frame, which is the root of the layout inflated
        // for this activity.
        return (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * RecyclerView添加底部为空时的footView
     *
     * @param header RecyclerView的适配器
     */
    public void addFootEmptyView(HeaderAndFooterAdapter header) {
        // A footer is added only when none exists, so repeated calls on the last page do not stack
        // footers.
        if (header.getFootersCount() == 0) {
            ViewNoMore nomore = new ViewNoMore(this);
            header.addFootView(nomore);
            header.notifyDataSetChanged();
        }
    }

    /**
     * 移除RecyclerView底部的View
     *
     * @param header RecyclerView的适配器
     */
    public void removeFootViewForRecycler(HeaderAndFooterAdapter header) {
        if (header != null) {
            if (header.getFootersCount() > 0) {
                // Only the first footer is removed, which matches the single "no more" footer that
                // addFootEmptyView adds.
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }
        }
    }
}
