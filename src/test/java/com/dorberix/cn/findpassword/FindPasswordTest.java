/*
 * Walks the password reset through both of its screens and then logs in with the new password,
 * against a stub backend and with no prior sign-in. PhoneChecks passes the picture check and reads
 * the SMS code the backend sent to the number, which step one needs. AppHost.awaitNext returns the
 * next started activity, so each step can be followed to the next screen. The second test shows
 * that a wrong code leaves the user on the first step.
 */
package com.dorberix.cn.findpassword;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.myincome.PhoneChecks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forgotten password: picture check, SMS code, new password, then a login with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        // The phone-state permission is granted before any screen opens; no user is signed in,
        // since the flow ends in its own login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void theNewPasswordLogsIn() throws Exception {
        Activity step1 = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FindPasswordStep1Activity.class));
        ((EditText) step1.findViewById(R.id.findpassword_step1_phone)).setText("13900139000");
        step1.findViewById(R.id.fp1_check_but).performClick();
        // A code can be requested only once the picture check is solved; the SMS code then appears
        // for that number and is polled until it is not null.
        PhoneChecks.solvePictureCheck();
        assertTrue(AppHost.waitUntil(() -> PhoneChecks.lastSmsCode("13900139000") != null, 10000));
        ((EditText) step1.findViewById(R.id.findpassword_step1_check_num)).setText(PhoneChecks.lastSmsCode("13900139000"));
        step1.findViewById(R.id.fp_step1_but).performClick();

        Activity step2 = AppHost.awaitNext(10000);
        assertTrue(step2 instanceof FindPasswordStep2Activity);
        ((EditText) step2.findViewById(R.id.findpassword_step2_pwd)).setText("new66a");
        ((EditText) step2.findViewById(R.id.findpassword_step2_repeat_pwd)).setText("new66a");
        step2.findViewById(R.id.fp_step2_but).performClick();

        Activity login = AppHost.awaitNext(10000);
        // The latest toast's text is the failure message, so a refused reset shows the app's
        // reply.
        assertTrue(ShadowToast.getTextOfLatestToast(), login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13900139000");
        ((EditText) login.findViewById(R.id.login_password)).setText("new66a");
        login.findViewById(R.id.login_btn).performClick();
        // A successful login leads to HomeActivity2; this wait is allowed 15000 rather than 10000.
        assertTrue(AppHost.awaitNext(15000) instanceof HomeActivity2);
    }

    @Test
    public void aWrongSmsCodeStaysOnTheFirstStep() throws Exception {
        Activity step1 = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FindPasswordStep1Activity.class));
        ((EditText) step1.findViewById(R.id.findpassword_step1_phone)).setText("13900139000");
        step1.findViewById(R.id.fp1_check_but).performClick();
        PhoneChecks.solvePictureCheck();
        assertTrue(AppHost.waitUntil(() -> PhoneChecks.lastSmsCode("13900139000") != null, 10000));
        ((EditText) step1.findViewById(R.id.findpassword_step1_check_num)).setText("1234"); // the codes sent have 6 digits
        step1.findViewById(R.id.fp_step1_but).performClick();
        // The code is refused with the toast 验证码错误或已过期.
        assertTrue(AppHost.waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No activity was started, so the user is still on step one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
