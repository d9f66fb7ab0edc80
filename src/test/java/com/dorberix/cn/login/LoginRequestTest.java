/*
 * Sends the login POST through the app's HttpClentLinkNet helper to the stub backend and parses
 * the reply with LoginDataParseUtil. The login helper waits for either callback and then parses
 * whatever text arrived. On success the tests check the status code, token, chat id and first
 * user; on a wrong password or unknown number they check the status code and show_msg.
 */
package com.dorberix.cn.login;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.bean.UserMessageItem;
import com.dorberix.cn.model.JsonResult;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's own login request, sent through its request helper and read by its login parser. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend();
    }

    private static JsonResult<UserMessageItem> login(String tel, String pwd) throws Exception {
        AjaxParams params = new AjaxParams();
        params.put("tel", tel);
        params.put("pwd", pwd);
        // Carries the reply from the callback to the test thread; null means no callback has fired
        // yet, which is the condition the wait polls.
        final AtomicReference<String> reply = new AtomicReference<>();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(HttpClentLinkNet.getInstants().getLoginPath(), params,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object t) {
                        reply.set(String.valueOf(t));
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Failures are stored as text too, so the wait ends either way and the
                        // parser, not the wait, receives the failure.
                        reply.set("failure " + errorNo + " " + strMsg);
                    }
                });
        assertTrue(AppHost.waitUntil(() -> reply.get() != null, 10000));
        return LoginDataParseUtil.parseLoginData(reply.get());
    }

    @Test
    public void rightPasswordGivesTheUserAndChatAccount() throws Exception {
        JsonResult<UserMessageItem> result = login("13800138000", "123456");
        assertEquals("200", result.getRetMap().get("status_code"));
        assertEquals("tk-1001", result.getRetMap().get("user_token"));
        assertEquals("im1001", result.getRetMap().get("new_im_id"));
        // The parsed list's first entry is the signed-in user; an empty list makes get(0) throw.
        assertEquals("1001", result.getList().get(0).getUser_id());
        assertEquals("小美的店", result.getList().get(0).getShop_name());
    }

    @Test
    public void wrongPasswordAndUnknownUserGiveTheErrorToShow() throws Exception {
        JsonResult<UserMessageItem> wrong = login("13800138000", "654321");
        assertEquals("403", wrong.getRetMap().get("status_code"));
        assertEquals("密码错误，请重新输入", wrong.getRetMap().get("show_msg"));
        JsonResult<UserMessageItem> unknown = login("13700000000", "123456");
        assertEquals("404", unknown.getRetMap().get("status_code"));
        assertEquals("该账号不存在", unknown.getRetMap().get("show_msg"));
    }
}
