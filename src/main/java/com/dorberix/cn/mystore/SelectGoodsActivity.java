/*
 * Lists the store's goods one page at a time from the server, filtered by category and sorted by
 * sales or stock, and opens the upload screen for the goods the user picks. LoadFram builds the
 * views and the starting state, and onResume calls sendDataReq. That request sends the current
 * filter, sort and page, then hands the response to initData, or to requestError when it fails.
 * Paging handlers move pageIndex before each request and record the direction in upAction, so a
 * failed response can undo the move. Goods can also be shared through a SharePopupWindow, whose
 * callbacks report back to this activity.
 */
package com.dorberix.cn.mystore;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.MyRecyclerView;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailActivity1;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.materialupload.MaterialUploadActivity;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.MyGridView;
import com.dorberix.cn.view.PullToRefreshView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectGoodsActivity extends WActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
		TypeSpinerAdapter.IOnItemSelectListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,
		MyStoreGoodsAdapter.ShareClickListener,PlatformActionListener,SharePopupWindow.SharePlatformListener, XListView1.IXListViewListener{

	private String weidianId;
	private String token;
	private String catId;
	private TextView myStoreNum;
	/**
	 * While false, the next successful list response rebuilds the category menu. It is set true
	 * after that rebuild and by category taps, so later responses leave the menu alone.
	 */
	private boolean userSelectSort;
	private TextView selectType;
	private MyGridView gridView;
	private ScrollViewExtend scrollView;
	private PullToRefreshView pullRefresh;
	private View typeLayout;
	private ArrayList<MyStoreCategoryItem> productCategory;
	/**
	 * Status fields of the latest list response; status_code and total_num are read from it.
	 */
	private HashMap<String, String> retMap;
	/**
	 * Total goods count as text from the server. setProductMsg shows it and canLoadMore pages with
	 * it.
	 */
	private String nums;
	/**
	 * One-based page number sent as "page". The paging handlers change it before sending a
	 * request.
	 */
	private int pageIndex;
	/**
	 * Kept as text because it is sent as is and also parsed in canLoadMore.
	 */
	private String pageSize = "12";
	private String isShangeJia;
	/**
	 * Direction of the pending page move: 1 backward (header pull), 0 forward (footer pull), -1
	 * none. On a failed response it is used to undo the pageIndex change, and it is reset to -1
	 * after every response.
	 */
	private byte upAction;
	private CommonSettingTopView topView;
	/**
	 * Value sent as is_ground by sendOffSaleReq. onItemClick(int) sets it to 2 when the category's
	 * isShangjia is "1" and to 1 when it is "2", and leaves it unchanged otherwise.
	 */
	private int downUpState;
	/**
	 * 1 sorts by sales, 2 by stock. clickType pairs with it: 1 and 2 are sales descending and
	 * ascending, 3 and 4 are stock descending and ascending.
	 */
	private int orderType;
	private int oldOrderType;
	private byte clickType;
	private byte oldClickType;
	private LinearLayout loadFail;
	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout mNoDataLayout;
	private SelectGoodsGridViewAdapter categoryGVAdapter;
	private ImageView mSearchView;
	private ImageView categoryBut;
	private GridView categoryGV ;
	private ArrayList<MyStoreItem> items;
	private SelectGoodsAdapter selectAdapter;
	private MyRecyclerView recyclerView;
	private SelectGoodsRecyclerViewAdapter recyclerViewAdapter;
	private String curCategoryId;// 记录菜单当前选择的分类
	/**
	 * Passed on unchanged to the upload screen when goods are picked.
	 */
	private boolean fromMaoShow;
	private RelativeLayout contentLayout;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.select_goods_layout);
		weidianId = SharePreferenceDataUtil.getSharedStringData(this,
				"weidian_id");
		token = SharePreferenceDataUtil.getSharedStringData(this,
				"token");
		fromMaoShow = getIntent().getBooleanExtra("from_mao_show", false);
		// Start state: no category filter, page 1, sorted by sales descending, and the category
		// menu still to be filled.
		userSelectSort = false;
		upAction = -1;
		pageIndex = 1;
		catId = "";
		isShangeJia = "";
		downUpState = 0;
		orderType = 1;
		oldOrderType = 1;
		clickType = 1;
		oldClickType = 1;
		// Both the horizontal strip adapter and the grid adapter are built on this same list, so
		// setCategory and updateSelectType change what both of them show.
		productCategory = new ArrayList<MyStoreCategoryItem>();
		items = new ArrayList<MyStoreItem>();
		
		recyclerView = (MyRecyclerView) findViewById(R.id.select_goods_recycleview);
    	LinearLayoutManager llManager = new LinearLayoutManager(this);
    	// Categories scroll sideways as a strip of tabs.
    	llManager.setOrientation(LinearLayoutManager.HORIZONTAL);  
        recyclerView.setLayoutManager(llManager);  
        recyclerViewAdapter = new SelectGoodsRecyclerViewAdapter(this,productCategory);
        recyclerView.setAdapter(recyclerViewAdapter);
        
        // A tab tap restarts paging at page 1 for that category, marks the tab selected, reloads,
        // and collapses the dropdown grid.
        recyclerViewAdapter.setOnItemClickLitener(new SelectGoodsRecyclerViewAdapter.OnItemClickLitener() {  
            @Override  
			public void onItemClick(View view, int pos) {
            	catId = productCategory.get(pos).getCat_id();
            	pageIndex = 1;
				userSelectSort = true;
				updateSelectType(pos);
				pageIndex = 1;
				upAction = -1;
				curCategoryId = productCategory.get(pos).getCat_id();
				TConstants.printTag("菜单curCategoryId : "+curCategoryId);
				sendDataReq();
				updateCategoryBut(false);
            }
        });
		
		categoryBut = (ImageView) findViewById(R.id.select_goods_all_menu_item);
		categoryBut.setOnClickListener(this);
		
		categoryGVAdapter = new SelectGoodsGridViewAdapter(this, productCategory);
		categoryGV = (GridView) findViewById(R.id.select_goods_category_gridview);
		categoryGV.setAdapter(categoryGVAdapter);
		categoryGV.setVisibility(View.GONE);
		// Picking from the dropdown grid does the same as a tab tap, and also scrolls the strip so
		// the chosen tab comes into view.
		categoryGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				catId = productCategory.get(pos).getCat_id();
				updateSelectType(pos);
				pageIndex = 1;
				upAction = -1;
				curCategoryId = productCategory.get(pos).getCat_id();
				recyclerView.smoothScrollToPosition(pos);
				sendDataReq();
				updateCategoryBut(false);
			}
		});
		
		topView = (CommonSettingTopView) findViewById(R.id.select_goods_topview);
		topView.setTitleStr("选择你要秀的商品");
		showRightImage(View.VISIBLE);
		mSearchView = (ImageView) findViewById(R.id.right_image);
		mSearchView.setImageResource(R.drawable.search_but);
		mSearchView.setVisibility(View.VISIBLE);
		mSearchView.setOnClickListener(this);
		
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onMenu(View view) {
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
		
		selectType = (TextView) findViewById(R.id.select_goods_selecttype);
		selectType.setOnClickListener(this);
		typeLayout = (View) findViewById(R.id.select_goods_type_layout);
		pullRefresh = (PullToRefreshView) findViewById(R.id.select_goods_pullview);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		scrollView = (ScrollViewExtend) findViewById(R.id.select_goods_scroll_extend);
		myStoreNum = (TextView) findViewById(R.id.select_goods_goods_num);
		contentLayout = (RelativeLayout) findViewById(R.id.select_goods_content_layout);
		// Goods grid backed by items; initData refills that list and notifies selectAdapter.
		gridView = (MyGridView) findViewById(R.id.select_goods_gridview);
		selectAdapter = new SelectGoodsAdapter(this, items);
		gridView.setAdapter(selectAdapter);
		gridView.setOnItemClickListener(this);
		// Failure panel, shown in place of the content after a failed load; tapping it retries.
		loadFail = (LinearLayout) findViewById(R.id.select_goods_load_fail_lly);
		loadFail.setOnClickListener(this);
		
	}
	@Override
	protected void InitView() {
	}

	@Override
	protected void initData() {
	}
	/**
	 * Shows a wait dialog unless one is already up, then posts the credentials, category, sort,
	 * page and page size. orderType 1 maps to "sale_num" and 2 to "stock". Odd clickType values
	 * map to "desc" and even ones to "asc"; other values leave both strings empty. For example,
	 * clickType 4 with orderType 2 sends order_type "stock" and desc_asc "asc".
	 */
	public void sendDataReq() {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getMyStoreGoodsUrl();
		String orderTypeStr = "";
		String upOrDownStr = "";
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("token", token);
		params.put("cat_id", catId);
		if(orderType == 1){
			orderTypeStr = "sale_num";
		}else if(orderType == 2){
			orderTypeStr = "stock";
		}
		if(clickType == 1){
			upOrDownStr = "desc";
		}else if(clickType == 2){
			upOrDownStr = "asc";
		}else if(clickType == 3){
			upOrDownStr = "desc";
		}else if(clickType == 4){
			upOrDownStr = "asc";
		}
		params.put("order_type", orderTypeStr);
		params.put("page", pageIndex + "");
		params.put("pageSize", pageSize);
		params.put("desc_asc", upOrDownStr);
		TConstants.printTag("31号，商品管理url: " + url);
		TConstants.printTag("商品管理参数: weidian_id："+weidianId+" cat_id："+catId
				+" order_type："+orderTypeStr+" page："+pageIndex+" pageSize："+pageSize+" desc_asc: "+upOrDownStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null body is handled the same way as a network failure.
						if (null != t) {
							String msgString = String.valueOf(t);
							initData(MyStoreDataParseUtil.parseMyStoreData(msgString));
						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						requestError();
					}
				});

	}
	
	/**
	 * Closes the wait dialog, asks the handler to swap the content for the failure panel, and
	 * undoes the page move. For example, a footer pull from page 2 sets pageIndex to 3 with
	 * upAction 0; if that request fails, pageIndex goes back to 2. The pull indicators are then
	 * reset.
	 */
	public void requestError(){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("商品管理返回: onFailure()");
		handler.sendEmptyMessage(100);
		if (upAction == 1) {// 向前翻页失败，页码恢复加1
			pageIndex += 1;
		} else if (upAction == 0) {// 向后翻页失败，页码恢复减1
			pageIndex -= 1;
		} else if (upAction == -1) {
		}
		upAction = -1;
		clearLoadMore();
	}
	/**
	 * Created on the main thread, so its messages run there. 100 swaps the content for the failure
	 * panel, and 1002 tells the user to install the Weibo client.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				contentLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;
			case 1002:
				DialogShow.showMessage(SelectGoodsActivity.this, "请先安装微博客户端！");
				break;
			}
		}
	};
	@SuppressWarnings("unchecked")
	public void initData(JsonResult<MyStoreItem> result) {
		if(retMap != null){
			retMap.clear();
		}
		retMap = result.getRetMap();
		if("200".equals(retMap.get("status_code"))){
			if(items != null){
				items.clear();
			}
			if(!userSelectSort){
				// Unchecked cast: the "category" entry of the second result map is used as a list
				// of categories.
				setCategory((ArrayList<MyStoreCategoryItem>) result.getRetMap1().get("category"));
				userSelectSort = true;
			}
			items.addAll(result.getList());
			if(items.size() == 0){
				mNoDataLayout.setVisibility(View.VISIBLE);
			}else{
				mNoDataLayout.setVisibility(View.GONE);
			}
			nums = retMap.get("total_num");
			setProductMsg();
			selectAdapter.notifyDataSetChanged();
			// Scrolls back to the top because the grid now holds a different page.
			scrollView.smoothScrollTo(0, 0);
			upAction = -1;
			// Resets the page direction and ends whichever pull spinner started this request.
			clearLoadMore();
		}else{
			TConstants.printResponseError("MyStoreGoodsManagerActivity: initData() : ",retMap);
			if (upAction == 1) {
				pageIndex += 1;
			} else if (upAction == 0) {
				pageIndex -= 1;
			}
			upAction = -1;
			clearLoadMore();
			handler.sendEmptyMessage(100);
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
	}
	@SuppressWarnings("deprecation")
	public void clearLoadMore() {
		pullRefresh.onHeaderRefreshComplete("");
		pullRefresh.onFooterRefreshComplete();
	}
	public void setProductMsg() {
		// For example, nums "25" shows "共25件商品"; an empty or null count shows 0.
		if(!StringUtils.isEmpty(nums)){
			myStoreNum.setText("共" + nums + "件商品");
		}else{
			myStoreNum.setText("共0件商品");
		}
	}
	/**
	 * false always collapses the grid and sets the down arrow; true toggles the grid and the arrow
	 * together.
	 */
	public void updateCategoryBut(boolean visible){
		if(!visible){
			categoryGV.setVisibility(View.GONE);
			categoryBut.setImageResource(R.drawable.down_arrow1);
		}else{
			if(View.GONE == categoryGV.getVisibility()){
				categoryGV.setVisibility(View.VISIBLE);
				categoryBut.setImageResource(R.drawable.up_allow1);
			}else{
				categoryGV.setVisibility(View.GONE);
				categoryBut.setImageResource(R.drawable.down_arrow1);
			}
		}
	}
	/**
	 * Rebuilds the menu with a built-in "全部商品" entry at index 0, selected and with an empty
	 * cat_id, followed by the server's categories. A null or empty list leaves only that entry.
	 */
	public void setCategory(ArrayList<MyStoreCategoryItem> categories) {
		if(categories != null){
			TConstants.printTag("分类个数："+categories.size());
		}
		productCategory.clear();
		MyStoreCategoryItem temp = new MyStoreCategoryItem();
		temp.setCat_id("");
		temp.setCat_name("全部商品");
		temp.setSelect(true);
		productCategory.add(temp);
		if (categories != null && categories.size() >0) {
			// Inserted at index 1 so the built-in entry stays first.
			productCategory.addAll(1, categories);
		}
		updateSelectType(0);
		selectType.setText(productCategory.get(0).getCat_name());
		recyclerViewAdapter.notifyDataSetChanged();
	}
	/**
	 * Single selection: only pos is marked. A pos outside the list clears every mark.
	 */
	public void updateSelectType(int pos){
		for(int i=0; i<productCategory.size(); i++){
			if(pos == i){
				productCategory.get(pos).setSelect(true);
			}else{
				productCategory.get(i).setSelect(false);
			}
		}
		recyclerViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void setId() {
	}
	@Override
	public void onItemClick(int pos) {
		TConstants.printTag("点击分类： index : "+pos+" 名称"+productCategory.get(pos).toString());
		catId = productCategory.get(pos).getCat_id();
		isShangeJia = productCategory.get(pos).getIsShangjia();
		if ("1".equals(isShangeJia)) {
			downUpState = 2;// 点击下架
		} else if ("2".equals(isShangeJia)) {
			downUpState = 1;// 点击上架
		}
		pageIndex = 1;
		userSelectSort = true;
		updateSelectType(pos);
		selectType.setText(productCategory.get(pos).getCat_name());
		sendDataReq();
	}
	@Override
	protected void onResume() {
		// Reloads on every resume, so returning from search or from sharing refreshes the current
		// page with the current filter and sort.
		sendDataReq();
		super.onResume();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TConstants.printTag("选择的商品："+position);
		Intent intent = new Intent();
		intent.setClass(this, MaterialUploadActivity.class);
		intent.putExtra("pro_name", items.get(position).getGoods_name());
		intent.putExtra("img_url", items.get(position).getPic());
		intent.putExtra("goods_id", items.get(position).getGoods_id());
		intent.putExtra("from_mao_show", fromMaoShow);
		startActivity(intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image:
			Intent intent = new Intent(this,SelectGoodsSearchActivity.class);
			this.startActivity(intent);
			break;
		case R.id.select_goods_all_menu_item:
			updateCategoryBut(true);
			break;
		case R.id.select_goods_selecttype:
			showSpinWindow(typeLayout);
			break;
		// Sort buttons flip or switch the sort through updateClickType and restart at page 1. From
		// the start state, a first tap on sales gives sales ascending (clickType 2). A tap on
		// stock then gives stock descending (3), and a second tap on stock gives stock ascending
		// (4).
		case R.id.select_goods_sort:// 全部商品(销量)
			updateClickType(1);
			pageIndex = 1;
			upAction = -1;
			sendDataReq();
			break;
		case R.id.select_goods_sort1:// 库存
			updateClickType(2);
			pageIndex = 1;
			upAction = -1;
			sendDataReq();
			break;
		// Retry: shows the content again and repeats the request with the current state.
		case R.id.select_goods_load_fail_lly:
			contentLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			sendDataReq();
			break;
		default:
			break;
		}
	}
	private void showSpinWindow(View view) {
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(items.size() > 0){
			if (!canLoadMore()) {
				pullRefresh.onFooterRefreshComplete();
			} else {
				pageIndex += 1;
				upAction = 0;
				sendDataReq();
			}
		}else{
			pullRefresh.onFooterRefreshComplete();
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (pageIndex > 1) {
			pageIndex -= 1;
			upAction = 1;
			sendDataReq();
		} else {
			pullRefresh.onHeaderRefreshComplete("");
		}
	}
	/**
	 * Total pages is the count divided by page size, rounded up. For example, nums "25" with
	 * pageSize "12" gives 2 + 1 = 3 pages, so loading more stops once pageIndex reaches 3. An
	 * empty count returns false.
	 */
	public boolean canLoadMore() {
		boolean result = true;
		int allPage;
		if(!StringUtils.isEmpty(nums)){
			int num = Integer.parseInt(nums);
			allPage = (num/Integer.parseInt(pageSize)) + (num % Integer.parseInt(pageSize)==0?0:1);
			if (pageIndex < allPage) {// 当前页小于总页数，还可以加载更多
				result = true;
			} else {// 没有更多
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}
	/**
	 * Saves the previous sort first. Choosing a different field starts it descending, and choosing
	 * the same field toggles its direction. A type other than 1 or 2 leaves the sort as it was.
	 */
	public void updateClickType(int type){
		oldOrderType = orderType;
		oldClickType = clickType;
		if(type == 1){
			orderType = 1;// 销量
			if(oldOrderType != orderType){
				clickType = 1;// 点击降序
			}else{
				if(clickType == 1){
					clickType = 2;// 已经点击了降序,点击升序
				}else if(clickType == 2){
					clickType = 1;//已经点击了升序，点击降序
				}
			}
		}else if(type == 2){
			orderType = 2;//库存
			if(oldOrderType != orderType){
				clickType = 3;// 点击降序
			}else{
				if(clickType == 3){
					clickType = 4;// 已经点击了降序,点击升序
				}else if(clickType == 4){
					clickType = 3;//已经点击了升序，点击降序
				}
			}
		}
	}
	/**
	 * Needs a non-empty catId. It posts the category with is_ground taken from downUpState, and
	 * hands a parsed success to commitReponse or any failure to commitError.
	 */
	public void sendOffSaleReq() {
		if(StringUtils.isEmpty(catId)){
			TConstants.printTag("上、下架没有类别id...");
			return;
		}
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "提交中...");
		}
		String url = HttpClentLinkNet.getInstants().getMyStoreGoodsDownUpUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id",weidianId);
		params.put("cat_id", catId);
		params.put("is_ground",downUpState+"");
		TConstants.printTag("商品上、下架url: " + url);
		TConstants.printTag("商品上、下架参数: weidian_id："+weidianId+"cat_id："+catId+"is_ground："+downUpState);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (null != t) {
							String msgString = String.valueOf(t);
							commitReponse(MyStoreDataParseUtil.parseDownOrUpData(msgString));
						} else {
							commitError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,String strMsg) {
						commitError();
					}
				});

	}
	public void commitError(){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		DialogShow.showMessage(this, "提交失败");
		TConstants.printError("商品管理上、下架返回: onFailure()");
	}
	/**
	 * The parameter hides the retMap field, so the list response state is not touched here. On
	 * "200" every category whose id matches catId flips isShangjia: "1" becomes "2", and any other
	 * value becomes "1". The server's msg is then shown. Other statuses show show_msg.
	 */
	public void commitReponse(HashMap<String, String> retMap){
		if("200".equals(retMap.get("status_code"))){
			for(int i=0; i<productCategory.size(); i++){
				if(catId.equals(productCategory.get(i).getCat_id())){
					if("1".equals(productCategory.get(i).getIsShangjia())){
						productCategory.get(i).setIsShangjia("2");
					}else{
						productCategory.get(i).setIsShangjia("1");
					}
				}
			}
			DialogShow.showMessage(this, retMap.get("msg"));
		}else{
			TConstants.printResponseError("MyStoreGoodsManagerActivity: commitReponse() : ",retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	/**
	 * The share content is cached by showPopWindow so that shareMaoyou can reuse it.
	 */
	private String imageUrl;
	private String title;
	private String text;
	private String url;
	private SharePopupWindow share;
	/**
	 * Index of the last platform tapped in the popup; onError reads it.
	 */
	private int platformIndex;
	/**
	 * Every share callback resets this flag to false, and isShareing() reports it.
	 */
	private boolean isShareing;
	@Override
	public void share(String goodsId) {
		MyStoreItem item = null;
		for (int i = 0; i < items.size(); i++) {
			if (goodsId.equals(items.get(i).getGoods_id())) {
				item = items.get(i);
				break;
			}
		}
		if(item != null){
			showShareUI(item);
		}
	}
	@Override
	public void toMaterial(String goodsid) {
		Intent intent = new Intent(this, MaterialDetailActivity1.class);
		intent.putExtra("goodid", goodsid);
		startActivity(intent);
	}
	public void showShareUI(MyStoreItem item) {
		showPopWindow(item.getPic(), item.getGoods_name(), item.getGoods_name(),item.getGood_url());
	}
	/**
	 * Caches the content, then builds a new popup on each call with share type 4 and the extra
	 * share item enabled. The popup is anchored at the bottom centre of the root view.
	 */
	public void showPopWindow(String imageUrl, String title, String text,String url) {
		TConstants.printTag("商品管理分享参数：imageUrl : "+imageUrl+" title : "+title+" text : "+text+" url : "+url);
		this.imageUrl = imageUrl;
		this.title = title;
		this.text = text;
		this.url = url;
		share = new SharePopupWindow(this, this);
		share.addMaoyouShareItem(true);
		share.showTitle(false);
		share.setPlatformActionListener(this);
		share.setShareType(4);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		share.setPlatformListener(this);
		// 显示窗口 (设置layout在PopupWindow中显示的位置)
		share.showAtLocation(findViewById(R.id.select_goods_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
	@Override
	public void onError(Platform platform, int action, Throwable error) {
		TConstants.printTag("我的店铺分享：onError()");
		isShareing = false;
		// For platform 3, a parsed error message makes the handler show the install-Weibo notice
		// on the main thread.
		if(1 == platformIndex){
			
        }else if(3 == platformIndex){
        	boolean parsed = MaterialDetailParseUtil.parseShareSinaData(error.getMessage());
        	if(parsed){
        		handler.sendEmptyMessage(1002);
        	}
        }
	}
	@Override
	public void clickPlatform(int index, String des) {
		TConstants.printTag("我的店铺分享：点击平台："+index+"  字符串： "+des);
		platformIndex = index;
		// Index 6 opens this app's own share screen; any other index is only recorded.
		if(6 == platformIndex){
			shareMaoyou();
		}
	}
	@Override
	public boolean isShareing() {
		return isShareing;
	}
	private void shareMaoyou() {
		Intent intent = new Intent();
		intent.setClass(this, ShareMainActivity.class);
		// Replaces the cached title with a single space before building the rich item; the next
		// showPopWindow call sets it again.
		title = " ";
		RichShareItem richItem = new RichShareItem(title, text, imageUrl, url);
		ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
		richItems.add(richItem);
		intent.putParcelableArrayListExtra("share_items", richItems);
		intent.putExtra("share_type", 2);
		startActivity(intent);
	}
	@Override
	public void onRefresh(int id) {
		if(pageIndex > 1){
			pageIndex -= 1;
			upAction = 1;
			sendDataReq();
		}
	}
	@Override
	public void onLoadMore(int id) {
		if(items.size() > 0){
			if (!canLoadMore()) {
			} else {
				pageIndex += 1;
				upAction = 0;
				sendDataReq();
			}
		}
	}
}
