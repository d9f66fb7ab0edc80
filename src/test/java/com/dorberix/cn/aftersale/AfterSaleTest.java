/*
 * Drives the after-sale screens under Robolectric against a stub backend, and checks both what the
 * screens show and what the backend stored. Tests launch activities through AppHost, poll with
 * AppHost.waitUntil until the loaded data fills the views, and use AppHost.follow to move to the
 * activity a screen started. The helpers chain: finishedOrder opens a finished group-buy order
 * through the order centre, and progressOf taps one goods line's progress button there. tap then
 * presses a labelled button in that progress list, using operations to collect the labels that are
 * visible. data looks up a backend record so a test can check the fields a screen saved.
 */
package com.dorberix.cn.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.activity.AfterSaleProgressActivity;
import com.dorberix.cn.aftersale.activity.AftersaleOrderListActivity;
import com.dorberix.cn.aftersale.activity.AftersaleRefundActivity;
import com.dorberix.cn.aftersale.activity.ApplyAftersaleActivity;
import com.dorberix.cn.aftersale.bean.AftersaleProgressDataItem;
import com.dorberix.cn.aliyunupload.AliyunUploadService;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.groupbuyorder.GroupBuyOrderGoodsItem;
import com.dorberix.cn.order.OrderCentreTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-sale requests: the list, the progress, applying, sending the goods back and the exchange order. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    /**
     * Runs before each test, so every test starts with the backend up and the application signed
     * in.
     */
    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheUsersRequestsWithTheirState() throws Exception {
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AftersaleOrderListActivity.class));
        // The order number only shows once the list has loaded, so the wait comes before the state
        // check; the visible texts are passed as the message so a failure shows what was on
        // screen.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("20261125003"), 10000));
        assertTrue(AppHost.visibleTexts(list), AppHost.visibleTexts(list).contains("已提交退款申请"));
    }

    @Test
    public void progressShowsWhatWasAskedAndWhereItStands() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSaleProgressActivity.class);
        // The progress page takes the request id and the order id as string extras.
        intent.putExtra("after_sale_id", "9501");
        intent.putExtra("order_id", "5103");
        Activity page = AppHost.launch(intent);
        ListView rows = (ListView) page.findViewById(R.id.msg_listView);
        // Rows come in asynchronously, so the wait for the complaint text comes before the adapter
        // is read.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(page).contains("手套开线"), 10000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Only AftersaleProgressDataItem entries count as steps; any other adapter item is
            // skipped.
            if (item instanceof AftersaleProgressDataItem) titles.add(((AftersaleProgressDataItem) item).getTitle());
        }
        // Two steps in this order: the submission, then the refund application it turned into.
        assertEquals("[提交申请, 已提交退款申请]", titles.toString());
    }

    @Test
    public void aVoucherPhotoIsServedAtTheAddressTheRequestKeeps() throws Exception {
        // buy_num goes in as an int extra; the hint 最多2件 built from it is the sign that the form
        // has loaded.
        Activity apply = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ApplyAftersaleActivity.class)
                .putExtra("order_sn", "20261115007").putExtra("order_id", "5107").putExtra("goods_sn", "G6012").putExtra("buy_num", 2));
        EditText number = (EditText) apply.findViewById(R.id.apply_number);
        assertTrue(AppHost.waitUntil(() -> "最多2件".equals(String.valueOf(number.getHint())), 10000));
        // a received goods needs a photo: the album hands one back
        byte[] photo = Files.readAllBytes(Paths.get("stubs/static/spu601-grey.png"));
        // A temporary copy gives a real file path to hand to the form, as an album pick would.
        File picked = File.createTempFile("voucher", ".png");
        Files.write(picked.toPath(), photo);
        // The path arrives through the app's sendimg broadcast, as a dataList extra of paths.
        apply.sendBroadcast(new Intent("com.dorberix.cn.sendimg").putStringArrayListExtra("dataList", new ArrayList<>(List.of(picked.getPath()))));
        // Idling the main looper delivers the broadcast before the form is filled in and
        // submitted.
        shadowOf(Looper.getMainLooper()).idle();
        number.setText("1");
        ((EditText) apply.findViewById(R.id.edit_text)).setText("围巾抽丝了，见照片");
        apply.findViewById(R.id.top_right_text).performClick();
        // The submit starts a service, and Robolectric does not run started services by itself;
        // this call is made so the upload happens before the checks.
        AppHost.runNextService();

        // A started next activity marks the submission as finished.
        assertTrue(AppHost.waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null, 10000));
        // The last after_sales record is taken to be the one this submission created.
        JsonArray requests = BackendServer.startDefault().list("after_sales");
        String pics = BackendServer.str(requests.get(requests.size() - 1).getAsJsonObject(), "pics");
        // pics holds a JSON array encoded as a string; its first element is the address of the
        // photo.
        String address = JsonParser.parseString(pics).getAsJsonArray().get(0).getAsString();
        // The address has to lie under the uploads host given by the dorberix.host.uploads system
        // property, in weidian/aftersale/.
        assertTrue(address, address.startsWith(System.getProperty("dorberix.host.uploads") + "/weidian/aftersale/"));
        // Fetching that address must return exactly the bytes that were picked, so the stored file
        // matches the original.
        try (InputStream served = new URL(address).openStream()) {
            assertArrayEquals(photo, served.readAllBytes());
        }
    }

    @Test
    public void applyingForAReceivedGoodsOpensItsProgress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyAftersaleActivity.class);
        intent.putExtra("order_sn", "20261115007");
        intent.putExtra("order_id", "5107");
        intent.putExtra("goods_sn", "G6012");
        intent.putExtra("good_name", "羊毛围巾 灰色");
        intent.putExtra("buy_num", 2);
        // Same goods and order as the photo test, with good_name added.
        Activity apply = AppHost.launch(intent);
        EditText number = (EditText) apply.findViewById(R.id.apply_number);
        assertTrue(AppHost.waitUntil(() -> "最多2件".equals(String.valueOf(number.getHint())), 10000));
        // not received: no photos are needed
        apply.findViewById(R.id.wuliu_status_name).performClick();
        // Tapping the goods-state field opens an alert dialog; choosing item index 1 selects the
        // state that needs no photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        number.setText("1");
        ((EditText) apply.findViewById(R.id.edit_text)).setText("围巾一直没有送到");
        apply.findViewById(R.id.top_right_text).performClick();

        // Even without photos, the submit has to start AliyunUploadService; its intent is taken so
        // the service can be run by hand.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(upload != null && AliyunUploadService.class.getName().equals(upload.getComponent().getClassName()));
        // create() and then startCommand(0, 1) run the service's onCreate and onStartCommand, with
        // flags 0 and start id 1.
        Robolectric.buildService(AliyunUploadService.class, upload).create().startCommand(0, 1);
        // This wait's result is not asserted; the instanceof check after follow catches a missing
        // start.
        AppHost.waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null, 10000);
        Activity progress = AppHost.follow(apply);
        assertTrue(progress instanceof AfterSaleProgressActivity);
        // The progress page has to show the reason typed into the form.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(progress).contains("围巾一直没有送到"), 10000));
    }

    /** The detail of a finished group-buy order, as the order centre's 我的团购订单 opens it. */
    private static Activity finishedOrder(String orderSn) throws Exception {
        // Opens the 我的团购订单 list in the order centre, then the order with that number in the
        // group-buy list view.
        Activity detail = OrderCentreTest.openOrder(OrderCentreTest.openList("我的团购订单"), R.id.group_buy_order_listview, orderSn);
        // Returns only after the detail shows the finished state, so callers can read its goods
        // lines.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("订单状态：交易完成"), 10000));
        return detail;
    }

    /** The progress that the order line of that goods opens; a second application is not offered there. */
    private static Activity progressOf(Activity detail, String goodsSn) throws Exception {
        ListView lines = (ListView) detail.findViewById(R.id.groupbuy_detail_listview);
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            Object item = lines.getAdapter().getItem(i);
            if (item instanceof GroupBuyOrderGoodsItem && goodsSn.equals(((GroupBuyOrderGoodsItem) item).getGoods_sn())) {
                // getView builds a fresh row view for each adapter position, so the row's buttons
                // can be read even if it is off screen.
                View line = lines.getAdapter().getView(i, null, lines);
                // For the matching goods, the apply button has to be GONE before its progress
                // button is tapped. If no line matches, nothing is tapped and the check after
                // follow fails.
                assertEquals(View.GONE, line.findViewById(R.id.apply_aftersale_but).getVisibility());
                line.findViewById(R.id.aftersale_progress_but).performClick();
            }
        }
        Activity progress = AppHost.follow(detail);
        assertTrue(progress instanceof AfterSaleProgressActivity);
        return progress;
    }

    /** The labels of the progress rows' shown buttons. */
    private static List<String> operations(ListView rows) {
        List<String> labels = new ArrayList<>();
        // A missing adapter yields an empty list instead of an exception.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // A row counts only if it has an aftersale_operate_layout and that layout is VISIBLE;
            // every other row is skipped.
            if (row.findViewById(R.id.aftersale_operate_layout) == null || row.findViewById(R.id.aftersale_operate_layout).getVisibility() != View.VISIBLE) continue;
            labels.add(((TextView) row.findViewById(R.id.aftersale_operate_but)).getText().toString());
        }
        return labels;
    }

    /** Taps the progress row's button of that label once it shows. */
    private static void tap(Activity progress, String label) throws Exception {
        ListView rows = (ListView) progress.findViewById(R.id.msg_listView);
        // Waits for the label to appear; if it doesn't, the failure message lists the labels that
        // did show.
        assertTrue(operations(rows).toString(), AppHost.waitUntil(() -> operations(rows).contains(label), 10000));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView button = (TextView) row.findViewById(R.id.aftersale_operate_but);
            // Every visible button with that label is clicked, not just the first; a null button
            // is skipped before its layout is read.
            if (button != null && row.findViewById(R.id.aftersale_operate_layout).getVisibility() == View.VISIBLE && label.equals(button.getText().toString())) {
                button.performClick();
            }
        }
    }

    /**
     * Returns the first record in the named backend list whose key, read as a string through
     * BackendServer.str, equals value. If none matches, the test fails with an AssertionError
     * naming the list, key and value.
     */
    private static JsonObject data(String list, String key, String value) throws Exception {
        for (JsonElement e : BackendServer.startDefault().list(list)) {
            if (value.equals(BackendServer.str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        throw new AssertionError("no " + key + " " + value + " in " + list);
    }

    @Test
    public void theGoodsOfAnApprovedRefundAreSentBackFromItsProgress() throws Exception {
        // Order 20261118010 holds goods G6011 and G6021; the G6011 request offers 填写退货信息 and later
        // turns out to be request 9502.
        Activity progress = progressOf(finishedOrder("20261118010"), "G6011");
        tap(progress, "填写退货信息");
        Activity form = AppHost.follow(progress);
        assertTrue(form instanceof AftersaleRefundActivity);
        // the refund account the request names
        EditText account = (EditText) form.findViewById(R.id.alipay_accout);
        // The account is filled in from the request after the form opens, so the wait is on its
        // text.
        assertTrue(AppHost.waitUntil(() -> "13800138000".equals(account.getText().toString()), 10000));
        form.findViewById(R.id.express_name).performClick();
        // The courier comes from a dialog; index 0 is the one stored below as 顺丰速运.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) form.findViewById(R.id.express_number)).setText("SF1000010");
        ((EditText) form.findViewById(R.id.shipping_fee)).setText("15");
        form.findViewById(R.id.top_right_text).performClick();
        // The form finishes itself after submitting; the backend record is checked only after
        // that.
        assertTrue(AppHost.waitUntil(form::isFinishing, 10000));
        JsonObject shipping = data("after_sales", "after_sale_id", "9502").getAsJsonObject("return_shipping");
        // The fee typed as 15 is stored as cost 15.00, with two decimals.
        assertEquals("顺丰速运 SF1000010 15.00", BackendServer.str(shipping, "shipping_name") + " "
                + BackendServer.str(shipping, "shipping_code") + " " + BackendServer.str(shipping, "cost"));

        // the progress now shows what was sent, which may still be changed
        ListView rows = (ListView) AppHost.launch(progress.getIntent()).findViewById(R.id.msg_listView);
        // Relaunching the same intent reloads the progress; once shipping is stored, the row's
        // button reads 修改退货信息.
        assertTrue(AppHost.waitUntil(() -> operations(rows).contains("修改退货信息"), 10000));
        StringBuilder texts = new StringBuilder();
        // The texts of every row are joined, built through getView so rows outside the visible
        // area count too.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) texts.append(AppHost.visibleTexts(rows.getAdapter().getView(i, null, rows)));
        // The row shows the courier and tracking number joined by a full-width colon.
        assertTrue(texts.toString(), texts.toString().contains("顺丰速运：SF1000010"));
    }

    @Test
    public void theSentBackInfoIsChangedKeepingTheCourierAndFeeItShows() throws Exception {
        // The G6021 line leads to request 9503, which already has stored return shipping.
        Activity progress = progressOf(finishedOrder("20261118010"), "G6021");
        tap(progress, "修改退货信息");
        Activity form = AppHost.follow(progress);
        assertTrue(form instanceof AftersaleRefundActivity);
        TextView courier = (TextView) form.findViewById(R.id.express_name);
        // The form is filled in from the stored shipping: the courier text and a fee of 12.00.
        assertTrue(AppHost.waitUntil(() -> "中通快递".equals(courier.getText().toString()), 10000));
        assertEquals("12.00", ((EditText) form.findViewById(R.id.shipping_fee)).getText().toString());
        // only the number changes: the courier shown is not picked again
        ((EditText) form.findViewById(R.id.express_number)).setText("ZT2000010");
        form.findViewById(R.id.top_right_text).performClick();
        assertTrue(AppHost.waitUntil(form::isFinishing, 10000));
        // Courier and fee keep the values shown; only shipping_code changes to the new number.
        JsonObject shipping = data("after_sales", "after_sale_id", "9503").getAsJsonObject("return_shipping");
        assertEquals("中通快递 ZT2000010 12.00", BackendServer.str(shipping, "shipping_name") + " "
                + BackendServer.str(shipping, "shipping_code") + " " + BackendServer.str(shipping, "cost"));
    }

    @Test
    public void anExchangesOrderIsConfirmedFromItsProgress() throws Exception {
        // Reads the stock of spu 602's first sku before confirming, so the drop can be checked at
        // the end.
        int stock = Integer.parseInt(BackendServer.str(data("group_goods", "spu_id", "602").getAsJsonArray("skus").get(0).getAsJsonObject(), "goods_stock"));
        Activity progress = progressOf(finishedOrder("20261118010"), "G6021");
        tap(progress, "查看详情确认支付");
        // This wait's result is not asserted; the instanceof check after follow catches a missing
        // start.
        AppHost.waitUntil(() -> shadowOf(progress).peekNextStartedActivity() != null, 10000);
        Activity order = AppHost.follow(progress);
        assertTrue(order instanceof GroupBuyDetailActivity);
        // The exchange order opens as an unpaid group-buy order.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(order).contains("订单状态：待付款"), 10000));
        String texts = AppHost.visibleTexts(order);
        assertTrue(texts, texts.contains("确认换货单") && texts.contains("针织手套"));
        // the replacement pair at no price, its shipping to pay, taken from the stock
        JsonObject exchange = data("group_orders", "order_id", BackendServer.str(data("after_sales", "after_sale_id", "9503"), "exchange_order_id"));
        // The exchange order is found through request 9503's exchange_order_id; its amount has to
        // be 10.00.
        assertEquals("10.00", BackendServer.str(exchange, "order_amount"));
        // Confirming takes exactly one piece off that sku's stock.
        assertEquals(stock - 1, Integer.parseInt(BackendServer.str(data("group_goods", "spu_id", "602").getAsJsonArray("skus").get(0).getAsJsonObject(), "goods_stock")));
    }
}
