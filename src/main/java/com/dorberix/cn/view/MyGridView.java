/*
 * Grid view whose height can be forced to fit all its rows. While setCountH is false, onMeasure
 * asks for an at-most height so large that every row is laid out and the grid does not scroll.
 * curheight is only stored and returned.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
	private boolean setCountH;
	private  int curheight=0;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public int getCurheight() {
		return curheight;
	}

	public boolean isSetCountH() {
		return setCountH;
	}
	public void setSetCountH(boolean setCountH) {
		this.setCountH = setCountH;
	}
 public void setCurheight(int curheight) {
		this.curheight = curheight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//重写onMeasure方法，设置MyGridView宽高
		if(!setCountH){
			//关键适用了MeasureSpec.AT_MOST参数，使全部内容都显示出来
			int expandSpec = MeasureSpec.makeMeasureSpec(    
					Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);  
			super.onMeasure(widthMeasureSpec, expandSpec); 
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
				
	}


}
