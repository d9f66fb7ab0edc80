/*
 * View contract receiving a MaoLiangMainBean plus two text strings through setData, or a hint
 * message through showHint.
 */
package com.dorberix.cn.ui.mvp.iview.shop.maoliang;

import com.dorberix.cn.bean.shop.maoliang.MaoLiangMainBean;
import com.dorberix.cn.ui.mvp.base.BaseIView;

public interface MaoLiangMainIView extends BaseIView {

	public void setData(MaoLiangMainBean item, String cleared_txt, String returned_txt);

	public void showHint(String errorString);

}
