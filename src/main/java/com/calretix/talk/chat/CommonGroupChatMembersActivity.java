/*
 * Shows the members of one group chat as a list and opens a member's detail screen when one is
 * tapped. LoadFram builds the views over mGroupMemberItems, which may be seeded from a bundle in
 * the intent, and then sendGroupMemberDataReq fetches the member list. initGroupMemberData refills
 * that list and the title count. A tap stores the member's user id and app key, and
 * sendIsFriendDataReq queries the server with that id; MyAjaxCallBack hands the parsed reply to
 * initData, which opens the detail screen with is_friend set from the status code. A failed
 * member-list request shows a retry layout through the handler, and tapping that layout requests
 * again, while the sort-letter helpers and MyScrollListener drive a pinned letter header.
 */
package com.calretix.talk.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.group.CommonGroupChatDetailParseUtils;
import com.calretix.talk.chat.group.CommonGroupChatMemberItem;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.chat.record.CommonRecordDataParseUtil;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CharacterParser;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.CommonSideBarView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as click listener for the search and retry views, item listener for the list and letter
 * listener for the sidebar, so each handler below dispatches on view id or list position.
 */
public class CommonGroupChatMembersActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonSideBarView.OnTouchingLetterChangedListener {
    private LinearLayout selectedImageLayout;
    private HorizontalScrollView scrollview;
    // 布局里的控件
    private CommonSettingTopView topView;
    private RelativeLayout contentLayout;
    private TextView search;
    private ListView listView;
    private LinearLayout titleLayout;
    private TextView title;
    private TextView dialog;
    private CommonSideBarView barView;
    private LinearLayout loadFail;
    private Button okButton;
    private View selectedLayout;
    /**
     * Starts at -1, which no real first-visible index equals, so the first onScroll call always
     * sets the header text.
     */
    private int lastFirstVisibleItem = -1;
    private HashMap<String, ImageView> hashMap = new HashMap<>();

    private int type;
    /**
     * 存放从服务器获取的会员数据
     */
    private ArrayList<CommonMyStoreVipBean> mGroupMemberItems;
    /**
     * 存放已选择的会员信息
     */
    private ArrayList<CommonMyStoreVipBean> mSelectedGroupMemberItems;

    private CharacterParser characterParser;
    private CommonPinyinComparator pinyinComparator;
    private CommonMyStoreVipAdapter adapter;
    /**
     * 群ID
     */
    private String mGroupId;
    private String userId;

    /**
     * Tags the is-friend request so that MyAjaxCallBack and initData can tell its reply apart.
     */
    private final static int IS_FRIEND = 1;
    /**
     * Set by onItemClick before sendIsFriendDataReq sends it as friend_id; initData reads it again
     * to open the detail screen.
     */
    private String mSelectedMemberUserId;
    private String mSelectedMemberAppKey;
    private final static int GROUP_MEMBER_DEAIL = 2;
    // 网络json返回的相关数据
    private HashMap<String, String> retMap;
    private String userid;
    /**
     * Created without a Looper, so it binds to the thread that builds the activity, and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 连接服务器失败
                case 100:
                    // Hides the member list behind the retry layout; onClick on that layout
                    // reverses this and requests again.
                    loadFail.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        // Views are looked up only after the content view is set, and the request at the end runs
        // after every view it touches exists.
        setContentView(R.layout.common_groupchat_select_layout);
        mGroupMemberItems = new ArrayList<>();
        mSelectedGroupMemberItems = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CommonPinyinComparator();
        userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        // 获取参数
        type = getIntent().getIntExtra("type", 1);
        mGroupId = getIntent().getStringExtra("group_id");
        // The group screen may pass its members in a bundle, so the list can show before the
        // server replies.
        if(getIntent().getBundleExtra("group_data") != null){
            // getParcelableArrayList gives null when "datas" is absent, so the fallback below
            // keeps mGroupMemberItems non-null before it reaches the adapter.
            mGroupMemberItems = getIntent().getBundleExtra("group_data").getParcelableArrayList("datas");
            if(mGroupMemberItems != null){
                TConstants.printTag("群属性传递过来的猫友数：" + mGroupMemberItems.size());
            } else {
                mGroupMemberItems = new ArrayList<>();
            }

        }
        userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        // 初始化公共的TOPVIEW
        topView = (CommonSettingTopView) findViewById(R.id.groupchat_select_topview);
        // Starts at zero and is rewritten with the real count by initGroupMemberData.
        topView.setTitleStr("聊天成员(0)");
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenu(View v) {
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.groupchat_select_content);

        search = (TextView) findViewById(R.id.groupchat_select_search);
        search.setOnClickListener(this);


        listView = (ListView) findViewById(R.id.groupchat_select_listview);
        // The adapter gets this exact list object, which initGroupMemberData clears and refills in
        // place rather than reassigning.
        adapter = new CommonMyStoreVipAdapter(this, mGroupMemberItems);
        // This screen hides the adapter's letter headings and selection marks.
        adapter.setShowLetter(false);
        adapter.setShowSelect(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        titleLayout = (LinearLayout) findViewById(R.id.groupchat_select_title_layout);
        // The pinned letter header, the sidebar and the bottom selection bar all start hidden.
        titleLayout.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.groupchat_select_catalog);
        dialog = (TextView) findViewById(R.id.groupchat_select_dialog);
        barView = (CommonSideBarView) findViewById(R.id.groupchat_select_sidebar);
        barView.setTextView(dialog);
        barView.setOnTouchingLetterChangedListener(this);
        barView.setVisibility(View.GONE);
        loadFail = (LinearLayout) findViewById(R.id.groupchat_select_load_fail_lly);
        loadFail.setOnClickListener(this);

        selectedLayout = findViewById(R.id.groupchat_select_bottom_layout);
        selectedLayout.setVisibility(View.GONE);



        // Runs last because its callbacks update topView, adapter and loadFail, which are assigned
        // above.
        sendGroupMemberDataReq();

    }

    @Override
    public int getLayoutId() {
        // Returns no layout id; the layout is set with setContentView in LoadFram.
        return 0;
    }

    /**
     * For the member-list request: swaps the member list for the load-fail layout.
     */
    public void requestError() {
        // 关闭dialog
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("群成员选择返回 : onFailure()");
        // Sends message 100 instead of changing the views here, so handleMessage makes the change
        // on the handler's thread.
        handler.sendEmptyMessage(100);
    }


    /**
     * 为ListView填充数据
     */
    public void setNameDatas() {
        // For each member, a missing nick name becomes "", the nick name is copied into name, and
        // one sort letter is derived from its pinyin.
        if (mGroupMemberItems != null) {
            for (int j = 0; j < mGroupMemberItems.size(); j++) {
                // Empty nick names are set to "" so that the copy and the pinyin conversion below
                // get a string.
                if (StringUtils.isEmpty1(mGroupMemberItems.get(j).getNick_name())) {
                    mGroupMemberItems.get(j).setNick_name("");
                }
            }


            for (int i = 0; i < mGroupMemberItems.size(); i++) {
                CommonMyStoreVipBean myRecommend = mGroupMemberItems.get(i);
                myRecommend.setName(mGroupMemberItems.get(i).getNick_name());
                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(mGroupMemberItems.get(i).getNick_name());
                String sortString = "";
                if (!StringUtils.isEmpty1(pinyin)) {
                    // Only the first pinyin character is kept and upper-cased; an empty pinyin
                    // leaves sortString as "".
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    // For example, a pinyin of "zhang" gives "Z", which matches [A-Z] and becomes
                    // the sort letter.
                    myRecommend.setSortLetters(sortString.toUpperCase());
                } else {
                    // Digits, symbols and the empty string fall here, so a pinyin of "3abc" or ""
                    // sorts under "#".
                    myRecommend.setSortLetters("#");
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mGroupMemberItems directly; both ids are stored as text for the
            // request and the detail intent.
            mSelectedMemberUserId = String.valueOf(mGroupMemberItems.get(position).getUser_id());
            mSelectedMemberAppKey = String.valueOf(mGroupMemberItems.get(position).getApp_key());
            sendIsFriendDataReq();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Opens the search screen for this group, with type 6 passed as the mode extra.
        if (i == R.id.groupchat_select_search) {
            Intent intent = new Intent();
            intent.setClass(this, CommonGroupChatSearchSearchActivity.class);
            intent.putExtra("type", 6);
            intent.putExtra("group_id", mGroupId);
            startActivity(intent);
        } else if (i == R.id.groupchat_select_load_fail_lly) {
            // Restores the list view and hides the retry layout before requesting again, so the
            // wait dialog shows over the content.
            loadFail.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            sendGroupMemberDataReq();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        /// 根据字母首次出现的位置选择ListView中的项目
        int position = adapter.getPositionForSection(s.charAt(0));
        // -1 means no row has that letter, so the list stays where it is.
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    /**
     * 获取首字母的asc码
     *
     * @param position
     * @return
     */
    public int getSectionForPosition(int position) {
        // Returns the character code of the row's sort letter, for example "B" gives 66, or -1
        // when the position is past the end or the letter is empty.
        if (position < mGroupMemberItems.size() && !StringUtils.isEmpty(mGroupMemberItems.get(position).getSortLetters())) {
            // 获取该位置首字母的asc码
            return mGroupMemberItems.get(position).getSortLetters().charAt(0);
        } else {
            return -1;
        }
    }

    /**
     * 获取当前选择项在ListView中的位置
     *
     * @param section
     * @return
     */
    public int getPositionForSection(int section) {
        // Linear scan that returns the first row whose sort letter matches, which is the top of
        // that section.
        for (int i = 0; i < mGroupMemberItems.size(); i++) {

            String sortStr = mGroupMemberItems.get(i).getSortLetters();
            if (!StringUtils.isEmpty(sortStr)) {
                // The letter is upper-cased before comparing, and a section of -1 never equals a
                // char, so -1 in gives -1 out.
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    //-----------------------------------------------------------------------------------------------------

    /**
     * 初始化数据
     */
    private void initData(CommonJsonResult<CommonGroupChatMemberItem> result, int type) {
        // The type parameter shadows the field and holds the request kind from MyAjaxCallBack, not
        // the intent's type.
        HashMap<String, String> statusMap = result.getRetMap();
        // Status "0" opens the detail screen with is_friend true; any other status opens it with
        // is_friend false when a member id is stored.
        if ("0".equals(statusMap.get("status_code"))) {
            if (CommonDialogUtils.isShowWaitDialog()) {
                CommonDialogUtils.dismissDialog();
            }
            if (IS_FRIEND == type) {
                Intent intent = new Intent();
                intent.setClass(this, CommonMyFriendDetailActivity.class);
                intent.putExtra("friend_id", mSelectedMemberUserId);
                intent.putExtra("is_friend", true);
                intent.putExtra("app_key", mSelectedMemberAppKey);
                startActivity(intent);
            }
        } else {
            if (CommonDialogUtils.isShowWaitDialog()) {
                CommonDialogUtils.dismissDialog();
            }
            // For an is-friend reply with a non-zero status, the member is treated as not a
            // friend, and an empty id shows a "member does not exist" message.
            if (IS_FRIEND == type) {
                if (mSelectedMemberUserId != null && !StringUtils.isEmpty(mSelectedMemberUserId)) {
                    Intent intent = new Intent();
                    intent.setClass(this, CommonMyFriendDetailActivity.class);
                    intent.putExtra("friend_id", mSelectedMemberUserId);
                    intent.putExtra("is_friend", false);
                    intent.putExtra("app_key", mSelectedMemberAppKey);
                    startActivity(intent);
                }else{
                    CommonDialogShow.showMessage(this, "该成员不存在");
                }

            } else if (statusMap.containsKey("show_msg")) {
                // Only replies to other request kinds reach here, and only a reply carrying
                // show_msg produces a message.
                CommonDialogShow.showMessage(this, statusMap.get("show_msg"));
            }
        }
    }

    /**
     * 发起群成员选择，请求服务器，获取群成员数据
     */
    public void sendGroupMemberDataReq() {
        // 显示加载的diaglog
        if (!CommonDialogUtils.isShowWaitDialog()) {
            // The dialog is opened only when none is showing, so a retry never stacks a second
            // one.
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        // The member endpoint is the group detail URL followed by the group id and "/members".
        String url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId + "/members";
        TConstants.printTag("买家Get，群成员列表url: " + url);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {

                String str = String.valueOf(t);
                CommonJsonResult<CommonMyStoreVipBean> parseJson;
                if (str != null) {
                    // The reply text is parsed into a status map and a member list, and
                    // initGroupMemberData applies them.
                    parseJson = CommonRecordDataParseUtil.parseGroupMemeberData2(str);
                    initGroupMemberData(parseJson);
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

    public void initGroupMemberData(CommonJsonResult<CommonMyStoreVipBean> result) {
        // The previous reply's map is emptied before the field takes the map from the new reply.
        if (retMap != null) {
            retMap.clear();
        }
        retMap = result.getRetMap();

        // With status "0" the server list replaces every member, including any passed in through
        // the intent.
        if ("0".equals(retMap.get("status_code"))) {
            if (mGroupMemberItems != null) {
                mGroupMemberItems.clear();
            }
            mGroupMemberItems.addAll(result.getList());

            TConstants.printTag("会员个数: " + mGroupMemberItems.size());
            // The title shows the new count, for example "聊天成员(12)" for twelve members.
            topView.setTitleStr("聊天成员(" + mGroupMemberItems.size() + ")");
            adapter.notifyDataSetChanged();
        } else {
            TConstants.printResponseError("VipActivity: initData() : ", retMap);
            // A non-zero status keeps the current list and shows the server's show_msg text.
            CommonDialogShow.showMessage(this, retMap.get("show_msg"));
        }

        // Runs on both branches, so the wait dialog from sendGroupMemberDataReq closes whatever
        // the status.
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }


    //------------------------------------------------------------------------------------------------------------

    /**
     * 发送是否好友配置请求
     */
    private void sendIsFriendDataReq() {
        // 显示加载的diaglog
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        final AjaxParams params = new AjaxParams();
        String url = CommonHttpClentLinkNet.getInstants().getIsFriendUrl();
        // The stored member id is sent as friend_id, so onItemClick must set it before this call.
        params.put("friend_id", mSelectedMemberUserId);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new MyAjaxCallBack<Object>(IS_FRIEND));
    }

    /**
     * Carries the request kind, so initData can tell which request the reply belongs to. A null or
     * empty body, or a failure, only closes the wait dialog.
     */
    private class MyAjaxCallBack<T> extends AjaxCallBack<T> {
        /**
         * The request kind this callback was built with, forwarded to initData.
         */
        int type;

        public MyAjaxCallBack(int type) {
            this.type = type;
        }

        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);

        }

        @Override
        public void onSuccess(Object t) {
            // The dialog is closed before parsing, so it also closes when the body is null or
            // empty.
            if (CommonDialogUtils.isShowWaitDialog()) {
                CommonDialogUtils.dismissDialog();
            }
            if (t != null) {
                String jsonStr = t.toString();
                TConstants.printLogD(CommonGroupChatMembersActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
                // An empty body is logged but not parsed, and initData is not called.
                if (!StringUtils.isEmpty(jsonStr)) {
                    CommonJsonResult<CommonGroupChatMemberItem> result = CommonGroupChatDetailParseUtils.parseGroupChatDetailData(jsonStr);
                    initData(result, type);
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // A failed is-friend request only logs and closes the dialog; the list stays as it is.
            TConstants.printLogD(CommonGroupChatMembersActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
            if (CommonDialogUtils.isShowWaitDialog()) {
                CommonDialogUtils.dismissDialog();
            }
        }
    }


    /**
     * 自定义滑动监听（为了实现根据滑动的位置，动态变化ListViewitem的头部显示、title滑动时能推动上滑效果）
     */
    public class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Does nothing while the list is empty, because the section lookups index into it.
            if (CommonGroupChatMembersActivity.this.mGroupMemberItems.size() > 0) {
                // The sections of the first visible row and of the row below decide whether the
                // header shows and whether it is pushed.
                int section = getSectionForPosition(firstVisibleItem);
                // 得到对应的下一个sectioon的值
                int nextSection = getSectionForPosition(firstVisibleItem + 1);
                // 转换成对应的pointToPosition值
                int nextSecPosition = getPositionForSection(nextSection);
                // Declared here because it is only assigned when the first visible row changes.
                ViewGroup.MarginLayoutParams layoutParams;

                // A row with no sort letter has no section, so the pinned header is hidden.
                if (section == -1) {
                    CommonGroupChatMembersActivity.this.titleLayout.setVisibility(View.GONE);
                } else {
                    CommonGroupChatMembersActivity.this.titleLayout.setVisibility(View.VISIBLE);
                    // Header text and margin are reset only when the first visible row changes,
                    // not on every scroll pixel.
                    if (firstVisibleItem != lastFirstVisibleItem) {

                        layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        layoutParams.topMargin = 0;
                        titleLayout.setLayoutParams(layoutParams);
                        // Shows the letter of the first row in the current section, found through
                        // getPositionForSection.
                        CommonGroupChatMembersActivity.this.title.setText(CommonGroupChatMembersActivity.this.mGroupMemberItems.get(getPositionForSection(section)).getSortLetters());
                    }
                }
                // 当i + 1的pointToPosition值 == 当前的点击的时候，就开始移动
                if (nextSecPosition == firstVisibleItem + 1) {
                    // The next row starts a new section, so the header is moved by how much of the
                    // first visible child is left.
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        // i + 1对应的view进入时的最大范围的（view的可见部分）
                        if (bottom < titleHeight) {
                            // For example, a 40 px header and a child bottom at 25 px give -15, so
                            // the header sits 15 px higher and looks pushed up by the next
                            // section.
                            float pushedDistance = bottom - titleHeight;
                            layoutParams1.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(layoutParams1);
                        } else {
                            // Once the child is at least as tall as the header, the margin goes
                            // back to 0; the check skips setLayoutParams when it is already 0.
                            if (layoutParams1.topMargin != 0) {
                                layoutParams1.topMargin = 0;
                                titleLayout.setLayoutParams(layoutParams1);
                            }
                        }
                    }
                }
                // Stored so that the next onScroll call can tell whether the first visible row
                // changed.
                lastFirstVisibleItem = firstVisibleItem;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    //---------------------------------------------------------------------------------------------------------
}
