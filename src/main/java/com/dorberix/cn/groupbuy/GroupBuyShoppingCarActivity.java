/*
 * Shows the user's group-buy shopping cart: it loads the cart from the server, lets the user pick
 * items for checkout, change quantities and delete items, and submits the picked items as an
 * order. Every network call follows the same path: show a wait dialog, POST through
 * HttpClentLinkNet, parse the reply with GroupBuyDataParseUtil, then pass the result to a handler
 * method that dismisses the dialog and checks status_code "200". All screens share the items list,
 * and GroupBuyItem string flags carry each item's state: isSelect marks it for checkout and
 * deleteSelect marks it for deletion, both as "1" or "0". Any change to those flags must be
 * followed by the update methods and notifyDataSetChanged so that the totals and rows stay in
 * step. The adapter reports row taps back through the ShoppingCarClickListener callbacks.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.IExitCallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.pull.XListView1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团购物车
 */
public class GroupBuyShoppingCarActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
XListView1.IXListViewListener, GroupBuyShoppingCarAdapter.ShoppingCarClickListener{

	private ImageView backImg;
	private String weidianId;
	/**
	 * Identity string from the cart reply; "1" prices items at branch_price and "0" at biz_price
	 * in updatePayMoneyNum.
	 */
	private String weidianIdentify;//微店身份
	private String weidianText;
	private String user_id;
	/**
	 * Total item count from the reply's totalnum, kept as a string; canLoadMore parses it to work
	 * out how many pages there are.
	 */
	private String nums;
	/**
	 * Key/value map from the most recent cart-list reply.
	 */
	private HashMap<String, String> retMap;
	/**页码*/
	private int pageIndex;
	/**每页条目个数*/
	private int pageSize = 12;
	private int allPage;
	/**加载类型*/
	private byte upAction;
	private TextView expandMenu;
	private ListView listView;
	private GroupBuyShoppingCarAdapter adapter;
	private RelativeLayout menuItem1;
	private RelativeLayout menuItem2;
	private RelativeLayout menuItem3;
	private CheckBox menuText1;
	private TextView menuText2;
	private TextView menuText3;
	private ArrayList<GroupBuyItem> items;
	/**
	 * True while the cart is in delete mode; checkout and select-all are blocked then, and the
	 * top-right button shows the delete label.
	 */
	private boolean isEdit;//是否编辑状态
	/**
	 * Comma-joined cart ids sent in the last delete request; deleteResp splits it to remove those
	 * rows once the server accepts.
	 */
	private String deleteId;
	/**
	 * Cart id whose quantity is being edited in GroupBuyShoppingCarEditNumActivity, read back in
	 * onActivityResult.
	 */
	private String editNumId;
	private LinearLayout menuLayout;
	private Button noGoodsImg;
	private RelativeLayout noGoodsLayout;
	private LinearLayout loadFail;
	private String token;
	private boolean butClick;
	/**
	 * When false, the next onResume skips reloading the cart; onActivityResult clears it so that
	 * the quantity change it sends is not overwritten by a reload.
	 */
	private boolean sendDataReq;
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		// State is reset before the views are bound so that the adapter is built around the same
		// items list that later replies fill in place. The ids and token come from shared
		// preferences and are sent with every request.
		setContentView(R.layout.group_buy_shoppingcar_layout);
		sendDataReq = true;
		pageIndex = 1;
		upAction = -1;
		nums = "0";
		items = new ArrayList<GroupBuyItem>();
		isEdit = false;
		butClick = false;
		remmberNum = new HashMap<String, String>();
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
	    user_id = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
	    token = SharePreferenceDataUtil.getSharedStringData(this, "token");
		backImg = (ImageView) findViewById(R.id.groupbuy_shoppingcar_back_img);
		expandMenu = (TextView) findViewById(R.id.groupbuy_shoppingcar_expand_menu);
		backImg.setOnClickListener(this);
		expandMenu.setOnClickListener(this);
		adapter = new GroupBuyShoppingCarAdapter(this, items);
		adapter.setListener(this);
		listView = (ListView) findViewById(R.id.groupbuy_shoppingcar_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		menuLayout = (LinearLayout) findViewById(R.id.groupbuy_shoppingcar_menu_layout);
		menuItem1 = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_menu_item1_layout);
		menuItem2 = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_menu_item2_layout);
		menuItem3 = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_menu_item3_layout);
		menuItem1.setOnClickListener(this);
		menuItem3.setOnClickListener(this);
		menuText1 = (CheckBox) findViewById(R.id.groupbuy_shoppingcar_menu_text1);
		menuText2 = (TextView) findViewById(R.id.groupbuy_shoppingcar_menu_text2);
		menuText3 = (TextView) findViewById(R.id.groupbuy_shoppingcar_menu_text3);
		loadFail = (LinearLayout) findViewById(R.id.groupbuy_shoppingcar_load_fail_lly);
		loadFail.setOnClickListener(this);
		noGoodsLayout = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_on_goods_layout);
		noGoodsImg = (Button) findViewById(R.id.groupbuy_shoppingcar_on_goods_but);
		noGoodsImg.setOnClickListener(this);
	}
	
	/**
	 * 发送请求
	 */
	public void sendDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id",  weidianId);
		params.put("token", token);
		TConstants.printTag("购物车url："+url);
		TConstants.printTag("购物车参数：weidian_id : "+weidianId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					String s = String.valueOf(t);
					initData(GroupBuyDataParseUtil.parseGroupBuyShoppingCarData(s));
				}else{
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError();
			}
		});
	}
	
	/**
	 * 加载失败
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购购物车首页返回: onFailure()");
		// Posted through the handler rather than changing views directly, so the failure view is
		// shown on the handler's thread.
		handler.sendEmptyMessage(1001);
	}
	
	/**
	 * 整理数据
	 * @param result
	 */
	public void initData(JsonResult<GroupBuyItem> result){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		retMap = result.getRetMap();
		if("200".equals(retMap.get("status_code"))){
			items.clear();
			items.addAll(result.getList());
			for(int i=0; i<items.size(); i++){
				TConstants.printTag("最大够买量："+items.get(i).getMax_buy_num()+" id ："+items.get(i).getGroup_id());
			}
			nums = retMap.get("totalnum");
			if(!StringUtils.isEmpty(retMap.get("totalpage"))){
				allPage = Integer.parseInt(retMap.get("totalpage"));
			}else{
				// -1 marks that the reply had no totalpage.
				allPage = -1;
			}
			weidianIdentify = retMap.get("weidian_status");
			weidianText = retMap.get("weidian_text");
			setIdentity();
			allBuyNum();
			allSelect(true);
			updateDeleteSelect();
			updateGoodsNum();
			updatePayMoneyNum();
			adapter.notifyDataSetChanged();
			setNoDataVisible();
		}else{
			TConstants.printResponseError("GroupBuyShoppingCarActivity: initData() : ", retMap);
			handler.sendEmptyMessage(1001);
		}
	}
	
	/**
	 * 设置身份
	 */
	public void setIdentity(){
		// An empty identity leaves whatever identity the adapter already holds.
		if(!StringUtils.isEmpty(weidianIdentify)){
			adapter.setWeidianIdentify(weidianIdentify);
		}
	}
	
	@Override
	protected void setId() {
		
	}
	
	/**
	 * Codes 1000 toggles the soft keyboard, 1001 swaps the list for the load-failure view, and
	 * 1002 leaves delete mode and clears the delete marks.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager input=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				input.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 1002:
				isEdit = false;
				if(adapter!=null){
					adapter.setEdit(isEdit);
				}
				expandMenu.setText("编辑");
				updateDeleteSelect();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(int id) {
		// Only steps back a page when not already on page 1; the request then reloads the cart.
		if(pageIndex>1){
			pageIndex--;
			upAction = 1;
			sendDataReq();
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore(int id) {
		// Goes to the next page only when the list is not empty and canLoadMore says more pages
		// remain.
		if((items==null||items.size() != 0) && canLoadMore()){
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}
	
	/**
	 * 加载更多判定
	 * @return boolean
	 */
	public boolean canLoadMore(){
		// Page count is the total rounded up by pageSize. For example, nums "25" gives 25/12 = 2
		// plus 1 for the remainder, so 3 pages: pageIndex 2 returns true and pageIndex 3 returns
		// false. An empty nums returns false, and a non-numeric one throws NumberFormatException.
		if(!StringUtils.isEmpty(nums)){
			int num = Integer.parseInt(nums);
			int page = num/pageSize+(num%pageSize==0?0:1);
			if(pageIndex<page){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * 返回前活动刷新数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each resume except the one right after onActivityResult; the flag is set back
		// to true so that only that single resume is skipped.
		if(sendDataReq){
			sendDataReq();
		}else{
			sendDataReq = true;
		}
	}

	/**
	 * Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		TConstants.printTag("购物车点击："+pos);
		// The list has no header row, so pos is the index in items.
		if("2".equals(items.get(pos).getIs_shangjia())){
			DialogShow.showMessage(this, "此商品已下架");
		}else if(isNoGoods(items.get(pos).getMin_buy_num(), items.get(pos).getMax_buy_num())){
			DialogShow.showMessage(this, "此商品已抢光");
		}else{
			Intent intent = new Intent(this, GroupBuyGoodsDetailActivity2.class);
			intent.putExtra("group_id", items.get(pos).getGroup_id());
			startActivity(intent);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupbuy_shoppingcar_back_img:
			// In delete mode a confirm dialog is shown first, and its callback finishes the
			// activity.
			if(isEdit){
				DialogShow.dialogShow(this, "提示", "确定要取消删除操作吗？", new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						finish();
						return false;
					}
				});
			}else{
				finish();
			}
			break;
		case R.id.groupbuy_shoppingcar_expand_menu:
			// The first tap enters delete mode and clears every delete mark. A tap while in delete
			// mode asks for confirmation if any row is marked: confirming runs saveDeleteData,
			// while cancelling, or having no marks at all, leaves delete mode through message
			// 1002.
			if(!isEdit){
				isEdit = true;
				if(adapter!=null){
					adapter.setEdit(isEdit);
				}
				expandMenu.setText("删除");
				updateDeleteSelect();
				adapter.notifyDataSetChanged();
			}else{
				if(haveDeleteData()){
					DialogShow.dialogShow5(this, "提示", "确认要删除选中的商品吗？", new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
							saveDeleteData();
							return false;
						}
					}, new IExitCallBack() {
						@Override
						public boolean OnCallBackExit(boolean bSucceed, Object obj) {
							handler.sendEmptyMessage(1002);
							return false;
						}
					});
				}else{
					handler.sendEmptyMessage(1002);
				}
			}
			break;
		case R.id.groupbuy_shoppingcar_menu_item1_layout:
			if(isEdit){
				DialogShow.showMessage(this, "请先完成删除操作");
			}else{
				TConstants.printTag("checkbox 状态："+menuText1.isChecked());
				// The checkbox's current state decides the toggle: a checked box clears every
				// selection, and an unchecked one selects all items that are available.
				if(menuText1.isChecked()){
					TConstants.printTag("取消全选...");
					allSelect(false);
					updateGoodsNum();
					updatePayMoneyNum();
				}else{
					TConstants.printTag("全选...");
					allSelect(true);
					updateGoodsNum();
					updatePayMoneyNum();
				}
				TConstants.printTag("是否选中："+menuText1.isChecked());
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.groupbuy_shoppingcar_menu_item3_layout:
			if(isEdit){
				DialogShow.showMessage(this, "请先完成删除操作");
			}else{
				// Checkout needs at least one selected item; petToJson then sends only the
				// selected items.
				if(isNoSelect()){
					DialogShow.showMessage(this, "请选择需要结算的商品");
				}else{
					String goods = petToJson(items);
					TConstants.printTag("购物车物品："+goods);
					sendCommitShoppingOrder(goods);
				}
			}
			break;
		case R.id.groupbuy_shoppingcar_load_fail_lly:
			// Retry hides the failure view and asks for the cart again.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		case R.id.groupbuy_shoppingcar_on_goods_but:
			finish();
			break;
		}
	}
	
	/**
	 * 判断选中数量
	 * @return
	 */
	public boolean isNoSelect(){
		// Returns true when no item has isSelect "1", which includes an empty list.
		boolean result = true;
		for(int i=0; i<items.size(); i++){
			if("1".equals(items.get(i).getIsSelect())){
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 删除数据保存数据
	 */
	public void saveDeleteData(){
		// Builds a comma-joined id list of rows marked for deletion, for example "12,15", and
		// keeps it in deleteId for deleteResp. With no marks, it just leaves delete mode without a
		// request.
		int num = 0;
		String numStr = "";
		for(int i=0; i<items.size(); i++){
			if("1".equals(items.get(i).getDeleteSelect())){
				num++;
				if(numStr.length()>0){
					numStr += ","+items.get(i).getCart_id();
				}else{
					numStr += items.get(i).getCart_id();
				}
			}
		}
		if(num>0){
			deleteId = numStr;
			sendDeleteReq(numStr);
		}else{
			isEdit = false;
			if(adapter!=null){
				adapter.setEdit(isEdit);
			}
			expandMenu.setText("编辑");
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 判断删除选中
	 * @return
	 */
	public boolean haveDeleteData(){
		// True when any row has deleteSelect "1".
		boolean result = false;
		for(int i =0; i<items.size(); i++){
			if("1".equals(items.get(i).getDeleteSelect())){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 提交物品结算
	 * @param goods
	 */
	public void sendCommitShoppingOrder(String goods){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "提交中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarCommitDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id",  user_id);
		params.put("weidian_status",  weidianIdentify);
		params.put("goods", goods);
		TConstants.printTag("结算url: "+url);
		TConstants.printTag("结算参数: user_id : "+user_id+" weidian_status : "+weidianIdentify+" goods : "+goods);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					String s = String.valueOf(t);
					reponseCommitOrder(GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
				}else{
					requestCommitError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestCommitError();
			}
		});
	}
	
	/**
	 * 结算加载失败
	 */
	public void requestCommitError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购购物车结算返回: onFailure()");
		DialogShow.showMessage(this, "提交失败");
	}
	
	/**
	 * 结算返回处理
	 * @param retMap
	 */
	public void reponseCommitOrder(HashMap<String, String> retMap){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if("200".equals(retMap.get("status_code"))){
			DialogShow.showMessage(this, retMap.get("msg"));
			Intent intent = new Intent(this, GroupBuyDetailActivity.class);
			intent.putExtra("tem_order_id", retMap.get("tem_order_id"));
			intent.putExtra("pagetype", "1");
			startActivity(intent);
		}else{
			TConstants.printResponseError("GroupBuyShoppingCarActivity: reponseCommitOrder() : ", retMap);
			DialogShow.dialogShow2(this, "提示", retMap.get("show_msg"), new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					sendDataReq();
					return false;
				}
			});
		}
	}

	/**
	 * 选择事件
	 */
	@Override
	public void select(String id) {
		for(int i=0; i<items.size(); i++){
			if(id.equals(items.get(i).getCart_id())){
				if("1".equals(items.get(i).getIsSelect())){
					items.get(i).setIsSelect("0");
				}else{
					items.get(i).setIsSelect("1");
				}
			}
		}
		int num=0;
		int noGoodsNum = 0;
		for(int i=0; i<items.size(); i++){
			if("1".equals(items.get(i).getIsSelect())){
				num++;
			}else if("2".equals(items.get(i).getIs_shangjia())||isNoGoods(items.get(i).getMin_buy_num(), items.get(i).getMax_buy_num())){
				noGoodsNum++;
			}
		}
		if(num==items.size()-noGoodsNum){
			menuText1.setChecked(true);
		}else{
			menuText1.setChecked(false);
		}
		updateGoodsNum();
		updatePayMoneyNum();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 修改数量事件
	 */
	@Override
	public void changeNum(String id, int num) {
		// The requested count is parked in remmberNum until changeNumResp confirms it.
		remmberNum.put(id, num+"");
		sendChangeNumReq(id, num+"");
	}

	/**
	 * 删除事件
	 */
	@Override
	public void delete(String id) {
		// A single-row delete goes through the same reply path as a batch delete, because deleteId
		// holds just this id.
		deleteId = id;
		sendDeleteReq(id);
	}
	
	/**
	 * 更新订单数量
	 */
	public void updateGoodsNum(){
		// Counts rows with isSelect "1" and shows the count on the checkout label.
		int num = 0;
		for(int i=0; i<items.size(); i++){
			if("1".equals(items.get(i).getIsSelect())){
				num++;
			}
		}
		menuText3.setText("结算("+num+")");
	}
	
	/**
	 * 更新支付金额
	 */
	public void updatePayMoneyNum(){
		// Adds price times record_num over the selected rows using BigDecimal, so decimal amounts
		// do not gain binary rounding error. Example: two rows at 12.5, each with quantity 3, give
		// 37.5 + 37.5 = ￥75.0. A non-numeric count or price throws NumberFormatException.
		BigDecimal price = BigDecimal.valueOf(0.0);
		BigDecimal allPrice = BigDecimal.valueOf(0.0);
		int num ;
		for(int i=0; i<items.size(); i++){
			if("1".equals(items.get(i).getIsSelect())){
				num = Integer.parseInt(items.get(i).getRecord_num());
				if("1".equals(weidianIdentify)){
					price = BigDecimal.valueOf(Double.parseDouble(items.get(i).getBranch_price()));
				}else if("0".equals(weidianIdentify)){
					price = BigDecimal.valueOf(Double.parseDouble(items.get(i).getBiz_price()));
				}
				allPrice = allPrice.add(price.multiply(BigDecimal.valueOf(num)));
			}
		}
		menuText2.setText("￥"+allPrice.toPlainString());
	}
	
	/**
	 * 删除请求
	 */
	public void sendDeleteReq(String id){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "删除中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarDeleteDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("cart_ids", id);
		TConstants.printTag("购物车删除url："+url);
		TConstants.printTag("购物车删除参数：cart_ids : "+id);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					String s = String.valueOf(t);
					deleteResp(GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
				}else{
					requestDeleteError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestDeleteError();
			}
		});
	}
	
	/**
	 * 删除加载失败
	 */
	public void requestDeleteError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购购物车删除返回: onFailure()");
		DialogShow.showMessage(this, "删除失败");
	}
	
	/**
	 * 删除操作
	 * @param retMap
	 */
	public void deleteResp(HashMap<String, String> retMap){
		// On "200" it leaves delete mode, removes the rows whose ids appear in deleteId, and
		// refreshes the totals and the empty-cart view. Any other status keeps the rows and shows
		// show_msg.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if("200".equals(retMap.get("status_code"))){
			isEdit = false;
			if(adapter!=null){
				adapter.setEdit(isEdit);
			}
			expandMenu.setText("编辑");
			String[] deleteIds = deleteId.split(",");
			for(int i=0; i<items.size(); i++){
				for(int j=0; j<deleteIds.length; j++){
					if(deleteIds[j].equals(items.get(i).getCart_id())){
						items.remove(i);
					}
				}
			}
			updateGoodsNum();
			updatePayMoneyNum();
			adapter.notifyDataSetChanged();
			setNoDataVisible();
			DialogShow.showMessage(this, retMap.get("msg"));
		}else{
			TConstants.printResponseError("GroupBuyShoppingCarActivity: deleteResp() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}
	
	/**
	 * 设置无数据
	 */
	public void setNoDataVisible(){
		// An empty cart shows the empty layout and hides the bottom menu and the edit button.
		// INVISIBLE keeps the menu's space in the layout.
		if(items.size()==0){
			noGoodsLayout.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.INVISIBLE);
			expandMenu.setVisibility(View.GONE);
		}else{
			menuLayout.setVisibility(View.VISIBLE);
			noGoodsLayout.setVisibility(View.INVISIBLE);
			expandMenu.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 修改数量请求
	 */
	public void sendChangeNumReq(final String cartId, final String num){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyChangeNumUrl();
		AjaxParams params = new AjaxParams();
		params.put("cart_id", cartId);
		params.put("record_num", num);
		TConstants.printTag("购物车购买数量url："+url);
		TConstants.printTag("购物车购买数量参数：cart_id : "+cartId+" record_num : "+num);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					String s = String.valueOf(t);
					changeNumResp(GroupBuyDataParseUtil.parseChangeNumResponse(s));
				}else{
					requestChangeNumError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestChangeNumError();
			}
		});
	}
	
	/**
	 * 请求失败
	 */
	public void requestChangeNumError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购购更新购买数量返回: onFailure()");
		DialogShow.showMessage(this, "修改失败");
	}
	
	/**
	 * 修改购买数量操作
	 * @param retMap
	 */
	public void changeNumResp(HashMap<String, String> retMap){
		// On "200" it applies each pending count in remmberNum to the row with the same cart id
		// and removes that entry; entries whose id matches no row stay pending. On failure all
		// pending counts are dropped and the rows keep their old counts.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if("200".equals(retMap.get("status_code"))){
			Iterator<String> iterator = remmberNum.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String num = remmberNum.get(key);
				for(int i=0; i<items.size(); i++){
					if(key.equals(items.get(i).getCart_id())){
						items.get(i).setRecord_num(num);
						TConstants.printTag("更新数量为："+num);
						iterator.remove();
						break;
					}
				}
			}
			updatePayMoneyNum();
			adapter.notifyDataSetChanged();
		}else{
			TConstants.printResponseError("GroupBuyShoppingCarActivity: changeNumResp() : ", retMap);
			remmberNum.clear();
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}
	
	/**
	 * 结算物品处理
	 * @param pet
	 * @return
	 */
	public String petToJson(ArrayList<GroupBuyItem>  pet){
		// Each selected row becomes an object with goods_id, goods_sn, group_id and its quantity
		// under goods_stock; unselected rows are skipped. A JSONException makes it return "".
		String jsonresult="";
		JSONObject jsonobj=new JSONObject();
		JSONArray jsonarray=new JSONArray();
		try {
			for(int i=0;i<pet.size();i++){
				if("1".equals(pet.get(i).getIsSelect())){
					JSONObject jsonObj=new JSONObject();
					jsonObj.put("goods_id", pet.get(i).getGoods_id());
					jsonObj.put("goods_sn", pet.get(i).getGoods_sn());
					jsonObj.put("goods_stock", pet.get(i).getRecord_num());
					jsonObj.put("group_id", pet.get(i).getGroup_id());
					jsonarray.put(jsonObj);
				}
			}
			jsonresult =  jsonarray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonresult;

	}
	
	/**
	 * 设置全选
	 * @param select
	 */
	public void allSelect(boolean select){
		// Selecting marks only rows that are in stock, not off shelf and not above the maximum.
		// Example: record_num 6 with max 5 stays unselected. Deselecting clears every row.
		if(select){
			menuText1.setChecked(true);
			TConstants.printTag("checkbox set true");
			for(int i=0; i<items.size(); i++){
				if(!isNoGoods(items.get(i).getMin_buy_num(), items.get(i).getMax_buy_num())&&!"2".equals(items.get(i).getIs_shangjia())
						&&!isOutstripBuyNum(items.get(i).getRecord_num(), items.get(i).getMax_buy_num())){
					items.get(i).setIsSelect("1");
				}else{
					items.get(i).setIsSelect("0");
				}
			}
		}else{
			menuText1.setChecked(false);
			TConstants.printTag("checkbox set false");
			for(int i=0; i<items.size(); i++){
				items.get(i).setIsSelect("0");
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 重置删除选中状态
	 */
	public void updateDeleteSelect(){
		// Since allSelect is false here, this sets every row's deleteSelect to "0".
		boolean allSelect = false;
		if(allSelect){
			for(int i=0; i<items.size(); i++){
				items.get(i).setDeleteSelect("1");
			}
		}else{
			for(int i=0; i<items.size(); i++){
				items.get(i).setDeleteSelect("0");
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 购买数量处理
	 */
	public void allBuyNum(){
		// Fills in a blank minimum with "0", and a blank or "0" quantity with the minimum. Later
		// parsing of these fields relies on this.
		for(int i=0; i<items.size(); i++){
			if(StringUtils.isEmpty1(items.get(i).getMin_buy_num())){
				items.get(i).setMin_buy_num("0");
			}
			if(StringUtils.isEmpty1(items.get(i).getRecord_num()) || "0".equals(items.get(i).getRecord_num())){
				items.get(i).setRecord_num(items.get(i).getMin_buy_num());
			}
		}
	}
	
	/**
	 * 是否抢光
	 */
	public boolean isNoGoods(String minSaleNum, String inventory){
		// Every caller passes max_buy_num as inventory. Example: max 0 is sold out, and min 5 with
		// max 3 is sold out because the minimum cannot be met.
		if(Integer.parseInt(inventory)<=0||Integer.parseInt(minSaleNum)>Integer.parseInt(inventory)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 是否大于最大购买量
	 */
	public boolean isOutstripBuyNum(String recordNum, String inventory){
		// True when the quantity is above max_buy_num, for example 6 > 5.
		if(Integer.parseInt(recordNum)>Integer.parseInt(inventory)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Maps cart_id to a requested count that is kept until a successful change-count reply applies
	 * it to the item, or a rejected reply discards it.
	 */
	private HashMap<String, String> remmberNum;
	@Override
	public void subNum(String id, int num) {
		GroupBuyItem item = null;
		for(int i=0; i<items.size(); i++){
			if(id.equals(items.get(i).getCart_id())){
				item = items.get(i);
			}
		}
		if(--num<Integer.parseInt(item.getMin_buy_num())){
			DialogShow.showMessage(this, "该商品"+ ++num+"件起拍");
		}else{
			remmberNum.put(id, num+"");
			sendChangeNumReq(id, num+"");
		}
	}

	@Override
	public void addNum(String id, int num) {
		GroupBuyItem item = null;
		for(int i=0; i<items.size(); i++){
			if(id.equals(items.get(i).getCart_id())){
				item = items.get(i);
			}
		}
		if(++num>Integer.parseInt(item.getMax_buy_num())){
			DialogShow.showMessage(this, "该商品最大可购买数"+ item.getMax_buy_num()+"件");
		}else{
			remmberNum.put(id, num+"");
			sendChangeNumReq(id, num+"");
		}
	}

	@Override
	public void editNum(String id, int num) {
		// The id is kept in editNumId because the result intent is matched back to it in
		// onActivityResult.
		editNumId = id;
		GroupBuyItem item = null;
		for(int i=0; i<items.size(); i++){
			if(id.equals(items.get(i).getCart_id())){
				item = items.get(i);
			}
		}
		Intent intent = new Intent(this, GroupBuyShoppingCarEditNumActivity.class);
		intent.putExtra("num", num+"");
		intent.putExtra("minNum", item.getMin_buy_num());
		intent.putExtra("maxNum", item.getMax_buy_num());
		intent.putExtra("id", id);
		// Request code 1010 is matched with result code 1011 in onActivityResult.
		startActivityForResult(intent, 1010);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android calls onActivityResult before onResume, so clearing the flag here stops that
		// resume from reloading over the count change.
		sendDataReq = false;
		if(requestCode==1010 && resultCode==1011){
			// Result 1011 carries the new count as the buyNum extra; it is parked and sent the
			// same way as the plus and minus taps.
			remmberNum.put(editNumId, data.getStringExtra("buyNum"));
			sendChangeNumReq(editNumId, data.getStringExtra("buyNum"));
		}
	}

	@Override
	public void deleteSelect(String id) {
		// Toggles the row's deleteSelect between "1" and "0".
		for(int i=0; i<items.size(); i++){
			if(id.equals(items.get(i).getCart_id())){
				if("1".equals(items.get(i).getDeleteSelect())){
					items.get(i).setDeleteSelect("0");
				}else{
					items.get(i).setDeleteSelect("1");
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
}
