/*
 * Shows the details of one group sign-in as a pull-to-refresh list, lets the user sign in, and
 * lets them delete the sign-in when the server allows it. LoadFram reads the group and sign IDs
 * from the launching intent, and InitView builds the views and the network helper before
 * requesting page 1. Every reply comes back through onDataChanged or onErrorHappened and is sorted
 * by its request tag. The refresh and showMore flags record which pull started a list load, so
 * that the reply or the error can complete that pull. Page replies are merged into the shared
 * mDetails and handed to the adapter, and a successful sign or delete sets an OK result with
 * "fresh" true.
 */
package com.calretix.talk.chat.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.customview.MyRecycleView;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.model.talk.MSignDetails;
import com.calretix.talk.model.talk.MSignDetailsMember;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.volleypkg.BaseNetWorkFun;
import com.calretix.talk.volleypkg.NetworkHelper;
import com.calretix.talk.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.talk.volleypkg.UIDataListener;

/**
 * <p>
 * 群签到详情
 */
public class CommonGroupSignDetailsActivity extends CommonBaseActivity implements UIDataListener<MResponse>, PullToRefreshBase.OnRefreshListener2<RecyclerView>,
        CommonGroupSignDetailsAdapter.OnSignContentClickListener {
    private TextView title;
    private ImageView mNoDataImgView;

    /**
     * True from a pull-down until its list reply or error arrives. It tells both handlers to end
     * the pull animation.
     */
    private boolean refresh = false;
    /**
     * The pull-up counterpart of refresh, set while a next-page request is in flight.
     */
    private boolean showMore = false;
    /**
     * Page size sent with every list request.
     */
    private int per_page = 20;

    private String imgroupID;
    private String signID;

    private LinearLayout nodateView;
    private TextView nodateShow;

    private NetworkHelper<MResponse> networkHelper;

    private RecyclerView mRecycleView;
    private MyRecycleView mRefreshLayer;

    /**
     * Details accumulated across pages. It stays null until the first list reply reaches initData,
     * and getCanAddMore and onPullUpToRefresh read its current page.
     */
    private MSignDetails mDetails;
    private CommonGroupSignDetailsAdapter mAdapter;

    @Override
    protected void onDestroy() {
        // mAdapter stays null until the first list reply arrives, so the activity can close before
        // any adapter exists.
        if (mAdapter != null) {
            mAdapter.removeListener();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because LoadFram sets the content view itself.
        return 0;
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_group_sign_main);
        // These two extras are sent with every list, sign and delete request. getStringExtra
        // yields null if the launcher omitted them.
        imgroupID = getIntent().getStringExtra("imgroupID");
        signID = getIntent().getStringExtra("signID");
    }

    @Override
    protected void InitView() {
        setTopViewBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Replies reach the UIDataListener methods of this activity, which is registered as the
        // listener.
        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);
        CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        title = (TextView) topView.findViewById(R.id.setting_top_title);

        mRefreshLayer = (MyRecycleView) findViewById(R.id.sign_main_recycleview);
        nodateView = (LinearLayout) findViewById(R.id.sign_main_nodate);
        nodateShow = (TextView) findViewById(R.id.view_nodata_des);

        mRecycleView = mRefreshLayer.getRefreshableView();
        mRefreshLayer.setOnRefreshListener(this);
        // BOTH enables a pull-down, which reloads page 1, and a pull-up, which fetches the next
        // page.
        mRefreshLayer.setMode(PullToRefreshBase.Mode.BOTH);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(manager);
        // The first load sets neither flag, so if it fails onErrorHappened shows the no-data view
        // with the error text.
        getFirstPageData(1);

        mNoDataImgView = (ImageView) findViewById(R.id.view_nodata_icon);
        // Only this app type swaps the no-data icon. Every other type keeps the layout's default.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI) {
            mNoDataImgView.setBackgroundResource(R.drawable.miaomi_no_search_content);
        }
    }

    /**
     * Despite its name, takes any page number. The isShowWaitDialog check avoids opening a second
     * wait dialog over one already showing.
     */
    private void getFirstPageData(int page) {
        BaseNetWorkFun.getInstance().sendGroupSignMain(networkHelper, imgroupID, signID, true, page, per_page);
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        refresh = true;
        getFirstPageData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // With no further page, the pull-up footer still has to be completed. Completion is posted
        // after 500 ms rather than called at once. Before the first successful load there is no
        // further page.
        if (!getCanAddMore()) {
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayer.onRefreshComplete();
                }
            }, 500);
        } else {
            showMore = true;
            // For example, with current_page 2 of 5 pages this requests page 3, and
            // getGroupSignListMore appends its members.
            getFirstPageData(mDetails.getCurrent_page() + 1);
        }
    }

    /**
     * True shows a title button that asks for confirmation and then calls sendDeleteSign. False
     * hides the button.
     */
    private void setTopRightCanSee(boolean canSee) {
        if (canSee) {
            setRightTitleButtonVisiable(true, "删除签到", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonDialogShow.dialogShow(
                            CommonGroupSignDetailsActivity.this,
                            "删除确认",
                            "确定要删除此条签到？",
                            new CommonDialogShow.ICallBack() {
                                @Override
                                public boolean OnCallBackDispath(boolean bSucceed,
                                                                 Object obj) {
                                    sendDeleteSign();
                                    return true;
                                }
                            });
                }
            });
        } else {
            setRightTitleButtonVisiable(false, "删除签到", null);
        }

    }

    private void sendDeleteSign() {
        // A successful reply carries TAG_DEL_GROUP_SIGN and closes the activity with a refresh
        // result.
        BaseNetWorkFun.getInstance().sendDeleteGroupSign(networkHelper, imgroupID, signID, true);
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "");
        }
    }

    /**
     * The caller reads the extra "fresh". It is set before finish so that it travels with the
     * finishing activity.
     */
    private void setBackData(boolean needFresh) {
        Intent intent2 = new Intent();
        intent2.putExtra("fresh", needFresh);
        setResult(Activity.RESULT_OK, intent2);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes. If no sign or delete succeeded, no result was set and the caller
        // gets the default canceled result.
        finish();
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // List reply. It serves the first load, a pull-down and a pull-up alike.
        if (tag.equals(BaseNetWorkFun.TAG_GET_GROUP_SIGN)) {
            // A reply that follows an earlier failed first load brings the list back in place of
            // the no-data view.
            nodateView.setVisibility(View.GONE);
            mRefreshLayer.setVisibility(View.VISIBLE);
            if (showMore) {
                showMore = false;
                mRefreshLayer.onRefreshComplete();
            }
            if (refresh) {
                refresh = false;
                mRefreshLayer.onRefreshComplete();
            }
            initData(data.getData());
            // Recomputed after the merge, so the widget knows whether a further pull-up can load
            // more.
            mRefreshLayer.setCanAddMore(getCanAddMore());
        } else if (tag.equals(BaseNetWorkFun.TAG_DEL_GROUP_SIGN)) {
            setBackData(true);
            BaseToast.showBaseErrorShortByDex(this, data.getBiz_msg());
            finish();
        } else if (tag.equals(BaseNetWorkFun.TAG_SEND_GROUP_SIGN)) {
            // After a successful sign, page 1 is reloaded so the new sign state and member list
            // replace what is shown.
            setBackData(true);
            BaseToast.showBaseErrorShortByDex(this, data.getBiz_msg());
            getFirstPageData(1);
            return;
        }
        // Any other reply closes the wait dialog; after a sign the reload keeps it up until the
        // list reply.
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    @Override
    public void onClickToSign() {
        BaseNetWorkFun.getInstance().sendGroupSignIns(networkHelper, imgroupID, signID, true);
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "");
        }
    }

    private boolean getCanAddMore() {
        // Example: current_page 3 with pages 3 gives false, and current_page 1 with pages 4 gives
        // true. A null mDetails gives false.
        return mDetails != null && mDetails.getCurrent_page() != mDetails.getPages();
    }

    private void initData(String dataJson) {
        // An empty instance is created first because getGroupSignListMore takes the parse target
        // from mDetails.getClass().
        if (mDetails == null) {
            mDetails = new MSignDetails();
        }
        // Merges the reply into mDetails, which is then read by the delete-button check and the
        // adapter.
        getGroupSignListMore(dataJson);
        //设置顶栏是否可用
        if (mDetails.isCan_delete()) {
            setTopRightCanSee(true);
        } else {
            setTopRightCanSee(false);
        }
        //设置数据
        if (mAdapter == null) {
            // The adapter is built once. Later replies rebuild its rows from the merged mDetails.
            mAdapter = new CommonGroupSignDetailsAdapter(this, mDetails, this);
            mRecycleView.setAdapter(mAdapter);
        } else {
            mAdapter.setSignRecycleAdapter(mDetails);
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        // The wait dialog is closed first for every failed request.
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        if (tag.equals(BaseNetWorkFun.TAG_SEND_GROUP_SIGN)) {
            // A failed sign still reloads page 1 and shows the server's error text.
            getFirstPageData(1);
            BaseToast.showBaseErrorShortByDex(this, errorMessage);
        } else if (tag.equals(BaseNetWorkFun.TAG_GET_GROUP_SIGN)) {
            if (refresh || showMore) {
                // A failed pull ends the pull animation and keeps the loaded list on screen.
                refresh = false;
                showMore = false;
                mRefreshLayer.onRefreshComplete();
                BaseToast.showBaseErrorShortByDex(this, errorMessage);
            } else {
                // Any other load failure swaps the list for the no-data view showing the error
                // text, and hides the delete button.
                nodateShow.setText(errorMessage);
                nodateView.setVisibility(View.VISIBLE);
                mRefreshLayer.setVisibility(View.GONE);
                setTopRightCanSee(false);
            }
        } else {
            BaseToast.showBaseErrorShortByDex(this, errorMessage);
        }
    }

    /**
     * A page-1 reply replaces mDetails outright. A later page updates total, pages and
     * current_page and appends its members. For example, 20 members on page 1 plus a page-2 reply
     * with 5 members gives 25 members and current_page 2. A parse exception is printed and
     * mDetails is kept as it was, and the return in finally hands it back in either case.
     */
    private MSignDetails getGroupSignListMore(String json) {
        try {
            MSignDetails mDetailsEx = BaseNetWorkFun.getInstance().fromJsonDate(json, mDetails.getClass());
            if (mDetailsEx.getCurrent_page() == 1) {
                mDetails = mDetailsEx;
            } else {
                mDetails.setTotal(mDetailsEx.getTotal());
                mDetails.setPages(mDetailsEx.getPages());
                mDetails.setCurrent_page(mDetailsEx.getCurrent_page());
                if (mDetailsEx.getMembers().size() > 0) {
                    for (MSignDetailsMember item : mDetailsEx.getMembers()) {
                        mDetails.getMembers().add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return mDetails;
        }
    }
}
