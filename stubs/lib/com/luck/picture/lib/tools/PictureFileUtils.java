// Stand-in for PictureSelector 2.x (com.luck.picture.lib): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The picker's cache: the app's external files directory for the type (Pictures for images, where
 * compressed copies are written; Movies for video; Music for audio).
 */
public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static File getCacheDir(Context context, int type) {
        String dir = type == 2 ? Environment.DIRECTORY_MOVIES : type == 3 ? Environment.DIRECTORY_MUSIC
                : Environment.DIRECTORY_PICTURES;
        File cache = context.getExternalFilesDir(dir);
        return cache != null ? cache : new File(context.getCacheDir(), dir);
    }

    /** Deletes the files in the cache directory of {@code type} (1 image, 2 video, 3 audio). */
    public static void deleteCacheDirFile(Context context, int type) {
        File[] files = getCacheDir(context, type).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    public static void deleteAllCacheDirFile(Context context) {
        for (int type = 1; type <= 3; type++) {
            deleteCacheDirFile(context, type);
        }
    }
}
