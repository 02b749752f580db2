/*
 * Sizes a grid RecyclerView to its content instead of to the space it is offered. onMeasure asks
 * measureChild to measure each adapter item, then reads the width and height that measureChild
 * writes into the shared two-slot array. It adds these up one row or column at a time: only the
 * first item of each span group adds to the growing dimension, and item 0 alone sets the other
 * dimension. An EXACTLY spec from the parent replaces the computed value for that axis.
 */
package cn.ralbevel.saigcn.extend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 按子项测量结果计算自身尺寸的GridLayoutManager
 */

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Out-parameter reused by every measureChild call: slot 0 holds the measured width plus
     * horizontal margins, slot 1 the height plus vertical margins. When a measure is skipped or
     * throws, the slots keep the previous item's values.
     */
    private int[] mMeasuredDimension = new int[2];
    final RecyclerView.State mState = new RecyclerView.State();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);

    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = getItemCount();
        int span = getSpanCount();
        for (int i = 0; i < count; i++) {
            measureChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

            if (getOrientation() == RecyclerView.HORIZONTAL) {
                // A horizontal grid stacks span items per column, so items 0, span, 2*span and so
                // on start new columns. With span 3 and seven items, only items 0, 3 and 6 add
                // their widths.
                if (i % span == 0) {
                    width = width + mMeasuredDimension[0];
                }
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                // A vertical grid puts span items in each row, and only the first item of a row
                // adds its height. Each row's height is therefore taken from its first item.
                if (i % span == 0) {
                    height = height + mMeasuredDimension[1];
                }
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }

        // Only EXACTLY changes the value; AT_MOST and UNSPECIFIED keep the summed content size,
        // even when it is larger than widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        // Positions at or beyond getItemCount() are skipped and leave measuredDimension untouched.
        if (position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The child specs subtract this manager's padding from the given spec and
                    // honour the item's own layout width and height.
                    view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                            ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // The measured view goes back to the recycler so the later layout pass can
                    // reuse it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                // Any exception while measuring is printed and swallowed. That item then
                // contributes whatever the array held from the last successful measure.
                e.printStackTrace();
            }
        }
    }
}
