/*
 * Shows the user's store page as a fragment. Each resume re-checks the failure count for a red dot
 * and, once the view exists and is visible, posts the user id to the store endpoint. The parsed
 * response is copied into labels, share fields and the stored user identity. Clicks, bound by
 * InjectView annotations (to btnClick or onClick) or by hand in InitView, open other screens,
 * build the QR code and certificate dialogs, or show the share popup with a share type number.
 * Downloads run in services and report back through broadcast receivers that clear in-progress
 * flags or hand the downloaded files to an external app's share screen.
 */
package com.dorberix.cn.ui.fragment.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.myshop.JiFenActivity;
import com.dorberix.cn.myshop.myteam.TeamList;
import com.dorberix.cn.myshop.profile.MyShopInfoActivity;
import com.dorberix.cn.mystore.MyShopAuthorizeActivity;
import com.dorberix.cn.mystore.MyStoreGoodsManagerActivity;
import com.dorberix.cn.mystore.MyStoreItem;
import com.dorberix.cn.mystore.MyStoreStatisticsActivity;
import com.dorberix.cn.mystore.bean.MCheckGrade;
import com.dorberix.cn.mystore.bean.MyStoreData;
import com.dorberix.cn.mystore.identity.review.MyStoreIdentityReviewActivity;
import com.dorberix.cn.order.OrderIndexActivity;
import com.dorberix.cn.record.index.CollegeIndex;
import com.dorberix.cn.talk.utils.T;
import com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity;
import com.dorberix.cn.ui.activity.yeji.YeJiActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.warehouse.activity.WareHouseActivity;
import com.dorberix.cn.xiaomaoupdate.activity.UpgradeLiBaoActivity;
import com.dorberix.cn.xiaomaoupdate.activity.UpgradeOrderDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.base.RunTimeData;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.v2.pictures.myshow.MyShowListActivity;
import com.calretix.talk.view.CommonSettingTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance listens for view clicks, list item clicks, the share popup's platform choice
 * and the ShareSDK result callbacks, so shared state such as platformIndex and isShareing is read
 * and written across these callbacks.
 */
public class MyStoreFragment extends WFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		SharePopupWindow.SharePlatformListener, PlatformActionListener {

	/**
	 * Passed to startActivityForResult when the store info screen is opened from btnClick.
	 */
	public static final int REQUEST_CODE_EDIT_PROFILE = 10;

	private static final int REQUEST_CODE_IDENTITY_REVIEW = 11;

	/**
	 * The click attribute names the handler method as a string, so renaming btnClick or onClick
	 * means changing every annotation that refers to it.
	 */
	@InjectView(click = "btnClick", id = R.id.store_info_layout)
	private RelativeLayout mStoreInfoLayout;
	// 设置topbar
	private CommonSettingTopView topView;

	private ImageView myStoreImg;
	private TextView myStoreName;

	private LinearLayout loadFail;

	/**
	 * Routed to onClick rather than btnClick; its visibility is set by handleShopUrlData from the
	 * store response.
	 */
	@InjectView(click = "onClick", id = R.id.xiaomao_update_icon)
	private ImageView mUpdateXiaomao;

	/**
	 * Set in onCreateView; loadDatas sends the store request only when this and the inherited
	 * isVisible flag are both true.
	 */
	private boolean isPrepared;

	/**
	 * Cached in onCreateView and used as the context for dialogs, services, receivers and activity
	 * launches.
	 */
	private Activity mActivity;

	/**
	 * Filled from shared preferences by sendMyShopUrlReq; sendShopAuthReq posts this field, so it
	 * stays null until the store request has run.
	 */
	private String userId;
	private String userShopUrl;
	private String weidianId;
	/**
	 * weidianName, weidianImg and weidianUrl hold the values from the last successful store
	 * response. Until then they stay null, and the share, QR dialog and name display read them as
	 * they are.
	 */
	private String weidianName;
	// 用于分享界面的图片
	private String weidianImg;
	private String weidianUrl;
	/**
	 * URL of the invite QR image, shown in the QR dialog and downloaded by saveQRcode.
	 */
	private String inviteQrcode;
	/**
	 * jiFenUrl and jiFenDesc are passed on to JiFenActivity when the points entry is tapped.
	 */
	private String jiFenUrl;
	private String jiFenDesc;

	private RelativeLayout menuItem1;
	private RelativeLayout menuItem2;
	private RelativeLayout menuItem3;
	private RelativeLayout item1;
	private RelativeLayout item2;
	private RelativeLayout item3;
	private RelativeLayout item4;
	private RelativeLayout item5;
	private RelativeLayout myStoreLayout;

	/**
	 * Process-wide loader; InitView initializes it with the default configuration only if nothing
	 * has done so yet.
	 */
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Built in InitView and used for the QR code and certificate images.
	 */
	private DisplayImageOptions options;

	/**
	 * Replaced with a new popup on every showPopWindow call.
	 */
	private SharePopupWindow share;

	/**
	 * These injected entries all go to btnClick, which dispatches on the view id.
	 */
	@InjectView(id = R.id.rlShareShop, click = "btnClick")
	private RelativeLayout rlShareShop;
	@InjectView(id = R.id.rlTeam, click = "btnClick")
	private RelativeLayout rlTeam;
	@InjectView(id = R.id.rlInvite, click = "btnClick")
	private RelativeLayout rlInvite;
	@InjectView(id = R.id.rlMengMao, click = "btnClick")
	private RelativeLayout rlMengMao;
	@InjectView(id = R.id.rlMaoXiu, click = "btnClick")
	private RelativeLayout rlMaoXiu;

	/**
	 * Set to the count of members added today once the store response arrives.
	 */
	@InjectView(id = R.id.txtTeamInfo)
	private TextView txtTeamInfo;
	@InjectView(click = "btnClick", id = R.id.rlYeJi)
	private RelativeLayout rlYeJi;
	/**
	 * Shows the month's purchase amount from the store response.
	 */
	@InjectView(id = R.id.txtYeJiYuE)
	private TextView txtYeJiYuE;

	//分享
	private String url;
	private String imageUrl;
	/**
	 * textDes is read by shareToWechatMoments as the description extra of the share intent.
	 */
	private String text, textDes;
	private String title;
	/**
	 * Directory reported by the last download-complete broadcast.
	 */
	private String downDir;
	/**
	 * Last parsed store response; null before the first success. The invite entry checks for null,
	 * while the store info entry passes it through as it is.
	 */
	MyStoreData storeData;
	// 分享的素材文件名
	private ArrayList<String> shareNames = new ArrayList<>();
	// 分享到朋友圈的图片
	private ArrayList<File> files = new ArrayList<>();

	/**
	 * Returned to the share popup through isShareing(); cleared by the cancel, complete and error
	 * callbacks and after a download-driven share.
	 */
	private boolean isShareing;
	/**
	 * Platform chosen in the share popup, set in clickPlatform before the share runs; 2 and 3 get
	 * special handling in shareDownloadedFiles and onError.
	 */
	private int platformIndex;
	/**
	 * Message 100 reveals the load-failure layout and 1002 shows the install prompt posted from
	 * onError; any other code does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					loadFail.setVisibility(View.VISIBLE);
					break;
				case 1002:
					DialogShow.showMessage(mActivity, "请先安装微博客户端！");
					break;

				default:
					break;
			}
		}
	};

	// 收到广播时关闭等待框
	private BroadcastReceiver mRequestMyShopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}
	};

	/**
	 * Only logs, then delegates to the base class.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		TConstants.printLogD(TAG, "onActivityCreated", "");
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Only logs the visibility change; the base class keeps its own handling.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		TConstants.printLogD(TAG, "setUserVisibleHint", "isVisibleToUser = " + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * The layout is inflated with no parent, so the root's layout parameters from XML are not
	 * applied by the inflater; isPrepared marks that views now exist for loadDatas.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TConstants.printLogD(TAG, "onCreateView", "");
		mActivity = getActivity();

		view = inflater.inflate(R.layout.my_store_layout, null);
		isPrepared = true;
		return view;
	}

	/**
	 * The store data reloads on every resume. The share receiver is created and registered only
	 * once, because the null check keeps repeated resumes from registering it again, and onDestroy
	 * unregisters it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadData();
		if (shareDownReceiver == null) {
			// 注册广播接收者，下载完成结果
			shareDownReceiver = new DownSuccessReceiver();
			IntentFilter filter = new IntentFilter("com.dorberix.cn.shop");
			mActivity.registerReceiver(shareDownReceiver, filter);
		}
	}

	/**
	 * Each receiver is unregistered only if it was created; all were registered on mActivity, so
	 * they must be unregistered on that same activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shareDownReceiver != null)
			mActivity.unregisterReceiver(shareDownReceiver);
		if (mDownloadReceiver != null)
			mActivity.unregisterReceiver(mDownloadReceiver);
		if (mAuthDownloadReceiver != null)
			mActivity.unregisterReceiver(mAuthDownloadReceiver);
	}

	/**
	 * Sets up the image loader and display options, reads the stored store id, and binds the views
	 * that are not injected to this class's onClick.
	 */
	@Override
	protected void InitView(View view) {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mActivity));
		}

		// Every state shows the same placeholder, and memory and disk caching are off. RGB_565
		// uses 2 bytes per pixel instead of 4, which halves bitmap memory at the cost of
		// transparency.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();

		// id
		weidianId = SharePreferenceDataUtil.getSharedStringData(mActivity, "weidian_id");

		myStoreImg = (ImageView) view.findViewById(R.id.my_store_img);
		myStoreName = (TextView) view.findViewById(R.id.my_store_name);
		myStoreLayout = (RelativeLayout) view.findViewById(R.id.my_store_title_layout);

		// 二维码，身份审核，我的证书
		menuItem1 = (RelativeLayout) view.findViewById(R.id.my_store_menu_item1);
		menuItem2 = (RelativeLayout) view.findViewById(R.id.my_store_menu_item2);
		menuItem3 = (RelativeLayout) view.findViewById(R.id.my_store_menu_item3);
		menuItem1.setOnClickListener(this);
		menuItem2.setOnClickListener(this);
		menuItem3.setOnClickListener(this);

		// 加载失败
		loadFail = (LinearLayout) view.findViewById(R.id.my_store_load_fail_lly);
		loadFail.setOnClickListener(this);

		// 内容区入口
		item1 = (RelativeLayout) view.findViewById(R.id.my_store_content_item1);
		item2 = (RelativeLayout) view.findViewById(R.id.my_store_content_item2);
		item3 = (RelativeLayout) view.findViewById(R.id.my_store_content_item3);
		item4 = (RelativeLayout) view.findViewById(R.id.my_store_content_item4);
		item5 = (RelativeLayout) view.findViewById(R.id.my_store_content_item5);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);

		mShareBut = (TextView) view.findViewById(R.id.share_but);
		mShareBut.setOnClickListener(this);
	}

	/**
	 * Shows the wait dialog, posts user_id to the store endpoint and hands a valid response to
	 * handleShopUrlData. Every failure path goes through requestError, which also closes the
	 * dialog.
	 */
	public void sendMyShopUrlReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(mActivity, "");
		}
		String url = HttpClentLinkNet.getInstants().getUserShopPath();
		AjaxParams params = new AjaxParams();

		// Also kept in the field, because sendShopAuthReq sends the field rather than reading
		// preferences again.
		userId = SharePreferenceDataUtil.getSharedStringData(mActivity, "user_id");
		params.put("user_id", userId);

		TConstants.printTag("我的店铺地址请求url: " + url);
		TConstants.printTag("参数: user_id ： " + userId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {

				String str = String.valueOf(t);
				if (str != null) {
					MResponseData responseData = CommonUtilJson.GetMResponse(str);

					// storeData is assigned before handleShopUrlData runs, so btnClick sees the
					// new object even if handling later throws. Any parse or handling exception
					// ends in the generic failure message.
					if (CommonUtilJson.ValidateResult(responseData)) {
						try {
							storeData = JsonFuncMgr.getInstance().fromJsonDate(responseData.getData(),
									MyStoreData.class);
							handleShopUrlData(responseData, storeData);
						} catch (Exception e) {
							e.printStackTrace();
							requestError("");
						}

					} else {
						// The server's show_msg is reached through a chain of getters; an
						// exception anywhere in it leaves msg empty, so requestError falls back to
						// its default text.
						String msg = "";
						try {
							msg = responseData.getStatus().getMerror().getShow_msg();
						} catch (Exception e) {
							TConstants.printLogD(TAG, "sendMyShopUrlReq", "exception = " + e.getMessage());
						}
						requestError(msg);
					}
				} else {
					requestError("");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError("");
			}
		});
	}

	/**
	 * Closes the wait dialog, then shows the server's message if there is one and otherwise the
	 * fixed retry text.
	 */
	private void requestError(String errorMsg) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if (!StringUtils.isEmpty(errorMsg)) {
			DialogShow.showMessage(mActivity, errorMsg);
		} else {
			DialogShow.showMessage(mActivity, "请求店铺信息失败，请重试");
		}
	}

	/**
	 * Dispatches clicks from the injected views by id; ids not listed are ignored. Both share
	 * branches set isShareShopAuth to false first, since only the certificate dialog sets it to
	 * true.
	 */
	public void btnClick(View v) {
		if (v.getId() == R.id.store_info_layout) {
			Intent intent5 = new Intent();
			intent5.setClass(mActivity, MyShopInfoActivity.class);
			intent5.putExtra("storeData", storeData);
			startActivityForResult(intent5, REQUEST_CODE_EDIT_PROFILE);
		} else if (v.getId() == R.id.rlShareShop) {
			// 分享小店
			TConstants.printTag("分享参数：weidianImg : " + weidianImg + " weidianName: " + weidianName
					+ "weidianUrl : " + weidianUrl);
			isShareShopAuth = false;
			// Share type 4 uses the store name as both title and text, with the store image and
			// URL from the last response.
			showPopWindow(weidianImg, weidianName, weidianName, weidianUrl, 4);
		} else if (v.getId() == R.id.rlInvite) {
			// 邀请
			isShareShopAuth = false;
			// The invite share, type 5, uses the share fields of the response and is skipped
			// entirely while storeData is null.
			if (storeData != null)
				showPopWindow(storeData.getShare_logo_pic(),storeData.getShare_master_title(),storeData.getShare_second_title(),storeData.getShare_shop_url(),5);
		} else if (v.getId() == R.id.rlTeam) {
			// 我的团队
			Intent intent = new Intent();
			intent.setClass(mActivity, TeamList.class);
			mActivity.startActivity(intent);
		} else if (v.getId() == R.id.rlMengMao) {
			// 萌喵学院
			Intent intent = new Intent();
			intent.setClass(mActivity, CollegeIndex.class);
			mActivity.startActivity(intent);
		} else if (v.getId() == R.id.rlMaoXiu) {
			// 晒图区
			Intent intent = new Intent();
			intent.setClass(mActivity, MyShowListActivity.class);
			mActivity.startActivity(intent);
		} else if (v.getId() == R.id.rlYeJi) {
			// 我的业绩
			Intent intent = new Intent();
			intent.setClass(mActivity, YeJiActivity.class);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Closes the wait dialog and, on status code "200", copies the response into fields and
	 * labels. User status "4" picks the validated icon and any other value the failed one. Store
	 * type "3" and "2" each set the badge, star and upgrade icon and store user_identity as "1" or
	 * "2"; other types leave these and the preference unchanged.
	 */
	public void handleShopUrlData(MResponseData responseData, MyStoreData storeData) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(responseData.getStatus().getStatus_code())) {
			if (null != responseData) {
				weidianName = storeData.getShop_name();
				weidianImg = storeData.getTop_img();
				weidianUrl = storeData.getUrl();
				inviteQrcode = storeData.getInvite_qrcode();
				jiFenUrl = storeData.getPoint_center();
				jiFenDesc = storeData.getPoint_explain();
				TConstants.printTag("url: " + userShopUrl + " storeUrl ：" + weidianUrl + " weidianImg : " + weidianImg);
				initWeiDianMsg();
				txtTeamInfo.setText("今日新增" + storeData.getToday_add_maoke() + "个成员");
				// The labels use formatted string resources, so each resource's placeholder count
				// and type must match the value passed here.
				mIncomeLeft.setText(getResources().getString(R.string.my_income_left, storeData.getWithdraw()));
				mTodayIncome
						.setText(getResources().getString(R.string.today_income, String.valueOf(storeData.getDay_income())));
				mNewOrderNum.setText(
						getResources().getString(R.string.new_order_num, String.valueOf(storeData.getOrder_wait_pay())));
				mWarehouseStore.setText(
						getResources().getString(R.string.warehouse_store, storeData.getVirtual_goods_count()));
				mAvailableScore
						.setText(getResources().getString(R.string.available_jifen, String.valueOf(storeData.getPoint_count())));

				txtYeJiYuE.setText("本月进货额：￥" + storeData.getAchievement());
				userState = String.valueOf(storeData.getUser_status());
				TConstants.printLogD(TAG, "handleShopUrlData", "userState = " + userState);
				userStateMsg = storeData.getStatus_msg();

				if ("4".equals(userState)) {
					mUserStatusView.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.user_status_validate_success), null, null, null);
				} else {
					mUserStatusView.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.user_status_validate_failed), null, null, null);
				}
				if ("3".equals(storeData.getWeidian_type())) {
					mWeidianType.setImageResource(R.drawable.store_maozhu_icon);
					ivStarNo2.setVisibility(View.VISIBLE);
					mUpdateXiaomao.setVisibility(View.GONE);
					// Example: stored identity "2" and a type "3" response send the "shengji"
					// broadcast, then identity becomes "1", so the next type "3" response sends
					// nothing.
					if (SharePreferenceDataUtil.getSharedStringData(mActivity, "user_identity")
							.equals("2")) {
						// 猫爪升猫主
						Intent intent = new Intent();
						intent.setAction("shengji");
						mActivity.sendBroadcast(intent);
					}
					SharePreferenceDataUtil.setSharedStringData(mActivity, "user_identity", "1");
				} else if ("2".equals(storeData.getWeidian_type())) {
					mWeidianType.setImageResource(R.drawable.store_maozhu_icon);
					ivStarNo2.setVisibility(View.GONE);

					// The upgrade icon shows only when shengji_button_show is exactly "1"; null or
					// any other value hides it.
					if (storeData.getShengji_button_show() != null && storeData.getShengji_button_show().equals("1")) {
						mUpdateXiaomao.setVisibility(View.VISIBLE);
					} else {
						mUpdateXiaomao.setVisibility(View.GONE);
					}
					SharePreferenceDataUtil.setSharedStringData(mActivity, "user_identity", "2");
				}
			}
		} else {
			// A non-"200" status shows the server's show_msg instead of filling the page.
			DialogShow.showMessage(mActivity, responseData.getStatus().getMerror().getShow_msg());
		}

		// Writes a page log entry naming this class and method at level 3, whether or not the
		// status was "200".
		LogUtil.getInstants(mActivity).writePageLog(MyStoreFragment.this.getClass().toString() + "->" + "handleShopUrlData()",
				3);
	}

	/**
	 * Overwrites the name and image only with non-empty values, so a response with blanks keeps
	 * whatever was shown before.
	 */
	public void initWeiDianMsg() {
		if (!StringUtils.isEmpty(weidianName)) {
			myStoreName.setText(weidianName);
		}

		if (!StringUtils.isEmpty(weidianImg)) {
			Util.getImageLoader(mActivity).displayImage(weidianImg, myStoreImg, Util.getDisplayImageOptions());
		}

	}

	/**
	 * Only closes the wait dialog if it is showing.
	 */
	public void initData(JsonResult<MyStoreItem> jr) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	/**
	 * Runs the base class's loading, then this fragment's own refresh.
	 */
	@Override
	protected void loadData() {
		TConstants.printLogD(TAG, "loadData", "");
		super.loadData();
		loadDatas();
	}

	/**
	 * The red dot is hidden first and shown only when the failure count parses to more than 0. For
	 * example, "3" shows it, while "0", null or non-numeric text leave it hidden, because the
	 * exception is swallowed. The store request is then sent only once the view exists and the
	 * fragment is visible.
	 */
	public void loadDatas() {
		try {
			vRedPointTab2.setVisibility(View.GONE);
			if (Integer.parseInt(RunTimeData.getInstance().getFail_count()) > 0) {
				vRedPointTab2.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
		if (isPrepared && isVisible) {
			sendMyShopUrlReq();
		}
	}

	@Override
	protected void disData() {
		super.disData();

	}

	/**
	 * The injected views below are filled by handleShopUrlData from the store response.
	 */
	@InjectView(id = R.id.ivStarNo2)
	private ImageView ivStarNo2;

	@InjectView(id = R.id.my_income_left)
	private TextView mIncomeLeft;

	@InjectView(id = R.id.warehouse_store)
	private TextView mWarehouseStore;

	@InjectView(id = R.id.weidian_type)
	private ImageView mWeidianType;

	@InjectView(id = R.id.my_store_menu_tab_txt_2)
	private TextView mUserStatusView;

	@InjectView(id = R.id.today_income)
	private TextView mTodayIncome;

	@InjectView(id = R.id.new_order_num)
	private TextView mNewOrderNum;

	@InjectView(id = R.id.available_score)
	private TextView mAvailableScore;

	/**
	 * Toggled by loadDatas from the runtime failure count.
	 */
	@InjectView(id = R.id.vRedPointTab2)
	private TextView vRedPointTab2;

	/**
	 * Bound by hand in InitView rather than by annotation.
	 */
	private TextView mShareBut;

	/**
	 * Handles views bound in InitView plus the upgrade icon. A switch on R.id values works only
	 * while they compile as constants, as they do in an application module.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same share as the share-shop entry in btnClick: type 4 with the store name, image and
		// URL.
		case R.id.share_but:// 分享
			TConstants.printTag("分享参数：weidianImg : " + weidianImg + " weidianName: " + weidianName
					+ "weidianUrl : " + weidianUrl);
			isShareShopAuth = false;
			showPopWindow(weidianImg, weidianName, weidianName, weidianUrl, 4);
			break;
		case R.id.xiaomao_update_icon:// 升级成猫主
			// The upgrade check decides which upgrade screen opens.
			isNeedRefush = true;
			getUpgradeDataReq();
			break;

		case R.id.my_store_menu_item2:
			Intent intent = new Intent(mActivity, MyStoreIdentityReviewActivity.class);
			mActivity.startActivity(intent);
			break;

		// Asks the server first; the reply decides between showing the certificate and opening the
		// application screen.
		case R.id.my_store_menu_item3:// 我的证书
			sendShopAuthReq();
			break;
		// Builds a new dialog on each tap and fills only the fields that are non-empty. The shop
		// photo loads through the view's own image URI, while the QR image goes through the shared
		// loader with options.
		case R.id.my_store_menu_item1:
			// 点击我的小店二维码
			final Dialog dialog = new Dialog(mActivity, R.style.dialot);
			View view = LayoutInflater.from(mActivity).inflate(R.layout.qrcode_dialog_layout, null);
			SimpleDraweeView shopPhotoView = (SimpleDraweeView) view.findViewById(R.id.my_shop_photo);
			TextView shopName = (TextView) view.findViewById(R.id.shop_name);
			TextView shopUrl = (TextView) view.findViewById(R.id.shop_url);
			ImageView qrcodeImage = (ImageView) view.findViewById(R.id.qr_code_image);
			LinearLayout saveBut = (LinearLayout) view.findViewById(R.id.save_but);
			saveBut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the download starts; saveQRcode reports a download
					// already running by message.
					dialog.dismiss();
					saveQRcode();
				}
			});
			if (!StringUtils.isEmpty(weidianName)) {
				shopName.setText(weidianName);
			}
			if (!StringUtils.isEmpty(weidianImg)) {
				Uri uri = Uri.parse(weidianImg);
				shopPhotoView.setImageURI(uri);
			}
			if (!StringUtils.isEmpty(weidianUrl)) {
				shopUrl.setText(weidianUrl);
			}
			if (!StringUtils.isEmpty(inviteQrcode)) {
				loader.displayImage(inviteQrcode, qrcodeImage, options);
			}
			dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			break;
		case R.id.my_store_content_item1:
			Intent intent1 = new Intent();
			intent1.setClass(mActivity, MaoLiangMainActivity.class);
			mActivity.startActivity(intent1);
			break;
		case R.id.my_store_content_item2:// 点击我的订单
			 intent1 = new Intent();
			intent1.setClass(mActivity, OrderIndexActivity.class);
			startActivity(intent1);
			break;
		case R.id.my_store_content_item3:
			// 我的仓库
			Intent intent4 = new Intent();
			intent4.setClass(mActivity, WareHouseActivity.class);
			startActivity(intent4);
			break;
		// The title is fixed, and the URL and explanation come from the last store response, so
		// both are null before it arrives.
		case R.id.my_store_content_item4:// 我的积分
			Intent intent3 = new Intent();
			intent3.setClass(mActivity, JiFenActivity.class);
			intent3.putExtra("title", "喵积分");
			intent3.putExtra("htmlurl", jiFenUrl);
			intent3.putExtra("point_explain", jiFenDesc);
			startActivity(intent3);
			break;
		case R.id.my_store_content_item5:// 我的商品
			 Intent intent6 = new Intent();
			intent6.setClass(mActivity, MyStoreGoodsManagerActivity.class);
			startActivity(intent6);

			break;
		default:
			break;
		}
	}

	/**
	 * Set when the upgrade icon is tapped.
	 */
	Boolean isNeedRefush = false;

	/**
	 * Posts user_id to the grade check endpoint. Type 1 opens the upgrade order detail with
	 * order_id. Type 2 opens the gift package with order_id, adding type_text only when
	 * cancel_type is "2". Any other type opens the gift package with no extras. An invalid result
	 * shows the error's show_msg parsed from the status.
	 */
	public void getUpgradeDataReq() {

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(mActivity, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(mActivity, "user_id"));
		String url = HttpClentLinkNet.getInstants().getCheckGradeUrl();
		TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "sendDataReq",
				"url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				if (o != null) {
					String js = o.toString();
					TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onSuccess", js);
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}

					MResponseData mRes = CommonUtilJson.GetMResponse(js);
					if (CommonUtilJson.ValidateResult(mRes)) {

						try {
							MCheckGrade main = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MCheckGrade.class);
							if (main.getType() == 1) {
								Intent intent = new Intent(mActivity, UpgradeOrderDetailActivity.class);
								intent.putExtra("order_id", main.getOrder_id());
								startActivity(intent);
							} else if (main.getType() == 2) {
								Intent intent;
								intent = new Intent(mActivity, UpgradeLiBaoActivity.class);
								if (main.getCancel_type() != null && main.getCancel_type().equals("2")) {
									intent.putExtra("type_text", main.getType_text());
								}
								intent.putExtra("order_id", main.getOrder_id());
								startActivity(intent);
							} else {
								Intent intent;
								intent = new Intent(mActivity, UpgradeLiBaoActivity.class);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							MResStatusError error = JsonFuncMgr.getInstance().fromJsonDate(mRes.getStatus().getError(),
									MResStatusError.class);
							DialogShow.showMessage(mActivity, error.getShow_msg());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// On failure the wait dialog closes, but a message appears only when there is no
				// network connection.
				if (!Util.isNetworkConnected(mActivity)) {
					DialogShow.showMessage(mActivity, "网络已断开，请检查您的网络");
				}
			}
		});
	}

	/**
	 * Dims the activity window to alpha 0.2 on a black background while the dialog is up. The
	 * cancel and dismiss listeners both restore alpha 1 and the normal background; setting the
	 * same values twice does no harm if both fire.
	 */
	private void setDialogAlpha(Dialog dialog) {

		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.2f;
		mActivity.getWindow().setBackgroundDrawableResource(R.color.black);
		mActivity.getWindow().setAttributes(lp);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				mActivity.getWindow().setBackgroundDrawableResource(R.color.window_backgroud_color);
				mActivity.getWindow().setAttributes(lp);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1;
				mActivity.getWindow().setBackgroundDrawableResource(R.color.window_backgroud_color);
				mActivity.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Copies the store URL to the system clipboard, or tells the user there is no address when it
	 * is empty or null.
	 */
	public void copyUrl() {
		if (StringUtils.isEmpty(weidianUrl)) {
			DialogShow.showMessage(mActivity, "店铺地址不存在");
		} else {
			ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(weidianUrl);
			DialogShow.showMessage(mActivity, "复制成功");
		}
	}

	/**
	 * A new popup is created per call, with this fragment as both the ShareSDK action listener and
	 * the platform-choice listener. Callers pass type 4 for the store, 5 for invites and 6 for the
	 * certificate. The anchor is looked up in the activity, so its layout must contain
	 * my_store_main_layout.
	 */
	public void showPopWindow(String imageUrl, String title, String text, String url, int sharetype) {
		share = new SharePopupWindow(mActivity, mActivity);
		share.setPlatformActionListener(this);
		share.setShareType(sharetype);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setPlatformListener(this);
		share.showAtLocation((View) mActivity.findViewById(R.id.my_store_main_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Position 0 opens the goods manager and 1 the statistics screen; other positions are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		switch (pos) {
		case 0:// 我的商品
			Intent intent = new Intent();
			intent.setClass(mActivity, MyStoreGoodsManagerActivity.class);
			startActivity(intent);
			break;
		case 1:// 店铺统计

			Intent intent1 = new Intent();
			intent1.setClass(mActivity, MyStoreStatisticsActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		TConstants.printTag1(" 分享：onCancel()");
		isShareing = false;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		TConstants.printTag1(" 分享：onComplete()");
		DialogShow.showMessage(mActivity, "分享成功");

		isShareing = false;
	}

	/**
	 * Shows the failure message and clears isShareing. Only for platform index 3 is the error text
	 * checked, and a match posts 1002 so the handler shows the install prompt.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		TConstants.printTag1(" 分享：onError()" + throwable.getMessage());
		DialogShow.showMessage(mActivity, "分享失败");
		isShareing = false;
		if (platformIndex == 3) {
			boolean b = MaterialDetailParseUtil.parseShareSinaData(throwable.getMessage());
			if (b) {
				handler.sendEmptyMessage(1002);
			}
		}
	}

	/**
	 * Records the chosen platform before the share runs; the description argument is only used by
	 * the log line.
	 */
	@Override
	public void clickPlatform(int index, String des) {
		TConstants.printTag("分享平台：" + index);
		platformIndex = index;
	}

	@Override
	public boolean isShareing() {
		return isShareing;
	}

	/**
	 * 0 means idle and 1 means downBut1 has started a download. DownSuccessReceiver resets it to 0
	 * on every broadcast it receives, whatever the outcome.
	 */
	private int uploadLock;

	/**
	 * Queues the certificate image for DownService1 with share type 8, saving into the external
	 * cache directory. If that directory is unavailable, nothing starts and the lock stays 0. A
	 * second call while locked only shows the in-progress message.
	 */
	public void downBut1() {
		if (uploadLock == 0) {
			TConstants.printTest("朋友圈分享下载... 打到素材id");
			ArrayList<String> urlList = new ArrayList<>();
			urlList.add(shopAuthImageUrl);

			if (mActivity.getExternalCacheDir() != null) {
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(mActivity, "加载资源中...");
				}

				Intent intent = new Intent(mActivity, DownService1.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urllist", urlList);
				intent.putExtra("downbundle", bundle);
				intent.putExtra("share_type", 8);
				intent.putExtra("user_id", "");
				intent.putExtra("goods_id", "");
				intent.putExtra("material_id", "");
				intent.putExtra("path", mActivity.getExternalCacheDir().toString());
				mActivity.startService(intent);
				uploadLock = 1;
			}
		} else {
			DialogShow.showMessage(mActivity, "正在下载中");
		}
	}

	/**
	 * Walks shareNames in order and adds each file in the folder whose name matches, so the list
	 * order follows the broadcast, not the directory. The break leaves only the inner loop, but
	 * the size check stops any further adds: with 12 matching names, the first 9 are added.
	 * Platform 2 goes to shareToFriend, any other platform to the multi-image share, and nothing
	 * is launched when no file matched.
	 */
	public void shareDownloadedFiles(String path) {
		File file = new File(path);
		if (file.isDirectory()) {// 判断是否是文件夹
			File[] fileList = file.listFiles();
			TConstants.printTag1("缓存中的文件数：" + fileList.length);
			// 此处应判断集合大小，因为只能发9张图
			for (int j = 0; j < shareNames.size(); j++) {
				for (int i = 0; i < fileList.length; i++) {
					// 添加文件
					if (shareNames.get(j).equals(fileList[i].getName())) {
						if (files.size() >= 9)
							break;
						TConstants.printTag(
								"添加分享的图片： " + "shareName : " + shareNames.get(j) + " fileName: " + fileList[i]);
						files.add(fileList[i]);
					}
				}
			}
			TConstants.printTag1("分享图片个数：" + files.size());
			if (files.size() > 0) {
				if (platformIndex == 2) {
					shareToFriend();
				} else {// 分享到朋友圈
					shareToWechatMoments();
				}
			}

		} else {
			TConstants.printTag("分享朋友圈错误...");
		}
	}

	/**
	 * Targets the external app's timeline share activity by explicit component, sending every file
	 * in files as a file Uri with textDes as the description extra.
	 */
	public void shareToWechatMoments() {
		TConstants.printTest("素材中心-朋友圈启动");
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra("Kdescription", textDes);
		ArrayList<Uri> imageUris = new ArrayList<>();
		for (File f : files) {
			imageUris.add(Uri.fromFile(f));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		mActivity.startActivity(intent);
	}

	/**
	 * Sends only the first collected file; shareDownloadedFiles calls this only when at least one file was
	 * found.
	 */
	private void shareToFriend() {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files.get(0)));
		startActivity(intent);
	}

	/**
	 * Dismissed and cleared in onPause if set.
	 */
	private Dialog mIdentityDialog;
	/**
	 * True from the start of a QR download until DownImageReceiver sees the completion broadcast.
	 */
	private boolean mIsDownIng;
	private DownImageReceiver mDownloadReceiver;

	/**
	 * Refuses a second QR download while one is running. Only a null inviteQrcode is rejected
	 * here; an empty one still starts DownService with download type 2.
	 */
	public void saveQRcode() {
		if (mIsDownIng) {
			DialogShow.showMessage(mActivity, "下载中...");
		} else if (inviteQrcode != null) {
			// The receiver is registered once and unregistered in onDestroy.
			if (mDownloadReceiver == null) {
				mDownloadReceiver = new DownImageReceiver();
				IntentFilter filter = new IntentFilter("com.dorberix.cn.downimg");
				mActivity.registerReceiver(mDownloadReceiver, filter);
			}

			mIsDownIng = true;
			ArrayList<String> urlList = new ArrayList<>();
			urlList.add(inviteQrcode);
			Intent intent1 = new Intent(mActivity, DownService.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("urllist", urlList);
			intent1.putExtra("downbundle", bundle);
			intent1.putExtra("downtype", 2);
			mActivity.startService(intent1);
		} else {
			DialogShow.showMessage(mActivity, "无二维码图片");
		}

	}

	/**
	 * Clears the QR flag on any broadcast with this action. The certificate receiver listens on
	 * the same action, so one completion clears both flags when both receivers are registered.
	 */
	public class DownImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mIsDownIng = false;
		}
	}

	/**
	 * Counterpart of DownImageReceiver for the certificate image, on the same action string.
	 */
	public class DownAuthImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mIsAuthDownIng = false;
		}
	}

	/**
	 * True from the start of a certificate download until its receiver sees a completion
	 * broadcast.
	 */
	private boolean mIsAuthDownIng;
	private DownAuthImageReceiver mAuthDownloadReceiver;

	/**
	 * Follows the same steps as saveQRcode for shopAuthImageUrl: registers the receiver once, sets
	 * the flag and starts DownService with download type 2. A null URL shows the same no-image
	 * message.
	 */
	public void saveAuthPic() {
		if (mIsAuthDownIng) {
			DialogShow.showMessage(mActivity, "下载中...");
		} else if (shopAuthImageUrl != null) {
			if (mAuthDownloadReceiver == null) {
				mAuthDownloadReceiver = new DownAuthImageReceiver();
				IntentFilter filter = new IntentFilter("com.dorberix.cn.downimg");
				mActivity.registerReceiver(mAuthDownloadReceiver, filter);
			}

			mIsAuthDownIng = true;
			ArrayList<String> urlList = new ArrayList<>();
			urlList.add(shopAuthImageUrl);
			Intent intent1 = new Intent(mActivity, DownService.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("urllist", urlList);
			intent1.putExtra("downbundle", bundle);
			intent1.putExtra("downtype", 2);
			mActivity.startService(intent1);
		} else {
			DialogShow.showMessage(mActivity, "无二维码图片");
		}
	}

	/**
	 * Receives download-complete broadcasts on the shop action, registered in onResume.
	 */
	public class DownSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			TConstants.printTag("收到下载完成广播...");
			intent.getStringExtra("material_id");
			downDir = intent.getStringExtra("save_dir");
			int operate = intent.getIntExtra("operate_num", 0);
			// Only operate_num 1, with save_dir inside the app's external cache, leads to a share;
			// operate_num defaults to 0 when the extra is absent. Names are reset before refilling
			// so a previous share's files don't carry over.
			if (1 == operate && isInsideCacheDir(downDir)) {// 分享
				TConstants.printTag("进入分享通道...");
				handler.sendEmptyMessage(1004);
				files.clear();
				shareNames.clear();
				shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
				TConstants.printTag("分享的图片：" + shareNames.toString());
				shareDownloadedFiles(downDir);
				isShareing = false;
			}
			// Runs for every broadcast, shared or not, so downBut1 can start again after any
			// completion.
			uploadLock = 0;

		}
	}

	private DownSuccessReceiver shareDownReceiver;

	/**
	 * Canonical paths resolve ".." and links before comparing. The separator suffix stops sibling
	 * prefixes from matching: with base /a/cache, /a/cache/x passes but /a/cache2 and
	 * /a/cache/../x fail. A null dir, a missing cache dir or an IOException all return false.
	 */
	private boolean isInsideCacheDir(String dir) {
		File base = mActivity.getExternalCacheDir();
		if (dir == null || base == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			String path = new File(dir).getCanonicalPath();
			return path.equals(basePath) || path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Holds user_status as text; handleShopUrlData treats "4" as validated.
	 */
	private String userState;
	private String userStateMsg;
	/**
	 * Set from img_addr by sendShopAuthReq and read by the certificate dialog, saveAuthPic and
	 * downBut1.
	 */
	private String shopAuthImageUrl;

	/**
	 * Posts the userId field, which is only filled by sendMyShopUrlReq. A non-empty img_addr shows
	 * the certificate dialog. Otherwise MyShopAuthorizeActivity opens with name, can_edit and
	 * tips. Bad JSON, an invalid result and network failure each end in requestAuthError.
	 */
	private void sendShopAuthReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(mActivity, "");
		}

		String url = HttpClentLinkNet.getInstants().getShopAuthUrl();
		AjaxParams param = new AjaxParams();
		param.put("user_id", userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {

				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}

				String jsStr = o.toString();
				if (!StringUtils.isEmpty(jsStr)) {
					MResponseData responseData = CommonUtilJson.GetMResponse(jsStr);
					if (CommonUtilJson.ValidateResult(responseData)) {
						String data = responseData.getData();
						try {
							JSONObject dataJson = new JSONObject(data);
							shopAuthImageUrl = Util.getString(dataJson, "img_addr");
							String name = Util.getString(dataJson, "name");
							String canEdit = Util.getString(dataJson, "can_edit");
							String tips = Util.getString(dataJson, "tips");

							TConstants.printLogD(TAG, "sendShopAuthReq", "shopAuthUrl = " + shopAuthImageUrl);
							if (!StringUtils.isEmpty(shopAuthImageUrl)) {// 查看证书
								showShopAuthPicture();
							} else {// 申请证书
								Intent intent = new Intent(mActivity, MyShopAuthorizeActivity.class);
								intent.putExtra("name", name);
								intent.putExtra("can_edit", canEdit);
								intent.putExtra("tips", tips);
								mActivity.startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							requestAuthError("");
						}
					} else {
						String msg = "";
						try {
							msg = responseData.getStatus().getMerror().getShow_msg();
						} catch (Exception e) {
							TConstants.printLogD(TAG, "sendShopAuthReq", "exeption = " + e.getMessage());
						}
						requestAuthError(msg);
					}
				} else {
					requestAuthError("");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestAuthError("");
			}
		});
	}

	/**
	 * Closes the wait dialog, then shows the server text if there is any, else the fixed
	 * certificate failure text.
	 */
	private void requestAuthError(String msg) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		String s = StringUtils.isEmpty(msg) ? "获取店铺证书失败" : msg;
		DialogShow.showMessage(mActivity, s);
	}

	/**
	 * Builds a new dialog per call. Save closes it and starts saveAuthPic. Share checks the URL
	 * again before marking isShareShopAuth and opening a type 6 popup with the store name as
	 * title, a single space as text and an empty URL.
	 */
	private void showShopAuthPicture() {
		final Dialog dialog = new Dialog(mActivity, R.style.dialot);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.shop_auth_dialog_layout, null);
		ImageView shopAuthImage = (ImageView) view.findViewById(R.id.shop_auth_image);
		LinearLayout saveBut = (LinearLayout) view.findViewById(R.id.save_but);
		LinearLayout save_share = (LinearLayout) view.findViewById(R.id.save_share);
		saveBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveAuthPic();
			}
		});
		save_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(shopAuthImageUrl)) {
					T.show(mActivity, "证书地址错误", Toast.LENGTH_LONG);
				} else {
					isShareShopAuth = true;
					dialog.dismiss();
					showPopWindow(shopAuthImageUrl, weidianName, " ", "", 6);
				}
			}
		});
		if (!StringUtils.isEmpty(shopAuthImageUrl)) {
			loader.displayImage(shopAuthImageUrl, shopAuthImage, options);

		}
		dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * True only after the certificate dialog's share button; every other share entry sets it back
	 * to false.
	 */
	Boolean isShareShopAuth = false;

	/**
	 * Closes the identity dialog before the base pause so it is not left attached to the activity
	 * window, and clears the reference.
	 */
	@Override
	public void onPause() {
		TConstants.printLogD(TAG, "onPause", "mIdentityDialog = " + mIdentityDialog);
		if (mIdentityDialog != null) {
			mIdentityDialog.dismiss();
			mIdentityDialog = null;
		}

		super.onPause();
	}
}
