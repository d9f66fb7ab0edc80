/*
 * Binds each received like to a row that shows the liker's avatar, name and time, an action line,
 * and the liked item's image and description. The activity owns the list: it calls setData and
 * then notifies the wrapping HeaderAndFooterAdapter itself. Tapping the name opens the liker's
 * profile, and tapping the row opens either the picture like list or the show detail, depending on
 * from_type.
 */
package com.calretix.talk.v2.m_show.msg_second;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.v2.m_show.detail.MiaoXiuDetailActivty;
import com.calretix.talk.v2.m_show.msg_second.model.MGiveMeLike;
import com.calretix.talk.v2.pictures.detail.PicturesLikeListActivty;

import java.util.List;

public class MsgLikeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Activity context;
	private List<MGiveMeLike.LikeListBean> recordList;
	private LayoutInflater mInflater;

	public MsgLikeListAdapter(Activity context, List<MGiveMeLike.LikeListBean> itemList) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.recordList = itemList;
	}

	// 显示数据
	public void setData(List<MGiveMeLike.LikeListBean> itemList) {
		// Only swaps the reference and sends no notification, so the caller must notify
		// afterwards.
		this.recordList = itemList;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// The base implementation returns NO_ID regardless of position.
		return super.getItemId(position - 1);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Views are looked up once here and cached in the holder, so onBindViewHolder only fills
		// them in.
		View view = mInflater.inflate(R.layout.item_pinglun_msg_list, parent, false);
		ViewDetailHolder viewHolder = new ViewDetailHolder(view);
		viewHolder.cirIvHead = (KLMCircleImageView) view.findViewById(R.id.cirIvHead);
		viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
		viewHolder.txtTime = (TextView) view.findViewById(R.id.txtTime);
		viewHolder.linPinLun = (LinearLayout) view.findViewById(R.id.linPinLun);
		viewHolder.linHuiFu = (LinearLayout) view.findViewById(R.id.linHuiFu);
		viewHolder.txtHuiFu = (TextView) view.findViewById(R.id.txtHuiFu);

		viewHolder.txtName1 = (TextView) view.findViewById(R.id.txtName1);
		viewHolder.txtName2 = (TextView) view.findViewById(R.id.txtName2);
		viewHolder.txtPinLun = (TextView) view.findViewById(R.id.txtPinLun);
		viewHolder.txtMiaoXiu = (TextView) view.findViewById(R.id.txtMiaoXiu);
		viewHolder.imgMiaoXiu = (KLMImageView) view.findViewById(R.id.imgMiaoXiu);
		viewHolder.linBottom = (LinearLayout) view.findViewById(R.id.linBottom);

		return viewHolder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		final ViewDetailHolder holder = (ViewDetailHolder) viewholder;
		// Holders are recycled, so listeners and visibilities are reset before binding, otherwise
		// a previous row's state would carry over.
		holder.txtName.setOnClickListener(null);
		holder.txtName1.setOnClickListener(null);
		holder.txtName2.setOnClickListener(null);
		holder.txtPinLun.setVisibility(View.VISIBLE);
		holder.txtHuiFu.setVisibility(View.GONE);
		final MGiveMeLike.LikeListBean item = recordList.get(position);
		holder.cirIvHead.setImageUrl(context, item.getUser_pic());
		holder.imgMiaoXiu.setImageUrl(context, item.getImage());
		holder.txtMiaoXiu.setText(item.getDescription());
		holder.linHuiFu.setVisibility(View.GONE);

		holder.txtName.setVisibility(View.VISIBLE);
		holder.txtName.setText(item.getName());
		holder.txtName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, CommonMyFriendDetailActivity.class);
				intent.putExtra("friend_id", item.getUser_id());
				context.startActivity(intent);
			}
		});

		holder.txtTime.setText(item.getTime_str());

		// The KLM build shows the server's desc_title; the other build shows a fixed string.
		if (AppInitData.getInstance().doesKLMApp()) {
			holder.txtPinLun.setText(item.getDesc_title());
		} else {
			holder.txtPinLun.setText("喜欢了你的喵秀");
		}

		holder.linBottom.setVisibility(View.VISIBLE);

		// The last row hides linBottom; every other row shows it, since it was set visible again
		// above for recycled holders.
		if (position == recordList.size() - 1) {
			holder.linBottom.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A from_type of "1" opens the picture like list with msg set to true; a missing
				// or any other from_type opens the show detail. Both pass material_id and
				// operate_id, though under different extra keys.
				if (!BaseComFunc.isNull(item.getFrom_type()) && item.getFrom_type().equals("1")) {
					Intent intent = new Intent(context, PicturesLikeListActivty.class);
					intent.putExtra("pictureID", item.getMaterial_id());
					intent.putExtra("operate_id", item.getOperate_id());
					intent.putExtra("msg", true);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, MiaoXiuDetailActivty.class);
					intent.putExtra("material_id", item.getMaterial_id());
					intent.putExtra("operate_id", item.getOperate_id());
					context.startActivity(intent);
				}
			}

		});

	}

	@Override
	public int getItemCount() {
		return recordList.size();
	}

	/**
	 * Holds the views of one row; onCreateViewHolder fills the fields, not the constructor.
	 */
	public class ViewDetailHolder extends RecyclerView.ViewHolder {
		KLMCircleImageView cirIvHead;
		TextView txtName;
		TextView txtTime;
		LinearLayout linPinLun;
		LinearLayout linHuiFu;
		TextView txtName1;
		TextView txtHuiFu;
		TextView txtName2;
		TextView txtPinLun;

		TextView txtMiaoXiu;
		KLMImageView imgMiaoXiu;
		LinearLayout linBottom;

		public ViewDetailHolder(View itemView) {
			super(itemView);
		}
	}

}
