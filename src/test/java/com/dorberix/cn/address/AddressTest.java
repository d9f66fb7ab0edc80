/*
 * Exercises the delivery-address screens against BackendServer as the signed-in first user: the
 * list, the add form filled by hand or by recognising pasted text, and deletion. Tests reach the
 * screens either directly with AppHost.launch or by tapping through the home screen's tab and
 * following each started activity. They read results from the list's adapter, the form's fields or
 * the server's stored address records.
 */
package com.dorberix.cn.address;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.AppHost;
import com.dorberix.cn.R;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.order.SelectCitiesDialogActivity;
import com.dorberix.cn.util.DialogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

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

/** The user's delivery addresses: list, add (by hand or from a pasted address) and delete, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Resets the server's data and stores the first user's account and token, so each test sees
     * the same addresses and the app's requests carry that user's headers.
     */
    @Before
    public void signIn() throws Exception {
        AppHost.startBackend();
        AppHost.signIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads addresses from the adapter's items rather than from the screen, skipping any item that
     * is not a MyAddressItem; with no adapter yet it returns an empty list.
     */
    private static List<String> addresses(ListView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof MyAddressItem) texts.add(((MyAddressItem) item).getAddress());
        }
        return texts;
    }

    private static MyAddressActivity addressList() throws Exception {
        return (MyAddressActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class));
    }

    @Test
    public void listShowsTheUsersAddressesWithTheirRegions() throws Exception {
        MyAddressActivity list = addressList();
        ListView rows = (ListView) list.findViewById(R.id.my_addr_listview);
        // Waiting for a known address first means the absence check below runs against a loaded
        // list rather than one not yet filled.
        assertTrue(AppHost.waitUntil(() -> addresses(rows).contains("科技园路1号"), 10000));
        assertFalse(addresses(rows).contains("体育西路3号"));
        assertTrue(AppHost.visibleTexts(list), AppHost.visibleTexts(list).contains("南山区"));
    }

    @Test
    public void anAddedAddressJoinsTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAddressAddAndModifyActivity.class);
        intent.putExtra("showtype", 1);
        intent.putExtra("tuangou", true);
        Activity add = AppHost.launch(intent);
        assertTrue(AppHost.waitUntil(() -> !DialogUtils.isShowWaitDialog(), 10000));
        ((EditText) add.findViewById(R.id.my_addr_modity_item1_content)).setText("小美同事");
        ((EditText) add.findViewById(R.id.my_addr_modity_item2_content)).setText("13800138002");
        ((EditText) add.findViewById(R.id.my_addr_modity_item4_content)).setText("天目山路99号");
        // the region comes back from the region picker
        add.findViewById(R.id.my_addr_modity_item3_content).requestFocus();
        // Focusing the region field starts the region picker for a result; the test plays the
        // picker's part by handing back its result under request code 1002.
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(SelectCitiesDialogActivity.class.getName(), picker.getComponent().getClassName());
        Intent picked = new Intent().putExtra("result", "浙江省 杭州市 西湖区").putExtra("show", "浙江省 杭州市 西湖区");
        shadowOf(add).receiveResult(picker, 1002, picked);
        add.findViewById(R.id.btnRight).performClick();
        // Finishing marks the save as done; a fresh list activity then loads the addresses again
        // from the server.
        assertTrue(AppHost.waitUntil(add::isFinishing, 10000));

        ListView rows = (ListView) addressList().findViewById(R.id.my_addr_listview);
        assertTrue(AppHost.waitUntil(() -> addresses(rows).contains("天目山路99号"), 10000));
    }

    @Test
    public void aPastedAddressIsRecognisedIntoTheForm() throws Exception {
        // Opening the home screen at page index 3 and waiting for its location line makes sure
        // that tab has loaded before its address item is tapped.
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 3));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("所在地：广东省深圳市南山区"), 10000));
        home.findViewById(R.id.my_fragment_content_item2).performClick();
        Activity list = AppHost.awaitNext(5000);
        list.findViewById(R.id.add_address_but).performClick();
        Activity add = AppHost.awaitNext(5000);
        assertTrue(AppHost.waitUntil(() -> !DialogUtils.isShowWaitDialog(), 10000));
        ((EditText) add.findViewById(R.id.edZhiNengContext)).setText("小美同事，13800138002，杭州西湖区天目山路99号");
        add.findViewById(R.id.btnShiBie).performClick();
        // Recognition fills the region, street and phone fields from the pasted text; the region
        // is waited for, and the other two are checked once it is there.
        assertTrue(AppHost.waitUntil(() -> "浙江省杭州市西湖区".equals(text(add, R.id.my_addr_modity_item3_content)), 10000));
        assertEquals("天目山路99号", text(add, R.id.my_addr_modity_item4_content));
        assertEquals("13800138002", text(add, R.id.my_addr_modity_item2_content));
        // the name is the user's to fill; the recognised region is what is saved
        ((EditText) add.findViewById(R.id.my_addr_modity_item1_content)).setText("小美同事");
        add.findViewById(R.id.btnRight).performClick();
        assertTrue(AppHost.waitUntil(add::isFinishing, 10000));
        // Scans the server's stored addresses for the one saved with this street; if several
        // match, the last one wins.
        JsonObject saved = null;
        for (JsonElement a : BackendServer.startDefault().list("addresses")) {
            if ("天目山路99号".equals(BackendServer.str(a.getAsJsonObject(), "address"))) saved = a.getAsJsonObject();
        }
        // Joining the three region ids with spaces lets one assertion report all of them on
        // failure.
        assertEquals("2 21 211", BackendServer.str(saved, "province_id") + " " + BackendServer.str(saved, "city_id") + " " + BackendServer.str(saved, "district_id"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDeletedAddressLeavesTheList() throws Exception {
        MyAddressActivity list = addressList();
        ListView rows = (ListView) list.findViewById(R.id.my_addr_listview);
        assertTrue(AppHost.waitUntil(() -> addresses(rows).contains("文三路8号"), 10000));
        // Deletes through the activity's own request method with id 902 instead of a tap, then
        // waits for the list to change.
        list.sendDeleteAddressReq("902");
        // Requiring a non-empty list keeps an empty list, which would also lack the address, from
        // passing as the deletion; the next line checks the other address stayed.
        assertTrue(AppHost.waitUntil(() -> !addresses(rows).isEmpty() && !addresses(rows).contains("文三路8号"), 10000));
        assertTrue(addresses(rows).contains("科技园路1号"));
    }

    @Test
    public void deletingTheLastAddressShowsTheNoAddressView() throws Exception {
        Activity home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity2.class).putExtra("pageindex", 3));
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(home).contains("所在地：广东省深圳市南山区"), 10000));
        home.findViewById(R.id.my_fragment_content_item2).performClick();
        MyAddressActivity list = (MyAddressActivity) AppHost.awaitNext(5000);
        ListView rows = (ListView) list.findViewById(R.id.my_addr_listview);
        // Starting from exactly two rows, each deletion is waited on before the next, so the
        // second request goes out after the first has shown in the list.
        assertTrue(AppHost.waitUntil(() -> addresses(rows).size() == 2, 10000));
        list.sendDeleteAddressReq("902");
        assertTrue(AppHost.waitUntil(() -> addresses(rows).size() == 1, 10000));
        list.sendDeleteAddressReq("901");
        // With no address left the check reads the screen's visible texts for its no-address
        // message rather than the adapter's rows.
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("暂无收货地址"), 10000));
    }
}
