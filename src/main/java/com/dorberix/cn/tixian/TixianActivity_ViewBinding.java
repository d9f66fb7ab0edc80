/*
 * Binds the views of TixianActivity by id from a view tree and fills the activity's fields with
 * them. Five edit fields, the top bar and an image view are only looked up. Two text views also
 * get debounced click listeners that forward to the activity's onViewClicked. unbind nulls every
 * field, detaches both listeners, and may run only once.
 */
package com.dorberix.cn.tixian;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorberix.cn.R;
import com.calretix.library.custom.topbar.KLMTopBarView;

public class TixianActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which sets it to null to mark the bindings cleared.
   */
  private TixianActivity target;

  /**
   * Kept so that unbind can remove the click listener from this view.
   */
  private View viewTixianGetCode;

  private View viewTixianSend;

  @UiThread
  public TixianActivity_ViewBinding(TixianActivity target) {
    // Defaults to the window's decor view, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TixianActivity_ViewBinding(final TixianActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is absent from the tree or
    // has another type.
    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.act_tixian_topbar, "field 'mTopbar'", KLMTopBarView.class);
    target.mTixianNum = Utils.findRequiredViewAsType(source, R.id.act_tixian_num, "field 'mTixianNum'", EditText.class);
    target.mTixianAccount = Utils.findRequiredViewAsType(source, R.id.act_tixian_account, "field 'mTixianAccount'", EditText.class);
    target.mTixianName = Utils.findRequiredViewAsType(source, R.id.act_tixian_name, "field 'mTixianName'", EditText.class);
    target.mTixianPwd = Utils.findRequiredViewAsType(source, R.id.act_tixian_pwd, "field 'mTixianPwd'", EditText.class);
    target.mTixianCode = Utils.findRequiredViewAsType(source, R.id.act_tixian_yanzhengma_edit, "field 'mTixianCode'", EditText.class);
    // Found as a plain View first so that the same reference can be cast into the field, stored
    // for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.act_tixian_yanzhengma, "field 'mTixianGetCode' and method 'onViewClicked'");
    target.mTixianGetCode = Utils.castView(view, R.id.act_tixian_yanzhengma, "field 'mTixianGetCode'", TextView.class);
    viewTixianGetCode = view;
    // Debouncing keeps a rapid double tap from reaching onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clickable views call the same method, which has to tell them apart by the id of p0.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.act_tixian_ok, "field 'mTixianSend' and method 'onViewClicked'");
    target.mTixianSend = Utils.castView(view, R.id.act_tixian_ok, "field 'mTixianSend'", TextView.class);
    viewTixianSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMengban = Utils.findRequiredViewAsType(source, R.id.act_tixian_mengban, "field 'mMengban'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TixianActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.mTixianNum = null;
    target.mTixianAccount = null;
    target.mTixianName = null;
    target.mTixianPwd = null;
    target.mTixianCode = null;
    target.mTixianGetCode = null;
    target.mTixianSend = null;
    target.mMengban = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    viewTixianGetCode.setOnClickListener(null);
    viewTixianGetCode = null;
    viewTixianSend.setOnClickListener(null);
    viewTixianSend = null;
  }
}
