/*
 * Sums and empties the app's internal and external cache directories by walking their file trees;
 * the two directories themselves are kept.
 */
package cn.ralbevel.saigcn.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小和清除（内部与外部缓存目录）
 */
public class CacheUtils {

    public static String getCacheSize(Context context) {
        // getExternalCacheDir can be null when external storage is unavailable; sizeOf counts that
        // as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        if (size < 1024) {
            return size + " B";
        }
        // Example: 1536 bytes gives "1.5 KB" and 3145728 gives "3.0 MB"; Locale.US keeps a dot as
        // decimal mark, and MB is the largest unit.
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null for an unreadable directory, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += sizeOf(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory;
            // failed deletes are ignored and those files remain.
            deleteContents(child);
            child.delete();
        }
    }
}
