// Stand-in for SimpleRatingBar (com.willy.ratingbar): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

/**
 * A row of star ImageViews (android:numStars in the layout, 5 by default). Tapping star n sets the
 * rating to n (only while the bar is enabled: android:enabled="false" makes it show-only). Stars
 * up to the rating show the filled drawable (a gold dot until setFilledDrawableRes), a partly
 * reached star shows it half faded, the others faded.
 */
public class BaseRatingBar extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final ImageView[] stars;
    private float rating;
    private int filledDrawableRes;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int numStars = attrs == null ? 5 : Math.max(1, attrs.getAttributeIntValue(ANDROID_NS, "numStars", 5));
        int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
        stars = new ImageView[numStars];
        for (int i = 0; i < numStars; i++) {
            final int value = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            stars[i].setPadding(size / 8, 0, size / 8, 0);
            stars[i].setOnClickListener(v -> {
                if (isEnabled()) {
                    setRating(value, true);
                }
            });
            addView(stars[i], new LayoutParams(size, size));
        }
        refresh();
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public void setFilledDrawableRes(int res) {
        filledDrawableRes = res;
        refresh();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    private void setRating(float rating, boolean fromUser) {
        this.rating = Math.max(0, Math.min(stars.length, rating));
        refresh();
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, this.rating, fromUser);
        }
    }

    private void refresh() {
        for (int i = 0; i < stars.length; i++) {
            Drawable star = filledDrawableRes != 0 ? ContextCompat.getDrawable(getContext(), filledDrawableRes) : null;
            if (star == null) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(0xFFFFB400);
                star = dot;
            }
            stars[i].setImageDrawable(star.mutate());
            stars[i].setImageAlpha(i + 1 <= rating ? 255 : i < rating ? 150 : 60);
        }
    }
}
