/*
 * Shows a paged list of material items, headed by a tab row, and a second list of the user's own
 * works, both filled from HTTP POST requests whose responses are parsed into the adapters' backing
 * lists. Each material row reports share, praise and download taps back through the menu callback;
 * these send menu requests or start download services, and a broadcast receiver handles each
 * finished download. Shared state links the steps: mOperatePosition picks the row whose counters
 * updateNum changes, uploadLock allows one download at a time, and shareMaterialId/shareGoodsId
 * must be set by shareBut before a platform is chosen. The receiver is registered in onResume and
 * unregistered in onDestroy.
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
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.mymaterial.MyOnlineWorksActivity;
import com.dorberix.cn.mymaterial.MyUnCheckWorksActivity;
import com.dorberix.cn.mymaterial.MyWorksTrashActivity;
import com.dorberix.cn.mystore.SelectGoodsActivity;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.shoptask.HtmlTaskListActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.view.XListView1;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as the adapter's menu callback, click and item-click listener, share-SDK result listener,
 * popup platform listener and pull-to-refresh listener, so all user and network events for the
 * material center come through this one instance.
 */
public class MaterialCenterFragment2 extends WFragment implements MaterialCenterSort2Adapter1.MaterailCenterMenuCallBack, View.OnClickListener, PlatformActionListener, SharePopupWindow.SharePlatformListener, XListView1.IXListViewListener, AdapterView.OnItemClickListener
{
    private View backImg;
    private ImageView mcMenuBut, mcSearchBut;
    private TextView txtSearch;
    private  RelativeLayout tab1, tab2;
    private View view;
    private TextView tab1Name, tab2Name;
    private RelativeLayout content1, content2, contentLayout;
    private Activity  activity;
    private XListView1 listView;
    private ListView  myWorksList;
    private MyWorksAdapter myWorksAdapter;
    private ArrayList<MyWorksItem> worksItem;
    private HashMap<String, String> wordsRetMap;
    private LinearLayout loadFail;
    private Context context; 
    /**
     * Kept as a string because it goes into the request as-is; canLoadMore and initView parse it
     * to an int (12).
     */
    private String pageSize = "12";
    private int pageIndex;
    /**
     * -1 before any paging, 1 for a pull-to-refresh and 0 for a load-more; request failures read
     * it to decide how to roll back pageIndex.
     */
    private byte upAction;
    private MaterialSort2TabItems tabItem;
    private ArrayList<MaterialSort2TabItem> tabItems;
    private int sortId;
    private ArrayList<MaterialSort2Item> sort2Item;
    private ArrayList<MaterialSort2ParentItem> allItems;
    private int tab;
    private HashMap<String, String> sort2RetMap;
    private MaterialCenterSort2Adapter1 sort2Adapter;
    private String totalNum, totalPage;
    private String userId;
    private boolean firstIn;
    private SharePopupWindow share;
    private boolean praise;
    private String searchWordStr;
    /**
     * Index into allItems, not into sort2Item, so index 0 is the tab header row; updateNum reads
     * it when a server reply or broadcast arrives later.
     */
    private int mOperatePosition;
    private DownSuccessReceiver downReceiver;
    /**
     * 0 when idle, 1 while DownService or DownService1 is running; DownSuccessReceiver sets it
     * back to 0, and while it is 1 new download taps only show a message.
     */
    private int uploadLock;
    private String downDir;
    /**
     * Stays true from the praise tap until a reply or failure clears it, so repeated taps during a
     * request are ignored.
     */
    private boolean pressGood;
    private String goodId;
    private ArrayList<String> shareNames;
    private ArrayList<File> files;
    private String textDes;
    private int platformIndex;
    /**
     * Whether the tab header item is already the first element of allItems, so setAdapterData adds
     * it only once.
     */
    private boolean haveSetTab = false;
    private String imgPath = "", title = "", text = "", url = "";
    private boolean isShareing;
    private String shareGoodsId;
    private String shareMaterialId;
    /**
     * True for a pull-to-refresh, false for a load-more; setAdapterData trims allItems back to the
     * header only when it is true.
     */
    private boolean isRefresh;

    /**
     * Request code for ShareMainActivity; onActivityResult counts a share only for this code with
     * RESULT_OK.
     */
    private final static int REQUEST_CODE_SHARE_MAOYOU = 1;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Records this fragment's class name in the inherited field before any view is built.
        mCurrentFragment = this.getClass().toString();
        // Both fields hold the same attached activity; context is used for dialogs and messages,
        // activity for resources, services and receivers.
        context = activity;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        TConstants.printTag1("进入分享...");
        // Inflated with no parent, so the layout's root layout params are not applied against the
        // container.
        view = inflater.inflate(R.layout.material_center_fragment_layout2, null);
        // The stored user id is sent with every request and download below; it is read again each
        // time the view is created.
        userId = SharePreferenceDataUtil.getSharedStringData(context, "user_id");

        // Reset on every view creation so the next onResume loads data once and setAdapterData
        // adds the header again.
        haveSetTab = false;
        firstIn = true;

        files = new ArrayList<File>();
        shareNames = new ArrayList<String>();
        sort2Item = new ArrayList<MaterialSort2Item>();
        allItems = new ArrayList<MaterialSort2ParentItem>();
        worksItem = new ArrayList<MyWorksItem>();
        tabItems = new ArrayList<MaterialSort2TabItem>();
        tabItem = new MaterialSort2TabItems();

        // Start state: no paging action yet, first page, first tab, no category and no search
        // word.
        upAction = -1;
        pageIndex = 1;
        tab = 1;
        sortId = 0;
        searchWordStr = "";

        initView(view);

        // The base class call runs after initView, and its return value is dropped in favour of
        // the inflated view.
        super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }
    /**
     * Fills tabItems with six placeholder tab entries that all share one column name.
     */
    public void textData(){
        // 虚拟数据
        for (int i = 0; i < 6; i++) {
            MaterialSort2TabItem msti = new MaterialSort2TabItem();
            msti.setColumn_name("卡乐猫公仔");
            tabItems.add(msti);
        }
    }
    public void initView(View view)
    {
        txtSearch = (TextView) view.findViewById(R.id.txtSearch);
        backImg = view.findViewById(R.id.materialcenter_fragment_back_img);
        mcMenuBut = (ImageView) view.findViewById(R.id.materialcenter_fragment_menu_btn);
        mcSearchBut = (ImageView) view.findViewById(R.id.materialcenter_fragment_menu_search);
        backImg.setOnClickListener(this);
        mcMenuBut.setOnClickListener(this);
        mcSearchBut.setOnClickListener(this);
        txtSearch.setOnClickListener(this);
        tab1 = (RelativeLayout)view.findViewById(R.id.materialcenter_fragment_tab1);
        tab1Name = (TextView)view.findViewById(R.id.materialcenter_fragment_tab1_name);
        tab2 = (RelativeLayout)view.findViewById(R.id.materialcenter_fragment_tab2);
        tab2Name = (TextView)view.findViewById(R.id.materialcenter_fragment_tab2_name);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        // The adapter receives allItems; setAdapterData and updateNum later change that list and
        // then call notifyDataSetChanged.
        sort2Adapter = new MaterialCenterSort2Adapter1(context, activity, allItems);
        sort2Adapter.setMenuCallBack(this);
        content1 = (RelativeLayout)view.findViewById(R.id.materialcenter_fragment_list_layout);
        listView = (XListView1)view.findViewById(R.id.materialcenter_fragment_listview);
        listView.setNoreset(false);
        // Passes the page size plus two, 14 with the default of 12.
        listView.setPageNum(Integer.parseInt(pageSize) + 2);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Registers this fragment for refresh and load-more events with id 5; onRefresh and
        // onLoadMore ignore the id.
        listView.setXListViewListener(this, 5);
        listView.setAdapter(sort2Adapter);
        listView.setClickable(true);
        listView.setFocusable(true);

        // The works adapter receives worksItem, which setWorksData clears and refills in place.
        myWorksAdapter = new MyWorksAdapter(activity, worksItem);
        content2 = (RelativeLayout)view.findViewById(R.id.materialcenter_fragment_works);
        myWorksList = (ListView)view.findViewById(R.id.materialcenter_fragment_works_listview);
        myWorksList.setAdapter(myWorksAdapter);
        myWorksList.setOnItemClickListener(this);

        contentLayout = (RelativeLayout)view.findViewById(R.id.materialcenter_fragment_layout);
        loadFail = (LinearLayout)view.findViewById(R.id.materialcenter_fragment_load_fail_lly);
        // The failure panel is clickable so a tap retries the load through updateTabMenu.
        loadFail.setOnClickListener(this);
    }
    @Override
    public void onResume()
    {
        TConstants.printTag1("进入分享 onResume()...");

        // The null check keeps repeated onResume calls from registering a second receiver.
        if(downReceiver == null)
        {
            downReceiver = new DownSuccessReceiver();
            IntentFilter filter = new IntentFilter("com.dorberix.cn.down");
            activity.registerReceiver(downReceiver, filter);
        }

        // Data is loaded on the first resume only; later resumes keep the current lists until a
        // refresh or retry.
        if(firstIn)
        {
            updateTabMenu();
            firstIn = false;
        }
        super.onResume();
    }
    /**
     * Hides the failure panel, resets both tab label colours, then shows the content for the
     * current tab and requests its data; tab 2 also highlights its label.
     */
    public void updateTabMenu()
    {
        contentLayout.setVisibility(View.VISIBLE);
        loadFail.setVisibility(View.GONE);
        tab1Name.setTextColor(activity.getResources().getColor(R.color.c_333333));
        tab2Name.setTextColor(activity.getResources().getColor(R.color.c_333333));
        if(tab == 1)
        {
            content1.setVisibility(View.VISIBLE);
            content2.setVisibility(View.GONE);
            sendSort2DataReq(sortId, searchWordStr);
        }else if(tab == 2)
        {
            content1.setVisibility(View.GONE);
            content2.setVisibility(View.VISIBLE);
            tab1Name.setTextColor(activity.getResources().getColor(R.color.c_333333));
            tab2Name.setTextColor(activity.getResources().getColor(R.color.c_68a3fb));
            sendMyWorkDataReq();
        }
    }
    /**
     * Reloads the works list only when the works tab is showing.
     */
    public void updateMyWorkData()
    {
        if(tab == 2) {
            sendMyWorkDataReq();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Empties the lists and maps the adapters and share code use, and clears the popup's
        // views.
        if(sort2Item != null)sort2Item.clear();
        if(sort2RetMap != null)sort2RetMap.clear();
        if(shareNames != null)shareNames.clear();
        if(files != null)files.clear();
        if(share != null)share.clearView();
        if(worksItem != null)worksItem.clear();
        if(wordsRetMap != null) wordsRetMap.clear();
        if(allItems != null)allItems.clear();

        // Drops pending handler messages so none of them reaches the removed views later.
        if(handler != null) handler.removeCallbacksAndMessages(null);

        // Pairs with the registration in onResume.
        if(downReceiver != null) {
            activity.unregisterReceiver(downReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
        // null after detach; a missing or inaccessible field only prints the stack trace.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts only user_id; a non-null reply goes through the parser to setWorksData, and a null
     * reply or a network failure shows the failure panel.
     */
    public void sendMyWorkDataReq()
    {
        // Shows a wait dialog only if none is open, so stacked requests share one dialog;
        // whichever reply arrives first dismisses it.
        if (!DialogUtils.isShowWaitDialog())
        {
            DialogUtils.showWaitDialog(context, "加载中...");
        }

        String url = HttpClentLinkNet.getInstants().getMyMaterialProductPath();

        AjaxParams params = new AjaxParams();
        params.put("user_id", userId);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>()
        {
            @Override
            public void onLoading(long count, long current)
            {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t)
            {
                if (t != null) {
                    String s = String.valueOf(t);
                    setWorksData(MaterialCenterDataParseUtil.parseMyWorksData(s));
                } else
                {
                    reqWorksDataError();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                reqWorksDataError();
            }

        });
    }
    /**
     * Dismisses the wait dialog and posts message 100, which hides the content and shows the
     * failure panel.
     */
    private void reqWorksDataError() {
        if (DialogUtils.isShowWaitDialog())
        {
            DialogUtils.dismissDialog();
        }

        handler.sendEmptyMessage(100);
    }
    /**
     * On status "200" replaces the works list with the parsed list; any other status logs the map
     * and shows its show_msg text without changing the list.
     */
    public void setWorksData(JsonResult<MyWorksItem> jr)
    {
        if (DialogUtils.isShowWaitDialog())
        {
            DialogUtils.dismissDialog();
        }
        // The previous result map is emptied before the field is pointed at the new one.
        if (wordsRetMap != null)
        {
            wordsRetMap.clear();
        }
        wordsRetMap = jr.getRetMap();

        if ("200".equals(wordsRetMap.get("status_code")))
        {
            if(worksItem != null){
                worksItem.clear();
            }else{
                worksItem = new ArrayList<MyWorksItem>();
            }
            worksItem.addAll(jr.getList());
            myWorksAdapter.notifyDataSetChanged();
        }else
        {
            TConstants.printResponseError("MaterialCenterFragment2: setWorksData() : ", wordsRetMap);
            DialogShow.showMessage(activity, wordsRetMap.get("show_msg"));
        }
    }
    /**
     * Posts page, pageSize and user_id; the catId and word arguments appear only in the log line.
     * A non-null reply goes to setData1.
     */
    public void sendSort2DataReq(int catId, String word)
    {
        if (!DialogUtils.isShowWaitDialog())
        {
            DialogUtils.showWaitDialog(context, "加载中...");
        }

        String url = HttpClentLinkNet.getInstants().getMaterialCenterPath2();

        AjaxParams params = new AjaxParams();
        params.put("page", "" + pageIndex);
        params.put("pageSize", pageSize);
        params.put("user_id", userId);

        TConstants.printSend("接口57，素材中心：" + url);
        TConstants.printSend("参数： page: " + pageIndex + " pageSize: " + pageSize + " title: " + word + " user_id: " + userId);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>()
        {
            @Override
            public void onLoading(long count, long current)
            {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t)
            {
                if (t != null) {
                    String s = String.valueOf(t);
                    setData1(MaterialCenterDataParseUtil.parseMaterialCenterData1(s));
                } else
                {
                    // Rolls back the page change made before the request: a refresh returns to
                    // page 1, a load-more steps back one, so a failed load from page 2 to 3 leaves
                    // pageIndex at 2.
                    if(upAction == 1){
                        pageIndex = 1;
                    }else if(upAction == 0){
                        pageIndex--;
                    }

                    // Message 100 replaces the whole content with the retry panel.
                    handler.sendEmptyMessage(100);

                    if (DialogUtils.isShowWaitDialog())
                    {
                        DialogUtils.dismissDialog();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                // Same rollback as the null-reply branch, followed by the failure panel and dialog
                // dismissal.
                if(upAction == 1){
                    pageIndex = 1;
                }else if(upAction == 0){
                    pageIndex--;
                }

                handler.sendEmptyMessage(100);

                if (DialogUtils.isShowWaitDialog())
                {
                    DialogUtils.dismissDialog();
                }
            }
        });
    }
    /**
     * Handles one page of material items: stores the totals, replaces sort2Item with this page,
     * rebuilds the tab row from columns_info, appends through setAdapterData, then enables or
     * disables load-more. A status other than "200" shows the failure panel.
     */
    public void setData1( JsonResult<MaterialSort2Item> jr)
    {
        if (DialogUtils.isShowWaitDialog())
        {
            DialogUtils.dismissDialog();
        }

        if (sort2RetMap != null)
        {
            sort2RetMap.clear();
        }
        sort2RetMap = jr.getRetMap();

        // Only status "200" is treated as success; this check reads sort2RetMap before the null
        // check below.
        if ("200".equals(sort2RetMap.get("status_code")))
        {
            if(sort2RetMap != null)
            {
                totalNum = sort2RetMap.get("totalnum");
                totalPage = sort2RetMap.get("totalpage");
            }
            // An empty page clears sort2Item; on refresh the list shrinks to the header row alone,
            // while an empty load-more page leaves the rows already shown.
            if (jr.getList().size() == 0){

                sort2Item.clear();
                if(isRefresh) setAdapterData();
                sort2Adapter.notifyDataSetChanged();
                return;
            }
            TConstants.printTag("素材个数：" + jr.getList().size());

            // sort2Item holds only the page just received, not all loaded pages; allItems
            // accumulates them.
            if(sort2Item == null)sort2Item = new ArrayList<MaterialSort2Item>();
            sort2Item.clear();
            sort2Item.addAll(jr.getList());

            // The tab row is rebuilt from the columns_info entry of the second result map when
            // present; otherwise it is left empty.
            tabItems.clear();
            if (jr.getRetMap1() != null && jr.getRetMap1().containsKey("columns_info"))
            {
                tabItems.addAll((ArrayList<MaterialSort2TabItem>)jr.getRetMap1().get("columns_info"));
            }
            tabItem.setTabItems(tabItems);

            setAdapterData();

            // With more pages the list allows pulling to load more; on the last page pull-load is
            // switched off and setNoreset(true) is set.
            if(canLoadMore())
            {
                TConstants.printTag("显示加载更多...");
                listView.setPullLoadEnable(true);
                listView.setNoreset(false);
            } else
            {
                TConstants.printTag("不显示加载更多...");
                listView.setPullLoadEnable(false);
                listView.setNoreset(true);
            }

            sort2Adapter.notifyDataSetChanged();

        }else
        {
            TConstants.printResponseError("MaterialCenterFragment: setData1() : ", sort2RetMap);

            handler.sendEmptyMessage(100);
        }

        LogUtil.getInstants(activity).writePageLog(this.getClass().toString() + "-> setData1()", 3);
    }
    /**
     * Builds the rows the list shows: the tab header once at index 0, then each page's items
     * appended. Example: first load gives header plus 12 items, 13 rows; a load-more gives 25
     * rows; a refresh drops everything after the header and adds 12 again, giving 13.
     */
    public void setAdapterData()
    {
        // If the list was lost, a new one is made and the header is marked as missing so it is
        // added again first.
        if(allItems == null){
            allItems = new ArrayList<MaterialSort2ParentItem>();
            haveSetTab = false;
        }
        if(!haveSetTab)
        {
            allItems.add(tabItem);
        }

        if(isRefresh)
        {
            // 刷新时只保留第一项（标签栏）
            Iterator<MaterialSort2ParentItem> it = allItems.iterator();
            int i = 0;
            while (it.hasNext()) {
                it.next();
                i++;
                if(i > 1) {
                    it.remove();
                }
            }
        }
        // Appends the current page after the header and any earlier pages kept.
        allItems.addAll(sort2Item);

        haveSetTab = true;
    }
    /**
     * Logs each item's thumbnail URLs with the item's position and image index.
     */
    public void testCountNum(ArrayList<MaterialSort2Item> list)
    {
        int imgs = 0;
        for(int i = 0; i < list.size(); i++)
        {
            ArrayList<MaterialSort2ImgItem> img = list.get(i).getImages();
            imgs += img.size();
            for (int z = 0; z < img.size(); z++) {
                TConstants.printTag("素材id: " + i + " 缩阅图索引：" + z + "  : " + img.get(z).getThumb_url());
            }
        }
    }
    /**
     * 分享按钮
     *
     */
    @Override
    public void shareBut(String materialId, int position) {
        // Collects the share text and image for the row at position; only a MaterialSort2Item with
        // a matching id updates imgPath, title, text and url, and status "0" or "2" stops with an
        // approval notice before anything is shown.
        TConstants.printTag("素材中心-点击分享");
        mOperatePosition = position;
        shareGoodsId = "";
        Object object = allItems.get(position);
        if (object instanceof MaterialSort2Item)
        {
            MaterialSort2Item mdi = (MaterialSort2Item) allItems.get(position);
            if (materialId.equals(mdi.getMaterial_id()))
            {
                if("0".equals(mdi.getStatus()) || "2".equals(mdi.getStatus()))
                {
                    DialogShow.dialogShow3(context, "提示", "审核通过的素材才能分享", null);
                    return;
                }
                // Uses the first image's link as the share image, or an empty path when the item
                // has no images.
                if (mdi.getImages().size() > 0)
                {
                    imgPath = mdi.getImages().get(0).getLink_url();
                } else
                {
                    imgPath = "";
                }
                title = mdi.getTitle();
                text = mdi.getDescription();
                url = mdi.getGood_url();
                TConstants.printTag("分享短地址：" + mdi.getGood_short_url());
                TConstants.printTag("分享原地址：" + mdi.getGood_url());
                shareGoodsId = mdi.getGoods_id();
            }
        }
        // Stored for the later share callbacks, clickPlatform and the download receiver, which all
        // report against this id.
        shareMaterialId = materialId;
        TConstants.printTag1("分享参数： imgPath : " + imgPath + " title : " + title + " text : " + text + " short_url : " + url);
        showPopWindow(imgPath, title, text, url);    //显示分享菜单栏
        TConstants.printTag("分享按钮... " + materialId);    }
    /**
     * 收藏按钮
     *
     * @param materialId
     * @param position
     */
    @Override
    public void goodBut(String materialId, int position) {
        // Toggles the user's praise on a row: apraise_status "1" means already praised, so praise
        // becomes false and the request removes it; any other value makes praise true and adds it.
        mOperatePosition = position;

        // pressGood blocks a second tap until the current praise request has been answered.
        if(pressGood)
        {
            TConstants.printTag("不要重复点击点赞按钮... " + materialId);
        }else
        {
            TConstants.printTag("点赞按钮... " + materialId + ", position = " + position);
            Object object = allItems.get(position);
            String goodsIdStr = "";
            if (object instanceof MaterialSort2Item)
            {
                if(materialId.equals(((MaterialSort2Item) allItems.get(position)).getMaterial_id()))
                {
                    if("0".equals(((MaterialSort2Item) allItems.get(position)).getStatus()) || "2".equals(((MaterialSort2Item) allItems.get(position)).getStatus())){
                        DialogShow.dialogShow3(context, "提示", "审核通过的素材才能收藏", null);
                        return;
                    }
                    TConstants.printTag("点击菜单参数praise ：" + ((MaterialSort2Item) allItems.get(position)).getApraise_status());
                    goodsIdStr = ((MaterialSort2Item) allItems.get(position)).getGoods_id();
                    TConstants.printTag("点击菜单参数goodsIdStr ：" + ((MaterialSort2Item) allItems.get(position)).getGoods_id());
                    if("1".equals(((MaterialSort2Item) allItems.get(position)).getApraise_status()))
                    {
                        TConstants.printTag("点击菜单参数praise ：1");
                        praise = false;
                    }else{
                        TConstants.printTag("点击菜单参数praise ：2");
                        praise = true;
                    }
                }
            }
            // Set just before sending; handlerMenuPressMsg or the failure callback clears it.
            pressGood = true;
            sendMenuButReq(2, materialId, goodsIdStr, ""+platformIndex);
        }
    }

    /**
     * 下载按钮
     *
     * @param materialId
     * @param position
     */
    @Override
    public void downBut(String materialId, int position) {
        // Starts DownService with every image link of the matching row and share type 2; the lock
        // is set so further taps only show a busy message until the receiver reports.
        mOperatePosition = position;

        if (uploadLock == 0)
        {
            TConstants.printTag("下载按钮... " + materialId);

            if (allItems.get(position) instanceof MaterialSort2Item)
            {
                MaterialSort2Item mdi = (MaterialSort2Item) allItems.get(position);

                if (materialId.equals(mdi.getMaterial_id()))
                {
                    ArrayList<MaterialSort2ImgItem> imgs = mdi.getImages();
                    ArrayList<String> urlList = new ArrayList<String>();

                    // Uses each image's link URL, the same field shareBut picks for the share
                    // image.
                    for (int j = 0; j < imgs.size(); j++)
                    {
                        urlList.add(imgs.get(j).getLink_url());
                    }

                    TConstants.printTag("下载图片个数： " + urlList.size());

                    String goodsIdStr = mdi.getGoods_id();
                    Intent intent = new Intent(activity, DownService.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urllist", urlList);
                    intent.putExtra("share_type", 2);
                    intent.putExtra("downbundle", bundle);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("goods_id", goodsIdStr);
                    intent.putExtra("material_id", materialId);
                    activity.startService(intent);

                    uploadLock = 1;
                }
            }
        }else
        {
            DialogShow.showMessage(context, "正在下载中");
        }
    }

    /**
     * Picks files in the download folder whose names appear in shareNames, in shareNames order,
     * stopping at nine, then hands them to shareToWechatMoments; a path that is not a folder only
     * logs.
     */
    public void shareDownloadedFiles(String path){

        File file = new File(path);

        if(file.isDirectory()){//处理文件夹下的所有文件

            File temp[] = file.listFiles();

            TConstants.printTag1("缓存中的文件数：" + temp.length);

            for(int j = 0; j < shareNames.size(); j++){
                for(int i = 0; i < temp.length; i++){

                    if(shareNames.get(j).equals(temp[i].getName())){
                        // Caps the selection at nine files; once nine are collected every further
                        // match breaks the inner loop, so no more are added.
                        if(files.size() >= 9){
                            break;
                        }
                        TConstants.printTag("添加分享的图片： shareName : " + shareNames.get(j) + " fileName: " + temp[i]);
                        files.add(temp[i]);
                    }
                }
            }
            TConstants.printTag1("分享图片个数：" + files.size());

            // Nothing is sent when no downloaded file name matched.
            if(files.size() > 0){
                shareToWechatMoments();
            }
        }else{
            TConstants.printTag("分享朋友圈错误...");
        }
    }

    /**
     * Sends all collected files as one multi-image send intent to the explicitly named external
     * component, with textDes as the description extra.
     */
    public void shareToWechatMoments(){
        TConstants.printTest("素材中心-朋友圈启动");
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra("Kdescription", textDes);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();

        // Converts each file to a file URI for EXTRA_STREAM.
        for (File f : files) {
            imageUris.add(Uri.fromFile(f));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(intent);
    }
    /**
     * Reuses one popup for the fragment's lifetime, creating it on first use, and refills its
     * share parameters from the arguments each time before showing it at the bottom centre.
     */
    public void showPopWindow(String imageUrl, String title, String text, String url)
    {
        // The share SDK is stopped before the popup and its parameters are set up.
        ShareSDK.stopSDK(context);


        if (share == null)
        {
            share = new SharePopupWindow(context, activity);
            share.addMaoyouShareItem(true);
        }

        // 指定回调
        share.setPlatformActionListener(this);
        ShareModel model = new ShareModel();
        model.setImageUrl(imageUrl);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);
        share.initShareParams(model);

        share.showShareWindow();

        // The platform listener routes a platform tap back to clickPlatform.
        share.setPlatformListener(this);
        // 显示窗口 (设置layout在PopupWindow中显示的位置)
        share.showAtLocation((View) this.view.findViewById(R.id.material_center_fragment_main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 点赞，收藏，分享
     * @param type
     * @param materialId
     * @param goodsIdStr
     * @param platformnum
     */
    public void sendMenuButReq(int type, final String materialId, String goodsIdStr, String platformnum)
    {
        // Maps type to the request's param value: 1 transpond, 2 praise, 3 download, with praise
        // as the default for other values. Praise requests add praise_type "1" to add or "2" to
        // remove; share requests add transpond_status with the platform number.
        String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();

        String param = "praise";
        // Copied into finals so the callback can pass the type and id on to handlerMenuPressMsg.
        final int butType = type;
        final String mId = materialId;

        if(type == 1)
        {
            param = "transpond";
        }else if(type == 2)
        {
            param = "praise";
        }else if(type == 3)
        {
            param = "download";
        }

        AjaxParams params = new AjaxParams();
        params.put("material_id", materialId);
        params.put("param", param);
        params.put("user_id", userId);
        params.put("goods_id", goodsIdStr);
        if(type == 2)
        {
            if(praise)
            {
                TConstants.printTag("点击菜单参数praise_type ：1");
                params.put("praise_type", "1");
            }else{
                TConstants.printTag("点击菜单参数praise_type ：2");
                params.put("praise_type", "2");
            }
        }
        if(type == 1)
        {
            params.put("transpond_status", platformnum);
        }

        TConstants.printTag("点击菜单参数url: " + url);
        TConstants.printTag("点击菜单参数：material_id: " + materialId + " param: " + param + " user_id: " + userId + " user_id: " + goodsIdStr);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>()
        {
            @Override
            public void onLoading(long count, long current)
            {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t)
            {
                // A non-null reply is parsed into a map and handled; a null reply only logs.
                if (t != null) {
                    String s = String.valueOf(t);
                    TConstants.printTag("点击菜单返回：" + s);

                    handlerMenuPressMsg(butType, mId, MaterialDetailParseUtil.parseMenuItemPressData(s));
                } else
                {
                    TConstants.printTag("失败");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                // A failed praise request frees the praise guard and shows a failure message;
                // other types only log.
                if(butType == 2)
                {
                    pressGood = false;
                    DialogShow.showMessage(context, "收藏失败");
                }
                TConstants.printTag("失败");
            }
        });
    }
    /**
     * On status "200" shows the reply message for the action type, updates the row's counters when
     * isaddnum is "1" or "0", and for a share also refreshes the task list, first opening it when
     * the page was entered from it; other statuses show show_msg.
     */
    public void handlerMenuPressMsg(int type, String materialId, HashMap<String, String> retMap)
    {
        if ("200".equals(retMap.get("status_code")))
        {
            switch (type)
            {
                case 1     :
                    DialogShow.showMessage(context, retMap.get("msg"));
                    break;
                case 2     :
                    // Frees the praise guard once the server has answered.
                    pressGood = false;
                    if (praise) {
                        DialogShow.showMessage(context, retMap.get("msg"));
                    } else {
                        DialogShow.showMessage(context, retMap.get("msg"));
                    }
                    break;
                case 3     :
                    // Shows the folder saved by the last download broadcast.
                    DialogShow.showMessage(context, "图片已保存至：" + downDir);
                    break;
            }
            // Counters change only for these two isaddnum values; any other value leaves the row
            // as shown.
            if("1".equals(retMap.get("isaddnum")) || "0".equals(retMap.get("isaddnum")))
            {
                updateNum(type, materialId);
            }
            if(type == 1)
            {
                if(HtmlTaskListActivity.mFromTaskList) {
                    TConstants.printTag("分享：跳到任务列表...");
                    Util.gotoTaskListMain(activity);
                }else{
                    TConstants.printTag("分享：来自任务列表：" + HtmlTaskListActivity.mFromTaskList);
                }
                Util.updateTaskListMain(activity);
            }
        } else
        {
            TConstants.printResponseError("MaterialCenterFragment: handlerMenuPressMsg() : ", retMap);
            // A rejected praise request must also free the guard, or later praise taps would be
            // ignored.
            if(type == 2)
            {
                pressGood = false;
            }
            DialogShow.showMessage(context, retMap.get("show_msg"));
        }

        LogUtil.getInstants(activity).writePageLog(this.getClass().toString() + "-> handlerMenuPressMsg()", 3);
    }
    /**
     * Changes the row at mOperatePosition only if it is a MaterialSort2Item with the same material
     * id, then refreshes the list. Example: praise_times "7" with praise true becomes "8" and
     * status "1"; with praise false it becomes "6" and status "0".
     */
    public void updateNum(int type, String materialId)
    {
        int num = 0;

        if (allItems.get(mOperatePosition) instanceof MaterialSort2Item) {
            if(materialId.equals(((MaterialSort2Item) allItems.get(mOperatePosition)).getMaterial_id()))
            {
                if(type == 1)
                {
                    // The count strings are parsed with Integer.parseInt, so a non-numeric count
                    // throws NumberFormatException.
                    num = Integer.parseInt(((MaterialSort2Item) allItems.get(mOperatePosition)).getTranspond_times()) + 1;
                    ((MaterialSort2Item) allItems.get(mOperatePosition)).setTranspond_times(String.valueOf(num));
                }else if(type == 2)
                {
                    if(praise)
                    {
                        num = Integer.parseInt(((MaterialSort2Item) allItems.get(mOperatePosition)).getPraise_times()) + 1;
                        ((MaterialSort2Item) allItems.get(mOperatePosition)).setApraise_status("1");
                    }else{
                        num = Integer.parseInt(((MaterialSort2Item) allItems.get(mOperatePosition)).getPraise_times()) - 1;
                        ((MaterialSort2Item) allItems.get(mOperatePosition)).setApraise_status("0");
                    }
                    ((MaterialSort2Item) allItems.get(mOperatePosition)).setPraise_times(String.valueOf(num));
                }else if(type == 3)
                {
                    num = Integer.parseInt(((MaterialSort2Item) allItems.get(mOperatePosition)).getDownloads_times()) + 1;
                    ((MaterialSort2Item) allItems.get(mOperatePosition)).setDownloads_times(String.valueOf(num));
                }
            }
        }
        // Notifies the adapter even when no row matched.
        sort2Adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // The two tab views open other activities instead of switching tab.
        switch (v.getId())
        {
            case R.id.txtSearch :
                Intent intent1 = new Intent(activity, SearchMaterialActivity.class);
                startActivity(intent1);
            break;

            case R.id.materialcenter_fragment_back_img :
                activity.finish();
            break;

            // The failure panel's tap retries the current tab's load.
            case R.id.materialcenter_fragment_load_fail_lly :
                updateTabMenu();
            break;

            case R.id.materialcenter_fragment_tab1 :
                Intent intent2 = new Intent();
                intent2.setClass(activity, MaterialCenterZuoPin.class);
                startActivity(intent2);
            break;

            case R.id.materialcenter_fragment_tab2 :
                Intent intent3 = new Intent();
                intent3.setClass(activity, SelectGoodsActivity.class);
                intent3.putExtra("from_mao_show", true);
                startActivity(intent3);
            break;

            default : break;
        }
    }

    /**
     * Computes the page count by ceiling division and allows more while pageIndex is below it.
     * Example: totalnum 25, page size 12 gives 2 + 1 = 3 pages, so page 2 can load more and page 3
     * cannot. An empty total returns false.
     */
    public boolean canLoadMore()
    {
        if(!StringUtils.isEmpty(totalNum))
        {
            int num = Integer.parseInt(totalNum);
            int allPage = num / Integer.parseInt(pageSize) + (num % Integer.parseInt(pageSize) == 0 ? 0 : 1);
            TConstants.printTag("totalNum: " + totalNum + " pageIndex : " + pageIndex + " allPage : " + allPage);
            if(pageIndex < allPage){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        TConstants.printTag1(" 分享：onCancel()");
        isShareing = false;
    }

    /**
     * A completed SDK share is reported to the server as a share for the stored material and
     * platform.
     */
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        TConstants.printTag1(" 分享：onComplete()");
        isShareing = false;
        sendMenuButReq(1, shareMaterialId, shareGoodsId, ""+platformIndex);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        TConstants.printTag1(" 分享：onError()" + arg2.getMessage());
        isShareing = false;
        // Platform 1 is still reported as shared on error; platform 3 parses the error message,
        // and a true result posts message 1002 to show an install notice.
        if(platformIndex == 1)
        {
            sendMenuButReq(1, shareMaterialId, shareGoodsId, "" + platformIndex);
        }else if(platformIndex == 3)
        {
            boolean b = MaterialDetailParseUtil.parseShareSinaData(arg2.getMessage());
            if(b)
            {
                handler.sendEmptyMessage(1002);
            }
        }
    }

    @Override
    public void clickPlatform(int index, String des) {
        // Records the chosen platform and text; platform 1 downloads the images first and shares
        // when the receiver reports, platform 6 opens ShareMainActivity, other indexes only
        // record.
        isShareing = true;
        platformIndex = index;
        textDes = des;
        if (platformIndex == 1) {
            downBut1(shareMaterialId);
        }

        if(platformIndex == 6)
        {
            shareMaoyou();
        }
    }

    @Override
    public boolean isShareing() {

        return false;
    }

    /**
     * Looks up the material only in sort2Item, which holds the most recently loaded page, and
     * starts DownService1 with its image links, the external cache folder and the share type; the
     * receiver later shares the files.
     */
    public void downBut1(String materialId){

        if (uploadLock == 0) {
            TConstants.printTest("朋友圈分享下载... " + materialId);
            for(int i = 0; i < sort2Item.size(); i++)
            {
                if(materialId.equals(sort2Item.get(i).getMaterial_id())){
                    TConstants.printTest("朋友圈分享下载... 打到素材id");
                    ArrayList<MaterialSort2ImgItem> imgs = sort2Item
                            .get(i).getImages();
                    ArrayList<String> urlList = new ArrayList<>();
                    for (int j = 0; j < imgs.size(); j++) {
                        urlList.add(imgs.get(j).getLink_url());
                    }
                    // Without an external cache folder no service is started and the lock stays 0;
                    // the return below runs either way once the id is found.
                    if(activity.getExternalCacheDir() != null){

                        if (!DialogUtils.isShowWaitDialog())
                        {
                            DialogUtils.showWaitDialog(context, "加载资源中...");
                        }

                        Intent intent = new Intent(context,
                                DownService1.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("urllist", urlList);
                        intent.putExtra("downbundle", bundle);
                        intent.putExtra("share_type", DownService1.MAOSHOW);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("goods_id", shareGoodsId);
                        intent.putExtra("material_id", materialId);
                        intent.putExtra("path", activity.getExternalCacheDir().toString());
                        TConstants.printTag("传递到下载服务中的参数： user_id : " + userId + " goods_id : " + shareGoodsId + " material_id : " + materialId + " path : " + activity.getExternalCacheDir());
                        activity.startService(intent);

                        // Locked until DownSuccessReceiver resets it after the service broadcasts.
                        uploadLock = 1;
                    }
                    return;
                }
            }
        } else{
            DialogShow.showMessage(context, "正在下载中");
        }
    }
    @Override
    public void onRefresh(int id)
    {
        // A refresh resets to page 1 and marks it as a refresh, so setAdapterData trims the list
        // to the header before adding the new page.
        if(tab == 1)
        {
            pageIndex = 1;
            upAction = 1;
            isRefresh = true;
            sendSort2DataReq(sortId, searchWordStr);
        }
    }
    @Override
    public void onLoadMore(int id)
    {
        if(tab == 1)
        {
            // Moves to the next page only when the last page had items and the total allows it;
            // failure handling steps pageIndex back.
            if(sort2Item.size() > 0 && canLoadMore())
            {
                pageIndex++;
                upAction = 0;
                isRefresh = false;
                sendSort2DataReq(sortId, searchWordStr);
            }
        }
    }
    /*
    * 分享猫友
    * */
    private void shareMaoyou() {


        // share is set only after showPopWindow has run, so this opens ShareMainActivity only
        // after the popup was shown; its result comes back to onActivityResult.
        if (share != null) {
            Intent intent = new Intent();
            intent.setClass(context, ShareMainActivity.class);
            RichShareItem richItem = new RichShareItem(title, text, imgPath, url);
            ArrayList<RichShareItem> richItems = new ArrayList<RichShareItem>();
            richItems.add(richItem);
            intent.putParcelableArrayListExtra("share_items", richItems);
            intent.putExtra("material_id", shareMaterialId);
            intent.putExtra("goods_id", shareGoodsId);
            intent.putExtra("platform_index", platformIndex);
            intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_MATERIAL);
            startActivityForResult(intent, REQUEST_CODE_SHARE_MAOYOU);
        }

    }
    /**
     * Handles the codes posted by the callbacks: 1002 an install notice, 1003 the saved-folder
     * message, 100 the failure panel, 1004 closing the wait dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1002:
                    DialogShow.showMessage(context, "请先安装微博客户端！");
                    break;
                case 1003 :
                    DialogShow.showMessage(context, "图片已保存至：" + downDir);
                    break;
                case 100:
                	contentLayout.setVisibility(View.GONE);
                	loadFail.setVisibility(View.VISIBLE);
                	break;
                case 1004:
                    if(DialogUtils.isShowWaitDialog())
                    {
                        DialogUtils.dismissDialog();
                    }
                break;
            }
        };
    };
    /**
     * Receives the download services' completion broadcast. operate_num 0 means a plain download:
     * counts it when isaddnum is "1" and shows the folder. Any other value means a share download:
     * the file names are taken, the share is reported and the files are sent. Both paths release
     * uploadLock.
     */
    public class DownSuccessReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            TConstants.printLogD(TAG, "onReceiver", "收到下载完成广播...");
            String material_id = intent.getStringExtra("material_id");
            // Saved in the field so the handler message and handlerMenuPressMsg can show it later.
            downDir = intent.getStringExtra("save_dir");
            if(intent.getIntExtra("operate_num", 0) == 0)
            {
                TConstants.printLogD(TAG, "onReceiver", "进入下载通道... isaddnum: " + intent.getStringExtra("isaddnum"));
                if("1".equals(intent.getStringExtra("isaddnum")))updateNum(3, material_id);
                handler.sendEmptyMessage(1003);
            }else
            {
                TConstants.printTag("进入分享通道...");
                handler.sendEmptyMessage(1004);
                // Clears the previous selection so shareDownloadedFiles starts from an empty list
                // and its nine-file cap counts only this download.
                files.clear();
                shareNames.clear();
                shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
                TConstants.printTag("分享的图片：" + shareNames.toString());
                sendMenuButReq(1, shareMaterialId, shareGoodsId, "" + platformIndex);
                shareDownloadedFiles(downDir);
                isShareing = false;
            }
            uploadLock = 0;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
    {
        Intent intent = new Intent();
        // Opens a screen chosen by the work's numeric status: 0 unchecked, 5 online, 2 trash; any
        // other status opens nothing.
        intent.putExtra("status", worksItem.get(pos).getStatus());
        intent.putExtra("title", worksItem.get(pos).getName());

        // The status string is parsed with Integer.parseInt, so a non-numeric status throws
        // NumberFormatException.
        int status = Integer.parseInt(worksItem.get(pos).getStatus());

        switch (status){
            case 0 :
                intent.setClass(activity, MyUnCheckWorksActivity.class);
            break;

            case 5 :
                intent.setClass(activity, MyOnlineWorksActivity.class);
            break;

            case 2 :
                intent.setClass(activity, MyWorksTrashActivity.class);
            break;

            default :return;
        }

        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from ShareMainActivity counts as a share; it updates the row
        // counter locally and refreshes the task list without a server report from this fragment.
        if (requestCode == REQUEST_CODE_SHARE_MAOYOU
                && resultCode == Activity.RESULT_OK) {
            TConstants.printTag1(" 分享：onActivityResult()");
            updateNum(1, shareMaterialId);
            if(HtmlTaskListActivity.mFromTaskList) {
                TConstants.printTag("分享猫友：跳到任务列表...");
                Util.gotoTaskListMain(activity);
            }else{
                TConstants.printTag("分享猫友：来自任务列表：" + HtmlTaskListActivity.mFromTaskList);
            }
            Util.updateTaskListMain(activity);
        }
    }
}
