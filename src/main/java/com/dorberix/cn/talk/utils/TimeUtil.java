/*
 * Formats times for chat and course screens: a date, a voice length, a chat timestamp that grows
 * more detailed the older the message is, and the rule for when a timestamp is shown. All formats
 * use the device's default time zone and locale.
 */
package com.dorberix.cn.talk.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the chat and course screens.
 */
public class TimeUtil {

	/** 两条消息相隔超过这个时间(毫秒)才显示时间 */
	private static final long INTERVAL_TIME = 5 * 60 * 1000L;

	/**
	 * 日期, 如 2017-03-08
	 */
	public static String getTime1(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 语音时长: 不到一分钟为秒数, 否则为 分'秒
	 */
	public static String getVoiceRecorderTime(int seconds) {
		if (seconds < 60) {
			// Negative lengths show as 0.
			return String.valueOf(Math.max(0, seconds));
		}
		// Minutes and zero-padded seconds: 65 gives 1'05 and 75 gives 1'15.
		return String.format(Locale.getDefault(), "%d'%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 聊天时间: 今天 "HH:mm", 昨天 "昨天 HH:mm", 今年 "MM-dd HH:mm", 更早 "yyyy-MM-dd HH:mm"
	 */
	public static String getChatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Date date = new Date(time);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
		}
		// Day-of-year difference within one year; two days back and any future time both fall
		// through to the month-day form.
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		} else if (days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
	}

	/**
	 * 是否在这条消息上显示时间: 第一条, 或与上一条相隔超过五分钟
	 */
	public static boolean getIntervalTime(long lastTime, long curTime, int position) {
		// A last time of zero or less means there is no earlier message, so the time is shown.
		if (position == 0 || lastTime <= 0) {
			return true;
		}
		// abs makes the order of the two times irrelevant; exactly five minutes apart shows no
		// time.
		return Math.abs(curTime - lastTime) > INTERVAL_TIME;
	}
}
