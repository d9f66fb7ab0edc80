/*
 * Binds the four views of TixianListActivity by id, a top bar, a text view, the refresh layout and
 * the recycler view, without any click listeners. unbind nulls those fields and may be called only
 * once.
 */
package com.dorberix.cn.tixian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorberix.cn.R;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;

public class TixianListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private TixianListActivity target;

  @UiThread
  public TixianListActivity_ViewBinding(TixianListActivity target) {
    // Uses the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TixianListActivity_ViewBinding(TixianListActivity target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails with an error naming the quoted field.
    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.act_tixian_list_topbar, "field 'mTopbar'", KLMTopBarView.class);
    target.mTixianDes = Utils.findRequiredViewAsType(source, R.id.act_tixian_list_des, "field 'mTixianDes'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.act_tixian_list_refreshlayout, "field 'mRefreshLayout'", SuperSwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.act_tixian_list_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TixianListActivity target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.mTixianDes = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
