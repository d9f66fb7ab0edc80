/*
 * Lets the user edit an existing item made of a text description, a grid of pictures and linked
 * goods shown in three slots, then submits the edited item. initView reads the "server", "id" and
 * "pos" extras. It loads the item either from the server through M_ShowModifyPresent, whose answer
 * arrives in onGetDetail, or from a local database row whose JSON getFailedItem parses. Both paths
 * end in showViewForNet, which fills photoPaths and mChosedGoods and rebuilds the grid and the
 * goods slots. Picture changes come back through PickerManager in onNewIntent, and goods come back
 * through onActivityResult. Publishing validates the input and builds showResult, then passes it
 * to UploadService over a Messenger bound in onCreate, or stores it locally when no binding is
 * live; a "start" reply returns the item and "pos" to the caller.
 */
package com.calretix.talk.v2.m_show.modify;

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
import com.calretix.talk.greendao.UserShow;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.m_show.goods_search.GoodsSearchShowActivity;
import com.calretix.talk.v2.m_show.new_build.M_ShowNewAdapter;
import com.calretix.talk.v2.m_show.new_build.M_ShowNewDecoration;
import com.calretix.talk.v2.model.GoodsItemShow;
import com.calretix.talk.v2.model.MShowGood;
import com.calretix.talk.v2.model.MShowImages;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.photopicker.FilePickerBuilder;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.pictures.common.EditTextInScrollView;
import com.calretix.talk.v2.pictures.common.KLMPicturesBigActivity;
import com.calretix.talk.v2.upload.UploadService;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Serves as the picture grid's click listener for M_ShowNewAdapter and as the view that
 * M_ShowModifyPresent reports the loaded detail to.
 */
public class M_SHowModifyActivity extends BaseActivity implements M_ShowNewAdapter.OnSHowNewPictureClickListener, M_ShowModifyContract.IM_ShowModifyView {

    private M_ShowModifyPresent mPresent;
    private KLMTopBarView mTopBarView;
    private EditTextInScrollView inputEdit;
    private M_ShowNewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Picture entries in grid order, with local file paths and remote URLs in the same list;
     * startToIssue tells them apart by an "http" prefix. onDataInitData replaces the whole list,
     * so showViewForNet must run after it to keep the loaded item's images.
     */
    private ArrayList<String> photoPaths;
    private ComProgressDialog mProgress;
    /**
     * The item as loaded, from the server or from the local row; only showViewForNet reads it.
     */
    private MShowItemBean showLast = null;
    /**
     * Built by startToIssue and returned by setBackResult once the service reports "start".
     */
    private MShowItemBean showResult = null;
    /**
     * Goods linked to the item. Indexes 0, 1 and 2 map to the three goods slots and their delete
     * buttons.
     */
    private List<MShowGood> mChosedGoods;
    private KLMEduSohoIconTextView choseGoods1;
    private KLMEduSohoIconTextView choseGoodsDelete1;
    private KLMEduSohoIconTextView choseGoods2;
    private KLMEduSohoIconTextView choseGoodsDelete2;
    private KLMEduSohoIconTextView choseGoods3;
    private KLMEduSohoIconTextView choseGoodsDelete3;
    private KLMEduSohoIconTextView continueAdd;
    private RelativeLayout choseGoodsLayout1;
    private RelativeLayout choseGoodsLayout2;
    private RelativeLayout choseGoodsLayout3;
    /**
     * True when the item is fetched from the server by id, false when it is a local row looked up
     * by the same id.
     */
    private boolean doesInServer = false;
    /**
     * The caller's list position from the "pos" extra, -1 when absent, handed back unchanged in
     * the result.
     */
    private int pos;
    private String id_2;
    private TextView inputNum;
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Shows how many characters remain out of 500. Example: 120 characters give "380／500" in
        // the normal colour, and 510 characters give "-10" in red without the suffix. The count is
        // length(), so it counts UTF-16 chars.
        @Override
        public void afterTextChanged(Editable s) {
            String result = s.toString();
            if (result.length() > 500) {
                inputNum.setText(String.valueOf(500 - s.length()));
                inputNum.setTextColor(getResources().getColor(R.color.klm_red));
            } else {
                inputNum.setText(String.valueOf(500 - s.length()) + "／500");
                inputNum.setTextColor(getResources().getColor(R.color.klm_333));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is asynchronous. Until onServiceConnected runs, mBound stays false and sayHello
        // stores the item locally instead of sending it.
        bindUploadSercer();
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // Clears picker state left over from earlier use of the picker.
        PickerManager.getInstance().cleanAllData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the bind made in onCreate; disBindUploadServer skips the unbind when no bind
        // was requested.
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
        // A new intent reloads only the pictures from PickerManager. The description and goods on
        // screen are kept, and the extras are not read again.
        onDataInitData();
        mAdapter.setDataChanged(photoPaths);
    }

    private void onDataInitData() {
        // Swaps the photoPaths reference for the picker's list instead of merging into the old
        // one.
        photoPaths = PickerManager.getInstance().getSelectedPhotosWithAlready();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // "server" chooses the loading path, "id" names the item and is checked for emptiness
        // below, and "pos" is returned unchanged to the caller.
        doesInServer = getIntent().getBooleanExtra("server", false);
        id_2 = getIntent().getStringExtra("id");
        pos = getIntent().getIntExtra("pos", -1);
        // Must run before either loading path, because showViewForNet appends the item's images to
        // the list fetched here.
        onDataInitData();
        mPresent = new M_ShowModifyPresent(this);
        if (TextUtils.isEmpty(id_2)) {
            BaseToast.showBaseErrorShort(this);
            finish();
        }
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
        // Each delete button passes its fixed slot index, which equals the good's index in
        // mChosedGoods.
        choseGoodsDelete1.setOnClickListener(view -> onGoodsDeleteClick(0));
        choseGoodsDelete2.setOnClickListener(view -> onGoodsDeleteClick(1));
        choseGoodsDelete3.setOnClickListener(view -> onGoodsDeleteClick(2));
        continueAdd.setOnClickListener(view -> onGoodsAddClick());

        // Starts as the bare limit; the watcher adds the "／500" suffix after the first edit.
        inputNum.setText(String.valueOf(500));
        inputEdit.addTextChangedListener(watcher);
        // The right button publishes through startToIssue, and the left one goes through the same
        // confirmation as the back key.
        mTopBarView.setTopBarRight("发布", 16f);
        mTopBarView.setTopBarTitle("修改内容");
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
        if (doesInServer) {
            // onGetDetail dismisses the progress dialog shown here.
            mPresent.getShowDetail(id_2);
            showProgress();
        } else {
            // Looks up the local row by the same id. A null or empty result closes the screen;
            // otherwise only the first row is used.
            List<UserShow> userShowList = GreedDaoManager.getInstance().getLocalOneUnPassByID(1, id_2);
            if (userShowList == null || userShowList.size() == 0) {
                BaseToast.showBaseErrorShort(this);
                finish();
            } else {
                UserShow show = userShowList.get(0);
                // Parses the row's stored JSON into the item. A parse failure yields an empty item
                // rather than null.
                showLast = getFailedItem(show.getImage_json());
                // This first setUiData builds the grid before the picker is seeded. showViewForNet
                // then calls setUiData again after appending the item's images.
                setUiData();
                // Seeds the picker with the current list before the next call appends the item's
                // images.
                FilePickerBuilder.getInstance().setPickerAlreadyData(photoPaths, null, null);
                showViewForNet();
            }
        }
    }

    private void setUiData() {
        if (mChosedGoods == null) {
            mChosedGoods = new ArrayList<>();
        }
        // Four pictures per row.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // setUiData can run twice, and each added decoration applies its offsets again, so the
        // decoration is added only while no adapter exists yet.
        if (mAdapter == null) {
            mRecyclerView.addItemDecoration(new M_ShowNewDecoration(20));
        }
        // A new adapter is made on each call so that it wraps the current photoPaths reference.
        mAdapter = new M_ShowNewAdapter(this, photoPaths, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        showGoodsView();
    }

    @Override
    public void onGetDetail(MResponseData mResponseData) {
        // An invalid response or a parse failure closes the screen. The progress
        // dialog is dismissed in every branch.
        if (CommonUtilJson.ValidateResult(mResponseData)) {
            try {
                showLast = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MShowItemBean.class);
                showViewForNet();
            } catch (Exception e) {
                e.printStackTrace();
                BaseToast.showBaseErrorShort(this);
                finish();
            }
        } else {
            BaseToast.showBaseErrorShort(this);
            finish();
        }
        dismissProgress();
    }

    /**
     * Appends the item's image URLs and goods to the lists already present. A null description
     * is shown as empty text, and its length sets the cursor position.
     */
    private void showViewForNet() {
        if (photoPaths == null) {
            photoPaths = new ArrayList<>();
        }
        String description = showLast.getDescription() == null ? "" : showLast.getDescription();
        inputEdit.setText(description);
        // Puts the cursor after the loaded text.
        inputEdit.setSelection(description.length());
        if (showLast.getImages() != null && showLast.getImages().size() > 0) {
            for (int i = 0; i < showLast.getImages().size(); i++) {
                // Keeps only each image's link URL; the other image fields are not carried into
                // the grid.
                photoPaths.add(showLast.getImages().get(i).getLink_url());
            }
        }
        if (mChosedGoods == null) {
            mChosedGoods = new ArrayList<>();
        }
        if (showLast.getGoods() != null && showLast.getGoods().size() > 0) {
            mChosedGoods.addAll(showLast.getGoods());
        }
        setUiData();
    }

    /**
     * Going through JSONObject first makes malformed JSON throw here, where it is caught. Any
     * failure returns the blank bean created above, so callers never receive null.
     */
    private MShowItemBean getFailedItem(String json) {
        MShowItemBean item = new MShowItemBean();
        try {
            JSONObject dataJson = new JSONObject(json);
            item = JsonFuncMgr.getInstance().fromJsonDate(dataJson.toString(), item.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * The dialog is created lazily and shown only when it is not already visible, so repeated
     * calls never stack dialogs.
     */
    private void showProgress() {
        if (mProgress == null) {
            mProgress = new ComProgressDialog(this);
        }
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Opens goods search with request code 10860, and onActivityResult matches the returned goods
     * on result code 10860. The size check lets search open while three or fewer goods are listed.
     * showGoodsView hides the button itself from three goods up.
     */
    private void onGoodsAddClick() {
        if (mChosedGoods == null ||
                mChosedGoods.size() <= 3) {
            Intent intent = new Intent(this, GoodsSearchShowActivity.class);
            startActivityForResult(intent, 10860);
        }
    }

    /**
     * Clicks on a slot beyond the current goods count are ignored.
     */
    private void onGoodsDeleteClick(int position) {
        if (position < mChosedGoods.size()) {
            sureToDeleteGoods(position);
        }
    }

    private void sureToDeleteGoods(int pos) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("确认删除相关商品？");
        normalDialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing shifts later goods down one index, and showGoodsView redraws from index
                // 0. With goods A, B, C and A removed, B and C move into the first two slots and
                // the third slot is hidden.
                mChosedGoods.remove(pos);
                showGoodsView();
            }
        });
        normalDialog.setNegativeButton("不删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        normalDialog.show();
    }

    /**
     * Hides all three slots, then shows one slot per good in list order; goods past index 2 get no
     * slot. The add button hides once three or more goods are listed.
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

    /**
     * Prefixes the name with the goods icon string and a space. The 40 px span covers only
     * character 0, so the icon resource is expected to be a single character. The rest of the
     * text, including the space, is 46 px, because AbsoluteSizeSpan(int) takes pixels.
     */
    private void setGoodsShowAddIcon(KLMEduSohoIconTextView textView, String goodsName) {
        String desText = getResources().getString(R.string.icon_goods) + " " + goodsName;
        Spannable WordtoSpan = new SpannableString(desText);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(40), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(46), 1, desText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(WordtoSpan);
    }

    /**
     * Uses result code 10001 with the caller's "pos" and the built item. It runs only after the
     * service replies "start".
     */
    private void setBackResult() {
        Intent intent = new Intent();
        intent.putExtra("pos", pos);
        intent.putExtra("item", showResult);
        setResult(10001, intent);
        finish();
    }

    /**
     * Compares spu_id values pairwise: one comparison for two goods, all three pairs for three.
     * Example: ids A, B, A match on the first and third goods, so it returns true. Null, empty and
     * single-good lists return false. Lists longer than three also return false, since each
     * three-good branch tests size == 3.
     */
    private boolean doesHasDoubleGoods() {
        if (mChosedGoods == null || mChosedGoods.size() == 0 || mChosedGoods.size() == 1) {
            return false;
        } else {
            if (mChosedGoods.size() == 2) {
                if (mChosedGoods.get(0).getSpu_id().equals(mChosedGoods.get(1).getSpu_id())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (mChosedGoods.size() == 3 && mChosedGoods.get(0).getSpu_id().equals(mChosedGoods.get(1).getSpu_id())) {
                    return true;
                } else if (mChosedGoods.size() == 3 && mChosedGoods.get(0).getSpu_id().equals(mChosedGoods.get(2).getSpu_id())) {
                    return true;
                } else if (mChosedGoods.size() == 3 && mChosedGoods.get(1).getSpu_id().equals(mChosedGoods.get(2).getSpu_id())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure, which shows a toast: over 500
     * characters, then neither text nor pictures, then duplicate goods.
     */
    private void startToIssue() {
        String content = inputEdit.getText().toString();
        if (content.length() > 500) {
            BaseToast.show(this, "喵秀内容不得超过500个字");
        } else if ((photoPaths == null || photoPaths.size() == 0) && TextUtils.isEmpty(content)) {
            BaseToast.show(this, "请输入正文内容或上传图片");
        } else if (doesHasDoubleGoods()) {
            BaseToast.show(this, "不要添加重复商品哦");
        } else {
            // The bean is built from the screen state, not from showLast, so fields of the loaded
            // item that are not set here are not carried over.
            showResult = new MShowItemBean();
            if (doesInServer) {
                // Only server items carry their id as material_id. Local items are identified by
                // the id that sayHello puts in its bundle.
                showResult.setMaterial_id(id_2);
            }
            showResult.setDescription(content);
            showResult.setName(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserName());
            showResult.setUser_id(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserID());
            showResult.setDoesLocal(!doesInServer);
            showResult.setTop_img(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserFace());
            // Publish time is Unix seconds, stored as a string.
            showResult.setPublish_time(String.valueOf(System.currentTimeMillis() / 1000));
            if (photoPaths != null && photoPaths.size() > 0) {
                List<MShowImages> imgList = new ArrayList<>();
                for (int i = 0; i < photoPaths.size(); i++) {
                    MShowImages img = new MShowImages();
                    img.setLink_url(photoPaths.get(i));
                    // A path starting with "http", which includes "https", gets type 1; any other
                    // path gets type 0.
                    if (photoPaths.get(i).startsWith("http")) {
                        img.setType(1);
                    } else {
                        img.setType(0);
                    }
                    imgList.add(img);
                }
                showResult.setImages(imgList);
            }
            if (mChosedGoods != null && mChosedGoods.size() > 0) {
                showResult.setGoods(mChosedGoods);
            }
            // Hands the item to the upload service, or to the local store when unbound.
            sayHello(showResult);
        }
    }

    private void onLeftBackClick() {
        onBackPressed();
    }

    /**
     * super is never called, so leaving always needs confirmation. The screen closes only through
     * finish() on the positive button, and nothing edited is saved.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("确认返回？");
        normalDialog.setMessage("退出后，您编辑的内容将不保存");
        normalDialog.setPositiveButton("确认退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        normalDialog.setNegativeButton("不退出", new DialogInterface.OnClickListener() {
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
     * With fewer than nine pictures, a position equal to photoPaths.size() opens the picker with
     * the remaining capacity: four pictures and a tap at position 4 allow five more. An empty list
     * opens the picker for any position. Every other tap opens the full-size viewer at that
     * picture with deletion enabled.
     */
    @Override
    public void onItemClick(int position) {
        if (photoPaths.size() == 0 || (photoPaths.size() < 9 && position == photoPaths.size())) {
            // The picker receives the current list as already chosen and is flagged as opened from
            // this modify screen.
            FilePickerBuilder.getInstance()
                    .setMaxCount(9 - photoPaths.size())
                    .enableVideoPicker(true)
                    .enableCameraSupport(true)
                    .showGifs(false)
                    .setPickerAlreadyData(photoPaths, null, null)
                    .setPickerType(1)
                    .showFolderView(true)
                    .enableOrientation(true)
                    .setDoesModifyFrom(true)
                    .pickPhoto(this);
        } else {
            // Loads the current list into PickerManager before the viewer starts.
            PickerManager.getInstance().copyAlreadyHasData();
            PickerManager.getInstance().setAlreadyMediaFiles(photoPaths);
            Intent intent = new Intent();
            intent.setClass(this, KLMPicturesBigActivity.class);
            intent.putExtra("pos", position);
            intent.putExtra("delete", true);
            intent.putExtra("newadd", false);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned "goods" extra becomes an MShowGood that keeps only the detail URL, the name
        // and spu_id.
        if (resultCode == 10860) {
            GoodsItemShow item = (GoodsItemShow) data.getSerializableExtra("goods");
            if (mChosedGoods == null) {
                mChosedGoods = new ArrayList<>();
            }
            // Uses the same size check as onGoodsAddClick.
            if (mChosedGoods.size() <= 3) {
                MShowGood choseGood = new MShowGood();
                choseGood.setUrl(item.getGoods_detail_url());
                choseGood.setSpu_name(item.getSpu_name());
                choseGood.setSpu_id(item.getSpu_id());
                mChosedGoods.add(choseGood);
                showGoodsView();
            }
        }
    }

    /**
     * 用来记录Service的通信的Messenger对象
     */
    Messenger mService = null;
    /**
     * 标记当前是否已经和Service进行了绑定
     */
    boolean mBound;
    /**
     * Set when a bind is requested, whether or not the connection ever arrives, so onDestroy
     * unbinds once per request.
     */
    private boolean mBindRequested;

    /**
     * When unbound, the item is written to the local store and its row id logged, and the screen
     * stays open with no result. When bound, the item goes to UploadService as MSG_SEND, and the
     * service's reply reaches ReceiverReplyMsgHandler through replyTo.
     */
    public void sayHello(MShowItemBean show) {
        if (!mBound) {
            long id = GreedDaoManager.getInstance().setUserShow(show);
            LogUtil.d("DIM", "当前存储的对象的ID = " + id);
        } else {
            Message msg = Message.obtain(null, UploadService.MSG_SEND, 0, 0);
            Bundle bundle = new Bundle();
            if (!doesInServer) {
                // Local items send their id as a long, so id_2 must be numeric here or parseLong
                // throws NumberFormatException.
                bundle.putLong("currentSendID", Long.parseLong(id_2));
            }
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

    private void bindUploadSercer() {
        LogUtil.d("DIM", "bindUploadSercer");
        // BIND_AUTO_CREATE starts the service if it is not running; the connection arrives later
        // in mConnection.
        bindService(new Intent(this, UploadService.class), mConnection, Context.BIND_AUTO_CREATE);
        mBindRequested = true;
    }

    /**
     * Unbinds whenever bindUploadSercer has requested a binding.
     */
    private void disBindUploadServer() {
        if (mBindRequested) {
            LogUtil.d("DIM", "unbindService");
            unbindService(mConnection);
            mBindRequested = false;
            // Clearing mBound makes any later sayHello use the local store.
            mBound = false;
        }
    }

    /**
     * mService and mBound change only inside these callbacks. onServiceDisconnected fires when the
     * service's process is lost, and sayHello then falls back to the local store.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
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
     * 接受Service返回消息的Handler
     */
    private class ReceiverReplyMsgHandler extends Handler {
        private static final String TAG = "DIM";

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UploadService.MSG_SEND:
                    String status = msg.getData().getString("status");
                    LogUtil.i(TAG, "receiver message from service:" + msg.getData().getString("reply"));
                    if ("sending".equals(status)) {
                        BaseToast.showLong(M_SHowModifyActivity.this, "您有一条喵秀正在发布，等会儿再来哦");
                    } else if ("start".equals(status)) {
                        setBackResult();
                    } else if ("error".equals(status)) {
                        BaseToast.showBaseErrorShort(M_SHowModifyActivity.this);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }

    /**
     * 用于接收Service回复消息的Messenger
     */
    private Messenger mRecevierReplyMsg = new Messenger(new ReceiverReplyMsgHandler());
}
