/*
 * Shows a paged list of activity notices taken from one private RongIM conversation, whose target
 * id comes from the TargetId intent extra. init asks the RongIM client for the latest PageIndex*20
 * messages and rebuilds the adapter from each result. Setup, resume and pull-to-refresh call init
 * with isrefresh true, while load-more first raises PageIndex. The adapter reads each message as
 * ActivityMessage plus a JSON extra, and opens a detail web page when the extra carries a detail
 * id.
 */
package com.dorberix.cn.sysmessage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.sysmessage.comconst.ComConst;
import com.dorberix.cn.sysmessage.comconst.ComFunc;
import com.dorberix.cn.sysmessage.model.MActivityExtra;
import com.dorberix.cn.talk.activity.BaseActivity;
import com.dorberix.cn.talk.activity.InjectView;
import com.dorberix.cn.talk.message.ActivityMessage;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.talk.xlistview.MsgListView;
import com.dorberix.cn.view.SettingTopView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.List;

public class MsgActivity extends BaseActivity implements MsgListView.IXListViewListener {
    Context              context     = this; //上下文对象
    /** 通知适配器 **/
    NoticeHistoryAdapter adapter;
    /** 返回按钮 **/
    @InjectView(id = R.id.imgbtn_back, click = "btnDoClick")
    ImageButton          imgbtn_back;
    @InjectView(id = R.id.msg_sys_topview)
    SettingTopView       titlePageName;
    /**
     * 提示正在加载
     */
    private ComProgressDialog _progressDialog;
    @InjectView(id = R.id.list)
    MsgListView              listView;
    @InjectView(id = R.id.rlWu)
    RelativeLayout           rlWu;

    private int isSelect = -1;

    /**
     * Size of the list returned by the last load-more; the next load-more compares against it to
     * see whether the list grew.
     */
    int totalSize = 0;// 数据总条数
    /**
     * One-based page counter; each request covers pages 1 through PageIndex at 20 messages a page.
     */
    private int PageIndex = 1; // 当前页数
    @Override
    public int getLayoutId() {
        return R.layout.view_message_notice;
    }

    @Override
    protected void setId() {

    }
    /**
     * Refetches everything rather than appending: page 3 asks for 60 messages and the adapter is
     * rebuilt from them. isrefresh is a boxed Boolean compared with ==, so it must not be null.
     */
    private void init(Boolean isrefresh) {
        String TargetId = getIntent().getStringExtra("TargetId");
        RongIMClient.getInstance().getLatestMessages(
                Conversation.ConversationType.PRIVATE, TargetId, PageIndex*20,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        if(list!=null)
                        {
                            // Reversed in place, so rows appear in the opposite order of the
                            // returned list.
                            Collections.reverse(list);
                            rlWu.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // A load-more past page 1 jumps to index (PageIndex-1)*20, e.g. 40 on
                            // page 3, the number of rows held before this page. Any other case
                            // starts the new adapter at the top.
                            if (adapter != null && PageIndex != 1 && isrefresh == false) {
                                adapter = new NoticeHistoryAdapter(context, 1,
                                        list);
                                listView.setAdapter(adapter);
                                listView.setSelection((PageIndex - 1) * 20);
                            } else {
                                adapter = new NoticeHistoryAdapter(context, 1,
                                        list);
                                listView.setAdapter(adapter);
                            }
                        }
                        else {
                            rlWu.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                        listView.stopRefresh();
                        // Load-more passes false when the list is null, did not grow (totalSize 40
                        // and 40 returned), or a first page held fewer than 20 rows, and true
                        // otherwise. totalSize is updated only on this path.
                        if (isrefresh == false) {
                            if (list == null || totalSize == list.size()
                                    || (PageIndex == 1 && list.size() < 20)) {
                                // 上拉加载下一页 数据总数没有增加,那么加载结束
                                listView.stopLoadMore(false);
                            } else {
                                listView.stopLoadMore(true);
                            }
                            totalSize = list == null ? 0 : list.size();
                        } else if (PageIndex == 1 && list != null) {
                            listView.stopLoadMore(list.size() >= 20);
                        }

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        rlWu.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        listView.stopRefresh();
                        // A failed load-more rolls PageIndex back so the next attempt asks for the
                        // same page; a failure at page 3 leaves 2.
                        if (isrefresh == false) {
                            PageIndex--;
                            listView.stopLoadMore(true);
                        }

                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so messages received while away appear on return.
        init(true);
    }
    /**
     * Handler named in imgbtn_back's InjectView annotation; only the back button is handled.
     */
    public void btnDoClick(View vw) {
        switch (vw.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }
    /**
     * 功能描述：通知适配器
     */
    class NoticeHistoryAdapter extends ArrayAdapter<Message> {
        private LayoutInflater     inflater;
        private List<Message> noticeList;

        /**
         * getView inflates item_message_notice itself and never reads the resource id passed here.
         */
        public NoticeHistoryAdapter(Context context, int textViewResourceId,
                                    List<Message> noticeList) {
            super(context, textViewResourceId, noticeList);
            this.noticeList = noticeList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows already carry a ViewHolder in their tag, so the lookups below run once
            // per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_message_notice,
                        parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.txtNoticeTitle = (TextView) convertView
                        .findViewById(R.id.txtNoticeTitle);
                holder.imvNoticeImage = (ImageView) convertView
                        .findViewById(R.id.imvNoticeImage);
                holder.txtNoticeContent = (TextView) convertView
                        .findViewById(R.id.txtNoticeContent);
                holder.btnMesTime = (Button) convertView
                        .findViewById(R.id.btnMesTime);
                holder.RelBtnSet = (RelativeLayout) convertView
                        .findViewById(R.id.RelBtnSet);
                holder.btnNoticeDetail = (ImageView) convertView
                        .findViewById(R.id.btnNoticeDetail);
                holder.txtSeeDetail = (TextView) convertView
                        .findViewById(R.id.txtSeeDetail);
                convertView.setTag(holder);
            }
            try {
                // Content of any type other than ActivityMessage throws ClassCastException into
                // the catch.
                final ActivityMessage msg = (ActivityMessage) noticeList.get(position).getContent();
                final MActivityExtra item = Util.fromJsonDate(msg.getExtra(),MActivityExtra.class);
                holder.txtNoticeTitle.setText(msg.getTitle());
                holder.txtNoticeContent.setText(msg.getContent());
                // The image is shown only for a non-empty URI and hidden otherwise, so a recycled
                // row never keeps an earlier row's image state.
                if(msg.getImageUri()!=null&&!msg.getImageUri().equals(""))
                {
                    holder.imvNoticeImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance()
                            .displayImage(msg.getImageUri(), holder.imvNoticeImage,
                                    ComConst.headOptions);
                }else{
                    holder.imvNoticeImage.setVisibility(View.GONE);
                }
                // server_time must be numeric text; null or other text makes parseLong throw into
                // the catch.
                holder.btnMesTime.setText(ComFunc.transferLongToDate(
                        "yyyy年MM月dd日 HH:mm", Long.parseLong(item.getServer_time())));
                // A detail_id that is null, empty or the literal text null hides the detail arrow
                // and label. It also drops any listener a recycled row still holds.
                if (item.getDetail_id() == null||item.getDetail_id().equals("null")||item.getDetail_id().equals("")) {
                    holder.btnNoticeDetail.setVisibility(View.GONE);
                    holder.txtSeeDetail.setVisibility(View.GONE);
                    convertView.setOnClickListener(null);
                }else{
                    holder.btnNoticeDetail.setVisibility(View.VISIBLE);
                    holder.txtSeeDetail.setVisibility(View.VISIBLE);
                    // Opens MsgJumpWebView on ip1 + api/message_details/ + detail_id, e.g. id 42
                    // gives ip1 followed by api/message_details/42. Image (empty when absent),
                    // title and content go along as share data with type 2.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, MsgJumpWebView.class);
                            String urlString = new StringBuilder().append(
                                    HttpClentLinkNet.ip1).append("api/message_details/").append(item.getDetail_id()).toString();
                            intent.putExtra("url", urlString);
                            intent.putExtra(
                                    "img", msg.getImageUri()==null?"":msg.getImageUri());
                            intent.putExtra("share_title", msg.getTitle());
                            intent.putExtra("share_content", msg.getContent());
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    });
                }

            } catch (Exception ex) {
                // Any binding failure blanks the texts, hides the optional views and clears the
                // listener, so no stale content shows.
                ex.printStackTrace();
                holder.txtNoticeTitle.setText("");
                holder.txtNoticeContent.setText("");
                holder.btnMesTime.setText("");
                holder.imvNoticeImage.setVisibility(View.GONE);
                holder.btnNoticeDetail.setVisibility(View.GONE);
                holder.txtSeeDetail.setVisibility(View.GONE);
                convertView.setOnClickListener(null);
            }
            return convertView;
        }

        private class ViewHolder {
            RelativeLayout RelBtnSet;
            TextView       txtNoticeTitle;
            ImageView      imvNoticeImage;
            TextView       txtNoticeDate;
            TextView       txtNoticeContent;
            TextView       txtNoticeTime;
            Button         btnWorkGo;
            Button         btnMesTime;
            ImageView      btnNoticeDetail;
            TextView       txtSeeDetail;
        }

    }
    public class extra{
        public String sub_title;
        public String id;
        public String getSub_title() {
            return sub_title;
        }
        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
    }

    @Override
    public void onRefresh() {
        init(true);
    }

    /**
     * PageIndex is raised before fetching, so the request grows by 20.
     */
    @Override
    public void onLoadMore() {
        PageIndex++;
        init(false);
    }
    /**
     * Creates the progress dialog, makes this activity the list's pull-to-load listener, maps the
     * title bar's back action to finish, then loads the first result.
     */
    @Override
    protected void InitView() {
        _progressDialog = new ComProgressDialog(this);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        titlePageName.setTitleStr(getResources().getString(R.string.msg_activity));
        titlePageName.setCallBack(
                new SettingTopView.SetCallBack() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onMenu(View view) {

            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        init(true);
    }

    @Override
    protected void LoadFram() {
        setContentView(getLayoutId());
    }
}
