/*
 * Shows a group reached by a scanned QR code, with its name, member count and up to four avatars,
 * and lets the user join it. LoadFram reads the scanned text and parses time and chat_group_id
 * from it. The group id drives the info request, the join POST and the join check GET, and time is
 * sent with the last two. Joining has two phases: a POST answered with biz_action "0" starts
 * polling, which repeats while the server answers "2" for at most 15 seconds, and an answer of "0"
 * opens the group chat through the IM kit. One shared wait dialog is shown and dismissed across
 * these asynchronous callbacks.
 */
package com.calretix.talk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.group.CommonGroupChatDetailActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.ui.model.MGroupBaseInfo;
import com.calretix.talk.ui.model.MJoinGroupInfo;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class QrcodeJoinCommit extends CommonBaseActivity implements View.OnClickListener {
    TextView txtCommit;
    ImageView img;
    View head;
    RelativeLayout rlGroupHead;
    LinearLayout headLayoutTop;
    SimpleDraweeView head1;
    SimpleDraweeView head2;
    LinearLayout headLayoutBottom;
    SimpleDraweeView head3;
    SimpleDraweeView head4;
    TextView txtUserName;
    /**
     * Raw scanned text taken from the "strRQ" intent extra; getGroupID reads its query part.
     */
    private String strRQ;
    /**
     * Value of the "time=" pair in the scanned query; it is sent with the join and check requests,
     * and both requests are skipped when BaseComFunc.isNull reports it.
     */
    String time;
    /**
     * Value of the "chat_group_id=" pair; it is put into all three request URLs.
     */
    String chat_group_id;
    /**
     * Holds the activity so the anonymous HTTP callbacks can pass it to dialogs, toasts and
     * startActivity.
     */
    private Context context = this;
    /**
     * Start time of join polling, set when the join POST is accepted and compared against in every
     * check response to cap polling at 15 seconds.
     */
    Long currentTime;

    @Override
    protected void onFaildedLayoutOnClick() {
        // A retry tap only hides the failure layout; it does not send the info request again.
        mFailedLayout.setVisibility(View.GONE);
    }

    @Override
    protected void InitView() {
        // The views looked up here are filled and shown or hidden by the success callback of
        // sendDataReq.
        rlGroupHead = (RelativeLayout) findViewById(R.id.rlGroupHead);
        img = (ImageView) findViewById(R.id.groupchat_item_img);
        head = findViewById(R.id.head);
        headLayoutTop = (LinearLayout) findViewById(R.id.head_group_top);
        head1 = (SimpleDraweeView) findViewById(R.id.head_group_1);
        head2 = (SimpleDraweeView) findViewById(R.id.head_group_2);
        headLayoutBottom = (LinearLayout) findViewById(R.id.head_group_bottom);
        head3 = (SimpleDraweeView) findViewById(R.id.head_group_3);
        head4 = (SimpleDraweeView) findViewById(R.id.head_group_4);
        txtUserName = (TextView) findViewById(R.id.txtUserName);
        txtCommit = (TextView) findViewById(R.id.txtCommit);
        // txtCommit is the only view that calls back into onClick, which sends the join request.
        txtCommit.setOnClickListener(this);
        // Lets the top bar's back arrow close the screen.
        setTopViewBackListener();
    }

    @Override
    protected void LoadFram() {
        // The order matters: strRQ must be read before getGroupID parses it, and getGroupID must
        // run before sendDataReq because the info URL is built from chat_group_id.
        setContentView(R.layout.view_join_group_qrcode);
        strRQ = getIntent().getStringExtra("strRQ");
        getGroupID();
        sendDataReq();
    }

    @Override
    public int getLayoutId() {
        // Returns 0; the content view is set by LoadFram through setContentView instead.
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtCommit) {
            sendJoinGroupReq();
        }
    }

    private void getGroupID(){
        // Only the text after the first "?" is examined; for "x?time=123&chat_group_id=45" time
        // becomes "123" and chat_group_id becomes "45", and with no "?" both fields stay null.
        String[] canshu = strRQ.split("\\?");
        if(canshu.length>1){
            String[] chat_group_ids = canshu[1].split("&");
            for (String cg: chat_group_ids) {
                // Each pair is checked for "time=" before "chat_group_id=", and replace removes
                // every occurrence of the key text, not only a leading one.
                if(cg.indexOf("time=")>-1){
                    time = cg.replace("time=","");
                }else if(cg.indexOf("chat_group_id=")>-1){
                    chat_group_id = cg.replace("chat_group_id=","");
                }
            }
        }
    }

    private void sendDataReq() {
        // The wait dialog is opened only if none is showing, and either callback dismisses it.
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        AjaxParams params = new AjaxParams();
        String url = CommonHttpClentLinkNet.getInstants().getGroupInfo("" + chat_group_id);
        // is_im_id is sent as the text "false" alongside the group id in the URL.
        params.put("is_im_id", "false");
        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url);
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
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
                        //成功返回
                        try {
                            MGroupBaseInfo groupBean = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MGroupBaseInfo.class);
                            // The title is the group name followed by the member count in
                            // full-width parentheses, for example "Team（12）".
                            txtUserName.setText(groupBean.getName() + "（" + groupBean.getMembers_count() + "）");
                            ArrayList<SimpleDraweeView> heads = new ArrayList<SimpleDraweeView>();
                            heads.add(head1);
                            heads.add(head2);
                            heads.add(head3);
                            heads.add(head4);
                            ArrayList<LinearLayout> headLayout = new ArrayList<LinearLayout>();
                            headLayout.add(headLayoutTop);
                            headLayout.add(headLayoutBottom);
                            // The avatar count picks the layout: 0 shows the single placeholder
                            // image, 1 or 2 fill only the top row, 3 uses a special arrangement,
                            // and 4 or more fill both rows.
                            int count = groupBean.getAvatar_urls().size();
                            if (count > 0) {
                                head.setVisibility(View.VISIBLE);
                                img.setVisibility(View.GONE);

                                // With three avatars, index 0 goes to head1 and indexes 1 and 2
                                // are shifted to head3 and head4, so head1 sits alone on top and
                                // two avatars sit below.
                                if (count == 3) {
                                    for (int i = 0; i < count; i++) {
                                        String headPath = groupBean.getAvatar_urls().get(i);
                                        if (!StringUtils.isEmpty(headPath)) {
                                            if (i == 0) {
                                                heads.get(0).setImageURI(Uri.parse(headPath));
                                                heads.get(0).setVisibility(View.VISIBLE);
                                            } else {
                                                // For i = 1 this writes heads index 2 and for i = 2
                                                // heads index 3, leaving index 1 (head2) unused.
                                                heads.get(i + 1).setImageURI(Uri.parse(headPath));
                                                heads.get(i + 1).setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    //比较特殊 四宫格 居中放两个
                                    heads.get(1).setVisibility(View.GONE);
                                    headLayout.get(0).setVisibility(View.VISIBLE);
                                    headLayout.get(1).setVisibility(View.VISIBLE);
                                } else {
                                    // The bound of 4 ignores any further URLs; an empty URL leaves
                                    // that view's visibility unchanged.
                                    for (int i = 0; i < 4 && i < count; i++) {
                                        String headPath = groupBean.getAvatar_urls().get(i);
                                        if (!StringUtils.isEmpty(headPath)) {
                                            heads.get(i).setImageURI(Uri.parse(headPath));
                                            heads.get(i).setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // The two-avatar case hides the bottom row so head1 and head2
                                    // share the top row.
                                    if (count == 2) {
                                        //顶部一行显示两个
                                        headLayout.get(0).setVisibility(View.VISIBLE);
                                        headLayout.get(1).setVisibility(View.GONE);

                                        heads.get(2).setVisibility(View.GONE);
                                        heads.get(3).setVisibility(View.GONE);
                                    } else if (count == 1) {
                                        //顶部一行显示一个
                                        headLayout.get(0).setVisibility(View.VISIBLE);
                                        headLayout.get(1).setVisibility(View.GONE);
                                        heads.get(1).setVisibility(View.GONE);
                                        heads.get(2).setVisibility(View.GONE);
                                        heads.get(3).setVisibility(View.GONE);
                                    } else {
                                        //显示两行
                                        headLayout.get(0).setVisibility(View.VISIBLE);
                                        // Four or more avatars show both rows with the first four
                                        // URLs.
                                        headLayout.get(1).setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // No avatars means the composite head is hidden and the plain
                                // image is shown.
                                head.setVisibility(View.GONE);
                                img.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or binding the group data ends in
                            // requestError, which shows the failure layout.
                            requestError();
                        }
                    } else {
                        // A business-level error only shows the server's biz_msg; the screen stays
                        // as it is.
                        BaseToast.show(QrcodeJoinCommit.this, mRes.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A transport failure dismisses the dialog and logs the message; the user sees no
                // toast and no failure layout.
                if (CommonDialogUtils.isShowWaitDialog()) {
                    CommonDialogUtils.dismissDialog();
                }
                TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
            }
        });
    }

    /**
     * 设置上部导航布局中的”返回“按键的点击事件
     */
    private void setTopViewBackListener() {
        CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        // The arrow is wired only when the top view exists and has no callback of its own, so an
        // existing callback is not overridden.
        if (topView != null && topView.getCallBack() == null) {
            View backImage = findViewById(R.id.top_back_arrow);
            if (backImage != null) {
                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen with finish.
        finish();
    }

    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        // The toast uses the application context, and the message sent to mFailedHandler lets the
        // base activity show its failure layout.
        CommonDialogShow.showMessage(getApplicationContext(), "请求失败");
        mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
    }
    private void sendJoinGroupReq() {
        // A request is only sent when both time and chat_group_id were parsed, and the wait
        // dialog opens only then.
        AjaxParams params = new AjaxParams();
        if(!BaseComFunc.isNull(time)&&!BaseComFunc.isNull(chat_group_id)){
            if (! CommonDialogUtils.isShowWaitDialog()){
                CommonDialogUtils.showWaitDialog(context,"加载中...");
            }
            // Only time goes in the POST body; the group id is part of the URL.
            params.put("time",time);

            String url = CommonHttpClentLinkNet.getInstants().getJoinGroup(""+chat_group_id);
            TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(),"sendDataReq","url = " + url);
            CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(Object t) {
                    if (CommonDialogUtils.isShowWaitDialog()){
                        CommonDialogUtils.dismissDialog();
                    }
                    String str = String.valueOf(t);
                    if (str != null) {
                        MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                        // biz_action "0" means the join was accepted and its result must be
                        // fetched; the dialog dismissed above is reopened for the polling phase.
                        if (mRes.getBiz_action().equals("0")) {
                            //轮询
                            System.out.println("开始轮询操作");
                            // Stamping the start here, before the first check, begins the
                            // 15-second polling window.
                            currentTime = System.currentTimeMillis();
                            if (! CommonDialogUtils.isShowWaitDialog()){
                                CommonDialogUtils.showWaitDialog(context,"加载中...");
                            }
                            // 轮询加入群结果
                            sendCheckJoinGroupReq();
                        } else {
                            //加入群请求失败
                            BaseToast.show(context, mRes.getBiz_msg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // A failed join POST dismisses the dialog and only logs, so no polling starts.
                    super.onFailure(t, errorNo, strMsg);
                    if (CommonDialogUtils.isShowWaitDialog()){
                        CommonDialogUtils.dismissDialog();
                    }
                    TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                }
            });
        }
    }

    // 发送加入群数据检测
    private void sendCheckJoinGroupReq() {
        AjaxParams params = new AjaxParams();
        // The same guard as sendJoinGroupReq; when it fails nothing is sent and the wait dialog
        // stays open.
        if(!BaseComFunc.isNull(time)&&!BaseComFunc.isNull(chat_group_id)){
            params.put("time",time);

            String url = CommonHttpClentLinkNet.getInstants().getCheckJoinGroup(""+chat_group_id);
            TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(),"sendDataReq","url = " + url);
            // Like the info request, the check is a GET; its result is read from biz_action.
            CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(Object t) {
                    String str = String.valueOf(t);
                    if (str != null) {
                        MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                        // Three outcomes are handled: "0" finishes, "2" means the join is still in
                        // progress, and any other value is a failure.
                        if (mRes.getBiz_action().equals("0")) {
                            //操作成功，通过异步获取到结果
                            if (CommonDialogUtils.isShowWaitDialog()){
                                CommonDialogUtils.dismissDialog();
                            }
                            try {
                                // The parsed data supplies chat_group_im_id, and that IM id, not
                                // chat_group_id, opens the chat.
                                MJoinGroupInfo groupBean = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MJoinGroupInfo.class);
                                System.out.println("轮询操作成功");
                                BaseToast.show(context, mRes.getBiz_msg());
                                jumpGroupChat(groupBean.getChat_group_im_id());
                            } catch (Exception e) {

                            }
                        } else if (mRes.getBiz_action().equals("2")) {
                            //操作过程中
                            if(System.currentTimeMillis() - currentTime <1000*15){
                                // Each "2" response sends the next check at once, so the gap
                                // between checks equals the response time; a "2" that arrives
                                // 16000 ms after currentTime falls into the timeout branch because
                                // 16000 is not below 15000.
                                System.out.println("继续轮询操作");
                                sendCheckJoinGroupReq();
                            }else{
                                if (CommonDialogUtils.isShowWaitDialog()){
                                    CommonDialogUtils.dismissDialog();
                                }
                                System.out.println("继续轮询超时");
                                // After a timeout the dialog is closed and polling stops; the join
                                // may still finish on the server.
                                BaseToast.show(context,"加入群请求超时。请检查网络。");
                            }
                        } else {
                            // Any other biz_action closes the dialog and shows the server's
                            // message.
                            if (CommonDialogUtils.isShowWaitDialog()){
                                CommonDialogUtils.dismissDialog();
                            }
                            //操作失败
                            BaseToast.show(context, mRes.getBiz_msg());
                        }
                    } else {
                        if (CommonDialogUtils.isShowWaitDialog()){
                            CommonDialogUtils.dismissDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // A transport failure during polling stops it, because no further check is
                    // sent.
                    super.onFailure(t, errorNo, strMsg);
                    if (CommonDialogUtils.isShowWaitDialog()){
                        CommonDialogUtils.dismissDialog();
                    }
                    TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
                }
            });
        }
    }

    private void jumpGroupChat(String groupID) {
        // 服务端接口返回的是imId
        YWIMKit wwImKit = LoginHelper.getInstance().getIMKit();
        if (wwImKit != null) {
            // groupID must be numeric text, since Long.parseLong turns it into the tribe id for
            // the IM kit's chat intent.
            Intent intent = wwImKit.getTribeChattingActivityIntent(Long.parseLong(groupID));
            context.startActivity(intent);
        } else {
            // Without an IM kit the session counts as lost, so the user is told to log in again.
            CommonDialogShow.showMessage(context, "登录失效，请重新登录");
            Intent intent = new Intent();
            // The login activity is started by class name, with CLEAR_TOP and SINGLE_TOP so an
            // existing instance is brought forward and the activities above it are closed.
            intent.setClassName(context, "com.dorberix.cn.login.LoginActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The "exit" extra is set to true for the login screen to read.
            intent.putExtra("exit", true);
            context.startActivity(intent);
        }
    }
}
