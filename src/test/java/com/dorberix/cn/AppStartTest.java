/*
 * Drives the app from its launcher entry through the advert, login and home screens against
 * BackendServer. AppHost launches each activity the app starts and runs the main looper until
 * replies arrive. Each test begins from reset server data and granted permissions. The advert
 * tests check that the login opens once, or not at all after back. The login tests check the
 * screen's messages and the login from saved credentials.
 */
package com.dorberix.cn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.util.SharePreferenceDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program as its users start it: the launcher's advert, the login and the home screen with its
 * tabs, against the backend stand-in. Each screen's texts are printed (this is the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the server's data before each test, so a change a test makes, such as the edited
        // show time below, does not reach the next one.
        AppHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        // as on a device where the user has allowed what the app asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Only types and taps and does not wait, so callers follow it with AppHost.awaitNext or a
     * waitUntil on the outcome.
     */
    private static Activity logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void startsWithTheAdvertThenLogsInToTheHomeScreen() throws Exception {
        // The package manager's launch intent names the manifest's launcher activity, so the test
        // starts where a tap on the app's icon would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity advert = AppHost.launch(launcher);
        AppHost.print(advert);
        Activity login = AppHost.awaitNext(15000);
        assertTrue(login instanceof LoginActivity);
        AppHost.print(login);
        logIn(login, "13800138000", "123456");
        Activity home = AppHost.awaitNext(15000);
        assertTrue(home instanceof HomeActivity2);
        // each tab opens and shows what the backend holds for this user
        showsTab(home, R.id.main_menu1, "猜你喜欢");
        showsTab(home, R.id.main_menu2, "今日收入：73.50");
        showsTab(home, R.id.main_menu3, "订单消息");
        showsTab(home, R.id.main_menu5, "所在地：广东省深圳市南山区");
    }

    @Test
    public void anAdvertWithoutAReadableShowTimeStillOpensTheLogin() throws Exception {
        // startDefault hands back the running server here, and its data is edited before the
        // launch so the advert request already sees the changed show_time.
        BackendServer.startDefault().data().getAsJsonObject("advert").addProperty("show_time", "");
        AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(AppHost.awaitNext(15000) instanceof LoginActivity);
    }

    @Test
    public void backDuringTheAdvertCountdownOpensNoLogin() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // buildActivity bypasses AppHost.launch, so the running task is registered by hand for the
        // advert screen.
        AppHost.registerTask(launcher.getComponent());
        ActivityController<AdvertisementActivity> advert = Robolectric.buildActivity(AdvertisementActivity.class, launcher).setup();
        // The countdown label shows once the countdown has begun, so back is pressed while it is
        // running.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(advert.get()).contains("剩余"), 10000));
        advert.get().onBackPressed();
        advert.pause().stop().destroy();
        // waitUntil keeps idling the looper and its clock for 6 s, so a countdown step that still
        // fired after back would record a started activity and fail this.
        assertFalse(AppHost.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 6000));
    }

    @Test
    public void skipBeforeTheAdvertAnswersOpensTheLoginOnce() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Holding the data object's lock keeps the server's advert reply from being built until
        // the skip has been tapped, so the tap comes first.
        synchronized (BackendServer.startDefault().data()) { // the advert's answer waits for the tap
            AppHost.launch(launcher).findViewById(R.id.activity_pass).performClick();
        }
        // getNextStartedActivity removes this start from the record, so the next line sees only a
        // second start of the login.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppHost.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 6000));
    }

    private static void showsTab(Activity home, int tab, String data) throws Exception {
        home.findViewById(tab).performClick();
        ViewPager pager = home.findViewById(R.id.home_2_viewPager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(data, AppHost.waitUntil(() -> AppHost.visibleTexts(page.getView()).contains(data), 10000));
        System.out.println("==== " + page.getClass().getSimpleName() + " ====\n" + AppHost.visibleTexts(page.getView()));
    }

    @Test
    public void wrongPasswordAndEmptyPhoneGetTheLoginScreensMessages() throws Exception {
        Activity login = AppHost.launch(new Intent(app, LoginActivity.class));
        logIn(login, "13800138000", "000000");
        // The wrong-password message depends on the server's reply, so it is waited for; the
        // empty-phone message below is checked at once, with no looper run in between.
        assertTrue(AppHost.waitUntil(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 10000));
        logIn(login, "", "123456");
        assertEquals("亲，请输入您的11位手机账号!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void savedCredentialsLogInByThemselves() throws Exception {
        // Saved phone and password are the only setup and no field is typed, so reaching the home
        // screen shows the login screen used them on its own.
        SharePreferenceDataUtil.setSharedStringData(app, "user_phone", "13800138000");
        SharePreferenceDataUtil.setSharedStringData(app, "user_pwd", "123456");
        AppHost.launch(new Intent(app, LoginActivity.class));
        assertTrue(AppHost.awaitNext(15000) instanceof HomeActivity2);
    }
}
