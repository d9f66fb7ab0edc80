/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 *
 * ConversationListFragment: the kit's conversation list (top ones first, then the latest).
 * Names, heads, clicks and long clicks go through the app's IMConversationListOperation first.
 */
package com.alibaba.mobileim.kit.conversation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWStandInServer;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ChattingActivity;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.dorberix.cn.R;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    private static final String ARG_USER_ID = "yw_stub_user_id";

    private YWIMKit mKit;
    private IMConversationListOperation mOperation;
    private YWContactHeadLoadHelper mHeadLoader;
    private final List<YWConversation> mItems = new ArrayList<YWConversation>();
    private final Adapter mAdapter = new Adapter();
    private final Runnable mObserver = this::refresh;

    /** Stand-in internal. */
    public static ConversationListFragment newInstance(String userId) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String userId = getArguments().getString(ARG_USER_ID);
        mKit = YWAPI.getIMKitInstance(userId, null);
        mOperation = AdviceBinder.newAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, IMConversationListOperation.class);
        if (mOperation == null) {
            mOperation = new IMConversationListOperation(null);
        }
        mHeadLoader = new YWContactHeadLoadHelper(R.drawable.yw_stub_head);
        View view = inflater.inflate(R.layout.yw_stub_conversation_list, container, false);
        ListView list = (ListView) view.findViewById(R.id.yw_stub_conversation_list);
        list.setEmptyView(view.findViewById(R.id.yw_stub_conversation_empty));
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((AdapterView<?> parent, View item, int position, long id) -> onItemClick(mItems.get(position)));
        list.setOnItemLongClickListener((AdapterView<?> parent, View item, int position, long id) -> {
            onItemLongClick(mItems.get(position));
            return true;
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mKit.addObserver(mObserver);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        mKit.removeObserver(mObserver);
    }

    private void refresh() {
        mItems.clear();
        for (YWConversation conversation : YWStandInServer.mailbox(mKit.getUserId()).all()) {
            if (conversation.hasMessages() || conversation.isTop() || conversation.getDraft().length() > 0) {
                mItems.add(conversation);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onItemClick(YWConversation conversation) {
        if (mOperation.onItemClick(this, conversation)) {
            return;
        }
        if (conversation.getConversationType() != YWConversationType.Custom) {
            startActivity(ChattingActivity.intentFor(getActivity(), mKit.getUserId(), conversation.getConversationId()));
        }
    }

    private void onItemLongClick(final YWConversation conversation) {
        if (mOperation.onConversationItemLongClick(this, conversation)) {
            return;
        }
        String[] items = {conversation.isTop() ? "取消置顶" : "置顶聊天", "删除聊天"};
        new WxAlertDialog.Builder(getActivity()).setTitle(nameOf(conversation)).setItems(items, (dialog, which) -> {
            if (which == 0) {
                if (conversation.isTop()) {
                    mKit.getConversationService().removeTopConversation(conversation);
                } else {
                    mKit.getConversationService().setTopConversation(conversation);
                }
            } else {
                conversation.setDraft("");
                conversation.setTop(false);
                conversation.getMessageLoader().deleteAllMessage();
            }
        }).setNegativeButton("取消", null).create().show();
    }

    private String nameOf(YWConversation conversation) {
        String name = mOperation.getConversationName(this, conversation);
        return name != null ? name : mKit.nameOf(conversation);
    }

    private void bindHead(ImageView head, YWConversation conversation) {
        String path = mOperation.getConversationHeadPath(this, conversation);
        if (!TextUtils.isEmpty(path)) {
            mHeadLoader.setHeadView(head, path);
            return;
        }
        int resId = mOperation.getConversationDefaultHead(this, conversation);
        if (resId != 0) {
            head.setImageResource(resId);
        } else if (conversation.getConversationBody() instanceof YWP2PConversationBody) {
            IYWContact contact = ((YWP2PConversationBody) conversation.getConversationBody()).getContact();
            mHeadLoader.setHeadView(head, mKit.profileOf(contact.getUserId(), contact.getAppKey()).getAvatarPath());
        } else {
            head.setImageResource(R.drawable.yw_stub_head);
        }
    }

    private String contentOf(YWConversation conversation) {
        if (conversation.getDraft().length() > 0) {
            return "[草稿] " + conversation.getDraft();
        }
        YWMessage last = conversation.getLastestMessage();
        if (last == null) {
            return "";
        }
        if (conversation.getConversationType() == YWConversationType.Tribe && last.getSubType() != YWMessage.SUB_TYPE_SYSTEM
                && !mKit.getUserId().equals(last.getAuthorUserId())) {
            return mKit.profileOf(last.getAuthorUserId(), last.getAuthorAppkey()).getShowName() + ": " + last.getSummary();
        }
        return last.getSummary();
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.yw_stub_conversation_item, parent, false);
            }
            YWConversation conversation = mItems.get(position);
            bindHead((ImageView) convertView.findViewById(R.id.yw_stub_conversation_head), conversation);
            ((TextView) convertView.findViewById(R.id.yw_stub_conversation_name)).setText(nameOf(conversation));
            ((TextView) convertView.findViewById(R.id.yw_stub_conversation_content)).setText(contentOf(conversation));
            long time = conversation.getLastTime();
            ((TextView) convertView.findViewById(R.id.yw_stub_conversation_time)).setText(
                    DateFormat.format(DateUtils.isToday(time) ? "HH:mm" : "MM-dd", time));
            TextView unread = (TextView) convertView.findViewById(R.id.yw_stub_conversation_unread);
            int count = conversation.getUnreadCount();
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            convertView.setBackgroundColor(ContextCompat.getColor(getActivity(),
                    conversation.isTop() ? R.color.yw_stub_top_background : R.color.yw_stub_background));
            return convertView;
        }
    }
}
