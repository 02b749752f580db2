/*
 * EditText that shares vertical drag gestures with a scrolling parent. While the text has not
 * reached its top or bottom scroll edge, each touch asks the parent not to intercept. Reaching
 * either edge, or a move of more than 20 pixels before any scroll happens, lets the parent take
 * the gesture again. The flags reset on every ACTION_DOWN, and overflowHeight from onMeasure marks
 * the bottom edge.
 */
package cn.ralbevel.saigcn.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 处理EditText与父布局的滑动冲突
 */
public class MyEditText extends AppCompatEditText {

    /**
     * Content height plus total padding minus measured height. For example, 600 px of text, 20 px
     * of padding and a 300 px view give 320, the largest vertical scroll offset.
     */
    private int overflowHeight;
    private boolean atScrollEnd = false;
    private boolean scrolled = false;
    private float downY = 0;

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //按下时恢复标记位
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            atScrollEnd = false;
            scrolled = false;
            downY = 0;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //用实际内容高度减去控件实际显示高度得到溢出区域高度
        overflowHeight = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        //滑动到顶部或底部时交还父布局处理

        scrolled = true;
        // Offset 0 is the top edge and overflowHeight is the bottom edge; only an exact match
        // counts.
        if (vert == overflowHeight || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            atScrollEnd = true;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        //未到边界时禁止父布局拦截
        if (!atScrollEnd) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // downY takes the first move's raw position, because ACTION_DOWN reset it to 0.
            if (downY == 0) {
                downY = event.getRawY();
            }
            if (Math.abs(downY - event.getRawY()) > 20 && !scrolled) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return result;
    }

}
