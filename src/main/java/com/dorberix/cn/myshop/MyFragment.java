/*
 * Shows the signed-in user's account page: profile header, coupon count, invoice link, cache size,
 * update notice and a list of entry rows that open other screens. Each time the fragment resumes
 * while prepared and visible, it posts a user-center request and fills its fields and views from
 * the parsed reply. Background threads measure or clear the cache and report back through a
 * handler, which also runs sign-out on the main thread. A broadcast receiver, registered when the
 * views are bound and unregistered in onDestroyView, redraws the profile header from the last
 * loaded fields. Two optional promo images are shown or hidden from maps passed in from outside.
 */
package com.dorberix.cn.myshop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.utils.IYWCacheService;
import com.dorberix.cn.R;
import com.dorberix.cn.address.MyAddressActivity;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.coupon.activity.MyCouponActivity;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.myshop.profile.ModifyPasswordActivity;
import com.dorberix.cn.myshop.profile.MyPersonalInfoActivity;
import com.dorberix.cn.mystore.invitationcode.MyInvitationCodeActivity;
import com.dorberix.cn.shoptask.HtmlTaskListActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUser;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.DataCleanManager;
import com.calretix.talk.utils.ExitApplication;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  我的店铺fragment 
 *
 */
public class MyFragment extends WFragment implements View.OnClickListener {

	/**
	 * Bound through the InjectView annotation rather than findViewById; handleUserCenterData
	 * writes the update notice here when need_update is 1.
	 */
	@InjectView(id = R.id.version_update_tip)
	private TextView mVersionUpdateTipTV;
	private TextView myNickNameTV;
	private ImageView myStoreImg;
	private RelativeLayout myStoreLayout;

	private LinearLayout loadFail;
	private RelativeLayout content;
	private RelativeLayout item1;
	private RelativeLayout item2;
	private RelativeLayout item3;
	private RelativeLayout item4;
	private RelativeLayout item5;
	private RelativeLayout item6;
	private RelativeLayout item7;
	private RelativeLayout item8;
	private RelativeLayout exit;

	private CommonSettingTopView topView;

	/**
	 * Page address for the promo image; onClick opens it only when it is not null.
	 */
	private String webUrl;

	private String isShow;
	private String picUrl;

	private ImageView yangCheng;

	/**
	 * Read from shared preferences in onCreateView and again on each load, so a change in identity
	 * shows up on the next resume.
	 */
	private String user_identity;

	/**
	 * Set only at the end of onCreateView; loadDatas does nothing until it is true, so a load
	 * cannot touch views that do not exist yet.
	 */
	private boolean isPrepared;// 是否完成初始化;
	private Activity activity;

	/**
	 * Reset to false on each onCreateView; setYangChengData changes it only when the map values
	 * pick a case.
	 */
	private boolean showYangCheng;

	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Built once in initView and shared by both promo images.
	 */
	private DisplayImageOptions options;

	/**
	 * Its value 1004 keeps it apart from the handler's literal codes 100 and 1001 to 1003.
	 */
	private static final int MESSAGE_UPDATE_CACHE_SIZE = 1004;

	/**
	 * Background threads and the logout dialog callback post to this handler so that view and
	 * activity work runs on the thread that created it.
	 */
	private MyHandler handler = new MyHandler(this);

	/**
	 * Reaches the fragment through a SoftReference; if that reference has been cleared, every
	 * message is dropped without effect.
	 */
	private class MyHandler extends Handler {
		SoftReference<MyFragment> mFragment;

		public MyHandler(MyFragment f) {
			mFragment = new SoftReference<MyFragment>(f);
		}

		public void handleMessage(android.os.Message msg) {
			final MyFragment f = mFragment.get();
			if (f != null) {
				switch (msg.what) {
				// Swaps the content area for the load-failure layout; tapping that layout in
				// onClick swaps them back.
				case 100:
					f.loadFail.setVisibility(View.VISIBLE);
					f.content.setVisibility(View.GONE);

					break;
				// Clears every stored login value, including tokens and chat credentials, then
				// marks the chat login as false and clears the user id.
				case 1001:// 安全退出
					LoginHelper.getInstance().loginOut();
					SharePreferenceDataUtil.setSharedStringData(f.activity, "user_pwd", "");
					SharePreferenceDataUtil.setSharedStringData(f.activity, "im_user_id", "");
					SharePreferenceDataUtil.setSharedStringData(f.activity, "im_password", "");
					SharePreferenceDataUtil.setSharedStringData(f.activity, "user_token", "");

					// 取消登录百川问答
					SharePreferenceDataUtil.setSharedStringData(f.activity, "new_im_id", "");
					SharePreferenceDataUtil.setSharedStringData(f.activity, "new_im_password", "");

					SharePreferenceDataUtil.setSharedStringData(f.activity, "user_id", "");
					SharePreferenceDataUtil.setSharedStringData(f.activity, "weidian_id", "");
					SharePreferenceDataUtil.setSharedStringData(f.activity, "token", "");
					CommonUser.getInstance().setmBaichuanLogined(false);
					User.getInstance().setId(f.activity, null);
					Intent intent1 = new Intent();
					intent1.setClass(f.activity, LoginActivity.class);
					// CLEAR_TOP plus the exit extra asks the login screen to open on a cleared
					// task; the current activity and all tracked activities are then finished.
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent1.putExtra("exit", true);
					f.startActivity(intent1);
					f.activity.finish();
					ExitApplication.getInstance().finishAllActivity();

					// Ends the analytics user profile, so later events are no longer linked to the
					// signed-out account.
					MobclickAgent.onProfileSignOff();
					break;
				case 1002:
					DialogShow.showMessage(f.activity, "请先安装微博客户端！");
					break;
				// The payload is the text shown as-is: a size string from getCacheSize, or an
				// empty string after clearing the cache, which blanks the label.
				case MESSAGE_UPDATE_CACHE_SIZE:
					mCacheSizeTV.setText(String.valueOf(msg.obj));
					break;
				// Closes the wait dialog only if one is up, then shows a success message.
				case 1003:
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(f.activity, "清除成功！");
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Keeps the host activity for intents, preferences and dialogs; mCurrentFragment receives the
	 * class name string before super.onAttach runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		mCurrentFragment = this.getClass().toString();
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Inflates the layout without a parent, sets up the image loader and then sets isPrepared, so
	 * a later loadDatas can go ahead.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		TConstants.printTest("我 onCreateView()...   ");
		super.onCreateView(inflater, container, savedInstanceState);

		user_identity = SharePreferenceDataUtil.getSharedStringData(activity, "user_identity");

		// Hides the first promo image by default until setYangChengData decides otherwise.
		showYangCheng = false;
		view = inflater.inflate(R.layout.my_fragment_layout, null);
		initView();
		isPrepared = true;
		return view;
	}

	/**
	 * Binds the views and click handlers, then registers the profile broadcast receiver with the
	 * activity; onDestroyView undoes that registration.
	 */
	@Override
	public void InitView(View view) {

		yangCheng = (ImageView) view.findViewById(R.id.yangcheng_img);
		yangCheng.setOnClickListener(this);

		taskInfo = (ImageView) view.findViewById(R.id.taskinfo_img);
		taskInfo.setOnClickListener(this);

		myStoreImg = (ImageView) view.findViewById(R.id.my_fragment_img);
		myNickNameTV = (TextView) view.findViewById(R.id.my_fragment_name);
		myStoreLayout = (RelativeLayout) view.findViewById(R.id.my_fragment_title_layout);
		myStoreLayout.setOnClickListener(this);

		loadFail = (LinearLayout) view.findViewById(R.id.my_fragment_load_fail_lly);
		loadFail.setOnClickListener(this);

		content = (RelativeLayout) view.findViewById(R.id.my_fragment_content);
		item1 = (RelativeLayout) view.findViewById(R.id.my_fragment_content_item1);
		item2 = (RelativeLayout) view.findViewById(R.id.my_fragment_content_item2);
		item3 = (RelativeLayout) view.findViewById(R.id.my_fragment_content_item3);
		item4 = (RelativeLayout) view.findViewById(R.id.my_fragment_content_item4);
		item5 = (RelativeLayout) view.findViewById(R.id.my_fragment_content_item5);
		item6 = (RelativeLayout) view.findViewById(R.id.my_fragment_content_item6);
		item7 = (RelativeLayout) view.findViewById(R.id.my_fragment_content_item7);
		item8 = (RelativeLayout) view.findViewById(R.id.my_fragment_content_item8);

		exit = (RelativeLayout) view.findViewById(R.id.my_fragment_exit_layout);

		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		item6.setOnClickListener(this);
		item7.setOnClickListener(this);
		item8.setOnClickListener(this);
		exit.setOnClickListener(this);

		// Identity "2" shows row item7 here; loadDatas sets that row again on each load.
		if ("2".equals(user_identity)) {
			item7.setVisibility(View.VISIBLE);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO");
		filter.addAction("com.dorberix.action.MODIFIED_MY_SHOP_INFO");
		activity.registerReceiver(mRequestMyProfileReceiver, filter);
	}

	/**
	 * 获取缓存大小
	 */
	private void getCacheSize() {
		// Measures the cache off the main thread and sends the result string to the handler; if
		// measuring throws, the error is printed and the label keeps its old text.
		new Thread() {

			public void run() {
				try {
					String cacheSize = DataCleanManager.getTotalCacheSize(activity);
					Message msg = Message.obtain();
					msg.what = MESSAGE_UPDATE_CACHE_SIZE;
					msg.obj = cacheSize;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Sets up the shared ImageLoader only on first use, then builds display options.
	 */
	public void initView() {
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		}
		// Neither memory nor disk caching is used, so each display fetches again; RGB_565 takes
		// less memory per pixel than ARGB_8888, and one placeholder is used for loading, empty and
		// failed images.
		options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img).showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Takes is_show, pic_url and web_url from the map and stores the link for onClick.
	 */
	public void setYangChengData(HashMap<String, String> retMap) {
		isShow = retMap.get("is_show");
		picUrl = retMap.get("pic_url");
		webUrl = retMap.get("web_url");
		// Any empty value hides the image; with all three present, "1" shows it, "2" hides it, and
		// any other value leaves the previous choice. For example, is_show "1" with both URLs set
		// shows and loads the image.
		if (StringUtils.isEmpty(isShow) || StringUtils.isEmpty(picUrl) || StringUtils.isEmpty(webUrl)) {
			showYangCheng = false;
		} else {
			if ("1".equals(isShow)) {
				showYangCheng = true;
			} else if ("2".equals(isShow)) {
				showYangCheng = false;
			}
		}
		if (showYangCheng) {
			yangCheng.setVisibility(View.VISIBLE);
			loader.displayImage(picUrl, yangCheng, options);
		} else {
			yangCheng.setVisibility(View.GONE);
		}
	}

	/**
	 * 开店图片相关数据处理显示
	 * 
	 * @param retMap
	 */
	public void setTaskInfoData(HashMap<String, String> retMap) {
		// Follows the same rules as setYangChengData, but uses the task keys and the task image.
		isTaskShow = retMap.get("is_task_show");
		taskPicUrl = retMap.get("task_pic_url");
		taskWebUrl = retMap.get("web_task_url");
		// For example, is_task_show "2" hides the task image even when both task URLs are present.
		if (StringUtils.isEmpty(isTaskShow) || StringUtils.isEmpty(taskPicUrl) || StringUtils.isEmpty(taskWebUrl)) {
			showTask = false;
		} else {
			if ("1".equals(isTaskShow)) {
				showTask = true;
			} else if ("2".equals(isTaskShow)) {
				showTask = false;
			}
		}
		if (showTask) {
			taskInfo.setVisibility(View.VISIBLE);
			loader.displayImage(taskPicUrl, taskInfo, options);
		} else {
			taskInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws the header from fields set by the last handleUserCenterData call; it is also called
	 * by the broadcast receiver, so it makes no request of its own.
	 */
	public void iniPersonalMsg() {

		// The check is on the nickname loaded from the server, but the text shown is the one User
		// holds for the activity.
		if (!StringUtils.isEmpty(mNickName)) {
			myNickNameTV.setText(User.getInstance().getNick_name(activity));
		}

		if (!StringUtils.isEmpty(mPersonImg)) {
			Util.getImageLoader(activity).displayImage(mPersonImg, myStoreImg, Util.getDisplayImageOptions());
		}

		// Puts a gender icon to the right of the nickname; any value other than the two matched
		// strings leaves the current icon unchanged.
		if ("男".equals(mUserGender)) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_man);

			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			myNickNameTV.setCompoundDrawables(null, null, drawable, null);
		} else if ("女".equals(mUserGender)) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_woman);

			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			myNickNameTV.setCompoundDrawables(null, null, drawable, null);
		}

		// An empty location hides the row, so no bare label prefix is shown.
		if (!StringUtils.isEmpty(mLocation)) {
			mMyLocationTV.setText("所在地：" + mLocation);
			mMyLocationTV.setVisibility(View.VISIBLE);
		} else {
			mMyLocationTV.setVisibility(View.GONE);
		}

	}

	/**
	 * Reloads on every resume, so returning from an edit screen shows fresh data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		TConstants.printTest("进入我 onResume()...");

		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
		TConstants.printTag("MyFragment onPause()。。。");
	}

	@Override
	protected void loadData() {
		super.loadData();
		loadDatas();
	}

	/**
	 * Needs both the view to be ready and the inherited isVisible flag; if either is false, no
	 * request is sent and the cache size is not refreshed.
	 */
	public void loadDatas() {
		TConstants.printLogD(TAG, "loadDatas", "isPrepared = " + isPrepared + ", isVisible = " + isVisible);
		// Each pass sends the user-center request, starts a cache-size thread and reads the
		// identity again; row item7 ends up visible either way.
		if (isPrepared && isVisible) {

			sendUserCenterReq();
			getCacheSize();
			user_identity = SharePreferenceDataUtil.getSharedStringData(activity, "user_identity");
			if ("2".equals(user_identity)) {
				item7.setVisibility(View.VISIBLE);
			} else {
				item7.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void disData() {
		super.disData();
	}

	/**
	 * Sends each tapped view to its screen or action by view id; rows item1 through item8 are in
	 * the inflated layout, and the security and feedback views are bound through InjectView with
	 * click set to onClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_fragment_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			break;
		// Page type 9 and the title are passed to the web page screen along with the promo link
		// from setYangChengData.
		case R.id.yangcheng_img:
			if (webUrl != null) {
				Intent intent1 = new Intent(activity, HtmlPageActivity.class);
				intent1.putExtra("pagetype", 9);
				intent1.putExtra("title", "猫主养成记");
				intent1.putExtra("htmlurl", webUrl);
				TConstants.printTag("猫主养成参数： pagetype : " + "6" + " title :  " + "猫主养成记" + " htmlurl : " + webUrl);
				startActivity(intent1);
			}
			break;
		// Opens the task list with page type 10 and the link stored by setTaskInfoData.
		case R.id.taskinfo_img:
			if (taskWebUrl != null) {
				Intent intent2 = new Intent(activity, HtmlTaskListActivity.class);
				intent2.putExtra("htmlurl", taskWebUrl);
				intent2.putExtra("pagetype", 10);
				TConstants.printTag("开店参数： htmlurl : " + taskWebUrl);
				startActivity(intent2);
			}
			break;
		case R.id.my_fragment_title_layout:
			Intent intentMyProfile = new Intent();
			intentMyProfile.setClass(activity, MyPersonalInfoActivity.class);
			// Uses the request code REQUEST_CODE_EDIT_PROFILE, so a result from the profile screen
			// comes back with code 10; row item1 opens the same screen without a result.
			startActivityForResult(intentMyProfile, REQUEST_CODE_EDIT_PROFILE);
			break;
		case R.id.my_fragment_content_item1:
			Intent intentPersonal = new Intent();
			intentPersonal.setClass(activity, MyPersonalInfoActivity.class);
			startActivity(intentPersonal);
			break;
		case R.id.my_fragment_content_item2:
			Intent Intent1 = new Intent();
			Intent1.setClass(activity, MyAddressActivity.class);
			startActivity(Intent1);
			break;
		case R.id.my_fragment_content_item3:
			Intent intent9 = new Intent();
			intent9.setClass(activity, MyCouponActivity.class);
			startActivity(intent9);
			break;
		case R.id.my_fragment_content_item7:
			Intent intent8 = new Intent();
			intent8.setClass(activity, OpenStoreKeyActivity.class);
			startActivity(intent8);
			break;
		case R.id.my_fragment_content_item8:
			Intent inviteIntent = new Intent(activity, MyInvitationCodeActivity.class);
			startActivity(inviteIntent);
			break;
		case R.id.my_fragment_content_item4:
			// Page type 7 is used for the invoice page; mBillUrl is null until a user-center reply
			// arrives, and handleUserCenterData hides this row while the URL is empty.
			Intent billIntent = new Intent(activity, HtmlPageActivity.class);
			billIntent.putExtra("htmlurl", mBillUrl);
			billIntent.putExtra("pagetype", 7);
			startActivity(billIntent);
			break;
		case R.id.my_fragment_security_layout:
			Intent modifyPwIntent = new Intent(activity, ModifyPasswordActivity.class);
			startActivity(modifyPwIntent);
			break;
		case R.id.my_fragment_content_item5:
			// 清除缓存
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(activity, "清除中...");
			}

			// Clears the cache off the main thread, closes the wait dialog, then posts an empty
			// size string to the handler so the size label is blanked on the main thread.
			new Thread() {

				public void run() {
					DataCleanManager.clearAllCache(activity);
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					Message msg = Message.obtain();
					msg.what = MESSAGE_UPDATE_CACHE_SIZE;
					msg.obj = "";
					handler.sendMessage(msg);
				}
			}.start();
			break;
		case R.id.my_fragment_content_item6:
			Intent intent4 = new Intent();
			intent4.setClass(activity, AboutActivity.class);
			// Passes have_update only when the last reply had need_update equal to 1, so the About
			// screen can show the update state.
			if (mHavaUpdate == 1) {
				intent4.putExtra("have_update", true);
			}
			startActivity(intent4);
			break;
		case R.id.my_fragment_content_feedback:
			Intent intent10 = new Intent(activity, FeedbackActivity.class);
			startActivity(intent10);
			break;
		case R.id.my_fragment_exit_layout:

			// Closes any dialog already showing before the confirm dialog opens.
			DialogShow.dismissDialog();
			DialogShow.dialogShow(activity, "安全退出", "确定要退出登录吗？", new ICallBack() {

				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					// The callback ignores its arguments and posts code 1001, so sign-out runs
					// through the handler on the main thread.
					handler.sendEmptyMessage(1001);
					return true;
				}
			});

			break;
		default:
			break;
		}

	}

	/**
	 * Unregisters the receiver registered in InitView before the view hierarchy is torn down.
	 */
	@Override
	public void onDestroyView() {
		if (activity != null && mRequestMyProfileReceiver != null) {
			activity.unregisterReceiver(mRequestMyProfileReceiver);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogShow.dismissDialog();
	}

	/**
	 * Sets the support Fragment's private child fragment manager to null by reflection before
	 * detaching, so a later attach does not reuse the old manager; a missing field or any other
	 * error is printed and detaching goes on.
	 */
	@Override
	public void onDetach() {
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDetach();
	}

	// 我的个人资料界面的广播接收器
	private BroadcastReceiver mRequestMyProfileReceiver = new BroadcastReceiver() {

		// Reacts only to the two profile-change actions and redraws from the fields already held.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO".equals(action)
					|| "com.dorberix.action.MODIFIED_MY_SHOP_INFO".equals(action)) {
				iniPersonalMsg();
			}
		}
	};

	/**
	 * 测试json 解析
	 */
	public void testJson() {
		// Parses a fixed JSON literal and logs its str field; a parse error is printed and nothing
		// else happens.
		try {
			String jsStr = "{\"str\":\"http://files.example/assets/http%3A//cdn.example/weidian/material/2015111433685_thumb.jpg\"}";
			JSONObject jsObj = new JSONObject(jsStr);
			String str = jsObj.getString("str");
			TConstants.printTest("json 解析：" + str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code passed with the profile screen launch in onClick.
	 */
	public static final int REQUEST_CODE_EDIT_PROFILE = 10;
	private String mNickName; // 昵称
	private String mPersonImg; // 头像
	private String mLocation; // 地址
	private String mAboutUrl; // 关于我们url
	private String mFeedBackUrl; // 意见反馈url
	/**
	 * Taps go to onClick through the annotation's click value and open the change-password screen.
	 */
	@InjectView(click = "onClick", id = R.id.my_fragment_security_layout)
	private RelativeLayout mSecurityLayout; // 账号安全Layout（跳转到修改密码界面）
	@InjectView(id = R.id.my_fragment_location)
	private TextView mMyLocationTV;// 我的位置
	private String mUserGender; // 我的性别

	@InjectView(id = R.id.available_coupon)
	private TextView mAvailableCouponTV;// 可用优惠券
	/**
	 * Coupon count from the last reply; handleUserCenterData chooses the coupon text from it.
	 */
	private int mAvailableConpon;// 可用优惠券数量
	@InjectView(id = R.id.cache_size)
	private TextView mCacheSizeTV;
	private String mBillUrl; // 发票页面url
	private String mUpdateVersonNum; // 最新版本号
	private int mHavaUpdate; // 是否有更新
	@InjectView(click = "onClick", id = R.id.my_fragment_content_feedback)
	private View mFeedbackView;// 意见反馈
	private IYWCacheService mCacheService;
	private ImageView taskInfo;
	private boolean showTask;
	private String isTaskShow;
	private String taskPicUrl;
	private String taskWebUrl;

	/**
	 * Shows a wait dialog unless one is already up, then posts user_id from preferences with
	 * platform "1" and the app version; each outcome either goes to handleUserCenterData or to
	 * requestError, and both close the dialog.
	 */
	public void sendUserCenterReq() {

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "");
		}
		String url = HttpClentLinkNet.getInstants().getUserCenterUrl();

		AjaxParams params = new AjaxParams();
		String userId = SharePreferenceDataUtil.getSharedStringData(activity, "user_id");
		params.put("user_id", userId);
		params.put("platform", "1");
		params.put("app_version", Util.getVersionInfo(activity));
		TConstants.printTag("我的店铺地址请求url: " + url);
		TConstants.printTag("参数: user_id ： " + userId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					// A reply that passes ValidateResult is parsed into UserCenterData; any
					// parsing or handling exception falls back to the generic error text.
					MResponseData responseData = CommonUtilJson.GetMResponse(str);
					if (CommonUtilJson.ValidateResult(responseData)) {
						try {
							UserCenterData userCenterData = JsonFuncMgr.getInstance().fromJsonDate(
									responseData.getData(), UserCenterData.class);

							handleUserCenterData(responseData, userCenterData);

						} catch (Exception e) {
							e.printStackTrace();
							requestError("");
						}
					} else {
						// Uses the server's show_msg when the reply carries one; if reading it
						// throws, the empty string makes requestError show the default text.
						String msg = "";
						try {
							msg = responseData.getStatus().getMerror().getShow_msg();
						} catch (Exception e) {
							TConstants.printLogD(TAG, "sendMyShopUrlReq", "exception = " + e.getMessage());
						}

						requestError(msg);
					}
				} else {
					requestError("");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Network failures always show the generic text, without the library's message.
				requestError("");
			}
		});

	}

	/**
	 * Closes the wait dialog, then on status code "200" copies the reply into fields and updates
	 * the invoice row, update notice, header and coupon text; any other code shows the server's
	 * message.
	 */
	public void handleUserCenterData(MResponseData responseData, UserCenterData userCenterData) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		if ("200".equals(responseData.getStatus().getStatus_code())) {
			if (responseData != null) {
				mNickName = userCenterData.getNick_name();
				mPersonImg = userCenterData.getUser_face();
				mUserGender = userCenterData.getUser_gender();
				// Province, city and district are joined with no separator; for example "广东" +
				// "深圳" + "南山" gives "广东深圳南山".
				mLocation = userCenterData.getProvince() + userCenterData.getCity() + userCenterData.getDistrict();
				mAvailableConpon = userCenterData.getCoupon_count();
				mBillUrl = userCenterData.getInvoice_url();

				// The invoice row item4 is shown only when the reply has an invoice URL, so
				// onClick never opens it with an empty link from this reply.
				if (StringUtils.isEmpty(mBillUrl)) {
					item4.setVisibility(View.GONE);
				} else {
					item4.setVisibility(View.VISIBLE);
				}

				mUpdateVersonNum = userCenterData.getVersion_num();
				mHavaUpdate = userCenterData.getNeed_update();
				// A need_update of 1 with version "2.3" sets the notice to "有更新V2.3"; other values
				// leave the notice unchanged.
				if (mHavaUpdate == 1) {
					mVersionUpdateTipTV.setText("有更新V" + mUpdateVersonNum);
				}

				iniPersonalMsg();

				// A count of 3 shows "3张优惠券可用"; zero or a negative count shows the no-coupon text.
				if (mAvailableConpon > 0) {
					mAvailableCouponTV.setText(mAvailableConpon + "张优惠券可用");
				} else {
					mAvailableCouponTV.setText("没有可用优惠券");
				}

			}

		} else {
			DialogShow.showMessage(activity, responseData.getStatus().getMerror().getShow_msg());
		}

	}

	/**
	 * Closes the wait dialog if it is up, then shows the given message, or the generic failure
	 * text when the message is empty or null.
	 */
	private void requestError(String errorMsg) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		if (!StringUtils.isEmpty(errorMsg)) {
			DialogShow.showMessage(activity, errorMsg);
		} else {
			DialogShow.showMessage(activity, "请求个人信息失败");
		}
	}

}
