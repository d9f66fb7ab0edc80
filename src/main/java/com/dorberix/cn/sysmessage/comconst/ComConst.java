/*
 * Holds shared constants: key strings, date and time patterns, result and order-status strings,
 * int codes, a storage path, image display options and two timeouts. Every member is static final.
 * SD_FILE_PATH and headOptions are computed once, when the class is first initialized. MsgSystem
 * formats notice times with DATE_TIME_NOSECOND_FORMAT_CHINA and loads notice images with
 * headOptions.
 */
package com.dorberix.cn.sysmessage.comconst;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dorberix.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ComConst {
	/**
	 * Each key string equals its own name, so it matches by text wherever it is stored or passed.
	 */
	public final static String USER_INFO = "USER_INFO";
	public final static String USER_INFO_MOBILE = "USER_INFO_MOBILE";
	public final static String USER_INFO_PASSWORD = "USER_INFO_PASSWORD";
	public final static String USER_INFO_TOKEN = "USER_INFO_TOKEN";
	public final static String RESULT_SELECT_ITEM = "RESULT_SELECT_ITEM";
	/**
	 * Pattern letters: yyyy is year, MM month, dd day, HH 24-hour hour, mm minutes, ss seconds,
	 * EEEE full weekday name. The CHINA variant puts 年, 月 and 日 after the year, month and day.
	 */
	public final static String DATE_FORMAT = "yyyy-MM-dd";
	public final static String DATE_FORMAT_NOYEAR = "MM-dd";
	public final static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public final static String DATE_TIME_NOSECOND_FORMAT = "yyyy-MM-dd HH:mm";
	public final static String DATE_TIME_NOSECOND_FORMAT_CHINA = "yyyy年MM月dd日 HH:mm";
	public final static String DATE_TIME_NOSECOND_FORMAT_FOR_NAME = "yyyyMMddHHmmss";
	public final static String DATE_TIME_NOYEAR_FORMAT = "MM-dd HH:mm:ss";
	public final static String DATE_TIME_NOYEAR_SECOND_FORMAT = "MM-dd HH:mm";
	/**
	 * The minutes are the fixed digits 00 rather than a minutes field, so every time is written as
	 * a whole hour.
	 */
	public final static String DATE_HOUR_FORMAT = "yyyy-MM-dd HH:00";
	public final static String TIME_FORMAT = "HH:mm";

	public final static String DATE_WEEK_FORMAT = "yyyy-MM-dd EEEE";
	public final static String DATE_WEEK_FORMAT_NO_YEAR = "MM-dd EEEE";
	public final static String DATE_WEEK_FORMAT_ONLY = "EEEE";
	public final static String DATE_SEPARATOR = "-";

	public final static String TIME_SEPARATOR = ":";
	public final static String SPN_NAME = "SPN_NAME";
	public final static String SPU_ID = "SPU_ID";
	/**
	 * The result codes are the strings "0" to "3", not ints, so they must be compared as strings.
	 */
	public final static String SUCCESS_RESULT="0";
	public final static String FAILED_RESULT="1";
	public final static String RESET_RESULT="2";
	public final static String NO_RESULT="3";
	public final static String SEARCH_NAME="SEARCH_NAME";
	public final static String SEARCH_URL="SEARCH_URL";
	public final static String CATEGORY_ID="CATEGORY_ID";
	/**
	 * Reads the external storage root once, at class initialization, and appends the ShangChao
	 * folder; the final value does not follow later storage changes.
	 */
	public static final String SD_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShangChao";
	public static final String SEARCH_HISTORY="SEARCH_HISTORY";
	public static final String SEARCH="SEARCH";
	/**
	 * Distinct int codes 1 to 6, declared out of order; RESULT_PICTURE_BACK stands apart from that
	 * range.
	 */
	public static final int RESULT_COMMENTS=3;
	public static final int RESULT_SELECT=1;
	public static final int RESULT_ATTACHMENT=2;
	public static final int RESULT_JINDU=4;
	public static final int RESULT_PICTURE=5;
	public static final int RESULT_TASK=6;
	public static final int RESULT_PICTURE_BACK=10086;
	public static final String WXPAY="wxpay";
	public static final String ZHIFUBAO="alipay";
	public static final String FROM_CART="from_cart";
	public static final String CURRENT_FINISH="CURRENT_FINISH";
	public static final String TAG="tag";
	public static final String HASHMAP_HEAD="headname";//listview HashMap
	public static final String HASHMAP_VALUE="headvalue";
	public static final String MSG_PUSH_SETTING="MSG_PUSH_SETTING";
	public static final String MSG_RING_SETTING="MSG_RING_SETTING";
	public static final String MSG_SHAKE_SETTING="MSG_SHAKE_SETTING";
	public static final String LOACL_DEVICE="LOACL_DEVICE";
	public static final String TITLE_NAME="TITLE_NAME";
	public static final String HOME_DATA="HOME_DATA";
	public static final int BACK_FOR_LOG = 1211;
	public static final String BACK_FOR_LOG_NAME = "BACK_FOR_LOG_NAME";

	// 后台订单状态
	public static final String unknown="unknown";
	public static final String paying="paying";
	public static final String cancel="cancel";
	public static final String wait_pay="wait_pay";
	public static final String confirmed="confirmed";
	public static final String wait_deliver="wait_deliver";
	public static final String delivered="delivered";
	public static final String prepare_goods="prepare_goods";
	public static final String refunded="refunded";
	public static final String refunding="refunding";
	public static final String after_sale="after_sale";
	public static final String after_sale_complete="after_sale_complete";


	/*订单修改*/
	public static final String ORDER_WAIT_PAY = "wait_pay";

	/**
	 * Holds the same text as wait_deliver, as ORDER_WAIT_PAY does wait_pay, so either name matches
	 * the same status.
	 */
	public static final String ORDER_WAIT_DELIVER = "wait_deliver";

	/**
	 * wait_confirm, wait_appraise and all have no matching lowercase status constant above.
	 */
	public static final String ORDER_WAIT_CONFIRM = "wait_confirm";

	public static final String ORDER_WAIT_APPRAISE = "wait_appraise";

	public static final String ORDER_ALL = "all";

	/**
	 * One shared option set. The same default drawable shows while loading, for an empty URI and
	 * on failure. Images are cached in memory and on disk and decoded as RGB_565, which has no
	 * alpha channel and uses two bytes per pixel.
	 */
	public static final DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_bg_img) // resource or drawable
			.showImageForEmptyUri(R.drawable.default_bg_img) // resource or drawable
			.showImageOnFail(R.drawable.default_bg_img) // resource or drawable
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/*从服务器取数据超时*/
	public static final int CONNECT_TIME_OUT = 5 * 1000;

	/** 从服务器读数据超时 **/
	public static final int READ_TIME_OUT = 15 * 1000;

}
