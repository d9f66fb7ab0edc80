/*
 * Connects the ZhaoShangRewardActivity fields to their views and routes clicks on the month row
 * and the three tab rows to onViewClicked. The constructor looks each view up in the given root,
 * or in the activity's decor view in the one-argument form. It fails at once if an id is missing
 * or has the wrong type. The four clickable views are also kept here, so unbind can remove their
 * listeners after clearing every bound field; unbind may be called only once.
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

public class ZhaoShangRewardActivity_ViewBinding implements Unbinder {
  private ZhaoShangRewardActivity target;

  /**
   * Held only so unbind can detach the click listeners; the matching activity fields are nulled
   * separately.
   */
  private View monthLayoutView;
  private View tab1LayoutView;
  private View tab2LayoutView;
  private View tab3LayoutView;

  @UiThread
  public ZhaoShangRewardActivity_ViewBinding(ZhaoShangRewardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZhaoShangRewardActivity_ViewBinding(ZhaoShangRewardActivity target, View source) {
    this.target = target;

    target.mZhaoshangMain = Utils.findRequiredViewAsType(source, R.id.zhaoshang_main, "field 'mZhaoshangMain'", LinearLayout.class);
    target.mZhaoshangTitle = Utils.findRequiredViewAsType(source, R.id.zhaoshang_title, "field 'mZhaoshangTitle'", KLMTopBarView.class);
    target.mZhaoshangMonthText = Utils.findRequiredViewAsType(source, R.id.zhaoshang_month_text, "field 'mZhaoshangMonthText'", TextView.class);
    View view;
    // Clickable views are first found untyped, so the same View can be cast for the field, kept
    // for unbind and given a listener. The message names both the field and the method, so a
    // missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.zhaoshang_month_layout, "field 'mZhaoshangMonthLayout' and method 'onViewClicked'");
    target.mZhaoshangMonthLayout = Utils.castView(view, R.id.zhaoshang_month_layout, "field 'mZhaoshangMonthLayout'", RelativeLayout.class);
    monthLayoutView = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked, which then
    // picks the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mZhaoshangNum = Utils.findRequiredViewAsType(source, R.id.zhaoshang_num, "field 'mZhaoshangNum'", TextView.class);
    target.mZhaoshangAllnum = Utils.findRequiredViewAsType(source, R.id.zhaoshang_allnum, "field 'mZhaoshangAllnum'", TextView.class);
    target.mZhaoshangTab1Name = Utils.findRequiredViewAsType(source, R.id.zhaoshang_tab1_name, "field 'mZhaoshangTab1Name'", TextView.class);
    target.mZhaoshangTab1Line = Utils.findRequiredView(source, R.id.zhaoshang_tab1_line, "field 'mZhaoshangTab1Line'");
    view = Utils.findRequiredView(source, R.id.zhaoshang_tab1_layout, "field 'mZhaoshangTab1Layout' and method 'onViewClicked'");
    target.mZhaoshangTab1Layout = Utils.castView(view, R.id.zhaoshang_tab1_layout, "field 'mZhaoshangTab1Layout'", RelativeLayout.class);
    tab1LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mZhaoshangTab2Name = Utils.findRequiredViewAsType(source, R.id.zhaoshang_tab2_name, "field 'mZhaoshangTab2Name'", TextView.class);
    target.mZhaoshangTab2Line = Utils.findRequiredView(source, R.id.zhaoshang_tab2_line, "field 'mZhaoshangTab2Line'");
    view = Utils.findRequiredView(source, R.id.zhaoshang_tab2_layout, "field 'mZhaoshangTab2Layout' and method 'onViewClicked'");
    target.mZhaoshangTab2Layout = Utils.castView(view, R.id.zhaoshang_tab2_layout, "field 'mZhaoshangTab2Layout'", RelativeLayout.class);
    tab2LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtTuanGou = Utils.findRequiredViewAsType(source, R.id.zhaoshang_tab3_name, "field 'txtTuanGou'", TextView.class);
    target.vTuanGouLine = Utils.findRequiredView(source, R.id.zhaoshang_tab3_line, "field 'vTuanGouLine'");
    // The third tab row is bound to rlTuanGou. The activity hides it when the batch list is empty,
    // but its listener stays attached.
    view = Utils.findRequiredView(source, R.id.zhaoshang_tab3_layout, "field 'rlTuanGou' and method 'onViewClicked'");
    target.rlTuanGou = Utils.castView(view, R.id.zhaoshang_tab3_layout, "field 'rlTuanGou'", RelativeLayout.class);
    tab3LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mZhaoshangList = Utils.findRequiredViewAsType(source, R.id.zhaoshang_list, "field 'mZhaoshangList'", XListView1.class);
    target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ReboundScrollView.class);
  }

  /**
   * Reads target into a local and nulls the field first, so a second call fails with the state
   * exception instead of working on a released activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    ZhaoShangRewardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZhaoshangMain = null;
    target.mZhaoshangTitle = null;
    target.mZhaoshangMonthText = null;
    target.mZhaoshangMonthLayout = null;
    target.mZhaoshangNum = null;
    target.mZhaoshangAllnum = null;
    target.mZhaoshangTab1Name = null;
    target.mZhaoshangTab1Line = null;
    target.mZhaoshangTab1Layout = null;
    target.mZhaoshangTab2Name = null;
    target.mZhaoshangTab2Line = null;
    target.mZhaoshangTab2Layout = null;
    target.txtTuanGou = null;
    target.vTuanGouLine = null;
    target.rlTuanGou = null;
    target.mZhaoshangList = null;
    target.mLoadFailLly = null;
    target.sv = null;

    // Removing the listeners drops their references to target, and the view fields are then
    // cleared as well.
    monthLayoutView.setOnClickListener(null);
    monthLayoutView = null;
    tab1LayoutView.setOnClickListener(null);
    tab1LayoutView = null;
    tab2LayoutView.setOnClickListener(null);
    tab2LayoutView = null;
    tab3LayoutView.setOnClickListener(null);
    tab3LayoutView = null;
  }
}
