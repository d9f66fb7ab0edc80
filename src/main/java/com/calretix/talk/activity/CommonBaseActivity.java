/*
 * Serves as the common base for the app's screens: onCreate finishes an instance at once when the
 * launch only brought its task to the front, and otherwise locks portrait, logs, and calls the
 * subclass hooks LoadFram, talkMothl, InitView and initData around lookups of the shared top bar,
 * content, failure and no-data views. Each top-bar helper looks its view up by id on every call
 * and skips views the current layout lacks. Runtime permissions flow from
 * doesNeedCheckoutPermission through onRequestPermissionsResult to granted and denied hooks, and a
 * denial opens a dialog that points to settings. An exit broadcast receiver is live only between
 * onResume and onPause, and a touch outside a focused EditText hides the soft keyboard.
 */
package com.calretix.talk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconButton;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.log.LogUtil;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.ExitApplication;
import com.calretix.talk.view.CommonSettingTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 所有Activity的父类，统一处理顶部栏样式、权限申请、退出广播和键盘隐藏等
 */
@SuppressLint("HandlerLeak")
public abstract class CommonBaseActivity extends AppCompatActivity {
	/** 网络请求失败的消息 */
	public static final int MESSAGE_REQUSET_NETWORK_ERROR = 100;
	/** 写读取SD卡权限 */
	public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
	/** 拍照权限 */
	public static final int CAMERA_REQUEST_CODE = 2;
	/** 电话权限 */
	public static final int CALL_PHONE_REQUEST_CODE = 3;
	/** 相册权限*/
	public static final int GALLERY_REQUEST_CODE = 4;
	/** 电话权限信息 */
	public static final int READ_PHONE_STATE = 5;
	/** 定位权限——精确定位 */
	public static final int ACCESS_FINE_LOCATION = 6;
	/** 定位权限——粗略定位 */
	public static final int ACCESS_COARSE_LOCATION = 7;

	/**
	 * Denial messages come in pairs: showDeniedPermissionsAlert uses the _KLM text when
	 * AppInitData reports doesKLMApp() and the _MM text otherwise.
	 */
	private final String WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE_MM = "请在在设置-应用-喵秘-权限中开启存储空间权限，以正常使用喵秘功能";
	private final String WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE_KLM = "请在在设置-应用-卡乐猫-权限中开启存储空间权限，以正常使用卡乐猫功能";

	private final String CAMERA_REQUEST_CODE_MESSAGE_MM = "请在在设置-应用-喵秘-权限中开启相机权限，以正常使用喵秘功能";
	private final String CAMERA_REQUEST_CODE_MESSAGE_KLM = "请在在设置-应用-卡乐猫-权限中开启相机权限，以正常使用卡乐猫功能";

	private final String CALL_PHONE_REQUEST_CODE_MESSAGE_MM = "请在在设置-应用-喵秘-权限中开启电话权限，以正常使用喵秘功能";
	private final String CALL_PHONE_REQUEST_CODE_MESSAGE_KLM = "请在在设置-应用-卡乐猫-权限中开启电话权限，以正常使用卡乐猫功能";

	private final String READ_PHONE_STATE_MESSAGE_MM = "请在在设置-应用-喵秘-权限中开启电话权限，以正常使用喵秘功能";
	private final String READ_PHONE_STATE_MESSAGE_KLM = "请在在设置-应用-卡乐猫-权限中开启电话权限，以正常使用卡乐猫功能";

	private final String ACCESS_FINE_LOCATION_MESSAGE_MM = "请在在设置-应用-喵秘-权限中开启定位服务，以正常使用喵秘功能";
	private final String ACCESS_FINE_LOCATION_MESSAGE_KLM = "请在在设置-应用-卡乐猫-权限中开启定位服务，以正常使用卡乐猫功能";

	private final String ACCESS_COARSE_LOCATION_MESSAGE_MM = "请在在设置-应用-喵秘-权限中开启定位服务，以正常使用喵秘功能";
	private final String ACCESS_COARSE_LOCATION_MESSAGE_KLM = "请在在设置-应用-卡乐猫-权限中开启定位服务，以正常使用卡乐猫功能";

	/**
	 * Holds the simple name of the runtime subclass, not of this base class, so log lines name the
	 * concrete screen.
	 */
	protected final String TAG = getClass().getSimpleName();

	/** 收到网络请求失败的消息时隐藏内容布局，显示加载失败布局 */
	protected Handler mFailedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only MESSAGE_REQUSET_NETWORK_ERROR is handled. The content layout is null-checked,
			// but mFailedLayout is used directly, so any screen that sends this message needs a
			// load_fail_lly view in its layout. The no-argument Handler binds to the looper of the
			// thread that builds the activity, normally the main thread, so background code can
			// send this message and the views still change on the UI thread.
			switch (msg.what) {
				case MESSAGE_REQUSET_NETWORK_ERROR:
					if(mContentLayout != null) {
						mContentLayout.setVisibility(View.GONE);
					}
					mFailedLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Filled in by initContentAndFailView from the ids content_layout and load_fail_lly. Each
	 * stays null when the layout has no such view.
	 */
	protected View mContentLayout;
	protected View mFailedLayout;
	protected CommonSettingTopView mTopView;
	protected int id;

	//没数据的显示布局
	protected View mNoDataLayout;
	/**
	 * Looked up by initNoDataView only; nothing in this class changes their visibility or text.
	 */
	protected TextView mNoDataStr;
	/**
	 * Class name of the task's top activity as it was during onCreate. It prefixes every page-log
	 * line.
	 */
	private String mCurrentActivityName;
	protected boolean mIsLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // Registration happens before super.onCreate and before the brought-to-front check, so an
        // instance that finishes at once is also added to ExitApplication.
        ExitApplication.getInstance().addActivity(this);

		super.onCreate(savedInstanceState);
		// When FLAG_ACTIVITY_BROUGHT_TO_FRONT is set, the new instance finishes without running
		// any init hook or layout lookup.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=0) {
			finish();
		} else {
			//获取当前在最前面显示的activity名称
			mCurrentActivityName = getTop(CommonBaseActivity.this).getClassName();
			//垂直方向竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			//页面加载之前就统计下
			LogUtil.getInstants(this).writePageLog(mCurrentActivityName + "->onCreate(), before LoadFrame", 1);
			//加载界面
			LoadFram();

			//设置默认顶部左边按钮的事件监听
			setTopViewBackListener(null);
			// The calls from here on use findViewById, which finds views only if LoadFram has set
			// the content view. talkMothl runs after the back listener is set but before the
			// shared content and failure views are assigned.
			talkMothl();
			initContentAndFailView();
			initNoDataView();

			//初始化顶部样式
			if(AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
				if (Build.VERSION.SDK_INT >= 21) {
					setTopTitleStyle(R.drawable.klm_ripple_bg, R.color.btn_text333, R.color.klm_title_bg, R.color.klm_title_color, R.string.icon_back, R.dimen.sp70);
				} else {
					setTopTitleStyle(R.drawable.klm_title_text_bg, R.color.btn_text333, R.color.klm_title_bg, R.color.klm_title_color, R.string.icon_back, R.dimen.sp70);
				}
			} else {
				setTopTitleStyle(R.drawable.miaomi_title_back_bg,R.drawable.miaomi_title_back_text_color,R.color.title_bg_color,R.color.title_text_color
						,R.string.icon_back_mm,R.dimen.fourteen_text_size);
			}


			// These run last, so subclasses can already use mTopView, mContentLayout,
			// mFailedLayout and the no-data views.
			InitView();
			initData();
		}
	}

    /**
     * Asks ActivityManager for at most one running task and returns its top activity. The result
     * is null only when the returned list is null. Since Android 5.0, getRunningTasks is limited
     * to the caller's own tasks.
     */
    public ComponentName getTop(Activity context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > runningTaskInfos = am.getRunningTasks(1);
		if (null != runningTaskInfos) {
			return runningTaskInfos.get(0).topActivity;
		} else {
			return null;
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the MobclickAgent page session; onPause ends it.
		MobclickAgent.onResume(this);
		//注册退出广播的监听器
		registerReceiver(er, exitFilter);
		if(AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI){
		}
		//页面显示就写日志，类型为“页面显示出来”
		LogUtil.getInstants(this).writePageLog(mCurrentActivityName + "->onResume()", 3);
	}

	@Override
	protected void onPause() {
		// Closes the shared waiting dialog from CommonDialogUtils before the screen leaves the
		// foreground, so it does not stay attached to a paused window.
		if(CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
		super.onPause();
		MobclickAgent.onPause(this);
		//注销退出广播的监听器
		try {
			unregisterReceiver(er);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if(CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
		super.onDestroy();
	}

	/**
	 * 强制隐藏输入框
	 */
	public void hideInput() {
		// Changes the window's soft-input mode, which takes effect on later focus changes.
		// hideKeyboard hides a keyboard that is already showing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Acts only when the layout has a custom_topview whose callback is still unset. A null
	 * listener makes the back arrow finish the activity, and onCreate passes null to install that
	 * default.
	 */
	protected void setTopViewBackListener(View.OnClickListener clickListener) {
		CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
		if(topView != null && topView.getCallBack() == null) {//有头部布局, 且头部布局没有设置回调
			//头部的左边图片
			View mTopLeftImg = findViewById(R.id.top_back_arrow);
			if(mTopLeftImg != null) {
				if(clickListener != null) {
					mTopLeftImg.setOnClickListener(clickListener);
				} else {
					mTopLeftImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		}
	}

	/**
	 * 设置头部的风格
	 * @param topButtonStyle    返回按钮和右侧按钮的背景
	 * @param topButtonTextColor   返回按钮和右侧按钮的字体颜色
	 * @param topBgColor        标题栏的背景
	 * @param topImgBgColor     标题文字的颜色
	 * @param textId            返回按钮的文字
	 * @param textSize          返回按钮的字体大小
	 */
	protected void setTopTitleStyle(int topButtonStyle, int topButtonTextColor, int topBgColor, int topImgBgColor
 			,int textId,int textSize){
		// The dimension is resolved to pixels and applied with COMPLEX_UNIT_PX so it is not scaled
		// again as sp. For example, a dimen that resolves to 42 px gives 42 px text.
		TextView mTopLeftImg = (TextView) findViewById(R.id.top_back_arrow);
		if (mTopLeftImg != null) {
			mTopLeftImg.setBackgroundResource(topButtonStyle);
			mTopLeftImg.setTextColor(getResources().getColor(topButtonTextColor));
			mTopLeftImg.setText(getResources().getString(textId));
			TConstants.printLogD(TAG,"setTopTitleStyle","textSize = "+getResources().getDimensionPixelSize(textSize));
			mTopLeftImg.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(textSize));

		}

		TextView title = (TextView) findViewById(R.id.setting_top_title);
		if(title!= null) {
			title.setTextColor(getResources().getColor(topImgBgColor));
		}

		View mTopTitleBG = findViewById(R.id.top_title_layout);
		if (mTopTitleBG != null) {
			mTopTitleBG.setBackgroundResource(topBgColor);
		}

		// Gets the same background and text color as the back button so both top-bar buttons
		// match.
		KLMEduSohoIconButton mTopTextImg = (KLMEduSohoIconButton) findViewById(R.id.top_right_text);
		if (mTopTextImg != null) {
			mTopTextImg.setBackgroundResource(topButtonStyle);
			mTopTextImg.setTextColor(getResources().getColor(topButtonTextColor));
		}
	}

	/**
	 * No-argument click callback shared by the right-image and left-text helpers.
	 */
	public interface RightImgCallback {
		void onClick();
	}


	/**
	 * Sets the image's src, shows or hides the layout from isRight, and always replaces the click
	 * listener. A null callback makes clicks do nothing.
	 */
	public void setRightImage(boolean isRight, int resource, RightImgCallback callback) {
		ImageView mRightImg = (ImageView) findViewById(R.id.right_image);
		if (mRightImg != null) {
			mRightImg.setImageResource(resource);
		}
		View mRightImgLayout = findViewById(R.id.right_image_layout);
		if (mRightImgLayout != null) {
			mRightImgLayout.setVisibility(isRight ? View.VISIBLE : View.GONE);
		}
		if (mRightImgLayout != null) {
			mRightImgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onClick();
					}
				}
			});
		}
	}

	/**
	 * Unlike setRightImage, this sets the resource as the background of right_image01, not as its
	 * src.
	 */
	public void setRightImage01(boolean isRight, int resource, RightImgCallback callback) {
		ImageView mRightImg = (ImageView) findViewById(R.id.right_image01);
		if (mRightImg != null) {
			mRightImg.setBackgroundResource(resource);
		}
		View mRightImgLayout = findViewById(R.id.right_image_layout01);
		if (mRightImgLayout != null) {
			mRightImgLayout.setVisibility(isRight ? View.VISIBLE : View.GONE);
		}
		if (mRightImgLayout != null) {
			mRightImgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onClick();
					}
				}
			});
		}
	}

	/**
	 * Hides right_image01 and the back arrow, then shows strText in collect_num. isText and
	 * callback then control the visibility and the click of right_image_layout01, so clicks in
	 * that layout reach the callback.
	 */
	public void setLeftText(boolean isText, String strText, RightImgCallback callback) {
		ImageView mRightImg = (ImageView) findViewById(R.id.right_image01);
		if (mRightImg != null) {
			mRightImg.setVisibility(View.GONE);
		}
		View mTopLeftImg = findViewById(R.id.top_back_arrow);
		if (mTopLeftImg != null) {
			mTopLeftImg.setVisibility(View.GONE);
		}
		TextView txtLeft = (TextView) findViewById(R.id.collect_num);
		if(txtLeft != null){
			txtLeft.setVisibility(View.VISIBLE);
			txtLeft.setText(strText);
		}

		View mRightImgLayout = findViewById(R.id.right_image_layout01);
		if (mRightImgLayout != null) {
			mRightImgLayout.setVisibility(isText ? View.VISIBLE : View.GONE);
		}
		if (mRightImgLayout != null) {
			mRightImgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onClick();
					}
				}
			});
		}
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE and
	 * passes it through unchanged.
	 */
	public void showRightImage(int showVisibility) {
		View mRightImgLayout = findViewById(R.id.right_image_layout);
		if (mRightImgLayout != null) {
			mRightImgLayout.setVisibility(showVisibility);
		}
	}
	public void showRightImage01(int showVisibility) {
		View mRightImgLayout = findViewById(R.id.right_image_layout01);
		if (mRightImgLayout != null) {
			mRightImgLayout.setVisibility(showVisibility);
		}
	}

	/**
	 * Replaces only the click listener; the image and the visibility stay as they are.
	 */
	public void setRightImgCallback(RightImgCallback callback) {
		View mRightImgLayout = findViewById(R.id.right_image_layout);
		if (mRightImgLayout != null) {
			mRightImgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback != null) {
						callback.onClick();;
					}
				}
			});
		}
	}

	public void setRightImg01Callback(RightImgCallback callback) {
		View mRightImgLayout = findViewById(R.id.right_image_layout01);
		if (mRightImgLayout != null) {
			mRightImgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callback != null) {
						callback.onClick();;
					}
				}
			});
		}
	}

	protected void setRightImageResource(int resource){
		ImageView mRightImg = (ImageView) findViewById(R.id.right_image);
		if (mRightImg != null) {
			mRightImg.setImageResource(resource);
		}
	}
	/**
	 * Sets a background, as setRightImage01 does, while setRightImageResource sets the src.
	 */
	protected void setRightImage01Resource(int resource){
		ImageView mRightImg = (ImageView) findViewById(R.id.right_image01);
		if (mRightImg != null) {
			mRightImg.setBackgroundResource(resource);
		}
	}

	/**
	 * 设置标题按钮是否显示
	 * @param isShow
	 * @param showTest
	 * @param listener
	 */
	protected void setRightTitleButtonVisiable(boolean isShow,String showTest, View.OnClickListener listener){
		// There is no null check, so the layout must contain top_right_text. Hiding the button
		// also clears its listener.
		KLMEduSohoIconButton mTopRight = (KLMEduSohoIconButton) findViewById(R.id.top_right_text);
		if (isShow) {
			mTopRight.setOnClickListener(listener);
			mTopRight.setText(showTest);
			mTopRight.setVisibility(View.VISIBLE);
		} else {
			mTopRight.setVisibility(View.GONE);
			mTopRight.setOnClickListener(null);
		}
	}

	/**
	 * 设置右侧button的字体颜色
	 * @param color
	 */
	protected void setRightTitleButtonTextColor(int color){
		KLMEduSohoIconButton mTopRight = (KLMEduSohoIconButton) findViewById(R.id.top_right_text);
		// Takes a resolved ARGB color value, not the color resource ids that setTopTitleStyle
		// takes.
		mTopRight.setTextColor(color);
	}

	/**
	 * 设置右侧button是否可用
	 * @param isEnable
	 */
	protected void setRightTitleButtonEnable(boolean isEnable){
		KLMEduSohoIconButton mTopRight = (KLMEduSohoIconButton) findViewById(R.id.top_right_text);
		mTopRight.setEnabled(isEnable);
	}

	@Override
	public Resources getResources() {
		// On every call, a default Configuration is written into the resources before they are
		// returned. Its font scale of 1 keeps text sizes from following the system font-size
		// setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
	    return res;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true only on API 23 and above when the permission for requestCode is missing; in
	 * that case a request is also issued with the same code, and the answer comes back through
	 * onRequestPermissionsResult. It returns false when the permission is granted, below API 23,
	 * or for a code with no branch. For example, on API 28 with camera access denied, code 2
	 * requests CAMERA with code 2 and returns true.
	 */
	protected boolean doesNeedCheckoutPermission(int requestCode) {
		boolean isNeed = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
				isNeed = true;
			} else if((requestCode == CAMERA_REQUEST_CODE) && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
				isNeed = true;
			} else if((requestCode == CALL_PHONE_REQUEST_CODE) && (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_REQUEST_CODE);
				isNeed = true;
			} else if((requestCode == READ_PHONE_STATE) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
				isNeed = true;
			} else if((requestCode == ACCESS_FINE_LOCATION) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);
				isNeed = true;
			} else if((requestCode == ACCESS_COARSE_LOCATION) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION);
				isNeed = true;
			} else {
				isNeed = false;
			}
		} else {
			isNeed = false;
		}
		return isNeed;
	}

	/**
	 * 检查权限但不申请, 权限未授予时返回true
	 */
	protected boolean doesHaveCheckoutPermission(int requestCode){
		boolean isNeed = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
				isNeed = true;
			} else if((requestCode == CAMERA_REQUEST_CODE) && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
				isNeed = true;
			} else if((requestCode == CALL_PHONE_REQUEST_CODE) && (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
				isNeed = true;
			} else if((requestCode == READ_PHONE_STATE) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
				isNeed = true;
			} else if((requestCode == ACCESS_FINE_LOCATION) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				isNeed = true;
			} else if((requestCode == ACCESS_COARSE_LOCATION) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				isNeed = true;
			} else {
				isNeed = false;
			}
		} else {
			isNeed = false;
		}
		return isNeed;
	}

	public boolean doesNeedCheckoutPermissionWriteExternalStorage() {
		return doesNeedCheckoutPermission(WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
	}

	public boolean doesNeedCheckoutPermissionCamera() {
		TConstants.printLogD(CommonBaseActivity.class.getSimpleName(),"doesNeedCheckoutPermissionCamera","");
		return doesNeedCheckoutPermission(CAMERA_REQUEST_CODE);
	}

	/**
	 * GALLERY_REQUEST_CODE has no branch in doesNeedCheckoutPermission, so this returns false on
	 * every API level and requests nothing.
	 */
	public boolean doesNeedCheckoutPermissionGallery() {
		TConstants.printLogD(CommonBaseActivity.class.getSimpleName(),"doesNeedCheckoutPermissionCamera","");
		return doesNeedCheckoutPermission(GALLERY_REQUEST_CODE);
	}

	/***电话状态****/
	public boolean doesNeedCheckoutPermissionPhotoState() {
		TConstants.printLogD(CommonBaseActivity.class.getSimpleName(),"READ_PHONE_STATE","");
		return doesNeedCheckoutPermission(READ_PHONE_STATE);
	}

	/***电话**/
	public boolean doesNeedCheckoutPermissionCallPhone() {
		return doesNeedCheckoutPermission(CALL_PHONE_REQUEST_CODE);
	}

	/***精确定位**/
	public boolean doesNeedCheckoutPermissionPreciseLocation() {
		return doesNeedCheckoutPermission(ACCESS_FINE_LOCATION);
	}

	/***粗略定位**/
	public boolean doesNeedCheckoutPermissionApproximateLocation() {
		return doesNeedCheckoutPermission(ACCESS_COARSE_LOCATION);
	}

	public boolean doesHaveCheckoutPermissionApproximateLocation(){
		return doesHaveCheckoutPermission(ACCESS_COARSE_LOCATION);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		TConstants.printLogD(CommonBaseActivity.class.getSimpleName(), "onRequestPermissionsResult", "requestCode = " + requestCode);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The base call runs first, then the result goes through doRequestPermissionsNext to the
		// granted and denied hooks.
		doRequestPermissionsNext(requestCode, grantResults);
	}

	protected void doRequestPermissionsNext(int requestCode, int[] grantResults) {
		// An empty result array, as when a request is interrupted, triggers neither hook.
		// Otherwise only the first result is read, because each request here asks for a single
		// permission.
		if(grantResults.length == 0) {
			return;
		}
		if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			onRequestPermissionsGranted(requestCode);
		} else {
			onRequestPermissionsDenied(requestCode);
		}
	}

	protected void onRequestPermissionsGranted(int requestCode) {
		// The default only shows a toast; subclasses override this to continue with the work that
		// needed the permission.
		BaseToast.showShort(CommonBaseActivity.this,"授权权限成功");
	}

	protected void onRequestPermissionsDenied(int requestCode) {
		// By default a denial always leads to the settings dialog.
		showDeniedPermissionsAlert(requestCode);
	}

	/**
	 * Empty hook called after the denial dialog closes through either button.
	 */
	protected void onRequestPermissionsDialogDismiss(int requestCode) {

	}

	private void showDeniedPermissionsAlert(final int requestCode) {
		// This one request code returns without a dialog.
		if(requestCode == 65543) {//该请求码不弹提示
			return;
		}
		final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(CommonBaseActivity.this).create();
		// A dialog that cannot be cancelled can close only through its two buttons, so every close
		// runs the dismiss hook and doesNeedFinish.
		alertDialog.setCancelable(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// The dialog is shown first, and then its window content is replaced with the custom
		// permission layout.
		window.setContentView(R.layout.common_view_permissions_show);
		TextView tvContent = (TextView) window.findViewById(R.id.v_p_content);
		// A code with no branch here leaves the layout's own text in tvContent.
		if(requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			if(AppInitData.getInstance().doesKLMApp()) {
				tvContent.setText(WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE_KLM);
			} else {
				tvContent.setText(WRITE_EXTERNAL_STORAGE_REQUEST_CODE_MESSAGE_MM);
			}
		} else if(requestCode == CAMERA_REQUEST_CODE) {
			if(AppInitData.getInstance().doesKLMApp()) {
				tvContent.setText(CAMERA_REQUEST_CODE_MESSAGE_KLM);
			} else {
				tvContent.setText(CAMERA_REQUEST_CODE_MESSAGE_MM);
			}
		} else if(requestCode == CALL_PHONE_REQUEST_CODE) {
			if(AppInitData.getInstance().doesKLMApp()) {
				tvContent.setText(CALL_PHONE_REQUEST_CODE_MESSAGE_KLM);
			} else {
				tvContent.setText(CALL_PHONE_REQUEST_CODE_MESSAGE_MM);
			}
		} else if(requestCode == READ_PHONE_STATE) {
			if(AppInitData.getInstance().doesKLMApp()) {
				tvContent.setText(READ_PHONE_STATE_MESSAGE_KLM);
			} else {
				tvContent.setText(READ_PHONE_STATE_MESSAGE_MM);
			}
		} else if(requestCode == ACCESS_FINE_LOCATION) {
			if(AppInitData.getInstance().doesKLMApp()) {
				tvContent.setText(ACCESS_FINE_LOCATION_MESSAGE_KLM);
			} else {
				tvContent.setText(ACCESS_FINE_LOCATION_MESSAGE_MM);
			}
		} else if(requestCode == ACCESS_COARSE_LOCATION) {
			if(AppInitData.getInstance().doesKLMApp()) {
				tvContent.setText(ACCESS_COARSE_LOCATION_MESSAGE_KLM);
			} else {
				tvContent.setText(ACCESS_COARSE_LOCATION_MESSAGE_MM);
			}
		}
		Button btnCancel = (Button) window.findViewById(R.id.v_p_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				onRequestPermissionsDialogDismiss(requestCode);
				doesNeedFinish();
			}
		});
		Button btnSet = (Button) window.findViewById(R.id.v_p_set);
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings opens before the dialog is dismissed and the same close steps as cancel
				// run, so the app may still exit through doesNeedFinish.
				gotoSetPermissions();
				alertDialog.dismiss();
				onRequestPermissionsDialogDismiss(requestCode);
				doesNeedFinish();
			}
		});
	}

	/**
	 * 跳转到应用设置
	 */
	private void gotoSetPermissions() {
		// ACTION_APPLICATION_SETTINGS opens the system's general application settings screen, not
		// the detail page of this package.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        startActivity(intent);
	}

	protected void doesNeedFinish() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo topRunningTask = manager.getRunningTasks(1).get(0);
		String topActivityName = topRunningTask.topActivity.getClassName();
		// The whole app exits only when the task's top activity is one of these three listed
		// classes; on any other screen it does nothing.
		if(topActivityName.equals("com.calretix.thalassa.ui.LoadingActivity") || topActivityName.equals("com.dorberix.cn.login.LoginActivity") || topActivityName.equals("com.dorberix.cn.homepage.HomeActivity2")) {
			ExitApplication.getInstance().exitAppByNormal(CommonBaseActivity.this);
		}
	}

	/**
	 * 界面初始化子控件
	 */
	protected void InitView() {
	}

	/**
	 * 加载界面, 在初始化子控件之前调用
	 */
	protected void LoadFram() {
	}

	/**
	 * 初始化有没有数据的布局, 得到所有的内容布局和提示布局
	 */
	private void initContentAndFailView() {
		// Runs from onCreate after LoadFram. Each field is null when the layout has no view with
		// the matching id.
		mTopView = (CommonSettingTopView) findViewById(R.id.custom_topview);
		mContentLayout = findViewById(R.id.content_layout);
		mFailedLayout = findViewById(R.id.load_fail_lly);
		if(mFailedLayout != null) {
			// A click on the failure layout goes to onFaildedLayoutOnClick, which does nothing
			// here so subclasses can override it.
			mFailedLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFaildedLayoutOnClick();
				}
			});
		}
	}

	private void initNoDataView() {
		mNoDataLayout = findViewById(R.id.all_no_data_layout);
		mNoDataStr = (TextView) findViewById(R.id.no_data_str);
	}

	/**
	 * 设置title的名字
	 */
	protected void setTopViewTitle(String title) {
		// Does nothing until initContentAndFailView has found a custom_topview.
		if(mTopView !=null) {
			mTopView.setTitleStr(title);
		}
	}

	protected void onFaildedLayoutOnClick(){

	}

	protected void initData() {

	}

	protected int getLayoutId() {
		return 0;
	}

	protected void setId() {

	}

	protected void talkMothl() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and every event still goes to super, so normal touch
		// handling is unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Keeps the keyboard only for a touch strictly inside the focused EditText's window
		// rectangle. For example, an EditText at (40, 300) sized 600x100 covers x 40 to 640 and y
		// 300 to 400: a touch at (100, 350) keeps the keyboard, while (100, 500) or any touch
		// exactly on an edge hides it.
		if ((v != null) && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A null token is ignored. HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly
		// forced open.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示等待弹出框
	 */
	protected void showWaitingDialog() {
		// The check keeps a second waiting dialog from stacking on one that is already showing.
		// The message text is fixed.
		if(!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(CommonBaseActivity.this, "创建中...");
		}
	}

	/**
	 * 撤销弹出框
	 */
	protected void dismissDialog() {
		if(CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	/**
	 * Each activity instance has its own receiver and filter, which onResume and onPause register
	 * and unregister.
	 */
	public ExitReceiver er = new ExitReceiver();
	public IntentFilter exitFilter = new IntentFilter("com.calretix.talk.exit");

	public class ExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again before this instance finishes. Only the instance whose
			// receiver is registered at that moment closes.
			if (intent.getAction().equals("com.calretix.talk.exit")) {
				TConstants.printTag("收到退出...");
				CommonBaseActivity.this.finish();
			}
		}
	}
}
