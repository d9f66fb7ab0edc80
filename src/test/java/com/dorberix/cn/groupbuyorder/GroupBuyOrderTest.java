/*
 * Drives the group-buy order screens under Robolectric against a stub backend, then checks both
 * what the screens show and what the backend's stored lists hold afterwards. Before each test,
 * signIn starts the backend, signs in and stores a user identity preference. The detail and
 * payScreen helpers open an order's detail page by id and follow its pay button. The balance,
 * groupOrder and stock helpers read the backend's wallets, group_orders and group_goods lists
 * directly. Tests that change the backend read a baseline first, act through the UI, then read
 * again and compare.
 */
package com.dorberix.cn.groupbuyorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.order.OrderCentreTest;
import com.dorberix.cn.orderpay.TicketPayActivity;
import com.dorberix.cn.ordertrash.OrderTrashActivity;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group-buy orders: the list, the detail page, receipt and payment, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyOrderTest {

    /**
     * Backend, sign-in and identity preference are set in this order before every test, so each
     * screen a test opens starts with a signed-in user.
     */
    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        // the login also keeps the user's identity, which picks the price the screens show
        SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "user_identity", "1");
    }

    /**
     * Opens GroupBuyDetailActivity in order-detail mode for orderId and waits until the text
     * "订单状态：" followed by state is visible. Reopening an order, as in detail("5101", "待发货"),
     * therefore also checks that the order reached that state.
     */
    private static Activity detail(String orderId, String state) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBuyDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("pagetype", GroupBuyDetailActivity.PAGE_TYPE_ORDER_DETAIL);
        Activity page = AppHost.launch(intent);
        // The wait's result is ignored here; the assert below is what fails the test, and it
        // passes the screen's visible texts as the message so a wrong state can be read from the
        // failure.
        AppHost.waitUntil(() -> AppHost.visibleTexts(page).contains("订单状态：" + state), 10000);
        assertTrue(AppHost.visibleTexts(page), AppHost.visibleTexts(page).contains("订单状态：" + state));
        return page;
    }

    /** The pay screen the order's pay button opens. */
    private static Activity payScreen(Activity detail) throws Exception {
        // The click starts an activity and follow picks it up; the instanceof check fails if the
        // pay button opened anything other than TicketPayActivity.
        detail.findViewById(R.id.groupbuy_order_detail_but1).performClick();
        Activity pay = AppHost.follow(detail);
        assertTrue(pay instanceof TicketPayActivity);
        return pay;
    }

    /**
     * Sums withdraw and vquan of the wallet whose user_id is "1001". For example, withdraw 100 and
     * vquan 18 give 118. A missing wallet returns 0 instead of throwing, so it surfaces as a
     * mismatch in the equality asserts.
     */
    private static double balance() throws Exception {
        for (JsonElement e : BackendServer.startDefault().list("wallets")) {
            JsonObject wallet = e.getAsJsonObject();
            if ("1001".equals(wallet.get("user_id").getAsString())) {
                return wallet.get("withdraw").getAsDouble() + wallet.get("vquan").getAsDouble();
            }
        }
        return 0;
    }

    @Test
    public void orderListShowsTheUsersOrdersNewestFirstButNotDeletedOnes() throws Exception {
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GroupBuyOrderActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.group_buy_order_listview);
        // Waits for the oldest expected order number, so the adapter has loaded before the rest
        // are read.
        assertTrue(AppHost.waitUntil(() -> orderNumbers(rows).contains("20261125003"), 10000));
        // One snapshot of the numbers feeds all asserts, and its toString is each assert's
        // message.
        List<String> numbers = orderNumbers(rows);
        // Order is checked through index positions: 20261201002 before 20261201001 before
        // 20261125003, for example at indices 0, 1 and 2.
        assertTrue(numbers.toString(), numbers.indexOf("20261201002") < numbers.indexOf("20261201001"));
        assertTrue(numbers.toString(), numbers.indexOf("20261201001") < numbers.indexOf("20261125003"));
        // These two order numbers must not appear in the list at all.
        assertFalse(numbers.toString(), numbers.contains("20261110004"));
        assertFalse(numbers.toString(), numbers.contains("20261120005"));
    }

    /**
     * Collects order_sn from each adapter item that is a GroupBuyOrderListItem and skips other
     * item types. The loop checks for a null adapter on every pass, so a list with no adapter
     * yields an empty result.
     */
    private static List<String> orderNumbers(ListView rows) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof GroupBuyOrderListItem) numbers.add(((GroupBuyOrderListItem) item).getOrder_sn());
        }
        return numbers;
    }

    @Test
    public void payingFromTheBalanceLowersItAndTheOrderWaitsForShipping() throws Exception {
        // The baseline is read before paying; the pay screen must finish, and the balance must
        // then be exactly 118 lower (within 0.001, since balance adds doubles).
        double before = balance();
        Activity pay = payScreen(detail("5101", "待付款"));
        pay.findViewById(R.id.ticket_pay_commit).performClick();
        assertTrue(AppHost.waitUntil(pay::isFinishing, 10000));
        assertEquals(before - 118, balance(), 0.001);
        // Reopening the detail checks that order 5101 moved from 待付款 to 待发货.
        detail("5101", "待发货");
    }

    @Test
    public void weChatPayLeavesTheOrderUnpaidAndTheBalanceAlone() throws Exception {
        // For order 5102 the commit starts another activity rather than finishing the pay screen.
        // That activity's answer must lead back to TicketPayActivity showing the failure text,
        // with the balance and the order state unchanged.
        double before = balance();
        Activity pay = payScreen(detail("5102", "待付款"));
        pay.findViewById(R.id.ticket_pay_commit).performClick();
        AppHost.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000);
        Activity weChatAnswer = AppHost.follow(pay);
        Activity back = AppHost.follow(weChatAnswer);
        assertTrue(back instanceof TicketPayActivity);
        assertTrue(AppHost.visibleTexts(back), AppHost.visibleTexts(back).contains("订单支付失败"));
        assertEquals(before, balance(), 0.001);
        detail("5102", "待付款");
    }

    @Test
    public void aShippedOrderShowsItsWaybillAndConfirmingReceiptFinishesIt() throws Exception {
        // Reaches the order through the order centre list by its number, 20261125003; the final
        // check reads the same order from group_orders under id 5103.
        Activity list = OrderCentreTest.openList("我的团购订单");
        Activity page = OrderCentreTest.openOrder(list, R.id.group_buy_order_listview, "20261125003");
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(page).contains("订单状态：已发货"), 10000));
        // The two button labels must appear together in one entry, separated by a newline.
        assertTrue(AppHost.visibleTexts(page), AppHost.visibleTexts(page).contains("查看物流\n确认收货"));

        // The logistics button opens a waybill screen, which must show waybill SF1000001; the test
        // then goes back to using the detail page.
        page.findViewById(R.id.groupbuy_detail_expressage).performClick();
        Activity waybill = AppHost.follow(page);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(waybill).contains("SF1000001"), 10000));

        page.findViewById(R.id.groupbuy_detail_verify_receipt).performClick();
        // Confirms the receipt dialog with its positive button. The page must then show 交易完成, and
        // the stored final_status must read "25".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(page).contains("订单状态：交易完成"), 10000));
        assertEquals("25", groupOrder("5103").get("final_status").getAsString());
    }

    /**
     * Linear search of group_orders by order_id. It throws AssertionError naming the id rather
     * than returning null, so a missing order fails with a clear message.
     */
    private static JsonObject groupOrder(String orderId) throws Exception {
        for (JsonElement e : BackendServer.startDefault().list("group_orders")) {
            if (orderId.equals(e.getAsJsonObject().get("order_id").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no group-buy order " + orderId);
    }

    @Test
    public void anUnpaidOrderPastItsTimeIsCancelledByTheSystem() throws Exception {
        // Order 5109 must already show the system-cancelled state when it opens, and the button
        // that payScreen uses for paying must not be VISIBLE (INVISIBLE or GONE both pass).
        Activity page = detail("5109", "超时未付款，系统已取消");
        assertTrue(page.findViewById(R.id.groupbuy_order_detail_but1).getVisibility() != View.VISIBLE);
    }

    @Test
    public void cancellingReturnsTheGoodsToStockAndDeletingMovesTheOrderToTheBin() throws Exception {
        // Stock of SKU 6021 is read first, because cancelling order 5108 must raise it by exactly
        // one.
        int stock = stock("6021");
        Activity page = detail("5108", "待付款");
        page.findViewById(R.id.groupbuy_order_detail_but2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> AppHost.visibleTexts(page).contains("订单状态：已取消"), 10000);
        assertTrue(AppHost.visibleTexts(page), AppHost.visibleTexts(page).contains("订单状态：已取消"));
        assertEquals(stock + 1, stock("6021"));

        // Deleting the cancelled order must close the detail page and list its number,
        // 20261202008, in OrderTrashActivity.
        page.findViewById(R.id.groupbuy_order_detail_del_but).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(page::isFinishing, 10000));
        Activity bin = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OrderTrashActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(bin).contains("20261202008"), 10000));
    }

    /**
     * Searches every SPU's skus array for the goods_id. It returns -1 when none matches, so a
     * missing SKU makes the stock + 1 comparison read 0 against -1 and fail.
     */
    private static int stock(String goodsId) throws Exception {
        for (JsonElement spu : BackendServer.startDefault().list("group_goods")) {
            for (JsonElement sku : spu.getAsJsonObject().getAsJsonArray("skus")) {
                if (goodsId.equals(sku.getAsJsonObject().get("goods_id").getAsString())) {
                    return sku.getAsJsonObject().get("goods_stock").getAsInt();
                }
            }
        }
        return -1;
    }
}
