/*
 * Drives the profile screens of signed-in user 1001 under Robolectric against the stub backend. It
 * checks both what the screens show and what the backend rows hold afterwards. Each test starts
 * the backend and signs in first, and the setup snapshots the user's row so the teardown can copy
 * every saved field back onto the live row. Screens are launched directly or reached by following
 * a tap, and asynchronous results are awaited with AppHost.waitUntil and a timeout in
 * milliseconds. The password tests judge the outcome by sending the app's own login request and
 * reading its status code.
 */
package com.dorberix.cn.myshop.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.login.LoginDataParseUtil;
import com.dorberix.cn.util.DialogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's personal info, its one-field edit and the password change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Deep copy of user 1001's row taken before each test, so it keeps the starting values even
     * after the live row is changed through the app.
     */
    private JsonObject saved;

    @Before
    public void backend() throws Exception {
        // The backend runs before signing in, and the snapshot is taken after both, so it holds
        // the row as the test begins with it.
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
        saved = user().deepCopy();
    }

    /** Puts back the user 1001 the other tests expect. */
    @After
    public void restore() throws Exception {
        // Writes each saved field back onto the live row with JsonObject.add, replacing any value
        // a test changed; a key the snapshot lacks is not touched.
        for (String key : saved.keySet()) user().add(key, saved.get(key));
    }

    /**
     * Scans the backend's users list for user_id 1001 and returns that row object from the list
     * itself, which restore writes into; throws AssertionError when no row matches.
     */
    private static JsonObject user() throws Exception {
        for (JsonElement u : BackendServer.startDefault().list("users")) {
            if ("1001".equals(BackendServer.str(u.getAsJsonObject(), "user_id"))) return u.getAsJsonObject();
        }
        throw new AssertionError("no user 1001");
    }

    private static Activity personalInfo() throws Exception {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyPersonalInfoActivity.class));
    }

    @Test
    public void personalInfoShowsTheUserAndANewNicknameAndAnEmptiedWechatIdStay() throws Exception {
        Activity info = personalInfo();
        // The info loads asynchronously, so the test waits for the address before reading the
        // other fields from the same visible text.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(info).contains("广东省深圳市南山区"), 10000));
        String texts = AppHost.visibleTexts(info);
        // Each value must appear in the screen's text, and the failure message carries the whole
        // text to show what was there instead.
        for (String shown : new String[]{"小美", "13800138000", "xiaomei", "王小美", "女"}) {
            assertTrue(shown + " in\n" + texts, texts.contains(shown));
        }

        // The nickname row opens the one-field editor; the typed value is saved from its top-right
        // menu, and the editor finishing within 10 s marks the save as done.
        info.findViewById(R.id.my_personal_info_nickname_layout).performClick();
        Activity edit = AppHost.follow(info);
        ((EditText) edit.findViewById(R.id.my_editable_input)).setText("美美");
        edit.findViewById(R.id.my_editable_expand_menu).performClick();
        assertTrue(AppHost.waitUntil(edit::isFinishing, 10000));

        // The success toast is read only after the editor has finished.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // the WeChat id may be emptied
        info.findViewById(R.id.my_personal_info_wechat_layout).performClick();
        // The WeChat row opens the same editor layout, so the same input and menu ids apply; here
        // an empty value is submitted.
        Activity wechat = AppHost.follow(info);
        ((EditText) wechat.findViewById(R.id.my_editable_input)).setText("");
        wechat.findViewById(R.id.my_editable_expand_menu).performClick();
        assertTrue(AppHost.waitUntil(wechat::isFinishing, 10000));

        // A fresh launch reloads from the backend, so seeing 美美 and no longer seeing xiaomei shows
        // that both edits were stored and not only displayed.
        Activity again = personalInfo();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(again).contains("美美"), 10000));
        assertFalse(AppHost.visibleTexts(again).contains("xiaomei"));
    }

    @Test
    public void shopInfoShowsTheShopKindAndPoints() throws Exception {
        Activity shop = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyShopInfoActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(shop).contains("小美的店"), 10000));
        // The shop kind and the points are read from their own TextViews, so the exact strings are
        // compared rather than a substring of the whole screen.
        assertEquals("大猫", ((TextView) shop.findViewById(R.id.txtMaoZhuType)).getText().toString());
        assertEquals("250", ((TextView) shop.findViewById(R.id.my_shop_jifen)).getText().toString()); // 300 - 50
    }

    @Test
    public void savingTheQrCodeTwiceLeavesNoReceiverBehindTheClosedShopInfo() throws Exception {
        // Storage is mounted before any save, since the save's toast reports where the picture was
        // written.
        AppHost.mountStorage();
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.store_info_layout).performClick();
        // Built with an ActivityController from the intent the home screen started, so the test
        // can later drive it through pause, stop and destroy itself.
        ActivityController<MyShopInfoActivity> shop = Robolectric.buildActivity(MyShopInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Two rounds of opening the QR dialog, saving and waiting for the saved toast, so the
        // receiver check below covers a screen that saved more than once.
        for (int i = 0; i < 2; i++) {
            // Cleared each round so the wait below matches this round's toast and not the previous
            // one.
            ShadowToast.reset();
            shop.get().findViewById(R.id.rlErWeiMa).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.save_but).performClick();
            // Robolectric only records a started service, so AppHost runs the next one by hand for
            // the save to complete.
            AppHost.runNextService();
            // String.valueOf turns a missing toast into "null", which keeps the wait from throwing
            // before any toast appears.
            assertTrue(AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"), 10000));
        }
        shop.pause().stop().destroy();
        // After destroy, no receiver registered on the application may still be a
        // DownImageReceiver from either save.
        for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(r.getBroadcastReceiver() instanceof MyShopInfoActivity.DownImageReceiver);
        }
    }

    @Test
    public void aCropReturnedWithoutAPictureUploadsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 1));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("小美的店"), 10000));
        home.findViewById(R.id.store_info_layout).performClick();
        Activity shop = AppHost.follow(home);
        shop.findViewById(R.id.my_shop_info_photo_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
        // Answers the gallery request with a content Uri; the app reacts by starting the crop
        // intent checked next.
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(shop).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a plain string under inline-data in place of a picture, and the
        // wait dialog staying hidden shows no upload was begun.
        shadowOf(shop).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("inline-data", "none"));
        assertFalse(DialogUtils.isShowWaitDialog());
    }

    @Test
    public void newPasswordIsTheOneLoginTakes() throws Exception {
        Activity change = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class));
        ((EditText) change.findViewById(R.id.my_profile_oldpwd_input)).setText("123456");
        ((EditText) change.findViewById(R.id.my_profile_newpwd_input)).setText("654321");
        ((EditText) change.findViewById(R.id.my_profile_verify_pwd_input)).setText("654321");
        // Old, new and repeated new passwords are typed and the menu submits them; the screen
        // finishing and LoginActivity being started mark success.
        change.findViewById(R.id.my_pwd_expand_menu).performClick();
        assertTrue(AppHost.waitUntil(change::isFinishing, 10000));
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // The new password must log in with 200 and the old one be refused with 403.
        assertEquals("200", login("654321"));
        assertEquals("403", login("123456"));
    }

    @Test
    public void wrongOldPasswordIsRefusedAndTheOldOneStays() throws Exception {
        Activity change = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class));
        ((EditText) change.findViewById(R.id.my_profile_oldpwd_input)).setText("111111");
        ((EditText) change.findViewById(R.id.my_profile_newpwd_input)).setText("654321");
        ((EditText) change.findViewById(R.id.my_profile_verify_pwd_input)).setText("654321");
        change.findViewById(R.id.my_pwd_expand_menu).performClick();
        // The wrong old password is recognised by its toast; the screen must stay open and the
        // original password must still log in.
        assertTrue(AppHost.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(change.isFinishing());
        assertEquals("200", login("123456"));
    }

    /** The status code of the app's own login request for user 1001 with that password. */
    private static String login(String pwd) throws Exception {
        // Posts tel and pwd to the app's login path through the app's own HTTP client.
        AjaxParams params = new AjaxParams();
        params.put("tel", "13800138000");
        params.put("pwd", pwd);
        // The reply arrives through the callback, and the AtomicReference hands it to the waiting
        // test thread.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getLoginPath(), params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        // Only onSuccess stores a reply, so a request that never succeeds leaves
                        // it null and the wait below fails after 10 s.
                        reply.set(String.valueOf(t));
                    }
                });
        assertTrue(AppHost.waitUntil(() -> reply.get() != null, 10000));
        // Parses the raw reply with the app's login parser and returns the status_code entry of
        // its ret map.
        return LoginDataParseUtil.parseLoginData(reply.get()).getRetMap().get("status_code");
    }
}
