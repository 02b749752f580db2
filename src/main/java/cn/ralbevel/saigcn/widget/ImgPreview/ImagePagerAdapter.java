/*
 * Serves a fixed list of already built page views to a ViewPager. instantiateItem attaches the
 * view at a position and returns that same view as the page key, so isViewFromObject compares by
 * identity and destroyItem can cast the key back to a View to detach it.
 */
package cn.ralbevel.saigcn.widget.ImgPreview;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private List<View> views;

    public ImagePagerAdapter(List<View> list) {
        this.views = list;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
