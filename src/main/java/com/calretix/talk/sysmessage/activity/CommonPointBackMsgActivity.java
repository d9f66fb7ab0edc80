/*
 * Shows the rebate and point notices of one IM conversation as a paged pull-to-refresh list, and
 * sends a tapped row to a reward screen chosen by its withdraw_type. LoadFram creates mMsgList and
 * reads the conversation id. InitView configures the list and calls init(true). updateMessageData
 * binds mMsgList to the adapter and updates the paging state. getMessageData unpacks each
 * message's nested JSON into PointBackMsgData, which both the row adapter and the click handler
 * use, and yields null when parsing fails.
 */
package com.calretix.talk.sysmessage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.R;
import com.calretix.talk.log.LogUtil;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.sysmessage.comconst.ComFunc;
import com.calretix.talk.sysmessage.model.PointBackMsgData;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CommonPointBackMsgActivity extends CommonSystemMessageBaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * The activity itself serves as the Context for the adapter, the intents and the page log.
     */
    protected Context context = this;
    /**
     * Created on the first non-empty update; it wraps mMsgList itself, so later updates only need
     * notifyDataSetChanged.
     */
    protected NoticeHistoryAdapter adapter;
    /**
     * Message count at the last non-refresh update, used to tell whether a load-more added
     * anything.
     */
    protected int totalSize = 0;

    @Override
    public int getLayoutId() {
        return R.layout.common_view_message_notice;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TConstants.printLogD(TAG, "onNewIntent", "intent = " + intent);
        // A new intent may name a different conversation, so the id is replaced, paging restarts
        // at page 1 and the list reloads through init(true).
        mConversationId = intent.getStringExtra("conversation_id");
        PageIndex = 1;
        init(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listView is checked because it may still be null at this point.
        if (listView != null) {
            listView.clearAllView();
        }
    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    @Override
    protected void InitView() {
        super.InitView();

        // Enables pull-up paging and sends row taps to onItemClick before the title is set and
        // loading starts.
        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(this);



        titlePageName.setTitleStr(getResources().getString(R.string.msg_rebete));
        init(true);

    }

    @Override
    protected void LoadFram() {
        setContentView(getLayoutId());
        // mMsgList is created here so that updateMessageData and the adapter share one list
        // object.
        mMsgList = new ArrayList<>();
        mConversationId = getIntent().getStringExtra("conversation_id");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tap positions are one higher than the list indices, so position 1 reads mMsgList.get(0).
        YWMessage message = mMsgList.get(position - 1);
        String content = message.getContent();
        PointBackMsgData item = getMessageData(content);
        // A row whose content fails to parse, lacks extra, or lacks withdraw_type opens the main
        // screen through the outer else branch.
        if (item != null && item.getExtra() != null && item.getExtra().getWithdraw_type() != null) {

            // Each known withdraw_type opens its own reward activity by class name, passing year,
            // month and the type as "key". investment goes to one activity; groupRebate, allPay
            // and allRefund go to a second; stockGoods goes to a third. Any other type falls back
            // to the main screen.
            if (item.getExtra().getWithdraw_type().equals("investment")) {
                // created_at is parsed with the pattern yyyy.MM.dd HH:mm. Date.getYear counts from
                // 1900 and getMonth from 0, hence the +1900 and +1. The month is not zero-padded,
                // so getMonth() 8 becomes "9".
                Date date = BaseComFunc.GetDateByString(item.getExtra().getCreated_at(), "yyyy.MM.dd HH:mm");
                String year = "" + (date.getYear() + 1900);
                String month = "" + (date.getMonth() + 1);
                Intent intent = new Intent();
                intent.setClassName(context, "com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.ZhaoShangRewardActivity");
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("key", item.getExtra().getWithdraw_type());
                context.startActivity(intent);

            } else if (item.getExtra().getWithdraw_type().equals("groupRebate") || item.getExtra().getWithdraw_type().equals("allPay") || item.getExtra().getWithdraw_type().equals("allRefund")) {
                // Same year and month derivation as the investment branch.
                Date date = BaseComFunc.GetDateByString(item.getExtra().getCreated_at(), "yyyy.MM.dd HH:mm");
                String year = "" + (date.getYear() + 1900);
                String month = "" + (date.getMonth() + 1);
                Intent intent = new Intent();
                intent.setClassName(context, "com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.JinHuoChaJiaRewardActivity");
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("key", item.getExtra().getWithdraw_type());
                context.startActivity(intent);
            } else if (item.getExtra().getWithdraw_type().equals("stockGoods")) {
                Date date = BaseComFunc.GetDateByString(item.getExtra().getCreated_at(), "yyyy.MM.dd HH:mm");
                String year = "" + (date.getYear() + 1900);
                String month = "" + (date.getMonth() + 1);
                Intent intent = new Intent();
                intent.setClassName(context, "com.dorberix.cn.ui.activity.shop.maoliang.shuoyi.JinHuoRewardActivity");
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                intent.putExtra("key", item.getExtra().getWithdraw_type());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClassName(context, "com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity");
                context.startActivity(intent);
            }

        } else {
            Intent intent = new Intent();
            intent.setClassName(context, "com.dorberix.cn.ui.activity.shop.maoliang.MaoLiangMainActivity");
            context.startActivity(intent);
        }

    }

    /**
     * Two-level parse: the content's "customize" field is a JSON string holding title, content,
     * image_uri and an "extra" string, which is deserialized into PointBackMsgData.Extra. Any
     * exception is logged and makes the result null.
     */
    private PointBackMsgData getMessageData(String content) {
        PointBackMsgData item = new PointBackMsgData();
        try {
            TConstants.printLogD(TAG, "getMessageData", ", content = " + content);

            String customize = CommonUtil.getString(new JSONObject(content), "customize");
            JSONObject customizeJsonObject = new JSONObject(customize);
            item.setTitle(CommonUtil.getString(customizeJsonObject, "title"));
            item.setContent(CommonUtil.getString(customizeJsonObject,"content"));
            item.setImage_uri(CommonUtil.getString(customizeJsonObject, "image_uri"));
            String extra = CommonUtil.getString(customizeJsonObject, "extra");
            item.setExtra(CommonUtil.fromJsonDate(extra, PointBackMsgData.Extra.class));

        } catch (Exception e) {
            e.printStackTrace();
            TConstants.printLogD(TAG, "getMessageData", ", Exception = " + e.getMessage());
            item = null;
        }
        return item;
    }

    @Override
    protected void updateMessageData(boolean isrefresh) {

        // A missing or empty list swaps the list for the rlWu placeholder.
        if (mMsgList == null || mMsgList.size() == 0) {
            rlWu.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            rlWu.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The adapter is built once around mMsgList and only notified afterwards. The first
            // page or a refresh also scrolls back to the top.
            if (adapter == null) {
                adapter = new NoticeHistoryAdapter(
                        context, 1, mMsgList);

                listView.setAdapter(adapter);
            } else {
                if (PageIndex == 1 || isrefresh) {
                    adapter.notifyDataSetChanged();
                    listView.setSelection(0);
                } else {
                    adapter.notifyDataSetChanged();
                }

            }
        }
        // Stops the pull-down refresh indicator on every update.
        listView.stopRefresh();

        // Only load-more updates touch paging. false goes to stopLoadMore when the size equals
        // totalSize or when page 1 holds fewer than 20 messages, and true goes otherwise. For
        // example, totalSize 20 followed by size 35 passes true; a further load still at 35 passes
        // false.
        if(!isrefresh){
            if (mMsgList != null && totalSize == mMsgList.size() || (PageIndex == 1 && mMsgList.size() < 20)) {
                listView.stopLoadMore(false);
            } else {
                listView.stopLoadMore(true);
            }

            totalSize = mMsgList.size();
        }

        LogUtil.getInstants(context).writePageLog(context.getClass().toString() + "-> getLatestMessages() -> onSuccess()", 3);

        // Dismisses the shared wait dialog if it is still visible after binding.
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }

    }

    @Override
    protected void clearMessageData() {
        // Clears only once an adapter exists, then notifies it so the view matches the emptied
        // list.
        if (mMsgList != null && adapter != null) {
            mMsgList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row adapter sharing mMsgList; every row re-parses its message through getMessageData.
     */
    class NoticeHistoryAdapter extends ArrayAdapter<YWMessage> {
        private List<YWMessage> noticeList;
        private LayoutInflater inflater;

        public NoticeHistoryAdapter(Context context, int textViewResourceId,
                                    List<YWMessage> objects) {
            super(context, textViewResourceId, objects);
            this.noticeList = objects;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Reuses recycled rows and keeps a ViewHolder in the tag, so child views are looked up
            // only once per inflated row.
            if (view == null) {
                view = inflater.inflate(R.layout.common_item_message_rebate, viewgroup, false);
            }

            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh == null) {
                vh = new ViewHolder();
                vh.txtNoticeTitle = (TextView) view.findViewById(R.id.txtNoticeTitle);
                vh.btnMesTime = (Button) view.findViewById(R.id.btnMesTime);
                vh.RelBtnSet = (RelativeLayout) view.findViewById(R.id.RelBtnSet);

                vh.txtTypeTitle = (TextView) view.findViewById(R.id.txtTypeTitle);
                vh.txtType = (TextView) view.findViewById(R.id.txtType);

                vh.txtOrderNumber = (TextView) view.findViewById(R.id.txtOrderNumber);
                vh.txtOrderNumberTitle = (TextView) view.findViewById(R.id.txtOrderNumberTitle);
                vh.txtOrderTimeTitle = (TextView) view.findViewById(R.id.txtOrderTimeTitle);
                vh.txtOrderTime = (TextView) view.findViewById(R.id.txtOrderTime);

                view.setTag(vh);
            }

            // Every text is blanked first, so a recycled row shows no values from an earlier
            // message when parsing or a later step fails.
            vh.txtNoticeTitle.setText("");
            vh.txtTypeTitle.setText("");
            vh.txtOrderNumberTitle.setText("");
            vh.txtOrderNumber.setText("");
            vh.txtOrderTimeTitle.setText("");
            vh.txtOrderTime.setText("");
            vh.btnMesTime.setText("");
            // Any failure inside the try, including a null item from getMessageData or a
            // non-numeric server_time, is only printed. The row keeps whatever fields were set
            // before the failure.
            try {
                YWMessage message = noticeList.get(i);
                String content = message.getContent();
                PointBackMsgData item = getMessageData(content);

                vh.txtNoticeTitle.setText(item.getTitle());
                vh.txtTypeTitle.setText(item.getExtra().getChange_type());
                // txtType is always hidden, and the change type text goes into txtTypeTitle
                // instead.
                vh.txtType.setVisibility(View.GONE);
                vh.txtOrderNumberTitle.setText(item.getExtra().getCount_desc());
                vh.txtOrderNumber.setText(item.getExtra().getCount());
                vh.txtOrderTimeTitle.setText(item.getExtra().getCreated_desc());
                vh.txtOrderTime.setText(item.getExtra().getCreated_at());
                // server_time is read as a long and formatted with the pattern yyyy年MM月dd日 HH:mm.
                vh.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm", Long.parseLong(item.getExtra().getServer_time())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Holds a row's child views between getView calls for the same recycled view.
         */
        private class ViewHolder {
            RelativeLayout RelBtnSet;
            TextView txtNoticeTitle, txtOrderNumber,
                    txtNoticeTime, txtTypeTitle, txtType,
                    txtOrderNumberTitle, txtOrderTimeTitle, txtOrderTime;
            Button btnMesTime, btnWorkGo;

        }
    }

    /**
     * Plain bean with public fields id and sub_title and matching accessors.
     */
    public class extra {
        public String id;
        public String sub_title;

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

}
