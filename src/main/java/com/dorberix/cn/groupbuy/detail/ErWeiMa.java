/*
 * Shows a goods item's image, price, name and QR code from an MSpecial passed in the intent under
 * "goodsInfo", and lets the user save the whole panel as a PNG. InitView fills the views, or shows
 * a tap-to-retry failure layout when the extra is missing. Tapping save shows the tip and posts a
 * runnable that draws linMain into a bitmap. saveBitmap checks free space and writes the file, and
 * downNotification then reports the folder, asks the media scanner to index the file and
 * broadcasts that the image was saved.
 */
package com.dorberix.cn.groupbuy.detail;

import android.content.Context;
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
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.detail_bean.MSpecial;
import com.dorberix.cn.myshop.model.MTeamList;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CircleImageView;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 二维码
 */
public class ErWeiMa extends WActivity {

	Context context = this;

    @InjectView(id = R.id.linMain)
    private LinearLayout linMain;

    @InjectView(id = R.id.imgShop)
    private CircleImageView imgShop;
    @InjectView(id = R.id.txtShopName)
    private TextView txtShopName;
    @InjectView(id = R.id.ivGoodsImg)
    private ImageView ivGoodsImg;
    @InjectView(id = R.id.txtGoodsPrice)
    private TextView txtGoodsPrice;
    @InjectView(id = R.id.txtGoodsName)
    private TextView txtGoodsName;
    @InjectView(id = R.id.ivErWeiMaImg)
    private ImageView ivErWeiMaImg;
    @InjectView(id = R.id.txtTip)
    private TextView txtTip;

    @InjectView(id = R.id.load_fail_lly)
    private LinearLayout load_fail_lly;

    @InjectView(id = R.id.txtCancel, click = "btnClick")
    private TextView txtCancel;
    @InjectView(id = R.id.txtSaveImg, click = "btnClick")
    private TextView txtSaveImg;

    private ImageLoader mLoader;

	private MTeamList detail;

    /**
     * Folder that getDirectory appends to the external storage root.
     */
    private static final String SAVEPATH_CAMERA = "/DCIM/Camera";
	/******************下载图片相关**************************************/
    private static final int MB = 1024*1024;
    private static final String SAVEPATH = "/DCIM/dorberix"; // 保存位置
    /**
     * Minimum free megabytes; saveBitmap gives up when freeSpaceOnSD reports fewer.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10; // 保存内容最低剩余空间
    private static final int CACHE_SIZE = 300;

    @Override
    protected void LoadFram() {

        setContentView(R.layout.view_erweima);
    }

    @Override
    protected void initData() {


    }


    @Override
    protected void InitView() {

        // ImageLoader is a process-wide singleton, so it gets the default configuration only if
        // nothing has initialised it yet.
        mLoader = ImageLoader.getInstance();
        if (!mLoader.isInited()) {
            mLoader.init(ImageLoaderConfiguration.createDefault( context));
        }

		MSpecial detail=(MSpecial)getIntent().getSerializableExtra("goodsInfo");

		if(detail!=null){
            if (detail.getDetail_imgs() != null && detail.getDetail_imgs().size() > 0) {
                // The goods image is made a square of the screen width (a screen 1080 px wide
                // gives 1080×1080), and only the first detail image is shown.
                int width = RunTimeData.getInstance().getmScreenWidth();
                ivGoodsImg.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                mLoader.displayImage(detail.getDetail_imgs().get(0), ivGoodsImg, Constants.mOptions);
            }

			txtGoodsPrice.setText(detail.getVip_price());
			txtGoodsName.setText(detail.getSpu_name());

			mLoader.displayImage(detail.getSpu_qrcode(),ivErWeiMaImg,Constants.mOptions);
			// The tip stays hidden until a save starts; it is hidden again after the write succeeds
			// or fails.
			txtTip.setVisibility(View.GONE);

		}else{
            requestError();
		}
    }

    /**
     * Dismisses any wait dialog and shows the failure layout; tapping that layout hides it and
     * reruns InitView, which reads the same intent extra again.
     */
    public void requestError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        load_fail_lly.setVisibility(View.VISIBLE);
        load_fail_lly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                load_fail_lly.setVisibility(View.GONE);
                InitView();
            }
        });
        TConstants.printError("我的猫粮: onFailure()");
    }

    public void btnClick(View v){
        if(v.getId() == R.id.txtCancel){
            finish();
        }else if(v.getId() == R.id.txtSaveImg){
            txtTip.setVisibility(View.VISIBLE);
            // The capture is posted to the main thread's queue, so it runs after this click
            // handler returns rather than inside it.
            Handler mHandler = new Handler();
            mHandler.post(runnable);

        }
    }
    final Runnable runnable = new Runnable() {

        public void run() {

            linMain.setDrawingCacheEnabled(true);
            linMain.setDrawingCacheQuality(MB);
            linMain.setDrawingCacheBackgroundColor(Color.WHITE);

            Bitmap cachebmp = loadBitmapFromView(linMain);
            saveBitmap(cachebmp);
        }
    };


    /**
     * Draws the view onto a new ARGB_8888 bitmap of its current size, filled white first; the view
     * must already be laid out, because a zero width or height makes createBitmap throw.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        // 如果不设置canvas画布为白色，则生成透明
        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }

	/**
	 * Path of the file saveBitmap last tried to write; it is set before writing, and
	 * downNotification reads it for the media-scanner broadcast.
	 */
	String downFileName = "";
	// 将Bitmap存到指定路径
	public void saveBitmap(Bitmap bm) {
		// A null bitmap or less than 10 MB free ends the save after only a log line.
		if (bm == null) {
			TConstants.printError("下载图片为空...");
			return;
		}

		int free = freeSpaceOnSD();
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > free) {
			TConstants.printError("保存图片时SD卡空间不足...");
			return;
		}
		// Named by the current time to the second (img_qr_code_, then fourteen digits, then .png),
		// so two saves in the same second share one name and the second overwrites the first.
		String fileName = "img_qr_code_"	+ BaseComFunc.GetStringByDate(new Date(), "yyyyMMddHHmmss") + ".png";
		// 判断文件夹是否存在，不存在就建立
		String saveDir = getDirectory();
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = new File(saveDir + "/" + fileName);
		downFileName = file.getPath();
		try {
			TConstants.printTag("开始保存图片 ： " + file.getPath());
			file.createNewFile();
			OutputStream os = new FileOutputStream(file);
			// The stream is closed in finally, so a failed compress still releases the file; any
			// exception goes to the catch below, which hides the tip and shows a failure message.
			try {
				bm.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
			} finally {
				os.close();
			}
			Util.downNotification(this, file.getPath());
			TConstants.printTag("保存图片完成 ： " + file.getPath());
			downNotification();
		} catch (Exception e) {
			TConstants.printError("保存图片到SD卡出错...");
			e.printStackTrace();
			txtTip.setVisibility(View.GONE);
			DialogShow.showMessage(this, "保存图片失败");
		}
	}

	public void downNotification() {
		txtTip.setVisibility(View.GONE);
		DialogShow.showMessage(this, "图片已保存到：" + getDirectory());
		// Asks the media scanner to index the new file; it uses downFileName from saveBitmap, so
		// it must run after that path is set.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ downFileName)));
		//广播下载完成；
		Intent intent2 = new Intent();
		intent2.setAction("com.dorberix.cn.downimg");
		sendBroadcast(intent2);
	}

	/**
	 * 获取保存目录 保存路径：SD卡/DCIM/Camera
	 *
	 * @return
	 */
	private String getDirectory() {
		// Returns the external storage root followed by /DCIM/Camera.
		String dir = getSDPath() + SAVEPATH_CAMERA;
		return dir;

	}

	/**
	 * 获得SD卡路径
	 *
	 * @return
	 */
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}

		return sdDir != null ? sdDir.toString() : "";
	}

	/**
	 * Takes the text after the last slash, adds .jpg when that text has no dot, strips colon,
	 * asterisk, question mark, double quote, angle brackets and pipe, and prefixes IMG_. For
	 * example, a/b/photo gives IMG_photo.jpg.
	 */
	public String convertUrlToFileName(String url) {
		// 根据"/"所在位置,取得后面将来保存在本地的图片名，这里都统一命名为：IMG_原图片名
		String[] strs = url.split("/");
		TConstants.printTag("提取的要保存的图片名：" + strs[strs.length - 1]);
		String imageName = null;
		if (strs != null && strs[strs.length - 1] != null) {
			imageName = strs[strs.length - 1];
			if (!imageName.contains("."))
				imageName = imageName + ".jpg";
			imageName = imageName.replaceAll("[\\/:*?\"<>|]", "");
			TConstants.printTag("去掉特殊字符后的图片名：" + imageName);
		}

		return ("IMG_" + imageName);
	}

	public int freeSpaceOnSD() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

		// Available blocks times block size, in whole megabytes rounded down: 2,621,440 blocks of
		// 4096 bytes is 10,737,418,240 bytes, or 10240 MB. Doubles keep the product from
		// overflowing int.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}





}
