/*
 * Binds a list of MaterialItem records to grid cells, one material_center_grid_item layout per
 * entry. The constructor builds one set of display options and configures the ImageLoader
 * singleton. getView then reuses cells through a ViewHolder kept as the view's tag, fills price,
 * name, hot badge and count, and passes each item's original image URL to that loader. The list
 * passed in is kept by reference, so getCount and getView always read its current contents.
 */
package com.dorberix.cn.materialcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MaterialCenterAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MaterialItem> items;
	/**
	 * Process-wide singleton, so the configuration set in the constructor is shared with every
	 * other user of the loader.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MaterialCenterAdapter(Context con, ArrayList<MaterialItem> items) {
		super();
		this.context = con;
		this.items = items;
		inflater = LayoutInflater.from(context);
		// The placeholder drawable covers loading, an empty URI and a failed load alike, and
		// RGB_565 drops alpha to use two bytes per pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(con);
		loader.init(configuration);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id follows a position rather than a particular
		// item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the grid has no recycled cell to offer; the layout is then
		// inflated once and its children cached in the holder, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.material_center_grid_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.material_center_grid_img);
			holder.hotIcon = (ImageView) convertView.findViewById(R.id.material_center_hot_img);
			holder.productComment = (TextView) convertView
					.findViewById(R.id.material_center_product_comment);
			holder.productPrice = (TextView) convertView
					.findViewById(R.id.material_center_product_price);
			holder.productNum = (TextView) convertView
					.findViewById(R.id.material_center_product_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Price and name are cleared when empty, so a recycled cell does not keep its earlier
		// text.
		if (!StringUtils.isEmpty(items.get(position).getShop_price())) {
			holder.productPrice.setText("\uffe5" + items.get(position).getShop_price());
		} else {
			holder.productPrice.setText("");
		}
		if (!StringUtils.isEmpty(items.get(position).getGoods_name())) {
			holder.productComment.setText(items.get(position).getGoods_name());
		} else {
			holder.productComment.setText("");
		}
		// is_top must be exactly the string "1" to show the hot badge; INVISIBLE, unlike GONE,
		// still reserves the badge's space in the cell.
		if("1".equals(items.get(position).getIs_top())){
			holder.hotIcon.setVisibility(View.VISIBLE);
		}else{
			holder.hotIcon.setVisibility(View.INVISIBLE);
		}
		
		// counts above 99 are shown as 99
		if(items.get(position).getNum() != null && Integer.parseInt(items.get(position).getNum())>99){
			// For example a num of "150" gives the label followed by 99, while "42" takes the else
			// branch and shows 42; the null check keeps parseInt from being called with a missing
			// count.
			holder.productNum.setText("素材量："+"99");
		}else{
			holder.productNum.setText("素材量："+items.get(position).getNum());
		}
		
		// The placeholder from the options is shown until the bitmap arrives, and the result may
		// come from the memory or disk cache.
		loader.displayImage(items.get(position).getOriginal_img(), holder.icon,options);
		return convertView;
	}

	private final class ViewHolder {
		public ImageView icon;
		public ImageView hotIcon;
		public TextView productComment;
		public TextView productPrice;
		public TextView productNum;
	}
}
