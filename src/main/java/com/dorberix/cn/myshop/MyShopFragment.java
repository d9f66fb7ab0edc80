/*
 * Shows the user-centre page inside a host activity, fetching the same profile data as the
 * standalone activity. onAttach keeps the host activity, which serves as the Context for
 * preferences, dialogs, the image loader and every Intent. Each onCreateView inflates the layout,
 * wires six menu rows, the header and the exit button in initView, then sends the profile request,
 * whose reply reaches handleUserCenterData. Confirming logout posts message 1001 to handler, which
 * clears the saved credentials and the User id, opens the login screen and finishes the host
 * activity.
 */
package com.dorberix.cn.myshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.address.MyAddressActivity;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.mymaterial.MyMaterialActivity;
import com.dorberix.cn.order.OrderActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.User;
import com.dorberix.cn.view.RoundImageView;
import com.dorberix.cn.view.SettingTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人中心
 */
public class MyShopFragment extends WFragment implements View.OnClickListener {

	private MyMsgItem msg; // 我的信息数据实体类
	/**
	 * Set in onAttach before anything else uses it; initView, dialogs and navigation all depend on
	 * it being non-null.
	 */
	private Activity activity;
	private SettingTopView topView;
	private RelativeLayout item1, item2, item3, item4, item5, item6, my_top;
	private ImageView exit;
	private RoundImageView userIcon;
	private TextView userName, userScore, item4_gb;
	private DisplayImageOptions options; // 头像设置
	private ImageLoader loader = ImageLoader.getInstance();
	private String userid, loginPhone;
	private View view;

	@Override
	public void onAttach(Activity activity) {
		// Kept before the superclass call so it is available to everything that runs after
		// attachment.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Arguments are handed to initArguments before the superclass onCreate runs; that method
		// currently reads nothing.
		initArguments(bundle);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		TConstants.printTag1("进入个人中心...");
		// The request is sent every time the view is recreated, not in onResume.
		view = inflater.inflate(R.layout.myshop_fragment_layout, null);
		initView(view);
		sendMyMessageReq();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		TConstants.printTag1("进入个人中心 onResume()...");
	}

	public void initView(View view) {
		// Read before the request is built, so sendMyMessageReq must run after initView.
		userid = SharePreferenceDataUtil.getSharedStringData(activity,
				"user_id");
		my_top = (RelativeLayout) view.findViewById(R.id.my_top);
		my_top.setOnClickListener(this);
		item1 = (RelativeLayout) view.findViewById(R.id.item1);
		item2 = (RelativeLayout) view.findViewById(R.id.item2);
		item3 = (RelativeLayout) view.findViewById(R.id.item3);
		item4 = (RelativeLayout) view.findViewById(R.id.item4);
		item5 = (RelativeLayout) view.findViewById(R.id.item5);
		item6 = (RelativeLayout) view.findViewById(R.id.item6);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		item6.setOnClickListener(this);

		userIcon = (RoundImageView) view.findViewById(R.id.my_photo);
		userName = (TextView) view.findViewById(R.id.my_msg_name);
		userScore = (TextView) view.findViewById(R.id.my_msg_integral);
		item4_gb = (TextView) view.findViewById(R.id.item4_size);

		exit = (ImageView) view.findViewById(R.id.myshop_exit);
		exit.setOnClickListener(this);

		// The same placeholder covers loading, empty URLs and failures; RGB_565 halves bitmap
		// memory because it has no alpha channel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The image loader is a process-wide singleton, so it is configured only if nothing has
		// configured it yet.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(activity));
		}
	}

	/**
	 * 请求个人中心信息
	 */
	public void sendMyMessageReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getUserCenterMsgPath();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userid);
		// These two log lines record the exact URL and user_id that are posted.
		TConstants.printTag("我的首页Url: " + url);
		TConstants.printTag("我的首页参数: user_id : " + userid);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String s = String.valueOf(t);
						if (s != null) {
							handleUserCenterData(MyShopDataParseUtil
									.parseMyShopData(s));
						}
					}

					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Failure is the only path that never reaches handleUserCenterData, so the
						// wait dialog is closed here.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * Logout runs here through message 1001 rather than directly inside the confirmation callback;
	 * other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				SharePreferenceDataUtil.setSharedStringData(activity,
						"user_phone", "");
				SharePreferenceDataUtil.setSharedStringData(activity,
						"user_pwd", "");
				// Clearing the in-memory user id in addition to the stored phone and password
				// stops other code from seeing a logged-in user.
				User.getInstance().setId(null);
				Intent intentExit = new Intent();
				intentExit.setClass(activity, LoginActivity.class);
				intentExit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The "exit" extra tells LoginActivity it was opened by a logout, and CLEAR_TOP
				// drops any screens above an existing login screen.
				intentExit.putExtra("exit", true);
				startActivity(intentExit);
				// Finishes the host activity, not just this fragment, so back navigation cannot
				// return to the profile page.
				activity.finish();
			}
		};
	};

	/**
	 * 处理个人中心返回的结果数据
	 */
	public void handleUserCenterData(JsonResult<MyMsgItem> jr) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		HashMap<String, String> retMap = jr.getRetMap();
		// Success requires the status string "200" and at least one list item; only the first item
		// is shown. Example: a credit of 350 renders as "积分: 350". Any other status logs the reply
		// map and shows its show_msg text.
		if ("200".equals(retMap.get("status_code"))) {
			if (jr.getList().size() > 0) {
				this.msg = jr.getList().get(0);
				loader.displayImage(msg.getTop_img(), userIcon, options);
				userName.setText(msg.getUser_name());
				userScore.setText("积分: " + msg.getUser_actived_credit());
			}

		} else {
			TConstants.printResponseError(
					"MyShopFragment: handleUserCenterData() : ", retMap);
			DialogShow.showMessage(activity, retMap.get("show_msg"));
		}
	}

	public void initArguments(Bundle bundle) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// item1 to item6 each open their own screen, except item4, which only shows a confirmation
		// message.
		case R.id.item1:
			Intent intent = new Intent();
			intent.setClass(activity, OrderActivity.class);
			startActivity(intent);
			break;
		case R.id.item2:
			Intent intent2 = new Intent();
			intent2.setClass(activity, MyMaterialActivity.class);
			startActivity(intent2);
			break;
		case R.id.item6:
			Intent intent5 = new Intent();
			intent5.setClass(activity, MyAddressActivity.class);
			startActivity(intent5);
			break;
		case R.id.item3:
			Intent intent3 = new Intent();
			intent3.setClass(activity, MsgSettingActivity.class);
			startActivity(intent3);
			break;
		case R.id.item5:
			Intent intent4 = new Intent();
			intent4.setClass(activity, AboutActivity.class);
			startActivity(intent4);
			break;
		case R.id.item4:
			DialogShow.showMessage(activity, "清除成功");
			break;
		case R.id.myshop_exit:
			DialogShow.dialogShow(activity, "安全退出", "确定要退出登录吗？",
					new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
								Object obj) {
							// Returns true after posting the logout message; the logout itself
							// happens later, when handler processes message 1001.
							handler.sendEmptyMessage(1001);
							return true;
						}
					});
			break;
		}
	}

}
