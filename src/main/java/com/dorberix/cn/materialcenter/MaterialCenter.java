/*
 * Screen that hosts one MaterialCenterFragment2 in tab_content under a fixed title, with a back
 * button that closes it. InitView either adopts the fragment the fragment manager already holds
 * for that container or creates and adds a new one. Either way the fragment is also kept in
 * fragments.
 */
package com.dorberix.cn.materialcenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.shangcheng.RecycleAdapter;
import com.calretix.talk.utils.InjectView;

import java.util.ArrayList;
import java.util.List;

public class MaterialCenter extends WActivity01 {

	Context context = this;

	@InjectView(click = "btnClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;
	@InjectView(id = R.id.titlePageName)
	TextView titlePageName;
	@InjectView(id = R.id.tab_content)
	FrameLayout tab_content;// 内容
	MaterialCenterFragment2 cateFragment;
	private RecycleAdapter tabAdapter;
	/**
	 * Holds the single hosted fragment, whether it was restored or newly created.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_frame_com);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void InitView() {
		titlePageName.setText("猫秀");
		// When the activity is recreated, the fragment manager can already hold the fragment in
		// tab_content. Adding another in that case would stack two copies.
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.tab_content);
		if (restored instanceof MaterialCenterFragment2) {
			cateFragment = (MaterialCenterFragment2) restored;
			fragments.add(cateFragment);
			return;
		}
		cateFragment = new MaterialCenterFragment2();
		fragments.add(cateFragment);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.tab_content, cateFragment);
		ft.commit();

	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		default:
			break;
		}
	}

}
