/*
 * Full-text screen. It shows the "des" intent extra, which MaterialDetailAdapter fills with the
 * description and goods URL, under a titled top bar. The copy button puts that text on the
 * clipboard, shows a message and closes the screen. All setup runs in LoadFram, and the other
 * base-class hooks are empty.
 */
package com.dorberix.cn.materialdetail;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.util.DialogShow;
import com.calretix.talk.view.CommonSettingTopView;

public class ShowDescriptActivity extends WActivity {
	private TextView desView;
	private Button copyBut;
	private CommonSettingTopView topView;
	private String desStr;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {

		setContentView(R.layout.show_descript_layout);
		// This is null when the activity is started without the extra. TextView then shows
		// nothing.
		desStr = getIntent().getStringExtra("des");
		topView = (CommonSettingTopView) findViewById(R.id.show_des_topview);
		topView.setTitleStr("全文");
		// Only the back action does anything: refresh and menu are left empty.
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onMenu(View v) {

			}
		});

		desView = (TextView) findViewById(R.id.show_descript);
		desView.setText(desStr);

		copyBut = (Button) findViewById(R.id.show_descript_copy_but);
		copyBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After copying and showing the message, the screen closes at once.
				ClipboardManager cmb = (ClipboardManager) ShowDescriptActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(desStr);
				DialogShow.showMessage(ShowDescriptActivity.this, "复制成功");
				finish();
			}
		});
	}

	@Override
	protected void setId() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on a back key press, and the event is still handed to the superclass
		// afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
