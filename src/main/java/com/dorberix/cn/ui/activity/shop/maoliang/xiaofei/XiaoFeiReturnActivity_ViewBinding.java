/*
 * Connects XiaoFeiReturnActivity's annotated fields to views found under a root view and routes
 * taps on the month row to onViewClicked; unbind undoes both steps. The one-argument constructor
 * searches the window's decor view, so the activity's content view must be set first. Each lookup
 * throws an exception that names the field when the id is missing or the view has a different
 * type, so layout ids and field types must match.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.xiaofei;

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

public class XiaoFeiReturnActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private XiaoFeiReturnActivity target;

  /**
   * Keeps the month row so that unbind can remove its click listener.
   */
  private View view2131755632;

  @UiThread
  public XiaoFeiReturnActivity_ViewBinding(XiaoFeiReturnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XiaoFeiReturnActivity_ViewBinding(final XiaoFeiReturnActivity target, View source) {
    this.target = target;

    View view;
    target.mXiaofeiReturnMain = Utils.findRequiredViewAsType(source, R.id.xiaofei_return_main, "field 'mXiaofeiReturnMain'", LinearLayout.class);
    target.mXiaofeiReturnTitle = Utils.findRequiredViewAsType(source, R.id.xiaofei_return_title, "field 'mXiaofeiReturnTitle'", KLMTopBarView.class);
    target.mXiaofeiReturnMonthText = Utils.findRequiredViewAsType(source, R.id.xiaofei_return_month_text, "field 'mXiaofeiReturnMonthText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.xiaofei_return_month_layout, "field 'mXiaofeiReturnMonthLayout' and method 'onViewClicked'");
    target.mXiaofeiReturnMonthLayout = Utils.castView(view, R.id.xiaofei_return_month_layout, "field 'mXiaofeiReturnMonthLayout'", RelativeLayout.class);
    view2131755632 = view;
    // The debouncing listener ignores clicks that arrive before the reset posted by the previous
    // click has run on the main thread, so a burst of taps opens the pop-up once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mXiaofeiReturnNum = Utils.findRequiredViewAsType(source, R.id.xiaofei_return_num, "field 'mXiaofeiReturnNum'", TextView.class);
    target.mXiaofeiReturnAllnum = Utils.findRequiredViewAsType(source, R.id.xiaofei_return_allnum, "field 'mXiaofeiReturnAllnum'", TextView.class);
    target.mXiaofeiReturnList = Utils.findRequiredViewAsType(source, R.id.xiaofei_return_list, "field 'mXiaofeiReturnList'", XListView1.class);
    target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XiaoFeiReturnActivity target = this.target;
    // A second unbind throws; target is cleared right after the check, so the check holds for any
    // later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXiaofeiReturnMain = null;
    target.mXiaofeiReturnTitle = null;
    target.mXiaofeiReturnMonthText = null;
    target.mXiaofeiReturnMonthLayout = null;
    target.mXiaofeiReturnNum = null;
    target.mXiaofeiReturnAllnum = null;
    target.mXiaofeiReturnList = null;
    target.mLoadFailLly = null;

    // Removing the listener stops the kept view from holding the anonymous listener, which refers
    // to the activity.
    view2131755632.setOnClickListener(null);
    view2131755632 = null;
  }
}
