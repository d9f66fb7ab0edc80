/*
 * Shows rebate notifications for the private conversation named by the intent's TargetId in a
 * pull-to-refresh list. init asks RongIMClient for the latest PageIndex*20 messages, reverses them
 * and rebuilds the adapter. onLoadMore raises PageIndex before calling init, and a failed
 * load-more lowers it again. The adapter casts each message content to RebatesMessage, parses its
 * JSON extra into an MPointBackExtra and fills labels and values from it. Tapping any row opens
 * the monthly income detail screen with type 5.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.myincome.month.MyMonthIncomeDetailActivity;
import com.dorberix.cn.sysmessage.comconst.ComFunc;
import com.dorberix.cn.sysmessage.model.MPointBackExtra;
import com.dorberix.cn.talk.activity.BaseActivity;
import com.dorberix.cn.talk.activity.InjectView;
import com.dorberix.cn.talk.message.RebatesMessage;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.talk.xlistview.MsgListView;
import com.dorberix.cn.view.SettingTopView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.List;

/**
 * 积分返利消息显示
 * 
 */
public class MsgPointBack extends BaseActivity implements MsgListView.IXListViewListener {
	/**
	 * Outer activity reference used by the adapter, the row listeners and the fetch callback.
	 */
	Context context = this;
	@InjectView(id = R.id.rlWu)
	RelativeLayout rlWu;
	/** 自定义对话框 **/
	private ComProgressDialog _progressDialog;
	private int isSelect = -1;
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;

	/**
	 * Message count from the previous load-more; an unchanged count on the next one sends false to
	 * stopLoadMore. Only load-more updates it.
	 */
	int totalSize = 0;
	@InjectView(id = R.id.list)
	MsgListView listView;

	@InjectView(id = R.id.msg_sys_topview)
	SettingTopView titlePageName;

	@Override
	public int getLayoutId() {
		return R.layout.view_message_notice;
	}

	@Override
	protected void setId() {

	}

	/** 分页编号 **/
	private int PageIndex = 1;

	NoticeHistoryAdapter adapter;

	// rong 消息集合
	private void init(final Boolean isrefresh) {
		// Every call refetches from the newest message, PageIndex*20 of them, e.g. 40 on the
		// second page; isrefresh is false only when called from onLoadMore.
		final String TargetId = getIntent().getStringExtra("TargetId");
		RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, TargetId, PageIndex * 20, new RongIMClient.ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(final List<Message> list) {
				if (list != null) {
					Collections.reverse(list);// 集合反转
					rlWu.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// A new adapter is built in both branches; only a load-more past page one with
					// an adapter already set reaches the second.
					if (adapter == null || PageIndex == 1 || isrefresh) {
						adapter = new NoticeHistoryAdapter(context, 1, list);
						listView.setAdapter(adapter);
					} else {
						adapter = new NoticeHistoryAdapter(context, 1, list);
						listView.setAdapter(adapter);
						// Keeps the view near where it was: PageIndex 2 selects row 20 instead of
						// leaving the list at the top after the swap.
						listView.setSelection((PageIndex - 1) * 20);
					}
				} else {
					// A null list shows the placeholder and hides the list.
					rlWu.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

				listView.stopRefresh();
				// 加载更多判断
				if (!isrefresh && list != null) {
					// Load-more passes false when nothing new arrived (e.g. 35 then 35) or page
					// one came back with fewer than 20; otherwise true.
					if (totalSize == list.size() || (PageIndex == 1 && list.size() < 20)) {
						listView.stopLoadMore(false);
					} else {
						listView.stopLoadMore(true);
					}
					totalSize = list.size();
				} else if (PageIndex == 1 && list != null) {
					// A refresh on page one passes true only for at least 20 messages; a refresh
					// on a later page passes no flag.
					listView.stopLoadMore(list.size() >= 20);
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				rlWu.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				listView.stopRefresh();
				if (!isrefresh) {
					// Reverts the increment from onLoadMore so a retry asks for the same count.
					PageIndex--;
					listView.stopLoadMore(true);
				}
			}
		});
	}

	// ## 适配器
	class NoticeHistoryAdapter extends ArrayAdapter<Message> {
		private LayoutInflater inflater;

		/**
		 * Same list object given to ArrayAdapter, read by position in getView.
		 */
		private List<Message> noticeList;

		public NoticeHistoryAdapter(Context context, int textViewResourceId, List<Message> objects) {
			super(context, textViewResourceId, objects);
			this.noticeList = objects;
			inflater = LayoutInflater.from(context);

		}

		private class ViewHolder {
			TextView txtNoticeTitle;
			Button btnMesTime;
			Button btnWorkGo;

			RelativeLayout RelBtnSet;

			// 内部

			TextView txtTypeTitle;
			TextView txtType;

			TextView txtOrderNumber;
			TextView txtOrderNumberTitle;

			TextView txtOrderTimeTitle;
			TextView txtOrderTime;

		}

		/**
		 * Inflates the rebate row layout only when no recycled view is given, and keeps the
		 * looked-up views in a ViewHolder in the row's tag.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_message_rebate, parent, false);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
				holder.btnMesTime = (Button) convertView.findViewById(R.id.btnMesTime);
				holder.RelBtnSet = (RelativeLayout) convertView.findViewById(R.id.RelBtnSet);

				holder.txtTypeTitle = (TextView) convertView.findViewById(R.id.txtTypeTitle); // 返利类型
				holder.txtType = (TextView) convertView.findViewById(R.id.txtType);
				holder.txtOrderNumber = (TextView) convertView.findViewById(R.id.txtOrderNumber);
				holder.txtOrderNumberTitle = (TextView) convertView.findViewById(R.id.txtOrderNumberTitle);

				holder.txtOrderTimeTitle = (TextView) convertView.findViewById(R.id.txtOrderTimeTitle);
				holder.txtOrderTime = (TextView) convertView.findViewById(R.id.txtOrderTime);

				convertView.setTag(holder);

			}

			// Any exception from the cast, the extra parsing or the time parsing is only printed.
			// The row is still returned, with its contents cleared.
			try {
				RebatesMessage msg = (RebatesMessage) noticeList.get(position).getContent();

				// 取出数据
				final MPointBackExtra item = Util.fromJsonDate(msg.getExtra(), MPointBackExtra.class);

				// 赋值
				holder.txtNoticeTitle.setText(msg.getTitle()); // 消息标题

				// 内部数据
				holder.txtTypeTitle.setText(item.getChange_type());
				// The type value view is always hidden; only its title label shows the change
				// type.
				holder.txtType.setVisibility(View.GONE);

				// 本单奖励
				holder.txtOrderNumberTitle.setText(item.getCount_desc());
				holder.txtOrderNumber.setText(item.getCount());

				// 入账时间
				holder.txtOrderTimeTitle.setText(item.getCreated_desc());
				holder.txtOrderTime.setText(item.getCreated_at());

				// server_time must parse as a long; otherwise the exception stops binding here,
				// before the click listener is set, and the catch clears the texts.
				holder.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm", Long.parseLong(item.getServer_time())));

				// The destination and its extra are fixed and take no data from the message, so
				// every row opens the same screen.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, MyMonthIncomeDetailActivity.class);
						intent.putExtra("type", 5);
						startActivity(intent);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				holder.txtNoticeTitle.setText("");
				holder.txtTypeTitle.setText("");
				holder.txtOrderNumberTitle.setText("");
				holder.txtOrderNumber.setText("");
				holder.txtOrderTimeTitle.setText("");
				holder.txtOrderTime.setText("");
				holder.btnMesTime.setText("");
			}
			return convertView;
		}

	}

	// extend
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

	/** 刷新 */
	@Override
	public void onRefresh() {
		// Refetches PageIndex*20 messages; PageIndex is not reset, so after one load-more a
		// refresh still asks for 40.
		init(true);// 刷新
	}

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		// Raised before init because init reads it for the fetch count; a failed fetch lowers it
		// again.
		PageIndex++;// 增加编号
		init(false);
	}

	/** Button btn Click */
	public void btnDoClick(View v) {
		// Finishes the activity when the injected back button is clicked.
		if (v.getId() == R.id.imgbtn_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Fetches again with isrefresh true on every resume.
		super.onResume();
		init(true);
	}

	@Override
	protected void InitView() {
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));

		// ### listView
		listView.setPullLoadEnable(true);
		// Hands the list's pull-down and load-more gestures to this activity's onRefresh and
		// onLoadMore.
		listView.setXListViewListener(this);

		titlePageName.setTitleStr(getResources().getString(R.string.msg_rebete));
		titlePageName.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onMenu(View v) {

			}

			@Override
			public void onBackClick() {
				finish();
			}
		});

		// 加载数据
		init(true);
	}

	@Override
	protected void LoadFram() {
		setContentView(getLayoutId());
	}

}
