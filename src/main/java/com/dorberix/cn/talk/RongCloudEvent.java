/*
 * Turns incoming RongIMClient push messages into one system notification, using a process-wide
 * singleton that counts pushes and the distinct senders they come from. init must run before
 * getInstance, which returns null until then, and setOtherListener registers the instance so
 * pushes reach onReceivePushMessage. Each push updates the shared count and sender list, picks a
 * title, text and numeric type from the conversation type and message object name, and posts
 * notification 110, which opens LoginActivity with the target ID and type as extras. initMsgCount
 * clears the counters and cancels that same notification.
 */
package com.dorberix.cn.talk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;

import com.dorberix.cn.R;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.sysmessage.comconst.ComFunc;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.talk.adapter.SmileUtils;
import com.dorberix.cn.talk.message.ActivityMessage;
import com.dorberix.cn.talk.message.AfterSaleMessage;
import com.dorberix.cn.talk.util.LogUtils;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public final class RongCloudEvent implements RongIMClient.OnReceivePushMessageListener  {
    /**
     * Null until init runs. getInstance returns this field as it is, so callers before init get
     * null.
     */
    private static RongCloudEvent 
    mRongCloudInstance;
    private Context mContext;
    /**
     * Counts every push since the last initMsgCount, including repeated pushes from the same
     * target.
     */
    private int messageCount;
    /**
     * Distinct target IDs in arrival order. Its size decides whether the notification describes a
     * single sender or summarizes several.
     */
    private ArrayList<String> messgeSend = new ArrayList<String>();

    
    /**
     * Private, so the only way to create an instance is through init.
     */
    private RongCloudEvent(Context applicationContext) {
        mContext = applicationContext;
    }


    /**
     * 初始化 RongCloud.
     *
     * @param context 上下文。
     */
    public static void init(Context context){
        // The outer check skips the lock once the instance exists. The inner check stops a thread
        // that waited on the lock from creating a second instance. Only the context from the first
        // successful call is kept.
        if(mRongCloudInstance == null){
            synchronized (RongCloudEvent.class){
                if(mRongCloudInstance == null){
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }
    
    
    
    /**
     * 获得 RongCloud 单例。
     *
     * @return RongCloud.
     */
    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }


    /**
     * After this reset the next push counts as 1 again, and the text goes back to the
     * single-sender form. It cancels ID 110 because showNotify posts under that same ID.
     */
    public void initMsgCount(){
        messageCount = 0;
        messgeSend.clear();
    	RongIMClient.clearNotifications();
		RunTimeData run = RunTimeData.getInstance();
		if (null != run && null != run.getmNotificationManager()) {
			run.getmNotificationManager().cancel(110);
		}
    }
    
    
    /**
     * Until this runs, pushes do not reach onReceivePushMessage on this instance.
     */
    public void setOtherListener() {
        RongIMClient.setOnReceivePushMessageListener(this);
    }
    
    /**
     * Matches the current pid against the running process list and returns null when no entry
     * matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage message) {
        // Always returns true once notifyMessage has finished.
        notifyMessage(message);
        return true;
    }
    
    
    /**
     * 收到 push 消息
     *
     * @param message push 消息
     */
    private void notifyMessage(PushNotificationMessage message) {
        LogUtils.i("dddd", "收到了一条push消息");
    	String contentTitle = null;
        String contentText = null;
        int type = 0;
    	String sendTargid = message.getTargetId();
    	
    	  RongIMClient.getInstance().getConversationNotificationStatus(message.getConversationType(), sendTargid,new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
          @Override
          public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus){
              Handler handler = new Handler();
              handler.post(new Runnable() {
                  @Override
                  public void run() {
                  }
              });
          }

          @Override
          public void onError(RongIMClient.ErrorCode e) {

          }
      });
    	
    	// The count goes up before the duplicate check, so every push is counted even when its
    	// sender is already listed.
    	messageCount++;
        
    	int cm = messgeSend.size();
    	boolean isSend = true;
		// This is a linear scan that adds only new target IDs. For example, pushes from A, then A,
		// then B leave the list as [A, B] with a count of 3.
		for(int i = 0 ; i < cm ; i++){
			String cmm = messgeSend.get(i);
			if(sendTargid.equals(cmm)){
				isSend = false;
				break;
			}
		}

		if(isSend){
			messgeSend.add(sendTargid);
		}

        Log.i("dddd", "融云进来 messgeSend.size = " + messgeSend.size());
    	// A GROUP push takes its title from the "name" key in the push data, with a fixed
    	// fallback. A PRIVATE push uses the sender name. For any other conversation type the title
    	// stays null unless an object-name branch below sets it.
    	if(message.getConversationType().equals(Conversation.ConversationType.GROUP)){
    		type = 2;
            
    		if(! StringUtils.isEmpty(message.getPushData())){
    			contentTitle = Util.getNameFromJson(message.getPushData() , "name");
    		}else{
                contentTitle = "喵秘";
            }
    	}else if(message.getConversationType().equals(Conversation.ConversationType.PRIVATE)){
    		type = 1;
    		contentTitle = message.getSenderName();
    	}
        
        // With one distinct sender, the object name decides the text. The custom types also
        // replace the title and set type codes 3 to 8. An object name that matches no branch
        // leaves the text null.
        if(messgeSend.size() == 1){
            if(message.getObjectName().equals("RC:TxtMsg")){
                Log.i("dddd", "融云进来 文字消息");
            	String content = message.getPushContent(); 
                contentText = SmileUtils.getSmiledText(mContext, content).toString();
            }else if(message.getObjectName().equals("RC:ImgMsg")){
                contentText = "【图片消息】";
            }else if(message.getObjectName().equals("RC:VcMsg")){
                contentText = "【语音消息】";
            }else if(message.getObjectName().equals("RC:InfoNtf")){
                contentText = "【群组消息】";
                type = 2;
            }else if(message.getObjectName().equals("KLM:SystemMsg")){
    			contentText = message.getPushContent(); 
                contentTitle = "【系统消息】";
                type = 3;
    		}else if(message.getObjectName().equals("KLM:WuliuMsg")){
                contentText = message.getPushContent(); 
                contentTitle = "【物流消息】";
                type = 4;
            }else if(message.getObjectName().equals("KLM:ActivityMsg")){
                final ActivityMessage content = ((ActivityMessage) message.getContent());
                contentText = message.getPushContent(); 
                contentTitle = "【活动资讯】";
                type = 5;
            }else if(message.getObjectName().equals("KLM:RebatesMsg")){
                contentText = message.getPushContent(); 
                contentTitle = "【猫粮提醒】";
                type = 6;
            } else if(message.getObjectName().equals("KLM:OrderMsg")){
                contentText = message.getPushContent(); 
                contentTitle = "【订单消息】";
                type = 7;
            }else if(message.getObjectName().equals("KLM:AfterSaleMsg")){
                final AfterSaleMessage content = (AfterSaleMessage) message.getContent();
                contentText = message.getPushContent();
                    contentTitle = "【售后服务】";

                type = 8;
            }
            // A second or later push from the same sender replaces the text with the count. For
            // example, a count of 3 gives "发来3条信息".
            if(messageCount == 1){
            }else{
                contentText = "发来" + messageCount + "条信息";
            }
        } else if(messageCount > 1 && messgeSend.size() > 1){
            type = 0;
            sendTargid = "all";
            contentTitle = "喵秘";
            contentText = messgeSend.size() + "个联系人发来" + messageCount + "条信息";
        }
        Log.i("dddd", "融云进来");
		Log.i("dddd", "融云进来 targerID = " + sendTargid);
        Log.i("dddd", "融云进来 type = " + type);
        Log.i("dddd", "融云进来 contentTitle =" + contentTitle);
        Log.i("dddd", "融云进来 contentText =" + contentText);
        Log.i("dddd", "-----------------");

		showNotify(sendTargid, contentTitle, contentText, type , message);
    }
    

    /**
     * <p/>
     * 从用户信息中获取用户名称。
     *
     * @param userinfo 用户信息。
     */
    private String getUserName(UserInfo userinfo) {
        if (userinfo != null && userinfo.getName() != null && !userinfo.getName().equals("")) {
           return userinfo.getName();
        } else {
            return null;
        }
    }

    /**
     * <p/>
     * 从用户信息中获取用户头像地址。
     *
     * @param userinfo 用户信息。
     * @return 用户头像地址。
     */
    private String getUserHead(UserInfo userinfo) {
        if (userinfo != null && userinfo.getName() != null && !userinfo.getName().equals("")) {
            return userinfo.getPortraitUri().toString();
        }else {
            return null;
        }
    }

    private void showNotify(String targetID, CharSequence contentTitle,
            CharSequence contentText, int type , PushNotificationMessage message) {
        // Builds the notification with the legacy public fields and setLatestEventInfo instead of
        // a builder.
        Notification notification = new Notification();
        // 2.设置通知的图标
        notification.icon = R.drawable.app_icon;
        // 4.设置通知的标题时间等
        notification.tickerText = contentTitle;
        // 5.设置通知的内容
        Intent notificationIntent = startPackage(targetID, contentTitle, contentText, type);
        // startPackage can return null, and the fallback is an empty intent. Either way, setClass
        // then replaces the component with LoginActivity, while any flags and category from the
        // launcher intent are kept.
        if(notificationIntent == null){
            notificationIntent = new Intent();
        }
        // 6.设置通知的点击事件
        notificationIntent.setClass(mContext, LoginActivity.class);
        notificationIntent.putExtra("targerID", targetID);
        notificationIntent.putExtra("type", type);
        // Request code 0 together with FLAG_UPDATE_CURRENT makes each new notification overwrite
        // the extras on the same PendingIntent, so a tap carries the latest target ID and type.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 声音和震动按用户设置决定
        String isMessRing = ComFunc.read("MSG_RING_SETTING", mContext);
        String ringValue = User.getInstance().getUser_mobile() + String.valueOf(false);
        if(!isMessRing.equals(ringValue)){
        	notification.defaults = Notification.DEFAULT_SOUND;
        }
        String isMessShake = ComFunc.read("MSG_SHAKE_SETTING", mContext);
        String shakeValue = User.getInstance().getUser_mobile() + String.valueOf(false);
        if(!isMessShake.equals(shakeValue)){
        	// Vibration is ORed in so that a sound default set just above is kept.
        	notification.defaults = notification.defaults|Notification.DEFAULT_VIBRATE;
        }
        
        // The notification is dismissed automatically when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        
        notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
        // 3.获取NotificationManager
        String ns = Context.NOTIFICATION_SERVICE;
        // The manager is stored in RunTimeData so initMsgCount can cancel ID 110 through that same
        // object.
        RunTimeData run = RunTimeData.getInstance();
        NotificationManager mNotificationManager = null;
        if(null != run){
            run.setmNotificationManager((NotificationManager) mContext.getSystemService(ns));
            mNotificationManager = run.getmNotificationManager();
        }else{
            mNotificationManager = (NotificationManager) mContext.getSystemService(ns);
        }
        // Records the target and type that the current notification was built for.
        RunTimeData.getInstance().setTagerID(targetID);
        RunTimeData.getInstance().setTypeID(type);
        // The fixed ID 110 makes each push replace the previous notification instead of adding
        // another one.
        mNotificationManager.notify(110, notification);
    }


    /**
     * Looks up the launcher activity of the app package and returns an intent for it with
     * FLAG_ACTIVITY_NEW_TASK. It returns null when the package is not found.
     */
    private Intent startPackage(String targetID, CharSequence contentTitle,
            CharSequence contentText, int type) {
        String packagename = "com.dorberix.cn";
        PackageInfo packageinfo = null;
        try {
            packageinfo = mContext.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = null;
        if (packageinfo == null) {  
            // 检测是否有此应用if it doesn't exist
        }else{
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);
            List<ResolveInfo> resolveinfoList = mContext.getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            // Only the first launcher activity returned by the query is used.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                String packageName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
            }
        }
        return intent;
    }
}
