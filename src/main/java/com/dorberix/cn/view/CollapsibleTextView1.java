package com.dorberix.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of a material description; the screens that show it take the tapped description through
 * DescOpClickListener.
 */
public class CollapsibleTextView1 extends TextView {

	public interface DescOpClickListener {
		void descOp(String des);
	}

	public CollapsibleTextView1(Context context) {
		super(context);
	}

	public CollapsibleTextView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollapsibleTextView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
