package cn.ralbevel.saigcn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 首页轮播图的 ViewPager
 * <p/>
 * The looping itself (clone pages, auto-scroll) is done by its user. This pager reports every
 * touch action to its OnBannerTouchListener, so the user can pause auto-scroll while a finger is
 * down: MotionEvent.ACTION_DOWN (0), ACTION_UP (1), ACTION_MOVE (2), ACTION_CANCEL (3).
 */
public class RollBannerViewPager extends ViewPager {
    private OnBannerTouchListener touchListener;

    public RollBannerViewPager(Context context) {
        super(context);
    }

    public RollBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageTouchListener(OnBannerTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onStateChanged(ev.getActionMasked());
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnBannerTouchListener {
        /**
         * @param state the touch action, as MotionEvent.getActionMasked gives it
         */
        void onStateChanged(int state);
    }
}
