/*
 * Binds a list of MaterialDetailItem to rows, reusing inflated rows through a ViewHolder stored in
 * the view tag. getView rebinds everything on each call: a nested image grid whose taps open
 * ImagePreviewActivity with all of the item's image URLs, the shop avatar loaded through the
 * shared ImageLoader, the text fields, a review-status label and four menu areas. Taps on the menu
 * areas forward the item's material id to the MenuCallBack the owner sets, and tapping the
 * description opens ShowDescriptActivity. The constructor builds the image display options and
 * initialises the ImageLoader singleton with a default configuration when it has none yet.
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

public class MyMaterialAdapter extends BaseAdapter {

	/**
	 * The caller's list is held directly, so count and rows follow that list; the adapter must be
	 * notified after the list changes.
	 */
	private ArrayList<MaterialDetailItem> items;

	private LayoutInflater inflater;

	private Context context;
	
	private MyMaterialActivity mmActivity;

	/**
	 * Process-wide Universal Image Loader instance shared with other screens.
	 */
	private ImageLoader loader = ImageLoader.getInstance();;

	private DisplayImageOptions options;
	
	private MyMaterialGridViewAdapter gridViewAdapter;
	
	/**
	 * May be null; menu taps are then ignored.
	 */
	private MenuCallBack menuCallBack;
	
	private String goodsUrl;

	public String getGoodsUrl() {
		return goodsUrl;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	public MenuCallBack getMenuCallBack() {
		return menuCallBack;
	}

	public void setMenuCallBack(MenuCallBack menuCallBack) {
		this.menuCallBack = menuCallBack;
	}

	/**
	 * Each method gets the material id of the row whose menu area was tapped.
	 */
	public interface MenuCallBack{
		public void shareBut(String materialId);
		public void goodBut(String materialId);
		public void downBut(String materialId);
		public void deleteBut(String materialId);
	}
	
	private MenuClickListener menuListener;
	
	private GridViewItemClickListener gridViewListener;

	public MyMaterialAdapter(Context con,MyMaterialActivity mmActivity,
			ArrayList<MaterialDetailItem> list) {
		this.context = con;
		this.mmActivity = mmActivity;
		this.items = list;
		this.inflater = LayoutInflater.from(context);
		this.menuListener = new MenuClickListener();
		this.gridViewListener = new GridViewItemClickListener();
		
		// Shows default_bg_img while loading, for a missing URI and on failure, and caches in
		// memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4.
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Initialises only when no configuration is set, so one set elsewhere is kept.
		if (!loader.isInited()) {
			ImageLoaderConfiguration config = ImageLoaderConfiguration
					.createDefault(con);
			loader.init(config);
		}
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
		// Row id is just the position, not a material id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and reused through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_material_item, null);
			holder.peopleImg = (ImageView) convertView.findViewById(R.id.mymaterial_people_icon);
			holder.peopleName = (TextView) convertView.findViewById(R.id.mymaterial_people_name);
			holder.time = (TextView) convertView.findViewById(R.id.mymaterial_time_text);
			holder.state = (TextView) convertView.findViewById(R.id.mymaterial_state_text);
			
			holder.desLayout = (LinearLayout) convertView.findViewById(R.id.mymaterial_des_layout);
			holder.describe = (TextView) convertView.findViewById(R.id.mymaterial_describe);
			holder.allText = (TextView) convertView.findViewById(R.id.mymaterial_op_tv);
			holder.gridView = (MyMaterialGridView) convertView.findViewById(R.id.mymaterial_girdview);
			holder.goodImg = (ImageView) convertView.findViewById(R.id.mymaterial_menu_item2_img);
			
			holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.mymaterial_menu);
			holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.mymaterial_menu_item1_lauout);
			holder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.mymaterial_menu_item2_lauout);
			holder.downLayout = (RelativeLayout) convertView.findViewById(R.id.mymaterial_menu_item3_lauout);
			holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.mymaterial_menu_item4_lauout);
			
			holder.shareNum = (TextView) convertView.findViewById(R.id.mymaterial_menu_item1_text);
			holder.goodNum = (TextView) convertView.findViewById(R.id.mymaterial_menu_item2_text);
			holder.downNum = (TextView) convertView.findViewById(R.id.mymaterial_menu_item3_text);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must show the images of the current item
		MyMaterialGridViewAdapter gridViewAdapter = new MyMaterialGridViewAdapter(context, items.get(position).getImgItems());
		holder.gridView.setAdapter(gridViewAdapter);
		// Final so the grid listener can capture it; URL i belongs to thumbnail i, in the order of
		// getImgItems.
		final ArrayList<String> imgUrls = new ArrayList<String>();
		ArrayList<MaterialDetailGridViewItem> mdgvi = items.get(position).getImgItems();
		for(int i=0;i<mdgvi.size();i++){
			imgUrls.add(mdgvi.get(i).getLink_url());
		}
		holder.gridView.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					// This position is the tapped thumbnail, not the list row: with 3 images,
					// tapping the second sends index 1 together with all 3 URLs.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TConstants.printTag("素材图片个数："+imgUrls.size());
						System.out.println("素材地址："+imgUrls.get(position));
						Intent intent = new Intent(context, ImagePreviewActivity.class);
						intent.putStringArrayListExtra("images", imgUrls);
						intent.putExtra("index", position);
						context.startActivity(intent);
					}
		});
		loader.displayImage(items.get(position).getTop_img(),
				holder.peopleImg, options);
		// An empty name sets blank text, so a recycled row does not keep the previous shop name.
		if (StringUtils.isEmpty(items.get(position)
				.getShop_name())) {
			holder.peopleName.setText("");
		} else {
			holder.peopleName.setText(items
					.get(position).getShop_name());
		}
		holder.time.setText(items.get(position).getCreate_time());
		holder.describe.setText("商品描述: "+items.get(position).getDescription());
		holder.allText.setText(items.get(position).getGood_short_url());
		
		holder.desLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mmActivity, ShowDescriptActivity.class);
				// Joins the description and short URL with a newline; a null short URL adds
				// nothing after the newline.
				intent.putExtra("des", items.get(position).getDescription()+"\n"
						+(items.get(position).getGood_short_url()==null?"":
							items.get(position).getGood_short_url()));
				mmActivity.startActivity(intent);
			}
		});

		// Captured by the four menu listeners, so each tap reports the id of the item bound at
		// that time.
		final String materialId = items.get(position).getMaterial_id();
		holder.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(menuCallBack!=null){
					menuCallBack.shareBut(materialId);
				}
			}
		});
		
		holder.goodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(menuCallBack!=null){
					menuCallBack.goodBut(materialId);
				}
			}
		});
		
		holder.downLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(menuCallBack!=null){
					menuCallBack.downBut(materialId);
				}
			}
		});
		
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(menuCallBack!=null){
					menuCallBack.deleteBut(materialId);
				}
			}
		});
		
		holder.shareNum.setText(items.get(position).getTranspond_times());
		holder.goodNum.setText(items.get(position).getPraise_times());
		holder.downNum.setText(items.get(position).getDownloads_times());
		// Only a status of "1" shows the img_fav_xin image; null or any other value shows
		// share_menu_item2.
		if(!"1".equals(items.get(position).getApraise_status())){
			holder.goodImg.setBackgroundResource(R.drawable.share_menu_item2);
		}else{
			holder.goodImg.setBackgroundResource(R.drawable.img_fav_xin);
		}
		
		// Cleared first so a recycled row does not keep an old label when the status is empty or
		// not 0–2.
		holder.state.setText("");
		if(!StringUtils.isEmpty(items.get(position).getStatus())){
			// Status must be numeric, since a non-number throws NumberFormatException here. Values
			// other than 0, 1 and 2 leave the text empty.
			switch(Integer.parseInt(items.get(position).getStatus())){
				case 0:
					holder.state.setText("审核中");
					break;
				case 1:
					holder.state.setText("审核通过");
					break;
				case 2:
					holder.state.setText("驳回修改");
					break;
			}
		}
		// The label is shown only for items of type "product"; any other type, including null,
		// hides it.
		if("product".equals(items.get(position).getType())){
			holder.state.setVisibility(View.VISIBLE);
		}else{
			holder.state.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches a row's child views so getView only sets their contents on reuse.
	 */
	private final class ViewHolder{
		public ImageView peopleImg;
		public TextView peopleName;
		public TextView time;
		public TextView state;
		
		public LinearLayout desLayout;
		public TextView describe;
		public TextView allText;
		public MyMaterialGridView gridView;
		
		public LinearLayout menuLayout;
		
		public RelativeLayout shareLayout;
		public RelativeLayout goodLayout;
		public RelativeLayout downLayout;
		public RelativeLayout deleteLayout;
		
		public ImageView goodImg;
		
		public TextView shareNum;
		public TextView goodNum;
		public TextView downNum;
	}
	
	private class MenuClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			
		}
	}
	
	private class GridViewItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}
	}
}
