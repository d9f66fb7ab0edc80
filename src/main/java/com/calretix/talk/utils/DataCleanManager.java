/*
 * Measures and clears the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. getFolderSize adds up file lengths recursively, and getFormatSize
 * turns the byte total into a short string with a unit. deleteDir empties a directory depth-first
 * but keeps the directory itself.
 */
package com.calretix.talk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部和外部缓存目录）的大小与清除
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external directory is counted only while storage is mounted. A null directory adds 0
        // in getFolderSize.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的所有内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error. Nothing is deleted then.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete cannot remove a directory that still
            // holds files. Failed deletes are ignored.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // For a plain file, its length in bytes is its size.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 例如 0K、12.5KB、3.25MB、1.2GB
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and the first unit below 1 stops the chain. Anything under
        // 1024 bytes reports "0K". Values are rounded half-up to two places, so 1536 bytes gives
        // "1.50KB" and 5242880 bytes gives "5.00MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
