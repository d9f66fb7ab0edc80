/*
 * Searches the store's goods by keyword and shows the matches in a paged grid. Until a search is
 * made, it shows the saved search history instead. A search saves the keyword to history and posts
 * it to the store-goods URL one page at a time. Each parsed page is appended to the shared items
 * list, which the grid adapter reads. searchState switches between the results view (1) and the
 * history view (2); searchAction is set when a search starts and is consumed when its first
 * response arrives. Tapping a result opens the upload screen, and each cell can also open a share
 * popup or the material detail screen.
 */
package com.dorberix.cn.mystore;

import android.content.Context;
import android.content.Intent;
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

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailActivity1;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.materialupload.MaterialUploadActivity;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SearchHistoryUtil;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.MyGridView;
import com.dorberix.cn.view.PullToRefreshView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectGoodsSearchActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, MyStoreGoodsAdapter.ShareClickListener, PlatformActionListener, SharePopupWindow.SharePlatformListener {
	private String weidianId;
	private String token;
	/**
	 * Set to 0 only in onFooterRefresh and read back when a request fails to undo the page step.
	 */
	private byte upAction; // 0,上拉加载更多，1，下拉刷新.-1，默认
	/**
	 * 1-based page sent with each request. Footer loading steps it forward, and a failed request
	 * steps it back.
	 */
	private int pageIndex;
	/**
	 * Kept as a string because it is sent as a request parameter; canLoadMore parses it to compute
	 * the page count.
	 */
	private String pageSize = "12";// 默认12个
	/**
	 * Status map of the most recent response; initData reads status_code and total_num from it.
	 */
	private HashMap<String, String> retMap;
	/**
	 * Total match count as the server reported it, kept as a string; it drives both the count
	 * label and canLoadMore.
	 */
	private String nums;
	/**
	 * items accumulates every page loaded for the current search and backs the grid; sort2Item
	 * holds only the latest page before it is appended.
	 */
	private ArrayList<MyStoreItem> items, sort2Item;

	private CommonSettingTopView topView;
	private PullToRefreshView pullRefresh;
	private ScrollViewExtend scrollView;
	private TextView myStoreNum;

	private MyGridView gridView;

	private SelectGoodsAdapter selectAdapter;
	private LinearLayout loadFail;


	/**
	 * True from the moment a search is sent until its first successful response moves searchState
	 * to 1.
	 */
	private boolean searchAction;
	private int searchState; // 1,显示搜索结果， 2 显示搜索历史
	private ImageView clearBut;
	private TextView searchBut;
	private EditText searchStr;

	private String text, imageUrl, title, url;
	private SharePopupWindow share;
	private boolean isShareing;
	/**
	 * Platform chosen in the share popup, recorded by clickPlatform and read by onError.
	 */
	private int platformIndex;

	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout mNoDataLayout;
	@InjectView(id = R.id.no_data_str)
	private TextView mNoDataStr;
	@InjectView(id = R.id.search_goods_material_result_data)
	private RelativeLayout mSearchResultDataLayout;
	@InjectView(id = R.id.history_layout)
	private ScrollView mHistoryScrollLayout;
	@InjectView(id = R.id.search_history_layout)
	private RelativeLayout mSearchHistoryLayout;
	@InjectView(id = R.id.no_search_history_layout)
	private LinearLayout mNoSearchHistoryLayout;
	@InjectView(id = R.id.clear_history_but)
	private TextView mClearHistorySearchBut;
	@InjectView(id = R.id.search_history_list)
	private ListView mSearchHistoryListView;
	@InjectView(id = R.id.select_goods_search_back_img)
	private View mBackImageView;
	/**
	 * Preference key under which SearchHistoryUtil stores the keyword history.
	 */
	private final static String KEY_SEARCH_GOODS_MATERIAL = "search_materil_goods_history";
	private String searchWordStr;
	private ArrayList<String> mSearchHistoryList;

	@Override
	protected void InitView() {
		mClearHistorySearchBut.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
		initSearchHistoryData();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.select_goods_search_layout);
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		token = SharePreferenceDataUtil.getSharedStringData(this, "token");

		// -1 marks that no footer load is in progress, so a failure leaves pageIndex unchanged.
		upAction = -1;
		pageIndex = 1;
		items = new ArrayList<MyStoreItem>();
		sort2Item = new ArrayList<MyStoreItem>();

		topView = (CommonSettingTopView) findViewById(R.id.select_goods_search_topview);
		topView.setTitleStr("商品搜索");
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onMenu(View v) {
			}

			@Override
			public void onBackClick() {
				SelectGoodsSearchActivity.this.finish();
			}
		});
		pullRefresh = (PullToRefreshView) findViewById(R.id.select_goods_search_pullview);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);

		scrollView = (ScrollViewExtend) findViewById(R.id.select_goods_search_scroll_extend);
		myStoreNum = (TextView) findViewById(R.id.select_goods_search_goods_num);

		gridView = (MyGridView) findViewById(R.id.select_goods_search_gridview);
		selectAdapter = new SelectGoodsAdapter(this, items);
		gridView.setAdapter(selectAdapter);
		gridView.setOnItemClickListener(this);
		loadFail = (LinearLayout) findViewById(R.id.select_goods_search_load_fail_lly);
		loadFail.setOnClickListener(this);

		searchWordStr = "";
		searchAction = false;
		searchState = 2;
		clearBut = (ImageView) findViewById(R.id.select_goods_search_clear_but);
		searchBut = (TextView) findViewById(R.id.select_goods_search_search_but);
		clearBut.setOnClickListener(this);
		searchBut.setOnClickListener(this);
		searchStr = (EditText) findViewById(R.id.select_goods_search_name);
		searchStr.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// The clear button is shown only while the field holds text.
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clearBut.setVisibility(View.VISIBLE);
				} else {
					clearBut.setVisibility(View.GONE);
				}
			}
		});
		searchStr.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the field leaves the results view and shows the history list again;
				// items and pageIndex are left as they are.
				if(hasFocus){
					if(searchState==1){
						searchState = 2;
					}
					mSearchResultDataLayout.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.GONE);
					initSearchHistoryData();
				}

			}
		});
	}

	@Override
	protected void initData() {

	}

	/**
	 * 发送请求
	 */
	public void sendDataReq() {
		// Checking first avoids stacking a second wait dialog when a request is already showing
		// one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(SelectGoodsSearchActivity.this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getMyStoreGoodsUrl();
		// These two values are only written to the log; they are never sent as parameters.
		String orderTypeStr = "";
		String upOrDownStr = "";

		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("token", token);
		params.put("page", pageIndex + "");
		params.put("pageSize", pageSize);
		// An empty keyword is sent when searchWordStr has been reset.
		params.put("keywords", searchWordStr);

		TConstants.printTag("31号，商品管理url: " + url);
		TConstants.printTag("商品管理参数: weidian_id：" + weidianId + " order_type：" + orderTypeStr + " page：" + pageIndex + " pageSize：" + pageSize + " desc_asc: " + upOrDownStr + ", searchWordStr = " + searchWordStr);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null body is handled as a failure, so the dialog, the page step and the
				// refresh views are unwound the same way.
				if (t != null) {
					String s = String.valueOf(t);
					initData(MyStoreDataParseUtil.parseMyStoreData(s));
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError();
			}
		});
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		TConstants.printError("商品管理返回: onFailure()");
		// Message 100 swaps the scroll view for the retry layout.
		handler.sendEmptyMessage(100);

		if (upAction == 1) {
			// 下拉刷新
			pageIndex++;
		} else if (upAction == 0) {
			// 加载更多
			pageIndex--;
		} else if (upAction == -1) {
			// 没产生动作，不处理
		}

		// Both refresh indicators are closed because the failure may come from either pull
		// direction.
		pullRefresh.onHeaderRefreshComplete("");
		pullRefresh.onFooterRefreshComplete();
	}

	public void initData(JsonResult<MyStoreItem> jr) {
		if (retMap != null) {
			retMap.clear();
		}
		// The previous map is cleared and replaced by the new response's map, so status_code and
		// total_num always come from the latest reply.
		retMap = jr.getRetMap();

		if ("200".equals(retMap.get("status_code"))) {
			// 成功
			if (sort2Item != null) {
				sort2Item.clear();
			}

			// A successful reply with no list adds nothing; items then stays empty, and the
			// no-data layout is shown below.
			if (jr.getList() != null) {
				sort2Item.addAll(jr.getList());
			}

			if (sort2Item.size() > 0) {
				// Pages are appended rather than replacing items; header refresh and a new search
				// clear items before requesting, so page 1 starts a fresh list.
				items.addAll(sort2Item);
			}
			if (searchAction) {
				searchState = 1;
				searchAction = false;
			}

			nums = retMap.get("total_num");
			setProductMsg();

			if (items.size() == 0) {
				mNoDataLayout.setVisibility(View.VISIBLE);
				mSearchResultDataLayout.setVisibility(View.GONE);
			} else {
				mNoDataLayout.setVisibility(View.GONE);
				mSearchResultDataLayout.setVisibility(View.VISIBLE);
			}

			selectAdapter.notifyDataSetChanged();
			pullRefresh.onHeaderRefreshComplete("");
			pullRefresh.onFooterRefreshComplete();
		} else {
			TConstants.printResponseError("MyStoreGoodsManagerActivity: initData() : ", retMap);
			// Undo the footer's increment so a later load more asks for the same page again.
			if (upAction == 0) {
				pageIndex--;
			}
			pullRefresh.onHeaderRefreshComplete("");
			pullRefresh.onFooterRefreshComplete();
			// 失败
			handler.sendEmptyMessage(100);
		}

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
	}

	/**
	 * 设置商品个数
	 */
	public void setProductMsg() {
		myStoreNum.setVisibility(View.VISIBLE);
		// An empty or missing total shows as a count of 0.
		if (!StringUtils.isEmpty(nums)) {
			myStoreNum.setText("共" + nums + "件商品");
		} else {
			myStoreNum.setText("共0件商品");
		}
	}

	@Override
	protected void setId() {

	}

	/**
	 * Message 100 shows the load-failure layout; message 1002 shows the prompt to install the
	 * share client.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100:
				scrollView.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;
			case 1002:
				// 适配微博客户端
				DialogShow.showMessage(SelectGoodsSearchActivity.this, "请先安装微博客户端！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, MaterialUploadActivity.class);
		// position indexes items directly because the adapter was built on the same list.
		intent.putExtra("pro_name", items.get(position).getGoods_name());
		intent.putExtra("img_url", items.get(position).getPic());
		intent.putExtra("goods_id", items.get(position).getGoods_id());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.select_goods_search_back_img:
				// In the results view, back returns to the history view and resets the keyword and
				// paging; only in the history view does it close the screen.
				if(searchState==1) {
					searchState = 2;
					searchStr.setText("");
					searchWordStr = "";
					pageIndex = 1;
					upAction = -1;
					mSearchResultDataLayout.setVisibility(View.GONE);
					mNoDataLayout.setVisibility(View.GONE);
					initSearchHistoryData();
				}else {
					finish();
				}
				break;
			case R.id.select_goods_search_clear_but:
				if(searchState==1) {
					searchState = 2;
					searchStr.setText("");
					searchWordStr = "";
				}
				// Runs in both states, so clearing always leaves the history view showing with an
				// empty keyword.
				searchStr.setText("");
				searchWordStr = "";
				mSearchResultDataLayout.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.GONE);
				initSearchHistoryData();
				break;
	
			case R.id.select_goods_search_search_but:
				pageIndex = 1;
				clickSearch();
				break;
			case R.id.clear_history_but:
				DialogShow.dialogShow4(SelectGoodsSearchActivity.this, "", "取消", "确定", "确定清除历史搜索", new ICallBack() {
	
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						// The history is cleared whatever button value the callback receives, then
						// the list is reloaded to show the empty state.
						SearchHistoryUtil.clearSearchHistory(SelectGoodsSearchActivity.this, KEY_SEARCH_GOODS_MATERIAL);
						initSearchHistoryData();
						return true;
					}
				});
				break;
	
			// Retry hides the failure layout and resends the page that failed with the current
			// keyword.
			case R.id.select_goods_search_load_fail_lly:
				scrollView.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
	
				// requestError stepped a failed footer load back a page, so it is stepped forward
				// again to retry that same page.
				if (upAction == 0) {
					pageIndex++;
				}
				sendDataReq();
	
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the keyword from the field. An empty keyword only shows a prompt; otherwise the old
	 * results are discarded, the keyword is saved to history, and page 1 is requested.
	 */
	public void clickSearch() {
		if (searchStr.getText() != null) {
			searchWordStr = searchStr.getText().toString();
			if (StringUtils.isEmpty(searchWordStr)) {
				DialogShow.showMessage(this, "亲，请输入搜索关键字");
			} else {
				// Dropping focus means the next tap on the field fires onFocusChange with hasFocus
				// true, which brings the history view back.
				searchStr.clearFocus();
				items.clear();
				selectAdapter.notifyDataSetChanged();
				pageIndex = 1;
				upAction = -1;

				SearchHistoryUtil.saveSearchHistory(this,KEY_SEARCH_GOODS_MATERIAL,searchWordStr);
				mSearchHistoryLayout.setVisibility(View.GONE);

				// Setting this before sending lets initData flip searchState to 1 once the first
				// page arrives.
				searchAction = true;
				sendDataReq();
			}
		} else {
			DialogShow.showMessage(this, "亲，请输入搜索关键字");
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no results loaded there is nothing to continue, so the footer spinner is closed
		// without a request.
		if (items.size() > 0) {
			if (!canLoadMore()) {
				pullRefresh.onFooterRefreshComplete();
			} else {
				// Page and direction are set before sending, so a failure can undo exactly this
				// step.
				pageIndex++;
				upAction = 0;
				sendDataReq();
			}
		} else {
			pullRefresh.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts from page 1 and empties the grid first, so the reply replaces the list instead
		// of being appended to it.
		pageIndex = 1;
		upAction = -1;
		items.clear();
		selectAdapter.notifyDataSetChanged();
		sendDataReq();
	}

	/**
	 * Returns true only when pages remain after pageIndex. The page count is total divided by
	 * pageSize, rounded up: with nums "25" and pageSize 12, 25/12 = 2 plus 1 for the remainder
	 * gives 3 pages. So page 2 can load more, and page 3 cannot.
	 */
	public boolean canLoadMore() {
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			int allPage = (num / Integer.parseInt(pageSize)) + (num % Integer.parseInt(pageSize) == (0) ? 0 : 1);
			if (pageIndex < allPage) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void share(String id) {
		MyStoreItem item = null;
		for (int i = 0; i < items.size(); i++) {
			if (id.equals(items.get(i).getGoods_id())) {
				item = items.get(i);
				break;
			}
		}

		if (item != null) {
			showShareUI(item);
		}
	}

	@Override
	public void toMaterial(String id) {
		Intent intent = new Intent(this, MaterialDetailActivity1.class);
		intent.putExtra("goodid", id);
		startActivity(intent);
	}

	public void showShareUI(MyStoreItem it) {
		// The goods name is used as both the share title and the share text.
		showPopWindow(it.getPic(), it.getGoods_name(), it.getGoods_name(), it.getGood_url());
	}

	public void showPopWindow(String imgUrl, String titleStr, String content, String str) {
		TConstants.printTag("商品管理分享参数：imageUrl : " + imgUrl + " title : " + titleStr + " text : " + content + " url : " + str);
		share = new SharePopupWindow(this, this);
		share.addMaoyouShareItem(true);
		share.showTitle(false);
		share.setPlatformActionListener(this);
		share.setShareType(4);

		ShareModel model = new ShareModel();
		model.setImageUrl(imgUrl);
		model.setText(content);
		model.setTitle(titleStr);
		model.setUrl(str);
		share.initShareParams(model);

		share.showShareWindow();
		share.setPlatformListener(this);
		// The popup is anchored at the bottom centre of the view with id my_store_manager_main.
		share.showAtLocation(this.findViewById(R.id.my_store_manager_main), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		TConstants.printTag("我的店铺分享：onCancel()");
		isShareing = false;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		TConstants.printTag("我的店铺分享：onComplete()");
		isShareing = false;
	}

	/**
	 * The error is only inspected for platform index 3. If parseShareSinaData accepts the message,
	 * message 1002 is posted so the install prompt is shown through the handler.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		TConstants.printTag("我的店铺分享：onError()");
		isShareing = false;

		if (platformIndex == 1) {

		} else if (platformIndex == 3) {
			boolean b = MaterialDetailParseUtil.parseShareSinaData(throwable.getMessage());
			if (b) {
				handler.sendEmptyMessage(1002);
			}
		} else {

		}
	}

	@Override
	public void clickPlatform(int platform, String shareContent) {
		TConstants.printTag("我的店铺分享：点击平台：" + platform + "  字符串： " + shareContent);
		platformIndex = platform;
	}

	@Override
	public boolean isShareing() {
		return isShareing;
	}

	/**
	 * Reloads the saved keywords from preferences. With entries, it shows them in the list, and
	 * tapping one runs the search. With none, it shows the empty-history layout. A new adapter and
	 * listener are set on every call.
	 */
	private void initSearchHistoryData(){

		mSearchHistoryList = SearchHistoryUtil.initSearchHistory(this, KEY_SEARCH_GOODS_MATERIAL);
		if (mSearchHistoryList.size() > 0) {
			mNoSearchHistoryLayout.setVisibility(View.GONE);
			mSearchHistoryLayout.setVisibility(View.VISIBLE);
			mHistoryScrollLayout.setVisibility(View.VISIBLE);
			mSearchHistoryListView.setAdapter(new ArrayAdapter<String>(this, R.layout.search_history_item, mSearchHistoryList));
			mSearchHistoryListView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The field is filled first because clickSearch reads the keyword back from
					// the field, not from the list.
					searchStr.setText(mSearchHistoryList.get(position));
					if (searchStr.getText() != null) {
						searchWordStr = searchStr.getText().toString();
					}
					clickSearch();
				}
			});
		} else {
			mSearchHistoryLayout.setVisibility(View.VISIBLE);
			mNoSearchHistoryLayout.setVisibility(View.VISIBLE);
			mHistoryScrollLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 按下EditText以外的区域时,输入键盘消失
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, and the event is always passed on, so hiding the keyboard
		// never consumes the touch.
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
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// The focused view's bounds are compared with the touch point. For example, a field at
		// left 40 and top 200, 300 wide and 80 high, spans x 40–340 and y 200–280. A tap at (100,
		// 250) keeps the keyboard, while a tap at (100, 400) hides it. The comparisons are strict,
		// so a tap on an exact edge counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}
	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A null token, when no view has focus, skips the call.
		if (token != null) {
			InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
