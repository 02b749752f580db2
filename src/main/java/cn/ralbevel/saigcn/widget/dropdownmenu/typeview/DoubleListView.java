/*
 * Two linked single-choice lists. Picking a left item asks ChildListProvider for that item's
 * children and loads them on the right; picking a right item commits the pair and reports it to
 * PairSelectListener. Both adapters must be set before data is loaded or rows are tapped. Fast
 * repeated taps are dropped via DebounceUtils, and the checked rows are restored to match the last
 * committed choice. pendingLeft is the left row being browsed, while selectedLeft and
 * selectedRight are the last committed pair.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.typeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.BaseListAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.TextAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.util.DebounceUtils;

import java.util.List;

/**
 * 双列表
 * <p/>
 * 需要设置三个参数：左右 Adapter  和 ChildListProvider
 * ChildListProvider 结合左侧的点击item 回调
 */

public class DoubleListView<LEFTD, RIGHTD> extends LinearLayout implements AdapterView.OnItemClickListener {
    private BaseListAdapter<LEFTD> leftAdapter;
    private BaseListAdapter<RIGHTD> rightAdapter;
    private ChildListProvider<LEFTD, RIGHTD> childProvider;
    private ListView leftList;
    private ListView rightList;
    private PairSelectListener<LEFTD, RIGHTD> pairListener;
    /**
     * 左侧选中项的索引
     */
    private int selectedLeft;
    /**
     * 右侧选中项的索引
     */
    private int selectedRight;
    /**
     * 左侧准备选中项的索引
     */
    private int pendingLeft;

    public DoubleListView(Context context) {
        this(context, null);
    }

    public DoubleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.dropdown_double_list, this);
        leftList = findViewById(R.id.list_left);
        rightList = findViewById(R.id.list_right);
        leftList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        rightList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // 添加监听
        leftList.setOnItemClickListener(this);
        rightList.setOnItemClickListener(this);
    }

    public DoubleListView<LEFTD, RIGHTD> setLeftAdapter(TextAdapter<LEFTD> adapter) {
        leftAdapter = adapter;
        leftList.setAdapter(adapter);
        return this;
    }

    /**
     * A position of -1 leaves the check state as the list view holds it; any other value is
     * checked after the new items are set.
     */
    public void setLeftData(List<LEFTD> items, int position) {
        leftAdapter.setItems(items);
        if (position != -1)
            leftList.setItemChecked(position, true);
    }

    public void setRightData(List<RIGHTD> items, int position) {
        rightAdapter.setItems(items);
        if (position != -1)
            rightList.setItemChecked(position, true);
    }

    public DoubleListView<LEFTD, RIGHTD> setRightAdapter(TextAdapter<RIGHTD> adapter) {
        rightAdapter = adapter;
        rightList.setAdapter(adapter);
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> setChildProvider(ChildListProvider<LEFTD, RIGHTD> provider) {
        childProvider = provider;
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> setPairListener(PairSelectListener<LEFTD, RIGHTD> listener) {
        pairListener = listener;
        return this;
    }

    public ListView getLeftListView() {
        return leftList;
    }

    public ListView getRightListView() {
        return rightList;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        // 忽略快速连续点击
        if (DebounceUtils.isFastClick()) {
            // 恢复上次已生效的选中行
            if (parent == leftList) {
                // On a dropped left tap the row being browsed stays checked, undoing the list
                // view's own check of the tapped row.
                leftList.setItemChecked(pendingLeft, true);
            } else {
                // On a dropped right tap, if the browsed left row is the committed one, the
                // committed right row is re-checked. Otherwise the tapped row is unchecked, since
                // no right choice belongs to this left row yet.
                rightList.setItemChecked(selectedLeft == pendingLeft ? selectedRight : position, selectedLeft == pendingLeft);
            }
            return;
        }
        if (leftAdapter == null || rightAdapter == null)
            return;

        if (parent == leftList) {
            pendingLeft = position;
            // 左侧选择后更新右侧列表
            if (childProvider != null) {
                LEFTD left = leftAdapter.getItem(pendingLeft);
                List<RIGHTD> childList = childProvider.getChildList(left, pendingLeft);
                rightAdapter.setItems(childList);

                // An empty child list clears the committed left index, so the right-side check
                // below is turned off even when returning to that row.
                if (DebounceUtils.isEmpty(childList)) {
                    selectedLeft = -1;
                }
            }
            // 切换左侧时，恢复右侧的选中状态
            rightList.setItemChecked(selectedRight, selectedLeft == pendingLeft);
        } else {
            // Only a right tap commits: the browsed left row becomes the committed one, and the
            // pair is reported.
            selectedLeft = pendingLeft;
            selectedRight = position;
            // 完成点击并回调选中结果
            if (pairListener != null) {
                LEFTD left = leftAdapter.getItem(selectedLeft);
                RIGHTD right = rightAdapter.getItem(selectedRight);
                pairListener.onPairSelected(left, right);
            }
        }
    }

    public interface PairSelectListener<LEFTD, RIGHTD> {
        void onPairSelected(LEFTD leftItem, RIGHTD rightItem);
    }

    public interface ChildListProvider<LEFTD, RIGHTD> {
        List<RIGHTD> getChildList(LEFTD left, int position);
    }
}
