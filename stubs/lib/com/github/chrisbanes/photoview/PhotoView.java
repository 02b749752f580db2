// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its image (no zoom) and reports taps (a click: a touch or
 * performClick(), which counts as a tap on the image's centre) to its OnPhotoTapListener.
 */
public class PhotoView extends AppCompatImageView {
    private OnPhotoTapListener onPhotoTapListener;
    private float touchX = -1;
    private float touchY = -1;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onPhotoTapListener == null) {
            return handled;
        }
        RectF rect = getDisplayRect();
        float x = touchX < 0 ? rect.centerX() : touchX;
        float y = touchY < 0 ? rect.centerY() : touchY;
        touchX = touchY = -1;
        onPhotoTapListener.onPhotoTap(this, rect.width() > 0 ? (x - rect.left) / rect.width() : 0.5f,
                rect.height() > 0 ? (y - rect.top) / rect.height() : 0.5f);
        return true;
    }

    /** Where the image is drawn, in this view's coordinates. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
