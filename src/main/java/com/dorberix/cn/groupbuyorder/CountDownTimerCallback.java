/*
 * Receives the formatted remaining time on each tick, then a signal when the countdown ends.
 */
package com.dorberix.cn.groupbuyorder;

public interface CountDownTimerCallback {
	void refreshCountDownTextView(String text);
	void timerDone();
}
