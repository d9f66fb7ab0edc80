/*
 * List adapter that renders MWithDrawDetail.DetailBean entries as rows with an avatar, name,
 * optional referrer line, time and signed amount. getView builds each row and caches its child
 * views in a ViewHolder stored in the row's tag. The type passed to the constructor decides which
 * parts show and which of them open CommonMyFriendDetailActivity on tap. setData swaps the backing
 * list and addData appends to it, and both call notifyDataSetChanged so the list redraws.
 */
package com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail;
import com.dorberix.cn.util.NormalUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ZhaoShangRewardAdapter extends BaseAdapter {

	private List<MWithDrawDetail.DetailBean> mItem;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Display mode fixed at construction: 1 makes the avatar and name open the row user's detail,
	 * 2 and 3 show a tappable referrer line, and 3 also hides the avatar; any other value skips
	 * all mode-specific setup.
	 */
	private int type;

	public ZhaoShangRewardAdapter(Context context, List<MWithDrawDetail.DetailBean> item, int type) {
		this.mContext = context;
		this.mItem = item;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the previously held list object, then adopts the given list as the backing data;
	 * getCount reads mItem directly, so the list passed should not be null.
	 */
	public void setData(List<MWithDrawDetail.DetailBean> list) {
		if (mItem != null) {
			mItem.clear();
		}
		mItem = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, creating an empty ArrayList first when none is held, so loading
	 * can start from a null list.
	 */
	public void addData(List<MWithDrawDetail.DetailBean> list) {
		if (mItem == null)
			mItem = new ArrayList<MWithDrawDetail.DetailBean>();
		mItem.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// ViewHolder kept in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_zhaoshang_reward_item, null);
			viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.zhaoshang_item_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.zhaoshang_item_name);
			viewHolder.peo = (TextView) convertView.findViewById(R.id.zhaoshang_item_peo);
			viewHolder.date = (TextView) convertView.findViewById(R.id.zhaoshang_item_date);
			viewHolder.value = (TextView) convertView.findViewById(R.id.dongjie_item_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MWithDrawDetail.DetailBean item = mItem.get(position);
		Uri uri = Uri.parse(item.getTop_img());
		viewHolder.img.setImageURI(uri);
		// Reset to visible on every bind because mode 3 hides the avatar and the row view may be
		// recycled.
		viewHolder.img.setVisibility(View.VISIBLE);
		viewHolder.name.setText(item.getThis_user_name());

		if (type == 1) {
			viewHolder.peo.setVisibility(View.GONE);
			viewHolder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CommonMyFriendDetailActivity.class);
					intent.putExtra("friend_id", item.getThis_user_id());
					mContext.startActivity(intent);
				}
			});
			viewHolder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CommonMyFriendDetailActivity.class);
					intent.putExtra("friend_id", item.getThis_user_id());
					mContext.startActivity(intent);
				}
			});
		} else if (type == 2) {
			viewHolder.peo.setVisibility(View.VISIBLE);
			viewHolder.peo.setText(NormalUtil.getString(mContext, R.string.zhaoshang_peo, item.getRecommend_name()));
			viewHolder.peo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CommonMyFriendDetailActivity.class);
					intent.putExtra("friend_id", item.getRecommend_user_id());
					mContext.startActivity(intent);
				}
			});
			// Clears the listeners so taps on the image and name do nothing in this mode, and only
			// the referrer line opens a detail screen.
			viewHolder.img.setOnClickListener(null);
			viewHolder.name.setOnClickListener(null);
		} else if (type == 3) {
			viewHolder.img.setVisibility(View.GONE);
			viewHolder.peo.setVisibility(View.VISIBLE);
			viewHolder.peo.setText(NormalUtil.getString(mContext, R.string.zhaoshang_peo, item.getRecommend_name()));
			viewHolder.peo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CommonMyFriendDetailActivity.class);
					intent.putExtra("friend_id", item.getRecommend_user_id());
					mContext.startActivity(intent);
				}
			});
			viewHolder.img.setOnClickListener(null);
			viewHolder.name.setOnClickListener(null);
		}

		viewHolder.date.setText(item.getShow_time_str());
		// is_out 2 marks an outgoing amount shown with a minus sign, e.g. amount 5 gives "-5"; 1
		// and any other value get a plus sign.
		if (item.getIs_out() == 1) {
			viewHolder.value.setText("+" + item.getAmount());
		} else if (item.getIs_out() == 2) {
			viewHolder.value.setText("-" + item.getAmount());
		} else {
			viewHolder.value.setText("+" + item.getAmount());
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so getView binds them without repeated findViewById calls.
	 */
	public class ViewHolder {
		public SimpleDraweeView img;
		public TextView name;
		public TextView peo;
		public TextView date;
		public TextView value;// 金额
	}

}
