package com.dorberix.cn.talk.view;

/**
 * Round head picture of the chat rows: the same view as com.dorberix.cn.view.CircleImageView.
 */
public class CircleImageView extends com.dorberix.cn.view.CircleImageView {

	public CircleImageView(android.content.Context context) {
		super(context);
	}

	public CircleImageView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
