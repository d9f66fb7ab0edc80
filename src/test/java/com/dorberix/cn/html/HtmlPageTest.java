/*
 * Opens HtmlPageActivity with a page type and a URL, then reads the URL and extra headers the
 * WebView last loaded, through Robolectric's WebView shadow. Page type 1 must append the saved
 * phone number and password as query parameters. Page type 6 on the backend's main host must
 * append the phone number and the token instead. Both tests rely on setUp having started the
 * backend and signed in.
 */
package com.dorberix.cn.html;

import android.content.Intent;
import android.webkit.WebView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.calretix.talk.init.AppInitData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 page of a shop opens signed in with the saved account, with the app's request headers. */
@RunWith(RobolectricTestRunner.class)
public class HtmlPageTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theShopPageLoadsWithTheSavedAccount() throws Exception {
        HtmlPageActivity page = (HtmlPageActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HtmlPageActivity.class)
                .putExtra(HtmlPageActivity.KEY_PAGE_TYPE, 1).putExtra(HtmlPageActivity.KEY_H5_URL, "http://127.0.0.1/h5/shop"));
        WebView web = (WebView) page.findViewById(R.id.htmlpage);
        assertEquals("http://127.0.0.1/h5/shop?user=13800138000&pwd=123456", shadowOf(web).getLastLoadedUrl());
        // The page gets the X-Auth-Token header but no Accept header, while the app's own header
        // map still holds Accept, so the page's headers must differ from the app's.
        assertEquals("tk-1001", shadowOf(web).getLastAdditionalHttpHeaders().get("X-Auth-Token"));
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Accept"));
        // the app's own requests keep asking for JSON
        assertEquals("application/json", AppInitData.getInstance().getHttpHead().get("Accept"));
    }

    @Test
    public void aPageWithTheTokenGetsNoPassword() throws Exception {
        HtmlPageActivity page = (HtmlPageActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HtmlPageActivity.class)
                .putExtra(HtmlPageActivity.KEY_PAGE_TYPE, 6).putExtra(HtmlPageActivity.KEY_H5_URL, BackendServer.MAIN_HOST + "/h5/act/1")
                .putExtra(HtmlPageActivity.KEY_PAGE_TITLE, "冬季补水节"));
        WebView web = (WebView) page.findViewById(R.id.htmlpage);
        assertEquals(BackendServer.MAIN_HOST + "/h5/act/1?user=13800138000&token=tk-1001", shadowOf(web).getLastLoadedUrl());
        // The served page must contain the title passed in KEY_PAGE_TITLE as its h1 heading.
        assertTrue(AppHost.webPage(web).contains("<h1>冬季补水节</h1>"));
    }
}
