/*
 * Binds a list of MyStoreVipBean members to list rows, each with a letter header, a selection
 * mark, an avatar, a display name and an identity label. getView reuses row views through
 * ViewHolder tags. It uses getSectionForPosition and getPositionForSection so that a letter header
 * appears only on the first row whose sort letter starts with that character. The adapter itself
 * never changes a bean's isSelect; it only reports taps to the ISelectMaoYou callback, so a mark
 * changes only once the beans are updated and the list is redrawn. Avatars load through the shared
 * ImageLoader singleton, which the constructor initialises with defaults if nothing has set it up
 * yet.
 */
package com.dorberix.cn.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class MyStoreVipAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * Backing data that getCount, getItem and getView all index into, so it must be non-null once
	 * the adapter is attached; updateListView and setList replace it as a whole.
	 */
	private List<MyStoreVipBean> list = null;
	private Context mContext;
	private boolean mShowAlias;
	
	private DisplayImageOptions options;
	private ImageLoader loader= ImageLoader.getInstance();
	            
	public MyStoreVipAdapter(Context mContext, List<MyStoreVipBean> list) {
		this.mContext = mContext;
		this.list = list;
		
		// Initialise only if nothing has yet, so an existing loader configuration is kept.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		
		// One options set is shared by all rows: the same placeholder for loading, empty URI and
		// failure, cached in memory and on disk, and decoded as RGB_565, which takes two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img)
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**是否显示勾选按钮*/
	private boolean showSelect = false;
	
	/**
	 * Receives taps from the select area; while null, taps do nothing.
	 */
	private ISelectMaoYou callback;
	
	public ISelectMaoYou getCallback() {
		return callback;
	}

	public void setCallback(ISelectMaoYou callback) {
		this.callback = callback;
	}

	public boolean isShowSelect() {
		return showSelect;
	}

	public void setShowSelect(boolean showSelect) {
		this.showSelect = showSelect;
	}
	
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<MyStoreVipBean> list){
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
		// The position doubles as the id, so an id refers to a different member whenever the list
		// changes.
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final MyStoreVipBean mContent = list.get(position);
		
		// Child views are looked up only for a freshly inflated row; a recycled row carries its
		// ViewHolder in its tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.my_store_vip_item, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.my_store_vip_item_catalog);
			
			viewHolder.select = (RelativeLayout) view.findViewById(R.id.vip_item_select);
			viewHolder.selectImg = (ImageView) view.findViewById(R.id.vip_item_select_img);
			viewHolder.img = (ImageView) view.findViewById(R.id.vip_item_img);
			viewHolder.name = (TextView) view.findViewById(R.id.my_store_vip_item_title);
			viewHolder.identity = (TextView) view.findViewById(R.id.my_store_vip_item_identity);
			
			viewHolder.vipItemLayout = (LinearLayout) view.findViewById(R.id.vip_item_layout);
			
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// 根据position获取分类的首字母Char ascii值
		int section = getSectionForPosition(position);
			
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		int num = getPositionForSection(section);
		// Example: with sort letters A, A, B at positions 0, 1, 2, positions 0 and 2 equal the
		// first index of their letter and show the header, while position 1 hides it.
		if (position == num) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		// noSelect takes priority: a locked row shows the fixed mark whatever its isSelect value.
		if(list.get(position).isNoSelect()){
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_fix_select);
		}else if(list.get(position).isSelect()){
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_select);
		}else{
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select);
		}
		
		// The mark image is set even while the area is hidden, so it is already correct when
		// showSelect is switched on.
		if(showSelect){
			viewHolder.select.setVisibility(View.VISIBLE);
		}else{
			viewHolder.select.setVisibility(View.GONE);
		}
			
		// A new listener is attached on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		viewHolder.select.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(callback != null){
					if(list.get(position).isNoSelect()){
						//不可选状态
					}else{
						// A selected row reports noSelect and an unselected row reports select;
						// what changes after that is left to the callback.
						if(list.get(position).isSelect()){
							callback.noSelect(position);
						}else{
							callback.select(position);
						}
					}
				}
			}
		});
		
		loader.displayImage(list.get(position).getAvatar_url(), viewHolder.img, options);
		String alias = list.get(position).getAlias();
		// A nick name N with alias A shows as "N (A)"; a null or empty alias shows the nick name
		// alone.
		if(alias == null || StringUtils.isEmpty(alias)){
			viewHolder.name.setText(list.get(position).getNick_name());
		}else{
			viewHolder.name.setText(list.get(position).getNick_name()+" ("+list.get(position).getAlias()+")");
		}
		
		// Any other user_type clears the identity text.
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

	/**
	 * Holds one row's child views so that recycled rows skip findViewById.
	 */
	final static class ViewHolder {
		TextView tvLetter;
		LinearLayout vipItemLayout;
		RelativeLayout select;
		ImageView selectImg;
		ImageView img;
		TextView name;
		TextView identity;
	}

	/**
	 * The section is the UTF-16 code of the first character of sortLetters, e.g. 'B' gives 66; a
	 * null or empty sortLetters throws here.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * A linear scan that returns the first index whose upper-cased first letter equals the
	 * section, or -1. Because only the stored letter is upper-cased, headers appear only for
	 * sortLetters that start with an upper-case character.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Unlike updateListView, this swaps the data without calling notifyDataSetChanged, so visible
	 * rows keep showing the old list until something else triggers a refresh.
	 */
	public void setList(List<MyStoreVipBean> list) {
		this.list = list;
	}
	
	/**
	 * Tap events from a row's select area, carrying the tapped row's list index.
	 */
	public interface ISelectMaoYou{
		public void select(int position);
		public void noSelect(int position);
	}
	
	public void setShowAlias(boolean show){
		this.mShowAlias = show;
	}
}
