/*
 * Lets the user edit an existing picture post and resubmit it to the upload service. The post is
 * loaded either from the server through the presenter or from a local unpublished record. The
 * post's JSON is parsed into three parallel collections: image paths, a path-to-Media map and a
 * per-image list of tag groups. These collections share indexes, feed the grid adapter, and are
 * pushed to the photo picker so later picks start from them. On submit the fields are validated,
 * the lists are turned back into a CPictures object and sent by Messenger to the bound
 * UploadService, whose reply closes the screen with a result.
 */
package com.calretix.talk.v2.pictures.modify;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.greendao.UserShow;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.model.pictures.CPictureDetail;
import com.calretix.talk.v2.model.pictures.CPictures;
import com.calretix.talk.v2.model.pictures.CPicturesImage;
import com.calretix.talk.v2.model.pictures.CPicturesTagLabel;
import com.calretix.talk.v2.photopicker.FilePickerBuilder;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.pictures.common.EditTextInScrollView;
import com.calretix.talk.v2.pictures.new_build.PicturesNewAdapter;
import com.calretix.talk.v2.pictures.new_build.PicturesNewDecoration;
import com.calretix.talk.v2.pictures.new_build.PicturesNewEditActivity;
import com.calretix.talk.v2.tagview.model.TagGroupModel;
import com.calretix.talk.v2.upload.UploadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 指定当前需要更正的发布
 */

public class PicturesModifyActivity extends BaseActivity implements PicturesNewAdapter.OnSHowNewPictureClickListener, PicturesModifyContract.IPicturesModifyView {
    private KLMTopBarView mTopBarView;
    private EditTextInScrollView titleEdit, desEdit;
    private TextView titleEditNum;
    private TextView desEditNum;
    private RecyclerView mRecyclerView;
    private PicturesNewAdapter mAdapter;

    private PicturesModifyPresent mPresent;
    private ComProgressDialog mProgress;

    /**
     * Parallel collections: photoPaths.get(i) and tagGroupList.get(i) describe the same image,
     * while photoMedias maps each distinct path to its width and height; getDetails appends to all
     * three, and deletion removes from both lists at one index.
     */
    private ArrayList<String> photoPaths;
    private HashMap<String, Media> photoMedias;
    private List<List<TagGroupModel>> tagGroupList;

    private boolean doesInServer = true;// 是否是线上数据
    private String picturesID;          // 线上数据的ID/本地数据的ID
    /**
     * Position passed in under "pos", -1 when absent; it is only handed back unchanged in the
     * result intent.
     */
    private int pos;

    private CPictures pictures; // 本次需要上传的对象

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // Clears any selections the picker singleton still holds from an earlier session.
        PickerManager.getInstance().cleanAllData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresent != null) {
            mPresent.unSubscribe();
        }
        // Clears the picker's already-selected data so the shared singleton does not carry this
        // post into a later picker session.
        FilePickerBuilder.getInstance().setPickerAlreadyData(null, null, null);
        disBindUploadServer();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_new_pictures;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the shared selections from PickerManager and pushes them to the grid; relies on
        // mAdapter having already been created by setUiData.
        onDataInitData();
        mAdapter.setListChanged(photoPaths, tagGroupList);
    }

    // 初始化「已选图片」的数据
    private void onDataInitData() {
        LogUtil.d("PicturesNewActivity", "onDataInitData");
        // All three collections are replaced together so their indexes stay in step.
        this.photoPaths = PickerManager.getInstance().getSelectedPhotosWithAlready();
        this.photoMedias = PickerManager.getInstance().getmChosedPictureMapWithAlready();
        this.tagGroupList = PickerManager.getInstance().getAllreadyTagGroupList();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // 从Intent中需要获取所要修正的发布的id
        this.doesInServer = getIntent().getBooleanExtra("server", true);// 是否是线上数据
        this.picturesID = getIntent().getStringExtra("id");             // 线上数据id/user_show表中本地数据的id
        // -1 when the caller passed no position.
        this.pos = getIntent().getIntExtra("pos", -1);


        this.onDataInitData();

        this.mPresent = new PicturesModifyPresent(this);

        this.mTopBarView = (KLMTopBarView) findViewById(R.id.new_pictures_topbar);
        this.titleEdit = (EditTextInScrollView) findViewById(R.id.pictures_new_title_edit);
        this.titleEditNum = (TextView) findViewById(R.id.pictures_new_title_num);
        this.desEdit = (EditTextInScrollView) findViewById(R.id.new_pictures_des);
        this.desEditNum = (TextView) findViewById(R.id.new_pictures_des_num);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.new_pictures_recycler);
        mTopBarView.setTopBarRight("修改发布  ", 16f, getResources().getColor(R.color.klm_red));
        mTopBarView.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onLeftBackClick();
            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {
                startToIssue();
            }
        });

        // Counters start at the full limits (1000 for the body, 25 for the title) and the watchers
        // below count down from them.
        desEditNum.setText(String.valueOf(1000));
        titleEditNum.setText(String.valueOf(25));

        this.desEdit.addTextChangedListener(watcherDes);
        this.titleEdit.addTextChangedListener(watcherTitle);

        // Binding starts before loading because sayHello only sends through the service once
        // onServiceConnected has set mBound; until then a submit only stores the post locally.
        this.bindUploadServer();
        // 区分线上和线下
        if (this.doesInServer) {
            // 读取要修改的服务器的内容
            this.mPresent.getPictureDetail(this.picturesID);

            this.showProgress();
        } else {
            // 从本地进行中/未通过的数据中取
            List<UserShow> userShowList = GreedDaoManager.getInstance().getLocalOneUnPassByID(0, this.picturesID);
            if (userShowList != null && userShowList.size() != 0) {
                UserShow show = userShowList.get(0);
                // The stored row's image_json is parsed by the same getDetails used for the server
                // response.
                this.getDetails(show.getImage_json());
                // 更新UI
                this.setUiData();
                // 同步已选数据到选择器
                FilePickerBuilder.getInstance().setPickerAlreadyData(this.photoPaths, this.photoMedias, this.tagGroupList);
            } else {
                // No matching local row: a generic error is shown and the screen closes.
                BaseToast.showBaseErrorShort(this);
                finish();
            }
        }
    }

    @Override
    public void onGetDataBack(MResponse response) {
        // Called by PicturesModifyPresent on the main thread with the server reply, or with a
        // fresh empty MResponse when the request fails; on failure the biz message is toasted and
        // the screen closes, and in both cases the progress dialog from initView is dismissed.
        if (response.doesSuccess()) {
            this.getDetails(response.getData());
            this.setUiData();
            // 同步已选数据到选择器
            FilePickerBuilder.getInstance().setPickerAlreadyData(this.photoPaths, this.photoMedias, this.tagGroupList);
        } else {
            BaseToast.showBaseErrorShortByDex(this, response.getBiz_msg());
            finish();
        }
        this.dismissProgress();
    }

    // 解析发布详情数据
    private void getDetails(String json) {
        // Fills the title and body fields, then appends one entry per image to photoPaths,
        // photoMedias and tagGroupList, after any paths already selected. Any exception is printed
        // and ends processing, leaving the images before the failing one already added; examples
        // are a non-numeric show_type or coordinate.
        CPictureDetail mDetail = new CPictureDetail();
        try {
            // Round-trips through JSONObject so text that is not a JSON object throws before
            // mapping.
            JSONObject dataJson = new JSONObject(json);
            mDetail = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), mDetail.getClass());
            this.titleEdit.setText(mDetail.getTitle());
            // The cursor goes to the end of the loaded text; a null title or content throws here
            // and, through the catch, skips every image.
            this.titleEdit.setSelection(mDetail.getTitle().length());
            this.desEdit.setText(mDetail.getContent());
            this.desEdit.setSelection(mDetail.getContent().length());

            for (int z = 0; z < mDetail.getImg().size(); z++) {
                CPicturesImage pictures = mDetail.getImg().get(z);
                List<TagGroupModel> tagModel = new ArrayList<>();
                Media media = new Media();
                if (pictures.getLabel() != null && pictures.getLabel().size() > 0) {
                    for (int i = 0; i < pictures.getLabel().size(); i++) {
                        TagGroupModel model = new TagGroupModel();
                        // show_type and both coordinates arrive as strings and are parsed to int
                        // and float for TagGroupModel.
                        model.setType(Integer.parseInt(pictures.getLabel().get(i).getShow_type()));
                        model.setPercentX(Float.parseFloat(pictures.getLabel().get(i).getCoordinate_x()));
                        model.setPercentY(Float.parseFloat(pictures.getLabel().get(i).getCoordinate_y()));
                        model.setSpu_id(pictures.getLabel().get(i).getSpu_id());
                        model.setSpu_sn(pictures.getLabel().get(i).getSpu_sn());
                        model.setSpu_name(pictures.getLabel().get(i).getSpu_name());

                        CPicturesTagLabel tagLable = pictures.getLabel().get(i);
                        List<TagGroupModel.Tag> tagList = new ArrayList<>();
                        // pos marks which field a tag holds: 0 is the name, 1 the price and 2 the
                        // source, whichever tags are present.
                        int totalCount = 0;
                        if (!TextUtils.isEmpty(tagLable.getName())) {
                            TagGroupModel.Tag tag = new TagGroupModel.Tag();
                            tag.setName(tagLable.getName());
                            tag.setPos(totalCount);
                            tagList.add(tag);
                            totalCount++;
                        }
                        // A price of "0.00" counts as no price; e.g. price "12.50" becomes the tag
                        // text "¥ 12.50", which getLookPicturesImage strips back to "12.50".
                        if (!TextUtils.isEmpty(tagLable.getPrice()) && !"0.00".equals(tagLable.getPrice())) {
                            TagGroupModel.Tag tag = new TagGroupModel.Tag();
                            tag.setName("¥ " + tagLable.getPrice());
                            tag.setPos(1);
                            tagList.add(tag);
                            totalCount++;
                        }
                        if (!TextUtils.isEmpty(tagLable.getFrom_source())) {
                            TagGroupModel.Tag tag = new TagGroupModel.Tag();
                            tag.setName(tagLable.getFrom_source());
                            tag.setPos(2);
                            tagList.add(tag);
                        }
                        model.setTags(tagList);
                        model.setTypeChanged(Integer.parseInt(tagLable.getShow_type()));
                        tagModel.add(model);
                    }
                }

                // this.photoPaths中包含的是服务器返回的地址！！

                this.photoPaths.add(pictures.getImg_url());
                media.setHeight((int) pictures.getHigh());
                media.setWidth((int) pictures.getWidth());
                media.setPath(media.getPath());
                // Keyed by URL, so images with the same URL share one Media entry; showItemClick
                // removes the key only when the last copy is deleted.
                this.photoMedias.put(pictures.getImg_url(), media);
                // Added even when empty so tagGroupList stays index-aligned with photoPaths.
                this.tagGroupList.add(tagModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUiData() {
        // The first call builds the 4-column grid and adapter over the shared lists; later calls
        // only push the current lists.
        if (mAdapter == null) {
            GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 4);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new PicturesNewAdapter(this, this.photoPaths, this, this.tagGroupList);
            mRecyclerView.addItemDecoration(new PicturesNewDecoration(20));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setListChanged(this.photoPaths, this.tagGroupList);
        }
    }

    // 开始触发修改
    private void startToIssue() {
        // Checks run in order title, body, images, each stopping at the first failure with a
        // toast; the 25-character title limit matches the title counter.
        String title = titleEdit.getText().toString();
        // Only a literally empty title is rejected; unlike the body, a title of only spaces
        // passes.
        if ("".equals(title)) {
            BaseToast.show(this, "请输入标题");
            return;
        } else if (title.length() > 25) {
            BaseToast.show(this, "看图购标题不得超过25个字");
            return;
        }

        String content = desEdit.getText().toString();
        // Spaces and line breaks are stripped before the emptiness check, so a body of only those
        // is rejected.
        // The 1000 limit counts the raw text.
        if (TextUtils.isEmpty(content.replace(" ", "").replace("\r", "").replace("\n", ""))) {
            BaseToast.show(this, "请输入正文内容");
            return;
        } else if (content.length() > 1000) {
            BaseToast.show(this, "看图购正文内容不得超过1000个字");
            return;
        }

        // Nothing is sent without at least one image.
        if (this.photoPaths == null || this.photoPaths.size() == 0) {
            BaseToast.show(this, "请至少上传1张图片");
            return;
        }

        // A fresh CPictures per submit; only a server post carries its ID, while a local one is
        // identified to the service by currentSendID in sayHello.
        this.pictures = new CPictures();
        if (this.doesInServer) {
            this.pictures.setId(this.picturesID);
        }
        this.pictures.setTitle(title);
        this.pictures.setContent(content);
        this.pictures.setImg(this.getLookPicturesImage());

        this.sayHello(this.pictures);

    }

    private void onLeftBackClick() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation and super.onBackPressed is never called, so the
        // activity closes only through finish() in the positive button.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("确认退出？");
        normalDialog.setMessage("退出后，您编辑的内容将不保存");
        normalDialog.setPositiveButton("确认退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        normalDialog.setNegativeButton("我不退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        normalDialog.show();
    }

    // 检测是否需要保存
    private boolean doesHasChanged() {
        return true;
    }

    @Override
    public void onItemClick(final int position) {
        // E.g. with 3 images, position 3 opens the picker allowed 9 - 3 = 6 more picks, while
        // positions 0..2 open the edit/delete menu; with 9 images every position opens the menu.
        if (this.photoPaths.size() == 0 || (this.photoPaths.size() < 9 && position == this.photoPaths.size())) {
            // 没有图片，或未满9张且点击了最后的添加按钮
            FilePickerBuilder.getInstance().setMaxCount(9 - this.photoPaths.size())
                    .setDoesModifyFrom(true)
                    .enableVideoPicker(false)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .setPickerType(2)
                    .setPickerAlreadyData(this.photoPaths, this.photoMedias, this.tagGroupList)
                    .showFolderView(true)
                    .enableOrientation(true)
                    .pickPhoto(this);
        } else {
            this.showItemClick(position);
        }
    }

    /**
     * Shows an edit/delete menu for the image at position.
     */
    private void showItemClick(final int position) {
        final String[] items = {"编辑", "删除"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 编辑
                    Intent intent = new Intent();
                    // The edit screen gets position + 1, so the first image is sent as 1, along
                    // with the two modify flags.
                    intent.putExtra("pos", position + 1);
                    intent.putExtra("modify", true);
                    intent.putExtra("frommodify", true);
                    intent.setClass(PicturesModifyActivity.this, PicturesNewEditActivity.class);
                    startActivity(intent);
                } else {
                    // 删除
                    if (PicturesModifyActivity.this.getSamePicturesCount(position) == 1) {
                        PicturesModifyActivity.this.photoMedias.remove(PicturesModifyActivity.this.photoPaths.get(position));
                    }
                    PicturesModifyActivity.this.photoPaths.remove(position);
                    PicturesModifyActivity.this.tagGroupList.remove(position);
                    PicturesModifyActivity.this.mAdapter.setListChanged(PicturesModifyActivity.this.photoPaths, PicturesModifyActivity.this.tagGroupList);
                }
            }
        });
        listDialog.show();
    }

    // 判断这个图片resultMedia中存在的数量
    private int getSamePicturesCount(int position) {
        // Counts occurrences of the path at position, itself included, so the result is at least
        // 1.
        int count = 0;
        String picName = this.photoPaths.get(position);
        for (int i = 0; i < PicturesModifyActivity.this.photoPaths.size(); i++) {
            if (picName.equals(this.photoPaths.get(i))) {
                count++;
            }
        }
        return count;
    }


    // 转换当前的图片信息，并获取相关的数据
    private List<CPicturesImage> getLookPicturesImage() {
        // Rebuilds the upload image list from the parallel collections: index i gives the path,
        // sorting order i, the size from photoMedias and the labels from tagGroupList.get(i).
        // Every path needs a photoMedias entry, otherwise the size lookup throws on null.
        List<CPicturesImage> pictureList = new ArrayList<>();

        for (int i = 0; i < this.photoPaths.size(); i++) {
            CPicturesImage image = new CPicturesImage();
            image.setImg_url(this.photoPaths.get(i));
            image.setWidth(this.photoMedias.get(this.photoPaths.get(i)).getWidth());
            image.setHigh(this.photoMedias.get(this.photoPaths.get(i)).getHeight());
            image.setSorting(i);

            // Type 1 for paths starting with "http", 0 for any other path such as a local file.
            if (this.photoPaths.get(i).startsWith("http")) {
                image.setType(1);
            } else {
                image.setType(0);
            }

            List<TagGroupModel> tagList = this.tagGroupList.get(i);
            List<CPicturesTagLabel> labelList = new ArrayList<>();
            for (int j = 0; j < tagList.size(); j++) {
                TagGroupModel model = tagList.get(j);
                CPicturesTagLabel label = new CPicturesTagLabel();
                label.setCoordinate_x(String.valueOf(model.getPercentX()));
                label.setCoordinate_y(String.valueOf(model.getPercentY()));
                label.setSpu_id(model.getSpu_id());
                label.setSpu_sn(model.getSpu_sn());
                label.setShow_type(String.valueOf(model.getType()));
                // Tag pos picks the label field: 0 name, 1 price with "¥" removed and trimmed ("¥
                // 12.50" gives "12.50"), 2 source; tags with other pos values are ignored.
                for (int z = 0; z < model.getTags().size(); z++) {
                    int pos = model.getTags().get(z).getPos();
                    if (pos == 0) {
                        label.setName(model.getTags().get(z).getName());
                    } else if (pos == 1) {
                        label.setPrice(model.getTags().get(z).getName().replace("¥", "").trim());
                    } else if (pos == 2) {
                        label.setFrom_source(model.getTags().get(z).getName());
                    }
                }
                labelList.add(label);
            }
            image.setLabel(labelList);
            pictureList.add(image);
        }
        return pictureList;
    }

    private void showProgress() {
        // The dialog is created lazily and not shown a second time while already visible.
        if (this.mProgress == null) {
            this.mProgress = new ComProgressDialog(this);
        }
        if (!this.mProgress.isShowing()) {
            this.mProgress.show();
        }
    }

    private void dismissProgress() {
        if (this.mProgress != null && this.mProgress.isShowing()) {
            this.mProgress.dismiss();
        }
    }

    private void setBackResult() {
        // Returns the position, ID, server flag and the submitted post under result code 10001 and
        // closes; triggered when the upload service replies with status "start".
        Intent intent = new Intent();
        intent.putExtra("pos", this.pos);
        intent.putExtra("picturesID", this.picturesID);
        intent.putExtra("doesInServer", this.doesInServer);
        intent.putExtra("item", this.pictures);
        this.setResult(10001, intent);
        this.finish();
    }

    private TextWatcher watcherTitle = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String result = s.toString();
            // The counter shows remaining characters and turns red once over 25; e.g. 27
            // characters shows -2 in red.
            if (result.length() > 25) {
                titleEditNum.setText(String.valueOf(25 - s.length()));
                titleEditNum.setTextColor(getResources().getColor(R.color.klm_red));
            } else {
                titleEditNum.setText(String.valueOf(25 - s.length()));
                titleEditNum.setTextColor(getResources().getColor(R.color.klm_333));
            }
        }
    };

    private TextWatcher watcherDes = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String result = s.toString();
            // Over 1000 the body counter shows the negative remainder with a "/1000" suffix in
            // red, e.g. 1003 characters shows "-3/1000"; otherwise just the remainder in the
            // normal color.
            if (result.length() > 1000) {
                desEditNum.setText(String.valueOf(1000 - s.length()) + "/1000");
                desEditNum.setTextColor(getResources().getColor(R.color.klm_red));
            } else {
                desEditNum.setText(String.valueOf(1000 - s.length()));
                desEditNum.setTextColor(getResources().getColor(R.color.klm_333));
            }
        }
    };


    /**
     * 绑定上传服务
     */
    boolean mBound;
    /**
     * Set only while connected; sayHello checks mBound before using it.
     */
    Messenger mService = null;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            mBound = true;
            LogUtil.d("DIM", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBound = false;
            LogUtil.d("DIM", "onServiceDisconnected");
        }
    };

    /**
     * Records that bindService was called, separately from mBound, which only turns true once the
     * connection completes; disBindUploadServer checks this flag.
     */
    private boolean mBindRequested;

    private void bindUploadServer() {
        LogUtil.d("DIM", "bindUploadSercer");
        // BIND_AUTO_CREATE starts UploadService if it is not already running.
        bindService(new Intent(this, UploadService.class), mConnection, BIND_AUTO_CREATE);
        mBindRequested = true;
    }

    private void disBindUploadServer() {
        // Unbinding is skipped when bindService was never called.
        if (mBindRequested) {
            LogUtil.d("DIM", "unbindService");
            unbindService(mConnection);
            mBindRequested = false;
            mBound = false;
        }
    }

    /**
     * Passed as replyTo on each request so the service's answers reach ReceiverReplyMsgHandler on
     * the thread that created this activity.
     */
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());

    private class ReceiverReplyMsgHandler extends Handler {
        private static final String TAG = "DIM";

        @Override
        public void handleMessage(Message msg) {
            // For MSG_SEND replies, "sending" only toasts and keeps the screen open, "start"
            // returns the result and closes, and "error" shows a generic toast; other statuses are
            // only logged.
            switch (msg.what) {
                case UploadService.MSG_SEND:
                    String status = msg.getData().getString("status");
                    LogUtil.i(TAG, "receiver message from service:" + msg.getData().getString("reply"));
                    if ("sending".equals(status)) {
                        BaseToast.showLong(PicturesModifyActivity.this, "您有一条看图购正在发布，等会儿再来哦");
                    } else if ("start".equals(status)) {
                        PicturesModifyActivity.this.setBackResult();
                    } else if ("error".equals(status)) {
                        BaseToast.showBaseErrorShort(PicturesModifyActivity.this);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public void sayHello(CPictures pictures) {
        // Submits the post. Without a live service connection it is only saved to the local
        // database and the screen stays open. With one, it is sent as a Serializable in a MSG_SEND
        // message whose replyTo points at this activity's handler.
        if (!mBound) {
            long id = GreedDaoManager.getInstance().setUserPicture(pictures);
            LogUtil.d("DIM", "当前存储的对象的ID = " + id);
            return;
        }
        Message msg = Message.obtain(null, UploadService.MSG_SEND, 0, 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", pictures);// 存储上传的Pictures对象
        // Local drafts also carry their stored row ID, parsed from picturesID, so a non-numeric ID
        // throws NumberFormatException here.
        if (!this.doesInServer) {
            // 本地数据需传入本地存储的ID
            bundle.putLong("currentSendID", Long.parseLong(this.picturesID));
        }
        msg.setData(bundle);
        msg.replyTo = mRecevierReplyMsg;
        try {
            // A RemoteException is only printed; no reply arrives and the screen stays open.
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
