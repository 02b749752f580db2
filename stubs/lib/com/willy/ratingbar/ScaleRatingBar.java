// Stand-in for SimpleRatingBar (com.willy.ratingbar): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/** The rating bar the layouts name; it behaves as BaseRatingBar. */
public class ScaleRatingBar extends BaseRatingBar {
    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
