package com.dorberix.cn.ui.activity.shop.maoliang;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.view.wheel1.WheelView;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How a user gets to the cat-food wallet's screens: from the home screen's store tab, row by row. */
public final class WalletScreens {

    private WalletScreens() {
    }

    /** 我的猫粮 on the home screen's store tab of 13800138000 (小美的店), once it shows the month's totals. */
    public static Activity wallet() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.my_store_content_item1).performClick();
        Activity wallet = AppHost.follow(home);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(wallet).matches("(?s).*收益 [0-9].*"), 10000));
        return wallet;
    }

    /** Picks a month in the screen's month window (its years run back from this year, its months from 1月). */
    public static void pickMonth(Activity screen, int monthRow, LocalDate month) {
        screen.findViewById(monthRow).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) window.findViewById(R.id.wv_income_year)).setCurrentItem(LocalDate.now().getYear() - month.getYear());
        ((WheelView) window.findViewById(R.id.wv_income_month)).setCurrentItem(month.getMonthValue() - 1);
        window.findViewById(R.id.btn_myinfo_sure).performClick();
    }

    /** Taps the list row showing that text, once it is shown, and follows to the screen it opens. */
    public static Activity open(Activity screen, String rowText) throws Exception {
        View[] row = new View[1];
        AppHost.waitUntil(() -> (row[0] = row(screen.getWindow().getDecorView(), rowText)) != null, 10000);
        assertNotNull(rowText + " in\n" + AppHost.visibleTexts(screen), row[0]);
        row[0].performClick();
        assertTrue(AppHost.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        return AppHost.follow(screen);
    }

    private static View row(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (group instanceof ListView && AppHost.visibleTexts(child).contains(text)) return child;
            View found = row(child, text);
            if (found != null) return found;
        }
        return null;
    }
}
