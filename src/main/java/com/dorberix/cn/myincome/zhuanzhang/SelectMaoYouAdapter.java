/*
 * Binds a list of store member beans to letter-grouped ListView rows, each showing an avatar, a
 * display name, an optional identity label and a letter header. getView reuses a ViewHolder per
 * recycled row. It uses getSectionForPosition with getPositionForSection to show the header only
 * on the first row of each letter group, which assumes the list is already sorted by sort letters.
 * Tapping a row hands that member's user id to ZhuanZhangCommon.getUserInfo.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class SelectMaoYouAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Must be non-null before the ListView calls getCount, since size() is called on it directly.
	 */
	private List<CommonMyStoreVipBean> list = null;
	private Activity mContext;
	private boolean showSelect = false;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private boolean mShowLetter = true;
	private boolean mShowIdentity = true;
	private boolean mShowAlias;

	public void setShowAlias(boolean mShowAlias) {
		this.mShowAlias = mShowAlias;
	}


	public void setShowIdentity(boolean mShowIdentity) {
		this.mShowIdentity = mShowIdentity;
	}


	public ISelectMaoYou getCallback() {
		return callback;
	}


	public void setCallback(ISelectMaoYou callback) {
		this.callback = callback;
	}


	private ISelectMaoYou callback;

	public boolean isShowSelect() {
		return showSelect;
	}


	public void setShowSelect(boolean showSelect) {
		this.showSelect = showSelect;
	}


	public void setShowLetter(boolean showLetter) {
		this.mShowLetter = showLetter;
	}


	/**
	 * Initializes the shared ImageLoader singleton with a default configuration only if it is not
	 * yet initialized, then builds options with one placeholder for loading, empty URI and
	 * failure, cached in memory and on disk as RGB_565.
	 */
	public SelectMaoYouAdapter(Activity mContext, List<CommonMyStoreVipBean> list) {
		this.mContext = mContext;
		this.list = list;

		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mContext.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * @Title: updateListView
	 * @Description: 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 * @return void
	 */
	public void updateListView(List<CommonMyStoreVipBean> list) {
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
		final CommonMyStoreVipBean mContent = list.get(position);
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.row_maoyou_select, null);
			viewHolder.tvLetter = (TextView) view
					.findViewById(R.id.my_store_vip_item_catalog);
			viewHolder.img = (ImageView) view.findViewById(R.id.vip_item_img);
			viewHolder.name = (TextView) view.findViewById(R.id.my_store_vip_item_title);
			viewHolder.identity = (TextView) view.findViewById(R.id.my_store_vip_item_identity);
			viewHolder.vipItemLayout = (LinearLayout) view.findViewById(R.id.vip_item_layout);
			// Storing the holder lets a recycled view skip the findViewById lookups.
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// For rows with sort letters "alice", "amy", "bob": row 1 gets section 65, but
		// getPositionForSection(65) returns 0, so its header is hidden; row 2 gets 66 and is the
		// first such row, so its header shows.
		int section = getSectionForPosition(position);
		if (mShowLetter == false || section == -1) {
			viewHolder.tvLetter.setVisibility(View.GONE);
		} else {
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		}
		Uri uri = Uri.parse(list.get(position).getAvatar_url());
		viewHolder.img.setImageURI(uri);

		// The name falls back from screen name to remark to empty text; clearing it keeps a
		// recycled row from showing the previous member's name.
		String screenName = list.get(position).getScreen_name();

		if (!StringUtils.isEmpty(screenName)) {
			viewHolder.name.setText(screenName);
		} else {
			String remark = list.get(position).getRemark();
			if (!StringUtils.isEmpty(remark)) {
				viewHolder.name.setText(remark);
			} else {
				viewHolder.name.setText("");
			}
		}

		// The label shows only when identity display is on and the user type is non-empty; an
		// unrecognised type leaves the view visible with empty text.
		if (!StringUtils.isEmpty(list.get(position).getUser_type())
				&& mShowIdentity) {
			if ("big_cat".equals(list.get(position).getUser_type())) {
				viewHolder.identity.setText("大猫");
			} else if ("small_cat".equals(list.get(position).getUser_type())) {
				viewHolder.identity.setText("小猫");
			} else if ("vip".equals(list.get(position).getUser_type())) {
				viewHolder.identity.setText("VIP猫客");
			} else if ("visitor".equals(list.get(position).getUser_type())) {
				viewHolder.identity.setText("普通猫客");
			} else {
				viewHolder.identity.setText("");
			}
			viewHolder.identity.setVisibility(View.VISIBLE);
		} else {
			viewHolder.identity.setVisibility(View.GONE);
		}
		// The listener is reset on every bind so a recycled view acts on its current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhuanZhangCommon.getUserInfo(list.get(position)
						.getUser_id(), mContext);

			}
		});

		return view;

	}

	public static final class ViewHolder {

		TextView tvLetter;

		ImageView img;

		TextView name;

		TextView identity;

		LinearLayout vipItemLayout;

	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Gives the char code of the upper-cased first sort letter, so "A..." gives 65. It gives -1 when the
		// position is past the end or the sort letters are empty.
		return position < list.size()
				&& !StringUtils.isEmpty(list.get(position).getSortLetters()) ? list
				.get(position).getSortLetters().toUpperCase().charAt(0) : -1;
	}

	/**
	 * 根据分类首字母的Char ascii值获取其第一次出现的位置
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan, run once per row from getView. It returns the first index whose
		// upper-cased first sort character equals the section code, or -1 if none matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (!StringUtils.isEmpty(sortStr)) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;

	}

	@SuppressWarnings("rawtypes")
	public Object[] getSections() {
		return null;

	}

	/**
	 * Unlike updateListView, this does not call notifyDataSetChanged, so the ListView stays stale
	 * until something notifies it.
	 */
	public void setList(List<CommonMyStoreVipBean> list) {
		this.list = list;
	}

	/**
	 * Callback contract with one method for selecting and one for deselecting a row, each given
	 * the row position.
	 */
	public interface ISelectMaoYou {

		public void select(int position);

		public void noSelect(int position);
	}
}
