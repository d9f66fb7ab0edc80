/*
 * Round head picture that adds nothing of its own: each constructor passes its arguments straight
 * to CircleImageView.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head picture: the same view as CircleImageView.
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
