/*
 * Callback for an image download that receives the Bitmap on success, or a failure call that
 * carries no detail.
 */
package com.calretix.library.imageview.glide.imagei;

import android.graphics.Bitmap;

public interface ImageDownLoadCallBack {

    /**
     * 下载成功
     */
    void onDownLoadSuccess(Bitmap bitmap);

    /**
     * 下载失败
     */
    void onDownLoadFailed();

}
