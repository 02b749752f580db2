// Stand-in for SmartTable (com.bin.david.form): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.bin.david.form.data.style;

import android.content.Context;

/** A text size (given in sp, kept in px) and colour. */
public class FontStyle {
    private final int textSize;
    private final int textColor;

    public FontStyle(Context context, int sp, int textColor) {
        this.textSize = (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
