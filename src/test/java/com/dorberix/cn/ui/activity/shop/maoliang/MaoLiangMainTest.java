/*
 * Checks the cat-food wallet's home, MaoLiangMainActivity, against the stub backend's data: the
 * frozen amount, this month's income and its breakdown by kind, and the frozen list split into
 * retail and team.
 */
package com.dorberix.cn.ui.activity.shop.maoliang;

import android.app.Activity;
import android.content.Intent;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The cat-food wallet's home: frozen cat food and this month's income by kind. */
@RunWith(RobolectricTestRunner.class)
public class MaoLiangMainTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsFrozenCatFoodAndThisMonthsIncomeByKind() throws Exception {
        Activity wallet = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MaoLiangMainActivity.class));
        // The frozen total shown on this screen must be the same 25.00 that the frozen list's team
        // tab shows.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(wallet).contains("冻结猫粮：25.00"), 10000));
        assertTrue(AppHost.visibleTexts(wallet).contains("收益 73.50"));
        // Tapping the income row shows the income broken down by kind, each kind followed by its
        // amount on the next line.
        wallet.findViewById(R.id.income_shuoyi_layout).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(wallet).contains("零售奖励\n36.50\n"), 5000));
        assertTrue(AppHost.visibleTexts(wallet).contains("招商奖励\n0.00\n"));
    }

    @Test
    public void frozenCatFoodIsListedByRetailAndTeam() throws Exception {
        Activity wallet = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MaoLiangMainActivity.class));
        // This button opens the frozen list, returned by follow.
        wallet.findViewById(R.id.income_freeze_look_but).performClick();
        Activity frozen = AppHost.follow(wallet);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(frozen).contains("团队(25.00)"), 10000));
        assertTrue(AppHost.visibleTexts(frozen).contains("零售(0.00)"));
        // The second tab lists the team's entries, each pending settlement.
        frozen.findViewById(R.id.dongjie_tab2_layout).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(frozen).contains("进货差价奖励（待结算）"), 5000));
        assertTrue(AppHost.visibleTexts(frozen).contains("+25.00"));
    }
}
