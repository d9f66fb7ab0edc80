/*
 * Shows a shop's sales history as a paged list with total sales count and amount, sortable by
 * trade count or trade price and filterable by category and by a goods-name search. LoadFram binds
 * the views and sends the first request. Each user action changes the shared fields (pageIndex,
 * upAction, clickType and the two sort directions, catId, searchWordStr, searchState and
 * searchAction) and then calls sendDataReq, which builds the POST parameters from those fields. A
 * successful response is parsed by MyStoreDataParseUtil and handed to initData, which replaces the
 * list with that one page and updates the totals. A failure goes to requestError, which uses
 * upAction to undo the page step the pending request made and posts message 100 to show the retry
 * panel.
 */
package com.dorberix.cn.mystore;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.PullToRefreshView;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Handles view clicks, list row taps, category picks from the popup (the int onItemClick) and
 * pull-to-refresh from the header and the footer.
 */
public class MyStoreTurnoverActivity extends WActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TypeSpinerAdapter.IOnItemSelectListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    
    private CommonSettingTopView topView;
    private  TextView  searchBut;
    
    private  ImageView clearBut;
    
    private  EditText searchWord;
    
    private TextView selectType;
    
    private View typeLayout;
    
    private TextView myStoreSales;
    
    private TextView myStoreSort;
    
    private String catId;
    
    /**
     * Only read when clickType is 1. Choosing the price column sets it back to 2, so the next tap
     * on the sales column flips it to desc.
     */
    private byte sortType; // 1 : desc, 2 : asc 
    
    /**
     * Only read when clickType is 2. Choosing the sales column sets it back to 2, so the next tap
     * on the price column flips it to desc.
     */
    private byte sortType1; // 1 : desc, 2 : asc 
    
    private byte    clickType; // 1: order:trade_num,  2:order : trade_price
    
    private String weidianId;
    
    /**
     * Set by the pull handlers after they move pageIndex, so a failed request can step pageIndex
     * back. Every finished request resets it to -1.
     */
    private byte   upAction; // 1  up  0 : down  -1 : first
    
    /**
     * One-based page number, sent as "page" and compared against the page count in canLoadMore.
     */
    private int  pageIndex;  
    
    /**
     * Kept as a string because it is sent as a request parameter directly and also parsed in
     * canLoadMore.
     */
    private String pageSize = "12"; 
    
    private TextView myStoreNum;
    
    private ListView listView;
    
    private HashMap<String, String> retMap; 
    
    private String   token;
    
    private TextView  allSaleNum;
    
    private TextView allSaleMoney;
    
    /**
     * goods_num from the last non-empty page, or "0" after an empty one. Drives the item count
     * label and canLoadMore.
     */
    private String nums;
    
    /**
     * Filled once by setCategory. Index 0 is always the added "all goods" entry with an empty
     * cat_id, and the list is mutated in place before mAdapter is notified.
     */
    private  ArrayList<MyStoreCategoryItem> productCategory;
    
    private TypeSpinerAdapter  mAdapter;
    
    /**
     * The same list object is given to MyStoreTurnoverAdapter, so clearing or filling it here
     * changes the rows once notifyDataSetChanged is called.
     */
    private ArrayList<MyStoreItem> items;
    
    private MyStoreTurnoverAdapter adapter;
    
     private TypePopWindow mSpinerPopWindow;
     
     private LinearLayout loadFail;
     
    private PullToRefreshView pullRefresh;
    
    private ScrollViewExtend scrollView;
    
    /**
     * True only while a search or a retried search is pending, so initData can switch to search
     * mode and show the not-found message.
     */
    private boolean searchAction;
    
    /**
     * 1 means search mode, 2 means normal mode. Read by the back button and the retry panel.
     */
    private int  searchState;
    
    private String   searchWordStr;
    
    @Override
    protected void InitView() {
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.my_store_turnover_layout);
        // Shop id and token from shared preferences are sent with every request.
        weidianId =SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
        token = SharePreferenceDataUtil.getSharedStringData(this, "token");
        // Starting state: page 1, sorted by trade_num descending, price direction primed to 2, and
        // an empty catId, which is the "all goods" entry.
        upAction = -1;
        pageIndex = 1;
        clickType = 1;
        sortType = 1;
        sortType1 = 2;
        catId = "";
        searchWordStr = "";
        searchAction = false;
        searchState = 2;
        productCategory = new ArrayList<MyStoreCategoryItem>();
        items = new ArrayList<MyStoreItem>();
        
        mAdapter = new TypeSpinerAdapter(MyStoreTurnoverActivity.this);
        // The popup starts with an empty category list; setCategory fills it after the first
        // successful response.
        mAdapter.refreshData(productCategory, 0);
        
        mSpinerPopWindow = new TypePopWindow(this);
        mSpinerPopWindow.setAdatper(mAdapter);
        mSpinerPopWindow.setItemListener(this);
        
        topView  = (CommonSettingTopView)findViewById(R.id.mystore_turnvoer_topview);
        topView.setTitleStr("成交历史");
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onMenu(View v) {
            }
            @Override
            public void onBackClick() {
                // leave search mode first, otherwise close the page
                loadFail.setVisibility(View.GONE);
                // In search mode, back leaves search and reloads page 1 without the goods-name
                // filter, keeping category and sort. searchState is 2 afterwards, so the next back
                // closes the page.
                if(searchState==1){
                    searchState = 2;
                    searchWord.setText("");
                    searchWordStr = "";
                    pageIndex = 1;
                    sendDataReq();
                }else{
                    finish();
                }
            }
        });
        
        searchBut= (TextView)findViewById(R.id.mystore_turnvoer_search_but);
        searchBut.setOnClickListener(this);
        
        clearBut =  (ImageView)findViewById(R.id.mystore_turnvoer_clear_but);
        clearBut.setOnClickListener(this);
        
        searchWord = (EditText)findViewById(R.id.mystore_turnvoer_search_name);
        
        // Shows the clear button only while the search box has text.
        searchWord.addTextChangedListener(new TextWatcher(){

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
                if (s.length() > 0) {
                    clearBut.setVisibility(View.VISIBLE);
                } else {
                    clearBut.setVisibility(View.GONE);
                }
            }});
        
        selectType = (TextView)findViewById(R.id.mystore_turnvoer_selecttype);
        selectType.setOnClickListener(this);
        
        typeLayout = findViewById(R.id.mystore_turnvoer_type_layout);
        
        myStoreSales = (TextView)findViewById(R.id.mystore_turnvoer_sort);
        myStoreSales.setOnClickListener(this);
        
        myStoreSort = (TextView)findViewById(R.id.mystore_turnvoer_sort1);
        myStoreSort.setOnClickListener(this);
        
        allSaleNum = (TextView)findViewById(R.id.mystore_turnvoer_sale_num);
        allSaleMoney = (TextView)findViewById(R.id.mystore_turnvoer_sale_money_num);
        
        pullRefresh = (PullToRefreshView)findViewById(R.id.mystore_turnvoer_pullview);
        pullRefresh.setOnHeaderRefreshListener(this);
        pullRefresh.setOnFooterRefreshListener(this);
        
        scrollView = (ScrollViewExtend)findViewById(R.id.mystore_turnvoer_scroll_extend);
        
        myStoreNum = (TextView)findViewById(R.id.mystore_turnvoer_goods_num);
        
        listView = (ListView)findViewById(R.id.mystore_turnvoer_listview);
        // The adapter holds items by reference; see the field comment.
        adapter = new MyStoreTurnoverAdapter(MyStoreTurnoverActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        loadFail = (LinearLayout)findViewById(R.id.mystore_turnvoer_load_fail_lly);
        loadFail.setOnClickListener(this);
        // The first request is sent last, after every view it touches in its callbacks has been
        // assigned.
        sendDataReq();
    }

    @Override
    protected void setId() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Requests one page of the turnover list with the current sort, category and search word.
     */
    public void sendDataReq(){
        
        // Opens the wait dialog only if one is not already showing, so repeated requests do not
        // stack dialogs.
        if(!DialogUtils.isShowWaitDialog())
            DialogUtils.showWaitDialog(MyStoreTurnoverActivity.this, "加载中...");
        String url = HttpClentLinkNet.getInstants().getMyStoreSalesCompleteUrl();
        AjaxParams   params = new AjaxParams();
        
        // Both stay empty unless clickType is 1 or 2. Example: clickType 2 with sortType1 1 sends
        // order=trade_price and desc_asc=desc.
        String orderType="";
        String desc_asc="";
        if(clickType==1){
            orderType = "trade_num";
            if(sortType==1){
                desc_asc = "desc";
            } else {
                desc_asc = "asc";
            }
        } else if(clickType==2){
            orderType = "trade_price";
            if(sortType1==1){
                desc_asc = "desc";
            } else {
                desc_asc = "asc";
            }
        }
        
        params.put("weidian_id", weidianId);
        params.put("order", orderType);
        params.put("cat_id", catId);
        params.put("page", ""+pageIndex);
        params.put("page_size", pageSize);
        params.put("desc_asc", desc_asc);
        params.put("goods_name", searchWordStr);
        params.put("token", token);
        
        TConstants.printTag("59号接口，成交历史 ："+url);
        TConstants.printTag("成交历史  参数：weidian_id : "+weidianId+
                " order : "+orderType+
                " cat_id ： "+catId+
                " page : "+pageIndex+
                " page_size : "+pageSize+
                " desc_asc : "+desc_asc+
                " goods_name : "+searchWordStr);
        
        // A non-null response is parsed and passed to initData; a null response or a transport
        // failure goes to requestError.
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object response) {
                if(response!=null){
                    String s = String.valueOf(response);
                    initData(MyStoreDataParseUtil.parseMyStoreTurnoverData(s));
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
    
    /**
     * Undoes the page step of a failed pull. Example: a header pull on page 3 moves pageIndex to 2
     * with upAction 1, and a failure here brings it back to 3.
     */
    public void requestError(){
        if(DialogUtils.isShowWaitDialog())
            DialogUtils.dismissDialog();
        TConstants.printError("我的店铺成交统计返回: onFailure()");
        // Cleared here; the retry panel sets it again when searchState is 1.
        searchAction = false;
        handler.sendEmptyMessage(100);
        // undo the page change made by the refresh that failed
        if(upAction ==1){
            pageIndex++;
        } else if(upAction == 0){
            pageIndex--;
        } else if(upAction == -1){
            
        }
        upAction = -1;
        
        // Both refresh indicators are completed because the failed request may have come from
        // either end.
        pullRefresh.onHeaderRefreshComplete("");
        pullRefresh.onFooterRefreshComplete();
    }
    
    public void initData(JsonResult<MyStoreItem> jsonResult){
        
        if(retMap!=null)
            retMap.clear();
        retMap = jsonResult.getRetMap();
        // Only status_code "200" counts as success; any other value takes the error branch below.
        if("200".equals(retMap.get("status_code"))){
            upAction = -1;
            
            // Categories are taken only from the first successful response, because setCategory
            // always leaves at least the "all goods" entry and the list is never empty afterwards.
            if(productCategory.size()==0){
                setCategory((ArrayList<MyStoreCategoryItem>)jsonResult.getRetMap1().get("category"));
            }
            
            // Totals fall back to "0" when the server sends nothing.
            allSaleNum.setText(StringUtils.isEmpty1(retMap.get("record_num"))?"0":retMap.get("record_num"));
            allSaleMoney.setText(StringUtils.isEmpty1(retMap.get("trade_total"))?"0":retMap.get("trade_total"));
            
            // A search request switches to search mode even when it finds nothing. An empty result
            // clears the list, shows the not-found message and returns early.
            if(searchAction){
                searchState = 1;
                searchAction = false; 
                if(jsonResult.getList().size()==0){
                    items.clear();
                    adapter.notifyDataSetChanged();
                    nums ="0";
                    setProductMsg();
                    DialogShow.showMessage(MyStoreTurnoverActivity.this, "您搜索的相关内容不存在！");
                    pullRefresh.onHeaderRefreshComplete("");
                    pullRefresh.onFooterRefreshComplete();
                    if(DialogUtils.isShowWaitDialog())
                        DialogUtils.dismissDialog();
                    return;
                }
            }
            
            // An empty page in normal mode clears the list and shows a count of 0 without a
            // message.
            if(jsonResult.getList().size()==0){
                items.clear();
                adapter.notifyDataSetChanged();
                nums ="0";
                setProductMsg();
                pullRefresh.onHeaderRefreshComplete("");
                pullRefresh.onFooterRefreshComplete();
                if(DialogUtils.isShowWaitDialog())
                    DialogUtils.dismissDialog();
                return;
            }
            
            // The new page replaces the old rows rather than adding to them, so the list only ever
            // shows the page at pageIndex.
            if(items!=null)
                items.clear();
            items.addAll(jsonResult.getList());
            // Kept for canLoadMore and the count label.
            nums = retMap.get("goods_num");
            setProductMsg();
            adapter.notifyDataSetChanged();
            CommonUtil.setListViewHeight(listView, 1);
            // Scrolls back to the top so a newly loaded page starts at its first row.
            scrollView.smoothScrollTo(0, 0);
            
            pullRefresh.onHeaderRefreshComplete("");
            pullRefresh.onFooterRefreshComplete();
        } else{
            TConstants.printResponseError("MyStoreTurnoverActivity: initData() : ", retMap);
            pullRefresh.onHeaderRefreshComplete("");
            pullRefresh.onFooterRefreshComplete();
            // A non-200 status shows the retry panel just like a network failure, and undoes the
            // page step the same way.
            if(upAction ==1){
                pageIndex++;
            } else if(upAction == 0){
                pageIndex--;
            }
            upAction = -1;
            handler.sendEmptyMessage(100);
        }
        // Closes the wait dialog for both the full-success and error branches; the early returns
        // above close it themselves.
        if(DialogUtils.isShowWaitDialog())
            DialogUtils.dismissDialog();

        LogUtil.getInstants(MyStoreTurnoverActivity.this).writePageLog(MyStoreTurnoverActivity.this.getClass().toString(),3);
        
    }
    
    /**
     * Shows the goods count, or 0 when nums is empty.
     */
    public void setProductMsg(){
        
        if(!StringUtils.isEmpty(nums)){
            myStoreNum.setText("共"+nums+"件商品");
        } else {
            myStoreNum.setText("共"+0+"件商品");
        }
        
    }
    
    /**
     * Rebuilds the category list with an "all goods" entry (empty cat_id) first, followed by the
     * server's categories, and selects that first entry.
     */
    public void setCategory(ArrayList<MyStoreCategoryItem> categories){
        
        productCategory.clear();
        MyStoreCategoryItem temp = new MyStoreCategoryItem();
        temp.setCat_id("");
        temp.setCat_name("全部商品");
        temp.setSelect(true);
        productCategory.add(temp);
        if(categories!=null&&categories.size()>0){
            // Inserting at index 1 puts the categories after the "all goods" entry; the list has
            // exactly one element at this point.
            productCategory.addAll(1,categories);
        }
        
        updateSelectType(0);
        selectType.setText(productCategory.get(0).getCat_name());
        mAdapter.notifyDataSetChanged();
        
    }
    
    /**
     * Marks only the entry at pos as selected. A pos outside the list leaves nothing selected.
     */
    public void updateSelectType(int pos){
        
        for (int i=0;i<productCategory.size();i++){
            if(pos ==i){
                productCategory.get(pos).setSelect(true);
            } else {
                productCategory.get(i).setSelect(false);
            }
        }
        
        mAdapter.notifyDataSetChanged();
        
    }
    
    
    /**
     * Message 100 shows the retry panel. It is posted by requestError and by the non-200 branch of
     * initData.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
                loadFail.setVisibility(View.VISIBLE);
                break;
            }
        }
    };
    
    /**
     * Picking a category reloads from page 1 and keeps the current sort and search word.
     */
    @Override
    public void onItemClick(int pos) {
        TConstants.printTag("点击分类： index : "+pos+" 名称"+productCategory.get(pos).toString());
        catId = productCategory.get(pos).getCat_id();
        pageIndex = 1;
        updateSelectType(pos);
        selectType.setText(productCategory.get(pos).getCat_name());
        sendDataReq();
    }
    
    /**
     * Opens the tapped goods page in HtmlPageActivity with pagetype 2. The bounds check skips
     * positions that have no item behind them.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        
        if(pos<items.size()){
            Intent intent = new Intent(MyStoreTurnoverActivity.this, HtmlPageActivity.class);
            intent.putExtra("htmlurl", items.get(pos).getGood_url());
            intent.putExtra("pagetype", 2);
            startActivity(intent);
        }
        
    }

    @Override
    public void onClick(View v) {
        
        TConstants.printTag("点击。。。");
        
        switch (v.getId()) {
            case R.id.mystore_turnvoer_search_but:
                searchProduct();
                break;
            case R.id.mystore_turnvoer_clear_but:
                TConstants.printTag("点击清除。。。");
                searchWord.setText("");
                searchWord.requestFocus();
                break;
            case R.id.mystore_turnvoer_selecttype:
                showSpinWindow(typeLayout);
                break;
            case R.id.mystore_turnvoer_sort:
                updateSortType(1);
                break;
            case R.id.mystore_turnvoer_sort1:
                updateSortType(2);
                break;
            // Retry shows the content again and repeats the last request. In search mode it sets
            // searchAction again, so an empty result still shows the not-found message.
            case R.id.mystore_turnvoer_load_fail_lly:
                scrollView.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
                if(searchState ==1){
                    searchAction = true;
                }
                sendDataReq();
                break;
            default:
            
        } 
    }
    
    /**
     * Switches the sort column (1: trade_num, 2: trade_price) and toggles its direction.
     *   1 : desc, 2 : asc 
     */
    public void updateSortType(int type){
        pageIndex = 1;
        upAction = -1;
        
        if(type == 1){
            clickType = 1;
            // Setting the inactive column to 2 means its next tap starts at desc.
            sortType1 = 2;
            if(sortType ==1){
                sortType = 2;
            }else if(sortType == 2){
                sortType = 1;
            }
            
            // The active column turns red with an arrow for its direction; the other column goes
            // grey with the two-state arrow.
            myStoreSales.setTextColor(getResources().getColor(R.color.c_e05558));
            if(sortType ==1){
                Drawable drawable = getResources().getDrawable(R.drawable.down_arrow_red);
                myStoreSales.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.up_arrow_red);
                myStoreSales.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
            
            myStoreSort.setTextColor(getResources().getColor(R.color.c_474747));
            Drawable drawable1 = getResources().getDrawable(R.drawable.two_state_arrow_gray);
            myStoreSort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
            sendDataReq();
            
        } else if(type == 2){
            
            clickType = 2;
            sortType = 2;
            if(sortType1 ==1){
                sortType1 = 2;
            }else if(sortType1 == 2){
                sortType1 = 1;
            }
            
            myStoreSort.setTextColor(getResources().getColor(R.color.c_e05558));
            
            Drawable drawable1;
            if(sortType1 ==1){
                drawable1 = getResources().getDrawable(R.drawable.down_arrow_red);
                myStoreSort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
            } else {
                drawable1 = getResources().getDrawable(R.drawable.up_arrow_red);
                myStoreSort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
            }
            
            myStoreSales.setTextColor(getResources().getColor(R.color.c_474747));
            drawable1 = getResources().getDrawable(R.drawable.two_state_arrow_gray);
            myStoreSales.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
            sendDataReq();
            
        }
        
        
    }
    
    
    /**
     * Drops the category popup under the anchor, matching its width.
     */
    private void showSpinWindow(View view) {
        mSpinerPopWindow.setWidth(view.getWidth());
        mSpinerPopWindow.showAsDropDown(view);
    }
    
    /**
     * Starts a search from page 1 with the box text. When StringUtils.isEmpty rejects the text,
     * only a prompt is shown and no request is sent, although pageIndex has already been reset to
     * 1.
     */
    public void searchProduct(){
        
        searchWordStr = "";
        pageIndex = 1;
        upAction = -1;
        
        if(searchWord.getText()!=null){
            
            searchWordStr = searchWord.getText().toString();
            
            if(StringUtils.isEmpty(searchWordStr)){
                DialogShow.showMessage(MyStoreTurnoverActivity.this, "请输入搜索关键字");
            } else {
                searchState = 1;
                searchAction = true;
                sendDataReq();
            }
            
        } else {
            DialogShow.showMessage(MyStoreTurnoverActivity.this, "请输入搜索关键字");
        }
        
    }

    
    /**
     * Pulling up loads the next page only when rows are shown and canLoadMore allows it. pageIndex
     * is increased with upAction 0 so that a failure steps it back.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if(items.size()>0){
            
            if(!canLoadMore()){
                pullRefresh.onFooterRefreshComplete();
            }else{
                pageIndex++;
                upAction = 0;
                sendDataReq();
            }
            
        } else {
            pullRefresh.onFooterRefreshComplete();
        }
    }

    /**
     * Pulling down loads the previous page. On page 1 it only closes the indicator.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if(pageIndex >1){
            pageIndex--;
            upAction = 1;
            sendDataReq();
        }else{
            pullRefresh.onHeaderRefreshComplete("");
        }
    }
    
    /**
     * Page count is goods_num divided by pageSize, rounded up. Example: nums "25" with pageSize 12
     * gives 2 + 1 = 3 pages, so loading more is allowed from pages 1 and 2 but not from page 3. An
     * empty nums always returns false.
     */
    public boolean canLoadMore(){
        
        if(!StringUtils.isEmpty(nums)){
            
            int num = Integer.parseInt(nums);
            int allPage = num/Integer.parseInt(pageSize)+(num%Integer.parseInt(pageSize)==0?0: 1);
            if(pageIndex<allPage){
                return true;
            }
        }
        return false;
    }
    
   
}
