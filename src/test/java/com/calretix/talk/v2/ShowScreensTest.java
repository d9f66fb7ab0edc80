/*
 * Runs the show screens against the backend, signed in as user 1001. The class qualifiers fix the
 * screen at 360 x 1400 dp, so layouts measure the same on every run. signIn starts the backend,
 * signs in, stores the user id in AppInitData, and registers a built UploadService's binder so the
 * app's bindService reaches that instance. Several tests change the backend's data in place
 * through BackendServer.startDefault().data() before opening a screen. The helpers at the end open
 * screens with string extras, wait for texts, find and click views by their text, dispatch raw
 * touch sequences for pulls, pushes and taps, and confirm dialogs.
 */
package com.calretix.talk.v2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.v2.m_show.detail.MiaoXiuDetailActivty;
import com.calretix.talk.v2.m_show.detail.MiaoXiuErWeiMaActivty;
import com.calretix.talk.v2.m_show.detail.MiaoXiuPingLunActivty;
import com.calretix.talk.v2.m_show.failed.MyShowFailedActivity;
import com.calretix.talk.v2.m_show.msg_second.MsgLikeListActivty;
import com.calretix.talk.v2.m_show.msg_second.MsgPingLunListActivty;
import com.calretix.talk.v2.m_show.msg_second.MsgYinXiangListActivty;
import com.calretix.talk.v2.m_show.my_yinxiang.YinXiangActivty;
import com.calretix.talk.v2.m_show.my_yinxiang.YinXiangUpdateActivty;
import com.calretix.talk.v2.m_show.new_build.M_SHowNewActivity;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.pictures.common.KLMPicturesBigActivity;
import com.calretix.talk.v2.pictures.detail.PicturesDetailActivity;
import com.calretix.talk.v2.pictures.myshow.MyShowListActivity;
import com.calretix.talk.v2.pictures.new_build.PicturesNewEditActivity;
import com.calretix.talk.v2.pictures.person_show.PersonShowListActivity;
import com.calretix.talk.v2.upload.UploadService;
import com.dorberix.cn.AppHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

import stub.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "my shows" screens against the backend stand-in, signed in as user 1001 (小美): the lists,
 * a show's detail with its likes and comments and its QR poster, a person's shows, impressions,
 * messages to me, posting (upload, then publish) and the refused shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShowScreensTest {

    /**
     * Set in signIn before each test; open uses it to build intents.
     */
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.startBackend();
        AppHost.signIn(app);
        // Stores 1001 as the user id in AppInitData alongside the sign-in.
        AppInitData.getInstance().setmKLMUserId("1001");
        // the upload service binds as on a device, giving its own binder
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        Intent bind = new Intent(app, UploadService.class);
        // A bindService with an intent matching bind gets this component and the service's own
        // binder. The app then talks to the UploadService instance built here, which the posting
        // test relies on.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, UploadService.class), service.onBind(bind));
    }

    @Test
    public void myShowsExploreListsEveryonesShowsHotFirstAndMyTabOnlyMine() throws Exception {
        Activity list = open(MyShowListActivity.class);
        // Waits for a known show first because the list loads asynchronously; the texts read next
        // would otherwise be taken too early.
        assertTrue(shows(list, "阿强百货今日特价，先到先得"));
        String explore = AppHost.visibleTexts(list);
        assertTrue(explore.contains("条内容上传失败"));
        // Hot-first order is checked by text position: if the 春季新款 show appears at all, 阿强百货 must
        // come before it. If it is absent the check passes.
        assertTrue(!explore.contains("春季新款") || explore.indexOf("阿强百货") < explore.indexOf("春季新款"));

        // The right tab switches to the user's own shows: 小美 must appear and 阿强 must be gone.
        list.findViewById(R.id.view_m_show_tag_right_layout).performClick();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(list).contains("小美") && !AppHost.visibleTexts(list).contains("阿强"), 8000));
    }

    @Test
    public void showDetailListsCommentsAndLikingCountsTheLike() throws Exception {
        Activity detail = open(MiaoXiuDetailActivty.class, "material_id", "3001");
        assertTrue(shows(detail, "谢谢喜欢"));
        String texts = AppHost.visibleTexts(detail);
        assertTrue(texts.contains("这条裙子好看！"));
        // The likes label puts two spaces between the word and the count, and the match is on that
        // exact text.
        assertTrue(texts.contains("喜欢  1"));

        detail.findViewById(R.id.LinXihuanType).performClick();
        // After the tap the label turns to the liked state and the count rises from 1 to 2.
        assertTrue(shows(detail, "已喜欢"));
        assertTrue(shows(detail, "喜欢  2"));
    }

    @Test
    public void commentingAddsTheCommentAndItsWriterCanDeleteIt() throws Exception {
        Activity editor = open(MiaoXiuPingLunActivty.class, "material_id", "3003");
        ((EditText) editor.findViewById(R.id.edit_text)).setText("求搭配链接");
        click(editor, "评论");
        // The editor finishing is the sign that the comment was accepted; when it is refused the
        // editor stays open, as replyingToADeletedCommentIsRefused checks.
        assertTrue(AppHost.waitUntil(editor::isFinishing, 8000));

        Activity detail = open(MiaoXiuDetailActivty.class, "material_id", "3003");
        assertTrue(shows(detail, "求搭配链接"));
        click(detail, "删除");
        // confirm presses the positive button of the latest dialog, so the delete prompt must be
        // the dialog shown last.
        confirm();
        assertTrue(AppHost.waitUntil(() -> AppHost.visibleTexts(detail).contains("评论 0"), 8000));
        assertFalse(AppHost.visibleTexts(detail).contains("求搭配链接"));
    }

    @Test
    public void replyingToADeletedCommentIsRefused() throws Exception {
        // The extras name comment 5003 as the one being replied to. The send is expected to be
        // refused with a deleted-comment toast.
        Activity editor = open(MiaoXiuPingLunActivty.class, "material_id", "3003", "comment_id", "5003",
                "reply_user_id", "1002", "reply_nickname", "阿强");
        ((EditText) editor.findViewById(R.id.edit_text)).setText("在哪买的");
        click(editor, "评论");
        assertTrue(AppHost.waitUntil(() -> "该评论已删除".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aShowsLongPictureShowsTheQrCodeOfTheShowsPage() throws Exception {
        Activity detail = open(MiaoXiuDetailActivty.class, "material_id", "3001");
        assertTrue(shows(detail, "谢谢喜欢"));
        detail.findViewById(R.id.linShare).performClick();
        // The share menu is a PopupWindow, read from the application's shadow because it is not
        // part of the activity's view tree.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(AppHost.waitUntil(() -> find(menu.getContentView(), "分享长图") != null, 8000));
        View item = find(menu.getContentView(), "分享长图");
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        AdapterView<?> items = (AdapterView<?>) item.getParent();
        items.performItemClick(item, items.getPositionForView(item), 0);

        Activity poster = AppHost.follow(detail);
        assertTrue(poster instanceof MiaoXiuErWeiMaActivty);
        ImageView code = poster.findViewById(R.id.imgErWeiMa);
        // The poster's QR image is set asynchronously, and only a BitmapDrawable can be decoded
        // below.
        assertTrue(AppHost.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable, 8000));
        Bitmap picture = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        // Copies the ARGB pixels row by row with the width as stride, the layout
        // RGBLuminanceSource expects. ZXing's QRCodeReader then decodes them and throws if it
        // finds no code.
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        String page = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
        // Only the end of the encoded address is checked: it must be the h5 page of show 3001.
        assertTrue(page, page.endsWith("/h5/material/3001"));
    }

    @Test
    public void personsShowsListOnlyThatPersonsShows() throws Exception {
        // user_id 1002 chooses whose shows are listed; the signed-in user's name must not appear.
        Activity screen = open(PersonShowListActivity.class, "user_id", "1002");
        assertTrue(shows(screen, "阿强百货今日特价，先到先得"));
        String texts = AppHost.visibleTexts(screen);
        assertTrue(texts.contains("进了一批新货"));
        assertTrue(texts.contains("阿强的喵秀"));
        assertFalse(texts.contains("小美"));
    }

    @Test
    public void pullingAPersonsShowsToRefreshListsTheirNewShow() throws Exception {
        Activity screen = open(PersonShowListActivity.class, "user_id", "1002");
        assertTrue(shows(screen, "进了一批新货"));
        JsonObject show = null;
        // Copies show 3005 into a new show 3099 with a later time after the screen has loaded, so
        // only a refresh can bring it in. show stays null if 3005 is absent, and addProperty would
        // then throw.
        for (JsonElement s : BackendServer.startDefault().data().getAsJsonArray("shows")) {
            if ("3005".equals(BackendServer.str(s.getAsJsonObject(), "material_id"))) show = s.getAsJsonObject().deepCopy();
        }
        show.addProperty("material_id", "3099");
        show.addProperty("description", "周末清仓大甩卖");
        show.addProperty("time", "1797000000");
        BackendServer.startDefault().data().getAsJsonArray("shows").add(show);

        // pullDown drags the refresh layout so the list reloads from the backend.
        pullDown(screen);
        assertTrue(shows(screen, "周末清仓大甩卖"));
    }

    @Test
    public void impressionsShowMyTagsWithRatingsAndANewTagCanBeAddedAndRemoved() throws Exception {
        Activity mine = open(YinXiangActivty.class);
        // Tag and rating count are joined by two spaces in the shown text.
        assertTrue(shows(mine, "靠谱  1"));
        assertTrue(AppHost.visibleTexts(mine).contains("发货快  1"));
        assertTrue(AppHost.visibleTexts(mine).contains("阿强"));

        click(mine, "修改");
        // Several activities may have been started; the loop discards them until it reaches the
        // one for YinXiangUpdateActivty, and next is null if there is none.
        Intent next = shadowOf(mine).getNextStartedActivity();
        while (next != null && !YinXiangUpdateActivty.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(mine).getNextStartedActivity();
        }
        Activity edit = AppHost.launch(next);
        EditText input = edit.findViewById(R.id.txtBiaoQian);
        input.setText("回复及时");
        edit.findViewById(R.id.txtSave).performClick();
        // saved: the input is emptied and the new tag shows
        assertTrue(AppHost.waitUntil(() -> input.length() == 0 && AppHost.visibleTexts(edit).contains("回复及时"), 8000));
        // The tag's close button shares a parent with its text, so the found text's parent is
        // searched for ivClose.
        View tag = (View) find(edit.getWindow().getDecorView(), "回复及时").getParent();
        tag.findViewById(R.id.ivClose).performClick();
        confirm();
        assertTrue(AppHost.waitUntil(() -> !AppHost.visibleTexts(edit).contains("回复及时"), 8000));
        assertTrue(AppHost.visibleTexts(edit).contains("靠谱"));
    }

    @Test
    public void messagesToMeListOthersLikesCommentsAndRatings() throws Exception {
        Activity likes = open(MsgLikeListActivty.class);
        assertTrue(shows(likes, "喜欢了你的喵秀"));
        assertTrue(AppHost.visibleTexts(likes).contains("阿强"));

        Activity comments = open(MsgPingLunListActivty.class);
        assertTrue(shows(comments, "这条裙子好看！"));
        // The comments-to-me list shows the deleted-comment notice, and the text 谢谢喜欢 seen on show
        // 3001's detail is not listed here.
        assertTrue(AppHost.visibleTexts(comments).contains("该评论已删除"));
        assertFalse(AppHost.visibleTexts(comments).contains("谢谢喜欢"));

        Activity ratings = open(MsgYinXiangListActivty.class);
        assertTrue(shows(ratings, "阿强"));
    }

    @Test
    public void aFirstCommentToMeReplacesTheNoCommentsNotice() throws Exception {
        JsonArray comments = BackendServer.startDefault().data().getAsJsonArray("show_comments");
        // Keeps a copy so one comment can be put back later. The backend array is emptied in place
        // so the screen first finds no comments.
        JsonArray before = comments.deepCopy();
        while (comments.size() > 0) comments.remove(0);
        Activity screen = open(MsgPingLunListActivty.class);
        // Reads the empty-state wording from the view itself, so the test does not fix that
        // wording.
        String notice = ((TextView) screen.findViewById(R.id.no_data_str)).getText().toString();
        assertTrue(shows(screen, notice));

        // 阿强 comments on my show while I am elsewhere; back on the screen it reloads
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        // The comment is put back while the screen is paused, so only a reload on resume can show
        // it.
        comments.add(before.get(0));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertTrue(shows(screen, "这条裙子好看！"));
        assertFalse(AppHost.visibleTexts(screen).contains(notice));
    }

    @Test
    public void postingAShowUploadsThePictureThenPublishesIt() throws Exception {
        File picture = File.createTempFile("show", ".png");
        byte[] bytes = new byte[300];
        // Fills 300 bytes with i cast to byte, so values wrap (i = 200 becomes -56). The pattern
        // is later compared byte for byte with what the upload store returns.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        Files.write(picture.toPath(), bytes);
        // The picker keeps state between screens; clearing it first leaves this picture as the
        // only one chosen for the new show.
        PickerManager.getInstance().cleanAllData();
        Media media = new Media();
        media.setPath(picture.getPath());
        PickerManager.getInstance().add(media);

        Activity editor = open(M_SHowNewActivity.class);
        ((EditText) editor.findViewById(R.id.new_mshow_title)).setText("新到的毛衣");
        click(editor, "发布");
        // The editor finishing marks the upload-then-publish as done.
        assertTrue(AppHost.waitUntil(editor::isFinishing, 8000));

        Activity list = open(MyShowListActivity.class);
        // The right tab lists the user's own shows, where the new one must appear.
        list.findViewById(R.id.view_m_show_tag_right_layout).performClick();
        assertTrue(shows(list, "新到的毛衣"));
        JsonObject posted = null;
        // Finds the posted show by its description; posted stays null if none matches, and the
        // next step would then throw.
        for (com.google.gson.JsonElement s : BackendServer.startDefault().data().getAsJsonArray("shows")) {
            if ("新到的毛衣".equals(BackendServer.str(s.getAsJsonObject(), "description"))) posted = s.getAsJsonObject();
        }
        // the show names the uploaded picture, which the upload store serves back as sent
        try (InputStream in = new URL(posted.getAsJsonArray("images").get(0).getAsString()).openStream()) {
            // Reads the first image address back and compares bytes, so the stored upload must
            // equal exactly what was written.
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void aUsedUpDailyQuotaBlocksANewShow() throws Exception {
        JsonObject settings = BackendServer.startDefault().data().getAsJsonObject("show_settings");
        int limit = settings.get("daily_publish_limit").getAsInt();
        // A limit of 0 means the quota is used up before any post. finally restores the original
        // value so later tests see the usual limit.
        settings.addProperty("daily_publish_limit", 0);
        try {
            Activity list = open(MyShowListActivity.class);
            assertTrue(shows(list, "阿强百货今日特价，先到先得"));
            list.findViewById(R.id.new_mypictures_fab).performClick();
            // Checked right after the tap with no wait, so the refusal toast must appear during
            // the click itself.
            assertEquals("今天的发布次数已用完，明天再来吧", ShadowToast.getTextOfLatestToast());
        } finally {
            settings.addProperty("daily_publish_limit", limit);
        }
    }

    @Test
    public void refusedShowsListTheirReasonsAndOneCanBeDeleted() throws Exception {
        Activity screen = open(MyShowFailedActivity.class);
        assertTrue(shows(screen, "图片不清晰，请重新上传"));
        assertTrue(AppHost.visibleTexts(screen).contains("含有违规词，请修改后重发"));

        // find searches depth first and returns the first visible × it meets; the test expects
        // that to belong to the 清仓大促 show.
        click(screen, "×");
        confirm();
        assertTrue(AppHost.waitUntil(() -> !AppHost.visibleTexts(screen).contains("清仓大促"), 8000));
        // The other refused show must remain.
        assertTrue(AppHost.visibleTexts(screen).contains("新品预告"));
    }

    @Test
    public void aPictureDeletedBeforePostingLeavesTheChosenPictures() throws Exception {
        PickerManager.getInstance().cleanAllData();
        // Two empty temp files become the chosen pictures in order; the first is deleted below and
        // the second must remain.
        String[] paths = new String[2];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = File.createTempFile("show", ".png").getPath();
            Media media = new Media();
            media.setPath(paths[i]);
            PickerManager.getInstance().add(media);
        }
        Activity editor = open(M_SHowNewActivity.class);
        RecyclerView pictures = editor.findViewById(R.id.new_mshow_title_picture_recycler);
        // Tapping the first picture's icon opens the large-picture viewer, which follow then picks
        // up.
        pictures.getChildAt(0).findViewById(R.id.item_mshow_recycler_goods_icon).performClick();
        Activity big = AppHost.follow(editor);
        assertTrue(big instanceof KLMPicturesBigActivity);
        click(big, "删除");
        confirm();
        // The counter reads 1/1 once the deletion leaves one picture.
        assertTrue(shows(big, "1/1"));
        // back hands the pictures left, with their details, to the new show
        big.onBackPressed();
        // Both the selected paths and the keys of the chosen-picture map must hold only the second
        // path.
        assertEquals(Collections.singletonList(paths[1]), PickerManager.getInstance().getSelectedPhotosWithAlready());
        assertEquals(Collections.singleton(paths[1]), PickerManager.getInstance().getmChosedPictureMapWithAlready().keySet());
    }

    @Test
    public void tappingAPictureAddsATagUnderACommaDecimalLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma. finally restores the previous default so
        // other tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity editor = tapPictureToTag();
            // The tap must make the add-tag view visible.
            assertEquals(View.VISIBLE, editor.findViewById(R.id.view_tagview_add).getVisibility());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aTagsPriceRoundedUnderACommaDecimalLocaleCanStillBeEdited() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            EditText price = tapPictureToTag().findViewById(R.id.add_tag_input_tag2);
            // Whatever two-decimal text the field shows after 12.345, dropping its last character
            // must leave ¥12.3, written with a dot even under the comma locale.
            price.setText("12.345");
            // the user deletes the last digit of the rounded price
            price.setText(price.getText().subSequence(0, price.length() - 1));
            assertEquals("¥12.3", price.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theTagEditorGivenANewIntentAfterAnotherPictureWasChosenPagesToIt() throws Exception {
        PickerManager.getInstance().cleanAllData();
        ActivityController<PicturesNewEditActivity> editor = null;
        // The first pass builds and sets up the editor with pos 1. The second pass adds a second
        // picture and delivers pos 2 to the same activity as a new intent.
        for (int i = 1; i <= 2; i++) {
            Media media = new Media();
            media.setPath(File.createTempFile("show", ".png").getPath());
            media.setWidth(600);
            media.setHeight(400);
            PickerManager.getInstance().add(media);
            Intent intent = new Intent(app, PicturesNewEditActivity.class).putExtra("pos", i);
            editor = i == 1 ? Robolectric.buildActivity(PicturesNewEditActivity.class, intent).setup() : editor.newIntent(intent);
        }
        ViewPager pager = (ViewPager) editor.get().findViewById(R.id.new_pictures_edit_viewPager);
        // The pager must move to index 1, the second picture, and the counter must read 2/2.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shows(editor.get(), "2/2"));
    }

    @Test
    @Config(qualifiers = "+xxhdpi")
    public void aLooksRelatedAreaFitsItsOneRelatedLookOnAHighDensityScreen() throws Exception {
        // Adds look 7001 by user 1002 with one 800 x 1200 image and one related look of the same
        // size. Unquoted keys and single quotes are accepted because JsonParser parses leniently.
        BackendServer.startDefault().list("looks").add(JsonParser.parseString("{id:'7001',user_id:'1002',title:'春装',"
                + "img:[{width:800,high:1200}],other_look_list:[{id:7002,title:'夏装',width:800,high:1200}]}"));
        // xxhdpi is a density of 3, so the 360 dp width becomes 1080 px and 60 dp twice plus 16 dp
        // (136 dp) becomes the 408 px in the expected height.
        View related = open(PicturesDetailActivity.class, "pictureID", "7001").findViewById(R.id.new_mypictures_fragment);
        // 800 x 1200 at half the 1080 px width is 810 px, its padding 60 dp twice and 16 dp (408 px), then 50 px
        assertTrue(AppHost.waitUntil(() -> related.getLayoutParams().height == 810 + 408 + 50, 8000));
    }

    @Test
    public void loadingMoreOfAPersonsShowsBringsEachNextPage() throws Exception {
        JsonArray shows = BackendServer.startDefault().data().getAsJsonArray("shows");
        JsonObject model = null;
        for (JsonElement s : shows) {
            if ("3005".equals(BackendServer.str(s.getAsJsonObject(), "material_id"))) model = s.getAsJsonObject();
        }
        // 30 more shows of 阿强, newest first: 上新01 .. 上新30, three pages of ten and the older ones after
        for (int i = 1; i <= 30; i++) {
            // Copy i gets id 3100 + i, text 上新 with two digits, and a time lower by i. For
            // example, i = 30 gives id 3130 and time 1796999970, so 上新01 is the newest.
            JsonObject show = model.deepCopy();
            show.addProperty("material_id", String.valueOf(3100 + i));
            show.addProperty("description", String.format("上新%02d", i));
            show.addProperty("time", String.valueOf(1797000000 - i));
            shows.add(show);
        }
        Activity screen = open(PersonShowListActivity.class, "user_id", "1002");
        assertTrue(shows(screen, "上新01"));
        RecyclerView list = screen.findViewById(R.id.view_showlist_recycle);
        // Each push-up asks for another page, and the adapter must reach at least 20 items and
        // then 30.
        pushUp(list);
        assertTrue(AppHost.waitUntil(() -> list.getAdapter().getItemCount() >= 20, 8000));
        pushUp(list);
        assertTrue(AppHost.waitUntil(() -> list.getAdapter().getItemCount() >= 30, 8000));
        // Scrolls to the last loaded item so the oldest added show is laid out and its text
        // becomes visible.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(shows(screen, "上新30"));
    }

    /** Opens the tag editor on a newly chosen picture and taps the picture to add a tag there. */
    private Activity tapPictureToTag() throws Exception {
        PickerManager.getInstance().cleanAllData();
        Media media = new Media();
        media.setPath(File.createTempFile("show", ".png").getPath());
        media.setWidth(600);
        media.setHeight(400);
        PickerManager.getInstance().add(media);
        Activity editor = open(PicturesNewEditActivity.class);
        View image = editor.findViewById(R.id.view_tagview_tagimage);
        // Taps one third across and halfway down the image view, in the view's own coordinates.
        tap(image, image.getWidth() / 3f, image.getHeight() / 2f);
        return editor;
    }

    private Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
        Intent intent = new Intent(app, screen);
        // Extras are read as name, value pairs; an odd count makes extras[i + 1] throw.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return AppHost.launch(intent);
    }

    private static boolean shows(Activity screen, String text) throws InterruptedException {
        // Polls for up to 8000 ms and returns false instead of failing, so callers wrap it in
        // assertTrue.
        return AppHost.waitUntil(() -> AppHost.visibleTexts(screen).contains(text), 8000);
    }

    /** Clicks the shown text (or the nearest clickable view holding it). */
    private static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** Drags the visible list's refresh layout down past its header and lets go. */
    private static void pullDown(Activity screen) {
        View layout = findRefresh(screen.getWindow().getDecorView());
        assertTrue("no refresh layout", layout != null);
        long t = SystemClock.uptimeMillis();
        // All events are at x = 100 and 10 ms apart: down at 100, a small move to 150, then to
        // 900, released there, which is an 800 px downward drag.
        float[] ys = {100, 150, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares the down time t and is sent to the layout itself, so its own
            // touch handling sees the whole drag.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
    }

    /** Scrolls the list to its end, then drags its refresh layout up past its footer and lets go. */
    private static void pushUp(RecyclerView list) throws InterruptedException {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waits up to 2000 ms for the list to reach its end; the result is ignored, so the drag
        // runs even if the end was not reached.
        AppHost.waitUntil(() -> !list.canScrollVertically(1), 2000);
        // The list's direct parent is taken as the layout that handles the upward drag.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // The reverse of pullDown: from 900 up to 100, an 800 px upward drag.
        float[] ys = {900, 850, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
    }

    /** Taps the view at (x, y) of its own. */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN at the same point, so the view handles the pair as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View findRefresh(View view) {
        // Hidden or gone subtrees are skipped, and the first visible SuperSwipeRefreshLayout in
        // depth-first order is returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof SuperSwipeRefreshLayout) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRefresh(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Matches the whole trimmed text, not a substring; String.valueOf turns a null text into
        // "null" instead of throwing.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the positive button of the dialog just shown. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be a framework AlertDialog or a support-library one. Any other
        // dialog type makes the cast throw, and if no dialog is shown the cast gives null and
        // getButton throws.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}
