/*
 * Checks the goods manager of store 2001, the statistics screen and the path from a goods row to
 * its materials. It runs against the stub backend with the owner signed in. A test takes category
 * 11 off the shelf through the app and reads the store_categories row directly, and the teardown
 * sets that row's isShangjia back to "1". The manager helper waits for the full count of three
 * goods before a test acts on the list. openMaterials is public and static, so other test classes
 * can call it.
 */
package com.dorberix.cn.mystore;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.materialdetail.MaterialDetailActivity1;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The store's goods: the list by category, the shelf state of a category, a goods' materials, the sales figures. */
@RunWith(RobolectricTestRunner.class)
public class StoreGoodsTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /** Puts category 11 of store 2001 back on the shelf, as the data has it. */
    @After
    public void restore() throws Exception {
        // Sets the flag whether or not the test changed it, so each test leaves "1" behind.
        category("11").addProperty("isShangjia", "1");
    }

    /**
     * Finds the live category row matching both weidian_id 2001 and the given cat_id; throws
     * AssertionError when there is none.
     */
    private static JsonObject category(String catId) throws Exception {
        for (JsonElement c : BackendServer.startDefault().list("store_categories")) {
            JsonObject o = c.getAsJsonObject();
            if ("2001".equals(BackendServer.str(o, "weidian_id")) && catId.equals(BackendServer.str(o, "cat_id"))) return o;
        }
        throw new AssertionError("no category " + catId);
    }

    private static Activity manager() throws Exception {
        Activity manager = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyStoreGoodsManagerActivity.class));
        // Waits until the total of three goods shows, so the list has loaded before the caller
        // acts.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(manager).contains("共3件商品"), 10000));
        return manager;
    }

    @Test
    public void categoryListsItsGoodsAndGoesOffTheShelf() throws Exception {
        MyStoreGoodsManagerActivity manager = (MyStoreGoodsManagerActivity) manager();
        // the best seller first
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(manager).contains("玫瑰保湿面膜 10片装"), 5000));
        String all = AppHost.visibleTexts(manager);
        // Order is checked by position within the visible text, so 清透防晒乳 must come before 玫瑰保湿面膜.
        assertTrue(all, all.indexOf("清透防晒乳 50ml") < all.indexOf("玫瑰保湿面膜 10片装"));

        manager.onItemClick(1); // 美妆护肤, picked in the category pop-up
        // Picking category 11 narrows the count from three goods to two.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(manager).contains("共2件商品"), 10000));

        // the screen's shelf request for the picked category (no view of the screen sends it)
        JsonObject beauty = category("11");
        // Called directly; the live row's isShangjia turning "2" within 10 s shows the request
        // went out for category 11.
        manager.sendOffSaleReq();
        assertTrue(AppHost.waitUntil(() -> "2".equals(BackendServer.str(beauty, "isShangjia")), 10000));
    }

    @Test
    public void theShelfButtonTakesThePickedCategoryOffAndOffersToPutItBack() throws Exception {
        MyStoreGoodsManagerActivity manager = (MyStoreGoodsManagerActivity) manager();
        manager.onItemClick(1); // 美妆护肤 (on the shelf), picked in the category pop-up
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(manager).contains("共2件商品"), 10000));
        TextView shelf = (TextView) manager.findViewById(R.id.my_store_manager_state_text);
        // visibleTexts of a single view ends in a newline, hence "下架\n".
        assertEquals("下架\n", AppHost.visibleTexts(shelf));
        shelf.performClick();
        JsonObject beauty = category("11");
        assertTrue(AppHost.waitUntil(() -> "2".equals(BackendServer.str(beauty, "isShangjia")), 10000));
        // After the tap the same button offers 上架, the way back onto the shelf.
        assertTrue(AppHost.waitUntil(() -> "上架\n".equals(AppHost.visibleTexts(shelf)), 5000));
    }

    @Test
    public void statisticsShowTheStoresSales() throws Exception {
        Activity stats = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyStoreStatisticsActivity.class));
        // Waits on the amount before reading the other figures, since all of them arrive with the
        // same load.
        assertTrue(AppHost.waitUntil(() -> "51.57".equals(text(stats, R.id.my_store_statistics_item2_num)), 10000));
        // store 2001's three orders, one of them with after-sale, seven pieces sold
        assertEquals("3", text(stats, R.id.my_store_statistics_item1_num));
        assertEquals("7", text(stats, R.id.my_store_statistics_item3_num));
        assertEquals("1", text(stats, R.id.my_store_statistics_item4_num));
    }

    @Test
    public void aGoodsRowOpensTheGoodsMaterials() throws Exception {
        Activity materials = openMaterials();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(materials).contains("玫瑰味很淡，敷完脸很润"), 10000));
    }

    /** Store tab > 我的商品 > the 玫瑰保湿面膜 row's 素材: the goods' materials. */
    public static Activity openMaterials() throws Exception {
        // pageindex 1 opens the page showing the shop name, which the test waits for before
        // tapping.
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.my_store_content_item5).performClick();
        Activity manager = AppHost.awaitNext(5000);
        ListView rows = (ListView) manager.findViewById(R.id.my_store_manager_listview);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(manager).contains("玫瑰保湿面膜 10片装"), 10000));
        // Scans only the rows the ListView has laid out as children and taps the 素材 item of each
        // row whose text names the goods; the loop does not stop at a match.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.visibleTexts(rows.getChildAt(i)).contains("玫瑰保湿面膜 10片装")) {
                rows.getChildAt(i).findViewById(R.id.my_store_manager_menu_item1).performClick();
            }
        }
        Activity materials = AppHost.awaitNext(5000);
        // The screen that opens must be MaterialDetailActivity1.
        assertTrue(materials instanceof MaterialDetailActivity1);
        return materials;
    }

    /**
     * Returns the text of the TextView with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
