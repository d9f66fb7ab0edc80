/*
 * Shows the user's failed or unpublished posts as one list: server pages fetched through the
 * presenter, followed by local drafts loaded from the greenDAO database. Each server reply is
 * parsed, then a batch of local records is appended; the merged list is sorted and bound to the
 * adapter, and paging, footer and empty-view state are recomputed. Row callbacks open the edit
 * screen, delete an item locally or on the server, or send a local draft to the bound
 * UploadService. Messages to that service return through a Messenger handler, which updates the
 * progress row and removes or marks the item when an upload finishes. The list, the current upload
 * index and the local paging counters are shared by all of these paths.
 */
package com.calretix.talk.v2.m_show.failed;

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
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.m_show.modify.M_SHowModifyActivity;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.MShowList;
import com.calretix.talk.v2.pictures.common.ViewEmpty;
import com.calretix.talk.v2.upload.UploadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, the refresh layout's pull and push listener, and the adapter's
 * row-click listener, so every flow in the screen ends up in this class.
 */
public class MyShowFailedActivity extends BaseActivity implements MyShowFailedContract.IMyShowFailedView, SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener, MyShowFailedAdapter.KLMShowFailedListener {

    private RecyclerView mRecycle;
    private SuperSwipeRefreshLayout mRefreshLayout;
    /**
     * Last server page parsed; stays null until the first valid server reply, and its page and
     * page_count drive paging.
     */
    private MShowList mPicture;
    /**
     * Merged server and local rows; the adapter is handed this same list, so changes here are
     * followed by setListChanged and a notify call.
     */
    private List<MShowItemBean> mPictureList;
    private MyShowFailedPresent mPresent;
    private ComProgressDialog mProgressDialog;
    private KLMTopBarView mTopbar;
    private MyShowFailedAdapter adapter;
    private HeaderAndFooterAdapter header;
    private ViewEmpty emptyView;
    /**
     * Set after a delete or a successful upload, and passed to RunTimeData when the screen closes.
     */
    private boolean doesNeedSetResultOK = false;
    /**
     * Number of local records appended so far, versus the total counted in the database; together
     * they decide whether more local rows can load.
     */
    private int localGetCount;
    private int localTotalCount;
    private boolean doesNeedScrollToTop = false;

    /**
     * Index in mPictureList of the row being uploaded or edited, or -1 when there is none.
     */
    private int currentUploadPos;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_show_failed;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mRecycle = (RecyclerView) findViewById(R.id.pictures_failed_recycler);
        mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.pictures_failed_refreshlayout);
        mTopbar = (KLMTopBarView) findViewById(R.id.pictures_failed_topbar);
        mPresent = new MyShowFailedPresent(this);
        mTopbar.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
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
        mTopbar.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
        // The local total is counted before page 1 is requested, so the first setDoesCanLoadMore
        // compares against a current value.
        localTotalCount = GreedDaoManager.getInstance().getTotalUnPassNum(0);
        localGetCount = 0;
        getOrderList(1);
        // Binding is asynchronous; onServiceConnected queries upload state once the connection
        // exists.
        bindUploadSercer();
    }

    @Override
    public void onBackPressed() {
        RunTimeData.getInstance().setDoesNeedRefreshPic(doesNeedSetResultOK);
        finish();
    }

    @Override
    public void onGetDataBack(MResponseData response, int type, int page) {
        // Local drafts are loaded even when the server reply is invalid, so they still appear
        // offline; every server reply, later pages included, appends one more local batch.
        if (CommonUtilJson.ValidateResult(response)) {
            getFailedList(response.getData());
        }
        getFailedPicturesInLocal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disBindUploadServer();
    }

    /**
     * Attaches the push load-more listener and removes the footer while server pages or local rows
     * remain; otherwise shows the "no more" footer. With no server data and 5 of 12 local rows
     * loaded, loading stays enabled; at page 3 of 3 with 12 of 12 local rows, the footer is added
     * once.
     */
    private void setDoesCanLoadMore() {
        if (mPicture == null) {
            if (localGetCount < localTotalCount) {
                mRefreshLayout.setOnPushLoadMoreListener(this);
                removeFootViewForRecycler(header);
            }else{
                addFootEmptyView(header);
                mRefreshLayout.setOnPushLoadMoreListener(null);
            }
        } else {
            if (mPicture.getPage() >= mPicture.getPage_count() && localGetCount >= localTotalCount) {
                if (mPicture.getPage() == mPicture.getPage_count() && header.getFootersCount() == 0) {
                    addFootEmptyView(header);
                    mRefreshLayout.setOnPushLoadMoreListener(null);
                }
            } else {
                mRefreshLayout.setOnPushLoadMoreListener(this);
                removeFootViewForRecycler(header);
            }
        }
        // Pull-to-refresh is allowed only when the list has rows.
        if (mPictureList != null && mPictureList.size() > 0) {
            mRefreshLayout.setOnPullRefreshListener(this);
            mRefreshLayout.setEnabled(true);
        } else {
            mRefreshLayout.setOnPullRefreshListener(null);
            mRefreshLayout.setEnabled(false);
        }
    }

    /**
     * A single empty view is kept while the list is empty; it is dropped after removal, so the
     * next empty state builds a fresh one.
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
        }else{
            removeEmptyView(emptyView);
            emptyView = null;
            mRecycle.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
        }
    }

    private void getFailedList(String json) {
        // mPicture is replaced before parsing, so a parse failure leaves this empty instance in
        // place and the list unchanged.
        mPicture = new MShowList();
        try {
            JSONObject dataJson = new JSONObject(json);
            mPicture = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), mPicture.getClass());
            // Page 1 replaces the list and resets localGetCount to 0, because local rows are
            // reloaded from the start after it; later pages are appended.
            if (mPicture.getPage() <= 1) {
                mPictureList = mPicture.getMaterial();
                localGetCount = 0;
                doesNeedScrollToTop = true;
            } else {
                mPictureList.addAll(mPicture.getMaterial());
                doesNeedScrollToTop = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one stored local JSON record into a bean; if parsing throws, the blank bean created
     * first is returned.
     */
    private MShowItemBean getFailedItem(String json) {
        MShowItemBean item = new MShowItemBean();
        try {
            JSONObject dataJson = new JSONObject(json);
            item = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), item.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void onRefreshPullDistance(int distance) {

    }

    @Override
    public void onRefreshPullEnable(boolean enable) {

    }

    @Override
    public void onRefresh() {
        // Recounts local records because deletes and uploads change the total, then reloads from
        // page 1.
        localTotalCount = GreedDaoManager.getInstance().getTotalUnPassNum(0);
        getOrderList(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so no stale index survives the edit screen; doesNeedShowUpload finds the
        // uploading row again by ID.
        currentUploadPos = -1;
        refersvViewFor();
        // Asks the service for its state so an upload still running shows its progress row.
        sayHelloQuery();
    }

    private void refersvViewFor() {
        if (RunTimeData.getInstance().isDoesNeedRefresh()) {
            localTotalCount = GreedDaoManager.getInstance().getTotalUnPassNum(0);
            getOrderList(1);
        }
    }

    @Override
    public void onLoadMorePushDistance(int distance) {

    }

    @Override
    public void onLoadMorePushEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // Without server data, only the next local batch is loaded.
        if (mPicture == null || mPictureList == null || mPictureList.size() == 0) {
            getFailedPicturesInLocal();
            return;
        }
        // After the last server page, more rows come from the database; otherwise the next server
        // page is requested, e.g. page 2 of 3 asks for 3, and its reply appends a local batch too.
        if (mPicture.getPage() == mPicture.getPage_count()) {
            getFailedPicturesInLocal();
        } else {
            getOrderList(mPicture.getPage() + 1);
        }
    }

    private void getOrderList(int page) {
        showProgress();
        // The first argument, 0, is passed through unchanged to the presenter.
        mPresent.getMyShowFailedList(0, page);
    }

    private void showProgress() {
        // One dialog is reused, and showing it twice is avoided.
        if (mProgressDialog == null) {
            mProgressDialog = new ComProgressDialog(this);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.showProgress();
        }
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onModifyClick(final int pos) {
        gotoDetail(pos);
    }

    @Override
    public void onDeleteClick(final int pos) {
        // Deletion runs only after confirmation; the negative button just closes the dialog.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("确认删除？");
        normalDialog.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sureToDelete(pos);
            }
        });
        normalDialog.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    private void sureToDelete(final int pos) {
        // Local rows are deleted from the database at once, and both counters drop, because the
        // removed record no longer counts toward the total or the rows already loaded.
        if (mPictureList.get(pos).isDoesLocal()) {
            UserShow userShow = GreedDaoManager.getInstance().getDaoSession().getUserShowDao().load(mPictureList.get(pos).getLocalId());
            GreedDaoManager.getInstance().getDaoSession().delete(userShow);
            mPictureList.remove(pos);
            localGetCount--;
            localTotalCount--;
            adapter.setListChanged(mPictureList);
            // Removal plus a range change renumbers the rows after pos so their click positions
            // stay right.
            header.notifyItemRemoved(pos);
            header.notifyItemRangeChanged(pos, mPictureList.size() - pos);
            BaseToast.showShort(this,"已删除");
            doesNeedSetResultOK = true;
            needFinishThisActivity();
        } else {
            // Server rows are deleted through the presenter; pos travels with the request so
            // onDeleteBack removes the matching row.
            mPresent.getDeletePictures(String.valueOf(mPictureList.get(pos).getMaterial_id()), pos);
            showProgress();
        }
    }

    @Override
    public void onDeleteBack(MResponseData response, String id, int pos) {
        if (CommonUtilJson.ValidateResult(response)) {
            // The row is removed only after the server confirms; on failure the list is untouched
            // and a retry toast is shown.
            mPictureList.remove(pos);
            adapter.setListChanged(mPictureList);
            header.notifyItemRemoved(pos);
            header.notifyItemRangeChanged(pos, mPictureList.size() - pos);
            BaseToast.showShort(this,"已删除");
            doesNeedSetResultOK = true;
            needFinishThisActivity();
        }else{
            BaseToast.showShort(this,"删除失败，请重试");
        }
        dismissProgress();
    }

    /**
     * Mirrors the service's "status" flag from the last query reply: true while an upload is
     * running.
     */
    private boolean doesDoSending = false;
    private void gotoDetail(final int pos) {
        // The row currently uploading cannot be opened for editing.
        if (doesDoSending && pos == currentUploadPos) {
            return;
        }
        // Rows past the list end, or with status "3", are not opened.
        if (pos >= mPictureList.size() || mPictureList.get(pos).getStatus().equals("3")) {
            return;
        }
        currentUploadPos = pos;
        Intent intent = new Intent();
        intent.setClass(this, M_SHowModifyActivity.class);
        // Local rows pass their database ID and server rows their material ID; the "server" flag
        // tells the edit screen which one it got.
        if (mPictureList.get(pos).isDoesLocal()) {
            intent.putExtra("server",false);
            intent.putExtra("id", String.valueOf(mPictureList.get(pos).getLocalId()));
        }else{
            intent.putExtra("server",true);
            intent.putExtra("id", String.valueOf(mPictureList.get(pos).getMaterial_id()));
        }
        intent.putExtra("pos", pos);
        // pos is returned by the edit screen, so the edited row can be updated in place.
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying the edited item and its position copies the edited fields into the
        // existing row, keeping its IDs and status.
        if (resultCode == 10001) {
            MShowItemBean item = (MShowItemBean) data.getSerializableExtra("item");
            int pos = data.getIntExtra("pos", -1);
            if (pos != -1) {
                mPictureList.get(pos).setName(item.getName());
                mPictureList.get(pos).setLocalJson(item.getLocalJson());
                mPictureList.get(pos).setTop_img(item.getTop_img());
                mPictureList.get(pos).setDescription(item.getDescription());
                mPictureList.get(pos).setGoods(item.getGoods());
                mPictureList.get(pos).setPublish_time(item.getPublish_time());
                mPictureList.get(pos).setImages(item.getImages());
                // Queries the service, since an edit may have started an upload.
                sayHelloQuery();
            }
        }
    }

    /**
     * Closes the screen once every row is gone, forwarding whether anything changed.
     */
    private void needFinishThisActivity() {
        if (mPictureList == null || mPictureList.size() == 0) {
            RunTimeData.getInstance().setDoesNeedRefresh(doesNeedSetResultOK);
            finish();
        }
    }

    @Override
    public void onReUploadClick(final int pos) {
        // Only local drafts can be re-sent.
        if (mPictureList.get(pos).isDoesLocal()) {
            try {
                // sayHello reads the local ID at currentUploadPos, so pos is set first; if the
                // service is already sending, the earlier index is restored so the progress stays
                // on the running upload.
                int sendingUploadPos = currentUploadPos;
                currentUploadPos = pos;
                // The stored local JSON is parsed into the bean sent to the service; a parse error
                // shows a generic error toast.
                MShowItemBean currentShow = JsonFuncMgr.getInstance().fromJsonDate(mPictureList.get(pos).getLocalJson(), MShowItemBean.class);
                sayHello(currentShow);
                if (doesDoSending) {
                    currentUploadPos = sendingUploadPos;
                }
            }catch (Exception e) {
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
     * Inserted at index 0 of the layout root, so later children are drawn over it.
     */
    public  void showEmptyView(ViewEmpty emptyView){
        ViewEmpty empty = emptyView == null ? new ViewEmpty(this) :emptyView ;
        ViewGroup rootView = getRootView(this);
        rootView.addView(empty,0);
    }

    public  void removeEmptyView(ViewEmpty emptyView){
        if(emptyView == null)return;
        ViewGroup rootView = getRootView(this);
        rootView.removeView(emptyView);
    }

    /**
     * The first child of android.R.id.content is the root view set by the content layout.
     */
    private static ViewGroup getRootView(Activity context) {
        return (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    public void addFootEmptyView(HeaderAndFooterAdapter header) {
        // At most one footer is added, because it is only added when none exists.
        if (header.getFootersCount() == 0) {
            ViewNoMore nomore = new ViewNoMore(this);
            header.addFootView(nomore);
            header.notifyDataSetChanged();
        }
    }

    public void removeFootViewForRecycler(HeaderAndFooterAdapter header) {
        // Null-checked because the header adapter does not exist until the first list is shown.
        if (header != null && header.getFootersCount() > 0) {
            header.removeFootView(0);
            header.notifyDataSetChanged();
        }
    }

    public void getFailedPicturesInLocal() {
        // Passes 1 and localGetCount, the number of local rows already appended, to the database
        // query.
        onGetLocalDtaBack(GreedDaoManager.getInstance().getLocalUnPass(1, localGetCount));
    }

    private void onGetLocalDtaBack(List<UserShow> userShowList) {
        // With no server data yet, the list starts empty so local rows can be added.
        if (mPictureList == null) {
            mPictureList = new ArrayList<MShowItemBean>();
        }
        if (userShowList != null && userShowList.size() > 0) {
            for (int i = 0; i < userShowList.size(); i++) {
                UserShow show = userShowList.get(i);
                MShowItemBean item = new MShowItemBean();
                // Each record's stored JSON gives the base bean; fields below then mark it local
                // with material ID "-1", status "99", the current user's face and name, and its
                // update time.
                item = getFailedItem(show.getImage_json());
                item.setMaterial_id("-1");
                item.setLocalId(show.getId());
                item.setTop_img(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserFace());
                item.setName(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserName());
                item.setPublish_time(show.getUpdate_time());
                item.setDoesLocal(true);
                item.setStatus("99");
                // A record without a stored reason gets a default retry message.
                item.setReject_reason(TextUtils.isEmpty(show.getReason()) ? "发布超时可点击后重发" : show.getReason());
                item.setPublish_time(show.getUpdate_time());
                item.setLocalJson(show.getImage_json());
                mPictureList.add(item);
            }
            // Counts only rows actually returned, so the next batch continues after them.
            localGetCount+=userShowList.size();
        }
        // Nothing from the server or the database: the screen closes through onBackPressed.
        if (mPictureList.size() == 0) {
            dismissProgress();
            onBackPressed();
        } else {
            LogUtil.d("APP","localGetCount = " + localGetCount);
            LogUtil.d("APP","localTotalCount = " + localTotalCount);
            // Rows can move, so doesNeedShowUpload finds the uploading row again by ID.
            currentUploadPos = -1;
            // Sorting and reversing gives descending order by MShowItemBean's own comparison.
            sortList();
            // The adapter, layout manager, 30-unit spacing and footer wrapper are built once;
            // later loads only swap the list and notify.
            if (adapter == null) {
                adapter = new MyShowFailedAdapter(this, mPictureList, this);
                mRecycle.setLayoutManager(new LinearLayoutManager(this));
                mRecycle.addItemDecoration(new SpacesItemDecoration(30));
                header = new HeaderAndFooterAdapter<>(adapter);
                mRecycle.setAdapter(header);
            } else {
                adapter.setListChanged(mPictureList);
                header.notifyDataSetChanged();
            }
            // Stops whichever refresh or load-more indicator started this load.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
            if (mRefreshLayout.isLoadMore()) {
                mRefreshLayout.setLoadMore(false);
            }
            setDoesCanLoadMore();
            dismissProgress();
            doesNeedShowEmptyView();
            doesNeedShowUpload();
            // Set only after a page-1 load, so appended pages keep the scroll position.
            if (doesNeedScrollToTop && mRecycle != null) {
                mRecycle.scrollToPosition(0);
                doesNeedScrollToTop = false;
            }
            sayHelloQuery();
        }
    }

    /**
     * Reverses the natural order so the largest items by compareTo come first.
     */
    private void sortList() {
        LogUtil.d("APP","排序排序排序");
        Collections.sort(mPictureList);
        Collections.reverse(mPictureList);
    }

    /**
     * mService is usable only while mBound is true; both change together in the connection
     * callbacks.
     */
    Messenger mService = null;
    boolean mBound;
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            mBound = true;
            LogUtil.d("DIM","onServiceConnected");
            // Queries right away so a running upload is shown as soon as the screen connects.
            sayHelloQuery();
        }
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBound = false;
            LogUtil.d("DIM","onServiceDisconnected");
        }
    };

    /**
     * Sent as replyTo on every message, so service replies reach the handler below.
     */
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());

    private class ReceiverReplyMsgHandler extends Handler {
        private static final String TAG = "DIM";
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UploadService.MSG_SEND:
                    // For MSG_SEND, "sending" means another upload is running, "start" triggers a
                    // query to begin showing progress, and "error" shows an error toast.
                    String status = msg.getData().getString("status");
                    LogUtil.i(TAG, "receiver message from service:" + msg.getData().getString("reply"));
                    if ("sending".equals(status)) {
                        BaseToast.showLong(MyShowFailedActivity.this,"您有一条喵秀正在发布，等会儿再来哦");
                    }  else if ("start".equals(status)) {
                        sayHelloQuery();
                    }else if ("error".equals(status)) {
                        BaseToast.showBaseErrorShort(MyShowFailedActivity.this);
                    }
                    break;
                case UploadService.MSG_QUERY:
                    LogUtil.i(TAG, "receiver message from service: doesDoUpload = " + msg.getData().getBoolean("doesDoUpload"));
                    LogUtil.i(TAG, "receiver message from service: status = " + msg.getData().getBoolean("status"));
                    LogUtil.i(TAG, "receiver message from service: result = " + msg.getData().getBoolean("result"));
                    LogUtil.i(TAG, "receiver message from service: progress = " + msg.getData().getDouble("progress"));
                    LogUtil.i(TAG, "receiver message from service: reply = " + msg.getData().getString("reply"));
                    // For MSG_QUERY, "status" is whether an upload is running, and progress is a
                    // fraction scaled to percent, e.g. 0.42 becomes 42.
                    doesDoSending = msg.getData().getBoolean("status");
                    sendingProgress = (int) (msg.getData().getDouble("progress") * 100);
                    // IDs default to -1 when absent, which tells doesNeedShowUpload not to search
                    // for them.
                    currentSendLocalID = msg.getData().getLong("sendID",-1L);
                    currentSendServerID = msg.getData().getLong("serverSendID",-1L);
                    LogUtil.d(TAG,"当前正在上传的本地的ID是 " + currentSendLocalID);
                    LogUtil.d(TAG,"当前正在上传的Server的ID是 " + currentSendServerID);
                    doesNeedShowUpload();
                    // A true "result" is a finished upload; an attempted upload whose status is no
                    // longer sending counts as a failure.
                    if (msg.getData().getBoolean("result")) {
                        doesNeedSetResultOK = true;
                        BaseToast.showShort(MyShowFailedActivity.this,"上传成功");
                        MShowItemBean serializable = (MShowItemBean) msg.getData().getSerializable("data");
                        onUploadSuccess(msg.getData().getBoolean("doesSendForModify"));
                        needFinishThisActivity();
                    }else if (msg.getData().getBoolean("doesDoUpload") && !msg.getData().getBoolean("status")){
                        String sendErrorMsg = msg.getData().getString("sendErrorMsg");
                        String sendErrorTrueMsg = msg.getData().getString("sendErrorTrueMsg");
                        sendErrorMsg = TextUtils.isEmpty(sendErrorMsg) ? "上传失败" : sendErrorMsg;
                        BaseToast.showShort(MyShowFailedActivity.this,sendErrorMsg);
                        // The user sees the short message, while the row stores the detailed error
                        // as its reason.
                        onUploadFailer(sendErrorTrueMsg);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
    public void sayHello(MShowItemBean show) {
        // Reads the row at currentUploadPos, so the caller must set it to a valid index first.
        long currentSendID = mPictureList.get(currentUploadPos).getLocalId();
        if (!mBound) {
            LogUtil.d("DIM","当前存储的对象的ID = " + currentSendID);
            return;
        }
        Message msg = Message.obtain(null, UploadService.MSG_SEND, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putLong("currentSendID",currentSendID);
        // Tells the service this is a post, not a picture upload; sayHelloQuery sends the same
        // flag.
        bundle.putBoolean("doespic",false);
        bundle.putSerializable("data", show);
        msg.setData(bundle);
        msg.replyTo = mRecevierReplyMsg;
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void bindUploadSercer() {
        LogUtil.d("DIM","bindUploadSercer");
        bindService(new Intent(this, UploadService.class), mConnection, Context.BIND_AUTO_CREATE);
    }
    private void disBindUploadServer() {
        // Unbinds once, while the connection is still held. The connection is then dropped, so
        // the activity cannot bind again.
        if (mConnection != null) {
            LogUtil.d("DIM","unbindService");
            unbindService(mConnection);
            mBound = false;
            mConnection = null;
        }
    }

    public void sayHelloQuery() {
        // Without a binding the query is skipped; onServiceConnected sends one later.
        if (!mBound) return;
        // Ask the upload service for its current sending state
        Message msg = Message.obtain(null, UploadService.MSG_QUERY, 0, 0);
        msg.replyTo = mRecevierReplyMsg;
        Bundle bundle = new Bundle();
        bundle.putBoolean("doespic",false);
        msg.setData(bundle);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void onUploadSuccess(boolean doesModity) {
        // If no listed row matches the upload, only the sending flag is cleared.
        if (currentUploadPos == -1) {
            doesDoSending = false;
            return;
        }
        // An upload of an edit keeps the row, marking it status "3", which gotoDetail refuses to
        // open, clearing its reason and stamping the current time in milliseconds.
        if (doesModity) {
            mPictureList.get(currentUploadPos).setStatus("3");
            mPictureList.get(currentUploadPos).setReject_reason("");
            mPictureList.get(currentUploadPos).setPublish_time(String.valueOf(System.currentTimeMillis()));
            if (adapter != null) {
                adapter.setUpload(-1, 0);
            }
            adapter.setListChanged(mPictureList);
        }else{
            // A new post is removed from the list once uploaded, with the rows after it
            // renumbered.
            adapter.setUpload(-1, 0);
            mPictureList.remove(currentUploadPos);
            adapter.setListChanged(mPictureList);
            header.notifyItemRemoved(currentUploadPos);
            header.notifyItemRangeChanged(currentUploadPos, mPictureList.size() - currentUploadPos);
        }
        doesDoSending = false;
        currentUploadPos = -1;
    }

    private void onUploadFailer(String errorMsg) {
        // An empty error, or no listed row for the upload, keeps the reasons the rows show.
        if (!TextUtils.isEmpty(errorMsg) && currentUploadPos != -1) {
            mPictureList.get(currentUploadPos).setReject_reason(errorMsg);
        }
        // Clears the progress display and redraws the affected row.
        if (adapter != null) {
            adapter.setUpload(-1, 0);
            header.notifyItemChanged(currentUploadPos);
        }
        currentUploadPos = -1;
    }

    private int sendingProgress;

    private void doesNeedShowUpload() {
        if (mPictureList == null || mPictureList.size() == 0) {
            return;
        }

        // The local ID is tried first, then the server ID, so the index is found again after
        // sorting or reloads; e.g. sendID 7 matching row 2 sets currentUploadPos to 2.
        if (currentUploadPos == -1 && currentSendLocalID != -1) {
            getLocalSendPosByLocalID();
        }

        if (currentUploadPos == -1 && currentSendServerID != -1) {
            getServerSendPosByID();
        }

        if (adapter != null) {
            // While sending, the matched row shows progress; otherwise -1 clears the progress
            // display.
            if (doesDoSending) {
                adapter.setUpload(currentUploadPos, sendingProgress);
                header.notifyItemChanged(currentUploadPos);
            }else{
                adapter.setUpload(-1, sendingProgress);
                header.notifyItemChanged(currentUploadPos);
            }
        }

    }

    private long currentSendLocalID;

    /**
     * Sets currentUploadPos as a side effect; the caller does not use the return value.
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

    private long currentSendServerID;

    /**
     * Compares material IDs as strings; local rows carry "-1", and an ID of -1 is filtered out
     * before this method runs.
     */
    private int getServerSendPosByID() {
        for (int i = 0; i < mPictureList.size(); i++) {
            if (mPictureList.get(i).getMaterial_id().equals(String.valueOf(currentSendServerID))) {
                currentUploadPos = i;
                return currentUploadPos;
            }
        }
        return -1;
    }
}
