package com.dorberix.cn.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mall's tab row; the arrow beside it moves to the next category page.
 */
public class ShangchengPagerSlidingTabStrip extends PagerSlidingTabStrip {

	public ShangchengPagerSlidingTabStrip(Context context) {
		super(context);
	}

	public ShangchengPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShangchengPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 翻到下一页, 在最后一页时不动
	 */
	public void setNextPage() {
		if (pager != null && pager.getCurrentItem() < tabCount - 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
	}
}
