package cn.ralbevel.saigcn.widget.dropdownmenu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * 筛选项文字：列表单选时被勾选的一项换色显示
 * <p/>
 * The root of TextAdapter's row layout. ListView and GridView in single choice mode check it; a
 * text colour without a checked state from the layout gets one here.
 */
public class FilterCheckedTextView extends CheckedTextView {
    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkedTextViewStyle);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!getTextColors().isStateful()) {
            setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                    new int[]{0xFF1E88E5, getCurrentTextColor()}));
        }
    }
}
