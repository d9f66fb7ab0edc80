/*
 * Connects DongJieActivity's annotated fields to views found under a root view and sends clicks on
 * the two tab layouts to onViewClicked. unbind undoes this: it clears every field and removes both
 * click listeners, and it may be called only once.
 */
package com.dorberix.cn.ui.activity.shop.maoliang;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorberix.cn.R;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.view.XListView1;

public class DongJieActivity_ViewBinding implements Unbinder {
  private DongJieActivity target;

  /**
   * The two tab layouts are kept here so unbind can remove their listeners.
   */
  private View tab1LayoutView;
  private View tab2LayoutView;

  @UiThread
  public DongJieActivity_ViewBinding(DongJieActivity target) {
    // With no root given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DongJieActivity_ViewBinding(final DongJieActivity target, View source) {
    this.target = target;

    View view;
    // The ButterKnife lookups throw when a required id is missing or the view has the wrong type,
    // so a layout change that drops one of these ids fails at bind time.
    target.mDongjieTitle = Utils.findRequiredViewAsType(source, R.id.dongjie_title, "field 'mDongjieTitle'", KLMTopBarView.class);
    target.mDongjieTab1Name = Utils.findRequiredViewAsType(source, R.id.dongjie_tab1_name, "field 'mDongjieTab1Name'", TextView.class);
    target.mDongjieTab1Line = Utils.findRequiredView(source, R.id.dongjie_tab1_line, "field 'mDongjieTab1Line'");
    view = Utils.findRequiredView(source, R.id.dongjie_tab1_layout, "field 'mDongjieTab1Layout' and method 'onViewClicked'");
    target.mDongjieTab1Layout = Utils.castView(view, R.id.dongjie_tab1_layout, "field 'mDongjieTab1Layout'", RelativeLayout.class);
    tab1LayoutView = view;
    // The debouncing listener from ButterKnife drops repeat clicks that come faster than the
    // previous click is re-enabled, so a double tap switches tabs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDongjieTab2Name = Utils.findRequiredViewAsType(source, R.id.dongjie_tab2_name, "field 'mDongjieTab2Name'", TextView.class);
    target.mDongjieTab2Line = Utils.findRequiredView(source, R.id.dongjie_tab2_line, "field 'mDongjieTab2Line'");
    view = Utils.findRequiredView(source, R.id.dongjie_tab2_layout, "field 'mDongjieTab2Layout' and method 'onViewClicked'");
    target.mDongjieTab2Layout = Utils.castView(view, R.id.dongjie_tab2_layout, "field 'mDongjieTab2Layout'", RelativeLayout.class);
    tab2LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDongjieList = Utils.findRequiredViewAsType(source, R.id.dongjie_list, "field 'mDongjieList'", XListView1.class);
    target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DongJieActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDongjieTitle = null;
    target.mDongjieTab1Name = null;
    target.mDongjieTab1Line = null;
    target.mDongjieTab1Layout = null;
    target.mDongjieTab2Name = null;
    target.mDongjieTab2Line = null;
    target.mDongjieTab2Layout = null;
    target.mDongjieList = null;
    target.mLoadFailLly = null;

    // Removing the listeners stops the views from still calling into the activity after the
    // bindings are cleared.
    tab1LayoutView.setOnClickListener(null);
    tab1LayoutView = null;
    tab2LayoutView.setOnClickListener(null);
    tab2LayoutView = null;
  }
}
