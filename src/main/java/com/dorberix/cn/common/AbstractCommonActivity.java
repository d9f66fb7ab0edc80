/*
 * Base activity that, after creation, looks up an optional title bar, content view and
 * load-failure view, lets subclasses set the title, and makes a tap on the failure view call the
 * subclass's onFaildedLayoutOnClick. Sending message code 100 to mFailedHandler swaps the content
 * for the failure view.
 */
package com.dorberix.cn.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.view.SettingTopView;

/**
 * Activity抽象类，所有业务ACTIVIT都继承此类
 */
public abstract class AbstractCommonActivity extends WActivity
{
	/**
	 * The simple name of the runtime class, so each subclass gets its own tag.
	 */
	protected final String TAG = getClass().getSimpleName();

	/** 公共的顶部标题栏视图 */
	protected SettingTopView mTopView;
	/** 内容视图 */
	protected View mContentLayout;
	/** 失败提示视图 */
	protected View mFailedLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run after super.onCreate, since the views are looked up in whatever layout is set
		// by then; a missing id leaves its field null.
		initContentAndFailView();
	}

	/**
	 * 初始化加载失败视图
	 */
	private void initContentAndFailView()
	{
		mTopView = (SettingTopView) findViewById(R.id.topView);

		mContentLayout = findViewById(R.id.content_layout);
		mFailedLayout = findViewById(R.id.load_fail_lly);
		if (mFailedLayout != null)
		{
			mFailedLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View paramView)
				{
					onFaildedLayoutOnClick();
				}
			});
		}
	}

	/**
	 * 设置页面顶部标题栏标题内容
	 */
	protected void setTopViewTitle(String paramTitleName)
	{
		TConstants.printLogD(AbstractCommonActivity.class.getSimpleName(), "setTopViewTitle()",
				"mTopView = " + mTopView);
		if (mTopView != null)
		{
			mTopView.setTitleStr(paramTitleName);
		}
	}

	/**
	 * 数据加载失败，点击加载失败的视图事件
	 */
	protected abstract void onFaildedLayoutOnClick();

	/**
	 * Built when the activity is constructed, so it handles messages on that thread.
	 */
	protected Handler mFailedHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Message code 100 switches the page to the failure state: hide the content if
				// present, then show the failure view if present.
				case 100:
					if(mContentLayout != null)
					{
						mContentLayout.setVisibility(View.GONE);
					}
					if(mFailedLayout != null)
					{
						mFailedLayout.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
			}
		}
	};
}
