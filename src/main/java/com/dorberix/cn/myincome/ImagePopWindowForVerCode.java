/*
 * Runs a popup captcha in which the user turns four image pieces into place. Each showing asks the
 * server for a challenge: a key plus an image reference. LoadImageTask then loads that image off
 * the main thread and splits it into four pieces, one for each image view. Each click on a piece
 * moves that piece's counter through 0..3. Confirming posts the key and the four counters, and the
 * server's answer either accepts the code, sends a fresh challenge, or returns a message to show.
 * The network callbacks, the loading task and the click handler all share auth, mBitmap,
 * imagePieces and the counters, and they report to the optional listener.
 */
package com.dorberix.cn.myincome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorberix.cn.R;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.bean.CImagePiece;
import com.dorberix.cn.myincome.bean.MRefreshAuth;
import com.dorberix.cn.myincome.bean.MShowAuth;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SplitImage;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ImagePopWindowForVerCode extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View rootView;
    private ImageView imgVercode1;
    private ImageView imgVercode2;
    private ImageView imgVercode3;
    private ImageView imgVercode4;
    private ImageView imgReflsh;
    private LinearLayout vercode_code_layer;
    private ImageView refresh;
    private Button cancle;
    private Button sure;
    /**
     * The current challenge: the key sent back on validation and the image reference to load. It
     * stays null until the first refresh succeeds, and while it is null validateCode sends
     * nothing.
     */
    private MShowAuth auth;
    /**
     * Holds the whole decoded challenge image before splitting. It is cleared before every load,
     * so a failed load is seen as null and never re-splits the previous image.
     */
    private Bitmap mBitmap;

    /**
     * Holds the pieces from the last successful load. The click handlers ignore clicks until this
     * holds at least four.
     */
    List<CImagePiece> imagePieces;

    /**
     * May be null, so every callback on it is guarded.
     */
    private ImageWindowsVerCodeListener listener;
    private boolean fromQuickLogin = false;
    private boolean fromRegiest;

    /**
     * showNewPop replaces the in-place refresh when the refresh icon is clicked. onPopDismiss
     * fires from the dismiss listener on any dismissal, including cancel, success and outside
     * touch. onChecckSuccess fires before the popup closes on an accepted code.
     */
    public interface ImageWindowsVerCodeListener {
        /**
         * 继续刷新图片
         */
        public void showNewPop();

        /**
         * 关闭
         */
        public void onPopDismiss();

        public void onChecckSuccess();
    }

    public ImagePopWindowForVerCode(Context context, ImageWindowsVerCodeListener listene, boolean fromRegiest) {
        super(context);
        this.context = context;
        this.listener = listene;
        this.fromRegiest = fromRegiest;

        // A PopupWindow needs a background set for setOutsideTouchable to dismiss it when the user
        // touches outside.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (listener != null)
                    listener.onPopDismiss();
            }
        });
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.timepopwindow_anim_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.view_toast_input_vercode_img, null);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        imgVercode1 = (ImageView) rootView.findViewById(R.id.imgVercode1);
        imgVercode2 = (ImageView) rootView.findViewById(R.id.imgVercode2);
        imgVercode3 = (ImageView) rootView.findViewById(R.id.imgVercode3);
        imgVercode4 = (ImageView) rootView.findViewById(R.id.imgVercode4);

        imgReflsh = (ImageView) rootView.findViewById(R.id.imgReflsh);
        vercode_code_layer = (LinearLayout) rootView.findViewById(R.id.vercode_code_layer);

        imgVercode1.setOnClickListener(this);
        imgVercode2.setOnClickListener(this);
        imgVercode3.setOnClickListener(this);
        imgVercode4.setOnClickListener(this);

        refresh = (ImageView) rootView.findViewById(R.id.vercode_code_refresh);
        refresh.setOnClickListener(this);
        cancle = (Button) rootView.findViewById(R.id.vercode_code_cancle);
        cancle.setOnClickListener(this);
        sure = (Button) rootView.findViewById(R.id.vercode_code_sure);
        sure.setOnClickListener(this);
        // The loading indicator starts hidden, and onPostExecute hides it again while it shows the
        // code layer.
        imgReflsh.setVisibility(View.GONE);

        setContentView(rootView);
    }

    public void disMisPopwindow() {
        this.dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is updated and shown first and only then is a challenge requested, so every
        // showing fetches a new challenge.
        this.update();
        super.showAtLocation(parent, gravity, x, y);
        refreshAuth();
    }

    public void refreshAuth() {
        // The wait dialog is opened only when none is open. The HTTP callbacks and LoadImageTask
        // all share this one dialog: each callback closes it, and the task reopens it.
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(context, "请稍后...");
        }
        AjaxParams ajaxParams = new AjaxParams();
        String url = HttpClentLinkNet.getInstants().getAuthCode();

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, ajaxParams, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object object) {

                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                if (object != null) {
                    // auth is created once and reused. A refresh overwrites only its key and
                    // image_url.
                    if (auth == null) {
                        auth = new MShowAuth();
                    }
                    MRefreshAuth rAuth = new MRefreshAuth();
                    MResponse mResponse = JsonFuncMgr.getInstance().GetMResponse(object.toString());
                    // Here "0" is the only answer that counts as success, and any other code shows
                    // the server's message. An exception thrown while parsing or starting the task
                    // is caught without a message.
                    if (mResponse.getBiz_action().equals("0")) {
                        try {
                            rAuth = (MRefreshAuth) JsonFuncMgr.getInstance()
                                    .fromJson(mResponse, rAuth.getClass());
                            auth.setKey(rAuth.getKey());
                            auth.setImage_url(rAuth.getImage_url());
                            // A new task is made for each load because one AsyncTask instance can
                            // be executed only once.
                            LoadImageTask loadImageTask = new LoadImageTask(context);
                            loadImageTask.execute();
                        } catch (Exception e) {

                        }
                    } else {
                        CommonDialogShow.showMessage(context, mResponse.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                // Uses the fixed failure text when the error message is null or empty.
                if (strMsg != null && !"".equals(strMsg)) {
                    CommonDialogShow.showMessage(context, strMsg);
                } else {
                    CommonDialogShow.showMessage(context, "刷新验证码失败，请稍后重试");
                }

            }
        });
    }

    public void validateCode() {
        if (auth == null) {
            return;
        }
        if (!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(context, "请稍后...");
        }
        // The counters are joined in view order. For example, two clicks on piece 1 and one click
        // on piece 3 give "2,0,1,0".
        String strCode = countIndex1 + "," + countIndex2 + "," + countIndex3 + "," + countIndex4;
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("key", auth.getKey());
        ajaxParams.put("auth_code", strCode);
        String url = HttpClentLinkNet.getInstants().getValidateCode();

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object object) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                if (object != null) {
                    String json = String.valueOf(object);
                    MResponse mResponse = JsonFuncMgr.getInstance().GetMResponse(json);
                    // "2" means the server sent a new challenge in its data. auth is replaced
                    // whole, the message is shown and the new image is loaded, and a successful
                    // load resets the counters to 0.
                    if (mResponse.getBiz_action().equals("2")) {
                        try {
                            mBitmap = null;
                            auth = (MShowAuth) JsonFuncMgr.getInstance()
                                    .fromJsonDate(mResponse.getData(), auth.getClass());
                            CommonDialogShow.showMessage(context, mResponse.getBiz_msg());
                            LoadImageTask loadImageTask = new LoadImageTask(context);
                            loadImageTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mResponse.getBiz_action().equals("0")) {
                        if (listener != null)
                            listener.onChecckSuccess();
                        disMisPopwindow();
                    } else {
                        CommonDialogShow.showMessage(context, mResponse.getBiz_msg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                CommonDialogShow.showMessage(context, strMsg);
            }
        });
    }

    /**
     * One counter per piece, always in 0..3 through the modulo in onClick, and all four reset to 0
     * whenever a new image is split.
     */
    int countIndex1 = 0;
    int countIndex2 = 0;
    int countIndex3 = 0;
    int countIndex4 = 0;

    @Override
    public void onClick(View v) {
        // When a listener is set, the refresh click is handed to it through showNewPop and the
        // popup does not refresh itself.
        if (v.getId() == refresh.getId()) {
            if (listener != null) {
                listener.showNewPop();
            } else {
                refreshAuth();
            }

        } else if (v.getId() == cancle.getId()) {
            disMisPopwindow();
        } else if (v.getId() == sure.getId()) {
            String strCode = countIndex1 + "," + countIndex2 + "," + countIndex3 + "," + countIndex4;
            validateCode();
        } else if (v.getId() == R.id.imgVercode1) {
            if (imagePieces != null && imagePieces.size() >= 4) {
                countIndex1 += 1;
                // The counter wraps after four clicks: from 3 it goes 3+1=4 and 4%4=0. The piece's
                // bitmap and the new counter are then passed to SplitImage.scaleImage to redraw
                // that view.
                countIndex1 = countIndex1 % 4;
                SplitImage.scaleImage(imagePieces.get(0).bitmap, imgVercode1, countIndex1, context);
            }

        } else if (v.getId() == R.id.imgVercode2) {
            if (imagePieces != null && imagePieces.size() >= 4) {
                countIndex2 += 1;
                countIndex2 = countIndex2 % 4;
                SplitImage.scaleImage(imagePieces.get(1).bitmap, imgVercode2, countIndex2, context);
            }

        } else if (v.getId() == R.id.imgVercode3) {
            if (imagePieces != null && imagePieces.size() >= 4) {
                countIndex3 += 1;
                countIndex3 = countIndex3 % 4;
                SplitImage.scaleImage(imagePieces.get(2).bitmap, imgVercode3, countIndex3, context);
            }

        } else if (v.getId() == R.id.imgVercode4) {
            if (imagePieces != null && imagePieces.size() >= 4) {
                countIndex4 += 1;
                countIndex4 = countIndex4 % 4;
                SplitImage.scaleImage(imagePieces.get(3).bitmap, imgVercode4, countIndex4, context);
            }
        }

    }

    /**
     * 异步线程处理图片
     */
    protected class LoadImageTask extends AsyncTask<Object, Integer, MResponse> {
        private Context _context;

        public LoadImageTask(Context context) {
            _context = context;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Cleared so that onPostExecute can tell a failed load, which leaves null, from
                // the previous image.
                mBitmap = null;
                if (!DialogUtils.isShowWaitDialog()) {
                    DialogUtils.showWaitDialog(context, "请稍后...");
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected MResponse doInBackground(Object... params) {
            try {
                // First tries BaseComFunc.stringtoBitmap on the image_url value. Only if that
                // throws or leaves mBitmap null is the value fetched as an HTTP URL.
                mBitmap = BaseComFunc.stringtoBitmap(auth.getImage_url());
            } catch (Exception e) {
            }
            if (mBitmap == null) {
                try {
                    InputStream is = getImageStream(auth.getImage_url());
                    try {
                        mBitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                } catch (Exception e) {
                }
            }
            // The returned object carries nothing, because onPostExecute reads only mBitmap.
            return new MResponse();
        }

        @Override
        protected void onPostExecute(MResponse result) {
            if (DialogUtils.isShowWaitDialog()) {
                DialogUtils.dismissDialog();
            }
            try {
                imgReflsh.setVisibility(View.GONE);
                vercode_code_layer.setVisibility(View.VISIBLE);
                // On failure the earlier pieces and counters are left as they were.
                if (mBitmap == null) {
                    CommonDialogShow.showMessage(context, "获取图片验证码失败");
                } else {
                    // The counters are reset before the new pieces are shown, so every piece
                    // starts at 0.
                    countIndex1 = 0;
                    countIndex2 = 0;
                    countIndex3 = 0;
                    countIndex4 = 0;
                    imagePieces = SplitImage.split(mBitmap, 4, 1);// 等份数为4份，调用split方法生成了图片碎片信息
                    // Pieces 0..3 go to views 1..4 in order, the same order as the counters in the
                    // submitted code.
                    imgVercode1.setImageBitmap(imagePieces.get(0).bitmap);
                    imgVercode2.setImageBitmap(imagePieces.get(1).bitmap);
                    imgVercode3.setImageBitmap(imagePieces.get(2).bitmap);
                    imgVercode4.setImageBitmap(imagePieces.get(3).bitmap);

                }
            } catch (Exception e) {
                // Covers, for example, split returning fewer than four pieces, where get throws
                // and the network-failure message is shown.
                imgReflsh.setVisibility(View.GONE);
                vercode_code_layer.setVisibility(View.VISIBLE);
                CommonDialogShow.showMessage(context, "获取图片验证码失败,请检查网络");
            }
        }
    }

    /**
     * http请求读取图片数据
     */
    public InputStream getImageStream(String path) throws Exception {
        // path must be an absolute URL. A malformed value throws to the caller's catch, which
        // leaves mBitmap null.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Sets only a five-second connect timeout, with no read timeout.
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        // Only HTTP 200 returns a stream, which the caller closes. Any other status disconnects
        // and returns null.
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

}
