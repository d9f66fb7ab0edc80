/*
 * Shows the goods of one special, chosen by the special_id extra of the launching intent. InitView
 * posts that id and the stored weidian_id. A usable response is parsed into
 * MShangChengZhengDianMain: its title fills the page header, and its spu_info items are appended
 * to datalist, which the inner ZhengDianAdapter draws. The first item is given the special's
 * banner picture, which the adapter draws only above row 0. A network failure, an empty response
 * or a parse error shows a retry panel, and tapping it calls InitView again, which resends the
 * request.
 */
package com.dorberix.cn.shangcheng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.shangcheng.model.MShangChengZhengDianMain;
import com.dorberix.cn.shangcheng.model.SpuInfoBean;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ShangChengZhengDian extends WActivity01 {

	@InjectView(id = R.id.titlePageName) private TextView titlePageName;
	@InjectView(id = R.id.list) private ListView listView;

	/**
	 * Aliases the activity itself; dialogs, the image loader and the adapter all receive it, so
	 * the adapter's click handler starts the detail screen from this activity.
	 */
	Context context=this;
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Holds the last parsed response; it is replaced on each usable response and read only inside
	 * onSuccess.
	 */
	private MShangChengZhengDianMain detail;
	private DisplayImageOptions options;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_shangcheng_zhengdian_layout);
	}

	/**
	 * Backing list shared with the adapter: the same object is given to the ZhengDianAdapter
	 * constructor and later to updateListView, so what is appended here is what the rows show.
	 * Each usable response appends to it; nothing in this class clears it.
	 */
	List<SpuInfoBean> datalist=new ArrayList<>();
	ZhengDianAdapter adapter;
	@InjectView(id=R.id.load_fail_lly)
	private LinearLayout load_fail_lly;

	@Override
	protected void initData() {

	}
	@InjectView(click="btnClick",id = R.id.imgbtn_back)
	private View imgbtn_back;

	@Override
	protected void InitView() {
		// Also reached from the retry panel set up in requestError, so a retry reissues the
		// request and rebuilds the image options.
		recordlistReq();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// ImageLoader is a process-wide singleton; it is configured here only if nothing has
		// configured it yet, so an earlier configuration is kept.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	private void recordlistReq() {
		// The guard keeps a retry that starts while a wait dialog is still up from opening a
		// second one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中......");
		}
		// Read from the intent on every call, so a retry asks for the same special.
		String special_id = getIntent().getStringExtra("special_id");
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", SharePreferenceDataUtil.getSharedStringData(context,"weidian_id"));
		params.put("special_id",special_id);
		String url = HttpClentLinkNet.getInstants().getMiaoMiSpecialUrl();

		TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(),
				"sendDataReq", "url = " + url + ", params = " + params.getParamString());
		// Both outcomes clear the wait dialog: onSuccess does it directly, and onFailure does it
		// through requestError.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// Any reply, even one the server rejects, hides a retry panel left over from an
				// earlier failure.
				load_fail_lly.setVisibility(View.GONE);
				if (null != o) {
					String js = o.toString();
					TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(),
							"onSuccess", js);
					MResponseData mRes = CommonUtilJson.GetMResponse(js);
					// ValidateResult splits a server-side rejection, whose message is shown, from
					// a payload worth parsing.
					if (CommonUtilJson.ValidateResult(mRes)) {
						try {
							// A parse error, or any exception thrown while reading detail below,
							// is caught and sent to requestError, which shows the retry panel.
							detail = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShangChengZhengDianMain.class);
							// The header title is set whenever special_list is present, even if it
							// holds no goods.
							if(detail.getSpecial_list()!=null) {
								titlePageName.setText(detail.getSpecial_list().getTitle_text());
							}
							// Rows are shown only when special_list exists and spu_info has at
							// least one item; otherwise the no-data layout takes the list's place.
							if(detail.getSpecial_list()!=null&&detail.getSpecial_list().getSpu_info().size()>0){
                                load_fail_lly.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // the first row also shows the special's banner
                                detail.getSpecial_list().getSpu_info().get(0).setTitle_pic(detail.getSpecial_list().getBanner_pic());
								// Appends rather than replaces. For example, with 3 items already
								// in datalist and 5 arriving, the list then holds 8 rows.
								datalist.addAll(detail.getSpecial_list().getSpu_info());

								// The first usable response creates the adapter over datalist;
								// later ones only pass the same list back so the adapter redraws.
								if(adapter==null) {
									adapter=new ZhengDianAdapter(context,datalist);
									listView.setAdapter(adapter);
								}else{
									adapter.updateListView(datalist);
								}

							}else{
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								// mNoDataLayout and mNoDataStr are inherited from WActivity01.
								mNoDataLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								mNoDataStr.setText("暂无商品");
							}
						} catch (Exception e) {
							requestError();
							e.printStackTrace();
						}
					} else {
						// A generic failure text is used when the server's message is empty.
						String msg = mRes.getStatus().getMerror().getShow_msg();
						if (StringUtils.isEmpty(msg)) {
							msg = "获取数据失败";
						}
						DialogShow.showMessage(ShangChengZhengDian.this, msg);
					}
				} else {
					requestError();
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure takes the same retry path as an empty or unparsable reply.
				super.onFailure(t, errorNo, strMsg);
				TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(),
						"onFailure", "error = " + strMsg);
				requestError();
			}
		});
	}

	/**
	 * Shared error path: it dismisses the wait dialog, reveals load_fail_lly and turns the panel
	 * into a retry button. The listener is set again on each error, replacing the previous one, so
	 * a tap triggers only one retry.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		load_fail_lly.setVisibility(View.VISIBLE);
		load_fail_lly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load_fail_lly.setVisibility(View.GONE);
				InitView();
			}
		});
		DialogShow.showMessage(context, "获取数据失败");
	}
	public void btnClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
		}
	}

	/**
	 * Row adapter for the special's goods. It reads its own list field rather than ArrayAdapter's
	 * storage, so getCount and getItem are overridden to use that field, and updateListView swaps
	 * it.
	 */
	public class ZhengDianAdapter extends ArrayAdapter<SpuInfoBean> {
		private ImageLoader loader = ImageLoader.getInstance();
		private List<SpuInfoBean> list;
		private Context context;
		private LayoutInflater inflater;
		private DisplayImageOptions options;

		public ZhengDianAdapter(Context context, List<SpuInfoBean> objects) {
			// The resource id 1 is never used for inflation, because getView inflates
			// row_shangcheng_cate itself.
			super(context, 1, objects);
			list = objects;
			this.context = context;
			inflater = LayoutInflater.from(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_bg_img)
					.showImageForEmptyUri(R.drawable.default_bg_img)
					.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(context));
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Replaces the list reference and redraws. The activity passes the same datalist it gave
		 * the constructor, so in practice this only refreshes.
		 */
		public void updateListView(List<SpuInfoBean> objects) {
			list = objects;
			notifyDataSetChanged();
		}

		@Override
		public SpuInfoBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_shangcheng_cate,
						null);
			}
			// The holder lives in the view's tag, so findViewById runs once per inflated row and
			// recycled rows reuse their holder.
			ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
			if (holder == null) {

				holder = new ItemViewHolder();
				holder.goodsImg = (ImageView) convertView
						.findViewById(R.id.groupbuy_item_img);
				holder.num_state = (TextView) convertView
						.findViewById(R.id.groupbuy_item_sale_num);
				holder.goodsName = (TextView) convertView
						.findViewById(R.id.groupbuy_item_name);
				holder.curPrice = (TextView) convertView
						.findViewById(R.id.groupbuy_inventory_price);
				holder.saleNum = (TextView) convertView
						.findViewById(R.id.saleNum);
				holder.img_hexin = (ImageView) convertView
						.findViewById(R.id.img_hexin);
				holder.img_xiaofeituan = (ImageView) convertView
						.findViewById(R.id.img_xiaofeituan);
				holder.noGoods = (RelativeLayout) convertView
						.findViewById(R.id.groupbuy_item_nogoods);
				holder.ivTop = (ImageView) convertView
						.findViewById(R.id.ivTop);
				holder.rlBoby = (RelativeLayout) convertView
						.findViewById(R.id.rlBoby);

				convertView.setTag(holder);
			}
			final SpuInfoBean item = list.get(position);
			// Only row 0 can show the banner, and only when its title_pic is non-empty; every
			// other row, including a recycled former row 0, hides it.
			if(position==0&&item.getTitle_pic()!=null&&!item.getTitle_pic().equals("")) {
				holder.ivTop.setVisibility(View.VISIBLE);
				// banner keeps a 375:120 ratio to the screen width
				ViewGroup.LayoutParams para = holder.ivTop.getLayoutParams();
				// Worked example on a 1080 px wide screen: 1080*120 = 129600, and 129600/375
				// truncates to 345 px.
				para.height= RunTimeData.getInstance().getmScreenWidth()*120/375;
				loader.displayImage(item.getTitle_pic(), holder.ivTop,
						Constants.mOptions);
			}else{
				holder.ivTop.setVisibility(View.GONE);
			}
				loader.displayImage(item.getCover_pic(), holder.goodsImg,
						options);


			// no_goods equal to 1 shows the sold-out overlay; any other value hides it, which also
			// clears the overlay on recycled rows.
			if(item.getNo_goods()==1){
				holder.noGoods.setVisibility(View.VISIBLE);
			}else {
				holder.noGoods.setVisibility(View.GONE);
			}

			holder.curPrice.setText("￥" + Util.getTwoDecimal(item.getGoods_price()));
			holder.goodsName.setText(item.getSpu_name());
			// groupbuy_item__str is a format resource, and limit_buy_num is inserted as its single
			// argument.
			holder.num_state.setText(context.getResources().getString(R.string.groupbuy_item__str,
					String.valueOf(item.getLimit_buy_num())));
			holder.saleNum.setText("已售："+item.getSale_num());
			// group_tag "1" shows only img_hexin, "2" shows only img_xiaofeituan, and anything
			// else hides both. Every branch sets both views, so a recycled row never keeps a stale
			// badge.
			if(item.getGroup_tag().equals("1")){
				holder.img_hexin.setVisibility(View.VISIBLE);
				holder.img_xiaofeituan.setVisibility(View.GONE);
			}else if(item.getGroup_tag().equals("2")){
				holder.img_hexin.setVisibility(View.GONE);
				holder.img_xiaofeituan.setVisibility(View.VISIBLE);
			}else{
				holder.img_hexin.setVisibility(View.GONE);
				holder.img_xiaofeituan.setVisibility(View.GONE);
			}

			// A new listener on each bind captures this row's item, so a recycled row opens the
			// detail screen for the goods it now shows, keyed by spu_id.
			holder.rlBoby.setOnClickListener(new View.OnClickListener() {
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
			public ImageView goodsImg;
			public TextView num_state;
			public TextView goodsName;
			public TextView curPrice;
			public TextView saleNum;
			public ImageView img_hexin;
			public ImageView img_xiaofeituan;
			public RelativeLayout noGoods;
			public ImageView ivTop;
			public RelativeLayout rlBoby;
		}
	}
}
