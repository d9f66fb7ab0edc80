/*
 * A screen for editing one profile text value: shop name, nickname, phone number or WeChat
 * account, chosen by an int type passed in the launching Intent along with the current value.
 * LoadFram sets the layout and reads both extras, then InitView sets the title, hint and input
 * rules for that type and fills in the field. A TextWatcher keeps mCurrentName, the clear button
 * and the save button in step with the text. Save validates the text by type and calls
 * sendDataReq, whose parsed reply goes to responseEditProfile. Both back paths go through
 * verifyQuit.
 */
package com.dorberix.cn.myshop.profile;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * @ClassName: ModifyEditableActivity
 * @Description: (修改店铺名称、昵称、手机号码、微信号Activity) 
 */
public class ModifyEditableActivity extends WActivity implements View.OnClickListener{
    
    /**
     * Intent extra holding the value shown when the screen opens; null when the caller omits it.
     */
    public static final String KEY_EDITABLE_VALUE = "editable_value" ;
    /**
     * Intent extra holding one of the four ProfileConstants edit types; shop name is used when it
     * is absent.
     */
    public static final String KEY_EDIT_TYPE      = "edit_type" ;
    
    private EditText  mEditText ;
    
    private ImageView mClearBut ;
    private TextView  mSaveButton ;
    private TextView  mTitleTV ;
    private View      mBackImage ;
    /**
     * Value at launch; verifyQuit compares the field against it to decide whether to ask before
     * leaving.
     */
    private String    mOldName;
    /**
     * Mirrors the field text through the TextWatcher and is used by the save handler's empty
     * check; the request itself reads mEditText directly.
     */
    private String    mCurrentName ;
    /**
     * Drives title, hint, input rules, validation, request parameters and the broadcast action.
     */
    private int       mEditType ;
    
    
    @Override
    protected void setId() {
    }
    
    /**
     * Relies on LoadFram having run first, since it needs the layout set and mEditType and
     * mOldName already read.
     */
    @Override
    protected void InitView() {
        this.mEditText = (EditText) this.findViewById(R.id.my_editable_input) ;
        this.mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear button and enables save for all four types.
                if(s.length()>0){
                    mClearBut.setVisibility(View.VISIBLE);
                    if(ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE == mEditType || ProfileConstants.TYPE_EDIT_SHOP_NAME == mEditType || ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME == mEditType  || ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT == mEditType){
                        mSaveButton.setEnabled(true);
                        mSaveButton.setTextColor(getResources().getColor(R.color.white));
                    }
                }else{
                    mClearBut.setVisibility(View.GONE);
                    // WeChat is left out here, so clearing a WeChat value keeps save enabled,
                    // which matches the save handler allowing an empty WeChat account.
                    if(ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE == mEditType || ProfileConstants.TYPE_EDIT_SHOP_NAME == mEditType || ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME == mEditType ){
                        mSaveButton.setEnabled(false);
                        mSaveButton.setTextColor(getResources().getColor(R.color.c_cccccc));
                    }
                }
                
                mCurrentName = s.toString() ;
            }
        });
        this.mBackImage = this.findViewById(R.id.my_editable_back_img);
        this.mBackImage.setOnClickListener(this);
        this.mSaveButton = (TextView) this.findViewById(R.id.my_editable_expand_menu);
        this.mSaveButton.setOnClickListener(this);
        mClearBut = (ImageView)findViewById(R.id.clear_but) ;
        mClearBut.setOnClickListener(this) ;
        this.mTitleTV = (TextView) this.findViewById(R.id.my_editable_title);
        
        // With no initial value the save button starts disabled. For WeChat this is the only place
        // it becomes disabled, because the watcher enables it on typing but never disables it
        // again.
        if(ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE==mEditType){
            mTitleTV.setText("手机号码");
            mEditText.setHint("请输入手机号码");
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            if(StringUtils.isEmpty(mOldName)){
                mSaveButton.setEnabled(false);
                mSaveButton.setTextColor(getResources().getColor(R.color.c_cccccc));
            }
        }else if(ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT == mEditType){
            mTitleTV.setText("微信号");
            mEditText.setHint("请输入微信号");
            if(StringUtils.isEmpty(mOldName)){
                mSaveButton.setEnabled(false);
                mSaveButton.setTextColor(getResources().getColor(R.color.c_cccccc));
            }
        }else if(ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME == mEditType){
            mTitleTV.setText("昵称");
            mEditText.setHint("请输入昵称");
            if(StringUtils.isEmpty(mOldName)){
                mSaveButton.setEnabled(false);
                mSaveButton.setTextColor(getResources().getColor(R.color.c_cccccc));
            }
        }else if(ProfileConstants.TYPE_EDIT_SHOP_NAME == mEditType){
            mTitleTV.setText("店铺名称");
            mEditText.setHint("取个响亮的店铺名吧");
            if (StringUtils.isEmpty(mOldName)) {
                mSaveButton.setEnabled(false);
                mSaveButton.setTextColor(getResources().getColor(R.color.c_cccccc));
            }
        }
        // Must come after the clear and save views are found, because setText fires the watcher,
        // which touches both and sets mCurrentName to the initial value.
        if(mOldName != null)
            mEditText.setText(mOldName) ;
    }
    
    @Override
    protected void LoadFram() {
        setContentView(R.layout.my_personal_info_editable_layout) ;
        // Read before InitView uses them; mOldName stays null when the extra is missing.
        this.mOldName = this.getIntent().getStringExtra(KEY_EDITABLE_VALUE) ;
        this.mEditType = this.getIntent().getIntExtra(KEY_EDIT_TYPE, ProfileConstants.TYPE_EDIT_SHOP_NAME)  ;
    }
    
    @Override
    protected void initData() {
        
    }
    
    @Override
    public void onClick(View v) {
        
        // The back image, save and clear buttons all share this handler and are told apart by view
        // id.
        switch(v.getId()){
        case R.id.my_editable_back_img:
            verifyQuit() ;
            break ;
        case R.id.my_editable_expand_menu:
            
            Log.d("profile_edit", "onClick(), mOldName = " + mOldName + ", newName = " + mEditText.getText().toString());
            
            String errorMsg = "" ;
            // Empty text shows a per-type error and sends nothing, except for WeChat, which is
            // sent with an empty value and then leaves the switch.
            if(StringUtils.isEmpty(mCurrentName)){
                if(ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE==mEditType){
                    errorMsg = "手机号码不能为空";
                }else if(ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT == mEditType){
                    // 微信号允许为空
                    sendDataReq() ;
                    break ;
                }else if(ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME == mEditType){
                    errorMsg = "昵称不能为空";
                }else if(ProfileConstants.TYPE_EDIT_SHOP_NAME == mEditType){
                    errorMsg = "店铺名称不能为空";
                }
                
                // Runs for phone, nickname and shop name; errorMsg stays empty only if the type
                // matches none of the four.
                DialogShow.showMessage(this, errorMsg);
                break ;
            }
            if (mCurrentName != null) {
                // Same text as mCurrentName, since the watcher updates it on every change.
                String input = mEditText.getText().toString() ;
                // A nickname that fails Util.matchPatternAnyStrLen01 with bounds 4 and 32 gets an
                // inline error on the field instead of a request.
                if(ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME == mEditType){
                    if(!Util.matchPatternAnyStrLen01(input, 4, 32)) {
                        mEditText.setError("仅支持输入4-32个字符");
                    }else {
                        sendDataReq() ;
                    }
                } 
                // Shop names pass two checks in order: format through Util.matchPatternStr2, then
                // bounds 2 and 24. Input failing both shows only the format error.
                if(ProfileConstants.TYPE_EDIT_SHOP_NAME == mEditType){
                    if(!Util.matchPatternStr2(input)){
                        mEditText.setError("仅支持中英文或阿拉伯数字");
                    }else{
                        if(Util.matchPatternAnyStrLen01(input, 2, 24)){
                            sendDataReq() ;
                        }else{
                            mEditText.setError("仅支持输入2-24个字符");
                        }
                    }
                }    
                // Phone and WeChat values go out with no further checks here; the phone field is
                // already limited to number input of at most 11 characters.
                if(ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE==mEditType) {
                    sendDataReq() ;
                }
                if(ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT == mEditType) {
                    sendDataReq() ;
                }
            }
            break ;
        case R.id.clear_but:
            // setText fires the watcher, which also hides the clear button and disables save for
            // every type but WeChat.
            mEditText.setText("") ;
            mClearBut.setVisibility(View.GONE) ;
            break ;
        }
    }
    
    /**
     * Asks only when an initial value exists and the field now differs. With a null initial value
     * the screen closes at once, even if text was typed.
     */
    private void verifyQuit(){
        if(mOldName != null && !mOldName.equals(mEditText.getText().toString())) {
            String tipMsg = "";
            if(ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE==mEditType){
                tipMsg = "确认不保存手机号码吗？";
            }else if(ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT == mEditType){
                tipMsg = "确认不保存微信号吗？";
            }else if(ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME == mEditType){
                tipMsg = "确认不保存昵称吗？";
            }else if(ProfileConstants.TYPE_EDIT_SHOP_NAME == mEditType){
                tipMsg = "确认不保存店铺名称吗？";
            }
            // The callback closes the screen without reading bSucceed.
            DialogShow.dialogShow(ModifyEditableActivity.this, "提示", tipMsg, new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    ModifyEditableActivity.this.finish() ;
                    return false;
                }
            });
        } else {
        	finish() ;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back so the default finish does not skip the confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	verifyQuit() ;
        	return true ;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void sendDataReq() {
        // The wait dialog is shown only if one is not already up, so repeated saves do not stack
        // dialogs; requestError and responseEditProfile dismiss it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getMyShopUserInfoModifyUrl();
        AjaxParams params = new AjaxParams();
        String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        // Derived by Util.generator from a fixed prefix joined to the stored user id, and sent
        // alongside it.
        String code = Util.generator("WSC_KLMGJ_APP_" + SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
        
        params.put("user_id", userId);
        params.put("code", code);
        // Each type sends its own constant as edit_type plus one value under its own key:
        // shop_name, nick_name, tel or weixin.
        if (mEditType == ProfileConstants.TYPE_EDIT_SHOP_NAME) {
            params.put("edit_type", String.valueOf(ProfileConstants.TYPE_EDIT_SHOP_NAME));
            params.put("shop_name", mEditText.getText().toString());
        } else if(mEditType == ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME){
            params.put("edit_type", String.valueOf(ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME));
            params.put("nick_name", mEditText.getText().toString());
            
            TConstants.printLogD(ModifyEditableActivity.class.getSimpleName(), "sendDataReq", 
                    "url = " + url 
                    + ", user_id = " + userId
                    + ", edit_type = " + mEditType 
                    + ", nick_name = " + mEditText.getText().toString());
        } else if(mEditType == ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE){//6  手机号码
            params.put("edit_type", String.valueOf(ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE));
            params.put("tel", mEditText.getText().toString());
        }else if(mEditType == ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT){
            params.put("edit_type", String.valueOf(ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT));
            params.put("weixin", mEditText.getText().toString());
            
            TConstants.printLogD(ModifyEditableActivity.class.getSimpleName(), "sendDataReq", 
                    "url = " + url 
                    + ", user_id = " + userId
                    + ", edit_type = " + mEditType 
                    + ", weixin = " + mEditText.getText().toString());
        }
        // The outcome reaches the screen only through these callbacks.
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
            
            @Override
            public void onSuccess(Object t) {
                // The reply is turned into a string map by MyPersonalInfoParseUtils before
                // responseEditProfile reads its keys.
                String jsonStr = String.valueOf(t);
                Log.d("profile_edit", "onSuccess(), jsonStr = " + jsonStr);
                if (jsonStr != null) {
                    HashMap<String, String> result = MyPersonalInfoParseUtils.parsePersonalInfoEdit(jsonStr);
                    responseEditProfile(result);
                } else {
                    requestError();
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A transport failure dismisses the wait dialog and shows a generic failure
                // message; the screen stays open so the user can retry.
                requestError();
                DialogShow.showMessage(getApplicationContext(), "修改失败");
            }
        });
    }
    
    /**
     * Dismisses the wait dialog only when it is showing, so calling it twice does no harm.
     */
    public void requestError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }
    
    /**
     * Success depends only on status_code being exactly the string "200"; a missing code compares
     * false and goes to the error branch.
     */
    private void responseEditProfile(HashMap<String, String> resultMap) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        String stateCode = resultMap.get("status_code");
        if ("200".equals(stateCode)) {
            DialogShow.showMessage(getApplicationContext(), resultMap.get("msg"));
            // Only a shop name is saved to shared preferences here. The nickname goes through User
            // and WeChat through its own preference key below.
            if (mEditType == ProfileConstants.TYPE_EDIT_SHOP_NAME) {
                SharePreferenceDataUtil.setSharedStringData(getApplicationContext(), "shop_name", mEditText.getText().toString());
            }
            
            Intent intent = new Intent();
            // Shop name and phone share the shop-info broadcast, while nickname and WeChat share
            // the personal-info one; every broadcast carries result=true.
            if(mEditType == ProfileConstants.TYPE_EDIT_SHOP_NAME || mEditType == ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE){
                intent.setAction("com.dorberix.action.MODIFIED_MY_SHOP_INFO");
            }else if(mEditType == ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME) {
            	intent.setAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO") ;
            	User.getInstance().setNick_name(this, mEditText.getText().toString()) ;
            }else if(mEditType == ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT) {
            	intent.setAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO") ;
            	SharePreferenceDataUtil.setSharedStringData(this, "weixin", mEditText.getText().toString()) ;
            }
            intent.putExtra("result", true);
            sendBroadcast(intent);
            
            // RESULT_OK lets the caller refresh through onActivityResult as well as through the
            // broadcast.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // Prefers the server's show_msg and falls back to a generic failure text when it is
            // missing or empty.
            String errorMsg = resultMap.get("show_msg");
            if(errorMsg == null || StringUtils.isEmpty(errorMsg)){
                errorMsg = "修改失败";
            }
            DialogShow.showMessage(getApplicationContext(), errorMsg);
            requestError();
        }
    }

}
