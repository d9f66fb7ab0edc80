/*
 * Shows a paged list of the signed-in user's works filtered by the "status" extra, with keyword
 * search, pull-to-refresh and load-more, permanent deletion, editing and multi-image sharing. Each
 * list request posts user, token, page and page size, and initData appends the parsed rows to the
 * shared items list behind MyWorksTrashAdapter. pageIndex, upAction and searchState are shared by
 * every paging path, and the failure branches use upAction to undo the last page step. Sharing
 * starts DownService1 to fetch a work's images into the external cache; DownSuccessReceiver then
 * picks the downloaded files and sends them in one multi-image intent. InitView's first request
 * uses userId, token and items, so it needs LoadFram to have run first.
 */
package com.dorberix.cn.mymaterial;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.dorberix.cn.materialdetail.MaterialDetailGridViewItem;
import com.dorberix.cn.materialdetail.MaterialDetailItem;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ShowDescriptActivity;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialdetail.downimg.ImageDownloadUtil;
import com.dorberix.cn.materialupload.MaterialUploadActivity;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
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

public class MyWorksTrashActivity extends WActivity implements View.OnClickListener, 
	XListView1.ListViewHandleEvent,MyWorksTrashAdapter.MenuCallBack,PlatformActionListener,Handler.Callback, PullToRefreshView.OnHeaderRefreshListener ,PullToRefreshView.OnFooterRefreshListener,SharePopupWindow.SharePlatformListener,SpinerPopWindow.ClickListener,CollapsibleTextView1.DescOpClickListener, XListView1.IXListViewListener {

	/**
	 * Backing list handed to the adapter. initData appends to it, and onRefresh, searchContent and
	 * the back-from-search path clear it first so a fresh load does not add to old rows.
	 */
	private ArrayList<MaterialDetailItem> items ;
	/**
	 * Header fields of the last list response, such as status_code, good_num and good_url.
	 */
	private HashMap<String, String> retMap;
	
	/**
	 * Total item count as a string, first from the intent and then from good_num. It feeds both
	 * the header text and canLoadMore's page arithmetic.
	 */
	private String materialNum;
	private XListView1 listView;
	private MyWorksTrashAdapter detailAdapter;
	/**
	 * 1-based page number, sent as the "page" parameter.
	 */
	private int pageIndex;
    /**
     * Kept as a string because it is posted as is; it is parsed wherever arithmetic needs it.
     */
    private String pageSize = "12";    
	private LinearLayout loadFail;
	private RelativeLayout noData;
	private TextView materialNumTV;
	
	private RelativeLayout topView;
	private TextView searchBut,titleTV;
	private ImageView clearBut;
	/**
	 * Direction of the last page step: -1 for a fresh load from page 1, 0 for next page (load
	 * more), 1 for previous page (header refresh). The failure branches read it to undo the step.
	 */
	private byte upAction;
	private View view;
	private View  backBut;
	private ImageView menuBut;
	/**
	 * 1 routes requests to sendMyOpusDataReq; 2, 3 and 4 route them to sendOtherThreeTabDataReq
	 * with the matching param.
	 */
	private int menuType;
	private String userId;
	
	/**
	 * True from searchContent until a response arrives, so initData can treat that response as a
	 * new search result.
	 */
	private boolean searchAction;
	/**
	 * 1 while the list holds search results and searchWord must be resent; 2 while it is
	 * unfiltered.
	 */
	private int searchState;
	private String searchWord;
	
	/**
	 * 0 when idle, 1 while a share download service is running. downBut1 sets it and
	 * DownSuccessReceiver clears it, so only one download runs at a time.
	 */
	private int uploadLock;
	private boolean pressGood;
	private int perPageCount = 20;
	private EditText searchEdit;
	
	private SpinerPopWindow popWindow;
	private JsonResult<MaterialDetailItem> jr;
	
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Static application context, so the static createStableImageFile can reach the cache dir; it
	 * is only valid after LoadFram has run.
	 */
	private static Context context;
	private String token;


	/**
	 * Static counter shared by all instances; each call to createStableImageFile raises it by one
	 * to name a new file.
	 */
	private static int IMAGE_NAME = 0;

	/**
	 * Downloaded images picked for the current multi-image share, capped at 9 by
	 * shareDownloadedFiles.
	 */
	private ArrayList<File> files ;
	/**
	 * Directory reported by the latest download broadcast. It is shown in the saved-to messages
	 * and scanned for files to share.
	 */
	private String downDir ;

	/**
	 * File names that the download service reports for the current share, matched against the
	 * directory listing.
	 */
	private ArrayList<String> shareNames ;
	/**
	 * True from clickPlatform until a share callback, the receiver's share branch or onResume
	 * clears it; the popup reads it through isShareing().
	 */
	private boolean isShareing;
	/**
	 * Platform index from the share popup. 1 starts the download-and-send path, 3 is checked in
	 * onError, and the value is posted as transpond_status.
	 */
	private int platformIndex;
	private ImageDownloadUtil downUtil ;
	private String goodId;
	private String shareMaterialId;
	private String shareGoodsId;
	private String textDes;

	/**
	 * Read by sendMenuButReq and updateNum to choose praise_type 1 or 2 and whether the praise
	 * count goes up or down.
	 */
	private boolean praise;


	private SharePopupWindow share;
	private int itemCount;

	private DownSuccessReceiver downReceiver;
	/**
	 * Id saved by deleteBut so the no-argument delete() callback can resend the same request.
	 */
	private String deleteItemId;

	private static final int REQUEST_CODE_EDIT_WORK = 1000;
	/**
	 * Taken from the "status" intent extra and posted as the list request's "status" parameter.
	 */
	private String mStatus;
	private boolean haveLoad=false;

	/**
	 * Receives the "com.dorberix.cn.down" broadcast from the download service. operate_num 0 (also
	 * the default when the extra is absent) means a plain download; any other value means the
	 * images were fetched for a share.
	 */
	public class DownSuccessReceiver extends BroadcastReceiver {
		/**
		 * Each broadcast takes exactly one branch, and both branches end by clearing uploadLock so
		 * a later download can start.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			TConstants.printTag("收到下载完成广播...");
			String material_id=intent.getStringExtra("material_id");
			downDir = intent.getStringExtra("save_dir");
			
			if (intent.getIntExtra("operate_num", 0)==0) {
				TConstants.printTag("进入下载通道...");
				// When the service reports that the download counted, the matching row's download
				// count is raised locally through updateNum type 3.
				if("1".equals(intent.getStringExtra("isaddnum"))){
					updateNum(3,material_id);
				}
				handler.sendEmptyMessage(1003);
			}else {
				TConstants.printTag("进入分享通道...");
				// Message 1004 dismisses the wait dialog that downBut1 opened before the download.
				handler.sendEmptyMessage(1004);
				
				// Files are only read and shared when the reported directory lies inside this
				// app's external cache.
				if (isInCacheDir(downDir)) {
					files.clear();
					shareNames.clear();
					shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
					// Records the share with the server under the chosen platform index before the
					// share intent is sent.
					sendMenuButReq(1, shareMaterialId, shareGoodsId, ""+platformIndex);//添加一次
					shareDownloadedFiles(downDir);
				} else {
					TConstants.printTag("分享朋友圈错误...");
				}
				isShareing = false;
			}
			uploadLock = 0;
		}
	}

	/**
	 * Compares canonical paths so "..", symbolic links and relative paths cannot slip outside the
	 * cache. For example, with base /x/cache, /x/cache/img passes and /x/cache/../other fails. A
	 * null path, a missing cache dir or an IOException all give false.
	 */
	private boolean isInCacheDir(String path) {
		File base = getExternalCacheDir();
		if (path == null || base == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Adding the separator keeps sibling names out: with base /x/cache, /x/cachefoo starts
			// with the bare base path but fails this test.
			return target.equals(basePath) || target.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Main-thread message codes: 1000 toggles the soft keyboard, 1001 swaps the list for the
	 * load-failed view, 1002 and 1003 show messages, and 1004 dismisses the wait dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 1002:
				DialogShow.showMessage(MyWorksTrashActivity.this, "请先安装微博客户端！");
				break;
			case 1003:
				DialogShow.showMessage(MyWorksTrashActivity.this, "图片已保存至："
						+ downDir);
				break;
			case 1004:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			default:
				break;
			}
			return;
		}
	};

	/**
	 * Set into DialogUtils.ltt by the load-failed retry. When the 15-second wait dialog times out,
	 * it shows the failure view again.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
		@Override
		public void loadTimeout() {
			loadFail();
		}
	}
	
	/**
	 * The first load is page 1 with no keyword; it relies on the fields that LoadFram sets up.
	 */
	@Override
	protected void InitView() {
		
		
		sendMyOpusDataReq("");
	}

	@Override
	protected void LoadFram() {
		
		setContentView(R.layout.my_works_trash_layout);
		
		// Paired with the stopSDK calls in onDestroy and showPopWindow.
		ShareSDK.initSDK(this);
		items = new ArrayList<MaterialDetailItem>();
		retMap = new HashMap<String, String>();
		
		// Starting state: page 1, fresh-load direction, the my-opus tab, and the unfiltered (not
		// searching) list.
		pageIndex = 1;
		upAction = -1;
		menuType = 1;
		context = getApplicationContext();
		files = new ArrayList<File>();
		shareNames = new ArrayList<String>();

		searchWord = "";
		searchAction = false;
		searchState = 2;
		uploadLock = 0;
		pressGood = false;
		downUtil = ImageDownloadUtil.getInstants();

		
		popWindow = new SpinerPopWindow(MyWorksTrashActivity.this,this);
		
		popWindow.setClickLintener(this);
				
		// userId and token come from shared preferences and are posted with every list request.
		userId = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");
		
		goodId = getIntent().getStringExtra("goodid");
		
		materialNum = getIntent().getStringExtra("materialnum");
		token = SharePreferenceDataUtil.getSharedStringData(this, "token");
				
		materialNumTV = (TextView) findViewById(R.id.mymaterial_goods_num);
		topView = (RelativeLayout) findViewById(R.id.materialdetail_top_view);
		
		titleTV = (TextView) findViewById(R.id.mymaterial_title);
		
		if (getIntent() != null) {
			titleTV.setText(getIntent().getStringExtra("title"));
		}
				
		backBut = findViewById(R.id.mymaterial_back_img);
		
		menuBut = (ImageView) findViewById(R.id.mymaterial_menu_btn);

		// Adapter callbacks (edit, delete) come back to this activity through MenuCallBack.
		detailAdapter = new MyWorksTrashAdapter(MyWorksTrashActivity.this,items);
		detailAdapter.setMenuCallBack(this);
		listView = (XListView1) findViewById(R.id.mymaterial_listview);
		listView.setNoreset(false);
	    listView.setPageNum(Integer.parseInt(pageSize) + 2);
	    listView.setPullLoadEnable(true);
	    listView.setPullRefreshEnable(true);
	    listView.setXListViewListener(this, 5);
		listView.setAdapter(detailAdapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		
		
		noData = (RelativeLayout) findViewById(R.id.no_data_hint_layout);
		
		loadFail = (LinearLayout) findViewById(R.id.mymaterial_load_fail_lly);
		
		backBut.setOnClickListener(this);
		menuBut.setOnClickListener(this);
		loadFail.setOnClickListener(this);
		
 		clearBut = (ImageView) findViewById(R.id.my_material_clear_but);
		clearBut.setOnClickListener(this);
		
		searchEdit = (EditText) findViewById(R.id.materialcenter_search_name);
		// Only toggles the clear button: it is visible while the search box holds any text and
		// hidden when the box is empty.
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				if (s.length() > 0) {
					clearBut.setVisibility(View.VISIBLE);
				}else {
					clearBut.setVisibility(View.GONE);
				}
			}
		});

		
		searchBut = (TextView) findViewById(R.id.materialcenter_search_but);
		searchBut.setOnClickListener(this);
		
		// Loading, empty-URI and failure images all fall back to the same placeholder. RGB_565
		// uses 2 bytes per pixel, against 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				.build();
		// ImageLoader is a process-wide singleton, so it is configured only if no earlier screen
		// has done so.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
		
		mStatus = getIntent().getStringExtra("status");
	}

	@Override
	protected void initData() {
		
	}
	
	/**
	 * Only sets a flag and logs; the paging requests come from onLoadMore and onFooterRefresh.
	 */
	public void loadMore() {
		haveLoad=true;
		TConstants.printTag("加载更多...");
	}
	
	@Override
	public void finish() {



		super.finish();
	}

	/**
	 * Posts the list request for the current pageIndex. "keyword" is added only for a non-empty
	 * key, and the parsed reply goes to initData, which appends rows rather than replacing them.
	 */
	public void sendMyOpusDataReq(String searchKey) {
		String url = HttpClentLinkNet.getInstants().getMyOpusUrl();
		
		// Checking first keeps a second wait dialog from stacking on one that is already showing.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("token", token);
		
		if (!StringUtils.isEmpty(searchKey)) {
			params.put("keyword", searchKey);
		}
		params.put("page", "" + pageIndex);
		params.put("pageSize", pageSize);
		params.put("status", mStatus);

		TConstants.printTag("我的素材请求地址：" + url);
		TConstants.printTag(userId + "    " + pageIndex + "   " + pageSize);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null body clears the pending search flag and the dialog but leaves
						// pageIndex where the caller moved it.
						if (t != null) {
							String s = String.valueOf(t);
							TConstants.printTag("我的素材返回: " + s);
							initData(MaterialDetailParseUtil
									.parseMyMaterialData(s));
						} else {
							
							TConstants.printError("我的素材详情返回为空...");
							searchAction = false;
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}

						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						TConstants.printTag("我的素材返回: onFailure()");
						handler.sendEmptyMessage(1001);

						searchAction = false;
						
						// Undoes the caller's page step. Load more from page 3 moves to 4, and a
						// failure puts it back to 3; a header refresh from 3 to 2 is likewise put
						// back to 3. A fresh load (-1) is left alone.
						if (upAction == 1) {
							pageIndex++;
							
						}else if (upAction == 0) {
							pageIndex--;
						}else if (upAction == -1) {

						}
					}
				});
	}
	
	/**
	 * 发送post请求，第二第三第四个页签的数据请求,如果type == 2：param=praise；type == 3：param=transpond；type == 4：param=download；
	 */
	public void sendOtherThreeTabDataReq(int type,String searchKey) {
		// Any type other than 2, 3 or 4 posts an empty param. Unlike sendMyOpusDataReq, this
		// request sends no "status".
		String url = HttpClentLinkNet.getInstants().getMyMaterialOtherUrl();
		String typeStr = "";
		if (type == 2) {
			typeStr = "praise";
		}else if (type == 3) {
			typeStr = "transpond";
		}else if (type == 4) {
			typeStr = "download";
		}

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("token", token);
		params.put("param", typeStr);
		
		if (!StringUtils.isEmpty(searchKey)) {
			params.put("keyword", searchKey);
		}

		params.put("page", "" + pageIndex);
		params.put("pageSize", pageSize);
		
		TConstants.printTag("发送请求》》 " + type + " user_id: " + userId + " , param : " + typeStr + " , keyword : " + searchKey);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);

							initData(MaterialDetailParseUtil
									.parseMyMaterialData(s));
						} else {
							
							TConstants.printError("我的素材详情返回为空...");
							searchAction = false;
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}

						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Same recovery as the my-opus request: clear the search flag, drop the
						// dialog, show the failure view and undo the page step.
						searchAction = false;
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						handler.sendEmptyMessage(1001);
						TConstants.printError("我的素材 请求错误...");
						if (upAction == 1) {
							pageIndex++;
							
						}else if (upAction == 0) {
							pageIndex--;
						}else if (upAction == -1) {

						}
					}
				});
	}
	
	@Override
	protected void setId() {


	}

	public void initData(JsonResult<MaterialDetailItem> jr) {
		// Empties the previous header map before the new response's map replaces it.
		if (retMap != null) {
			retMap.clear();
		}
		retMap = jr.getRetMap();
		
		if ("200".equals(retMap.get("status_code"))) {
			this.jr=jr;
			// Appends the new page to the existing rows; callers that want a fresh list must clear
			// items before sending.
			items.addAll(jr.getList());		
			retMap = jr.getRetMap();
			// A response to a new search shows a hint when nothing matched, then switches the
			// screen into search-result mode.
			if (searchAction) {
				if (items.size()==0) {
					DialogShow.showMessage(MyWorksTrashActivity.this, "亲，您搜索的相关内容不存在！");
				}
				searchState = 1;
				searchAction = false;
			}
			
			// The server's total count drives the header text and canLoadMore.
			materialNum = retMap.get("good_num");
			setProductMsg();
			
			if (items.size()==0) {
				noData.setVisibility(View.VISIBLE);
			}else {
				noData.setVisibility(View.GONE);
			}

			// A new adapter is built for every successful response so that it carries the latest
			// good_url.
			detailAdapter = new MyWorksTrashAdapter(MyWorksTrashActivity.this,items);
			detailAdapter.setMenuCallBack(this);
			detailAdapter.setGoodsUrl(retMap.get("good_url"));
			listView.setAdapter(detailAdapter);
			
			
		} else {

			TConstants.printResponseError("MyMaterialActivity: initData() : ", retMap);
			// Undoes the page step as onFailure does, so a retry steps to the same page again.
			if (upAction == 1) {
				pageIndex++;
			}else if (upAction == 0) {
				pageIndex--;
			}
			handler.sendEmptyMessage(1001);
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
		
	}
	
	/**
	 * An empty or null count shows as 0.
	 */
	public void setProductMsg(){
		if (!StringUtils.isEmpty(materialNum)) {
            materialNumTV.setText("共" + materialNum + "个猫秀");
        }else {
            materialNumTV.setText("共0个猫秀");
        }

	}

	private void loadFail() {
		handler.sendEmptyMessage(1001);

	}

	/**
	 * searchWord is refreshed from the edit box before any click is handled, so every branch below
	 * sees the current text.
	 */
	@Override
	public void onClick(View v) {
		searchWord = "";
		if (searchEdit.getText() != null) {
			searchWord = searchEdit.getText().toString();
		}
		switch (v.getId()) {
		case R.id.materialcenter_search_but:
			searchContent();
			break;
		case R.id.mymaterial_back_img:
			// In search mode, back leaves search: it clears the box and the rows and reloads page
			// 1 unfiltered instead of closing.
			if (searchState == 1) {
				searchState = 2;
				searchEdit.setText("");
				items.clear();
				detailAdapter.notifyDataSetChanged();
				searchWord = "";
				
				pageIndex = 1;
				upAction = -1;
				if (menuType == 1) {
					sendMyOpusDataReq("");
				}else {
					sendOtherThreeTabDataReq(menuType, "");
				}
			}else {

				finish();
			}
			break;
		// Retry from the load-failed view. It only runs when no wait dialog is open, so repeated
		// taps do not send duplicate requests.
		case R.id.mymaterial_load_fail_lly:
			if (!DialogUtils.isShowWaitDialog()) {
				// This dialog times out after 15 000 ms, and then LoadingTimeOutImpl shows the
				// failure view again.
				DialogUtils.showWaitDialog(MyWorksTrashActivity.this,
						"加载中...", 15*1000L);

				DialogUtils.ltt = new LoadingTimeOutImpl();
				// Re-applies the page step that the failure handler undid. A failed load more from
				// 3 to 4 was reset to 3, so the retry asks for 4 again.
				if (upAction == 0) {
					pageIndex++;
				}else if (upAction == 1) {
					pageIndex--;
				}
				if (searchState == 1) {
					if (menuType == 1) {
						sendMyOpusDataReq(searchWord);
					}else {
						sendOtherThreeTabDataReq(menuType, searchWord);
					}
					
				}else if (searchState == 2) {
					if (menuType == 1) {
						sendMyOpusDataReq("");
					}else {
						sendOtherThreeTabDataReq(menuType, "");
					}
				}

				loadFail.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.my_material_clear_but: //点击清除按钮
			searchEdit.setText("");
			searchEdit.requestFocus();
			searchWord = "";
			break;
		// In search mode each tab first validates the box through checkSearchWord; an invalid
		// entry sends nothing.
		case R.id.my_material_tab_rly_1:
			if (searchState == 1) {
				if (checkSearchWord()) {
					searchWord = searchEdit.getText().toString();
					sendMyOpusDataReq(searchWord);
				}
			}else if (searchState == 2) {
				sendMyOpusDataReq("");
			}
			break;
		case R.id.my_material_tab_rly_2:
			if (searchState == 1) {
				if (checkSearchWord()) {
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			}else if (searchState == 2) {
				sendOtherThreeTabDataReq(menuType, "");
			}
			break;
		case R.id.my_material_tab_rly_3:
			if (searchState == 1) {
				if (checkSearchWord()) {
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			}else if (searchState == 2) {
				sendOtherThreeTabDataReq(menuType, "");
			}
			break;
		case R.id.my_material_tab_rly_4:
			if (searchState == 1) {
				if (checkSearchWord()) {
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			}else if (searchState == 2) {
				sendOtherThreeTabDataReq(menuType, "");
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Every search restarts at page 1 with an empty list. An empty word only shows a prompt, and
	 * searchState changes later, when initData gets the reply.
	 */
	public void searchContent() {
		pageIndex = 1;
		upAction = -1;
		
		if (!StringUtils.isEmpty(searchWord)) {
			searchAction = true;
			items.clear();
			detailAdapter.notifyDataSetChanged();
			if (menuType == 1) {
				sendMyOpusDataReq(searchWord);
			}else {
				sendOtherThreeTabDataReq(menuType, searchWord);
			}
		}else {
			DialogShow.showMessage(MyWorksTrashActivity.this, "亲，请输入搜索关键字！");
		}
	}

	/**
	 * Returns true only when the box has text that Util.matchPatternStr accepts; each rejection
	 * shows its own message and returns false.
	 */
	public boolean checkSearchWord() {
		if (searchEdit.getText() == null) {
			DialogShow.showMessage(MyWorksTrashActivity.this, "请输入搜索内容！");
		} else if (StringUtils.isEmpty(searchEdit.getText().toString())) {
			DialogShow.showMessage(MyWorksTrashActivity.this, "请输入搜索内容！");
		} else if (!Util.matchPatternStr(searchEdit.getText().toString())) {
			DialogShow.showMessage(MyWorksTrashActivity.this,
					"搜索内容只能为数字和字母！");
		} else {
			return true;
		}
		return false;
	}
	
	@Override
	public void handleTouchEvent(MotionEvent ev) {

		
	}

	/**
	 * Pull-down refresh: drops all rows and reloads page 1, keeping the keyword while in search
	 * mode.
	 */
	@Override
	public void onRefresh(int id) {
		if (items != null) {
			items.clear();
		}
		pageIndex = 1;
		upAction = -1;
		if (searchState == 1) {
			if (menuType == 1) {
				sendMyOpusDataReq(searchWord);
			}else {
				sendOtherThreeTabDataReq(menuType, searchWord);
			}
		}else if (menuType == 1) {
			sendMyOpusDataReq("");
		}else {
			sendOtherThreeTabDataReq(menuType, "");
		}
	}

	
	
	/**
	 * Asks for the next page only when rows exist and canLoadMore says more pages remain. It marks
	 * upAction 0 so that a failure can step back.
	 */
	@Override
	public void onLoadMore(int id) {
		if (items.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			if (searchState == 1) {
				if (menuType == 1) {
					sendMyOpusDataReq(searchWord);
				}else {
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			}else if (menuType == 1) {
				sendMyOpusDataReq("");
			}else {
				sendOtherThreeTabDataReq(menuType, "");
			}
		}
	}
	
	
	/**
	 * Unregisters any earlier receiver before registering a new one, so only one receiver is ever
	 * active. It stays registered while the screen is paused, until onDestroy.
	 */
	@Override
	protected void onResume() {
		
		if (downReceiver != null) {
			unregisterReceiver(downReceiver);
		}
		downReceiver = new DownSuccessReceiver();
		IntentFilter filter = new IntentFilter(
				"com.dorberix.cn.down");
		registerReceiver(downReceiver, filter);
		
		//返回这个Activity的时候，让分享弹出框消失
		if (share != null) {
			share.dismiss();
		}
		
		if (isShareing) {
			isShareing = false;
		}
		super.onResume();
	}
	
	/**
	 * Releases the share SDK and the download receiver that onResume registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ShareSDK.stopSDK(this);
		
		if (downReceiver != null) {
			unregisterReceiver(downReceiver);
		}
	}
	
	/**
	 * Rounds the page count up from the total. With total 25 and page size 12: 25/12 = 2, and the
	 * remainder 1 adds one page, so allPage = 3 and pages 1 and 2 can still load more. A count
	 * that is not numeric makes parseInt throw NumberFormatException.
	 */
	public boolean canLoadMore(){
		if (!StringUtils.isEmpty(materialNum)) {
			int num = Integer.parseInt(materialNum);
			int allPage = num/Integer.parseInt(pageSize) +(num%Integer.parseInt(pageSize)==0?0:1);
			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Packs the chosen row's name, cover, goods id, image URLs, material id and description for
	 * the upload screen; onActivityResult reloads when it returns RESULT_OK.
	 */
	@Override
	public void editBut(int position) {

		Intent intent = new Intent();
		intent.setClass(this, MaterialUploadActivity.class);


		intent.putExtra("pro_name", items.get(position).getGoods_name());
		intent.putExtra("img_url", items.get(position).getCover_pic());

		intent.putExtra("goods_id", items.get(position).getGoods_id());



		ArrayList<String> imgs = new ArrayList<String>();
		ArrayList<MaterialDetailGridViewItem> imgItems = items.get(position).getImages();
		for (int i = 0; i < imgItems.size(); i++) {
			imgs.add(imgItems.get(i).getLink_url());
		}
		intent.putExtra("edit_path", imgs);

		intent.putExtra("material_id", items.get(position).getMaterial_id());

		intent.putExtra("pro_desc", items.get(position).getDescription());

		startActivityForResult(intent, REQUEST_CODE_EDIT_WORK);
	}


	/**
	 * A successful edit reloads page 1 of the unfiltered list from scratch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 编辑作品成功后重新加载
		if (requestCode == REQUEST_CODE_EDIT_WORK && resultCode == RESULT_OK) {
			if (items != null) {
				items.clear();
			}
			pageIndex = 1;
			upAction = -1;
			sendMyOpusDataReq("");
		}
	}

	/**
	 * Remembers the id for delete(). The confirmation callback sends the delete request whatever
	 * its bSucceed argument holds.
	 */
	@Override
	public void deleteBut(final String materialId) {
		deleteItemId = materialId;
		DialogShow.dialogShow4(MyWorksTrashActivity.this, "", "取消",
				"删除","是否从回收站中彻底删除猫秀", new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						sendDeleteReq(materialId);
						return false;
					}
				});
	}
	
	/**
	 * This request posts only user_id and material_id; the reply is parsed into a header map for
	 * deleteResponse.
	 */
	public void sendDeleteReq(final String materialId){
		
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(MyWorksTrashActivity.this, "删除中...");
		}
		
		String url = HttpClentLinkNet.getInstants().getMaterialDeleteForeverPath();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("material_id", materialId);
		
		TConstants.printTag("删除参数：materialId : " + materialId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					deleteResponse(MaterialDetailParseUtil.parseMenuItemPressData(s),materialId);
				}else {
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(MyWorksTrashActivity.this, "删除失败");
					TConstants.printTag("素材删除失败");
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(MyWorksTrashActivity.this, "删除失败");
				TConstants.printTag("素材删除失败");
			}
		});
	}
	
	/**
	 * On status 200 the matching rows are removed locally and the count is updated, with no
	 * reload. Any other status shows the server's show_msg.
	 */
	public void deleteResponse(HashMap<String, String> result,String materialId){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(result.get("status_code"))) {
			for (int i = 0; i < items.size(); i++) {
				if (materialId.equals(items.get(i).getMaterial_id())) {
					items.remove(i);
				}
			}
			detailAdapter.notifyDataSetChanged();
			updateGoodsNum();
			TConstants.printTag("素材删除成功");
		} else {
			TConstants.printResponseError("MyMaterialActivity: deleteResponse() : ", result);
			DialogShow.showMessage(MyWorksTrashActivity.this, result.get("show_msg"));
		}
	}
	
	/**
	 * With a known count, it shows the count minus one. Without a count, it reloads the current
	 * view (search or unfiltered) instead.
	 */
	public void updateGoodsNum(){
		if (!StringUtils.isEmpty(materialNum)) {
			materialNum = "" + (Integer.parseInt(materialNum) - 1);
			materialNumTV.setText("共" + materialNum + "个商品素材");
		}else {
			if (searchState == 1) {
				if (menuType == 1) {
					sendMyOpusDataReq(searchWord);
				}else {
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			}else if (searchState == 2) {
				if (menuType == 1) {
					sendMyOpusDataReq("");
				}else {
					sendOtherThreeTabDataReq(menuType, "");
				}
			}
		}
	}

	
	/**
	 * type 1 posts "transpond" with transpond_status set to platformnum, type 3 posts "download",
	 * and type 2 or any other type posts "praise". For praise, praise_type is 1 when praise is set
	 * and 2 otherwise.
	 */
	public void sendMenuButReq(final int type, final String materialId,
			String goodsIdStr,String platformnum) {
		String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
		
		String param = "praise";
		if (type == 1) {
			param = "transpond";
		}else if (type == 2) {
			param = "praise";
		}else if (type == 3) {
			param = "download";
		}
		
		// Final copies so the asynchronous callback can pass the type and id on to
		// handlerMenuPressMsg.
		final int butType = type;
		final String mId = materialId;
		
		AjaxParams params = new AjaxParams();
		params.put("material_id", materialId);

		params.put("param", param);
		params.put("user_id", userId);
		params.put("goods_id", goodsIdStr);
		if (type == 2) {
			if (praise) {
				TConstants.printTag("点击菜单参数praise_type ：1");
				params.put("praise_type", "1");
			}else {
				TConstants.printTag("点击菜单参数praise_type ：2");
				params.put("praise_type", "2");
			}
		}
		
		if (type == 1) {
			// 分享平台标示
			params.put("transpond_status", platformnum);
			
		}

		TConstants.printTag("点击菜单参数：1: " + materialId + " 2: " + param + " 3: " + userId + " 4: " + goodsIdStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							
							TConstants.printTag("收藏返回：" + s);
							handlerMenuPressMsg(butType, mId, MaterialDetailParseUtil.parseMenuItemPressData(s));
						} 
						else {
							TConstants.printTag("失败");
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						
						// Only a failed praise resets pressGood and tells the user; transpond and
						// download failures are only logged.
						if (butType == 2) {
							pressGood = false;
							DialogShow.showMessage(MyWorksTrashActivity.this, "收藏失败");
						}
						TConstants.printTag("失败");
					}
				});

	}

	/**
	 * On status 200, the praise and download cases show a message, and the local counts are
	 * updated when isaddnum is "1" or "0". Any other status shows show_msg.
	 */
	public void handlerMenuPressMsg(int type,String materialId,HashMap<String, String> retMap){
		if ("200".equals(retMap.get("status_code"))) {

			switch (type) {
			case 2:
				pressGood = false;
				if (praise ) {
					DialogShow.showMessage(MyWorksTrashActivity.this, retMap.get("msg"));
				}else {
					
					DialogShow.showMessage(MyWorksTrashActivity.this, retMap.get("msg"));
					// On the praise tab an unlike also asks the server for the list again, with
					// the keyword when one is set.
					if (menuType == 2) {
						if (!StringUtils.isEmpty(searchWord)) {
							sendOtherThreeTabDataReq(menuType, searchWord);
						}else {
							sendOtherThreeTabDataReq(menuType, "");
						}
						
					}
				}
				break;
			case 3:
				DialogShow.showMessage(MyWorksTrashActivity.this,
						"图片已保存至：" + downDir);
				break;
			default:
				break;
			}
			
			if ("1".equals(retMap.get("isaddnum")) || "0".equals(retMap.get("isaddnum")) ) {
				updateNum(type, materialId);
			}
		} else {
			TConstants.printResponseError("MyMaterialActivity: handlerMenuPressMsg() : ", retMap);
			DialogShow.showMessage(MyWorksTrashActivity.this, retMap.get("show_msg"));
		}
	}
	
	/**
	 * Updates every row whose material id matches, then redraws. Counts are parsed from strings,
	 * so a non-numeric count throws NumberFormatException.
	 */
	public void updateNum(int type,String materialId){
		for (int i = 0; i < items.size(); i++) {
			if (materialId.equals(items.get(i).getMaterial_id())) {
				int num = 0;
				if (type == 1) {
					
					num = Integer.parseInt(items.get(i).getTranspond_times());
					num ++;
					items.get(i).setTranspond_times(String.valueOf(num));
					
				}else if (type == 2) {
					
					if (praise) {
						num = Integer.parseInt(items.get(i).getPraise_times());
						num ++;
						items.get(i).setApraise_status("1");
						
					}else {
						num = Integer.parseInt(items.get(i).getPraise_times());
						num --;
						items.get(i).setApraise_status("0");
					}
					items.get(i).setPraise_times(String.valueOf(num));
				}else if (type == 3) {
					
					num = Integer.parseInt(items.get(i).getDownloads_times());
					num ++;
					items.get(i).setDownloads_times(String.valueOf(num));
				}
			}
		}
		detailAdapter.notifyDataSetChanged();
	}

	/**
	 * Stops the share SDK, then builds the popup once and reuses it. Each call resets its share
	 * content, listeners and position at the bottom of R.id.main.
	 */
	public void showPopWindow(String imageUrl,String title,String text,String url) {

		ShareSDK.stopSDK(this);
		if (share == null) {
			share = new SharePopupWindow(this,this);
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

		// 显示窗口
		share.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM
				| Gravity.CENTER, 0, 0);
	}

	///////////////////////////////////////////////////////////////////////////
	/* 以下为分享回调 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Every share callback clears isShareing; only onComplete and some onError cases also
		// record the share with the server.
		TConstants.printTag1(" 分享：onCancel()");
		isShareing = false;
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> map) {
		TConstants.printTag1(" 分享：onComplete()");
		isShareing = false;
		// A completed share is posted as one transpond under the current platform index.
		sendMenuButReq(1, shareMaterialId, shareGoodsId, ""+platformIndex);//添加一次
		
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		TConstants.printTag1(" 分享：onError()" + arg2.getMessage());
		isShareing = false;

		// For platform 1 an error still records the share. For platform 3 the error text is
		// parsed, and a positive result asks the handler to show message 1002.
		if (platformIndex == 1) {//微信
			
			sendMenuButReq(1, shareMaterialId, shareGoodsId, ""+platformIndex);//添加一次
			
		}else if (platformIndex == 3) {//新浪

			boolean b = MaterialDetailParseUtil.parseShareSinaData(arg2.getMessage());
			if (b) {
				handler.sendEmptyMessage(1002);
			}

		}
	}

	/**
	 * Returns false, so messages passed to this callback are left for other handling.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		return false;
	}
	
	

	/**
	 * Same next-page logic as onLoadMore, for the PullToRefreshView footer.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材加载更多...");
		if (items.size() > 0 && canLoadMore()) {
			pageIndex++;
			upAction = 0;
			if (searchState == 1) {
				if (menuType == 1) {
					sendMyOpusDataReq(searchWord);
				}else {
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			}else if (menuType == 1) {
				sendMyOpusDataReq("");
			}else {
				sendOtherThreeTabDataReq(menuType, "");
			}
		}
	}

	/**
	 * Steps back one page, and does nothing on page 1. upAction 1 lets a failure step forward
	 * again.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材刷新...");
		if (pageIndex>1) {
			pageIndex--;
		}else{
			return;
		}
		upAction = 1;
		if (searchState == 1) {
			if (menuType == 1) {
				sendMyOpusDataReq(searchWord);
				
			}else {
				sendOtherThreeTabDataReq(menuType, searchWord);
			}
		}else if (menuType == 1) {
			sendMyOpusDataReq("");
		}else {
			sendOtherThreeTabDataReq(menuType, "");
		}
	}


	/**
	 * Keeps each directory entry whose name appears in shareNames, then opens the share intent
	 * only when at least one file matched.
	 */
	public void shareDownloadedFiles(final String path) {
		File file = new File(path);

		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			TConstants.printTag1("缓存中的文件数：" + fileList.length);

			for (int i = 0; i < fileList.length; i++) {
				for (int j = 0; j < shareNames.size(); j++) {
					if (shareNames.get(j).equals(fileList[i].getName())) {
						// Caps the share at 9 images. Once the cap is reached, each later match
						// fails this check, so nothing more is added.
						if (files.size() >= 9) {
							break;
						}
						files.add(fileList[i]);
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
	 * Only platform 1 starts the download; the broadcast that follows leads to the send in
	 * shareDownloadedFiles.
	 */
	@Override
	public void clickPlatform(int index,String des) {
		isShareing = true;
		platformIndex = index;
		textDes = des;
		if (platformIndex == 1) {
			downBut1(shareMaterialId);
		}
	}

	@Override
	public boolean isShareing() {
		return isShareing;
	}
	
	/**
	 * Resends the delete for the id saved by the last deleteBut.
	 */
	@Override
	public void delete() {
		sendDeleteReq(deleteItemId);
	}
	
	/**
	 * Opens the full description in its own screen.
	 */
	@Override
	public void descOp(final String des) {
		TConstants.printTag("点击扩展...");
		Intent intent = new Intent();
		intent.setClass(this, ShowDescriptActivity.class);
		intent.putExtra("des", des);
		startActivity(intent);
	}
	
	/* 微信分享 */

	public void shareToWechatMoments() {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName(
				"com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		//comp 是分享到微信朋友圈
		
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);// 设置分享行为  
		intent.setType("image/*");
		
		
		// 传递分享描述 "Kdescription"
		intent.putExtra("Kdescription", textDes);
		
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (File f : files) {
			imageUris.add(Uri.fromFile(f));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		startActivity(intent);
	}


	/**
	 * Writes the view's bitmap as a PNG at quality 100 into a new cache file and returns that
	 * file, or null if writing failed. The view must hold a BitmapDrawable, or the cast throws
	 * ClassCastException.
	 */
	public final static File saveImageToSdCard(ImageView image) {

		boolean success = false;
		File file = null;
		try {
			file = createStableImageFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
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

		// A failed write returns null, so callers cannot get back a partly written file.
		if (!success) {
			file = null;
		}

		return file;
	}

	/**
	 * Names files 1.jpg, 2.jpg and so on from the static counter. If the external cache dir is
	 * null, File treats the name as a relative path.
	 */
	public static File createStableImageFile() throws IOException {

		IMAGE_NAME++;

		String imageFileName = Integer.toString(IMAGE_NAME) + ".jpg";

		File storageDir = context.getExternalCacheDir();
		if (storageDir != null) {

			TConstants.printTag1("缓冲地址：" + storageDir.toString());
		}

		File image = new File(storageDir, imageFileName);

		return image;

	}

	/**
	 * Runs only while uploadLock is 0. It collects the image URLs of the first row with this
	 * material id and starts DownService1 to save them into the external cache;
	 * DownSuccessReceiver handles the result.
	 */
	public void downBut1(final String materialId) {

		if (uploadLock == 0) {
			TConstants.printTag("朋友圈分享下载... " + materialId);
			
			for (int i = 0; i < items.size(); i++) {
				if (materialId.equals(items.get(i).getMaterial_id())) {
					
					ArrayList<MaterialDetailGridViewItem> imgs = items.get(i).getImages();
					ArrayList<String> urlList = new ArrayList<String>();
					for (int j = 0; j < imgs.size(); j++) {
						urlList.add(imgs.get(j).getLink_url());
					}
					
					// Without an external cache dir nothing starts and the lock stays open.
					if (context.getExternalCacheDir() != null) {
						if (!DialogUtils.isShowWaitDialog()) {
							DialogUtils.showWaitDialog(MyWorksTrashActivity.this, "加载资源中...");
						}

						Intent intent = new Intent(MyWorksTrashActivity.this, DownService1.class);
						
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("urllist", urlList);
			
						intent.putExtra("downbundle", bundle);
						intent.putExtra("user_id", userId);
						intent.putExtra("goods_id", items.get(i).getGoods_id());
						intent.putExtra("material_id", materialId);
						intent.putExtra("path", context.getExternalCacheDir().toString());

						TConstants.printTag("传递到下载服务中的参数："
								+" user_id : " + userId + " goods_id : "
								+ goodId + " material_id : "
								+ materialId);
						
						startService(intent);
						// Set only after the service has started; the receiver resets it when the
						// download broadcast arrives.
						uploadLock = 1;
					}
					break;
				}
			}

		}else {
			
			// A second share attempt during a running download only tells the user to wait.
			DialogShow.showMessage(MyWorksTrashActivity.this,
					"正在下载中");
		}
	}
}
