/*
 * Callback contract through which chat events reach a listener: incoming messages with a count,
 * send success or failure, image send status with a percent and progress, and changes in the
 * connection state to the RongCloud server.
 */
package com.dorberix.cn.talk.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public interface ChatListener {
    /**
     * [收到消息回调函数]
     *
     * @param message
     * @param notReacCount
     */
    void receiveMsg(Message message, int notReacCount);

    /**
     * [发送消息回调函数]
     *
     * @param number
     * @param time
     */
    void sendMsgSuccess(int number, int time);

    void sendMsgError(int coce, int number, RongIMClient.ErrorCode errorCode);

    void sendImageMessageStatus(Message message, int percent,
                                RongIMClient.ErrorCode errorCode, int progress);

    /**
     * [与融云服务器连接状态]
     *
     * @param reason
     */
    void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus reason);

}
