/*
 * Supplies the four panels of a drop-down filter menu: area (a two-column list), year, month (a
 * grid) and status. The titles array gives the menu its column count and labels. getView builds a
 * panel for each index and keeps a reference to it in a field. Every selection is reported to
 * SelectCallback as the column index, a display label and the id as a string. bindOptions fills
 * all four panels from the option data, so it must be called only after getView has built each of
 * them.
 */
package cn.ralbevel.saigcn.app.schedule;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.MatchScheduleOptionsBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.MenuItemProvider;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.TextAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.DoubleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleGridView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

/**
 * 赛程筛选adapter
 */

public class ScheduleFilterAdapter implements MenuItemProvider {
    /**
     * Gives the menu its column count, and serves as the label when an id-0 option is chosen.
     * Indices 0 to 3 are read, so four entries are needed.
     */
    private String[] titles;

    private Context context;

    private SelectCallback listener;

    /**
     * Set by bindOptions and not read anywhere else in this class.
     */
    private MatchScheduleOptionsBean.Data optionsData;

    /**
     * These four fields are assigned by the create*View methods and read by bindOptions. Each call
     * to getView replaces the matching field, so bindOptions fills the most recently built panel.
     */
    private DoubleListView<MatchScheduleOptionsBean.Data.AreaData, MatchScheduleOptionsBean.Data.AreaData.ProvincesData> areaView;
    private SingleListView<MatchScheduleOptionsBean.Data.YearData> yearView;
    private SingleGridView<MatchScheduleOptionsBean.Data.MonthData> monthView;
    private SingleListView<MatchScheduleOptionsBean.Data.StatusData> statusView;

    public ScheduleFilterAdapter(Context context, String[] titles, SelectCallback listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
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
     * Index 3 (status) gets 0. Every other index gets what DensityUtils.dp2px returns for 140.
     */
    @Override
    public int getItemType(int position) {
        if (position == 3) {
            return 0;
        } else
        return DensityUtils.dp2px(context, 140);
    }

    /**
     * The existing child at index is fetched, but indices 0 to 3 always replace it with a new
     * panel. Any other index returns that child, which is null when the container has no child
     * there.
     */
    @Override
    public View getView(int index, FrameLayout parentContainer) {
        View convertView = parentContainer.getChildAt(index);
        switch (index) {
            case 0:
                convertView = createAreaView();
                break;
            case 1:
                convertView = createYearView();
                break;
            case 2:
                convertView = createMonthView();
                break;
            case 3:
                convertView = createStatusView();
                break;
        }
        return convertView;
    }

    private View createAreaView() {

        // Areas go in the left column, and the chosen area's provinces go in the right.
        DoubleListView<MatchScheduleOptionsBean.Data.AreaData, MatchScheduleOptionsBean.Data.AreaData.ProvincesData> matchListView = new DoubleListView<>(context);

        // Created with no data; the rows arrive later through setLeftData in bindOptions.
        TextAdapter<MatchScheduleOptionsBean.Data.AreaData> parentAdapter = new TextAdapter<MatchScheduleOptionsBean.Data.AreaData>(null, context) {
            @Override
            public String getLabel(MatchScheduleOptionsBean.Data.AreaData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView convertView) {
                convertView.setPadding(DensityUtils.dp2px(context, 44), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
            }
        };
        matchListView.setLeftAdapter(parentAdapter);


        TextAdapter<MatchScheduleOptionsBean.Data.AreaData.ProvincesData> childAdapter = new TextAdapter<MatchScheduleOptionsBean.Data.AreaData.ProvincesData>(null, context) {
            @Override
            public String getLabel(MatchScheduleOptionsBean.Data.AreaData.ProvincesData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView convertView) {
                convertView.setPadding(DensityUtils.dp2px(context, 30), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
                // Also gives each right-column row a white background, which the left-column rows
                // do not get.
                convertView.setBackgroundResource(android.R.color.white);
            }
        };
        matchListView.setRightAdapter(childAdapter);

        // Called with the chosen area to get its provinces for the right column. For an area with
        // id 0, it also reports a selection at once using titles[0] and "0", without waiting for a
        // province to be picked.
        matchListView.setChildProvider(new DoubleListView.ChildListProvider<MatchScheduleOptionsBean.Data.AreaData, MatchScheduleOptionsBean.Data.AreaData.ProvincesData>() {
            @Override
            public List<MatchScheduleOptionsBean.Data.AreaData.ProvincesData> getChildList(MatchScheduleOptionsBean.Data.AreaData parent, int bestChildViewHeight) {
                // 在这里处理 childAdapter 的数据改动
                List<MatchScheduleOptionsBean.Data.AreaData.ProvincesData> list = parent.getProvinces();
                if (parent.getId() == 0 && listener != null) {
                    listener.onSelected(0, titles[0], parent.getId() + "");
                }
                return list;
            }
        });



        // Picking a province reports column 0 with the province's own name and id; the area it
        // belongs to is not passed on.
        matchListView.setPairListener(new DoubleListView.PairSelectListener<MatchScheduleOptionsBean.Data.AreaData, MatchScheduleOptionsBean.Data.AreaData.ProvincesData>() {
            @Override
            public void onPairSelected(MatchScheduleOptionsBean.Data.AreaData topListItem, MatchScheduleOptionsBean.Data.AreaData.ProvincesData item) {
                if (listener != null) {
                    listener.onSelected(0, item.getName(), item.getId() +"");
                }
            }
        });

        areaView = matchListView;
        return matchListView;
    }

    private View createYearView() {

        SingleListView<MatchScheduleOptionsBean.Data.YearData> yearListView = new SingleListView<>(context);

        TextAdapter<MatchScheduleOptionsBean.Data.YearData> yearAdapter = new TextAdapter<MatchScheduleOptionsBean.Data.YearData>(null, context) {
            @Override
            public String getLabel(MatchScheduleOptionsBean.Data.YearData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView convertView) {
                convertView.setPadding(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
            }
        };
        yearListView.setDataAdapter(yearAdapter);

        yearListView.setItemListener(new SingleListView.ListItemSelectedListener<MatchScheduleOptionsBean.Data.YearData>() {

            @Override
            public void onItemSelected(MatchScheduleOptionsBean.Data.YearData item) {
                if (listener != null) {
                    // An id of 0 reports the column title instead of the item name. For example,
                    // id 0 sends titles[1] with "0", and id 5 sends that year's name with "5".
                    listener.onSelected(1, item.getId() == 0 ? titles[1] : item.getName(), item.getId() + "");
                }
            }
        });

        yearView = yearListView;
        return yearListView;
    }

    private View createMonthView() {

        SingleGridView<MatchScheduleOptionsBean.Data.MonthData> monthListView = new SingleGridView<>(context);

        TextAdapter<MatchScheduleOptionsBean.Data.MonthData> monthAdapter = new TextAdapter<MatchScheduleOptionsBean.Data.MonthData>(null, context) {
            @Override
            public String getLabel(MatchScheduleOptionsBean.Data.MonthData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView convertView) {
                // Month cells are centred with a gray background, and only vertical padding is
                // set.
                convertView.setPadding(0, DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10));
                convertView.setGravity(Gravity.CENTER);
                convertView.setBackgroundResource(R.drawable.filter_item_gray_bg);
            }
        };
        monthListView.setDataAdapter(monthAdapter);

        monthListView.setItemListener(new SingleGridView.ItemClickListener<MatchScheduleOptionsBean.Data.MonthData>() {

            @Override
            public void onItemSelected(MatchScheduleOptionsBean.Data.MonthData item) {

                if (listener != null) {
                    listener.onSelected(2, item.getId() == 0 ? titles[2] : item.getName(), item.getId() + "");
                }
            }
        });

        monthView = monthListView;
        return monthListView;
    }

    private View createStatusView() {
        // The status panel is built like the year panel, but its selections are reported under
        // column index 3.
        SingleListView<MatchScheduleOptionsBean.Data.StatusData> yearListView = new SingleListView<>(context);

        TextAdapter<MatchScheduleOptionsBean.Data.StatusData> yearAdapter = new TextAdapter<MatchScheduleOptionsBean.Data.StatusData>(null, context) {
            @Override
            public String getLabel(MatchScheduleOptionsBean.Data.StatusData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView convertView) {
                convertView.setPadding(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
            }
        };
        yearListView.setDataAdapter(yearAdapter);

        yearListView.setItemListener(new SingleListView.ListItemSelectedListener<MatchScheduleOptionsBean.Data.StatusData>() {

            @Override
            public void onItemSelected(MatchScheduleOptionsBean.Data.StatusData item) {
                if (listener != null) {
                    // Same rule as the year and month panels: an id of 0 falls back to titles[3].
                    listener.onSelected(3, item.getId() == 0 ? titles[3] : item.getName(), item.getId() + "");
                }
            }
        });

        statusView = yearListView;
        return yearListView;
    }

    /**
     * Preselects position 0 in the area, year, month and status lists. The right column shows the
     * first area's provinces with ListView.INVALID_POSITION, so no province starts selected. An
     * empty area list makes get(0) throw IndexOutOfBoundsException.
     */
    public void bindOptions(MatchScheduleOptionsBean.Data data) {
        optionsData = data;
        areaView.setLeftData(optionsData.getAreas(), 0);
        areaView.setRightData(optionsData.getAreas().get(0).getProvinces(), ListView.INVALID_POSITION);
        yearView.setData(optionsData.getYears(), 0);
        monthView.setData(optionsData.getMonths(), 0);
        statusView.setData(optionsData.getStatus(), 0);
    }
}
