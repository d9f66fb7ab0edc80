/*
 * Loads an image by URL as a bitmap, center-crops it, and shows it clipped to a circle. Because it
 * overrides setImageUrl(Context, String), the inherited setImageUrl(String) is also circular,
 * while the other inherited loaders still show square images.
 */
package com.calretix.library.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calretix.library.R;

/**
 * 圆形图片（头像）
 */
public class KLMCircleImageView extends KLMImageView {

    public KLMCircleImageView(Context context) {
        super(context);
    }

    public KLMCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageUrl(Context context, String url) {
        Glide.with(context).load(url).asBitmap().placeholder(R.drawable.lib_image_placeholder).centerCrop()
                .into(new BitmapImageViewTarget(this) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Only the loaded bitmap passes through here, so the placeholder shown
                        // while loading stays unclipped.
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circle.setCircular(true);
                        setImageDrawable(circle);
                    }
                });
    }
}
