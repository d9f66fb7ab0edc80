/*
 * Builds a bottom share menu as a PopupWindow, then turns a tapped grid item into a ShareSDK share
 * to WeChat, WeChat Moments, Weibo, QQ or QZone, or into a local action on an MShowItemBean such
 * as saving its images, opening a long-image screen or copying its link. A caller constructs the
 * window with a content kind (shareType) and sets the optional extra-item flags. It then calls
 * initShareParams to fill title, text, url, imgPath and appIcon, then showShareWindow to build the
 * grid, and finally showAtLocation. A tap goes through onItemClick to share(position), which
 * notifies the SharePlatformListener and then calls one per-platform method; each of those picks
 * its ShareParams branch from shareType and reads the shared fields. The image download runs on a
 * worker thread and reports back through connectHanlder messages 0 and 100, while currentShareType
 * and shareCount let the WeChat error callback retry once.
 */
package com.calretix.talk.share_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.v2.m_show.detail.MiaoXiuErWeiMaActivty;
import com.calretix.talk.v2.model.MShowImages;
import com.calretix.talk.v2.model.MShowItemBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The window is also the grid's item listener, registered in showShareWindow, so a tap first
 * shares and then dismisses it.
 */
public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    /**
     * Read only in showShareWindow, so these flags take effect on the next call to it.
     * addMaoyouShare puts its item before the platform items, shifting their positions by one. The
     * other five append items after the platform items in a fixed order.
     */
    private boolean addMaoyouShare = false;
    private boolean addDownLoadErWeiMa = false;
    private boolean addCopy = false;
    private boolean addMiaoXiuDownLoad = false;
    private boolean addMiaoXiuLong = false;
    private boolean addMiaoXiuCopysrc = false;
    /**
     * When true, share() still notifies platformListener for the three miaoxiu item types but
     * skips its own download, long-image and copy actions for them.
     */
    private boolean isSelfDoing = false;

    /**
     * Fallback image URL used only by the SHARE_WEGPAGE branches of shareWeibo and shareQZone when
     * imgPath is empty; most other branches use the appIcon bitmap instead.
     */
    public static String defaultImg = "http://wd.shop.example/images/buyer_app/big_face.png";

    private Animation animShow;
    private Animation animHide;

    /**
     * Index-aligned with shareIcons and shareTypes: entry i of all three becomes one grid item,
     * used when the app type is not APP_TYPE_CALRETIX. For example, index 2 yields the Weibo item
     * with type 2, SHARE_TYPE_WEIBO.
     */
    private static String[] shareNames = {"朋友圈", "微信", "微博", "QQ"};
    /**
     * Index-aligned with klmShareIcons and klmShareTypes for the APP_TYPE_CALRETIX layout. Its
     * order differs, so klmShareTypes remaps it: index 0 gets type 1 (SHARE_TYPE_WECHAT) and index
     * 3 gets type 2 (SHARE_TYPE_WEIBO).
     */
    private static String[] klmShareNames = {"微信好友", "微信朋友圈", "QQ", "微博"};
    private int[] shareIcons = {R.drawable.share_wechat_moment, R.drawable.share_wechat, R.drawable.share_sina_weibo, R
            .drawable.share_qq};
    private int[] klmShareIcons = {R.drawable.ssdk_oks_classic_wechat, R.drawable.ssdk_oks_classic_wechatmoments, R
            .drawable.ssdk_oks_classic_qq, R.drawable.ssdk_oks_classic_weibo};

    /**
     * Values are SHARE_TYPE_* codes that share() switches on. They stay tied to names and icons
     * only by index, so reordering one array requires reordering its two partners.
     */
    private int[] shareTypes = {0, 1, 2, 3};
    private int[] klmShareTypes = {1, 0, 3, 2};
    /**
     * Rebuilt on every showShareWindow call and backs the grid adapter; share(position) reads the
     * item type from it, so its order is exactly what the grid shows.
     */
    private ArrayList<ShareMenuItem> mShareItems = new ArrayList<>();

    /**
     * Item type codes stored in ShareMenuItem and switched on in share().
     * platformListener.clickPlatform receives the code plus one, so SHARE_TYPE_WECHAT_MOMENT
     * arrives as 1. SHARE_TYPE_EWM is also compared against the shareType field by the
     * per-platform methods.
     */
    public static final int SHARE_TYPE_WECHAT_MOMENT = 0;
    public static final int SHARE_TYPE_WECHAT = 1;
    public static final int SHARE_TYPE_WEIBO = 2;
    public static final int SHARE_TYPE_QQ = 3;
    public static final int SHARE_TYPE_QZONE = 4;
    public static final int SHARE_TYPE_MAOYOU = 5;
    public static final int SHARE_TYPE_EWM = 6;
    public static final int SHARE_TYPE_COPY = 7;

    /**
     * Item types for local actions on downbean rather than platform shares: saving its images,
     * opening the long-image activity and copying its share_config URL.
     */
    public static final int share_type_miaoxiu_download = 8;
    public static final int share_type_miaoxiu_long = 9;
    public static final int share_type_miaoxiu_copysrc = 10;

    /**
     * Content kinds held in the shareType field. Each per-platform method branches on them to
     * choose the share type and which of title, text, url and image to send. They reuse the same
     * numbers as the item types above (SHARE_MATERIAL equals SHARE_TYPE_WECHAT) but are stored in
     * a different field.
     */
    public static final int SHARE_MATERIAL = 0x01;
    public static final int SHARE_QR_CODE = 0x02;
    public static final int SHARE_WORD = 0x03;
    public static final int SHARE_WEGPAGE = 0x05;
    public static final int SHARE_SHOP = 0x04;

    private Context context;
    /**
     * Filled by initShareParams and read by the per-platform methods; until that call they are
     * null, or 0 for imgResId.
     */
    private String title;
    private String text;
    private String url;
    private String imgPath;
    private int imgResId;
    /**
     * Callback attached to every platform share. It is set through the setter or created lazily by
     * the two WeChat methods, and only those two create it.
     */
    private PlatformActionListener platformActionListener;

    /**
     * Generic params built by initShareParams and read only by qzone(), qq() and shortMessage().
     */
    private Platform.ShareParams shareParams;
    /**
     * Decoded in initShareParams from the icon for the current app type and used as image data
     * whenever imgPath is empty; it stays null if initShareParams never ran with a model.
     */
    private Bitmap appIcon;
    /**
     * One of the SHARE_* content kinds, or SHARE_TYPE_EWM; it selects the branch in every
     * per-platform method, and a value with no branch there makes that method send nothing.
     */
    private int shareType;
    private boolean mShowTitle = true;
    private SharePlatformListener platformListener;
    private Bitmap shareBit;
    private boolean haveWeiXin;
    private Platform wechat;
    private Runnable beforeFinish;
    /**
     * Text and url joined by a newline, rebuilt in share() just before being handed to
     * clickPlatform.
     */
    private String textDes;
    private Activity activity;
    /**
     * Optional title from ShareModel, used only as the Moments title for SHARE_WORD, with text as
     * the fallback.
     */
    String showPYQ;

    /**
     * Leaves activity null, so showAtLocation skips the MIAOMI dimming, and leaves _progressDialog
     * unset.
     */
    public SharePopupWindow(Context cx, int shareType) {
        this.context = cx;
        this.shareType = shareType;
    }

    public SharePopupWindow(Context cx, int shareType, Activity activity) {
        this.context = cx;
        this.shareType = shareType;
        this.activity = activity;
    }

    /**
     * Defaults the content kind to SHARE_MATERIAL.
     */
    public SharePopupWindow(Context cx, Activity activity) {
        this.context = cx;
        this.shareType = SHARE_MATERIAL;
        this.activity = activity;
    }

    /**
     * Only this constructor creates _progressDialog, which the image download path shows and
     * dismisses. It also supplies the downbean that the three miaoxiu items read, so those items
     * need this form.
     */
    public SharePopupWindow(Context cx, Activity activity, MShowItemBean downbean) {
        this.context = cx;
        this.shareType = SHARE_MATERIAL;
        this.activity = activity;
        this.downbean = downbean;
        _progressDialog = new ComProgressDialog(context);
    }

    public boolean isSelfDoing() {
        return isSelfDoing;
    }

    public void setSelfDoing(boolean isSelfDoing) {
        this.isSelfDoing = isSelfDoing;
    }

    public void addMaoyouShareItem(boolean add) {
        this.addMaoyouShare = add;
    }

    public boolean isAddDownLoadErWeiMa() {
        return addDownLoadErWeiMa;
    }

    public void setAddDownLoadErWeiMa(boolean addDownLoadErWeiMa) {
        this.addDownLoadErWeiMa = addDownLoadErWeiMa;
    }

    public boolean isAddMiaoXiuDownLoad() {
        return addMiaoXiuDownLoad;
    }

    public void setAddMiaoXiuDownLoad(boolean addMiaoXiuDownLoad) {
        this.addMiaoXiuDownLoad = addMiaoXiuDownLoad;
    }

    public boolean isAddMiaoXiuLong() {
        return addMiaoXiuLong;
    }

    public void setAddMiaoXiuLong(boolean addMiaoXiuLong) {
        this.addMiaoXiuLong = addMiaoXiuLong;
    }

    public boolean isAddMiaoXiuCopysrc() {
        return addMiaoXiuCopysrc;
    }

    public void setAddMiaoXiuCopysrc(boolean addMiaoXiuCopysrc) {
        this.addMiaoXiuCopysrc = addMiaoXiuCopysrc;
    }

    public boolean isAddCopy() {
        return addCopy;
    }

    public void setAddCopy(boolean addCopy) {
        this.addCopy = addCopy;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public SharePlatformListener getPlatformListener() {
        return platformListener;
    }

    public void setPlatformListener(SharePlatformListener platformListener) {
        this.platformListener = platformListener;
    }

    /**
     * Empties the item list and drops the context. Every later call that builds views, decodes
     * icons or shares reads context, so the window must not be shown or used again after this.
     */
    public void clearView() {
        if (null != mShareItems) {
            mShareItems.clear();
        }
        context = null;
    }

    /**
     * Both animations move the panel by its own height over 300 ms: animShow from one height below
     * (y fraction 1) to its resting place, and animHide the reverse.
     */
    private void initAnims() {
        animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        animShow.setDuration(300);
        animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
        animHide.setDuration(300);
    }

    /**
     * Must run before showAtLocation, because it fills mShareItems, picks the content view and
     * window flags, and initializes ShareSDK.
     */
    public void showShareWindow() {

        // llPage becomes the content only in the APP_TYPE_CALRETIX branch; the inflated view and
        // its grid serve the other branch.
        LinearLayout llPage = new LinearLayout(context);
        View view = LayoutInflater.from(context).inflate(R.layout.common_share_layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);

        // Cleared first so repeated calls do not stack duplicate items.
        mShareItems.clear();
        if (this.addMaoyouShare) {
            mShareItems.add(new ShareMenuItem("猫友", R.drawable.share_calretix, SHARE_TYPE_MAOYOU));
        }
        // For APP_TYPE_CALRETIX the whole panel is built in code: a header, a new GridView that
        // replaces the inflated one, a 40 px spacer, a 1 px divider and a cancel button.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
            initAnims();
            llPage.setOrientation(LinearLayout.VERTICAL);
            setContentView(llPage);
            LinearLayout llPanel = new LinearLayout(context);
            llPanel.setOrientation(LinearLayout.VERTICAL);
            llPanel.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            // The panel carries animShow, so it slides up from below when first laid out.
            llPanel.setAnimation(animShow);
            llPage.addView(llPanel, lp);

            TextView tvHeader = new TextView(context);
            tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvHeader.setGravity(Gravity.CENTER);
            // Sizes are converted to pixels here: dp_10 holds 12 dp and dp_15 holds 20 dp.
            int dp_10 = com.mob.tools.utils.R.dipToPx(context, 12);
            int dp_15 = com.mob.tools.utils.R.dipToPx(context, 20);
            tvHeader.setPadding(dp_15, dp_15, dp_15, dp_15);
            tvHeader.setBackgroundColor(Color.WHITE);
            tvHeader.setTextColor(0xff333333);
            tvHeader.setText("分享到");
            LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            lpTv.gravity = Gravity.CENTER_VERTICAL;
            llPanel.addView(tvHeader, lpTv);

            // Reassigning gridView means the adapter and item listener set further down attach to
            // this grid, not the inflated one.
            gridView = new GridView(context);
            // Column count is the icon count capped at 4. With the four icons it is 4, so if the
            // QR and copy items are added, the six cells wrap into rows of 4 and 2.
            if (klmShareIcons.length < 4) {
                gridView.setNumColumns(klmShareIcons.length);
            } else {
                gridView.setNumColumns(4);
            }
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            llPanel.addView(gridView, lp1);

            View nullView = new View(context);
            LinearLayout.LayoutParams nullViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    40);
            llPanel.addView(nullView, nullViewLp);

            TextView lineView = new TextView(context);
            lineView.setBackgroundColor(0xffe5e5e5);
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    1);
            llPanel.addView(lineView, lineLp);

            Button canBtn = new Button(context);
            canBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            canBtn.setGravity(Gravity.CENTER);
            canBtn.setPadding(dp_10, dp_10, dp_10, dp_10);
            canBtn.setTextColor(0xff333333);
            canBtn.setText("取消");
            canBtn.setBackgroundColor(Color.WHITE);
            // Reuses the header's full-width layout params for the button.
            llPanel.addView(canBtn, lpTv);
            canBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Platform items come after the optional maoyou item, so with that item enabled the
            // first platform item sits at position 1 rather than 0.
            for (int i = 0; i < klmShareIcons.length; i++) {
                mShareItems.add(new ShareMenuItem(klmShareNames[i], klmShareIcons[i], klmShareTypes[i]));
            }
        } else {
            for (int i = 0; i < shareIcons.length; i++) {
                mShareItems.add(new ShareMenuItem(shareNames[i], shareIcons[i], shareTypes[i]));
            }
        }

        // Extras are appended after the platform items in this fixed order. Each keeps its own
        // type, so share() acts on the type and not on where the item landed.
        if (isAddDownLoadErWeiMa()) {
            mShareItems.add(new ShareMenuItem("下载二维码", R.drawable.img_erweima, SHARE_TYPE_EWM));
        }
        if (isAddCopy()) {
            mShareItems.add(new ShareMenuItem("复制链接", R.drawable.img_lianjie, SHARE_TYPE_COPY));
        }

        if (isAddMiaoXiuLong()) {
            mShareItems.add(new ShareMenuItem("分享长图", R.drawable.img_share_long, share_type_miaoxiu_long));
        }

        if (isAddMiaoXiuCopysrc()) {
            mShareItems.add(new ShareMenuItem("复制链接", R.drawable.img_share_src, share_type_miaoxiu_copysrc));
        }
        if (isAddMiaoXiuDownLoad()) {
            mShareItems.add(new ShareMenuItem("下载图片", R.drawable.img_share_download, share_type_miaoxiu_download));
        }
        ShareAdapter adapter = new ShareAdapter(context, mShareItems);
        gridView.setAdapter(adapter);

        // Wired on the inflated layout, so it only matters when that layout becomes the content in
        // the else branch below.
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The CALRETIX branch already set llPage as content above and sets it again here. The
        // other branch gets a fully transparent background drawable.
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_CALRETIX) {
            setContentView(llPage);
        } else {
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);
        }

        gridView.setOnItemClickListener(this);
        // Applied to both branches after the branch-specific calls, so the window ends up full
        // width and wrap-content high; this replaces the MATCH_PARENT height set just above.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive key events such as back. Outside touches are delivered
        // to the popup so it can close on them.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setOutsideTouchable(true);

        // Initializes ShareSDK once the menu is built; every per-platform method calls initSDK
        // again before sharing.
        ShareSDK.initSDK(context);
    }

    /**
     * Shows the window first, then for APP_TYPE_MIAOMI with a known activity dims that activity to
     * 0.5 alpha. The dismiss listener set here replaces any earlier one; it resets the window
     * background and restores alpha to 1.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI && activity != null) {
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);
            CommonUtil.backgroundAlpha(activity, 0.5f);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    activity.getWindow().setBackgroundDrawableResource(R.color.miaomi_window_backgroud_color);
                    CommonUtil.backgroundAlpha(activity, 1f);
                }
            });
        }
    }

    /**
     * A null model leaves every field as it was. Of the two setShareType calls the second wins, so
     * shareParams ends up as a webpage share.
     */
    public void initShareParams(ShareModel shareModel) {
        if (shareModel != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_TEXT);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareModel.getTitle());  //分享标题
            sp.setText(shareModel.getText());   //分享文本  可以不设置
            sp.setUrl(shareModel.getUrl());   //网友点进链接后，可以看到分享的详情
            sp.setImageUrl(shareModel.getImageUrl());
            this.shareParams = sp;

            this.title = shareModel.getTitle();
            this.text = shareModel.getText();
            this.showPYQ = shareModel.getShowPYQ();
            this.url = shareModel.getUrl();
            this.imgPath = shareModel.getImageUrl();
            this.imgResId = shareModel.getImgResId();
            if (imgResId != 0) {
                context.getResources().getDrawable(imgResId);
            }

            TConstants.printTag1("分享时初始化参数：title : " + title + " url : " + url + " text : " + text + " imgpath : " + imgPath);

            // Picks the fallback bitmap by app type: MIAOMI uses its own icon, and any other type
            // the klm icon.
            if (AppInitData.getInstance().getAPP_TYPE() == AppInitData.APP_TYPE_MIAOMI) {
                this.appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.miaomi_app_icon);
            } else {
                this.appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.klm_app_icon);
            }
        }
    }

    /**
     * Checks the WeChat or QZone client for those types, notifies platformListener, then
     * dispatches on the item type. A failed client check returns before the listener hears of the
     * tap.
     */
    private void share(int position) {
        // Position must be a valid index into mShareItems; it matches the grid because the adapter
        // shows that same list.
        int shareMode = mShareItems.get(position).getType();

        // Both WeChat items are checked against the Wechat platform's client. The platform is kept
        // in the wechat field and the result in haveWeiXin.
        if (shareMode == SHARE_TYPE_WECHAT_MOMENT || shareMode == SHARE_TYPE_WECHAT) {
            wechat = ShareSDK.getPlatform(Wechat.NAME);
            haveWeiXin = wechat.isClientValid();
            if (!haveWeiXin) {
                CommonDialogShow.showMessage(context, "请先安装微信客户端");
                return;
            }
        }

        // The QZone item checks its own client here and stops with a message when it is missing.
        if (shareMode == SHARE_TYPE_QZONE) {
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            boolean haveQzone = qzone.isClientValid();
            if (!haveQzone) {
                CommonDialogShow.showMessage(context, "请先安装qq或者qq空间客户端");
                return;
            }
        }

        // While the listener reports a share in progress, the tap is ignored entirely, including
        // local actions. Otherwise textDes is rebuilt, e.g. text "Hi" and url "u" give "Hi\nu".
        if (null != platformListener) {
            if (platformListener.isShareing()) {
                return;
            } else {
                textDes = text + "\n" + url;
                // For SHARE_WEGPAGE only the item at position 0 is reported; for every other kind
                // each tap is reported. The mode is shifted by one, so Weibo (2) arrives as 3 and
                // the copy-src item (10) as 11.
                if (shareType != SHARE_WEGPAGE || position == 0) {
                    platformListener.clickPlatform(shareMode + 1, textDes);
                }
            }
        } else {
            // With no listener the tap is only logged, and the share still proceeds.
            TConstants.printError("分享监听接口设置为null...");
        }

        // Each platform case stores its type in currentShareType, which the onError retry reads.
        switch (shareMode) {
            case SHARE_TYPE_WECHAT_MOMENT:     //微信朋友圈
                Log.i("test", "点击了：微信朋友圈");
                currentShareType = SHARE_TYPE_WECHAT_MOMENT;
                shareWechatMoments();
                break;
            case SHARE_TYPE_WECHAT:                      //微信
                Log.i("test", "点击了：微信");
                currentShareType = SHARE_TYPE_WECHAT;
                shareWechat();
                break;
            case SHARE_TYPE_WEIBO:                      //微博
                Log.i("test", "点击了：微博");
                currentShareType = SHARE_TYPE_WEIBO;
                shareWeibo();
                break;
            case SHARE_TYPE_QQ:                      //QQ
                Log.i("test", "点击了：QQ");
                currentShareType = SHARE_TYPE_QQ;
                shareQQ();
                break;
            case SHARE_TYPE_QZONE:                      //QQ 空间
                Log.i("test", "点击了：QQ空间");
                currentShareType = SHARE_TYPE_QZONE;
                shareQZone();
                break;
            // The maoyou item shares nothing here; apart from the listener call, it only sets
            // currentShareType. The QR-download and copy-link items (types 6 and 7) fall to
            // default, so for them the listener call is the only effect.
            case SHARE_TYPE_MAOYOU:                      //猫友
                currentShareType = SHARE_TYPE_COPY;
                Log.i("test", "点击了：猫友");
                break;
            case share_type_miaoxiu_download:
                // Needs network and at least one image on downbean. The saving runs on a new
                // thread so the network reads stay off the calling thread.
                if (!isSelfDoing) {
                    if (!BaseComFunc.isNetworkAvailable(context)) {
                        com.calretix.library.utils.BaseToast.show(context, "网络连接异常，请检测网络");
                        return;
                    }
                    if (downbean.getImages() == null || downbean.getImages().size() <= 0) {
                        return;
                    }
                    new Thread(connectNet).start();
                }
                break;
            case share_type_miaoxiu_long:
                if (!isSelfDoing) {
                    // Hands downbean to MiaoXiuErWeiMaActivty under the "MMiaoXiuDetail" extra.
                    Intent intent = new Intent();
                    intent.setClass(context, MiaoXiuErWeiMaActivty.class);
                    intent.putExtra("MMiaoXiuDetail", downbean);
                    context.startActivity(intent);
                }
                break;
            case share_type_miaoxiu_copysrc:
                if (!isSelfDoing) {
                    // Copies downbean's share_config URL to the clipboard, or shows a toast when
                    // isNull rejects it.
                    if (!com.calretix.library.utils.BaseComFunc.isNull(downbean.getShare_config().getUrl())) {
                        CommonUtil.copyTextToClipboard(context, downbean.getShare_config().getUrl());
                    } else {
                        BaseToast.show(context, "链接为空", Toast.LENGTH_LONG);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Downloads and saves downbean's images one at a time on a worker thread. It posts message 0
     * first and message 100 only after every image is saved.
     */
    private Runnable connectNet = new Runnable() {

        @Override
        public void run() {
            try {
                if (downbean.getImages() != null && downbean.getImages().size() > 0) {
                    connectHanlder.sendEmptyMessage(0);
                    Bitmap mBitmap;
                    // Each stream is closed in finally, even when decoding throws. A save
                    // returning null throws and stops the loop: with three images and a failed
                    // second save, the first stays in the gallery and the third is never fetched.
                    for (MShowImages item : downbean.getImages()) {
                        InputStream inputStream = getImageStream(item.getLink_url());
                        try {
                            mBitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                        if (BaseComFunc.saveImageToGallery(context, mBitmap) == null) {
                            throw new IOException("image not saved: " + item.getLink_url());
                        }
                    }
                    connectHanlder.sendEmptyMessage(100);
                }
            } catch (Exception e) {
                connectHanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        _progressDialog.dismiss();
                        BaseToast.show(context, "无法链接网络！", Toast.LENGTH_LONG);
                    }
                });
                e.printStackTrace();
            }
        }
    };
    /**
     * Created only by the MShowItemBean constructor; the handler and the download error path both
     * use it.
     */
    ComProgressDialog _progressDialog;

    /**
     * Built with the no-argument constructor during field initialization, so it binds to the
     * looper of the thread that constructs the popup. Message 0 opens the dialog and 100 closes
     * it; other codes are ignored.
     */
    private Handler connectHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                _progressDialog.show();
                BaseToast.show(context, "正在下载图片，请稍后", Toast.LENGTH_LONG);
            } else if (msg.what == 100) {
                BaseToast.show(context, "下载完成", Toast.LENGTH_LONG);
                _progressDialog.dismiss();
            }

        }

    };

    /**
     * Opens a GET with a 5 s connect timeout and returns the body stream only for HTTP 200. Any
     * other status disconnects and returns null, which the caller passes straight to decodeStream.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    /**
     * Stays -1 until share() dispatches a platform; the maoyou item stores SHARE_TYPE_COPY here.
     */
    private int currentShareType = -1;


    /**
     * Only the WeChat and Moments methods call this, and only when no listener was set; Weibo, QQ
     * and QZone pass the field as it stands.
     */
    private void initPlatformActionListener() {
        platformActionListener = new PlatformActionListener() {

            @Override
            public void onCancel(Platform platform, int action) {
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                com.calretix.library.utils.BaseToast.show(context, "分享成功");
            }

            // If the first failure is a WeChat or Moments share, imgPath is cleared and the same
            // method runs again. The first if raises shareCount to 1, so the second one cannot
            // also fire.
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // 首次分享失败时去掉图片重试一次
                if (shareCount == 0 && currentShareType == SHARE_TYPE_WECHAT) {
                    imgPath = "";
                    shareWechat();
                    // shareCount is never reset, so each popup allows at most one retry, and
                    // imgPath stays cleared for later shares from the same window.
                    shareCount++;
                }
                if (shareCount == 0 && currentShareType == SHARE_TYPE_WECHAT_MOMENT) {
                    imgPath = "";
                    shareWechatMoments();
                    shareCount++;
                }
            }
        };
    }

    private int shareCount = 0;


    /**
     * Branches on shareType. SHARE_TYPE_EWM and SHARE_QR_CODE post an image, while SHARE_WEGPAGE,
     * SHARE_SHOP and SHARE_WORD post a webpage. SHARE_MATERIAL has no branch here, so Moments
     * sends nothing for it.
     */
    private void shareWechatMoments() {
        // Creates the default callback only when none was supplied, so a caller's own listener is
        // kept.
        if (platformActionListener == null) {
            initPlatformActionListener();
        }
        if (shareType == SHARE_TYPE_EWM) {// 分享二维码
            ShareSDK.initSDK(context);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setTitleUrl("");
            // The image falls back to the appIcon bitmap when imgPath is empty, as in the branches
            // below.
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        } else if (shareType == SHARE_WEGPAGE) {
            ShareSDK.initSDK(context);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            sp.setUrl(url);   //网友点进链接后，可以看到分享的详情
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        } else if (shareType == SHARE_SHOP) {
            ShareSDK.initSDK(context);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            sp.setUrl(url);   //网友点进链接后，可以看到分享的详情
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        } else if (shareType == SHARE_QR_CODE) {
            ShareSDK.initSDK(context);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            // Title and text are filled, but the share type set below is image.
            sp.setTitle(title);
            sp.setTitleUrl(url); // 标题的超链接
            sp.setText(text + "\n" + url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            sp.setShareType(Platform.SHARE_IMAGE);

            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);

        } else if (shareType == SHARE_WORD) {
            ShareSDK.initSDK(context);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            // The Moments title prefers showPYQ and falls back to text; this branch sends no
            // separate body text.
            if (!BaseComFunc.isNull(showPYQ)){
                sp.setTitle(showPYQ);
            }else{
                sp.setTitle(text);
            }
            sp.setTitleUrl(url); // 标题的超链接
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        }
    }

    /**
     * 分享到微信会话
     */
    private void shareWechat() {
        if (platformActionListener == null) {
            initPlatformActionListener();
        }
        // Initialized once for all branches here, unlike Moments, which initializes inside each
        // branch.
        ShareSDK.initSDK(context);
        TConstants.printTag("分享到微信参数：title : " + title + " text : " + text + " url : " + url + " imgPath : " + imgPath);
        // Handles all six content kinds. SHARE_TYPE_EWM and SHARE_QR_CODE send only an image; the
        // rest send a webpage card with title, text and url.
        if (shareType == SHARE_TYPE_EWM) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = Wechat.SHARE_IMAGE;
            sp.setTitleUrl(""); // 标题的超链接
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        } else if (shareType == SHARE_WEGPAGE) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = Wechat.SHARE_WEBPAGE;
            sp.setTitle(title);
            sp.setText(text);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        } else if (shareType == SHARE_SHOP) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = Wechat.SHARE_WEBPAGE;
            sp.setTitle(title);
            // The SHARE_SHOP card uses the url as its body text as well as its link.
            sp.setText(url);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        } else if (shareType == SHARE_WORD) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = Wechat.SHARE_WEBPAGE;
            sp.setTitle(title);
            sp.setText(text);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        } else if (shareType == SHARE_QR_CODE) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = Wechat.SHARE_IMAGE;
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        } else if (shareType == SHARE_MATERIAL) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = Wechat.SHARE_WEBPAGE;
            sp.setTitle(title);
            sp.setText(text);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            wechat.share(sp);
        }
    }

    private void shareWeibo() {
        // Unlike the WeChat items, the installed-client check for Weibo happens here rather than
        // in share(), and shows its own message when the client is missing.
        ShareSDK.initSDK(context);
        Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (wb.isClientValid()) {
            if (shareType == SHARE_WEGPAGE) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                // Every Weibo branch sends text followed by a newline and the url.
                sp.setText(text + "\n" + url);
                if (StringUtils.isEmpty(imgPath)) {
                    // The only Weibo branch that falls back to defaultImg instead of appIcon.
                    sp.setImageUrl(defaultImg);
                } else {
                    sp.setImageUrl(imgPath);
                }
                sp.setUrl(url);

                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                // 执行图文分享
                weibo.share(sp);
            } else if (shareType == SHARE_SHOP) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText(text + "\n" + url);
                if (StringUtils.isEmpty(imgPath)) {
                    sp.setImageData(appIcon);
                } else {
                    sp.setImageUrl(imgPath);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                // 执行图文分享
                weibo.share(sp);
            } else if (shareType == SHARE_WORD) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                // SHARE_WORD posts text only, with no image.
                sp.setShareType(Platform.SHARE_TEXT);
                sp.setText(text + "\n" + url);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                // 执行图文分享
                weibo.share(sp);
            } else if (shareType == SHARE_QR_CODE) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText(text + "\n" + url);
                if (StringUtils.isEmpty(imgPath)) {
                    sp.setImageData(appIcon);
                } else {
                    sp.setImageUrl(imgPath);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                // 执行图文分享
                weibo.share(sp);
            } else if (shareType == SHARE_MATERIAL || shareType == SHARE_TYPE_EWM) {
                String[] ss = {"/mnt/sdcard/pic.png", "/mnt/sdcard/pic1.png"};
                // SHARE_MATERIAL and SHARE_TYPE_EWM share this branch: text plus url and an image.
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText(text + "\n" + url);
                if (StringUtils.isEmpty(imgPath)) {
                    sp.setImageData(appIcon);
                } else {
                    sp.setImageUrl(imgPath);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
                // 执行图文分享
                weibo.share(sp);
            }
        } else {
            CommonDialogShow.showMessage(context, "请先安装微博客户端！");
        }
    }

    private void shareQQ() {
        // Shares without checking for the QQ client. Three separate if chains test shareType, but
        // it holds one value, so at most one branch runs.
        ShareSDK.initSDK(context);
        if (shareType == SHARE_TYPE_EWM) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitleUrl("");
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }

            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            qq.share(sp);
        }
        if (shareType == SHARE_WEGPAGE) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url); // 标题的超链接
            sp.setText(text);
            sp.setUrl(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            qq.share(sp);
        } else if (shareType == SHARE_SHOP) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text + "\n" + url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            qq.share(sp);
        } else if (shareType == SHARE_WORD) {
            TConstants.printTag("QQ 分享文字...");
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            qq.share(sp);
        }
        if (shareType == SHARE_QR_CODE) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url); // 标题的超链接
            // For SHARE_QR_CODE the body text is the url alone.
            sp.setText(url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            qq.share(sp);
        } else if (shareType == SHARE_MATERIAL) {
            TConstants.printTag("QQ 分享图片...");
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageData(appIcon);
            } else {
                sp.setImageUrl(imgPath);
            }
            TConstants.printTag("QQ分享参数：title : " + title + " url : " + url + " text : " + text + " imgpath : " + imgPath);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            // 执行图文分享
            qq.share(sp);
        }
    }

    private void shareQZone() {
        // Only the SHARE_WEGPAGE branch has an image fallback (defaultImg); the other branches
        // pass imgPath as it is.
        ShareSDK.initSDK(context);
        if (shareType == SHARE_WEGPAGE) {
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text + "\n" + url);
            if (StringUtils.isEmpty(imgPath)) {
                sp.setImageUrl(defaultImg);
            } else {
                sp.setImageUrl(imgPath);
            }
            sp.setUrl(url);
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(platformActionListener); // 设置分享事件
            // 执行图文分享
            qzone.share(sp);
        } else if (shareType == SHARE_SHOP) {
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text + "\n" + url);
            sp.setImageUrl(imgPath);
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(platformActionListener);
            qzone.share(sp);
        } else if (shareType == SHARE_WORD) {
            TConstants.printTag("QQ 分享空间文字...");
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setShareType(Platform.SHARE_TEXT);
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            sp.setImageUrl(imgPath);
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(platformActionListener);
            qzone.share(sp);
        } else if (shareType == SHARE_QR_CODE) {
            TConstants.printTag("QQ 分享空间图片...");
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(url);
            sp.setImageUrl(imgPath);
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(platformActionListener);
            qzone.share(sp);
        } else if (shareType == SHARE_MATERIAL) {
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text + "\n" + url);
            sp.setImageUrl(imgPath);
            TConstants.printTag("QQ空间分享参数：title : " + title + " url : " + url + " text : " + text + " imgpath : " + imgPath);
            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(platformActionListener);
            qzone.share(sp);
        }
    }

    private void shareQZone1() {
        Platform.ShareParams oks = new Platform.ShareParams();
        oks.setTitle("测试Title"); // 标题
        oks.setTitleUrl("http://www.baidu.com"); // 标题跳转链接
        oks.setText("Text文本内容 http://www.baidu.com"); // 文本
        oks.setImageUrl("http://365ccyx.com/templates/ccyx/images/pic/logo.png");
        oks.setSite("sharesdk"); // 网站名
        oks.setSiteUrl("http://sharesdk.cn "); // 跳转链接

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(platformActionListener);

        // 分享
        qzone.share(oks);
    }

    private String getPlatform(int position) {
        String platform = "";
        switch (position) {
            case 0:
                platform = "Wechat";
                break;
            case 1:
                platform = "QQ";
                break;
            case 2:
                platform = "SinaWeibo";
                break;
            case 3:
                platform = "WechatMoments";
                break;
            case 4:
                platform = "QZone";
                break;
            case 5:
                platform = "ShortMessage";
                break;
            default:
                break;
        }
        return platform;
    }

    /**
     * Builds generic params from shareParams, so initShareParams must have run with a non-null
     * model first. The title also serves as the site name, and the url as both the title link and
     * the site link.
     */
    private void qzone() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle()); // 标题
        sp.setTitleUrl(shareParams.getUrl()); // 标题跳转链接
        sp.setText(shareParams.getText()); // 文本
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论"); // 我对此分享内容的评论
        sp.setSite(shareParams.getTitle()); // 网站名
        sp.setSiteUrl(shareParams.getUrl()); // 跳转链接

        Platform qzone = ShareSDK.getPlatform(context, "QZone");
        qzone.setPlatformActionListener(platformActionListener);

        // 分享
        qzone.share(sp);
    }

    /**
     * Same field mapping as qzone(), sent to the QQ platform looked up by name.
     */
    private void qq() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareParams.getTitle()); // 标题
        sp.setTitleUrl(shareParams.getUrl()); // 标题跳转链接
        sp.setText(shareParams.getText()); // 文本
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论"); // 我对此分享内容的评论
        sp.setSite(shareParams.getTitle()); // 网站名
        sp.setSiteUrl(shareParams.getUrl()); // 跳转链接

        Platform qq = ShareSDK.getPlatform(context, "QQ");
        qq.setPlatformActionListener(platformActionListener);

        // 分享
        qq.share(sp);
    }

    private void shortMessage() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setAddress(""); // 手机号码
        // Wraps shareParams text and url in a fixed sentence for the SMS platform.
        sp.setText(shareParams.getText() + "这是网址《" + shareParams.getUrl() + "》很给力哦！");

        Platform sms = ShareSDK.getPlatform(context, "ShortMessage");
        sms.setPlatformActionListener(platformActionListener);

        // 分享
        sms.share(sp);
    }

    /**
     * dismiss() runs after share() even when share returned early, for instance after showing the
     * missing-WeChat dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TConstants.printTag("点击了分享：" + position);
        share(position);
        dismiss();
    }

    public void showTitle(boolean show) {
        this.mShowTitle = show;
    }

    /**
     * Alternative listener that shares and then dismisses the popup passed in, which need not be
     * this window.
     */
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {

        private PopupWindow pop;

        public ShareItemClickListener(PopupWindow pop) {
            this.pop = pop;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            share(position);
            pop.dismiss();
        }
    }

    /**
     * Starts as an empty bean and is replaced by the four-argument constructor; the miaoxiu
     * actions read its images and share_config.
     */
    MShowItemBean downbean = new MShowItemBean();

    /**
     * 分享平台点击回调
     */
    public interface SharePlatformListener {

        /**
         * Called from share() before dispatch, with the item type plus one and textDes (text and
         * url joined by a newline).
         */
        void clickPlatform(int shareMode, String textDes);

        /**
         * Returning true makes share() drop the tap before any share or local action.
         */
        boolean isShareing();
    }
}
