/*
 * Pages through a fixed list of ready-made ImageViews: instantiateItem adds the view at that
 * position to the container and returns the same view as the page key, so isViewFromObject
 * compares by identity and destroyItem removes it directly. The page count is the list size.
 */
package cn.ralbevel.saigcn.app.me.pigeon.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    public BannerPagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = images.get(position);
        container.addView(images.get(position));
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
