/*
 * Lists detail entries as rows showing a name, a date and a signed amount, with behaviour switched
 * by the key string given at construction. setData replaces the backing list and addData extends
 * it, and both refresh the view so getView binds rows again. With key "groupRebate" the name opens
 * that user's friend-detail screen. Every row tap goes to JumpOrderUtil's order detail, with a
 * flag derived from the key.
 */
package com.dorberix.cn.ui.adapter.shop.maoliang.shuoyi;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.ui.activity.shop.maoliang.JumpOrderUtil;
import com.dorberix.cn.ui.activity.shop.maoliang.model.MWithDrawDetail.DetailBean;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class JinHuoChaJiaRewardAdapter extends BaseAdapter {

	private Context mContext;
	private List<DetailBean> mItem;
	private LayoutInflater inflater;
	/**
	 * Mode string compared with equals in getView and in the row tap, so it must be non-null.
	 */
	private String key;

	public JinHuoChaJiaRewardAdapter(Context context, List<DetailBean> item,
			String key) {
		this.mContext = context;
		this.mItem = item;
		this.key = key;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The old list is emptied in place before the reference is swapped, so any other holder of it,
	 * such as the constructor's argument, also sees it empty.
	 */
	public void setData(List<DetailBean> list) {
		if (mItem != null) {
			mItem.clear();
		}
		this.mItem = list;
		notifyDataSetChanged();
	}

	/**
	 * Creates the list when none is held, so appending works after a null start; the argument
	 * itself must not be null.
	 */
	public void addData(List<DetailBean> list) {
		if (mItem == null) {
			mItem = new ArrayList<>();
		}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			// Only a fresh row inflates its layout and finds its views; recycled rows read the
			// cached holder from the tag.
			convertView = inflater.inflate(R.layout.activity_jinhuochajia_reward_item, null);

			viewHolder.name = (TextView) convertView.findViewById(R.id.jinhuochajia_item_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.jinhuochajia_item_date);
			viewHolder.value = (TextView) convertView.findViewById(R.id.jinhuochajia_item_value);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DetailBean item = mItem.get(position);

		// Other modes set a fixed text colour and clear the name listener, since a recycled row
		// may still carry a listener from an earlier group-rebate bind.
		if (key.equals("groupRebate")) {
			viewHolder.name.setText(item.getThis_user_name());
			viewHolder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPeopleDetail(mContext, item);
				}
			});
		} else {
			viewHolder.name.setText(item.getName());
			viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.btn_text333));
			viewHolder.name.setOnClickListener(null);
		}

		viewHolder.date.setText(item.getShow_time_str());
		// is_out 2 gives a minus prefix and every other value a plus, so amount 12.5 with is_out 2
		// shows "-12.5".
		if (item.getIs_out() == 1) {
			viewHolder.value.setText("+" + item.getAmount());
		} else if (item.getIs_out() == 2) {
			viewHolder.value.setText("-" + item.getAmount());
		} else {
			viewHolder.value.setText("+" + item.getAmount());
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The flag is false only for "allPay" and "allRefund"; "groupRebate" and any other
				// key leave it true.
				Boolean isXiaoMao = true;
				if (key.equals("groupRebate")) {
					isXiaoMao = true;
				} else if (key.equals("allPay")
						|| key.equals("allRefund")) {
					isXiaoMao = false;
				}
				JumpOrderUtil.getInstants().gotoOrderDetail(mContext, item, isXiaoMao);
			}
		});


		return convertView;
	}


	public class ViewHolder {
		public TextView name, date, value;
	}

	public interface JinHuoPeoClickListener {
		void peoClick(int pos);
	}

	public void gotoPeopleDetail(Context mActivity, DetailBean item) {
		Intent intent = new Intent(mActivity, CommonMyFriendDetailActivity.class);
		intent.putExtra("friend_id", item.getThis_user_id());
		mActivity.startActivity(intent);
	}

}
