package com.dorberix.cn.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TextView showing an icon glyph: the same view as the library's KLMEduSohoIconTextView.
 */
public class EduSohoIconTextView extends com.calretix.library.custom.KLMEduSohoIconTextView {

	public EduSohoIconTextView(Context context) {
		super(context);
	}

	public EduSohoIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EduSohoIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
