/*
 * Reports a chosen menu position together with its title and data.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.listener;

/**
 * @Name SelectCallback
 */
public interface SelectCallback {
    void onSelected(int menuPosition, String title, String data);
}
