/*
 * Navigates the order centre reached from the store tab and checks its rows, the lists they open,
 * and a retail order's detail and address change. The helpers chain: orderCentre opens the centre
 * from the home screen, tapRow clicks a row by its adapter item's name and returns the intent
 * started, and openOrder finds a row by order number and follows it into the detail. numbers reads
 * order numbers from both OrderItem and GroupBuyOrderListItem entries, so the same helpers serve
 * retail and group-buy lists. The address change is verified on the backend's shop_orders row.
 */
package com.dorberix.cn.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.activity.AftersaleOrderListActivity;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderActivity;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderListItem;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.warehouse.activity.InvoiceListActivity;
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
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order centre (store tab > 我的订单), its lists, and a retail order's detail and address. */
@RunWith(RobolectricTestRunner.class)
public class OrderCentreTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /** The order centre as the store tab's 我的订单 opens it, once its rows are shown. */
    public static Activity orderCentre() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.my_store_content_item2).performClick();
        // The 我的订单 item must open OrderIndexActivity, which the next line checks.
        Activity centre = AppHost.follow(home);
        assertTrue(centre instanceof OrderIndexActivity);
        // The 退款/售后 row showing means the centre's rows have loaded.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(centre).contains("退款/售后"), 10000));
        return centre;
    }

    /** Taps the order centre's row of that name; the intent it starts. */
    private static Intent tapRow(Activity centre, String name) {
        ListView rows = (ListView) centre.findViewById(R.id.order_index_listview);
        // Walks the adapter's items rather than the laid-out views, so even rows off screen can be
        // tapped; performItemClick with a null view passes the index as both position and id.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((OrderIndexItem) rows.getAdapter().getItem(i)).getPic_name())) rows.performItemClick(null, i, i);
        }
        // Returns null when no row matched and so nothing was started.
        return shadowOf(centre).getNextStartedActivity();
    }

    /** Opens a list of the order centre: the group-buy orders ("我的团购订单", "小猫团购订单") or the retail orders. */
    public static Activity openList(String name) throws Exception {
        // Launches the intent the tapped row started.
        return AppHost.launch(tapRow(orderCentre(), name));
    }

    /** Taps the row of a list (after its header) whose order has that number, and opens the detail. */
    public static Activity openOrder(Activity list, int listId, String orderSn) throws Exception {
        ListView rows = (ListView) list.findViewById(listId);
        // Waits until the order number is among the list's items before tapping.
        assertTrue(AppHost.waitUntil(() -> numbers(rows).contains(orderSn), 10000));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // && binds tighter than ||, so each item type is matched against its own order number.
            if (item instanceof OrderItem && orderSn.equals(((OrderItem) item).getOrder_sn())
                    || item instanceof GroupBuyOrderListItem && orderSn.equals(((GroupBuyOrderListItem) item).getOrder_sn())) {
                rows.performItemClick(null, i, i);
            }
        }
        return AppHost.follow(list);
    }

    private static List<String> numbers(ListView rows) {
        List<String> numbers = new ArrayList<>();
        // The adapter may still be null while the list loads; the loop condition checks it on
        // every round and yields an empty list then.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Items of other types, such as the header, add nothing.
            if (item instanceof OrderItem) numbers.add(((OrderItem) item).getOrder_sn());
            if (item instanceof GroupBuyOrderListItem) numbers.add(((GroupBuyOrderListItem) item).getOrder_sn());
        }
        return numbers;
    }

    /**
     * Finds the retail order row by its backend order_id, not by the order number the lists show.
     */
    private static JsonObject shopOrder(String orderId) throws Exception {
        for (JsonElement e : BackendServer.startDefault().list("shop_orders")) {
            if (orderId.equals(BackendServer.str(e.getAsJsonObject(), "order_id"))) return e.getAsJsonObject();
        }
        throw new AssertionError("no retail order " + orderId);
    }

    @Test
    public void theRowsShowTheUnpaidOrdersAndOpenTheirLists() throws Exception {
        Activity centre = orderCentre();
        String texts = AppHost.visibleTexts(centre);
        // three group-buy orders wait for payment (the one past its time is cancelled), one warehouse order
        assertTrue(texts, texts.contains("我的团购订单\n3个待付款"));
        assertTrue(texts, texts.contains("货栈发货订单\n1个待付款"));
        // Each row is checked by the class its intent starts; the 小猫 row must also carry
        // is_xiao_mao set to true.
        assertEquals(OrderActivity.class.getName(), tapRow(centre, "零售订单").getComponent().getClassName());
        Intent team = tapRow(centre, "小猫团购订单");
        assertEquals(GroupBuyOrderActivity.class.getName(), team.getComponent().getClassName());
        assertTrue(team.getBooleanExtra("is_xiao_mao", false));
        assertEquals(InvoiceListActivity.class.getName(), tapRow(centre, "货栈发货订单").getComponent().getClassName());
        assertEquals(AftersaleOrderListActivity.class.getName(), tapRow(centre, "退款/售后").getComponent().getClassName());
    }

    @Test
    public void theTeamsListShowsTheOrdersOfTheUsersXiaomaoOnly() throws Exception {
        Activity list = openList("小猫团购订单");
        ListView rows = (ListView) list.findViewById(R.id.group_buy_order_listview);
        assertTrue(AppHost.waitUntil(() -> !numbers(rows).isEmpty(), 10000));
        // The list's string form "[20261205011]" shows there is exactly one order, the one
        // expected.
        assertEquals("[20261205011]", numbers(rows).toString());
        assertTrue(AppHost.visibleTexts(list), AppHost.visibleTexts(list).contains("收货人：老王"));
        // the detail opens, read only
        Activity detail = openOrder(list, R.id.group_buy_order_listview, "20261205011");
        assertTrue(detail instanceof GroupBuyDetailActivity);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("订单状态：待发货"), 10000));
        // the user earns what 老王 pays above the user's own price: (35.00 - 29.00) x 2
        assertTrue(AppHost.visibleTexts(detail), AppHost.visibleTexts(detail).contains("老王, 13600136000")
                && AppHost.visibleTexts(detail).contains("（可获猫粮12.00）"));
    }

    @Test
    public void retailOrdersShowTheirTimeTheCatFoodPaidAndTheShopsReward() throws Exception {
        Activity list = openList("零售订单");
        ListView rows = (ListView) list.findViewById(R.id.ordercenter_listview);
        // Waits for all three retail orders before reading the text.
        assertTrue(AppHost.waitUntil(() -> numbers(rows).size() == 3, 10000));
        String texts = AppHost.visibleTexts(list);
        // (?s) lets .* cross line breaks, so a yyyy-MM-dd HH:mm:ss time may appear anywhere, while
        // the raw number 1796169600 must not appear at all.
        assertTrue(texts, texts.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*") && !texts.contains("1796169600"));

        Activity detail = openOrder(list, R.id.ordercenter_listview, "20261202101");
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("王女士"), 10000));
        texts = AppHost.visibleTexts(detail);
        // two scarves sold at 69.00 that the shop buys at 59.00
        assertTrue(texts, texts.contains("猫粮\n￥10.00") && texts.contains("（可获猫粮20.00）"));
        // No field of the detail may show the text "null".
        assertFalse(texts, texts.contains("null"));
    }

    @Test
    public void anUnshippedOrdersAddressChangesButAShippedOnesDoesNot() throws Exception {
        Activity list = openList("零售订单");
        Activity detail = openOrder(list, R.id.ordercenter_listview, "20261202101");
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("王女士"), 10000));
        // Tapping the address block of an unshipped order opens the address editor.
        detail.findViewById(R.id.order_detail_msg2_layout).performClick();
        Activity change = AppHost.follow(detail);
        assertTrue(change instanceof OrderModifyAddressActivity2);
        EditText name = (EditText) change.findViewById(R.id.order_modify_item1_content);
        assertTrue(AppHost.waitUntil(() -> "王女士".equals(name.getText().toString()), 10000));
        assertEquals("广东省深圳市福田区", ((EditText) change.findViewById(R.id.order_modify_item3_content)).getText().toString());
        // the region comes back from the region picker, then the new receiver and street
        change.findViewById(R.id.order_modify_item3_content).requestFocus();
        // Focusing the region field, not clicking it, is what starts the picker.
        Intent picker = shadowOf(change).getNextStartedActivity();
        assertEquals(SelectCitiesDialogActivity.class.getName(), picker.getComponent().getClassName());
        // Answers the picker with result code 1002 and the region as result (space-separated) and
        // as show (joined).
        shadowOf(change).receiveResult(picker, 1002, new Intent().putExtra("result", "广东省 深圳市 南山区").putExtra("show", "广东省深圳市南山区"));
        name.setText("王先生");
        ((EditText) change.findViewById(R.id.order_modify_item4_content)).setText("科技园路9号");
        change.findViewById(R.id.order_modify_but1).performClick();
        // Saving asks for confirmation, and the positive button sends the change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(change::isFinishing, 10000));
        // Row 5201 is the one the test expects behind order 20261202101; receiver, district and
        // street must all carry the new values.
        JsonObject order = shopOrder("5201");
        assertEquals("王先生 南山区 科技园路9号", BackendServer.str(order, "consignee") + " "
                + BackendServer.str(order, "district_name") + " " + BackendServer.str(order, "address"));

        // a shipped order: the app refuses before asking the backend
        Activity shipped = openOrder(AppHost.launch(new Intent(list.getIntent())), R.id.ordercenter_listview, "20261128102");
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(shipped).contains("李先生"), 10000));
        shipped.findViewById(R.id.order_detail_msg2_layout).performClick();
        // The refusal toast shows at once, and no editor is started for the shipped order.
        assertEquals("订单已发货，无法变更地址！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shipped).getNextStartedActivity());
    }
}
