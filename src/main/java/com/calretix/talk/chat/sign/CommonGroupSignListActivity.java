/*
 * Shows a group's sign-in list with pull-to-refresh paging. The activity requests pages through
 * BaseNetWorkFun using the group id from its intent, and onDataChanged or onErrorHappened receives
 * each result by tag. Each list response is merged into mGroupSignList by getGroupSignListMore and
 * handed to CommonGroupSignListAdapter, whose taps call back into onClickToSign or
 * onClickToDetail. The refresh and showMore flags record which pull gesture started a request, so
 * its indicator is closed when the response or error arrives. A sign-in reloads page 1 when it
 * finishes or fails, and screens opened from here can trigger a reload when they return.
 */
package com.calretix.talk.chat.sign;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.model.talk.MGroupSignList;
import com.calretix.talk.model.talk.MGroupSignListItem;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.volleypkg.BaseNetWorkFun;
import com.calretix.talk.volleypkg.NetworkHelper;
import com.calretix.talk.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.talk.volleypkg.UIDataListener;

/**
 * Serves as the network result listener, the back-to-top click listener, the adapter's row
 * callback and the handler for both pull directions of the list.
 */
public class CommonGroupSignListActivity extends CommonBaseActivity implements UIDataListener<MResponse>, View.OnClickListener, CommonGroupSignListAdapter.GroupSignListListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private NetworkHelper<MResponse> networkHelper;

    private TextView title;

    private PullToRefreshListView signListLayer;
    private ListView signListView;

    private String imgroupID;

    private CommonGroupSignListAdapter mAdapter ;

    private MGroupSignList mGroupSignList ;

    /**
     * Set by a pull-down before page 1 is reloaded, and cleared when the list response or a list
     * error arrives; that is when the pull indicator is closed.
     */
    private boolean refresh = false ;

    /**
     * Set by a pull-up that requests the next page, and cleared the same way as refresh.
     */
    private boolean showMore = false ;

    /**
     * Page size sent with every list request.
     */
    private int per_page = 20 ;

    private LinearLayout nodateView ;

    private KLMEduSohoIconTextView backToTop ;
    private ImageView mNoDataImgView;
    private TextView mNoDataTxtView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        // LoadFram sets the content view itself with setContentView.
        return 0;
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_group_sign_list);
        // This id is sent with every list and sign-in request and passed on to the detail and
        // creation screens; if the extra is missing, it stays null.
        imgroupID = getIntent().getStringExtra("imgroupID");
    }

    @Override
    protected void InitView() {
        setTopViewBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivityClosed();
            }
        });

        networkHelper = new ReverseRegisterNetworkHelper(this);
        networkHelper.setUiDataListener(this);

        CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        title = (TextView) topView.findViewById(R.id.setting_top_title);

        signListLayer = (PullToRefreshListView) findViewById(R.id.sign_list_listview) ;
        signListView = signListLayer.getRefreshableView();
        signListLayer.setOnRefreshListener(this);

        nodateView = (LinearLayout) findViewById(R.id.sign_list_nodate);

        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        signListLayer.setMode(PullToRefreshBase.Mode.BOTH);

        backToTop = (KLMEduSohoIconTextView)findViewById(R.id.base_back_to_top);
        backToTop.setOnClickListener(this);

        getFirstPageDasta(1);

        signListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button appears once the fourth row or a later one is at the top, for example
                // firstVisibleItem 3, and hides again for rows 0 to 2.
                if (firstVisibleItem > 2) {
                    backToTop.setVisibility(View.VISIBLE);
                } else {
                    backToTop.setVisibility(View.GONE);
                }

            }
        });

        mNoDataImgView = (ImageView)findViewById(R.id.view_nodata_icon);
        mNoDataTxtView = (TextView)findViewById(R.id.view_nodata_des);

        // Only the icon depends on the app type; both branches set the same empty-state text.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI ) {
            mNoDataImgView.setBackgroundResource(R.drawable.miaomi_no_search_content);
            mNoDataTxtView.setText("暂无签到");
        } else {
            mNoDataTxtView.setText("暂无签到");
        }
    }

    /**
     * Requests the given 1-based page with per_page items. The wait dialog is shown only if none
     * is up, so overlapping requests share one dialog.
     */
    private void getFirstPageDasta(int page) {
        BaseNetWorkFun.getInstance().getSignList(networkHelper , imgroupID , true , page , per_page);
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh = true ;
        getFirstPageDasta(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When there is no further page, or no data has loaded yet, no request is sent and the
        // pull-up indicator is closed after 500 ms.
        if (!getCanAddMore()) {
            Handler hand = new Handler();
            hand.postDelayed(new Runnable() {
                @Override
                public void run() {
                    signListLayer.onRefreshComplete();
                }
            }, 500);
        } else {
            showMore = true ;
            // Asks for the page after the last one merged, so current_page 2 gives page 3.
            // getCanAddMore has already confirmed that mGroupSignList is non-null.
            getFirstPageDasta(mGroupSignList.getCurrent_page() + 1) ;
        }
    }

    /**
     * Shows or hides the title-bar action that opens CommonGroupSignNewActivity with request code
     * 10087. initData calls this with the can_create flag of each list response.
     */
    private void setTopRightCanSee(boolean canSee) {
        if (canSee) {
            setRightTitleButtonVisiable(true, "发起签到", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(CommonGroupSignListActivity.this, CommonGroupSignNewActivity.class);
                    intent.putExtra("imgroupID", imgroupID);
                    startActivityForResult(intent, 10087);
                }
            });
        } else {
            setRightTitleButtonVisiable(false, "发起签到", null );
        }
    }

    /**
     * The title-bar back button and the system back key both lead here.
     */
    private void onActivityClosed() {
        setBackData();
        finish();
    }

    private void setBackData() {
    }

    @Override
    public void onBackPressed() {
        onActivityClosed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backToTop.getId()) {
            // Jumps to the first row and hides the button at once, without waiting for the scroll
            // listener.
            signListView.setSelectionFromTop(0, 0);
            backToTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged(MResponse data, Object tag) {
        // For a list response: close the indicator if a pull started the request, merge and show
        // the data, and allow pull-up only while more pages remain.
        if (tag.equals(BaseNetWorkFun.TAG_GET_SIGN_LIST)) {
            if (showMore ) {
                showMore = false ;
                signListLayer.onRefreshComplete();
            }
            if (refresh ) {
                refresh = false ;
                signListLayer.onRefreshComplete();
            }
            initData(data.getData()) ;
            signListLayer.setCanAddMore(getCanAddMore());
        } else if (tag.equals(BaseNetWorkFun.TAG_SEND_GROUP_SIGN)) {
            // After a successful sign-in, page 1 is reloaded so the row shows its new state.
            // Returning here skips the dismissal below.
            getFirstPageDasta(1);
            return;
        }

        // Dismissed for every result except a sign-in, whose reload keeps the dialog up until the
        // list response.
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    private boolean getCanAddMore() {
        // More pages remain while the current page differs from the page count, for example page 2
        // of 5. Before any data has loaded, the result is false.
        return mGroupSignList != null && (mGroupSignList.getCurrent_page() != mGroupSignList.getPages()) ;
    }

    private void initData(String dataJson) {
        // An empty instance is needed first because getGroupSignListMore calls
        // mGroupSignList.getClass() to choose the type to parse into.
        if (mGroupSignList == null) {
            mGroupSignList = new MGroupSignList() ;
        }
        mGroupSignList = getGroupSignListMore(dataJson);
        if (mGroupSignList.isCan_create()) {
            setTopRightCanSee(true);
        } else {
            setTopRightCanSee(false);
        }

        // A missing or empty sign_ins list shows the empty-state view in place of the list.
        if (mGroupSignList == null || mGroupSignList.getSign_ins() == null || mGroupSignList.getSign_ins().size() == 0) {
            nodateView.setVisibility(View.VISIBLE);
            signListView.setVisibility(View.GONE);
        } else {
            nodateView.setVisibility(View.GONE);
            signListView.setVisibility(View.VISIBLE);
            // The adapter is built only once. Later responses hand it the list through setList,
            // which also notifies the view.
            if (mAdapter == null) {
                mAdapter = new CommonGroupSignListAdapter(this, mGroupSignList.getSign_ins(), this);
                signListView.setAdapter(mAdapter);
            } else {
                mAdapter.setList(mGroupSignList.getSign_ins());
            }
        }
    }

    @Override
    public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
        // The indicator needs closing only for list errors that a pull gesture started; both flags
        // are reset together.
        if (tag.equals(BaseNetWorkFun.TAG_GET_SIGN_LIST) && (refresh || showMore)) {
            refresh = false ;
            showMore = false ;
            signListLayer.onRefreshComplete();
        }
        // The sign-in's wait dialog is still up, so this reload opens no new one. The dismissal
        // below then lets the reload run without a dialog.
        if (tag.equals(BaseNetWorkFun.TAG_SEND_GROUP_SIGN)) {
            getFirstPageDasta(1);
        }
        BaseToast.showBaseErrorShortByDex(this, errorMessage);
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    /**
     * Replaces the list on page 1, otherwise appends the new page's items.
     */
    private MGroupSignList getGroupSignListMore(String json) {
        try {
            // Parsing uses the runtime class of the held mGroupSignList. A page-1 result replaces
            // the held object. A later page copies its paging fields and can_create onto the held
            // object and appends its items in order.
            MGroupSignList groupSignListEx = (MGroupSignList) BaseNetWorkFun.getInstance().fromJsonDate(json, mGroupSignList.getClass());

            if (groupSignListEx.getCurrent_page() == 1) {
                mGroupSignList = groupSignListEx;
            } else {
                mGroupSignList.setCan_create(groupSignListEx.isCan_create());
                mGroupSignList.setCurrent_page(groupSignListEx.getCurrent_page());
                mGroupSignList.setPages(groupSignListEx.getPages());
                mGroupSignList.setTotal(groupSignListEx.getTotal());

                for (MGroupSignListItem item : groupSignListEx.getSign_ins()) {
                    mGroupSignList.getSign_ins().add(mGroupSignList.getSign_ins().size(), item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields the held object both after a merge and after an
            // exception, which is only printed.
            return mGroupSignList;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10086 is the detail screen; page 1 is reloaded only when it returns
        // RESULT_OK with fresh set to true.
        if (requestCode == 10086 && data != null) {
            if (resultCode == RESULT_OK) {
                boolean needFresh = data.getBooleanExtra("fresh", false);
                if (needFresh) {
                    getFirstPageDasta(1);
                }
            }
        }
        // Request code 10087 is the creation screen, and here fresh works the other way: false
        // reloads page 1, and true closes this list.
        if (requestCode == 10087 && data != null) {
            if (resultCode == RESULT_OK) {
                boolean needFresh = data.getBooleanExtra("fresh", false);
                if (!needFresh) {
                    getFirstPageDasta(1);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClickToSign(int signID) {
        // Sends the sign-in for the tapped row; the result arrives under TAG_SEND_GROUP_SIGN in
        // onDataChanged or onErrorHappened.
        BaseNetWorkFun.getInstance().sendGroupSignIns(networkHelper, imgroupID, String.valueOf(signID), true);
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "");
        }
    }

    @Override
    public void onClickToDetail(int signID) {
        Intent intent = new Intent();
        intent.setClass(this, CommonGroupSignDetailsActivity.class);
        intent.putExtra("imgroupID", imgroupID);
        intent.putExtra("signID", String.valueOf(signID));
        // Started for a result so that onActivityResult can reload the list afterwards.
        startActivityForResult(intent, 10086);
    }

}
