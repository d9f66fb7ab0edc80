/*
 * Binds each MaterialDetailItem to a row inflated from my_work_trash_item, reusing child views
 * through a ViewHolder kept as the row's tag. getView sizes and fills the image grid, loads the
 * header image, sets the texts and reject info, and wires the click handlers. Grid taps open
 * ImagePreviewActivity with the row's image links and the tapped index, and the description block
 * opens ShowDescriptActivity. Edit taps report the row position and delete taps the material id to
 * a MenuCallBack, which is called only once it has been set.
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

public class MyWorksTrashAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference and read on each getView call, so changes made by the caller show on the
	 * next rebind.
	 */
	private ArrayList<MaterialDetailItem> items;
	private GridViewItemClickListener gridViewListener;
	private MyMaterialGridViewAdapter gridViewAdapter;
	private DisplayImageOptions options;
	private String goodsUrl;
	private MenuCallBack menuCallBack;
	/**
	 * Universal Image Loader's process-wide instance; the constructor initialises it with the
	 * default configuration only if nothing has done so yet.
	 */
	private ImageLoader loader = ImageLoader.getInstance();

	public MyWorksTrashAdapter(Context con,
			ArrayList<MaterialDetailItem> list) {
		this.context = con;
		this.items = list;
		this.inflater = LayoutInflater.from(this.context);
		gridViewListener = new GridViewItemClickListener();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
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
		// The id is the row position, so it is not stable when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_work_trash_item, null);
			viewHolder.peopleImg = (ImageView) convertView
					.findViewById(R.id.mymaterial_people_icon);
			viewHolder.peopleName = (TextView) convertView
					.findViewById(R.id.mymaterial_people_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.mymaterial_time_text);
			viewHolder.desLayout= (LinearLayout) convertView.findViewById(R.id.mymaterial_des_layout);
			viewHolder.goodsName = (TextView) convertView
					.findViewById(R.id.mymaterial_goodsName);
			viewHolder.describe = (TextView) convertView
					.findViewById(R.id.mymaterial_describe);
			viewHolder.allText = (TextView) convertView
					.findViewById(R.id.mymaterial_op_tv);
			viewHolder.gridView = (MyMaterialGridView) convertView
					.findViewById(R.id.mymaterial_girdview);
			viewHolder.menuLayout = (LinearLayout) convertView
					.findViewById(R.id.mymaterial_menu);
			viewHolder.editLayout = (RelativeLayout) convertView
					.findViewById(R.id.mymaterial_menu_item1_lauout);
			viewHolder.deleteLayout = (RelativeLayout) convertView
					.findViewById(R.id.mymaterial_menu_item2_lauout);
			viewHolder.rejectInfo = (TextView)convertView.findViewById(R.id.reject_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The grid layout is sized from the image count before the adapter is set, and this step
		// is skipped when the item has no image list.
		if(items.get(position).getImages() != null){
			SetImageLayout.setGridViewLayoutint(items.get(position).getImages().size(),viewHolder.gridView, context); 
		}
		// A new grid adapter on each bind keeps a recycled row from showing the previous item's
		// images.
		gridViewAdapter = new MyMaterialGridViewAdapter(context,
				items.get(position).getImages());
		viewHolder.gridView.setAdapter(gridViewAdapter);
		// Links are gathered in grid order so the tapped cell index selects the same image;
		// tapping the first of two images passes index 0 and both links.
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
				// The position used here is the grid cell's index, which shadows the row position
				// of getView.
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
		// Clearing the name on empty input keeps a recycled row from showing the previous item's
		// shop name.
		if(StringUtils.isEmpty(items.get(position).getShop_name())){
			viewHolder.peopleName.setText("");
		}
		else{
			viewHolder.peopleName.setText(items.get(position).getShop_name());
		}
		viewHolder.time.setText(items.get(position).getCreate_time());
		// The goods name row is hidden when isEmpty1 reports the name as empty and shown again for
		// a later item that has one.
		if(!StringUtils.isEmpty1(items.get(position).getGoods_name())){
			viewHolder.goodsName.setVisibility(View.VISIBLE);
			viewHolder.goodsName.setText("商品名称: "+items.get(position).getGoods_name());
		}
		else{
			viewHolder.goodsName.setVisibility(View.GONE);
		}
		// The description is shown as is, without a label prefix.
		viewHolder.describe.setText(items.get(position).getDescription());
		viewHolder.allText.setText(items.get(position).getGood_url());
		viewHolder.desLayout.setOnClickListener(new View.OnClickListener() {
			// pos holds the row position; items is read again at click time, so the text reflects
			// the list then.
			final int pos = position;
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ShowDescriptActivity.class);
				// A null goods URL becomes an empty string so the text does not end in the word
				// null.
				intent.putExtra("des", items.get(pos).getDescription()+"\n"+(items.get(pos).getGood_url() == null? "":items.get(pos).getGood_url()));
				context.startActivity(intent);
			}
		});
		// Read once per bind so the delete handler reports the id of the item this row currently
		// shows.
		final String materialId = items.get(position).getMaterial_id();
		viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(menuCallBack != null){
					// Edit passes the row position, not the material id, so the receiver has to
					// look the item up by index in the list this adapter displays.
					menuCallBack.editBut(position);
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
		// Set on every bind so a recycled row shows the current item's reject info.
		viewHolder.rejectInfo.setText(items.get(position).getReject_info());
		return convertView;
	}

	private final class ViewHolder {
		public ImageView peopleImg;
		public TextView peopleName;
		public TextView time;
		public LinearLayout desLayout;
		public TextView goodsName;
		public TextView describe;
		public TextView allText;
		public MyMaterialGridView gridView;
		public LinearLayout menuLayout;
		public RelativeLayout editLayout;
		public RelativeLayout deleteLayout;
		public TextView rejectInfo;

	}

	private class GridViewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	/**
	 * Edit receives a row position and delete receives a material id.
	 */
	public interface MenuCallBack{
		public void editBut(int position);
		public void deleteBut(String material_id);
	}
}
