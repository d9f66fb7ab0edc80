/*
 * Shows a post's author, description, goods, image grid, publish date and like count next to a QR
 * code, then turns the whole card into an image to save to the gallery or share through ShareSDK.
 * initView binds the views, reads the MShowItemBean extra and calls init, which fills the views
 * and fetches the QR code from one of two backends chosen by AppInitData. A successful fetch
 * stores QrcodeUrl and loads the QR image into imgErWeiMa. Share buttons work only once QrcodeUrl
 * is non-empty: they set shareType and post runnableTemp, which renders linMain and sends the
 * picture to the chosen platform. Share results come back to this activity through the
 * PlatformActionListener callbacks.
 */
package com.calretix.talk.v2.m_show.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calretix.talk.R;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.m_show.detail.model.MMiaoXiuErWeiMa;
import com.calretix.talk.v2.m_show.my_yinxiang.YinXiangAdapter;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.pictures.MKLMErWeiMa;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for every button, as the MiaoXiuCommon.inImageReady callback that
 * counts loaded images, and as the ShareSDK listener that reports share results.
 */
public class MiaoXiuErWeiMaActivty extends BaseActivity implements View.OnClickListener, MiaoXiuCommon.inImageReady, PlatformActionListener {

    LinearLayout linQQ;
    LinearLayout linWeChatMoments;
    LinearLayout linWeChat;
    LinearLayout linWeiBo;

    KLMCircleImageView imgPerHead;
    TextView txtPerName;
    TextView txtTopName;
    LinearLayout linGoodsName;
    KLMImageView ivImg;
    TextView txtTime;
    ImageView ivBack;

    LinearLayout linTopTag;

    KLMImageView imgErWeiMa;

    LinearLayout linMain;

    private ImageView ivDownLoad;

    private HeaderAndFooterAdapter header;
    private MShowItemBean detail;

    LinearLayout linGrid;

    TextView txtXiHuan;
    TextView txtLoginName;

    KLMTopBarView inTitle;
    YinXiangAdapter adapter;
    private ComProgressDialog _progressDialog;
    Context context = this;
    private int page = 1;
    private int pageSize = 12;
    /**
     * Selects the share target read by runnableTemp: 1 Moments, 2 WeChat, 3 Weibo, 4 QQ; 0 until a
     * share button is tapped.
     */
    private int shareType = 0;
    /**
     * Incremented by setNumReady for each grid image and by the QR image load callbacks.
     */
    int readyImageSize = 0;
    /**
     * Stays empty until a QR request succeeds; onClick checks it before any share, but not before
     * the download.
     */
    String QrcodeUrl = "";

    @Override
    public void onClick(View v) {
        // Each share branch checks that a QR URL exists and then posts the snapshot 100 ms later
        // on a Handler created on the UI thread. The snapshot and share therefore run on the main
        // thread after the click returns.
        if (v.getId() == R.id.linWeChatMoments) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(QrcodeUrl)) {
                shareType = 1;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }

        } else if (v.getId() == R.id.linWeChat) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(QrcodeUrl)) {
                shareType = 2;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }

        } else if (v.getId() == R.id.linWeiBo) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(QrcodeUrl)) {
                shareType = 3;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }

        } else if (v.getId() == R.id.linQQ) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(QrcodeUrl)) {
                shareType = 4;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }

        } else if (v.getId() == R.id.ivBack) {
            onBackPressed();

        } else if (v.getId() == R.id.ivDownLoad) {
            // Saving to the gallery is not gated on QrcodeUrl, so the saved card can lack the QR
            // code if the request has not finished.
            new Handler().postDelayed(runnable, 100);
        }
    }

    /**
     * Renders linMain into a bitmap and saves it to the gallery. A null path from
     * saveImageToGallery is the only failure signal used for the toast.
     */
    final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            linMain.setDrawingCacheEnabled(true);
            linMain.setDrawingCacheQuality(LinearLayout.DRAWING_CACHE_QUALITY_HIGH);
            linMain.setDrawingCacheBackgroundColor(Color.WHITE);
            cachebmp = loadBitmapFromView(linMain);
            cachebmpPath = BaseComFunc.saveImageToGallery(context, cachebmp);
            BaseToast.show(context, cachebmpPath != null ? "图片保存成功" : "图片保存失败");
        }
    };

    /**
     * Shared by both runnables; each snapshot overwrites the bitmap and path from the previous
     * one.
     */
    Bitmap cachebmp = null;
    String cachebmpPath = "";

    /**
     * Renders linMain to a temp file and shares that file path as an image on the platform picked
     * by shareType. Each branch registers this activity as the listener, so the result arrives in
     * onComplete, onError or onCancel.
     */
    final Runnable runnableTemp = new Runnable() {

        @Override
        public void run() {
            linMain.setDrawingCacheEnabled(true);
            linMain.setDrawingCacheQuality(LinearLayout.DRAWING_CACHE_QUALITY_HIGH);
            linMain.setDrawingCacheBackgroundColor(Color.WHITE);
            cachebmp = loadBitmapFromView(linMain);
            cachebmpPath = BaseComFunc.saveImageToTemp(context, cachebmp);

            if (shareType == 1) {
                ShareSDK.initSDK(context);
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitleUrl("");
                sp.setImagePath(cachebmpPath);
                Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                wechat.setPlatformActionListener(MiaoXiuErWeiMaActivty.this); // 设置分享事件回调
                wechat.share(sp);
            }
            if (shareType == 2) {
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.shareType = Platform.SHARE_IMAGE;
                sp.setTitleUrl("");
                sp.setImagePath(cachebmpPath);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(MiaoXiuErWeiMaActivty.this); // 设置分享事件回调
                wechat.share(sp);
            }
            // If the Weibo client is missing, a dialog is shown and no share is attempted, so no
            // listener callback follows.
            if (shareType == 3) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText("");
                sp.setImagePath(cachebmpPath);
                //获取微博对象
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

                //判断微博客户端是否存在
                if (weibo.isClientValid()) {
                    weibo.setPlatformActionListener(MiaoXiuErWeiMaActivty.this); // 设置分享事件回调
                    weibo.share(sp);
                } else {
                    CommonDialogShow.showMessage(context, "请先安装微博客户端！");
                }
            }
            if (shareType == 4) {
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitleUrl("");
                sp.setImagePath(cachebmpPath);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(MiaoXiuErWeiMaActivty.this); // 设置分享事件回调
                qq.share(sp);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_miaoxiu_erweima;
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
        linGoodsName = (LinearLayout) findViewById(R.id.linGoodsName);
        linGrid = (LinearLayout) findViewById(R.id.linGrid);
        ivImg = (KLMImageView) findViewById(R.id.ivImg);
        txtTime = (TextView) findViewById(R.id.txtTime);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        imgErWeiMa = (KLMImageView) findViewById(R.id.imgErWeiMa);
        linMain = (LinearLayout) findViewById(R.id.linMain);
        ivDownLoad = (ImageView) findViewById(R.id.ivDownLoad);
        ivDownLoad.setOnClickListener(this);
        txtXiHuan = (TextView) findViewById(R.id.txtXiHuan);
        txtLoginName = (TextView) findViewById(R.id.txtLoginName);
        linTopTag = (LinearLayout) findViewById(R.id.linTopTag);

        _progressDialog = new ComProgressDialog(context);

        initNoDataView();
        // init dereferences detail right away, so the starting intent must carry a serializable
        // "MMiaoXiuDetail" extra.
        detail = (MShowItemBean) getIntent().getSerializableExtra("MMiaoXiuDetail");


        init();
    }

    /**
     * Fills the header views from detail and hands the image list to MiaoXiuCommon.initViewFlow
     * with this activity as the image-ready callback. It then starts the QR request for the
     * current app type.
     */
    public void init() {
        imgPerHead.setImageUrl(context, detail.getTop_img());
        txtPerName.setText(detail.getName());
        txtTopName.setText(detail.getDescription());
        MiaoXiuCommon.setGoodInfo(detail.getGoods(), linGoodsName, context);
        MiaoXiuCommon.initViewFlow(detail.getImages(), linGrid, context, this);
        // A missing or non-numeric publish_time makes parseLong throw; the catch swallows it and
        // leaves txtTime unchanged.
        try {
            txtTime.setText(com.calretix.library.utils.BaseComFunc.transferLongToDate("MM-dd", Long.parseLong(detail.getPublish_time())));
        } catch (Exception e) {
        }
        // A praise count of 5 displays as "5人喜欢".
        txtXiHuan.setText(detail.getPraise_times() + "人喜欢");
        txtLoginName.setText(SharePreferenceGreedDaoUtil.getInstance(this).getCurrentUserName());
        // getKLMData and getData call different APIs with different request keys and response
        // models; requestError's retry uses this same check.
        if (AppInitData.getInstance().doesKLMApp()){
            getKLMData();
        }else {
            getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void btnDoClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected View mFailedLayout;
    LinearLayout load_fail_lly;

    /**
     * Must run before any request, because requestError uses load_fail_lly without a null check;
     * initView calls it before init.
     */
    private void initNoDataView() {
        load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
    }

    /**
     * errorMsg is not used. The fail layout is shown, and tapping it hides the layout and repeats
     * the QR request. Each call replaces the previous click listener, so repeated errors don't
     * stack retries.
     */
    public void requestError(String errorMsg) {
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load_fail_lly.setVisibility(View.GONE);
                if (AppInitData.getInstance().doesKLMApp()){
                    getKLMData();
                }else {
                    getData();
                }
            }
        });
        BaseLogUtils.d("ccc", "requestError()");
    }

    /**
     * Sends material_id to getErWeiMa on the io scheduler and handles the result on the main
     * thread. The progress dialog is dismissed in onCompleted on success and in onError on
     * failure.
     */
    public void getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("material_id", detail.getMaterial_id());
        _progressDialog.show();
        TalkNetWork.getInstance().getMiaoMiApi().getErWeiMa(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MResponseData>() {
                    @Override
                    public void onCompleted() {
                        _progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        _progressDialog.dismiss();
                        requestError("");
                    }

                    @Override
                    public void onNext(MResponseData mResponseData) {
                        if (mResponseData != null) {
                            // A response that fails validation only shows the server's message in
                            // a toast; the fail layout and retry are not offered in that case.
                            if (CommonUtilJson.ValidateResult(mResponseData)) {
                                try {
                                    // Any exception while parsing or reading the QR field,
                                    // including a null parsed object, is routed to requestError so
                                    // the user can retry.
                                    MMiaoXiuErWeiMa main = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MMiaoXiuErWeiMa.class);
                                    QrcodeUrl = main.getQrcode();
                                    // The load callback both displays the bitmap and counts it
                                    // toward readyImageSize.
                                    imgErWeiMa.setImageUrl(context, main.getQrcode(), new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            imgErWeiMa.setImageBitmap(resource);
                                            readyImageSize++;
                                        }
                                    });
                                } catch (Exception e) {
                                    requestError("");
                                    e.printStackTrace();
                                }
                            } else {
                                BaseToast.show(context, mResponseData.getStatus().getMerror().getShow_msg());
                            }
                        } else {
                            requestError("");
                        }
                    }
                });
    }

    /**
     * Sends the post id as "id" with from_type "1" to getKLMErWeiMa. Unlike getData, the dialog is
     * dismissed at the top of onNext, and onCompleted does nothing.
     */
    private void getKLMData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", detail.getMaterial_id());
        hashMap.put("from_type", "1");
        _progressDialog.show();
        TalkNetWork.getInstance().getPhpApi().getKLMErWeiMa(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                            // An unsuccessful response only shows biz_msg in a toast; QrcodeUrl
                            // stays empty, so sharing stays blocked.
                            if (mResponseData.doesSuccess()) {
                                try {
                                    MKLMErWeiMa main = JsonFuncMgr.getInstance().fromJsonDate(mResponseData.getData(), MKLMErWeiMa.class);
                                    // The QR link comes from getQrcode_url here, while getData
                                    // reads getQrcode; both end up in QrcodeUrl.
                                    QrcodeUrl = main.getQrcode_url();
                                    imgErWeiMa.setImageUrl(context, main.getQrcode_url(), new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            imgErWeiMa.setImageBitmap(resource);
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
     * Makes an ARGB_8888 bitmap of the view's current size, fills it white and draws the view into
     * it. For a 1080×1920 view this is 1080·1920·4 = 8,294,400 bytes. If the view has not been
     * laid out yet, its width or height is 0 and createBitmap throws IllegalArgumentException.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // The white fill gives transparent areas of the layout a white background in the saved or
        // shared PNG/JPEG.
        c.drawColor(Color.WHITE);
        // Lays the view out at the origin with its own size so drawing starts at the canvas's
        // top-left, whatever the view's position inside its parent.
        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }


    /**
     * Called back by MiaoXiuCommon as grid images finish loading.
     */
    @Override
    public void setNumReady() {
        readyImageSize++;
    }

    /**
     * Called by ShareSDK for whichever platform runnableTemp shared to; every platform shows the
     * same success toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        BaseToast.show(context, "分享成功");
    }

    /**
     * Prints the platform's error message to standard output and shows a generic failure toast;
     * the message is never shown to the user.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println("111---" + throwable.getMessage());
        BaseToast.show(context, "分享失败");
    }

    /**
     * A cancelled share gives no feedback to the user.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }
}
