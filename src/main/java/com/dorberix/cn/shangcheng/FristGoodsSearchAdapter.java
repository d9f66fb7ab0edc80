/*
 * Backs a product list: each row is either a goods card or, at position 0 when that item reports
 * getCate(), a header of category tags that wrap across several rows. getView binds a recycled row
 * through a cached holder; goods cards show the image, prices by sale platform, and open one of
 * two detail screens on click. SetTags lays the tags out line by line using measured text widths,
 * and addItemView colours each tag against the shared cat_id selection. A tag click stores its id
 * in cat_id and reports it to the listener; updateListView later swaps the data and selection and
 * redraws.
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
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.shangcheng.model.MFristCate;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.BaseComFunc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class FristGoodsSearchAdapter extends ArrayAdapter<MFristCate.SpuListBean> {

	/**
	 * All counts and items are read from this field rather than the superclass's array, so
	 * updateListView can replace it.
	 */
	private List<MFristCate.SpuListBean> list;
	private Context context;
	/**
	 * The same drawable is shown while loading, for an empty URI and on failure; RGB_565 uses half
	 * the memory of ARGB_8888.
	 */
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private ImageLoader loader = ImageLoader.getInstance();

	public FristGoodsSearchAdapter(Context context, List<MFristCate.SpuListBean> objects, Activity _activity,
			List<MFristCate.CategoryInfoBean> _categoryInfo, FristPageCateListener _listener) {
		// getView is overridden, so rows come from row_frist_goods_cate rather than this resource
		// argument.
		super(context, 1, objects);
		this.list = objects;
		this.context = context;
		inflater = LayoutInflater.from(context);
		activity = _activity;
		listener = _listener;
		this.categoryInfo = _categoryInfo;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The ImageLoader is a process-wide singleton, so it is initialised only by the first
		// adapter that finds it uninitialised.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * notifyDataSetChanged re-runs getView, which rebuilds the tag header so the new cat_id is
	 * highlighted.
	 */
	public void updateListView(List<MFristCate.SpuListBean> objects, String _cat_id) {
		this.list = objects;
		cat_id = _cat_id;
		notifyDataSetChanged();
	}

	@Override
	public MFristCate.SpuListBean getItem(int position) {
		return list.get(position);
	}

	Activity activity;

	/**
	 * 显示的布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is kept in the view's tag, so findViewById runs only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_frist_goods_cate, null);
		}
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ItemViewHolder();

			holder.goodsImg = (ImageView) convertView.findViewById(R.id.groupbuy_item_img);
			holder.old_price = (TextView) convertView.findViewById(R.id.groupbuy_item_old_price);
			holder.goodsName = (TextView) convertView.findViewById(R.id.groupbuy_item_name);
			holder.curPrice = (TextView) convertView.findViewById(R.id.groupbuy_inventory_price);
			holder.saleNum = (TextView) convertView.findViewById(R.id.saleNum);
			holder.txtZhuan = (TextView) convertView.findViewById(R.id.txtZhuan);
			holder.noGoods = (RelativeLayout) convertView.findViewById(R.id.groupbuy_item_nogoods);

			holder.linTop = (LinearLayout) convertView.findViewById(R.id.linTop);
			holder.container = (LinearLayout) convertView.findViewById(R.id.linTopTag);
			holder.rlBoby = (RelativeLayout) convertView.findViewById(R.id.rlBoby);

			holder.linZuiGaoZhuan = (LinearLayout) convertView.findViewById(R.id.linZuiGaoZhuan);
			holder.linHeXinTuan = (LinearLayout) convertView.findViewById(R.id.linHeXinTuan);
			holder.txtQiPi = (TextView) convertView.findViewById(R.id.txtQiPi);

			convertView.setTag(holder);
		}
		final MFristCate.SpuListBean item = list.get(position);

		// A recycled row may last have shown the tag header, so both sections are reset before
		// choosing.
		holder.linTop.setVisibility(View.GONE);
		holder.rlBoby.setVisibility(View.VISIBLE);

		// The header row's own click listener is cleared; clicks are handled by the individual
		// tags.
		if (position == 0 && item.getCate()) {
			holder.linTop.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(null);
			SetTags(holder.container, activity);
			holder.rlBoby.setVisibility(View.GONE);
		} else {
			loader.displayImage(item.getCover_pic(), holder.goodsImg, options);

			if (item.getNo_goods() == 1) {
				holder.noGoods.setVisibility(View.VISIBLE);
			} else {
				holder.noGoods.setVisibility(View.GONE);
			}
			SharePreferenceDataUtil.getSharedStringData(context, "user_identity");

			holder.goodsName.setText(item.getSpu_name());
			holder.saleNum.setText("已售：" + item.getSale_num());
			// Platform 1 shows the goods price and a minimum batch quantity with no old price; any
			// other value shows the VIP price and a struck-through original price.
			if (item.getSale_platform() == 1) {
				holder.linZuiGaoZhuan.setVisibility(View.GONE);
				holder.linHeXinTuan.setVisibility(View.VISIBLE);
				holder.txtQiPi.setText(item.getMin_limit_num() + "  件起批");
				holder.curPrice.setText("￥" + Util.getTwoDecimal(item.getGoods_price()));
				holder.old_price.setVisibility(View.GONE);
			} else {
				holder.linZuiGaoZhuan.setVisibility(View.VISIBLE);
				holder.linHeXinTuan.setVisibility(View.GONE);
				holder.txtZhuan.setText(item.getMaoliang_profit() + "猫粮");
				holder.curPrice.setText("￥" + Util.getTwoDecimal(item.getVip_price()));

				holder.old_price.setText("￥" + item.getOriginal_price());
				// setFlags replaces all paint flags, so anti-aliasing must be set again here
				// alongside the strike-through.
				holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.old_price.setVisibility(View.VISIBLE);
			}

			// A fresh listener is attached on every bind so it captures the item now at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Platform 1 opens the group-buy detail with only spu_id; otherwise the web
					// page is opened with share title, text, image, the item itself, goods id and
					// its detail URL.
					if (item.getSale_platform() == 1) {
						Intent intent3 = new Intent();
						intent3.setClass(context, GroupBuyGoodsDetailActivity3.class);
						intent3.putExtra("spu_id", item.getSpu_id());
						context.startActivity(intent3);
					} else {
						Intent intent = new Intent();
						intent.setClass(activity, HtmlPageWithShareActivity.class);
						intent.putExtra("share_title", item.getSpu_name());
						intent.putExtra("share_text", "VIP价：￥ " + Util.getTwoDecimal(item.getVip_price()));
						intent.putExtra("showMaoXiu", true);
						intent.putExtra("fromChaoGaoFan", item);
						intent.putExtra("goodsid", item.getGoods_id());
						intent.putExtra("share_image_url", item.getCover_pic());
						intent.putExtra("pagetype", 9);
						intent.putExtra("htmlurl", item.getGoods_detail_url());
						activity.startActivity(intent);
					}

				}
			});
		}

		return convertView;
	}

	/**
	 * Wraps tags into horizontal rows. Example: containerWidth 1000, itemPadding 20, text width
	 * 100 gives itemWidth 100 + 20 + 20 = 140, leaving 1000 - 140 - 30 = 830 for the next tag.
	 */
	private void SetTags(LinearLayout container, Activity activity) {
		// Without clearing, each rebind of the header would append another copy of every tag.
		container.removeAllViews();

		Display display = activity.getWindowManager().getDefaultDisplay();

		// Wrap points come from the display width minus the container's padding.
		int containerWidth = display.getWidth() - container.getPaddingRight() - container.getPaddingLeft();// 计算容器的宽度
		LayoutInflater inflater = activity.getLayoutInflater();
		// This inflated item is never added; it only supplies the text size and compound padding
		// used for measuring.
		View view = inflater.inflate(R.layout.item_textview, null);
		TextView textView = (TextView) view.findViewById(R.id.txtName);
		Paint paint = new Paint(); // 计算每个TextView的宽度
		int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
		LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each tag gets an itemMargins right gap; later rows get a lineMargins top gap through
		// lparam, the first row none.
		tvLP.setMargins(0, 0, itemMargins, 0);
		paint.setTextSize(textView.getTextSize());
		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lparams);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(ll);

		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparam.setMargins(0, lineMargins, 0, 0);
		int remainWidth = containerWidth;
		for (int i = 0; i < categoryInfo.size(); i++) {
			String text = categoryInfo.get(i).getName();
			float itemWidth = paint.measureText(text) + itemPadding + lineMargins;
			// A tag is placed in an empty row even if wider than the remaining width, so no row is
			// ever left empty.
			if (remainWidth > itemWidth || ll.getChildCount() == 0) {
				addItemView(inflater, ll, tvLP, categoryInfo.get(i), i);
			} else {
				// remainWidth不够容纳一个textView时，新起一行
				resetTextViewMarginsRight(ll);
				// The full row loses its trailing right margin before a new row with a top margin
				// is started.
				ll = new LinearLayout(context);
				ll.setLayoutParams(lparam);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				addItemView(inflater, ll, tvLP, categoryInfo.get(i), i);
				container.addView(ll);
				// The width is reset to full here, and the new tag's width is subtracted just
				// below.
				remainWidth = containerWidth;
			}
			// Adding 0.5 before truncation rounds the leftover width to the nearest pixel.
			remainWidth = (int) (remainWidth - itemWidth + 0.5f);
			remainWidth -= itemMargins;
		}
	}

	/**
	 * Raw pixel values, passed straight to setMargins.
	 */
	final int itemMargins = 30;
	final int lineMargins = 20;

	String cate_id;
	/**
	 * Empty means no tag was chosen, so addItemView highlights the first tag.
	 */
	String cat_id = "";

	/**
	 * 重置item视图的右边距
	 * 
	 * @param parent
	 */
	private void resetTextViewMarginsRight(ViewGroup parent) {
		// Replacing the params with plain WRAP_CONTENT drops the right margin of the row's last
		// tag; the row must hold at least one child.
		View tempTextView = parent.getChildAt(parent.getChildCount() - 1);
		tempTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 添加item视图
	 * 
	 * @param inflater
	 * @param ll
	 * @param tvLP
	 * @param info
	 * @param index
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup ll, LinearLayout.LayoutParams tvLP, final MFristCate.CategoryInfoBean info,
			final int index) {
		View view = inflater.inflate(R.layout.item_textview, null);
		TextView tvItem = (TextView) view.findViewById(R.id.txtName);
		tvItem.setText(info.getName());
		LinearLayout linText = (LinearLayout) view.findViewById(R.id.linText);

		// The first tag is highlighted when no id is chosen, otherwise the tag whose id equals
		// cat_id.
		if (BaseComFunc.isNull(cat_id) && index == 0) {
			linText.setBackgroundResource(R.drawable.corners_bg_49);
			tvItem.setTextColor(context.getResources().getColor(R.color.white));
		} else if (cat_id.equals(info.getId())) {
			linText.setBackgroundResource(R.drawable.corners_bg_49);
			tvItem.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			linText.setBackgroundResource(R.drawable.corners_bg_gray_zhijiao);
			tvItem.setTextColor(context.getResources().getColor(R.color.c_666666));
		}
		tvItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter does not redraw here; the new highlight appears on the next getView,
				// such as after updateListView.
				cat_id = info.getId();
				listener.onItemClick(cat_id);
			}
		});
		ll.addView(view, tvLP);
	}

	/**
	 * Caches the row's child views; the header and goods sections both live in one layout and are
	 * toggled by visibility.
	 */
	private class ItemViewHolder {
		public TextView goodsName;
		public TextView saleNum;
		public TextView old_price;
		public TextView curPrice;
		public ImageView goodsImg;
		RelativeLayout noGoods;

		TextView txtQiPi;
		LinearLayout linTop;
		RelativeLayout rlBoby;

		LinearLayout linZuiGaoZhuan;
		LinearLayout linHeXinTuan;

		public TextView txtZhuan;

		public LinearLayout container;

	}

	/**
	 * Receives the id of each clicked category tag.
	 */
	FristPageCateListener listener;

	/**
	 * Source of the tag names and ids laid out by SetTags; it is not replaced by updateListView.
	 */
	List<MFristCate.CategoryInfoBean> categoryInfo;
}
