package com.dorberix.cn.talk.listener;

/**
 * 消息体点击事件
 */
public interface MessageClickListener {
	/**
	 * 消息框点击事件
	 *
	 * @param position
	 */
	void onStatusClick(int position);

	/**
	 * 消息头像点击事件
	 *
	 * @param position
	 */
	void onHeadLongClick(int position);

	/**
	 * 消息图片点击事件
	 *
	 * @param position
	 */
	void onImageClick(int position);

	/**
	 * copy 消息文字内容
	 */
	void onCopyClick(int position, CopyCompleteListener listener);

	/**
	 * Passed to onCopyClick so the caller can be told when the copy has finished.
	 */
	interface CopyCompleteListener {
		void onCopyComplete();
	}
}
