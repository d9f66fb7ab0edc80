/*
 * Runs a one-second Android countdown that formats the remaining time as minutes and seconds and
 * passes it to a callback, then signals the callback at the end. setmTimeInMillis alone creates
 * the timer, so it must run before start() or cancelTimer(), or they act on a null timer.
 */
package com.dorberix.cn.groupbuyorder;

import android.os.CountDownTimer;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CountDownTimerThread extends Thread{
	private CountDownTimerCallback mcallback;
	private static final int COUNT_DOWN_TIMER_INTERVAL_IN_MILLIS = 1000;
	private int mTimeInMillis;

	CountDownTimer mTimer;


	public int getmTimeInMillis() {
		return mTimeInMillis;
	}

	public void setmTimeInMillis(int mTimeInMillis) {
		this.mTimeInMillis = mTimeInMillis;
		// Calling this again replaces the timer without cancelling the old one, so both could keep
		// ticking.
		mTimer = new CountDownTimer(mTimeInMillis, COUNT_DOWN_TIMER_INTERVAL_IN_MILLIS) { 
			public void onTick(long millisUntilFinished) {
				Date date = new Date(millisUntilFinished);
				String formatStr = "mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
				// UTC keeps the local offset out of a value that is a duration, not a clock time.
				// With mm:ss, 90000 ms shows as 01:30, and whole hours are dropped: 3661000 ms
				// shows as 01:01.
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				String timerText = sdf.format(date);
				mcallback.refreshCountDownTextView(timerText);
			}
			public void onFinish() {
				mcallback.timerDone();
			}
		};
	}

	public CountDownTimerThread(CountDownTimerCallback callback){
		mcallback = callback;
	}
	public void run(){
		Log.d("timerdev","run()");
		mTimer.start();
	}

	public void cancelTimer(){
		mTimer.cancel();
	}
}
