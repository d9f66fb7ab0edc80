/*
 * Lets the user pick group chat members for one of three jobs: removing members, choosing new
 * admins, or building a mute whitelist. The job comes from the "type" extra. On start the screen
 * fetches the member list over HTTP, and the fetch filters by role in the admin and whitelist
 * modes. Each pick or unpick updates the member beans, the picked-member list, a strip of avatars
 * and the OK button label together, and `addSelectArr` and `removePath` keep these in step.
 * Confirming either returns the picked user ids to the caller (admin and whitelist modes) or POSTs
 * them to the expel endpoint and closes on the reply (delete mode).
 */
package com.calretix.talk.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.group.CommonGroupChatDetailParseUtils;
import com.calretix.talk.chat.group.CommonGroupChatMemberItem;
import com.calretix.talk.chat.record.CommonRecordDataParseUtil;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.LoginHelper;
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also acts as the adapter's select callback and the side bar's letter listener, so all list and
 * alphabet events land in this one activity.
 */
public class CommonGroupChatDeleteMemberActivity extends CommonBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonSideBarView.OnTouchingLetterChangedListener,
        CommonMyStoreVipAdapter.ISelectMaoYou {

    //删除群成员
    public static final int TYPE_DELETE_GROUP_MEMBER = 1;

    //群主设置管理员
    private static final int TYPE_SET_ADMIN = 3;

    //禁言白名单
    private static final int TYPE_SET_WHITE_LIST = 4;

    /**
     * Built over `mGroupMemberItems`. Reloads refill that same list instead of replacing it, then
     * notify the adapter.
     */
    private CommonMyStoreVipAdapter adapter;

    private RelativeLayout contentLayout;

    private CommonSettingTopView topView;

    private TextView search;

    /**
     * Starts at -1 so the first scroll event always counts as a new first row and sets the sticky
     * header text.
     */
    private int lastFirstVisibleItem = -1;
    private TextView title;
    private CommonSideBarView barView;
    private TextView dialog;
    private LinearLayout titleLayout;
    private LinearLayout loadFail;

    /**
     * Every member shown, in list order. Each bean carries its own select and locked
     * (`isNoSelect`) flags, and list positions index straight into it.
     */
    private ArrayList<CommonMyStoreVipBean> mGroupMemberItems;
    /**
     * Beans currently picked, with no duplicate user ids (`addSelectArr` checks first). Its size
     * drives the OK button count, and confirming acts on its contents.
     */
    private ArrayList<CommonMyStoreVipBean> mSelectedGroupMemberItems;

    private CharacterParser characterParser;
    private CommonPinyinComparator pinyinComparator;
    private String userId;
    /**
     * Status map from the latest member fetch. It is cleared before the next fetch's map replaces
     * it.
     */
    private HashMap<String, String> retMap;

    private LinearLayout selectedImageLayout;
    private HorizontalScrollView scrollview;
    /**
     * Avatar view in the selected strip for each picked user id. `removePath` uses it to find the
     * view to drop.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
    /**
     * Ids of picked members, passed to the search screen so it can show what is already chosen.
     */
    private ArrayList<String> selectedItemUserIds;
    private int type;//1.删除群成员 3.添加管理员 4.禁言白名单
    private String mGroupId;

    private Button okButton;
    private String userid;
    private ListView listView;
	private IYWTribeService mTribeService;
	private YWIMKit mIMKit;
	/**
	 * Defaults to 0 when the caller passes no "tribe_id".
	 */
	private long mTribeId;
	/**
	 * When true, admins can be picked in delete mode. Otherwise `updateCanSelect` locks them.
	 */
	private boolean mIsMaster;

    // 加载失败时显示重试布局
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 100 is the only code handled and is sent by `requestError`. It swaps the content
                // for the retry layout, which `onClick` turns back on before fetching again.
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets up the whole screen. It reads the mode, group id and any member list passed in, wires
     * the views and listeners, then starts the member fetch. The IM kit and tribe fields are set
     * just before `sendDataReq`, so everything is ready before a reply can arrive.
     */
    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_groupchat_select_layout);

        mGroupMemberItems = new ArrayList<CommonMyStoreVipBean>();
        mSelectedGroupMemberItems = new ArrayList<CommonMyStoreVipBean>();

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CommonPinyinComparator();
        mGroupMemberItems = new ArrayList<CommonMyStoreVipBean>();
        selectedItemUserIds = new ArrayList<String>();
        userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        // Missing "type" falls back to delete mode, which also decides the title, back prompt,
        // button label and fetch filters below.
        type = getIntent().getIntExtra("type", TYPE_DELETE_GROUP_MEMBER);
        mGroupId = getIntent().getStringExtra("group_id");
        Bundle bundle = getIntent().getBundleExtra("group_data");
        if (null != bundle) {
            // The bundle list replaces the empty list created above. If the "datas" key is absent,
            // an empty list is used instead.
            mGroupMemberItems = bundle.getParcelableArrayList("datas");

            if (mGroupMemberItems != null) {
                TConstants.printTag("群属性传递过来的猫友数：" + mGroupMemberItems.size());
            } else {
                mGroupMemberItems = new ArrayList<CommonMyStoreVipBean>();
            }
        }
        userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        topView = (CommonSettingTopView) findViewById(R.id.groupchat_select_topview);
        // Any value other than 3 or 4 gets the delete-mode title.
        if (type == TYPE_SET_ADMIN) {
            topView.setTitleStr("添加管理员");
        } else if (type == TYPE_SET_WHITE_LIST) {
            topView.setTitleStr("禁言白名单");
        } else {
            topView.setTitleStr("删除群成员");
        }
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onBackClick() {
                // Defaults to the delete wording and is overridden for the other two modes.
                String dialogMessage = "确定要取消删除吗？";
                if (type == TYPE_SET_ADMIN) {
                    dialogMessage = "确定要取消添加管理员吗?";
                } else if (type == TYPE_SET_WHITE_LIST) {
                    dialogMessage = "确定要取消添加禁言白名单吗?";
                }
                // Asks for confirmation only when something is picked. The dialog callback
                // finishes whatever flag it receives.
                if (mSelectedGroupMemberItems.size() > 0) {
                    CommonDialogShow.dialogShow(CommonGroupChatDeleteMemberActivity.this, "提示", dialogMessage, new CommonDialogShow.ICallBack() {
                        @Override
                        public boolean OnCallBackDispath(boolean bflag, Object o) {
                            finish();
                            return false;
                        }
                    });
                } else {
                    finish();
                }
            }

            @Override
            public void onMenu(View v) {
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.groupchat_select_content);
        search = (TextView) findViewById(R.id.groupchat_select_search);
        search.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.groupchat_select_listview);
        // The list passed here is the same instance later refilled by `initGroupMemberData`.
        adapter = new CommonMyStoreVipAdapter(this, mGroupMemberItems);
        adapter.setShowSelect(true);
        adapter.setCallback(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        titleLayout = (LinearLayout) findViewById(R.id.groupchat_select_title_layout);
        title = (TextView) this.findViewById(R.id.groupchat_select_catalog);
        dialog = (TextView) findViewById(R.id.groupchat_select_dialog);
        barView = (CommonSideBarView) findViewById(R.id.groupchat_select_sidebar);
        barView.setTextView(dialog);
        barView.setOnTouchingLetterChangedListener(this);
        loadFail = (LinearLayout) findViewById(R.id.groupchat_select_load_fail_lly);
        loadFail.setOnClickListener(this);

        listView.setOnScrollListener(new MyScrollListener());

        selectedImageLayout = (LinearLayout) findViewById(R.id.groupchat_select_selected_image_layout);

        okButton = (Button) findViewById(R.id.groupchat_select_ok_button);
        okButton.setOnClickListener(this);

        // Sets the starting label, e.g. "删除(0)" in delete mode or "确定" in the other modes.
        setOkButtonShow(0);

        scrollview = (HorizontalScrollView) findViewById(R.id.groupchat_select_scrollview);

		mIMKit = LoginHelper.getInstance().getIMKit();
		mTribeService = mIMKit.getTribeService();
		mTribeId = getIntent().getLongExtra("tribe_id", 0);
		mIsMaster = getIntent().getBooleanExtra("is_master", false);

		// Runs last so the adapter, views and mode are all in place before the reply is handled.
		sendDataReq();
    }

    /**
     * Only delete mode shows a count. For example, three picks give "删除(3)", while admin and
     * whitelist modes always read "确定".
     */
    private void setOkButtonShow(int size) {
        if (type == TYPE_SET_ADMIN || type == TYPE_SET_WHITE_LIST) {
            okButton.setText("确定");
        } else {
            okButton.setText("删除(" + size + ")");
        }
    }

    /**
     * Locks every bean in the given list so taps on those rows are ignored by `onItemClick`.
     */
    public void setNoSelect(ArrayList<CommonMyStoreVipBean> mDefaultGroupMemberItems) {
        for (CommonMyStoreVipBean item : mDefaultGroupMemberItems) {
            item.setNoSelect(true);
        }
    }

    /**
     * Clears the select flag on every member but leaves the picked list, id list and avatars as
     * they are.
     */
    public void clearSelect() {
        if (mGroupMemberItems != null) {
            for (int i = 0; i < mGroupMemberItems.size(); i++) {
                mGroupMemberItems.get(i).setSelect(false);
            }
        }
    }

    /**
     * Shared failure path for both requests. It closes the wait dialog if shown and posts message
     * 100 so the retry layout appears.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("群成员选择返回 : onFailure()");
        handler.sendEmptyMessage(100);
    }

    /**
     * Both loops walk the same list, so every member matches at least itself. Each member
     * therefore ends up selected and locked, and `updateSelectImage` adds an avatar once per
     * matching pair.
     */
    public void initSelectData() {
        for (int i = 0; i < mGroupMemberItems.size(); i++) {
            for (int j = 0; j < mGroupMemberItems.size(); j++) {
                if (mGroupMemberItems.get(i).getUser_id().equals(mGroupMemberItems.get(j).getUser_id())) {
                    mGroupMemberItems.get(i).setSelect(true);
                    mGroupMemberItems.get(i).setNoSelect(true);
                    updateSelectImage(mGroupMemberItems.get(i), true);
                }
            }
        }
    }

    /**
     * Fills the display name and the index letter for each member. Blank nick names are first set
     * to "" so the conversion below always gets a string.
     */
    public void setNameDatas() {
        if (mGroupMemberItems != null) {
            for (int j = 0; j < mGroupMemberItems.size(); j++) {
                if (StringUtils.isEmpty1(mGroupMemberItems.get(j).getNick_name())) {
                    mGroupMemberItems.get(j).setNick_name("");
                }
            }
            for (int i = 0; i < mGroupMemberItems.size(); i++) {
                CommonMyStoreVipBean item = mGroupMemberItems.get(i);
                item.setName(mGroupMemberItems.get(i).getNick_name());

                // The index letter is the upper-cased first character of the converted name. For
                // example, "zhang" gives "Z", while a result starting with "1" or an empty one
                // falls back to "#".
                String pinyin = characterParser.getSelling(mGroupMemberItems.get(i).getNick_name());
                String sortString = "";
                if (!StringUtils.isEmpty1(pinyin)) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }
                if (sortString.matches("[A-Z]")) {
                    item.setSortLetters(sortString.toUpperCase());
                } else {
                    item.setSortLetters("#");
                }
            }
        }
    }

    @Override
    protected void InitView() {
    }

    /**
     * Returns 0 because `LoadFram` sets the layout itself.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    /**
     * Tapping a row toggles its pick unless the member is locked. The bean flag, the picked lists
     * and avatars (via `addSelectArr`), the visible row icon and the adapter are all updated on
     * each tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mGroupMemberItems.get(position).isNoSelect()) {
                return;
            } else if (mGroupMemberItems.get(position).isSelect()) {
                // The flag is cleared before `addSelectArr`, and the removal path in `removePath`
                // clears it again for unlocked members.
                mGroupMemberItems.get(position).setSelect(false);
                addSelectArr(false, mGroupMemberItems.get(position).getUser_id(), mGroupMemberItems.get(position));
                updateItemselectStatus(position, false);
                adapter.setList(mGroupMemberItems);
            } else {
                mGroupMemberItems.get(position).setSelect(true);
                addSelectArr(true, mGroupMemberItems.get(position).getUser_id(), mGroupMemberItems.get(position));
                updateItemselectStatus(position, true);
                adapter.setList(mGroupMemberItems);
            }
    }

    /**
     * Handles three views: search opens a picker screen, the retry layout reloads, and OK confirms
     * the current picks.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Admin and whitelist modes open the people search screen with a choseType of 3 or 4,
        // while delete mode opens the group member search screen.
        if (viewId == R.id.groupchat_select_search) {
            Intent it = new Intent();
            if (type == TYPE_SET_ADMIN) {
                it.setClass(this, CommonGroupChatSetPeopleSearchActivity.class);
                it.putExtra("choseType", 3);
            } else if (type == TYPE_SET_WHITE_LIST) {
                it.setClass(this, CommonGroupChatSetPeopleSearchActivity.class);
                it.putExtra("choseType", 4);
            } else {
                it.setClass(this, CommonGroupChatSearchSearchActivity.class);
            }
            it.putExtra("group_id", mGroupId);
            // Passes the current picks so the search screen knows what is already chosen, and its
            // result comes back in `onActivityResult` under request code 100.
            it.putStringArrayListExtra("selected_user_ids", selectedItemUserIds);
            it.putExtra("type", 8);
            startActivityForResult(it, 100);
        } else if (viewId == R.id.groupchat_select_load_fail_lly) {
            loadFail.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            sendDataReq();
        } else if (viewId == R.id.groupchat_select_ok_button) {
            // An empty selection only shows a prompt, and nothing is sent or returned.
            if (mSelectedGroupMemberItems.size() == 0) {
                CommonDialogShow.showMessage(this, "请选择群聊成员！");
            } else {
                // These modes only return the picked user ids under "members" with RESULT_OK. The
                // caller does the actual admin or whitelist change.
                if (type == TYPE_SET_WHITE_LIST || type == TYPE_SET_ADMIN) {
                    ArrayList<String> members = new ArrayList<String>();
                    for (CommonMyStoreVipBean item : mSelectedGroupMemberItems) {
                        members.add(item.getUser_id());
                    }
                    Intent intentResult = new Intent();
                    intentResult.putStringArrayListExtra("members", members);
                    setResult(RESULT_OK, intentResult);
                    finish();
                } else {
                    // Delete mode sends the expel request, and the activity finishes later in
                    // `initData`.
                    sendDeleteMemberDataReq();
                }
            }
        }
    }

    /**
     * Counts members whose user id differs from the signed-in user's id. For example, a list of 5
     * that includes the user gives 4, and an empty list gives 0.
     */
    public int getSelectPeopleNum() {
        int index = 0;
        if (mGroupMemberItems != null && mGroupMemberItems.size() > 0) {
            for (CommonMyStoreVipBean item : mGroupMemberItems) {
                if (!userId.equals(item.getUser_id())) {
                    index++;
                }
            }
        }
        return index;
    }

    /**
     * Applies picks made on the search screen. Only request code 100 with result code 101 is
     * handled, and "ids" lists the affected users.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 101) {
            ArrayList<String> ids = data.getStringArrayListExtra("ids");

            if (mGroupMemberItems != null) {
                for (int j = 0; j < ids.size(); j++) {
                    for (int i = 0; i < mGroupMemberItems.size(); i++) {
                        if (ids.get(j).equals(mGroupMemberItems.get(i).getUser_id())) {
                            // A missing "add_or_delete" counts as 1, meaning pick. Any other value
                            // unpicks.
                            int flag = data.getIntExtra("add_or_delete", 1);
                            if (flag == 1) {
                                mGroupMemberItems.get(i).setSelect(true);
                                addSelectArr(true, mGroupMemberItems.get(i).getUser_id(), mGroupMemberItems.get(i));
                            } else {
                                mGroupMemberItems.get(i).setSelect(false);
                                addSelectArr(false, mGroupMemberItems.get(i).getUser_id(), mGroupMemberItems.get(i));
                            }
                            // Stops at the first member with that id, so a duplicate id in the
                            // list is only updated once.
                            break;
                        }
                    }
                }
                // A full refresh is used here instead of `updateItemselectStatus`, since the
                // changed rows can be anywhere in the list.
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        // 如果可以找到该字母，就直接跳到指定位置
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    /**
     * 获取字符串转拼音后对应的首字母AscII码
     */
    public int getSectionForPosition(int position) {
        // For example, a member indexed under "B" gives 66. A position past the end or a member
        // with no letter gives -1.
        if (position < mGroupMemberItems.size()) {
            if (!StringUtils.isEmpty(mGroupMemberItems.get(position).getSortLetters())) {
                return mGroupMemberItems.get(position).getSortLetters().charAt(0);
            }
        }
        return -1;
    }

    /**
     * 获取该首字母第一次出现的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first match, so the result is the first row of that
        // letter's group, or -1 if none matches.
        for (int i = 0; i < mGroupMemberItems.size(); i++) {
            String s = mGroupMemberItems.get(i).getSortLetters();
            if (!StringUtils.isEmpty(s)) {
                char firstChar = s.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Copies each member's select flag from the picked bean with the same user id. After a reload
     * this keeps earlier picks ticked, while members not in the picked list keep whatever flag the
     * fresh data has.
     */
    public void updateSelect() {
        for (int i = 0; i < mGroupMemberItems.size(); i++) {
            for (int j = 0; j < mSelectedGroupMemberItems.size(); j++) {
                if (mGroupMemberItems.get(i).getUser_id().equals(mSelectedGroupMemberItems.get(j).getUser_id())) {
                    mGroupMemberItems.get(i).setSelect(mSelectedGroupMemberItems.get(j).isSelect());
                    break;
                }
            }
        }
    }

    /**
     * Locks the group master in every case. Admins are locked only when the current user is not
     * the master, and normal members stay pickable.
     */
    public void updateCanSelect() {
        for (int i = 0; i < mGroupMemberItems.size(); i++) {
            String role = mGroupMemberItems.get(i).getRole();
            if ("master".equals(role)) {
                mGroupMemberItems.get(i).setNoSelect(true);
            } else if ("admin".equals(role)) {
            	if (!mIsMaster) {
					mGroupMemberItems.get(i).setNoSelect(true);
				}
            }
        }
    }

    /**
     * Sets every member's select flag to the same value without touching the picked list or
     * avatars.
     */
    public void updateGroupMemberSelect(boolean isSelect) {
        for (int i = 0; i < mGroupMemberItems.size(); i++) {
            mGroupMemberItems.get(i).setSelect(isSelect);
        }
    }

    /**
     * Left empty, because row taps are handled by `onItemClick`.
     */
    @Override
    public void select(int position) {

    }

    @Override
    public void noSelect(int position) {

    }

    /**
     * Keeps the letter header pinned above the list and pushes it up as the next letter group
     * scrolls in.
     */
    public class MyScrollListener implements android.widget.AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            /**
             * 这里主要是控制分组指示条的时时更新
             */
            if (mGroupMemberItems.size() > 0) {
                // Letter code of the top visible row, or -1 when it has no letter.
                int section = getSectionForPosition(firstVisibleItem);
                // First row of the next row's letter. It equals firstVisibleItem + 1 only when the
                // next row starts a new group. A -1 letter code matches no row and gives -1, which
                // never equals firstVisibleItem + 1.
                int nextSecPosition = getPositionForSection(+getSectionForPosition(firstVisibleItem + 1));
                ViewGroup.MarginLayoutParams params = null;
                if (section == -1) {//如果没有指示符的动作，就隐藏
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    // The margin and text are reset only when the top row changes, so scrolling
                    // within one row leaves any push-up offset in place.
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        title.setText(mGroupMemberItems.get(getPositionForSection(section)).getSortLetters());
                    }
                }
                if (nextSecPosition == firstVisibleItem + 1) {//当下一个item移动到黏贴View下面时，改变当前View 的位置
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        // Pushes the header up by how far the top row's bottom sits above the
                        // header's height. For example, a 60 px header over a row whose bottom is
                        // at 20 px gets topMargin -40.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            //改变我们自身添加的分组指示View的位置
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
                // Saved so the next event can tell whether the top row changed.
                lastFirstVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Central entry for picking and unpicking by id. It searches the picked list first, so an add
     * never creates a duplicate and a remove only acts on an id that is actually picked.
     */
    public void addSelectArr(boolean isAdd, String id, CommonMyStoreVipBean member) {
        //判断id是否存在
        boolean isExist = false;
        int exixtPosition = -1;
        for (int j = 0; j < mSelectedGroupMemberItems.size(); j++) {
            if (id.equals(mSelectedGroupMemberItems.get(j).getUser_id())) {
                isExist = true;
                exixtPosition = j;
                break;
            }
        }
        //添加id
        if (isAdd) {
            if (!isExist) {
                // Each new pick goes into three places: the picked beans, the picked ids and an
                // avatar in the strip.
                mSelectedGroupMemberItems.add(member);
                //更新选中图片
                selectedItemUserIds.add(member.getUser_id());
                updateSelectImage(member, true);
            }
        } else {
            //移除id
            if (isExist) {
                // Removal goes through `updateSelectImage`, which passes it on to `removePath` to
                // drop the entry from every place it was added.
                updateSelectImage(mSelectedGroupMemberItems.get(exixtPosition), false);
            }
        }
    }

    /**
     * With isSelect true it adds an avatar for the member. With isSelect false it hands the id to
     * `removePath`. Either way the OK button label is refreshed with the new count.
     */
    private void updateSelectImage(final CommonMyStoreVipBean member, boolean isSelect) {
        if (mSelectedGroupMemberItems != null) {
            if (isSelect) {
                // Inflated into the strip's layout params without attaching, then added by hand on
                // the next line.
                KLMImageView imageView = (KLMImageView) LayoutInflater.from(this).inflate(R.layout.common_choose_imageview1, selectedImageLayout, false);
                selectedImageLayout.addView(imageView);
                // Keyed by user id so `removePath` can find this exact view later.
                hashMap.put(member.getUser_id(), imageView);
                imageView.setImageUrl(member.getAvatar_url());
                // Tapping an avatar unpicks that member, the same as tapping the row again.
                imageView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removePath(member.getUser_id());
                    }
                });
            } else {
                removePath(member.getUser_id());
            }
            setOkButtonShow(mSelectedGroupMemberItems.size());
        }
    }

    /**
     * Undoes a pick by id in every place it was recorded, and refreshes the list and row icon.
     * Returns true only when an avatar was found and removed.
     */
    private boolean removePath(String id) {
        // The id is dropped from the id list first, even if no matching pickable member is found
        // below.
        selectedItemUserIds.remove(id);
        int i = 0;
        int remove = -1;
        for (; i < mGroupMemberItems.size(); i++) {
            // Only the first matching member that is not locked is unpicked, so picks on locked
            // members are not undone here.
            if (id.equals(mGroupMemberItems.get(i).getUser_id()) && !mGroupMemberItems.get(i).isNoSelect()) {
                mGroupMemberItems.get(i).setSelect(false);
                adapter.setList(mGroupMemberItems);
                remove = i;
                updateItemselectStatus(i, false);
                break;
            }
        }

        boolean isExist = false;
        // The avatar, the map entry and the picked bean are removed only when both an avatar
        // exists and a pickable member was found above.
        if (hashMap.containsKey(id)) {
            if (remove != -1) {
                if (!mGroupMemberItems.get(remove).isNoSelect()) {
                    selectedImageLayout.removeView(hashMap.get(id));
                    hashMap.remove(id);
                    removeOneData(mSelectedGroupMemberItems, id);
                    setOkButtonShow(mSelectedGroupMemberItems.size());
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    /**
     * Removes only the first bean with that id, and leaves the list as is when none matches.
     */
    private void removeOneData(ArrayList<CommonMyStoreVipBean> initSelectedItems, String id1) {
        for (int i = 0; i < initSelectedItems.size(); i++) {
            if (initSelectedItems.get(i).getUser_id().equals(id1)) {
                initSelectedItems.remove(i);
                break;
            }
        }
    }

    /**
     * Updates the tick icon of one row directly, and only when that row is on screen. Rows off
     * screen get the right icon from the adapter when they are drawn.
     */
    private void updateItemselectStatus(int position, boolean isSelect) {
        int firstItemPosition = listView.getFirstVisiblePosition();
        int lastItemPosition = listView.getLastVisiblePosition();
        TConstants.printLogD(CommonGroupChatDeleteMemberActivity.class.getSimpleName(), "updateItemselectStatus", "position = " + position + ", firstVisiblePosition = " + firstItemPosition + ", lastVisiblePosition = " + lastItemPosition);
        if (position >= firstItemPosition && position <= lastItemPosition) {
            // Child views are counted from the first visible row. For example, position 12 with
            // the first visible row at 10 is child 2.
            View view = listView.getChildAt(position - firstItemPosition);
            if (view.getTag() instanceof CommonMyStoreVipAdapter.ViewHolder) {
                CommonMyStoreVipAdapter.ViewHolder holder = (CommonMyStoreVipAdapter.ViewHolder) view.getTag();
                TConstants.printLogD(CommonGroupChatDeleteMemberActivity.class.getSimpleName(), "updateItemselectStatus", "view.getTag() = " + view.getTag() + ", select = " + isSelect);
                if (isSelect) {
                    holder.selectImg.setBackgroundResource(R.drawable.maoyou_select);
                } else {
                    holder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select);
                }
            }
        }
    }

    //删除群成员
    private void sendDeleteMemberDataReq() {
        // Only one wait dialog is shown, even if one is already up from a previous request.
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        AjaxParams params = new AjaxParams();
        // Built from the group chat detail base URL, the group id and "/expel".
        String url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + mGroupId + "/expel";

        if (mSelectedGroupMemberItems != null) {
            // The ids are sent as one JSON array string, e.g. ["a","b"] for two picks, in the
            // order they were picked.
            JSONArray deletedId = new JSONArray();
            for (int i = 0; i < mSelectedGroupMemberItems.size(); i++) {
                try {
                    deletedId.put(i, mSelectedGroupMemberItems.get(i).getUser_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("user_ids", deletedId.toString());
            TConstants.printLogD(CommonGroupChatDeleteMemberActivity.class.getSimpleName(), "sendDeleteMemberDataReq", "deletedId = " + deletedId.toString());
        }

        // The mode is passed into the callback, which hands it to `initData` on success.
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new MyAjaxCallBack(type));
    }

    /**
     * Handles the expel reply. A status code of "0" counts as success, and any other value counts
     * as failure. Both paths show the server's message or a default one, set RESULT_OK and finish,
     * so the caller reloads in either case.
     */
    private void initData(CommonJsonResult<CommonGroupChatMemberItem> result, int type) {
        HashMap<String, String> statusMap = result.getRetMap();
        // A missing status code is treated as a failure.
        if ("0".equals(statusMap.get("status_code"))) {
            if (CommonDialogUtils.isShowWaitDialog()) {
                CommonDialogUtils.dismissDialog();
            }
            String msg = statusMap.get("show_msg");
            if (StringUtils.isEmpty(msg)) {
                msg = "删除群成员成功";
            }
            CommonDialogShow.showMessage(this, msg);

            setResult(RESULT_OK);
            finish();
        } else {
            String msg = statusMap.get("show_msg");
            if (StringUtils.isEmpty(msg)) {
                msg = "删除群成员失败";
            }
            CommonDialogShow.showMessage(this, msg);
            if (CommonDialogUtils.isShowWaitDialog()) {
                CommonDialogUtils.dismissDialog();
            }

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Fetches the group's member list. Delete mode sends no filters, admin mode asks only for
     * normal members, and whitelist mode also adds gag_flag=gag. The reply goes to
     * `initGroupMemberData`, and a failure goes to `requestError`.
     */
    public void sendDataReq() {
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        // Built from the second group chat detail base URL, the group id and
        // "/members/sort_group_by".
        String url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl01() + mGroupId
                + "/members/sort_group_by";
        AjaxParams params = new AjaxParams();
        if (type == TYPE_SET_ADMIN) {
            params.put("role", "normal");
        } else if (type == TYPE_SET_WHITE_LIST) {
            params.put("role", "normal");
            params.put("gag_flag", "gag");
        }
        TConstants.printTag("买家Get，群成员url: " + url);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (str != null) {
                    // The parsed result, including its status map, is passed on. Status checking
                    // happens in `initGroupMemberData`.
                    initGroupMemberData(CommonRecordDataParseUtil.parseGroupMemeberData(str));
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
     * Applies a member fetch. On status "0" it refills the shared list in place, restores earlier
     * picks, and in delete mode locks the members who cannot be removed. Any other status shows
     * the server's message. The wait dialog is closed either way.
     */
    public void initGroupMemberData(CommonJsonResult<CommonMyStoreVipBean> result) {
        // Clears the previous fetch's map before the new one replaces it.
        if (retMap != null) {
            retMap.clear();
        }
        retMap = result.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {
            if (mGroupMemberItems != null) {
                mGroupMemberItems.clear();
            }
            mGroupMemberItems.addAll(result.getList());
            TConstants.printTag("会员个数: " + mGroupMemberItems.size());
            // Must run after the refill so picks made before a reload or retry show as ticked
            // again.
            updateSelect();
            // Locking by role applies only in delete mode. The other modes already fetch only
            // normal members.
            if (type == TYPE_DELETE_GROUP_MEMBER) {
                updateCanSelect();
            }
            // A new scroll listener replaces the one set in `LoadFram`, so the sticky header
            // follows the new data.
            listView.setOnScrollListener(new MyScrollListener());
            adapter.notifyDataSetChanged();
	    } else {
            TConstants.printResponseError("VipActivity: initData() : ", retMap);
            CommonDialogShow.showMessage(this, retMap.get("show_msg"));
        }
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog ();
        }
    }

	/**
	 * Expels each picked member from the IM tribe identified by `mTribeId`. It looks each one up
	 * by IM id and app key and skips members with no contact profile. Results come back through
	 * the callback and are only logged.
	 */
	private void expelMemberFromBaichuanServer() {
		try {
			for (int i = 0; i < mSelectedGroupMemberItems.size(); i++) {
				TConstants.printLogD(TAG, "initData", "im_id = " + mSelectedGroupMemberItems.get(i).getIm_id() + ", app_key = " + mSelectedGroupMemberItems.get(i).getApp_key());
				IYWContact contact = IMUtility.getContactProfileInfo(mIMKit.getUserContext(), mSelectedGroupMemberItems.get(i).getIm_id(), mSelectedGroupMemberItems.get(i).getApp_key());
				if (contact != null) {
					// An exception for one member is logged and the loop goes on to the next.
					try {
						//表示开始踢人
						mTribeService.expelMember(mTribeId, contact, new IWxCallback() {
							@Override
							public void onSuccess(Object... result) {
								//表示踢人成功
								TConstants.printLogD(TAG, "expelMember -> onSuccess", "");
							}

							@Override
							public void onError(int code, String info) {
								TConstants.printLogD(TAG, "expelMember -> onError", "error = " + info);
							}

							@Override
							public void onProgress(int progress) {

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						TConstants.printLogD(TAG, "expelMember", "error = " + e.getMessage());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			TConstants.printLogD(TAG, "expelMemberFromBaichuanServer", "error = " + e.getMessage());
		}
	}

    /**
     * Carries the mode into the response handler. Only a non-null, non-empty body is parsed and
     * passed on; a null or empty one is handled like a failure.
     */
    private class MyAjaxCallBack<T> extends AjaxCallBack<T> {
        /**
         * The activity mode at the time the request was sent.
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
            // A null body or an empty string falls through to `requestError` below.
            if (t != null) {
                String jsonStr = t.toString();
                TConstants.printLogD(CommonGroupChatDeleteMemberActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
                if (!StringUtils.isEmpty(jsonStr)) {
                    // Parsed as group chat detail data, whose status map is all that `initData`
                    // reads.
                    CommonJsonResult<CommonGroupChatMemberItem> result = CommonGroupChatDetailParseUtils.parseGroupChatDetailData(jsonStr);
                    initData(result, type);
                    return;
                }
            }
            requestError();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // Network failures log the message and share the retry path with empty replies.
            TConstants.printLogD(CommonGroupChatDeleteMemberActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
            requestError();
        }
    }


}
