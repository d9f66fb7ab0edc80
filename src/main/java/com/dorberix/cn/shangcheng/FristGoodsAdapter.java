/*
 * Fills the first-page goods list. At position 0, when that item is flagged as a category entry,
 * the row becomes a header of category tags wrapped into rows that fit the screen width. Every
 * other row shows one good with image, VIP price, struck-through original price, sold count and
 * profit text. Tapping a good opens HtmlPageWithShareActivity with share text, the item itself and
 * a QR-code bean built from it. Tapping a tag stores its id in cat_id and reports it to the
 * FristPageCateListener; tag highlighting changes only when the header is rebuilt, for example
 * after updateListView sets the list and cat_id and triggers a redraw.
 */
package com.dorberix.cn.shangcheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.shangcheng.model.MFristCate.CategoryInfoBean;
import com.dorberix.cn.shangcheng.model.MFristCate.SpuListBean;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.BaseComFunc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class FristGoodsAdapter extends ArrayAdapter<SpuListBean> {

	private ImageLoader loader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * getCount, getItem and getView read this field instead of ArrayAdapter's own list, so the
	 * replacement made by updateListView takes effect.
	 */
	private List<SpuListBean> list;
	private Context context;
	Activity activity;
	FristPageCateListener listener;
	List<CategoryInfoBean> categoryInfo;
	/**
	 * Holds the id of the selected category tag. It is written by updateListView and by tag
	 * clicks. When BaseComFunc.isNull reports it unset, the first tag is drawn as selected.
	 */
	String cat_id="";
	String cate_id;
	final int itemMargins;
	final int lineMargins;

	public FristGoodsAdapter(Context context, List<SpuListBean> objects,
			Activity _activity, List<CategoryInfoBean> _categoryInfo,FristPageCateListener _listener) {
		super(context, 1, objects);
		itemMargins = 30;
		lineMargins = 20;
		list = objects;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activity = _activity;
		listener=_listener;
		categoryInfo = _categoryInfo;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void updateListView(List<SpuListBean> objects,String _cat_id) {
		this.list = objects;
		this.cat_id=_cat_id;
		notifyDataSetChanged();
	}

	@Override
	public SpuListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.row_frist_goods_cate, null);
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ItemViewHolder();
			holder.goodsImg = (ImageView) convertView
					.findViewById(R.id.groupbuy_item_img);
			holder.old_price = (TextView) convertView
					.findViewById(R.id.groupbuy_item_old_price);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.groupbuy_item_name);
			holder.curPrice = (TextView) convertView
					.findViewById(R.id.groupbuy_inventory_price);
			holder.saleNum = (TextView) convertView.findViewById(R.id.saleNum);
			holder.txtZhuan = (TextView) convertView.findViewById(R.id.txtZhuan);
			holder.noGoods = (RelativeLayout) convertView
					.findViewById(R.id.groupbuy_item_nogoods);
			holder.linTop = (LinearLayout) convertView
					.findViewById(R.id.linTop);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.linTopTag);
			holder.rlBoby=(RelativeLayout) convertView.findViewById(R.id.rlBoby);
			convertView.setTag(holder);
		}

		final SpuListBean item = list.get(position);
		// A recycled view may come from either kind of row, so header and body visibility are
		// reset before each bind.
		holder.linTop.setVisibility(View.GONE);
		holder.rlBoby.setVisibility(View.VISIBLE);
		// In the header row, the tag rows are rebuilt from categoryInfo on every bind. The click
		// listener left over from a goods row is cleared, so tapping the header area outside the
		// tags does nothing.
		if (position == 0 && item.getCate()) {
			holder.linTop.setVisibility(View.VISIBLE);
			SetTags(holder.container, activity);
			holder.rlBoby.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		} else {
			loader.displayImage(item.getCover_pic(), holder.goodsImg, options);
			if (item.getNo_goods() == 1) {
				holder.noGoods.setVisibility(View.VISIBLE);
			} else {
				holder.noGoods.setVisibility(View.GONE);
			}
			SharePreferenceDataUtil.getSharedStringData(context, "user_identity");
			holder.curPrice.setText("￥" + Util.getTwoDecimal(item.getVip_price()));
			holder.goodsName.setText(item.getSpu_name());
			holder.old_price.setText("￥" + item.getOriginal_price());
			// The original price is drawn struck through. ANTI_ALIAS_FLAG is included because
			// setFlags replaces every paint flag rather than adding one.
			holder.old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.saleNum.setText("已售："+item.getSale_num());
			holder.txtZhuan.setText(item.getMaoliang_profit()+"猫粮");
			// Setting a listener makes the view clickable again, which undoes setClickable(false)
			// from when this view last served as the header.
			convertView.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Builds a bean holding only the good's cover image, VIP price, name
							// and QR code, which is passed to the page under the erweima extra.
							com.dorberix.cn.groupbuy.detail_bean.MSpecial detail=new com.dorberix.cn.groupbuy.detail_bean.MSpecial();
							List<String> titleImg=new ArrayList<String>();
							titleImg.add(item.getCover_pic());
							detail.setDetail_imgs(titleImg);
							detail.setVip_price(item.getVip_price());
							detail.setSpu_name(item.getSpu_name());
							detail.setSpu_qrcode(item.getSpu_qrcode());
							Intent intent = new Intent(); 
							intent.setClass(activity, HtmlPageWithShareActivity.class);
							intent.putExtra("share_title",item.getSpu_name());
							intent.putExtra("share_text", "VIP价：￥ " +Util.getTwoDecimal(item.getVip_price()));
							intent.putExtra("showMaoXiu", true);
							// The item itself travels in the intent, so SpuListBean must be a type
							// an Intent extra accepts, such as Serializable or Parcelable.
							intent.putExtra("fromChaoGaoFan", item);
							intent.putExtra("goodsid", item.getGoods_id());
							intent.putExtra("share_image_url",item.getCover_pic());
							intent.putExtra("pagetype", 9);
							intent.putExtra("erweima", detail);
							intent.putExtra("htmlurl",item.getGoods_detail_url());
							activity.startActivity(intent);
						}
					});
		}
		return convertView;
	}

	private class ItemViewHolder {
		public ImageView goodsImg;
		public TextView old_price;
		public TextView goodsName;
		public TextView saleNum;
		public TextView txtZhuan;
		public RelativeLayout noGoods;
		public TextView curPrice;
		public LinearLayout linTop;
		public LinearLayout container;
		public RelativeLayout rlBoby;
	}

	/**
	 * Lays out one tag per category as a simple flow layout. Tags go left to right in a horizontal
	 * row until the next one does not fit the remaining width; then a new row with a 20px top
	 * margin starts. Widths are measured with a Paint that uses the text size of a throwaway
	 * item_textview, which is never added to the screen.
	 */
	private void SetTags(LinearLayout container, Activity activity) {
		// 清除头部
		container.removeAllViews();
		// 获取屏幕可用宽度
		Display display = activity.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth() - container.getPaddingRight()
				- container.getPaddingLeft();
		// 偏移值，包括标记与上方的行高以及标记数据与标记边框的距离
		int offSetForTV = 30;

		int offSetForLine = 20;
		// 当前行剩余可用宽度
		int tagStartWidth = screenWidth;

		LayoutInflater inflater = activity.getLayoutInflater();
		View convertView = inflater.inflate(R.layout.item_textview, null);
		TextView textView = (TextView) convertView.findViewById(R.id.txtName);
		// 用于计算标记数据的宽度
		Paint paint = new Paint();
		// 每个标记的宽度
		float itemTextValueWidth = 0;

		// 获取文本标记左、右padding和字体大小
		int paddingForTV = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();

		LinearLayout.LayoutParams itemSear = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// This single LayoutParams object, with its 30px right gap, is shared by every tag view.
		itemSear.setMargins(0, 0, offSetForTV, 0);

		paint.setTextSize(textView.getTextSize());

		// 第一行
		LinearLayout linearLayout1 = new LinearLayout(context);
		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout1.setLayoutParams(linearParams1);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(linearLayout1, linearParams1);

		LinearLayout.LayoutParams linearParams0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams0.setMargins(0, offSetForLine, 0, 0);
		// 动态添加View
		for (int i = 0; i < categoryInfo.size(); i++) {
			// 遍历文本，获取每段文字的段落内显示的像素值

			String text = categoryInfo.get(i).getName();

			// Each tag's width is estimated as the text width plus the TextView's compound
			// paddings plus 20px. For example, with a 1000px row and tags 300px wide, the
			// remaining width goes 1000, 670, 340, 10 after three tags, since each costs its width
			// plus the 30px gap. The fourth tag then does not fit, so it starts a new row and
			// leaves 670. The +0.5f rounds the float result to the nearest pixel.
			itemTextValueWidth = paint.measureText(text) + paddingForTV + 20;

			// 如果新添加的View横向排列时总长度超出普通容器宽度则另起一行显示
			if (tagStartWidth > itemTextValueWidth || linearLayout1.getChildCount() == 0) {

				// The empty-row check lets a tag wider than the whole screen still go on the first
				// row. Later rows always get a tag as soon as they are made, so they are never
				// empty at this check.
				addItemView(inflater, linearLayout1, itemSear,
						categoryInfo.get(i), i);

			} else {
				// Before a new row starts, the last tag of the full row loses its right gap.
				resetTextViewMarginsRight(linearLayout1);

				// 余量置满可用余量
				tagStartWidth = screenWidth;

				linearLayout1 = new LinearLayout(context);
				linearLayout1.setLayoutParams(linearParams0);
				linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
				container.addView(linearLayout1, linearParams0);

				addItemView(inflater, linearLayout1, itemSear,
						categoryInfo.get(i), i);

			}
			// 累加偏移值
			tagStartWidth = (int) (tagStartWidth - itemTextValueWidth + 0.5f)
					- offSetForTV;
		}

	}

	// 清除Textview右边距
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		// 获取最后一个显示元素
		View tempTextView = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
		// A fresh LayoutParams without margins is used instead of editing the existing one. Every
		// tag shares itemSear, so editing it would strip the gap from all of them.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		tempTextView.setLayoutParams(linearParams);

	}

	// 添加显示元素
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
			LinearLayout.LayoutParams layoutParams, CategoryInfoBean info,
			int index) {
		// 每次get能获取一个最外层为linearlayout的view对象
		View itemView = inflater.inflate(R.layout.item_textview, null);
		// 获取文本
		TextView tvItem = (TextView) itemView.findViewById(R.id.txtName);
		tvItem.setText(info.getName());
		LinearLayout linText = (LinearLayout) itemView
				.findViewById(R.id.linText);
		// && binds tighter than ||. A tag is highlighted when it is the first one and
		// BaseComFunc.isNull reports cat_id as unset, or when cat_id equals the tag's id.
		if(BaseComFunc.isNull(cat_id)&&index==0||cat_id.equals(info.getId())){
			linText.setBackgroundResource(R.drawable.corners_bg_49);
			tvItem.setTextColor(context.getResources().getColor(
					R.color.white));
		}else{
			linText.setBackgroundResource(R.drawable.corners_bg_gray_zhijiao);
			tvItem.setTextColor(context.getResources().getColor(
					R.color.c_666666));
		}
		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // cat_id changes at once, but tag colours stay as they are until SetTags runs
				 // again on a later bind of position 0.
				 cat_id=info.getId();
				 listener.onItemClick(cat_id);
			}
		});

		// Each tag is added with the shared itemSear parameters, so it gets the 30px right gap.
		viewGroup.addView(itemView, layoutParams);
	}
}
