/*
 * Shows one picture post's details, fetches that post's QR code image from the server, and lets
 * the user save or share a snapshot of the page. initView binds the views and reads the
 * CPictureDetail extra "KTGDetail", then init fills the views and calls getData. getData loads the
 * QR code off the main thread, stores the parsed result in main and puts the image into
 * imgErWeiMa, or shows a retry layout if the request fails. The download and share buttons each
 * post a runnable that renders linMain to a white-backed bitmap. The download runnable saves that
 * bitmap to the gallery, and the share runnable saves it to a temp file and passes the path to the
 * ShareSDK platform picked by shareType.
 */
package com.calretix.talk.v2.pictures.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.m_show.detail.MiaoXiuCommon;
import com.calretix.talk.v2.m_show.my_yinxiang.YinXiangAdapter;
import com.calretix.talk.v2.model.pictures.CPictureDetail;
import com.calretix.talk.v2.model.pictures.CPicturesImage;
import com.calretix.talk.v2.model.pictures.MKLMErWeiMa;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for its own buttons, the image-ready callback for MiaoXiuCommon and
 * the ShareSDK result listener, so all share results come back to this activity.
 */
public class PicturesErWeiMaActivty extends BaseActivity implements View.OnClickListener, MiaoXiuCommon.inImageReady, PlatformActionListener {

    /**
     * The activity itself, used as the context for toasts, image loading, dialogs and the ShareSDK
     * calls.
     */
    Context context = PicturesErWeiMaActivty.this;
    KLMTopBarView inTitle;
    private HeaderAndFooterAdapter header;
    private TextView txtTopTitle;
    private int page = 1;
    private int pageSize = 12;
    /**
     * Read by runnableTemp only when it runs, so onClick sets it before posting the runnable. Any
     * other value makes the runnable save the snapshot but share nothing.
     */
    private int shareType = 0;//分享类型，1为朋友圈，2为微信好友，3为新浪微博，4为QQ
    private CPictureDetail detail;
    LinearLayout linWeChatMoments;
    LinearLayout linWeChat;
    LinearLayout linWeiBo;
    LinearLayout linQQ;
    KLMCircleImageView imgPerHead;
    TextView txtPerName;
    TextView txtTopName;
    RelativeLayout rlImg;
    TextView txtTime;
    ImageView ivBack;
    private ImageView ivDownLoad;
    KLMImageView imgErWeiMa;
    YinXiangAdapter adapter;
    LinearLayout linMain;
    TextView txtXiHuan;
    TextView txtLoginName;
    LinearLayout linTopTag;
    private ComProgressDialog _progressDialog;
    /**
     * Holds the latest QR code request so onDestroy can unsubscribe it. Each retry through getData
     * replaces it.
     */
    private Subscription erWeiMaSubscription;

    @Override
    public void onClick(View view) {
        // Each share button first checks that main has a QR code URL. main is replaced only by a
        // successful getData response, so before that the check sees the default instance, and a
        // failed check shows a toast instead of sharing.
        if (view.getId() == R.id.linWeChatMoments) {
            if (!com.calretix.library.utils.BaseComFunc.isNull((main.getQrcode_url()))) {
                shareType = 1;
                // The snapshot is taken 100 ms later on a main-thread Handler, not inside the
                // click itself.
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.linWeChat) {
            if (!com.calretix.library.utils.BaseComFunc.isNull((main.getQrcode_url()))) {
                shareType = 2;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.linWeiBo) {
            if (!com.calretix.library.utils.BaseComFunc.isNull((main.getQrcode_url()))) {
                shareType = 3;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.linQQ) {
            if (!com.calretix.library.utils.BaseComFunc.isNull((main.getQrcode_url()))) {
                shareType = 4;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.ivBack) {
            onBackPressed();
        } else if (view.getId() == R.id.ivDownLoad) {
            // Saving does not check for a QR code URL, so the snapshot can be taken before the QR
            // image has loaded.
            new Handler().postDelayed(runnable, 100);
        }
    }

    protected View mFailedLayout;
    LinearLayout load_fail_lly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_ktg_erweima;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        linWeChatMoments = (LinearLayout) findViewById(R.id.linWeChatMoments);
        linWeChatMoments.setOnClickListener(this);
        linWeChat = (LinearLayout) findViewById(R.id.linWeChat);
        linWeChat.setOnClickListener(this);
        linWeiBo = (LinearLayout) findViewById(R.id.linWeiBo);
        linWeiBo.setOnClickListener(this);
        linQQ = (LinearLayout) findViewById(R.id.linQQ);
        linQQ.setOnClickListener(this);

        imgPerHead = (KLMCircleImageView) findViewById(R.id.imgPerHead);
        txtPerName = (TextView) findViewById(R.id.txtPerName);
        txtTopName = (TextView) findViewById(R.id.txtTopName);
        txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        rlImg = (RelativeLayout) findViewById(R.id.rlImg);
        txtTime = (TextView) findViewById(R.id.txtTime);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivDownLoad = (ImageView) findViewById(R.id.ivDownLoad);
        ivDownLoad.setOnClickListener(this);
        imgErWeiMa = (KLMImageView) findViewById(R.id.imgErWeiMa);
        linMain = (LinearLayout) findViewById(R.id.linMain);

        txtXiHuan = (TextView) findViewById(R.id.txtXiHuan);
        txtLoginName = (TextView) findViewById(R.id.txtLoginName);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
        _progressDialog = new ComProgressDialog(context);
        initNoDataView();

        // init reads detail without a null check, so the starting intent must carry a
        // CPictureDetail under "KTGDetail".
        detail = (CPictureDetail) getIntent().getSerializableExtra("KTGDetail");
        init();
    }

    public void btnDoClick(View v) {
    }


    public void init() {
        imgPerHead.setImageUrl(context, detail.getUser_big_face());
        txtPerName.setText(detail.getNick_name());
        txtTopName.setText(detail.getContent());
        txtTopTitle.setText(detail.getTitle());
        // The image area starts as a square the width of the screen.
        int wid = ScreenUtil.getScreenWidth();
        rlImg.setLayoutParams(new LinearLayout.LayoutParams(wid, wid));
        if (detail.getImg() != null && detail.getImg().size() > 0) {
            // This branch runs only when the post has at least one image; the ViewTagViewShow is
            // built from the whole list with index 0.
            ViewTagViewShow view = new ViewTagViewShow(this, detail.getImg(), 0);
            rlImg.addView(view);
            CPicturesImage item = detail.getImg().get(0);
            // The height keeps the first image's aspect ratio: for a 1080 screen and a 540 by 720
            // image, 1080 / 540 gives 2 and 2 * 720 gives 1440. The division runs before the
            // multiplication.
            int hei = (int) (wid / item.getWidth() * item.getHigh());
            rlImg.setLayoutParams(new LinearLayout.LayoutParams(wid, hei));
            System.out.println("wid--" + wid + "   hei" + hei);
            System.out.println("item wid--" + item.getWidth() + "   hei" + item.getHigh());
        }
        txtTime.setText(detail.getPublish_time_fomate());
        txtXiHuan.setText(detail.getPoint_number() + "人喜欢");
        // Shows the name of the logged-in user from the local preference store, not the post's
        // author.
        txtLoginName.setText(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserName());
        // Runs after the views are filled, so only the QR code area is still waiting on the
        // network.
        getData();
    }

    private int getPicturesSize() {
        // Returns 0 when detail or its image list is null.
        return detail != null && detail.getImg() != null ? detail.getImg().size() : 0;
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
        if (erWeiMaSubscription != null) {
            // Stops the pending request so its observer no longer updates views or dialogs after
            // the activity is gone.
            erWeiMaSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);

    }


    /**
     * msg is not used. Each call shows the failure layout and sets a new click listener that hides
     * the layout and calls getData again.
     */
    public void requestError(String msg) {
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                load_fail_lly.setVisibility(View.GONE);
                getData();
            }
        });


        BaseLogUtils.d("ccc", "requestError()");
    }


    public void getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The request sends the post id and a fixed from_type of "2".
        hashMap.put("id", detail.getId());
        hashMap.put("from_type", "2");
        // The dialog is shown before subscribing and dismissed in onError and onNext, the only
        // paths that report a result.
        _progressDialog.show();
        erWeiMaSubscription = TalkNetWork.getInstance().getPhpApi().getKLMErWeiMa(hashMap)
                .subscribeOn(Schedulers.io())//执行的线程是在后端
                .observeOn(AndroidSchedulers.mainThread())//观察的Oberver是在主线程，必须要指定runOnUI
                .subscribe(new Observer<MResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        _progressDialog.dismiss();
                        requestError("");
                    }

                    @Override
                    public void onNext(MResponse mResponseData) {
                        _progressDialog.dismiss();
                        if (mResponseData != null) {
                            // A reply marked as failed shows the server's business message as a
                            // toast and does not show the retry layout.
                            if (mResponseData.doesSuccess()) {
                                try {
                                    // A parsing error or an error thrown while starting the image
                                    // load is caught here and shown as a request error.
                                    main = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MKLMErWeiMa.class);
                                    imgErWeiMa.setImageUrl(context, main.getQrcode_url(), new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            imgErWeiMa.setImageBitmap(resource);
                                            // Counts the loaded images, together with setNumReady.
                                            readyImageSize++;
                                        }
                                    });
                                } catch (Exception e) {
                                    requestError("");
                                    e.printStackTrace();
                                }
                            } else {
                                BaseToast.show(context, mResponseData.getBiz_msg());
                            }
                        } else {
                            requestError("");
                        }
                    }
                });
    }

    /**
     * Starts as an empty instance so the share buttons can call getQrcode_url before any response
     * arrives.
     */
    MKLMErWeiMa main = new MKLMErWeiMa();


    int readyImageSize = 0;


    /**
     * Uses the view's current size. A view with zero width or height makes Bitmap.createBitmap
     * throw, so this must run after linMain has been laid out.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        v.layout(0, 0, w, h);
        // The view is laid out at the origin so it draws into the bitmap from its top-left corner.
        v.draw(c);

        return bmp;
    }

    /**
     * Shared by both runnables; each run replaces the bitmap and the path.
     */
    Bitmap cachebmp = null;
    String cachebmpPath = "";
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            linMain.setDrawingCacheEnabled(true);
            // The bitmap itself comes from loadBitmapFromView, which draws on its own white
            // canvas.
            linMain.setDrawingCacheQuality(LinearLayout.DRAWING_CACHE_QUALITY_HIGH);
            linMain.setDrawingCacheBackgroundColor(Color.WHITE);
            cachebmp = loadBitmapFromView(linMain);
            cachebmpPath = BaseComFunc.saveImageToGallery(context, cachebmp);
            // A null path from saveImageToGallery means the save failed.
            BaseToast.show(context, cachebmpPath != null ? "图片保存成功" : "图片保存失败");
        }
    };

    final Runnable runnableTemp = new Runnable() {
        @Override
        public void run() {
            linMain.setDrawingCacheEnabled(true);
            linMain.setDrawingCacheQuality(LinearLayout.DRAWING_CACHE_QUALITY_HIGH);
            linMain.setDrawingCacheBackgroundColor(Color.WHITE);
            cachebmp = loadBitmapFromView(linMain);
            // The temp file path is the only image data handed to ShareSDK.
            cachebmpPath = BaseComFunc.saveImageToTemp(context, cachebmp);
            //分享应用

            if (shareType == 1) {

                // 初始化
                ShareSDK.initSDK(context);
                cn.sharesdk.wechat.moments.WechatMoments.ShareParams sp = new cn.sharesdk.wechat.moments.WechatMoments.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitleUrl("");//标题链接地址
                sp.setImagePath(cachebmpPath);
                // 分享
                Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                //执行图文分享
                wechat.setPlatformActionListener(PicturesErWeiMaActivty.this);
                wechat.share(sp);
            }

            // Only one of these branches can match, because shareType holds a single value per
            // click.
            if (shareType == 2) {

                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.shareType = Platform.SHARE_IMAGE;
                sp.setTitleUrl("");
                sp.setImagePath(cachebmpPath);
                // 分享
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                //执行图文分享
                wechat.setPlatformActionListener(PicturesErWeiMaActivty.this);
                wechat.share(sp);
            }

            if (shareType == 3) {

                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText("");
                sp.setImagePath(cachebmpPath);//设置分享图片
                // 分享
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Weibo sharing runs only when the Weibo client is installed; otherwise a dialog
                // asks the user to install it.
                if (weibo.isClientValid()) {
                    //执行图片、图文、文字分享
                    weibo.setPlatformActionListener(PicturesErWeiMaActivty.this);
                    weibo.share(sp);
                } else {
                    CommonDialogShow.showMessage(context, "请先安装微博客户端！");
                }
            }

            if (shareType == 4) {
                QQ.ShareParams sp = new cn.sharesdk.tencent.qq.QQ.ShareParams();
                sp.setTitleUrl("");//标题链接地址
                sp.setImagePath(cachebmpPath);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(PicturesErWeiMaActivty.this);
                qq.share(sp);
            }

        }
    };


    @Override
    public void setNumReady() {
        readyImageSize++;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        BaseToast.show(context, "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        BaseToast.show(context, "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
