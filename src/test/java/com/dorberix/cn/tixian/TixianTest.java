/*
 * Covers withdrawing cat food from the wallet. formWithCodeSent opens the withdrawal form from the
 * wallet, fills it and requests an SMS code after solving the picture check. submit enters a code,
 * taps OK and confirms the dialog that follows. balanceShown reads the wallet's balance text. The
 * first test withdraws and checks the new balance and the records list. The second test meets each
 * refusal in turn, correcting one field per submit. It then checks that the backend's wallet and
 * withdrawals were left unchanged.
 */
package com.dorberix.cn.tixian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.myincome.PhoneChecks;
import com.dorberix.cn.ui.activity.shop.maoliang.WalletScreens;
import com.google.gson.JsonObject;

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

/** Withdrawing cat food to Alipay (the wallet's 提现), with the picture check, the SMS code and the password, and its records. */
@RunWith(RobolectricTestRunner.class)
public class TixianTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs the stub backend and a signed-in user before the wallet loads.
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /** The wallet's 提现 form, filled but for the SMS code, with its code asked for after the picture check. */
    private static Activity formWithCodeSent(Activity wallet, String amount, String password) throws Exception {
        // Opens the form from the wallet, so follow returns the form.
        wallet.findViewById(R.id.maoliang_tixian).performClick();
        Activity form = AppHost.follow(wallet);
        ((EditText) form.findViewById(R.id.act_tixian_num)).setText(amount);
        ((EditText) form.findViewById(R.id.act_tixian_account)).setText("xiaomei@example.com");
        ((EditText) form.findViewById(R.id.act_tixian_name)).setText("王小美");
        ((EditText) form.findViewById(R.id.act_tixian_pwd)).setText(password);
        form.findViewById(R.id.act_tixian_yanzhengma).performClick();
        // The code request needs the picture check solved. The countdown text "秒后重新获取" shows the
        // request was accepted.
        PhoneChecks.solvePictureCheck();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(form).contains("秒后重新获取"), 10000));
        return form;
    }

    private static void submit(Activity form, String code) {
        ((EditText) form.findViewById(R.id.act_tixian_yanzhengma_edit)).setText(code);
        // Tapping OK brings up a dialog whose neutral button completes the submission.
        form.findViewById(R.id.act_tixian_ok).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    }

    private static String balanceShown(Activity wallet) {
        // Reads the wallet's balance text as shown, for example "200.00".
        return ((TextView) wallet.findViewById(R.id.income_balance)).getText().toString();
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndLeadsTheRecords() throws Exception {
        Activity wallet = WalletScreens.wallet();
        // The balance reads 200.00 only after this icon is tapped.
        wallet.findViewById(R.id.num_show_icon).performClick();
        assertTrue(AppHost.waitUntil(() -> "200.00".equals(balanceShown(wallet)), 5000));
        Activity form = formWithCodeSent(wallet, "100", "123456");
        // Pauses the wallet while the form submits and resumes it afterwards, so the check that
        // follows sees the balance reported after resuming.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(wallet);
        submit(form, PhoneChecks.lastSmsCode("13800138000"));
        assertTrue(AppHost.waitUntil(form::isFinishing, 10000));
        // The amount entered as "100" comes back formatted as 100.00.
        assertEquals("提现100.00已提交，等待转入支付宝xiaomei@example.com", ShadowToast.getTextOfLatestToast());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(wallet);
        assertTrue(AppHost.waitUntil(() -> "100.00".equals(balanceShown(wallet)), 10000));

        wallet.findViewById(R.id.maoliang_tixian).performClick();
        Activity again = AppHost.follow(wallet);
        // The top bar's right button on the form opens the withdrawal records.
        again.findViewById(R.id.lib_top_bar_right).performClick();
        Activity records = AppHost.follow(again);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.act_tixian_list_recyclerview);
        // Two rows: the new withdrawal and the one already in the data.
        assertTrue(AppHost.waitUntil(() -> list.getChildCount() == 2, 10000));
        // The new withdrawal is listed first, with status 处理中.
        assertTrue(AppHost.visibleTexts(list.getChildAt(0)).startsWith("处理中\n100.00\nxiaomei@example.com\n"));
        // The older row's time ends in 00:00:00.
        assertTrue(AppHost.visibleTexts(list.getChildAt(1)).contains(" 00:00:00\n"));
    }

    @Test
    public void aWrongCodePasswordSmallAmountOrThirdOfTheMonthIsRefused() throws Exception {
        Activity form = formWithCodeSent(WalletScreens.wallet(), "50", "654321");
        // Each submit fixes the field the previous one failed on: first the code, then the
        // password, then the amount below 100, then the monthly count.
        submit(form, "000000");
        assertTrue(AppHost.waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));
        submit(form, PhoneChecks.lastSmsCode("13800138000"));
        assertTrue(AppHost.waitUntil(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        ((EditText) form.findViewById(R.id.act_tixian_pwd)).setText("123456");
        submit(form, PhoneChecks.lastSmsCode("13800138000"));
        assertTrue(AppHost.waitUntil(() -> "最低提现金额为100猫粮".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // a second withdrawal this month beside the data's: a third is refused
        BackendServer backend = BackendServer.startDefault();
        JsonObject second = backend.list("withdrawals").get(0).getAsJsonObject().deepCopy();
        second.addProperty("id", "2");
        // The time is now in seconds, so the copy counts toward this month; with the data's own
        // withdrawal, that makes two this month.
        second.addProperty("time", System.currentTimeMillis() / 1000);
        backend.list("withdrawals").add(second);
        ((EditText) form.findViewById(R.id.act_tixian_num)).setText("100");
        submit(form, PhoneChecks.lastSmsCode("13800138000"));
        assertTrue(AppHost.waitUntil(() -> "每月只有两次提现机会，本月已用完".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused submit leaves the form open.
        assertFalse(form.isFinishing());
        // The wallet's withdraw field still reads 200.00 and no withdrawal row was added.
        assertEquals("200.00", BackendServer.str(backend.list("wallets").get(0).getAsJsonObject(), "withdraw"));
        assertEquals(2, backend.list("withdrawals").size());
    }
}
