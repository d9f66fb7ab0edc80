/*
 * Shows a paged list of pictures related to the spu id passed in the intent, under a top bar whose
 * right buttons open chat. Requests go through XGPicturesPresent, and its callback onGetDataBack
 * parses the JSON into pictutesMy and picturesListMy, then builds or updates the ViewShowList.
 * Page 1 replaces the list and later pages append to it. Refresh, the RunTimeData flag and the
 * first load all restart at page 1. Likes change the item at once before the server call, and
 * results from a detail screen can change or remove an item.
 */
package com.calretix.talk.v2.pictures.xiangguan_pictures;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.base.RunTimeData;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.model.MPicturesItemBean;
import com.calretix.talk.v2.model.MPicyuresList;
import com.calretix.talk.v2.pictures.common.ViewShowList;
import com.calretix.talk.v2.pictures.common.ViewShowListListener;
import com.calretix.talk.v2.pictures.person_detail.TypeUtils;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 相关看图购列表
 */
public class XGPicturesListActivity extends BaseActivity implements XGPicturesContract.IXGPicturesView, TypeUtils, ViewShowListListener {

    private KLMTopBarView mTopBar;

    private LinearLayout daohangLayout;

    private RelativeLayout showRelayout;

    /**
     * The only list type used here: getCurrentViewType returns it, and onLickClick passes the
     * literal 2 to onLikeResult.
     */
    private int LEFT_TYPE = 2;

    /**
     * Never changed in the shown code, so the doesLeft checks and the refresh-flag test depend
     * only on their other condition.
     */
    private boolean doesShowLeft = true;

    private XGPicturesPresent mPicturePresent;

    private ComProgressDialog mProgress;


    /**
     * Items from every page loaded so far; null until the first successful parse.
     */
    private List<MPicturesItemBean> picturesListMy;
    /**
     * Last parsed response; its page and total_page decide load-more, and onGetMore asks for its
     * page plus one.
     */
    private MPicyuresList pictutesMy;


    /**
     * Built on the first drawable response and added once to showRelayout; later data only calls
     * setDataChanged.
     */
    private ViewShowList viewLeft;

    private String spuID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules closing, so setup returns right away when spu_id is missing or
        // empty.
        spuID = getIntent().getStringExtra("spu_id");
        if (TextUtils.isEmpty(spuID)){
            finish();
            return;
        }
        mPicturePresent = new XGPicturesPresent(this);
        mTopBar = (KLMTopBarView) findViewById(R.id.new_mshow_topbar);
        mTopBar.setTopBarTitle("相关看图购");
        daohangLayout = (LinearLayout) findViewById(R.id.new_mypictures_daohang_layout);
        showRelayout = (RelativeLayout) findViewById(R.id.new_mypictures_fragment);
        daohangLayout.setVisibility(View.VISIBLE);
        mTopBar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                BaseComFunc.intoChat(XGPicturesListActivity.this);
            }

            @Override
            public void onRightLeftClick() {
                BaseComFunc.intoChat(XGPicturesListActivity.this);
            }
        });
        // First load; the list view is built only when this response arrives.
        getDataForNet(1);
    }

    /**
     * More pages can be loaded while the last response's page is below total_page. Before any
     * response it allows loading.
     */
    private boolean doesCanAddMore() {
        // For example, page 2 of 3 gives true and page 3 of 3 gives false; the result is passed to
        // the list view to allow or stop load-more.
        return pictutesMy == null || pictutesMy.getPage() < pictutesMy.getTotal_page();
    }

    /**
     * With no data yet this only starts a page-1 load. If the shared refresh flag is set, drawing
     * is skipped because a new page-1 load has started and its response will draw.
     */
    private void showLeftView() {
        if (picturesListMy == null) {
            getDataForNet(1);
        } else {
            if (!doesNeedRefreshLeftView()) {
                if (viewLeft == null) {
                    viewLeft = new ViewShowList<>(this, picturesListMy, LEFT_TYPE, doesShowLeft, false, this, doesCanAddMore(), 0);
                    showRelayout.addView(viewLeft);
                } else {
                    viewLeft.setDataChanged(picturesListMy, LEFT_TYPE, doesShowLeft, false, doesCanAddMore());
                }
                // Send-count info is applied only from a first-page response; appended pages leave
                // it as it was.
                if (pictutesMy.getPage() == 1) {
                    viewLeft.setCanSendPictures(pictutesMy.getCan_send_num(), pictutesMy.getCan_send_num_content());
                }
                viewLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    private int getCurrentViewType() {
        return LEFT_TYPE;
    }

    private void getDataForNet(int page) {
        mPicturePresent.getXGPicturesList(doesShowLeft, getCurrentViewType(), page,spuID);
        // The dialog shows after the request is queued and is dismissed in onGetDataBack on both
        // success and failure.
        showProgress();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPicturePresent != null) {
            mPicturePresent.unSubscribe();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pictures_mylist_ex;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 初始化数据绑定view之间
     *
     * @param data
     * @param type
     */
    private void initDataBack(String data, int type) {
        getPictures(data);
    }

    private void getPictures(String daer) {
        MPicyuresList pictures = new MPicyuresList();
        try {
            JSONObject dataJson = new JSONObject(daer);
            // Parsing through JSONObject first means malformed data throws before any field is
            // touched, and the catch below leaves both lists as they were.
            pictures = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), pictures.getClass());
            pictutesMy = pictures;
            // Page 1 replaces the accumulated list, so a refresh drops older pages; any other page
            // is appended.
            if (pictures.getPage() == 1) {
                picturesListMy = pictures.getList();
            } else {
                picturesListMy.addAll(pictures.getList());
            }
            pictutesMy.setMy_look_num(pictures.getTotal());
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onGetDataBack(MResponse mResponse, boolean doesLeft, int type, int page) {
        // On success the data is parsed and drawn, then the list view's refresh or load-more state
        // is ended to match the page. On failure biz_msg is shown as a toast and the same state is
        // ended.
        if (mResponse.doesSuccess()) {
            initDataBack(mResponse.getData(), type);
            // 初始化view之间
            showLeftView();
            if (page == 1) {
                // viewLeft can still be null here when drawing was skipped for a pending refresh,
                // hence the check.
                if (doesLeft&&viewLeft!=null) {
                    viewLeft.refreshViewEnd();
                }
            } else {
                if (doesLeft&&viewLeft!=null) {
                    viewLeft.loadViewEnd();
                }
            }
            dismissProgress();
        } else {
            BaseToast.showBaseErrorShortByDex(this, mResponse.getBiz_msg());
            if (doesLeft&&viewLeft!=null) {
                if (page == 1) {
                    viewLeft.refreshViewEnd();
                } else {
                    viewLeft.loadViewEnd();
                }
            }
            dismissProgress();
        }
    }

    /**
     * 加载更多操作*
     */
    @Override
    public void onGetMore(boolean left) {
        // Requests the page after the last parsed one, e.g. page 2 leads to page 3; pictutesMy
        // must already be set.
        getDataForNet(pictutesMy.getPage() + 1);
    }

    @Override
    public void onGetRefresh(boolean left) {
        getDataForNet(1);
    }

    private void showProgress() {
        // One dialog is created lazily and reused for every request.
        if (mProgress == null) {
            mProgress = new ComProgressDialog(this);
        }
        mProgress.showProgress();
    }

    private void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        doesNeedRefreshLeftView();
        doesNeedRefreshLeftView();
    }

    /**
     * Consumes the shared RunTimeData flag: when it is set this starts a page-1 load, clears the
     * flag so a second call returns false, and reports true.
     */
    private boolean doesNeedRefreshLeftView() {
        if (doesShowLeft && RunTimeData.getInstance().isDoesNeedRefreshPic()) {
            getDataForNet(1);
            RunTimeData.getInstance().setDoesNeedRefreshPic(false);
            return true;
        }
        return false;
    }

    //like
    @Override
    public void onLickClick(boolean doesLeft, int type, int pos, int like) {
        // 点赞
        int doesLike = 1;
        // The new state flips the item's is_like: 1 becomes 0, any other value becomes 1.
        MPicturesItemBean bean = picturesListMy.get(pos);
        if (bean.getIs_like() == 1) {
            doesLike = 0;
        }
        // The item is changed locally before the request is sent, and the observer below does
        // nothing with the reply or an error.
        onLikeResult(doesShowLeft, 2, pos, doesLike);
        final HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(bean.getId()));
        // The server gets "2" to remove a like and "1" to add one.
        params.put("status", doesLike == 0 ? "2" : "1");
        TalkNetWork.getInstance().getPhpApi()
                .DianZanKTG(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MResponse mResponseData) {

                    }
                });
    }

    private void onLikeResult(boolean doesLeft, int type, int pos, int like) {
        // point_number is a numeric string, e.g. "5" becomes "6" when like is 1 and "4" otherwise;
        // a non-numeric value makes Long.parseLong throw.
        long num = Long.parseLong(picturesListMy.get(pos).getPoint_number());
        picturesListMy.get(pos).setIs_like(like);
        picturesListMy.get(pos).setPoint_number(like == 1 ? String.valueOf(++num) : String.valueOf(--num));
        viewLeft.doLikeResult(picturesListMy, pos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for this request code carry the position of an item changed on another screen;
        // pos -1 means none was sent and nothing is done.
        if (requestCode == 10089&&data!=null) {
            boolean delete = data.getBooleanExtra("delete", false);
            int like = data.getIntExtra("like", 0);
            int pos = data.getIntExtra("pos", -1);
            String likenum = data.getStringExtra("likenum");
            if (pos == -1) {
                return;
            }
            // A deleted item is removed at that position, and the view is told which row went
            // away.
            if (delete) {
                picturesListMy.remove(pos);
                viewLeft.setDataRemoved(picturesListMy, pos);
            } else {
                // Redraws only when the like state or the count differs from what the list already
                // holds.
                if (like == picturesListMy.get(pos).getIs_like() && likenum.equals(picturesListMy.get(pos).getPoint_number())) {
                    //不需要刷新
                } else {
                    picturesListMy.get(pos).setIs_like(like);
                    picturesListMy.get(pos).setPoint_number(likenum);
                    viewLeft.doLikeResult(picturesListMy, pos);
                }
            }
        }
    }
}
