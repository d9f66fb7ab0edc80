/*
 * Shows the coupons of the user whose id is stored in shared preferences, under three tabs, and
 * loads them from the server a page at a time. LoadFram builds the adapter, the backing lists and
 * the page state, and InitView, which relies on that adapter, wires the tab headers and the
 * pull-to-refresh list and sends the first request. sendDataReq posts the user id, the tab number,
 * the page and the page size. A reply goes to initData(String), which appends that page to items,
 * and any failure goes to requestError, which shows the failed layout and undoes a load-more page
 * step. Tab switches and pull-to-refresh clear items and restart from page 1, while load-more
 * moves pageIndex forward.
 */
package com.dorberix.cn.coupon.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.coupon.adapter.SelectMyCouponAdapter;
import com.dorberix.cn.coupon.bean.MyCouponData;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyCouponActivity extends WActivity implements View.OnClickListener, XListView1.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Tab values; the current one is sent as get_type and is also handed to the adapter as the
     * coupon type.
     */
    public static final int WAITING_USING = 1;
    public static final int USED = 2;
    public static final int DEPRECATED = 3;

    @InjectView(id = R.id.coupon_list_topview)
    private CommonSettingTopView topView ;
    @InjectView(id = R.id.coupon_list_listview)
    private XListView1 listView ;

    @InjectView(id = R.id.coupon_item1)
    private LinearLayout item1;
    @InjectView(id = R.id.coupon_list_item1_line)
    private View mWaitUsingLine;
    @InjectView(id = R.id.coupon_list_menu1_name)
    private TextView mWaitUsing;

    @InjectView(id = R.id.coupon_item2)
    private LinearLayout item2;
    @InjectView(id = R.id.coupon_list_item2_line)
    private View mUsedLine;
    @InjectView(id = R.id.coupon_list_menu2_name)
    private TextView mUsed;

    @InjectView(id = R.id.coupon_item3)
    private LinearLayout item3;
    @InjectView(id = R.id.coupon_list_item3_line)
    private View mDeprecatedLine;
    @InjectView(id = R.id.coupon_list_menu3_name)
    private TextView mDeprecated;

    @InjectView(id = R.id.all_no_data_layout)
    private RelativeLayout noDataLayout;
    @InjectView(id = R.id.no_data_str)
    private TextView noDataStr ;

    /**
     * One of the three tab constants; starts as WAITING_USING and changes only through onClick.
     */
    private int tabType ;

    private SelectMyCouponAdapter adapter;

    /**
     * Every coupon loaded for the current tab, page after page; the adapter draws this list, so it
     * is cleared and the adapter notified before each restart from page 1.
     */
    private ArrayList<MyCouponData.CouponListBean> items ;
    /**
     * Holds only the latest non-empty page: it is cleared and refilled just when a reply carries
     * coupons, so an empty page leaves the previous one in place. onLoadMore does nothing while it
     * is empty.
     */
    private ArrayList<MyCouponData.CouponListBean> mSortItems;

    /**
     * Is -1 except while a load-more is in flight, when it is 0. requestError reads it to roll
     * back pageIndex.
     */
    private byte upAction;
    /**
     * 1-based page number sent as page; set to 1 on start, tab switch and refresh, raised by
     * onLoadMore and lowered again by requestError if that load fails.
     */
    private int pageIndex;
    private boolean pageUp;
    /**
     * Kept as text because it goes out as a request parameter; parsed to 12 wherever a number is
     * needed.
     */
    private String pageSize = "12" ;

    private String userId ;
    /**
     * Total coupon count as the server reports it in coupon_num; canLoadMore derives the page
     * count from it and returns false while it is null or empty.
     */
    private String totalNum ;



    /**
     * Retry from the failed layout: shows the list again and resends the request with the current
     * pageIndex and tab.
     */
    @Override
    protected void onFaildedLayoutOnClick(){
        if(mFailedLayout != null){
            mFailedLayout.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);

        sendDataReq();
    }

    /**
     * Message 1000 comes from requestError; it swaps the list for the failed layout on the looper
     * of the thread that built the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
            case 1000:
                mFailedLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            	break;
            }
        }
    };


    @Override
    protected void InitView() {

        // The empty-state text reads "no coupons"; the layout stays hidden until a reply leaves
        // items empty.
        noDataStr.setText("没有优惠券");
        noDataLayout.setVisibility(View.GONE);
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onBackClick() {
            	MyCouponActivity.this.finish();   
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onMenu(View v) {
            	

            }
        });

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);

        listView.setNoreset(false);
        // The list is given the page size plus two, 14 here. Load-more starts enabled, and
        // setCanLoadMore turns it off once the last page is in.
        listView.setPageNum(Integer.parseInt(pageSize)+2);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this,6);

        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setFocusable(true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        updateTab();

        sendDataReq();

    }

    @Override
    protected void LoadFram() {

        setContentView(R.layout.activity_my_coupon);

        upAction = -1;
        pageIndex = 1;
        pageUp = false ;

        userId = SharePreferenceDataUtil.getSharedStringData(this , "user_id") ;

        items = new ArrayList<MyCouponData.CouponListBean>() ;
        mSortItems = new ArrayList<MyCouponData.CouponListBean>();
        // The adapter shares the same items list that initData appends to, so notifyDataSetChanged
        // is enough to show new pages.
        adapter = new SelectMyCouponAdapter(this , items , false) ;
        adapter.setShowGroupName(false);
        tabType = WAITING_USING ;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setId() {

    }

    protected void onResume(){
        super.onResume() ;
    }

    public void sendDataReq()
    {
        // The waiting dialog is dismissed in initData on success, or in requestError on every
        // failure path.
        showWaitingDialog() ;

        String url = HttpClentLinkNet.getInstants().getMyCouponListUrl() ;
        AjaxParams params = new AjaxParams();

        params.put("user_id" , userId);
        params.put("get_type" , "" + tabType) ;
        params.put("page" , "" + pageIndex) ;
        params.put("pageSize" , "" + pageSize) ;

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url , params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {

                if (t != null) {
                    String s = String.valueOf(t);
                    initData(s);
                }else {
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
     * Parses a reply. A missing envelope or a failed status goes to requestError; for a failed
     * status, the server's message is first shown in a dialog. A valid reply appends its coupons.
     */
    public void initData(String jsStr)
    {
        MResponseData response = CommonUtilJson.GetMResponse(jsStr) ;
        if(response != null)
        {
            if(CommonUtilJson.ValidateResult(response))
            {
                try{
                    if(mFailedLayout != null){
                        mFailedLayout.setVisibility(View.GONE);
                    }
                    listView.setVisibility(View.VISIBLE);
                    // A null myCouponData, or a non-numeric coupon_num reaching canLoadMore
                    // through setCanLoadMore, throws inside this try and is handled below as a
                    // request failure.
                    MyCouponData myCouponData = JsonFuncMgr.getInstance().fromJsonDate(response.getData() , MyCouponData.class);
                    totalNum = myCouponData.getCoupon_num() ;
                    if(myCouponData.getCoupon_list() != null && myCouponData.getCoupon_list().size() > 0){
                        mSortItems.clear();
                        mSortItems.addAll(myCouponData.getCoupon_list());
                        // Appends rather than replaces, since items holds all pages so far;
                        // restarts clear it beforehand.
                        items.addAll(mSortItems);
                    }
                    if(items!=null&&items.size()==0){
                    	noDataLayout.setVisibility(View.VISIBLE);
                    }else{
                    	noDataLayout.setVisibility(View.GONE);
                    }
                    setCanLoadMore() ;
                    adapter.setCouponType(tabType);
                    adapter.notifyDataSetChanged();
                    dismissDialog();
                    // Reset only after the page is in, so an exception above still lets
                    // requestError roll pageIndex back.
                    upAction = -1 ;

                }catch (Exception e){
                    e.printStackTrace();
                    requestError();
                }
            }
            else
            {
                try{
                    MResStatusError error = JsonFuncMgr.getInstance().fromJsonDate(response.getStatus().getError() , MResStatusError.class) ;
                    DialogShow.showMessage(this, error.getShow_msg());
                }catch (Exception e){
                    e.printStackTrace();
                }

                requestError();
            }
        }
        else{
            requestError();
        }
    }

    /**
     * Hides the dialog, shows the failed layout through the handler and undoes a load-more page
     * step. For example, a load-more from page 2 sets pageIndex to 3 and upAction to 0; if it
     * fails, pageIndex returns to 2 and upAction to -1, so the next pull asks for page 3 again.
     */
    public void requestError()
    {
        dismissDialog();
        handler.sendEmptyMessage(1000);
        if(upAction == 1)
        {
            pageIndex++ ;
        }
        else if(upAction == 0)
        {
            if(pageIndex > 0)pageIndex-- ;
        }
        else if(upAction == -1)
        {
        }
        upAction = -1 ;
    }

    /**
     * The active tab gets the sixteen text size and its underline; the other two get the fourteen
     * size with their underlines hidden. A tabType outside 1 to 3 changes nothing.
     */
    public void updateTab()
    {
        if(tabType == WAITING_USING){

            // The unit is pixels, so the pixel size from getDimensionPixelSize is not scaled again.
            mWaitUsing.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sixteen_text_size));
            mWaitUsingLine.setVisibility(View.VISIBLE);

            mUsed.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.fourteen_text_size));
            mUsedLine.setVisibility(View.GONE);

            mDeprecated.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.fourteen_text_size));
            mDeprecatedLine.setVisibility(View.GONE);


        }else if(tabType == USED){

            mUsed.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sixteen_text_size));
            mUsedLine.setVisibility(View.VISIBLE);

            mWaitUsing.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.fourteen_text_size));
            mWaitUsingLine.setVisibility(View.GONE);
            mDeprecated.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.fourteen_text_size));
            mDeprecatedLine.setVisibility(View.GONE);


        }else if(tabType == DEPRECATED){

            mDeprecated.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.sixteen_text_size));
            mDeprecatedLine.setVisibility(View.VISIBLE);

            mWaitUsing.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.fourteen_text_size));
            mWaitUsingLine.setVisibility(View.GONE);
            mUsed.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.fourteen_text_size));
            mUsedLine.setVisibility(View.GONE);


        }



    }

    @Override
    public void onClick(View v) {
        // Each case acts only when the tapped tab differs from the current one. It then restyles
        // the headers, empties the list, resets to page 1 and requests the new tab.
        switch (v.getId())
        {
            case R.id.coupon_item1:

                if(tabType != WAITING_USING)
                {
                    tabType = WAITING_USING ;
                    updateTab();
                    items.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1 ;
                    sendDataReq();
                }

                break;
            case R.id.coupon_item2:

                if(tabType != USED)
                {
                    tabType = USED ;
                    updateTab();
                    items.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1 ;
                    sendDataReq();
                }

                break;
            case R.id.coupon_item3:

                if(tabType != DEPRECATED)
                {
                    tabType = DEPRECATED ;
                    updateTab();
                    items.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1 ;
                    sendDataReq();
                }

                break;
        }

    }

    /**
     * Pull-to-refresh reloads the current tab from page 1, dropping the pages already shown.
     */
    @Override
    public void onRefresh(int id) {
        pageIndex = 1 ;
        items.clear() ;
        adapter.notifyDataSetChanged();
        sendDataReq();
    }

    @Override
    public void onLoadMore(int id) {

        // Advances only when the latest page had coupons and canLoadMore reports more pages.
        // pageIndex is raised before the request and upAction set to 0, so requestError can lower
        // it on failure.
        if(mSortItems.size() <= 0)return ;
        if(canLoadMore())
        {
            pageIndex++ ;
            upAction = 0 ;
            pageUp = true ;
            sendDataReq();
        }

    }

    /**
     * Rounds the total up to whole pages and compares that with the current page. With totalNum 30
     * and page size 12: 30/12 is 2 with remainder 6, so allPage is 3, and pages 1 and 2 return
     * true while page 3 returns false. A total of 24 gives exactly 2 pages. A non-numeric total
     * throws NumberFormatException.
     */
    public boolean canLoadMore()
    {
        if(!StringUtils.isEmpty(totalNum))
        {
            int num = Integer.parseInt(totalNum) ;

            int allPage = num / Integer.parseInt(pageSize) + ((num % Integer.parseInt(pageSize) == 0) ? 0 : 1) ;

            TConstants.printTag("totalNum: " + totalNum + " pageIndex : " + pageIndex + " allPage : " + allPage);
            if(pageIndex < allPage)return true ;
        }

        return false ;
    }


    /**
     * List positions run one ahead of items, so position 1 reads items[0]. Only coupons in the
     * waiting-use tab react. Link type 1 with a non-empty link opens that link as a web page. Link
     * type 2 opens CouponSpuGoodsListActivity with the coupon's id and name. All other taps do
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TConstants.printTag("pos : " + position);


        int linkType = items.get(position - 1).getLink_type();


        if(tabType == WAITING_USING && linkType == 1 && !StringUtils.isEmpty(items.get(position - 1).getLink())){
            CHtmlData htmlData = new CHtmlData();
            htmlData.setUrl(items.get(position - 1).getLink());
            BaseComFunc.goToMiaoMiHtml(MyCouponActivity.this, htmlData);
        }else if(tabType == WAITING_USING&&linkType == 2){
            Intent intent = new Intent(this,CouponSpuGoodsListActivity.class);
            intent.putExtra("coupon_id",items.get(position - 1).getId());
            intent.putExtra("coupon_name" , items.get(position - 1).getName());
            startActivity(intent);
        }
    }

    /**
     * Turns the list's pull-to-load on while canLoadMore is true and off otherwise, with
     * setNoreset getting the opposite value; runs after each successful page.
     */
    private void setCanLoadMore()
    {
        if(canLoadMore())
        {
            if(listView != null)
            {
                listView.setPullLoadEnable(true);
                listView.setNoreset(false);
            }
        }
        else
        {
            if(listView != null)
            {
                listView.setPullLoadEnable(false);
                listView.setNoreset(true);
            }
        }
    }
}
