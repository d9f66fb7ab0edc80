/*
 * Shows the after-sale messages for one conversation as a list with pull-to-refresh and load-more.
 * The conversation id comes from the launching intent, and the conversation is marked read on open
 * and on every load. Each load sends one network request carrying a time cursor. The response
 * arrives in onDataChanged, which parses the JSON array into a list that the adapter holds by
 * reference. A refresh clears that list, while load-more appends to it. A message listener is
 * attached only between onResume and onPause, and any incoming item triggers a full refresh.
 */
package com.calretix.talk.sysmessage.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.imcore.ConversationCustomHelper;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.model.talk.MMessageAfterSale;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.MsgListView;
import com.calretix.talk.volleypkg.BaseNetWorkFun;
import com.calretix.talk.volleypkg.NetworkHelper;
import com.calretix.talk.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.talk.volleypkg.UIDataListener;

import java.util.ArrayList;

import org.json.JSONArray;

public class CommonMsgAfterActivity extends CommonBaseActivity implements MsgListView.IXListViewListener, AdapterView.OnItemClickListener, UIDataListener<MResponse> {

	private ConversationCustomHelper mConversationCustomHelper;
	protected CommonSettingTopView titlePageName;
	protected RelativeLayout rlWu;
	protected MsgListView listView;
	private CommonMsgAfterAdapter adapter;
	protected YWConversation mConversation;
	protected ComProgressDialog _progressDialog;
	protected String mConversationId;
	/**
	 * Set by loadMessage before each request and read by getAfterSaleList when the reply arrives.
	 * True makes the reply replace the list, false makes it append.
	 */
	private boolean doesFresh = true;// 是否要刷新列表
	/**
	 * The same list object is handed to the adapter, so clearing or appending here changes what
	 * the adapter shows once it is notified.
	 */
	private ArrayList<MMessageAfterSale> mMessageAfterSaleList;
	private NetworkHelper<MResponse> networkHelper;

	@Override
	protected void InitView() {
		_progressDialog = new ComProgressDialog(this);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		titlePageName = (CommonSettingTopView) findViewById(R.id.custom_topview);
		rlWu = (RelativeLayout) findViewById(R.id.rlWu);
		listView = (MsgListView) findViewById(R.id.list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		titlePageName.setTitleStr("售后服务");
		// Must run before loadMessage, which returns early while mConversation is null.
		init();
		((ReverseRegisterNetworkHelper) (networkHelper = new ReverseRegisterNetworkHelper(this))).setUiDataListener(this);
		// The helper is created and wired to this listener first, because loadMessage passes it to
		// the request and the reply comes back through onDataChanged or onErrorHappened.
		loadMessage(true);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.common_view_message_notice;
	}

	@Override
	protected void LoadFram() {
		setContentView(getLayoutId());
		mConversationId = getIntent().getStringExtra("conversation_id");
	}

	/**
	 * Held in a field so onPause removes the very instance that onResume added.
	 */
	private IYWMessageListener mYWMessageListener = new MyMessageListener();

	protected void init() {
		mConversationCustomHelper = new ConversationCustomHelper();
		mConversation = mConversationCustomHelper.getConversatonByConversationId(mConversationId);
		mConversationCustomHelper.getConversationService().markReaded(mConversation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mConversation != null) {
			mConversation.getMessageLoader().addMessageListener(mYWMessageListener);
		}
	}

	// 加载消息监听
	private class MyMessageListener implements IYWMessageListener {

		@Override
		public void onItemUpdated() {
			TConstants.printLogD(TAG, "onItemUpdated", "");
		}

		@Override
		public void onItemComing() {
			TConstants.printLogD(TAG, "onItemComing", "");
			// A new item reloads from the start with cursor 0, rather than appending.
			loadMessage(true);
		}

		@Override
		public void onInputStatus(byte b) {
			TConstants.printLogD(TAG, "onInputStatus", "status = " + b);
		}
	}

	/**
	 * 加载消息数据
	 */

	@Override
	public void onRefresh() {
		loadMessage(true);
	}

	@Override
	public void onLoadMore() {
		loadMessage(false);
	}

	private void loadMessage(boolean isRefresh) {
		if (mConversation == null) {
			return;
		}
		// 标记已读
		mConversationCustomHelper.getConversationService().markReaded(mConversation);
		// A cursor of 0 means the first page. For load-more it is the last item's update time,
		// e.g. 500 if the list ends with an item updated at 500.
		long time = 0;
		// Load-more on an empty or never-loaded list is treated as a refresh.
		if (!isRefresh && mMessageAfterSaleList != null && mMessageAfterSaleList.size() >= 1) {
			time = mMessageAfterSaleList.get(mMessageAfterSaleList.size() - 1).getUpdate_time();
			doesFresh = false;
		} else {
			doesFresh = true;
		}
		if (_progressDialog != null && !_progressDialog.isShowing()) {
			_progressDialog.show();
		}
		BaseNetWorkFun.getInstance().sendGetAfterSaleMsg(networkHelper, time);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mConversation != null) {
			mConversation.getMessageLoader().removeMessageListener(mYWMessageListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// Only this request's reply updates the list, but the dialog and refresh state below are
		// reset for any tag.
		if (tag.equals(BaseNetWorkFun.TAG_GET_AFTER_SALE_MSG)) {
			getAfterSaleList(data.getData());
			showList();
		}
		if (_progressDialog.isShowing()) {
			_progressDialog.dismiss();
		}
		if (listView != null) {
			listView.stopRefresh();
		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {
		if (tag.equals(BaseNetWorkFun.TAG_GET_AFTER_SALE_MSG)) {
			BaseToast.showBaseErrorShortByDex(this, errorMessage);
		}
		if (_progressDialog.isShowing()) {
			_progressDialog.dismiss();
		}
		if (listView != null) {
			listView.stopRefresh();
			// An error ends load-more with the same argument used for a short page.
			listView.stopLoadMore(true);
		}
	}

	/**
	 * Items are parsed into a temporary list and appended only after the whole array parses. A
	 * malformed element therefore adds nothing from this reply, although a refresh has already
	 * cleared the list. The exception is printed, and the accumulated list is returned either way.
	 */
	private ArrayList<MMessageAfterSale> getAfterSaleList(String json) {
		ArrayList<MMessageAfterSale> mAfterSalesList = new ArrayList<>();
		if (mMessageAfterSaleList == null) {
			mMessageAfterSaleList = new ArrayList<>();
		}
		if (doesFresh) {
			mMessageAfterSaleList.clear();
		}
		try {
			JSONArray jsonArray = new JSONArray(json);

			// A reply of fewer than 20 items passes true, and 20 or more passes false. For
			// example, 12 items give true.
			if (jsonArray.length() < 20) {
				listView.stopLoadMore(true);
			} else {
				listView.stopLoadMore(false);
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				MMessageAfterSale afterSaleItem = new MMessageAfterSale();
				afterSaleItem = BaseNetWorkFun.getInstance().fromJsonDate(jsonArray.get(i).toString(), afterSaleItem.getClass());
				mAfterSalesList.add(afterSaleItem);
			}
			for (int i = 0; i < mAfterSalesList.size(); i++) {
				mMessageAfterSaleList.add(mAfterSalesList.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return mMessageAfterSaleList;
		}
	}

	/**
	 * The first reply creates the adapter. Later replies pass the same list again so that the
	 * adapter redraws.
	 */
	private void showList() {
		if (adapter == null) {
			adapter = new CommonMsgAfterAdapter(this, mMessageAfterSaleList);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(mMessageAfterSaleList);
		}
	}

}
