/*
 * Takes a not-yet-verified second user through the store tab's identity review and shop
 * certificate screens. It then checks the backend's shops and identities rows for user 1002.
 * Pictures are fed in as gallery results from temp files holding PHOTO. The upload service is run
 * by hand, since Robolectric only records started services, and the uploaded picture is read back
 * by URL and compared byte for byte.
 */
package com.dorberix.cn.mystore;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.aliyunupload.UploadMyShopProfileService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import stub.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shop owner not yet verified (13900139000) on the store tab: submitting their papers for the
 * identity review (身份审核), and applying for the shop certificate (我的证书).
 */
@RunWith(RobolectricTestRunner.class)
public class ShopVerificationTest {

    /**
     * Fixed picture bytes written into every temp photo; the uploaded copy must equal them
     * exactly.
     */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Returns the row with that user_id from the named backend list, or null when none matches.
     */
    private static JsonObject row(String list, String userId) throws Exception {
        for (JsonElement e : BackendServer.startDefault().list(list)) {
            if (userId.equals(BackendServer.str(e.getAsJsonObject(), "user_id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Taps a photo slot and picks a picture from the gallery the app opens. */
    private static void pickPhoto(Activity identity, int slot) throws Exception {
        // Every call writes a fresh temp file with the same bytes, so the two slots get separate
        // files.
        File photo = File.createTempFile("identity", ".png");
        Files.write(photo.toPath(), PHOTO);
        identity.findViewById(slot).performClick();
        // The tap must have started an activity for result; its intent is answered with RESULT_OK
        // and the file Uri, as a gallery would answer it.
        Intent gallery = shadowOf(identity).getNextStartedActivityForResult().intent;
        shadowOf(identity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void submittedPapersGoToReview() throws Exception {
        Activity home = AppHost.storeTabOfSecondUser();
        home.findViewById(R.id.my_store_menu_item2).performClick();
        Activity identity = AppHost.awaitNext(5000);
        // nothing submitted yet: the form, with the account's real name
        EditText name = identity.findViewById(R.id.editText1);
        // The form fills in the account's real name asynchronously, so the test waits for it
        // before typing the ID number.
        assertTrue(AppHost.waitUntil(() -> "李强".equals(name.getText().toString()), 10000));
        ((EditText) identity.findViewById(R.id.editText2)).setText("330106199203034321");
        pickPhoto(identity, R.id.add_photo_1);
        pickPhoto(identity, R.id.add_photo_2);
        ImageView front = identity.findViewById(R.id.identity_photo_01), back = identity.findViewById(R.id.identity_photo_02);
        // Both previews showing confirms the two pictures were taken in before the form is
        // submitted.
        assertTrue(AppHost.waitUntil(() -> front.getDrawable() != null && back.getDrawable() != null, 10000));
        identity.findViewById(R.id.top_right_text).performClick();
        // with the upload store's keys the app starts its upload service, which the device runs
        assertTrue(AppHost.waitUntil(() -> shadowOf(app).peekNextStartedService() != null, 10000));
        // Builds the service from the recorded intent and calls onCreate, then onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(UploadMyShopProfileService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The latest toast is the failure message, so a refused upload or submit shows its reason;
        // 15 s allows for the upload and the submit together.
        assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.waitUntil(identity::isFinishing, 15000));

        // The shop row's user_status must read "2", and the identity row must hold the typed ID
        // number.
        assertEquals("2", BackendServer.str(row("shops", "1002"), "user_status"));
        JsonObject papers = row("identities", "1002");
        assertEquals("330106199203034321", BackendServer.str(papers, "idc_card"));
        // Downloads the stored pic2 URL and compares its bytes with PHOTO, showing the picture
        // itself reached the store; try-with-resources closes the stream.
        try (InputStream in = new URL(BackendServer.str(papers, "pic2")).openStream()) {
            assertArrayEquals(PHOTO, in.readAllBytes());
        }
        // opened again, the papers show, in review
        home.findViewById(R.id.my_store_menu_item2).performClick();
        Activity again = AppHost.awaitNext(5000);
        // Reopening the screen must show the in-review message along with the submitted ID number.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(again).contains("资料审核中，请耐心等待"), 10000));
        assertTrue(AppHost.visibleTexts(again).contains("330106199203034321"));
    }

    @Test
    public void theCertificateIsMadeForTheNameGiven() throws Exception {
        Activity home = AppHost.storeTabOfSecondUser();
        home.findViewById(R.id.my_store_menu_item3).performClick();
        Activity apply = AppHost.awaitNext(10000);
        EditText name = apply.findViewById(R.id.shop_auth_real_name);
        // The name comes prefilled with the account's real name and is then emptied to test the
        // check.
        assertEquals("李强", name.getText().toString());
        name.setText("");
        apply.findViewById(R.id.top_right_text).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        // auth_img still being the empty string shows the empty name was refused before anything
        // was sent.
        assertEquals("", BackendServer.str(row("shops", "1002"), "auth_img"));

        name.setText("李小强");
        apply.findViewById(R.id.top_right_text).performClick();
        assertTrue(AppHost.waitUntil(apply::isFinishing, 10000));
        // After a valid name the shop row's auth_img holds a non-empty value.
        assertTrue(BackendServer.str(row("shops", "1002"), "auth_img").length() > 0);
        // asked again, the store tab shows the certificate
        home.findViewById(R.id.my_store_menu_item3).performClick();
        // getLatestDialog is null until some dialog is shown, so it is checked before looking
        // inside it for the certificate image.
        assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.shop_auth_image) != null, 10000));
    }
}
