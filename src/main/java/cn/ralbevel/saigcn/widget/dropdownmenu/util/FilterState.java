/*
 * Holds one process-wide pair of tag strings, both empty until set; every getInstance caller reads
 * and writes the same fields.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.util;

/**
 * 筛选状态：DoubleGridView 确认时记下的两组标签
 */
public class FilterState {
    private static final FilterState INSTANCE = new FilterState();

    public String firstTag = "";
    public String secondTag = "";

    private FilterState() {
    }

    public static FilterState getInstance() {
        return INSTANCE;
    }
}
