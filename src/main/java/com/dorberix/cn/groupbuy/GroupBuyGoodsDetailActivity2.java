/*
 * Shows a group-buy goods detail page: a SnapPageLayout holding a top and a bottom fragment, plus
 * a bottom bar with the total price, add-to-cart and buy buttons. LoadFram reads group_id and
 * goods_sn from the intent and builds both fragments. The top fragment drives the page through the
 * ISetData callbacks, reporting stock state, price, load results and errors, while button clicks
 * are passed back to it. Errors reach the UI through the handler, which swaps in the retry layout.
 * Quantity editing round-trips through another activity, and its result is handed back to the top
 * fragment.
 */
package com.dorberix.cn.groupbuy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.custom.SnapPageLayout;

public class GroupBuyGoodsDetailActivity2 extends WActivity implements View.OnClickListener,
        SnapPageLayout.PageSnapedListener, GroupBuyGoodsDetailTopFragment.ISetData {

    private SnapPageLayout snapPage;
    private GroupBuyGoodsDetailTopFragment topFragment;
    private GroupBuyGoodsDetailBottomFragment bottomFragment;
    private String group_id;
    private TextView allPrice, addCarBut, buyBut;
    private LinearLayout loadFail;
    private String goods_sn;
    private LinearLayout noGoodsText, allPricLayout;
    private TextView noGoodsStr;

    /**
     * Holds the last stock state from noGoods(), false by default; loadOver reads whatever the top
     * fragment reported before that call.
     */
    private boolean noGoods;
    private final String NO_GOODS_STR1 = "补货中，把我加入购物车吧";
    private final String NO_GOODS_STR2 = "销量爆棚啦，正在补货中…";

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {

        // The content view has to be set before the findViewById calls below, which would return
        // null otherwise.
        setContentView(R.layout.group_buy_goods_detail_layout3);
        group_id = getIntent().getStringExtra("group_id");
        goods_sn = getIntent().getStringExtra("goods_sn");
        // The fragments are created directly with constructors; their lifecycle is forwarded by
        // hand in onResume, onPause and onStop below.
        topFragment = new GroupBuyGoodsDetailTopFragment(this, group_id,
                goods_sn);
        topFragment.setSetData(this);
        bottomFragment = new GroupBuyGoodsDetailBottomFragment(this, false);

        allPrice = (TextView) findViewById(R.id.groupbuy_detail_price_num);
        addCarBut = (TextView) findViewById(R.id.groupbuy_detail_add_car);
        buyBut = (TextView) findViewById(R.id.groupbuy_detail_buy_but);
        addCarBut.setOnClickListener(this);
        buyBut.setOnClickListener(this);
        noGoodsText = (LinearLayout) findViewById(R.id.groupbuy_detail_no_goods_hint);
        noGoodsStr = (TextView) findViewById(R.id.groupbuy_detail_no_goods_hint_text);
        allPricLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_store_layout);
        snapPage = (SnapPageLayout) findViewById(R.id.groupbuy_detail_flipLayout);
        setTopViewTitle("商品详情");
        loadFail = (LinearLayout) findViewById(R.id.groupbuy_detail_load_fail_lly);
        loadFail.setOnClickListener(this);
    }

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
        if (topFragment != null) {
            topFragment.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (topFragment != null) {
            topFragment.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pages from the snap layout when the activity is destroyed.
        snapPage.removeAllView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10101 matches the request code used in editBuyNum; result 1011 with a "buyNum" extra
        // carries the edited quantity back to the top fragment.
        if (requestCode == 10101 && resultCode == 1011) {
            if (topFragment != null) {
                topFragment.updateEditNum(data.getStringExtra("buyNum"));
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.groupbuy_detail_add_car:

                topFragment.addShoppingCar();
                break;

            case R.id.groupbuy_detail_buy_but:
                topFragment.makeOrder();
                break;

            case R.id.groupbuy_detail_load_fail_lly:

                // Tapping the failure layout hides it, shows the pages again and repeats the data
                // request.
                loadFail.setVisibility(View.GONE);
                snapPage.setVisibility(View.VISIBLE);
                topFragment.sendDataReq();
                break;
            default:
                break;
        }
    }

    /**
     * Message 1001, sent from reqError, swaps the pages for the failure layout; message 1000
     * toggles the soft keyboard.
     */
    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1000:
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;

                case 1001:
                    loadFail.setVisibility(View.VISIBLE);
                    snapPage.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onSnapedCompleted(int derection) {

    }

    @Override
    public void activityFinish() {

    }

    @Override
    public void noGoods(boolean isNoGoods) {
        // Out of stock hides the price and the buy button and shows the hint bar; the add-to-cart
        // button is left to loadOver.
        if (isNoGoods) {
            noGoodsText.setVisibility(View.VISIBLE);
            allPricLayout.setVisibility(View.GONE);
            buyBut.setVisibility(View.GONE);

        } else {
            noGoodsText.setVisibility(View.GONE);
            allPricLayout.setVisibility(View.VISIBLE);
            buyBut.setVisibility(View.VISIBLE);

        }
        noGoods = isNoGoods;
    }

    @Override
    public void setAllPrice(String price) {

        String newPrice = Util.getTwoDecimal(price);
        allPrice.setText(newPrice);
    }

    @Override
    public void reqError() {
        // Goes through the handler instead of touching views, so the views change on the looper
        // thread the handler was created on, the one that built the activity.
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void loadOver(String restultStrData, String goods_content) {
        // The pages are attached only once loading has finished.
        snapPage.setSnapPages(topFragment, bottomFragment);
        TConstants.printTag("商品详情内容：" + restultStrData);
        if (bottomFragment != null) {
            // An empty detail string is replaced by a fixed no-detail message before it is passed
            // to setUrl.
            if (StringUtils.isEmpty(restultStrData)) {
                bottomFragment.setUrl("此商品暂无详情");
            } else {
                bottomFragment.setUrl(restultStrData);
            }
        }

        // Add-to-cart is visible only when goods_content is "0" and the goods are in stock; every
        // other combination hides it. The hint text depends only on noGoods: the sold-out text
        // when out of stock, the add-to-cart text otherwise.
        if (goods_content != null) {
            if ("0".equals(goods_content)) {
                if (noGoods) {
                    noGoodsStr.setText(NO_GOODS_STR2);
                    addCarBut.setVisibility(View.GONE);

                } else {
                    noGoodsStr.setText(NO_GOODS_STR1);
                    addCarBut.setVisibility(View.VISIBLE);
                }
            } else {
                if (noGoods) {
                    noGoodsStr.setText(NO_GOODS_STR2);
                    addCarBut.setVisibility(View.GONE);

                } else {
                    noGoodsStr.setText(NO_GOODS_STR1);
                    addCarBut.setVisibility(View.GONE);
                }
            }

        } else {
            if (noGoods) {
                noGoodsStr.setText(NO_GOODS_STR2);
                addCarBut.setVisibility(View.GONE);
            } else {
                noGoodsStr.setText(NO_GOODS_STR1);
                addCarBut.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void mainResume() {

    }

    @Override
    public void mainPause() {

    }

    @Override
    public void editBuyNum(String num, String minBuyNum, String maxBuyNum) {
        // The current, minimum and maximum quantities go to the edit screen; its answer returns in
        // onActivityResult under request code 10101.
        Intent it = new Intent(this, GroupBuyShoppingCarEditNumActivity.class);
        it.putExtra("num", num);
        it.putExtra("minNum", minBuyNum);
        it.putExtra("maxNum", maxBuyNum);
        startActivityForResult(it, 10101);
    }

    @Override
    public void commitOrder(String order_id, String parameter) {
        // Opens the order detail screen with the new order id and the page type.
        Intent it = new Intent(this, GroupBuyDetailActivity.class);
        it.putExtra("tem_order_id", order_id);
        it.putExtra("pagetype", parameter);
        startActivity(it);
    }

}
