/*
 * Shows the user's friend list from the server, with a letter sidebar, a section header that stays
 * pinned and a popup menu, and hides or shows some entries depending on the stored user identity.
 * LoadFram builds the views and two adapters over one shared items list. onResume then calls
 * sendDataReq on every visit. A successful reply goes to initData, which refills items in place,
 * updates the sidebar letters, refreshes whichever adapter type selected and starts a background
 * copy of remarks into SharedPreferences. A failed request goes through requestError and handler
 * message 100, which swaps the content for the retry layout.
 */
package com.calretix.talk.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.baichuan.SyncDataFromServer;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.chat.tag.activity.CommonTagListActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CharacterParser;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.CommonSideBarView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 猫友列表
 */
public class CommonVipActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonSideBarView.OnTouchingLetterChangedListener {
    /**
     * contentlayout and loadFail are switched as a pair: when one is VISIBLE the other is GONE,
     * both on load failure and on retry.
     */
    private RelativeLayout contentlayout;
    private LinearLayout loadFail;
    private PopupWindow popMenu;
    private CommonSettingTopView topView;

    public static final String VIP = "vip";
    public static final String VIP_NAME = "VIP猫客";
    public static final String BIG_CAT = "big_cat";
    public static final String BIG_CAT_NAME = "大猫";
    public static final String SMALL_CAT = "small_cat";
    public static final String SMALL_CAT_NAME = "小猫";
    public static final String VISITOR = "visitor";
    public static final String VISITOR_NAME = "普通猫客";

    private RelativeLayout fixedItem1;
    private RelativeLayout fixedItem2;
    private RelativeLayout fixedItem3;
    private TextView fixItem1Name;
    private ImageView haveNew;
    private TextView fixItem2Name;
    private Button search;

    private LayoutInflater inflater;

    private CommonSideBarView barView;

    private TextView dialog;

    private ListView listView;

    private CommonMyStoreVipAdapter adapter;

    private CommonMyStoreInviteAdapter inviteAdapter;

    private LinearLayout titleLayout;
    private TextView title;

    /**
     * One list shared by both adapters, the sidebar lookups and the click handlers; initData
     * clears and refills this same object, so the adapters never need a new list.
     */
    private ArrayList<CommonMyStoreVipBean> items;

    private CommonPinyinComparator pinyinComparator;

    private CharacterParser characterParser;

    /**
     * Parsed from new_friends_count in initData; any value above zero shows the haveNew marker.
     */
    private int receMaoYouNum;

    private LinearLayout menu2Layout;

    /**
     * 弹出菜单
     */
    private LinearLayout menu1;
    private LinearLayout menu2;
    private LinearLayout menu3;

    /**
     * Status map of the most recent response; initData clears the old map and then replaces it.
     */
    private HashMap<String, String> retMap;
    /**
     * Read from the "user_identity" preference; the value "1" shows fixedItem1 and the second
     * popup menu row, and any other value hides both.
     */
    private String userInendity;

    /**
     * Set once from the intent extra "type" (default 1): 1 attaches the friend adapter, any other
     * value attaches the invite adapter, and initData notifies the same one.
     */
    private int type;
    private String userid;

    //滑动处理
    private int lastFirstVisibleItem = -1;

    /**
     * Created when the activity is constructed, so it runs on the main thread; message 100, sent
     * from requestError, hides the content and shows the retry layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    contentlayout.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        // The content view is set with setContentView in LoadFram instead of through this id.
        return 0;
    }

    @Override
    protected void InitView() {
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_vip_layout);
        setRightImageResource(R.drawable.title_add_but);
        showRightImage(View.VISIBLE);

        // These fields must be set before initPopWindow runs below, because it uses inflater and
        // userInendity.
        inflater = LayoutInflater.from(CommonVipActivity.this);
        items = new ArrayList<CommonMyStoreVipBean>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CommonPinyinComparator();
        userInendity = SharePreferenceDataUtil.getSharedStringData(CommonVipActivity.this, "user_identity");
        retMap = new HashMap<String, String>();
        type = getIntent().getIntExtra("type", 1);
        userid = SharePreferenceDataUtil.getSharedStringData(CommonVipActivity.this, "user_id");

        topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        topView.setTitleStr("猫友");
        topView.showMenu();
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
                showPopMenu(v);
            }
        });

        contentlayout = (RelativeLayout) findViewById(R.id.maoyou_vip_content);
        search = (Button) findViewById(R.id.maoyou_vip_search);
        search.setOnClickListener(this);

        fixedItem1 = (RelativeLayout) findViewById(R.id.maoyou_vip_fixed_item1);
        fixedItem2 = (RelativeLayout) findViewById(R.id.maoyou_vip_fixed_item2);
        fixedItem3 = (RelativeLayout) findViewById(R.id.maoyou_vip_fixed_item3);
        fixItem1Name = (TextView) findViewById(R.id.maoyou_vip_fixed_item1_name);
        haveNew = (ImageView) findViewById(R.id.maoyou_vip_fixed_item1_newimg);
        fixItem2Name = (TextView) findViewById(R.id.maoyou_vip_fixed_item2_name);
        fixedItem1.setOnClickListener(this);
        fixedItem2.setOnClickListener(this);
        fixedItem3.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.maoyou_vip_listview);
        // Both adapters wrap the same items list; only one is attached to listView.
        adapter = new CommonMyStoreVipAdapter(this, items);
        adapter.setShowAlias(true);
        inviteAdapter = new CommonMyStoreInviteAdapter(CommonVipActivity.this, items);
        if (type == 1) {   //猫友
            listView.setAdapter(adapter);
        } else {    //邀请
            listView.setAdapter(inviteAdapter);
        }
        listView.setOnItemClickListener(this);

        titleLayout = (LinearLayout) findViewById(R.id.maoyou_vip_title_layout);
        title = (TextView) findViewById(R.id.maoyou_vip_catalog);
        dialog = (TextView) findViewById(R.id.maoyou_vip_dialog);
        barView = (CommonSideBarView) findViewById(R.id.maoyou_vip_sidebar);
        // The sidebar shows the touched letter in the dialog text view and reports it to
        // onTouchingLetterChanged.
        barView.setTextView(dialog);
        barView.setOnTouchingLetterChangedListener(this);

        loadFail = (LinearLayout) findViewById(R.id.load_fail_lly);
        loadFail.setOnClickListener(this);
        // Runs after inflater and userInendity are assigned, because the popup layout is inflated
        // with that inflater and its second row depends on the identity.
        initPopWindow();
        if ("1".equals(userInendity)) {
            fixedItem1.setVisibility(View.VISIBLE);
        } else {
            fixedItem1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    /**
     * The wait dialog is shown only if none is already showing, so a retry during a load does not
     * stack dialogs; the dialog is dismissed in initData or requestError.
     */
    public void sendDataReq() {
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        String url = CommonHttpClentLinkNet.getInstants().getMaoYouListUrl();
        TConstants.printTag("买家Get，好友列表url: " + url);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String response = String.valueOf(t);
                if (response != null) {
                    // Parsing produces a CommonJsonResult holding the status map, the bean list
                    // and the sidebar letters, which initData consumes together.
                    initData(CommonVipDataParseUtil.parseMaoYouData(response));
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
     * Dismisses any wait dialog first, then posts message 100 so the view change is made through
     * the handler.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("猫友返回 : onFailure()");
        handler.sendEmptyMessage(100);
    }

    /**
     * Applies a parsed reply to the screen. On status "0" it shows the content, refills items and
     * sets the new-friend marker and the group-count label. It also updates the sidebar and the
     * active adapter. Any other status leaves the current list as it is and only shows the
     * server's show_msg.
     */
    public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {

        if (retMap != null) {
            retMap.clear();
        }
        retMap = result.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {
            loadFail.setVisibility(View.GONE);
            contentlayout.setVisibility(View.VISIBLE);
            if (items != null) {
                items.clear();
            }
            // Integer.parseInt throws if new_friends_count is missing or not numeric, so a success
            // reply must carry this key.
            receMaoYouNum = Integer.parseInt(retMap.get("new_friends_count"));
            setShowNewImg();
            fixItem2Name.setText("群聊（" + retMap.get("chat_groups_count") + "）");
            // The clear above and this addAll run in that order on the same list, so the adapters
            // see only the new rows once they are notified below.
            items.addAll(result.getList());
            TConstants.printTag("会员个数: " + items.size());
            // requestLayout makes the sidebar measure and draw again for the new letter set.
            barView.setLetters(result.getLetters());
            barView.requestLayout();
            if (type == 1) {    //猫友
                adapter.notifyDataSetChanged();
            } else {    //邀请
                inviteAdapter.notifyDataSetChanged();
            }

            // A ListView keeps a single scroll listener, so each successful load replaces the
            // previous MyScrollListener.
            listView.setOnScrollListener(new MyScrollListener());
            // Starts after items is filled, because the remark sync copies items at the moment it
            // is called.
            updateFriendsRemarkAsyn();
        } else {
            TConstants.printResponseError("CommonVipActivity: initData() : ", retMap);
            CommonDialogShow.showMessage(CommonVipActivity.this, retMap.get("show_msg"));
        }
        // Runs on both branches, so the dialog opened by sendDataReq is closed for both success
        // and error statuses.
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    /**
     * INVISIBLE keeps the marker's space in the layout, so the row does not shift when the count
     * changes between zero and non-zero.
     */
    public void setShowNewImg() {
        if (receMaoYouNum > 0) {
            haveNew.setVisibility(View.VISIBLE);
        } else {
            haveNew.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first pass turns empty nick names into "" so later steps get a non-null string. The
     * second pass copies nick_name into name and sets the sort letter. If the first character of
     * the pinyin, upper-cased, is A–Z, it becomes the sort letter, so "mao" gives "M". Otherwise
     * the sort letter is "#", as with a pinyin string starting with "7" or an empty one.
     */
    public void setNameDatas() {
        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
                    items.get(j).setNick_name("");
                }
            }
            for (int i = 0; i < items.size(); i++) {
                CommonMyStoreVipBean sortModel = items.get(i);
                sortModel.setName(items.get(i).getNick_name());

                // 汉字转换成拼音
                String pinyin = CommonUtil.converterToPinYin(items.get(i).getNick_name());
                String sortString = "";
                if (!StringUtils.isEmpty1(pinyin)) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            }
        }

    }

    /**
     * Resetting lastFirstVisibleItem to -1 forces the next onScroll to set the header text again;
     * the list is reloaded every time the screen comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lastFirstVisibleItem = -1;
        sendDataReq();
    }

    /**
     * Drops any pending message 100, so the handler does not touch views after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * position indexes items directly, which matches the list rows because no header views are
     * added to listView here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(CommonVipActivity.this, CommonMyFriendDetailActivity.class);
        intent.putExtra("friend_id", items.get(position).getUser_id());
        intent.putExtra("app_key", items.get(position).getApp_key());
        startActivity(intent);
        TConstants.printTag("im_id: " + items.get(position).getIm_id());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.maoyou_vip_search) {
            // items is assigned in LoadFram, so the search is blocked only when the last load
            // returned no rows.
            if (items != null && items.size() == 0) {
                CommonDialogShow.showMessage(this, "暂无猫友");
            } else {
                Intent intent = new Intent();
                intent.setClass(this, CommonGroupChatSearchSearchActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        } else if (i == R.id.load_fail_lly) {
            loadFail.setVisibility(View.GONE);
            contentlayout.setVisibility(View.VISIBLE);
            sendDataReq();
        } else if (i == R.id.vip_menu_item1) {//发起群聊
            Intent intent = new Intent();
            intent.setClass(this, CommonGroupChatSelectActivity.class);
            Bundle b = new Bundle();
            b.putParcelableArrayList("datas", items);
            intent.putExtra("maoyou", b);
            startActivity(intent);
        } else if (i == R.id.vip_menu_item2) {
            Intent intent4 = new Intent();
            intent4.setClass(this, CommonNewMaoYouSearchActivity.class);
            startActivity(intent4);
        } else if (i == R.id.vip_menu_item3) {
            // 无操作
        } else if (i == R.id.maoyou_vip_fixed_item1) {
            Intent intent3 = new Intent();
            intent3.setClass(this, CommonNewMaoYouActivity.class);
            startActivity(intent3);
        } else if (i == R.id.maoyou_vip_fixed_item2) {
            Intent intent2 = new Intent();
            intent2.setClass(this, CommonGroupChatListActivity.class);
            startActivity(intent2);
        } else if (i == R.id.maoyou_vip_fixed_item3) {
            Intent intent8 = new Intent();
            intent8.setClass(this, CommonTagListActivity.class);
            startActivity(intent8);
        }
    }

    /**
     * Only the first character of the touched letter is used; -1 means no row has that letter, so
     * the list does not move.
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
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the character code of the row's sort letter, so "B" gives 66. It returns -1 past
        // the end of the list or when the letter is empty. The bound check matters because
        // onScroll also asks for firstVisibleItem + 1.
        if (position < items.size() && !StringUtils.isEmpty(items.get(position).getSortLetters())) {
            return items.get(position).getSortLetters().charAt(0);
        }

        return -1;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现的位置
     */
    public int getPositionForSection(int section) {
        // A linear scan that returns the first matching index. Stored letters are upper-cased
        // before comparing, so section 67 matches "c" or "C". A section of -1 matches no char, so
        // the result is then -1.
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
     * 滑动算法
     */
    public class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Keeps the pinned header showing the letter of the top visible row, and pushes it up as
         * the next group's first row reaches it.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // With an empty list nothing changes, so the header keeps its last state.
            if (items.size() > 0) {
                ViewGroup.MarginLayoutParams params;
                int section = getSectionForPosition(firstVisibleItem);
                int nextSection = getSectionForPosition(firstVisibleItem + 1);
                // nextSecPosition equals firstVisibleItem + 1 only when the row below the top row
                // starts a new letter group.
                int nextSecPosition = getPositionForSection(nextSection);

                if (section == -1) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    // The header is reset and labelled again only when the top row changes;
                    // setting topMargin to 0 brings back a header that an earlier scroll had
                    // pushed up.
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        // The label is taken from the first row of the section.
                        title.setText(items.get(getPositionForSection(section)).getSortLetters());
                    }
                }

                // Push-up effect. childView is the top visible row. With titleHeight 40 and bottom
                // 25, topMargin becomes -15, so the header slides up by 15 pixels as the next
                // group's first row moves under it.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // The margin is reset only when it is not already 0, which avoids
                            // needless layout passes while scrolling inside a group.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                // Stored so the header text is only changed when the top row actually changes.
                lastFirstVisibleItem = firstVisibleItem;
            }
        }

    }

    public void initPopWindow() {
        // Inflated with a null parent, which is why the popup is given WRAP_CONTENT sizes
        // explicitly.
        View popView = inflater.inflate(R.layout.common_my_store_vio_menu_layout, null);

        popMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup a transparent background; on older Android versions a PopupWindow only
        // closes on outside touches when a background is set.
        popMenu.setBackgroundDrawable(new ColorDrawable(0));

        menu2Layout = (LinearLayout) popView.findViewById(R.id.vip_menu_item2_layout);
        menu1 = (LinearLayout) popView.findViewById(R.id.vip_menu_item1);
        menu2 = (LinearLayout) popView.findViewById(R.id.vip_menu_item2);
        menu3 = (LinearLayout) popView.findViewById(R.id.vip_menu_item3);
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);
        menu3.setOnClickListener(this);

        // Same identity rule as fixedItem1 in LoadFram: the second menu row shows only for "1".
        if ("1".equals(userInendity)) {
            menu2Layout.setVisibility(View.VISIBLE);
        } else {
            menu2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Places the menu just under the anchor view. The x value is the anchor's left edge on screen,
     * and y is its top plus height plus bottom padding. An anchor at y 100 with height 48 and
     * padding 8 gives y 156.
     */
    public void showPopMenu(View parent) {

        int[] arrayOfInt = new int[2];
        parent.getLocationOnScreen(arrayOfInt);
        int x = arrayOfInt[0];
        int y = arrayOfInt[1] + parent.getHeight() + parent.getPaddingBottom();
        TConstants.printTag("x: " + x + " Y : " + y + " h : " + parent.getHeight() + " pad : " + parent.getPaddingBottom());
        showMenu(parent, x, y, 0);
    }

    /**
     * Focus and outside touch are set after showing the popup, so update() is needed to apply them
     * to the window already on screen.
     */
    public void showMenu(View parent, int x, int y, int position) {
        popMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

        popMenu.setFocusable(true); // 设置PopupWindow可获得焦点
        popMenu.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        popMenu.update();
    }

    private void updateFriendsRemarkAsyn() {
        // Runs off the UI thread over a copy of the items list taken before it starts. Entries are
        // keyed by the lower-cased im_id, and rows with no im_id are skipped.
        final ArrayList<CommonMyStoreVipBean> list = (items != null) ? new ArrayList<CommonMyStoreVipBean>(items) : null;
        new Thread() {
            @Override
            public void run() {
                // Uses the preference file named by SyncDataFromServer.REMARK_SHARE_PREFERENCE, so
                // values written here can be read elsewhere under the same lower-cased im_id keys.
                SharedPreferences sp = getSharedPreferences(SyncDataFromServer.REMARK_SHARE_PREFERENCE, MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                for (int i = 0; (list != null) && (i < list.size()); i++) {
                    if (!StringUtils.isEmpty(list.get(i).getIm_id())) {
                        String userId = list.get(i).getIm_id().toLowerCase();
                        String newRemark = list.get(i).getRemark();
                        // A friend without a remark falls back to the nick name, so "" remark with
                        // nick "Kitty" stores "Kitty".
                        if (StringUtils.isEmpty(newRemark)) {
                            newRemark = list.get(i).getNick_name();
                        }
                        //根据ID取出原始的备注，如果和新的不一样，则放入新值
                        String oldRemark = sp.getString(userId, "");
                        // Only changed values are written; a stored "Tom" with a new "Tom" leaves
                        // the key untouched.
                        if (!oldRemark.equals(newRemark)) {
                            editor.putString(userId, newRemark);
                        }
                    }
                }
                // One commit after the loop writes all changes at once; commit blocks, which is
                // acceptable here because it runs on this worker thread.
                editor.commit();
            }
        }.start();
    }
}
