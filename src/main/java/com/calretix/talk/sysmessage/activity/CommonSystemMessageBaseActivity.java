/*
 * Base screen for a system-message conversation. Subclasses set mConversationId, call init, and
 * supply clearMessageData and updateMessageData to draw the list. init and loadMoreMessage ask the
 * IM message loader for messages, and their callbacks post MESSAGE_REFRESH_DATA to mHandler. The
 * handler then copies mTmpMsgList into mMsgList in reversed order and calls updateMessageData.
 * Pull-to-refresh and load-more from MsgListView drive PageIndex, and a message listener
 * registered between onResume and onPause turns each incoming message into a delayed load-more.
 */
package com.calretix.talk.sysmessage.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.imcore.ConversationCustomHelper;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.MsgListView;

import java.util.Collections;
import java.util.List;

/**
 * 系统消息基类界面
 */
@SuppressLint("HandlerLeak")
public abstract class CommonSystemMessageBaseActivity extends CommonBaseActivity implements MsgListView.IXListViewListener {
	protected CommonSettingTopView titlePageName; //标题
	/**
	 * Starts at 1; init requests PageIndex * 20 messages, so page 3 asks for 60, onRefresh resets
	 * it to 1 and onLoadMore adds one.
	 */
	protected int PageIndex = 1; //页数
	protected RelativeLayout rlWu; //默认页面
	protected MsgListView listView; //消息列表
	protected ComProgressDialog _progressDialog;

	private ConversationCustomHelper mConversationCustomHelper;
	protected YWConversation mConversation; //读云旺服务请求类
	/**
	 * Holds the list that loadMessage returns; every MESSAGE_REFRESH_DATA rebuilds mMsgList from
	 * it, including refreshes that follow loadMoreMessage.
	 */
	protected List<YWMessage> mTmpMsgList; //暂时存储消息列表
	/**
	 * This class only fills, reverses and nulls it, so it must already be non-null when the first
	 * MESSAGE_REFRESH_DATA is handled or addAll fails.
	 */
	protected List<YWMessage> mMsgList; //存储消息列表
	protected String mConversationId; //会话ID
	
    /**
     * Built while the activity is constructed, so it runs on that thread's looper; loader
     * callbacks post here rather than changing the lists themselves.
     */
    private Handler mHandler = new MyHandler();
    private IYWMessageListener mYWMessageListener = new MyMessageListener();

	/**
	 * For MESSAGE_REFRESH_DATA and MESSAGE_LOAD_MORE_DATA, msg.obj carries the Boolean refresh
	 * flag that the handler casts back.
	 */
	public static final int MESSAGE_REFRESH_DATA = 1001; //刷新消息
	public static final int MESSAGE_LOAD_DATA = 1002; //加载消息
	public static final int MESSAGE_LOAD_MORE_DATA = 1003; //加载更多消息
	public static final int MESSAGE_CLEAR_DATA = 1004; //清空消息

	@Override
	protected void InitView() {
		_progressDialog = new ComProgressDialog(this);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		titlePageName = (CommonSettingTopView)findViewById(R.id.custom_topview);
		rlWu = (RelativeLayout) findViewById(R.id.rlWu);
		listView = (MsgListView) findViewById(R.id.list);
		listView.setXListViewListener(this);
	}

	/**
	 * 初始化
	 */
	protected void init(final Boolean isrefresh){
		// mConversationId must be set before this call, because the conversation is marked read
		// and used below without a null check.
		mConversationCustomHelper = new ConversationCustomHelper();
    	mConversation = mConversationCustomHelper.getConversatonByConversationId(mConversationId);
    	mConversationCustomHelper.getConversationService().markReaded(mConversation);
    	TConstants.printLogD(TAG, "init", "conversationByConId = " + mConversation + ", PageIndex = " +PageIndex + ", mConversationId = " + mConversationId + ", message's count = " + mConversation.getMessageLoader());
		clearMessageData();
    	// The check keeps repeated refreshes from opening a second wait dialog on top of the
    	// first.
    	if(!CommonDialogUtils.isShowWaitDialog()){
    		CommonDialogUtils.showWaitDialog(this, "");
    	}
		// Both outcomes post the same refresh message, so after an error the list is still rebuilt
		// from whatever mTmpMsgList holds.
		mTmpMsgList = mConversation.getMessageLoader().loadMessage(PageIndex * 20, new IWxCallback(){
			@Override
			public void onError(int errCode, String description) {
				TConstants.printLogD(TAG, "init -> onError", "error = " + description);
				Message msg = Message.obtain(); 
				msg.obj = isrefresh; 
				msg.what = MESSAGE_REFRESH_DATA; 
				mHandler.sendMessage(msg); 
			}

			@Override
			public void onProgress(int progress) {
				
			}

			@Override
			public void onSuccess(Object... arg0) {
				TConstants.printLogD(TAG, "init() -> onSuccess", "size = " + mTmpMsgList.size() + ", PageIndex = " + PageIndex);
				Message msg = Message.obtain(); 
				msg.obj = isrefresh; 
				msg.what = MESSAGE_REFRESH_DATA; 
				mHandler.sendMessage(msg); 
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers only once init has set mConversation; a resume before that registers nothing,
		// so incoming messages go unnoticed until the next resume.
		if(mConversation != null){
			mConversation.getMessageLoader().addMessageListener(mYWMessageListener);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMsgList != null){
			mMsgList.clear();
			mMsgList = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mConversation != null){
			mConversation.getMessageLoader().removeMessageListener(mYWMessageListener);
		}
	}

	@Override
	public void onRefresh() {
		// Back to the first page, so the reload asks for 20 messages.
		PageIndex = 1;
		init(true);
	}

	@Override
	public void onLoadMore() {
		// Incremented before loading; after two load-mores a later init, such as one from
		// MESSAGE_LOAD_DATA, asks for 3 * 20 = 60.
		PageIndex++;
		loadMoreMessage(false);
	}
	
	/**
	 * 加载消息
	 */
	private void loadMoreMessage(final boolean isRefresh){
		if(mConversation != null){
			mConversationCustomHelper.getConversationService().markReaded(mConversation);
			mConversation.getMessageLoader().loadMoreMessage(new IWxCallback(){
				@Override
				public void onError(int errCode, String description) {
					TConstants.printLogD(TAG, "loadMoreMessage -> onError", "error = " + description);
					// The error path calls updateMessageData(false) straight from the callback
					// instead of posting, so mMsgList is not rebuilt.
					updateMessageData(false);
				}

				@Override
				public void onProgress(int progress) {
				}

				@Override
				public void onSuccess(Object... arg0) {
					TConstants.printLogD(TAG, "loadMoreMessage() -> onSuccess", "size = " + mTmpMsgList.size() + ", PageIndex = " + PageIndex);
					Message msg = Message.obtain(); 
					// True when an incoming message triggered the load, false when it came from
					// onLoadMore.
					msg.obj = isRefresh; 
					msg.what = MESSAGE_REFRESH_DATA; 
					mHandler.sendMessage(msg); 
				}
			});
		}
	}
	
	private class MyMessageListener implements IYWMessageListener{
		@Override
		public void onItemUpdated() {
			TConstants.printLogD(TAG, "onItemUpdated", "");
		}
		
		@Override
		public void onItemComing() {
			TConstants.printLogD(TAG, "onItemComing", "");
			Message msg = Message.obtain(); 
			msg.obj = true; 
			msg.what = MESSAGE_LOAD_MORE_DATA; 
			// The one-second delay defers the load-more; PageIndex is not changed on this path.
			mHandler.sendMessageDelayed(msg, 1000); 
		}
		
		@Override
		public void onInputStatus(byte status) {
			TConstants.printLogD(TAG, "onInputStatus", "status = " + status);
		}
	}
    
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			boolean isRefresh;
			switch(msg.what){
			case MESSAGE_REFRESH_DATA: //刷新当前界面
				isRefresh = (Boolean) msg.obj; 
				// When init has not produced a list yet, the copy is skipped but updateMessageData
				// still runs.
				if(mTmpMsgList != null){
					clearMessageData();
					mMsgList.addAll(mTmpMsgList);
					// The loader's order is flipped: a list of a, b, c is shown as c, b, a.
					Collections.reverse(mMsgList);
				}
				updateMessageData(isRefresh);
				break;
			case MESSAGE_LOAD_DATA: //重新加载界面
				// Reloads with the current PageIndex rather than resetting it to 1.
				init(true);
				break;
			case MESSAGE_LOAD_MORE_DATA: //加载更多
				isRefresh = (Boolean) msg.obj; 
				loadMoreMessage(isRefresh);
				break;
			case MESSAGE_CLEAR_DATA: //清除消息
				clearMessageData();
				break;
			}
		}
	}

	protected abstract void clearMessageData();
	
	protected abstract void updateMessageData(boolean isRefresh);
}
