/*
 * Searches a member list locally and turns a tapped result into an action that depends on the
 * "type" extra. Pressing search first fetches a whole list from the server: the friend list for
 * some modes, the group's member list for the others. The parsed list is stored in allItems, and
 * clickSearch then filters it by the typed keyword into items, the list shown by the adapter. Taps
 * either finish with a result (selection and @-member modes), open a friend detail page (friend
 * search, and group member search after an is-friend request), or only check that the member has
 * an IM id (record modes). The wait dialog, retMap and the request callbacks are shared by both
 * fetch paths, and the Handler reports failures.
 */
package com.calretix.talk.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CharacterParser;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Keyword search screen for friends and group members; the int "type" read from the launching
 * intent picks the list source, whether rows show selection state, and what a tap does.
 */
public class CommonGroupChatSearchSearchActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonGroupChatSearchAdapter.ISearchSelectMaoYou {
    private EditText searchStr;
    private TextView searchBut;
    private RelativeLayout noContent;
    private LinearLayout loadFail;
    private ListView listView;
    private ImageView clearBut;
    private View backImg;
    /**
     * Full list from the last successful fetch; getSelectList reads selection state from here, not
     * from the filtered list.
     */
    private ArrayList<CommonMyStoreVipBean> allItems;
    /**
     * Backing list of the adapter; clickSearch clears and refills it in place so the adapter keeps
     * the same list instance.
     */
    private ArrayList<CommonMyStoreVipBean> items;
    /**
     * Scratch list rebuilt on every search and then copied into items.
     */
    private ArrayList<CommonMyStoreVipBean> searchArr;
    private CommonGroupChatSearchAdapter adapter;
    private String searchWordStr;
    private int type;
    public static final int TYPE_CREATE_GROUP = 1;//创建群
    public static final int TYPE_SEARCH_FRIEND = 2;//搜索好友
    public static final int TYPE_SIGLE_RECORD = 3;//单聊录屏-采集页面
    public static final int TYPE_GROUP_RECORD = 4;//群聊录屏-采集页面
    public static final int TYPE_AT_MEMBER_SEARCH = 5;//@成员-搜索
    public static final int TYPE_GROUP_MEMBER_SEARCH = 6;//跳转群成员-搜索
    public static final int TYPE_GROUP_ADD_MEMBER_SEARCH = 7;//添加群成员
    public static final int TYPE_GROUP_DELETE_MEMBER_SEARCH = 8;//删除群成员
    public static final int TYPE_TAG_ADD_MEMBER_SEARCH = 9; //标签-添加成员
    private CharacterParser characterParser;
    private CommonPinyinComparator pinyinComparator;
    private int lastFirstVisibleItem = -1;
    /**
     * Status map of the most recent parsed response; "status_code" equal to "0" means success and
     * "show_msg" carries the error text shown to the user.
     */
    HashMap<String, String> retMap;
    public static final String KEY_OPERATE_MEMEBER = "add_or_delete";  //添加/删除标记
    public static final int ADD_MEMEBER_BACK = 1;  //添加
    public static final int DELETE_MEMEBER_BACK = 2;  //删除
    private String mGroupName;  //群名称
    private String mRongIMGroupId;  //融云群组id
    private String mGroupId;  //群组id
    public static final int REQUEST_CODE_RECORD = 1;  //跳转群聊群录屏-采集页面
    /**
     * May be null when the caller did not pass "cannot_select_user_ids"; clickSearch checks for
     * null before using it.
     */
    private ArrayList<String> mCannotSelectItemUserIds;  //禁选群成员集合
    private ArrayList<String> mSelectedItemUserIds;  //选中群成员集合
    private String mSelectedMemberUserId;  //选择的群成员id
    private boolean mIsMaster;  //是否群主


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_groupchat_search_layout);
        allItems = new ArrayList<CommonMyStoreVipBean>();
        items = new ArrayList<CommonMyStoreVipBean>();
        searchArr = new ArrayList<CommonMyStoreVipBean>();
        // A launching intent without a "type" extra falls back to create-group selection mode.
        type = getIntent().getIntExtra("type", TYPE_CREATE_GROUP);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CommonPinyinComparator();
        items = new ArrayList<CommonMyStoreVipBean>();
        noContent = (RelativeLayout) findViewById(R.id.groupchat_search_no_content);
        backImg = findViewById(R.id.groupchat_search_back_img);
        backImg.setOnClickListener(this);
        clearBut = (ImageView) findViewById(R.id.groupchat_search_clear_but);
        searchBut = (TextView) findViewById(R.id.groupchat_search_but);
        clearBut.setOnClickListener(this);
        searchBut.setOnClickListener(this);
        searchStr = (EditText) findViewById(R.id.groupchat_search_name);
        searchStr.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearBut.setVisibility(View.VISIBLE);
                } else {
                    clearBut.setVisibility(View.GONE);
                }
            }
        });
        adapter = new CommonGroupChatSearchAdapter(CommonGroupChatSearchSearchActivity.this, items);
        // The same four selection modes are handled in the first branch of onItemClick, so this
        // check and that one must list the same types.
        if (type == TYPE_CREATE_GROUP || type == TYPE_GROUP_ADD_MEMBER_SEARCH || type == TYPE_GROUP_DELETE_MEMBER_SEARCH || type == TYPE_TAG_ADD_MEMBER_SEARCH){
            adapter.setShowSelect(true);
        }
        adapter.setCallback(this);
        listView = (ListView) findViewById(R.id.groupchat_search_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadFail = (LinearLayout) findViewById(R.id.groupchat_search_load_fail_lly);
        loadFail.setOnClickListener(this);
        mGroupName = getIntent().getStringExtra("chat_title");
        mRongIMGroupId = getIntent().getStringExtra("chat_to_id");// 融云群ID
        mGroupId = getIntent().getStringExtra("group_id");//群id
        mCannotSelectItemUserIds = getIntent().getStringArrayListExtra("cannot_select_user_ids");
        mSelectedItemUserIds = getIntent().getStringArrayListExtra("selected_user_ids");
        searchStr.requestFocus();
        searchStr.setFocusable(true);
        // Requests the soft keyboard 800 ms later through a posted runnable, after focus has been
        // given to the search box above.
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)searchStr.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchStr,0);
            }
        },800);
        // Read when the list is fetched for delete mode, where updateCanSelect uses it to decide
        // whether admins may be picked.
        mIsMaster = getIntent().getBooleanExtra("is_master", false);
    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    @Override
    protected void InitView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        TConstants.printTag("猫友搜索index ：" + index);

        // Selection modes return exactly one user id per tap with result code 101. The add/delete
        // flag is the opposite of the row's current state, so tapping an already selected member
        // asks the caller to remove it.
        if (type == TYPE_CREATE_GROUP || type == TYPE_GROUP_ADD_MEMBER_SEARCH || type == TYPE_GROUP_DELETE_MEMBER_SEARCH || type == TYPE_TAG_ADD_MEMBER_SEARCH){
            Intent intent3 = new Intent();
            // Rows flagged noSelect (from the cannot-select ids, or by role in delete mode) return
            // no result; the message depends on the mode.
            if (!items.get(index).isNoSelect()){
                ArrayList<String> seletedSearchUserIds = new ArrayList<String>();
                seletedSearchUserIds.add(items.get(index).getUser_id());
                if (items.get(index).isSelect()){
                    intent3.putExtra(KEY_OPERATE_MEMEBER,DELETE_MEMEBER_BACK);
                }else {
                    intent3.putExtra(KEY_OPERATE_MEMEBER,ADD_MEMEBER_BACK);
                }
                intent3.putStringArrayListExtra("ids",seletedSearchUserIds);
                setResult(101, intent3);
                finish();
            }else {
                if (type == TYPE_TAG_ADD_MEMBER_SEARCH){
                    CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this, "该猫友已在标签里");
                }else if (type == TYPE_CREATE_GROUP || type == TYPE_GROUP_ADD_MEMBER_SEARCH){
                    CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this, "该猫友已在群里");
                }else {
                    CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this, "不能删除该猫友");
                }
            }
        }else if (type == TYPE_SEARCH_FRIEND){
            Intent intent = new Intent(CommonGroupChatSearchSearchActivity.this, CommonMyFriendDetailActivity.class);
            intent.putExtra("friend_id", items.get(index).getUser_id());
            startActivity(intent);
        }else if (type == TYPE_GROUP_MEMBER_SEARCH){
            mSelectedMemberUserId = items.get(index).getUser_id();
            sendIsFriendDataReq();
        }else if (type == TYPE_SIGLE_RECORD){ //单聊录屏-采集页面
            String mSelectedMemberImId = items.get(index).getIm_id();//获取对方id
            TConstants.printLogD(CommonGroupChatSearchSearchActivity.class.getSimpleName(), "onItemClick", "im_id = " + mSelectedMemberImId);
            if (mSelectedMemberImId == null || StringUtils.isEmpty(mSelectedMemberImId)){
                CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this, "此猫友不存在，无法录屏");
            }
        }else if (type == TYPE_GROUP_RECORD){ //群聊录屏-采集页面
            String mSelectedMemberImId = items.get(index).getIm_id();//获取对方id
            TConstants.printLogD(CommonGroupChatSearchSearchActivity.class.getSimpleName(), "onItemClick", "im_id = " + mSelectedMemberImId + ", mRongIMGroupId = " + mRongIMGroupId);
            // Shows the same message when either the member's IM id or the group's IM id is
            // missing or empty.
            if (!(mSelectedMemberImId != null & !StringUtils.isEmpty(mSelectedMemberImId)) || mRongIMGroupId == null || StringUtils.isEmpty(mRongIMGroupId)){
                CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this, "此猫友不存在，无法录屏");
            }
        }
        else if (type == TYPE_AT_MEMBER_SEARCH){
            String selectedNickName = items.get(index).getNick_name();
            String selectedUserId = items.get(index).getUser_id();
            Intent intent = new Intent();
            intent.putExtra("nick_name", selectedNickName);
            intent.putExtra("user_id", selectedUserId);
            // The caller receives nick_name and user_id of the tapped member.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Leaving by the back image returns every member still marked selected in allItems under
        // "ids", with result code 101 and no add/delete flag. This differs from a row tap, which
        // returns a single id.
        if (viewId == R.id.groupchat_search_back_img) {
            Intent intent3 = new Intent();
            intent3.putStringArrayListExtra("ids", getSelectList());
            setResult(101, intent3);
            finish();
        } else if (viewId == R.id.groupchat_search_load_fail_lly) {
            // Tapping the failure panel only swaps the views back; it does not resend the request.
            loadFail.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.groupchat_search_clear_but) {
            searchStr.setText("");
        } else if (viewId == R.id.groupchat_search_but) {
            // Each search press starts a network fetch of the whole list, and the keyword filter
            // runs only when the response arrives. Types 2, 1, 3, 7 and 9 use the friend list,
            // while types 5, 4, 6 and 8 use the group member list.
            if (type == TYPE_SEARCH_FRIEND || type == TYPE_CREATE_GROUP || type == TYPE_SIGLE_RECORD || type == TYPE_GROUP_ADD_MEMBER_SEARCH || type == TYPE_TAG_ADD_MEMBER_SEARCH){
                sendDataReq();
            }else if (type == TYPE_AT_MEMBER_SEARCH || type == TYPE_GROUP_RECORD || type == TYPE_GROUP_MEMBER_SEARCH || type == TYPE_GROUP_DELETE_MEMBER_SEARCH){
                sendGroupMemberDataReq();
            }
        }
    }

    /**
     * Because items holds the same bean objects as allItems, selection flags set while filtering
     * are also seen by this loop.
     */
    public ArrayList<String> getSelectList(){
        ArrayList<String> selectIds = new ArrayList<String>();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).isSelect()){
                selectIds.add(allItems.get(i).getUser_id());
            }
        }
        return selectIds;
    }

    /**
     * Filters allItems by the current keyword and refreshes the adapter. A blank keyword only
     * shows a prompt and leaves the list as it was.
     */
    public void clickSearch(){
        if (searchStr.getText() != null){
            searchWordStr = searchStr.getText().toString();
            if (StringUtils.isEmpty(searchWordStr)){
                CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this,"请输入搜索关键字");
            }else {
                searchArr.clear();
                // Each bean is tested in order: screen name, then the full-pinyin form of the
                // screen name, then remark, then the pinyin form of the remark. The first match
                // adds it, so a bean is added at most once. The match is a plain String.contains,
                // so it is case-sensitive: the keyword "ab" matches a screen name "xaby" but not
                // "XABY".
                for (int i = 0; i < allItems.size(); i++) {
                    String pinyin=CommonUtil.converterToQuanPin( allItems.get(i).getScreen_name());
                    if (allItems.get(i).getScreen_name() != null && allItems.get(i).getScreen_name().contains(searchWordStr)){//注册昵称
                        searchArr.add(allItems.get(i));
                        TConstants.printTag("搜索结果：" + allItems.get(i).isSelect());
                    } else if (pinyin != null && pinyin.contains(searchWordStr)){//注册昵称全拼
                        searchArr.add(allItems.get(i));
                        TConstants.printTag("搜索结果：" + allItems.get(i).isSelect());
                    }else {
                        String pinyin2=CommonUtil.converterToQuanPin( allItems.get(i).getRemark());//修改后昵称
                        if (allItems.get(i).getRemark() != null && allItems.get(i).getRemark().contains(searchWordStr)){
                            searchArr.add(allItems.get(i));
                            TConstants.printTag("搜索结果：" + allItems.get(i).isSelect());
                        }else if (pinyin2 != null && pinyin2.contains(searchWordStr)){
                            searchArr.add(allItems.get(i));
                            TConstants.printTag("搜索结果：" + allItems.get(i).isSelect());
                        }
                    }
                }
                // The empty-state view reflects only the keyword matches, before any flags are
                // applied below.
                if (searchArr.size() == 0){
                    noContent.setVisibility(View.VISIBLE);
                }else {
                    noContent.setVisibility(View.GONE);
                }
                items.clear();
                items.addAll(searchArr);
                //禁选某些成员
                if (mCannotSelectItemUserIds != null && mCannotSelectItemUserIds.size() > 0){
                    // For each shown item, the inner loop stops at the first matching id. An
                    // exception such as a null user id is printed and the loop moves on to the
                    // next id. Flags are only ever set to true here, never cleared.
                    for (int i = 0; i < items.size(); i++) {
                        for (int j = 0; j < mCannotSelectItemUserIds.size(); j++) {
                            try {
                                TConstants.printLogD(CommonGroupChatSearchSearchActivity.class.getSimpleName(), "ClickSearch", "sercheItemUserId = " + items.get(i).getUser_id() + ", cannotSelectItemUserIds = " +  mCannotSelectItemUserIds.get(j));
                                if (items.get(i).getUser_id().equals(mCannotSelectItemUserIds.get(j))){
                                    items.get(i).setNoSelect(true);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                //设置选中某些成员
                if (mSelectedItemUserIds != null && mSelectedItemUserIds.size() > 0){
                    for (int i = 0; i < items.size(); i++) {
                        for (int j = 0; j < mSelectedItemUserIds.size(); j++) {
                            try {
                                TConstants.printLogD(CommonGroupChatSearchSearchActivity.class.getSimpleName(), "ClickSearch", "sercheItemUserId = " + items.get(i).getUser_id() + ", selectedItemUserIds = " +  mSelectedItemUserIds.get(j));
                                if (items.get(i).getUser_id().equals(mSelectedItemUserIds.get(j))){
                                    items.get(i).setSelect(true);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }else{
            CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this,"请输入搜索关键字");
        }
    }

    @Override
    public void select(String id) {

    }

    /**
     * Prepares items for alphabetical grouping. Null or blank nick names become "", each nick name
     * is copied into name, and the first pinyin letter is upper-cased to become the sort letter.
     * For example, pinyin "wang" gives "W", while pinyin "1abc" or an empty pinyin gives "#".
     */
    public void setNameDatas(){
        if (items != null){
            for (int j = 0; j < items.size(); j++) {
                if (StringUtils.isEmpty1(items.get(j).getNick_name())){
                    items.get(j).setNick_name("");
                }
            }
            for (int i = 0; i < items.size(); i++) {
                CommonMyStoreVipBean _indexItem = items.get(i);
                _indexItem.setName(items.get(i).getNick_name());
                String pinyin = CommonUtil.converterToPinYin(items.get(i).getNick_name());
                String sortString = "";
                if (!StringUtils.isEmpty1(pinyin)){
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    _indexItem.setSortLetters(sortString.toUpperCase());
                } else {
                    _indexItem.setSortLetters("#");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the recording page, whatever its resultCode, closes this screen with
        // RESULT_OK.
        if (requestCode == REQUEST_CODE_RECORD) {// 跳转群聊群录屏-采集页面

            setResult(RESULT_OK);

            finish();
        }
    }

    /**
     * Created when the activity object is built, so it runs on the thread that constructed the
     * activity. Message 100 replaces the list with the load-failure panel.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            };
        };
    };

    /**
     * Shared failure path of all three requests: it closes the wait dialog and posts message 100
     * so the failure view is switched in by the handler.
     */
    public void requestError(){
        if (CommonDialogUtils.isShowWaitDialog()){
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("新猫搜索返回 : onFailure()");
        handler.sendEmptyMessage(100);
    }

    /**
     * Fetches the group's sorted member list using mGroupId from the intent. A successful response
     * goes to initGroupMemberData, and a failed one goes to requestError.
     */
    public void sendGroupMemberDataReq() {
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        String url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl01() + mGroupId + "/members/sort_group_by";
        TConstants.printTag("买家Get，群成员列表url: " + url);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if (str != null) {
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
     * On status "0", replaces allItems with the parsed members, applies the role locks in delete
     * mode, then runs the keyword filter. Otherwise it shows the server message. The wait dialog
     * is closed in both cases.
     */
    public void initGroupMemberData(CommonJsonResult<CommonMyStoreVipBean> result) {
        if (retMap != null) {
            retMap.clear();
        }
        // The previous map is cleared before being replaced, so any reference kept to the old
        // retMap becomes empty.
        retMap = result.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {
            allItems.clear();
            allItems.addAll(result.getList());
            TConstants.printTag("会员个数: " + allItems.size());

            if (type == TYPE_GROUP_DELETE_MEMBER_SEARCH) {
                updateCanSelect();
            }
            clickSearch();
        }
        else {
            TConstants.printResponseError("VipActivity: initData() : ", retMap);
            CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this, retMap.get("show_msg"));
        }
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    /**
     * Locks the group master in every case, and locks admins unless the current user is the
     * master. Ordinary members stay selectable, and a flag already set is never reset here.
     */
    public void updateCanSelect() {
        for (int i = 0; i < allItems.size(); i++) {
            String role = allItems.get(i).getRole();
            if ("master".equals(role)) {
                allItems.get(i).setNoSelect(true);
            }else if ("admin".equals(role) && mIsMaster == false) {
                allItems.get(i).setNoSelect(true);
            }
        }
    }

    /**
     * Fetches the friend list for the friend-based modes; its response is handled by
     * initData(CommonJsonResult).
     */
    public void sendDataReq() {
        if (!CommonDialogUtils.isShowWaitDialog()){
            CommonDialogUtils.showWaitDialog(CommonGroupChatSearchSearchActivity.this, "加载中...");
        }
        String url = CommonHttpClentLinkNet.getInstants().getMaoYouListUrl();
        TConstants.printTag("买家Get，好友列表url: " + url);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if ( str != null){
                    initData(CommonVipDataParseUtil.parseMaoYouData(str));
                }else{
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
     * Same flow as initGroupMemberData but without the role locks, which apply only to the group
     * member list.
     */
    public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
        if (retMap != null) {
            retMap.clear();
        }
        retMap = result.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {
            if (allItems != null){
                allItems.clear();
            }
            allItems.addAll(result.getList());
            TConstants.printTag("会员个数: " + items.size());
            clickSearch();
        } else {
            TConstants.printResponseError("VipActivity: initData() : ", retMap);
            CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this, retMap.get("show_msg"));
        }
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    /**
     * Asks the server whether mSelectedMemberUserId is a friend by sending it as "friend_id" in a
     * GET request; MyAjaxCallBack handles the reply.
     */
    private void sendIsFriendDataReq() {
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        AjaxParams params = new AjaxParams();
        String url = CommonHttpClentLinkNet.getInstants().getIsFriendUrl();
        params.put("friend_id", mSelectedMemberUserId);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new MyAjaxCallBack<>());
    }

    /**
     * A null or empty body is treated like a network failure and goes through requestError.
     * Anything else is parsed with the group chat detail parser and passed to initIsFriendData.
     */
    private class MyAjaxCallBack<T> extends AjaxCallBack<T> {
        @Override
        public void onLoading(long count, long current) {
            super.onLoading(count, current);
        }

        @Override
        public void onSuccess(Object t) {
            if (t != null) {
                final String jsonStr = t.toString();
                TConstants.printLogD(CommonGroupChatMembersActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
                if (!StringUtils.isEmpty(jsonStr)) {
                    initIsFriendData(CommonGroupChatDetailParseUtils.parseGroupChatDetailData(jsonStr));
                } else {
                    requestError();
                }
            } else {
                requestError();
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, final String strMsg) {
            TConstants.printLogD(CommonGroupChatMembersActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
            requestError();
        }
    }

    /**
     * Status "0" opens the detail page with is_friend true. Any other status opens it with
     * is_friend false, as long as a member id is present; otherwise it reports that the member
     * does not exist.
     */
    private void initIsFriendData(CommonJsonResult<CommonGroupChatMemberItem> result) {
        if ("0".equals(result.getRetMap().get("status_code"))) {
            if (CommonDialogUtils.isShowWaitDialog()) {
                CommonDialogUtils.dismissDialog();
            }
            Intent intent = new Intent();
            intent.setClass(CommonGroupChatSearchSearchActivity.this,  CommonMyFriendDetailActivity.class);
            intent.putExtra("friend_id", mSelectedMemberUserId);
            intent.putExtra("is_friend", true);
            startActivity(intent);
        }else {
            if (CommonDialogUtils.isShowWaitDialog()) {
                CommonDialogUtils.dismissDialog();
            }
            if (mSelectedMemberUserId != null && !StringUtils.isEmpty(mSelectedMemberUserId)) {
                Intent intent = new Intent();
                intent.setClass(CommonGroupChatSearchSearchActivity.this, CommonMyFriendDetailActivity.class);
                intent.putExtra("friend_id", mSelectedMemberUserId);
                intent.putExtra("is_friend", false);
                startActivity(intent);
            }else{
                CommonDialogShow.showMessage(CommonGroupChatSearchSearchActivity.this, "该成员不存在");
            }
        }
    }
}
