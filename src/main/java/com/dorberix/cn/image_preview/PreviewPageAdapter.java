/*
 * Pages a ViewPager over a list of ready-made views, adding each to the container when asked and
 * removing it when the pager drops it.
 */
package com.dorberix.cn.image_preview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the preview images. The list is held by reference: after a removal,
 * notifyDataSetChanged rebuilds every page.
 */
public class PreviewPageAdapter extends PagerAdapter {

	private List<View> views;

	public PreviewPageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is the view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View iv = views.get(position);
		// After a data change a view can still be attached to another parent. Detaching it first
		// avoids the exception addView throws for a child that already has a parent.
		if (iv.getParent() != null) {
			((ViewGroup) iv.getParent()).removeView(iv);
		}
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
