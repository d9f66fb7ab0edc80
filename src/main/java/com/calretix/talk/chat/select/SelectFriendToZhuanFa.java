/*
 * Shows a letter-indexed list of the user's friends, loaded from the server, from which a saved
 * item taken from the "item" extra is forwarded. LoadFram reads the intent extras, wires the list,
 * the sticky letter header and the side bar, and then calls sendDataReq. initData refills items in
 * place with a blank first row followed by the fetched friends. Tapping row 0 opens the group chat
 * list with the same item, and tapping any other row opens a per-friend dialog whose closeDialog
 * and sendMessage callbacks come back here. A failed or rejected request posts message 100, which
 * swaps the content for a retry panel, and onActivityResult keeps selectItems, selectedItemUserIds
 * and hashMap in step.
 */
package com.calretix.talk.chat.select;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonGroupChatListActivity;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.CommonPinyinComparator;
import com.calretix.talk.chat.CommonVipDataParseUtil;
import com.calretix.talk.chat.shoucang.model.MShouCangDetail;
import com.calretix.talk.chat.tag.activity.NewTagActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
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
import net.tsz.afinal.http.AjaxParams;

/**
 * Description : 转发好友选择列表
 */
public class SelectFriendToZhuanFa extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonSideBarView.OnTouchingLetterChangedListener, SelectFriendAdapter.ISelectMaoYou, SelectFriendListener{
    /**
     * Holds this activity and is used to build the intent and the dialog in onItemClick.
     */
    private Context context = this;

    private CharacterParser characterParser;    //获取字符首字母
    private CommonPinyinComparator pinyinComparator;

    /**
     * Set to the running instance in LoadFram. onDestroy clears it only while it still points to
     * that instance, so a later instance's reference is not wiped.
     */
    public static Activity ZhuanFaActivity;
    private ArrayList<String> selectedItemUserIds;      //已经被选择的群成员的Userid
    private ArrayList<String> cannotSelectItemUserIds;  //无法被要选择的群成员的Userid

    private CommonSettingTopView topView;

    private TextView title;
    private TextView dialog;
    private LinearLayout titleLayout;
    private ArrayList<CommonMyStoreVipBean> items;              //所有好友的集合

    /**
     * Keeps the firstVisibleItem from the previous onScroll call, so the header margin and text
     * are reset only when the top row changes.
     */
    private int lastFirstVisibleItem = -1;                  //侧边栏动画用到

    private CommonSideBarView barView;

    private ListView listView;
    private SelectFriendAdapter adapter;                           //多选列表的adapter

    /**
     * Keys are the user ids added through addSelectArr, and every value put here is null.
     * removePath checks whether a key is present to decide if the friend is dropped from
     * selectItems.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<>();

    private LinearLayout loadFail;
    private RelativeLayout contentLayout;

    private ArrayList<CommonMyStoreVipBean> selectItems;        //进行多选的成员集合
    /**
     * Friends that initData locks when type is 3. initSelectData matches them against items by
     * user id.
     */
    private ArrayList<CommonMyStoreVipBean> mGroupMemberItems;

    /**
     * LoadFram sets this to 1, which picks updateSelect(false) there and the plain
     * notifyDataSetChanged branch in initData.
     */
    private int type;

    private String userId;
    /**
     * Status map from the last parsed response. A "status_code" of "0" is the success case in
     * initData.
     */
    private HashMap<String, String> retMap;
    MShouCangDetail item;
    private String userid;
    Dialog ShowInfoDialog;
    /**
     * The saved item from the "item" extra, handed both to the group chat list and to the
     * per-friend dialog.
     */
    MShouCangDetail detail;

    /**
     * Created on the thread that builds the activity, so handleMessage runs where views may be
     * changed. Only code 100 does anything: it shows the failure panel and hides the content, and
     * every other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        // The lists are created before the extras are read, so updateSelect has a list to walk
        // when the "maoyou" bundle is absent.
        setContentView(R.layout.view_select_friend_layout);
        ZhuanFaActivity = this;

        items = new ArrayList<>();
        mGroupMemberItems = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CommonPinyinComparator();
        selectItems = new ArrayList<>();
        selectedItemUserIds = new ArrayList<>();
        cannotSelectItemUserIds = new ArrayList<>();
        userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        type = 1;
        detail = (MShouCangDetail) getIntent().getSerializableExtra("item");
        if (getIntent().getBundleExtra("maoyou") != null) {
            // The "datas" list from the "maoyou" bundle replaces the empty list. It then becomes
            // the adapter's backing list until initData clears and refills it.
            items = getIntent().getBundleExtra("maoyou").getParcelableArrayList("datas");
            if (items != null) {
                TConstants.printTag("传递过来的猫友数：" + items.size());
            }

        }

        if (getIntent().getBundleExtra("group_data") != null) {
            // Members from "group_data" become the starting selection, and setNoSelect flags each
            // of them as locked.
            selectItems = getIntent().getBundleExtra("group_data").getParcelableArrayList("datas");
            setNoSelect(selectItems);
            TConstants.printTag("群属性传递过来的猫友数：" + selectItems.size());
        }

        if (type == 1) {
            updateSelect(false);
        } else if (type == 2) {
            updateGroupMemberSelect(true);
        }

        userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

        topView = (CommonSettingTopView) findViewById(R.id.groupchat_select_topview);
        topView.setTitleStr("选择联系人");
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

        listView = (ListView) findViewById(R.id.groupchat_select_listview);
        // The adapter receives the same list object that initData later clears and refills in
        // place. That is why notifyDataSetChanged is enough to show the fetched friends.
        adapter = new SelectFriendAdapter(this, items);
        adapter.setShowSelect(true);
        adapter.setCallback(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        titleLayout = (LinearLayout) findViewById(R.id.groupchat_select_title_layout);
        // Stays hidden until onScroll finds a top row other than row 0 that has a sort letter.
        titleLayout.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.groupchat_select_catalog);
        dialog = (TextView) findViewById(R.id.groupchat_select_dialog);
        barView = (CommonSideBarView) findViewById(R.id.groupchat_select_sidebar);
        barView.setTextView(dialog);
        barView.setOnTouchingLetterChangedListener(this);

        loadFail = (LinearLayout) findViewById(R.id.groupchat_select_load_fail_lly);
        loadFail.setOnClickListener(this);

        listView.setOnScrollListener(new MyScrollListener());
        // The request is sent after every view is bound, because its callbacks touch listView,
        // barView, adapter and the failure panel.
        sendDataReq();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Marks every bean in the list as locked. A null list throws in the for-each loop.
     */
    public void setNoSelect(ArrayList<CommonMyStoreVipBean> list) {
        for (CommonMyStoreVipBean beans : list) {
            beans.setNoSelect(true);
        }
    }


    public void clearSelect() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelect(false);
            }
        }
    }

    /**
     * Shows the wait dialog only if none is already showing, so a retry does not stack dialogs. It
     * then requests the full friend list with is_show_visitor set to "false". A success is parsed
     * into initData, and a failure goes to requestError.
     */
    public void sendDataReq() {

        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }

        String url = CommonHttpClentLinkNet.getInstants().getAllFriendsUrl();
        TConstants.printTag("买家Get，好友列表url: " + url);
        AjaxParams params = new AjaxParams();

        params.put("is_show_visitor", String.valueOf(false));

        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                String str = String.valueOf(t);
                if (str != null) {
                    // The response text is parsed into a result that carries the friend list, the
                    // side bar letters and the status map.
                    initData(CommonVipDataParseUtil.parseMaoYouKeyValuesData(str));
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
     * Dismisses any wait dialog and then reports the failure through the handler, so the retry
     * panel is shown by handleMessage.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("群成员选择返回 : onFailure()");
        handler.sendEmptyMessage(100);
    }

    /**
     * When status_code is "0", items is refilled in place and every select flag is cleared. The
     * side bar then gets the server's letters and is laid out again. Any other status shows the
     * retry panel, and the wait dialog is dismissed on both paths. For example, 5 friends returned
     * give items a size of 6.
     */
    public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
        if (retMap != null) {
            retMap.clear();
        }
        retMap = result.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {
            if (items != null) {
                items.clear();
            }
            // This blank row stays at index 0, and onItemClick treats position 0 as the entry to
            // the group chat list.
            items.add(0, new CommonMyStoreVipBean());
            items.addAll(result.getList());               //放入第一个空数据，是为设置第一个位置的右侧字符为为""
            TConstants.printTag("会员个数: " + items.size());
            updateSelect(false);
            listView.setOnScrollListener(new MyScrollListener());
            barView.setLetters(result.getLetters());
            barView.requestLayout();
            if (type == 2) {

            } else if (type == 3) {
                if (mGroupMemberItems != null) {
                    mGroupMemberItems.clear();
                }
                // In type 3 the members chosen for a tag become mGroupMemberItems. initSelectData
                // then locks the friends that match them.
                mGroupMemberItems.addAll(NewTagActivity.getSelectedTagMembers());
                initSelectData();
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            TConstants.printResponseError("SelectMaoYouAcitivity: initData() : ", retMap);
            handler.sendEmptyMessage(100);
        }
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    //获取已添加的成员
    public void initSelectData() {
        // Compares every friend with every member by user id. Each match is flagged noSelect and
        // its id is appended to cannotSelectItemUserIds, which is not reset here.
        selectedItemUserIds.clear();
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < mGroupMemberItems.size(); j++) {
                if (items.get(i).getUser_id().equals(mGroupMemberItems.get(j).getUser_id())) {
                    items.get(i).setNoSelect(true);
                    cannotSelectItemUserIds.add(items.get(i).getUser_id());
                }
            }
        }
    }

    //设置昵称，和右侧字符串id
    public void setNameDatas() {
        // Names for which isEmpty1 is true are first set to "", so the second pass converts a
        // string rather than an empty value.
        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
                    items.get(j).setNick_name("");
                }
            }

            for (int i = 0; i < items.size(); i++) {
                CommonMyStoreVipBean model = items.get(i);
                model.setName(items.get(i).getNick_name());
                String pinyin = CommonUtil.converterToPinYin(items.get(i).getNick_name());
                String sortString = "";
                if (!StringUtils.isEmpty1(pinyin)) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }

                // A pinyin starting with "z" gives the letter "Z". A pinyin that is empty or
                // starts with anything outside A–Z groups the friend under "#".
                if (sortString.matches("[A-Z]")) {
                    model.setSortLetters(sortString.toUpperCase());
                } else {
                    model.setSortLetters("#");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (ZhuanFaActivity == this) {
            ZhuanFaActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The ListView has no header views, so a position is also an index into items. Row 0 is
        // the blank row that initData adds.
        if (position == 0) {
            Intent i = new Intent();
            i.setClass(context, CommonGroupChatListActivity.class);
            i.putExtra("item",detail);
            startActivity(i);
        }else {
            // The dialog gets this activity as its listener, and it is kept in ShowInfoDialog so
            // that closeDialog and sendMessage can dismiss it.
            CommonMyStoreVipBean selectBean = items.get(position);

            SelectFriendDialog dialog = new SelectFriendDialog();
            ShowInfoDialog = dialog.createLoadingDialog(context,detail,selectBean,null,0,this);
            ShowInfoDialog.show();

        }

    }

    @Override
    public void onClick(View v) {
        // Retry: the content is brought back before the request is sent again, and a new failure
        // hides it again through the handler.
        if (v.getId() == R.id.groupchat_select_load_fail_lly) {
            loadFail.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            sendDataReq();
        }
    }

    /**
     * Counts selectItems by iterating over it, so the result equals its size, or 0 when it is null
     * or empty.
     */
    public int getSelectPeopleNum() {
        int i = 0;
        if (selectItems != null && selectItems.size() > 0) {
            for (CommonMyStoreVipBean itemData : selectItems) {
                i++;
            }
        }
        return i;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For each returned id, only the first matching friend that is not locked changes, because
        // of the break. "add_or_delete" defaults to 1, which means add. For example, ids ["a","b"]
        // with 0 unselect both friends and remove them through addSelectArr(false, ...).
        if (requestCode == 100 && resultCode == 101) {
            ArrayList<String> ids = intent.getStringArrayListExtra("ids");
            if (items != null && ids != null) {
                for (int j = 0; j < ids.size(); j++) {
                    for (int i = 0; i < items.size(); i++) {
                        if (ids.get(j).equals(items.get(i).getUser_id()) && !items.get(i).isNoSelect()) {
                            int addOrDeleteFlag = intent.getIntExtra("add_or_delete", 1);
                            //添加到已经选择的集合中
                            if (addOrDeleteFlag == 1) {
                                items.get(i).setSelect(true);
                                addSelectArr(true, items.get(i).getUser_id(), items.get(i));
                            } else {
                                //删除已经选择的集合中
                                items.get(i).setSelect(false);
                                addSelectArr(false, items.get(i).getUser_id(), items.get(i));
                            }
                            break;

                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Drives the pinned letter header over the list. Sections are the char codes of the sort
     * letters.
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
                int nextSecPosition = getPositionForSection(+nextSection);

                ViewGroup.MarginLayoutParams layoutParams;
                // The header is hidden while row 0 is at the top or the top row has no letter.
                if (section != -1 && firstVisibleItem != 0) {

                    titleLayout.setVisibility(View.VISIBLE);
                    if (firstVisibleItem != lastFirstVisibleItem) {
                        layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        layoutParams.topMargin = 0;
                        titleLayout.setLayoutParams(layoutParams);
                        title.setText(items.get(getPositionForSection(section)).getSortLetters());
                    }
                } else {
                    titleLayout.setVisibility(View.GONE);
                }

                // When the row after the top one starts a new letter group, the header slides up
                // as the top row's bottom edge rises above the header's height. For example, a
                // height of 60 and a bottom of 40 give a topMargin of -20. A bottom of at least 60
                // resets the margin to 0.
                if (nextSecPosition == firstVisibleItem + 1) {

                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            lp.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(lp);
                        } else {
                            if (lp.topMargin != 0) {
                                lp.topMargin = 0;
                                titleLayout.setLayoutParams(lp);
                            }
                        }
                    }
                }

                lastFirstVisibleItem = firstVisibleItem;
            }
        }

    }


    @Override
    protected void onFaildedLayoutOnClick() {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // 该字母首次出现的位置
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    /**
     * Returns the char code of the row's first sort letter, for example 66 for "B". It returns -1
     * when the position is past the end or the letters are empty.
     */
    public int getSectionForPosition(int position) {
        return position < items.size() && !StringUtils.isEmpty(items.get(position).getSortLetters()) ? items.get(position).getSortLetters().charAt(0) : -1;
    }

    /**
     * A linear scan that returns the first row whose uppercased first letter equals the code, or
     * -1 when none does.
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

    public void updateSelect(boolean isSelect) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelect(isSelect);
        }
    }

    public void updateGroupMemberSelect(boolean isSelect) {
        for (int i = 0; i < mGroupMemberItems.size(); i++) {
            mGroupMemberItems.get(i).setSelect(isSelect);
        }
    }

    @Override
    public void select(int position) {

    }

    @Override
    public void noSelect(int position) {

    }

    /**
     * 添加进选择的好友数组和已经被选择的好友userid
     */
    public void addSelectArr(boolean isAdd, String user_id, CommonMyStoreVipBean item) {
        // Finds the user in selectItems by id. Adding happens only when the user is absent: the
        // bean is appended, the id recorded and a hashMap key added. Removing happens only when
        // the user is present and goes through updateSelectImage with the stored bean.
        boolean havePeo = false;
        int pos = -1;
        for (int i = 0; i < selectItems.size(); i++) {
            if (user_id.equals(selectItems.get(i).getUser_id())) {
                havePeo = true;
                pos = i;
                break;
            }
        }
        if (isAdd) {
            if (!havePeo) {
                selectItems.add(item);
                selectedItemUserIds.add(item.getUser_id());
                hashMap.put(item.getUser_id(), null);
                updateSelectImage(item, true);
            }
        } else {
            if (havePeo) {
                updateSelectImage(selectItems.get(pos), false);
            }

        }
    }
    //取消选择时移除该好友
    private void updateSelectImage(final CommonMyStoreVipBean bean, boolean isSelected) {
        // Only deselection does anything. With isSelected true, nothing changes.
        if (selectItems != null && !isSelected) {
            removePath(bean.getUser_id());
        }
    }

    /**
     * Drops the id from selectedItemUserIds and unselects the first matching friend that is not
     * locked. The friend leaves hashMap and selectItems only if the id was tracked and such a row
     * was found. It returns whether that removal happened, and locked friends are never removed
     * here.
     */
    private boolean removePath(String id) {
        selectedItemUserIds.remove(id);
        int removedPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getUser_id()) && !items.get(i).isNoSelect()) {
                items.get(i).setSelect(false);
                adapter.setList(items);
                removedPosition = i;
                updateItemselectStatus(i,false);
                break;
            }
        }

        boolean isDeleted = false;
        if (hashMap.containsKey(id) && removedPosition != -1 && !items.get(removedPosition).isNoSelect()) {
            hashMap.remove(id);
            removeOneData(selectItems, id);
            isDeleted = true;
        }
        return isDeleted;
    }

    /**
     * Removes only the first bean with the given id.
     */
    private void removeOneData(ArrayList<CommonMyStoreVipBean> arrayList, String id) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getUser_id().equals(id)) {
                arrayList.remove(i);
                break;
            }
        }
    }

    /**
     * Turns an absolute position into a child index by subtracting the first visible position,
     * because only rows on screen have child views. For example, first visible 10 and position 12
     * give child 2. It logs the row's holder but changes nothing.
     */
    private void updateItemselectStatus(int position, boolean isSelected){
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        TConstants.printLogD(SelectFriendToZhuanFa.class.getSimpleName(), "updateItemselectStatus", "position = " + position + ", firstVisiblePosition = " + firstVisiblePosition + ", lastVisiblePosition = " + lastVisiblePosition);
        if (position >= firstVisiblePosition && position <= lastVisiblePosition){
            View view = listView.getChildAt(position - firstVisiblePosition);
            if (view.getTag() instanceof SelectFriendAdapter.ViewHolder){
                SelectFriendAdapter.ViewHolder tag = (SelectFriendAdapter.ViewHolder) view.getTag();
                TConstants.printLogD(SelectFriendToZhuanFa.class.getSimpleName(), "updateItemselectStatus", "view.getTag() = " + view.getTag() + ", select = " + isSelected);
            }
        }
    }

    @Override
    public void closeDialog() {
        // Dismisses the dialog opened in onItemClick. sendMessage also finishes the screen after
        // dismissing it.
        ShowInfoDialog.dismiss();
    }

    @Override
    public void sendMessage() {
        ShowInfoDialog.dismiss();
        finish();
    }
}
