/*
 * Fragment with two tabs: a list of chat conversations read from the RongIM client, and a friend
 * list loaded over HTTP, sorted by pinyin initial with a letter side bar and a pinned section
 * header. onCreateView builds the views unless Constants.isWaiting1 is set. onResume then reloads
 * both lists, registers the fragment as the chat listener and registers an offline receiver.
 * Incoming messages reach receiveMsg and patch talkList in place; taps open chat or system-message
 * screens chosen by the latest message's class, and long presses delete a conversation. Connection
 * status changes drive a banner that can be tapped to reconnect or to open network settings.
 */
package com.dorberix.cn.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.chat.group.MyFriendDetailActivity;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.SelectRecordedMemberActivity;
import com.dorberix.cn.sysmessage.MsgActivity;
import com.dorberix.cn.sysmessage.MsgAfter;
import com.dorberix.cn.sysmessage.MsgOrder;
import com.dorberix.cn.sysmessage.MsgPointBack;
import com.dorberix.cn.sysmessage.MsgSystem;
import com.dorberix.cn.talk.RongConnect;
import com.dorberix.cn.talk.RongContext;
import com.dorberix.cn.talk.activity.InjectView;
import com.dorberix.cn.talk.activity.TalkMainActivity;
import com.dorberix.cn.talk.adapter.DateDeserializer;
import com.dorberix.cn.talk.adapter.TalkListAdapter;
import com.dorberix.cn.talk.bean.InfoFriendSuccess;
import com.dorberix.cn.talk.bean.InfoNotifyBean;
import com.dorberix.cn.talk.listener.ChatListener;
import com.dorberix.cn.talk.message.ActivityMessage;
import com.dorberix.cn.talk.message.AfterSaleMessage;
import com.dorberix.cn.talk.message.AtFriendMessage;
import com.dorberix.cn.talk.message.FriendMessage;
import com.dorberix.cn.talk.message.OrderMessage;
import com.dorberix.cn.talk.message.RebatesMessage;
import com.dorberix.cn.talk.message.SystemMessage;
import com.dorberix.cn.talk.message.WuliuMessage;
import com.dorberix.cn.talk.util.LogUtils;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.SideBarView;
import com.dorberix.cn.view.pull.XListView1;
import com.dorberix.cn.vip.GroupChatListActivity;
import com.dorberix.cn.vip.GroupChatSearchSearchActivity;
import com.dorberix.cn.vip.GroupChatSelectActivity;
import com.dorberix.cn.vip.MyStoreVipAdapter;
import com.dorberix.cn.vip.MyStoreVipBean;
import com.dorberix.cn.vip.NewMaoYouActivity;
import com.dorberix.cn.vip.NewMaoYouSearchActivity;
import com.dorberix.cn.vip.PinyinComparator;
import com.dorberix.cn.vip.VipDataParseUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Acts as its own click, item click, long press, pull list, chat and side bar listener, so onClick
 * and the list callbacks below receive events from views in both tabs and from the popup menu.
 */
public class MessageFragment1 extends WFragment implements View.OnClickListener, XListView1.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ChatListener, SideBarView.OnTouchingLetterChangedListener {

    @InjectView(id = R.id.view_talk_list_title)
    private TextView title;
    @InjectView(id = R.id.message_layout)
    private RelativeLayout messageLayout;
    @InjectView(id = R.id.view_talk_list)
    private ListView listView;
    private Button searchBut;
    @InjectView(click = "netClick", id = R.id.talk_net_error)
    private LinearLayout talk_net_error;
    @InjectView(id = R.id.talk_net_error_show)
    private TextView talk_net_error_name;

    private RelativeLayout noView;
    private Button tab1, tab2;
    private ImageView menu, tab2_new, haveNew;

    private RelativeLayout maoYou, fixedItem1, fixedItem2;
    private TextView fixItem1Name, fixItem2Name;
    private TextView catalog, dialog;
    private ListView maoYouList;
    private SideBarView barView;

    // 悬浮标题
    private LinearLayout titleLayout;
    private PopupWindow popMenu;
    private LinearLayout menu1, menu2, menu3,menu2Layout;
    private FrameLayout maoyouLayout;
    /**
     * Root view returned by onCreateView; it is the placeholder layout when Constants.isWaiting1
     * is set.
     */
    private View view;
    /**
     * Friend list rows, used by the friend adapter built in initView and passed to the group chat
     * picker; initData clears and refills this same list in place rather than replacing it.
     */
    private ArrayList<MyStoreVipBean> items;

    private String searchStr;

    /**
     * pageIndex starts at 0 in onCreateView; onRefresh lowers it only while it is above 0 and
     * onLoadMore raises it.
     */
    private int pageIndex, perPageCount = 12;
    private byte upAction;// 上下拉动作，0为加载更多，1是刷新
    /**
     * Read from shared preferences; the value "1" shows the new-friends entry and the add-friend
     * row of the popup menu, any other value hides both.
     */
    private String userInendity;
    /**
     * Count of new friend requests from the last successful friend list response; any value above
     * 0 shows a red dot.
     */
    private int receMaoYouNum;

    private LayoutInflater inflater;
    /**
     * Visible tab: 1 for conversations, 2 for friends; it also decides where the new-friend dot
     * appears and whether server error text is shown.
     */
    private int type;

    // 会话列表
    private List<Conversation> talkList;
    /**
     * Created on the first showTalkList call and reused afterwards, so a null value means no
     * conversation list has been shown yet.
     */
    private TalkListAdapter adaper;
    /**
     * Replaced on each onResume and unregistered in onPause, so every registration is paired with
     * one removal.
     */
    private OffLineBroadCast offBroadCast;
    private Activity activity;
    private final String TAG = "TalkListActivity";
    /**
     * Posted by receiveMsg once the last message of a batch has been applied to talkList.
     */
    private static final int MESSAGE_TO_REFRESH = 0;

    private MyStoreVipAdapter adapter;
    /**
     * Status map of the last friend list response; initData clears the previous map before taking
     * the new one.
     */
    private HashMap<String, String> retMap;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment.
     */
    private MyHandler handler = new MyHandler();

    public MessageFragment1() {
    }

    @Override
    public void onAttach(Activity activity) {
        // The other methods and receivers reach the context through this field, so it has to be
        // set before onCreateView and onResume run.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        initArguments(bundle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TConstants.printTag1("进入消息中心...");
        // With isWaiting1 set only the placeholder is inflated and initView is skipped, so the
        // views it looks up, the adapters and the popup menu are not set up here.
        if (Constants.isWaiting1) {
            view = inflater.inflate(R.layout.no_content_layout, null);
        } else {
            view = inflater.inflate(R.layout.view_talk_list, null);
            pageIndex = 0;
            // -1 means no pull action has happened yet; onLoadMore sets 0 and onRefresh sets 1.
            upAction = -1;
            userInendity = SharePreferenceDataUtil.getSharedStringData(activity, "user_identity");
            type = 1;
            this.inflater = inflater;
            items = new ArrayList<MyStoreVipBean>();
            characterParser = CharacterParser.getInstance();
            pinyinComparator = new PinyinComparator();
            // initView has to follow these assignments: it builds the friend adapter from items,
            // and the popup menu it creates reads inflater and userInendity.
            initView(view);
        }
        return view;
    }

    /**
     * Looks up the views, wires the listeners and builds the friend adapter and the popup menu; it
     * runs once for each view created through onCreateView.
     */
    public void initView(View view) {
        title = (TextView) view.findViewById(R.id.view_talk_list_title);
        messageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
        listView = (ListView) view.findViewById(R.id.view_talk_list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        searchBut = (Button) view.findViewById(R.id.mainpage_vip_search);
        searchBut.setOnClickListener(this);
        noView = (RelativeLayout) view.findViewById(R.id.groupchat_no_content1);
        talk_net_error = (LinearLayout) view.findViewById(R.id.talk_net_error);
        talk_net_error_name = (TextView) view.findViewById(R.id.talk_net_error_show);

        tab1 = (Button) view.findViewById(R.id.message_menu_but_tab1);
        tab2 = (Button) view.findViewById(R.id.message_menu_but_tab2);
        menu = (ImageView) view.findViewById(R.id.message_menu_img);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        menu.setOnClickListener(this);
        tab2_new = (ImageView) view.findViewById(R.id.message_menu_but_tab2_newimg);

        maoYou = (RelativeLayout) view.findViewById(R.id.msg_maoyou_layout);
        maoyouLayout = (FrameLayout) view.findViewById(R.id.message_maoyou);
        maoYouList = (ListView) view.findViewById(R.id.message_maoyou_listview);
        adapter = new MyStoreVipAdapter(activity, items);
        maoYouList.setAdapter(adapter);
        maoYouList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                Intent intent = new Intent(activity, MyFriendDetailActivity.class);
                // position indexes items directly because the friend adapter was constructed from
                // this same list.
                intent.putExtra("friend_id", items.get(position).getUser_id());
                startActivity(intent);
                TConstants.printTag("im_id: " + items.get(position).getIm_id());
            }
        });
        fixedItem1 = (RelativeLayout) view.findViewById(R.id.maoyou_vip_fixed_item1);
        fixedItem2 = (RelativeLayout) view.findViewById(R.id.maoyou_vip_fixed_item2);
        fixItem1Name = (TextView) view.findViewById(R.id.maoyou_vip_fixed_item1_name);
        haveNew = (ImageView) view.findViewById(R.id.maoyou_vip_fixed_item1_newimg);
        fixItem2Name = (TextView) view.findViewById(R.id.maoyou_vip_fixed_item2_name);
        fixedItem1.setOnClickListener(this);
        fixedItem2.setOnClickListener(this);

        titleLayout = (LinearLayout) view.findViewById(R.id.message_maoyou_title_layout);
        // title is reassigned from the conversation header to the friend list section header; from
        // here on the scroll listener writes section letters into it.
        title = (TextView) view.findViewById(R.id.message_maoyou_catalog);
        dialog = (TextView) view.findViewById(R.id.message_maoyou_dialog);
        barView = (SideBarView) view.findViewById(R.id.message_maoyou_sidebar);
        // The side bar shows the touched letter in this overlay view and reports it to
        // onTouchingLetterChanged.
        barView.setTextView(dialog);
        barView.setOnTouchingLetterChangedListener(this);

        if ("1".equals(userInendity)) {
            fixedItem1.setVisibility(View.VISIBLE);
        } else {
            fixedItem1.setVisibility(View.GONE);
        }

        initPopWindow();
    }

    public void sendDataReq(String searchStr) {
    }

    public void initArguments(Bundle bundle) {

    }

    public void initData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("message page");
        TConstants.printTag1("进入消息中心 onPause()...");
        // Null when onResume has not run yet; otherwise the receiver registered there is removed.
        if (offBroadCast != null) {
            activity.unregisterReceiver(offBroadCast);
        }
    }

    /**
     * Reloads both the conversation list and the friend list on every resume once the list view is
     * built. It also registers a
     * new offline receiver, which onPause unregisters.
     */
    @Override
    public void onResume() {
        super.onResume();
        TConstants.printTag1("进入消息中心 onResume()...");
        MobclickAgent.onPageStart("message page");
        RongContext.getInstance().setmContext1(activity);
        // listView is set in initView; when it is null neither list is loaded and the chat
        // listener is not set.
        if (listView != null) {
            getTalkList();// 获取会话列表
            RongContext.getInstance().setChatListener(this);// 设置通知我新消息回调
            sendDataReq();// 获取毛友数据
        }

        offBroadCast = new OffLineBroadCast();
        IntentFilter filter = new IntentFilter("com.dorberix.cn.offline");
        activity.registerReceiver(offBroadCast, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TConstants.printTag1("进入消息中心 onDestroy()...");
        // Pairs with setChatListener in onResume so the client stops calling into this fragment
        // once it is destroyed.
        RongContext.getInstance().removeChatListener();
    }

    /**
     * Handles what code 1000 by toggling the soft keyboard through the input method service; every
     * other code falls through to the default case and does nothing.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000:
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Routes clicks by view id from the two tabs, the menu icon, the three popup rows, the two
     * fixed friend entries and the search button; unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_menu_item1:
                Intent intent = new Intent();
                intent.setClass(activity, GroupChatSelectActivity.class);
                Bundle bundle = new Bundle();
                // Passes the current friend list to the group chat picker, so it carries whatever
                // the last friend list load put in items.
                bundle.putParcelableArrayList("datas", items);
                intent.putExtra("maoyou", bundle);
                startActivity(intent);
                break;
            case R.id.vip_menu_item3:
                Intent intent1 = new Intent();
                intent1.setClass(activity, SelectRecordedMemberActivity.class);
                startActivity(intent1);
                break;
            case R.id.vip_menu_item2:
                // 添加毛友

                Intent intent2 = new Intent();
                intent2.setClass(activity, NewMaoYouSearchActivity.class);
                startActivity(intent2);
                break;
            case R.id.maoyou_vip_fixed_item1:// 毛友
                // 添加毛友

                Intent intent3 = new Intent();
                intent3.setClass(activity, NewMaoYouActivity.class);
                startActivity(intent3);
                break;
            case R.id.maoyou_vip_fixed_item2:// 群聊
                Intent intent4 = new Intent();
                intent4.setClass(activity, GroupChatListActivity.class);
                startActivity(intent4);
                break;
            case R.id.message_menu_img:
                showPopMenu(v);
                break;
            case R.id.message_menu_but_tab1:
                // Tabs act only on a real change; entering the friends tab also reloads the friend
                // list from the server each time.
                if (type != 1) {
                    type = 1;
                    updateTab();
                }
                break;
            case R.id.message_menu_but_tab2:
                if (type != 2) {
                    type = 2;
                    updateTab();
                    sendDataReq();
                }

                break;
            case R.id.mainpage_vip_search:
                // 群聊
                Intent intent5 = new Intent();
                intent5.setClass(activity, GroupChatSearchSearchActivity.class);
                // type 2 is sent to the search screen as an int extra named "type".
                intent5.putExtra("type", 2);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    /**
     * Restyles both tab buttons and swaps the visible layout to match type. The new-friend dot on
     * tab 2 is refreshed only when returning to tab 1; the tab 2 branch leaves it as it was.
     */
    public void updateTab() {
        if (type == 1) {
            tab1.setTextColor(getResources().getColor(R.color.white));
            tab1.setBackgroundResource(R.drawable.msg_tab_bg_l_dj);
            tab2.setTextColor(getResources().getColor(R.color.c_ef5e4f));
            tab2.setBackgroundResource(R.drawable.msg_tab_bg_r);
            messageLayout.setVisibility(View.VISIBLE);
            maoYou.setVisibility(View.GONE);
            if (receMaoYouNum > 0) {
                tab2_new.setVisibility(View.VISIBLE);
            } else {
                tab2_new.setVisibility(View.INVISIBLE);
            }
        } else {
            tab2.setTextColor(getResources().getColor(R.color.white));
            tab2.setBackgroundResource(R.drawable.msg_tab_bg_r_dj);
            tab1.setTextColor(getResources().getColor(R.color.c_ef5e4f));
            tab1.setBackgroundResource(R.drawable.msg_tab_bg_l);
            messageLayout.setVisibility(View.GONE);
            maoYou.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps pageIndex back and marks a refresh only while pageIndex is above 0, so it never drops
     * below 0; with pageIndex 0 the pull does nothing.
     */
    @Override
    public void onRefresh(int id) {
        if (pageIndex > 0) {
            pageIndex--;
            upAction = 1;
            sendDataReq(searchStr);
        }
    }

    /**
     * Only advances pageIndex and sets upAction to 0; no request is sent from here.
     */
    @Override
    public void onLoadMore(int id) {

        pageIndex++;
        upAction = 0;

    }

    /**
     * Shows the wait dialog unless one is already up, then asks the client for all conversations.
     * A non-null result replaces talkList and goes through showTalkList, which closes the dialog;
     * a null result only sets the empty view from the list already held.
     */
    private void getTalkList() {

        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(getActivity(), "");
        }

        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null result keeps the previous talkList; the empty view shows when there is no
                // previous list or it is empty, and is hidden otherwise.
                if (conversations == null) {
                    if (talkList == null) {
                        if (noView != null) {
                            noView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (talkList.size() == 0) {
                            if (noView != null) {
                                noView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (noView != null) {
                                noView.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    talkList = conversations;
                    showTalkList();
                    TConstants.printTag("获取消息列表成功，共有" + conversations.size() + "条");
                }
            }

            // Errors are only logged and the wait dialog closed; talkList and the empty view stay
            // as they were.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                TConstants.printTag("获取消息列表成功，" + errorCode.getValue() + " , msg = " + errorCode.getMessage());
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
            }

            // onCallback and both onFail overloads call super first and then close the wait
            // dialog, so the dialog also closes on those paths.
            @Override
            public void onCallback(List<Conversation> t) {
                super.onCallback(t);
                TConstants.printTag("取数据：onCallback()");
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                super.onFail(errorCode);
                TConstants.printTag("取数据：onFail(ErrorCode)");
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
            }

            @Override
            public void onFail(int i) {
                super.onFail(i);
                TConstants.printTag("取数据：onFail(int)");
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it to the list view; later calls hand the
     * new list to the same adapter and notify it. It then toggles the empty view by list size and
     * closes the wait dialog. talkList must be non-null here.
     */
    private void showTalkList() {

        if (adaper == null) {
            adaper = new TalkListAdapter(activity, talkList);
            listView.setAdapter(adaper);

        } else {
            adaper.setList(talkList);
            adaper.notifyDataSetChanged();
        }
        if (talkList.size() == 0) {
            if (noView != null) {
                noView.setVisibility(View.VISIBLE);
            }

        } else {
            if (noView != null) {
                noView.setVisibility(View.GONE);
            }

        }

        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

    }

    /**
     * Opens a screen chosen by conversation type and the class of its latest message, then clears
     * the unread count for that target. Private chats with text, image, voice or rich content open
     * a one-to-one chat; friend messages open a chat from the friend info in extra; system,
     * activity, rebate, order and after-sale messages open their own list screen with the target
     * id; logistics messages open nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions at or past the end of talkList are ignored, and nothing happens while talkList
        // is null.
        if (talkList != null && position < talkList.size()) {

            Conversation item = (Conversation) talkList.get(position);
            if (item.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                if (item.getLatestMessage() instanceof TextMessage) {

                    final TextMessage textMsg = (TextMessage) item.getLatestMessage();
                    gotoTalkByPrivate(textMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), textMsg.getExtra());

                } else if (item.getLatestMessage() instanceof ImageMessage) {
                    ImageMessage imageMsg = (ImageMessage) item.getLatestMessage();
                    gotoTalkByPrivate(imageMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), imageMsg.getExtra());

                } else if (item.getLatestMessage() instanceof VoiceMessage) {
                    VoiceMessage voiceMsg = (VoiceMessage) item.getLatestMessage();
                    gotoTalkByPrivate(voiceMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), voiceMsg.getExtra());

                } else if (item.getLatestMessage() instanceof FriendMessage) {
                    FriendMessage friendMsg = (FriendMessage) item.getLatestMessage();
                    gotoTalkByFriend(item.getSenderUserId(), friendMsg.getExtra());
                } else if (item.getLatestMessage() instanceof SystemMessage) {
                    SystemMessage latestMessage = (SystemMessage) item.getLatestMessage();
                    Intent intent = new Intent();
                    intent.setClass(activity, MsgSystem.class);
                    intent.putExtra("TargetId", item.getTargetId());
                    startActivity(intent);
                } else if (item.getLatestMessage() instanceof WuliuMessage) {
                    // 物流消息不打开页面
                } else if (item.getLatestMessage() instanceof ActivityMessage) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MsgActivity.class);
                    intent.putExtra("TargetId", item.getTargetId());
                    startActivity(intent);
                } else if (item.getLatestMessage() instanceof RebatesMessage) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MsgPointBack.class);
                    intent.putExtra("TargetId", item.getTargetId());
                    startActivity(intent);
                } else if (item.getLatestMessage() instanceof OrderMessage) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MsgOrder.class);
                    intent.putExtra("TargetId", item.getTargetId());
                    startActivity(intent);
                } else if (item.getLatestMessage() instanceof AfterSaleMessage) {
                    Intent intent = new Intent();
                    intent.setClass(activity, MsgAfter.class);
                    intent.putExtra("TargetId", item.getTargetId());
                    startActivity(intent);
                } else if (item.getLatestMessage() instanceof RichContentMessage) {
                    RichContentMessage richMsg = (RichContentMessage) item.getLatestMessage();
                    gotoTalkByPrivate(richMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), richMsg.getExtra());
                }

            } else if (item.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                // Group chats take extra from whichever message class matched; any other class
                // leaves it as an empty string for gotoTalkByGroup.
                String extra = "";
                if (item.getLatestMessage() instanceof TextMessage) {
                    TextMessage textMsg = (TextMessage) item.getLatestMessage();
                    extra = textMsg.getExtra();
                } else if (item.getLatestMessage() instanceof ImageMessage) {
                    ImageMessage imageMsg = (ImageMessage) item.getLatestMessage();
                    extra = imageMsg.getExtra();
                } else if (item.getLatestMessage() instanceof VoiceMessage) {
                    VoiceMessage voiceMsg = (VoiceMessage) item.getLatestMessage();
                    extra = voiceMsg.getExtra();
                } else if (item.getLatestMessage() instanceof InformationNotificationMessage) {
                    InformationNotificationMessage infoMsg = (InformationNotificationMessage) item.getLatestMessage();
                    extra = infoMsg.getExtra();
                } else if (item.getLatestMessage() instanceof AtFriendMessage) {
                    AtFriendMessage atMsg = (AtFriendMessage) item.getLatestMessage();
                    extra = atMsg.getExtra();
                    TConstants.printLogD(MessageFragment1.class.getSimpleName(), "getView", "extra = " + extra);
                } else if (item.getLatestMessage() instanceof RichContentMessage) {
                    RichContentMessage richMsg = (RichContentMessage) item.getLatestMessage();
                    extra = richMsg.getExtra();
                }
                gotoTalkByGroup(item.getTargetId(), extra);

            }
            // Unread status is cleared by target id, whoever sent the last message.
            if (item.getSenderUserId().equals(User.getInstance().getIm_id())) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(item.getConversationType(), item.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        TConstants.printTag("清除消息个数提醒...");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode err) {
                        TConstants.printTag("清除消息个数提醒  失败...");
                    }
                });
            } else {
                RongIMClient.getInstance().clearMessagesUnreadStatus(item.getConversationType(), item.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        TConstants.printTag("清除消息个数提醒11...");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode err) {
                        TConstants.printTag("清除消息个数提醒11  失败...");
                    }
                });
            }
        }

    }

    public void handleExpandMenu() {

    }

    /**
     * Opens a one-to-one chat with targetId, titled with the nickname from the friend JSON in
     * extra, or "群聊" when that nickname is absent or empty. The whole build, startActivity
     * included, sits in the try, so a parse failure prints the trace and opens nothing.
     */
    private void gotoTalkByFriend(String targetId, String extra) {
        Intent intent = new Intent();
        intent.setClass(activity, TalkMainActivity.class);
        intent.putExtra("chat_type", 1);
        intent.putExtra("chat_to_id", targetId);

        InfoFriendSuccess infoFriend = new InfoFriendSuccess();
        try {
            JSONObject dataJson = new JSONObject(extra);
            infoFriend = (InfoFriendSuccess) Util.fromJsonDate(dataJson.toString(), infoFriend.getClass());
            String tagTitle, tagUrl;
            if (infoFriend.getU_nick_name() != null && !"".equals(infoFriend.getU_nick_name())) {
                tagTitle = infoFriend.getU_nick_name();
            } else {
                tagTitle = "群聊";

            }
            if (infoFriend.getU_avatar_url() != null && !"".equals(infoFriend.getU_avatar_url())) {
                tagUrl = infoFriend.getU_avatar_url();
            } else {
                tagUrl = "";

            }

            intent.putExtra("chat_title", tagTitle);
            intent.putExtra("chat_face", tagUrl);

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a group chat (chat_type 2) and also passes the raw extra on. Here startActivity is
     * outside the try, so a parse failure still opens the chat, only without a chat_title extra.
     */
    private void gotoTalkByGroup(String tagID, String extra) {
        Intent intent = new Intent();
        intent.setClass(activity, TalkMainActivity.class);

        InfoNotifyBean info = new InfoNotifyBean();
        try {
            JSONObject dataJson = new JSONObject(extra);
            info = (InfoNotifyBean) Util.fromJsonDate(dataJson.toString(), info.getClass());
            if (info != null && info.getName() != null) {
                intent.putExtra("chat_title", info.getName());
            } else {
                intent.putExtra("chat_title", "群聊");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("chat_type", 2);
        intent.putExtra("chat_to_id", tagID);
        intent.putExtra("chat_eatra", extra);
        startActivity(intent);
    }

    /**
     * Picks the chat partner by who sent the latest message. If the current user sent it, the
     * partner is targetId and title and face come from the JSON in extra, using the first avatar
     * URL. Otherwise the partner is the sender and title and face come from the message's
     * UserInfo, falling back to "聊天" and an empty face.
     */
    private void gotoTalkByPrivate(UserInfo userInfo, String sendUserID, String targetId, String extra) {

        // A null extra becomes an empty string. JSONObject rejects that, so on the self-sent path
        // title and face are left unset and the chat still opens.
        if (extra == null) {
            extra = "";
        }

        Intent intent = new Intent();
        intent.setClass(activity, TalkMainActivity.class);
        intent.putExtra("chat_type", 1);

        if (sendUserID.equals(User.getInstance().getIm_id())) {
            intent.putExtra("chat_to_id", targetId);
            InfoNotifyBean info = new InfoNotifyBean();
            try {
                JSONObject dataJson = new JSONObject(extra);
                info = (InfoNotifyBean) Util.fromJsonDate(dataJson.toString(), info.getClass());

                String tagTitle, tagUrl;
                if (info != null && info.getName() != null) {
                    tagTitle = info.getName();
                } else {
                    tagTitle = "群聊";
                }
                if (info != null && info.getAvatar_urls() != null && info.getAvatar_urls().size() > 0) {
                    tagUrl = info.getAvatar_urls().get(0);
                } else {
                    tagUrl = "";
                }

                intent.putExtra("chat_title", tagTitle);
                intent.putExtra("chat_face", tagUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            intent.putExtra("chat_to_id", sendUserID);
            intent.putExtra("chat_title", userInfo == null ? "聊天" : userInfo.getName());
            intent.putExtra("chat_face", userInfo == null || userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString());
        }
        startActivity(intent);
    }

    /**
     * Parses JSON into type with a Gson instance that uses DateDeserializer for Date fields; a new
     * Gson is built on every call.
     */
    public <T> T fromJsonDate(String jsonString, Class<T> type) throws Exception {
        GsonBuilder gsonb = new GsonBuilder();
        Class<?> dateType = Date.class;
        DateDeserializer dds = new DateDeserializer();
        gsonb.registerTypeAdapter(dateType, dds);
        Gson gson = gsonb.create();

        return gson.fromJson(jsonString, type);
    }

    @Override
    public void sendMsgSuccess(int msgId, int state) {

    }

    @Override
    public void sendMsgError(int msgId, int state, ErrorCode errorCode) {

    }

    @Override
    public void sendImageMessageStatus(io.rong.imlib.model.Message msg, int position, ErrorCode errorCode, int lastMsgID) {

    }

    /**
     * Patches the conversation whose target id matches the incoming message: message id, content,
     * times, sender, and unread count plus one. It returns after the first match and posts a
     * refresh only when left is 0, so a burst redraws once; messages arriving with left 2, 1, 0
     * add three to the count and post one refresh. When no conversation matches, or talkList is
     * null or empty, the whole list is fetched again.
     */
    @Override
    public void receiveMsg(io.rong.imlib.model.Message msg, int left) {
        boolean haveRecod = false;
        if (listView != null) {
            if (talkList != null && talkList.size() != 0) {
                for (int i = 0; i < talkList.size(); i++) {
                    if (talkList.get(i).getTargetId().equals(msg.getTargetId())) {
                        talkList.get(i).setLatestMessageId(msg.getMessageId());
                        talkList.get(i).setLatestMessage(msg.getContent());
                        talkList.get(i).setReceivedTime(msg.getReceivedTime());
                        talkList.get(i).setSentTime(msg.getSentTime());
                        talkList.get(i).setSenderUserId(msg.getSenderUserId());
                        talkList.get(i).setUnreadMessageCount(talkList.get(i).getUnreadMessageCount() + 1);

                        if (left == 0) {
                            handler.sendEmptyMessage(MESSAGE_TO_REFRESH);
                        }
                        return;
                    }
                }

                if (!haveRecod) {
                    getTalkList();
                }

                if (talkList != null && talkList.size() == 0) {
                    if (noView != null) {
                        noView.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (noView != null) {
                        noView.setVisibility(View.GONE);
                    }

                }
            } else {
                getTalkList();
            }
        }
    }

    /**
     * Returns true in every case, which consumes the long press so it is not also handled as a
     * click; positions past the end of talkList are ignored.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (talkList != null && position < talkList.size()) {

            sureToDelete(position);

        }

        return true;
    }

    /**
     * The conversation is removed on the server first. talkList is changed, and stored messages
     * are cleared, only when the removal reports true. The row dropped is found again by target id
     * and type, not by the position captured when the dialog opened.
     */
    private void sureToDelete(final int position) {

        // Captured once so the callbacks below act on this conversation even if talkList changes
        // while the dialog is open.
        final Conversation item = (Conversation) talkList.get(position);
        // This local array shadows the friend list field items and holds the dialog's only entry.
        final String[] items = new String[1];
        items[0] = "删除";
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                RongIMClient.getInstance().removeConversation(item.getConversationType(), item.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            for (int i = 0; i < talkList.size(); i++) {
                                if (talkList.get(i).getTargetId().equals(item.getTargetId()) && talkList.get(i).getConversationType() == item.getConversationType()) {
                                    talkList.remove(i);
                                    // Stops at the first row with the same target id and type, so
                                    // at most one row is removed.
                                    break;
                                }
                            }
                            adaper.setList(talkList);
                            adaper.notifyDataSetChanged();
                            LogUtils.i("cccc", "删除列表成功");
                            if (talkList.size() == 0) {
                                if (noView != null) {
                                    noView.setVisibility(View.VISIBLE);
                                }

                            }

                            // Stored messages are cleared only after the row has been removed; a
                            // failure here is only logged and the row stays removed.
                            RongIMClient.getInstance().clearMessages(item.getConversationType(), item.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    LogUtils.i("cccc", "清除聊天记录成功");
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    LogUtils.i("cccc", "清除聊天记录失败");
                                }
                            });

                        } else {
                            Toast.makeText(activity, "删除列表失败，请重试", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(activity, "删除列表失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }).setCancelable(true).show();

    }

    /**
     * Reapplies talkList to the conversation adapter and toggles the empty view; receiveMsg posts
     * to it after patching talkList.
     */
    class MyHandler extends Handler {

        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // sendEmptyMessage leaves arg1 at 0, so messages posted by receiveMsg match
            // MESSAGE_TO_REFRESH here.
            switch (msg.arg1) {
                case MESSAGE_TO_REFRESH:

                    if (adapter != null) {
                        adaper.setList(talkList);
                    }
                    if (talkList != null && talkList.size() == 0) {
                        if (noView != null) {
                            noView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (noView != null) {
                            noView.setVisibility(View.GONE);
                        }

                    }

                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Fetches the friend list with a GET request. The response text goes to initData after
     * parsing, and a transport failure goes to requestError. The wait dialog is shown first unless
     * one is already up.
     */
    public void sendDataReq() {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(activity, "加载中...");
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
                // String.valueOf turns a null response into the text "null", which is still handed
                // to the parser.
                String str = String.valueOf(t);
                if (str != null) {
                    initData(VipDataParseUtil.parseMaoYouData(str));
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
     * Closes the wait dialog and sets the tab 2 dot as updateTab does: hidden while the friends
     * tab is visible, otherwise shown only while receMaoYouNum is above 0.
     */
    public void requestError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        TConstants.printError("猫友返回 : onFailure()");
        if (type == 2) {
            tab2_new.setVisibility(View.INVISIBLE);
        } else {
            if (receMaoYouNum > 0) {
                tab2_new.setVisibility(View.VISIBLE);
            } else {
                tab2_new.setVisibility(View.INVISIBLE);
            }
        }
        handler1.sendEmptyMessage(100);
    }

    /**
     * Applies a parsed friend list response. On status_code "0" it reads the new-friend and group
     * counts, refills items, assigns names and sort letters, sorts and notifies the adapter. Any
     * other status logs the map and updates the dot. The wait dialog is closed on both paths.
     */
    public void initData(JsonResult<MyStoreVipBean> json) {
        if (retMap != null) {
            retMap.clear();
        }
        retMap = json.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {

            if (items != null) {
                items.clear();
            }
            // parseInt throws NumberFormatException when new_friends_count is missing or not a
            // number, which ends this method after items has already been cleared.
            receMaoYouNum = Integer.parseInt(retMap.get("new_friends_count"));
            setShowNewImg();
            // Shows the group count as returned, so a count of "3" gives "群聊（3）".
            fixItem2Name.setText("群聊（" + retMap.get("chat_groups_count") + "）");
            items.addAll(json.getList());
            TConstants.printTag("会员个数: " + items.size());
            // setNameDatas has to run before the sort and before the adapter is notified, since it
            // fills each row's name and sort letter.
            setNameDatas();

            Collections.sort(items, pinyinComparator);
            adapter.notifyDataSetChanged();

            // A new scroll listener replaces the previous one on each successful load.
            maoYouList.setOnScrollListener(new MyScrollListener());

        } else {
            TConstants.printResponseError("VipActivity: initData() : ", retMap);
            if (type == 2) {
                tab2_new.setVisibility(View.INVISIBLE);
                // The server's show_msg is shown only while the friends tab is visible; on tab 1
                // the failure only updates the dot.
                DialogShow.showMessage(activity, retMap.get("show_msg"));
                handler1.sendEmptyMessage(100);
            } else {
                if (receMaoYouNum > 0) {
                    tab2_new.setVisibility(View.VISIBLE);
                } else {
                    tab2_new.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    /**
     * On tab 1 the new-friend dot sits on tab 2's button; on tab 2 it moves to the new-friends
     * entry and the tab dot is hidden.
     */
    public void setShowNewImg() {
        if (type == 1) {
            if (receMaoYouNum > 0) {
                tab2_new.setVisibility(View.VISIBLE);
            } else {
                tab2_new.setVisibility(View.INVISIBLE);
            }
        } else {
            if (receMaoYouNum > 0) {
                haveNew.setVisibility(View.VISIBLE);
            } else {
                haveNew.setVisibility(View.INVISIBLE);
            }
            tab2_new.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills each row's display name from its nickname and derives a sort letter from the first
     * pinyin character: an A to Z letter after upper-casing, otherwise "#". Empty nicknames are
     * set to "" first, and an empty converter result also gives "#". A result starting with "w"
     * gives "W"; one starting with "3" gives "#".
     */
    public void setNameDatas() {
        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
                    items.get(j).setNick_name("");
                }
            }
            for (int i = 0; i < items.size(); i++) {
                MyStoreVipBean bean = items.get(i);
                bean.setName(items.get(i).getNick_name());
                String py = com.dorberix.cn.util.Util.converterToPinYin(items.get(i).getNick_name());
                String sortString = "";
                if (!StringUtils.isEmpty1(py)) {
                    sortString = py.substring(0, 1).toUpperCase();
                }
                if (sortString.matches("[A-Z]")) {
                    bean.setSortLetters(sortString.toUpperCase());
                } else {
                    bean.setSortLetters("#");
                }
            }
        }
    }

    /**
     * Returns the character code of the row's sort letter, for example 66 for "B", or 0 for a
     * position at or past the end.
     */
    public int getSectionForPosition(int position) {
        return position < items.size() ? items.get(position).getSortLetters().charAt(0) : 0;
    }

    /**
     * Scans from the top for the first row whose upper-cased sort letter has this code; with rows
     * sorted A, A, B, a section of 66 returns 2. No match, including the 0 from a past-end lookup,
     * returns 0, the first row.
     */
    public int getPositionForSection(int section) {
        int i = 0;
        for (; i < items.size(); i++) {
            String sortStr = items.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds the menu popup once; clicks on its three rows go to onClick. The add-friend row is
     * shown only for identity "1".
     */
    public void initPopWindow() {
        View popView = (View) inflater.inflate(R.layout.my_store_vio_menu_layout, null);
        popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, lets the popup close when the user
        // touches outside it.
        popMenu.setBackgroundDrawable(new ColorDrawable(0));
        // 初始化菜单项
        menu2Layout = (LinearLayout) popView.findViewById(R.id.vip_menu_item2_layout);
        menu1 = (LinearLayout) popView.findViewById(R.id.vip_menu_item1);
        menu2 = (LinearLayout) popView.findViewById(R.id.vip_menu_item2);
        menu3 = (LinearLayout) popView.findViewById(R.id.vip_menu_item3);

        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        menu3.setOnClickListener(this);
        if ("1".equals(userInendity)) {
            menu2Layout.setVisibility(View.VISIBLE);
        } else {
            menu2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Places the popup directly under the anchor. x is the anchor's left edge on screen and y adds
     * its height and bottom padding, so an anchor at y 100, 48 high with 6 padding gives y 154.
     */
    public void showPopMenu(View parent) {

        // 获取控件在屏幕上的位置信息
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // 在控件下方显示
        int x = location[0];
        int y = location[1] + parent.getHeight() + parent.getPaddingBottom();
        TConstants.printTag("x: " + x + " Y : " + y + " h : " + parent.getHeight() + " pad : " + parent.getPaddingBottom());
        showMenu(parent, x, y, 0);

    }

    /**
     * Shows the popup at absolute screen coordinates; focusable and outside-touchable are set
     * after it is shown, so update() is called to apply them.
     */
    public void showMenu(View parent, int x, int y, int position) {
        popMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.update();
    }

    /**
     * Scrolls the friend list to the adapter's first row for the touched letter, and leaves the
     * list where it is when the adapter returns -1.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            maoYouList.setSelection(position);
        }
    }

    /**
     * Fires on the "com.dorberix.cn.offline" broadcast. After the hint dialog's callback, it opens
     * login with CLEAR_TOP and finishes the host activity, whatever isSuccess is.
     */
    public class OffLineBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The dialog uses the receiver's context, while navigation below uses the stored
            // activity.
            DialogShow.dialogShow2(arg0, "", arg0.getResources().getString(R.string.offline_hint), new ICallBack() {

                @Override
                public boolean OnCallBackDispath(boolean isSuccess, Object data) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // CLEAR_TOP closes activities above an existing login screen in the task, and
                    // the host activity is then finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    return false;
                }
            });

        }

    }

    /**
     * Keeps the pinned section header in step with the friend list. It sets the header letter
     * whenever the first visible row changes, and when the next row starts a new section it pushes
     * the header up as the top row scrolls off.
     */
    public class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (items.size() > 0) {
                int section = getSectionForPosition(firstVisibleItem);
                int nextSection = getSectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = getPositionForSection(nextSection);
                // The header margin is reset and its letter rewritten only when the first visible
                // row changes, not on every scroll event.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    title.setText(items.get(getPositionForSection(section)).getSortLetters());
                }
                // True when the row just below the top is the first row of its section.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        // While the top child's bottom is above the header's height, the header is
                        // shifted up by the gap; a height of 40 and a bottom of 25 give a top
                        // margin of -15.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // The layout params are rewritten only when a margin is left over,
                            // which avoids a relayout on every scroll event.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Starts at -1 so the first onScroll call always sets the header letter.
     */
    private int lastFirstVisibleItem = -1;

    /**
     * Connection status callback from the chat listener interface; it only maps the status to a
     * banner state.
     */
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {

        getNetTypeByStatus(connectionStatus);
    }

    /**
     * Maps statuses to banner codes: connected gives 4, which hides it, connecting gives 2, no
     * network gives 1, and disconnected or any other status gives 3. Being kicked off by another
     * client leaves the banner as it was.
     */
    private void getNetTypeByStatus(ConnectionStatus connectionStatus) {
        if (connectionStatus.equals(ConnectionStatus.CONNECTED)) {
            netError(4);
        } else if (connectionStatus.equals(ConnectionStatus.CONNECTING)) {
            netError(2);
        } else if (connectionStatus.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            // 被其他端挤下线时不更新提示
        } else if (connectionStatus.equals(ConnectionStatus.NETWORK_UNAVAILABLE)) {
            netError(1);
        } else if (connectionStatus.equals(ConnectionStatus.DISCONNECTED)) {
            netError(3);
        } else {
            netError(3);
        }
    }

    /**
     * Posts the view changes through runOnUiThread, so callers on other threads can use it. Codes
     * 1 to 3 show the banner with their message, 4 hides it, and any other code changes nothing.
     */
    private void netError(final int type) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (type == 1) {
                    talk_net_error_name.setText("当前没有网络，请先连接");
                    talk_net_error.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    talk_net_error_name.setText("正在连接消息");
                    talk_net_error.setVisibility(View.VISIBLE);
                } else if (type == 3) {
                    talk_net_error_name.setText("消息服务断开");
                    talk_net_error.setVisibility(View.VISIBLE);
                } else if (type == 4) {
                    talk_net_error_name.setText("消息连接成功");
                    talk_net_error.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Tap handler for the connection banner. While a connect attempt is running it only shows a
     * toast; otherwise it reconnects on a disconnected or other status, offers network settings
     * when there is no network, and does nothing when connected or kicked off.
     */
    public void netClick(View v) {
        if (v.getId() == talk_net_error.getId()) {
            if (RongConnect.getInstance().isConnecting()) {
                com.dorberix.cn.talk.utils.T.showShort(activity, "正在连接，请稍后");
            } else {
                RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();

                if (connectionStatus.equals(ConnectionStatus.CONNECTED)) {
                    // 已连接，无需处理
                } else if (connectionStatus.equals(ConnectionStatus.CONNECTING)) {
                    com.dorberix.cn.talk.utils.T.showShort(activity, "正在连接，请稍后");
                } else if (connectionStatus.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                    // 被其他端挤下线时不重连
                } else if (connectionStatus.equals(ConnectionStatus.NETWORK_UNAVAILABLE)) {
                    sureToOpenNetSet();
                } else if (connectionStatus.equals(ConnectionStatus.DISCONNECTED)) {
                    RongConnect.getInstance().connectToRong();
                } else {
                    RongConnect.getInstance().connectToRong();
                }

            }
        }
    }

    /**
     * Asks before leaving the app: confirm opens the system settings screen, cancel only closes
     * the dialog.
     */
    private void sureToOpenNetSet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否打开网络设置？");

        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Platform versions up to 13 get the wireless settings screen instead.
                if (Build.VERSION.SDK_INT > 13) {
                    // API 14 以上打开系统设置界面
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
