/*
 * Shows a paged list of group chats loaded over HTTP in a pull-to-refresh list view. Each page's
 * items are appended to mAllItems, which the adapter reads by reference. Resume, pull-to-refresh
 * and the retry tap all clear that list and reload page 1, while load-more advances pageIndex.
 * After each successful page, updateData refreshes the group-name cache and queues every item for
 * database saving on a dedicated HandlerThread. Tapping a group opens its tribe chat through the
 * IM kit or, when started with an "item" extra, opens a picker dialog; its listener callbacks then
 * close the dialog and this screen.
 */
package com.calretix.talk.chat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.select.SelectFriendDialog;
import com.calretix.talk.chat.select.SelectFriendListener;
import com.calretix.talk.chat.select.SelectFriendToZhuanFa;
import com.calretix.talk.chat.shoucang.model.MShouCangDetail;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.ChatMsgConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.model.SellerDao;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonGroupChatListActivity extends CommonBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView1.IXListViewListener, SelectFriendListener {

    private XListView1 listView;
    private LinearLayout loadFail;
    private CommonGroupChatListAdapter adapter;
    /**
     * Every loaded page, accumulated. The adapter holds this same list, so it must be changed in
     * place and followed by notifyDataSetChanged.
     */
    private ArrayList<CommonGroupChatListItem> mAllItems;
    /**
     * Only the most recently received non-empty page; onLoadMore uses it to tell whether the last
     * page had items.
     */
    private ArrayList<CommonGroupChatListItem> mSortItems;
    private HashMap<String, String> retMap;
    /**
     * 1-based page number sent as "page".
     */
    private int pageIndex;
    /**
     * Sent as "per_page" and used by canLoadMore to derive the page count from the total.
     */
    private int pageSize = 20;
    /**
     * Page count from the response's "pages" field, or -1 when that field is empty.
     */
    private int allPage;
    /**
     * Total group count string from "total"; starts as "0".
     */
    private String nums;
    private byte upAction;
    /**
     * Bound to its own HandlerThread's looper, so saves run one at a time in the order posted, off
     * the UI thread.
     */
    private Handler saveData;

    private String im_token;
    private boolean connRC; // 是否连接上融云服务 ， true: 连上 ，false: 未连上
    /**
     * Built without a looper argument, so it handles messages on the thread that created the
     * activity. Message 100 swaps the list for the load-failure panel.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Non-null when the screen is started with an "item" extra; item taps then open the picker
     * dialog instead of the chat.
     */
    MShouCangDetail detail = null;

    @Override
    protected void InitView() {
        mTopView.setTitleStr("群聊列表");

        detail = (MShouCangDetail) getIntent().getSerializableExtra("item");
        if (detail != null) {
            mTopView.setTitleStr("选择一个群");
        }
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_groupchat_list_layout);
        mAllItems = new ArrayList<CommonGroupChatListItem>();
        mSortItems = new ArrayList<CommonGroupChatListItem>();
        // Read here but only used in the log line below.
        im_token = SharePreferenceDataUtil.getSharedStringData(this, "im_token");
        pageIndex = 1;
        upAction = -1;
        nums = "0";
        // Started here and quit in onDestroy.
        HandlerThread ht = new HandlerThread("savegroupdata");
        ht.start();
        saveData = new Handler(ht.getLooper());
        adapter = new CommonGroupChatListAdapter(this, mAllItems);
        listView = (XListView1) findViewById(R.id.groupchat_list);
        listView.setNoreset(false);
        listView.setPageNum(pageSize + 2);
        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 5);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setFocusable(true);
        loadFail = (LinearLayout) findViewById(R.id.groupchat_list_load_fail_lly);
        loadFail.setOnClickListener(this);

        TConstants.printTag("连接融云：" + connRC + " ---> im_token: " + im_token);
        // If the IM kit is null, mTribeService stays null and member fetches are skipped.
        mIMKit = LoginHelper.getInstance().getIMKit();
        TConstants.printLogD(TAG, "initFragment", "mIMKit = " + mIMKit);
        if (mIMKit != null) {
            mTribeService = mIMKit.getTribeService();
        }
    }

    @Override
    public int getLayoutId() {
        // The layout is set in LoadFram instead.
        return 0;
    }

    public void sendDataReq() {
        // Shown only when no wait dialog is up; initData or requestError dismisses it.
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(CommonGroupChatListActivity.this, "加载中...");
        }
        String url = CommonHttpClentLinkNet.getInstants().getGroupChatListUrl();
        TConstants.printTag("买家Get：群聊列表url: " + url);
        AjaxParams param = new AjaxParams();
        param.put("page", "" + pageIndex);
        param.put("per_page", "" + pageSize);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, param, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (str != null) {
                    CommonJsonResult<CommonGroupChatListItem> result = CommonVipDataParseUtil
                            .parseGroupChatListData(str);
                    initData(result);
                } else {
                    requestError();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                requestError();
            }
        });
    }

    /**
     * 请求失败
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("猫友列表返回 : " + "onFailure()");
        // Dismisses the wait dialog first, then posts message 100 to show the failure panel.
        handler.sendEmptyMessage(100);
    }

    /**
     * Handles one page. On status "0" it sets load-more from "pages", appends any items, shows the
     * empty state if nothing is loaded at all, then calls updateData. On any other status it shows
     * the server's show_msg. Either way the wait dialog is closed.
     */
    public void initData(CommonJsonResult<CommonGroupChatListItem> result) {
        retMap = result.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {
            nums = retMap.get("total");
            TConstants.printLogD(TAG, "initData", "群总个数：" + nums + ", currentPage = " + retMap.get("current_page"));
            if (!StringUtils.isEmpty(retMap.get("pages"))) {
                allPage = Integer.parseInt(retMap.get("pages"));
            } else {
                allPage = -1;
            }
            // For example, pages "3" with pageIndex 3 turns off pull-load. A missing "pages" (-1)
            // keeps it on.
            if (pageIndex >= allPage && allPage != -1) {
                listView.setNoreset(true);
                listView.setPullLoadEnable(false);
            } else {
                listView.setNoreset(false);
                listView.setPullLoadEnable(true);
            }
            if (result.getList() != null && result.getList().size() != 0) {
                listView.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
                // mSortItems is replaced by this page, while mAllItems grows by it.
                mSortItems.clear();
                mSortItems.addAll(result.getList());
                mAllItems.addAll(mSortItems);
                adapter.notifyDataSetChanged();
            }

            // Tests all loaded items, so an empty later page does not hide earlier ones.
            if (mAllItems.size() == 0) {
                listView.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
                mNoDataStr.setText("暂无群聊");
            }
            // Runs over all accumulated items, so earlier pages are cached and queued again on
            // each load.
            updateData();
        } else {
            TConstants.printResponseError("CommonGroupChatListActivity: " + "initData() : ", retMap);
            CommonDialogShow.showMessage(CommonGroupChatListActivity.this, retMap.get("show_msg"));
        }
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        // List positions are one ahead of mAllItems indexes: pos 1 maps to index 0. Pos 0 and
        // out-of-range positions are ignored.
        if (pos >= 1 && pos - 1 < mAllItems.size() && mAllItems.get(pos - 1) != null) {
            if (detail != null) {
                CommonGroupChatListItem groupBean = mAllItems.get(pos - 1);
                SelectFriendDialog friendDialog = new SelectFriendDialog();
                ShowInfoDialog = friendDialog.createLoadingDialog(CommonGroupChatListActivity.this, detail, null,
                        groupBean, 1, this);
                ShowInfoDialog.show();
            } else {
                try {
                    TConstants.printLogD(TAG, "initData1", "imId = " + mAllItems.get(pos - 1).getIm_id());
                    // A non-numeric im_id throws here; the catch below logs it and nothing opens.
                    long tribeId = Long.parseLong(mAllItems.get(pos - 1).getIm_id());
                    YWIMKit mIMKit = LoginHelper.getInstance().getIMKit();
                    if (mIMKit != null) {
                        if (mTribeService != null) {
                            // Member fetch is requested with a null callback before the chat
                            // screen starts.
                            mTribeService.getMembersFromServer(null, tribeId);
                        }
                        Intent intent = mIMKit.getTribeChattingActivityIntent(tribeId);
                        startActivity(intent);
                    } else {
                        // A null IM kit is treated as a lost session: a message shows and the
                        // login activity opens by class name with clear-top, single-top and an
                        // "exit" extra.
                        CommonDialogShow.showMessage(this, "登录失效，请重新登录");
                        Intent intent = new Intent();
                        intent.setClassName(this, "com.dorberix.cn.login.LoginActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("exit", true);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TConstants.printLogD(TAG, "initData1", "exception = " + e.getMessage());
                }
            }
        }
    }

    /**
     * Every resume discards the loaded items and reloads from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // LoadFram does not request data, so the first load also comes from here.
        pageIndex = 1;
        if (mAllItems != null && adapter != null) {
            mAllItems.clear();
            adapter.notifyDataSetChanged();
        }
        sendDataReq();
    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Retry from the failure panel: restores the list, clears it and reloads the current
        // pageIndex.
        if (i == R.id.groupchat_list_load_fail_lly) {
            loadFail.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (mAllItems != null && adapter != null) {
                mAllItems.clear();
                adapter.notifyDataSetChanged();
            }
            sendDataReq();

        }
    }

    @Override
    public void onRefresh(int id) {
        pageIndex = 1;
        if (mAllItems != null && adapter != null) {
            mAllItems.clear();
            adapter.notifyDataSetChanged();
        }
        sendDataReq();
    }

    @Override
    public void onLoadMore(int id) {
        TConstants.printLogD(TAG, "onLoadMore", "mSortItems count = " + mSortItems.size() + ", canLoadMore = "
                + canLoadMore());
        // Stops when the last page was empty or the total shows no further pages.
        if (mSortItems.size() <= 0 || !canLoadMore()) {
            return;
        }
        pageIndex = pageIndex + 1;
        upAction = 0;
        sendDataReq();
    }

    /**
     * 判断是否可以加载更多数据
     */
    public boolean canLoadMore() {
        if (!StringUtils.isEmpty(nums)) {
            int num = Integer.parseInt(nums);
            // Ceiling of total over page size: "45" gives 2 + 1 = 3 pages, so pageIndex 3 returns
            // false; "40" gives 2. A non-numeric total throws NumberFormatException.
            int allpage = num / pageSize + (num % pageSize == 0 ? 0 : 1);
            if (pageIndex < allpage) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 更新群名称，头像
     */
    public void updateData() {
        // For each item it refreshes the group-name cache and stamps update_time with the current
        // millis. When avatar_urls is non-empty it copies that list into user_ids, then queues a
        // save.
        if (mAllItems != null && mAllItems.size() > 0) {
            for (int i = 0; i < mAllItems.size(); i++) {
                // 更新群名称缓存
                ChatMsgConstants.getInstants()
                        .updateGroupData(mAllItems.get(i).getIm_id(), mAllItems.get(i).getName());
                // 更新群头像缓存
                mAllItems.get(i).setUpdate_time(String.valueOf(System.currentTimeMillis()));
                ArrayList<String> userIds = mAllItems.get(i).getAvatar_urls();
                if (userIds != null && userIds.size() > 0) {
                    mAllItems.get(i).setUser_ids(userIds);
                }
                TConstants.printLogD(TAG, "updateData", "head's count = " + (userIds == null ? 0 : userIds.size()));
                // The item object goes to the save thread by reference, so the save reads its
                // fields as they are when it runs.
                saveData.post(new SaveThread(mAllItems.get(i)));
            }
        }
    }

    /**
     * Runs on saveData's looper thread, writing one group through SellerDao.
     */
    public class SaveThread implements Runnable {
        private CommonGroupChatListItem data;

        public SaveThread(CommonGroupChatListItem i) {
            data = i;
        }

        @Override
        public void run() {
            SellerDao.allUpdateAndInsertGroup(data, CommonGroupChatListActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveData != null) {
            // Quit is posted instead of called directly, so saves already queued finish before the
            // looper stops.
            final Handler h = saveData;
            h.post(new Runnable() {
                @Override
                public void run() {
                    h.getLooper().quit();
                }
            });
        }
    }

    private IYWTribeService mTribeService;
    private YWIMKit mIMKit;

    /**
     * 从百川服务器拉取所有群的成员
     */
    private void updateAllGroupHeadFromBaichuanSever() {
        for (CommonGroupChatListItem item : mSortItems) {
            try {
                if (mTribeService != null) {
                    mTribeService.getMembersFromServer(null, Long.parseLong(item.getIm_id()));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created on an item tap in picker mode; closeDialog and sendMessage dismiss it.
     */
    Dialog ShowInfoDialog;

    @Override
    public void closeDialog() {
        ShowInfoDialog.dismiss();
    }

    @Override
    public void sendMessage() {
        // Dismisses the picker, finishes the activity referenced by
        // SelectFriendToZhuanFa.ZhuanFaActivity when set (ignoring any exception), then finishes
        // this screen.
        ShowInfoDialog.dismiss();
        try {
            if (SelectFriendToZhuanFa.ZhuanFaActivity != null) {
                SelectFriendToZhuanFa.ZhuanFaActivity.finish();
            }
        } catch (Exception e) {
        }
        finish();
    }
}
