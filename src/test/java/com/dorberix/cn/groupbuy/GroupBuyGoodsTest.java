package com.dorberix.cn.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Group-buy goods: the category list and the search, through the app's screens. */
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
        intent.putExtra("category_id", "11");
        intent.putExtra("menu_name", "服饰配件");
        Activity screen = AppHost.launch(intent);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(screen).contains("羊毛围巾"), 10000));
        String texts = AppHost.visibleTexts(screen);
        assertTrue(texts, texts.contains("针织手套"));
        assertFalse(texts, texts.contains("坚果礼盒"));

        ListView rows = (ListView) screen.findViewById(R.id.groupbuy_category_listview);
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
        assertEquals("[针织手套]", names(rows).toString());
    }

    private static List<String> names(ListView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof GroupBuyItem1) names.add(((GroupBuyItem1) item).getSpu_name());
        }
        return names;
    }
}
