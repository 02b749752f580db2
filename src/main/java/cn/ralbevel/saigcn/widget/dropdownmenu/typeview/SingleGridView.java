/*
 * Single-choice, three-column grid that reports the tapped item's data to ItemClickListener. The
 * adapter must be set with setDataAdapter before setData or any tap. appliedIndex remembers the
 * last choice that took effect, from either setData or a tap. A tap dropped by the DebounceUtils
 * fast-click check can then restore the previous check state.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.BaseListAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.util.DebounceUtils;
import cn.ralbevel.saigcn.util.DensityUtils;

import java.util.List;

/**
 * 单个Grid选项  没有任何多余处理
 *
 * 直接提供Adapter和数据 回调item
 */
public class SingleGridView<DATA> extends GridView implements AdapterView.OnItemClickListener {
    private ItemClickListener<DATA> itemListener;
    private BaseListAdapter<DATA> adapter;
    /**
     * Stays INVALID_POSITION until a choice is applied; it is read only to undo debounced taps.
     */
    private int appliedIndex = INVALID_POSITION;

    public SingleGridView(Context context) {
        this(context, null);
    }

    public SingleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // A transparent selector hides the default press highlight.
        setSelector(new ColorDrawable(0));
        setNumColumns(3);
        setBackgroundColor(Color.WHITE);
        setSmoothScrollbarEnabled(false);
        // 15dp converted to pixels, used for the row and column gaps and for all four paddings.
        int space = DensityUtils.dp2px(context, 15);
        setVerticalSpacing(space);
        setHorizontalSpacing(space);
        setPadding(space, space, space, space);
        setOnItemClickListener(this);
    }

    public SingleGridView<DATA> setDataAdapter(BaseListAdapter<DATA> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    public void setData(List<DATA> items, int checkIndex) {
        adapter.setItems(items);
        // A checkIndex of -1 keeps both the grid's current check state and appliedIndex.
        if (checkIndex != -1) {
            setItemChecked(checkIndex, true);
            appliedIndex = checkIndex;
        }
    }

    public SingleGridView<DATA> setItemListener(ItemClickListener<DATA> listener) {
        itemListener = listener;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // 忽略快速连续点击
        if (DebounceUtils.isFastClick()) {
            // 恢复上次已生效的选中项
            if (appliedIndex != INVALID_POSITION) {
                // With a prior choice, that choice is re-checked, which in single-choice mode
                // unchecks the tapped item. With no prior choice, the tapped item is simply
                // unchecked.
                setItemChecked(appliedIndex, true);
            } else {
                setItemChecked(index, false);
            }
            return;
        }
        appliedIndex = index;
        DATA data = adapter.getItem(index);

        if (this.itemListener != null) {
            itemListener.onItemSelected(data);
        }
    }

    public interface ItemClickListener<DATA> {
        void onItemSelected(DATA item);
    }

}
