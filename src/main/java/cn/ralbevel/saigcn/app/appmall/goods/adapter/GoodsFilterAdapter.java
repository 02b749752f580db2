/*
 * Builds the three drop-down filter panels for DropDownMenu (a sort list, a category grid and a
 * brand grid) and reports each pick to a SelectCallback as tab index, label and id string. getView
 * creates a panel for positions 0 to 2 and stores it in a field, and bindOptions later fills those
 * stored panels from the server's option data. For that reason getView must have run for all three
 * positions before bindOptions is called. Tab titles come from the menuTitles array passed in, and
 * a picked option whose id is 0 is labelled with its tab's title.
 */
package cn.ralbevel.saigcn.app.appmall.goods.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.mall.GoodsOptionBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.MenuItemProvider;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.TextAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleGridView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.view.FilterCheckedTextView;

/**
 * dropdownmenu的项目菜单适配器
 */
public class GoodsFilterAdapter implements MenuItemProvider {
    private Context   context;
    /**
     * One title per tab; entries 0 to 2 are also used as fallback labels, so the array needs at
     * least three entries.
     */
    private String[]  menuTitles;
    private GoodsOptionBean.Data optionData;

    // 点击事件
    private SelectCallback itemListener;
    /**
     * The panels made by getView are kept here so bindOptions can reach them.
     */
    private SingleGridView<GoodsOptionBean.Data.BrandData> brandView;
    private SingleGridView<GoodsOptionBean.Data.CategoryData> categoryView;
    private SingleListView<GoodsOptionBean.Data.SortData> sortView;

    public GoodsFilterAdapter(Context context, String[] menuTitles,
                              SelectCallback itemListener) {
        super();
        this.context = context;
        this.menuTitles = menuTitles;
        this.itemListener = itemListener;
    }

    private View createSortView() {
        SingleListView<GoodsOptionBean.Data.SortData> singleListView = new SingleListView<>(context);
        // The adapter starts with no items; they arrive through setData in bindOptions.
        singleListView.setDataAdapter(new TextAdapter<GoodsOptionBean.Data.SortData>(null, context) {
            @Override
            public String getLabel(GoodsOptionBean.Data.SortData sort) {
                return sort.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                // 15dp converted to pixels for the left, top and bottom padding; the right padding
                // is zero.
                int padding = DensityUtils.dp2px(context, 15);
                view.setPadding(padding, padding, 0, padding);
            }
        });
        singleListView.setItemListener(new SingleListView.ListItemSelectedListener<GoodsOptionBean.Data.SortData>() {
            @Override
            public void onItemSelected(GoodsOptionBean.Data.SortData sort) {
                if (itemListener != null){
                    // For example, a sort option with id 0 reports (0, menuTitles[0], "0"), and
                    // one with id 3 reports (0, its name, "3").
                    itemListener.onSelected(0, (sort.getId() == 0) ? GoodsFilterAdapter.this.menuTitles[0] : sort.getName(), sort.getId() + "");
                }
            }
        });

        sortView = singleListView;
        return singleListView;
    }

    private View createCategoryView() {
        SingleGridView<GoodsOptionBean.Data.CategoryData> singleGridView = new SingleGridView<>(context);
        singleGridView.setDataAdapter(new TextAdapter<GoodsOptionBean.Data.CategoryData>(null, context) {
            @Override
            public String getLabel(GoodsOptionBean.Data.CategoryData category) {
                return category.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                // Category and brand cells share one look: 10dp vertical padding, centred text and
                // the filter item background.
                view.setPadding(0, DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10));
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.bg_goods_filter_item);
            }
        });

        singleGridView.setItemListener(new SingleGridView.ItemClickListener<GoodsOptionBean.Data.CategoryData>() {
            @Override
            public void onItemSelected(GoodsOptionBean.Data.CategoryData category) {
                if (itemListener != null) {
                    // Same pattern as the sort panel, but reported as tab 1 with menuTitles[1] as
                    // the fallback label.
                    itemListener.onSelected(1, (category.getId() == 0) ? GoodsFilterAdapter.this.menuTitles[1] : category.getName(), category.getId() + "");
                }
            }
        });
        categoryView = singleGridView;
        return singleGridView;
    }

    private View createBrandView() {
        SingleGridView<GoodsOptionBean.Data.BrandData> singleGridView = new SingleGridView<>(context);
        singleGridView.setDataAdapter(new TextAdapter<GoodsOptionBean.Data.BrandData>(null, context) {
            @Override
            public String getLabel(GoodsOptionBean.Data.BrandData brand) {
                return brand.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                view.setPadding(0, DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10));
                view.setGravity(Gravity.CENTER);
                view.setBackgroundResource(R.drawable.bg_goods_filter_item);
            }
        });

        singleGridView.setItemListener(new SingleGridView.ItemClickListener<GoodsOptionBean.Data.BrandData>() {
            @Override
            public void onItemSelected(GoodsOptionBean.Data.BrandData brand) {
                if (itemListener != null) {
                    // Reported as tab 2, with menuTitles[2] as the fallback label.
                    itemListener.onSelected(2, (brand.getId() == 0) ? GoodsFilterAdapter.this.menuTitles[2] : brand.getName(), brand.getId() + "");
                }
            }
        });

        brandView = singleGridView;
        return singleGridView;
    }

    public void bindOptions(@NonNull GoodsOptionBean.Data options) {
        this.optionData = options;

        // Each panel gets its list and 0 as the second setData argument.
        sortView.setData(optionData.getSorts(), 0);
        categoryView.setData(optionData.getCategories(), 0);
        brandView.setData(optionData.getBrands(), 0);
    }


    @Override
    public int getCount() {
        // The number of tabs is the number of titles.
        return menuTitles.length;
    }

    @Override
    public String getTitle(int position) {
        return menuTitles[position];
    }

    @Override
    public int getItemType(int position) {
        //第4项为0
        if (position == 3) {
            return 0;
        }
        //140dp换算为像素
        return DensityUtils.dp2px(context, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Starts from the container's existing child at this position, which is returned as it is
        // for any position other than 0 to 2 and is null if there is no such child.
        View view = parentContainer.getChildAt(position);
        // Positions 0 to 2 always build a new panel and replace the stored field, so bindOptions
        // fills the panel built most recently.
        switch (position) {
            case 0:
                view = createSortView();
                break;
            case 1:
                view = createCategoryView();
                break;
            case 2:
                view = createBrandView();
                break;
        }
        return view;
    }
}
