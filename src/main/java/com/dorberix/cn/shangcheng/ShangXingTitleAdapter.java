/*
 * Lists wholesale entries as rows showing a date, a state and a name, with one entry drawn
 * highlighted as the selected one. The selected id is chosen in the constructor and in updateList:
 * it starts as the first entry's id and is replaced by the requested id only when an entry with
 * that id exists. Tapping a row only reports its id to the iShangXingListen listener; the
 * highlight moves only when a caller passes a new id through updateList.
 */
package com.dorberix.cn.shangcheng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.homepage.iShangXingListen;
import com.dorberix.cn.shangcheng.model.MShangXingIndex;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类说明: 批发列表
 *         <p>
 *         内附类：String title
 *
 */
public class ShangXingTitleAdapter extends BaseAdapter {

	private Context context;
	private List<MShangXingIndex.WholesaleListBean> pictures = new ArrayList<>();
	private String selectID = "";
	iShangXingListen mListen;

	/**
	 * The list must hold at least one entry, since its first id is read as the fallback selection;
	 * a requested id not found in the list leaves the first row highlighted.
	 */
	public ShangXingTitleAdapter(List<MShangXingIndex.WholesaleListBean> _list, Context context, String _selectID,iShangXingListen _listen) {
		this.context = context;
		pictures = _list;
		selectID = _list.get(0).getId();
		mListen=_listen;
		for (int i = 0; i < _list.size(); i++) {
			if (_list.get(i).getId().equals(_selectID)) {
				selectID = _selectID;
				break;
			}
		}
	}

	/**
	 * Replaces the list and recomputes the selection the same way as the constructor, then
	 * redraws; the same non-empty precondition applies.
	 */
	public void updateList(List<MShangXingIndex.WholesaleListBean> _list, String _selectID) {
		pictures = _list;
		selectID = _list.get(0).getId();
		for (int i = 0; i < _list.size(); i++) {
			if (_list.get(i).getId().equals(_selectID)) {
				selectID = _selectID;
				break;
			}
		}
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// A null list shows as zero rows, though getItem and getView still read the list directly.
		return pictures != null ? pictures.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change meaning when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MShangXingIndex.WholesaleListBean picture = pictures.get(position);
		ViewHolder viewHolder;
		// Rows are inflated once and their child views cached in a ViewHolder tag, which recycled
		// rows reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_shangpin_pf, null);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			viewHolder.txtDetaile = (TextView) convertView.findViewById(R.id.txtDetaile);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.ivJian = (ImageView) convertView.findViewById(R.id.ivJian);
			viewHolder.linMain = (LinearLayout) convertView.findViewById(R.id.linMain);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Colours and arrow visibility are set in both branches because a recycled row may still
		// carry the other state's look.
		if (selectID.equals(picture.getId())) {
			viewHolder.linMain.setBackgroundColor(context.getResources().getColor(R.color.c_3b88fb));
			viewHolder.ivJian.setVisibility(View.VISIBLE);
			viewHolder.txtTime.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.txtDetaile.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.txtName.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			viewHolder.linMain.setBackgroundColor(context.getResources().getColor(R.color.c_e5efff));
			viewHolder.ivJian.setVisibility(View.GONE);
			viewHolder.txtTime.setTextColor(context.getResources().getColor(R.color.c_2c61b0));
			viewHolder.txtDetaile.setTextColor(context.getResources().getColor(R.color.c_a1beee));
			viewHolder.txtName.setTextColor(context.getResources().getColor(R.color.c_2c61b0));
		}

		viewHolder.txtTime.setText(picture.getShow_date());
		viewHolder.txtDetaile.setText(picture.getState());
		viewHolder.txtName.setText(picture.getName());
		// Set on every bind so a recycled row reports the id of the entry it now shows; nothing
		// happens when no listener was given.
		viewHolder.linMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mListen !=null){
					mListen.onGridItemClick(picture.getId());
				}
			}
		});


		return convertView;
	}

	class ViewHolder {
		public ImageView ivJian;
		public TextView txtTime;
		public TextView txtDetaile;
		public TextView txtName;
		public LinearLayout linMain;

	}

	class Picture {
		private String title;

		public Picture(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

}
