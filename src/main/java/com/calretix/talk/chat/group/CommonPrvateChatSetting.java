/*
 * Shows settings for a one-to-one chat with the contact named by the im_id and app_key extras: pin
 * to top, no-disturb, and clearing history. LoadFram gets the IM kit from LoginHelper, then the
 * contact and conversation services, the conversation (created if absent) and the contact profile.
 * InitView reads the pin and message-receive state from these, so it needs LoadFram to have run
 * first. No-disturb changes go through an asynchronous contact-service call, whose success posts a
 * message to MyHandler to update the icon. Pinning and clearing history act directly on the
 * conversation.
 */
package com.calretix.talk.chat.group;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.view.CommonSettingTopView;

public class CommonPrvateChatSetting extends CommonBaseActivity implements View.OnClickListener {
    private ImageView ivNoDisturb;
    private ImageView ivTopChat;
    /**
     * This is true while the contact's message-receive flag is 1, which this screen treats as
     * no-disturb on.
     */
    private boolean mNewestIsDisturb;
    private IYWContactService mContactService;
    /***
     * 会话service
     */
    IYWConversationService mConversationService;
    /*** 单聊的会话对象 */
    YWConversation mConversation;
    /*** 联系人信息 */
    IYWContact contact;
    /*** 阿里imkit */
    YWIMKit mIMKit;
    /**
     * im_id and app_key identify the chat partner. They are read from the intent in LoadFram and
     * used for both the conversation and the contact lookup.
     */
    String im_id, app_key;
    /**
     * Lets the anonymous callbacks below pass the activity as a Context.
     */
    Context mContext = this;
    Boolean isTopChat = false;
    private RelativeLayout mClearChatHistortyLayout;

    @Override
    protected void onFaildedLayoutOnClick() {
        // Tapping the failure layout only hides it, and nothing is retried.
        mFailedLayout.setVisibility(View.GONE);
    }

    @Override
    protected void InitView() {
        ivNoDisturb = (ImageView) findViewById(R.id.ivNoDisturb);
        ivTopChat = (ImageView)findViewById(R.id.ivTopChat);
        mClearChatHistortyLayout = (RelativeLayout) findViewById(R.id.group_clear_chat_historty);
        mClearChatHistortyLayout.setOnClickListener(this);
        ivTopChat.setOnClickListener(this);
        ivNoDisturb.setOnClickListener(this);
        setTopViewBackListener();
        //获取是否置顶
        if (mConversation.isTop()) {
            isTopChat = true;
            ivTopChat.setImageResource(R.drawable.msg_on);
        } else {
            isTopChat = false;
            ivTopChat.setImageResource(R.drawable.msg_off);
        }
        // Only a flag of 1 counts as no-disturb. Every other value shows the off icon.
        if (mContactService.getMsgRecFlagForContact(contact) != 1) {
            mNewestIsDisturb = false;
            ivNoDisturb.setImageResource(R.drawable.msg_off);
        } else {
            mNewestIsDisturb = true;
            ivNoDisturb.setImageResource(R.drawable.msg_on);
        }
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.view_private_chat_setting_layout);
        Intent intent = getIntent();
        im_id = intent.getStringExtra("im_id");
        app_key = intent.getStringExtra("app_key");
        mIMKit = LoginHelper.getInstance().getIMKit();
        mContactService = mIMKit.getContactService();
        mConversationService = getConversationService();
        mConversation = getCrossAppConversation(im_id, app_key);
        contact = mContactService.getContactProfileInfo(im_id, app_key);

    }

    public YWConversation getCrossAppConversation(
            String userId, String targetAppkey) {
        // Looks up the existing conversation first. Only when none is found does it build an app
        // contact for the pair and ask the creator to make one.
        IYWConversationService conversationService = getConversationService();
        YWConversation conversation = conversationService
                .getConversationByUserId(userId, targetAppkey);
        if (conversation == null) {
            IYWContact ywContact = YWContactFactory.createAPPContact(userId,
                    targetAppkey);
            conversation = conversationService.getConversationCreater()
                    .createConversationIfNotExist(ywContact);
        }
        return conversation;
    }

    /**
     * 获取会话服务
     */
    public IYWConversationService getConversationService() {
        // The service is read from the IM kit on every call instead of being cached.
        YWIMKit imKit = LoginHelper.getInstance().getIMKit();
        IYWConversationService conversationService = imKit
                .getConversationService();
        return conversationService;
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
    public void onClick(View v) {
        if (v.getId() == R.id.ivNoDisturb) {
            if (!mNewestIsDisturb) {
                // 1 is the same value InitView reads as no-disturb on. The flag and icon change
                // only after the service reports success, through a message with what 1 to
                // myHandler. On error a notice is shown and the state stays as it was.
                mContactService.setContactMsgRecType(contact, 1, 3000, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onSuccess", "objects = " + objects);
                        mNewestIsDisturb = true;
                        Message msg = Message.obtain();
                        msg.what = 1;
                        myHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(int i, String s) {
                        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onError", "errorCode = " + i + ", errorValue = " + s);
                        CommonDialogShow.showMessage(mContext, "设置消息免打扰失败");
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            } else {
                // 2 turns no-disturb off. Success posts what 0, so the handler shows the off icon.
                mContactService.setContactMsgRecType(contact, 2, 3000, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onSuccess", "objects = " + objects);
                        mNewestIsDisturb = false;
                        Message msg = Message.obtain();
                        msg.what = 0;
                        myHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(int i, String s) {
                        TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onError", "errorCode = " + i + ", errorValue = " + s);

                        CommonDialogShow.showMessage(mContext, "取消消息免打扰失败");
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            }
        } else if (v.getId() == R.id.ivTopChat) {
            if (!isTopChat) {
                mConversation.isTop();
                // Pinning updates the flag and icon before the service call, and no callback
                // confirms it, so the icon shows the requested state.
                isTopChat = true;
                ivTopChat.setImageResource(R.drawable.msg_on);
                mConversationService.setTopConversation(mConversation);
            } else {
                isTopChat = false;
                ivTopChat.setImageResource(R.drawable.msg_off);
                mConversationService.removeTopConversation(mConversation);
            }

        } else if(v.getId() == R.id.group_clear_chat_historty) {
            // Messages are deleted only after the user confirms, and the callback skips deletion
            // if mConversation is null.
            CommonDialogShow.dialogShow(this, "确认清空", "确认清空聊天记录", new CommonDialogShow.ICallBack(){
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object objResultList) {
                    TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(), "onClick", "mTribeId = " + im_id);
                    if (mConversation != null) {
                        mConversation.getMessageLoader().deleteAllMessage();
                        CommonDialogShow.showMessage(mContext, "清除聊天记录成功");

                    }
                    return true;
                }
            } );
        }
    }

    /**
     * 返回按钮：顶部栏未设置回调时，点击后关闭当前页面。
     */
    private void setTopViewBackListener() {
        CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        if (topView != null) {
            if (topView.getCallBack() == null) {
                // Nothing is wired when the top view or its back arrow is missing from the layout,
                // or when the top view already has a callback.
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
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with no prompt and no result.
        finish();
    }

    /**
     * Dismisses any open wait dialog, shows a failure notice, and sends
     * MESSAGE_REQUSET_NETWORK_ERROR to the inherited mFailedHandler.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog())
            CommonDialogUtils.dismissDialog();
        CommonDialogShow.showMessage(getApplicationContext(), "请求失败");
        mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
    }

    /**
     * Applies no-disturb results on its Looper's thread: what 0 shows the off icon, what 1 shows
     * the on icon, and other codes are ignored. It also sets mNewestIsDisturb again, matching what
     * the success callback already set.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ivNoDisturb.setImageResource(R.drawable.msg_off);
                    mNewestIsDisturb = false;
                    break;
                case 1:
                    ivNoDisturb.setImageResource(R.drawable.msg_on);
                    mNewestIsDisturb = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This is created with the no-argument constructor while the activity is being constructed. It
     * therefore uses that thread's Looper, which for an activity is the main thread, and
     * handleMessage runs there.
     */
    MyHandler myHandler = new MyHandler();

}
