/*
 * Shows one product's material list, loads it from the server sorted by whichever of three tabs is
 * selected, and lets the user like, download or share each entry. LoadFram binds the views and
 * reads the saved user id and token, InitView attaches the adapter and fires the first request,
 * and each successful response from sendDataReq replaces the whole list through initData. Per-item
 * actions arrive through the adapter's menu callbacks, post a counter update with sendMenuButReq,
 * and patch the local counts in updateNum at the row stored in mOperatePosition. Image downloads
 * run in a separate service, and a broadcast receiver registered in onResume learns when they end,
 * releases uploadLock and either reports the save folder or hands the cached images to a
 * multi-image share intent.
 */
package com.dorberix.cn.materialdetail;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialdetail.downimg.ImageDownloadUtil;
import com.dorberix.cn.materialupload.MaterialUploadActivity;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.CollapsibleTextView1;
import com.dorberix.cn.view.PullToRefreshView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MaterialDetailActivity1 extends WActivity implements View.OnClickListener, XListView1.IXListViewListener,
		XListView1.ListViewHandleEvent, MaterialDetailAdapter.MenuCallBack, PlatformActionListener, Handler.Callback,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		SharePopupWindow.SharePlatformListener, CollapsibleTextView1.DescOpClickListener {

	private LinearLayout loadFail;

	private ImageView goodsImg;

	private TextView goodsComment;

	private TextView materialNumTV;

	private TextView titleTV;

	private ImageView menuBut;

	private ListView listView;

	private MaterialDetailAdapter detailAdapter;

	/**
	 * Page size used by onLoadMore to turn a total item count into a page count.
	 */
	private int perPageCount = 20;

	/**
	 * Total item count that onLoadMore divides into pages.
	 */
	private int itemCount;

	/**
	 * Current page, set to 1 in LoadFram; onRefresh and onLoadMore move it before a request and
	 * the failure callback moves it back.
	 */
	private int pageIndex;

	private String materialNum;

	private ArrayList<MaterialDetailItem> items;

	private ArrayList<File> files;

	private ImageLoader loader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private HashMap<String, String> retMap = null;

	private JsonResult<MaterialDetailItem> jr;

	private RelativeLayout menuItem1;

	private ImageView imgTab1;

	private RelativeLayout menuItem2;

	private ImageView imgTab2;

	private RelativeLayout menuItem3;

	private ImageView imgTab3;

	private String goodId;

	private String catId;

	private View backBut;

	private SharePopupWindow share;

	private String userId;

	private String token;

	/**
	 * Records which paging step the pending request made: 1 after onRefresh decremented pageIndex,
	 * 0 after onLoadMore incremented it, -1 when none, so a failed request can undo exactly that
	 * step.
	 */
	private byte upAction;

	/**
	 * Selected sort tab, 1 to 3; sendDataReq maps it to the order_type parameter, so it must be
	 * assigned before each request.
	 */
	private int menuSelect = 0;

	private String textDes;

	private String imgPath = "";

	private String title = "";

	private String text = "";

	private String url = "";

	private String shareMaterialId;

	/**
	 * True while a like request is in flight; goodBut ignores taps until a response or failure
	 * clears it.
	 */
	private boolean pressGood;

	private String downDir;

	/**
	 * Row index of the last item acted on; updateNum patches this row only if its material id
	 * still matches.
	 */
	private int mOperatePosition;

	private DownSuccessReceiver1 downReceiver;

	/**
	 * Direction of the pending like: true adds a like (praise_type 1, count +1), false removes one
	 * (praise_type 2, count -1).
	 */
	private boolean praise;

	/**
	 * True from a platform tap in clickPlatform until the share ends, fails, is cancelled or the
	 * activity resumes.
	 */
	private boolean isShareing;

	private TextView noDataHint;

	private RelativeLayout noDataLayout;

	private PullToRefreshView pullRefresh;

	/**
	 * Share platform last tapped, -1 until one is chosen; 1 goes through the image-download share
	 * path and 6 opens the in-app share screen.
	 */
	private int platformIndex;

	private ImageDownloadUtil downUtil;

	private ArrayList<String> shareNames;

	/**
	 * 0 when no download service job is pending, 1 after downBut or downBut1 starts one; only the
	 * download-finished receiver sets it back to 0.
	 */
	private int uploadLock;

	/**
	 * Application context kept statically so createStableImageFile, downBut1 and shareMaoyou can
	 * reach the external cache directory; it is set in LoadFram, which must run first.
	 */
	private static Context context;

	/**
	 * Counter shared by all instances; each createStableImageFile call increments it before naming
	 * a file, so the first name is 1.jpg.
	 */
	private static int IMAGE_NAME = 0;

	@Override
	protected void InitView() {
		// Uses items and listView, which LoadFram creates, so LoadFram has to run first; this
		// adapter is replaced on every successful response.
		detailAdapter = new MaterialDetailAdapter(MaterialDetailActivity1.this, items);
		detailAdapter.setMenuCallBack(this);
		listView.setAdapter(detailAdapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		sendDataReq();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.material_center_detail_layout_1);
		// Keeps the application context rather than the activity, so the static field does not
		// hold this screen.
		context = getApplicationContext();
		files = new ArrayList<File>();
		shareNames = new ArrayList<String>();
		items = new ArrayList<MaterialDetailItem>();
		retMap = new HashMap<String, String>();
		// upAction -1 means no paging step is pending, platformIndex -1 that no platform has been
		// chosen, and uploadLock 0 that no download is running.
		pageIndex = 1;
		upAction = -1;
		ShareSDK.initSDK(this);
		isShareing = false;
		platformIndex = -1;
		uploadLock = 0;

		// Tab 1, sorting by likes, is the default and is marked before the first request.
		menuSelect = 1;
		pressGood = false;

		downUtil = ImageDownloadUtil.getInstants();

		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		token = SharePreferenceDataUtil.getSharedStringData(this, "token");

		goodsImg = (ImageView) findViewById(R.id.materialdetail_goods_img);
		goodsComment = (TextView) findViewById(R.id.materialdetail_goods_comment);
		materialNumTV = (TextView) findViewById(R.id.materialdetail_goods_num);
		titleTV = (TextView) findViewById(R.id.materialdetail_title);
		backBut = findViewById(R.id.materialdetail_back_img);
		menuBut = (ImageView) findViewById(R.id.materialdetail_menu_btn);
		listView = (ListView) findViewById(R.id.materialdetail_listview);
		loadFail = (LinearLayout) findViewById(R.id.materialdetail_load_fail_lly);

		backBut.setOnClickListener(this);
		menuBut.setOnClickListener(this);
		loadFail.setOnClickListener(this);

		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_hint_layout);
		noDataHint = (TextView) findViewById(R.id.no_data_hint);
		noDataHint.setText("此商品暂无素材");

		menuItem1 = (RelativeLayout) findViewById(R.id.materialdetail_menu_item1);
		menuItem2 = (RelativeLayout) findViewById(R.id.materialdetail_menu_item2);
		menuItem3 = (RelativeLayout) findViewById(R.id.materialdetail_menu_item3);

		imgTab1 = (ImageView) findViewById(R.id.materialdetail_menu_tab_img_1);
		imgTab2 = (ImageView) findViewById(R.id.materialdetail_menu_tab_img_2);
		imgTab3 = (ImageView) findViewById(R.id.materialdetail_menu_tab_img_3);

		menuItem1.setOnClickListener(this);
		menuItem2.setOnClickListener(this);
		menuItem3.setOnClickListener(this);

		updateSelectTab(menuSelect);

		goodId = getIntent().getStringExtra("goodid");

		// Every loading, empty-URI and failure state shows the same default image; RGB_565 halves
		// bitmap memory compared with ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The shared image loader must be initialised before setProductMsg calls displayImage on
		// it.
		loader.init(ImageLoaderConfiguration.createDefault(this));

	}

	@Override
	protected void initData() {
	}

	/**
	 * Hides all three tab markers, then shows only the one for index 1 to 3; any other index
	 * leaves all hidden.
	 */
	public void updateSelectTab(int index) {
		imgTab1.setVisibility(View.INVISIBLE);
		imgTab2.setVisibility(View.INVISIBLE);
		imgTab3.setVisibility(View.INVISIBLE);

		switch (index) {
		case 1:
			imgTab1.setVisibility(View.VISIBLE);
			break;
		case 2:
			imgTab2.setVisibility(View.VISIBLE);
			break;
		case 3:
			imgTab3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Routes a wait-dialog timeout to loadFail, which posts message 1001 to show the retry view.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {

		@Override
		public void loadTimeout() {
			loadFail();
		}

	}

	/**
	 * 接口6：商品素材详情
	 */
	public void sendDataReq() {
		// Shows the wait dialog only when none is up, so tab taps and retries do not stack
		// dialogs.
		String url = HttpClentLinkNet.getInstants().getMaterialDetailPath();
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		String order_type = "";
		// Tab 1 sorts by praise_times, 2 by transpond_times, 3 by download_times; any other value
		// sends an empty order_type.
		if (menuSelect == 1) {
			order_type = "praise_times";
		} else if (menuSelect == 2) {
			order_type = "transpond_times";
		} else if (menuSelect == 3) {
			order_type = "download_times";
		}

		AjaxParams params = new AjaxParams();
		params.put("goodId", goodId);
		params.put("user_id", userId);
		params.put("token", token);
		params.put("order_type", order_type);

		TConstants.printSend("接口6，商品素材Url：" + url);
		TConstants.printSend("参数：goodId : " + goodId + " user_id: " + userId + " order_type：" + order_type);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A non-null body goes to initData, which also dismisses the dialog; a
						// null body only dismisses it, leaving the list as it was.
						if (t != null) {
							String s = String.valueOf(t);
							initData(MaterialDetailParseUtil.parseMaterialDetailData(s));
						} else {
							TConstants.printError("商品素材详情返回为空...");
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}

						// 请求失败时撤销翻页
						if (upAction == 1) {
							pageIndex++;
						} else if (upAction == 0) {
							pageIndex--;
						} else if (upAction == -1) {
						}
					}
				});
	}

	@Override
	protected void setId() {

	}

	/**
	 * 请求数据结果处理
	 * 
	 * @param jr
	 *            商品素材数据实体
	 */
	public void initData(JsonResult<MaterialDetailItem> jr) {
		// Clears the map from the previous response before taking the new one.
		if (retMap != null) {
			retMap.clear();
		}
		retMap = jr.getRetMap();
		// Only status_code 200 replaces the list; any other code posts 1001, which hides the list
		// and shows the retry view.
		if ("200".equals(retMap.get("status_code"))) {

			this.jr = jr;
			if (items != null) {
				// The response replaces the list rather than appending, so each request yields the
				// full list for the chosen sort.
				items.clear();
			}
			items.addAll(jr.getList());
			retMap = jr.getRetMap();
			catId = retMap.get("top_cat_id");
			materialNum = retMap.get("num");

			setProductMsg();
			// A fresh adapter is built per response; the short goods URL is set on it after it is
			// attached.
			detailAdapter = new MaterialDetailAdapter(MaterialDetailActivity1.this, items);
			detailAdapter.setMenuCallBack(this);
			listView.setAdapter(detailAdapter);

			detailAdapter.setGoodsUrl(retMap.get("good_short_url"));

			detailAdapter.notifyDataSetChanged();
			// The no-data hint shows only when the server returned an empty list.
			if (items.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}

		} else {
			TConstants.printResponseError("MaterialDetailActivity1: initData() : ", retMap);
			handler.sendEmptyMessage(1001);

		}

		// Dismisses the dialog in both branches so neither success nor an error status leaves it
		// up.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		LogUtil.getInstants(this).writePageLog(MaterialDetailActivity1.this.getClass().toString(), 3);
	}

	/**
	 * 设置商品信息
	 */
	public void setProductMsg() {
		if (!StringUtils.isEmpty(retMap.get("original_img"))) {
			loader.displayImage(retMap.get("original_img"), goodsImg, options);
		}

		if (!StringUtils.isEmpty(retMap.get("goods_name"))) {
			goodsComment.setText(retMap.get("goods_name"));
		}

		// With no num in the response the header reads a count of 0 instead of an empty number.
		if (StringUtils.isEmpty(materialNum)) {
			materialNumTV.setText("共" + "0" + "个商品素材");
		} else {
			materialNumTV.setText("共" + materialNum + "个商品素材");
		}
	}

	private void loadFail() {
		handler.sendEmptyMessage(1001);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Tabs set menuSelect before sendDataReq because the request reads it; retry hides the
		// fail view and restores the list before reloading.
		case R.id.materialdetail_back_img:
			finish();
			break;
		case R.id.materialdetail_menu_btn:
			// Opens the upload screen with the product name and image from the last response map
			// plus the goods id from the launching intent.
			intent = new Intent();
			intent.setClass(MaterialDetailActivity1.this, MaterialUploadActivity.class);
			intent.putExtra("pro_name", retMap.get("goods_name"));
			intent.putExtra("img_url", retMap.get("original_img"));
			intent.putExtra("goods_id", goodId);
			startActivity(intent);
			break;
		case R.id.materialdetail_menu_item1:
			menuSelect = 1;
			sendDataReq();
			updateSelectTab(menuSelect);
			break;
		case R.id.materialdetail_menu_item2:
			menuSelect = 2;
			sendDataReq();
			updateSelectTab(menuSelect);
			break;
		case R.id.materialdetail_menu_item3:
			menuSelect = 3;
			sendDataReq();
			updateSelectTab(menuSelect);
			break;
		case R.id.materialdetail_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message arg0) {

		return false;
	}

	@Override
	public void handleTouchEvent(MotionEvent ev) {

	}

	@Override
	public void onRefresh(int id) {
		// Steps back one page while pageIndex is positive and marks upAction 1 so a failure can
		// restore it.
		if (pageIndex > 0) {
			pageIndex--;
			upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		int count = Integer.valueOf(itemCount);
		int pageCount = 0;

		// Ceiling division: 45 items at 20 per page give 45 % 20 = 5, so pageCount is 2 + 1 = 3;
		// 40 items give exactly 2.
		if (count % perPageCount == 0) {
			pageCount = count / perPageCount;
		} else {
			pageCount = (count / perPageCount) + 1;
		}

		// Requests the next page only while the current one is below the last page.
		if (pageIndex < pageCount) {
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}

	@Override
	protected void onResume() {
		// The receiver is created and registered once, on the first resume, and unregistered in
		// onDestroy.
		if (downReceiver == null) {
			downReceiver = new DownSuccessReceiver1();
			IntentFilter filter = new IntentFilter("com.dorberix.cn.maoshow.detial");
			registerReceiver(downReceiver, filter);
		}

		// Returning to this screen closes any open share popup and clears the sharing flag.
		if (share != null) {
			share.dismiss();
		}

		if (isShareing) {
			isShareing = false;
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		if (downReceiver != null) {
			unregisterReceiver(downReceiver);
		}
	}

	@Override
	public void shareBut(String materialId, int position) {
		shareMaterialId = materialId;
		mOperatePosition = position;
		TConstants.printTag("分享的素材id：" + shareMaterialId);

		MaterialDetailItem mdi = items.get(position);
		if (materialId.equals(mdi.getMaterial_id())) {
			imgPath = "";
			if (mdi.getImages().size() > 0) {
				imgPath = mdi.getImages().get(0).getLink_url();
			}
			title = mdi.getTitle();
			text = mdi.getDescription();
			url = retMap.get("good_short_url");
		}

		showPopWindow(imgPath, title, text, url);
		TConstants.printTag("分享按钮... " + materialId);
	}

	@Override
	public void goodBut(String materialId, int position) {
		mOperatePosition = position;
		if (pressGood) {
			TConstants.printTag("不要重复点击点赞按钮... " + materialId);
		} else {
			TConstants.printTag("点赞按钮... " + materialId + ", position = " + position);

			if (materialId.equals(items.get(position).getMaterial_id())) {
				TConstants.printTag("点击菜单参数praise ："
						+ items.get(position).getApraise_status());
				if ("1".equals(items.get(position)
						.getApraise_status())) {
					TConstants.printTag("点击菜单参数praise ：1");
					praise = false;
				} else {
					TConstants.printTag("点击菜单参数praise ：2");
					praise = true;
				}
			}

			pressGood = true;
			sendMenuButReq(2, materialId, "" + platformIndex);
		}

	}

	@Override
	public void downBut(String materialId, int position) {
		mOperatePosition = position;
		if (uploadLock == 0) {
			TConstants.printTag("下载按钮... " + materialId);
			if (materialId.equals(items.get(position).getMaterial_id())) {
				ArrayList<MaterialDetailGridViewItem> imgs = items.get(position).getImages();
				ArrayList<String> urlList = new ArrayList<String>();
				for (int j = 0; j < imgs.size(); j++) {
					urlList.add(imgs.get(j).getLink_url());
				}

				Intent intent = new Intent(this, DownService.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urllist", urlList);
				intent.putExtra("share_type", 5); // 分享还是下载标志
				intent.putExtra("downbundle", bundle);
				intent.putExtra("user_id", userId);
				intent.putExtra("goods_id", goodId);
				intent.putExtra("material_id", materialId);
				TConstants.printTag("传递到下载服务中的参数： user_id : " + userId + " goods_id : "
						+ goodId + " material_id : " + materialId);

				startService(intent);

				uploadLock = 1;
			}
		} else {
			DialogShow.showMessage(this, "正在下载中");
		}
	}

	/**
	 * 发送点击菜单操作请求
	 * 
	 * @param type
	 *            操作类型:1是分享，2是点赞，3是下载
	 * @param materialId
	 */
	public void sendMenuButReq(final int type, final String materialId, String platformnum) {
		// Maps type 1 to transpond, 2 to praise and 3 to download; any other type falls back to
		// praise.
		String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
		String param = "praise";
		if (type == 1) {
			param = "transpond";
		} else if (type == 2) {
			param = "praise";
		} else if (type == 3) {
			param = "download";
		}

		AjaxParams params = new AjaxParams();
		params.put("material_id", materialId);
		params.put("param", param);
		params.put("user_id", userId);
		params.put("goods_id", goodId);
		// praise_type is sent only for likes and transpond_status (the platform index) only for
		// shares.
		if (type == 2) {
			if (praise) {
				TConstants.printTag("点击菜单参数praise_type ：1");
				params.put("praise_type", "1");
			} else {
				TConstants.printTag("点击菜单参数praise_type ：2");
				params.put("praise_type", "2");
			}
		}

		if (type == 1) {
			params.put("transpond_status", platformnum);
		}

		TConstants.printTag("更新分享数地址url：" + url);
		TConstants.printTag("点击菜单参数：material_id : ");
		TConstants.printTag("点击菜单参数：" + materialId + " " + param + " " + userId + " " + goodId
				+ " " + praise);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null body is ignored, which leaves pressGood set for a like until another
				// callback clears it.
				if (t != null) {
					String s = String.valueOf(t);
					TConstants.printTag("点击菜单参数返回 : " + s);
					handlerMenuPressMsg(type, materialId,
							MaterialDetailParseUtil.parseMenuItemPressData(s));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only a failed like clears pressGood and shows a message; failed share or
				// download updates are silent.
				if (type == 2) {
					pressGood = false;
					DialogShow.showMessage(MaterialDetailActivity1.this, "收藏失败");
				}
			}
		});
	}

	/**
	 * 菜单操作请求结果处理
	 * 
	 * @param type
	 *            操作类型:1是分享，2是点赞，3是下载
	 * @param retMap
	 *            处理结果
	 */
	public void handlerMenuPressMsg(int type, String materialId, HashMap<String, String> retMap) {
		// On status 200, share results are announced unless the platform is 1 or 3, likes clear
		// pressGood, and downloads report the save folder from the receiver.
		if ("200".equals(retMap.get("status_code"))) {
			switch (type) {
			case 1:
				if (platformIndex != 1 && platformIndex != 3) {
					DialogShow.showMessage(this, retMap.get("msg"));
				}
				break;

			case 2:
				pressGood = false;
				if (praise) {
					DialogShow.showMessage(this, retMap.get("msg"));
				} else {
					DialogShow.showMessage(this, retMap.get("msg"));
				}
				break;

			case 3:
				DialogShow.showMessage(this, "图片已保存至：" + downDir);
				break;

			default:
				break;
			}

			// Local counts are patched when isaddnum is "1" or "0"; any other value leaves the row
			// unchanged.
			if ("1".equals(retMap.get("isaddnum"))
					|| "0".equals(retMap.get("isaddnum"))) {
				updateNum(type, materialId);
			}
		} else {
			// On error pressGood is cleared for likes so the button works again, and the server's
			// show_msg is displayed.
			TConstants.printResponseError("MaterialDetailActivity1: handlerMenuPressMsg() : ", retMap);
			if (type == 2) {
				pressGood = false;
			}
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}

	}

	/**
	 * Patches the counter of the row at mOperatePosition only if its id still matches; counts are
	 * parsed with Integer.parseInt, so a non-numeric count throws NumberFormatException.
	 */
	public void updateNum(int type, String materialId) {
		int num = 0;
		int i = mOperatePosition;
		if (materialId.equals(items.get(i).getMaterial_id())) {
			// Example: transpond_times "7" becomes "8"; a like moves praise_times up by one and
			// status to "1", an unlike down by one and status to "0".
			if (type == 1) {
				num = Integer.parseInt(items.get(i).getTranspond_times()) + 1;
				items.get(i).setTranspond_times(String.valueOf(num));
			} else if (type == 2) {
				if (praise) {
					num = Integer.parseInt(items.get(i).getPraise_times()) + 1;
					items.get(i).setApraise_status("1");
				} else {
					num = Integer.parseInt(items.get(i).getPraise_times()) - 1;
					items.get(i).setApraise_status("0");
				}

				items.get(i).setPraise_times(String.valueOf(num));
			} else if (type == 3) {
				num = Integer.parseInt(items.get(i).getDownloads_times()) + 1;
				items.get(i).setDownloads_times(String.valueOf(num));
			}
		}

		detailAdapter.notifyDataSetChanged();
	}

	/**
	 * 展示分享
	 * 
	 * @param imageUrl
	 * @param title
	 * @param text
	 * @param url
	 */
	public void showPopWindow(String imageUrl, String title, String text, String url) {
		// Builds a new popup each time from the fields shareBut filled, with the in-app share item
		// enabled and this activity as both platform and action listener.
		share = new SharePopupWindow(this, this);
		share.addMaoyouShareItem(true);
		share.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setPlatformListener(this);
		share.showAtLocation(this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		TConstants.printTag1(" 分享：onCancel()");
		isShareing = false;
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> map) {
		TConstants.printTag1(" 分享：onComplete()");
		isShareing = false;
		// A completed share is counted on the server with the platform index chosen in
		// clickPlatform.
		sendMenuButReq(1, shareMaterialId, "" + platformIndex);
	}

	@Override
	public void onError(Platform plat, int action, Throwable error) {
		TConstants.printTag1(" 分享：onError()" + error.getMessage());
		TConstants.printTag("分享平台 ： " + platformIndex);

		isShareing = false;
		// Platform 1 is counted even on error; for platform 3 the error text is parsed and, when
		// the parser returns true, message 1002 shows an install hint.
		if (platformIndex == 1) {
			sendMenuButReq(1, shareMaterialId, "" + platformIndex);
		} else if (platformIndex == 3) {
			boolean b = MaterialDetailParseUtil.parseShareSinaData(error.getMessage());
			if (b) {
				handler.sendEmptyMessage(1002);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	/**
	 * Handles UI work by code: 1001 shows the retry view, 1002 an install hint, 1003 the save
	 * folder, 1000 toggles the soft keyboard, 1004 dismisses the wait dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 1002:
				DialogShow.showMessage(MaterialDetailActivity1.this, "请先安装微博客户端！");
				break;

			case 1003:
				DialogShow.showMessage(MaterialDetailActivity1.this, "图片已保存至：" + downDir);
				break;
			case 1000:
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;

			case 1004:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;

			default:
				break;
			}
		}
	};

	public class DownSuccessReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			TConstants.printLogD(TAG, "onReceiver", "收到下载完成广播...");

			// The save folder is stored for the 1003 message and for shareDownloadedFiles before
			// either path runs.
			String material_id = intent.getStringExtra("material_id");
			downDir = intent.getStringExtra("save_dir");
			// operate_num 0 is a plain download, counted locally only when isaddnum is "1"; any
			// other value is the share path, which collects the downloaded file names and shares
			// them.
			if (intent.getIntExtra("operate_num", 0) == 0) {
				TConstants.printLogD(TAG, "onReceiver", "进入下载通道...");
				if ("1".equals(intent.getStringExtra("isaddnum"))) {
					updateNum(3, material_id);
				}
				handler.sendEmptyMessage(1003);
			} else {
				TConstants.printTag("进入分享通道...");

				handler.sendEmptyMessage(1004);
				files.clear();
				shareNames.clear();
				shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
				sendMenuButReq(1, shareMaterialId, ""
						+ platformIndex);
				shareDownloadedFiles(downDir);
				isShareing = false;
			}

			// Released for both paths, so the next download or share-download may start.
			uploadLock = 0;
		}
	}

	/**
	 * 分享朋友圈
	 * 
	 * @param path
	 */
	public void shareDownloadedFiles(String path) {
		// Walks the folder's files and keeps those whose name is in shareNames, stopping additions
		// at 9; nothing is shared when no file matched or the path is outside the cache directory.
		File file = new File(path);

		if (file.isDirectory() && isInsideCacheDir(file)) {
			File fileList[] = file.listFiles();
			TConstants.printTag1("缓存中的文件数：" + fileList.length);
			for (int i = 0; i < fileList.length; i++) {
				for (int j = 0; j < shareNames.size(); j++) {
					if (shareNames.get(j).equals(fileList[i].getName())) {
						if (files.size() >= 9) {
							break;
						} else {
							files.add(fileList[i]);
						}
					}
				}
			}

			TConstants.printTag1("分享图片个数：" + files.size());

			if (files.size() > 0) {
				shareToWechatMoments();
			}
		} else {
			TConstants.printTag("分享朋友圈错误...");
		}
	}

	/**
	 * Compares canonical paths so that ".." or links cannot move the path outside; with base
	 * /a/cache, /a/cache/x is inside but /a/cache2 is not, because the separator is appended
	 * before startsWith.
	 */
	private boolean isInsideCacheDir(File file) {
		File base = getExternalCacheDir();
		if (base == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Needs a jpg or png marker after the first character and only digits before the first dot,
	 * e.g. "12.jpg" passes and "a1.png" fails.
	 */
	public boolean isImg(String imgPath) {
		if ((imgPath.indexOf("jpg") > 0 || imgPath.indexOf("JPG") > 0 || imgPath.indexOf("PNG") > 0 || imgPath
				.indexOf("png") > 0) && isNum(imgPath.substring(0, imgPath.indexOf(".")))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNum(String value) {
		boolean isDigits = value.matches("\\d+");
		return isDigits;
	}

	@Override
	public void clickPlatform(int index, String des) {
		isShareing = true;
		platformIndex = index;
		TConstants.printTest("platformIndex ： " + platformIndex);
		textDes = des;
		if (platformIndex == 1) {
			downBut1(shareMaterialId);
		}

		if (platformIndex == 6) {
			shareMaoyou();
		}
	}

	/**
	 * 跳转到站内分享页面
	 */
	private void shareMaoyou() {
		// Packs the item saved by shareBut into one RichShareItem and waits for a result, which
		// onActivityResult turns into a local share count.
		if (share != null) {
			Intent intent = new Intent();
			intent.setClass(context, ShareMainActivity.class);
			RichShareItem richItem = new RichShareItem(title, text, imgPath, url);
			ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
			richItems.add(richItem);

			intent.putParcelableArrayListExtra("share_items", richItems);
			intent.putExtra("material_id", shareMaterialId);
			intent.putExtra("goods_id", goodId);
			intent.putExtra("platform_index", platformIndex);
			intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_MATERIAL);
			startActivityForResult(intent, ShareMainActivity.REQUEST_CODE_SHARE_MAOYOU);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ShareMainActivity.REQUEST_CODE_SHARE_MAOYOU) {
			// Only RESULT_OK counts the share, using the row saved in mOperatePosition.
			if (resultCode == RESULT_OK) {
				updateNum(1, shareMaterialId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean isShareing() {
		return isShareing;
	}

	/**
	 * 发送微信
	 */
	public void shareToWechatMoments() {
		// Sends every file in files as file URIs in one multi-image send intent aimed at a fixed
		// external component, with textDes as the caption extra; if that component is not
		// installed, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");

		intent.setComponent(comp);
		intent.setAction("android.intent.action.SEND_MULTIPLE");

		intent.setType("image/*");
		intent.putExtra("Kdescription", textDes);

		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (File f : files) {
			imageUris.add(Uri.fromFile(f));
		}

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		startActivity(intent);
	}

	/**
	 * Writes the view's bitmap into a new cache file and returns it, or null if writing failed;
	 * the view must hold a BitmapDrawable or the cast throws.
	 */
	public static final File saveImageToSdCard(ImageView image) {
		boolean success = false;

		File file = null;
		try {
			file = createStableImageFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!success) {
			file = null;
		}

		return file;
	}

	public static File createStableImageFile() throws IOException {
		// Each call gives a new numbered name in the external cache directory; the file itself is
		// not created here.
		MaterialDetailActivity1.IMAGE_NAME++;
		String imageFileName = Integer.toString(MaterialDetailActivity1.IMAGE_NAME) + ".jpg";

		File storageDir = context.getExternalCacheDir();

		if (storageDir != null) {
			TConstants.printTag1("缓冲地址：" + storageDir.toString());
		}

		File image = new File(storageDir, imageFileName);

		return image;
	}

	public void downBut1(String materialId) {
		// Finds the item by id rather than by row, starts the share download only when the
		// external cache directory exists, and stops at the first match; the receiver's share path
		// then shares the files.
		if (uploadLock == 0) {
			TConstants.printTag("朋友圈分享下载... " + materialId);
			for (int i = 0; i < items.size(); i++) {
				if (materialId.equals(items.get(i).getMaterial_id())) {
					ArrayList<MaterialDetailGridViewItem> imgs = items.get(i).getImages();
					ArrayList<String> urlList = new ArrayList<String>();
					for (int j = 0; j < imgs.size(); j++) {
						urlList.add(imgs.get(j).getLink_url());
					}

					if (context.getExternalCacheDir() != null) {
						if (!DialogUtils.isShowWaitDialog()) {
							DialogUtils.showWaitDialog(this, "加载资源中...");
						}
						Intent intent = new Intent(this, DownService1.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("urllist", urlList);

						intent.putExtra("downbundle", bundle);
						intent.putExtra("share_type", DownService1.MAOSHOW_DETAIL); // 分享还是下载标志
						intent.putExtra("user_id", userId);
						intent.putExtra("goods_id", goodId);
						intent.putExtra("material_id", materialId);
						intent.putExtra("path", context.getExternalCacheDir().toString());

						TConstants.printTag("传递到下载服务中的参数： user_id : " + userId + " goods_id : "
								+ goodId + " material_id : " + materialId);

						startService(intent);

						uploadLock = 1;
					}
					break;
				}
			}
		} else {
			DialogShow.showMessage(this, "正在下载中");
		}
	}

	@Override
	public void descOp(String des) {
		TConstants.printTag("点击扩展...");
		Intent intent = new Intent();
		intent.setClass(this, ShowDescriptActivity.class);
		intent.putExtra("des", des);
		startActivity(intent);
	}

}
