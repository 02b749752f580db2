/*
 * Pairs a list of image strings with an int position. A new instance has a null list and position
 * 0, and nothing checks that position falls inside the list.
 */
package cn.ralbevel.saigcn.bean.auction;

import java.util.List;

public class PreviewBean {
    private List<String> images;
    private int position;
    public PreviewBean() {
    }

    public List<String> getImages() {
        return images;
    }

    public int getPosition() {
        return position;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
