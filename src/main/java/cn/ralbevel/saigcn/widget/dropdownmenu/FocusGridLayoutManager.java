/*
 * Changes D-pad focus movement in a grid RecyclerView so that a key press moves to a computed
 * neighbour position. When the default search finds a target, onFocusSearchFailed replaces it with
 * the position from getNextFocusPosition. That method takes the step from getFocusDelta and keeps
 * focus in place when isEdgeReached says the step would leave the row or the list.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FocusGridLayoutManager extends GridLayoutManager {
    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Signature RecyclerView uses when it creates a layout manager named in XML.
     */
    public FocusGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onFocusSearchFailed(@NonNull View focused, int direction, @NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
        // A null result from the default search is passed through, so this override only changes
        // where focus lands, not whether it moves.
        View view = super.onFocusSearchFailed(focused, direction, recycler, state);
        if (view == null) {
            return null;
        }

        int currentPosition = getPosition(focused);
        int nextPosition = getNextFocusPosition(currentPosition, direction);
        // findViewByPosition returns null when the target position has no attached view.
        return findViewByPosition(nextPosition);
    }

    protected int getNextFocusPosition(int currentPosition, int direction) {
        // A delta of 0, from any other direction, is never an edge here, so the current position
        // comes back unchanged.
        int delta = getFocusDelta(direction);
        if (isEdgeReached(currentPosition, delta)) {
            return currentPosition;
        }
        return currentPosition + delta;
    }

    /**
     * In a vertical grid each row holds spanCount items, so left and right step by 1 and up and
     * down by spanCount; a horizontal grid swaps the two.
     */
    protected int getFocusDelta(int direction) {
        int delta = 0;

        int spanCount = getSpanCount();
        int orientation = getOrientation();
        if (orientation == RecyclerView.VERTICAL) {
            // 竖直方向，左右方向键焦点移动1，上下方向键焦点移动spanCount
            if (direction == View.FOCUS_LEFT) {
                delta = -1;
            } else if (direction == View.FOCUS_UP) {
                delta = -spanCount;
            } else if (direction == View.FOCUS_RIGHT) {
                delta = 1;
            } else if (direction == View.FOCUS_DOWN) {
                delta = spanCount;
            }
        } else if (orientation == RecyclerView.HORIZONTAL) {
            // 水平方向，左右方向键焦点移动spanCount，上下方向键焦点移动1
            if (direction == View.FOCUS_LEFT) {
                delta = -spanCount;
            } else if (direction == View.FOCUS_UP) {
                delta = -1;
            } else if (direction == View.FOCUS_RIGHT) {
                delta = spanCount;
            } else if (direction == View.FOCUS_DOWN) {
                delta = 1;
            }
        }
        return delta;
    }

    private boolean isEdgeReached(int currentPosition, int delta) {
        int spanCount = getSpanCount();
        if (Math.abs(delta) == 1) {
            // 步长为1时，判断移动后是否越出当前这一组spanCount个位置的头和尾
            int offset = currentPosition % spanCount + delta;
            return offset < 0 || offset >= spanCount;
        } else {
            // A step of spanCount only has to stay inside the list: with 9 items and spanCount 3,
            // moving from 7 by 3 gives 10, past the end, so focus stays.
            return currentPosition + delta < 0 || currentPosition + delta >= getItemCount();
        }
    }

}
