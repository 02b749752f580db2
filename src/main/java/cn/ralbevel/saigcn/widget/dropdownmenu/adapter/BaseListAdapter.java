/*
 * Backs list adapters with a List of items and derives count, item lookup and row ids from it.
 * Subclasses supply the row views, and setItems swaps the list and refreshes any attached view.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Name BaseListAdapter
 * @Description: 列表数据基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    public List<T> items;

    public BaseListAdapter(List<T> items, Context context) {
        setItems(items);
        this.context = context;
    }

    public void setItems(List<T> items) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<>(0) : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
