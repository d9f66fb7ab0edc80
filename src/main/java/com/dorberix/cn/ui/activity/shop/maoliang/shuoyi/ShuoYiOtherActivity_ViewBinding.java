/*
 * Binds the four views of a ShuoYiOtherActivity layout into its fields and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view, and the two-argument
 * one searches any given root. Each lookup fails at once if the id is missing or the view has
 * another type. unbind may be called only once, and the fields are null after it.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.shuoyi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorberix.cn.R;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.view.XListView1;

public class ShuoYiOtherActivity_ViewBinding implements Unbinder {
  private ShuoYiOtherActivity target;

  @UiThread
  public ShuoYiOtherActivity_ViewBinding(ShuoYiOtherActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShuoYiOtherActivity_ViewBinding(ShuoYiOtherActivity target, View source) {
    this.target = target;

    target.mShouyiOtherTitle = Utils.findRequiredViewAsType(source, R.id.shouyi_other_title, "field 'mShouyiOtherTitle'", KLMTopBarView.class);
    target.mShouyiOtherList = Utils.findRequiredViewAsType(source, R.id.shouyi_other_list, "field 'mShouyiOtherList'", XListView1.class);
    target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
    target.mShouyiOtherMain = Utils.findRequiredViewAsType(source, R.id.shouyi_other_main, "field 'mShouyiOtherMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShuoYiOtherActivity target = this.target;
    // Reading target into a local and clearing the field first makes a second unbind fail with
    // this message instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShouyiOtherTitle = null;
    target.mShouyiOtherList = null;
    target.mLoadFailLly = null;
    target.mShouyiOtherMain = null;
  }
}
