/*
 * Builds the rows of a list of activity entries: each has a banner image, title, copy text, an
 * optional price block and a status that is upcoming, running, ended or a countdown. The caller
 * drives the countdown by passing a time value to UpdateListViewByTime, which every row subtracts
 * from its item's start and end offsets before it is redrawn; UpdateListView swaps the whole list.
 * Taps on a row's copy, download and share buttons go to the IZhuanChangCallBack set through
 * setCallBack, with the item's id and, where needed, its copy text or image URL. A first entry
 * flagged as a top picture is drawn as the banner image alone.
 */
package com.dorberix.cn.materialcenter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.materialcenter.bean.MActListBean;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ZhuanChangAdapter extends BaseAdapter {

	private ArrayList<MActListBean> items;

	private Activity activity;
	private LayoutInflater inflater;
	private ImageLoader mLoader;
	/**
	 * Subtracted from every item's start and end offsets in getView. It starts at zero, so the
	 * offsets are shown unchanged until UpdateListViewByTime moves it.
	 */
	private double timerTime = 0.0f;
	/**
	 * May stay null; every click handler checks it before calling, so taps do nothing until
	 * setCallBack runs.
	 */
	private IZhuanChangCallBack callBack;

	public ZhuanChangAdapter(Activity activity, ArrayList<MActListBean> item) {
		this.activity = activity;
		this.items = item;
		this.inflater = LayoutInflater.from(activity);
		this.mLoader = ImageLoader.getInstance();
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
	}

	/**
	 * Replaces the list reference and redraws; timerTime is left as it was and is still subtracted
	 * from the new items' offsets.
	 */
	public void UpdateListView(ArrayList<MActListBean> item) {
		this.items = item;
		notifyDataSetChanged();
	}

	/**
	 * Each call redraws every visible row, so calling it repeatedly with growing values ticks all
	 * the countdowns together.
	 */
	public void UpdateListViewByTime(double _timerTime) {
		this.timerTime = _timerTime;
		notifyDataSetChanged();
	}

	public void setCallBack(IZhuanChangCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Static, so it holds no reference to the adapter; there is one per inflated row, stored as
	 * that row's tag.
	 */
	private static class ViewHolder {
		LinearLayout linBoby;
		public TextView titleName;
		public TextView describe;
		LinearLayout llMoney;// 价格
		RelativeLayout rlPrice;// 价格
		TextView txtMoney;// 价格
		TextView txtSaleInfo;
		TextView txtSaleNum;// 已售
		TextView txtOldMoney;// 原价
		LinearLayout linTime;// 时间
		LinearLayout llKaiTuanAtOnce;// 进行中 已结束 即将开始地方
		TextView txtKaituanSoon;// 进行中 已结束 即将开始

		TextView txtTimeHour1;
		TextView txtTimeHour2;
		TextView txtTimeBegin;

		TextView txtTimeMinute1;
		TextView txtTimeMinute2;
		TextView txtTimeBody;

		TextView txtTimeSecond1;
		TextView txtTimeSecond2;
		TextView txtTimeEnd;

		public ImageView productImg;

		public LinearLayout menuLayout, desLayout;
		public RelativeLayout copyLayout, downLayout, shareLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zhuan_chang_adapter, null);

			holder.linBoby = (LinearLayout) convertView.findViewById(R.id.linBoby);
			holder.titleName = (TextView) convertView.findViewById(R.id.zhuanchang_title_name);
			holder.describe = (TextView) convertView.findViewById(R.id.zhuanchang_describe);

			holder.llMoney = (LinearLayout) convertView.findViewById(R.id.llMoney);
			holder.rlPrice = (RelativeLayout) convertView.findViewById(R.id.rlPrice);
			holder.txtMoney = (TextView) convertView.findViewById(R.id.txtMoney);
			holder.txtSaleInfo = (TextView) convertView.findViewById(R.id.txtSaleInfo);
			holder.txtSaleNum = (TextView) convertView.findViewById(R.id.txtSaleNum);
			holder.txtOldMoney = (TextView) convertView.findViewById(R.id.txtOldMoney);

			holder.linTime = (LinearLayout) convertView.findViewById(R.id.linTime);
			holder.llKaiTuanAtOnce = (LinearLayout) convertView.findViewById(R.id.llKaiTuanAtOnce);
			holder.txtKaituanSoon = (TextView) convertView.findViewById(R.id.txtKaituanSoon);

			holder.txtTimeHour1 = (TextView) convertView.findViewById(R.id.txtTimeHour1);
			holder.txtTimeHour2 = (TextView) convertView.findViewById(R.id.txtTimeHour2);
			holder.txtTimeBegin = (TextView) convertView.findViewById(R.id.txtTimeBegin);

			holder.txtTimeMinute1 = (TextView) convertView.findViewById(R.id.txtTimeMinute1);
			holder.txtTimeMinute2 = (TextView) convertView.findViewById(R.id.txtTimeMinute2);
			holder.txtTimeBody = (TextView) convertView.findViewById(R.id.txtTimeBody);

			holder.txtTimeSecond1 = (TextView) convertView.findViewById(R.id.txtTimeSecond1);
			holder.txtTimeSecond2 = (TextView) convertView.findViewById(R.id.txtTimeSecond2);
			holder.txtTimeEnd = (TextView) convertView.findViewById(R.id.txtTimeEnd);

			holder.copyLayout = (RelativeLayout) convertView.findViewById(R.id.zhuanchang_menu_item1_lauout);
			holder.downLayout = (RelativeLayout) convertView.findViewById(R.id.zhuanchang_menu_item2_lauout);
			holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.zhuanchang_menu_item3_lauout);
			holder.productImg = (ImageView) convertView.findViewById(R.id.zhuanchang_product_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MActListBean item = items.get(position);
		// Only position 0 can be the banner. Its text body is hidden and only the image is loaded,
		// and no click listeners are attached in this branch.
		if (position == 0 && items.get(position).getTopPic()) {
			holder.linBoby.setVisibility(View.GONE);
			holder.linBoby.getLayoutParams();
			ViewGroup.LayoutParams para = holder.productImg.getLayoutParams();
			// The height keeps a 350:750 ratio to the screen width, in integer math; a 1080 px
			// wide screen gives 1080*350/750 = 378 px.
			para.height = RunTimeData.getInstance().getmScreenWidth() * 350 / 750;
			holder.productImg.setLayoutParams(para);

			mLoader.displayImage(items.get(position).getActivity_image(), holder.productImg, Constants.mOptions);

		} else {
			// A recycled row may come from the banner row or from a row with the price hidden, so
			// the body, price row and sold count are made visible again before goods_scope
			// decides.
			holder.linBoby.setVisibility(View.VISIBLE);
			holder.titleName.setText(items.get(position).getActivity_name());
			holder.describe.setText(items.get(position).getActivity_copywriter());
			holder.rlPrice.setVisibility(View.VISIBLE);
			holder.txtSaleNum.setVisibility(View.VISIBLE);

			holder.txtSaleInfo.setText(item.getMaoliang() + " 猫粮");

			// "1" shows the VIP price, the struck-through original price and the sold count. Any
			// other value ("2" and the rest, which open as a page like "2" does) hides the price
			// row and the sold count.
			if (item.getGoods_scope().equals("1")) {
				holder.txtMoney.setText(item.getVip_price());

				holder.txtOldMoney.setText("￥" + item.getOriginal_price());
				// Setting the flags replaces any earlier paint flags with strike-through plus
				// anti-aliasing.
				holder.txtOldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				holder.txtSaleNum.setText("已售:" + item.getSale_num() + "件");

			} else {
				// 隐藏掉价格栏
				holder.rlPrice.setVisibility(View.GONE);
				holder.txtSaleNum.setVisibility(View.GONE);
			}

			holder.linBoby.getLayoutParams();

			ViewGroup.LayoutParams para = holder.productImg.getLayoutParams();
			para.height = RunTimeData.getInstance().getmScreenWidth() * 350 / 750;
			holder.productImg.setLayoutParams(para);

			mLoader.displayImage(items.get(position).getActivity_image(), holder.productImg, Constants.mOptions);

			// 时间数的设置
			holder.linTime.setVisibility(View.VISIBLE);
			holder.llKaiTuanAtOnce.setVisibility(View.VISIBLE);
			// Seconds left until the end. For example, an end offset of 90000 with timerTime 600
			// leaves 89400.
			Double fixTimeDouble = (Double) (item.getEnd_diff_time() - timerTime);
			// A start that is still in the future wins over every other status, whatever
			// status_display holds.
			if (item.getStart_diff_time() - timerTime > 0) {
				holder.linTime.setVisibility(View.INVISIBLE);
				// txtKaituanSoon 即将开始
				holder.txtKaituanSoon.setText("即将开始");
				holder.txtKaituanSoon.setTextColor(activity.getResources().getColor(R.color.c_5C954F));

			} else if (fixTimeDouble > 0 && item.getStatus_display().equals("2")) {// 正在开启中
				// Running shows only the red status label and hides the digit area.
				holder.linTime.setVisibility(View.INVISIBLE);
				// txtKaituanSoon 开始进行中

				holder.txtKaituanSoon.setText("进行中");
				holder.txtKaituanSoon.setTextColor(activity.getResources().getColor(R.color.c_FF3535));

			} else if (fixTimeDouble > 0 && item.getStatus_display().equals("1")) {// 开启倒计时
				// The countdown hides the status label and fills three two-digit groups in the
				// time area instead.
				holder.llKaiTuanAtOnce.setVisibility(View.INVISIBLE);
				// 转化为天 小时 分钟 秒
				int fixDay = (int) (fixTimeDouble / (24 * 3600));
				int fixHour = (int) (fixTimeDouble % (24 * 3600) / 3600);
				int fixMinute = (int) (fixTimeDouble % 3600 / 60);
				int fixSecond = (int) (fixTimeDouble % 60);
				// Reset because the case of fewer than ten days below hides this digit, and the
				// view may be reused.
				holder.txtTimeHour1.setVisibility(View.VISIBLE);
				// Over a day, the three groups show days, hours and minutes, and seconds are
				// dropped; 89400 s reads as 1 day 00 hours 50 minutes, with the tens-of-days digit
				// hidden.
				if (fixTimeDouble > 24 * 3600) {// 转化到天即可
					holder.txtTimeMinute1.setText(String.valueOf(fixHour / 10));
					holder.txtTimeMinute2.setText(String.valueOf(fixHour % 10));
					holder.txtTimeSecond1.setText(String.valueOf(fixMinute / 10));
					holder.txtTimeSecond2.setText(String.valueOf(fixMinute % 10));
					if (fixDay < 100) {// 2位数
						if (fixDay >= 10) {// 两位数直接填充
							holder.txtTimeHour1.setText(String.valueOf(fixDay / 10));
						} else {
							holder.txtTimeHour1.setVisibility(View.GONE);
						}
						holder.txtTimeHour2.setText(String.valueOf(fixDay % 10));
					} else {
						// 100 days or more is capped at a display of 99 days 23 hours 59 minutes.
						holder.txtTimeHour1.setText(String.valueOf(9));
						holder.txtTimeHour2.setText(String.valueOf(9));
						holder.txtTimeMinute1.setText(String.valueOf(2));
						holder.txtTimeMinute2.setText(String.valueOf(3));
						holder.txtTimeSecond1.setText(String.valueOf(5));
						holder.txtTimeSecond2.setText(String.valueOf(9));
					}

					holder.txtTimeBegin.setText("天");
					holder.txtTimeBody.setText("时");
					holder.txtTimeEnd.setText("分");
				} else if (fixTimeDouble >= 0) {// 转化到时分秒
					// Recomputed as whole hours without splitting off days, since days are not
					// shown in this layout.
					fixHour = (int) (fixTimeDouble / 3600);
					holder.txtTimeHour1.setVisibility(View.VISIBLE);
					holder.txtTimeHour2.setVisibility(View.VISIBLE);
					holder.txtTimeMinute1.setVisibility(View.VISIBLE);

					if (fixHour < 100) {// 2位数
						holder.txtTimeHour1.setText(String.valueOf(fixHour / 10));
						holder.txtTimeHour2.setText(String.valueOf(fixHour % 10));

						holder.txtTimeBegin.setText("时");

						holder.txtTimeMinute1.setText(String.valueOf(fixMinute / 10));
						holder.txtTimeMinute2.setText(String.valueOf(fixMinute % 10));
						holder.txtTimeBody.setText("分");

						holder.txtTimeSecond1.setText(String.valueOf(fixSecond / 10));
						holder.txtTimeSecond2.setText(String.valueOf(fixSecond % 10));

						holder.txtTimeEnd.setText("秒");
					}
				}

			} else if (fixTimeDouble <= 0) {// 结束了
				// Reached only when no time is left; if time remains but status_display is neither
				// "1" nor "2", none of these branches runs and the status views are not touched.
				holder.linTime.setVisibility(View.INVISIBLE);
				// txtKaituanSoon 已经结束

				holder.txtKaituanSoon.setText("已结束");
				holder.txtKaituanSoon.setTextColor(activity.getResources().getColor(R.color.c_666666));

			}

			// Copied into final locals so that the anonymous listeners capture this row's values.
			// The listeners are replaced on every non-banner bind, so a recycled row calls back
			// with its current item.
			final String id = items.get(position).getId();
			final String des = items.get(position).getActivity_copywriter();
			final String imgUrl = items.get(position).getActivity_image();
			holder.copyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (callBack != null) {
						callBack.copyWord(id, des);
					}
				}
			});
			holder.downLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (callBack != null) {
						callBack.saveImage(id, imgUrl);
					}
				}
			});
			holder.shareLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (callBack != null) {
						callBack.shareMsg(id);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Receives the row actions: activityId is the item's id, des is its copy text and imageUrl is
	 * its banner image URL.
	 */
	public interface IZhuanChangCallBack {
		void copyWord(String activityId, String des);

		void saveImage(String activityId, String imageUrl);

		void shareMsg(String activityId);
	}
}
