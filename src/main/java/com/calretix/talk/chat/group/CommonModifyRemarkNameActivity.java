/*
 * Lets the user edit a remark name and returns it to the caller as an activity result under
 * new_name. LoadFram sets the layout and reads the old name, and InitView pre-fills it. A text
 * watcher keeps mCurrentName, the clear button, and the save button's enabled state and color in
 * step with the field. Save passes a changed name to commitData, which validates it and returns
 * it. Leaving with an unsaved edit opens a dialog whose two callbacks either run commitData or
 * close without a result.
 */
package com.calretix.talk.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.StringUtils;

/**
 * 用户备注名
 */
public class CommonModifyRemarkNameActivity extends CommonBaseActivity implements View.OnClickListener {
    private View mBackImage;
    private EditText mEditText;
    private String mOldName, mCurrentName;
    private TextView mSaveButton;
    private ImageView mClearBut;


    @Override
    protected void InitView() {
        mEditText = (EditText) findViewById(R.id.my_group_name_input);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables save here, including text equal to the old name.
                if (s.length() > 0) {
                    mClearBut.setVisibility(View.VISIBLE);
                    mSaveButton.setEnabled(true);
                    mSaveButton.setTextColor(getResources().getColor(R.color.title_text_color));
                } else {
                    mClearBut.setVisibility(View.GONE);
                    mSaveButton.setEnabled(false);
                    mSaveButton.setTextColor(getResources().getColor(R.color.c_cccccc));
                }
                mCurrentName = s.toString();
            }
        });
        mBackImage = findViewById(R.id.my_group_name_back_img);
        mBackImage.setOnClickListener(this);
        mSaveButton = (TextView) findViewById(R.id.my_group_name_expand_menu);
        mSaveButton.setOnClickListener(this);
        mClearBut = (ImageView)findViewById(R.id.clear_but);
        mClearBut.setOnClickListener(this);
        // Setting the text fires the watcher, which enables save. The next two lines turn save off
        // and grey it again, so an untouched old name shows a disabled save button.
        if (mOldName != null && !StringUtils.isEmpty(mOldName)) {
            mEditText.setText(mOldName);
            mSaveButton.setEnabled(false);
            mSaveButton.setTextColor(getResources().getColor(R.color.c_cccccc));
        }
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_my_remark_name_layout);
        Intent intent = getIntent();
        mOldName = intent.getStringExtra("old_name");
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_group_name_back_img) {
            verifyQuit();
        } else if (v.getId() == R.id.my_group_name_expand_menu) {
            Log.d("modify_name", "onClick(), mOldNickName = " + mOldName + ", newName = " + mEditText.getText().toString());
            if (StringUtils.isEmpty(mCurrentName)) {
                CommonDialogShow.showMessage(this, "备注不能为空");
            } else if (!mCurrentName.equals(mOldName)) {
                commitData();
            } else if ((mOldName != null ) && (mOldName.equals(mEditText.getText().toString()))){
                finish();
            }
        } else if(v.getId() == R.id.clear_but) {
            mEditText.setText("");
            mClearBut.setVisibility(View.GONE);
        }
    }

    private void commitData() {
        String input = mEditText.getText().toString();
        // The character check only raises an error for non-empty input. The length check after it
        // applies to all input.
        if (!CommonUtil.matchPatternStr2(input) && (input != null) && (!StringUtils.isEmpty(input))) {
            mEditText.setError("备注只能为中文，英文和数字");
        }
        else if (!CommonUtil.matchPatternStrLen(input, 12)) {
            mEditText.setError("备注不能超过12个汉字长度");
        }
        else {
            // On success the new remark goes back under new_name with RESULT_OK, and the screen
            // closes.
            Intent intent = new Intent();
            intent.putExtra("new_name", mCurrentName);
            setResult(Activity.RESULT_OK, intent);
            finish();
            if (!CommonDialogUtils.isShowWaitDialog())
                CommonDialogUtils.showWaitDialog(this, "保存中...");
            mSaveButton.setEnabled(false);
        }
    }

    private void verifyQuit()
    {
        // An empty or unchanged remark closes at once. Anything else asks whether to keep the
        // edit.
        if (mCurrentName == null || StringUtils.isEmpty(mCurrentName) || mCurrentName.equals(mOldName)){
            finish();
        }
        else {
            // The ICallBack runs commitData, which can still reject the text and keep the screen
            // open. The IExitCallBack finishes without a result.
            CommonDialogShow.dialogShow5_1(this, "","不保存","保存", "保存本次编辑？", new CommonDialogShow.ICallBack() {
                        @Override
                        public boolean OnCallBackDispath(boolean bSucceed, Object objResultList) {
                            commitData();
                            return false;
                        }
                    },
                    new CommonDialogShow.IExitCallBack() {
                        @Override
                        public boolean OnCallBackExit(boolean bSucceed, Object objResultList) {
                            finish();
                            return false;
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rc = false;
        // Returning true consumes the back key, so it goes through the same prompt as the back
        // image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            verifyQuit();
            rc = true;
        } else
            rc = super.onKeyDown(keyCode, event);

        return rc;
    }
}
