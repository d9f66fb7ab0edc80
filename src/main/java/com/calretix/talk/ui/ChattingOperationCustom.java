/*
 * Customizes the IM kit's chat page by overriding the hooks of IMChattingPageOperateion. It
 * decides what happens when URLs, phone numbers and messages are clicked or long-pressed, draws
 * the custom message rows, and rebuilds the reply bar. Custom messages (sub type 66 in one-to-one
 * chats, 17 in groups) carry a JSON body. getCustomViewType maps that body's "custom_msg_type" (or
 * "type") field to one of the type_* view types, and getCustomView then fills a view holder from
 * the parsed body. The static fields imGroupId, thisConversation and mUserInCallMode are shared by
 * every instance. setGroupID and getCustomReplyBarItemList fill the first two, and the long-press
 * menu flips the earpiece flag that useInCallMode reports.
 */
package com.calretix.talk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonGroupChatDetailActivity;
import com.calretix.talk.chat.sign.CommonGroupSignDetailsActivity;
import com.calretix.talk.chat.sign.CommonGroupSignListActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CRichContentMessage;
import com.calretix.talk.model.CSigntMessage;
import com.calretix.talk.model.MBuddleMessage;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.volleypkg.BaseNetWorkFun;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义跟聊天页面相关的扩展功能
 * 1. 长按消息的处理
 */
public class ChattingOperationCustom extends IMChattingPageOperateion {

	/**
	 * Log tag used by gotoWebView and gotoWebViewByUri.
	 */
	private static final String TAG = "ChattingOperationCustomSample";

	/**
	 * Read from the LoginHelper singleton once, when the instance is built; getShowName does its
	 * profile lookups through this kit.
	 */
	YWIMKit mIMKit = LoginHelper.getInstance().getIMKit();
	/**
	 * Static, so the earpiece/speaker choice is shared by all instances. The long-press menu on
	 * voice messages toggles it and useInCallMode returns it.
	 */
	private static boolean mUserInCallMode = false;//听筒接听模式
	/**
	 * Assigned from the fragment's context each time getCustomReplyBarItemList runs.
	 */
	private Context mContext;
	/**
	 * Group id that onMessageClick puts into the sign-details intent. Only setGroupID assigns it,
	 * so it stays null until that has been called.
	 */
	private static String imGroupId;//群聊ID
	/**
	 * Overwritten each time the reply bar is built; sendSignMessage falls back to it when it is
	 * called with a null conversation.
	 */
	private static YWConversation thisConversation;//当前会话

	/**
	 * Item id given to the group sign entry that getCustomReplyBarItemList appends.
	 */
	private static int ITEM_ID_1 = 1;  //签到
	private static int ITEM_ID_2 = 2;
	private static int ITEM_ID_3 = 3;

	/**
	 * View type codes 0 to 4 returned by getCustomViewType and read by getCustomView, needHideHead
	 * and needHideName; any new code has to be handled in all of them.
	 */
	public static final int type_rich_content = 0;// 定制的消息，图文消息
	public static final int type_sign_message = 1;// 定制的消息，签到消息
	public static final int type_bubble_message = 2;// 定制的消息，泡泡消息
	private static final int type_geo = 3;// 定制的消息，地址消息
	private static final int type_friend_message = 4;// 定制的消息，好友消息

	/**
	 * Reported to the kit through getCustomViewTypeCount; the type_* codes above take the values 0
	 * through 4.
	 */
	private final int typeCount = 6;// 定制消息的类型个数

	private static final int CAMERA_WITH_DATA = 60001;
	private static final int PHOTO_PICKED_WITH_DATA = 60002;
	public static final int IMAGE_CAMERA_WITH_DATA = 60003;
	private static final int IMAGE_PHOTO_PICKED_WITH_DATA = 60004;

	/**
	 * Cache for haveShortVideoLibrary, so the class lookup runs at most once per process and
	 * compiledShortVideoLibrary keeps the answer.
	 */
	private static boolean compiledShortVideoLibrary = false;
	private static boolean haveCheckedShortVideoLibrary = false;

	/**
	 * The pointcut is passed straight to the kit base class.
	 */
	public ChattingOperationCustom(Pointcut pointcut) {
		super(pointcut);
	}


	/**
	 * Normalizes the url, then opens it in one of two ways: BaseComFunc.goToWhereByUrl when
	 * doesKLMApp is true, otherwise gotoWebViewByUri. Every path returns true.
	 */
	@Override
	public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {

		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		
		if (AppInitData.getInstance().doesKLMApp()) {
			BaseComFunc.goToWhereByUrl(fragment.getActivity(), url);
		} else {
			gotoWebViewByUri(url, fragment.getContext());
		}

		return true;
	}

	@Override
	public boolean showDefaultBarItems(YWConversation conversation) {
		return true;
	}


	/**
	 * Returns whether the click was taken over here. Text (0) and geo (8) messages return true and
	 * do nothing. Custom messages (66 or 17) return true and act only for the rich-content and
	 * sign view types; every other sub type returns false. For example, a body with
	 * "custom_msg_type":"SignMessage" maps to view type 1 and opens the sign details screen.
	 */
	@Override
	public boolean onMessageClick(Fragment fragment, YWMessage message) {
		boolean needOverwrite = true;
		// 根据不同类型，拿到不同类型的数据
		if (message.getSubType() == 0 || message.getSubType() == 8) {
			// 文本消息、地理位置消息
		} else if (message.getSubType() == 66
				|| message.getSubType() == 17) {
			// 这里根据custom_msg_type的不同类型来处理不同的业务逻辑
			if (this.getCustomViewType(message) == type_rich_content) {
				// The body is cast to YWCustomMessageBody; the rich content sits as a JSON string
				// under "extra", which getRichContentMessage unwraps.
				YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
				CRichContentMessage MRichMessage = getRichContentMessage(messageBody.getContent());
				// This uses the same app-mode switch as onUrlClick. One mode hands only the url to
				// goToWhereByUrl; the other passes the whole message, so gotoWebView can add
				// title, text and image as share extras.
				if (AppInitData.getInstance().doesKLMApp()) {
					String rcUrl = MRichMessage.getUrl();
					BaseComFunc.goToWhereByUrl(fragment.getActivity(), rcUrl);
				} else {
					gotoWebView(MRichMessage, fragment.getContext());
				}
			}else if(this.getCustomViewType(message) == type_sign_message){
				YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
				CSigntMessage MSignMessage = getSignMessage(messageBody.getContent());
				Intent tomIntent = new Intent();
				tomIntent.setClass(fragment.getActivity(), CommonGroupSignDetailsActivity.class);
				// The group id comes from the static set by setGroupID, not from the clicked
				// message's conversation.
				tomIntent.putExtra("imgroupID",imGroupId);
				tomIntent.putExtra("signID", MSignMessage.getSignId());
				fragment.getActivity().startActivity(tomIntent);
			}
		} else {
			// Any sub type not listed above is left to the kit's default handling by returning
			// false.
			needOverwrite = false;
		}
		return needOverwrite;
	}

	/**
	 * Stores the group id shared by all instances; onMessageClick reads it when opening sign
	 * details.
	 */
	public static  void setGroupID(String groupID) {
		imGroupId = groupID;
    }

	/**
	 * Builds the JSON {"custom_msg_type":"RichContent", "personId" (one-to-one only), "extra": the
	 * message serialized by Gson} and sends it as a custom message. getRichContentMessage later
	 * parses that nested "extra" string back. Nothing is sent when the conversation or message is
	 * null or personId is empty; this check also applies to group chats, even though personId is
	 * not written for them.
	 */
	public static void sendRichContentMessage(YWConversation conversation, String personId, CRichContentMessage message){

		if (conversation == null || message == null || TextUtils.isEmpty(personId)){
			return;
		}

		JSONObject messageJsonObject = new JSONObject();
		Gson gson = new Gson();
		// A JSONException from put is caught and ignored; the message is still built from whatever
		// fields were already put.
		try {
			messageJsonObject
					.put("custom_msg_type", "RichContent");					// 消息的自定义类型
			if (conversation.getConversationType() == YWConversationType.P2P) {
				messageJsonObject.put("personId",personId);		//个人会话时附带personId
			}
			messageJsonObject.put("extra", gson.toJson(message));	// 消息内容体

		} catch (JSONException e) {

		}

		YWCustomMessageBody messageBody = new YWCustomMessageBody();
		// 自定义消息内容为json格式
		messageBody.setContent(messageJsonObject.toString());
		// 自定义消息的摘要，展示在“消息通知栏”和“消息列表”上
		messageBody.setSummary("[图文消息]");


		// One-to-one conversations use createCustomMessage and all other types use
		// createTribeCustomMessage. Both send with the same arguments and no callback.
		if (conversation.getConversationType() == YWConversationType.P2P) {
			YWMessage message_chat =  YWMessageChannel
					.createCustomMessage(messageBody);
			conversation.getMessageSender().sendMessage(message_chat, 120, null);

		}else {

			YWMessage message_chat =  YWMessageChannel
					.createTribeCustomMessage(messageBody);
			conversation.getMessageSender().sendMessage(message_chat, 120, null);

		}
	}

	/**
	 * A null conversation falls back to thisConversation, the one from the most recently built
	 * reply bar. The method returns when both are null or when signMessage is null. The body
	 * {"custom_msg_type":"SignMessage","signId","signTitle"} has no "extra" wrapper, because
	 * getSignMessage maps the whole content. Only non-P2P conversations actually send; for a P2P
	 * conversation the method ends without sending or reporting anything.
	 */
	public static void sendSignMessage(YWConversation conversation, CSigntMessage signMessage) {

		if (conversation == null){
			if(thisConversation == null){
				return;
			}else{
				conversation = thisConversation;
			}
		}

		if (signMessage == null) {
			return;
		}



		JSONObject messageJsonObject = new JSONObject();
		try {
			messageJsonObject.put("custom_msg_type", "SignMessage");
			messageJsonObject.put("signId", signMessage.getSignId());
			messageJsonObject.put("signTitle", signMessage.getSignTitle());
		} catch (JSONException ignored) {

		}
		YWCustomMessageBody messageBody = new YWCustomMessageBody();
		// 自定义消息内容为json格式
		messageBody.setContent(messageJsonObject.toString());
		// 自定义消息的摘要，展示在”消息通知栏”和”消息列表”上
		messageBody.setSummary("[签到消息]");

		// 签到消息只在群聊中发送
		if (conversation.getConversationType() != YWConversationType.P2P) {

			YWMessage message_chat =  YWMessageChannel
					.createTribeCustomMessage(messageBody);
			conversation.getMessageSender().sendMessage(message_chat, 120, null);

		}
	}

	/**
	 * Builds the menu from the sub type. Copy is added for text (0) and rich-content custom
	 * messages. Favorite is added for sub types 0–3 and rich content, but only when doesKLMApp is
	 * false. Voice (2) gets the earpiece/speaker toggle, and delete always comes last. For
	 * example, a text message outside that app mode gives copy, favorite, delete. Because the list
	 * varies, a click is matched by its label text and not by its position.
	 */
	@Override
	public boolean onMessageLongClick(Fragment fragment, final YWMessage message) {
		// 长按消息时弹出自定义的“复制”、“收藏”、“删除”等菜单
		final Activity context = fragment.getActivity();

		if (message != null) {
			List<String> stringArrayList = new ArrayList<String>();
			Boolean NeedShouCang = false;
			// Sub type 0 here is the plain text message, whose raw body content is what the copy
			// handler copies.
			if (message.getSubType() == 0) {
				stringArrayList.add(context.getString(R.string.app_copy));
			}

			// The favorite entry is never offered when doesKLMApp is true, so sendShouCangReq can
			// only be reached outside that mode.
			if (!AppInitData.getInstance().doesKLMApp()) {
				if (message.getSubType() == 1) {
					NeedShouCang = true;
				} else if (message.getSubType() == 0) {
					NeedShouCang = true;
				} else if (message.getSubType() == 2) {
					NeedShouCang = true;
				} else if (message.getSubType() == 3) {
					NeedShouCang = true;
				} else if (getCustomViewType(message) == type_rich_content) {
					NeedShouCang = true;
				}

				if (NeedShouCang) {
					stringArrayList.add(context.getString(R.string.app_shoucang));
				}
			}

			// 语音消息可切换听筒/扬声器模式
			if (message.getSubType() == 2) {
				String strMode = null;
				if (mUserInCallMode) {
					strMode = "使用扬声器模式";
				} else {
					strMode = "使用听筒模式";
				}
				stringArrayList.add(strMode);
			}

			// Rich-content messages get their copy entry here. Text got its entry above, and the
			// two sub-type groups don't overlap, so no message gets two copy items.
			if (message.getSubType() == 66
					|| message.getSubType() == 17) {
				if (this.getCustomViewType(message) == type_rich_content) {
					stringArrayList.add(context.getString(R.string.app_copy));
				}
			}
			// Delete is appended on every path, so the menu is never empty.
			stringArrayList.add(context.getString(R.string.app_delete));

			final String[] strs = new String[stringArrayList.size()];
			stringArrayList.toArray(strs);

			// The conversation is looked up by the message's id and may be null. In that case the
			// dialog title is empty (see getShowName) and choosing delete shows a failure toast.
			final YWConversation conversation = LoginHelper.getInstance().getIMKit()
					.getConversationService()
					.getConversationByConversationId(message.getConversationId());
			WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context)
					.setTitle(getShowName(conversation))
					.setItems(strs, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which < strs.length) {
								// Each branch compares the chosen label with the resource string,
								// so the order in which items were added doesn't matter.
								if (context.getResources()
										.getString(R.string.app_delete) //app_delete
										.equals(strs[which])) {
									if (conversation != null) {
										sureToDelete(context,conversation,message);
									} else {
										BaseToast.showShort(context, "删除失败，请稍后重试");
									}
								} else if (context.getResources()
										.getString(R.string.app_copy) //app_copy
										.equals(strs[which])) {
									ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
									String strSetContent = null;
									// Rich content copies its url; every other message copies its
									// raw body content.
									if (getCustomViewType(message) == type_rich_content) {
										YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
										CRichContentMessage MRichMessage = getRichContentMessage(messageBody.getContent());
										strSetContent = MRichMessage.getUrl();
									} else {
										strSetContent = message.getMessageBody().getContent();
									}
									// Empty content is not copied, and clipboard exceptions are
									// printed and dropped so the dialog click never throws.
									if (!TextUtils.isEmpty(strSetContent)) {
										try {
											clip.setText(strSetContent);
										} catch (NullPointerException e) {
											e.printStackTrace();
										} catch (IllegalStateException e) {
											e.printStackTrace();
										}
									}
								} else if (context.getResources()
										.getString(R.string.app_shoucang) //app_shoucang
										.equals(strs[which])) {
									// Messages flagged local by getIsLocal are not sent to the
									// server; a toast says they can't be favorited.
									if (!message.getIsLocal()) {
										sendShouCangReq(context, message);
									} else {
										com.calretix.library.utils.BaseToast.show(context, "本地消息不支持收藏");
									}
								} else if ("使用扬声器模式".equals(strs[which])
										|| "使用听筒模式".equals(strs[which])) {
									// Flips the shared flag that useInCallMode returns.
									if (mUserInCallMode) {
										mUserInCallMode = false;
									} else {
										mUserInCallMode = true;
									}
								}
							}
						}
					})
					.setNegativeButton(
							context.getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
								                    int id) {
									// Cancel only closes the menu.
									dialog.cancel();
								}
							});
			Dialog alert = builder.create();
			alert.show();

		}

		// Return value: true for geo (8) and for sub types 0–4, true for custom 66/17, and false
		// for anything else.
		if (message.getSubType() == 8) {
			// 地理位置消息
			return true;
		} else if (message.getSubType() != 0 && message.getSubType() != 4
				&& message.getSubType() != 1 && message.getSubType() != 3
				&& message.getSubType() != 2) {
			return message.getSubType() == 66
					|| message.getSubType() == 17;
		}
		return true;
	}

	/**
	 * Shows a wait dialog unless one is already up, then posts a favorite request. It sends the
	 * author's id, nickname and avatar, the message id, and a payload chosen by the message
	 * category. The dialog is dismissed in both network callbacks and when the conversation can't
	 * be found.
	 */
	private void sendShouCangReq(final Context context, YWMessage message) {
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(context, "加载中...");
		}

		AjaxParams params = new AjaxParams();
		String url = CommonHttpClentLinkNet.getInstants().getShouCangUrl();
		// The author's profile is fetched by the author's user id and app key, not from the
		// conversation.
		IYWContact iYWContactSource = LoginHelper.getInstance().getIMKit().getContactService()
				.getContactProfileInfo(message.getAuthorUserId(), message.getAuthorAppkey());
		YWConversation conversation = LoginHelper.getInstance().getIMKit()
				.getConversationService()
				.getConversationByConversationId(message.getConversationId());
		if (conversation == null) {
			if (CommonDialogUtils.isShowWaitDialog()) {
				CommonDialogUtils.dismissDialog();
			}
			BaseToast.showShort(context, "收藏失败，请稍后重试");
			return;
		}
		params.put("source_user_id", iYWContactSource.getUserId());
		params.put("msg_id", String.valueOf(message.getMsgId()));
		// In a group the nickname gets " － " and the group name appended, for example "Alice －
		// Team".
		if(conversation.getConversationType() == YWConversationType.Tribe){
			YWTribeConversationBody conversationBody = (YWTribeConversationBody) conversation.getConversationBody();
			String showName = conversationBody.getTribe().getTribeName();
			params.put("source_nickname", iYWContactSource.getShowName()+" － "+showName);
		}else {
			params.put("source_nickname", iYWContactSource.getShowName());
		}
		params.put("source_avatar_url", iYWContactSource.getAvatarPath());

		// Category mapping: 1 becomes "image" with link_url; 0 becomes "text" with content; 2
		// becomes "voice" with link_url plus the duration from YWAudioMessageBody.getPlayTime; 3
		// becomes "vedio"; rich content becomes "link" with url, thumbnail, title and subtitle.
		// Anything else shows a toast and returns.
		if (message.getSubType() == 1) {
			// 图片
			params.put("category", "image");
			params.put("link_url", message.getContent());
		} else if (message.getSubType() == 0) {
			// 文本
			params.put("category", "text");
			params.put("content", message.getContent());
		} else if (message.getSubType() == 2) {
			// 语音
			params.put("category", "voice");
			params.put("link_url", message.getContent());
			YWAudioMessageBody audioMessageBody = (YWAudioMessageBody) message.getMessageBody();
			params.put("duration", "" + audioMessageBody.getPlayTime());
		} else if (message.getSubType() == 3) {
			// 视频
			params.put("category", "vedio");
			params.put("link_url", message.getContent());
		} else if (getCustomViewType(message) == type_rich_content) {
			YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
			CRichContentMessage MRichMessage = getRichContentMessage(messageBody.getContent());

			params.put("category", "link");
			params.put("link_url", MRichMessage.getUrl());
			params.put("link_thumbnail_url", MRichMessage.getImgUrl());
			params.put("link_title", MRichMessage.getTitle());
			params.put("link_sub_title", MRichMessage.getContent());

		} else {
			com.calretix.library.utils.BaseToast.show(context, "未知类型");
			return;
		}

		TConstants.printLogD(CommonGroupChatDetailActivity.class.getSimpleName(),
				"sendDataReq", "url = " + url + ", params = "
						+ params.getParamString());
		// The request is posted asynchronously, and the result is reported only through the toasts
		// in the callbacks below.
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (CommonDialogUtils.isShowWaitDialog()) {
							CommonDialogUtils.dismissDialog();
						}
						// The response object is turned into a string and parsed into an MResponse
						// by JsonFuncMgr.
						String jobStr = String.valueOf(t);
						if (jobStr != null) {
							MResponse mRes = JsonFuncMgr.getInstance()
									.GetMResponse(jobStr);
							// Whether or not ValidateResult passes, the server's biz_msg is what
							// the user sees.
							if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
								com.calretix.library.utils.BaseToast.show(context, mRes.getBiz_msg());
							} else {
								com.calretix.library.utils.BaseToast.show(context, mRes.getBiz_msg());
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
					                      String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (CommonDialogUtils.isShowWaitDialog()) {
							CommonDialogUtils.dismissDialog();
						}
						// Failures show the transport message for a long toast and log it under
						// CommonGroupChatDetailActivity's name.
						BaseToast.show(context, strMsg, Toast.LENGTH_LONG);
						TConstants
								.printLogD(
										CommonGroupChatDetailActivity.class
												.getSimpleName(), "onFailure",
										"strMsg = " + strMsg);
					}
				});
	}

	/**
	 * Second confirmation before deleting: only the neutral "删除" button calls the conversation's
	 * message loader to delete; the negative button does nothing more than close.
	 */
	private void sureToDelete(final Context context, final YWConversation conversation, final YWMessage message) {

		WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context)
				.setTitle("确认删除么?")
				.setNeutralButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,

					                    int which) {
						conversation.getMessageLoader().deleteMessage(message);
					}
				})
				.setNegativeButton(
						"取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							                    int id) {
							}
						});
		Dialog alert = builder.create();
		alert.show();
	}

	/**
	 * Title for the long-press dialog. A null conversation gives "" and a group gives its tribe
	 * name. A one-to-one chat starts from the contact's user id and replaces it with the first
	 * non-empty showName found. It asks the cross-app profile callback if one is set, otherwise
	 * the app profile callback, and finally the IM core contact manager. When the cross-app
	 * callback exists but returns nothing, the app callback is skipped. A contact with no profile
	 * anywhere shows its bare user id.
	 */
	public String getShowName(YWConversation conversation) {
		String strShowName = "";
		if (conversation == null) {
			return strShowName;
		}
		YWConversationBody conversationBody = conversation.getConversationBody();
		if(conversation.getConversationType() == YWConversationType.Tribe){
			YWTribeConversationBody tribeConversationBody = (YWTribeConversationBody) conversationBody;
			strShowName = tribeConversationBody.getTribe().getTribeName();
		}else{
			YWP2PConversationBody p2PConversationBody = (YWP2PConversationBody) conversationBody;
			IYWContact iYWContact = p2PConversationBody.getContact();
			strShowName = iYWContact.getUserId();
			String strAppKey = iYWContact.getAppKey();

			IYWCrossContactProfileCallback crossProfileCallback = mIMKit
					.getCrossProfileCallback();
			if (crossProfileCallback != null) {
				IYWContact contact = crossProfileCallback
						.onFetchContactInfo(strShowName, strAppKey);
				if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
					strShowName = contact.getShowName();
					return strShowName;
				}
			} else {
				// 通过应用自己的全局profileCallback来查询用户信息
				IYWContactProfileCallback profileCallback = mIMKit
						.getProfileCallback();
				if (profileCallback != null) {
					IYWContact contact = profileCallback
							.onFetchContactInfo(strShowName);
					if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
						strShowName = contact.getShowName();
						return strShowName;
					}
				}
			}
			// 如果还是获取不到showName，从IM内部的联系人中查找
			IYWContact contact = mIMKit.getIMCore().getContactManager().getWXIMContact(strShowName);
			if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
				strShowName = contact.getShowName();
			}
		}

		return strShowName;
	}

	@Override
    public int getFastReplyResId(YWConversation conversation) {
		// Same face drawable for every conversation.
		int fastReplyImgResId = R.drawable.aliwx_reply_bar_face_bg;
        return fastReplyImgResId;
    }

	@Override
    public boolean onFastReplyClick(Fragment fragment, YWConversation ywConversation) {
        return false;
    }

	/**
	 * 0 is returned for every conversation.
	 */
	@Override
    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

	@Override
    public boolean onRecordItemClick(Fragment fragment, YWConversation ywConversation) {
        return false;
    }

	/**
	 * No goods info or custom url view is supplied for any url.
	 */
	@Override
    public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage message, String url, YWConversation ywConversation) {
        return null;
    }

    @Override
    public View getCustomUrlView(Fragment fragment, YWMessage message, String url, YWConversation ywConversation) {
        return null;
    }    
    
	/**
	 * Returns the shared flag, so the mode is the same for every fragment and message.
	 */
	@Override
    public boolean useInCallMode(Fragment fragment, YWMessage message) {
		return mUserInCallMode;
	}
	

	/**
	 * The type value is computed, but neither branch does anything, and null is returned for every
	 * conversation.
	 */
	@Override
	public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
		int mCvsType = conversation.getConversationType().getValue();
		if (mCvsType == YWConversationType.P2P.getValue()) {

		} else if (mCvsType == YWConversationType.SHOP.getValue()) {

        }
		return null;
	}

	@Override
	public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isConversationFirstCreated) {
		return null;
	}
	

	/**
	 * Six types are reported, while the type_* codes use 0 through 4.
	 */
	@Override
    // 返回定制的总数据类型数
    public int getCustomViewTypeCount() {
        return typeCount;
    }

	/**
	 * Geo (8) maps to type_geo. For 66/17 the body is parsed as JSON, and "custom_msg_type" wins
	 * over "type" when both are present. For example, {"type":"BubbleMessage"} gives 2. Parse
	 * errors, missing keys and unmatched values such as READ_STATUS fall back to the base class.
	 */
	@Override
	public int getCustomViewType(YWMessage ywMessage) {
		// 地理位置消息
		if (ywMessage.getSubType() == 8) {
			return type_geo;
		}
		// 单聊、群聊的自定义消息
		if (ywMessage.getSubType() == 66
				|| ywMessage.getSubType() == 17) {
			String custom_msg_type = null;
			try {
				String content = ywMessage.getMessageBody().getContent();
				JSONObject json = new JSONObject(content);
				if (json.has("custom_msg_type")) {
					custom_msg_type = json.getString("custom_msg_type");
				} else if (json.has("type")) {
					custom_msg_type = json.getString("type");
				}
			} catch (Exception e) {

			}
			if (!TextUtils.isEmpty(custom_msg_type)) {
				if(custom_msg_type.equals(CustomMessageType.RICH_CONTENT)){
					// 自定义消息类型，代表着消息数据的类型
					return type_rich_content;
				}else if(custom_msg_type.equals(CustomMessageType.SIGN_MESSAGE)){
					return type_sign_message;
				}else if(custom_msg_type.equals(CustomMessageType.BUBBLE_MESSAGE)){
					return type_bubble_message;
				}else if(custom_msg_type.equals(CustomMessageType.FRIEND_MESSAGE)){
					return type_friend_message;
				}
			}
		}

		return super.getCustomViewType(ywMessage);
	}

	/**
	 * Static version of the same parsing, usable without an instance. It has no geo case and
	 * returns -1 for anything unmatched or unparsable instead of asking the base class.
	 */
	static public int getCustomMessageType(YWMessage ywMessage) {
		if (ywMessage.getSubType() == 66
				|| ywMessage.getSubType() == 17) {
			String custom_msg_type = null;
			try {
				String content = ywMessage.getMessageBody().getContent();
				JSONObject json = new JSONObject(content);
				if (json.has("custom_msg_type")) {
					custom_msg_type = json.getString("custom_msg_type");
				} else if (json.has("type")) {
					custom_msg_type = json.getString("type");
				}
			} catch (Exception e) {

			}
			if (!TextUtils.isEmpty(custom_msg_type)) {
				if(custom_msg_type.equals(CustomMessageType.RICH_CONTENT)){
					// 自定义消息类型，代表着消息数据的类型
					return type_rich_content;
				}else if(custom_msg_type.equals(CustomMessageType.SIGN_MESSAGE)){
					return type_sign_message;
				}else if(custom_msg_type.equals(CustomMessageType.BUBBLE_MESSAGE)){
					return type_bubble_message;
				}else if(custom_msg_type.equals(CustomMessageType.FRIEND_MESSAGE)){
					return type_friend_message;
				}
			}
		}

		return -1;
	}

	    /**
	     * Values compared with custom_msg_type; READ_STATUS is not matched by either mapping
	     * method.
	     */
	    public class CustomMessageType{
		public final static String READ_STATUS = "PrivateImageRecvRead";
		public final static String RICH_CONTENT = "RichContent";

		// {"custom_msg_type":"SignMessage", "signId":"签到ID", "signTitle":"签到标题"}
		public final static String SIGN_MESSAGE = "SignMessage";

		public final static String BUBBLE_MESSAGE = "BubbleMessage";
		public final static String FRIEND_MESSAGE = "KLM:FriendMsg";
	}

	    /**
	     * Holders are stored in the row's tag, so a recycled row skips findViewById and just gets
	     * new data.
	     */
	    public class ViewHolderRichMessage {
		TextView rcTitle;
		TextView rcContent;
		SimpleDraweeView rcIcon;
	}

	    public class ViewHolderSignMessage {
		TextView signContent;
	}

	    public class ViewHolderBuddleMessage {
		TextView buddleContent;
	}

	    public class ViewHolderGeo {
		TextView address;
	}


	/**
	 * Bubble and friend messages are drawn without an avatar; other types defer to the base class.
	 */
	@Override
	public boolean needHideHead(int viewType) {
		return  (viewType == type_bubble_message || viewType == type_friend_message  )? true : super.needHideHead(viewType);
	}


	/**
	 * The same two types also hide the sender name.
	 */
	@Override
	public boolean needHideName(int viewType) {
		return  ( viewType == type_bubble_message || viewType == type_friend_message ) ? true : super.needHideName(viewType);
	}

	/**
	 * For each custom type, the passed convertView is reused through the holder in its tag, or a
	 * layout is inflated when it is null. The tag is cast to the holder of the requested viewType,
	 * so a recycled view must come from a row of that same type. Unhandled types are built by the
	 * base class.
	 */
	@Override
	public View getCustomView(Fragment fragment, YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper headLoadHelper) {
		View itemView = null;

		if (viewType == type_rich_content) {
			// 图文消息类型 的view
			ViewHolderRichMessage holderTwo;
			if (convertView == null) {
				holderTwo = new ViewHolderRichMessage();
				convertView = View.inflate(fragment.getActivity(),R.layout.common_view_richcontent, null);
				holderTwo.rcTitle = (TextView)convertView.findViewById(R.id.view_rc_title);
				holderTwo.rcContent = (TextView)convertView.findViewById(R.id.view_rc_content);
				holderTwo.rcIcon = (SimpleDraweeView)convertView.findViewById(R.id.view_rc_icon);
				convertView.setTag(holderTwo);
			} else {
				holderTwo = (ViewHolderRichMessage)convertView.getTag();
			}
			YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
			CRichContentMessage MRichMessage = getRichContentMessage(messageBody.getContent());

			// An empty title is set to GONE, so a recycled row doesn't keep the title of the
			// message it showed before.
			if(!TextUtils.isEmpty(MRichMessage.getTitle())){
				holderTwo.rcTitle.setText(MRichMessage.getTitle());
				holderTwo.rcTitle.setVisibility(View.VISIBLE);
			}else {
				holderTwo.rcTitle.setVisibility(View.GONE);
			}
			holderTwo.rcContent.setText(MRichMessage.getContent());
			// The image url is parsed and handed to the Fresco view to load.
			Uri uri = Uri.parse(MRichMessage.getImgUrl());
			holderTwo.rcIcon.setImageURI(uri);
			itemView = convertView;
		}else if (viewType == type_sign_message){

			ViewHolderSignMessage holderThree;
			if (convertView == null) {
				holderThree = new ViewHolderSignMessage();
				convertView = View.inflate(fragment.getActivity(),R.layout.common_view_message_sign, null);
				holderThree.signContent = (TextView)convertView.findViewById(R.id.msg_sign_content);

				convertView.setTag(holderThree);
			} else {
				holderThree = (ViewHolderSignMessage)convertView.getTag();
			}
			YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
			CSigntMessage MSignMessage = getSignMessage(messageBody.getContent());
			holderThree.signContent.setText(MSignMessage.getSignTitle());
			itemView = convertView;
		}else if( viewType == type_bubble_message ||  viewType == type_friend_message ){
			ViewHolderBuddleMessage holderBuddleMessage;
			if (convertView == null) {
				holderBuddleMessage = new ViewHolderBuddleMessage();
				convertView = View.inflate(fragment.getActivity(),R.layout.item_custom_type_buddle, null);
				holderBuddleMessage.buddleContent = (TextView)convertView.findViewById(R.id.item_custom_type_buddle_name);

				convertView.setTag(holderBuddleMessage);
			} else {
				holderBuddleMessage = (ViewHolderBuddleMessage)convertView.getTag();
			}
			YWCustomMessageBody messageBody = (YWCustomMessageBody) message.getMessageBody();
			MBuddleMessage MBMgs = getBuddleMessage(messageBody.getContent());
			holderBuddleMessage.buddleContent.setText( MBMgs.getContent() );
			itemView = convertView;

			// The "CHAT_ADD_FRIEND" broadcast is sent every time a friend-message row is bound,
			// not just the first time.
			if( viewType == type_friend_message ){
				// 广播通知添加好友
				Intent updateIntent  = new Intent() ;
				updateIntent.setAction( "CHAT_ADD_FRIEND" );
				fragment.getActivity().sendBroadcast(updateIntent) ;
			}


		}else if(viewType == type_geo){
			ViewHolderGeo viewHolderGeo;
			if (convertView == null) {
				viewHolderGeo = new ViewHolderGeo();
				convertView = View.inflate(fragment.getActivity(),R.layout.item_geo_message_layout, null);

				viewHolderGeo.address = (TextView)convertView.findViewById(R.id.content);

				convertView.setTag(viewHolderGeo);
			} else {
				viewHolderGeo = (ViewHolderGeo)convertView.getTag();
			}

			// Geo rows show only the address text from the geo body.
			YWGeoMessageBody messageBody = (YWGeoMessageBody) message.getMessageBody();
			viewHolderGeo.address.setText(messageBody.getAddress());

			itemView = convertView;
		} else{
			// 其他未定制到的消息数据类型
			itemView = super.getCustomView(fragment, message, convertView, viewType, headLoadHelper);
		}
		return itemView;	
	}

	/**
	 * Parses in two steps: the outer content, then the JSON string under "extra", which
	 * fromJsonDate maps onto CRichContentMessage. On any exception the empty instance created
	 * first is returned.
	 */
	private CRichContentMessage getRichContentMessage(String strJson) {
		CRichContentMessage crc = new CRichContentMessage();
		try {
			JSONObject jobContent = new JSONObject(strJson);
			String tStrRcContent = jobContent.getString("extra");

			JSONObject job = new JSONObject(tStrRcContent);
			crc = BaseNetWorkFun.getInstance().fromJsonDate(job.toString(), crc.getClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crc;
	}

	/**
	 * Maps the whole content onto CSigntMessage, so the "custom_msg_type" key travels along with
	 * signId and signTitle; on failure the empty instance is returned.
	 */
	private CSigntMessage getSignMessage(String strJson) {
		CSigntMessage signMessage = new CSigntMessage();
		try {
			JSONObject job = new JSONObject(strJson);
			signMessage = BaseNetWorkFun.getInstance().fromJsonDate(job.toString(), signMessage.getClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signMessage;
	}

	/**
	 * Same single-level mapping for bubble and friend messages; getCustomView reads only
	 * getContent from the result.
	 */
	private MBuddleMessage getBuddleMessage(String strJson) {
		MBuddleMessage buddleMessage = new MBuddleMessage();
		try {
			JSONObject job = new JSONObject(strJson);
			buddleMessage = BaseNetWorkFun.getInstance().fromJsonDate(job.toString(), buddleMessage.getClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buddleMessage;
	}
	
	/**
	 * Returns true for every fragment.
	 */
	@Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
		//如果想自行实现双击放大功能，返回false，并重写相关回调即可。
		return true;
	}
	
	/**
	 * Offers call, add to contacts and copy for the clicked number, matching the choice by its
	 * label. Call opens the dialer with a "tel:" uri without placing the call, and the contact
	 * option passes the number as the "phone" extra. Closing the dialog invalidates the clicked
	 * widget so it redraws. The method always returns true.
	 */
	@SuppressWarnings("deprecation")
	@Override
    public boolean onNumberClick(final Activity activity, final String clickString, final View widget) {
		
		ArrayList<String> menuList = new ArrayList<String>();
		menuList.add("呼叫");
        menuList.add("添加到手机通讯录");
        menuList.add("复制到剪贴板");
        final String[] items = new String[menuList.size()];
		menuList.toArray(items);
        Dialog alertDialog = new WxAlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
                        if(TextUtils.equals(items[which], "呼叫")){
                        	Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:"+clickString));
                            activity.startActivity(intent);
                        } else if(TextUtils.equals(items[which], "添加到手机通讯录")) {
                        	Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);  
                            intent.setType("vnd.android.cursor.item/person");  
                            intent.setType("vnd.android.cursor.item/contact");  
                            intent.setType("vnd.android.cursor.item/raw_contact");  
                            intent.putExtra("phone",clickString);
                            activity.startActivity(intent);
                        } else if(TextUtils.equals(items[which], "复制到剪贴板")) {
                            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(clickString);
                        }
    				}
    			})
                .create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 对话框关闭后刷新被点击的文本
				widget.invalidate();
			}
		});
        // The dialog was just created, so this check passes and it is shown.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        return true;
	}

	/**
	 * Relabels the kit's default items by id: 6002 becomes photo, 6001 camera, and 6003 short
	 * video. 6002 and 6001 also lose their click listener, and 6003 is hidden unless
	 * haveShortVideoLibrary is true. Items with other ids pass through unchanged and keep their
	 * order. Group (Tribe) conversations get a sign entry appended at the end.
	 */
	@Override
	public List<ReplyBarItem> getCustomReplyBarItemList(final Fragment fragment, final YWConversation conversation, List<ReplyBarItem> replyBarItemList) {

		List<ReplyBarItem> replyBarItems = new ArrayList<ReplyBarItem>();

		// Recording the conversation here is what lets sendSignMessage(null, ...) target the chat
		// whose reply bar was built most recently.
		thisConversation = conversation;
		mContext = fragment.getContext();

		for (ReplyBarItem replyBarItem: replyBarItemList){
			if (replyBarItem.getItemId() == 6002){
				replyBarItem.setNeedHide(false);
				replyBarItem.setOnClicklistener(null);
				replyBarItem.setItemImageRes(R.drawable.msg_icon_photo);
				replyBarItem.setItemLabel("选择照片");
			}else if(replyBarItem.getItemId() == 6001){
				replyBarItem.setNeedHide(false);
				replyBarItem.setItemImageRes(R.drawable.msg_icon_camera);
				replyBarItem.setOnClicklistener(null);
				replyBarItem.setItemLabel("选择拍照");
			}else if(replyBarItem.getItemId() == 6003){
				if(!haveShortVideoLibrary()){
					replyBarItem.setNeedHide(true);
				}else{
					replyBarItem.setNeedHide(false);
				}
				replyBarItem.setItemImageRes(R.drawable.msg_icon_shiping);
				replyBarItem.setItemLabel("短视频");
			}

			replyBarItems.add(replyBarItem);
		}

		if (conversation.getConversationType() ==  YWConversationType.Tribe)
		{
			ReplyBarItem replyBarItem = new ReplyBarItem();
			replyBarItem.setItemId(ITEM_ID_1);
			replyBarItem.setItemImageRes(R.drawable.msg_icon_sign);
			replyBarItem.setItemLabel("签到");

			// 点击打开群签到列表
			replyBarItem.setOnClicklistener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openGroupSignView(fragment, conversation);
				}
			});

			replyBarItems.add(replyBarItem);
		}

		return replyBarItems;
	}

	/**
	 * Passes straight through to the base class.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> messageList) {
		return super.onActivityResult(requestCode, resultCode, data, messageList);
	}

	/**
	 * Casts the body to the tribe type, which holds because the sign item that calls this is only
	 * added for Tribe conversations.
	 */
	private void openGroupSignView(Fragment fragment,YWConversation conversation){
		//打开签到UI。
		Intent tomIntent = new Intent();
		tomIntent.setClass(fragment.getActivity(),CommonGroupSignListActivity.class);
		// The tribe id goes through Long.valueOf and then String.valueOf, so the extra is the id's
		// decimal text.
		tomIntent.putExtra("imgroupID",String.valueOf(Long.valueOf(((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId())));

		fragment.getActivity().startActivity(tomIntent);
	}

	/**
	 * 是否已经集成了短视频的module
	 */
	private boolean haveShortVideoLibrary() {

		// When the app setting forbids video, the answer is false and the cached lookup is never
		// touched.
		if(!AppInitData.getInstance().isCan_send_video()){
			return  false;
		}

		// Both outcomes set the checked flag, so a missing class is not searched for again.
		if (!haveCheckedShortVideoLibrary) {
			try {
				Class.forName("com.im.IMRecordVideoActivity");
				compiledShortVideoLibrary = true;
				haveCheckedShortVideoLibrary = true;
			} catch (ClassNotFoundException e) {
				compiledShortVideoLibrary = false;
				haveCheckedShortVideoLibrary = true;
				e.printStackTrace();
			}
		}
		return compiledShortVideoLibrary;
	}

	/**
	 * An empty string is returned for every time value.
	 */
	@Override
	public String getCustomTimeString(Fragment fragment, YWConversation conversation, String longTime) {

		//自定义消息时间显示。
		return "";
	}

	/**
	 * An empty string is returned for every system message.
	 */
	@Override
	public String getSystemMessageContent(Fragment fragment, YWConversation conversation, String content) {

		//自定义系统消息显示内容。
		return "";
	}

	/**
	 * Chooses the page by what the url contains. "goods/spu-detail" opens the plain page with
	 * pagetype 11 and a fixed product title. "message_details" opens the share page with pagetype
	 * 7, and any other url the share page with pagetype 9; both pass title, text and image as
	 * share extras. A null url starts nothing.
	 */
	private void gotoWebView(CRichContentMessage crc, Context context) {
		Intent intent = new Intent();

		String url = crc.getUrl();
		String tmpTile = crc.getTitle();
		String tmpContent = crc.getContent();
		String tmpImageUrl = crc.getImgUrl();

		TConstants.printLogD(TAG,
				"onMessageClick", "url = " + url);
		if (url != null) {
			if (url.contains("goods/spu-detail")) {
				intent.setClassName(context, "com.dorberix.cn.html.HtmlPageActivity");
				intent.putExtra("pagetype", 11);
				tmpTile = "商品详情";
			} else if (url.contains("message_details")) {
				intent.setClassName(context, "com.dorberix.cn.html.HtmlPageWithShareActivity");
				intent.putExtra("share_title", tmpTile);
				intent.putExtra("share_text", tmpContent);
				intent.putExtra("share_image_url", tmpImageUrl);
				intent.putExtra("pagetype", 7);
			} else {
				intent.setClassName(context, "com.dorberix.cn.html.HtmlPageWithShareActivity");
				intent.putExtra("share_title", tmpTile);
				intent.putExtra("share_text", tmpContent);
				intent.putExtra("share_image_url", tmpImageUrl);
				intent.putExtra("pagetype", 9);
			}
			intent.putExtra("htmlurl", url);
			intent.putExtra("title", tmpTile);

			context.startActivity(intent);

		}
	}

	/**
	 * Same routing as gotoWebView but from a bare url. No share extras are available, so both
	 * share-page cases pass is_can_share false. Only the product page gets a title.
	 */
	private void gotoWebViewByUri(String url, Context context) {
		Intent intent = new Intent();
		TConstants.printLogD(TAG,
				"onMessageClick", "url = " + url);
		if (url != null) {
			if (url.contains("goods/spu-detail")) {
				intent.setClassName(context, "com.dorberix.cn.html.HtmlPageActivity");
				intent.putExtra("pagetype", 11);
				String tmpTile = "商品详情";
				intent.putExtra("title", tmpTile);
			} else if (url.contains("message_details")) {
				intent.setClassName(context, "com.dorberix.cn.html.HtmlPageWithShareActivity");
				intent.putExtra("pagetype", 7);
				intent.putExtra("is_can_share", false);
			} else {
				intent.setClassName(context, "com.dorberix.cn.html.HtmlPageWithShareActivity");
				intent.putExtra("pagetype", 9);
				intent.putExtra("is_can_share", false);
			}
			intent.putExtra("htmlurl", url);

			context.startActivity(intent);

		}
	}

}
