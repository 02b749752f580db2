// Stand-in for lzy ImagePicker 0.6.x (com.lzy.imagepicker): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.lzy.imagepicker.view;

/** Holds the crop frame's shapes; this stand-in does not crop, so it is no view. */
public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
