/*
 * Runs the screen for composing and publishing a post made of body text, up to nine picked photos
 * and up to three chosen goods. On create it binds to UploadService; onServiceConnected then
 * stores a Messenger for it. The photo selection is read from the PickerManager singleton at setup
 * and again on each onNewIntent. Publishing validates the input and builds an MShowItemBean. If
 * the service is connected, the bean is sent to it with a reply Messenger, and the reply status
 * decides whether the screen closes; otherwise the bean is saved locally through GreedDaoManager.
 */
package com.calretix.talk.v2.m_show.new_build;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.greendao.GreedDaoManager;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.v2.m_show.goods_search.GoodsSearchShowActivity;
import com.calretix.talk.v2.model.GoodsItemShow;
import com.calretix.talk.v2.model.MShowGood;
import com.calretix.talk.v2.model.MShowImages;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.photopicker.FilePickerBuilder;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.pictures.common.EditTextInScrollView;
import com.calretix.talk.v2.pictures.common.KLMPicturesBigActivity;
import com.calretix.talk.v2.upload.UploadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 编辑喵秀的Activity
 */
public class M_SHowNewActivity extends BaseActivity implements M_ShowNewAdapter.OnSHowNewPictureClickListener {

    /**
     * Body text. Input is not capped here; the 500-character limit is enforced only when
     * publishing.
     */
    private EditTextInScrollView inputEdit;

    /**
     * Shows 500 minus the current length, so it goes negative once the text is too long.
     */
    private TextView inputNum;

    /**
     * Used only when haspic is true; otherwise it is hidden and mAdapter is never assigned.
     */
    private RecyclerView mRecyclerView;

    private M_ShowNewAdapter mAdapter;

    private KLMTopBarView mTopBarView;

    /**
     * Three fixed slots; element i of mChosedGoods is drawn in slot i+1.
     */
    private RelativeLayout choseGoodsLayout1, choseGoodsLayout2, choseGoodsLayout3;

    private KLMEduSohoIconTextView choseGoods1, choseGoodsDelete1, choseGoods2, choseGoodsDelete2, choseGoods3, choseGoodsDelete3;

    private KLMEduSohoIconTextView continueAdd;

    /**
     * Order matters: it decides which slot shows each item and which item a slot's delete button
     * removes.
     */
    private List<GoodsItemShow> mChosedGoods;

    /**
     * Replaced wholesale from PickerManager by onDataInitData, not merged.
     */
    private ArrayList<String> photoPaths;

    /**
     * Passed back to the picker together with photoPaths as the already-selected data.
     */
    private HashMap<String, Media> photoMedias;

    /**
     * Overwritten in initView from the "haspic" intent extra, which defaults to true.
     */
    private boolean haspic = true; // 默认有图的

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Both branches set the same remaining count; only the colour differs. For example, 520
        // characters shows "-20" in red, while exactly 500 shows "0" in the normal colour.
        @Override
        public void afterTextChanged(Editable s) {
            String result = s.toString();
            if (result.length() > 500) {
                inputNum.setText(String.valueOf(500 - s.length()));
                inputNum.setTextColor(getResources().getColor(R.color.klm_red));
            } else {
                inputNum.setText(String.valueOf(500 - s.length()));
                inputNum.setTextColor(getResources().getColor(R.color.klm_333));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding starts after super.onCreate and is undone in onDestroy through disDisBind's
        // guard flag.
        bindUploadSercer();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unbinds whenever the bind request was accepted, whether or not the connection is
        // currently established.
        disBindUploadServer();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_new_m_show;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("APP", "onNewIntent");
        // Re-reads the picker selection and hands the new list reference to the adapter so the
        // grid redraws.
        onDataInitData();
        mAdapter.setDataChanged(photoPaths);

    }

    private void onDataInitData() {
        // Both collections come from the picker's state, which includes photos that were already
        // chosen.
        photoPaths = PickerManager.getInstance().getSelectedPhotosWithAlready();
        photoMedias = PickerManager.getInstance().getmChosedPictureMapWithAlready();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Read first because onDataInitData and setUiData both depend on it, and setUiData
        // branches on it.
        haspic = getIntent().getBooleanExtra("haspic", true);
        onDataInitData();
        mTopBarView = (KLMTopBarView) findViewById(R.id.new_mshow_topbar);
        inputEdit = (EditTextInScrollView) findViewById(R.id.new_mshow_title);
        inputNum = (TextView) findViewById(R.id.new_mshow_title_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.new_mshow_title_picture_recycler);
        choseGoodsLayout1 = (RelativeLayout) findViewById(R.id.new_mshow_title_goods1);
        choseGoodsLayout2 = (RelativeLayout) findViewById(R.id.new_mshow_title_goods2);
        choseGoodsLayout3 = (RelativeLayout) findViewById(R.id.new_mshow_title_goods3);
        choseGoods1 = (KLMEduSohoIconTextView) choseGoodsLayout1.findViewById(R.id.item_show_build_goods_name);
        choseGoodsDelete1 = (KLMEduSohoIconTextView) choseGoodsLayout1.findViewById(R.id.item_show_build_goods_close);
        choseGoods2 = (KLMEduSohoIconTextView) choseGoodsLayout2.findViewById(R.id.item_show_build_goods_name);
        choseGoodsDelete2 = (KLMEduSohoIconTextView) choseGoodsLayout2.findViewById(R.id.item_show_build_goods_close);
        choseGoods3 = (KLMEduSohoIconTextView) choseGoodsLayout3.findViewById(R.id.item_show_build_goods_name);
        choseGoodsDelete3 = (KLMEduSohoIconTextView) choseGoodsLayout3.findViewById(R.id.item_show_build_goods_close);
        continueAdd = (KLMEduSohoIconTextView) findViewById(R.id.new_mshow_title_addmore);

        // Each delete button is tied to a fixed index, and onGoodsDeleteClick ignores indexes that
        // have no item.
        choseGoodsDelete1.setOnClickListener(v -> onGoodsDeleteClick(0));
        choseGoodsDelete2.setOnClickListener(v -> onGoodsDeleteClick(1));
        choseGoodsDelete3.setOnClickListener(v -> onGoodsDeleteClick(2));
        continueAdd.setOnClickListener(v -> onGoodsAddClick());

        // The right button publishes; the left one goes through the same confirm-exit dialog as
        // the system back key.
        mTopBarView.setTopBarRight("发布", 16f);
        mTopBarView.setTopBarTitle("发布喵秀");
        mTopBarView.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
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

        // Called last because it uses the views found above.
        setUiData();
    }

    private void setUiData() {
        // Set directly because the watcher only fires on later edits.
        inputNum.setText(String.valueOf(500));
        inputEdit.addTextChangedListener(watcher);
        // Created empty so that showGoodsView, called below, can read its size.
        mChosedGoods = new ArrayList<>();
        if (haspic) {
            // Four photos per row, with 20 passed to the spacing decoration.
            GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 4);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mAdapter = new M_ShowNewAdapter(this, photoPaths, this);
            mRecyclerView.addItemDecoration(new M_ShowNewDecoration(20));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            mRecyclerView.setVisibility(View.GONE);
            // In text-only mode the grid is hidden and the soft keyboard is requested 200 ms later
            // on a Handler, not straight away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager)inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputEdit, 0);
                }
            },200);
        }
        showGoodsView();
    }

    private void onGoodsAddClick() {
        // Starts the goods search with request code 10860; the chosen item comes back through
        // onActivityResult.
        if (mChosedGoods == null || mChosedGoods.size() <= 3) {
            Intent intent = new Intent(this, GoodsSearchShowActivity.class);
            startActivityForResult(intent, 10860);
        }
    }

    private void onGoodsDeleteClick(int position) {
        if (position < mChosedGoods.size()) {
            sureToDeleteGoods(position);
        }
    }

    /**
     * The list changes only when the positive button is pressed. After removal, later items shift
     * up before redrawing: deleting index 0 from [A, B, C] leaves [B, C] in slots 1 and 2, hides
     * slot 3 and shows the add button again.
     */
    private void sureToDeleteGoods(int pos) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("确认删除相关商品？");
        normalDialog.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mChosedGoods.remove(pos);
                        showGoodsView();
                    }
                });
        normalDialog.setNegativeButton("不删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * Hides every slot, then reveals one slot per item, up to three, because the switch has no
     * case past 2. The add button is hidden once three or more items are held.
     */
    private void showGoodsView() {
        choseGoodsLayout1.setVisibility(View.GONE);
        choseGoodsLayout2.setVisibility(View.GONE);
        choseGoodsLayout3.setVisibility(View.GONE);
        if (mChosedGoods.size() >= 3) {
            continueAdd.setVisibility(View.GONE);
        } else {
            continueAdd.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < mChosedGoods.size(); i++) {
            switch (i) {
                case 0:
                    setGoodsShowAddIcon(choseGoods1, mChosedGoods.get(i).getSpu_name());
                    choseGoodsLayout1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    setGoodsShowAddIcon(choseGoods2, mChosedGoods.get(i).getSpu_name());
                    choseGoodsLayout2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    setGoodsShowAddIcon(choseGoods3, mChosedGoods.get(i).getSpu_name());
                    choseGoodsLayout3.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void setGoodsShowAddIcon(KLMEduSohoIconTextView textView, String goodsName) {
        // The first character (the icon glyph) is drawn at 40 px. The rest, starting with the
        // separating space, is drawn at 46 px; AbsoluteSizeSpan with an int measures in pixels.
        String desText = getResources().getString(R.string.icon_goods) + " " + goodsName;
        Spannable WordtoSpan = new SpannableString(desText);
        WordtoSpan.setSpan(
                new AbsoluteSizeSpan(40), 0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(
                new AbsoluteSizeSpan(46), 1,
                desText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(WordtoSpan);
    }

    /**
     * Compares spu ids pairwise with equals, only for lists of two or three items; any other size
     * returns false. For example, ids [5, 7, 5] match at indexes 0 and 2, so it returns true.
     */
    private boolean doesHasDoubleGoods() {
        boolean result = false;
        if (mChosedGoods == null || mChosedGoods.size() == 0 || mChosedGoods.size() == 1) {
            result = false;
        } else if (mChosedGoods.size() == 2) {
            if (mChosedGoods.get(0).getSpu_id().equals(mChosedGoods.get(1).getSpu_id())) {
                return true;
            }
        } else if (mChosedGoods.size() == 3) {
            if (mChosedGoods.get(0).getSpu_id().equals(mChosedGoods.get(1).getSpu_id())) {
                return true;
            } else if (mChosedGoods.get(0).getSpu_id().equals(mChosedGoods.get(2).getSpu_id())) {
                return true;
            } else if (mChosedGoods.get(1).getSpu_id().equals(mChosedGoods.get(2).getSpu_id())) {
                return true;
            }
        }
        return result;
    }

    /**
     * Checks run in order: length over 500; empty text in text-only mode; neither photos nor text;
     * duplicate goods. Only when all pass is the bean built and handed to sayHello.
     */
    private void startToIssue() {
        String content = inputEdit.getText().toString();
        if (content.length() > 500) {
            BaseToast.show(this, "喵秀内容不得超过500个字");
            return;
        } else {
            if (!haspic) {
                // Only spaces, CR and LF are removed before the emptiness test, so "  \n" counts
                // as empty.
                if (TextUtils.isEmpty(content.replace(" ", "").replace("\r", "").replace("\n", ""))) {
                    BaseToast.show(this, "请输入正文内容");
                    return;
                }
            }
        }
        // Here the unstripped content is tested, so this check looks only for a non-empty string.
        if ((photoPaths == null || photoPaths.size() == 0)
                && TextUtils.isEmpty(content)) {
            BaseToast.show(this, "请输入正文内容或上传图片");
        } else if (doesHasDoubleGoods()) {
            BaseToast.show(this, "不要添加重复商品哦");
        } else {
            MShowItemBean show = new MShowItemBean();
            show.setDescription(content);
            // The author fields come from the stored current user.
            show.setName(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserName());
            show.setUser_id(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserID());
            show.setTop_img(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserFace());
            show.setUser_type(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserType());
            // Seconds since the epoch, as a string; setDoesLocal(true) is also set on every bean
            // built here.
            show.setPublish_time(String.valueOf(System.currentTimeMillis() / 1000));
            show.setDoesLocal(true);
            // Images are attached only when haspic is true. Each local path becomes one image of
            // type 0, kept in selection order.
            if(haspic) {
                if (photoPaths != null && photoPaths.size() > 0) {
                    List<MShowImages> imgList = new ArrayList<>();
                    for (int i = 0; i < photoPaths.size(); i++) {
                        MShowImages img = new MShowImages();
                        img.setLink_url(photoPaths.get(i));
                        img.setType(0);
                        imgList.add(img);
                    }
                    show.setImages(imgList);
                }
            }
            // Each chosen good is copied as name, spu id and detail URL.
            if (mChosedGoods != null && mChosedGoods.size() > 0) {
                List<MShowGood> goodList = new ArrayList<>();
                for (int i = 0; i < mChosedGoods.size(); i++) {
                    MShowGood good = new MShowGood();
                    good.setSpu_name(mChosedGoods.get(i).getSpu_name());
                    good.setSpu_id(mChosedGoods.get(i).getSpu_id());
                    good.setUrl(mChosedGoods.get(i).getGoods_detail_url());
                    goodList.add(good);
                }
                show.setGoods(goodList);
            }
            sayHello(show);
        }
    }

    private void onLeftBackClick() {
        onBackPressed();
    }

    /**
     * Overridden without calling super, so back never closes the screen directly; finish runs only
     * from the dialog's confirm button.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("确认返回？");
        normalDialog.setMessage("退出后，您编辑的内容将不保存");
        normalDialog.setPositiveButton("确认退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        normalDialog.setNegativeButton("不退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    private boolean doesHasChanged() {

        return true;
    }


    /**
     * 图片选择的回调 点击图片回调接口
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // A position equal to the photo count is treated as the add tile, and only while fewer
        // than 9 photos are held. For example, 3 photos and position 3 opens the picker with a
        // maximum of 6; an empty list opens it with a maximum of 9. Any other position opens the
        // full-screen viewer.
        if (photoPaths.size() == 0 || (photoPaths.size() < 9 && position == photoPaths.size())) {
            FilePickerBuilder.getInstance()
                    .setMaxCount(9 - photoPaths.size())
                    .enableVideoPicker(true)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .setPickerAlreadyData(photoPaths, photoMedias, null)
                    .setPickerType(1)
                    .showFolderView(true)
                    .enableOrientation(true)
                    .pickPhoto(this);
        } else {
            // The current selection is copied into PickerManager before the viewer opens, with
            // deletion allowed through the "delete" extra.
            PickerManager.getInstance().copyAlreadyHasData();
            PickerManager.getInstance().setAlreadyMediaFiles(photoPaths);
            Intent intent = new Intent();
            intent.setClass(this, KLMPicturesBigActivity.class);
            intent.putExtra("pos", position);
            intent.putExtra("delete", true);
            intent.putExtra("newadd", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matching is done on resultCode against 10860, the same number used as the request code
        // when the search starts; requestCode is not looked at. data is read without a null check
        // in this branch.
        if (resultCode == 10860) {
            GoodsItemShow item = (GoodsItemShow) data.getSerializableExtra("goods");
            if (mChosedGoods == null) {
                mChosedGoods = new ArrayList<>();
            }
            // The item is appended after any existing ones and the slots are redrawn at once.
            if (mChosedGoods.size() <= 3) {
                mChosedGoods.add(item);
                showGoodsView();
            }
        }
    }

    /*********************
     * 以下是用于IPC操作的东东
     ***************************************************/
    // 将服务绑定到该Activity了
    boolean mBound = false;

    /**
     * Holds bindService's return value, so disBindUploadServer calls unbindService only after a
     * bind was accepted.
     */
    private boolean mBindRequested = false;

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect; sayHello uses it only
     * while mBound is true.
     */
    Messenger mService = null;

    /**
     * Android calls these on the main thread: the first when the binding is established, the
     * second only when the service's process goes away.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            mBound = true;
            LogUtil.d("DIM", "onServiceConnected");
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBound = false;
            LogUtil.d("DIM", "onServiceDisconnected");
        }
    };

    /**
     * Set as replyTo on every upload message, so the service's replies arrive in
     * ReceiverReplyMsgHandler.
     */
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());

    /**
     * When not connected, the bean is saved to the local database and the screen stays open. When
     * connected, it is sent as MSG_SEND with "doespic" false and the bean under "data". A
     * RemoteException is only printed.
     */
    public void sayHello(MShowItemBean show) {
        if (!mBound) {
            long id = GreedDaoManager.getInstance().setUserShow(show);
            LogUtil.d("DIM", "当前存储的对象的ID = " + id);
        } else {
            Message msg = Message.obtain(null, UploadService.MSG_SEND, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putBoolean("doespic", false);
            bundle.putSerializable("data", show);
            msg.setData(bundle);
            msg.replyTo = mRecevierReplyMsg;
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on the "status" string in replies: "sending" shows a wait notice, "start" closes the
     * screen, and "error" shows the generic error toast. Any other status is only logged.
     */
    private class ReceiverReplyMsgHandler extends Handler {
        private static final String TAG = "DIM";

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UploadService.MSG_SEND:
                    // 对收到的回复进行处理
                    String status = msg.getData().getString("status");
                    String reply = msg.getData().getString("reply");

                    LogUtil.i(TAG, "receiver message from service:" + reply);
                    LogUtil.i(TAG, "receiver message from service: status = " + status);
                    if ("sending".equals(status)) {
                        BaseToast.showLong(M_SHowNewActivity.this, "您有一条喵秀正在发布，等会儿再来哦");
                    } else if ("start".equals(status)) {
                        finish();
                    } else if ("error".equals(status)) {
                        BaseToast.showBaseErrorShort(M_SHowNewActivity.this);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private void bindUploadSercer() {
        LogUtil.d("DIM", "bindUploadSercer");
        // BIND_AUTO_CREATE makes the system create UploadService if it is not already running.
        mBindRequested = bindService(new Intent(this, UploadService.class), mConnection, BIND_AUTO_CREATE);
    }

    /**
     * mBound is cleared here as well, because onServiceDisconnected is not called when the client
     * unbinds itself.
     */
    private void disBindUploadServer() {
        if (mBindRequested) {
            LogUtil.d("DIM", "unbindService");
            unbindService(mConnection);
            mBindRequested = false;
            mBound = false;
        }
    }

}
