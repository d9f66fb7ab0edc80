/*
 * Binds a list of record items to rows showing a picture, a name, a formatted creation time and a
 * selection mark. The list is shared with the caller by reference, and setList swaps it. In
 * selection mode a row click asks the SelectCallback to select or deselect that position. The
 * adapter never flips an item's flag itself, so the callback owner must update the item and
 * refresh the list.
 */
package com.dorberix.cn.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordListAdapter extends BaseAdapter {
	private ArrayList<RecordListItem> mItems;
	private Context mContext;
	private ImageLoader mLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	private boolean mShowSelect;
	private boolean mIsSelected;
	private SelectCallback mSelectCallback;

	public RecordListAdapter(Context c, ArrayList<RecordListItem> mRecordList) {
		mContext = c;
		mItems = mRecordList;
		// Every image state (loading, empty URI, failure) falls back to the same placeholder.
		// RGB_565 stores two bytes per pixel instead of four.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The loader is a process-wide singleton, so it is initialised only on first use.
		if (mLoader.isInited() == false)
			mLoader.init(ImageLoaderConfiguration.createDefault(c));
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled. The holder is built once per inflated view, and every field below is
		// reset on each bind so no old row data leaks through.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_record_chat_item, null);
			holder.recordListItem = (LinearLayout) convertView.findViewById(R.id.record_list_item);
			holder.photo = (SimpleDraweeView) convertView
					.findViewById(R.id.record_photo);
			holder.name = (TextView) convertView
					.findViewById(R.id.record_title);
			holder.createTime = (TextView) convertView.findViewById(R.id.record_time);
			holder.recordItemSelect = (RelativeLayout) convertView.findViewById(R.id.record_item_select);
			holder.recordItemSelectImg = (ImageView) convertView.findViewById(R.id.record_item_select_img);
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (mItems.get(position).getIcon() != null) {
			Uri uri = Uri.parse(mItems.get(position).getIcon());
			holder.photo.setImageURI(uri);
		} else {
			// A null icon clears the picture, so a recycled row does not keep the previous item's
			// image.
			holder.photo.setImageURI((Uri) null);
		}

		String time = mItems.get(position).getCreated_time();
		
		holder.name.setText(mItems.get(position).getName());
		if (time != null) {
			// created_time is taken as epoch milliseconds in a string and shown as year-month-day
			// hour:minute in the device time zone. A non-numeric value makes parseLong throw.
			java.util.Date date = new Date(Long.parseLong(time));
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time2 = sdf.format(date);
			
			holder.createTime.setText(time2);
		} else {
			holder.createTime.setText("");
		}
		
		if(mItems.get(position).isSelect()){
			holder.recordItemSelectImg.setBackgroundResource(R.drawable.maoyou_select);
		} else {
			holder.recordItemSelectImg.setBackgroundResource(R.drawable.maoyou_no_select);
		}
		
		// The listener must be set or cleared on every bind, because a recycled row would
		// otherwise keep a listener from the other mode.
		if(mShowSelect) {
			holder.recordItemSelect.setVisibility(View.VISIBLE);
			
			holder.recordListItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mSelectCallback != null) {
						// position is the one captured at bind time. The call chosen depends on
						// the item's current flag: an unselected item triggers select and a
						// selected one triggers noSelect.
						if(!mItems.get(position).isSelect()) {
							mSelectCallback.select(position);
						} else {
							mSelectCallback.noSelect(position);
						}
					}
				}
			});
		} else {
			holder.recordItemSelect.setVisibility(View.GONE);
			holder.recordListItem.setOnClickListener(null);
			holder.recordListItem.setClickable(false);
		}
		
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView photo;
		TextView name;
		TextView createTime;
		RelativeLayout recordItemSelect;
		LinearLayout recordListItem;
		ImageView recordItemSelectImg;
		boolean isSelected;
	}
	
	public void setShowSelect(boolean showSelect) {
		mShowSelect = showSelect;
	}
	
	public void setSelectCallback(SelectCallback callback) {
		mSelectCallback = callback;
	}
	
	/**
	 * Implemented by the screen that owns the list. It receives the tapped position and decides
	 * how selection state changes.
	 */
	public interface SelectCallback {
		public void select(int position);
		public void noSelect(int position);
		
	}

	/**
	 * The new list is not shown until the caller calls notifyDataSetChanged.
	 */
	public void setList(ArrayList<RecordListItem> cur_list) {
		mItems = cur_list;
	}
}
