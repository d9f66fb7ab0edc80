/*
 * Shows the no_content_layout1 screen and, only when Constants.isWaiting1 is set, gives its title
 * bar a title and a back action.
 */
package com.dorberix.cn.order;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.view.SettingTopView;

public class OrderServiceActivity extends WActivity{
	private SettingTopView topView;

	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.no_content_layout1);
		// When the flag is false, the title bar is never looked up, so its title and callbacks
		// stay unset.
		if(Constants.isWaiting1){
			topView = (SettingTopView) findViewById(R.id.all_title);
			topView.setTitleStr("售后管理");
			topView.setCallBack(new SettingTopView.SetCallBack() {
				@Override
				public void onRefresh() {
				} 
				
				@Override
				public void onBackClick() {
					// The back button closes this activity.
					finish();
				}
			});
		}
	}

	@Override
	protected void setId() {
		
	}

}
