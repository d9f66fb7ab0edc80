/*
 * Shows one group-buy product as two snap pages: a top fragment that loads and shows the goods
 * data, and a bottom fragment that shows the detail content. LoadFram reads the intent and picks
 * one of two modes. The special mode is keyed by special_id and uses its own bottom bar. The
 * normal mode is keyed by group_id, goods_sn, spu_id and the stored user identity, and shows the
 * buy and cart buttons. The top fragment reports back through the ISetData callbacks, and the
 * activity updates its views from them. Most button clicks are forwarded to the fragment's click
 * methods, and resume, stop and destroy are passed on to it as well.
 */
package com.dorberix.cn.groupbuy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.custom.SnapPageLayout;
import com.dorberix.cn.view.custom.SnapPageLayout.PageSnapedListener;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.CommonSettingTopView.SetCallBack;

public class GroupBuyGoodsDetailActivity3 extends WActivity implements OnClickListener, PageSnapedListener, GroupBuyGoodsDetailTopFragment1.ISetData {
    private SnapPageLayout snapPage;
    private GroupBuyGoodsDetailTopFragment1 topFragment;
    private GroupBuyGoodsDetailBottomFragment bottomFragment;
    private LinearLayout loadFail;
    private CommonSettingTopView topView;
    private TextView buyBut, addCarBut;
    private String group_id;
    private String goods_sn;
    private String identify;
    private boolean fromShppingCar;
    private RelativeLayout butLayout;
    private RelativeLayout rlCopy, rlErWeiMa;
    private TextView txtGoToSale;
    private final String NO_GOODS_STR1 = "暂无库存";
    private final String NO_GOODS_STR2 = "已下架";
    private LinearLayout noGoodsText;
    private TextView noGoodsStr;
    /**
     * These flags hold the last values reported by noGoods and downShelf. downShelf(false) and
     * updateBuyBut read them so that clearing one state cannot bring the buttons back while the
     * other state still applies.
     */
    private boolean noGoods;
    private boolean downShelf;
    private String spu_id;
    private LinearLayout linZhuanchangBottom;
    private RelativeLayout rlMaoXiu, rlDownLoad;
    String special_id;

    /**
     * Message 1000 toggles the soft keyboard. Message 1001 swaps the pages for the load-failure
     * layout. reqError posts 1001 here instead of changing views directly, so the change runs on
     * the looper of the thread that built this Handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 1001:
                    loadFail.setVisibility(View.VISIBLE);
                    snapPage.setVisibility(View.GONE);
                    break;

            }
        };
    };

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.group_buy_goods_detail_layout4);
        topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        butLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_but_layout);
        addCarBut = (TextView) findViewById(R.id.groupbuy_detail_add_car);
        buyBut = (TextView) findViewById(R.id.groupbuy_detail_buy_but);

        addCarBut.setOnClickListener(this);
        buyBut.setOnClickListener(this);
        linZhuanchangBottom = (LinearLayout) findViewById(R.id.linZhuanchangBottom);
        txtGoToSale = (TextView) findViewById(R.id.txtGoToSale);
        rlCopy = (RelativeLayout) findViewById(R.id.rlCopy);
        rlErWeiMa = (RelativeLayout) findViewById(R.id.rlErWeiMa);
        rlMaoXiu = (RelativeLayout) findViewById(R.id.rlMaoXiu);
        rlDownLoad = (RelativeLayout) findViewById(R.id.rlDownLoad);

        txtGoToSale.setOnClickListener(this);
        rlCopy.setOnClickListener(this);
        rlErWeiMa.setOnClickListener(this);
        rlMaoXiu.setOnClickListener(this);
        rlDownLoad.setOnClickListener(this);

        noGoodsText = (LinearLayout) findViewById(R.id.groupbuy_detail_no_goods_hint);
        noGoodsStr = (TextView) findViewById(R.id.groupbuy_detail_no_goods_hint_text);

        // The mode has to be known before any fragment is built, because it changes the
        // constructors, the visible bottom bar and the title. Field initializers run when the
        // object is constructed, so the false default at the declaration has already applied
        // before this assignment.
        isSpecial = getIntent().getBooleanExtra("isSpecial", false);
        // 判断是爆款详情，还是 正常的商品详情
        if(isSpecial) {
            special_id = getIntent().getStringExtra("special_id");
            topFragment = new GroupBuyGoodsDetailTopFragment1(this, special_id);
            topFragment.setSetData(this);
            bottomFragment = new GroupBuyGoodsDetailBottomFragment(this, isSpecial);
            linZhuanchangBottom.setVisibility(View.VISIBLE);
            butLayout.setVisibility(View.GONE);
            topView.setTitleStr("爆款详情");
            // In special mode, the top-bar menu icon triggers the top fragment's go-to-sale action
            // instead of opening the cart.
            topView.setMenuClick(R.drawable.share_menu_icon, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    topFragment.clickGoToSale();
                }
            });
        } else {
            linZhuanchangBottom.setVisibility(View.GONE);
            butLayout.setVisibility(View.VISIBLE);//设置立即下单可见
            group_id = getIntent().getStringExtra("group_id");
            goods_sn = getIntent().getStringExtra("goods_sn");
            spu_id = getIntent().getStringExtra("spu_id");
            fromShppingCar = getIntent().getBooleanExtra("from_shppingcar", false);
            // The user identity comes from shared preferences rather than the intent, and it is
            // passed to the top fragment together with the three intent ids.
            identify = SharePreferenceDataUtil.getSharedStringData(getApplicationContext(),
                    "user_identity");

            topFragment = new GroupBuyGoodsDetailTopFragment1(this, group_id, goods_sn, spu_id, identify);
            topFragment.setSetData(this);

            bottomFragment = new GroupBuyGoodsDetailBottomFragment(this, isSpecial);

            topView.setTitleStr("商品详情");
            topView.setRefreshFlag(1007);
            topView.setCallBack(new SetCallBack() {

                @Override
                public void onRefresh() {

                }

                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onMenu(View view) {
                    // When this screen was opened from the shopping cart, finishing returns to
                    // that cart instead of starting another cart activity on top of it.
                    if (fromShppingCar) {
                        finish();
                    } else {
                        Intent intent = new Intent(GroupBuyGoodsDetailActivity3.this, GroupBuyShoppingCarActivity1.class);
                        startActivity(intent);
                    }

                }
            });
            topView.setMenuClick(R.drawable.groupbuy_menu_icon1, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (fromShppingCar) {
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(),
                                GroupBuyShoppingCarActivity1.class);
                        startActivity(intent);
                    }
                }
            });
        }
        // These views are looked up after the branch because both modes use them. The handler,
        // onClick and onDestroy all depend on them having been assigned here.
        snapPage = (SnapPageLayout) findViewById(R.id.groupbuy_detail_flipLayout);
        loadFail = (LinearLayout) findViewById(R.id.groupbuy_detail_load_fail_lly);
        loadFail.setOnClickListener(this);
    }
    Boolean isSpecial = false;
    @Override
    protected void initData() {

    }

    @Override
    protected void setId() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (topFragment != null) {
            topFragment.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any wait dialog that is still showing when the screen leaves the foreground.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if (topFragment != null) {
            topFragment.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        snapPage.removeAllView();
        if (topFragment != null) {
            topFragment.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10101 matches the one sent by editBuyNum. Only result code 1011 counts, and
        // its "buyNum" extra is pushed into the fragment's quantity field.
        if (requestCode == 10101 && resultCode == 1011) {
            if (topFragment != null) {
                topFragment.updateEditNum(data.getStringExtra("buyNum"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlErWeiMa:
                topFragment.clickErWeiMa();
                break;
            case R.id.groupbuy_detail_add_car:
                topFragment.clickAddShoppingCar();
                break;
            case R.id.groupbuy_detail_buy_but:
                topFragment.clickBuyGoods();
                break;
            // Retry path: hide the failure layout, show the pages again and re-send the fragment's
            // data request. If that request fails again, reqError shows the failure layout once
            // more.
            case R.id.groupbuy_detail_load_fail_lly:
                loadFail.setVisibility(View.GONE);
                snapPage.setVisibility(View.VISIBLE);
                topFragment.sendDataReq();
                break;
            case R.id.txtGoToSale:
                topFragment.clickGoToBuy();
                break;
            case R.id.rlCopy:
                topFragment.clickCopy();
                break;
            case R.id.rlDownLoad:
                topFragment.clickDownLoad();
                break;
            case R.id.rlMaoXiu:
                topFragment.clickMaoxiu();
                break;
        }
    }

    @Override
    public void onSnapedCompleted(int derection) {
    }

    @Override
    public void activityFinish() {

    }

    @Override
    public void noGoods(boolean isNogoods) {
        // Out of stock hides the buy buttons and shows the first hint text. In-stock reverses this
        // whatever the off-shelf state is; downShelf is the callback that checks noGoods.
        if (isNogoods) {
            noGoodsText.setVisibility(View.VISIBLE);
            butLayout.setVisibility(View.GONE);
            noGoodsStr.setText(NO_GOODS_STR1);
        } else {
            noGoodsText.setVisibility(View.GONE);
            butLayout.setVisibility(View.VISIBLE);
        }
        noGoods = isNogoods;
    }

    @Override
    public void downShelf(boolean isDownloadShelf) {
        if (isDownloadShelf) {
            noGoodsText.setVisibility(View.VISIBLE);
            butLayout.setVisibility(View.GONE);
            noGoodsStr.setText(NO_GOODS_STR2);
        } else {
            // The buttons come back only if stock is not empty as well. For example, noGoods(true)
            // followed by downShelf(false) leaves the hint visible with the out-of-stock text.
            if (!noGoods) {
                noGoodsText.setVisibility(View.GONE);
                butLayout.setVisibility(View.VISIBLE);
            }
        }
        downShelf = isDownloadShelf;
    }

    @Override
    public void setAllPrice(String perPrice) {
        Util.getTwoDecimal(perPrice);
    }

    @Override
    public void setZhuanchangBuyType(Boolean isBuy) {
        // Removing the listener is what actually stops the go-to-buy action; the gray background
        // only shows that state. Re-enabling attaches this activity as the listener again.
        if (!isBuy) {
            txtGoToSale.setBackgroundResource(R.color.light_gray);
            txtGoToSale.setOnClickListener(null);
        } else {
            txtGoToSale.setBackgroundResource(R.color.c_68a3fb);
            txtGoToSale.setOnClickListener(this);
        }
    }

    @Override
    public void reqError() {
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void loadOver(String url, String supposition) {
        // The snap pages are attached only after the data has loaded. An empty url is replaced by
        // a fixed placeholder text before it reaches the bottom fragment.
        snapPage.setSnapPages(topFragment, bottomFragment);
        TConstants.printTag("商品详情内容：" + url);
        if (bottomFragment != null) {
            if (StringUtils.isEmpty(url)) {
                bottomFragment.setUrl("此商品暂无详情");
            } else {
                bottomFragment.setUrl(url);
            }
        }
        // A supposition of "1" shows the add-to-cart button and any other non-null value hides it.
        // A null value leaves the button's visibility unchanged.
        if (supposition != null) {
            if ("1".equals(supposition)) {
                addCarBut.setVisibility(View.VISIBLE);

            } else {
                addCarBut.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void toNextPage() {
        // Index 1 is the second page passed to setSnapPages, which is the bottom fragment.
        snapPage.snapToScreen(1);
    }

    @Override
    public void updateBuyBut(String maxStock) {

        // While the item is out of stock or off the shelf, the button is left as it is, because
        // noGoods or downShelf has already hidden its layout. Otherwise a maxStock of "1" makes it
        // clickable with c_68a3fb, and any other value, null included, disables it with c_dd137b.
        if (noGoods || downShelf) {

        } else if ("1".equals(maxStock)) {
            buyBut.setClickable(true);
            buyBut.setBackgroundColor(getResources().getColor(R.color.c_68a3fb));
        } else {
            buyBut.setClickable(false);
            buyBut.setBackgroundColor(getResources().getColor(R.color.c_dd137b));
        }
    }

    @Override
    public void mainResume() {

    }

    @Override
    public void mainPause() {

    }

    @Override
    public void editBuyNum(String num, String min, String max) {
        // The current, minimum and maximum quantities are passed as strings. Request code 10101
        // routes the chosen amount back through onActivityResult.
        Intent intent = new Intent(GroupBuyGoodsDetailActivity3.this, GroupBuyShoppingCarEditNumActivity.class);
        intent.putExtra("num", num);
        intent.putExtra("minNum", min);
        intent.putExtra("maxNum", max);
        startActivityForResult(intent, 10101);
    }

    @Override
    public void commitOrder(String tem_order_id, String pagetype) {
        // Opens the order detail screen with the temporary order id and page type returned by the
        // fragment.
        Intent intent = new Intent(GroupBuyGoodsDetailActivity3.this, GroupBuyDetailActivity.class);
        intent.putExtra("tem_order_id", tem_order_id);
        intent.putExtra("pagetype", pagetype);
        startActivity(intent);
    }
}
