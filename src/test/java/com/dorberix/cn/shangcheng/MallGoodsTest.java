package com.dorberix.cn.shangcheng;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mall's goods lists: all goods with the cart count, and the search by name. */
@RunWith(RobolectricTestRunner.class)
public class MallGoodsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void allGoodsListsTheShelfAndTheCartCount() throws Exception {
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ShangChengAllGoodsMain.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(a).contains("羊毛围巾"), 10000));
        assertTrue(AppHost.visibleTexts(a).contains("针织手套"));
        // the third sort tab sorts by the least order quantity the rows show (a shop owner's)
        assertTrue(AppHost.visibleTexts(a).contains("综合\n起批量\n销量"));
        a.findViewById(R.id.txtQiPi).performClick();
        // the first rows (the list shows two): 5 before 10, where the data holds 羊毛围巾 first and 针织手套 (20) is cheapest
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(a).matches("(?s).*坚果礼盒\n起订量：5\n.*羊毛围巾\n起订量：10\n.*"), 10000));
        // goods taken off the shelf are not sold
        assertFalse(AppHost.visibleTexts(a).contains("牛肉干"));
        // the cart badge shows how many rows the user's cart holds (other tests may add some)
        TextView badge = (TextView) a.findViewById(R.id.top_car_text);
        assertTrue(AppHost.waitUntil(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().matches("[1-9][0-9]*"), 5000));
    }

    @Test
    public void searchFindsGoodsByName() throws Exception {
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FristPageSearchActivity.class));
        ((EditText) a.findViewById(R.id.select_goods_search_name)).setText("手套");
        a.findViewById(R.id.select_goods_search_search_but).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(a).contains("共1件商品"), 10000));
        assertTrue(AppHost.visibleTexts(a).contains("针织手套"));
        assertFalse(AppHost.visibleTexts(a).contains("羊毛围巾"));
    }

    @Test
    public void aSearchWordHoldingACommaComesBackAsOneHistoryEntry() throws Exception {
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FristPageSearchActivity.class));
        ((EditText) a.findViewById(R.id.select_goods_search_name)).setText("手套,围巾");
        a.findViewById(R.id.select_goods_search_search_but).performClick();
        // the next visit lists the word once, not its two halves as two searches
        Activity again = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FristPageSearchActivity.class));
        ListAdapter history = ((ListView) again.findViewById(R.id.search_history_list)).getAdapter();
        boolean whole = false;
        for (int i = 0; history != null && i < history.getCount(); i++) {
            String entry = String.valueOf(history.getItem(i));
            whole |= entry.contains("手套") && entry.contains("围巾");
            assertFalse(entry.equals("围巾"));
        }
        assertTrue(whole);
    }
}
