/*
 * Reads the device's pictures from MediaStore through a support CursorLoader and groups them into
 * PhotoDirectory folders. getPhotoDirs builds the query from the args, walks the cursor once it is
 * loaded, builds one Media per row and adds it to the folder of its bucket, then passes the
 * folders as a list to the callback. The order of the rows, newest first, decides both the order
 * of folders and the order of pictures within each folder.
 */
package com.calretix.talk.v2.photopicker.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.calretix.talk.v2.photopicker.cursors.loadercallbacks.FileResultCallback;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.photopicker.models.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore, grouped by folder.
 */
public class MediaStoreHelper {

    /**
     * One loader id for this query, so each call replaces the previous load.
     */
    private static final int LOADER_PHOTO_DIRS = 0;

    /**
     * Loads the pictures (GIFs too when args has SHOW_GIF true) in the background and hands the
     * folders to the callback on the main thread, newest pictures first.
     */
    public static void getPhotoDirs(final FragmentActivity activity, Bundle args, final FileResultCallback<PhotoDirectory> resultCallback) {
        // restartLoader throws away any loader with this id and creates a new one, so the args of
        // this call are used even when a load ran before.
        activity.getSupportLoaderManager().restartLoader(LOADER_PHOTO_DIRS, args, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                // A null bundle or a missing key means no GIFs.
                boolean showGif = bundle != null && bundle.getBoolean("SHOW_GIF", false);
                // Only the columns read in onLoadFinished, so every getColumnIndexOrThrow below
                // finds its column.
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
                // Three MIME placeholders, plus a fourth when GIFs are shown; the placeholder
                // count must match selectionArgs, which holds four values with GIFs and three
                // without.
                String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?" + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
                String[] selectionArgs = showGif ? new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"}
                        : new String[]{"image/jpeg", "image/png", "image/jpg"};
                // Sorted by DATE_ADDED descending, so the newest picture comes first.
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // A LinkedHashMap keeps folders in the order their first row appears; since rows
                // come newest first, a folder whose newest picture is newer is listed earlier.
                LinkedHashMap<String, PhotoDirectory> dirs = new LinkedHashMap<>();
                // A null or closed cursor gives an empty list, and the callback still runs.
                if (data != null && !data.isClosed()) {
                    // The loader can hand over the same cursor again, already moved to its end, so
                    // the position is reset before walking it.
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                        String bucketName = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        Media media = new Media();
                        media.setId(data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                        media.setPath(data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                        media.setWidth(data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)));
                        media.setHeight(data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)));
                        // The first row of a bucket creates its folder, named after that row;
                        // later rows of that bucket are added to the same folder.
                        PhotoDirectory dir = dirs.get(bucketId);
                        if (dir == null) {
                            dir = new PhotoDirectory(bucketId, bucketName);
                            dirs.put(bucketId, dir);
                        }
                        dir.addMedia(media);
                    }
                }
                // Copies the folders out of the map in their kept order.
                List<PhotoDirectory> result = new ArrayList<>(dirs.values());
                if (resultCallback != null) {
                    resultCallback.onResultCallback(result);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }
}
