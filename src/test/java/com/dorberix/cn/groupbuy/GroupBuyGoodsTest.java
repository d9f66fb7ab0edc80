/*
 * Checks the group-buy category list, the goods search and the DIY lists opened from a banner web
 * page, against a stub backend with a signed-in user. names reads SPU names from a list's adapter
 * for exact comparison. diyList loads an HtmlPageActivity, hands a link to its WebViewClient, and
 * follows the activity that link starts.
 */
package com.dorberix.cn.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.groupbuy.diy.DiyList;
import com.dorberix.cn.html.HtmlPageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group-buy goods: the category list, the search and the DIY lists, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyGoodsTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void categoryListShowsTheGoodsOnTheShelfOfThatCategoryAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBuyCategoryActivity.class);
        // The category id selects the goods; menu_name is passed along with it.
        intent.putExtra("category_id", "11");
        intent.putExtra("menu_name", "服饰配件");
        Activity screen = AppHost.launch(intent);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(screen).contains("羊毛围巾"), 10000));
        String texts = AppHost.visibleTexts(screen);
        assertTrue(texts, texts.contains("针织手套"));
        // Goods of another category must not appear.
        assertFalse(texts, texts.contains("坚果礼盒"));

        ListView rows = (ListView) screen.findViewById(R.id.groupbuy_category_listview);
        // Clicks the row at position 1, the second child, with id 1; its detail has to show 羊毛围巾
        // 红色.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity detail = AppHost.follow(screen);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("羊毛围巾 红色"), 10000));
    }

    @Test
    public void searchFindsTheGoodsWhoseNameHoldsTheWord() throws Exception {
        Activity search = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GroupBuySearchActivity.class));
        ((EditText) search.findViewById(R.id.select_goods_search_name)).setText("手套");
        search.findViewById(R.id.select_goods_search_search_but).performClick();
        ListView rows = (ListView) search.findViewById(R.id.select_goods_listview);
        assertTrue(AppHost.waitUntil(() -> names(rows).contains("针织手套"), 10000));
        // Only 针织手套 has 手套 in its name, so the list holds exactly that one.
        assertEquals("[针织手套]", names(rows).toString());
    }

    private static List<String> names(ListView rows) {
        List<String> names = new ArrayList<>();
        // Adapter items that are not GroupBuyItem1 are skipped, and a missing adapter gives an
        // empty list.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof GroupBuyItem1) names.add(((GroupBuyItem1) item).getSpu_name());
        }
        return names;
    }

    /** Follows a link of the mall banner's web page to the DIY list it opens. */
    private static Activity diyList(String link) throws Exception {
        Activity page = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HtmlPageActivity.class)
                .putExtra(HtmlPageActivity.KEY_H5_URL, BackendServer.MAIN_HOST + "/h5/act/1").putExtra("title", "冬季补水节"));
        WebView web = (WebView) page.findViewById(R.id.htmlpage);
        // shouldOverrideUrlLoading has to return true, meaning the app takes over the link and the
        // WebView does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Activity list = AppHost.follow(page);
        assertTrue(list instanceof DiyList);
        return list;
    }

    @Test
    public void aDiyLinkListsTheSetsGoodsOnTheShelf() throws Exception {
        // diyid=1 selects the set whose title is 冬季暖心搭配.
        Activity diy = diyList(BackendServer.MAIN_HOST + "/h5/diy/list?diyid=1");
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(diy).contains("冬季暖心搭配"), 10000));
        // the set's goods at the user's price, and the cart's count
        assertTrue(AppHost.visibleTexts(diy), AppHost.visibleTexts(diy).contains("冬季暖心搭配\n1\n羊毛围巾\n￥59.00\n针织手套\n￥29.00"));
        // a ration: its goods taken off the shelf are not offered
        Activity ration = diyList(BackendServer.MAIN_HOST + "/h5/diy/ration?rationid=1");
        // rationid=1 opens the ration 零食配货单.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(ration).contains("零食配货单"), 10000));
        assertTrue(AppHost.visibleTexts(ration).contains("坚果礼盒"));
        // 牛肉干 belongs to the ration but is off the shelf, so it must not be listed.
        assertFalse(AppHost.visibleTexts(ration), AppHost.visibleTexts(ration).contains("牛肉干"));
    }
}
