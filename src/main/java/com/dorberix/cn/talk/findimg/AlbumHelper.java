/*
 * Reads picture rows from the media store into albums and caches them in one shared helper. init
 * must run first to supply a content resolver; getImagesBucketList then builds the albums on first
 * use or on refresh, first loading a map from picture id to thumbnail file, then walking pictures
 * newest first and appending each to its album. Albums keep the order in which their first picture
 * was met, so the album holding the newest picture comes first.
 */
package com.dorberix.cn.talk.findimg;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store, grouped by album (bucket). The albums are
 * kept once read; getImagesBucketList(true) (or init with refresh) reads them again.
 */
public class AlbumHelper {

	/**
	 * Created lazily on the first getHelper call and shared afterwards.
	 */
	private static AlbumHelper instance;

	private ContentResolver cr;
	/** 相册 id -> 相册, 按读到的顺序 */
	private LinkedHashMap<Integer, ImageBucket> bucketList = new LinkedHashMap<Integer, ImageBucket>();
	/**
	 * Set by a build and cleared by init(..., true), so the next list request reads the media
	 * store again.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * @param refresh true 丢掉已读到的相册, 下次重新读取
	 */
	public void init(Context context, boolean refresh) {
		cr = context.getContentResolver();
		if (refresh) {
			// Only the flag is cleared; the old albums stay in bucketList until the next build
			// replaces them.
			hasBuildImagesBucketList = false;
		}
	}

	/**
	 * 缩略图: 图片 id -> 缩略图文件
	 */
	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					// Keys are the picture id turned to text so they match the string ids read in
					// buildImagesBucketList.
					thumbnails.put(String.valueOf(cur.getInt(0)), cur.getString(1));
				}
			} finally {
				cur.close();
			}
		}
		return thumbnails;
	}

	private void buildImagesBucketList() {
		// Cleared first so a rebuild does not append pictures to albums from the earlier read.
		bucketList.clear();
		HashMap<String, String> thumbnails = getThumbnails();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cur != null) {
			try {
				while (cur.moveToNext()) {
					String id = cur.getString(0);
					int bucketId = cur.getInt(1);
					String bucketName = cur.getString(2);
					String path = cur.getString(3);
					// Rows without a file path are skipped, so they count in no album.
					if (path == null) {
						continue;
					}
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.id = bucketId;
						bucket.bucketName = bucketName;
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = id;
					item.imagePath = path;
					// Null when the picture has no thumbnail row; the adapters then fall back to
					// imagePath.
					item.thumbnailPath = thumbnails.get(id);
					bucket.imageList.add(item);
					// Kept in step with imageList, so count equals the number of pictures added to
					// this album.
					bucket.count++;
				}
			} finally {
				cur.close();
			}
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * @param refresh true 重新读取相册
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list each call, so callers may reorder or trim it without touching the cache; the
		// album objects inside are still shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
