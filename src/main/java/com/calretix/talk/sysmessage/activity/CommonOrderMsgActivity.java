/*
 * Shows the order notices of one IM conversation as a paged pull-to-refresh list, and opens an
 * order screen when a row is tapped. LoadFram creates mMsgList and reads the conversation id.
 * InitView configures the list and calls init(true). updateMessageData then binds mMsgList, which
 * this class otherwise only creates and clears, to a row adapter and updates the paging state.
 * Each message body is JSON whose "customize" string holds title, content, image_uri and an
 * "extra" object; getMessageData parses it into an OrderMsgData for both the adapter rows and the
 * click handler.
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
import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.log.LogUtil;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.sysmessage.comconst.ComFunc;
import com.calretix.talk.sysmessage.model.OrderMsgData;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommonOrderMsgActivity extends CommonSystemMessageBaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Alias of the activity itself, used as the Context for the adapter, the intents and the page
     * log.
     */
    private Context context = this;

    /**
     * Created on the first non-empty update and kept afterwards; it wraps mMsgList itself, so
     * later updates only need notifyDataSetChanged.
     */
    private NoticeHistoryAdapter adapter;
    /**
     * Message count recorded at the last non-refresh update; an equal count after a later load
     * means that load added no messages.
     */
    private int totalSize = 0;

    @Override
    public int getLayoutId() {
        return R.layout.common_view_message_notice;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TConstants.printLogD(TAG, "onNewIntent", "intent = " + intent);
        // A new intent may carry a different conversation, so the id is replaced, paging goes back
        // to the first page and the list is reloaded with init(true).
        mConversationId = intent.getStringExtra("conversation_id");
        PageIndex = 1;
        init(true);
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

        // Enables pull-up paging and routes row taps to onItemClick; the title is set before
        // init(true) starts loading.
        listView.setPullLoadEnable(true);
        listView.setOnItemClickListener(this);

        titlePageName.setTitleStr(getResources().getString(R.string.msg_order));
        init(true);

    }

    @Override
    protected void LoadFram() {
        setContentView(getLayoutId());
        // mMsgList is created here so that updateMessageData and the adapter share a single list
        // from the start.
        mMsgList = new ArrayList<>();
        mConversationId = getIntent().getStringExtra("conversation_id");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tap positions are one higher than the list indices, so position 1 maps to
        // mMsgList.get(0).
        YWMessage message = mMsgList.get(position - 1);
        String content = message.getContent();
        TConstants.printLogD(TAG, "onItemClick", ", content = " + content);
        OrderMsgData item = getMessageData(content);
        // A message whose JSON cannot be parsed is ignored. Otherwise the order id and order
        // serial from extra are passed to an order-detail activity that is started by class name.
        if (item != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.dorberix.cn.order.OrderDetailActivity");
            intent.putExtra("order_id", item.getExtra().getOrder_id());
            intent.putExtra("order_sn", item.getExtra().getOrder_sn());
            startActivity(intent);
        }

    }

    /**
     * Parses in two steps: the message content is a JSON object whose "customize" field is itself
     * a JSON string, and that object's "extra" field is again a string deserialized into
     * OrderMsgData.Extra. Any exception, such as malformed JSON, is logged and turns the result
     * into null, so callers must check for null.
     */
    private OrderMsgData getMessageData(String content) {
        OrderMsgData item = new OrderMsgData();
        try {
            TConstants.printLogD(TAG, "getMessageData", ", content = " + content);

            String customize = CommonUtil.getString(new JSONObject(content), "customize");
            JSONObject customizeJsonObject = new JSONObject(customize);
            item.setTitle(CommonUtil.getString(customizeJsonObject, "title"));
            item.setContent(CommonUtil.getString(customizeJsonObject,"content"));
            item.setImage_uri(CommonUtil.getString(customizeJsonObject, "image_uri"));
            TConstants.printLogD(TAG, "getMessageData", ",customize = " + customize);
            String extra = CommonUtil.getString(customizeJsonObject, "extra");
            TConstants.printLogD(TAG, "getMessageData", ",extra = " + extra);
            item.setExtra(CommonUtil.fromJsonDate(extra, OrderMsgData.Extra.class));


        } catch (Exception e) {
            e.printStackTrace();
            TConstants.printLogD(TAG, "getMessageData", ", Exception = " + e.getMessage());
            item = null;
        }
        return item;
    }

    @Override
    protected void updateMessageData(boolean isrefresh) {

        // A missing or empty list shows the rlWu placeholder instead of the list.
        if (mMsgList == null || mMsgList.size() == 0) {
            rlWu.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            rlWu.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The adapter is built once around mMsgList. Because both share the same list, later
            // updates only notify it, and the first page or a refresh also scrolls back to the
            // top.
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

        // Ends any pull-down refresh animation, whether or not messages arrived.
        listView.stopRefresh();


        // Paging state changes only after a load-more, not after a refresh. stopLoadMore gets
        // false when the count still equals totalSize or when the first page has fewer than 20
        // messages, and true otherwise. For example, totalSize 20 and a new size of 40 gives true,
        // and a following load that stays at 40 gives false.
        if(!isrefresh){
            if (mMsgList != null && totalSize == mMsgList.size() || (PageIndex == 1 && mMsgList.size() < 20)) {
                listView.stopLoadMore(false);
            } else {
                listView.stopLoadMore(true);
            }

            totalSize = mMsgList.size();
        }
        LogUtil.getInstants(context).writePageLog(context.getClass().toString() + "-> getLatestMessages() -> onSuccess()", 3);

        // Closes the shared wait dialog if one is still showing once the data is bound.
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }

    }

    @Override
    protected void clearMessageData() {
        // Clearing happens only once the adapter exists; notifying it right after keeps the list
        // view in step with the emptied list.
        if (mMsgList != null && adapter != null) {
            mMsgList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row adapter over the same list object as mMsgList; each row re-parses its message content
     * through getMessageData.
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
            // Recycled rows are reused. The ViewHolder cached in the tag avoids repeated
            // findViewById lookups, and a view without one gets a holder built once.
            if (view == null) {
                view = inflater.inflate(R.layout.common_item_message_order, viewgroup, false);
            }

            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh == null) {
                vh = new ViewHolder();
                vh.txtNoticeTitle = (TextView) view.findViewById(R.id.txtNoticeTitle);
                vh.txtOrderNo = (TextView) view.findViewById(R.id.txtOrderNo);
                vh.btnMesTime = (Button) view.findViewById(R.id.btnMesTime);
                vh.RelBtnSet = (RelativeLayout) view.findViewById(R.id.RelBtnSet);
                vh.ivItemSelect = (KLMImageView) view.findViewById(R.id.ivItemSelect);
                vh.itemName = (TextView) view.findViewById(R.id.itemName);
                vh.txtOrderNumber = (TextView) view.findViewById(R.id.txtOrderNumber);
                vh.itemMoney = (TextView) view.findViewById(R.id.itemMoney);

                vh.txtAllSize = (TextView) view.findViewById(R.id.txtAllSize);

                vh.txtAllSizeValue = (TextView) view.findViewById(R.id.txtAllSizeValue);

                vh.txtAllInfo = (TextView) view.findViewById(R.id.txtAllInfo);


                //拼团部分
                vh.pingTanDescLayout = (RelativeLayout) view.findViewById(R.id.pingtan_desc_layout);
                vh.pingTanId = (TextView) view.findViewById(R.id.pingtan_desc_content);
                vh.pingTanContentLayout = (RelativeLayout) view.findViewById(R.id.pingtan_content_layout);
                vh.pingTanContent = (TextView) view.findViewById(R.id.pingtan_content);

                view.setTag(vh);
            }


            YWMessage message = noticeList.get(i);
            String content = message.getContent();
            TConstants.printLogD(TAG, "getView", ", content = " + content);
            OrderMsgData item = getMessageData(content);
            // An unparsable message gets a freshly inflated blank row without a holder instead of
            // the recycled view.
            if (item == null) {
                return inflater.inflate(R.layout.common_item_message_order, viewgroup, false);
            }
            vh.txtOrderNo.setText(item.getExtra().getOrder_sn());
            vh.txtNoticeTitle.setText(item.getTitle());
            // The image is shown only for a non-null, non-empty image_uri and hidden otherwise, so
            // a recycled row never keeps an earlier image visible.
            if (item.getImage_uri() != null && !item.getImage_uri().equals("")) {
                vh.ivItemSelect.setVisibility(View.VISIBLE);
                vh.ivItemSelect.setImageUrl(item.getImage_uri());
            } else {
                vh.ivItemSelect.setVisibility(View.GONE);
            }
            vh.itemName.setText(item.getExtra().getGoods_name());
            vh.txtOrderNumber.setText(item.getExtra().getOrder_num_desc());
            vh.itemMoney.setText(item.getExtra().getOrder_num());
            vh.txtAllSize.setText(item.getExtra().getTotal_acount_1());
            vh.txtAllSizeValue.setText(item.getExtra().getTotal_acount_2());
            vh.txtAllInfo.setText(item.getExtra().getTotal_acount_3());
            // server_time is parsed as a long and formatted with the pattern yyyy年MM月dd日 HH:mm.
            vh.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm", Long.parseLong(item.getExtra().getServer_time())));


            //拼团部分
            if(StringUtils.isEmpty(item.getExtra().getSpell_id_desc())){
                vh.pingTanDescLayout.setVisibility(View.GONE);
            }else{
                vh.pingTanDescLayout.setVisibility(View.VISIBLE);
                vh.pingTanId.setText(item.getExtra().getSpell_id_desc());
            }

            // As with the block above, the section is hidden when its text is empty and shown with
            // the text otherwise, which also resets visibility on recycled rows.
            if(StringUtils.isEmpty(item.getExtra().getSpell_user_content())){
                vh.pingTanContentLayout.setVisibility(View.GONE);
            }else{
                vh.pingTanContentLayout.setVisibility(View.VISIBLE);
                vh.pingTanContent.setText(item.getExtra().getSpell_user_content());
            }
            return view;
        }

        /**
         * Holds a row's child views so getView looks them up only once per inflated row.
         */
        private class ViewHolder {
            RelativeLayout RelBtnSet;
            TextView txtNoticeTitle, txtOrderNo,
                    itemName, itemMoney, txtOrderNumber, txtNoticeTime, txtAllSize, txtAllSizeValue, txtAllInfo;
            Button btnMesTime, btnWorkGo;
            KLMImageView ivItemSelect;


            //拼团部分
            RelativeLayout pingTanDescLayout;
            TextView pingTanId;
            RelativeLayout pingTanContentLayout;
            TextView pingTanContent;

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
