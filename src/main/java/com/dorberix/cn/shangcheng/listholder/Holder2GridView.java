/*
 * Binds a list of GuessLikeBean goods into a two-column GridView inside one list row, then sizes
 * that row to hold every grid row. initData casts the data and passes it to initViewFlow, which
 * wraps each bean in a GridItem. setGridView then sets the column layout and hands the new list to
 * the shared GridViewAdapter. Next the row height is derived from the grid's item height and
 * broadcast. The adapter binds price, sales count, cover image, name and the out-of-stock marker
 * for each cell, and a tap opens GroupBuyGoodsDetailActivity3 with the cell's spu_id.
 */
package com.dorberix.cn.shangcheng.listholder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.shangcheng.model.GuessLikeBean;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.view.asyncimage.AsyncImageLoader;
import com.calretix.talk.utils.BaseComFunc;

import java.util.ArrayList;
import java.util.List;

public class Holder2GridView extends BaseViewHolder {
	/**
	 * One loader instance serves every cell, because the inner adapter reads this outer field.
	 */
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private GridView gridView;
	private int width;
	private int hei;
	Boolean isFrist = true;
	GridViewAdapter adapter;
	private List<GuessLikeBean> homePic;
	/**
	 * Rebuilt as a new list on each initViewFlow call and handed to the adapter by reference.
	 */
	private List<GridItem> items;
	private LinearLayout linGrid;
	private View currView;
	private Context context;
	private int chosePosition;
	private boolean resumeResult = false;
	public class GridItem{
		private GuessLikeBean goodsinfo;

		public GuessLikeBean getGoodsinfo() {
			return goodsinfo;
		}

		public void setGoodsinfo(GuessLikeBean goodsinfo) {
			this.goodsinfo = goodsinfo;
		}
		
	}
	public class GridViewAdapter extends BaseAdapter {
		public RelativeLayout ivLastSelected;
		Context context;
		List<GridItem> list;
		int lastSelectIndex;

		public GridViewAdapter(Context _context, List<GridItem> _list) {
			this.list = _list;
			this.context = _context;
			lastSelectIndex = 0;
		}

		/**
		 * Stores the given list itself rather than a copy, so the caller must not keep changing
		 * it; notifyDataSetChanged makes the grid rebind its cells.
		 */
		public void updateGridView(List<GridItem> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder = null;
			LayoutInflater layoutInflater = LayoutInflater.from(context);

			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.row_holder_remai_goodsinfo, null);
			}
			// Reading the tag after the optional inflate covers both new and recycled views, and a
			// view without a holder gets one built here.
			viewHolder = (ItemViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ItemViewHolder();
				viewHolder.txtName=(TextView) convertView.findViewById(R.id.txtName);
				
				viewHolder.items_goods_price1=(TextView) convertView.findViewById(R.id.items_goods_price1);
				viewHolder.txtSaleNum=(TextView) convertView.findViewById(R.id.txtSaleNum);
				viewHolder.imgGood=(ImageView) convertView.findViewById(R.id.imgGood);
				viewHolder.imgnull=(ImageView) convertView.findViewById(R.id.imgnull);
				convertView.setTag(viewHolder);
			}
			// The bean is final so the click listener captures this position's item; the listener
			// is set on every bind so a recycled cell opens its current item.
			final GuessLikeBean item = list.get(position).getGoodsinfo();
			viewHolder.items_goods_price1.setText("￥"+item.getGoods_price());
			viewHolder.txtSaleNum.setText("已售:" + item.getSale_num());
			imageLoader.showImageAsyn(viewHolder.imgGood, item.getCover_pic(), R.drawable.default_bg_img);
			viewHolder.txtName.setText(item.getSpu_name());
			// Both branches set visibility because cells are recycled; a no_goods of 1 shows the
			// marker and any other value hides it.
			if(item.getNo_goods()==1){
				viewHolder.imgnull.setBackgroundResource(R.drawable.no_goods_icon);
				viewHolder.imgnull.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imgnull.setImageURI(null);
				viewHolder.imgnull.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent3 = new Intent();
					intent3.setClass(context, GroupBuyGoodsDetailActivity3.class);
					intent3.putExtra("spu_id", item.getSpu_id());
					context.startActivity(intent3);
				}
			});
			return convertView;
		}
		
		private class ItemViewHolder {
			public TextView goodsName;
			public TextView txtName;
			public TextView items_goods_price1;
			public TextView txtSaleNum;
			public ImageView imgGood;
			public RelativeLayout noGoods;
			public ImageView imgnull;
        }
	}

	public Holder2GridView(View view,Context context) {
		super(view,context);
		this.context=context;
		gridView = (GridView) view.findViewById(R.id.grid);
		items = new ArrayList<GridItem>();
		// The adapter is created here with an empty list, so setGridView later takes the update
		// path unless the adapter field has been cleared.
		adapter = new GridViewAdapter(context, items);
		gridView.setAdapter(adapter);
		currView = view;

		linGrid=(LinearLayout) view.findViewById(R.id.linGrid);
	}

	@Override
	public void initData(Object data) {
		// A non-List argument throws ClassCastException here; null is passed on and ignored by
		// initViewFlow.
		this.homePic = (List<GuessLikeBean>) data;
		initViewFlow(homePic);
	}

	private void initViewFlow(List<GuessLikeBean> homePic) {
		// With null or empty input the previous grid contents and row size stay as they were.
		if (homePic == null || homePic.size() == 0) {
			return;
		}
		isFrist = true;
		items=new ArrayList<GridItem>();
		for (int i = 0; i < homePic.size(); i++) {
			GridItem gitomItem = new GridItem();
			gitomItem.setGoodsinfo(homePic.get(i));
			items.add(gitomItem);
		}
		this.setGridView(gridView);
		int height=0;
		// Rows are the item count divided by two, rounded up: 4 items give 2 rows and 5 give 3, so
		// with an item height of 300px, 5 items give 900px plus 55dp.
		if(items.size()%2==0){
			height=BaseComFunc.getGridViewItemHeight(gridView)*items.size()/2+BaseComFunc.DipToPixels(context, 55);
		}else{
			height=BaseComFunc.getGridViewItemHeight(gridView)*(items.size()/2+1)+BaseComFunc.DipToPixels(context, 55);
		}
		currView.setLayoutParams(new AbsListView.LayoutParams(RunTimeData.getInstance().getmScreenWidth(),height));
		Intent intentheight=new Intent("getheight");
		// The broadcast value leaves out one item height and the 55dp, i.e. rows minus one item
		// heights (600px in the 5-item example).
		intentheight.putExtra("height", height-BaseComFunc.getGridViewItemHeight(gridView)-BaseComFunc.DipToPixels(context, 55));
		context.sendBroadcast(intentheight);
		isFrist = false;
	}
	/**
	 * 对gridview进行配置
	 */
	private void setGridView(GridView gridView) {
		int size = items.size();
		int gridviewWidth = RunTimeData.getInstance().getmScreenWidth();
		// Half the screen width per column, matching the two columns set below.
		int itemWidth = gridviewWidth / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setNumColumns(2);
		if (adapter == null) {
			adapter = new GridViewAdapter(context, items);
			gridView.setAdapter(adapter);
		} else {
			adapter.updateGridView(items);
		}

	}
}
