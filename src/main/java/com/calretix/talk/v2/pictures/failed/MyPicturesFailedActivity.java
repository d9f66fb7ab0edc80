/*
 * Shows the user's failed picture posts by merging one server page, fetched through the presenter,
 * with a batch of unpublished records read from the local greenDAO store. After each server reply,
 * or on its own when the server is done, the next local batch is appended, the list is sorted
 * descending, and it is shown through a header/footer adapter that adds a "no more" footer.
 * Deletes go straight to the database for local rows and through the presenter for server rows.
 * Re-uploads go to a bound UploadService over Messengers, and its query replies are mapped back to
 * a row by local or server ID to draw progress, success or failure. A shared RunTimeData flag
 * marks that the list changed.
 */
package com.calretix.talk.v2.pictures.failed;

import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.base.RunTimeData;
import com.calretix.library.custom.SpacesItemDecoration;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.greendao.UserShow;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.model.MPicturesItemBean;
import com.calretix.talk.v2.model.pictures.CPictures;
import com.calretix.talk.v2.model.pictures.MPicturesItemFailed;
import com.calretix.talk.v2.pictures.common.ViewEmpty;
import com.calretix.talk.v2.pictures.modify.PicturesModifyActivity;
import com.calretix.talk.v2.upload.UploadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class MyPicturesFailedActivity extends BaseActivity implements MyPicturesFailedContract.IMyPicturesFailedView, SuperSwipeRefreshLayout.OnPullRefreshListener,
        SuperSwipeRefreshLayout.OnPushLoadMoreListener, MyPicturesFailedAdapter.KLMPicturesFailedListener {

    private KLMTopBarView mTopbar;
    private RecyclerView mRecycle;
    private SuperSwipeRefreshLayout mRefreshLayout;
    private MyPicturesFailedPresent mPresent;
    private ComProgressDialog mProgressDialog;
    /**
     * Holds server rows and local rows together. A page-1 server result replaces it, later pages
     * and local batches append to it, and onGetLocalDtaBack creates it if it is still null.
     */
    private List<MPicturesItemBean> mPictureList;
    /**
     * The last parsed server page. It is null until a server reply parses, and its page and
     * total_page values drive paging in setDoesCanLoadMore and onLoadMore.
     */
    private MPicturesItemFailed mPicture;
    /**
     * Also serves as the offset passed to getLocalUnPass, so each local read starts after the rows
     * already loaded.
     */
    private int localGetCount; // 本地拉取了多少条数据
    private int localTotalCount; // 本地总共有多少条数据
    private boolean doesNeedScrollToTop;
    /**
     * Index of the row being uploaded, or -1 when unknown. It is recomputed from the service's IDs
     * because sorting can move rows.
     */
    private int currentUploadPos = -1;
    private boolean doesNeedSetResultOK = false; // 是否需要通知列表刷新，是不是有删除了
    private ViewEmpty emptyView;

    /**
     * Together with picturesID, this records which row was opened in the editor, so
     * onActivityResult can find it again by ID rather than by index.
     */
    private boolean doesInServer;
    private String picturesID;
    private MyPicturesFailedAdapter adapter;
    /**
     * Wraps adapter to hold the footer. Every item notification goes through it, so positions are
     * its positions.
     */
    private HeaderAndFooterAdapter header;

    // 是否在上传标志位
    private boolean doesDoSending;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_pictures_failed;
    }

    /**
     * The local total is read before the first server request, because that request's reply goes
     * on to read local rows. The service is bound last, and its first status query goes out only
     * once the connection is made.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mRecycle = (RecyclerView) findViewById(R.id.pictures_failed_recycler);
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.pictures_failed_refreshlayout);
        mTopbar = (KLMTopBarView) findViewById(R.id.pictures_failed_topbar);
        mPresent = new MyPicturesFailedPresent(this);
        mTopbar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightLeftClick() {

            }
        });
        // The argument 0 matches the one passed to getLocalUnPass and to the presenter, so the
        // total and the batches count the same set of records.
        localTotalCount =  GreedDaoManager.getInstance().getTotalUnPassNum(0);
        localGetCount = 0;
        getOrderList(1);
        bindUploadSercer();
    }

    /**
     * The refresh need is published through the shared RunTimeData flag rather than an activity
     * result. refersvViewFor reads the same flag on resume.
     */
    @Override
    public void onBackPressed() {
        RunTimeData.getInstance().setDoesNeedRefreshPic(doesNeedSetResultOK);
        finish();
    }

    /**
     * Local rows are read whether or not the server call succeeded. A failed request therefore
     * still shows local records and dismisses the progress dialog, which is only closed on that
     * path.
     */
    @Override
    public void onGetDataBack(MResponse response, int type, int page) {
        if(response.doesSuccess()) {
            getFailedList(response.getData());
        }
        getFailedPicturesInLocal();
    }

    /**
     * Load-more stays on while server pages remain or local rows remain unread. For example, page
     * 2 of 3 keeps it on, while page 3 of 3 with 5 of 5 local rows read adds the footer and turns
     * it off. Pull-to-refresh is allowed only when the list has rows.
     */
    private void setDoesCanLoadMore() {
        if(mPicture == null) { // 没有服务端数据时只看本地数据
            if(localGetCount < localTotalCount) {
                mRefreshLayout.setOnPushLoadMoreListener(this);
                removeFootViewForRecycler(header);
            } else {
                addFootEmptyView(header);
                mRefreshLayout.setOnPushLoadMoreListener(null);
            }
        } else {
            if(mPicture.getPage() < mPicture.getTotal_page() || (localGetCount < localTotalCount)) {
                mRefreshLayout.setOnPushLoadMoreListener(this);
                removeFootViewForRecycler(header);
            } else if(mPicture.getPage() == mPicture.getTotal_page() && header.getFootersCount() == 0) {
                addFootEmptyView(header);
                mRefreshLayout.setOnPushLoadMoreListener(null);
            }
        }
        if(mPictureList != null && mPictureList.size() > 0) {
            mRefreshLayout.setOnPullRefreshListener(this);
            mRefreshLayout.setEnabled(true);
        } else {
            mRefreshLayout.setOnPullRefreshListener(null);
            mRefreshLayout.setEnabled(false);
        }
    }

    /**
     * The empty view is created once and kept in the field so repeated calls do not stack copies.
     * It is removed and the field cleared as soon as rows exist.
     */
    private void doesNeedShowEmptyView() {
        if (mPictureList == null || mPictureList.size() == 0) {
            if (emptyView == null) {
                emptyView = new ViewEmpty(this);
                emptyView.setShowDes("暂无数据", "");
                showEmptyView(emptyView);
            }
            mRecycle.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
        } else {
            removeEmptyView(emptyView);
            emptyView = null;
            mRecycle.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
        }
    }

    /**
     * A page at or below 1 replaces the list and resets localGetCount to 0, so local records are
     * read again from the start and the view later scrolls to the top. Later pages append to the
     * existing list. If parsing throws, the exception is printed and mPictureList is not replaced.
     */
    private void getFailedList(String json) {
        mPicture = new MPicturesItemFailed();
        try {
            JSONObject dataJson = new JSONObject(json);
            mPicture = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), mPicture.getClass());
            if (mPicture.getPage() <= 1) {
                mPictureList = mPicture.getList();
                localGetCount = 0;
                doesNeedScrollToTop = true;
            } else {
                // Appending needs the list built by an earlier page.
                mPictureList.addAll(mPicture.getList());
                doesNeedScrollToTop = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local total is read again because records may have been added or deleted since the last
     * load. Page 1 then resets the merged list.
     */
    @Override
    public void onRefresh() {
        localTotalCount =  GreedDaoManager.getInstance().getTotalUnPassNum(0);
        getOrderList(1);
    }

    /**
     * The index is cleared so the next query reply finds the uploading row again by ID, since the
     * list may have changed while another screen was open.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentUploadPos = -1;
        refersvViewFor();
        sayHelloQuery();
    }

    /**
     * Reloads from page 1 only when the shared flag is true. The flag is not cleared here.
     */
    private void refersvViewFor() {
        if(RunTimeData.getInstance().isDoesNeedRefreshPic() == true) {
            localTotalCount =  GreedDaoManager.getInstance().getTotalUnPassNum(0);
            getOrderList(1);
        }
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    /**
     * With no server page or an empty list, only local batches are read. On the last server page,
     * paging moves on to local rows. Otherwise the next server page is requested, for example page
     * 1 of 2 requests page 2, and that reply also appends a local batch.
     */
    @Override
    public void onLoadMore() {
        if(mPicture == null || mPictureList == null || mPictureList.size() == 0) {
            getFailedPicturesInLocal();
            return;
        }
        if (mPicture.getPage() == mPicture.getTotal_page()) {
            getFailedPicturesInLocal();
        } else {
            getOrderList(mPicture.getPage()+1);
        }
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }

    /**
     * The dialog shown here is dismissed in onGetLocalDtaBack or onDeleteBack.
     */
    private void getOrderList(int page) {
        showProgress();
        mPresent.getMyPicturesFailedList(0, page);
    }

    /**
     * A single dialog is reused and not shown a second time while it is already visible.
     */
    private void showProgress() {
        if(mProgressDialog == null) {
            mProgressDialog = new ComProgressDialog(this);
        }
        if(!mProgressDialog.isShowing()) {
            mProgressDialog.showProgress();
        }
    }

    private void dismissProgress() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onModifyClick(int pos) {
        gotoDetail(pos);
    }

    /**
     * pos is final so the dialog listener can use it. Nothing is deleted unless the positive
     * button is pressed.
     */
    @Override
    public void onDeleteClick(final int pos) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("确认删除？");
        normalDialog.setPositiveButton("确认删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sureToDelete(pos);
                    }
                });
        normalDialog.setNegativeButton("不删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * A local row is loaded by its localId, deleted from the DAO, and removed at once. A server
     * row is removed only when onDeleteBack reports success, using the pos passed along with the
     * request. The range change rebinds the rows after pos, for example removing index 2 of 5
     * rebinds indexes 2 and 3 of the 4 left.
     */
    private void sureToDelete(int pos) {
        if(mPictureList.get(pos).isDoesLocal()) {
            UserShow userShow = GreedDaoManager.getInstance().getDaoSession().getUserShowDao().load(mPictureList.get(pos).getLocalId());
            GreedDaoManager.getInstance().getDaoSession().delete(userShow);
            mPictureList.remove(pos);
            adapter.setListChanged(mPictureList);
            header.notifyItemRemoved(pos);
            header.notifyItemRangeChanged(pos, mPictureList.size() - pos);
            BaseToast.showShort(this, "已删除");
            doesNeedSetResultOK = true;
            needFinishThisActivity();
        } else {
            mPresent.getDeletePictures(String.valueOf(mPictureList.get(pos).getId()), pos);
            showProgress();
        }
    }

    /**
     * Closes the screen once the last row is gone, after publishing the refresh flag.
     */
    private void needFinishThisActivity() {
        if(mPictureList == null || mPictureList.size() == 0) { // 列表为空时关闭页面
            RunTimeData.getInstance().setDoesNeedRefreshPic(doesNeedSetResultOK);
            finish();
        }
    }

    /**
     * pos is the index captured when the request was sent, so the list must not have been
     * reordered before this reply arrives.
     */
    @Override
    public void onDeleteBack(MResponse response, String id, int pos) {
        if(response.doesSuccess()) {
            mPictureList.remove(pos);
            adapter.setListChanged(mPictureList);
            header.notifyItemRemoved(pos);
            header.notifyItemRangeChanged(pos, mPictureList.size() - pos);
            BaseToast.showShort(this, "已删除");
            doesNeedSetResultOK = true;
            needFinishThisActivity();
        } else {
            BaseToast.showShort(this, "删除失败，请重试");
        }
        dismissProgress();
    }

    /**
     * The row being uploaded cannot be opened, and rows whose status is "3" are not opened either.
     * Local rows are identified by localId and server rows by id. The same values go to the editor
     * and are kept in fields for onActivityResult.
     */
    private void gotoDetail(int pos) {
        if(doesDoSending == true && pos == currentUploadPos) {
            return;
        }
        if (pos < mPictureList.size() && !mPictureList.get(pos).getLook_purchase_status().equals("3")) {
            currentUploadPos = pos;
            Intent intent = new Intent();
            intent.setClass(this, PicturesModifyActivity.class);
            if(mPictureList.get(pos).isDoesLocal()) {
                doesInServer = false;
                picturesID = String.valueOf(mPictureList.get(pos).getLocalId());
            } else {
                doesInServer = true;
                picturesID = String.valueOf(mPictureList.get(pos).getId());
            }
            intent.putExtra("server", doesInServer);
            intent.putExtra("id", picturesID);
            intent.putExtra("pos", pos);
            // The request code is 10001, the same number that onActivityResult checks as a result
            // code.
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * Acts only when the result code is 10001. The returned pos is only checked against -1, and
     * the row is found by the remembered ID because sorting can move it. The publish time becomes
     * epoch seconds, for example 1700000000123 ms gives "1700000000". The first returned image
     * becomes the cover.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 10001) {
            CPictures pictures = (CPictures) data.getSerializableExtra("item");
            int pos = data.getIntExtra("pos", -1);
            if(pos != -1) {
                int pos2 = getModifyPosById(doesInServer, picturesID);
                if(pos2 == -1) {
                    return;
                }
                mPictureList.get(pos2).setPublish_time(String.valueOf(System.currentTimeMillis()/1000));
                mPictureList.get(pos2).setTitle(pictures.getTitle());
                mPictureList.get(pos2).setContent(pictures.getContent());
                mPictureList.get(pos2).setLocalJson(JsonFuncMgr.toJson(pictures));
                if(pictures.getImg() != null && pictures.getImg().size() > 0) {
                    mPictureList.get(pos2).setCover_picture(pictures.getImg().get(0).getImg_url());
                }
                adapter.setListChanged(mPictureList);
                header.notifyItemChanged(pos2);
            }
        }
    }

    /**
     * A linear search comparing string forms of IDs: id for server rows, localId for local rows.
     * An empty picturesID, or no match, returns -1.
     */
    private int getModifyPosById(boolean doesServer, String picturesID) {
        if(!TextUtils.isEmpty(picturesID)) {
            for(int i = 0; i < mPictureList.size(); ++i) {
                if(doesServer == true) {
                    if (picturesID.equals(String.valueOf(mPictureList.get(i).getId()))) {
                        return i;
                    }
                } else {
                    if (picturesID.equals(String.valueOf(mPictureList.get(i).getLocalId()))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Only local rows can be re-uploaded. sayHello reads currentUploadPos to get the row's
     * localId, so currentUploadPos must point at this row before the call. doesDoSending here
     * reflects the last MSG_QUERY reply, since sayHello sends asynchronously and does not change
     * it. If parsing the stored JSON throws, an error toast is shown.
     */
    @Override
    public void onReUploadClick(int pos) {
        if (mPictureList.get(pos).isDoesLocal()) {
            try {
                int runningPos = currentUploadPos;
                currentUploadPos = pos;
                CPictures currentPicture = JsonFuncMgr.getInstance().fromJsonDate(mPictureList.get(pos).getLocalJson(), CPictures.class);
                sayHello(currentPicture);
                // The service refuses a second upload, so the running row's index is kept.
                if(doesDoSending == true) {
                    currentUploadPos = runningPos;
                }
            } catch (Exception e) {
                e.printStackTrace();
                BaseToast.showBaseErrorShort(this);
            }
        }
    }

    @Override
    public void onDetailClick(int pos) {
        gotoDetail(pos);
    }

    /**
     * Adds the view as the first child of the content layout's root view. A view created here for
     * a null argument is not stored anywhere.
     */
    public void showEmptyView(ViewEmpty emptyView) {
        if (emptyView == null) {
            emptyView = new ViewEmpty(this);
        }
        getRootView(this).addView(emptyView, 0);
    }

    /**
     * 隐藏空视图
     *
     * @param emptyView
     */
    public void removeEmptyView(ViewEmpty emptyView) {
        if (emptyView != null) {
            getRootView(this).removeView(emptyView);
        }
    }

    /**
     * The layout set by setContentView is child 0 of the android.R.id.content frame. It is cast to
     * ViewGroup so views can be added to it.
     */
    private static ViewGroup getRootView(final Activity context) {
        return (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Adds a footer only when none exists, so there is at most one.
     */
    public void addFootEmptyView(HeaderAndFooterAdapter header) {
        if (header.getFootersCount() == 0) {
            ViewNoMore nomore = new ViewNoMore(this);
            header.addFootView(nomore);
            header.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the footer at index 0. A null header is ignored.
     */
    public void removeFootViewForRecycler(HeaderAndFooterAdapter header) {
        if (header != null && header.getFootersCount() > 0) {
            header.removeFootView(0);
            header.notifyDataSetChanged();
        }
    }

    /**
     * Each call reads the next local batch starting at localGetCount.
     */
    public void getFailedPicturesInLocal() {
        onGetLocalDtaBack(GreedDaoManager.getInstance().getLocalUnPass(0, localGetCount));
    }

    /**
     * The common render step for both the server and local paths. Each UserShow becomes a row with
     * id -1, a local flag, status "99", the current user's face and name from preferences, and a
     * default reason when none is stored. localGetCount grows by the batch size, for example
     * offset 0 plus 10 records gives 10, and the next call starts at 10.
     */
    private void onGetLocalDtaBack(List<UserShow> userShowList) {
        if (mPictureList == null) {
            mPictureList = new ArrayList<>();
        }
        if (userShowList != null && userShowList.size() > 0) {
            for (int i = 0; i < userShowList.size(); i++) {
                UserShow show = userShowList.get(i);
                MPicturesItemBean item = new MPicturesItemBean();
                item.setId(-1);
                item.setLocalId(show.getId());
                item.setTitle(show.getTitle());
                item.setContent(show.getContent());
                item.setUser_big_face(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserFace());
                item.setNick_name(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserName());
                item.setPublish_time(show.getUpdate_time());
                item.setCover_picture(show.getFirst_iamge());
                item.setDoesLocal(true);
                item.setIs_like(0);
                item.setLook_purchase_status("99");
                item.setReason(TextUtils.isEmpty(show.getReason())?"发布超时可点击后重发":show.getReason());
                item.setPoint_number("0");
                item.setLocalJson(show.getImage_json());
                mPictureList.add(item);
            }
            localGetCount += userShowList.size();
        }
        // 列表为空时关闭页面
        if(mPictureList.size() == 0) {
            doesNeedSetResultOK = true;
            onBackPressed();
        }
        LogUtil.d("APP", "localGetCount = " + localGetCount);
        LogUtil.d("APP", "localTotalCount = " + localTotalCount);
        // 将服务端和本地的数据一起重新排序
        sortList();
        // Rows may have moved, so doesNeedShowUpload finds the uploading row again by its ID.
        currentUploadPos = -1;
        // recyclerview 的设置
        if(adapter == null) {
            // The adapter, layout manager, 30-pixel spacing decoration and wrapper are created
            // only on the first call. Later calls push the list again and refresh the whole data
            // set.
            adapter = new MyPicturesFailedAdapter(this, mPictureList, this);
            mRecycle.setLayoutManager(new LinearLayoutManager(this));
            mRecycle.addItemDecoration(new SpacesItemDecoration(30));
            header = new HeaderAndFooterAdapter(adapter);
            mRecycle.setAdapter(header);
        } else {
            adapter.setListChanged(mPictureList);
            header.notifyDataSetChanged();
        }
        // Stops whichever spinner started this load.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mRefreshLayout.isLoadMore()) {
            mRefreshLayout.setLoadMore(false);
        }
        setDoesCanLoadMore();

        dismissProgress();
        // The empty view is chosen from the final list. The upload mark is then placed on the
        // row's new position, and the scroll to top is done only after a page-1 server result.
        doesNeedShowEmptyView();
        doesNeedShowUpload();
        if(doesNeedScrollToTop == true) {
            if(mRecycle != null) {
                mRecycle.scrollToPosition(0);
                doesNeedScrollToTop = false;
            }
        }
        // Asks the service for the current upload state so the new rows show up-to-date progress.
        sayHelloQuery();
    }

    /**
     * Sorts by MPicturesItemBean's own Comparable ordering, then reverses the list, giving
     * descending order.
     */
    private void sortList() {
        LogUtil.d("APP", "排序排序排序");
        Collections.sort(mPictureList); // 使用comparable升序排列
        Collections.reverse(mPictureList); // 倒序排列
    }

    /**
     * Local and server IDs of the row being uploaded, taken from the last MSG_QUERY reply. Each is
     * -1 when the reply has no value for it.
     */
    private long currentSendLocalID;
    private long currentSendServerID;
    /**
     * 服务相关
     */
    Messenger mService = null;
    /**
     * True only between onServiceConnected and a disconnect or unbind. Messages are sent only
     * while it is true.
     */
    boolean mBound;
    /**
     * Records that bindService was called, separate from whether the connection has completed.
     */
    private boolean mBindRequested;
    /**
     * On connect, the binder is wrapped in a Messenger and a status query is sent right away. On
     * disconnect, both fields are cleared so nothing more is sent.
     */
    private ServiceConnection mConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            //当绑定成功后这个方法会被调用
            mService = new Messenger(service);
            mBound = true;
            LogUtil.d("DIM", "onServiceConnected");
            //现在可以跟服务通信了
            sayHelloQuery();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            //这个方法被调用如果服务由于错误退出
            mService = null;
            mBound = false;
            LogUtil.d("DIM", "onServiceDisconnected");
        }
    };
    /**
     * Passed as replyTo so the service's replies reach ReceiverReplyMsgHandler, whose Handler runs
     * on the thread that created it.
     */
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());

    /**
     * For MSG_SEND replies, "sending" means another upload is already running, so the row index is
     * cleared. "start" triggers a query to pick up progress, and "error" shows a toast. For
     * MSG_QUERY replies, the activity's state is refreshed, the upload mark is redrawn, and the
     * reply is then handled as a success, or as a failure when an upload ran and its status is
     * false.
     */
    private class ReceiverReplyMsgHandler extends Handler {
        private static final String TAG = "DIM";
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UploadService.MSG_SEND:
                    String status = msg.getData().getString("status");
                    LogUtil.i(TAG, "receiver message from service:" + msg.getData().getString("reply"));
                    if ("sending".equals(status)) {
                        BaseToast.showLong(MyPicturesFailedActivity.this, "您有一条看图购正在发布，等会儿再来哦");
                        currentUploadPos = -1;
                    } else if ("start".equals(status)) {
                        sayHelloQuery();
                    } else if ("error".equals(status)) {
                        BaseToast.showBaseErrorShort(MyPicturesFailedActivity.this);
                    }
                    break;
                case UploadService.MSG_QUERY:
                    LogUtil.i(TAG, "receiver message from service: doesDoUpload = " + msg.getData().getBoolean("doesDoUpload"));
                    LogUtil.i(TAG, "receiver message from service: status = " + msg.getData().getBoolean("status"));
                    LogUtil.i(TAG, "receiver message from service: result = " + msg.getData().getBoolean("result"));
                    LogUtil.i(TAG, "receiver message from service: progress = " + msg.getData().getDouble("progress"));
                    LogUtil.i(TAG, "receiver message from service: reply = " + msg.getData().getString("reply"));
                    doesDoSending = msg.getData().getBoolean("status");
                    // The fraction is scaled to a whole percentage, and the cast truncates, so
                    // 0.427 becomes 42.
                    sendingProgress = (int) (msg.getData().getDouble("progress") * 100);
                    currentSendLocalID = msg.getData().getLong("sendID", -1);
                    currentSendServerID = msg.getData().getLong("serverSendID", -1);
                    LogUtil.d(TAG, "当前正在上传的本地的ID是 " + currentSendLocalID);
                    LogUtil.d(TAG, "当前正在上传的Server的ID是 " + currentSendServerID);
                    doesNeedShowUpload();
                    // This runs after doesNeedShowUpload, so currentUploadPos already points at
                    // the finished row when onUploadSuccess uses it.
                    if (msg.getData().getBoolean("result")) {
                        BaseToast.showShort(MyPicturesFailedActivity.this, "上传成功");
                        MPicturesItemBean serializable = (MPicturesItemBean) msg.getData().getSerializable("data");
                        onUploadSuccess(msg.getData().getBoolean("doesSendForModify"));
                        doesNeedSetResultOK = true;
                        needFinishThisActivity();
                    } else {
                        if(msg.getData().getBoolean("doesDoUpload") == true) {
                            if(msg.getData().getBoolean("status") == false) { // 如果出错了
                                // The default message is shown in the toast, falling back to a
                                // fixed text when empty. The server's message becomes the row's
                                // reason.
                                String sendErrorMsg = msg.getData().getString("sendErrorMsg"); // 默认提示
                                String sendErrorTrueMsg = msg.getData().getString("sendErrorTrueMsg"); // 服务器提示
                                if(TextUtils.isEmpty(sendErrorMsg)) {
                                    sendErrorMsg = "上传失败";
                                }
                                BaseToast.showShort(MyPicturesFailedActivity.this, sendErrorMsg);
                                onUploadFailer(sendErrorTrueMsg);
                            }
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private int sendingProgress;

    /**
     * Reads the localId of the row at currentUploadPos, so the caller must set that index first.
     * When the service is not bound, the call only logs and nothing is sent.
     */
    public void sayHello(CPictures pictures) {
        long currentSendID = mPictureList.get(currentUploadPos).getLocalId(); // 本地数据库对象的ID
        if (!mBound) {
            LogUtil.d("DIM", "当前存储的对象的ID = " + currentSendID);
        } else {
            // Create and send a message to the service, using a supported 'what' value
            Message msg = Message.obtain(null, UploadService.MSG_SEND, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", pictures);
            bundle.putLong("currentSendID", currentSendID);
            msg.setData(bundle);
            msg.replyTo = mRecevierReplyMsg;
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. The flag records the request so
     * disBindUploadServer knows to unbind.
     */
    private void bindUploadSercer() {
        LogUtil.d("DIM", "bindUploadSercer");
        bindService(new Intent(this, UploadService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        mBindRequested = true;
    }

    private void disBindUploadServer() {
        // Unbinding a connection that was never bound throws, so this only runs after bindUploadSercer.
        if (mBindRequested) {
            LogUtil.d("DIM", "unbindService");
            unbindService(mConnection);
            mBindRequested = false;
            mBound = false;
            mConnection = null;
        }
    }

    /**
     * Does nothing until the service is connected. The reply comes back to the handler as
     * MSG_QUERY.
     */
    public void sayHelloQuery() {
        if (mBound) {
            Message msg = Message.obtain(null, UploadService.MSG_QUERY, 0, 0);
            msg.replyTo = mRecevierReplyMsg;
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here ends this activity's connection to the upload service.
        disBindUploadServer();
    }

    /**
     * With no known row, only the upload mark is cleared. For an upload sent as a modify, the row
     * stays, with status "3", its reason cleared and its publish time set to now. Otherwise the
     * row is removed and the rows after it are rebound. In every case the sending state is then
     * cleared.
     */
    private void onUploadSuccess(boolean doesModity) {
        if(currentUploadPos == -1) {
            if(adapter != null) {
                adapter.setUpload(-1, 0);
            }
        } else if(doesModity == true) {
            mPictureList.get(currentUploadPos).setLook_purchase_status("3");
            mPictureList.get(currentUploadPos).setReason("");
            mPictureList.get(currentUploadPos).setPublish_time(String.valueOf(System.currentTimeMillis()/1000));
            if(adapter != null) {
                adapter.setUpload(-1, 0);
            }
            adapter.setListChanged(mPictureList);
        } else {
            adapter.setUpload(-1, sendingProgress);
            mPictureList.remove(currentUploadPos);
            adapter.setListChanged(mPictureList);
            header.notifyItemRemoved(currentUploadPos);
            header.notifyItemRangeChanged(currentUploadPos, mPictureList.size()-currentUploadPos);
        }
        doesDoSending = false;
        currentUploadPos = -1;
    }

    /**
     * A non-empty server message replaces the row's reason. The index is copied before it is reset
     * so the same row can be redrawn.
     */
    private void onUploadFailer(String errorMsg) {
        if(!TextUtils.isEmpty(errorMsg) && currentUploadPos != -1) {
            mPictureList.get(currentUploadPos).setReason(errorMsg);
        }
        int failedPos = currentUploadPos;
        currentUploadPos = -1;
        doesDoSending = false;
        if(adapter != null) {
            adapter.setUpload(-1, sendingProgress);
            header.notifyItemChanged(failedPos);
        }
    }

    /**
     * When the position is unknown, the row is looked up by local ID first and then by server ID.
     * For example, local ID 17 found at index 4 while sending at 42% gives setUpload(4, 42). When
     * not sending, the mark is cleared.
     */
    private void doesNeedShowUpload() {
        if(mPictureList == null || mPictureList.size() == 0) {
            return;
        }
        if(currentUploadPos == -1 && currentSendLocalID != -1) {
            getLocalSendPosByLocalID();
        }
        if(currentUploadPos == -1 && currentSendServerID != -1) {
            getServerSendPosByID();
        }
        if(adapter != null) {
            if(doesDoSending == true) {
                adapter.setUpload(currentUploadPos, sendingProgress);
                header.notifyItemChanged(currentUploadPos);
            } else {
                adapter.setUpload(-1, sendingProgress);
                header.notifyItemChanged(currentUploadPos);
            }
        }
    }
    /**
     * Sets currentUploadPos as a side effect, and doesNeedShowUpload relies on that field rather
     * than the return value.
     */
    private int getLocalSendPosByLocalID() {
        for (int i = 0; i < mPictureList.size(); i++) {
            if (mPictureList.get(i).getLocalId() == currentSendLocalID) {
                currentUploadPos = i;
                return currentUploadPos;
            }
        }
        return -1;
    }

    /**
     * Matches by comparing the string forms of the row id and the server ID, and also sets
     * currentUploadPos as a side effect.
     */
    private int getServerSendPosByID() {
        for (int i = 0; i < mPictureList.size(); i++) {
            if (String.valueOf(mPictureList.get(i).getId()).equals(String.valueOf(currentSendServerID))) {
                currentUploadPos = i;
                return currentUploadPos;
            }
        }
        return -1;
    }
}
