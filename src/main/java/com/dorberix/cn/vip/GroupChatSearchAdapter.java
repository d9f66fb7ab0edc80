/*
 * Binds a list of member beans to search-result rows, each showing an avatar, a nickname with an
 * optional alias, an identity label and a selection marker. The marker's area appears only when
 * showSelect is set, and tapping it passes that row's user id to the ISearchSelectMaoYou callback.
 * The caller holds the selection state and refreshes the rows through updateListView.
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
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 建群搜索 列表适配器
 */
public class GroupChatSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyStoreVipBean> list = null;

	private boolean showSelect;// 是否显示单选框
	private ISearchSelectMaoYou callback;

	/**
	 * ImageLoader is a process-wide singleton; the constructor gives it a default configuration
	 * only if nothing has initialised it yet.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ISearchSelectMaoYou getCallback() {
		return callback;
	}

	public void setCallback(ISearchSelectMaoYou callback) {
		this.callback = callback;
	}

	public boolean isShowSelect() {
		return showSelect;
	}

	public void setShowSelect(boolean showSelect) {
		this.showSelect = showSelect;
	}

	public GroupChatSearchAdapter(Context mContext, List<MyStoreVipBean> list) {
		this.mContext = mContext;
		this.list = list;
		showSelect = false;

		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		// Loading, an empty URL and a failed load all show the same default image, and with both
		// caches off each bind loads the avatar again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(false)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<MyStoreVipBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// list must not be null, since size() is called on whatever the constructor or
		// updateListView stored.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change meaning when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;

		// Recycled rows reuse their ViewHolder from the tag, so every view below is set again on
		// each bind to overwrite the previous row's values.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.groupchat_search_item, null);

			viewHolder.searchItem = (RelativeLayout) view
					.findViewById(R.id.groupchat_search_item);
			viewHolder.select = (RelativeLayout) view
					.findViewById(R.id.groupchat_search_select);
			viewHolder.selectImg = (ImageView) view
					.findViewById(R.id.groupchat_search_select_img);
			viewHolder.img = (ImageView) view
					.findViewById(R.id.groupchat_search_item_img);
			viewHolder.name = (TextView) view
					.findViewById(R.id.groupchat_search_item_title);
			viewHolder.identity = (TextView) view
					.findViewById(R.id.groupchat_search_item_identity);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		/****************** 单选框 ******************/
		// 显示状态
		if (list.get(position).isNoSelect()) {
			// 不可修改状态
			viewHolder.selectImg
					.setBackgroundResource(R.drawable.maoyou_fix_select);// 恢复背景
		} else if (list.get(position).isSelect()) {
			// isNoSelect is checked first, so a fixed member keeps the fixed icon even if it is
			// also marked selected.
			viewHolder.selectImg
					.setBackgroundResource(R.drawable.maoyou_select);// 恢复背景
		} else {
			viewHolder.selectImg
					.setBackgroundResource(R.drawable.maoyou_no_select);// 恢复背景
		}

		// 是否显示单选框
		if (showSelect) {
			viewHolder.select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.select.setVisibility(View.GONE);
		}
		final int pos = position;
		// A new listener is attached on each bind so the captured pos matches the row now shown in
		// a recycled view; with no callback set, taps do nothing.
		viewHolder.select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.select(list.get(pos).getUser_id());
				}
			}
		});
		/****************** 显示名称 ******************/
		loader.displayImage(list.get(position).getAvatar_url(),
				viewHolder.img, options);

		// A non-empty alias is appended in brackets, e.g. nick name Tom with alias Boss shows "Tom
		// (Boss)"; otherwise only the nick name shows.
		String alias = list.get(position).getAlias();
		if (alias != null && !StringUtils.isEmpty(alias)) {
			// 显示备注
			viewHolder.name.setText(list.get(position).getNick_name() + " ("
					+ list.get(position).getAlias() + ")");
		} else {
			viewHolder.name.setText(list.get(position).getNick_name());
		}

		// These four user_type values set the identity label; any other clears it.
		if ("big_cat".equals(list.get(position).getUser_type())) {
			viewHolder.identity.setText("大猫店主");
		} else if ("small_cat".equals(list.get(position).getUser_type())) {
			viewHolder.identity.setText("小猫店主");
		} else if ("vip".equals(list.get(position).getUser_type())) {
			viewHolder.identity.setText("VIP猫客");
		} else if ("visitor".equals(list.get(position).getUser_type())) {
			viewHolder.identity.setText("普通猫客");
		} else {
			viewHolder.identity.setText("");
		}
		return view;
	}

	private boolean mShowAlias;

	public void setShowAlias(boolean show) {
		mShowAlias = show;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	static final class ViewHolder {
		ImageView img;
		TextView name;
		TextView identity;
		RelativeLayout searchItem;
		RelativeLayout select;
		ImageView selectImg;
	}

	// 选择他人的猫友
	public interface ISearchSelectMaoYou {
		/**
		 * Receives the user id of the row whose selection area was tapped.
		 */
		public void select(String maoyouId);
	}
}
