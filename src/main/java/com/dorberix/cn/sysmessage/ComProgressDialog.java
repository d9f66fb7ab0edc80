/*
 * Full-screen, translucent, non-cancelable loading dialog that opens with its progress layer
 * hidden. The layer and a dim backdrop appear only if the dialog is still open half a second
 * later. showProgress shows the dialog and posts that delayed reveal. dismiss cancels the reveal
 * and clears the backdrop, so quick loads never flash the indicator.
 */
package com.dorberix.cn.sysmessage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;

public class ComProgressDialog extends Dialog {

	private Handler handler = new Handler();
	private MyRunnable myRun = new MyRunnable();
	private RelativeLayout show_layer;
	private RelativeLayout base_layer;
	private WindowManager.LayoutParams lp;
	TextView txtContent;

	public ComProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.common_progress_dialog);
		lp = getWindow().getAttributes();
		// Window dimming is turned off; the dim comes from base_layer's background instead.
		lp.dimAmount = 0.0f;
		show_layer = (RelativeLayout) this.findViewById(R.id.show_layer);
		base_layer = (RelativeLayout) this.findViewById(R.id.base_layer);
		this.setCancelable(false);
	}

	public void setMessage(String message) {
		// The message view is looked up lazily on first use.
		if (txtContent == null)
			txtContent = (TextView) this.findViewById(R.id.progress_txtContent);
		txtContent.setVisibility(View.VISIBLE);
		txtContent.setText(message);
	}

	@Override
	public void show() {
		super.show();
	}

	public void showProgress() {
		show_layer.setVisibility(View.INVISIBLE);
		show();
		// show the progress layer only if loading takes longer than the delay
		handler.postDelayed(myRun, 500L);
	}

	@Override
	public void dismiss() {
		// Removing the callback before dismissing stops a pending reveal from re-dimming a closed
		// dialog.
		handler.removeCallbacks(myRun);
		if (isShowing())
			super.dismiss();
		base_layer.setBackgroundColor(Color.argb(0, 255, 255, 255));
	}

	private class MyRunnable implements Runnable {

		@Override
		public void run() {
			try {
				show_layer.setVisibility(View.VISIBLE);
				base_layer.setBackgroundColor(Color.argb(46, 0, 0, 0));
			} catch (Exception e) {

			}

		}

	}

}
