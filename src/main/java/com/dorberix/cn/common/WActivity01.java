/*
 * Abstract base activity for screens in this package, handling the action bar, view setup,
 * keyboard hiding and runtime permissions. onCreate adds the activity to the ExitApplication list
 * and finishes at once when the intent was only brought to front. Otherwise it installs an
 * ActionBarCustomView, locks portrait, then runs LoadFram, ButterKnife binding, view injection,
 * content/failure/no-data lookup and InitView in that order before styling the title bar. The exit
 * receiver is registered in onResume and removed in onPause, so only a resumed screen reacts to
 * it. Permission results are routed to overridable granted and denied hooks.
 */
package com.dorberix.cn.common;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.view.ActionBarCustomView;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.customview.KLMEduSohoIconButton;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.log.LogUtil;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.ExitApplication;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.InjectViewManager;
import com.calretix.talk.view.CommonSettingTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class WActivity01 extends FragmentActivity {
	// ==================================CLASS
	// CONST=======================================================//
	public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x0001;
	/**
	 * Request codes passed to requestPermissions and echoed back in onRequestPermissionsResult;
	 * doesNeedCheckoutPermission and showDeniedPermissionsAlert compare against these values.
	 */
	public static final int CAMERA_REQUEST_CODE = 0x0002;
	public static final int CALL_PHONE_REQUEST_CODE = 0x0003;
	public static final int GALLERY_REQUEST_CODE = 0x0004;
	// END=======================================================//

	private final String WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE = "请在在设置-应用-喵秘-权限中开启存储空间权限，以正常使用喵秘功能";
	/**
	 * Dialog texts picked by showDeniedPermissionsAlert from the request code; a code with no
	 * message here leaves the layout's own text.
	 */
	private final String CAMERA_REQUEST_CODE_MESSAGE = "请在在设置-应用-喵秘-权限中开启相机权限，以正常使用喵秘功能";
	private final String CALL_PHONE_REQUEST_CODE_MESSAGE = "请在在设置-应用-喵秘-权限中开启电话权限，以正常使用喵秘功能";

	/**
	 * Holds the ButterKnife binding made in onCreate; it stays null when onCreate finished early,
	 * which is why onDestroy checks it.
	 */
	private Unbinder unbinder;

	// ==================================CLASS FIELD=======================//

	protected int id;

	/**
	 * Class name of the task's top activity at onCreate time, used only as a prefix in page log
	 * lines.
	 */
	private String mCurrentActivityName;

	protected boolean mIsLogin;

	protected final String TAG = getClass().getSimpleName();

	/**
	 * Filled by InjectViewManager in talkMothl, then assigned again by initNoDataView from the
	 * same id.
	 */
	@InjectView(id = R.id.no_data_str)
	protected TextView mNoDataStr;

	/** 自定义的顶部View **/
	protected CommonSettingTopView mTopView;
	/** 页面内容的View **/
	protected View mContentLayout;
	/** 页面读取失败的View **/
	protected View mFailedLayout;
	/** 无数据的view **/
	protected View mNoDataLayout;

	/**
	 * 页面失败的处理Handler
	 **/
	protected Handler mFailedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 100 is handled: the content view is hidden if present and the failure
			// view shown; mFailedLayout has no null check, so senders need load_fail_lly in the
			// layout.
			switch (msg.what) {
				case 100:// 读取数据失败处理
					if (mContentLayout != null) mContentLayout.setVisibility(View.GONE);
					mFailedLayout.setVisibility(View.VISIBLE);
					break;
			}
		};

	};

	/**
	 * Registered against exitFilter in onResume and removed in onPause, so a paused activity does
	 * not receive the exit broadcast.
	 */
	public ExitReceiver er = new ExitReceiver();

	public IntentFilter exitFilter = new IntentFilter("com.calretix.talk.exit");

	public class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though exitFilter admits only this action.
			if (intent.getAction().equals("com.calretix.talk.exit")) {
				com.calretix.talk.log.TConstants.printTag("收到退出...");
				WActivity01.this.finish();
			}
		}
	}

	/**
	 * 1.添加到管理的Activity 2.设置自定义ActionBar 3.加载布局并绑定View
	 * 4.初始化View 5.设置标题样式
	 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 添加到管理的Activity
		ExitApplication.getInstance().addActivity(this);
		// The activity joins the ExitApplication list before the brought-to-front check, so an
		// instance that finishes at once is added too.
		super.onCreate(savedInstanceState);
		// 判断在任务列表中不重复建立activity
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing instance was reordered to the
			// front; this new instance closes without loading a layout, leaving unbinder and every
			// view field null.
			finish();
		} else {
			// getTop asks ActivityManager for the single newest running task and returns that
			// task's top activity; its name is only used in logs.
			mCurrentActivityName = getTop(this).getClassName();
			ActionBar actionBar = getActionBar();

			// 获取ActionBar，不为空时设置自定义View
			if (actionBar != null) {
				// This view replaces the default home icon and title; setTitle, showRightImage and
				// the right-image setters later cast getCustomView back to ActionBarCustomView.
				ActionBarCustomView actionBarView = new ActionBarCustomView(this, null);

				actionBar.setCustomView(actionBarView);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayShowTitleEnabled(false);

			}
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			LogUtil.getInstants(this).writePageLog(
					mCurrentActivityName + "->onCreate(), before LoadFrame",
					1);
			// The subclass sets its content view here; ButterKnife binding and every findViewById
			// below depend on it running first.
			LoadFram();

			unbinder = ButterKnife.bind(this);

			// A null listener makes the back arrow call finish, unless the action bar view already
			// has its own callback.
			setTopViewBackListener(null);

			talkMothl();
			initContentAndFailView();// 设置当前返回View的事件
			initNoDataView();
			InitView();
			// 根据应用类型和系统版本设置标题样式
			if(AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX){
				if (Build.VERSION.SDK_INT >= 21) {
					setTopTitleStyle(
							R.drawable.klm_ripple_bg,
							R.color.btn_text333,
							R.color.klm_title_bg,
							R.color.klm_title_color);
				} else {
					setTopTitleStyle(
							R.drawable.klm_title_text_bg,
							R.color.btn_text333,
							R.color.klm_title_bg,
							R.color.klm_title_color);
				}
			} else if (Build.VERSION.SDK_INT >= 21) {
				setTopTitleStyle(
						R.drawable.mm_ripple_bg,
						R.drawable.miaomi_title_back_text_color,
						R.color.title_bg_color,
						R.color.title_text_color);
			}

		}
	}

	/**
	 * Returns the top activity of the newest running task, or null when the service returns no
	 * list.
	 */
	public ComponentName getTop(Activity context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		return runningTaskInfos != null ? runningTaskInfos.get(0).topActivity : null;
	}

	/**
	 * 1.MobclickAgent 2.注册退出广播 3.关闭加载弹窗
	 **/
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with unregisterReceiver in onPause so each resume/pause cycle registers the
		// receiver exactly once.
		registerReceiver(er, exitFilter);
		if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI){
		}

		// Closes any DialogShow loading dialog still open when the screen comes back.
		DialogShow.dismissDialog();
		LogUtil.getInstants(this).writePageLog(
				mCurrentActivityName + "->onResume()",
				3);

	}

	/**
	 * 1.CommonDialogUtils、DialogUtils dismissDialog
	 * 2.MobclickAgent 3.注销退出广播
	 **/
	@Override
	protected void onPause() {
		// Wait dialogs from both utilities are dismissed so none stays on screen after this
		// activity is paused.
		if (CommonDialogUtils.isShowWaitDialog()) CommonDialogUtils.dismissDialog();
		if (DialogUtils.isShowWaitDialog()) DialogUtils.dismissDialog();

		super.onPause();
		MobclickAgent.onPause(this);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; here the exception is only printed.
		try {
			unregisterReceiver(er);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// unbinder is null when onCreate returned early for a brought-to-front intent.
		if (unbinder != null) {
			unbinder.unbind();
		}

	}

	/**
	 * 请求加载布局，可以规定一些页面的状态
	 */
	protected abstract void LoadFram();

	/**
	 * 初始化View层
	 */
	protected abstract void InitView();

	/**
	 * 初始化数据，和View分开
	 */
	protected abstract void initData();

	/**
	 * 隐藏输入法
	 */
	public void hideInput() {
		// 隐藏输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 添加事件，顶部返回事件
	 *
	 * @param onClickListener
	 *            点击事件监听,可以为空为空，则为默认的finish
	 */
	protected void setTopViewBackListener(OnClickListener onClickListener) {
		// A back listener is attached only when an action bar exists, its custom view has no
		// callback yet and the layout has top_back_arrow; otherwise nothing happens.
		ActionBarCustomView actionBarCustomView = null;
		if (getActionBar() != null) {
			actionBarCustomView = (ActionBarCustomView) getActionBar()
					.getCustomView();
		}
		// 1.查看ActionBar的自定义View是否已有返回回调
		// 2.如果有，则无须再设置返回监听事件
		// 3.否则，直接设置监听事件
		if (null != actionBarCustomView
				&& null == actionBarCustomView.getCallBack()) {
			View backArrow = findViewById(R.id.top_back_arrow);
			if (null != backArrow) {
				if (null != onClickListener) {
					backArrow.setOnClickListener(onClickListener);
				} else {
					backArrow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TConstants.printLogD(TAG, "onClick", "");
							finish();
						}
					});
				}

			}
		}
	}

	/**
	 * All arguments are resource ids: topbackIcon is the background for both the back and right
	 * buttons, topIconColor and topTextColor are read through getColor, topBg is the title layout
	 * background; each view absent from the layout is skipped.
	 */
	protected void setTopTitleStyle(int topbackIcon, int topIconColor, int topBg, int topTextColor) {
		TextView backBt = (TextView) findViewById(R.id.top_back_arrow);
		if (null != backBt) {
			backBt.setBackgroundResource(topbackIcon);
			backBt.setTextColor(getResources().getColor(topIconColor));
		}

		TextView talkSettingTopTitle = (TextView) findViewById(R.id.setting_top_title);
		if (null != talkSettingTopTitle) {
			talkSettingTopTitle.setTextColor(getResources().getColor(topTextColor));
		}

		View v_top_title_layout = findViewById(R.id.top_title_layout);
		if (v_top_title_layout != null) {
			v_top_title_layout.setBackgroundResource(topBg);
		}

		KLMEduSohoIconButton title_right_text = (KLMEduSohoIconButton) findViewById(R.id.top_right_text);
		if (null != title_right_text) {
			title_right_text.setBackgroundResource(topbackIcon);
			title_right_text.setTextColor(getResources().getColor(topIconColor));
		}
	}

	protected void talkMothl() {
		RunTimeData.getInstance().setContext(this);
		InjectViewManager.initInjectedView(this);
	}

	/**
	 * 设置ActionBar的标题
	 **/
	public void setTitle(String title) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			ActionBarCustomView actionBarView = (ActionBarCustomView) actionBar.getCustomView();
			// The cast is unchecked, so the action bar must hold the ActionBarCustomView installed
			// in onCreate.
			actionBarView.setTitleStr(title);
		}
	}

	/**
	 * 显示和隐藏actionbar的右边图片,参数为View的可见性值
	 **/
	public void showRightImage(int isVisiable) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			LinearLayout mRightImgLayout = (LinearLayout) ((ActionBarCustomView) actionBar
					.getCustomView()).findViewById(R.id.right_image_layout);
			// isVisiable takes View.VISIBLE, INVISIBLE or GONE directly.
			mRightImgLayout.setVisibility(isVisiable);
		}
	}

	/**
	 * Same as showRightImage but for the second slot, right_image_layout01.
	 */
	public void showRightImage01(int isVisiable) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			LinearLayout mRightImgLayout = (LinearLayout) ((ActionBarCustomView) actionBar
					.getCustomView()).findViewById(R.id.right_image_layout01);
			mRightImgLayout.setVisibility(isVisiable);
		}
	}

	/**
	 * 添加右边图片的点击监听事件
	 *
	 * @param callback
	 **/
	public void setRightImgCallback(final RightImgCallback callback) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			LinearLayout mRightImgLayout = (LinearLayout) ((ActionBarCustomView) actionBar
					.getCustomView()).findViewById(R.id.right_image_layout);
			// A null callback is accepted; the click then does nothing.
			mRightImgLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != callback) callback.onClick();
				}
			});
		}
	}

	public void setRightImg01Callback(final RightImgCallback callback) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			LinearLayout mRightImgLayout = (LinearLayout) ((ActionBarCustomView) actionBar
					.getCustomView()).findViewById(R.id.right_image_layout01);
			mRightImgLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != callback) callback.onClick();
				}
			});
		}
	}

	protected void setRightImageResource(int resourceId) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			ImageView mRightImg = (ImageView) ((ActionBarCustomView) actionBar
					.getCustomView()).findViewById(R.id.right_image);
			mRightImg.setImageResource(resourceId);
		}
	}

	protected void setRightImage01Resource(int resourceId) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			ImageView mRightImg = (ImageView) ((ActionBarCustomView) actionBar
					.getCustomView()).findViewById(R.id.right_image01);
			// Unlike setRightImageResource, this sets the background rather than the image source.
			mRightImg.setBackgroundResource(resourceId);
		}
	}

	/**
	 * @description: 根据事件的类型判断点击的位置是否在EditText内来控制是否隐藏输入法键盘 如果点击位置在EditText外则隐藏输入法键盘，
	 *               否则保持键盘显示状态
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so each gesture hides the keyboard at most once; the event
		// is still passed on so the touched view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * @description: 根据点击的位置与EditText所在的坐标计算出是否隐藏
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Compares the touch point with the focused EditText's rectangle in window coordinates;
		// with left 100 and width 200, x = 350 lies outside 100..300 and hides the keyboard, and a
		// touch exactly on an edge also counts as outside because the comparisons are strict.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * @description: 隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A view not attached to a window has a null token, and then nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Click hook for the right-image slots, passed to setRightImgCallback or
	 * setRightImg01Callback.
	 */
	public interface RightImgCallback {
		/**
		 * 点击事件的回调
		 */
		void onClick();
	}

	/**
	 * 控制一个右边文字的按钮，可以显示，也可以隐藏
	 */
	protected void setRightTitleButtonVisiable(boolean isShow, String value,
			OnClickListener onClickListener) {
		// The view is used without a null check, so callers need top_right_text in their layout;
		// hiding also clears the listener.
		KLMEduSohoIconButton title_right_text = (KLMEduSohoIconButton) findViewById(R.id.top_right_text);
		if (isShow) {
			title_right_text.setOnClickListener(onClickListener);
			title_right_text.setText(value);
			title_right_text.setVisibility(View.VISIBLE);
		} else {
			title_right_text.setVisibility(View.GONE);
			title_right_text.setOnClickListener(null);
		}
	}

	@Override
	public Resources getResources() {
		// Each call resets the configuration to defaults, which sets fontScale to 1.0 so the
		// system font size does not scale text; updateConfiguration changes the shared Resources
		// object itself.
		Resources res = super.getResources();
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	 /**
	 * 查看是否需要检查授权
	 * */
	 protected boolean doesNeedCheckoutPermission(int requestCode) {
		 // Returns true only on API 23+ when the permission for requestCode is not granted, and
		 // then also starts the system request; for example CAMERA_REQUEST_CODE with camera denied
		 // returns true, and the answer arrives later through onRequestPermissionsResult.
		 boolean doesNeed = false;
		 // The camera permission state is logged whatever requestCode is.
		 com.calretix.talk.log.TConstants.printLogD(CommonBaseActivity.class.getSimpleName(),"doesNeedCheckoutPermission",
				 "SDK_INT = " +Build.VERSION.SDK_INT +", requestCode = " + requestCode + ", camera permission = "
				 + ContextCompat.checkSelfPermission(this,
				 Manifest.permission.CAMERA));
		 // Below API 23 permissions are granted at install, so nothing is requested and false is
		 // returned.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		 if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE &&
				 ContextCompat.checkSelfPermission(this,
				 Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
		 doesNeed = true;
		 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
		 } else if (requestCode == CAMERA_REQUEST_CODE &&
				 ContextCompat.checkSelfPermission(this,
				 Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
		 doesNeed = true;
		 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
		 } else if (requestCode == CALL_PHONE_REQUEST_CODE &&
				 ContextCompat.checkSelfPermission(this,
				 Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
		 doesNeed = true;
		 ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
		 }
		 }
		 return doesNeed;
	 }

	/**
	 * 查看写权限是否需要检查
	 * */
	public boolean doesNeedCheckoutPermissionWriteExternalStorage() {
		return doesNeedCheckoutPermission(WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
	}

	/**
	 * 查看相机权限是否需要检查
	 * */
	public boolean doesNeedCheckoutPermissionCamera() {
		com.calretix.talk.log.TConstants.printLogD(CommonBaseActivity.class.getSimpleName(), "doesNeedCheckoutPermissionCamera", "");
		return doesNeedCheckoutPermission(CAMERA_REQUEST_CODE);
	}
	
	/**
	 * 查看相册权限是否需要检查
	 */
	public boolean doesNeedCheckoutPermissionGallery() {
		com.calretix.talk.log.TConstants.printLogD(CommonBaseActivity.class.getSimpleName(), "doesNeedCheckoutPermissionCamera", "");
		return doesNeedCheckoutPermission(GALLERY_REQUEST_CODE);
	}

	/**
	 * 查看电话权限是否需要检查
	 * */
	public boolean doesNeedCheckoutPermissionCallPhone() {
		return doesNeedCheckoutPermission(CALL_PHONE_REQUEST_CODE);
	}

	 /**
	 * 权限申请回调
	 * 
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		 com.calretix.talk.log.TConstants.printLogD(CommonBaseActivity.class.getSimpleName(), "onRequestPermissionsResult", "requestCode = " + requestCode);
		 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		 // Hands the result to doRequestPermissionsNext, which subclasses may override to change
		 // how results are routed.
		 doRequestPermissionsNext(requestCode, grantResults);
	 }
	 
	 /**
	  * 权限申请回调后续步骤
	  * 
	  * @param requestCode
	  * @param grantResults
	  */
	 protected void doRequestPermissionsNext(int requestCode, int[] grantResults) {
		 // Only the first result is read; each request here asks for a single permission. An
		 // interrupted request delivers no result, and then neither hook runs.
		 if (grantResults.length == 0) {
			 return;
		 }
		 if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			 onRequestPermissionsGranted(requestCode);
		 } else {
			 onRequestPermissionsDenied(requestCode);
		 }
	 }
	 
	 /**
	 * 权限申请通过动作
	 * */
	 protected void onRequestPermissionsGranted(int requestCode) {
		 // Default granted action only shows a toast; subclasses override it to carry on with the
		 // work that needed the permission.
		 Toast.makeText(WActivity01.this, "授权权限成功", Toast.LENGTH_SHORT).show();
	 }
	
	 /**
	 * 权限申请被拒绝动作
	 * */
	 protected void onRequestPermissionsDenied(int requestCode) {
		 // Default denied action shows the non-cancelable settings prompt.
		 showDeniedPermissionsAlert(requestCode);
	 }
	 
	 /**
	  * 权限申请失败提示弹窗消失动作
	  * 
	  * @param requestCode
	  */
	 protected void onRequestPermissionsDialogDismiss(int requestCode) {
		// 子类重写
		 
	 }
	 
	 /**
	 * 展示申请权限失败弹窗
	 * 
	 * @param requestCode
	 * */
	 private  void showDeniedPermissionsAlert(final int requestCode) {
		 final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		 // Not cancelable, so only the two buttons close the dialog.
		 alertDialog.setCancelable(false);
		 // The dialog is shown first so AlertDialog builds its own content before the custom
		 // layout replaces it on the window.
		 alertDialog.show();
		 Window window = alertDialog.getWindow();
		 window.setContentView(R.layout.common_view_permissions_show);
		 TextView tvContent = (TextView) window.findViewById(R.id.v_p_content);
		 // A code with no message, such as GALLERY_REQUEST_CODE, leaves the layout's text
		 // unchanged.
		 if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
		 tvContent.setText(WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE);
		 } else if (requestCode == CAMERA_REQUEST_CODE) {
		 tvContent.setText(CAMERA_REQUEST_CODE_MESSAGE);
		 } else if (requestCode == CALL_PHONE_REQUEST_CODE) {
		 tvContent.setText(CALL_PHONE_REQUEST_CODE_MESSAGE);
		 }
		 Button btnCancel = (Button) window.findViewById(R.id.v_p_cancel);
		 btnCancel.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 alertDialog.dismiss();
		 onRequestPermissionsDialogDismiss(requestCode);
		 doesNeedFinish();
		 }
		 });
		 Button btnSet = (Button) window.findViewById(R.id.v_p_set);
		 btnSet.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 // Opens settings, then runs the same dismiss steps as the cancel button.
		 gotoSetPermissions();
		 alertDialog.dismiss();
		 onRequestPermissionsDialogDismiss(requestCode);
		 doesNeedFinish();
		 }
		 });
	 }

	 private void gotoSetPermissions() {
		 // ACTION_APPLICATION_SETTINGS opens the general application settings screen rather than
		 // this app's detail page.
		 Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
		 startActivity(intent);
	 }

	 private void doesNeedFinish() {
		 ActivityManager am = (ActivityManager) getSystemService (Context.ACTIVITY_SERVICE);
		 ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks (1).get (0);
		 ComponentName topActivity = cinfo.topActivity;
		 // When the top activity is the login activity, the whole app exits through
		 // ExitApplication.
		 if (topActivity.getClassName().equals("com.calretix.talk.login.LoginActivity")) {
		 ExitApplication.getInstance().exitAppByNormal(WActivity01.this);
		 }
	 }

	private void initContentAndFailView() {
		mTopView = (CommonSettingTopView) findViewById(R.id.custom_topview);
		mContentLayout = findViewById(R.id.content_layout);
		mFailedLayout = findViewById(R.id.load_fail_lly);
		// A tap on the failure view calls onFaildedLayoutOnClick, which subclasses override to
		// retry loading.
		if (mFailedLayout != null) mFailedLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFaildedLayoutOnClick();
			}
		});

	}

	private void initNoDataView() {
		mNoDataLayout = findViewById(R.id.all_no_data_layout);
		mNoDataStr = (TextView) findViewById(R.id.no_data_str);

	}

	/**
	 * 设置页面的顶部，如果没有自定义顶部布局返回，不可以调用
	 *
	 * @param title
	 *            设置Title内容
	 */
	protected void setTopViewTitle(String title) {
		// Ignored when the layout has no custom_topview.
		if (mTopView != null) mTopView.setTitleStr(title);
	}

	/**
	 * 当出现异常提示页面是，请求网路连接的响应事件 子类重新写该方法
	 */
	protected void onFaildedLayoutOnClick() {

	}

	/**
	 * 页面结束
	 */
	public void onBackPressed() {
		super.onBackPressed();
		// finish runs again after the default back handling; finishing an activity that is already
		// finishing has no further effect.
		finish();
	}

	/**
	 * 退出应用
	 */
	public void exit() {
		// Asks ExitApplication to finish the activities it recorded, which include each
		// WActivity01 added in onCreate.
		ExitApplication.getInstance().finishAllActivity();
	}
}
