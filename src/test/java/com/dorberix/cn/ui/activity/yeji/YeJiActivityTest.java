package com.dorberix.cn.ui.activity.yeji;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My achievements (store tab > 我的业绩): the user's and their direct members' purchases. */
@RunWith(RobolectricTestRunner.class)
public class YeJiActivityTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsThePurchasesInAllAndThisMonth() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("本月进货额：￥"), 10000));
        String storeTab = AppHost.visibleTexts(home);
        String thisMonth = storeTab.substring(storeTab.indexOf("本月进货额：￥") + 7).split("\n")[0];
        home.findViewById(R.id.rlYeJi).performClick();
        Activity yeji = AppHost.awaitNext(5000);
        // in all: two stock purchases (490.00, 237.00) and three paid orders (68.00, 118.00, 117.00); 阿强's 380.00 and 45.00
        assertTrue(AppHost.waitUntil(() -> "¥1030.00".equals(text(yeji, R.id.txtMyCount)), 10000));
        assertEquals("¥425.00", text(yeji, R.id.txtZhiShu));
        // this month as the store tab counts it; it is 坚果礼盒, one of the mall's specials, so none is 非精选
        assertEquals("¥" + thisMonth, text(yeji, R.id.txtMyMonthCount));
        assertEquals("¥0.00", text(yeji, R.id.txtMyMonthJFQ));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
