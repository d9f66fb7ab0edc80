/*
 * Feeds the image grid inside each material row, showing every item's thumbnail URL in a
 * SimpleDraweeView through setImageURI. When a cell is first inflated it is sized as a square:
 * screen width minus four 10-unit gaps, divided by three. On every bind SetImageLayout then gets
 * the total image count, followed by loading that position's thumbnail.
 */
package com.dorberix.cn.mymaterial;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.materialdetail.MaterialDetailGridViewItem;
import com.dorberix.cn.mymaterial.mymaterialcomfun.SetImageLayout;
import com.dorberix.cn.talk.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyMaterialGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MaterialDetailGridViewItem> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();

	public MyMaterialGridViewAdapter(Context con,
			ArrayList<MaterialDetailGridViewItem> items) {
		this.context = con;
		this.items = items;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img).// 显示图片地址为空或是错误的时候的图片
				showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(
						R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the MaterialDetailGridViewItem; callers wanting
		// the data read the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.material_center_detail_grid_item, null);
			viewHolder.img = (SimpleDraweeView) convertView
					.findViewById(R.id.material_center_detail_grid_img);

			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) viewHolder.img
					.getLayoutParams();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Integer division truncates: with a 1080-pixel screen and dip2px giving 30, (1080 -
			// 120) / 3 = 320 pixels per cell.
			int width = (dm.widthPixels - Util.dip2px(context, 10) * 4)/ 3;
			imageParams.width = width;
			imageParams.height = width;
			viewHolder.img.setLayoutParams(imageParams);
			convertView.setTag(viewHolder);
		
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Runs on every bind, after the square size chosen at inflation, with the count of all
		// images in the grid rather than this cell's position.
		SetImageLayout.setImageLayout(items.size(),
				viewHolder.img, context);
		Uri uri = Uri.parse(items.get(position).getThumb_url());
		viewHolder.img.setImageURI(uri);
		TConstants.printTag1("九宫格加载图片... "+position+" url : "+items.get(position).getThumb_url());
		return convertView;
	}

	private final class ViewHolder {
		SimpleDraweeView img;

	}
}
