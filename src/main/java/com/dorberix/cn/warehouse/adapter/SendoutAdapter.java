/*
 * Binds the rows of a list of WareHouseItem objects to be sent out. Each row shows the image, the
 * name, the parsed stock count and the chosen quantity, with a selection mark and minus, plus and
 * edit controls. getView reuses inflated rows through ViewHolder and attaches the listeners again
 * on every bind. The minus and plus handlers change the item's selected count in place and then
 * report the new count through SelectCallback. Selection taps and edit taps are only reported, so
 * the callback's owner must change the item and redraw the list.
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
 * @category 提货adapter
 **************************************************************/
public class SendoutAdapter extends BaseAdapter {

	private Context mContext ;
	private int index= -1;
	private ImageLoader mLoader ;
	private DisplayImageOptions mOptions;
	private SelectCallback mCallBack ;
	/**
	 * Defaults to false, so the quantity controls stay hidden until setCanEditNum(true) is called
	 * and the rows are bound again.
	 */
	private boolean mCanEditNum ;
	/**
	 * The handlers in getView change the elements of this list in place, so the caller that passed
	 * the list sees each new count.
	 */
	ArrayList<WareHouseItem> mItems;
	public SendoutAdapter(Context context, ArrayList<WareHouseItem> items, SelectCallback selectCallback){
		mItems = items;
		mContext = context ;
		mCallBack = selectCallback ;
		mLoader = ImageLoader.getInstance();
		// The loader is a shared singleton, and it is configured here only when nothing has
		// configured it yet, so an earlier configuration is kept.
		if(!mLoader.isInited())
			mLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		// The same placeholder is used for an empty URL, a failed load and a load in progress.
		// RGB_565 stores 2 bytes per pixel where ARGB_8888 stores 4.
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img)
		.showImageOnLoading(R.drawable.default_bg_img).cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/**
	 * Swaps the list and redraws at once, unlike setItems, which swaps the list without notifying.
	 */
	public void updateListView(ArrayList<WareHouseItem> items) {   
		mItems = items;  
		notifyDataSetChanged();   
	}

	@Override
	public int getCount() {
		// The row count comes straight from mItems, so mItems must not be null once the list asks
		// for its size.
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
		// A new row is inflated and its views are looked up once, then the holder is kept in the
		// tag. A recycled row gets the holder back from the tag and skips the lookups.
		if (convertView == null) {  
			holder = new ViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(R.layout.send_out_item, null);
			holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.ware_house_item_layout);
			holder.select = (ImageView)convertView.findViewById(R.id.sendoud_radio_but);
			holder.img = (ImageView)convertView.findViewById(R.id.ware_house_item_img);
			holder.goodName = (TextView)convertView.findViewById(R.id.ware_house_item_name);
			holder.store = (TextView)convertView.findViewById(R.id.ware_house_item_store);
			holder.subBut = (RelativeLayout)convertView.findViewById(R.id.sendout_but_sub);
			holder.addBut = (RelativeLayout)convertView.findViewById(R.id.sendout_but_add);
			holder.sendoutNumLayout = (RelativeLayout)convertView.findViewById(R.id.sendout_num_layout);
			holder.sendoutNum = (TextView)convertView.findViewById(R.id.sendout_num);
			holder.numOperateLayout = (RelativeLayout)convertView.findViewById(R.id.sendout_operate_but_layout);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}

		//加载图片
		String imgUrl = mItems.get(position).getGoods_pic();
		mLoader.displayImage(imgUrl, holder.img, mOptions);

		//商品名
		String goodName = mItems.get(position).getGoods_name();
		// An empty string is set rather than nothing, so a recycled row never keeps the previous
		// row's name.
		if(goodName !=null && !StringUtils.isEmpty(goodName))
			holder.goodName.setText(goodName);
		else
			holder.goodName.setText("");
		//库存
		int storeNum = 0;
		try{  
			// A null or non-numeric value makes parseInt throw, and storeNum stays 0. The row then
			// shows 0, and every plus tap on it is refused.
			storeNum  = Integer.parseInt (mItems.get(position).getGoods_number()); 
		}catch(Exception e){
			e.printStackTrace();
			TConstants.printLogD(SendoutAdapter.class.getSimpleName(), "getView", "exception = "+e.getMessage());
		}
		// The stock is copied to a final variable so the plus listener can capture it. The limit
		// is fixed when the row is bound, not when the button is tapped.
		final int storeNumInt = storeNum;
		holder.store.setText(String.valueOf(storeNumInt));
		//数量
		holder.sendoutNum.setText(String.valueOf(mItems.get(position).getSelectedNum()));
		// The listeners are replaced on every bind so that a recycled view acts on its current
		// position and not on the row it showed before.
		holder.subBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectedNumInt = mItems.get(position).getSelectedNum();
				// This keeps the count at 1 or more. For example, a count of 3 becomes 2 and the
				// callback gets 2, while a count of 1 only shows a message. The count label is not
				// changed here and shows the new value only after the next redraw.
				if(selectedNumInt >= 2){
					mItems.get(position).setSelectedNum(selectedNumInt -1);
					if(mCallBack!=null)
						mCallBack.updateItemNum(position,selectedNumInt -1);
				}else{
					DialogShow.showMessage(mContext, "该商品1件起提货");
				}
			}
		});
		holder.addBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selectedNumInt = mItems.get(position).getSelectedNum();
				TConstants.printLogD(SendoutAdapter.class.getSimpleName(), "onClick", "selectedNumInt = "+selectedNumInt+", storeNumInt = "+storeNumInt);
				// The stock captured at bind time is the upper bound. With a stock of 5, a count
				// of 4 becomes 5, and a count of 5 shows a message that names the limit of 5.
				if(selectedNumInt < storeNumInt){
					mItems.get(position).setSelectedNum(selectedNumInt +1);
					if(mCallBack!=null)
						mCallBack.updateItemNum(position,selectedNumInt +1);
				}else{
					DialogShow.showMessage(mContext, "该商品最大可提货数"+storeNumInt+"件");
				}
			}
		});

		/**
		 * 数量编辑
		 */
		holder.sendoutNumLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This only reports the tap. The adapter opens no editor itself.
				if(mCallBack!=null)
					mCallBack.editItemNum(position);
			}
		});

		//选择按钮
		holder.selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCallBack!=null){
					// The adapter does not flip isSelected. It reports the opposite of the current
					// flag, so the mark changes only after the owner updates the item and redraws.
					if(mItems.get(position).isSelected())
						mCallBack.noSelect(position);
					else 
						mCallBack.select(position);
				}
			}
		});

		// The mark is drawn from the flag on every bind, so a recycled row never keeps the mark of
		// another item.
		if (mItems.get(position).isSelected()){
			holder.select.setBackgroundResource(R.drawable.maoyou_select);
		} else {
			holder.select.setBackgroundResource(R.drawable.maoyou_no_select);
		}
		if(!mCanEditNum){
			holder.numOperateLayout.setVisibility(View.GONE);
		}else{
			holder.numOperateLayout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * updateItemNum is called after the item already holds the new count.
	 */
	public interface SelectCallback{
		public void select(int position);
		public void noSelect(int position);
		public void updateItemNum(int position,int num);
		public void editItemNum(int position);
	}

	/**
	 * Caches the view lookups of one inflated row. It is stored in the row's tag.
	 */
	public class ViewHolder{
		RelativeLayout selectLayout;
		public ImageView select;
		ImageView img;
		TextView goodName;
		TextView store;
		RelativeLayout subBut;
		RelativeLayout addBut;
		RelativeLayout sendoutNumLayout;
		RelativeLayout numOperateLayout;
		public TextView sendoutNum;
	}

	public void setCanEditNum(boolean mCanEditNum) {
		this.mCanEditNum = mCanEditNum;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller must trigger the redraw.
	 */
	public void setItems(ArrayList<WareHouseItem> mItems) {
		this.mItems = mItems;
	}


}
