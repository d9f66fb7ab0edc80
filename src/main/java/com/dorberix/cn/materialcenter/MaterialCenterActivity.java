/*
 * Runs a screen with two switchable listings that share one search box, one category or ordering
 * popup and one page counter. With stateNum 2 it shows a grid of goods loaded by sendDataReq,
 * filtered by category and sorted by listing time or sales. With stateNum 1 it shows a list of
 * single materials loaded by sendSort2DataReq, ordered by one of four counters. Pull-to-refresh
 * moves pageIndex forward or back before a request, and a failed request undoes that step using
 * upAction. Praise and share buttons on a material row send sendMenuButReq, and success adjusts
 * that row's counters in sort2Item. Downloads run in a service whose completion broadcast reaches
 * DownSuccessReceiver, which either reports the save path or collects the cached images and opens
 * an external multi-image share screen.
 */
package com.dorberix.cn.materialcenter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.homepage.HomeActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.MaterialDetailActivity1;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialupload.MaterialUploadActivity;
import com.dorberix.cn.model.CategoryItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.model.SortItem;
import com.dorberix.cn.share_menu.ShareModel;
import com.dorberix.cn.share_menu.SharePopupWindow;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.MyListView;
import com.dorberix.cn.view.PullToRefreshView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Each listener interface is served by this activity itself: clicks, both pull directions, grid
 * taps, popup item taps, row menu buttons, ShareSDK platform results and the share popup's
 * platform choice.
 */
public class MaterialCenterActivity extends WActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener,TypeSpinerAdapter.IOnItemSelectListener,MaterialCenterSort2Adapter.MaterailCenterMenuCallBack,PlatformActionListener,SharePopupWindow.SharePlatformListener{
	/**
	 * Indices 0 and 1 feed initSort1Data and indices 2 and 3 feed initSort2Data; updateSort()
	 * shows index 2 when sortNum is 1 and index 3 when sortNum is 2.
	 */
	private String [] sortNames = new String[]{"更新时间","素材数量","上架时间","商品销量"};
	/**
	 * The array index becomes each sortCategory entry's cat_id and the value of sortId;
	 * sendSort2DataReq maps 0..3 to pass_time, praise_times, transpond_times and downloads_times.
	 */
	private String [] sortingStr = new String[]{"更新时间","点赞最多","分享最多","下载最多"};
	/**
	 * Index 0 labels the tab switch once stateNum becomes 1, and index 1 once it becomes 2.
	 */
	private String [] stateNames = new String[]{"按素材","按商品"};
	/**
	 * Index 0 is the search hint on the goods tab (stateNum 2), and index 1 is the hint on the
	 * materials tab (stateNum 1).
	 */
	private String [] hintStr = new String[]{"搜索商品名称","搜索素材描述"};
	private String goodId;//商品id
	/**
	 * Set by shareBut from the matched material and sent later as goods_id when the share is
	 * reported as a transpond.
	 */
	private String shareGoodsId;
	private String weidianId;
	private String userId;
	/**
	 * Raw totalnum string from the last successful response of either tab; canLoadMore parses it
	 * to decide whether a further page exists.
	 */
	private String totalNum;
	private String totalPage;
	private String catId;//分类id
	/**
	 * Kept as a string because it is sent as a request parameter; canLoadMore parses it back to an
	 * int.
	 */
	private String pageSize = "12";
	private String searchWordStr;//搜索关键字
	private String downDir;//下载地址
	private String textDes;//分享内容
	/**
	 * -1 means a fresh load, 0 means the footer stepped to the next page, and 1 means the header
	 * stepped back a page; the failure handlers read it to undo that step.
	 */
	private byte upAction;//获取数据的动作   上拉或下拉
	private TypePopWindow mSpinerPopWindow;
	private SortPopWindow sortPopWindow;
	private TypeSpinerAdapter mAdapter,mAdapter1;
	private SortSpinerAdapter sortAdapter;
	private ArrayList<SortItem> sortList1;
	private ArrayList<SortItem> sortList2;
	/**
	 * Read by LoadingTimeOutImpl; while it is false, a wait-dialog timeout shows the load-failure
	 * view.
	 */
	private boolean isLoadSuccess;
	/**
	 * True from a search request until a non-empty result arrives; while it is true, an empty
	 * result shows the not-found message and returns early.
	 */
	private boolean searchAction;
	
	private ImageView backImg;
	private ImageView mcMenuBut;
	private RelativeLayout contentType1;
	private PullToRefreshView contentType2;
	
	private View typeLayout;
	
	private TextView searchBut;
	private ImageView clearBut;
	private EditText searchWord;
	private TextView selectType;
	private TextView sortType;
	private GridView gridView;
	private MaterialCenterAdapter gridAdapter;
	private LinearLayout loadFail;
	private PullToRefreshView pullRefresh;
	private SharePopupWindow share;
	private String shareMaterialId;//点击分享的素材id
	private int platformIndex;//分享平台index
	/**
	 * True from clickPlatform until ShareSDK reports cancel, complete or error, or until the share
	 * branch of the download receiver finishes; exposed to the share popup through isShareing().
	 */
	private boolean isShareing;
	
	/**
	 * One-based page number shared by both tabs; each result replaces the shown list, so it names
	 * the page currently on screen.
	 */
	private int pageIndex;
	private int searchState;//1为搜索状态    2为默认状态
	private int sortId;//按素材列表的排序方式(更新时间、点赞最多、分享最多、下载最多)
	private int sortNum;//1为按上架时间排序   2为按商品销量排序
	private int stateNum;//当前显示的页签  1为显示按素材 2为显示按商品
	/**
	 * Status maps from the last responses of each tab; setData1 clears the previous sort2RetMap
	 * before replacing it.
	 */
	private HashMap<String,String> retMap,sort2RetMap;
	
	private TextView stateText;
	private PullToRefreshView sort2PullRefresh;
	private ScrollViewExtend sort2ScrollExtend;
	private TextView materialNum;//共多少素材
	private MyListView listView;
	private MaterialCenterSort2Adapter sort2Adapter;
	private Spinner spinner;
	private ArrayAdapter spinnerAdapter;
	private ArrayList<CategoryItem> sortCategory;
	
	private DownSuccessReceiver downReceiver;//服务中的广播接收器
	private ArrayList<MaterialItem> items;
	private ArrayList<MaterialSort2Item> sort2Item;
	private ArrayList<CategoryItem> productCategory;
	private JsonResult<MaterialSort2Item> sort2Jr;
	
	private boolean pressGood;//控制点击点赞按钮的状态
	private boolean praise;//控制点赞状态取消和点赞，true为点赞，false为取消点赞
	/**
	 * 0 when idle and 1 after downBut or downBut1 has started a download service;
	 * DownSuccessReceiver sets it back to 0, so only one download runs at a time.
	 */
	private int uploadLock;
	/**
	 * Local image files picked for the multi-image share, capped at nine by shareDownloadedFiles.
	 */
	private ArrayList<File> files;
	/**
	 * File names taken from the download broadcast's down_file_list; only cached files with these
	 * names are shared.
	 */
	private ArrayList<String> shareNames;
	
	@Override
	protected void InitView() {

	}
	public void testData(){
	
	}
	/**
	 * 初始化一级排序数据
	 */
	public void initSort1Data(){
		// Appends two entries with typeIds "0" and "1" from the first two sortNames, so calling it
		// twice would duplicate the list.
		for(int i=0;i<2;i++){
			SortItem object = new SortItem();
			object.setTypeId(i+"");
			object.setName(sortNames[i]);
			sortList1.add(object);
		}
	}
	/**
	 * 初始化二级排序数据
	 */
	public void initSort2Data(){
		// Takes names from sortNames[2] and [3] while the typeIds still restart at "0".
		for(int i=0;i<2;i++){
			SortItem object = new SortItem();
			object.setTypeId(i+"");
			object.setName(sortNames[2+i]);
			sortList2.add(object);
		}
	}
	/**
	 * 初始化按素材中的排序数据
	 */
	public void initSortingData(){
		// The first entry is preselected, and sortId is set to 0 so the popup highlight matches
		// the ordering that is sent.
		for(int i=0;i<sortingStr.length;i++){
			CategoryItem temp = new CategoryItem();
			temp.setCat_id(i+"");
			temp.setCat_name(sortingStr[i]);
			if(i==0){
				temp.setSelect(true);
			}
			sortCategory.add(temp);
		}
		sortId = 0;
	}
	/**
	 * Sets defaults, creates the backing lists and then wires the views; lists must exist before
	 * the init helpers run, and the content views must be found before updateContentLayout. The
	 * first data load happens in onResume, not here.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.material_center_layout);
		// Resolves the storage path and logs several system directory paths for diagnosis only.
		Util.getPath(this);
		File f1 = Environment.getDataDirectory();
		File f2 = Environment.getRootDirectory();
		File f3 = Environment.getDownloadCacheDirectory();
		File f4 = Environment.getExternalStorageDirectory();
		TConstants.printError("f1: "+f1.getPath());
		TConstants.printError("f2: "+f2.getPath());
		TConstants.printError("f3: "+f3.getPath());
		TConstants.printError("f4: "+f4.getPath());
		
		// Starts on the goods tab, outside search state, sorted by listing time, with catId ""
		// matching the synthetic all-goods category.
		catId = "";
		searchWordStr = "";
		searchAction = false;
		searchState = 2;
		stateNum = 2;
		sortNum = 1;
		goodId = this.getIntent().getStringExtra("goodid");
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		// Keeps the soft keyboard hidden when the screen opens, even though the search box can
		// take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		files = new ArrayList<File>();
		shareNames = new ArrayList<String>();
		items = new ArrayList<MaterialItem>();
		sort2Item = new ArrayList<MaterialSort2Item>();
		productCategory = new ArrayList<CategoryItem>();
		sortCategory = new ArrayList<CategoryItem>();
		sortList1 = new ArrayList<SortItem>();
		sortList2 = new ArrayList<SortItem>();
		// A fresh first-page load; no pull step is pending that a failure would need to undo.
		upAction = -1;
		pageIndex = 1;
		isLoadSuccess = false;
		testData();
		initSort1Data();
		initSortingData();
		contentType1 = (RelativeLayout) findViewById(R.id.materialcenter_content);
		contentType2 = (PullToRefreshView) findViewById(R.id.materialcenter_sort2_pullview);
		updateContentLayout();
		backImg = (ImageView) findViewById(R.id.materialcenter_back_img);
		mcMenuBut = (ImageView) findViewById(R.id.materialcenter_menu_btn);
		backImg.setOnClickListener(this);
		mcMenuBut.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.materialcenter_gridview);
		//设置一个adapter
		gridAdapter = new MaterialCenterAdapter(this,items);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		loadFail = (LinearLayout) findViewById(R.id.materialcenter_load_fail_lly);
		loadFail.setOnClickListener(this);
		pullRefresh = (PullToRefreshView) findViewById(R.id.materialcenter_pullview);
		pullRefresh.setOnFooterRefreshListener(this);
		pullRefresh.setOnHeaderRefreshListener(this);
		searchBut = (TextView) findViewById(R.id.materialcenter_search_but);
		searchBut.setOnClickListener(this);
		clearBut = (ImageView) findViewById(R.id.materialcenter_clear_but);
		clearBut.setOnClickListener(this);
		searchWord = (EditText) findViewById(R.id.materialcenter_search_name);
		// Only afterTextChanged acts: the clear button is visible exactly while the search box
		// holds text.
		searchWord.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					clearBut.setVisibility(View.VISIBLE);
				}else{
					clearBut.setVisibility(View.GONE);
				}
				
			}
		});
		selectType = (TextView) findViewById(R.id.materialcenter_selecttype);
		selectType.setOnClickListener(this);
		// mAdapter lists productCategory for the goods tab and mAdapter1 lists sortCategory for
		// the materials tab; updateShowSortName swaps which one mSpinerPopWindow shows.
		mAdapter = new TypeSpinerAdapter(this);
		mAdapter.refreshData(productCategory, 0);
		mSpinerPopWindow = new TypePopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);
		mAdapter1 = new TypeSpinerAdapter(this);
		mAdapter1.refreshData(sortCategory, 0);
		sortType = (TextView) findViewById(R.id.materialcenter_sort);
		sortType.setOnClickListener(this);
		// sortPopWindow shows sortList1 through sortAdapter and reports picks to this activity
		// like the category popup does.
		sortAdapter = new SortSpinerAdapter(this);
		sortAdapter.refreshData(sortList1, 0);
		sortPopWindow = new SortPopWindow(this);
		sortPopWindow.setAdatper(sortAdapter);
		sortPopWindow.setItemListener(this);
		typeLayout = findViewById(R.id.type_layout);
		stateText = (TextView) findViewById(R.id.materialcenter_state_text);
		stateText.setOnClickListener(this);
		// Looks up the same view id as contentType2, so both fields refer to one pull-to-refresh
		// view.
		sort2PullRefresh = (PullToRefreshView) findViewById(R.id.materialcenter_sort2_pullview);
		sort2PullRefresh.setOnFooterRefreshListener(this);
		sort2PullRefresh.setOnHeaderRefreshListener(this);
		sort2ScrollExtend = (ScrollViewExtend) findViewById(R.id.materialcenter_scroll_extend);
		listView = (MyListView) findViewById(R.id.materialcenter_listview);
		sort2Adapter = new MaterialCenterSort2Adapter(this,this, sort2Item);
		sort2Adapter.setMenuCallBack(this);
		listView.setAdapter(sort2Adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		materialNum = (TextView) findViewById(R.id.materialcenter_goods_num);
		updateHintStr();
		// Fills productCategory asynchronously; until the response arrives, the category popup has
		// no entries.
		sendCategoryReq();
	}
	
	@Override
	protected void setId() {

	}
	/**
	 * Registers the download receiver only once, since onResume runs on every return to the
	 * screen. It then reloads the current tab at the current pageIndex and search word, which
	 * refreshes counters after coming back from another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(downReceiver==null){
			downReceiver = new DownSuccessReceiver();
			// Receives broadcasts with this action; onReceive reads the extras material_id,
			// save_dir, operate_num, isaddnum and down_file_list.
			IntentFilter filter = new IntentFilter("com.dorberix.cn.down");
			registerReceiver(downReceiver, filter);
		}
		if(stateNum==2){
			sendDataReq(catId,searchWordStr);
		}else if(stateNum==1){
			sendSort2DataReq(sortId,searchWordStr);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onResume registered, and nulls the field so it matches the
		// null check used there.
		if(downReceiver!=null){
			this.unregisterReceiver(downReceiver);
			downReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Handles completion broadcasts from both download services; operate_num selects the
	 * plain-download path (0 or absent) or the share path (any other value).
	 */
	public class DownSuccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
				// Plain download: bumps the local download counter when isaddnum is "1", then
				// reports the save path through message 1003. Share path: closes the wait dialog
				// from downBut1, rebuilds the share file list, reports the transpond and starts
				// the share.
				TConstants.printTag("收到下载完成广播...");
				String material_id = intent.getStringExtra("material_id");
				downDir = intent.getStringExtra("save_dir");
				if(intent.getIntExtra("operate_num", 0)==0){
					TConstants.printTag("进入下载通道... isaddnum: "+intent.getStringExtra("isaddnum"));
					if("1".equals(intent.getStringExtra("isaddnum"))){
						updateNum(3, material_id);
					}
					handler.sendEmptyMessage(1003);
				}else{
					TConstants.printTag("进入分享通道...");
					handler.sendEmptyMessage(1004);
					// Both lists are cleared first so files from an earlier share are not sent
					// again.
					files.clear();
					shareNames.clear();
					shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
					// Relies on shareMaterialId, shareGoodsId and platformIndex stored earlier by
					// shareBut and clickPlatform.
					sendMenuButReq(1,shareMaterialId,shareGoodsId,platformIndex+"");
					shareDownloadedFiles(downDir);
					isShareing = false;
				}
				// Releases the lock set in downBut or downBut1, allowing the next download.
				uploadLock = 0;
			}
	}
	/**
	 * Installed as DialogUtils.ltt next to each 15-second wait dialog; on timeout it shows the
	 * failure view unless isLoadSuccess is true.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut{

		@Override
		public void loadTimeout() {
			if(!isLoadSuccess){
				loadFail();
			}
		}
		
	}
	/**
	 * Codes: 100 shows the load-failure view, 1002 shows the client-missing message, 1003 reports
	 * the saved path, and 1004 closes the wait dialog. Posting through this handler runs the UI
	 * work on the thread that created the activity.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				break;
			case 1002:
				DialogShow.showMessage(MaterialCenterActivity.this,"请先安装微博客户端！");
				break;
			case 1003:
				DialogShow.showMessage(MaterialCenterActivity.this,"图片已保存至："+downDir);
				break;
			case 1004:
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Posts message 100, so the failure view is shown through the handler rather than directly.
	 */
	public void loadFail(){
		handler.sendEmptyMessage(100);
	}
	
	/**
	 * Only logs the selected item's text; it changes no state.
	 */
	public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String typeStr = parent.getItemAtPosition(position).toString();
			TConstants.printTag("选择的分类："+typeStr);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	/**
	 * 发送获取素材及商品数据请求
	 */
	public void sendDataReq(String catId,String word) {
		// A new wait dialog is shown only if none is showing, so back-to-back requests share one
		// dialog. Example: the footer moves page 2 to 3 with upAction 0; if the request fails,
		// pageIndex-- restores 2, the failure view appears and both pull indicators stop.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this,"加载中...",15000L);
			DialogUtils.ltt = new LoadingTimeOutImpl();
		}
		String type;
		// sortNum 1 sends insert_time; any other value sends sale_num.
		if(sortNum==1){
			type = "insert_time";
		}else{
			type = "sale_num";
		}
		String url = HttpClentLinkNet.getInstants().getMaterialCenterPath();
		AjaxParams params = new AjaxParams();
		params.put("page",pageIndex+"");
		params.put("pageSize",pageSize);
		// An empty catId is sent for the all-goods entry that setCategory puts at index 0.
		params.put("cat_id",catId);
		params.put("good_name",word);
		params.put("weidian_id",weidianId);
		params.put("type",type);
		TConstants.printSend("接口4，素材中心："+url);
		TConstants.printSend("参数： page: "+pageIndex+" pageSize: "+pageSize+" cat_id: "+catId+" good_name: "+word+" weidian_id: "+weidianId+" type: "+type);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					String s = String.valueOf(t);
					setData(MaterialCenterDataParseUtil.parseMaterialCenterData(s));
				}else{
					searchAction = false;
					if(upAction==1){
						pageIndex++;
					}else if(upAction==0){
						pageIndex--;
					}
					handler.sendEmptyMessage(100);
					pullRefresh.onHeaderRefreshComplete("");
					pullRefresh.onFooterRefreshComplete();
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				searchAction = false;
				if(upAction==1){
					pageIndex++;
				}else if(upAction==0){
					pageIndex--;
				}
				handler.sendEmptyMessage(100);
				pullRefresh.onHeaderRefreshComplete("");
				pullRefresh.onFooterRefreshComplete();
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
			}
		});
	}	
	
	/**
	 * 发送获取素材中心之按素材数据请求
	 */
	public void sendSort2DataReq(int catId,String word) {
		// Despite its name, the catId parameter receives sortId (0..3). Any other value leaves
		// order_type empty.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this,"加载中...",15000L);
			DialogUtils.ltt = new LoadingTimeOutImpl();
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
		default:
			break;
		}
		String url = HttpClentLinkNet.getInstants().getMaterialCenterPath2();
		AjaxParams params = new AjaxParams();
		params.put("page",pageIndex+"");
		params.put("pageSize",pageSize);
		// The search word is sent as material_des, so this tab searches material descriptions
		// rather than goods names.
		params.put("order_type",order_type);
		params.put("material_des",word);
		params.put("user_id",userId);
		TConstants.printSend("接口57，素材中心："+url);
		TConstants.printSend("参数： page: "+pageIndex+" pageSize: "+pageSize+" order_type: "+order_type+" title: "+word+" user_id: "+userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					String s = String.valueOf(t);
					setData1(MaterialCenterDataParseUtil.parseMaterialCenterData1(s));
				}else{
					// Same recovery as sendDataReq, but it stops the indicators of the materials
					// tab's pull view.
					searchAction = false;
					if(upAction==1){
						pageIndex++;
					}else if(upAction==0){
						pageIndex--;
					}
					handler.sendEmptyMessage(100);
					sort2PullRefresh.onHeaderRefreshComplete("");
					sort2PullRefresh.onFooterRefreshComplete();
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				searchAction = false;
				if(upAction==1){
					pageIndex++;
				}else if(upAction==0){
					pageIndex--;
				}
				handler.sendEmptyMessage(100);
				sort2PullRefresh.onHeaderRefreshComplete("");
				sort2PullRefresh.onFooterRefreshComplete();
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
			}
		});
	}
	
	/**
	 * 发送获取类别的数据请求
	 */
	public void sendCategoryReq() {
		// No wait dialog is shown and failures are only passed to the superclass, so
		// productCategory stays as it was when the request fails.
		String url = HttpClentLinkNet.getInstants().getMaterialCenterCategoryPath();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id",weidianId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					String s = String.valueOf(t);
					setCategory(MaterialCenterDataParseUtil.parseCategoryData(s));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 接口4数据处理
	 * @param item
	 */
	public void setData(JsonResult<MaterialItem> item){
		// Closes the wait dialog, then acts only when status_code is "200"; any other status logs
		// the map, stops both indicators and shows the failure view.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		retMap = item.getRetMap();
		if("200".equals(retMap.get("status_code"))){
			//处理返回的数据
			if(item!=null){
				totalNum = item.getRetMap().get("totalnum");
				totalPage = item.getRetMap().get("totalpage");
			}
			// During a search, an empty result clears the grid, shows the not-found message and
			// returns, leaving searchAction true and searchState unchanged. A non-empty result
			// enters search state (1), so later paging keeps the search word.
			if(searchAction){
				if(item.getList().size()==0){
					items.clear();
					gridAdapter.notifyDataSetChanged();
					DialogShow.showMessage(MaterialCenterActivity.this,"亲，您搜索的相关内容不存在！");
					pullRefresh.onHeaderRefreshComplete("");
					pullRefresh.onFooterRefreshComplete();
					return;
				}else{
					searchState = 1;
					searchAction = false;
				}
			}
			if(item.getList().size()==0){
				items.clear();
				gridAdapter.notifyDataSetChanged();
				pullRefresh.onHeaderRefreshComplete("");
				pullRefresh.onFooterRefreshComplete();
			}else{
				TConstants.printTag("素材个数："+item.getList().size());
				// The page replaces the previous contents instead of appending, and a new adapter
				// is bound to the grid over the same items list.
				items.clear();
				items.addAll(item.getList());
				gridAdapter = new MaterialCenterAdapter(this,items);
				gridView.setAdapter(gridAdapter);
				pullRefresh.onFooterRefreshComplete();
				pullRefresh.onHeaderRefreshComplete("");
			}
		}else{
			TConstants.printResponseError("MaterialCenterActivity: setData() : ", retMap);
			pullRefresh.onHeaderRefreshComplete("");
			pullRefresh.onFooterRefreshComplete();
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * 接口57数据处理
	 * @param jr
	 */
	public void setData1(JsonResult<MaterialSort2Item> jr){
		// Mirrors setData for the materials tab. The count text is set before the search check, so
		// even an empty search shows the server's total.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		if(sort2RetMap!=null){
			sort2RetMap.clear();
		}
		sort2RetMap = jr.getRetMap();
		if("200".equals(sort2RetMap.get("status_code"))){
			//处理返回的数据
			if(sort2RetMap!=null){
				totalNum = sort2RetMap.get("totalnum");
				totalPage = sort2RetMap.get("totalpage");
			}
			materialNum.setText("共"+totalNum+"个商品素材");
			if(searchAction){
				if(jr.getList().size()==0){
					sort2Item.clear();
					sort2Adapter.notifyDataSetChanged();
					TConstants.printTag("setData1 搜索...");
					DialogShow.showMessage(MaterialCenterActivity.this,"亲，您搜索的相关内容不存在！");
					sort2PullRefresh.onHeaderRefreshComplete("");
					sort2PullRefresh.onFooterRefreshComplete();
					return;
				}else{
					searchState = 1;
					searchAction = false;
				}
			}
			if(jr.getList().size()==0){
				sort2Item.clear();
				sort2Adapter.notifyDataSetChanged();
				sort2PullRefresh.onHeaderRefreshComplete("");
				sort2PullRefresh.onFooterRefreshComplete();
			}else{
				TConstants.printTag("素材个数："+jr.getList().size());
				sort2Item.clear();
				sort2Item.addAll(jr.getList());
				// A new adapter must get this activity as its menu callback again, or the share,
				// praise and download buttons would stop reaching this screen.
				sort2Adapter = new MaterialCenterSort2Adapter(this,this, sort2Item);
				sort2Adapter.setMenuCallBack(this);
				listView.setAdapter(sort2Adapter);
				sort2PullRefresh.onFooterRefreshComplete();
				sort2PullRefresh.onHeaderRefreshComplete("");
			}
		}else{
			TConstants.printResponseError("MaterialCenterActivity: setData1() : ", sort2RetMap);
			sort2PullRefresh.onHeaderRefreshComplete("");
			sort2PullRefresh.onFooterRefreshComplete();
			handler.sendEmptyMessage(100);
		}
	}
	
	/**
	 * 分类数据处理
	 * @param ci
	 */
	public void setCategory(JsonResult<CategoryItem> ci){
		// Either outcome rebuilds productCategory with a synthetic all-goods entry first (cat_id
		// "", selected). Only a "200" status appends the server categories after it, at index 1
		// onward.
		if("200".equals(ci.getRetMap().get("status_code"))){
			//处理返回的数据
			TConstants.printTag("分类个数："+ci.getList().size());
			productCategory.clear();
			CategoryItem temp = new CategoryItem();
			temp.setCat_id("");
			temp.setCat_name("全部商品");
			temp.setSelect(true);
			productCategory.add(temp);
			productCategory.addAll(1, ci.getList());
			// Marks index 0 as the only selected entry, matching the label set on the next line;
			// catId itself is not changed here.
			updateSelectType(0);
			selectType.setText(temp.getCat_name());
			mAdapter.notifyDataSetChanged();
		}else{
			TConstants.printResponseError("MaterialCenterActivity: setCategory() : ", ci.getRetMap());
			productCategory.clear();
			CategoryItem temp = new CategoryItem();
			temp.setCat_id("");
			temp.setCat_name("全部商品");
			temp.setSelect(true);
			productCategory.add(temp);
			updateSelectType(0);
			selectType.setText(temp.getCat_name());
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The back image first leaves search state: it clears the word and reloads the current tab
	 * unfiltered at the current pageIndex. Only outside search state does it close the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.materialcenter_back_img:
			if(searchState==1){
				searchState = 2;
				searchWord.setText("");
				searchWordStr = "";
				if(stateNum==2){
					sendDataReq(catId,"");
				}else if(stateNum==1){
					sendSort2DataReq(sortId,"");
				}
			}else{
				finish();
			}
			break;
		case R.id.materialcenter_menu_btn:
			Intent intent = new Intent();
			intent.setClass(MaterialCenterActivity.this, MaterialUploadActivity.class);
			// Opens the upload screen with intype "1".
			intent.putExtra("intype", "1");
			startActivity(intent);
			break;
		case R.id.materialcenter_search_but:
			searchProduct();
			break;
		case R.id.materialcenter_clear_but:
			searchWord.setText("");
			searchWord.requestFocus();
			break;
		case R.id.materialcenter_selecttype://二级分类
			showSpinWindow(typeLayout);
			break;
		case R.id.materialcenter_sort://素材中心之按商品排序
			updateSort();
			break;
		case R.id.materialcenter_state_text:
			updateShowSortName();
			break;
		case R.id.materialcenter_load_fail_lly:
			// Retries only when no wait dialog is showing. In search state it sets searchAction
			// again, so an empty retry still shows the not-found message.
			if(!DialogUtils.isShowWaitDialog()){
				loadFail.setVisibility(View.GONE);
				DialogUtils.showWaitDialog(this,"加载中...",15000L);
				DialogUtils.ltt = new LoadingTimeOutImpl();
				if(searchState==1){
					searchAction = true;
					if(stateNum==2){
						sendDataReq(catId,searchWordStr);
					}else if(stateNum==1){
						sendSort2DataReq(sortId,searchWordStr);
					}
				}else{
					if(stateNum==2){
						sendDataReq(catId,"");
					}else if(stateNum==1){
						sendSort2DataReq(sortId,"");
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		if(items==null || items.size()==0){
			return;
		}
		MaterialItem item = items.get(position);
		TConstants.printTag("商品id : "+item.getGoods_id()+" ,素材个数："+item.getNum());
		Intent intent = new Intent();
		intent.setClass(this,MaterialDetailActivity1.class);
		intent.putExtra("goodid", item.getGoods_id());
		intent.putExtra("materialnum", item.getNum());
		startActivity(intent);
	}
	
	/**
	 * 根据页签标志显示对应的顶部菜单栏
	 */
	public void updateShowSortName(){
		// Toggles between the tabs. It resets the search, the goods sort (sortNum 1) and paging to
		// a fresh first page, then loads the newly shown tab unfiltered.
		sortNum = 1;
		searchWordStr = "";
		searchAction = false;
		searchWord.setText("");
		searchState = 2;
		upAction = -1;
		pageIndex = 1;
		loadFail.setVisibility(View.GONE);
		if(stateNum == 2){
			// Entering the materials tab always restarts at ordering 0 and points the shared popup
			// at mAdapter1, so later onItemClick positions index sortCategory.
			stateNum = 1;
			sortId = 0;
			updateSelectType1(sortId);
			sortType.setVisibility(View.INVISIBLE);
			stateText.setText(stateNames[0]);
			updateContentLayout();
			mSpinerPopWindow.setAdatper(mAdapter1);
			mSpinerPopWindow.setItemListener(this);
			selectType.setText(sortCategory.get(sortId).getCat_name());
		}else if(stateNum == 1){
			// Entering the goods tab keeps catId and shows the name of the entry whose cat_id
			// equals catId, or the first entry's name when none matches.
			stateNum = 2;
			sortType.setVisibility(View.VISIBLE);
			// sortNames[2] is the label that matches the sortNum 1 reset at the top of this
			// method.
			sortType.setText(sortNames[2]);
			stateText.setText(stateNames[1]);
			updateContentLayout();
			mSpinerPopWindow.setAdatper(mAdapter);
			mSpinerPopWindow.setItemListener(this);
			boolean setSuccess = false;
			for(int i=0;i<productCategory.size();i++){
				if(productCategory.get(i).getCat_id().equals(catId)){
					selectType.setText(productCategory.get(i).getCat_name());
					setSuccess= true;
				}
			}
			if(!setSuccess){
				selectType.setText(productCategory.get(0).getCat_name());
			}
		}
		updateHintStr();
		if(stateNum==1){
			sendSort2DataReq(sortId,"");
		}else if(stateNum==2){
			sendDataReq(catId,"");
		}
	}
	
	
	/**
	 * 素材中心之按商品点击标题之间的切换按钮
	 */
	public void updateSort(){
		// Acts only on the goods tab, toggling sortNum 1→2→1 with its label. It restarts at page 1
		// and keeps the search word only while in search state.
		if(stateNum == 1){
			//最新、点赞最多、分享最多、下载最多
		}else if(stateNum == 2){
			if(sortNum == 1){
				sortNum = 2;
				sortType.setText(sortNames[3]);//商品销量
			}else if(sortNum == 2){
				sortNum = 1;
				sortType.setText(sortNames[2]);//上架时间
			}
			upAction = -1;
			pageIndex = 1;
			if(searchState == 1){
				sendDataReq(catId, searchWordStr);
			}else{
				sendDataReq(catId, "");
			}
		}
	}
	
	/**
	 * 搜索商品
	 */
	public void searchProduct(){
		// Paging restarts at page 1 before the input check, and blank input (per
		// StringUtils.isEmpty) shows a prompt without entering search state.
		searchWordStr = "";
		pageIndex = 1;
		upAction = -1;
		if(searchWord.getText()!=null){
			searchWordStr = searchWord.getText().toString();
			if(StringUtils.isEmpty(searchWordStr)){
				DialogShow.showMessage(MaterialCenterActivity.this,"亲，请输入搜索关键字");
			}else{
				searchState = 1;
				searchAction = true;
				//加载数据
				if(stateNum==2){
					sendDataReq(catId,searchWordStr);
				}else if(stateNum==1){
					sendSort2DataReq(sortId,searchWordStr);
				}
			}
		}else{
			DialogShow.showMessage(MaterialCenterActivity.this,"亲，请输入搜索关键字");
		}
	}
	
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP returns to an existing HomeActivity in the task, removing the
	 * activities above it. The page index travels as the pageindex extra, and this screen then
	 * finishes.
	 */
	public void jumpToHome(int pageIndex){
		Intent intent = new Intent(MaterialCenterActivity.this,HomeActivity.class);
		intent.putExtra("pageindex",pageIndex);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//返回最顶层的activity
		startActivity(intent);
		finish();
	}
	
	/**
	 * Steps to the next page only when the current tab has rows and canLoadMore allows it;
	 * otherwise it just stops the footer indicator. Setting upAction to 0 lets a failure step back
	 * again.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(stateNum==1){
			if(sort2Item.size()>0){
				if(!canLoadMore()){
					sort2PullRefresh.onFooterRefreshComplete();
				}else{
					pageIndex++;
					upAction = 0;
					if(searchState==1){
						sendSort2DataReq(sortId,searchWordStr);
					}else{
						sendSort2DataReq(sortId,"");
					}
				}
			}else{
				sort2PullRefresh.onFooterRefreshComplete();
			}
		}else if(stateNum==2){
			if(items.size()>0){
				if(!canLoadMore()){
					pullRefresh.onFooterRefreshComplete();
				}else{
					pageIndex++;
					upAction = 0;
					if(searchState==1){
						sendDataReq(catId,searchWordStr);
					}else{
						sendDataReq(catId,"");
					}
				}
			}else{
				pullRefresh.onFooterRefreshComplete();
			}
		}
	}
	/**
	 * The header shows the previous page rather than reloading page 1; at page 1 it only stops the
	 * indicator. upAction 1 lets a failure step forward again.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(stateNum==1){
			if(pageIndex>1){
				//可刷新
				pageIndex--;
				upAction = 1;
				if(searchState==1){
					sendSort2DataReq(sortId,searchWordStr);
				}else{
					sendSort2DataReq(sortId,"");
				}
			}else{
				sort2PullRefresh.onHeaderRefreshComplete("");
			}
		}else if(stateNum==2){
			if(pageIndex>1){
				//可刷新
				pageIndex--;
				upAction = 1;
				if(searchState==1){
					sendDataReq(catId,searchWordStr);
				}else{
					sendDataReq(catId,"");
				}
			}else{
				pullRefresh.onHeaderRefreshComplete("");
			}
		}
	}
	
	/**
	 * Computes the page count by rounding totalNum up to whole pages. Example: totalNum "30" and
	 * pageSize 12 give 30/12 = 2 plus 1 for the remainder 6, so allPage is 3; pageIndex 2 returns
	 * true and pageIndex 3 returns false. An empty totalNum returns false.
	 */
	public boolean canLoadMore(){
		boolean b = false;
		if(!StringUtils.isEmpty(totalNum)){
			int num = Integer.parseInt(totalNum);
			int allPage = (num/Integer.parseInt(pageSize))+(num%Integer.parseInt(pageSize)==0?0:1);
			TConstants.printTag("totalNum: "+totalNum+" pageIndex : "+pageIndex+" allPage : "+allPage);
			if(pageIndex<allPage){
				b = true;
			}
		}
		return b;
	}
	
	
	/**
	 * 显示分类列表
	 * @param view
	 */
	private void showSpinWindow(View view){
		// The popup takes the anchor's width and drops down directly below it.
		mSpinerPopWindow.setWidth(view.getWidth());
		mSpinerPopWindow.showAsDropDown(view);
	}

	/**
	 * 点击分类列表中的某项
	 * @param pos
	 */
	@Override
	public void onItemClick(int pos) {
		// pos indexes whichever list the popup currently shows, productCategory on the goods tab
		// or sortCategory on the materials tab. It restarts at page 1 and sends whatever is in the
		// search box, even outside search state.
		TConstants.printTag("点击分类：  index : "+pos+" name : "+(stateNum==1?sortCategory.get(pos):productCategory.get(pos)).toString());
		if(stateNum == 2){
			catId = productCategory.get(pos).getCat_id();
			searchWordStr = "";
			pageIndex = 1;
			if(searchWord.getText()!=null){
				searchWordStr = searchWord.getText().toString();
			}
			selectType.setText(productCategory.get(pos).getCat_name());
			updateSelectType(pos);
			sendDataReq(catId,searchWordStr);
		}else if(stateNum == 1){
			sortId = pos;
			searchWordStr = "";
			pageIndex = 1;
			if(searchWord.getText()!=null){
				searchWordStr = searchWord.getText().toString();
			}
			selectType.setText(sortCategory.get(pos).getCat_name());
			updateSelectType1(pos);
			sendSort2DataReq(sortId,searchWordStr);
		}
	}

	/**
	 * Single-select: only index pos is flagged, so a pos outside the list clears every flag.
	 */
	public void updateSelectType(int pos){
		for(int i=0;i<productCategory.size();i++){
			if(pos == i){
				productCategory.get(pos).setSelect(true);
			}else{
				productCategory.get(i).setSelect(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Same single-select rule for the materials tab's ordering list and its adapter.
	 */
	public void updateSelectType1(int pos){
		for(int i=0;i<sortCategory.size();i++){
			if(pos == i){
				sortCategory.get(pos).setSelect(true);
			}else{
				sortCategory.get(i).setSelect(false);
			}
		}
		mAdapter1.notifyDataSetChanged();
	}
	
	
	/**
	 * 在素材中心之按商品中选中排序
	 * @param pos
	 */
	public void updateSort(int pos){
		// Overload of updateSort(); it marks the chosen entry in sortList1 and refreshes
		// sortAdapter.
		for(int i=0;i<sortList1.size();i++){
			if(pos == i){
				sortList1.get(pos).setSelect(true);
			}else{
				sortList1.get(i).setSelect(false);
			}
		}
		sortAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 根据页签标志显示对应的内容
	 */
	public void updateContentLayout(){
		// The goods tab shows contentType1 and the materials tab shows contentType2; other
		// stateNum values change nothing.
		if(stateNum==2){
			contentType1.setVisibility(View.VISIBLE);
			contentType2.setVisibility(View.GONE);
		}else if(stateNum==1){
			contentType1.setVisibility(View.GONE);
			contentType2.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateHintStr(){
		if(stateNum==2){
			searchWord.setHint(hintStr[0]);
		}else if(stateNum==1){
			searchWord.setHint(hintStr[1]);
		}
	}
	
	@Override
	public void shareBut(String materialId) {
		TConstants.printTag("素材中心-点击分享");
		shareGoodsId = "";
		String imgPath = "";
		String title = "";
		String text = "";
		String url = "";
		for(int i=0;i<sort2Item.size();i++){
			MaterialSort2Item mdi = sort2Item.get(i);
			if(materialId.equals(mdi.getMaterial_id())){
				if("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus())){
					DialogShow.dialogShow3(this, "提示", "审核通过的素材才能分享", null);
					return;
				}
				if(mdi.getImages().size()>0){
					imgPath = mdi.getImages().get(0).getLink_url();
				}
				title = mdi.getTitle();
				text = mdi.getDescription();
				url = mdi.getGood_short_url();
				shareGoodsId = mdi.getGoods_id();
				break;
			}
		}
		shareMaterialId = materialId;
		showPopWindow(imgPath, title, text, url);
		TConstants.printTag("分享按钮... "+materialId);
	}
	/**
	 * Stops ShareSDK before reusing one popup instance. Share parameters are set before the
	 * window's content is shown, and it appears at the bottom centre of the screen's root view.
	 */
	public void showPopWindow(String imageUrl,String title,String text,String url){
		ShareSDK.stopSDK(MaterialCenterActivity.this);
		if(share==null){
			share = new SharePopupWindow(this);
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
		share.showAtLocation(MaterialCenterActivity.this.findViewById(R.id.material_center_main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * pressGood blocks repeated taps until a response or failure clears it. An apraise_status of
	 * "1" means already praised, so praise becomes false (cancel); otherwise praise is true.
	 */
	@Override
	public void goodBut(String materialId) {
		if(!pressGood){
			TConstants.printTag("点赞按钮... "+materialId);
			String goodsIdStr = "";
			for(int i=0;i<sort2Item.size();i++){
				if(materialId.equals(sort2Item.get(i).getMaterial_id())){
					if("0".equals(sort2Item.get(i).getStatus()) || "2".equals(sort2Item.get(i).getStatus())){
						DialogShow.dialogShow3(this, "提示", "审核通过的素材才能收藏", null);
						return;
					}
					TConstants.printTag("点击菜单参数praise ："+sort2Item.get(i).getApraise_status());
					goodsIdStr = sort2Item.get(i).getGoods_id();
					TConstants.printTag("点击菜单参数goodsIdStr ："+sort2Item.get(i).getGoods_id());
					if("1".equals(sort2Item.get(i).getApraise_status())){
						TConstants.printTag("点击菜单参数praise ："+1);
						praise = false;
					}else{
						TConstants.printTag("点击菜单参数praise ："+2);
						praise = true;
					}
				}
			}
			pressGood = true;
			sendMenuButReq(2,materialId,goodsIdStr,platformIndex+"");
		}else{
			TConstants.printTag("不要重复点击点赞按钮... "+materialId);
		}
	}

	/**
	 * 点赞、点赞取消、下载、转发接口请求
	 * @param type
	 * @param materialId
	 */
	public void sendMenuButReq(final int type,String materialId,String goodsIdStr,String platformnum) {
		// type 1 sends transpond with the platform index as transpond_status, type 2 sends praise
		// with praise_type "1" or "2", and type 3 sends download; any other type falls back to
		// praise. Only the praise type shows a message and releases pressGood on network failure.
		String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
		final String mId = materialId;
		String param = "praise";
		if(type == 1){
			param = "transpond";
		}else if(type == 2){
			param = "praise";
		}else if(type == 3){
			param = "download";
		}
		final int butType = type;
		AjaxParams params = new AjaxParams();
		params.put("material_id", materialId);
		params.put("param", param);
		params.put("user_id", userId);
		params.put("goods_id", goodsIdStr);
		if(type==2){
			if(praise){
				TConstants.printTag("点击菜单参数praise_type ："+1);
				params.put("praise_type", "1");
			}else{
				TConstants.printTag("点击菜单参数praise_type ："+2);
				params.put("praise_type", "2");
			}
		}
		if(type==1){
			params.put("transpond_status", platformnum);
		}
		TConstants.printTag("点击菜单参数url: "+url);
		TConstants.printTag("点击菜单参数：material_id: "+materialId+" param: "+param+" user_id: "+userId+" user_id: "+goodsIdStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					String s = String.valueOf(t);
					TConstants.printTag("收藏返回："+s);
					handlerMenuPressMsg(butType, mId,MaterialDetailParseUtil.parseMenuItemPressData(s));
				}else{
					TConstants.printTag("失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(butType==2){
					pressGood = false;
					DialogShow.showMessage(MaterialCenterActivity.this,"收藏失败");
				}
				TConstants.printTag("失败");
			}
		});
	}	
	
	
	/**
	 * 对顶部菜单的点击进行处理
	 * @param type
	 * @param retMap
	 */
	public void handlerMenuPressMsg(int type,final String materialId,HashMap<String, String> retMap){
		// On "200", praise releases pressGood and shows the server's msg, and download reports
		// downDir. Counters change only when isaddnum is "1" or "0". Other statuses show show_msg
		// and also release pressGood for praise.
		if("200".equals(retMap.get("status_code"))){
			switch (type) {
			case 1:
				break;
			case 2:
				pressGood = false;
				if(praise){
					DialogShow.showMessage(MaterialCenterActivity.this,retMap.get("msg"));
				}else{
					DialogShow.showMessage(MaterialCenterActivity.this,retMap.get("msg"));
				}
				break;
			case 3:
				DialogShow.showMessage(MaterialCenterActivity.this,"图片已保存至："+downDir);
				break;
			}
			//更新数量
			if("1".equals(retMap.get("isaddnum")) || "0".equals(retMap.get("isaddnum"))){
				updateNum(type,materialId);
			}
		}else{
			TConstants.printResponseError("MyMaterialActivity: handlerMenuPressMsg() : ", retMap);
			if(type==2){
				pressGood = false;
			}
			DialogShow.showMessage(MaterialCenterActivity.this,retMap.get("show_msg"));
		}
	}
	
	/**
	 * 对点击的是点赞、取消点赞、下载还是分享 进行相应的数量改变
	 * @param type：点赞或者下载
	 */
	public void updateNum(int type,String materialId){
		// Counters are stored as strings, parsed, stepped and written back for every row with the
		// id. Example: praise_times "5" with praise true becomes "6" and apraise_status "1"; with
		// praise false it becomes "4" and status "0".
		for(int i=0;i<sort2Item.size();i++){
			if(materialId.equals(sort2Item.get(i).getMaterial_id())){
				int num;
				if(type == 1){
					num = Integer.parseInt(sort2Item.get(i).getTranspond_times())+1;
					sort2Item.get(i).setTranspond_times(String.valueOf(num));
				}else if(type == 2){
					if(praise){
						num = Integer.parseInt(sort2Item.get(i).getPraise_times())+1;
						sort2Item.get(i).setApraise_status("1");
					}else{
						num = Integer.parseInt(sort2Item.get(i).getPraise_times())-1;
						sort2Item.get(i).setApraise_status("0");
					}
					sort2Item.get(i).setPraise_times(String.valueOf(num));
				}else if(type == 3){
					num = Integer.parseInt(sort2Item.get(i).getDownloads_times())+1;
					sort2Item.get(i).setDownloads_times(String.valueOf(num));
				}
			}
		}
		sort2Adapter.notifyDataSetChanged();
	}
	
	/**
	 * Only when uploadLock is 0: it sends every image URL of the matched material to DownService
	 * inside the downbundle bundle. The lock is set only after a match starts the service, so an
	 * unknown id leaves it free.
	 */
	@Override
	public void downBut(String materialId) {
		if(uploadLock==0){
			TConstants.printTag("下载按钮... "+materialId);
			for(int i=0;i<sort2Item.size();i++){
				if(materialId.equals(sort2Item.get(i).getMaterial_id())){
					ArrayList<MaterialSort2ImgItem> imgs = sort2Item.get(i).getImages();
					ArrayList<String> urlList = new ArrayList<String>();
					for(int j=0;j<imgs.size();j++){
						urlList.add(imgs.get(j).getLink_url());
					}
					TConstants.printTag("下载图片个数： "+urlList.size());
					String goodsIdStr = sort2Item.get(i).getGoods_id();
					
					Intent intent = new Intent(this,DownService.class);
					Bundle bundle = new Bundle();//该类用作携带数据
					bundle.putStringArrayList("urllist",urlList);
					intent.putExtra("downbundle", bundle);
					intent.putExtra("user_id",userId);
					intent.putExtra("goods_id",goodsIdStr);
					intent.putExtra("material_id",materialId);
					startService(intent);
					uploadLock = 1;
					break;
				}
			}
		}else{
			DialogShow.showMessage(this,"正在下载中");
		}
		
	}
	/**
	 * 分享相关
	 * {@inheritDoc}
	 */
	@Override
	public void clickPlatform(int index,String des) {
		// Only platform index 1 downloads the images first, via downBut1, because that path shares
		// local files; other platforms just record the index and text for ShareSDK.
		isShareing = true;
		platformIndex = index;
		textDes = des;
		if(platformIndex==1){
			downBut1(shareMaterialId);
		}
	}
	/**
	 * @return 是否正在分享
	 */
	@Override
	public boolean isShareing() {
		// Lets the share popup check whether a share started by clickPlatform is still running.
		return isShareing;
	}
	/**
	 * A cancelled share clears the flag and reports nothing to the server.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		TConstants.printTag1(" 分享：onCancel()");
		isShareing = false;
	}
	/**
	 * A completed share reports a transpond using the ids stored by shareBut.
	 */
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		TConstants.printTag1(" 分享：onComplete()");
		isShareing = false;
		sendMenuButReq(1,shareMaterialId,shareGoodsId,platformIndex+"");
	}
	/**
	 * On error, platform index 1 still reports the transpond. For index 3, when
	 * MaterialDetailParseUtil.parseShareSinaData recognises the error text, message 1002 shows the
	 * client-missing notice.
	 */
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		TConstants.printTag1(" 分享：onError()"+arg2.getMessage());
		isShareing = false;
		if (platformIndex==1) {
			//调发状态接口
			sendMenuButReq(1,shareMaterialId,shareGoodsId,platformIndex+"");
		}else if(platformIndex == 3){
			//新浪微博分享返回缺少授权  选择SSO授权，但是新浪客户端未安装或版本过低，请检查
			boolean b = MaterialDetailParseUtil.parseShareSinaData(arg2.getMessage());
			if(b){
				handler.sendEmptyMessage(1002);
			}
		}
	}
	
	/**
	 * Like downBut, but it uses DownService1, passes the external cache dir as the save path, and
	 * shows a wait dialog with no timeout. The receiver's share branch later closes that dialog
	 * through message 1004 and releases the lock.
	 */
	public void downBut1(String materialId) {
		if(uploadLock==0){
			TConstants.printTest("朋友圈分享下载... "+materialId);
			for(int i=0;i<sort2Item.size();i++){
				if(materialId.equals(sort2Item.get(i).getMaterial_id())){
					TConstants.printTest("朋友圈分享下载... 打到素材id");
					ArrayList<MaterialSort2ImgItem> imgs = sort2Item.get(i).getImages();
					ArrayList<String> urlList = new ArrayList<String>();
					for(int j=0;j<imgs.size();j++){
						urlList.add(imgs.get(j).getLink_url());
					}
					if(!DialogUtils.isShowWaitDialog()){
						DialogUtils.showWaitDialog(this,"加载资源中...");
					}
					Intent intent = new Intent(this,DownService1.class);
					Bundle bundle = new Bundle();//该类用作携带数据
					bundle.putStringArrayList("urllist",urlList);
					intent.putExtra("downbundle", bundle);
					intent.putExtra("user_id",userId);
					intent.putExtra("goods_id",sort2Item.get(i).getGoods_id());
					intent.putExtra("material_id",materialId);
					//填写保存文件路径
					intent.putExtra("path", this.getExternalCacheDir().toString());
					TConstants.printTag("传递到下载服务中的参数： user_id : "+userId+" goods_id : "+sort2Item.get(i).getGoods_id()+" material_id : "+materialId);
					startService(intent);
					uploadLock = 1;
					break;
				}
			}
		}else{
			DialogShow.showMessage(this,"正在下载中");
		}
		
	}
	
	/**
	 * Acts only when the broadcast's save_dir is a directory inside the external cache. It picks
	 * the cached files whose names are in shareNames, stopping at nine. Example: 12 matching files
	 * yield 9 entries in files, and an empty result skips the share.
	 */
	public void shareDownloadedFiles(String path){
		File file = new File(path);
		if(file.isDirectory() && isInCacheDir(file)){
			File[] fileList = file.listFiles();
			TConstants.printTag1("缓存中的文件数："+fileList.length);
			for(int i=0;i<fileList.length;i++){
				for(int j=0;j<shareNames.size();j++){
					if(shareNames.get(j).equals(fileList[i].getName())){
						if(files.size()>=9){
							break;
						}
						files.add(fileList[i]);
					}
				}
				
			}
			TConstants.printTag1("分享图片个数："+files.size());
			if(files.size()>0){
				shareToWechatMoments();
			}
		}else{
			TConstants.printTag("分享朋友圈错误...");
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Requiring the separator
	 * after the base stops a sibling such as "cache2" from matching "cache". A missing cache dir
	 * or an IOException returns false.
	 */
	private boolean isInCacheDir(File file){
		File base = this.getExternalCacheDir();
		if(base==null){
			return false;
		}
		try{
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.equals(basePath) || filePath.startsWith(basePath+File.separator);
		}catch(IOException e){
			return false;
		}
	}
	
	
	public void shareToWechatMoments(){
		TConstants.printTest("素材中心-朋友圈启动");
		Intent intent = new Intent();       
		ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");        
		intent.setComponent(comp);        
		intent.setAction("android.intent.action.SEND_MULTIPLE");        
		intent.setType("image/*");        
		intent.putExtra("Kdescription", textDes);
		//添加多张本地图片
	    ArrayList<Uri> imageUris = new ArrayList<Uri>();    
	    for(File f:files){
	    	imageUris.add(Uri.fromFile(f));
	    }
	    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);    
		startActivity(intent);
	}
	
	
}
