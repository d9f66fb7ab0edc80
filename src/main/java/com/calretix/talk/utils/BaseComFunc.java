/*
 * Static helpers for the chat module and its pages, built on the library BaseComFunc: number and
 * text formatting, checks on strings and installed apps, date labels relative to a given now,
 * reading query values from links, opening the web page and home screens by class name, tip
 * dialogs, saving bitmaps to files, sizing a GridView inside a scroll view, and sending a
 * rich-content chat message. No helper keeps state beyond constants.
 */
package com.calretix.talk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.calretix.talk.chat.CommonChatListener;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.model.CRichContentMessage;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 聊天模块和各页面的公共方法（isNull、DipToPixels、时间格式等同 library 的 BaseComFunc）
 */
public class BaseComFunc extends com.calretix.library.utils.BaseComFunc {

    /** 网页页面（HtmlPageActivity）的类名 */
    private static final String HTML_PAGE_ACTIVITY = "com.dorberix.cn.html.HtmlPageActivity";
    /** 首页的类名，pageindex 选中的标签：0 商城，2 消息 */
    private static final String HOME_ACTIVITY = "com.dorberix.cn.homepage.HomeActivity2";
    /**
     * The constant is the receiver of equals, so a null role gives false.
     */
    private static final String GROUP_ROLE_MASTER = "master";
    private static final String GROUP_ROLE_ADMIN = "admin";

    /**
     * 一万及以上显示为 x.x万，例如 12345 -> 1.2万
     */
    public static String formatNumForWan(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // valueOf(num, 4) divides by 10 000 and ROUND_DOWN cuts instead of rounding: 12345 gives
        // "1.2万", 19999 gives "1.9万", 10000 gives "1.0万".
        return BigDecimal.valueOf(num, 4).setScale(1, BigDecimal.ROUND_DOWN).toPlainString() + "万";
    }

    public static String formatNumForWan(int num) {
        return formatNumForWan((long) num);
    }

    public static String formatNumForWan(String num) {
        try {
            // Spaces are trimmed first, so " 123 " gives "123".
            return formatNumForWan(Long.parseLong(num.trim()));
        } catch (Exception e) {
            // Null gives "0"; other unparsable text such as "abc" comes back unchanged and
            // untrimmed.
            return num == null ? "0" : num;
        }
    }

    /**
     * 聊天的未读消息总数
     */
    public static int getTotlaUnReadCount() {
        YWIMKit imKit = LoginHelper.getInstance().getIMKit();
        // With no IM kit the count is 0 rather than an error.
        return imKit == null ? 0 : imKit.getConversationService().getAllUnreadCount();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGroupMaster(String role) {
        return GROUP_ROLE_MASTER.equals(role);
    }

    public static boolean isGroupAdmin(String role) {
        return GROUP_ROLE_ADMIN.equals(role);
    }

    /**
     * 是否大于 0 的数
     */
    public static boolean isZhengShu(String num) {
        try {
            // "0.5" passes, while "0", "-1", "NaN", null and non-numeric text give false.
            return Double.parseDouble(num) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 字符长度：汉字等双字节字符算 2
     */
    public static int getStrLength(String str) {
        // Each char outside 0x00 to 0xff becomes two, so "a中" counts as 3.
        return str == null ? 0 : str.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    public static String md5Encode(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, giving 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 图片（可带 data:image/...;base64, 前缀）转 Bitmap，转不了时返回 null
     */
    public static Bitmap stringtoBitmap(String string) {
        if (isNull(string)) {
            return null;
        }
        // Only text after the first comma is decoded, which drops a data: prefix; text without a
        // comma is decoded whole.
        String data = string.contains(",") ? string.substring(string.indexOf(',') + 1) : string;
        byte[] bytes;
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Gives null when the bytes are valid Base64 but not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String getAppVersionName(Context context) {
        return CommonUtil.getVersionInfo(context);
    }

    /**
     * 设备号
     */
    public static String getUUID(Context context) {
        return CommonUtil.getPhoneIMEI(context);
    }

    /**
     * 保存一个设置值
     */
    public static void write(String key, String value, Context context) {
        SharePreferenceDataUtil.setSharedStringData(context, key, value);
    }

    /**
     * 截止时间的显示：今天 HH:mm、明天 HH:mm、MM-dd HH:mm，不同年份时 yyyy-MM-dd HH:mm
     */
    public static String GetStringByDateEx(Date date, Date now) {
        // 0 means today and 1 tomorrow; any other value, past days included, falls to the dated
        // forms.
        int days = dayDiff(date, now);
        if (days == 0) {
            return "今天 " + GetStringByDate(date, "HH:mm");
        }
        if (days == 1) {
            return "明天 " + GetStringByDate(date, "HH:mm");
        }
        return GetStringByDate(date, sameYear(date, now) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /**
     * 过去时间的显示：今天 HH:mm、昨天 HH:mm、MM-dd HH:mm，不同年份时 yyyy-MM-dd HH:mm
     */
    public static String GetStringByDate(Date date, Date now, Context context) {
        int days = dayDiff(date, now);
        if (days == 0) {
            return GetStringByDate(date, "HH:mm");
        }
        // Here -1 means yesterday; tomorrow is shown with month and day.
        if (days == -1) {
            return "昨天 " + GetStringByDate(date, "HH:mm");
        }
        return GetStringByDate(date, sameYear(date, now) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /**
     * date 比 now 晚几天（按日历日）
     */
    private static int dayDiff(Date date, Date now) {
        // Both dates are set to noon of their own day in the default zone before subtracting, so
        // only the calendar day counts: now at 00:10 and date at 23:50 the next day give 1.
        return (int) ((startOfDay(date) - startOfDay(now)) / (24 * 60 * 60 * 1000L));
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean sameYear(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    /**
     * 搜索链接里的关键字（keywords=），没有时返回 null
     */
    public static String getKeyByUrl(String url) {
        return getQueryValue(url, "keywords");
    }

    /**
     * 商品链接里的 spu_id，没有时返回 null
     */
    public static String getSpuidByUrl(String url) {
        return getQueryValue(url, "spu_id");
    }

    private static String getQueryValue(String url, String key) {
        try {
            String value = Uri.parse(url).getQueryParameter(key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 打开网页
     */
    public static void goToMiaoMiHtml(Context context, CHtmlData data) {
        Intent intent = new Intent();
        intent.setClassName(context, HTML_PAGE_ACTIVITY);
        intent.putExtra("htmlurl", data.getUrl());
        // pagetype is added only when non-zero and title only when non-null; menu_key and
        // menu_name are always put, possibly as null.
        if (data.getPagetype() != 0) {
            intent.putExtra("pagetype", data.getPagetype());
        }
        if (data.getTitle() != null) {
            intent.putExtra("title", data.getTitle());
        }
        intent.putExtra("menu_key", data.getMenu_key());
        intent.putExtra("menu_name", data.getMenu_name());
        start(context, intent);
    }

    /**
     * 打开链接（在网页页面里）
     */
    public static void goToWhereByUrl(Context context, String url) {
        CHtmlData data = new CHtmlData();
        data.setUrl(url);
        // No title or menu values are set for a plain link.
        data.setPagetype(7);
        goToMiaoMiHtml(context, data);
    }

    /**
     * 回到首页
     */
    public static void goToHome(Context context) {
        startHome(context, 0);
    }

    /**
     * 打开首页的消息（聊天）标签
     */
    public static void intoChat(Context context) {
        startHome(context, 2);
    }

    private static void startHome(Context context, int pageIndex) {
        Intent intent = new Intent();
        intent.setClassName(context, HOME_ACTIVITY);
        intent.putExtra("pageindex", pageIndex);
        // Closes any screens above an existing home screen in the task, so Back does not return to
        // them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // A context that is not an Activity must start activities with FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 提示框（确定）
     */
    public static void ShowTipDialog(String msg, Context context) {
        showTip(context, msg, "确定");
    }

    /**
     * 喵秘的提示框（我知道了）
     */
    public static void ShowTipDialogMiaoMi(String msg, Context context) {
        showTip(context, msg, "我知道了");
    }

    private static void showTip(Context context, String msg, String button) {
        // A null listener means the button only dismisses the dialog; the context must be able to
        // show a window, such as an Activity.
        new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton(button, null).show();
    }

    /**
     * 保存图片到相册，返回文件路径（失败时 null）
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "miaomi");
        String path = saveBitmap(dir, bitmap);
        if (path != null) {
            // The scan broadcast makes the new file visible to gallery apps and is sent only after
            // a successful save.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
        return path;
    }

    /**
     * 保存图片到缓存目录（分享用），返回文件路径（失败时 null）
     */
    public static String saveImageToTemp(Context context, Bitmap bitmap) {
        // Falls back to the internal cache when there is no external cache directory.
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return saveBitmap(new File(cache, "temp_image"), bitmap);
    }

    private static String saveBitmap(File dir, Bitmap bitmap) {
        // A null bitmap, or a missing directory that cannot be created, gives null before any file
        // is opened.
        if (bitmap == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // Named by the current millisecond, so two saves in the same millisecond write one file.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 第一项的高度
     */
    public static int getGridViewItemHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        // A fresh view for position 0 is measured without limits; every row is taken to be as tall
        // as this item.
        View item = adapter.getView(0, null, gridView);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    /**
     * 让嵌在 ScrollView 里的网格显示全部行
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // getNumColumns can report a value below 1 before layout, so it is clamped to 1.
        int columns = Math.max(gridView.getNumColumns(), 1);
        // Rounds up: 7 items in 3 columns give 3 rows; an empty adapter gives height 0.
        int rows = (adapter.getCount() + columns - 1) / columns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Spacing falls only between rows: 3 rows of 100 with spacing 10 give 320.
        params.height = getGridViewItemHeight(gridView) * rows + gridView.getVerticalSpacing() * Math.max(rows - 1, 0);
        gridView.setLayoutParams(params);
    }

    public static void setGridViewHeightBasedOnChildren01(GridView gridView) {
        setGridViewHeightBasedOnChildren(gridView);
    }

    /**
     * 发送图文消息（单聊附带 personId），发送结果回调 listener
     */
    public static void sendRichContentMessage(YWConversation conversation, String personId, CRichContentMessage message,
            final CommonChatListener listener) {
        // Returns without sending or calling listener when conversation or message is null, or a
        // one-to-one chat lacks personId; group chats need none.
        if (conversation == null || message == null
                || (TextUtils.isEmpty(personId) && conversation.getConversationType() == YWConversationType.P2P)) {
            return;
        }
        boolean p2p = conversation.getConversationType() == YWConversationType.P2P;
        JSONObject content = new JSONObject();
        try {
            content.put("custom_msg_type", "RichContent");
            if (p2p) {
                content.put("personId", personId);
            }
            // The message goes in as a Gson JSON string nested as text, not as an object.
            content.put("extra", new Gson().toJson(message));
        } catch (JSONException e) {
            // A JSON failure is only printed and the partly built body is still sent.
            e.printStackTrace();
        }
        YWCustomMessageBody body = new YWCustomMessageBody();
        body.setContent(content.toString());
        body.setSummary("[图文消息]");
        YWMessage ywMessage = p2p ? YWMessageChannel.createCustomMessage(body) : YWMessageChannel.createTribeCustomMessage(body);
        // Success and error are forwarded only when a listener was given; progress is ignored.
        conversation.getMessageSender().sendMessage(ywMessage, 120, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(int code, String info) {
                if (listener != null) {
                    listener.onError(code, info);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
