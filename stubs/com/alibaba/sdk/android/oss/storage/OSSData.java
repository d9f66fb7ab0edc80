// Stand-in for the old Aliyun OSS SDK's com.alibaba.sdk.android.oss.storage.OSSData (served by no
// registry): one object of a bucket. The objects are kept on this machine, as files at
// <root>/<bucket>/<key>, where <root> is the system property "oss.standin.dir" (default
// <java.io.tmpdir>/oss-standin). getResourceURL() is the file: URL of that file, so the uploaded
// bytes can be read back from it. Uploads and deletes run on a background thread and report there,
// as the SDK does; a bucket without a name, or a key leading out of its bucket, fails.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.DeleteCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OSSData {
	private static final int CHUNK = 8 * 1024;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "OSS stand-in");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final OSSBucket bucket;
	private final String objectKey;
	private byte[] data;
	private boolean checkMd5;

	public OSSData(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	/** The content type is not kept: a file on this machine carries none. */
	public void setData(byte[] data, String contentType) {
		this.data = data;
	}

	/** After the upload, the stored bytes are read back and their MD5 compared with the data's. */
	public void enableUploadCheckMd5sum() {
		checkMd5 = true;
	}

	/** The file: URL of the object, or null where the bucket has no name. */
	public String getResourceURL() {
		try {
			return file().toURI().toString();
		} catch (IOException e) {
			return null;
		}
	}

	public void uploadInBackground(final SaveCallback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					upload(callback);
				} catch (Exception e) {
					callback.onFailure(objectKey, new OSSException(bucketName(), objectKey, e));
					return;
				}
				callback.onSuccess(objectKey);
			}
		});
	}

	public void deleteInBackground(final DeleteCallback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = file();
					// As on OSS, deleting an object that is not there succeeds.
					if (file.exists() && !file.delete()) {
						throw new IOException("cannot delete " + file);
					}
				} catch (Exception e) {
					callback.onFailure(objectKey, new OSSException(bucketName(), objectKey, e));
					return;
				}
				callback.onSuccess(objectKey);
			}
		});
	}

	private void upload(SaveCallback callback) throws Exception {
		if (data == null) {
			throw new IOException("no data set");
		}
		File file = file();
		File dir = file.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			for (int offset = 0; offset < data.length; offset += CHUNK) {
				int count = Math.min(CHUNK, data.length - offset);
				out.write(data, offset, count);
				callback.onProgress(objectKey, offset + count, data.length);
			}
		} finally {
			out.close();
		}
		if (checkMd5 && !Arrays.equals(md5(data), md5(file))) {
			throw new IOException("MD5 of the stored object differs from the data's");
		}
	}

	private String bucketName() {
		return bucket == null ? null : bucket.getBucketName();
	}

	private File file() throws IOException {
		String bucketName = bucketName();
		if (bucketName == null || bucketName.length() == 0) {
			throw new IOException("the bucket has no name");
		}
		if (objectKey == null || objectKey.length() == 0) {
			throw new IOException("the object has no key");
		}
		String root = System.getProperty("oss.standin.dir",
				new File(System.getProperty("java.io.tmpdir"), "oss-standin").getPath());
		File bucketDir = new File(root, bucketName).getCanonicalFile();
		File file = new File(bucketDir, objectKey).getCanonicalFile();
		if (!file.getPath().startsWith(bucketDir.getPath() + File.separator)) {
			throw new IOException("the key leads out of the bucket: " + objectKey);
		}
		return file;
	}

	private static byte[] md5(byte[] bytes) throws Exception {
		return MessageDigest.getInstance("MD5").digest(bytes);
	}

	private static byte[] md5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[CHUNK];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return digest.digest();
	}
}
