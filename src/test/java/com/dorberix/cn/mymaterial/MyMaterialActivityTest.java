/*
 * Checks the screen that lists the signed-in user's materials: the published list by default, the
 * downloaded list under the fourth tab, and the like button on a row. Each test first waits for a
 * known material text, which shows that the list has loaded, and then finds a row by searching the
 * list view's children for that text. The like tests check what a row shows after the backend
 * refuses a like and after it accepts one.
 */
package com.dorberix.cn.mymaterial;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My materials: what I published, and under the download tab what I downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MyMaterialActivityTest {

    /**
     * The backend runs and the user is signed in before each test, so the lists load that user's
     * materials.
     */
    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsMyPublishedMaterialsThenThoseIDownloaded() throws Exception {
        Activity mine = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyMaterialActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(mine).contains("早上倒的热水晚上还烫手"), 10000));
        String shown = AppHost.visibleTexts(mine);
        // The published tab counts two materials and must not show the downloaded one.
        assertTrue(shown, shown.contains("回购第三次了") && shown.contains("共2个商品素材"));
        assertFalse(shown, shown.contains("敷完水润一整天"));

        // Switching tabs replaces the list: the count becomes 1 and the published material is
        // gone.
        mine.findViewById(R.id.my_material_tab_rly_4).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(mine).contains("敷完水润一整天"), 10000));
        shown = AppHost.visibleTexts(mine);
        assertTrue(shown, shown.contains("共1个商品素材") && !shown.contains("早上倒的热水晚上还烫手"));
    }

    @Test
    public void aLikeTheServerRefusedCanBeTappedAgain() throws Exception {
        Activity mine = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyMaterialActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(mine).contains("早上倒的热水晚上还烫手"), 10000));
        // meanwhile liked on another device, so the server refuses this screen's like
        JsonObject liked = new JsonObject();
        // A praise operation by this user on material 5003 is added straight to the backend's
        // list. The screen still shows the material as not liked, but the backend now refuses its
        // like.
        liked.addProperty("operate_id", "9");
        liked.addProperty("user_id", "1001");
        liked.addProperty("material_id", "5003");
        liked.addProperty("param", "praise");
        BackendServer.startDefault().list("material_operations").add(liked);

        View like = null;
        ViewGroup rows = (ViewGroup) mine.findViewById(R.id.mymaterial_listview);
        // The last child whose texts contain the material wins. If none matches, like stays null
        // and the click throws, which fails the test.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.visibleTexts(rows.getChildAt(i)).contains("早上倒的热水晚上还烫手")) like = rows.getChildAt(i).findViewById(R.id.mymaterial_menu_item2_lauout);
        }
        like.performClick();
        assertTrue(AppHost.waitUntil(() -> "您已赞过该素材".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Clearing the toasts makes the second wait see a new toast, not the first one.
        ShadowToast.reset();
        // The second tap must reach the backend again, showing that a refused like did not lock
        // the button.
        like.performClick();
        assertTrue(AppHost.waitUntil(() -> "您已赞过该素材".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aLikedMaterialShowsTheLikedIcon() throws Exception {
        Activity mine = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyMaterialActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(mine).contains("早上倒的热水晚上还烫手"), 10000));
        ViewGroup rows = (ViewGroup) mine.findViewById(R.id.mymaterial_listview);
        View found = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.visibleTexts(rows.getChildAt(i)).contains("早上倒的热水晚上还烫手")) found = rows.getChildAt(i);
        }
        // The row is copied into a final local so that the lambda below can read it.
        View row = found; // rebound in place once the like is counted
        row.findViewById(R.id.mymaterial_menu_item2_lauout).performClick();
        // The count text turning to "1" shows that the like was accepted and the row redrawn.
        assertTrue(AppHost.waitUntil(() -> "1".equals(((TextView) row.findViewById(R.id.mymaterial_menu_item2_text)).getText().toString()), 10000));
        // The liked state is checked by the resource the icon's background was created from.
        assertEquals(R.drawable.img_fav_xin,
                shadowOf(row.findViewById(R.id.mymaterial_menu_item2_img).getBackground()).getCreatedFromResId());
    }
}
