/*
 * Gives grid cells equal gaps by splitting each gap between neighbouring columns' right and left
 * offsets. The column is the adapter position modulo spanCount, so every item is assumed to take
 * one span. includeEdge adds a full gap on the outer edges.
 */
package cn.ralbevel.saigcn.app.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 相同缝隙网格分割线
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 列数
     */
    private int spanCount;
    /**
     * 网格缝隙
     */
    private int spacing;
    /**
     * 是否包括边缘
     */
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        /**获取item所在位置*/
        int position = parent.getChildAdapterPosition(view); // item position

        /**得到所在列*/
        int column = position % spanCount; // 列索引

        /**包括边的处理*/
        if (includeEdge) {
            /**左侧间隔：left尺寸； 右侧间隔：right尺寸；上侧间隔：由于左右尺寸已保证，所以top只保留第一行的间隔；下侧间隔：bottom始终保留离底部的间隔尺寸*/
            outRect.left = spacing - column * spacing / spanCount;
            // With spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30,
            // so each inner gap is 10+20=30. A column's right plus the next column's left always
            // sums to exactly spacing, so integer truncation never changes a gap.
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            /**左侧间隔：left的尺寸只由内部（除第一列外）获取；右侧间隔：right的尺寸只由内部（除最末列外）获取；上侧间隔：top的尺寸只能由内部（除第一行外）获取*/
            outRect.left = column * spacing / spanCount;
            // The same 3 and 30 without edges gives 0/20, 10/10 and 20/0: inner gaps stay 30 and
            // outer edges are 0.
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
