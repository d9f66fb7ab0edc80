/*
 * Runs a group-buy shopping cart screen. Each load posts the shop id, parses the reply into
 * grouped type items and flattens their goods into `items`, the list the adapter draws. Check
 * states carry over from the `pauseItems` snapshot. In checkout mode only goods_type "1" lines can
 * be picked, and the total price and settle count follow the selection. In edit mode type "1" or
 * "2" lines can be picked for deletion, and quantity changes wait in `remmberNum` until saved.
 * Checkout posts the picked lines as JSON, and server error codes lead to a popup for unsupported
 * goods, a ration-list dialog or a reload.
 */
package com.dorberix.cn.groupbuy;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.IExitCallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyShoppingCarActivity1 extends WActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView1.IXListViewListener,
		GroupBuyShoppingCarListAdapter.ShoppingCarTypeClickListener, GroupBuyShoppingPopupWindow.IModifyBuyNumListener,
		GroupBuyShoppingCarPopupListAdapter.ShoppingCarTypeClickListener, ShoppingDeletePopupWindow.IDeleteListener {

	private View backImg;
	private TextView title;
	private TextView expandMenu;
	private ListView listView;
	/**
	 * Built over the same `items` list object, so changes to `items` appear once
	 * notifyDataSetChanged is called.
	 */
	private GroupBuyShoppingCarListAdapter adapter;
	
	/**
	 * Bottom bar shown only in edit mode; `buyNumLayout` takes its place in checkout mode.
	 */
	private LinearLayout deleteMenuLayout;
	private CheckBox deleteMenuText1;
	private TextView deleteMenuText2;
	/**
	 * Shown in place of the list by handler message 1001; tapping it hides it again and retries
	 * the load.
	 */
	private LinearLayout loadFail;
	
	private LinearLayout menuLayout;
	private LinearLayout buyNumLayout;
	private RelativeLayout menuItem1;
	private RelativeLayout menuItem2;
	private RelativeLayout menuItem3;
	private CheckBox menuText1;
	private TextView menuText2;
	private TextView menuText3;
	
	private RelativeLayout deleteCheckBoxLayout;
	
	private RelativeLayout noGoodsLayout;
	private Button noGoodsImg;
	/**
	 * onResume 时是否请求数据
	 */
	private boolean sendDataReq;
	
	/**
	 * Page counter starting at 1, moved by onRefresh and onLoadMore and compared with the page
	 * count canLoadMore derives from `nums`.
	 */
	private int pageIndex;
	private int pageSize = 12;
	private int allPage;
	/**
	 * Set to -1 at start, 1 before a pull-refresh request and 0 before a load-more request.
	 */
	private byte upAction;
	/**
	 * Total count string from the "totalnum" field of the last load; canLoadMore parses it.
	 */
	private String nums;
	
	/**
	 * Status map of the last cart load; reponseCommitOrder uses its own local map of the same
	 * name.
	 */
	private HashMap<String, String> retMap;
	
	/**
	 * Server groups as parsed; `items` holds the goods of all groups in one flat list, in group
	 * order.
	 */
	private ArrayList<GroupBuyTypeItem> typeItems;
	private ArrayList<ShoppingCarItem> items;
	/**
	 * References to the cart lines taken before a reload; resumeSelect copies their check flags
	 * onto the freshly parsed lines.
	 */
	private ArrayList<ShoppingCarItem> pauseItems;
	/**
	 * Lines that were selected at the last normal checkout. The continue-commit path re-sends
	 * these lines, so a normal checkout must run first.
	 */
	private ArrayList<ShoppingCarItem> commitItems;
	
	/**
	 * Groups the server rejected at checkout. The popup shows them, and popupSubNum or popupAddNum
	 * write adjusted quantities into their goods.
	 */
	private ArrayList<GroupBuyTypeItem> noSupportItems;
	
	/**
	 * True while the edit (delete and quantity) mode is on; it switches the selectable goods types
	 * and the bottom bar.
	 */
	private boolean isEdit;
	private boolean butClick;
	private boolean singleClick;
	
	private GroupBuyShoppingPopupWindow popupWindow;
	
	private RelativeLayout mainLayout;

	/**
	 * Pending quantity per cart_id, filled by subNum, addNum and the quantity editor. It is sent
	 * on save and cleared when back is pressed in edit mode.
	 */
	private HashMap<String, String> remmberNum;
	
	private String identity;
	private String weidianId;
	private String user_id;
	private String token;
	/**
	 * Comma-separated cart ids of the delete in flight; deleteResp removes the lines whose ids
	 * match.
	 */
	private String deleteId;
	/**
	 * Cart id handed to the quantity editor; onActivityResult uses it to find the line to update.
	 */
	private String editNumId;
	
	private ShoppingDeletePopupWindow deletePopupWindow;
	/**
	 * Line picked through the adapter's delete callback; it is deleted only after the user
	 * confirms in deleteBut.
	 */
	private ShoppingCarItem deleteSci;
	/**
	 * Intent flag that decides whether the empty-cart button simply closes this screen or opens
	 * the home screen.
	 */
	private boolean fromTuan;
	private int itemCount;
	/**
	 * Created while the activity is built, so its messages run on the thread that built it. Codes:
	 * 1000 toggles the keyboard, 1001 shows the load-failure view, 1002 leaves edit mode, and 1003
	 * opens the unsupported-goods popup with the ration list in `obj`.
	 */
	private Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 1003:
				String rationList = (String) msg.obj;
				// `error_code` holds the server code that caused the popup and is passed as the
				// popup's error message.
				showNoSupportDialog(rationList,error_code);
				break;
			case 1002:
				isEdit = false;
				if (adapter != null) {
					adapter.setEdit(isEdit);
				}
				expandMenu.setText("编辑");
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Last 30026 or 30037 code that opened the popup. A continue-commit reply with the same code
	 * updates the open popup instead of making a new one.
	 */
	String error_code = "";

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		// Resets all state at load time. The lists must exist before the adapter is built, because
		// the adapter keeps the `items` reference.
		setContentView(R.layout.group_buy_shoppingcar_layout);
		sendDataReq=true;
		pageIndex = 1;
		upAction = -1;
		nums = "0";
		typeItems = new ArrayList<GroupBuyTypeItem>();
		items = new ArrayList<ShoppingCarItem>();
		pauseItems = new ArrayList<ShoppingCarItem>();
		commitItems = new ArrayList<ShoppingCarItem>();
		noSupportItems = new ArrayList<GroupBuyTypeItem>();
		isEdit = false;
		butClick = false;
		singleClick = false;
		remmberNum = new HashMap<String, String>();
		// Identity picks the price column: "1" uses the biz price and "2" uses the branch price.
		identity = SharePreferenceDataUtil.getSharedStringData(getApplicationContext(), "user_identity");
		weidianId = SharePreferenceDataUtil.getSharedStringData(GroupBuyShoppingCarActivity1.this, "weidian_id");
		user_id = SharePreferenceDataUtil.getSharedStringData(GroupBuyShoppingCarActivity1.this , "user_id");
		token = SharePreferenceDataUtil.getSharedStringData(GroupBuyShoppingCarActivity1.this , "token");
		fromTuan = getIntent().getBooleanExtra("from_tuan", false);
		mainLayout = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_main);
		title = (TextView) findViewById(R.id.groupbuy_shoppingcar_title);
		backImg = findViewById(R.id.groupbuy_shoppingcar_back_img);
		expandMenu = (TextView) findViewById(R.id.groupbuy_shoppingcar_expand_menu);
		backImg.setOnClickListener(this);
		expandMenu.setOnClickListener(this);
		adapter  = new GroupBuyShoppingCarListAdapter(GroupBuyShoppingCarActivity1.this , items);
		adapter.setListener(this);
		listView = (ListView) findViewById(R.id.groupbuy_shoppingcar_listview);
		listView.setAdapter(adapter);
		menuLayout = (LinearLayout) findViewById(R.id.groupbuy_shoppingcar_menu_layout);
		buyNumLayout = (LinearLayout) findViewById(R.id.groupbuy_shoppingcar_menu_buy);
		menuItem1 = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_menu_item1_layout);
		menuItem2 = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_menu_item2_layout);
		menuItem3 = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_menu_item3_layout);
		menuItem1.setOnClickListener(this);
		// menuItem2 gets no click listener, so the price area is display only.
		menuItem3.setOnClickListener(this);
		menuText1 = (CheckBox) findViewById(R.id.groupbuy_shoppingcar_menu_text1);
		menuText2 = (TextView) findViewById(R.id.groupbuy_shoppingcar_menu_text2);
		menuText3 = (TextView) findViewById(R.id.groupbuy_shoppingcar_menu_text3);
		deleteMenuLayout = (LinearLayout) findViewById(R.id.groupbuy_shoppingcar_menu_edit);
		deleteCheckBoxLayout = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_menu_edit_item1_layout);
		deleteMenuText1 = (CheckBox) findViewById(R.id.groupbuy_shoppingcar_edit_menu_text1);
		deleteMenuText2 = (TextView) findViewById(R.id.groupbuy_shoppingcar_edit_menu_text3);
		deleteMenuText2.setOnClickListener(this);
		deleteCheckBoxLayout.setOnClickListener(this);
		loadFail = (LinearLayout) findViewById(R.id.groupbuy_shoppingcar_load_fail_lly);
		loadFail.setOnClickListener(this);
		noGoodsLayout = (RelativeLayout) findViewById(R.id.groupbuy_shoppingcar_on_goods_layout);
		noGoodsImg = (Button) findViewById(R.id.groupbuy_shoppingcar_on_goods_but);
		noGoodsImg.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setId() {

	}
	
	/**
	 * 请求网络
	 */
	public void sendDataReq(){
		// Reuses a wait dialog that is already showing, so chained requests never stack dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(GroupBuyShoppingCarActivity1.this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarNDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		TConstants.printTag("购物车url："+url);
		TConstants.printTag("购物车参数：weidian_id : "+weidianId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				// A null body is handled like a network failure.
				if (t != null) {
					String s = String.valueOf(t);
					GroupBuyShoppingCarActivity1.this.initData(GroupBuyDataParseUtil
							.parseGroupBuyShoppingCarNewData(s));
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
	
	public void requestError(){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购购物车首页返回: onFailure()");
		// The failure view is shown through the handler, not by setting the views directly here.
		handler.sendEmptyMessage(1001);
	}
	
	/**
	 * Takes a parsed cart reply; unlike the empty override above, this overload does the real
	 * work. It dismisses the wait dialog first, so a dialog left up by an earlier request also
	 * closes here.
	 */
	public void initData(JsonResult<GroupBuyTypeItem> result){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// 数据处理
		retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			typeItems.clear();
			// Rebuilds both lists from scratch, so lines removed on the server disappear and
			// duplicates can't build up.
			typeItems.addAll(result.getList());
			items.clear();
			for (int i = 0; i < typeItems.size(); i++) {
				items.addAll(typeItems.get(i).getGoods_info());
			}
			// Must run after `items` is rebuilt and before the totals, so restored checks count in
			// the settle number and the price.
			resumeSelect();

			nums = retMap.get("totalnum");
			if(!StringUtils.isEmpty(retMap.get("totalpage"))){
				allPage = Integer.parseInt(retMap.get("totalpage"));
			}else{
				// -1 marks a reply with no total page count.
				allPage = -1;
			}
			updateTitleNum();
			setIdentity();
			// Fills empty limits and quantities before updateGoodsNum and updatePayMoneyNum parse
			// record_num.
			allBuyNum();
			updateGoodsNum();
			updatePayMoneyNum();
			//无数据时隐藏编辑，有数据显示
			if(items.size()==0){
				expandMenu.setVisibility(View.GONE);
			}else{
				expandMenu.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			setNoDataVisible();
		} else {
			TConstants.printResponseError("GroupBuyShoppingCarActivity: initData() : ",retMap);
			// Any status other than "200" shows the failure view and leaves the current lists
			// untouched.
			handler.sendEmptyMessage(1001);
		}
		// The page log is written whether the load worked or not.
		LogUtil.getInstants(this).writePageLog(getClass().toString(),3);
	}
	
	public void updateTitleNum(){
		if(items!=null&&items.size()>0){
			// The title shows the number of cart lines, not the quantity: three lines give "3" in
			// the formatted resource string.
			title.setText(getResources().getString( R.string.shoppingcar_title, getGoodsTypeNum()));
		}else{
			title.setText("购物车");
		}
	}
	
	/**
	 * 购物车类商品条数
	 * @return
	 */
	public String getGoodsTypeNum() {
		// Returns an empty string when the list is null or empty.
		String num = "";
		if (items != null) {
			int gNum = items.size();
			if (gNum != 0) {
				num = String.valueOf(gNum);
			}
		}
		return num;
	}
	
	/**
	 * 设置身份信息
	 */
	public void setIdentity() {
		// An empty identity leaves whatever identity the adapter already holds.
		if (!StringUtils.isEmpty(identity)) {
			adapter.setWeidianIdentify(identity);
		}
	}
	
	@Override
	public void onRefresh(int id) {
		// Refresh moves back one page only from page 2 or later; on page 1 nothing is sent.
		if (pageIndex > 1) {
			pageIndex--;
			// 发送网络请求
			upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// An empty cart never asks for more pages.
		if(items != null && items.size() == 0){
			return;
		}
		if (canLoadMore()) {
			pageIndex++;
			// 发送请求
			upAction = 0;
			sendDataReq();
		}
	}

	/**
	 * 判断是否可以继续加载
	 */
	public boolean canLoadMore() {
		boolean flag = false;
		if (!StringUtils.isEmpty(nums)) {
			int num = Integer.parseInt(nums);
			// Page count is a ceiling division and hides the field of the same name. With nums
			// "25" and pageSize 12 it gives 2 + 1 = 3, so page 2 may load more and page 3 may not.
			int allPage = num / pageSize
					+ ((num % pageSize == 0) ? 0 : 1);
			if (pageIndex < allPage) {
				flag = true;
			}
		}
		return flag;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The reload is skipped only once after onActivityResult clears the flag, then turned back
		// on. This keeps a quantity returned by the editor from being overwritten by a server
		// reload.
		if(sendDataReq){
			sendDataReq();
		}else{
			sendDataReq = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The snapshot is taken on pause so selections survive the reload in the next onResume.
		saveSelectState();
	}
	
	public void saveSelectState(){
		if(pauseItems == null){
			pauseItems = new ArrayList<ShoppingCarItem>();
		}
		pauseItems.clear();
		// Copies references. After a reload, `items` holds new objects while the snapshot keeps
		// the old flags.
		pauseItems.addAll(items);
	}
	
	public void resumeSelect(){
		// Each snapshot line is compared with each new line. Group check state matches on
		// group_diy_id and line check state on goods_sn. Example: old line A was checked; if the
		// reload brings A back as type "1" it stays checked, but as type "3" it is cleared. With
		// an empty snapshot only the select-all box is cleared.
		if(pauseItems != null && pauseItems.size() != 0){
			for (int i = 0; i < pauseItems.size(); i++) {
				for (int j = 0; j < items.size(); j++) {
					//goods_type 不为 1 的商品不保留选中状态
					if("1".equals(items.get(j).getGoods_type())){
						if(items.get(j).getGroup_diy_id().equals(pauseItems.get(i).getGroup_diy_id())){
							items.get(j).setTypeSelect(pauseItems.get(i).isTypeSelect());
						}
						if(items.get(j).getGoods_sn().equals(pauseItems.get(i).getGoods_sn())){
							items.get(j).setSelect(pauseItems.get(i).isSelect());
						}
					}else{
						items.get(j).setTypeSelect(false);
						items.get(j).setSelect(false);
					}
				}
			}
		}else{
			menuText1.setChecked(false);
		}
	}
	
	public void showNoSupportDialog(String rationList,String error_msg){
		// Any open popup is dismissed first, so only one popup exists; it reports quantity changes
		// and continue or refresh back to this activity.
		if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
		popupWindow = new GroupBuyShoppingPopupWindow(GroupBuyShoppingCarActivity1.this);
		popupWindow.setErrorMsg(error_msg);
		popupWindow.setNoSupportItems(noSupportItems, this);
		popupWindow.setListener(this);
		popupWindow.setRationList(rationList);
		popupWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	public void showDeleteDialog(){
		// Same one-instance rule for the single-line delete popup, whose buttons call deleteBut or
		// cancelBut.
		if (deletePopupWindow != null) {
			deletePopupWindow.dismiss();
			deletePopupWindow = null;
        }
		deletePopupWindow  = new ShoppingDeletePopupWindow(GroupBuyShoppingCarActivity1.this);
		deletePopupWindow.setListener(this);
		deletePopupWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Only logs the position.
		TConstants.printTag("购物车点击："+pos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupbuy_shoppingcar_back_img:
			// In edit mode, back leaves edit mode, drops pending quantities and reloads from the
			// server instead of closing the screen.
			if(isEdit){
				cleanSelect();
				remmberNum.clear();
				menuText1.setChecked(false);
				deleteMenuText1.setChecked(false);
				isEdit = false;
				if (adapter != null) {
					adapter.setEdit(isEdit);
				}
				expandMenu.setText("编辑");
				menuItem3.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
				menuItem3.setClickable(false);
				deleteMenuLayout.setVisibility(View.GONE);
				buyNumLayout.setVisibility(View.VISIBLE);
				sendDataReq();
			}else{
				finish();
			}
			break;
		case R.id.groupbuy_shoppingcar_expand_menu:
			// Both directions first clear every check and snapshot that cleared state, so each
			// mode starts with nothing selected.
			cleanSelect();
			saveSelectState();
			menuText1.setChecked(false);
			deleteMenuText1.setChecked(false);
			if(!isEdit){
				isEdit = true;
				if (adapter != null) {
					adapter.setEdit(isEdit);
				}
				expandMenu.setText("保存");
				// The delete button stays grey and disabled until select calls or select-all
				// enable it.
				deleteMenuText2.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
				deleteMenuText2.setClickable(false);
				deleteMenuLayout.setVisibility(View.VISIBLE);
				buyNumLayout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}else{
				isEdit = false;
				if (adapter != null) {
					adapter.setEdit(isEdit);
				}
				expandMenu.setText("编辑");
				menuItem3.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
				menuItem3.setClickable(false);
				deleteMenuLayout.setVisibility(View.GONE);
				buyNumLayout.setVisibility(View.VISIBLE);
				// Leaving edit mode is the save step: buffered quantities are sent, and the reply
				// triggers a reload.
				sendChangeAllNumReq();
			}
			break;
		case R.id.groupbuy_shoppingcar_menu_item1_layout:
			TConstants.printTag("checkbox 状态："+menuText1.isChecked());
			// The checkbox state is read before it changes, because the surrounding layout gets
			// the click, not the box.
			if(menuText1.isChecked()){
				TConstants.printTag("取消全选...");
				menuText1.setChecked(false);
				cleanSelect();
				updateGoodsNum();
				updatePayMoneyNum();
			}else{
				TConstants.printTag("全选...");
				// allSelect checks the box itself, and only if at least one line could be
				// selected.
				allSelect(true);
				saveSelectState();
				updateGoodsNum();
				updatePayMoneyNum();
			}
			TConstants.printTag("是否选中："+menuText1.isChecked());
			adapter.notifyDataSetChanged();
			break;
		case R.id.groupbuy_shoppingcar_menu_item3_layout:
			if(isNoSelect()){
				DialogShow.showMessage(GroupBuyShoppingCarActivity1.this, "请选择需要结算的商品");
			}else{
				// Only selected lines are serialized. This call also rebuilds `commitItems` for a
				// later continue-commit.
				String goods = petToJson(items,null,false);
				TConstants.printTag("购物车物品："+goods);
				sendCommitShoppingOrder(goods,null,false);
			}
			break;
		case R.id.groupbuy_shoppingcar_menu_edit_item1_layout:
			TConstants.printLogD(TAG, "onClick", "isChecked = " + deleteMenuText1.isChecked());
			if(deleteMenuText1.isChecked()){
				deleteMenuText1.setChecked(false);
				cleanSelect();
				deleteMenuText2.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
				deleteMenuText2.setClickable(false);
				singleClick = false;
				adapter.notifyDataSetChanged();
			}else{
				// In edit mode select-all covers both type "1" and "2" lines. The delete button is
				// enabled only if anything was actually selected.
				allSelect(false);
				if(isNoSelect()){
					deleteMenuText2.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
					deleteMenuText2.setClickable(false);
				}else{
					deleteMenuText2.setBackgroundColor(getResources().getColor(R.color.c_68a3fb));
					deleteMenuText2.setClickable(true);
				}
			}
			break;
		case R.id.groupbuy_shoppingcar_edit_menu_text3:
			// With nothing selected the delete button does nothing; otherwise the delete waits for
			// the user to confirm.
			if(haveDeleteData()){
				DialogShow.dialogShow5(GroupBuyShoppingCarActivity1.this, "提示", "确认要删除选中的商品吗？", new ICallBack() {
							@Override
							public boolean OnCallBackDispath(boolean bSucceed,
									Object obj) {
								saveDeleteData();
								return false;
							}
						}, new IExitCallBack() {
							@Override
							public boolean OnCallBackExit(boolean bSucceed,
									Object obj) {
								return false;
							}
						});
			}
			break;
		case R.id.groupbuy_shoppingcar_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		case R.id.groupbuy_shoppingcar_on_goods_but:
			if(fromTuan){
				finish();
			}else{
				// The page index sent to home is 0 when the IM kit is present and 2 when it is
				// not; the flags reuse an existing home screen and clear the screens above it.
				Intent intent = new Intent(GroupBuyShoppingCarActivity1.this,HomeActivity2.class);
				if(LoginHelper.getInstance().getIMKit()!=null){
					intent.putExtra("pageindex", 0);
				}else{
					intent.putExtra("pageindex", 2);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears both the group and line flags of every line but does not refresh the adapter; callers
	 * do that.
	 */
	public void cleanSelect(){
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setTypeSelect(false);
			items.get(i).setSelect(false);
		}
	}
	
	/**
	 * True as soon as one line is selected; isNoSelect below returns the opposite.
	 */
	public boolean haveDeleteData(){
		boolean have = false;
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i).isSelect()){
				have = true;
				break;
			}
		}
		return have;
	}
	
	public boolean isNoSelect(){
		boolean result = true;
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i).isSelect()){
				result = false;
				break;
			}
		}
		return result;
	}
	
	public void saveDeleteData(){
		int num = 0;
		String numStr = "";
		for (int i = 0; i < items.size(); i++) {
			ShoppingCarItem sci = items.get(i);
			// Only selected type "1" or "2" lines are deleted. Ids 7 and 9 build "7,9," and the
			// trailing comma is cut to "7,9".
			if(("1".equals(sci.getGoods_type())||"2".equals(sci.getGoods_type())) && sci.isSelect()){
				num++;
				numStr = numStr + sci.getCart_id() + ",";
			}
		}
		if(numStr.length() > 0 && ",".equals(numStr.substring(numStr.length() - 1))){
			numStr = numStr.substring(0, numStr.length() - 1);
		}
		if (num > 0) {
			// Stored before the request because deleteResp needs it to drop the same lines
			// locally.
			deleteId = numStr;
			sendDeleteReq(numStr);
		}
	}
	
	
	/**
	 * rationList is sent only when it is not empty. isContinue marks a resubmit from the
	 * unsupported-goods popup and is passed unchanged to the reply handler.
	 */
	public void sendCommitShoppingOrder(String goods,String rationList,Boolean isContinue){
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(GroupBuyShoppingCarActivity1.this, "提交中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarCommitDataUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", user_id);
		params.put("weidian_status", identity);
		params.put("goods", goods);
		params.put("request_source", "0");
		if(!StringUtils.isEmpty(rationList)){
			params.put("ration_list", rationList);
		}
		TConstants.printLogD(TAG, "sendCommitShoppingOrder", "params = " + params.getParamString());
		TConstants.printTag("结算url: "+url);
		TConstants.printTag("结算参数: user_id : "+user_id + " weidian_status : "+ identity + " goods : "+ goods + " request_source ：0, rationList = " + rationList);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					// The commit reply is parsed with the same parser as a cart load, so rejected
					// groups come back in its list.
					reponseCommitOrder(GroupBuyDataParseUtil.parseGroupBuyShoppingCarNewData(s),rationList,isContinue);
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
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购购物车结算返回: onFailure()");
		// On failure the cart and any open popup stay as they are; only a message is shown.
		DialogShow.showMessage(GroupBuyShoppingCarActivity1.this,"提交失败");
	}
	
	public void reponseCommitOrder(JsonResult<GroupBuyTypeItem> result,String rationList,Boolean isContinue){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		HashMap<String, String> retMap = result.getRetMap();
		// On success any popup is closed and the order detail screen opens with the temporary
		// order id and page type "1".
		if ("200".equals(retMap.get("status_code"))) {
			if (popupWindow != null) {
	            popupWindow.dismiss();
	            popupWindow = null;
	        }
			Intent intent = new Intent(GroupBuyShoppingCarActivity1.this,GroupBuyDetailActivity.class);
			intent.putExtra("tem_order_id", retMap.get("tem_order_id"));
			intent.putExtra("pagetype", "1");
			startActivity(intent);
		}else if("30026".equals(retMap.get("error_code")) || "30037".equals(retMap.get("error_code"))){
			// A resubmit from the popup that fails with the same code refreshes the open popup's
			// list and shows the server message, keeping the user in the popup.
			if(isContinue && error_code.equals(retMap.get("error_code"))){
				if (popupWindow != null) {
					if (noSupportItems != null) {
						noSupportItems.clear();
					}
					noSupportItems.addAll(result.getList());
					popupWindow.setErrorMsg(retMap.get("error_code"));
		            popupWindow.setNoSupportItems(noSupportItems, this);
		        }
				DialogShow.showMessage(GroupBuyShoppingCarActivity1.this, retMap.get("show_msg"));
			}else{
				if (popupWindow != null) {
		            popupWindow.dismiss();
		            popupWindow = null;
		        }
				// A first failure, or a new code, records the code and rebuilds the popup through
				// the handler.
				error_code = retMap.get("error_code");
				hadlerUnusualGoods(result,rationList);
			}
		}else if("30028".equals(retMap.get("error_code"))){
			// Code 30028 asks the user to confirm before resubmitting with the server's ration
			// list.
			handleRationExcetion(retMap.get("ration_list"),retMap.get("show_msg"));
		} else {
			TConstants.printResponseError("GroupBuyShoppingCarActivity: reponseCommitOrder() : ",retMap);
			DialogShow.showMessage(GroupBuyShoppingCarActivity1.this,retMap.get("show_msg"));
			// Any other failure shows the server message and reloads the cart.
			sendDataReq();
		}
	}
	/**
	 * 处理异常订单
	 * @param result
	 * @param rationList
	 */
	public void hadlerUnusualGoods(JsonResult<GroupBuyTypeItem> result,String rationList){
		// The shared list is refilled in place because the popup holds the same reference.
		if (noSupportItems != null) {
			noSupportItems.clear();
		}
		noSupportItems.addAll(result.getList());
		Message msg = Message.obtain();
		msg.obj = rationList;
		msg.what = 1003;
		// The popup is opened through message 1003, with rationList carried in `obj`.
		handler.sendMessage(msg);
	}

	
	@Override
	public void delete(ShoppingCarItem sci) {
		// Only remembers the line; the request goes out after the popup and the confirm dialog in
		// deleteBut.
		deleteSci = sci;
		showDeleteDialog();
	}
	
	private void deleteSingleGoods(ShoppingCarItem item){
		// A single id has no comma, so deleteResp's split yields just this id.
		String numStr = item.getCart_id();
		deleteId = numStr;
		sendDeleteReq(numStr);
	}
	
	
	@Override
	public void select(int position, ShoppingCarItem sci, String diy_id,boolean isClassify) {
		String id = null;
		if(sci != null){
			id = sci.getCart_id();
		}
		// Outside edit mode, taps on lines whose type is not "1" are ignored.
		if(!isEdit && sci != null && !"1".equals(sci.getGoods_type())){
			return;
		}
		TConstants.printTag("选择购物车商品id: "+id);
		int allNum = items.size();
		int selectNum = 0;
		int noGoodsNum = 0;
		int typeClassifyNum = 0;
		getSectionForPosition(position);
		
		for (int i = 0; i < items.size(); i++) {
			ShoppingCarItem carItem = items.get(i);
			// Only the tapped line is toggled; with sci null no line changes and only the counts
			// are redone.
			if(id != null && id.equals(carItem.getCart_id())){
				TConstants.printTag("商品选择："+carItem.getSku_name());
				carItem.setSelect(!carItem.isSelect());
			}
			// Edit mode treats types "3" and "4" as unselectable; checkout mode treats every type
			// except "1" that way.
			if(isEdit){
				if("3".equals(carItem.getGoods_type()) || "4".equals(carItem.getGoods_type())){
					noGoodsNum++;
				}
			}else{
				if(!"1".equals(carItem.getGoods_type())){
					noGoodsNum++;
				}
			}
			// Runs for every index, so each row's group header is recomputed against the tapped
			// group's diy id.
			if(sci==null){
				isAllSelect(i, diy_id, isEdit,isClassify);
			}else{
				isAllSelect(i, sci.getGroup_diy_id(), isEdit,isClassify);
			}
			
			if(carItem.isSelect()){
				selectNum++;
			}
			if(carItem.isTypeSelect()){
				typeClassifyNum++;
			}
		}
		if (isEdit) {
			// Example in edit mode: 5 lines, one of type "3", 4 selected; 4 == 5 - 1, so
			// select-all is checked. Any other count marks singleClick and unchecks it.
			if(selectNum == (allNum-noGoodsNum)){
				deleteMenuText1.setChecked(true);
			}else{
				singleClick = true;
				deleteMenuText1.setChecked(false);
			}
			if(selectNum == 0){
				deleteMenuText2.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
				deleteMenuText2.setClickable(false);
			}else{
				deleteMenuText2.setBackgroundColor(getResources().getColor(R.color.c_68a3fb));
				deleteMenuText2.setClickable(true);
			}
		} else {
			if (selectNum == (allNum - noGoodsNum)) {
				// In checkout mode, select-all also needs at least one group header checked. This
				// keeps the box clear when no line is of type "1" and 0 == 0.
				if(typeClassifyNum==0){
					menuText1.setChecked(false);
				}else{
					menuText1.setChecked(true);
				}
			} else {
				 menuText1.setChecked(false);
			}
			saveSelectState();
			updateGoodsNum();
			updatePayMoneyNum();
		}
		adapter.notifyDataSetChanged();
	}
	
	public void updateGoodsNum(){
		int num = 0;
		for (int i = 0; i < items.size(); i++) {
			if(items.get(i).isSelect()){
				// Sums quantities, not lines: two selected lines with record_num 3 and 5 show 8.
				// Empty quantities are skipped.
				if(!StringUtils.isEmpty1(items.get(i).getRecord_num())){
					num += Integer.parseInt(items.get(i).getRecord_num());
				}
			}
		}
		// The settle button is enabled only when the summed quantity is above zero.
		if(num == 0){
			menuItem3.setBackgroundColor(getResources().getColor(R.color.c_e5e5e5));
			menuItem3.setClickable(false);
		}else{
			menuItem3.setBackgroundColor(getResources().getColor(R.color.c_68a3fb));
			menuItem3.setClickable(true);
		}
		menuText3.setText("结算("+num+")");
	}
	
	public void updateGoodsNum(int selectNum){
		// Sets only the label; the button state is not changed.
		menuText3.setText("结算("+selectNum+")");
	}
	
	public void updatePayMoneyNum(){
		double price = 0;
		double allPrice = 0;
		for (int i = 0; i < items.size(); i++) {
			ShoppingCarItem sci = items.get(i);
			if(sci.isSelect()){
				int num = Integer.parseInt(sci.getRecord_num());
				// Identity "1" uses the biz price and "2" the branch price. Example: 2 × 9.5 + 1 ×
				// 3 gives 22.0, which is formatted to two decimals.
				if("1".equals(identity)){
					price = Double.parseDouble(sci.getBiz_price());
				}else if("2".equals(identity)){
					price = Double.parseDouble(sci.getBranch_price());
				}
				allPrice += num*price;
			}
		}
		menuText2.setText("￥"+Util.getTwoDecimal(String.valueOf(allPrice)));
	}
	
	public void sendDeleteReq(String id){
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(GroupBuyShoppingCarActivity1.this, "删除中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupBuyShoppingCarDeleteDataUrl();
		AjaxParams params = new AjaxParams();
		// The ids go as one comma-separated string; the reply is parsed with the add-to-cart
		// response parser.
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
				if (t != null) {
					String s = String.valueOf(t);
					deleteResp(GroupBuyDataParseUtil.parseAddShoppingCarResponse(s));
				} else {
					requestDeleteError();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestDeleteError();
			}
		});
	}
	
	public void requestDeleteError(){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购购物车删除返回: onFailure()");
		DialogShow.showMessage(GroupBuyShoppingCarActivity1.this,"删除失败");
	}
	
	//购物车删除返回处理
	public void deleteResp(HashMap<String, String> retMap){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// On success the selection and totals are reset before the deleted lines leave `items`, so
		// the counts don't show lines that are about to go.
		if ("200".equals(retMap.get("status_code"))) {
			menuText1.setChecked(false);
			cleanSelect();
			saveSelectState();
			updateGoodsNum();
			updatePayMoneyNum();
			String[] deleteIds = deleteId.split(",");
			// Lines are removed through the iterator so the list can change during the loop, and
			// the cart is not reloaded from the server.
			Iterator<ShoppingCarItem> goodIterator = items.iterator();
			while (goodIterator.hasNext()) {
				ShoppingCarItem goods = goodIterator.next();
				for (int j = 0; j < deleteIds.length; j++) {
					if (deleteIds[j].equals(goods.getCart_id())) {
						goodIterator.remove();
					}
				}
			}
			// If the cart is now empty this also leaves edit mode and shows the empty-cart layout.
			setNoDataVisible();
			updateTitleNum();
			adapter.notifyDataSetChanged();
			// A success shows the "msg" field, while a failure shows "show_msg".
			DialogShow.showMessage(GroupBuyShoppingCarActivity1.this,retMap.get("msg"));
		} else {
			TConstants.printResponseError("GroupBuyShoppingCarActivity: deleteResp() : ",retMap);
			DialogShow.showMessage(GroupBuyShoppingCarActivity1.this,retMap.get("show_msg"));
		}
	}
	
	public void setNoDataVisible(){
		// An empty cart forces edit mode off. The bottom menu is made INVISIBLE, so it keeps its
		// space.
		if(items.size() == 0){
			isEdit = false;
			if (adapter != null) {
				adapter.setEdit(isEdit);
			}
			expandMenu.setText("编辑");
			expandMenu.setVisibility(View.GONE);
			noGoodsLayout.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.INVISIBLE);
		}else{
			// Otherwise the header label and the bottom bar follow the current mode.
			if(isEdit){
				expandMenu.setText("保存");
				expandMenu.setVisibility(View.VISIBLE);
				noGoodsLayout.setVisibility(View.INVISIBLE);
				menuLayout.setVisibility(View.VISIBLE);
				deleteMenuLayout.setVisibility(View.VISIBLE);
				buyNumLayout.setVisibility(View.GONE);
			}else{
				expandMenu.setText("编辑");
				expandMenu.setVisibility(View.VISIBLE);
				noGoodsLayout.setVisibility(View.INVISIBLE);
				menuLayout.setVisibility(View.VISIBLE);
				deleteMenuLayout.setVisibility(View.GONE);
				buyNumLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	public void sendChangeAllNumReq(){
		// Building the JSON also writes the pending quantities into the lines, so the list shows
		// them even before the reply.
		String cart = getChangeGoodsJson();
		// Nothing pending means no request; the list is just redrawn.
		if(StringUtils.isEmpty1(cart)){
			adapter.notifyDataSetChanged();
			return;
		}else{
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(GroupBuyShoppingCarActivity1.this,"");
			}
			String url = HttpClentLinkNet.getInstants().getGroupBuyChangeAllNumUrl();
			AjaxParams params = new AjaxParams();
			params.put("cart", cart);
			TConstants.printTag("购物车购买数量url："+url);
			TConstants.printTag("购物车购买数量参数：cart : "+cart);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object t) {
					if (t != null) {
						String s = String.valueOf(t);
						changeAllNumResp(GroupBuyDataParseUtil.parseChangeNumResponse(s));
					} else {
						requestChangeNumError();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					requestChangeNumError();
				}
			});
		}
	}
	
	public String getChangeGoodsJson(){
		String jsonresult = "";
		JSONObject json = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		try {
			Iterator<String> iterator = remmberNum.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String num = remmberNum.get(key);
				for (int i = 0; i < items.size(); i++) {
					// Each pending entry updates its line. A quantity within stock sets the line
					// back to type "1", so it can be picked at checkout again.
					if(key.equals(items.get(i).getCart_id())){
						ShoppingCarItem sci = items.get(i);
						sci.setRecord_num(num);
						TConstants.printTag("更新数量为："+num);
						if (!StringUtils.isEmpty1(sci.getRecord_num())
								&& !StringUtils.isEmpty1(sci.getGoods_stock())
								&& Integer.parseInt(sci.getRecord_num()) <= Integer
										.parseInt(sci.getGoods_stock())) {
							sci.setGoods_type("1");
						}
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("cart_id", key);
						jsonObj.put("record_num", num);
						jsonarray.put(jsonObj);
					}
				}
			}
			// Output looks like [{"cart_id":"7","record_num":"3"}]; with no matching lines the
			// result is an empty string.
			if(jsonarray.length() > 0){
				jsonresult = jsonarray.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonresult;
	}
	
	public void changeAllNumResp(HashMap<String, String> retMap){
		// No dialog is dismissed here. The wait dialog stays up, sendDataReq reuses it, and
		// initData closes it when the reload returns.
		if ("200".equals(retMap.get("status_code"))) {
		} else {
			TConstants.printResponseError("GroupBuyShoppingCarActivity: changeNumResp() : ",retMap);
			DialogShow.showMessage(GroupBuyShoppingCarActivity1.this, retMap.get("show_msg"));
		}
		sendDataReq();
	}
	
	/**
	 * Posts one line's quantity; changeNumResp then applies every matching pending entry, not only
	 * this cart id.
	 */
	public void sendChangeNumReq(String cartId,String num){
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(GroupBuyShoppingCarActivity1.this,"");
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
				if (t != null) {
					String s = String.valueOf(t);
					changeNumResp(GroupBuyDataParseUtil.parseChangeNumResponse(s));
				} else {
					requestChangeNumError();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestChangeNumError();
			}
		});
	}
	
	public void requestChangeNumError(){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("团购购更新购买数量返回: onFailure()");
		DialogShow.showMessage(GroupBuyShoppingCarActivity1.this,"修改失败");
	}
	
	public void changeNumResp(HashMap<String, String> retMap){
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(retMap.get("status_code"))) {
			// Entries applied to a line are removed from the buffer; entries with no matching line
			// stay pending for a later save.
			Iterator<String> iterator = remmberNum.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String num = remmberNum.get(key);
				boolean matched = false;
				for (int i = 0; i < items.size(); i++) {
					if(key.equals(items.get(i).getCart_id())){
						items.get(i).setRecord_num(num);
						TConstants.printTag("更新数量为："+num);
						if (!StringUtils.isEmpty1(items.get(i).getRecord_num())//购买数量不超过库存时将商品类型置为1
								&& !StringUtils.isEmpty1(items.get(i).getGoods_stock())
								&& Integer.parseInt(items.get(i).getRecord_num()) <= Integer
										.parseInt(items.get(i).getGoods_stock())) {
							items.get(i).setGoods_type("1");
						}
						matched = true;
					}
				}
				if (matched) {
					// 通过迭代器移除，避免遍历中修改 Map
					iterator.remove();
				}
			}
			// The price is redrawn, but the settle count label is not updated here.
			updatePayMoneyNum();
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("GroupBuyShoppingCarActivity: changeNumResp() : ",retMap);
			DialogShow.showMessage(GroupBuyShoppingCarActivity1.this,retMap.get("show_msg"));
		}
	}
	
	/**
	 * Builds the checkout JSON. In normal mode (isNoSupport false) it rebuilds `commitItems` from
	 * the selected lines of `pet`, and each entry carries goods_id, goods_sn, the quantity under
	 * the key "goods_stock", and diy_id. In continue mode it ignores `pet` and resends
	 * `commitItems`.
	 */
	public String petToJson(ArrayList<ShoppingCarItem> pet,ArrayList<GroupBuyTypeItem> noSuppList,boolean isNoSupport) {
		String jsonresult = "";
		JSONObject json = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		ArrayList<ShoppingCarItem> noSuppCarItems = new ArrayList<ShoppingCarItem>();
		if (!isNoSupport) {
			commitItems.clear();
		}
		// Flattens the goods of the rejected groups so they can be matched by goods_sn.
		if (noSuppList != null) {
			for (int i = 0; i < noSuppList.size(); i++) {
				if(noSuppList.get(i).getGoods_info() != null){
					for (int j = 0; j < noSuppList.get(i).getGoods_info().size(); j++) {
						noSuppCarItems.add(noSuppList.get(i).getGoods_info().get(j));
					}
				}
			}
		}
		if (!isNoSupport) {
			try {
				for (int i = 0; i < pet.size(); i++) {
					ShoppingCarItem sci = pet.get(i);
					if (sci.isSelect() && !isNoSupport) {
						commitItems.add(sci);
					}
					if(sci.isSelect() || isNoSupport){
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("goods_id", sci.getGoods_id());
						jsonObj.put("goods_sn", sci.getGoods_sn());
						jsonObj.put("goods_stock", sci.getRecord_num());
						jsonObj.put("diy_id", sci.getGroup_diy_id());
						jsonarray.put(jsonObj);
					}
				}
				jsonresult = jsonarray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			for (int i = 0; i < commitItems.size(); i++) {
				for (int j = 0; j < noSuppCarItems.size(); j++) {
					// In continue mode the popup's adjusted quantity wins. Example: A was
					// committed with record_num 5 and lowered to 3 in the popup, so A is sent with
					// 3. The value is written onto the shared cart line object.
					if (commitItems.get(i).getGoods_sn()
							.equals(noSuppCarItems.get(j).getGoods_sn())) {
						//外界购买数量
						commitItems.get(i).setGoods_number(
								noSuppCarItems.get(j).getGoods_number());
					}
				}
				ShoppingCarItem sci = commitItems.get(i);
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("goods_id", sci.getGoods_id());
					jsonObj.put("goods_sn", sci.getGoods_sn());
					// Lines the popup never touched have no goods_number and fall back to their
					// cart quantity.
					if (StringUtils.isEmpty1(sci.getGoods_number())) {
						jsonObj.put("goods_stock", sci.getRecord_num());
					} else {
						jsonObj.put("goods_stock", sci.getGoods_number());
					}
					jsonObj.put("diy_id", sci.getGroup_diy_id());
					jsonarray.put(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			jsonresult = jsonarray.toString();
		}
		return jsonresult;
	}
	/**
	 * 全选
	 * @param select
	 */
	public void allSelect(boolean select){
		int selectNum = 0;
		if(select){
			TConstants.printTag("全选只能选的...");
			for (int i = 0; i < items.size(); i++) {
				if(isEdit){
					selectAllGoods(true, true, i);
				}else{
					selectAllGoods(false, true, i);
				}
			}
		}else{
			TConstants.printTag("全选所有的...");
			for (int i = 0; i < items.size(); i++) {
				if(isEdit){
					selectAllGoods(true, true, i);
				}else{
					selectAllGoods(false, true, i);
				}
			}
		}
		// Recounts selectable lines. Checkout mode only ever sets the box to checked here, while
		// edit mode can also uncheck it when nothing was selectable.
		boolean isAllSelect = true;
		for (int i = 0; i < items.size(); i++) {
			ShoppingCarItem sci = items.get(i);
			if (isEdit) {
				if ("1".equals(sci.getGoods_type())||"2".equals(sci.getGoods_type())) {
					if(!sci.isSelect()){
						isAllSelect = false;
					}else{
						selectNum++;
					}
				}
			}else{
				if ("1".equals(sci.getGoods_type())) {
					if(!sci.isSelect()){
						isAllSelect = false;
					}else{
						selectNum++;
					}
				}
			}
		}
		if(isAllSelect){
			if(isEdit){
				if(selectNum>0){
					deleteMenuText1.setChecked(true);
				}else{
					deleteMenuText1.setChecked(false);
				}
			}else{
				if(selectNum>0){
					menuText1.setChecked(true);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	public void allBuyNum(){
		for (int i = 0; i < items.size(); i++) {
			ShoppingCarItem sci = items.get(i);
			// Fills defaults: an empty limit becomes "0", and an empty or "0" quantity takes the
			// limit. Quantity "" with limit "5" becomes "5"; if both are empty the result is "0".
			if (StringUtils.isEmpty1(sci.getLimit_buy_num())) {
				sci.setLimit_buy_num("0");
			}
			if (StringUtils.isEmpty1(sci.getRecord_num()) || "0".equals(sci.getRecord_num())) {
				sci.setRecord_num(sci.getLimit_buy_num());
			}
		}
	}
	
	public boolean isNoGoods(String minSaleNum,String inventory){
		// True when stock is 0 or less or the minimum sale exceeds stock: minimum 10 with stock 6
		// gives true.
		if( (Integer.parseInt(inventory) <= 0 || Integer.parseInt(minSaleNum) > Integer.parseInt(inventory))){
			return true;
		}
		return false;
	}
	
	public boolean isOutstripBuyNum(String recordNum,String inventory){
		// True when the quantity is larger than stock.
		if( (Integer.parseInt(recordNum) > Integer.parseInt(inventory))){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Groups are compared by diy_title_name, so lines sharing a title count as one group; a line
	 * with no title matches nothing. selectAll forces the header on, otherwise the header toggles,
	 * and each selectable line in the group follows it.
	 */
	public boolean selectAllGoods(boolean isEdit,boolean selectAll,int position){
		String section = getSectionForPosition(position);
		if(selectAll){
			items.get(position).setTypeSelect(true);
		}else{
			items.get(position).setTypeSelect(!items.get(position).isTypeSelect());
		}
		int num = 0;
		int noCanSelect = 0;
		int typeItemsCount = 0;
		for (int i = 0; i < items.size(); i++) {
			String section1 = getSectionForPosition(i);
			if(section!=null&&section.equals(section1)){
				typeItemsCount++;
				if(isEdit){
					if("1".equals(items.get(i).getGoods_type()) || "2".equals(items.get(i).getGoods_type())){
						if(items.get(position).isTypeSelect()){
							items.get(i).setSelect(true);
						}else{
							items.get(i).setSelect(false);
						}
					}else{
						noCanSelect++;
					}
				}else{
					if("1".equals(items.get(i).getGoods_type())){
						if(items.get(position).isTypeSelect()){
							items.get(i).setSelect(true);
						}else{
							items.get(i).setSelect(false);
						}
					}else{
						noCanSelect++;
					}
				}
				if(items.get(i).isSelect()){
					num++;
				}
			}
		}
		// The header stays on only if every selectable line in the group is selected and there is
		// at least one. Example: 3 lines, one of type "3", 2 selected gives 2 == 3 - 1, so it
		// stays on. A group made only of type "3" lines gives 0 and turns it off.
		if(num == (typeItemsCount - noCanSelect)){
			if(num > 0){
				items.get(position).setTypeSelect(true);
			}else{
				items.get(position).setTypeSelect(false);
			}
		}else{
			items.get(position).setTypeSelect(false);
		}
		return items.get(position).isTypeSelect();
	}
	
	public void isAllSelect(int position,String diy_id,boolean isEdit,boolean isClassify){
		// First pass: the group counts as fully selected unless some unselected line is selectable
		// in the current mode.
		boolean allSelect = true;
		String section = getSectionForPosition(position);
		for (int i = 0; i < items.size(); i++) {
			String section1 = getSectionForPosition(i);
			if(section!=null&&section.equals(section1)){
				if(items.get(i).isSelect()){
					continue;
				}else{
						 if(isEdit){
							 if("1".equals(items.get(i).getGoods_type()) || "2".equals(items.get(i).getGoods_type())){
								 allSelect = false;
							 }
						}else{
							if("1".equals(items.get(i).getGoods_type())){
								allSelect = false;
							}
						}
				}
			}
		}
		for (int i = 0; i < items.size(); i++) {
			String section1 = getSectionForPosition(i);
			if(section!=null&&section.equals(section1)){
				// Header taps (isClassify) skip this, because selectAllGoods already set the
				// header; row taps update only lines with the given diy id.
				if(!isClassify){
					if(diy_id.equals(items.get(i).getGroup_diy_id())){
						items.get(i).setTypeSelect(allSelect);
					}
				}
				
			}
		}
	}
	
	

	
	/**
	 * 获取指定位置商品所属的分组标题
	 */
	public String getSectionForPosition(int position) {
		// Returns null when the position is past the end or the line has no title.
		return position < items.size()
				&& !StringUtils.isEmpty(items.get(position)
						.getDiy_title_name()) ? items.get(position)
				.getDiy_title_name() : null;
	}
	/**
	 * 根据分组标题获取数据中的第一个位置
	 * @param section
	 * @return
	 */
	public int getPositionForSection(String section) {
		int i;
		String sortStr;
		// Returns the first index whose title equals the section, or -1.
		for (i = 0; i < items.size(); i++) {
			sortStr = items.get(i).getDiy_title_name();
			if (!StringUtils.isEmpty(sortStr) && sortStr.equals(section)) {
				return i;
			}
		}
		return -1;

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for any returned result, so the next onResume skips the reload once.
		sendDataReq=false;
		// 1010 is the request code used by editNum; 1011 is the result that carries "buyNum". The
		// value is buffered for the save request and shown on the line right away.
		if(requestCode==1010&&resultCode==1011){
				remmberNum.put(editNumId, data.getStringExtra("buyNum"));
		     	ShoppingCarItem item = null;
		     	for (int i = 0; i < items.size(); i++) {
					if(editNumId.equals(items.get(i).getCart_id())){
						item = items.get(i);
						break;
					}
				}
		     	item.setRecord_num(data.getStringExtra("buyNum"));
		     	adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void typeClick(int pos) {
		if(isEdit){
			TConstants.printTag("全选所有的...");
			// The header is toggled (selectAll false), and then select recomputes the counts and
			// the select-all box for the whole list.
			if (items != null && pos <= items.size()) {
				selectAllGoods(true,false, pos);
			}
		}else{
			if (items != null && pos <= items.size()) {
				selectAllGoods(false,false,pos);
			}
		}
		select( pos,null, items.get(pos).getGroup_diy_id(),true);
		
	}
	
	@Override
	public void typeItemClick(ShoppingCarItem sci) {
		TConstants.printTag("点击名："+sci.getSku_name());
		// Lines of type "4" only show a message. The others open the goods detail screen in
		// checkout mode and do nothing in edit mode.
		if("4".equals(sci.getGoods_type())){
			DialogShow.showMessage(GroupBuyShoppingCarActivity1.this, "此商品已下架");
		}else{
			if(!isEdit){
				Intent intent = new Intent(GroupBuyShoppingCarActivity1.this, GroupBuyGoodsDetailActivity3.class);
				intent.putExtra("spu_id", sci.getSpu_id());
				intent.putExtra("group_id", sci.getId());
				intent.putExtra("goods_sn", sci.getGoods_sn());
				intent.putExtra("from_shppingcar", true);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void subNum(String id, int num) {
		ShoppingCarItem item = null;
		for (int i = 0; i < items.size(); i++) {
			if(id.equals(items.get(i).getCart_id())){
				item = items.get(i);
			}
		}
		// Example: with limit "5" and num 5, i becomes 4 < 5, so the message shows 5 and nothing
		// changes. Otherwise the quantity never goes below 1 and is only buffered until saved.
		int i = num - 1;
		if( item != null && !StringUtils.isEmpty1(item.getLimit_buy_num()) && i < Integer.parseInt(item.getLimit_buy_num())){
			DialogShow.showMessage(GroupBuyShoppingCarActivity1.this, "该商品"+(++i)+"件起拍");
		}else{
			if(i<=0){
				i = 1;
			}
			item.setRecord_num(String.valueOf(i));
			adapter.notifyDataSetChanged();
			remmberNum.put(id, i + "");
		}
	}
	
	@Override
	public void addNum(String id, int num) {
		ShoppingCarItem item = null;
		for (int i = 0; i < items.size(); i++) {
			if(id.equals(items.get(i).getCart_id())){
				item = items.get(i);
			}
		}
		int i = num + 1;
		// Without a stock value the maximum is "1". With stock 10 and num 10, 11 > 10 shows the
		// limit message.
		String maxNum = item == null || StringUtils.isEmpty1(item.getGoods_stock()) ? "1" : item.getGoods_stock();
		if(item != null && i > Integer.parseInt(maxNum)){
			DialogShow.showMessage(GroupBuyShoppingCarActivity1.this, "该商品最大可购买数"+maxNum+"件");
		}else{
			item.setRecord_num(String.valueOf(i));
			remmberNum.put(id, i + "");
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void editNum(String id, int num) {
		editNumId = id;
		String maxNum = null;
		String minNum= null;
		ShoppingCarItem item = null;
		for (int i = 0; i < items.size(); i++) {
			if(id.equals(items.get(i).getCart_id())){
				item = items.get(i);
			}
		}
		// Opens the editor with the current, minimum and maximum quantities, each limit "1" when
		// empty; the result comes back through onActivityResult.
		maxNum = item.getGoods_stock();
		minNum = item.getLimit_buy_num();
		Intent intent = new Intent(GroupBuyShoppingCarActivity1.this,GroupBuyShoppingCarEditNumActivity.class);
		intent.putExtra("num", num + "");
		if(!StringUtils.isEmpty1(minNum)){
			intent.putExtra("minNum", minNum);
		}else{
			intent.putExtra("minNum", "1");
		}
		if(!StringUtils.isEmpty1(maxNum)){
			intent.putExtra("maxNum", maxNum);
		}else{
			intent.putExtra("maxNum", "1");
		}
		intent.putExtra("id", id);
		startActivityForResult(intent, 1010);
	}

	@Override
	public void popupSelect(String id) {
		
	}
	
	@Override
	public void popupSubNum(String buyNum, String stock,String id, int num) {
		if(!StringUtils.isEmpty1(buyNum) ){
			// buyNum is the minimum: the quantity drops only when num - 1 stays at or above it and
			// num is above 1. With buyNum "3" and num 3 the message shows and 3 is written back
			// unchanged.
			if (num - 1 >= Integer.parseInt(buyNum)) {
				if(num>1){
					num--;
				}
			}else{
				DialogShow.showMessage(GroupBuyShoppingCarActivity1.this, "此商品"+buyNum+"件起批");
			}
		}else if(num>1){
			num--;
		}
		// Written by goods_id into the rejected groups; petToJson later reads goods_number by
		// goods_sn.
		for (int i = 0; i < noSupportItems.size(); i++) {
			for (int j = 0; j < noSupportItems.get(i).getGoods_info().size(); j++) {
				if(id.equals(noSupportItems.get(i).getGoods_info().get(j).getGoods_id())){
					noSupportItems.get(i).getGoods_info().get(j).setGoods_number(""+num);
				}
			}
		}
	}
	
	@Override
	public void popupAddNum(String buyNum, String stock,String id, int num) {
		// Goes up only while within stock; with no stock value the number is written back
		// unchanged.
		if(!StringUtils.isEmpty1(stock)  ){
			if (num + 1 <= Integer.parseInt(stock)) {
				num++;
			}else{
				DialogShow.showMessage(GroupBuyShoppingCarActivity1.this, "此商品最多可购买"+stock+"件");
			}
		}
		for (int i = 0; i < noSupportItems.size(); i++) {
			for (int j = 0; j < noSupportItems.get(i).getGoods_info().size(); j++) {
				if(id.equals(noSupportItems.get(i).getGoods_info().get(j).getGoods_id())){
					noSupportItems.get(i).getGoods_info().get(j).setGoods_number(""+num);
				}
			}
		}
	}
	
	@Override
	public void popupEditNum(String id, int num) {
		
	}
	
	@Override
	public void continueCommit(String rationList) {
		// Resends the lines from the last normal checkout with the popup's quantities and the
		// popup's ration list.
		String goods = petToJson(items,noSupportItems,true);
		TConstants.printTag("购物车物品："+goods);
		sendCommitShoppingOrder(goods,rationList,true);
	}
	
	@Override
	public void refreshData() {
		// Snapshots the checks so the reload keeps them.
		saveSelectState();
		sendDataReq();
	}
	
	
	@Override
	public void deleteBut() {
		if (deletePopupWindow != null) {
			deletePopupWindow.dismiss();
			deletePopupWindow = null;
        }
			DialogShow.dialogShow5(GroupBuyShoppingCarActivity1.this, "提示", "确认要删除此商品吗？" , new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed,
						Object obj) {
					// Deletes the line stored by the delete callback once the user confirms.
					deleteSingleGoods(deleteSci);
					return false;
				}
			}, new IExitCallBack() {
				@Override
				public boolean OnCallBackExit(boolean bSucceed,
						Object obj) {
					return false;
				}
			});
	}
	
	@Override
	public void cancelBut() {
		if (deletePopupWindow != null) {
			deletePopupWindow.dismiss();
			deletePopupWindow = null;
        }
	}
	
	private void handleRationExcetion(final String rationList, String msg){
		// The confirm callback resubmits a normal checkout of the selected lines with the server's
		// ration list attached.
		CommonDialogShow.dialogShow5_1(this, "", "重新挑选", "继续下单", msg, new CommonDialogShow.ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				String goods = petToJson(items,null,false);
				sendCommitShoppingOrder(goods,rationList,false);
				return false;
			}
		}, new CommonDialogShow.IExitCallBack() {
			@Override
			public boolean OnCallBackExit(boolean bSucceed, Object obj) {
				return false;
			}
		});
	}
}
