/*
 * Binds material items to rows of the my_uncheck_work_item layout, one row for each element of the
 * caller's list. The flow follows the online-works adapter. Each getView call reuses or inflates a
 * row, fills the header, goods name, description, goods URL, counters and status label, and gives
 * the image grid a new MyMaterialGridViewAdapter. Grid taps open ImagePreviewActivity at the
 * tapped index, and description taps open ShowDescriptActivity. The share, praise, download and
 * delete cells pass the item's material id to the MenuCallBack that has been set. The praise icon
 * is chosen twice, and the later step decides the result for items not marked "1".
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
import com.dorberix.cn.mymaterial.mymaterialcomfun.SetImageLayout;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyUncheckWorksAdapter extends BaseAdapter {

	private Context	context;
  	private LayoutInflater inflater; 
  	/**
  	 * The caller's list is kept by reference, so count, item lookup and the click handlers all see
  	 * its current contents.
  	 */
  	private ArrayList<MaterialDetailItem> items;
  	private MenuClickListener menuListener ;
  	private GridViewItemClickListener gridViewListener ;
	private String goodsUrl;
	/**
	 * Overwritten each time a row is bound, so it only tracks the grid adapter of the last row
	 * bound.
	 */
	private MyMaterialGridViewAdapter gridViewAdapter;
  	/**
  	 * Checked at tap time rather than bind time, so menu taps do nothing until a callback is set
  	 * and reach it once one is.
  	 */
  	private MenuCallBack menuCallBack;

	public MenuCallBack getMenuCallBack() {
		return menuCallBack;
	}

	public void setMenuCallBack(MenuCallBack menuCallBack) {
		this.menuCallBack = menuCallBack;
	}

	public String getGoodsUrl() {
		return goodsUrl;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	private ImageLoader loader = ImageLoader.getInstance();// 图片加载器
	// Display Options for ImageLoader
	private DisplayImageOptions options;// 图片显示配置
  	
  	
  	/**
  	 * Prepares the avatar display options and initializes the image loader singleton if nothing
  	 * has done so yet. Both are needed before getView can call displayImage.
  	 */
  	public MyUncheckWorksAdapter(Context con, ArrayList<MaterialDetailItem> list){
  		this.context = con;
  		this.items = list;
  		inflater = LayoutInflater.from(context);
  		menuListener = new MenuClickListener();
  		gridViewListener = new GridViewItemClickListener();
  		
  		// Loading, empty-URL and failure states all show default_bg_img, so a recycled avatar view
  		// never keeps the last row's bitmap while the new one loads. RGB_565 uses half the memory
  		// of ARGB_8888 but has no transparency.
  		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The first adapter to run sets the default configuration, and later ones leave the
		// existing configuration untouched.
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
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list changes.
		return position;
	}
	
	/**
	 * Holds the row's child views on the row's tag, so rebinding a recycled row needs no view
	 * lookups.
	 */
	private final class ViewHolder {
		 public  ImageView peopleImg;
		 public  TextView peopleName;
		 public  TextView time;
		 public  TextView state;
		 public  LinearLayout desLayout;
		 public  TextView goodsName;
		 public  TextView describe;
		 public  TextView allText;
		 public  MyMaterialGridView gridView;
		 public  LinearLayout menuLayout;
		 public   RelativeLayout shareLayout;
		 public   RelativeLayout goodLayout;
		 public   RelativeLayout downLayout;
		 public	 RelativeLayout deleteLayout;
		 public	ImageView goodImg;
		 public	TextView shareNum;
		 public	TextView goodNum;
		 public	TextView downNum;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		ArrayList<String> imgUrls;
		
		// Only a brand-new row is inflated and wired into a holder. A recycled row gets its holder
		// back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null parent, the root element's layout_ attributes are not applied relative
			// to the list.
			convertView = inflater.inflate(R.layout.my_uncheck_work_item, null);
			
			viewHolder.peopleImg = (ImageView) convertView.findViewById(R.id.mymaterial_people_icon);
			viewHolder.peopleName = (TextView) convertView.findViewById(R.id.mymaterial_people_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.mymaterial_time_text);
			viewHolder.state = (TextView) convertView.findViewById(R.id.mymaterial_state_text);
			viewHolder.desLayout = (LinearLayout) convertView.findViewById(R.id.mymaterial_des_layout);
			viewHolder.goodsName = (TextView) convertView.findViewById(R.id.mymaterial_goodsName);
			viewHolder.describe = (TextView) convertView.findViewById(R.id.mymaterial_describe);
			viewHolder.allText = (TextView) convertView.findViewById(R.id.mymaterial_op_tv);
			viewHolder.gridView = (MyMaterialGridView) convertView.findViewById(R.id.mymaterial_girdview);
			viewHolder.goodImg = (ImageView) convertView.findViewById(R.id.mymaterial_menu_item2_img);
			
			viewHolder.menuLayout = (LinearLayout) convertView.findViewById(R.id.mymaterial_menu);
			viewHolder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.mymaterial_menu_item1_lauout);
			viewHolder.goodLayout = (RelativeLayout) convertView.findViewById(R.id.mymaterial_menu_item2_lauout);
			viewHolder.downLayout = (RelativeLayout) convertView.findViewById(R.id.mymaterial_menu_item3_lauout);
			viewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.mymaterial_menu_item4_lauout);
			
			viewHolder.shareNum = (TextView) convertView.findViewById(R.id.mymaterial_menu_item1_text);
			viewHolder.goodNum = (TextView) convertView.findViewById(R.id.mymaterial_menu_item2_text);
			viewHolder.downNum = (TextView) convertView.findViewById(R.id.mymaterial_menu_item3_text);


			// Required for the recycled branch, which casts getTag back to ViewHolder.
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		// Each call rebinds the values below for this item, because the row may last have shown a
		// different one. The grid is only resized when an image list exists.
		if(items.get(position).getImages()!=null){
			SetImageLayout.setGridViewLayoutint(items.get(position).getImages().size(),viewHolder.gridView,context);//动态添加控件
		}
		
		// A null image list is passed to the adapter as it is.
		gridViewAdapter = new MyMaterialGridViewAdapter(context, items.get(position).getImages());	
		viewHolder.gridView.setAdapter(gridViewAdapter);
		imgUrls = new ArrayList<>();
		ArrayList<MaterialDetailGridViewItem> mdgvi = items.get(position).getImages();
		// With no images, the null guard in the loop condition stops the loop at once and imgUrls
		// stays empty. Otherwise entry i holds the link of grid cell i.
		for(int i=0; mdgvi != null && i<mdgvi.size(); i++){
			imgUrls.add(mdgvi.get(i).getLink_url());
		}
		
		// Set again on every bind so that the handler captures the imgUrls built for this row.
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This position is the index of the grid cell, not of the row. A tap on the first
				// image starts the preview at index 0 with the full list of links.
				TConstants.printTag("素材图片个数：" + imgUrls.size());
				System.out.println("素材地址：" + imgUrls.get(position));
				Intent intent = new Intent(context, ImagePreviewActivity.class);
				intent.putStringArrayListExtra("images",imgUrls);
				intent.putExtra("index", position);
				context.startActivity(intent);			
				
			}
		});		
		
		loader.displayImage(items.get(position).getTop_img(), viewHolder.peopleImg, options);
		
		// An empty shop name still writes an empty string, which clears the previous item's name
		// from a recycled row.
		if(StringUtils.isEmpty(items.get(position).getShop_name())){
			viewHolder.peopleName.setText("");
		} else{
			viewHolder.peopleName.setText( items.get(position).getShop_name());
		}
			
		viewHolder.time.setText(items.get(position).getCreate_time());
		
		// Visibility is set in both branches, because the recycled row's last state belonged to
		// another item.
		if(!StringUtils.isEmpty1(items.get(position).getGoods_name())){
			viewHolder.goodsName.setVisibility(View.VISIBLE);
			viewHolder.goodsName.setText("商品名称: " + items.get(position).getGoods_name());
		}else{
			viewHolder.goodsName.setVisibility(View.GONE);
		}
		
		viewHolder.describe.setText(items.get(position).getDescription());
		// The raw goods URL is also shown in the row, in addition to being appended to the text
		// sent to ShowDescriptActivity.
		viewHolder.allText.setText(items.get(position).getGood_url());
		// Copied so the anonymous handler can use it. The item is looked up by this index when the
		// tap happens, not when the row is bound.
		final int pos = position;
		
		viewHolder.desLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ShowDescriptActivity.class);
				// A missing goods URL becomes an empty string, so a description "abc" with no URL
				// is passed as "abc" and a trailing newline.
				intent.putExtra("des", items.get(pos).getDescription()+"\n" + (items.get(pos).getGood_url() == null ? "" : items.get(pos).getGood_url()));
				context.startActivity(intent);
			}

		});
		
		// Captured at bind time, and every menu handler for this row sends this id.
		final String materialId = items.get(position).getMaterial_id();
		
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
		
		//好评按钮
		if("1".equals(items.get(position).getApraise_status())){
			viewHolder.goodImg.setBackgroundResource(R.drawable.ic_work_favorite);
		}else{
			viewHolder.goodImg.setBackgroundResource(R.drawable.ic_work_unfavorite);
		}
		
		viewHolder.downLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(menuCallBack!=null){
					menuCallBack.downBut(materialId);
				}
			}
		});
		
		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(menuCallBack!=null){
					menuCallBack.deleteBut(materialId);
				}
			}
		});
		
		// Counter strings are shown exactly as the item holds them.
		viewHolder.shareNum.setText(items.get(position).getTranspond_times());
		viewHolder.goodNum.setText(items.get(position).getPraise_times());
		viewHolder.downNum.setText(items.get(position).getDownloads_times());
		
		// For any item not marked "1", null included, this replaces the icon set above. The row
		// ends up with ic_work_favorite for "1" and share_menu_item2 for everything else.
		if(!"1".equals(items.get(position).getApraise_status())){
			viewHolder.goodImg.setBackgroundResource(R.drawable.share_menu_item2);
		}
		
		// Status must be a decimal integer string; codes other than 0, 1 and 2, or an empty
		// status, leave the state text empty.
		viewHolder.state.setText("");
		if(!StringUtils.isEmpty(items.get(position).getStatus())){
			
			switch (Integer.parseInt(items.get(position).getStatus())) {
			case 0:
				viewHolder.state.setText("审核中");
				break;
			case 1:
				viewHolder.state.setText("审核通过");
				break;
			case 2:
				viewHolder.state.setText("驳回修改");
				break;
			default:
				break;
			}
			
		}
		
		return convertView;
	}

	private class MenuClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		}
		
	}
	
	public interface MenuCallBack{
		public void shareBut(String materialId);
		public void goodBut(String materialId);
		public void downBut(String materialId);
		public void deleteBut(String materialId);
	}
	

	private class GridViewItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}
		
	}
}
