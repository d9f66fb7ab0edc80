package com.dorberix.cn.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calretix.talk.utils.InjectViewManager;

/**
 * Base of the shop pages shown in view pagers: the data is loaded when the page becomes visible
 * to the user (loadData) and disData() runs when it is hidden. The @InjectView fields are
 * injected from the created view, then InitView(view) runs; a page that is already visible then
 * loads its data.
 */
public abstract class WFragment extends Fragment {

	protected final String TAG = getClass().getSimpleName();

	/** 页面当前是否对用户可见 */
	protected boolean isVisible;

	/** 页面的根视图, 由子类在 onCreateView 中赋值 */
	protected View view;

	/** 当前页面的名字, 写页面日志用 */
	protected String mCurrentFragment;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			if (getView() != null) {
				loadData();
			}
		} else {
			isVisible = false;
			disData();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		if (view != null) {
			InjectViewManager.initInjectedView(this, view);
			InitView(view);
		}
		// 页面在创建前就已可见 (单独显示的页面, 或 ViewPager 的当前页) 时, 视图建好后加载数据
		if (getUserVisibleHint()) {
			isVisible = true;
			loadData();
		}
	}

	/**
	 * 初始化控件, 在视图创建之后调用
	 */
	protected void InitView(View view) {
	}

	/**
	 * 页面对用户可见时加载数据
	 */
	protected void loadData() {
	}

	/**
	 * 页面对用户不可见时调用
	 */
	protected void disData() {
	}
}
