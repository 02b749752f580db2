/*
 * Video player view that extends the JZ standard player, reports fullscreen and back button clicks
 * to a listener, and shows the back button when currentScreen is 0. The listener sits in a static
 * field shared by all instances, so setting it replaces any earlier listener. It is called after
 * the base player's own click handling.
 */
package cn.ralbevel.saigcn.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;
import cn.ralbevel.saigcn.R;

public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    /**
     * Static, so it outlives any one player and stays until it is replaced. When it is null,
     * clicks are handled by the base player alone.
     */
    public static OnFullScreenClickListener fullScreenClickListener;

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setOnFullScreenClickListener(OnFullScreenClickListener onFullScreenClickListener) {
        fullScreenClickListener = onFullScreenClickListener;
    }

    @Override
    public void setUp(Object[] objects, int defaultUrlMapIndex, int screen, Object... objs) {
        super.setUp(objects, defaultUrlMapIndex, screen, objs);
        // Checked after super.setUp, so this visibility is applied after the base setup.
        if (currentScreen == 0) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, so the listener sees the player after its own fullscreen
        // or back action.
        super.onClick(v);
        //全屏按钮点击
        if (v.getId() == R.id.fullscreen) {
            if (fullScreenClickListener != null) {
                fullScreenClickListener.onFullScreenClick();
            }
        }

        //退出按钮点击
        if (v.getId() == R.id.back) {
            if (fullScreenClickListener != null) {
                fullScreenClickListener.onBackClick();
            }
        }
    }

    public interface OnFullScreenClickListener {
        void onFullScreenClick();

        void onBackClick();
    }
}
