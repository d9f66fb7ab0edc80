/*
 * Turns group-chat items into list rows. Each row shows the group name with its member count and a
 * grid of up to four avatars, loaded asynchronously by Universal Image Loader. The constructor
 * sets up the shared loader if needed and builds one set of display options used for every image.
 * getView reuses rows through ViewHolder. It switches between a single fallback image and the
 * avatar grid depending on how many avatar URLs an item has.
 */
package com.dorberix.cn.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class GroupChatListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Caller's list reference. The activity changes this same object, and updateListView swaps in
	 * a new one.
	 */
	private List<GroupChatListItem> list = null;
	
	/**
	 * Only stored and returned in the code shown; getView does not read it.
	 */
	private boolean showSelect = false;

	private ImageLoader loader;
	private DisplayImageOptions options;
	
	
	public GroupChatListAdapter(Context mContext, List<GroupChatListItem> list) {
		super();
		this.loader = ImageLoader.getInstance();
		this.mContext = mContext;
		this.list = list;
		// ImageLoader is a process-wide singleton, so it is set up with the default configuration
		// only if nothing else has done so.
		if (!loader.isInited()) {
			this.loader.init(ImageLoaderConfiguration.createDefault(mContext));
		} 
		// One placeholder drawable covers loading, an empty URI and failure. Images are cached in
		// memory and on disk, and RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_bg_img)
			.showImageForEmptyUri(R.drawable.default_bg_img)
			.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	public boolean isShowSelect() {
		return showSelect;
	}

	public void setShowSelect(boolean showSelect) {
		this.showSelect = showSelect;
	}

	/**
	 * Replaces the held reference rather than copying, then redraws.
	 */
	public void updateListView(List<GroupChatListItem> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        ViewHolder viewHolder;
        // A row is inflated and its views are looked up once; recycled rows fetch the cached
        // holder from the tag.
        if(convertView == null){	
        	viewHolder = new ViewHolder();
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.groupchat_item_layout, null);
    		viewHolder.name = (TextView)convertView.findViewById(R.id.groupchat_item_name); //群名称
            viewHolder.img = (ImageView) convertView.findViewById(R.id.groupchat_item_img);
            viewHolder.imgLayout = (RelativeLayout)convertView.findViewById(R.id.groupchat_item_imgs);
            viewHolder.img1 = (ImageView)convertView.findViewById(R.id.groupchat_item_img1);
            viewHolder.img2 = (ImageView)convertView.findViewById(R.id.groupchat_item_img2);
            viewHolder.img3 = (ImageView)convertView.findViewById(R.id.groupchat_item_img3);
            viewHolder.img4 = (ImageView)convertView.findViewById(R.id.groupchat_item_img4);
        	convertView.setTag(viewHolder);
        }
        else
        	viewHolder = (ViewHolder) convertView.getTag();
        
        // For example, a name "A" with 8 members shows as "A（8）", using full-width parentheses.
        viewHolder.name.setText(list.get(position).getName()+"（"+list.get(position).getMembers_count()+"）");

        // Any avatar shows the grid and hides the single image; no avatars does the reverse.
        if(list.get(position).getAvatar_urls().size()>0){
        	viewHolder.imgLayout.setVisibility(View.VISIBLE);
        	viewHolder.img.setVisibility(View.GONE);
        	// Every branch sets all four visibilities because a recycled row may keep the previous
        	// item's state. For example, two URLs make img1 and img2 visible and hide img3 and
        	// img4.
        	if(list.get(position).getAvatar_urls().size()<2){//一个头像
        		viewHolder.img1.setVisibility(View.VISIBLE);
        		viewHolder.img2.setVisibility(View.GONE);
        		viewHolder.img3.setVisibility(View.GONE);
        		viewHolder.img4.setVisibility(View.GONE);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(0),viewHolder.img1, options);
        	}else if(list.get(position).getAvatar_urls().size()<3){//两个头像
        		viewHolder.img1.setVisibility(View.VISIBLE);
        		viewHolder.img2.setVisibility(View.VISIBLE);
        		viewHolder.img3.setVisibility(View.GONE);
        		viewHolder.img4.setVisibility(View.GONE);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(0),viewHolder.img1, options);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(1),viewHolder.img2, options);
        	}else if(list.get(position).getAvatar_urls().size()<4){//三个头像
        		viewHolder.img1.setVisibility(View.VISIBLE);
        		viewHolder.img2.setVisibility(View.VISIBLE);
        		viewHolder.img3.setVisibility(View.VISIBLE);
        		viewHolder.img4.setVisibility(View.GONE);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(0),viewHolder.img1, options);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(1),viewHolder.img2, options);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(2),viewHolder.img3, options);
        	}else if(list.get(position).getAvatar_urls().size()<5){//四个头像
        		viewHolder.img1.setVisibility(View.VISIBLE);
        		viewHolder.img2.setVisibility(View.VISIBLE);
        		viewHolder.img3.setVisibility(View.VISIBLE);
        		viewHolder.img4.setVisibility(View.VISIBLE);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(0),viewHolder.img1, options);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(1),viewHolder.img2, options);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(2),viewHolder.img3, options);
        		loader.displayImage((String) list.get(position).getAvatar_urls().get(3),viewHolder.img4, options);
        	}else{//大于四个头像
    		viewHolder.img1.setVisibility(View.VISIBLE);
    		viewHolder.img2.setVisibility(View.VISIBLE);
    		viewHolder.img3.setVisibility(View.VISIBLE);
    		viewHolder.img4.setVisibility(View.VISIBLE);
    		loader.displayImage((String) list.get(position).getAvatar_urls().get(0),viewHolder.img1, options);
    		loader.displayImage((String) list.get(position).getAvatar_urls().get(1),viewHolder.img2, options);
    		loader.displayImage((String) list.get(position).getAvatar_urls().get(2),viewHolder.img3, options);
    		loader.displayImage((String) list.get(position).getAvatar_urls().get(3),viewHolder.img4, options);
        	}
        }else{
        	viewHolder.imgLayout.setVisibility(View.GONE);
        	// No URL is loaded into this image here, so it shows whatever its layout gives it.
        	viewHolder.img.setVisibility(View.VISIBLE);
        	
        }
        
		return convertView;
	}

	/**
	 * Caches the row's child views so binding a recycled row avoids repeated findViewById calls.
	 */
	static final class ViewHolder {		
        TextView name;
        RelativeLayout imgLayout;
        ImageView img;
        ImageView img1, img2, img3, img4;
    }

	
}
