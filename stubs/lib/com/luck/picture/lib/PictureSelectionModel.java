// Stand-in for PictureSelector 2.x (com.luck.picture.lib): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's settings, built up by the setters and used by forResult / openExternalPreview.
 * Applied by the stand-in: the engine, the styles' colours, orientation, max/min select number,
 * span count, selection mode (1 single, 2 multiple), selection media, camera cell, gifs, single
 * direct return, return empty, compress (with compressQuality and minimumCompressSize in KB).
 * Kept as settings only: preview flags, zoom animation, click sound, cutOutQuality and the crop style.
 */
public class PictureSelectionModel {
    /** The settings of the picker screen opened last. */
    static PictureSelectionModel current;
    private final PictureSelector selector;
    final int chooseMode;
    ImageEngine imageEngine;
    PictureParameterStyle style;
    PictureCropParameterStyle cropStyle;
    int requestedOrientation = -1;
    int maxSelectNum = 9;
    int minSelectNum;
    int imageSpanCount = 4;
    int selectionMode = 2;
    final List<LocalMedia> selectionMedia = new ArrayList<>();
    int compressQuality = 80;
    int cutOutQuality = 90;
    int minimumCompressSize = 100;
    boolean isCamera = true;
    boolean isGif;
    boolean isSingleDirectReturn;
    boolean isNotPreviewDownload;
    boolean isReturnEmpty;
    boolean previewImage = true;
    boolean previewVideo = true;
    boolean enablePreviewAudio = true;
    boolean isZoomAnim = true;
    boolean isCompress;
    boolean isOpenClickSound;

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        this.chooseMode = chooseMode;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) {
        this.style = style;
        return this;
    }

    public PictureSelectionModel setPictureCropStyle(PictureCropParameterStyle style) {
        this.cropStyle = style;
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int requestedOrientation) {
        this.requestedOrientation = requestedOrientation;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    /** 1 = single, 2 = multiple. */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /** The media shown as already selected. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia.clear();
        if (selectionMedia != null) {
            this.selectionMedia.addAll(selectionMedia);
        }
        return this;
    }

    public PictureSelectionModel compressQuality(int compressQuality) {
        this.compressQuality = compressQuality;
        return this;
    }

    public PictureSelectionModel cutOutQuality(int cutOutQuality) {
        this.cutOutQuality = cutOutQuality;
        return this;
    }

    /** Files up to this many KB are not compressed: their compress path is their own path. */
    public PictureSelectionModel minimumCompressSize(int size) {
        this.minimumCompressSize = size;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    public PictureSelectionModel isSingleDirectReturn(boolean isSingleDirectReturn) {
        this.isSingleDirectReturn = isSingleDirectReturn;
        return this;
    }

    public PictureSelectionModel isNotPreviewDownload(boolean isNotPreviewDownload) {
        this.isNotPreviewDownload = isNotPreviewDownload;
        return this;
    }

    public PictureSelectionModel isReturnEmpty(boolean isReturnEmpty) {
        this.isReturnEmpty = isReturnEmpty;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    public PictureSelectionModel previewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        this.enablePreviewAudio = enablePreviewAudio;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean isZoomAnim) {
        this.isZoomAnim = isZoomAnim;
        return this;
    }

    /** Writes a JPEG copy (compressQuality) of each picked image; LocalMedia.getCompressPath gives it. */
    public PictureSelectionModel compress(boolean isCompress) {
        this.isCompress = isCompress;
        return this;
    }

    public PictureSelectionModel isOpenClickSound(boolean isOpenClickSound) {
        this.isOpenClickSound = isOpenClickSound;
        return this;
    }

    /** Opens PictureSelectorActivity; its RESULT_OK result is read by PictureSelector.obtainMultipleResult. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity != null) {
            current = this;
            activity.startActivityForResult(new Intent(activity, PictureSelectorActivity.class), requestCode);
        }
    }

    /** Opens PictureExternalPreviewActivity on {@code medias}, at {@code position}. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity activity = selector.getActivity();
        if (activity != null && medias != null) {
            current = this;
            activity.startActivity(new Intent(activity, PictureExternalPreviewActivity.class)
                    .putExtra(PictureExternalPreviewActivity.EXTRA_POSITION, position)
                    .putExtra(PictureExternalPreviewActivity.EXTRA_PREVIEW_SELECT_LIST, new ArrayList<>(medias)));
        }
    }
}
