/*
 * View contract taking a parsed MJinHuoDetail through setData or a message through showHint,
 * beyond BaseIView.
 */
package com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi;

import com.dorberix.cn.ui.activity.shop.maoliang.model.MJinHuoDetail;
import com.dorberix.cn.ui.mvp.base.BaseIView;

public interface JinHuoDetailIView extends BaseIView {

	public void setData(MJinHuoDetail item);

	public void showHint(String errorString);

}
