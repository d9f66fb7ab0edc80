/*
 * Tests a good's materials screen and the upload screen against the stub backend's materials and
 * material_operations lists. launchDetail opens good 3001, row finds a list row by its description
 * text, and material reads a material's stored counters, so most tests compare a counter before
 * and after tapping one of a row's menu items. openUpload and takePhoto drive the publish screen:
 * they fake a camera app and mounted storage, then write a real PNG where the capture intent
 * points. The tall h2000dp screen lets the list lay out every row as a child, which row needs
 * because it searches only laid-out children.
 */
package com.dorberix.cn.materialdetail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calretix.talk.share_menu.ShareMenuItem;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.aliyunupload.AliyunUploadMaoXiuService;
import com.dorberix.cn.materialupload.MaterialUploadActivity;
import com.dorberix.cn.mystore.StoreGoodsTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A good's materials: listed most praised first; praising (and taking it back), downloading and
 * sharing one change its counts; publishing one (text and photos) adds it to the good's materials.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MaterialDetailActivity1Test {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Finds a material by material_id and throws AssertionError naming the id if none matches, so
     * callers never get null.
     */
    private static JsonObject material(String id) throws Exception {
        for (JsonElement e : BackendServer.startDefault().list("materials")) {
            if (id.equals(BackendServer.str(e.getAsJsonObject(), "material_id"))) return e.getAsJsonObject();
        }
        throw new AssertionError("no material " + id);
    }

    private static Activity launchDetail() throws Exception {
        // Good 3001 is opened, and the wait for a known description ensures the list has loaded
        // before rows are searched.
        Activity detail = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MaterialDetailActivity1.class)
                .putExtra("goodid", "3001"));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("回购第三次了"), 10000));
        return detail;
    }

    /** The row of the list that shows the material whose description holds the words. */
    private static View row(Activity detail, String words) {
        // Only children currently laid out are searched, and rows without a describe view are
        // skipped. Tests call row again inside waits so they read whichever view currently shows
        // the material.
        ListView list = (ListView) detail.findViewById(R.id.materialdetail_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView describe = (TextView) list.getChildAt(i).findViewById(R.id.mcdi_describe);
            if (describe != null && describe.getText().toString().contains(words)) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + words);
    }

    @Test
    public void praisingAMaterialRaisesItsPraiseCount() throws Exception {
        Activity detail = launchDetail();
        String shown = AppHost.visibleTexts(detail);
        // The header must show the good's title and the material count.
        assertTrue(shown, shown.contains("补水保湿面膜") && shown.contains("共2个商品素材"));
        // The 回购第三次了 material must appear above 敷完水润一整天, which is the praise order the class
        // expects.
        assertTrue(shown, shown.indexOf("回购第三次了") < shown.indexOf("敷完水润一整天"));
        // The counter is read as text and parsed, so arithmetic like before + 1 can be compared
        // back as a string.
        int before = Integer.parseInt(material("5001").get("praise_times").getAsString());

        // The second menu item toggles praise: the first tap must raise both the shown and the
        // stored count by one, and the tap below must bring both back to the baseline.
        row(detail, "敷完水润一整天").findViewById(R.id.mcdi_menu_item2_lauout).performClick();
        assertTrue(AppHost.waitUntil(() -> ((TextView) row(detail, "敷完水润一整天").findViewById(R.id.mcdi_menu_item2_text))
                .getText().toString().equals(String.valueOf(before + 1)), 10000));
        assertEquals(String.valueOf(before + 1), material("5001").get("praise_times").getAsString());

        // a second tap takes the praise back
        row(detail, "敷完水润一整天").findViewById(R.id.mcdi_menu_item2_lauout).performClick();
        assertTrue(AppHost.waitUntil(() -> ((TextView) row(detail, "敷完水润一整天").findViewById(R.id.mcdi_menu_item2_text))
                .getText().toString().equals(String.valueOf(before)), 10000));
        assertEquals(String.valueOf(before), material("5001").get("praise_times").getAsString());
    }

    /** Taps download on the material's row and checks that its two pictures are saved and the count goes up by one. */
    private static void downloadSavesBothPicturesAndRaisesTheCount(Activity detail) throws Exception {
        // The baseline must be read before the tap, because the download must raise the stored
        // count by exactly one.
        int before = Integer.parseInt(material("5001").get("downloads_times").getAsString());

        row(detail, "敷完水润一整天").findViewById(R.id.mcdi_menu_item3_lauout).performClick();
        // Runs the service the tap queued, so the download happens inside the test.
        AppHost.runNextService();
        // String.valueOf turns a missing toast into "null", which fails startsWith instead of
        // throwing.
        assertTrue(AppHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"), 10000));
        // Pictures are saved under DCIM/dorberix on external storage with an IMG_ prefix; a link
        // ending in m5001a.png is saved as IMG_m5001a.png.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/dorberix");
        assertTrue(new File(folder, "IMG_m5001a.png").length() > 0 && new File(folder, "IMG_m5001b.png").length() > 0);
        assertEquals(String.valueOf(before + 1), material("5001").get("downloads_times").getAsString());
    }

    @Test
    public void downloadingAMaterialSavesItsPicturesAndRaisesTheDownloadCount() throws Exception {
        // Storage is mounted before the screen opens, so the saves have somewhere to go.
        AppHost.mountStorage();
        downloadSavesBothPicturesAndRaisesTheCount(launchDetail());
    }

    @Test
    public void downloadingAMaterialWithAPictureGoneFromTheServerSavesTheRestAndRaisesTheDownloadCount() throws Exception {
        AppHost.mountStorage();
        // Adds a third image entry whose link names m5001c.png, derived from the first link. The
        // download must still save the two existing pictures and raise the count once. It is
        // appended before launchDetail, so the screen loads three images.
        JsonObject gone = new JsonObject(); // a third picture, no longer on the server
        String first = material("5001").getAsJsonArray("images").get(0).getAsJsonObject().get("link_url").getAsString();
        gone.addProperty("link_url", first.replace("m5001a.png", "m5001c.png"));
        gone.addProperty("thumb_url", first.replace("m5001a.png", "m5001a_s.png"));
        material("5001").getAsJsonArray("images").add(gone);
        downloadSavesBothPicturesAndRaisesTheCount(launchDetail());
    }

    @Test
    public void aPraiseTheServerRefusedDoesNotBlockTheNextPraise() throws Exception {
        Activity detail = launchDetail();
        int before = Integer.parseInt(material("5001").get("praise_times").getAsString());
        // A stored praise operation for user 1001 on material 5001 makes the server treat the
        // material as already praised, so the first tap must produce the refusal toast.
        JsonObject elsewhere = new JsonObject(); // meanwhile praised on the user's other phone
        elsewhere.addProperty("operate_id", "99");
        elsewhere.addProperty("user_id", "1001");
        elsewhere.addProperty("material_id", "5001");
        elsewhere.addProperty("param", "praise");
        BackendServer.startDefault().list("material_operations").add(elsewhere);

        row(detail, "敷完水润一整天").findViewById(R.id.mcdi_menu_item2_lauout).performClick();
        assertTrue(AppHost.waitUntil(() -> "您已赞过该素材".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // taken back on the other phone: a new tap here praises it
        BackendServer.startDefault().list("material_operations").remove(elsewhere);
        row(detail, "敷完水润一整天").findViewById(R.id.mcdi_menu_item2_lauout).performClick();
        assertTrue(AppHost.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(String.valueOf(before + 1), material("5001").get("praise_times").getAsString());
    }

    @Test
    public void sharingToWechatRecordsTheShareAndRaisesTheShareCount() throws Exception {
        // Installs a package record named com.tencent.mm before the screen opens.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Activity detail = launchDetail();
        int before = Integer.parseInt(material("5002").get("transpond_times").getAsString());

        row(detail, "回购第三次了").findViewById(R.id.mcdi_menu_item1_lauout).performClick();
        // The share tap opens a popup; grid searches its content depth-first for the platform
        // GridView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView platforms = grid(popup.getContentView());
        // Stays -1 if no WeChat entry exists; if several match, the last index wins.
        int position = -1;
        for (int i = 0; i < platforms.getAdapter().getCount(); i++) {
            ShareMenuItem item = (ShareMenuItem) platforms.getAdapter().getItem(i);
            if (item.getType() == SharePopupWindow.SHARE_TYPE_WECHAT) position = i;
        }
        platforms.performItemClick(null, position, 0);

        // material throws a checked Exception, which the lambda cannot throw, so it is wrapped in
        // IllegalStateException.
        assertTrue(AppHost.waitUntil(() -> {
            try {
                return Integer.parseInt(material("5002").get("transpond_times").getAsString()) == before + 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
        // the app's answer to the recorded share, so that no reply is left over for the next test
        assertTrue(AppHost.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Reads the share record file from the app's files directory as UTF-8; it must name the
        // Wechat platform and hold the text 面膜买家秀.
        String shares = new String(Files.readAllBytes(new File(detail.getFilesDir(), Platform.RECORD_FILE).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(shares, shares.contains("\"platform\":\"Wechat\"") && shares.contains("面膜买家秀"));
    }

    @Test
    public void publishingAMaterialWithTwoPhotosAddsItToTheGoodsMaterials() throws Exception {
        MaterialUploadActivity upload = openUpload();
        ((EditText) upload.findViewById(R.id.material_update_summary)).setText("上脸很服帖，精华液满满的一片");
        takePhoto(upload);
        takePhoto(upload);
        // The top-right button publishes the description and the two photos taken above.
        upload.findViewById(R.id.top_right_text).performClick();

        // The publish must start AliyunUploadMaoXiuService. The test builds that service from the
        // same intent and runs one command (flags 0, startId 1), after which the upload screen
        // must finish with the success toast.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AliyunUploadMaoXiuService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AliyunUploadMaoXiuService.class, service).create().startCommand(0, 1);
        assertTrue(AppHost.waitUntil(upload::isFinishing, 10000));
        assertEquals("素材发布成功", ShadowToast.getTextOfLatestToast());

        // The new material is stored as 5005 under good 301, for user 1001, with the good's title
        // and two images.
        JsonObject published = material("5005");
        assertEquals("301", published.get("goods_id").getAsString());
        assertEquals("1001", published.get("user_id").getAsString());
        assertEquals("玫瑰保湿面膜", published.get("title").getAsString());
        assertEquals(2, published.getAsJsonArray("images").size());
        String first = published.getAsJsonArray("images").get(0).getAsJsonObject().get("link_url").getAsString();
        String second = published.getAsJsonArray("images").get(1).getAsJsonObject().get("link_url").getAsString();
        // Both links must end in .jpg and differ from each other, showing each photo was uploaded
        // separately.
        assertTrue(first + " " + second, first.endsWith(".jpg") && second.endsWith(".jpg") && !first.equals(second));

        // Reopening the materials screen that openUpload came from must show the new description
        // and a count of two.
        Activity detail = StoreGoodsTest.openMaterials();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("上脸很服帖，精华液满满的一片"), 10000));
        assertTrue(AppHost.visibleTexts(detail).contains("共2个商品素材"));
    }

    @Test
    public void aPublishThatFailedWhileTheScreenWasLockedCanBeTriedAgain() throws Exception {
        MaterialUploadActivity upload = openUpload();
        ((EditText) upload.findViewById(R.id.material_update_summary)).setText("上脸很服帖，精华液满满的一片");
        // a photo picked in the gallery, deleted before it is uploaded
        upload.sendBroadcast(new Intent("com.dorberix.cn.sendimg").putStringArrayListExtra("dataList",
                new ArrayList<>(Arrays.asList(new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg").getPath()))));
        // Idling the main looper delivers the broadcast with the deleted gallery path before the
        // commit tap.
        shadowOf(Looper.getMainLooper()).idle();
        upload.findViewById(R.id.top_right_text).performClick();
        // the screen is locked while the upload runs and fails
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(upload);
        AppHost.runNextService();
        assertTrue(AppHost.waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(upload);

        upload.findViewById(R.id.top_right_text).performClick();
        assertEquals(AliyunUploadMaoXiuService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theUploadScreenRefusesATooShortDescription() throws Exception {
        MaterialUploadActivity upload = openUpload();
        ((EditText) upload.findViewById(R.id.material_update_summary)).setText("好用");
        // The description 好用 is two characters long, below the 8 to 500 range the toast states.
        upload.findViewById(R.id.top_right_text).performClick();

        assertEquals("亲，请输入8-500个字的描述", ShadowToast.getTextOfLatestToast());
        // A refused description must start no upload service and must leave the screen open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(upload.isFinishing());
    }

    /** Store tab > 我的商品 > a row's 素材 > 发布 opens the upload screen; the device has a camera and storage. */
    private static MaterialUploadActivity openUpload() throws Exception {
        // Grants the camera permission, marks external storage mounted and registers a camera app
        // for ACTION_IMAGE_CAPTURE before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity detail = StoreGoodsTest.openMaterials();
        // Waits for a known material before tapping the menu button; follow then returns the
        // upload screen that the tap started.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("玫瑰味很淡，敷完脸很润"), 10000));
        detail.findViewById(R.id.materialdetail_menu_btn).performClick();
        return (MaterialUploadActivity) AppHost.follow(detail);
    }

    /**
     * Taps the add tile, then 拍照; the camera writes a photo where the app's file provider
     * address points (its "external" root) and returns.
     */
    private static void takePhoto(MaterialUploadActivity upload) throws Exception {
        GridView photos = (GridView) upload.findViewById(R.id.material_update_gridview);
        // The last adapter position is taken as the add tile. With no photos the count is 1, so
        // add is 0; after one photo the count is 2, so add is 1.
        int add = photos.getAdapter().getCount() - 1;
        photos.performItemClick(null, add, add);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.mcu_item1).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(upload).getNextStartedActivityForResult();
        // The capture intent's EXTRA_OUTPUT path is mapped onto external storage by stripping a
        // leading "/external/"; for example, /external/a/b.jpg becomes a/b.jpg under the external
        // storage directory.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", ""));
        try (OutputStream out = new FileOutputStream(photo)) {
            // Writes an 8x8 PNG, so the upload finds a real, non-empty image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns RESULT_OK with no data, because the photo is already at the output URI.
        shadowOf(upload).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /**
     * Depth-first search of the view tree; returns the first GridView found, or null if there is
     * none.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
