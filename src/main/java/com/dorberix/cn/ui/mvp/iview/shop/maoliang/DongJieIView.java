/*
 * View contract receiving a parsed MDongJie through setData or a server message through showHint.
 */
package com.dorberix.cn.ui.mvp.iview.shop.maoliang;

import com.dorberix.cn.ui.activity.shop.maoliang.model.MDongJie;
import com.dorberix.cn.ui.mvp.base.BaseIView;

public interface DongJieIView extends BaseIView {

    public void setData(MDongJie item);

    public void showHint(String errorString);

}
