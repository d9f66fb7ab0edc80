/*
 * Shows the user's warehouse stock as a paged, pull-to-refresh list and links out to related
 * screens. Each resume or pull-down resets to page 1, clears mAllItems and calls sendDataReq,
 * which posts page, pageSize and user_id. The response is parsed into a JsonResult and handed to
 * initData(JsonResult), or goes to requestError if it is null or empty or the request fails.
 * initData reads status_code, total_num, total_stock and unpay_order_num from the result map,
 * updates the stock text and the unpaid badge, turns pull-up loading on or off from the page
 * count, and appends the page's items. Pull-up loading moves pageIndex forward only while
 * canLoadMore finds pages left.
 */
package com.dorberix.cn.warehouse.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.homepage.HomeActivity2;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.WareHouseAdapter;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;
import com.dorberix.cn.warehouse.bean.WareHouseItem;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 喵货栈
 * 
 */
public class WareHouseActivity extends WActivity01 implements XListView1.IXListViewListener, AdapterView.OnItemClickListener
{
    @InjectView(click = "btnClick", id = R.id.ware_house_icon1_layout)
    private RelativeLayout icon1;
    @InjectView(click = "btnClick", id = R.id.ware_house_icon2_layout)
    private RelativeLayout icon2;
    @InjectView(click = "btnClick", id = R.id.ware_house_icon3_layout)
    private RelativeLayout icon3;
    
    @InjectView(id = R.id.ware_house_list)
    private XListView1 mWareHouseList;
    @InjectView(id = R.id.ware_house_store)
    private TextView mWareHouseStore;
    private WareHouseAdapter mWareHouseAdapter;
    
    @InjectView(id = R.id.ware_house_zero_goods)
    private TextView mZeroGoods;
    
    @InjectView(id = R.id.goto_groupbuy_layout)
    private LinearLayout mGotoGroupbuyLayout;
    @InjectView(click = "btnClick", id = R.id.goto_groupbuy_but)
    private Button mGotoGroupbuyBut;
    
    /**
     * Badge on the first icon showing the unpaid order count; setNum shows or hides it.
     */
    @InjectView(click = "btnClick", id = R.id.ware_house_icon1_text_num)
    private TextView mIcon1Num;
    
    @InjectView(click = "btnClick", id = R.id.ware_house_zhuanzen)
    private LinearLayout zhuanzenRecode;
    
    private String     mUserId;
    
    /**
     * Every item loaded since the last reset, in page order. This is the list given to the
     * adapter, so each change here is followed by notifyDataSetChanged, and item clicks index into
     * it.
     */
    private ArrayList<WareHouseItem> mAllItems;
    /**
     * Items of the most recent page that returned any. It is cleared only when a new non-empty
     * page arrives, and onLoadMore requires it to be non-empty.
     */
    private ArrayList<WareHouseItem> mSortItems;
    
    /**
     * 1-based page number sent as the page parameter; reset to 1 on resume and refresh.
     */
    private int pageIndex;
    /**
     * Kept as a string because it is sent as a request parameter; it is parsed to an int for the
     * page arithmetic.
     */
    private String pageSize = "12";
    private byte upAction = 0x00;
    /**
     * Total page count from the last successful response, or -1 when total_num was empty.
     */
    private int allPage;
    
    private String mStore;
    /**
     * Raw total_num from the server, the basis of both page-count calculations.
     */
    private String mTotalNum;
    
    private static final String KEY_WAREHOUSE_SEARCH_GOODS_HISTORY = "search_warehouse_goods_history";
    
    /**
     * Unpaid order count from the last response; it keeps its previous value if unpay_order_num
     * fails to parse.
     */
    private int mUnPayOrderNum;
    
    
    @Override
    protected void InitView()
    {
        mAllItems = new ArrayList<WareHouseItem>();
        mSortItems = new ArrayList<WareHouseItem>();
        
        // The adapter is built on mAllItems, so later appends to and clears of that list drive
        // what the list shows.
        mWareHouseAdapter = new WareHouseAdapter(this, mAllItems);
        mWareHouseList.setAdapter(mWareHouseAdapter);
        mWareHouseList.setNoreset(false);
        // With the page size of 12 this passes 14.
        mWareHouseList.setPageNum(Integer.parseInt(pageSize) + 2);
        mWareHouseList.setPullLoadEnable(true);
        mWareHouseList.setPullRefreshEnable(true);
        mWareHouseList.setXListViewListener(this, 5);
        
        mWareHouseList.setClickable(true);
        mWareHouseList.setFocusable(true);
        mWareHouseList.setOnItemClickListener(this);
        
        // User id read from shared preferences and sent with every page request.
        mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        
        setTitle("喵货栈");
        
        setRightImageResource(R.drawable.search_but);
        showRightImage(View.VISIBLE);
        setRightImgCallback(new RightImgCallback()
        {
            @Override
            public void onClick()
            {
                Intent intent = new Intent(WareHouseActivity.this, WareHouseSearchGoodsActivity.class);
                // Tells the search screen which history key and which search mode to use.
                intent.putExtra("search_key", KEY_WAREHOUSE_SEARCH_GOODS_HISTORY);
                intent.putExtra("search_type", WareHouseSearchGoodsActivity.TYPE_WARE_HOUSE_INDEX_SEARCH);
                startActivity(intent);
            }
        });
        
        showRightImage01(View.GONE);
        // Tapping the zero-goods text opens the purchase history screen.
        mZeroGoods.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(WareHouseActivity.this, BuyHistoryActivity.class);
                startActivity(intent);
            }
        });
    }
	
    @Override
    protected void LoadFram()
    {
        setContentView(R.layout.ware_house_layout);
    }
    
    @Override
    protected void initData()
    {
       
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads from page 1 on every resume, so returning from another screen shows fresh stock.
        // Clearing first keeps the first page from being appended onto stale items.
        pageIndex = 1;
        mAllItems.clear();
        mWareHouseAdapter.notifyDataSetChanged();
        sendDataReq();
    }


    @Override
    protected void onFaildedLayoutOnClick()
    {
        // Retry repeats the last request as it stands: pageIndex and the loaded items are kept, so
        // a failed load of page 3 asks for page 3 again.
        if (mFailedLayout != null)
        {
            mFailedLayout.setVisibility(View.GONE);
        }
        sendDataReq();
    }


    public void btnClick(View v)
    {
        // One handler for every view injected with click = "btnClick". A click on the badge text
        // matches no case and does nothing.
        int id = v.getId();
        Intent intent = new Intent();
        switch (id)
        {
            case R.id.ware_house_zhuanzen:
                intent.setClass(this, ExchangeActivity.class);
                startActivity(intent);
                break;
            case R.id.ware_house_icon1_layout:
                intent.setClass(this, InvoiceListActivity.class);
                startActivity(intent);
                break;
            case R.id.ware_house_icon2_layout:
                intent.setClass(this, SendoutActivity.class);
                // The send-out and goods-selection screens are started for a result with request
                // code 0.
                startActivityForResult(intent, 0);
                break;
            case R.id.ware_house_icon3_layout:
                intent.setClass(this, SelectCrmGoodsActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.goto_groupbuy_but:
                // Returns to the home screen at page index 0 and finishes this screen.
                intent.setClass(this, HomeActivity2.class);
                intent.putExtra("pageindex", 0);
                
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
                startActivityForResult(intent, 0);
                finish();
                break;
        }
    }
    
    
    /**
     * 喵货栈首页
     */
    private void sendDataReq()
    {
        // Opens a wait dialog only when none is showing; initData and requestError dismiss it.
        if (!DialogUtils.isShowWaitDialog())
        {
            DialogUtils.showWaitDialog(this, "");
        }
        
        AjaxParams params = new AjaxParams();
        params.put("page", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        params.put("user_id", mUserId);
        
        String url = HttpClentLinkNet.getInstants().getWareHouseReqUrl();
        
        TConstants.printTag("喵货栈首页Url：" + url);
        TConstants.printTag("喵货栈首页参数 page : " + pageIndex + "  pageSize : " + pageSize + "  user_id : " + mUserId);
        
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack()
        {
            
            @Override
            public void onSuccess(Object o)
            {
                if (o != null)
                {
                    String jsonStr = o.toString();
                    if (!StringUtils.isEmpty(jsonStr))
                    {
                        // A non-empty body is parsed and passed to initData(JsonResult); a null or
                        // empty body is treated as a failure.
                        initData(WareHouseDataParseUtil.parseWareHouseIndexData(jsonStr));
                    }
                    else
                    {
                        requestError();
                    }
                }
                else
                {
                    requestError();
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                TConstants.printLogD(WareHouseActivity.class.getSimpleName(), "sendDataReq() - onFailure()", "error = " + strMsg);
                requestError();
            }
        });
    }
    
    
    /**
     * Applies one page response. The wait dialog is closed first whatever the outcome. A missing
     * result map goes to requestError. A status_code other than "200" shows show_msg, or a default
     * message, and then goes to requestError.
     */
    private void initData(JsonResult<WareHouseItem> result)
    {
        if (DialogUtils.isShowWaitDialog())
        {
            DialogUtils.dismissDialog();
        }
        
        HashMap<String, String> statusMap = result.getRetMap();
        
        if (statusMap != null)
        {
            if ("200".equals(statusMap.get("status_code")))
            {
                mFailedLayout.setVisibility(View.GONE);
                
                // These totals are overwritten on every successful page, so the latest response
                // sets them.
                mTotalNum = statusMap.get("total_num");
                mStore = statusMap.get("total_stock");
                
                // A missing or non-numeric unpay_order_num is caught here, which leaves the count
                // from the previous response.
                try {
                	mUnPayOrderNum = Integer.parseInt(statusMap.get("unpay_order_num"));
                } catch (Exception e) {
                	e.printStackTrace();
                }
                
                setNum();
                
                // Falls back to 0 in the stock line when total_stock is null or empty.
                if (mStore != null && !StringUtils.isEmpty(mStore))
                {
                    mWareHouseStore.setText(getResources().getString(R.string.ware_house_store, mStore));
                }
                else
                {
                    mWareHouseStore.setText(getResources().getString(R.string.ware_house_store, 0));
                }
                
                // On the last page (pageIndex >= allPage) the footer is locked and pull-up loading
                // is disabled. For example, total_num 25 gives 3 pages, so page 3 disables it.
                // When total_num is empty, allPage is -1 and loading stays enabled.
                allPage = getTotalPage();
                // 上拉加载更多
                if (pageIndex >= allPage && allPage != -1) // 最后一页，显示加载没有更多数据
                {
                    mWareHouseList.setNoreset(true);
                    mWareHouseList.setPullLoadEnable(false);
                    mWareHouseList.invalidate();
                }
                else
                // 非最后一页，foot显示正在加载字样
                {
                    mWareHouseList.setNoreset(false);
                    mWareHouseList.setPullLoadEnable(true);
                }
                
                // Only a non-empty page is appended; an empty page leaves both lists untouched.
                if (result.getList() != null && result.getList().size() != 0)
                {
                	mContentLayout.setVisibility(View.VISIBLE);
                	mGotoGroupbuyLayout.setVisibility(View.GONE);
                    
                    mSortItems.clear();
                    mSortItems.addAll(result.getList());
                    
                    mAllItems.addAll(mSortItems);
                    mWareHouseAdapter.notifyDataSetChanged();
                }
                
                // Checked against everything loaded, not just this page, so the group-buy prompt
                // appears only when no item has been loaded since the last reset.
                if (mAllItems.size() == 0)
                {
                	mGotoGroupbuyLayout.setVisibility(View.VISIBLE);
                	mContentLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                String errMsg = statusMap.get("show_msg");
                if (errMsg == null || StringUtils.isEmpty(errMsg))
                {
                    errMsg = "请求数据失败";
                }
                
                DialogShow.showMessage(this, errMsg);
                requestError();
            }
        }
        else
        {
            requestError();
        }
    }

    /**
     * 设置未付款订单数
     */
    public void setNum() {
    	// Values above 99 are capped in the badge, so 150 shows as 99; zero or a negative count
    	// hides it.
    	if(mUnPayOrderNum > 0) {
    		mIcon1Num.setVisibility(View.VISIBLE);
    		if(mUnPayOrderNum > 99) {
    			mIcon1Num.setText("99");
    		}else{
    			mIcon1Num.setText(mUnPayOrderNum + "");
    		}
    	}else{
    		mIcon1Num.setVisibility(View.GONE);
    	}
    }

    /**
     * 数据请求失败
     */
    private void requestError()
    {
        // Closes the wait dialog and hands message 100 to the inherited mFailedHandler.
        if (DialogUtils.isShowWaitDialog())
        {
            DialogUtils.dismissDialog();
        }
        mFailedHandler.sendEmptyMessage(100);
    }
    
    @Override
    public void onRefresh(int id)
    {
        // Same reset as onResume: back to page 1 with an empty list before requesting.
        pageIndex = 1;
        mAllItems.clear();
        mWareHouseAdapter.notifyDataSetChanged();
        sendDataReq();
    }

    @Override
    public void onLoadMore(int id)
    {
        // Requests the next page only when a non-empty page has been received and canLoadMore sees
        // pages left; otherwise pageIndex stays as it is.
        if (mSortItems.size() > 0 && canLoadMore())
        {
            pageIndex++;
            upAction = 0x00;
            sendDataReq();
        }
    }
    

    public boolean canLoadMore()
    {
        // Returns false when total_num is empty.
        if (!StringUtils.isEmpty(mTotalNum))
        {
            int num = Integer.parseInt(mTotalNum);
            // Ceiling division: total_num 24 gives 24/12 = 2 with no remainder, so 2 pages, while
            // 25 gives 2 + 1 = 3. More remains while pageIndex is below that count.
            int allPage = num / Integer.parseInt(pageSize) + (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
            if (pageIndex < allPage)
            {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(this, StockHistoryActivity.class);
        // Subtracts one from position to map list rows to mAllItems, so position 1 opens the stock
        // history of the first loaded item.
        intent.putExtra("goods_id", mAllItems.get(position - 1).getGoods_id());
        startActivity(intent);
    }
    
    /**
     * Same ceiling division as canLoadMore, but returns -1 when total_num is empty, which initData
     * treats as an unknown page count.
     */
    private int getTotalPage()
    {
        if (StringUtils.isEmpty(mTotalNum))
        {
            return -1;
        }
        int num = Integer.parseInt(mTotalNum);
        int allPage = num / Integer.parseInt(pageSize) + (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
        return allPage;
    }

}
