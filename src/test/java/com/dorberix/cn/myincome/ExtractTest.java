/*
 * Drives the form that turns cat food into V-coupons through Robolectric, against a backend each
 * test starts and then signs in to. Each test types an amount, then uses
 * confirmWithPictureCheckAndSmsCode to go through the checks in their required order: the SMS code
 * only exists after the picture check is solved, and the form only finishes after the confirm
 * dialog is accepted. Results are read back from the toast and, in one test, from the wallet
 * screen's transfer-out list.
 */
package com.dorberix.cn.myincome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Turning cat food into V-coupons (the wallet's "转V券"), confirmed by the picture check and an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ExtractTest {

    /**
     * The backend is started before signing in, and both happen before each test, so every test
     * opens its screens as a signed-in user.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /** Asks for the SMS code, solves the picture check, enters the code, confirms, and waits for the form to close. */
    private static void confirmWithPictureCheckAndSmsCode(Activity form) throws Exception {
        // Tapping the code button opens the picture check popup rather than sending an SMS;
        // solvePictureCheck reads that popup as the latest one.
        form.findViewById(R.id.income_extract_check_but).performClick();
        PhoneChecks.solvePictureCheck();
        // lastSmsCode is null until the backend has recorded a code for this number, and the
        // button no longer shows its idle label once the request went through. Waiting for both
        // avoids typing a null code.
        assertTrue(AppHost.waitUntil(() -> PhoneChecks.lastSmsCode("13800138000") != null && !AppHost.visibleTexts(form).contains("获取验证码"), 10000));
        ((EditText) form.findViewById(R.id.income_extract_checknum)).setText(PhoneChecks.lastSmsCode("13800138000"));
        // The out button only opens a confirm dialog; the latest dialog's positive button is what
        // sends the request.
        form.findViewById(R.id.income_extract_out_but).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form finishing is the only sign, in this helper, that the backend accepted the
        // transfer.
        assertTrue(AppHost.waitUntil(form::isFinishing, 10000));
    }

    @Test
    public void turnedCatFoodShowsAsSpentInTheWallet() throws Exception {
        // The "ticket" extra is the balance the form allows, here 200.00.
        Activity form = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyIncomeExtractActivity.class).putExtra("ticket", "200.00"));
        ((EditText) form.findViewById(R.id.income_extract_num)).setText("50");
        confirmWithPictureCheckAndSmsCode(form);
        // The toast echoes the amount as typed, "50", not a two-decimal value.
        assertEquals("已转入V券50", ShadowToast.getTextOfLatestToast());

        Activity wallet = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MaoLiangMainActivity.class));
        // This line appearing shows that the wallet data has loaded, so the tap that follows acts
        // on a filled screen.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(wallet).contains("冻结猫粮：25.00"), 10000));
        wallet.findViewById(R.id.income_zhuanchu_layout).performClick();
        // The transfer-out row pairs the kind with the amount in two decimals: 50 becomes 50.00.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(wallet).contains("转V券\n50.00\n"), 5000));
    }

    @Test
    public void anAmountAboveTheBalanceIsCutToTheWholeBalance() throws Exception {
        Activity form = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyIncomeExtractActivity.class).putExtra("ticket", "200.00"));
        EditText amount = (EditText) form.findViewById(R.id.income_extract_num);
        amount.setText("300");
        // Typing 300 against a 200.00 balance is rewritten at once to "200", the whole balance
        // with no decimals.
        assertEquals("200", amount.getText().toString());
        confirmWithPictureCheckAndSmsCode(form);
        assertEquals("已转入V券200", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingSureBeforeThePictureCheckHasLoadedDoesNothing() throws Exception {
        Activity form = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyIncomeExtractActivity.class).putExtra("ticket", "200.00"));
        ((EditText) form.findViewById(R.id.income_extract_num)).setText("50");
        form.findViewById(R.id.income_extract_check_but).performClick();
        // Sure is tapped while the pieces still show their placeholder. The test passes only if
        // the later solve still leads to an SMS code, so the early tap must neither send a request
        // nor close the check.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.vercode_code_sure).performClick();
        PhoneChecks.solvePictureCheck();
        assertTrue(AppHost.waitUntil(() -> PhoneChecks.lastSmsCode("13800138000") != null, 10000));
    }
}
