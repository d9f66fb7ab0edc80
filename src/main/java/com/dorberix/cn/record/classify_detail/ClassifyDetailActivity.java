/*
 * Shows a paged list of courseware for either a category or a tag, and lets the user open, share
 * or collect an entry. LoadFram reads the intent extras into fields, and InitView relies on them
 * to build the adapter over items and send the first page request. sendDataReq posts to the
 * category or tag endpoint chosen by isTag. parseData or parseTagData then appends the returned
 * rows to items and uses total_num to decide whether more pages can be pulled. A long press
 * records the row index, the collect option and the share fields, which the context menu then acts
 * on. Failures and empty results go through the handler, which swaps the list for a failure or
 * empty layout.
 */
package com.dorberix.cn.record.classify_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageWithShareActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.record.index.CollegeIndexParseDataUtil;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.share.ShareMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 分类列表子页面
 */

public class ClassifyDetailActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        XListView1.IXListViewListener, PlatformActionListener, SharePopupWindow.SharePlatformListener {

    /**
     * Copied into titleTv only once, in InitView; parseTagData later overwrites it with tag_name,
     * but nothing shown reads it again.
     */
    private String title;

    @InjectView(id = R.id.classify_detail_title)
    private TextView titleTv;

    @InjectView(id = R.id.classify_detail_index_listview)
    private XListView1 listView;

    // 列表适配
    private ClassifyDetailAdapter adapter;
    /**
     * The adapter is built over this exact list object, so refresh and paging change it in place
     * (clear/add) rather than assigning a new list.
     */
    private ArrayList<ClassifyDetailItem> items;
    /**
     * Return map of the last list response; parseCollectOptionData uses its own parameter of the
     * same name instead.
     */
    private HashMap<String, String> result = null;

    /**
     * Sent as "class_id" or as "tag_id" depending on isTag.
     */
    private String class_id;// 获取课件列表详情id
    private int pageSize = 12;
    /**
     * 1-based page number; onRefresh resets it to 1 and onLoadMore increments it before
     * requesting.
     */
    private int pageIndex;

    private boolean isRefresh;
    private byte upAction;
    /**
     * Set from the long-pressed row: is_collect "1" gives 2 and "2" gives 1. Any other value keeps
     * the previous option, so the menu and request reuse the last state.
     */
    private int option = 1;// 默认为1,收藏，2为取消收藏
    private boolean clickBut = false;// 是否已点击收藏按钮

    private int itemCount;// listview的item数量
    private int allPage;// listview的页数
    /**
     * Index into items of the last long-pressed row. parseCollectOptionData reads it when the
     * response arrives, so it flips whichever row was long-pressed most recently.
     */
    private int longPos;
    /**
     * cId is the coursewares_id of the row for tag lists and its id otherwise; it becomes
     * course_id in the collect request.
     */
    private String sUrl, cId;

    // 内容为空显示
    @InjectView(id = R.id.no_data_str)
    private TextView noDataHint;

    @InjectView(id = R.id.all_no_data_layout)
    private RelativeLayout noDataLayout;

    @InjectView(id = R.id.all_load_fail_lly)
    private LinearLayout failLayout;

    @InjectView(id = R.id.classify_detail_main)
    private RelativeLayout main;

    @InjectView(id = R.id.classify_detail_num)
    private TextView num;
    @InjectView(id = R.id.classify_detail_num_layout)
    private LinearLayout mDetailNumLayout;

    private boolean isTag;// 是否是标签
    /**
     * Total course count as text, starting at "0"; it feeds both the counter label and the page
     * count in canLoadMore.
     */
    private String nums;
    /**
     * The share fields are filled by setShareData on each long press and read later by the share
     * popup and the in-site share; shareText is always set to an empty string.
     */
    private String shareId;
    private String shareTitle;
    private String shareText;
    private String shareImageUrl;
    private String shareWebUrl;
    private int sharePos;

    private String userId;

    // 分享----------------------------------
    public static final int SHARE_MENU_ITEM = 1;
    /**
     * Item ids for the context menu, matched in onContextItemSelected.
     */
    public static final int COLLECT_MENU_ITEM = 2;// 菜单

    /**
     * Passed through unchanged to the detail page as "is_course".
     */
    private boolean isCourse;

    @Override
    protected void InitView() {
        noDataHint.setText("分类下暂无课件");

        // Both branches set the same top title; only the text of titleTv differs.
        if (!StringUtils.isEmpty2(title)) {
            setTopViewTitle("课程列表");
            titleTv.setText(title);
        } else {
            setTopViewTitle("课程列表");
            titleTv.setText("");
        }

        // title was read from this same "name" extra, so a non-empty name ends up in both the top
        // bar and titleTv.
        String titleName = getIntent().getStringExtra("name");
        if (titleName != null && !titleName.equals("")) {
            setTopViewTitle(titleName);
        }

        // Adapter and activity share items; later notifyDataSetChanged calls pick up rows added to
        // it.
        adapter = new ClassifyDetailAdapter(this, items);
        listView.setNoreset(true);
        listView.setPageNum(pageSize + 2);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 5);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(this);

        failLayout.setOnClickListener(this);
        // Registering the list lets a long press open the context menu after onItemLongClick has
        // stored the row state, because that handler returns false.
        registerForContextMenu(listView);
        // Loads page 1 using the pageIndex that LoadFram set.
        sendDataReq();
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.classify_detail_layout);
        userId = User.getInstance().getId(this);
        items = new ArrayList<>();
        class_id = getIntent().getStringExtra("class_id");
        title = getIntent().getStringExtra("name");
        pageIndex = 1;
        upAction = -1;
        nums = "0";
        // isTag selects the endpoint, the parser, the request parameter name and which row id is
        // used as course_id.
        isTag = getIntent().getBooleanExtra("istag", false);

        isCourse = getIntent().getBooleanExtra("is_course", false);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setId() {
    }

    // 网络请求
    public void sendDataReq() {
        // Skips showing a second wait dialog when refresh or load-more fires while one is already
        // up.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }
        // Local variable; it hides the sUrl field set on long press.
        String sUrl;
        String paramName;
        if (isTag) {
            sUrl = HttpClentLinkNet.getInstants().getClassifyDetailPageTagUrl();
            paramName = "tag_id";
        } else {
            sUrl = HttpClentLinkNet.getInstants().getClassifyDetailPageUrl();
            paramName = "class_id";
        }

        AjaxParams params = new AjaxParams();
        params.put(paramName, class_id);
        params.put("user_id", userId);
        params.put("page", "" + pageIndex);
        params.put("page_size", "" + pageSize);

        TConstants.printTag("课程详情Url : " + sUrl);
        TConstants.printTag("课程详情参数 : " + paramName + " : " + class_id + " user_id : " + userId + " page : " + pageIndex + " page_size : " + pageSize);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(sUrl, params, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // A null body is handled like a network failure and shows the failure layout.
                if (t != null) {
                    String jsStr = String.valueOf(t);
                    if (!isTag) {
                        parseData(CollegeIndexParseDataUtil.parseCoursewareDetailData(jsStr));
                    } else {
                        parseTagData(CollegeIndexParseDataUtil.parseCoursewareDetailTagData(jsStr));
                    }
                } else {
                    reqError();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                reqError();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    // 解析数据
    public void parseData(JsonResult<ClassifyDetailItem> rs) {
        result = rs.getRetMap();
        // Rows are appended only for status "200"; any other status shows the server's show_msg
        // and leaves items unchanged.
        if ("200".equals(result.get("status_code"))) {
            if (items == null) {
                items = new ArrayList<>();
            }
            // total_num drives the counter text and, through setCanLoadMore, whether pull-to-load
            // stays enabled.
            nums = result.get("total_num");// 课件总数
            setData(nums);

            if (rs != null && rs.getList() != null) {
                for (int i = 0; i < rs.getList().size(); i++) {
                    // The response-level liveness is copied onto every row so onItemClick can
                    // compare it with each row's grade_point.
                    rs.getList().get(i).setLiveness(result.get("liveness"));
                    items.add(rs.getList().get(i));
                }

            }

            // Must follow the nums update, because canLoadMore works from nums and pageIndex.
            setCanLoadMore();
            adapter.notifyDataSetChanged();

            // An empty list after a successful response posts 102, which hides the list and
            // counter and shows the empty layout.
            if (items != null && items.size() == 0) {
                handler.sendEmptyMessage(102);
            }
        } else {
            TConstants.printResponseError("ClassifyDetailActivity: parseData() : ", result);
            DialogShow.showMessage(this, result.get("show_msg"));
        }
        // Dismissed on both branches, so the wait dialog closes whatever the status.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    // 解析标签数据
    public void parseTagData(JsonResult<ClassifyDetailItem> rs) {
        result = rs.getRetMap();
        if ("200".equals(result.get("status_code"))) {
            if (items == null) {
                items = new ArrayList<>();
            }
            // Stores the tag name returned by the server.
            title = rs.getRetMap().get("tag_name");
            nums = result.get("total_num");// 课件总数
            setData(nums);

            // Unlike parseData, rows are appended only if the list is non-empty and its first
            // entry is non-null.
            if (rs != null && rs.getList() != null && rs.getList().size() > 0 && rs.getList().get(0) != null) {
                for (int i = 0; i < rs.getList().size(); i++) {
                    rs.getList().get(i).setLiveness(result.get("liveness"));
                    items.add(rs.getList().get(i));
                }

            }

            setCanLoadMore();
            adapter.notifyDataSetChanged();

            if (items != null && items.size() == 0) {
                handler.sendEmptyMessage(102);
            }
        } else {
            TConstants.printResponseError("ClassifyDetailActivity: parseData() : ", result);
            DialogShow.showMessage(this, result.get("show_msg"));
        }
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

    }

    private void setData(String num) {

        // A missing or empty total is shown as "0" in the all_course_num string.
        if(StringUtils.isEmpty2(num)){
            this.num.setText(getResources().getString(R.string.all_course_num, "0"));
            return;
        }

        this.num.setText(getResources().getString(R.string.all_course_num, num));
    }

    // 请求失败处理
    public void reqError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        // Message 101 hides the list and shows the failure layout.
        handler.sendEmptyMessage(101);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
        // List positions run one ahead of items, so position 1 maps to items[0]; onItemLongClick
        // uses the same offset.
        ClassifyDetailItem item = items.get(arg2 - 1);
        Boolean canClick = true;
        // With is_specify_permission "1", rows need can_check "1" and enough liveness, otherwise
        // tip_texts is shown. Other rows need only enough liveness. Example: liveness "30",
        // grade_point "50" blocks the open. Any exception, such as a null field or a non-numeric
        // value, is swallowed and leaves canClick as it was at that moment.
        try {
        	if(item.getIs_specify_permission().equals("1"))
        	{
        		if(item.getCan_check().equals("1"))
            	{
            		if(Integer.parseInt(item.getLiveness()) < Integer.parseInt(item.getGrade_point()))
            		{
            			canClick = false;
            			//活跃度不足，不能查看
            			BaseComFunc.ShowTipDialogMiaoMi("绩点未达标无法查看该课件\n您当前的活跃绩点："+item.getLiveness(),this);
            		}
            	}
        		else
        		{
        			canClick = false;
        			//tip_texts
        			BaseComFunc.ShowTipDialogMiaoMi(item.getTip_texts(),this);
        		}
        	}
        	else
        	{
        		if(Integer.parseInt(item.getLiveness()) < Integer.parseInt(item.getGrade_point()))
        		{
        			BaseComFunc.ShowTipDialogMiaoMi("绩点未达标无法查看该课件\n您当前的活跃绩点："+item.getLiveness(),this);
        			canClick = false;
        		}
        	}
        } catch (Exception e) {
		}
        if (canClick) {
            // Opens the row in the web page activity with share data, course id and collect state.
            Intent intent = new Intent(this, HtmlPageWithShareActivity.class);
            intent.putExtra("share_image_url", item.getCourseware_image());
            intent.putExtra("share_text", item.getCourseware_name());
            intent.putExtra("share_title", item.getCourseware_name());
            intent.putExtra("htmlurl", item.getCourseware_url());
            intent.putExtra("pagetype", 7);
            intent.putExtra("is_course", isCourse);
            if (isTag) {
                intent.putExtra("course_id", item.getCoursewares_id());
            } else {
                intent.putExtra("course_id", item.getId());
            }
            // is_collect "1" sends true and "2" sends false; any other value sends no is_collect
            // extra.
            if ("1".equals(item.getIs_collect())) {// 已收藏
                intent.putExtra("is_collect", true);
            } else if ("2".equals(item.getIs_collect())) {// 未收藏
                intent.putExtra("is_collect", false);
            }
            intent.putExtra("collect_num", item.getCollect_num());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Stores the row state that the context menu shown after this call relies on.
        longPos = position - 1;
        sUrl = items.get(longPos).getCourseware_url();
        cId = isTag ? items.get(longPos).getCoursewares_id() : items.get(longPos).getId();
        if ("1".equals(items.get(longPos).getIs_collect())) {
            option = 2;
        } else if ("2".equals(items.get(longPos).getIs_collect())) {
            option = 1;
        }
        setShareData(longPos);
        // Returning false leaves the long press unconsumed, so the registered context menu still
        // opens.
        return false;
    }

    public void setShareData(int pos) {
        TConstants.printTag("分享 index: " + pos);
        sharePos = pos;
        ClassifyDetailItem item = items.get(pos);
        shareId = item.getId();
        shareTitle = item.getCourseware_name();
        shareText = "";
        shareImageUrl = item.getCourseware_image();
        shareWebUrl = item.getCourseware_url();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, SHARE_MENU_ITEM, 0, "分享");
        // option is only ever 1 or 2 in this class, so exactly one collect entry is added,
        // labelled to match the row's current state.
        if (option == 1) {
            menu.add(0, COLLECT_MENU_ITEM, 0, "收藏");
        } else if (option == 2) {
            menu.add(0, COLLECT_MENU_ITEM, 0, "取消收藏");
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case SHARE_MENU_ITEM:
                TConstants.printTag("分享...");
                // Shares the fields from the last long press, anchored to the main layout, with
                // the in-site share item included.
                showPopWindow(this, shareImageUrl, shareTitle, shareText, shareWebUrl, main, true, this, this);
                break;
            case COLLECT_MENU_ITEM:
                TConstants.printTag("收藏...");
                // Collects or uncollects cId according to option.
                butCollectClick();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only restores visibility; no new request is sent here.
            case R.id.all_load_fail_lly:
                failLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                mDetailNumLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onRefresh(int id) {
        if (items != null) {
            // Cleared in place because the adapter holds this list object.
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        pageIndex = 1;
        isRefresh = true;
        sendDataReq();
    }

    @Override
    public void onLoadMore(int id) {
        // An empty, non-null list blocks loading more; otherwise paging depends only on
        // canLoadMore.
        if ((items == null || items.size() != 0) && canLoadMore()) {
            pageIndex = pageIndex + 1;
            upAction = 0;
            isRefresh = true;
            sendDataReq();
        }
    }

    // 判断是否可以加载下一页
    public boolean canLoadMore() {
        boolean canLoad = true;
        if (!StringUtils.isEmpty(nums)) {
            // A non-numeric total_num makes parseInt throw NumberFormatException out of this
            // method.
            int num = Integer.parseInt(nums);
            // Ceiling division. For example, num 25 with pageSize 12 gives 2 + 1 = 3 pages, so
            // pageIndex 3 stops loading; num 24 gives 2 pages; num 0 gives 0, so loading stops.
            int allPage = num / pageSize + (num % pageSize == 0 ? 0 : 1);
            if (pageIndex < allPage) {
                canLoad = true;
            } else {
                canLoad = false;
            }
        } else {
            canLoad = false;
        }
        return canLoad;
    }

    /**
     * Pull-to-load and noreset are always switched together, in opposite senses.
     */
    private void setCanLoadMore() {
        if (canLoadMore()) {// 可加载
            if (listView != null) {
                listView.setPullLoadEnable(true);
                listView.setNoreset(false);
            }
        } else {// 不可加载
            if (listView != null) {
                listView.setPullLoadEnable(false);
                listView.setNoreset(true);
            }
        }
    }

    // 收藏
    public void butCollectClick() {
        TConstants.printTag("收藏 id: " + cId);
        // clickBut blocks a second collect request while one is pending. It is cleared when the
        // response is parsed or the request fails.
        if (!clickBut) {
            clickBut = true;
            String sUrl = "";
            if (!DialogUtils.isShowWaitDialog()) {
                DialogUtils.showWaitDialog(this, "保存中...");
            }
            sUrl = HttpClentLinkNet.getInstants().getCollectCourseUrl();
            AjaxParams params = new AjaxParams();
            // Both branches use the same URL and differ only in collect_type: "2" uncollects and
            // "1" collects.
            if (option == 2) {// 取消收藏
                params.put("course_id", cId);
                params.put("user_id", userId);
                params.put("collect_type", "2");
                TConstants.printTag("取消收藏url : " + sUrl);
                TConstants.printTag("取消收藏参数 : " + "course_id : " + cId + " user_id : " + userId + " type : " + "2");
            } else if (option == 1) {// 收藏
                params.put("course_id", cId);
                params.put("user_id", userId);
                params.put("collect_type", "1");
                TConstants.printTag("收藏url : " + sUrl);
                TConstants.printTag("收藏参数 : " + "course_id : " + cId + " user_id : " + userId + " type : " + "1");
            }
            if (!StringUtils.isEmpty(sUrl)) {
                HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(sUrl, params, new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (t != null) {
                            String jsStr = String.valueOf(t);
                            parseCollectOptionData(CollegeIndexParseDataUtil.parseCollectData(jsStr));
                        } else {
                            collectReqError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        collectReqError();
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
            }
        }
    }

    // 收藏请求失败处理
    private void collectReqError() {
        // Clearing the flag lets the user retry after a failure.
        clickBut = false;
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    // 解析收藏操作数据
    public void parseCollectOptionData(HashMap<String, String> result) {
        if ("200".equals(result.get("status_code"))) {
            clickBut = false;
            // Flips the local collect state instead of reloading, so the next long press on this
            // row computes the opposite option.
            if ("1".equals(items.get(longPos).getIs_collect())) {
                items.get(longPos).setIs_collect("2");
            } else if ("2".equals(items.get(longPos).getIs_collect())) {
                items.get(longPos).setIs_collect("1");
            }
            adapter.notifyDataSetChanged();
            // A success shows "msg"; an error shows "show_msg".
            DialogShow.showMessage(this, result.get("msg"));
        } else {
            clickBut = false;
            TConstants.printResponseError("ClassifyDetailActivity: parseCollectOptionData() : ", result);
            DialogShow.showMessage(this, result.get("show_msg"));
        }
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    // 弹出分享窗口----------------------------------------------------------------
    public void showPopWindow(Context mContext, String imageUrl, String title, String text, String url, View locationAtView, boolean shareMaoyou, PlatformActionListener platformActionLis,
                              SharePopupWindow.SharePlatformListener sharePlatformLis) {
        ShareSDK.stopSDK(mContext);
        SharePopupWindow share = new SharePopupWindow(mContext, this);
        // Adds the in-site share entry when true.
        share.addMaoyouShareItem(shareMaoyou);

        // Platform results come back to onComplete and onError, which show success or failure
        // messages.
        share.setPlatformActionListener(platformActionLis);
        ShareModel model = new ShareModel();

        model.setImageUrl(imageUrl);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);

        share.initShareParams(model);
        share.showShareWindow();
        share.setShareType(3);
        // Platform taps come back to clickPlatform.
        share.setPlatformListener(sharePlatformLis);
        // 显示窗口 (设置layout在PopupWindow中显示的位置)
        share.showAtLocation(locationAtView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 点击屏幕不消失，点击返回键消失
        share.setOutsideTouchable(false);
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        DialogShow.showMessage(this, "分享成功");
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        DialogShow.showMessage(this, "分享失败");

    }

    @Override
    public void clickPlatform(int platform, String platformName) {
        // 6 为站内分享
        if (platform == 6) {
            shareMaoyou();
        }
    }

    @Override
    public boolean isShareing() {
        return false;
    }

    private void shareMaoyou() {
        // 开始分享 跳转
        Intent intent = new Intent();
        intent.setClass(ClassifyDetailActivity.this, ShareMainActivity.class);
        // Builds a one-item share list from the fields set on the last long press.
        RichShareItem richItem = new RichShareItem(shareTitle, shareText, shareImageUrl, shareWebUrl);
        ArrayList<RichShareItem> richItems = new ArrayList<>();
        richItems.add(richItem);
        intent.putParcelableArrayListExtra("share_items", richItems);
        intent.putExtra("share_type", ShareMainActivity.TYPE_SHARE_ONLINE_COURSE);
        startActivity(intent);

    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the activity, so the
     * layout changes below run on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:// 请求失败
                    failLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                case 102:// 数据为空
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    mDetailNumLayout.setVisibility(View.GONE);
                    break;
            }
            // Any other message code changes nothing and is passed on to the base handler.
            super.handleMessage(msg);
        }
    };
}
