/*
 * Shows order notifications from the private IM conversation whose target id comes from the
 * launching intent, in a pull-to-refresh list. Each fetch through init asks RongIMClient for the
 * latest PageIndex*20 messages, reverses them and rebuilds the adapter over the whole list.
 * onLoadMore raises PageIndex before fetching, and a failed load-more lowers it again. PageIndex
 * and totalSize are shared between these callbacks to choose the flag passed to stopLoadMore. The
 * adapter casts each message content to OrderMessage, parses its JSON extra into an MOrderExtra,
 * fills the row from it and opens the order detail screen on tap.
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
import com.dorberix.cn.order.OrderDetailActivity;
import com.dorberix.cn.sysmessage.comconst.ComConst;
import com.dorberix.cn.sysmessage.comconst.ComFunc;
import com.dorberix.cn.sysmessage.model.MOrderExtra;
import com.dorberix.cn.talk.activity.BaseActivity;
import com.dorberix.cn.talk.activity.InjectView;
import com.dorberix.cn.talk.message.OrderMessage;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.talk.xlistview.MsgListView;
import com.dorberix.cn.view.SettingTopView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;
import java.util.List;

/**
 * 订单通知信息
 * 
 */
public class MsgOrder extends BaseActivity implements MsgListView.IXListViewListener {
	/**
	 * Outer activity reference captured by the adapter, its row click listeners and the fetch
	 * callback.
	 */
	Context context = this;
	/**
	 * Placeholder shown instead of the list when a fetch returns null or fails.
	 */
	@InjectView(id = R.id.rlWu)
	RelativeLayout rlWu;
	/** 自定义对话框 **/
	private ComProgressDialog _progressDialog;
	private int isSelect = -1;
	@InjectView(click = "btnDoClick", id = R.id.imgbtn_back)
	ImageButton imgbtn_back;

	/**
	 * Size of the list from the last load-more; a later load-more returning the same size means
	 * nothing new arrived, so false goes to stopLoadMore. Refreshes leave it unchanged.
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

	/**
	 * Replaced by a new instance on every successful fetch, never updated in place.
	 */
	NoticeHistoryAdapter adapter;

	// rong 消息集合
	private void init(final Boolean isrefresh) {
		// Each call fetches from the newest message, PageIndex*20 of them, not just the next page,
		// so page 3 asks for 60. isrefresh is false only when called from onLoadMore.
		final String TargetId = getIntent().getStringExtra("TargetId");
		RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, TargetId, PageIndex * 20, new RongIMClient.ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(final List<Message> list) {
				if (list != null) {
					Collections.reverse(list);// 集合反转
					rlWu.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// Both branches rebuild the adapter; the second is reached only on a load-more
					// past page one with an adapter already set, and it also restores the scroll
					// position.
					if (adapter == null || PageIndex == 1 || isrefresh) {
						adapter = new NoticeHistoryAdapter(context, 1, list);
						listView.setAdapter(adapter);
					} else {
						adapter = new NoticeHistoryAdapter(context, 1, list);
						listView.setAdapter(adapter);
						// Selects row (PageIndex-1)*20, e.g. row 40 when PageIndex is 3, so the
						// list does not jump back to the top after the adapter swap.
						listView.setSelection((PageIndex - 1) * 20);
					}
				} else {
					rlWu.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}

				listView.stopRefresh();
				// 加载更多判断
				if (!isrefresh && list != null) {
					// For a load-more, false is passed when the count did not grow since the last
					// load-more or page one held fewer than 20; e.g. 40 then 40 gives false, 40
					// then 47 gives true.
					if (totalSize == list.size() || (PageIndex == 1 && list.size() < 20)) {
						listView.stopLoadMore(false);
					} else {
						listView.stopLoadMore(true);
					}
					totalSize = list.size();
				} else if (PageIndex == 1 && list != null) {
					// A refresh on page one passes true only when at least 20 came back; a refresh
					// on a later page passes no flag at all.
					listView.stopLoadMore(list.size() >= 20);
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				rlWu.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				listView.stopRefresh();
				if (!isrefresh) {
					// Undoes the increment from onLoadMore so the next load-more asks for the same
					// count again.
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
		 * The same list object handed to ArrayAdapter; getView reads rows from it by position.
		 */
		private List<Message> noticeList;

		public NoticeHistoryAdapter(Context context, int textViewResourceId, List<Message> objects) {
			super(context, textViewResourceId, objects);
			this.noticeList = objects;
			inflater = LayoutInflater.from(context);

		}

		private class ViewHolder {
			TextView txtNoticeTitle;
			TextView txtOrderNo;
			Button btnMesTime;
			Button btnWorkGo;

			RelativeLayout RelBtnSet;

			// 内部

			ImageView ivItemSelect;
			TextView itemName;
			TextView txtOrderNumber;
			TextView itemMoney;
			TextView txtAllSize;
			TextView txtAllSizeValue;
			TextView txtAllInfo;

		}

		/**
		 * Inflates a row only when no recycled view is given, and caches the looked-up views in a
		 * ViewHolder in the row's tag so findViewById runs once per row view.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_message_order, parent, false);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
				holder.txtOrderNo = (TextView) convertView.findViewById(R.id.txtOrderNo);
				holder.btnMesTime = (Button) convertView.findViewById(R.id.btnMesTime);
				holder.RelBtnSet = (RelativeLayout) convertView.findViewById(R.id.RelBtnSet);

				holder.ivItemSelect = (ImageView) convertView.findViewById(R.id.ivItemSelect);
				holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
				holder.txtOrderNumber = (TextView) convertView.findViewById(R.id.txtOrderNumber);

				// 汇总
				holder.itemMoney = (TextView) convertView.findViewById(R.id.itemMoney);
				holder.txtAllSize = (TextView) convertView.findViewById(R.id.txtAllSize);
				holder.txtAllSizeValue = (TextView) convertView.findViewById(R.id.txtAllSizeValue);
				holder.txtAllInfo = (TextView) convertView.findViewById(R.id.txtAllInfo);

				convertView.setTag(holder);

			}

			// Any exception from the cast, the extra parsing or the time parsing is only printed.
			// The row is still returned, with its content and click listener cleared.
			try {
				OrderMessage msg = (OrderMessage) noticeList.get(position).getContent();

				// 取出数据
				final MOrderExtra item = Util.fromJsonDate(msg.getExtra(), MOrderExtra.class);

				// 赋值
				holder.txtOrderNo.setText(item.getOrder_sn()); // 订单号码
				holder.txtNoticeTitle.setText(msg.getTitle()); // 消息标题

				// Null and empty URIs both hide the image.
				if (msg.getImageUri() != null && !msg.getImageUri().equals("")) {
					holder.ivItemSelect.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(msg.getImageUri(), holder.ivItemSelect, ComConst.headOptions);
				} else {
					// Cancels any image load still pending from the row's earlier binding so it
					// cannot land in this row, then clears and hides the image.
					ImageLoader.getInstance().cancelDisplayTask(holder.ivItemSelect);
					holder.ivItemSelect.setImageDrawable(null);
					holder.ivItemSelect.setVisibility(View.GONE);
				}
				holder.itemName.setText(item.getGoods_name()); // 商品名
				holder.txtOrderNumber.setText(item.getOrder_num_desc());
				holder.itemMoney.setText(item.getOrder_num());
				holder.txtAllSize.setText(item.getTotal_acount_1());
				holder.txtAllSizeValue.setText(item.getTotal_acount_2());
				holder.txtAllInfo.setText(item.getTotal_acount_3());

				// server_time must be a numeric string. Otherwise parseLong throws before the
				// click listener is attached, and the row is cleared in the catch.
				holder.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm", Long.parseLong(item.getServer_time())));

				// Set again on every binding so a recycled row opens the order it now shows; item
				// is the extra parsed for this position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, OrderDetailActivity.class);

						intent.putExtra("order_id", item.getOrder_id());
						intent.putExtra("order_sn", item.getOrder_sn());

						startActivity(intent);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				convertView.setOnClickListener(null);
				holder.txtNoticeTitle.setText("");
				holder.txtOrderNo.setText("");
				holder.btnMesTime.setText("");
				holder.itemName.setText("");
				holder.txtOrderNumber.setText("");
				holder.itemMoney.setText("");
				holder.txtAllSize.setText("");
				holder.txtAllSizeValue.setText("");
				holder.txtAllInfo.setText("");
				ImageLoader.getInstance().cancelDisplayTask(holder.ivItemSelect);
				holder.ivItemSelect.setImageDrawable(null);
				holder.ivItemSelect.setVisibility(View.GONE);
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
		// Refetches with the current PageIndex, which is not reset, so after two load-mores a
		// refresh still asks for 60 messages.
		init(true);// 刷新
	}

	/** 加载更多 */
	@Override
	public void onLoadMore() {
		// Must be raised before init, which reads PageIndex for the fetch count; onError lowers it
		// again if the fetch fails.
		PageIndex++;// 增加编号
		init(false);
	}

	/** Button btn Click */
	public void btnDoClick(View v) {
		// Closes the screen when the injected back button is clicked.
		if (v.getId() == R.id.imgbtn_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Fetches again with isrefresh true every time the activity resumes.
		super.onResume();
		init(true);
	}

	@Override
	protected void InitView() {
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));

		// ### listView
		listView.setPullLoadEnable(true);
		// Registers this activity so the list's pull-down and load-more gestures reach onRefresh
		// and onLoadMore.
		listView.setXListViewListener(this);

		titlePageName.setTitleStr(getResources().getString(R.string.msg_order));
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
