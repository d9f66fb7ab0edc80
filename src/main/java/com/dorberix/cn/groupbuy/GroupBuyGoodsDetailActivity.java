/*
 * Shows one group-buy product's detail page, lets the user pick a quantity, and either adds the
 * product to the cart or submits it straight to checkout. LoadFram reads the stored shop and user
 * ids and the group id from the launching intent, wires the views, then posts the detail request.
 * The response fills the shared item and weidian_status fields, which setData, updatePrice, the
 * click handlers and checkout all read afterwards. The handler switches to the failure layout on
 * message 1001 and builds the image banner on 1002. The cart and checkout requests each close the
 * wait dialog and report the server's message.
 */
package com.dorberix.cn.groupbuy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.newproduct.BannerItem;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.view.tab_ad.CircleFlowIndicator1;
import com.dorberix.cn.view.tab_ad.ViewFlow1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 说明:  团购商品详情
 *
 * 类名:GroupBuyGoodsDetailActivity.java
 *
 */
public class GroupBuyGoodsDetailActivity extends WActivity implements View.OnClickListener{

	private SettingTopView topView ;
	
	private TextView goodsName ;//商品名称
	private TextView goodsPrice ;//团购价格
	private TextView unifyPrice ;//统一价格
	private TextView fenxiaoPrice ;//分销价格
	private TextView storeNum ;//库存
	private TextView allPrice ;//总价
	private TextView changeNum ;//购买商品数量,不包括已在团到的订单数量
	private ImageView subBut ;//减少购物车商品数量
	private ImageView addBut ;//增加购物车商品数量
	private TextView addCarBut ;//加入购物车
	private TextView buyBut ;//立即购买
	private LinearLayout goodsStoreLayout ;//显示商品库存数量等信息
	private LinearLayout allPricLayout ;//显示总价
	private ImageView noGoodsHint ;//没有商品的标志
	private TextView noGoodsText ;//没有可购买商品提示
	private LinearLayout fenxiaoLayout;

	//banner数据请求结果
	private JsonResult<BannerItem> bannerJr ;
	//广告条列表
	private ArrayList<BannerItem> bannerList ;
	private ViewFlow1 viewFolw ;
	private LinearLayout loadFail ;
	private RelativeLayout contentLayout ;
	
	/**
	 * Group id taken from the launching intent; the detail request sends it along with the shop
	 * id.
	 */
	private String group_id ;
	
	private String weidianId ;
	private String user_id ;
	/**
	 * First entry of the detail result; it stays null until a load succeeds, and onClick ignores
	 * every button except the retry layout while it is null.
	 */
	private GroupBuyDetailItem item ;
	/**
	 * Decides which price is shown and used for the total: "1" uses the branch price, any other
	 * value uses the biz price. It is also sent with the checkout request.
	 */
	private String weidian_status ;
	
	@Override
	protected void InitView() {
		
	}

	/**
	 * Builds the page and starts the first load, so the views must be looked up before
	 * sendDataReq, whose callbacks write into them.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.group_buy_goods_detail_layout) ;
		
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, 
				"weidian_id") ;
		user_id = SharePreferenceDataUtil.getSharedStringData(this, 
				"user_id") ;
		
		// If the intent has no "group_id" extra, this is null and is posted as is.
		group_id = getIntent().getStringExtra("group_id") ;
		
		
		bannerList = new ArrayList<BannerItem>() ;
		
		topView = (SettingTopView) findViewById(R.id.groupbuy_detail_toptitle);
		topView.setTitleStr("商品详情");
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				GroupBuyGoodsDetailActivity.this.finish() ;
			}

			@Override
			public void onMenu(View view) {
			}
		});
		
		goodsName = (TextView) findViewById(R.id.groupbuy_detail_goods_name) ;
		goodsPrice = (TextView) findViewById(R.id.groupbuy_detail_price) ;
		unifyPrice = (TextView) findViewById(R.id.groupbuy_detail_price_ty) ;
		fenxiaoPrice = (TextView) findViewById(R.id.groupbuy_detail_price_fx) ;
		storeNum = (TextView) findViewById(R.id.groupbuy_detail_store_num) ;
		allPrice = (TextView) findViewById(R.id.groupbuy_detail_price_num) ;
		subBut = (ImageView) findViewById(R.id.groupbuy_detail_but_sub) ;
		changeNum = (TextView) findViewById(R.id.groupbuy_detail_num) ;
		addBut = (ImageView) findViewById(R.id.groupbuy_detail_but_add) ;
		subBut.setOnClickListener(this);
		addBut.setOnClickListener(this);
		changeNum.setOnClickListener(this);
		addCarBut = (TextView) findViewById(R.id.groupbuy_detail_add_car) ;
		buyBut = (TextView) findViewById(R.id.groupbuy_detail_buy_but) ;
		addCarBut.setOnClickListener(this);
		buyBut.setOnClickListener(this);
		noGoodsHint = (ImageView) findViewById(R.id.groupbuy_detail_no_store) ;
		goodsStoreLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_store_layout1) ;
		noGoodsText = (TextView) findViewById(R.id.groupbuy_detail_no_goods_hint);
		allPricLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_store_layout) ;
		fenxiaoLayout = (LinearLayout) findViewById(R.id.groupbuy_detail_price_fx_layout) ;
		loadFail = (LinearLayout) findViewById(R.id.groupbuy_detail_load_fail_lly) ;
		loadFail.setOnClickListener(this);
		contentLayout = (RelativeLayout) findViewById(R.id.groupbuy_detail_content_layout) ;
		
		// Loads the detail as soon as the layout is ready; a failed load shows the retry layout,
		// whose click calls this same method again.
		sendDataReq() ;
		
	}
	
	
	
	/**
	 * Posts the detail request. A non-null body is parsed and passed to initData, while a null
	 * body or a network failure goes to requestError(true), which shows the retry layout.
	 */
	public void sendDataReq(){
		// Shows the wait dialog only if none is already open, so a retry click does not stack a
		// second one.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...") ;
		}
		
		String url = HttpClentLinkNet.getInstants().getGroupBuyGoodsDetailUrl() ;
		AjaxParams params = new AjaxParams() ;
		params.put("weidian_id", weidianId) ;
		params.put("group_id", group_id) ;
		
		TConstants.printTag("购物商品详情url: " + url) ;
		TConstants.printTag("购物商品详情参数: " + "weidian_id：" + weidianId + "group_id：" + group_id) ;
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t) ;
							initData(GroupBuyDataParseUtil.parseGroupBuyDetialData(s));
						} else {
							requestError(true);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						requestError(true);
					}
				});
	}
	
	/**
	 * Closes the wait dialog. When notify is true it also posts 1001 so the page swaps to the
	 * failure layout; the cart request passes false so the loaded page stays visible.
	 */
	public void requestError(boolean notify){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog() ;
		}
		TConstants.printError("购物商品详情返回: onFailure()");
		if(notify){
			handler.sendEmptyMessage(1001) ;
		}
		
	}
	
	/**
	 * Accepts only status_code "200". On success it stores weidian_status and the item, queues the
	 * banner build, fills the views and computes the total; any other status posts 1001. The wait
	 * dialog is closed in both cases.
	 */
	public void initData(JsonResult<GroupBuyDetailItem> result){
		if("200".equals(result.getRetMap().get("status_code"))){
			//1:普通店主  其他:总店主
			weidian_status = (String) result.getRetMap().get("weidian_status") ;
			
			// An empty or null list leaves item unchanged, so setData and updatePrice then do
			// nothing and the buttons stay inactive.
			if(result.getList() != null && result.getList().size() > 0){
				item = result.getList().get(0) ;
			}
			// The banner is built when the handler processes 1002, not inside this call.
			handler.sendEmptyMessage(1002);
			setData() ;
			updatePrice() ;
			
		}else{
			TConstants.printResponseError("GroupBuyGoodsDetailActivity: initData() : ", result.getRetMap());
			handler.sendEmptyMessage(1001) ;
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog() ;
		}
	}
	
	/**
	 * Chooses the price labels from weidian_status. A status of "1" hides the distribution row and
	 * shows the branch price; any other status shows the biz price, with the branch price in the
	 * distribution row.
	 */
	public void setData(){
		if(item != null){
			goodsName.setText(item.getGoods_name());
			
			//1  普通店主  : 直接显示分销价和团购------
			//其他:分成团购价和原价
			if("1".equals(weidian_status)){
				fenxiaoLayout.setVisibility(View.GONE);
				goodsPrice.setText("￥" + item.getBranch_price()) ;
			}else{
				fenxiaoLayout.setVisibility(View.VISIBLE);
				goodsPrice.setText("￥" + item.getBiz_price()) ;
				fenxiaoPrice.setText("￥" + item.getBranch_price()) ;
			}
			
			unifyPrice.setText("￥" + item.getShop_price());
			
			StringUtils.isEmpty1(item.getMin_buy_num());
			// Empty min or max counts become "0" so the Integer.parseInt calls below and in
			// changeBuyNum do not fail on them.
			if(StringUtils.isEmpty1(item.getMin_buy_num())){
				item.setMin_buy_num("0") ;
			}
			if(StringUtils.isEmpty1(item.getMax_buy_num())){
				item.setMax_buy_num("0") ;
			}
			
			//设置购买数量
			item.setBuy_num(item.getMin_buy_num());
			// The starting buy count is the minimum. If the minimum is above the maximum, for
			// example min 5 and max 3, the stock block and total are hidden and the no-stock hint
			// is shown.
			storeNum.setText(item.getMax_buy_num());
			
			//设置没有库存时提示
			if(Integer.parseInt(item.getMin_buy_num()) > Integer.parseInt(item.getMax_buy_num())){
				//超卖
				noGoodsHint.setVisibility(View.VISIBLE);
				goodsStoreLayout.setVisibility(View.GONE);
				noGoodsText.setVisibility(View.VISIBLE);
				allPricLayout.setVisibility(View.GONE);
			}else{
				noGoodsHint.setVisibility(View.GONE);
				goodsStoreLayout.setVisibility(View.VISIBLE);
				noGoodsText.setVisibility(View.GONE);
				allPricLayout.setVisibility(View.VISIBLE);
			}
			// The count label starts at the minimum; updatePrice and changeBuyNum parse this text
			// back to an int.
			changeNum.setText(item.getMin_buy_num()) ;
			
			
		}
		
	}
	
	/**
	 * Recomputes the total from the unit price selected by weidian_status and the count label. An
	 * empty branch or biz price is first replaced with "0" so that parsing succeeds.
	 */
	public void updatePrice(){
		if(item == null){
			return ;
		}
		if(StringUtils.isEmpty1(item.getBranch_price())){
			item.setBranch_price("0");
		}
		if(StringUtils.isEmpty1(item.getBiz_price())){
			item.setBiz_price("0");
		}
		double price ;
		// This is the same price that setData shows as the main price. For example, status "2"
		// with biz price 9.9 and a count of 2 gives "19.8".
		if("1".equals(weidian_status)){
			price = Double.parseDouble(item.getBranch_price()) ;
		}else{
			price = Double.parseDouble(item.getBiz_price()) ;
		}
		
		
		// The count label must hold an integer; it is set by setData, changeBuyNum or the edit
		// screen's result.
		int num = Integer.parseInt(changeNum.getText().toString());
		// The total is unit price times quantity, e.g. 12.5 × 3 gives "37.5", computed with
		// BigDecimal.
		double allP = price * num ;
		
		allPrice.setText(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(num)).toPlainString()) ;
		
		
	}
	

	@Override
	protected void setId() {
		
	}
	
	
	
	/**
	 * 初始化Banner
	 */
	public void initBannerData() {
		// Without at least one image the banner is left untouched.
		if(item == null || item.getGoods_imgs() == null || item.getGoods_imgs().size() < 1){
			return ;
		}
		// Clearing first keeps a reload from appending duplicate images; each image's id is its
		// index.
		bannerList.clear() ;
		for(int i = 0 ; i < item.getGoods_imgs().size() ; i++){
			BannerItem bi = new BannerItem() ;
			bi.setId(String.valueOf(i));
			bi.setImg(((GroupBuyDetailImgItem) item.getGoods_imgs().get(i)).getPic());
			bannerList.add(bi) ;
		}
		
		int num = bannerList.size() ;
		TConstants.printTag("banner个数：" + num) ;
		CircleFlowIndicator1 flowIndicator = (CircleFlowIndicator1) findViewById(R.id.groupbuy_detail_viewflow_indicate);
		viewFolw = (ViewFlow1) findViewById(R.id.groupbuy_detail_viewflow);
		// The side buffer equals the number of images. The starting selection, num * 1000, is a
		// multiple of that count, so 3 images give 3000.
		viewFolw.setmSideBuffer(num); // 实际图片张数
		viewFolw.setAdapter(new BannerAdapter(this, bannerList), 0);// 设置初始位置
		viewFolw.setFlowIndicator(flowIndicator);
		viewFolw.setTimeSpan(4500);
		viewFolw.setSelection(num * 1000); // 设置初始位置
		viewFolw.startAutoFlowTimer();// 启动自动播放
	}
	

	
	@Override
	public void onClick(View v) {
		// Before the detail has loaded, only the retry layout responds, because every other case
		// reads item.
		if(item == null && v.getId() != R.id.groupbuy_detail_load_fail_lly){
			return ;
		}
		switch (v.getId()) {
		case R.id.groupbuy_detail_but_sub:
			//减少购物车商品数量
			changeBuyNum(false) ;
			
			break ;
		case R.id.groupbuy_detail_but_add:
			//增加购物车商品数量
			changeBuyNum(true) ;
			break ;
		case R.id.groupbuy_detail_num:
			// Opens the count editor with the current, minimum and maximum counts. Request code
			// 10101 is what onActivityResult matches on.
			Intent intent = new Intent(this, GroupBuyShoppingCarEditNumActivity.class) ;
			intent.putExtra("num", changeNum.getText().toString()) ;
			intent.putExtra("minNum", item.getMin_buy_num());
			intent.putExtra("maxNum", item.getMax_buy_num()) ;
			intent.putExtra("id", id) ;
			
			startActivityForResult(intent, 10101) ;
			break ;
		case R.id.groupbuy_detail_add_car:
			//加入购物车
			
			if("1".equals(item.getIs_incart())){
				DialogShow.showMessage(this, "购物车已加入该商品") ;
			}else{
				// Sends the item's goods id together with its own id, which the request posts as
				// group_id. If the item is already flagged as in the cart, a message is shown
				// instead.
				sendAddShoppingCarReq(item.getGoods_id(), item.getId());
			}
			
			break ;
		case R.id.groupbuy_detail_buy_but:
			
			//结算
			if(changeNum.getText() == null){
				// Checkout requires non-empty count text.
				DialogShow.showMessage(this, "请设置购买数量");
			}else{
				if(changeNum.getText().toString().length() == 0){
					DialogShow.showMessage(this, "请设置购买数量");
				}else{
					// The goods payload is a one-element JSON array built from the current item
					// and its buy count.
					String goods = petToJson(item) ;
					TConstants.printTag("商品详情物品：" + goods) ;
					sendCommitShoppingOrder(goods) ;
				}
				
			}
			
			
			break ;
		// Retry: hides the failure layout, shows the content again and repeats the detail request.
		case R.id.groupbuy_detail_load_fail_lly://加载失败
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendDataReq() ;
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a 10101 request that returns result code 1011 updates the count; the "buyNum" extra
		// replaces both the item's buy count and the label, and the total is recomputed.
		if(requestCode == 10101 && resultCode == 1011){
			//修改数量返回数据
			item.setBuy_num(data.getStringExtra("buyNum")) ;
			changeNum.setText(item.getBuy_num()) ;
			updatePrice(); 
		}
	}
	
	/**
	 * 修改购买商品数量
	 * @param isAdd true:添加  false:减少
	 */
	public void changeBuyNum(boolean isAdd){
		// Steps the count by one and reverts any step that leaves the min/max range. For example,
		// at max 3 pressing add gives 4, which is reverted to 3 with a message; at min 2 pressing
		// subtract gives 1, which is reverted to 2 and reported as "该商品2件起拍".
		int num = Integer.parseInt(changeNum.getText().toString());
		
		if(isAdd){
			num = num + 1 ;
			
			// The maximum is re-read from the item on each press; setData has already turned an
			// empty maximum into "0".
			if(num > Integer.parseInt(item.getMax_buy_num())){
				DialogShow.showMessage(this, "该商品最大购买数"+ item.getMax_buy_num());
				num = num - 1 ;
			}
			changeNum.setText(String.valueOf(num)) ;
			item.setBuy_num(String.valueOf(num)) ;
			
		}else{
			num = num - 1 ;
			if(num < Integer.parseInt(item.getMin_buy_num())){
				num = num +1;
				DialogShow.showMessage(this, "该商品" + num + "件起拍");
			}
			changeNum.setText(String.valueOf(num)) ;
			item.setBuy_num(String.valueOf(num)) ;
		}
		
		updatePrice() ;
		
	}
	
	/**
	 * Posts the add-to-cart request; goodId and id are final so the callback can pass them on to
	 * addShoppingCarResp.
	 */
	public void sendAddShoppingCarReq(final String goodId,final String id){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加入中...") ;
		}
		
		String url = HttpClentLinkNet.getInstants().getGroupBuyAddShoppingCarUrl() ;
		AjaxParams params = new AjaxParams() ;
		params.put("weidian_id", weidianId) ;
		params.put("goods_id", goodId) ;//微店商品id
		params.put("group_id", id);//活动id
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t) ;
							addShoppingCarResp(goodId, id, GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
						} else {
							// A null body or a failure only closes the dialog (notify false) and
							// shows "加入失败"; the page stays as it was.
							requestError(false);
							DialogShow.showMessage(GroupBuyGoodsDetailActivity.this, "加入失败") ;
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						requestError(false);
						DialogShow.showMessage(GroupBuyGoodsDetailActivity.this, "加入失败") ;
					}
				});
		
	}
	
	/**
	 * On "200", marks the item as in the cart so later presses show the already-added message
	 * instead of resending, then shows the server's msg. Other statuses show show_msg.
	 */
	public void addShoppingCarResp(String goodId,String id,HashMap<String, String> retMap){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog() ;
		}
		if("200".equals(retMap.get("status_code"))){
			if(item != null){
				item.setIs_incart("1") ;
			}
			DialogShow.showMessage(this, retMap.get("msg")) ;
		}else{
			TConstants.printResponseError("GroupBuyGoodsDetailActivity: addShoppingCarResp() : ", retMap) ;
			DialogShow.showMessage(this, retMap.get("show_msg")) ;
		}
	}
	
	//详情界面结算
	public void sendCommitShoppingOrder(String goods){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "提交中...");
		}
		
		String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarCommitDataUrl();
		AjaxParams params = new AjaxParams() ;
		// Checkout sends the user id, weidian_status and the JSON goods array from petToJson.
		params.put("user_id", user_id) ;
		params.put("weidian_status", weidian_status) ;
		params.put("goods", goods) ;
		
		TConstants.printTag("结算url: " + url) ;
		TConstants.printTag("结算参数: " + "user_id : " + user_id + " weidian_status : " + weidian_status + 
				" goods : " + goods) ;
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
 
					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							// The checkout reply is parsed with the same parser as the cart reply,
							// so both are read from a flat map.
							reponseCommitOrder(GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
						} else {
							requestCommitError();
						}

					}
 
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						requestCommitError();
					}
				});
	}
	
	public void requestCommitError(){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog() ;
		}
		TConstants.printError("团购商品详情结算返回: onFailure()");
		DialogShow.showMessage(this, "提交失败") ;
	}
	
	/**
	 * On "200", shows msg and opens the order detail with tem_order_id and pagetype "1". Any other
	 * status shows show_msg and stays on this page.
	 */
	public void reponseCommitOrder(HashMap<String, String> retMap){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog() ;
		}
		
		if("200".equals(retMap.get("status_code"))){
			DialogShow.showMessage(this, retMap.get("msg")) ;
			Intent intent = new Intent(this, GroupBuyDetailActivity.class) ;
			intent.putExtra("tem_order_id", retMap.get("tem_order_id")) ;//首次进行支付 使用 "tem_order_id"
			intent.putExtra("pagetype", "1") ;
			
			startActivity(intent) ;
			
		}else{
			TConstants.printResponseError("GroupBuyGoodsDetailActivity: reponseCommitOrder() : ", retMap) ;
			DialogShow.showMessage(this, retMap.get("show_msg")) ;
		}
	}
	
	/**
	 * Message codes: 1000 toggles the soft keyboard, 1001 shows the failure layout, and 1002
	 * builds the banner from item.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
				break ;	
			case 1001:
				// Swapping the layouts hides the whole content area, so the only thing the user
				// can press is the retry layout.
				loadFail.setVisibility(View.VISIBLE) ;
				contentLayout.setVisibility(View.GONE) ;
				break ;
			case 1002:
				//banner回调
				initBannerData();
				break ;	
			default:
				break;
			}
		}
		
	};
	
	//转成json
	public String petToJson(GroupBuyDetailItem pet) {
		String  jsonresult = "" ;
		JSONObject jsonObject = new JSONObject();     
		JSONArray jsonarray = new JSONArray();    
			try {
				// A single object carries the goods id and sn, with the buy count under the
				// goods_stock key. The buy count is read from the item field rather than the pet
				// argument.
				JSONObject jsonObj = new JSONObject();   
				jsonObj.put("goods_id", pet.getGoods_id());
				jsonObj.put("goods_sn", pet.getGoods_sn());
				jsonObj.put("goods_stock", item.getBuy_num());
			    jsonarray.put(jsonObj);
				jsonresult = jsonarray.toString() ;
			} catch (JSONException e) {
				e.printStackTrace();
			}	                                          
		return jsonresult ;
	}


}
