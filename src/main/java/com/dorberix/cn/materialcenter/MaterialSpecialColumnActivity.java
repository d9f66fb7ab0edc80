/*
 * Shows a paged list of materials for one column given by intent extras, and handles the share,
 * praise and download buttons on each entry. Pages come from sendSort2DataReq and are parsed in
 * setData1 into sort2Item, then appended to allItems, which backs the adapter. pageIndex and
 * upAction decide whether a page is appended or replaces the list, and a failed request undoes the
 * page step. Menu actions post through sendMenuButReq, and a success reply adjusts local counts
 * via updateNum at mOperatePosition. Image downloads run in a service that reports back by
 * broadcast to DownSuccessReceiver, which either confirms a save or continues a moments share;
 * uploadLock and pressGood stop a second download or praise while one is pending.
 */
package com.dorberix.cn.materialcenter;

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
import com.dorberix.cn.materialdetail.MaterialDetailItem;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ShowDescriptActivity;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialdetail.downimg.ImageDownloadUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.mymaterial.SpinerPopWindow;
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

/**
 * Acts as its own listener for the list, the adapter menu, the share SDK, the share popup and the
 * description view, so all of those callbacks share the fields below.
 */
public class MaterialSpecialColumnActivity extends WActivity implements View.OnClickListener,
		XListView1.ListViewHandleEvent, MaterialCenterSort2Adapter1.MaterailCenterMenuCallBack, PlatformActionListener,
		Handler.Callback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		SharePopupWindow.SharePlatformListener, CollapsibleTextView1.DescOpClickListener, XListView1.IXListViewListener {

	/**
	 * Intent extra keys read in LoadFram: the column id is sent with every page request, and a
	 * non-empty title replaces the header text.
	 */
	public static final String KEY_SPECIAL_COLUMN_ID = "column_id";
	public static final String KEY_SPECIAL_COLUMN_TITLE = "special_column_title";
	
	private MaterialSort2TabItems tabItem;
	private ArrayList<MaterialSort2Item> sort2Item;
	private RelativeLayout topView;
	private XListView1 listView;
	/**
	 * 1-based page number sent as the page parameter; the scroll handlers move it before a
	 * request, and the request callbacks move it back if the request fails.
	 */
	private int pageIndex;
	/**
	 * Sent to the server and also parsed in LoadFram and canLoadMore, so it must stay a decimal
	 * integer string.
	 */
	private String pageSize = "12";
	private int perPageCount = 20;
	private MaterialCenterSort2Adapter1 sort2Adapter;
	private TextView titleTV, materialNumTV;
	private View backBut;
	private ImageView menuBut;
	private LinearLayout loadFail;
	private RelativeLayout noData;
	private JsonResult<MaterialDetailItem> jr;
	/**
	 * Kind of the last page request; setData1 reads it to decide whether to clear allItems, and
	 * the failure paths read it to undo the page step.
	 */
	private byte upAction;
	private String textDes, downDir;
	private String shareMaterialId;
	private String shareGoodsId;
	/**
	 * Set when a platform is picked and cleared by the share callbacks, onResume or the share
	 * branch of the receiver; the popup reads it through isShareing().
	 */
	private boolean isShareing;
	private ArrayList<File> files;
	/**
	 * Static so the static createStableImageFile can reach the cache dir; onDestroy swaps it to
	 * the application context so the finished activity is not kept.
	 */
	private static Context context;
	/**
	 * Counter for cache file names, shared by all instances and only ever incremented.
	 */
	private static int IMAGE_NAME = 0;
	private SharePopupWindow share;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private boolean haveLoad = false;
	private boolean haveSetTab = false;
	private String goodId;
	/**
	 * Every loaded page in order; the adapter was built over this list, so it is changed in place
	 * and then followed by notifyDataSetChanged.
	 */
	private ArrayList<MaterialSort2ParentItem> allItems;
	private int itemCount;
	private String imgPath = "";
	private String title = "";
	private String text = "";
	private String url = "";
	private SpinerPopWindow popWindow;
	private String materialNum;
	/**
	 * File names reported by the download service for a share; shareDownloadedFiles matches cached
	 * files against them.
	 */
	private ArrayList<String> shareNames;
	private String userId;
	private String token;
	/**
	 * Platform picked in the share popup; its value is also sent as transpond_status when a
	 * forward is reported.
	 */
	private int platformIndex;
	private DownSuccessReceiver downReceiver;
	private int sortId;
	private HashMap<String, String> sort2RetMap;
	private String totalNum;
	private String totalPage;
	private String searchWord;
	private boolean searchAction;
	private int searchState;
	private ImageDownloadUtil downUtil;
	/**
	 * 0 when idle, 1 after a download service is started; DownSuccessReceiver sets it back to 0.
	 */
	private int uploadLock;
	/**
	 * Adapter position of the last share, praise or download tap; updateNum re-reads the item
	 * there and only changes it if its material id still matches.
	 */
	private int mOperatePosition;
	private String deleteItemId;
	/**
	 * praise is the direction of the pending praise request (true adds, false removes); pressGood
	 * blocks new praise taps until that request's reply or failure clears it.
	 */
	private boolean praise, pressGood;
	private int menuType;
	
	private HashMap<String, String> retMap;
	private String mColumnId;
	private String mSpecialColumnTitle;

	@Override
	protected void setId() {
	}

	@Override
	protected void LoadFram() {
		// The layout is set first because every findViewById below needs it inflated.
		setContentView(R.layout.material_special_column_layout);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		retMap = new HashMap<String, String>();
		pageIndex = 1;
		upAction = -1;// -1: 默认加载 ， 0：加载更多 ， 1：刷新
		menuType = 1;
		// Assigned before the adapter and popup are built, because both receive this context.
		context = this;
		files = new ArrayList<File>();
		shareNames = new ArrayList<String>();
		allItems = new ArrayList<MaterialSort2ParentItem>();
		sort2Item = new ArrayList<MaterialSort2Item>();
		tabItems = new ArrayList<MaterialSort2TabItem>();
		tabItem = new MaterialSort2TabItems();
		searchWord = "";
		searchAction = false;
		searchState = 2;// 1：搜索中状态，2：非搜索的状态(默认)
		uploadLock = 0;//1：下载中
		pressGood = false;
		downUtil = ImageDownloadUtil.getInstants();
		popWindow = new SpinerPopWindow(this, this);
		userId = SharePreferenceDataUtil.getSharedStringData(MaterialSpecialColumnActivity.this, "user_id");
		goodId = getIntent().getStringExtra("goodid");
		materialNum = getIntent().getStringExtra("materialnum");
		token = SharePreferenceDataUtil.getSharedStringData(MaterialSpecialColumnActivity.this, "token");
		materialNumTV = (TextView) findViewById(R.id.mymaterial_goods_num);
		topView = (RelativeLayout) findViewById(R.id.materialdetail_top_view);
		titleTV = (TextView) findViewById(R.id.mymaterial_title);
		backBut = findViewById(R.id.mymaterial_back_img);
		menuBut = (ImageView) findViewById(R.id.mymaterial_menu_btn);
		// The adapter holds allItems itself, so later pages only need to be added to that list.
		sort2Adapter = new MaterialCenterSort2Adapter1(context, this, allItems);
		sort2Adapter.setMenuCallBack(this);
		listView = (XListView1) findViewById(R.id.mymaterial_listview);
		listView.setNoreset(false);
		// Gives the list pageSize plus two, 14 with the default of 12.
		listView.setPageNum(Integer.parseInt(pageSize)+2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 5);
		listView.setAdapter(sort2Adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		noData = (RelativeLayout) findViewById(R.id.no_data_hint_layout);
		loadFail = (LinearLayout) findViewById(R.id.mymaterial_load_fail_lly);

		// 监听事件
		backBut.setOnClickListener(this);
		menuBut.setOnClickListener(this);
		loadFail.setOnClickListener(this);

		// 网络图片初始化
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
		// The image loader is a process-wide singleton, so it is configured here only if nothing
		// configured it earlier.
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(this));
		
		mSpecialColumnTitle = getIntent().getStringExtra(KEY_SPECIAL_COLUMN_TITLE);
		// A null or empty title keeps the layout's own header text.
		if(mSpecialColumnTitle != null && !StringUtils.isEmpty(mSpecialColumnTitle)) {
			titleTV.setText(mSpecialColumnTitle);
		}
		mColumnId = getIntent().getStringExtra(KEY_SPECIAL_COLUMN_ID);
		// No code here changes sortId afterwards, so every page request from this screen passes 0.
		sortId = 0;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void InitView() {
		// First page, with no search word; upAction is still -1, so setData1 appends the result to
		// the empty list.
		sendSort2DataReq(sortId, "");
	}

	/**
	 * Only sets haveLoad and logs; no request is sent from here.
	 */
	public void loadMore() {
		haveLoad = true;
		TConstants.printTag("加载更多...");
	}

	@Override
	public void finish() {
		super.finish();

	}

	/**
	 * Uses the server's totalnum rather than allItems.size(), so the count covers pages not yet
	 * loaded; an empty total shows 0.
	 */
	public void setProductMsg() {
		if (!StringUtils.isEmpty(totalNum))
			materialNumTV.setText("共" + totalNum + "个猫秀");
		else
			materialNumTV.setText("共" + 0 + "个猫秀");
	}
	
	

	private ArrayList<MaterialSort2TabItem> tabItems;

	/**
	 * Posts 1001 so the retry layout is shown from the handler.
	 */
	private void loadFail() {
		handler.sendEmptyMessage(1001);
	}

	/**
	 * Message handler
	 */
	private Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so these cases run there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// 显示软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			// 100 comes from failed or rejected page requests and 1001 from the loading timeout;
			// both swap the list for the retry layout.
			case 100:
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			// Posted by onError when platform index 3 fails and the parser accepts the error
			// message.
			case 1002:
				DialogShow.showMessage(MaterialSpecialColumnActivity.this, "请先安装微博客户端！");
				break;
			// Posted by the receiver after it has stored the save directory in downDir.
			case 1003:
				DialogShow.showMessage(MaterialSpecialColumnActivity.this, "图片已保存至：" + downDir);
				break;
			// Posted by the share branch of the receiver to close the wait dialog that downBut1
			// opened.
			case 1004:
				if (DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mymaterial_back_img:
			// In search state the first press only resets the search fields and page number to the
			// defaults, without sending a request; otherwise the screen closes.
			if (searchState == 1) {
				searchState = 2;
				searchWord = "";
				pageIndex = 1;
				upAction = -1;
			} else
				finish();
			break;
		case R.id.mymaterial_load_fail_lly:
			// Ignored while a wait dialog is up, so repeated taps send one request; the timeout
			// hook registered below brings the retry layout back if the 15-second dialog expires.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", 15 * 1000L);
				DialogUtils.ltt = new LoadingTimeOutImpl();
				if (searchState == 1)
					sendSort2DataReq(sortId, searchWord);
				else if (searchState == 2)
					sendSort2DataReq(sortId, "");
				loadFail.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Timeout hook given to DialogUtils for the retry dialog; it just shows the retry layout
	 * again.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {

		@Override
		public void loadTimeout() {
			loadFail();
		}

	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
	}

	@Override
	public void onRefresh(int id) {
		// Pulling down steps back one page and refreshes with it; from page 3 it requests page 2,
		// and setData1 replaces allItems with that page alone. On page 1 nothing is sent.
		if (pageIndex > 1) {
			pageIndex--;
			upAction = 1;
			if (searchState == 1)
				sendSort2DataReq(sortId, searchWord);
			else
				sendSort2DataReq(sortId, "");
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Requires a non-empty last page and a further page by canLoadMore; upAction 0 makes
		// setData1 append, and a failure moves pageIndex back.
		if (sort2Item.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			if (searchState == 1)
				sendSort2DataReq(sortId, searchWord);
			else
				sendSort2DataReq(sortId, "");
		}

	}

	@Override
	protected void onResume() {
		// 避免重复注册广播接收器
		if (downReceiver != null)
			unregisterReceiver(downReceiver);
		// Runs on every resume, so only the newest receiver is registered, and onDestroy
		// unregisters it.
		downReceiver = new DownSuccessReceiver();
		IntentFilter filter = new IntentFilter(
				"com.dorberix.cn.maoshow.tab");
		registerReceiver(downReceiver, filter);
		// Returning from another app closes the popup and clears isShareing, so a share that never
		// called back does not leave it set.
		if (share != null)
			share.dismiss();
		if(isShareing)
			isShareing = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		// Only swaps the static context if it still points at this instance, leaving a newer
		// instance's value alone.
		if (context == this)
			context = getApplicationContext();
		if (sort2Item != null)
			sort2Item.clear();
		if (sort2RetMap != null)
			sort2RetMap.clear();
		if (shareNames != null)
			shareNames.clear();
		if (files != null) {
			files.clear();
		}
		if (share != null)
			share.clearView();
		if (allItems != null)
			allItems.clear();
		// Matches the registration in onResume.
		if (downReceiver != null)
			unregisterReceiver(downReceiver);
	}

	/**
	 * 素材分享
	 */
	@Override
	public void shareBut(String materialId, int position) {
		TConstants.printTag("素材中心-点击分享");
		// Stored so updateNum can find the item when the forward is reported later.
		mOperatePosition = position;
		shareGoodsId = "";
		// A mismatched id skips this block, keeping the previous title, text and url for the
		// popup.
		MaterialSort2Item mdi = (MaterialSort2Item) allItems.get(mOperatePosition);
		if (materialId.equals(mdi.getMaterial_id())) {
			// Status 0 and 2 both block sharing with a dialog, and the popup is not opened.
			if ("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus())) {
				DialogShow.dialogShow3(context, "提示", "审核通过的素材才能分享", null);
				return;
			}
			// Only the first image's link is used as the share image; an item without images
			// shares with an empty path.
			if (mdi.getImages().size() > 0)
				imgPath = mdi.getImages().get(0).getLink_url();
			else
				imgPath = "";
			title = mdi.getTitle();
			text = mdi.getDescription();
			url = mdi.getGood_url();
			TConstants.printTag("分享短地址：" + mdi.getGood_short_url());
			TConstants.printTag("分享原地址：" + mdi.getGood_url());
			shareGoodsId = mdi.getGoods_id();
		}
		// Kept for the forward report sent from onComplete, onError, the receiver and shareMaoyou.
		shareMaterialId = materialId;
		TConstants.printTag1("分享参数： imgPath : " + imgPath + " titleTV : " + titleTV + " text : " + text
				+ " short_url : " + url);
		showPopWindow(imgPath, title, text, url);
		TConstants.printTag("分享按钮... " + materialId);
	}

	/**
	 * 素材点赞
	 */
	@Override
	public void goodBut(String materialId, int position) {
		// A second tap while a praise request is pending is only logged.
		if(pressGood)
			TConstants.printTag("不要重复点击点赞按钮... " + materialId);
		else {
			TConstants.printTag("点赞按钮... " + materialId);
			mOperatePosition = position;
			String goodsIdStr = "";
			MaterialSort2Item mdi = (MaterialSort2Item) allItems.get(mOperatePosition);
			if (materialId.equals(mdi.getMaterial_id())) {
				if ("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus())) {
					DialogShow.dialogShow3(context, "提示", "审核通过的素材才能收藏", null);
					return;
				}
					
				TConstants.printTag("点击菜单参数praise ："+mdi.getApraise_status());
				goodsIdStr = mdi.getGoods_id();
				TConstants.printTag("点击菜单参数goodsIdStr ："+mdi.getGoods_id());
				// Toggles from the item's current state: status 1 makes praise false and sends
				// praise_type 2, any other value sends praise_type 1.
				if ("1".equals(mdi.getApraise_status())) {
					TConstants.printTag("点击菜单参数praise ：1");
					praise = false;
				} else{
					TConstants.printTag("点击菜单参数praise ：2");
					praise = true;
				}
			}
			// Set before the request; sendMenuButReq and handlerMenuPressMsg clear it on every
			// outcome they handle.
			pressGood = true;
			sendMenuButReq(2, materialId, goodsIdStr, platformIndex + "");
		}
	}

	/**
	 * 素材 下载
	 */
	@Override
	public void downBut(String materialId, int position) {
		// Stored even when the lock refuses the tap.
		mOperatePosition = position;
		// Only one download service run at a time; the receiver releases the lock when the service
		// reports back.
		if (uploadLock == 0) {
			TConstants.printTag("下载按钮... " + materialId);
			MaterialSort2Item mdi = (MaterialSort2Item) allItems.get(mOperatePosition);
			if (materialId.equals(mdi.getMaterial_id())) {
				ArrayList<MaterialSort2ImgItem> imgs = mdi.getImages();
				ArrayList<String> urlList = new ArrayList<String>();
				// All image links of the item go to the service, in display order.
				for (int j = 0; j < imgs.size(); j++) {
					urlList.add(imgs.get(j).getLink_url());
				}
				TConstants.printTag("下载图片个数： " + urlList.size());
				String goodsIdStr = mdi.getGoods_id();
				
				Intent intent = new Intent(this, DownService.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urllist", urlList);
				intent.putExtra("share_type", 6);
				intent.putExtra("downbundle", bundle);
				intent.putExtra("user_id", userId);
				intent.putExtra("goods_id", goodsIdStr);
				intent.putExtra("material_id", materialId);
				startService(intent);
				// Locked only after startService, and only when the id at that position matched.
				uploadLock = 1;
			}
		} else
			DialogShow.showMessage(context, "正在下载中");
	}

	/**
	 * With a known count, lowers it by one locally; otherwise the current page is requested again
	 * with the current search word. parseInt throws NumberFormatException if materialNum is not an
	 * integer.
	 */
	public void updateGoodsNum() {
		if (!StringUtils.isEmpty(materialNum)) {
			String num = (Integer.parseInt(materialNum) - 1) + "";
			materialNum = num;
			materialNumTV.setText("共" + materialNum + "个商品素材");
		} else {
			if (searchState == 1)
				sendSort2DataReq(sortId, searchWord);
			else if (searchState == 2)
				sendSort2DataReq(sortId, "");
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		TConstants.printTag1(" 分享：onCancel()");
		isShareing = false;
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
		TConstants.printTag1(" 分享：onComplete()");
		isShareing = false;
		sendMenuButReq(1, shareMaterialId, shareGoodsId ,  platformIndex + "");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		TConstants.printTag1(" 分享：onError()" + t.getMessage());
		isShareing = false;
		// Platform 1 is reported as a forward even on error; platform 3 only shows the 1002
		// message when the parser accepts the error text.
		if (platformIndex == 1)
			sendMenuButReq(1, shareMaterialId, shareGoodsId , platformIndex + "");
		else if (platformIndex == 3) {
			boolean b = MaterialDetailParseUtil.parseShareSinaData(t.getMessage());
			if (b) {
				handler.sendEmptyMessage(1002);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材加载更多...");
		if (sort2Item.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			if (searchState == 1)
				sendSort2DataReq(sortId, searchWord);
			else
				sendSort2DataReq(sortId, "");
		}
	}

	/**
	 * Rounds the page count up: totalnum 25 with pageSize 12 gives 25 / 12 = 2 plus 1 for the
	 * remainder, 3 pages, so page 1 and 2 can load more and page 3 cannot. An empty total means no
	 * more.
	 */
	public boolean canLoadMore() {
		if (StringUtils.isEmpty(totalNum))
			return false;
		else {
			int num = Integer.parseInt(totalNum);
			int allPage = num / Integer.parseInt(pageSize) + (((num % Integer.parseInt(pageSize)) == 0) ? 0 : 1);
			if (pageIndex < allPage)
				return true;
			else
				return false;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材刷新...");
		if (pageIndex > 1) {
			pageIndex--;
			upAction = 1;
			if (searchState == 1)
				sendSort2DataReq(sortId, searchWord);
			else
				sendSort2DataReq(sortId, "");
		}
	}

	/**
	 * 分享下载好的图片
	 */
	public void shareDownloadedFiles(String path) {
		// path is the save directory sent with the download broadcast.
		File file = new File(path);
		// Only a directory inside the app's external cache is read; anything else is logged and
		// nothing is shared.
		if (file.isDirectory() && isInsideCacheDir(file)) {
			File[] fileList = file.listFiles();
			TConstants.printTag1("缓存中的文件数：" + fileList.length);
			// Walks the names in the order the service sent them and takes every cached file with
			// that name, up to 9 files in all; the inner break only ends the current name's scan.
			for (int j = 0; j < shareNames.size(); j++) {
				for (int i = 0; i < fileList.length; i++) {
					if (shareNames.get(j).equals(fileList[i].getName()) && isInsideCacheDir(fileList[i])) {
						if (files.size() < 9) {
							TConstants.printTag("添加分享的图片： shareName : " + shareNames.get(j) + " fileName: " + fileList[i]);
							files.add(fileList[i]);
						} else
							break;
					}
				}
			}
			TConstants.printTag1("分享图片个数：" + files.size());
			// The share screen opens only if at least one file matched.
			if (files.size() > 0)
				shareToWechatMoments();
		} else {
			TConstants.printTag("分享朋友圈错误...");
		}
	}

	/**
	 * Returns false when the external cache dir is unavailable or a canonical path cannot be
	 * built, so such files are treated as outside.
	 */
	private boolean isInsideCacheDir(File file) {
		File base = getExternalCacheDir();
		if (base == null)
			return false;
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// Canonical paths resolve links and ".." first, and the separator suffix keeps a
			// sibling such as cache2 from counting as inside cache.
			return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds a multi-image send intent aimed at the fixed component below, with textDes from
	 * clickPlatform as the description extra.
	 */
	public void shareToWechatMoments() {
		TConstants.printTest("素材中心-朋友圈启动");
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");// 微信朋友圈入口
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra("Kdescription", textDes);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (File f : files) {
			// The cache files are passed as file: URIs.
			imageUris.add(Uri.fromFile(f));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		startActivity(intent);
	}

	/**
	 * 显示分享窗口
	 */
	public void showPopWindow(String imageUrl, String title, String text, String url) {
		// The SDK is stopped before each popup is shown.
		ShareSDK.stopSDK(context);
		// The popup is built once and reused; later calls only reload the share model.
		if (share == null) {
			share = new SharePopupWindow(context, this);
			share.addMaoyouShareItem(true);
		}
		share.setPlatformActionListener(this);

		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setPlatformListener(this);
		// 显示窗口 (设置layout在PopupWindow中显示的位置)
		share.showAtLocation(MaterialSpecialColumnActivity.this.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * type 1 reports a forward, 2 a praise, 3 a download, and any other value is sent as praise.
	 */
	public void sendMenuButReq(int type, final String materialId, String goodsIdStr, final String platformnum) {

		String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
		final String param;
		// Final copies so the callback can pass the action type and id on to handlerMenuPressMsg.
		final int butType = type;
		final String mId = materialId;
		if (type == 1) {
			param = "transpond";
		} else if (type == 2) {
			param = "praise";
		} else if (type == 3) {
			param = "download";
		} else {
			param = "praise";
		}
		AjaxParams params = new AjaxParams();
		params.put("material_id", materialId);
		params.put("param", param);
		params.put("user_id", userId);
		params.put("goods_id", goodsIdStr);
		// praise true sends praise_type 1 and false sends 2, matching the direction chosen in
		// goodBut.
		if (type == 2) {
			if (praise) {
				TConstants.printTag("点击菜单参数praise_type ："+ "1");
				params.put("praise_type", "1");
			}
			else {
				TConstants.printTag("点击菜单参数praise_type ："+ "2");
				params.put("praise_type", "2");
			}	
		}
		// Only forwards carry the platform number.
		if (type == 1)
			params.put("transpond_status", platformnum);
		TConstants.printTag("点击菜单参数url: "+ url);
		TConstants.printTag("点击菜单参数：" + "material_id: " + materialId + " param: " + param + " user_id: " + userId
				+ " user_id: " + goodsIdStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null body is not parsed; for praise it frees pressGood so the button works
				// again.
				if (t != null) {
					String s = String.valueOf(t);
					TConstants.printTag("收藏返回：" + s);
					handlerMenuPressMsg(butType, mId, MaterialDetailParseUtil.parseMenuItemPressData(s));
				} else {
					if (butType == 2)
						pressGood = false;
					TConstants.printTag("失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(butType == 2){
					pressGood = false;
					DialogShow.showMessage(context, "收藏失败");
				}
				TConstants.printTag("失败");
			}

		});
	}

	/**
	 * 素材菜单按钮处理
	 * 
	 * @param type
	 *            1:转发；2：收藏,3：下载
	 * @param retMap
	 */
	public void handlerMenuPressMsg(int type, String materialId, HashMap<String, String> retMap) {
		// On status 200 the reply's msg is shown; any other status shows show_msg and frees
		// pressGood for praise.
		if ("200".equals(retMap.get("status_code"))) {
			switch (type) {
			case 1:
				DialogShow.showMessage(context, retMap.get("msg"));
				break;
			case 2:
				pressGood = false;
				if (praise) {
					DialogShow.showMessage(context, retMap.get("msg"));
				} else {
					DialogShow.showMessage(context, retMap.get("msg"));
				}
				break;
			case 3:
				DialogShow.showMessage(context, "图片已保存至：" + downDir);
				break;
			default:
				break;
			}
			// Counts are adjusted locally only when isaddnum is "1" or "0".
			if( "1".equals(retMap.get("isaddnum")) || "0".equals(retMap.get("isaddnum"))){
				updateNum(type ,materialId);
			}
		} else {
			if (type == 2)
				pressGood = false;
			TConstants.printResponseError("MaterialCenterFragment: " + "handlerMenuPressMsg" + "() : ", retMap);
			DialogShow.showMessage(context, retMap.get("show_msg"));
		}
		LogUtil.getInstants(this).writePageLog(this.getClass().toString() + "-> handlerMenuPressMsg()", 3);
	}
	
	/**
	 * Adjusts the counts of the item at mOperatePosition: a forward adds 1, a praise adds or
	 * removes 1 and sets the status to 1 or 0, a download adds 1. Counts are parsed with parseInt,
	 * so a non-integer count throws NumberFormatException.
	 */
	public void updateNum(int type ,String materialId){
		MaterialSort2Item mdi = (MaterialSort2Item) allItems.get(mOperatePosition);
		if (materialId.equals(mdi.getMaterial_id())) {
			if(type ==1){
				mdi.setTranspond_times(String.valueOf(Integer.parseInt(mdi.getTranspond_times()) + 1));
			}else if(type ==2) {
				int num;
				if(praise) {
					num = Integer.parseInt(mdi.getPraise_times()) + 1;
					mdi.setApraise_status("1");
				}else {
					num = Integer.parseInt(mdi.getPraise_times()) - 1;
					mdi.setApraise_status("0");
				}
				mdi.setPraise_times(String.valueOf(num));
			}else if(type ==3){
				mdi.setDownloads_times(String.valueOf(Integer.parseInt(mdi.getDownloads_times()) + 1));
			}
		}	
		sort2Adapter.notifyDataSetChanged();
	}

	/**
	 * Platform 1 first downloads the images and finishes the share in the receiver; platform 6
	 * opens the share screen. Other indexes only record the choice.
	 */
	@Override
	public void clickPlatform(int index, String des) {
		isShareing = true;
		platformIndex = index;
		textDes = des;
		if (platformIndex == 1) {
			downBut1(shareMaterialId);
		}
		if (platformIndex == 6)
			shareMaoyou();
	}

	@Override
	public boolean isShareing() {
		return isShareing;
	}

	@Override
	public void descOp(String des) {
		TConstants.printTag("点击扩展...");
		Intent intent = new Intent();
		intent.setClass(this, ShowDescriptActivity.class);
		intent.putExtra("des", des);
		startActivity(intent);
	}

	/**
	 * Writes the ImageView's bitmap as PNG into a new cache file and returns it, or null if
	 * writing fails. The drawable must be a BitmapDrawable or the cast throws ClassCastException.
	 */
	public static final File saveImageToSdCard(ImageView image) {
		Boolean saveSuc = false;
		File file = null;
		try {
			file = createStableImageFile();
		} catch (IOException e) {
			e.printStackTrace();

		}
		BitmapDrawable mBitmapDrawable = (BitmapDrawable) image.getDrawable();
		Bitmap imgBitmap = mBitmapDrawable.getBitmap();// 获得图片的bitmap对象
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			// 写入SD卡
			imgBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			saveSuc = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (!saveSuc) {
			// 创建文件失败
			file = null;
		}
		return file;
	}

	/**
	 * Names files by the static counter, so the first call gives 1.jpg and the next 2.jpg. Needs
	 * the static context set, which LoadFram does.
	 */
	public static File createStableImageFile() throws IOException {
		// Create an image file name
		IMAGE_NAME++;
		String imageFileName = Integer.toString(IMAGE_NAME) + ".jpg";
		File storageDir = context.getExternalCacheDir();
		if (storageDir != null)
			TConstants.printTag1("缓冲地址：" + storageDir.toString());
		File image = new File(storageDir, imageFileName);
		return image;
	}

	/**
	 * Finds the item by material id rather than position, since the popup only knows
	 * shareMaterialId.
	 */
	public void downBut1(String materialId) {
		if (uploadLock == 0) {
			TConstants.printTag("朋友圈分享下载... " + materialId);
			for (int i = 0; i < allItems.size(); i++) {
				if (materialId.equals(((MaterialSort2Item) allItems.get(i)).getMaterial_id())) {
					ArrayList<MaterialSort2ImgItem> imgs = ((MaterialSort2Item) allItems.get(i)).getImages();
					ArrayList<String> urlList = new ArrayList<String>();
					for (int j = 0; j < imgs.size(); j++) {
						urlList.add(imgs.get(j).getLink_url());
					}
					// 通过Service进行图片的下载
					if (context.getExternalCacheDir() != null) {
						if (!DialogUtils.isShowWaitDialog()) {
							DialogUtils.showWaitDialog(this, "加载资源中...");
						}
						Intent intent = new Intent(MaterialSpecialColumnActivity.this, DownService1.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("urllist", urlList);
						intent.putExtra("downbundle", bundle);
						intent.putExtra("share_type", DownService1.MAOSHOW_TAB);
						intent.putExtra("user_id", userId);
						intent.putExtra("goods_id", ((MaterialSort2Item) allItems.get(i)).getGoods_id());
						intent.putExtra("material_id", materialId);
						// The service is told to save into the cache dir, which
						// shareDownloadedFiles later requires.
						intent.putExtra("path", context.getExternalCacheDir().toString());
						TConstants.printTag("传递到下载服务中的参数： user_id : " + userId + " goods_id : " + goodId
								+ " material_id : " + materialId);
						startService(intent);
						uploadLock = 1;
					}
					// Stops at the first matching item.
					break;
				}
			}

		} else
			DialogShow.showMessage(MaterialSpecialColumnActivity.this, "正在下载中");
	}

	/**
	 * Registered in onResume for the download service's completion broadcast.
	 */
	public class DownSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			TConstants.printTag("收到下载完成广播...");
			String material_id = intent.getStringExtra("material_id");
			downDir = intent.getStringExtra("save_dir");
			// operate_num 0 (also the default when absent) is a plain download; any other value
			// continues a share.
			if (intent.getIntExtra("operate_num", 0) == 0) {
				TConstants.printTag("进入下载通道... isaddnum: " +intent.getStringExtra("isaddnum"));
				if("1".equals(intent.getStringExtra("isaddnum"))){
					updateNum(3,material_id);
				} 
				handler.sendEmptyMessage(1003);
			} else {
				TConstants.printTag("进入分享通道...");
				handler.sendEmptyMessage(1004);
				// Both lists are emptied first so images from an earlier share are never sent
				// again. shareDownloadedFiles matches cached files by these names.
				files.clear();
				shareNames.clear();
				shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
				TConstants.printTag("分享的图片：" + shareNames.toString());
				sendMenuButReq(1, shareMaterialId, shareGoodsId ,  platformIndex + "");
				shareDownloadedFiles(downDir);
				isShareing = false;
			}
			// Released on both branches, so the next download can start.
			uploadLock = 0;
		}
	}

	/**
	 * Does nothing unless the popup has been built, since the share fields are filled before
	 * showPopWindow.
	 */
	private void shareMaoyou() {
		if (share != null) {
			Intent intent = new Intent();
			intent.setClass(context, ShareMainActivity.class);

			RichShareItem richItem = new RichShareItem(title, text, imgPath, url);
			ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
			richItems.add(richItem);
			intent.putParcelableArrayListExtra("share_items", richItems);
			intent.putExtra("material_id", shareMaterialId);
			intent.putExtra("goods_id", shareGoodsId);
			intent.putExtra("platform_index", platformIndex);
			intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_MATERIAL);
			// The result arrives in onActivityResult, which counts the forward.
			startActivityForResult(intent, ShareMainActivity.REQUEST_CODE_SHARE_MAOYOU);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the share screen adds a forward to the local count.
		if (requestCode == ShareMainActivity.REQUEST_CODE_SHARE_MAOYOU) {
			if (resultCode == RESULT_OK) {
				TConstants.printTag1(" 分享：onActivityResult()");
				updateNum(1 ,shareMaterialId);
			}
		}
	}

	/**
	 * Requests page pageIndex for the column with word as goods_name; a wait dialog opened here is
	 * closed by setData1 or the failure paths.
	 */
	public void sendSort2DataReq(int catId, String word) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中...");
		}
		String order_type = "";
		switch (catId) {
		case 0:
			order_type = "pass_time";
			break;
		case 1:
			order_type = "praise_times";
			break;
		case 2:
			order_type = "transpond_times";
			break;
		case 3:
			order_type = "downloads_times";
			break;
		}
		String url = HttpClentLinkNet.getInstants().getMaterialCenterPath2();
		AjaxParams params = new AjaxParams();
		// catId only feeds order_type, which appears in the log line and not in these parameters.
		params.put("page", "" + pageIndex);
		params.put("pageSize", pageSize);
		params.put("goods_name", word);
		params.put("user_id", userId);
		params.put("column_id", mColumnId);
		TConstants.printSend("接口57，素材中心：" + url);
		TConstants.printSend("参数： page: " + pageIndex + " pageSize: " + pageSize + " order_type: " + order_type
				+ " titleTV: " + word + " user_id: " + userId+", mColumnId = "+mColumnId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					JsonResult<MaterialSort2Item> jr = MaterialCenterDataParseUtil.parseMaterialCenterData1(s);
					setData1(jr);
				} else {
					// Undoes the step made before the request: a refresh had lowered the page and
					// a load-more had raised it, so a retry asks for the same page again.
					if (upAction == 1)
						pageIndex++;
					else if (upAction == 0)
						pageIndex--;
					handler.sendEmptyMessage(100);
					if (DialogUtils.isShowWaitDialog())
						DialogUtils.dismissDialog();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (upAction == 1)
					pageIndex++;
				else if (upAction == 0)
					pageIndex--;
				handler.sendEmptyMessage(100);
				if (DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();
			}
		});
	}

	/**
	 * Only status 200 touches the lists; any other status leaves the shown items as they were and
	 * shows the retry layout.
	 */
	public void setData1(JsonResult<MaterialSort2Item> jr) {
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		if (sort2RetMap != null)
			sort2RetMap.clear();
		// getRetMap is read before the status check, so a result without a map fails here with a
		// NullPointerException.
		sort2RetMap = jr.getRetMap();
		if ("200".equals(sort2RetMap.get("status_code"))) {
			if (sort2RetMap != null) {
				totalNum = sort2RetMap.get("totalnum");
				totalPage = sort2RetMap.get("totalpage");
			}
			TConstants.printTag("素材个数：" + jr.getList().size());
			// sort2Item holds only the page just received, and onLoadMore checks its size.
			// allItems keeps adding pages, starts over on a refresh, and is what the adapter shows.
			sort2Item.clear();
			sort2Item.addAll(jr.getList());
			// A refresh replaces the list with the received page; a default load or load-more
			// appends to it.
			if (upAction == 1)
				allItems.clear();
			allItems.addAll(sort2Item);
			// The footer is turned on only while pages remain, so the list stops asking once the
			// last page is in.
			if (canLoadMore()) {
				TConstants.printTag("显示加载更多...");
				listView.setPullLoadEnable(true);
				listView.setNoreset(false);
			} else {
				TConstants.printTag("不显示加载更多...");
				listView.setPullLoadEnable(false);
				listView.setNoreset(true);
			}
			// After this, materialNum holds the number of loaded items, not the server total.
			materialNum = String.valueOf(allItems.size());
			if (allItems.size() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				noData.setVisibility(View.GONE);
			}
			setProductMsg();
			sort2Adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("MaterialCenterFragment: " + "setData1" + "() : ", sort2RetMap);
			handler.sendEmptyMessage(100);
		}
		LogUtil.getInstants(this).writePageLog(this.getClass().toString() + "-> " + "setData1" + "()", 3);

	}



}
