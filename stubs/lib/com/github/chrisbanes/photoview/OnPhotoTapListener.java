// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Told a tap on the photo, with x and y as fractions (0..1) of the shown image's width and height. */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
