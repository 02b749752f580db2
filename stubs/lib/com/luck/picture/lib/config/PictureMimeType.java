// Stand-in for PictureSelector 2.x (com.luck.picture.lib): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    /** 2 for a video mime type, 3 for audio, else 1 (image). */
    public static int getMimeType(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) {
            return 2;
        }
        if (mimeType != null && mimeType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }
}
