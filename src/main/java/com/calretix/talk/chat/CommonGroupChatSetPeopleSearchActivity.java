/*
 * Searches a friend list or a group's member list by nickname for group-chat settings such as
 * group creation, adding or removing members, @-mentions, admins and whitelists, then returns or
 * acts on the tapped person. The search button first fetches the full list: sendDataReq gets
 * friends and sendGroupMemberDataReq gets members, with `type` choosing which. The response
 * replaces allItems and calls clickSearch. clickSearch filters allItems by keyword into items,
 * which the adapter displays, and marks entries as unselectable or selected from the intent's ID
 * lists. onItemClick then returns a result, opens a detail screen or checks friendship, depending
 * on `type`.
 */
package com.calretix.talk.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
 * 群聊天,设置中搜索的人界面-----主要是添加管理员和白名单,设置禁言的搜索
 */
@SuppressWarnings("all")
public class CommonGroupChatSetPeopleSearchActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonGroupChatSearchAdapter.ISearchSelectMaoYou {

    /**
     * 创建群组：显示猫友列表进行选择
     */
    public static final int TYPE_CREATE_GROUP = 1;
    /**
     * Values of the `type` intent extra; onClick chooses which list to fetch from them, and
     * onItemClick chooses what a tap does.
     */
    public static final int TYPE_SEARCH_FRIEND = 2;
    public static final int TYPE_SIGLE_RECORD = 3;
    public static final int TYPE_GROUP_RECORD = 4;
    public static final int TYPE_AT_MEMBER_SEARCH = 5;
    public static final int TYPE_GROUP_MEMBER_SEARCH = 6;
    public static final int TYPE_GROUP_ADD_MEMBER_SEARCH = 7;
    public static final int TYPE_GROUP_DELETE_MEMBER_SEARCH = 8;
    /**
     * Only compared against `type`: TYPE_SET_ADMIN fetches the friend list and TYPE_SET_WHITE_LIST
     * fetches group members.
     */
    private static final int TYPE_SET_ADMIN = 3;
    private static final int TYPE_SET_WHITE_LIST = 4;
    /**
     * Request code checked in onActivityResult; a result for it makes this screen finish with
     * RESULT_OK as well.
     */
    public static final int REQUEST_CODE_RECORD = 1;
    private View backImg;
    /**
     * 清空
     */
    private ImageView clearBut;
    private TextView searchBut;
    private EditText searchStr;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * adapter
     */
    private CommonGroupChatSearchAdapter adapter;
    /**
     * 所有数据
     */
    private ArrayList<CommonMyStoreVipBean> allItems;
    /**
     * 显示数据
     */
    private ArrayList<CommonMyStoreVipBean> items;

	private String mGroupId;
	private String mGroupName;
	private String mRongIMGroupId;
    /**
     * 搜索类型
     */
    private int type;
    /**
     * Filter for the member request: 3 sends role=normal, 4 also adds gag_flag=gag, and any other
     * value sends no parameters.
     */
    private int choseType = 3;
    private int lastFirstVisibleItem = -1;
    /**
     * 搜索结果数据
     */
    private ArrayList<CommonMyStoreVipBean> searchArr;
    /**
     * 字符转换帮助类
     */
    private CharacterParser characterParser;
    /**
     * 排序比较器
     */
    private CommonPinyinComparator pinyinComparator;
    private String searchWordStr;
    /**
     * 没有联系人
     */
    private RelativeLayout noContent;
    /**
     * Status map of the latest list response; it is cleared and replaced on each response and read
     * for status_code and show_msg.
     */
    HashMap<String, String> retMap;

    /**
     * 不可选择的猫友Id，对应条目设置为不可选
     */
    private ArrayList<String> mCannotSelectItemUserIds;

    /**
     * 根据已选择的猫友Id设置checkbox为选中状态
     */
    private ArrayList<String> mSelectedItemUserIds;

	/**
	 * Set in onItemClick just before sendIsFriendDataReq and read again when that request's
	 * response arrives.
	 */
	private String mSelectedMemberUserId;
    /***** 加载失败 **************/
    private LinearLayout loadFail;

    /**
     * Result extra key telling the caller whether the returned ID should be added
     * (ADD_MEMEBER_BACK) or removed (DELETE_MEMEBER_BACK).
     */
    public static final String KEY_OPERATE_MEMEBER = "add_or_delete";
    public static final int ADD_MEMEBER_BACK = 1;
    public static final int DELETE_MEMEBER_BACK = 2;

    @Override
    public int getLayoutId() {
        // Returns 0 because LoadFram inflates the layout itself with setContentView.
        return 0;
    }

    /**
     * Shared failure path for all three requests: it closes the wait dialog and posts message 100,
     * so the handler swaps the list for the load-failed view.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("新猫搜索返回 : onFailure()");
        handler.sendEmptyMessage(100);
    }

    /**
     * Only message 100 is handled; it shows loadFail and hides the list, and any other `what` is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://新猫搜索界面请求失败处理
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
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
    public void initData() {
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_groupchat_search_layout);
        allItems = new ArrayList<CommonMyStoreVipBean>();
        items = new ArrayList<CommonMyStoreVipBean>();
        searchArr = new ArrayList<CommonMyStoreVipBean>();
        // A missing extra defaults to TYPE_CREATE_GROUP, which enables selection checkboxes and
        // add/remove results.
        type = getIntent().getIntExtra("type", TYPE_CREATE_GROUP);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CommonPinyinComparator();
        // This list is the one handed to the adapter below; clickSearch clears and refills it in
        // place rather than assigning a new list.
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

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 判断如果 编辑框内的文字有内容则显示清空按钮
                if (s.length() > 0) {
                    clearBut.setVisibility(View.VISIBLE);
                } else {// 没内容就隐藏
                    clearBut.setVisibility(View.GONE);
                }
            }
        });

        adapter = new CommonGroupChatSearchAdapter(this, items);
        // Only the three types that return add/remove results show selection state in the adapter.
        if (type == TYPE_CREATE_GROUP || type == TYPE_GROUP_ADD_MEMBER_SEARCH || type == TYPE_GROUP_DELETE_MEMBER_SEARCH) {
            adapter.setShowSelect(true);
        }
        adapter.setCallback(this);
        listView = (ListView) findViewById(R.id.groupchat_search_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        loadFail = (LinearLayout) findViewById(R.id.groupchat_search_load_fail_lly);
        loadFail.setOnClickListener(this);


		mGroupName = getIntent().getStringExtra("chat_title");
		mRongIMGroupId = getIntent().getStringExtra("chat_to_id");
		mGroupId = getIntent().getStringExtra("group_id");
        // The two ID lists may be absent (null); clickSearch checks for null before marking
        // entries.
        choseType = getIntent().getIntExtra("choseType", 3);
        mCannotSelectItemUserIds = getIntent().getStringArrayListExtra("cannot_select_user_ids");
        mSelectedItemUserIds = getIntent().getStringArrayListExtra("selected_user_ids");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back returns code 101 with the IDs of every fetched entry marked selected, not just the
        // entries currently shown.
        if (id == R.id.groupchat_search_back_img) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("ids", getSelectList());
            setResult(101, intent);
            finish();
        } else if (id == R.id.groupchat_search_load_fail_lly) {
            // Tapping the failure view only restores the list's visibility; it does not repeat the
            // request.
            loadFail.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (id == R.id.groupchat_search_clear_but) {
            // 将编辑框内容清空
            searchStr.setText("");
        } else if (id == R.id.groupchat_search_but) {
            // Each tap fetches the whole list again before filtering, so results reflect the
            // server's current data; the keyword is checked only after the response arrives.
            if (type == TYPE_CREATE_GROUP || type == TYPE_SEARCH_FRIEND || type == TYPE_SET_ADMIN || type == TYPE_GROUP_ADD_MEMBER_SEARCH) {
                sendDataReq();
            } else if (type == TYPE_AT_MEMBER_SEARCH || type == TYPE_SET_WHITE_LIST || type == TYPE_GROUP_MEMBER_SEARCH || type == TYPE_GROUP_DELETE_MEMBER_SEARCH) {
                sendGroupMemberDataReq();
            }
        }
    }

    /**
     * Walks allItems and collects the user_id of each selected bean, e.g. three beans with only
     * the second selected give [id2]; an empty allItems gives an empty list.
     */
    public ArrayList<String> getSelectList() {
        ArrayList<String> selectIds = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).isSelect()) {
                selectIds.add(allItems.get(i).getUser_id());
            }
        }
        return selectIds;
    }

    /**
     * 搜索按钮的点击事件
     */
    public void clickSearch() {
        // Runs after each successful list fetch; an empty keyword only shows a prompt and leaves
        // the displayed list unchanged.
        if (searchStr.getText() != null) {
            searchWordStr = searchStr.getText().toString();
            if (StringUtils.isEmpty(searchWordStr)) {
                CommonDialogShow.showMessage(this, "请输入搜索关键字");
            } else {
                searchArr.clear();
                int i;
                for (i = 0; i < allItems.size(); i++) {
                    // Case-sensitive substring match on nick_name, e.g. keyword "an" matches "Dan"
                    // but not "DAN"; beans with a null nick_name never match.
                    if (allItems.get(i).getNick_name() != null && allItems.get(i).getNick_name().contains(searchWordStr)) {
                        searchArr.add(allItems.get(i));
                        TConstants.printTag("搜索结果：" + allItems.get(i).isSelect());
                    }
                }
                // The no-content view reflects only this search's result count.
                if (searchArr.size() == 0) {
                    noContent.setVisibility(View.VISIBLE);
                } else {
                    noContent.setVisibility(View.GONE);
                }

                // items holds the same bean objects as allItems, so the flags set below also
                // change what getSelectList later reports.
                items.clear();
                items.addAll(searchArr);

                // Flags are only ever set to true here; a bean whose user_id matches any ID in the
                // list is marked unselectable, and the inner loop stops at the first match.
                if (mCannotSelectItemUserIds != null && mCannotSelectItemUserIds.size() > 0) {
                    // 标记不可选择的猫友
                    for (i = 0; i < items.size(); i++) {
                        for (int j = 0; j < mCannotSelectItemUserIds.size(); j++) {
                            // A null user_id throws on equals; the exception is caught and logged,
                            // and that comparison is skipped without ending the loop.
                            try {
                                TConstants.printLogD(CommonGroupChatSetPeopleSearchActivity.class.getSimpleName(), "ClickSearch", "sercheItemUserId = " + items.get(i).getUser_id() + ", cannotSelectItemUserIds = " + mCannotSelectItemUserIds.get(j));
                                if (items.get(i).getUser_id().equals(mCannotSelectItemUserIds.get(j))) {
                                    items.get(i).setNoSelect(true);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Pre-selects beans whose IDs the caller already chose, e.g. selected_user_ids
                // [u5] checks the bean with user_id u5 if the search found it.
                if (mSelectedItemUserIds != null && mSelectedItemUserIds.size() > 0) {
                    //需要判断是否在已选择的猫友中
                    for (i = 0; i < items.size(); i++) {
                        for (int j = 0; j < mSelectedItemUserIds.size(); j++) {
                            try {
                                TConstants.printLogD(CommonGroupChatSetPeopleSearchActivity.class.getSimpleName(), "ClickSearch", "sercheItemUserId = " + items.get(i).getUser_id() + ", selectedItemUserIds = " + mSelectedItemUserIds.get(j));
                                if (items.get(i).getUser_id().equals(mSelectedItemUserIds.get(j))) {
                                    items.get(i).setSelect(true);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Notifies the adapter only after items and both kinds of flags are final.
                adapter.notifyDataSetChanged();
            }
        } else {
            CommonDialogShow.showMessage(this, "请输入搜索关键字");
        }
    }

    @Override
    public void select(String id) {
    }

    /**
     * 设置每个名字
     */
    public void setNameDatas() {
        // Builds sort keys from nicknames; null or empty nicknames are first normalized to "" so
        // the pinyin conversion gets a string.
        if (items != null) {
            for (int j = 0; j < items.size(); j++) {
                if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
                    items.get(j).setNick_name("");
                }
            }
            for (int i = 0; i < items.size(); i++) {
                // 导航列表模块，首字母和数据绑定
                CommonMyStoreVipBean bean = items.get(i);
                bean.setName(items.get(i).getNick_name());
                String py = CommonUtil.converterToPinYin(items.get(i).getNick_name());
                String sortStr = "";
                // The first pinyin character is upper-cased, e.g. a pinyin starting with "z" gives
                // "Z"; an empty pinyin leaves sortStr as "".
                if (!StringUtils.isEmpty1(py)) {
                    sortStr = py.substring(0, 1).toUpperCase();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode is not checked; any return for this request code closes the screen with
        // RESULT_OK.
        if (requestCode == REQUEST_CODE_RECORD) {
            setResult(RESULT_OK);
            finish();

        }
    }

    @Override
    protected void onFaildedLayoutOnClick() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        TConstants.printTag("猫友搜索index ：" + pos);
        // In the selection modes a tap returns immediately with one ID; an already-selected bean
        // is sent back as a removal and any other as an addition, both under code 101.
        if (type == TYPE_CREATE_GROUP || type == TYPE_GROUP_ADD_MEMBER_SEARCH || type == TYPE_GROUP_DELETE_MEMBER_SEARCH) {
            Intent intent = new Intent();
            // Beans flagged in clickSearch as unselectable only show a message and do not close
            // the screen.
            if (!items.get(pos).isNoSelect()) {
                ArrayList<String> seletedSearchUserIds = new ArrayList<String>();
                seletedSearchUserIds.add(items.get(pos).getUser_id());
                if (items.get(pos).isSelect()){
                    intent.putExtra(KEY_OPERATE_MEMEBER, DELETE_MEMEBER_BACK);
                }else {
                    intent.putExtra(KEY_OPERATE_MEMEBER, ADD_MEMEBER_BACK);
                }
                intent.putStringArrayListExtra("ids", seletedSearchUserIds);

                setResult(101, intent);
                finish();
            } else {
                CommonDialogShow.showMessage(this, "该猫友已在群里");
            }
        }
        else if (type == TYPE_SEARCH_FRIEND) {
            Intent intent = new Intent(this, CommonMyFriendDetailActivity.class);
            intent.putExtra("friend_id", items.get(pos).getUser_id());
            startActivity(intent);
        } else if (type == TYPE_GROUP_MEMBER_SEARCH) {
			// 群成员列表
			mSelectedMemberUserId = items.get(pos).getUser_id();
			sendIsFriendDataReq();
        }
        else if (type == TYPE_SIGLE_RECORD) {
            String imId = items.get(pos).getIm_id();
            TConstants.printLogD(CommonGroupChatSetPeopleSearchActivity.class.getSimpleName(), "onItemClick", "im_id = " + imId);
            // In the record modes, a tap shows a message only when im_id is missing; otherwise
            // nothing further happens here.
            if (imId == null || StringUtils.isEmpty(imId)) {
                CommonDialogShow.showMessage(this, "此猫友不存在，无法录屏");
            }
        } else if (type == TYPE_GROUP_RECORD) {
            String imId = items.get(pos).getIm_id();
            TConstants.printLogD(CommonGroupChatSetPeopleSearchActivity.class.getSimpleName(), "onItemClick", "im_id = " + imId + ", mRongIMGroupId = " + mRongIMGroupId);
            // Here the message also appears when the group's IM ID is null or empty, even if the
            // member's im_id is present.
            if (!(imId != null & !StringUtils.isEmpty(imId)) || mRongIMGroupId == null || StringUtils.isEmpty(mRongIMGroupId)) {
                CommonDialogShow.showMessage(this, "此猫友不存在，无法录屏");
            }
        } else if (type == TYPE_AT_MEMBER_SEARCH) {
            // Returns the tapped member's nickname and ID with RESULT_OK so the caller can insert
            // the mention.
            String selectedNickName = items.get(pos).getNick_name();
            String selectedUserId = items.get(pos).getUser_id();
            Intent intent = new Intent();
            intent.putExtra("nick_name", selectedNickName);
            intent.putExtra("user_id", selectedUserId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void sendGroupMemberDataReq() {
        // 网络请求
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        // The member-list URL is the group detail base, then mGroupId, then
        // "/members/sort_group_by".
        String url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl01() + mGroupId + "/members/sort_group_by";
        TConstants.printTag("买家Get，群成员列表url: " + url);
        AjaxParams params = new AjaxParams();
        // choseType narrows the server's list; e.g. 4 asks only for normal-role members with the
        // gag flag.
        if (choseType == 3) {//禁言列表
            params.put("role", "normal");
        } else if (choseType == 4) {//添加禁言列表
            params.put("role", "normal");
            params.put("gag_flag", "gag");
        }
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // The response body is turned into text and parsed into a result holding a status
                // map and a bean list.
                String str = String.valueOf(t);
                if (str != null) {
                    CommonJsonResult<CommonMyStoreVipBean> result = CommonRecordDataParseUtil.parseGroupMemeberData(str);
                    initGroupMemberData(result);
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
     * Same flow as initData but for group members: on status "0" allItems is replaced and the
     * search filter runs at once.
     */
    public void initGroupMemberData(CommonJsonResult<CommonMyStoreVipBean> result) {
        if (retMap != null) {
            retMap.clear();
        }
        // The old map is cleared before the field points to the new response's map.
        retMap = result.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {
            allItems.clear();
            allItems.addAll(result.getList());
            // 会员个数好友个数
            TConstants.printTag("会员个数: " + allItems.size());
            // The wait dialog is closed below, after clickSearch, so it stays up while the
            // filtering runs.
            clickSearch();
        } else {
            TConstants.printResponseError("VipActivity: initData() : ", retMap);
            // A non-zero status leaves allItems and the shown list as they were and shows the
            // server's show_msg.
            CommonDialogShow.showMessage(this, retMap.get("show_msg"));
        }
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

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
                String str = String.valueOf(t);
                if (str != null) {
                    CommonJsonResult<CommonMyStoreVipBean> result = CommonVipDataParseUtil.parseMaoYouData(str);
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
     * Handles the friend-list response: status "0" replaces allItems and runs clickSearch; any
     * other status shows show_msg; the wait dialog is closed in both cases.
     */
    public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
        if (retMap != null) {
            retMap.clear();
        }
        retMap = result.getRetMap();
        if ("0".equals(retMap.get("status_code"))) {
            if (allItems != null) {
                allItems.clear();
            }
            allItems.addAll(result.getList());
            // 会员个数好友个数
            TConstants.printTag("会员个数: " + items.size());
            clickSearch();
        } else {
            TConstants.printResponseError("VipActivity: initData() : ", retMap);
            CommonDialogShow.showMessage(this, retMap.get("show_msg"));
        }
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

	private void sendIsFriendDataReq() {
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		String url = CommonHttpClentLinkNet.getInstants().getIsFriendUrl();
		// The member chosen in onItemClick is sent as friend_id; the response goes to
		// MyAjaxCallBack and then initIsFriendData.
		params.put("friend_id", mSelectedMemberUserId);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new MyAjaxCallBack());
	}

	private void initIsFriendData(CommonJsonResult<CommonGroupChatMemberItem> result) {
		// A local map is used here, so the field retMap that holds the list response is left
		// untouched.
		HashMap<String, String> retMap = result.getRetMap();
		// Status "0" is read as "already a friend" and opens the detail screen with is_friend
		// true.
		if ("0".equals(retMap.get("status_code"))) {
			if (CommonDialogUtils.isShowWaitDialog()) {
				CommonDialogUtils.dismissDialog();
			}
			Intent intent = new Intent();
			intent.setClass(CommonGroupChatSetPeopleSearchActivity.this, CommonMyFriendDetailActivity.class);
			intent.putExtra("friend_id", mSelectedMemberUserId);
			intent.putExtra("is_friend", true);
			CommonGroupChatSetPeopleSearchActivity.this.startActivity(intent);
		} else {
			if (CommonDialogUtils.isShowWaitDialog()) {
				CommonDialogUtils.dismissDialog();
			}
			// Any other status still opens the detail screen, with is_friend false, as long as a
			// member ID exists.
			if (mSelectedMemberUserId != null && !StringUtils.isEmpty(mSelectedMemberUserId)) {
				Intent intent = new Intent();
				intent.setClass(CommonGroupChatSetPeopleSearchActivity.this, CommonMyFriendDetailActivity.class);
				intent.putExtra("friend_id", mSelectedMemberUserId);
				intent.putExtra("is_friend", false);
				CommonGroupChatSetPeopleSearchActivity.this.startActivity(intent);
			} else {
				CommonDialogShow.showMessage(this, "该成员不存在");
			}
		}
	}

	/**
	 * Parses the body as group detail data. A null or empty body goes to requestError.
	 */
	private class MyAjaxCallBack<T> extends AjaxCallBack<T> {
		@Override
		public void onLoading(long count, long current) {
			super.onLoading(count, current);
		}

		@Override
		public void onSuccess(Object t) {
			// A successful parse always goes to initIsFriendData, whose only input here is the
			// status map.
			if (t != null) {
				String jsonStr = t.toString();
				TConstants.printLogD(CommonGroupChatMembersActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
				if (!StringUtils.isEmpty(jsonStr)) {
					CommonJsonResult<CommonGroupChatMemberItem> result = CommonGroupChatDetailParseUtils.parseGroupChatDetailData(jsonStr);
					initIsFriendData(result);
				} else {
					requestError();
				}
			} else {
				requestError();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// Unlike the list callbacks, this does not call super before routing to requestError.
			TConstants.printLogD(CommonGroupChatMembersActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
			requestError();
		}
	}
}
