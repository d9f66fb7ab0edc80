/*
 * Searches warehouse goods by name, page by page, and lets the user either browse stock or pick
 * goods to give away (sendout) or pick up (pickout). The extra under KEY_SEARCH_TYPE picks the
 * mode in LoadFram, which must run before InitView because InitView reads that mode to attach
 * either WareHouseAdapter or SendoutAdapter, plus a bottom confirm bar for the picking modes.
 * sendDataReq posts the query, and initData appends each returned page to mAllItems, re-marks
 * goods chosen earlier and refreshes the list. SendoutAdapter callbacks keep the flags in
 * mAllItems and the class-wide mSelectedItems list in step by matching ids. Confirming opens a
 * detail screen, and going back hands the selection to the calling screen.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.search.activity.SearchBaseActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.SendoutAdapter;
import com.dorberix.cn.warehouse.adapter.WareHouseAdapter;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;
import com.dorberix.cn.warehouse.bean.WareHouseItem;
import com.calretix.talk.utils.InjectView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WareHouseSearchGoodsActivity extends SearchBaseActivity
        implements SendoutAdapter.SelectCallback, AdapterView.OnItemClickListener {

    /**
     * Used only in warehouse-index mode; mSendoutAdapter is used in the other two modes, so
     * exactly one of the two is created in LoadFram.
     */
    private WareHouseAdapter mWareHouseAdapter;
    private SendoutAdapter mSendoutAdapter;
    /**
     * Intent extra that holds the key under which the base search screen stores its search
     * history; LoadFram forwards it to setSearchHistoryKey.
     */
    public static final String KEY_SEARCH_HISTORY = "search_key";
    public static final String KEY_SEARCH_TYPE = "search_type";

    /**
     * Search modes read from KEY_SEARCH_TYPE, which defaults to TYPE_SENDOUT_SEARCH when the extra
     * is absent. Modes 1 and 2 allow selecting goods. Mode 3 only browses and opens stock history
     * on a row click.
     */
    public static final int TYPE_SENDOUT_SEARCH = 1;
    public static final int TYPE_PICKOUT_SEARCH = 2;
    public static final int TYPE_WARE_HOUSE_INDEX_SEARCH = 3;

    /**
     * Set only outside index mode, from the "multi_select" extra. When it is true the pickout
     * bottom bar with a running total is shown; when false the sendout bar with a single confirm
     * button is shown.
     */
    private boolean mMultiSelect;
    @InjectView(id = R.id.send_out_bottom_layout)
    private RelativeLayout mSendoutBottomLayout;
    @InjectView(id = R.id.pickout_bottom_layout)
    private RelativeLayout mPickoutBottomLayout;
    /**
     * Holds every page loaded since the last refresh, in adapter order. Adapter position p maps to
     * ListView position p + 1 because the list has a header row.
     */
    private ArrayList<WareHouseItem> mAllItems;
    /**
     * Holds only the most recent page. onLoadMore checks its size, so an empty last page stops
     * further paging.
     */
    private ArrayList<WareHouseItem> mSortItems;
    /**
     * Static, so it is shared by every instance of this activity. Entries may be objects copied in
     * from other screens rather than the ones in mAllItems, which is why the helpers match them by
     * getId() instead of by reference.
     */
    private static ArrayList<WareHouseItem> mSelectedItems;
    /**
     * Exists only in multi-select mode because it is looked up in the pickout bottom layout, so
     * updateTotalSelectedNum must only be called when mMultiSelect is true.
     */
    private TextView mSelectedNumTV;
    private Button mSureBut;
    private WareHouseItem mSelectedItem;
    private String mSearchHistoryKey;
    private int mSearchType;
    /**
     * Adapter position of the row whose quantity dialog is open; onActivityResult reads it when
     * request 100 returns.
     */
    private int mCurrentEditPosition;
    /**
     * Sum of getSelectedNum() over mSelectedItems, recomputed from scratch in
     * updateTotalSelectedNum.
     */
    private int mSelectedNum;

    /**
     * Injected here, but InitView replaces it in single-select mode with the button found in the
     * inflated sendout bottom layout.
     */
    @InjectView(id = R.id.select_sure_but, click = "btnClick")
    private Button mSureSelectBut;

    /**
     * Creates the lists and reads the mode before the views are built. In multi-select mode the
     * existing selection is copied from the caller's static getter, depending on the mode. In
     * single-select mode only the first element of the "selected_items" extra is taken.
     */
    @Override
    protected void LoadFram() {
        super.LoadFram();

        mAllItems = new ArrayList<>();
        mSortItems = new ArrayList<>();
        mSelectedItems = new ArrayList<>();

        mSearchType = getIntent().getIntExtra(KEY_SEARCH_TYPE, TYPE_SENDOUT_SEARCH);
        if (mSearchType == TYPE_WARE_HOUSE_INDEX_SEARCH) {
            mWareHouseAdapter = new WareHouseAdapter(this, mAllItems);
        } else {
            mSendoutAdapter = new SendoutAdapter(this, mAllItems, this);
            mMultiSelect = getIntent().getBooleanExtra("multi_select", false);
            if (mMultiSelect) {
                if (mSearchType == TYPE_PICKOUT_SEARCH) {
                    mSelectedItems.addAll(SelectCrmGoodsActivity.getSelectedItems());
                } else if (mSearchType == TYPE_SENDOUT_SEARCH) {
                    mSelectedItems.addAll(SendoutActivity.getSelectedItems());
                }
                mSendoutAdapter.setCanEditNum(true);
            } else {
                if (getIntent().getParcelableArrayListExtra("selected_items") != null) {
                    mSelectedItems.add((WareHouseItem) getIntent().getParcelableArrayListExtra("selected_items").get(0));
                }
            }
        }
        mSearchHistoryKey = getIntent().getStringExtra(KEY_SEARCH_HISTORY);
        setSearchHistoryKey(mSearchHistoryKey);
    }

    @Override
    protected void initData() {

    }

    /**
     * In a picking mode the bottom bar is added aligned to the parent bottom, and the results
     * layout is placed above it by the bar's id. The bar starts hidden; initData shows it once a
     * non-empty page arrives.
     */
    @Override
    protected void InitView() {
        super.InitView();

        if (mSearchType == TYPE_WARE_HOUSE_INDEX_SEARCH) {
            mXListView.setAdapter(mWareHouseAdapter);
            mXListView.setOnItemClickListener(this);
        } else {
            if (mMultiSelect) {
                mBottomLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pickout_bottom_layout, null);
                mSureBut = (Button) mBottomLayout.findViewById(R.id.pickout_sure);
                mSureBut.setOnClickListener(this);
                mSelectedNumTV = (TextView) mBottomLayout.findViewById(R.id.selected_goods_num);

            } else {
                mBottomLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sendout_bottom_layout, null);
                mSureSelectBut = (Button) mBottomLayout.findViewById(R.id.select_sure_but);
                mSureSelectBut.setOnClickListener(this);
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mMainLayout.addView(mBottomLayout, lp);

            RelativeLayout.LayoutParams lpResultData = (RelativeLayout.LayoutParams) mSearchResultDataLayout
                    .getLayoutParams();
            if (mMultiSelect) {
                lpResultData.addRule(RelativeLayout.ABOVE, R.id.pickout_bottom_layout);
            } else {
                lpResultData.addRule(RelativeLayout.ABOVE, R.id.sendout_bottom_layout);
            }
            mSearchResultDataLayout.setLayoutParams(lpResultData);

            mBottomLayout.setVisibility(View.GONE);

            mXListView.setAdapter(mSendoutAdapter);
        }
    }

    /**
     * Handles one parsed response page. It returns early when the lists are null, which happens
     * after onDestroy has cleared them. A status_code of "200" counts as success; any other code,
     * or a missing status map, calls requestError, after showing show_msg or a default failure
     * text.
     */
    public void initData(JsonResult<WareHouseItem> result) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if (mAllItems == null || mSortItems == null) {
            return;
        }
        HashMap<String, String> statusMap = result.getRetMap();
        if (statusMap != null) {
            if ("200".equals(statusMap.get("status_code"))) {
                mFailedLayout.setVisibility(View.GONE);

                nums = statusMap.get("total_num");
                TConstants.printLogD(WareHouseSearchGoodsActivity.class.getSimpleName(), "initData",
                        "mTotalNum = " + nums);
                // Paging stops when the current page reaches the total page count; an allPage of
                // -1 never stops it. For example, with pageIndex 3 and allPage 3, pull-to-load is
                // disabled.
                allPage = getTotalPage();
                if (pageIndex >= allPage && allPage != -1) {
                    mXListView.setNoreset(true);
                    mXListView.setPullLoadEnable(false);
                    mXListView.invalidate();
                } else {
                    mXListView.setNoreset(false);
                    mXListView.setPullLoadEnable(true);
                }

                if (result.getList() != null && result.getList().size() != 0) {
                    mSearchResultDataLayout.setVisibility(View.VISIBLE);
                    mNoDataLayout.setVisibility(View.GONE);

                    // mSortItems is replaced, not appended to, so it always mirrors the latest
                    // page, while mAllItems keeps growing.
                    mSortItems.clear();
                    mSortItems.addAll(result.getList());
                    mAllItems.addAll(mSortItems);

                    // Re-applies earlier choices to the whole of mAllItems, so goods chosen on
                    // another screen show as selected when they appear in the results.
                    initItemSelectStatus();
                    if (mMultiSelect) {
                        updateTotalSelectedNum();
                    }

                    if (mSearchType == TYPE_WARE_HOUSE_INDEX_SEARCH) {
                        mWareHouseAdapter.notifyDataSetChanged();
                    } else {
                        mBottomLayout.setVisibility(View.VISIBLE);
                        mSendoutAdapter.notifyDataSetChanged();
                    }
                }
                // Reached after a successful empty page. The no-data view appears only if nothing
                // has been loaded at all, so an empty later page leaves the rows from earlier
                // pages visible.
                if (mAllItems.size() == 0) {
                    mSearchResultDataLayout.setVisibility(View.GONE);
                    mNoDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                String errMsg = statusMap.get("show_msg");
                if (errMsg == null || StringUtils.isEmpty(errMsg)) {
                    errMsg = "请求数据失败";
                }
                DialogShow.showMessage(this, errMsg);
                requestError();
            }
        } else {
            requestError();
        }
    }

    @Override
    protected void setPram() {
        super.setPram();
        if (searchEditText != null) {
            searchEditText.setHint("请输入商品名称");
        }
    }

    /**
     * Posts the search for pageIndex and pageSize with the typed words and the stored user_id. A
     * null or empty body, and any transport failure, both end in requestError; a non-empty body is
     * parsed and passed to initData.
     */
    @Override
    protected void sendDataReq() {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "");
        }
        AjaxParams params = new AjaxParams();
        params.put("page", pageIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("goods_name", searchWordStr);
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));

        String url = HttpClentLinkNet.getInstants().getWareHouseReqUrl();
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    String jsonStr = o.toString();
                    if (!StringUtils.isEmpty(jsonStr)) {
                        initData(WareHouseDataParseUtil.parseWareHouseIndexData(jsonStr));
                    } else {
                        requestError();
                    }
                } else {
                    requestError();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "sendDataReq() - onFailure()",
                        "error = " + strMsg);
                requestError();
            }

        });
    }

    /**
     * Empties only mAllItems. mSortItems and mSelectedItems are left as they are, so selections
     * survive a new search.
     */
    @Override
    protected void clearData() {
        mAllItems.clear();
        if (mSearchType == TYPE_WARE_HOUSE_INDEX_SEARCH) {
            mWareHouseAdapter.notifyDataSetChanged();
        } else {
            mSendoutAdapter.notifyDataSetChanged();
        }
    }

    /**
     * SendoutAdapter callback with an adapter position. The row view is updated directly and the
     * adapter is not notified, so the list keeps its scroll position.
     */
    @Override
    public void select(int position) {
        mAllItems.get(position).setIsSelected(true);
        mSelectedItems.add(mAllItems.get(position));
        // list positions are shifted by one for the list header
        updateItemSelectStatus(position + 1, mAllItems.get(position).isSelected());

        if (mMultiSelect) {
            updateTotalSelectedNum();
        }
    }

    /**
     * Clears the flag and drops every selected entry whose id matches this row, then redraws the
     * row with the header offset.
     */
    @Override
    public void noSelect(int position) {
        mAllItems.get(position).setIsSelected(false);
        removeSelectedItem(position);
        updateItemSelectStatus(position + 1, mAllItems.get(position).isSelected());

        if (mMultiSelect) {
            updateTotalSelectedNum();
        }
    }

    /**
     * Sets the row's quantity text directly only when the row is on screen; off-screen rows pick
     * up the stored value when they are bound again. The quantity is copied into the matching
     * mSelectedItems entry only when the row is selected, because otherwise no entry exists.
     */
    @Override
    public void updateItemNum(int position, int num) {
        int listViewPosition = position + 1;
        int firstVisiblePosition = mXListView.getFirstVisiblePosition();
        int lastVisiblePosition = mXListView.getLastVisiblePosition();
        TConstants.printLogD(SendoutActivity.class.getSimpleName(), "updateItemSelectNum",
                "num = " + num + "listViewPosition = " + listViewPosition + ", firstVisiblePosition = "
                        + firstVisiblePosition + ", lastVisiblePosition = " + lastVisiblePosition);
        // The child index is relative to the first visible row. For example, with listViewPosition
        // 5 and firstVisiblePosition 3, child 2 is updated.
        if (listViewPosition >= firstVisiblePosition && listViewPosition <= lastVisiblePosition) {
            View view = mXListView.getChildAt(listViewPosition - firstVisiblePosition);
            if (view.getTag() instanceof SendoutAdapter.ViewHolder) {
                SendoutAdapter.ViewHolder viewHolder = (SendoutAdapter.ViewHolder) view.getTag();
                viewHolder.sendoutNum.setText(String.valueOf(num));
                mSendoutAdapter.setItems(mAllItems);
            }
        }
        mAllItems.get(position).setSelectedNum(num);

        if (mAllItems.get(position).isSelected()) {
            updateSelectedItemNum(position);
        }

        if (mMultiSelect) {
            updateTotalSelectedNum();
        }
    }

    /**
     * Opens the quantity dialog with bounds from 1 to the stock count. getGoods_number() must hold
     * an integer string, or Integer.parseInt throws. The hint text differs between pickup
     * (multi-select) and give-away.
     */
    @Override
    public void editItemNum(int position) {
        mCurrentEditPosition = position;
        Intent intent = new Intent(this, WareHouseEditNumDialogActivity.class);
        intent.putExtra("num", mAllItems.get(position).getSelectedNum());
        intent.putExtra("minNum", 1);
        intent.putExtra("maxNum", Integer.parseInt(mAllItems.get(position).getGoods_number()));
        if (mMultiSelect) {
            intent.putExtra("change_num_hint", "提货");
        } else {
            intent.putExtra("change_num_hint", "转赠");
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Takes a ListView position that already includes the header offset. It changes only the check
     * icon of a visible row whose tag is a SendoutAdapter.ViewHolder.
     */
    private void updateItemSelectStatus(int position, boolean select) {
        int firstVisiblePosition = mXListView.getFirstVisiblePosition();
        int lastVisiblePosition = mXListView.getLastVisiblePosition();
        TConstants.printLogD(TAG, "updateItemSelectStatus",
                "position = " + position + ", firstVisiblePosition = " + firstVisiblePosition
                        + ", lastVisiblePosition = " + lastVisiblePosition);
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View view = mXListView.getChildAt(position - firstVisiblePosition);
            if (view.getTag() instanceof SendoutAdapter.ViewHolder) {
                SendoutAdapter.ViewHolder viewHolder = (SendoutAdapter.ViewHolder) view.getTag();
                TConstants.printLogD(SendoutActivity.class.getSimpleName(), "updateItemSelectStatus",
                        "view.getTag() = " + view.getTag() + ", select = " + select);
                if (select) {
                    viewHolder.select.setBackgroundResource(R.drawable.maoyou_select);
                } else {
                    viewHolder.select.setBackgroundResource(R.drawable.maoyou_no_select);
                }
                mSendoutAdapter.setItems(mAllItems);
            }
        }
    }

    /**
     * Request 100 returns the edited quantity under "sendNum" and falls back to the current value.
     * The two downstream results mean the order or give-away was completed, so this screen passes
     * RESULT_OK back and closes, adding "commited" for the pickout case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TConstants.printLogD(WareHouseSearchGoodsActivity.class.getSimpleName(), "onActivityResult",
                "requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                mAllItems.get(mCurrentEditPosition).setSelectedNum(data.getIntExtra("sendNum",
                        mAllItems.get(mCurrentEditPosition).getSelectedNum()));
                updateItemNum(mCurrentEditPosition, mAllItems.get(mCurrentEditPosition).getSelectedNum());
            }
        } else if (requestCode == SelectCrmGoodsActivity.REQUEST_CODE_COMMIT_CRM_ORDER && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("commited", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == SendoutActivity.REQUEST_CODE_SENDOUT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Nested scan over selected × loaded items that marks each match by id and copies its chosen
     * quantity. For example, with a selected id with quantity 4 and a loaded row with that id, the
     * row becomes selected with 4. An exception, such as a null id, is logged and the scan goes on
     * with the next pair.
     */
    private void initItemSelectStatus() {
        if (mSelectedItems != null && mSelectedItems.size() > 0 && mAllItems != null && mAllItems.size() > 0) {
            for (int i = 0; i < mSelectedItems.size(); i++) {
                TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "initItemSelectStatus",
                        "mSelectedItemIds[" + i + "] = " + mSelectedItems.get(i).getId());
                for (int j = 0; j < mAllItems.size(); j++) {
                    TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "initItemSelectStatus",
                            "mAllItems[" + j + "] = " + mAllItems.get(j).getId());
                    try {
                        if (mSelectedItems.get(i).getId().equals(mAllItems.get(j).getId())) {
                            TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "initItemSelectStatus",
                                    "equal");
                            mAllItems.get(j).setIsSelected(true);
                            mAllItems.get(j).setSelectedNum(mSelectedItems.get(i).getSelectedNum());
                        }
                    } catch (Exception e) {
                        TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "initItemSelectStatus",
                                "exception = " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Pushes the row's current quantity into every selected entry that has the same id, so the
     * totals and the list handed back to the caller reflect the edit.
     */
    private void updateSelectedItemNum(int position) {
        if (mSelectedItems != null && mSelectedItems.size() > 0 && mAllItems != null && mAllItems.size() > 0) {
            for (int j = 0; j < mSelectedItems.size(); j++) {
                TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "updateSelectedItemNum",
                        "mSelectedItems[" + j + "] = " + mSelectedItems.get(j).getId());
                try {
                    if (mSelectedItems.get(j).getId().equals(mAllItems.get(position).getId())) {
                        TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "updateSelectedItemNum", "equal");
                        mSelectedItems.get(j).setSelectedNum(mAllItems.get(position).getSelectedNum());
                    }
                } catch (Exception e) {
                    TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "updateSelectedItemNum",
                            "exception = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every entry with the row's id. j-- after each removal keeps the element that shifts
     * into slot j from being skipped. For example, with ids [A, B, B], removing B at j = 1
     * rechecks index 1 and removes the second B too.
     */
    private void removeSelectedItem(int position) {
        if (mSelectedItems != null && mSelectedItems.size() > 0 && mAllItems != null && mAllItems.size() > 0) {
            for (int j = 0; j < mSelectedItems.size(); j++) {
                TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "removeSelectedItem",
                        "mSelectedItems[" + j + "] = " + mSelectedItems.get(j).getId());
                try {
                    if (mSelectedItems.get(j).getId().equals(mAllItems.get(position).getId())) {
                        TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "removeSelectedItem", "equal");
                        mSelectedItems.remove(j--);
                    }
                } catch (Exception e) {
                    TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "removeSelectedItem",
                            "exception = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pull-to-refresh restarts from page 1 and empties the loaded rows before requesting, so the
     * next initData appends onto an empty list.
     */
    @Override
    public void onRefresh(int id) {
        pageIndex = 1;
        mAllItems.clear();
        if (mSearchType == TYPE_WARE_HOUSE_INDEX_SEARCH) {
            mWareHouseAdapter.notifyDataSetChanged();
        } else {
            mSendoutAdapter.notifyDataSetChanged();
        }
        sendDataReq();
    }

    /**
     * Requests the next page only when the last page returned rows and the base class allows more.
     */
    @Override
    public void onLoadMore(int id) {
        if (mSortItems.size() > 0 && canLoadMore()) {
            pageIndex++;
            upAction = 0;
            sendDataReq();
        }
    }

    /**
     * For example, two selected entries with quantities 3 and 4 show a total of 7.
     */
    private void updateTotalSelectedNum() {
        mSelectedNum = 0;
        for (WareHouseItem item : mSelectedItems) {
            mSelectedNum += item.getSelectedNum();
        }
        mSelectedNumTV.setText(getResources().getString(R.string.pickout_selected_num, mSelectedNum));
    }

    /**
     * pickout_sure exists only in multi-select mode. Pickout hands the selection to
     * CrmOrderDetailActivity through its static setter, while sendout passes it as a parcelable
     * extra. select_sure_but is the single-select bar and always leads to the sendout detail
     * screen. An empty selection only shows a prompt.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.pickout_sure:
                if (mSearchType == TYPE_PICKOUT_SEARCH) {
                    if (mSelectedItems.size() == 0) {
                        DialogShow.showMessage(this, "请选择提货商品");
                    } else {
                        Intent intent = new Intent(this, CrmOrderDetailActivity.class);
                        CrmOrderDetailActivity.setCrmGoodsData(mSelectedItems);
                        intent.putExtra("pagetype", CrmOrderDetailActivity.PAGE_TYPE_COMMIT_ORDER);
                        startActivityForResult(intent, SelectCrmGoodsActivity.REQUEST_CODE_COMMIT_CRM_ORDER);
                    }
                } else if (mSearchType == TYPE_SENDOUT_SEARCH) {
                    if (mSelectedItems.size() == 0) {
                        DialogShow.showMessage(this, "请选择转赠商品");
                    } else {
                        Intent intent = new Intent(this, SendoutDetailActivity.class);
                        intent.putParcelableArrayListExtra("selected_items", mSelectedItems);
                        startActivityForResult(intent, SendoutActivity.REQUEST_CODE_SENDOUT);
                    }
                }
                break;
            case R.id.select_sure_but:
                if (mSelectedItems.size() == 0) {
                    DialogShow.showMessage(this, "请选择转赠商品");
                } else {
                    Intent intent = new Intent(this, SendoutDetailActivity.class);
                    intent.putParcelableArrayListExtra("selected_items", mSelectedItems);
                    startActivityForResult(intent, SendoutActivity.REQUEST_CODE_SENDOUT);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Back calls gotoBack, which finishes with a result, and then still passes the key to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                gotoBack();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always finishes with RESULT_OK. Multi-select returns the list through the caller's static
     * setter, and the sendout case also sets "select". Single-select adds "select" and the list as
     * an extra only when something is chosen.
     */
    @Override
    public void gotoBack() {
        TConstants.printLogD(WareHouseSearchGoodsActivity.class.getSimpleName(), "gotoBack", "");
        Intent intent = new Intent();
        if (mMultiSelect) {
            if (mSearchType == TYPE_PICKOUT_SEARCH) {
                SelectCrmGoodsActivity.setSelectedItems(mSelectedItems);
            } else if (mSearchType == TYPE_SENDOUT_SEARCH) {
                intent.putExtra("select", true);
                SendoutActivity.setSelectedItems(mSelectedItems);
            }
        } else {
            if (mSelectedItems != null && mSelectedItems.size() > 0) {
                intent.putExtra("select", true);
                intent.putParcelableArrayListExtra("selected_items", mSelectedItems);
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Nulls the lists after clearing them. initData checks for null, so a response that arrives
     * after destruction is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAllItems != null) {
            mAllItems.clear();
            mAllItems = null;
        }
        if (mSortItems != null) {
            mSortItems.clear();
            mSortItems = null;
        }
        if (mSelectedItems != null) {
            mSelectedItems.clear();
            mSelectedItems = null;
        }
    }

    /**
     * Used only in warehouse-index mode. position - 1 removes the header row to reach the adapter
     * index, whose goods_id is passed to the stock history screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, com.dorberix.cn.warehouse.activity.StockHistoryActivity.class);
        intent.putExtra("goods_id", mAllItems.get(position - 1).getGoods_id());
        startActivity(intent);
    }
}
