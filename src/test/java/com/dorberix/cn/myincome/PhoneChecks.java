package com.dorberix.cn.myincome;

import android.view.View;
import android.widget.ImageView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.google.gson.JsonArray;

import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the person at the phone does for the wallet's checks: turns the pieces of the picture check
 * upright (as the backend stand-in drew them) and reads the code the backend sent by SMS.
 */
public final class PhoneChecks {

    private PhoneChecks() {
    }

    /** Solves the picture check that the screen has just opened, and confirms it. */
    public static void solvePictureCheck() throws Exception {
        View check = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ImageView first = (ImageView) check.findViewById(R.id.imgVercode1);
        android.graphics.drawable.Drawable placeholder = first.getDrawable();
        assertTrue(AppHost.waitUntil(() -> first.getDrawable() != placeholder, 10000));
        JsonArray checks = BackendServer.startDefault().list("auth_codes");
        String[] turns = BackendServer.str(checks.get(checks.size() - 1).getAsJsonObject(), "answer").split(",");
        int[] pieces = {R.id.imgVercode1, R.id.imgVercode2, R.id.imgVercode3, R.id.imgVercode4};
        for (int i = 0; i < pieces.length; i++) {
            for (int t = 0; t < Integer.parseInt(turns[i]); t++) check.findViewById(pieces[i]).performClick();
        }
        check.findViewById(R.id.vercode_code_sure).performClick();
    }

    /** The code in the last SMS sent to the phone number. */
    public static String lastSmsCode(String tel) {
        String code = null;
        JsonArray sent;
        try {
            sent = BackendServer.startDefault().list("sms_codes");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (com.google.gson.JsonElement sms : sent) {
            if (tel.equals(BackendServer.str(sms.getAsJsonObject(), "tel"))) code = BackendServer.str(sms.getAsJsonObject(), "code");
        }
        return code;
    }
}
