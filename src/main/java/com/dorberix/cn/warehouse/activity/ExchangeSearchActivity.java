/*
 * Searches the user's transfer records by goods name, shows them page by page in a list, and lets
 * each record be withdrawn or shared. setPram builds the list and adapter, and sendDataReq posts
 * user_id, page, pageSize and goods_name. The response goes to initData(String), which parses it,
 * fills items, switches the result, empty and failure layouts, and turns pull-up loading on or
 * off. A withdrawal goes from a confirm dialog to the cancel request and then back to page 1 with
 * a reload. Sharing stores the record's title, text, image and URL in fields, then either sends a
 * WeChat webpage share through ShareSDK or, after a download broadcast, sends cached images to the
 * WeChat timeline.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.search.activity.SearchBaseActivity;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 转赠库存 转赠搜索 列表
 */
public class ExchangeSearchActivity extends SearchBaseActivity implements AdapterView.OnItemClickListener, ExchangeAdapter.IExchangeCallBack,SharePopupWindow.SharePlatformListener,PlatformActionListener {
	
	
	/**
	 * Key passed to setSearchHistoryKey so this screen's search history is stored apart from other
	 * searches.
	 */
	public static final String SEARCH_KEY_KISTORY = "exchange_search_key";
	
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place;
	 * notifyDataSetChanged only reflects changes made to this instance.
	 */
	private ArrayList<ExchangeItem> items;
	private JsonResult<ExchangeItem> jr;
	private HashMap<String, String> retMap;
	private ExchangeAdapter adapter;
	private String userId;
	/**
	 * When true, the next successful response clears items before appending. sendDataReq sets it
	 * before every request, and initData resets it after clearing.
	 */
	private boolean reLoad;
	

    @Override
	protected void setPram() {
		super.setPram();
		// Starts on page 1 with an empty list; the adapter is bound to it right away.
		pageIndex = 1;
		reLoad = false;
		items = new ArrayList<ExchangeItem>();
		adapter = new ExchangeAdapter(this, items);
		mXListView.setAdapter(adapter);
		// Row actions in the adapter call back into cancelTransfer and shareTransfer on this
		// activity.
		adapter.setCallback(this);
		// Read once here and sent with every list request.
		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		
		setSearchHistoryKey(SEARCH_KEY_KISTORY);
		
		if (mNoDataStr!=null)
			mNoDataStr.setText("暂无转赠记录");
		if (searchEditText!=null)
			searchEditText.setHint("请输入商品名称");
		if (mXListView!=null)
			mXListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void sendDataReq() {
		
		// Checking first avoids opening a second wait dialog while one is already showing.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		
		reLoad = true;
		String url = HttpClentLinkNet.getInstants().getExchangeReqUrl();
		
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("page", ""+pageIndex);
		params.put("pageSize", ""+pageSize);
		// searchWordStr is the inherited search text; it filters records by goods name.
		params.put("goods_name", searchWordStr);
		
		TConstants.printTag("请求转赠记录url: "+ url);
		TConstants.printTag("请求转赠记录参数: "+ "user_id : "+userId+" goods_name ："+searchWordStr+" page : "+pageIndex+" pageSize : "+pageSize);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// A null body is handled like a network failure, so the screen still leaves its
				// loading state.
				if(t!=null){
					String s = String.valueOf(t);
					initData(s);
				}else{
					requestError();
				}
			}

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                requestError();
            }
        });
	}

	@Override
	protected void clearData() {
	}

	@Override
	protected void gotoBack() {
		finish();
	}
	
	/**
	 * 处理数据
	 * @param jsStr
	 */
	public void initData(String jsStr) {
		
		jr = WareHouseDataParseUtil.parseExchangeData(jsStr);
		// retMap holds the status fields of the response; the parsed records come separately from
		// jr.getList().
		retMap = jr.getRetMap();
		
		// Only status_code "200" counts as success; any other code logs the map and shows the
		// server's show_msg text.
		if ("200".equals(retMap.get("status_code"))) {
			mFailedLayout.setVisibility(View.GONE);
			mSearchResultDataLayout.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			// nums keeps its earlier value when total_num is missing or empty.
			if (!StringUtils.isEmpty1(retMap.get("total_num"))){
				nums = retMap.get("total_num");
			}
			if (items!=null){
				if(reLoad){
					reLoad = false;
					items.clear();
				}
				items.addAll(jr.getList());
			}
			// An empty result after merging hides the list and shows the "no records" layout.
			if(items.size()==0){
				mSearchResultDataLayout.setVisibility(View.GONE);
				if(mNoDataLayout!=null)
					mNoDataLayout.setVisibility(View.VISIBLE);
			}
			setCanLoadMore();
			adapter.notifyDataSetChanged();
		}else{
			//发生一些错误
			TConstants.printResponseError("ExchangeSearchActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		
		// Runs after both branches, so the wait dialog closes on success and on a server error
		// alike.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		
	}
	
	/**
	 * Uses canLoadMore to decide whether pull-up loading is on; setNoreset gets the opposite of
	 * that flag.
	 */
	private void setCanLoadMore(){
		if(canLoadMore()){
			if (mXListView!=null){
				mXListView.setPullLoadEnable(true);
				mXListView.setNoreset(false);
			}
		}else{
			if(mXListView!=null){
				mXListView.setPullLoadEnable(false);
				mXListView.setNoreset(true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent itemIntent = new Intent(this,HtmlPageActivity.class);
		// The clicked position is one ahead of the items index: position 1 opens items.get(0).
		itemIntent.putExtra("htmlurl", items.get(position-1).getTranspond_url());
		itemIntent.putExtra("pagetype", 7);
		startActivity(itemIntent);
	}
	
	
	
	/**
	 * 取消转增
	 */
	public void sendCancelTransferReq(String give_id) {

		// Same guard as sendDataReq against stacking wait dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getWareHouseCancelPresentGoodSubReqUrl();
		AjaxParams params = new AjaxParams();
		params.put("give_id", give_id);
		TConstants.printTag("取消转增请求："+url);
		TConstants.printTag("取消转增请求参数："+" give_id : "+give_id);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String jsStr = String.valueOf(t);
					// The response is parsed into a flat map before handling; a null body goes to
					// the error path.
					parseCancelTransferData(WareHouseDataParseUtil.parseCancelTransferData(jsStr));
				} else {
					reqCancelTransferError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				reqCancelTransferError();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Closes the wait dialog and posts message 1001 to the inherited handler.
	 */
	public void reqCancelTransferError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		handler.sendEmptyMessage(1001);
	}
	
	public void parseCancelTransferData(HashMap<String, String> result) {

		if ("200".equals(result.get("status_code"))) {
			//请求库存列表
			DialogShow.showMessage(this, result.get("msg"));
			// Success resets to page 1 with reLoad set, so the list is fetched again and replaced,
			// showing the record's new state.
			pageIndex =1;
			upAction = -1;
			reLoad = true;
			sendDataReq();
		} else {
			//发生一些错误
			TConstants.printResponseError("ExchangeSearchActivity: parseCancelTransferData() : ", result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}

		// Dismissed after both branches; on success, sendDataReq may have just reopened it,
		// because the reload is asynchronous.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

	}
	
	/**
	 * 撤回未领取的转增库存
	 * @param ei
	 */
	@Override
	public void cancelTransfer(final ExchangeItem ei) {
		// The callback sends the request without looking at bSucceed, and the record is captured
		// as final for that later call.
		DialogShow.dialogShow9(this, "","是否撤回未领取库存？",new ICallBack() {
			
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				sendCancelTransferReq(ei.getGive_id());
				return false;
			}
		});
	}

	/**
	 * 秒赠分享的参数
	 */
	private String shareTitle,shareText,shareImageUrl,shareWebUrl,shareId;
	
	@Override
	public void shareTransfer(ExchangeItem ei) {
		// The share is refused before any fields change when the WeChat client is not installed.
		ShareSDK.initSDK(this);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		boolean haveWeiXin = wechat.isClientValid();
		if (!haveWeiXin) {
			CommonDialogShow.showMessage(this, "请先安装微信客户端");
		} else {
			shareId = ei.getGive_id();
			shareTitle = ei.getTranspond_title();
			shareText = ei.getTranspond_dec();
			shareImageUrl = ei.getTranspond_face_pic();
			shareWebUrl = ei.getTranspond_url();
			// shareing lets only one share run at a time; onCancel, onComplete, onError and
			// onResume set it back to false.
			if(!shareing){
				TConstants.printTag("分享...");
				shareWechat();
				shareing = true;
			}
		}
	}
	
	private void shareWechat() {
		// Each share initialises ShareSDK again before building its parameters.
		ShareSDK.initSDK(this);
		
		TConstants.printTag("分享到微信参数：" + "title : "+shareTitle+ " text : "+shareText+ " url : "+shareWebUrl+ " imgPath : "+ shareImageUrl);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// Webpage type makes a link card built from the title, text, URL and image URL stored by
		// shareTransfer.
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.setTitle(shareTitle);
		sp.setText(shareText);
		sp.setUrl(shareWebUrl);
		sp.setImageUrl(shareImageUrl);  
		
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		// The result of the share comes back to onCancel, onComplete or onError on this activity.
		wechat.setPlatformActionListener(this);
		wechat.share(sp);
	}
	
	
	public void showPopWindow(Context context, String imageUrl, String title,
			String text, String url, View locationAtView, boolean shareMaoyou,
			PlatformActionListener platformActionLis, SharePopupWindow.SharePlatformListener sharePlatformLis) {
		// Builds a bottom-anchored share popup from the given values. ShareSDK is stopped first,
		// and the popup's listeners are the passed-in ones rather than this activity.
		ShareSDK.stopSDK(context);
		SharePopupWindow share = new SharePopupWindow(context, this);
		share.addMaoyouShareItem(shareMaoyou);
		share.setPlatformActionListener(platformActionLis);
		share.setShareType(Platform.SHARE_WEBPAGE);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setPlatformListener(sharePlatformLis);
		share.showAtLocation(locationAtView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		share.setOutsideTouchable(false);
	}
	
	/**
	 * True from the start of shareWechat until one of the platform callbacks runs.
	 */
	private boolean shareing;
	@Override
	public void onCancel(Platform arg0, int arg1) {
		shareing = false;
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
		shareing = false;
		DialogShow.showMessage(this, "分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		shareing = false;
		DialogShow.showMessage(this, "分享失败");
	}

	@Override
	public boolean isShareing() {
		return false;
	}

	@Override
	public void clickPlatform(int index, String des) {
		// Only index 6 is handled here and opens the in-app share screen; every other index does
		// nothing in this method.
		if (index == 6) {// 猫友
			shareMaoyou();
		}
	}

	
	
	
	
/************************************* 秒赠-分享***************************************/
	public class DownSuccessReceiver extends BroadcastReceiver {

		/**
		 * Handles the download-finished broadcast. It shares only when operate_num is 1 and
		 * save_dir lies inside the external cache directory, and then clears the earlier file and
		 * name lists first.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			TConstants.printTag("收到下载完成广播...");
			String materialId = intent.getStringExtra("material_id");
			downDir = intent.getStringExtra("save_dir");
			int opt = intent.getIntExtra("operate_num", 0);
			if (1 == opt && isInCacheDir(downDir)) {
				TConstants.printTag( "进入分享通道...");
				handler.sendEmptyMessage(PROGRESS_CHANGE_STATES);
				files.clear();
				shareNames.clear();
				shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
				TConstants.printTag( "分享的图片：" + shareNames.toString());
				shareDownloadedFiles(downDir);
			}
			// Reset for every broadcast that arrives, whether or not it was shared, so downBut1
			// can start another download.
			uploadLock = 0;
		}
	}

	/**
	 * Compares canonical paths so that ".." parts and symlinks are resolved. With base /a/cache,
	 * "/a/cache/img" passes but "/a/cache2" fails, because the prefix test needs a separator after
	 * the base.
	 */
	private boolean isInCacheDir(String dir) {
		File base = getExternalCacheDir();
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

	private static final int PROGRESS_CHANGE_STATES = 1004;
	private String downDir;
	private ArrayList<File> files = new ArrayList<File>();
	/**
	 * uploadLock is 0 when no download is running and 1 after downBut1 has started one.
	 */
	private int platformIndex,sharePos,uploadLock;
	private DownSuccessReceiver shareDownReceiver;
	private ArrayList<String> shareNames = new ArrayList<String>();
	
	
	/**
	 * A new receiver is registered on each resume and removed in onPause, so download broadcasts
	 * are handled only while this screen is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		shareing = false;
		shareDownReceiver = new DownSuccessReceiver();
		IntentFilter filter1 = new IntentFilter("com.dorberix.cn.zhuanchang");
		registerReceiver(shareDownReceiver, filter1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; it is caught so onPause completes.
		try{
			if(shareDownReceiver!=null){
				unregisterReceiver(shareDownReceiver);
			}
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
	}

	/**
	 * 下载
	 */
	public void downBut1() {
		// While uploadLock is 1, a new request only shows a "downloading" message.
		if (uploadLock == 0) {
			TConstants.printTest("朋友圈分享下载... "+shareImageUrl);
			ArrayList<String> urlList = new ArrayList<String>();
			urlList.add(shareImageUrl);
			// Without an external cache directory no service starts and the lock stays 0.
			if (getExternalCacheDir() != null) {
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(this, "加载资源中...");
				}
				Intent intent = new Intent(this, DownService1.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urllist", urlList);
				intent.putExtra("downbundle", bundle);
				intent.putExtra("share_type", 1);
				intent.putExtra("user_id", "");
				intent.putExtra("goods_id", "");
				intent.putExtra("material_id", shareId);
				// The service saves into the cache directory, which is the same directory
				// isInCacheDir checks when the broadcast comes back.
				intent.putExtra("path", getExternalCacheDir().toString());
				TConstants.printTag( "传递到下载服务中的参数："+ " user_id : " + " goods_id : " + " material_id : "+ shareId + " path : " + getExternalCacheDir());
				startService(intent);
				uploadLock = 1;
			}
		} else {
			DialogShow.showMessage(this, "正在下载中");
		}
	}

	
	
	/**
	 * 即时分享
	 * @param path
	 */ 
	public void shareDownloadedFiles(String path) {
		// Keeps the files whose names are in shareNames, in that order, up to 9. The break leaves
		// only the inner loop, but the size check runs again on each match, so 12 matching names
		// still give 9 files.
		File file = new File(path);
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			TConstants.printTag1("缓存中的文件数："+ fileList.length);
			for (int j = 0; j < shareNames.size(); j++) {
				for (int i = 0; i < fileList.length; i++) {
					if (shareNames.get(j).equals(fileList[i].getName())) {
						if (files.size() >= 9) {
							break;
						}
						TConstants.printTag( "添加分享的图片： shareName : "
								+ shareNames.get(j) + " fileName: " + fileList[i]);
						files.add(fileList[i]);
					}
				}
			}
			TConstants.printTag1("分享图片个数："+ files.size());
			// The timeline share opens only if at least one downloaded file matched.
			if (files.size() > 0) {
				shareToWechatMoments();
			}
		} else {
			TConstants.printTag("分享朋友圈错误...");
		}
	}
	
	
	public void shareToWechatMoments() {
		TConstants.printTest("素材中心-朋友圈启动");
		Intent intent = new Intent();
		// Opens WeChat's timeline screen directly by component, with the images as a multiple-send
		// stream and shareText in the Kdescription extra.
		ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra("Kdescription", shareText);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (File f : files) {
			// Each matched cache file is passed as a file URI.
			imageUris.add(Uri.fromFile(f));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		startActivity(intent);
	}
	
	/**
	 * 猫友圈分享
	 */
	private void shareMaoyou() {
		Intent intent = new Intent();
		intent.setClass(this, ShareMainActivity.class);
		// The in-app share screen gets a single rich item made from the current share fields, with
		// share_type 3.
		RichShareItem richItem = new RichShareItem(shareTitle,shareText, shareImageUrl, shareWebUrl);
		ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
		richItems.add(richItem);
		intent.putParcelableArrayListExtra("share_items", richItems);
		intent.putExtra("share_type", 3);
		startActivity(intent);
	}
	
	@Override
	public void onRefresh(int id) {
		// Refresh goes back one page and replaces the list; on page 1 it does nothing.
		if (pageIndex > 1) {
			pageIndex--;
			upAction = 1;
			reLoad = true;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Loads the next page only when something is already shown and canLoadMore allows it.
		if (items.size()>0&&canLoadMore()){
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}

}
