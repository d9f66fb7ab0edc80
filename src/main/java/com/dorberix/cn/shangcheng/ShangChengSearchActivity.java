/*
 * Runs a product search screen on top of SearchBaseActivity. setPram wires the list, the history
 * key and the hint texts. sendDataReq posts the current search word with page and page size, and
 * each returned page is appended to items. A new search (searchAction set) restarts items at page
 * one, and an empty first result shows the no-data layout. Any failure goes through errorReq,
 * which may step pageIndex back. onRefresh restarts from page one, onLoadMore stops once the item
 * count matches the server total, and tapping a row opens the goods detail screen with that row's
 * ids.
 */
package com.dorberix.cn.shangcheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.shangcheng.model.MShangChengCate;
import com.dorberix.cn.shangcheng.model.SpuListBean;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ShangChengSearchActivity extends SearchBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView1.IXListViewListener {

	private Activity activity;
	private Context context;
	private String weidianId;
	private String token;
	private int orderNum;
	private String weidianStutus;
	private int shoppingCarNum;
	private HashMap<String, String> retMap;

	/**
	 * Results gathered across pages. On refresh and on the first page of a new search it is
	 * replaced with a new list rather than cleared, so the adapter only sees the new list once
	 * updateListView or the constructor receives it.
	 */
	private List<SpuListBean> items = new ArrayList<SpuListBean>();
	/**
	 * Last parsed response; onLoadMore compares its total_num with items.size() to decide whether
	 * another page is requested.
	 */
	MShangChengCate catedata = new MShangChengCate();
	/**
	 * Created on the first non-empty page and reused for every later page.
	 */
	private AllGoodsAdapter adapter;
	private String category_id;


	@Override
	protected void setPram() {
		super.setPram();
		activity = this;
		context = this;
		nums = "0";
		items = new ArrayList<>();
		// weidian_id and token come from shared preferences; sendDataReq reads weidian_id from
		// preferences again itself instead of using this field.
		weidianId = SharePreferenceDataUtil.getSharedStringData(this,
				"weidian_id");

		token = SharePreferenceDataUtil.getSharedStringData(this, "token");
		category_id = getIntent().getStringExtra("category_id");

		mXListView.setOnItemClickListener(this);
		// Search history for this screen is kept under SEARCH_KEY_KISTORY.
		setSearchHistoryKey(SEARCH_KEY_KISTORY);
		if (mNoDataStr != null) {
			mNoDataStr.setText("暂无此商品");
		}
		if (searchEditText != null) {
			searchEditText.setHint("搜索商品名称");
		}
	}

	@Override
	public void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...");
		}
		String serInter = HttpClentLinkNet.getInstants().getShangChengCate();
		AjaxParams param = new AjaxParams();
		param.put("weidian_id", SharePreferenceDataUtil.getSharedStringData(
				context, "weidian_id"));
		param.put("page", "" + pageIndex);
		param.put("pageSize", pageSize);

		param.put("spu_name", searchWordStr);


		TConstants.printSend("接口：" + serInter);
		TConstants.printSend("参数： page: " + pageIndex + " pageSize: " + pageSize);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(serInter, param,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object o) {
						// The wait dialog is closed here only for a non-null response; the other
						// paths close it through errorReq.
						if (null != o) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}

							String s = String.valueOf(o);
							MResponseData mRes = CommonUtilJson
									.GetMResponse(s);
							if (CommonUtilJson.ValidateResult(mRes)) {
								try {
									catedata = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShangChengCate.class);

									if (catedata.getSpu_list().size() > 0) {
										// A new search must not append to the old word's results,
										// so the flag is consumed once, page counting restarts at
										// 1 and a new list starts before this page is added.
										if(searchAction){
											searchAction = false;
											pageIndex = 1;
											items =  new ArrayList<SpuListBean>();
										}
										mXListView.setVisibility(View.VISIBLE);
										mFailedLayout.setVisibility(View.GONE);

										mSearchResultDataLayout.setVisibility(View.VISIBLE);
										mNoDataLayout.setVisibility(View.GONE);

										items.addAll(catedata.getSpu_list());
										if (adapter == null) {
											adapter = new AllGoodsAdapter(context, items);
											mXListView.setAdapter(adapter);
										} else {
											adapter.updateListView(items);
										}

									} else {
										// An empty page that follows earlier results leaves the
										// list unchanged; only an empty first result set switches
										// to the no-data layout.
										if (items.size() == 0) {
											if (DialogUtils.isShowWaitDialog()) {
												DialogUtils.dismissDialog();
											}
											mSearchResultDataLayout.setVisibility(View.GONE);
											if(mNoDataLayout !=null){
												mNoDataLayout.setVisibility(View.VISIBLE);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									errorReq();
								}

							} else {
								errorReq();
							}
						} else {
							errorReq();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						errorReq();
					}
				});
	}

	/**
	 * Adjusts pageIndex by upAction: 0 subtracts one, and any other value leaves it, so the retry
	 * asks for the failed page again.
	 * Then it posts message 100 and closes the wait dialog.
	 */
	public void errorReq() {
		if (upAction == 0) {
			pageIndex--;
		}
		handler.sendEmptyMessage(100);
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void clearData() {
	}

	@Override
	protected void gotoBack() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh(int id) {
		// With upAction set to 1, errorReq will not step pageIndex back below 1 if this refresh
		// fails.
		pageIndex = 1;
		upAction = 1;
		// The adapter keeps showing the old list until the response arrives and updateListView
		// receives the new one.
		items = new ArrayList<SpuListBean>();
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// total_num is compared as text: with total_num "25" and 25 items loaded the strings match
		// and loading stops; otherwise the next page is requested.
		if (!(String.valueOf(items.size()).equals(catedata.getTotal_num()))) {
			pageIndex++;
			sendDataReq();
		} else {
			mXListView.setNoreset(true);
			mXListView.setPullLoadEnable(false);
			DialogShow.showMessage(context, "没有更多了");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		// Positions are shifted down by one before indexing items; any position that lands outside
		// items, such as 0, is ignored.
		int i = pos - 1;
		TConstants.printTag("pos: " + i);
		if (i < 0 || i >= items.size()) {
			return;
		}
		// Rows without an id do nothing; the id is passed on as group_id, together with goods_sn
		// and spu_id.
		if (!StringUtils.isEmpty(items.get(i).getId())) {
			Intent intent = new Intent(this, GroupBuyGoodsDetailActivity3.class);
			intent.putExtra("group_id", items.get(i).getId());
			intent.putExtra("goods_sn", items.get(i).getGoods_sn());
			intent.putExtra("spu_id", items.get(i).getSpu_id());
			TConstants.printTag("点击团购商品： group_id: " + items.get(i).getId() + " goods_sn: " + items.get(i).getGoods_sn()+ items.get(i).getSpu_id());
			startActivity(intent);
		}

	}

	/**
	 * Keeps pull-to-load and the noreset flag opposite to each other, following canLoadMore().
	 */
	private void setCanLoadMore(){
		if(canLoadMore()){
			if(mXListView != null){
				mXListView.setPullLoadEnable(true);
				mXListView.setNoreset(false);
			}
		}else{
			if(mXListView != null){
				mXListView.setPullLoadEnable(false);
				mXListView.setNoreset(true);
			}
		}
	}

	/**
	 * History key handed to setSearchHistoryKey in setPram.
	 */
	public static final String SEARCH_KEY_KISTORY = "shangcheng_search_key";
}
