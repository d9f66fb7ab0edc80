package com.dorberix.cn;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calretix.talk.common.CommonConstants;
import com.dorberix.cn.http.HttpUtil;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of a device for the app under Robolectric: starts the backend stand-in, launches
 * activities, keeps the running task as a device would, lets the main looper and the clock run
 * while replies come back, and reads what a screen shows.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the backend stand-in once, with its data as the data file has it for each test. */
    public static void startBackend() throws Exception {
        BackendServer.startDefault();
        BackendServer.reset();
    }

    /**
     * Leaves the app as a login of the backend data's first user (13800138000) leaves it: the
     * saved account, ids and token, and the request headers built from them.
     */
    public static void signIn(Context context) {
        String[][] saved = {{"user_phone", "13800138000"}, {"user_pwd", "123456"}, {"user_token", "tk-1001"},
                {"user_id", "1001"}, {"weidian_id", "2001"}, {"shop_name", "小美的店"}, {"token", "tk-1001"},
                {"new_im_id", "im1001"}, {"new_im_password", "im-pass-1001"}, {"user_identity", "1"}};
        for (String[] pair : saved) SharePreferenceDataUtil.setSharedStringData(context, pair[0], pair[1]);
        User.getInstance().setId(context, "1001");
        CommonConstants.X_AUTH_TOKEN_VALUE = "tk-1001";
        HttpUtil.setHeaders(context);
    }

    /** Creates, starts and resumes the activity the intent names, as the running task's top. */
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        registerTask(intent.getComponent());
        return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().visible().get();
    }

    /** Launches the next activity that the given one started, or null if it started none. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /**
     * Logs in as the backend data's second user (13900139000) through the login screen and opens
     * the home screen's store tab, once it shows the user's shop.
     */
    public static Activity storeTabOfSecondUser() throws Exception {
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_phone)).setText("13900139000");
        ((EditText) login.findViewById(R.id.login_password)).setText("abc888");
        login.findViewById(R.id.login_btn).performClick();
        Activity home = awaitNext(15000);
        home.findViewById(R.id.main_menu2).performClick();
        if (!waitUntil(() -> visibleTexts(home).contains("阿强百货"), 10000)) throw new AssertionError("no store tab");
        return home;
    }

    /** Waits until the app starts an activity, then launches it; null if none started in time. */
    public static Activity awaitNext(long timeoutMillis) throws Exception {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        return waitUntil(() -> app.peekNextStartedActivity() != null, timeoutMillis) ? launch(app.getNextStartedActivity()) : null;
    }

    /** Mounts the device's shared storage (Environment's external storage), with 1 GB free. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int blocks = (1 << 30) / ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    /** Creates and starts the next service that the app asked to start, as a device would; null if none. */
    public static Service runNextService() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (next == null) return null;
        Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
        return Robolectric.buildService(type, next).create().startCommand(0, 1).get();
    }

    /** Prints the screen's texts under its name, so that a person can follow the program. */
    public static void print(Activity activity) {
        System.out.println("==== " + activity.getClass().getSimpleName() + " ====\n" + visibleTexts(activity));
    }

    public static void registerTask(Activity top) {
        registerTask(top.getComponentName());
    }

    /** Makes the activity the top of the app's running task, as a device shows it. */
    public static void registerTask(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = top;
        task.numActivities = 1;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper (and its clock) until the condition holds; false after the timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            main.idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * The page a web view shows: the address it last loaded, fetched with the headers it sent, as
     * the device's browser would (Robolectric's WebView loads nothing).
     */
    public static String webPage(WebView web) throws IOException {
        ShadowWebView shown = shadowOf(web);
        HttpURLConnection page = (HttpURLConnection) new URL(shown.getLastLoadedUrl()).openConnection();
        if (shown.getLastAdditionalHttpHeaders() != null) shown.getLastAdditionalHttpHeaders().forEach(page::setRequestProperty);
        try (InputStream body = page.getResponseCode() < 400 ? page.getInputStream() : page.getErrorStream()) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts of the screen's shown text views, one line each. */
    public static String visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown text views in a part of a screen, one line each. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.append(text.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
