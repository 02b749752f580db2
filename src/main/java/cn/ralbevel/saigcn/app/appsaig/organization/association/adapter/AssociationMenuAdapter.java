/*
 * Supplies the two drop-down tabs of the association screen. Tab 0 is a two-column
 * area-and-province picker and tab 1 a single sort list. Tab count and titles come from the titles
 * array given to the constructor. getView builds each column view with empty data and keeps a
 * reference to it, and bindOptions later fills those views from the server's options. A selection
 * in either tab is reported to SelectCallback as the tab index, the text the tab should show, and
 * the chosen id as a string.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.association.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.ralbevel.saigcn.bean.saig.AssociationOptionsBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.MenuItemProvider;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.TextAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.DoubleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

public class AssociationMenuAdapter implements MenuItemProvider {

    private Context context;
    private String[] titles;
    /**
     * Holds the last options passed to bindOptions.
     */
    private AssociationOptionsBean.Data options;
    /**
     * The sort and area views stay null until getView builds tabs 1 and 0. bindOptions writes into
     * them.
     */
    private SingleListView<AssociationOptionsBean.Data.SortData> sortView;
    private DoubleListView<AssociationOptionsBean.Data.AreaData, AssociationOptionsBean.Data.AreaData.ProvincesData> areaView;
    private SelectCallback listener;

    public AssociationMenuAdapter(Context context, String[] titles, SelectCallback listener) {
        this.context = context;
        this.titles = titles;
        this.listener = listener;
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
    public int getItemType(int position) {
        // Every position gets 140 dp converted to pixels, except position 3, which gets 0.
        return position == 3 ? 0 : DensityUtils.dp2px(context, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // The result starts as the container's existing child, which may be null. Positions 0 and
        // 1 build a fresh view on every call, and any other position returns that existing child
        // unchanged.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createAreaView();
                break;
            case 1:
                view = createSortView();
                break;
        }
        return view;
    }

    private View createSortView() {
        SingleListView<AssociationOptionsBean.Data.SortData> listView = new SingleListView<>(context);
        // The adapter starts with no list, and its items arrive later through bindOptions.
        listView.setDataAdapter(new TextAdapter<AssociationOptionsBean.Data.SortData>(null, context) {
            @Override
            public String getLabel(AssociationOptionsBean.Data.SortData item) {
                return item.getName();
            }
            @Override
            protected void bindView(FilterCheckedTextView view) {
                // The same 15 dp padding is applied on the left, top and bottom, with none on the
                // right.
                int padding = DensityUtils.dp2px(context, 15);
                view.setPadding(padding, padding, 0, padding);
            }
        });
        listView.setItemListener(new SingleListView.ListItemSelectedListener<AssociationOptionsBean.Data.SortData>() {
            @Override
            public void onItemSelected(AssociationOptionsBean.Data.SortData data) {
                if(listener != null) {
                    // id 0 means "no sort", so the tab shows its default title
                    listener.onSelected(1, data.getId() == 0 ? titles[1] : data.getName() , "" + data.getId());
                }
            }
        });
        this.sortView = listView;
        return listView;
    }


    private View createAreaView() {
        DoubleListView<AssociationOptionsBean.Data.AreaData, AssociationOptionsBean.Data.AreaData.ProvincesData> doubleListView = new DoubleListView<>(context);
        // The left column lists areas, and the right column lists the provinces of the chosen
        // area.
        doubleListView.setLeftAdapter(new TextAdapter<AssociationOptionsBean.Data.AreaData>(null, context) {
            @Override
            public String getLabel(AssociationOptionsBean.Data.AreaData item) {
                return item.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                view.setPadding(DensityUtils.dp2px(context, 44), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
            }
        });
        doubleListView.setRightAdapter(new TextAdapter<AssociationOptionsBean.Data.AreaData.ProvincesData>(null, context) {
            @Override
            public String getLabel(AssociationOptionsBean.Data.AreaData.ProvincesData item) {
                return item.getName();
            }
            @Override
            protected void bindView(FilterCheckedTextView view) {
                // The province column is inset less than the area column (30 dp against 44 dp) and
                // has a white background.
                view.setPadding(DensityUtils.dp2px(context, 30), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
                view.setBackgroundResource(android.R.color.white);
            }
        });
        doubleListView.setChildProvider(new DoubleListView.ChildListProvider<AssociationOptionsBean.Data.AreaData, AssociationOptionsBean.Data.AreaData.ProvincesData>() {
            @Override
            public List<AssociationOptionsBean.Data.AreaData.ProvincesData> getChildList(AssociationOptionsBean.Data.AreaData parent, int pos) {
                // Besides supplying the right column's provinces, this method also serves as the
                // hook for choosing an area.
                List<AssociationOptionsBean.Data.AreaData.ProvincesData> provincesData = parent.getProvinces();
                // an area with id 0 is selected directly, without picking a province
                if(parent.getId() == 0 && listener != null) {
                    // An area with id 0 reports province "0", the value the activity's province
                    // field starts with, together with the tab's default title. It still returns
                    // that area's province list.
                    listener.onSelected(0, titles[0], "" + parent.getId());
                }
                return provincesData;
            }
        });
        doubleListView.setPairListener(new DoubleListView.PairSelectListener<AssociationOptionsBean.Data.AreaData, AssociationOptionsBean.Data.AreaData.ProvincesData>() {
            @Override
            public void onPairSelected(AssociationOptionsBean.Data.AreaData one, AssociationOptionsBean.Data.AreaData.ProvincesData two) {
                if(listener != null) {
                    // The province id becomes the activity's province filter, and its name becomes
                    // the tab text. A province with id 12 is sent as "12".
                    listener.onSelected(0, two.getName(), "" + two.getId());
                }
            }
        });
        this.areaView = doubleListView;
        return doubleListView;
    }

    /**
     * This method works only after getView has built tabs 0 and 1, and only when the options
     * contain at least one area. The left column selects index 0, the right column shows the first
     * area's provinces with -1 passed as its selection, and the sort list selects index 0.
     */
    public void bindOptions(AssociationOptionsBean.Data data) {
        this.options = data;
        areaView.setLeftData(data.getAreas(), 0);
        areaView.setRightData(options.getAreas().get(0).getProvinces(), -1);
        sortView.setData(options.getSorts(), 0);
    }
}
