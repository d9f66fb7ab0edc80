/*
 * Connects LingShouRewardActivity's @BindView fields to views in a layout and routes clicks on the
 * month row and both tab rows to its onViewClicked. The constructor looks up every field once by
 * id. unbind later nulls those fields and detaches the click listeners, so this object holds the
 * activity only between the two calls. Views that also carry a click handler are kept in their own
 * fields because unbind needs them after the activity's fields are cleared.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.shuoyi;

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
import com.dorberix.cn.view.ReboundScrollView;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.view.XListView1;

public class LingShouRewardActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the binding as already released.
   */
  private LingShouRewardActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view; the two fields below serve
   * the same purpose for the tab rows.
   */
  private View view2131755528;

  private View view2131755534;

  private View view2131755537;

  /**
   * Uses the window's decor view as the root, so any view in the activity's window can be found.
   */
  @UiThread
  public LingShouRewardActivity_ViewBinding(LingShouRewardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LingShouRewardActivity_ViewBinding(final LingShouRewardActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.mLingshouMain = Utils.findRequiredViewAsType(source, R.id.lingshou_main, "field 'mLingshouMain'", LinearLayout.class);
    target.mLingshouTitle = Utils.findRequiredViewAsType(source, R.id.lingshou_title, "field 'mLingshouTitle'", KLMTopBarView.class);
    target.mLingshouMonthText = Utils.findRequiredViewAsType(source, R.id.lingshou_month_text, "field 'mLingshouMonthText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lingshou_month_layout, "field 'mLingshouMonthLayout' and method 'onViewClicked'");
    target.mLingshouMonthLayout = Utils.castView(view, R.id.lingshou_month_layout, "field 'mLingshouMonthLayout'", RelativeLayout.class);
    view2131755528 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLingshouNum = Utils.findRequiredViewAsType(source, R.id.lingshou_num, "field 'mLingshouNum'", TextView.class);
    target.mLingshouAllnum = Utils.findRequiredViewAsType(source, R.id.lingshou_allnum, "field 'mLingshouAllnum'", TextView.class);
    target.mLingshouTab1Name = Utils.findRequiredViewAsType(source, R.id.lingshou_tab1_name, "field 'mLingshouTab1Name'", TextView.class);
    target.mLingshouTab1Line = Utils.findRequiredView(source, R.id.lingshou_tab1_line, "field 'mLingshouTab1Line'");
    view = Utils.findRequiredView(source, R.id.lingshou_tab1_layout, "field 'mLingshouTab1Layout' and method 'onViewClicked'");
    target.mLingshouTab1Layout = Utils.castView(view, R.id.lingshou_tab1_layout, "field 'mLingshouTab1Layout'", RelativeLayout.class);
    view2131755534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLingshouTab2Name = Utils.findRequiredViewAsType(source, R.id.lingshou_tab2_name, "field 'mLingshouTab2Name'", TextView.class);
    target.mLingshouTab2Line = Utils.findRequiredView(source, R.id.lingshou_tab2_line, "field 'mLingshouTab2Line'");
    view = Utils.findRequiredView(source, R.id.lingshou_tab2_layout, "field 'mLingshouTab2Layout' and method 'onViewClicked'");
    target.mLingshouTab2Layout = Utils.castView(view, R.id.lingshou_tab2_layout, "field 'mLingshouTab2Layout'", RelativeLayout.class);
    view2131755537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLingshouList = Utils.findRequiredViewAsType(source, R.id.lingshou_list, "field 'mLingshouList'", XListView1.class);
    target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ReboundScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LingShouRewardActivity target = this.target;
    // A second unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLingshouMain = null;
    target.mLingshouTitle = null;
    target.mLingshouMonthText = null;
    target.mLingshouMonthLayout = null;
    target.mLingshouNum = null;
    target.mLingshouAllnum = null;
    target.mLingshouTab1Name = null;
    target.mLingshouTab1Line = null;
    target.mLingshouTab1Layout = null;
    target.mLingshouTab2Name = null;
    target.mLingshouTab2Line = null;
    target.mLingshouTab2Layout = null;
    target.mLingshouList = null;
    target.mLoadFailLly = null;
    target.sv = null;

    // The listeners are removed so these views no longer keep the activity reachable through their
    // click handlers.
    view2131755528.setOnClickListener(null);
    view2131755528 = null;
    view2131755534.setOnClickListener(null);
    view2131755534 = null;
    view2131755537.setOnClickListener(null);
    view2131755537 = null;
  }
}
