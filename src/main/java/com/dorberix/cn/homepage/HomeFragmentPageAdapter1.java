package com.dorberix.cn.homepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the home screen, one per fragment of the list it holds. The list may change (the chat
 * list is inserted at index 2 once the IM login succeeds): each fragment keeps its own item id, and
 * notifyDataSetChanged moves the pages to their new positions.
 */
public class HomeFragmentPageAdapter1 extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public HomeFragmentPageAdapter1(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getItemPosition(Object object) {
		int index = fragments.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
}
