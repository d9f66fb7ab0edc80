/*
 * Callback for a grid item click, identified by a type string.
 */
package com.dorberix.cn.homepage;

public interface iShangXingListen {
	public void onGridItemClick(String type);
}
