// Stand-in for Android-PickerView (com.bigkoo.pickerview): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Up to three linked levels of options: level 2 lists options2Items.get(level 1's position), level 3
 * options3Items.get(level 1's).get(level 2's). An option shows its getPickerViewText() when it is an
 * IPickerViewData, else its toString(). Tapping a row on a level resets the levels below it to 0.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final ListView[] lists = new ListView[3];
    private final int[] selected = new int[3];
    private List<?> options1Items = Collections.emptyList();
    private List<?> options2Items;
    private List<?> options3Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
            OnOptionsSelectChangeListener changeListener) {
        super(context, false);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items == null ? Collections.emptyList() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        int levels = options3Items != null ? 3 : options2Items != null ? 2 : 1;
        for (int i = 0; i < levels; i++) {
            if (lists[i] == null) {
                final int level = i;
                // Here a level is chosen by tapping a list row; the library's columns are
                // scrolling wheels whose centred item is the selection.
                lists[i] = addColumn(position -> select(level, position));
            }
        }
        refresh();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        refresh();
    }

    @Override
    protected void onSubmit() {
        if (selectListener != null) {
            selectListener.onOptionsSelect(selected[0], selected[1], selected[2], clickView);
        }
    }

    private void select(int level, int position) {
        selected[level] = position;
        for (int i = level + 1; i < 3; i++) {
            selected[i] = 0;
        }
        refresh();
        if (changeListener != null) {
            changeListener.onOptionsSelectChanged(selected[0], selected[1], selected[2]);
        }
    }

    private void refresh() {
        List<?> level2 = at(options2Items, selected[0]);
        List<?>[] levels = {options1Items, level2, at(at(options3Items, selected[0]), selected[1])};
        for (int i = 0; i < 3; i++) {
            if (lists[i] != null) {
                fill(lists[i], texts(levels[i]), selected[i]);
            }
        }
    }

    private static List<?> at(List<?> list, int index) {
        Object item = list != null && index >= 0 && index < list.size() ? list.get(index) : null;
        return item instanceof List ? (List<?>) item : Collections.emptyList();
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        return texts;
    }
}
