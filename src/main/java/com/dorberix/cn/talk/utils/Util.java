package com.dorberix.cn.talk.utils;

import com.google.gson.Gson;

import java.util.Calendar;

/**
 * Helpers of the chat part; the size and JSON helpers are those of com.dorberix.cn.util.Util.
 */
public class Util extends com.dorberix.cn.util.Util {

	/**
	 * 把 JSON 文字转成对象
	 */
	public static <T> T fromJsonDate(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}

	/**
	 * 缩略图地址对应的原图地址: 去掉地址后面的缩放参数 (? 之后的部分)
	 */
	public static String getRealUrlByThumb(String thumbUrl) {
		if (thumbUrl == null) {
			return null;
		}
		int index = thumbUrl.indexOf('?');
		return index >= 0 ? thumbUrl.substring(0, index) : thumbUrl;
	}

	/**
	 * 今天零点的毫秒数
	 */
	public static long getCurDayMills() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
