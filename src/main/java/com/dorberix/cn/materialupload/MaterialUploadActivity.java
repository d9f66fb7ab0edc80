/*
 * Lets the user pick up to nine pictures in a grid, write a description and start
 * AliyunUploadMaoXiuService with those pictures and the goods and user data. LoadFram builds the
 * screen, reads the user ids from shared preferences and the goods data from the launching intent,
 * and registers BSendImage for picture lists sent by broadcast. Gallery, camera, preview and the
 * BSendImage broadcast all rebuild the shared imgPath list, whose last entry is the "camera_img"
 * add tile while fewer than nine pictures are chosen, and then rebuild the grid adapter. The top
 * bar action validates the input through checkUploadMsg and calls uploadToAli, and
 * UploadSuccessReceive, registered on the first onResume, closes the wait dialog and either leaves
 * the screen or allows another try.
 */
package com.dorberix.cn.materialupload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aliyunupload.AliyunUploadMaoXiuService;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.image_preview.ImagePreviewActivity1;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.mystore.SelectGoodsActivity;
import com.dorberix.cn.shoptask.HtmlTaskListActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.spinner.AbstractSpinerAdapter1;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.view.CommonSettingTopView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 素材发布
 */
public class MaterialUploadActivity extends WActivity implements AbstractSpinerAdapter1.IOnItemSelectListener, OnClickListener, OnItemClickListener, MaterialUpdateGridViewAdapter.DeleteImgListener , UploadUtil.OnUploadProcessListener, Runnable, SpinerPopWindow.CameraListener{
    private GridView gridView;
    private MaterialUpdateGridViewAdapter gridAdapter;
    /**
     * Chosen picture paths followed by the "camera_img" placeholder, which the shown code keeps
     * last and omits once nine pictures are present; e.g. three photos give four entries, nine
     * photos give nine.
     */
    private ArrayList<String> imgPath;//上传图片路径集合
    private Button submit;
    private Button cancel;
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;

    private BSendImage sendImg;

    private SimpleDraweeView img;//商品图片
    private TextView proNameView;//商品名称
    private String proName;
    private String imgUrl;
    private String weidian_id;//微店id
    private String userPhone;
    private String user_id;

    private SpinerPopWindow popWindow;
    /**
     * Filled through returnSavePath by the picture pop-up and read when the TAKE_PICTURE result
     * comes back.
     */
    private String cameraPath;
    private UploadSuccessReceive uploadReceive;

    private CommonSettingTopView topView;

    private EditText productSummary;//商品描述
    public static final int MAX_REASON_LENGTH = 1000;// 销售描述输入字符的最大长度
    public static final int MIN_REASON_LENGTH = 16;// 销售描述输入字符的最小长度
    /**
     * 0 until the submit button starts the service, then 1; nothing in this class sets it back to
     * 0, so later taps only show the "in progress" message.
     */
    private int uploadLock;//上传锁
    private String fileKey = "img";
    private String goods_id;
    private TextView wordNum;
    private String hintStr = "/500字";
    private boolean inited;
    private int wordNumLen = 500;
    private ArrayList<String> editImgPath;
    private String descStr;

    private JsonResult<ClassifyItem> jr;
    private boolean fromMaoshow;

    //Aliyun Upload

    public ServiceConnection updateService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!DialogUtils.isShowWaitDialog()) {
                DialogUtils.showWaitDialog(MaterialUploadActivity.this, "上传中...");
            }

            uploadService = ((AliyunUploadMaoXiuService.MyBinder) service).getService();
            updateImg = true;
            uploadService.setCallback(new AliyunUploadMaoXiuService.Callback() {
                @Override
                public void onError(String msg) {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    updateImg = false;
                    DialogShow.showMessage(MaterialUploadActivity.this, msg);
                }

                @Override
                public void onSuccess(String msg) {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    DialogShow.showMessage(MaterialUploadActivity.this, msg);
                    MaterialUploadActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    };

    private AliyunUploadMaoXiuService uploadService;
    /**
     * Guards the top bar action: uploadToAli sets it, and only the failure paths (type "2"
     * broadcasts and the service callback's onError) clear it, so a second tap during an upload
     * just shows a message.
     */
    private boolean updateImg;
    private ArrayList<String> updatePath;
    private String material_id;

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.material_update_layout);
        inited = false;

        uploadLock = 0;
        weidian_id = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
        userPhone = SharePreferenceDataUtil.getSharedStringData(this, "user_phone");
        user_id = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

        // Edit paths go in before initGridView so the placeholder appended there lands after them,
        // e.g. two edit paths give [p1, p2, "camera_img"].
        imgPath = new ArrayList<>();
        updatePath = new ArrayList<>();
        fromMaoshow = getIntent().getBooleanExtra("from_mao_show", false);
        goods_id = getIntent().getStringExtra("goods_id");
        imgUrl = getIntent().getStringExtra("img_url");
        proName = getIntent().getStringExtra("pro_name");
        material_id = getIntent().getStringExtra("material_id");
        descStr = getIntent().getStringExtra("pro_desc");
        editImgPath = getIntent().getStringArrayListExtra("edit_path");
        if (editImgPath != null && editImgPath.size() > 0) {
            imgPath.addAll(editImgPath);
        }

        // The pop-up gets this activity twice: as its item listener and as its camera listener,
        // and as camera listener it hands the photo save path back through returnSavePath.
        popWindow = new SpinerPopWindow(this, this);
        popWindow.setCameraLintener(this);
        updateImg = false;

        img = (SimpleDraweeView) findViewById(R.id.material_update_product_img);
        proNameView = (TextView) findViewById(R.id.material_update_title_desc);
        setImgAndName();

        wordNum = (TextView) findViewById(R.id.material_update_word_num);
        productSummary = (EditText) findViewById(R.id.material_update_summary);

        // The watcher is attached before setText(descStr) below, so a prefilled description also
        // updates the counter, because afterTextChanged fires on setText.
        productSummary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns when the text exceeds MAX_REASON_LENGTH by the util's measure; the
                // text is not cut, so checkUploadMsg rejects it later, and the counter is updated
                // either way.
                if (!Util.matchPatternStrLen01(s.toString(), MAX_REASON_LENGTH)) {
                    DialogShow.showMessage(MaterialUploadActivity.this, "最长500个字");
                }
                upDateWordNum(Util.getAsChineseChartLen(s.toString()));
            }
        });
        if (!StringUtils.isEmpty1(descStr)) {
            productSummary.setText(descStr);
        }

        topView = (CommonSettingTopView) findViewById(R.id.material_update_topview);
        topView.setTitleStr("发布猫秀");
        topView.setRefreshFlag(1005);
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onRefresh() {
                // While an upload is running updateImg is true, so a repeated tap shows a message
                // instead of starting a second service request.
                if (!updateImg) {
                    if (checkUploadMsg()) {
                        uploadToAli();
                    }
                } else {
                    DialogShow.showMessage(MaterialUploadActivity.this, "请不要重复点击！");
                }
            }

            @Override
            public void onBackClick() {
                // When opened from the show flow, back goes to SelectGoodsActivity before closing;
                // otherwise it just closes.
                if (fromMaoshow) {
                    Intent selectIntent = new Intent();
                    selectIntent.setClass(MaterialUploadActivity.this, SelectGoodsActivity.class);
                    startActivity(selectIntent);

                    finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onMenu(View v) {

            }
        });

        // initGridListener sets its listener on the gridView found in initGridView, so
        // initGridView must run first.
        initGridView();
        initGridListener();

        submit = (Button) findViewById(R.id.material_update_submit);
        cancel = (Button) findViewById(R.id.material_update_cancel);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Receives picture lists on "com.dorberix.cn.sendimg"; it stays registered until finish
        // unregisters it.
        sendImg = new BSendImage();
        IntentFilter fiMul = new IntentFilter("com.dorberix.cn.sendimg");

        registerAppReceiver(sendImg, fiMul);
        TConstants.printTag("注册收图片...");

    }

    @Override
    protected void initData() {

    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from API 33, where it keeps other apps from sending to
        // this receiver; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public void setImgAndName() {
        //设置图片和商品的描述
        if (img != null && !StringUtils.isEmpty1(imgUrl)) {
            Uri uri = Uri.parse(imgUrl);
            img.setImageURI(uri);
        }

        if (!StringUtils.isEmpty1(proName)) {
            proNameView.setText(proName);
        }
    }

    public void upDateWordNum(int len) {
        if (wordNum != null) {
            // The length comes from Util.getAsChineseChartLen in the watcher; e.g. a value of 12
            // shows "12/500字".
            wordNum.setText(len + hintStr);
        }
    }

    public void initGridView() {
        // The placeholder is appended without checking the count, as the add tile after any
        // prefilled edit paths.
        imgPath.add("camera_img");
        gridAdapter = new MaterialUpdateGridViewAdapter(this, imgPath);
        gridAdapter.setDeleteImg(this);

        gridView = (GridView) findViewById(R.id.material_update_gridview);
        gridView.setAdapter(gridAdapter);
    }

    public void initGridListener() {
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Returns early when there is no list or the tapped entry is null.
                if (imgPath == null || imgPath.get(position) == null) {
                    return;
                }
                // The placeholder tile opens the pop-up menu; any other tile opens the preview.
                if (imgPath.get(position).contains("camera_img")) {
                    TConstants.printTag("唤出菜单...");
                    // The pop-up gets only real paths, without the placeholder, so it knows the
                    // current selection.
                    popWindow.setImgPath(getExistList(imgPath));
                    popWindow.showAsDropDown(topView);
                    hideSoftKey();
                } else {
                    Intent intent = new Intent(MaterialUploadActivity.this, ImagePreviewActivity1.class);
                    intent.putStringArrayListExtra("images", getExistList(imgPath));//传递图片集合

                    // The grid position is used against the placeholder-free list; this lines up
                    // because the placeholder is always the last entry, e.g. tapping position 1 of
                    // [a, b, "camera_img"] previews b in [a, b].
                    intent.putExtra("position", position);
                    // The preview returns under CROP_SMALL_PICTURE and is handled in the third
                    // branch of onActivityResult.
                    startActivityForResult(intent, CROP_SMALL_PICTURE);
                }
            }
        });
    }

    /**
     * Posts weidian_id to the upload-message URL; a non-null reply is parsed and handed to
     * initData, which closes the wait dialog.
     */
    public void sendGetProductTypeReq() {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getUploadMsgPath();
        AjaxParams params = new AjaxParams();
        params.put("weidian_id", weidian_id);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String s = String.valueOf(t);
                    JsonResult<ClassifyItem> jr = UploadParseDataUtil.parseUploadBackData(s);
                    initData(jr);
                } else {
                    // initData is not reached on a null reply, so the dialog is closed here
                    // instead.
                    TConstants.printError("返回为空...");
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }

    /**
     * Keeps the parsed result in jr only when status_code is "200"; otherwise it logs the map and
     * shows its show_msg. The page log is written in both cases.
     */
    public void initData(JsonResult<ClassifyItem> result) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        HashMap<String, String> retMap = result.getRetMap();

        if ("200".equals(retMap.get("status_code"))) {
            jr = result;

        } else {
            TConstants.printResponseError("MaterialUploadActivity: initData() : ", retMap);
            DialogShow.showMessage(this, retMap.get("show_msg"));
        }
        LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
    }

    public void testData() {

    }

    @Override
    protected void setId() {


    }

    @Override
    protected void onResume() {
        super.onResume();
        TConstants.printTag("进入：onREsumeFragments...");
        IntentFilter fi = new IntentFilter("com.dorberix.cn.upload");
        // The receiver is registered on the first resume and kept until onDestroy, so the
        // upload's result still arrives while the screen is paused or locked.
        if (uploadReceive == null) {
            uploadReceive = new UploadSuccessReceive();
            registerAppReceiver(uploadReceive, fi);
        }
    }

    @Override
    protected void onPause() {
        TConstants.printTag("进入：onPause...");

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // uploadReceive is still null if onResume never ran, so there is nothing to unregister.
        if (uploadReceive != null) {
            unregisterReceiver(uploadReceive);
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        if (sendImg != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, e.g. when finish runs a second time; the catch keeps that from crashing
            // the activity.
            try {
                unregisterReceiver(sendImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery, preview and BSendImage each replace imgPath with the returned list; only the
        // camera branch merges into the current list.
        if (requestCode == CHOOSE_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // 选择图片后，获得图片的路径
                Bundle bundle = data.getExtras();

                ArrayList<String> imgNameList = (ArrayList<String>) bundle.getSerializable("dataList");

                if (imgNameList != null) {
                    TConstants.printTag("相册图片：大小：" + imgNameList.size() + " 集合： " + imgNameList.toString());
                    // A full selection of nine gets no placeholder; e.g. five returned paths
                    // become six entries with the tile last.
                    if (imgNameList.size() < 9) {
                        imgNameList.add("camera_img");
                    }

                    //清除集合中的图片内容，重新添加
                    imgPath.clear();
                    // A new adapter is built and given the delete listener again rather than
                    // updating the old one; the same pattern follows every change to imgPath.
                    imgPath.addAll(imgNameList);

                    gridAdapter = new MaterialUpdateGridViewAdapter(this, imgPath);
                    gridAdapter.setDeleteImg(this);
                    gridView.setAdapter(gridAdapter);
                }
            }
        } else if (requestCode == TAKE_PICTURE) {
            // The result code is not checked here; whether the camera saved a file decides what
            // happens.
            TConstants.printTag("拍照的路径：" + cameraPath);
            if (cameraPath != null) {
                ArrayList<String> paths = new ArrayList<>();

                // With nine pictures there is no placeholder, so a camera result leaves the list
                // unchanged.
                if (imgPath.contains("camera_img")) {//添加照片的地址
                    for (int i = 0; i < imgPath.size(); i++) {
                        if (!"camera_img".equals(imgPath.get(i))) {
                            paths.add(imgPath.get(i));
                        } else {
                            // The photo takes the placeholder's place only if its file exists;
                            // e.g. [a, b, "camera_img"] with a saved photo p becomes [a, b, p],
                            // and without a file it becomes [a, b].
                            File tempF = new File(cameraPath);
                            if (tempF.exists()) {
                                paths.add(cameraPath);
                            }
                        }
                    }

                    // The tile is re-added at the end while under nine, e.g. [a, b, p] becomes [a,
                    // b, p, "camera_img"].
                    if (paths.size() < 9) {
                        paths.add("camera_img");
                    }

                    imgPath.clear();
                    imgPath.addAll(paths);

                    gridAdapter = new MaterialUpdateGridViewAdapter(this, imgPath);
                    gridAdapter.setDeleteImg(this);
                    gridView.setAdapter(gridAdapter);
                }

            }

        } else if (requestCode == CROP_SMALL_PICTURE) {//预览图片
            // The preview screen returns the whole list of kept pictures under "dataList", and it
            // replaces imgPath as in the gallery branch.
            if (resultCode == Activity.RESULT_OK) {
                // 选择图片后，获得图片的路径
                Bundle bundle = data.getExtras();

                ArrayList<String> imgNameList = (ArrayList<String>) bundle.getSerializable("dataList");

                if (imgNameList != null) {
                    if (imgNameList.size() < 9) {
                        imgNameList.add("camera_img");
                    }
                    //清除集合中的图片内容，重新添加
                    imgPath.clear();
                    imgPath.addAll(imgNameList);

                    gridAdapter = new MaterialUpdateGridViewAdapter(this, imgPath);
                    gridAdapter.setDeleteImg(this);
                    gridView.setAdapter(gridAdapter);
                }

            }

        } else {
            TConstants.printTag("返回onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);

        }

    }

    @Override
    public void onItemClick(int pos, int id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.material_update_cancel:
                finish();
                break;
            case R.id.material_update_submit:
                // The submit button path only runs when nothing was started from it yet, and it
                // builds its own local path list without placeholders.
                if (uploadLock == 0) {
                    if (checkUploadMsg() && setGoodsId()) {
                        ArrayList<String> updatePath = new ArrayList<>();
                        for (int i = 0; i < imgPath.size(); i++) {
                            if (!"camera_img".equals(imgPath.get(i))) {
                                updatePath.add(imgPath.get(i));
                            }
                        }
                        Intent intent = new Intent(MaterialUploadActivity.this, AliyunUploadMaoXiuService.class);

                        intent.putStringArrayListExtra("img_path", updatePath);
                        intent.putExtra("user_phone", userPhone);
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("weidian_id", weidian_id);
                        intent.putExtra("title", proName);
                        intent.putExtra("des", productSummary.getText().toString());
                        intent.putExtra("goods_id", goods_id);

                        startService(intent);

                        if (!DialogUtils.isShowWaitDialog()) {
                            DialogUtils.showWaitDialog(MaterialUploadActivity.this, "上传中...");
                        }
                        uploadLock = 1;
                    }
                } else {
                    DialogShow.showMessage(MaterialUploadActivity.this, "正在上传中");
                }

                break;

            default:
                break;
        }
    }


    public boolean setGoodsId() {
        DialogShow.showMessage(MaterialUploadActivity.this, "商品名称不存在，请重新选择！");

        return false;
    }

    /**
     * The description is checked before the pictures, so only one message shows at a time; its
     * limits are halved in the message, 16/2 = 8 and 1000/2 = 500.
     */
    public boolean checkUploadMsg() {
        boolean flag = false;
        TConstants.printTag1("描述长度: " + Util.getAsChineseChartLen(productSummary.getText().toString()));
        String desStr = productSummary.getText().toString();
        if (StringUtils.isEmpty(desStr) || !Util.matchPatternAnyStrLen01(desStr, MIN_REASON_LENGTH, MAX_REASON_LENGTH)) {
            DialogShow.showMessage(MaterialUploadActivity.this, "亲，请输入" + MIN_REASON_LENGTH / 2 + "-" + MAX_REASON_LENGTH / 2 + "个字的描述");
        } else {
            // The placeholder counts toward the size, so [ "camera_img" ] alone fails, while one
            // picture plus the tile (size 2) or nine pictures without the tile pass.
            if (imgPath.size() < 2) {
                DialogShow.showMessage(MaterialUploadActivity.this, "亲，请添加商品图片");
            } else {
                flag = true;
            }

        }

        return flag;
    }

    public void updateText() {
        // Registers this activity for upload progress, then uploads only the real paths under the
        // "img" file key.
        UploadUtil uploadUtil = UploadUtil.getInstance(this);
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态

        ArrayList<String> imgPaths = getExistList(imgPath);
        for (String p : imgPaths) {
            TConstants.printTag("图片地址：" + p);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", "11111");
        uploadUtil.upload(imgPaths, fileKey, HttpClentLinkNet.getInstants().getUploadImagePathUrl(), params);

    }

    @Override
    public void deleteImg(String path) {

        // The iterator removes every entry equal to path, so duplicates all go; a null path
        // removes nothing but the grid is still rebuilt.
        for (Iterator<String> it = imgPath.iterator(); it.hasNext(); ) {
            String s = it.next();
            if (path != null && path.equals(s)) {
                it.remove();
            }
        }
        // Deleting from a full list of nine leaves room again, so the tile comes back, e.g. nine
        // pictures minus one gives eight plus "camera_img".
        if (!imgPath.contains("camera_img")) {
            imgPath.add("camera_img");
        }
        gridAdapter = new MaterialUpdateGridViewAdapter(this, imgPath);
        gridAdapter.setDeleteImg(this);

        gridView.setAdapter(gridAdapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 去掉添加图片后的集合
     */
    public ArrayList<String> getExistList(ArrayList<String> list) {
        // Builds a new list, so callers can change it without touching imgPath; entries containing
        // "camera_img" are dropped.
        ArrayList<String> temp = new ArrayList<String>();
        for (String str : list) {
            if (!str.contains("camera_img")) {
                temp.add(str);
            }
        }
        return temp;
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // The UploadUtil progress callbacks here and run below only write log lines.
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

    @Override
    public void run() {
        TConstants.printTag("上传完成...");
    }

    @Override
    public void returnSavePath(String path) {
        // Stored until the camera result arrives in onActivityResult, which checks whether a file
        // exists at this path.
        cameraPath = path;
    }

    public void hideSoftKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Called when the picture menu opens, so the keyboard from the description field is
            // closed while the menu is shown.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void showSoftKey() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(getWindow().getCurrentFocus(), 0);
        }
    }

    public class UploadSuccessReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no type, or a type other than "1" or "2", is ignored.
            if (intent != null) {
                String msg = intent.getStringExtra("msg");
                String type = intent.getStringExtra("type");

                // Type "1" closes the wait dialog, shows the message and leaves the screen, either
                // to the task list main screen when HtmlTaskListActivity.mFromTaskList is set or
                // back to the caller with RESULT_OK.
                if ("1".equals(type)) {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }

                    DialogShow.showMessage(MaterialUploadActivity.this, msg);
                    if (HtmlTaskListActivity.mFromTaskList) {
                        Util.gotoTaskListMain(MaterialUploadActivity.this);
                    } else {
                        MaterialUploadActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    }

                    // Runs after either way of leaving, so the task list main screen is refreshed
                    // in both cases.
                    Util.updateTaskListMain(MaterialUploadActivity.this);

                } else if ("2".equals(type)) {
                    // Type "2" keeps the screen open and clears updateImg so the top bar action
                    // can be tried again.
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    updateImg = false;

                    DialogShow.showMessage(MaterialUploadActivity.this, msg);
                }


            }

        }
    }

    /**
     * aliyun upload
     */
    public void uploadToAli() {
        // The updatePath field is reused across attempts and cleared first, so a retry does not
        // send the pictures of an earlier attempt twice.
        if (updatePath != null) {
            updatePath.clear();
        } else {
            updatePath = new ArrayList<>();
        }

        // Only real pictures are sent; e.g. [a, b, "camera_img"] sends [a, b].
        for (int i = 0; i < imgPath.size(); i++) {
            if (!"camera_img".equals(imgPath.get(i))) {
                updatePath.add(imgPath.get(i));
            }
        }

        TConstants.printTag("启动上传猫秀 Service...");
        Intent intent = new Intent(MaterialUploadActivity.this, AliyunUploadMaoXiuService.class);

        intent.putExtra("user_phone", userPhone);

        intent.putStringArrayListExtra("img_path", updatePath);
        intent.putExtra("user_id", user_id);
        intent.putExtra("weidian_id", weidian_id);

        intent.putExtra("title", proName);

        intent.putExtra("des", productSummary.getText().toString());

        intent.putExtra("goods_id", goods_id);

        // Unlike the submit button path, this request also carries material_id from the launching
        // intent.
        intent.putExtra("material_id", material_id);


        // The dialog is shown and updateImg is set before startService, so a tap that arrives
        // right after this call is already refused.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(MaterialUploadActivity.this, "上传中...");
        }

        updateImg = true;

        startService(intent);
    }

    public class BSendImage extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The picture list from the broadcast replaces the whole selection, just like a
                // gallery result.
                ArrayList<String> imgNameList = intent.getStringArrayListExtra("dataList");

                if (imgNameList != null) {
                    TConstants.printTag("相册图片：大小：" + imgNameList.size() + " 集合：" + imgNameList.toString());

                    // Same rule as in onActivityResult: nine pictures get no add tile, fewer get
                    // it at the end.
                    if (imgNameList.size() < 9) {
                        imgNameList.add("camera_img");
                    }

                    //清除集合中的图片内容，重新添加
                    imgPath.clear();
                    imgPath.addAll(imgNameList);

                    gridAdapter = new MaterialUpdateGridViewAdapter(MaterialUploadActivity.this, imgPath);
                    gridAdapter.setDeleteImg(MaterialUploadActivity.this);
                    gridView.setAdapter(gridAdapter);
                }

            }

        }
    }

    class UpdateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String msg = intent.getStringExtra("msg");
                String type = intent.getStringExtra("type");

                if ("1".equals(type)) {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }

                    DialogShow.showMessage(MaterialUploadActivity.this, msg);
                    MaterialUploadActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                } else if ("2".equals(type)) {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    updateImg = false;
                    DialogShow.showMessage(MaterialUploadActivity.this, msg);
                }

            }
        }
    }

}
