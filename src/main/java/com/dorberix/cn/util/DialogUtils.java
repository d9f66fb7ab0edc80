package com.dorberix.cn.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one wait dialog of the shop screens ("加载中..."). Only one is shown at a time. A dialog
 * shown with a timeout closes itself when the time is up and then calls ltt.loadTimeout().
 */
public class DialogUtils {

	/** 等待超时的回调 */
	public interface LoadingTimeOut {
		void loadTimeout();
	}

	/** Called when a wait dialog shown with a timeout runs out; set by the caller after showing. */
	public static LoadingTimeOut ltt;

	private static ProgressDialog waitDialog;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (isShowWaitDialog()) {
				dismissDialog();
				LoadingTimeOut callback = ltt;
				ltt = null;
				if (callback != null) {
					callback.loadTimeout();
				}
			}
		}
	};

	/**
	 * 显示等待框 (无超时)
	 */
	public static void showWaitDialog(Context context, String msg) {
		showWaitDialog(context, msg, -1L);
	}

	/**
	 * 显示等待框, timeout 毫秒后自动关闭并回调 ltt; timeout 不大于 0 时不超时
	 */
	public static void showWaitDialog(Context context, String msg, long timeout) {
		dismissDialog();
		try {
			waitDialog = new ProgressDialog(context);
			waitDialog.setMessage(msg);
			waitDialog.setCancelable(false);
			waitDialog.setCanceledOnTouchOutside(false);
			waitDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			waitDialog = null;
			return;
		}
		if (timeout > 0) {
			handler.postDelayed(timeoutTask, timeout);
		}
	}

	public static boolean isShowWaitDialog() {
		return waitDialog != null && waitDialog.isShowing();
	}

	/**
	 * 关闭等待框
	 */
	public static void dismissDialog() {
		handler.removeCallbacks(timeoutTask);
		if (waitDialog != null) {
			try {
				waitDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			waitDialog = null;
		}
	}
}
