/*
 * Lets the user gift a set of selected warehouse items to a friend and then share the gift link to
 * WeChat. The selected rows come in through the intent and are shown with SendoutDetailAdapter,
 * which calls back into delItem, updateItemNum, editItemNum and finishAcitvity. A share-count
 * field, capped by stock, drives the totals shown at the bottom and the count sent with the order.
 * After the order post succeeds, the returned link is shared through ShareSDK. The cover image is
 * taken from the image loader's disk cache, or it is first downloaded by DownService1, whose
 * finish broadcast resumes the share. The static mGeneratedOrder flag then makes the screen finish
 * with RESULT_OK on the next resume or back press.
 */
package com.dorberix.cn.warehouse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorberix.cn.R;
import com.dorberix.cn.address.WarehouseAddressActivity;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.downimg.CompressImageTool;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.myshop.profile.ImageTools;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.adapter.SendoutDetailAdapter;
import com.dorberix.cn.warehouse.bean.CMShareGoodsItem;
import com.dorberix.cn.warehouse.bean.WareHouseDataParseUtil;
import com.dorberix.cn.warehouse.bean.WareHouseItem;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SendoutDetailActivity extends WActivity01 implements PlatformActionListener, SendoutDetailAdapter.UpdateCallback {

    /**
     * Lower bound passed to the quantity editor as "minNum" in editItemNum.
     */
    public static final int MIN_SEND_NUM = 1;
    /**
     * Request code used by editItemNum and matched in onActivityResult.
     */
    public static final int REQUEST_EDIT_SEND_NUM = 100;
    /**
     * Starts true, and btnClick toggles it together with the check image. sendDataReq sends it as
     * paid_from "1" when true and "2" when false.
     */
    private Boolean isPayByMe = true;

    /**
     * The annotation names btnClick as the click handler, so taps on this row reach the linPayByMe
     * case there.
     */
    @InjectView(click = "btnClick", id = R.id.linPayByMe)
    private LinearLayout linPayByMe;
    @InjectView(id = R.id.ivPayByMe)
    private ImageView ivPayByMe;
    @InjectView(id = R.id.itemShouldPaySum)
    private TextView itemShouldPaySum;

    /**
     * Updated from the "sendNum" result in onActivityResult and compared with mGoodStoreNum after
     * a successful order.
     */
    private long mSelectedGoodNum;
    private ArrayList<WareHouseItem> mSelectedItem;
    private int mGoodStoreNum;
    private String mGoodNameStr;
    private String mGoodImgUrl;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;
    /**
     * Static, so it is shared by every instance of this screen. It is set in initData on a status
     * of "200" and cleared in onDestroy.
     */
    private static boolean mGeneratedOrder;
    private String mUserId;
    private String mGiveId;
    public static final String KEY_SELECTED_ITEMS = "selected_items";
    SendoutDetailAdapter adapter;
    @InjectView(click="btnClick"
            ,id = R.id.select_friend_but)
    private Button mSelectFriendBut;

    /**
     * Set just before a WeChat share is launched, and cleared by each share callback, by onResume
     * and by the download receiver.
     */
    private boolean isShareing;

    @InjectView(id = R.id.sendout_num)
    private EditText sendout_num;

	@InjectView(id = R.id.list)
    private ListView list;

    private DownSuccessReceiver downReceiver;
    private String shareTitle;
    private String shareDes;
    private String shareUrl;
    private String shareImg;
    private String downDir;
    /**
     * Rebuilt on each download broadcast and filled in shareDownloadedFiles with the files in the
     * save directory whose names appear in shareNames.
     */
    private ArrayList<File> files;
    private ArrayList<String> shareNames;
    /**
     * Gate for downBut1: 0 allows a download to start, 1 means one is in flight. The receiver sets
     * it back to 0 whatever the broadcast's operate_num is.
     */
    private int uploadLock;

    Context context = this;

    /**
     * Message 1004, sent by the download receiver, only dismisses the wait dialog if it is
     * showing. Any other message is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1004:
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void InitView() {

        // Builds the list and wires the share-count field only when intent data arrived. With no
        // selected items, the screen only shows an error message.
        showRightImage(View.GONE);
        showRightImage01(View.GONE);
        setTitle("转赠");

        if (mSelectedItem != null && mSelectedItem.size() != 0) {
            adapter=new SendoutDetailAdapter(context, mSelectedItem,this);
            list.setAdapter(adapter);
            // 设置赠送好友数量光标在尾部
            try {
                // Places the cursor after any preset text. An exception here is swallowed so setup
                // continues.
                sendout_num.setSelection(sendout_num.getText().length());
            } catch (Exception e) {
            }
            // 赠送好友数量
            sendout_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                // 如果修改，就再次赋值
                @Override
                public void afterTextChanged(Editable editable) {
                    // A set by this watcher itself (the cap below) raises isTextChangeSelf first.
                    // The nested callback that setText fires then clears the flag and returns, so
                    // the capped value is not processed twice.
                    if (isTextChangeSelf){
                        isTextChangeSelf=false;
                        return;
                    }
                    // Falls back to 1 when the text is empty or does not parse. A typed value of 0
                    // or less clears the field.
                    int intFen = 1;
                    try {
                        intFen = Integer.parseInt(sendout_num.getText().toString());
                        if(sendout_num.getText().length()>0&&intFen<=0){
                            sendout_num.setText("");
                            sendout_num.setSelection(sendout_num.getText().length());
                        }
                    } catch (Exception e) {
                    }
                    // The cap is the smallest of goods_number / selectedNum over all rows. For
                    // example, rows with stock 10 and selected 3, and stock 7 and selected 2, give
                    // 3 and 3, so maxFen is 3.
                    int maxFen=Integer.MAX_VALUE;
                    for (int i = 0; i < mSelectedItem.size(); i++) {
                        int fen1=Integer.parseInt(mSelectedItem.get(i).getGoods_number())/mSelectedItem.get(i).getSelectedNum();
                        if (fen1<maxFen){
                            maxFen=fen1;
                        }
                    }
                    // Typing 5 with maxFen 3 shows the limit message and rewrites the field to
                    // "3". The count passed to the adapter is then 3.
                    if (intFen >maxFen) {
                        intFen =maxFen;
                        DialogShow.showMessage(context,"亲，所选商品最多只能转赠"+maxFen+"份哦~~!");
                        isTextChangeSelf=true;
                        sendout_num.setText(String.valueOf(intFen));
                        sendout_num.setSelection(sendout_num.getText().length());
                    }
                    // Passes true so that an empty field stays empty while the user is typing. The
                    // total still counts it as 1 share.
                    updateBottomText(true);
                    if (adapter!=null) {
                        adapter.setIntFen(intFen);
                    }
                }
            });
            // Long-pressing a row opens the single "delete" menu item built in
            // onCreateContextMenu.
            registerForContextMenu(list);
            updateBottomText(false);

        } else {
            DialogShow.showMessage(this, "获取数据异常");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void LoadFram() {
        setContentView(R.layout.view_sendout_detail);
        // The user id stored in shared preferences becomes the user_id parameter of the gift
        // order.
        mUserId = SharePreferenceDataUtil.getSharedStringData(SendoutDetailActivity.this, "user_id");
        // InitView reads this list and treats null or empty as an error. The rows and their
        // selectedNum are later changed in place by the edit and delete handlers.
        mSelectedItem = (ArrayList<WareHouseItem>) getIntent().getSerializableExtra(KEY_SELECTED_ITEMS);
        mLoader = ImageLoader.getInstance();
        // ImageLoader is a singleton, so it is configured only if no earlier screen has already
        // done so.
        if (!mLoader.isInited()) {
            mLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        // The default image is used for a missing URL, a failed load and while loading. RGB_565
        // uses two bytes per pixel.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img).showImageOnLoading(R.drawable.default_bg_img)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        uploadLock = 0;
        files = new ArrayList<>();
        shareNames = new ArrayList<>();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onFaildedLayoutOnClick() {
    }

    public void btnClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.linPayByMe:
                if(isPayByMe){
                    ivPayByMe.setImageResource(R.drawable.img_not_select_fang);
                    isPayByMe = false;
                }else{
                    ivPayByMe.setImageResource(R.drawable.img_select_fang);
                    isPayByMe = true;
                }
                break;
            case R.id.select_friend_but:
                // An empty count is filled with "1" before the confirmation. With 2 kinds of goods
                // selected 3 and 2 at 1 share, the dialog reads 1 share, 2 kinds, 5 items.
                if (sendout_num.getText().toString().equals("")){
                    sendout_num.setText("1");
                    sendout_num.setSelection(sendout_num.getText().length());
                }
                String s;
                if(sendout_num.getText().toString().equals("")){
                    s="1";
                }else{
                    s=sendout_num.getText().toString();
                }
                AlertDialog.Builder builder=new AlertDialog.Builder(context).setTitle("确 认").setMessage("您将转赠"+ s+"份礼品给好友共"+mSelectedItem.size()+"样" +getSumGoods()+"件商品").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order is posted only after the user confirms.
                        sendDataReq();
                    }
                }).setNegativeButton("取消", null);
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * Shared failure path for the order request and for a success response that lacks share data.
     * It closes any wait dialog and reports that sharing failed.
     */
    private void requestError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        DialogShow.showMessage(SendoutDetailActivity.this, "分享失败");
    }

    /**
     * Posts the gift order. The wait dialog stays up until initData or requestError closes it.
     */
    private void sendDataReq() {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "");
        }

        // An unparsable count is sent as 1 share.
        int intFen = 1;
        try {
            intFen = Integer.parseInt(sendout_num.getText().toString());
        } catch (Exception e) {
        }
        List<CMShareGoodsItem> shareGoodsItems = new ArrayList<CMShareGoodsItem>();

        // share_goods carries one entry per selected row, pairing the row id with its per-share
        // selected count, serialized to JSON.
        for (int i = 0; i < mSelectedItem.size(); i++) {
            CMShareGoodsItem goodsItem = new CMShareGoodsItem();
            goodsItem.setVirtual_store_id(mSelectedItem.get(i).getId());
            goodsItem.setItem_num(mSelectedItem.get(i).getSelectedNum());
            shareGoodsItems.add(goodsItem);
        }

        AjaxParams params = new AjaxParams();
        params.put("user_id", mUserId);//	用户ID
        params.put("share_num", String.valueOf(intFen));//份数
        params.put("paid_from", isPayByMe ? "1" : "2");//付款方式
        params.put("share_goods", JsonFuncMgr.toJson(shareGoodsItems));//分享商品数据

        String url = HttpClentLinkNet.getInstants().getWareHousePresentGoodSubReqUrl();
        TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String response = t.toString();
                    TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "onSuccess", response);
                    // The parsed map drives the rest of the flow in initData(HashMap). A null
                    // response body is treated as a failure.
                    initData(WareHouseDataParseUtil.parsePresendGoodSubData(response));
                } else {
                    requestError();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                requestError();
            }
        });
    }

    /**
     * Handles the parsed order response. Only a status_code of "200" marks the order as generated
     * and stores the share fields and give_id. Any other status shows the server's show_msg, or a
     * generic message when show_msg is null or empty.
     */
    private void initData(HashMap<String, String> dataMap) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if (dataMap != null) {
            if ("200".equals(dataMap.get("status_code"))) {
                mGeneratedOrder = true;

                // Lowers the stored stock by the edited count only when that does not take it
                // below zero.
                if (mGoodStoreNum >= mSelectedGoodNum)
                    mGoodStoreNum -= (int) mSelectedGoodNum;

                shareImg = dataMap.get("transpond_face_pic");
                shareTitle = dataMap.get("transpond_title");
                shareDes = dataMap.get("transpond_dec");
                shareUrl = dataMap.get("transpond_url");
                mGiveId = dataMap.get("give_id");

                // A share needs both a description and a URL. The image comes from the loader's
                // disk cache if present. Otherwise a non-empty image URL is downloaded first, and
                // the share continues in the download broadcast through shareDownloadedFiles. With no image
                // URL at all, the share goes out at once.
                if (!StringUtils.isEmpty(shareDes) && !StringUtils.isEmpty(shareUrl)) {
                    // shareImg is used as the cache key, that is, as the image URL.
                    File cache = mLoader.getDiskCache().get(shareImg);
                    TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "initData", "cache = " + (cache != null ? cache.getAbsolutePath() : null));
                    if (cache != null && cache.exists()) {
                        shareImg = cache.getAbsolutePath();
                        shareWechat(shareImg, shareDes, shareUrl,shareTitle);
                    } else {
                        if (!StringUtils.isEmpty(shareImg)) {
                            downBut1();
                        } else {
                            shareWechat(shareImg, shareDes, shareUrl, shareTitle);
                        }
                    }
                } else {
                    requestError();
                }
            } else {
                String showMsg = dataMap.get("show_msg");
                if (showMsg == null || StringUtils.isEmpty(showMsg)) {
                    showMsg = "请求数据失败";
                }
                DialogShow.showMessage(SendoutDetailActivity.this, showMsg);
            }
        } else {
            requestError();
        }
    }

    /**
     * Fills in the title, text and link of a webpage-type WeChat share and attaches the image at
     * shareImg when its bytes can be read. If the WeChat client is not valid, the user is asked to
     * install it and nothing is shared.
     */
    private void shareWechat(String shareImg, String shareDes, String shareUrl, String shareTitle) {
        TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "shareWechat", "shareImg = " + shareImg + ", shareDes = " + shareDes + ", shareUrl " + shareUrl);
        ShareSDK.initSDK(this);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        boolean haveWeiXin = weChat.isClientValid();
        if (!haveWeiXin) {
            DialogShow.showMessage(SendoutDetailActivity.this, "请先安装微信客户端");
        } else {
            isShareing = true;
            Wechat.ShareParams params = new Wechat.ShareParams();
            params.shareType = Platform.SHARE_WEBPAGE;
            params.setTitle(shareTitle);
            params.setText(shareDes);
            params.setUrl(shareUrl);
            byte[] bytes = ImageTools.getBytesFromFile(new File(shareImg));
            if (bytes != null) {
                params.setImageData(ImageTools
                        .byteToBitmap(CompressImageTool
                                .compressImageFromFile3(bytes)));
            }
            // This activity receives the result, so onComplete, onError or onCancel runs after the
            // share.
            weChat.setPlatformActionListener(this);
            weChat.share(params);
        }
    }

    /* shareSDK **/

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // A finished share ends the screen with RESULT_OK.
        isShareing = false;
        DialogShow.showMessage(SendoutDetailActivity.this, "分享成功");
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // An error only clears the sharing flag, and no message is shown.
        isShareing = false;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "onCancel", "");
        DialogShow.showMessage(SendoutDetailActivity.this, "取消分享");
        isShareing = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // REQUEST_EDIT_SEND_NUM is started from editItemNum. mCurrentEditPosition still holds
        // the row chosen there. A missing "sendNum" extra keeps the current values.
        if(requestCode==REQUEST_EDIT_SEND_NUM &&resultCode==Activity.RESULT_OK&&intent!=null){

            // The same "sendNum" extra updates both the screen-level count and the selectedNum of
            // the edited row. Either one keeps its old value when the extra is absent.
            mSelectedGoodNum = intent.getIntExtra("sendNum",(int)mSelectedGoodNum);
            mSelectedItem.get(mCurrentEditPosition).setSelectedNum(intent.getIntExtra("sendNum",
                    mSelectedItem.get(mCurrentEditPosition).getSelectedNum()));
            updateItemNum(mCurrentEditPosition,mSelectedItem);
            updateBottomText(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered once, on the first resume, for the download-finished broadcast sent by DownService1.
        if (downReceiver == null) {
            downReceiver = new DownSuccessReceiver();
            IntentFilter filter = new IntentFilter("com.dorberix.cn.sendout");
            registerReceiver(downReceiver, filter);
        }

        // Coming back from the share app lands here, so the sharing flag is reset.
        if (isShareing) {
            isShareing = false;
        }
        // Once an order exists, for example after returning from WeChat, the send button is greyed
        // and the screen closes with RESULT_OK.
        if (mGeneratedOrder) {
            mSelectFriendBut.setEnabled(false);
            mSelectFriendBut.setBackgroundColor(Color.parseColor("#ececec"));
            setResult(Activity.RESULT_OK);
            finish();
        }
        TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "onResume", "mGeneratedOrder = " + mGeneratedOrder);
    }

    /**
     * Posts a cancel request for the gift recorded in mGiveId by the last successful order. Its
     * reply is handled in resposeCancelData.
     */
    private void sendCancelPresentReq() {
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(this, "");
        }
        AjaxParams params = new AjaxParams();
        params.put("give_id", mGiveId);//赠送ID
        String url = HttpClentLinkNet.getInstants().getWareHouseCancelPresentGoodSubReqUrl();
        TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params: " + params.getParamString());
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String response = t.toString();
                    resposeCancelData(WareHouseDataParseUtil.parseCancelPresendGoodSubData(response));
                } else {
                    DialogShow.showMessage(SendoutDetailActivity.this, "请求数据失败");
                }
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
                DialogShow.showMessage(SendoutDetailActivity.this, "请求数据失败");
            }
        });
    }

    /**
     * On status "200" the server's msg is shown, otherwise show_msg. Either one falls back to a
     * generic failure message when it is missing.
     */
    private void resposeCancelData(HashMap<String, String> dataMap) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if (dataMap != null) {
            if ("200".equals(dataMap.get("status_code"))) {
                String showMsg = dataMap.get("msg");
                if (StringUtils.isEmpty(showMsg)) {
                    showMsg = "请求数据失败";
                }
                DialogShow.showMessage(SendoutDetailActivity.this, showMsg);
            } else {
                String showMsg = dataMap.get("show_msg");
                if (showMsg == null || StringUtils.isEmpty(showMsg)) {
                    showMsg = "请求数据失败";
                }
                DialogShow.showMessage(SendoutDetailActivity.this, showMsg);
            }
        } else {
            DialogShow.showMessage(SendoutDetailActivity.this, "请求数据失败");
        }
    }

    @Override
    protected void onDestroy() {
        TConstants.printLogD(SendoutDetailActivity.class.getSimpleName(), "onDestroy", "");
        // Clearing the static flag keeps a later instance of this screen from finishing itself on
        // its first resume.
        mGeneratedOrder = false;
        try {
            // Unregistering can throw if the receiver was never registered, so the exception is
            // caught and logged.
            unregisterReceiver(downReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back after an order behaves like a finished gift and returns RESULT_OK. Otherwise the
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mGeneratedOrder) {
            setResult(Activity.RESULT_OK);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    /**
     * Same client check as in shareWechat, returning the result instead of sharing.
     */
    private boolean isInstalledWechat() {
        ShareSDK.initSDK(this);
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);

        boolean haveWeiXin = weChat.isClientValid();
        if (!haveWeiXin) {
            DialogShow.showMessage(SendoutDetailActivity.this, "请先安装微信客户端");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts DownService1 for the single URL in shareImg, saving into the external cache directory
     * with share_type 7. The result comes back through DownSuccessReceiver. Calls while uploadLock
     * is 1, or when there is no external cache directory, start nothing.
     */
    public void downBut1() {
        if (uploadLock == 0) {
            if (getExternalCacheDir() != null) {
                if (!DialogUtils.isShowWaitDialog()) {
                    DialogUtils.showWaitDialog(this, "加载资源中...");
                }

                Intent intent1 = new Intent(SendoutDetailActivity.this, DownService1.class);
                Bundle bundle = new Bundle();
                ArrayList<String> strings = new ArrayList<>();
                strings.add(shareImg);
                bundle.putStringArrayList("urllist", strings);
                intent1.putExtra("share_type", 7);
                intent1.putExtra("downbundle", bundle);
                intent1.putExtra("path", getExternalCacheDir().toString());
                startService(intent1);
                uploadLock = 1;
            }
        }
    }

    /**
     * Scans the save directory for files whose names the broadcast listed and shares the first
     * match found in listing order. If the path is not a directory, or no names match, nothing is
     * shared.
     */
    public void shareDownloadedFiles(String path) {

        TConstants.printTag1("shareDownloadedFiles(), path：" + path);

        File file1 = new File(path);
        if (file1.isDirectory()) {
            File[] fs = file1.listFiles();

            TConstants.printTag1("缓存中的文件数：" + fs.length);

            for (int i = 0; i < fs.length; i++) {
                for (int j = 0; j < shareNames.size(); j++) {
                    if (shareNames.get(j).equals(fs[i].getName())) {
                        files.add(fs[i]);
                    }
                }
            }

            TConstants.printTag1("分享图片个数：" + files.size());

            if (files.size() > 0) {
                shareImg = files.get(0).getAbsolutePath();
                TConstants.printTag1("shareImag：" + shareImg);
                shareWechat(shareImg, shareDes, shareUrl, shareTitle);
            }
        } else {
            TConstants.printTag("分享微信错误...");
        }
    }

    /**
     * Registered in onResume for the "com.dorberix.cn.sendout" action. An operate_num of 0 is only
     * logged.
     */
    public class DownSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            TConstants.printTag("收到下载完成广播...");
            downDir = intent.getStringExtra("save_dir");
            int operate_num = intent.getIntExtra("operate_num", 0);

            if (operate_num == 0) {
                TConstants.printTag("进入下载通道...");
            } else {
                TConstants.printTag("进入分享通道...");
                // The wait dialog is closed through the handler. Then the name list is replaced
                // from "down_file_list" before the directory is scanned.
                handler.sendEmptyMessage(1004);
                files.clear();
                shareNames.clear();
                shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
                shareDownloadedFiles(downDir);
                isShareing = false;
            }

            uploadLock = 0;
        }
    }

    /**
     * The total is the sum of selectedNum times the share count, with the count defaulting to 1.
     * For example, selected counts 3 and 2 at 2 shares give 10.
     */
    private int getSumGoods() {
        int intFen = 1;
        try {
            intFen = Integer.parseInt(sendout_num.getText().toString());
        } catch (Exception e) {
        }
        int allSize = 0;
        for (int i = 0; i < mSelectedItem.size(); i++) {
            allSize += mSelectedItem.get(i).getSelectedNum()*intFen;
        }
        return allSize;
    }

    /**
     * 更新底部商品总件数的显示；非输入框触发时，份数为空则补为1
     *
     * @param isZhuanZengTXT 是否由转赠份数输入框触发
     */
    private void updateBottomText(Boolean isZhuanZengTXT) {
        // An empty field becomes "1" only when the update does not come from the field's own
        // watcher.
        if (sendout_num.getText().toString().equals("") && !isZhuanZengTXT) {
            sendout_num.setText("1");
            sendout_num.setSelection(sendout_num.getText().length());
        }
        itemShouldPaySum.setText(getSumGoods() + "");
    }

    /**
     * 记录当前操作的条目位置
     */
    Boolean isTextChangeSelf =false;
    /**
     * Set in editItemNum, then read in onActivityResult to find the row whose count came back.
     */
    int mCurrentEditPosition = 0;
    /**
     * Recorded by the adapter through delItem before the context menu acts on it.
     */
    private int delPosition = 0;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu id 1 is the only item added, and it is the id handled in onContextItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        TConstants.printLogD(WarehouseAddressActivity.class.getSimpleName(), "onContextItemsSelected", "menuId = " + menuId);
        switch (menuId) {
            case 1:
                // Removes the row last reported through delItem, then refreshes the list with the
                // current share count and recomputes the total.
                mSelectedItem.remove(delPosition);
                int intFen = 1;
                try {
                    intFen = Integer.parseInt(sendout_num.getText().toString());
                } catch (Exception e) {
                }
                if (adapter!=null) {
                    adapter.updateListView(mSelectedItem, intFen);
                }
                updateBottomText(false);
                // When the last row is deleted, a dialog that cannot be cancelled sends the user
                // back and closes this screen.
                if(mSelectedItem == null || mSelectedItem.size() == 0){
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("已选礼品已清空，去货栈重新挑选吧")
                            .setPositiveButton("返回货栈", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    paramDialogInterface.dismiss();
                                    finishAcitvity();
                                }
                            }).setCancelable(false);

                    builder.show();
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void delItem(int position) {
        delPosition = position;
    }

    @Override
    public void updateItemNum(int position,ArrayList<WareHouseItem> mItems) {
        // 更新条目数量
        this.mSelectedItem = mItems;
        // 刷新列表和底部件数
        int intFen = 1;
        try {
            intFen = Integer.parseInt(sendout_num.getText().toString());
        } catch (Exception e) {
        }
        if (adapter!=null) {
            adapter.updateListView(mSelectedItem,intFen);
        }
        updateBottomText(false);
    }

    @Override
    public void editItemNum(int position) {
        mCurrentEditPosition=position;
        // 修改转赠数量 ，先区分 赠送份数
        int intFen = 1;
        try {
            intFen = Integer.parseInt(sendout_num.getText().toString());
        } catch (Exception e) {
        }
        Intent intent = new Intent(this, WareHouseEditNumDialogActivity.class);
        intent.putExtra("num", mSelectedItem.get(position).getSelectedNum());
        intent.putExtra("minNum", MIN_SEND_NUM);
        intent.putExtra("maxNum", Integer.parseInt(mSelectedItem.get(position).getGoods_number())/intFen);
        intent.putExtra("strTip", "库存已达上限");
        intent.putExtra("change_num_hint", "转赠");
        startActivityForResult(intent, REQUEST_EDIT_SEND_NUM);
    }

    @Override
    public void finishAcitvity() {
        finish();
    }

}
