/*
 * Drives the shop's order screens in Robolectric against the backend that AppHost starts, and
 * checks what each screen shows and what the backend holds afterwards. Each test signs in first,
 * then opens a screen by intent through AppHost.launch and reads its list adapter or visible
 * texts. The orderList and orderDetail helpers build the intents for the list and detail screens,
 * and numbers turns a list's adapter rows into order numbers for comparison. Some tests read the
 * backend's stored rows directly, so they can check effects that the screens do not show.
 */
package com.dorberix.cn.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.groupbuy.GroupBuyShoppingCarActivity1;
import com.dorberix.cn.groupbuyorder.OrderTrashListItem;
import com.dorberix.cn.ordertrash.OrderTrashActivity;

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

/** The shop's retail orders, parcels and the order recycle bin, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

    /**
     * Runs before every test, so each test starts with a running backend and a signed-in session;
     * the backend comes first because signing in goes through it.
     */
    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the order list screen with the given type extra; the tests pass 1 for the full list
     * and 4 for the shipped tab. The returned activity has not loaded its rows yet, so callers
     * wait on the list before they read it.
     */
    private static Activity orderList(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", "店铺订单");
        return AppHost.launch(intent);
    }

    /** The detail screen of an order, once it shows the order's consignee. */
    private static Activity orderDetail(String orderId, String consignee) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        Activity detail = AppHost.launch(intent);
        // The detail screen fills in asynchronously, so this helper returns only once the
        // consignee's name is visible; a detail that never loads fails here rather than in the
        // caller's later checks.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains(consignee), 10000));
        return detail;
    }

    /** The order numbers in a list screen's adapter (rows of OrderItem or OrderTrashListItem). */
    private static List<String> numbers(ListView rows) {
        List<String> numbers = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter yet gives an empty list
        // instead of throwing; this lets callers poll it from the moment the screen opens.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Only the two known row types add an entry, so headers or rows of any other type are
            // skipped and do not shift the numbers.
            if (item instanceof OrderItem) numbers.add(((OrderItem) item).getOrder_sn());
            if (item instanceof OrderTrashListItem) numbers.add(((OrderTrashListItem) item).getOrder_sn());
        }
        return numbers;
    }

    @Test
    public void orderListShowsTheShopsOrders() throws Exception {
        ListView rows = (ListView) orderList(1).findViewById(R.id.ordercenter_listview);
        assertTrue(AppHost.waitUntil(() -> numbers(rows).size() == 3, 10000));
        // Compares the whole list as a string, so this checks the order the adapter holds the rows
        // in as well as the set of orders.
        assertEquals("[20261203103, 20261202101, 20261128102]", numbers(rows).toString());
    }

    @Test
    public void backFromASearchListsEachOrderOnce() throws Exception {
        Activity list = orderList(1);
        ListView rows = (ListView) list.findViewById(R.id.ordercenter_listview);
        assertTrue(AppHost.waitUntil(() -> numbers(rows).size() == 3, 10000));
        ((EditText) list.findViewById(R.id.ordercenter_search_name)).setText("20261202101");
        list.findViewById(R.id.ordercenter_search).performClick();
        // The search result must be exactly the one matching order, which shows the search
        // replaced the adapter's contents instead of adding to them.
        assertTrue(AppHost.waitUntil(() -> numbers(rows).toString().equals("[20261202101]"), 10000));
        // back leaves the search: the shop's orders again, each once
        list.findViewById(R.id.top_back_arrow).performClick();
        // The result of this wait is not asserted. It ends early if duplicates pile up past three,
        // or else runs to its limit, and the exact check below then fails on any repeated order.
        AppHost.waitUntil(() -> numbers(rows).size() > 3, 3000);
        assertEquals("[20261203103, 20261202101, 20261128102]", numbers(rows).toString());
    }

    @Test
    public void shippingAPaidOrderMovesItToTheShippedTab() throws Exception {
        Activity detail = orderDetail("5201", "王女士");
        // The visible texts are passed as the assertion message, so a failure shows what the
        // screen held instead of the expected status.
        assertTrue(AppHost.visibleTexts(detail), AppHost.visibleTexts(detail).contains("待发货"));
        detail.findViewById(R.id.order_detail_but1).performClick();
        // The first action button on a paid order ships it, and the detail screen then finishes
        // itself; waiting for isFinishing makes sure the backend call completed before the list is
        // read.
        assertTrue(AppHost.waitUntil(detail::isFinishing, 10000));

        ListView shipped = (ListView) orderList(4).findViewById(R.id.ordercenter_listview);
        assertTrue(AppHost.waitUntil(() -> numbers(shipped).contains("20261202101"), 10000));
        // The type-4 list must also hold an order that was already shipped before this test, and
        // must not hold the third order, which is still unpaid.
        assertTrue(numbers(shipped).toString(), numbers(shipped).contains("20261128102"));
        assertFalse(numbers(shipped).toString(), numbers(shipped).contains("20261203103"));
    }

    @Test
    public void anUnpaidOrderOffersItsCancelButton() throws Exception {
        Activity detail = orderDetail("5203", "赵女士");
        assertTrue(AppHost.visibleTexts(detail), AppHost.visibleTexts(detail).contains("取消订单"));
    }

    @Test
    public void logisticsShowTheParcelsTrack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderExpressageActivity.class);
        intent.putExtra("order_sn", "20261125003");
        Activity page = AppHost.launch(intent);
        // The result of this wait is not asserted; the combined check on the next lines reports
        // the page's texts if the track never appears.
        AppHost.waitUntil(() -> AppHost.visibleTexts(page).contains("深圳转运中心已发出"), 10000);
        String texts = AppHost.visibleTexts(page);
        assertTrue(texts, texts.contains("深圳转运中心已发出") && texts.contains("SF1000001"));
    }

    @Test
    public void emptyingTheRecycleBinRemovesTheDeletedOrders() throws Exception {
        Activity bin = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OrderTrashActivity.class));
        ListView rows = (ListView) bin.findViewById(R.id.order_trash_listview);
        // Waits until the deleted order appears, so that the empty action runs on a loaded bin and
        // not on a list that is still empty.
        assertTrue(AppHost.waitUntil(() -> numbers(rows).contains("20261110004"), 10000));
        bin.findViewById(R.id.top_right_text).performClick();
        // Emptying the bin asks for confirmation first; the positive button of the latest dialog
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(() -> numbers(rows).isEmpty(), 10000));
        // Checks the backend's stored orders as well, so the test fails if the screen only cleared
        // its own list without the order being removed on the server.
        assertFalse(BackendServer.startDefault().list("group_orders").toString().contains("20261110004"));
    }

    @Test
    public void buyingAgainFromTheBinPutsTheOrdersGoodsInTheCart() throws Exception {
        OrderTrashActivity bin = (OrderTrashActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), OrderTrashActivity.class));
        ListView rows = (ListView) bin.findViewById(R.id.order_trash_listview);
        assertTrue(AppHost.waitUntil(() -> numbers(rows).contains("20261110004"), 10000));
        // Calls the bin's buy-again method with an order id directly instead of using a row's
        // button.
        bin.buyAgain("5104");
        // The cart is started asynchronously, so the test waits until the bin has a started
        // activity queued before AppHost.follow opens it; the wait itself is not asserted, and
        // follow fails later if nothing was started.
        AppHost.waitUntil(() -> shadowOf(bin).peekNextStartedActivity() != null, 10000);
        Activity cart = AppHost.follow(bin);
        assertTrue(cart instanceof GroupBuyShoppingCarActivity1);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(cart).contains("坚果礼盒"), 10000));
    }
}
