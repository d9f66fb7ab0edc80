/*
 * Loads the user's group chats over HTTP and lists them; a tapped group opens a member picker for
 * a result. LoadFram creates the shared item list and adapter and starts the request. On success,
 * initData refills that same list when the status code is "0". On failure, requestError posts
 * message 100 so the handler swaps the list for a tappable failure panel, which retries when
 * tapped. When the member picker returns RESULT_OK, this screen passes RESULT_OK to its own caller
 * and closes.
 */
package com.dorberix.cn.record;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.talk.bean.InfoNotifyBean;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.talk.chat.CommonGroupChatListAdapter;
import com.calretix.talk.chat.CommonGroupChatListItem;
import com.calretix.talk.chat.CommonVipDataParseUtil;
import com.calretix.talk.model.CommonJsonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class SelectRecordedGroupActivity extends WActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for the member picker; onActivityResult matches on it.
	 */
	public static final int REQUEST_CODE_RECORD = 1;
	private LinearLayout loadFail;
	private ListView listView;
	private HashMap<String, String> retMap;
	private ArrayList<CommonGroupChatListItem> items;
	private CommonGroupChatListAdapter adapter;
	private boolean connRC;
	private String im_token;
	

	@Override
	protected void setId() {
	}

	@Override
	protected void InitView() {
		mTopView.setTitleStr("群聊");
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.groupchat_list_layout);
		// The list must exist before the adapter, which holds this same instance. initData mutates
		// it in place with clear and addAll rather than replacing it, so the adapter sees the new
		// rows.
		items = new ArrayList<CommonGroupChatListItem>();
		im_token = SharePreferenceDataUtil.getSharedStringData(this, "im_token");//获取im_token
		adapter = new CommonGroupChatListAdapter(this, items);
		listView = (ListView) findViewById(R.id.groupchat_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadFail = (LinearLayout) findViewById(R.id.groupchat_list_load_fail_lly);
		loadFail.setOnClickListener(this);
		TConstants.printTag("连接融云：" + connRC + " ---> im_token: " + im_token);
		sendDataReq();
	}

	@Override
	protected void initData() {
	}

	/**
	 * Created on the activity's thread, so the view switch for code 100 runs there. Any other code
	 * is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};

	public void sendDataReq() {
		// The dialog is shown only if none is up, so a retry does not stack a second one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getGroupChatListUrl();// 获取群聊url
		TConstants.printTag("买家Get：群聊列表url: " + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// valueOf turns null into the text "null", so the branch tests t itself rather
				// than str.
				String str = String.valueOf(t);
				if (t != null) {
					CommonJsonResult<CommonGroupChatListItem> jr = CommonVipDataParseUtil.parseGroupChatListData(str);
					initData(jr);
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
			}
		});
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("猫友列表返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	@SuppressWarnings("unchecked")
	public void initData(CommonJsonResult<CommonGroupChatListItem> jr) {
		retMap = jr.getRetMap();
		// "0" means success. Comparing from the literal side treats a missing status_code as
		// failure instead of throwing. With three groups returned the title becomes "群聊(3)".
		if ("0".equals(retMap.get("status_code"))) {
			items.clear();
			items.addAll(jr.getList());
			for (int i = 0; i < items.size(); i++) {
				TConstants.printTag("图像：" + items.get(i).getAvatar_urls().toString());
			}
			mTopView.setTitleStr("群聊(" + items.size() + ")");
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("GroupChatListActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
		// The wait dialog is dismissed after both the success and the error branch.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		if (items.get(pos) != null) {
			List<String> list = new ArrayList<String>();
			// At most four avatar URLs are passed on. A group with six avatars sends only its
			// first four, and one with two sends both.
			for (int i = 0; i < items.get(pos).getAvatar_urls().size() && i < 4; i++) {
				list.add(items.get(pos).getAvatar_urls().get(i));
			}
			InfoNotifyBean infoNotify = new InfoNotifyBean();
			infoNotify.setName(items.get(pos).getName());
			infoNotify.setAvatar_urls(list);
			// The name and the avatar subset travel as one JSON string. The receiving screen must
			// read the same extra key strings used below.
			String groupExtra = Util.toJson(infoNotify);
			Intent intent = new Intent(this, SelectRecordedGroupMemberActivity.class);
			intent.putExtra("group_id", items.get(pos).getId());
			intent.putExtra("chat_to_id", items.get(pos).getIm_id());
			intent.putExtra("chat_title", items.get(pos).getName());
			intent.putExtra("chat_eatra", groupExtra);
			TConstants.printTag("type：2 群id: " + items.get(pos).getIm_id() + " title : " + items.get(pos).getName());
			startActivityForResult(intent, REQUEST_CODE_RECORD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the member picker closes this screen too, so the result reaches the
		// original caller. Any other result leaves the group list open.
		if (requestCode == REQUEST_CODE_RECORD && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupchat_list_load_fail_lly:
			// Restores the list view before retrying; a new failure brings the panel back through
			// the handler.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();// 重新请求
			break;
		}
	}
}
