// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView (see Fresco.java for why): an
// ImageView that shows the image at a URI. setImageURI loads it on a background thread (http and
// https through the served OkHttp; file, content and android.resource through the ContentResolver),
// scales it down to the view's size and shows it; loaded images are kept in a memory cache. A null
// or empty URI, or a failed load, leaves the view empty. Reads no fresco: layout attributes.
package com.facebook.drawee.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleDraweeView extends ImageView {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "SimpleDraweeView loader");
			thread.setDaemon(true);
			return thread;
		}
	});
	private static LruCache<String, Bitmap> sCache;

	/** The URI whose image the view is to show; a late answer for an older one is dropped. */
	private Uri mUri;

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The cache takes an eighth of the memory the app may use. */
	public static synchronized void initializeCache(Context context) {
		if (sCache == null) {
			int kilobytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
			sCache = new LruCache<String, Bitmap>(kilobytes) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return Math.max(1, value.getByteCount() / 1024);
				}
			};
		}
	}

	public void setImageURI(String uriString) {
		setImageURI(uriString == null ? null : Uri.parse(uriString));
	}

	@Override
	public void setImageURI(final Uri uri) {
		mUri = uri;
		if (uri == null || uri.toString().length() == 0) {
			setImageDrawable(null);
			return;
		}
		initializeCache(getContext());
		final String key = uri.toString();
		Bitmap cached = sCache.get(key);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		setImageDrawable(null);
		final ContentResolver resolver = getContext().getContentResolver();
		final int maxSize = Math.max(Math.max(getWidth(), getHeight()), getResources().getDisplayMetrics().widthPixels);
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(read(resolver, uri), maxSize);
				} catch (IOException e) {
					// the view stays empty, as Fresco shows no image for a failed load
				}
				if (bitmap == null) {
					return;
				}
				sCache.put(key, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(mUri)) {
							setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private static byte[] read(ContentResolver resolver, Uri uri) throws IOException {
		String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme)) {
			Response response = CLIENT.newCall(new Request.Builder().url(uri.toString()).build()).execute();
			try {
				if (!response.isSuccessful() || response.body() == null) {
					throw new IOException("HTTP " + response.code() + " for " + uri);
				}
				return response.body().bytes();
			} finally {
				response.close();
			}
		}
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Decodes at the largest power-of-two reduction that keeps both sides at least maxSize (or the full size). */
	private static Bitmap decode(byte[] data, int maxSize) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		int sample = 1;
		while (maxSize > 0 && bounds.outWidth / (sample * 2) >= maxSize && bounds.outHeight / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
