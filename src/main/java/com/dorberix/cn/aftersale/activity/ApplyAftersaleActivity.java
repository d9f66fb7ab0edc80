/*
 * Runs the screen for applying for after-sale service on one ordered item, or, in a second mode,
 * for uploading proof again for an existing after-sale case. In the first mode it fetches the
 * apply types, logistics states, reasons and the allowed quantity from the server, fills the
 * pickers with the first option of each, and caps the typed quantity. Images picked by camera,
 * album broadcast or preview edits all land in imgPath, which drives the grid. Submitting
 * validates the form, packs everything into AftersaleUploadData for AliyunUploadService, and waits
 * for a broadcast that reports success ("1") or failure ("2").
 */
package com.dorberix.cn.aftersale.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.bean.ApplyAftersalePageInfoData;
import com.dorberix.cn.aliyunupload.AliyunUploadMaoXiuService;
import com.dorberix.cn.aliyunupload.AliyunUploadService;
import com.dorberix.cn.aliyunupload.model.AftersaleUploadData;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.image_preview.ImagePreviewActivity1;
import com.dorberix.cn.materialupload.MaterialUpdateGridViewAdapter;
import com.dorberix.cn.materialupload.SpinerPopWindow;
import com.dorberix.cn.materialupload.UploadUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.spinner.AbstractSpinerAdapter1;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 申请售后
 */
public class ApplyAftersaleActivity extends WActivity implements AbstractSpinerAdapter1.IOnItemSelectListener
        , View.OnClickListener, AdapterView.OnItemClickListener
        , MaterialUpdateGridViewAdapter.DeleteImgListener
        , UploadUtil.OnUploadProcessListener
        , Runnable, SpinerPopWindow.CameraListener {

    //申请类型
    public List<ApplyAftersalePageInfoData.ApplyTypeBean> applyTypes;
    //物流状态
    public List<ApplyAftersalePageInfoData.LogisticsStatusBean> wuliuStatusList;
    //申请数量
    public List<String> applyNumbers;
    //售后原因
    public List<ApplyAftersalePageInfoData.ReasonBean> reasons;

    private SpinerPopWindow popWindow;
    /**
     * Backing list of the picture grid: real image paths, plus the "camera_img" marker as the last
     * entry while fewer than 9 images are present, which the grid shows as the add-picture cell.
     */
    private ArrayList<String> imgPath;
    //更新路径
    private ArrayList<String> updatePath;
    private GridView gridView;
    /**
     * The adapter is rebuilt with a new instance after every change to imgPath rather than
     * refreshed in place.
     */
    private MaterialUpdateGridViewAdapter gridAdapter;

    /**
     * Path the popup reports through returnSavePath before the camera result arrives with request
     * code 1.
     */
    private String cameraPath;
    private String userPhone;
    private EditText reasonDes;

    private SimpleDraweeView mGoodImg;
    private TextView mGoodNameTV;
    private TextView buyNumTV;
    private Button submit;
    private Button cancel;

    /**
     * Suffix shown after the live count, so 37 counted characters display as "37/200字".
     */
    private String hintStr = "/200字";
    private int wordNumLen = 200;
    private String fileKey = "mGoodImg";
    private TextView wordNum;
    private String goodImgUrl;
    private String goodName;
    private String goodsSn;

    /**
     * True from the moment startUploadService hands off the upload until a failure broadcast
     * resets it; it blocks a second submit and keeps the upload receiver registered across
     * onPause.
     */
    private boolean updateImg;
    /**
     * Falls back to 3 when the launching intent has no "buy_num" extra.
     */
    private int buyNum;

    //可申请售后数量
    private int canApplyNum;

    //上传结果接收类
    private UploadSuccessReceive uploadReceive;
    private String orderSn;
    private String orderId;

    //上传service
    private AliyunUploadMaoXiuService uploadService;

    //最大的申请说明长度
    public static final int MAX_REASON_LENGTH = 400;

    //最小的申请说明长度
    public static final int MIN_REASON_LENGTH = 8;

    //第一次上传
    public static final int TYPE_FIRST_UPLOAD = 1;
    //第二次上传
    public static final int TYPE_SECOND_UPLOAD = 2;

    //区分是初次上传还是再次上传
    public int mUploadType = TYPE_FIRST_UPLOAD;

    //区分是初次上传还是再次上传
    public static final String KEY_UPLOAD_TYPE = "upload_type";

    //接收选中的图片,更新列表
    private BSendImage sendImg;

    private boolean fromMaoshow;

    @InjectView(id = R.id.upload_picture_layout)
    private LinearLayout mUploadPictureLayout;
    /**
     * The click attribute routes taps on this view to onClick, where the view id picks the dialog
     * to open.
     */
    @InjectView(id = R.id.apply_type_name, click = "onClick")
    private TextView mApplyTypeNameTV;
    @InjectView(id = R.id.wuliu_status_name, click = "onClick")
    private TextView mWuliuStatusNameTV;
    @InjectView(id = R.id.apply_number)
    private EditText mApplyNumberET;
    @InjectView(id = R.id.aftersale_reason, click = "onClick")
    private TextView mAftersaleReasonTV;

    @InjectView(id = R.id.upload_tip_layout)
    private LinearLayout mUploadTipLayout;
    @InjectView(id = R.id.upload_tip_text)
    private TextView mUploadTipText;

    /**
     * Holds the first-application inputs; hidden in the second-upload mode, where only the
     * description and pictures are sent.
     */
    @InjectView(id = R.id.first_upload_info_layout)
    private LinearLayout mFirstUploadInfoLayout;

    //申请售后id
    private String mAftersaleId;


    /**
     * Wires the picture popup and the two text watchers; mApplyNumberET is used directly here, so
     * it must already be injected when this runs.
     */
    @Override
    protected void InitView() {

        popWindow = new SpinerPopWindow(this, this);
        popWindow.setCameraLintener(this);

        mGoodImg = (SimpleDraweeView) findViewById(R.id.good_product_img);
        mGoodNameTV = (TextView) findViewById(R.id.good_name);
        buyNumTV = (TextView) findViewById(R.id.buy_num);
        wordNum = (TextView) findViewById(R.id.txtTip);

        reasonDes = (EditText) findViewById(R.id.edit_text);
        reasonDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows a warning while leaving the text in place; the message reports
                // MAX_REASON_LENGTH/2, that is 400/2 = 200 characters.
                if(!Util.matchPatternStrLen01(editable.toString(), MAX_REASON_LENGTH)){
                    DialogShow.showMessage(ApplyAftersaleActivity.this,
                            "最长" + MAX_REASON_LENGTH/2 + "个字");
                }

                // Refreshes the counter on every edit, so it also follows deletions and pastes.
                ApplyAftersaleActivity.this.upDateWordNum(Util.getAsChineseChartLen(editable.toString()));
            }
        });


        mApplyNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text is skipped, since parsing an empty string would throw
                // NumberFormatException.
                if(!StringUtils.isEmpty(editable.toString())) {
                    int applyNum = Integer.parseInt(editable.toString());
                    if (applyNum > canApplyNum) {
                        DialogShow.showMessage(ApplyAftersaleActivity.this,
                                "最多可售后" + canApplyNum + "件");

                        // Writing the cap back fires this watcher again, but the new value equals
                        // canApplyNum, so it stops: with a cap of 2, typing 5 shows the message,
                        // sets "2", and the second pass finds 2 > 2 false.
                        mApplyNumberET.setText(String.valueOf(canApplyNum));
                    }
                }

            }
        });
    }


    /**
     * Reads the launch extras, sets the title and submit button by upload mode, builds the grid,
     * registers the album receiver, and only in the first mode requests the form options.
     */
    @Override
    protected void initData() {

        userPhone = SharePreferenceDataUtil.getSharedStringData(this,
                "user_phone");

        imgPath = new ArrayList<String>();
        updatePath = new ArrayList<String>();
        Intent intent = getIntent();

        fromMaoshow = intent.getBooleanExtra("from_mao_show", false);

        goodsSn = intent.getStringExtra("goods_sn");

        goodImgUrl = intent.getStringExtra("img_url");
        goodName = intent.getStringExtra("good_name");

        buyNum = intent.getIntExtra("buy_num", 3);

        mAftersaleId = intent.getStringExtra("after_sale_id");

        orderSn = intent.getStringExtra("order_sn");
        orderId = intent.getStringExtra("order_id");

        // Any value other than TYPE_FIRST_UPLOAD or TYPE_SECOND_UPLOAD leaves the title unset and
        // sends a payload without a URL.
        mUploadType = intent.getIntExtra(KEY_UPLOAD_TYPE, TYPE_FIRST_UPLOAD);

        updateImg = false;
        //设置图片
        setImgAndName();

        if(mUploadType == TYPE_FIRST_UPLOAD){
            setTopViewTitle("申请售后");
        }else if(mUploadType == TYPE_SECOND_UPLOAD){
            setTopViewTitle("再次上传凭证");
        }

        // The title-bar button is the only submit path; validation runs before the service starts.
        setRightTitleButtonVisiable(true, "提交申请", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // updateImg is still true while an upload runs, so a repeated tap only shows a
                // warning.
                if(!updateImg) {
                    if(checkUploadMsg()) {
                        //开启服务异步上传
                        startUploadService();
                    }
                }else {
                    DialogShow.showMessage(ApplyAftersaleActivity.this, "请不要重复点击！");
                }
            }
        });

        //初始化GridView
        initGridView();

        initGridListener();

        // The picker indexes stay at -1 in this mode, which also means the picture check in
        // checkUploadMsg applies.
        if(mUploadType == TYPE_SECOND_UPLOAD){
            mFirstUploadInfoLayout.setVisibility(View.GONE);
            mUploadTipLayout.setVisibility(View.GONE);
        }

        //注册广播，更新列表
        sendImg = new BSendImage();
        // Album selections arrive as this broadcast; the receiver is removed in finish or
        // onDestroy.
        IntentFilter filter1 = new IntentFilter("com.dorberix.cn.sendimg");
        registerReceiver(sendImg, filter1);


        applyTypes = new ArrayList<>();

        wuliuStatusList  = new ArrayList<>();

        applyNumbers = new ArrayList<>();
        reasons = new ArrayList<>();


        // Only a first application needs the option lists and the quantity cap from the server.
        if(mUploadType == TYPE_FIRST_UPLOAD){
            sendGetApplyAftersaleInfoReq();
        }
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_apply_aftersale);
    }

    /**
     * 设置图片和名字
     */
    public void setImgAndName() {

        // Skips loading when the view or the image URL is missing, leaving the placeholder.
        if (mGoodImg != null && !StringUtils.isEmpty1(goodImgUrl)) {
            Uri uri = Uri.parse(goodImgUrl);
            mGoodImg.setImageURI(uri);
        }

        if (!StringUtils.isEmpty1(goodName)) {
            mGoodNameTV.setText(goodName);
        }

        buyNumTV.setText(String.valueOf(buyNum));
    }


    /**
     * 更新字数计数
     *
     * @param len
     */
    public void upDateWordNum(int len) {

        if (wordNum != null) {
            wordNum.setText(len + hintStr);
        }
    }

    /**
     * 初始化gridView
     */
    public void initGridView() {

        // The grid starts with just the add-picture marker, so an empty selection still shows one
        // tappable cell.
        imgPath.add("camera_img");
        gridView = (GridView) findViewById(R.id.aftersale_picture_grid);
        gridAdapter = new MaterialUpdateGridViewAdapter(this, imgPath);
        gridAdapter.setDeleteImg(this);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 初始化点击监听事件
     */
    public void initGridListener() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes imgPath; since the marker is always kept last, i also points
                // at the same image in the marker-free list passed to the preview.
                if (imgPath != null && imgPath.get(i) != null) {

                    // The marker cell opens the source popup with the current real paths; any
                    // other cell opens the preview at that image.
                    if (imgPath.get(i).contains("camera_img")) {

                        TConstants.printTag("唤出菜单...");
                        popWindow.setImgPath(getExistList(imgPath));
                        popWindow.showAtLocation(mTopView, Gravity.BOTTOM, 0, 0);

                        // Hides the keyboard so it does not cover the bottom popup.
                        hideSoftKey();

                    } else {
                        Intent intent = new Intent(ApplyAftersaleActivity.this, ImagePreviewActivity1.class);
                        intent.putStringArrayListExtra("images", getExistList(imgPath));
                        intent.putExtra("position", i);
                        // Request code 2 brings back the list the preview kept, handled in
                        // onActivityResult.
                        startActivityForResult(intent, 2);
                    }
                }
            }
        });
    }


    /**
     * 获取可以申请售后数量，以及其他信息
     */
    public void sendGetApplyAftersaleInfoReq(){

        // Opens the wait dialog only if none is showing; initData or requestError closes it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "");
        }

        String url = HttpClentLinkNet.getApplyAftersaleInfoUrl();

        AjaxParams params = new AjaxParams();
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this,
                "user_id"));
        params.put("order_sn", orderSn);
        params.put("goods_sn", goodsSn);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object o) {

                // A null body is treated as a failed request, the same as onFailure.
                if(o != null) {
                    String s = String.valueOf(o);
                    initData(s);
                }else{
                    TConstants.printError("返回为空...");
                    requestError();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                requestError();
            }
        });
    }

    /**
     *  获取可以申请售后数量，以及其他信息
     *
     * @param jsonStr
     */
    public void initData(String jsonStr){

        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        MResponseData responseData = CommonUtilJson.GetMResponse(jsonStr);

        // ValidateResult decides between filling the form and showing the server's error message.
        if (CommonUtilJson.ValidateResult(responseData)) {

            try {
                ApplyAftersalePageInfoData pageInfoData = JsonFuncMgr.getInstance().fromJsonDate(
                        responseData.getData(), ApplyAftersalePageInfoData.class);

                // Each list is turned into display names and the first entry is preselected, so
                // the index 0 sent later as 0 + 1 = 1 matches the name shown.
                applyTypes = pageInfoData.getApply_type();
                for(ApplyAftersalePageInfoData.ApplyTypeBean bean : applyTypes){

                    applyTypeNameList.add(bean.getName());
                }

                mApplyTypeNameTV.setText(applyTypeNameList.get(0));
                applyTypeIndex = 0;


                wuliuStatusList = pageInfoData.getLogistics_status();
                for(ApplyAftersalePageInfoData.LogisticsStatusBean bean : wuliuStatusList){

                    wuliuStatusNameList.add(bean.getName());
                }

                mWuliuStatusNameTV.setText(wuliuStatusNameList.get(0));
                wuliuIndex = 0;

                // The cap used by the quantity watcher; until this runs it stays 0.
                canApplyNum = pageInfoData.getGoods().getCan_after_sale_number();
                mApplyNumberET.setHint("最多" + canApplyNum + "件");

                reasons = pageInfoData.getReason();
                for(ApplyAftersalePageInfoData.ReasonBean bean : reasons){

                    reasonNameList.add(bean.getName());
                }

                mAftersaleReasonTV.setText(reasonNameList.get(0));
                reasonIndex = 0;

            }catch (Exception e){
                e.printStackTrace();
                TConstants.printLogD(TAG, "initData", "exception = "+e.getMessage());

                requestError();
            }

        } else {
            // Closing this dialog finishes the activity, since the form cannot be filled without
            // options.
            DialogShow.dialogShow2(this, "", responseData.getStatus().getMerror().getShow_msg(), new ICallBack() {
                @Override
                public boolean OnCallBackDispath(boolean succeed, Object o) {

                    finish();
                    return false;
                }
            });
        }
    }

    /**
     * Closes any wait dialog and swaps the content for the failure layout inherited from
     * WActivity.
     */
    private void requestError(){

        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        mFailedLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
    }

    /**
     * Registers the upload receiver only when none is held, so a receiver kept through onPause is
     * not registered twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TConstants.printTag("进入：onREsumeFragments...");

        //注册广播，关注图片上传状态接收器
        if (uploadReceive == null) {
            IntentFilter filter = new IntentFilter("com.dorberix.cn.upload");
            uploadReceive = new UploadSuccessReceive();
            registerReceiver(uploadReceive, filter);
        }
    }

    @Override
    protected void onPause() {

        TConstants.printTag("进入：onPause...");

        // While an upload runs the receiver is kept, so a result that arrives in the background
        // still reaches this screen.
        if (uploadReceive != null && !updateImg) {
            unregisterReceiver(uploadReceive);
            uploadReceive = null;
        }

        super.onPause();
    }

    /**
     * Drops the album receiver as soon as closing starts; nulling the field makes the later call
     * in onDestroy a no-op.
     */
    @Override
    public void finish() {

        unregisterQuietly(sendImg);
        sendImg = null;

        super.finish();
    }

    /**
     * Releases both receivers; each may already be null or unregistered, which unregisterQuietly
     * tolerates.
     */
    @Override
    protected void onDestroy() {

        unregisterQuietly(sendImg);
        sendImg = null;
        unregisterQuietly(uploadReceive);
        uploadReceive = null;

        super.onDestroy();
    }

    /** Unregisters a receiver if there is one; a receiver already gone is only printed. */
    private void unregisterQuietly(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                this.unregisterReceiver(receiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is handled as a camera result using the path stored by returnSavePath.
        if (requestCode == 1) {
            TConstants.printTag("拍照的路径：" + cameraPath);

            if (cameraPath != null) {

                ArrayList<String> paths = new ArrayList<String>();
                // When 9 images already fill the grid there is no marker, so the photo is not
                // added.
                if (imgPath.contains("camera_img")) {

                    for (int i = 0; i < imgPath.size(); i++) {

                        // Copies the images in order and puts the new photo in the marker's slot,
                        // only if the file exists, since a cancelled capture leaves no file.
                        if (!"camera_img".equals(imgPath.get(i))) {

                            paths.add(imgPath.get(i));
                        } else {

                            File tempF = new File(cameraPath);
                            if (tempF.exists()) {
                                paths.add(cameraPath);
                            }
                        }
                    }

                    // Re-adds the marker at the end while under 9: [a, b, marker] plus photo c
                    // becomes [a, b, c], size 3, then [a, b, c, marker].
                    if (paths.size() < 9) {
                        paths.add("camera_img");
                    }

                    // Detaches the old adapter before imgPath is rewritten in place.
                    gridView.setAdapter(null);
                    imgPath.clear();
                    imgPath.addAll(paths);

                    gridAdapter = new MaterialUpdateGridViewAdapter(this, imgPath);
                    gridAdapter.setDeleteImg(this);
                    gridView.setAdapter(gridAdapter);
                }
            }
        } else if (requestCode == 2) {

            // A cancelled preview leaves the grid unchanged.
            if (resultCode == RESULT_OK) {

                ArrayList<String> imgNameList = (ArrayList<String>) data.getExtras().getSerializable("dataList");

                if (imgNameList != null) {
                    // The returned list replaces the selection, and the marker comes back only
                    // when there is room: 8 images gives 9 cells, 9 images gives no add cell.
                    if (imgNameList.size() < 9) {
                        imgNameList.add("camera_img");
                    }

                    gridView.setAdapter(null);
                    imgPath.clear();
                    imgPath.addAll(imgNameList);

                    gridAdapter = new MaterialUpdateGridViewAdapter(this, imgPath);
                    gridAdapter.setDeleteImg(this);
                    gridView.setAdapter(gridAdapter);
                }
            }
        } else {
            TConstants.printTag("返回onActivityResult() requestCode : " + requestCode
                    + " resultCode : " + resultCode);
        }
    }


    /**
     * 申请类型资源列表
     */
    ArrayList<String> applyTypeNameList = new ArrayList<String>();

    /**
     * 物流状态资源列表
     */
    ArrayList<String> wuliuStatusNameList = new ArrayList<String>();

    /**
     * 申请原因列表
     */
    ArrayList<String> reasonNameList = new ArrayList<String>();

    /**
     * 物流索引
     */
    private int wuliuIndex = -1;

    /**
     * 申请类型索引
     */
    private int applyTypeIndex = -1;

    /**
     * 申请原因索引
     */
    private int reasonIndex = -1;


    @Override
    public void onItemClick(int pos, int id) {


    }

    /**
     * Opens a single-choice dialog for the tapped picker; the current index preselects an item,
     * and -1 preselects none.
     */
    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            //选择申请类型
            case R.id.apply_type_name:

                final String[] itemsDialogs = applyTypeNameList
                        .toArray(new String[applyTypeNameList.size()]);

                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setIcon(null)
                        .setSingleChoiceItems(itemsDialogs, applyTypeIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                mApplyTypeNameTV.setText(itemsDialogs[which]);
                                // The stored index is what startUploadService later sends, plus
                                // one.
                                applyTypeIndex = which;

                            }
                        }).setCancelable(true)
                        .setNegativeButton(getResources().getString(R.string.cancel), null).show();

                break;

            //点击物流状态
            case R.id.wuliu_status_name:

                final String[] itemsDialogs1 = wuliuStatusNameList
                        .toArray(new String[wuliuStatusNameList.size()]);

                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setIcon(null)
                        .setSingleChoiceItems(itemsDialogs1, wuliuIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                mWuliuStatusNameTV.setText(itemsDialogs1[which]);
                                wuliuIndex = which;

                                /**
                                 * 物流状态索引为1时不用上传图片
                                 */
                                if(wuliuIndex == 1){
                                    // checkUploadMsg applies the same index 1 exception to its
                                    // picture requirement.
                                    mUploadPictureLayout.setVisibility(View.GONE);
                                }else{
                                    mUploadPictureLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }).setCancelable(true)
                        .setNegativeButton(getResources().getString(R.string.cancel), null).show();

                break;

            //点击售后原因
            case R.id.aftersale_reason:

                final String[] itemsDialogs3 = reasonNameList
                        .toArray(new String[reasonNameList.size()]);

                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setIcon(null)
                        .setSingleChoiceItems(itemsDialogs3, reasonIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                mAftersaleReasonTV.setText(itemsDialogs3[which]);
                                reasonIndex = which;

                                // Shows the chosen reason's upload hint; reasons and
                                // reasonNameList come from the same response, so the indexes line
                                // up.
                                mUploadTipText.setText(reasons.get(reasonIndex).getTips());

                                /**
                                 * 售后原因索引为4时不用上传图片
                                 */
                                if(reasonIndex == 4){
                                    mUploadPictureLayout.setVisibility(View.GONE);
                                }else{
                                    mUploadPictureLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        }).setCancelable(true)
                        .setNegativeButton(getResources().getString(R.string.cancel), null).show();

                break;

            default:

                break;

        }

    }

    /**
     * 检查提交消息
     * @return
     */
    public boolean checkUploadMsg(){

        // Returns false at the first failing rule, after showing its message; only a full pass
        // reaches true.
        boolean checkResult = false;

        // The picker and quantity fields are checked only in the first mode, since the second mode
        // hides them.
        if(mUploadType == TYPE_FIRST_UPLOAD) {

            if (StringUtils.isEmpty(mApplyTypeNameTV.getText().toString())) {
                DialogShow.showMessage(this, "亲，请选择申请类型");
                return checkResult;
            }

            if (StringUtils.isEmpty(mWuliuStatusNameTV.getText().toString())) {
                DialogShow.showMessage(this, "亲，请选择物流状态");
                return checkResult;
            }

            if (StringUtils.isEmpty(mApplyNumberET.getText().toString())) {
                DialogShow.showMessage(this, "亲， 请填写申请数量");
                return checkResult;
            }

            if (StringUtils.isEmpty(mAftersaleReasonTV.getText().toString())) {
                DialogShow.showMessage(this, "亲，请选择售后原因");
                return checkResult;
            }
        }

        //检查说明的长度
        TConstants.printTag1("描述长度: " + Util.getAsChineseChartLen(reasonDes.getText().toString()));
        String reasonDesStr = reasonDes.getText().toString();
        // The description is always required, with bounds 8 and 400 passed to the helper while the
        // message shows them halved, 4 to 200.
        if (StringUtils.isEmpty(reasonDesStr) ||
                !Util.matchPatternAnyStrLen01(reasonDesStr, MIN_REASON_LENGTH, MAX_REASON_LENGTH)) {

            DialogShow.showMessage(this, "请输入" + MIN_REASON_LENGTH / 2 +"-" +
                    MAX_REASON_LENGTH/2 + "个汉字内的说明");
            return checkResult;
        }

        // A size below 2 means only the marker is left; pictures are required unless logistics
        // index is 1 or reason index is 4, which hide the upload area.
        if(imgPath.size() < 2 && (wuliuIndex != 1 && reasonIndex != 4)){

            DialogShow.showMessage(this, "请上传有效凭证图片");
            return checkResult;
        }

        // 通过以上检查
        checkResult = true;

        return checkResult;
    }

    /**
     * Removes every entry equal to the deleted path, then makes sure the marker exists so a full
     * grid of 9 regains its add cell after one deletion.
     */
    @Override
    public void deleteImg(String path) {

        Iterator<String> iterator = imgPath.iterator();

        while (iterator.hasNext()) {

            String s = iterator.next();
            if (path != null && path.equals(s)) {

                iterator.remove();
            }
        }

        if (!imgPath.contains("camera_img")) {

            imgPath.add("camera_img");
        }

        gridAdapter = new MaterialUpdateGridViewAdapter(this, imgPath);
        gridAdapter.setDeleteImg(this);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Returns the real image paths without the marker, keeping their order.
     */
    public ArrayList<String> getExistList(ArrayList<String> list) {

        ArrayList<String> temp = new ArrayList<String>();
        for (String s : list) {

            if (!s.contains("camera_img")) {

                temp.add(s);
            }
        }
        return temp;
    }

    /**
     * The upload callbacks here only log; the real result comes through UploadSuccessReceive.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {

        TConstants.printTest("上传完成返回 : " + message);
    }

    @Override
    public void onUploadProcess(int uploadSize) {

        TConstants.printDevice("上传中 : " + uploadSize);
    }

    @Override
    public void initUpload(int fileSize) {

        TConstants.printTag1("初始化上传 : " + fileSize);
    }

    /**
     * Only logs.
     */
    @Override
    public void run() {

        TConstants.printTag("上传完成...");
    }

    /**
     * 拍照后返回路径
     *
     * @param path
     */
    @Override
    public void returnSavePath(String path) {
        // Stored until the camera result arrives, then checked for an existing file.
        this.cameraPath = path;
    }

    /**
     * 隐藏系统键盘
     */
    public void hideSoftKey() {
        // Uses the decor view's window token so it works whichever field has focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * Receives the album picks as "dataList" and replaces the whole selection, adding the marker
     * when fewer than 9 came back.
     */
    public class BSendImage extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                ArrayList<String> imgNameList = intent.getStringArrayListExtra("dataList");

                if (imgNameList != null) {
                    TConstants.printTag("相册图片：大小：" + imgNameList.size() + " 集合：" + imgNameList.toString());

                    if (imgNameList.size() < 9) {
                        imgNameList.add("camera_img");
                    }

                    gridView.setAdapter(null);
                    imgPath.clear();
                    imgPath.addAll(imgNameList);

                    gridAdapter = new MaterialUpdateGridViewAdapter(ApplyAftersaleActivity.this, imgPath);
                    gridAdapter.setDeleteImg(ApplyAftersaleActivity.this);
                    gridView.setAdapter(gridAdapter);
                }
            }
        }
    }


    /**
     * 开启服务上传售后申请信息和凭证图片
     */
    public void startUploadService() {

        // Keeps a wait dialog up until the result broadcast dismisses it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "上传中...");
        }

        if (updatePath != null) {
            updatePath.clear();
        } else {
            updatePath = new ArrayList<String>();
        }

        // Only real paths are uploaded; the marker entry is skipped.
        for (int i = 0; i < imgPath.size(); i++) {

            if (!"camera_img".equals(imgPath.get(i))) {
                updatePath.add(imgPath.get(i));
            }
        }

        TConstants.printTag("启动Service...");
        Intent intent = new Intent(ApplyAftersaleActivity.this,
                AliyunUploadService.class);

        AftersaleUploadData data = new AftersaleUploadData();

        // The first mode sends the order, goods, picker values and quantity; the second sends only
        // the after-sale id, and both add the description and pictures.
        if(mUploadType == TYPE_FIRST_UPLOAD) {
            data.setUrl(HttpClentLinkNet.getUploadApplyAfterSaleUrl());

            data.setOrderSn(orderSn);
            data.setGoodSn(goodsSn);

            // Dialog indexes are zero-based while the payload counts from one: index 0 is sent as
            // 1.
            data.setApplyType(applyTypeIndex+1);
            data.setWuliuStatus(wuliuIndex+1);
            // Safe to parse here, because checkUploadMsg has already rejected an empty quantity in
            // this mode.
            data.setApplyNum(Integer.parseInt(mApplyNumberET.getText().toString()));

            data.setAftersaleReasonText(mAftersaleReasonTV.getText().toString());
        }else if(mUploadType == TYPE_SECOND_UPLOAD){
            data.setUrl(HttpClentLinkNet.getUploadApplyAftersaleInfoAgainUrl());
            data.setAftersaleId(mAftersaleId);
        }

        data.setAftersaleReasonDes(reasonDes.getText().toString());
        data.setUploadPictures(updatePath);

        intent.putExtra("data", data);

        // Set before starting the service so a quick second tap is refused and onPause keeps the
        // receiver.
        updateImg = true;

        startService(intent);
    }


    /**
     * 上传结果的状态接收
     *
     */
    public class UploadSuccessReceive extends BroadcastReceiver {

        /**
         * Handles the service's result: "1" means success and closes the screen, "2" means failure
         * and lets the user retry, and any other type is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String aftersale_id = intent.getStringExtra("after_sale_id");
                String msg = intent.getStringExtra("msg");
                String type = intent.getStringExtra("type");

                if ("1".equals(type)) {

                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }

                    DialogShow.showMessage(ApplyAftersaleActivity.this, msg);

                    // A first application goes on to the progress screen for the returned
                    // after-sale id; a second upload returns RESULT_OK to its caller.
                    if(mUploadType == TYPE_FIRST_UPLOAD){
                        //跳转到售后进度页
                        Intent intent1 = new Intent(ApplyAftersaleActivity.this, AfterSaleProgressActivity.class);
                        intent1.putExtra("after_sale_id", aftersale_id);
                        intent1.putExtra("order_id", orderId);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CLEAR_TOP removes activities above an existing progress screen in the
                        // task instead of stacking another copy.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();
                    }else{
                        ApplyAftersaleActivity.this.setResult(RESULT_OK);
                        finish();
                    }

                } else if ("2".equals(type)) {

                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }

                    // Clearing the flag re-enables the submit button and lets onPause release the
                    // receiver again.
                    updateImg = false;

                    if (!StringUtils.isEmpty(msg)) {

                        DialogShow.showMessage(ApplyAftersaleActivity.this, msg);
                    } else {

                        DialogShow.showMessage(ApplyAftersaleActivity.this, "申请信息提交失败，请检查网络重试");
                    }

                }
            }
        }
    }


    /**
     * Asks for confirmation, with text chosen by upload mode, and finishes the activity from the
     * callback whatever flag it receives.
     */
    private void verifyQuit() {

        DialogShow.dialogShow(this, "", mUploadType == TYPE_FIRST_UPLOAD?
                "确定放弃售后申请吗？":
                "确定放弃再次上传凭证吗？", new ICallBack() {
            @Override
            public boolean OnCallBackDispath(boolean succeed, Object o) {
                finish();
                return true;
            }
        });
    }
}
