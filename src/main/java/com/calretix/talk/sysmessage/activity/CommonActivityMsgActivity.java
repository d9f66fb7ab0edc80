/*
 * Shows a paged list of one category of chat-delivered notices (system, activity, training or
 * after-sale, picked by an intent extra) and opens whatever screen a notice points to. Each
 * message's content is JSON, which getMessageData unpacks into an ActivityMsgData; both the row
 * adapter and the click handlers work from that parsed form. The inherited mMsgList, listView and
 * PageIndex are shared state: LoadFram creates the list, updateMessageData renders it after each
 * load, and clearMessageData empties it in place. Rows choose a text/single-picture, multi-picture
 * or group-invite layout from the template in the message's extra. Clicks go through
 * watchDetailMsg and goToWhereByUrl to detail pages, web views, search, goods or main tabs.
 */
package com.calretix.talk.sysmessage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.MsgGroupInviteDetail;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.log.LogUtil;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.sysmessage.comconst.ComFunc;
import com.calretix.talk.sysmessage.model.ActivityMsgData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommonActivityMsgActivity extends CommonSystemMessageBaseActivity
		implements AdapterView.OnItemClickListener {
	/**
	 * Kept as a field so the anonymous listeners and the adapter can start activities and inflate
	 * views from this activity.
	 */
	private Context context = this;
	/**
	 * Created only when the first non-empty data arrives in updateMessageData. Later loads just
	 * notify it, because it holds the same list object as mMsgList.
	 */
	private NoticeHistoryAdapter adapter;

	/**
	 * Intent extra holding one of the int categories below. When the extra is absent, the screen
	 * falls back to TYPE_ACTIVITY_MSG.
	 */
	public static final String KEY_MESSAGE_TYPE = "message_type";
	/**
	 * The string TYPE_* values are compared with the template field of a message's extra, and they
	 * choose the row layout in getView. An empty template is treated as TYPE_TEXT_MSG.
	 */
	public static final String TYPE_TEXT_MSG = "0";
	public static final String TYPE_SINGLE_PIC_MSG = "1";
	public static final String TYPE_MULTI_PIC_MSG = "2";
	public static final String TYPE_INVITE = "3";
	/**
	 * The int TYPE_* values are screen categories. They set the title, and they gate whether
	 * onItemClick handles a tap at all.
	 */
	public static final int TYPE_SYSTEM_MSG = 1;
	public static final int TYPE_ACTIVITY_MSG = 2;
	public static final int TYPE_TRAIN_MSG = 3;
	public static final int TYPE_AFTER_SALE_MSG = 4;
	/**
	 * List size recorded after the last load-more. If the next load leaves the size unchanged,
	 * updateMessageData takes that as no new page.
	 */
	int totalSize = 0;
	private int mMsgType = TYPE_ACTIVITY_MSG;

	@Override
	public int getLayoutId() {
		return R.layout.common_view_message_notice;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		TConstants.printLogD(TAG,"onNewIntent","intent = "+intent);
		// Re-reads both extras, because a new intent can reuse this instance for a different
		// conversation or category. PageIndex goes back to 1 so the reload starts from the first
		// page.
		mConversationId = intent.getStringExtra("conversation_id");
		mMsgType = intent.getIntExtra(KEY_MESSAGE_TYPE,TYPE_ACTIVITY_MSG);
		PageIndex = 1;
		setTitle();
		init(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listView != null) {
			listView.clearAllView();
		}
	}

	// 列表网络失败点击
	@Override
	protected void onFaildedLayoutOnClick() {

	}

	@Override
	protected void InitView() {

		super.InitView();
		// Enables pull-up loading and routes row taps to onItemClick. setTitle and init(true) run
		// last, after mMsgType has already been read in LoadFram.
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		setTitle();
		init(true);

	}

	@Override
	protected void LoadFram() {
		setContentView(getLayoutId());
		// Both extras and the empty list are set up here. setTitle, onItemClick and the adapter
		// all read mMsgType, and updateMessageData reads mMsgList.
		mConversationId = getIntent().getStringExtra("conversation_id");
		mMsgList = new ArrayList<>();
		mMsgType = getIntent().getIntExtra(KEY_MESSAGE_TYPE, TYPE_ACTIVITY_MSG);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the four known categories are handled; any other mMsgType makes a tap do nothing.
		if (mMsgType == TYPE_SYSTEM_MSG || mMsgType == TYPE_ACTIVITY_MSG
				|| mMsgType == TYPE_TRAIN_MSG || mMsgType == TYPE_AFTER_SALE_MSG) {
			// The row position is shifted down by one before indexing mMsgList. For example, a tap
			// on position 1 opens the first message.
			YWMessage message = mMsgList.get(position - 1);
			String content = message.getContent();
			TConstants.printLogD(TAG,"onItemClick",", content = " + content);
			ActivityMsgData activityMsgData = getMessageData(content);
			// A coupon-typed extra takes priority over everything else and opens the coupon list
			// screen by class name.
			if (activityMsgData != null && activityMsgData.getExtra() != null && "coupon".equals(activityMsgData.getExtra().getType())){
				Intent intent = new Intent();
				intent.setClassName(context, "com.calretix.thalassa.ui.person.PerCouponList");
				context.startActivity(intent);
				return;
			}
			// Without a detail_id the tap falls back to the extra's url, if there is one. A
			// message that fails to parse, or has no extra, does nothing.
			if (activityMsgData == null || activityMsgData.getExtra() == null || StringUtils.isEmpty(activityMsgData.getExtra().getDetail_id())) {
				if (activityMsgData == null || activityMsgData.getExtra() == null) {
					return;
				}
				String url = activityMsgData.getExtra().getUrl();
				if (!TextUtils.isEmpty(url)) {
					goToWhereByUrl(context, url);
				}
				return;
			}
			// With a detail_id present, the title, content and image travel along with it, so the
			// detail page can offer them as share data.
			String imageUri = activityMsgData.getImage_uri();
			String title = activityMsgData.getTitle();
			String msgContent = activityMsgData.getContent();
			String webUrl = activityMsgData.getExtra().getUrl();
			watchDetailMsg(activityMsgData.getExtra().getDetail_id(), imageUri, title, msgContent, webUrl);
		} else {
			// 暂不支持
		}
	}

	/**
	 * In the branch where doesKLMApp() is true, a non-empty web url wins over the detail id. In
	 * the other branch the detail page is always opened, and webUrl is ignored.
	 */
	private void watchDetailMsg(String detailId, String share_img_url, String share_title, String share_content, String webUrl) {
		if (AppInitData.getInstance().doesKLMApp()){
			if (TextUtils.isEmpty(webUrl)){
				goToCommonJumpWeb(detailId, share_img_url, share_title, share_content);

			}else{
				goToWhereByUrl(context, webUrl);
			}
		}else{
			goToCommonJumpWeb(detailId, share_img_url, share_title, share_content);
		}
	}

	/**
	 * 跳转到详情
	 */
	private void goToCommonJumpWeb(String detailId, String share_img_url, String share_title, String share_content){
		// Both branches build the same detail URL: the host comes from the dorberix.host.msg
		// system property (with a built-in fallback), followed by /api/message_details/ and the
		// id. Only the non-doesKLMApp branch passes share extras and the category. A null image is
		// sent as an empty string.
		if (AppInitData.getInstance().doesKLMApp()){
			Intent intent = new Intent();
			String url = System.getProperty("dorberix.host.msg", "http://msg.example") + "/api/message_details/"+detailId;
			intent.setClassName(context, "com.calretix.thalassa.ui.webview.MainWebViewActivity");
			intent.putExtra("SEARCH_URL", url);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(context, CommonMsgJumpWebView.class);
			String url = System.getProperty("dorberix.host.msg", "http://msg.example") + "/api/message_details/"+detailId;
			intent.putExtra("url", url);
			intent.putExtra("img", (share_img_url == null ? "" :share_img_url));
			intent.putExtra("share_title", share_title);
			intent.putExtra("share_content", share_content);
			intent.putExtra("type", mMsgType);
			startActivity(intent);
		}
	}
	/**
	 * The url is routed by the first matching substring, in this order: search, goods detail, the
	 * spell-bulks tab, the haitao/index tab, and then a plain web view. A url containing both
	 * search and goods markers therefore goes to search. The method always returns true.
	 */
	private boolean goToWhereByUrl(Context context,String tempUrl) {
		// A keyword search url opens the search screen with the extracted key. When getKeyByUrl
		// returns null, the url is shown in the web view instead.
		if (tempUrl.indexOf("search/search-index?keywords")>-1){//urlpage
			String key = BaseComFunc.getKeyByUrl(tempUrl);
			if (key == null){
				Intent intent = new Intent();
				intent.setClassName(context, "com.calretix.thalassa.ui.webview.MainWebViewActivity");
				intent.putExtra("SEARCH_URL", tempUrl);
				context.startActivity(intent);
			}else{//search
				Intent intent = new Intent();
				intent.setClassName(context, "com.calretix.thalassa.ui.search.MainSearchActivity");
				intent.putExtra("SEARCH_NAME", key);
				context.startActivity(intent);
			}
		}else if (tempUrl.indexOf("goods/spu-detail")>-1){
			String spuid = BaseComFunc.getSpuidByUrl(tempUrl);
			//SPU_ID
			Intent intent = new Intent();
			intent.setClassName(context, "com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity");
			intent.putExtra("SPU_ID", spuid);
			context.startActivity(intent);
		}else if (tempUrl.indexOf("spell-bulks")>-1){
			Intent intent = new Intent();
			intent.setClassName(context, "com.calretix.thalassa.ui.main.MainActivity");
			// REORDER_TO_FRONT brings an existing main screen forward instead of stacking a new
			// one. The tabid extra selects tab 1 here and tab 2 in the next branch.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("tabid", 1);
			context.startActivity(intent);
		}else if (tempUrl.indexOf("haitao/index")>-1) {
			Intent intent = new Intent();
			intent.setClassName(context, "com.calretix.thalassa.ui.main.MainActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("tabid", 2);
			context.startActivity(intent);
		}else{//url
			Intent intent = new Intent();
			intent.setClassName(context, "com.calretix.thalassa.ui.webview.MainWebViewActivity");
			intent.putExtra("SEARCH_URL", tempUrl);
			startActivity(intent);
		}
		return true;
	}

	/**
	 * Parses in two steps. The outer JSON holds a customize field whose value is itself a JSON
	 * string, which is parsed again for title, content, image_uri and extra. Extra is also a JSON
	 * string, mapped onto ActivityMsgData.Extra. Any exception, such as non-JSON content, yields
	 * null rather than a partly filled object.
	 */
	private ActivityMsgData getMessageData(String msgData) {
		ActivityMsgData one = new ActivityMsgData();
		try {
			TConstants.printLogD(TAG,"getMessageData",", content = " + msgData);
			JSONObject object =new JSONObject(msgData);
			String msg = CommonUtil.getString(object,"customize");
			TConstants.printLogD(TAG,"getMessageData",",customize = " + msg);
			JSONObject personJsonObject =new JSONObject(msg);
			one.setTitle(CommonUtil.getString(personJsonObject, "title"));
			one.setContent(CommonUtil.getString(personJsonObject, "content"));
			one.setImage_uri(CommonUtil.getString(personJsonObject, "image_uri"));
			String extraJson =  CommonUtil.getString(personJsonObject, "extra");
			TConstants.printLogD(TAG,"getMessageData",",extra = " + extraJson);
			ActivityMsgData.Extra extra = CommonUtil.fromJsonDate(extraJson, ActivityMsgData.Extra.class);
			one.setExtra(extra);
		} catch (Exception e) {
			e.printStackTrace();
			TConstants.printLogD(TAG,"getMessageData",", Exception = " + e.getMessage());
			one = null;
		}
		return one;
	}
	/**
	 * An unrecognised mMsgType leaves the title as it is.
	 */
	private void setTitle(){
		if(mMsgType == TYPE_SYSTEM_MSG){
			titlePageName.setTitleStr(getResources().getString(R.string.msg_system));
		}else if (mMsgType == TYPE_ACTIVITY_MSG){
			titlePageName.setTitleStr(getResources().getString(R.string.msg_activity));
		}else if (mMsgType == TYPE_AFTER_SALE_MSG){
			titlePageName.setTitleStr(getResources().getString(R.string.msg_after_sale_tip_title));
		}else if (mMsgType == TYPE_TRAIN_MSG){
			titlePageName.setTitleStr(getResources().getString(R.string.train_msg_title));
		}
	}
	@Override
	protected void updateMessageData(boolean isrefresh) {
		// An empty or missing list shows the empty-state view rlWu in place of the list.
		if (mMsgList == null || mMsgList.size() == 0) {
			rlWu.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			rlWu.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new NoticeHistoryAdapter(context, 1, mMsgList);
				listView.setAdapter(adapter);
			} else {
				// On the first page or on a refresh, the list scrolls back to the top after
				// notifying. Later pages only notify, so the scroll position is kept.
				if (PageIndex == 1 || isrefresh) {
					adapter.notifyDataSetChanged();
					listView.smoothScrollToPosition(0);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
		listView.stopRefresh();
		if (!isrefresh) {
			// Load-more is given false when the list did not grow since the last load, or when the
			// first page held fewer than 20 messages. For example, a first page of 12 gives false,
			// and a second load that stays at 40 after 40 also gives false. Every other case gives
			// true.
			if ((mMsgList != null && totalSize == mMsgList.size()) || (PageIndex ==1  && mMsgList.size()<20)){
				listView.stopLoadMore(false);
			} else {
				listView.stopLoadMore(true);
			}
			// Recorded only for load-more passes, so that the next load-more can compare against
			// this size.
			totalSize = mMsgList.size();
		}
		LogUtil.getInstants(context).writePageLog(context.getClass().toString() + "-> getLatestMessages() -> onSuccess()", 3);
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog();
		}
	}

	@Override
	protected void clearMessageData() {
		// Clears the shared list in place, so the adapter, which holds the same list, shows the
		// empty result right away.
		if (mMsgList != null && adapter != null) {
			mMsgList.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every row is bound from the shared message list. Each getView call parses the message JSON
	 * again, so nothing parsed is cached between binds.
	 */
	class NoticeHistoryAdapter extends ArrayAdapter<YWMessage> {

		private List<YWMessage> noticeList;
		private LayoutInflater inflater;

		public NoticeHistoryAdapter(Context context, int textViewResourceId, List<YWMessage> objects) {
			super(context, textViewResourceId, objects);
			noticeList = objects;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// templateId is not read after this line. The layout choice depends only on the
			// template string.
			int templateId = mMsgType;
			String template = "0";
			YWMessage message = noticeList.get(position);
			String content = message.getContent();
			final ActivityMsgData msgData = getMessageData(content);
			// A message that fails to parse, or that has no extra, keeps the default template "0".
			// It then reaches the binding below with msgData null and shows a blank single-style
			// row.
			if (msgData != null && msgData.getExtra() != null){
				template = msgData.getExtra().getTemplate();
			}

			TConstants.printLogD(TAG,"getView","mstType = " + template);
			if (StringUtils.isEmpty(template)){
				template = TYPE_TEXT_MSG;
			}
			// One layout serves all templates: it contains both the single-item subtree and the
			// multi-picture subtree, and binding toggles which one is visible.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.common_item_message_notice, parent, false);
			}
			// Measurement and lookups run only when a view is first given a holder. Recycled views
			// reuse the heights set here.
			MultiPicMsgViewHolder holder = (MultiPicMsgViewHolder) convertView.getTag();
			if (null == holder) {
				holder = new MultiPicMsgViewHolder();
				holder.singleItem = (LinearLayout) convertView.findViewById(R.id.item_content_layout);
				holder.txtNoticeTitle = (TextView) convertView.findViewById(R.id.txtNoticeTitle);
				holder.imvNoticeImage = (KLMImageView) convertView.findViewById(R.id.imvNoticeImage);
				LinearLayout singleLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);
				RelativeLayout.LayoutParams singleLayoutParams = (RelativeLayout.LayoutParams) singleLayout.getLayoutParams();
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imvNoticeImage.getLayoutParams();
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Image height is the screen width minus the image and row margins, times a fixed
				// ratio. For example, 1080 px minus 40 px of margins gives 1040, and 1040 ×
				// 0.3968254 ≈ 412.7, which is truncated to 412.
				int realWidth = dm.widthPixels - (layoutParams.leftMargin + layoutParams.rightMargin + singleLayoutParams.leftMargin + singleLayoutParams.rightMargin);
				float imageRate = 0.3968254F;
				int realHeight = (int)(realWidth * imageRate);
				layoutParams.height = realHeight;
				holder.imvNoticeImage.setLayoutParams(layoutParams);
				holder.txtNoticeContent = (TextView) convertView.findViewById(R.id.txtNoticeContent);
				holder.btnMesTime = (Button) convertView.findViewById(R.id.btnMesTime);
				holder.RelBtnSet = (RelativeLayout) convertView.findViewById(R.id.RelBtnSet);
				holder.btnNoticeDetail = (ImageView) convertView.findViewById(R.id.btnNoticeDetail);
				holder.txtSeeDetail = (TextView) convertView.findViewById(R.id.txtSeeDetail);
				// The layout's original label is stored in the tag so it can be restored after an
				// invite row has replaced it with its own text.
				holder.txtSeeDetail.setTag(holder.txtSeeDetail.getText());

				holder.mainPicLayout = (RelativeLayout) convertView.findViewById(R.id.main_pic_layout);
				holder.multiItem = (LinearLayout) convertView.findViewById(R.id.multi_pic_item);
				holder.mainImg = (KLMImageView) convertView.findViewById(R.id.main_pic);
				holder.mainTitle = (TextView) convertView.findViewById(R.id.main_title);
				holder.smallList = (ListView) convertView.findViewById(R.id.small_pic_list);
				RelativeLayout layout = holder.mainPicLayout;
				RelativeLayout.LayoutParams parent_layout_params = (RelativeLayout.LayoutParams) singleLayout.getLayoutParams();
				LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams) layout.getLayoutParams();
				DisplayMetrics dmm = getResources().getDisplayMetrics();
				// The main multi-picture area gets the same width-to-height rule, using its own
				// margins and the row's margins.
				int realWidth1 = dmm.widthPixels - (layout_params.leftMargin + layout_params.rightMargin + parent_layout_params.leftMargin + parent_layout_params.rightMargin);
				float imageRate1 = 0.3968254F;
				int realHeight1 = (int)(realWidth1 * imageRate1);
				layout_params.height = realHeight1;
				layout.setLayoutParams(layout_params);
				convertView.setTag(holder);
			}
			// Resets every shared view before binding, because recycled rows would otherwise keep
			// a previous message's text, image, detail marker, invite label or click listener.
			holder.singleItem.setVisibility(View.VISIBLE);
			holder.multiItem.setVisibility(View.GONE);
			holder.txtNoticeTitle.setText("");
			holder.txtNoticeContent.setText("");
			holder.imvNoticeImage.setVisibility(View.GONE);
			holder.btnMesTime.setText("");
			holder.btnNoticeDetail.setVisibility(View.GONE);
			holder.txtSeeDetail.setVisibility(View.GONE);
			holder.txtSeeDetail.setText((CharSequence) holder.txtSeeDetail.getTag());
			holder.singleItem.setOnClickListener(null);
			holder.singleItem.setClickable(false);
			if (msgData != null){
				// Text and single-picture templates bind identically; the image simply stays
				// hidden when image_uri is null or empty.
				if(TYPE_SINGLE_PIC_MSG.equals(template)||TYPE_TEXT_MSG.equals(template)){
					try {
						holder.singleItem.setVisibility(View.VISIBLE);
						holder.multiItem.setVisibility(View.GONE);
						holder.txtNoticeTitle.setText(msgData.getTitle());
						holder.txtNoticeContent.setText(msgData.getContent());
						if(msgData.getImage_uri()!=null && !msgData.getImage_uri().equals("")){
							holder.imvNoticeImage.setVisibility(View.VISIBLE);
							holder.imvNoticeImage.setImageUrl(msgData.getImage_uri());
						}else{
							holder.imvNoticeImage.setVisibility(View.GONE);
						}
						String serverTime = msgData.getExtra().getServer_time();
						if (!StringUtils.isEmpty(serverTime)) {
							// server_time must be a decimal long. A non-numeric value throws, and
							// the catch below then clears the row.
							holder.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm", Long.valueOf(Long.parseLong(serverTime))));
						}
						// A coupon extra always shows the detail marker. Any other extra shows it
						// only when a detail_id or url exists, which matches what onItemClick can
						// open.
						if (!TextUtils.isEmpty(msgData.getExtra().getType()) && msgData.getExtra().getType().equals("coupon")){
							holder.btnNoticeDetail.setVisibility(View.VISIBLE);
							holder.txtSeeDetail.setVisibility(View.VISIBLE);
						}else{
							if (TextUtils.isEmpty(msgData.getExtra().getDetail_id()) && TextUtils.isEmpty(msgData.getExtra().getUrl())) {
								holder.btnNoticeDetail.setVisibility(View.GONE);
								holder.txtSeeDetail.setVisibility(View.GONE);
							} else {
								holder.btnNoticeDetail.setVisibility(View.VISIBLE);
								holder.txtSeeDetail.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						TConstants.printLogD(TAG,"getView","exception = " + e.getMessage());
						holder.txtNoticeTitle.setText("");
						holder.txtNoticeContent.setText("");
						holder.imvNoticeImage.setVisibility(View.GONE);
						holder.btnMesTime.setText("");
						holder.btnNoticeDetail.setVisibility(View.GONE);
						holder.txtSeeDetail.setVisibility(View.GONE);
						// The fallback shows the detail marker only when detail_id is neither
						// empty nor the literal text "null".
						if (msgData.getExtra() != null && msgData.getExtra().getDetail_id() != null && !msgData.getExtra().getDetail_id().equals("null") && !msgData.getExtra().getDetail_id().equals("")) {
							holder.btnNoticeDetail.setVisibility(View.VISIBLE);
							holder.txtSeeDetail.setVisibility(View.VISIBLE);
						} else {
							holder.btnNoticeDetail.setVisibility(View.GONE);
							holder.txtSeeDetail.setVisibility(View.GONE);
						}
					}
				}else if(TYPE_MULTI_PIC_MSG.equals(template)) {
					try {
						holder.singleItem.setVisibility(View.GONE);
						holder.multiItem.setVisibility(View.VISIBLE);

						if (!StringUtils.isEmpty(msgData.getImage_uri())) {
							holder.mainImg.setImageUrl(msgData.getImage_uri());
						}

						holder.mainTitle.setText(msgData.getTitle());
						// A new small-picture adapter is built on every bind, over the extra's
						// sub_message list.
						final ArrayList<ActivityMsgData.SubMessage> smallList = msgData.getExtra().getSub_message();
						MultiSmallPicMsgAdapter smallAdapter = new MultiSmallPicMsgAdapter(CommonActivityMsgActivity.this, smallList);
						holder.smallList.setAdapter(smallAdapter);
						final ActivityMsgData finalMsgData = msgData;
						// The main picture opens the message's own detail. The small-list rows
						// below open their own sub message, using the same watchDetailMsg rules.
						holder.mainPicLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TConstants.printLogD(TAG, "getView->onClick(main pic)", "position = " + position);

								if (finalMsgData != null && finalMsgData.getExtra() != null) {
									watchDetailMsg(finalMsgData.getExtra().getDetail_id(), finalMsgData.getImage_uri(),
											finalMsgData.getTitle(), finalMsgData.getContent(), finalMsgData.getExtra().getUrl());
								}
							}
						});
						holder.smallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
								TConstants.printLogD(TAG, "getView->onClick(small_pic)", "position = " + position);

								ActivityMsgData.SubMessage subMessage = smallList.get(position);
								if (subMessage != null) {
									watchDetailMsg(subMessage.getDetail_id(), subMessage.getCover_img(),
											subMessage.getTitle(), subMessage.getContent(), subMessage.getUrl());
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						TConstants.printLogD(TAG, "getView", "exception = " + e.getMessage());
						holder.mainTitle.setText("");
						// Detaching the adapter ensures that a failed bind does not leave an
						// earlier message's sub items in a recycled row.
						holder.smallList.setAdapter(null);
					}
				}else if(TYPE_INVITE.equals(template)){
					try {
						holder.singleItem.setVisibility(View.VISIBLE);
						holder.multiItem.setVisibility(View.GONE);
						holder.txtNoticeTitle.setText(msgData.getTitle());
						holder.txtNoticeContent.setText(msgData.getContent());
						if(msgData.getImage_uri()!=null && !msgData.getImage_uri().equals("")){
							holder.imvNoticeImage.setVisibility(View.VISIBLE);
							holder.imvNoticeImage.setImageUrl(msgData.getImage_uri());
						}else{
							holder.imvNoticeImage.setVisibility(View.GONE);
						}
						String serverTime = msgData.getExtra().getServer_time();
						if (!StringUtils.isEmpty(serverTime)) {
							holder.btnMesTime.setText(ComFunc.transferLongToDate("yyyy年MM月dd日 HH:mm", Long.valueOf(Long.parseLong(serverTime))));
						}

						// A tap on the whole row opens the group invite detail only when the
						// invite id is non-empty and not the literal text "null". Without one, the
						// row stays unclickable after the reset above.
						if (msgData.getExtra().getChat_group_invite_id() != null && !msgData.getExtra().getChat_group_invite_id().equals("null") && !msgData.getExtra().getChat_group_invite_id().equals("")) {
							holder.btnNoticeDetail.setVisibility(View.VISIBLE);
							holder.txtSeeDetail.setVisibility(View.VISIBLE);
							holder.singleItem.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent();
									intent.setClass(CommonActivityMsgActivity.this, MsgGroupInviteDetail.class);
									intent.putExtra("chat_group_invite_id", msgData.getExtra().getChat_group_invite_id());
									startActivity(intent);
								}
							});
						} else {
							holder.btnNoticeDetail.setVisibility(View.GONE);
							holder.txtSeeDetail.setVisibility(View.GONE);
						}
						// Replaces the stored label; the reset at the top of the next bind
						// restores it from the tag.
						holder.txtSeeDetail.setText("去确认");
					} catch (Exception e) {
						e.printStackTrace();
						TConstants.printLogD(TAG,"getView","exception = " + e.getMessage());
						holder.txtNoticeTitle.setText("");
						holder.txtNoticeContent.setText("");
						holder.imvNoticeImage.setVisibility(View.GONE);
						holder.btnMesTime.setText("");
						holder.btnNoticeDetail.setVisibility(View.GONE);
						holder.txtSeeDetail.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * Binds the sub messages of a multi-picture notice. Clicks read the list directly, so getItem
	 * and getItemId return placeholders.
	 */
	public static class MultiSmallPicMsgAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ActivityMsgData.SubMessage> smallList;

		public MultiSmallPicMsgAdapter(Context context, ArrayList<ActivityMsgData.SubMessage> smallList) {
			inflater = LayoutInflater.from(context);
			this.smallList = smallList;
		}

		@Override
		public int getCount() {
			return smallList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Views are inflated with no parent, and the holder is created only for new views;
				// recycled views reuse the holder from their tag.
				convertView = inflater.inflate(R.layout.common_small_item_multi_pic_message_notice, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.small_pic_title);
				holder.smallPic = (KLMImageView) convertView.findViewById(R.id.small_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(smallList.get(position).getTitle());

			// The picture is set only when a cover image exists.
			if (!StringUtils.isEmpty(smallList.get(position).getCover_img())) {
				holder.smallPic.setImageUrl(smallList.get(position).getCover_img());
			}

			return convertView;
		}

		private static class ViewHolder {
			KLMImageView smallPic;
			TextView title;
		}
	}

	/**
	 * Fields shared by the single-item layout. The multi-picture holder extends this so that one
	 * tag object can serve all templates.
	 */
	public class ViewHolder {
		LinearLayout singleItem;
		RelativeLayout RelBtnSet;
		TextView txtNoticeTitle;
		KLMImageView imvNoticeImage;
		TextView txtNoticeContent;
		TextView txtNoticeDate, txtNoticeTime;
		Button btnWorkGo, btnMesTime;
		ImageView btnNoticeDetail;
		TextView txtSeeDetail;
	}

	/**
	 * Adds the multi-picture views to the base holder. getView always creates this type, whatever
	 * the template.
	 */
	public class MultiPicMsgViewHolder extends ViewHolder {
		RelativeLayout mainPicLayout;
		LinearLayout multiItem;
		KLMImageView mainImg;
		TextView mainTitle;
		ListView smallList;
	}
	/**
	 * Plain bean holding an id and a sub title, each with public fields and matching accessors.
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
