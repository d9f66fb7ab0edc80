/*
 * Shows the details of a group invitation. It loads the invite by its id with an HTTP GET and
 * fills in the inviter's avatar and name, the member count, the reason, and a grid of the invited
 * members. It also sets the bottom button according to the invite state. LoadFram sets the layout
 * and reads the invite id and the current user id; InitView then finds views in that layout and
 * starts the load. The grid can be folded to the first ten members or unfolded to show all of
 * them. Confirming a pending invite POSTs to the pass URL and reloads the details on success.
 */
package com.calretix.talk.chat.group;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.group.model.MInviteDetail;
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
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 群邀请：邀请详情页
 */
public class MsgGroupInviteDetail extends CommonBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Holds the activity itself so the anonymous HTTP callback can pass it to the avatar image
     * loader.
     */
    private Context context = this;
    private GridView mMemberGrid;
    MsgInviteMembersAdapter mMembersAdapter;
    private ImageView ivZheDie;
    private TextView txtReason;
    private TextView txtCommit;
    /**
     * Replaced by the parsed response on every successful load; its full member list is what the
     * grid shows when unfolded.
     */
    MInviteDetail memberList = new MInviteDetail();
    /**
     * True means folded, with the grid showing tempList. Each load resets it to true together with
     * the down-arrow icon.
     */
    Boolean isZheDie = true;
    /**
     * Holds the first ten members when there are more than ten, otherwise all of them; each load
     * uses it as the adapter's starting list.
     */
    List<MInviteDetail.MembersBean> tempList = new ArrayList<>();
    KLMCircleImageView ivHead ;
    TextView txtUserName ;
    TextView txtInfo ;

    /**
     * Read from the intent extra "chat_group_invite_id" and used to build both the detail URL and
     * the confirm URL.
     */
    private String chat_group_invite_id;
    private String mUserId;

    @Override
    public int getLayoutId() {
        // Returns 0; the layout is set instead by setContentView in LoadFram.
        return 0;
    }


    @Override
    protected void onFaildedLayoutOnClick() {
        // Tapping the failure layout only hides it and does not send the request again.
        mFailedLayout.setVisibility(View.GONE);
    }

    @Override
    protected void InitView() {
        mMemberGrid = (GridView) findViewById(R.id.group_memeber_grid);

        ivZheDie = (ImageView) findViewById(R.id.ivZheDie);
        ivZheDie.setOnClickListener(this);

        txtCommit = (TextView) findViewById(R.id.txtCommit);
        txtReason = (TextView) findViewById(R.id.txtReason);

        ivHead = (KLMCircleImageView) findViewById(R.id.ivHead);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtInfo = (TextView) findViewById(R.id.txtInfo);

        // Item clicks are registered only for the MIAOMI app type, and onItemClick below does
        // nothing.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI) {
            mMemberGrid.setOnItemClickListener(this);
        }
        setTopViewBackListener();
        // The request starts only after every view it fills in its callback has been found above.
        sendDataReq();
    }


    @Override
    protected void LoadFram() {
        setContentView(R.layout.view_msg_invite_detail);

        chat_group_invite_id = getIntent().getStringExtra("chat_group_invite_id");
        // The CALRETIX app type takes the user id from AppInitData; every other type reads the
        // "user_id" shared preference.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
            mUserId = AppInitData.getInstance().getmKLMUserId();
        } else {
            mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivZheDie) {
            // Unfolding gives the adapter the full member list and shows the up arrow; folding
            // goes back to tempList and the down arrow.
            if (isZheDie) {
                ivZheDie.setImageResource(R.drawable.img_allow_up);
                mMembersAdapter.updatelist(memberList.getMembers());
                isZheDie = false;
            } else {
                ivZheDie.setImageResource(R.drawable.img_arrow_down);
                mMembersAdapter.updatelist(tempList);
                isZheDie = true;
            }
            // Recomputes the grid height from its children after the item count changes.
            BaseComFunc.setGridViewHeightBasedOnChildren01(mMemberGrid);
        }
    }

    /************
     * 发送数据请求
     */
    private void sendDataReq() {

        // Shows the wait dialog only if one is not already showing, so a reload never opens a
        // second one.
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        AjaxParams params = new AjaxParams();

        String url = CommonHttpClentLinkNet.getInstants().getGroupInviteUrl(""+chat_group_invite_id);

        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t) {
                // The dialog is closed before parsing, so it closes even when parsing fails.
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                String str = String.valueOf(t);
                if (str != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                    // A response that fails validation leaves the screen unchanged and shows no
                    // error.
                    boolean booleanValue = JsonFuncMgr.getInstance().ValidateResult(mRes);
                    try {
                        if (booleanValue) {
                            // Any exception from here on is caught below and only printed, so
                            // views set before the failing line keep their new values.
                            memberList = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MInviteDetail.class);
                            if (memberList != null) {

                                ivHead.setImageUrl(context,memberList.getInviter().getAvatar_url());
                                txtUserName.setText(memberList.getInviter().getScreen_name());
                                // For example, three members gives the text "邀请3位朋友加入群聊" inside
                                // literal quote marks.
                                txtInfo.setText("\"邀请"+memberList.getMembers().size()+"位朋友加入群聊\"");
                                txtReason.setText(memberList.getReason());

                                tempList = new ArrayList<MInviteDetail.MembersBean>();
                                // With 14 members, tempList gets indexes 0 to 9 and the fold arrow
                                // appears. With exactly 10, the test is false, all ten are added
                                // and the arrow is hidden.
                                if (memberList.getMembers().size() > 10) {
                                    for (int i = 0; i < 10; i++) {
                                        tempList.add(memberList.getMembers().get(i));
                                    }
                                    ivZheDie.setVisibility(View.VISIBLE);
                                } else {
                                    ivZheDie.setVisibility(View.GONE);
                                    tempList.addAll(memberList.getMembers());
                                }

                                // A new adapter is built on each load, and the folded state is
                                // reset so the arrow matches the shortened list.
                                mMembersAdapter = new MsgInviteMembersAdapter(MsgGroupInviteDetail.this, tempList);
                                mMemberGrid.setAdapter(mMembersAdapter);
                                isZheDie = true;
                                ivZheDie.setImageResource(R.drawable.img_arrow_down);

                                // 是否确认(pending passed expired)
                                if (memberList.getState().equals("pending")) {
                                    // Only "pending" gets a click handler. "passed" and "expired"
                                    // grey the button and clear its listener, and any other state
                                    // leaves the button as it was.
                                    txtCommit.setBackgroundColor(getResources().getColor(R.color.c_68a3fb));
                                    txtCommit.setText("确认邀请");
                                    txtCommit.setTextColor(getResources().getColor(R.color.white));
                                    txtCommit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            sendPassReq();
                                        }
                                    });
                                }
                                else if (memberList.getState().equals("passed")){
                                    txtCommit.setBackgroundColor(getResources().getColor(R.color.cccccc));
                                    txtCommit.setText("已确认");
                                    txtCommit.setTextColor(getResources().getColor(R.color.white));
                                    txtCommit.setOnClickListener(null);
                                }
                                else if (memberList.getState().equals("expired")){
                                    txtCommit.setBackgroundColor(getResources().getColor(R.color.cccccc));
                                    txtCommit.setText("已失效");
                                    txtCommit.setTextColor(getResources().getColor(R.color.white));
                                    txtCommit.setOnClickListener(null);
                                }

                                // Recomputed after the new adapter is set so the grid fits the
                                // folded item count.
                                BaseComFunc.setGridViewHeightBasedOnChildren01(mMemberGrid);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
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
                // requestError closes the dialog again if needed, then reports the failure.
                requestError();
            }
        });
    }

    /************
     * 发送确认邀请请求
     */
    private void sendPassReq() {

        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        // No body parameters are sent; the invite id travels only in the URL.
        AjaxParams params = new AjaxParams();


        String url = CommonHttpClentLinkNet.getInstants().getGroupInvitePassUrl(chat_group_invite_id);

        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url+ ", params = "+params.getParamString() );
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t) {
                // Closing the dialog first keeps a single dialog: the reload after success shows a
                // fresh one.
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                String str = String.valueOf(t);
                if (str != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                    boolean booleanValue = JsonFuncMgr.getInstance().ValidateResult(mRes);

                    if (booleanValue) {
                        // Success and failure both toast the server's business message. Only
                        // success triggers a reload, which redraws the button for the new state
                        // reported by the server.
                        BaseToast.show(MsgGroupInviteDetail.this,mRes.getBiz_msg());
                        sendDataReq();
                    }else {
                        BaseToast.show(MsgGroupInviteDetail.this,mRes.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // This path closes no dialog itself; requestError does that.
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                requestError();
            }
        });
    }

    /***************
     * 设置返回的监听事件
     */
    private void setTopViewBackListener() {
        CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        // The back arrow is wired only when the top view exists and has no callback yet, so a
        // callback set elsewhere is not replaced.
        if (topView != null && topView.getCallBack() == null) {
            View backImage = findViewById(R.id.top_back_arrow);
            if (backImage != null) {
                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MsgGroupInviteDetail.this.finish();
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Shared by both requests: closes any wait dialog, shows "请求失败" through the application
     * context, then hands off to the base class handler.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        CommonDialogShow.showMessage(getApplicationContext(), "请求失败");
        // Posts the network-error message to the handler inherited from the base activity.
        mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
    }
}
