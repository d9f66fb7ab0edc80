/*
 * Shows the signed-in user's profile page as a full activity: LoadFram builds the views, reads the
 * stored user_id and immediately calls sendMyMessageReq. That request posts user_id to the
 * user-center path, and its success callback parses the reply and hands it to
 * handleUserCenterData, which fills the avatar, name and score. onClick opens the material and
 * message-setting screens or asks to confirm logout, which wipes the saved phone and password and
 * returns to the login screen.
 */
package com.dorberix.cn.myshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.LoginActivity;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.mymaterial.MyMaterialActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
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
public class MyShopActivity extends WActivity implements View.OnClickListener {

	/**
	 * Holds the first profile item from the last successful reply; it stays null until a reply
	 * with status 200 and a non-empty list arrives.
	 */
	private MyMsgItem msg; // 我的信息数据实体类

	private SettingTopView topView;
	private RelativeLayout item1, item2, item3, item4, my_top;
	private ImageView userIcon, exit;
	private TextView userName, userScore, item4_gb;
	private DisplayImageOptions options; // 头像设置
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Read once in LoadFram and sent as the only request parameter; the request goes out with
	 * whatever value is stored, even if nothing was saved.
	 */
	private String userid;

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		this.setContentView(R.layout.myshop_layout);
		userid = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");
		item1 = (RelativeLayout) this.findViewById(R.id.item1);
		item2 = (RelativeLayout) this.findViewById(R.id.item2);
		item3 = (RelativeLayout) this.findViewById(R.id.item3);
		item4 = (RelativeLayout) this.findViewById(R.id.item4);
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		my_top = (RelativeLayout) this.findViewById(R.id.my_top);
		my_top.setOnClickListener(this);

		userIcon = (ImageView) this.findViewById(R.id.my_photo);
		userName = (TextView) this.findViewById(R.id.my_msg_name);
		userScore = (TextView) this.findViewById(R.id.my_msg_integral);
		item4_gb = (TextView) this.findViewById(R.id.item4_size);

		exit = (ImageView) this.findViewById(R.id.myshop_exit);
		exit.setOnClickListener(this);

		// Uses the same placeholder while loading, for an empty URL and on failure, so the avatar
		// slot is never blank; RGB_565 drops alpha to halve bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Configures the shared loader with default settings before handleUserCenterData can call
		// displayImage.
		loader.init(ImageLoaderConfiguration.createDefault(this));

		topView = (SettingTopView) findViewById(R.id.myshop_title);
		topView.setTitleStr("个人中心");
		// Only the back action does anything: it closes this screen.
		topView.setCallBack(new SettingTopView.SetCallBack() {
			@Override
			public void onMenu(View v) {

			}

			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onRefresh() {

			}
		});

		// Runs last, after every view the reply handler writes into has been looked up.
		sendMyMessageReq();
	}

	/**
	 * 请求个人中心信息
	 */
	public void sendMyMessageReq() {
		// Shows a wait dialog only when none is open, so repeated requests share one dialog.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getUserCenterMsgPath();
		AjaxParams params = new AjaxParams();
		params.put("user_id", userid);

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
						// The dialog is also closed here because a failed request never reaches
						// handleUserCenterData.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * 处理个人中心返回的结果数据
	 */
	public void handleUserCenterData(JsonResult<MyMsgItem> jr) {
		// Closing the dialog first covers both the success and the error branch below.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		HashMap<String, String> retMap = jr.getRetMap();
		// The status is compared as the string "200", so a numeric or missing value falls to the
		// error branch, which logs the map and shows the server's show_msg text.
		if ("200".equals(retMap.get("status_code"))) {
			// Only the first item is used; an empty list leaves the header unchanged. Example: a
			// credit of 120 shows as "积分: 120".
			if (jr.getList().size() > 0) {
				this.msg = jr.getList().get(0);
				loader.displayImage(msg.getTop_img(), userIcon, options);
				userName.setText(msg.getUser_name());
				userScore.setText("积分: " + msg.getUser_actived_credit());
			}

		} else {
			TConstants.printResponseError(
					"MyShopActivity: handleUserCenterData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item2:
			Intent intent2 = new Intent();
			intent2.setClass(this, MyMaterialActivity.class);
			startActivity(intent2);
			break;
		case R.id.item3:
			Intent intent3 = new Intent();
			intent3.setClass(this, MsgSettingActivity.class);
			startActivity(intent3);
			break;
		case R.id.myshop_exit:
			// The callback runs when the user confirms logout.
			DialogShow.dialogShow1(this, "安全退出", "确定要退出登陆吗？",
					new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
								Object obj) {
							// Blanks the stored phone and password but leaves user_id in place.
							SharePreferenceDataUtil.setSharedStringData(
									MyShopActivity.this,
									"user_phone", "");
							SharePreferenceDataUtil.setSharedStringData(
									MyShopActivity.this, "user_pwd",
									"");
							Intent intentExit = new Intent();
							intentExit.setClass(MyShopActivity.this,
									LoginActivity.class);
							// CLEAR_TOP removes any activities above an existing login screen in
							// the task.
							intentExit
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentExit);
							finish();
							// Both this screen and the login screen are started and finished
							// before the callback returns false.
							return false;
						}
					});
			break;
		}
	}
}
