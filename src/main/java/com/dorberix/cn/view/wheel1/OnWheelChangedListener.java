/*
 * Callback that receives the wheel plus its old and new values after a change.
 */
package com.dorberix.cn.view.wheel1;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
