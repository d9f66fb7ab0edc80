/*
 * A list adapter and section indexer over member beans, where the section of a row is the
 * character code of its sort letter. getView recycles rows through a ViewHolder tag. The adapter
 * shows a letter header only on the first row of each group, a three-state selection icon, a name
 * taken from screen_name or else remark, and an identity label mapped from user_type. Flags set by
 * the owner switch the letter, the selection area and the identity label on or off.
 */
package com.calretix.talk.chat;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.utils.StringUtils;

import java.util.List;

/**
 * 猫友排序adapter 
 */

public class CommonMyStoreVipAdapter extends BaseAdapter implements SectionIndexer{
	
	private List<CommonMyStoreVipBean> list = null;
	private Context mContext;
	
	private ISelectMaoYou callback ;
	private boolean showSelect = false;
	
	private boolean mShowLetter = true;
	private boolean mShowIdentity = true;
	public interface ISelectMaoYou{
		void select(int position);
		void noSelect(int position);
	}
	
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
	
	public void setShowLetter(boolean showLetter) {
		this.mShowLetter = showLetter;
	}

	public CommonMyStoreVipAdapter(Context mContext, List<CommonMyStoreVipBean> list) {
		this.mContext = mContext;
		// Stores the caller's list reference, so changes the caller makes to that list show up
		// after notifyDataSetChanged.
		this.list = list;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<CommonMyStoreVipBean> list){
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

	/**
	 * Each branch below sets visibility both ways, because a recycled view keeps whatever state
	 * its previous row left.
	 */
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final CommonMyStoreVipBean mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.common_my_store_vip_item, null);
			
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.my_store_vip_item_catalog);
			viewHolder.select = (RelativeLayout) view.findViewById(R.id.vip_item_select);
			viewHolder.selectImg = (ImageView) view.findViewById(R.id.vip_item_select_img);
			viewHolder.img = (ImageView) view.findViewById(R.id.vip_item_img);
			viewHolder.name = (TextView) view.findViewById(R.id.my_store_vip_item_title);
			viewHolder.identity = (TextView) view.findViewById(R.id.my_store_vip_item_identity);
			viewHolder.vipItemLayout = (LinearLayout) view.findViewById(R.id.vip_item_layout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		int section = getSectionForPosition(position);
		
		
		if (mShowLetter) {
			if ( section != -1 ) {
				// Example: with sorted letters A, A, B, rows 0 and 2 show "A" and "B"; row 1 hides
				// its header, because the first "A" row is 0.
				if (position == getPositionForSection(section)) {
					viewHolder.tvLetter.setVisibility(View.VISIBLE);
					viewHolder.tvLetter.setText(mContent.getSortLetters());
				} else {
					viewHolder.tvLetter.setVisibility(View.GONE);
				}
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		
		// noSelect takes precedence over select; a row with neither flag gets the unselected icon.
		if (list.get(position).isNoSelect()) {
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_fix_select);
		}else if (list.get(position).isSelect()) {
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_select);
		}else{
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select);
		}
		
		viewHolder.selectImg.getBackground();
		
		
		if (showSelect) {
			viewHolder.select.setVisibility(View.VISIBLE);
		}else{
			viewHolder.select.setVisibility(View.GONE);
		}
		
		Uri uri = Uri.parse(list.get(position).getAvatar_url());
	    
		viewHolder.img.setImageURI(uri);
		
		
		
		String screenName = list.get(position).getScreen_name();
        String remark = list.get(position).getRemark();
        // screen_name wins over remark; with neither set, the text is cleared so a recycled row
        // does not keep an old name.
        if (!StringUtils.isEmpty(screenName)){
            viewHolder.name.setText(screenName);
        }else if (!StringUtils.isEmpty(remark)){
            viewHolder.name.setText(remark);
        }else {
            viewHolder.name.setText("");
        }

		// An unknown non-empty user_type still shows the label view, but with empty text.
		if (!StringUtils.isEmpty(list.get(position).getUser_type()) && mShowIdentity){
			if ("big_cat".equals(list.get(position).getUser_type())){
				viewHolder.identity.setText("大猫");
			}else if ("small_cat".equals(list.get(position).getUser_type())){
				viewHolder.identity.setText("小猫");
			}else if ("vip".equals(list.get(position).getUser_type())){
				viewHolder.identity.setText("VIP猫客");
			}else if ("visitor".equals(list.get(position).getUser_type())){
				viewHolder.identity.setText("普通猫客");
			}else{
				viewHolder.identity.setText("");
			}
			viewHolder.identity.setVisibility(View.VISIBLE);
		}else{
			viewHolder.identity.setVisibility(View.GONE);
		}
		
		return view;
	}

	public static final class ViewHolder {
		TextView tvLetter;
        LinearLayout vipItemLayout;
        RelativeLayout select;
        ImageView selectImg;
		ImageView img;
		TextView name;
		TextView identity;

	}

	public int getSectionForPosition(int position) {
		if (position<list.size() && !StringUtils.isEmpty(list.get(position).getSortLetters())){
			return list.get(position).getSortLetters().charAt(0);
		}else{
			return -1;
		}
	}
	

	public int getPositionForSection(int section) {
		// Scans from the start on each call, and getView calls it for every row bound.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (!StringUtils.isEmpty(sortStr)){
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		
		return -1;
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Unlike updateListView, this does not notify, so the caller must call notifyDataSetChanged
	 * itself.
	 */
	public void setList(List<CommonMyStoreVipBean> list) {
		this.list = list;
	}

	private boolean mShowAlias;

	public void setShowAlias(boolean showAlias) {
		this.mShowAlias = showAlias;
	}

	public void setShowIdentity(boolean showIdentity) {
		this.mShowIdentity = showIdentity;
	}
}
