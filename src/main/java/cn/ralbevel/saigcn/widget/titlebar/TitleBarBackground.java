/*
 * Assembles a state-list background from optional per-state drawables, with the Builder collecting
 * them and build() adding a state entry only for each drawable that is not null. StateListDrawable
 * uses the first entry whose state set matches the view's current states, so the insertion order
 * in build() sets priority. For example, a view that is both pressed and focused shows the pressed
 * drawable.
 */
package cn.ralbevel.saigcn.widget.titlebar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public final class TitleBarBackground extends StateListDrawable {
    /**
     * Each setter returns the builder so calls can be chained before build().
     */
    public static final class Builder {

        private Drawable defaultDrawable;
        private Drawable checkedDrawable;
        private Drawable enabledDrawable;
        private Drawable focusedDrawable;
        private Drawable hoveredDrawable;
        private Drawable pressedDrawable;
        private Drawable selectedDrawable;

        public TitleBarBackground.Builder setDefaultDrawable(Drawable drawable) {
            defaultDrawable = drawable;
            return this;
        }

        public TitleBarBackground.Builder setFocusedDrawable(Drawable drawable) {
            focusedDrawable = drawable;
            return this;
        }

        public TitleBarBackground.Builder setPressedDrawable(Drawable drawable) {
            pressedDrawable = drawable;
            return this;
        }

        public TitleBarBackground build() {
            TitleBarBackground background = new TitleBarBackground();

            if (pressedDrawable != null) {
                background.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            }
            if (focusedDrawable != null) {
                background.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
            }
            if (checkedDrawable != null) {
                background.addState(new int[] {android.R.attr.state_checked}, checkedDrawable);
            }
            if (enabledDrawable != null) {
                background.addState(new int[] {android.R.attr.state_enabled}, enabledDrawable);
            }
            if (selectedDrawable != null) {
                background.addState(new int[] {android.R.attr.state_selected}, selectedDrawable);
            }
            // Hovered is added only on API level 14 or higher.
            if (hoveredDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                background.addState(new int[] {android.R.attr.state_hovered}, hoveredDrawable);
            }
            if (defaultDrawable != null) {
                // An empty state set matches any state, so the default must come last; added
                // earlier, it would shadow every entry after it.
                background.addState(new int[0], defaultDrawable);
            }
            return background;
        }
    }
}
