/*
 * A single-choice ListView that hands a listener the data item behind a tapped row. setDataAdapter
 * has to come first, because setData and onItemClick both go through the stored adapter. setData
 * loads items and can check a row, and onItemClick forwards each accepted tap. appliedIndex holds
 * the last row that took effect, so a tap that DebounceUtils.isFastClick rejects can put the check
 * back there.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.BaseListAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.util.DebounceUtils;

import java.util.List;

/**
 * 单列表选项，与 SingleGridView 同样的用法
 *
 * 直接提供Adapter和数据 回调item
 */
public class SingleListView<DATA> extends ListView implements AdapterView.OnItemClickListener {
    private ListItemSelectedListener<DATA> itemListener;
    private BaseListAdapter<DATA> adapter;
    /**
     * Last row that took effect, from setData or an accepted tap; INVALID_POSITION until either
     * happens.
     */
    private int appliedIndex = INVALID_POSITION;

    public SingleListView(Context context) {
        this(context, null);
    }

    public SingleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Single choice mode keeps the checked row highlighted; the transparent selector hides the
     * press highlight.
     */
    private void init() {
        setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        setSelector(new ColorDrawable(0));
        setBackgroundColor(Color.WHITE);
        setDivider(new ColorDrawable(0xFFEEEEEE));
        setDividerHeight(1);
        setOnItemClickListener(this);
    }

    /**
     * Must be called before setData or any click, since both use this adapter.
     */
    public SingleListView<DATA> setDataAdapter(BaseListAdapter<DATA> adapter) {
        this.adapter = adapter;
        // The ListView shows the same adapter that onItemClick reads, so the row tapped and the
        // item from getItem agree.
        setAdapter(adapter);
        return this;
    }

    public void setData(List<DATA> items, int checkIndex) {
        adapter.setItems(items);
        // -1 keeps the current check state.
        if (checkIndex != -1) {
            // Checking here calls no listener; only a tap does. checkIndex must be a row of the
            // new items.
            setItemChecked(checkIndex, true);
            appliedIndex = checkIndex;
        }
    }

    public SingleListView<DATA> setItemListener(ListItemSelectedListener<DATA> listener) {
        itemListener = listener;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // 忽略快速连续点击
        if (DebounceUtils.isFastClick()) {
            // 恢复上次已生效的选中行
            if (appliedIndex != INVALID_POSITION) {
                // Single choice mode has already moved the check to the tapped row before
                // onItemClick runs. With row 2 applied, a fast tap on row 5 is undone here and row
                // 2 stays checked.
                setItemChecked(appliedIndex, true);
            } else {
                // With nothing applied yet, the tapped row is just unchecked, leaving no row
                // checked.
                setItemChecked(index, false);
            }
            return;
        }
        // Recorded before the listener runs, so the next rejected tap restores this row.
        appliedIndex = index;
        DATA data = adapter.getItem(index);

        if (itemListener != null) {
            // The listener gets the data item, not the row index; with no listener set, the tap
            // still moves the check.
            itemListener.onItemSelected(data);
        }
    }

    public interface ListItemSelectedListener<DATA> {
        void onItemSelected(DATA item);
    }
}
