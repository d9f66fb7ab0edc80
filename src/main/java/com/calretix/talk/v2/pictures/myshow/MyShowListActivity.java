/*
 * Shows two paged lists of show items in one screen: an explore tab on the left and the user's own
 * works on the right, switched by a tag header. Each tab gets its own ViewShowList, created once
 * and then refilled, inside a shared container. Page requests go through MyShowPresent, and its
 * callback onGetDataBack parses the JSON into an MShowList that either replaces or extends that
 * tab's item list, then redraws if the tab is still visible. A bound UploadService is queried
 * through Messengers; its replies drive an upload banner (progress or failure count) and, on
 * success, insert the new item and reload page one. Nearly every helper reads doesShowLeft to pick
 * which list, MShowList and view to touch, so that flag must hold the intended tab before they
 * run.
 */
package com.calretix.talk.v2.pictures.myshow;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.RunTimeData;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.greendao.UserShow;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.m_show.my_yinxiang.YinXiangActivty;
import com.calretix.talk.v2.m_show.new_build.M_SHowNewActivity;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.MShowList;
import com.calretix.talk.v2.photopicker.FilePickerBuilder;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.pictures.common.ViewEmpty;
import com.calretix.talk.v2.pictures.common.ViewShowList;
import com.calretix.talk.v2.pictures.common.ViewShowListListener;
import com.calretix.talk.v2.pictures.common.ViewTag;
import com.calretix.talk.v2.pictures.person_detail.TypeUtils;
import com.calretix.talk.v2.upload.UploadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyShowListActivity extends BaseActivity implements MyShowContract.IMyShowView, TypeUtils, ViewShowListListener {

    /**
     * Both tab types are 3; getCurrentViewType picks one of these for the presenter request, and
     * the ViewShowList constructors receive them too.
     */
    private int LEFT_TYPE = 3;
    private int RIGHT_TYPE = 3;

    /**
     * True while the explore tab is visible. onGetDataBack flips it briefly so that parsing writes
     * into the tab the response belongs to.
     */
    private boolean doesShowLeft = true;
    private RelativeLayout showRelayout;
    /**
     * Each MShowList holds the last page fetched for its tab: the page number and page_count, the
     * server failure count and image, and the publish quota and tips. exploreShows and myShows
     * hold the items gathered across all loaded pages.
     */
    private MShowList exploreShowList;
    private MShowList myShowList;
    private String searchWord;
    private ComProgressDialog mProgress;
    private List<MShowItemBean> exploreShows;
    private List<MShowItemBean> myShows;
    private KLMTopBarView mTopBar;
    private LinearLayout daohangLayout;
    private ViewTag viewHeadTagEx;
    private ViewEmpty viewEmpty;
    private RelativeLayout noneBg;
    private MyShowPresent mPicturePresent;
    private ImageButton newAddBtn;
    /**
     * Remaining publish quota. At 0 the add button only toasts canAddNumContent and does not open
     * the chooser.
     */
    private int canAddNum;
    private String canAddNumContent;

    /**
     * The Handler is built while the activity is constructed, so it runs on the main looper.
     * Message 1 comes from doesNeedShowUpload and redraws the upload banner after the current call
     * has returned.
     */
    Handler updateChatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshViewUpload();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private ViewShowList viewLeft;
    private ViewShowList viewRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before getDataForNet runs at the end of onCreate.
        mPicturePresent = new MyShowPresent(this);
        mTopBar = (KLMTopBarView) findViewById(R.id.new_mshow_topbar);
        daohangLayout = (LinearLayout) findViewById(R.id.new_mypictures_daohang_layout);
        showRelayout = (RelativeLayout) findViewById(R.id.new_mypictures_fragment);
        newAddBtn = (ImageButton) findViewById(R.id.new_mypictures_fab);
        noneBg = (RelativeLayout) findViewById(R.id.new_mypictures_none_bg);
        newAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNerShowClick();
            }
        });
        // A tap on the tab already shown does nothing. Otherwise doesShowLeft is updated first,
        // because showLeftView and showRightView both read it.
        viewHeadTagEx = new ViewTag(this, new ViewTag.onTagViewListener() {
            @Override
            public void onTagCLick(boolean left) {
                if (doesShowLeft != left) {
                    doesShowLeft = left;
                    if (!doesShowLeft) {
                        showRightView();
                    } else {
                        showLeftView();
                    }
                }
            }
        }, false);
        viewHeadTagEx.setViewTagLeft("探索");
        viewHeadTagEx.setViewTagRight("我的作品");
        daohangLayout.addView(viewHeadTagEx);
        daohangLayout.setVisibility(View.VISIBLE);
        // The right-left icon opens YinXiangActivty, the right icon opens chat, and the left icon
        // acts as back.
        mTopBar.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
        mTopBar.setTopBarTitle("喵秀");
        mTopBar.setTopBarRightLeft(getResources().getString(R.string.lib_icon_tag));
        mTopBar.setTopBarRight(getResources().getString(R.string.lib_icon_msg));
        mTopBar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                BaseComFunc.intoChat(MyShowListActivity.this);
            }

            @Override
            public void onRightLeftClick() {
                Intent intent = new Intent();
                intent.setClass(MyShowListActivity.this, YinXiangActivty.class);
                startActivity(intent);
            }
        });
        // doesShowLeft starts as true, so the first load is page 1 of the explore tab.
        getDataForNet(1);
    }

    /**
     * More pages may be loaded until the current tab's page equals its page_count. A tab that has
     * not loaded yet counts as able to load more. Example: page 3 with page_count 3 gives false,
     * page 2 of 3 gives true.
     */
    private boolean doesCanAddMore() {
        boolean myCanAddMore = true;
        if (doesShowLeft) {
            if (exploreShowList != null && exploreShowList.getPage() == exploreShowList.getPage_count()) {
                myCanAddMore = false;
            }
        } else {
            if (myShowList != null && myShowList.getPage() == myShowList.getPage_count()) {
                myCanAddMore = false;
            }
        }
        return myCanAddMore;
    }

    private void onNerShowClick() {
        if (canAddNum == 0) {
            BaseToast.showShort(this, canAddNumContent);
        } else {
            showChoseTypeForNew();
        }

    }


    /**
     * Item 0 opens the media picker and item 1 opens a text-only editor. Item 2 has no branch in
     * gotoAddNew, so choosing it only closes the dialog. The title always states 9, the same as
     * the picker's max count.
     */
    private void showChoseTypeForNew() {
        final String[] items = {"从相册中选择", "仅文字", "取消"};
        android.support.v7.app.AlertDialog.Builder listDialog;
        listDialog = new android.support.v7.app.AlertDialog.Builder(this);
        listDialog.setTitle("您可以选择" + 9 + "张图片");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoAddNew(which);
            }
        });
        listDialog.show();
    }

    /**
     * Position 0 starts the picker with up to 9 items, video and camera on, GIFs hidden and no
     * items already picked. Position 1 clears PickerManager first so the new-show screen starts
     * with no media, and passes haspic=false.
     */
    private void gotoAddNew(int position) {
        if (position == 0) {
            FilePickerBuilder.getInstance().setMaxCount(9)
                    .enableVideoPicker(true)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .showFolderView(true)
                    .setPickerAlreadyData(null, null, null)
                    .setPickerType(1)
                    .enableOrientation(true)
                    .pickPhoto(this);
        } else if (position == 1) {
            PickerManager.getInstance().cleanAllData();
            Intent inten = new Intent(this, M_SHowNewActivity.class);
            inten.putExtra("haspic", false);
            startActivity(inten);
        }
    }


    /**
     * Skips the refresh while the current tab's MShowList is null, because refreshViewUpload reads
     * fail counts from it.
     */
    private void doesNeedShowUpload() {
        if ((doesShowLeft && exploreShowList == null) || (!doesShowLeft && myShowList == null)) {
            return;
        }
        Message handleMsg = new Message();
        handleMsg.what = 1;
        updateChatHandler.sendMessage(handleMsg);
    }

    /**
     * Computes the banner for the current tab. While the service reports sending, it shows path
     * with progress. Otherwise the total is the server fail count plus the local records from
     * getTotalUnPass(1). Example: server 2 and local 1 give 3, a failed banner reading 3, and "3"
     * stored in RunTimeData. A total of 0 removes the banner. In every case the current list is
     * then pushed to the visible view.
     */
    private void refreshViewUpload() {
        String picup = "";
        int stype = 1;
        if (doesDoSending) {
            LogUtil.d("ZZZZ", "1 正在下载");
            picup = path;
            stype = 1;
            LogUtil.d("ZZZZ", "1 正在下载 sendingProgress = " + sendingProgress);
            if (doesShowLeft && viewLeft != null) {
                viewLeft.showViewUpload(stype, picup, sendingProgress, "sending", 0);
            }
            if (!doesShowLeft && viewRight != null) {
                viewRight.showViewUpload(stype, picup, sendingProgress, "sending", 0);
            }
        } else {
            LogUtil.d("ZZZZ", "1 不在下载");
            int numserver = 0;
            // Null-safe only because doesNeedShowUpload returns early when the current MShowList
            // is null.
            numserver = doesShowLeft ? exploreShowList.getFail_count() : myShowList.getFail_count();
            List<UserShow> unList = GreedDaoManager.getInstance().getTotalUnPass(1);
            int total = numserver + unList.size();//服务端失败数量+greendao中的数量
            RunTimeData.getInstance().setFail_count(total + "");
            LogUtil.d("ZZZZ", "1 不在下载  COUNT : total = " + total + ",server = " + numserver);
            LogUtil.d("DIM", "COUNT : total = " + total + ",server = " + numserver);
            if (total == 0) {
                LogUtil.d("ZZZZ", "1 不在下载  数量为0，删除");
                if (doesShowLeft && viewLeft != null) {
                    viewLeft.removeViewUpload();
                }
                if (!doesShowLeft && viewRight != null) {
                    viewRight.removeViewUpload();
                }
            } else {
                String failpath = doesShowLeft ? exploreShowList.getFail_image() : myShowList.getFail_image();
                // When the server gives no failure image, the first local unpassed record supplies
                // the banner picture.
                if (TextUtils.isEmpty(failpath) && unList.size() > 0) {
                    failpath = unList.get(0).getFirst_iamge();
                }
                LogUtil.d("ZZZZ", "1 不在下载  显示失败数量");
                if (doesShowLeft && viewLeft != null) {
                    viewLeft.showViewUpload(stype, failpath, 0, "failed", total);
                }

                if (!doesShowLeft && viewRight != null) {
                    viewRight.showViewUpload(stype, failpath, 0, "failed", total);
                }
            }
        }

        if (doesShowLeft) {
            viewLeft.setDataChanged(exploreShows);
        } else {
            viewRight.setDataChanged(myShows);
        }

    }

    /**
     * With no explore data yet, or after an upload made while the right tab was shown, this
     * reloads page 1 and returns. onGetDataBack calls back here once the data arrives. Otherwise
     * the view is created on first use or refilled, then shown while the other view is hidden, and
     * the banner and empty state follow.
     */
    private void showLeftView() {
        if (exploreShows == null || doesrefreshLeftFuck) {
            doesrefreshLeftFuck = false;
            getDataForNet(1);
            return;
        }
        if (viewLeft == null) {
            viewLeft = new ViewShowList(this, exploreShows, LEFT_TYPE, doesShowLeft, false, this, doesCanAddMore(), 0);
            viewLeft.showViewSearch(this, 0);
            showRelayout.addView(viewLeft);
        } else {
            viewLeft.setDataChanged(exploreShows, LEFT_TYPE, doesShowLeft, false, doesCanAddMore());
        }

        viewLeft.setVisibility(View.VISIBLE);
        if (viewRight != null) {
            viewRight.setVisibility(View.GONE);
        }

        newAddBtn.setVisibility(View.VISIBLE);
        doesNeedShowUpload();
        doesNeedShowEmptyView();
    }

    /**
     * When the tab has no data it fetches page 1 and clears the global refresh flag, since this
     * fetch already serves as that refresh.
     */
    private void showRightView() {
        if (myShowList == null || myShows == null) {
            getDataForNet(1);
            if (RunTimeData.getInstance().isDoesNeedRefresh()) {
                RunTimeData.getInstance().setDoesNeedRefresh(false);
            }
            return;
        }
        // True means a fresh page-1 fetch was just issued. The reply re-enters this method through
        // onGetDataBack, so it returns now.
        if (doesNeedRefreshRightView()) {
            return;
        }
        // Runs before viewRight may exist, which is fine: the refresh goes through
        // updateChatHandler, so refreshViewUpload runs only after this method has created the
        // view.
        doesNeedShowUpload();
        if (viewRight == null) {
            viewRight = new ViewShowList(this, myShows, RIGHT_TYPE, doesShowLeft, false, this, doesCanAddMore(), 1);
            viewRight.showViewSearch(this, 1);
            showRelayout.addView(viewRight);
        } else {
            viewRight.setDataChanged(myShows, RIGHT_TYPE, doesShowLeft, false, doesCanAddMore());
        }
        viewRight.setVisibility(View.VISIBLE);
        if (viewLeft != null) {
            viewLeft.setVisibility(View.GONE);
        }
        newAddBtn.setVisibility(View.VISIBLE);

        doesNeedShowEmptyView();


    }

    /**
     * @return 当前tab对应的类型
     */
    private int getCurrentViewType() {
        return doesShowLeft ? LEFT_TYPE : RIGHT_TYPE;
    }

    /**
     * Requests the given page for the current tab, with its type and searchWord, and opens the
     * progress dialog. onGetDataBack closes the dialog on success and on failure.
     */
    private void getDataForNet(int pageIndex) {
        mPicturePresent.getMyShowList(doesShowLeft, getCurrentViewType(), pageIndex, searchWord);
        showProgress();
    }

    /**
     * Unsubscribes the presenter so no late responses reach this activity, and releases the upload
     * service binding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPicturePresent != null) {
            mPicturePresent.unSubscribe();
        }
        disBindUploadServer();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pictures_mylist;
    }

    /**
     * Binds here; onServiceConnected then sends the first status query.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        bindUploadSercer();
    }

    @Override
    public void doLike(int position) {

    }

    /**
     * The type argument is not used; parsing depends only on doesShowLeft.
     */
    private void initDataBack(String data, int type) {
        getPictures(data);
    }

    /**
     * Reads the current tab's previous fail count and image before they are replaced, because
     * later pages keep those values. Page 1 or below replaces the item list, resets the quota and
     * tips, and copies quota, tips and fail info into the other tab's MShowList so both agree.
     * Later pages append items and keep the earlier fail info.
     */
    private void getPictures(String jsonNews) {
        int failed_Count = 0;
        String failed_image = "";
        if (doesShowLeft) {
            failed_Count = exploreShowList == null ? 0 : exploreShowList.getFail_count();
            failed_image = exploreShowList == null ? "" : exploreShowList.getFail_image();
        } else {
            failed_Count = myShowList == null ? 0 : myShowList.getFail_count();
            failed_image = myShowList == null ? "" : myShowList.getFail_image();
        }
        MShowList picturestemp = new MShowList();
        try {
            JSONObject json = new JSONObject(jsonNews);
            // Parsing into a JSONObject first makes malformed text throw before mapping, which
            // sends control to the catch below.
            picturestemp = JsonFuncMgr.getInstance().fromJsonDate(json.toString(), picturestemp.getClass());
            if (doesShowLeft) {
                exploreShowList = picturestemp;
                // Example: a reply with page 2 falls into the else branch and its items are
                // appended after those of page 1.
                if (picturestemp.getPage() <= 1) {
                    exploreShows = picturestemp.getMaterial();
                    canAddNum = picturestemp.getCan_publish_num();
                    canAddNumContent = picturestemp.getTips();
                    if (myShowList != null) {
                        myShowList.setCan_publish_num(picturestemp.getCan_publish_num());
                        myShowList.setTips(picturestemp.getTips());
                        myShowList.setFail_count(picturestemp.getFail_count());
                        myShowList.setFail_image(picturestemp.getFail_image());
                    }
                } else {
                    if (exploreShows == null) {
                        exploreShows = new ArrayList<>();
                    }
                    exploreShows.addAll(picturestemp.getMaterial());
                    exploreShowList.setFail_count(failed_Count);
                    exploreShowList.setFail_image(failed_image);
                    if (myShowList != null) {
                        myShowList.setFail_count(failed_Count);
                        myShowList.setFail_image(failed_image);
                    }
                }
            } else {
                myShowList = picturestemp;
                if (picturestemp.getPage() <= 1) {
                    myShows = picturestemp.getMaterial();
                    canAddNum = picturestemp.getCan_publish_num();
                    canAddNumContent = picturestemp.getTips();
                    if (exploreShowList != null) {
                        exploreShowList.setCan_publish_num(picturestemp.getCan_publish_num());
                        exploreShowList.setTips(picturestemp.getTips());
                        exploreShowList.setFail_count(picturestemp.getFail_count());
                        exploreShowList.setFail_image(picturestemp.getFail_image());
                    }
                } else {
                    if (myShows == null) {
                        myShows = new ArrayList<>();
                    }
                    myShowList.setFail_count(failed_Count);
                    myShowList.setFail_image(failed_image);

                    if (exploreShowList != null) {
                        exploreShowList.setFail_count(failed_Count);
                        exploreShowList.setFail_image(failed_image);
                    }
                    myShows.addAll(picturestemp.getMaterial());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (doesShowLeft && exploreShows == null) {
                exploreShowList = picturestemp;
                exploreShows = new ArrayList<>();
            } else if (!doesShowLeft && myShows == null) {
                myShowList = picturestemp;
                myShows = new ArrayList<>();
            }
        }

    }

    /**
     * Ends the pull-to-refresh and load-more indicators on the view that matches the requesting
     * tab. Example: a left request answered after the user moved to the right tab is still stored
     * in the explore fields, but nothing is redrawn. The next showLeftView then uses those items
     * without another fetch.
     */
    @Override
    public void onGetDataBack(MResponseData response, boolean doesLeft, int type, int page) {
        if (doesLeft) {
            if (viewLeft != null) {
                viewLeft.refreshViewEnd();
                viewLeft.loadViewEnd();
            }
        } else {
            if (viewRight != null) {
                viewRight.refreshViewEnd();
                viewRight.loadViewEnd();
            }
        }


        if (CommonUtilJson.ValidateResult(response)) {
            // Swaps doesShowLeft so getPictures writes into the tab that asked, then restores the
            // tab that is actually visible.
            boolean shownLeft = doesShowLeft;
            doesShowLeft = doesLeft;
            initDataBack(response.getData(), type);
            doesShowLeft = shownLeft;
            if (doesLeft && doesShowLeft) {
                showLeftView();
            } else if (!doesLeft && !doesShowLeft) {
                showRightView();
            }
            dismissProgress();
        } else {
            // The server's message is shown when the status is present; otherwise a generic error
            // toast.
            if (response != null && response.getStatus() != null) {
                BaseToast.showBaseErrorShortByDex(this, response.getStatus().getMsg());
            } else {
                BaseToast.showBaseErrorShort(this);
            }
            dismissProgress();
        }
    }

    /**
     * The left argument is ignored. The next page is the current tab's MShowList page plus one, so
     * that MShowList must already be loaded.
     */
    @Override
    public void onGetMore(boolean left) {
        if (doesShowLeft) {
            getDataForNet(exploreShowList.getPage() + 1);
        } else {
            getDataForNet(myShowList.getPage() + 1);
        }
    }

    @Override
    public void onGetRefresh(boolean left) {
        getDataForNet(1);
    }

    /**
     * Reuses one dialog instance across requests.
     */
    private void showProgress() {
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

    /**
     * Applies any pending refresh, asks the upload service for its status again, and updates the
     * unread dot on the chat icon.
     */
    @Override
    protected void onResume() {
        super.onResume();
        doesNeedRefreshRightView();
        sayHello();
        if (updateUnreadMsgCount() > 0) {
            mTopBar.setTopBarRightPoint();
        } else {
            mTopBar.setTopBarRightPointDismiss();
        }
    }

    /**
     * Returns 0 when the IM kit is not available.
     */
    private int updateUnreadMsgCount() {
        return LoginHelper.getInstance().getIMKit() != null ? LoginHelper.getInstance().getIMKit().getConversationService().getAllUnreadCount() : 0;
    }

    /**
     * 需要刷新时重新获取第一页数据
     */
    private boolean doesNeedRefreshRightView() {
        // The flag lives in RunTimeData and is set after a successful upload while the left tab
        // was shown. Clearing it here makes each set flag cause exactly one reload.
        if (RunTimeData.getInstance().isDoesNeedRefresh()) {
            getDataForNet(1);
            sayHello();
            RunTimeData.getInstance().setDoesNeedRefresh(false);
            return true;
        }
        return false;
    }

    /**
     * mService is non-null only between connect and disconnect, and mBound mirrors that.
     */
    Messenger mService = null;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Queries as soon as the connection is up, so the banner reflects any upload already
            // in progress.
            mService = new Messenger(service);
            mBound = true;
            LogUtil.d("DIM", "onServiceConnected");
            sayHello();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBound = false;
            LogUtil.d("DIM", "onServiceDisconnected");
        }
    };
    boolean mBound;


    /**
     * Replies from the service arrive on ReceiverReplyMsgHandler, created with the activity on the
     * main thread, so the UI can be touched directly.
     */
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());

    /**
     * When not yet bound this only starts binding, and the query is sent later from
     * onServiceConnected. When bound it sends MSG_QUERY with this activity's reply Messenger and
     * doespic=false.
     */
    public void sayHello() {
        if (!mBound) {
            bindUploadSercer();
        } else {
            Message msg = Message.obtain(null, UploadService.MSG_QUERY, 0, 0);
            msg.replyTo = mRecevierReplyMsg;
            Bundle bundle = new Bundle();
            bundle.putBoolean("doespic", false);
            msg.setData(bundle);
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    private class ReceiverReplyMsgHandler extends Handler {
        private static final String TAG = "DIM";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UploadService.MSG_QUERY:
                    LogUtil.i(TAG, "receiver message from service: " + "status = " + msg.getData().getBoolean("status"));
                    LogUtil.i(TAG, "receiver message from service: " + "result = " + msg.getData().getBoolean("result"));
                    LogUtil.i(TAG, "receiver message from service: " + "progress = " + msg.getData().getDouble("progress"));
                    LogUtil.i(TAG, "receiver message from service: " + "reply = " + msg.getData().getString("reply"));
                    // status means an upload is running. progress is a fraction scaled to whole
                    // percent, for example 0.456 becomes 45. path is the file being sent,
                    // defaulting to empty.
                    doesDoSending = msg.getData().getBoolean("status");
                    sendingProgress = (int) (msg.getData().getDouble("progress") * 100);
                    path = msg.getData().getString("path", "");
                    //成功
                    if (msg.getData().getBoolean("result")) {
                        //停了这个，那个ui就取消了
                        doesDoSending = false;
                        BaseToast.showShort(MyShowListActivity.this, 1 + "条喵秀上传成功");
                        MShowItemBean item = (MShowItemBean) msg.getData().getSerializable("data");
                        // Modified shows are not inserted again; only new ones are added locally.
                        onUploadSuccess(item, msg.getData().getBoolean("doesSendForModify"));
                        // Both tabs' quotas go down by one. canAddNum ends up with the explore tab's
                        // value whenever exploreShowList is loaded, because that branch runs last.
                        int canAddNumTemp = 0;
                        if (myShowList != null) {
                            myShowList.setCan_publish_num(myShowList.getCan_publish_num() - 1);
                            canAddNumTemp = myShowList.getCan_publish_num();
                            canAddNum = canAddNumTemp;
                        }
                        if (exploreShowList != null) {
                            exploreShowList.setCan_publish_num(exploreShowList.getCan_publish_num() - 1);
                            canAddNumTemp = exploreShowList.getCan_publish_num();
                            canAddNum = canAddNumTemp;
                        }
                        // doesNeedShowEmptyView dereferences the current view, so it runs only
                        // once that view exists.
                        if ((doesShowLeft ? viewLeft : viewRight) != null) {
                            doesNeedShowEmptyView();
                        }
                        // Reloads page 1 of the visible tab and marks the other one stale. From
                        // the left tab it sets the RunTimeData flag, which is consumed by
                        // showRightView or onResume. From the right tab it sets
                        // doesrefreshLeftFuck, which is consumed by showLeftView.
                        getDataForNet(1);
                        if (doesShowLeft) {
                            RunTimeData.getInstance().setDoesNeedRefresh(true);
                        } else {
                            doesrefreshLeftFuck = true;
                        }

                    } else {
                        //失败
                        if (msg.getData().getBoolean("doesDoUpload") && !msg.getData().getBoolean("status")) {
                            String sendErrorMsg = msg.getData().getString("sendErrorMsg");
                            if (TextUtils.isEmpty(sendErrorMsg)) {
                                sendErrorMsg = 1 + "条喵秀上传失败";
                            }
                            BaseToast.showShort(MyShowListActivity.this, sendErrorMsg);
                            doesDoSending = false;
                        }
                    }
                    // Every status reply, whether success, failure or progress, re-schedules the
                    // banner refresh.
                    doesNeedShowUpload();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private boolean doesrefreshLeftFuck = false;
    private boolean doesDoSending = false;
    private String path = "";
    private int sendingProgress;

    /**
     * BIND_AUTO_CREATE starts the service if needed. mBound becomes true only in
     * onServiceConnected.
     */
    private void bindUploadSercer() {
        LogUtil.d("DIM", "bindUploadSercer");
        bindService(new Intent(this,
                UploadService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only after a connection has been made, and clears mBound so sayHello would bind
     * again.
     */
    private void disBindUploadServer() {
        if (mBound) {
            LogUtil.d("DIM", "unbindService");
            unbindService(mConnection);
            mBound = false;
        }
    }

    /**
     * New uploads are added only to tabs whose view and MShowList both exist, with comment and
     * praise counts reset to "0". In my works the item goes to the top. In explore it goes after
     * the leading hot items. Both lists receive the same item object.
     */
    private void onUploadSuccess(MShowItemBean item, boolean doesModify) {
        if (!doesModify && viewRight != null && myShowList != null) {
            if (myShows == null) {
                myShows = new ArrayList<>();
            }
            item.setComment_times("0");
            item.setPraise_times("0");
            myShows.add(0, item);
            viewRight.setDataChanged(myShows, RIGHT_TYPE, doesShowLeft, false, doesCanAddMore());
        }
        if (!doesModify && viewLeft != null && exploreShowList != null) {
            if (exploreShows == null) {
                exploreShows = new ArrayList<>();
            }
            item.setComment_times("0");
            item.setPraise_times("0");
            exploreShows.add(getFirstPositionForNotHot(), item);
            viewLeft.setDataChanged(exploreShows, LEFT_TYPE, doesShowLeft, false, doesCanAddMore());
        }
    }

    /**
     * Returns the index of the first item with is_hot 0. Example: hot, hot, normal gives 2. An
     * empty list, or one where every item is hot, gives 0, which puts the new item at the very
     * top.
     */
    private int getFirstPositionForNotHot() {
        if (exploreShows.size() == 0) {
            return 0;
        } else {
            for (int i = 0; i < exploreShows.size(); i++) {
                if (exploreShows.get(i).getIs_hot() == 0) {
                    return i;
                }
            }
            return 0;
        }
    }

    /**
     * Toggles the praise state: have_praise 1 becomes 0, and anything else becomes 1. The counter
     * is updated locally first, then the request sends praise_type 1 to like or 2 to unlike. The
     * response and any error are ignored, so the local state stays as toggled.
     */
    @Override
    public void onLickClick(boolean doesLeft, int type, int pos, int like) {
        MShowItemBean item;
        if (doesLeft) {
            item = exploreShows.get(pos);
        } else {
            item = myShows.get(pos);
        }
        int doesLike = item.getHave_praise() != 1 ? 1 : 0;
        onLikeResult(doesShowLeft, 3, pos, doesLike);
        HashMap<String, String> hashMaps = new HashMap<>();
        hashMaps.put("material_id", item.getMaterial_id());
        hashMaps.put("param", "praise");
        hashMaps.put("user_id", LoginHelper.getInstance().getmKLMUserId());
        hashMaps.put("praise_type", doesLike == 0 ? "2" : "1");//(1:点赞 2.取消点赞)
        TalkNetWork.getInstance().getMiaoMiApi().dianZan(hashMaps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponseData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(MResponseData mResponseData) {

                    }
                });
    }

    /**
     * praise_times must be a decimal integer string, because Long.parseLong throws otherwise.
     * Example: "7" becomes "8" on a like and "6" on an unlike. The matching view then redraws that
     * one row.
     */
    private void onLikeResult(boolean doesLeft, int type, int pos, int like) {
        if (doesLeft) {
            long like_times = Long.parseLong(exploreShows.get(pos).getPraise_times());
            exploreShows.get(pos).setHave_praise(like);
            exploreShows.get(pos).setPraise_times(like == 1 ? String.valueOf(like_times + 1) : String.valueOf(like_times - 1));
            viewLeft.doLikeResult(exploreShows, pos);
        } else {
            long like_times = Long.parseLong(myShows.get(pos).getPraise_times());
            myShows.get(pos).setHave_praise(like);
            myShows.get(pos).setPraise_times(like == 1 ? String.valueOf(like_times + 1) : String.valueOf(like_times - 1));
            viewRight.doLikeResult(myShows, pos);
        }
    }

    /**
     * Code 10088 carries the item at pos, either deleted or with new like state, praise count and
     * comment count. Code 10087 reports a successful comment. Both apply pos to the currently
     * visible tab's list, and a pos of -1 means nothing is applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
          /*详情点赞*/
        if (requestCode == 10088 && data != null) {//点赞从详情过来
            boolean delete = data.getBooleanExtra("delete", false);
            int like = data.getIntExtra("like", 0);
            int pos = data.getIntExtra("pos", -1);
            String likenum = data.getStringExtra("likenum");
            String commitNUm = data.getStringExtra("commitnum");
            if (pos == -1) {
                return;
            }
            if (delete) {
                //删除了，需要刷新adapter
                if (doesShowLeft) {
                    exploreShows.remove(pos);
                    viewLeft.setDataRemoved(exploreShows, pos);
                } else {
                    myShows.remove(pos);
                    viewRight.setDataRemoved(myShows, pos);
                }

            } else {
                if (doesShowLeft) {
                    // likenum and commitNUm must be present when delete is false, since equals is
                    // called on them. The row redraws only when one of the three values changed.
                    if (like != exploreShows.get(pos).getHave_praise() || !likenum.equals(exploreShows.get(pos).getPraise_times()) || !commitNUm.equals(exploreShows.get(pos).getComment_times())) {
                        exploreShows.get(pos).setHave_praise(like);
                        exploreShows.get(pos).setPraise_times(likenum);
                        exploreShows.get(pos).setComment_times(commitNUm);
                        viewLeft.doLikeResult(exploreShows, pos);
                    }
                } else {
                    if (like != myShows.get(pos).getHave_praise() || !likenum.equals(myShows.get(pos).getPraise_times()) || !commitNUm.equals(myShows.get(pos).getComment_times())) {
                        myShows.get(pos).setHave_praise(like);
                        myShows.get(pos).setPraise_times(likenum);
                        myShows.get(pos).setComment_times(commitNUm);
                        viewRight.doLikeResult(myShows, pos);
                    }
                }
            }
        }

         /*评论成功刷新*/
        if (requestCode == 10087 && data != null) {
            boolean success = data.getBooleanExtra("success", false);
            int pos = data.getIntExtra("pos", -1);
            if (pos == -1) {
                return;
            }
            if (success && doesShowLeft) {
                // Adds one comment to the stored count string; for example "4" becomes "5".
                exploreShows.get(pos).setComment_times(String.valueOf(Long.parseLong(exploreShows.get(pos).getComment_times()) + 1));
                viewLeft.doLikeResult(exploreShows, pos);
            } else if (success && !doesShowLeft) {
                myShows.get(pos).setComment_times(String.valueOf(Long.parseLong(myShows.get(pos).getComment_times()) + 1));
                viewRight.doLikeResult(myShows, pos);
            }
        }
    }

    /**
     * Clears noneBg before any change because showViewEmpty re-adds the same ViewEmpty instance,
     * and a view that still has a parent cannot be added again. The current tab's ViewShowList
     * must already exist.
     */
    private void doesNeedShowEmptyView() {
        if (doesShowLeft) {
            if (exploreShows == null || exploreShows.size() == 0) {
                noneBg.removeAllViews();
                showViewEmpty();
                noneBg.setVisibility(View.VISIBLE);
                viewLeft.showViewEmpty(true);
            } else {
                noneBg.removeAllViews();
                noneBg.setVisibility(View.GONE);
                viewLeft.showViewEmpty(false);
            }

        } else {
            if (myShows == null || myShows.size() == 0) {
                noneBg.removeAllViews();
                showViewEmpty();
                noneBg.setVisibility(View.VISIBLE);
                viewRight.showViewEmpty(true);
            } else {
                noneBg.removeAllViews();
                noneBg.setVisibility(View.GONE);
                viewRight.showViewEmpty(false);
            }
        }
    }

    /**
     * Creates the ViewEmpty lazily and keeps it. Callers must have emptied noneBg first.
     */
    public void showViewEmpty() {
        if (viewEmpty == null) {
            viewEmpty = new ViewEmpty(this);
            viewEmpty.setShowDes("暂无数据", "");
        }
        noneBg.addView(viewEmpty);
    }

}
