/*
 * Abstract base for search screens that combine an input box with clear and search buttons, a
 * per-user search history list, and a paged XListView1 of results. LoadFram sets the layout,
 * resets paging and search state and finds the views; InitView then wires listeners and loads the
 * history, so it depends on LoadFram having run. clickSearch saves the keyword, hides the history
 * and calls the subclass's sendDataReq, while focusing the input, clearing it or pressing back
 * during a search returns to the history view. Subclasses store the result count in nums, from
 * which canLoadMore and getTotalPage derive page counts with pageSize 12.
 */
package com.dorberix.cn.search.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SearchHistoryUtil;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;

public abstract class SearchBaseActivity extends WActivity implements View.OnClickListener,XListView1.IXListViewListener {
	public final static int REQUEST_CODE_SEARCH=10000;
	/**
	 * Runs on the main thread: 100 swaps the results area for the failure layout (sent by
	 * requestError); 1001 and 1002 only show a message.
	 */
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mSearchResultDataLayout.setVisibility(View.GONE);
				mFailedLayout.setVisibility(View.VISIBLE);
				break;

			case 1001:
				DialogShow
				.showMessage(SearchBaseActivity.this, "撤回失败");
				break;

			case 1002:
				DialogShow
				.showMessage(getApplicationContext(), "请先安装微博客户端！");
				break;
			default:
				break;
			}
		};
	};
	private CommonSettingTopView topView;
	protected TextView myStoreNum;
	private ScrollView mHistoryScrollLayout;
	protected RelativeLayout mMainLayout;
	protected LinearLayout select_goods_search_goods_num_layout;
	protected int pageIndex;
	private View		mBackImageView;
	protected String searchWordStr;
	/**
	 * Kept as a string and parsed each time a number is needed.
	 */
	protected String pageSize = "12";
	private String mSearchHistoryKey;
	private ImageView clearBut;
	private TextView searchBut;
	private LinearLayout mNoSearchHistoryLayout;
	private RelativeLayout mSearchHistoryLayout;
	private TextView mClearHistorySearchBut;
	protected EditText searchEditText;
	private ListView mSearchHistoryListView;
	private ArrayList<String> mSearchHistoryList;
	protected RelativeLayout mSearchResultDataLayout;
	protected XListView1 mXListView;
	protected boolean searchAction;
	protected int searchState; //1是要搜索内容  2是搜索内容为空
	protected String nums;
	protected int allPage;
	/**
	 * Read by requestError: 1 increments pageIndex after a failure, 0 decrements it, -1 leaves it
	 * alone; LoadFram and the back button set -1.
	 */
	protected byte upAction;
	protected RelativeLayout mBottomLayout;
	protected RelativeLayout mNoDataLayout;
	protected TextView mNoDataStr;
	private String mUserId;
	/**
	 * Requires the views found in LoadFram. Calls the setPram hook before loading history, so
	 * subclass setup runs first.
	 */
	@Override
	protected void InitView() {
		
		mClearHistorySearchBut.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
		mXListView.setNoreset(false);
		// Passes the page size plus two, 12 + 2 = 14.
		mXListView.setPageNum(Integer.parseInt(pageSize)+2);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this,5);
		mXListView.setClickable(true);
		mXListView.setFocusable(true);
		
		setPram();
		initSearchHistoryData();

	}
	/**
	 * Resets to page 1, empty keyword, no search action and searchState 2 before any view is
	 * touched.
	 */
	@Override
	protected void LoadFram() {
		
		setContentView(R.layout.my_search_base_layout);
		upAction = -1;
		pageIndex = 1;
		
	  
		myStoreNum = (TextView) findViewById(R.id.select_goods_search_goods_num);
		
		
		
		searchWordStr = "";
		searchAction = false;
		searchState=2;
		clearBut = (ImageView) findViewById(R.id.select_goods_search_clear_but);
		searchBut = (TextView) findViewById(R.id.select_goods_search_search_but);
		clearBut.setOnClickListener(this);
		searchBut.setOnClickListener(this);
		select_goods_search_goods_num_layout = (LinearLayout) findViewById(R.id.select_goods_search_goods_num_layout);
		searchEditText = (EditText) findViewById(R.id.select_goods_search_name);
		searchEditText.addTextChangedListener(new TextWatcher() {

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

				// The clear button is shown only while the box holds text.
				if (s.length() > 0) {
					clearBut.setVisibility(View.VISIBLE);
				} else {
					clearBut.setVisibility(View.GONE);
				}
			}
		});
		searchEditText
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Gaining focus hides results, the no-data view and any bottom layout,
						// drops searchState 1 to 2 and redisplays history; losing focus does
						// nothing.
						if (hasFocus) {
							if(searchState==1){
								searchState = 2;
							}
							mSearchResultDataLayout.setVisibility(View.GONE);
							mNoDataLayout.setVisibility(View.GONE);
							// mBottomLayout is never assigned in this class, so it stays null
							// unless a subclass sets it.
							if(mBottomLayout!=null){
								mBottomLayout.setVisibility(View.GONE);
							}
							
							initSearchHistoryData();
						}
					}
				});
		mSearchHistoryLayout = (RelativeLayout) findViewById(R.id.search_history_layout);
		mNoSearchHistoryLayout = (LinearLayout) findViewById(R.id.no_search_history_layout);
		mSearchHistoryListView = (ListView) findViewById(R.id.search_history_list);
		mClearHistorySearchBut = (TextView) findViewById(R.id.clear_history_but);
		mSearchResultDataLayout=(RelativeLayout)findViewById(R.id.search_goods_result_data);
		mHistoryScrollLayout = (ScrollView) findViewById(R.id.history_layout);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.all_no_data_layout);
		mNoDataStr = (TextView) findViewById(R.id.no_data_str);
		
		mBackImageView = findViewById(R.id.select_goods_search_back_img);
		mMainLayout = (RelativeLayout)findViewById(R.id.main);
		
		mXListView = (XListView1) findViewById(R.id.select_goods_listview);
		// Read here so setSearchHistoryKey can prefix it; that setter must be called after this
		// line.
		mUserId = SharePreferenceDataUtil.getSharedStringData(SearchBaseActivity.this, "user_id");
		
		searchEditText.requestFocus();
		searchEditText.setFocusable(true);
		
		Handler   mHandler=new Handler();
		  
		// showSoftInput runs 800 ms later on the main thread through a separate Handler, after
		// focus was requested above.
		mHandler.postDelayed(new Runnable() {      
		    @Override      
		    public void run() {      
		        InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);      
		        imm.showSoftInput(searchEditText, 0);      
		    }      
		    },800);
		
		
	}
	/**
	 * Dismisses the wait dialog if shown, posts 100 to show the failure layout, then adjusts
	 * pageIndex by upAction. Example: upAction 0 with pageIndex 3 gives 2; with pageIndex 0 it
	 * stays 0.
	 */
	public void requestError() {
		
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		handler.sendEmptyMessage(100);
		if (upAction == 1) {
			pageIndex++;
		} else if (upAction == 0) {
			if (pageIndex > 0)
				pageIndex--;

		} else if (upAction == -1) {
		}

	}
	public void setProductMsg() {
		myStoreNum.setVisibility(View.VISIBLE);
		// An empty or null nums shows a count of 0.
		if (!StringUtils.isEmpty(nums)) {
			myStoreNum.setText("共" + nums + "件商品");
		} else {
			myStoreNum.setText("共0件商品");
		}
	}
	@Override
	protected void setId() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_goods_search_back_img:
			// During a search, back resets keyword, page 1, upAction -1 and returns to history
			// instead of leaving; otherwise gotoBack lets the subclass exit.
			if(searchState==1){
				searchState = 2;
				searchEditText.setText("");
				searchWordStr="";
				pageIndex = 1;
				upAction = -1;
				mSearchResultDataLayout.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.GONE);
				initSearchHistoryData();
			}else{
				gotoBack();
			}
			break;

		case R.id.select_goods_search_clear_but:
			if (searchState == 1) {
				searchState = 2;
				searchEditText.setText("");
				searchWordStr = "";
			}
			searchEditText.setText("");
			searchWordStr = "";
			mSearchResultDataLayout.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.GONE);
			if(mBottomLayout!=null){
				mBottomLayout.setVisibility(View.GONE);
			}
			initSearchHistoryData();
			break;

		case R.id.select_goods_search_search_but:
			// A button search always restarts at page 1; clickSearch itself does not reset the
			// page.
			pageIndex = 1;
			clickSearch();
			break;

		case R.id.clear_history_but:
	 	
			// Clearing happens only after confirmation; the callback wipes the history stored
			// under the current key and reloads, which hides every history view.
			DialogShow.dialogShow4(SearchBaseActivity.this, "",
					"取消", "确定", "确定清除历史搜索",
					new ICallBack() {

						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
								Object obj) {
							SearchHistoryUtil.clearSearchHistory(SearchBaseActivity.this, mSearchHistoryKey);
							initSearchHistoryData();
							return true;
						}
					});
			break;

		case R.id.select_goods_search_load_fail_lly:
			// Retry shows the results area again and repeats the subclass request with the current
			// state.
			mSearchResultDataLayout.setVisibility(View.VISIBLE);
			mFailedLayout.setVisibility(View.GONE);
			sendDataReq();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * An empty keyword only shows a message. Otherwise it drops focus (the focus listener reacts
	 * only to gaining focus), lets the subclass clear old data, saves the keyword, hides history,
	 * sets searchAction and requests data.
	 */
	public void clickSearch() {

		if (searchEditText.getText() != null) {
			searchWordStr = searchEditText.getText().toString();
			if (StringUtils.isEmpty(searchWordStr)) {
				DialogShow.showMessage(SearchBaseActivity.this, "亲，请输入搜索关键字");
		
			} else {
	
		        // A purely numeric keyword also logs its pixel-to-dp value; the search proceeds
		        // either way.
		        boolean result = searchWordStr.matches("[0-9]+");
		        if(result){
		        	TConstants.printTest("像素转dp: "+Util.px2dip(SearchBaseActivity.this, Float.valueOf(searchWordStr)));
		        }
				searchEditText.clearFocus();

				clearData();
				
				SearchHistoryUtil.saveSearchHistory(SearchBaseActivity.this, mSearchHistoryKey, searchWordStr);
				mSearchHistoryLayout.setVisibility(View.GONE);

				searchAction = true;
				sendDataReq();
			}
		} else {

			DialogShow.showMessage(SearchBaseActivity.this, "亲，请输入搜索关键字");

		}
	}
	
	/**
	 * Empty nums means no more pages. Otherwise pages are a ceiling division: nums "25" with size
	 * 12 gives 2 + 1 = 3, so pageIndex 2 returns true and 3 returns false. A non-numeric nums
	 * makes parseInt throw NumberFormatException.
	 */
	public boolean canLoadMore() {
		
		int num;
		if(!StringUtils.isEmpty(nums)){
			num = Integer.parseInt(nums);			
		}else{
			return false;
		}
		
		int allPage = num / Integer.parseInt(pageSize)
				+ (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
         
		if (pageIndex < allPage) {
			return true;
		}
		return false;
	}

	
	/**
	 * Reloads history for the current key each time. A non-empty list gets a fresh adapter and a
	 * height fitted by CommonUtil; an empty list hides the history, the no-history layout and the
	 * scroll container alike.
	 */
	public void initSearchHistoryData() {

		mSearchHistoryList = SearchHistoryUtil.initSearchHistory(this, mSearchHistoryKey);
		
		if (mSearchHistoryList.size() > 0) {
			mNoSearchHistoryLayout.setVisibility(View.GONE);
			mSearchHistoryLayout.setVisibility(View.VISIBLE);
			mHistoryScrollLayout.setVisibility(View.VISIBLE);

			mSearchHistoryListView.setAdapter(new ArrayAdapter<String>(this,
					R.layout.search_history_item, mSearchHistoryList));

			CommonUtil.setListViewHeight(mSearchHistoryListView, 1);

			mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// clickSearch re-reads the input text, so setting the box is what
							// actually selects the keyword.
							searchEditText.setText(mSearchHistoryList
									.get(position));
							if (searchEditText.getText() != null) {
								searchWordStr = searchEditText.getText()
										.toString();
							}
							clickSearch();

						}
					});

		} else {
			
				mSearchHistoryLayout.setVisibility(View.GONE);
				mNoSearchHistoryLayout.setVisibility(View.GONE);
				mHistoryScrollLayout.setVisibility(View.GONE);
	

		}
	}
	/**
	 * Hook called from InitView before history loads; empty by default.
	 */
	protected void setPram(){};
	
	//获取总页数
	protected int getTotalPage(){
		// A null or empty nums gives -1.
		if (StringUtils.isEmpty(nums)) {
			return -1;
		}
		int num = Integer.parseInt(nums);
		// Same ceiling division as canLoadMore: nums "24" gives 2 pages, "25" gives 3.
		int allPage = num / Integer.parseInt(pageSize)
						+ (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
			
		return allPage;
	}
	
	protected abstract void clearData();
	protected abstract void sendDataReq();
	protected abstract void gotoBack();
	@Override
	protected void onFaildedLayoutOnClick() {
		if(mFailedLayout!=null){
			mFailedLayout.setVisibility(View.GONE);
		}
		sendDataReq();
	}
	/**
	 * Pull-to-refresh and load-more do nothing here; subclasses must override them to page.
	 */
	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}
	 public String getSearchHistoryKey() {
            return mSearchHistoryKey;
	}

	/**
	 * The stored key is the user id, an underscore, then the given key, so each user has separate
	 * history; called before LoadFram, mUserId is null and the prefix becomes "null".
	 */
	public void setSearchHistoryKey(String searchHistoryKey) {
		this.mSearchHistoryKey = mUserId + "_" + searchHistoryKey;
	}
 
}
