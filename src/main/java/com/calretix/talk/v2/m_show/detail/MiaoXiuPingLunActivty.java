/*
 * Provides a screen for writing and posting a comment or reply on an item. initView reads the
 * caller's extras into fields, sets up the top bar and counts the characters left under a
 * 200-character limit. The limit is kept in the shared field index. The top bar's right button
 * runs ValidateResult and then one of three posting methods, chosen by doesMaterial and the app
 * flavour. Each posting method builds its parameters from the same fields, makes the request on an
 * IO thread and handles the reply on the main thread. On success it sets an activity result and
 * finishes. On some server failures it sets doesAlreadyDelete, which later changes the result that
 * onBackPressed returns.
 */
package com.calretix.talk.v2.m_show.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发布评论.
 */
public class MiaoXiuPingLunActivty extends BaseActivity implements View.OnClickListener {
    KLMTopBarView inTitle;
    private String material_id;
    /**
     * Defaults to true when the extra is absent; false sends the post through getKLMPicData
     * instead of a material endpoint.
     */
    private boolean doesMaterial;
    /**
     * Optional; added to the request only when it is non-empty.
     */
    private String comment_id;
    EditText edit_text;
    TextView txtTip;
    /**
     * Updated by the text watcher on every edit; the posting methods read the EditText directly
     * rather than this field.
     */
    private String txtValue = "";
    private ComProgressDialog _progressDialog;
    Context context = this;
    InputMethodManager imm;
    /**
     * Added to the request only when BaseComFunc.isNull reports it as present.
     */
    private String reply_user_id;
    private String reply_nickname;
    /**
     * This is the position handed in by the caller, -1 when absent, and it picks the result shape.
     * With -1 the result is setResult(RESULT_OK) with no data. Any other value gives result code 10086
     * with a "success" extra, and "pos" is added after a successful post.
     */
    private int pos;
    /**
     * Set to true only by a failed post whose response marks the target as gone (error code
     * "10006" or biz_action 2). onBackPressed then reports "success" as false, and with pos -1 it
     * uses this flag to decide whether the confirm path sets RESULT_OK.
     */
    private boolean doesAlreadyDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_miaoxiu_pinglun;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        inTitle = (KLMTopBarView) findViewById(R.id.inTitle);
        edit_text = (EditText) findViewById(R.id.edit_text);
        txtTip = (TextView) findViewById(R.id.txtTip);

        _progressDialog = new ComProgressDialog(context);
        // The right-hand top-bar text acts as the submit button, handled in onRightClick below.
        inTitle.setTopBarRight("评论   ", (float) 18, getResources().getColor(R.color.white));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        pos = getIntent().getIntExtra("pos", -1);
        doesMaterial = getIntent().getBooleanExtra("doesMaterial", true);
        material_id = getIntent().getStringExtra("material_id");
        comment_id = getIntent().getStringExtra("comment_id");
        reply_user_id = getIntent().getStringExtra("reply_user_id");
        reply_nickname = getIntent().getStringExtra("reply_nickname");
        // The hint names the person being replied to only when a nickname was passed in; otherwise
        // the layout's own hint stays.
        if (!BaseComFunc.isNull(reply_nickname)) {
            edit_text.setHint("回复" + reply_nickname);
        }
        if (AppInitData.getInstance().doesKLMApp()) {
            inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
        } else {
            inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
        }
        inTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightLeftClick() {
            }

            @Override
            public void onRightClick() {
                // The progress dialog appears at once, but the keyboard is hidden and the request
                // starts only after a 200 ms delay. Non-material targets go to the picture
                // endpoint. Material targets go to the KLM or the Miao API, depending on
                // AppInitData.
                if (ValidateResult()) {
                    _progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
                            if (!doesMaterial) {
                                getKLMPicData();
                            } else {
                                if (AppInitData.getInstance().doesKLMApp()) {
                                    getKLMData();
                                } else {
                                    getData();
                                }
                            }
                        }
                    }, 200);
                }
            }
        });
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Gives the characters left. For example, 195 characters leave 5, shown in the
                // normal colour; 205 characters give -5, shown in red, and ValidateResult then
                // refuses to post. Exactly 200 gives 0, which is still allowed.
                index = 200 - s.toString().length();
                txtTip.setText("" + index);
                txtValue = s.toString();
                if (index >= 0) {
                    txtTip.setTextColor(getResources().getColor(R.color.c_333333));
                } else {
                    txtTip.setTextColor(getResources().getColor(R.color.klm_red));
                }
            }
        });
    }

    /**
     * Starts at 0, so before the first edit the length check passes; empty input is rejected by
     * the trimmed-text check instead.
     */
    int index = 0;

    /**
     * Both paths run after a 200 ms delay that first hides the keyboard. Unsent text brings up a
     * confirmation dialog, and the activity finishes only if the user chooses to give up. With no
     * text it finishes at once.
     */
    @Override
    public void onBackPressed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
                if (!BaseComFunc.isNull(edit_text.getText().toString())) {
                    new AlertDialog.Builder(context).setMessage("确认放弃评论？").setPositiveButton("确认放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no position, the confirm path sets RESULT_OK only when the
                            // target was found deleted; otherwise no result is set here.
                            if (pos == -1) {
                                if (doesAlreadyDelete) {
                                    setResult(RESULT_OK);
                                }
                            } else {
                                Intent intent = new Intent();
                                if (doesAlreadyDelete) {
                                    // Here "success" depends only on doesAlreadyDelete, not on
                                    // whether anything was posted, and no "pos" extra is added.
                                    intent.putExtra("success", false);
                                } else {
                                    intent.putExtra("success", true);
                                }
                                setResult(10086, intent);
                            }
                            finish();
                        }
                    }).setNegativeButton("我不放弃", null).show();
                } else {
                    // Unlike the confirm path, an empty editor with pos -1 always returns
                    // RESULT_OK, whatever doesAlreadyDelete holds.
                    if (pos == -1) {
                        setResult(RESULT_OK);
                    } else {
                        Intent intent = new Intent();
                        if (doesAlreadyDelete) {
                            intent.putExtra("success", false);
                        } else {
                            intent.putExtra("success", true);
                        }
                        setResult(10086, intent);
                    }
                    finish();
                }
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The checks run in order, and only the first failure shows a toast: network first, then blank
     * text, then length. For example, "   " trims to empty and is rejected, even though index is
     * 197.
     */
    public Boolean ValidateResult() {
        Boolean bReturn = true;
        //先验证网络
        if (!BaseComFunc.isNetworkAvailable(context)) {
            BaseToast.show(MiaoXiuPingLunActivty.this.context, "小喵说网络不给力哦，稍后再试");
            bReturn = false;
        } else {
            //验证输入是否合法
            if (edit_text.getText().toString().trim().equals("")) {
                BaseToast.show(MiaoXiuPingLunActivty.this.context, "请输入评论后再发哦");
                bReturn = false;
            } else if (index < 0) {
                BaseToast.show(MiaoXiuPingLunActivty.this.context, "评论限制200个字以内哦");
                bReturn = false;
            }
        }
        return bReturn;
    }

    public void getData() {
        HashMap<String, String> params = new HashMap<>();
        // The material endpoints take the target under "material_id"; getKLMPicData sends the same
        // value under "id".
        params.put("material_id", material_id);
        if (!BaseComFunc.isNull(reply_user_id)) {
            params.put("reply_user_id", reply_user_id);
        }
        if (!TextUtils.isEmpty(comment_id)) {
            params.put("comment_id", comment_id);
        }
        // The comment is sent exactly as typed, untrimmed, even though validation trims it.
        params.put("comment", edit_text.getText().toString());
        // The Miao API returns MResponseData, whose success and error details come through
        // CommonUtilJson and getStatus() rather than MResponse's own methods.
        rx.Observable<MResponseData> observable = TalkNetWork.getInstance().getMiaoMiApi().MiaoXiuReply(params);
        // The request runs on the IO scheduler and the callbacks run on the main thread, so the
        // toasts, setResult and finish below run on the UI thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponseData>() {
            @Override
            public void onCompleted() {
                _progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // A transport error only closes the dialog. No toast is shown and the activity
                // stays open with the text intact, so the user can press submit again.
                _progressDialog.dismiss();
            }

            @Override
            public void onNext(MResponseData mResponse) {
                // The dialog is closed in onNext as well as in onCompleted and onError, so
                // whichever callback comes first hides it.
                _progressDialog.dismiss();
                if (mResponse != null) {
                    if (CommonUtilJson.ValidateResult(mResponse)) {
                        try {
                            BaseToast.show(MiaoXiuPingLunActivty.this.context, "已发布");
                            // Same result shape as the field comment on pos; only a successful
                            // post adds "pos" to the 10086 result.
                            if (pos == -1) {
                                setResult(RESULT_OK);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("success", true);
                                intent.putExtra("pos", pos);
                                setResult(10086, intent);
                            }
                            finish();
                        } catch (Exception e) {
                        }
                    } else {
                        // Error code "10006" flags the target as deleted. The server's message is
                        // shown either way, and the activity stays open.
                        if (mResponse.getStatus().getMerror().getError_code().equals("10006")) {
                            doesAlreadyDelete = true;
                        }
                        BaseToast.showBaseErrorShortByDex(context, mResponse.getStatus().getMerror().getShow_msg());
                    }
                } else {
                    BaseToast.show(MiaoXiuPingLunActivty.this.context, "请求异常");
                }
            }
        });
    }

    /**
     * Same parameters and flow as getData, but it uses the PHP API's MiaoXiuKLMReply. Success is
     * judged by doesSuccess(), and deletion by biz_action 2.
     */
    public void getKLMData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("material_id", material_id);
        if (!BaseComFunc.isNull(reply_user_id)) {
            params.put("reply_user_id", reply_user_id);
        }
        if (!TextUtils.isEmpty(comment_id)) {
            params.put("comment_id", comment_id);
        }
        params.put("comment", edit_text.getText().toString());
        // Runs only when the target is a material and AppInitData reports the KLM app.
        rx.Observable<MResponse> observable = TalkNetWork.getInstance().getPhpApi().MiaoXiuKLMReply(params);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponse>() {
            @Override
            public void onCompleted() {
                _progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                _progressDialog.dismiss();
            }

            @Override
            public void onNext(MResponse mResponse) {
                _progressDialog.dismiss();
                if (mResponse != null) {
                    if (mResponse.doesSuccess()) {
                        try {
                            BaseToast.show(MiaoXiuPingLunActivty.this.context, "已发布");
                            if (pos == -1) {
                                setResult(RESULT_OK);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("success", true);
                                intent.putExtra("pos", pos);
                                setResult(10086, intent);
                            }
                            finish();
                        } catch (Exception e) {
                        }
                    } else {
                        // A biz_action of 2 is what marks the target as deleted on this API; other
                        // failures only show biz_msg.
                        if (mResponse.getBiz_action() == 2) {
                            doesAlreadyDelete = true;
                        }
                        BaseToast.showBaseErrorShortByDex(context, mResponse.getBiz_msg());
                    }
                } else {
                    BaseToast.show(MiaoXiuPingLunActivty.this.context, "请求异常");
                }
            }
        });
    }

    /**
     * Runs for non-material targets. It goes to the PHP API's PicturesReply, and its callbacks
     * follow the same success, deletion and error rules as getKLMData.
     */
    public void getKLMPicData() {
        HashMap<String, String> params = new HashMap<>();
        // This endpoint takes the target under "id", reusing the material_id extra.
        params.put("id", material_id);
        if (!BaseComFunc.isNull(reply_user_id)) {
            params.put("reply_user_id", reply_user_id);
        }
        if (!TextUtils.isEmpty(comment_id)) {
            params.put("comment_id", comment_id);
        }
        params.put("comment", edit_text.getText().toString());
        rx.Observable<MResponse> observable = TalkNetWork.getInstance().getPhpApi().PicturesReply(params);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MResponse>() {
            @Override
            public void onCompleted() {
                _progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                _progressDialog.dismiss();
            }

            @Override
            public void onNext(MResponse mResponse) {
                _progressDialog.dismiss();
                if (mResponse != null) {
                    if (mResponse.doesSuccess()) {
                        try {
                            BaseToast.show(MiaoXiuPingLunActivty.this.context, "已发布");
                            if (pos == -1) {
                                setResult(RESULT_OK);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("success", true);
                                intent.putExtra("pos", pos);
                                setResult(10086, intent);
                            }
                            finish();
                        } catch (Exception e) {
                        }
                    } else {
                        if (mResponse.getBiz_action() == 2) {
                            doesAlreadyDelete = true;
                        }
                        BaseToast.showBaseErrorShortByDex(context, mResponse.getBiz_msg());
                    }
                } else {
                    BaseToast.show(MiaoXiuPingLunActivty.this.context, "请求异常");
                }
            }
        });
    }

    /**
     * Empty; top-bar clicks arrive through the IKLMTopBarView callbacks set in initView instead.
     */
    @Override
    public void onClick(View v) {
    }
}
