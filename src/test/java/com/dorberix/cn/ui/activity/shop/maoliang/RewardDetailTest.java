/*
 * Walks the cat-food wallet's drill-downs from the store tab's wallet, reached through
 * WalletScreens. WalletScreens.open taps a list row by its text and follows to the screen it
 * starts. shows polls for a text and, on failure, prints everything the screen shows. Dates are
 * computed from today's date, so the checks follow whatever month the tests run in.
 */
package com.dorberix.cn.ui.activity.shop.maoliang;

import android.app.Activity;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertTrue;

/** The cat-food wallet's drill-downs, from the store tab: the rewards, the transfers out and the frozen income's orders. */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    private static void shows(Activity screen, String text) throws Exception {
        // The message carries the screen's whole visible text, so a failure shows what was there
        // instead.
        assertTrue(text + " in\n" + AppHost.visibleTexts(screen), AppHost.waitUntil(() -> AppHost.visibleTexts(screen).contains(text), 10000));
    }

    @Test
    public void eachRewardOpensWithThisMonthsRecords() throws Exception {
        Activity wallet = WalletScreens.wallet();
        wallet.findViewById(R.id.income_shuoyi_layout).performClick();
        // Each pair is a reward row's title and a text its list must show.
        String[][] rewards = {{"招商奖励", "累计奖励：280.00"}, {"进货差价奖励", "阿强\n"}, {"进货奖励", "+12.00"}, {"零售奖励", "我的零售(36.50)"}};
        for (String[] reward : rewards) {
            // The trailing line break matches the row's title line, not a longer text that starts
            // with the same words.
            Activity list = WalletScreens.open(wallet, reward[0] + "\n");
            shows(list, reward[1]);
            assertTrue(AppHost.visibleTexts(list).contains(reward[0]));
        }
    }

    @Test
    public void anEarlierMonthsRewardsAreSplitIntoTheUsersOwnAndTheTeams() throws Exception {
        Activity wallet = WalletScreens.wallet();
        wallet.findViewById(R.id.income_shuoyi_layout).performClick();
        // This month's investment reward is 0.00.
        shows(wallet, "招商奖励\n0.00\n");
        // 40 days back always lands in an earlier month, since no month has more than 31 days.
        WalletScreens.pickMonth(wallet, R.id.income_month_layout, LocalDate.now().minusDays(40));
        shows(wallet, "招商奖励\n280.00\n");
        Activity investment = WalletScreens.open(wallet, "招商奖励\n");
        shows(investment, "我的招商(200)");
        assertTrue(AppHost.visibleTexts(investment).contains("团队招商(80)"));
        // The second tab lists the team's investment records.
        investment.findViewById(R.id.zhaoshang_tab2_layout).performClick();
        shows(investment, "小红\n推荐人：阿强");
    }

    @Test
    public void aPurchaseRewardOpensThatDaysPurchaseRewards() throws Exception {
        Activity wallet = WalletScreens.wallet();
        wallet.findViewById(R.id.income_shuoyi_layout).performClick();
        Activity rewards = WalletScreens.open(wallet, "进货奖励\n");
        shows(rewards, "+12.00");
        // Tapping the +12.00 row opens that day's purchase rewards.
        Activity day = WalletScreens.open(rewards, "+12.00");
        // LocalDate prints as year-month-day with padded numbers, the form the screen's heading
        // uses.
        shows(day, LocalDate.now() + " 进货奖励");
        assertTrue(AppHost.visibleTexts(day).contains("小美\n"));
    }

    @Test
    public void transfersOutAreListedUnderTheirMonth() throws Exception {
        Activity wallet = WalletScreens.wallet();
        wallet.findViewById(R.id.income_zhuanchu_layout).performClick();
        Activity transfers = WalletScreens.open(wallet, "转出\n");
        LocalDate sent = LocalDate.now().minusDays(36);
        // The month heading uses unpadded numbers, because getMonthValue returns a plain int.
        shows(transfers, sent.getYear() + "年" + sent.getMonthValue() + "月\n阿强\n");
        assertTrue(AppHost.visibleTexts(transfers).contains("-30.00"));
    }

    @Test
    public void aFrozenTeamRewardOpensTheTeamMembersOrder() throws Exception {
        Activity wallet = WalletScreens.wallet();
        wallet.findViewById(R.id.income_freeze_look_but).performClick();
        Activity frozen = AppHost.follow(wallet);
        frozen.findViewById(R.id.dongjie_tab2_layout).performClick();
        shows(frozen, "+25.00");
        // Tapping the frozen team reward opens the order it came from.
        Activity order = WalletScreens.open(frozen, "+25.00");
        assertTrue(order instanceof GroupBuyDetailActivity);
        shows(order, "20261120005");
        assertTrue(AppHost.visibleTexts(order).contains("（可获猫粮25.00）"));
        assertTrue(AppHost.visibleTexts(order).contains("阿强, 13900139000"));
    }
}
