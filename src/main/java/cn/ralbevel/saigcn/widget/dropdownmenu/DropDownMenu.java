/*
 * Builds a filter bar: a row of tabs above a frame that stacks the screen's content, a dim mask
 * and the panels, in that drawing order, so the open panel sits over the mask and the mask over
 * the content. setMenuAdapter fills tabs and panels from a MenuItemProvider. A tab tap calls
 * openMenu or closeMenu, and both keep openIndex, the panel and mask visibility and the tab
 * colours in step through markTabs. openIndex of -1 means closed, and the toggle listener hears
 * only the change from closed to open and back, not a switch between tabs.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.ArrowDrawable;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.MenuItemProvider;

/**
 * 下拉筛选菜单：顶部一排标签，点击标签在下方展开对应的面板
 * <p/>
 * The screen's content goes inside it in the layout (its XML children): it is shown below the
 * tabs, and an open panel covers its top with a dim mask under the panel; a tap on the mask closes
 * the panel. Panel i comes from MenuItemProvider.getView(i, container), and getItemType(i) is the
 * space in pixels left below it for the mask.
 */
public class DropDownMenu extends LinearLayout {
    /**
     * Colour of tab text and arrows while their panel is closed; OPEN_COLOR marks the tab whose
     * panel is open.
     */
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int OPEN_COLOR = 0xFF1E88E5;

    private LinearLayout tabBar;
    private LinearLayout contentBox;
    private FrameLayout content;
    private View mask;
    private FrameLayout panelContainer;
    /**
     * Index of the open panel and its tab, or -1 while no panel shows; the tab clicks, openMenu
     * and closeMenu all decide by it.
     */
    private int openIndex = -1;
    private DropDownMenuToggleListener toggleListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructors, so the tab bar, divider and content frame exist before inflation
     * appends the layout's children after them, which onFinishInflate relies on.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 44)));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        content = new FrameLayout(context);
        contentBox = new LinearLayout(context);
        contentBox.setOrientation(VERTICAL);
        content.addView(contentBox, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mask = new View(context);
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // The mask fills the whole content frame and is added before panelContainer, so the
        // FrameLayout draws it below the panel but above contentBox.
        content.addView(mask, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        panelContainer = new FrameLayout(context);
        panelContainer.setVisibility(GONE);
        // WRAP_CONTENT lets a panel take only its own height from the top of the content frame;
        // the bottomMargin set in setMenuAdapter caps that height.
        content.addView(panelContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // WRAP_CONTENT holds only while the layout gives no children; onFinishInflate switches it
        // to fill the space left under the tabs.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Moves the children given in the layout below the tabs, under the panels.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation appends XML children after the views made in init, so with the tab bar at 0,
        // the divider at 1 and content at 2, first is 3, and every child from there on is screen
        // content.
        int first = indexOfChild(content) + 1;
        if (getChildCount() > first) {
            while (getChildCount() > first) {
                View child = getChildAt(first);
                // Removed before it is added, since a view that still has a parent can't be added
                // to another one and addView would throw.
                removeViewAt(first);
                contentBox.addView(child);
            }
            // Height 0 with weight 1 makes the content frame take all the height left under the
            // tabs and divider, so the mask covers the whole visible content.
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /**
     * Builds one tab per menu item and asks the provider for each panel.
     */
    public void setMenuAdapter(MenuItemProvider adapter) {
        // Closing first resets openIndex and tells the listener before the old tabs and panels are
        // dropped, so no index points at a removed panel.
        closeMenu();
        tabBar.removeAllViews();
        panelContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            tabBar.addView(createTab(adapter.getTitle(i), i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            View panel = adapter.getView(i, panelContainer);
            if (panel == null) {
                // Keeps panel i at child index i, where the providers look for it.
                panel = new View(getContext());
            }
            // A provider may already have added its view to panelContainer, the container it was
            // given; such a view keeps its own layout params and is not added twice, which would
            // throw.
            if (panel.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params.bottomMargin = adapter.getItemType(i);
                panelContainer.addView(panel, params);
            }
            // Every panel starts hidden; openMenu shows one at a time by child index.
            panel.setVisibility(GONE);
        }
    }

    private TextView createTab(String title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(TEXT_COLOR);
        tab.setText(title);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null,
                new ArrowDrawable(ArrowDrawable.DOWN, TEXT_COLOR, DensityUtils.dp2px(getContext(), 10)), null);
        tab.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 4));
        int padding = DensityUtils.dp2px(getContext(), 8);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open tab closes the menu; tapping any other tab shows its panel,
                // whether the menu was open or closed.
                if (openIndex == position) {
                    closeMenu();
                } else {
                    openMenu(position);
                }
            }
        });
        return tab;
    }

    private void openMenu(int position) {
        // Read before openIndex changes: going from tab 0 to tab 2 gives wasClosed false, so
        // onToggle(true) fires only when the menu opens from closed.
        boolean wasClosed = openIndex == -1;
        // Relies on panel i being child i of panelContainer; a position past the last child shows
        // no panel but still shows the mask.
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            panelContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        panelContainer.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        openIndex = position;
        markTabs();
        if (wasClosed && toggleListener != null) {
            toggleListener.onToggle(true);
        }
    }

    /**
     * Hides the open panel, if any.
     */
    public void closeMenu() {
        if (openIndex == -1) {
            return;
        }
        // Hiding the container is enough: the open panel's own visibility stays VISIBLE until the
        // next openMenu resets every child.
        panelContainer.setVisibility(GONE);
        mask.setVisibility(GONE);
        openIndex = -1;
        markTabs();
        if (toggleListener != null) {
            toggleListener.onToggle(false);
        }
    }

    private void markTabs() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // Each tab must be a TextView whose right compound drawable is an ArrowDrawable, as
            // createTab builds it; any other view in tabBar would break these casts.
            TextView tab = (TextView) tabBar.getChildAt(i);
            int color = i == openIndex ? OPEN_COLOR : TEXT_COLOR;
            tab.setTextColor(color);
            ((ArrowDrawable) tab.getCompoundDrawables()[2]).setColor(color);
        }
    }

    /**
     * position must index a tab built by setMenuAdapter; before that call tabBar has no children
     * and getChildAt returns null.
     */
    public void setTabText(int position, String text) {
        ((TextView) tabBar.getChildAt(position)).setText(text);
    }

    public void setOnDropMenuToggleListener(DropDownMenuToggleListener listener) {
        toggleListener = listener;
    }

    public interface DropDownMenuToggleListener {
        /**
         * @param open true when a panel opens from the closed menu, false when the menu closes
         */
        void onToggle(boolean open);
    }
}
