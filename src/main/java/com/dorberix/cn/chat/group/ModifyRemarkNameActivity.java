/*
 * Edits a friend's remark name and returns it to the caller as new_name. LoadFram sets the layout
 * and reads old_name from the intent. InitView depends on both: it wires the views, prefills the
 * field and enables the save text only when an old name exists. Saving skips an unchanged name,
 * validates the characters and length, then asks for confirmation before setting the result and
 * finishing. Leaving with a changed, non-empty name asks before discarding it.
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
import com.dorberix.cn.util.IExitCallBack;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;

public class ModifyRemarkNameActivity extends WActivity implements View.OnClickListener {

	private ImageView mBackImage;
	private TextView mSaveButton;
	private String mOldName;
	private String mCurrentName;
	private ImageView mClearBut;
	private EditText mEditText;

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
				// Any non-empty text enables save and turns it black. Clearing the field hides the
				// clear button but leaves save enabled and keeps its colour.
				if(s.length()>0){
					mClearBut.setVisibility(View.VISIBLE);
					mSaveButton.setEnabled(true);
					mSaveButton.setTextColor(getResources().getColor(R.color.black));
				}else{
					mClearBut.setVisibility(View.GONE);
				}
				mCurrentName = s.toString();
			}
		});
		
		mBackImage = (ImageView) findViewById(R.id.my_group_name_back_img);
		mBackImage.setOnClickListener(this);
		mSaveButton = (TextView) findViewById(R.id.my_group_name_expand_menu);
		mSaveButton.setOnClickListener(this);
		mClearBut = (ImageView) findViewById(R.id.clear_but);
		mClearBut.setOnClickListener(this);
		// With no old name, save starts disabled and grey until the first typed character enables
		// it.
		if (mOldName != null &&  !StringUtils.isEmpty(mOldName)) {
			mEditText.setText(mOldName);
			mSaveButton.setEnabled(true);
			mSaveButton.setTextColor(getResources().getColor(R.color.black));
		}else {
			mSaveButton.setEnabled(false);
			mSaveButton.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_remark_name_layout);
		mOldName = getIntent().getStringExtra("old_name");		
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
			Log.d("robson", "onClick(), mOldNickName = "+mOldName+", newName = "+mEditText.getText().toString());
			// An unchanged, non-empty name stops here. The message appears only when the field
			// text also equals the old name, which holds because the watcher mirrors the field.
			if (mCurrentName != null && !StringUtils.isEmpty(mCurrentName) && mCurrentName.equals(mOldName)) {
				if (mOldName != null && mOldName.equals(mEditText.getText().toString())) {
					DialogShow.showMessage(this, "备注名称没有改变,无需保存");
				}					
				return;
			}
			String input = mEditText.getText().toString();
			// Empty input is not rejected by the character check, so a cleared remark moves on to
			// the length check.
			if (!Util.matchPatternStr2(input) && input != null && !StringUtils.isEmpty(input)) {
				mEditText.setError("备注只能为中文，英文和数字");
				return;
			}
			if (!Util.matchPatternStrLen(input, 12)) {
				mEditText.setError("备注不能超过12个汉字长度");
				return;
			}
			
			// The result is set and the activity finishes only inside the IExitCallBack, so
			// nothing is returned until the dialog invokes it.
			DialogShow.dialogShow6(this, "", "保存本次编辑?", "取消", "确定", null, new IExitCallBack(){

				@Override
				public boolean OnCallBackExit(boolean bSucceed, Object obj) {
					Intent intent = new Intent();
					intent.putExtra("new_name", mCurrentName);
					ModifyRemarkNameActivity.this.setResult(RESULT_OK, intent);
					ModifyRemarkNameActivity.this.finish();
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(ModifyRemarkNameActivity.this, "保存中...");
					}
					mSaveButton.setEnabled(false);
					return true;					
				}}
			);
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
		// Empty text counts as nothing to lose here, so leaving after clearing a remark needs no
		// confirmation.
		if (mCurrentName == null || StringUtils.isEmpty(mCurrentName) || mCurrentName.equals(mOldName)) {
			finish();
		}else {
			DialogShow.dialogShow(ModifyRemarkNameActivity.this, "提示","确认不保存备注吗？", new ICallBack(){
				
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					ModifyRemarkNameActivity.this.finish();
					return false;
				}});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back is consumed and routed through verifyQuit, the same path as the back
		// image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			verifyQuit();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
