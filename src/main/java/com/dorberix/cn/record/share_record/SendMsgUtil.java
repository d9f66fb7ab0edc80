/*
 * Sends recorded items (text, image or voice) and rich link shares over the YW instant-messaging
 * channel to one recipient id. A single instance is obtained through getInstants, which also
 * refreshes the static Context and the user's own IM id on every call, so it must be called before
 * any send method. Each content kind has two overloads: one takes the target from a
 * RecordShareItem's im id, the other from an explicit imid string; faceImg, nickName and the other
 * descriptive parameters are not read. A missing image or voice file shows a dialog and reports
 * sendMsgError(0, 0, 0) to the optional chat listener.
 */
package com.dorberix.cn.record.share_record;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.chat.widget.PicSendThread;
import com.alibaba.wxlib.thread.priority.WxDefaultExecutor;
import com.dorberix.cn.baichuan.YWChatListener;
import com.dorberix.cn.baichuan.YWContext;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.record.RecordItem;
import com.dorberix.cn.share.RichShareItem;
import com.dorberix.cn.talk.utils.ConsFunction;
import com.dorberix.cn.talk.utils.T;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;
import com.calretix.talk.chat.CommonChatListener;
import com.calretix.talk.model.CRichContentMessage;
import com.calretix.talk.utils.BaseComFunc;

import java.io.File;
import java.util.ArrayList;

public class SendMsgUtil {
	/**
	 * Temporary directory on external storage where voice files are copied before sending; it is
	 * also passed as the last argument of sendMessage for audio.
	 */
	public static final String TMP_RECORD_FILE_PATH = Environment.getExternalStorageDirectory() + "/dorberix/record/temp/";
	public static final String SAVE_RECORD_BASE_PATH = "/dorberix/record/";
	/**
	 * 发送消息超时时间
	 */
	private static final long SEND_MESSAGE_TIMEOUT = 120;
	private static final String TAG = SendMsgUtil.class.getSimpleName();
	/**
	 * Static and shared by every method; replaced on each getInstants call, so sends use the most
	 * recently supplied Context.
	 */
	private static Context context;
	private static SendMsgUtil instants;
	private YWChatListener chatListener;
	private Handler mWorkHandler;
	private static String selfTalkId;
	/**
	 * Starts a HandlerThread named "SendMessage" and binds a Handler to its looper; the thread
	 * keeps running for as long as the singleton lives.
	 */
	private SendMsgUtil(){
		HandlerThread mHandlerThread = new HandlerThread("SendMessage");
		mHandlerThread.start();
		mWorkHandler = new Handler(mHandlerThread.getLooper());
	}
	/**
	 * Creates the instance only on the first call, but every call overwrites the static context
	 * and re-reads selfTalkId from User for that context.
	 */
	public static SendMsgUtil getInstants(Context con){
		context = con;
		if (instants == null){			
			   instants = new SendMsgUtil();
		    }
		selfTalkId = User.getInstance().getIm_id(context);
		return instants;
	}
	/**
	 * May stay null; only the image and voice senders use it, to report a missing file.
	 */
	public void setChatListener(YWChatListener chatListener) {
		this.chatListener = chatListener;
	}
	/**
	 * Returns null without sending when ConsFunction reports the text empty, after a toast;
	 * otherwise creates a text message, hands it to YWContext for rsitem's im id with the 120
	 * timeout, and returns that message.
	 */
	public YWMessage sendYWTextMsg(RecordItem item,final RecordShareItem rsitem,String faceImg,String nickName) {
		 		 
		final YWMessage message;
		String strContent = item.getMsgText();
		if (ConsFunction.isEmptyMessage(strContent)){
			T.showShort(context, "消息不能为空");
		    return null;
		 }
		else{
		    
			 message = YWMessageChannel.createTextMessage(strContent);
			 
			YWContext.getInstance(context).sendMessage(context, message, rsitem.getIm_id(), SEND_MESSAGE_TIMEOUT, false,0,0,null);

		}
        return message;
	}
	/**
	 * Same flow as the RecordShareItem overload, but the target is imid; type, extra, name,
	 * faceImg and nickName are not read.
	 */
	public YWMessage sendYWTextMsg(RecordItem item,int type,String extra,String imid,String name,String faceImg,String nickName) {
		
	
   		final YWMessage message;
  		String strContent = item.getMsgText();
  		if (ConsFunction.isEmptyMessage(strContent)){
  			T.showShort(context, "消息不能为空");
  		    return null;
  		 }
  		else{
  		    
  			 message = YWMessageChannel.createTextMessage(strContent);
  			 
  			YWContext.getInstance(context).sendMessage(context, message, imid, SEND_MESSAGE_TIMEOUT, false,0,0,null);
  		}
          return message;
  			 
		
		 
	}
	/**
	 * Returns null on every path: when the file is missing (after the dialog and listener error)
	 * and also on success, because the YWMessage is built later inside PicSendThread and only
	 * reaches the callback below.
	 */
	public YWMessage sendPic(RecordItem item,final RecordShareItem rsitem,String faceImg,String nickName){
		 		
		String localStrPath = item.getMsgImg();
		if(!new File(localStrPath).exists()){
			DialogShow.showMessage(context,"图片不存在");
			if(chatListener!=null){
				chatListener.sendMsgError(0, 0, 0);
			}
			return null;
		}
         final ArrayList<String> pics = new ArrayList<String>();
	     pics.add(localStrPath);
         if (pics == null || pics.isEmpty()) {
              return null;
         }
         // PicSendThread runs on WxDefaultExecutor's HTTP pool with a one-item path list; its
         // callback sends the built message to rsitem's im id, which is why rsitem is declared
         // final.
         WxDefaultExecutor.getInstance().submitHttp(new PicSendThread(pics, context, new PicSendThread.MessageSender() {
               @Override
                public void sendPicMessage(YWMessage message) {
               TConstants.printLogD(TAG, "sendPicMessage", "message = "+message);
           			YWContext.getInstance(context).sendMessage(context, message, rsitem.getIm_id(), SEND_MESSAGE_TIMEOUT, false,0,0,null);
             }
         }));
        return null;
	}
	/**
	 * Same deferred image flow targeting the explicit imid; the caller always gets null back.
	 */
	public YWMessage sendPic(RecordItem item,int type,String extra,final String imid,String name,String faceImg,String nickName){
		
		String localStrPath = item.getMsgImg();
		if(!new File(localStrPath).exists()){
			DialogShow.showMessage(context,"图片不存在");
			if(chatListener!=null){
				chatListener.sendMsgError(0, 0, 0);
			}
			return null;
		}
         final ArrayList<String> pics = new ArrayList<String>();
	     pics.add(localStrPath);
         if (pics == null || pics.isEmpty()) {
              return null;
         }
         WxDefaultExecutor.getInstance().submitHttp(new PicSendThread(pics, context, new PicSendThread.MessageSender() {
               @Override
                public void sendPicMessage(YWMessage message) {
           			YWContext.getInstance(context).sendMessage(context, message, imid, SEND_MESSAGE_TIMEOUT, false,0,0,null);
             }
         }));
        return null;
	}
	/**
	 * A missing file yields null plus a dialog and listener error; otherwise the recording is
	 * copied into the temp directory and the copy, not the original, is sent to rsitem's im id and
	 * returned.
	 */
	public YWMessage sendVoice(RecordItem item,final RecordShareItem rsitem,String faceImg,String nickName) {
		final String voiceFilePath = item.getMsgVoice();
 		 TConstants.printLogD(SendMsgUtil.class.getSimpleName(), "sendVoice",", fileName= "+ voiceFilePath);
         final YWMessage message;
 		if (!new File(voiceFilePath).exists()){
 			DialogShow.showMessage(context,"语音不存在");
 			if(chatListener!=null){
				chatListener.sendMsgError(0, 0, 0);
			}
			message = null;
 		}
 		else{
 			
 			// Util returns the path of the copy; the size and the message below both refer to this
 			// copy.
 			final String tmpVoiceFilePath = Util.saveAudioMessageToSDcard(context,voiceFilePath,TMP_RECORD_FILE_PATH);
        
 		    File file = new File(tmpVoiceFilePath);
 		    TConstants.printLogD(SendMsgUtil.class.getSimpleName(), "sendVoice","size = "+ file.length()+", tmpVoiceFilePath = "+tmpVoiceFilePath);
 		    
 		    
	        // The length is a long cast to int, and the format is fixed to "amr" with the item's
	        // stored voice time as duration.
	        message = YWMessageChannel.createAudioMessage(tmpVoiceFilePath,item.getVoiceTime(), (int) file.length(), "amr" );
	        
	        YWContext.getInstance(context).sendMessage(context, message, rsitem.getIm_id(), SEND_MESSAGE_TIMEOUT, false, 0, 0, TMP_RECORD_FILE_PATH);

 			}
		
        return message;
 		 
	 
}
	/**
	 * Same copy-then-send voice flow as the other overload, targeting imid.
	 */
	public YWMessage sendVoice(RecordItem item, int type, String extra,final String imid, String name, String faceImg, String nickName) {
		final String voiceFilePath = item.getMsgVoice();
 		 TConstants.printLogD(SendMsgUtil.class.getSimpleName(), "sendVoice1",", fileName= "+ voiceFilePath);
         final YWMessage message;
 		if (!new File(voiceFilePath).exists()){
 			DialogShow.showMessage(context,"语音不存在");
 			if(chatListener!=null){
				chatListener.sendMsgError(0, 0, 0);
			}
			message = null;
 		}
 		else{
 			
 			final String tmpVoiceFilePath = Util.saveAudioMessageToSDcard(context,voiceFilePath,TMP_RECORD_FILE_PATH);
        
 		    File file = new File(tmpVoiceFilePath);
 		    TConstants.printLogD(SendMsgUtil.class.getSimpleName(), "sendVoice1","size = "+ file.length()+", tmpVoiceFilePath = "+tmpVoiceFilePath);
 		    
 		    
	        message = YWMessageChannel.createAudioMessage(tmpVoiceFilePath,item.getVoiceTime(), (int) file.length(), "amr" );
	        YWContext.getInstance(context).sendMessage(context, message, imid, SEND_MESSAGE_TIMEOUT, false, 0, 0, TMP_RECORD_FILE_PATH);

 			}
		
        return message;
	}
	/**
	 * Copies url, title, image url and content from item into a CRichContentMessage and delegates
	 * to BaseComFunc with the given conversation and rsitem's im id. The chatListener parameter
	 * shadows the field, so the field's listener is not involved here.
	 */
	public void sendRichContentMessage(RichShareItem item,final RecordShareItem rsitem,String faceImg,String nickName,YWConversation conversation,CommonChatListener chatListener){
		TConstants.printLogD(SendMsgUtil.class.getSimpleName(), "sendRichContentMessage","url = "+item.getUrl()+", title = "+item.getTitle()+", imageUrl = "+item.getImageUrl()+", content = "
		        +item.getContent());
		
		CRichContentMessage richMessage = new CRichContentMessage();
		richMessage.setUrl(item.getUrl());
		richMessage.setTitle(item.getTitle());
		richMessage.setImgUrl(item.getImageUrl());
		richMessage.setContent(item.getContent());
		
		BaseComFunc.sendRichContentMessage(conversation, rsitem.getIm_id(), richMessage, chatListener);
	}
}
