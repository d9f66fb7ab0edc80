/*
 * Activity that lets the user edit a piece of text and hand it back to the activity that started
 * it. LoadFram sets the layout and reads the incoming text from the "strText" extra. InitView then
 * fills the field with it, focuses it and opens the keyboard, so it relies on LoadFram having run
 * first. The "完成" button returns the non-empty edited text with RESULT_OK. The "取消" button and the
 * back key just finish.
 */
package com.calretix.talk.chat.shoucang;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.view.CommonSettingTopView;

public class MsgModify extends CommonBaseActivity implements View.OnClickListener {
	Context context = MsgModify.this;
	private EditText edit_text;
	private String strText;

	@Override
	protected void onFaildedLayoutOnClick() {
		mFailedLayout.setVisibility(View.GONE);
	}

	@Override
	protected void InitView() {
		edit_text = (EditText) findViewById(R.id.edit_text);
		edit_text.setText("" + strText);
		// Puts the cursor after the preset text. strText must not be null here, since length() is
		// called on it.
		edit_text.setSelection(strText.length());
		edit_text.setFocusable(true);
		edit_text.setFocusableInTouchMode(true);
		edit_text.requestFocus();
		setTopViewBackListener();
		//设置输入框弹出消息盘
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 500 ms later on this thread's Handler, after focus was requested above, so
				// the keyboard opens on the edit field.
				InputMethodManager inputManager = (InputMethodManager)
						edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit_text, 0);

			}
		}, 500);

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_modify);
		// Read here because InitView uses strText to fill the field.
		strText = getIntent().getStringExtra("strText");
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivInvite) {
		}
	}


	/**
	 * 检查输入内容是否为空，为空时提示
	 */
	private Boolean isValidate() {
		Boolean isVal = true;
		// Blank input shows a toast and returns false, so the done button does not finish the
		// activity.
		if (BaseComFunc.isNull(edit_text.getText().toString())) {
			BaseToast.show(context, "内容不能为空");
			isVal = false;
		}

		return isVal;
	}

	private void setTopViewBackListener() {
		//标题
		CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
		topView.setTitleStr("详情");

		setLeftText(true, "取消", new RightImgCallback() {
			@Override
			public void onClick() {
				onBackPressed();
			}
		});

		setRightTitleButtonVisiable(true, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isValidate()) {
					// Sends the edited text back under the same "strText" key it arrived with.
					Intent intent_back = new Intent();
					intent_back.putExtra("strText", edit_text.getText().toString());
					setResult(RESULT_OK, intent_back);
					finish();
				}
			}
		});


	}

	@Override
	public void onBackPressed() {
		// Finishes without calling setResult, so the caller receives the default canceled result
		// and no text.
		finish();
	}

	public void requestError() {
		// Closes the wait dialog only if it is showing, then shows a failure message and signals
		// the base class's failure handler.
		if (CommonDialogUtils.isShowWaitDialog())
			CommonDialogUtils.dismissDialog();
		CommonDialogShow.showMessage(getApplicationContext(), "请求失败");
		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
	}

}
