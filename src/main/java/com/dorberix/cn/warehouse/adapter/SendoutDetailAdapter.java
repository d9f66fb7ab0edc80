/*
 * Binds the rows of a send-out detail list, where each row's quantity is a number of portions of
 * intFen pieces, checked against the item's stock. Rows are recycled through ViewHolder, and the
 * listeners are attached again on every bind. The minus and plus buttons change the item's
 * selected count in place and pass the whole list to UpdateCallback.updateItemNum. An edit tap and
 * a long press are only reported through editItemNum and delItem. intFen starts at 1 and changes
 * through updateListView, which also redraws, or through setIntFen, which does not.
 */
package com.dorberix.cn.warehouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.bean.WareHouseItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**************************************************************
 * @category 提货详情Adapter
 **************************************************************/
public class SendoutDetailAdapter extends BaseAdapter {

	private Context mContext ;
	private ImageLoader mLoader ;
	private DisplayImageOptions mOptions;
	private UpdateCallback mCallBack ;
	private boolean mCanEditNum ;
	ArrayList<WareHouseItem> mItems;
	/**
	 * Only the plus check multiplies by this value. The count stored in each item stays a number
	 * of portions.
	 */
	int intFen = 1;// 每份多少件
	public SendoutDetailAdapter(Context context, ArrayList<WareHouseItem> items, UpdateCallback selectCallback){
		mItems = items;
		mContext = context ;
		mCallBack = selectCallback ;
		intFen = 1;
		mLoader = ImageLoader.getInstance();
		if(!mLoader.isInited())
			mLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.showImageOnLoading(R.drawable.default_bg_img).cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/**
	 * Replaces the list and the portion size together, then redraws, so later binds and taps use
	 * the new size.
	 */
	public void updateListView(ArrayList<WareHouseItem> items,int _intFen) {   
		mItems = items;  
		intFen = _intFen;
		notifyDataSetChanged();   
	}
	/**
	 * No redraw happens here. Because the plus listener reads this field when it is tapped, the
	 * new size still applies from the very next plus tap.
	 */
	public void setIntFen(int _intFen){
		intFen = _intFen;
	}
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// On first use the row is inflated and its views are looked up. A recycled row gets its
		// holder back from the tag.
		if (convertView == null) {  
			holder = new ViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_send_out_detail, null);
			holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.ware_house_item_layout);
			holder.img = (ImageView)convertView.findViewById(R.id.ware_house_item_img);
			holder.goodName = (TextView)convertView.findViewById(R.id.ware_house_item_name);
			holder.store = (TextView)convertView.findViewById(R.id.ware_house_item_store);
			holder.subBut = (RelativeLayout)convertView.findViewById(R.id.sendout_but_sub);
			holder.addBut = (RelativeLayout)convertView.findViewById(R.id.sendout_but_add);
			holder.sendoutNumLayout = (RelativeLayout)convertView.findViewById(R.id.sendout_num_layout);
			holder.sendoutNum = (TextView)convertView.findViewById(R.id.sendout_num);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}

		//加载图片
		String imgUrl = mItems.get(position).getGoods_pic();
		mLoader.displayImage(imgUrl, holder.img, mOptions);

		//商品名
		String goodName = mItems.get(position).getGoods_name();
		// An empty string is set so a recycled row never shows the previous row's name.
		if(goodName !=null && !StringUtils.isEmpty(goodName))
			holder.goodName.setText(goodName);
		else
			holder.goodName.setText("");
		//库存
		int storeNum = 0;
		try{  
			// A null or non-numeric stock leaves storeNum at 0, so every plus tap on that row is
			// refused.
			storeNum  = Integer.parseInt (mItems.get(position).getGoods_number()); 
		}catch(Exception e){
			e.printStackTrace();
			TConstants.printLogD(SendoutDetailAdapter.class.getSimpleName(), "getView", "exception = "+e.getMessage());
		}
		final int storeNumInt = storeNum;
		// The stock is shown with a label before the number and a unit after it.
		holder.store.setText("库存："+String.valueOf(storeNumInt)+"件");
		//数量
		holder.sendoutNum.setText(String.valueOf(mItems.get(position).getSelectedNum()));
		holder.subBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectedNumInt = mItems.get(position).getSelectedNum();
				// The floor is checked in portions (count ≥ 2). Example: a count of 1 stays at 1
				// whatever intFen is. No message is shown when the step is refused.
				if(selectedNumInt >= 2){
					mItems.get(position).setSelectedNum(selectedNumInt -1);
					// The callback gets the whole list rather than the new count, so the owner can
					// work out totals across all items.
					if(mCallBack!=null)
						mCallBack.updateItemNum(position,mItems);
				}
			}
		});
		holder.addBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectedNumInt = mItems.get(position).getSelectedNum();
				TConstants.printLogD(SendoutDetailAdapter.class.getSimpleName(), "onClick", "selectedNumInt = "+selectedNumInt+", storeNumInt = "+storeNumInt);
				// The check is made in pieces. With intFen 3 and a stock of 10, a count of 2
				// passes because 9 ≤ 10 and becomes 3, while a count of 3 fails because 12 > 10
				// and shows a message. The stock is fixed at bind time, and intFen is read at tap
				// time.
				if((selectedNumInt+1)*intFen <= storeNumInt){
					mItems.get(position).setSelectedNum(selectedNumInt +1);
					if(mCallBack!=null)
						mCallBack.updateItemNum(position,mItems);
				}else{
					DialogShow.showMessage(mContext, "库存已达上限");
				}
			}
		});

		/**
		 * 数量编辑
		 */
		holder.sendoutNumLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This only reports the position. Opening any editor is left to the callback.
				if(mCallBack!=null)
					mCallBack.editItemNum(position);
			}
		});

		//长按删除
		holder.selectLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed after delItem has been told the
				// position.
				if(mCallBack!=null)
					mCallBack.delItem(position);
				return false;
			}
		});
		return convertView;
	}

	public interface UpdateCallback{
		public void updateItemNum(int position,ArrayList<WareHouseItem> mItems );
		public void delItem(int position);
		public void finishAcitvity();
		public void editItemNum(int position);
	}

	/**
	 * Caches the view lookups of one inflated row in its tag.
	 */
	public class ViewHolder{
		RelativeLayout selectLayout;
		ImageView img;
		TextView goodName;
		TextView store;
		RelativeLayout subBut;
		RelativeLayout addBut;
		RelativeLayout sendoutNumLayout;
		public TextView sendoutNum;
	}

	public void setCanEditNum(boolean mCanEditNum) {
		this.mCanEditNum = mCanEditNum;
	}

	/**
	 * Swaps the list without notifying, so the caller must redraw.
	 */
	public void setItems(ArrayList<WareHouseItem> mItems) {
		this.mItems = mItems;
	}


}
