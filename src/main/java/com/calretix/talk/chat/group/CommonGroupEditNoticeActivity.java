/*
 * Lets a user edit a group's notice text and publish it to the server. InitView relies on LoadFram
 * having run first, since it looks up views in the layout set there and shows the notice read from
 * the intent. Pressing the right button with non-blank text opens a confirmation dialog whose
 * publish button posts the notice. On success the activity returns the new text and the server's
 * set time with RESULT_OK. Blank text, back and the left button close without setting a result, so
 * the caller gets RESULT_CANCELED.
 */
package com.calretix.talk.chat.group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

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

public class CommonGroupEditNoticeActivity extends CommonBaseActivity {

    Context context = this;
    private CommonSettingTopView topView;
    private TextView edit_text;
    private String avatar_url, nick_name, notice, set_notice_time, group_id;
    private boolean is_master;
    private static final int REQUST_CODE_EDIT_NOTICE = 100;
    /**
     * Created in InitView and shown for the length of the publish request.
     */
    private ComProgressDialog _progressDialog;

    @Override
    protected void onFaildedLayoutOnClick() {
        mFailedLayout.setVisibility(View.GONE);
    }

    @Override
    protected void InitView() {
        topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        edit_text = (TextView) findViewById(R.id.edit_text);
        edit_text.setText("" + notice);
        _progressDialog = new ComProgressDialog(context);
        // Enabled from the start so that unchanged text can still be confirmed. The watcher below
        // keeps it enabled after each edit.
        setRightTitleButtonEnable(true);
        edit_text.setFocusable(true);
        edit_text.requestFocus();
        // Show the soft keyboard once the view has settled
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit_text, 0);
            }

        }, 200);
        setTopViewBackListener();
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setRightTitleButtonEnable(true);
            }
        });
    }

    @Override
    protected void LoadFram() {
        // Must run before InitView, which finds views in this layout and fills the editor with the
        // notice read here.
        setContentView(R.layout.view_modify);
        avatar_url = getIntent().getStringExtra("avatar_url");
        notice = getIntent().getStringExtra("notice");  //群公告
        set_notice_time = getIntent().getStringExtra("set_notice_time"); //发布公告的时间
        is_master = getIntent().getBooleanExtra("is_master", false); //是否是群主
        nick_name = getIntent().getStringExtra("nick_name");
        group_id = getIntent().getStringExtra("group_id"); //群id

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks the trimmed text, so input of only spaces is judged the same as empty input.
     */
    private Boolean isValidate() {
        Boolean isVal = true;
        if (BaseComFunc.isNull(edit_text.getText().toString().trim())) {
            isVal = false;
        }
        return isVal;
    }

    private void setTopViewBackListener() {
        topView.setTitleStr("群公告");
        setLeftText(true, "取消", new RightImgCallback() {

            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        setRightTitleButtonVisiable(true, "完成", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Blank input closes the screen without sending, so this button never posts an
                // empty notice.
                if (isValidate()) {
                    ShowSetNoticeDiago();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Posts the untrimmed editor text as the "notice" form field to the group's notice URL. The
     * progress dialog is dismissed on both success and failure.
     */
    public void sendEditNoticeReq() {
        _progressDialog.show();
        String url = CommonHttpClentLinkNet.getInstants().getSetNoticelUrl(group_id);
        AjaxParams param = new AjaxParams();
        param.put("notice", edit_text.getText().toString());
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                _progressDialog.dismiss();
                String str = String.valueOf(t);
                if (str != null) {
                    MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
                    // ValidateResult decides success. On rejection only the server's biz_msg is
                    // shown, and the screen stays open for another try.
                    if (JsonFuncMgr.getInstance().ValidateResult(mRes) == true) {
                        BaseToast.show(context, mRes.getBiz_msg());
                        try {
                            // The set time comes from the response data. If decoding throws, the
                            // exception is only printed and the activity stays open with no result
                            // set.
                            SetNotice setNotice = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), SetNotice.class);
                            BaseToast.show(context, mRes.getBiz_msg());
                            Intent intent = new Intent();
                            intent.putExtra("notice", edit_text.getText().toString());
                            // The caller gets the notice as typed and the time as a string,
                            // matching how LoadFram reads both as string extras.
                            intent.putExtra("set_notice_time", String.valueOf(setNotice.getSet_notice_time()));
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BaseToast.show(context, mRes.getBiz_msg());
                    }

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                _progressDialog.dismiss();
                // Besides dismissing dialogs, requestError shows a generic failure message and
                // signals the base activity's network-error handler.
                requestError();
            }
        });
    }

    private void ShowSetNoticeDiago() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("该公告会通知全部群成员，是否发布");
        // In this dialog the positive button cancels and the negative button publishes. Swapping
        // the labels therefore means swapping the handlers as well.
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

    /**
     * Built the same way as ShowSetNoticeDiago. Its confirm button sends whatever text is in the
     * editor through sendEditNoticeReq.
     */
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

    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        CommonDialogShow.showMessage(getApplicationContext(), "请求失败");
        // mFailedHandler and MESSAGE_REQUSET_NETWORK_ERROR come from CommonBaseActivity.
        // onFaildedLayoutOnClick hides mFailedLayout again.
        mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
    }
}
