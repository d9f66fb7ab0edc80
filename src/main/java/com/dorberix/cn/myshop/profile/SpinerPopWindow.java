/*
 * Popup menu that lets the user take a photo or pick one from the gallery for a WActivity. Each
 * choice starts the system camera (request code 1) or content picker (request code 0) through that
 * activity, so results arrive in the activity's onActivityResult. For the camera, the target file
 * path goes first to the registered CameraListener, because with EXTRA_OUTPUT the photo is written
 * to that file and the caller needs the path later. While shown, the popup dims the activity and
 * restores it on dismiss.
 */
package com.dorberix.cn.myshop.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.calretix.talk.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择拍照或相册的pop
 * 
 */
public class SpinerPopWindow extends PopupWindow implements
		View.OnClickListener {
	private Context mContext;
	private RelativeLayout menu0, menu1, menu2;
	private LinearLayout backLayout;
	/**
	 * Used to start the camera and picker for a result, to check permissions and to dim its
	 * window.
	 */
	private WActivity activity;
	/**
	 * Set in init to the DCIM folder on external storage; setDirPath changes where the next camera
	 * photo goes.
	 */
	private String dirPath;
	private ArrayList<String> imgPath;
	private CameraListener cameraLintener;

	public SpinerPopWindow(Context context, WActivity act) {
		super(context);
		this.mContext = context;
		this.activity = act;
		init();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The transparent background is set after showing, and the activity is dimmed to alpha 0.5
		// until the dismiss listener resets it to 1 and restores the window background colour;
		// each showing replaces the earlier dismiss listener.
		super.showAtLocation(parent, gravity, x, y);
		ColorDrawable backgroundDrawable = new ColorDrawable(0x00000000); // 去除pop默认背景色
		this.setBackgroundDrawable(backgroundDrawable);
		CommonUtil.backgroundAlpha(activity, 0.5f); // 改变页面透明度

		this.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				activity.getWindow().setBackgroundDrawableResource(
						R.color.miaomi_window_backgroud_color);
				CommonUtil.backgroundAlpha(activity, 1);
			}

		});

	}

	private void init() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.material_center_upload_menu, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		menu0 = (RelativeLayout) view.findViewById(R.id.mcu_item1);
		menu1 = (RelativeLayout) view.findViewById(R.id.mcu_item2);
		menu2 = (RelativeLayout) view.findViewById(R.id.mcu_item3);
		menu0.setOnClickListener(this);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		this.setOutsideTouchable(true);

		dirPath = Environment.getExternalStorageDirectory() + "/DCIM/";
	}

	public CameraListener getCameraLintener() {
		return cameraLintener;
	}

	public void setCameraLintener(CameraListener cameraLintener) {
		this.cameraLintener = cameraLintener;
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public ArrayList<String> getImgPath() {
		return imgPath;
	}

	public void setImgPath(ArrayList<String> imgPath) {
		this.imgPath = imgPath;
	}

	@Override
	public void onClick(View v) {
		// For camera and gallery, nothing starts if the activity reports that the permission still
		// needs checking; the popup is dismissed either way.
		switch (v.getId()) {
		case R.id.mcu_item1:
			// 拍照
			if (!activity.doesNeedCheckoutPermissionCamera()) {
				camera();
			}
			dismiss();

			break;
		case R.id.mcu_item2:
			// 相册
			if (!activity.doesNeedCheckoutPermissionGallery()) {
				gallery();
			}
			dismiss();
			break;
		case R.id.mcu_item3:
			// 取消
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: camera
	 * @Description: 调用系统相机拍照
	 * 
	 */
	public void camera() {
		// Named by generationImgName inside dirPath; the listener gets this path before the camera
		// starts, so it must be registered first or the photo's location is never reported.
		File saveFile = new File(dirPath, generationImgName());

		TConstants.printTag("拍照保存路径：" + saveFile.getPath());
		if (cameraLintener != null) {
			cameraLintener.returnSavePath(saveFile.getPath());
		}
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定照片保存文件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					FileProvider.getUriForFile(activity, "com.dorberix.cn.provider", saveFile));
		} else {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(saveFile));
		}
		// Request code 1 marks a camera result; gallery uses 0.
		activity.startActivityForResult(intentFromCapture, 1);

	}

	/**
	 * @Title: gallery
	 * @Description: 从相册选择图片
	 * @return void 返回类型
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * @Title: generationImgName
	 * @Description: 生成图片名称
	 * @return String 返回类型
	 */
	public String generationImgName() {
		// Current time in milliseconds plus .jpg, so 12345 gives 12345.jpg; two calls in the same
		// millisecond yield the same name.
		return System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 返回拍照保存路径的回调
	 * 
	 */
	public interface CameraListener {
		/**
		 * Called by camera with the full path of the file the photo will be saved to.
		 */
		public void returnSavePath(String savePath);
	}

}
