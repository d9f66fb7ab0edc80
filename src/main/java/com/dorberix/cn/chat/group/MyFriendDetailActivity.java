/*
 * Shows one user's profile, fetched from the server by the "friend_id" intent extra, and offers
 * messaging, adding, deleting and editing a remark name. LoadFram reads the intent extras and the
 * stored user id and sets up the image loader. InitView then binds the views and calls
 * sendDataReq, so LoadFram must run first because the request sends both ids. The parsed
 * MyFriendDetailItem reaches initData, which fills the views and picks what is visible from the
 * type code, the binding flag and mIsFriend. Remark edits return through onActivityResult to
 * sendModifyRemarkDataReq, and a delete runs on a worker thread whose reply is handled on the main
 * thread by mMyHandler.
 */
package com.dorberix.cn.chat.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.AbstractCommonActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.talk.activity.TalkMainActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.RoundImageView;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.vip.NewMaoYouValidateActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

public class MyFriendDetailActivity extends AbstractCommonActivity implements View.OnClickListener {
	
	/**
	 * Request code for the remark editor; onActivityResult acts only on results that carry it.
	 */
	private static final int REQUEST_CODE_MODIFY_REMARK = 100;
	
	private RoundImageView mPhotoView;
	private TextView mFriendNameView;
	private ImageView mSexView;
	private TextView mFriendTypeView;
	
	private TextView mMobileNumberView;
	
	private LinearLayout mConsumeLayout;
	private TextView mConsumeTypeView;
	private TextView mConsumeNumberView;
	
	private LinearLayout mRebateLayout;
	private TextView mRebateTypeView;
	private TextView mRebateNumberView;
	
	private TextView mBindedTime;
	
	private Button mOperateBut;
	
	private LinearLayout mConsumeInfoLayout;
	
	private LinearLayout mLableAndRemarkLayout;
	private LinearLayout mRemarkLayout;
	private TextView mRemark;

	private ImageView mDeleteFriendView;

	/**
	 * Read from the "is_friend" extra, default true; it chooses between the friend layout and the
	 * stranger or add-friend layout in initData.
	 */
	private boolean mIsFriend;
	/**
	 * Read from the "create" extra, default false; only the back button reads it.
	 */
	private boolean create;
	private String mFriendUserId;
	private String mUserId;
	private String mRemarkName;
	/**
	 * Name returned by the remark editor; it is copied into mRemarkName only after the server
	 * answers with status code "0".
	 */
	private String mNewRemarkName;
	private String mIdentity;
	private String mType;
	/**
	 * Null until initData gets a parsed item; the operate button and delete handlers read it.
	 */
	private MyFriendDetailItem mFriendItem;
	private String mIsBinded;
	private RelativeLayout mStrangerTip;

	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	
	@Override
	protected void onFaildedLayoutOnClick() {
		sendDataReq();
	}
	@Override
	protected void InitView() {

		mPhotoView = (RoundImageView)findViewById(R.id.friend_photo);
		mFriendNameView = (TextView)findViewById(R.id.friend_name);
		mSexView = (ImageView)findViewById(R.id.friend_sex);
		mFriendTypeView = (TextView)findViewById(R.id.friend_type);
		mMobileNumberView = (TextView)findViewById(R.id.friend_mobile);

		mConsumeLayout = (LinearLayout)findViewById(R.id.consume_layout);
		mConsumeTypeView = (TextView)findViewById(R.id.consume_lable);
		mConsumeNumberView = (TextView)findViewById(R.id.consume_number);

		mRebateLayout = (LinearLayout)findViewById(R.id.rebate_layout);
		mRebateTypeView = (TextView)findViewById(R.id.rebate_lable);
		mRebateNumberView = (TextView)findViewById(R.id.rebate_number);

		mBindedTime = (TextView)findViewById(R.id.bind_time);
		mOperateBut = (Button)findViewById(R.id.operate_but);

		mConsumeInfoLayout = (LinearLayout)findViewById(R.id.consume_info);

		mLableAndRemarkLayout = (LinearLayout)findViewById(R.id.label_and_remark_layout);
		mRemarkLayout = (LinearLayout)findViewById(R.id.remark_layout);
		mRemark = (TextView)findViewById(R.id.remark);

		mStrangerTip = (RelativeLayout)findViewById(R.id.stranger_tip_layout);

		// The top bar's menu image acts as the delete button; it stays hidden unless initData sees
		// type "4" while mIsFriend is true.
		mDeleteFriendView = (ImageView)findViewById(R.id.set_top_menu_img);
		
		mOperateBut.setOnClickListener(this);

		mDeleteFriendView.setImageResource(R.drawable.delete_my_friend);
		mDeleteFriendView.setOnClickListener(this);
		mDeleteFriendView.setVisibility(View.GONE);
		
		mRemarkLayout.setOnClickListener(this);
		
		setTopViewBackListener();

		sendDataReq();
	}
	@Override
	protected void LoadFram() {

		setContentView(R.layout.my_friend_detail_layout);
		
		mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		
		// If the extra is absent this is null and is sent to the server as it is.
		mFriendUserId = this.getIntent().getStringExtra("friend_id");
		mIsFriend = this.getIntent().getBooleanExtra("is_friend", true);
		create = this.getIntent().getBooleanExtra("create", false);

		mLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton that must be initialised once before use, so it
		// is configured here only when no earlier screen has done it.
		if(!mLoader.isInited()){
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(MyFriendDetailActivity.this);
			mLoader.init(configuration);
		}

		// The same placeholder appears while loading, on failure and for an empty URI; RGB_565
		// uses 2 bytes per pixel instead of 4 for ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.my_photo)
		.showImageOnFail(R.drawable.my_photo)
		.showImageOnLoading(R.drawable.my_photo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}
	@Override
	protected void setId() {

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.remark_layout:
			// mRemarkName is passed as the old name and may be null if the server sent no remark.
			Intent intent = new Intent(MyFriendDetailActivity.this, ModifyRemarkNameActivity.class);
			intent.putExtra("old_name", mRemarkName);
			startActivityForResult(intent, REQUEST_CODE_MODIFY_REMARK);
			break;
		case R.id.operate_but:
			if(mIsFriend){
				// A chat can only be opened when the item has a non-empty checked_im_id, which
				// becomes the chat target; otherwise a message is shown instead.
				if(mFriendItem.getChecked_im_id() == null
						|| StringUtils.isEmpty(mFriendItem.getChecked_im_id())){
					DialogShow.showMessage(MyFriendDetailActivity.this, "该猫友没有注册，无法发送消息");
				}else{
					Intent intent2 = new Intent();
					intent2.setClass(MyFriendDetailActivity.this, TalkMainActivity.class);
					intent2.putExtra("chat_type", 1);
					intent2.putExtra("chat_to_id", mFriendItem.getChecked_im_id());
					intent2.putExtra("chat_title", mFriendItem.getNick_name());
					intent2.putExtra("chat_face", mFriendItem.getFace_img());

					startActivity(intent2);
				}
			}else{
				// For a non-friend the button opens the validation screen with the user id,
				// nickname and identity, and this screen closes.
				Intent intent2 = new Intent();
				intent2.setClass(MyFriendDetailActivity.this, NewMaoYouValidateActivity.class);
				intent2.putExtra("user_id", mFriendUserId);
				intent2.putExtra("nick_name", mFriendItem.getNick_name());
				intent2.putExtra("identity", mIdentity);
				startActivity(intent2);

				finish();
			}
			
			break;
		case R.id.set_top_menu_img:
			DialogShow.dialogShow(MyFriendDetailActivity.this,
					"提示",
					"是否将" + mFriendItem.getNick_name() + "从猫友列表中删除",
					new ICallBack() {
						
						@Override
						public boolean OnCallBackDispath(final boolean bSucceed, final Object obj) {
							
							// Checking first keeps a second wait dialog from being stacked on one
							// that is already showing.
							if(!DialogUtils.isShowWaitDialog()){
								DialogUtils.showWaitDialog(MyFriendDetailActivity.this, "删除中...");
							}

							new Thread(){

								@Override
								public void run() {
									// Gives this worker thread a Looper so code that needs one on
									// the calling thread does not throw; Looper.loop is never
									// called, so no messages are processed here.
									Looper.prepare();
									String url = HttpClentLinkNet.getInstants().getDeleteMaoYouUrl();

									// The delete request carries the friend id as a JSON body
									HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
									httpDelete.setHeader("Content-Type", "application/json; charset=UTF-8");
									httpDelete.setHeader("X-Requested-With", "XMLHttpRequest");
									httpDelete.setHeader("X-App-Token", Constants.PARAMETER_NAME4_VALUE);
									httpDelete.setHeader("X-Auth-Token", Constants.PARAMETER_NAME5_VALUE);
									httpDelete.setHeader("X-Device-ID", Constants.PARAMETER_NAME6_VALUE);
									JSONObject js = new JSONObject();
									try {
										js.put("friend_id", mFriendUserId);
										StringEntity params =new StringEntity(js.toString());
										httpDelete.setEntity(params);
										// Both the connect timeout and the read timeout are 20000
										// ms, that is 20 seconds.
										httpDelete.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
										httpDelete.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);

										HttpClient client = new DefaultHttpClient();
										HttpResponse resp = client.execute(httpDelete);
										int statusCode = resp.getStatusLine().getStatusCode(); 
										TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "deleteFriend", "statusCode = " + statusCode);
										if(statusCode == 200){
											// The body is read line by line and joined with no
											// separators, so a reply of "{" and "\"a\":1}" on two
											// lines becomes "{\"a\":1}".
											InputStream is = resp.getEntity().getContent();
											InputStreamReader isReader=new InputStreamReader(is,"UTF-8");  
									        BufferedReader bufReader = new BufferedReader(isReader);
									        String s;
									        StringBuilder sb=new StringBuilder();
									        while ((s=bufReader.readLine())!=null) {
									            sb.append(s);
									        }
									        TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "deleteFriend", "response data = " + sb.toString());
											// Only a 200 reply with a non-empty body is handed to
											// mMyHandler, which parses it on the main thread; any
											// other reply reports the failure there.
											if(sb.toString() != null && !StringUtils.isEmpty(sb.toString())){
												Message msg = Message.obtain();
												msg.obj = sb.toString();
												mMyHandler.sendMessage(msg);
											}else{
												postDeleteFailed();
											}
										}else{
											postDeleteFailed();
										}
									} catch (Exception e) {
										// Any exception, whether from building the JSON, the
										// network call or reading the body, ends in the same
										// failure message.
										TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "deleteFriend", "exception = " + e.getMessage());
										postDeleteFailed();
										e.printStackTrace();
									}
								}
								
							}.start();
							return true;
						}
					});
			break;
		}
		
	}
	
	/**
	 * Dismisses any wait dialog and sends what 100 to mFailedHandler; it is called both on network
	 * failure and when the parsed detail is null.
	 */
	public void requestError() {
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		mFailedHandler.sendEmptyMessage(100);
	}
	
	/**
	 * Posts the current user id and the viewed user id; a success is parsed and passed to
	 * initData, and a failure goes to requestError.
	 */
	private void sendDataReq(){
		
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(MyFriendDetailActivity.this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getMyFrindDetailUrl();

		AjaxParams params = new AjaxParams();
		params.put("user_id", mUserId);
		params.put("checked_user_id", mFriendUserId);
		TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "sendDataReq", 
				"userId = " + mUserId + ", checked_user_id = " + mFriendUserId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String jsonStr = t.toString();
				TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
				if(jsonStr!=null){
					// The parser may return null, and initData turns that into requestError.
					MyFriendDetailItem item = GroupChatDetailParseUtils.parseMyFriendDetailData(MyFriendDetailActivity.this, jsonStr);
					initData(item);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
				requestError();
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}
	
	/**
	 * Sends the viewed user's id with the new alias; the reply's status map goes to
	 * responseMofifyRemarkData.
	 */
	private void sendModifyRemarkDataReq(){
		
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(MyFriendDetailActivity.this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getModifyRemrakUrl();

		AjaxParams params = new AjaxParams();
		params.put("alias_user_id", mFriendUserId);
		params.put("alias", mNewRemarkName);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String jsonStr = t.toString();
				TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "onSuccess", "jsonStr = " + jsonStr);
				if(jsonStr!=null){
				    HashMap<String, String> statusMap = GroupChatDetailParseUtils.parseModifyFriendRemarkData(jsonStr);
					responseMofifyRemarkData(statusMap);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "onFailure", "strMsg = " + strMsg);
				requestError();
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
		
	}
	
	/**
	 * Closes the wait dialog first, then either reports the error for a null item or swaps the
	 * failure layout for the content and fills it.
	 */
	private void initData(MyFriendDetailItem item){
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		
		if(item == null){
			requestError();
		}else{
			// mContentLayout and mFailedLayout come from the base class; this swap undoes an
			// earlier failure shown by requestError.
			mContentLayout.setVisibility(View.VISIBLE);
			mFailedLayout.setVisibility(View.GONE);

			mFriendItem = item;
			mType = item.getType();
			mIdentity = item.getCheck_user_identity();
			mFriendNameView.setText(item.getNick_name());
			mMobileNumberView.setText(item.getTel());
			mIsBinded = item.getIs_binged();
			if(!StringUtils.isEmpty(item.getFace_img())){
				TConstants.printTag("个人头像: " + item.getFace_img());
				mLoader.displayImage(item.getFace_img(), mPhotoView, mOptions);
			}
			

			// Gender code "1" shows the male icon, "2" the female icon, and any other value, null
			// included, hides the icon.
			if("1".equals(item.getUser_gender())){
				mSexView.setImageResource(R.drawable.friend_male_icon);
			}else if("2".equals(item.getUser_gender())){
				mSexView.setImageResource(R.drawable.friend_female_icon);
			}else{
				mSexView.setVisibility(View.GONE);
			}

			// Type "1", "2"/"5" and "3"/"4" each set a different label; the consumption rows
			// appear only when is_binged is "1", except for type "4", which always hides them.
			if("1".equals(mType)){
				mFriendTypeView.setText("VIP猫客");
				if("1".equals(mIsBinded)){
					mConsumeInfoLayout.setVisibility(View.VISIBLE);
					mConsumeTypeView.setText("累计消费");
					mConsumeNumberView.setText(item.getMaoke_calretix_consume());
					mRebateTypeView.setText("返利        ");
					mRebateNumberView.setText(item.getRebate_from_maoke());
					mBindedTime.setText(item.getAdd_time());
				}
			}else if("2".equals(mType) || "5".equals(mType)){
				mFriendTypeView.setText("小猫店主");
				if("1".equals(mIsBinded)){
					mConsumeInfoLayout.setVisibility(View.VISIBLE);
					mConsumeTypeView.setText("团购消费");
					mConsumeNumberView.setText(item.getGroup_consume());
					mRebateTypeView.setText("团购返利");
					mRebateNumberView.setText(item.getRebate_from_group());
					mBindedTime.setText(item.getAdd_time());
				}
			}else if("3".equals(mType)
					|| "4".equals(mType)){
				mFriendTypeView.setText("大猫店主");
				// Type "4" is the only case that can show the delete icon, and only when the
				// viewed user is a friend.
				if("4".equals(mType)){
					mConsumeInfoLayout.setVisibility(View.GONE);
					if(mIsFriend){
						mDeleteFriendView.setVisibility(View.VISIBLE);
					}
				}else if("3".equals(mType) && "1".equals(mIsBinded)){
					mConsumeInfoLayout.setVisibility(View.VISIBLE);
					mConsumeLayout.setVisibility(View.GONE);
					mRebateLayout.setVisibility(View.GONE);
					mBindedTime.setText(item.getAdd_time());
				}

			}

			// Stays false when no user id was stored, so the remark rows are then shown even for
			// one's own profile.
			boolean isMySelf = false;
			if(mUserId != null)
				isMySelf = mUserId.equals(mFriendUserId);
			// Friends get the remark rows, except on one's own profile, and a send-message button.
			// Type "4" strangers get an add-friend button, and other strangers see only the
			// stranger tip.
			if(mIsFriend){		
				if(!isMySelf){
					mLableAndRemarkLayout.setVisibility(View.VISIBLE);
				    mRemarkLayout.setVisibility(View.VISIBLE);

					mRemarkName = item.getRemark();
					if(mRemarkName != null){
					    mRemark.setText(mRemarkName);
					}
				}
				mOperateBut.setVisibility(View.VISIBLE);
				mOperateBut.setText("发消息");
			}else{
				if(!mIsFriend && "4".equals(mType)){
					mLableAndRemarkLayout.setVisibility(View.GONE);
					mRemarkLayout.setVisibility(View.GONE);
					mConsumeInfoLayout.setVisibility(View.GONE);
					mOperateBut.setVisibility(View.VISIBLE);
					mOperateBut.setText("加为好友");
				}else{
					mLableAndRemarkLayout.setVisibility(View.GONE);
					mRemarkLayout.setVisibility(View.GONE);
					mConsumeInfoLayout.setVisibility(View.GONE);
					mOperateBut.setVisibility(View.GONE);
					mStrangerTip.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages and
	 * posted runnables run on the main thread even when sent from the delete worker.
	 */
	private Handler mMyHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String jsonStr = String.valueOf(msg.obj);
			HashMap<String, String> statusMap = GroupChatDetailParseUtils.parseDeleteFriendData(jsonStr);
			responseDeleteFriendData(statusMap);
		};
	};

	/**
	 * Expects a non-null map holding "status_code" and "show_msg"; only status "0" updates the
	 * remark text and mRemarkName, and only when the editor returned a non-null name.
	 */
	private void responseMofifyRemarkData(HashMap<String, String> statusMap){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "responseMofifyRemarkData",
				"status = " + statusMap.get("status_code"));

		DialogShow.showMessage(MyFriendDetailActivity.this,statusMap.get("show_msg"));

		if("0".equals(statusMap.get("status_code"))){
			if(mNewRemarkName != null){
			    mRemark.setText(mNewRemarkName);
			    mRemarkName = mNewRemarkName;
			}
		}else{
		    DialogShow.showMessage(MyFriendDetailActivity.this,statusMap.get("show_msg"));
		}
		
	}
	
	/**
	 * Status "0" sets RESULT_OK and closes the screen, so the activity that started it gets that
	 * result; any other status only shows the server's message.
	 */
	private void responseDeleteFriendData(HashMap<String, String> statusMap){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printLogD(MyFriendDetailActivity.class.getSimpleName(), "reponseDeleteFriendData", "status = " + statusMap.get("status_code"));
		
		DialogShow.showMessage(MyFriendDetailActivity.this,statusMap.get("show_msg"));
		
		if("0".equals(statusMap.get("status_code"))){
			setResult(RESULT_OK);
			finish(); 
		}
	}
	
	/**
	 * Called from the delete worker thread; the dialog work is posted to mMyHandler because views
	 * may only be touched on the main thread.
	 */
	private void postDeleteFailed(){
		mMyHandler.post(new Runnable() {
			@Override
			public void run() {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(MyFriendDetailActivity.this, "删除猫友失败");
			}
		});
	}
	
	/**
	 * Installs this back handler only when the top view exists and has no callback of its own set.
	 */
	private void setTopViewBackListener(){
		SettingTopView topView = (SettingTopView)findViewById(R.id.friend_detail_top);
		if (topView != null && topView.getCallBack() == null) {
			ImageView backImage = (ImageView) findViewById(R.id.set_top_back_img);
			if (backImage != null) {
				backImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A stranger screen opened with "create" asks for confirmation before
						// leaving; the dialog callback finishes whatever bSucceed is.
						if(create && !mIsFriend){
							DialogShow.dialogShow(MyFriendDetailActivity.this, "提示", "确定要取消加好友吗？", new ICallBack() {
								
								@Override
								public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
									finish();
									return false;
								}
							});
							
						}else{
							finish();
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result without an Intent is ignored even if it is RESULT_OK, so no remark request is
		// sent.
		if(data == null){
			return;
		}

		switch (requestCode) {
		case REQUEST_CODE_MODIFY_REMARK:
			if(resultCode == RESULT_OK){
				// The name may be null; the request is still sent, but the remark text is then
				// left unchanged on success.
				mNewRemarkName = data.getStringExtra("new_name");
				sendModifyRemarkDataReq();
			}

			break;

		default:
			break;
		}

	}

}
