/*
 * Shows one album's pictures in a grid and tracks picks across taps. Each tap flips isSelected on
 * the shared ImageItem; new picks are appended to selectedPaths, while unpicking a picture that
 * was chosen before the screen opened lowers num and reports it through TextCallback.delete. After
 * every accepted change TextCallback.onListen receives the number picked here.
 */
package com.dorberix.cn.talk.findimg;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of one album. A tap picks or unpicks the picture; selectedPaths holds the paths picked here in
 * order. Together with the already chosen ones (num) at most 9 can be picked: one more sends
 * what 0 to the handler.
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface TextCallback {
		/** count: 在这里选中的张数 */
		void onListen(int count);

		/** 取消了一张进来时已选中的图片 */
		void delete(String path);
	}

	/**
	 * Limit on num plus selectedPaths.size(); with num = 7 two taps pick pictures and the third
	 * sends message 0 instead.
	 */
	private static final int MAX_SELECT = 9;

	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	/** 进来时已选中的张数 */
	private int num;
	private TextCallback textcallback = null;
	/** 在这里选中的图片路径 */
	public ArrayList<String> selectedPaths = new ArrayList<String>();

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, int num) {
		this.act = act;
		dataList = list;
		this.mHandler = mHandler;
		this.num = num;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.findimg_image_grid_item, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.findimg_grid_image);
			holder.selected = (ImageView) convertView.findViewById(R.id.findimg_grid_isselected);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		Util.getImageLoader(act).displayImage("file://" + path, holder.iv, Util.getDisplayImageOptions());
		// Set on every bind because a recycled view would otherwise keep the mark of the picture
		// it showed before.
		holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
		// A fresh listener per bind captures this position's item and holder, replacing the one
		// from the view's previous use.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelected) {
					item.isSelected = false;
					// A picked picture missing from selectedPaths was picked before the screen
					// opened, so num is lowered for it instead.
					if (selectedPaths.contains(item.imagePath)) {
						selectedPaths.remove(item.imagePath);
					} else {
						// 进来时已选中的一张
						num--;
						if (textcallback != null) {
							textcallback.delete(item.imagePath);
						}
					}
				} else {
					if (selectedPaths.size() + num >= MAX_SELECT) {
						mHandler.sendEmptyMessage(0);
						// Returns before touching the mark or calling onListen, so a refused tap
						// changes nothing on screen.
						return;
					}
					item.isSelected = true;
					selectedPaths.add(item.imagePath);
				}
				// Updates the tapped row's mark at once without asking the whole grid to redraw.
				holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
				if (textcallback != null) {
					// Counts only pictures picked here; earlier picks leave through delete.
					textcallback.onListen(selectedPaths.size());
				}
			}
		});
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
	}
}
