/*
 * Shows the detail screen for one show item, with its comments and likes listed in a single
 * RecyclerView whose visible list is picked by `type`. `initView` reads the intent extras and asks
 * the presenter for the item. The `GetDataBack` callback parses it in `setDataBack`, which then
 * asks for the first page of both comments and likes. Each of those callbacks appends its page and
 * calls `setList`, which builds or updates the adapter and the load-more footer. Every request has
 * two endpoint variants, chosen by `doesKLMApp()`, whose answers arrive as `MResponse` or
 * `MResponseData`. Leaving the screen returns code 10088 with the item's position, delete flag,
 * like state and counts.
 */
package com.calretix.talk.v2.m_show.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.KLMEduSohoIconTextView;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.customview.HeartView;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.m_show.detail.model.MMiaoXiuLove;
import com.calretix.talk.v2.m_show.detail.model.MMiaoXiuPinLun;
import com.calretix.talk.v2.m_show.my_yinxiang.model.MYinXiang_test;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.pictures.myshow.MyShowListActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Acts as the presenter's view. Each request made through `mPresenter` ends in one of the
 * `Get...Back`, `dianZan...Back`, `Del...Back` or `onDelete...Back` methods. It also listens for
 * pull-to-refresh and push-to-load-more from `SuperSwipeRefreshLayout`.
 */
public class MiaoXiuDetailActivty extends BaseActivity implements View.OnClickListener, MiaoXiuDetailContract.IMiaoXiuDetailView, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    /**
     * Kept as a field so that anonymous listeners, where `this` would be the listener, can still
     * pass the activity to toasts, dialogs and intents.
     */
    Context context = this;
    KLMTopBarView inTitle;

    /**
     * Layer shown when the item cannot be shown. Its button is wired in `initNoDataView`.
     */
    protected View view_nodata_layer;
    protected TextView mNoDataStr;
    protected View mFailedLayout;
    protected Button view_nodata_more_long;
    /**
     * Retry layer shown by `requestError`.
     */
    LinearLayout load_fail_lly;

    /**
     * The comment and like page counters start at 1 and advance separately. After each response
     * they are overwritten with the page number the server reports.
     */
    private int page_pinglun = 1;
    private int page_love = 1;
    /**
     * Sent as the page size, as the string "12", on every comment and like page request.
     */
    private int pageSize = 12;

    LinearLayout linTopTag;
    View inToastTitle;


    /**
     * Filled from the intent in `initView`, so they hold whatever the extras carry.
     * `getStringExtra` returns null for an absent key.
     */
    String material_id = "";
    /**
     * Id of a comment to highlight and scroll to. `setList` clears it once the server marks that
     * comment as deleted.
     */
    String comment_id = "";
    /**
     * Id of a like entry to highlight and scroll to. A non-empty value opens the screen on the
     * likes tab.
     */
    String operate_id = "";

    SuperSwipeRefreshLayout mRefreshLayout;
    RecyclerView rvListView;

    HeaderAndFooterAdapter header;

    /**
     * Set only after a successful delete, then reported to the caller by `onBackPressed`.
     */
    private boolean doesDelete = false;

    /**
     * One-shot request to scroll to the first comment after the first comment page arrives. It is
     * cleared after use.
     */
    private boolean toComment = false;

    /**
     * Mirrors the visibility of `inToastTitle`, so the top-bar right button can toggle that layer.
     */
    private boolean doesShowToastLayer = false;

    /**
     * The loaded item. It is replaced by parsed JSON in `setDataBack` and reset to an empty bean
     * by `doRefresh`. Its counts and like flag are rewritten locally and returned to the caller on
     * back.
     */
    MShowItemBean main = new MShowItemBean();
    ComProgressDialog _progressDialog;

    /**
     * type 0:评论  1:喜欢
     */
    private int type = 0;

    /**
     * Created in `initView` with this activity as its view, before the first request is made.
     */
    MiaoXiuDetailPresenter mPresenter;

    /**
     * Position of the item in the caller's list, -1 when not supplied. It is only echoed back in
     * the result.
     */
    private int pos;

    LinearLayout linDelete, linShare, linBottom;

    private LinearLayout LinXihuanType, linShareType, linPinLunType;

    private TextView txtXiHuan;

    private KLMEduSohoIconTextView imgXiHuan;

    private HeartView likeBg;

    /**
     * Null means the next `setList` builds a new adapter, layout manager and footer wrapper.
     * `doRefresh` nulls it to force that rebuild.
     */
    MiaoXiuDetailAdapter adapter;

    List<MYinXiang_test> recordList;

    /**
     * Comment pages accumulate here. `pingLun` keeps only the latest page response, whose page,
     * page_count and count drive paging.
     */
    List<MMiaoXiuPinLun.CommentListBean> listPinLun = new ArrayList<>();

    MMiaoXiuPinLun pingLun = new MMiaoXiuPinLun();

    /**
     * Like pages accumulate here. `love` keeps only the latest page response for paging and the
     * like count.
     */
    List<MMiaoXiuLove.LikeListBean> loveList = new ArrayList<>();

    MMiaoXiuLove love = new MMiaoXiuLove();

    /**
     * Created together with the adapter in `setList`. `setPinLunBack` relies on it existing, which
     * holds because it calls `setList` first.
     */
    LinearLayoutManager manager;

    /**
     * Guards the one-time scroll to the comment or like named in the intent. It becomes false
     * after the first scroll.
     */
    Boolean firstTime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_miaoxiu_detail;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Created before any request, because every response callback dismisses it.
        _progressDialog = new ComProgressDialog(context);

        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
        inToastTitle = findViewById(R.id.inToastTitle);
        inToastTitle.setOnClickListener(this);

        linDelete = (LinearLayout) findViewById(R.id.linDelete);
        linDelete.setOnClickListener(this);
        linShare = (LinearLayout) findViewById(R.id.linShare);
        linShare.setOnClickListener(this);
        // The header share button starts hidden, so sharing is reached through `linShareType`.
        linShare.setVisibility(View.GONE);

        LinXihuanType = (LinearLayout) findViewById(R.id.LinXihuanType);
        LinXihuanType.setOnClickListener(this);
        linShareType = (LinearLayout) findViewById(R.id.linShareType);
        linShareType.setOnClickListener(this);
        linPinLunType = (LinearLayout) findViewById(R.id.linPinLunType);
        linPinLunType.setOnClickListener(this);

        imgXiHuan = (KLMEduSohoIconTextView) findViewById(R.id.imgXiHuan);
        txtXiHuan = (TextView) findViewById(R.id.txtXiHuan);
        linBottom = (LinearLayout) findViewById(R.id.linBottom);
        likeBg = (HeartView) findViewById(R.id.view_showlist_like_bg);

        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);
        rvListView = (RecyclerView) findViewById(R.id.rvListView);
        initNoDataView();

        // The app flavour picks the top-bar style here. The same check picks the endpoint variant
        // for every request in this class.
        if (AppInitData.getInstance().doesKLMApp()) {
            inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
        } else {
            inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
        }
        // Initial top bar: only the left button acts. The right button gets its action in
        // `setDataBack` once the item's owner is known.
        inTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        mPresenter = new MiaoXiuDetailPresenter(this);

        // `pos` defaults to -1 and `to_comment` to false when the caller leaves them out.
        toComment = getIntent().getBooleanExtra("to_comment", false);
        pos = getIntent().getIntExtra("pos", -1);
        material_id = getIntent().getStringExtra("material_id");
        comment_id = getIntent().getStringExtra("comment_id");
        operate_id = getIntent().getStringExtra("operate_id");

        // A like entry to target means the screen opens on the likes tab (type 1) instead of
        // comments (type 0).
        if (!BaseComFunc.isNull(operate_id)) {
            type = 1;
        }
        // First load. The answer arrives in one of the two `GetDataBack` overloads.
        if (AppInitData.getInstance().doesKLMApp()) {
            mPresenter.getKLMData(material_id);
        } else {
            mPresenter.getData(material_id);
        }


    }


    /**
     * Replaces the default back action, so the screen always closes with result code 10088. This
     * includes after a delete, when it is called from `DelMiaoXiuBack`. The like flag and counts
     * come from `main` as last updated on this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("pos", pos);
        intent.putExtra("delete", doesDelete);
        intent.putExtra("like", main.getHave_praise());
        intent.putExtra("likenum", main.getPraise_times());
        intent.putExtra("commitnum", main.getComment_times());
        setResult(10088, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Any id not listed is ignored.
        if (v.getId() == R.id.inToastTitle) {
            doesShowToastTalk(false);
        } else if (v.getId() == R.id.linDelete) {
            doesShowToastTalk(false);
            // Deletion runs only after confirmation. The result arrives in `DelMiaoXiuBack`, which
            // dismisses the progress dialog shown here.
            new AlertDialog.Builder(this).setMessage("确认删除？").setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    _progressDialog.show();
                    mPresenter.delMiaoXiu(main.getMaterial_id());
                }
            }).setNegativeButton("我不删除", null).show();
        } else if (v.getId() == R.id.linShare || v.getId() == R.id.linShareType) {
            // An empty material id means the item has not loaded, or was cleared by `doRefresh`,
            // so there is nothing to share.
            if (BaseComFunc.isNull(main.getMaterial_id())) {
                BaseToast.show(context, "不存在的喵秀");
            } else {
                doesShowToastTalk(false);
                shareWEIxin();
            }
        } else if (v.getId() == R.id.LinXihuanType) {
            if (BaseComFunc.isNull(main.getMaterial_id())) {
                BaseToast.show(context, "不存在的喵秀");
            } else {
                // In the KLM flavour a like needs `NeedLogin` to return false. The other flavour
                // skips that check.
                if (AppInitData.getInstance().doesKLMApp()) {
                    if (!MiaoXiuCommon.NeedLogin(context)) {
                        int[] position = new int[2];
                        // The heart animation starts 50 px above the like icon's screen position.
                        // For example, an icon at (300, 1800) gives a heart at (300, 1750).
                        imgXiHuan.getLocationOnScreen(position);
                        int x = position[0];
                        int y = position[1] - 50;
                        // The animation is picked from the state before the request: it plays only
                        // when liking, not when removing a like. `have_praise` itself changes only
                        // in `setDianZanBack` after the server accepts.
                        doesNeedShowLike(main.getHave_praise() == 1, x, y);
                        if (main.getHave_praise() == 1) {
                            // false asks to remove the like and true asks to add it, based on
                            // whether `have_praise` is currently 1.
                            mPresenter.dianZanKLM(main.getMaterial_id(), false);
                        } else {
                            mPresenter.dianZanKLM(main.getMaterial_id(), true);
                        }
                    }
                } else {
                    int[] position = new int[2];
                    imgXiHuan.getLocationOnScreen(position);
                    int x = position[0];
                    int y = position[1] - 50;
                    doesNeedShowLike(main.getHave_praise() == 1, x, y);
                    if (main.getHave_praise() == 1) {
                        mPresenter.dianZan(main.getMaterial_id(), false);
                    } else {
                        mPresenter.dianZan(main.getMaterial_id(), true);
                    }
                }

            }
        } else if (v.getId() == R.id.linPinLunType) {
            // Comments open without a login check in the non-KLM flavour. In the KLM flavour
            // `NeedLogin` must return false.
            if (!AppInitData.getInstance().doesKLMApp() || !MiaoXiuCommon.NeedLogin(context)) {
                if (BaseComFunc.isNull(main.getMaterial_id())) {
                    BaseToast.show(context, "不存在的喵秀");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, MiaoXiuPingLunActivty.class);
                    intent.putExtra("material_id", main.getMaterial_id());
                    // Request code 10087 pairs with `onActivityResult`, which reloads the screen
                    // when the comment screen returns `RESULT_OK`.
                    startActivityForResult(intent, 10087);
                }
            }
        }
    }

    /**
     * Keeps `doesShowToastLayer` and the layer's visibility in step, so the top-bar toggle reads
     * the real state.
     */
    private void doesShowToastTalk(boolean doesShow) {
        if (doesShow) {
            doesShowToastLayer = true;
            inToastTitle.setVisibility(View.VISIBLE);
        } else {
            doesShowToastLayer = false;
            inToastTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the comment screen triggers a full reload, so the new
        // comment and count appear.
        if (requestCode == 10087 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * 分享
     */
    private void shareWEIxin() {
        // The network check only shows a toast, and any exception from it is swallowed. The share
        // popup is built either way.
        try {
            if (!BaseComFunc.isNetworkAvailable(this)) {
                BaseToast.show(this, "网络连接异常，请检测网络");
            }
        } catch (Exception e) {
        }
        ShareSDK.stopSDK(context);

        SharePopupWindow share = new SharePopupWindow(context, this, main);
        share.setShareType(3);
        share.setAddMiaoXiuLong(true);
        share.setAddMiaoXiuCopysrc(true);
        // The download option is offered only when the item has at least one image.
        if (main.getImages() != null && main.getImages().size() > 0) {
            share.setAddMiaoXiuDownLoad(true);
        }

        ShareModel model = new ShareModel();
        // The share text, title, image and link all come from the item's `share_config`, which
        // must be present at this point.
        model.setImageUrl(main.getShare_config().getImage());
        model.setText(main.getShare_config().getDescription());
        model.setTitle(main.getShare_config().getTitle());
        model.setUrl(main.getShare_config().getUrl());

        share.initShareParams(model);
        share.showShareWindow();
        // The popup is anchored to the bottom centre of the screen's root view.
        share.showAtLocation(this.findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sets up the empty-state layer once. Its button goes back in the KLM flavour and opens
     * `MyShowListActivity` otherwise.
     */
    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
        view_nodata_layer = findViewById(R.id.view_nodata_layer);
        mNoDataStr = (TextView) findViewById(R.id.view_nodata_des);
        mNoDataStr.setText("不好意思，文章找不到了，去主页逛逛吧");

        view_nodata_more_long = (Button) findViewById(R.id.view_nodata_more_long);
        view_nodata_more_long.setVisibility(View.VISIBLE);
        view_nodata_more_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppInitData.getInstance().doesKLMApp()) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, MyShowListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the retry layer. Tapping it hides the layer and repeats the item request with the
     * intent's `material_id`, which restarts the whole load chain. Each call installs a fresh
     * click listener, replacing the old one.
     */
    public void requestError(String errorMsg) {
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load_fail_lly.setVisibility(View.GONE);
                if (AppInitData.getInstance().doesKLMApp()) {
                    mPresenter.getKLMData(material_id);
                } else {
                    mPresenter.getData(material_id);
                }
            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }

    /**
     * Decides paging for the visible tab only, from its latest page response. There is more while
     * page < page_count: page 2 of 3 allows more, page 3 of 3 does not. `havedata` is false when
     * the server count is 0.
     */
    private void setDoesCanLoadMore() {
        Boolean doesCanLoadMore = true;
        Boolean havedata = true;
        if (type == 0) {
            if (pingLun.getPage() >= pingLun.getPage_count()) {
                doesCanLoadMore = false;
            }
            if (pingLun.getCount() == 0) {
                havedata = false;
            }

        } else {
            if (love.getPage() >= love.getPage_count()) {
                doesCanLoadMore = false;
            }
            if (love.getCount() == 0) {
                havedata = false;
            }

        }
        // When more pages exist, the push listener is attached and any "no more" footer at index 0
        // is removed.
        if (doesCanLoadMore) {
            mRefreshLayout.setOnPushLoadMoreListener(this);
            if (header != null && header.getFootersCount() > 0) {
                header.removeFootView(0);
                header.notifyDataSetChanged();
            }
        } else {
            // At the last page, the push listener is detached. The "no more" footer is added once,
            // only when a footer is not already there and the tab has data.
            mRefreshLayout.setOnPushLoadMoreListener(null);
            if (header != null && header.getFootersCount() == 0) {
                ViewNoMore nomore = new ViewNoMore(this);
                if (havedata) {
                    header.addFootView(nomore);
                }
                header.notifyDataSetChanged();
            }

        }
        // The pull listener is re-attached on every call, so pull-to-refresh stays active after
        // each list update.
        mRefreshLayout.setOnPullRefreshListener(this);
        findViewById(R.id.root_view).setBackgroundResource(R.color.klm_E5);
        mRefreshLayout.setBackgroundResource(R.color.klm_E5);
        findViewById(R.id.root_view).setBackgroundResource(R.color.klm_F5);
        mRefreshLayout.setBackgroundResource(R.color.klm_F5);

    }

    @Override
    public void onRefresh() {
        doRefresh();
    }

    /**
     * Resets both page counters, replaces both lists and the item, and nulls the adapter so
     * `setList` rebuilds it. It then reloads the item, which again requests comments and likes
     * from page 1. `firstTime` is not reset, so the intent's scroll target is not sought again.
     */
    private void doRefresh() {
        page_pinglun = 1;
        page_love = 1;
        listPinLun = new ArrayList<>();
        loveList = new ArrayList<>();
        main = new MShowItemBean();
        adapter = null;
        _progressDialog.show();
        if (AppInitData.getInstance().doesKLMApp()) {
            mPresenter.getKLMData(material_id);
        } else {
            mPresenter.getData(material_id);
        }
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    /**
     * Checks again against the latest response for the visible tab, because the listener can fire
     * after the last page arrived.
     */
    @Override
    public void onLoadMore() {
        Boolean doesCanLoadMore = true;
        if (type == 0) {
            if (pingLun.getPage() >= pingLun.getPage_count()) {
                doesCanLoadMore = false;
            }
        } else {
            if (love.getPage() >= love.getPage_count()) {
                doesCanLoadMore = false;
            }
        }
        if (doesCanLoadMore) {
            _progressDialog.show();
            if (type == 0) {
                // Advances the counter before requesting. With `page_pinglun` at 1, this asks for
                // page "2" of size "12", and `setPinLunBack` appends the result.
                page_pinglun++;
                if (AppInitData.getInstance().doesKLMApp()) {
                    mPresenter.getPinLunKLMData(main.getMaterial_id(), String.valueOf(page_pinglun), String.valueOf(pageSize), comment_id);
                } else {
                    mPresenter.getPinLunData(main.getMaterial_id(), String.valueOf(page_pinglun), String.valueOf(pageSize), comment_id);
                }
            } else {
                page_love++;
                if (AppInitData.getInstance().doesKLMApp()) {
                    mPresenter.getLoveKLMData(main.getMaterial_id(), String.valueOf(page_love), String.valueOf(pageSize), operate_id);
                } else {
                    mPresenter.getLoveData(main.getMaterial_id(), String.valueOf(page_love), String.valueOf(pageSize), operate_id);
                }
            }
        } else {
            // Nothing left to load, so the push listener is detached until `setDoesCanLoadMore`
            // attaches it again.
            mRefreshLayout.setOnPushLoadMoreListener(null);
        }
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }


    /**
     * Parses the item and asks for comments and likes in parallel, using the current page counters
     * (1 after a fresh load). Each answer calls `setList` on its own, in whatever order they
     * arrive. Any exception here, from parsing onward, shows the retry layer.
     */
    private void setDataBack(String dataBack) {
        try {
            main = JsonFuncMgr.getInstance().fromJsonDate(dataBack, MShowItemBean.class);

            if (AppInitData.getInstance().doesKLMApp()) {
                mPresenter.getPinLunKLMData(main.getMaterial_id(), String.valueOf(page_pinglun), String.valueOf(pageSize), comment_id);
            } else {
                mPresenter.getPinLunData(main.getMaterial_id(), String.valueOf(page_pinglun), String.valueOf(pageSize), comment_id);
            }

            if (AppInitData.getInstance().doesKLMApp()) {
                mPresenter.getLoveKLMData(main.getMaterial_id(), String.valueOf(page_love), String.valueOf(pageSize), operate_id);
            } else {
                mPresenter.getLoveData(main.getMaterial_id(), String.valueOf(page_love), String.valueOf(pageSize), operate_id);
            }
            // A `have_praise` of exactly 1 shows the liked icon and text, in a colour that depends
            // on the flavour. Any other value shows the neutral state.
            if (main.getHave_praise() == 1) {
                if (AppInitData.getInstance().doesKLMApp()) {
                    imgXiHuan.setText(getResources().getString(R.string.icon_islike_miaoxiu));
                    imgXiHuan.setTextColor(getResources().getColor(R.color.klm_red));
                    txtXiHuan.setText("已喜欢");
                    txtXiHuan.setTextColor(getResources().getColor(R.color.klm_red));
                } else {
                    imgXiHuan.setText(getResources().getString(R.string.icon_islike_miaoxiu));
                    imgXiHuan.setTextColor(getResources().getColor(R.color.c_ff6e80));
                    txtXiHuan.setText("已喜欢");
                    txtXiHuan.setTextColor(getResources().getColor(R.color.c_ff6e80));
                }

            } else {
                imgXiHuan.setText(getResources().getString(R.string.icon_like_miaoxiu));
                imgXiHuan.setTextColor(getResources().getColor(R.color.c_999999));
                txtXiHuan.setText("喜欢");
                txtXiHuan.setTextColor(getResources().getColor(R.color.c_999999));
            }
            // Only the owner, whose `getmKLMUserId` equals the item's `user_id`, gets a right
            // top-bar button. Others have it hidden.
            if (!LoginHelper.getInstance().getmKLMUserId().equals(main.getUser_id())) {
                inTitle.setTopBarRightVisiable(false);
            } else {
                if (AppInitData.getInstance().doesKLMApp()) {
                    inTitle.setTopBarRight(getResources().getString(R.string.icon_msg), 20F, getResources().getColor(R.color.white));
                    inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
                } else {
                    inTitle.setTopBarRight(getResources().getString(R.string.icon_more_miaoxiu), 20F, getResources().getColor(R.color.white));
                    inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
                }
                // Re-registers the top-bar callbacks so the right button has an action. In KLM it
                // opens chat; otherwise it toggles the `inToastTitle` layer, which holds the
                // delete and share actions.
                inTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
                    @Override
                    public void onLeftClick() {
                        onBackPressed();
                    }

                    @Override
                    public void onRightLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        if (AppInitData.getInstance().doesKLMApp()) {
                            com.calretix.talk.utils.BaseComFunc.intoChat(context);
                        } else {
                            if (doesShowToastLayer) {
                                doesShowToastTalk(false);
                            } else {
                                doesShowToastTalk(true);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            requestError("");
            e.printStackTrace();
        }
    }


    /**
     * Answer for the item request as `MResponseData`, checked with `ValidateResult`. On success
     * the content views are shown before parsing. On failure the server message is shown as a
     * toast and the empty state replaces the list and bottom bar. A null response shows the empty
     * state without a toast.
     */
    @Override
    public void GetDataBack(MResponseData mResponse) {
        _progressDialog.dismiss();
        if (mResponse != null) {
            if (CommonUtilJson.ValidateResult(mResponse)) {
                view_nodata_layer.setVisibility(View.GONE);
                linBottom.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                setDataBack(mResponse.getData());
            } else {
                BaseToast.show(context, mResponse.getStatus().getMerror().getShow_msg());
                view_nodata_layer.setVisibility(View.VISIBLE);
                linBottom.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        } else {
            view_nodata_layer.setVisibility(View.VISIBLE);
            linBottom.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same handling as the `MResponseData` overload, but success comes from `doesSuccess` and the
     * error text from `getBiz_msg`.
     */
    @Override
    public void GetDataBack(MResponse mResponse) {
        _progressDialog.dismiss();
        if (mResponse != null) {
            if (mResponse.doesSuccess()) {
                view_nodata_layer.setVisibility(View.GONE);
                linBottom.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                setDataBack(mResponse.getData());
            } else {
                BaseToast.show(context, mResponse.getBiz_msg());
                view_nodata_layer.setVisibility(View.VISIBLE);
                linBottom.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.GONE);
            }
        } else {
            view_nodata_layer.setVisibility(View.VISIBLE);
            linBottom.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one comment page. The counter takes the server's page number. The item's comment
     * count becomes the server total as a string, which `onBackPressed` returns to the caller.
     */
    private void setPinLunBack(String dataBack) {
        try {
            pingLun = JsonFuncMgr.getInstance().fromJsonDate(dataBack, MMiaoXiuPinLun.class);
            page_pinglun = pingLun.getPage();
            main.setComment_times("" + pingLun.getCount());
            if (pingLun != null && pingLun.getComment_list() != null) {
                listPinLun.addAll(pingLun.getComment_list());
            }
            if (type == 0 && listPinLun.size() == 0) {
                view_nodata_layer.setVisibility(View.VISIBLE);
            }
            setList();
            // The one-shot scroll to adapter position 1 runs after `setList`, so `manager` already
            // exists here.
            if (toComment) {
                toComment = false;
                manager.smoothScrollToPosition(rvListView, null, 1);
            }
        } catch (Exception e) {
            requestError("");
            e.printStackTrace();
        }
    }

    /**
     * A rejected answer only shows a toast and leaves the list as it was. A null answer shows the
     * retry layer.
     */
    @Override
    public void GetPinLunBack(MResponseData mResponse) {
        _progressDialog.dismiss();
        if (mResponse != null) {
            if (CommonUtilJson.ValidateResult(mResponse)) {
                setPinLunBack(mResponse.getData());
            } else {
                BaseToast.show(context, mResponse.getStatus().getMerror().getShow_msg());
            }
        } else {
            requestError("");
        }
    }

    /**
     * KLM counterpart of `GetPinLunBack`, using `doesSuccess` and `getBiz_msg`.
     */
    @Override
    public void GetPinLunKLMBack(MResponse mResponse) {
        _progressDialog.dismiss();
        if (mResponse != null) {
            if (mResponse.doesSuccess()) {
                setPinLunBack(mResponse.getData());
            } else {
                BaseToast.show(context, mResponse.getBiz_msg());
            }
        } else {
            requestError("");
        }
    }

    /**
     * Appends one like page, in the same way as `setPinLunBack`. The item's like count becomes the
     * server total.
     */
    private void setLoveBack(String dataBack) {
        try {
            love = JsonFuncMgr.getInstance().fromJsonDate(dataBack, MMiaoXiuLove.class);
            page_love = love.getPage();
            main.setPraise_times("" + love.getCount());
            if (love != null && love.getLike_list() != null) {
                loveList.addAll(love.getLike_list());
            }
            if (type == 1 && loveList.size() == 0) {
                view_nodata_layer.setVisibility(View.VISIBLE);
            }
            setList();
        } catch (Exception e) {
            requestError("");
            e.printStackTrace();
        }
    }

    /**
     * A rejected answer only shows a toast. A null answer shows the retry layer.
     */
    @Override
    public void GetLoveBack(MResponseData mResponse) {
        _progressDialog.dismiss();
        if (mResponse != null) {
            if (CommonUtilJson.ValidateResult(mResponse)) {
                setLoveBack(mResponse.getData());
            } else {
                BaseToast.show(context, mResponse.getStatus().getMerror().getShow_msg());
            }
        } else {
            requestError("");
        }
    }

    /**
     * KLM counterpart of `GetLoveBack`.
     */
    @Override
    public void GetLoveKLMBack(MResponse mResponse) {
        _progressDialog.dismiss();
        if (mResponse != null) {
            if (mResponse.doesSuccess()) {
                setLoveBack(mResponse.getData());
            } else {
                BaseToast.show(context, mResponse.getBiz_msg());
            }
        } else {
            requestError("");
        }
    }

    /**
     * Runs after the server accepts a like toggle. `have_praise` still holds the old state, so a
     * value of 1 means a like was just removed, which the toast reports. The like list is then
     * reloaded from page 1 into a new list, and the flag is flipped: 1 becomes 0 and any other
     * value becomes 1.
     */
    public void setDianZanBack() {
        try {
            if (main.getHave_praise() == 1) {
                BaseToast.show(context, "喜欢已取消");
            }
            // The new list replaces the old one. `setLoveBack` then passes it to the adapter
            // through `setList`, and the like count is refreshed from the reload.
            page_love = 1;
            loveList = new ArrayList<>();
            if (AppInitData.getInstance().doesKLMApp()) {
                mPresenter.getLoveKLMData(main.getMaterial_id(), String.valueOf(page_love), String.valueOf(pageSize), operate_id);
            } else {
                mPresenter.getLoveData(main.getMaterial_id(), String.valueOf(page_love), String.valueOf(pageSize), operate_id);
            }
            if (main.getHave_praise() == 1) {
                main.setHave_praise(0);
            } else {
                main.setHave_praise(1);
            }
            // Redraws the like button from the flipped flag, using the same rules as
            // `setDataBack`.
            if (main.getHave_praise() == 1) {
                if (AppInitData.getInstance().doesKLMApp()) {
                    imgXiHuan.setText(getResources().getString(R.string.icon_islike_miaoxiu));
                    imgXiHuan.setTextColor(getResources().getColor(R.color.klm_red));
                    txtXiHuan.setText("已喜欢");
                    txtXiHuan.setTextColor(getResources().getColor(R.color.klm_red));
                } else {
                    imgXiHuan.setText(getResources().getString(R.string.icon_islike_miaoxiu));
                    imgXiHuan.setTextColor(getResources().getColor(R.color.c_ff6e80));
                    txtXiHuan.setText("已喜欢");
                    txtXiHuan.setTextColor(getResources().getColor(R.color.c_ff6e80));
                }
            } else {
                imgXiHuan.setText(getResources().getString(R.string.icon_like_miaoxiu));
                imgXiHuan.setTextColor(getResources().getColor(R.color.c_999999));
                txtXiHuan.setText("喜欢");
                txtXiHuan.setTextColor(getResources().getColor(R.color.c_999999));
            }
        } catch (Exception e) {
            requestError("");
            e.printStackTrace();
        }
    }

    /**
     * A rejected toggle shows the server message and leaves the like state as it was, even though
     * the heart animation has already played.
     */
    @Override
    public void dianZanBack(MResponseData mResponse) {
        _progressDialog.dismiss();
        if (mResponse != null) {
            if (CommonUtilJson.ValidateResult(mResponse)) {
                setDianZanBack();
            } else {
                BaseToast.showBaseErrorShortByDex(context, mResponse.getStatus().getMerror().getShow_msg());
            }
        } else {
            BaseToast.show(context, "请求异常");
        }
    }

    /**
     * KLM counterpart of `dianZanBack`.
     */
    @Override
    public void dianZanKLMBack(MResponse mResponse) {
        _progressDialog.dismiss();
        if (mResponse != null) {
            if (mResponse.doesSuccess()) {
                setDianZanBack();
            } else {
                BaseToast.showBaseErrorShortByDex(context, mResponse.getBiz_msg());
            }
        } else {
            BaseToast.show(context, "请求异常");
        }
    }

    /**
     * On success, marks the item deleted and closes through `onBackPressed`, so the caller gets
     * `delete=true`. Exceptions inside that block are swallowed.
     */
    @Override
    public void DelMiaoXiuBack(MResponseData mResponse) {
        _progressDialog.dismiss();
        if (mResponse != null) {
            if (CommonUtilJson.ValidateResult(mResponse)) {
                try {
                    BaseToast.show(context, mResponse.getStatus().getMsg());
                    doesDelete = true;
                    onBackPressed();
                } catch (Exception e) {
                }

            } else {
                BaseToast.showBaseErrorShortByDex(context, mResponse.getStatus().getMerror().getShow_msg());
            }
        } else {
            BaseToast.show(context, "请求异常");
        }
    }

    /**
     * Hides the empty layer and shows the list on every call.
     */
    private void setList() {
        view_nodata_layer.setVisibility(View.GONE);
        rvListView.setVisibility(View.VISIBLE);
        // The first call builds the adapter from both lists, the item and the tab. A
        // `LinearLayoutManager` is set and the adapter is wrapped in `HeaderAndFooterAdapter` so a
        // footer can be added.
        if (adapter == null) {
            adapter = new MiaoXiuDetailAdapter(this, listPinLun, loveList, main, type, this);
            adapter.setoperate_id(operate_id);
            manager = new LinearLayoutManager(this);
            rvListView.setLayoutManager(manager);
            header = new HeaderAndFooterAdapter(adapter);
            rvListView.setAdapter(header);
        } else {
            // Later calls hand over the current list objects, which `doRefresh` and
            // `setDianZanBack` may have replaced, then notify through the wrapper.
            adapter.setData(listPinLun, loveList, main, type);
            header.notifyDataSetChanged();
        }
        // When the latest comment page flags the target comment as deleted, a toast says so and
        // `comment_id` is cleared. Later searches and highlights then skip it.
        if (pingLun.doesCommentIsDelete()) {
            com.calretix.talk.utils.BaseToast.showShort(MiaoXiuDetailActivty.this, "此评论已删除");
            comment_id = "";
        } else {
            adapter.setComment_id(comment_id);
        }

        // Searches only the visible tab's loaded items for the target id, then scrolls to list
        // index + 1. For example, a match at index 3 scrolls to adapter position 4. If the target
        // is not on a loaded page, `firstTime` stays true and the search repeats after the next
        // page arrives.
        if (firstTime) {
            if (type == 0 && !BaseComFunc.isNull(comment_id)) {
                for (int i = 0; i < listPinLun.size(); i++) {
                    MMiaoXiuPinLun.CommentListBean item = listPinLun.get(i);
                    if (item.getComment_id().equals(comment_id)) {
                        ScrollToPosition(i + 1);
                        firstTime = false;
                        break;
                    }
                }
            } else if (type == 1 && !BaseComFunc.isNull(operate_id)) {
                for (int i = 0; i < loveList.size(); i++) {
                    MMiaoXiuLove.LikeListBean item = loveList.get(i);
                    if (item.getOperate_id().equals(operate_id)) {
                        ScrollToPosition(i + 1);
                        firstTime = false;
                        break;
                    }
                }
            }
        }

        // Stops any running pull or push indicator, then recomputes paging for the current tab.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mRefreshLayout.isLoadMore()) {
            mRefreshLayout.setLoadMore(false);
        }
        setDoesCanLoadMore();
    }


    /**
     * Switching tabs keeps both lists and both page counters. Only what `setList`, `onLoadMore`
     * and `setDoesCanLoadMore` read changes.
     */
    @Override
    public void ChangeTab(int type) {
        this.type = type;
        setList();
    }

    /**
     * Scrolls only while `firstTime` is true and then clears it, so only the first call takes
     * effect.
     */
    @Override
    public void ScrollToPosition(int pos) {
        if (firstTime) {
            rvListView.scrollToPosition(pos);
            firstTime = false;
        }
    }

    /**
     * Only dismisses the progress dialog. No message or retry layer is shown.
     */
    @Override
    public void ShowError(String strError) {
        _progressDialog.dismiss();
    }


    /**
     * Asks for confirmation before deleting a comment. KLM sends the displayed item's material id,
     * the comment id and -1 as the position. The other flavour sends only the comment id. The
     * `comment_id` used is the parameter, not the field.
     */
    @Override
    public void onDeleteCommentCLick(final String materialId, final String comment_id) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("删除此条评论？");
        normalDialog.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AppInitData.getInstance().doesKLMApp()) {
                            mPresenter.sendDeleteComment(main.getMaterial_id(), comment_id, -1);
                            _progressDialog.show();
                        } else {
                            mPresenter.sendDeleteCommentMiaomi(comment_id);
                            _progressDialog.show();
                        }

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

    /**
     * Dismisses the dialog only if it is showing. A successful delete reloads everything so the
     * list and counts update. `request` must not be null here.
     */
    @Override
    public void onDeleteBack(MResponse request, int position) {
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
        }
        if (request.doesSuccess()) {
            doRefresh();
            BaseToast.show(this, "删除成功");
        } else {
            BaseToast.showBaseErrorShortByDex(this, request.getBiz_msg());
        }
    }

    /**
     * Success here is a status code equal to the string "200". The error text comes from
     * `getError_msg`, not from `getShow_msg`.
     */
    @Override
    public void onDeleteMiaomiBack(MResponseData request) {
        if (_progressDialog != null && _progressDialog.isShowing()) {
            _progressDialog.dismiss();
        }
        if (request.getStatus().getStatus_code().equals("200")) {
            doRefresh();
            BaseToast.show(this, "删除成功");
        } else {
            BaseToast.showBaseErrorShortByDex(this, request.getStatus().getMerror().getError_msg());
        }
    }


    /**
     * like is true when the item was already liked. The heart is then hidden; otherwise it is
     * shown and hides itself when its animation ends.
     */
    private void doesNeedShowLike(boolean like, int x, int y) {
        // Called before the like request returns, so the animation plays whether or not the server
        // later accepts the toggle.
        if (!like) {
            likeBg.setVisibility(View.VISIBLE);
            likeBg.addHeadt(x, y, new HeartView.onAnimatorStatusListener() {
                @Override
                public void onAnimatorFinish() {
                    likeBg.setVisibility(View.GONE);
                }
            });
        } else {
            likeBg.setVisibility(View.GONE);
        }
    }


}
