/*
 * Builds one row per friend request from the owner's list, showing an image, nick name, an
 * optional message and a status button. getView reuses rows through ViewHolder tags, so each bind
 * resets the button's colors and listener before styling it by status. Only the "request" status
 * gets a clickable button; it passes the row's friend_request_id and position to the IAddMaoYou
 * callback. The list is held by reference, so the owner's in-place changes appear after
 * notifyDataSetChanged.
 */
package com.calretix.talk.chat;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.talk.R;

import java.util.List;

public class CommonNewMaoYouAdapter extends BaseAdapter {
	/**
	 * Not copied; getCount and getView read this list live.
	 */
	private List<CommonMyStoreVipBean> list = null;
	private Context mContext;

	public CommonNewMaoYouAdapter(Context mContext, List<CommonMyStoreVipBean> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	private IAddMaoYou callback;
	public IAddMaoYou getCallback() {
		return callback;
	}
	public void setCallback(IAddMaoYou callback) {
		this.callback = callback;
	}

	private boolean showCheckMsg = false;

	public boolean isShowCheckMsg() {
		return showCheckMsg;
	}
	public void setShowCheckMsg(boolean showCheckMsg) {
		this.showCheckMsg = showCheckMsg;
	}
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
		// Ids are row positions, so the id in the context-menu info equals the row index.
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// A recycled row carries its ViewHolder in its tag, so the findViewById lookups run once
		// per inflated view.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.common_new_maoyou_item, null);
			viewHolder.img = (ImageView) view.findViewById(R.id.new_maoyou_item_img);
			viewHolder.name = (TextView) view.findViewById(R.id.new_maoyou_item_name);
			viewHolder.checkMsg = (TextView) view.findViewById(R.id.new_maoyou_item_msg);
			viewHolder.addBut = (TextView) view.findViewById(R.id.new_maoyou_item_add_but);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.img.setImageURI(Uri.parse(list.get(position).getImg() ));
		viewHolder.name.setText(list.get(position).getNick_name());
		viewHolder.checkMsg.setText(list.get(position).getMessage());
		
		if (showCheckMsg) {
			viewHolder.checkMsg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkMsg.setVisibility(View.GONE);
		}
		// Reset first because a recycled view may still have another row's request style and
		// listener; without this, an accepted or waiting row could stay clickable.
		viewHolder.addBut.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		viewHolder.addBut.setTextColor(mContext.getResources().getColor(R.color.c_999999));
		viewHolder.addBut.setOnClickListener(null);
		// Example: status "request" gives white text on the add background with a listener, while
		// "accept" and "wait" keep grey text on a transparent background and no listener.
		if ("accept".equals(list.get(position).getStatus())) {
			viewHolder.addBut.setText("已添加");
		} else if ("request".equals(list.get(position).getStatus())) {	
			viewHolder.addBut.setBackgroundResource(R.drawable.add_but_bg);
			viewHolder.addBut.setTextColor(mContext.getResources().getColor(android.R.color.white));
			viewHolder.addBut.setText("添加");
			viewHolder.addBut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (callback != null) {
						 // The list is read at click time, so the id comes from whatever item sits
						 // at this position then.
						 callback.add(list.get(position).getFriend_request_id(), position);
					}
				}
			});
		} else if ("wait".equals(list.get(position).getStatus())) {	
			viewHolder.addBut.setText("等待验证");
		}
		return view;
	}

	public interface IAddMaoYou {
		void add(String id, int position);
	}
	
	static final class ViewHolder {
		ImageView img;
		TextView name;
		TextView checkMsg;
		TextView addBut;
	}
}
