/*
 * Reads an ImageItem list and a start position from the intent and shows one full-screen page per
 * item in a ViewPager. A page change rewrites the "n/total" title. Each page builds a fresh
 * ImageView that loads its picture through the shared image loader, and the view is removed again
 * when the pager destroys that page.
 */
package com.dorberix.cn.photopicker.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.photopicker.model.ImageItem;
import com.dorberix.cn.photopicker.util.IntentConstants;
import com.dorberix.cn.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of image_list full screen, one page each, starting at
 * current_img_position; the title reads "n/total". A picture is shown from its local file, else
 * from its uploaded url.
 */
public class ImageZoomActivity extends Activity {

	/**
	 * Starts empty so a missing extra yields a pager with zero pages and the title 0/0, rather
	 * than a null list.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private TextView mTitle;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photopicker_image_zoom);
		// The cast is unchecked; a list holding anything other than ImageItem fails later, in
		// instantiateItem.
		List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		if (list != null) {
			mDataList = list;
		}
		int current = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);

		mTitle = (TextView) findViewById(R.id.photopicker_zoom_title);
		findViewById(R.id.photopicker_zoom_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.photopicker_zoom_pager);
		pager.setAdapter(new ZoomAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle(position);
			}
		});
		// An out-of-range position is ignored and the pager stays on page 0; with an empty list no
		// position passes.
		if (current >= 0 && current < mDataList.size()) {
			pager.setCurrentItem(current);
		}
		// Called directly because setting the start item before any page change does not go
		// through the listener set above.
		updateTitle(pager.getCurrentItem());
	}

	private void updateTitle(int position) {
		// Shows a one-based page number, so position 0 of 5 reads 1/5. An empty list reads 0/0
		// instead of 1/0.
		mTitle.setText((mDataList.isEmpty() ? 0 : position + 1) + "/" + mDataList.size());
	}

	private class ZoomAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImageZoomActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageItem item = mDataList.get(position);
			String uri = !TextUtils.isEmpty(item.sourcePath) ? "file://" + item.sourcePath : item.getUrl();
			Util.getImageLoader(ImageZoomActivity.this).displayImage(uri, iv, Util.getDisplayImageOptions());
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
