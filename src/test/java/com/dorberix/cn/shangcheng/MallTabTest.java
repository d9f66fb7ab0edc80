package com.dorberix.cn.shangcheng;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.groupbuy.diy.DiyList;
import com.dorberix.cn.homepage.HomeActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's mall tab (ShangXinPageFragment in HomeActivity2), the timed sale and the banner's page it opens. */
@RunWith(RobolectricTestRunner.class)
public class MallTabTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheRunningSpecialAndTheBestSellersInStock() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("猜你喜欢"), 10000));
        String texts = AppHost.visibleTexts(home);
        // the special and its goods' prices
        assertTrue(texts.contains("正点抢购"));
        assertTrue(texts.contains("￥88.00\n￥128.00"));
        // best sellers first; the sold-out box of nuts is not among them
        assertTrue(texts.contains("羊毛围巾\n￥59.00\n已售:58\n针织手套\n￥29.00\n已售:31"));
        assertFalse(texts.contains("已售:102"));
        assertTrue(texts.contains("查看全部商品"));
    }

    @Test
    public void theTimedSaleListsTheSpecialsGoods() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("正点抢购"), 10000));
        home.findViewById(R.id.linMore).performClick();
        Activity sale = AppHost.follow(home);
        assertTrue(sale instanceof ShangChengZhengDian);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(sale).contains("坚果礼盒"), 10000));
        // each goods with its price and sales; the box of nuts is sold out
        String texts = AppHost.visibleTexts(sale);
        assertTrue(texts, texts.contains("羊毛围巾\n起订量：10\n¥\n￥59.00\n已售：58\n已抢光\n坚果礼盒\n起订量：5\n¥\n￥88.00\n已售：102"));
    }

    @Test
    public void theBannersPageShowsAndItsDiyLinkOpensTheDiyList() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 0));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("正点抢购"), 10000));
        // the first banner, shown first
        ((ViewPager) home.findViewById(R.id.view_home_viewflow_pager)).getChildAt(0).performClick();
        Activity act = AppHost.follow(home);
        WebView web = act.findViewById(R.id.htmlpage);
        String page = AppHost.webPage(web);
        assertTrue(page, page.contains("<h1>冬季补水节</h1>"));
        // a tap on the page's DIY link
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">冬季暖心搭配</a>").matcher(page);
        assertTrue(page, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        Activity diy = AppHost.follow(act);
        assertTrue(diy instanceof DiyList);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(diy).contains("冬季暖心搭配"), 10000));
    }
}
