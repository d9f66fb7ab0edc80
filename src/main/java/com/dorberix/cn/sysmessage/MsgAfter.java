/*
 * Shows a paged list of after-sale notices from one private RongIM conversation named by the
 * TargetId intent extra. init fetches the latest PageIndex*20 messages and rebuilds the adapter
 * each time. The PageIndex and totalSize fields carry paging state between refreshes and
 * load-mores. The adapter reads each message as AfterSaleMessage with a JSON extra, then shows
 * after-sale text or refund details depending on the extra's msg_type.
 */
package com.dorberix.cn.sysmessage;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.dorberix.cn.sysmessage.comconst.ComConst;
import com.dorberix.cn.sysmessage.comconst.ComFunc;
import com.dorberix.cn.sysmessage.model.MAfterSaleExtra;
import com.dorberix.cn.talk.activity.BaseActivity;
import com.dorberix.cn.talk.activity.InjectView;
import com.dorberix.cn.talk.message.AfterSaleMessage;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.talk.xlistview.MsgListView;
import com.dorberix.cn.view.SettingTopView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.List;

public class MsgAfter extends BaseActivity implements MsgListView.IXListViewListener {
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
     * Row count from the previous load-more, used to detect that a new page added nothing.
     */
    int totalSize = 0;// 数据总条数
    /**
     * One-based page count; a request covers PageIndex*20 messages.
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
     * Every call replaces the whole list: page 2 requests 40 messages and a fresh adapter shows
     * them all. isrefresh is unboxed by ==, so passing null would throw.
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
                            // Reversed in place before display, flipping the returned order.
                            Collections.reverse(list);
                            rlWu.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // After a load-more past page 1, the list is scrolled to
                            // (PageIndex-1)*20, e.g. 20 on page 2, the row count before this page.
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
                            // A null result swaps the list for the empty placeholder rlWu.
                            rlWu.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                        listView.stopRefresh();
                        // stopLoadMore gets false if the list is null, its size equals totalSize,
                        // or page 1 returned under 20 rows, and true otherwise. Example: totalSize
                        // 20 and 40 returned gives true.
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
                        // Undoing the increment from onLoadMore lets the next load-more retry the
                        // failed page.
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
        // Each resume refetches, picking up messages that arrived while the screen was hidden.
        init(true);
    }
    /**
     * Click handler named by imgbtn_back's InjectView annotation; it only finishes the screen.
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
        private LayoutInflater inflater;
        private List<Message> noticeList;

        public NoticeHistoryAdapter(Context context, int textViewResourceId,
                                    List<Message> noticeList) {
            super(context, textViewResourceId, noticeList);
            this.noticeList = noticeList;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Points getView at a new list and asks the view to redraw.
         */
        public void updateList(List<Message> list) {
            this.noticeList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when supplied; its tag holds the ViewHolder so findViewById
            // runs once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_message_after,
                        parent, false);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
                holder.txtOrderNo = (TextView) convertView.findViewById(R.id.txtOrderNo);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemAfterContent = (TextView) convertView.findViewById(R.id.itemAfterContent);
                holder.rlBack = (RelativeLayout) convertView.findViewById(R.id.rlBack);
                holder.ivItemSelect = (ImageView) convertView.findViewById(R.id.ivItemSelect);
                holder.txtBackMoneyTitle = (TextView) convertView.findViewById(R.id.txtBackMoneyTitle);
                holder.txtBackMoney = (TextView) convertView.findViewById(R.id.txtBackMoney);
                holder.txtBackTimeTitle = (TextView) convertView.findViewById(R.id.txtBackTimeTitle);
                holder.txtBackTime = (TextView) convertView.findViewById(R.id.txtBackTime);
                holder.txtBackTypeTitle = (TextView) convertView.findViewById(R.id.txtBackTypeTitle);
                holder.txtBackType = (TextView) convertView.findViewById(R.id.txtBackType);
                holder.btnMesTime = (Button) convertView.findViewById(R.id.btnMesTime);
                convertView.setTag(holder);
            }
            try {
                // Any content other than AfterSaleMessage throws here and the row is blanked by
                // the catch.
                final AfterSaleMessage msg = (AfterSaleMessage) noticeList.get(position).getContent();
                final MAfterSaleExtra item = Util.fromJsonDate(msg.getExtra(), MAfterSaleExtra.class);
                holder.txtNoticeTitle.setText(msg.getTitle());

                // Concatenating a null part yields the text null, but the length calls below throw
                // for a null first or second part.
                String stringValue = item.getMain_content_1()+item.getMain_content_2()+item.getMain_content_3();
                SpannableString colorValue = new SpannableString(stringValue);
                // With parts of length 3, 5 and 4, the span covers indices 3 to 8 of the
                // 12-character text.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                // 第二段内容显示为黑色
                colorValue.setSpan(colorSpan, item.getMain_content_1().length(), item.getMain_content_1().length()+item.getMain_content_2().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.itemName.setText(colorValue);
                if(msg.getImageUri()!=null&&!msg.getImageUri().equals("")){
                    ImageLoader.getInstance().displayImage(msg.getImageUri(),holder.ivItemSelect,ComConst.headOptions);
                }else{
                    // Cancelling before clearing keeps an earlier row's pending load from filling
                    // this recycled image view.
                    ImageLoader.getInstance().cancelDisplayTask(holder.ivItemSelect);
                    holder.ivItemSelect.setImageDrawable(null);
                }
                holder.txtOrderNo.setText(item.getOrder_sn());
                // after shows free text; refund shows the refund block. Any other type leaves both
                // views as the recycled row had them, and a null type throws into the catch.
                if(item.getMsg_type().equals("after")){
                    holder.rlBack.setVisibility(View.GONE);
                    holder.itemAfterContent.setVisibility(View.VISIBLE);
                    holder.itemAfterContent.setText(item.getContent());
                }else if(item.getMsg_type().equals("refund")){
                    // Only the refund amount shows a value; the time and type rows keep their
                    // titles and hide their values.
                    holder.rlBack.setVisibility(View.VISIBLE);
                    holder.itemAfterContent.setVisibility(View.GONE);
                    holder.txtBackMoneyTitle.setText(item.getRefund_money_desc());
                    holder.txtBackMoney.setText(item.getRefund_money());
                    holder.txtBackTimeTitle.setText(item.getApply_time_desc());
                    holder.txtBackTime.setVisibility(View.GONE);
                    holder.txtBackTypeTitle.setText(item.getRefund_type());
                    holder.txtBackType.setVisibility(View.GONE);
                }
                // server_time must parse as a long; otherwise the row falls into the catch.
                holder.btnMesTime.setText(ComFunc.transferLongToDate(
                        "yyyy年MM月dd日 HH:mm", Long.parseLong(item.getServer_time())));

                // The empty listener replaces whatever listener a recycled row carried.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            } catch (Exception ex) {
                // The catch clears only texts; image and section visibility keep their last state.
                ex.printStackTrace();
                holder.txtNoticeTitle.setText("");
                holder.txtOrderNo.setText("");
                holder.itemName.setText("");
                holder.itemAfterContent.setText("");
                holder.btnMesTime.setText("");
            }
            return convertView;
        }

        private class ViewHolder {
            TextView       txtNoticeTitle;
            TextView       txtOrderNo;
            TextView       itemName;
            ImageView      ivItemSelect;
            TextView       itemAfterContent;
            RelativeLayout rlBack;
            TextView       txtBackMoneyTitle;
            TextView       txtBackMoney;
            TextView       txtBackTimeTitle;
            TextView       txtBackTime;
            TextView       txtBackTypeTitle;
            TextView       txtBackType;
            Button         btnWorkGo;
            Button         btnMesTime;
        }
    }

    /**
     * Plain bean with public sub_title and id fields and their accessors.
     */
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

    /**
     * Reloads at the current PageIndex without resetting it.
     */
    @Override
    public void onRefresh() {
        init(true);
    }

    /**
     * Incrementing before init grows the request by 20 messages; onError undoes it on failure.
     */
    @Override
    public void onLoadMore() {
        PageIndex++;
        init(false);
    }
    /**
     * Builds the progress dialog, sets the title and a back callback, then hooks the list's
     * pull-to-load listener before the first init.
     */
    @Override
    protected void InitView() {
        _progressDialog = new ComProgressDialog(this);
        _progressDialog.setMessage(getResources().getString(R.string.save_data_message));
        titlePageName.setTitleStr(getResources().getString(R.string.msg_after));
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
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        init(true);

    }

    @Override
    protected void LoadFram() {
        setContentView(getLayoutId());
    }
}
