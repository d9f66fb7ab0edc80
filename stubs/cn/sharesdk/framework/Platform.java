// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (served by no registry). The social apps
// and their services are absent on this machine, so:
// - isClientValid() says whether the platform's app is installed (PackageManager);
// - share() records what was shared, to which platform, as one JSON line appended to
//   <files dir>/sharesdk/shares.jsonl (keys: platform, clientValid, time, and each share
//   parameter that was set), then reports onComplete(platform, ACTION_SHARE, {}) on the main thread;
// - authorize() cannot reach the platform and reports onError(platform, ACTION_AUTHORIZING, ..).
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;

public class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	/** The record of shares, under the app's files dir. */
	public static final String RECORD_FILE = "sharesdk/shares.jsonl";

	private final String name;
	/** The package of the platform's app, or null for sharing by SMS. */
	private final String clientPackage;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(String name, String clientPackage) {
		this.name = name;
		this.clientPackage = clientPackage;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true: authorise through the web page rather than the platform's app. */
	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	public boolean isClientValid() {
		Context context = ShareSDK.getContext();
		if (context == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		if (clientPackage == null) {
			return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).resolveActivity(pm) != null;
		}
		try {
			pm.getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void authorize() {
		final Throwable error = new Throwable(name + ": authorization needs the platform's "
				+ (ssoDisabled ? "web page" : "app") + ", which cannot be reached here");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(Platform.this, ACTION_AUTHORIZING, error);
				}
			}
		});
	}

	/**
	 * Unlike ShareSDK, which hands the content to the platform's app or service, nothing leaves
	 * the device here. A successful append to the record file counts as a completed share, and
	 * only a failure to write it, such as initSDK never having been called, gives onError.
	 */
	public void share(final ShareParams params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				try {
					record(params);
				} catch (Exception e) {
					error = e;
				}
				final Throwable result = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (result == null) {
							listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
						} else {
							listener.onError(Platform.this, ACTION_SHARE, result);
						}
					}
				});
			}
		}, "ShareSDK share").start();
	}

	private void record(ShareParams params) throws Exception {
		Context context = ShareSDK.getContext();
		if (context == null) {
			throw new IllegalStateException("ShareSDK.initSDK was not called");
		}
		JSONObject line = new JSONObject();
		line.put("platform", name);
		line.put("clientValid", isClientValid());
		line.put("time", System.currentTimeMillis());
		if (params != null) {
			line.put("shareType", params.shareType);
			line.putOpt("title", params.title);
			line.putOpt("text", params.text);
			line.putOpt("url", params.url);
			line.putOpt("titleUrl", params.titleUrl);
			line.putOpt("imageUrl", params.imageUrl);
			line.putOpt("imagePath", params.imagePath);
			if (params.imageData != null) {
				line.put("imageData", params.imageData.getWidth() + "x" + params.imageData.getHeight());
			}
			line.putOpt("site", params.site);
			line.putOpt("siteUrl", params.siteUrl);
			line.putOpt("comment", params.comment);
			line.putOpt("address", params.address);
		}
		File file = new File(context.getFilesDir(), RECORD_FILE);
		file.getParentFile().mkdirs();
		synchronized (Platform.class) {
			Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			try {
				out.write(line.toString());
				out.write('\n');
			} finally {
				out.close();
			}
		}
	}

	/** What to share; each platform's ShareParams is one of these. */
	public static class ShareParams {
		public int shareType;
		public String title;
		public String text;
		public String url;
		public String titleUrl;
		public String imageUrl;
		public String imagePath;
		public Bitmap imageData;
		public String site;
		public String siteUrl;
		public String comment;
		public String address;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
