/*
 * Searches the user's warehouse addresses and returns the one tapped to the caller. setPram reads
 * the order id and preselected address id from the intent and wires an adapter over a list shared
 * with this activity. sendDataReq posts the user id, keywords and page, and initData(JsonResult)
 * replaces that list with the response and switches the result, empty and failed layouts. A long
 * press records the item for the context menu, whose edit entry opens the modify screen and whose
 * delete entry asks for confirmation; a successful delete reloads the search.
 */
package com.dorberix.cn.address;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.InjectView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WarehouseAddressSearchActivity extends SearchBaseActivity implements
        AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener{

    /**
     * Preference key for this screen's search history, handed to setSearchHistoryKey.
     */
    public static final String SEARCH_KEY_KISTORY = "ware_house_addr_search_key";
    /**
     * Set by onItemLongClick before the context menu opens; the edit entry reads it.
     */
    private int editPos;
    private HashMap<String, String> retMap;
    private WarehouseAddressAdapter adapter;
    private ArrayList<WarehouseAddressItem> items;
    /**
     * Address id recorded by the last long press; read when deletion is confirmed.
     */
    private String addr_id;
    @InjectView(click = "onClick", id = R.id.add_address_but)
    private TextView mAddAddrBut;
    /**
     * Read from the intent and forwarded to the edit screen.
     */
    private String mOrderId;
    /**
     * Preselected address id from the intent, used to mark the matching row.
     */
    private String mSelectedAddressId;

    @Override
    protected void setPram() {
        super.setPram();
        mOrderId = getIntent().getStringExtra("order_id");

        mSelectedAddressId = getIntent().getStringExtra("selected_address_id");

        // The adapter gets this same list instance, so the clear and addAll calls in initData
        // reach it after notifyDataSetChanged.
        items = new ArrayList<WarehouseAddressItem>();
        adapter = new WarehouseAddressAdapter(WarehouseAddressSearchActivity.this, items);
        adapter.setSelectedAddressId(mSelectedAddressId);
        mXListView.setAdapter(adapter);
        mXListView.setOnItemClickListener(this);
        mXListView.setOnItemLongClickListener(this);

        setSearchHistoryKey(SEARCH_KEY_KISTORY);
        if (mNoDataStr != null) {
            mNoDataStr.setText("暂无地址数据");
        }

        if (searchEditText != null) {
            searchEditText.setHint("请输入姓名或电话号码");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void sendDataReq() {
        // The wait dialog is shown only when none is up, so repeated requests do not stack
        // dialogs.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(WarehouseAddressSearchActivity.this, "加载中...");
        }

        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(View.GONE);
        }

        String url = HttpClentLinkNet.getInstants().getWareHouseAddressListReqUrl();
        AjaxParams params = new AjaxParams();
        String userId = SharePreferenceDataUtil
                .getSharedStringData(WarehouseAddressSearchActivity.this, "user_id");
        params.put("user_id", userId);
        params.put("keywords", searchWordStr);
        // The page index is sent as a string.
        params.put("page", "" + pageIndex);
        params.put("page_size", pageSize);

        TConstants.printTag("货栈地址列表搜索：user_id : " + userId + " keywords : " + searchWordStr +" page : " + pageIndex +" page_size : " +pageSize);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null response body is handled the same way as a transport failure.
                if (t != null) {
                    String s = String.valueOf(t);
                    JsonResult<WarehouseAddressItem> jsonResult = MyAddressDataParseUtil.parseWarehouseAddressListData(
                            WarehouseAddressSearchActivity.this, s);
                    initData(jsonResult);
                } else {
                    WarehouseAddressSearchActivity.this.requestError();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                WarehouseAddressSearchActivity.this.requestError();
            }
        });
    }

    /**
     * On status_code "200", total_num is copied into nums only when non-empty; otherwise the
     * previous count stays. The list is cleared and refilled, so each response replaces the shown
     * rows rather than appending. An empty result hides the result layout and shows the no-data
     * layout.
     */
    public void initData (JsonResult<WarehouseAddressItem> jsonResult){
        retMap = jsonResult.getRetMap();
        if ("200".equals(retMap.get("status_code"))) {
            mFailedLayout.setVisibility(View.GONE);
            mSearchResultDataLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
            if (!StringUtils.isEmpty1(retMap.get("total_num"))) {
                nums = retMap.get("total_num");
            }
            if (items != null) {
                items.clear();
            }

            items.addAll(jsonResult.getList());
            if (items.size() == 0) {
                mSearchResultDataLayout.setVisibility(View.GONE);
                if (mNoDataLayout != null) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // On any other status the server's show_msg is shown and the list is left unchanged.
            TConstants.printResponseError("WarehouseAddressSearchActivity: initData() : ",retMap);
            DialogShow.showMessage(WarehouseAddressSearchActivity.this, retMap.get("show_msg"));
        }

        // The adapter refresh and dialog dismissal run on both branches.
        adapter.notifyDataSetChanged();

        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

    }

    @Override
    protected void gotoBack() {
        finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Edit has order 0 and delete order 1, so edit is listed first.
        menu.add(0, WarehouseAddressConstants.MENU_EDIT_ITEM, 0, "编辑");
        menu.add(0, WarehouseAddressConstants.MENU_DELETE_ITEM, 1, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        TConstants.printLogD(WarehouseAddressActivity.class.getSimpleName(), "onContextItemsSelected", "menuId = " + menuId);

        if (menuId == WarehouseAddressConstants.MENU_DELETE_ITEM) {
            // Delete needs an addr_id recorded by a long press; the confirm callback reads the
            // field when confirmed, not when the menu opened.
            if (!StringUtils.isEmpty1(addr_id)) {
                DialogShow.dialogShow(this, "", "确定删除收货地址吗？", new ICallBack() {

                    @Override
                    public boolean OnCallBackDispath(boolean bSucceed, Object result) {
                        sendDeleteAddressReq(addr_id);
                        return true;
                    }
                });
            }
        } else if (menuId == WarehouseAddressConstants.MENU_EDIT_ITEM) {//编辑个人收货地址
            // An item whose id is "virtual" cannot be edited; a message is shown instead.
            if (!"virtual".equals(items.get(editPos).getAddr_id())) {
                WarehouseAddressItem item2 = items.get(editPos);
                Intent intent = new Intent();
                intent.setClass(this, MyAddressAddAndModifyActivity.class);
                // Mode 2 opens the screen for editing; its result is handled in onActivityResult.
                intent.putExtra("showtype", 2);
                intent.putExtra("address_id", item2.getAddr_id());
                intent.putExtra("order_id" , mOrderId);
                startActivityForResult(intent,WarehouseAddressConstants.MODIFY_ADDRESS_REQUEST_CODE);
            } else {
                DialogShow.showMessage(this, "喵货栈不能编辑");
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both add and modify results reload the list whatever the resultCode, so a cancelled edit
        // also triggers a reload.
        switch (requestCode) {
            case WarehouseAddressConstants.ADD_ADDRESS_REQUEST_CODE:
                sendDataReq();
                break;
            case WarehouseAddressConstants.MODIFY_ADDRESS_REQUEST_CODE:
                sendDataReq();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 删除用户地址请求
     *
     * @param address_id
     */
    public void sendDeleteAddressReq(String address_id) {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "保存中...");
        }

        String url = HttpClentLinkNet.getInstants().getWareHouseAddressDeleteReqUrl();
        AjaxParams params = new AjaxParams();
        params.put("addr_id", address_id);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    HashMap<String, String> repMap = MyAddressDataParseUtil.parseWarehouseOperateAddressResponse(
                            WarehouseAddressSearchActivity.this, s);
                    deleteAddrResp(repMap);
                } else {
                    WarehouseAddressSearchActivity.this.requestError1();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                WarehouseAddressSearchActivity.this.requestError1();
                // The generic failure message is shown first, then a network notice only when the
                // device has no connection.
                if(!Util.isNetworkConnected(WarehouseAddressSearchActivity.this)){
                    DialogShow.showMessage(WarehouseAddressSearchActivity.this ,"网络已断开，请检查您的网络");
                }
            }
        });
    }

    public void deleteAddrResp(HashMap<String, String> repMap) {
        // On success the list is cleared and reloaded; the wait dialog stays open because
        // sendDataReq does not open a second one, and initData dismisses it. Failures show
        // error_msg instead of msg.
        if ("200".equals(repMap.get("status_code"))) {
            adapter.setEdit(false);
            items.clear();
            sendDataReq();
            DialogShow.showMessage(this, repMap.get("msg"));
        } else {
            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
            DialogShow.showMessage(this, repMap.get("error_msg"));
        }
    }

    /**
     * Shared by the null-body and transport-failure paths of the delete request.
     */
    public void requestError1() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        TConstants.printError("货栈收货地址删除返回: onFailure()");
        DialogShow.showMessage(this, "保存失败");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of the items list, so position 1 maps to items[0].
        // Returning false leaves the long click unconsumed.
        addr_id = items.get(position - 1).getAddr_id();
        editPos = position - 1;
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        TConstants.printTag("onItemClick(), pos = " + pos);
        // Uses the same one-off mapping, marks the row as selected, then returns its address id
        // with RESULT_OK and closes the screen.
        WarehouseAddressItem item = items.get(pos - 1);
        adapter.setSelectedAddressId(item.getAddr_id());
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra("address_id", items.get(pos - 1).getAddr_id());
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
