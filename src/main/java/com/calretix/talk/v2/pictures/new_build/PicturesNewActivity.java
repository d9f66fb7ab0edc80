/*
 * Screen for composing a picture post: a title of at most 25 characters, a body of at most 1000,
 * and up to nine photos that each carry tag groups. The photo paths, their Media records keyed by
 * path, and one tag-group list per photo come from the PickerManager singleton and are reloaded on
 * each new intent. A tap on the grid opens either the picker or an edit/delete menu. Publishing
 * validates the form and builds a CPictures. It then either sends it through a Messenger to the
 * bound UploadService, whose replies arrive in ReceiverReplyMsgHandler, or stores it with
 * GreedDaoManager when not bound.
 */
package com.calretix.talk.v2.pictures.new_build;

import android.content.ComponentName;
import android.content.Context;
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
import com.calretix.library.model.MOssConfig;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.v2.model.pictures.CPictures;
import com.calretix.talk.v2.model.pictures.CPicturesImage;
import com.calretix.talk.v2.model.pictures.CPicturesTagLabel;
import com.calretix.talk.v2.photopicker.FilePickerBuilder;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.pictures.common.EditTextInScrollView;
import com.calretix.talk.v2.tagview.model.TagGroupModel;
import com.calretix.talk.v2.upload.UploadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Description: 看图购，发布，点击加号，第一步 (可以  直接上传数据)
 */

public class PicturesNewActivity extends BaseActivity implements PicturesNewAdapter.OnSHowNewPictureClickListener, PicturesNewContract.IM_ShowNewView {


    private KLMTopBarView mTopBarView;
    private EditTextInScrollView titleEdit;
    private TextView titleEditNum;
    private EditTextInScrollView desEdit;
    private TextView desEditNum;
    private RecyclerView mRecyclerView;
    private PicturesNewAdapter mAdapter;
    private ArrayList<String> photoPaths;
    private HashMap<String, Media> photoMedias;       //key : photopath
    /**
     * Holds one tag-group list per entry of photoPaths, at the same index; deletion and
     * getLookPicturesImage both index the two lists together, so their sizes must stay equal.
     */
    private List<List<TagGroupModel>> tagGroupList;
    private PicturesNewPresent mPresent;
    /**
     * Created lazily by showProgress and reused afterwards.
     */
    private ComProgressDialog mProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresent is assigned only in initView, so it may still be null here.
        if (mPresent != null) {
            mPresent.unSubscribe();
        }
        disBindUploadServer();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_new_pictures;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the three lists from PickerManager and hands them to the existing adapter; this
        // needs initView to have run, because mAdapter is created there.
        onDataInitData();
        mAdapter.setListChanged(photoPaths, tagGroupList);
    }

    private void onDataInitData() {
        LogUtil.d("PicturesNewActivity", "onDataInitData");
        // Later code indexes these three results together, so the paths, the media map and the tag
        // groups must describe the same photos in the same order.
        photoPaths = PickerManager.getInstance().getSelectedPhotosWithAlready();
        photoMedias = PickerManager.getInstance().getmChosedPictureMapWithAlready();
        tagGroupList = PickerManager.getInstance().getAllreadyTagGroupList();

    }

    /**
     * 方法描述：View的初始化
     *
     * @param: @param savedInstanceState
     * @return: void
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Data is loaded first because setUiData builds the adapter from photoPaths and
        // tagGroupList.
        onDataInitData();
        this.mPresent = new PicturesNewPresent(this);
        this.mTopBarView = (KLMTopBarView) findViewById(R.id.new_pictures_topbar);
        this.titleEdit = (EditTextInScrollView) findViewById(R.id.pictures_new_title_edit);
        this.titleEditNum = (TextView) findViewById(R.id.pictures_new_title_num);
        this.desEdit = (EditTextInScrollView) findViewById(R.id.new_pictures_des);
        this.desEditNum = (TextView) findViewById(R.id.new_pictures_des_num);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.new_pictures_recycler);

        // The right button publishes through startToIssue; the left one goes through the exit
        // confirmation in onBackPressed.
        this.mTopBarView.setTopBarRight("发布", 16f, getResources().getColor(R.color.klm_red));
        this.mTopBarView.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onLeftBackClick();
            }

            @Override
            public void onRightClick() {
                startToIssue();
            }

            @Override
            public void onRightLeftClick() {

            }
        });

        setUiData();
        // Binding is asynchronous: until onServiceConnected sets mBound, sayHello stores posts
        // locally instead of sending them.
        bindUploadSercer();

    }

    private void setUiData() {
        // The counters start at the limits, 1000 and 25, and the watchers count them down.
        desEditNum.setText(String.valueOf(1000));
        this.desEdit.addTextChangedListener(watcherDes);
        titleEditNum.setText(String.valueOf(25));
        this.titleEdit.addTextChangedListener(watcherTitle);


        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Photos sit four per row, and this activity is passed as the adapter's click listener, so
        // taps arrive in onItemClick.
        mAdapter = new PicturesNewAdapter(this, photoPaths, this, tagGroupList);
        mRecyclerView.addItemDecoration(new PicturesNewDecoration(20));
        mRecyclerView.setAdapter(mAdapter);
    }

    private TextWatcher watcherTitle = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows 25 minus the length and turns red once past the limit; for example, 10
            // characters show 15 in the normal color and 27 show -2 in red.
            String result = s.toString();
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
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same countdown against 1000: 1003 characters show -3 in red, and 400 show 600 in the
            // normal color.
            String result = s.toString();
            if (result.length() > 1000) {
                desEditNum.setText(String.valueOf(1000 - s.length()));
                desEditNum.setTextColor(getResources().getColor(R.color.klm_red));
            } else {
                desEditNum.setText(String.valueOf(1000 - s.length()));
                desEditNum.setTextColor(getResources().getColor(R.color.klm_333));
            }
        }
    };

    /**
     * 开始发布
     */
    private void startToIssue() {
        // Checks run in this order and stop at the first failure with a toast: empty title, title
        // over 25, body blank after trimming, body over 1000, no photo.
        String title = titleEdit.getText().toString();
        // Only an exactly empty title is rejected here, so a title made of spaces passes, unlike a
        // body made of spaces.
        if ("".equals(title)) {
            BaseToast.show(this, "请输入标题");
            return;
        } else if (title.length() > 25) {
            BaseToast.show(this, "看图购标题不得超过25个字");
            return;
        }

        String content = desEdit.getText().toString();
        if(TextUtils.isEmpty(content.trim())){
            BaseToast.show(this, "请输入正文内容");
            return;
        }else if(content.length()>1000){
            BaseToast.show(this, "看图购正文内容不得超过1000个字");
            return;
        }
        if (photoPaths == null || photoPaths.size() == 0) {
            BaseToast.show(this, "请至少上传1张图片");
            return;
        }
        CPictures pictures = new CPictures();
        pictures.setTitle(title);
        // The body is stored as typed; trimming was used only for the blank check.
        pictures.setContent(content);

        // Each path needs an entry in photoMedias, because its width and height are read there.
        pictures.setImg(getLookPicturesImage());

        // sayHello either sends the post to the service or stores it locally; the screen closes
        // only when the service answers with start.
        sayHello(pictures);

    }


    private void onLeftBackClick() {
        onBackPressed();
    }

    /**
     * 方法描述：用户想回退时，提醒
     *
     * @param:
     * @return: void
     */
    @Override
    public void onBackPressed() {
        // super is never called, so back leaves only through the confirm button's finish(); the
        // other button just closes the dialog.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("确认退出？");
        normalDialog.setMessage("退出后，您编辑的内容将不保存");
        normalDialog.setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        normalDialog.setNegativeButton("我不退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 显示
        normalDialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // The picker opens when there are no photos, or when the tapped position is one past the
        // last photo while fewer than nine exist. For example, with 3 photos, position 3 opens it
        // with room for 6 more and position 1 opens the edit/delete menu; with 9 photos, every
        // position goes to the menu.
        if (photoPaths.size() == 0 || (photoPaths.size() < 9 && position == photoPaths.size())) {
            // The current paths, media and tag groups are passed along through
            // setPickerAlreadyData.
            FilePickerBuilder.getInstance().setMaxCount(9 - photoPaths.size())
                    .enableVideoPicker(false)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .setPickerType(2)
                    .setPickerAlreadyData(photoPaths, photoMedias, tagGroupList)
                    .showFolderView(true)
                    .enableOrientation(true)
                    .pickPhoto(this);
        } else{
            showItemClick(position);
        }
    }

    private void showItemClick(final int position) {
        final String[] items = {"编辑", "删除"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the editor; any other choice, which here is item 1, asks to confirm
                // the delete.
                if (which == 0) {
                    //编辑
                    Intent intent = new Intent();
                    // The editor receives a 1-based position, so grid position 0 is sent as 1,
                    // together with modify set to true.
                    intent.putExtra("pos", (position + 1));
                    intent.putExtra("modify",true);
                    intent.setClass(PicturesNewActivity.this, PicturesNewEditActivity.class);
                    startActivity(intent);
                } else {
                    //删除
                    showDialogToDelete(position);

                }
            }
        });
        listDialog.show();
    }

    private void showDialogToDelete(final int position) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("确定要删除图片吗");
        normalDialog.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 删除多个相同，只有唯一的时候删除
                if (getSamePicturesCount(position) == 1) {
                    // The count must be taken before the path is removed below; for example, with
                    // paths [a, b, a], deleting position 0 counts 2 for a and keeps its Media for
                    // the remaining copy.
                    photoMedias.remove(photoPaths.get(position));
                }

                // The path and its tag group are removed at the same index to keep the two lists
                // aligned.
                photoPaths.remove(position);
                tagGroupList.remove(position);
                mAdapter.setListChanged(photoPaths, tagGroupList);
            }
        });
        normalDialog.setNegativeButton("我不删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 显示
        normalDialog.show();
    }

    /**
     * Counts the occurrences of the path at position, that one included, so the result is at least
     * 1.
     */
    private int getSamePicturesCount(int position) {
        int count = 0;
        String picName = photoPaths.get(position);
        for (int i = 0; i < photoPaths.size(); i++) {
            if (picName.equals(photoPaths.get(i))) {
                count++;
            }
        }
        return count;
    }


    @Override
    public void getOSSBack(MResponse mResponse) {
        if (mResponse.doesSuccess()) {
        }
    }


    /**
     * Builds one CPicturesImage per path in list order, with sorting set to the index, type 0 and
     * the size from that path's Media. Each image gets one label per tag group, carrying its
     * percent coordinates, spu fields and type as strings.
     */
    private List<CPicturesImage> getLookPicturesImage() {
        List<CPicturesImage> pictureList = new ArrayList<>();
        for (int i = 0; i < photoPaths.size(); i++) {
            CPicturesImage image = new CPicturesImage();
            image.setImg_url(photoPaths.get(i));
            image.setWidth(photoMedias.get(photoPaths.get(i)).getWidth());
            image.setHigh(photoMedias.get(photoPaths.get(i)).getHeight());
            image.setSorting(i);
            image.setType(0);

            List<TagGroupModel> tagList = tagGroupList.get(i);
            List<CPicturesTagLabel> labelList = new ArrayList<>();
            for (int j = 0; j < tagList.size(); j++) {
                TagGroupModel model = tagList.get(j);
                CPicturesTagLabel label = new CPicturesTagLabel();
                label.setCoordinate_x(String.valueOf(model.getPercentX()));
                label.setCoordinate_y(String.valueOf(model.getPercentY()));
                label.setSpu_id(model.getSpu_id());
                label.setSpu_sn(model.getSpu_sn());
                label.setShow_type(String.valueOf(model.getType()));
                // Each tag's pos picks the field: 0 sets name, 1 sets price with ¥ removed (¥99
                // becomes 99), and 2 sets from_source; other values are skipped, and a later tag
                // with the same pos overwrites an earlier one.
                for (int z = 0; z < model.getTags().size(); z++) {
                    int pos = model.getTags().get(z).getPos();
                    if (pos == 0) {
                        label.setName(model.getTags().get(z).getName());
                    } else if (pos == 1) {
                        label.setPrice(model.getTags().get(z).getName().replace("¥", ""));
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


    /**
     * 方法描述：从返回的json里面，获取OssConfig信息
     *
     * @param: @param json
     * @return: MOssConfig
     */
    private MOssConfig getOssConfig(String json) {
        // Returned unchanged when parsing fails or oss_conf is missing, because every exception
        // below is caught and dropped.
        MOssConfig oss = new MOssConfig();
        try {
            try {
                JSONObject dataJson = new JSONObject(json);
                oss = (MOssConfig) JsonFuncMgr.getInstance().fromJsonDate(dataJson.get("oss_conf").toString(), oss.getClass());
                LogUtil.d("APP");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
        }
        return oss;
    }

    private void showProgress() {
        // Created on first use and reused; the isShowing check keeps repeated calls from showing
        // it twice.
        if (mProgress == null) {
            this.mProgress = new ComProgressDialog(this);
        }
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    private void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    // Messenger for communicating with the service.
    Messenger mService = null;

    // Flag indicating whether the service is connected.
    boolean mBound;

    // Flag indicating whether bindService succeeded and unbindService is still owed.
    private boolean mBindRequested;
    /**
     * Handler of reply messages from the service.
     */

    private class ReceiverReplyMsgHandler extends Handler {
        private static final String TAG = "DIM";
        @Override
        public void handleMessage(Message msg) {
            // Only MSG_SEND is handled: status sending shows a toast, start finishes the activity,
            // error shows the common error toast, and any other status is ignored; other message
            // codes go to the default handler.
            switch (msg.what) {
                case UploadService.MSG_SEND:
                    String status = msg.getData().getString("status");
                    LogUtil.i(TAG, "receiver message from service:" + msg.getData().getString("reply"));
                    if("sending".equals(status)){
                        BaseToast.showLong(PicturesNewActivity.this, "您有一条看图购正在发布，等会儿再来哦");
                    } else if("start".equals(status)){
                        finish();
                    }else if("error".equals(status)){
                        BaseToast.showBaseErrorShort(PicturesNewActivity.this);
                    }

                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
    /**
     * The handler is constructed with the activity on the main thread, so replies are handled
     * there; this Messenger goes out as replyTo on each sent post.
     */
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());

    /**
     *  Class for interacting with the main interface of the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            mService = new Messenger(service);
            // mBound and mService are set together, and sayHello relies on mBound to know whether
            // mService can be sent to.
            mBound = true;
            LogUtil.d("DIM","onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
            mBound = false;
            LogUtil.d("DIM","onServiceDisconnected");
        }
    };




    /**
     * Send data to the service, or store it locally when not bound.
     */
    public void sayHello(CPictures pictures) {
        // When not connected yet, or disconnected, the post is stored through GreedDaoManager and
        // the activity stays open, since no reply will come.
        if (!mBound){
            long id = GreedDaoManager.getInstance().setUserPicture(pictures);
            LogUtil.d("DIM","当前存储的对象的ID = "+id);
        }
        else{
            // Carries the CPictures as a Serializable under data, plus replyTo so the service can
            // answer into ReceiverReplyMsgHandler.
            Message msg = Message.obtain(null, UploadService.MSG_SEND, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",pictures);
            msg.setData(bundle);
            msg.replyTo = mRecevierReplyMsg;
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                // A failed send is only logged; the activity stays open and no toast is shown.
                e.printStackTrace();
            }
        }
    }

    private void bindUploadSercer(){
        LogUtil.d("DIM","bindUploadSercer");
        // BIND_AUTO_CREATE creates the service if needed; a false result means no connection will
        // follow and no unbind is needed.
        mBindRequested = bindService(new Intent(this, UploadService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private void disBindUploadServer(){
        if (mBindRequested) {
            LogUtil.d("DIM","unbindService");
            unbindService(mConnection);
            // Both flags are reset, so a second call does nothing and sayHello would fall back to
            // local storage.
            mBindRequested = false;
            mBound = false;
        }
    }
}
