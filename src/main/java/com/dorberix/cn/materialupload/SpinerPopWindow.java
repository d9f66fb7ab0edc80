/*
 * Full-screen popup menu with three rows: take a photo, pick from the gallery, or cancel. While it
 * is shown, the host activity is dimmed to half alpha, and the alpha is restored on dismiss. For a
 * photo, the target file path is handed to the CameraListener before the camera is launched with
 * request code 1, so the activity can find the file in onActivityResult. The gallery row opens
 * SelectPicActivity and passes it the list set through setImgPath. Each row acts only when the
 * activity reports that no permission check is still needed, and every row dismisses the popup.
 */
package com.dorberix.cn.materialupload;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.talk.findimg.SelectPicActivity;
import com.calretix.talk.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;

public class SpinerPopWindow extends PopupWindow implements View.OnClickListener {
    private Context 					mContext;
    private RelativeLayout 				menu0;
    private RelativeLayout 				menu1;
    private RelativeLayout 				menu2;

    private WActivity 					activity;

    public SpinerPopWindow(Context context,WActivity act) {
        super(context);
        mContext = context;
        activity = act;
        init();
    }

    /**
     * Each showing installs a fresh dismiss listener that puts back the window background and full
     * alpha, undoing the dimming applied here.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        CommonUtil.backgroundAlpha(activity,0.5f);//0.0-1.0
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.getWindow().setBackgroundDrawableResource(R.color.miaomi_window_backgroud_color);
                CommonUtil.backgroundAlpha(activity,1.0f);
            }
        });
    }
    /**
     * 初始化弹出框
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.material_center_upload_menu, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(000000000);
        setBackgroundDrawable(dw);

        menu0 = (RelativeLayout) view.findViewById(R.id.mcu_item1);
        menu1 = (RelativeLayout) view.findViewById(R.id.mcu_item2);
        menu2 = (RelativeLayout) view.findViewById(R.id.mcu_item3);
        menu0.setOnClickListener(this);
        menu1.setOnClickListener(this);
        menu2.setOnClickListener(this);

        setOutsideTouchable(true);

        // Default folder used by camera(); setDirPath can replace it before camera() is called.
        dirPath = Environment.getExternalStorageDirectory() + "/DCIM/";
    }


    /**
     * Paths already chosen, handed to the gallery picker so it can show the current selection;
     * this stays null until setImgPath is called.
     */
    private ArrayList<String> imgPath;

    public CameraListener getCameraLintener() {
        return cameraLintener;
    }

    public void setCameraLintener(CameraListener cameraLintener) {
        this.cameraLintener = cameraLintener;
    }

    private CameraListener cameraLintener;

    /**
     * Called with the output file path before the camera starts, because the camera intent's
     * result does not include that path.
     */
    public interface CameraListener{
        public void returnSavePath(String s);
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    private String dirPath ;


    public ArrayList<String> getImgPath() {
        return imgPath;
    }

    public void setImgPath(ArrayList<String> imgPath) {
        this.imgPath = imgPath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mcu_item1://拍照
                // When a permission check is still needed, no camera is launched here, yet the
                // popup is still dismissed.
                if(!activity.doesNeedCheckoutPermissionCamera()){
                    dispatchTakePictureIntent();
                }
                dismiss();
                break;
            case R.id.mcu_item2://从图库中选择
                if(!activity.doesNeedCheckoutPermissionGallery()) {
                    Intent tmpIntent = new Intent(activity, SelectPicActivity.class);
                    Bundle tmpBundle = new Bundle();
                    tmpBundle.putStringArrayList("dataList", imgPath);
                    tmpIntent.putExtras(tmpBundle);
                    // Tells SelectPicActivity that the request comes from this material upload
                    // flow.
                    tmpIntent.putExtra("from_material", true);
                    activity.startActivity(tmpIntent);
                }
                dismiss();
                break;
            case R.id.mcu_item3:
                dismiss();//取消
                break;
        }
    }

    /**
     * 拍照
     */
    public void camera(){
        // The file is named by the current time in milliseconds, for example 1700000000000.jpg,
        // under dirPath.
        File personFile = new File(dirPath, generationImgName());
        TConstants.printTag("拍照保存路径："+personFile.getPath());
        if( cameraLintener != null){
            cameraLintener.returnSavePath(personFile.getPath());
        }
        Intent tmpIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tmpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            tmpIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,"com.dorberix.cn.provider",personFile));
        } else {
            tmpIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(personFile));
        }
        // Request code 1 is the same one dispatchTakePictureIntent uses, so both photo paths
        // arrive in one onActivityResult branch.
        activity.startActivityForResult(tmpIntent, 1);
    }


    private void dispatchTakePictureIntent() {
        // 缓存相机拍照图片
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File saveDir = new File(Environment.getExternalStorageDirectory() + "/miaomi");
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File file = new File(saveDir,String.valueOf(System.currentTimeMillis()) + ".jpg");

                // A file with the same millisecond name is removed so the camera writes to an
                // empty target.
                if(file .exists()){
                    file.delete();
                }

                if(cameraLintener != null){
                    cameraLintener.returnSavePath(file.getPath());
                }

                // The output URI is attached only when some app can handle the capture intent.
                if (intentFromCapture.resolveActivity(activity.getPackageManager()) != null) {

                    Uri outputFileUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        outputFileUri = FileProvider.getUriForFile(activity,"com.dorberix.cn.provider",file);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    } else {
                        outputFileUri = Uri.fromFile(file);
                        intentFromCapture.putExtra("orientation", 0);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    }
                }
                activity.startActivityForResult(intentFromCapture, 1);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    public String generationImgName(){
        String str = "";
        str = String.valueOf( System.currentTimeMillis()) + ".jpg";
        return str;
    }



}
