/*
 * Checks the home screen's shop tab against the test backend. Each test starts the backend and
 * signs in, launches HomeActivity2 on page index 1, and waits for the shop's name before it reads
 * or taps anything. The tests cover the summary figures, saving the shop's QR code to external
 * storage, and opening a verified certificate in a dialog. They also cover the points page and its
 * explanation page, both read as HTML from a web view.
 */
package com.dorberix.cn.ui.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.myshop.JiFenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's shop tab (MyStoreFragment in HomeActivity2): the summary of the user's shop, and its 喵积分 page and the page explaining the points. */
@RunWith(RobolectricTestRunner.class)
public class StoreTabTest {

    /**
     * Runs before every test, so each test starts with the backend up and a signed-in session
     * whose seeded data the assertions below depend on.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheShopsIncomePointsTeamAndPurchases() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        // The shop's name appearing shows the tab's data has come back; reading the texts earlier
        // could catch labels that are not filled yet.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        String texts = AppHost.visibleTexts(home);
        // today's income: today's three rewards, the frozen one included
        assertTrue(texts.contains("今日收入：73.50"));
        assertTrue(texts.contains("可用积分：250"));
        assertTrue(texts.contains("今日新增2个成员"));
        // this month's purchases (today's stock purchase at least; paying an order adds to it)
        assertTrue(texts.contains("本月进货额：￥") && !texts.contains("本月进货额：￥0\n"));
    }

    @Test
    public void theShopsQrCodeIsSavedToTheDevice() throws Exception {
        // External storage must be mounted before the save, or there is no directory under the
        // external storage root to write the picture into.
        AppHost.mountStorage();
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.my_store_menu_item1).performClick();
        // The save button belongs to the dialog that the first menu item opens, so it is looked up
        // through the latest dialog rather than through the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_but).performClick();
        // The save is handed to a service, and Robolectric does not run started services by
        // itself; this call runs it so the picture is actually written.
        AppHost.runNextService();
        // Only the path is built here; its length is checked after the toast confirms the save,
        // because the file may not exist until the service's work is done.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_qr2001.png");
        assertTrue(AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"), 10000));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aVerifiedShopsCertificateOpensAsAPicture() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.my_store_menu_item3).performClick();
        // The dialog is checked for showing and for holding the certificate image, so the wait
        // passes only once the picture dialog is up and not some other dialog.
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.shop_auth_image) != null, 10000));
        // not the form to apply for one
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void miaoPointsListsTheUsersPointRecordsAndTheirSum() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        // The (?s) flag lets .* cross line breaks, so the whole text collapses to the digits after
        // the points label, e.g. "250". If the label were missing, the text would come back
        // unchanged and the page check would fail.
        String points = AppHost.visibleTexts(home).replaceFirst("(?s).*可用积分：(\\d+).*", "$1");
        home.findViewById(R.id.my_store_content_item4).performClick();
        Activity jiFen = AppHost.follow(home);
        assertTrue(jiFen instanceof JiFenActivity);
        assertTrue(AppHost.visibleTexts(jiFen).contains("喵积分"));
        String page = AppHost.webPage(jiFen.findViewById(R.id.htmlpage));
        // the sum the store tab shows, and the user's records (not the other user's)
        assertTrue(page, page.contains("<p>积分合计：" + points + "</p>"));
        // The expected dates are counted back from today, e.g. 35 days, so the check matches
        // records placed relative to the run day, whatever that day is.
        assertTrue(page, page.contains("<p>" + LocalDate.now().minusDays(35) + " 进货赠送 +300</p>"));
        assertTrue(page, page.contains("<p>" + LocalDate.now().minusDays(33) + " 积分抵扣 -50</p>"));
        assertFalse(page, page.contains("+80"));
    }

    @Test
    public void pointsExplanationOpensItsPage() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.my_store_content_item4).performClick();
        Activity jiFen = AppHost.follow(home);
        // The title bar's right icon is what opens the explanation page from the points page.
        jiFen.findViewById(R.id.right_image).performClick();
        Activity explain = AppHost.follow(jiFen);
        assertTrue(AppHost.visibleTexts(explain).contains("积分说明"));
        String page = AppHost.webPage(explain.findViewById(R.id.htmlpage));
        assertTrue(page, page.contains("<p>积分可在商城抵扣现金</p>"));
    }
}
