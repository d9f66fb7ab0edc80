/*
 * Checks the upgrade flow. With the installed version name forced to "0.9", launching
 * HomeActivity2 with the update extra must open UpgradeActivity showing the release notes. Its
 * upgrade button must save the package under the app's files directory and start an ACTION_VIEW
 * intent typed as an Android package. Before the home screen opens, setUp starts the backend,
 * signs in and grants phone, camera and storage permissions.
 */
package com.dorberix.cn.homepage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app older than the latest version asks to upgrade as the home screen opens, and downloads the package. */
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
    public void anOlderAppShowsTheUpdateTextAndDownloadsThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Rewrites versionName in Robolectric's package record, so the app reads "0.9" as its own
        // version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        AppHost.launch(new Intent(app, HomeActivity2.class).putExtra("update", true));
        // Waits up to 15000 ms for the next activity the home screen starts.
        Activity upgrade = AppHost.awaitNext(15000);
        assertTrue(upgrade instanceof UpgradeActivity);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(upgrade).contains("2.优化启动速度"), 5000));

        upgrade.findViewById(R.id.ivUpgrade).performClick();
        // the package is saved to the app's own storage, not to shared storage, then offered to the installer
        File saved = new File(app.getFilesDir(), "miaomi/app.apk");
        assertTrue(AppHost.waitUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        }, 15000));
        // getNextStartedActivity consumes the intent peeked in the wait above; its MIME type must
        // be the Android package-archive type.
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // The saved file must match the stub's static apk byte for byte, and no copy may exist
        // under shared external storage.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/static/app.apk")), Files.readAllBytes(saved.toPath()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "miaomi/app.apk").exists());
        // The last dialog shown must end up dismissed within 5000 ms.
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }
}
