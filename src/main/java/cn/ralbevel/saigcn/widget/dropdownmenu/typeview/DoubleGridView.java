/*
 * Grid filter panel with two single-choice slots. A tapped tag view fills the first slot if its
 * tag is in the tags list, and the second slot otherwise; tapping a filled view clears it. The
 * confirm button copies both views' tags into FilterState, using an empty string for an empty
 * slot. It then notifies SelectCallback with menu position 1.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.typeview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;
import cn.ralbevel.saigcn.widget.dropdownmenu.util.FilterState;

import java.util.List;

public class DoubleGridView extends LinearLayout implements View.OnClickListener {
    // 记录选中的标签
    private TextView selectedFirst;
    private TextView selectedSecond;
    // 第一级菜单对应的标签ID集合
    private List<String> tags;
    private SelectCallback callback;

    public DoubleGridView(Context context) {
        this(context, null);
    }

    public DoubleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.dropdown_grid_view, this);
        RecyclerView recycler = findViewById(R.id.recycler);
        Button button = findViewById(R.id.confirm);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are cast to String, so every tag view must carry a String tag.
                FilterState.getInstance().firstTag = selectedFirst == null ? "" : (String) selectedFirst.getTag();
                FilterState.getInstance().secondTag = selectedSecond == null ? "" : (String) selectedSecond.getTag();

                // The title and data passed here are fixed; the chosen tags travel only through
                // FilterState.
                if (callback != null)
                    callback.onSelected(1, "标题", "");
            }
        });
    }

    public DoubleGridView setSelectCallback(SelectCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The cast requires every clicked view handled here to be a TextView.
        TextView selectedView = (TextView) v;
        String tag = (String) selectedView.getTag();
        // Tapping the current choice of either slot deselects it and empties that slot.
        if (selectedView == selectedFirst) {
            selectedFirst = null;
            selectedView.setSelected(false);
        } else if (selectedView == selectedSecond) {
            selectedSecond = null;
            selectedView.setSelected(false);
        } else {
            // A null tags list sends every tag to the second slot. The slot's old view is
            // deselected first, keeping at most one selected view per slot.
            if (tags != null && tags.contains(tag)) {
                if (selectedFirst != null)
                    selectedFirst.setSelected(false);

                selectedFirst = selectedView;
                selectedView.setSelected(true);
            } else {
                if (selectedSecond != null)
                    selectedSecond.setSelected(false);

                selectedSecond = selectedView;
                selectedView.setSelected(true);
            }
        }
    }
}
