/*
 * Shows the after-sale management screen. When Constants.isWaiting1 is set, LoadFram inflates a
 * placeholder layout whose titled top bar closes the activity on back. Otherwise it only raises
 * the loading dialog through sendDataReq.
 */
package com.dorberix.cn.aftersale;

import android.view.View;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.view.SettingTopView;

public class OrderServiceActivity extends WActivity {

	private SettingTopView topView;
	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		if (Constants.isWaiting1) {
			setContentView(R.layout.no_content_layout1);
			topView = (SettingTopView) findViewById(R.id.all_title);
			topView.setTitleStr("售后管理");
			topView.setCallBack(new SettingTopView.SetCallBack() {

				@Override
				public void onRefresh() {

				}

				@Override
				public void onBackClick() {
					OrderServiceActivity.this.finish();
				}

				@Override
				public void onMenu(View v) {

				}
			});

		}else {
			sendDataReq();
		}

	}

	@Override
	protected void setId() {

	}

	/**
	 * Shows the shared wait dialog unless one is already up, so repeated calls do not stack
	 * dialogs; the body does nothing else.
	 */
	public void sendDataReq(){
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
	}
	
	public void initData(){
		
	}
	
}
