/*
 * Shows toasts and modal alert dialogs, built either from AlertDialog.Builder titles, messages and
 * buttons or from the inflated dialog_update layout. Every dialog method checks the static
 * isShowing flag first and does nothing while it is true. Each sets the flag after showing and
 * clears it only from its button handlers, so at most one dialog from this class is open at a
 * time. A confirm is reported as OnCallBackDispath(true, null). Exceptions inside the try blocks
 * are printed and swallowed, and no dialog is shown.
 */
package com.dorberix.cn.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;

public class DialogCustomShow {
	private static AlertDialog.Builder builder;
	/**
	 * Set only by dialogShow1 and dialogUserDefine; their click handlers read this field when a
	 * button is pressed to close the dialog.
	 */
	private static AlertDialog dialog;
	/**
	 * Static and separate from DialogShow's flag, so one dialog from each class can be open
	 * together.
	 */
	private static boolean isShowing = false;

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 确认&取消
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param callBack
	 */
	public static void dialogShow1(final Context context, final String title, final String msg,
			final ICallBack callBack) {
		// Inflation runs before the try, so a failure here reaches the caller. The layout must
		// provide title, message, positiveButton and negativeButton; a missing view yields null,
		// and the resulting exception is caught below.
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
		try {
			if (!isShowing) {
				builder = new AlertDialog.Builder(context);
				TextView titleV = (TextView) dialogView.findViewById(R.id.title);
				titleV.setText(title);
				TextView contentV = (TextView) dialogView.findViewById(R.id.message);
				contentV.setText(msg);
				dialog = builder.create();
				dialog.setView(dialogView);
				
				// The back key and outside touches cannot close it, so isShowing is reset only by
				// the two button handlers.
				dialog.setCancelable(false);

				// Buttons in the inflated layout are plain views and do not close the dialog
				// themselves. This handler dismisses the dialog and clears the flag.
				Button sure = (Button) dialogView.findViewById(R.id.positiveButton);
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// callBack is used without a null check here, so it must be non-null.
						callBack.OnCallBackDispath(true, null);
						dialog.dismiss();
						isShowing = false;
					}
				});

				Button canel = (Button) dialogView.findViewById(R.id.negativeButton);
				canel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						isShowing = false;
					}
				});

				dialog.show();
				// The flag is set after show, so if show throws it stays false and a later call
				// can try again.
				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param callBack
	 */
	public static void dialogShow2(final Context context, final String title, final String msg,
			final ICallBack callBack) {
		try {
			if (!isShowing) {
				// The shown dialog is not stored. Standard AlertDialog buttons close the dialog
				// after their listener returns, so this handler only reports the confirm and
				// clears the flag.
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callBack.OnCallBackDispath(true, null);
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				builder.show(); // 让弹出框显示

				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param callBack
	 */
	public static void dialogShow3(final Context context, final String title, final String msg,
			final ICallBack callBack) {
		try {
			if (!isShowing) {
				// The single button only closes the dialog and clears the flag; no callback is
				// made.
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				builder.show(); // 让弹出框显示

				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认&取消
	 * 
	 * @param context
	 * @param title
	 * @param leftStr
	 * @param rightStr
	 * @param msg
	 * @param callBack
	 */
	public static void dialogShow4(final Context context, final String title, final String leftStr,
			final String rightStr, final String msg, final ICallBack callBack) {
		try {
			if (!isShowing) {
				// The callback is attached to the negative leftStr button, and the positive
				// rightStr button just closes. DialogShow.dialogShow4 puts the callback on the
				// positive button instead.
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(rightStr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isShowing = false;
							}
						}).setNegativeButton(leftStr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callBack.OnCallBackDispath(true, null);
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				builder.show(); // 让弹出框显示
				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自定义弹框 通知 
	 */
	public static void dialogUserDefine(final Context context,final String title,final String msg, final ICallBack callBack) {
		// Uses the same layout as dialogShow1, but only the positive button gets a listener, and a
		// null callBack is allowed.
		final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
		try {
			if (!isShowing) {
				builder = new AlertDialog.Builder(context);
				TextView titleV= (TextView) dialogView.findViewById(R.id.title);
				titleV.setText(title);
				TextView contentV= (TextView) dialogView.findViewById(R.id.message);
				contentV.setText(msg);
				dialog = builder.create();
				dialog.setView(dialogView);
				
				dialog.setCancelable(false);

				Button sure = (Button) dialogView.findViewById(R.id.positiveButton);
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(callBack!=null)
						{
							callBack.OnCallBackDispath(true, null);
						}
						dialog.dismiss();
						isShowing = false;
					}
				});
				dialog.show();
				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
