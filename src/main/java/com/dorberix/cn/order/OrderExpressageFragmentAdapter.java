package com.dorberix.cn.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a ready list of parcel fragments, one page per fragment in list order.
 */
public class OrderExpressageFragmentAdapter extends FragmentPagerAdapter{

	private ArrayList<Fragment> fragments;

	public OrderExpressageFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
}
