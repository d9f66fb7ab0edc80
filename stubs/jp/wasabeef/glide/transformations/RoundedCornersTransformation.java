// Stand-in for glide-transformations' jp.wasabeef.glide.transformations.RoundedCornersTransformation
// (served by no registry), on the served Glide 3.7.0: rounds the corners of the loaded bitmap.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Draws the source bitmap, at its own size, as one rounded rectangle inset by the margin on a
 * pooled or new ARGB_8888 bitmap; this stub's CornerType has only ALL, while the library's also
 * rounds single corners or sides.
 */
public class RoundedCornersTransformation implements Transformation<Bitmap> {

	public enum CornerType {
		ALL
	}

	private final BitmapPool mBitmapPool;
	private final int mRadius;
	private final int mMargin;
	private final CornerType mCornerType;

	/** radius: of the corners, margin: cut from every side, both in pixels. */
	public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
		mBitmapPool = Glide.get(context).getBitmapPool();
		mRadius = radius;
		mMargin = margin;
		mCornerType = cornerType;
	}

	@Override
	public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
		Bitmap source = resource.get();
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// CornerType.ALL: every corner rounded
		canvas.drawRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), mRadius, mRadius, paint);
		return BitmapResource.obtain(bitmap, mBitmapPool);
	}

	@Override
	public String getId() {
		return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType.name() + ")";
	}
}
