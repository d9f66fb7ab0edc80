/*
 * Checks the new-products screen against the stub backend with a user signed in: the order of the
 * goods, the recommended banner's link and the search. launchNew opens the screen and waits for
 * the total of three goods, so each test starts from a loaded list.
 */
package com.dorberix.cn.newproduct;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.html.HtmlPageActivity;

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

/** New products: the goods newest first under the recommended-goods banner; searching narrows them. */
@RunWith(RobolectricTestRunner.class)
public class ProductNewActivityTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    private static Activity launchNew() throws Exception {
        Activity products = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ProductNewActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(products).contains("共3件商品"), 10000));
        return products;
    }

    @Test
    public void listsTheNewGoodsNewestFirstUnderTheRecommendedBanner() throws Exception {
        Activity products = launchNew();
        String shown = AppHost.visibleTexts(products);
        // Positions within the visible text give the order: cup, then mask, then hand cream.
        assertTrue(shown, shown.indexOf("不锈钢保温杯") < shown.indexOf("补水保湿面膜")
                && shown.indexOf("补水保湿面膜") < shown.indexOf("保湿护手霜"));

        ViewPager banner = (ViewPager) products.findViewById(R.id.product_new_images_vp);
        // Waits until the pager has an adapter and at least one page view before tapping the first
        // page.
        assertTrue(AppHost.waitUntil(() -> banner.getAdapter() != null && banner.getChildCount() > 0, 10000));
        banner.getChildAt(0).performClick();
        Intent opened = shadowOf(products).getNextStartedActivity();
        assertEquals(HtmlPageActivity.class.getName(), opened.getComponent().getClassName());
        // The banner opens HtmlPageActivity with the goods page URL under the content extra, built
        // on the backend's main host.
        assertEquals(BackendServer.MAIN_HOST + "/h5/goods/3002", opened.getStringExtra("content"));
    }

    @Test
    public void searchingShowsOnlyTheGoodsNamedByTheWord() throws Exception {
        Activity products = launchNew();
        ((EditText) products.findViewById(R.id.product_new_search_name)).setText("保湿");
        products.findViewById(R.id.product_new_search_but).performClick();
        // Searching 保湿 must cut the count to two and drop the cup, whose name lacks the word.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(products).contains("共2件商品"), 10000));
        assertFalse(AppHost.visibleTexts(products).contains("不锈钢保温杯"));
    }
}
