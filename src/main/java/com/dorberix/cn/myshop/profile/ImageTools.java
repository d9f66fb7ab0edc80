/*
 * Turns a picked picture's Uri into a file path by trying three kinds of Uri in order: document
 * Uris from three system providers, then plain content Uris through the data column, then file
 * Uris. Every branch that cannot resolve the Uri returns null instead of throwing. The save,
 * delete and conversion helpers are independent static calls. They share only the
 * "<photoName>.png" naming under a given directory, so the file that savePhotoToSDCard writes is
 * the one that deletePhotoAtPathAndName removes.
 */
package com.dorberix.cn.myshop.profile;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picture helpers: file path of a picked picture, saving and deleting the cropped head picture,
 * and conversions between Bitmap, bytes and files.
 */
public class ImageTools {

	/**
	 * 相册/文件选择返回的 Uri 对应的文件路径, 取不到时返回 null
	 */
	@SuppressLint("NewApi")
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Document Uris exist only from KITKAT on, so older devices go straight to the content and
		// file checks below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				// For a docId such as "primary:DCIM/a.png" the result is the external storage
				// directory plus "/DCIM/a.png". Any other volume, or an id with no part after the
				// colon, falls through to the null below.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// Download document ids must be numeric; a non-numeric id makes Long.valueOf
					// throw NumberFormatException, which is turned into a null result.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":");
				Uri contentUri = null;
				// The prefix before the colon picks the media table, so "image:42" looks up row
				// _id 42 in the images table; an unknown prefix or a missing id part returns null.
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri == null || split.length < 2) {
					return null;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Reads the single data column of the first matching row. No row, a null cursor or any
	 * exception from the query all give null, and the cursor is closed in every case.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		final String column = MediaStore.Images.Media.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 删除 path 目录下名为 photoName 的图片
	 */
	public static void deletePhotoAtPathAndName(String path, String photoName) {
		// Only the ".png" name is looked for, matching what savePhotoToSDCard writes; a missing
		// file is silently ignored.
		File file = new File(path, photoName + ".png");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 把图片存为 path 目录下的 photoName.png, 返回文件; 失败时返回 null
	 */
	public static File savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (photoBitmap == null) {
			return null;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photoFile = new File(path, photoName + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
			// PNG is lossless, so the quality value 100 has no effect on the output; if compress
			// returns false, the success return is skipped.
			if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				out.flush();
				return photoFile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when compress failed or an exception was thrown, so the partly written file is
		// removed before returning null.
		photoFile.delete();
		return null;
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap byteToBitmap(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 文件内容, 读不到时返回 null
	 */
	public static byte[] getBytesFromFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The file length only sizes the buffer up front; the loop below still reads until the
			// end of the stream, so the result holds what was actually read.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
