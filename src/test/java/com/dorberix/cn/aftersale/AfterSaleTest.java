package com.dorberix.cn.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.activity.AfterSaleProgressActivity;
import com.dorberix.cn.aftersale.activity.AftersaleOrderListActivity;
import com.dorberix.cn.aftersale.activity.ApplyAftersaleActivity;
import com.dorberix.cn.aftersale.bean.AftersaleProgressDataItem;
import com.dorberix.cn.aliyunupload.AliyunUploadService;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-sale requests: the list, the progress and applying, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheUsersRequestsWithTheirState() throws Exception {
        Activity list = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AftersaleOrderListActivity.class));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("20261125003"), 10000));
        assertTrue(AppHost.visibleTexts(list), AppHost.visibleTexts(list).contains("已提交退款申请"));
    }

    @Test
    public void progressShowsWhatWasAskedAndWhereItStands() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AfterSaleProgressActivity.class);
        intent.putExtra("after_sale_id", "9501");
        intent.putExtra("order_id", "5103");
        Activity page = AppHost.launch(intent);
        ListView rows = (ListView) page.findViewById(R.id.msg_listView);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(page).contains("手套开线"), 10000));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof AftersaleProgressDataItem) titles.add(((AftersaleProgressDataItem) item).getTitle());
        }
        assertEquals("[提交申请, 已提交退款申请]", titles.toString());
    }

    @Test
    public void aVoucherPhotoIsServedAtTheAddressTheRequestKeeps() throws Exception {
        Activity apply = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ApplyAftersaleActivity.class)
                .putExtra("order_sn", "20261115007").putExtra("order_id", "5107").putExtra("goods_sn", "G6012").putExtra("buy_num", 2));
        EditText number = (EditText) apply.findViewById(R.id.apply_number);
        assertTrue(AppHost.waitUntil(() -> "最多2件".equals(String.valueOf(number.getHint())), 10000));
        // a received goods needs a photo: the album hands one back
        byte[] photo = Files.readAllBytes(Paths.get("stubs/static/spu601-grey.png"));
        File picked = File.createTempFile("voucher", ".png");
        Files.write(picked.toPath(), photo);
        apply.sendBroadcast(new Intent("com.dorberix.cn.sendimg").putStringArrayListExtra("dataList", new ArrayList<>(List.of(picked.getPath()))));
        shadowOf(Looper.getMainLooper()).idle();
        number.setText("1");
        ((EditText) apply.findViewById(R.id.edit_text)).setText("围巾抽丝了，见照片");
        apply.findViewById(R.id.top_right_text).performClick();
        AppHost.runNextService();

        assertTrue(AppHost.waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null, 10000));
        JsonArray requests = BackendServer.startDefault().list("after_sales");
        String pics = BackendServer.str(requests.get(requests.size() - 1).getAsJsonObject(), "pics");
        String address = JsonParser.parseString(pics).getAsJsonArray().get(0).getAsString();
        assertTrue(address, address.startsWith(System.getProperty("dorberix.host.uploads") + "/weidian/aftersale/"));
        try (InputStream served = new URL(address).openStream()) {
            assertArrayEquals(photo, served.readAllBytes());
        }
    }

    @Test
    public void applyingForAReceivedGoodsOpensItsProgress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyAftersaleActivity.class);
        intent.putExtra("order_sn", "20261115007");
        intent.putExtra("order_id", "5107");
        intent.putExtra("goods_sn", "G6012");
        intent.putExtra("good_name", "羊毛围巾 灰色");
        intent.putExtra("buy_num", 2);
        Activity apply = AppHost.launch(intent);
        EditText number = (EditText) apply.findViewById(R.id.apply_number);
        assertTrue(AppHost.waitUntil(() -> "最多2件".equals(String.valueOf(number.getHint())), 10000));
        // not received: no photos are needed
        apply.findViewById(R.id.wuliu_status_name).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        number.setText("1");
        ((EditText) apply.findViewById(R.id.edit_text)).setText("围巾一直没有送到");
        apply.findViewById(R.id.top_right_text).performClick();

        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(upload != null && AliyunUploadService.class.getName().equals(upload.getComponent().getClassName()));
        Robolectric.buildService(AliyunUploadService.class, upload).create().startCommand(0, 1);
        AppHost.waitUntil(() -> shadowOf(apply).peekNextStartedActivity() != null, 10000);
        Activity progress = AppHost.follow(apply);
        assertTrue(progress instanceof AfterSaleProgressActivity);
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(progress).contains("围巾一直没有送到"), 10000));
    }
}
