/*
 * Shows the signed-in user's picture posts in two tabs: the left tab holds the user's own works
 * and the right tab holds the posts they liked. Each tab keeps its own page metadata, item list
 * and lazily created ViewShowList, and doesShowLeft picks the visible tab. Page data comes from
 * MyPicturesPresent through onGetDataBack and goes through getPictures into the matching tab's
 * state. A bound UploadService is queried over a Messenger, and its replies drive the upload
 * banner and insert newly uploaded posts. Like toggles, deletions and likes changed on a detail
 * screen are applied locally to the same lists.
 */
package com.calretix.talk.v2.pictures.mypicture;

import android.content.ComponentName;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.base.RunTimeData;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.greendao.UserShow;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.model.MPicturesItemBean;
import com.calretix.talk.v2.model.MPicyuresList;
import com.calretix.talk.v2.photopicker.FilePickerBuilder;
import com.calretix.talk.v2.pictures.common.ViewAddPicture;
import com.calretix.talk.v2.pictures.common.ViewNoLike;
import com.calretix.talk.v2.pictures.common.ViewShowList;
import com.calretix.talk.v2.pictures.common.ViewShowListListener;
import com.calretix.talk.v2.pictures.common.ViewTag;
import com.calretix.talk.v2.pictures.person_detail.TypeUtils;
import com.calretix.talk.v2.upload.UploadService;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the presenter's view callbacks and ViewShowListListener, so list refresh, load-more
 * and like clicks all come back into this activity.
 */
public class MyPicturesListActivity extends BaseActivity implements MyPicturesContract.IMyPicturesView, TypeUtils, ViewShowListListener {

    private LinearLayout daohangLayout;
    private KLMTopBarView mTopBar;
    private RelativeLayout showRelayout;

    private ViewShowList viewRight;
    private ViewShowList viewLeft;
    /**
     * Both tab types are 2. The value goes both to the list views and to the presenter request
     * through getCurrentViewType.
     */
    private int LEFT_TYPE = 2;
    private int RIGHT_TYPE = 2;
    /**
     * True while the left tab (own works) is visible. It also decides which tab a new request
     * targets and which tab getPictures writes to.
     */
    private boolean doesShowLeft = true;
    private MyPicturesPresent mPicturePresent;

    /**
     * Item lists backing the two ViewShowLists. Each stays null until that tab's first page
     * arrives; page 1 replaces it and later pages append to it.
     */
    private List<MPicturesItemBean> picturesListLike;
    private List<MPicturesItemBean> picturesListMy;
    private ComProgressDialog mProgress;
    private ViewTag viewHeadTagEx;

    /**
     * Latest page response for each tab, holding paging, counts, not-passed info and the sending
     * quota. Most render paths read the visible tab's object and expect it to be non-null.
     */
    private MPicyuresList pictutesLike;
    private MPicyuresList pictutesMy;

    /**
     * Container for the empty-state views. It is cleared and refilled each time the empty state is
     * evaluated.
     */
    private RelativeLayout noneBg;
    private ViewNoLike viewNoLike;
    private ViewAddPicture viewAddNewPic;


    /**
     * The presenter must exist before getDataForNet runs, because the first request for the left
     * tab is made at the end of this method.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mPicturePresent = new MyPicturesPresent(this);
        mTopBar = (KLMTopBarView) findViewById(R.id.new_mshow_topbar);
        daohangLayout = (LinearLayout) findViewById(R.id.new_mypictures_daohang_layout);
        showRelayout = (RelativeLayout) findViewById(R.id.new_mypictures_fragment);
        noneBg = (RelativeLayout) findViewById(R.id.new_mypictures_none_bg);
        //设置标签栏
        viewHeadTagEx = new ViewTag(this, new ViewTag.onTagViewListener() {
            @Override
            public void onTagCLick(boolean doesLeft) {
                // Clicking the tab that is already shown does nothing. A real switch flips
                // doesShowLeft first, so the show methods and any request they make use the new
                // tab.
                if (doesShowLeft != doesLeft) {
                    doesShowLeft = doesLeft;
                    if (!doesShowLeft) {
                        showRightView();
                    }
                    else {
                        showLeftView();
                    }
                }
            }
        }, true);
        daohangLayout.addView(viewHeadTagEx);
        daohangLayout.setVisibility(View.VISIBLE);
        //设置标题栏
        mTopBar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
            @Override
            public void onRightClick() {
                BaseComFunc.intoChat(MyPicturesListActivity.this);
            }

            @Override
            public void onRightLeftClick() {

            }
        });
        //获取网络数据
        getDataForNet(1);
    }

    //判断导航栏左右两侧是否能加载更多了
    private boolean doesCanAddMore() {
        if (doesShowLeft) {
            if (pictutesMy == null || pictutesMy.getPage() != pictutesMy.getTotal_page()) {
                return true;
            }
        }
        else {
            if (pictutesLike == null || pictutesLike.getPage() != pictutesLike.getTotal_page()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Upload state reported by UploadService through ReceiverReplyMsgHandler. sendingProgress is a
     * percentage and path is the image being sent.
     */
    private boolean doesDoSending = false;
    private int sendingProgress;
    private String path = "";

    //是否显示导航栏上的正在发送或者发送失败
    private void doesNeedShowUpload() {
        //左侧需要判断逻辑
        if (doesShowLeft) {
            if (pictutesMy == null) {
                return;
            }
        }
        else {
            if (pictutesLike == null) {
                return;
            }
        }
        if (doesDoSending) {
            if (viewLeft != null) {
                viewLeft.showViewUpload(0, path, sendingProgress, "sending", 0);
            }
            if (viewRight != null) {
                viewRight.showViewUpload(0, path, sendingProgress, "sending", 0);
            }
        }
        else {
            String pathurl = "";
            int num;
            if (doesShowLeft) {
                num = pictutesMy.getNot_pass_num();
            }
            else {
                num = pictutesLike.getNot_pass_num();
            }
            List<UserShow> list = GreedDaoManager.getInstance().getTotalUnPass(0);
            int total = num + list.size();
            SharePreferenceGreedDaoUtil.getInstance(MyPicturesListActivity.this).setUnPassPicNum(MyPicturesListActivity.this, total);
            LogUtil.d("DIM", "COUNT :  total = " + total + ",server = " + num);
            if (total == 0) {
                if (viewLeft != null) {
                    viewLeft.removeViewUpload();
                }
                if (viewRight != null) {
                    viewRight.removeViewUpload();
                }
            }
            else {
                if (doesShowLeft) {
                    pathurl = pictutesMy.getNot_pass_img();
                }
                else {
                    pathurl = pictutesLike.getNot_pass_img();
                }
                // If the server gives no image for the not-passed items, the first local record's
                // image is used for the banner.
                if (TextUtils.isEmpty(pathurl) && list.size() > 0) {
                    pathurl = list.get(0).getFirst_iamge();
                }
                if (viewLeft != null) {
                    viewLeft.showViewUpload(0, pathurl, sendingProgress, "failed", total);
                }
                if (viewRight != null) {
                    viewRight.showViewUpload(0, pathurl, sendingProgress, "failed", total);
                }
            }
        }
    }

    //显示左侧界面
    private void showLeftView() {
        // With no data yet, this only requests page 1 and returns. The response calls back into
        // showLeftView once doesShowLeft still matches.
        if (picturesListMy == null) {
            getDataForNet(1);
            return;
        }
        // A pending refresh flag has already started a page-1 reload, so the stale list is not
        // drawn now.
        if (doesNeedRefreshLeftView()) {
            //需要刷新时已重新请求第一页数据
            return;
        }
        // The list view is built on first use and added to the container. Later calls only push
        // the new data and the load-more state into it.
        if (viewLeft == null) {
            viewLeft = new ViewShowList(this, picturesListMy, LEFT_TYPE, doesShowLeft, true, this, doesCanAddMore(), 0);
            showRelayout.addView(viewLeft);
        }
        else {
            viewLeft.setDataChanged(picturesListMy, LEFT_TYPE, doesShowLeft, true, doesCanAddMore());
        }
        // The sending quota is passed to the list only when the latest response is the first page.
        if (pictutesMy.getPage() == 1) {
            viewLeft.setCanSendPictures(pictutesMy.getCan_send_num(), pictutesMy.getCan_send_num_content());
        }
        doesNeedShowUpload();
        viewLeft.setVisibility(View.VISIBLE);
        if (viewRight != null) {
            viewRight.setVisibility(View.GONE);
        }
        doesNeedShowEmptyView();
    }

    //设置导航栏标题
    private void setDaohangTitle() {
        // Both labels are read from the visible tab's metadata, so that object must be loaded
        // before this runs.
        if (doesShowLeft) {
            viewHeadTagEx.setViewTagLeft("我的作品  " + BaseComFunc.formatNumForWan(pictutesMy.getMy_look_num()));
            viewHeadTagEx.setViewTagRight("我喜欢的   " + BaseComFunc.formatNumForWan(pictutesMy.getLike_num()));
        }
        else {
            viewHeadTagEx.setViewTagLeft("我的作品  " + BaseComFunc.formatNumForWan(pictutesLike.getMy_look_num()));
            viewHeadTagEx.setViewTagRight("我喜欢的  " + BaseComFunc.formatNumForWan(pictutesLike.getLike_num()));
        }
    }

    //显示右侧界面
    private void showRightView() {
        // Same flow as showLeftView, except there is no pending-refresh check for the liked tab.
        if (picturesListLike == null) {
            getDataForNet(1);
            return;
        }
        if (viewRight == null) {
            viewRight = new ViewShowList(this, picturesListLike, RIGHT_TYPE, doesShowLeft, false, this, doesCanAddMore(), 0);
            showRelayout.addView(viewRight);
        }
        else {
            viewRight.setDataChanged(picturesListLike, RIGHT_TYPE, doesShowLeft, false, doesCanAddMore());
        }
        viewRight.setVisibility(View.VISIBLE);
        if (viewLeft != null) {
            viewLeft.setVisibility(View.GONE);
        }
        doesNeedShowUpload();
        doesNeedShowEmptyView();
    }

    //获取当前列表是什么类型的
    private int getCurrentViewType() {
        return doesShowLeft ? LEFT_TYPE : RIGHT_TYPE;
    }

    //请求网络
    private void getDataForNet(int page) {
        // Always requests the visible tab. The progress dialog shown here is dismissed in
        // onGetDataBack on both success and failure.
        mPicturePresent.getMyPicturesList(doesShowLeft, getCurrentViewType(), page);
        showProgress();
    }

    @Override
    protected void onDestroy() {
        // Stops presenter subscriptions so no response reaches a destroyed activity, then releases
        // the service binding.
        super.onDestroy();
        if (mPicturePresent != null) {
            mPicturePresent.unSubscribe();
        }
        disBindUploadServer();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pictures_mylist_ex;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Binds the upload service as soon as the views are initialised, so later status queries
        // can be sent.
        bindUploadSercer();
    }

    @Override
    public void doLike(int type) {

    }

    //返回数据
    private void initDataBack(String data, int type) {
        getPictures(data);
    }

    /**
     * Parses the JSON response into an MPicyuresList. On page 1 it also copies the not-passed info
     * and sending quota into the other tab's metadata, so both tabs show the same upload state.
     * Parse exceptions are only printed.
     */
    private void getPictures(String pResponse) {
        MPicyuresList jsonResult = new MPicyuresList();
        try {
            JSONObject result = new JSONObject(pResponse);
            jsonResult = JsonFuncMgr.getInstance().fromJsonDate(result.toString(),
                    jsonResult.getClass());
            // The parsed page goes to the tab the request was made for. Page 1
            // replaces the list; later pages append to it.
            if (doesShowLeft) {
                pictutesMy = jsonResult;
                if (jsonResult.getPage() == 1) {
                    picturesListMy = jsonResult.getList();
                    if (pictutesLike != null) {
                        pictutesLike.setNot_pass_num(pictutesMy.getNot_pass_num());
                        pictutesLike.setNot_pass_img(pictutesMy.getNot_pass_img());
                        pictutesLike.setCan_send_num(jsonResult.getCan_send_num());
                        pictutesLike.setCan_send_num_content(jsonResult.getCan_send_num_content());
                    }
                }
                else {
                    // Appending needs picturesListMy, which a page-1 response must already have
                    // set.
                    picturesListMy.addAll(jsonResult.getList());
                }
                // The response total becomes the works count in the left tab's title. For example,
                // total 12 shows 12 next to the left label.
                pictutesMy.setMy_look_num(jsonResult.getTotal());
            }
            else {
                pictutesLike = jsonResult;
                if (jsonResult.getPage() == 1) {
                    picturesListLike = jsonResult.getList();
                    if (pictutesMy != null) {
                        pictutesMy.setNot_pass_num(pictutesLike.getNot_pass_num());
                        pictutesMy.setNot_pass_img(pictutesLike.getNot_pass_img());
                        pictutesMy.setCan_send_num(jsonResult.getCan_send_num());
                        pictutesMy.setCan_send_num_content(jsonResult.getCan_send_num_content());
                    }
                }
                else {
                    picturesListLike.addAll(jsonResult.getList());
                }
                // The response total becomes the liked count in the right tab's title.
                pictutesLike.setLike_num(jsonResult.getTotal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetDataBack(MResponse pResponse, boolean doesLeft, int typeOfData, int page) {
        if (pResponse.doesSuccess()) {
            boolean shownLeft = doesShowLeft;
            doesShowLeft = doesLeft;
            initDataBack(pResponse.getData(), typeOfData);
            doesShowLeft = shownLeft;
            if (doesLeft && doesShowLeft) {
                showLeftView();
            }
            else if (!doesLeft && !doesShowLeft) {
                showRightView();
            }
            // Page 1 ends the pull-to-refresh indicator and later pages end the load-more
            // indicator, in each case on the list that made the request.
            if (page == 1) {
                if (doesLeft) {
                    if (viewLeft != null) {
                        viewLeft.refreshViewEnd();
                    }
                }
                else {
                    if (viewRight != null) {
                        viewRight.refreshViewEnd();
                    }
                }
            }
            else {
                if (doesLeft) {
                    if (viewLeft != null) {
                        viewLeft.loadViewEnd();
                    }
                }
                else {
                    if (viewRight != null) {
                        viewRight.loadViewEnd();
                    }
                }
            }
            dismissProgress();
        }
        else {
            // The server's message is shown as a toast. The requesting list's indicator is stopped
            // so it does not keep spinning.
            BaseToast.showBaseErrorShortByDex(this, pResponse.getBiz_msg());
            ViewShowList failedView = doesLeft ? viewLeft : viewRight;
            if (failedView != null) {
                if (page == 1) {
                    failedView.refreshViewEnd();
                }
                else {
                    failedView.loadViewEnd();
                }
            }
            dismissProgress();
        }
    }

    @Override
    public void onGetMore(boolean doesLeft) {
        if (doesShowLeft) {
            getDataForNet(pictutesMy.getPage() + 1);
        }
        else {
            getDataForNet(pictutesLike.getPage() + 1);
        }
    }

    @Override
    public void onGetRefresh(boolean doesLeft) {
        getDataForNet(1);
    }

    //刷新提示
    private void showProgress() {
        // A single dialog is created on first use and reused afterwards.
        if (mProgress == null) {
            mProgress = new ComProgressDialog(this);
        }
        mProgress.showProgress();
    }

    private void dismissProgress() {
        // Only a dialog that is showing is dismissed, so this can run after a request even if no
        // dialog was shown.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /*上传图片*/
    boolean mBound;
    private boolean mBindCalled;
    Messenger mService = null;

    @Override
    protected void onResume() {
        // Each return to the screen asks the service for its upload state, runs any pending reload
        // of the own-works tab, and updates the unread dot on the top bar's right button.
        super.onResume();
        sayHello();
        doesNeedRefreshLeftView();
        if (updateUnreadMsgCount() > 0) {
            mTopBar.setTopBarRightPoint();
        }
        else {
            mTopBar.setTopBarRightPointDismiss();
        }
    }

    private int updateUnreadMsgCount() {
        // Counts as 0 when the IM kit is not available.
        int unreadNum = LoginHelper.getInstance().getIMKit() != null ? LoginHelper.getInstance().getIMKit().getConversationService().getAllUnreadCount() : 0;
        return unreadNum;
    }

    /**
     * 判断是否需要刷新左侧我的作品
     */
    private boolean doesNeedRefreshLeftView() {
        // Acts only while the own-works tab is visible. The global flag is cleared after a page-1
        // reload, so one request to refresh causes one reload.
        if (doesShowLeft && RunTimeData.getInstance().isDoesNeedRefreshPic()) {
            getDataForNet(1);
            sayHello();
            RunTimeData.getInstance().setDoesNeedRefreshPic(false);
            return true;
        }
        return false;
    }

    //向服务端发送一条信息
    public void sayHello() {
        // When not yet bound, this only binds. onServiceConnected then calls sayHello again, and
        // that call sends the query.
        if (!mBound) {
            bindUploadSercer();
        }
        else {
            // Sends MSG_QUERY with replyTo set, so the service's status reply is delivered to
            // ReceiverReplyMsgHandler.
            Message msg = Message.obtain(null, UploadService.MSG_QUERY, 0, 0);
            msg.replyTo = mRecevierReplyMsg;
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindUploadSercer() {
        LogUtil.d("DIM","bindUploadSercer");
        // Bind Service
        bindService(new Intent(this, UploadService.class), mConnection, Context.BIND_AUTO_CREATE);
        mBindCalled = true;
    }

    private void disBindUploadServer() {
        // Skips unbindService when no bind was requested, and clears both flags so a later
        // sayHello binds again.
        if (mBindCalled) {
            LogUtil.d("DIM","unbindService");
            // Unbind from the service
            unbindService(mConnection);
            mBound = false;
            mBindCalled = false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        // Wraps the binder in a Messenger and immediately asks for the current upload state.
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Create Messenger
            mService = new Messenger(service);
            mBound = true;
            LogUtil.d("DIM","onServiceConnected");
            sayHello();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clear Messenger
            mService = null;
            mBound = false;
            LogUtil.d("DIM","onServiceDisconnected");
        }
    };

    // Custom Handler to handle reply messages from service
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());

    // Handles the upload status messages replied by the service
    private class ReceiverReplyMsgHandler extends Handler {
        private static final String TAG = "DIM";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // When the service reply a message then this case will be run
                case UploadService.MSG_QUERY:
                    LogUtil.i(TAG, "receiver message from service: status = " + msg.getData().getBoolean("status"));
                    LogUtil.i(TAG, "receiver message from service: result = " + msg.getData().getBoolean("result"));
                    LogUtil.i(TAG, "receiver message from service: progress = " + msg.getData().getDouble("progress"));
                    LogUtil.i(TAG, "receiver message from service: reply = " + msg.getData().getString("reply"));
                    // "status" means an upload is in progress. The progress fraction is scaled to
                    // a percentage, so 0.42 becomes 42.
                    doesDoSending = msg.getData().getBoolean("status");
                    sendingProgress = (int) (msg.getData().getDouble("progress") * 100);
                    path = msg.getData().getString("path", "");
                    // A finished upload inserts the new post, lowers the sending quota by one and
                    // raises the works count in both tabs' metadata, then re-evaluates the empty
                    // state.
                    if (msg.getData().getBoolean("result")) {
                        doesDoSending = false;
                        BaseToast.showShort(MyPicturesListActivity.this, "1条看图购上传成功");
                        MPicturesItemBean item = (MPicturesItemBean) msg.getData().getSerializable("data");
                        onUploadSuccess(item, msg.getData().getBoolean("doesSendForModify"));
                        if (pictutesMy != null) {
                            pictutesMy.setCan_send_num(pictutesMy.getCan_send_num() - 1);
                            if (viewLeft != null) {
                                viewLeft.setCanSendNum(pictutesMy.getCan_send_num());
                            }
                            pictutesMy.setMy_look_num(pictutesMy.getMy_look_num() + 1);
                            if (pictutesLike != null) {
                                pictutesLike.setMy_look_num(pictutesLike.getMy_look_num() + 1);
                            }
                        }
                        if (pictutesLike != null) {
                            pictutesLike.setCan_send_num(pictutesLike.getCan_send_num() - 1);
                            if (viewLeft != null) {
                                viewLeft.setCanSendNum(pictutesLike.getCan_send_num());
                            }
                        }
                        doesNeedShowEmptyView();
                    }
                    else {
                        // A failure toast appears only when an upload was attempted and is no
                        // longer sending. The server's error text is preferred over the default
                        // message.
                        if (msg.getData().getBoolean("doesDoUpload") && !msg.getData().getBoolean("status")) {
                            String msgErr = msg.getData().getString("sendErrorMsg");
                            if (TextUtils.isEmpty(msgErr)) {
                                msgErr = "1条看图购上传失败";
                            }
                            BaseToast.showShort(MyPicturesListActivity.this, msgErr);
                            doesDoSending = false;
                        }
                    }
                    // Redraws the banner on every status reply, whether it reports sending,
                    // success, failure or idle.
                    doesNeedShowUpload();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    //上传成功之后，将成功数据添加到列表中去
    private void onUploadSuccess(MPicturesItemBean mPicturesItemBean, boolean doesSendForModify) {
        // Only new posts are inserted, at the top of the own-works list with a like count of "0".
        // A reply for a modified post leaves the list as is. picturesListMy must already exist.
        if (!doesSendForModify) {
            mPicturesItemBean.setPoint_number("0");
            picturesListMy.add(0, mPicturesItemBean);
            if (viewLeft != null) {
                viewLeft.setDataInsert(picturesListMy, 0);
            }
        }
    }

    @Override
    public void onLickClick(boolean doesLeft, int type, int pos, int like) {
        int netStatus = 0;
        MPicturesItemBean pics;
        if (doesLeft) {
            pics = picturesListMy.get(pos);
            if (pics.getIs_like() == 1) {
                netStatus = 0;
            }
            else {
                netStatus = 1;
            }
        }
        else {
            pics = picturesListLike.get(pos);
            if (pics.getIs_like() == 1) {
                netStatus = 0;
            }
            else {
                netStatus = 1;
            }
        }
        // The list is updated before the request. A failed or rejected request reverts the local
        // toggle.
        onLikeResult(doesShowLeft, 2, pos, netStatus);
        // The tab, position and sent state are captured so the error path reverts the same item
        // even if the visible tab changes before the reply arrives.
        final boolean sentLeft = doesShowLeft;
        final int sentPos = pos;
        final int sentStatus = netStatus;

        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(pics.getId()));
        params.put("status", netStatus == 0 ? "2" : "1");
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
                        // Reverting flips the sent state: a like (1) is undone with 0, and an
                        // unlike (0) with 1.
                        onLikeResult(sentLeft, 2, sentPos, sentStatus == 1 ? 0 : 1);
                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        if (!mResponseData.doesSuccess()) {
                            onLikeResult(sentLeft, 2, sentPos, sentStatus == 1 ? 0 : 1);
                        }
                    }
                });

    }

    /**
     * The like count is stored as a decimal string and changed by one; for example, "5" with like
     * 1 becomes "6". The type argument is not used.
     */
    private void onLikeResult(boolean doesLeft, int type, int pos, int like) {
        if (doesLeft) {
            long wholenum = Long.parseLong(picturesListMy.get(pos).getPoint_number());
            picturesListMy.get(pos).setIs_like(like);
            picturesListMy.get(pos).setPoint_number(like == 1 ? String.valueOf(wholenum + 1) : String.valueOf(wholenum - 1));
            viewLeft.doLikeResult(picturesListMy, pos);
        }
        else {
            long wholenum = Long.parseLong(picturesListLike.get(pos).getPoint_number());
            picturesListLike.get(pos).setIs_like(like);
            picturesListLike.get(pos).setPoint_number(like == 1 ? String.valueOf(wholenum + 1) : String.valueOf(wholenum - 1));
            viewRight.doLikeResult(picturesListLike, pos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10089) {
            if (data == null) {
                return;
            }
            boolean isDelete = data.getBooleanExtra("delete", false);
            int isLike = data.getIntExtra("like", 0);
            int status = data.getIntExtra("pos", -1);
            String likeNum = data.getStringExtra("likenum");
            if (status == -1) {
                //返回无点赞行为
                return;
            }
            if (isDelete) {
                // The delete applies to the visible tab's list. It lowers that tab's count in both
                // tabs' metadata so the titles stay consistent.
                if (doesShowLeft) {
                    picturesListMy.remove(status);
                    viewLeft.setDataRemoved(picturesListMy, status);
                    pictutesMy.setMy_look_num(pictutesMy.getMy_look_num() - 1);
                    if (pictutesLike != null) {
                        pictutesLike.setMy_look_num(pictutesLike.getMy_look_num() - 1);
                    }
                }
                else {
                    picturesListLike.remove(status);
                    viewRight.setDataRemoved(picturesListLike, status);
                    pictutesLike.setLike_num(pictutesLike.getLike_num() - 1);
                    if (pictutesMy != null) {
                        pictutesMy.setLike_num(pictutesMy.getLike_num() - 1);
                    }
                }
                doesNeedShowEmptyView();
            }
            else {
                if (doesShowLeft) {
                    // The item is updated and redrawn only when its like state or like count
                    // actually differs from what came back.
                    if (isLike != picturesListMy.get(status).getIs_like() || !likeNum.equals(picturesListMy.get(status).getPoint_number())) {
                        picturesListMy.get(status).setIs_like(isLike);
                        picturesListMy.get(status).setPoint_number(likeNum);
                        viewLeft.doLikeResult(picturesListMy, status);
                    }
                }
                else {
                    if (isLike != picturesListLike.get(status).getIs_like() || !likeNum.equals(picturesListLike.get(status).getPoint_number())) {
                        picturesListLike.get(status).setIs_like(isLike);
                        picturesListLike.get(status).setPoint_number(likeNum);
                        viewRight.doLikeResult(picturesListLike, status);
                    }
                }
            }
        }
    }

    //判断是否显示空白界面
    private void doesNeedShowEmptyView() {
        // noneBg is cleared before each refill because the empty-state views are reused, and
        // Android does not allow a view to be added to a parent twice. The tab titles are
        // refreshed at the end.
        if (doesShowLeft) {
            if (picturesListMy == null || picturesListMy.size() == 0) {
                noneBg.removeAllViews();
                showViewAddNewPic(pictutesMy.getCan_send_num(), pictutesMy.getCan_send_num_content());
                noneBg.setVisibility(View.VISIBLE);
                viewLeft.showViewEmpty(true);
            }
            else {
                noneBg.removeAllViews();
                noneBg.setVisibility(View.GONE);
                viewLeft.showViewEmpty(false);
            }
        }
        else {
            if (picturesListLike == null || picturesListLike.size() == 0) {
                noneBg.removeAllViews();
                showViewNoLike();
                noneBg.setVisibility(View.VISIBLE);
                viewRight.showViewEmpty(true);
            }
            else {
                noneBg.removeAllViews();
                noneBg.setVisibility(View.VISIBLE);
                viewRight.showViewEmpty(false);
            }
        }
        setDaohangTitle();
    }

    //空白数据界面 我的作品
    public void showViewAddNewPic(int thiscanSendNum, String thiscanSendNumContent) {
        // The view is built once. Its quota values are reset on every call, so repeated calls show
        // the current numbers.
        if (viewAddNewPic == null) {
            viewAddNewPic = new ViewAddPicture(this, thiscanSendNum, thiscanSendNumContent, new ViewAddPicture.OnViewAddPictureListener() {
                @Override
                public void onAddPicClick() {
                    // Opens the picker for up to 9 items, with video, camera, folder view and
                    // orientation enabled, GIFs hidden and picker type 2.
                    FilePickerBuilder.getInstance()
                            .setMaxCount(9)
                            .enableVideoPicker(true)
                            .enableCameraSupport(true)
                            .showGifs(false) // 是否展示gif
                            .showFolderView(true)
                            .setPickerAlreadyData(null, null, null)
                            .setPickerType(2)
                            .enableOrientation(true)
                            .pickPhoto(MyPicturesListActivity.this);
                }
            });
        }
        noneBg.addView(viewAddNewPic);
        viewAddNewPic.setCanSendNum(thiscanSendNum);
        viewAddNewPic.setCanSendNumContent(thiscanSendNumContent);
    }

    //空白数据界面 喜欢的
    public void showViewNoLike() {
        // The empty state for the liked tab is created once and added back after each clear.
        if (viewNoLike == null) {
            viewNoLike = new ViewNoLike(this);
        }
        noneBg.addView(viewNoLike);
    }
}
