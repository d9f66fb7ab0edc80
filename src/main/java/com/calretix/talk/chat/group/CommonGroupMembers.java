/*
 * Shows a group's members in a grid loaded from the server by group_id, with extra tiles for
 * adding or removing members. LoadFram reads the intent extras and picks the current user's id by
 * app type; InitView then binds the views and calls sendDataReq. Each successful load replaces
 * memberList, which the grid adapter, the item-click handler and the search screen all share. The
 * add tile opens a selection screen for a result, and the returned ids are posted by sendAddReq,
 * which reloads the list on success. A result from the delete screen simply triggers a reload.
 */
package com.calretix.talk.chat.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonGroupChatDeleteMemberActivity;
import com.calretix.talk.chat.CommonGroupChatSelectActivity;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.group.model.MGroupMemberList;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonGroupMembers extends CommonBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CommonGroupChatMembersAdapter.DeleteMemberListener {

    /**
     * The two request codes tell the add and delete screens apart in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_MEMBERS = 100;
    private static final int REQUEST_CODE_DELETE_MEMBERS = 102;

    private YWIMKit mIMKit;
    private YWTribe mTribe;
    private String mUserId;
    private long mTribeId;

    private IYWTribeService mTribeService;
    private IYWConversationService mConversationService;
    private YWConversation mConversation;
    CommonGroupChatMembersAdapter mMembersAdapter;

    private String groupid;

    private ArrayList<CommonMyStoreVipBean> mSelectedAddMembers;
    private ArrayList<String> mSelectedAddMemberUserIds;

    private GridView mMemberGrid;

    CommonSettingTopView topView;

    /**
     * Starts as an empty instance so that a search tap before the first load still sends an
     * object. After a load it also holds the appended action tiles.
     */
    MGroupMemberList memberList = new MGroupMemberList();

    private TextView txtSearch;

    @Override
    protected void onFaildedLayoutOnClick() {
        // Only hides the failure layout; it does not send the request again.
        mFailedLayout.setVisibility(View.GONE);
    }

    @Override
    protected void InitView() {

        mMemberGrid = (GridView) findViewById(R.id.group_memeber_grid);
        txtSearch = (TextView) findViewById(R.id.txtSearch);
        txtSearch.setOnClickListener(this);
        // Grid taps are wired only for APP_TYPE_MIAOMI; in other app types, tapping a grid item
        // has no handler here.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI) {
            mMemberGrid.setOnItemClickListener(this);
        }
        setTopViewBackListener();
        sendDataReq();
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.view_group_members_layout);
        // Defaults to 0 when the extra is missing, and is only passed on to the delete screen as
        // tribe_id.
        mTribeId = getIntent().getLongExtra("im_group_id", 0);
        groupid = getIntent().getStringExtra("group_id");
        // This id is what onItemClick compares against to ignore taps on the user's own entry.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
            mUserId = AppInitData.getInstance().getmKLMUserId();
        } else {
            mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSearch:
                Intent intent = new Intent();
                intent.setClass(this,CommonGroupMembersSearch.class);
                // Passes the list as last loaded, including any add or delete tiles appended to
                // it.
                intent.putExtra("memberList",memberList);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    Boolean is_im_id=true;
    private void sendDataReq() {
        // Shows the wait dialog only if none is showing, so overlapping loads share one dialog.
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        AjaxParams params = new AjaxParams();
        String url = CommonHttpClentLinkNet.getInstants().getGroupMembersUrl("" + groupid);
        params.put("is_im_id","false");
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object object) {
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                String strResult = String.valueOf(object);
                if (strResult != null) {
                    // The tiles are items with only photoResId set; onItemClick tells them apart
                    // from real members by that non-zero id.
                    CommonGroupChatMemberItem mAddMemberItem = new CommonGroupChatMemberItem();
                    CommonGroupChatMemberItem mDeleteMemberItem = new CommonGroupChatMemberItem();
                    mAddMemberItem.setPhotoResId(R.drawable.group_member_add_icon);
                    mDeleteMemberItem.setPhotoResId(R.drawable.group_member_delete_icon);
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(strResult);
                    // A response that fails validation only dismisses the dialog; nothing else is
                    // shown.
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        try {
                            memberList = JsonFuncMgr.getInstance()
                                    .fromJsonDate(mRes.getData(), MGroupMemberList.class);
                            if (memberList != null) {
                                if (topView != null) {
                                    topView.setTitleStr("群成员("+memberList.getMembers_count()+")");
                                }
                                // Append the add/delete tiles according to the current user's role
                                if (BaseComFunc.isGroupMaster(memberList.getCurrent_user_role())) {
                                    memberList.getMembers().add(mAddMemberItem);
                                    memberList.getMembers().add(mDeleteMemberItem);
                                } else if (BaseComFunc.isGroupAdmin(memberList.getCurrent_user_role())
                                        && AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI) {
                                    memberList.getMembers().add(mAddMemberItem);
                                    memberList.getMembers().add(mDeleteMemberItem);
                                } else if (!AppInitData.getInstance().doesKLMApp()) {
                                    memberList.getMembers().add(mAddMemberItem);
                                }
                                // The adapter receives the same members list, so grid positions
                                // index memberList.getMembers() directly in onItemClick.
                                mMembersAdapter = new CommonGroupChatMembersAdapter(CommonGroupMembers.this,
                                        memberList.getMembers());
                                mMemberGrid.setAdapter(mMembersAdapter);
                                // Recomputes the grid's height from its children once the adapter
                                // is set.
                                BaseComFunc.setGridViewHeightBasedOnChildren01(mMemberGrid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure is reported the same way as a network failure.
                            requestError();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                requestError();
            }
        });
    }

    private void sendAddReq() {
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        AjaxParams params = new AjaxParams();
        // The invite endpoint is the detail base URL, then groupid, then "/invite".
        String url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl() + groupid +"/invite";
        // Selected ids are sent as a JSON array string, for example ["12","34"], under user_ids.
        if (mSelectedAddMemberUserIds != null) {
            JSONArray jsArray = new JSONArray();
            for (int i = 0; i < mSelectedAddMemberUserIds.size(); i++) {
                try {
                    jsArray.put(i, mSelectedAddMemberUserIds.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The reason is sent only when non-empty and is then cleared, so a later invite
            // without a reason does not repeat it.
            if(!BaseComFunc.isNull(reason)){
                params.put("reason",reason);
                reason = "";
            }
            params.put("user_ids", jsArray.toString());
            TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        }
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object object) {
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                String strResult = String.valueOf(object);
                if (strResult != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(strResult);
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        BaseToast.show(CommonGroupMembers.this,mRes.getBiz_msg());
                        // On success the list is reloaded to show the new members; on failure only
                        // the server's message is shown.
                        sendDataReq();
                    } else {
                        BaseToast.show(CommonGroupMembers.this,mRes.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                requestError();
            }

        });
    }

    private void setTopViewBackListener() {
        topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        if (topView != null) {
            // The back arrow is wired to finish() only when the top view has no callback of its
            // own.
            if (topView.getCallBack() == null) {
                View backImage = findViewById(R.id.top_back_arrow);
                if (backImage != null) {
                    backImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        }
    }

    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        CommonDialogShow.showMessage(getApplicationContext(), "请求失败");
        // Signals the base class's failure handler with the network-error message after the dialog
        // is closed.
        mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position may land on an action tile as well as on a member, since both share the
        // list.
        int photoid = memberList.getMembers().get(position).getPhotoResId();
        if (photoid != 0) {
            if (photoid == R.drawable.group_member_add_icon) {
                Intent intent = new Intent();
                intent.setClass(this, CommonGroupChatSelectActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("group_id", groupid);
                intent.putExtra("is_invite",memberList.getIs_invite());
                intent.putExtra("current_user_role",memberList.getCurrent_user_role());
                startActivityForResult(intent, REQUEST_CODE_ADD_MEMBERS);
            } else if (photoid == R.drawable.group_member_delete_icon) {
                Intent intent = new Intent(this, CommonGroupChatDeleteMemberActivity.class);
                intent.putExtra("group_id", groupid);
                intent.putExtra("type", 1);
                intent.putExtra("tribe_id", mTribeId);
                // The delete screen learns whether the user is the master from the role returned
                // by the last load.
                intent.putExtra("is_master", BaseComFunc.isGroupMaster(memberList.getCurrent_user_role()));
                startActivityForResult(intent, REQUEST_CODE_DELETE_MEMBERS);
            }
        } else {
            final String mSelectedMemberUserId = String.valueOf(memberList.getMembers().get(position).getUser_id());
            // Tapping your own entry does nothing; the comparison uses the user id chosen for the
            // current app type.
            if(!mSelectedMemberUserId.equals(mUserId)) {
                Intent intent = new Intent();
                intent.setClass(this, CommonMyFriendDetailActivity.class);
                intent.putExtra("friend_id", mSelectedMemberUserId);
                startActivity(intent);
            }
        }
    }

    String reason = "";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An add result needs RESULT_OK and non-null data. An empty or missing id list shows a
        // message and sends no request.
        if (requestCode == REQUEST_CODE_ADD_MEMBERS && data !=null && resultCode == RESULT_OK) {
            mSelectedAddMemberUserIds = data.getStringArrayListExtra("members");
            mSelectedAddMembers = data.getParcelableArrayListExtra("selected_memebers");
            reason = data.getStringExtra("reason");
            if (mSelectedAddMemberUserIds != null && mSelectedAddMemberUserIds.size() > 0) {
                sendAddReq();
            } else {
                CommonDialogShow.showMessage(CommonGroupMembers.this, "选择列表为空");
            }
        } else if (requestCode == REQUEST_CODE_DELETE_MEMBERS && resultCode == RESULT_OK) {
            sendDataReq();
        }
    }

    @Override
    public void deleteMemeber(int userId, int position) {
    }

}
