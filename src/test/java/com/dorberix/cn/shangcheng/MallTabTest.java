/*
 * Drives the home screen's mall tab, HomeActivity2 opened with pageindex 0, against the stub
 * backend with a signed-in user. Most tests launch through AppHost and poll the visible text until
 * the index has loaded, using "猜你喜欢" or "正点抢购" as the marker. They then assert on text, on view
 * visibility, or on the activity that AppHost.follow returns as the next one started. Some tests
 * change the backend's data or stop the backend first to reach the error paths. One test builds
 * the activity by hand so it can drive the lifecycle through to destroy.
 */
package com.dorberix.cn.shangcheng;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.groupbuy.diy.DiyList;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.orderpay.TicketPayActivity;
import com.dorberix.cn.util.DialogUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's mall tab (ShangXinPageFragment in HomeActivity2), the timed sale, the banner's page it opens and buying a goods now. */
@RunWith(RobolectricTestRunner.class)
public class MallTabTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs the stub backend and a signed-in user before the home screen loads its
        // index.
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheRunningSpecialAndTheBestSellersInStock() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("猜你喜欢"), 10000));
        String texts = AppHost.visibleTexts(home);
        // the special and its goods' prices
        assertTrue(texts.contains("正点抢购"));
        // The two prices must sit on adjacent lines in this order.
        assertTrue(texts.contains("￥88.00\n￥128.00"));
        // best sellers first; the sold-out box of nuts is not among them
        assertTrue(texts.contains("羊毛围巾\n￥59.00\n已售:58\n针织手套\n￥29.00\n已售:31"));
        // 102 is the sales count of the sold-out box of nuts, so its absence shows that the goods
        // is left out of the best sellers.
        assertFalse(texts.contains("已售:102"));
        assertTrue(texts.contains("查看全部商品"));
    }

    @Test
    public void theCampaignRowWithoutAWidePictureLeavesNoGap() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("猜你喜欢"), 10000));
        // the data holds two campaigns, so the row's wide fourth picture is not shown
        View wide = home.findViewById(R.id.view_home_cuanchuan6);
        // The wide picture is hidden because the data holds only two campaigns.
        assertEquals(View.GONE, wide.getVisibility());
        // the row ends where its last shown part ends
        ViewGroup row = (ViewGroup) wide.getParent();
        View lastShown = null;
        // Keeps the last child that is not GONE. The row's height equals that child's bottom only
        // when the hidden children take no space.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() != View.GONE) lastShown = row.getChildAt(i);
        }
        assertEquals(lastShown.getBottom(), row.getHeight());
    }

    @Test
    public void closingTheHomeScreenLeavesTheMallTabListeningToNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0);
        // The activity is built through a controller instead of AppHost.launch so the test can
        // step it through pause, stop and destroy. Its component is registered with AppHost first.
        AppHost.registerTask(intent.getComponent());
        // Steps through the same lifecycle order a normal launch takes before the index loads.
        ActivityController<HomeActivity2> controller = Robolectric.buildActivity(HomeActivity2.class, intent).create().start().postCreate(null).resume().visible();
        Activity home = controller.get();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("猜你喜欢"), 10000));
        controller.pause().stop().destroy();
        // the list height broadcasts the tab listened to reach no one now
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("getheight")));
    }

    @Test
    public void anIndexTheServerRefusesClosesTheWaitDialog() throws Exception {
        // a park the server cannot read: it answers the index with an error status
        BackendServer.startDefault().list("wholesale_parks").add(new JsonObject());
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        // String.valueOf turns a missing toast into "null", so polling before any toast appears
        // fails the check instead of throwing.
        assertTrue(AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器错误"), 10000));
        // The wait dialog must be closed by the time the error toast is shown.
        assertFalse(DialogUtils.isShowWaitDialog());
    }

    @Test
    public void anIndexWithoutNetworkClosesTheWaitDialogAndSaysSo() throws Exception {
        BackendServer backend = BackendServer.startDefault();
        // no network while the tab loads
        backend.stop();
        try {
            AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
            // The constant comes first in the equals call, so a missing toast simply compares
            // false.
            assertTrue(AppHost.waitUntil(() -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(DialogUtils.isShowWaitDialog());
        } finally {
            // Restarts the backend on its fixed ports even when an assertion fails, so later tests
            // still reach it.
            backend.start(BackendServer.MAIN_PORT, BackendServer.CHAT_PORT);
        }
    }

    @Test
    public void theParkTabStaysShownWhenItReloadsTheIndex() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("猜你喜欢"), 10000));
        // no park is chosen yet, so the park tab loads the index again
        home.findViewById(R.id.txtPF).performClick();
        // The wait dialog closing marks the end of the reload.
        assertTrue(AppHost.waitUntil(() -> !DialogUtils.isShowWaitDialog(), 10000));
        // After the reload, the mall list stays visible and the home page list stays hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.sxListView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_page_list).getVisibility());
    }

    @Test
    public void theTimedSaleListsTheSpecialsGoods() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("正点抢购"), 10000));
        // linMore opens the timed sale, and follow returns the activity it started.
        home.findViewById(R.id.linMore).performClick();
        Activity sale = AppHost.follow(home);
        assertTrue(sale instanceof ShangChengZhengDian);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(sale).contains("坚果礼盒"), 10000));
        // each goods with its price and sales; the box of nuts is sold out
        String texts = AppHost.visibleTexts(sale);
        // Matching one exact block with its line breaks pins down the order of the goods and the
        // layout of each row.
        assertTrue(texts, texts.contains("羊毛围巾\n起订量：10\n¥\n￥59.00\n已售：58\n已抢光\n坚果礼盒\n起订量：5\n¥\n￥88.00\n已售：102"));
    }

    @Test
    public void theBannersPageShowsAndItsDiyLinkOpensTheDiyList() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("正点抢购"), 10000));
        // the first banner, shown first
        ((ViewPager) home.findViewById(R.id.view_home_viewflow_pager)).getChildAt(0).performClick();
        Activity act = AppHost.follow(home);
        WebView web = act.findViewById(R.id.htmlpage);
        String page = AppHost.webPage(web);
        assertTrue(page, page.contains("<h1>冬季补水节</h1>"));
        // a tap on the page's DIY link
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">冬季暖心搭配</a>").matcher(page);
        assertTrue(page, link.find());
        // Calls the page's WebViewClient directly, as a tap on that link would, and expects
        // DiyList to start.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        Activity diy = AppHost.follow(act);
        assertTrue(diy instanceof DiyList);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(diy).contains("冬季暖心搭配"), 10000));
    }

    @Test
    public void buyingAGoodsNowShowsTheOrdersAmountOnThePayScreen() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("猜你喜欢"), 10000));
        // 针织手套, the second of 猜你喜欢
        ((ViewGroup) home.findViewById(R.id.grid)).getChildAt(1).performClick();
        Activity goods = AppHost.follow(home);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(goods).contains("针织手套"), 10000));
        goods.findViewById(R.id.groupbuy_detail_buy_but).performClick();
        // The buy button opens a popup window; its select button confirms the choice.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_but).performClick();
        // Waits until a start is queued, because follow needs a started activity to return.
        assertTrue(AppHost.waitUntil(() -> shadowOf(goods).peekNextStartedActivity() != null, 10000));
        Activity order = AppHost.follow(goods);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(order).contains("提交订单"), 10000));
        // Submits the order, then waits for the pending-payment status before tapping pay.
        order.findViewById(R.id.groupbuy_detail_but1).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(order).contains("订单状态：待付款"), 10000));
        order.findViewById(R.id.groupbuy_order_detail_but1).performClick();
        Activity pay = AppHost.follow(order);
        assertTrue(pay instanceof TicketPayActivity);
        // the goods' ￥29.00 and ￥10.00 shipping; the balance is taken only when the order is paid
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(pay).contains("订单金额\n￥39.00\n余额支付\n￥0.00\n已支付\n￥0.00"), 10000));
    }
}
