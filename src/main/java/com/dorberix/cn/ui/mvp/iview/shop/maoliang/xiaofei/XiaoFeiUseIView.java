/*
 * View contract with an argument-free setData callback and a showHint message callback.
 */
package com.dorberix.cn.ui.mvp.iview.shop.maoliang.xiaofei;

import com.dorberix.cn.ui.mvp.base.BaseIView;

public interface XiaoFeiUseIView extends BaseIView {

	public void setData();

	public void showHint(String errorString);

}
