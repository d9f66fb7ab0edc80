/*
 * Builds a non-cancellable loading dialog from the common_progress_dialog layout with the
 * loading_dialog style, and returns it without showing it.
 */
package com.calretix.talk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.log.TConstants;

public class CommonMyLoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {

		if (context == null) {
			TConstants.printTag("上下文为空...");
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.common_progress_dialog, null);// 得到加载view
		RelativeLayout baseLayer = (RelativeLayout) v .findViewById(R.id.base_layer);
		TextView tipTextView = (TextView) v.findViewById(R.id.progress_txtContent);// 提示文字
		tipTextView.setText(msg);// 设置加载信息
		// msg is written into the tip text, which is then hidden, so the dialog shows no text.
		tipTextView.setVisibility(View.GONE);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		
		android.view.WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		// Window sizes are in raw pixels here, 240 by 60, not density-independent units.
		lp.width = 240;
		lp.height = 60;
		loadingDialog.getWindow().setAttributes(lp);
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		// Only the base_layer view from the inflated layout becomes the content, sized to wrap its
		// own content.
		loadingDialog.setContentView(baseLayer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;

	}
}
