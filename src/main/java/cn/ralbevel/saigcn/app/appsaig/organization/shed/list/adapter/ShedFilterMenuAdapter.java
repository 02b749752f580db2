/*
 * Builds the area (with provinces), sort and type drop-down panels of a filter menu and turns
 * picks in them into SelectCallback calls carrying a tab index, a label and an id string. getView
 * builds each panel and keeps it in a field. setOptions then pushes the loaded option lists into
 * those kept panels, so it must run only after getView has built positions 0, 1 and 2. The titles
 * array supplies the tab names and the fallback labels for entries whose id is 0, so it needs at
 * least three entries.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.list.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.ralbevel.saigcn.bean.saig.ShedOptionsBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.MenuItemProvider;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.TextAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.DoubleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

public class ShedFilterMenuAdapter implements MenuItemProvider {

    private Context context;

    /**
     * Tab names; index 0 is the area tab, 1 the sort tab and 2 the type tab, matching the indexes
     * sent to the listener.
     */
    private String[] titles;
    private ShedOptionsBean.Data options;
    private SelectCallback listener;

    /**
     * Set by the matching create method each time getView builds that panel; null until then, so
     * setOptions before getView throws.
     */
    private DoubleListView<ShedOptionsBean.Data.AreaData, ShedOptionsBean.Data.AreaData.ProvincesData> areaView;
    private SingleListView<ShedOptionsBean.Data.SortData> sortView;
    private SingleListView<ShedOptionsBean.Data.TypeData> typeView;

    public ShedFilterMenuAdapter(Context context, String[] titles, SelectCallback listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
    }

    public void setOptions(ShedOptionsBean.Data options) {
        this.options = options;

        // The left list and the sort and type lists start with index 0 selected, while the right
        // list gets the first area's provinces with -1 instead of an index. An empty area list
        // makes get(0) throw.
        areaView.setLeftData(options.getAreas(), 0);
        areaView.setRightData(this.options.getAreas().get(0).getProvinces(), -1);
        sortView.setData(this.options.getSorts(), 0);
        typeView.setData(this.options.getTypes(), 0);
    }

    private View createAreaView() {
        DoubleListView<ShedOptionsBean.Data.AreaData, ShedOptionsBean.Data.AreaData.ProvincesData> doubleListView = new DoubleListView<>(context);

        doubleListView.setLeftAdapter(new TextAdapter<ShedOptionsBean.Data.AreaData>(null, context) {

            @Override
            public String getLabel(ShedOptionsBean.Data.AreaData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                // Left rows get a 44 dp left indent and 15 dp above and below, with no right
                // padding.
                view.setPadding(DensityUtils.dp2px(context, 44), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
            }

        });

        doubleListView.setRightAdapter(new TextAdapter<ShedOptionsBean.Data.AreaData.ProvincesData>(null, context) {

            @Override
            public String getLabel(ShedOptionsBean.Data.AreaData.ProvincesData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                // Right rows indent less than the left column (30 dp against 44 dp) and get a
                // white background.
                view.setPadding(DensityUtils.dp2px(context, 30), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
                view.setBackgroundResource(android.R.color.white);
            }

        });

        doubleListView.setChildProvider(new DoubleListView.ChildListProvider<ShedOptionsBean.Data.AreaData, ShedOptionsBean.Data.AreaData.ProvincesData>() {
            @Override
            public List<ShedOptionsBean.Data.AreaData.ProvincesData> getChildList(ShedOptionsBean.Data.AreaData item, int position) {

                List<ShedOptionsBean.Data.AreaData.ProvincesData> childs = item.getProvinces();
                // An area with id 0 reports at once under tab 0, with the first title as label and
                // "0" as id, without waiting for a province pick; its child list is still
                // returned.
                if (item.getId() == 0) {
                    if (listener != null)
                        listener.onSelected(0, titles[0], item.getId() + "");
                }
                return childs;
            }
        });


        // A province pick reports under tab 0 with the province's own name and id; the parent area
        // is not passed on.
        doubleListView.setPairListener(new DoubleListView.PairSelectListener<ShedOptionsBean.Data.AreaData, ShedOptionsBean.Data.AreaData.ProvincesData>() {
            @Override
            public void onPairSelected(ShedOptionsBean.Data.AreaData parent, ShedOptionsBean.Data.AreaData.ProvincesData current) {

                if (listener != null)
                    listener.onSelected(0, current.getName(), current.getId() + "");
            }
        });

        // Kept so setOptions can fill this exact instance; a later getView call replaces it.
        areaView = doubleListView;
        return doubleListView;
    }

    private View createTypeView() {
        SingleListView<ShedOptionsBean.Data.TypeData> listView = new SingleListView<>(context);

        listView.setDataAdapter(new TextAdapter<ShedOptionsBean.Data.TypeData>(null, context) {

            @Override
            public String getLabel(ShedOptionsBean.Data.TypeData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                view.setPadding(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
            }
        });
        listView.setItemListener(new SingleListView.ListItemSelectedListener<ShedOptionsBean.Data.TypeData>() {
            @Override
            public void onItemSelected(ShedOptionsBean.Data.TypeData item) {
                // Tab 2: an entry with id 0 is labelled with the third title, any other with its
                // own name; for example id 0 sends (2, titles[2], "0") and id 5 sends (2, its
                // name, "5").
                if (listener != null)
                    listener.onSelected(2, item.getId() == 0 ? titles[2] : item.getName(), item.getId() + "");
            }
        });


        typeView = listView;
        return listView;
    }

    private View createSortView() {
        SingleListView<ShedOptionsBean.Data.SortData> listView = new SingleListView<>(context);

        listView.setDataAdapter(new TextAdapter<ShedOptionsBean.Data.SortData>(null, context) {

            @Override
            public String getLabel(ShedOptionsBean.Data.SortData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                view.setPadding(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
            }
        });
        listView.setItemListener(new SingleListView.ListItemSelectedListener<ShedOptionsBean.Data.SortData>() {
            @Override
            public void onItemSelected(ShedOptionsBean.Data.SortData item) {
                // Tab 1, with the same rule: id 0 falls back to the second title.
                if (listener != null)
                    listener.onSelected(1, item.getId() == 0 ? titles[1] : item.getName(), item.getId() + "");
            }
        });

        sortView = listView;
        return listView;
    }

    @Override
    public int getItemType(int position) {
        // Position 3 gets 0; every other position gets 140 dp converted to pixels by DensityUtils.
        return position == 3 ? 0 : DensityUtils.dp2px(context, 140);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public String getTitle(int position) {
        return titles[position];
    }

    @Override
    public View getView(int position, FrameLayout container) {
        // Starts from the container's child at this position. Positions 0 to 2 always discard it
        // and build a new panel, which also replaces the stored field. Any other position returns
        // that child as is, or null when the container has none there.
        View view = container.getChildAt(position);
        switch (position) {
            case 0:
                view = createAreaView();
                break;
            case 1:
                view = createSortView();
                break;
            case 2:
                view = createTypeView();
                break;
        }
        return view;
    }

}
