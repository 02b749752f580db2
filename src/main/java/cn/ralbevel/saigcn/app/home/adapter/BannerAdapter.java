/*
 * Supplies banner images to a ViewPager as a looping carousel by mapping a large virtual page
 * index back to a real banner with modulo. setBanners copies the list, builds one ImageView per
 * entry and stores the entry count in the static realCount, which getCount, getStartPosition,
 * getBanner and instantiateItem all rely on. getCount reports 200 times the real count, so 3
 * banners give 600 pages, and getStartPosition sits in the middle so swiping can run far in both
 * directions. Pages reuse the prebuilt views, so setBanners must run before the pager creates any
 * page.
 */
package cn.ralbevel.saigcn.app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.ralbevel.saigcn.bean.saig.BannersBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private Context context;
    private OnPageClickListener listener;
    private List<BannersBean.Data> banners;
    private List<ImageView> imageViews;
    /**
     * Static, so it is shared by every instance; it holds the entry count after the two-banner
     * duplication.
     */
    public static int realCount;

    /**
     * Midpoint of the virtual range; with 4 entries it is 400, and 400 % 4 = 0, so the pager opens
     * on the first banner.
     */
    public static int getStartPosition() {
        return realCount * 100;
    }

    public BannersBean.Data getBanner(int position) {
        // Maps a virtual page to a list index; with 4 entries, position 403 gives index 3.
        int realPosition = position % realCount;
        return banners != null ? banners.get(realPosition) : null;
    }

    public BannerAdapter(Context context) {
        this.context = context;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public void setBanners(List<BannersBean.Data> banners) {
        // Copied so that the duplication below never changes the caller's list.
        this.banners = new ArrayList<>(banners);
        // Each banner index owns a single ImageView, so with only two banners the pages on both
        // sides of the current one would need the same view. Duplicating to A,B,A,B avoids that.
        if (this.banners.size() == 2) {
            this.banners.add(this.banners.get(0));
            this.banners.add(this.banners.get(1));
        }
        // Taken after duplication, so two banners give a count of 4.
        realCount = this.banners.size();

        this.imageViews = new ArrayList<>();
        for (BannersBean.Data banner : this.banners) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(this.context, banner.getCover_url(), imageView);
            this.imageViews.add(imageView);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A single banner gets exactly one page so it cannot be swiped; otherwise the count is
        // twice the start position, and an unset list gives 0.
        return this.banners != null ? realCount == 1 ? 1 : getStartPosition() * 2 : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final int i = position % realCount;
        final ImageView imageView = imageViews.get(i);
        // The same ImageView serves every virtual page with the same index and destroyItem never
        // detaches it, so it may still be in the container; adding a view that has a parent would
        // throw.
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            parent.removeView(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the real index, which for two banners can be 2 or 3; getBanner resolves
                // those indexes against the duplicated list. The listener must be set before a
                // page is clicked.
                listener.onPageClick(i);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    /**
     * Views stay attached here; instantiateItem detaches them before reuse instead.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

}
