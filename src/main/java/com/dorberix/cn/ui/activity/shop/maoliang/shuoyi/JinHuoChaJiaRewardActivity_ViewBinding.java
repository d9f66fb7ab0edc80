/*
 * Butter Knife binding for JinHuoChaJiaRewardActivity. The constructor looks up each annotated
 * view under the source view, writes it into the activity's fields and wires the month row's click
 * to onViewClicked; unbind clears those fields and that listener. Every lookup is required, so a
 * missing or wrongly typed view makes construction fail instead of leaving a null field.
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

public class JinHuoChaJiaRewardActivity_ViewBinding implements Unbinder {
    private JinHuoChaJiaRewardActivity target;

    /**
     * Holds the month row so unbind can detach its click listener.
     */
    private View view2131755516;

    @UiThread
    public JinHuoChaJiaRewardActivity_ViewBinding(JinHuoChaJiaRewardActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JinHuoChaJiaRewardActivity_ViewBinding(final JinHuoChaJiaRewardActivity target, View source) {
        this.target = target;

        View view;
        target.mJinhuoChajiaMain = Utils.findRequiredViewAsType(source, R.id.jinhuo_chajia_main, "field 'mJinhuoChajiaMain'", LinearLayout.class);
        target.mJinhuoChajiaTitle = Utils.findRequiredViewAsType(source, R.id.jinhuo_chajia_title, "field 'mJinhuoChajiaTitle'", KLMTopBarView.class);
        target.mJinhuoChajiaMonthText = Utils.findRequiredViewAsType(source, R.id.jinhuo_chajia_month_text, "field 'mJinhuoChajiaMonthText'", TextView.class);
        // The month row feeds both a field and a click method, so it is found once as a plain
        // View, cast for the field, and then given the listener.
        view = Utils.findRequiredView(source, R.id.jinhuo_chajia_month_layout, "field 'mJinhuoChajiaMonthLayout' and method 'onViewClicked'");
        target.mJinhuoChajiaMonthLayout = Utils.castView(view, R.id.jinhuo_chajia_month_layout, "field 'mJinhuoChajiaMonthLayout'", RelativeLayout.class);
        view2131755516 = view;
        // Butter Knife's debouncing listener drops repeat clicks that arrive before the main
        // thread re-enables it after the first click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mJinhuoChajiaNum = Utils.findRequiredViewAsType(source, R.id.jinhuo_chajia_num, "field 'mJinhuoChajiaNum'", TextView.class);
        target.mJinhuoChajiaAllnum = Utils.findRequiredViewAsType(source, R.id.jinhuo_chajia_allnum, "field 'mJinhuoChajiaAllnum'", TextView.class);
        target.mJinhuoChajiaList = Utils.findRequiredViewAsType(source, R.id.jinhuo_chajia_list, "field 'mJinhuoChajiaList'", XListView1.class);
        target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
        target.jinhuo_chajia_hint = Utils.findRequiredViewAsType(source, R.id.jinhuo_chajia_hint, "field 'jinhuo_chajia_hint'", TextView.class);
        target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", ReboundScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JinHuoChaJiaRewardActivity target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mJinhuoChajiaMain = null;
        target.mJinhuoChajiaTitle = null;
        target.mJinhuoChajiaMonthText = null;
        target.mJinhuoChajiaMonthLayout = null;
        target.mJinhuoChajiaNum = null;
        target.mJinhuoChajiaAllnum = null;
        target.mJinhuoChajiaList = null;
        target.mLoadFailLly = null;
        target.jinhuo_chajia_hint = null;
        target.sv = null;

        // Removes the click listener, whose anonymous class captured target, and then releases the
        // view.
        view2131755516.setOnClickListener(null);
        view2131755516 = null;
    }
}
