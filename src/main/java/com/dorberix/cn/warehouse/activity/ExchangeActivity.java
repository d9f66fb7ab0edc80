/*
 * Lists the signed-in user's transfer (转赠) records page by page from the server, and lets the user
 * open a record's page, withdraw an unclaimed transfer, or share it. onResume registers a download
 * broadcast receiver and requests page 1. sendDataReq posts the user id, page and page size.
 * initData then replaces or appends the parsed items, depending on reLoad, and enables or disables
 * pull-to-load from the reported total. The adapter calls back into cancelTransfer and
 * shareTransfer; both copy item data into activity fields that the request, sharing and download
 * methods read later. A separate download path collects cached images named by DownService1's
 * broadcast and sends at most nine of them to WeChat Moments.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.ExchangeAdapter;
import com.dorberix.cn.warehouse.bean.ExchangeItem;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 转赠记录
 * 
 */
public class ExchangeActivity extends WActivity implements View.OnClickListener,
		XListView1.IXListViewListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		SharePopupWindow.SharePlatformListener, PlatformActionListener, ExchangeAdapter.IExchangeCallBack {
	private ImageView mSearchView;
	/**
	 * Kept as a string because it is sent as a request parameter; canLoadMore and InitView parse
	 * it to 12 when they need a number.
	 */
	private String pageSize = "12";

	/**
	 * One-based page to request next; onResume, onRefresh and a successful withdrawal reset it to
	 * 1.
	 */
	private int pageIndex;

	/**
	 * The total_num of the last successful response; it stays null until then, so canLoadMore
	 * returns false before the first page arrives.
	 */
	private String totalNum;

	// 上拉0 下拉 1 无动作 -1
	private byte upAction;

	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout noData;

	@InjectView(id = R.id.no_data_str)
	private TextView noDataStr;

	@InjectView(id = R.id.exchange_main)
	private RelativeLayout main;

	@InjectView(id = R.id.exchange_listview)
	private XListView1 listView;

	/**
	 * Built in LoadFram over the same items list that initData mutates, so notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private ExchangeAdapter adapter;

	/**
	 * When true, the next successful response clears items before adding, instead of appending;
	 * initData resets it after one use.
	 */
	private boolean reLoad;
	private HashMap<String, String> retMap;
	@InjectView(id = R.id.all_load_fail_lly)
	private LinearLayout loadFail;

	@Override
	protected void InitView() {
		noData.setVisibility(View.GONE);
		noDataStr.setText("暂无转赠记录");
		setTopViewTitle("转赠记录");
		showRightImage(0);
		mSearchView = (ImageView) this.findViewById(R.id.right_image);
		mSearchView.setImageResource(R.drawable.search_but);
		mSearchView.setVisibility(View.VISIBLE);
		mSearchView.setOnClickListener(this);
		loadFail.setOnClickListener(this);

		listView.setNoreset(false);
		// Passes 14 (pageSize 12 plus 2) to the list view.
		listView.setPageNum(Integer.parseInt(pageSize) + 2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 6);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.activity_exchange);
		// Starts with no pull action, page 1 and append mode; onResume switches to reload mode
		// before the first request.
		upAction = -1;
		pageIndex = 1;
		reLoad = false;
		// The user id comes from shared preferences and is sent with every list request.
		userId = SharePreferenceDataUtil
				.getSharedStringData(this, "user_id");
		shareNames = new ArrayList<String>();
		files = new ArrayList<File>();
		items = new ArrayList<ExchangeItem>();
		adapter = new ExchangeAdapter(this, items);
        adapter.setCallback(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unconsumed, so the normal click and context-menu
		// handling still runs.
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

	}

	public void setShareData(int pos) {
		TConstants.printTag("分享 index: " + pos);
		// Only records the index; nothing else in this class reads sharePos.
		sharePos = pos;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int itemId = item.getItemId();

		switch (itemId) {

		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 广播定义
		shareDownReceiver = new DownSuccessReceiver();
		IntentFilter filter1 = new IntentFilter("com.dorberix.cn.zhuanchang");
		registerReceiver(shareDownReceiver, filter1);
		// Reloads page 1 in replace mode on each resume, so the list reflects changes made on
		// screens opened from here, such as the search page.
		pageIndex = 1;
		reLoad = true;
		shareing = false;
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// Needs at least one loaded item and a further page. For example, 30 records at 12 per
		// page give 3 pages, so loading continues until pageIndex reaches 3.
		if (items.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}

	@Override
	public void onRefresh(int id) {
		// Refresh sends a request only after more than one page is loaded; on page 1 it does
		// nothing.
		if (items.size() > 0 && pageIndex > 1) {
			pageIndex = 1;
			upAction = 1;
			reLoad = true;
			sendDataReq();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image:
			Intent intent4 = new Intent();
			intent4.setClass(this,
					ExchangeSearchActivity.class);
			startActivity(intent4);
			break;
		case R.id.all_load_fail_lly:
			// The retry keeps the current pageIndex and reLoad, so it repeats exactly the request
			// that failed.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		}
	}

	public void sendDataReq() {
		// A dialog is shown only if none is open, so overlapping requests share one wait dialog.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getExchangeReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("page", ""+pageIndex);
		params.put("pageSize", ""+pageSize);
		TConstants.printTag("转赠记录：" + url);
		TConstants.printTag("转赠记录参数：" + "user_id : " + userId + " page : " + pageIndex + " pageSize:" + pageSize);
		// A non-null body goes to initData; a null body or any failure goes to reqError.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							initData(s);
						} else {
							reqError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						reqError();
					}

				});
	}
	
	public void reqError(){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		// The failure view is switched through the handler with code 1000 instead of directly.
		handler.sendEmptyMessage(1000);
	}
	
	/**
	 * Code 1000 swaps the list for the load-failure layout and 1001 reports a failed withdrawal;
	 * any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 1001:
				DialogShow.showMessage(ExchangeActivity.this, "撤回失败");
				break;
			}
		}
	};

	public void initData(String jsStr) {
		jr = WareHouseDataParseUtil.parseExchangeData(jsStr);
		retMap = jr.getRetMap();
		// Success is only a status_code of "200"; any other status shows show_msg and leaves items
		// as they were.
		if ("200".equals(retMap.get("status_code"))) {
			totalNum = retMap.get("total_num");
			if (items != null) {
				if (reLoad) {
					reLoad = false;
					items.clear();
				}
				items.addAll(jr.getList());
			}
			// The empty-data layout depends on the merged list, not the new page, so an empty
			// later page does not hide earlier rows.
			if(items != null && items.size() == 0){
				noData.setVisibility(View.VISIBLE);
			} else {
				noData.setVisibility(View.GONE);
			}
			// Pull-to-load state is updated from the new total before the adapter redraws.
			setCanLoadMore();
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("ExchangeActivity: initData() : ", retMap);
			DialogShow.showMessage(this,
					retMap.get("show_msg"));
		}
		// The wait dialog is dismissed on both the success and error branches.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	private ArrayList<ExchangeItem> items;
	private JsonResult<ExchangeItem> jr;
	private int sharePos;

	/**
	 * On the last page, pull-to-load is turned off and setNoreset(true) is set; otherwise both are
	 * reversed.
	 */
	private void setCanLoadMore() {
		if (canLoadMore()) {
			if (listView != null) {
				listView.setPullLoadEnable(true);
				listView.setNoreset(false);
			}
		} else {
			if (listView != null) {
				listView.setPullLoadEnable(false);
				listView.setNoreset(true);
			}

		}
	}

	public boolean canLoadMore() {
		boolean showMore = false;
		if (!StringUtils.isEmpty(totalNum)) {
			int num = Integer.parseInt(totalNum);
			// Rounds the page count up. For example, total 25 with 12 per page gives 25/12 = 2,
			// plus 1 for the remainder, so 3 pages; with pageIndex 3, no more pages are loaded. A
			// total of 0 gives 0 pages.
			int allPage = num / Integer.parseInt(pageSize)
					+ (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
			TConstants.printTag("totalNum: " + totalNum + " pageIndex : "
					+ pageIndex + " allPage : " + allPage);
			if (pageIndex < allPage) {
				showMore = true;
			}
		}
		return showMore;
	}
	

	public void showPopWindow(final Context context, final String url, String title,
			String maoyouTitle, final String shareurl, final View location, boolean showMaoyou1,
			final PlatformActionListener umengActionCallback, SharePopupWindow.SharePlatformListener callBack) {
		// Stops ShareSDK, then builds a popup with share type 4 that carries the image, text,
		// title and link. The popup is anchored at the bottom center of location.
		ShareSDK.stopSDK(context);
		SharePopupWindow popwin = new SharePopupWindow(context, this);
		popwin.addMaoyouShareItem(showMaoyou1);
		popwin.setPlatformActionListener(umengActionCallback);//设置分享回调监听
		popwin.setShareType(4);
		ShareModel model = new ShareModel();
		model.setImageUrl(url);
		model.setText(maoyouTitle);
		model.setTitle(title);
		model.setUrl(shareurl);
		popwin.initShareParams(model );
		popwin.showShareWindow();
		popwin.setPlatformListener(callBack);
		popwin.showAtLocation(location, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popwin.setOutsideTouchable(false);
	}

	@Override
	public void clickPlatform(int platform, String type) {
		// Only platform code 6 is handled here, by starting the in-app share screen; other codes
		// do nothing.
		if(platform == 6){
			shareMaoyou();
		}
	}


	private String shareImageUrl;
	private String userId;
	/**
	 * 0 means no download is running and 1 means DownService1 was started; the receiver sets it
	 * back to 0.
	 */
	private int uploadLock;
	private String shareId;
	private String downDir;
	private DownSuccessReceiver shareDownReceiver;
	
	public void downBut1() {
		// While a download is running, another press only shows a "downloading" message.
		if (uploadLock == 0) {
			TConstants.printTest("朋友圈分享下载..." + shareImageUrl);
			ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(shareImageUrl);
				// Without an external cache dir, nothing starts and the lock stays 0.
				if (getExternalCacheDir() != null) {
					if(!DialogUtils.isShowWaitDialog()){
						DialogUtils.showWaitDialog(ExchangeActivity.this, "加载资源中...");
					}
					Intent intent = new Intent(ExchangeActivity.this,
							DownService1.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("urllist", urlList);
					intent.putExtra("downbundle", bundle);
					intent.putExtra("share_type", 1);
					intent.putExtra("user_id", "");
					intent.putExtra("goods_id", "");
					intent.putExtra("material_id", shareId);
					// The service saves into the external cache dir, the same base that
					// isInCacheDir later checks against save_dir.
					intent.putExtra("path", getExternalCacheDir().toString());
					TConstants.printTag("传递到下载服务中的参数： user_id : " + " goods_id : "
							+ " material_id : " + shareId + " path : "
							+ getExternalCacheDir());
					startService(intent);
					uploadLock = 1;
				}
		} else {
			DialogShow.showMessage(ExchangeActivity.this, "正在下载中");
		}
	}
	
	private ArrayList<String> shareNames;
	private ArrayList<File> files;

	public class DownSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			TConstants.printTag("收到下载完成广播...");
			String material_id = intent.getStringExtra("material_id");
			downDir = intent.getStringExtra("save_dir");
			int operateNum = intent.getIntExtra("operate_num", 0);
			// Files are shared only when operate_num is 1. The lock is released on every
			// broadcast, whatever its content.
			if (1 == operateNum) {
					TConstants.printTag("进入分享通道...");
					handler.sendEmptyMessage(1004);
					// Both lists are cleared first, so each share uses only the files named in
					// this broadcast.
					files.clear();
					shareNames.clear();
					shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
					TConstants.printTag("分享的图片：" + shareNames.toString());
					shareDownloadedFiles(downDir);
			}
			uploadLock = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that case is caught and logged.
		try {
			if (shareDownReceiver != null) {
				this.unregisterReceiver(shareDownReceiver);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved first. Adding the separator keeps a
	 * sibling such as ".../cache2" from matching ".../cache".
	 */
	private boolean isInCacheDir(File dir) {
		File base = getExternalCacheDir();
		if (base == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			String dirPath = dir.getCanonicalPath();
			return dirPath.equals(basePath) || dirPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Goes through shareNames in order, matches files by exact name and adds at most nine. Once
	 * nine are held, each later match breaks the inner loop.
	 */
	public void shareDownloadedFiles(String downDirPath){
		File dir = new File(downDirPath);
		if(dir.isDirectory() && isInCacheDir(dir)){
			File fileList[] = dir.listFiles();
			TConstants.printTag1("缓存中的文件数："+ fileList.length );
			for (int j = 0; j < shareNames.size(); j++) {
				for(int i = 0; i < fileList.length; i++){
					if(shareNames.get(j).equals(fileList[i].getName())){
						if(files.size() < 9){
							TConstants.printTag("添加分享的图片： shareName : " + shareNames.get(j) + " fileName: " + fileList[i]);
							files.add(fileList[i]);
						}else{
							break;
						}
					}
				}
			}
			TConstants.printTag1("分享图片个数："+files.size());
			// WeChat is opened only when at least one file matched.
			if(files.size() > 0){
				shareToWechatMoments();
			}
		}else{
			TConstants.printTag("分享朋友圈错误...");
		}
	}

	public void shareToWechatMoments() {
		TConstants.printTest("素材中心-朋友圈启动");
		Intent intent = new Intent();
		// Names WeChat's timeline share screen directly and sends every collected file as a file
		// URI, with shareText in the Kdescription extra.
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra("Kdescription", shareText);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (File f : files) {
			imageUris.add(Uri.fromFile(f));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent li = new Intent(this, HtmlPageActivity.class);
		// Subtracts one from the list position to index items, so position 1 opens items[0]. The
		// record's transpond_url is passed to the HTML page.
		li.putExtra("htmlurl", items.get(position - 1).getTranspond_url()); // 传递活动详情地址
		li.putExtra("pagetype", 7);
		startActivity(li);
		
		
	}

	@Override
	public boolean isShareing() {
		// Always reports false to callers of the interface.
		return false;
	}
	
	/**
	 * Set when shareTransfer starts a WeChat share. The platform callbacks and onResume clear it,
	 * which blocks a second share in between.
	 */
	private boolean shareing;

	@Override
	public void onCancel(Platform arg0, int arg1) {
		shareing = false;
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		shareing = false;
		DialogShow.showMessage(this, "分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		shareing = false;
		DialogShow.showMessage(this, "分享失败");
	}
	
	/**
	 * 分享猫友意事件
	 * 
	 */
	private void shareMaoyou() {
		Intent intent = new Intent();
		intent.setClass(this, ShareMainActivity.class);
		RichShareItem temp = new RichShareItem(shareTitle, shareText,
				shareImageUrl, shareWebUrl);
		ArrayList<RichShareItem> list = new ArrayList<RichShareItem>();
		list.add(temp);
		intent.putParcelableArrayListExtra("share_items", list);
		intent.putExtra("share_type", 3);
		startActivity(intent);
	}
	
	public void sendCancelTransferReq(String give_id) {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getWareHouseCancelPresentGoodSubReqUrl();
		AjaxParams params = new AjaxParams();
		// Only the transfer's give_id is sent. A successful reply reloads the list, and a failure
		// reports through the handler.
		params.put("give_id", give_id);
		TConstants.printTag("取消转增请求：" + url);
		TConstants.printTag("取消转增请求参数：" + " give_id : " + give_id);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String jsStr = String.valueOf(t);
					HashMap<String, String> result = WareHouseDataParseUtil.parseCancelTransferData(jsStr);
					parseCancelTransferData(result);
				} else {
					reqCancelTransferError();
				}
			}

		@Override
		public void onFailure(Throwable t, int errorNo,String strMsg) {
			reqCancelTransferError();
			// The error path runs before the superclass failure handling.
			super.onFailure(t, errorNo, strMsg);
		}
		
		});
	}

	public void parseCancelTransferData(HashMap<String, String> result) {
		// On status "200" it shows msg and reloads page 1 in replace mode, so the withdrawn record
		// updates. The wait dialog stays open until sendDataReq's response dismisses it.
		if ("200".equals(result.get("status_code"))) {
			DialogShow.showMessage(this, result.get("msg"));
			pageIndex = 1;
			upAction = -1;
			reLoad = true;
			sendDataReq();
		} else {
			TConstants.printResponseError("ExchangeActivity: parseCancelTransferData() : ", result);
			DialogShow.showMessage(this,
					result.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	public void reqCancelTransferError(){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		handler.sendEmptyMessage(1001);
	}

	@Override
	public void cancelTransfer(final ExchangeItem ei) {
		// Asks for confirmation first. The dialog callback then sends the withdrawal for this
		// item's give_id and returns false.
		DialogShow.dialogShow9(this,"","是否撤回未领取库存？" , new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				sendCancelTransferReq(ei.getGive_id());
				return false;
			}
		});
	}

	@Override
	public void shareTransfer(ExchangeItem ei) {
		ShareSDK.initSDK(this);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		// Without a valid WeChat client, only a message is shown and the share fields keep their
		// previous values.
		boolean haveWeiXin = wechat.isClientValid();
		if(!haveWeiXin){
			CommonDialogShow.showMessage(this, "请先安装微信客户端");
		}else{
			// Copies the item into the activity-wide share fields that shareWechat, shareMaoyou
			// and the download path all read.
			shareId = ei.getGive_id();
			shareTitle = ei.getTranspond_title();
			shareText = ei.getTranspond_dec();
			shareImageUrl = ei.getTranspond_face_pic();
			shareWebUrl = ei.getTranspond_url();
			if(!shareing){
				TConstants.printTag("分享...");
				shareWechat();
				shareing = true;
			}
		}
	}
	
	private String shareTitle;
	private String shareText;
	private String shareWebUrl;
	
	private void shareWechat() {
		ShareSDK.initSDK(this);
		TConstants.printTag("分享到微信参数：title : " + shareTitle + " text : "
				+ shareText + " url : " + shareWebUrl + " imgPath : "
				+ shareImageUrl);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// Share type 4 is sent with title, text, link and image URL. This activity receives the
		// platform callbacks that clear the shareing flag.
		sp.shareType = 4;
		sp.setTitle(shareTitle);
		sp.setText(shareText);
		sp.setUrl(shareWebUrl);
		sp.setImageUrl(shareImageUrl);
		Platform qzone = ShareSDK.getPlatform(Wechat.NAME);
		qzone.setPlatformActionListener(this); // 设置分享事件回调
		qzone.share(sp);
	}

}
