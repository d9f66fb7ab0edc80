/*
 * Edits a group name and returns it to the caller through setResult. LoadFram must run before
 * InitView, because InitView looks up views in the layout LoadFram sets and prefills the field
 * with the old name LoadFram reads. A text watcher keeps mCurrentName and the clear button in step
 * with the field. Saving validates the characters and length, returns the name under group_name
 * and finishes. Leaving with edited text asks for confirmation first.
 */
package com.dorberix.cn.chat.group;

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

public class ModifyGroupNameActivity extends WActivity implements View.OnClickListener {

	private ImageView mBackImage;
	private TextView mSaveButton;
	private String mCurrentName;
	private ImageView mClearBut;
	private EditText mEditText;
	/**
	 * Read from the old_group_name extra; it is null when the caller passes none.
	 */
	private String mOldkName;
	
	@Override
	protected void InitView() {
		mEditText = (EditText) findViewById(R.id.my_group_name_input);
		
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					mClearBut.setVisibility(View.VISIBLE);
				}else{
					mClearBut.setVisibility(View.GONE);
				}
				// mCurrentName stays null until the first text change; the prefill in InitView
				// fires this watcher, so a passed-in old name is copied here as well.
				mCurrentName = s.toString();
			}
		});
		
		mBackImage = (ImageView) findViewById(R.id.my_group_name_back_img);
		mBackImage.setOnClickListener(this);
		mSaveButton = (TextView) findViewById(R.id.my_group_name_expand_menu);
		mSaveButton.setOnClickListener(this);
		mClearBut = (ImageView) findViewById(R.id.clear_but);
		mClearBut.setOnClickListener(this);
		// The watcher and mClearBut must both be set before this setText, because the text change
		// calls afterTextChanged, which uses mClearBut.
		if (mOldkName != null) {
			mEditText.setText(mOldkName);
		}
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_group_name_layout);
		mOldkName = getIntent().getStringExtra("old_group_name");		
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_group_name_back_img:
			verifyQuit();
			break;
		case R.id.my_group_name_expand_menu:
			Log.d("robson", "onClick(), mOldNickName = "+mOldkName+", newName = "+mEditText.getText().toString());
			// With no old name passed in, any non-empty name is treated as a changed name.
			if (mCurrentName == null || StringUtils.isEmpty(mCurrentName)) {
				DialogShow.showMessage(this, "群组名称不能为空");
			}else if (mOldkName == null || !mOldkName.equals(mEditText.getText().toString())) {
				// Checks run in order: allowed characters through matchPatternStr2, then length
				// through matchPatternStrLen with limit 12. The first failure puts an error on the
				// field and stops the save.
				String input = mEditText.getText().toString();
				if (!Util.matchPatternStr2(input)) {
					mEditText.setError("群组名称只能为中文，英文和数字");
					return;
				}
				if (!Util.matchPatternStrLen(input, 12)) {
					mEditText.setError("群组名称不能超过12个汉字长度");
					return;
				}
				// The result carries mCurrentName, which the watcher keeps equal to the field
				// text.
				Intent intent = new Intent();
				intent.putExtra("group_name", mCurrentName);
				setResult(RESULT_OK, intent);
				this.finish();
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(this, "保存中...");
				}
				mSaveButton.setEnabled(false);
			} else if (mOldkName != null && mOldkName.equals(mEditText.getText().toString())){
				DialogShow.showMessage(this, "群组名称名称没有改变,无需保存");
			}
			break;
		case R.id.clear_but:
			mEditText.setText("");
			mClearBut.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void verifyQuit() {
		// Leaves at once when no old name was given or the text still equals it; otherwise asks
		// before discarding the edit.
		if (mOldkName == null || mOldkName.equals(mEditText.getText().toString())) {
			finish();
		}else {
			DialogShow.dialogShow(ModifyGroupNameActivity.this, "提示","确认不保存群组名称吗？", new ICallBack(){
				
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					ModifyGroupNameActivity.this.finish();
					return false;
				}});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the hardware back key so it gets the same confirmation as the back image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			verifyQuit();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
