/*
 * Sends cat food from the signed-in user to another user, either by phone number or by picking the
 * friend from the wallet's friend list, and checks the records and the backend's wallet rows. The
 * helpers chain screens with next, which waits for the activity each screen starts and opens it. A
 * transfer goes through a fixed order: request the code, solve the picture check, wait for the
 * sent toast, read the code from the backend, then submit and confirm the dialog. Balances are
 * read straight from the backend's wallets list.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.myincome.PhoneChecks;
import com.dorberix.cn.ui.activity.shop.maoliang.WalletScreens;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending cat food to another user, by phone number or to a friend picked from the list (from the
 * store tab's wallet), with the picture check, the SMS code and the password.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * The next screen is started only after the current one finishes its own work, so this polls
     * for up to 10 seconds for a started intent before AppHost.follow opens it.
     */
    private static Activity next(Activity from) throws Exception {
        assertTrue(AppHost.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        return AppHost.follow(from);
    }

    /** The transfer form for the user with that phone number, filled with amount and password. */
    private static Activity formFor(String tel, String amount) throws Exception {
        // The first screen takes only the recipient's phone number; tapping next leads to the form
        // for that user.
        Activity start = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ZhuanZhangNextActivity.class));
        ((EditText) start.findViewById(R.id.txtToMobile)).setText(tel);
        start.findViewById(R.id.btnNext).performClick();
        Activity form = next(start);
        ((EditText) form.findViewById(R.id.txtNumber)).setText(amount);
        ((EditText) form.findViewById(R.id.txtPassWord)).setText("123456");
        return form;
    }

    /** The transfer form for the friend 阿强, picked from the list the wallet's 转账 > 转给猫友 shows. */
    private static Activity friendForm(String amount) throws Exception {
        Activity wallet = WalletScreens.wallet();
        wallet.findViewById(R.id.maoliang_zhuanzhang).performClick();
        Activity transfer = next(wallet);
        transfer.findViewById(R.id.rlMaoyou).performClick();
        // The friend list is the screen the transfer page starts; WalletScreens.open picks the row
        // with the friend's name and returns the form it leads to.
        Activity form = WalletScreens.open(next(transfer), "阿强");
        ((EditText) form.findViewById(R.id.txtNumber)).setText(amount);
        ((EditText) form.findViewById(R.id.txtPassWord)).setText("123456");
        return form;
    }

    /** The cat food in the user's wallet. */
    private static String balance(String userId) throws Exception {
        // The first wallet row for the user decides the result, and its "withdraw" field is the
        // balance as a string. It returns null when no row matches, so a missing wallet makes
        // assertEquals fail instead of throwing.
        for (JsonElement wallet : BackendServer.startDefault().list("wallets")) {
            if (userId.equals(BackendServer.str(wallet.getAsJsonObject(), "user_id"))) return BackendServer.str(wallet.getAsJsonObject(), "withdraw");
        }
        return null;
    }

    private static void submit(Activity form, String code) {
        ((EditText) form.findViewById(R.id.txtVerCode)).setText(code);
        // Sending opens a confirm dialog, and only its positive button submits the form.
        form.findViewById(R.id.btnRegister).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Asks for the SMS code (after the picture check) and sends the form with it, which succeeds. */
    private static void sendWithTheSmsCode(Activity form) throws Exception {
        form.findViewById(R.id.btnVerCode).performClick();
        PhoneChecks.solvePictureCheck();
        // The code is sent only after the picture check. Reading lastSmsCode before this toast
        // could return null or an older code.
        assertTrue(AppHost.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
        submit(form, PhoneChecks.lastSmsCode("13800138000"));
        // A successful transfer starts another screen, so waiting for it also waits for the
        // success toast.
        next(form);
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTransferShowsInTheTransferRecords() throws Exception {
        Activity form = formFor("13900139000", "17");
        // After the lookup, the form names the recipient with the shop name in brackets.
        assertTrue(AppHost.visibleTexts(form).contains("阿强(阿强百货)"));
        sendWithTheSmsCode(form);
        Activity records = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ZhuanZhangRecordDetailList.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(records).contains("阿强(阿强百货)\n"), 10000));
        // The records list shows an outgoing amount as negative with two decimals: 17 becomes
        // -17.00.
        assertTrue(AppHost.visibleTexts(records).contains("-17.00"));
    }

    @Test
    public void aFriendPickedFromTheListGetsTheTransfer() throws Exception {
        Activity form = friendForm("17");
        assertTrue(AppHost.visibleTexts(form).contains("阿强(阿强百货)"));
        sendWithTheSmsCode(form);
        // Worked numbers: the sender goes from 200.00 to 200 - 17 = 183.00, and the friend from
        // 10.00 to 10 + 17 = 27.00.
        assertEquals("183.00", balance("1001"));
        assertEquals("27.00", balance("1002"));
    }

    @Test
    public void aWrongSmsCodeOnTheFriendTransferIsRefused() throws Exception {
        Activity form = friendForm("5");
        // No code is requested here, so "000000" matches nothing the backend sent.
        submit(form, "000000");
        assertTrue(AppHost.waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused code keeps the form open and leaves both balances at their starting 200.00 and
        // 10.00.
        assertFalse(form.isFinishing());
        assertEquals("200.00", balance("1001"));
        assertEquals("10.00", balance("1002"));
    }
}
