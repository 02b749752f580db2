/*
 * Declares what a title bar style supplies: elevation and shadow settings, drawables for the
 * selected, focused, disabled, pressed and normal states, @ColorInt normal, pressed, stroke, text
 * and icon colours, a pressed alpha, a stroke width and left and right paddings.
 */
package cn.ralbevel.saigcn.widget.titlebar;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public interface TitleBarStyle {

    float getElevation();

    boolean isShadowEnabled();

    int getShadowColor();

    Drawable getSelectedDrawable();

    Drawable getFocusedDrawable();

    Drawable getDisabledDrawable();

    Drawable getPressedDrawable();

    Drawable getNormalDrawable();

    @ColorInt
    int getNormalColor();

    @ColorInt
    int getPressedColor();

    float getPressedAlpha();

    @ColorInt
    int getStrokeColor();

    float getStrokeWidth();

    @ColorInt
    int getTextColor();

    @ColorInt
    int getIconColor();

    int getLeftPadding();

    int getRightPadding();
}
