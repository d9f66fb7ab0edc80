/*
 * Shows a group's QR code page: the group name, a caption, a composite avatar built from up to
 * four member image URLs, and, unless the page was opened for an invite, a QR bitmap encoded from
 * the "rqcodeUrl" extra. LoadFram reads every intent extra into fields, and InitView relies on
 * those fields, so LoadFram must run first. Tapping the QR image opens a Save/Cancel dialog.
 * Choosing Save posts runnable, which renders content_layout to a white-backed bitmap; saveBitmap
 * then writes it as a timestamped PNG under the external storage DCIM/Camera folder, and
 * downNotification triggers a media scan and shows a toast.
 */
package com.calretix.talk.chat.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CommonSettingTopView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * 类的功能描述：群聊二维码详情页
 */
public class CommonGroupRQCodeDetailActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Edge length passed to the QR encoder for the generated bitmap.
     */
    private static final int CACHE_SIZE = 300;  //二维码图片大小
    /**
     * Measured in MB, the unit that freeSpaceOnSD returns.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10; // 剩余空间小于这个值就不要保存到本地了
    private static final String SAVEPATH_CAMERA = "/DCIM/Camera";    //图片保存位置
    /**
     * These match the positions of "保存" and "取消" in the dialog's items array, and the dialog
     * listener switches on that index.
     */
    protected static final int SAVE_PICTURE = 0;
    protected static final int CANCEL_PICTURE = 1;
    private static final String SAVEPATH = "/DCIM/dorberix";
    private static final int MB = 1024 * 1024;  // 1 Mb

    private TextView groupNameText, qrcodeCommentText, tipsTextview;
    private ImageView rqcodePhotoView, img;
    private RelativeLayout content_layout;
    private View head;
    private SimpleDraweeView head1, head2, head3, head4;
    private LinearLayout headLayoutTop, headLayoutBottom;

    private String rqcodeUrl, mGroupName; //二维码地址
    private String qrcodeComment;   //二维码下边的文字
    private String saveImageName;

    private ArrayList<String> avatar_urls;

    private boolean is_invite;

    @Override
    protected void InitView() {
        rqcodePhotoView = (ImageView) findViewById(R.id.rqcode_photo);
        groupNameText = (TextView) findViewById(R.id.group_name);
        qrcodeCommentText = (TextView) findViewById(R.id.qrcode_comment);
        tipsTextview = (TextView) findViewById(R.id.tipsTextview);
        content_layout = (RelativeLayout) findViewById(R.id.content_layout);

        img = (ImageView) findViewById(R.id.groupchat_item_img);
        head = findViewById(R.id.head);
        head1 = (SimpleDraweeView) findViewById(R.id.head_group_1);
        head2 = (SimpleDraweeView) findViewById(R.id.head_group_2);
        head3 = (SimpleDraweeView) findViewById(R.id.head_group_3);
        head4 = (SimpleDraweeView) findViewById(R.id.head_group_4);
        headLayoutTop = (LinearLayout) findViewById(R.id.head_group_top);
        headLayoutBottom = (LinearLayout) findViewById(R.id.head_group_bottom);

        setTopViewBackListener();

        groupNameText.setText(mGroupName);
        qrcodeCommentText.setText(qrcodeComment);
        setGroupImage(avatar_urls);

        // On an invite, only the tip is shown: no QR code is generated and the image gets no click
        // listener, so the save dialog cannot open.
        if (is_invite) {
            tipsTextview.setVisibility(View.VISIBLE);
        } else {
            tipsTextview.setVisibility(View.GONE);
            rqcodePhotoView.setOnClickListener(this);
            // Encoding runs on a worker thread, and the bitmap is set on the UI thread once it is
            // ready.
            newCodeImage();
        }
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.activity_common_group_rqcode_detail);
        rqcodeUrl = getIntent().getStringExtra("rqcodeUrl");
        qrcodeComment = getIntent().getStringExtra("qrcodeComment");
        mGroupName = getIntent().getStringExtra("groupName");
        avatar_urls = getIntent().getStringArrayListExtra("avatar_urls");
        is_invite = getIntent().getBooleanExtra("is_invite", false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rqcode_photo) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(""); //设置Dialog的Title
            String[] items = new String[]{"保存", "取消"};
            builder.setNegativeButton(null, null);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case SAVE_PICTURE:
                            // 保存到本地操作
                            new Handler().post(runnable);
                            break;
                        case CANCEL_PICTURE:
                        default:
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * 新生成一个二维码图片
     */
    private void newCodeImage() {
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(rqcodeUrl, CACHE_SIZE);

                runOnUiThread(new Runnable() {
                    public void run() {
                        rqcodePhotoView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * 根据头像链接数组，构造群头像
     *
     * @param avatar_urls
     */
    private void setGroupImage(ArrayList<String> avatar_urls) {
        ArrayList<SimpleDraweeView> heads = new ArrayList<>();
        heads.add(head1);
        heads.add(head2);
        heads.add(head3);
        heads.add(head4);

        ArrayList<LinearLayout> headLayout = new ArrayList<LinearLayout>();
        headLayout.add(headLayoutTop);
        headLayout.add(headLayoutBottom);

        // avatar_urls comes straight from the intent extra and is dereferenced here without a
        // check.
        int count = avatar_urls.size();

        if (count > 0) {
            head.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);

            // Three avatars use a 1-over-2 arrangement: URL 0 goes to head1, URLs 1 and 2 go to
            // head3 and head4 (index i+1), and head2 is hidden so the top row holds a single
            // image.
            if (count == 3) {
                for (int i = 0; i < count; i++) {
                    String headPath = avatar_urls.get(i);
                    // An empty URL is skipped, which leaves that slot's visibility as the layout
                    // defined it.
                    if (StringUtils.isEmpty(headPath)) {
                        continue;
                    }
                    if (i == 0) {
                        heads.get(i).setImageURI(Uri.parse(headPath));
                        heads.get(i).setVisibility(View.VISIBLE);
                    } else {
                        heads.get(i + 1).setImageURI(Uri.parse(headPath));
                        heads.get(i + 1).setVisibility(View.VISIBLE);
                    }
                }

                heads.get(1).setVisibility(View.GONE);
                headLayout.get(0).setVisibility(View.VISIBLE);
                headLayout.get(1).setVisibility(View.VISIBLE);

            } else {
                // With four or more URLs, only the first four are used. With one or two URLs, the
                // loop stops at count and the branches below hide the unused slots.
                for (int i = 0; i < 4 && i < count; i++) {
                    String headPath = avatar_urls.get(i);
                    if (StringUtils.isEmpty(headPath)) {
                        continue;
                    }

                    heads.get(i).setImageURI(Uri.parse(headPath));
                    heads.get(i).setVisibility(View.VISIBLE);
                }

                // Two avatars fill the top row and hide the bottom row. One avatar shows head1
                // alone. Four or more show both rows.
                if (count == 2) {
                    headLayout.get(0).setVisibility(View.VISIBLE);
                    headLayout.get(1).setVisibility(View.GONE);

                    heads.get(2).setVisibility(View.GONE);
                    heads.get(3).setVisibility(View.GONE);
                } else if (count == 1) {
                    headLayout.get(0).setVisibility(View.VISIBLE);
                    headLayout.get(1).setVisibility(View.GONE);

                    heads.get(1).setVisibility(View.GONE);
                    heads.get(2).setVisibility(View.GONE);
                    heads.get(3).setVisibility(View.GONE);
                } else {
                    headLayout.get(0).setVisibility(View.VISIBLE);
                    headLayout.get(1).setVisibility(View.VISIBLE);
                }

            }

        } else {
            // With no URLs, the composite avatar is hidden and the single image is shown instead.
            head.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载Bitmap
     *
     * @param v
     * @return
     */
    private Bitmap loadBitmapFromView(View v) {
        // The view must already have a nonzero laid-out size, because Bitmap.createBitmap rejects
        // zero width or height.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // The white fill gives transparent areas of the view a solid background in the saved PNG.
        c.drawColor(Color.WHITE);
        // Re-laying the view at origin (0,0) makes it draw from the bitmap's top-left corner
        // rather than from its offset within its parent.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 保存这个view的截图
            content_layout.setDrawingCacheEnabled(true);
            content_layout.setDrawingCacheQuality(MB);
            content_layout.setDrawingCacheBackgroundColor(Color.WHITE);

            // The bitmap comes from drawing the view directly in loadBitmapFromView, not from the
            // drawing cache configured above.
            Bitmap cachebmp = loadBitmapFromView(content_layout);

            saveBitmap(cachebmp);
        }
    };

    String downFileName = "";

    public void saveBitmap(Bitmap bm) {

        if (bm == null) {
            TConstants.printError("下载图片为空...");
            return;
        }

        // Stops when free space is under 10 MB. For example, freeSpaceOnSD returning 9 skips the
        // save, and only a log entry is written.
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSD()) {
            TConstants.printError("保存图片时SD卡空间不足...");
            return;
        }

        // The second-level timestamp keeps names unique unless two saves happen within the same
        // second.
        String fileName = "img_qr_code_" + BaseComFunc.GetStringByDate(new Date(), "yyyyMMddHHmmss") + ".png";

        String saveDir = getDirectory();

        // mkdirs creates any missing parent folders, such as DCIM, along with Camera.
        File dirFile = new File(saveDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs(); // 创建文件夹
        }

        File file = new File(saveDir + "/" + fileName);
        // Stored before writing so that downNotification can point the media scanner at this exact
        // file.
        downFileName = file.getPath();
        try {

            TConstants.printTag("开始保存图片 ： " + file.getPath());

            file.createNewFile(); // 创建文件
            OutputStream os = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
            } finally {
                os.close();
            }
            TConstants.printTag("保存图片完成 ： " + file.getPath());
            // 发送通知
            downNotification();
        } catch (Exception e) {
            TConstants.printError("保存图片到SD卡出错...");
            e.printStackTrace();
            BaseToast.showShort(this, "图片保存失败");
        }
    }

    // 完成之后提示
    public void downNotification() {
        BaseToast.showShort(this, "图片已保存到：" + getDirectory());
        // The media scanner broadcast makes the new image visible to gallery apps without waiting
        // for a full rescan.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downFileName)));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content_layout.getLayoutParams();
        // Adds horizontal centering to content_layout after each successful save.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);  // 布局水平居中
        content_layout.setLayoutParams(layoutParams);
    }

    // 获取保存的路径
    private String getDirectory() {
        // When storage is not mounted, getSDPath returns "", so this becomes the relative path
        // "/DCIM/Camera".
        String dir = getSDPath() + SAVEPATH_CAMERA;
        return dir;
    }

    private String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
        }
        return sdDir != null ? sdDir.toString() : "";
    }


    /**
     * 从网络地址中提取要保存的图片文件名
     *
     * @param url 网络地址，提取文件名
     */
    public String convertUrlToFileName(String url) {
        // Takes the last path segment. Java's split drops trailing empty strings, so "a/b/" yields
        // "b". Names without a dot get ".jpg" appended, and the characters / : * ? " < > | are
        // removed. For example, "a/b/code" becomes "IMG_code.jpg".
        String[] split = url.split("/");
        // 打印地址
        TConstants.printTag("提取的要保存的图片名：" + split[split.length - 1]);
        String imageName = null;
        if (split == null || split[split.length - 1] == null) {
            // 空的地址
        } else {
            imageName = split[split.length - 1];

            if (!imageName.contains(".")) {
                imageName = imageName + ".jpg";
            }

            imageName = imageName.replaceAll("[\\/:*?\"<>|]", "");

            TConstants.printTag("去掉特殊字符后的图片名：" + imageName);
        }
        return "IMG_" + imageName;
    }

    /**
     * 计算SD卡的剩余空间
     *
     * @return 剩余空间，单位MB
     */
    public int freeSpaceOnSD() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // Computed in double to avoid int overflow in blocks × block size. For example, 5000
        // blocks of 4096 bytes = 20,480,000 bytes, which divided by 1,048,576 gives 19.53 and
        // truncates to 19.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    /**
     * Wires the back arrow to finish() only when the top view exists and has no callback of its
     * own, so an existing callback is left in charge of back handling.
     */
    private void setTopViewBackListener() {
        final CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        if (topView != null) {
            if (topView.getCallBack() == null) {
                final View backImage = findViewById(R.id.top_back_arrow);
                if (backImage != null) {
                    backImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        }
    }

}
