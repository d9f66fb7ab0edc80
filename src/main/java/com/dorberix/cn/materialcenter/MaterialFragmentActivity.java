/*
 * Hosts MaterialCenterFragment2 in the material_fragment_main container. LoadFram sets the layout,
 * gets the support fragment manager and builds a new fragment with a small arguments bundle. The
 * new fragment replaces whatever the container held. Each onResume asks the existing fragment to
 * reload its works data before calling super.
 */
package com.dorberix.cn.materialcenter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;

public class MaterialFragmentActivity extends WActivity{
	
	private FragmentManager fm;
	private MaterialCenterFragment2 fragment;
	
	@Override
	protected void InitView() {
	
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.material_fragment_activity_layout);
		fm = getSupportFragmentManager();

		initFragment();

	}
	
	public void initFragment() {

		FragmentTransaction transaction = fm.beginTransaction();
		if (transaction != null) {
			if (fragment != null) {
				transaction.remove(fragment);
			}
		}
		fragment = new MaterialCenterFragment2();
		Bundle b = new Bundle();
		b.putString("var1", "values1");
		fragment.setArguments(b);
		if (transaction != null) {
			transaction.replace(R.id.material_fragment_main, fragment);
			// commitAllowingStateLoss lets the replace run even after state was saved, at the risk
			// of it being lost on restore.
			transaction.commitAllowingStateLoss();
		}
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setId() {
		
	}
	
	@Override
	protected void onResume() {
		
		// fragment is null until LoadFram has run, so the reload is skipped in that case.
		if(fragment != null){
			fragment.updateMyWorkData();
		}
		
		super.onResume();
	}

}
