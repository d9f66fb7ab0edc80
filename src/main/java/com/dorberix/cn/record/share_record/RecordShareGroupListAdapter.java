/*
 * Backs a list of share-target groups: each row shows a selection mark, the group name with its
 * member count, and up to four avatar images. The list given to the constructor or to
 * updateListView is read directly in every getView call and in every click handler. Tapping a
 * row's select area passes the group id to the registered ISelectGroup, unless that item is marked
 * as not selectable.
 */
package com.dorberix.cn.record.share_record;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class RecordShareGroupListAdapter extends BaseAdapter {

	/**
	 * Used only to inflate row layouts.
	 */
	private Context mContext;
	/**
	 * Shared with the caller rather than copied; it must be non-null because getCount calls size()
	 * on it.
	 */
	private List<RecordShareItem> list = null;
	private boolean showSelect = false;

	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public boolean isShowSelect() {
		return showSelect;
	}

	public void setShowSelect(boolean showSelect) {
		this.showSelect = showSelect;
	}

	/**
	 * Receives group ids from row clicks; while it is null, clicks do nothing.
	 */
	private ISelectGroup callback;

	public ISelectGroup getCallback() {
		return callback;
	}

	public void setCallback(ISelectGroup callback) {
		this.callback = callback;
	}

	public RecordShareGroupListAdapter(Context mContext,
			List<RecordShareItem> list) {
		this.mContext = mContext;
		this.list = list;
		// The image loader is a process-wide singleton, so it is initialised with default settings
		// only if no other code has done so already.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<RecordShareItem> list) {
		// Replacing the reference and then notifying makes the ListView call getCount and getView
		// again against the new list.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder mViewHolder = null;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// only run when a row is first inflated.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.record_share_group_item, null);
			mViewHolder.select = (RelativeLayout) view
					.findViewById(R.id.record_share_group_item_select);
			mViewHolder.selectImg = (ImageView) view
					.findViewById(R.id.record_share_group_item_select_img);
			mViewHolder.name = (TextView) view
					.findViewById(R.id.record_share_group_item_name);
			mViewHolder.img = (ImageView) view
					.findViewById(R.id.record_share_group_item_img);
			mViewHolder.imgLayout = (RelativeLayout) view
					.findViewById(R.id.record_share_group_item_imgs);
			mViewHolder.img1 = (ImageView) view
					.findViewById(R.id.record_share_group_item_img1);
			mViewHolder.img2 = (ImageView) view
					.findViewById(R.id.record_share_group_item_img2);
			mViewHolder.img3 = (ImageView) view
					.findViewById(R.id.record_share_group_item_img3);
			mViewHolder.img4 = (ImageView) view
					.findViewById(R.id.record_share_group_item_img4);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}

		// The mark is set on every call, in both branches, so a recycled row does not keep the
		// previous item's state.
		if (list.get(position).isSelect()) {
			mViewHolder.selectImg
					.setBackgroundResource(R.drawable.maoyou_select);
		} else {
			mViewHolder.selectImg
					.setBackgroundResource(R.drawable.maoyou_no_select);
		}

		// The listener reads the item again from the current list when clicked, so after
		// updateListView it sees that list's item at this position.
		final int pos = position;
		mViewHolder.select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null
						&& !list.get(pos).isNoSelect()) {
					callback.selectGroup(list
							.get(pos).getId());
				}
			}
		});

		// Example: a group named "Team" with 5 members is shown as "Team（5）", using full-width
		// brackets.
		mViewHolder.name.setText(list.get(position).getName() + "（"
				+ list.get(position).getMembers_count() + "）");
		// With at least one avatar URL, the single default image is hidden and the grid is shown.
		// Otherwise the grid is hidden and the single image is shown.
		if (list.get(position).getAvatar_urls().size() > 0) {
			mViewHolder.imgLayout.setVisibility(View.VISIBLE);
			mViewHolder.img.setVisibility(View.GONE);
			// Each branch sets the visibility of all four slots, because a recycled row may still
			// have slots showing from a group with more avatars. Example: three URLs fall into the
			// "< 4" branch, which shows img1 to img3 and hides img4.
			if (list.get(position).getAvatar_urls().size() < 2) {
				mViewHolder.img1.setVisibility(View.VISIBLE);
				mViewHolder.img2.setVisibility(View.GONE);
				mViewHolder.img3.setVisibility(View.GONE);
				mViewHolder.img4.setVisibility(View.GONE);
				mViewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(0)));
			} else if (list.get(position).getAvatar_urls().size() < 3) {
				mViewHolder.img1.setVisibility(View.VISIBLE);
				mViewHolder.img2.setVisibility(View.VISIBLE);
				mViewHolder.img3.setVisibility(View.GONE);
				mViewHolder.img4.setVisibility(View.GONE);
				mViewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(0)));
				mViewHolder.img2.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(1)));
			} else if (list.get(position).getAvatar_urls().size() < 4) {
				mViewHolder.img1.setVisibility(View.VISIBLE);
				mViewHolder.img2.setVisibility(View.VISIBLE);
				mViewHolder.img3.setVisibility(View.VISIBLE);
				mViewHolder.img4.setVisibility(View.GONE);
				mViewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(0)));
				mViewHolder.img2.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(1)));
				mViewHolder.img3.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(2)));
			} else if (list.get(position).getAvatar_urls().size() < 5) {
				mViewHolder.img1.setVisibility(View.VISIBLE);
				mViewHolder.img2.setVisibility(View.VISIBLE);
				mViewHolder.img3.setVisibility(View.VISIBLE);
				mViewHolder.img4.setVisibility(View.VISIBLE);
				mViewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(0)));
				mViewHolder.img2.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(1)));
				mViewHolder.img3.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(2)));
				mViewHolder.img4.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(3)));
			} else {
				// Five or more URLs show only the first four.
				mViewHolder.img1.setVisibility(View.VISIBLE);
				mViewHolder.img2.setVisibility(View.VISIBLE);
				mViewHolder.img3.setVisibility(View.VISIBLE);
				mViewHolder.img4.setVisibility(View.VISIBLE);
				mViewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(0)));
				mViewHolder.img2.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(1)));
				mViewHolder.img3.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(2)));
				mViewHolder.img4.setImageURI(Uri.parse(list.get(position).getAvatar_urls()
						.get(3)));
			}
		} else {
			mViewHolder.imgLayout.setVisibility(View.GONE);
			mViewHolder.img.setVisibility(View.VISIBLE);
		}
		return view;

	}

	/**
	 * Implemented by the screen that owns the list, to receive the id of the tapped group.
	 */
	public interface ISelectGroup {
		public void selectGroup(String id);
	}

	/**
	 * Holds the views of one inflated row, so rebinding does not search the layout again.
	 */
	static final class ViewHolder {
		RelativeLayout select;
		ImageView selectImg;
		TextView name;
		ImageView img;

		RelativeLayout imgLayout;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
	}

}
