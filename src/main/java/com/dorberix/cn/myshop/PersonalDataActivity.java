/*
 * Sets up a personal profile screen. Five rows are looked up and given this activity as their
 * click listener, and the avatar and four text views are looked up. The top bar is titled and its
 * back callback closes the screen. onClick receives taps from all five rows, but its switch has no
 * cases, so a tap does nothing further.
 */
package com.dorberix.cn.myshop;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.calretix.talk.view.CommonSettingTopView;

public class PersonalDataActivity extends WActivity implements View.OnClickListener {

	private CommonSettingTopView topView;
	private RelativeLayout item1,item2,item3,item4,item5;
	private ImageView personImg;
	private TextView nickName,sex,addr,signName;
	@Override
	protected void LoadFram() {
		setContentView(R.layout.personal_data_layout);
		item1 =(RelativeLayout) findViewById(R.id.personal_item1);
		item2 =(RelativeLayout) findViewById(R.id.personal_item2);
		item3 =(RelativeLayout) findViewById(R.id.personal_item3);
		item4 =(RelativeLayout) findViewById(R.id.personal_item4);
		item5 =(RelativeLayout) findViewById(R.id.personal_item5);
		// All five rows share one listener, so onClick can only tell them apart by view id.
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		personImg =(ImageView) findViewById(R.id.personal_icon);
		nickName =(TextView) findViewById(R.id.p_item2_nickname);
		sex =(TextView) findViewById(R.id.p_item3_sex);
		addr =(TextView) findViewById(R.id.p_item4_addr);
		// These views are stored in fields, but nothing in this class sets their content.
		signName =(TextView) findViewById(R.id.p_item5_signname);

		// In this layout the top bar's id is personal_topview.
		topView =(CommonSettingTopView) findViewById(R.id.personal_topview);
		topView.setTitleStr("个人资料");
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
		// Taps from item1 to item5 arrive here, and the switch matches none of their ids.
		switch (v.getId()) {
		}
	}
}
