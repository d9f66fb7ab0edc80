/*
 * Binds a list of MGroupPerson to rows that show an avatar loaded by URL and a nick name. Row
 * views are reused through a ViewHolder kept in each view's tag. The list is held by reference;
 * setList swaps it and tells the ListView to redraw.
 */
package com.calretix.talk.chat.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.R;
import com.calretix.talk.model.talk.MGroupPerson;

import java.util.ArrayList;

/**
 * 群管理员 / 禁言白名单列表的行：头像和昵称
 */
public class CommonGroupSetPeopleAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MGroupPerson> mItems;

	public CommonGroupSetPeopleAdapter(Context context, ArrayList<MGroupPerson> items) {
		this.mContext = context;
		this.mItems = items;
	}

	public void setList(ArrayList<MGroupPerson> items) {
		this.mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are never reached for it.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null root, the root layout_ attributes of the item layout are not applied to
			// the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_group_set_people_item, null);
			holder = new ViewHolder();
			holder.photo = (KLMCircleImageView) convertView.findViewById(R.id.set_people_item_photo);
			holder.name = (TextView) convertView.findViewById(R.id.set_people_item_name);
			convertView.setTag(holder);
		} else {
			// A reused row already carries its holder, so findViewById is skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		MGroupPerson person = mItems.get(position);
		// Each bind sets both views, so a recycled row never keeps the previous person's data.
		holder.photo.setImageUrl(mContext, person.getAvatar_url());
		holder.name.setText(person.getNick_name());
		return convertView;
	}

	static final class ViewHolder {
		KLMCircleImageView photo;
		TextView name;
	}
}
