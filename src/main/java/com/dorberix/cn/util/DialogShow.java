/*
 * Builds and shows modal confirmation dialogs, either with AlertDialog.Builder buttons or with the
 * custom dialog_update layout, plus a toast helper. Each method checks the static isShowing flag
 * first and returns without showing while it is true. Otherwise it stores the new dialog in the
 * dialog field and sets the flag after showing. The flag is cleared again by its button handlers
 * or by dismissDialog. Confirm buttons call OnCallBackDispath(true, null), and some negative
 * buttons hand the dialog to IExitCallBack.OnCallBackExit. Exceptions are printed and swallowed,
 * and only dialogShow6 returns the dialog it made.
 */
package com.dorberix.cn.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;

/**
 * AlertDialog
 * 
 */
public class DialogShow {
	private static AlertDialog.Builder builder;
	/**
	 * Holds the dialog most recently shown by this class, so dismissDialog acts on the one that
	 * came last.
	 */
	private static AlertDialog dialog;
	/**
	 * While true, every show method here returns at once. It is separate from DialogCustomShow's
	 * flag.
	 */
	private static boolean isShowing = false;

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Yes/no dialog: the positive button confirms through callBack, and the negative button only
	 * closes.
	 */
	public static void dialogShow(final Context context, final String title, final String msg,
			final ICallBack callBack) {
		try {
			if (!isShowing) {
				// Inside the listeners, the parameter named dialog shadows the static field and
				// refers to the clicked dialog.
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Dismiss and the callback run only when callBack is non-null, but
								// the flag is cleared either way. The callback runs before the
								// flag is cleared, so a dialog requested from inside it is
								// skipped.
								if (callBack != null) {
									dialog.dismiss();
									callBack.OnCallBackDispath(true, null);
								}
								isShowing = false;
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isShowing = false;
							}
						});
				// Not cancelable, so back and outside touches do not close it, and the flag is
				// reset only by a button or by dismissDialog.
				builder.setCancelable(false);
				dialog = builder.create();
				dialog.show(); // 让弹出框显示
				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same dialog as the String overload, with title and message read from string resources. An
	 * unknown id throws inside the try, so the error is printed and nothing is shown.
	 */
	public static void dialogShow(final Context context, final int titleId, final int msgId,
			final ICallBack callBack) {
		try {
			if (!isShowing) {
				Resources res = context.getResources();
				builder = new AlertDialog.Builder(context).setTitle(res.getString(titleId))
						.setMessage(res.getString(msgId))
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (callBack != null) {
									dialog.dismiss();
									callBack.OnCallBackDispath(true, null);
								}
								isShowing = false;
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.create();
				dialog.show(); // 让弹出框显示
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
	 * @param msg
	 * @param callBack
	 */
	public static void dialogShow1(final Context context, final String title, final String msg,
			final ICallBack callBack) {
		// Inflated before the try, so a failure here reaches the caller. The layout must provide
		// title, message, positiveButton and negativeButton; a missing view gives null, and the
		// exception is caught below.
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
				
				dialog.setCancelable(false);

				// Buttons in the inflated layout do not close the dialog themselves, so both
				// handlers call dismiss.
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

				Button canel = (Button) dialogView.findViewById(R.id.negativeButton);
				canel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						isShowing = false;
					}
				});

				// The flag is set only after show succeeds; if show throws, it stays false.
				dialog.show();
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
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Here the flag is cleared before the callback, so the callback
								// can open another dialog from this class right away. dialogShow
								// clears it afterwards, which blocks that.
								dialog.dismiss();
								isShowing = false;
								if (callBack != null) {
									callBack.OnCallBackDispath(true, null);
								}
							}
						});
				builder.setCancelable(false);
				dialog = builder.create();
				dialog.show(); // 让弹出框显示
				isShowing = true;
			}
		} catch (Exception e) {
			TConstants.printError("弹窗error : " + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Like dialogShow2 with a caller-chosen button label, but the callback runs before the flag
	 * clears, as in dialogShow, and a null callBack skips the dismiss call.
	 */
	public static void dialogShow2_1(final Context context, final String title, final String msg,
			final String butName ,final ICallBack callBack) {
		try {
			if (!isShowing) {
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(butName, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (callBack != null) {
									dialog.dismiss();
									callBack.OnCallBackDispath(true, null);
								}
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.create();
				dialog.show(); // 让弹出框显示
				isShowing = true;
			}
		} catch (Exception e) {
			TConstants.printError("弹窗error : " + e.toString());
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
		// Same behavior as dialogShow2, except the dialog is created and shown in one
		// builder.show() call.
		try {
			if (!isShowing) {
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isShowing = false;
								if (callBack != null) {
									callBack.OnCallBackDispath(true, null);
								}
							}
						});
				builder.setCancelable(false);
				// builder.show() creates a new dialog, which is kept in the dialog field.
				dialog = builder.show(); // 让弹出框显示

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
	 * @param butStr
	 */
	public static void dialogShow3_1(final Context context,  final String title, final  String msg
			,final String butStr) {
		// A message with one caller-labelled button and no callback; pressing it only closes the
		// dialog and clears the flag.
		try {
			if (!isShowing) {
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(butStr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.show(); // 让弹出框显示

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
				// The negative leftStr button only closes, and the positive rightStr button runs
				// the callback, the reverse of DialogCustomShow.dialogShow4.
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setNegativeButton(leftStr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isShowing = false;
							}
						}).setPositiveButton(rightStr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (callBack != null) {
									dialog.dismiss();
									callBack.OnCallBackDispath(true, null);
								}
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.show(); // 让弹出框显示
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
		// Custom layout with only the positive button wired. A null callBack just closes the
		// dialog and clears the flag.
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

	/**
	 * 确认&取消
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param callBack
	 * @param exit
	 */
	public static void dialogShow5(final Context context, final String title, final String msg,
			final ICallBack callBack,final IExitCallBack exit) {
		try {
			if (!isShowing) {
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							// No dismiss call here, because standard AlertDialog buttons close the
							// dialog after their listener returns.
							public void onClick(DialogInterface dialog, int which) {
								if (callBack != null) {
									callBack.OnCallBackDispath(true, null);
								}
								isShowing = false;
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// When exit is given, it receives true and the clicked dialog
								// instead of this handler dismissing it; otherwise the dialog is
								// dismissed here. The flag is cleared in both cases.
								if(exit!=null)
								{
									exit.OnCallBackExit(true, dialog);
								}else{
									dialog.dismiss();
								}
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.show(); // 让弹出框显示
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
	 * @param exit
	 */
	public static void dialogShow5_1(final Context context, final String title, 
			final String leftStr,final String rightStr,
			final String msg,
			final ICallBack callBack,final IExitCallBack exit) {
		try {
			if (!isShowing) {
				// Same as dialogShow5 with caller-chosen labels: the positive rightStr button
				// confirms, and the negative leftStr button goes to exit.
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(rightStr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (callBack != null) {
									callBack.OnCallBackDispath(true, null);
								}
								isShowing = false;
							}
						}).setNegativeButton(leftStr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(exit!=null)
								{
									exit.OnCallBackExit(true, dialog);
								}else{
									dialog.dismiss();
								}
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.show(); // 让弹出框显示
				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自定义确认&取消
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param leftStr
	 * @param rightStr
	 * @param callBack
	 * @param exit
	 */
	public static Dialog dialogShow6(final Context context, final String title, 
			final String msg,
			final String leftStr,final String rightStr
			,final ICallBack callBack,final IExitCallBack exit) {
		try {
			if (!isShowing) {
				// The roles are swapped from dialogShow5_1: the positive rightStr button goes to
				// exit, and the negative leftStr button goes to callBack, which, when present,
				// replaces the dismiss call.
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(rightStr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (exit != null) {
									exit.OnCallBackExit(true, dialog);
								}else{
									dialog.dismiss();
								}
								
								isShowing = false;
							}
						}).setNegativeButton(leftStr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(callBack!=null)
								{
									callBack.OnCallBackDispath(true, null);
								}else{
									dialog.dismiss();
								}
								
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.create();
				dialog.show(); // 让弹出框显示
				isShowing = true;
				
				// Returns the shown dialog. Null means a dialog was already showing or building it
				// threw.
				return dialog;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Same flow as the String dialogShow; only the fixed button labels differ.
	 */
	public static void dialogShow7(final Context context,final String titleStr, final String msgStr, final ICallBack callBack) {
		try {
			if (!isShowing) {
				context.getResources();
				builder = new AlertDialog.Builder(context).setTitle(titleStr).setMessage(msgStr)
						.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (callBack != null) {
									dialog.dismiss();
									callBack.OnCallBackDispath(true, null);
								}
								isShowing = false;
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.create();
				dialog.show(); // 让弹出框显示
				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as dialogShow7 with a different fixed positive label.
	 */
	public static void dialogShow9(final Context context,final String titleStr, final String msgStr, final ICallBack callBack) {
		try {
			if (!isShowing) {
				context.getResources();
				builder = new AlertDialog.Builder(context).setTitle(titleStr).setMessage(msgStr)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (callBack != null) {
									dialog.dismiss();
									callBack.OnCallBackDispath(true, null);
								}
								isShowing = false;
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.create();
				dialog.show(); // 让弹出框显示
				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Behaves like dialogShow5: confirm calls callBack without an explicit dismiss, and the
	 * negative button hands the dialog to exit when one is given.
	 */
	public static void dialogShow8(final Context context, final String title, final String msg,
			final ICallBack callBack,final IExitCallBack exit) {
		try {
			if (!isShowing) {
				builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (callBack != null) {
									callBack.OnCallBackDispath(true, null);
								}
								isShowing = false;
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(exit!=null)
								{
									exit.OnCallBackExit(true, dialog);
								}else{
									dialog.dismiss();
								}
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				dialog = builder.show(); // 让弹出框显示
				isShowing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Closes the last stored dialog, but only when one is marked as showing.
	 */
	public static void dismissDialog() {
		try {
			if (isShowing && dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even if dismiss throws or dialog is null, so a later show call is not blocked
			// by a stale flag.
			isShowing = false;
		}

	}
}
