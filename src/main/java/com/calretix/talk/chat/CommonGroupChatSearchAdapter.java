/*
 * Backs a list of member rows, each showing an avatar, a display name, a role label and a
 * selection icon. updateListView swaps the data and setShowSelect toggles the selection column for
 * all rows. getView recycles row views through a cached ViewHolder and sets every field on each
 * bind, so reused rows show no stale values.
 */
package com.calretix.talk.chat;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.R;
import com.calretix.talk.utils.StringUtils;

import java.util.List;

/**
 * 猫友adapter
 */
public class CommonGroupChatSearchAdapter extends BaseAdapter {
	private boolean mShowAlias;
	private List<CommonMyStoreVipBean> list = null;
	private Context mContext;
	/**
	 * Applies to every row; a change takes effect on the next rebind, since the setter does not
	 * call notifyDataSetChanged.
	 */
	private boolean showSelect = false ;
	private ISearchSelectMaoYou callback ;
	
	public CommonGroupChatSearchAdapter(Context mContext, List<CommonMyStoreVipBean> list) {
		this.mContext = mContext;
		this.list = list ;
	}

	public interface ISearchSelectMaoYou{
		public void select(String userId);
	}
	
	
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

	/**
	 * Replaces the list reference and redraws; getCount calls size() on it, so it must not be
	 * null.
	 */
	public void updateListView(List<CommonMyStoreVipBean> list) {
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
		// Row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		final ViewHolder viewHolder;
		// The row layout is inflated once per recycled view and its child views cached in the tag,
		// so later binds skip findViewById.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.common_groupchat_search_item, null);
			viewHolder.searchItem = (RelativeLayout) view.findViewById(R.id.groupchat_search_item);
			viewHolder.select = (RelativeLayout) view.findViewById(R.id.groupchat_search_select);
			viewHolder.selectImg = (ImageView) view.findViewById(R.id.groupchat_search_select_img) ;
			viewHolder.img = (SimpleDraweeView) view.findViewById(R.id.groupchat_search_item_img);
			viewHolder.name = (TextView) view.findViewById(R.id.groupchat_search_item_title);
			viewHolder.identity = (TextView) view.findViewById(R.id.groupchat_search_item_identity);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//选择框
		if(list.get(position).isNoSelect()){
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_fix_select) ;
		}else if(list.get(position).isSelect()){
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_select) ;
		}else{
			viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select) ;
		}
		
		if(showSelect){
			viewHolder.select.setVisibility(View.VISIBLE) ;
		}else{
			viewHolder.select.setVisibility(View.GONE) ;
		}
		
		viewHolder.selectImg.getBackground() ; 
		
		// An empty avatar URL clears the recycled row's image.
		if (!StringUtils.isEmpty1(list.get(position).getAvatar_url())) {
			Uri uri = Uri.parse(list.get(position).getAvatar_url()) ;
			viewHolder.img.setImageURI(uri);
		} else {
			viewHolder.img.setImageURI((Uri) null);
		}

		// screen_name is preferred, then remark; if both are empty the text is cleared.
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

		// Unknown user types clear the identity text.
		if("big_cat".equals(list.get(position).getUser_type())){
			viewHolder.identity.setText("大猫") ;
		}else if("small_cat".equals(list.get(position).getUser_type())){
			viewHolder.identity.setText("小猫") ;
		}else if("vip".equals(list.get(position).getUser_type())){
			viewHolder.identity.setText("VIP猫客") ;
		}else if("visitor".equals(list.get(position).getUser_type())){
			viewHolder.identity.setText("普通猫客") ;
		}else{
			viewHolder.identity.setText("") ;
		}

		return view;
	}

	/**
	 * Holds the six views looked up once per inflated row and reused through the row's tag.
	 */
	static final class ViewHolder {
		// 整栏
		RelativeLayout searchItem;
		//选择框块
		RelativeLayout select; 
		//选择框
		ImageView selectImg ;
		//头像
		SimpleDraweeView img;
		//显示名称
		TextView name;
		//身份说明
		TextView identity ;
	}

	public void setShowAlias(boolean show) {

		this.mShowAlias = show;
	}

}
