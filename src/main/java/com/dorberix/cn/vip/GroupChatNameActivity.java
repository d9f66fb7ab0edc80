/*
 * Lets the user name a group chat for the members passed in through the starting intent, then
 * creates it in two stages on the server. Save posts the name and the members' user ids; a zero
 * status returns a request id, and a Timer then polls the group detail endpoint with that id once
 * a second. The creating flag ties the stages together: while it is set, repeat saves are blocked,
 * and poll replies that arrive after it is cleared are dropped. A poll status of 0 opens the chat
 * screen with the returned im id and closes this one, and after more than maxSecond ticks the
 * handler ends polling with a timeout message.
 */
package com.dorberix.cn.vip;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.talk.activity.TalkMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 建群页面
 */
public class GroupChatNameActivity extends WActivity implements
		View.OnClickListener {

	private ImageView cancelImg;
	private TextView cancel;
	private TextView sure;
	private EditText name;
	private ImageView clear;
	private ArrayList<MyStoreVipBean> items;// 要建群的成员
	private String groupReqId;// 建群请求Id
	/**
	 * Guards the save button against a second create request; it is cleared on a request error, on
	 * a non-zero create status, whenever polling stops (a final status or the timeout) and when the
	 * screen is destroyed.
	 */
	private boolean creating;// 是否正在建群

	/**
	 * Counted in one-second timer ticks: with 10, the eleventh tick exceeds it, about ten seconds
	 * after polling starts.
	 */
	private int maxSecond = 10;// 最多循环次数
	private String imId;// 群im_id
	/**
	 * Ticks since the last beginTimeTask call, which resets it to 0; it is incremented on the
	 * timer's thread.
	 */
	private int time;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.groupchat_name_layout);

		creating = false;
		items = new ArrayList<MyStoreVipBean>();
		// The caller must put a parcelable list under "datas" inside the "maoyou" bundle, because
		// a missing bundle or list fails here or at items.size(); the empty list made above is
		// replaced.
		items = getIntent().getBundleExtra("maoyou").getParcelableArrayList(
				"datas");
		TConstants.printTag("参数个数：" + items.size());

		cancel = (TextView) findViewById(R.id.groupchat_name_cancel);
		cancelImg = (ImageView) findViewById(R.id.groupchat_name_cancel_img);
		sure = (TextView) findViewById(R.id.groupchat_name_save);

		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancelImg.setOnClickListener(this);

		clear = (ImageView) findViewById(R.id.groupchat_name_clear_but);
		clear.setOnClickListener(this);

		name = (EditText) findViewById(R.id.groupchat_name_edit);
		name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupchat_name_cancel:
			// The callback ignores its arguments and finishes the screen whenever the dialog
			// invokes it.
			DialogShow.dialogShow(this, "提示", "确定要取消建群吗？",
					new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
								Object object) {
							finish();
							return false;
						}
					});
			break;
		case R.id.groupchat_name_save:
			// While a create or poll is in flight, later taps only show a busy message instead of
			// sending a second request.
			if (!creating) {
				commitData();
			} else {
				DialogShow.showMessage(GroupChatNameActivity.this, "正在创建中...");
			}
			break;
		case R.id.groupchat_name_clear_but:
			name.setText("");
			break;
		}
	}

	// 提交
	public void commitData() {
		// All three checks give the same prompt, so only a name that also passes
		// StringUtils.isEmpty is sent.
		if (name.getText() == null) {
			DialogShow.showMessage(GroupChatNameActivity.this, "请输入群名称");
		} else if (name.getText().length() == 0) {
			DialogShow.showMessage(GroupChatNameActivity.this, "请输入群名称");
		} else if (StringUtils.isEmpty(name.getText().toString())) {
			DialogShow.showMessage(GroupChatNameActivity.this, "请输入群名称");
		} else {
			sendCreateGroupChatReq();
		}
	}

	// 建群请求
	public void sendCreateGroupChatReq() {
		// The wait dialog stays up through the create request and the polling, and is dismissed
		// when polling stops or a request fails.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils
					.showWaitDialog(GroupChatNameActivity.this, "创建中...");
		}
		String url = HttpClentLinkNet.getInstants().getCreateGroupChatUrl();
		AjaxParams param = new AjaxParams();
		param.put("name", name.getText().toString());
		// user_ids carries the JSON array built by getIds, e.g. ["12","34"] for two members.
		param.put("user_ids", getIds());

		TConstants.printTag("买家post，创建群url: " + url);
		TConstants.printTag("创建群参数: name : " + name.getText().toString());

		creating = true;
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (str != null) {
							initData(VipDataParseUtil
									.parseCreateGroupChatData(str));
						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						requestError();
					}
				});
	}

	// 建群请求错误
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("创建群返回 : onFailure()");
		DialogShow.showMessage(GroupChatNameActivity.this, "建群失败");
		creating = false;
	}

	// 获取建群请求数据
	public void initData(HashMap<String, String> retMap) {
		// A zero status_code means the server accepted the request and returned a group_req_id to
		// poll with; anything else shows the server's show_msg and re-enables saving.
		if ("0".equals(retMap.get("status_code"))) {
			groupReqId = retMap.get("group_req_id");
			TConstants.printTag("groupReqId : " + groupReqId);

			beginTimeTask(false);
		} else {
			TConstants.printResponseError(
					"GroupChatNameActivity: initData() : ", retMap);
			DialogShow.showMessage(GroupChatNameActivity.this,
					retMap.get("show_msg"));
			creating = false;
		}
	}

	// 获取ids
	public String getIds() {
		// Collects each member's user id in list order and serialises the ids with Gson; an empty
		// member list gives "[]".
		ArrayList<String> idArr = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			idArr.add(items.get(i).getUser_id());
		}
		Gson gson = new Gson();
		String ids = gson.toJson(idArr);
		TConstants.printTag("建群ids: " + ids);
		return ids;
	}

	// 查询建群信息
	public void sendGetGroupChatIdReq() {
		String url = HttpClentLinkNet.getInstants().getGroupChatDetailUrl();
		url += groupReqId;

		TConstants.printTag("买家get，群详情url: " + url);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						if (str != null) {
							initData1(VipDataParseUtil
									.parseGetGroupChatIdData(str));
						} else {
							requestError1();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						requestError1();
					}
				});

	}

	// 查询建群信息错误
	public void requestError1() {
		// Unlike requestError, this leaves creating set and the timer running, so the next tick
		// polls again until a final status or the timeout.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		DialogShow.showMessage(GroupChatNameActivity.this, "建群超时");
		TConstants.printError("群聊详情返回 : onFailure()");
	}

	// 获取查询建群信息数据
	public void initData1(HashMap<String, String> retMap) {
		// A poll answered after polling stopped or the screen closed is ignored.
		if (!creating) {
			return;
		}
		// Status 0 is final: polling stops first, then the chat screen opens with chat_type 2, the
		// returned im_id and the typed name as title, and this screen finishes.
		if ("0".equals(retMap.get("status_code"))) {
			imId = retMap.get("im_id");
			beginTimeTask(true);
			DialogShow.showMessage(GroupChatNameActivity.this, "建群成功");

			Intent int_talk = new Intent(GroupChatNameActivity.this,
					TalkMainActivity.class);
			int_talk.putExtra("chat_type", 2);
			int_talk.putExtra("chat_to_id", imId);
			int_talk.putExtra("chat_title", name.getText().toString());
			TConstants.printTag("type：2" + " 群id: " + imId + " title : "
					+ name.getText().toString());

			startActivity(int_talk);

			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			finish();
		} else if (!("0".equals(retMap.get("status_code")))) {
			// Statuses 1 and 3 and any unknown code stop polling and show the server's message;
			// only status 2 keeps the timer running for another tick.
			if ("1".equals(retMap.get("status_code"))) {
				beginTimeTask(true);

				DialogShow.showMessage(GroupChatNameActivity.this,
						retMap.get("show_msg"));
			} else if ("2".equals(retMap.get("status_code"))) {
				// 不停止轮询，继续等待
			} else if ("3".equals(retMap.get("status_code"))) {
				beginTimeTask(true);

				DialogShow.showMessage(GroupChatNameActivity.this,
						retMap.get("show_msg"));
			} else {
				beginTimeTask(true);

				TConstants.printResponseError(
						"GroupChatNameActivity: initData() : ", retMap);
				DialogShow.showMessage(GroupChatNameActivity.this,
						retMap.get("show_msg"));
			}
		}
	}

	// 定时任务
	private Timer timer = new Timer();
	/**
	 * This first timer and task are never scheduled; they give onDestroy and the stop path objects
	 * to cancel before polling starts, and beginTimeTask(false) replaces both.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			time++;
			if (time > maxSecond) {
				beginTimeTask(true);
				handler.sendEmptyMessage(110);
			}
			sendGetGroupChatIdReq();
		}
	};

	// 开始或停止轮询建群信息
	public void beginTimeTask(boolean stop) {
		time = 0;
		if (stop) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			// Only the task is cancelled here; the timer itself is cancelled in the timeout
			// handler and in onDestroy.
			task.cancel();
			creating = false;
		} else {
			// 创建一个新的计时器
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					time++;
					// The check runs before the request, so the tick that exceeds maxSecond still
					// sends one last poll, and initData1 drops its reply because creating is
					// already false.
					if (time > maxSecond) {
						beginTimeTask(true);
						handler.sendEmptyMessage(110);
					}
					sendGetGroupChatIdReq();
				}
			};
			// The first run is immediate, then one runs every 1000 ms on the Timer's own thread.
			timer.schedule(task, 0, 1000);
		}
	}

	/**
	 * Cancels the current task and timer so polling ends with the screen, and clears creating so a
	 * late reply is ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		task.cancel();
		timer.cancel();
		creating = false;
	}

	/**
	 * Built on the thread that creates the activity, so message 110 sent from the timer thread is
	 * handled there; it cancels the whole timer, not just the task.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 110:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				creating = false;
				task.cancel();
				timer.cancel();
				DialogShow.showMessage(GroupChatNameActivity.this, "建群超时");
				break;
			}
		}
	};
}
