/*
 * Binds a list of MyStoreVipBean entries to list rows, each showing an avatar loaded with
 * Universal Image Loader, a nickname, an optional message and an action button styled by the
 * entry's status. Only rows whose status is "request" get a clickable button, and a click hands
 * that entry's friend request id to the IAddMaoYou callback. updateListView swaps in a new list
 * and refreshes, while setShowCheckMsg only changes what the next bind does. Row views are
 * recycled through a ViewHolder, so every bind resets any state a previous row may have left
 * behind.
 */
package com.dorberix.cn.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class NewMaoYouAdapter extends BaseAdapter {
	/**
	 * Held by reference: the adapter reads this list directly at bind and click time, so changes
	 * the caller makes to the same list show up on the next refresh.
	 */
	private List<MyStoreVipBean> list = null;
	private Context mContext;
	/**
	 * The setter does not call notifyDataSetChanged, so rows already on screen keep their old
	 * visibility until they are bound again.
	 */
	private boolean showCheckMsg = false;
	public IAddMaoYou getCallback() {
		return callback;
	}
	public void setCallback(IAddMaoYou callback) {
		this.callback = callback;
	}

	/**
	 * May stay null; clicks on "request" rows then do nothing.
	 */
	private IAddMaoYou callback;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public NewMaoYouAdapter(Context mContext,List<MyStoreVipBean> list) {
		this.mContext = mContext;
		this.list = list;
		
		// ImageLoader is a process-wide singleton that must be initialized before displayImage,
		// and this guard keeps a second adapter from initializing it again.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		// One placeholder covers loading, empty URI and failure; memory and disk caching are off,
		// so each bind fetches the image again, and RGB_565 uses 2 bytes per pixel instead of 4.
		DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(false).cacheOnDisk(false)
		.bitmapConfig(Bitmap.Config.RGB_565);
		options = builder.build();
	}
	
	public interface IAddMaoYou {
		void add(String friendRequestId);
	}

	public boolean isShowCheckMsg() {
		return showCheckMsg;
	}

	public void setShowCheckMsg(boolean showCheckMsg) {
		this.showCheckMsg = showCheckMsg;
	}

	/**
	 * Replaces the reference without copying, then notifies so the ListView rebinds every visible
	 * row.
	 */
	public void updateListView(List<MyStoreVipBean> list) {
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
		// The position doubles as the id, so ids are not stable once the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available: inflate one and cache its child
		// lookups in a holder stored as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_maoyou_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.new_maoyou_item_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.new_maoyou_item_name);
			viewHolder.checkMsg = (TextView) convertView.findViewById(R.id.new_maoyou_item_msg);
			viewHolder.addBut = (TextView) convertView.findViewById(R.id.new_maoyou_item_add_but);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		loader.displayImage(list.get(position).getImg(), viewHolder.img, options);
		
		viewHolder.name.setText(list.get(position).getNick_name());
		viewHolder.checkMsg.setText(list.get(position).getMessage());
		// Both branches set visibility because a recycled row may still carry the previous row's
		// setting.
		if (showCheckMsg) {
			viewHolder.checkMsg.setVisibility(View.VISIBLE);
		}else {
			viewHolder.checkMsg.setVisibility(View.GONE);
		}
		//accept 已添加    request 可申请    wait等待验证
		viewHolder.addBut.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		// Neutral style and no listener are applied first, so a recycled row that was a "request"
		// row loses its highlighted look and click handler before its own status is applied.
		viewHolder.addBut.setTextColor(mContext.getResources().getColor(R.color.c_999999));
		viewHolder.addBut.setOnClickListener(null);
		if ("accept".equals(list.get(position).getStatus())) {
			viewHolder.addBut.setText("已添加");
		}else if ("request".equals(list.get(position).getStatus())) {
			viewHolder.addBut.setBackgroundResource(R.drawable.add_but_bg);
			viewHolder.addBut.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.addBut.setText("添加");
			// The listener captures position and reads list at click time, so after updateListView
			// it uses whatever entry is now at that index.
			viewHolder.addBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.add(list.get(position).getFriend_request_id());
					}
				}
			});
		}else if ("wait".equals(list.get(position).getStatus())) {
			viewHolder.addBut.setText("等待验证");
		}
		
		return convertView;
	}

	/**
	 * Caches the four child views so findViewById runs only when a row is inflated.
	 */
	static final class ViewHolder {
		ImageView img;
		TextView name;
		TextView checkMsg;
		TextView addBut;
	}

}
