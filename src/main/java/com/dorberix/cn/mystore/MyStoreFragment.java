/*
 * Shows the user's store summary and opens related screens. Each onResume runs loadData and then
 * loadDatas, which calls sendMyShopUrlReq once isPrepared and the inherited isVisible flag are
 * both true. The reply goes to handleShopUrlData, which stores the name, image, URL, QR code and
 * points fields that the click handlers, QR dialog and share popup read later, so these see nulls
 * until a reply arrives. The certificate row calls sendShopAuthReq, which shows an image dialog or
 * opens an authorisation screen. Saving either image starts DownService and holds a busy flag
 * until a broadcast arrives. Receivers and dialogs are released in onPause, onDestroyView and
 * onDestroy.
 */
package com.dorberix.cn.mystore;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.myincome.month.MyMonthMaoLiangActivity;
import com.dorberix.cn.myshop.JiFenActivity;
import com.dorberix.cn.myshop.profile.MyShopInfoActivity;
import com.dorberix.cn.mystore.bean.MyStoreData;
import com.dorberix.cn.mystore.identity.review.MyStoreIdentityReviewActivity;
import com.dorberix.cn.order.OrderIndexActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.warehouse.activity.WareHouseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//我的店铺
public class MyStoreFragment extends WFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        SharePopupWindow.SharePlatformListener, PlatformActionListener {
    /**
     * Annotated views are not looked up in InitView. handleShopUrlData writes the reply values
     * into them.
     */
    @InjectView(id = R.id.available_score)
    private TextView mAvailableScore;

    /**
     * Process-wide singleton. InitView initialises it with the default configuration if nothing
     * has done so yet, and the QR and certificate dialogs draw through it with options.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    /**
     * Set in onCreateView once the layout is inflated. loadDatas sends no request until then.
     */
    private boolean isPrepared;

    private ImageView myStoreImg;
    private TextView myStoreName;
    private RelativeLayout myStoreLayout;
    private LinearLayout loadFail;
    private RelativeLayout menuItem1;
    private RelativeLayout menuItem2;
    private RelativeLayout menuItem3;
    /**
     * click = "onClick" routes taps on the store info row to onClick, whose store_info_layout case
     * opens the profile editor.
     */
    @InjectView(click = "onClick", id = R.id.store_info_layout)
    private RelativeLayout mStoreInfoLayout;
    @InjectView(id = R.id.my_store_menu_tab_txt_2)
    private TextView mUserStatusView;
    /**
     * Holds the dialog returned by Util.showUserStateDialog so that onPause can dismiss it and
     * drop the reference.
     */
    private Dialog mIdentityDialog;
    /**
     * String form of the reply's user_status. "4" picks the success badge, and "1" or "3" also pop
     * the identity dialog.
     */
    private String userState;
    private String userStateMsg;
    @InjectView(id = R.id.my_income_left)
    private TextView mIncomeLeft;
    @InjectView(id = R.id.today_income)
    private TextView mTodayIncome;
    @InjectView(id = R.id.new_order_num)
    private TextView mNewOrderNum;
    @InjectView(id = R.id.warehouse_store)
    private TextView mWarehouseStore;
    /**
     * Store name, header image and public URL from the last successful shop reply. They stay null
     * before that, and the header, QR dialog, share popup and copyUrl all read them.
     */
    private String weidianName;
    private String weidianImg;
    private String weidianUrl;
    /**
     * Read from preferences in sendMyShopUrlReq. sendShopAuthReq reuses this value instead of
     * reading it again, so it holds whatever the last shop request read.
     */
    private String userId;
    private String userShopUrl;
    private TextView mShareBut;
    private SharePopupWindow share;
    private CommonSettingTopView topView;

    private String url;
    private String imageUrl;
    private String title;
    private String text;

    private String weidianId;
    /**
     * QR image URL from the shop reply. The QR dialog draws it and saveQRcode downloads it.
     */
    private String inviteQrcode;

    private RelativeLayout item1;
    private RelativeLayout item2;
    private RelativeLayout item3;
    private RelativeLayout item4;
    private RelativeLayout item5;

    /**
     * Points page URL and explanation from the shop reply, passed as extras to JiFenActivity.
     */
    private String jiFenUrl;
    private String jiFenDesc;

    /**
     * Non-null only while registered. Each receiver nulls its own field after unregistering
     * itself, so onDestroy does not unregister it a second time, which would throw
     * IllegalArgumentException.
     */
    private DownImageReceiver mDownloadReceiver;
    private DownAuthImageReceiver mAuthDownloadReceiver;
    /**
     * Busy flags. Each is set when its download service starts and cleared only by a receiver, so
     * a second tap shows the in-progress notice instead of starting another download.
     */
    private boolean mIsDownIng;
    private boolean mIsAuthDownIng;
    /**
     * Certificate image URL from the latest auth reply, overwritten on every reply. saveAuthPic
     * downloads whatever it holds at the time.
     */
    private String shopAuthImageUrl;
    /**
     * Built in InitView: the default background for loading, empty URI and failure, no memory or
     * disk cache, and RGB_565 bitmaps at two bytes per pixel.
     */
    private DisplayImageOptions options;
    /**
     * Cached in onCreateView. Every later call and receiver uses it, so they rely on onCreateView
     * having run.
     */
    private Activity mActivity;

    @InjectView(id = R.id.weidian_type)
    private ImageView mWeidianType;

    /**
     * Request code passed to startActivityForResult when the store info editor is opened.
     */
    public static final int REQUEST_CODE_EDIT_PROFILE = 10;// 编辑个人资料
    private static final int REQUEST_CODE_IDENTITY_REVIEW = 11;// 身份审核


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TConstants.printLogD(TAG, "onActivityCreated","");
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        TConstants.printLogD(TAG, "setUserVisibleHint","isVisibleToUser = " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TConstants.printLogD(TAG, "onCreateView","");
        // Must be set before the receiver registration below, and before any later code that reads
        // mActivity.
        mActivity = getActivity();
        // Inflated without a parent, so the inflater does not apply the root's XML layout
        // parameters. The result is kept in the inherited view field.
        view = inflater.inflate(R.layout.my_store_layout, null);
        isPrepared = true;

        // Registered on the activity, not the fragment. onDestroyView unregisters it, so each
        // onCreateView/onDestroyView pair holds exactly one registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorberix.action.MODIFIED_MY_SHOP_INFO");
        mActivity.registerReceiver(mRequestMyShopReceiver, filter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the editor or any other screen refreshes the
        // figures.
        loadData();
    }


    @Override
    protected void InitView(View view) {
        // The loader is a shared singleton, so it is initialised only if nothing has done so yet.
        if(!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(mActivity));
        }

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img).cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        weidianId = SharePreferenceDataUtil.getSharedStringData(mActivity,
                "weidian_id");

        myStoreImg = (ImageView) view.findViewById(R.id.my_store_img);
        myStoreName = (TextView) view.findViewById(R.id.my_store_name);
        myStoreLayout = (RelativeLayout) view
                .findViewById(R.id.my_store_title_layout);

        menuItem1 = (RelativeLayout) view.findViewById(R.id.my_store_menu_item1);
        menuItem2 = (RelativeLayout) view.findViewById(R.id.my_store_menu_item2);
        menuItem3 = (RelativeLayout) view.findViewById(R.id.my_store_menu_item3);
        // The three menu rows, the five content rows and the share button all go to this
        // fragment's onClick, which switches on the view id.
        menuItem1.setOnClickListener(this);
        menuItem2.setOnClickListener(this);
        menuItem3.setOnClickListener(this);
        // 加载失败界面
        loadFail = (LinearLayout) view
                .findViewById(R.id.my_store_load_fail_lly);
        // Handler message 100 makes this failure panel visible.
        loadFail.setOnClickListener(this);

        item1 = (RelativeLayout) view.findViewById(R.id.my_store_content_item1);
        item2 = (RelativeLayout) view.findViewById(R.id.my_store_content_item2);
        item3 = (RelativeLayout) view.findViewById(R.id.my_store_content_item3);
        item4 = (RelativeLayout) view.findViewById(R.id.my_store_content_item4);
        item5 = (RelativeLayout) view.findViewById(R.id.my_store_content_item5);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);

        mShareBut = (TextView) view.findViewById(R.id.share_but);
        mShareBut.setOnClickListener(this);
    }

    /**
     * 发送我的店铺地址请求
     */
    public void sendMyShopUrlReq() {
        // Shows the wait dialog only if none is up, so overlapping requests do not stack dialogs.
        // Every reply path closes it, either in handleShopUrlData or in requestError.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "");
        }
        String url = HttpClentLinkNet.getInstants().getUserShopPath();
        AjaxParams params = new AjaxParams();
        // Stored in the field rather than a local because sendShopAuthReq sends it later.
        userId = SharePreferenceDataUtil
                .getSharedStringData(mActivity, "user_id");
        params.put("user_id", userId);
        TConstants.printTag("我的店铺地址请求url: " + url);
        TConstants.printTag("参数: user_id ： " + userId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
                new AjaxCallBack<Object>() {
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String str = String.valueOf(t);
                        if (str != null) {
                            MResponseData mResponseData = CommonUtilJson.GetMResponse(str);
                            // ValidateResult decides whether the body is usable. Only then is the
                            // data payload parsed into MyStoreData.
                            if (CommonUtilJson.ValidateResult(mResponseData)) {
                                try {
                                    MyStoreData res = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MyStoreData.class);
                                    handleShopUrlData(mResponseData, res);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    requestError("");
                                }
                            } else {
                                String msg = "";
                                // Reading show_msg can throw when the status or error part is
                                // absent. The exception is logged, msg stays empty, and
                                // requestError falls back to the default text.
                                try {
                                    msg = mResponseData.getStatus().getMerror().getShow_msg();
                                } catch (Exception e) {
                                    TConstants.printLogD(TAG, "sendMyShopUrlReq", "exception = " + e.getMessage());
                                }
                                requestError(msg);
                            }
                        } else {
                            requestError("");
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        requestError("");
                    }
                });
    }

    private void requestError(String errorMsg) {
        // Closes the wait dialog first, then shows the server message if it is non-empty,
        // otherwise the fixed retry text.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if (!StringUtils.isEmpty(errorMsg)) {
            DialogShow.showMessage(mActivity, errorMsg);
        } else {
            DialogShow.showMessage(mActivity, "请求店铺信息失败，请重试");
        }
    }

    /**
     * 处理店铺地址返回信息
     *
     * @param mResponseData
     * @param data
     */
    public void handleShopUrlData(MResponseData mResponseData, MyStoreData data) {
        // Only a status_code equal to "200" updates fields and views. Any other code shows the
        // server's show_msg instead. On success the fields are stored first, then initWeiDianMsg
        // refreshes the header, and then the summary texts, badges and type icon are set.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if ("200".equals(mResponseData.getStatus().getStatus_code())) {
            if (mResponseData != null) {
                weidianName = data.getShop_name();
                weidianImg = data.getTop_img();
                weidianUrl = data.getUrl();
                inviteQrcode = data.getInvite_qrcode();
                jiFenUrl = data.getPoint_center();
                jiFenDesc = data.getPoint_explain();

                TConstants.printTag("url: " + userShopUrl + " storeUrl ："
                        + weidianUrl + " weidianImg : " + weidianImg);
                initWeiDianMsg();
                // Each summary line fills a format string resource with one value from the reply;
                // the resource supplies the label around it.
                mIncomeLeft.setText(getResources().getString(R.string.my_income_left, data.getWithdraw()));
                mTodayIncome.setText(getResources().getString(R.string.today_income, String.valueOf(data.getDay_income())));
                mNewOrderNum.setText(getResources().getString(R.string.new_order_num, String.valueOf(data.getOrder_wait_pay())));
                mWarehouseStore.setText(getResources().getString(R.string.warehouse_store, data.getVirtual_goods_count()));
                mAvailableScore.setText(getResources().getString(R.string.available_jifen, String.valueOf(data.getPoint_count())));
                userState = String.valueOf(data.getUser_status());
                TConstants.printLogD(TAG, "handleShopUrlData", "userState = " + userState);
                userStateMsg = data.getStatus_msg();
                // Only "4" shows the success badge. Every other value shows the failed badge.
                if ("4".equals(userState)) {
                    mUserStatusView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_status_validate_success), null, null, null);
                } else {
                    mUserStatusView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_status_validate_failed), null, null, null);
                }

                // Because this runs on every resume, the dialog reappears each time the page comes
                // back while the state stays "1" or "3". onPause closes it in between.
                if ("1".equals(userState) || "3".equals(userState)) {
                    mIdentityDialog = Util.showUserStateDialog(mActivity, userState);
                }

                // Types "3" and "2" each choose an icon. Any other value leaves whatever icon the
                // view already shows.
                if ("3".equals(data.getWeidian_type())) {
                    mWeidianType.setImageResource(R.drawable.store_damao_icon);
                } else if ("2".equals(data.getWeidian_type())) {
                    mWeidianType.setImageResource(R.drawable.store_xiaomao_icon);
                }
            }
        } else {
            DialogShow.showMessage(mActivity, mResponseData.getStatus().getMerror().getShow_msg());
        }

        // Runs after either branch and logs the page with the class name and method.
        LogUtil.getInstants(mActivity).writePageLog(getClass().toString() + "->handleShopUrlData()", 3);
    }

    public void initWeiDianMsg() {
        // An empty name or image leaves the previous text and picture in place rather than
        // clearing them.
        if (!StringUtils.isEmpty(weidianName)) {
            myStoreName.setText(weidianName);
        }
        if (!StringUtils.isEmpty(weidianImg)) {
            Uri.parse(weidianImg);
            // The local loader shadows the field, so the header image uses CommonUtil's loader and
            // display options rather than this fragment's.
            ImageLoader loader = CommonUtil.getImageLoader(mActivity);
            loader.displayImage(weidianImg, myStoreImg, CommonUtil.getDisplayImageOptions());
        }

    }

    public void initData(JsonResult<MyStoreItem> jr) {
        // Only closes the wait dialog; the result argument is not read.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
    }

    @Override
    protected void loadData() {
        TConstants.printLogD(TAG, "loadData","");
        // Calls the base loadData first, then loadDatas, which applies the prepared and visible
        // checks before sending anything.
        super.loadData();
        loadDatas();
    }

    public void loadDatas() {
        // isPrepared guards against running before onCreateView has inflated the layout, and the
        // inherited isVisible flag must also be true before a request goes out.
        if (!isPrepared || !isVisible) {
            return;
        }
        sendMyShopUrlReq();
    }

    @Override
    protected void disData() {
        super.disData();

    }

    /**
     * 设置diaog透明度
     *
     * @param dialog
     */
    private void setDialogAlpha(final Dialog dialog) {
        // Dims the whole activity window to alpha 0.2 over a black background while the dialog is
        // up. The cancel and dismiss listeners both restore alpha 1.0 and the normal window
        // colour. Restoring twice gives the same state, so it does not matter if both fire. These
        // calls replace any cancel or dismiss listener already set on the dialog.
        WindowManager.LayoutParams lp = mActivity.getWindow()
                .getAttributes();
        lp.alpha = 0.2f; // 设置本身透明度
        mActivity.getWindow().setBackgroundDrawableResource(R.color.black);
        mActivity.getWindow().setAttributes(lp);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WindowManager.LayoutParams lp = mActivity.getWindow()
                        .getAttributes();
                lp.alpha = 1.0f; // 设置本身透明度
                mActivity.getWindow().setBackgroundDrawableResource(R.color.window_backgroud_color);
                mActivity.getWindow().setAttributes(lp);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WindowManager.LayoutParams lp = mActivity.getWindow()
                        .getAttributes();
                lp.alpha = 1.0f; // 设置本身透明度
                mActivity.getWindow().setBackgroundDrawableResource(R.color.window_backgroud_color);
                mActivity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 复制店铺地址
     */
    public void copyUrl() {
        // Gets a handle to the clipboard service.
        if (StringUtils.isEmpty(weidianUrl)) {
            // A null or empty URL, as before the first shop reply, stops here with a notice and
            // nothing is copied.
            DialogShow.showMessage(mActivity, "店铺地址不存在");
            return;
        }
        // setText puts the URL on the clipboard as plain text.
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Set the clipboard's primary clip.
        cm.setText(weidianUrl);
        DialogShow.showMessage(mActivity, "复制成功");
    }

    /**
     * Clears the QR download flag when the "com.dorberix.cn.downimg" broadcast arrives.
     * DownAuthImageReceiver filters the same action, so one such broadcast clears every flag whose
     * receiver is registered.
     */
    public class DownImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsDownIng = false;
            // Unregisters itself and clears the field. The next saveQRcode then registers a fresh
            // receiver, and onDestroy skips this one.
            mActivity.unregisterReceiver(this);
            mDownloadReceiver = null;
        }

    }

    /**
     * Same pattern for the certificate image: it clears mIsAuthDownIng, unregisters itself and
     * nulls its field. No other code clears mIsAuthDownIng.
     */
    public class DownAuthImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsAuthDownIng = false;
            mActivity.unregisterReceiver(this);
            mAuthDownloadReceiver = null;
        }

    }

    /**
     * 弹出分享窗口
     */
    public void showPopWindow(String imageUrl, String shareTitle,
                              String shareContent, String shareUrl) {
        // Builds a new popup on every call. This fragment is both its action listener (onComplete,
        // onCancel, onError) and its platform listener (clickPlatform, isShareing). The model
        // takes the four arguments as given, so nulls pass through if no shop reply has arrived
        // yet.
        share = new SharePopupWindow(mActivity, mActivity);
        share.setPlatformActionListener(this);
        share.setShareType(4);
        ShareModel model = new ShareModel();
        model.setImageUrl(imageUrl);
        model.setText(shareContent);
        model.setTitle(shareTitle);
        model.setUrl(shareUrl);
        share.initShareParams(model);
        share.showShareWindow();
        share.setPlatformListener(this);
        // Anchored to my_store_main_layout, looked up in the activity, so that view must be in the
        // host activity's hierarchy when sharing starts.
        share.showAtLocation(mActivity.findViewById(R.id.my_store_main_layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        // Position 0 opens goods management and position 1 opens statistics. Any other position
        // does nothing.
        switch (pos) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(mActivity, MyStoreGoodsManagerActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent();
                intent.setClass(mActivity, MyStoreStatisticsActivity.class);
                startActivity(intent);
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Cases that depend on data read fields set by handleShopUrlData, so before the first
        // reply they see nulls and show notices or empty content.
        switch (v.getId()) {
            case R.id.store_info_layout:
                Intent intent5 = new Intent();
                intent5.setClass(mActivity, MyShopInfoActivity.class);
                // Started from the fragment, so the result tagged with REQUEST_CODE_EDIT_PROFILE
                // is routed back to this fragment.
                startActivityForResult(intent5, REQUEST_CODE_EDIT_PROFILE);
                break;
            case R.id.share_but:
                TConstants.printTag("分享参数：weidianImg : " + weidianImg
                        + " weidianName: " + weidianName + "weidianUrl : "
                        + weidianUrl);
                // The store name serves as both the title and the body text of the share.
                showPopWindow(weidianImg, weidianName, weidianName, weidianUrl);

                break;
            case R.id.my_store_menu_item2:
            {
                Intent intent = new Intent(mActivity, MyStoreIdentityReviewActivity.class);
                mActivity.startActivity(intent);
                break;
            }
            case R.id.my_store_menu_item3:
                // The auth reply decides between showing the certificate image and opening the
                // authorisation screen.
                sendShopAuthReq();
                break;
            case R.id.my_store_menu_item1:
                // Built fresh on each tap. Each text or image is set only when its value is
                // non-empty, so missing values keep the layout's defaults.
                final Dialog dialog = new Dialog(mActivity, R.style.dialot);
                View view = LayoutInflater.from(mActivity).inflate(
                        R.layout.qrcode_dialog_layout, null);

                SimpleDraweeView shopPhotoView = (SimpleDraweeView) view
                        .findViewById(R.id.my_shop_photo);
                TextView shopName = (TextView) view.findViewById(R.id.shop_name);
                TextView shopUrl = (TextView) view.findViewById(R.id.shop_url);
                ImageView qrcodeImage = (ImageView) view.findViewById(R.id.qr_code_image);
                LinearLayout saveBut = (LinearLayout) view.findViewById(R.id.save_but);
                saveBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, so the dialog is gone before saveQRcode starts the
                        // download or shows its notice.
                        dialog.dismiss();
                        saveQRcode();
                    }
                });

                if (!StringUtils.isEmpty(weidianName)) {
                    shopName.setText(weidianName);
                }
                if (!StringUtils.isEmpty(weidianImg)) {
                    Uri shopPhotoUri = Uri.parse(weidianImg);
                    // The header photo loads through the drawee view itself, while the QR code
                    // below uses the fragment's ImageLoader with the no-cache options.
                    shopPhotoView.setImageURI(shopPhotoUri);
                }

                if (!StringUtils.isEmpty(weidianUrl)) {
                    shopUrl.setText(weidianUrl);
                }

                if (!StringUtils.isEmpty(inviteQrcode)) {
                    loader.displayImage(inviteQrcode, qrcodeImage, options);
                }

                dialog.addContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // Touching outside the content cancels the dialog.
                dialog.setCanceledOnTouchOutside(true);

                dialog.show();
                break;
            case R.id.my_store_content_item1:
                Intent intent1 = new Intent();
                intent1.setClass(mActivity, MyMonthMaoLiangActivity.class);
                startActivity(intent1);
                break;
            case R.id.my_store_content_item2:
                intent1 = new Intent();
                intent1.setClass(mActivity, OrderIndexActivity.class);
                startActivity(intent1);
                break;
            case R.id.my_store_content_item3:
                Intent intent4 = new Intent();
                intent4.setClass(mActivity, WareHouseActivity.class);
                startActivity(intent4);
                break;
            case R.id.my_store_content_item4:
                intent4 = new Intent();
                intent4.setClass(mActivity, JiFenActivity.class);
                // The URL and explanation stay null until a shop reply has set them.
                intent4.putExtra("title", "喵积分");
                intent4.putExtra("htmlurl", jiFenUrl);
                intent4.putExtra("point_explain", jiFenDesc);
                startActivity(intent4);
                break;
            case R.id.my_store_content_item5:
                Intent intent6 = new Intent();
                intent6.setClass(mActivity, MyStoreGoodsManagerActivity.class);
                startActivity(intent6);
                break;
            default:
                break;
        }
    }

    /**
     * 分享取消回调
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        TConstants.printTag1(" 分享：onCancel()");
        // Each of the three share callbacks resets this flag, which the popup reads through
        // isShareing().
        isShareing = false;
    }

    @Override
    public void onComplete(Platform arg0, int arg1,
                           HashMap<String, Object> arg2) {
        TConstants.printTag1(" 分享：onComplete()");
        DialogShow.showMessage(mActivity, "分享成功");
        // Shows the success notice before clearing the flag.
        isShareing = false;
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        TConstants.printTag1(" 分享：onError()" + arg2.getMessage());
        DialogShow.showMessage(mActivity, "分享失败");
        isShareing = false;
        // platformIndex holds the value last passed to clickPlatform. For index 3 the error
        // message goes to parseShareSinaData, and a true result posts message 1002 so the handler
        // shows the install prompt.
        if (platformIndex == 3) {
            boolean b = MaterialDetailParseUtil.parseShareSinaData(arg2.getMessage());
            if (b) {
                handler.sendEmptyMessage(1002);
            }
        }
    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that constructs
     * the fragment. Message 100 reveals the failure panel, 1002 shows the install prompt, and
     * other codes are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    break;
                case 1002:
                    DialogShow.showMessage(mActivity, "请先安装微博客户端！");
                    break;

            }
        }
    };

    /**
     * Last platform index reported by clickPlatform. onError checks it.
     */
    private int platformIndex;
    private boolean isShareing;

    @Override
    public void clickPlatform(int index, String des) {
        TConstants.printTag("分享平台：" + index);
        // Only records the index; the share itself is driven by the popup.
        platformIndex = index;

    }

    @Override
    public boolean isShareing() {
        return isShareing;
    }


    /**
     * 保存二维码图片
     */
    public void saveQRcode() {
        // While a QR download is running, another request only shows the in-progress notice. The
        // flag is cleared when the download broadcast arrives.
        if (mIsDownIng) {
            DialogShow.showMessage(mActivity, "下载中...");
            return;
        }
        // Only null is rejected here. An empty string still starts the service with an empty URL.
        if (inviteQrcode != null) {
            // The receiver is registered once and unregistered in onDestroy.
            if (mDownloadReceiver == null) {
                mDownloadReceiver = new DownImageReceiver();
                IntentFilter filter = new IntentFilter("com.dorberix.cn.downimg");
                mActivity.registerReceiver(mDownloadReceiver, filter);
            }
            // Set after the receiver is in place, so the service's completion broadcast can always
            // clear it.
            mIsDownIng = true;

            ArrayList<String> urlList = new ArrayList<String>();
            urlList.add(inviteQrcode);

            // DownService gets a one-element list under "urllist" inside the "downbundle" bundle,
            // plus downtype 2. saveAuthPic sends the same extras.
            Intent intent = new Intent(mActivity, DownService.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("urllist", urlList);
            intent.putExtra("downbundle", bundle);
            intent.putExtra("downtype", 2);
            mActivity.startService(intent);

        } else {
            DialogShow.showMessage(mActivity, "无二维码图片");
        }
    }

    /**
     * 保存授权图片
     */
    public void saveAuthPic() {
        // Mirrors saveQRcode for the certificate image, with its own busy flag and receiver. A
        // null shopAuthImageUrl shows a notice instead of starting a download.
        if (mIsAuthDownIng) {
            DialogShow.showMessage(mActivity, "下载中...");
            return;
        }
        if (shopAuthImageUrl != null) {
            if (mAuthDownloadReceiver == null) {
                mAuthDownloadReceiver = new DownAuthImageReceiver();
                IntentFilter filter = new IntentFilter("com.dorberix.cn.downimg");
                mActivity.registerReceiver(mAuthDownloadReceiver, filter);
            }
            mIsAuthDownIng = true;

            ArrayList<String> urlList = new ArrayList<String>();
            urlList.add(shopAuthImageUrl);

            Intent intent = new Intent(mActivity, DownService.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("urllist", urlList);
            intent.putExtra("downbundle", bundle);
            intent.putExtra("downtype", 2);
            mActivity.startService(intent);

        } else {
            DialogShow.showMessage(mActivity, "无二维码图片");
        }
    }

    /**
     * 发送查询店铺授权信息请求
     */
    private void sendShopAuthReq() {
        // Uses the same wait-dialog guard as sendMyShopUrlReq. onSuccess closes the dialog first,
        // and every error path goes through requestAuthError, which also closes it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "");
        }
        String url = HttpClentLinkNet.getInstants().getShopAuthUrl();
        AjaxParams param = new AjaxParams();
        // Sends the userId captured by the last sendMyShopUrlReq call rather than reading
        // preferences again.
        param.put("user_id", userId);

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param,
                new AjaxCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }

                        String jsStr = o.toString();
                        if (!StringUtils.isEmpty(jsStr)) {
                            MResponseData mResponseData = CommonUtilJson.GetMResponse(jsStr);
                            if (CommonUtilJson.ValidateResult(mResponseData)) {
                                String data = mResponseData.getData();
                                try {
                                    JSONObject dataJson = new JSONObject(data);
                                    // img_addr decides the branch. A non-empty value shows the
                                    // certificate dialog. An empty one opens
                                    // MyShopAuthorizeActivity with name, can_edit and tips from
                                    // the same reply.
                                    shopAuthImageUrl = Util.getString(dataJson, "img_addr");
                                    String name = Util.getString(dataJson, "name");
                                    String canEdit = Util.getString(dataJson, "can_edit");
                                    String tips = Util.getString(dataJson, "tips");

                                    TConstants.printLogD(TAG, "sendShopAuthReq", "shopAuthUrl = " + shopAuthImageUrl);
                                    if (!StringUtils.isEmpty(shopAuthImageUrl)) {
                                        showShopAuthPicture();
                                    } else {
                                        Intent intent = new Intent(mActivity, MyShopAuthorizeActivity.class);
                                        intent.putExtra("name", name);
                                        intent.putExtra("can_edit", canEdit);
                                        intent.putExtra("tips", tips);
                                        mActivity.startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    // A data payload that is not a JSON object ends up here and
                                    // shows the default certificate error.
                                    e.printStackTrace();
                                    requestAuthError("");
                                }
                            } else {
                                String msg = "";
                                try {
                                    // Can throw when the status or error part is missing. msg then
                                    // stays empty and the default text is shown.
                                    msg = mResponseData.getStatus().getMerror().getShow_msg();
                                } catch (Exception e) {
                                    TConstants.printLogD(TAG, "sendShopAuthReq", "exeption = " + e.getMessage());
                                }
                                requestAuthError(msg);
                            }
                        } else {
                            requestAuthError("");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        requestAuthError("");
                    }
                });
    }

    private void requestAuthError(String msg) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        // An empty message falls back to the fixed certificate error text.
        String s = StringUtils.isEmpty(msg) ? "获取店铺证书失败" : msg;
        DialogShow.showMessage(mActivity, s);
    }

    private void showShopAuthPicture() {
        // Built like the QR dialog. Its save button dismisses the dialog and calls saveAuthPic,
        // which downloads the current shopAuthImageUrl.
        final Dialog dialog = new Dialog(mActivity, R.style.dialot);
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.shop_auth_dialog_layout, null);

        ImageView shopAuthImage = (ImageView) view.findViewById(R.id.shop_auth_image);
        LinearLayout saveBut = (LinearLayout) view.findViewById(R.id.save_but);
        saveBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveAuthPic();
            }
        });

        // The layout's default image stays when the URL is empty.
        if (!StringUtils.isEmpty(shopAuthImageUrl)) {
            loader.displayImage(shopAuthImageUrl, shopAuthImage, options);
        }

        dialog.addContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * 店铺信息修改广播
     */
    private BroadcastReceiver mRequestMyShopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On the store-modified broadcast only the wait dialog is closed. The data itself is
            // refreshed by the next onResume.
            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
        }
    };

    @Override
    public void onPause() {
        TConstants.printLogD(TAG, "onPause","mIdentityDialog = " + mIdentityDialog);
        // Closes the identity dialog while the page is paused and drops the reference.
        // handleShopUrlData shows it again on the next resume if the state is still "1" or "3".
        if(mIdentityDialog != null) {
            mIdentityDialog.dismiss();
            mIdentityDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so a recreated view registers the receiver
        // again cleanly.
        mActivity.unregisterReceiver(mRequestMyShopReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters any download receiver still waiting for its broadcast. One that has already
        // fired nulled its own field and is skipped here.
        if (mDownloadReceiver != null) {
            mActivity.unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
        if (mAuthDownloadReceiver != null) {
            mActivity.unregisterReceiver(mAuthDownloadReceiver);
            mAuthDownloadReceiver = null;
        }
        super.onDestroy();
    }
}
