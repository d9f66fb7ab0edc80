/*
 * Sends an IM message for a caller: getConversation picks a group or single chat from the IM id,
 * that conversation's sender sends the message, and the result goes back to the one YWChatListener
 * together with the caller's msgId and position.
 */
package com.dorberix.cn.baichuan;

import android.content.Context;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.calretix.talk.init.LoginHelper;
import com.dorberix.cn.constants.TConstants;

/**
 * 通过已登录的云旺 IM 把一条消息发给某个 IM id（单聊用户或群），并把结果告诉 YWChatListener：
 * 成功 sendMsgSuccess(msgId, position)，失败 sendMsgError(msgId, position, 错误码)。
 */
public class YWContext {

	private static final String TAG = YWContext.class.getSimpleName();
	private static YWContext instance;

	/**
	 * Only one listener at a time: each setChatListener replaces the previous one, and while it is
	 * null, results are dropped.
	 */
	private YWChatListener chatListener;

	/**
	 * Creates the instance on the first call; because the method is synchronized, concurrent first
	 * calls still get the same object.
	 */
	public static synchronized YWContext getInstance(Context context) {
		if (instance == null) {
			instance = new YWContext();
		}
		return instance;
	}

	public void setChatListener(YWChatListener chatListener) {
		this.chatListener = chatListener;
	}

	/**
	 * 发送消息
	 * @param imId 接收者的 IM id；群的 IM id 是群号
	 * @param timeout 超时时间（秒）
	 * @param isTribe 为 true 时按群号发到群里；为 false 时 imId 是当前用户所在群的群号也发到群里，否则发单聊
	 * @param msgId 回调时带回的消息序号
	 * @param position 回调时带回的位置
	 * @param tempDir 发送前拷贝出来的临时文件所在目录（消息仍引用其中的文件，这里不删除）
	 */
	public void sendMessage(Context context, YWMessage message, String imId, long timeout, boolean isTribe,
			final int msgId, final int position, final String tempDir) {
		YWConversation conversation = getConversation(imId, isTribe);
		if (conversation == null) {
			TConstants.printLogD(TAG, "sendMessage", "no conversation, imId = " + imId);
			if (chatListener != null) {
				// -1 is the code used here when no conversation could be found; send errors pass
				// their own code.
				chatListener.sendMsgError(msgId, position, -1);
			}
			return;
		}
		conversation.getMessageSender().sendMessage(message, timeout, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				if (chatListener != null) {
					chatListener.sendMsgSuccess(msgId, position);
				}
			}

			@Override
			public void onError(int code, String info) {
				TConstants.printLogD(TAG, "sendMessage", "onError code = " + code + ", info = " + info);
				if (chatListener != null) {
					chatListener.sendMsgError(msgId, position, code);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/**
	 * Returns null when no IM kit is logged in or imId is empty. An id that parses to a positive
	 * number goes to the group chat when isTribe is true or the tribe service knows that group;
	 * "12345" with isTribe false and no such group opens a single chat, and "abc" opens a single
	 * chat every time.
	 */
	private YWConversation getConversation(String imId, boolean isTribe) {
		YWIMKit imKit = LoginHelper.getInstance().getIMKit();
		if (imKit == null || imId == null || imId.length() == 0) {
			return null;
		}
		IYWConversationService service = imKit.getConversationService();
		long tribeId = toTribeId(imId);
		if (tribeId > 0 && (isTribe || imKit.getTribeService().getTribe(tribeId) != null)) {
			return service.getTribeConversation(tribeId);
		}
		return service.getConversationCreater().createConversationIfNotExist(imId);
	}

	/**
	 * Returns -1 for text that is not a number, so it fails the positive check.
	 */
	private static long toTribeId(String imId) {
		try {
			return Long.parseLong(imId);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
