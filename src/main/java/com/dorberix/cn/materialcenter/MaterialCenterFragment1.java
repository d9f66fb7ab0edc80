/*
 * Shows a paged list of material items from the server, sorted by one of four orders and
 * optionally filtered by a typed search word or by a fixed goods name, and lets the user share,
 * praise or download an item. sendSort2DataReq posts the current pageIndex, pageSize and order,
 * then hands the parsed reply to setData1, which replaces the shown list. On a failed request it
 * undoes the page move recorded in upAction and reports through the handler. Downloads run in
 * DownService or DownService1, and their "com.dorberix.cn.down" broadcast reaches
 * DownSuccessReceiver, which updates counters or collects files to share and releases uploadLock.
 * The share popup's platform choice, the ShareSDK result callbacks and the praise button all end
 * in sendMenuButReq, whose reply updates the item counters through handlerMenuPressMsg.
 */
package com.dorberix.cn.materialcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialupload.MaterialUploadActivity;
import com.dorberix.cn.model.CategoryItem;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.share_menu.ShareModel;
import com.dorberix.cn.share_menu.SharePopupWindow;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.MyListView;
import com.dorberix.cn.view.PullToRefreshView;
import com.dorberix.cn.view.pull.XListView1;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * One instance is the listener for its own list, type popup, share popup, ShareSDK and adapter
 * menu, so the shared fields below carry state between those callbacks.
 */
public class MaterialCenterFragment1 extends WFragment implements MaterialCenterSort2Adapter.MaterailCenterMenuCallBack,
    View.OnClickListener,TypeSpinerAdapter.IOnItemSelectListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener, PlatformActionListener, SharePopupWindow.SharePlatformListener,
        XListView1.IXListViewListener{

    /**
     * Both fields hold the activity passed to onAttach; onCreateView already depends on context
     * for the user id and the adapters.
     */
    private Activity activity;
    private Context context;
    private ImageView backImg;
    private ImageView mcMenuBut;
    private TextView searchBut;
    private ImageView clearBut;
    private EditText searchWord;
    private TextView selectType;
    private View typeLayout;

    private PullToRefreshView sort2PullRefresh;
    private XListView1 listView;
    private MaterialCenterSort2Adapter sort2Adapter;
    private ScrollViewExtend sort2ScrollExtend;
    private TypeSpinerAdapter mAdapter1;
    private TypePopWindow mSpinerPopWindow;
    private TextView materialNum;
    private TextView fuJiQuan;
    private LinearLayout loadFail;

    private int searchState;//1搜索，2分类目录
    private String searchWordStr;//搜索的商品
    /**
     * When this is true and the reply holds no items, setData1 clears the list, shows the "not
     * found" message and returns before anything else is updated.
     */
    private boolean searchAction;// 标记新发起的搜索请求

    /**
     * The index into this array is sortId; sendSort2DataReq maps 0..3 to the server orders
     * pass_time, praise_times, transpond_times and downloads_times.
     */
    private  String[] sortingStr={"更新时间","点赞最多","分享最多","下载最多"};
    private ArrayList<CategoryItem> sortCategory;
    private int sortId;

    /**
     * These are taken from a successful reply; canLoadMore derives the page count from totalNum,
     * not from totalPage.
     */
    private String totalNum;
    private String totalPage;
    private String pageSize="12";
    /**
     * pageIndex is 1-based and is sent as the "page" parameter; each reply replaces the list, so
     * changing it moves to another page rather than appending.
     */
    private int pageIndex;

    private ArrayList<MaterialSort2Item> sort2Item;
    private HashMap<String,String> sort2RetMap;

    private View view;
    private String userId;
    /**
     * -1 means no page move is pending, 1 means pageIndex was just lowered, 0 means it was just
     * raised; a failed request reverses that move.
     */
    private byte upAction;

    private  String[] fuStr={"芙肌泉","全部"};
    private int showType=0;// 0：显示“芙肌泉”按钮  1：显示“全部”按钮
    private String goodsName;
    /**
     * Taken from the "save_dir" extra of each completion broadcast and shown in the save-path
     * messages.
     */
    private String downDir;

    private DownSuccessReceiver downReceiver;

    /**
     * shareNames receives the downloaded file names from the broadcast; files collects the
     * matching files from the save directory, at most 9, for the multi-image share.
     */
    private ArrayList<String> shareNames;
    private ArrayList<File> files;

    /**
     * Filled by shareBut from the chosen item and read again by shareMaoyou, so they describe the
     * most recent item the share popup was opened for.
     */
    private String imgPath="";
    private String title="";
    private String text="";
    private String url="";

    private SharePopupWindow share;
    /**
     * Set to 1 right after a download service is started and cleared only by DownSuccessReceiver,
     * so a second downBut or downBut1 call before the broadcast just shows "正在下载中".
     */
    private int uploadLock;//0：空闲，1：有下载任务正在执行
    private boolean isShareing;
    private String textDes;//朋友圈分享使用
    private String goodId;
    private String shareGoodsId;//素材中心分享id
    private String shareMaterialId;//素材中心分享id

    /**
     * Blocks a second praise request while one is pending; every outcome of a type-2 request
     * clears it again, except a successful reply with a non-200 status that is not type 2.
     */
    private boolean pressGood;
    /**
     * Set by clickPlatform; 1 starts the image download for the multi-image share, 3 is checked in
     * onError, 6 opens ShareMainActivity, and the value is sent as transpond_status for forward
     * reports.
     */
    private int platformIndex;
    /**
     * goodBut derives it from the item's apraise_status ("1" gives false); sendMenuButReq turns it
     * into praise_type 1 or 2 and updateNum into +1 or -1.
     */
    private boolean praise;//true：点赞，false：取消点赞


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context=activity;
        this.activity=activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resets the state on every view creation: catalog mode, page 1, no pending page move, empty
     * lists and the user id read from shared preferences under "user_id". initSortingData must run
     * before initView, because initView hands sortCategory to the type adapter with index 0
     * marked. No data is requested here; the first request comes from onResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState)
    {
        TConstants.printTag1("进入分享...");
        view = inflater.inflate(R.layout.material_center_fragment_layout1, null);
        searchWordStr="";
        searchAction=false;
        searchState=2;// 目录
        showType=0;
        goodsName="";
        userId=SharePreferenceDataUtil.getSharedStringData(context,"user_id");
        files=new ArrayList<File>();
        shareNames=new ArrayList<String>();
        sort2Item=new ArrayList<MaterialSort2Item>();
        sortCategory=new ArrayList<CategoryItem>();
        upAction=-1;
        pageIndex=1;
        initSortingData();
        initView(view);
        setBackVisible();
        updateFuJiQuanVisible();
        return view;
    }

    public void initView(View view)
    {
        backImg=(ImageView)view.findViewById(R.id.materialcenter_fragment_back_img);
        mcMenuBut=(ImageView)view.findViewById(R.id.materialcenter_fragment_menu_btn);
        backImg.setOnClickListener(this);
        mcMenuBut.setOnClickListener(this);
        searchBut=(TextView)view.findViewById(R.id.materialcenter_fragment_search_but);
        searchBut.setOnClickListener(this);

        clearBut=(ImageView)view.findViewById(R.id.materialcenter_fragment_clear_but);
        clearBut.setOnClickListener(this);
        searchWord=(EditText)view.findViewById(R.id.materialcenter_fragment_search_name);
        searchWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the search box holds text, so it disappears
                // after the back or clear button empties the box.
                if(s.length()>0)
                {
                    clearBut.setVisibility(View.VISIBLE);
                }else{
                    clearBut.setVisibility(View.GONE);
                }
            }
        });


        selectType=(TextView)view.findViewById(R.id.materialcenter_fragment_selecttype);
        selectType.setOnClickListener(this);


        // Picking a row in this popup calls back onItemClick with the row index, which becomes the
        // sort order.
        mAdapter1 = new TypeSpinerAdapter(context);
        mAdapter1.refreshData(sortCategory, 0);
        mSpinerPopWindow = new TypePopWindow(context);
        mSpinerPopWindow.setAdatper(mAdapter1);
        mSpinerPopWindow.setItemListener(this);
        typeLayout=(View)view.findViewById(R.id.type_layout);

        // This first adapter wraps the same sort2Item list that setData1 later refills; setData1
        // then binds a new adapter over it.
        sort2Adapter=new MaterialCenterSort2Adapter(context,activity,sort2Item);
        sort2Adapter.setMenuCallBack(this);

        listView=(XListView1)view.findViewById(R.id.materialcenter_fragment_listview);


        listView.setNoreset(false);
        // With pageSize "12" this passes 14 to the list view.
        listView.setPageNum(Integer.parseInt(pageSize)+2);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 5);
        listView.setAdapter(sort2Adapter);
        listView.setClickable(true);
        listView.setFocusable(true);


        materialNum=(TextView)view.findViewById(R.id.materialcenter_fragment_goods_num);
        loadFail=(LinearLayout)view.findViewById(R.id.materialcenter_fragment_load_fail_lly);
        loadFail.setOnClickListener(this);

        fuJiQuan=(TextView)view.findViewById(R.id.materialcenter_fragment_state_text);
        fuJiQuan.setOnClickListener(this);
    }

    /**
     * Builds four CategoryItems with ids "0" to "3" and the sortingStr names, with only the first
     * marked selected, so the default order is pass_time.
     */
    public void initSortingData()
    {
        for (int i = 0; i < sortingStr.length; i++) {
            CategoryItem temp=new CategoryItem();
            temp.setCat_id(i+"");
            temp.setCat_name(sortingStr[i]);
            if(i==0)
            {
                temp.setSelect(true);
            }
            sortCategory.add(temp);
        }
        sortId=0;
    }


    @Override
    public void onResume() {
        super.onResume();
        TConstants.printTag1("进入分享 onResume()...");
        MobclickAgent.onPageStart("share page");
        // The receiver is registered on the first resume and unregistered in onDestroy, so a
        // completion broadcast arriving while the fragment is paused is still handled.
        if(downReceiver==null)
        {
            downReceiver = new DownSuccessReceiver();
            IntentFilter filter = new IntentFilter("com.dorberix.cn.down");
            activity.registerReceiver(downReceiver, filter);
        }
        // Every resume requests the current page again with the current order and search word, so
        // the list is refreshed whenever the fragment returns to the front.
        sendSort2DataReq(sortId, searchWordStr);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("share page");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onResume; setting the field to null lets a later onResume
        // register a new receiver.
        if(downReceiver!=null)
        {
            activity.unregisterReceiver(downReceiver);
            downReceiver=null;
        }
        super.onDestroy();
    }

    /**
     * Shows the wait dialog unless one is already up, then builds the POST. For example, catId 2,
     * pageIndex 3 and catalog mode with an empty goodsName send page=3, pageSize=12,
     * order_type=transpond_times and user_id, with no goods_name. A catId outside 0..3 sends an
     * empty order_type. The word only matters in search mode.
     */
    public void sendSort2DataReq(int catId,String word)
    {
        if(!DialogUtils.isShowWaitDialog())
        {
            DialogUtils.showWaitDialog(context,"加载中...");
        }
        String order_type="";
        switch (catId)
        {
            case 0:order_type="pass_time";
                break;
            case 1:order_type="praise_times";
                break;
            case 2:order_type="transpond_times";
                break;
            case 3:order_type="downloads_times";
                break;
        }
        String url= HttpClentLinkNet.getInstants().getMaterialCenterPath2();
        AjaxParams params=new AjaxParams();
        params.put("page",pageIndex+"");
        params.put("pageSize",pageSize);
        params.put("order_type",order_type);
        params.put("user_id",userId);
        // goods_name carries the word in search mode; in catalog mode it carries goodsName only when that is not empty.
        if(searchState==1)//搜索状态
        {
            params.put("goods_name",word);
        }else if(!StringUtils.isEmpty(goodsName))
        {
            params.put("goods_name",goodsName);
        }

        TConstants.printSend("接口57，素材中心："+url);
        TConstants.printSend("参数： page: "+pageIndex
                +" pageSize: "+pageSize
                +" order_type: "+order_type
                +" title: "+word
                +" user_id: "+userId);
        // The reply is handled in the callbacks below; the wait dialog shown above is dismissed by
        // setData1 or by the failure paths.
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>()
        {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t)
            {
                // A non-null body is parsed and passed to setData1; a null body is handled exactly
                // like onFailure.
                if(t!=null)
                {
                    String s=String.valueOf(t);
                    setData1(MaterialCenterDataParseUtil.parseMaterialCenterData1(s));
                }else
                {
                    // Undoes the page move that started this request: if onLoadMore raised
                    // pageIndex from 2 to 3 (upAction 0), it drops back to 2, so the next pull
                    // asks for page 3 again. Message 100 then shows the reload panel.
                    searchAction=false;
                    if(upAction==1)//上一页
                    {
                        pageIndex++;
                    }else if(upAction==0)//下一页
                    {
                        pageIndex--;
                    }
                    handler.sendEmptyMessage(100);
                    if(DialogUtils.isShowWaitDialog())
                    {
                        DialogUtils.dismissDialog();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                searchAction=false;
                if(upAction==1)//上一页
                {
                    pageIndex++;
                }else if(upAction==0)//下一页
                {
                    pageIndex--;
                }
                handler.sendEmptyMessage(100);
                if(DialogUtils.isShowWaitDialog())
                {
                    DialogUtils.dismissDialog();
                }
            }
        });
    }

    /**
     * Only a status_code of "200" updates the screen; any other status logs the reply and shows
     * the reload panel through message 100. On success the total count label is set first, then an
     * empty search result stops early, and otherwise searchAction is cleared. The items of the
     * page replace the whole list, and a new adapter is bound over it.
     */
    public void setData1(JsonResult<MaterialSort2Item> jr)
    {
        if(DialogUtils.isShowWaitDialog())
        {
            DialogUtils.dismissDialog();
        }
        if(sort2RetMap!=null)
        {
            sort2RetMap.clear();
        }
        sort2RetMap=jr.getRetMap();
        if("200".equals(sort2RetMap.get("status_code")))
        {
            if(sort2RetMap!=null)
            {
                totalNum = sort2RetMap.get("totalnum");
                totalPage = sort2RetMap.get("totalpage");
            }
            materialNum.setText("共"+totalNum+"个商品素材");

            if(searchAction)
            {
                if(jr.getList().size()==0)
                {
                    sort2Item.clear();
                    sort2Adapter.notifyDataSetChanged();
                    TConstants.printTag("setData1 搜索...");
                    DialogShow.showMessage(context,"亲，您搜索的相关内容不存在！");
                    return;
                }else
                {
                    searchState=1;
                    searchAction=false;
                }
            }
            updateFuJiQuanVisible();
            // An empty page in catalog mode clears the shown list without showing any message.
            if(jr.getList().size()==0)
            {
                sort2Item.clear();
                sort2Adapter.notifyDataSetChanged();
            }else
            {
                TConstants.printTag("素材个数："+jr.getList().size());
                sort2Item.clear();
                sort2Item.addAll(jr.getList());
                sort2Adapter=new MaterialCenterSort2Adapter(context,activity,sort2Item);
                sort2Adapter.setMenuCallBack(this);
                listView.setAdapter(sort2Adapter);
            }
        }else
        {
            TConstants.printResponseError("MaterialCenterFragment: setData1() : ",sort2RetMap);
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Message codes used in this class: 100 shows the reload panel, 1003 shows the save directory,
     * 1004 dismisses the wait dialog, and 1002 asks the user to install the client.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    break;
                case 1003:
                    DialogShow.showMessage(context,"图片已保存至："+downDir);
                    break;
                case 1004:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    break;
                case 1002:
                    DialogShow.showMessage(context,"请先安装微博客户端！");
                    break;
            }
        }
    };
    /**
     * Logs the thumbnail url of every image of every item, keyed by item index and image index;
     * nothing is returned.
     */
    public void testCountNum(ArrayList<MaterialSort2Item> list)
    {
        int imgs=0;
        for (int i = 0; i <list.size() ; i++) {
            ArrayList<MaterialSort2ImgItem> img=list.get(i).getImages();
            imgs=imgs+img.size();
            for (int z = 0; z < img.size(); z++) {
                TConstants.printTag("素材id: "+i+" 缩阅图索引："+z+"  : "+img.get(z).getThumb_url());
            }
        }
    }

    /**
     * Sums the heights of a fresh row view for every adapter position, each measured with
     * measure(0, 0), which is an UNSPECIFIED spec in both directions. It adds the divider height
     * times (count − 1), converts the sum with dip2px and passes it to setCurheight. For example,
     * three rows of 100 and a divider of 2 give 304 before conversion.
     */
    public void setListViewHeight(MyListView listView) {
        MaterialCenterSort2Adapter listAdapter = (MaterialCenterSort2Adapter) listView.getAdapter();
        if(listAdapter!=null)
        {
            TConstants.printTag("商品素材详情列表个数："+listAdapter.getCount());
        }
        int totalHeight = 0;
        int len=listAdapter.getCount();
        for (int i = 0; i <len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            if(listItem==null)
            {
                TConstants.printTag("索引："+i+" 为空...");
            }
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int allH=totalHeight+ listView.getDividerHeight() * (listView.getCount() - 1);
        params.height =Util.dip2px(context,allH);

        listView.setCurheight(params.height);
    }

    /**
     * Same row sum, but over the first count positions of the given adapter, with the divider
     * counted count times and the result set directly as the layout height. For example, rows of
     * 80 and 90 with a divider of 1 give 172.
     */
    public void setListViewHeight1(MyListView listView, BaseAdapter adapter,int count) {
        int totalHeight = 0;
        for (int i = 0; i <count; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+ listView.getDividerHeight() * count;
        listView.setLayoutParams(params);
    }

    /**
     * Looks up the item by material id. An item with status "0" or "2" stops here with a dialog,
     * since only approved items may be shared. For a match it stores the first image's link_url
     * (or "" with no images), the title, the description, good_url and goods_id, which the
     * platform callbacks need later. It then records shareMaterialId and opens the share popup.
     */
    @Override
    public void shareBut(String materialId) {
        TConstants.printTag("素材中心-点击分享");
        shareGoodsId="";
        int len=sort2Item.size();
        for (int i = 0; i <len ; i++) {
            MaterialSort2Item mdi=sort2Item.get(i);
            if(materialId.equals(mdi.getMaterial_id()))
            {
                if("0".equals(mdi.getStatus())||"2".equals(mdi.getStatus()))
                {
                    DialogShow.dialogShow3(context,"提示",
                            "审核通过的素材才能分享",null);
                    return;
                }
                imgPath="";
                if(mdi.getImages().size()>0)
                {
                    imgPath=mdi.getImages().get(0).getLink_url();
                }
                title=mdi.getTitle();
                text=mdi.getDescription();
                url=mdi.getGood_url();
                TConstants.printTag("分享短地址："+mdi.getGood_short_url());
                TConstants.printTag("分享原地址："+mdi.getGood_url());
                shareGoodsId=mdi.getGoods_id();
                break;
            }
        }
        shareMaterialId=materialId;
        TConstants.printTag1("分享参数："
        +" imgPath : "+imgPath
                +" title : "+title
                +" text : "+text
                +" short_url : "+url);
        showPopWindow(imgPath,title,text,url);
        TConstants.printTag("分享按钮... "+materialId);
    }

    /**
     * Finds the item by material id and refuses items with status "0" or "2". An apraise_status of
     * "1" means the item is already praised, so praise becomes false and the request cancels the
     * praise. pressGood is set before the request, so taps made while it is pending are only
     * logged.
     */
    @Override
    public void goodBut(String materialId) {
        //点击点赞按钮
        if(!pressGood)
        {
            TConstants.printTag("点赞按钮... "+materialId);
            String goodsIdStr="";
            for (int i = 0; i <sort2Item.size(); i++) {
                if(materialId.equals(sort2Item.get(i).getMaterial_id()))
                {
                    if("0".equals(sort2Item.get(i).getStatus())||"2".equals(sort2Item.get(i).getStatus()))
                    {
                        DialogShow.dialogShow3(context,"提示",
                                "审核通过的素材才能收藏",null);
                        return;
                    }
                    TConstants.printTag("点击菜单参数praise ："+sort2Item.get(i).getApraise_status());
                    goodsIdStr=sort2Item.get(i).getGoods_id();
                    TConstants.printTag("点击菜单参数goodsIdStr ："+sort2Item.get(i).getGoods_id());
                    if("1".equals(sort2Item.get(i).getApraise_status()))
                    {
                        TConstants.printTag("点击菜单参数praise ："+"1");
                        praise=false;
                    }else
                    {
                        TConstants.printTag("点击菜单参数praise ："+"2");
                        praise=true;
                    }
                }
            }
            // platformIndex is passed along, but sendMenuButReq only sends it for type 1.
            pressGood=true;
            sendMenuButReq(2, materialId,goodsIdStr,platformIndex+"");
        }else
        {
            TConstants.printTag("不要重复点击点赞按钮... "+materialId);
        }
    }

    /**
     * Collects the link_url of every image of the matching item and starts DownService with the
     * url list in the "downbundle" bundle plus the user, goods and material ids. The result comes
     * back through DownSuccessReceiver, whose operate_num 0 branch treats it as a plain download.
     * If no item matches, nothing starts and the lock stays free.
     */
    @Override
    public void downBut(String materialId) {
        if(uploadLock==0)
        {
            TConstants.printTag("下载按钮... "+materialId);
            for (int i = 0; i <sort2Item.size(); i++) {
                if(materialId.equals(sort2Item.get(i).getMaterial_id()))
                {
                    ArrayList<MaterialSort2ImgItem> imgs=sort2Item.get(i).getImages();
                    ArrayList<String> urlList=new ArrayList<String>();
                    int len=imgs.size();
                    for (int j = 0; j <len ; j++) {
                        urlList.add(imgs.get(j).getLink_url());
                    }
                    TConstants.printTag("下载图片个数： "+urlList.size());
                    String goodsIdStr=sort2Item.get(i).getGoods_id();
                    Intent intent=new Intent(activity,DownService.class);
                    Bundle bundle=new Bundle();
                    bundle.putStringArrayList("urllist",urlList);
                    intent.putExtra("downbundle",bundle);
                    intent.putExtra("user_id",userId);
                    intent.putExtra("goods_id",goodsIdStr);
                    intent.putExtra("material_id",materialId);
                    activity.startService(intent);
                    uploadLock=1;
                    return;
                }
            }
        }else
        {
            DialogShow.showMessage(context,"正在下载中");
        }
    }

    /**
     * Walks the directory listing and keeps each file whose name equals one of shareNames. Once
     * files holds 9, each further match breaks out of the inner loop, so 12 matching files yield
     * the first 9 in listing order. The share intent is launched only when at least one file
     * matched; a path that is not a directory is only logged.
     */
    public void shareDownloadedFiles(String path)
    {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] file_list = file.listFiles();
            TConstants.printTag1("缓存中的文件数："+file_list.length);
            for (int i = 0; i < file_list.length; i++)//文件夹目录
            {
                int lenS=shareNames.size();
                for (int j = 0; j < lenS; j++)
                {
                    if((shareNames.get(j)).equals(file_list[i].getName()))
                    {
                        if(files.size()>=9)
                        {
                            break;
                        }
                        files.add(file_list[i]);
                    }
                }
            }
            TConstants.printTag1("分享图片个数："+files.size());
            if(files.size()>0)
            {
                shareToWechatMoments();
            }
        }else
        {
            TConstants.printTag("分享朋友圈错误...");
        }
    }

    public void shareToWechatMoments() {
        TConstants.printTest("素材中心-朋友圈启动");
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", textDes);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (File f : files) {
            imageUris.add(Uri.fromFile(f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(intent);
    }

    /**
     * Stops ShareSDK before each show. The popup is created once and reused, so the listeners and
     * share model are set again on every call. It is shown at the bottom centre of this fragment's
     * root view.
     */
    public void showPopWindow(String imageUrl,String title,String text,String url)
    {
        ShareSDK.stopSDK(context);
        if(share==null)
        {
            share=new SharePopupWindow(context);
            share.addMaoyouShareItem(true);
        }
        share.setPlatformActionListener(this);
        ShareModel model=new ShareModel();
        model.setImageUrl(imageUrl);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);
        share.initShareParams(model);
        share.showShareWindow();
        share.setPlatformListener(this);
        share.showAtLocation((View) view.findViewById(R.id.material_center_fragment_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * type selects the param value: 1 "transpond", 2 "praise", 3 "download", and any other value
     * falls back to "praise". Type 2 adds praise_type (1 to praise, 2 to cancel) and type 1 adds
     * transpond_status. type and materialId are final so the callback can hand them to
     * handlerMenuPressMsg.
     */
    public void sendMenuButReq(final int type,final String materialId,String goodsIdStr,String platformnum)
    {
        String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
        String param ="praise";
        if(type==1)
        {
            param= "transpond";
        }else if (type==2)
        {
            param= "praise";
        }else if(type==3)
        {
            param="download";
        }
        AjaxParams params=new AjaxParams();
        params.put("material_id",materialId);
        params.put("param",param);
        params.put("user_id",userId);
        params.put("goods_id",goodsIdStr);
        if(type==2)
        {
            if(praise)
            {
                TConstants.printTag("点击菜单参数praise_type ："+"1");
                params.put("praise_type","1");
            }else
            {
                TConstants.printTag("点击菜单参数praise_type ："+"2");
                params.put("praise_type","2");
            }
        }
        if(type==1)
        {
            params.put("transpond_status",platformnum);
        }
        TConstants.printTag("点击菜单参数url: "+url);
        TConstants.printTag("点击菜单参数："
                +"material_id: "+materialId
                +" param: "+param
                +" user_id: "+userId
                +" user_id: "+goodsIdStr);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
            @Override
            public void onSuccess(Object t) {
                if(t!=null)
                {
                    String s=String.valueOf(t);
                    TConstants.printTag("收藏返回："+s);
                    handlerMenuPressMsg(type,materialId,MaterialDetailParseUtil.parseMenuItemPressData(s));
                }else
                {
                    // A null body or a failure releases the praise lock for type 2; only a failure
                    // tells the user.
                    if(type==2)
                    {
                        pressGood=false;
                    }
                    TConstants.printTag("失败");
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(type==2)
                {
                    pressGood=false;
                    DialogShow.showMessage(context,"收藏失败");
                }
                TConstants.printTag("失败");
            }
        });
    }

    /**
     * On status "200", type 2 releases the praise lock and shows the server's msg, and type 3
     * shows the save directory. The counters change only when isaddnum is "1" or "0". Any other
     * status logs the reply, releases the praise lock for type 2 and shows the server's show_msg.
     */
    public void handlerMenuPressMsg(int type,String materialId,HashMap<String,String> retMap)
    {
        if("200".equals(retMap.get("status_code")))
        {
            switch (type)
            {
                case 2:
                    pressGood=false;
                    if(praise)
                    {
                        DialogShow.showMessage(context,retMap.get("msg"));
                    }else
                    {
                        DialogShow.showMessage(context,retMap.get("msg"));
                    }
                    break;
                case 3:
                    DialogShow.showMessage(context,"图片已保存至："+downDir);
                    break;
            }
            if ("1".equals(retMap.get("isaddnum"))
                    || "0".equals(retMap.get("isaddnum")))
            {
                updateNum(type,materialId);
            }
        }else
        {
            TConstants.printResponseError("MaterialCenterFragment: handlerMenuPressMsg() : ",retMap);
            if(type==2)
            {
                pressGood=false;
            }
                DialogShow.showMessage(context, retMap.get("show_msg"));
        }
    }

    /**
     * Counters are kept as strings and parsed with Integer.parseInt, which throws
     * NumberFormatException on non-numeric text. For example, praise_times "7" with praise true
     * becomes "8" and apraise_status "1"; with praise false it becomes "6" and "0". The adapter is
     * notified even when no item matched.
     */
    public void updateNum(int type,String materialId)
    {
        int len=sort2Item.size();
        for (int i = 0; i <len; i++) {
            if(materialId.equals(sort2Item.get(i).getMaterial_id()))
            {
                int num;
                if(type==1)
                {
                    num= Integer.parseInt(sort2Item.get(i).getTranspond_times());
                    num+=1;
                    sort2Item.get(i).setTranspond_times(String.valueOf(num));
                }else if(type==2)
                {
                    if(praise)
                    {
                        num= Integer.parseInt(sort2Item.get(i).getPraise_times());
                        num+=1;
                        sort2Item.get(i).setApraise_status("1");
                    }else
                    {
                        num= Integer.parseInt(sort2Item.get(i).getPraise_times());
                        num-=1;
                        sort2Item.get(i).setApraise_status("0");
                    }
                    sort2Item.get(i).setPraise_times(String.valueOf(num));
                }else if(type==3)
                {
                    num= Integer.parseInt(sort2Item.get(i).getDownloads_times());
                    num+=1;
                    sort2Item.get(i).setDownloads_times(String.valueOf(num));
                }
            }
        }
        sort2Adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.materialcenter_fragment_back_img:
                // The back button acts only in search mode. It returns to catalog mode, clears the
                // word and the goods filter, restores the filter label and requests the list again
                // with the current order.
                if (searchState == 1) {
                    searchState = 2;
                    setBackVisible();
                    searchWord.setText("");
                    searchWordStr = "";
                    showType = 0;
                    goodsName="";
                    fuJiQuan.setText(fuStr[0]);
                    sendSort2DataReq(sortId, "");
                }
                break;
            case R.id.materialcenter_fragment_search_but:
                searchProduct();
                break;
            case R.id.materialcenter_fragment_clear_but:
                searchWord.setText("");
                searchWord.requestFocus();
                break;
            case R.id.materialcenter_fragment_selecttype:
                showSpinWindow(typeLayout);
                break;
            // Toggles the goods filter: with showType 0 a tap sets goodsName to fuStr[0], shows
            // fuStr[1] as the label and sets showType 1; the next tap clears the filter. The label
            // always names the other choice.
            case R.id.materialcenter_fragment_state_text://点击切换 芙肌泉 全部，展示商品的状态
                if (showType == 0)
                {
                    showType=1;
                    goodsName = fuStr[0];
                    fuJiQuan.setText(fuStr[1]);
                } else if (showType == 1)
                {
                    showType=0;
                    goodsName="";
                    fuJiQuan.setText(fuStr[0]);
                }
                sendSort2DataReq(sortId, "");
                break;
            // Ignored while a wait dialog is showing. In search mode searchAction is set again, so
            // an empty reply shows the search message instead of a blank list.
            case R.id.materialcenter_fragment_load_fail_lly:
                if (!DialogUtils.isShowWaitDialog())
                {
                    loadFail.setVisibility(View.GONE);
                    DialogUtils.showWaitDialog(activity, "加载中...");
                    if (searchState == 1) {
                        searchAction = true;
                        sendSort2DataReq(sortId, searchWordStr);
                    } else
                        sendSort2DataReq(sortId, "");
                }
                break;
            // Opens the upload screen with intype "1".
            case R.id.materialcenter_fragment_menu_btn:
                Intent intent = new Intent();
                intent.setClass(activity, MaterialUploadActivity.class);
                intent.putExtra("intype", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * The button is hidden in search mode because goods_name then carries the typed word, and the
     * goods filter is not sent.
     */
    public void updateFuJiQuanVisible()
    {
        if(searchState==1)
        {
            fuJiQuan.setVisibility(View.GONE);
        }else
        {
            fuJiQuan.setVisibility(View.VISIBLE);
        }
    }

    private void showSpinWindow(View view) {
        mSpinerPopWindow.setWidth(view.getWidth());
        mSpinerPopWindow.showAsDropDown(view);
    }


    /**
     * Starts a new search at page 1 with no pending page move. Empty text only shows a prompt and
     * keeps the current mode. Otherwise search mode is entered before the reply arrives, and
     * setData1 handles an empty result through searchAction.
     */
    public void searchProduct()
    {
        searchWordStr="";
        pageIndex=1;
        upAction=-1;
        if(searchWord.getText()!=null) {
            searchWordStr = searchWord.getText().toString();
            if (StringUtils.isEmpty(searchWordStr)) {
                DialogShow.showMessage(context, "亲，请输入搜索关键字");
            } else {
                searchState=1;
                searchAction=true;
                setBackVisible();
                sendSort2DataReq(sortId, searchWordStr);
            }
        }else
        {
            DialogShow.showMessage(context, "亲，请输入搜索关键字");
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the back button's space in the layout while hidden.
     */
    public void setBackVisible()
    {
        if(1==searchState)
        {
            backImg.setVisibility(View.VISIBLE);
        }else
        {
            backImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * pos is both the row in sortCategory and the new sortId. The page resets to 1 and the label
     * and selection marks update before the request. The search box text is read again, but
     * sendSort2DataReq sends it only in search mode.
     */
    @Override
    public void onItemClick(int pos) {
        TConstants.printTag("点击分类： " +" index : "+pos+" name : "+sortCategory.get(pos).toString());
        sortId=pos;
        searchWordStr="";
        pageIndex=1;
        if(searchWord.getText()!=null)
        {
            searchWordStr=searchWord.getText().toString();
        }
        selectType.setText(sortCategory.get(pos).getCat_name());
        updateSelectType1(pos);
        sendSort2DataReq(sortId,searchWordStr);
    }
    /**
     * Leaves exactly one item marked, the one at pos, then redraws the popup rows.
     */
    public void updateSelectType1(int pos)
    {
        int len=sortCategory.size();
        for (int i = 0; i <len; i++) {
            if(pos==i)
            {
                sortCategory.get(pos).setSelect(true);
            }else
            {
                sortCategory.get(i).setSelect(false);
            }
        }
        mAdapter1.notifyDataSetChanged();
    }
    /**
     * A pull on the header goes back one page when pageIndex is above 1; on page 1 it only ends
     * the refresh animation.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if(pageIndex>1)
        {
            pageIndex--;
            upAction=1;
            if (searchState == 1) {
                sendSort2DataReq(sortId, searchWordStr);
            }else
            {
                sendSort2DataReq(sortId, "");
            }
        }else
        {
            sort2PullRefresh.onHeaderRefreshComplete("");
        }
    }
    /**
     * A pull on the footer moves forward one page only when the list is non-empty and canLoadMore
     * allows it; otherwise it only ends the animation.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (sort2Item.size() > 0) {
            if (!canLoadMore()) {
                sort2PullRefresh.onFooterRefreshComplete();
            }else
            {
                pageIndex++;
                upAction=0;
                if (searchState == 1) {
                    sendSort2DataReq(sortId, searchWordStr);
                }else
                {
                    sendSort2DataReq(sortId, "");
                }
            }
        }else
        {
            sort2PullRefresh.onFooterRefreshComplete();
        }
    }

    /**
     * Computes the page count by ceiling division of totalNum by pageSize. For example, totalNum
     * "30" and pageSize 12 give 30/12 = 2 plus 1 for the remainder 6, so 3 pages: pageIndex 2 may
     * load more, 3 may not. An empty totalNum, as before any successful reply, gives false.
     */
    public boolean canLoadMore() {
        boolean canLoadMore=false;
        if (!StringUtils.isEmpty(totalNum))
        {
            int num= Integer.parseInt(totalNum);
            int allPage=num/ Integer.parseInt(pageSize)+(num% Integer.parseInt(pageSize)==0?0:1);
            TConstants.printTag("totalNum: "+totalNum+" pageIndex : "+pageIndex+" allPage : "+allPage);
            if(pageIndex<allPage) {
                canLoadMore = true;
            }else
            {
                canLoadMore=false;
            }
            return canLoadMore;
        }else
        {
            return canLoadMore;
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        TConstants.printTag1(" 分享：onCancel()");
        isShareing=false;
    }

    /**
     * A completed share is reported to the server as a forward (type 1) for the item stored by
     * shareBut.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        TConstants.printTag1(" 分享：onComplete()");
        isShareing=false;
        sendMenuButReq(1,shareMaterialId,shareGoodsId,platformIndex+"");
    }
    /**
     * A share error on platform 1 is still reported as a forward. On platform 3, message 1002 is
     * posted only when parseShareSinaData accepts the error message.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        TConstants.printTag1(" 分享：onError()"+t.getMessage());
        isShareing=false;
        if(platformIndex==1)
        {
            sendMenuButReq(1,shareMaterialId,shareGoodsId,platformIndex+"");
        }else if(platformIndex==3)
        {
            boolean b=MaterialDetailParseUtil.parseShareSinaData(t.getMessage());
            if(b)
            {
                handler.sendEmptyMessage(1002);
            }
        }
    }

    /**
     * Records the chosen platform and the description entered in the popup. Platform 1 first
     * downloads the item's images through downBut1, and the share itself starts from
     * DownSuccessReceiver. Platform 6 opens ShareMainActivity. Other indexes are only stored here.
     */
    @Override
    public void clickPlatform(int platformIndex,String des) {
        isShareing = true;
        this.platformIndex = platformIndex;
        textDes = des;
        if (this.platformIndex == 1) {
            downBut1(shareMaterialId);
        }
        if (platformIndex == 6) {
            shareMaoyou();
        }
    }

    @Override
    public boolean isShareing() {
        return false;
    }

    /**
     * Same lookup as downBut, but starts DownService1 with the external cache directory as "path"
     * and shows a wait dialog. The broadcast's share branch then takes the files from a save_dir
     * inside that cache directory, and message 1004 closes the dialog.
     */
    public void downBut1(String materialId)
    {
        if(uploadLock==0)
        {
            TConstants.printTest("朋友圈分享下载... "+materialId);
            for (int i = 0; i <sort2Item.size(); i++) {
                if(materialId.equals(sort2Item.get(i).getMaterial_id()))
                {
                    TConstants.printTest("朋友圈分享下载... 打到素材id");
                    ArrayList<MaterialSort2ImgItem> imgs=sort2Item.get(i).getImages();
                    ArrayList<String> urlList=new ArrayList<String>();
                    int len=imgs.size();
                    for (int j = 0; j <len ; j++) {
                        urlList.add(imgs.get(j).getLink_url());
                    }
                    if(!DialogUtils.isShowWaitDialog())
                    {
                        DialogUtils.showWaitDialog(context, "加载资源中...");
                    }
                    goodId=sort2Item.get(i).getGoods_id();
                    Intent intent=new Intent(context, DownService1.class);
                    Bundle bundle=new Bundle();
                    bundle.putStringArrayList("urllist",urlList);
                    intent.putExtra("downbundle",bundle);
                    intent.putExtra("user_id",userId);
                    intent.putExtra("goods_id",goodId);
                    intent.putExtra("material_id",materialId);
                    intent.putExtra("path",activity.getExternalCacheDir().toString());
                    TConstants.printTag("传递到下载服务中的参数： " +"user_id : "+userId
                            +" goods_id : "+goodId + " material_id : "+materialId);
                    activity.startService(intent);
                    uploadLock=1;
                    return;
                }
            }
        }else
        {
            DialogShow.showMessage(context,"正在下载中");
        }
    }

    /**
     * Pull-down handler of XListView1: goes back one page when pageIndex is above 1, otherwise
     * does nothing.
     */
    @Override
    public void onRefresh(int id) {
        if(pageIndex>1)
        {
            pageIndex--;
            upAction=1;
            if (searchState == 1) {
                sendSort2DataReq(sortId, searchWordStr);
            }else
            {
                sendSort2DataReq(sortId, "");
            }
        }
    }

    /**
     * Load-more handler of XListView1, following the same page rule as onFooterRefresh.
     */
    @Override
    public void onLoadMore(int id) {
        if (sort2Item.size() > 0) {
            if (!canLoadMore()) {
                // 列表由 XListView1 驱动时 sort2PullRefresh 未初始化
                if (sort2PullRefresh != null) {
                    sort2PullRefresh.onFooterRefreshComplete();
                }
            }else
            {
                pageIndex++;
                upAction=0;
                if (searchState == 1) {
                    sendSort2DataReq(sortId, searchWordStr);
                }else
                {
                    sendSort2DataReq(sortId, "");
                }
            }
        }
    }
    /**
     * Returns false for a null dir, a missing activity, no external cache directory or an
     * IOException from path resolution.
     */
    private boolean isInShareCacheDir(String dir) {
        if (dir == null || activity == null) {
            return false;
        }
        File base = activity.getExternalCacheDir();
        if (base == null) {
            return false;
        }
        try {
            // Both paths are made canonical so that ".." segments and symbolic links are resolved
            // before the prefix test.
            String basePath = base.getCanonicalPath();
            String dirPath = new File(dir).getCanonicalPath();
            // Accepts the cache directory itself or anything below it. Appending the separator
            // stops a sibling such as ".../cache2" from matching ".../cache".
            return dirPath.equals(basePath) || dirPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Works only once the share popup exists. It packs one RichShareItem from the fields stored by
     * shareBut, together with the ids and platform index, and opens ShareMainActivity as a
     * material share.
     */
    private void shareMaoyou() {
        if(share != null) {
            Intent intent = new Intent();
            intent.setClass(context, ShareMainActivity.class);
            RichShareItem richItem = new RichShareItem(title, text, imgPath, url);
            ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
            richItems.add(richItem);
            intent.putParcelableArrayListExtra("share_items", richItems);
            intent.putExtra("material_id",shareMaterialId);
            intent.putExtra("goods_id", shareGoodsId);
            intent.putExtra("platform_index",platformIndex);
            intent.putExtra("share_type",ShareMainActivity.TYPE_SHARE_MATERIAL);
            context.startActivity(intent);
        }
    }

    /**
     * Receives the completion broadcast of both download services; operate_num selects the branch,
     * and every broadcast frees uploadLock.
     */
    public class DownSuccessReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            TConstants.printTag("收到下载完成广播...");
            String material_id=intent.getStringExtra("material_id");
            downDir=intent.getStringExtra("save_dir");
            if(intent.getIntExtra("operate_num",0)==0)
            {
                // Plain download: the download counter rises only when isaddnum is "1", and
                // message 1003 shows the save directory taken above.
                TConstants.printTag("进入下载通道... isaddnum: "+intent.getStringExtra("isaddnum"));
                if("1".equals(intent.getStringExtra("isaddnum")))
                {
                    updateNum(3,material_id);
                }
                handler.sendEmptyMessage(1003);
            }else//分享
            {
                TConstants.printTag("进入分享通道...");
                handler.sendEmptyMessage(1004);
                // Share path: both lists are emptied first so files from an earlier share do not
                // mix in, and the new names come from "down_file_list".
                files.clear();
                shareNames.clear();
                shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
                // The forward is reported before the directory check, so it is counted even when
                // the save directory is rejected.
                sendMenuButReq(1,shareMaterialId,shareGoodsId,platformIndex+"");
                if(isInShareCacheDir(downDir))
                {
                    shareDownloadedFiles(downDir);
                }else
                {
                    TConstants.printTag("分享朋友圈错误...");
                }
                isShareing=false;
            }
            // Runs after both branches, so the next download or share can start.
            uploadLock=0;
        }
    }
}
