/*
 * Builds the four panels of a dropdown filter menu for matches: a two-level area and province
 * list, a year list, a month grid and a category list. Every selection goes through one
 * SelectCallback as the panel index, a label for that panel's tab and the chosen id as a string.
 * getView creates a panel and stores it in a field, and setOptions then fills all four fields, so
 * getView must have run for indexes 0 to 3 before setOptions is called. Where a chosen option's id
 * is 0, the tab label falls back to the panel's title.
 */
package cn.ralbevel.saigcn.app.match;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.MatchOptionsBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.MenuItemProvider;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.TextAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.DoubleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleGridView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

public class FilterMenuAdapter implements MenuItemProvider {

    private Context context;
    /**
     * One title per panel; its length is the panel count, and the callbacks read entries 0 to 3
     * directly.
     */
    private String[] titles;
    private MatchOptionsBean.Data matchOptions;
    private DoubleListView<MatchOptionsBean.Data.AreaData, MatchOptionsBean.Data.AreaData.ProvincesData> areaFilter;
    private SingleListView<MatchOptionsBean.Data.YearData> yearFilter;
    private SingleGridView<MatchOptionsBean.Data.MonthData> monthFilter;
    private SingleListView<MatchOptionsBean.Data.CategoryData> categoryFilter;
    /**
     * May be null; each callback checks it before reporting.
     */
    private SelectCallback listener;

    public FilterMenuAdapter(Context context, String[] titles, SelectCallback listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    /**
     * Left list shows areas and right list shows the chosen area's provinces. The selection is
     * reported only as a province, except for an area with id 0.
     */
    private View createAreaView() {
        DoubleListView<MatchOptionsBean.Data.AreaData, MatchOptionsBean.Data.AreaData.ProvincesData> areaView = new DoubleListView<>(context);
        // Built with no data; setOptions supplies the areas later.
        TextAdapter<MatchOptionsBean.Data.AreaData> leftAdapter = new TextAdapter<MatchOptionsBean.Data.AreaData>(null, this.context) {
            @Override
            public String getLabel(MatchOptionsBean.Data.AreaData option) {
                return option.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                view.setPadding(DensityUtils.dp2px(context, 44), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
            }
        };
        areaView.setLeftAdapter(leftAdapter);
        TextAdapter<MatchOptionsBean.Data.AreaData.ProvincesData> rightAdapter = new TextAdapter<MatchOptionsBean.Data.AreaData.ProvincesData>(null, this.context) {
            @Override
            public String getLabel(MatchOptionsBean.Data.AreaData.ProvincesData option) {
                return option.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                view.setPadding(DensityUtils.dp2px(context, 30), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
                view.setBackgroundResource(android.R.color.white);
            }
        };
        areaView.setRightAdapter(rightAdapter);
        areaView.setChildProvider(new DoubleListView.ChildListProvider<MatchOptionsBean.Data.AreaData, MatchOptionsBean.Data.AreaData.ProvincesData>() {
            @Override
            public List<MatchOptionsBean.Data.AreaData.ProvincesData> getChildList(MatchOptionsBean.Data.AreaData areaData, int leftPosition) {
                List<MatchOptionsBean.Data.AreaData.ProvincesData> provinces = areaData.getProvinces();
                if (areaData.getId() == 0) {
                    if (listener != null) {
                        listener.onSelected(0, titles[0], areaData.getId() + "");
                    }
                }
                return provinces;
            }
        });

        areaView.setPairListener(new DoubleListView.PairSelectListener<MatchOptionsBean.Data.AreaData, MatchOptionsBean.Data.AreaData.ProvincesData>() {
            @Override
            public void onPairSelected(MatchOptionsBean.Data.AreaData areaData, MatchOptionsBean.Data.AreaData.ProvincesData provincesData) {
                if (listener != null) {
                    listener.onSelected(0, provincesData.getName(), provincesData.getId() + "");
                }
            }
        });
        areaFilter = areaView;
        return areaView;
    }

    /**
     * Single-choice list of years reported as panel 1.
     */
    private View createYearView() {
        SingleListView<MatchOptionsBean.Data.YearData> yearView = new SingleListView<>(context);
        TextAdapter<MatchOptionsBean.Data.YearData> adapter = new TextAdapter<MatchOptionsBean.Data.YearData>(null, context) {
            @Override
            public String getLabel(MatchOptionsBean.Data.YearData option) {
                return option.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                int vp = DensityUtils.dp2px(context, 15);
                view.setPadding(vp, vp, 0, vp);
            }
        };
        yearView.setDataAdapter(adapter);
        yearView.setItemListener(new SingleListView.ListItemSelectedListener<MatchOptionsBean.Data.YearData>() {
            @Override
            public void onItemSelected(MatchOptionsBean.Data.YearData data) {
                if (listener != null) {
                    // An id of 0 shows titles[1] as the label and sends "0"; an option with id 5
                    // shows its own name and sends "5".
                    listener.onSelected(1, data.getId() == 0 ? titles[1] : data.getName(), data.getId() + "");
                }
            }

        });

        yearFilter = yearView;
        return yearView;
    }

    /**
     * Grid of months reported as panel 2, with centred cells on the menu filter background.
     */
    private View createMonthView() {
        SingleGridView<MatchOptionsBean.Data.MonthData> monthView = new SingleGridView<>(context);
        TextAdapter<MatchOptionsBean.Data.MonthData> adapter = new TextAdapter<MatchOptionsBean.Data.MonthData>(null, context) {
            @Override
            public String getLabel(MatchOptionsBean.Data.MonthData option) {
                return option.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                view.setPadding(0, DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10));
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.menu_filter_bg);
            }
        };
        monthView.setDataAdapter(adapter);
        monthView.setItemListener(new SingleGridView.ItemClickListener<MatchOptionsBean.Data.MonthData>() {
            @Override
            public void onItemSelected(MatchOptionsBean.Data.MonthData data) {
                if (listener != null) {
                    // The same id-0 rule as the year list applies, using titles[2].
                    listener.onSelected(2, data.getId() == 0 ? titles[2] : data.getName(), data.getId() + "");
                }
            }
        });
        monthFilter = monthView;
        return monthView;
    }

    /**
     * Single-choice list of categories reported as panel 3.
     */
    private View createCategoryView() {
        SingleListView<MatchOptionsBean.Data.CategoryData> categoryView = new SingleListView<>(context);
        TextAdapter<MatchOptionsBean.Data.CategoryData> adapter = new TextAdapter<MatchOptionsBean.Data.CategoryData>(null, this.context) {
            @Override
            public String getLabel(MatchOptionsBean.Data.CategoryData option) {
                return option.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                int vp = DensityUtils.dp2px(context, 15);
                view.setPadding(vp, vp, 0, vp);
            }
        };
        categoryView.setDataAdapter(adapter);
        categoryView.setItemListener(new SingleListView.ListItemSelectedListener<MatchOptionsBean.Data.CategoryData>() {
            @Override
            public void onItemSelected(MatchOptionsBean.Data.CategoryData data) {
                if (listener != null) {
                    // The same id-0 rule applies, using titles[3].
                    listener.onSelected(3, data.getId() == 0 ? titles[3] : data.getName(), data.getId() + "");
                }
            }
        });
        categoryFilter = categoryView;
        return categoryView;
    }

    /**
     * Fills all four panels, so each must already exist through getView. The area list must be
     * non-empty because the right list is first filled from the first area's provinces. That list
     * is given -1 while the other lists are given 0.
     */
    public void setOptions(MatchOptionsBean.Data matchOptionsData) {
        matchOptions = matchOptionsData;
        areaFilter.setLeftData(matchOptions.getAreas(), 0);
        areaFilter.setRightData(matchOptions.getAreas().get(0).getProvinces(), -1);
        yearFilter.setData(matchOptions.getYears(), 0);
        monthFilter.setData(matchOptions.getMonths(), 0);
        categoryFilter.setData(matchOptions.getCategories(), 0);
    }

    /**
     * Returns a height for the panel: the category panel gets 0, meaning the default height per
     * the comment, and every other panel gets 140 dp converted with DensityUtils.
     */
    @Override
    public int getItemType(int position) {
        if (position == 3) { // 类别使用默认的高度
            return 0;
        } else {
            return DensityUtils.dp2px(this.context, 140);
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public String getTitle(int index) {
        return titles[index];
    }

    /**
     * The existing child is replaced for indexes 0 to 3, so every call builds a fresh panel and
     * repoints its field. Any other index returns the container's current child, which is null
     * when there is none.
     */
    @Override
    public View getView(int index, FrameLayout parentContainer) {
        View itemView = parentContainer.getChildAt(index);
        switch (index) {
            case 0:
                itemView = createAreaView();
                break;
            case 1:
                itemView = createYearView();
                break;
            case 2:
                itemView = createMonthView();
                break;
            case 3:
                itemView = createCategoryView();
                break;
        }
        return itemView;
    }
}
