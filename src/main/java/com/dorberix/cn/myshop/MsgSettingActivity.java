/*
 * Shows a top bar titled for push-notification settings whose back callback closes the screen; the
 * refresh, menu and click handlers have empty bodies.
 */
package com.dorberix.cn.myshop;

import android.view.View;
import android.widget.ImageView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.calretix.talk.view.CommonSettingTopView;

public class MsgSettingActivity extends WActivity implements View.OnClickListener {

	private CommonSettingTopView topView; 
	private ImageView switch1,switch2;
	@Override
	protected void LoadFram() {
		setContentView(R.layout.no_content_layout1);
		topView =(CommonSettingTopView) findViewById(R.id.all_title);
		topView.setTitleStr("消息推送设置");
		// The top bar reports its taps through this callback, and only the back tap acts, by
		// calling finish.
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {

			}
			@Override
			public void onMenu(View v) {

			}
			@Override
			public void onBackClick() {
				finish();
			}
		});
	}
	@Override
	protected void InitView() {

	}
	@Override
	protected void setId() {

	}
	@Override
	protected void initData() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
