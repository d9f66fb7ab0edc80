/*
 * Shows the signed-in user's chat conversations in a list, with an empty-state layer when there
 * are none, and opens the matching screen when a row is tapped. While the activity is resumed it
 * is registered as the chat listener, so incoming messages update the cached conversation list in
 * place. If a message arrives for a conversation not yet in the list, the whole list is fetched
 * again. A long press offers removal through the IM client, and the row leaves the local list only
 * after the client reports success. Every adapter refresh reuses the one `talkList` reference that
 * the fetch, receive and delete paths all change.
 */
package com.dorberix.cn.talk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.sysmessage.MsgActivity;
import com.dorberix.cn.sysmessage.MsgAfter;
import com.dorberix.cn.sysmessage.MsgOrder;
import com.dorberix.cn.sysmessage.MsgPointBack;
import com.dorberix.cn.sysmessage.MsgSystem;
import com.dorberix.cn.talk.RongContext;
import com.dorberix.cn.talk.adapter.TalkListAdapter;
import com.dorberix.cn.talk.bean.InfoFriendSuccess;
import com.dorberix.cn.talk.bean.InfoNotifyBean;
import com.dorberix.cn.talk.listener.ChatListener;
import com.dorberix.cn.talk.message.ActivityMessage;
import com.dorberix.cn.talk.message.AfterSaleMessage;
import com.dorberix.cn.talk.message.FriendMessage;
import com.dorberix.cn.talk.message.OrderMessage;
import com.dorberix.cn.talk.message.RebatesMessage;
import com.dorberix.cn.talk.message.SystemMessage;
import com.dorberix.cn.talk.message.WuliuMessage;
import com.dorberix.cn.talk.util.LogUtils;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.util.User;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

import org.json.JSONObject;

public class TalkListActivity extends BaseActivity implements OnItemClickListener, ChatListener, OnItemLongClickListener{
	@InjectView(id = R.id.view_talk_list)
	private ListView listView;
	@InjectView(id = R.id.view_talk_list_title)
	private TextView title;
	@InjectView(id = R.id.view_nodata_layer)
	private LinearLayout noView;
	
	/**
	 * Created lazily on the first successful fetch; later fetches, message updates and deletions
	 * only hand it the current list.
	 */
	private TalkListAdapter adaper;
	/**
	 * Stays null until the first successful fetch, which is why the click, long-click and receive
	 * paths check for null before indexing.
	 */
	private List<Conversation> talkList;
	
	private final String TAG = "TalkListActivity";
	
	@Override
	public int getLayoutId() {
		return R.layout.view_talk_list;
	}

	@Override
	protected void setId() {
		
	}

	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		// The layout must be set here before the listeners and the empty layer are touched below.
		setContentView(getLayoutId());
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Starts with the empty-state layer shown until a fetch proves there are conversations.
		noView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering on resume and removing on pause limits live message updates to while this
		// screen is in the foreground; the fetch right after catches anything missed while paused.
		RongContext.getInstance().setChatListener(this);
		getTalkList();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		RongContext.getInstance().removeChatListener();
	}
	
	private void getTalkList(){
		// The client delivers the result through this callback, so `talkList` and the view are
		// updated only when it fires.
		RongIMClient.getInstance().getConversationList(new ResultCallback<List<Conversation>>() {

			@Override
			public void onSuccess(List<Conversation> arg0) {
				// A null result leaves the previous list and view untouched.
				if(arg0!=null){
					talkList = arg0;
					showTalkList();
					LogUtils.i(TAG, "获取消息列表成功，共有"+arg0.size()+"条");
				}
			}

			@Override
			public void onError(ErrorCode arg0) {
				// A failed fetch is only logged; the screen keeps whatever it showed before.
				LogUtils.i(TAG, "获取消息列表成功，"+arg0.getValue()+" , msg = "+arg0.getMessage());
			}
			
		});
	}
	
	private void showTalkList(){
		if(adaper==null){
			adaper = new TalkListAdapter(this, talkList);
			listView.setAdapter(adaper);
		}else{
			adaper.setList(talkList);
		}
		// Hides the empty layer only when at least one conversation exists, so an empty fetch
		// brings it back.
		if(talkList.size()==0){
			noView.setVisibility(View.VISIBLE);
		}else{
			noView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position bound also guards against a click on a row the adapter still shows after
		// the list shrank.
		if(talkList!=null && position<talkList.size()){
			Conversation item = talkList.get(position);
			// Private conversations are dispatched by the class of their latest message: chat
			// content opens the chat screen, friend messages go through the friend path, and each
			// system notice type opens its own screen keyed by the target id.
			if(item.getConversationType().equals(ConversationType.PRIVATE)){
				if(item.getLatestMessage() instanceof TextMessage){
					TextMessage textMsg = (TextMessage)item.getLatestMessage();
					gotoTalkByPrivate(textMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), textMsg.getExtra());
				}else if(item.getLatestMessage() instanceof ImageMessage){
					ImageMessage imageMsg = (ImageMessage)item.getLatestMessage();
					gotoTalkByPrivate(imageMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), imageMsg.getExtra());
				}else if(item.getLatestMessage() instanceof VoiceMessage){
					VoiceMessage voiceMsg = (VoiceMessage)item.getLatestMessage();
					gotoTalkByPrivate(voiceMsg.getUserInfo(), item.getSenderUserId(), item.getTargetId(), voiceMsg.getExtra());
				}else if(item.getLatestMessage() instanceof FriendMessage){
					FriendMessage freMsg = (FriendMessage)item.getLatestMessage();
					// Uses the sender id as the chat partner, not the target id, and the extra
					// must be JSON or no screen opens.
					gotoTalkByFriend(item.getSenderUserId(), freMsg.getExtra());
				}else if(item.getLatestMessage() instanceof SystemMessage){
					SystemMessage latestMessage = (SystemMessage)item.getLatestMessage();
					Intent intent = new Intent();
					intent.setClass(TalkListActivity.this, MsgSystem.class);
					intent.putExtra("TargetId", item.getTargetId());
					startActivity(intent);
				}else if(item.getLatestMessage() instanceof WuliuMessage){
					// logistics messages open no screen
				}else if(item.getLatestMessage() instanceof ActivityMessage){
					Intent intent = new Intent();
					intent.setClass(TalkListActivity.this, MsgActivity.class);
					intent.putExtra("TargetId", item.getTargetId());
					startActivity(intent);
				}else if(item.getLatestMessage() instanceof RebatesMessage){
					Intent intent = new Intent();
					intent.setClass(TalkListActivity.this, MsgPointBack.class);
					intent.putExtra("TargetId", item.getTargetId());
					startActivity(intent);
				}else if(item.getLatestMessage() instanceof OrderMessage){
					Intent intent = new Intent();
					intent.setClass(TalkListActivity.this, MsgOrder.class);
					intent.putExtra("TargetId", item.getTargetId());
					startActivity(intent);
				}else if(item.getLatestMessage() instanceof AfterSaleMessage){
					Intent intent = new Intent();
					intent.setClass(TalkListActivity.this, MsgAfter.class);
					intent.putExtra("TargetId", item.getTargetId());
					startActivity(intent);
				}
			}else if(item.getConversationType().equals(ConversationType.GROUP)){
				// Stays empty when the latest message is none of the four handled types, and an
				// empty extra fails JSON parsing in `gotoTalkByGroup`, so the group screen then
				// opens without a title.
				String extra = "";
				if(item.getLatestMessage() instanceof TextMessage){
					TextMessage textMsg = (TextMessage)item.getLatestMessage();
					extra = textMsg.getExtra();
				}else if(item.getLatestMessage() instanceof ImageMessage){
					ImageMessage imageMsg = (ImageMessage)item.getLatestMessage();
					extra = imageMsg.getExtra();
				}else if(item.getLatestMessage() instanceof VoiceMessage){
					VoiceMessage voiceMsg = (VoiceMessage)item.getLatestMessage();
					extra = voiceMsg.getExtra();
				}else if(item.getLatestMessage() instanceof InformationNotificationMessage){
					InformationNotificationMessage infoMsg = (InformationNotificationMessage)item.getLatestMessage();
					extra = infoMsg.getExtra();
				}
				gotoTalkByGroup(item.getTargetId(), extra);
			}
			// Unread status is cleared after navigation has been started; when the latest sender
			// is the current user the sender id is passed, otherwise the target id.
			if(item.getSenderUserId().equals(User.getInstance().getIm_id())){
				RongIMClient.getInstance().clearMessagesUnreadStatus(item.getConversationType(), item.getSenderUserId(), null);
			}else{
				RongIMClient.getInstance().clearMessagesUnreadStatus(item.getConversationType(), item.getTargetId(), null);
			}
		}
	}
	
	/**
	 * Opens a one-to-one chat; any exception while parsing `extra` is caught and printed, and no
	 * screen is started in that case.
	 */
	private void gotoTalkByFriend(String targetId, String extra){
		Intent intent = new Intent();
		intent.setClass(TalkListActivity.this, TalkMainActivity.class);
		intent.putExtra("chat_type", 1);
		intent.putExtra("chat_to_id", targetId);
		InfoFriendSuccess infoFriend = new InfoFriendSuccess();
		try {
			JSONObject dataJson = new JSONObject(extra);
			infoFriend = (InfoFriendSuccess)Util.fromJsonDate(dataJson.toString(), infoFriend.getClass());
			// Fixed default title, replaced only by a non-empty nickname from the parsed extra;
			// the face URL likewise stays empty unless the avatar URL is non-empty.
			String name = "群聊";
			String faceUrl = "";
			if(infoFriend.getU_nick_name()!=null&&!"".equals(infoFriend.getU_nick_name())) name = infoFriend.getU_nick_name();
			if(infoFriend.getU_avatar_url()!=null&&!"".equals(infoFriend.getU_avatar_url())) faceUrl = infoFriend.getU_avatar_url();
			intent.putExtra("chat_title", name);
			intent.putExtra("chat_face", faceUrl);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the friend path, a parse failure here only skips the title; the group chat screen
	 * still opens with the type, id and raw extra.
	 */
	private void gotoTalkByGroup(String tagID, String extra){
		Intent intent = new Intent();
		intent.setClass(TalkListActivity.this, TalkMainActivity.class);
		InfoNotifyBean info = new InfoNotifyBean();
		try {
			JSONObject dataJson = new JSONObject(extra);
			info = (InfoNotifyBean)Util.fromJsonDate(dataJson.toString(), info.getClass());
			if(info!=null&&info.getName()!=null)intent.putExtra("chat_title", info.getName());
			else intent.putExtra("chat_title", "群聊");
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("chat_type", 2);
		intent.putExtra("chat_to_id", tagID);
		// The unparsed extra is passed along under this key as well, so the chat screen receives
		// it even when parsing failed.
		intent.putExtra("chat_eatra", extra);
		startActivity(intent);
	}
	
	private void gotoTalkByPrivate(UserInfo userInfo, String sendUserID, String targetId, String extra){
		// A null extra becomes an empty string, which still fails JSON parsing below but is
		// caught, so navigation continues.
		if(extra==null) extra ="";
		Intent intent = new Intent();
		intent.setClass(TalkListActivity.this, TalkMainActivity.class);
		intent.putExtra("chat_type", 1);
		// When the current user sent the latest message, the chat partner is the target id and
		// title and face come from the extra's JSON; otherwise the partner is the sender and they
		// come from the message's attached user info.
		if(sendUserID.equals(RongContext.getInstance().getMyImId())){
			intent.putExtra("chat_to_id", targetId);
			InfoNotifyBean info = new InfoNotifyBean();
			try {
				JSONObject dataJson = new JSONObject(extra);
				info = (InfoNotifyBean)Util.fromJsonDate(dataJson.toString(), info.getClass());
				String name = "群聊";
				String faceUrl = "";
				if(info!=null&&info.getName()!=null) name = info.getName();
				// Only the first avatar URL is used; a missing or empty list leaves the face
				// empty.
				if(info!=null&&info.getAvatar_urls()!=null&& info.getAvatar_urls().size()>0) faceUrl = (String)info.getAvatar_urls().get(0);
				intent.putExtra("chat_title", name);
				intent.putExtra("chat_face", faceUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			intent.putExtra("chat_to_id", sendUserID);
			String name = "聊天";
			if(userInfo==null) name = "聊天";
			else name= userInfo.getName();
			intent.putExtra("chat_title", name);
			intent.putExtra("chat_face", (userInfo==null||userInfo.getPortraitUri()==null)?"":userInfo.getPortraitUri().toString());
		}
		startActivity(intent);
	}

	@Override
	public void onChanged(ConnectionStatus arg0) {
		
	}

	@Override
	public void sendMsgSuccess(int di, int position) {
		
	}

	@Override
	public void sendMsgError(int di, int position, ErrorCode arg0) {
		
	}

	@Override
	public void sendImageMessageStatus(io.rong.imlib.model.Message msg, int pro, RongIMClient.ErrorCode code, int mes) {
		
	}

	@Override
	public void receiveMsg(io.rong.imlib.model.Message msg, int no) {
		// Matches by target id only, so the first conversation with that id is updated even if
		// another of a different type shares it.
		for(int i=0; talkList!=null && i<talkList.size(); i++){
			if(talkList.get(i).getTargetId().equals(msg.getTargetId())){
				talkList.get(i).setLatestMessageId(msg.getMessageId());
				talkList.get(i).setLatestMessage(msg.getContent());
				talkList.get(i).setReceivedTime(msg.getReceivedTime());
				talkList.get(i).setSentTime(msg.getSentTime());
				talkList.get(i).setSenderUserId(msg.getSenderUserId());
				// The unread count is raised locally so the row shows it without a refetch.
				talkList.get(i).setUnreadMessageCount(talkList.get(i).getUnreadMessageCount()+1);
				// Only `no == 0` triggers a refresh or refetch; any other value just updates the
				// cached data for a later redraw.
				if(no==0)handler.sendEmptyMessage(MESSAGE_TO_REFRESH);
				return;
			}
		}
		// Reached only when no cached conversation matched, so a brand-new conversation makes the
		// full list be fetched again.
		if(no==0)getTalkList();
	}
	
	private final static int MESSAGE_TO_REFRESH =0;
	
	/**
	 * Posting through this handler runs the adapter update on the thread that created the activity
	 * rather than on the caller of `receiveMsg`.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(android.os.Message msg) {
			// `sendEmptyMessage` leaves `arg1` at 0, which equals `MESSAGE_TO_REFRESH`, so the
			// refresh case runs.
			switch(msg.arg1){
			case MESSAGE_TO_REFRESH:
				// By this point `adaper` exists, because `talkList` is non-null only after a
				// successful fetch has built it.
				adaper.setList(talkList);
				break;
			}
		}
	}
	
	private MyHandler handler = new MyHandler();

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(talkList!=null && position<talkList.size())sureToDelete(position);
		// Returning true consumes the long press, so a normal item click is not also delivered.
		return true;
	}
	
	private void sureToDelete(final int position){
		// The conversation is captured when the dialog is built. The removal callback finds its
		// row by type and target id.
		final Conversation item = talkList.get(position);
		// The dialog has a single item, so any tap on it starts the removal.
		String[] areas = { "删除" };
		new AlertDialog.Builder(this)
			.setItems(areas, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					RongIMClient.getInstance().removeConversation(item.getConversationType(), item.getTargetId(), new ResultCallback<Boolean>() {

						@Override
						public void onSuccess(Boolean arg0) {
							// A false result is treated like an error: the list is left as is and
							// the user is asked to retry.
							if(arg0){
								// Only the first row with the same type and target id is removed,
								// and positions may have shifted since the dialog opened.
								for(int i=0; i<talkList.size(); i++){
									if(talkList.get(i).getConversationType().equals(item.getConversationType())
											&& talkList.get(i).getTargetId().equals(item.getTargetId())){
										talkList.remove(i);
										break;
									}
								}
								adaper.setList(talkList);
								LogUtils.i("cccc", "删除列表成功");
								// The layer is only shown here, never hidden, since the list had
								// at least one row before this removal.
								if(talkList.size()==0){
									noView.setVisibility(View.VISIBLE);
								}
							}else{
								Toast.makeText(TalkListActivity.this, "删除列表失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(ErrorCode arg0) {
							Toast.makeText(TalkListActivity.this, "删除列表失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}).show();
	}
	
}
