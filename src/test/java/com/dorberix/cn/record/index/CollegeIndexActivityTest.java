/*
 * Checks the course college in Robolectric: the index's courses by tag, the sign-in pop-up reached
 * from the index or from the college of the store tab, and the point record added once a course's
 * study timer runs out. Sign-ins and point records are checked in the backend's stored rows and
 * not only on screen. The signInPopup helper finds the pop-up among Robolectric's shown dialogs,
 * and the gridShowing helper finds the course grid inside a screen's view tree. Each test signs in
 * first, as user 1001.
 */
package com.dorberix.cn.record.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.homepage.HomeActivity2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course college: its index lists each tag's courses and offers the monthly sign-in, also
 * from the menu of the store tab's college, whose courses count their study in the user's points.
 */
@RunWith(RobolectricTestRunner.class)
public class CollegeIndexActivityTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /** The signed-in user's sign-in rows of today in the data. */
    private static int todaysSignIns() throws Exception {
        // The date is formatted in the JVM's default time zone, so it has to match the format and
        // zone in which the backend stores its sign-in dates.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int rows = 0;
        for (JsonElement e : BackendServer.startDefault().list("course_signs")) {
            JsonObject row = e.getAsJsonObject();
            if ("1001".equals(BackendServer.str(row, "user_id")) && today.equals(BackendServer.str(row, "date"))) rows++;
        }
        return rows;
    }

    private static Activity launchIndex() throws Exception {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CollegeIndexActivity.class));
    }

    /** The sign-in dialog on show, if any. */
    private static AlertDialog signInPopup() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Returns a dialog only if it is still showing and holds the sign-in button, so other
        // dialogs and a pop-up that has already closed both count as none.
        return latest != null && latest.isShowing() && latest.findViewById(R.id.sign_in_but) != null ? latest : null;
    }

    @Test
    public void indexShowsTheCoursesOfEachTag() throws Exception {
        Activity index = launchIndex();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(index).contains("朋友圈文案技巧"), 10000));
        String shown = AppHost.visibleTexts(index);
        assertTrue(shown, shown.contains("热门课程") && shown.contains("新课上线") && shown.contains("开店第一课"));
        assertTrue(shown, shown.contains("讲师") && shown.contains("我的收藏"));
    }

    @Test
    public void signingInFromThePopupCountsTodayOnce() throws Exception {
        launchIndex();
        // The index shows the pop-up by itself when the user has not yet signed in today, so no
        // tap is needed here.
        assertTrue(AppHost.waitUntil(() -> signInPopup() != null, 10000));
        AlertDialog popup = signInPopup();
        assertTrue(((TextView) popup.findViewById(R.id.sign_in_desc)).getText().toString().contains("今天还未签到"));
        popup.findViewById(R.id.sign_in_but).performClick();
        assertTrue(AppHost.waitUntil(() -> !popup.isShowing(), 10000));
        // Exactly one row for today, so a single tap must not store two sign-ins.
        assertEquals(1, todaysSignIns());

        // signed today: the sign-in button of the next visit shows the day as done
        Activity again = launchIndex();
        AppHost.waitUntil(() -> AppHost.visibleTexts(again).contains("热门课程"), 10000);
        again.findViewById(R.id.right_image_layout).performClick();
        // Requires a dialog different from the first, which has already closed, so the check reads
        // the pop-up of this second visit.
        assertTrue(AppHost.waitUntil(() -> signInPopup() != null && signInPopup() != popup, 10000));
        AlertDialog done = signInPopup();
        assertEquals("今天已签到", ((Button) done.findViewById(R.id.sign_in_but)).getText().toString());
        // The two digit views are joined, so a single day signed this month reads as 01.
        assertEquals("01", ((TextView) done.findViewById(R.id.sign_in_num1)).getText().toString()
                + ((TextView) done.findViewById(R.id.sign_in_num2)).getText());
    }

    @Test
    public void theStoreTabsCollegeSignsInFromItsDailySignInMenu() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.rlMengMao).performClick();
        Activity college = AppHost.follow(home);
        // The college reached from the store tab is expected to be a CollegeIndex, and it is
        // opened through the home screen's button rather than launched directly.
        assertTrue(college instanceof CollegeIndex);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(college).contains("每日签到"), 10000));

        college.findViewById(R.id.college_itemmenu_item5_layout).performClick();
        assertTrue(AppHost.waitUntil(() -> signInPopup() != null, 10000));
        AlertDialog popup = signInPopup();
        assertTrue(((TextView) popup.findViewById(R.id.sign_in_desc)).getText().toString().contains("今天还未签到"));
        popup.findViewById(R.id.sign_in_but).performClick();
        assertTrue(AppHost.waitUntil(() -> !popup.isShowing(), 10000));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, todaysSignIns());

        // a second time the day shows as signed, and the button only closes the pop-up
        college.findViewById(R.id.college_itemmenu_item5_layout).performClick();
        assertTrue(AppHost.waitUntil(() -> signInPopup() != null && signInPopup() != popup, 10000));
        AlertDialog done = signInPopup();
        assertEquals("今天已签到", ((Button) done.findViewById(R.id.sign_in_but)).getText().toString());
        done.findViewById(R.id.sign_in_but).performClick();
        // Checked at once without a wait: on a day already signed, the button only closes the
        // pop-up, and the sign-in count below stays at one.
        assertFalse(done.isShowing());
        assertEquals(1, todaysSignIns());
    }

    /** The grid of a screen's part whose tile shows that text, or null. */
    private static GridView gridShowing(View view, String text) {
        // Searches depth first in child order and returns the first GridView whose own texts
        // include the given text.
        if (view instanceof GridView && AppHost.visibleTexts(view).contains(text)) return (GridView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = gridShowing(((ViewGroup) view).getChildAt(i), text);
            if (grid != null) return grid;
        }
        return null;
    }

    @Test
    public void watchingACourseToTheEndOfItsTimerAddsOnePointRecord() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.rlMengMao).performClick();
        Activity college = AppHost.follow(home);
        assertTrue(AppHost.waitUntil(() -> gridShowing(college.getWindow().getDecorView(), "开店第一课") != null, 10000));
        GridView courses = gridShowing(college.getWindow().getDecorView(), "开店第一课");
        courses.performItemClick(null, 0, 0);
        HtmlPageWithShareActivity page = (HtmlPageWithShareActivity) AppHost.awaitNext(10000);
        JsonArray records = BackendServer.startDefault().list("point_records");
        // The count is taken before the timer runs; records is the backend's live array, so its
        // growth can be seen through the same reference.
        int before = records.size();

        // the course's page loads, and its timer counts its three minutes to the end
        WebView web = (WebView) page.findViewById(R.id.htmlpage);
        // The page-finished callback is called by hand with the last loaded URL, as if the course
        // page had finished loading, since the timer is tied to that load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // A new CountTask is made on the page; running it 180 times gives the three minutes of
        // one-second ticks that the course's timer counts.
        HtmlPageWithShareActivity.CountTask second = page.new CountTask();
        for (int i = 0; i < 180; i++) second.run();
        assertTrue(AppHost.waitUntil(() -> records.size() > before, 10000));
        // Exactly one record is added, so ticks beyond the end of the timer must not add a second
        // one.
        assertEquals(before + 1, records.size());
        JsonObject added = records.get(before).getAsJsonObject();
        assertEquals("1001", BackendServer.str(added, "user_id"));
        assertEquals("学习课程：开店第一课", BackendServer.str(added, "reason"));
        // The new record is the one just after the old ones; it must name the course and carry 10
        // points for user 1001.
        assertEquals(10, added.get("points").getAsInt());
    }
}
