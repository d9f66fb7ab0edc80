/*
 * Shared constants in several groups. They cover string result codes, two timeout values, a
 * directory path under external storage computed once when the class loads, date and time pattern
 * strings, string keys, integer codes, payment type names, and order filter and status strings.
 * Every member is a static final field, so the class holds no state.
 */
package com.calretix.talk.sysmessage.comconst;

import android.os.Environment;

/**
 * @Description 常量
 * 
 */
public class ComConst {

	/**
	 * Result codes are strings, so compare them with equals: "0" is success, while "1", "2" and
	 * "3" are the other outcomes.
	 */
	public static final String FAILED_RESULT = "1"; //失败
	public static final String RESET_RESULT = "2"; //重置密码
	public static final String NO_RESULT = "3"; //第一页没有结果
	public static final String SUCCESS_RESULT = "0"; //成功
	/**
	 * The read limit, 15000, is three times the connect limit, 5000.
	 */
	public static final int CONNECT_TIME_OUT = 5000; //连接超时
	public static final int READ_TIME_OUT = 15000; /// 读取超时
	public static final String TAG = "tag";
	
	/******文件相关*******/
	public static final String SD_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShangChao";
	
	/*****************DATE************************/
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * These follow SimpleDateFormat letters: MM is month, mm is minutes, HH is the 24-hour hour,
	 * and yyyy is the year.
	 */
	public static final String DATE_TIME_NOYEAR_FORMAT = "MM-dd HH:mm:ss";
	public static final String DATE_TIME_NOYEAR_SECOND_FORMAT = "MM-dd HH:mm";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_FORMAT_NOYEAR = "MM-dd";
	/**
	 * The digits 00 are not pattern letters, so they print as written and the minutes always show
	 * as 00 whatever the real time.
	 */
	public static final String DATE_HOUR_FORMAT = "yyyy-MM-dd HH:00";
	public static final String DATE_TIME_NOSECOND_FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * The Chinese characters are not pattern letters and print literally between the numeric
	 * fields.
	 */
	public static final String DATE_TIME_NOSECOND_FORMAT_CHINA = "yyyy年MM月dd日 HH:mm";
	/**
	 * Yields a 14-digit run with no separators, which sorts in time order as plain text.
	 */
	public static final String DATE_TIME_NOSECOND_FORMAT_FOR_NAME = "yyyyMMddHHmmss";
	public static final String TIME_FORMAT = "HH:mm";
	/**
	 * EEEE prints the full weekday name in the formatter's locale, so the output text depends on
	 * that locale.
	 */
	public static final String DATE_WEEK_FORMAT = "yyyy-MM-dd EEEE";	//下订单时用到的格式
	public static final String DATE_WEEK_FORMAT_NO_YEAR = "MM-dd EEEE";	//下订单时用到的格式
	public static final String DATE_WEEK_FORMAT_ONLY = "EEEE"; //用于商品详情页面钟楼效果
	/**
	 * These separators match the characters already used inside the patterns above.
	 */
	public static final String DATE_SEPARATOR = "-";
	public static final String TIME_SEPARATOR = ":";
	/********************************************/
	
	/********************常用的Key******************************/
	public static final String MSG_RING_SETTING = "MSG_RING_SETTING";
	public static final String MSG_SHAKE_SETTING = "MSG_SHAKE_SETTING";
	public static final String MSG_PUSH_SETTING = "MSG_PUSH_SETTING";
	public static final String LOACL_DEVICE = "LOACL_DEVICE";
	/**
	 * The value differs from the constant's name, so always look it up through the constant.
	 */
	public static final String ACTION = "getheight"; //界面用来进行跳转专用
	public static final String CURRENT_FINISH = "CURRENT_FINISH";
	public static final String SEARCH_NAME = "SEARCH_NAME";
	public static final String SEARCH_URL = "SEARCH_URL";
	public static final String SEARCH_HISTORY = "SEARCH_HISTORY";
	public static final String BACK_FOR_LOG_NAME = "BACK_FOR_LOG_NAME";
	public static final String USER_INFO = "USER_INFO"; //用户信息
	public static final String USER_INFO_MOBILE = "USER_INFO_MOBILE"; //用户登录手机号
	public static final String USER_INFO_PASSWORD = "USER_INFO_PASSWORD"; //用户登录密码
	public static final String USER_INFO_TOKEN = "USER_INFO_TOKEN"; //用户登录传递名称
	public static final String SEARCH = "SEARCH"; //搜索传递字符串
	public static final String TITLE_NAME = "TITLE_NAME";
	public static final String SPU_ID = "SPU_ID";
	public static final String RESULT_SELECT_ITEM = "RESULT_SELECT_ITEM";
	public static final String SPN_NAME = "SPN_NAME";
	/**
	 * Unlike its neighbours, this value is lowercase and does not repeat its own name.
	 */
	public static final String FROM_CART = "from_cart";
	public static final String CATEGORY_ID = "CATEGORY_ID";
	/*******************常用VALUE******************************/
	public static final int RESULT_SELECT = 1; //从选择页面跳转下一个页面传递的值
	public static final String HASHMAP_HEAD = "headname";
	public static final String HASHMAP_VALUE = "headvalue";
	public static final int RESULT_ATTACHMENT = 2; //从周报跳到附件
	public static final int RESULT_COMMENTS = 3; //从周报评审跳到提交周报
	public static final int RESULT_JINDU = 4; //从绩效跳进度提交
	public static final int RESULT_PICTURE = 5; //本地照片
	public static final int RESULT_TASK = 6; //人员绩效选择任务
	public static final int RESULT_PICTURE_BACK = 10086;
	
	/**
	 * It is distinct from the other integer codes in this class.
	 */
	public static final int BACK_FOR_LOG = 1211; //返回到登陆页面
	
	//主页存储数据文件 HOME_DATA为键值
	public static final String HOME_DATA = "HOME_DATA";
	
	/******************支付类型相关*******************************/
	public static final String ZHIFUBAO = "alipay"; //支付宝
	/**
	 * It pairs with ZHIFUBAO, whose value is "alipay"; both values are lowercase names.
	 */
	public static final String WXPAY = "wxpay"; //微信
	
	/*******************订单类型相关********************************/
	public static final String ORDER_ALL = "all"; //全部订单
	/**
	 * ORDER_WAIT_PAY and ORDER_WAIT_DELIVER hold the same text as the status constants wait_pay
	 * and wait_deliver, so equals between them returns true.
	 */
	public static final String ORDER_WAIT_PAY = "wait_pay"; //待支付
	public static final String ORDER_WAIT_DELIVER = "wait_deliver"; //待发货
	public static final String ORDER_WAIT_CONFIRM = "wait_confirm"; //待确认收货
	public static final String ORDER_WAIT_APPRAISE = "wait_appraise"; //待评价
	
	/*******************订单状态相关*********************/
    public static final String unknown = "unknown"; //非常规状态
    /**
     * paying and wait_pay are separate strings, so a check for one does not match the other.
     */
    public static final String paying = "paying"; //未付款
    public static final String wait_deliver = "wait_deliver"; //已付款,未发货
    public static final String prepare_goods = "prepare_goods"; //备货中
    public static final String delivered = "delivered"; //已发货
    public static final String confirmed = "confirmed"; //已完成
    public static final String wait_pay = "wait_pay"; //待付款
    public static final String cancel = "cancel"; //已取消
    public static final String after_sale = "after_sale"; //售后
    public static final String refunded = "refunded"; //已退款
    /**
     * refunding and refunded differ only in their endings, so compare the whole string.
     */
    public static final String refunding = "refunding"; //退款中
    /**
     * after_sale and after_sale_complete share a prefix, so a startsWith test on after_sale would
     * match both.
     */
    public static final String after_sale_complete = "after_sale_complete"; //售后完成
}
