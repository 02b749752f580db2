/*
 * Adapter base that shows each item as one checkable text row. getView inflates dropdown_item_text
 * once per recycled view, pads it, and lets the subclass style it through bindView. It then fills
 * the text from getLabel on every call.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

/**
 * 通用的单选勾选  一个textview
 * 用于标签文字显示
 */

public abstract class TextAdapter<T extends Object> extends BaseListAdapter<T> {
    private final LayoutInflater inflater;

    public TextAdapter(List<T> items, Context context) {
        super(items, context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dropdown_item_text, parent, false);
            holder = new ViewHolder();
            // The layout root is cast directly, so dropdown_item_text must have a
            // FilterCheckedTextView as its root.
            holder.checkedText = (FilterCheckedTextView) convertView;
            holder.checkedText.setPadding(0, DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
            // bindView runs only for newly inflated views, never on reuse, so it must not depend
            // on the position.
            bindView(holder.checkedText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final T item = items.get(position);
        holder.checkedText.setText(getLabel(item));
        return convertView;
    }

    public abstract String getLabel(T obj);

    protected abstract void bindView(FilterCheckedTextView textView);

    public static class ViewHolder {
        FilterCheckedTextView checkedText;
    }
}
