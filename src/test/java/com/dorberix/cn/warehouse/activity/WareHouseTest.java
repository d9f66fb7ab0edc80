/*
 * Tests the warehouse screens against the test backend after signing in. It covers the stock list,
 * sending goods out as a gift shared on WeChat, opening and re-sharing a gift from the gift
 * records, and leaving the goods search before its answer arrives. The static warehouse() helper
 * is also the entry point PickUpOrderTest uses, and it returns only once the stock is shown. An
 * installed WeChat is faked by registering its package name with the shadow package manager.
 * Shares are checked by reading the file named by Platform.RECORD_FILE in the app's files
 * directory.
 */
package com.dorberix.cn.warehouse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.warehouse.bean.WareHouseItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The warehouse: the user's stock, goods sent out of it as a gift (shared on WeChat), and a gift's page. */
@RunWith(RobolectricTestRunner.class)
public class WareHouseTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /** The warehouse screen (喵货栈), once it shows the stock. */
    static Activity warehouse() throws Exception {
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), WareHouseActivity.class));
        // The scarf row appearing means the stock list has loaded.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(a).contains("羊毛围巾 红色"), 10000));
        return a;
    }

    @Test
    public void showsTheUsersStock() throws Exception {
        String texts = AppHost.visibleTexts(warehouse());
        // Including the line breaks pins the nut box's count to exactly 3, not merely a number
        // that starts with 3.
        assertTrue(texts.contains("坚果礼盒\n3\n"));
        // another user's gloves are not in this warehouse
        assertTrue(!texts.contains("针织手套"));
    }

    @Test
    public void goodsSentOutAsAGiftLeaveTheStockAndAreSharedOnWechat() throws Exception {
        AppHost.mountStorage();
        // Registers a package under WeChat's package name, so that a check for an installed WeChat
        // finds it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The selected goods are built by hand and passed in the intent extra: stock row 501 holds
        // 8 scarves, and 3 of them are chosen.
        WareHouseItem scarf = new WareHouseItem();
        scarf.setId("501");
        scarf.setGoods_id("6011");
        scarf.setGoods_name("羊毛围巾 红色");
        scarf.setGoods_number("8");
        scarf.setSelectedNum(3);
        ArrayList<WareHouseItem> selected = new ArrayList<>();
        selected.add(scarf);
        Activity sendout = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SendoutDetailActivity.class)
                .putExtra(SendoutDetailActivity.KEY_SELECTED_ITEMS, selected));
        sendout.findViewById(R.id.select_friend_but).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // once the gift is made, its picture is fetched, then shared with the gift's page on WeChat
        assertTrue(AppHost.waitUntil(() -> shadowOf(sendout).peekNextStartedService() != null, 10000));
        // The picture download is a started service that Robolectric does not run by itself;
        // running it lets the share go on and the screen finish.
        AppHost.runNextService();
        assertTrue(AppHost.waitUntil(sendout::isFinishing, 10000));
        String shares = new String(Files.readAllBytes(new File(sendout.getFilesDir(), Platform.RECORD_FILE).toPath()), StandardCharsets.UTF_8);
        // The recorded share must name the WeChat platform, carry the gift's title and include
        // image data.
        assertTrue(shares, shares.contains("\"platform\":\"Wechat\"") && shares.contains("小美的店送你一份礼物") && shares.contains("\"imageData\""));

        Activity after = warehouse();
        // The 8 scarves less the 3 sent out leave 5.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(after).contains("羊毛围巾 红色\n5\n"), 10000));
    }

    @Test
    public void aGiftInTheGiftRecordsOpensItsPage() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        // The third content item on the shop tab opens the warehouse screen.
        home.findViewById(R.id.my_store_content_item3).performClick();
        Activity warehouse = AppHost.awaitNext(5000);
        warehouse.findViewById(R.id.ware_house_zhuanzen).performClick();
        Activity records = AppHost.awaitNext(5000);
        // The records have loaded once a gift's remaining shares are shown.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(records).contains("剩余2份"), 10000));
        ListView rows = (ListView) records.findViewById(R.id.exchange_listview);
        // Clicks the record at position 1, using its laid-out view, to open that gift's page.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity gift = AppHost.awaitNext(5000);
        // the page the gift is shared with: its giver, each share's goods and the shares left
        String page = AppHost.webPage((WebView) gift.findViewById(R.id.htmlpage));
        assertTrue(page, page.contains("<title>小美的店送你一份礼物</title>") && page.contains("<p>赠送人：小美</p>")
                && page.contains("<p>每份：羊毛围巾 红色 × 1</p>") && page.contains("<p>共3份，剩余2份</p>"));
    }

    @Test
    public void leavingTheGoodsSearchBeforeItsAnswerComesIsNoCrash() throws Exception {
        warehouse().findViewById(R.id.right_image_layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A controller is used instead of AppHost.launch so the test can drive the search screen's
        // lifecycle through to destroy by hand.
        ActivityController<WareHouseSearchGoodsActivity> search = Robolectric.buildActivity(WareHouseSearchGoodsActivity.class, next).setup();
        ((EditText) search.get().findViewById(R.id.select_goods_search_name)).setText("围巾");
        search.get().findViewById(R.id.select_goods_search_search_but).performClick();
        // back at once: the screen is gone when the stock found comes back
        search.get().onBackPressed();
        // The screen is destroyed while the search request is still outstanding, so its answer
        // arrives with no screen left.
        search.pause().stop().destroy();
        // The test passes if the wait dialog closes without any exception after the answer comes
        // back.
        assertTrue(AppHost.waitUntil(() -> !DialogUtils.isShowWaitDialog(), 10000));
    }

    @Test
    public void aGiftSharedAgainFromTheGiftRecordsCarriesItsDescription() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The gift records screen is launched directly, without going through the warehouse.
        Activity records = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(records).contains("剩余2份"), 10000));
        ListView rows = (ListView) records.findViewById(R.id.exchange_listview);
        // The row's second menu button shares the gift again.
        rows.getChildAt(1).findViewById(R.id.warehouse_exchange_item_menu_item2).performClick();
        File shared = new File(records.getFilesDir(), Platform.RECORD_FILE);
        // A non-empty record file means the share has been written.
        assertTrue(AppHost.waitUntil(() -> shared.length() > 0, 10000));
        String shares = new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8);
        // The shared text is built from the gift's 3 shares and the scarf's name.
        assertTrue(shares, shares.contains("\"text\":\"共3份羊毛围巾 红色，先到先得\""));
    }
}
