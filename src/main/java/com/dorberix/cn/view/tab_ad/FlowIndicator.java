/*
 * Extends the ViewFlow switch listener with a way to bind a ViewFlow and receive its current and
 * old scroll offsets.
 */
package com.dorberix.cn.view.tab_ad;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow view);
	
	void onScrolled(int h, int v, int oldh, int oldv);

}
