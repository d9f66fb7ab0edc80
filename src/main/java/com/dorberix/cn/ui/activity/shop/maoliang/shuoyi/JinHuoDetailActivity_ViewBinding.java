/*
 * Butter Knife binding for JinHuoDetailActivity that looks up four required views, checks their
 * types and writes them into the activity's fields; unbind clears them again. No click handlers
 * are bound, so unbind has only fields to clear.
 */
package com.dorberix.cn.ui.activity.shop.maoliang.shuoyi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorberix.cn.R;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.talk.view.XListView1;

public class JinHuoDetailActivity_ViewBinding implements Unbinder {
    private JinHuoDetailActivity target;

    @UiThread
    public JinHuoDetailActivity_ViewBinding(JinHuoDetailActivity target) {
        // Searches from the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JinHuoDetailActivity_ViewBinding(JinHuoDetailActivity target, View source) {
        // Each lookup is required, so a missing view or a view of the wrong type fails here
        // instead of leaving a null field.
        this.target = target;

        target.mJinhuoDetailtitle = Utils.findRequiredViewAsType(source, R.id.jinhuo_detailtitle, "field 'mJinhuoDetailtitle'", KLMTopBarView.class);
        target.mJinhuoDetaillist = Utils.findRequiredViewAsType(source, R.id.jinhuo_detaillist, "field 'mJinhuoDetaillist'", XListView1.class);
        target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
        target.mJinhuoDetailmain = Utils.findRequiredViewAsType(source, R.id.jinhuo_detailmain, "field 'mJinhuoDetailmain'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JinHuoDetailActivity target = this.target;
        // Calling unbind a second time throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mJinhuoDetailtitle = null;
        target.mJinhuoDetaillist = null;
        target.mLoadFailLly = null;
        target.mJinhuoDetailmain = null;
    }
}
