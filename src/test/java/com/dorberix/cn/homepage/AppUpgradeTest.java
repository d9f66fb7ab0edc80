package com.dorberix.cn.homepage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorberix.cn.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app older than the latest version asks to upgrade as the home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        AppHost.signIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void anOlderAppShowsTheUpdateText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        AppHost.launch(new Intent(app, HomeActivity2.class).putExtra("update", true));
        Activity upgrade = AppHost.awaitNext(15000);
        assertTrue(upgrade instanceof UpgradeActivity);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(upgrade).contains("2.优化启动速度"), 5000));
    }
}
