/*
 * Static helpers used across the shop screens. Util holds no fields; only getImageLoader touches
 * shared state, setting up the library's global loader on first use. The JSON readers return "" or
 * "[]" instead of throwing, and the number formatters hand back their input when it is not a
 * number. The length checks all rest on getCharLength, which counts any non-ASCII char as two. The
 * dialog helpers show the dialog themselves and return it, so the caller can dismiss it later.
 */
package com.dorberix.cn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.mystore.identity.review.MyStoreIdentityReviewActivity;
import com.dorberix.cn.shoptask.HtmlTaskListActivity;
import com.dorberix.cn.shoptask.HtmlTaskListFragment;
import com.dorberix.cn.view.CharacterParser;
import com.dorberix.cn.view.MyListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers shared by the shop screens: JSON fields, sizes, prices, input checks, images and a few
 * dialogs.
 */
public class Util {

	/**
	 * 取 JSON 字段的文字, 没有或为 null 时返回 ""
	 */
	public static String getString(JSONObject jsObj, String key) {
		// A missing key and an explicit JSON null both give ""; without the isNull check,
		// optString would turn a JSON null into the text "null".
		if (jsObj == null || key == null || !jsObj.has(key) || jsObj.isNull(key)) {
			return "";
		}
		return jsObj.optString(key, "");
	}

	/**
	 * 取 JSON 数组字段的文字, 没有时返回空数组 "[]"
	 */
	public static String getJsonArrayString(JSONObject jsObj, String key) {
		if (jsObj == null || key == null || !jsObj.has(key) || jsObj.isNull(key)) {
			return "[]";
		}
		// A present value that is not an array is still returned as its text, so a caller that
		// parses it as a JSONArray can fail.
		return jsObj.optString(key, "[]");
	}

	/**
	 * 从 JSON 文字中取一个字段, 解析失败时返回 ""
	 */
	public static String getNameFromJson(String json, String key) {
		try {
			// Any parse error, and a null json, ends in the catch and gives "".
			return getString(new JSONObject(json), key);
		} catch (Exception e) {
			return "";
		}
	}

	public static String toJson(Object obj) {
		return new Gson().toJson(obj);
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dpToPx(Resources res, int dp) {
		// Unlike dip2px, the cast here truncates: 3 dp at density 1.5 gives 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/**
	 * 语音条的宽度(px): 从 minDp 起随秒数增长, 60 秒及以上为 maxDp
	 */
	public static int getLayoutPx(Context context, int seconds, double minDp, int maxDp) {
		// Seconds are clamped to 0..60. With minDp 60 and maxDp 180, 30 s gives 60 + 120 * 30 / 60
		// = 120 dp, and 90 s gives 180 dp.
		int s = Math.max(0, Math.min(seconds, 60));
		double dp = minDp + (maxDp - minDp) * s / 60.0;
		return dip2px(context, (float) dp);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Gives 0 when the platform has no such dimen resource.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 屏幕高度(px)
	 */
	public static int measureHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 价格保留两位小数, 不是数字时原样返回
	 */
	public static String getTwoDecimal(String num) {
		try {
			// Trims before parsing, so " 3.456" gives "3.46"; half-up turns 2.005 into 2.01. A
			// null input throws inside the try and is returned as null.
			return new BigDecimal(num.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return num;
		}
	}

	/**
	 * 价格的整数部分, 不是数字时原样返回
	 */
	public static String getIntNum(String num) {
		try {
			// ROUND_DOWN cuts towards zero: "12.99" gives "12" and "-3.9" gives "-3".
			return new BigDecimal(num.trim()).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
		} catch (Exception e) {
			return num;
		}
	}

	/**
	 * 请求校验码: 文字的 MD5 (32 位小写十六进制)
	 */
	public static String generator(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking to 0..255 and padding to two digits keeps every byte at exactly two hex
				// characters, so a successful result is 32 long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Gives "" on any failure, including a null input.
			return "";
		}
	}

	public static String getVersionInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 设备号: 有电话权限时取 IMEI, 否则取 ANDROID_ID
	 */
	@SuppressWarnings("deprecation")
	public static String getPhoneIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Without phone permission getDeviceId can throw; the catch leaves id null, so the
				// ANDROID_ID fallback is used.
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			id = null;
		}
		if (StringUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null; gives "" when neither id is available.
		return id == null ? "" : id;
	}

	/**
	 * 汉字转拼音(小写)
	 */
	public static String converterToPinYin(String chines) {
		if (chines == null) {
			return "";
		}
		return CharacterParser.getInstance().getSelling(chines).toLowerCase(Locale.getDefault());
	}

	/** 只能是数字和字母 */
	public static boolean matchPatternStr(String str) {
		return str != null && Pattern.matches("^[A-Za-z0-9]+$", str);
	}

	/** 只能是数字和字母 */
	public static boolean matchPatternCharAndNum(String str) {
		return str != null && Pattern.matches("^[A-Za-z0-9]+$", str);
	}

	/** 只能是中英文或阿拉伯数字 */
	public static boolean matchPatternStr2(String str) {
		return str != null && Pattern.matches("^[A-Za-z0-9\u4e00-\u9fa5]+$", str);
	}

	/**
	 * 字符长度: 汉字算 2, 其它算 1
	 */
	private static int getCharLength(String str) {
		if (str == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Any char above 0x7F counts as 2, so accented letters and full-width punctuation
			// count like Chinese: "ab中" gives 1 + 1 + 2 = 4.
			len += (c > 0x7f) ? 2 : 1;
		}
		return len;
	}

	/** 不超过 maxChinese 个汉字的长度 */
	public static boolean matchPatternStrLen(String str, int maxChinese) {
		// maxChinese 10 allows length 20: 10 Chinese chars, 20 ASCII chars or any mix. Null counts
		// as 0 and passes.
		return getCharLength(str) <= maxChinese * 2;
	}

	/** 字符长度(汉字算 2)不超过 maxLen */
	public static boolean matchPatternStrLen01(String str, int maxLen) {
		return getCharLength(str) <= maxLen;
	}

	/** 字符长度(汉字算 2)在 minLen 与 maxLen 之间 */
	public static boolean matchPatternAnyStrLen01(String str, int minLen, int maxLen) {
		int len = getCharLength(str);
		return len >= minLen && len <= maxLen;
	}

	/**
	 * 以汉字计的字数: 两个字母或数字算一个字
	 */
	public static int getAsChineseChartLen(String str) {
		// Rounds up: "abc" has length 3 and gives (3 + 1) / 2 = 2.
		return (getCharLength(str) + 1) / 2;
	}

	public static String formatTime(long time) {
		// time is epoch milliseconds, formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 当前时间, 用作文件和目录名
	 */
	public static String formatTime1() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
	}

	public static void setText(TextView tv, String text) {
		if (tv != null) {
			// Text that StringUtils.isEmpty accepts is replaced by "" before it reaches the view.
			tv.setText(StringUtils.isEmpty(text) ? "" : text);
		}
	}

	/**
	 * 应用在存储卡上的目录(不存在时创建)
	 */
	public static String getPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			// getExternalFilesDir returns null when shared storage is unavailable; the fallback is
			// a folder under the storage root.
			dir = new File(Environment.getExternalStorageDirectory(), "miaomi");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * 把语音文件复制到 dirPath 目录下, 返回复制后的路径; 失败时返回原路径
	 */
	public static String saveAudioMessageToSDcard(Context context, String filePath, String dirPath) {
		File src = new File(filePath);
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The copy keeps the source file name, so a file of the same name in dirPath is
		// overwritten.
		File dst = new File(dir, src.getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return dst.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			// Returning the source path on failure lets the caller keep using the original file.
			return filePath;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通知系统相册有新的图片文件
	 */
	public static void downNotification(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	public static ImageLoader getImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// Sets up the global loader with default settings only once; a loader already set up
		// elsewhere keeps its own settings.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		// RGB_565 has no alpha channel and uses half the memory per pixel of ARGB_8888.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static AjaxParams getAjaxParams() {
		return new AjaxParams();
	}

	/**
	 * 列表高度设为前 count 行的高度之和
	 */
	public static void setListViewHeight1(MyListView listView, ListAdapter adapter, int count) {
		if (listView == null || adapter == null) {
			return;
		}
		int total = 0;
		// Measures at most count rows; a count above the item count is capped.
		int n = Math.min(count, adapter.getCount());
		for (int i = 0; i < n; i++) {
			android.view.View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its natural
			// height whatever the list width.
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers go only between rows: 3 rows of 50 px with 1 px dividers give 150 + 2 = 152.
		params.height = total + listView.getDividerHeight() * Math.max(0, n - 1);
		listView.setLayoutParams(params);
		listView.setCurheight(params.height);
	}

	/**
	 * 回到任务列表页面 (已打开时重新加载)
	 */
	public static void gotoTaskListMain(Activity activity) {
		Intent intent = new Intent(activity, HtmlTaskListActivity.class);
		// CLEAR_TOP with SINGLE_TOP closes the screens above an existing task list and passes it
		// this intent through onNewIntent, instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * 通知任务列表刷新
	 */
	public static void updateTaskListMain(Activity activity) {
		// Reaches only receivers registered for this action.
		activity.sendBroadcast(new Intent(HtmlTaskListFragment.ACTION_UPDATE_TASK));
	}

	/**
	 * 不包邮商品的提示框, 按钮文字为 button
	 */
	public static Dialog showNoShippingDialog(Context context, String title, String content, String button) {
		// The single button falls back to 知道了 when button is empty, and it only dismisses the
		// dialog.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(StringUtils.isEmpty(button) ? "知道了" : button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/**
	 * 身份认证状态提示: "1" 未认证, "3" 认证未通过; 可去认证
	 */
	public static Dialog showUserStateDialog(final Activity activity, String userState) {
		// Any state other than "3", including null, gets the not-yet-verified text.
		String msg = "3".equals(userState) ? "您的身份认证未通过，请重新提交认证信息" : "您还没有完成身份认证，请先去认证";
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("身份认证")
				.setMessage(msg)
				.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.startActivity(new Intent(activity, MyStoreIdentityReviewActivity.class));
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
