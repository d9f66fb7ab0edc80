/*
 * Feeds a ListView with rows built from a shared list of MessageItem, showing each conversation's
 * contact name, last message time, summary, unread count and avatar. The constructor keeps the
 * caller's list by reference, so any change the caller makes to that list shows up on the next
 * redraw. getView reuses recycled rows through a ViewHolder tag, and it loads avatars
 * asynchronously with the shared ImageLoader, using one set of display options.
 */
package com.dorberix.cn.message;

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

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MessageItem> items;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader loader = ImageLoader.getInstance();
	public MessageListAdapter(Context con, ArrayList<MessageItem> list) {
		context = con;
		items = list;
		inflater = LayoutInflater.from(context);
		// One placeholder drawable is shown while an image loads, for a null or empty URL and on
		// failure; RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Configures the ImageLoader singleton with default settings for this context;
		// displayImage in getView needs it initialized first.
		loader.init(ImageLoaderConfiguration.createDefault(context));
	}
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the backing list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A null convertView means there is no row to recycle: inflate one, look up its five child
		// views once and store them as the tag, so later reuse skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_list_item, null);
			viewHolder.peopleImg = (ImageView) convertView
					.findViewById(R.id.msg_people_img);
			viewHolder.peopleName = (TextView) convertView
					.findViewById(R.id.msg_people);
			viewHolder.msgTime = (TextView) convertView
					.findViewById(R.id.msg_time);
			viewHolder.msgSummary = (TextView) convertView
					.findViewById(R.id.msg_summary);
			viewHolder.msgNum = (TextView) convertView
					.findViewById(R.id.msg_item_num);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.peopleName.setText(items.get(position).getMsgPeopleName());
		viewHolder.msgTime.setText(items.get(position).getMsgTime());
		viewHolder.msgSummary.setText(items.get(position).getMsgSummary());
		viewHolder.msgNum.setText(items.get(position).getMsgNum());
		// A null or empty avatar URL shows the placeholder set in options.
		loader.displayImage(items.get(position).getPeopleImgUrl(),viewHolder.peopleImg, options);
		return convertView;
	}

	private final class ViewHolder {
		public ImageView peopleImg;
		public TextView  peopleName;
		public TextView  msgTime;
		public TextView  msgNum;
		public TextView  msgSummary;
	}

}
