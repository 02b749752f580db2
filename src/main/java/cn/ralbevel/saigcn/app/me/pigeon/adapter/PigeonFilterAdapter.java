/*
 * Supplies the five panels of a pigeon drop-down filter: status, category, gender, year and a
 * combined feather and eye grid. getView builds a new panel for positions 0 to 4 and keeps it in a
 * field; bindOptions later fills all five from a PigeonOptionsBean.Data, so each position must
 * have been built first. Every selection is reported through SelectCallback.onSelected with the
 * panel position, a label and a value string. For the single-choice panels the label is the tab
 * title when the option id is 0 and the option name otherwise, and the value is the id as text.
 */
package cn.ralbevel.saigcn.app.me.pigeon.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.PigeonOptionsBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.MenuItemProvider;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.TextAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.MultiGridView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleGridView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.dropdownmenu.view.FilterCheckedTextView;

public class PigeonFilterAdapter implements MenuItemProvider {
    private Context context;
    /**
     * Tab titles: their count is the panel count, and titles[0] to titles[4] also serve as labels,
     * so at least five are needed once panels 0 to 4 are built.
     */
    private String[] titles;
    private PigeonOptionsBean.Data pigeonOptions;
    /**
     * May be null; every panel checks it before reporting a selection.
     */
    private SelectCallback listener;

    private SingleListView<PigeonOptionsBean.Data.StatusData> statusView;
    private SingleListView<PigeonOptionsBean.Data.CategoryData> categoryView;
    private SingleListView<PigeonOptionsBean.Data.GenderData> genderView;
    private SingleGridView<PigeonOptionsBean.Data.YearData> yearView;
    private MultiGridView<PigeonOptionsBean.Data.FeatherColorData, PigeonOptionsBean.Data.EyesandData> featherEyesView;

    public PigeonFilterAdapter(Context context, String[] titles, SelectCallback listener) {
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
    public View getView(int position, FrameLayout parentContainer) {
        // Positions 0 to 4 always get a freshly built panel, replacing the panel field from any
        // earlier build; any other position returns the container's existing child at that index,
        // which is null when there is none.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createStatusView();
                break;
            case 1:
                view = createCategoryView();
                break;
            case 2:
                view = createGenderView();
                break;
            case 3:
                view = createYearView();
                break;
            case 4:
                view = createFeatherEyesView();
                break;
        }
        return view;
    }

    @Override
    public int getItemType(int position) {
        // Returns 0 for the year panel and 140 dp converted to pixels by DensityUtils for every
        // other position.
        if (position == 3) {
            return 0;
        } else {
            return DensityUtils.dp2px(context, 140);
        }
    }

    private View createStatusView() {

        SingleListView<PigeonOptionsBean.Data.StatusData> singleListView = new SingleListView<>(context);

        // The adapter starts with no data; bindOptions supplies the status list later through
        // setData.
        TextAdapter<PigeonOptionsBean.Data.StatusData> tAdapter = new TextAdapter<PigeonOptionsBean.Data.StatusData>(null, context) {
            @Override
            public String getLabel(PigeonOptionsBean.Data.StatusData statusData) {
                return statusData.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                // 15 dp padding on left, top and bottom with none on the right; the qualified this
                // picks the filter adapter's context rather than the text adapter's.
                int padding = DensityUtils.dp2px(PigeonFilterAdapter.this.context, 15);
                view.setPadding(padding, padding, 0, padding);
            }
        };

        singleListView.setDataAdapter(tAdapter);

        singleListView.setItemListener(new SingleListView.ListItemSelectedListener<PigeonOptionsBean.Data.StatusData>() {
            @Override
            public void onItemSelected(PigeonOptionsBean.Data.StatusData statusData) {
                // Example: an option with id 0 reports titles[0] and "0", while an option with id
                // 3 reports its own name and "3".
                if (listener != null) {
                    listener.onSelected(0,
                            statusData.getId() == 0 ? titles[0] : statusData.getName(),
                            statusData.getId() + "");
                }
            }
        });

        statusView = singleListView;
        return singleListView;
    }

    private View createCategoryView() {
        SingleListView<PigeonOptionsBean.Data.CategoryData> singleListView = new SingleListView<>(context);

        TextAdapter<PigeonOptionsBean.Data.CategoryData> tAdapter = new TextAdapter<PigeonOptionsBean.Data.CategoryData>(null, context) {
            @Override
            public String getLabel(PigeonOptionsBean.Data.CategoryData categoryData) {
                return categoryData.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                int padding = DensityUtils.dp2px(PigeonFilterAdapter.this.context, 15);
                view.setPadding(padding, padding, 0, padding);
            }
        };

        singleListView.setDataAdapter(tAdapter);

        singleListView.setItemListener(new SingleListView.ListItemSelectedListener<PigeonOptionsBean.Data.CategoryData>() {
            @Override
            public void onItemSelected(PigeonOptionsBean.Data.CategoryData categoryData) {
                if (listener != null) {
                    // Same rule as the status panel, reported as position 1 with titles[1] as the
                    // id-0 label.
                    listener.onSelected(1,
                            categoryData.getId() == 0 ? titles[1] : categoryData.getName(),
                            categoryData.getId() + "");
                }
            }
        });

        categoryView = singleListView;
        return singleListView;
    }

    private View createGenderView() {

        SingleListView<PigeonOptionsBean.Data.GenderData> singleListView = new SingleListView<>(context);

        TextAdapter<PigeonOptionsBean.Data.GenderData> tAdapter = new TextAdapter<PigeonOptionsBean.Data.GenderData>(null, context) {
            @Override
            public String getLabel(PigeonOptionsBean.Data.GenderData genderData) {
                return genderData.getName();
            }

            @Override
            protected void bindView(FilterCheckedTextView view) {
                int padding = DensityUtils.dp2px(PigeonFilterAdapter.this.context, 15);
                view.setPadding(padding, padding, 0, padding);
            }
        };

        singleListView.setDataAdapter(tAdapter);

        singleListView.setItemListener(new SingleListView.ListItemSelectedListener<PigeonOptionsBean.Data.GenderData>() {
            @Override
            public void onItemSelected(PigeonOptionsBean.Data.GenderData genderData) {
                if (listener != null) {
                    // Position 2, falling back to titles[2] for id 0.
                    listener.onSelected(2,
                            genderData.getId() == 0 ? titles[2] : genderData.getName(),
                            genderData.getId() + "");
                }
            }
        });

        genderView = singleListView;
        return singleListView;
    }

    private View createYearView() {
        SingleGridView<PigeonOptionsBean.Data.YearData> singleGridView = new SingleGridView<>(context);

        TextAdapter<PigeonOptionsBean.Data.YearData> tAdapter = new TextAdapter<PigeonOptionsBean.Data.YearData>(null, context) {
            @Override
            public String getLabel(PigeonOptionsBean.Data.YearData yearData) {
                return yearData.getName();
            }

            // Year cells get 10 dp top and bottom padding, centred text and the common button
            // selector background, unlike the list rows.
            @Override
            protected void bindView(FilterCheckedTextView itemTextView) {
                // uses the context held by the text adapter itself
                itemTextView.setPadding(0,
                        DensityUtils.dp2px(context, 10),
                        0,
                        DensityUtils.dp2px(context, 10));
                itemTextView.setGravity(Gravity.CENTER);
                itemTextView.setBackgroundResource(R.drawable.selector_button_common_normal_no_corner);
            }
        };

        singleGridView.setDataAdapter(tAdapter);

        singleGridView.setItemListener(new SingleGridView.ItemClickListener<PigeonOptionsBean.Data.YearData>() {
            @Override
            public void onItemSelected(PigeonOptionsBean.Data.YearData yearData) {
                if (listener != null) {
                    // Position 3, falling back to titles[3] for id 0.
                    listener.onSelected(3,
                            yearData.getId() == 0 ? titles[3] : yearData.getName(),
                            yearData.getId() + "");
                }
            }
        });

        yearView = singleGridView;
        return singleGridView;
    }

    private View createFeatherEyesView() {
        MultiGridView<PigeonOptionsBean.Data.FeatherColorData, PigeonOptionsBean.Data.EyesandData> multiGridView =
                new MultiGridView<PigeonOptionsBean.Data.FeatherColorData, PigeonOptionsBean.Data.EyesandData>(context);

        // Grid headings come from TabConfig.featherAndEyeFilters, not from titles.
        multiGridView.setTitles(TabConfig.featherAndEyeFilters);
        multiGridView.setConfirmListener(new MultiGridView.ConfirmListener() {
            @Override
            public void onConfirm(int featherPosition, int eyesandPosition) {
                if (listener != null) {
                    // Reports the two grid positions, not option ids, joined by an underscore,
                    // e.g. feather position 2 and eye position 0 give "2_0"; the label is always
                    // titles[4].
                    listener.onSelected(4,
                            titles[4],
                            featherPosition + "_" + eyesandPosition);
                }
            }
        });

        featherEyesView = multiGridView;
        return multiGridView;
    }

    /**
     * Requires all five panels, since the fields are set only by the create methods that getView
     * calls for positions 0 to 4; calling this earlier, or with null options, throws
     * NullPointerException. Each single-choice panel gets its list with 0 as the second argument,
     * and the feather and eye grid gets both lists.
     */
    public void bindOptions(PigeonOptionsBean.Data options) {
        pigeonOptions = options;

        statusView.setData(pigeonOptions.getStatus(), 0);
        categoryView.setData(pigeonOptions.getCategories(), 0);
        genderView.setData(pigeonOptions.getGenders(), 0);
        yearView.setData(pigeonOptions.getYears(), 0);
        featherEyesView.setData(pigeonOptions.getFeather_colors(), pigeonOptions.getEyesand());
    }

}
