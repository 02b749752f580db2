// Stand-in for PictureSelector 2.x (com.luck.picture.lib): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** A picked file: its path and mime type, and the path of its compressed copy when compression is on. */
public class LocalMedia implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String path;
    private final String mimeType;
    private String compressPath;
    private String cutPath;
    private boolean isOriginal;
    private String originalPath;
    private String androidQToPath;

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    /** Null: this stand-in does not crop. */
    public String getCutPath() {
        return cutPath;
    }

    /** False: this stand-in has no "original image" switch. */
    public boolean isOriginal() {
        return isOriginal;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** Null: files are read in place, never copied into the app's sandbox. */
    public String getAndroidQToPath() {
        return androidQToPath;
    }
}
