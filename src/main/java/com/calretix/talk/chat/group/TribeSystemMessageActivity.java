/*
 * Shows the messages of one system-message conversation, chosen by the "conversation_id" intent
 * extra, in a pull-to-load list. The base class drives loading. This class supplies the layout,
 * resets to page 1 when a new intent arrives, and in updateMessageData switches between the empty
 * view and the list. It also binds TribeMessageAdapter to the shared mMsgList and ends the refresh
 * and load-more states.
 */
package com.calretix.talk.chat.group;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.calretix.talk.R;
import com.calretix.talk.sysmessage.activity.CommonSystemMessageBaseActivity;
import com.calretix.talk.utils.CommonDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群系统消息：列出群系统消息会话（conversation_id）中的消息
 */
public class TribeSystemMessageActivity extends CommonSystemMessageBaseActivity {

	private Context context = this;
	private TribeMessageAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.common_view_message_notice;
	}

	@Override
	protected void LoadFram() {
		setContentView(getLayoutId());
		// Starts empty; the adapter later wraps this same list object.
		mMsgList = new ArrayList<>();
		mConversationId = getIntent().getStringExtra("conversation_id");
	}

	@Override
	protected void InitView() {
		super.InitView();
		listView.setPullLoadEnable(true);
		titlePageName.setTitleStr(getResources().getString(R.string.msg_tribe_system));
		init(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mConversationId = intent.getStringExtra("conversation_id");
		// Goes back to page 1 so the reload starts over for the new conversation.
		PageIndex = 1;
		init(true);
	}

	@Override
	protected void updateMessageData(boolean isRefresh) {
		if (mMsgList == null || mMsgList.size() == 0) {
			rlWu.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			rlWu.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				// The adapter wraps mMsgList itself, not a copy, so later additions only need
				// notifyDataSetChanged.
				adapter = new TribeMessageAdapter(context, mMsgList);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				// Jumps to the top after a refresh or a first page; loading a later page keeps the
				// scroll position.
				if (PageIndex == 1 || isRefresh) {
					listView.setSelection(0);
				}
			}
		}
		listView.stopRefresh();
		if (!isRefresh) {
			// Worked example: PageIndex 2 with 40 messages passes true, and with 35 messages
			// passes false.
			listView.stopLoadMore(mMsgList != null && mMsgList.size() >= PageIndex * 20);
		}
		// Closes the wait dialog only if one is showing.
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	@Override
	protected void clearMessageData() {
		// Does nothing until the first adapter has been created.
		if (mMsgList != null && adapter != null) {
			mMsgList.clear();
			adapter.notifyDataSetChanged();
		}
	}

	class TribeMessageAdapter extends ArrayAdapter<YWMessage> {
		private List<YWMessage> messages;
		private LayoutInflater inflater;

		public TribeMessageAdapter(Context context, List<YWMessage> objects) {
			super(context, 0, objects);
			this.messages = objects;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.item_tribe_system_message, parent, false);
			}
			// There is no holder here, so the text view is looked up on every bind.
			TextView content = (TextView) view.findViewById(R.id.tribe_system_message_content);
			content.setText(messages.get(position).getContent());
			return view;
		}
	}
}
