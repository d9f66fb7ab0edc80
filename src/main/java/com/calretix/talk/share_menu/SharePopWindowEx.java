/*
 * Shows a pop-up of share targets and sends the content held in its fields to WeChat, WeChat
 * Moments, QQ or Weibo through ShareSDK. A caller builds it with a content mode, calls
 * initShareParams to load the title, text, URL, image and the two header strings, then calls
 * showShareWindow to inflate and wire the view. Tapping a target closes the pop-up and calls
 * share, which picks the platform. The per-platform methods then pick which fields go into the
 * ShareParams, based on the shareType field fixed at construction. Results reach the caller only
 * through the PlatformActionListener, which is attached to each platform just before its share
 * call.
 */
package com.calretix.talk.share_menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.StringUtils;

public class SharePopWindowEx extends PopupWindow {
    private Context context;

    /**
     * Content mode that every share* method reads to choose which fields go into the request. It
     * is only assigned by the constructors, so it stays fixed for the life of the window. Inside
     * share it is hidden by the parameter of the same name, which is a platform code instead.
     */
    private int shareType;

    private KLMEduSohoIconTextView closeIcon;
    private LinearLayout weixinLayout;
    private LinearLayout pengyouquanLayout;
    private LinearLayout qqLayout;
    private LinearLayout weiboLayout;

    private TextView titleText;
    private TextView desText;
    private PlatformActionListener platformActionListener;
    /**
     * Fetched in share only for the WeChat client check; the WeChat share methods use their own
     * local Platform variables of the same name.
     */
    private Platform wechat;
    /**
     * Platform codes that the click handlers pass to share; the share* methods do not compare the
     * shareType field against these names but against the literal modes 1 to 5.
     */
    public static final int SHARE_TYPE_WECHAT_MOMENT = 0;
    public static final int SHARE_TYPE_WECHAT = 1;
    public static final int SHARE_TYPE_WEIBO =2;
    public static final int SHARE_TYPE_QQ = 3;

    /**
     * Result of the latest WeChat client check; share sets it and reads it straight away.
     */
    private boolean haveWeiXin = false;

    private String title;
    private String url;
    private String text;
    private String imgPath;

    /**
     * Decoded from the app icon resource by initShareParams and sent as image data where imgPath
     * is empty; it stays null if initShareParams never ran with a non-null model.
     */
    private Bitmap appIcon;

    private String shareUITitle;
    private String shareUIContent;
    private String textDes;
    /**
     * The mode is stored as given, with no range check; a share* method with no branch for that
     * value sends nothing.
     */
    public SharePopWindowEx(Context context, int shareType){
        this.context = context;
        this.shareType = shareType;
    }
    /**
     * Defaults the content mode to 1, the numeric value of SHARE_TYPE_WECHAT, though the share*
     * methods read it as a content mode.
     */
    public SharePopWindowEx(Context context){
        this.context = context;
        this.shareType = SHARE_TYPE_WECHAT;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * Builds a fresh content view on each call and copies shareUITitle and shareUIContent into the
     * header, so initShareParams must run first or the header is set from null. It sizes and
     * configures the window but makes no show call of its own.
     */
    public void showShareWindow(){

        View view = LayoutInflater.from(context).inflate(R.layout.view_share_base, null);

        closeIcon = (KLMEduSohoIconTextView) view.findViewById(R.id.share_close);

        closeIcon.setOnClickListener(v -> SharePopWindowEx.this.dismiss());

        titleText = (TextView) view.findViewById(R.id.share_title);
        desText = (TextView) view.findViewById(R.id.share_des);
        weixinLayout = (LinearLayout) view.findViewById(R.id.share_weixin);
        // Each row passes a platform code to share, not a content mode.
        weixinLayout.setOnClickListener(v -> share(SHARE_TYPE_WECHAT));

        pengyouquanLayout = (LinearLayout) view.findViewById(R.id.share_pengyouquan);
        pengyouquanLayout.setOnClickListener(v -> share(SHARE_TYPE_WECHAT_MOMENT));

        qqLayout = (LinearLayout) view.findViewById(R.id.share_qq);
        qqLayout.setOnClickListener(v -> share(SHARE_TYPE_QQ));
        weiboLayout = (LinearLayout) view.findViewById(R.id.share_weibo);
        weiboLayout.setOnClickListener(v -> share(SHARE_TYPE_WEIBO));

        titleText.setText(shareUITitle);
        desText.setText(shareUIContent);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus together with outside touch lets a tap outside the window or the back key close
        // it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置外部可点击
        this.setOutsideTouchable(true);
        // An empty BitmapDrawable gives the window a non-null background, which older Android
        // releases need before outside touches and the back key will dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setContentView(view);

        // share's WeChat client check calls getPlatform before any share* method initialises
        // ShareSDK again, so it relies on this call having run.
        ShareSDK.initSDK(context);

    }

    /**
     * Copies the model's fields and the two header strings and decodes the fallback icon. With a
     * null model nothing is assigned, including the header strings, so earlier or null values
     * remain.
     */
    public void initShareParams(ShareModel shareModel, String shareUITitle,String shareUIContent){
        if(shareModel!=null) {
            this.title = shareModel.getTitle();
            this.text = shareModel.getText();
            this.url = shareModel.getUrl();
            this.imgPath = shareModel.getImageUrl();
            this.shareUITitle = shareUITitle;
            this.shareUIContent = shareUIContent;
            appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.klm_app_icon);
        }
    }

    /**
     * Dismisses first so the pop-up closes on every path. For either WeChat code it requires an
     * installed client; otherwise it shows an install prompt and returns. Weibo checks its own
     * client later, and QQ is not checked. Example: the WeChat row passes 1, the client is found,
     * and shareWechat runs with the default field value 1, sending title, text, URL and imgPath.
     */
    private void share(int shareType){
        SharePopWindowEx.this.dismiss();

        if (shareType == SHARE_TYPE_WECHAT_MOMENT || shareType == SHARE_TYPE_WECHAT){
            wechat = ShareSDK.getPlatform(Wechat.NAME);
            haveWeiXin = wechat.isClientValid();
            if(!haveWeiXin){
                CommonDialogShow.showMessage(context, "请先安装微信客户端");
                return;
            }
        }

        switch (shareType) {
            case SHARE_TYPE_WECHAT_MOMENT:
                shareWechatMoments();
                break;
            case SHARE_TYPE_WECHAT:
                shareWechat();
                break;
            case SHARE_TYPE_WEIBO:
                shareWeibo();
                break;
            case SHARE_TYPE_QQ:
                shareQQ();
                break;
        }
    }

    /**
     * Sends only when the Weibo client is installed; otherwise it shows an install prompt. Modes
     * 1, 2 and 4 build the same request: the text plus URL body, with imgPath or, if that is
     * empty, the decoded icon as image data. Mode 5 adds a title and URL and sets share type 4,
     * falling back to SharePopupWindow.defaultImg as an image URL instead of the icon. Mode 3
     * sends the body alone with share type 1.
     */
    private void shareWeibo(){
        ShareSDK.initSDK(context);
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (sina.isClientValid()) {
            if (shareType == 5) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setShareType(4);
                sp.setTitle(title);
                // The body is the text, a newline, then the URL; with text "Hi" and url "u" it
                // becomes "Hi\nu".
                sp.setText(text + "\n" + url);
                if(StringUtils.isEmpty(imgPath)){
                    sp.setImageUrl(SharePopupWindow.defaultImg);
                }else{
                    sp.setImageUrl(imgPath);
                }
                sp.setUrl(url);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            } else if (shareType == 4) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText(text + "\n" + url);
                if(StringUtils.isEmpty(imgPath)){
                    sp.setImageData(appIcon);
                }else{
                    sp.setImageUrl(imgPath);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            } else if (shareType == 3) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setShareType(1);
                sp.setText(text + "\n" + url);
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            } else if (shareType == 2) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText(text + "\n" + url);
                if(StringUtils.isEmpty(imgPath)){
                    sp.setImageData(appIcon);
                }else{
                    sp.setImageUrl(imgPath);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            } else if (shareType == 1) {
                SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                sp.setText(text + "\n" + url);
                if(StringUtils.isEmpty(imgPath)){
                    sp.setImageData(appIcon);
                }else{
                    sp.setImageUrl(imgPath);
                }
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(platformActionListener);
                weibo.share(sp);
            }
        }else{
            CommonDialogShow.showMessage(context,"请先安装微博客户端！");
        }
    }

    /**
     * Every branch sets title, title URL and an image (imgPath, or the icon when it is empty), and
     * only the text differs. Modes 1, 3 and 5 send the plain text, mode 4 sends the text, a
     * newline and the URL, and mode 2 sends the URL alone. Mode 5 also sets the URL field.
     */
    private void shareQQ(){
        ShareSDK.initSDK(context);
        if (shareType == 5) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            sp.setUrl(url);
            if(StringUtils.isEmpty(imgPath)){
                sp.setImageData(appIcon);
            }else{
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        } else if (shareType == 4) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text + "\n" + url);
            if(StringUtils.isEmpty(imgPath)){
                sp.setImageData(appIcon);
            }else{
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        } else if (shareType == 3) {
            TConstants.printTag("QQ 分享文字...");
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            if(StringUtils.isEmpty(imgPath)){
                sp.setImageData(appIcon);
            }else{
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        }

        // This starts a separate if, but the mode values are distinct, so at most one branch
        // across both chains runs.
        if (shareType == 2) {
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(url);
            if(StringUtils.isEmpty(imgPath)){
                sp.setImageData(appIcon);
            }else{
                sp.setImageUrl(imgPath);
            }
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        } else if (shareType == 1) {
            TConstants.printTag("QQ 分享图片...");
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            if(StringUtils.isEmpty(imgPath)){
                sp.setImageData(appIcon);
            }else{
                sp.setImageUrl(imgPath);
            }
            // For mode 1 only, logs every value sent, including the URL.
            TConstants.printTag("QQ分享参数：" + "title : " + title + " url : "
                    + url + " text : " + text + " imgpath : " + imgPath);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(platformActionListener);
            qq.share(sp);
        }
    }

    /**
     * Modes 4 and 5 build identical requests: share type 4 with title, text, both URLs and imgPath
     * or the icon. Mode 3 puts the text in the title slot and sends no text field. Mode 2 uses
     * share type 2 with the text, a newline and the URL, and passes imgPath with no icon fallback.
     * Each branch initialises ShareSDK itself.
     */
    private void shareWechatMoments(){
        if (shareType == 5) {
            ShareSDK.initSDK(context);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(4);
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            sp.setUrl(url);
            if(StringUtils.isEmpty(imgPath)){
                sp.setImageData(appIcon);
            }else{
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 4) {
            ShareSDK.initSDK(context);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(4);
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text);
            sp.setUrl(url);
            if(StringUtils.isEmpty(imgPath)){
                sp.setImageData(appIcon);
            }else{
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 2) {
            ShareSDK.initSDK(context);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url);
            sp.setText(text +"\n"+ url);
            sp.setImageUrl(imgPath);
            sp.setShareType(2);
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 3) {
            ShareSDK.initSDK(context);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(4);
            // In this mode the title slot carries the text, not the title.
            sp.setTitle(text);
            sp.setTitleUrl(url);
            sp.setUrl(url);

            if(StringUtils.isEmpty(imgPath)){
                sp.setImageData(appIcon);
            }else{
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        }
    }

    /**
     * Only mode 5 falls back to the icon when imgPath is empty; the other modes pass imgPath as it
     * is. Modes 1, 3 and 5 send title, text and URL with share type 4. Mode 4 sends the URL in
     * place of the text. Mode 2 sends just the image with share type 2.
     */
    private void shareWechat(){
        ShareSDK.initSDK(context);
        if (shareType == 5) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = 4;
            sp.setTitle(title);
            sp.setText(text);
            sp.setUrl(url);
            if(StringUtils.isEmpty(imgPath)){
                sp.setImageData(appIcon);
            }else{
                sp.setImageUrl(imgPath);
            }
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            // The listener is attached right before share so this request's callbacks reach the
            // caller; if setPlatformActionListener was never called, null is attached.
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 4) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = 4;
            sp.setTitle(title);
            sp.setText(url);
            sp.setUrl(url);
            sp.setImageUrl(imgPath);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 3) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = 4;
            sp.setTitle(title);
            sp.setText(text);
            sp.setUrl(url);
            sp.setImageUrl(imgPath);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 2) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = 2;
            sp.setImageUrl(imgPath);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        } else if (shareType == 1) {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.shareType = 4;
            sp.setTitle(title);
            sp.setText(text);
            sp.setUrl(url);
            sp.setImageUrl(imgPath);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(platformActionListener);
            wechat.share(sp);
        }
    }
}
