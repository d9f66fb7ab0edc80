/*
 * View contract taking a parsed MWithDrawDetail through setData or a message through showHint,
 * beyond BaseIView.
 */
package com.dorberix.cn.ui.mvp.iview.shop.maoliang.shuoyi;

import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.ui.mvp.base.BaseIView;

public interface LingShouRewardIView extends BaseIView {

	public void setData(MWithDrawDetail item);

	public void showHint(String errorString);

}
