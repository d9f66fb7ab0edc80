/*
 * Shows the user's team as a paged, pull-to-refresh list with three tabs, chosen by weidian_type
 * "0", "2" or "3". InitView selects tab "3" and calls setTab, which calls onRefresh, which calls
 * recordlistReq. The success callback appends each page to datalist, updates the three header
 * totals and feeds the adapter. The identity of datalist also acts as a request token: onRefresh
 * swaps in a new list, so callbacks from requests sent earlier see a different list and drop their
 * result. onLoadMore asks for the next page only while the last page came back full, and
 * requestError either offers a reload panel or rolls the page number back.
 */
package com.dorberix.cn.myshop.myteam;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.myshop.model.MTeamList;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.view.CircleImageView;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TeamList extends WActivity implements XListView1.IXListViewListener {
    @InjectView(id = R.id.top_title)
    private TextView top_title;
    @InjectView(click = "btnClick", id = R.id.top_car_img)
    private ImageView top_car_img;
    @InjectView(click = "btnClick", id = R.id.imgbtn_back)
    private View imgbtn_back;
    @InjectView(id = R.id.load_fail_lly)
    private LinearLayout load_fail_lly;
    @InjectView(id = R.id.cursor0)
    private View cursor0;
    @InjectView(id = R.id.cursor1)
    private View cursor1;
    @InjectView(id = R.id.cursor2)
    private View cursor2;
    @InjectView(id = R.id.txtIndex0)
    private TextView txtIndex0;
    @InjectView(id = R.id.txtIndex1)
    private TextView txtIndex1;
    @InjectView(id = R.id.txtIndex2)
    private TextView txtIndex2;
    /**
     * Kept as a field so the anonymous callbacks and the adapter can reach the activity for
     * dialogs, toasts and intents.
     */
    Context context = this;
    private XListView1 listView;
    private ImageLoader mLoader;

    @InjectView(click = "btnClick", id = R.id.rlMaoKe)
    private RelativeLayout rlMaoKe;
    @InjectView(click = "btnClick", id = R.id.rlErXin)
    private RelativeLayout rlErXin;
    @InjectView(click = "btnClick", id = R.id.rlYiXin)
    private RelativeLayout rlYiXin;

    /**
     * One-based page number sent as "page". onRefresh resets it to 1, onLoadMore raises it, and
     * requestError lowers it again when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Held as a String because it is sent as-is, compared as text in onLoadMore and parsed only
     * for setPageNum.
     */
    private String pageSize = "12";

    @Override
    protected void LoadFram() {
        setContentView(R.layout.view_team_list);
    }

    @Override
    protected void InitView() {
        top_title.setText("我的团队");
        top_car_img.setVisibility(View.GONE);
        mLoader = ImageLoader.getInstance();
        if (!mLoader.isInited()) {
            mLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        listView = (XListView1) findViewById(R.id.zhuanchang_fragment_listview);
        listView.setNoreset(false);
        // Passes the page size plus two, 14 with the default of "12".
        listView.setPageNum(Integer.parseInt(pageSize) + 2);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 6);
        listView.setClickable(true);
        listView.setFocusable(true);

        // Because InitView also serves as the reload action of the failure panel, a reload always
        // returns to tab "3" and starts again at page 1.
        weidianType = "3";
        setTab();
    }

    @Override
    protected void initData() {
    }

    /**
     * Rows gathered across all loaded pages. onRefresh replaces this list instead of clearing it,
     * and recordlistReq relies on that new reference to spot stale callbacks.
     */
    List<MTeamList.MaokeInfoBean> datalist = new ArrayList<MTeamList.MaokeInfoBean>();
    /**
     * Created on the first non-empty page and reused afterwards through updateListView.
     */
    AllHistoryAdapter adapter;
    /**
     * Holds the most recently parsed page; onLoadMore reads the row count of that page.
     */
    private MTeamList detail;

    private String weidianType = "3";
    /**
     * Empty-state text for the current tab; setTab overwrites it before every reload.
     */
    String nullMaoKe = "您暂时还没有大猫（或小猫或VIP猫客）哦";

    /**
     * Posts one page request for the current user, tab and page. A non-empty result is appended to
     * datalist. An empty first page shows the empty state. A bad response, a parse exception or a
     * network failure goes to requestError.
     */
    private void recordlistReq() {
        // Shows the wait dialog only when none is showing yet, so overlapping requests do not
        // stack dialogs.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(context, "加载中......");
        }
        AjaxParams params = new AjaxParams();
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
        params.put("page", pageIndex + "");
        params.put("page_size", pageSize);
        // Other values of weidianType than the three set in btnClick are never produced by this
        // class.
        params.put("weidian_type", weidianType); //0表示VIP猫客 3表示大猫 2小猫
        String url = HttpClentLinkNet.getInstants().getGroupListUrl();
        // Captures the list in use when the request is sent; if onRefresh replaces datalist before
        // the reply arrives, the captured reference no longer matches.
        final List<MTeamList.MaokeInfoBean> requestList = datalist;
        TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                // Drops the reply of a superseded request before it touches the dialog, the views
                // or the list, so results from an old tab or an old refresh are never mixed in.
                if (requestList != datalist) {
                    return;
                }
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                load_fail_lly.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.GONE);
                //http请求成功时调用，String 类型
                if (t != null) {
                    String js = t.toString();
                    TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onSuccess", js);
                    MResponseData mRes = CommonUtilJson.GetMResponse(js);
                    if (CommonUtilJson.ValidateResult(mRes)) {
                        try {
                            detail = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MTeamList.class);

                            // The totals are rewritten from every page, so the headers show the
                            // latest counts the server returned.
                            txtIndex0.setText(detail.getTotal_maoke() + "人");
                            txtIndex1.setText(detail.getTotal_one_star() + "人");
                            txtIndex2.setText(detail.getTotal_two_star() + "人");

                            if (detail.getMaoke_info().size() > 0) {
                                load_fail_lly.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // Appends rather than replaces: after pages 1 and 2 of 12 rows
                                // each, datalist holds 24 rows.
                                datalist.addAll(detail.getMaoke_info());
                                if (adapter == null) {
                                    adapter = new AllHistoryAdapter(context, datalist);
                                    listView.setAdapter(adapter);
                                } else {
                                    // Points the adapter at the current datalist. This matters
                                    // after onRefresh, when the adapter still holds the list that
                                    // was replaced.
                                    adapter.updateListView(datalist);
                                }
                            } else {
                                // An empty page after the first leaves the rows already shown in
                                // place; only an empty first page switches to the empty state.
                                if (pageIndex == 1) {
                                    if (DialogUtils.isShowWaitDialog()) {
                                        DialogUtils.dismissDialog();
                                    }
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                    mNoDataStr.setText(nullMaoKe);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while parsing or binding is handled like a failed
                            // request.
                            requestError();
                        }
                    } else {
                        requestError();
                    }
                } else {
                    requestError();
                }

            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // 获取错误信息，返回数据是放在strMsg中
                TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                // Checked before requestError, so the failure of a superseded request cannot lower
                // the page number of the newer one or show its error UI.
                if (requestList != datalist) {
                    return;
                }
                requestError();
            }
        });
    }

    /**
     * On page 1 there is nothing to keep, so it shows the tappable reload panel. On a later page
     * it lowers pageIndex, so the next load-more asks for the same page again: if page 3 fails,
     * pageIndex goes back to 2, and the next onLoadMore raises it to 3.
     */
    public void requestError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if (pageIndex == 1) {
            load_fail_lly.setVisibility(View.VISIBLE);
            load_fail_lly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    load_fail_lly.setVisibility(View.GONE);
                    // Re-runs the full setup, which resets the tab to "3" and requests page 1
                    // again.
                    InitView();
                }
            });
        } else {
            pageIndex--;
            DialogShow.showMessage(context, "获取数据失败");
        }
        TConstants.printError("我的猫粮: onFailure()");
    }

    /**
     * Bound by the click attribute of InjectView. The tab views map as follows: rlMaoKe to "0",
     * rlErXin to "3" and rlYiXin to "2". Each tab change reloads from page 1 through setTab.
     */
    public void btnClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        } else if (v.getId() == R.id.rlMaoKe) {
            weidianType = "0";
            setTab();
        } else if (v.getId() == R.id.rlErXin) {
            weidianType = "3";
            setTab();
        } else if (v.getId() == R.id.rlYiXin) {
            weidianType = "2";
            setTab();
        }
    }

    /**
     * Hides all three cursors, then shows the one for the current type: "0" uses cursor0, "2" uses
     * cursor1 and "3" uses cursor2. It then picks the matching empty-state text and reloads from
     * the first page.
     */
    private void setTab() {
        cursor0.setVisibility(View.GONE);
        cursor1.setVisibility(View.GONE);
        cursor2.setVisibility(View.GONE);
        if (weidianType.equals("0")) {
            cursor0.setVisibility(View.VISIBLE);
            nullMaoKe = "您暂时还没有VIP猫客哦";
        } else if (weidianType.equals("2")) {
            cursor1.setVisibility(View.VISIBLE);
            nullMaoKe = "您暂时还没有小猫哦";
        } else if (weidianType.equals("3")) {
            cursor2.setVisibility(View.VISIBLE);
            nullMaoKe = "您暂时还没有大猫哦";
        }
        // The id argument is not read by onRefresh.
        onRefresh(0);
    }

    @Override
    public void onRefresh(int id) {
        // A new list, rather than clear(), keeps the rows visible through the adapter until the
        // new data arrives and invalidates callbacks that are still pending.
        datalist = new ArrayList<MTeamList.MaokeInfoBean>();
        pageIndex = 1;
        listView.setNoreset(false);
        // Turns paging back on, because onLoadMore may have disabled it when the previous set ran
        // out.
        listView.setPullLoadEnable(true);
        recordlistReq();
    }

    @Override
    public void onLoadMore(int id) {
        // A full page suggests more rows may follow. A size of 12 matches "12" and requests the
        // next page, while 7 ends paging and shows a notice.
        if (String.valueOf(detail.getMaoke_info().size()).equals(pageSize)) {
            pageIndex++;
            recordlistReq();
        } else {
            listView.setNoreset(true);
            listView.setPullLoadEnable(false);
            DialogShow.showMessage(context, "没有更多了");
        }
    }

    /**
     * Keeps its own list reference and overrides getCount and getItem to read it, so
     * updateListView can switch to another list. It inflates its rows itself, so the resource id
     * of 1 passed to the super constructor is not used for inflating.
     */
    public class AllHistoryAdapter extends ArrayAdapter<MTeamList.MaokeInfoBean> {
        private List<MTeamList.MaokeInfoBean> list;
        private LayoutInflater inflater;

        public AllHistoryAdapter(Context context, List<MTeamList.MaokeInfoBean> objects) {
            super(context, 1, objects);
            list = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public void updateListView(List<MTeamList.MaokeInfoBean> objects) {
            list = objects;
            notifyDataSetChanged();
        }

        @Override
        public MTeamList.MaokeInfoBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when the list offers one and inflates a new row only when it
            // does not.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.row_team_list, null);
            }

            final MTeamList.MaokeInfoBean item;

            // Caches the child views in the row's tag, so findViewById runs only once for each
            // inflated row.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();

                holder.groupbuy_item_img = (CircleImageView) view.findViewById(R.id.groupbuy_item_img);
                holder.groupbuy_item_name = (TextView) view.findViewById(R.id.groupbuy_item_name);
                holder.txtTime = (TextView) view.findViewById(R.id.txtTime);
                holder.linXing = (LinearLayout) view.findViewById(R.id.linXing);
                holder.txtZhaoShang = (TextView) view.findViewById(R.id.txtZhaoShang);
                holder.txtXiaoShou = (TextView) view.findViewById(R.id.txtXiaoShou);
                holder.linKe = (LinearLayout) view.findViewById(R.id.linKe);
                holder.txtXiaoFei = (TextView) view.findViewById(R.id.txtXiaoFei);
                holder.txtJinHuo = (TextView) view.findViewById(R.id.txtJinHuo);
                view.setTag(holder);
            }

            item = list.get(position);

            // Reads the activity's current tab at bind time, not a value stored with the row. Tab
            // "0" shows the consume amount; the other tabs show the business count and the retail
            // and group amounts.
            if (weidianType.equals("0")) {
                holder.linXing.setVisibility(View.GONE);
                holder.linKe.setVisibility(View.VISIBLE);
                holder.txtXiaoFei.setText(item.getConsume_count() + " (元)");
            } else {
                holder.linXing.setVisibility(View.VISIBLE);
                holder.linKe.setVisibility(View.GONE);

                holder.txtZhaoShang.setText(item.getBusiness_count() + " (人)");
                holder.txtXiaoShou.setText(item.getRetail_count() + " (元)");
                holder.txtJinHuo.setText(item.getGroup_count() + " (元)");
            }

            holder.groupbuy_item_name.setText(item.getShow_name());
            // The time arrives already wrapped in parentheses, or as "" when it is empty.
            holder.txtTime.setText(item.getBingled_time());
            mLoader.displayImage(item.getTop_img(), holder.groupbuy_item_img, Constants.mOptions);

            // Sets a new listener on each bind, capturing this row's item, so a recycled view
            // opens the profile of the member it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, CommonMyFriendDetailActivity.class);
                    intent.putExtra("friend_id", item.getUser_id());
                    startActivity(intent);
                }
            });

            return view;
        }

        /**
         * linXing and linKe are the two alternative blocks that getView shows or hides for each
         * row.
         */
        private class ViewHolder {
            CircleImageView groupbuy_item_img;
            TextView groupbuy_item_name;
            TextView txtTime;

            LinearLayout linXing;
            TextView txtZhaoShang;
            TextView txtXiaoShou;

            LinearLayout linKe;
            TextView txtXiaoFei;
            TextView txtJinHuo;
        }
    }
}
