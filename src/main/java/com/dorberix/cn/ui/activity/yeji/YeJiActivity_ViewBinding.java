/*
 * Connects YeJiActivity's annotated fields to its layout. The constructor finds each view by id
 * under a root view, checks its type and assigns it to the activity field. It also routes clicks
 * on the month row to onViewClicked. unbind reverses all of this, and a second unbind call throws.
 */
package com.dorberix.cn.ui.activity.yeji;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorberix.cn.R;
import com.calretix.library.custom.topbar.KLMTopBarView;

public class YeJiActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value means the bindings were already
   * cleared.
   */
  private YeJiActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View yejiMonthLayout;

  @UiThread
  public YeJiActivity_ViewBinding(YeJiActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YeJiActivity_ViewBinding(final YeJiActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another class; the
    // quoted text names the field in that error.
    target.mYejiMain = Utils.findRequiredViewAsType(source, R.id.yeji_main, "field 'mYejiMain'", LinearLayout.class);
    target.mYejiTitle = Utils.findRequiredViewAsType(source, R.id.yeji_title, "field 'mYejiTitle'", KLMTopBarView.class);
    target.mYejiMonthText = Utils.findRequiredViewAsType(source, R.id.yeji_month_text, "field 'mYejiMonthText'", TextView.class);
    target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
    target.txtMyCount = Utils.findRequiredViewAsType(source, R.id.txtMyCount, "field 'txtMyCount'", TextView.class);
    target.txtZhiShu = Utils.findRequiredViewAsType(source, R.id.txtZhiShu, "field 'txtZhiShu'", TextView.class);
    target.txtMyMonthCount = Utils.findRequiredViewAsType(source, R.id.txtMyMonthCount, "field 'txtMyMonthCount'", TextView.class);
    target.txtMyMonthJFQ = Utils.findRequiredViewAsType(source, R.id.txtMyMonthJFQ, "field 'txtMyMonthJFQ'", TextView.class);
    target.txtMonthZhiShu = Utils.findRequiredViewAsType(source, R.id.txtMonthZhiShu, "field 'txtMonthZhiShu'", TextView.class);
    target.txtMonthJFQZhiShu = Utils.findRequiredViewAsType(source, R.id.txtMonthJFQZhiShu, "field 'txtMonthJFQZhiShu'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.yeji_month_layout, "method 'onViewClicked'");
    yejiMonthLayout = view;
    // The debouncing listener drops a second click that arrives in quick succession before it is
    // forwarded to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YeJiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later unbind call fails at the check above.
    this.target = null;

    target.mYejiMain = null;
    target.mYejiTitle = null;
    target.mYejiMonthText = null;
    target.mLoadFailLly = null;
    target.txtMyCount = null;
    target.txtZhiShu = null;
    target.txtMyMonthCount = null;
    target.txtMyMonthJFQ = null;
    target.txtMonthZhiShu = null;
    target.txtMonthJFQZhiShu = null;

    yejiMonthLayout.setOnClickListener(null);
    yejiMonthLayout = null;
  }
}
