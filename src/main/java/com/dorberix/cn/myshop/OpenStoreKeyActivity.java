/*
 * Shows a user's shop activation codes on two tabs and lets the user copy a usable code.
 * sendDataReq posts page, pageSize and user_id. onSuccess hands the reply to
 * MyShopDataParseUtil.parseOpenStoreKeyData, and setData keeps each tab's rows and counts.
 * updateSelectTab then copies the chosen tab's rows into the list the adapter draws. A failed
 * request sends message 100, which swaps the content for a failure layout, and tapping that layout
 * sends the request again. The adapter calls copyKey when a code's button is tapped.
 */
package com.dorberix.cn.myshop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OpenStoreKeyActivity extends WActivity implements XListView1.IXListViewListener,View.OnClickListener,OpenStoreKeyAdapter.IOpenStoreKeyCallback{



    private CommonSettingTopView topView;
    private XListView1 listView;
    private OpenStoreKeyAdapter adapter;            //适配器
    /**
     * This is sent as text with each request and parsed as an int for the page arithmetic, so it
     * must stay numeric.
     */
    private String pageSize = "12";
    private HashMap<String,String> retMap = new HashMap<String,String>();

    /**
     * This is the same list instance given to the adapter. It is refilled in place, never
     * replaced, so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<OpenStoreKeyItem> items;       //符合条件的列表
    private ArrayList<OpenStoreKeyItem> items1;      //小猫列表条目数据
    private ArrayList<OpenStoreKeyItem> items2;      //大猫列表条目数据
    private LinearLayout loadFail;
    private RelativeLayout  contentLayout;
    private TextView osk_num1;
    private TextView xiaoMao,daMao;
    private String xiaomao_num;
    private String xiaomao_overplus_num;
    private String damao_num;            //大猫激活数量
    private String damao_overplus_num;   //大猫激活码剩余数量
    private String xiaomaoStr =  "激活小猫<font color='#FF3535'>"+xiaomao_num+"</font>个，剩余激活码<font color='#FF3535'>"+ xiaomao_overplus_num+"</font>个";
    private String daMaoStr = "激活大猫<font color='#FF3535'>" + damao_num + "</font>个，剩余激活码<font color='#FF3535'>"+ damao_overplus_num+"</font>个";
    private String num1 = "<font color='#666666'>个</font> ";
    private String num2 = "<font color='#666666'>个</font> ";
    private String num3 = "<font color='#666666'>个</font> ";
    private String userId = "";
    /**
     * The page number is 1-based and starts at 1 in LoadFram.
     */
    private int pageIndex;
    /**
     * It is -1 for the first load, 1 after a pull-refresh and 0 after a load-more. errorReq uses
     * it to undo the page change.
     */
    private byte upAction;
    /**
     * canLoadMore reads this; when it is empty, no further page is requested.
     */
    private String totalNum;
    private int selectTab;                 //1 代表小猫， 2代表大猫
    @Override
    protected void LoadFram() {
        setContentView(R.layout.open_store_key_layout);
        upAction = -1;
        pageIndex = 1;
        selectTab = 1;
        items = new ArrayList<OpenStoreKeyItem>();
        items1 = new ArrayList<OpenStoreKeyItem>();
        items2 = new ArrayList<OpenStoreKeyItem>();
        userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        topView = (CommonSettingTopView) findViewById(R.id.osk_topview);
        topView.setTitleStr("开店激活码");
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onBackClick() {
                OpenStoreKeyActivity.this.finish();
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onMenu(View view) {

            }
        });
        osk_num1 = (TextView) findViewById(R.id.osk_num1);
        xiaoMao = (TextView) findViewById(R.id.osk_but_tab1);
        daMao = (TextView) findViewById(R.id.osk_but_tab2);
        xiaoMao.setOnClickListener(this);
        daMao.setOnClickListener(this);
        adapter = new OpenStoreKeyAdapter(this,items);
        adapter.setCallback(this);
        listView = (XListView1)findViewById(R.id.osk_listview);
        listView.setNoreset(false);
        listView.setPageNum(Integer.parseInt(pageSize) + 2);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 6);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setFocusable(true);
        contentLayout = (RelativeLayout) findViewById(R.id.osk_content);
        loadFail = (LinearLayout) findViewById(R.id.all_load_fail_lly);
        loadFail.setOnClickListener(this);
        // The first page is requested as soon as the views are wired.
        sendDataReq();
    }

    @Override
    protected void InitView() {

    }

    @Override
    protected void setId() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        if(items!=null){
            items.clear();
        }
        if(items1!=null){
            items1.clear();
        }
        if(items2 != null){
            items2.clear();
        }
        // Dropping the queued message 100 keeps the handler from touching views of a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    //发送list 数据请求
    public void sendDataReq(){
        // This avoids stacking a second wait dialog when a request starts while one is already
        // showing.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getOpenStoreKeyReqUrl();

        AjaxParams param = new AjaxParams();

        param.put("page",""+pageIndex);
        param.put("pageSize", pageSize);
        param.put("user_id", userId);

        TConstants.printSend("接口，开店激活码：" + url);
        TConstants.printSend("参数： page: " + pageIndex + " pageSize: " + pageSize+ "user_id : " + userId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object o) {
                // A null body is treated the same as a network failure.
                if (o != null) {
                    String s = String.valueOf(o);
                    JsonResult<OpenStoreKeyItem> jr = MyShopDataParseUtil.parseOpenStoreKeyData(s);
                    setData(jr);
                } else {
                    errorReq();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                errorReq();
            }
        });
    }
    //解析list 请求的数据
    public void  setData(JsonResult<OpenStoreKeyItem> jr){
        retMap = jr.getRetMap();
        // The counts and rows are stored only for status 200; any other status shows the server's
        // show_msg. The wait dialog is dismissed in both cases.
        if("200".equals(retMap.get("status_code"))){
            damao_overplus_num = retMap.get("damao_overplus_num");
            xiaomao_overplus_num = retMap.get("xiaomao_overplus_num");
            xiaomao_num = retMap.get("xiaomao_num");
            damao_num = retMap.get("damao_num");
            // Rows are appended, not replaced, so each successful response adds to what earlier
            // pages loaded. items2 takes the code_damao_info rows and items1 the code_xiaomao_info
            // rows.
            items2.addAll(jr.getList());
            items1.addAll(jr.getList1());
            updateSelectTab();
        }else {
            DialogShow.showMessage(this,retMap.get("show_msg"));
        }
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

    }
    public void setNumValue(){
        osk_num1.setText(Html.fromHtml(daMaoStr));
    }
    /**
     * This reverses the page step of the failed request. For example, a load-more from page 3 sets
     * page 4, and a failure returns it to 3. A refresh from page 3 sets page 2, and a failure
     * returns it to 3. With upAction -1 the first page stays 1.
     */
    public void errorReq(){
        if (upAction == 1) {
            pageIndex++;
        }else if (upAction == 0){
            pageIndex--;
        }

        // The failure layout is shown through the handler rather than directly.
        handler.sendEmptyMessage(100);
        if(DialogUtils.isShowWaitDialog()){
            DialogUtils.dismissDialog();
        }
    }
    @Override
    public void onRefresh(int id) {
        // Pulling down steps back one page and never goes below page 1.
        if (pageIndex > 1) {
            pageIndex--;
            upAction = 1;
            sendDataReq();
        }

    }

    @Override
    public void onLoadMore(int id) {

        // Loading more needs rows already shown and a known total with pages left.
        if(items.size()> 0 && canLoadMore()){

            pageIndex++;
            upAction = 0;
            sendDataReq();
        }

    }
    public boolean canLoadMore(){
        if(!StringUtils.isEmpty(totalNum)){
            int num = Integer.parseInt(totalNum);
            // The page count is rounded up. For example, with totalNum 25 and pageSize 12, 25/12
            // is 2 and the remainder 1 adds 1, giving 3 pages, so loading is allowed while
            // pageIndex is 1 or 2.
            int allPage = num / Integer.parseInt(pageSize) + ((num % Integer.parseInt(pageSize)) == 0 ? 0 : 1);
            TConstants.printTag("totalNum: " + totalNum + " pageIndex : " + pageIndex + " allPage : " + allPage);
            if(pageIndex < allPage){
                return true;
            }else{
                return  false;
            }
        }
        return false;
    }
    //失败处理
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    contentLayout.setVisibility(View.GONE);
                    loadFail.setVisibility(View.VISIBLE);
                    break;
            }
        };
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A retry restores the content view and re-sends the current pageIndex.
            case R.id.all_load_fail_lly:
                contentLayout.setVisibility(View.VISIBLE);
                loadFail.setVisibility(View.GONE);
                sendDataReq();
                break;
            case R.id.osk_but_tab1:
                // A tap on the tab that is already selected is ignored, so the list is not
                // rebuilt.
                if(selectTab != 1){
                    selectTab = 1;
                    updateSelectTab();

                }
                break;
            case R.id.osk_but_tab2:
                if(selectTab != 2){
                    selectTab = 2;
                    updateSelectTab();

                }
                break;
        }
    }
    //更具用户选择的tab 去更新列表
    public void updateSelectTab(){

        if(selectTab == 1){
            xiaoMao.setTextColor(getResources().getColor(R.color.white));
            xiaoMao.setBackgroundResource(R.drawable.activation_code_tab_bg_l_dj);
            daMao.setTextColor(getResources().getColor(R.color.title_bg_color));
            daMao.setBackgroundResource(R.drawable.activation_code_tab_bg_r);
            // The adapter's list is cleared and refilled from the tab's own list, so the two tab
            // lists never get mixed.
            items.clear();
            items.addAll(items1);
            // Until both counts have arrived, a plain zero summary is shown instead of HTML
            // holding null.
            if(StringUtils.isEmpty1(xiaomao_num) || StringUtils.isEmpty1(xiaomao_overplus_num)){
                osk_num1.setText( "激活小猫0个，剩余激活码0个");
            }else{
                osk_num1.setText(Html.fromHtml("激活小猫<font color=\"#DD137B\">" + xiaomao_num + "</font>个，剩余激活码<font color='#DD137B'>" + xiaomao_overplus_num + "</font>个"));
            }
        }else if(selectTab == 2){
            daMao.setTextColor(getResources().getColor(R.color.white));
            daMao.setBackgroundResource(R.drawable.activation_code_tab_bg_r_dj);
            xiaoMao.setTextColor(getResources().getColor(R.color.title_bg_color));
            xiaoMao.setBackgroundResource(R.drawable.activation_code_tab_bg_l);
            items.clear();
            items.addAll(items2);
            if(StringUtils.isEmpty1(damao_num) || StringUtils.isEmpty1(damao_overplus_num)){
                osk_num1.setText("激活直营大猫0个，剩余激活码0个");
            }else {
                osk_num1.setText(Html.fromHtml("激活直营大猫<font color=\"#DD137B\">" + damao_num + "</font>个，剩余激活码<font color='#DD137B'>" + damao_overplus_num + "</font>个"));
            }
        }
        // This runs for both tabs, after items already holds the chosen rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void copyKey(String key) {
        // The code is put on the system clipboard as plain text with no label, and then a
        // confirmation is shown.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, key));
        DialogShow.showMessage(this,"复制成功");
    }
}
