/*
 * Connects the four @BindView fields of ZhuanChuOtherActivity to views under a given root, and
 * later clears them. The one-argument constructor searches the activity's window decor view.
 * unbind may run only once, because it drops the target reference on the first call.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.zhuanchu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorberix.cn.R;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.view.XListView1;

public class ZhuanChuOtherActivity_ViewBinding implements Unbinder {
  private ZhuanChuOtherActivity target;

  @UiThread
  public ZhuanChuOtherActivity_ViewBinding(ZhuanChuOtherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZhuanChuOtherActivity_ViewBinding(ZhuanChuOtherActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing under source or the view is
    // not of the stated class, and the quoted field name appears in that error.
    target.mZhuanchuOtherTitle = Utils.findRequiredViewAsType(source, R.id.zhuanchu_other_title, "field 'mZhuanchuOtherTitle'", KLMTopBarView.class);
    target.mZhuanchuOtherList = Utils.findRequiredViewAsType(source, R.id.zhuanchu_other_list, "field 'mZhuanchuOtherList'", XListView1.class);
    target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
    target.mZhuanchuOtherMain = Utils.findRequiredViewAsType(source, R.id.zhuanchu_other_main, "field 'mZhuanchuOtherMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZhuanChuOtherActivity target = this.target;
    // A second unbind finds target already null and fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZhuanchuOtherTitle = null;
    target.mZhuanchuOtherList = null;
    target.mLoadFailLly = null;
    target.mZhuanchuOtherMain = null;
  }
}
