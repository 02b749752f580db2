// Stand-in for lzy ImagePicker 0.6.x (com.lzy.imagepicker): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** A picked image: the path of its file. */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String path;

    public ImageItem() {
    }
}
