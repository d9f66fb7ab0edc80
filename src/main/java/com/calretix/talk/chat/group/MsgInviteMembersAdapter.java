/*
 * Supplies a ListView with invite members, each row showing the member's avatar and screen name
 * with the identity label hidden. Rows are reused through a ViewHolder kept in the view's tag, and
 * updatelist swaps the backing list and refreshes the view.
 */
package com.calretix.talk.chat.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.model.MInviteDetail;

import java.util.List;

public class MsgInviteMembersAdapter extends BaseAdapter {

	public class ViewHolder{
		KLMCircleImageView photo;
		TextView name;
		ImageView delete;
		TextView identity;
	}

	public interface DeleteMemberListener{
		public void deleteMemeber(int groupPosition,int memberPosition);
	}

	private Context mContext;
	private List<MInviteDetail.MembersBean> mItems;
	private boolean displayDeleteIconFlat;
	private DeleteMemberListener mDeleteMemberListener;

	public MsgInviteMembersAdapter(Context context,
								   List<MInviteDetail.MembersBean> setupItems) {
		mContext = context;
		mItems = setupItems;
	}

	public void setDeleteMemberListener(DeleteMemberListener listener){
		mDeleteMemberListener = listener;
	}

	public void updatelist(List<MInviteDetail.MembersBean> newitems)
	{
		mItems = newitems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position, boxed, rather than the member, so callers must look the member up
		// in their own list.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, final ViewGroup parent) {

		final ViewHolder holder;

		// Inflates only when no recycled view is offered; otherwise the holder stored in the tag
		// is reused, which is why the photo, name and identity are set on each call.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.common_group_chat_members_item, null);
			holder = new ViewHolder();
			holder.photo = (KLMCircleImageView) view.findViewById(R.id.group_member_photo);
			holder.name = (TextView) view.findViewById(R.id.group_member_name);
			holder.delete = (ImageView) view.findViewById(R.id.delete_member);
			holder.identity = (TextView)view.findViewById(R.id.identity_lable);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// With a null avatar the photo is cleared, and a load still pending for it cancelled, so a
		// recycled row does not keep the previous member's image.
		if (mItems.get(pos).getAvatar_url() != null) {
			holder.photo.setImageUrl(mContext, mItems.get(pos).getAvatar_url());
		} else {
			Glide.clear(holder.photo);
			holder.photo.setImageDrawable(null);
		}

		holder.name.setText(mItems.get(pos).getScreen_name());
		// INVISIBLE rather than GONE, so the label keeps its space in the row.
		holder.identity.setVisibility(View.INVISIBLE);
		return view;
	}

	public void setDeleteFlag(boolean flag){
		displayDeleteIconFlat = flag;
	}
}
