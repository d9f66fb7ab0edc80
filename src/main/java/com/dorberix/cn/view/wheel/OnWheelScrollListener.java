/*
 * Callbacks for the start and the finish of a wheel's scrolling.
 */
package com.dorberix.cn.view.wheel;

public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
