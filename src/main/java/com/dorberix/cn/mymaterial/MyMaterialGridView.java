package com.dorberix.cn.mymaterial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyMaterialGridView extends GridView{
	private Context con;

	public MyMaterialGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		con=context;
		
	}

	public MyMaterialGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		con=context;
	}

	public MyMaterialGridView(Context context) {
		super(context);
		con=context;
	}

	/**
	 * The size part of a MeasureSpec has only 30 bits, because the top two bits hold the mode.
	 * Integer.MAX_VALUE >> 2 is the largest size that fits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with a very large height so all rows show when nested in a scrolling list
		int expandSpecHwe = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpecHwe);  
	}

}
