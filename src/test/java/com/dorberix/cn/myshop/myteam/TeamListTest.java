package com.dorberix.cn.myshop.myteam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My team (store tab > 我的团队): the members of each kind, with what each bought in and sold, and a member's card. */
@RunWith(RobolectricTestRunner.class)
public class TeamListTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachTabListsItsKindOfMember() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.rlTeam).performClick();
        Activity team = AppHost.awaitNext(5000);
        // it opens on the 大猫, of whom the team has none; the tabs count three VIP 猫客 and one 小猫
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(team).contains("您暂时还没有大猫哦"), 10000));
        assertTrue(AppHost.visibleTexts(team).startsWith("返回\n我的团队\n3人\n1人\n0人\n"));

        team.findViewById(R.id.rlYiXin).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(team).contains("阿强"), 10000));
        // 阿强 bought in 380.00 into the warehouse and paid a 45.00 order; his shop sold 89.00
        String texts = AppHost.visibleTexts(team);
        assertTrue(texts, texts.contains("425.00 (元)") && texts.contains("89.00 (元)"));

        team.findViewById(R.id.rlMaoKe).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(team).contains("小绿"), 10000));
        texts = AppHost.visibleTexts(team);
        assertTrue(texts, texts.contains("小红") && texts.contains("小兰"));
        assertFalse(texts.contains("阿强"));
    }

    @Test
    public void aTabLeftBeforeItsMembersArriveAddsNoneToTheNextTab() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.rlTeam).performClick();
        Activity team = AppHost.awaitNext(5000);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(team).contains("您暂时还没有大猫哦"), 10000));

        // 小猫 tapped, then VIP 猫客 at once: the list shows the VIP members only, not 阿强 the 小猫
        team.findViewById(R.id.rlYiXin).performClick();
        team.findViewById(R.id.rlMaoKe).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(team).contains("小红"), 10000));
        assertFalse(AppHost.visibleTexts(team), AppHost.waitUntil(() -> AppHost.visibleTexts(team).contains("阿强"), 3000));
    }

    @Test
    public void aVipMemberOpensTheirCard() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.rlTeam).performClick();
        Activity team = AppHost.awaitNext(5000);
        team.findViewById(R.id.rlMaoKe).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(team).contains("小绿"), 10000));
        ViewGroup rows = (ViewGroup) team.findViewById(R.id.zhuanchang_fragment_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (AppHost.visibleTexts(row).startsWith("小绿\n")) row.performClick();
        }
        Activity card = AppHost.awaitNext(5000);
        // the member's card: their name and phone, not the page that could not load
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(card).contains("13200132000"), 10000));
        assertTrue(AppHost.visibleTexts(card), AppHost.visibleTexts(card).contains("小绿") && !AppHost.visibleTexts(card).contains("网络不给力"));
    }
}
