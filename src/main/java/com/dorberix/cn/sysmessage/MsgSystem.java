/*
 * Shows the system notices of one private conversation, named by the "TargetId" intent extra, as a
 * pull-to-refresh, load-more list. init fetches the latest PageIndex * 20 messages from
 * RongIMClient. Its callback rebuilds NoticeHistoryAdapter over the whole reversed list and
 * updates the empty-state layout and the list's refresh and load-more state. InitView, onResume
 * and onRefresh call init(true); onLoadMore raises PageIndex and calls init(false), and a failed
 * load-more lowers it again. Each row casts its content to SystemMessage and parses the extra into
 * MSysExtra; a row with a detail id opens MsgJumpWebView when tapped.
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
import com.dorberix.cn.sysmessage.model.MSysExtra;
import com.dorberix.cn.talk.activity.BaseActivity;
import com.dorberix.cn.talk.activity.InjectView;
import com.dorberix.cn.talk.message.SystemMessage;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.talk.xlistview.MsgListView;
import com.dorberix.cn.view.SettingTopView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.List;

public class MsgSystem extends BaseActivity implements MsgListView.IXListViewListener {
	Context context = this;

	@InjectView(id = R.id.rlWu)
	RelativeLayout rlWu;

	@InjectView(id = R.id.msg_sys_topview)
	SettingTopView titlePageName;

	@InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;

	@InjectView(id = R.id.list)
	MsgListView listView;

	NoticeHistoryAdapter adapter;

	private int isSelect = -1;
	/**
	 * Size of the list from the last load-more fetch. If a later load-more returns the same size,
	 * no older messages were added; refresh results do not update it.
	 */
	int totalSize = 0;
	/**
	 * Number of 20-message pages shown, so the fetch count is PageIndex * 20 and page 3 asks for
	 * 60 messages. Nothing resets it, so a refresh keeps the pages already loaded.
	 */
	private int PageIndex = 1;// 页码

	@Override
	public int getLayoutId() {
		return R.layout.view_message_notice;
	}

	/**
	 * Each call refetches every page from the newest message rather than only the next page, so
	 * the adapter always holds the full result. isrefresh only decides how the load-more footer is
	 * updated and whether an error rolls PageIndex back.
	 */
	private void init(Boolean isrefresh) {

		String TargetId = getIntent().getStringExtra("TargetId");

		RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, TargetId, (PageIndex * 20),
				new RongIMClient.ResultCallback<List<Message>>() {

					@Override
					public void onSuccess(List<Message> list) {
						if (list != null) {
							// The list is reversed in place before it reaches the adapter, so rows
							// appear in the opposite order to the callback's list.
							Collections.reverse(list);

							rlWu.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							if (adapter == null || PageIndex == 1 || isrefresh) {
								adapter = new NoticeHistoryAdapter(context, 1, list);
								listView.setAdapter(adapter);
							} else {

								adapter = new NoticeHistoryAdapter(context, 1, list);
								listView.setAdapter(adapter);
								// After a load-more the list jumps to the row where the previous
								// pages begin: with PageIndex 3 the selection is 0 + 2 * 20 = 40.
								listView.setSelection(0 + (PageIndex - 1) * 20);
							}
						} else {
							rlWu.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						listView.stopRefresh();
						if (!isrefresh && list != null) {
							// Load-more stops with false when the fetch did not grow (totalSize
							// 27, new size 27) or when page one holds fewer than 20 messages;
							// otherwise it stops with true.
							if ((totalSize == list.size()) || (PageIndex == 1 && list.size() < 20)) {
								listView.stopLoadMore(false);
							} else {
								listView.stopLoadMore(true);
							}
							totalSize = list.size();
						} else if (PageIndex == 1 && list != null) {
							// On a refresh only page one updates the footer, passing whether a
							// full page of 20 came back.
							listView.stopLoadMore(list.size() >= 20);
						}

					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						rlWu.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						listView.stopRefresh();
						if (!isrefresh) {
							// Undoes the increment made in onLoadMore, so the next load-more asks
							// for the same page again.
							PageIndex--;
							listView.stopLoadMore(true);
						}
					}
				});
	}

	/**
	 * Reloads in refresh mode each time the screen returns to the foreground.
	 */
	protected void onResume() {
		super.onResume();
		init(true);
	};

	public void btnDoClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;

		default:
			break;
		}
	}

	class NoticeHistoryAdapter extends ArrayAdapter<Message> {

		private List<Message> noticeList;
		private LayoutInflater inflater;

		public NoticeHistoryAdapter(Context context, int textViewResourceId, List<Message> objects) {
			super(context, textViewResourceId, objects);
			this.noticeList = objects;
			this.inflater = LayoutInflater.from(context);

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_message_notice, parent, false);
			}

			// The holder is cached in the view's tag, so recycled rows skip the findViewById
			// lookups.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
				holder.imvNoticeImage = (ImageView) convertView.findViewById(R.id.imvNoticeImage);
				holder.txtNoticeContent = (TextView) convertView.findViewById(R.id.txtNoticeContent);

				holder.btnMesTime = (Button) convertView.findViewById(R.id.btnMesTime);
				holder.RelBtnSet = (RelativeLayout) convertView.findViewById(R.id.RelBtnSet);
				holder.btnNoticeDetail = (ImageView) convertView.findViewById(R.id.btnNoticeDetail);
				holder.txtSeeDetail = (TextView) convertView.findViewById(R.id.txtSeeDetail);
				convertView.setTag(holder);
			}

			// Content that is not a SystemMessage, an unparsable extra or a non-numeric
			// server_time throws inside this block. The row is cleared first, so it then shows only
			// what was set before the failure.
			try {
				holder.txtNoticeTitle.setText("");
				holder.txtNoticeContent.setText("");
				holder.imvNoticeImage.setVisibility(View.GONE);
				holder.btnMesTime.setText("");
				holder.btnNoticeDetail.setVisibility(View.GONE);
				holder.txtSeeDetail.setVisibility(View.GONE);
				// Recycled rows need this: without it a row with no detail id would keep the
				// previous row's tap handler.
				convertView.setOnClickListener(null);
				final  SystemMessage systemMsg = (SystemMessage) noticeList.get(position).getContent();
				final   MSysExtra item = Util.fromJsonDate(systemMsg.getExtra(), MSysExtra.class);
				holder.txtNoticeTitle.setText(systemMsg.getTitle());

				holder.txtNoticeContent.setText(systemMsg.getContent());
				if (systemMsg.getImageUri() != null && !systemMsg.getImageUri().equals("")) {
					holder.imvNoticeImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance()
							.displayImage(systemMsg.getImageUri(), holder.imvNoticeImage, ComConst.headOptions);
				} else {
					holder.imvNoticeImage.setVisibility(View.GONE);
				}
				holder.btnMesTime.setText(ComFunc.transferLongToDate(ComConst.DATE_TIME_NOSECOND_FORMAT_CHINA, Long.parseLong(item.getServer_time())));
				// The literal text "null" counts as a missing detail id, like null or an empty
				// string.
				if (item.getDetail_id() != null && !item.getDetail_id().equals("null") && !item.getDetail_id().equals("")) {
					holder.btnNoticeDetail.setVisibility(View.VISIBLE);
					holder.txtSeeDetail.setVisibility(View.VISIBLE);
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context, MsgJumpWebView.class);
							// The detail URL is HttpClentLinkNet.ip1 plus "api/message_details/"
							// plus the detail id; the target activity also receives type 1.
							String urlString = HttpClentLinkNet.ip1 + "api/message_details/" + item.getDetail_id();

							intent.putExtra("url", urlString);
							intent.putExtra("type", 1);

							startActivity(intent);
						}
					});
				} else {
					holder.btnNoticeDetail.setVisibility(View.GONE);
					holder.txtSeeDetail.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			TextView txtNoticeTitle;
			ImageView imvNoticeImage;
			TextView txtNoticeContent;
			TextView txtNoticeDate;
			TextView txtNoticeTime;
			RelativeLayout RelBtnSet;
			Button btnMesTime, btnWorkGo;
			ImageView btnNoticeDetail;
			TextView txtSeeDetail;
		}
	}

	@Override
	protected void InitView() {
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));

		// Turns on the load-more footer and sends pull and load-more events to onRefresh and
		// onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		titlePageName.setTitleStr(getResources().getString(R.string.msg_system));
		// Only the back action does anything; the refresh and menu callbacks are empty.
		titlePageName.setCallBack(new SettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onMenu(View v) {

			}

			@Override
			public void onBackClick() {
				MsgSystem.this.finish();
			}
		});
		init(true);
	}

	@Override
	protected void LoadFram() {
		setContentView(getLayoutId());
	}

	@Override
	protected void setId() {

	}

	// 当用户开始刷新时的调用的方法
	@Override
	public void onRefresh() {

		init(true);
	}

	@Override
	public void onLoadMore() {

		// Raised before the fetch so init asks for one more page; onError lowers it again if the
		// fetch fails.
		PageIndex = PageIndex + 1;
		init(false);
	}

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

	private ComProgressDialog _progressDialog;

}
