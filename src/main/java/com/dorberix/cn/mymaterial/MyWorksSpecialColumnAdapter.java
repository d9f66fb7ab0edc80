/*
 * Binds each MaterialDetailItem in the supplied list to one list row, inflating
 * my_online_work_item only when no recycled row is offered and reusing child views through a
 * ViewHolder kept as the row's tag. For every row getView fills the image grid with a new
 * MyMaterialGridViewAdapter, loads the header image with the shared ImageLoader, sets texts and
 * counters, and wires click handlers. Grid taps open ImagePreviewActivity with the row's image
 * links and the tapped index, and the description block opens ShowDescriptActivity. The share,
 * praise, download and delete buttons report the row's material id to a MenuCallBack set from
 * outside, and do nothing while none is set.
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

public class MyWorksSpecialColumnAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The list is kept by reference, and getCount and getView read it on every call, so the
	 * caller's changes show after the adapter is told the data changed.
	 */
	private ArrayList<MaterialDetailItem> items;
	private MenuClickListener menuListener;
	private GridViewItemClickListener gridViewListener;
	/**
	 * Overwritten on each getView call, so it refers only to the grid adapter of the row bound
	 * most recently.
	 */
	private MyMaterialGridViewAdapter gridViewAdapter;
	private DisplayImageOptions options;
	private String goodsUrl;
	private MenuCallBack menuCallBack;
	/**
	 * Universal Image Loader's process-wide instance, shared with any other code that uses the
	 * library.
	 */
	private ImageLoader loader = ImageLoader.getInstance();

	public MyWorksSpecialColumnAdapter(Context con,
			ArrayList<MaterialDetailItem> list) {
		this.context = con;
		this.items = list;
		this.inflater = LayoutInflater.from(this.context);
		menuListener = new MenuClickListener();
		gridViewListener = new GridViewItemClickListener();
		// The default background is shown while loading, for an empty URI and on failure; bitmaps
		// are cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The loader may be initialised only once per process, so this guard keeps any
		// configuration made elsewhere and only falls back to the default one.
		if(!loader.isInited()){
			loader.init(ImageLoaderConfiguration.createDefault(con));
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
		// The id is the row position, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; a recycled row returns its
		// cached holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout parameters of the row's root element
			// are not applied.
			convertView = inflater.inflate(R.layout.my_online_work_item, null);
			viewHolder.peopleImg = (ImageView) convertView
					.findViewById(R.id.mymaterial_people_icon);
			viewHolder.peopleName = (TextView) convertView
					.findViewById(R.id.mymaterial_people_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.mymaterial_time_text);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.mymaterial_state_text);
			viewHolder.desLayout= (LinearLayout) convertView.findViewById(R.id.mymaterial_des_layout);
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
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind, recycled rows included, gets its own grid adapter so the grid never keeps
		// images from the item it showed before.
		gridViewAdapter = new MyMaterialGridViewAdapter(context,
				items.get(position).getImages());
		viewHolder.gridView.setAdapter(gridViewAdapter);
		// Links are collected in grid order so a tapped cell index is also the index into this
		// list; tapping the second of three images passes index 1 and all three links.
		final ArrayList<String> imgUrls = new ArrayList<String>();
		ArrayList<MaterialDetailGridViewItem> mdgvi = items.get(position)
				.getImages();
		for (int i = 0; i < mdgvi.size(); i++) {
			imgUrls.add(mdgvi.get(i).getLink_url());
		}
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The position used here is the tapped cell's index in the grid, which shadows the
				// row position of getView.
				TConstants.printTag("素材图片个数：" + imgUrls.size());
				System.out.println("素材地址：" + imgUrls.get(position));
				Intent intent = new Intent(context,
						ImagePreviewActivity.class);
				intent.putStringArrayListExtra("images", imgUrls);
				intent.putExtra("index", position);
				context.startActivity(intent);
			}
		});
		loader.displayImage(items.get(position).getTop_img(), viewHolder.peopleImg, options);
		// Clearing the text when StringUtils.isEmpty reports the shop name as empty keeps a
		// recycled row from showing the previous item's name.
		if(StringUtils.isEmpty(items.get(position).getShop_name())){
			viewHolder.peopleName.setText("");
		}
		else{
			viewHolder.peopleName.setText(items.get(position).getShop_name());
		}
		viewHolder.time.setText(items.get(position).getCreate_time());
		// isEmpty1 decides this case; the goods name row is hidden when it reports empty and shown
		// again when a later item bound to the same row has a name.
		if(!StringUtils.isEmpty1(items.get(position).getGoods_name())){
			viewHolder.goodsName.setVisibility(View.VISIBLE);
			viewHolder.goodsName.setText("商品名称: "+items.get(position).getGoods_name());
		}
		else{
			viewHolder.goodsName.setVisibility(View.GONE);
		}
		viewHolder.describe.setText("商品描述: "+items.get(position).getDescription());
		viewHolder.allText.setText(items.get(position).getGood_url());
		viewHolder.desLayout.setOnClickListener(new View.OnClickListener() {
			// pos keeps the row position for the click, and items is read again at click time, so
			// the text reflects the list's content at that moment.
			final int pos = position;
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ShowDescriptActivity.class);
				// A null goods URL is replaced by an empty string so the text does not end in the
				// word null; the description is concatenated without such a check.
				intent.putExtra("des", items.get(pos).getDescription()+"\n"+(items.get(pos).getGood_url() == null? "":items.get(pos).getGood_url()));
				context.startActivity(intent);
			}
		});
		// Read once per bind so every menu handler reports the id of the item this row currently
		// shows.
		final String materialId = items.get(position).getMaterial_id();
		viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(menuCallBack != null){
					menuCallBack.shareBut(materialId);
				}
			}
		});
		viewHolder.goodLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(menuCallBack != null){
					menuCallBack.goodBut(materialId);
				}
			}
		});
		// Praise status "1" selects the favorite icon, any other value the unfavorite icon.
		if("1".equals(items.get(position).getApraise_status())){
			viewHolder.goodImg.setBackgroundResource(R.drawable.ic_work_favorite);
		}
		else{
			viewHolder.goodImg.setBackgroundResource(R.drawable.ic_work_unfavorite);
		}
		viewHolder.downLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menuCallBack != null){
					menuCallBack.downBut(materialId);
				}
			}
		});
		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menuCallBack != null){
					menuCallBack.deleteBut(materialId);
				}
			}

		});
		viewHolder.shareNum.setText(items.get(position).getTranspond_times());
		viewHolder.goodNum.setText(items.get(position).getPraise_times());
		viewHolder.downNum.setText(items.get(position).getDownloads_times());
		// For any status other than "1" this replaces the unfavorite icon set above, so a
		// non-praised row ends up with share_menu_item2 as its background.
		if(!"1".equals(items.get(position).getApraise_status())){
			viewHolder.goodImg.setBackgroundResource(R.drawable.share_menu_item2);
		}
		// Cleared first so a recycled row does not keep an old label when the status is empty or
		// matches none of the cases below.
		viewHolder.state.setText("");
		if(!StringUtils.isEmpty(items.get(position).getStatus())){
			// The status must be numeric text, since parseInt throws otherwise. Values other than
			// 0, 1 and 2 leave the state text empty.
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
			}
		}
		// The status label is filled for every item but only visible when the item's type is
		// "product".
		if("product".equals(items.get(position).getType())){
			viewHolder.state.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.state.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder {
		public ImageView peopleImg;
		public TextView peopleName;
		public TextView time;
		public TextView state;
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
		public RelativeLayout deleteLayout;
		public TextView shareNum;
		public TextView goodNum;
		public TextView downNum;

	}

	private class GridViewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	private class MenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}

	}
	/**
	 * Receives taps on the row's menu buttons with that row's material id.
	 */
	public interface MenuCallBack{
		public void shareBut(String material_id);
		public void goodBut(String material_id);
		public void downBut(String material_id);
		public void deleteBut(String material_id);
	}
}
