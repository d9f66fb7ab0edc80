/*
 * Renders each MaterialSort2Item as a post row: a Fresco avatar, shop name, creation time, goods
 * name and description, a nested image grid, and share, like and download counters. Every getView
 * call rebinds a recycled row through its ViewHolder, builds a fresh MaterialSort2GridViewAdapter
 * for that row's images and reattaches all click listeners so they capture that row's data.
 * Tapping a grid image opens ImagePreviewActivity with the row's link URLs and the tapped index,
 * and tapping the description opens ShowDescriptActivity. The three menu buttons report the row's
 * material id to the MaterailCenterMenuCallBack, if one was set.
 */
package com.dorberix.cn.materialcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.dorberix.cn.materialdetail.ShowDescriptActivity;
import com.dorberix.cn.mymaterial.MyMaterialGridView;
import com.dorberix.cn.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class MaterialCenterSort2Adapter extends BaseAdapter {

	/**
	 * Used only to start ShowDescriptActivity; context handles inflation, the grid adapter and
	 * ImagePreviewActivity.
	 */
	private Activity mmActivity;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MaterialSort2Item> items;
	/**
	 * Replaced on every getView, so it only ever refers to the grid adapter of the row bound last.
	 */
	private MaterialSort2GridViewAdapter gridViewAdapter;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String goodsUrl;
	/**
	 * May stay null, in which case the share, like and download clicks do nothing.
	 */
	private MaterailCenterMenuCallBack menuCallBack;


	public MaterialCenterSort2Adapter(Context con, Activity mContext,ArrayList<MaterialSort2Item> items) {
		super();
		this.context = con;
		this.mmActivity = mContext;
		this.items = items;
		inflater = LayoutInflater.from(context);
		// considerExifParams makes the loader honour the EXIF orientation of the images when
		// decoding them.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The loader is a singleton, so it is configured only when nothing has initialized it yet;
		// otherwise the existing configuration is kept.
		if (!loader.isInited()) {
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(con);
			loader.init(configuration);
		}
	}


	public String getGoodsUrl() {
		return goodsUrl;
	}


	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	
	
	public MaterailCenterMenuCallBack getMenuCallBack() {
		return menuCallBack;
	}

	public void setMenuCallBack(MaterailCenterMenuCallBack menuCallBack) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView = inflater.inflate(R.layout.material_center_sort2_item,
					null);
			viewHolder.peopleImg=(SimpleDraweeView) convertView.findViewById(R.id.material_center_sort2_people_icon);
			viewHolder.peopleName=(TextView) convertView.findViewById(R.id.material_center_sort2_people_name);
			viewHolder.time=(TextView) convertView.findViewById(R.id.material_center_sort2_time_text);
			viewHolder.desLayout=(LinearLayout) convertView.findViewById(R.id.material_center_sort2_des_layout);
			viewHolder.goodsName=(TextView) convertView.findViewById(R.id.material_center_sort2_goodsName);
			viewHolder.describe=(TextView) convertView.findViewById(R.id.material_center_sort2_describe);
			viewHolder.allText=(TextView) convertView.findViewById(R.id.material_center_sort2_op_tv);
			viewHolder.gridView=(MyMaterialGridView) convertView.findViewById(R.id.material_center_sort2_girdview);

			// With both flags true, the loader pauses image loading while the grid scrolls or
			// flings and resumes when it stops.
			viewHolder.gridView.setOnScrollListener(new PauseOnScrollListener(loader, true, true));
			//文章下面的按钮
			viewHolder.goodImg=(ImageView) convertView.findViewById(R.id.material_center_sort2_menu_item2_img);
			viewHolder.menuLayout=(LinearLayout) convertView.findViewById(R.id.material_center_sort2_menu);
			
			viewHolder.shareLayout=(RelativeLayout) convertView.findViewById(R.id.material_center_sort2_menu_item1_lauout);
			viewHolder.goodLayout=(RelativeLayout) convertView.findViewById(R.id.material_center_sort2_menu_item2_lauout);
			viewHolder.downLayout=(RelativeLayout) convertView.findViewById(R.id.material_center_sort2_menu_item3_lauout);
			viewHolder.shareNum=(TextView) convertView.findViewById(R.id.material_center_sort2_menu_item1_text);
			viewHolder.goodNum=(TextView) convertView.findViewById(R.id.material_center_sort2_menu_item2_text);
			viewHolder.downNum=(TextView) convertView.findViewById(R.id.material_center_sort2_menu_item3_text);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// A new adapter is needed on every bind because the grid is recycled with its row and must
		// show this row's images, not those of the row it held before.
		gridViewAdapter=new MaterialSort2GridViewAdapter(context, items.get(position).getImages());
		viewHolder.gridView.setAdapter(gridViewAdapter);
		// Built in the same order as the image list, so grid cell i maps to imgUrls index i; the
		// list is captured by the click listener below.
		final ArrayList<String> imgUrls=new ArrayList<String>();
		final ArrayList<MaterialSort2ImgItem> mdgvi=items.get(position).getImages();
		for (int i = 0; i < mdgvi.size(); i++) {
			imgUrls.add(mdgvi.get(i).getLink_url());
		}
		// Inside onItemClick, position is the tapped grid cell and shadows the row position;
		// tapping the third image of a five-image row sends all five URLs with index 2.
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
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
		
		// Fresco loads the avatar from the parsed top image URI.
		Uri uri=Uri.parse(items.get(position).getTop_img());
		viewHolder.peopleImg.setImageURI(uri);
		
		if(StringUtils.isEmpty(items.get(position).getShop_name())){
			viewHolder.peopleName.setText("");
		}else{
			viewHolder.peopleName.setText(items.get(position).getShop_name());
		}
		viewHolder.time.setText(items.get(position).getCreate_time());

		// VISIBLE has to be set again here because the recycled row may have had the goods name
		// hidden with GONE, which also removes its space.
		if (!StringUtils.isEmpty1(items.get(position).getGoods_name())) {
			viewHolder.goodsName.setVisibility(View.VISIBLE);
			viewHolder.goodsName.setText("商品名称: " + items.get(position).getGoods_name());
		} else {
			viewHolder.goodsName.setVisibility(View.GONE);
		}
		
		viewHolder.describe.setText("商品描述: " + items.get(position).getDescription());
		// Shows the goods URL text as it comes from the item.
		viewHolder.allText.setText(items.get(position).getGood_url());
		
		final int pos = position;
		viewHolder.desLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mmActivity, ShowDescriptActivity.class);
				// The description screen gets the description, a newline, then the goods URL with
				// null replaced by an empty string; a description "abc" and a null URL give
				// "abc\n".
				intent.putExtra("des", new StringBuilder().append(items.get(pos).getDescription()).append("\n").append(items.get(pos).getGood_url()==null?"":items.get(pos).getGood_url()).toString());
				mmActivity.startActivity(intent);
			}
		});
		
		
		// Captured per bind so each of the three menu listeners reports this row's id; rebinding a
		// recycled row replaces the listeners along with the id.
		final String materialId=items.get(position).getMaterial_id();
		viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(menuCallBack!=null){
					menuCallBack.shareBut(materialId);
				}
				
			}
		});
		
		viewHolder.goodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menuCallBack!=null){
					menuCallBack.goodBut(materialId);
				}
				
			}
		});
		
		viewHolder.downLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(menuCallBack!=null){
					menuCallBack.downBut(materialId);
				}
			}
		});
		viewHolder.shareNum.setText(items.get(position).getTranspond_times());
		viewHolder.goodNum.setText(items.get(position).getPraise_times());
		viewHolder.downNum.setText(items.get(position).getDownloads_times());
		// Status "1" shows the liked heart; any other value shows the plain icon.
		if(!"1".equals(items.get(position).getApraise_status())){
			viewHolder.goodImg.setBackgroundResource(R.drawable.share_menu_item2);
		}else{
			viewHolder.goodImg.setBackgroundResource(R.drawable.img_fav_xin);
		}
		
		return convertView;
	}

	/**
	 * Callbacks for the share, like and download buttons of a material item.
	 */
	public interface MaterailCenterMenuCallBack{
		/**
		 * Each method receives the material id captured when the row was bound, and is called only
		 * while a callback is set.
		 */
		void shareBut(String materialId);
		void goodBut(String materialId);
		void downBut(String materialId);
	}
	
	private class MenuClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		}
	}
	
	private class GridViewItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
		
	}
	
	/**
	 * Keeps the row's child views on its tag so a recycled row is rebound without looking them up
	 * again.
	 */
	private final class ViewHolder {
		public SimpleDraweeView peopleImg;
		public TextView peopleName;
		public TextView time;
		public LinearLayout desLayout;
		public TextView goodsName;
		public TextView describe;
		public TextView allText;
		public MyMaterialGridView gridView;

		public LinearLayout menuLayout;
		public ImageView goodImg;
		public RelativeLayout shareLayout;
		public RelativeLayout goodLayout;
		public RelativeLayout downLayout;
		public TextView shareNum;
		public TextView goodNum;
		public TextView downNum;
	}
	
}
