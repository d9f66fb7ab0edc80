package com.dorberix.cn.materialdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MaterialDetailGridView extends GridView{

	public MaterialDetailGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaterialDetailGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaterialDetailGridView(Context context) {
		super(context);
	}
	/**
	 * MeasureSpec keeps its mode in the top two bits, so the size must fit in the low 30.
	 * Integer.MAX_VALUE >> 2 is the largest value that fits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// let the grid take its full height so it can sit inside a scrolling list
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
