/*
 * Assigns XiaoFeiUseActivity's annotated fields from views under a root view and sends month-row
 * taps to onViewClicked; unbind reverses this. The single-argument constructor looks inside the
 * window decor view, so it needs the content view already set. A missing id or a view of the wrong
 * type makes the lookup throw with the field named in the message.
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

public class XiaoFeiUseActivity_ViewBinding implements Unbinder {
  /**
   * Set at construction and cleared by unbind, which treats null as already unbound.
   */
  private XiaoFeiUseActivity target;

  /**
   * Holds the month row so that unbind can detach its click listener.
   */
  private View view2131755644;

  @UiThread
  public XiaoFeiUseActivity_ViewBinding(XiaoFeiUseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public XiaoFeiUseActivity_ViewBinding(final XiaoFeiUseActivity target, View source) {
    this.target = target;

    View view;
    target.mXiaofeiUseMain = Utils.findRequiredViewAsType(source, R.id.xiaofei_use_main, "field 'mXiaofeiUseMain'", LinearLayout.class);
    target.mXiaofeiUseTitle = Utils.findRequiredViewAsType(source, R.id.xiaofei_use_title, "field 'mXiaofeiUseTitle'", KLMTopBarView.class);
    target.mXiaofeiUseMonthText = Utils.findRequiredViewAsType(source, R.id.xiaofei_use_month_text, "field 'mXiaofeiUseMonthText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.xiaofei_use_month_layout, "field 'mXiaofeiUseMonthLayout' and method 'onViewClicked'");
    target.mXiaofeiUseMonthLayout = Utils.castView(view, R.id.xiaofei_use_month_layout, "field 'mXiaofeiUseMonthLayout'", RelativeLayout.class);
    view2131755644 = view;
    // Clicks arriving before the previous click's posted reset has run on the main thread are
    // dropped, so rapid taps open the pop-up once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mXiaofeiUseNum = Utils.findRequiredViewAsType(source, R.id.xiaofei_use_num, "field 'mXiaofeiUseNum'", TextView.class);
    target.mXiaofeiUseAllnum = Utils.findRequiredViewAsType(source, R.id.xiaofei_use_allnum, "field 'mXiaofeiUseAllnum'", TextView.class);
    target.mXiaofeiUseList = Utils.findRequiredViewAsType(source, R.id.xiaofei_use_list, "field 'mXiaofeiUseList'", XListView1.class);
    target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XiaoFeiUseActivity target = this.target;
    // Calling unbind twice throws; target is set to null right after the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXiaofeiUseMain = null;
    target.mXiaofeiUseTitle = null;
    target.mXiaofeiUseMonthText = null;
    target.mXiaofeiUseMonthLayout = null;
    target.mXiaofeiUseNum = null;
    target.mXiaofeiUseAllnum = null;
    target.mXiaofeiUseList = null;
    target.mLoadFailLly = null;

    // Detaching the listener ends the view's reference to the anonymous listener and, through it,
    // to the activity.
    view2131755644.setOnClickListener(null);
    view2131755644 = null;
  }
}
