/*
 * Supplies group member rows to an AdapterView, one inflated row per member item. Items with a
 * non-zero photo resource show only that drawable, with the name hidden and the delete icon gone.
 * Other items load their avatar URL through the shared Universal Image Loader with a placeholder
 * and show the nick name. Binding the last position also closes the shared wait dialog, so the
 * loading indicator ends once the list is drawn.
 */
package com.dorberix.cn.chat.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GroupChatMembersAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GroupChatMemberItem> mItems;
	private boolean displayDeleteIconFlat;
	private DeleteMemberListener mDeleteMemberListener;
	private ImageLoader mLoader;	
	private DisplayImageOptions mOptions;
	
	public GroupChatMembersAdapter(Context context, ArrayList<GroupChatMemberItem> items) {
		mContext = context;
		mItems = items;
        // The loader is a process-wide singleton; it is initialised with defaults only if nothing
        // else has initialised it first.
        mLoader = ImageLoader.getInstance();
        if (!mLoader.isInited()) {
        	mLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        
        // One placeholder drawable covers empty URIs, failures and loading; RGB_565 uses two bytes
        // per pixel instead of four for ARGB_8888 and drops alpha.
        mOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.my_photo)
        .showImageOnFail(R.drawable.my_photo)
        .showImageOnLoading(R.drawable.my_photo)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();		
        
	}
	
	public void setDeleteMemberListener(DeleteMemberListener listener) {
		mDeleteMemberListener = listener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Rows for resource-photo items are always inflated fresh, even when a recycled
		// convertView is offered.
		if (convertView == null || mItems.get(position).getPhotoResId()!=0) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_chat_members_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.group_member_photo);
			holder.name = (TextView) convertView.findViewById(R.id.group_member_name);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete_member);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mItems.get(position).getPhotoResId() != 0) {
			holder.photo.setImageResource(mItems.get(position).getPhotoResId());
			holder.name.setVisibility(View.INVISIBLE);
			holder.delete.setVisibility(View.GONE);
		}else {
			if (mItems.get(position).getAvatar_url() != null) {
				mLoader.displayImage(mItems.get(position).getAvatar_url(), holder.photo, mOptions);	
			} else {
				// A null URI still goes through the loader, so the empty-URI placeholder replaces
				// any avatar left in a recycled row.
				mLoader.displayImage(null, holder.photo, mOptions);
			}
			if (mItems.get(position).getNick_name() != null) {
				holder.name.setText(mItems.get(position).getNick_name());
				holder.name.setVisibility(View.VISIBLE);
			} else {
				holder.name.setText("");
			}
			
		}	
		
		// Only binding the last position closes the wait dialog; with an empty list getView is
		// never called, and the dialog is left as it is.
		if (position == (mItems.size()-1)) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView photo;
		TextView name;
		ImageView delete;
	}
	
	public void setDeleteFlag(boolean flag) {
		displayDeleteIconFlat = flag;
	}
	
	public interface DeleteMemberListener {
		public void deleteMemeber(int listIndex, int deletePosition);
	}

}
