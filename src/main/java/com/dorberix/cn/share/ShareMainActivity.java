/*
 * Lets the user pick up to three recipients, from the 猫友 list and the group list, and sends each
 * prepared share item to each of them one message at a time through the IM conversation helpers.
 * Both lists load over HTTP when the screen is built. Taps toggle selection, and a search screen
 * can return more selections. The share button starts a one-second network poll and a sequential
 * send loop: shareNum indexes the item and sharePeoNum the recipient, and each success callback
 * posts SHARE_CON to the handler, which advances the counters and sends the next message. A failed
 * send opens a resend dialog, and a lost network ends the share; on completion a material share
 * reports the forward to the server, while other types close at once.
 */
package com.dorberix.cn.share;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.dorberix.cn.R;
import com.dorberix.cn.baichuan.YWChatListener;
import com.dorberix.cn.baichuan.YWContext;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.RecordItem;
import com.dorberix.cn.record.share_record.PinyinComparator;
import com.dorberix.cn.record.share_record.RecordShareGroupListAdapter;
import com.dorberix.cn.record.share_record.RecordShareItem;
import com.dorberix.cn.record.share_record.RecordShareMainActivity;
import com.dorberix.cn.record.share_record.RecordShareMainAdapter;
import com.dorberix.cn.record.share_record.RecordShareParseUtil;
import com.dorberix.cn.record.share_record.RecordShareSearchActivity;
import com.dorberix.cn.record.share_record.SendMsgUtil;
import com.dorberix.cn.talk.bean.InfoNotifyBean;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.IExitCallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.UtilJson;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.SideBarView;
import com.calretix.talk.chat.CommonChatListener;
import com.calretix.talk.imcore.ConversationCustomHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list, side-bar, selection and two chat-callback interfaces, so adapters and IM
 * libraries report straight back into this activity. All mutable share state lives in its fields
 * and is changed from the handler and the UI callbacks.
 */
public class ShareMainActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener
        , SideBarView.OnTouchingLetterChangedListener, RecordShareMainAdapter.ISelectMaoYou,
        RecordShareGroupListAdapter.ISelectGroup, YWChatListener, CommonChatListener {

    /**
     * Intent extra key read in LoadFram to set shareType; when the extra is absent the type falls
     * back to TYPE_SHARE_MATERIAL.
     */
    public static final String KEY_SHARE_TYPE = "share_type";

    /**
     * Only TYPE_SHARE_MATERIAL changes behaviour in this class: on completion it sends the forward
     * report instead of finishing at once, while the other values take the direct finish path.
     */
    public static final int TYPE_SHARE_MATERIAL = 1;
    public static final int TYPE_SHARE_GOODS = 2;
    public static final int TYPE_SHARE_ONLINE_COURSE = 3;
    public static final int TYPE_SHARE_ZHUAN_ZHANG = 4;
    
    private LinearLayout loadFail;

    private FrameLayout maoYouLayout;
    private ListView listView;
    private RecordShareMainAdapter adapter;
    private ArrayList<RecordShareItem> items;
    private LinearLayout titleLayout;
    private TextView title;
    private TextView dialog;
    private SideBarView barView;
    /**
     * Starts at -1, a position no row has, so the first onScroll always refreshes the floating
     * section title.
     */
    private int lastFirstVisibleItem = -1;
    private TextView search;
    private TextView tab1;
    private TextView tab2;

    private ListView groupListView;
    private RecordShareGroupListAdapter groupAdapter;

    private TextView cancelBut;
    private TextView shareBut;
    
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    
    private ArrayList<RecordShareItem> groupItems;
    private Handler sendHandler = null;
    private String faceImg;
    private String nickName;
    private String qunName; // 群名称
    private String recordId;
    /**
     * 1 shows the 猫友 tab and 2 the group tab; read from the "type" extra with default 1 and
     * switched by the two tab buttons.
     */
    private int type;
    /**
     * Status map of the last 猫友 list reply; the previous map is cleared before being replaced.
     */
    private HashMap<String, String> retMap;
    private HashMap<String, String> retMapGroup;
    
    private boolean isBeiTi; // 是否被踢或被取消 
    private boolean jieSan; // 是否群解散
    private String curShareQunName; // 当前分享群名
    /**
     * Chooses the dialog in showReSendSingleRecordMsg: true gives the removed-from-group notice
     * with no resend offer.
     */
    private boolean notInGroup; // 当前群是否已不在该群
    
    private RecordShareItem rsi = null;
    private ShareItem item = null;
    /**
     * Recipients in send order, rebuilt from getAllSelectData when a share starts, with 猫友 rows
     * first and then groups; sharePeoNum indexes it.
     */
    private ArrayList<RecordShareItem> allList; // 所有的分享人员
    /**
     * Items that every recipient receives, reloaded from the "share_items" extra on each onResume;
     * shareNum indexes it.
     */
    private ArrayList<ShareItem> shareItems; // 所有分享的文本信息
    /**
     * Gate for sendSingleRecordMsg: set true just before a send may start and false right after a
     * message goes out, so only one message is in flight.
     */
    private boolean canSend; // 是否可以发送
    private boolean shareing; // 是否正在分享
    
    /**
     * The four counters form a two-level loop: shareNum runs from 0 to shareAllNum-1 for the
     * current recipient, then resets while sharePeoNum moves on, until sharePeoNum reaches
     * shareAllPeoNum.
     */
    private int shareAllNum; // 分享总个数
    private int shareNum; // 当分享个数
    private int shareAllPeoNum; // 分享总人数
    private int sharePeoNum; // 当前分享人数
    private ArrayList<RecordShareItem> selectGroup;

    private String titleName; // 标题名字
    
    private boolean sendOver = false;
    private int failMsgType = 0;
    private int msgId;
    private SendTask st;

    /**
     * Handler code posted after each successful send; RE_SEND below is posted after a failed one.
     */
    private static final int SHARE_CON = 10;
    private String toTalkId;
    private boolean haveNetwork; // 网络是否正常

    /**
     * Filled from the is_member reply and read by handler case 104.
     */
    private boolean is_member = true; // 群成员否
    private boolean is_gag = false; // 群员被禁言否
    private boolean is_master = false; // 群主否
    /**
     * reqGagNum counts the groups already queried for membership, and groupNum is how many
     * selected groups there are to query.
     */
    private int reqGagNum = 0; // 请求是否有被禁言群数
    private int groupNum;

    private String mGroupId;
    YWConversation mConversation;

    private static final int RE_SEND = 11; // 重发

    private String mUserId; // 买家id

    public static final int REQUEST_CODE_SHARE_MAOYOU = 101; // 请求码
    private String groupExtra;

    private Handler mWorkHandler;
    /**
     * Polls connectivity while sharing. A cancelled Timer cannot schedule again and a TimerTask
     * runs only once, which is why startShare builds both anew.
     */
    private Timer timer = new Timer();
    /**
     * Each run stores the connection state and posts 103, so the outcome is handled on the
     * handler's thread.
     */
    private TimerTask tt = new TimerTask() {

        @Override
        public void run() {
            haveNetwork = Util.isNetworkConnected(ShareMainActivity.this);
            handler.sendEmptyMessage(103);
        }
    };

    /**
     * Background task started only by sendSingleRecordMsg1, with the item and recipient as its
     * parameters.
     */
    public class SendTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected void onProgressUpdate(Void... values) {
            
        }

        @Override
        protected void onPreExecute() {
           
            // Cleared before each task; onSuccess and sendMsgSuccess set it back to true.
            sendOver = false;
        }

        @Override
        protected Void doInBackground(Object... params) {
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
          
        }

    }
    
    /**
     * Created on the thread that constructs the activity, so messages from the timer thread and
     * the IM callbacks are handled there, where dialogs and views can be changed.
     */
    private Handler handler = new Handler() { 

        public void handleMessage(android.os.Message msg) {  

            switch(msg.what) {

            case SHARE_CON: // 分享成功

                // Ignores a success that arrives after the share was stopped by a failure, a
                // cancel or a lost network, because each of those paths clears shareing.
                if (shareing) { // 当前正在分享

                    // Worked example with 2 items and 3 recipients: successes 1 and 2 finish
                    // recipient 0, so shareNum returns to 0 and sharePeoNum becomes 1; the sixth
                    // success makes sharePeoNum 3, equal to shareAllPeoNum, and ends the share.
                    shareNum += 1;
                    if (shareNum == shareAllNum) { // 当前页分享一个人，完成

                        shareNum = 0;
                        sharePeoNum += 1;
                        if (sharePeoNum == shareAllPeoNum) { // 所有人群分享完成

                            shareNum = 0;
                            shareAllNum = 0;
                            sharePeoNum = 0;
                            shareAllPeoNum = 0;
                            // With the counters and the gate cleared, any later
                            // sendSingleRecordMsg call fails its range check and sends nothing.
                            canSend = false;
                            shareing = false;
                            TConstants.printTag("分享结束》》");

                            if (DialogUtils.isShowWaitDialog()) {
                                DialogUtils.dismissDialog();
                            }

                            // The material type waits for the forward report's reply before
                            // showing success and closing, which handlerMenuPressMsg does.
                            if (shareType == TYPE_SHARE_MATERIAL) {
                                sendShareButReq(shareMaterialId, shareGoodsId, "" + platformIndex);
                            } else {
                                DialogShow.showMessage(ShareMainActivity.this, "分享成功");
                                finish();
                            }
                            
                            return ;
                        }
                    }

                    // Not finished yet: reopen the gate and send the next item, or the first item
                    // to the next recipient after the reset above.
                    canSend = true;
                    sendSingleRecordMsg();
                }

                break;
                
            case RE_SEND:
                
                // arg1 carries the msgId from the failure callback.
                showReSendSingleRecordMsg(msg.arg1);
                break;
            
            case 100: // 猫友网络异常或无数据

                // Shows the retry panel in place of the 猫友 list; tapping the panel reloads that
                // list.
                loadFail.setVisibility(View.VISIBLE);
                maoYouLayout.setVisibility(View.GONE);
                break;

            case 101: // 群聊网络异常或无数据

                // Shows the retry panel in place of the group list; tapping the panel reloads the
                // groups.
                loadFail.setVisibility(View.VISIBLE);
                groupListView.setVisibility(View.GONE);
                break;

            case 102:

                // Acts only while the wait dialog is still showing, so a repeat of this message
                // after the dialog has closed does nothing.
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                    DialogShow.showMessage(ShareMainActivity.this, "分享成功");
                    shareing = false;
                    finish();
                }
                
                break;
                
            case 103: // 定时检查网络

                // Losing connectivity mid-share resets every counter, stops the polling timer and
                // closes the screen.
                if (!haveNetwork) {
                    shareNum = 0;
                    shareAllNum = 0;
                    sharePeoNum = 0;
                    shareAllPeoNum = 0;
                    canSend = false;
                    shareing = false;
                    DialogShow.showMessage(ShareMainActivity.this, "网络异常，分享失败！");

                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    
                    timer.cancel();
                    finish();
                }
                
                break;
                
            case 104: // 是否为禁言
                
                // arg1 1 means the membership reply was read into the is_* flags, and 2 means the
                // request or its JSON failed.
                if (msg.arg1 == 1) {
                    
                    if (is_master) {
                        
                        if (reqGagNum == groupNum) {
                        }
                    } else {
                        
                        if (is_gag) {
                        } else if (!is_member) { // 被踢或被取消
                        } else {
                            
                            if (reqGagNum == groupNum) {
                            }
                        }
                    }
                } else {
                    DialogShow.showMessage(ShareMainActivity.this, "分享失败：获取群信息失败！");
                }
               
                break;    
                
            default: 

                break;

            }

        }

    };
    
    @Override
    protected void InitView() {

        // Starts a named background looper thread and binds mWorkHandler to it.
        HandlerThread mHandlerThread = new HandlerThread("SendMessage");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
    }

    @Override
    protected void LoadFram() {

        setContentView(R.layout.record_share_main_layout);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        shareItems = new ArrayList<ShareItem>();
        allList = new ArrayList<RecordShareItem>();
        // Initial network state; the share button checks it again before each share.
        haveNetwork = Util.isNetworkConnected(ShareMainActivity.this);
        selectGroup = new ArrayList<RecordShareItem>();
        // A second looper thread, named "send_share", backs sendHandler.
        HandlerThread ht = new HandlerThread("send_share");
        ht.start();
        sendHandler = new Handler(ht.getLooper());
        groupItems = new ArrayList<RecordShareItem>();
        items = new ArrayList<RecordShareItem>();
        shareing = false;
        timer = new Timer();
        // type picks the opening tab, and recordId comes from the "record_id" extra.
        type = getIntent().getIntExtra("type", 1);
        recordId = getIntent().getStringExtra("record_id");
        TConstants.printTag("网络状态：" + haveNetwork + " recordId ：" + recordId + " faceImg : " + faceImg + " nickName : " + nickName);

        // titleName and genUserInfo use nickName and faceImg as they are at this point; an empty
        // faceImg falls back to RecordShareMainActivity.defaultImg.
        titleName = nickName;
        if (StringUtils.isEmpty(faceImg)) {
            faceImg = RecordShareMainActivity.defaultImg;
        }
        genUserInfo(nickName, faceImg);
        cancelBut = (TextView) findViewById(R.id.record_share_main_name_cancel);
        shareBut = (TextView) findViewById(R.id.record_share_main_name_share);
        cancelBut.setOnClickListener(this);
        shareBut.setOnClickListener(this);

        search = (TextView) findViewById(R.id.record_share_main_search);
        tab1 = (TextView) findViewById(R.id.record_share_main_tab1);
        tab2 = (TextView) findViewById(R.id.record_share_main_tab2);
        search.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        maoYouLayout = (FrameLayout) findViewById(R.id.record_share_main_maoyou);
        listView = (ListView) findViewById(R.id.record_share_main_listview);
        adapter = new RecordShareMainAdapter(this, items);
        adapter.setShowSelect(true);
        adapter.setCallback(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        titleLayout = (LinearLayout) findViewById(R.id.record_share_main_title_layout);
        title = (TextView) findViewById(R.id.record_share_main_catalog);
        dialog = (TextView) findViewById(R.id.record_share_main_dialog);
        barView = (SideBarView) findViewById(R.id.record_share_main_sidebar);
        barView.setTextView(dialog);
        barView.setOnTouchingLetterChangedListener(this);

        groupAdapter = new RecordShareGroupListAdapter(this, groupItems);
        groupAdapter.setCallback(this);
        groupListView = (ListView) findViewById(R.id.record_share_main_groupchat_list);
        groupListView.setAdapter(groupAdapter);

        loadFail = (LinearLayout) findViewById(R.id.record_share_main_load_fail_lly);
        loadFail.setOnClickListener(this);

        // updateTab runs before the group request, so with type 1 and no 猫友 rows loaded both list
        // requests start here; each shows the wait dialog only if none is already up.
        updateTab();
        sendGroupDataReq();

        mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

        // These extras are read after the requests start, but they are used only when a share
        // completes.
        shareMaterialId = getIntent().getStringExtra("material_id");
        shareGoodsId = getIntent().getStringExtra("goods_id");
        // platformIndex defaults to 6 and is sent as the transpond_status text when a material
        // share completes.
        platformIndex = getIntent().getIntExtra("platform_index", 6);
        shareType = getIntent().getIntExtra(KEY_SHARE_TYPE, TYPE_SHARE_MATERIAL);
    }

    @Override
    protected void initData() {
        
    }
    
    /**
     * Builds the JSON kept in groupExtra: an InfoNotifyBean holding the name and a one-element
     * avatar list.
     */
    public void genUserInfo(String nickName, String faceImg) {

        List<String> list = new ArrayList<String>();
        list.add(faceImg);
        InfoNotifyBean infoNotify = new InfoNotifyBean();
        infoNotify.setName(nickName);
        infoNotify.setAvatar_urls(list);
        groupExtra = com.dorberix.cn.talk.utils.Util.toJson(infoNotify);
    }

    /**
     * Loads the 猫友 list under a wait dialog. A parsed reply goes to initData, and a transport
     * failure goes to requestError, which swaps in the retry panel.
     */
    public void sendDataReq() {

        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }

        String url = HttpClentLinkNet.getInstants().getMaoYouListUrl();
        TConstants.printTag("买家Get，好友列表url: " + url);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {

                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {

                String str = String.valueOf(t);
                if (str != null) {

                    TConstants.printTest("猫友返回： " + str);
                    initData(RecordShareParseUtil.parseMaoYouData(str));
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

    public void requestError() {

        if (DialogUtils.isShowWaitDialog()) {

            DialogUtils.dismissDialog();
        }

        TConstants.printError("猫友返回 : onFailure()");
        handler.sendEmptyMessage(100);
    }
    
    /**
     * Replaces items only when status_code is "0", then marks each row with type 1 and attaches
     * the sticky-header scroll listener. Any other status shows the server's show_msg and keeps
     * the old rows. The wait dialog is dismissed on both paths.
     */
    public void initData(JsonResult<RecordShareItem> result) {

        if (retMap != null) {
            retMap.clear();
        }

        retMap = result.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {

            if (items != null) {
                items.clear();
            }
            
            items.addAll(result.getList());
            TConstants.printTag("会员个数: " + items.size());
            updateType(items, 1);

            if (items.size() == 0) {
                DialogShow.showMessage(ShareMainActivity.this, "你还没有猫友！");
            }
            
            adapter.notifyDataSetChanged();
            listView.setOnScrollListener(new MyScrollListener());
        } else {

            TConstants.printResponseError("VipActivity: initData() : ", retMap);
            DialogShow.showMessage(ShareMainActivity.this, retMap.get("show_msg"));
        }

        if (DialogUtils.isShowWaitDialog()) {

            DialogUtils.dismissDialog();
        }
        
        LogUtil.getInstants(ShareMainActivity.this).writePageLog(
                getClass().toString() + "-> onPostExecute()", 3);
    }
    
    /**
     * Prepares rows for the side bar: each name becomes the nick_name, with empty names set to "",
     * and the sort letter is the uppercased first pinyin character when it is A to Z, otherwise
     * "#". For example, pinyin starting with "l" gives "L", and pinyin starting with a digit gives
     * "#".
     */
    public void setNameDatas() {
        
        if (items != null) {

            for (int j = 0; j < items.size(); j ++) {

                if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
                    items.get(j).setNick_name("");
                } 
            }

            for (int i = 0; i < items.size(); i++) {

                RecordShareItem bean = items.get(i);
                bean.setName(items.get(i).getNick_name());

                // 汉字转换成拼音
                String pinyin = Util.converterToPinYin(items.get(i).getNick_name());
                // Stays empty when the pinyin is empty, and an empty string fails the A-Z match,
                // so such names get "#".
                String sortStr  =  ""  ;
                if (!StringUtils.isEmpty1(pinyin)) {
                    sortStr  =  pinyin.substring( 0 ,  1 ).toUpperCase();
                }

                // 正则表达式，判断首字母是否是英文字母
                if (sortStr.matches("[A-Z]")) {
                    bean.setSortLetters(sortStr.toUpperCase());
                } else {
                    bean.setSortLetters("#");
                }
            }
        }
    }
    
    /**
     * Switches the visible list and the tab colours by type. The 猫友 list is requested only when it
     * is shown while empty; the group tab only warns when its list is empty, because that list is
     * loaded at start.
     */
    public void updateTab() {

        if (type == 1) {

            tab1.setTextColor(getResources().getColor(R.color.white));
            tab1.setBackgroundColor(getResources().getColor(R.color.c_808080));
            tab2.setTextColor(getResources().getColor(R.color.c_666666));
            tab2.setBackgroundColor(getResources().getColor(R.color.white));
            maoYouLayout.setVisibility(View.VISIBLE);
            groupListView.setVisibility(View.GONE);

            if (items.size() == 0) {
                sendDataReq();
            }
        } else if (type == 2) {

            tab2.setTextColor(getResources().getColor(R.color.white));
            tab2.setBackgroundColor(getResources().getColor(R.color.c_808080));
            tab1.setTextColor(getResources().getColor(R.color.c_666666));
            tab1.setBackgroundColor(getResources().getColor(R.color.white));
            groupListView.setVisibility(View.VISIBLE);
            maoYouLayout.setVisibility(View.GONE);

            if (groupItems.size() == 0) {
                DialogShow.showMessage(ShareMainActivity.this, "你目前没有加入任何群！");
            }
        }
    }
    
    @Override
    protected void setId() {
        
    }

    //============================会员相关===================================//
    
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

    }
    
    /**
     * Keeps the floating section title matched to the top row, and pushes it upward as the next
     * section's first row arrives beneath it.
     */
    public class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (items.size() > 0) {

                // 获取当前行所对应的 Section 的位置
                int section = getSectionForPosition(firstVisibleItem);
                // 获取下一个 Section 的首行 所在的位置
                int nextSection = getSectionForPosition(firstVisibleItem + 1);
                // 获取下一个 Section 的首行的位置
                int nextSecPosition = getPositionForSection(nextSection);

                // -1 means the top row has no sort letter or lies past the list, so the title is
                // hidden.
                if (section == -1) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    // Resets the margin and the text only when the top row has changed since the
                    // last call.
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        title.setText(items.get(getPositionForSection(section))
                                .getSortLetters());
                    }
                }

                // 如果到了最后一个 Section 则不用移动
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        // The next row starts a new section and its title is overlapped. For
                        // example, a titleHeight of 40 and a top-row bottom of 25 give a topMargin
                        // of -15, which slides the title up by 15 pixels.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                // Remembered so the next call can tell whether the top row moved.
                lastFirstVisibleItem = firstVisibleItem;
            }
        }
    }
    
    /**
     * Uses the adapter's own getPositionForSection with the letter's char value; -1 means no row
     * has that letter, and the list stays where it is.
     */
    @Override
    public void onTouchingLetterChanged(String s) {

        // 该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }
    
    /**
     * IM success callback: it only records state, clears msg and hands the next step to the
     * handler through SHARE_CON.
     */
    @Override
    public void onSuccess() {

        TConstants.printTest("发送消息成功...");
        sendOver = true;
        TConstants.printTag1("发送消息状态... 成功 ... " + "T Name : " + Thread.currentThread().getName());
        msg = null;
        handler.sendEmptyMessage(SHARE_CON);
    }

    @Override
    public void onError(int code, String info) {

        TConstants.printTag1("发送消息失败...");
        TConstants.printLogD(TAG, "onError", "code = " + code + ", info = " + info);
        // Codes 8, 1 and 9 end the share with a network message and no resend offer, on the
        // handler's thread. Any other code leads to the resend dialog.
        if (code == 8 || code == 1 || code == 9) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    shareing = false;
                    DialogShow.showMessage(ShareMainActivity.this, "网络异常，分享失败");
                }
            });
        } else {
            TConstants.printTag1("发送消息状态... 失败 ..." + Thread.currentThread().getName());
            // Clearing shareing stops a late success from advancing the loop; RE_SEND passes msgId
            // as arg1 to the resend dialog.
            failMsgType = 1;
            shareing = false;
            Message msg = handler.obtainMessage(RE_SEND, msgId, 0);
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns the row's first sort letter as a char code, for example 90 for 'Z', or -1 when the
     * position is past the end or the row has no letter. MyScrollListener calls it with
     * firstVisibleItem + 1, which can equal the list size.
     */
    public int getSectionForPosition(int position) {

        return position < items.size() && !StringUtils.isEmpty(items.get(position).getSortLetters()) ? items.get(position)
                .getSortLetters().charAt(0) : -1;
    }

    /**
     * Linear scan for the first row whose uppercased sort letter equals section, returning -1 when
     * no row matches.
     */
    public int getPositionForSection(int section) {

        for (int i = 0; i < items.size(); i++) {

            String sortStr = items.get(i).getSortLetters();
            if (!StringUtils.isEmpty(sortStr)) {

                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Toggles the 猫友 row with this user_id, then counts selections across both lists; above three,
     * it toggles the row back and warns. Example: with three rows chosen, selecting a fourth makes
     * the count 4, so the selection is undone. Deselecting never trips the limit.
     */
    @Override
    public void select(String id) {

        for (RecordShareItem bean : items) {

            if (id.equals(bean.getUser_id())) {
                bean.setSelect(!bean.isSelect());
                if (getAllSelectData().size() > 3) {
                    bean.setSelect(bean.isSelect() ? false : true);
                    DialogShow.showMessage(ShareMainActivity.this, "一次只能分享给三个猫友和群聊");
                    return;
                }
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }
    
    /**
     * Same toggle-and-limit rule for group rows, matched by id instead of user_id, and sharing the
     * total of three with the 猫友 list.
     */
    @Override
    public void selectGroup(String id) {

        for (RecordShareItem bean : groupItems) {

            if (id.equals(bean.getId())) {
                bean.setSelect(!bean.isSelect());
                if (getAllSelectData().size() > 3) {
                    bean.setSelect(bean.isSelect() ? false : true);
                    DialogShow.showMessage(ShareMainActivity.this, "一次只能分享给三个猫友和群聊");
                    return;
                }
                break;
            }
        }

        groupAdapter.notifyDataSetChanged();
    }

    //============================群聊相关===================================//
    
    public void sendGroupDataReq() {

        // Loads the group list the same way sendDataReq loads the 猫友 list, reaching initData1 on a
        // reply and requestError1, which posts 101, on failure.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }

        String url = HttpClentLinkNet.getInstants().getGroupChatListUrl();
        TConstants.printTag("买家Get：群聊列表url: " + url);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {

                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {

                String str = String.valueOf(t);
                if (str != null) {
                    initData1(RecordShareParseUtil.parseGroupChatListData(str));
                } else {

                    requestError1();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                super.onFailure(t, errorNo, strMsg);
                requestError1();
            }

        });
    }

    public void requestError1() {

        if (DialogUtils.isShowWaitDialog()) {

            DialogUtils.dismissDialog();
        }

        TConstants.printError("群聊列表返回 : onFailure()");
        handler.sendEmptyMessage(101);
    }
    
    /**
     * When status_code is "0", replaces groupItems and marks the rows with type 2; otherwise shows
     * show_msg and keeps the old rows.
     */
    public void initData1(JsonResult<RecordShareItem> jr) {

        retMapGroup = jr.getRetMap();
        if ("0".equals(retMapGroup.get("status_code"))) {

            groupItems.clear();
            groupItems.addAll(jr.getList());
            updateType(groupItems, 2);
            
            groupAdapter.notifyDataSetChanged();
        } else {

            TConstants.printResponseError("ShareMainActivity: initData() : ", retMapGroup);
            DialogShow.showMessage(ShareMainActivity.this, retMapGroup.get("show_msg"));
        }

        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        
        LogUtil.getInstants(ShareMainActivity.this).writePageLog(getClass().toString() + "-> initData1()",
                3);
    }
    
    //============================其他===================================//
    
    @Override
    public void onClick(View v) {

        // The share button runs its checks in order: network, a share already running, then at
        // least one selection. Only after all three pass are the group-state flags reset and the
        // send loop started.
        switch (v.getId()) {

        case R.id.record_share_main_name_cancel: // 取消

            finish();
            break;
            
        case R.id.record_share_main_name_share: // 分享

            haveNetwork = Util.isNetworkConnected(ShareMainActivity.this);
            if (!haveNetwork) {
                
                DialogShow.showMessage(ShareMainActivity.this, "网络异常，请检查网络");
                return ;
            }
            
            if (shareing) {
                DialogShow.showMessage(ShareMainActivity.this, "分享中...");
                return ;
            }
            
            if (!haveSelectPeo()) {
                DialogShow.showMessage(ShareMainActivity.this, "请选择要分享的猫友或群");
                return ;
            }
            
            // Clears the group-status flags left from any earlier run, so
            // showReSendSingleRecordMsg begins on the resend path.
            isBeiTi = false; 
            jieSan = false; 
            qunName = ""; 
            curShareQunName = "";
            notInGroup = false;

            startShare();

            break; 
            
        case R.id.record_share_main_search: // 搜索

            // Passes every row and the current selection to the search screen; its result, code
            // 101 for request 100, is applied in onActivityResult.
            Intent intent = new Intent();
            intent.setClass(this, RecordShareSearchActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("datas", getAllData());
            intent.putExtra("maoyou", b);
            intent.putExtra("select_num", getAllSelectData());
            startActivityForResult(intent, 100);
            
            break;

        case R.id.record_share_main_tab1: // 会员

            // Rebuilds the tab only on a real switch.
            if (type != 1) {
                type = 1;
                updateTab();
            }
            break;

        case R.id.record_share_main_tab2: // 群聊

            if (type != 2) {
                type = 2;
                updateTab();
            }
            break;

        case R.id.record_share_main_load_fail_lly: // 加载失败

            // Retries whichever list the current tab shows.
            if (type == 1) {

                loadFail.setVisibility(View.GONE);
                maoYouLayout.setVisibility(View.VISIBLE);
                sendDataReq();
            } else if (type == 2) {

                loadFail.setVisibility(View.GONE);
                groupListView.setVisibility(View.VISIBLE);
                sendGroupDataReq();
            }
            break;

        default:
            break;

        }
    }
    
    /**
     * Gathers the selected groups into selectGroup and queries membership of the first one,
     * keeping counts in groupNum and reqGagNum; with no group selected it starts the share
     * directly.
     */
    public void isJingYan() {

        groupNum = 0;
        reqGagNum = 0;
        selectGroup.clear();
        boolean haveQun = false;
        int qunNum = 0;
        if (groupItems.size() == 0) {
            haveQun = false;
        } else {

            for (RecordShareItem bean : groupItems) {
                if (bean.isSelect()) {
                    qunNum += 1;
                    haveQun = true;
                    selectGroup.add(bean);
                }
            }
        }

        if (haveQun) {

            groupNum = qunNum;
            // reqGagNum is 0 here, so the first selected group is queried and the counter moves to
            // 1.
            mGroupId = selectGroup.get(reqGagNum).getId();
            reqGagNum += 1;
            sendIsGroupMemberReq();
        } else {

            startShare();
        }
    }
    
    /**
     * Each share gets a fresh Timer and TimerTask, because neither can be reused once cancelled;
     * the poll runs at once and then every 1000 ms, posting 103.
     */
    public void startShare() {

        timer = new Timer();
        tt.cancel();
        tt = new TimerTask() {
            
            @Override
            public void run() {
                
                haveNetwork = Util.isNetworkConnected(ShareMainActivity.this);
                handler.sendEmptyMessage(103);
            }
        };

        timer.schedule(tt, 0, 1000);
        share();
    }
    
    /**
     * True when any row in either list is selected; null or empty lists are skipped.
     */
    public boolean haveSelectPeo() {

        boolean result = false;

        if (items != null && items.size() > 0) {

            for(RecordShareItem bean : items) {

                if (bean.isSelect()) {
                    result = true;
                    break;
                }
            }
        }

        if (groupItems != null && groupItems.size() > 0) {

            for(RecordShareItem bean : groupItems) {

                if (bean.isSelect()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
    
    /**
     * Sends nothing when there are no share items. Every recipient must have an im_id, and the
     * first one without an im_id stops the share before any message goes out. Otherwise the
     * counters are set for recipients times items messages, and the first send starts.
     */
    public void share() {
        
        TConstants.printTag("分享开始》》");
        if (shareItems == null || shareItems.size() == 0) {
            return;
        }

        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "分享中...");
        }
        
        // getAllSelectData also stamps the sort-type names that sendSingleRecordMsg uses to choose
        // the conversation kind.
        allList = getAllSelectData();
        for(RecordShareItem rsi : allList) {

            if (!StringUtils.isEmpty(rsi.getIm_id())) {
                continue;
            }

            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
            DialogShow.showMessage(ShareMainActivity.this, "存在未注册imid成员");
            return;
        }
        
        shareing = true;
        canSend = true;
        shareNum = 0;
        sharePeoNum = 0;
        // For example, two recipients and three items set up six messages, each confirmed by its
        // own SHARE_CON.
        shareAllPeoNum = allList.size();
        shareAllNum = shareItems.size();
        TConstants.printTest("shareAllPeoNum : " + shareAllPeoNum + " shareAllNum : " + shareAllNum);

        sendSingleRecordMsg();
    }

    /**
     * Same setup and checks as share, starting the same send loop.
     */
    public void shareRichContent() {

        TConstants.printTag("发送图文开始》》");
        if (shareItems == null || shareItems.size() == 0) {
            return;
        }

        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "分享中...");
        }

        allList = getAllSelectData();
        for(RecordShareItem rsi : allList) {

            if (!StringUtils.isEmpty(rsi.getIm_id())) {
                continue;
            }

            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
            DialogShow.showMessage(ShareMainActivity.this, "存在未注册imid成员");
            return;
        }

        shareing = true;
        canSend = true;
        shareNum = 0;
        sharePeoNum = 0;
        shareAllPeoNum = allList.size();
        shareAllNum = shareItems.size();
        TConstants.printTest("shareAllPeoNum : " + shareAllPeoNum + " shareAllNum : " + shareAllNum);

        sendSingleRecordMsg();
    }
    
    public void getSendNum() {

    }
    
    /**
     * Sends one message, item shareNum to recipient sharePeoNum, only while both indexes are in
     * range and canSend is set. A 猫友 recipient gets a cross-app conversation keyed by im_id and
     * app key; a group gets a tribe conversation keyed by the numeric im_id. canSend is then
     * cleared, so the next send waits for SHARE_CON or a resend.
     */
    public void sendSingleRecordMsg() {
        
        TConstants.printTag1("分享进度：shareNum : " + shareNum + " sharePeoNum : " + sharePeoNum);
        if (shareNum < shareAllNum && sharePeoNum < shareAllPeoNum && canSend) {
            // These locals shadow the rsi and item fields, which this method leaves unchanged.
            RecordShareItem rsi = allList.get(sharePeoNum);
            ShareItem item = shareItems.get(shareNum);

            if ("猫友".equals(rsi.getSortTypeName())) {

                faceImg = rsi.getAvatar_url();
                nickName = rsi.getNick_name();
                String appKey = rsi.getApp_key();
                if (StringUtils.isEmpty(appKey)) {
                    // An empty app key falls back to the fixed text "YOUR_APP_KEY".
                    appKey = "YOUR_APP_KEY";
                }
                TConstants.printLogD(TAG, "sendSingleRecordMsg", "nickName = " + nickName + ", appKey = " + appKey
                        + ", im_id = " + rsi.getIm_id() + ", id = " + rsi.getId() + ", useId = " + rsi.getUser_id());
                mConversation = ConversationCustomHelper.getInstance().getCrossAppConversation(rsi.getIm_id(), appKey);
            } else {

                curShareQunName = rsi.getName();
                // Long.parseLong throws NumberFormatException when a group's im_id is not a
                // decimal number.
                mConversation = ConversationCustomHelper.getInstance().getTribeConversation(Long.parseLong(rsi.getIm_id()));
                TConstants.printLogD(TAG, "sendSingleRecordMsg", "curShareQunName = " + curShareQunName
                        + ", im_id = " + rsi.getIm_id() + ", id = " + rsi.getId() + ", useId = " + rsi.getUser_id());
            }

            // toTalkId keeps the current target, which the membership request logs.
            toTalkId = rsi.getIm_id();
            sendShareMsg(item, rsi);
            canSend = false;
        } else {
            TConstants.printTag("分享下标越界...");
        }
    }

    /**
     * Variant that stores the recipient and item in the fields and hands them to a SendTask
     * instead of sending directly.
     */
    public void sendSingleRecordMsg1() {

        if (shareNum < shareAllNum && sharePeoNum < shareAllPeoNum && canSend) {
            rsi = allList.get(sharePeoNum);
            item = shareItems.get(shareNum);

            if ("猫友".equals(rsi.getSortTypeName())) {
                faceImg = rsi.getAvatar_url();
                nickName = rsi.getNick_name();
            } 

            toTalkId = rsi.getIm_id();

            st = new SendTask();
            st.execute(item, rsi);
        } else {
            TConstants.printTag("分享下标越界...");
        }
    }
    
    /**
     * Only RichShareItem instances are sent, with the current faceImg, nickName and conversation;
     * the result comes back through callbacks on this activity.
     */
    public void sendShareMsg(ShareItem item, RecordShareItem rsi) {

        if(item instanceof RichShareItem) {
            SendMsgUtil.getInstants(this).sendRichContentMessage((RichShareItem) item, rsi, faceImg, nickName,
                    mConversation, this);
        }
    }
    
    /**
     * Last message built by sendText, sendImg or sendVoice; cleared on each success callback.
     */
    private YWMessage msg;
    /**
     * Each of the three send helpers needs an im_id; without one, it only shows a prompt and
     * leaves msg as it was.
     */
    public void sendText(RecordItem item, RecordShareItem rsi) {

        if (StringUtils.isEmpty(rsi.getIm_id())) {
            DialogShow.showMessage(ShareMainActivity.this, "请注册imid");
        } else {
            msg = SendMsgUtil.getInstants(ShareMainActivity.this).sendYWTextMsg(item, rsi, faceImg, nickName);
        }
    }
    
    public void sendImg(RecordItem item, RecordShareItem rsi) {

        if (StringUtils.isEmpty(rsi.getIm_id())) {
            DialogShow.showMessage(ShareMainActivity.this, "请注册imid");
        } else {
            msg = SendMsgUtil.getInstants(ShareMainActivity.this).sendPic(item, rsi, faceImg, nickName);
        }
    }
    
    public void sendVoice(RecordItem item, RecordShareItem rsi) {

        if (StringUtils.isEmpty(rsi.getIm_id())) {
            DialogShow.showMessage(ShareMainActivity.this, "请注册imid");
        } else {
            msg = SendMsgUtil.getInstants(ShareMainActivity.this).sendVoice(item, rsi, faceImg, nickName);
        }
    }
    
    @Override
    protected void onResume() {

        // Registers this activity with both chat sources on every resume so send results reach it,
        // then reloads shareItems from the intent.
        super.onResume();
        YWContext.getInstance(ShareMainActivity.this).setChatListener(this);
        SendMsgUtil.getInstants(ShareMainActivity.this).setChatListener(this);

        initShareItem();
    }
    
    @Override
    protected void onPause() {

        // Stops the network poll whenever the screen leaves the foreground; startShare makes a new
        // Timer for the next share.
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }
    
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Selects each 猫友 or group row whose im_id appears in the returned ids, taking only the
        // first matching row per list for each id; rows are only ever selected here, never
        // cleared.
        if (requestCode == 100 && resultCode == 101) {

            ArrayList<String> ids = result.getStringArrayListExtra("ids");

            if (items != null) {
                for (int j = 0; j < ids.size(); j++) {
                    for(int i = 0; i < items.size(); i++) {

                        if (ids.get(j).equals(items.get(i).getIm_id())) {
                            items.get(i).setSelect(true);
                            break;
                        } 
                    }
                }
                
                adapter.notifyDataSetChanged();
            }

            if (groupItems != null) {
                for (int j = 0; j < ids.size(); j++) {
                    for(int i = 0; i < groupItems.size(); i++) {

                        if (ids.get(j).equals(groupItems.get(i).getIm_id())) {
                            groupItems.get(i).setSelect(true);
                            break;
                        } 
                    }
                }
                
                groupAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, result);
    }
    
    /**
     * Stamps a list kind on every row: 1 for 猫友 rows and 2 for groups.
     */
    public void updateType(ArrayList<RecordShareItem> list, int type) {

        for (RecordShareItem bean : list) {
            bean.setType(type);
        }
    }
    
    /**
     * Builds the send order: selected 猫友 rows first, then selected groups. It also sets the
     * sort-type name on every row of both lists, selected or not, which sendSingleRecordMsg reads.
     */
    public ArrayList<RecordShareItem> getAllSelectData() {

        ArrayList<RecordShareItem> result = new ArrayList<RecordShareItem>();

        for (RecordShareItem bean : items) {

            bean.setSortTypeName("猫友");
            if (bean.isSelect()) {
                TConstants.printTag("设置身份：猫友...  faceimg: " + bean.getAvatar_url() + " nick_name: " + bean.getNick_name());
                result.add(bean);
            }
        }

        for (RecordShareItem bean : groupItems) {

            bean.setSortTypeName("群聊");
            TConstants.printTag("设置身份：群聊...");
            if (bean.isSelect()) {
                result.add(bean);
            }
        }

        return result;
    }
    
    /**
     * All rows, with the same sort-type stamping, used as the search screen's data.
     */
    public ArrayList<RecordShareItem> getAllData() {

        ArrayList<RecordShareItem> result = new ArrayList<RecordShareItem>();

        for (RecordShareItem bean : items) {

            bean.setSortTypeName("猫友");
            result.add(bean);
        }

        for (RecordShareItem bean : groupItems) {
            
            bean.setSortTypeName("群聊");
            result.add(bean);
        }

        return result;
    }

    /**
     * Replaces shareItems only when the intent carries a "share_items" list; otherwise the empty
     * list from LoadFram stays and share returns early.
     */
    public void initShareItem() {

        if (getIntent() != null && getIntent().<ShareItem>getParcelableArrayListExtra("share_items") != null) {
            shareItems =  getIntent().getParcelableArrayListExtra("share_items");
            for(ShareItem item : shareItems) {
                TConstants.printTag("分享内容：" + item.toString());
            }
        }
    }

    /**
     * Same success path as onSuccess, for the other chat listener interface.
     */
    @Override
    public void sendMsgSuccess(int msgId, int position) {

        TConstants.printTest("发送消息成功...");
        sendOver = true;
        TConstants.printTag1("发送消息状态... 成功 ... " + "T Name : " + Thread.currentThread().getName());
        msg = null;
        handler.sendEmptyMessage(SHARE_CON);
    }

    /**
     * Same failure path as onError's resend branch: stops the loop from advancing and posts
     * RE_SEND with msgId.
     */
    @Override
    public void sendMsgError(int msgId, int position, int errorCode) {

        TConstants.printTag1("发送消息失败...");
        TConstants.printTag1("发送消息状态... 失败 ..." + Thread.currentThread().getName());
        failMsgType = 1;
        shareing = false;
        Message msg = handler.obtainMessage(RE_SEND, msgId, 0);
        handler.sendMessage(msg);
    }
    
    /**
     * Offers the next step after a failed send. When notInGroup is set, it shows a notice and, on
     * dismissal, resets all counters. Otherwise the resend dialog either resends or resets the
     * counters to end the share; a resend goes to the same recipient with the same item, because
     * the counters were never advanced for the failed message.
     */
    public void showReSendSingleRecordMsg(int id) {
        
        if (notInGroup) {

            String msg = "发送中断，你已被移出" + curShareQunName + "群";
            DialogShow.dialogShow2(this, "提示", msg, new ICallBack() {

                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {

                    shareNum =  0;
                    shareAllNum = 0;
                    sharePeoNum = 0;
                    shareAllPeoNum = 0;
                    canSend = false;
                    shareing = false;
                    TConstants.printTag("发送课件结尾,中途被踢或群解散》》");
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    return false;
                }
            });
        } else {

            DialogShow.dialogShow8(this, "提示", "课件发送失败，是否重发？", new ICallBack() {

                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {

                    // Removes the failed message from the conversation before sending it again.
                    YWMessage message = mConversation.getLastestMessage();
                    mConversation.getMessageLoader().deleteMessage(message);
                    shareing = true;
                    canSend = true;
                    sendSingleRecordMsg();
                    return false;
                }
            }, new IExitCallBack() {

                @Override
                public boolean OnCallBackExit(boolean bSucceed, Object obj) {

                    shareNum =  0;
                    shareAllNum = 0;
                    sharePeoNum = 0;
                    shareAllPeoNum = 0;
                    canSend = false;
                    shareing = false;
                    TConstants.printTag("发送课件结尾,中途取消》》");
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    return false;
                }
            });
        }
    }
    
    /**
     * 发送是否为群里的成员请求
     */
    private void sendIsGroupMemberReq() {

        // Asks the server, by a GET on the group detail path plus "/is_member", whether the
        // current user belongs to group mGroupId; each parsed or failed outcome is posted as
        // message 104.
        AjaxParams params = new AjaxParams();
        String userId = SharePreferenceDataUtil.getSharedStringData(ShareMainActivity.this, "user_id");
        params.put("user_id", userId);
        String url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId + "/is_member";
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {

                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {

                String jsonStr = t.toString();
                if (jsonStr != null){

                    HashMap<String, String> statusMap = new HashMap<String, String>();
                    String dataStr = UtilJson.parseJsonStatusMaiJia(jsonStr, statusMap);
                    String biz_action = statusMap.get("status_code");
                    TConstants.printLogD(TAG, "onSuccess", "jsonStr = " + jsonStr + "return_status = " + statusMap.get("return_status")
                                        + ", biz_action = " + biz_action + ", toTalkId = " + toTalkId + ", userId = " + userId + ", mGroupId = " + mGroupId + ", url = " + url);
                    // When status_code is "0", reads is_member, is_gag and is_master from the data
                    // and reports arg1 1; a JSON error reports arg1 2.
                    if("0".equals(biz_action)){
                        try {
                            JSONObject jsonObject = new JSONObject(dataStr);
                            is_member = jsonObject.getBoolean("is_member");
                            is_gag = jsonObject.getBoolean("is_gag");
                            is_master = jsonObject.getBoolean("is_master");
                            Message msg = handler.obtainMessage(104);
                            msg.arg1 = 1;
                            handler.sendMessage(msg);
                        } catch (JSONException e) {
                            Message msg = handler.obtainMessage(104);
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }

                    }else if("1".equals(biz_action)){
                        // Status "1" with return_status "1001" marks the user as not a member and
                        // still reports arg1 1; other statuses post nothing.
                        if("1001".equals(statusMap.get("return_status"))){ // 被踢或被取消
                            is_member = false;
                            Message msg = handler.obtainMessage(104);
                            msg.arg1 = 1;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                Message msg = handler.obtainMessage(104);
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Read from the intent in LoadFram and used only when a share completes, to build the forward
     * report.
     */
    private String shareMaterialId;
    private String shareGoodsId;
    private int platformIndex;
    private int shareType;

    /**
     * POSTs the forward report with param "transpond", the material, goods and user ids, and
     * platformIndex as text; a reply goes to handlerMenuPressMsg, and a failure is only logged.
     */
    private void sendShareButReq(String materialId,String goodsIdStr,String platformnum) {

        String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
        String param = "transpond";
        AjaxParams params = new AjaxParams();
        params.put("material_id",materialId);
        params.put("param",param);
        params.put("user_id", mUserId);
        params.put("goods_id",goodsIdStr);
        params.put("transpond_status",platformnum);

        TConstants.printTag("点击菜单参数url: " + url);
        TConstants.printTag("点击菜单参数：material_id: " + materialId + "， param: " + param + "， user_id: " + mUserId + "， goods_id: " + goodsIdStr + ", transpond_status: " + platformnum);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    TConstants.printTag("收藏返回：" + s);
                    handlerMenuPressMsg(MaterialDetailParseUtil.parseMenuItemPressData(s));
                } else {
                    TConstants.printTag("失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                TConstants.printTag("失败");
            }
        });
    }

    /**
     * Success here is status_code "200", unlike the "0" that the list replies use; it sets
     * RESULT_OK and closes, otherwise it shows show_msg and the screen stays open.
     */
    private void handlerMenuPressMsg(HashMap<String, String> retMap) {

        if ("200".equals(retMap.get("status_code"))) {
            DialogShow.showMessage(ShareMainActivity.this, "分享成功");
            setResult(RESULT_OK);
            finish();
        } else {
            TConstants.printResponseError("ShareMainActivity: handlerMenuPressMsg() : ", retMap);
            DialogShow.showMessage(ShareMainActivity.this, retMap.get("show_msg"));
        }
    }
}
