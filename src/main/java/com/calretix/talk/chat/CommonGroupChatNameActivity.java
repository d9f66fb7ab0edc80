/*
 * Collects a group name, validates it, and creates a group chat from the members passed in the
 * launching intent. Saving posts the name and the members' user_id values as a JSON array. A "0"
 * status returns a group_req_id, and a Timer then polls the group-detail URL for it once per
 * second. A "0" poll result carries im_id, which is parsed as a long tribe id and opened in the IM
 * kit's tribe chatting screen before the activity finishes. Other results, or more than 10 ticks,
 * stop the polling. The creating flag blocks repeat saves and makes late poll responses be
 * ignored, and time is shared between the timer thread and beginTimeTask.
 */
package com.calretix.talk.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.google.gson.Gson;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonGroupChatNameActivity extends CommonBaseActivity implements View.OnClickListener {
	
	private ArrayList<CommonMyStoreVipBean> items ;
	private TextView cancel ;
	private TextView sure ;
	private EditText name ;
	private ImageView cancelImg ;
	private ImageView clear ;
	/**
	 * True from just before the create POST until polling stops or the request fails; onClick
	 * refuses a second save while it is set, and initData1 drops poll responses once it is false.
	 */
	private boolean creating ; //建群过程中
	private String groupReqId ; //创建群－成功后返回的群请求id
	private String imId ; //用于进群
	/**
	 * Compared with time, which grows by one per 1000 ms tick; time > 10 first holds on the
	 * eleventh tick, roughly 10 seconds after polling starts.
	 */
	private int maxSecond = 10 ; //超过10秒就算超时
	private int time ; //计时
	private Timer timer = new Timer();
	/**
	 * beginTimeTask(false) replaces this with a new task before scheduling, since a TimerTask can
	 * be scheduled only once; until then this instance keeps task non-null for the cancel calls in
	 * the handler and onDestroy.
	 */
	private TimerTask task =new TimerTask(){
		public void run() {
			time ++ ;
			if(time > maxSecond){ //10秒算请求超时
				beginTimeTask(true);
				handler.sendEmptyMessage(110) ;
			}
			//查询群聊－获取im_id
			sendGetGroupChatIdReq() ;
		}
	} ;

	/**
	 * Created during field initialization, so it is bound to the main thread, where Android
	 * constructs activities; the timer thread posts message 110 here so the timeout message is
	 * shown on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110 : //超时
				if(CommonDialogUtils.isShowWaitDialog()){
					CommonDialogUtils.dismissDialog() ;
				}
				creating = false ;
				task.cancel() ;
				timer.cancel() ;
				CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "建群超时") ;
				break;

			default:
				break;
			}
		}
	} ;

	
	@Override
	protected void InitView() {
		
	}
	
	protected void onFaildedLayoutOnClick(){
		
	}
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.common_groupchat_name_layout) ;
		creating = false ;
		items = new ArrayList<CommonMyStoreVipBean>() ;
		// The member list comes from the "datas" parcelable list inside the "maoyou" bundle extra;
		// getIds and getUserIDIds call items.size() directly, so saving relies on this list being
		// present.
		items = getIntent().getBundleExtra("maoyou").getParcelableArrayList("datas") ;
		if(items != null){
			TConstants.printTag("参数个数：" + items.size()) ;
		}
		cancel = (TextView) findViewById(R.id.groupchat_name_cancel) ;
		cancelImg = (ImageView) findViewById(R.id.groupchat_name_cancel_img) ;
		sure = (TextView) findViewById(R.id.groupchat_name_save) ;
		cancel.setOnClickListener(this) ;
		sure.setOnClickListener(this) ;
		cancelImg.setOnClickListener(this) ;
		clear = (ImageView) findViewById(R.id.groupchat_name_clear_but) ;
		clear.setOnClickListener(this) ;
		name = (EditText) findViewById(R.id.groupchat_name_edit) ;
		// afterTextChanged shows the clear button only while the field holds at least one
		// character; tapping it empties the field, which hides the button again.
		name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0){
					clear.setVisibility(View.VISIBLE) ;
				}else{
					clear.setVisibility(View.GONE) ;
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		// Returns 0; the layout is set by setContentView in LoadFram instead.
		return 0;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.groupchat_name_cancel) { //取消保存-确定
			// The confirm callback finishes the activity without looking at bSucceed.
			CommonDialogShow.dialogShow(CommonGroupChatNameActivity.this, "提示", "确定要取消建群吗？", new CommonDialogShow.ICallBack() {
				
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish() ;
					return false;
				}
			}) ;
		} else if (id == R.id.groupchat_name_cancel_img) { //取消保存-取消
		} else if (id == R.id.groupchat_name_save) {
			// Only one create request or polling cycle runs at a time; a repeat tap gets a
			// "creating" notice instead.
			if(!creating){
				commitData() ;
			}else{
				CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "正在创建中...") ;
			}
		} else if (id == R.id.groupchat_name_clear_but) {
			name.setText("") ;
		}
	}
	
	public void commitData() { 
		//校验群名称是否输入
		if(name.getText() == null){
			CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "请输入群名称") ;
		}else if(name.getText().length() == 0){
			CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "请输入群名称") ;
		}else if(StringUtils.isEmpty(name.getText().toString())){
			CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "请输入群名称") ;
		}else{
			boolean b = CommonUtil.matchPatternStr2(name.getText().toString()) ;
			if(!b){
				CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "群组名称只能为中文，英文和数字") ;
			}else{
				boolean c = CommonUtil.matchPatternStrLen(name.getText().toString(), 12) ;
				if(!c){
					CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "群组名称不能超过12个汉字长度") ;
				}else{
					sendCreateGroupChatReq() ;
				}
			}
		}
	}
	
	/**
	 * 发送请求群聊建群的请求
	 */
	public void sendCreateGroupChatReq(){
		if(CommonDialogUtils.isShowWaitDialog() == false){
			CommonDialogUtils.showWaitDialog(this, "创建中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getCreateGroupChatUrl();
		AjaxParams param = new AjaxParams();
		param.put("name", name.getText().toString()) ;
		param.put("user_ids", getIds()) ;
		TConstants.printTag("买家post，创建群url: " + url);
		TConstants.printTag("创建群参数: " +"name : "+name.getText().toString());
		TConstants.printLogD(TAG ,"sendCreateGroupChatReq" ,"url = " + url + ", params: " + param.getParamString() );
		// Set before sending; it is cleared by requestError, a non-zero create status, the end of
		// polling, the timeout message, or onDestroy.
		creating = true ; //表示正在建群请求中
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,param, new AjaxCallBack<Object>(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					// The response text is parsed into a string map and initData acts on its
					// status_code; network failures go to requestError, which clears creating.
					HashMap<String, String> retMap = CommonVipDataParseUtil.parseCreateGroupChatData(str);
					initData(retMap);
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
			}
		});
	}
	
	/**
	 * 请求失败过程处理
	 */
	public void requestError() {
		if(CommonDialogUtils.isShowWaitDialog()){
			CommonDialogUtils.dismissDialog() ;
		}
		TConstants.printError("创建群返回 : onFailure()");
		CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "建群失败") ;
		creating = false ;
	}
	
	/**
	 * 处理建群请求的结果
	 * @param retMap
	 */
	public void initData(HashMap<String, String> retMap){
		// Only status "0" starts polling, with time reset to 0; any other status shows the
		// server's show_msg and clears creating so the user can save again.
		if ("0".equals(retMap.get("status_code"))) {
			groupReqId = retMap.get("group_req_id") ;
			TConstants.printTag("groupReqId : " + groupReqId);
			//开始检测群id获取状态
			beginTimeTask(false) ;
		} else {
			TConstants.printResponseError("CommonGroupChatNameActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, retMap.get("show_msg"));
			creating = false ;
		}
	}
	
	/**
	 * 获取ids列表，以供建群请求参数
	 * @return
	 */
	public String getIds(){
		// Example: members with user ids "7" and "9" give the string ["7","9"]; an empty member
		// list gives [].
		ArrayList<String> idArr = new ArrayList<String>() ;
		for (int i = 0; i < items.size(); i++) {
			idArr.add(items.get(i).getUser_id()) ;
		}
		String ids = new Gson().toJson(idArr) ;
		TConstants.printTag("建群ids: " + ids) ;
		return ids ;
	}

	/**
	 * 获取成员im_id列表，以供百川建群
	 * @return
	 */
	public ArrayList<String> getUserIDIds(){
		// Collects each member's im_id in list order; createTribeByBaichuan passes this list as
		// the tribe's users.
		ArrayList<String> iMIds = new ArrayList<String>() ;
		for (int i = 0; i < items.size(); i++) {
			iMIds.add(items.get(i).getIm_id()) ;
		}
		return iMIds ;
	}
	
	/**
	 * 查询群聊－获取im_id
	 */
	public void sendGetGroupChatIdReq(){
		String url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl();
		// groupReqId is appended directly to the detail URL, so initData must have set it; this
		// runs on the timer thread each tick, and its response may arrive after polling has
		// stopped.
		url = url + groupReqId ;
		TConstants.printTag("买家get，群详情url: " + url);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					HashMap<String, String> retMap = CommonVipDataParseUtil.parseGetGroupChatIdData(str);
					initData1(retMap);
				} else {
					requestError1();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError1();
			}
		});
	}
	
	/**
	 * 请求失败过程处理
	 */
	public void requestError1() {
			// A failed poll shows the timeout message but leaves the timer and creating unchanged,
			// so the next tick polls again.
			if(CommonDialogUtils.isShowWaitDialog()){
				CommonDialogUtils.dismissDialog() ;
			}
			CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "建群超时") ;
			TConstants.printError("群聊详情返回 : onFailure()");
	}

	/**
	 * 处理获取im_id的请求结果
	 * @param retMap
	 */
	public void initData1(HashMap<String, String> retMap){
		// Responses to ticks still in flight when polling stopped land here; returning while
		// creating is false keeps them from showing messages or opening the chat again.
		if(!creating){
			return ;
		}
		// "0" means done and "2" means still pending, so the timer keeps running and time keeps
		// rising toward the timeout; "1", "3" and unknown codes stop polling and show show_msg.
		if ("0".equals(retMap.get("status_code"))) {
			imId = retMap.get("im_id") ;
			//取消定时器
			beginTimeTask(true) ;
			//建群成功，调用im进群
			CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, "建群成功") ;
			try{
				TConstants.printLogD(TAG , "initData1" , "imId = " + imId) ;
				//加入群聊
				long tribeId = Long.parseLong(imId) ;
				YWIMKit imKit = LoginHelper.getInstance().getIMKit();
				if(imKit != null) {
					Intent intent = imKit.getTribeChattingActivityIntent(tribeId);
					startActivity(intent);
				}
			}catch (Exception e){
				e.printStackTrace() ;
				TConstants.printLogD(TAG , "initData1" , "exception = " + e.getMessage()) ;

			}
			if(CommonDialogUtils.isShowWaitDialog()){
				CommonDialogUtils.dismissDialog() ;
			}
			finish() ;
		} else if ("1".equals(retMap.get("status_code"))) {
			//建群失败
			beginTimeTask(true) ;
			CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, retMap.get("show_msg")) ;
		} else if ("2".equals(retMap.get("status_code"))) {
			//继续轮询  -- time ++
		} else if ("3".equals(retMap.get("status_code"))) {
			//用户超限
			beginTimeTask(true) ;
			CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, retMap.get("show_msg")) ;
		} else {
			beginTimeTask(true) ;
			TConstants.printResponseError("CommonGroupChatNameActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(CommonGroupChatNameActivity.this, retMap.get("show_msg"));
		}
	}
	
	/**
	 * 开启或取消定时器
	 */
	@SuppressWarnings("deprecation")
	public void beginTimeTask(boolean b){
		// time restarts at 0 in both branches, so each new poll gets the full 10-tick window.
		time = 0 ;
		if(b){ //取消定时器
			//停止对话框
			if(CommonDialogUtils.isShowWaitDialog()){
				CommonDialogUtils.dismissDialog() ;
			}
			// A cancelled Timer cannot take new tasks, which is why the start branch below builds
			// a new Timer as well as a new TimerTask.
			task.cancel();
			timer.cancel() ;
			creating = false ;
		}else{
			timer.cancel() ;
			timer = new Timer() ;
			task =new TimerTask(){
				public void run() {
					time ++ ;
					if(time > maxSecond){ //10秒算请求超时
						beginTimeTask(true);
						handler.sendEmptyMessage(110) ;
						return ;
					}
					sendGetGroupChatIdReq() ;
				}
			} ;
			// Example: the task runs at 0 ms (time 1), 1000 ms (time 2), and so on; on the run
			// where time becomes 11 it stops the timer, posts message 110 and returns without
			// polling.
			timer.schedule(task ,0 ,1000) ;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks from polling or posting the timeout once the activity is
		// gone; clearing creating makes late poll responses return early.
		task.cancel() ;
		timer.cancel() ;
		creating = false ;
	}

	//百川建群
	private void createTribeByBaichuan(){
		// Builds creation parameters from the typed name, an empty notice, the chatting tribe type
		// and the members' im_id list, then asks the IM kit's tribe service to create the group;
		// on success the first callback result is taken as the new tribe and its chat screen is
		// opened.
		YWTribeCreationParam tribeCreationParam = new YWTribeCreationParam();
		tribeCreationParam.setTribeName(name.getText().toString());
		tribeCreationParam.setNotice("");
		tribeCreationParam.setTribeType(YWTribeType.CHATTING_TRIBE);
		List<String> userList = getUserIDIds();
		tribeCreationParam.setUsers(userList);
		final YWIMKit imKit = LoginHelper.getInstance().getIMKit();
		if (imKit != null) {
			//通过获取imKit对象获取群服务
			IYWTribeService tribeService = LoginHelper.getInstance().getIMKit().getTribeService();
			if (tribeService != null) {
				tribeService.createTribe(new IWxCallback() {

					@Override
					public void onSuccess(Object... result) {
						YWTribe tribe = (YWTribe) result[0];
						//群组id
						long tribeId = tribe.getTribeId();
						try {
							TConstants.printLogD(TAG , "onSuccess" , "tribeId = " + tribeId) ;
							Intent intent = imKit.getTribeChattingActivityIntent(tribeId);
							startActivity(intent);
						}catch (Exception e){
							e.printStackTrace() ;
							TConstants.printLogD(TAG , "createTribeByBaichuan" , "exception = " + e.getMessage()) ;
						}
					}

					@Override
					public void onError(int i, String s) {
						// Errors are only logged; the user sees no message.
						TConstants.printLogD(TAG , "onSuccess" , "error = " + s) ;
					}

					@Override
					public void onProgress(int i) {
						
					}
				}, tribeCreationParam);
			}
		}
	}
	
}
