// Stand-in for PictureSelector 2.x (com.luck.picture.lib): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.luck.picture.lib.style;

/**
 * The picker screens' look. The colours (0 = default) are applied by PictureSelectorActivity and
 * PictureExternalPreviewActivity; pictureExternalPreviewGonePreviewDelete shows the external
 * preview's "删除" button. The drawable ids and the boolean styles are kept as settings only (the
 * stand-in's bars use text buttons).
 */
public class PictureParameterStyle {
    public boolean isChangeStatusBarFontColor;
    public boolean isOpenCompletedNumStyle;
    public boolean isOpenCheckNumStyle;
    public int pictureStatusBarColor;
    public int pictureTitleBarBackgroundColor;
    public int pictureContainerBackgroundColor;
    public int pictureTitleTextColor;
    public int pictureCancelTextColor;
    public int pictureBottomBgColor;
    public int pictureCompleteTextColor;
    public int pictureUnCompleteTextColor;
    public int pictureUnPreviewTextColor;
    public int picturePreviewTextColor;
    public int picturePreviewBottomBgColor;
    public int pictureNavBarColor;
    public int pictureOriginalFontColor;
    public int pictureTitleUpResId;
    public int pictureTitleDownResId;
    public int pictureLeftBackIcon;
    public int pictureCheckedStyle;
    public int pictureCheckNumBgStyle;
    public int pictureFolderCheckedDotStyle;
    public int pictureExternalPreviewDeleteStyle;
    public int pictureOriginalControlStyle;
    public boolean pictureExternalPreviewGonePreviewDelete;
}
