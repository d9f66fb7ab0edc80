/*
 * Lets the user type a name and hands it back to the calling screen through the activity result. A
 * text watcher keeps the clear button and the cached name in step with the field. Save validates
 * the text before returning RESULT_OK with the name. Both the back arrow and the hardware back key
 * go through a confirmation dialog that returns RESULT_CANCELED.
 */
package com.dorberix.cn.record;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;

public class RecordInputNameActivity extends WActivity implements View.OnClickListener {
	
	private View mBackImage;
	private TextView mSaveButton;
	private EditText mEditText;
	private ImageView mClearBut;
	/**
	 * Set by the text watcher on every edit and read by the save branch, so it mirrors the field's
	 * current text.
	 */
	private String mCurrentName;
	
	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {
		mEditText = (EditText) findViewById(R.id.my_record_name_input);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The clear button is shown only while there is text to clear.
				if (s.length() > 0)
					mClearBut.setVisibility(View.VISIBLE);
				else
					mClearBut.setVisibility(View.GONE);
				
				mCurrentName = s.toString();

			}
		});
		mBackImage = (View) findViewById(R.id.my_record_name_back_img);
		mBackImage.setOnClickListener(this);
		mSaveButton = (TextView) findViewById(R.id.my_record_name_expand_menu);
		mSaveButton.setOnClickListener(this);
		mClearBut = (ImageView) findViewById(R.id.clear_but);
		mClearBut.setOnClickListener(this);
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_record_name_layout);
	}

	@Override
	protected void initData() {
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.my_record_name_back_img:
			verifyQuit();
			break;
		case R.id.my_record_name_expand_menu:
			String newName = mEditText.getText().toString();
			Log.d("record_dev", "onClick(), newName = " + newName);
			
			// Checks run in order: empty, allowed characters, then length. The first failure shows
			// its message and stops, so the activity stays open for correction.
			if(mCurrentName == null || StringUtils.isEmpty(mCurrentName)) {
				DialogShow.showMessage(RecordInputNameActivity.this, "课件名称不能为空");
				return;
			}
			
			String editName = mEditText.getText().toString();
			
			if(!Util.matchPatternStr2(editName)) {
				mEditText.setError("课件名称只能为中文，英文和数字");
				return;
			}
			
			if(!Util.matchPatternStrLen(editName, 50)) {
				mEditText.setError("课件名称不能超过50个汉字长度");
				return;
			}
			
			// The caller reads the name under "record_name" in its onActivityResult.
			Intent intent = new Intent();
			intent.putExtra("record_name", mCurrentName);
			setResult(RESULT_OK, intent);
			finish();
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(RecordInputNameActivity.this, "保存中...");
			}
			mSaveButton.setEnabled(false);
			
			break;
		case R.id.clear_but:
			// Clearing the text also fires the watcher, which resets mCurrentName to an empty
			// string, so a later save is rejected as empty.
			mEditText.setText("");
			mClearBut.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The callback ignores its arguments, so it always ends with RESULT_CANCELED and returns no
	 * name.
	 */
	private void verifyQuit() {
    	DialogShow.dialogShow(RecordInputNameActivity.this, "提示", "确认不保存课件吗？", new ICallBack()
    	{
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public boolean OnCallBackDispath(boolean bSucceed, Object obj)
			{
				RecordInputNameActivity.this.setResult(RESULT_CANCELED);
				RecordInputNameActivity.this.finish();
				return false;
			}
		});
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run and the user
		// must confirm leaving.
		if(keyCode==KeyEvent.KEYCODE_BACK){     
			verifyQuit();
			return true;
        }
        return super.onKeyDown(keyCode, event);
	}
}
