/*
 * Shows a goods share card built from a CShareGoodsBean passed in the Intent under "detail": a QR
 * code of the link URL, the name, an optional author line, both prices, and one, two or four
 * product images. The card container linMain is drawn into a bitmap. The download button saves
 * that bitmap to the gallery. The share buttons save it to a temporary file and share it as an
 * image through ShareSDK to WeChat Moments, WeChat, Sina Weibo or QQ. onClick records the target
 * in shareType and posts runnableTemp, which reads it later. The activity is itself the share
 * callback that toasts the outcome.
 */
package com.calretix.talk.share_menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.MakeQRCodeUtil;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public class ShareGoodsQRCodeActivty extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    /**
     * Keeps a reference to the activity so the runnables and dialogs can use it for toasts, file
     * saving and ShareSDK calls.
     */
    Context context = this;

    KLMImageView mQRCodeImg;
    TextView mName;
    TextView mUser;
    TextView mPriceVip;
    TextView mPriceNormal;
    /**
     * Set in init; onClick and the runnables dereference it, so it must be non-null once the view
     * is set up.
     */
    private CShareGoodsBean mShareBean;
    /**
     * Four image slots. How many are visible and how large they are depends on the size of
     * cycle_pic.
     */
    KLMImageView mImg1;
    KLMImageView mImg2;
    KLMImageView mImg3;
    KLMImageView mImg4;

    KLMTopBarView inTitle;
    LinearLayout linWeChatMoments;
    LinearLayout linWeChat;
    LinearLayout linWeiBo;
    LinearLayout linQQ;
    /**
     * Everything inside this layout is what gets rendered into the saved or shared image.
     */
    LinearLayout linMain;

    ImageView ivBack;
    ImageView ivDownLoad;

    private ComProgressDialog _progressDialog;

    /**
     * Share target: 1 WeChat Moments, 2 WeChat, 3 Weibo, 4 QQ. While it is still 0, runnableTemp
     * saves the temp image but shares nothing.
     */
    private int shareType = 0;
    /**
     * Overwritten on every save or share, so it always holds the latest rendering and its file
     * path.
     */
    Bitmap cachebmp = null;
    String cachebmpPath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_share_goods;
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

        linMain = (LinearLayout) findViewById(R.id.linMain);

        _progressDialog = new ComProgressDialog(context);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivDownLoad = (ImageView) findViewById(R.id.ivDownLoad);

        ivBack.setOnClickListener(this);
        ivDownLoad.setOnClickListener(this);

        mQRCodeImg = (KLMImageView) findViewById(R.id.act_share_erweima);

        mPriceVip = (TextView) findViewById(R.id.act_share_goods_price);
        mPriceNormal = (TextView) findViewById(R.id.act_share_goods_price_normal);
        mName = (TextView) findViewById(R.id.act_share_goods_name);
        mUser = (TextView) findViewById(R.id.act_share_goods_user);

        mImg1 = (KLMImageView) findViewById(R.id.act_share_goods_img1);
        mImg2 = (KLMImageView) findViewById(R.id.act_share_goods_img2);
        mImg3 = (KLMImageView) findViewById(R.id.act_share_goods_img3);
        mImg4 = (KLMImageView) findViewById(R.id.act_share_goods_img4);

        // Must run after every findViewById above, because init writes into those views.
        init();
    }

    @Override
    public void onClick(View view) {
        // Each share button only goes ahead when link_url is non-empty. Otherwise it shows "QR
        // code image not obtained", and shareType keeps its previous value.
        if (view.getId() == R.id.linWeChatMoments) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(mShareBean.getLink_url())) {
                shareType = 1;
                // The Handler is created on the main thread, so the rendering and sharing in
                // runnableTemp run there 100 ms later.
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.linWeChat) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(mShareBean.getLink_url())) {
                shareType = 2;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.linWeiBo) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(mShareBean.getLink_url())) {
                shareType = 3;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.linQQ) {
            if (!com.calretix.library.utils.BaseComFunc.isNull(mShareBean.getLink_url())) {
                shareType = 4;
                new Handler().postDelayed(runnableTemp, 100);
            } else {
                BaseToast.show(context, "未获取到二维码图片");
            }
        } else if (view.getId() == R.id.ivBack) {
            onBackPressed();
        }else if(view.getId() == R.id.ivDownLoad){
            // Saving does not check link_url; it renders whatever the card currently shows.
            new Handler().postDelayed(runnable, 100);
        }
    }

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            linMain.setDrawingCacheEnabled(true);
            linMain.setDrawingCacheQuality(1048576);
            linMain.setDrawingCacheBackgroundColor(Color.WHITE);
            // The bitmap comes from loadBitmapFromView, which draws linMain onto its own white
            // canvas.
            cachebmp = loadBitmapFromView(linMain);
            cachebmpPath = BaseComFunc.saveImageToGallery(context, cachebmp);
            // saveImageToGallery signals failure by returning null; the toast reads "image saved"
            // or "image save failed".
            BaseToast.show(context, cachebmpPath != null ? "图片保存成功" : "图片保存失败");
        }
    };
    final Runnable runnableTemp = new Runnable() {
        @Override
        public void run() {
            linMain.setDrawingCacheEnabled(true);
            linMain.setDrawingCacheQuality(1048576);
            linMain.setDrawingCacheBackgroundColor(Color.WHITE);
            cachebmp = loadBitmapFromView(linMain);
            // The temp file is written before shareType is checked, so the same path feeds
            // whichever branch below matches.
            cachebmpPath = BaseComFunc.saveImageToTemp(context, cachebmp);
            if (shareType == 1) {
                ShareSDK.initSDK(context);
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                // Shared as an image from a local file path; the title URL is left empty.
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setTitleUrl("");
                sp.setImagePath(cachebmpPath);
                Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                wechat.setPlatformActionListener(ShareGoodsQRCodeActivty.this);
                wechat.share(sp);
            }
            if (shareType == 2) {
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.shareType = Platform.SHARE_IMAGE;
                sp.setTitleUrl("");
                sp.setImagePath(cachebmpPath);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(ShareGoodsQRCodeActivty.this);
                wechat.share(sp);
            }
            if (shareType == 3) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText("");
                sp.setImagePath(cachebmpPath);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Only Weibo checks for an installed client. Without one, it shows a dialog asking
                // the user to install the Weibo client and no share is attempted.
                if (weibo.isClientValid()) {
                    weibo.setPlatformActionListener(ShareGoodsQRCodeActivty.this);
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
                qq.setPlatformActionListener(ShareGoodsQRCodeActivty.this);
                qq.share(sp);
            }
        }
    };

    public void init() {
        // If the extra is missing, the QR step fails inside the try, but the lines after it
        // dereference the bean outside the try and throw.
        mShareBean = (CShareGoodsBean) getIntent().getSerializableExtra("detail");
        try {
            // Encodes link_url as a 400×400 QR bitmap; any exception leaves the QR view empty.
            Bitmap bitmap = MakeQRCodeUtil.makeQRImage(mShareBean.getLink_url(), 400, 400);
            mQRCodeImg.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mName.setText(mShareBean.getSpu_name());
        // The author line reads "by <name>" and is set GONE when the name is empty, so it takes no
        // space in the rendered card.
        if (!TextUtils.isEmpty(mShareBean.getUser_name())) {
            mUser.setText("by " + mShareBean.getUser_name());
            mUser.setVisibility(View.VISIBLE);
        } else {
            mUser.setText("");
            mUser.setVisibility(View.GONE);
        }
        mPriceVip.setText(mShareBean.getVip_price());
        mPriceNormal.setText("¥" + mShareBean.getNormal_price());
        // setFlags replaces all paint flags with strike-through plus anti-aliasing, which crosses
        // out the normal price.
        mPriceNormal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Size 1 uses one full-size image, size 2 or 3 uses the first two, and 4 or more uses the
        // first four. An empty list falls into the middle branch and get(0) throws.
        if (mShareBean.getCycle_pic().size() == 1) {
            mImg1.setImageUrl(this, mShareBean.getCycle_pic().get(0), 2);
            mImg1.setVisibility(View.VISIBLE);
            mImg2.setVisibility(View.GONE);
            mImg3.setVisibility(View.GONE);
            mImg4.setVisibility(View.GONE);
            // New MATCH_PARENT params replace the existing ones, so any layout rules the single
            // image had are dropped.
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mImg1.setLayoutParams(l);
        } else if (mShareBean.getCycle_pic().size() < 4) {
            mImg1.setImageUrl(this, mShareBean.getCycle_pic().get(0), 2);
            mImg2.setImageUrl(this, mShareBean.getCycle_pic().get(1), 2);
            mImg1.setVisibility(View.VISIBLE);
            mImg2.setVisibility(View.VISIBLE);
            mImg3.setVisibility(View.GONE);
            mImg4.setVisibility(View.GONE);

            // Each of the two images becomes a square half the screen width and is centred
            // vertically. On a 1080-pixel-wide screen each is 540×540. The existing params are
            // edited in place and set again so the new size takes effect.
            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();
            l1.width = ScreenUtil.getScreenWidth() / 2;
            l1.height = ScreenUtil.getScreenWidth() / 2;
            l1.addRule(RelativeLayout.CENTER_VERTICAL);

            RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) mImg2.getLayoutParams();
            l2.width = ScreenUtil.getScreenWidth() / 2;
            l2.height = ScreenUtil.getScreenWidth() / 2;
            l2.addRule(RelativeLayout.CENTER_VERTICAL);
            mImg1.setLayoutParams(l1);
            mImg2.setLayoutParams(l2);
        } else {
            mImg1.setImageUrl(this, mShareBean.getCycle_pic().get(0), 2);
            mImg2.setImageUrl(this, mShareBean.getCycle_pic().get(1), 2);
            mImg3.setImageUrl(this, mShareBean.getCycle_pic().get(2), 2);
            mImg4.setImageUrl(this, mShareBean.getCycle_pic().get(3), 2);

            mImg1.setVisibility(View.VISIBLE);
            mImg2.setVisibility(View.VISIBLE);
            mImg3.setVisibility(View.VISIBLE);
            mImg4.setVisibility(View.VISIBLE);

            // Same half-width squares as the two-image case, but without adding CENTER_VERTICAL;
            // their positions come from the layout's own rules.
            RelativeLayout.LayoutParams l1 = (RelativeLayout.LayoutParams) mImg1.getLayoutParams();
            l1.width = ScreenUtil.getScreenWidth() / 2;
            l1.height = ScreenUtil.getScreenWidth() / 2;

            RelativeLayout.LayoutParams l2 = (RelativeLayout.LayoutParams) mImg2.getLayoutParams();
            l2.width = ScreenUtil.getScreenWidth() / 2;
            l2.height = ScreenUtil.getScreenWidth() / 2;

            RelativeLayout.LayoutParams l3 = (RelativeLayout.LayoutParams) mImg3.getLayoutParams();
            l3.width = ScreenUtil.getScreenWidth() / 2;
            l3.height = ScreenUtil.getScreenWidth() / 2;

            RelativeLayout.LayoutParams l4 = (RelativeLayout.LayoutParams) mImg4.getLayoutParams();
            l4.width = ScreenUtil.getScreenWidth() / 2;
            l4.height = ScreenUtil.getScreenWidth() / 2;

            mImg1.setLayoutParams(l1);
            mImg2.setLayoutParams(l2);
            mImg3.setLayoutParams(l3);
            mImg4.setLayoutParams(l4);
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

    /**
     * Renders a view at its current measured size into a new ARGB_8888 bitmap filled with white,
     * using four bytes per pixel; a 1080×1920 view needs about 8.3 MB. If the view has not been
     * laid out, width or height is 0 and createBitmap throws.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        // Places the view at 0,0 with its own size so its content lands at the bitmap's top-left
        // corner.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Toast reads "share succeeded".
        BaseToast.show(context, "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The error message goes to standard output, then a "share failed" toast is shown.
        System.out.println("111---" + throwable.getMessage());
        BaseToast.show(context, "分享失败");
    }

    /**
     * A cancelled share gives no feedback.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

}
