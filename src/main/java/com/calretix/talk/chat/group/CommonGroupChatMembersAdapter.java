/*
 * Supplies group member cells to an Android AdapterView, inflating one cell per item. Items with a
 * nonzero photo resource id render as a bare icon cell with the name, delete icon and role badge
 * hidden. Other items show the avatar URL, the remark and a badge for the master and admin roles.
 * The list is held by reference, and updatelist swaps it and asks the view to redraw.
 */
package com.calretix.talk.chat.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.R;

import java.util.ArrayList;

public class CommonGroupChatMembersAdapter extends BaseAdapter{

	private Context mContext;
	
	/**
	 * Held by reference, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<CommonGroupChatMemberItem> mItems;
	
	private boolean displayDeleteIconFlat;
	
	private DeleteMemberListener mDeleteMemberListener;
	
	/**
	 * Callback type registered through setDeleteMemberListener, taking the cell position and an
	 * item position.
	 */
	public interface DeleteMemberListener{
		public void deleteMemeber(int position, int itemPosition);
	}
	
	public CommonGroupChatMembersAdapter(Context context, ArrayList<CommonGroupChatMemberItem> items){
		this.mContext = context;
		this.mItems = items;
	}
	
	public void setDeleteMemberListener(DeleteMemberListener lis) {
		this.mDeleteMemberListener = lis;
	}
	
	public void updatelist(ArrayList<CommonGroupChatMemberItem> items)
	{
		this.mItems = items;
		notifyDataSetChanged();
	}
	public int getCount() {
		return mItems.size();
	}

	/**
	 * Returns the position index itself rather than the member object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Items with a fixed photo resource always get a fresh view
		if(convertView==null||mItems.get(position).getPhotoResId()!=0)
		{
			// Inflated with a null parent, so layout params from the XML root are not applied to
			// the cell.
			view = LayoutInflater.from(mContext).inflate(R.layout.common_group_chat_members_item, null);
			holder = new ViewHolder();
			holder.photo = (KLMCircleImageView) view.findViewById(R.id.group_member_photo);
			holder.name = (TextView) view.findViewById(R.id.group_member_name);
			holder.delete = (ImageView) view.findViewById(R.id.delete_member);
			holder.identity = (TextView) view.findViewById(R.id.identity_lable);
			view.setTag(holder);
		}
		else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		if(mItems.get(position).getPhotoResId()!=0)
		{
			// FIT_XY stretches the icon to fill the round image view.
			holder.photo.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.photo.setImageResource(mItems.get(position).getPhotoResId()); 		
			holder.photo.getDrawable();
			// INVISIBLE keeps the space of the name and badge in the layout, while the delete icon
			// is removed with GONE.
			holder.name.setVisibility(View.INVISIBLE);
			holder.delete.setVisibility(View.GONE);
			holder.identity.setVisibility(View.INVISIBLE);
		}
		else
		{
			// A null avatar shows the placeholder and a null remark an empty name, so a recycled
			// view keeps nothing of the member it showed before.
			if(mItems.get(position).getAvatar_url()!=null)
			{
				holder.photo.setImageUrl(mContext, mItems.get(position).getAvatar_url());
				// Once an avatar URL is set, any background left on a recycled view is cleared.
				holder.photo.setBackground(null);
			}
			else
			{
				holder.photo.setImageUrl(mContext, null);
			}
			if(mItems.get(position).getRemark() != null)
			{
				holder.name.setText(mItems.get(position).getRemark());
				holder.name.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.name.setText("");
			}
			String role = mItems.get(position).getRole();
			// Only "master" and "admin" get a visible badge, each with its own text and
			// background. A null or any other role hides it, so a recycled view drops an earlier
			// badge.
			if (role != null) {
				if ("master".equals(role)) {
					holder.identity.setVisibility(View.VISIBLE);
					holder.identity.setText(R.string.master_lable);
					holder.identity.setBackgroundResource(R.drawable.corners_bg_yellow_yuanjiao);
				} else if ("admin".equals(role)) {
					holder.identity.setVisibility(View.VISIBLE);
					holder.identity.setText(R.string.admin_lable);
					holder.identity.setBackgroundResource(R.drawable.corners_bg_blue_yuanjiao);
				} else {
					holder.identity.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.identity.setVisibility(View.INVISIBLE);
			}
		}
		
		return view;
	}

	public void setDeleteFlag(boolean b)
	{
		this.displayDeleteIconFlat = b;
	}
	
	public class ViewHolder {
		TextView name;
		TextView identity;
		KLMCircleImageView photo;
		ImageView delete;
	}

}
