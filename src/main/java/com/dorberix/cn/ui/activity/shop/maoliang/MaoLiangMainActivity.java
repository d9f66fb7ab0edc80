/*
 * Shows a balance screen: the current balance, a total, a frozen amount, and up to three
 * expandable detail lists (income, transfer out, consumption) for a chosen month. InitView creates
 * the presenter, wires the top bar, the lists, the month popup and the image loader, then loadData
 * asks for data with empty year and month. The setData callback fills the texts, shows only the
 * sections the result contains, builds one adapter per section, and then applies the saved masking
 * preference. The "income_num_visible" preference decides whether the balance is masked.
 * isNeedRefresh plus _year/_month let onResume reload after the transfer or withdraw pages close.
 */
package com.dorberix.cn.ui.activity.shop.maoliang;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorberix.cn.R;
import com.dorberix.cn.bean.shop.maoliang.MaoLiangMainBean;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.tixian.TixianActivity;
import com.dorberix.cn.ui.adapter.shop.maoliang.MaoLiangMainAdapter;
import com.dorberix.cn.ui.mvp.iview.shop.maoliang.MaoLiangMainIView;
import com.dorberix.cn.ui.mvp.present.shop.maoliang.MaoLiangMainPresent;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.NormalUtil;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.custom.DateSelectPopWindow;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MaoLiangMainActivity extends WActivity01 implements MaoLiangMainIView {

    /**
     * Text shown in place of the balance whenever it is masked.
     */
    public static final String PASSWORD = "*****";
    private static final int TYPE_MAOLIANG_ZHUAN_ZHANG = 1;

    /**
     * Refers to this activity. It is used for hint dialogs and for the ImageLoader default
     * configuration.
     */
    Context context = MaoLiangMainActivity.this;

    @BindView(R.id.rlMain)
    RelativeLayout mRLMain;

    /**
     * Set to true just before leaving for the transfer or withdraw page. onResume clears it and
     * reloads once, so returning from any other screen does not trigger a request.
     */
    Boolean isNeedRefresh = false;

    @BindView(R.id.income_balance)
    TextView mIncomeBalance;
    @BindView(R.id.num_show_icon)
    ImageView mNumShowIcon;
    @BindView(R.id.income_all)
    TextView mIncomeAll;

    @BindView(R.id.income_freeze_num)
    TextView mIncomeFreezeNum;
    @BindView(R.id.income_freeze_look_but)
    TextView mIncomeFreezeLookBut;

    KLMTopBarView mRlTitle;

    @BindView(R.id.income_shuoyi_list)
    XListView1 mIncomeShuoyiList;
    @BindView(R.id.income_zhuanchu_list)
    XListView1 mIncomeZhuanchuList;

    @BindView(R.id.income_xiaofei_list)
    XListView1 mIncomeXiaofeiList;

    @BindView(R.id.no_data_str)
    TextView mNoDataStr;

    @BindView(R.id.income_month_layout)
    RelativeLayout mIncomeMonthLayout;
    @BindView(R.id.income_month_text)
    TextView mIncomeMonthText;

    @BindView(R.id.maoliang_zhuanzhang)
    RelativeLayout mMaoliangZhuanzhang;
    @BindView(R.id.maoliang_tixian)
    RelativeLayout mMaoliangTixian;

    //收益
    @BindView(R.id.income_shuoyi_layout)
    LinearLayout income_shuoyi_layout;
    @BindView(R.id.income_shuoyi_icon)
    ImageView income_shuoyi_icon;
    @BindView(R.id.income_shuoyi_num)
    TextView mIncomeShuoyiNum;
    @BindView(R.id.income_shuoyi_arrow)
    ImageView income_shuoyi_arrow;

    //转出
    @BindView(R.id.income_zhuanchu_layout)
    LinearLayout income_zhuanchu_layout;
    @BindView(R.id.income_zhuanchu_icon)
    ImageView income_zhuanchu_icon;
    @BindView(R.id.income_zhuanchu_num)
    TextView mIncomeZhuanchuNum;
    @BindView(R.id.income_zhuanchu_arrow)
    ImageView income_zhuanchu_arrow;

    //消费
    @BindView(R.id.income_xiaofei_layout)
    LinearLayout income_xiaofei_layout;
    @BindView(R.id.income_xiaofei_icon)
    ImageView income_xiaofei_icon;
    @BindView(R.id.income_xiaofei_num)
    TextView mIncomeXiaofeiNum;
    @BindView(R.id.income_xiaofei_arrow)
    ImageView income_xiaofei_arrow;

    @BindView(R.id.maoliang_zhuan_v_juan)
    RelativeLayout mMaoliangZhuanVJuan;

    //Data Visible Or Not
    //收益相関
    boolean isShouyiOpen = false;
    //转出相関
    boolean iszhuanchuOpen = false;
    //消费相関
    boolean isXiaofeiOpen = false;
    //原收益相关adapter
    private MaoLiangMainAdapter inAdapter;
    //原转出相关adapter
    private MaoLiangMainAdapter outAdapter;
    //原消费相关adapter
    private MaoLiangMainAdapter payAdapter;

    /**
     * The shared ImageLoader singleton. It draws the icon of each section header in setData.
     */
    private ImageLoader mLoader;
    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;
    @BindView(R.id.all_no_data_layout)
    RelativeLayout mAllNoDataLayout;
    @BindView(R.id.load_fail_lly)
    LinearLayout mLoadFailLly;

    private DateSelectPopWindow datePopWindow;
    /**
     * Hold the last month picked in the popup. They stay null until a pick is made, so an onResume
     * refresh before any pick passes null, not the empty strings that loadData sends.
     */
    String _year;
    String _month;

    /**
     * Created in InitView. Almost every handler and callback dereferences it, so InitView must run
     * first.
     */
    private MaoLiangMainPresent mPresent;

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_maoliang_main_layout);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void InitView() {
        // A repeated InitView reuses the existing presenter, but initParam still runs on every
        // call.
        if (mPresent == null) {
            mPresent = new MaoLiangMainPresent(this, this);
        }
        mPresent.initParam(this);

        mRlTitle = (KLMTopBarView) findViewById(R.id.rlTitle);
        mRlTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                // Result code 100 is also set by the back key, so the caller gets the same code
                // from either exit.
                MaoLiangMainActivity.this.setResult(100);
                MaoLiangMainActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightLeftClick() {

            }
        });
        mNoDataStr.setText("暂无明细");

        // Paging and pull-to-refresh are off. Each list shows all rows at once, and setData fixes
        // its height after setting the adapter.
        mIncomeShuoyiList.setPullLoadEnable(false);
        mIncomeShuoyiList.setPullRefreshEnable(false);
        // Each list forwards the tapped position to its own presenter method through a separate
        // listener class.
        mIncomeShuoyiList.setOnItemClickListener(new InOnClickListener());

        mIncomeZhuanchuList.setPullLoadEnable(false);
        mIncomeZhuanchuList.setPullRefreshEnable(false);
        mIncomeZhuanchuList.setOnItemClickListener(new OutOnClickListener());

        mIncomeXiaofeiList.setPullLoadEnable(false);
        mIncomeXiaofeiList.setPullRefreshEnable(false);
        mIncomeXiaofeiList.setOnItemClickListener(new PayOnClickListener());

        datePopWindow = new DateSelectPopWindow(this);
        datePopWindow.init();
        datePopWindow.setOutsideTouchable(true);
        // On older Android a PopupWindow only closes on an outside touch when it has a background,
        // so an empty drawable is set together with setOutsideTouchable.
        datePopWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        datePopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopWindow.setOnChangeMonthListener(new DateSelectPopWindow.OnChangeMonthListener() {
            @Override
            public void onClick(String year, String month, String day) {

                // A pick updates the label, stores the month for later onResume refreshes, and
                // requests that month's data. This label uses two spaces after each unit, while
                // the first label uses one.
                mIncomeMonthText.setText(year + "年  " + month + "月  ");
                _year = year;
                _month = month;
                mPresent.reqGetMyMaoliang(year, month);
            }
        });
        // The first label comes from the presenter's default year and month, even though loadData
        // sends empty strings.
        mIncomeMonthText.setText(mPresent.getYear() + "年 " + mPresent.getMonth() + "月 ");

        mLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so it is configured only if nothing has
        // configured it yet.
        if (!mLoader.isInited()) {
            mLoader.init(ImageLoaderConfiguration.createDefault(context));
        }


        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The top bar is released after the base class has finished its own teardown.
        mRlTitle.onViewDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled and consumed (returns true), with the same result code as
        // the top bar's left button. Other keys return false without calling super.onKeyDown.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100);
            this.finish();
            flag = true;
        }
        return flag;
    }

    /**
     * @Description 判断数量等数字是否为0
     */
    private Boolean validate0(String strNum) {
        // Returns true for null or blank input, or when the text parses to zero or less. "0.00"
        // and "-3" give true and "12.5" gives false. Unparsable text hits the empty catch and
        // leaves is0 false, so "abc" counts as non-zero.
        Boolean is0 = false;
        if (!BaseComFunc.isNull(strNum)) {
            try {
                if (Double.parseDouble(strNum) > 0) {
                    is0 = false;
                } else {
                    is0 = true;
                }
            } catch (Exception e) {
            }
        } else {
            is0 = true;
        }
        return is0;
    }


    public boolean getMaoLiangDialog(int type) {
        return false;
    }

    public void requestError() {

    }

    public void dialogNoMsg() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request so that each trip away causes exactly one reload.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            mPresent.reqGetMyMaoliang(_year, _month);
        }
    }

    @OnClick({R.id.maoliang_zhuanzhang, R.id.maoliang_zhuan_v_juan, R.id.maoliang_tixian, R.id.num_show_icon,
            R.id.income_freeze_look_but,
            R.id.income_month_layout, R.id.income_shuoyi_layout, R.id.income_zhuanchu_layout, R.id.income_xiaofei_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.maoliang_zhuanzhang:
                // Set before navigating so the balance and lists reload when this screen resumes.
                isNeedRefresh = true;
                mPresent.gotoZhuanZhuang();
                break;
            case R.id.maoliang_tixian:
                isNeedRefresh = true;
                gotoTixian();
                break;
            case R.id.maoliang_zhuan_v_juan:
                // An empty, zero or negative balance shows a hint instead of navigating. This
                // reads the presenter's loaded data, so getData() must be non-null by the time
                // this button is tapped.
                if (validate0(mPresent.getData().getWithdraw())) {
                    DialogShow.showMessage(context, "亲，目前没有猫粮，加油!");
                } else {
                    mPresent.gotoZhuanVJuan();
                }
                break;
            case R.id.num_show_icon:
                setNumVisible();
                break;
            case R.id.income_freeze_look_but:
                mPresent.gotoSeeDongjie();
                break;
            case R.id.income_month_layout:
                setupMonthSelectDialog();
                break;
            case R.id.income_shuoyi_layout:
                // The numbers 1, 2 and 3 match the cases in changeItem.
                changeItem(1);
                break;
            case R.id.income_zhuanchu_layout:
                changeItem(2);
                break;
            case R.id.income_xiaofei_layout:
                changeItem(3);
                break;
            default:

                break;
        }
    }

    private void gotoTixian() {
        // Opens TixianActivity directly with no extras, not through the presenter.
        Intent intent = new Intent();
        intent.setClass(this, TixianActivity.class);
        startActivity(intent);
    }

    /**
     * ListView Visible Change
     *
     * @param pos 1: income, 2: transfer out, 3: consumption
     */
    public void changeItem(final int pos) {
        // Toggles one section. Opening shows the list and the close arrow only when that section's
        // adapter exists, but the open flag flips either way. With no adapter, the first tap marks
        // the section open with nothing shown, and the second tap hides it.
        switch (pos) {
            case 1:
                if (!isShouyiOpen) {
                    if (inAdapter != null) {
                        mIncomeShuoyiList.setVisibility(View.VISIBLE);
                        income_shuoyi_arrow.setImageResource(R.drawable.income_layout_arrow_close);
                    }
                    isShouyiOpen = true;
                } else {
                    isShouyiOpen = false;
                    mIncomeShuoyiList.setVisibility(View.GONE);
                    income_shuoyi_arrow.setImageResource(R.drawable.income_layout_arrow_open);
                }
                break;
            case 2:
                if (!iszhuanchuOpen) {
                    if (outAdapter != null) {
                        mIncomeZhuanchuList.setVisibility(View.VISIBLE);
                        income_zhuanchu_arrow.setImageResource(R.drawable.income_layout_arrow_close);
                    }
                    iszhuanchuOpen = true;
                } else {
                    iszhuanchuOpen = false;
                    mIncomeZhuanchuList.setVisibility(View.GONE);
                    income_zhuanchu_arrow.setImageResource(R.drawable.income_layout_arrow_open);
                }
                break;
            case 3:
                if (!isXiaofeiOpen) {
                    if (payAdapter != null) {
                        mIncomeXiaofeiList.setVisibility(View.VISIBLE);
                        income_xiaofei_arrow.setImageResource(R.drawable.income_layout_arrow_close);
                    }
                    isXiaofeiOpen = true;
                } else {
                    isXiaofeiOpen = false;
                    mIncomeXiaofeiList.setVisibility(View.GONE);
                    income_xiaofei_arrow.setImageResource(R.drawable.income_layout_arrow_open);
                }
                break;
            default:
                break;
        }


    }

    public void clearListVisible() {
        // Hides all three lists and resets the arrows but leaves the open flags unchanged. A later
        // changeItem on a section whose flag is still true will hide it instead of showing it.
        mIncomeShuoyiList.setVisibility(View.GONE);
        mIncomeZhuanchuList.setVisibility(View.GONE);
        mIncomeXiaofeiList.setVisibility(View.GONE);
        income_shuoyi_arrow.setImageResource(R.drawable.income_layout_arrow_open);
        income_zhuanchu_arrow.setImageResource(R.drawable.income_layout_arrow_open);
        income_xiaofei_arrow.setImageResource(R.drawable.income_layout_arrow_open);
    }

    /**
     * visible state of number
     * 0: show the balance
     * 1: mask the balance with * signs */
    public void setNumVisible() {
        // Cycles the stored value: empty becomes "0", "0" becomes "1", and "1" becomes "0". Any
        // other stored value is left as it is. Because empty displays as masked, the first tap on
        // a fresh install reveals the balance.
        if (StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "income_num_visible"))) {
            SharePreferenceDataUtil.setSharedStringData(getApplicationContext(), "income_num_visible", "0");
        } else if ("0".equals(SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "income_num_visible"))) {
            SharePreferenceDataUtil.setSharedStringData(getApplicationContext(), "income_num_visible", "1");
        } else if ("1".equals(SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "income_num_visible"))) {
            SharePreferenceDataUtil.setSharedStringData(getApplicationContext(), "income_num_visible", "0");

        }
        updateVisible();

    }

    public void updateVisible() {
        // Empty and "1" both mask the balance and show the "show" icon. "0" reveals it and shows
        // the "hide" icon. Any other value changes nothing on screen.
        if (StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "income_num_visible"))) {
            mIncomeBalance.setText(PASSWORD);
            mNumShowIcon.setImageResource(R.drawable.num_show_icon);
        } else if ("0".equals(SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "income_num_visible"))) {
            // If no data has loaded or the balance is empty, the label keeps its current text
            // instead of being cleared.
            if (mPresent.getData() != null && StringUtils.isNotEmpty(mPresent.getData().getWithdraw())) {
                mIncomeBalance.setText(mPresent.getData().getWithdraw());
            }
            mNumShowIcon.setImageResource(R.drawable.num_hide_icon);
        } else if ("1".equals(SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "income_num_visible"))) {
            mIncomeBalance.setText(PASSWORD);
            mNumShowIcon.setImageResource(R.drawable.num_show_icon);

        }
    }

    public void loadData() {
        // Empty year and month ask for the presenter's default period. The failure retry also
        // calls this, so a retry drops any month picked earlier.
        mPresent.reqGetMyMaoliang("", "");
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void requestError(String msg) {
        // Closes the wait dialog if it is open, then shows the failure layout. Tapping that layout
        // hides it and reloads.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        mLoadFailLly.setVisibility(View.VISIBLE);
        // A new listener replaces the previous one on every error, so repeated failures do not
        // stack handlers.
        mLoadFailLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadFailLly.setVisibility(View.GONE);
                loadData();
            }
        });
        LogUtil.printTagLuo("猫粮首页 requestError()");

    }

    @Override
    public void requestComplete() {

    }

    @Override
    public void setData(MaoLiangMainBean data, String year, String month) {
        // A null result is ignored, so the screen keeps whatever it showed before.
        if (data != null) {
            // The balance is written unmasked here. updateVisible at the end masks it again if
            // needed, so that call must stay last.
            mIncomeBalance.setText(data.getWithdraw());
            mIncomeAll.setText(data.getTotal_maoliang());
            mIncomeFreezeNum.setText(NormalUtil.getString(this,
                    R.string.income_freeze, data.getWait_cleared_withdraw()));

            // All three headers are hidden first and then shown only for sections in this result,
            // so a section missing from a new month's data disappears.
            income_shuoyi_layout.setVisibility(View.GONE);
            income_zhuanchu_layout.setVisibility(View.GONE);
            income_xiaofei_layout.setVisibility(View.GONE);

            if (data.getWithdraw_list() != null) {
                if (data.getWithdraw_list().getIn() != null) {
                    income_shuoyi_layout.setVisibility(View.VISIBLE);
                    mIncomeShuoyiNum.setText(data.getWithdraw_list().getIn().getName() + " "
                            + data.getWithdraw_list().getIn().getTotal());
                    mLoader.displayImage(data.getWithdraw_list().getIn().getImg(), income_shuoyi_icon,
                            Constants.mOptions);
                }
                if (data.getWithdraw_list().getOut() != null) {
                    income_zhuanchu_layout.setVisibility(View.VISIBLE);
                    // The transfer-out and consumption headers format their total into a string
                    // resource, while the income header joins its name and total with a space.
                    mIncomeZhuanchuNum.setText(NormalUtil.getString(this, R.string.income_item_zhuanchuo,
                            data.getWithdraw_list().getOut().getTotal()));
                    mLoader.displayImage(data.getWithdraw_list().getOut().getImg(), income_zhuanchu_icon,
                            Constants.mOptions);
                }
                if (data.getWithdraw_list().getPay() != null) {
                    income_xiaofei_layout.setVisibility(View.VISIBLE);
                    mIncomeXiaofeiNum.setText(NormalUtil.getString(this, R.string.income_item_xiaofei,
                            data.getWithdraw_list().getPay().getTotal()));
                    mLoader.displayImage(data.getWithdraw_list().getPay().getImg(), income_xiaofei_icon,
                            Constants.mOptions);
                }
            }
            // each list is built when its own section is present
            if (data.getWithdraw_list() != null) {
                // An adapter is replaced only when its section is present. If a section is
                // missing, the old adapter stays attached and non-null under a hidden header.
                if (data.getWithdraw_list().getIn() != null) {
                    inAdapter = new MaoLiangMainAdapter(this, data.getWithdraw_list().getIn().getList(), year, month);
                    mIncomeShuoyiList.setAdapter(inAdapter);
                    // Called after each setAdapter so the height is computed from the new
                    // adapter's rows.
                    BaseComFunc.fixListViewHeight(mIncomeShuoyiList);
                }
                if (data.getWithdraw_list().getOut() != null) {
                    outAdapter = new MaoLiangMainAdapter(this, data.getWithdraw_list().getOut().getList(), year, month);
                    mIncomeZhuanchuList.setAdapter(outAdapter);
                    BaseComFunc.fixListViewHeight(mIncomeZhuanchuList);
                }
                if (data.getWithdraw_list().getPay() != null) {
                    payAdapter = new MaoLiangMainAdapter(this, data.getWithdraw_list().getPay().getList(), year, month);
                    mIncomeXiaofeiList.setAdapter(payAdapter);
                    BaseComFunc.fixListViewHeight(mIncomeXiaofeiList);
                }
            }
            // Applies the masking preference to the balance written above.
            updateVisible();
        }
    }

    /**
     * Passes the raw list position to the presenter, which turns it into an income row.
     */
    public class InOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.printTagLuo("收入点击");
            mPresent.inClick(position);
        }
    }

    /**
     * Same as the income listener, but for transfer-out rows.
     */
    public class OutOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.printTagLuo("转出点击");
            mPresent.outClick(position);
        }
    }

    /**
     * Same as the income listener, but for consumption rows.
     */
    public class PayOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.printTagLuo("购物消费");
            mPresent.payClick(position);
        }
    }

    private void setupMonthSelectDialog() {

        // Shows the month picker at the bottom of the root layout, and only if it is not already
        // open, so repeated taps do not stack popups.
        if (!datePopWindow.isShowing()) {
            datePopWindow.showAtLocation(mRLMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void showHint(String hintStr) {
        // Shows messages that come from the presenter as a simple dialog.
        DialogShow.showMessage(context, hintStr);
    }
}
