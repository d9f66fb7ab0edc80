/*
 * Manages the app's single connection to the Rong IM service. It fetches an IM token over HTTP,
 * connects with it, and on success registers custom message types and listeners. The methods call
 * one another in a loop. A missing or rejected token leads to sendGetToken, whose reply reaches
 * initTokenData and then connectToRong again. Other connect errors go through connectAgain, which
 * spaces retries at least 3 s apart and falls back to registerRongCloud after five retries. A
 * one-second timer can also poll for a token for up to ten ticks.
 */
package com.dorberix.cn.talk;

import android.app.Activity;
import android.os.Handler;

import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.talk.message.ActivityMessage;
import com.dorberix.cn.talk.message.AfterSaleMessage;
import com.dorberix.cn.talk.message.AgreedFriendRequestMessage;
import com.dorberix.cn.talk.message.AtFriendMessage;
import com.dorberix.cn.talk.message.FriendMessage;
import com.dorberix.cn.talk.message.OrderMessage;
import com.dorberix.cn.talk.message.RebatesMessage;
import com.dorberix.cn.talk.message.SystemMessage;
import com.dorberix.cn.talk.message.WuliuMessage;
import com.dorberix.cn.talk.util.LogUtils;
import com.dorberix.cn.talk.util.SharePreferenceRong;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.vip.VipDataParseUtil;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.message.InformationNotificationMessage;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 融云的连接服务
 */
public class RongConnect  {
	private final String TAG="RongConnect";
	private RongIMClient mRongIMClient;
	private String token;
	private static RongConnect self;
	/**
	 * True until a registration reply arrives with status_code "0". It decides whether a rejected
	 * token first triggers registerRongCloud or only a new token fetch.
	 */
	private boolean registerIm;

	private Timer timer;
	private TimerTask task;
	private Activity mContext;
	//记录连接次数
	private int connectedCount=0;
	/**
	 * Start time of the latest connect call; connectAgain measures its 3 s gap from this value.
	 */
	private long lastConnectTime;
	//正在连接
	private boolean connecting=false;

	/**
	 * Also sets the shared instance, so constructing directly replaces whatever getInstance
	 * returned before. The activity is kept for dialogs, toasts and runOnUiThread.
	 */
	public RongConnect(Activity context){
		self = this;
		mContext = context;
		registerIm = true;
		timer = new Timer();  
		task = new TimerTask() {
			public void run() {
				time++;
				if(time > maxSecond) {
					beginTimeTask(true);
					DialogShow.showMessage(mContext, "获取token超时！");
				}else{
					sendGetToken();
				}
			}
		};
	}
	
	/**
	 * Lazy singleton: the context is used only on the first call, and later calls return the
	 * existing instance with its original activity.
	 */
	public static RongConnect getInstance(Activity context){
		if(self==null){
			self=new RongConnect(context);
		}
		return self;
	}

	public static RongConnect getInstance(){
		return self==null?null:self;
	}
	
	
	public void connectToRong(){
		// 不把token明文写入日志
		LogUtils.e("dddd", "--连融云时 token为  ------- "+(token==null?"null":"***"));
		// With no token, the fetch path ends in initTokenData, which stores the token and calls
		// back into this method.
		if(token==null){
			LogUtils.e("dddd", "--连融云时 token为null -------");
			sendGetToken();
		}else{
			lastConnectTime=System.currentTimeMillis();
			// The callbacks below drive recovery. A rejected token leads to registration or a
			// fresh token, error code 31004 leads to a fresh token, and any other error leads to a
			// spaced retry.
			mRongIMClient= RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					LogUtils.e("dddd", "--connect--onTokenIncorrect-------");
					if(registerIm){
						registerRongCloud();
					}else {
						sendGetToken();
					}
				}

				@Override
				public void onSuccess(String userId) {
					LogUtils.e("dddd", "--connect--onSuccess----userId---"+ userId);
					RongContext.getInstance().setMyImId(userId);
					User.getInstance().setIm_id(userId);
					// Clearing the retry state here means a later failure starts a new count of
					// five.
					connectedCount=0;
					connecting=false;
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TConstants.printTag1("连接成功！");
							// Custom message types are registered before setOtherListener. An
							// AnnotationNotFoundException on any class skips the remaining
							// registrations and the listener setup.
							try {
								RongIMClient.registerMessageType(AgreedFriendRequestMessage.class);
								RongIMClient.registerMessageType(InformationNotificationMessage.class);
								RongIMClient.registerMessageType(SystemMessage.class);
								RongIMClient.registerMessageType(WuliuMessage.class);
								RongIMClient.registerMessageType(ActivityMessage.class);
								RongIMClient.registerMessageType(RebatesMessage.class);
								RongIMClient.registerMessageType(OrderMessage.class);
								RongIMClient.registerMessageType(AfterSaleMessage.class);
								RongIMClient.registerMessageType(FriendMessage.class);
								RongIMClient.registerMessageType(AtFriendMessage.class);//@成员消息
								RongCloudEvent.getInstance().setOtherListener();
							} catch (AnnotationNotFoundException e) {
								e.printStackTrace();
							}
						}
					});
				}

				@Override
				public void onError(final RongIMClient.ErrorCode errorCode) {
					LogUtils.e("dddd", "--connect--errorCode-getValue------"+errorCode.getValue());
					LogUtils.e("dddd", "--connect--errorCode-getMessage------"+errorCode.getMessage());

					if (errorCode.getValue() == 31004) {
						sendGetToken();
					}else {
						connectAgain();
					}

				}
			});
			// These lines run as soon as connect returns, before any callback, so RongContext
			// holds the client while the connection is still pending.
			RongContext.getInstance().setRongIMClient(mRongIMClient);
			RongContext.getInstance().registerReceiveMessageListener();
			RongContext.getInstance().setRongConnectionStatus();
		}
	}


	 public RongIMClient getmRongIMClient(){
		 return mRongIMClient;
	 }
	
	//获取token成功后调用此方法存储token值
	public void setToken(String token){
		this.token = token;
		// Kept in memory for connectToRong and persisted through SharePreferenceRong.
		SharePreferenceRong.getInstance(mContext).setToken(token);
	}
		//获取融云Token
	public void sendGetToken(){
			// The parsed reply goes to initTokenData. An HTTP failure only dismisses the wait
			// dialog and logs, with no retry here.
			String url = HttpClentLinkNet.getInstants().getNewToken();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,	new AjaxCallBack<Object>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					String newTokenJsonData = String.valueOf(t);
					if (newTokenJsonData != null) {
						HashMap<String, String> imTokenMap = VipDataParseUtil.getUserTokenData(newTokenJsonData);
						initTokenData(imTokenMap);
					} else { requestError();	}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					requestError();
				}
			});
	 }
	
	
	/**
	 * Reads the keys status_code, im_token and show_msg from the parsed reply. On status "0" the
	 * token is saved under im_token, set on the singleton and used to reconnect, and User receives
	 * it only if it is non-empty. Any other status shows show_msg.
	 */
	public void initTokenData(HashMap<String, String> result){
			if("0".equals(result.get("status_code"))){
					SharePreferenceDataUtil.setSharedStringData(mContext, "im_token", result.get("im_token"));
					getInstance(mContext).setToken(result.get("im_token"));
				getInstance(mContext).connectToRong();
					if(!StringUtils.isEmpty(result.get("im_token"))){
						User.getInstance().setIm_token(result.get("im_token"));
					}
			}else{
				TConstants.printTag("获取新token失败...");
				DialogShow.showMessage(mContext,result.get("show_msg"));
			}
		}
		public void requestError(){
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			TConstants.printError("获取最新token返回 : onFailure()");
		}
		/**
		 * Posts with no parameters and passes the parsed reply to initRegisterTokenData. A network
		 * failure shows a toast and stops there.
		 */
		public void registerRongCloud(){
			String url = HttpClentLinkNet.getInstants().getRegisterTokenUrl();
			TConstants.printTag("注册融云Url : "+url);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,null,	new AjaxCallBack<Object>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					String newTokenJsonData = String.valueOf(t);

					if (newTokenJsonData != null) {
						HashMap<String, String> imTokenMap = VipDataParseUtil.getUserTokenData(newTokenJsonData);
						initRegisterTokenData(imTokenMap);
					} else {
						TConstants.printTag("注册新token失败...");
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					com.dorberix.cn.talk.utils.T.showShort(mContext, "注册新token失败，请稍后重试");
					TConstants.printTag("注册新token失败...");
				}
			});
		 }
		/**
		 * A new token is requested whatever the status. registerIm is cleared only on status "0",
		 * so after a failed registration the next rejected token tries registration again.
		 */
		public void initRegisterTokenData(HashMap<String, String> result){
				if("0".equals(result.get("status_code"))){
					registerIm=false;
				}else{
					TConstants.printTag("注册新token失败...");
					DialogShow.showMessage(mContext,result.get("show_msg"));
				}
			sendGetToken();
	}


	/**
	 * Keeps connect attempts at least 3000 ms apart. For example, an error 1200 ms after
	 * lastConnectTime waits 1800 ms more, while one after 4000 ms retries at once.
	 */
	private void  connectAgain(){
		long temp=System.currentTimeMillis()-lastConnectTime;
		if(temp<3000){
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					connectInRun();
				}
			},3000-temp);
		}else{
			connectInRun();
		}
	}

	/**
	 * connectedCount values 0 through 4 each allow another connect, raising the count up to 5. The
	 * next failure sees 5 > 4, so it resets the count and tries registration instead.
	 */
	private void connectInRun(){
		 if(connectedCount>4){
			connectedCount=0;
			connecting=false;
			 com.dorberix.cn.talk.utils.T.showShort(mContext, "消息服务器连接失败，请稍后重试");
			 registerRongCloud();
		 }else {
			 connectedCount++;
			 connecting=true;
			 connectToRong();
		 }
	}
	/**
	 * True from the first retry until a successful connect or until the retry limit is reached.
	 */
	public boolean isConnecting(){
		return connecting;
	}

	/**
	 * Tick counter and tick limit shared by the timer tasks.
	 */
	private int time = 0;
	private int maxSecond  = 10;

	/**
	 * isEnd true stops polling: it dismisses the wait dialog and cancels the timer. isEnd false
	 * restarts polling: a new timer fires at once and then every second, calling sendGetToken on
	 * ticks 1 to 10. Tick 11, about 10 s in, stops the timer and shows the timeout message. In
	 * both cases time is reset to 0.
	 */
	public void beginTimeTask(boolean isEnd) {
		time = 0;
		if(isEnd){
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			task.cancel();
			timer.cancel();
		}else{
			// A cancelled Timer cannot schedule again, so a fresh Timer is created after
			// cancelling the old one.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			task = new TimerTask() {
				public void run() {

					time++;
					if(time > maxSecond) {
						beginTimeTask(true);
						DialogShow.showMessage(mContext, "获取token超时！");
					}else{
						sendGetToken();
					}
				}
			};
			timer.schedule(task, 0, 1000); // 立即启动任务，每1s执行一次
		}
	}
}
