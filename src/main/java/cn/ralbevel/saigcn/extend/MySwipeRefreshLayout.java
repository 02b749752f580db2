/*
 * SwipeRefreshLayout whose spinner is red on a white background when inflated from XML.
 */
package cn.ralbevel.saigcn.extend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ralbevel.saigcn.R;

/**
 * 下拉刷新自定义
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are set only in the attribute constructor; the single-argument constructor keeps
        // the library defaults.
        setColorSchemeResources(R.color.red);
        setProgressBackgroundColorSchemeResource(R.color.white);
    }
}
