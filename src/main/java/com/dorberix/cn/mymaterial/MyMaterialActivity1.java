/*
 * Shows the stored user's materials in a paged list with four tabs (own items, then favorites,
 * shares and downloads), and lets the user search, favorite, share, download and delete items.
 * Each load posts user_id, token, page and pageSize, plus keyword when searching, and on a 200
 * status replaces the list contents with that single page, so pull-down moves to the previous page
 * and pull-up to the next. menuType, searchState, pageIndex and upAction are shared state that
 * every reload reads to repeat the current tab and search. Downloads and multi-image shares run in
 * a started service whose completion broadcast, caught by an inner receiver registered between
 * onResume and onPause, updates counts, releases uploadLock and finishes the share. Network
 * callbacks and the receiver reach some views through a Handler keyed by message codes.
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
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialdetail.downimg.ImageDownloadUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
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

/**
 * Implements the list, adapter-menu, share, pull-to-refresh, popup and description callbacks
 * itself, so each of those widgets calls back into the methods below.
 */
public class MyMaterialActivity1 extends WActivity implements
		View.OnClickListener, XListView1.ListViewHandleEvent,
		MyMaterialAdapter1.MenuCallBack, PlatformActionListener, Handler.Callback,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,
		SharePopupWindow.SharePlatformListener ,SpinerPopWindow.ClickListener, CollapsibleTextView1.DescOpClickListener,XListView1.IXListViewListener{
	private View backBut;
	private TextView title;
	private View view;
	private ImageView menuBut;
	private XListView1 listView;
	/**
	 * Backing list handed to both adapters built here; successful loads clear and refill it in
	 * place, and deletions remove from it.
	 */
	private ArrayList<MaterialDetailItem> items;
	private JsonResult<MaterialDetailItem> jr;
	private MyMaterialAdapter1 detailAdapter;
	private RelativeLayout noData;
	
	private ImageDownloadUtil downUtil;
	private String downDir;
	private int dataType;
	private String userId = "";
	private String token = "";
	/**
	 * Page size kept as text; canLoadMore and the list setup parse it, so it must stay a numeric
	 * string.
	 */
	private String pageSize = "12";
	/**
	 * 1-based page currently shown; each successful load replaces the list with just this page.
	 */
	private int pageIndex = 1;
	/**
	 * Direction of the pending load: -1 fresh load, 0 next page, 1 previous page. The failure
	 * callbacks read it to undo the page change, e.g. a failed next-page load that moved pageIndex
	 * from 2 to 3 puts it back to 2.
	 */
	private byte upAction = -1;
	/**
	 * Selected tab, 1 to 4; tab 1 uses the own-materials request, tabs 2 to 4 go to
	 * sendOtherThreeTabDataReq, where the same number picks the param.
	 */
	private int menuType = 1;
	/** 搜索操作 **/
	private EditText searchEdit;
	private TextView searchBut;
	private ImageView clearBut;
	/**
	 * Refreshed from the search box at the start of every onClick, so it holds whatever text is
	 * typed, whether searched or not.
	 */
	private String searchWord = "";
	/**
	 * Set only by searchContent; initData turns it into searchState 1 on the next successful
	 * reply, and failures clear it.
	 */
	private boolean searchAction = false;
	private int searchState = 2;//1 ： 搜索状态 ， 2：非搜索状态
	private boolean isShareing ;
	private String goodId;
	private String materialNum;
	
	private TextView materialNumTV;
	/**
	 * 0 when no download service run is pending, 1 after one is started; the receiver resets it,
	 * and both download entry points refuse while it is 1.
	 */
	private int uploadLock = 0;
	
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Status map of the latest list reply; initData reads status_code, good_num and good_url from
	 * it.
	 */
	private HashMap<String, String> retMap;
	/**
	 * Blocks a second favorite request while one is in flight; cleared on reply or failure.
	 */
	private boolean pressGood ;
	
	/**
	 * Description chosen in the share popup; sent as an extra when the multi-image share is
	 * launched.
	 */
	private String textDes;
	/**
	 * Platform index from the share popup; also sent as transpond_status when a share is reported.
	 */
	private int platformIndex;
	/**
	 * Files picked for the multi-image share, at most 9; cleared by the receiver before each
	 * share.
	 */
	private ArrayList<File> files;
	/**
	 * Application context saved in LoadFram so the static file helpers can reach the external
	 * cache directory; they depend on LoadFram having run.
	 */
	private static Context context;
	private boolean haveLoad = false;
	private LinearLayout loadFail;
	/**
	 * File names the download service reports for a share; shareDownloadedFiles keeps only files
	 * with these names.
	 */
	private ArrayList<String> shareNames;
	
	private RelativeLayout topView;
	private SpinerPopWindow popWindow;
	private String deleteItemId ;//要删除的条目的material_id
	
	/**
	 * true when the pending favorite request adds, false when it cancels; set in goodBut and read
	 * by sendMenuButReq, handlerMenuPressMsg and updateNum, so it has to hold the same value from
	 * request to reply.
	 */
	private boolean praise;
	/** 分享用的materialid **/
	private String shareMaterialId;
	
	private RelativeLayout tabLayout1;
	private RelativeLayout tabLayout2;
	private RelativeLayout tabLayout3;
	private RelativeLayout tabLayout4;
	private ImageView tabImg1;
	private ImageView tabImg2;
	private ImageView tabImg3;
	private ImageView tabImg4;
	
	/**
	 * Share popup built on first use and reused; onResume dismisses it.
	 */
	private SharePopupWindow share;
	
	/**
	 * Goods id of the item being shared, captured in shareBut and sent when the share is reported.
	 */
	private String shareGoodsId ;
	
	private DownSuccessReceiver downReceiver;
	
	/**
	 * what codes understood by the handler below.
	 */
	private final static int HIDE_INPUT = 1000;
	private final static int LOAD_FAIL = 1001;
	private final static int NO_INSTALL_SINA = 1002;
	private final static int DOWN_SUCCESS = 1003;
	private final static int DISMISS_WAIT = 1004;
	
	/**
	 * Counter shared by all instances; createStableImageFile increments it to name files 1.jpg,
	 * 2.jpg and so on, starting again from 0 in each new process.
	 */
	private static int IMAGE_NAME = 0;
	
	/**
	 * Created while the activity is being built, so it binds to that thread's looper and its
	 * messages run there, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// toggleSoftInput flips the keyboard state, passing HIDE_NOT_ALWAYS as the hide flag.
			case HIDE_INPUT:
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			// Swaps the list for the tappable retry layout handled in onClick.
			case LOAD_FAIL:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case NO_INSTALL_SINA:
				DialogShow.showMessage(MyMaterialActivity1.this, "请先安装微博客户端！");
				break;
			case DOWN_SUCCESS:
				DialogShow.showMessage(MyMaterialActivity1.this, "图片已保存至：" + downDir);
				break;
			// Posted by the receiver when share images are ready, closing the dialog that downBut1
			// opened.
			case DISMISS_WAIT:
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				break;
			default:
				break;
			}
		}
	};
    
	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_material_layout1);
		// Initialised here and stopped in onDestroy; showPopWindow also stops it before each share
		// popup.
		ShareSDK.initSDK(this);
		items =  new ArrayList<MaterialDetailItem>();
		retMap = new HashMap<String, String>();
		pageIndex = 1;
		upAction = -1;
		menuType = 1;
		MyMaterialActivity1.context = getApplicationContext();
		files = new ArrayList<File>();
		shareNames = new ArrayList<String>();
		searchWord = "";
		searchAction = false;
		searchState = 2;
		uploadLock = 0;
		pressGood = false;
		
	    downUtil = ImageDownloadUtil.getInstants();
	    
	    // Delete-confirm popup; its delete() callback reaches delete() below, which uses
	    // deleteItemId.
	    popWindow=new SpinerPopWindow(this, this);
		popWindow.setClickLintener(this);
		
	    // user_id and token from shared preferences go with both list requests.
	    userId = SharePreferenceDataUtil.getSharedStringData(this,"user_id");
		goodId = getIntent().getStringExtra("goodid");
		// Seeds the item count until the first successful reply replaces it with good_num.
		materialNum = getIntent().getStringExtra("materialnum");
		token = SharePreferenceDataUtil.getSharedStringData(this,
				"token");
		materialNumTV  = (TextView)findViewById(R.id.mymaterial_goods_num);
		topView  = (RelativeLayout)findViewById(R.id.materialdetail_top_view);
		title = (TextView) findViewById(R.id.mymaterial_title);
		backBut = findViewById(R.id.mymaterial_back_img);
		menuBut = (ImageView) findViewById(R.id.mymaterial_menu_btn);
		// First adapter over the shared items list; initData replaces it on every successful load.
		detailAdapter = new MyMaterialAdapter1(this, this, items);
		detailAdapter.setMenuCallBack(this);

		listView = (XListView1)findViewById(R.id.mymaterial_listview);
		listView.setNoreset(false);
		// Passes 14, the page size 12 plus 2.
		listView.setPageNum(Integer.parseInt(pageSize) + 2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 5);
		listView.setAdapter(detailAdapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		noData = (RelativeLayout)findViewById(R.id.no_data_hint_layout);
		loadFail  =(LinearLayout)findViewById(R.id.mymaterial_load_fail_lly);
		
		backBut.setOnClickListener(this);
		menuBut.setOnClickListener(this);
		loadFail.setOnClickListener(this);
		
		//标签
		tabLayout1  = (RelativeLayout)findViewById(R.id.my_material_tab_rly_1);
		tabLayout2  = (RelativeLayout)findViewById(R.id.my_material_tab_rly_2);
		tabLayout3  = (RelativeLayout)findViewById(R.id.my_material_tab_rly_3);
		tabLayout4   = (RelativeLayout)findViewById(R.id.my_material_tab_rly_4);
		
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);
		tabLayout3.setOnClickListener(this);
		tabLayout4.setOnClickListener(this);
		
		tabImg1  = (ImageView)findViewById(R.id.my_material_tab_img_1);
		tabImg2  = (ImageView)findViewById(R.id.my_material_tab_img_2);
		tabImg3  = (ImageView)findViewById(R.id.my_material_tab_img_3);
		tabImg4 = (ImageView)findViewById(R.id.my_material_tab_img_4);
		
		clearBut = (ImageView)findViewById(R.id.my_material_clear_but);
		clearBut.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.materialcenter_search_name);
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Shows the clear button only while the box holds text.
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					clearBut.setVisibility(View.VISIBLE);
				}else{
					clearBut.setVisibility(View.GONE);
				}
			}
		});
		searchBut = (TextView) findViewById(R.id.materialcenter_search_but);
		searchBut.setOnClickListener(this);

		// The same placeholder shows while loading, for empty URIs and on failure; RGB_565 stores
		// 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img) // 加载过程中的图片
				.showImageForEmptyUri(R.drawable.default_bg_img) // uri为空的默认图片
				.showImageOnFail(R.drawable.default_bg_img) // 加载失败的默认图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// ImageLoader is a process-wide singleton; it is given default settings only if nothing
		// has initialised it yet.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
	}
	
	@Override
	protected void InitView() {
		// Relies on the tab views that LoadFram looks up; selects tab 1 and resets paging before
		// the first own-materials request.
		updateTabMenu(1);
		sendMyOpusDataReq("");
	}

	@Override
	protected void initData() {

	}

	@Override
	public void finish() {
		super.finish();
	}

	/** 我的素材请求 **/
	public void sendMyOpusDataReq(String searchKey) {
		
		// Loads page pageIndex of the own-materials list; the keyword is added only when searchKey
		// is non-empty, so "" means no filter.
		final String url = HttpClentLinkNet.getInstants().getMyOpusUrl();
		
		// Only opens a wait dialog if none is showing, so a retry that opened its own timed dialog
		// keeps that one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("token", token);
		if(!StringUtils.isEmpty(searchKey))
			params.put("keyword", searchKey);
		params.put("page", "" + pageIndex);
		params.put("pageSize", pageSize);
		TConstants.printTag("我的素材请求地址：" + url);
		TConstants.printTag(userId + "    " + pageIndex + "   " + pageSize);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					// A non-null reply is parsed and passed to initData, which closes the dialog;
					// a null reply only ends the search attempt and closes it here.
					public void onSuccess(Object t) {
						if (null != t) {
							String s = String.valueOf(t);
						 	TConstants.printTag("我的素材返回: " + s);
							JsonResult<MaterialDetailItem> jr = MaterialDetailParseUtil.parseMyMaterialData(s);
							initData(jr);
						} else {
							TConstants.printError("我的素材详情返回为空...");
							searchAction = false;
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						TConstants.printTag("我的素材返回: onFailure()");
						// LOAD_FAIL shows the retry layout.
						handler.sendEmptyMessage(LOAD_FAIL);
						searchAction = false;
						// Undoes the page step made before the call, since refresh decremented and
						// load-more incremented; e.g. load-more from page 2 set 3, and this
						// failure returns it to 2.
						if (upAction == 1) {
							pageIndex += 1;
						} else if (upAction == 0) {
							pageIndex -= 1;
						} else if (upAction == -1) {

						}
					}
				});
	}
	
	/** 我的素材请求其他标签数据 **/
	public void sendOtherThreeTabDataReq(final int type, String searchKey){
		
		// Serves tabs 2 to 4: type 2 maps to param praise, 3 to transpond, 4 to download, and any
		// other value sends an empty param.
		final String url = HttpClentLinkNet.getInstants().getMyMaterialOtherUrl();
		String typeStr = "";
		if(type == 2){
			typeStr = "praise";
		}else if(type==3){
			typeStr = "transpond";
		}else if(type==4)
			typeStr = "download";
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("token", token);
		params.put("param", typeStr);
		if(!StringUtils.isEmpty(searchKey))
			params.put("keyword", searchKey);
		params.put("page", "" + pageIndex);
		params.put("pageSize", pageSize);
		 TConstants.printTag("发送请求》》 " + type + " user_id: " + userId +" , param : "+typeStr
				 + " , keyword : " + searchKey);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					public void onSuccess(Object t) {
						if (null != t) {
							String s = String.valueOf(t);
							JsonResult<MaterialDetailItem> jr = MaterialDetailParseUtil.parseMyMaterialData(s);
							initData(jr);
						} else {
							TConstants.printError("我的素材详情返回为空...");
							searchAction = false;
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}

					// Same recovery as the own-materials request: end the search attempt, close
					// the dialog, show the retry layout and undo the page step.
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						searchAction = false;
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						handler.sendEmptyMessage(LOAD_FAIL);
						TConstants.printError("我的素材 请求错误...");
						if (upAction == 1) {
							pageIndex += 1;
						} else if (upAction == 0) {
							pageIndex -= 1;
						} else if (upAction == -1) {

						}
					}
				});
	}
	
	@Override
	protected void setId() {

	}

	/**
	 * Applies a parsed list reply. On status_code 200 it replaces items with this page, finishes a
	 * pending search, updates the count from good_num and builds a fresh adapter carrying
	 * good_url; any other status shows the retry layout. The wait dialog is closed in both cases.
	 */
	public void initData(JsonResult<MaterialDetailItem> jr) {
		// The previous map is cleared before being swapped for the reply's map.
		if(retMap!=null)
			retMap.clear();
		retMap = jr.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			this.jr = jr;
			if(items!=null)
			items.clear();
			items.addAll(jr.getList());
			retMap = jr.getRetMap();
			
			// A search that finds zero items still enters search state, so the back button later
			// clears it and reloads.
			if(searchAction){
				if(items.size() == 0){
					DialogShow.showMessage(this, "亲，您搜索的相关内容不存在！");
				}
				searchState = 1;
				searchAction = false;
			}
			
			// good_num is the total across all pages; canLoadMore and updateGoodsNum both parse
			// it.
			materialNum = retMap.get("good_num");//获取商品总量
			setProductMsg();
			
			
			if(items.size() == 0){
				noData.setVisibility(View.VISIBLE);
			}else{
				noData.setVisibility(View.GONE);
			}
			// Rebuilt with the menu callback and this reply's good_url rather than notified.
			detailAdapter = new MyMaterialAdapter1(
					this, this, items);
			detailAdapter.setMenuCallBack(this);
			detailAdapter.setGoodsUrl(retMap.get("good_url"));
			listView.setAdapter(detailAdapter);
		} else {
			TConstants.printResponseError("MyMaterialActivity: initData() : " , retMap);
			handler.sendEmptyMessage(LOAD_FAIL);
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		// Written after every reply, whatever its status.
		LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
	}
	
	/**
	 * Shows the total from materialNum, falling back to 0 when StringUtils reports it empty.
	 */
	public void setProductMsg(){
		if(!StringUtils.isEmpty(materialNum)){
			materialNumTV.setText("共"+materialNum+"个商品素材");
		}else{
			materialNumTV.setText("共0个商品素材");
		}
	}
	
	/**
	 * Called by the wait-dialog timeout to show the retry layout through the handler.
	 */
	private void loadFail(){
		 handler.sendEmptyMessage(LOAD_FAIL);
	}
	
	@Override
	public void onClick(View v) {
		// Every click first copies the search box into searchWord, so the branches below see the
		// current text.
		searchWord = "";
		if(searchEdit.getText()!=null){
			searchWord = searchEdit.getText().toString();
		}
		switch (v.getId()) {
		case R.id.materialcenter_search_but:
			searchContent();
			break;
		case R.id.mymaterial_back_img:
			// 判断当前是否在搜索状态中
			if (searchState == 1) {
				// Leaving search state: clear the box, go back to page 1 as a fresh load and
				// reload the current tab unfiltered.
				searchState = 2;
				searchEdit.setText("");
				searchWord = "";
				pageIndex = 1;
				upAction = -1;
				if(menuType == 1)
					sendMyOpusDataReq("");
				else 
					sendOtherThreeTabDataReq(menuType, "");
				
			} else {
				finish();
			}
			break;
		case R.id.mymaterial_load_fail_lly:
			// Retry: the dialog gets a 15 s timeout and a LoadingTimeOutImpl, so a stalled request
			// shows this layout again; taps are ignored while any wait dialog is up.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", 15 * 1000L);
				DialogUtils.ltt = new LoadingTimeOutImpl();
				// Repeats the last query, with the keyword only in search state.
				if (searchState == 1) {
					if(menuType == 1)
						sendMyOpusDataReq(searchWord);
					else 
						sendOtherThreeTabDataReq(menuType, searchWord);
				} else if (searchState == 2) {
					if(menuType == 1)
						sendMyOpusDataReq("");
					else 
						sendOtherThreeTabDataReq(menuType, "");
				}
				loadFail.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			break; 
		case R.id.my_material_clear_but:
			searchEdit.setText("");
			searchEdit.requestFocus();
			searchWord = "";
			break;
		case R.id.my_material_tab_rly_1:
			if (searchState == 1) {// 在搜索状态下 带关键字搜索
				// checkSearchWord shows its own message and blocks the tab switch when the box
				// fails validation.
				if(checkSearchWord()){
					// updateTabMenu sets menuType and page 1 before the request, so the call below
					// uses the newly chosen tab.
					updateTabMenu(1);
					searchWord = searchEdit.getText().toString();
					 sendMyOpusDataReq(searchWord);
				}
			} else if (searchState == 2) {// 在非搜索模式下搜素空内容
				updateTabMenu(1);
				sendMyOpusDataReq("");
			}
			break;
		case R.id.my_material_tab_rly_2:
			if (searchState == 1) {// 在搜索状态下 带关键字搜索
				if(checkSearchWord()){
					updateTabMenu(2);
					searchWord = searchEdit.getText().toString();
					// menuType is 2 here after updateTabMenu, so this sends param praise.
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if (searchState == 2) {// 在非搜索模式下搜素空内容
				updateTabMenu(2);
				sendOtherThreeTabDataReq(menuType, "");
			}
			break;
		case R.id.my_material_tab_rly_3:
			if (searchState == 1) {// 在搜索状态下 带关键字搜索
				if(checkSearchWord()){
					updateTabMenu(3);
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if (searchState == 2) {// 在非搜索模式下搜素空内容
				updateTabMenu(3);
				sendOtherThreeTabDataReq(menuType, "");
			}
			break;
		case R.id.my_material_tab_rly_4:
			if (searchState == 1) {// 在搜索状态下 带关键字搜索
				if(checkSearchWord()){
					updateTabMenu(4);
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if (searchState == 2) {// 在非搜索模式下搜素空内容
				updateTabMenu(4);
				sendOtherThreeTabDataReq(menuType, "");//我的下载
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts a search from page 1 on the current tab; searchState becomes 1 only when the reply
	 * arrives in initData.
	 */
	public void searchContent(){
		pageIndex = 1;
		upAction = -1;
		if (!StringUtils.isEmpty(searchWord)) {
			searchAction = true;
			if(menuType==1)
				sendMyOpusDataReq(searchWord);
			else 
				sendOtherThreeTabDataReq(menuType, searchWord);
		} else {
			DialogShow.showMessage(this, "亲，请输入搜索关键字！");
		}
	}
	
	/**
	 * @功能描述 : 搜索输入检测
	 * @return
	 * @return : boolean
	 */
	public boolean checkSearchWord() {
		// Returns true only for non-empty text that Util.matchPatternStr accepts; each failing
		// case shows its own message and returns false.
		if (searchEdit.getText() == null) {
			DialogShow.showMessage(this, "请输入搜索内容！");
		} else if (StringUtils.isEmpty(searchEdit.getText().toString())) {
			DialogShow.showMessage(this, "请输入搜索内容！");
		} else if (!Util.matchPatternStr(searchEdit.getText().toString())) {
			DialogShow.showMessage(this, "搜索内容只能为数字和字母！");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void handleTouchEvent(MotionEvent ev) {

	}

	@Override
	public void onRefresh(int id) {
			// Steps back one page, since each load replaces the list; on page 1 nothing is sent.
			if (pageIndex > 1) {
				pageIndex -= 1;
				// Marks the step so a failed request moves pageIndex forward again.
				upAction = 1;
				if (searchState == 1) {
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
	}

	@Override
	public void onLoadMore(int id) {
		// Steps forward only when the list is non-empty and canLoadMore sees pages beyond the
		// current one.
		if (items.size() > 0 && canLoadMore()) {
            	pageIndex += 1;
				upAction = 0;
				if (searchState == 1) {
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
	}

	@Override
	protected void onResume() {
		// A fresh receiver is registered on each resume and removed in onPause, so download
		// broadcasts sent while paused are not received here.
		downReceiver = new DownSuccessReceiver();
		IntentFilter filter = new IntentFilter("com.dorberix.cn.down");
		registerReceiver(downReceiver, filter);
		// Closes a share popup left open on return from another app and clears the sharing flag.
		if(share!=null)
				share.dismiss();
		if(isShareing) {
			isShareing = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(downReceiver!=null)
			unregisterReceiver(downReceiver);
		super.onPause();
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 //结束ShareSDK
        ShareSDK.stopSDK(this);
	}

	@Override
	public void shareBut(String materialId) {//分享按钮
		// Reset so an id from an earlier share is not reported if no item matches.
		shareGoodsId = "";
		String imgPath = "";
		String title ="";
		String text="";
		String url ="";
		for(int i =0;i<items.size();i++){
			MaterialDetailItem mdi = items.get(i);
			if(materialId.equals(mdi.getMaterial_id())){
				if("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus())){//2 是审核不通过，不允许分享 
					DialogShow.dialogShow3(this, "提示", "审核通过的素材才能分享", null);
					return;
				}
				// Only the first image is offered to the popup.
				if(mdi.getImages().size()>0)
					imgPath= mdi.getImages().get(0).getLink_url();
				title= mdi.getTitle();
				text = mdi.getDescription();
				url=mdi.getGood_url();
				shareGoodsId = mdi.getGoods_id();
				break;
			}
		}
		// Kept for the share callbacks and for downBut1, which run after the popup choice; it is
		// set even when no item matched.
		shareMaterialId = materialId;
		showPopWindow(imgPath,title,text,url);
		TConstants.printTag("分享按钮... " + materialId);
	}

	@Override
	public void goodBut(String materialId) {//点赞
			// pressGood blocks repeat taps until the reply or failure clears it.
			if(pressGood){
				TConstants.printTag("不要重复点击点赞按钮... " + materialId);
			}else{
				TConstants.printTag("点赞按钮... " + materialId);
				String goodsIdStr = "";
				for(int i =0;i<items.size();i++){
					if(materialId.equals(items.get(i).getMaterial_id())){
						if("0".equals(items.get(i).getStatus()) || "2".equals(items.get(i).getStatus())){//2 是审核不通过，不允许收藏 
							DialogShow.dialogShow3(this, "提示", "审核通过的素材才能收藏", null);
							return;
						}
						TConstants.printTag("点击菜单参数praise ："+items.get(i).getApraise_status());
						goodsIdStr = items.get(i).getGoods_id();
						TConstants.printTag("点击菜单参数goodsIdStr ："+items.get(i).getGoods_id());
						// apraise_status 1 means the item is already favorited, so this tap
						// cancels; any other value adds.
						if("1".equals(items.get(i).getApraise_status())){
							TConstants.printTag("点击菜单参数praise ：1");
							praise = false;//取消收藏
						}else{
							TConstants.printTag("点击菜单参数praise ：2");
							praise = true;//收藏
						}
					}
				}
				pressGood = true;
				// Type 2 is the favorite request; the platform string is passed but only sent for
				// type 1.
				sendMenuButReq(2, materialId, goodsIdStr, platformIndex + "");
			}
	}

	@Override
	public void downBut(String materialId) {//下载
		// The lock is released only by DownSuccessReceiver, so one download or share fetch runs at
		// a time.
		if(uploadLock == 0){
			TConstants.printTag("下载按钮... " + materialId);
			for(int i =0;i<items.size();i++){
				if(materialId.equals(items.get(i).getMaterial_id())){
					ArrayList<MaterialDetailGridViewItem> imgs = items.get(i).getImages();
					ArrayList<String> urlList = new ArrayList<String>();
					for (int j = 0; j < imgs.size(); j++)
						urlList.add(imgs.get(j).getLink_url());
					TConstants.printTag("下载图片个数： "+urlList.size());
					String goodsIdStr = items.get(i).getGoods_id();

					// The URLs travel in a bundle under downbundle; the broadcast later returns
					// material_id so the count can be updated.
					Intent intent = new Intent(this,DownService.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("urllist", urlList);
					intent.putExtra("downbundle", bundle);
					intent.putExtra("user_id", userId);
					intent.putExtra("goods_id", goodsIdStr);
					intent.putExtra("material_id", materialId);
					startService(intent);
					uploadLock = 1;
					break;
				}
			}
		}else{
			DialogShow.showMessage(this,"正在下载中");
		}
		
	}

	@Override
	public void deleteBut(String materialId) {
		// Remembered for the popup's delete() callback; nothing is sent until the user confirms
		// there.
		deleteItemId = materialId;
		popWindow.showAsDropDown(topView);
	}
	
	/**
	 * Asks the server to delete the item. An item whose type is product sends its material_id as
	 * type_id; others send type oprater with their operate_id. If no item matches, both values go
	 * out empty. The parsed reply goes to deleteResponse with the original id.
	 */
	public void sendDeleteReq(final String materialId){
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "删除中...");
		}
		String url = HttpClentLinkNet.getInstants().getMaterialDeleteItemPath();
		final String material_id = materialId;
		String type = "";
		String id = "";
		for(int i =0;i<items.size();i++){
			if(materialId.equals(items.get(i).getMaterial_id())){
				if("product".equals(items.get(i).getType())){
					type = "product";
					id = items.get(i).getMaterial_id();
				}else{
					type = "oprater";
					id = items.get(i).getOperate_id();
				}
			}
		}
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("type_id", id);
		
		TConstants.printTag("删除参数：" +"type : " + type + " type_id : " + id);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					@Override
					public void onSuccess(Object t) {
						if(null!=t){
							String s = String.valueOf(t);
							deleteResponse(MaterialDetailParseUtil.parseMenuItemPressData(s), material_id);
						}else{
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
							TConstants.printTag("素材删除失败");
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						DialogShow.showMessage(MyMaterialActivity1.this, "删除失败");
						TConstants.printTag("素材删除失败");
					}
				});
	}
	
	/**
	 * @功能描述 : 删除回调
	 * @return : void
	 */
	public void deleteResponse(HashMap<String,String> result,String materialId){
		// Closes the delete dialog first; on status 200 drops the matching item locally, refreshes
		// the adapter and lowers the count, otherwise shows show_msg.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		if("200".equals(result.get("status_code"))){
			for(int i = 0;i < items.size() ;i++){
				if(materialId.equals(items.get(i).getMaterial_id())){
					items.remove(i);
				}
			}
			detailAdapter.notifyDataSetChanged();
			updateGoodsNum();
			TConstants.printTag("素材删除成功");
		}else{
			TConstants.printResponseError("MyMaterialActivity: deleteResponse() : ", result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
	}
	/**
	 * @功能描述 : 删除一个素材条目更新总数量
	 * @return : void
	 */
	public void updateGoodsNum(){
		// Lowers the displayed total by one, e.g. "25" becomes "24"; when no total is known it
		// reloads the current tab in the current search mode instead.
		if(!StringUtils.isEmpty(materialNum)){
			materialNum = (Integer.parseInt(materialNum) - 1)+"";
			materialNumTV.setText("共"+materialNum+"个商品素材");
		}else{
			if(searchState == 1){
				if(menuType == 1)
					sendMyOpusDataReq(searchWord);
				else 
					sendOtherThreeTabDataReq(menuType, searchWord);
			}else if(searchState == 2){
				if(menuType == 1)
					sendMyOpusDataReq("");
				else 
					sendOtherThreeTabDataReq(menuType, "");
			}
		}
	}
	
	/**@param type 1： 分享 2： 点赞 3：下载
	 * @功能描述 : 菜单按钮接口
	 * @return : void
	 */
	public void sendMenuButReq(final int type,final String materialId,String goodsIdStr,String platformnum){
		// Reports a menu action: type 1 sends param transpond with transpond_status, 2 sends
		// praise with praise_type, 3 sends download, and any other type falls back to praise.
		String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
		String param = "praise";
		final int butType = type;
		final String mId = materialId;
		
		if(type == 1){
			param = "transpond";
		}else if(type == 2){
			param = "praise";//收藏
		}else if(type == 3){
			param = "download";
		}
		AjaxParams params = new AjaxParams();
		params.put("material_id", materialId);
		params.put("param", param);
		params.put("user_id", userId);
		params.put("goods_id", goodsIdStr);
		// praise_type 1 adds and 2 cancels, following the praise flag set in goodBut.
		if(type == 2){
			if(praise){
				TConstants.printTag("点击菜单参数praise_type ：1");
				params.put("praise_type", "1");
			}else{
				TConstants.printTag("点击菜单参数praise_type ：2");
				params.put("praise_type", "2");
			}
		}
		if(type == 1){
			params.put("transpond_status", platformnum);
		}
		TConstants.printTag("点击菜单参数："+ "1: " + materialId + " 2: " + param + " 3: "+ userId + " 4: " + goodsIdStr);
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					@Override
					public void onSuccess(Object t) {
						if(null!=t){
							String s = String.valueOf(t);
							TConstants.printTag("收藏返回："+s);
							handlerMenuPressMsg(butType, mId, MaterialDetailParseUtil.parseMenuItemPressData(s));
						}else{
							TConstants.printTag("失败");
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Only favorites clear pressGood and tell the user; a failed share or
						// download report shows nothing beyond the log.
						if(type == 2){
							pressGood = false;
							DialogShow.showMessage(MyMaterialActivity1.this, "收藏失败");
						}
						TConstants.printTag("失败");
					}
				});
	}
	
	/**@param type 1： 分享 2： 点赞 3：下载
	 * @功能描述 : 处理菜单操作结果并更新条目数量
	 * @return : void
	 */
	public void handlerMenuPressMsg(int type, String materialId, HashMap<String,String> retMap){
		
		// On status 200 a favorite clears pressGood and shows msg; a cancel made while tab 2 is
		// open reloads that tab from page 1 so the item leaves the list.
		if("200".equals(retMap.get("status_code"))){
			switch (type) {
			case 2://收藏
				pressGood = false;
				if(praise){
					DialogShow.showMessage(this, retMap.get("msg"));
				}else {
					DialogShow.showMessage(this, retMap.get("msg"));
					// 请求收藏数据
					if(menuType == 2){
						updateTabMenu(2);
						if(!StringUtils.isEmpty(searchWord))
							sendOtherThreeTabDataReq(menuType, searchWord);
						else 
							sendOtherThreeTabDataReq(menuType, "");//我的收藏
					}
				}
				break;
				
			case 3://下载
				DialogShow.showMessage(this, "图片已保存至："+downDir);
				break;
			}
			
			if("1".equals(retMap.get("isaddnum"))||"0".equals(retMap.get("isaddnum"))){//0不能重复操作 本次操作成功
				updateNum(type, materialId);
			}
		}else{
			// A non-200 status still releases the favorite guard.
			if(type == 2)
				pressGood = false;
			TConstants.printResponseError("MyMaterialActivity: handlerMenuPressMsg() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		
	}
	
	/**@param type 1： 分享 2： 点赞 3：下载
	 * @功能描述 : materialId 对应的items条目的点赞数量加 1 或收藏减1
	 * @return : void
	 */
	public void updateNum(int type ,String materialId){
		// Edits the counters of every item with this id in place and refreshes the adapter once.
		// Counts are strings parsed and rewritten; e.g. praise_times "4" becomes "5" on add or "3"
		// on cancel, with apraise_status set to 1 or 0.
		for(int i =0;i<items.size();i++){
			if(materialId.equals(items.get(i).getMaterial_id())){
				int num = 0;
				if(type == 1){
					num = Integer.parseInt(items.get(i).getTranspond_times());
					num+=1;
					items.get(i).setTranspond_times(String.valueOf(num));
				}else if(type == 2){
					if(praise){
						num = Integer.parseInt(items.get(i).getPraise_times());
						num+=1;
						items.get(i).setApraise_status("1");
					}else{
						num = Integer.parseInt(items.get(i).getPraise_times());
						num-=1;
						items.get(i).setApraise_status("0");
					}
					items.get(i).setPraise_times(String.valueOf(num));
				}else if(type == 3){
					num = Integer.parseInt(items.get(i).getDownloads_times());
					num+=1;
					items.get(i).setDownloads_times(String.valueOf(num));
				}
			}
		}
		detailAdapter.notifyDataSetChanged();
	}
	

	/**
	 * Opens the share popup for one item. ShareSDK is stopped first, the popup is built once and
	 * reused, and the listeners and share data are set again on each call before it is shown at
	 * the bottom of the R.id.main view.
	 */
	public void showPopWindow(String imageUrl,String title,String text,String url) {
		ShareSDK.stopSDK(this);
		if(share == null){
			share = new SharePopupWindow(this, this);//各平台分享菜单
			share.addMaoyouShareItem(true);//其他平台分享标签
		}
		share.setPlatformActionListener(this);//分享回调
		//为分享菜单配置分享数据 text : 分享内容标题 ; url : 分享跳转地址  ;title : 分享显示的标题  ; imageUrl : 分享的图片
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);//此字段为网络图片地址
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setPlatformListener(this);//设置分享平台的监听
		share.showAtLocation(this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示菜单view
	}

	@Override
	public void onCancel(Platform platform, int action) {
       TConstants.printTag1(" 分享：onCancel()");
       // Each share callback clears isShareing.
       isShareing = false;
	}

	/** 分享成功回调 **/
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
		// A finished share is reported as type 1 with the ids kept by shareBut and the chosen
		// platform.
		TConstants.printTag1(" 分享：onComplete()");
		isShareing = false;
		sendMenuButReq(1, shareMaterialId,shareGoodsId,platformIndex+"");
	}

	/** 分享失败回调 **/
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		TConstants.printTag1(" 分享：onError()" +throwable.getMessage());
		isShareing = false;
		// Platform 1 is reported as shared even on error; for platform 3 the error text is checked
		// and, if parseShareSinaData matches, a client-install hint is posted.
		if(platformIndex == 1){
			sendMenuButReq(1, shareMaterialId,shareGoodsId,platformIndex+"");
		}else if(platformIndex == 3){
			
			boolean b = MaterialDetailParseUtil.parseShareSinaData(throwable.getMessage());
			if(b){
				handler.sendEmptyMessage(NO_INSTALL_SINA);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材加载更多...");
		// Same next-page step as onLoadMore, for the PullToRefreshView callback.
		if (items.size() > 0 && canLoadMore()) {
            	
				pageIndex += 1;
				upAction = 0;
				if (searchState == 1) {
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
	}
	
	/**
	 * Total pages is a ceiling division of good_num by the page size: 25 items at 12 per page
	 * gives 2 + 1 = 3 pages, so load-more works from pages 1 and 2 only. An empty total means no
	 * further pages.
	 */
	public boolean canLoadMore(){
		if(!StringUtils.isEmpty(materialNum)){
			int num = Integer.parseInt(materialNum);
			int allPage = (num/Integer.parseInt(pageSize)+(num%Integer.parseInt(pageSize) == 0?0:1));
			if(pageIndex < allPage){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材刷新...");
		// Same previous-page step as onRefresh, for the PullToRefreshView callback.
		if (pageIndex > 1) {
			pageIndex -= 1;
			upAction = 1;
			if (searchState == 1) {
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
	}

	/** 从缓存目录中挑出下载的分享图片（最多9张）并分享 **/
	public void shareDownloadedFiles(String path){
		
		// Requires path to be a directory; files whose names are in shareNames are added to files,
		// and the multi-image share starts only if at least one was found.
		File file = new File(path);
		if(file.isDirectory()){
			File[] fileList = file.listFiles();
			TConstants.printTag1("缓存中的文件数：" + fileList.length);
			for(int i =0;i<fileList.length;i++){
				for(int j = 0;j<shareNames.size();j++){
					if(shareNames.get(j).equals(fileList[i].getName())){
						// The size check runs before each add, so the cap of 9 holds even though
						// the break only leaves the inner loop.
						if(files.size()>=9){
							break;
						}
						files.add(fileList[i]);
					}
				}
			}
			TConstants.printTag1("分享图片个数："+files.size());
			if(files.size()>0)
				shareToWechatMoments();
		}else{
			TConstants.printTag("分享朋友圈错误...");
		}

	}
	/** 分享多照片到朋友圈 **/
	public void shareToWechatMoments() {  
		// Explicit-component intent to an external app's timeline share screen, sending the files
		// as file Uris in EXTRA_STREAM and textDes under Kdescription.
		Intent intent = new Intent();  
		  ComponentName comp = new ComponentName("com.tencent.mm",   
			  "com.tencent.mm.ui.tools.ShareToTimeLineUI");  
			  intent.setComponent(comp);  
		  intent.setAction(Intent.ACTION_SEND_MULTIPLE);  
		  intent.setType("image/*");  
		
		
		  intent.putExtra("Kdescription", textDes);  
		
			  
			  ArrayList<Uri> imageUris = new ArrayList<Uri>();  
			 
		  for(File f : files){
			  imageUris.add(Uri.fromFile(f));   
		  }
		  
		  intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);  
		  
		  startActivity(intent);  
	} 

	
	/**更新需要展示的菜单
	 * @功能描述 : 
	 * @param index
	 * @return : void
	 */
	public void updateTabMenu(int index){
		// Switching tabs always restarts paging at page 1 as a fresh load; only the selected tab's
		// indicator is visible, and an index outside 1 to 4 leaves the indicators unchanged.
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
			
		}
	}
	
	
	
	@Override
	public void clickPlatform(int index, String des) {
		// Marks a share in progress and records the platform and text; only platform 1 goes
		// through downBut1, whose completion broadcast reports the share and launches the
		// multi-image share.
		isShareing = true;
		platformIndex = index;
		textDes = des;
		if(platformIndex==1){
			downBut1(shareMaterialId);
	    	}
	}

	@Override
	public boolean isShareing() {
		// Set in clickPlatform and cleared by the share callbacks, the receiver and onResume.
		return isShareing;
	}
	

	/* 
	 * @see com.dorberix.cn.mymaterial.SpinerPopWindow.ClickListener#delete()
	 * @功能描述 : 删除的回调
	 */
	@Override
	public void delete() {
		// deleteItemId was set by deleteBut just before the popup opened.
		sendDeleteReq(deleteItemId);
	}

	/* 
	 * @see com.dorberix.cn.view.CollapsibleTextView1.DescOpClickListener#descOp(java.lang.String)
	 * @功能描述 : 说明的展开操作
	 */
	@Override
	public void descOp(String des) {
		TConstants.printTag("点击扩展...");
		// Opens the full description in ShowDescriptActivity under the des extra.
		Intent intent = new Intent();
		intent.setClass(this, ShowDescriptActivity.class);
		intent.putExtra("des", des);
		startActivity(intent);
	}
	
	/**
	 * @功能描述 : 加载更多
	 */
	public void loadMore() {
		// Only sets haveLoad; no request is sent here.
		haveLoad = true;
		TConstants.printTag("加载更多...");
	}
	
	/**
	 * Handles the com.dorberix.cn.down broadcast. operate_num 0, also the default when missing, is
	 * a plain download; any other value is a share fetch. In every case save_dir becomes downDir
	 * and uploadLock is released at the end.
	 */
	public class DownSuccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			TConstants.printTag("收到下载完成广播...");
			String material_id = intent.getStringExtra("material_id");
			downDir = intent.getStringExtra("save_dir");
			if(intent.getIntExtra("operate_num", 0) == 0){
				//0 下载
				TConstants.printTag("进入下载通道...");
				// The download count is bumped only when the broadcast carries isaddnum 1.
				if ("1".equals(intent.getStringExtra("isaddnum")))
					updateNum(3, material_id);
				handler.sendEmptyMessage(DOWN_SUCCESS);
			}else{
				//1：分享
				TConstants.printTag("进入分享通道...");
				handler.sendEmptyMessage(DISMISS_WAIT);
				// Cleared before the new share; the names come from down_file_list, then the share
				// is reported to the server and the matching files are sent.
				files.clear();
				shareNames.clear();
				shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
				
				sendMenuButReq(1, shareMaterialId,shareGoodsId,platformIndex+"");
				shareDownloadedFiles(downDir);
				isShareing = false;
			}
			uploadLock = 0;
		}
		
	}
	
/**
 * Installed on DialogUtils.ltt by the retry click; when the timed wait dialog expires it shows the
 * retry layout.
 */
public	class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {

		public LoadingTimeOutImpl() {

		}

		@Override
		public void loadTimeout() {
			loadFail();
		}

	}
	
	/**
	 * Writes the ImageView's bitmap as PNG into a new cache file and returns it, or null if
	 * opening or writing the stream fails. The drawable must be a BitmapDrawable or the cast
	 * throws; PNG is lossless, so the quality value 100 has no effect.
	 */
	public  final static File saveImageToSdCard(ImageView image) {
		File imageFile = null;
		try {
			imageFile = createStableImageFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		boolean resultOfSave = true;

		BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
		try {
			FileOutputStream outStream = new FileOutputStream(imageFile);
			// 保存图片为PNG格式的文件
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			resultOfSave = false;
		} catch (IOException e) {
			e.printStackTrace();
			resultOfSave = false;
		}
		// 如果保存成功，返回file；失败，返回null，
		return resultOfSave ? imageFile : null;
	}

	/**
	 * Names the next file from the shared counter, e.g. the third call gives 3.jpg in the external
	 * cache directory of the saved application context; only the File object is made, nothing is
	 * created on disk.
	 */
	public static File createStableImageFile() throws IOException {

		// 使用递增序号作为文件名
		IMAGE_NAME++;
		String imageFileName = Integer.toString(IMAGE_NAME)+".jpg";
		File storageDir = context.getExternalCacheDir();
		if(storageDir!=null)
			TConstants.printTag1("缓冲地址："+storageDir.toString());
		
		 File image = new File(storageDir, imageFileName);
		 return image;
	}
	
	/**朋友圈分享下载**/
	public void downBut1(String materialId){
		// Share-side twin of downBut: it downloads the item's images through DownService1 into the
		// external cache directory, whose path is sent as path, and shows a wait dialog that the
		// receiver closes. With no external cache directory nothing starts and the lock stays
		// free.
		if(uploadLock == 0){
			TConstants.printTag("朋友圈分享下载... " + materialId);
			for(int i =0;i<items.size();i++){
				if(materialId.equals(items.get(i).getMaterial_id())){
					ArrayList<MaterialDetailGridViewItem> imgs = items.get(i).getImages();
					ArrayList<String> urlList = new ArrayList<String>();
					for (int j = 0; j < imgs.size(); j++)
						urlList.add(imgs.get(j).getLink_url());
					
					if(context.getExternalCacheDir()!=null){
					
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(this, "加载资源中...");
					}
					
					Intent intent = new Intent(this,DownService1.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("urllist", urlList);
					intent.putExtra("downbundle", bundle);
					intent.putExtra("user_id", userId);
					intent.putExtra("goods_id", items.get(i).getGoods_id());
					intent.putExtra("material_id", materialId);
					intent.putExtra("path", context.getExternalCacheDir().toString());//传递到下载服务的缓冲地址
					TConstants.printTag("传递到下载服务中的参数：" + "user_id : " + userId + " goods_id : " + goodId + " material_id : " + materialId);
					startService(intent);
					uploadLock = 1;
					}
					break;
				}
			}
		}else{
			DialogShow.showMessage(this,"正在下载中");
		}
	}
}
