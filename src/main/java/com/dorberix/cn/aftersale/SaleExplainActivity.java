/*
 * Displays after-sale instructions under a title bar whose back button closes the activity.
 * Tapping the phone text asks for confirmation, and the dialog callback starts a call to the fixed
 * service number, switching to the dialer when the direct call is refused.
 */
package com.dorberix.cn.aftersale;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.view.SettingTopView;

public class SaleExplainActivity extends WActivity {
	private SettingTopView topView;
	private TextView phone;
	/**
	 * Used in both the confirmation prompt and the tel: URI, so the number shown and the number
	 * dialled always match.
	 */
	private static final String callNum = "4000000000";
	
	@Override
	protected void InitView() {

		

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.sale_explain_layout);
		
		topView = (SettingTopView) findViewById(R.id.sale_explain_topview);

		
		topView.setTitleStr("售后说明");
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				SaleExplainActivity.this.finish();
			}

			@Override
			public void onMenu(View v) {

			}
		});
		phone = (TextView) findViewById(R.id.sale_explain_text3);
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback ignores bSucceed and obj and places the call whenever DialogShow
				// invokes it; false is what it hands back to DialogShow.
				DialogShow.dialogShow7(SaleExplainActivity.this, "提示", "是否呼叫客服电话："+callNum, new ICallBack(){

					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						Intent intent = new Intent();
						// ACTION_CALL dials at once and throws SecurityException without the call
						// permission, which sends control to the catch below.
						intent.setAction("android.intent.action.CALL");
						intent.setData(Uri.parse("tel:"+callNum));
						try {
							startActivity(intent);
						} catch (SecurityException e) {
							// Open the dialer instead, which needs no permission.
							intent.setAction(Intent.ACTION_DIAL);
							startActivity(intent);
						}
						return false;
					}});
				
			}
		});
	}

	@Override
	protected void setId() {

	}
}
