/*
 * Shows a list of special-event entries fetched from the server, with an optional banner entry at
 * the top, and lets the user open, copy, save or share each entry. The list request runs once the
 * fragment is both prepared and visible. Each valid reply replaces the adapter's data and starts a
 * one-second ticker that advances a server-time counter, which is passed to the adapter. Sharing
 * works in two steps: the platform chosen in the share popup either starts a download service,
 * whose completion broadcast hands image files to an external timeline share screen, or opens the
 * in-app share activity. Receivers, the ticker and the lock fields link these asynchronous steps,
 * and onDestroy tears them down.
 */
package com.dorberix.cn.materialcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialcenter.bean.MActListBean;
import com.dorberix.cn.materialcenter.bean.MZhuanchangListItem;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.view.XListView1;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZhuanChangFragment extends WFragment implements AdapterView.OnItemClickListener,
		XListView1.IXListViewListener, ZhuanChangAdapter.IZhuanChangCallBack, PlatformActionListener,
		SharePopupWindow.SharePlatformListener, View.OnClickListener {

	private View view;
	private Context context;
	private Activity activity;

	private RelativeLayout listLayout;
	private LinearLayout loadFail;
	private TextView maoxiu;

	/**
	 * One-based page number sent with each request. It resets to 1 on refresh and is adjusted back
	 * by errorReq when a request fails.
	 */
	private int pageIndex;
	/**
	 * Kept as a string because it is posted as-is. It is also parsed to set the list's page count,
	 * so it must stay a valid integer.
	 */
	private String pageSize = "12";
	private String totalNum;
	/**
	 * Direction of the last paging step: -1 for refresh or first load, 0 for load-more, 1 for the
	 * other direction. errorReq uses it to undo the page change.
	 */
	private byte upAction;

	private XListView1 listView;
	private ZhuanChangAdapter adapter;
	private ArrayList<MActListBean> items = new ArrayList<MActListBean>();

	private SharePopupWindow share;
	private String downDir;
	private String shareId;
	private String textDes;
	private ArrayList<String> shareNames;
	private ArrayList<File> files;
	private boolean isShareing;
	private HashMap<String, String> retMap;

	private boolean mIsDownIng;
	/**
	 * Zero means no share download is running. downBut1 sets it to 1 after starting the service,
	 * and DownSuccessReceiver sets it back to 0 on any broadcast it receives.
	 */
	private int uploadLock;
	private DownImageReceiver downImageReceiver;

	/**
	 * Share values copied from the item last matched in shareMsg. shareMaoyou reuses them later,
	 * so they keep the previous item's values when no id matches.
	 */
	private String imgPath = "", title = "", text = "", url = "";


	/**
	 * Set once the view exists and cleared after the first request, so loadDatas sends at most one
	 * request per created view.
	 */
	private boolean isPrepared;
	private DownSuccessReceiver shareDownReceiver;

	/**
	 * UI-thread messages: 100 swaps the list for the failure panel, 1002 prompts the user to
	 * install the client app after a failed share, and 1004 closes the wait dialog when a share
	 * download finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 100:
					listLayout.setVisibility(View.GONE);
					loadFail.setVisibility(View.VISIBLE);
					break;
				case 1002:
					DialogShow.showMessage(context, "请先安装微博客户端！");
					break;
				case 1004:
					if (DialogUtils.isShowWaitDialog())
						DialogUtils.dismissDialog();
					break;
			}
		}

		;
	};


	/**
	 * Guards against starting a second ticker. Only the first successful response after creation
	 * or destruction changes it.
	 */
	Boolean isTimerRun = false;
	private TimerTask timerTask;
	private Timer timer = new Timer();
	Double serverTimeTemp = (double) 0;//服务器时间计数，每秒加一
	/**
	 * Receives the ticker's what=1 message on the thread that built the fragment, so the adapter
	 * is updated there rather than on the Timer thread. Example: after three ticks serverTimeTemp
	 * is 3.0, and each tick pushes the new value to the adapter.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if ((msg.what == 1) && (adapter != null) && (serverTimeTemp != null)) {
				serverTimeTemp++;//定时器每秒触发一次，服务器时间加一

				adapter.UpdateListViewByTime(serverTimeTemp);
			}
			super.handleMessage(msg);
		}
	};

	public ZhuanChangFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCurrentFragment = this.getClass().toString();
		this.context = activity;
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Paging and download state are reset here, so a recreated view starts from page 1 with no
		// download in progress.
		view = inflater.inflate(R.layout.zhuan_chang_layout, null);
		upAction = -1;
		pageIndex = 1;
		items = new ArrayList<MActListBean>();

		mIsDownIng = false;

		shareNames = new ArrayList<String>();
		files = new ArrayList<File>();

		initView();

		isPrepared = true;
		loadDatas();
		return view;
	}

	public void initView() {
		// The ticker counter restarts at zero whenever the adapter is rebuilt.
		serverTimeTemp = (double) 0;
		adapter = new ZhuanChangAdapter(activity, items);
		adapter.setCallBack(this);
		maoxiu = (TextView) view.findViewById(R.id.zhuanchang_maoxiu);
		maoxiu.setOnClickListener(this);
		listLayout = (RelativeLayout) view
				.findViewById(R.id.zhuanchang_list_layout);
		listView = (XListView1) view
				.findViewById(R.id.zhuanchang_fragment_listview);
		listView.setNoreset(true);
		// With pageSize "12" this passes 14 to the list view.
		listView.setPageNum(Integer.parseInt(pageSize) + 2);
		// Pull-up loading is disabled; only pull-to-refresh is enabled, and the refresh callback
		// arrives with id 6.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 6);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(this);
		loadFail = (LinearLayout) view
				.findViewById(R.id.zhuanchang_fragment_load_fail_lly);
		loadFail.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		TConstants.printTest("进入专场 onResume()...");

		// The receivers are registered on the first resume and unregistered in onDestroy, so a
		// download broadcast arriving while paused is still received.
		if (shareDownReceiver == null) {
			shareDownReceiver = new DownSuccessReceiver();
			IntentFilter filter1 = new IntentFilter("com.dorberix.cn.zhuanchang");
			activity.registerReceiver(shareDownReceiver, filter1);
		}
		if (downImageReceiver == null) {
			downImageReceiver = new DownImageReceiver();
			IntentFilter filter2 = new IntentFilter("com.dorberix.cn.downimg");
			activity.registerReceiver(downImageReceiver, filter2);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void loadData() {
		super.loadData();

		loadDatas();
	}


	public void loadDatas() {

		// Both flags must be true. isPrepared covers the case where the view exists but the
		// fragment is hidden, and the base-class hook covers the case where it becomes visible
		// later.
		if (isPrepared && isVisible) {

			sendDataReq();

			isPrepared = false;
		}
	}


	@Override
	protected void disData() {
		super.disData();

	}


	@Override
	public void onDestroy() {
		if (items != null)
			items.clear();
		if (shareNames != null)
			shareNames.clear();
		if (files != null)
			files.clear();
		// Cancels the ticker and clears isTimerRun. The timer stays null, so a later response
		// starts no fresh Timer.
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
				isTimerRun = false;
			}
		} catch (Exception e) {
		}

		// Drops pending failure, prompt and dialog messages so they do not touch views after
		// destruction. mHandler is not cleared here, but the ticker that feeds it was cancelled
		// above.
		handler.removeCallbacksAndMessages(null);

		if (shareDownReceiver != null) {
			activity.unregisterReceiver(shareDownReceiver);
			shareDownReceiver = null;
		}
		if (downImageReceiver != null) {
			activity.unregisterReceiver(downImageReceiver);
			downImageReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Sets the support Fragment's private child manager to null through reflection, so a
		// reattached fragment builds a new one instead of keeping one tied to the old activity.
		// Any failure is only logged, and super.onDetach still runs.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDetach();
	}


	/**
	 * Shows the wait dialog unless one is already open, then posts the shop id read from
	 * preferences, the page and the page size.
	 */
	public void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(activity, "加载中...");
		String url = HttpClentLinkNet.getInstants().getZhuanChangIndexUrl();
		AjaxParams param = new AjaxParams();
		param.put("weidian_id", SharePreferenceDataUtil.getSharedStringData(context, "weidian_id"));
		param.put("page", "" + pageIndex);
		param.put("pageSize", pageSize);
		TConstants.printSend("接口，专场首页：" + url);
		TConstants.printSend("参数： page: " + pageIndex + " pageSize: " + pageSize);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object response) {
				// A null response is treated like a transport failure.
				if (response != null) {
					if (DialogUtils.isShowWaitDialog()) DialogUtils.dismissDialog();
					String s = String.valueOf(response);
					MZhuanchangListItem listArray = new MZhuanchangListItem();
					MResponseData mRes = CommonUtilJson.GetMResponse(s);
					boolean result = CommonUtilJson.ValidateResult(mRes);
					if (result) {
						// Items are rebuilt from scratch on every valid response, so a reply replaces
						// the list rather than appending to it.
						items = new ArrayList<MActListBean>();
						try {
							listArray = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(),
									MZhuanchangListItem.class);
							if (listArray != null) {
								// A banner row is added only when the first picture entry has a
								// non-empty URL. It is marked as the top picture so onItemClick
								// handles it differently from event rows.
								if (listArray.getPic_info() != null && listArray.getPic_info().size() > 0 && !(listArray.getPic_info().get(0).getPic_url().equals(""))) {
									MActListBean tempPic = new MActListBean();
									tempPic.setActivity_image(listArray.getPic_info().get(0).getPic_url());
									tempPic.setActivity_url(listArray.getPic_info().get(0).getAct_url());
									tempPic.setTopPic(true);
									items.add(tempPic);
								}
								if (listArray.getAct_list() != null)
									items.addAll(listArray.getAct_list());

							}

							// The adapter receives a new list object, while the fragment's items
							// field points to the same list, so click positions match the rows
							// shown.
							adapter.UpdateListView(items);

						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors take the same path as a network failure and show the
							// failure panel.
							errorReq();
						}


					}


					// 开启服务器时间刷新


					if (isTimerRun == false && timer != null) {

						timer = new Timer();
						timerTask = new TimerTask() {
							@Override
							public void run() {
								Message message = Message.obtain();
								message.what = 1;
								mHandler.sendMessage(message);

							}
						};

						// First tick after one second, then one tick every second, until onDestroy
						// cancels it.
						timer.schedule(timerTask, 1000, 1000);
						isTimerRun = true;
					}


				} else {
					errorReq();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				errorReq();
			}

		});
	}

	/**
	 * Undoes the page change of the step that failed. Example: load-more moves the page from 2 to
	 * 3 with upAction 0, and a failure brings it back to 2. After a refresh (upAction -1) the page
	 * stays at 1.
	 */
	public void errorReq() {
		if (upAction == 1) {
			pageIndex++;
		} else if (upAction == 0) {
			pageIndex--;
		}
		handler.sendEmptyMessage(100);
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// Retrying from the failure panel shows the list again and repeats the request with
			// the current page.
			case R.id.zhuanchang_fragment_load_fail_lly:
				listLayout.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
				sendDataReq();
				break;
			case R.id.zhuanchang_maoxiu:
				intent = new Intent();
				intent.setClass(activity, MaterialFragmentActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		int position = 0;
		TConstants.printTag("专场点击：" + i);
		try {
			// Subtracts one to skip the list's leading row. Tapping that row gives index -1, and
			// the empty catch below swallows the resulting exception.
			position = i - 1;
			if (!items.get(position).getTopPic()) {
				// Scope "1" opens the group-buy detail screen, and only when the entry has an id.
				// Any other scope opens a web page that carries the share fields.
				if (items.get(position).getGoods_scope().equals("1")) {
					if (!StringUtils.isEmpty(items.get(position).getId())) {
						Intent intent = new Intent(activity, GroupBuyGoodsDetailActivity3.class);
						intent.putExtra("special_id", items.get(position).getId());
						intent.putExtra("isSpecial", true);
						activity.startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, HtmlPageWithShareActivity.class);
					intent.putExtra("share_title", items.get(position).getActivity_name());
					intent.putExtra("share_text", items.get(position).getActivity_copywriter());
					intent.putExtra("share_image_url", items.get(position).getActivity_image());
					intent.putExtra("htmlurl", items.get(position).getActivity_url());
					activity.startActivity(intent);
				}
			} else {
				// The banner row opens its link in the plain web page screen, and only when a URL
				// is present.
				if (!StringUtils.isEmpty1(items.get(position).getActivity_url())) {
					Intent intent = new Intent(activity, HtmlPageActivity.class);
					intent.putExtra("pagetype", 8);
					intent.putExtra("title", "爆款");
					intent.putExtra("htmlurl", items.get(position).getActivity_url());
					startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onRefresh(int id) {

		upAction = -1;
		pageIndex = 1;
		// Replaces the list reference before the request; the reply builds its own list again
		// anyway.
		items = new ArrayList<MActListBean>();
		serverTimeTemp = (double) 0;
		sendDataReq();


	}

	@Override
	public void onLoadMore(int id) {
		// canLoadMore always returns false, so this method always returns before changing the
		// page.
		if (items.size() <= 0 || !canLoadMore()) {
			return;
		}
		pageIndex++;
		upAction = 0;
		sendDataReq();
	}

	public boolean canLoadMore() {
		return false;
	}

	@Override
	public void copyWord(String id, String wordStr) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
		// The id is not used; the clip has no label and contains only the text.
		ClipData clip = ClipData.newPlainText(null, wordStr);
		cm.setPrimaryClip(clip);
		DialogShow.showMessage(activity, "复制成功");
	}

	@Override
	public void saveImage(String id, String url) {
		// mIsDownIng is set before the save service starts and cleared only by DownImageReceiver,
		// so a second tap during a download only shows a message.
		if (mIsDownIng) {
			DialogShow.showMessage(activity, "下载中...");

		} else {
			if (url != null) {
				mIsDownIng = true;
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(url);
				Intent intent = new Intent(activity, DownService.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urllist", urlList);
				intent.putExtra("downbundle", bundle);
				// downtype 2 tells DownService which job to perform. Its meaning is defined inside
				// the service.
				intent.putExtra("downtype", 2);
				activity.startService(intent);
			} else {
				DialogShow.showMessage(activity, "没有要保存的图片");
			}
		}
	}

	@Override
	public void shareMsg(String id) {
		shareId = id;
		// Copies the share fields from the first item with this id. If none matches, the fields
		// keep their previous values.
		for (MActListBean item : items) {
			if (id != null && id.equals(item.getId())) {
				imgPath = item.getActivity_image();
				title = item.getActivity_name();
				text = item.getActivity_copywriter();
				url = item.getActivity_url();
				break;
			}
		}
		TConstants.printTag("素材中心-点击分享");
		TConstants.printTag1("分享参数： imgPath : " + imgPath + " title : " + title + " text : " + text + " short_url : " + url);
		showPopWindow(imgPath, title, text, url);

	}

	public void showPopWindow(String imageUrl, String title, String text, String url) {
		// Stops the share SDK before each popup is shown. The popup itself is created once and
		// reused, and its listeners and parameters are set again each time.
		ShareSDK.stopSDK(context);
		if (share == null) {
			share = new SharePopupWindow(context, activity);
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
		share.showAtLocation((View) view.findViewById(R.id.zhuanchang_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

		TConstants.printTag1(" 分享：onComplete()");
		isShareing = false;
		DialogShow.showMessage(activity, "分享成功");

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		TConstants.printTag1(" 分享：onError()" + throwable.getMessage());
		isShareing = false;
		// A failure message is parsed only for platform index 3. When the parse returns true, an
		// install prompt is posted. Indexes 1 and 14 are skipped directly.
		if (platformIndex != 1 && platformIndex != 14) {
			if (platformIndex == 3) {
				boolean b = MaterialDetailParseUtil.parseShareSinaData(throwable.getMessage());
				if (b) {
					handler.sendEmptyMessage(1002);
				}
			}

		}

	}

	@Override
	public void onCancel(Platform platform, int i) {

		TConstants.printTag1(" 分享：onCancel()");
		isShareing = false;

	}

	private int platformIndex;

	@Override
	public void clickPlatform(int index, String des) {
		platformIndex = index;
		textDes = des;
		// Index 1 starts the download that later feeds the timeline share, and index 6 opens the
		// in-app share activity. All other indexes only record the platform and description.
		switch (index) {

			case 1:
				downBut1(shareId);
				break;
			case 6:
				shareMaoyou();
				break;
			default:
				break;
		}

	}

	@Override
	public boolean isShareing() {
		return false;
	}

	public void downBut1(String zc_id) {
		// Only one share download runs at a time. If the item id is missing or the external cache
		// directory is null, nothing starts and the lock stays at 0.
		if (uploadLock == 0) {

			TConstants.printTest("朋友圈分享下载... " + zc_id);
			for (int i = 0; i < items.size(); i++) {
				if (zc_id.equals(items.get(i).getId())) {
					TConstants.printTest("朋友圈分享下载... 打到素材id");
					ArrayList<String> urlList = new ArrayList<String>();
					urlList.add(items.get(i).getActivity_image());
					if (activity.getExternalCacheDir() != null) {
						if (!DialogUtils.isShowWaitDialog())
							DialogUtils.showWaitDialog(context, "加载资源中...");
						Intent intent = new Intent(context, DownService1.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("urllist", urlList);
						intent.putExtra("downbundle", bundle);
						intent.putExtra("share_type", DownService1.ZHUANCHANG);
						intent.putExtra("user_id", "");
						intent.putExtra("goods_id", "");
						intent.putExtra("material_id", zc_id);
						// Downloads go to the app's external cache directory, which is the only
						// location shareDownloadedFiles will read from.
						intent.putExtra("path", activity.getExternalCacheDir().toString());
						TConstants.printTag("传递到下载服务中的参数： user_id :  goods_id :  material_id : " + zc_id + " path : " + activity.getExternalCacheDir());
						activity.startService(intent);
						uploadLock = 1;
					}

					break;
				}
			}

		} else {
			DialogShow.showMessage(context, "正在下载中");
		}

	}

	private void shareMaoyou() {
		// share exists only after showPopWindow has run, which is also the point where the share
		// fields were filled in.
		if (share != null) {
			Intent intent = new Intent();
			intent.setClass(context, ShareMainActivity.class);
			RichShareItem richItem = new RichShareItem(title, text, imgPath, url);
			ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
			richItems.add(richItem);
			intent.putParcelableArrayListExtra("share_items", richItems);
			intent.putExtra("platform_index", platformIndex);
			intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_ZHUAN_ZHANG);
			context.startActivity(intent);
		}

	}


	public class DownSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			TConstants.printTag("收到下载完成广播...");
			intent.getStringExtra("material_id");

			downDir = intent.getStringExtra("save_dir");
			int downType = intent.getIntExtra("operate_num", 0);
			// Only operate_num 1 continues to sharing. Any other value only releases the download
			// lock below.
			if (1 == downType) {
				TConstants.printTag("进入分享通道...");
				handler.sendEmptyMessage(1004);
				files.clear();
				shareNames.clear();
				// The file names come from the broadcast and are matched by name in the directory
				// named by save_dir.
				shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
				TConstants.printTag("分享的图片：" + shareNames.toString());
				shareDownloadedFiles(downDir);
				isShareing = false;
			}
			uploadLock = 0;
		}

	}

	public class DownImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mIsDownIng = false;

		}

	}

	/**
	 * Compares canonical paths, so symlinks and "..'" segments are resolved before the check.
	 * Example: with a cache at /x/cache, /x/cache/a.jpg passes, while /x/cache2/a.jpg fails
	 * because the prefix check includes the separator.
	 */
	private boolean isInCacheDir(String path) {
		File base = activity.getExternalCacheDir();
		if (path == null || base == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(basePath) || target.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void shareDownloadedFiles(String path) {
		File file = new File(path);
		// The directory must lie in the cache and must be a directory, because listFiles is then
		// read without a null check.
		if (isInCacheDir(path) && file.isDirectory()) {
			File[] fileList = file.listFiles();
			TConstants.printTag1("缓存中的文件数：" + fileList.length);
			for (int j = 0; j < shareNames.size(); j++) {
				for (int i = 0; i < fileList.length; i++) {
					if (shareNames.get(j).equals(fileList[i].getName()) && isInCacheDir(fileList[i].getPath())) {
						// Sharing is limited to nine images. Example: with twelve matching names,
						// files keeps the first nine, and later matches only end the inner loop.
						if (files.size() < 9) {
							TConstants.printTag("添加分享的图片： shareName : " + shareNames.get(j) + " fileName: " + fileList[i]);
							files.add(fileList[i]);
						} else {
							break;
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

	public void shareToWechatMoments() {

		TConstants.printTest("素材中心-朋友圈启动");

		Intent intent = new Intent();
		// Targets a specific external app's timeline share activity by explicit package and class
		// name. If that app is not installed, startActivity throws.
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		// Passes the description text that came with the platform click, along with file Uris for
		// every collected image.
		intent.putExtra("Kdescription", textDes);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (File f : files) {
			imageUris.add(Uri.fromFile(f));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		startActivity(intent);

	}


}
