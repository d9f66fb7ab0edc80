/*
 * Exercises the group-buy detail page and the cart under Robolectric against a stub backend. It
 * covers adding from the detail popup, settling the cart into an unpaid order, stock and shelf
 * limits, deleting, and quantity edits in the cart's edit mode. Each test signs in and stores
 * user_identity 1 before opening screens, and checks both the screens' texts or adapter rows and
 * the backend's carts list. openCartInEditMode, row and recordNum find cart rows by goods id.
 * addToCart posts the add-to-cart request through the app's HTTP client and waits on its callback
 * for the reply.
 */
package com.dorberix.cn.groupbuy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.google.gson.JsonArray;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail page and the cart, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyCartTest {

    /**
     * Runs before each test; the stored identity has to be in place before any screen reads a
     * price.
     */
    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        // the login also keeps the user's identity, which picks the price the screens show
        SharePreferenceDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "user_identity", "1");
    }

    /**
     * Builds the detail-page intent for one SPU, passed as the spu_id string extra.
     */
    private static Intent detail(String spuId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBuyGoodsDetailActivity3.class);
        intent.putExtra("spu_id", spuId);
        return intent;
    }

    @Test
    public void addingFromTheDetailPagePutsTheGoodsInTheCart() throws Exception {
        Activity page = AppHost.launch(detail("602"));
        // This wait's result is not asserted; the next line repeats the check with the screen
        // texts as the message.
        AppHost.waitUntil(() -> AppHost.visibleTexts(page).contains("针织手套"), 10000);
        assertTrue(AppHost.visibleTexts(page), AppHost.visibleTexts(page).contains("针织手套"));
        // ￥29.00 is the price expected for user_identity 1.
        assertTrue(AppHost.visibleTexts(page), AppHost.visibleTexts(page).contains("￥29.00"));
        page.findViewById(R.id.groupbuy_detail_add_car).performClick();
        // The add-to-cart button opens a popup window; its select_but confirms the choice.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.select_but).performClick();
        // The popup closes once the request is done, and the toast then has to report success.
        assertTrue(AppHost.waitUntil(() -> !popup.isShowing(), 10000));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

        // A fresh cart screen loads the cart from the backend, so the added goods show there.
        Activity cart = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GroupBuyShoppingCarActivity1.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(cart).contains("针织手套"), 10000));
    }

    @Test
    public void settlingTheCartConfirmsAnUnpaidOrderToTheDefaultAddress() throws Exception {
        Activity cart = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GroupBuyShoppingCarActivity1.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(cart).contains("羊毛围巾 红色"), 10000));
        // The first menu item is tapped before the third, and the third starts the order
        // confirmation; the wait for that start is not asserted.
        cart.findViewById(R.id.groupbuy_shoppingcar_menu_item1_layout).performClick();
        cart.findViewById(R.id.groupbuy_shoppingcar_menu_item3_layout).performClick();
        AppHost.waitUntil(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000);

        Activity confirm = AppHost.follow(cart);
        // The confirmation loads the default address; its street text shows it has arrived.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(confirm).contains("科技园路1号"), 10000));
        String texts = AppHost.visibleTexts(confirm);
        assertTrue(texts, texts.contains("确认订单") && texts.contains("羊毛围巾 红色"));
        confirm.findViewById(R.id.groupbuy_detail_but1).performClick();
        // Submitting turns the same screen into the order detail, in the unpaid state.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(confirm).contains("订单状态：待付款"), 10000));
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.visibleTexts(confirm).contains("订单详情"));

        Activity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GroupBuyShoppingCarActivity1.class));
        // Waits for the cart title without asserting, then expects the settled goods to be gone.
        AppHost.waitUntil(() -> AppHost.visibleTexts(again).contains("购物车"), 10000);
        assertFalse(AppHost.visibleTexts(again).contains("羊毛围巾 红色"));
    }

    @Test
    public void soldOutAndOffShelfGoodsCannotBeBought() throws Exception {
        Activity soldOut = AppHost.launch(detail("603"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(soldOut).contains("暂无库存"), 10000));
        // isShown is false when the view or any of its ancestors is not visible, so the buy button
        // cannot be reached on the sold-out page.
        assertFalse(soldOut.findViewById(R.id.groupbuy_detail_buy_but).isShown());
        Activity offShelf = AppHost.launch(detail("604"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(offShelf).contains("已下架"), 10000));
        // The off-shelf page hides the add-to-cart button instead.
        assertFalse(offShelf.findViewById(R.id.groupbuy_detail_add_car).isShown());
    }

    @Test
    public void addingMoreThanTheStockIsRefused() throws Exception {
        // Goes around the screens: 99 pieces of goods 6012 are posted directly, and the parsed
        // reply has to carry status 30044 and 库存不足.
        HashMap<String, String> result = GroupBuyDataParseUtil.parseAddShoppingCarResponse(addToCart("6012", "99"));
        assertEquals("30044", result.get("status_code"));
        assertEquals("库存不足", result.get("show_msg"));
    }

    @Test
    public void deletingAGoodsInEditModeTakesItOutOfTheCart() throws Exception {
        // One piece is added first so the cart has a 6012 row to delete; status 200 is expected.
        assertEquals("200", GroupBuyDataParseUtil.parseAddShoppingCarResponse(addToCart("6012", "1")).get("status_code"));
        GroupBuyShoppingCarActivity1 cart = (GroupBuyShoppingCarActivity1) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), GroupBuyShoppingCarActivity1.class));
        ListView rows = (ListView) cart.findViewById(R.id.groupbuy_shoppingcar_listview);
        assertTrue(AppHost.waitUntil(() -> row(rows, "6012") >= 0, 10000));
        // expand_menu switches the cart into edit mode, where rows can be selected.
        cart.findViewById(R.id.groupbuy_shoppingcar_expand_menu).performClick();
        int position = row(rows, "6012");
        // The row is selected through the activity's select method, with the adapter item at that
        // position; the empty string and false are passed as they are.
        cart.select(position, (ShoppingCarItem) rows.getAdapter().getItem(position), "", false);
        cart.findViewById(R.id.groupbuy_shoppingcar_edit_menu_text3).performClick();
        // The delete menu asks for confirmation; the dialog's positive button carries out the
        // delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(() -> row(rows, "6012") < 0, 10000));
        // The backend carts list must no longer contain the quoted goods id.
        assertFalse(BackendServer.startDefault().list("carts").toString().contains("\"6012\""));
    }

    @Test
    public void aQuantityRaisedInEditModeIsSavedWithTheCart() throws Exception {
        GroupBuyShoppingCarActivity1 cart = openCartInEditMode();
        // addNum is called with record 801 and 2; the second expand_menu tap leaves edit mode and
        // saves.
        cart.addNum("801", 2);
        cart.findViewById(R.id.groupbuy_shoppingcar_expand_menu).performClick();
        JsonArray carts = BackendServer.startDefault().list("carts");
        // The first backend cart record has to reach record_num 3.
        assertTrue(AppHost.waitUntil(() -> "3".equals(carts.get(0).getAsJsonObject().get("record_num").getAsString()), 10000));
        Activity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GroupBuyShoppingCarActivity1.class));
        // A fresh cart screen shows the saved quantity as x3.
        AppHost.waitUntil(() -> AppHost.visibleTexts(again).contains("x3"), 10000);
        assertTrue(AppHost.visibleTexts(again), AppHost.visibleTexts(again).contains("x3"));
    }

    @Test
    public void aQuantityLeftWithBackInEditModeIsNotSavedLater() throws Exception {
        GroupBuyShoppingCarActivity1 cart = openCartInEditMode();
        ListView rows = (ListView) cart.findViewById(R.id.groupbuy_shoppingcar_listview);
        cart.addNum("801", 2);
        cart.findViewById(R.id.groupbuy_shoppingcar_back_img).performClick(); // leaves edit mode without saving
        // Back leaves edit mode, with the row showing record_num 2 again.
        assertTrue(AppHost.waitUntil(() -> row(rows, "6011") >= 0 && "2".equals(recordNum(rows, "6011")), 10000));
        cart.findViewById(R.id.groupbuy_shoppingcar_expand_menu).performClick();
        cart.findViewById(R.id.groupbuy_shoppingcar_expand_menu).performClick(); // saves with nothing changed
        // Saving after the back leaves 2 both in the row and in the backend, so the dropped change
        // is not saved.
        assertEquals("2", recordNum(rows, "6011"));
        assertEquals("2", BackendServer.startDefault().list("carts").get(0).getAsJsonObject().get("record_num").getAsString());
    }

    @Test
    public void plusOnAClearedQuantityStepsUpFromTheLastNumber() throws Exception {
        GroupBuyShoppingCarActivity1 cart = openCartInEditMode();
        // editNum opens the quantity editor for record 801 at number 2, which follow then picks
        // up.
        cart.editNum("801", 2);
        Activity editor = AppHost.follow(cart);
        EditText number = (EditText) editor.findViewById(R.id.groupbuy_shoppingcar_item_num);
        assertEquals("2", number.getText().toString());
        number.setText(""); // the user deletes the number, then taps +
        editor.findViewById(R.id.groupbuy_shoppingcar_item_but_add).performClick();
        // Plus on an empty field steps from the last number, 2, to 3.
        assertEquals("3", number.getText().toString());
        // The editor stays open after the plus.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aQuantityTooLongForANumberIsCutToTheStock() throws Exception {
        GroupBuyShoppingCarActivity1 cart = openCartInEditMode();
        cart.editNum("801", 2);
        EditText number = (EditText) AppHost.follow(cart).findViewById(R.id.groupbuy_shoppingcar_item_num);
        // 12345678901 is larger than Integer.MAX_VALUE (2147483647), so it cannot be read as an
        // int; the field then shows 20, the stock.
        number.setText("12345678901");
        assertEquals("20", number.getText().toString());
    }

    /** Opens the cart, waits for the 6011 row and switches the cart into edit mode. */
    private static GroupBuyShoppingCarActivity1 openCartInEditMode() throws Exception {
        GroupBuyShoppingCarActivity1 cart = (GroupBuyShoppingCarActivity1) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), GroupBuyShoppingCarActivity1.class));
        ListView rows = (ListView) cart.findViewById(R.id.groupbuy_shoppingcar_listview);
        // Waits for the 6011 row, so edit mode is entered only after the cart has loaded.
        assertTrue(AppHost.waitUntil(() -> row(rows, "6011") >= 0, 10000));
        cart.findViewById(R.id.groupbuy_shoppingcar_expand_menu).performClick();
        return cart;
    }

    private static String recordNum(ListView rows, String goodsId) {
        // Expects the row to exist; otherwise row returns -1 and that is passed to getItem as it
        // is.
        return ((ShoppingCarItem) rows.getAdapter().getItem(row(rows, goodsId))).getRecord_num();
    }

    /** The position of the cart row of that goods, or -1. */
    private static int row(ListView rows, String goodsId) {
        // A missing adapter ends the loop at once, giving -1.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof ShoppingCarItem && goodsId.equals(((ShoppingCarItem) item).getGoods_id())) return i;
        }
        return -1;
    }

    /** Sends the app's add-to-cart request for the signed-in user and returns the reply. */
    private static String addToCart(String goodsId, String number) throws Exception {
        AjaxParams params = new AjaxParams();
        // The request carries fixed weidian_id 2001 and user_id 1001 for the signed-in user.
        params.put("weidian_id", "2001");
        params.put("user_id", "1001");
        params.put("goods_id", goodsId);
        params.put("record_num", number);
        // The reply arrives through a callback, so it is held in an AtomicReference and polled.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getGroupBuyAddShoppingCarUrl(), params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        reply.set(String.valueOf(t));
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A failure still sets a reply, "failure" plus the error number, so the
                        // wait ends and the caller gets text to parse.
                        reply.set("failure " + errorNo);
                    }
                });
        // Fails the test if no reply came within the limit.
        assertTrue(AppHost.waitUntil(() -> reply.get() != null, 10000));
        return reply.get();
    }
}
