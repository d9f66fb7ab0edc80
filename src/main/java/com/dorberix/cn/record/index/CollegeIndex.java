/*
 * Sets up a screen that shows one CollegeIndexFragment inside the tab_content frame, titled by a
 * fixed string, with a back button that closes it. InitView either reuses a fragment the manager
 * already restored into the frame or adds a new one, and records it in fragments either way.
 */
package com.dorberix.cn.record.index;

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

public class CollegeIndex  extends WActivity01{

	Context context=this;
	@InjectView(click = "btnClick",id=R.id.imgbtn_back)ImageButton imgbtn_back;
	@InjectView(id=R.id.tab_content)FrameLayout tab_content;
	@InjectView(id=R.id.titlePageName)TextView titlePageName;
	
	private RecycleAdapter tabAdapter;
	CollegeIndexFragment cateFragment;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	protected void LoadFram() {
		// This layout must provide tab_content, titlePageName and imgbtn_back, since the injected
		// fields and findFragmentById rely on them.
		setContentView(R.layout.view_frame_com);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void InitView() {
		titlePageName.setText("萌猫学堂");
		// After recreation, for example rotation, the manager has already re-added the old
		// fragment, so adding another would stack two copies.
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.tab_content);
		if (restored instanceof CollegeIndexFragment) {
			cateFragment = (CollegeIndexFragment) restored;
			fragments.add(cateFragment);
			return;
		}
		cateFragment = new CollegeIndexFragment();
		fragments.add(cateFragment);
		  // Adds the fragment to the list, and to tab_content unless one was restored there.
		  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
           ft.add(R.id.tab_content, cateFragment);
           // commit is asynchronous, so the fragment attaches later, not before InitView returns.
           ft.commit();
		
	}
	
	/**
	 * The click attribute on imgbtn_back refers to this method by its name as a string, so
	 * renaming it breaks the binding.
	 */
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		default:
			break;
		}
	}
	

}
