/*
 * Callback pair reporting a failed message send with a code, or success.
 */
package com.dorberix.cn.baichuan;

public interface YWChatListener {
	void sendMsgError(int requestCode,int resultCode,int send_msg_faile);
	
	void sendMsgSuccess(int requestCode,int resultCode);
}
