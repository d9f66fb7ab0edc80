/*
 * Wraps Glide so the view can load itself from a URL, a resource id, a file path or raw bytes.
 * Overloads without a Context use the view's own. The URL overloads funnel into one path with a
 * placeholder and a scale mode chosen by the private scale helper. Glide ties each load to the
 * lifecycle of the Context passed in.
 */
package com.calretix.library.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretix.library.R;
import com.calretix.library.imageview.glide.config.ScaleMode;

import java.io.File;

/**
 * 用 Glide 加载图片的 ImageView
 */
public class KLMImageView extends ImageView {

    public KLMImageView(Context context) {
        super(context);
    }

    public KLMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KLMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        setImageUrl(getContext(), url);
    }

    public void setImageUrl(int resId) {
        setImageUrl(getContext(), resId);
    }

    public void setImageUrl(Context context, int resId) {
        // Resource loads set no placeholder and keep Glide's default scaling.
        Glide.with(context).load(resId).into(this);
    }

    public void setImageUrl(Context context, String url) {
        setImageUrl(context, url, ScaleMode.CENTER_CROP);
    }

    /**
     * @param scaleMode ScaleMode.CENTER_CROP 或 ScaleMode.FIT_CENTER
     */
    public void setImageUrl(Context context, String url, int scaleMode) {
        scale(Glide.with(context).load(url).placeholder(R.drawable.lib_image_placeholder), scaleMode).into(this);
    }

    public void setImageUrl(Context context, String url, int width, int height) {
        // Requests the given pixel size and center-crops to it, instead of using the view's
        // measured size.
        Glide.with(context).load(url).placeholder(R.drawable.lib_image_placeholder).override(width, height).centerCrop().into(this);
    }

    /**
     * 图片下载完由调用方处理
     */
    public void setImageUrl(Context context, String url, SimpleTarget<Bitmap> target) {
        // The bitmap goes to the given target, not to this view, so nothing appears here unless
        // the target sets it.
        Glide.with(context).load(url).asBitmap().into(target);
    }

    /**
     * 加载本地图片，没有渐显动画
     */
    public void setImageFilePathNoAnimal(Context context, String path, int scaleMode, int width, int height) {
        scale(Glide.with(context).load(new File(path)).placeholder(R.drawable.lib_image_placeholder), scaleMode)
                .override(width, height).dontAnimate().into(this);
    }

    /**
     * 加载内存里的图片数据（如缩略图）
     */
    public void setImageByteWithPlaceholder(Context context, byte[] bytes, int scaleMode, int width, int height) {
        scale(Glide.with(context).load(bytes).placeholder(R.drawable.lib_image_placeholder), scaleMode)
                .override(width, height).dontAnimate().into(this);
    }

    private static <T> DrawableRequestBuilder<T> scale(DrawableRequestBuilder<T> builder, int scaleMode) {
        // Any mode other than FIT_CENTER, including unknown values, falls back to center crop.
        return scaleMode == ScaleMode.FIT_CENTER ? builder.fitCenter() : builder.centerCrop();
    }
}
