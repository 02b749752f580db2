// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): a small working replacement written from the app's calls (the library is not served by any registry here).
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content; a horizontal drag that starts within 20dp of a tracked edge moves
 * the content with the finger, and releasing it past 30% of the width finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    private final int touchSlop;
    private final int edgeSize;
    private int edgeFlags = EDGE_LEFT;
    private int trackingEdge;
    private boolean dragging;
    private float downX;
    private float downY;
    private Activity activity;
    private View content;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** EDGE_LEFT, EDGE_RIGHT or both. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        if (content != null) {
            decor.removeView(content);
            addView(content);
        }
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            start(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && trackingEdge != 0) {
            float dx = ev.getX() - downX;
            dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(ev);
                return trackingEdge != 0;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                dx = trackingEdge == EDGE_LEFT ? Math.max(0, dx) : Math.min(0, dx);
                dragging = dragging || Math.abs(dx) > touchSlop;
                if (dragging && content != null) {
                    content.setTranslationX(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release this stub either finishes the activity at once, with no transition,
                // or snaps the content straight back to 0. The library's layout instead animates
                // the content to its settled position, and a fast fling can also close the
                // activity there; here only the 30%-of-width distance counts.
                if (dragging && content != null && activity != null
                        && Math.abs(content.getTranslationX()) > getWidth() * 0.3f) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                } else if (content != null) {
                    content.setTranslationX(0);
                }
                dragging = false;
                trackingEdge = 0;
                return true;
            default:
                return true;
        }
    }

    private void start(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        trackingEdge = (edgeFlags & EDGE_LEFT) != 0 && downX <= edgeSize ? EDGE_LEFT
                : (edgeFlags & EDGE_RIGHT) != 0 && downX >= getWidth() - edgeSize ? EDGE_RIGHT : 0;
    }
}
