/*
 * Shows a seller's order list with five status tabs and a keyword search, fetching each list from
 * the server with a POST and redrawing it from the parsed reply. onCreateView reads the stored
 * shop id, builds the views in initView and sends the first request for tab 1. Tab clicks,
 * searches, retries, refreshes and load-more all go through sendDataReq; success goes to initData,
 * and failure posts message 1001 to the handler to show the failure layout. The shared fields
 * dataType, searchStr, searchState and clickSearch carry the current tab and search mode between
 * these calls. The host learns of search mode through SetOrderEvent, which must be set before a
 * search succeeds or clickBack runs.
 */
package com.dorberix.cn.order1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.MyListView;
import com.dorberix.cn.view.pull.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderFragment extends WFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView1.IXListViewListener,OrderListAdapter.ContactButListener {

    /**
     * Callback supplied by the host: setVisible(true) is called when a search reply arrives, and
     * setVisible(false) is called when clickBack leaves search mode.
     */
    public interface SetOrderEvent{
        void setVisible(boolean visible);
    }

    private SetOrderEvent orderEvent;
    public SetOrderEvent getOrderEvent() {
        return orderEvent;
    }

    public void setOrderEvent(SetOrderEvent orderEvent) {
        this.orderEvent = orderEvent;
    }

    private ScrollViewExtend scrollExtend;

    private TextView orderNum;
    private EditText searchWord;
    private ImageView clearBut;
    private TextView searchBut;

    private RelativeLayout menuItem1;
    private RelativeLayout menuItem2;
    private RelativeLayout menuItem3;
    private RelativeLayout menuItem4;
    private RelativeLayout menuItem5;

    private ImageView imgTab1;
    private ImageView imgTab2;
    private ImageView imgTab3;
    private ImageView imgTab4;
    private ImageView imgTab5;

    private LinearLayout loadFail;

    private MyListView listView;
    private OrderListAdapter listAdapter;

    private Activity activity;
    private View view;

    /**
     * Page size, read only by onLoadMore to turn itemCount into a page count.
     */
    private int perPageCount = 20;
    /**
     * Current page index: onRefresh lowers it, onLoadMore raises it, and a failed request undoes
     * that change using upAction.
     */
    private int pageIndex;
    private int itemCount;
    /**
     * -1 before any paging, 1 after onRefresh and 0 after onLoadMore; onFailure reads it to roll
     * back pageIndex.
     */
    private byte upAction;
    /**
     * Shop id read from shared preferences under "weidian_id" and sent with every request.
     */
    private String weidianId;

    private int dataType = 0;       //记录当前数据类型   1:全部订单;2:待付款;3:待发货;4:已发货;5:评价订单
    private String searchStr = "";       //当前查询的关键字
    private int searchState;        //用来记录点击的是哪个按钮，1:点击搜索按钮;2:点击导航按钮
    private boolean clickSearch;        //用来记录是否点击了搜索按钮

    private ArrayList<OrderItem> orderList;
    /**
     * Last parsed reply; its retMap supplies the "order_num" value shown in the count label.
     */
    private JsonResult<OrderItem> jr;
    private HashMap<String,String> retMap;      //存放返回的其他信息
    @Override
    public void onAttach(Activity activity) {
        // Kept so that the views, dialogs and requests made later in the lifecycle have a Context;
        // it is assigned before the superclass call.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        initArguments(bundle);
        // 提供Fragment的初始化
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When Constants.isWaiting is set, only a placeholder layout is inflated and none of the
        // fields below are set up, so initView and the first request are skipped; clickBack checks
        // the same flag so it never touches those views.
        if(Constants.isWaiting){
            view=inflater.inflate(R.layout.no_content_layout, null);
        }else{
            view=inflater.inflate(R.layout.order_fragment_layout1, null);
            // Each new view starts from fresh state: tab 1, browse mode (searchState 2), no paging
            // action and page 0.
            orderList = new ArrayList<>();
            pageIndex=0;
            upAction=-1;
            dataType=1;
            searchState=2;
            clickSearch = false;
            weidianId=SharePreferenceDataUtil.getSharedStringData(activity,"weidian_id");
            initView(view);
        }
        return view;
    }

    public void initView(View view){
        scrollExtend = (ScrollViewExtend) view.findViewById(R.id.ordercenter_scroll_extend);
        orderNum = (TextView) view.findViewById(R.id.ordercenter_num);

        searchWord = (EditText)view.findViewById(R.id.ordercenter_search_name);
        clearBut = (ImageView) view.findViewById(R.id.ordercenter_clear_but);
        clearBut.setOnClickListener(this);
        searchBut = (TextView) view.findViewById(R.id.ordercenter_search);
        searchBut.setOnClickListener(this);

        // Keeps the clear button shown only while the search box holds text.
        searchWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    clearBut.setVisibility(View.VISIBLE);
                }else{
                    clearBut.setVisibility(View.GONE);
                }
            }
        });

        menuItem1 = (RelativeLayout) view.findViewById(R.id.ordercenter_menu_item1);
        menuItem2 = (RelativeLayout) view.findViewById(R.id.ordercenter_menu_item2);
        menuItem3 = (RelativeLayout) view.findViewById(R.id.ordercenter_menu_item3);
        menuItem4 = (RelativeLayout) view.findViewById(R.id.ordercenter_menu_item4);
        menuItem5 = (RelativeLayout) view.findViewById(R.id.ordercenter_menu_item5);

        menuItem1.setOnClickListener(this);
        menuItem2.setOnClickListener(this);
        menuItem3.setOnClickListener(this);
        menuItem4.setOnClickListener(this);
        menuItem5.setOnClickListener(this);

        imgTab1 = (ImageView) view.findViewById(R.id.ordercenter_menu_tab_img_1);
        imgTab2 = (ImageView) view.findViewById(R.id.ordercenter_menu_tab_img_2);
        imgTab3 = (ImageView) view.findViewById(R.id.ordercenter_menu_tab_img_3);
        imgTab4 = (ImageView) view.findViewById(R.id.ordercenter_menu_tab_img_4);
        imgTab5 = (ImageView) view.findViewById(R.id.ordercenter_menu_tab_img_5);

        loadFail = (LinearLayout) view.findViewById(R.id.ordercenter_load_fail_lly);
        loadFail.setOnClickListener(this);

        // The adapter wraps orderList itself, so initData refreshes the rows by clearing and
        // refilling that same list and then calling notifyDataSetChanged.
        listAdapter = new OrderListAdapter(activity,orderList);
        listAdapter.setButListener(this);
        listView = (MyListView) view.findViewById(R.id.ordercenter_listview);
        listView.setOnItemClickListener(this);
        listView.setAdapter(listAdapter);

        // This scroll listener only logs scroll state and positions; paging is driven by onRefresh
        // and onLoadMore.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                TConstants.printTag1("listview 滑动状态：" + scrollState);
            }

            /**
             * @param view 当前移动的view
             * @param firstVisibleItem 当前view中第一个可见条目
             * @param visibleItemCount 当前控件一个显示的item个数
             * @param totalItemCount 总共的条目数
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                TConstants.printTag1("第1个：" + firstVisibleItem + " 可见个数：" + visibleItemCount + " 总个数: " + totalItemCount);
            }
        });

        // The first marker and request use dataType 1 and an empty searchStr, so the first load is
        // all orders with no keyword.
        updateSelectTab(dataType);
        sendDataReq(dataType, searchStr);
    }

    public void initArguments(Bundle bundle){

    }

    public void sendDataReq(int type,String searchStr){
        // The wait dialog is shown only if none is showing, so repeated taps do not stack dialogs.
        if( !DialogUtils.isShowWaitDialog()){
            DialogUtils.showWaitDialog(activity,"加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getOrderPath();
        String dType = "";
        // The type string comes from the field dataType, not from the type parameter, so callers
        // set dataType first. Values outside 1 to 5 fall back to "all". For example, tab 3 sets
        // dataType to 3, and "unshipped" is sent.
        switch (dataType){
            case 1:         //全部订单
                dType="all";
                break;
            case 2:         //待付款订单
                dType="unpay";
                break;
            case 3:         //待发货订单
                dType="unshipped";
                break;
            case 4:         //已发货订单
                dType="shipped";
                break;
            case 5:         //评价订单
                dType="appraisal";
                break;
            default:
                dType="all";
        }
        AjaxParams params = new AjaxParams();
        params.put("type",dType);
        params.put("weidian_id",weidianId);
        // The keyword is added only when it is non-empty, so browse-mode calls with "" send just
        // the type and the shop id.
        if(!StringUtils.isEmpty(searchStr)){
            params.put("keyword",searchStr);
        }

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null reply only closes the dialog and logs; the list and the labels keep their
                // old content.
                if(t!=null){
                    String s = String.valueOf(t);
                    initData(s);
                }else{
                    if(DialogUtils.isShowWaitDialog()){
                        DialogUtils.dismissDialog();
                    }
                    TConstants.printTag("订单返回数据为空...");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(DialogUtils.isShowWaitDialog()){
                    DialogUtils.dismissDialog();
                }
                TConstants.printTag("订单返回数据错误...");
                clickSearch = false;

                handler.sendEmptyMessage(1001);
                if(upAction==1)
                {
                    pageIndex++;
                }
                else  if(upAction==0)
                {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Replaces the rows rather than appending: the list is cleared, filled with the parsed orders,
     * and the count label, visibility and tab marker are then updated to match.
     */
    public void  initData(String jsStr){
        jr = OrderParseDataUtil.parseAllOrderData(jsStr);
        if(orderList!=null){
            orderList.clear();
        }
        orderList.addAll(jr.getList());

        TConstants.printTag("订单返回回的个数：" + jr.getList().size());
        retMap = jr.getRetMap();
        orderNum.setText("共"+retMap.get("order_num")+"个订单");
        listAdapter.notifyDataSetChanged();
        loadFail.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        updateSelectTab(dataType);
        // Runs only for replies that a search started: it warns on an empty result, switches to
        // search mode through updateSearchState, and clears the flag.
        if(clickSearch){
            if(jr.getList().size()==0){
                DialogShow.showMessage(activity, "您搜索的内容为空！");
            }
            updateSearchState();
            clickSearch = false;
        }
        // Sizing runs after notifyDataSetChanged so that the new rows are measured; the view then
        // scrolls to the top, and the wait dialog is closed last.
        setListViewHeight(listView);
        scrollExtend.smoothScrollTo(0,0);
        if(DialogUtils.isShowWaitDialog()){
            DialogUtils.dismissDialog();
        }
    }
    /**
     * Measures every row to get the total height the list needs inside the scroll container, then
     * passes it to setCurheight. A HeaderViewListAdapter is unwrapped first; any other adapter
     * must be an OrderListAdapter or the cast throws. For example, 3 rows of 100px with a 2px
     * divider give 300 + 2 × 2 = 304.
     */
    public void setListViewHeight(MyListView listView)
    {
        // 获取ListView对应的Adapter
        OrderListAdapter adapter;
        if(listView.getAdapter() instanceof HeaderViewListAdapter){
            HeaderViewListAdapter listAdapter = (HeaderViewListAdapter)listView.getAdapter();
            adapter = (OrderListAdapter)listAdapter.getWrappedAdapter();
        }else{
            adapter = (OrderListAdapter)listView.getAdapter();
        }
        int totalHeight = 0;

        for (int i = 0, len = adapter.getCount(); i < len; i++)
        {
            // listAdapter.getCount()返回数据项的数目
            View view = adapter.getView(i, null, listView);
            if(view==null){
                TConstants.printTag("索引：" + i + " 为空...");
            }
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            view.measure(0, 0); // 计算子项View 的宽高
            totalHeight += view.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符的高度

        listView.setCurheight(params.height);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ordercenter_clear_but:
                searchWord.setText("");
                searchWord.requestFocus();
                break;
            // The search button keeps the current tab and sends a request only when
            // checkSearchWord passes.
            case R.id.ordercenter_search:
                if(checkSearchWord()){
                    clickSearch=true;
                    searchStr = searchWord.getText().toString();
                    sendDataReq(dataType, searchStr);
                }
                break;
            case R.id.ordercenter_search_name:
                searchWord.requestFocus();
                break;
            // Each tab follows the same pattern. In search mode (1), it checks the box again and
            // reads the keyword afresh; if the check fails, nothing is sent and dataType keeps its
            // old value. In browse mode (2), it sends an empty keyword and leaves searchStr
            // unchanged.
            case R.id.ordercenter_menu_item1:
                if(searchState==1){
                    if(checkSearchWord()){
                        clickSearch=true;
                        searchStr = searchWord.getText().toString();
                        dataType = 1;
                        sendDataReq(dataType, searchStr);
                    }
                }else if(searchState==2){
                    dataType = 1;
                    sendDataReq(dataType, "");
                }
                break;
            case R.id.ordercenter_menu_item2:
                if(searchState==1){
                    if(checkSearchWord()){
                        clickSearch=true;
                        searchStr = searchWord.getText().toString();
                        dataType = 2;
                        sendDataReq(dataType, searchStr);
                    }
                }else if(searchState==2){
                    dataType = 2;
                    sendDataReq(dataType, "");
                }
                break;
            case R.id.ordercenter_menu_item3:
                if(searchState==1){
                    if(checkSearchWord()){
                        clickSearch=true;
                        searchStr = searchWord.getText().toString();
                        dataType = 3;
                        sendDataReq(dataType, searchStr);
                    }
                }else if(searchState==2){
                    dataType = 3;
                    sendDataReq(dataType, "");
                }
                break;
            case R.id.ordercenter_menu_item4:
                if(searchState==1){
                    if(checkSearchWord()){
                        clickSearch=true;
                        searchStr = searchWord.getText().toString();
                        dataType = 4;
                        sendDataReq(dataType, searchStr);
                    }
                }else if(searchState==2){
                    dataType = 4;
                    sendDataReq(dataType, "");
                }
                break;
            case R.id.ordercenter_menu_item5:
                if(searchState==1){
                    if(checkSearchWord()){
                        clickSearch=true;
                        searchStr = searchWord.getText().toString();
                        dataType = 5;
                        sendDataReq(dataType, searchStr);
                    }
                }else if(searchState==2){
                    dataType = 5;
                    sendDataReq(dataType, "");
                }
                break;
            // Resends the request for the current tab in the current mode and hides the failure
            // layout at once, before any reply arrives.
            case R.id.ordercenter_load_fail_lly:
                if(searchState==1){
                    if(checkSearchWord()){
                        clickSearch=true;
                        searchStr = searchWord.getText().toString();
                        sendDataReq(dataType, searchStr);
                    }
                }else if(searchState==2){
                    sendDataReq(dataType, "");
                }
                loadFail.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns true only when the box is non-empty and passes Util.matchPatternStr; each failing
     * case shows a message and returns false.
     */
    public boolean checkSearchWord(){
        boolean flag = false;
        if (searchWord.getText() == null){
            DialogShow.showMessage(activity, "请输入搜索内容！");
        }else if(StringUtils.isEmpty(searchWord.getText().toString())){
            DialogShow.showMessage(activity, "请输入搜索内容！");
        }else if (!Util.matchPatternStr(searchWord.getText().toString())){
            DialogShow.showMessage(activity, "搜索内容只能为数字和字母！");
        }else{
            flag = true;
        }
        return flag;
    }

    /**
     * Switches to search mode, so later tab clicks, refreshes and page loads reuse the keyword.
     */
    public void updateSearchState(){
        searchState = 1;
        orderEvent.setVisible(true);
    }
    /**
     * Hides all five markers, then shows the one for index; any value outside 1 to 5 leaves all of
     * them hidden.
     */
    public void updateSelectTab(int index){
        imgTab1.setVisibility(View.INVISIBLE);
        imgTab2.setVisibility(View.INVISIBLE);
        imgTab3.setVisibility(View.INVISIBLE);
        imgTab4.setVisibility(View.INVISIBLE);
        imgTab5.setVisibility(View.INVISIBLE);
        switch (index){
            case 1:
                imgTab1.setVisibility(View.VISIBLE);
                break;
            case 2:
                imgTab2.setVisibility(View.VISIBLE);
                break;
            case 3:
                imgTab3.setVisibility(View.VISIBLE);
                break;
            case 4:
                imgTab4.setVisibility(View.VISIBLE);
                break;
            case 5:
                imgTab5.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Acts only when pageIndex is above 0: it steps back one page and resends, with the keyword
     * only in search mode.
     */
    @Override
    public void onRefresh(int id) {
        if(pageIndex>0){
            pageIndex--;
            if(searchState==1){
                upAction=1;
                sendDataReq(dataType, searchStr);
            }else if(searchState==2){
                upAction=1;
                sendDataReq(dataType,"");
            }
        }
    }

    /**
     * Gets the page count by ceiling division. For example, 45 items at 20 per page gives 45 % 20
     * = 5, so 2 + 1 = 3 pages, and page 2 may advance to 3; 40 items give exactly 2 pages.
     */
    @Override
    public void onLoadMore(int id) {
        int count = Integer.valueOf(itemCount);
        int pageCount;
        if(count %perPageCount ==0){
            pageCount = count/perPageCount;
        }else{
            pageCount = count/perPageCount+1;
        }

        if(pageIndex<pageCount){
            pageIndex++;
            if(searchState==1){
                upAction=0;
                sendDataReq(dataType, searchStr);
            }else if(searchState==2){
                upAction=0;
                sendDataReq(dataType,"");
            }
        }
    }

    /**
     * Both button callbacks from the adapter only log.
     */
    @Override
    public void contactClick() {
        TConstants.printTag("点击联系买家...");
    }

    @Override
    public void deliveryClick() {
        TConstants.printTag("点击确认发货...");
    }

    /**
     * Opens OrderAllActivity from this fragment's activity.
     */
    public void handleExpandMenu(){
        Intent intent = new Intent();
        intent.setClass(activity,OrderAllActivity.class);
        startActivity(intent);
    }

    /**
     * Leaves search mode: it returns to browse mode, tells the host, clears the box and reloads
     * the current tab with no keyword; searchStr keeps its last value. It does nothing under
     * isWaiting, because the views were never created.
     */
    public void clickBack(){
        if(!Constants.isWaiting){
            searchState=2;
            orderEvent.setVisible(false);

            searchWord.setText("");
            sendDataReq(dataType,"");
        }
    }

    /**
     * The position is used directly as an index into orderList, and the chosen order's id is
     * passed to OrderDetailActivity as "order_id".
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TConstants.printTag("订单列表点击,订单id : " + orderList.get(position).getOrder_id());
        Intent intent = new Intent();
        intent.setClass(activity,OrderDetailActivity.class);
        intent.putExtra("order_id",orderList.get(position).getOrder_id());
        activity.startActivity(intent);
    }

    /**
     * Handles two messages: 1000 toggles the soft keyboard, and 1001, which onFailure sends, swaps
     * the list for the failure layout.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 1001:      //加载错误
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
