/*
 * Lets the user edit a group name and hands the accepted name back to the caller as an activity
 * result. LoadFram sets the layout and reads the old name from the intent. InitView then finds the
 * views and pre-fills the field, so it needs LoadFram to have run first. A text watcher keeps
 * mCurrentName and the clear button in step with the field, and a save tap validates that name
 * before returning it. Leaving by the back image or the back key goes through verifyQuit.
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
 * 修改群名称界面
 */
public class CommonModifyGroupNameActivity extends CommonBaseActivity implements View.OnClickListener {
    private View mBackImage;
    private EditText mEditText;
    /**
     * mOldkName is the name passed in, or null. mCurrentName is the watcher's latest copy of the
     * field text and stays null until the field first changes.
     */
    private String mOldkName, mCurrentName;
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
                if (s.length() > 0) {
                    mClearBut.setVisibility(View.VISIBLE);
                } else {
                    mClearBut.setVisibility(View.GONE);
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
        // Setting the text fires the watcher, which fills mCurrentName and shows the clear button.
        // The watcher uses mClearBut, so this has to come after mClearBut is found.
        if (mOldkName != null) {
            mEditText.setText(mOldkName);
        }
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_my_group_name_layout);
        Intent intent = getIntent();
        // This is null when the caller passes no old name. Save then takes any non-empty name,
        // and back leaves without asking.
        mOldkName = intent.getStringExtra("old_group_name");
    }

    @Override
    public int getLayoutId() {
        // The layout is set directly in LoadFram, not through this value.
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
            Log.d("modify_name", "onClick(), mOldNickName = " + mOldkName + ", newName = " + mEditText.getText().toString());
            // This runs first, so an empty name never reaches validation. If no old name was
            // passed, any non-empty name is treated as a changed name.
            if (mCurrentName == null || StringUtils.isEmpty(mCurrentName)) {
                CommonDialogShow.showMessage(this, "群组名称不能为空");
            } else if ((mOldkName == null ) || (!mOldkName.equals(mEditText.getText().toString()))) {
                String input = mEditText.getText().toString();
                // A failed character or length check only marks the field with an error and keeps
                // the screen open, with no result set.
                if (!CommonUtil.matchPatternStr2(input)) {
                    mEditText.setError("群组名称只能为中文，英文和数字");
                }
                else if (!CommonUtil.matchPatternStrLen(input, 12)) {
                    mEditText.setError("群组名称不能超过12个汉字长度");
                }
                else {
                    // The result carries mCurrentName under the group_name key with RESULT_OK, and
                    // the screen closes at once.
                    Intent intent = new Intent();
                    intent.putExtra("group_name", mCurrentName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    if (!CommonDialogUtils.isShowWaitDialog())
                        CommonDialogUtils.showWaitDialog(this, "保存中...");
                    mSaveButton.setEnabled(false);
                }
            } else if(mOldkName != null && mOldkName.equals(mEditText.getText().toString())){
                CommonDialogShow.showMessage(this, "群组名称名称没有改变,无需保存");
            }
        } else if(v.getId() == R.id.clear_but) {
            // Clearing also fires the watcher, which sets mCurrentName to an empty string, so a
            // save right after shows the empty-name notice.
            mEditText.setText("");
            mClearBut.setVisibility(View.GONE);
        }
    }

    private void verifyQuit()
    {
        // The prompt appears only when the text differs from a passed-in old name. Its callback
        // finishes without looking at bSucceed, and no result is set.
        if ((mOldkName != null ) && (!mOldkName.equals(mEditText.getText().toString()))){
            CommonDialogShow.dialogShow(this, "提示", "确认不保存群组名称吗？",
                    new CommonDialogShow.ICallBack() {
                        @Override
                        public boolean OnCallBackDispath(boolean bSucceed, Object objResultList) {
                            finish();
                            return false;
                        }
                    }
            );
        }
        else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rc = false;
        // Returning true consumes the back key and routes it to verifyQuit, so it gets the same
        // prompt as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            verifyQuit();
            rc = true;
        } else
            rc = super.onKeyDown(keyCode, event);

        return rc;
    }
}
