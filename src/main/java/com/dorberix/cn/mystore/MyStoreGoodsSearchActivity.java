/*
 * Searches the current shop's goods by keyword and shows the results in a paged list, with a share
 * action on each row. setPram reads the shop id and token once and wires the shared items list to
 * the adapter. sendDataReq, which onRefresh and onLoadMore also call, posts the id, token, page,
 * page size and keywords. The response is parsed by MyStoreDataParseUtil into initData, which
 * refills the list and the count label, or shows the server's message. Share taps look up the row
 * by goods id and open a popup; the platform callbacks clear isShareing, and platformIndex
 * remembers the last platform tapped for onError.
 */
package com.dorberix.cn.mystore;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailActivity1;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的店铺搜索界面
 */
public class MyStoreGoodsSearchActivity extends SearchBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MyStoreGoodsAdapter.ShareClickListener, PlatformActionListener,
		SharePopupWindow.SharePlatformListener {

	/**
	 * Backs the adapter; initData clears and refills this same list in place, so the adapter never
	 * needs a new reference.
	 */
	private ArrayList<MyStoreItem> items;
	/**
	 * Status fields of the latest response; replaced on each initData.
	 */
	private HashMap<String, String> retMap;
	private MyStoreGoodsAdapter adapter;
	private String weidianId;
	private String token;
	private String url;
	private String text;
	private String title;
	private String imageUrl;
	private SharePopupWindow share;
	/**
	 * Read by the share popup through isShareing(); each of the three platform callbacks sets it
	 * back to false.
	 */
	private boolean isShareing;// 是否正在分享商品
	/**
	 * Index of the platform last tapped in the share popup, set by clickPlatform; onError only
	 * acts on 1 and 3.
	 */
	private int platformIndex;

	/**
	 * 我的商品，搜索关键字的历史记录key
	 */
	public static final String SEARCH_KEY_KISTORY = "my_store_goods_search_key";

	@Override
	protected void initData() {

	}

	@Override
	protected void clearData() {

	}

	/** 设置参数 */
	@Override
	protected void setPram() {
		// Base setup runs first; mXListView, mNoDataStr and searchEditText used below are
		// inherited fields.
		super.setPram();

		// Start the count at "0" so the label reads zero before any response arrives.
		this.nums = "0";
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		token = SharePreferenceDataUtil.getSharedStringData(this, "token");

		items = new ArrayList<MyStoreItem>();
		adapter = new MyStoreGoodsAdapter(this, items);
		adapter.setShareListener(this);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(this);

		// Search history for this screen is stored under SEARCH_KEY_KISTORY.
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
		// Do not stack a second wait dialog when a page request starts while one is already
		// showing.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getMyStoreGoodsUrl();
		// order_type and desc_asc are never put into params; they only appear in the log line
		// below.
		String order_type = "";
		String desc_asc = "";
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("token", token);
		// pageIndex never drops below 1 through onRefresh, so the first page sent is 1.
		params.put("page", "" + pageIndex);
		params.put("pageSize", pageSize);
		params.put("keywords", searchWordStr);
		TConstants.printTag("31号，商品管理url: " + url);
		TConstants.printTag("商品管理参数: weidian_id：" + weidianId + " order_type：" + order_type + " page："
				+ pageIndex + " pageSize：" + pageSize + " desc_asc: " + desc_asc + ", searchWordStr = " + searchWordStr);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object obj) {
				// A null body is handled the same way as a network failure.
				if (obj != null) {
					String jsonStr = String.valueOf(obj);
					JsonResult<MyStoreItem> jr = MyStoreDataParseUtil.parseMyStoreData(jsonStr);
					initData(jr);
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

	@Override
	protected void gotoBack() {
		this.finish();
	}

	@SuppressWarnings("unchecked")
	public void initData(JsonResult<MyStoreItem> jr) {
		if (retMap != null) {
			retMap.clear();
		}
		retMap = jr.getRetMap();
		// Only status "200" touches the list; any other status keeps the old rows and shows
		// show_msg instead.
		if ("200".equals(retMap.get("status_code"))) {
			mFailedLayout.setVisibility(View.GONE);
			mSearchResultDataLayout.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);

			// Each response replaces the rows rather than appending, so after load-more to page 2
			// the list holds only page 2's items.
			if (items != null) {
				items.clear();
			}
			items.addAll(jr.getList());
			// total_num may be missing; setProductMsg then falls back to zero.
			this.nums = retMap.get("total_num");
			setProductMsg();
			// An empty page hides the result area and shows the "no such goods" layout.
			if (items.size() == 0) {
				mSearchResultDataLayout.setVisibility(View.GONE);
				if (mNoDataLayout != null) {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("MyStoreGoodsManagerActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// The wait dialog is dismissed on both the success and error branches.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
	}

	/**
	 * 设置商品数量批注
	 */
	@Override
	public void setProductMsg() {
		myStoreNum.setVisibility(View.VISIBLE);
		// For example nums "12" gives "共12件商品", while null or "" gives "共0件商品".
		if (!StringUtils.isEmpty(nums)) {
			myStoreNum.setText("共" + nums + "件商品");
		} else {
			myStoreNum.setText("共0件商品");
		}
	}

	@Override
	public void share(String pos) {
		MyStoreItem item = null;
		for (int j = 0; j < items.size(); j++) {
			if (pos.equals(items.get(j).getGoods_id())) {
				item = items.get(j);
				break;
			}
		}

		if (item != null) {
			showShareUI(item);
		}
	}

	@Override
	public void toMaterial(String pos) {
		Intent i = new Intent(this, MaterialDetailActivity1.class);
		i.putExtra("goodid", pos);
		startActivity(i);
	}

	public void showShareUI(MyStoreItem item) {
		// The goods name is passed as both title and text.
		showPopWindow(item.getPic(), item.getGoods_name(), item.getGoods_name(), item.getGood_url());
	}

	public void showPopWindow(String imageUrl, String title, String text, String url) {
		TConstants.printTag("商品管理分享参数：imageUrl : " + imageUrl + " title : " + title + " text : " + text + " url : " + url);
		// A new popup is built on each share and replaces the previous reference.
		share = new SharePopupWindow(this, this);
		share.addMaoyouShareItem(true);
		share.showTitle(false);
		share.setPlatformActionListener(this);
		share.setShareType(4);
		ShareModel sm = new ShareModel();
		sm.setImageUrl(imageUrl);
		sm.setText(text);
		sm.setTitle(title);
		sm.setUrl(url);
		share.initShareParams(sm);
		share.showShareWindow();
		share.setPlatformListener(this);
		share.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onCancel(Platform platform, int arg1) {
		TConstants.printTag("我的店铺分享：onCancel()");
		isShareing = false;
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		TConstants.printTag("我的店铺分享：onComplete()");
		isShareing = false;
		DialogShow.showMessage(this, "分享成功");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		TConstants.printTag("我的店铺分享：onError()");
		isShareing = false;
		// Platform 1 has no error handling; for 3 the error message is parsed and, if that returns
		// true, message 1002 goes to the inherited handler.
		if (platformIndex == 1) {
			// 微信 -> 1
		} else if (platformIndex == 3) {
			boolean ret = MaterialDetailParseUtil.parseShareSinaData(arg2.getMessage());
			if (ret) {
				handler.sendEmptyMessage(1002);
			}
		}
	}

	@Override
	public void clickPlatform(int i, String s) {
		TConstants.printTag("我的店铺分享：点击平台：" + i + "  字符串： " + s);
		platformIndex = i;
	}

	@Override
	public boolean isShareing() {
		return isShareing;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {// pos从1开始，-1
		// List positions start at 1, so tapping the first row gives pos 1, which maps to items
		// index 0.
		pos -= 1;
		TConstants.printTag("pos : " + pos);
		Intent i = new Intent(this, HtmlPageActivity.class);
		i.putExtra("htmlurl", items.get(pos).getGood_url());
		i.putExtra("pagetype", 2);
		startActivity(i);
	}

	@Override
	public void onRefresh(int id) {
		// Refresh steps back one page, e.g. pageIndex 3 becomes 2; on page 1 it does nothing.
		// upAction 1 marks the request as a refresh.
		if (pageIndex > 1) {
			pageIndex--;
			this.upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// An empty result list blocks load-more; otherwise canLoadMore decides, and upAction 0
		// marks the request as load-more.
		if (items != null) {
			if (items.size() == 0) {
				return;
			}
		}
		if (canLoadMore()) {
			pageIndex++;
			this.upAction = 0;
			sendDataReq();
		}
	}
}
