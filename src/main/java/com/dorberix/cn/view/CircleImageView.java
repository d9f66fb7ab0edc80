/*
 * Draws the view's drawable as a filled circle. onDraw gets a bitmap from the drawable and scales
 * it through a shader matrix so it covers the padded area. It then centres the bitmap and paints a
 * circle with that shader. Drawables that are not bitmaps are drawn into a new bitmap on every
 * onDraw.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle (centre-cropped).
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when padding leaves no room.
		if (w <= 0 || h <= 0) {
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the picture cover both sides: a 200x100 bitmap in a 100x100 area
		// scales by max(0.5, 1) = 1, and the circle cuts off the extra width.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		// Centring offset: in that example dx = (100 - 200) / 2 = -50 plus the left padding, so
		// the middle of the bitmap sits under the circle.
		float dx = (w - bitmap.getWidth() * scale) / 2f + getPaddingLeft();
		float dy = (h - bitmap.getHeight() * scale) / 2f + getPaddingTop();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(dx, dy);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		float radius = Math.min(w, h) / 2f;
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, bitmapPaint);
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A ColorDrawable has no intrinsic size, so a 2x2 bitmap is enough to carry its one
		// colour.
		int dw = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
		int dh = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return null;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
