/*
 * Shows the user's shop header and a set of tiles and menu buttons that open other store screens,
 * copy the shop address or share it. The shop data comes from a POST with the stored weidian_id,
 * sent by sendMyShopUrlReq on every onResume and whenever the profile-modified broadcast arrives.
 * The reply is parsed into a string map, and handleShopUrlData keeps its fields for
 * initWeiDianMsg, copyUrl, jumpToMyShop and the share popup. The share SDK callbacks share
 * platformIndex with clickPlatform, and a main-thread Handler shows messages. The receiver
 * registered in LoadFram is released in onDestroy.
 */
package com.dorberix.cn.mystore;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.homepage.HomeActivity;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.myshop.profile.MyPersonalInfoActivity;
import com.dorberix.cn.mystore.invitationcode.MyInvitationCodeActivity_01;
import com.dorberix.cn.share_menu.ShareModel;
import com.dorberix.cn.share_menu.SharePopupWindow;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.RoundImageView;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.vip.MyStoreVipActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as the click listener for its own views, as the share popup's platform listener and as the
 * share SDK's result listener.
 */
public class MyStoreActivity extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SharePopupWindow.SharePlatformListener, PlatformActionListener {
	/**
	 * 0X000A equals 10, the same request code that onClick passes as a literal when it opens the
	 * profile screen.
	 */
	public final static int REQUEST_CODE_EDIT_PROFILE = 0X000A;
	private RoundImageView myStoreImg;
	private TextView myStoreName;
	private TextView myStoreUrl;
	private RelativeLayout myStoreLayout;
	private RelativeLayout menuItem1, menuItem2, menuItem3;
	private LinearLayout loadFail;
	private ListView listView;
	private SettingTopView topView;
	private RelativeLayout item1, item2, item3, item4, item5;

	private MyStoreAdapter adapter;
	private ArrayList<MyStoreBlockItem> items;

	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Names are paired with picRids by index in initItemData, so both arrays must keep at least
	 * the same length.
	 */
	private String[] itemsName = { "商品管理", "销售统计", "分销管理", "客户管理" };
	private int[] picRids = new int[4];

	private String url;
	private String imageUrl;
	private String title;
	private String text;
	private String userShopUrl;
	private String weidianName;
	private String weidianImg;
	private String weidianUrl;
	private String weidianId;
	private String token;
	private SharePopupWindow share;

	/**
	 * Sets up the image loader only if the shared singleton is not already set up. Loading,
	 * empty-URI and failed images all fall back to the same placeholder, and nothing is cached.
	 * RGB_565 stores 2 bytes per pixel instead of 4.
	 */
	@Override
	protected void InitView() {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				// 设置图片下载期间显示的图片

				.showImageForEmptyUri(R.drawable.default_bg_img)
				// 设置图片Uri为空或是错误的时候显示的图片

				.showImageOnFail(R.drawable.default_bg_img)
				// 设置图片加载或解码过程中发生错误显示的图片

				.cacheInMemory(false)
				// 设置下载的图片是否缓存在内存中

				.cacheOnDisk(false)
				// 设置下载的图片是否缓存在SD卡中

				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Inflates the layout, reads the stored shop id, builds the block items, wires every clickable
	 * view to onClick and registers the profile receiver.
	 */
	@Override
	protected void LoadFram() {

		setContentView(R.layout.my_store_layout);
		// This id is sent with every shop request, so it must be read before the first onResume
		// request goes out.
		weidianId = SharePreferenceDataUtil.getSharedStringData(this,
				"weidian_id");
		items = new ArrayList<MyStoreBlockItem>();
		initItemData();

		topView = (SettingTopView) findViewById(R.id.my_store_topview);
		topView.setTitleStr("我的店铺");

		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onBackClick() {
				MyStoreActivity.this.finish();
			}

			@Override
			public void onMenu(View v) {
			}
		});

		myStoreImg = (RoundImageView) findViewById(R.id.my_store_img);
		myStoreName = (TextView) findViewById(R.id.my_store_name);
		myStoreUrl = (TextView) findViewById(R.id.my_store_addr);

		myStoreLayout = (RelativeLayout) findViewById(R.id.my_store_title_layout);
		myStoreLayout.setOnClickListener(this);

		menuItem1 = (RelativeLayout) findViewById(R.id.my_store_menu_item1);
		menuItem2 = (RelativeLayout) findViewById(R.id.my_store_menu_item2);
		menuItem3 = (RelativeLayout) findViewById(R.id.my_store_menu_item3);

		menuItem1.setOnClickListener(this);
		menuItem2.setOnClickListener(this);
		menuItem3.setOnClickListener(this);

		loadFail = (LinearLayout) findViewById(R.id.my_store_load_fail_lly);
		loadFail.setOnClickListener(this);

		item1 = (RelativeLayout) findViewById(R.id.my_store_content_item1);
		item2 = (RelativeLayout) findViewById(R.id.my_store_content_item2);
		item3 = (RelativeLayout) findViewById(R.id.my_store_content_item3);
		item4 = (RelativeLayout) findViewById(R.id.my_store_content_item4);
		item5 = (RelativeLayout) findViewById(R.id.my_store_content_item5);

		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
	
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorberix.action.MODIFIED_MY_PROFILE");
		// Matched by unregisterReceiver in onDestroy; without that call the receiver would leak
		// with the activity.
		registerReceiver(mRequestMyProfileReceiver, filter);
	}

	/**
	 * 请求店铺地址信息
	 */
	public void sendMyShopUrlReq() {
		// This local url hides the field of the same name.
		String url = HttpClentLinkNet.getInstants().getUserShopPath();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);

		TConstants.printTag("我的店铺地址请求url: " + url);
		TConstants.printTag("参数: weidian_id ： " + "" + weidianId);

		// On success the reply is turned into a string with t + "" and parsed into a map for
		// handleShopUrlData. On failure only the superclass handler runs, so the header keeps
		// whatever it showed before.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = t + "";
						if (str != null) {
							HashMap<String, String> retMap = MyStoreDataParseUtil
									.parseUserShopData(str);
							handleShopUrlData(retMap);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * A status_code of "200" stores five reply fields and refreshes the header. Any other code
	 * logs the map and shows its show_msg text. For example, {status_code:"200", shopname:"A",
	 * showurl:"u"} sets weidianName to "A" and weidianUrl to "u".
	 */
	public void handleShopUrlData(HashMap<String, String> retMap) {
		if ("200".equals(retMap.get("status_code"))) {
			if (retMap != null) {
				// The url key feeds jumpToMyShop, while showurl (weidianUrl) is the address that
				// is shown, copied and shared.
				userShopUrl = retMap.get("url");
				weidianName = retMap.get("shopname");
				weidianImg = retMap.get("topimg");
				weidianUrl = retMap.get("showurl");
				token = retMap.get("token");
				TConstants.printTag("url: " + userShopUrl + " storeUrl ：" + weidianUrl
						+ " weidianImg : " + weidianImg);
				initWeiDianMsg();

			}
		} else {
			TConstants.printResponseError("MyStoreActivity: handleShopUrlData() : ",
					retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}

	/**
	 * Each view changes only when its value is non-empty, so an empty field in the reply leaves
	 * the earlier text or image in place.
	 */
	public void initWeiDianMsg() {
		if (!StringUtils.isEmpty(weidianName)) {
			myStoreName.setText(weidianName);
		}
		if (!StringUtils.isEmpty(weidianUrl)) {
			myStoreUrl.setText(weidianUrl);
		}
		if (!StringUtils.isEmpty(weidianImg)) {
			loader.displayImage(weidianImg, myStoreImg, options);
		}
	}

	@Override
	protected void setId() {

	}

	/**
	 * Only closes the shared wait dialog when one is showing.
	 */
	public void initData(JsonResult<MyStoreItem> jr) {

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

	}

	/**
	 * Adds one item per name. Its id is the index as a string ("0" to "3") and its picture id
	 * comes from the same index of picRids.
	 */
	public void initItemData() {
		for (int i = 0; i < itemsName.length; i++) {
			MyStoreBlockItem item = new MyStoreBlockItem();

			item.setId(i + "");
			item.setName(itemsName[i]);
			item.setPicRid(picRids[i]);

			items.add(item);
		}
	}

	/**
	 * Requests the shop data each time the screen comes back, so changes made on other screens
	 * show on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sendMyShopUrlReq();
	}

	/**
	 * Does nothing until a successful reply has filled userShopUrl. It then opens the shop page
	 * with page type 1.
	 */
	public void jumpToMyShop() {
		if (!StringUtils.isEmpty(userShopUrl)) {
			TConstants.printTag("店铺地址: " + userShopUrl);
			Intent intent = new Intent(MyStoreActivity.this,
					HtmlPageActivity.class);
			intent.putExtra("shop_name", weidianName);
			intent.putExtra("htmlurl", userShopUrl);
			intent.putExtra("pagetype", 1);
			startActivity(intent);
		}
	}

	/**
	 * Routes clicks by view id. The header opens the profile screen for a result, and the content
	 * tiles open their screens or the shop page.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.my_store_title_layout:// 个人信息设置
			intent = new Intent();
			intent.setClass(MyStoreActivity.this, MyPersonalInfoActivity.class);
			startActivityForResult(intent, 10);
			break;

		case R.id.my_store_menu_item1:// 分享
			intent = new Intent();
			intent.setClass(MyStoreActivity.this, MyStoreShareActivity.class);
			startActivity(intent);
			break;
		case R.id.my_store_menu_item2:// 复制
			copyUrl();
			break;

		case R.id.my_store_menu_item3:// 分享弹窗
			TConstants.printTag("分享参数：weidianImg : " + weidianImg + " weidianName: "
					+ weidianName + "weidianUrl : " + weidianUrl);
			// The shop name is passed as both the share title and the share text.
			showPopWindow(weidianImg, weidianName, weidianName, weidianUrl);
			break;

		case R.id.my_store_content_item1:
			intent = new Intent();
			intent.setClass(MyStoreActivity.this,
					MyStoreGoodsManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.my_store_content_item2:
			intent = new Intent();
			intent.setClass(MyStoreActivity.this,
					MyStoreStatisticsActivity.class);
			startActivity(intent);
			break;
		case R.id.my_store_content_item3:
			intent = new Intent();
			intent.setClass(MyStoreActivity.this,
					MyInvitationCodeActivity_01.class);
			startActivity(intent);
			break;
		case R.id.my_store_content_item4:
			intent = new Intent();
			intent.setClass(MyStoreActivity.this, MyStoreVipActivity.class);
			startActivity(intent);
			break;
		case R.id.my_store_content_item5: // 店铺
			jumpToMyShop();
			break;
		}

	}

	/**
	 * 复制链接地址
	 */
	public void copyUrl() {
		if (StringUtils.isEmpty(weidianUrl)) {
			DialogShow.showMessage(MyStoreActivity.this, "店铺地址不存在");
			return;
		}
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// 将店铺地址复制到剪贴板
		cm.setText(weidianUrl);
		DialogShow.showMessage(MyStoreActivity.this, "复制成功");
	}

	/**
	 * 跳转到首页
	 * 
	 * @param pageIndex
	 *            首页页面索引
	 */
	public void jumpToHome(int pageIndex) {
		Intent intent = new Intent(MyStoreActivity.this, HomeActivity.class);
		intent.putExtra("pageindex", pageIndex);
		startActivity(intent);
		finish();
	}

	/** 分享 底部弹窗 */
	public void showPopWindow(String imageUrl, String title, String text,
			String url) {
		share = new SharePopupWindow(this);
		share.setPlatformActionListener(this);
		share.setShareType(4);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setPlatformListener(this);
		share.showAtLocation(findViewById(R.id.my_store_main_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 广播接收
	 */
	private BroadcastReceiver mRequestMyProfileReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dorberix.action.MODIFIED_MY_PROFILE".equals(action)) {
				sendMyShopUrlReq();
			}
		}
	};


	/**
	 * Positions 0 and 1 open the same screens as content tiles 1 and 2; any other position does
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		Intent intent;
		switch (pos) {
		case 0:
			intent = new Intent();
			intent.setClass(MyStoreActivity.this,
					MyStoreGoodsManagerActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent();
			intent.setClass(MyStoreActivity.this,
					MyStoreStatisticsActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Each of the three share callbacks clears isShareing.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		TConstants.printTag1(" 分享：onCancel()");
		isShareing = false;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		TConstants.printTag1(" 分享：onComplete()");
		isShareing = false;
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		TConstants.printTag1(" 分享：onError()" + t.getMessage());
		isShareing = false;
		// Acts only when the last platform chosen in clickPlatform had index 3. If the error
		// message parses as true, message 1002 is posted so the install hint is shown by the
		// handler rather than inside the callback.
		if (platformIndex == 3) {

			boolean b = MaterialDetailParseUtil.parseShareSinaData(t.getMessage());
			if (b) {
				handler.sendEmptyMessage(1002);
			}
		}
	}

	@Override
	public void clickPlatform(int index, String des) {
		TConstants.printTag("分享平台：" + index);
		// Remembers the chosen platform so that onError can tell which platform failed.
		platformIndex = index;
	}

	private int platformIndex;
	private boolean isShareing;

	@Override
	public boolean isShareing() {
		return isShareing;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the activity.
	 * Code 100 shows the load-failure layout, 1002 shows the install hint, and other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				break;
			case 1002:
				DialogShow.showMessage(MyStoreActivity.this, "请先安装微博客户端！");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown, matching the registration in LoadFram.
		unregisterReceiver(mRequestMyProfileReceiver);
		super.onDestroy();
	}
}
