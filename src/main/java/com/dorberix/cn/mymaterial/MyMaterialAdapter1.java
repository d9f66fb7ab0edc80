/*
 * Binds a list of material entries to list rows. Each row shows the shop avatar and name, time,
 * goods name and description, link text, an image grid, share/praise/download counters and a
 * review-state label. getView reuses row views through a ViewHolder tag. On each bind it builds a
 * new grid adapter and image URL list for that position and installs fresh click handlers. Grid
 * taps open ImagePreviewActivity with all of the row's URLs, and a description tap opens
 * ShowDescriptActivity through the hosting activity. Menu taps pass the row's material id to the
 * MenuCallBack given to setMenuCallBack, and do nothing while none is set.
 */
package com.dorberix.cn.mymaterial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.image_preview.ImagePreviewActivity;
import com.dorberix.cn.materialdetail.MaterialDetailGridViewItem;
import com.dorberix.cn.materialdetail.MaterialDetailItem;
import com.dorberix.cn.materialdetail.ShowDescriptActivity;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyMaterialAdapter1 extends BaseAdapter {
	private Context context;
	private ArrayList<MaterialDetailItem> items;
	private LayoutInflater inflater;
	private MyMaterialGridViewAdapter gridViewAdapter;
	private GridViewItemClickListener gridViewListener;
	private MenuClickListener menuListener;
	private DisplayImageOptions options;
	/**
	 * Process-wide singleton, also used by MyMaterialGridViewAdapter; the constructor initializes
	 * it with the default configuration if that has not happened yet.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private MenuCallBack menuCallBack;
	private MyMaterialActivity1 mmActivity;
	private String goodsUrl;

	public MyMaterialAdapter1(Context con, MyMaterialActivity1 activity,
			ArrayList<MaterialDetailItem> items) {
		this.context = con;
		mmActivity = activity;
		this.items = items;
		inflater = LayoutInflater.from(context);
		menuListener = new MenuClickListener();
		gridViewListener = new GridViewItemClickListener();
		// The same placeholder drawable covers loading, empty URI and failure; images are cached
		// in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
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


	public String getGoodsUrl() {
		return goodsUrl;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	public MenuCallBack getMenuCallBack() {
		return menuCallBack;
	}

	/**
	 * The menu click handlers read this field when clicked, not when bound, so a callback set
	 * after rows are shown still takes effect on those rows.
	 */
	public void setMenuCallBack(MenuCallBack menuCallBack) {
		this.menuCallBack = menuCallBack;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it identifies a slot, not a material, once the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_material_item, null);
			viewHolder.peopleImg = (ImageView) convertView
					.findViewById(R.id.mymaterial_people_icon);
			viewHolder.peopleName = (TextView) convertView
					.findViewById(R.id.mymaterial_people_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.mymaterial_time_text);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.mymaterial_state_text);

			viewHolder.desLayout = (LinearLayout) convertView
					.findViewById(R.id.mymaterial_des_layout);
			viewHolder.goodsName = (TextView) convertView
					.findViewById(R.id.mymaterial_goodsName);
			viewHolder.describe = (TextView) convertView
					.findViewById(R.id.mymaterial_describe);
			viewHolder.allText = (TextView) convertView
					.findViewById(R.id.mymaterial_op_tv);
			viewHolder.gridView = (MyMaterialGridView) convertView
					.findViewById(R.id.mymaterial_girdview);
			viewHolder.goodImg = (ImageView) convertView
					.findViewById(R.id.mymaterial_menu_item2_img);
			viewHolder.menuLayout = (LinearLayout) convertView
					.findViewById(R.id.mymaterial_menu);
			viewHolder.shareLayout = (RelativeLayout) convertView
					.findViewById(R.id.mymaterial_menu_item1_lauout);
			viewHolder.goodLayout = (RelativeLayout) convertView
					.findViewById(R.id.mymaterial_menu_item2_lauout);
			viewHolder.downLayout = (RelativeLayout) convertView
					.findViewById(R.id.mymaterial_menu_item3_lauout);
			viewHolder.deleteLayout = (RelativeLayout) convertView
					.findViewById(R.id.mymaterial_menu_item4_lauout);
			viewHolder.shareNum = (TextView) convertView
					.findViewById(R.id.mymaterial_menu_item1_text);
			viewHolder.goodNum = (TextView) convertView
					.findViewById(R.id.mymaterial_menu_item2_text);
			viewHolder.downNum = (TextView) convertView
					.findViewById(R.id.mymaterial_menu_item3_text);
			// The holder is stored as the view's tag so a recycled row skips every findViewById
			// call.
			convertView.setTag(viewHolder);
		
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row may still hold another position's adapter, so a new one with this
		// position's images is set on every bind; the field ends up holding the adapter of the
		// last row bound.
		gridViewAdapter = new MyMaterialGridViewAdapter(context,
				items.get(position).getImages());
		viewHolder.gridView.setAdapter(gridViewAdapter);
		// Built in the same order as the grid's items, so a grid cell position indexes straight
		// into this list: with 3 images, tapping the second cell sends all 3 URLs and index 1.
		final ArrayList<String> imgUrls=new ArrayList<String>();
		ArrayList<MaterialDetailGridViewItem> mdgvi=	items.get(position).getImages();
		for(int i=0;i<mdgvi.size();i++){
			imgUrls.add(mdgvi.get(i).getLink_url());
		}
		// The listener is replaced on every bind so a recycled grid opens this row's URLs; the
		// inner position parameter is the grid cell, shadowing the row position.
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TConstants.printTag("素材图片个数："+imgUrls.size());
				System.out.println("素材地址："+imgUrls.get(position));
				Intent intent = new Intent(context,
						ImagePreviewActivity.class);
				intent.putStringArrayListExtra("images", imgUrls);
				intent.putExtra("index", position);
				context.startActivity(intent);
			}
		});

		loader.displayImage(items.get(position).getTop_img(),
				viewHolder.peopleImg, options);
		// Both branches set the text so a recycled row never keeps the previous shop name.
		if (StringUtils.isEmpty(items.get(position).getShop_name())) {
			viewHolder.peopleName.setText("");
		} else {
			viewHolder.peopleName.setText(items.get(position).getShop_name());
		}
		viewHolder.time.setText(items.get(position).getCreate_time());
		// Both branches set visibility, so a row reused after a hidden goods name becomes visible
		// again when the new item has one.
		if(!StringUtils.isEmpty1(items.get(position).getGoods_name())){
			viewHolder.goodsName.setVisibility(View.VISIBLE);
			viewHolder.goodsName.setText(
				"商品名称: "+items.get(position).getGoods_name());
		}else{
			viewHolder.goodsName.setVisibility(View.GONE);
		}
		viewHolder.describe.setText(
				"商品描述: "+items.get(position).getDescription());
	
		viewHolder.allText.setText(items.get(position).getGood_url());
		// The description handler reads items at click time: description, a newline, then
		// good_url, or an empty string when it is null, e.g. "abc" with a null URL gives "abc\n".
		final int pos = position;
		viewHolder.desLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(mmActivity, ShowDescriptActivity.class);
				intent.putExtra(
						"des",items.get(pos).getDescription()+
						"\n"+(items.get(pos).getGood_url()==null?
								"":items.get(pos).getGood_url()));
				mmActivity.startActivity(intent);
			}
		});
		// Captured at bind time; each of the four menu handlers forwards this id and checks for a
		// callback only when clicked.
		final String materialId = items.get(position).getMaterial_id();
		viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuCallBack != null) {
					menuCallBack.shareBut(materialId);
				}
			}
		});

		viewHolder.goodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuCallBack != null) {
					menuCallBack.goodBut(materialId);
				}
			}
		});

		viewHolder.downLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuCallBack != null) {
					menuCallBack.downBut(materialId);
				}
			}
		});

		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuCallBack != null) {
					menuCallBack.deleteBut(materialId);
				}
			}
		});

		viewHolder.shareNum.setText(items.get(position).getTranspond_times());
		viewHolder.goodNum.setText(items.get(position).getPraise_times());
		viewHolder.downNum.setText(items.get(position).getDownloads_times());
		// Comparing from the constant side means a null status just falls to the first branch;
		// only the exact string "1" shows img_fav_xin.
		if (!"1".equals((items.get(position).getApraise_status()))) {
			viewHolder.goodImg
					.setBackgroundResource(R.drawable.share_menu_item2);
		} else {
			viewHolder.goodImg
					.setBackgroundResource(R.drawable.img_fav_xin);
		}

		// Cleared first so an empty or unmatched status does not leave the previous row's label on
		// a recycled view.
		viewHolder.state.setText("");
		if (!StringUtils.isEmpty(items.get(position).getStatus())) {
			// Status must be numeric text, or parseInt throws NumberFormatException. Only 0, 1 and
			// 2 have a label; other numbers leave the text empty.
			switch (Integer.parseInt(items.get(position).getStatus())) {
			// 审核中
			case 0:
				viewHolder.state.setText("审核中");
				break;
			// 审核通过
			case 1:
				viewHolder.state.setText("审核通过");
				break;
			// 驳回修改
			case 2:
				viewHolder.state.setText("驳回修改");
				break;
			default:
				break;
			}
		}

		// The label is shown only for type "product"; any other type, including null, hides it
		// whatever its text.
		if ("product".equals(items.get(position).getType())) {
			viewHolder.state.setVisibility(View.VISIBLE);
		} else {
			viewHolder.state.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Implemented by the host to handle the four row menu actions; each receives the material id
	 * of the row that was tapped.
	 */
	public interface MenuCallBack {
		public void shareBut(String materialId);

		public void goodBut(String materialId);

		public void downBut(String materialId);

		public void deleteBut(String materialId);
	}

	private final class ViewHolder {
		public RelativeLayout shareLayout;
		public RelativeLayout goodLayout;
		public RelativeLayout downLayout;
		public RelativeLayout deleteLayout;
		public ImageView goodImg;
		public LinearLayout menuLayout;
		public LinearLayout desLayout;
		public ImageView peopleImg;
		public TextView peopleName;
		public TextView time;
		public TextView state;
		public TextView allText;
		public TextView describe;
		public TextView goodsName;
		public MyMaterialGridView gridView;
		public TextView shareNum;
		public TextView downNum;
		public TextView goodNum;
	}

	private class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

		}
	}

	private class GridViewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

}
