/*
 * Looks up the activity's widgets under a root view, casts each to its expected type and stores it
 * in the activity's fields. Nine of those widgets also get a debouncing click listener, and every
 * listener forwards to the activity's single onViewClicked handler. The binding keeps the activity
 * and the nine clicked views until unbind. Unbind nulls all thirty bound fields, detaches the
 * listeners and drops its own references, and a second call throws.
 */
package com.dorberix.cn.ui.activity.shop.maoliang;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorberix.cn.R;
import com.calretix.talk.view.XListView1;

public class MaoLiangMainActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null here means the bindings are already
     * released, which is how a repeated unbind is detected.
     */
    private MaoLiangMainActivity target;

    /**
     * Each of these fields keeps one view that was given a listener, so unbind can still reach
     * that view after it has nulled the activity's own field for it.
     */
    private View view2131755552;
    private View view2131755556;
    private View view2131755557;
    private View view2131755546;
    private View view2131755547;
    private View view2131755548;
    private View view2131755560;
    private View view2131755566;
    private View view2131755571;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set; otherwise the required lookups in the other constructor find nothing and throw.
     */
    @UiThread
    public MaoLiangMainActivity_ViewBinding(MaoLiangMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup here is required: an id missing from source, or a view of another class than
     * the one named, makes the Utils call throw with the quoted field description, so a layout
     * change fails at bind time instead of leaving a null field.
     */
    @UiThread
    public MaoLiangMainActivity_ViewBinding(final MaoLiangMainActivity target, View source) {
        this.target = target;

        // Reused for each clickable widget: it is found once, cast into the activity field, kept
        // in its own binding field, and then given the listener.
        View view;
        target.mRLMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'mRLMain'", RelativeLayout.class);
        target.mIncomeBalance = Utils.findRequiredViewAsType(source, R.id.income_balance, "field 'mIncomeBalance'", TextView.class);
        // The description names both the field and onViewClicked, so a lookup failure reports both
        // uses of this id.
        view = Utils.findRequiredView(source, R.id.num_show_icon, "field 'mNumShowIcon' and method 'onViewClicked'");
        target.mNumShowIcon = Utils.castView(view, R.id.num_show_icon, "field 'mNumShowIcon'", ImageView.class);
        view2131755552 = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view; all nine listeners call the same method, so
                // onViewClicked has to branch on which view it receives.
                target.onViewClicked(p0);
            }
        });
        // Views bound with findRequiredViewAsType only get a field, with no listener.
        target.mIncomeAll = Utils.findRequiredViewAsType(source, R.id.income_all, "field 'mIncomeAll'", TextView.class);
        target.mIncomeFreezeNum = Utils.findRequiredViewAsType(source, R.id.income_freeze_num, "field 'mIncomeFreezeNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.income_freeze_look_but, "field 'mIncomeFreezeLookBut' and method 'onViewClicked'");
        target.mIncomeFreezeLookBut = Utils.castView(view, R.id.income_freeze_look_but, "field 'mIncomeFreezeLookBut'", TextView.class);
        view2131755556 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mIncomeMonthText = Utils.findRequiredViewAsType(source, R.id.income_month_text, "field 'mIncomeMonthText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.income_month_layout, "field 'mIncomeMonthLayout' and method 'onViewClicked'");
        target.mIncomeMonthLayout = Utils.castView(view, R.id.income_month_layout, "field 'mIncomeMonthLayout'", RelativeLayout.class);
        view2131755557 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mIncomeShuoyiNum = Utils.findRequiredViewAsType(source, R.id.income_shuoyi_num, "field 'mIncomeShuoyiNum'", TextView.class);
        // These three lists must be XListView1 in the layout, or the cast inside
        // findRequiredViewAsType throws.
        target.mIncomeShuoyiList = Utils.findRequiredViewAsType(source, R.id.income_shuoyi_list, "field 'mIncomeShuoyiList'", XListView1.class);
        target.mIncomeZhuanchuNum = Utils.findRequiredViewAsType(source, R.id.income_zhuanchu_num, "field 'mIncomeZhuanchuNum'", TextView.class);
        target.mIncomeZhuanchuList = Utils.findRequiredViewAsType(source, R.id.income_zhuanchu_list, "field 'mIncomeZhuanchuList'", XListView1.class);
        target.mIncomeXiaofeiNum = Utils.findRequiredViewAsType(source, R.id.income_xiaofei_num, "field 'mIncomeXiaofeiNum'", TextView.class);
        target.mIncomeXiaofeiList = Utils.findRequiredViewAsType(source, R.id.income_xiaofei_list, "field 'mIncomeXiaofeiList'", XListView1.class);
        target.mNoDataStr = Utils.findRequiredViewAsType(source, R.id.no_data_str, "field 'mNoDataStr'", TextView.class);
        target.mAllNoDataLayout = Utils.findRequiredViewAsType(source, R.id.all_no_data_layout, "field 'mAllNoDataLayout'", RelativeLayout.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
        target.mLoadFailLly = Utils.findRequiredViewAsType(source, R.id.load_fail_lly, "field 'mLoadFailLly'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.maoliang_zhuanzhang, "field 'mMaoliangZhuanzhang' and method 'onViewClicked'");
        target.mMaoliangZhuanzhang = Utils.castView(view, R.id.maoliang_zhuanzhang, "field 'mMaoliangZhuanzhang'", RelativeLayout.class);
        view2131755546 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.maoliang_tixian, "field 'mMaoliangTixian' and method 'onViewClicked'");
        target.mMaoliangTixian = Utils.castView(view, R.id.maoliang_tixian, "field 'mMaoliangTixian'", RelativeLayout.class);
        view2131755547 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.maoliang_zhuan_v_juan, "field 'mMaoliangZhuanVJuan' and method 'onViewClicked'");
        target.mMaoliangZhuanVJuan = Utils.castView(view, R.id.maoliang_zhuan_v_juan, "field 'mMaoliangZhuanVJuan'", RelativeLayout.class);
        view2131755548 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The icon and arrow views are bound without listeners; of this group only the three
        // layouts below receive clicks.
        target.income_shuoyi_icon = Utils.findRequiredViewAsType(source, R.id.income_shuoyi_icon, "field 'income_shuoyi_icon'", ImageView.class);
        target.income_zhuanchu_icon = Utils.findRequiredViewAsType(source, R.id.income_zhuanchu_icon, "field 'income_zhuanchu_icon'", ImageView.class);
        target.income_xiaofei_icon = Utils.findRequiredViewAsType(source, R.id.income_xiaofei_icon, "field 'income_xiaofei_icon'", ImageView.class);
        target.income_shuoyi_arrow = Utils.findRequiredViewAsType(source, R.id.income_shuoyi_arrow, "field 'income_shuoyi_arrow'", ImageView.class);
        target.income_zhuanchu_arrow = Utils.findRequiredViewAsType(source, R.id.income_zhuanchu_arrow, "field 'income_zhuanchu_arrow'", ImageView.class);
        target.income_xiaofei_arrow = Utils.findRequiredViewAsType(source, R.id.income_xiaofei_arrow, "field 'income_xiaofei_arrow'", ImageView.class);
        // Same pattern as the other clickable views: cast into the field, keep the view, attach
        // the listener.
        view = Utils.findRequiredView(source, R.id.income_shuoyi_layout, "field 'income_shuoyi_layout' and method 'onViewClicked'");
        target.income_shuoyi_layout = Utils.castView(view, R.id.income_shuoyi_layout, "field 'income_shuoyi_layout'", LinearLayout.class);
        view2131755560 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.income_zhuanchu_layout, "field 'income_zhuanchu_layout' and method 'onViewClicked'");
        target.income_zhuanchu_layout = Utils.castView(view, R.id.income_zhuanchu_layout, "field 'income_zhuanchu_layout'", LinearLayout.class);
        view2131755566 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.income_xiaofei_layout, "field 'income_xiaofei_layout' and method 'onViewClicked'");
        target.income_xiaofei_layout = Utils.castView(view, R.id.income_xiaofei_layout, "field 'income_xiaofei_layout'", LinearLayout.class);
        view2131755571 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * CallSuper requires an overriding unbind to call this one, so these fields and listeners are
     * still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copying target into a local and nulling the field before any other step makes a repeated
        // call fail at the check, before any field is touched.
        MaoLiangMainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any activity code that reads these fields sees null, so it must not run
        // after unbind.
        target.mRLMain = null;
        target.mIncomeBalance = null;
        target.mNumShowIcon = null;
        target.mIncomeAll = null;
        target.mIncomeFreezeNum = null;
        target.mIncomeFreezeLookBut = null;
        target.mIncomeMonthText = null;
        target.mIncomeMonthLayout = null;
        target.mIncomeShuoyiNum = null;
        target.mIncomeShuoyiList = null;
        target.mIncomeZhuanchuNum = null;
        target.mIncomeZhuanchuList = null;
        target.mIncomeXiaofeiNum = null;
        target.mIncomeXiaofeiList = null;
        target.mNoDataStr = null;
        target.mAllNoDataLayout = null;
        target.mContentLayout = null;
        target.mLoadFailLly = null;
        target.mMaoliangZhuanzhang = null;
        target.mMaoliangTixian = null;
        target.mMaoliangZhuanVJuan = null;
        target.income_shuoyi_icon = null;
        target.income_zhuanchu_icon = null;
        target.income_xiaofei_icon = null;
        target.income_shuoyi_arrow = null;
        target.income_zhuanchu_arrow = null;
        target.income_xiaofei_arrow = null;
        target.income_shuoyi_layout = null;
        target.income_zhuanchu_layout = null;
        target.income_xiaofei_layout = null;

        // Listeners are removed through the kept view references, since the activity fields were
        // just nulled; this drops the anonymous listeners, each of which holds the activity.
        view2131755552.setOnClickListener(null);
        view2131755552 = null;
        view2131755556.setOnClickListener(null);
        view2131755556 = null;
        view2131755557.setOnClickListener(null);
        view2131755557 = null;
        view2131755546.setOnClickListener(null);
        view2131755546 = null;
        view2131755547.setOnClickListener(null);
        view2131755547 = null;
        view2131755548.setOnClickListener(null);
        view2131755548 = null;
        view2131755560.setOnClickListener(null);
        view2131755560 = null;
        view2131755566.setOnClickListener(null);
        view2131755566 = null;
        view2131755571.setOnClickListener(null);
        view2131755571 = null;
    }
}
