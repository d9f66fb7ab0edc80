/*
 * Feeds a grid of image cells from a list of path strings that the caller owns and can change. An
 * entry equal to "camera_img" is drawn as the upload-picture button with no delete control. Every
 * other entry is loaded through ImageManager2, and it gets a delete button that reports its path
 * to a DeleteImgListener. Cell size is worked out from the screen width when a cell is first
 * inflated. The constructor also prepares universal-image-loader options and initializes that
 * library's shared loader if nothing has done so yet.
 */
package com.dorberix.cn.materialupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.load_camera_img.ImageManager2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MaterialUpdateGridViewAdapter extends BaseAdapter{
	
	private final String TAG = getClass().getSimpleName();
	
	
	/**
	 * Kept by reference, so adding or removing paths in the caller's list changes what getCount
	 * and getView see.
	 */
	private ArrayList<String> imgPath;
	
	private Context context;
	private LayoutInflater inflater;
	
	private  ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MaterialUpdateGridViewAdapter(Context con, ArrayList<String> list) {
		super();
		context = con;
		imgPath = list;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		if(!loader.isInited()){
			// The loader is a process-wide singleton, so it is initialized here only when no other
			// code has done it.
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}
	
	/**
	 * Receives the path of the cell whose delete button was tapped, so the owner can remove that
	 * path from the list and refresh.
	 */
	public interface DeleteImgListener{
		public void deleteImg(String img);
	}

	private MaterialUpdateGridViewAdapter.DeleteImgListener deleteImg;

	public MaterialUpdateGridViewAdapter.DeleteImgListener getDeleteImg() {
		return deleteImg;
	}

	public void setDeleteImg(MaterialUpdateGridViewAdapter.DeleteImgListener deleteImg) {
		this.deleteImg = deleteImg;
	}

	/**
	 * Side length of a square cell in pixels. It is set only when a cell view is inflated, and
	 * recycled cells reuse it because the screen width is the same for every cell.
	 */
	private int imgW;
	@Override
	public int getCount() {
		return imgPath.size();
		
	}

	@Override
	public Object getItem(int position) {
		return imgPath.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable across removals.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null ){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.material_update_grid_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.material_update_grid_img);
			viewHolder.deleteBut = (ImageView) convertView.findViewById(R.id.material_update_grid_delete_but);

			RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.material_update_grid_item_layout);
			RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();

			TConstants.printLogD(TAG,"getView","itemLayout = " + itemLayout + "itemParams = " + itemParams);

			// Four columns with 15dp of spacing each: if dip2px(15) gives 45 on a 1080px-wide
			// screen, then w = (1080 - 4*45) / 4 = 225.
			int w = context.getResources().getDisplayMetrics().widthPixels;
			w = (w - Util.dip2px(context,15)*4)/4;
			imgW = w;
			itemParams.width = w;
			itemParams.height = w;
			itemLayout.setLayoutParams(itemParams);


			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(w,w);

			// The top and right margins leave room at the corner for the delete button that
			// overlaps the image.
			imgParams.setMargins(0, Util.dip2px(context,5), Util.dip2px(context,5), 0);
			viewHolder.img.setLayoutParams(imgParams);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		final String imagePath = imgPath.get(position);

		TConstants.printLogD(TAG,"getView","position = " + position + ", imagePath = " + imagePath );

		// Comparing from the constant side means a null entry does not throw and falls into the
		// normal image branch.
		if("camera_img".equals(imgPath.get(position))){
			TConstants.printLogD(TAG,"getView","camera_img");
			viewHolder.deleteBut.setVisibility(View.GONE);
			ImageManager2.from(context).displayImage(viewHolder.img, null, R.drawable.upload_picture_but, imgW,imgW);

		}else{

			TConstants.printLogD(TAG,"getView","加载图片地址："+imgPath.get(position));

			if (!StringUtils.isEmpty(imgPath.get(position))) {
				ImageManager2.from(context).displayImage(viewHolder.img, imgPath.get(position),R.drawable.default_bg_img, imgW,imgW);
			}

			// The path is captured when the cell is bound, so a tap reports the path shown at that
			// moment even if the cell is later recycled.
			final String delPath = imgPath.get(position);
			if(deleteImg != null){
				viewHolder.deleteBut.setVisibility(View.VISIBLE);
				viewHolder.deleteBut.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked again at click time because setDeleteImg may have cleared the
						// listener after the cell was bound.
						if(deleteImg != null){
							deleteImg.deleteImg(delPath);
						}
					}
				});
			}
		}
		
		return convertView;
	}
	private final class ViewHolder{
		public ImageView img;
		public ImageView deleteBut;
	}
}
