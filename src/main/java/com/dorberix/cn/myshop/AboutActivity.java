/*
 * Shows the app version and contact text, copies a fixed string to the clipboard, and uploads a
 * log file named for the user and the current time. The upload runs in three steps. updateLogFile
 * fetches an upload signature and starts an upload thread. The thread's outcome arrives as the
 * "com.dorberix.action.updatelog" broadcast handled by UpdateBroadCase. On success,
 * sendSaveLogFilePathReq posts the stored path to the server and updateResult shows the reply. The
 * isUpdate flag blocks a second upload until the broadcast or a signature failure clears it, and
 * one wait dialog stays up across all steps.
 */
package com.dorberix.cn.myshop;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aliyunupload.UploadToAliyunThead;
import com.dorberix.cn.aliyunupload.UploadTools;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.InjectView;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AboutActivity extends WActivity implements View.OnClickListener {

	@InjectView(id = R.id.have_version_text)
	private TextView mHaveUpdateTV;
	
	private TextView version;
	private TextView weiXinDes;
	private TextView contactDes;
	@InjectView(id = R.id.about_contact_copy_but, click = "onClick")
	private TextView mCopyWeixinAccoutBut;

	private String wxdes;
	private String condes;

	/**
	 * Set from the "have_update" intent extra in LoadFram. InitView reads it to show or hide the
	 * update notice, so LoadFram must run first.
	 */
	private boolean mHaveUpdate;
	
	private String mobile;
	private String userId;
	private String fileName;
	private File file;
	private long updateTime;
	private String updateFilePath;
	private boolean isSuccess;
	private String localFileName;
	private UpdateBroadCase updateBroadCase;
	/**
	 * True from the moment an upload starts until the result broadcast arrives or fetching the
	 * signature fails.
	 */
	private boolean isUpdate;
	
	@Override
	protected void InitView() {
		setTopViewTitle("关于喵秘");
		// Passes false for the visibility of the feedback button; a click on it starts
		// updateLogFile.
		setRightTitleButtonVisiable(false, "反馈", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateLogFile();
			}
		});
		if(mHaveUpdate){
			mHaveUpdateTV.setVisibility(View.VISIBLE);
		}else{
			mHaveUpdateTV.setVisibility(View.GONE);
		}
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.about_layout);
		// The stored phone and user id name the log file and are later sent to the server along
		// with the saved path.
		mobile = SharePreferenceDataUtil.getSharedStringData(AboutActivity.this, "user_phone");
		userId = SharePreferenceDataUtil.getSharedStringData(AboutActivity.this, "user_id");
		updateTime = SharePreferenceDataUtil.getSharedlongData(AboutActivity.this, "update_log_time");
		mHaveUpdate = getIntent().getBooleanExtra("have_update", false);
		version = (TextView) findViewById(R.id.about_version_text);
		weiXinDes = (TextView) findViewById(R.id.about_contact_text_1);
		contactDes = (TextView) findViewById(R.id.about_contact_text_2);
		
		wxdes = getResources().getString(R.string.about_contact_text_1);
		condes = getResources().getString(R.string.about_contact_text_2);
		setVersion();
	}

	@Override
	protected void setId() {

	}

	/**
	 * Reads the versionName of this package and shows it prefixed with "V". If the package lookup
	 * fails, the trace is printed and the version text stays as the layout set it.
	 */
	public void setVersion() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			// 得到应用程序信息
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
			String appName = (String) packageManager.getApplicationLabel(applicationInfo);

			PackageInfo info;
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String ver = info.versionName;
			version.setText("V" + ver);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void initData() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on resume and removed on pause, so an upload result that
		// arrives while the screen is paused is not handled here.
		IntentFilter filter = new IntentFilter("com.dorberix.action.updatelog");
		updateBroadCase=new UpdateBroadCase();
		registerReceiver(updateBroadCase, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(updateBroadCase !=null ){
			unregisterReceiver(updateBroadCase);
		}
	}

	/**
	 * 上传日志文件
	 */
	public void updateLogFile(){
		// Does nothing while an upload is in progress.
		if(!isUpdate){
			// The name joins the stored phone, "_And_", the current time formatted by
			// Util.formatTime1, and ".txt". Only a file with that exact name under dorberix/log in
			// external storage is uploaded.
			localFileName = mobile + "_And_" + Util.formatTime1()
					+ ".txt";
			file = new File(Environment.getExternalStorageDirectory() + "/dorberix/log/" + localFileName);
			if(!file.exists()){
				DialogShow.showMessage(AboutActivity.this, "目前还没日志文件");
				return;
			}
			try {
				// Reading the whole file first means an unreadable log stops here with a message,
				// before any network call.
				FileInputStream fos = new FileInputStream(file);
				byte[] logData = new byte[fos.available()];
				fos.read(logData);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				DialogShow.showMessage(AboutActivity.this, "读取日志失败");
				return;
			}
			TConstants.printTag("上传日志文件：" + file.getPath());
			// Set before the signature request so that repeated taps cannot start a second upload.
			isUpdate = true;
			if(!DialogUtils.isShowWaitDialog()){
				DialogUtils.showWaitDialog(AboutActivity.this, "上传中...");
			}
			UploadTools.sendGetAliUploadSignature(this, new UploadTools.CallBack() {
				@Override
				public void onSuccess() {
					// The thread gets the local path of the log and uploads it under
					// localFileName. Its result comes back only as the broadcast.
					UploadToAliyunThead modifyThread = new UploadToAliyunThead(
							AboutActivity.this, 9, localFileName);
					modifyThread.setLocalLogFilePath(file.getAbsolutePath());
					modifyThread.start();
				}
				@Override
				public void onFailed() {
					// Clearing the flag here lets the user retry.
					isUpdate = false;
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(AboutActivity.this, "上传失败...");
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.about_contact_copy_but) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies a fixed string, not the text shown in the contact views.
			cmb.setText("demo_helper");//text实际为你要复制到的内容
		}
	}
	
	/**
	 * 上传成功后，发送给后台保存路径
	 */
	public void sendSaveLogFilePathReq() {
		// Sends the server path reported by the upload broadcast, together with the user id and
		// phone. The wait dialog opened by updateLogFile is dismissed by updateResult or
		// requestError.
		String url = HttpClentLinkNet.getInstants().getSaveFllePaht();
		AjaxParams params = new AjaxParams();
		params.put("path", updateFilePath);
		params.put("user_id", userId);
		params.put("mobile", mobile);
		
		TConstants.printTag("上传Log的url: " + url);
		TConstants.printTag("参数: path ： " + updateFilePath + " user_id : " + userId + " mobile: " + mobile);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String response = String.valueOf(t);
				if (response != null) {
					updateResult(MyShopDataParseUtil.parseUpdateLogFileData(response));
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
	public void requestError(){
		DialogShow.showMessage(AboutActivity.this, "上传失败...");
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	/**
	 * 上传log文件的结果处理
	 * 
	 */
	public void updateResult(HashMap<String, String> data) {
		// A status_code of "200" counts as success. Any other value shows the server's show_msg
		// text.
		if ("200".equals(data.get("status_code"))) {
			DialogShow.showMessage(AboutActivity.this, "上传成功");
		} else {
			TConstants.printResponseError("AboutActivity: updateResult() : ", data);
			DialogShow.showMessage(AboutActivity.this, data.get("show_msg"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	public class UpdateBroadCase extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cleared first so that any outcome, success or failure, allows another upload.
			isUpdate = false;
			isSuccess = intent.getBooleanExtra("update_succ", false);
			if(isSuccess){
				updateFilePath = intent.getStringExtra("file_path");
				// A success broadcast without a file path is treated as a failed upload, since
				// there is no path to save.
				if(StringUtils.isEmpty(updateFilePath)){
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(AboutActivity.this, "上传失败...");
					return;
				}
				sendSaveLogFilePathReq();
			}else{
				DialogShow.showMessage(AboutActivity.this, "上传失败...");
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
			}
		}
	}
}
