/*
 * Hosts the main screen: a ViewPager of four or five fragments driven by a five-button bottom
 * menu, plus the login, IM, update and popup work that runs when the screen opens. LoadFram reads
 * intent extras and stored preferences. InitView then builds the pages, starts an IM login when
 * saved IM credentials and the auto-login flag are present, and either repeats the phone login
 * over HTTP or goes straight to initHome. A successful IM login posts to the shared handler, which
 * inserts the IM conversation page at index 2 and shifts the later pages right, so curIndex,
 * messageTabType and the tab highlight depend on whether that page exists. The optional version
 * check chains into the activity popup and then the launch advert, and the update download reports
 * progress to the same handler once a second.
 */
package com.dorberix.cn.homepage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.IGroupBugChangeTab;
import com.dorberix.cn.homepage.bean.MActivtyMain;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.http.HttpUtil;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.login.LoginDataParseUtil;
import com.dorberix.cn.login.bean.UserMessageItem;
import com.dorberix.cn.message.MessageFragment2;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.model.UpdateItem;
import com.dorberix.cn.myshop.MyFragment;
import com.dorberix.cn.shangcheng.ShangXinPageFragment;
import com.dorberix.cn.shoptask.WelcomeActivity;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.ui.fragment.shop.MyStoreFragment;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.IExitCallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.VersionUtil;
import com.calretix.talk.baichuan.SyncDataFromServer;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUser;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.ExitApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Besides the menu click handler it serves as the group-buy tab callback, the APK-ready callback
 * from UpgradeApk and the IM receive-message listener, so these singletons and helpers call back
 * into this instance.
 */
public class HomeActivity2 extends WActivity implements View.OnClickListener, View.OnTouchListener, IGroupBugChangeTab
		, UpgradeApk.openAPKListener , LoginHelper.OnReceiveMessageListener {

	/**
	 * Static reference to the current instance, set in InitView; gotoAdvert passes it as the
	 * context for opening the advert page.
	 */
	public static Context _mainactivity;
	private String pic_url;
	/**
	 * Set by startUpdateService once a download begins; while it is true, onResume skips the
	 * version check so a second upgrade prompt does not open over the running download.
	 */
	Boolean isDownLoadApkIng = false;
	
	private static final int MESSAGE_INIT_FRAGMENT = 103;//初始化fragment
	private static final int MESSAGE_UPDATE_MESSAGE_FRAGMENT = 104;//更新信息fragment
	private static final String MSG_STATE_1 = "0";
	private static final String MSG_STATE_2 = "1";
	
	private WorkPlatformFragment workPlatformFragment;
	private ShangXinPageFragment shangXinPageFragment;
	private ShequFragment shequFragment;
	private MyFragment myFragment;
	/**
	 * Always in the pager; its type is 1 while the IM page is missing and 2 once that page is
	 * present.
	 */
	private MessageFragment2 messageFragment; // 没有登录百川时显示
	/**
	 * Null until the IM kit is logged in, and its presence decides the page layout: with it the
	 * pages are 0 shangXinPageFragment, 1 mStoreFragment, 2 this fragment, 3 messageFragment, 4
	 * myFragment; without it they are 0, 1, 2 messageFragment, 3 myFragment.
	 */
	private Fragment mYWMessageFragment;

	private MyStoreFragment mStoreFragment;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentManager fm;
	private long exitTime = 2000; 	//再按一次的有效时间 单位毫秒
	/**
	 * Starts at 0, so the first back press on page 0 always shows the exit hint instead of
	 * exiting.
	 */
	private long touchTime; 	//触屏的时间点
	private String weidianId;
	private String completeUrl;

	private CustomViewPager viewPager;

	private RelativeLayout menu1_layout, menu2_layout, menu3_layout, menu4_layout, menu5_layout;
	private ImageView menu1Img, menu2Img, menu3Img, menu4Img, menu5Img;

	private TextView menu1Text, menu2Text, menu3Text, menu4Text, menu5Text, mAllUnreadMsgCount;
	private TextView vRedPointTab2;
	
	private HomeFragmentPageAdapter1 pageAdapter;
	/**
	 * Page index the menu treats as selected; updateTabMenu, setTabSelected, onClick and
	 * updateMessageTab write it, while the back key, onTouch and the handler read it.
	 */
	private int curIndex; 	// 当前界面
	private int oldCurIndex;
	private int groupBugTabIndex; 	// 点击团购tab后的 tab名
	private boolean clickTabMenu; 	// 点击下部tab
	
	private String isHaveMsg; 	// 是否需要显示 首页消息Dialog
	private String userState; 	// 用户状态
	private boolean firstIn;
	private boolean mIsLoginBaichun;//是否用百川登录了
	private boolean mAutoLogin;
	private String mIMUserId, mIMPassword;// 阿里百川im id和密码
	private String mPhoneStr, mPass;// 登录信息
	private int pageIndex; // 通知过来的Index
	private int mShequIndex;//点击通知进入分享页的index
	private boolean checkUpdate;

	private boolean isShowUpdate = false;
	
	private YWIMKit mIMKit;//百川sdk 核心类
	private IYWConversationUnreadChangeListener mConversationUnreadChangeListener;//百川会话列表未读数的监听
	private BaichuanLoginSuccessReceiver mBaichunLoginedReceiver;


	private int percent; 	// 下载进度
	/**
	 * A one-element array because Parcel.readBooleanArray fills an existing array whose length
	 * must match the array the sender wrote; false means the download failed.
	 */
	private boolean isNormal[] = new boolean[1]; 	// 是否有异常
	private String filePath;
	/**
	 * 1 makes the message tab open page 2 and 2 makes it open page 3; it only changes behaviour
	 * while the IM page exists.
	 */
	private int messageTabType = 1; 	// 点击的消息类型

	//------------------------------------------------------------------------

	@Override
	protected void InitView() {
		_mainactivity = this;
		viewPager = (CustomViewPager) findViewById(R.id.home_2_viewPager);
		menu1_layout = (RelativeLayout) findViewById(R.id.main_menu1);
		menu2_layout = (RelativeLayout) findViewById(R.id.main_menu2);
		vRedPointTab2 = (TextView) findViewById(R.id.vRedPointTab2);
		menu3_layout = (RelativeLayout) findViewById(R.id.main_menu3);
		menu4_layout = (RelativeLayout) findViewById(R.id.main_menu4);
		menu5_layout = (RelativeLayout) findViewById(R.id.main_menu5);

		menu1_layout.setOnClickListener(this);
		menu2_layout.setOnClickListener(this);
		menu3_layout.setOnClickListener(this);
		menu4_layout.setOnClickListener(this);
		menu5_layout.setOnClickListener(this);

		menu1Img = (ImageView) findViewById(R.id.main_menu1_img);
		menu2Img = (ImageView) findViewById(R.id.main_menu2_img);
		menu3Img = (ImageView) findViewById(R.id.main_menu3_img);
		menu4Img = (ImageView) findViewById(R.id.main_menu4_img);
		menu5Img = (ImageView) findViewById(R.id.main_menu5_img);

		menu1Text = (TextView) findViewById(R.id.main_menu1_text);
		menu2Text = (TextView) findViewById(R.id.main_menu2_text);
		menu3Text = (TextView) findViewById(R.id.main_menu3_text);
		menu4Text = (TextView) findViewById(R.id.main_menu4_text);
		menu5Text = (TextView) findViewById(R.id.main_menu5_text);
		mAllUnreadMsgCount = (TextView) findViewById(R.id.all_msg_unread);

		HttpUtil.setHeaders(this);

		// initFragment builds the pages from mIsLoginBaichun and mIMKit as LoadFram left them,
		// which is why LoadFram has to run before this method; if the IM login below succeeds
		// later, the handler inserts the conversation page instead of rebuilding the list.
		initFragment();
		TConstants.printLogD(TAG, "InitView", "mIMUserId = " + mIMUserId);
		// The IM login is attempted only when both stored IM credentials are non-empty and the
		// intent asked for auto-login; otherwise the unread listener and badge are set up from
		// whatever kit LoadFram already found.
		if (!StringUtils.isEmpty(mIMUserId) && !StringUtils.isEmpty(mIMPassword) && mAutoLogin) {
			AppInitData.getInstance().setUserId(mIMUserId);
			AppInitData.getInstance().setPassword(mIMPassword);
			//登陆百川 IM
			LoginHelper.getInstance().login(mIMUserId, mIMPassword, "YOUR_BAICHUAN_APP_KEY", User.getInstance().getId(this),
					new IWxCallback() {
						@Override
						public void onSuccess(Object... objects) {
							TConstants.printLogD(HomeActivity2.class.getSimpleName(), "onSuccess", "objects = " + objects);
							// The shared flag is set before the handler message is posted, because
							// the handler rereads the flag and the kit from the singletons rather
							// than from this callback.
							CommonUser.getInstance().setmBaichuanLogined(true);
							mIsLoginBaichun = CommonUser.getInstance().ismBaichuanLogined();
							if (mIsLoginBaichun)
								mIMKit = LoginHelper.getInstance().getIMKit();
							handler.sendEmptyMessage(MESSAGE_UPDATE_MESSAGE_FRAGMENT);
							//从服务器同步 个人聊天记录
							new SyncDataFromServer(HomeActivity2.this).execute();
							//删除已经废弃的消息数据
							CommonUtil.deleteDeprecatedMessage();
						}

						@Override
						public void onError(int i, String s) {
							TConstants.printLogD(HomeActivity2.class.getSimpleName(), "onError", "s = " + s);
							//如果点击通知权限弹框设置了拒绝通知 在百川登录失败的回调也走这里（有时候登录失败回调会走两次，后面一次是mIsLoginBaichun = true），
							//所以这里需要mIsLoginBaichun 判断一下
							if (!mIsLoginBaichun) {
								CommonUser.getInstance().setmBaichuanLogined(false);
								mIsLoginBaichun = CommonUser.getInstance().ismBaichuanLogined();
								handler.sendEmptyMessage(MESSAGE_UPDATE_MESSAGE_FRAGMENT);
							}
						}

						@Override
						public void onProgress(int i) {

						}
					});
		} else {
			initConversationServiceAndListener();//初始化百川会话列表监听
			updateUnreadMsgCount();//更新未读消息
		}
		TConstants.printLogD(HomeActivity2.class.getSimpleName(), "InitView", "mAutoLogin = " +
				mAutoLogin + ", mPhoneStr =" + mPhoneStr);
		// Auto-login path: records screen density and width in RunTimeData, which
		// createLoadingDialog later reads to size the popup image, then replays the phone login;
		// initHome then runs from parseLoginResp on success instead of here.
		if (mAutoLogin && mPhoneStr != null && mPass != null) {
			//赋值手机分辨率参数DPI
			RunTimeData runTimeData = RunTimeData.getInstance();
			if (runTimeData != null) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				runTimeData.setDeviceDPI(dm.densityDpi);

				DisplayMetrics dm2 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm2);
				int  mScreenWidth = dm2.widthPixels;
				runTimeData.setmScreenWidth(mScreenWidth);
			}
			sendLoginReq(mPhoneStr, mPass);
		} else {
			initHome();
		}
		
		// Registers this activity for incoming IM messages; onDestroy clears the registration so
		// the singleton stops holding this instance.
		LoginHelper.getInstance().setmReceiveMessageListener(this);
	}

	/**
	 * 登录后转换成的Home界面是 ViewPage 的fragment
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.home_layout_2);
		weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		completeUrl = SharePreferenceDataUtil.getSharedStringData(this, "complete_url");
		// The list must exist before any version response arrives, because compareUpdate clears
		// and refills it.
		update = new ArrayList<UpdateItem>();
		getVersion();
		fm = getSupportFragmentManager();
		curIndex = 0;
		oldCurIndex = 0;
		groupBugTabIndex = -1;
		clickTabMenu = false;
		isShowUpdate= false;

		// -1 when the intent has no pageindex, which initFragment and updatePage treat as page 0.
		pageIndex = getIntent().getIntExtra("pageindex", -1);
		checkUpdate = getIntent().getBooleanExtra("update", false);
		isHaveMsg = getIntent().getStringExtra("ishavemsg");
		userState = getIntent().getStringExtra("user_status");
		// Missing or empty ishavemsg and user_status extras fall back to "1" and "4"; a successful
		// login later overwrites both with server values.
		if (StringUtils.isEmpty1(isHaveMsg))
			isHaveMsg = "1";
		if (StringUtils.isEmpty1(userState))
			userState = "4";
		firstIn = getIntent().getBooleanExtra("firstin", false);

		mAutoLogin = getIntent().getBooleanExtra("auto_login", false);
		mPhoneStr = getIntent().getStringExtra("phone");
		mPass = getIntent().getStringExtra("pass");
		mIMUserId = SharePreferenceDataUtil.getSharedStringData(this, "new_im_id");
		mIMPassword = SharePreferenceDataUtil.getSharedStringData(this, "new_im_password");

		// Picks up an IM login that finished before this activity started, so initFragment can add
		// the conversation page immediately.
		mIsLoginBaichun= CommonUser.getInstance().ismBaichuanLogined();
		if (mIsLoginBaichun) {
			mIMKit = LoginHelper.getInstance().getIMKit();
		}
	}

	@Override
	protected void initData() {

	}

	/**
	 * 通知的信息在这里处理
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		pageIndex = intent.getIntExtra("pageindex", -1);//获取通知点过来的index值
		// A notification for page 2 means the cover view, so messageFragment is set to type 1
		// before the pager moves.
		if(messageFragment!=null && pageIndex ==2){
			messageFragment.setType(1);//设置值Fragment显示corver
		}
		TConstants.printLogD(HomeActivity2.class.getSimpleName(), "onNewIntent", "intent = " + intent+", pageIndex"+pageIndex);
		mShequIndex = intent.getIntExtra("shequ_index", 0);//获取晒图宜选推荐页的index
		// The share page index is forwarded only when the fragment is attached and the index is
		// positive; the default of 0 leaves the fragment's page unchanged.
		if (shequFragment!=null && shequFragment.isAdded() && mShequIndex>0){
			shequFragment.setPage(mShequIndex);//设置晒图宜选推荐页的index
		}
		updatePage();
	}

	@Override
	protected void setId() {

	}

	/**
	 * 打开启动时传入的广告链接
	 */
	public void gotoAdvert(){

		// Opens the pic_url extra as a type 7 web page; when the extra is absent nothing happens,
		// which ends the launch chain.
		pic_url = getIntent().getStringExtra("pic_url");
		if (!BaseComFunc.isNull(pic_url)) {

			CHtmlData cHtmlData = new CHtmlData();
			cHtmlData.setPagetype(7);
			cHtmlData.setUrl(pic_url);
			BaseComFunc.goToMiaoMiHtml(_mainactivity, cHtmlData);
		}
	}

	Dialog activityPopupDialog;
	ImageView ivTop;
	LinearLayout linClose;

	/**
	 * Fetches the activity popup and shows it when the response validates and parses; every
	 * branch, including a null body and a transport failure, ends in gotoAdvert, so the launch
	 * advert opens whether or not the popup appears.
	 */
	public void getHuoDongTip(){
		AjaxParams params = new AjaxParams();
		String url = HttpClentLinkNet.getInstants().getActvityUrl();
		TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "sendDataReq",
				"url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object o) {
				if (o != null) {
					String js = o.toString();
					TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onSuccess", js);
					MResponseData mRes = CommonUtilJson.GetMResponse(js);
					if (CommonUtilJson.ValidateResult(mRes)) {
						try {
							// Parse errors are caught and printed, so a malformed payload still
							// falls through to gotoAdvert.
							final MActivtyMain main = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MActivtyMain.class);
							if (main != null) {
								activityPopupDialog = HomeActivity2.this.createLoadingDialog(main);
								activityPopupDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						gotoAdvert();
					}else {
						gotoAdvert();
					}
				}else {
					gotoAdvert();
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				gotoAdvert();
			}
		});
	}



	/**
	 * Builds the popup: the image is stretched to the stored screen width with its height capped
	 * at five widths (a 1080 px width allows up to 5400 px), tapping it opens button_url as a type
	 * 7 web page, and the close area dismisses. The click handlers dismiss activityPopupDialog,
	 * which the caller assigns from this return value.
	 */
	public Dialog createLoadingDialog(final MActivtyMain main) {
		View v = LayoutInflater.from(HomeActivity2.this).inflate(R.layout.view_huodong_tip,
				null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局

		linClose=(LinearLayout)v.findViewById(R.id.linClose);
		ivTop = (ImageView) v.findViewById(R.id.ivTop);
		int iwidth = RunTimeData.getInstance().getmScreenWidth();
		ViewGroup.LayoutParams lp = ivTop.getLayoutParams();
		lp.width = iwidth;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ivTop.setLayoutParams(lp);
		ivTop.setMaxWidth(iwidth);
		ivTop.setMaxHeight(iwidth * 5);

		Util.getImageLoader(this).displayImage(main.getActivity_info().getImg_url(), ivTop, Util.getDisplayImageOptions());
		ivTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CHtmlData cHtmlData = new CHtmlData();

				cHtmlData.setPagetype(7);
				cHtmlData.setUrl(main.getActivity_info().getButton_url());
				BaseComFunc.goToMiaoMiHtml(HomeActivity2.this, cHtmlData);

				activityPopupDialog.dismiss();
			}
		});

		linClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activityPopupDialog.dismiss();
			}
		});

		// The dialog is already showing when it is returned; its window gets a transparent
		// background so only the inflated layout is visible.
		Dialog loadingDialog = new Dialog(HomeActivity2.this, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.show();
		Window window = loadingDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		return loadingDialog;

	}

	/**
	 * Builds the page list in a fixed order and wires the pager; that order defines the indices
	 * that updateTabMenu, onClick, updateMessageTab and the handler rely on.
	 */
	public void initFragment() {
		TConstants.printLogD(TAG, "initFragment", "mIsLoginBaichun = " + mIsLoginBaichun
				+", mIMKit = " + mIMKit);
		// The conversation fragment can only be taken from the kit once the IM login has
		// succeeded.
		if (mIsLoginBaichun && mIMKit!=null) {
			mYWMessageFragment = mIMKit.getConversationFragment();
		}
		TConstants.printLogD(TAG, "initFragment", "mYWMessageFragment = " + mYWMessageFragment);
		messageFragment = new MessageFragment2();
		shangXinPageFragment=new ShangXinPageFragment();
		shequFragment =new ShequFragment();
		myFragment = new MyFragment();
		mStoreFragment = new MyStoreFragment();

		fragments.add(shangXinPageFragment);
		fragments.add(mStoreFragment);
		// With the IM page present messageFragment lands at index 3 and switches to type 2;
		// without it messageFragment sits at index 2 as type 1.
		if (mYWMessageFragment != null) {
			fragments.add(mYWMessageFragment);
			messageFragment.setType(2);
		} else {
			messageFragment.setType(1);
		}
		fragments.add(messageFragment);
		fragments.add(myFragment);

		setViewPagerScrollSpeed();
		pageAdapter = new HomeFragmentPageAdapter1(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// A limit of 6 is at least the page count, so the pager keeps every page created instead
		// of destroying off-screen ones while switching.
		viewPager.setOffscreenPageLimit(6);
		// A notification index is used directly as a pager index, so which page it reaches depends
		// on whether the IM page exists.
		if(pageIndex != -1){
			viewPager.setCurrentItem(pageIndex, false);
			curIndex = pageIndex;
		}else{
			viewPager.setCurrentItem(0, false);
		}
		// Highlights the menu for curIndex, which stays 0 from LoadFram when no index was passed.
		updateTabMenu(curIndex);
	}

	/**
	 * Reapplies a notification target: updateMessageTab(1) first moves to the conversation page
	 * when it exists, then pageIndex, or 0 when absent, overrides that position and the menu is
	 * highlighted again.
	 */
	private void updatePage() {
		messageTabType = 1;//点击显示Cover
		updateMessageTab(messageTabType);
		if(pageIndex != -1){//判断是否有消息通知过来，如果有按照 通知index独立
			viewPager.setCurrentItem(pageIndex, false);
			curIndex = pageIndex;
		}else{
			viewPager.setCurrentItem(0, false);
		}
		updateTabMenu(curIndex);//更新选中的tab
	}

	/**
	 * Created as a field on the main thread, so every message, including the timer's progress
	 * ticks, is handled on the UI thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Progress tick from updateTask: calls transact with code 0 on the download service's
			// binder and reads the reply as percent, file path and success flag, an order that
			// must match how the service writes them.
			case 101: {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					bind.transact(0, data, reply, 0);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				percent = reply.readInt();
				filePath = reply.readString();
				reply.readBooleanArray(isNormal);
				// Shows the fatal network dialog when the success flag is false; the bar and text
				// are still updated afterwards.
				breakUpdateDown();
				TConstants.printTag("下载更新读出值：" + percent);
				TConstants.printTag("文件路径" + filePath);
				TConstants.printTag("下载成败：" + isNormal[0]);
				updateBar.setProgress(percent);
				updateProgressText.setText("已下载" + percent + "%");
				// At 100 or more the timer is cancelled first so no further ticks reach the binder
				// after the service is unbound; then the progress dialog closes and installation
				// starts.
				if (percent >= 100) {
					if (timer != null) {
						timer.cancel();
						timer = null;

					}
					if (dialog != null) {
						dialog.dismiss();
					}
					unbindService(sConn);
					startInstall();
				}
				break;
			}
			case MESSAGE_INIT_FRAGMENT://初始化fragment
				initFragment();
				break;
			case MESSAGE_UPDATE_MESSAGE_FRAGMENT://登录百川
				mIsLoginBaichun = CommonUser.getInstance().ismBaichuanLogined();
				mIMKit = LoginHelper.getInstance().getIMKit();
				TConstants.printLogD(TAG, "handleMessage", ", mIsLoginBaichun= "
						+ mIsLoginBaichun + ", mIMKit = " + mIMKit);
				// The null check on mYWMessageFragment makes this run only once: after the page is
				// inserted a repeated login callback adds nothing.
				if (mIsLoginBaichun && mIMKit != null && mYWMessageFragment == null) {
					mYWMessageFragment = mIMKit.getConversationFragment();
					if (mYWMessageFragment != null) {
						//在position=2 的地方显示Context数据
						fragments.add(2, mYWMessageFragment);
						pageAdapter.notifyDataSetChanged();//界面更新
						messageFragment.setType(2);//更新成Content的类型
						// Example: the user was on the message tab (curIndex 2) with type 2
						// chosen, whose content now lives at index 3, so the pager moves there;
						// otherwise it reselects curIndex, which at 2 now shows the inserted
						// conversation page.
						if (curIndex == 2 && messageTabType == 2) {//如果点击进入Context跳入到Index为3的界面
							viewPager.setCurrentItem(3, false);
						} else {
							viewPager.setCurrentItem(curIndex, false);
						}
						initConversationServiceAndListener();//初始化百川监听
						updateUnreadMsgCount();//更新未读消息
					} else {
						messageFragment.setType(1);//设置显示Cover的数据
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 定时读取更新包的下载进度
	 * 
	 */
	public class updateTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(101);
		}

	}

	/**
	 * Keeps the menu highlight and curIndex in step with both swipes and programmatic page
	 * changes.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pageNum) {
			TConstants.printTag("onPageSelected 当前页：" + pageNum);
			updateTabMenu(pageNum);
		}
	};

	/**
	 * 更新TAB栏
	 * 
	 * @param pos
	 */
	public void updateTabMenu(int pos) {
		// All highlights are cleared first so only the tab chosen below stays highlighted; an
		// index outside the cases leaves none selected.
		clearSelection();
		curIndex = pos;
		// With the IM page present, pages 2 and 3 both belong to the message tab and page 4 is the
		// last tab; menu4 is never highlighted in either layout.
		if (mYWMessageFragment != null) {
			switch (pos) {
			case 0:
				menu1Img.setBackgroundResource(R.drawable.mall_index_icon_selected);
				menu1Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;

			case 1:
				menu2Img.setBackgroundResource(R.drawable.store_icon_selected);
				menu2Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			case 2:

				menu3Img.setBackgroundResource(R.drawable.chat_icon_selected);
				menu3Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			case 3:
				menu3Img.setBackgroundResource(R.drawable.chat_icon_selected);
				menu3Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			case 4:
				menu5Img.setBackgroundResource(R.drawable.me_icon_selected);
				menu5Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			default:
				break;
			}
		} else {
			switch (pos) {
			case 0:
				menu1Img.setBackgroundResource(R.drawable.mall_index_icon_selected);
				menu1Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;

			case 1:
				menu2Img.setBackgroundResource(R.drawable.store_icon_selected);
				menu2Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			case 2:
				menu3Img.setBackgroundResource(R.drawable.chat_icon_selected);
				menu3Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			case 3:
				menu5Img.setBackgroundResource(R.drawable.me_icon_selected);
				menu5Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps pos straight to a page and highlights the menu with the same number, without the
	 * IM-layout mapping used by updateTabMenu; when the page changes, onPageSelected then applies
	 * updateTabMenu as well.
	 */
	public void setTabSelected(int pos) {
		TConstants.printTag("Tab菜单点击：" + pos);
		clearSelection();
		curIndex = pos;
		switch (pos) {

		case 0:
			menu1Img.setBackgroundResource(R.drawable.mall_index_icon_selected);
			menu1Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
			viewPager.setCurrentItem(0);
			break;

		case 1:
			menu2Img.setBackgroundResource(R.drawable.store_icon_selected);
			menu2Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
			viewPager.setCurrentItem(1);
			break;
		case 2:
			menu3Img.setBackgroundResource(R.drawable.chat_icon_selected);
			menu3Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
			viewPager.setCurrentItem(2);
			break;
		case 3:
			menu4Img.setBackgroundResource(R.drawable.community_icon_selected);
			menu4Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
			viewPager.setCurrentItem(3);
			break;
		case 4:
			menu5Img.setBackgroundResource(R.drawable.me_icon_selected);
			menu5Text.setTextColor(getResources().getColor(R.color.menu_word_select_color));
			viewPager.setCurrentItem(4);
			break;
		default:
			break;
		}
		clickTabMenu = false;
	}

	/**
	 * Main Home 物理按键设置
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Back on any page other than 0 returns to the first tab instead of leaving the screen.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_BACK) {
			if (curIndex != 0) {
				setTabSelected(0);
			} else {
				long curTime = System.currentTimeMillis();
				// Example with exitTime 2000: a press at 10000 ms after an earlier one at 7000 ms
				// shows the hint and stores 10000; another press at 11500 ms is only 1500 ms later
				// and exits the app.
				if ((curTime - touchTime) >= exitTime) {
					DialogShow.showMessage(this, "再按一次 退出程序");
					touchTime = curTime;
				} else {
					ExitApplication.getInstance().exitAppByNormal(this);
					// 退出程序
				}
			}
		} else if (keycode == KeyEvent.KEYCODE_MENU) {
			// 菜单键直接消费
		} else {
			return super.onKeyDown(keycode, event);
		}
		// Both the handled back press and the menu key return true, so the system takes no further
		// action on them.
		return true;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes touches while curIndex is 1, 3 or 4 and lets them through on every other page.
		if (curIndex == 1 || curIndex == 3 || curIndex==4) {
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		//被标下线的广播监听
		LoginHelper.getInstance().setmConnectionStatusListener(new LoginHelper.OnConnectionStatusListener() {

			@Override
			public void receiveConnectionStatusChanged(int i) {
				System.out.println("被挤下线");
				// Any connection status change, whatever its value, is treated as being signed in
				// elsewhere: the login screen opens with CLEAR_TOP and SINGLE_TOP and the exit and
				// formQiangDeng extras, and this activity finishes.
				Intent intent = new Intent();
				intent.setClassName(HomeActivity2.this, "com.dorberix.cn.login.LoginActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("exit", true);
				intent.putExtra("formQiangDeng", true);// 区别于网络异常

				startActivity(intent);
				finish();
			}
		});

		//我的订单中，失败的有几个。
		try {
			// The badge is hidden first so it only shows for a positive count; a missing or
			// non-numeric count throws, the exception is swallowed, and the badge stays hidden.
			vRedPointTab2.setVisibility(View.GONE);
			if (Integer.parseInt(com.calretix.library.base.RunTimeData.getInstance().getFail_count()) > 0){
				vRedPointTab2.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){}

		// Registered here and unregistered in onPause, so the offline prompt can only appear while
		// this screen is in the foreground.
		offBroadCast = new OffLineBroadCast();
		IntentFilter filter = new IntentFilter("com.dorberix.cn.offline");
		registerReceiver(offBroadCast, filter);

		// The version check here runs only when isShowUpdate is true and no download is in
		// progress.
		if(!isDownLoadApkIng && isShowUpdate){
			sendVersionReq();
		}

		// Refreshes the badge on every resume so counts that changed while paused are shown.
		updateUnreadMsgCount();

	}

	@Override
	protected void onPause() {
		super.onPause();

		if(offBroadCast != null)
			unregisterReceiver(offBroadCast);
		if(mBaichunLoginedReceiver != null)
			unregisterReceiver(mBaichunLoginedReceiver);
	}

	@Override
	protected void onDestroy() {
		// Clears the singleton callbacks and the unread listener before super.onDestroy, so they
		// no longer reach this instance or its views.
		LoginHelper.getInstance().setmConnectionStatusListener(null);
		LoginHelper.getInstance().setmReceiveMessageListener(null);
		if (mIMKit != null && mConversationUnreadChangeListener != null)
			mIMKit.getConversationService().removeTotalUnreadChangeListener(mConversationUnreadChangeListener);
		super.onDestroy();
	}

	/**
	 * Resets all five icons and labels to their unselected look; updateTabMenu and setTabSelected
	 * then mark one tab.
	 */
	private void clearSelection() {

		menu1Img.setBackgroundResource(R.drawable.mall_index_icon);
		menu1Text.setTextColor(getResources().getColor(R.color.menu_word_color));
		menu2Img.setBackgroundResource(R.drawable.store_icon);
		menu2Text.setTextColor(getResources().getColor(R.color.menu_word_color));

		menu3Img.setBackgroundResource(R.drawable.chat_icon);
		menu3Text.setTextColor(getResources().getColor(R.color.menu_word_color));

		menu4Img.setBackgroundResource(R.drawable.community_icon);
		menu4Text.setTextColor(getResources().getColor(R.color.menu_word_color));

		menu5Img.setBackgroundResource(R.drawable.me_icon);
		menu5Text.setTextColor(getResources().getColor(R.color.menu_word_color));
	}

	@Override
	public void onClick(View v) {
		// Marks the page change as coming from the menu; setTabSelected resets the flag.
		clickTabMenu = true;
		// In the IM layout the message button opens page 2 or 3 depending on messageTabType, menu4
		// opens page 4 and menu5 requests index 5.
		if (mYWMessageFragment != null) {
			switch (v.getId()) {
			case R.id.main_menu1:
				curIndex = 0;
				viewPager.setCurrentItem(0, false);
				break;
			case R.id.main_menu2:
				curIndex = 1;
				viewPager.setCurrentItem(1, false);
				break;
			case R.id.main_menu3:
				curIndex = 2;
				if (messageTabType == 1) {
					viewPager.setCurrentItem(2, false);
				} else if (messageTabType == 2) {
					viewPager.setCurrentItem(3, false);
				}
				break;
			case R.id.main_menu4:
				curIndex = 4;
				viewPager.setCurrentItem(4, false);
				break;
			case R.id.main_menu5:
				curIndex = 5;
				viewPager.setCurrentItem(5, false);
				break;
			default:
				break;
			}
		} else {
			// Without the IM page the five buttons request pages 0 to 4 in order.
			switch (v.getId()) {
			case R.id.main_menu1:
				curIndex = 0;
				viewPager.setCurrentItem(0, false);
				break;
			case R.id.main_menu2:
				curIndex = 1;
				viewPager.setCurrentItem(1, false);
				break;
			case R.id.main_menu3:
				curIndex = 2;
				viewPager.setCurrentItem(2, false);
				break;
			case R.id.main_menu4:
				curIndex = 3;
				viewPager.setCurrentItem(3, false);
				break;
			case R.id.main_menu5:
				curIndex = 4;
				viewPager.setCurrentItem(4, false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Adds a hide operation for each page fragment that exists to the given transaction;
	 * committing it is left to the caller.
	 */
	public void hideFragment(FragmentTransaction transaction) {

		if (workPlatformFragment != null) {
			transaction.hide(workPlatformFragment);
		}
		if(mYWMessageFragment != null){
			transaction.hide(mYWMessageFragment);
		}
		if (shangXinPageFragment != null) {
			transaction.hide(shangXinPageFragment);
		}
		if (shequFragment != null) {
			transaction.hide(shequFragment);
		}
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
	}

	@Override
	public void changeTab(int i) {
		TConstants.printTag1("改变团购 tab: " + i);
		groupBugTabIndex = i;
	}

	private class HomeFragmentAdapter extends FragmentPagerAdapter {

		public HomeFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {

			Fragment fragment = null;
			TConstants.printTest("fragment getItem(): pos : " + pos + " curIndex : " + curIndex);
			switch (curIndex) {
				case 0:
					workPlatformFragment = new WorkPlatformFragment();
					fragment = workPlatformFragment;
					break;
				case 1:
					TConstants.printLogD(TAG, "initFragment", "mIsLoginBaichun = " + mIsLoginBaichun);
					if (mIsLoginBaichun && mIMKit != null) {
						mYWMessageFragment = mIMKit.getConversationFragment();
					}
					fragment = mYWMessageFragment;
					break;
				case 2:
					if (shangXinPageFragment==null) {
						shangXinPageFragment = new ShangXinPageFragment();
					}
					fragment = shangXinPageFragment;
					break;
				case 3:
					myFragment = new MyFragment();
					fragment = myFragment;
					break;
				default:
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}

	}

	/**
	 * Reads the installed versionName for the app_version request parameter; if the package lookup
	 * fails, version keeps its empty default.
	 */
	public void getVersion() {
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			if (packageInfo != null) {
				version = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	 private ArrayList<UpdateItem> update = null;//更新list
	 private String needUpdate;//为1表示需要更新，否则不更新
	 private String forceUpdate;//是否是强行更新，如果 json 返回值为1，强行更新，否则不更新
	 private String version = "";
	 
	/**
	 * 发送版本信息查询请求
	 */
	public void sendVersionReq(){
		String url = HttpClentLinkNet.getInstants().getAppUpdatePath();
		AjaxParams params = new AjaxParams();
		params.put("platform", "1");
		params.put("app_version", version);
		TConstants.printTag("18号，版本更新Url："+url);
		TConstants.printTag("版本更新参数：platform : 1 app_version: " + version);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str =  String.valueOf(t);
				// A null body skips straight to the popup request; a non-null body goes to
				// compareUpdate, which decides whether the popup follows.
				if (t != null) {
				JsonResult<UpdateItem> list = HomeParseDataUtil.getUpdateData1(str);
				
				 compareUpdate(list);
				}else{
					 getHuoDongTip();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				 // A failed check still continues to the popup and advert.
				 getHuoDongTip();
			}
		});
	}

	/**
	 * 比较得到是否更新
	 */
	public void compareUpdate(JsonResult<UpdateItem> updateList) {
		// Only a status_code of "200" is read further; any other status shows the server's
		// show_msg, and neither the upgrade screen nor the popup follows.
		if("200".equals(updateList.getRetMap().get("status_code"))) {
			forceUpdate = updateList.getRetMap().get("force_update");
			needUpdate = updateList.getRetMap().get("need_update");
			update.clear();
			update.addAll(updateList.getList());
			// need_update "1" opens UpgradeActivity with the first item and the force flag, and
			// its result comes back under request code 0; update.get(0) requires the response list
			// to hold at least one item.
			if ("1".equals(needUpdate)) {
				Intent intent = new Intent();
				intent.setClass(this, UpgradeActivity.class);
				intent.putExtra("UpdateItem", update.get(0));
				intent.putExtra("forceUpdate", forceUpdate);
				startActivityForResult(intent, 0);
			} else {
				 getHuoDongTip();
			}
		}else{
			TConstants.printResponseError("HomeActivity2: compareVersion() : ", updateList.getRetMap());
			DialogShow.showMessage(this, updateList.getRetMap().get("show_msg"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the upgrade screen moves on to the popup; any other result ends the
		// launch chain there.
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
				 getHuoDongTip();
				}
				break;
		}
	}

	/**
	 * 提示强制更新
	 */
	public void showForceUpdateDialog(String updateStr){
		// Single-button prompt: confirming starts the download when VersionUtil reports there is
		// room, otherwise it shows a no-space hint; the callback returns false in both cases.
		DialogShow.dialogShow2_1(this, "发现新版本", "\n" + updateStr + "\n",  "立即更新", new ICallBack() {
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
				if(VersionUtil.isCanDown()){
					startUpdateService();
				}else {
					DialogShow.showMessage(HomeActivity2.this, "空间不足，无法安装");
				}
				return false;
			}
		});
	}

	/**
	 * 显示更新对话
	 */
	public void showUpdateDialog(String updateStr){
		// Two-button prompt: the upgrade button acts like the forced dialog, while the exit button
		// kills the process when force_update is "1" and otherwise only dismisses the dialog
		// passed to the callback.
		DialogShow.dialogShow5_1(this, "发现新版本", "我知道了", "马上升级", "\n" + updateStr + "\n", new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						if(VersionUtil.isCanDown()){
							startUpdateService();
						}else {
							DialogShow.dialogShow3(HomeActivity2.this, "提示", "空间不足，无法安装", null);
						}
						return false;
					}
				},
				new IExitCallBack() {
					@Override
					public boolean OnCallBackExit(boolean bSucceed, Object obj) {
						if ("1".equals(forceUpdate)) {
							android.os.Process.killProcess(android.os.Process.myPid());
						} else {
							if (obj != null && obj instanceof DialogInterface) {
								((DialogInterface) obj).dismiss();
							}
						}
						return false;
					}
				});
	}

	private static AlertDialog.Builder builder;
	/**
	 * Static like builder, so it is shared by every instance of this class; the handler dismisses
	 * it once progress reaches 100.
	 */
	private static AlertDialog dialog;
	private ProgressBar updateBar;
	private TextView updateProgressText;
	/**
	 * Assigned in onServiceConnected; each progress tick calls transact on it.
	 */
	private Binder bind;
	/**
	 * Schedules updateTask; startUpdatePercent replaces any earlier timer and the 100 percent
	 * branch cancels it.
	 */
	private Timer timer;
	private OffLineBroadCast offBroadCast;
	
	/**
	 * Replays the phone login over HTTP with the saved phone and password plus an appoint value
	 * from Util.generator; a response body goes to parseLoginResp, and a transport failure clears
	 * the saved phone and password, opens LoginActivity and finishes this screen.
	 */
	public void sendLoginReq(final String phoneNum, final String pass)
	{
		String url = HttpClentLinkNet.getInstants().getLoginPath();
		AjaxParams params = new AjaxParams();
		params.put("tel", phoneNum);
		params.put("pwd", pass);
		params.put("appoint", Util.generator("WsmallSellerBackend"));
		TConstants.printTag("登陆Url："+url);
		TConstants.printTag("登陆请求参数 tel : " +phoneNum + "  appoint : " + Util.generator("WsmallSellerBackend"));

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null success body does nothing, so initHome is not reached on that path.
				if (t != null) {
					String jsStr =  String.valueOf(t);

					parseLoginResp(phoneNum, pass, jsStr);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogShow.showMessage(HomeActivity2.this, "登录失败");
				super.onFailure(t, errorNo, strMsg);
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "user_phone", "");
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "user_pwd", "");
				Intent intent = new Intent(HomeActivity2.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 解析登录返回
	 * @param phoneStr
	 * @param pass
	 * @param str
	 */
	public void parseLoginResp(final String phoneStr, String pass, String str) {
		TConstants.printTag("登录返回: "+str);
		final JsonResult<UserMessageItem> jr = LoginDataParseUtil.parseLoginData(str);
		final HashMap<String, String> result = jr.getRetMap();
		// An empty result map counts as failure but, unlike a non-200 status, keeps the saved
		// credentials and stays on this screen.
		if (result.size() == 0) {
			DialogShow.showMessage(HomeActivity2.this, "登录失败");
		} else {
			// The success toast appears only when the intent carries relogin_as_invalide_token set
			// to true.
			if(getIntent().getBooleanExtra("relogin_as_invalide_token",false)) {
				DialogShow.showMessage(HomeActivity2.this, "登录成功");
			}
			UserMessageItem user = null;
			// user stays null when the list is empty, and the per-user fields below are then
			// skipped.
			if (jr.getList().size() > 0)
				user = jr.getList().get(0);

			if ("200".equals(result.get("status_code"))) {

				//存储用户名和密码
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "user_phone", phoneStr);
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "user_pwd", pass);
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "complete_url", result.get("complete_url"));
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "user_token", result.get("user_token"));
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "im_token", result.get("im_token"));
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "im_id", result.get("im_id"));

				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "user_identity", result.get("user_identity"));

				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "send_video", result.get("send_video"));
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "url_regular", result.get("url_regular"));

				LogUtil.getInstants(getApplicationContext()).initFile(phoneStr.toString());

				// Tags the analytics and crash-report SDKs with the phone number so their reports
				// are grouped by this user.
				MobclickAgent.onProfileSignIn(phoneStr);
				// bugly 用户统计信息
				CrashReport.setUserId(phoneStr);

				TConstants.printTag("face_img : " + result.get("face_img"));
				User.getInstance().setIm_id(HomeActivity2.this, result.get("im_id"));
				User.getInstance().setNick_name(HomeActivity2.this, result.get("nick_name"));
				User.getInstance().setImg_url(HomeActivity2.this, result.get("face_img"));
				User.getInstance().setUser_mobile(HomeActivity2.this, phoneStr);
				User.getInstance().setInvite_token(HomeActivity2.this, result.get("invite_token"));

				TConstants.printTag("登陆返回imid: " + result.get("im_id") + " nick_name : " +result.get("nick_name") + " face_img: " + result.get("face_img"));
				if (user != null) {
					SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "user_id", user.getUser_id());
					SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "weidian_id", user.getWeidian_id());
					SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "shop_name", user.getShop_name());
					SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "token", user.getToken());
					SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "weixin", user.getWeixin());

					User.getInstance().setId(HomeActivity2.this, user.getUser_id());
					TConstants.printTag("user_id : " + user.getUser_id());
					TConstants.printTag("weidian_id : " + user.getWeidian_id());
					TConstants.printTag("shop_name : " + user.getShop_name());
					TConstants.printTag("im_id : " + result.get("im_id"));

					AppInitData.getInstance().setmKLMUserId(user.getUser_id());

				}
				// These two server values replace the defaults LoadFram set from the intent.
				isHaveMsg = result.get("is_completed");
				userState = result.get("user_status");

				// initHome runs only on this success path, so the version check never starts after
				// a rejected login.
				initHome();

			} else {
				TConstants.printResponseError("LoginActivity: parseLoginResp() : ", result);
				DialogShow.showMessage(HomeActivity2.this, result.get("show_msg"));
				LogUtil.getInstants(HomeActivity2.this).writePageLog(getClass().toString(), 3);
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "user_phone", "");
				SharePreferenceDataUtil.setSharedStringData(HomeActivity2.this, "user_pwd", "");
				Intent intent = new Intent(HomeActivity2.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	public void initHome() {
		// The version check, and through it the popup and advert, runs only when the launching
		// intent set update to true.
		if (checkUpdate) {
			 sendVersionReq();
		}
	}

	private void setViewPagerScrollSpeed() {
		// Swaps ViewPager's private mScroller for a FixedSpeedScroller by reflection; if the field
		// is missing or inaccessible, the error is printed and the default scroller stays in
		// place.
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void breakUpdateDown(){
		// Called on every progress tick; a false success flag shows a dialog whose only button
		// closes the log file and kills the process.
		if(!isNormal[0]){
			DialogShow.dialogShow2_1(this, "提示", "\n网络异常，请检查网络重试！\n", "确定", new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					LogUtil.getInstants(HomeActivity2.this).closeFile();
					android.os.Process.killProcess(android.os.Process.myPid());
					return false;
				}
			});
		}
	}
	private ServiceConnection sConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bind = (Binder) service;
			showUpdateDialog();
			TConstants.printTag("更新 service  connected...");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			TConstants.printTag("更新 service dis  connected...");
		}
	};

	public void startUpdateService(){
		// Downloads the first update item through UpgradeApk with this activity as its listener,
		// so needOpenAPK receives the finished file; the flag set here stops onResume from
		// checking versions again.
		UpgradeApk upgradeApk = new UpgradeApk(this, update.get(0),this);
		upgradeApk.uploadAPK();
		isDownLoadApkIng = true;
	}

	@Override
	public void needOpenAPK(File apkFile) {
		openFile(apkFile);
	}

	/**
	 * 显示更新进度框
	 */
	public void showUpdateDialog() {
		// Builds a non-cancelable dialog from the progress layout, keeps it in the static fields,
		// and starts the one-second progress timer; if anything throws, the error is printed and
		// no timer starts.
		try {
			View updateView = LayoutInflater.from(HomeActivity2.this).inflate(R.layout.update_layout, null);
			updateBar = (ProgressBar) updateView.findViewById(R.id.upload_bar);
			updateProgressText = (TextView) updateView.findViewById(R.id.upload_process);
			TextView titileTv = (TextView) updateView.findViewById(R.id.update_title);
			titileTv.setText(getResources().getString(R.string.app_name) + "更新");
			builder = new AlertDialog.Builder(HomeActivity2.this);
			builder.setView(updateView);
    		builder.setCancelable(false);
    		dialog = builder.create();
    		builder.setCancelable(false);
    		dialog.show();
				startUpdatePercent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startUpdatePercent() {
		// A previous timer is cancelled first so two timers never post progress ticks at the same
		// time.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new updateTask(), 1000, 1000);// 1秒后开始调度，1秒调度一次tast
	}

	public void startInstall() {
		// filePath comes from the download service's reply; the handler calls this only after
		// progress reaches 100.
		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri apkUri = FileProvider.getUriForFile(this, "com.dorberix.cn.provider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	/**
	 * 发送任务弹窗信息请求
	 */
	public void sendTaskPopupWindowReq() {
		if(!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(this, "");//请求之前显示waitDialog
		String url = HttpClentLinkNet.getInstants().getWelcomePopupWindowReqUrl();
		AjaxParams params = new AjaxParams();
		String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		params.put("user_id", userId);
		TConstants.printLogD(HomeActivity2.class.getSimpleName(), "sendTaskPopupWindowReq",
				"url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object o) {
				// Only a non-empty body is parsed and passed on to initTaskPopupData.
				if (o != null && !StringUtils.isEmpty(o.toString())) {
					String jsStr = o.toString();
					HashMap<String, String> result = HomeParseDataUtil.parseTaskPopupData(jsStr);
					initTaskPopupData(result);
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
		});
	}
	
	/**
	 * 初始化弹窗数据
	 * @param result
	 */
	private void initTaskPopupData(HashMap<String, String> result) {
		if (result != null) {
			// On status "200" a non-empty web_task_url is saved and is_show "1" opens
			// WelcomeActivity with web_url; any other status only logs show_msg, or a default text
			// when it is empty. A null map is ignored.
			if ("200".equals(result.get("status_code"))) {
				String isShow = result.get("is_show");
				String welcomeUrl = result.get("web_url");
				String taskListUrl = result.get("web_task_url");
				if (!StringUtils.isEmpty(taskListUrl))
					SharePreferenceDataUtil.setSharedStringData(this, "task_list_url", taskListUrl);
				if ("1".equals(isShow)) {
					Intent intent = new Intent(this, WelcomeActivity.class);
					intent.putExtra("welcome_url", welcomeUrl);
					startActivity(intent);
				}
			} else {
				String errMsg = result.get("show_msg");
				if (StringUtils.isEmpty(errMsg))
					errMsg = "请求任务弹窗失败";
				TConstants.printLogD(HomeActivity2.class.getSimpleName(), "initTaskPopupData", "error = " + errMsg);
			}
		}
	}
	
	/**
	 * On its broadcast, rereads the IM login flag and the kit from the singletons, then runs
	 * initFragment again.
	 */
	private class BaichuanLoginSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mIsLoginBaichun = CommonUser.getInstance().ismBaichuanLogined();
			mIMKit = LoginHelper.getInstance().getIMKit();
			TConstants.printLogD(TAG, "onReceive", ", mIsLoginBaichun= "
					+ mIsLoginBaichun + ", mIMKit = " + mIMKit);
			initFragment();
		}
		
	}
	
	/**
	 * 更新点击消息tab 的类型
	 * @param type
	 */
	public void updateMessageTab(Integer type){
		// Only moves the pager when the IM page exists; without it the type is stored and nothing
		// else changes.
		TConstants.printLogD(TAG, "updateMessageTab", "type = " + type);
		messageTabType = type;
		
		if (mYWMessageFragment != null) 
		{
			// Type 1 selects the conversation page at 2; type 2 switches messageFragment to type 2
			// and shows page 3, and when the page changes, onPageSelected then sets curIndex from
			// the page shown.
			if (type == 1) {
				curIndex = 2;
				viewPager.setCurrentItem(2, false);
				
			} else if (type == 2){
				curIndex = 1;
				if (messageFragment!=null) {
					messageFragment.setType(type);
				}
				viewPager.setCurrentItem(3, false);
			}
		} 
	}
	
	/**
	 * 获取点击tab 消息 的类型
	 * @return
	 */
	public int getMessageTabType(){
		return messageTabType;
	}
	
	private void updateUnreadMsgCount(){
		// Does nothing until an IM kit is available.
		if(mIMKit != null){
			int allUnreadCount = mIMKit.getConversationService().getAllUnreadCount();
			// The badge is capped: 150 shows "99+", 7 shows "7", and 0 hides it.
			if (allUnreadCount > 0) {
				if (allUnreadCount > 99)
					mAllUnreadMsgCount.setText("99+");
				else
					mAllUnreadMsgCount.setText(String.valueOf(allUnreadCount));
				mAllUnreadMsgCount.setVisibility(View.VISIBLE);
			} else {
				mAllUnreadMsgCount.setVisibility(View.GONE);
			}
		}
	}
	
	private void listenMessageReceived(){
		//声明一个会话消息监听器
		IYWPushListener msgPushListener = new IYWPushListener(){
			
			@Override
			public void onPushMessage(YWTribe arg0, YWMessage arg1) {
				updateUnreadMsgCount();
			}
			@Override
			public void onPushMessage(IYWContact arg0, YWMessage arg1) {
			}
			
		};
		if(mIMKit != null){
			
			IYWConversationService conversationService = mIMKit.getConversationService();
			
			conversationService.removePushListener(msgPushListener);//先删除，防止重复
			conversationService.addPushListener(msgPushListener);//再添加 消息监听器
		}
	}
	
	/**
	 * 初始化消息会话服务和会话列表监听（未读消息数监听）
	 */
	private void initConversationServiceAndListener(){
		// The previous listener is removed first so repeated calls, from InitView and from the
		// handler, leave only one registered.
		if (mIMKit != null && mConversationUnreadChangeListener != null)
			mIMKit.getConversationService().removeTotalUnreadChangeListener(mConversationUnreadChangeListener);

		mConversationUnreadChangeListener = new IYWConversationUnreadChangeListener() {
			@Override
			public void onUnreadChange() {
				// new Handler() binds to the looper of the thread that delivers the callback, and
				// the runnable rechecks mIMKit before refreshing the badge.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (mIMKit != null) {
							//获得所有未读消息数量
							updateUnreadMsgCount();
						}
					}
				});
			}
		};
		if(mIMKit != null)
		{
			mIMKit.getConversationService().addTotalUnreadChangeListener(mConversationUnreadChangeListener);
		}
	}

	@Override
	public void receiveNewMessage(String userId, String appKey) {
		CommonUtil.updateContactInfoIfNecessary(HomeActivity2.this, userId, appKey);
	}

	public class OffLineBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the offline hint from resources; confirming opens LoginActivity with CLEAR_TOP
			// and finishes this screen.
			DialogShow.dialogShow2(context, "", context.getResources().getString(R.string.offline_hint), new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					Intent intent = new Intent(HomeActivity2.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					return false;
				}
			});
		}
	}

}
