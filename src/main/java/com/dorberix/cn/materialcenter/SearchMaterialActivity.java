/*
 * Activity screen that searches a material list by goods name, pages results from a POST endpoint,
 * and lets each item be shared, collected or downloaded. A search word is saved to local history,
 * then sendSort2DataReq posts page, page size and word; setData1 appends the parsed page to
 * allItems, which backs the list adapter, and updates the total that drives paging. Item buttons
 * reach shareBut, goodBut and downBut through the adapter callback, and their server updates flow
 * through sendMenuButReq, handlerMenuPressMsg and updateNum, which adjusts the counters of the
 * item at mOperatePosition. Image downloads run in services whose completion broadcast reaches
 * DownSuccessReceiver, which releases uploadLock and either reports the save folder or shares the
 * downloaded files. Several UI updates are posted as handler message codes.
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
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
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
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SearchHistoryUtil;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CollapsibleTextView1;
import com.dorberix.cn.view.PullToRefreshView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.InjectView;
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
 * Implements the list, pull-to-refresh, adapter menu, share popup, share SDK and description
 * callbacks itself, so the adapter and popups all call back into this one object.
 */
public class SearchMaterialActivity extends WActivity implements View.OnClickListener, XListView1.ListViewHandleEvent, 
MaterialCenterSort2Adapter1.MaterailCenterMenuCallBack, PlatformActionListener, Handler.Callback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
SharePopupWindow.SharePlatformListener, CollapsibleTextView1.DescOpClickListener, XListView1.IXListViewListener{

	@InjectView(id = R.id.history_layout)                   private ScrollView mHistoryScrollLayout;
	@InjectView(id = R.id.clear_history_but)                   private TextView mClearHistorySearchBut;
	@InjectView(id = R.id.no_search_history_layout)                   private LinearLayout mNoSearchHistoryLayout;
	@InjectView(id = R.id.search_history_layout)                   private RelativeLayout mSearchHistoryLayout;
	@InjectView(id = R.id.search_history_list)                   private ListView mSearchHistoryListView;
	@InjectView(id = R.id.search_material_result_data)                   private RelativeLayout mSearchResultDataLayout;
	/**
	 * History words read back by initSearchHistoryData; the history item click listener indexes
	 * this list by position.
	 */
	private ArrayList<String> mSearchHistoryList;
   
    private RelativeLayout noData;
	/**
	 * Every loaded page accumulated in order; it is the list the adapter was built with, so
	 * clearing or appending here and then calling notifyDataSetChanged changes what is shown. Item
	 * handlers cast its entries to MaterialSort2Item.
	 */
	private ArrayList<MaterialSort2ParentItem> allItems;
	
	/**
	 * Static counter behind createStableImageFile: each call raises it first, so files are named
	 * 1.jpg, 2.jpg and so on across all instances for the life of the process.
	 */
	private static int IMAGE_NAME = 0;
	/**
	 * Maps message codes to UI steps: 1000 toggles the soft keyboard, 100 and 1001 swap the list
	 * for the load-failure view, 1002 and 1003 show messages, and 1004 closes the wait dialog.
	 * Network and broadcast callbacks post these codes instead of touching views themselves.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case 1000:
				InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 100 :
			case 1001 :
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 1002 :
				DialogShow.showMessage(SearchMaterialActivity.this, "请先安装微博客户端！");
				break;
			case 1003 :
				// downDir was set by DownSuccessReceiver just before this code was posted.
				DialogShow.showMessage(SearchMaterialActivity.this, "图片已保存至：" + downDir);
				break;
			case 1004 :
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
        	}
    	}
	};
	
    
    private View backBut;
    private ImageView menuBut;
	/**
	 * 1-based page number sent with each list request; reset to 1 on refresh or a new search and
	 * raised by one on each load-more.
	 */
	private int pageIndex;
    /**
     * Kept as a string because it is sent as a request parameter; canLoadMore parses it and
     * LoadFram gives the list view this value plus two.
     */
    private String pageSize = "12";
    private int itemCount;
    private ArrayList<MaterialSort2Item> sort2Item;
    private MaterialCenterSort2Adapter1 sort2Adapter;
    private HashMap<String, String> sort2RetMap;
    private String totalPage;
    private XListView1 listView;  
	private LinearLayout loadFail;
	private TextView titleTV, searchBut;
    private SpinerPopWindow popWindow;
    private String totalNum;
   
	
	/**
	 * Direction of the pending request: -1 after a refresh or new search, 0 after a load-more. A
	 * failed request with 0 steps pageIndex back down so the same page is asked for next time.
	 */
	private byte upAction;
	private int perPageCount=20;
	
	private String token;
	private int dataType;
	private boolean searchAction;
	private EditText searchEdit;
	private ImageView clearBut;
	private String searchWord;
	/**
	 * 1 while search results are shown, set by setData1 once a search succeeds; 2 otherwise.
	 * Refresh, load-more and retry send searchWord only in state 1 and an empty word in state 2.
	 */
	private int searchState;
	private boolean haveLoad=false;
	private TextView materialNumTV;
	private LinearLayout materialNumLayout;
	/**
	 * Total item count as a decimal string: first taken from the launching intent, then replaced
	 * by each successful response's totalnum. canLoadMore and the header text read it.
	 */
	private String materialNum;
	private String goodId;
	private String userId;
	private View view;
	InputMethodManager IMManager;
	/**
	 * 0 lets a download start; 1 blocks new downloads until DownSuccessReceiver sets it back to 0.
	 */
	private int uploadLock;//上传锁
	private RelativeLayout topView;
	private String deleteItemId;
	/**
	 * Set while a collect request is in flight so repeated taps are ignored; cleared on any server
	 * reply for type 2 and on request failure.
	 */
	private boolean pressGood;
	/**
	 * Direction of the next collect request: true adds (praise_type 1), false removes (praise_type
	 * 2); chosen from the item's current status in goodBut and reused by updateNum.
	 */
	private boolean praise;
	private int mOperatePosition;    //表示点击的item序号（比如点击下载），保证点击下载后，可以准确的传参数，不会因为刷新等问题，定位到其他goodid
	
	private ImageLoader loader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	private int sortId;
	private SharePopupWindow share;
	private String imgPath = "";
	private int platformIndex;
	private String textDes;
	/**
	 * File names the share download reported, matched against the folder's contents to fill files,
	 * which is capped at nine.
	 */
	private ArrayList<String> shareNames;
	private ArrayList<File> files;
	private String title = "";
	private String text = "";
	private String url = "";
	private String shareMaterialId;
	private String shareGoodsId;
	private DownSuccessReceiver downReceiver;
	/**
	 * Folder reported by the last download broadcast; used in save messages and as the folder
	 * whose files are shared.
	 */
	private String downDir;
	/**
	 * True from the moment a platform is chosen until the share finishes, fails, is cancelled, the
	 * broadcast arrives or the screen resumes; handed to the share popup through isShareing().
	 */
	private boolean isShareing;
	private ImageDownloadUtil downUtil;
	//分享猫友
	private static final int REQUEST_CODE_SHARE_MAOYOU = 1;
	//搜索历史
	private static final String KEY_SEARCH_MATERIAL =  "search_materil_history";
	

	/**
	 * Static so the static image-file helpers can reach a Context; LoadFram points it at this
	 * activity and onDestroy swaps it for the application context if it still refers to this one.
	 */
	private static Context context;
	@Override
	protected void InitView() {
		mClearHistorySearchBut.setOnClickListener(this);
		initSearchHistoryData();
	}
	@Override
	protected void LoadFram() {
		// The layout is set first so the findViewById calls below find their views; then paging
		// and search state are reset, the user id and token come from shared preferences, and
		// goodid and materialnum from the intent.
		setContentView(R.layout.my_search_material_layout);
		ShareSDK.initSDK(this);
		pageIndex=1;
		upAction=-1;
		context = this;
		files = new ArrayList<File>();
		shareNames = new ArrayList<String>();
		allItems=new ArrayList<MaterialSort2ParentItem>();
		sort2Item = new ArrayList<MaterialSort2Item>();
		searchWord="";
		searchAction = false;
		searchState = 2;//没有搜索历史，其他页面进来，默认是刷新状态
		uploadLock=0;//上传锁
		pressGood=false;
		downUtil = ImageDownloadUtil.getInstants();
		popWindow=new SpinerPopWindow(this,  this);	
		userId = SharePreferenceDataUtil.getSharedStringData(SearchMaterialActivity.this, "user_id");
		goodId = this.getIntent().getStringExtra("goodid");
		materialNum = this.getIntent().getStringExtra("materialnum");
		token = SharePreferenceDataUtil.getSharedStringData(SearchMaterialActivity.this, "token");
		materialNumTV = (TextView)this.findViewById(R.id.mymaterial_goods_num);
		materialNumLayout = (LinearLayout)this.findViewById(R.id.mymaterial_goods_num_layout);
		topView = (RelativeLayout)this.findViewById(R.id.materialdetail_top_view);
		titleTV=(TextView)this.findViewById(R.id.mymaterial_title);
		backBut=this.findViewById(R.id.mymaterial_back_img);
		menuBut=(ImageView)this.findViewById(R.id.mymaterial_menu_btn);
		sort2Adapter = new MaterialCenterSort2Adapter1(context, this, allItems);
		sort2Adapter.setMenuCallBack(this);
		listView=(XListView1)this.findViewById(R.id.mymaterial_listview);	
		listView.setNoreset(false);
		// With pageSize "12" the list view gets 14.
		listView.setPageNum(Integer.parseInt(pageSize)+2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 5);
		listView.setAdapter(sort2Adapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		noData = (RelativeLayout) findViewById(R.id.groupbuy_no_data);
		loadFail=(LinearLayout) findViewById(R.id.mymaterial_load_fail_lly);
		backBut.setOnClickListener(this);
		menuBut.setOnClickListener(this);
		loadFail.setOnClickListener(this);
		clearBut = (ImageView)findViewById(R.id.my_material_clear_but);
		clearBut.setOnClickListener(this);
		searchEdit=(EditText)findViewById(R.id.materialcenter_search_name);
		// Shows the clear button only while the box holds text.
		searchEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0) {
					clearBut.setVisibility(View.VISIBLE);
				} else {
					clearBut.setVisibility(View.GONE);
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
		});
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus switches back to the history view; in result mode the state drops
				// to 2, so the back button then finishes the screen instead of leaving results.
				if (hasFocus) {
					if (searchState==1) {
						searchState = 2;
					}
					mSearchResultDataLayout.setVisibility(View.GONE);
					noData.setVisibility(View.GONE);
					initSearchHistoryData();
				}
			}
		});
		searchBut=(TextView)findViewById(R.id.materialcenter_search_but);
		searchBut.setOnClickListener(this);
		
		// The default image is shown while loading, for an empty URI and on failure; RGB_565 uses
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg_img).showImageForEmptyUri(R.drawable.default_bg_img)
		.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
   		// The loader is a process-wide singleton, so it is configured only the first time any
   		// screen reaches this point.
   		if (!loader.isInited()) {
   			loader.init(ImageLoaderConfiguration.createDefault(this));
   		}
   		sortId = 0;
   		IMManager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   		
	}
	@Override
	protected void initData() {
		
	}
	/**
	 * Only marks that a load happened and logs; paging itself is done by onLoadMore and
	 * onFooterRefresh.
	 */
	public void loadMore() {
		haveLoad=true;
		TConstants.printTag("加载更多...");
	}
	
	/**
	 * @see com.dorberix.cn.common.WActivity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void setId() {
		
	}

	/**
	 * Header count from materialNum, falling back to 0 when it is empty.
	 */
	public void setProductMsg() {
		
		if (!StringUtils.isEmpty(materialNum)) {
			materialNumTV.setText("共"+materialNum+"个猫秀");
		} else {
			materialNumTV.setText("共0个猫秀");
		}
	}
	
	/**
	 * Posts 1001 so the failure view is shown through the handler, also when called from a dialog
	 * timeout.
	 */
	private void loadFail() {
		handler.sendEmptyMessage(1001);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		// A null or empty box only shows the prompt; otherwise the text becomes searchWord and a
		// new search starts at page 1.
		case R.id.materialcenter_search_but: {
			if (searchEdit.getText() != null) {
				searchWord = searchEdit.getText().toString();
				if (!StringUtils.isEmpty(searchWord)) {
					searchContent();
				} else {
	    			DialogShow.showMessage(SearchMaterialActivity.this, "亲，请输入搜索关键字");
				}
			} else {
    			DialogShow.showMessage(SearchMaterialActivity.this, "亲，请输入搜索关键字");
			}
			break;
		}
		case R.id.mymaterial_back_img:{
			// In result mode back returns to the history view and resets paging instead of leaving
			// the screen.
			if (searchState==1) {
				searchState=2;
				searchEdit.setText("");
				searchWord="";
				pageIndex=1;
				upAction=-1;
				mSearchResultDataLayout.setVisibility(View.GONE);
				 initSearchHistoryData();
			} else {
				finish();
			}
			break;
		}
		case R.id.mymaterial_load_fail_lly: {
			// Retry is skipped while a wait dialog is up; the dialog gets a 15000 ms limit and
			// LoadingTimeOutImpl, which shows the failure view again when it expires. The request
			// repeats the current mode's word at the current pageIndex.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", 1000*15);
				DialogUtils.ltt= new LoadingTimeOutImpl();
				if (searchState==1) {
					sendSort2DataReq(sortId, searchWord);
				} else if (searchState==2) {
					sendSort2DataReq(sortId, "");
				}
				loadFail.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			break;
		}	
		// Empties the box, refocuses it and shows history; if the box did not already have focus,
		// the focus listener also runs and does the same view switch.
		case R.id.my_material_clear_but : {
			if (searchState==1) {
				searchState=2;
				searchEdit.setText("");
				searchWord="";
			}
			searchEdit.setText("");
			searchEdit.requestFocus();
			searchWord = "";
			mSearchResultDataLayout.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			initSearchHistoryData();
			break;
		}
		case R.id.clear_history_but: {
			// Asks for confirmation; the callback clears the stored history and redraws the
			// empty-history view.
			DialogShow.dialogShow4(this, "", "取消", "确定",
					"确定清除历史搜索", new ICallBack() {

						@Override
						public boolean OnCallBackDispath(
								boolean bSucceed, Object oTran) {
							SearchHistoryUtil.clearSearchHistory(SearchMaterialActivity.this, KEY_SEARCH_MATERIAL);
							initSearchHistoryData();
							return true;
						}
					});
			break;
		}
		}		
	}

	/**
	 * Starts a search from page 1: allItems is emptied before the request because setData1
	 * appends, the word goes to history, and searchAction marks the reply so setData1 can switch
	 * to result mode.
	 */
	public void searchContent(){
		
			pageIndex=1;
			upAction= -1;
			if (!StringUtils.isEmpty(searchWord)) {
				searchEdit.clearFocus();
				allItems.clear();
				sort2Adapter.notifyDataSetChanged();
				//保存到本地，搜索历史
				SearchHistoryUtil.saveSearchHistory(SearchMaterialActivity.this, KEY_SEARCH_MATERIAL, searchWord);
				mSearchHistoryLayout.setVisibility(View.GONE);
				//去请求网络数据
				searchAction=true;
				sendSort2DataReq(sortId, searchWord);
			} else {
				DialogShow.showMessage(SearchMaterialActivity.this, "亲，请输入搜索关键字！");
			}
	}
	
	/**
	 * Returns true only when the box is non-empty and passes Util.matchPatternStr; each failing
	 * case shows its own prompt and returns false.
	 */
	public boolean checkSearchWord() {
		boolean iscor = false;
		if (searchEdit.getText() == null) {
			DialogShow.showMessage(SearchMaterialActivity.this, "请输入搜索内容！");
		} else if (StringUtils.isEmpty(searchEdit.getText().toString())) {
			DialogShow.showMessage(SearchMaterialActivity.this, "请输入搜索内容！");
		} else {
			if (!Util.matchPatternStr(searchEdit.getText().toString())) {
				DialogShow.showMessage(SearchMaterialActivity.this, "搜索内容只能为数字和字母！");
			} else {
				iscor = true;
			}					
		}
		return iscor;
	}

	@Override
	public void handleTouchEvent(MotionEvent ev) {
	}
	/**
	 * Pull-to-refresh from XListView1: restarts at page 1 with an empty list, using searchWord
	 * only in result mode.
	 */
	@Override
	public void onRefresh(int id) {
		pageIndex=1;
		upAction=-1;
		allItems.clear();
		sort2Adapter.notifyDataSetChanged();
		if (searchState==1) {
			sendSort2DataReq(sortId, searchWord);
		} else {
			sendSort2DataReq(sortId, "");
		}
	}
	/**
	 * Loads the next page only when the last response carried items and canLoadMore says pages
	 * remain; upAction 0 lets a failed request undo the page increment.
	 */
	@Override
	public void onLoadMore(int id) {
		if (sort2Item.size()>0 && canLoadMore()) {
			pageIndex++;
			upAction= 0;
			if (searchState==1) {
				sendSort2DataReq(sortId, searchWord);
			} else {
				sendSort2DataReq(sortId, "");
			}
		}
	}	
	
	/**
	 * Registers the completion receiver once, since downReceiver stays non-null until the activity
	 * ends. Coming back from another app closes the share popup and clears isShareing.
	 */
	@Override
	protected void onResume() {
		//注册广播，下载成功后通知
		if (downReceiver == null) {
			downReceiver = new DownSuccessReceiver();
			IntentFilter filter = new IntentFilter("com.dorberix.cn.maoshow.search");
			registerReceiver(downReceiver, filter);
		}
		if (share != null) {
			share.dismiss();
		}
		if (isShareing) {
			isShareing = false;
		}
		super.onResume();
	}
	
	/**
	 * Stops the share SDK, moves the static context off this activity, empties the lists and
	 * unregisters the receiver registered in onResume.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		if (context == this) {
			context = getApplicationContext();
		}
		if (sort2Item != null) {
			sort2Item.clear();
		}
		if (sort2RetMap != null) {
			sort2RetMap.clear();
		}
		if (shareNames != null) {
			shareNames.clear();
		}
		if (files != null) {
			files.clear();
		}
		if (share != null) {
			share.clearView();
		}
		if (allItems != null) {
			allItems.clear();
		}
		if (downReceiver != null) {
			unregisterReceiver(downReceiver);
		}
	}
	/**
	 * Handles the download services' broadcast: operate_num 0 means a plain download and any other
	 * value a share download. Both paths read save_dir into downDir and end by setting uploadLock
	 * back to 0 so another download can start.
	 */
	public class DownSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			TConstants.printTag("收到下载完成广播...");
			String material_id = intent.getStringExtra("material_id");
			downDir = intent.getStringExtra("save_dir");
			if (intent.getIntExtra("operate_num", 0) == 0) {//下载成功
				TConstants.printTag("进入下载通道... isaddnum: "+intent.getStringExtra("isaddnum"));
				// isaddnum "1" adds one to the download count of the item at mOperatePosition.
				if ("1".equals(intent.getStringExtra("isaddnum"))) {
					updateNum(3, material_id);
				}
				handler.sendEmptyMessage(1003);
			} else { //分享成功
				TConstants.printTag("进入分享通道...");
				// Closes the wait dialog that downBut1 opened.
				handler.sendEmptyMessage(1004);
				files.clear();
				shareNames.clear();
				// shareNames is rebuilt from the reported file names; files is cleared first so
				// only this share's files are sent.
				ArrayList<String> tempList = intent.getStringArrayListExtra("down_file_list");
				shareNames.addAll(tempList);
				TConstants.printTag("分享的图片："+shareNames.toString());
				// The folder is shared only when it lies inside this app's external cache
				// directory; the share is first recorded on the server as type 1 with the current
				// platform index.
				if (isInExternalCacheDir(downDir)) {
					sendMenuButReq(1, shareMaterialId, shareGoodsId, ""+platformIndex);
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
	 * Compares canonical paths, so . and .. parts and links are resolved first. Example: base
	 * /a/cache gives true for /a/cache and /a/cache/x, but false for /a/cache2 because the prefix
	 * check appends the separator. A null path, no cache dir or an IOException all give false.
	 */
	private boolean isInExternalCacheDir(String path) {
		File base = context.getExternalCacheDir();
		if (path == null || base == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	public void shareBut(String materialId, int position) {
		TConstants.printTag("素材中心-点击分享");
		shareGoodsId = "";
		mOperatePosition = position;
		MaterialSort2Item mdi = (MaterialSort2Item) allItems.get(mOperatePosition);
		if (materialId.equals(mdi.getMaterial_id())) {
			if ("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus())) {//待审核和未通过的素材要提示还不可以分享
				DialogShow.dialogShow3(context, "提示", "审核通过的素材才能分享", null);
				return;
			}
			if (mdi.getImages().size()>0) {
				imgPath = mdi.getImages().get(0).getLink_url();
			} else {
				imgPath = "";
			}
			title = mdi.getTitle();
			text = mdi.getDescription();
			url = mdi.getGood_url();
			TConstants.printTag("分享短地址："+mdi.getGood_short_url());
			TConstants.printTag("分享原地址："+mdi.getGood_url());
			shareGoodsId = mdi.getGoods_id();
		}
		shareMaterialId = materialId;
		TConstants.printTag1("分享参数："+" imgPath : "+imgPath+" titleTV : "+titleTV
				+" text : "+text+" short_url : "+url);
		showPopWindow(imgPath, title, text, url);
		TConstants.printTag("分享按钮... " + materialId);
	}

	@Override
	public void goodBut(String materialId, int position) {
		mOperatePosition = position;
		if (pressGood) {
			TConstants.printTag("不要重复点击点赞按钮... " + materialId);
		} else {
			TConstants.printTag("点赞按钮... " + materialId);
			String goodsIdStr = "";
			MaterialSort2Item mdi = (MaterialSort2Item) allItems.get(mOperatePosition);
			if (materialId.equals(mdi.getMaterial_id())) {
				if ("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus())) {//待审核和未通过的素材要提示还不可以收藏
					DialogShow.dialogShow3(context, "提示", "审核通过的素材才能收藏", null);
					return;
				}
				TConstants.printTag("点击菜单参数praise ："+mdi.getApraise_status());
				goodsIdStr = mdi.getGoods_id();
				TConstants.printTag("点击菜单参数goodsIdStr ："+mdi.getGoods_id());
				if ("1".equals(mdi.getApraise_status())) {
					TConstants.printTag("点击菜单参数praise ：1");
					praise = false;
				} else {
					TConstants.printTag("点击菜单参数praise ：2");
					praise = true;
				}
			}
			pressGood = true;
			sendMenuButReq(2, materialId, goodsIdStr, ""+platformIndex);
		}
	}

	@Override
	public void downBut(String materialId, int position) {
		mOperatePosition = position;
		if (uploadLock==0) {
			TConstants.printTag("下载按钮... " + materialId);
			int i = mOperatePosition;
			if (materialId.equals(((MaterialSort2Item) allItems.get(i)).getMaterial_id())) {
				ArrayList<MaterialSort2ImgItem> imgs = ((MaterialSort2Item) allItems.get(i)).getImages();
				ArrayList<String> urlList = new ArrayList<String>();
				for (int j = 0; j < imgs.size(); j++) {
					urlList.add(imgs.get(j).getLink_url());
				}
				TConstants.printTag("下载图片个数： "+urlList.size());
				String goodsIdStr = ((MaterialSort2Item) allItems.get(i)).getGoods_id();
				Intent intent = new Intent(this, DownService.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urllist", urlList);
				intent.putExtra("share_type", 3);
				intent.putExtra("downbundle", bundle);
				intent.putExtra("user_id", userId);
				intent.putExtra("goods_id", goodsIdStr);
				intent.putExtra("material_id", materialId);
				this.startService(intent);
				uploadLock=1;
			}
		}else {
			DialogShow.showMessage(context, "正在下载中");
		}
	}
	/**
	 * Lowers the shown count by one, for example "5" becomes "4"; with no count known it reloads
	 * the current mode's list instead.
	 */
	public void updateGoodsNum() {
		if (!StringUtils.isEmpty(materialNum)) {
			String num = "" + (Integer.parseInt(materialNum)-1);
			materialNum = num; 
			materialNumTV.setText("共"+materialNum+"个商品素材");
		} else {
			if (searchState==1) {
				sendSort2DataReq(sortId,searchWord);
			} else if (searchState==2) {
				sendSort2DataReq(sortId,"");
			}
		}
	}
	/**
	 * Returns false, so no message is handled here.
	 */
	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}
	@Override
	public void onCancel(Platform arg0, int arg1) {
		TConstants.printTag1(" 分享：onCancel()");
		isShareing = false;
	}
	/**
	 * A finished platform share is recorded on the server as type 1 with the chosen platform
	 * index.
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> map) {
		TConstants.printTag1(" 分享：onComplete()");
		isShareing = false;
		sendMenuButReq(1, shareMaterialId, shareGoodsId, ""+platformIndex);
	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		TConstants.printTag1(" 分享：onError()" + arg2.getMessage());
		isShareing = false;
		if (platformIndex==1) {
			sendMenuButReq(1, shareMaterialId, shareGoodsId, ""+platformIndex);
		} else if (platformIndex==3) {
			boolean b = MaterialDetailParseUtil.parseShareSinaData(arg2.getMessage());
			if (b) {
				handler.sendEmptyMessage(1002);
			}
		}
	}
	
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材加载更多...");
		if (sort2Item.size()>0 && canLoadMore()) {
			pageIndex++;
			upAction= 0;
			if (searchState==1) {
				sendSort2DataReq(sortId, searchWord);
			} else {
				sendSort2DataReq(sortId, "");
			}
		}
	}
	/**
	 * Computes the page count by ceiling division of materialNum by pageSize; example: 25 items at
	 * 12 per page gives 2 + 1 = 3 pages, so pages 1 and 2 may load more and page 3 may not. An
	 * empty count gives false; both strings must hold decimal integers or parseInt throws.
	 */
	public boolean canLoadMore() {
		if (!StringUtils.isEmpty(materialNum)) {
			int num = Integer.parseInt(materialNum);
			int allPage = (num/Integer.parseInt(pageSize)+(num%Integer.parseInt(pageSize)==0?0:1));
			if (pageIndex < allPage) {
				return true;
			}
		}
		return false;
	}

	

	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材刷新...");
		pageIndex=1;
		allItems.clear();
		sort2Adapter.notifyDataSetChanged();
		if (searchState==1) {
			sendSort2DataReq(sortId, searchWord);
		} else {
			sendSort2DataReq(sortId, "");
		}
	}
	/**
	 * Adds each folder file whose name is in shareNames, in shareNames order, stopping at nine;
	 * example: twelve matching names give the first nine. Nothing is sent when no file matches.
	 */
	public void shareDownloadedFiles(String path) {
		File file = new File(path); 
		if (file.isDirectory()) { 
			File[] fileList = file.listFiles();
			TConstants.printTag1("缓存中的文件数："+fileList.length);
			for (int j = 0; j < shareNames.size(); j++) {
				// The break leaves only the inner loop, but every later inner loop breaks at once,
				// so files never grows past nine.
				for (int i = 0; i < fileList.length; i++) {
					if (shareNames.get(j).equals(fileList[i].getName())) {
						if (files.size()>=9) {
							break;
						}
						TConstants.printTag("添加分享的图片： shareName : "+shareNames.get(j)+" fileName: "+fileList[i]);
						files.add(fileList[i]);
					}
				}
			}
			TConstants.printTag1("分享图片个数："+files.size());
			if (files.size()>0) {
				shareToWechatMoments();
			}
		} else {
			TConstants.printTag("分享朋友圈错误...");
		}
	}
	
	/**
	 * Sends every file in files as one multi-image send intent aimed at an explicit component,
	 * with textDes as the description extra; if no activity matches that component, startActivity
	 * throws ActivityNotFoundException.
	 */
	public void shareToWechatMoments() {
		    TConstants.printTest("素材中心-朋友圈启动");
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");
			intent.putExtra("Kdescription", textDes);
			//分享图片：
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
		    for(File f:files){
		    	imageUris.add(Uri.fromFile(f));
		    }
		    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		    startActivity(intent);
	}
	
	/**
	 * Stops the share SDK, builds the popup on first use with the extra maoyou item, then loads it
	 * with this item's image, text, title and URL and shows it at the bottom centre of the main
	 * view. Listeners are set again on every call.
	 */
	public void showPopWindow(String imageUrl, String title, String text, String url) {
		ShareSDK.stopSDK(context);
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
		share.showAtLocation(this.findViewById(R.id.main), 
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Posts one item action: type 1 sends param transpond plus transpond_status, type 2 sends
	 * praise with praise_type 1 to add or 2 to remove, type 3 sends download, and any other type
	 * falls back to praise. type and materialId are copied into finals for the callback.
	 */
	public void sendMenuButReq(final int type,final String materialId,String goodsIdStr,String platformnum) {
		String url=HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
		String param = "praise";
		final int butType = type;
		final String mId = materialId;
		if (type == 1) {//分享
			param = "transpond"; 
		} else if (type == 2) {//收藏
			param = "praise";  
		} else if (type == 3) { //下载
			param = "download";
		}
		AjaxParams params=new AjaxParams();
		params.put("material_id",materialId);
		params.put("param",param);
		params.put("user_id",userId);
		params.put("goods_id",goodsIdStr);
		if (type == 2) {
			if (praise) {
				TConstants.printTag("点击菜单参数praise_type ：1");
				params.put("praise_type","1");
			} else {
				TConstants.printTag("点击菜单参数praise_type ：2");
				params.put("praise_type","2");
			}
		}
		if (type == 1) {
			params.put("transpond_status", platformnum);
		}
		TConstants.printTag("点击菜单参数url: "+url);
		TConstants.printTag("点击菜单参数：" + "material_id: "+materialId+" param: "+param+" user_id: "+userId+" user_id: "+goodsIdStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			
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
				} else {
					TConstants.printTag("失败");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (butType == 2) {
					pressGood = false;
				DialogShow.showMessage(context, "收藏失败");
				}
				TConstants.printTag("失败");
			}
		});
	}
	/**
	 * On status_code 200 shows the server message per type (type 3 shows downDir instead) and
	 * updates local counters when isaddnum is "1" or "0"; other isaddnum values leave counts
	 * alone. On any other status it shows show_msg, and type 2 clears pressGood in both branches
	 * so collect can be pressed again.
	 */
	public void handlerMenuPressMsg(int type,String materialId,HashMap<String, String> retMap) {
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
			if ("1".equals(retMap.get("isaddnum"))||"0".equals(retMap.get("isaddnum"))) {
				updateNum(type, materialId);
			}
		} else {
			TConstants.printResponseError("MaterialCenterFragment: handlerMenuPressMsg() : ", retMap);
			if (type == 2) {
				pressGood = false;
			}
			DialogShow.showMessage(context, retMap.get("show_msg"));
		}
		LogUtil.getInstants(this).writePageLog(getClass().toString()+"-> handlerMenuPressMsg()", 3);
	}
	/**
	 * Changes counters of the item at mOperatePosition only when it still has materialId: type 1
	 * adds a share, type 2 adds or removes a collect by praise, type 3 adds a download. Example:
	 * praise_times "7" with praise true becomes "8" and status "1". Counts must be decimal
	 * strings; the adapter is refreshed in every case.
	 */
	public void updateNum(int type,String materialId) {
		int num = 0;
		int i = mOperatePosition;
		if (allItems.get(i) instanceof MaterialSort2Item) {
			if (materialId.equals(((MaterialSort2Item) allItems.get(i)).getMaterial_id())) {
				if(type == 1){//分享
					num = Integer.parseInt(((MaterialSort2Item) allItems.get(i)).getTranspond_times())+1;
					((MaterialSort2Item) allItems.get(i)).setTranspond_times(String.valueOf(num));
				} else if (type == 2) {//收藏
					if (praise) {//收藏+1
						num = Integer.parseInt(((MaterialSort2Item) allItems.get(i)).getPraise_times())+1;
						((MaterialSort2Item) allItems.get(i)).setApraise_status("1");
					} else {//收藏-1
						num = Integer.parseInt(((MaterialSort2Item) allItems.get(i)).getPraise_times())-1;
						((MaterialSort2Item) allItems.get(i)).setApraise_status("0");
					}
					((MaterialSort2Item) allItems.get(i)).setPraise_times(String.valueOf(num));
				} else if (type == 3) {//下载+1
					num = Integer.parseInt(((MaterialSort2Item) allItems.get(i)).getDownloads_times())+1;
					((MaterialSort2Item) allItems.get(i)).setDownloads_times(String.valueOf(num));
				}
			}
		}
		sort2Adapter.notifyDataSetChanged();
	}


	/**
	 * Records the platform and description before branching, since the download broadcast and
	 * callbacks read them later. Index 1 downloads the images for a file share, index 6 opens the
	 * in-app share screen; other indexes add no step here.
	 */
	@Override
	public void clickPlatform(int index, String des) {
		isShareing = true;
		platformIndex = index;
		textDes = des;
		if (platformIndex==1) {
			downBut1(shareMaterialId);
		}
		if (platformIndex==6) {//分享猫友
			shareMaoyou();
		}
	}

	@Override
	public boolean isShareing() {
		return isShareing;
	}
	/**
	 * Opens ShowDescriptActivity with the full description text.
	 */
	@Override
	public void descOp(String des) {// collapsibletextview 
		TConstants.printTag("点击扩展...");
		Intent intent = new Intent();
		intent.setClass(this, ShowDescriptActivity.class);
		intent.putExtra("des", des);
		startActivity(intent);
	}
	/**
	 * Writes the ImageView's bitmap as PNG at quality 100 into the next numbered cache file and
	 * returns it, or null when writing fails, including when the file could not be created; the
	 * drawable must be a BitmapDrawable.
	 */
	public static final File saveImageToSdCard(ImageView image) {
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
        if (!success) {
            file = null;
        }
        return file;
    }
	/**
     * 在外部缓存目录下创建图片文件，以递增序号命名。
     * @return the file
     * @throws IOException
     */
    public static File createStableImageFile() throws IOException {
        // When the external cache dir is null, the file is built from the name alone, a path
        // relative to the working directory.
        IMAGE_NAME++;
        String imageFileName = Integer.toString(IMAGE_NAME) + ".jpg";
        File storageDir = context.getExternalCacheDir();
        if (storageDir != null) {
            TConstants.printTag1("缓冲地址："+storageDir.toString());
        }
        File image = new File(storageDir, imageFileName);
        return image;
    }
    
    /**
     * Finds the item by material id rather than position, since it runs from clickPlatform after
     * the popup. Without an external cache dir nothing starts and the lock stays free; otherwise a
     * wait dialog opens, DownService1 is told to save into that directory, and uploadLock is set
     * until the broadcast clears it.
     */
    public void downBut1(String materialId) {
		if (uploadLock==0) {
			TConstants.printTag("朋友圈分享下载... " + materialId);
			for (int i = 0; i < allItems.size(); i++) {
				if (materialId.equals(((MaterialSort2Item) allItems.get(i)).getMaterial_id())) {
					ArrayList<MaterialSort2ImgItem> imgs = ((MaterialSort2Item) allItems.get(i)).getImages();
					ArrayList<String> urlList = new ArrayList<String>();
					for (int j = 0; j < imgs.size(); j++) {
						urlList.add(imgs.get(j).getLink_url());
					}
					if (context.getExternalCacheDir() != null) {
						if (!DialogUtils.isShowWaitDialog()) {
							DialogUtils.showWaitDialog(SearchMaterialActivity.this, "加载资源中...");
						}
						Intent intent = new Intent(this, DownService1.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("urllist", urlList);
						intent.putExtra("downbundle", bundle);
						intent.putExtra("share_type", DownService1.MAOSHOW_SEARCH);
						intent.putExtra("user_id", userId);
						intent.putExtra("goods_id", ((MaterialSort2Item) allItems.get(i)).getGoods_id());
						intent.putExtra("material_id", materialId);
						intent.putExtra("path", context.getExternalCacheDir().toString());
						TConstants.printTag("传递到下载服务中的参数： user_id : "+userId+" goods_id : "+goodId+" material_id : " 
								+ materialId);
						this.startService(intent);
						uploadLock=1;
					}
					break;
				}
			}
		}else {
			DialogShow.showMessage(SearchMaterialActivity.this, "正在下载中");
		}
	}
    
    
    /**
     * Installed as DialogUtils.ltt by the retry click; a timed-out wait dialog then shows the
     * failure view.
     */
    public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {  
        @Override  
        public void loadTimeout() {   
        	loadFail();
        }   
    }
    
    
    /** 
     * 加载并显示搜索历史列表
     */  
    private void initSearchHistoryData() {
    	// Reloaded on every call so saves and clears show up; the click listener reads this list,
    	// so it must match the adapter's data.
    	mSearchHistoryList = SearchHistoryUtil.initSearchHistory(SearchMaterialActivity.this, KEY_SEARCH_MATERIAL);

		if (mSearchHistoryList.size() > 0) {
			mNoSearchHistoryLayout.setVisibility(View.GONE);
			mSearchHistoryLayout.setVisibility(View.VISIBLE);
			mHistoryScrollLayout.setVisibility(View.VISIBLE);
			mSearchHistoryListView
					.setAdapter(new ArrayAdapter<String>(SearchMaterialActivity.this,
							R.layout.search_history_item, mSearchHistoryList));
			mSearchHistoryListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							searchEdit
									.setText(mSearchHistoryList.get(position));
							if (searchEdit.getText() != null) {
								searchWord = searchEdit.getText().toString();
							}
							// Goes through searchContent, so the chosen word is saved again and
							// paging restarts.
							searchContent();
						}
					});
		} else {
			// With no history the outer layout stays visible to show the empty message.
			mSearchHistoryLayout.setVisibility(View.VISIBLE);
			mNoSearchHistoryLayout.setVisibility(View.VISIBLE);
			mHistoryScrollLayout.setVisibility(View.GONE);
		}  
    }  
    
    
    /**
     * Posts page, pageSize, goods_name and user_id; an empty word is sent outside result mode. A
     * wait dialog opens unless one is up; a response with a body goes to setData1, which closes
     * it, while a null body or failure rolls back pageIndex, posts 100 and closes the dialog here.
     */
    public void sendSort2DataReq(int catId,String word) {
    	if (!DialogUtils.isShowWaitDialog()) {
    		DialogUtils.showWaitDialog(SearchMaterialActivity.this, "加载中...");
    	}
    	String url=HttpClentLinkNet.getInstants().getMaterialCenterPath2();
  		AjaxParams params=new AjaxParams();
  		params.put("page", pageIndex + "");
  		params.put("pageSize", pageSize);
  		params.put("goods_name", word);
		params.put("user_id", userId);
		TConstants.printSend("接口57，素材中心："+url);
		TConstants.printSend("参数： page: "+pageIndex+" pageSize: "+pageSize 
  				+" titleTV: "+word + " user_id: "+userId);
  		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
  			@Override
  			public void onLoading(long count, long current) {
  				super.onLoading(count, current);
  			}
  			@Override
  			public void onSuccess(Object t) {
  				if (t != null) {
  					String s = String.valueOf(t);
  					setData1(MaterialCenterDataParseUtil.parseMaterialCenterData1(s));
  				} else {
  					// Undoes the page step of the request that failed, so the next load-more asks
  					// for the same page; refresh requests with upAction -1 keep their page.
  					if (upAction == 1) {
  					    pageIndex = pageIndex + 1;
  				    } else if (upAction == 0) {
  					    pageIndex = pageIndex - 1;
  				    }
  					handler.sendEmptyMessage(100);
  					if (DialogUtils.isShowWaitDialog()) {
  						DialogUtils.dismissDialog();
  					}
  				}
  			}
  			@Override
  			public void onFailure(Throwable t, int errorNo, String strMsg) {
  				if (upAction == 1) {
				    pageIndex = pageIndex + 1;
			    } else if (upAction == 0) {
				    pageIndex = pageIndex - 1;
			    }
  				handler.sendEmptyMessage(100);
  				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
  			}
  		});
    }
	/**
	 * Appends the page to allItems, so callers clear the list first for page 1. sort2Item holds
	 * just the latest page, which onLoadMore checks for emptiness.
	 */
	public void setData1(JsonResult<MaterialSort2Item> jr) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if (sort2RetMap != null) {
			sort2RetMap.clear();
		}
		sort2RetMap = jr.getRetMap();
		// Any status other than 200 shows the load-failure view through message 100; pageIndex is
		// not rolled back on this path.
		if ("200".equals(sort2RetMap.get("status_code"))) {
			if (sort2RetMap!=null) {
				totalNum = sort2RetMap.get("totalnum");
				totalPage = sort2RetMap.get("totalpage");
			}
			TConstants.printTag("素材个数："+jr.getList().size());
			sort2Item.clear();
			sort2Item.addAll(jr.getList());
			allItems.addAll(sort2Item);
			// A search switches to result mode only once its response succeeds.
			if (searchAction) {//搜索状态
				searchState=1;
				searchAction=false;
			}
		    // totalnum replaces the count used for paging and the header; an empty result hides
		    // the result layout and count and shows the no-data view.
		    materialNum = sort2RetMap.get("totalnum");
		    if (allItems.size() == 0) {
		    noData.setVisibility(View.VISIBLE);
		    	mSearchResultDataLayout.setVisibility(View.GONE);
		    	materialNumLayout.setVisibility(View.GONE);
		    } else {
		    	noData.setVisibility(View.GONE);
				mSearchResultDataLayout.setVisibility(View.VISIBLE);
				materialNumLayout.setVisibility(View.VISIBLE);
			}
			setProductMsg();
			sort2Adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("MaterialCenterFragment: setData1() : ", sort2RetMap);
			handler.sendEmptyMessage(100);
		}
		LogUtil.getInstants(this).writePageLog(getClass().toString()+"-> setData1()", 3);
	}
	
	
	
	/**
	 * Runs only once the share popup exists; packs the stored title, text, image and URL into one
	 * RichShareItem and opens ShareMainActivity for a result.
	 */
	private void shareMaoyou() {
		if (share != null) {
			Intent intent = new Intent();
			intent.setClass(this, ShareMainActivity.class);
			//封装分享内容
			RichShareItem richItem = new RichShareItem(title, text, imgPath, url);
			ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
			richItems.add(richItem);
			intent.putParcelableArrayListExtra("share_items", richItems);
			intent.putExtra("material_id", shareMaterialId);
			intent.putExtra("goods_id", shareGoodsId);
			intent.putExtra("platform_index", platformIndex);
			intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_MATERIAL);
			startActivityForResult(intent, REQUEST_CODE_SHARE_MAOYOU);
		}

	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg0 == REQUEST_CODE_SHARE_MAOYOU && arg1 == RESULT_OK) {
			TConstants.printTag1(" 分享：onActivityResult()");
			updateNum(1, shareMaterialId);
		}
		
	}
	/**
	 * 当触摸事件发生时，就取消输入法的显示
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Checked on ACTION_DOWN only, and the event is always passed on, so taps still reach
	    // their views.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        if (isShouldHideKeyboard(v, ev)) {
	 
	            hideKeyboard(v.getWindowToken());
	        }
	    }
	    return super.dispatchTouchEvent(ev);
	}
	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] l = { 0, 0 };
	        v.getLocationInWindow(l);
	        int left = l[0],
	        top = l[1],
	        bottom = top + v.getHeight(),
	        right = left + v.getWidth();
	        // Bounds are exclusive, so a touch exactly on the box's edge hides the keyboard.
	        if (event.getX() > left && event.getX() < right
	        && event.getY() > top && event.getY() < bottom) {
	            // 点击EditText的事件，忽略它。
	            return false;
	        }else {
	            return true;
	        }
	    }
	    // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
	    return false;
	}
	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
	    // A null token means there is no window to hide from, so nothing is done.
	    if (token != null) {
	        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}  
}
