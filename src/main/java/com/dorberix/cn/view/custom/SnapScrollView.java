package com.dorberix.cn.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling content of the top page of a SnapPageLayout.
 */
public class SnapScrollView extends ScrollView {

	public SnapScrollView(Context context) {
		super(context);
	}

	public SnapScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnapScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
