/*
 * Callback for the sort popup: reports the tapped row index and the popup closing.
 */
package com.dorberix.cn.shangcheng.popwindow;

public interface PaiXuPopToaListener {
	public void onItemClick(int pos);
	public void dismiss();
}
