/*
 * Holds integer constants, one per notification background or icon drawable, so that code can
 * refer to each drawable by a static field.
 */
package androidx.asynclayoutinflater;

public final class R$drawable {
    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static fields.
     */
    private R$drawable() {
    }

    /**
     * The values run consecutively, one higher for each name in alphabetical order.
     */
    public static final int notification_action_background = 2131165486;
    public static final int notification_bg = 2131165487;
    public static final int notification_bg_low = 2131165488;
    public static final int notification_bg_low_normal = 2131165489;
    public static final int notification_bg_low_pressed = 2131165490;
    public static final int notification_bg_normal = 2131165491;
    public static final int notification_bg_normal_pressed = 2131165492;
    public static final int notification_icon_background = 2131165493;
    public static final int notification_template_icon_bg = 2131165494;
    public static final int notification_template_icon_low_bg = 2131165495;
    public static final int notification_tile_bg = 2131165496;
    public static final int notify_panel_notification_icon_bg = 2131165497;
}
