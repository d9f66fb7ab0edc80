/*
 * Callback that receives the wheel and the index of the item that was clicked.
 */
package com.dorberix.cn.view.wheel1;

public interface OnWheelClickedListener {
    
    void onItemClicked(WheelView wheel, int itemIndex);
}
