/*
 * View contract that receives an MYeji result through setData or a message through showHint.
 */
package com.dorberix.cn.ui.mvp.iview.yeji;

import com.dorberix.cn.ui.activity.yeji.model.MYeji;
import com.dorberix.cn.ui.mvp.base.BaseIView;

public interface YeJiIView extends BaseIView {

	public void setData(MYeji item);

	public void showHint(String errorString);

}
