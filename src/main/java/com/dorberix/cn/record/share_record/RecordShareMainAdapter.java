/*
 * Backs a contact list with letter headers. Each row shows a catalog letter, a three-state
 * selection mark, an avatar, a screen name and an identity label. getView uses
 * getSectionForPosition and getPositionForSection to decide whether a row opens a new letter
 * group, so a row shows a header only when it is the first one with that letter. This relies on
 * the list already being grouped by sortLetters. A tap on the select area sends the user id to
 * ISelectMaoYou, except for items flagged noSelect.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RecordShareMainAdapter extends BaseAdapter implements SectionIndexer{
	
	private Context mContext;
	private List<RecordShareItem> list = null;
	/**
	 * Controls whether rows show the select area at all. It takes effect on the next getView, so
	 * callers need to refresh the list after changing it.
	 */
	private boolean showSelect = false;
	
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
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
	 * Receives user ids from row clicks; while it is null, clicks are ignored.
	 */
	private ISelectMaoYou callback;
	

	public RecordShareMainAdapter(Context mContext, List<RecordShareItem> list) {
		this.mContext = mContext;
		this.list = list;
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
	 * @param list
	 */
	public void updateListView(List<RecordShareItem> list) {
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
		// The item is looked up before the holder, because the header text below needs it.
		final RecordShareItem mContent = list.get(position);
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.record_share_main_item, null);
			mViewHolder.tvLetter = (TextView) view
					.findViewById(R.id.record_share_main_item_catalog);
			mViewHolder.select = (RelativeLayout) view
					.findViewById(R.id.record_share_main_item_select);
			mViewHolder.selectImg = (ImageView) view
					.findViewById(R.id.record_share_main_item_select_img);
			mViewHolder.img = (SimpleDraweeView) view
					.findViewById(R.id.record_share_main_item_img);
			mViewHolder.name = (TextView) view
					.findViewById(R.id.record_share_main_item_title);
			mViewHolder.identity = (TextView) view.findViewById(R.id.record_share_main_item_identity);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}

		// get the catalog char for the current position
		int section = getSectionForPosition(position);
		// if the current position is the first position of the catalog char, set the catalog char and setVisibility(View.VISIBLE);
		if (position == getPositionForSection(section)) {
			mViewHolder.tvLetter.setVisibility(View.VISIBLE);
			mViewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			mViewHolder.tvLetter.setVisibility(View.GONE);
		}

		// noSelect takes priority over select, so an item that cannot be changed always shows the
		// fixed mark whatever its select flag.
		if(list.get(position).isNoSelect()){
			mViewHolder.selectImg
			.setBackgroundResource(R.drawable.maoyou_fix_select);
		}else if(list.get(position).isSelect()){
			mViewHolder.selectImg
			.setBackgroundResource(R.drawable.maoyou_select);
		}else{
			mViewHolder.selectImg
			.setBackgroundResource(R.drawable.maoyou_no_select);
		}
		
		if(showSelect){
			mViewHolder.select.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.select.setVisibility(View.GONE);
		}
		
		final int pos = position;
		mViewHolder.select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback!=null && !list.get(pos).isNoSelect()){
					callback.select(list.get(pos).getUser_id());
				}
			}
		});
		
		// An empty URL sets a null URI, so a recycled row does not keep the previous user's
		// picture.
		if(!StringUtils.isEmpty1(list.get(position).getAvatar_url())){
			Uri uri = Uri.parse(list.get(position).getAvatar_url());
			mViewHolder.img.setImageURI(uri);
		}else{
			mViewHolder.img.setImageURI((Uri) null);
		}
		mViewHolder.name.setText(list.get(position).getScreen_name());
		// Maps the four known user_type values to fixed display labels. Any other value, including
		// null, gives an empty label, so the old text is cleared.
		if("big_cat".equals(list.get(position).getUser_type())){
			mViewHolder.identity.setText("大猫");
		}else if("small_cat".equals(list.get(position).getUser_type())){
			mViewHolder.identity.setText("小猫");
		}else if("vip".equals(list.get(position).getUser_type())){
			mViewHolder.identity.setText("VIP猫客");
		}else if("visitor".equals(list.get(position).getUser_type())){
			mViewHolder.identity.setText("普通猫客");
		}else{
			mViewHolder.identity.setText("");
		}
		return view;

	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter as the section. It returns -1 when
		// the position is out of range or the letters are empty.
		if(position<list.size()){
		if(!StringUtils.isEmpty(list.get(position).getSortLetters()))
		return list.get(position).getSortLetters().charAt(0);
		}
		return -1;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan that returns the first index whose uppercased first letter equals the
		// section, or -1. getView calls it for every row, so binding a row costs time proportional
		// to the list size.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if(!StringUtils.isEmpty(sortStr)){
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	public interface ISelectMaoYou{
		public void select(String userId);
	}
	
	static final class ViewHolder {
		TextView tvLetter;
		RelativeLayout select;
		ImageView selectImg;
		SimpleDraweeView img;
		TextView name;
		TextView identity;
	}

}
