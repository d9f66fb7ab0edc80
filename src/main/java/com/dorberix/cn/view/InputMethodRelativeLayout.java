package com.dorberix.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard opens or closes, seen from its own height
 * change: it shrinks when the keyboard comes up and grows back when it goes.
 */
public class InputMethodRelativeLayout extends RelativeLayout {

	public interface OnSizeChangedListenner {
		/**
		 * @param isOpen 键盘是否弹出
		 * @param preH   变化前的高度
		 * @param curH   变化后的高度
		 */
		void onSizeChange(boolean isOpen, int preH, int curH);
	}

	private OnSizeChangedListenner onSizeChangedListenner;

	public InputMethodRelativeLayout(Context context) {
		super(context);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
		this.onSizeChangedListenner = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListenner != null && w == oldw && oldw != 0 && oldh != 0 && h != oldh) {
			onSizeChangedListenner.onSizeChange(h < oldh, oldh, h);
		}
	}
}
