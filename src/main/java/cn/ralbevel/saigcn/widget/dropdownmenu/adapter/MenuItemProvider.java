/*
 * Declares per-entry menu data: an entry count plus a view, title and type for each position.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * @Name MenuItemProvider
 * @Description: 单项菜单数据接口
 */
public interface MenuItemProvider {
    View getView(int position, FrameLayout parent);

    int getCount();

    String getTitle(int position);

    int getItemType(int position);
}
