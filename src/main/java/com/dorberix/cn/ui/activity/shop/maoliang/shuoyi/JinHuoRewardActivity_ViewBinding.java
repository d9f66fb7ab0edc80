/*
 * Binds the activity's annotated fields and tab clicks in ButterKnife style. The constructor finds
 * each view by id under the source view, casts it, and assigns it to the matching activity field.
 * It also connects both tab layouts to onViewClicked through debouncing listeners. unbind nulls
 * every field and removes those listeners, and a second call throws.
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

public class JinHuoRewardActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private JinHuoRewardActivity target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View jinhuoTab1LayoutView;

  private View jinhuoTab2LayoutView;

  @UiThread
  public JinHuoRewardActivity_ViewBinding(JinHuoRewardActivity target) {
    // The default source is the window's decor view, so the activity's layout must already be set,
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JinHuoRewardActivity_ViewBinding(final JinHuoRewardActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.mJinhuoTitle = Utils.findRequiredViewAsType(source, R.id.jinhuo_title, "field 'mJinhuoTitle'", KLMTopBarView.class);
    target.mJinhuoNum = Utils.findRequiredViewAsType(source, R.id.jinhuo_num, "field 'mJinhuoNum'", TextView.class);
    target.mJinhuoAllnum = Utils.findRequiredViewAsType(source, R.id.jinhuo_allnum, "field 'mJinhuoAllnum'", TextView.class);
    target.mJinhuoTab1Name = Utils.findRequiredViewAsType(source, R.id.jinhuo_tab1_name, "field 'mJinhuoTab1Name'", TextView.class);
    target.mJinhuoTab1Line = Utils.findRequiredView(source, R.id.jinhuo_tab1_line, "field 'mJinhuoTab1Line'");
    // One lookup serves both the field and the click handler; the view is found once, then cast.
    View view = Utils.findRequiredView(source, R.id.jinhuo_tab1_layout, "field 'mJinhuoTab1Layout' and method 'onViewClicked'");
    target.mJinhuoTab1Layout = Utils.castView(view, R.id.jinhuo_tab1_layout, "field 'mJinhuoTab1Layout'", RelativeLayout.class);
    jinhuoTab1LayoutView = view;
    // A debouncing listener ignores a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mJinhuoTab2Name = Utils.findRequiredViewAsType(source, R.id.jinhuo_tab2_name, "field 'mJinhuoTab2Name'", TextView.class);
    target.mJinhuoTab2Line = Utils.findRequiredView(source, R.id.jinhuo_tab2_line, "field 'mJinhuoTab2Line'");
    view = Utils.findRequiredView(source, R.id.jinhuo_tab2_layout, "field 'mJinhuoTab2Layout' and method 'onViewClicked'");
    target.mJinhuoTab2Layout = Utils.castView(view, R.id.jinhuo_tab2_layout, "field 'mJinhuoTab2Layout'", RelativeLayout.class);
    jinhuoTab2LayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mJinhuoList = Utils.findRequiredViewAsType(source, R.id.jinhuo_list, "field 'mJinhuoList'", XListView1.class);
    target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
    target.mJinhuoMain = Utils.findRequiredViewAsType(source, R.id.jinhuo_main, "field 'mJinhuoMain'", LinearLayout.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ReboundScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JinHuoRewardActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJinhuoTitle = null;
    target.mJinhuoNum = null;
    target.mJinhuoAllnum = null;
    target.mJinhuoTab1Name = null;
    target.mJinhuoTab1Line = null;
    target.mJinhuoTab1Layout = null;
    target.mJinhuoTab2Name = null;
    target.mJinhuoTab2Line = null;
    target.mJinhuoTab2Layout = null;
    target.mJinhuoList = null;
    target.mLoadFailLly = null;
    target.mJinhuoMain = null;
    target.sv = null;

    // Listeners are removed so the views no longer refer to the activity after unbinding.
    jinhuoTab1LayoutView.setOnClickListener(null);
    jinhuoTab1LayoutView = null;
    jinhuoTab2LayoutView.setOnClickListener(null);
    jinhuoTab2LayoutView = null;
  }
}
