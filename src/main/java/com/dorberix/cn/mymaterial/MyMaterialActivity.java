/*
 * Shows the signed-in user's own materials as a paged list under four tabs (all, praised, shared,
 * downloaded), with optional keyword search and per-item share, praise, download and delete
 * actions. A tab click, search, pull or retry sets menuType, searchState and pageIndex, then calls
 * sendMyOpusDataReq for tab 1 or sendOtherThreeTabDataReq for tabs 2 to 4. The parsed response
 * reaches initData, which replaces items and rebuilds the adapter. Item actions arrive through the
 * MenuCallBack methods, which post sendMenuButReq or start a download service; that service
 * answers by broadcast to DownSuccessReceiver, which updates counts or finishes an image share.
 * InitView uses items and listView, which LoadFram creates, so LoadFram must run first.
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
import android.view.ViewGroup;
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
import com.dorberix.cn.materialdetail.MaterialDetailGridViewItem;
import com.dorberix.cn.materialdetail.MaterialDetailItem;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.materialdetail.ShowDescriptActivity;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialdetail.downimg.ImageDownloadUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share_menu.ShareModel;
import com.dorberix.cn.share_menu.SharePopupWindow;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CollapsibleTextView1;
import com.dorberix.cn.view.MyListView;
import com.dorberix.cn.view.PullToRefreshView;
import com.dorberix.cn.view.pull.XListView3;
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

public class MyMaterialActivity extends WActivity implements View.OnClickListener, XListView3.IXListViewListener, XListView3.ListViewHandleEvent, MyMaterialAdapter.MenuCallBack, PlatformActionListener, Handler.Callback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, SharePopupWindow.SharePlatformListener, SpinerPopWindow.ClickListener, CollapsibleTextView1.DescOpClickListener {

	private PullToRefreshView pullRefresh;

	private int dataType;
	
	private ImageView backBut;
	
	private ImageView menuBut;
	
	private MyListView listView;
	
	private MyMaterialAdapter detailAdapter;
	
	private ScrollViewExtend scrollExtend;
	
	/**
	 * Sent as the server's pageSize and also divides materialNum in canLoadMore, so both sides
	 * must agree on one page size.
	 */
	private String pageSize = "12";
	
	private String goodId;
	
	private String userId;
	
	private String token;
	
	private String materialNum;
	
	private RelativeLayout topView;
	
	/**
	 * One-based page number sent with every list request; callers set it before calling a request
	 * method, which reads it directly.
	 */
	private int pageIndex;
	
	private DisplayImageOptions options;
	
	private ImageLoader loader = ImageLoader.getInstance();

	private ArrayList<MaterialDetailItem> items;
	
	private TextView title;
	
	private JsonResult<MaterialDetailItem> jr;
	
	/**
	 * Records how pageIndex was last moved: 1 after a header refresh stepped back, 0 after a
	 * footer load stepped forward, -1 for a fresh load. The failure handlers use it to undo the
	 * step.
	 */
	private byte upAction;
	
	private boolean haveLoad = false;  //是否加载更多
	
	private RelativeLayout tabLayout1;
	private RelativeLayout tabLayout2;
	private RelativeLayout tabLayout3;
	private RelativeLayout tabLayout4;
	
	private ImageView tabImg1;
	private ImageView tabImg2;
	private ImageView tabImg3;
	private ImageView tabImg4;
	
	private TextView materialNumTV;

	private RelativeLayout noData;
	
	private LinearLayout loadFail;
	
	private View view;
	
	private int menuType;    //  菜单状态  1 全部   2 点赞   3  分享   4 下载
	
	private SharePopupWindow share;
	
	private boolean isShareing;
	
	private int platformIndex;       //点击哪个微博分享
	
	private int itemCount;
	
	private int perPageCount = 20;
	
	/**
	 * Status map of the last list response; initData reads status_code, good_num and good_url from
	 * it.
	 */
	private HashMap<String, String> retMap;
	
	/**
	 * Set by deleteBut and read by delete() once the confirmation popup answers, so the id
	 * survives between the two callbacks.
	 */
	private String deleteItemId;
	
	private SpinerPopWindow popWindow;
	
	/**
	 * Static counter behind createStableImageFile's names (1.jpg, 2.jpg and so on); it is shared
	 * by every instance and restarts with the process.
	 */
	private static int IMAGE_NAME = 0;
	
	private String searchWord;
	
	/**
	 * True while a keyword search is in flight, so initData knows to enter search mode and to warn
	 * when the result is empty; every failure path clears it.
	 */
	private boolean searchAction;
	
	private EditText searchEdit;
	
	private TextView searchBut;
	
	private int searchState;
	
	private String shareMaterialId;
	
	/**
	 * Downloaded files chosen for an image share, capped at 9 by shareDownloadedFiles and cleared
	 * by the receiver before each share.
	 */
	private ArrayList<File> files;
	
	private String shareGoodsId;
	
	/**
	 * File names reported by the share download broadcast; only cache files whose names appear
	 * here are shared.
	 */
	private ArrayList<String> shareNames;
	
	/**
	 * Application context kept in a static field so the static createStableImageFile can reach the
	 * external cache directory; LoadFram assigns it.
	 */
	private static Context context;
	
	private String textDes;
	
	private DownSuccessReceiver downReceiver;
	
	/**
	 * Save directory taken from the last download broadcast, shown to the user and scanned for
	 * share files.
	 */
	private String downDir;
	
	/**
	 * 0 while no download is running and 1 once downBut or downBut1 has started a service; only
	 * DownSuccessReceiver sets it back to 0, so a second download is refused until a broadcast
	 * arrives.
	 */
	private int uploadLock;
	
	/**
	 * Blocks a second praise request while one is pending; each success and failure path of a
	 * praise request sets it back to false.
	 */
	private boolean pressGood;
	
	private ImageDownloadUtil downUtil;
	
	private ImageView clearBut;
	
	private boolean praise;     //判断点赞的动作   true  : @1 收藏该素材    flase : @2 取消收藏
	
	/**
	 * Lets network callbacks and the receiver post UI work by message code; the handler is built
	 * with no arguments, so it is bound to the looper of the thread that constructs the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:   //切换软键盘
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:   //加载失败
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 1002:
				DialogShow.showMessage(MyMaterialActivity.this, "请先安装微博客户端！");
				break;
			// Posted after an ordinary download so the user sees where the images were written.
			case 1003:
				DialogShow.showMessage(MyMaterialActivity.this, "图片已保存至：" + downDir);
				break;
			// Closes the wait dialog that downBut1 opened before a share download.
			case 1004:
				if(DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The adapter built here is not yet attached to the list; initData attaches a fresh one.
	 * Selecting tab 1 resets pageIndex to 1 and upAction to -1 before the first request is sent
	 * with no keyword.
	 */
	@Override
	protected void InitView() {
		
		detailAdapter = new MyMaterialAdapter(this, this, items);
		detailAdapter.setMenuCallBack(this);
		listView.setClickable(true);
		listView.setFocusable(true);
		
		updateTabMenu(1);
		
		sendMyOpusDataReq("");
	}

	/**
	 * Inflates the layout, starts ShareSDK, resets paging, search and lock state, reads user_id
	 * and token from shared preferences and goodid and materialnum from the intent, then binds
	 * views and listeners.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_material_layout);
		ShareSDK.initSDK(this);
		
		items = new ArrayList<MaterialDetailItem>();
		retMap = new HashMap<String, String>();
		
		pageIndex = 1;
		upAction = -1;
		menuType = 1;
		context = getApplicationContext();

		files = new ArrayList<File>();
		
		shareNames = new ArrayList<String>();
		
		searchWord = "";
		
		searchAction = false;
		
		searchState = 2;     //1 代表搜索状态，2代表分类
		
		uploadLock = 0;
		
		pressGood = false;
		
		downUtil = ImageDownloadUtil.getInstants();
		
		popWindow = new SpinerPopWindow(this);
		popWindow.setClickLintener(this);
		
		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		
		goodId = getIntent().getStringExtra("goodid");
		
		materialNum = getIntent().getStringExtra("materialnum");
		
		token = SharePreferenceDataUtil.getSharedStringData(MyMaterialActivity.this, "token");
		
		materialNumTV = (TextView) findViewById(R.id.mymaterial_goods_num);
		
		topView = (RelativeLayout) findViewById(R.id.materialdetail_top_view);
		
		title =(TextView) findViewById(R.id.mymaterial_title);
		
		backBut = (ImageView) findViewById(R.id.mymaterial_back_img);
		
		menuBut = (ImageView) findViewById(R.id.mymaterial_menu_btn);
		
		scrollExtend = (ScrollViewExtend) findViewById(R.id.mymaterial_scroll_extend);
		
		listView = (MyListView) findViewById(R.id.mymaterial_listview);
		listView.setSetCountH(true);
		
		noData = (RelativeLayout) findViewById(R.id.no_data_hint_layout);
		
		loadFail = (LinearLayout) findViewById(R.id.mymaterial_load_fail_lly);
		
		backBut.setOnClickListener(this);
		menuBut.setOnClickListener(this);
		loadFail.setOnClickListener(this);
		
		tabLayout1 = (RelativeLayout) findViewById(R.id.my_material_tab_rly_1);
		tabLayout2 = (RelativeLayout) findViewById(R.id.my_material_tab_rly_2);
		tabLayout3 = (RelativeLayout) findViewById(R.id.my_material_tab_rly_3);
		tabLayout4 = (RelativeLayout) findViewById(R.id.my_material_tab_rly_4);
		
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);
		tabLayout3.setOnClickListener(this);
		tabLayout4.setOnClickListener(this);
		
		tabImg1 = (ImageView) findViewById(R.id.my_material_tab_img_1);
		tabImg2 = (ImageView) findViewById(R.id.my_material_tab_img_2);
		tabImg3 = (ImageView) findViewById(R.id.my_material_tab_img_3);
		tabImg4 = (ImageView) findViewById(R.id.my_material_tab_img_4);
		
		clearBut = (ImageView) findViewById(R.id.my_material_clear_but);
		clearBut.setOnClickListener(this);
		
		searchEdit = (EditText) findViewById(R.id.materialcenter_search_name);
		// Shows the clear button only while the search box holds text.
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
				} else
					clearBut.setVisibility(View.GONE);
			}
		});
		
		searchBut = (TextView) findViewById(R.id.materialcenter_search_but);
		searchBut.setOnClickListener(this);
		
		pullRefresh = (PullToRefreshView) findViewById(R.id.mymaterial_pullview);
		pullRefresh.setOnFooterRefreshListener(this);
		pullRefresh.setOnHeaderRefreshListener(this);
		
		// Uses the same placeholder while loading, for an empty URI and on failure; RGB_565 stores
		// 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The image loader is a process-wide singleton, so it is configured only on the first
		// activity that finds it uninitialised.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
	}
	
	public void loadMore(){
		haveLoad = true;
		TConstants.printTag("加载更多...");
	}
	
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Posts user_id, token, page and pageSize to the material list URL, adding keyword only when
	 * searchKey is not empty. It opens a wait dialog unless one is already showing; initData or
	 * the failure branches close it.
	 */
	public void sendMyOpusDataReq(String searchKey){
		String url = HttpClentLinkNet.getInstants().getMyOpusUrl();
	
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		// 设置相关参数
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("token", token);
		if(!StringUtils.isEmpty(searchKey))
			params.put("keyword", searchKey);
		params.put("page", pageIndex + "");
		params.put("pageSize", pageSize);
		
		TConstants.printTag("我的素材请求地址："  + url);
		TConstants.printTag(userId + "    " + pageIndex + "   " + pageSize);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					@Override
					public void onSuccess(Object t) {
							// A non-null body is parsed and handed to initData, which updates the
							// list and closes the dialog; a null body only clears the search flag
							// and closes the dialog.
							if(t != null){
								String s = String.valueOf(t);
								TConstants.printTag("我的素材返回: " + s);

								JsonResult<MaterialDetailItem> jr = MaterialDetailParseUtil.parseMyMaterialData(s);

								initData(jr);
							} else {
								TConstants.printError("我的素材详情返回为空...");
								
								searchAction = false;
								
								if(DialogUtils.isShowWaitDialog())
									DialogUtils.dismissDialog();
							}
						}
					
						// Shows the failure layout through message 1001 and undoes the caller's
						// page step. For example, a header refresh on page 3 moves to page 2 with
						// upAction 1, and this failure adds 1 back, returning to page 3.
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							if(DialogUtils.isShowWaitDialog())
								DialogUtils.dismissDialog();
							
							TConstants.printTag("我的素材返回: onFailure()");
						
							handler.sendEmptyMessage(1001);
							
							searchAction = false;
							
							if (upAction == 1)
								pageIndex += 1;
							else if (upAction == 0)
								pageIndex -= 1;

							// Both pull indicators are stopped, because the request may have come
							// from either direction.
							pullRefresh.onHeaderRefreshComplete("");
							pullRefresh.onFooterRefreshComplete();
						}
					});
	}
	
	
	/**
	 * 发送请求，初始化数据  点赞、分享、下载
	 * @param type  2 点赞   3 分享   4 下载
	 * @param searchKey 搜索关键字
	 */
	public void sendOtherThreeTabDataReq(int type, String searchKey){
		String url = HttpClentLinkNet.getInstants().getMyMaterialOtherUrl();

		String typeStr = "";
		if(type == 2)
			typeStr = "praise";
		else if(type == 3)
			typeStr = "transpond";
		else if(type == 4)
			typeStr = "download";
		
		
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		// 设置相关参数
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("token", token);
		params.put("param", typeStr);
		
		if(!StringUtils.isEmpty(searchKey))
			params.put("keyword", searchKey);
		
		params.put("page", pageIndex + "");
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
								if(t != null){
									String s = String.valueOf(t);
									

									JsonResult<MaterialDetailItem> jr = MaterialDetailParseUtil.parseMyMaterialData(s);
									
									initData(jr);
								} else {
									TConstants.printError("我的素材详情返回为空...");
									
									searchAction = false;
									
									if(DialogUtils.isShowWaitDialog())
										DialogUtils.dismissDialog();
								}
							}
						
							@Override
							public void onFailure(Throwable t, int errorNo,String strMsg) {
								searchAction = false;
								
								if(DialogUtils.isShowWaitDialog())
									DialogUtils.dismissDialog();
								
								handler.sendEmptyMessage(1001);
								
								TConstants.printError("我的素材 请求错误...");


								// Undoes the page step exactly as in sendMyOpusDataReq, so a
								// failed pull leaves pageIndex on the page still shown.
								if (upAction == 1)
									pageIndex += 1;
								else if (upAction == 0)
									pageIndex -= 1;

								pullRefresh.onHeaderRefreshComplete("");
								pullRefresh.onFooterRefreshComplete();
							}
						});
	}
	
	
	@Override
	protected void setId() {
		
	}

	
	/**
	 * 处理返回数据并刷新列表
	 * */
	public void initData(JsonResult<MaterialDetailItem> jr){
		if(retMap != null)
			retMap.clear();
		
		retMap = jr.getRetMap();
		
		if ("200".equals(retMap.get("status_code"))) {
			this.jr = jr;
			
			if (items != null)
				items.clear();

			items.addAll(jr.getList());
			retMap = jr.getRetMap();
			
			if(searchAction){
				if(items.size() == 0)
					DialogShow.showMessage(this, "亲，您搜索的相关内容不存在！");
				
				searchState = 1;
				
				searchAction = false;
			}
				
			// good_num becomes the total that setProductMsg shows and that canLoadMore uses to
			// count pages.
			materialNum = retMap.get("good_num");
			
			setProductMsg();
			
			if(items.size() == 0)
				noData.setVisibility(View.VISIBLE);
			else
				noData.setVisibility(View.GONE);
			
			// A new adapter is built over the same items list so the server's good_url reaches it
			// along with the fresh rows.
			detailAdapter = new MyMaterialAdapter(this, this, items);
			detailAdapter.setMenuCallBack(this);
			detailAdapter.setGoodsUrl(retMap.get("good_url"));
			
			Util.setListViewHeight1(listView, detailAdapter, items.size());
			
			listView.setAdapter(detailAdapter);

			scrollExtend.smoothScrollTo(0, 0);

			pullRefresh.onHeaderRefreshComplete("");
			pullRefresh.onFooterRefreshComplete();
			
		} else {
			TConstants.printResponseError("MyMaterialActivity: initData() : ", retMap);
			
			pullRefresh.onHeaderRefreshComplete("");
			pullRefresh.onFooterRefreshComplete();
		
			handler.sendEmptyMessage(1001);
		}
		
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}
	
	/**
	 * Shows the total in the form 共N个商品素材, falling back to 0 when StringUtils.isEmpty reports
	 * materialNum empty.
	 */
	public void setProductMsg(){
		if (!StringUtils.isEmpty(materialNum)) {
			materialNumTV.setText("共" + materialNum + "个商品素材");
		} else
			materialNumTV.setText("共" + "0" + "个商品素材");
	}
	
	
	/**
	 * Installed as DialogUtils.ltt by the retry click, so a wait dialog that times out shows the
	 * failure layout again.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut{
		@Override
		public void loadTimeout() {
			loadFail();
		}
	}
	
	
	/**
	 * Builds every row through the adapter, measures it, and adds the dividers between rows. For
	 * example, 3 rows of 100 px with a 1 px divider give 300 + 1 × 2 = 302, which is stored in the
	 * layout params and passed to setCurheight.
	 */
	public void setListViewHeight(MyListView listView) {

		MyMaterialAdapter listAdapter = (MyMaterialAdapter) listView.getAdapter();

		int totalHeight = 0;

		int len = listAdapter.getCount();

		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			if(listItem == null){
				TConstants.printTag("索引：" + i + " 为空...");
			}
			// A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));

		listView.setCurheight(params.height);
	}

	
	/**
	 * 加载失败
	 * */
	private void loadFail(){
		handler.sendEmptyMessage(1001);
	}


	/**
	 * The search box text is copied into searchWord before dispatch, so every branch sees the
	 * current keyword.
	 */
	@Override
	public void onClick(View v) {
		searchWord = "";
		if (searchEdit.getText() != null)
			searchWord = searchEdit.getText().toString();
		
		switch (v.getId()) {
		case R.id.materialcenter_search_but:  	//搜索按钮
			searchContent();
			
			break;
		case R.id.mymaterial_back_img:
			// In search mode, back leaves search mode and reloads the current tab from page 1 with
			// no keyword instead of closing the screen.
			if(searchState == 1){   	//当前是搜索状态，返回上一个状态
				searchState = 2;
				
				searchEdit.setText("");
				searchWord = "";
				
				pageIndex = 1;
				upAction = -1;
				
				if(menuType == 1)   //全部
					sendMyOpusDataReq("");
				else
					sendOtherThreeTabDataReq(menuType, "");
				break;
			}
			finish();
			break;
			
		case R.id.my_material_clear_but:
			searchEdit.setText("");
			searchEdit.requestFocus();
			searchWord = "";
			break;
			
		// In search mode a tab switch needs a valid keyword and reloads with it; in category mode
		// it reloads with no keyword. updateTabMenu resets pageIndex to 1 before either request.
		case R.id.my_material_tab_rly_1:   //发布
			if(searchState == 1){   //搜索状态
				if(checkSearchWord()){
					updateTabMenu(1);
					
					searchWord = searchEdit.getText().toString();
					sendMyOpusDataReq(searchWord);
				}
			} else if(searchState == 2){
				updateTabMenu(1);
				sendMyOpusDataReq("");
			}
			
			break;
		// menuType is the value updateTabMenu has just stored, so tabs 2, 3 and 4 map to the
		// praise, transpond and download params.
		case R.id.my_material_tab_rly_2:   //点赞
			if(searchState == 1){   //搜索状态
				if(checkSearchWord()){
					updateTabMenu(2);
					
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if(searchState == 2){
				updateTabMenu(2);
				sendOtherThreeTabDataReq(menuType, "");
			}
			
			break;
		case R.id.my_material_tab_rly_3:   //分享
			if(searchState == 1){   //搜索状态
				if(checkSearchWord()){
					updateTabMenu(3);
					
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if(searchState == 2){
				updateTabMenu(3);
				sendOtherThreeTabDataReq(menuType, "");
			}
			
			
			break;
		case R.id.my_material_tab_rly_4:     //下载
			if(searchState == 1){   //搜索状态
				if(checkSearchWord()){
					updateTabMenu(4);

					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if(searchState == 2){
				updateTabMenu(4);
				sendOtherThreeTabDataReq(menuType, "");
			}
			
			break;
			
		// Retries only when no wait dialog is showing. It reloads the current tab at the current
		// pageIndex, with the keyword in search mode, and hides the failure layout before the
		// answer arrives; a later failure shows it again through message 1001.
		case R.id.mymaterial_load_fail_lly:  //加载失败
			if(!DialogUtils.isShowWaitDialog()){
				// The 15000 ms limit gives a 15 second wait; on timeout the LoadingTimeOutImpl set
				// next brings the failure layout back.
				DialogUtils.showWaitDialog(this, "加载中...", 15000L);

				DialogUtils.ltt = new LoadingTimeOutImpl();
				
				if(searchState == 1){
					if(menuType == 1)
						sendMyOpusDataReq(searchWord);
					else
						sendOtherThreeTabDataReq(menuType, searchWord);
				} else if(searchState == 2){
					if(menuType == 1)
						sendMyOpusDataReq("");
					else
						sendOtherThreeTabDataReq(menuType, "");
				}

				loadFail.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 搜索
	 * */
	public void searchContent(){
		
		pageIndex = 1;
		upAction = -1;
		
		if (!StringUtils.isEmpty(searchWord)) {
			searchAction = true;
			if(menuType == 1)
				sendMyOpusDataReq(searchWord);
			else
				sendOtherThreeTabDataReq(menuType, searchWord);
		} else
			DialogShow.showMessage(this, "亲，请输入搜索关键字！");
	}
	
	/**
	 * 检测搜索关键字是否合法
	 * */
	public boolean checkSearchWord() {
		boolean isOK = false;

		if (searchEdit.getText() == null) {
			DialogShow.showMessage(this, "请输入搜索内容！");
		} else if (StringUtils.isEmpty(searchEdit.getText().toString()))
			DialogShow.showMessage(this, "请输入搜索内容！");
		else if (!Util.matchPatternStr(searchEdit.getText().toString())) {
			DialogShow.showMessage(this, "搜索内容只能为数字和字母！");
		} else
			isOK = true;

		return isOK;
	}

	@Override
	public void handleTouchEvent(MotionEvent ev) {
		
	}

	/**
	 * Steps back one page while pageIndex is above 0, marks upAction 1 so a failure can undo the
	 * step, and reloads the current tab with the box keyword if there is one.
	 */
	@Override
	public void onRefresh(int id) {
		searchWord = "";
		if (pageIndex > 0) {
			pageIndex--;

			upAction = 1;
			
			if (searchEdit.getText() != null)
				searchWord = searchEdit.getText().toString();

			if (menuType == 1) {   // 全部
				if (!StringUtils.isEmpty(searchWord))
					sendMyOpusDataReq(searchWord);
				else
					sendMyOpusDataReq("");
			} else {
				if (!StringUtils.isEmpty(searchWord))
					sendOtherThreeTabDataReq(menuType, searchWord);
				else
					sendOtherThreeTabDataReq(menuType, "");
			}
		}
	}
	
	/**
	 * Counts pages as itemCount divided by perPageCount, rounded up, and advances only while pages
	 * remain. For example, 45 items at 20 per page give 45 / 20 = 2 with remainder 5, so 3 pages,
	 * and pages 1 and 2 can advance.
	 */
	@Override
	public void onLoadMore(int id) {
		searchWord = "";
		int pageCount;
		int count = Integer.valueOf(itemCount);

		// 算出分页总数
		if (count % perPageCount == 0)
			pageCount = count / perPageCount;
		else
			pageCount = count / perPageCount + 1;

		if (pageIndex < pageCount) {
			pageIndex++;
			upAction = 0;
			
			if (searchEdit.getText() != null)
				searchWord = searchEdit.getText().toString();

			if (menuType == 1) {   // 全部
				if (!StringUtils.isEmpty(searchWord))
					sendMyOpusDataReq(searchWord);
				else
					sendMyOpusDataReq("");
			} else {
				if (!StringUtils.isEmpty(searchWord))
					sendOtherThreeTabDataReq(menuType, searchWord);
				else
					sendOtherThreeTabDataReq(menuType, "");
			}
		}
	}
	
	/**
	 * A new receiver for the com.dorberix.cn.down action is registered on each resume and removed
	 * in onPause, so download broadcasts are handled only while the screen is in front. Returning
	 * here also closes any open share popup and clears the sharing flag.
	 */
	@Override
	protected void onResume() {
		downReceiver = new DownSuccessReceiver();
		IntentFilter filter = new IntentFilter("com.dorberix.cn.down");
		registerReceiver(downReceiver, filter);
		
		//第三方微博分享
		if (share != null)
			share.dismiss();
		if(isShareing)
			isShareing = false;
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(downReceiver != null)
			unregisterReceiver(downReceiver);
		
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops the ShareSDK instance that LoadFram started.
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * 分享按钮
	 * */
	@Override
	public void shareBut(String materialId) {
		shareGoodsId = "";
		
		String imgPath = "";
		String title = "";
		String text = "";
		String url = "";
		
		MaterialDetailItem mdi;
		
		for(int i = 0; i < items.size(); i++){
			mdi = items.get(i);
			if(materialId.equals(mdi.getMaterial_id())){
				
				if("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus())){
					DialogShow.dialogShow3(this, "提示", "审核通过的素材才能分享", null);
					
					return;
				}
					
				if(mdi.getImgItems().size()  > 0){
					imgPath = mdi.getImgItems().get(0).getLink_url();
				}
				
				title = items.get(i).getTitle();
				text = items.get(i).getDescription();
				url = items.get(i).getGood_short_url();
				shareGoodsId = items.get(i).getGoods_id();
				
				break;
			}
		}

		shareMaterialId = materialId;
		
		
		showPopWindow(imgPath, title, text, url);

		TConstants.printTag("分享按钮... " + materialId);
	}
	
	/**
	 * 点赞按钮
	 * */
	@Override
	public void goodBut(String materialId) {
		// An apraise_status of 1 marks the item as already praised, so praise becomes false and
		// the request asks for praise_type 2; otherwise praise is true and it asks for type 1.
		// pressGood stays true until sendMenuButReq or handlerMenuPressMsg releases it.
		// platformIndex is passed but only the share type uses it.
		if(!pressGood){
			TConstants.printTag("点赞按钮... " + materialId);
			
			String goodsIdStr = "";
			for(int i = 0; i < items.size(); i++){
				if(materialId.equals(items.get(i).getMaterial_id())){
					if("0".equals(items.get(i).getStatus()) || "2".equals(items.get(i).getStatus())){
						DialogShow.dialogShow3(this, "提示", "审核通过的素材才能收藏", null);
						
						return;
					}
					
					TConstants.printTag("点击菜单参数praise ："+ items.get(i).getApraise_status());
					
					goodsIdStr = items.get(i).getGoods_id();
					
					TConstants.printTag("点击菜单参数goodsIdStr ："+ items.get(i).getGoods_id());
					
					if("1".equals(items.get(i).getApraise_status())){
						TConstants.printTag("点击菜单参数praise ："+ 1);

						praise = false;
					}else{
						TConstants.printTag("点击菜单参数praise ："+ 2);

						praise = true;
					}
					
					
				}
			}
			
			pressGood = true;
			sendMenuButReq(2, materialId, goodsIdStr, platformIndex + "");
		} else {
			TConstants.printTag("不要重复点击点赞按钮... " + materialId);
		}
		
	}

	/**
	 * 下载按钮
	 * */
	@Override
	public void downBut(String materialId) {

		if(uploadLock == 0){
			TConstants.printTag("下载按钮... " + materialId);

			
			for(int i = 0; i < items.size(); i++){
				if(materialId.equals(items.get(i).getMaterial_id())){
					
					ArrayList<MaterialDetailGridViewItem> imgs = items.get(i).getImgItems();
					
					ArrayList<String> urlList = new ArrayList<String>();
					
					for(int j = 0; j < imgs.size(); j++){
						urlList.add(imgs.get(j).getLink_url());
					}
					
					TConstants.printTag("下载图片个数： " + urlList.size());
					
					String goodsIdStr = items.get(i).getGoods_id();
					
					Intent intent = new Intent(this, DownService.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("urllist", urlList); // 传进去的参数
					intent.putExtra("downbundle", bundle);
					intent.putExtra("user_id", userId);
					intent.putExtra("goods_id", goodsIdStr);
					intent.putExtra("material_id", materialId);
					
					startService(intent);

					uploadLock = 1;
					break;
				}
			}
			
		} else {
			DialogShow.showMessage(this, "正在下载中");
		}
		
	}

	/**
	 * 删除按钮
	 * */
	@Override
	public void deleteBut(String materialId) {
		deleteItemId = materialId;
		
		popWindow.showAsDropDown(topView);
	}
	
	
	
	/**
	 * Items of type product are deleted by material id; any other type is sent as oprater with its
	 * operate id. If no item matches, both values are sent empty. material_id is a final copy so
	 * the callback can pass it on.
	 */
	public void sendDeleteReq(String materialId){
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "删除中...");
		}
		
		String url = HttpClentLinkNet.getInstants().getMaterialDeleteItemPath();
		
		final String material_id = materialId;
		
		String type = "";
		String id = "";
		
		for(int i = 0; i < items.size(); i++){
			if(materialId.equals(items.get(i).getMaterial_id())){
				if("product".equals(items.get(i).getType())){
					type = "product";
					id = items.get(i).getMaterial_id();
				} else {
					type = "oprater";
					id = items.get(i).getOperate_id();
				}
			}
		}

		// 设置相关参数
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("type_id", id);
		
		TConstants.printTag("删除参数：type : " + type + " type_id : " + id);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if(t != null){
							String s = String.valueOf(t);
							deleteResponse(MaterialDetailParseUtil.parseMenuItemPressData(s), material_id);
						} else {
							if(DialogUtils.isShowWaitDialog())
								DialogUtils.dismissDialog();
							
							DialogShow.showMessage(MyMaterialActivity.this, "删除失败");
							TConstants.printTag("素材删除失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						if(DialogUtils.isShowWaitDialog())
							DialogUtils.dismissDialog();
						
						DialogShow.showMessage(MyMaterialActivity.this, "删除失败");
						TConstants.printTag("素材删除失败");
					}
				});
	}
	
	
	/**
	 * On status 200, removes the matching rows from the items list that the adapter reads,
	 * refreshes it and lowers the total; otherwise shows the server's show_msg.
	 */
	public void deleteResponse(HashMap<String, String> result, String materialId){
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		
		if("200".equals(result.get("status_code"))){
			for(int i = 0; i < items.size(); i++){
				if(materialId.equals(items.get(i).getMaterial_id())){
					items.remove(i);
				}
			}
			detailAdapter.notifyDataSetChanged();
			updateGoodsNum();
			
			TConstants.printTag("素材删除成功");
		} else {
			TConstants.printResponseError("MyMaterialActivity: deleteResponse() : ", result);
			
			DialogShow.showMessage(this, result.get("show_msg"));
		}
	}
	
	/**删除成功后更新数量*/
	public void updateGoodsNum(){
		if (!StringUtils.isEmpty(materialNum)) {
			int sum = Integer.parseInt(materialNum);
			--sum;
			
			materialNum = sum + "";
			
			materialNumTV.setText("共" + materialNum + "个商品素材");
		} else {
			if(searchState == 1){   //搜索状态
				if(menuType == 1)   //全部
					sendMyOpusDataReq(searchWord);
				else
					sendOtherThreeTabDataReq(menuType, searchWord);
			} else if(searchState == 2){
				if(menuType == 1)   //全部
					sendMyOpusDataReq("");
				else
					sendOtherThreeTabDataReq(menuType, "");
			}
		}
	}

	
	/**
	 *	发送menu 按钮请求   点赞   下载  分享
	 *@param  materialId 素材id  
	 *@param  type   按钮类型    分享 ：1   点赞 ：2  下载 ：3
	 * */
	public void sendMenuButReq(final int type, final String materialId, String goodsIdStr, String platformnum){
		
		String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
		
		String param = "praise";
		final int butType = type;  
		final String mId = materialId;
		
		if(type == 1)
			param = "transpond";
		else if(type == 2)
			param = "praise";
		else if(type == 3)
			param = "download";

		AjaxParams params = new AjaxParams();
		params.put("material_id", materialId);
		params.put("param", param);
		params.put("user_id", userId);
		params.put("goods_id", goodsIdStr);
		
		if(type == 2){
			if(praise){
				TConstants.printTag("点击菜单参数praise_type ："+ 1);
				
				params.put("praise_type", "1");
			} else {
				TConstants.printTag("点击菜单参数praise_type ："+ 2);
				
				params.put("praise_type", "2");
			}
		}
		
		if(type == 1)
			params.put("transpond_status", platformnum);
		
		TConstants.printTag("点击菜单参数："+ "1: " +materialId+ " 2: " + param + " 3: " + userId + " 4: " + goodsIdStr);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if(t != null){
							String s = String.valueOf(t);
							TConstants.printTag("收藏返回：" + s);
							handlerMenuPressMsg(butType, mId, MaterialDetailParseUtil.parseMenuItemPressData(s));
						} else {
							// A null body or a failure frees the praise guard, so the user can
							// press praise again.
							if(butType == 2)
								pressGood = false;
							TConstants.printTag("失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						if(butType == 2){
							pressGood = false;
							DialogShow.showMessage(MyMaterialActivity.this, "收藏失败");
						}
						
						TConstants.printTag("失败");
					}
				});
	}
	
	
	/**
	 * On status 200, a praise releases pressGood and shows the server's msg. Cancelling a praise
	 * while the praised tab is open reloads that tab from page 1 so the item leaves the list. A
	 * download shows the save directory. An isaddnum of 1 or 0 then bumps the local counts. Any
	 * other status frees the praise guard and shows show_msg.
	 */
	public void handlerMenuPressMsg(int type, String materialId, HashMap<String, String> retMap ){
		if ("200".equals(retMap.get("status_code"))) {
			switch (type) {
			
			case 2:
				pressGood = false;
				if(praise)
					DialogShow.showMessage(MyMaterialActivity.this, retMap.get("msg"));
				else {
					
					DialogShow.showMessage(MyMaterialActivity.this, retMap.get("msg"));
					
					if(menuType == 2){
						updateTabMenu(2);
						if(!StringUtils.isEmpty(searchWord))
							sendOtherThreeTabDataReq(menuType, searchWord);
						else
							sendOtherThreeTabDataReq(menuType, "");
					}
					
				}
				break;
				
			case 3:
				DialogShow.showMessage(this, "图片已保存至：" + downDir);
				break;

			default:
				break;
			}

			if("1".equals(retMap.get("isaddnum")) || "0".equals(retMap.get("isaddnum"))){
				updateNum(type, materialId);
			}
		} else {
			TConstants.printResponseError("MyMaterialActivity: handlerMenuPressMsg() : ", retMap);
			
			if(type == 2)
				pressGood = false;
		
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}
	
	
	/**
	 * 分享  点赞  下载 成功后更新界面数量
	 * */
	public void updateNum(int type, String materialId){
		int num;
		for(int i = 0; i < items.size(); i++){
			if(materialId.equals(items.get(i).getMaterial_id())){
				
				if(type == 1){      //分享
					num = Integer.parseInt(items.get(i).getTranspond_times()) + 1;
					items.get(i).setTranspond_times(String.valueOf(num));
					
				} else if(type == 2){   //点赞
					
					if(praise){   //点赞数量增加
						num = Integer.parseInt(items.get(i).getPraise_times()) + 1;
						
						items.get(i).setApraise_status("1");
					} else {
						num = Integer.parseInt(items.get(i).getPraise_times()) - 1;  //点赞数量减少
						
						items.get(i).setApraise_status("0");
					}
					
					items.get(i).setPraise_times(String.valueOf(num));
					
				} else if(type == 3){   //下载
					num = Integer.parseInt(items.get(i).getDownloads_times()) + 1;
					items.get(i).setDownloads_times(String.valueOf(num));
					
				}
			}
		}
		
		detailAdapter.notifyDataSetChanged();
	
	}

	
	
	/**
	 * 分享popupWindow
	 * */
	public void showPopWindow(String imageUrl, String title, String text, String url) {
		ShareSDK.stopSDK(this);
		if (share == null)
			share = new SharePopupWindow(this);

		share.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);

		share.initShareParams(model);

		share.showShareWindow();

		share.setPlatformListener(this);

		//显示窗口
		share.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	

	
	@Override
	public boolean handleMessage(Message msg) {
		

		return false;
	}

	/**
	 * 微博分享----取消
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// A cancelled share only clears the sharing flag; nothing is reported to the server.
		TConstants.printTag1(" 分享：onCancel()");
		isShareing = false;
	}

	/**
	 * 微博分享----成功
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> map) {
		TConstants.printTag1(" 分享：onComplete()");
   
		isShareing = false;
	
		sendMenuButReq(1, shareMaterialId, shareGoodsId, platformIndex + "");
	}

	
	/**
	 * 微博分享----失败
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		TConstants.printTag1(" 分享：onError()"+arg2.getMessage());
		isShareing = false;

		if(platformIndex == 1)   //微信
			sendMenuButReq(1, shareMaterialId, shareGoodsId, platformIndex + "");
		else if(platformIndex == 3){     //新浪	
			boolean b = MaterialDetailParseUtil.parseShareSinaData(arg2.getMessage());
			
			if(b)
				handler.sendEmptyMessage(1002);
		}
		
	}
	
	
	/**
	 *  加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材加载更多...");
		if(items.size() > 0){
			
			if(!canLoadMore())
				pullRefresh.onFooterRefreshComplete();
			else{
				pageIndex = pageIndex + 1;
				upAction = 0;
				if(searchState == 1){
					if(menuType == 1)
						sendMyOpusDataReq(searchWord);
					else
						sendOtherThreeTabDataReq(menuType, searchWord);
				} else {
					if(menuType == 1)
						sendMyOpusDataReq("");
					else
						sendOtherThreeTabDataReq(menuType, "");
				}
			}
			
		} else
			pullRefresh.onFooterRefreshComplete();
		
	}
	
	/**
	 * Counts pages as materialNum divided by pageSize, rounded up. For example, 30 items at 12 per
	 * page give 30 / 12 = 2 with remainder 6, so 3 pages: pages 1 and 2 may advance and page 3 may
	 * not. An empty total returns false.
	 */
	public boolean canLoadMore(){
		if(!StringUtils.isEmpty(materialNum)){
			int num = Integer.parseInt(materialNum);
			
			/**
			 * 通过商品数量和每页个数计算总页数
			 * */
			
			int allPage = num / Integer.parseInt(pageSize) + (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
			
			if(pageIndex < allPage)
				return true;
		}
		return false;
		
	}

	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材刷新...");
		if(pageIndex > 1){
			pageIndex = pageIndex - 1;
			upAction = 1;
			if(searchState == 1){
				if(menuType == 1)
					sendMyOpusDataReq(searchWord);
				else
					sendOtherThreeTabDataReq(menuType, searchWord);
			} else {
				if(menuType == 1)
					sendMyOpusDataReq("");
				else
					sendOtherThreeTabDataReq(menuType, "");
			}
		}else
			pullRefresh.onHeaderRefreshComplete("");
		
	}
	
	/**
	 * 下载完成以后分享图片file遍历
	 * */
	public void shareDownloadedFiles(String path){
		File file = new File(path);
		
		if(file.isDirectory() && isInExternalCacheDir(file)){
			
			File[] fileList = file.listFiles();
			
			TConstants.printTag1("缓存中的文件数：" + fileList.length);
			
			for(int i = 0; i < fileList.length; i++){
				for(int j = 0; j < shareNames.size(); j++){
					
					if(shareNames.get(j).equals(fileList[i].getName())){
						
						if(files.size() < 9)    //最多分享9张
							files.add(fileList[i]);
						else
							break;
					}
				}	
			}
			
			
			TConstants.printTag1("分享图片个数：" + files.size());
			
			if(files.size() > 0)
				shareToWechatMoments();
		} else {
			TConstants.printTag("分享朋友圈错误...");
		}
			
	}
	
	/**
	 * Compares canonical paths, which resolve .. and symbolic links. Adding the separator stops a
	 * sibling from matching: with base /a/cache, /a/cache/x passes but /a/cache2 fails. A missing
	 * cache directory or an IOException gives false.
	 */
	private boolean isInExternalCacheDir(File dir) {
		File base = getExternalCacheDir();
		if (base == null)
			return false;
		try {
			String basePath = base.getCanonicalPath();
			String dirPath = dir.getCanonicalPath();
			return dirPath.equals(basePath) || dirPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	
	
	
	/**
	 * tab栏切换
	 * */
	public void updateTabMenu(int index){
		menuType = index;
		pageIndex = 1;
		upAction = -1;
		
		switch (index) {
		case 1:
			tabImg1.setVisibility(View.VISIBLE);
			tabImg2.setVisibility(View.INVISIBLE);
			tabImg3.setVisibility(View.INVISIBLE);
			tabImg4.setVisibility(View.INVISIBLE);
			
			break;
		case 2:
			tabImg1.setVisibility(View.INVISIBLE);
			tabImg2.setVisibility(View.VISIBLE);
			tabImg3.setVisibility(View.INVISIBLE);
			tabImg4.setVisibility(View.INVISIBLE);
			break;
		case 3:
			tabImg1.setVisibility(View.INVISIBLE);
			tabImg2.setVisibility(View.INVISIBLE);
			tabImg3.setVisibility(View.VISIBLE);
			tabImg4.setVisibility(View.INVISIBLE);
			break;
		case 4:
			tabImg1.setVisibility(View.INVISIBLE);
			tabImg2.setVisibility(View.INVISIBLE);
			tabImg3.setVisibility(View.INVISIBLE);
			tabImg4.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 点击微博分享图标
	 * @param index
	 * platformIndex  1:微信朋友圈   3: 新浪微博
	 * */
	@Override
	public void clickPlatform(int index, String des) {
		isShareing = true;
		platformIndex = index;
		textDes = des;
		if(platformIndex == 1)
			downBut1(shareMaterialId);
	}

	/**
	 * 点击微博分享时设置一个状态
	 * */
	@Override
	public boolean isShareing() {
		return isShareing;
	}

	@Override
	public void delete() {
		sendDeleteReq(deleteItemId);
	}
	
	/**
	 * 查看完整描述
	 * */
	@Override
	public void descOp(String des) {
		TConstants.printTag("点击扩展...");

		Intent intent = new Intent();
		intent.setClass(this, ShowDescriptActivity.class);
		intent.putExtra("des", des);
		
		startActivity(intent);
	}

	
	/**
	 * 直接发送图片通道分享朋友圈
	 * */
	public void shareToWechatMoments() {
	    Intent intent = new Intent();
	    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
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
	 * 保存图片
	 * */
	public final static File saveImageToSdCard(ImageView image) {
		File file = null;

		try {
			file = createStableImageFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		boolean success = false;
		
		BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
		Bitmap bitmap = drawable.getBitmap();

		
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			// 写入到文件中
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

			outStream.flush();
			outStream.close();
			success = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!success)
			file = null;

		return file;
	}
	
	
	/**
	 * Builds the next numbered File in the external cache directory; constructing a File does not
	 * create it on disk. It depends on the static context that LoadFram sets.
	 */
	public static File createStableImageFile() throws IOException {
		IMAGE_NAME ++;
		String imageFileName = Integer.toString(IMAGE_NAME) + ".jpg";

		File storageDir = context.getExternalCacheDir();
		
		TConstants.printTag1("缓冲地址：" + storageDir.toString());
		
		File image = new File(storageDir, imageFileName);
		return image;
	}
	
	
	
	/**
	 * An operate_num of 0 marks an ordinary download: the count goes up when isaddnum is 1 and the
	 * save directory is shown. Any other value is a share download: the wait dialog closes, the
	 * file lists are refilled from down_file_list, the share is reported, and the cached files are
	 * sent on. uploadLock returns to 0 in both cases.
	 */
	public class DownSuccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			TConstants.printTag("收到下载完成广播...");
			
			String material_id = intent.getStringExtra("material_id");
			
			downDir = intent.getStringExtra("save_dir");

			if(intent.getIntExtra("operate_num", 0) == 0){   //一般下载
				TConstants.printTag("进入下载通道...");
				if("1".equals(intent.getStringExtra("isaddnum")))
					updateNum(3, material_id);
				
				handler.sendEmptyMessage(1003);
			} else {      //分享下载
				TConstants.printTag("进入分享通道...");
				handler.sendEmptyMessage(1004);
				
				files.clear();
				shareNames.clear();
				
				shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
				
				sendMenuButReq(1, shareMaterialId, shareGoodsId, platformIndex + "");
				shareDownloadedFiles(downDir);
				
				isShareing = false;
			}
		
			uploadLock = 0;
		}
	
	}
	
	/**
	 * Works like downBut, but uses DownService1, shows a wait dialog and passes the external cache
	 * directory as the target path. The share download broadcast then continues the share in
	 * DownSuccessReceiver.
	 */
	public void downBut1(String materialId) {

		if(uploadLock == 0){
			TConstants.printTag("朋友圈分享下载... " + materialId);
			
			for(int i = 0; i < items.size(); i++){
				if(materialId.equals(items.get(i).getMaterial_id())){
					
					ArrayList<MaterialDetailGridViewItem> imgs = items.get(i).getImgItems();
					
					ArrayList<String> urlList = new ArrayList<String>();
					
					for(int j = 0; j < imgs.size(); j++){
						urlList.add(imgs.get(j).getLink_url());
					}
					
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(this, "加载资源中...");
					}

					
					Intent intent = new Intent(this, DownService1.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("urllist", urlList); // 传进去的参数
					intent.putExtra("downbundle", bundle);
					intent.putExtra("user_id", userId);
					intent.putExtra("goods_id", items.get(i).getGoods_id());
					intent.putExtra("material_id", materialId);
					intent.putExtra("path", context.getExternalCacheDir().toString());
					
					TConstants.printTag("传递到下载服务中的参数： " + "user_id : " + userId + " goods_id : " + goodId + " material_id : " + materialId);
					
					startService(intent);

					uploadLock = 1;
					break;
				}
			}
			
		} else {
			DialogShow.showMessage(this, "正在下载中");
		}
	}
}
