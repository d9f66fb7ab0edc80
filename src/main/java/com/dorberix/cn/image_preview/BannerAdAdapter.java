/*
 * Turns a list of image address strings into BannerItem objects and passes them to the
 * BannerAdapter constructor.
 */
package com.dorberix.cn.image_preview;

import android.content.Context;

import com.dorberix.cn.groupbuy.BannerAdapter;
import com.dorberix.cn.newproduct.BannerItem;

import java.util.ArrayList;

/**
 * The banner adapter over plain image addresses: one BannerItem per address.
 */
public class BannerAdAdapter extends BannerAdapter {

	public BannerAdAdapter(Context context, ArrayList<String> images) {
		super(context, toItems(images));
	}

	/**
	 * Builds one BannerItem per address, with its list index as the id: for ["a","b"] the ids are
	 * "0" and "1". Calling size on images means the list must not be null.
	 */
	private static ArrayList<BannerItem> toItems(ArrayList<String> images) {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		for (int i = 0; i < images.size(); i++) {
			BannerItem bi = new BannerItem();
			bi.setId(String.valueOf(i));
			bi.setImg(images.get(i));
			list.add(bi);
		}
		return list;
	}
}
