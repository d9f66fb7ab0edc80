/*
 * Drives the warehouse's pick-up flow end to end against the test backend. It selects goods,
 * confirms a preview, chooses or adds a warehouse address and pays the shipping, then checks the
 * backend's records directly. The helpers chain screens: open taps a view and waits for the next
 * screen to show a text, preview builds on pickScreen, and returnResult hands a finished screen's
 * result back to its starter by hand. Backend data is read and changed through the lists of
 * BackendServer.startDefault(), so tests can check orders, stock and wallets, or remove addresses
 * before a screen loads them.
 */
package com.dorberix.cn.warehouse.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.address.MyAddressAddAndModifyActivity;
import com.dorberix.cn.address.WarehouseAddressActivity;
import com.dorberix.cn.address.WarehouseAddressItem;
import com.dorberix.cn.address.WarehouseAddressSearchActivity;
import com.dorberix.cn.orderpay.TicketPayActivity;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.warehouse.bean.InvoiceListItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The warehouse's pick-up orders (提货), their invoices (发货单) and warehouse addresses, from the warehouse screen. */
@RunWith(RobolectricTestRunner.class)
public class PickUpOrderTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /** Taps the view, then opens the screen it starts, once that shows the text. */
    private static Activity open(Activity from, int viewId, String shows) throws Exception {
        from.findViewById(viewId).performClick();
        // The wait on the text makes sure the new screen's data has loaded before callers use it;
        // an empty text is contained in any string, so open(..., "") waits for nothing beyond the
        // screen starting.
        Activity next = AppHost.awaitNext(10000);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(next).contains(shows), 10000));
        return next;
    }

    /** 提货 on the warehouse screen: the goods to pick from. */
    private static Activity pickScreen() throws Exception {
        // The goods list counts as ready once the nut box row is shown.
        return open(WareHouseTest.warehouse(), R.id.ware_house_icon3_layout, "坚果礼盒");
    }

    /** The pick-up order to confirm, once it shows the text: a scarf and the nut box picked, 确定. */
    private static Activity preview(String shows) throws Exception {
        Activity pick = pickScreen();
        ListView rows = (ListView) pick.findViewById(R.id.pickout_list);
        // Each good is chosen by tapping its row's item layout; the count label must then read two
        // chosen, which confirms both taps registered before the order is confirmed.
        row(rows, "羊毛围巾 红色").findViewById(R.id.ware_house_item_layout).performClick();
        row(rows, "坚果礼盒").findViewById(R.id.ware_house_item_layout).performClick();
        assertTrue(AppHost.visibleTexts(pick).contains("已选2件"));
        return open(pick, R.id.pickout_sure, shows);
    }

    /** 发货单 on the warehouse screen, once it shows its first tab (the transfers). */
    private static Activity invoices() throws Exception {
        return open(WareHouseTest.warehouse(), R.id.ware_house_icon1_layout, "收货人");
    }

    /** The invoices' tab of the pick-up orders, by its label. */
    private static View pickUpsTab(Activity invoices) {
        TextView label = (TextView) invoices.findViewById(R.id.invoice_list_menu2_name);
        // Checking the label first makes sure the right tab is tapped; the tap goes to the label's
        // parent view, which is returned.
        assertEquals("提货订单", label.getText().toString());
        return (View) label.getParent();
    }

    /** The shown row of a list that shows that text. */
    private static View row(ListView rows, String text) {
        // Only rows that are laid out are children of the ListView, so an item scrolled out of
        // view is not found; the error lists what is shown, to help when it fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.visibleTexts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + ":\n" + AppHost.visibleTexts(rows));
    }

    /** Taps the list's row of the first item the adapter holds that shows that text (the list's header is position 0). */
    private static void tapItem(ListView rows, String text) {
        // Adapter positions include the header at 0, so the index found can be passed straight to
        // performItemClick as both position and id; no view is passed, because the item may not be
        // laid out.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (text(rows.getAdapter().getItem(i)).contains(text)) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item holds " + text);
    }

    private static String text(Object item) {
        // Only address and invoice items give text; anything else, such as the header's item,
        // yields an empty string, which contains a text only when that text is itself empty.
        if (item instanceof WarehouseAddressItem) return ((WarehouseAddressItem) item).getUser_name() + ((WarehouseAddressItem) item).getAddress();
        if (item instanceof InvoiceListItem) return ((InvoiceListItem) item).getConsignee();
        return "";
    }

    /** Adds 小美同事's address in 杭州 through the form the view opens, back on the screen with it. */
    private static void addAddress(Activity from, int viewId) throws Exception {
        Activity add = open(from, viewId, "");
        // The fields are filled only after the form's wait dialog has closed, so the form has
        // finished loading first.
        assertTrue(AppHost.waitUntil(() -> !DialogUtils.isShowWaitDialog(), 10000));
        ((EditText) add.findViewById(R.id.my_addr_modity_item1_content)).setText("小美同事");
        ((EditText) add.findViewById(R.id.my_addr_modity_item2_content)).setText("13800138002");
        ((EditText) add.findViewById(R.id.my_addr_modity_item4_content)).setText("天目山路99号");
        // the region comes back from the region picker
        add.findViewById(R.id.my_addr_modity_item3_content).requestFocus();
        // Focusing the region field is what starts the picker; the test answers that intent itself
        // with request code 1002 and the region in both the result and show extras, as if chosen
        // in the picker.
        Intent picker = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(picker, 1002, new Intent().putExtra("result", "浙江省 杭州市 西湖区").putExtra("show", "浙江省 杭州市 西湖区"));
        add.findViewById(R.id.btnRight).performClick();
        // The form finishes only after a save goes through; its result is then handed back by
        // hand, since Robolectric does not deliver results to the starter by itself.
        assertTrue(AppHost.waitUntil(add::isFinishing, 10000));
        returnResult(add, from);
    }

    /** Gives the activity that started a finished one its result, as the system does. */
    private static void returnResult(Activity finished, Activity starter) {
        // The finished screen's own intent is given as the request, so Robolectric can match it to
        // what the starter launched; the result code and data are whatever the finished screen
        // set.
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static JsonObject record(String list, String key, String value) throws Exception {
        // Returns the first record whose field equals the value as a string, or null if none does;
        // ids are therefore passed as strings, and a record without the field would throw.
        for (JsonElement e : BackendServer.startDefault().list(list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static String stock(String id) throws Exception {
        // Reads a stock row's count as text, e.g. "7", for string comparison.
        return record("warehouse_stock", "id", id).get("goods_number").getAsString();
    }

    @Test
    public void pickingUpTwoGoodsToAnAddressAddedOnTheWayLeavesTheStockAndPaysTheShipping() throws Exception {
        // The preview is ready once the default address's street is shown.
        Activity preview = preview("深南大道100号");
        // a scarf and the nut box weigh 1.8 kg: 10 for the first kilogram, 5 for the second
        assertTrue(AppHost.visibleTexts(preview), AppHost.visibleTexts(preview).contains("￥15.00"));

        // the address row opens the user's warehouse addresses, where a new one is added and chosen
        Activity addresses = open(preview, R.id.groupbuy_detail_msg2_layout, "小美妈妈");
        // The list screen's menu view opens the add form; afterwards the list reloads and shows
        // the new address with province, city, district and street run together.
        addAddress(addresses, R.id.my_addr_expand_menu);
        ListView rows = (ListView) addresses.findViewById(R.id.my_addr_listview);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(addresses).contains("浙江省杭州市西湖区天目山路99号"), 10000));
        // Tapping the new address sets the list's result, which is then handed to the preview so
        // it shows the chosen consignee.
        tapItem(rows, "天目山路99号");
        returnResult(addresses, preview);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(preview).contains("小美同事  13800138002"), 10000));

        // confirming makes the order and opens its payment, which the balance covers
        Activity pay = open(preview, R.id.groupbuy_detail_but1, "￥15.00");
        assertTrue(pay instanceof TicketPayActivity);
        pay.findViewById(R.id.ticket_pay_commit).performClick();
        assertTrue(AppHost.waitUntil(pay::isFinishing, 10000));
        assertEquals("运费支付成功", ShadowToast.getTextOfLatestToast());

        // The order is found by the new consignee, which shows that the chosen address reached the
        // order.
        JsonObject order = record("crm_orders", "consignee", "小美同事");
        assertEquals("paid", order.get("state").getAsString());
        assertEquals("浙江省杭州市西湖区天目山路99号", order.get("address").getAsString());
        assertEquals("15.00", order.get("money_paid").getAsString());
        // The scarf's stock of 8 and the nut box's 3, less one of each picked, leave 7 and 2.
        assertEquals("7", stock("501"));
        assertEquals("2", stock("502"));
        // V-coupons pay first: 30 less 15
        assertEquals("15.00", record("wallets", "user_id", "1001").get("vquan").getAsString());
    }

    @Test
    public void anOrdersDetailShowsItAndCancellingItReturnsItsGoodsToTheStock() throws Exception {
        Activity invoices = invoices();
        pickUpsTab(invoices).performClick();
        ListView rows = (ListView) invoices.findViewById(R.id.invoice_list_listview);
        // The tab's list has loaded once the unpaid order's consignee line appears.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(invoices).contains("收货人: 王小美"), 10000));
        tapItem(rows, "王小美");
        Activity detail = AppHost.awaitNext(10000);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("订单状态：待付款"), 10000));
        String texts = AppHost.visibleTexts(detail);
        // The detail must show the order number, its address and a quantity of two scarves; those
        // two scarves are what cancelling puts back.
        assertTrue(texts, texts.contains("C20261217009") && texts.contains("上海市浦东新区世纪大道100号") && texts.contains("羊毛围巾 红色\nX 2"));

        detail.findViewById(R.id.crm_order_detail_but2).performClick();
        // Cancelling asks for confirmation first, and only the positive button goes on with it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(detail::isFinishing, 10000));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", record("crm_orders", "order_id", "8001").get("state").getAsString());
        // The scarf's 8 in stock plus the order's 2 gives 10.
        assertEquals("10", stock("501"));
    }

    @Test
    public void withoutAnAddressThePickUpAsksForOneAndTakesTheOneAdded() throws Exception {
        // Both of the user's addresses are removed before the preview loads, so it finds none and
        // shows the prompt; the prompt appearing shows that these lists are what the app's
        // requests read.
        BackendServer.startDefault().list("warehouse_addresses").remove(record("warehouse_addresses", "addr_id", "22"));
        BackendServer.startDefault().list("warehouse_addresses").remove(record("warehouse_addresses", "addr_id", "21"));
        Activity preview = preview("请添加收货地址");
        // With no address, the preview's address row opens the add form itself rather than the
        // address list, so the form's result comes back to the preview.
        addAddress(preview, R.id.groupbuy_detail_msg2_layout);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(preview).contains("小美同事  13800138002\n浙江省杭州市西湖区天目山路99号"), 10000));
        assertFalse(AppHost.visibleTexts(preview).contains("请添加收货地址"));
        // the user's only address is the default one
        assertEquals("1", record("warehouse_addresses", "user_name", "小美同事").get("default_use").getAsString());
    }

    @Test
    public void invoicesListTheUsersOrdersOfEachKindNewestFirstAndTheSearchFindsThemByConsignee() throws Exception {
        Activity invoices = invoices();
        // the screen opens on the transfers
        assertTrue(AppHost.visibleTexts(invoices).contains("收货人: 阿强\n已发货"));
        assertFalse(AppHost.visibleTexts(invoices).contains("王小美"));
        pickUpsTab(invoices).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(invoices).contains("收货人: 小美妈妈"), 10000));
        String texts = AppHost.visibleTexts(invoices);
        // Comparing indexOf makes the unpaid order appear above the completed one, as newest first
        // requires.
        assertTrue(texts, texts.contains("收货人: 王小美\n待付款") && texts.indexOf("收货人: 王小美\n待付款") < texts.indexOf("收货人: 小美妈妈\n交易完成"));
        // another user's order to 阿强 is not among them
        assertFalse(texts, texts.contains("阿强"));

        // The search screen is ready once its pick-up label shows.
        Activity search = open(invoices, R.id.right_image_layout, "提货");
        ((EditText) search.findViewById(R.id.select_goods_search_name)).setText("妈妈");
        search.findViewById(R.id.select_goods_search_search_but).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(search).contains("收货人: 小美妈妈"), 10000));
        // Searching by part of the consignee's name returns the matching order and leaves the
        // other one out.
        assertFalse(AppHost.visibleTexts(search).contains("王小美"));
    }

    @Test
    public void warehouseAddressesAreSearchedEditedAndDeleted() throws Exception {
        // The list opens once the second address is shown; its rows sit at adapter positions 1 and
        // 2, after the header.
        WarehouseAddressActivity addresses = (WarehouseAddressActivity) open(preview("深南大道100号"), R.id.groupbuy_detail_msg2_layout, "浙江省杭州市西湖区文三路8号");
        ListView rows = (ListView) addresses.findViewById(R.id.my_addr_listview);
        assertTrue(AppHost.visibleTexts(addresses).contains("广东省深圳市福田区深南大道100号"));
        assertFalse(AppHost.visibleTexts(addresses).contains("阿强"));

        Activity search = open(addresses, R.id.my_addr_search, "");
        assertTrue(search instanceof WarehouseAddressSearchActivity);
        ((EditText) search.findViewById(R.id.select_goods_search_name)).setText("13800138001");
        search.findViewById(R.id.select_goods_search_search_but).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(search).contains("小美妈妈"), 10000));
        assertFalse(AppHost.visibleTexts(search).contains("王小美"));

        // edit: a long press, 编辑, the saved address loaded into the form
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);
        // The long press picks the row and the menu item id chooses the action: id 2 opens the
        // edit form here, and id 1 deletes below, each on the row last long-pressed.
        addresses.onContextItemSelected(new RoboMenuItem(2));
        Activity edit = AppHost.follow(addresses);
        assertTrue(edit instanceof MyAddressAddAndModifyActivity);
        EditText street = (EditText) edit.findViewById(R.id.my_addr_modity_item4_content);
        // The saved street is loaded into the form after it opens, so the test waits for it before
        // changing it.
        assertTrue(AppHost.waitUntil(() -> "文三路8号".equals(street.getText().toString()), 10000));
        street.setText("文三路10号");
        edit.findViewById(R.id.btnRight).performClick();
        assertTrue(AppHost.waitUntil(edit::isFinishing, 10000));
        returnResult(edit, addresses);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(addresses).contains("浙江省杭州市西湖区文三路10号"), 10000));

        // delete the default one: the other becomes the default
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        // Position 1 is the default address, so deleting it should move the default to the
        // remaining one.
        addresses.onContextItemSelected(new RoboMenuItem(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(() -> !AppHost.visibleTexts(addresses).contains("深南大道100号"), 10000));
        assertNull(record("warehouse_addresses", "addr_id", "21"));
        // The remaining address now carries the default flag, "1".
        assertEquals("1", record("warehouse_addresses", "addr_id", "22").get("default_use").getAsString());
    }

    @Test
    public void aQuantityTooLongForANumberIsCutToTheStock() throws Exception {
        Activity pick = pickScreen();
        // The row's quantity area opens a separate dialog activity for entering the number.
        row((ListView) pick.findViewById(R.id.pickout_list), "羊毛围巾 红色").findViewById(R.id.sendout_num_layout).performClick();
        Activity edit = AppHost.awaitNext(5000);
        assertTrue(edit instanceof WareHouseEditNumDialogActivity);
        EditText num = (EditText) edit.findViewById(R.id.groupbuy_shoppingcar_item_num);
        // Eleven digits exceed Java's int range (at most 2147483647), so they cannot be parsed as
        // an int; the assertion expects the field to show the scarf's stock of 8 instead.
        num.setText("12345678901");
        // the scarf's whole stock
        assertEquals("8", num.getText().toString());
    }

    @Test
    public void nothingPickedIsRefused() throws Exception {
        Activity pick = pickScreen();
        pick.findViewById(R.id.pickout_sure).performClick();
        assertEquals("请选择提货商品", ShadowToast.getTextOfLatestToast());
        // Besides the toast, nothing may be started, so the preview never opens without goods.
        assertNull(shadowOf(pick).getNextStartedActivity());
    }

    @Test
    public void aBalanceTooLowForTheShippingLeavesItToWeChatAndTheOrderUnpaid() throws Exception {
        JsonObject wallet = record("wallets", "user_id", "1001");
        // V-coupons of 4.00 and a withdrawable balance of 5.00 come to 9.00, less than the 15.00
        // shipping, so the pay screen says WeChat will cover the rest.
        wallet.addProperty("vquan", "4.00");
        wallet.addProperty("withdraw", "5.00");
        Activity pay = open(preview("深南大道100号"), R.id.groupbuy_detail_but1, "￥15.00");
        assertTrue(AppHost.visibleTexts(pay).contains("余额不足的部分将使用微信支付"));
        pay.findViewById(R.id.ticket_pay_commit).performClick();
        // WeChat opens for the shipping still owed and comes back unpaid
        Activity weChatAnswer = AppHost.awaitNext(10000);
        // The activity that takes WeChat's answer is followed back to the pay screen, which must
        // report the failed payment.
        Activity back = AppHost.follow(weChatAnswer);
        assertTrue(back instanceof TicketPayActivity);
        assertTrue(AppHost.visibleTexts(back), AppHost.visibleTexts(back).contains("订单支付失败"));
        assertEquals("unpaid", record("crm_orders", "address", "广东省深圳市福田区深南大道100号").get("state").getAsString());
        // The V-coupons stay at 4.00, so nothing is taken from the balance when the WeChat part is
        // not paid.
        assertEquals("4.00", wallet.get("vquan").getAsString());
    }
}
