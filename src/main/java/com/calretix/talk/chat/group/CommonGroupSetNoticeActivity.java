/*
 * Shows a group notice with the author's avatar, nickname and set time, and lets the group owner
 * edit and publish it. The same activity runs in two modes chosen by the is_edit extra. The
 * read-only instance's right button starts a second, editable instance for result, and the
 * editable instance posts the text to the server and returns the new notice and time. LoadFram
 * copies the intent extras into fields that InitView then reads to fill the views. A successful
 * edit is passed back through the read-only instance to its caller, and leaving the editor by the
 * back arrow closes both instances through RESULT_CLOSE.
 */
package com.calretix.talk.chat.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.view.CommonSettingTopView;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 群公告编辑
 * 
 */
public class CommonGroupSetNoticeActivity extends CommonBaseActivity {
	private CommonSettingTopView topView; // 自定义TopView
	private SimpleDraweeView userPhoto; // 头像
	private boolean is_master;
	private String avatar_url; // 头像Url
	private String notice; // 公告
	private String set_notice_time; // 设置时间
	private String nick_name;
	private boolean is_edit; // 是否可以编辑
	private String group_id;
	private ComProgressDialog _progressDialog;
	private TextView userNameText;
	private EditText noticContentText;
	private TextView timeText;
	/**
	 * Request code the read-only instance uses when it starts the editable instance of this same
	 * class.
	 */
	private static final int REQUST_CODE_EDIT_NOTICE = 100;
	private RelativeLayout tipsView;
	/**
	 * Custom result code the editable instance returns when left by the back arrow; the read-only
	 * instance finishes when it receives it.
	 */
	private static final int RESULT_CLOSE = 101;

	Context context=this;
	@Override
	protected void InitView() {
		userPhoto = (SimpleDraweeView) findViewById(R.id.user_photo);
		userNameText = (TextView) findViewById(R.id.username_textView);
		noticContentText = (EditText) findViewById(R.id.notice_textView);
		timeText = (TextView) findViewById(R.id.time_textView);
		topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
		tipsView=(RelativeLayout) findViewById(R.id.tips_view);

		_progressDialog = new ComProgressDialog(context);
		String right_btn_title = "";
		if (is_edit) {
			right_btn_title = "完成";
			 // The keyboard is requested 200 ms later, so the request runs after the focus call
			 // further down in InitView has given the EditText focus.
			 new Handler().postDelayed(new Runnable() {
			
			 public void run() {
			 InputMethodManager inputManager = (InputMethodManager) noticContentText.getContext()
			 .getSystemService(Context.INPUT_METHOD_SERVICE);
			 inputManager.showSoftInput(noticContentText, 0);
			 }
			
			 }, 200);
		} else {
			right_btn_title = "编辑";
		}
		// The button title depends on the mode ("完成" when editing, "编辑" when viewing), and
		// is_master is passed along with it.
		setRightTitleButtonVisiable(is_master, right_btn_title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_edit) {
					// Text that is empty after trimming opens the clear dialog instead of the
					// publish dialog. Both dialogs post the raw untrimmed text, so whitespace-only
					// text is sent as it is.
					if(isValidate()){
						ShowSetNoticeDiago();
					}else {
						ShowClearNoticeDiago();
					}
					
				} else {
					// Opens an editable copy of this screen with the same extras and is_edit
					// forced to true; its result arrives in onActivityResult.
					Intent intent = new Intent();
					intent.setClass(CommonGroupSetNoticeActivity.this, CommonGroupSetNoticeActivity.class);
					intent.putExtra("group_id", group_id);
					intent.putExtra("avatar_url", avatar_url);
					intent.putExtra("notice", notice);
					intent.putExtra("nick_name", nick_name);
					intent.putExtra("set_notice_time", set_notice_time);
					intent.putExtra("is_master", is_master);
					intent.putExtra("is_edit", true);
					startActivityForResult(intent, REQUST_CODE_EDIT_NOTICE);
				}

			}
		});
		setTopViewBackListener();
		Uri uri = Uri.parse(avatar_url);
		userPhoto.setImageURI(uri);
		userNameText.setText(nick_name);
		noticContentText.setText(notice);
		// The set_notice_time extra must hold a numeric string, because Long.valueOf throws on
		// null or non-numeric text.
		timeText.setText(BaseComFunc.transferLongToDate("yyyy-MM-dd HH:mm:ss", Long.valueOf(set_notice_time)));
		noticContentText.setEnabled(is_edit);
		if (is_edit) {
			noticContentText.setFocusable(true);
			noticContentText.requestFocus();
			
		}
		
		// The tips view is shown only to non-owners; owners get the edit button instead.
		if(!is_master){
			tipsView.setVisibility(View.VISIBLE);
		}else {
			tipsView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.activity_common_group_set_notice);
		avatar_url = getIntent().getStringExtra("avatar_url");
		notice = getIntent().getStringExtra("notice");
		set_notice_time = getIntent().getStringExtra("set_notice_time");
		is_master = getIntent().getBooleanExtra("is_master", false);
		nick_name = getIntent().getStringExtra("nick_name");
		group_id = getIntent().getStringExtra("group_id");
		is_edit = getIntent().getBooleanExtra("is_edit", false);

	}
	
	/**
	 * Returns false when BaseComFunc.isNull reports the trimmed text as empty, and true otherwise.
	 */
	private Boolean isValidate(){
		Boolean isVal=true;
		if(BaseComFunc.isNull(noticContentText.getText().toString().trim())){
			isVal=false;
		}
		return isVal;
	}
	
	private void ShowNoticeDiago() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("只有群主“" + nick_name + "”才能修改群公告");
		String[] items = new String[] { "知道了" };

		builder.setNegativeButton(null, null);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}
	/**
	 * The arrow listener is attached only when the top view exists and has no callback of its own.
	 * In edit mode the arrow returns RESULT_CLOSE so the read-only caller closes as well.
	 */
	private void setTopViewBackListener() {
		CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
		if (topView != null && topView.getCallBack() == null) {
			View backImage = findViewById(R.id.top_back_arrow);
			if (backImage != null) {
				backImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						  if(is_edit){
							  Intent resultIntent = new Intent();
							  setResult(RESULT_CLOSE, resultIntent);
							  finish();
						  }else {
							  finish(); 
						  }
						
						  
						 
					}
				});
			}
		}
	}

	/**
	 * 发送编辑公告请求
	 */
	public void sendEditNoticeReq() {
		// The progress dialog opened here is dismissed in both onSuccess and onFailure.
		_progressDialog.show();
		String url = CommonHttpClentLinkNet.getInstants().getSetNoticelUrl(group_id);
		AjaxParams param = new AjaxParams();
		param.put("notice", noticContentText.getText().toString());

		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object res) {
				_progressDialog.dismiss();
				String response = String.valueOf(res);
				if (response == null)
					return;
				MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(response);
				if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
					try {
						// If parsing the response data throws, the trace is printed and the editor
						// stays open with no result set.
						SetNotice notice = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), SetNotice.class);
						BaseToast.show(context, mRes.getBiz_msg());
						Intent resultIntent = new Intent();
						// The returned notice is the local EditText text, while the set time comes
						// from the server's response.
						resultIntent.putExtra("notice", noticContentText.getText().toString());
						resultIntent.putExtra("set_notice_time", String.valueOf(notice.getSet_notice_time()));
						setResult(Activity.RESULT_OK, resultIntent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					BaseToast.show(context, mRes.getBiz_msg());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				_progressDialog.dismiss();
				requestError();
			}

		});

	}

	/**
	 * 编辑页返回结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the edited notice and new time on to this screen's own caller and closes, so the
		// caller gets the update in one step.
		if (requestCode == REQUST_CODE_EDIT_NOTICE && resultCode == Activity.RESULT_OK) {
			String notice=data.getStringExtra("notice");
			set_notice_time=data.getStringExtra("set_notice_time");
			Intent resultIntent = new Intent();
			resultIntent.putExtra("notice",notice);
			resultIntent.putExtra("set_notice_time", set_notice_time);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}else if (resultCode==RESULT_CLOSE) {
			finish();
		}

	}

	// 保存为公告
	private void ShowSetNoticeDiago() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("该公告会通知全部群成员，是否发布");
		// The positive button slot carries "取消" and only dismisses; the negative slot ("发布") sends
		// the request.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("发布", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendEditNoticeReq();
			}
		});
		builder.show();
	}
	
	// 清空群公告
	private void ShowClearNoticeDiago() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定清空群公告？");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendEditNoticeReq();
			}
		});
		builder.show();
	}
	/**
	 * 请求失败处理
	 */
	public void requestError() {
		// Closes any shared wait dialog, shows a failure message, then tells the inherited
		// mFailedHandler about the network error.
		if (CommonDialogUtils.isShowWaitDialog())
			CommonDialogUtils.dismissDialog();
		CommonDialogShow.showMessage(getApplicationContext(), "请求失败");
		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
	}
}
