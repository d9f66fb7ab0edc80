/*
 * Same contract as FlowIndicator, but bound to ViewFlow1 and its switch listener.
 */
package com.dorberix.cn.view.tab_ad;

public interface FlowIndicator1  extends ViewFlow1.ViewSwitchListener {

	void setViewFlow(ViewFlow1 view);
	
	void onScrolled(int h, int v, int oldh, int oldv);
}
