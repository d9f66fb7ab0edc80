/*
 * Binds the top bar and the description text view of TixianShuomingActivity by id, with no
 * listeners. unbind nulls both fields and rejects a second call.
 */
package com.dorberix.cn.tixian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorberix.cn.R;
import com.calretix.library.custom.topbar.KLMTopBarView;

public class TixianShuomingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which marks the bindings as released.
   */
  private TixianShuomingActivity target;

  @UiThread
  public TixianShuomingActivity_ViewBinding(TixianShuomingActivity target) {
    // Looks the views up in the window's decor view, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TixianShuomingActivity_ViewBinding(TixianShuomingActivity target, View source) {
    this.target = target;

    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.act_tixian_shuoming_topbar, "field 'mTopbar'", KLMTopBarView.class);
    target.mShuoming = Utils.findRequiredViewAsType(source, R.id.act_tixian_shuoming_des, "field 'mShuoming'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TixianShuomingActivity target = this.target;
    // Throws if unbind was already called.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.mShuoming = null;
  }
}
