/*
 * Builds the four dropdown panels of a ranking filter menu and reports each pick through one
 * SelectCallback. getView creates a two-level area list at position 0 and single lists for year,
 * category and distance at positions 1 to 3, keeping each one in a field. bindData later fills
 * those fields from a RankOptionsBean.Data, so the views must exist first. Every selection is
 * reported as the menu position, the label to show and the chosen id as a string. An id of 0 shows
 * the column title instead of an item name.
 */
package cn.ralbevel.saigcn.app.rank.filter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.ralbevel.saigcn.bean.saig.RankOptionsBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.MenuItemProvider;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.TextAdapter;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.DoubleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

public class RankFilterAdapter implements MenuItemProvider {

	private Context context;

	/**
	 * Column titles. Their count is the menu count, and titles[0] to titles[3] are read as
	 * fallback labels, so four are needed once all panels are in use.
	 */
	private String[] titles;

	private SelectCallback listener;

	/**
	 * These are set by the create methods called from getView and read by bindData. Each getView
	 * call replaces the stored view with a new one.
	 */
	private SingleListView<RankOptionsBean.Data.YearData> yearView;
	private SingleListView<RankOptionsBean.Data.CategoryData> categoryView;
	private SingleListView<RankOptionsBean.Data.DistanceLevelData> distanceView;
	private DoubleListView<RankOptionsBean.Data.AreaData, RankOptionsBean.Data.AreaData.ProvincesData> areaView;

	private RankOptionsBean.Data options;

	public RankFilterAdapter(Context context, String[] titles, SelectCallback listener) {
		this.context = context;
		this.titles = titles;
		this.listener = listener;
	}

	/**
	 * Requires getView to have run for positions 0 to 3, because the four view fields stay null
	 * until then. The areas list must not be empty, since the right list is filled from the first
	 * area's provinces. Each left and single list is given 0 as its selected index, while the
	 * right list is given -1.
	 */
	public void bindData(RankOptionsBean.Data options) {
		this.options = options;
		this.areaView.setLeftData(options.getAreas(), 0);
		this.areaView.setRightData(this.options.getAreas().get(0).getProvinces(), -1);
		this.yearView.setData(options.getYears(), 0);
		this.categoryView.setData(options.getCategories(), 0);
		this.distanceView.setData(options.getDistanceLevels(), 0);
	}

	@Override
	public int getItemType(int position) {
		// Position 3 gets 0. Every other position gets 140dp converted through DensityUtils.dp2px.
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
	public View getView(int position, FrameLayout parent) {
		// Starts from the parent's existing child, so a position outside 0 to 3 returns that
		// child, or null when the parent has fewer children. Positions 0 to 3 always get a freshly
		// built panel.
		View v = parent.getChildAt(position);
		switch (position) {
			case 0:
				v = createAreaView();
				break;
			case 1:
				v = createYearView();
				break;
			case 2:
				v = createCategoryView();
				break;
			case 3:
				v = createDistanceView();
				break;
		}
		return v;
	}

	private View createAreaView() {
		DoubleListView<RankOptionsBean.Data.AreaData, RankOptionsBean.Data.AreaData.ProvincesData> listView = new DoubleListView<>(context);
		// The adapters start with null data, and rows arrive later through bindData. Left rows get
		// 44dp of left padding and 15dp top and bottom.
		listView.setLeftAdapter(new TextAdapter<RankOptionsBean.Data.AreaData>(null, context) {

			@Override
			public String getLabel(RankOptionsBean.Data.AreaData n) {
				return n.getName();
			}

			@Override
			protected void bindView(FilterCheckedTextView v) {
				v.setPadding(DensityUtils.dp2px(context, 44), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
			}
		});

		// Right rows get 30dp of left padding, 15dp top and bottom, and a white background.
		listView.setRightAdapter(new TextAdapter<RankOptionsBean.Data.AreaData.ProvincesData>(null, context) {
			@Override
			protected void bindView(FilterCheckedTextView v) {
				v.setPadding(DensityUtils.dp2px(context, 30), DensityUtils.dp2px(context, 15), 0, DensityUtils.dp2px(context, 15));
				v.setBackgroundResource(android.R.color.white);
			}

			@Override
			public String getLabel(RankOptionsBean.Data.AreaData.ProvincesData n) {
				return n.getName();
			}
		});

		listView.setChildProvider(new DoubleListView.ChildListProvider<RankOptionsBean.Data.AreaData, RankOptionsBean.Data.AreaData.ProvincesData>() {
			@Override
			public List<RankOptionsBean.Data.AreaData.ProvincesData> getChildList(RankOptionsBean.Data.AreaData parent, int position) {
				List<RankOptionsBean.Data.AreaData.ProvincesData> childList = parent.getProvinces();
				// Choosing the area whose id is 0 reports a selection at once, labelled with
				// titles[0] and id "0". Any other area reports nothing until an item on the right
				// is chosen in onPairSelected. The province list is returned in both cases.
				if (parent.getId() == 0 && listener != null) {
					listener.onSelected(0, titles[0], parent.getId() + "");
				}
				return childList;
			}
		});

		listView.setPairListener(new DoubleListView.PairSelectListener<RankOptionsBean.Data.AreaData, RankOptionsBean.Data.AreaData.ProvincesData>() {
			@Override
			public void onPairSelected(RankOptionsBean.Data.AreaData province, RankOptionsBean.Data.AreaData.ProvincesData city) {
				if (listener != null) {
					// Reports only the right-hand item's own name and id under menu position 0;
					// the left item is not passed on.
					listener.onSelected(0, city.getName(), city.getId() + "");
				}
			}
		});
		this.areaView = listView;
		return listView;
	}

	private View createYearView() {
		SingleListView<RankOptionsBean.Data.YearData> listView = new SingleListView<>(context);
		listView.setDataAdapter(new TextAdapter<RankOptionsBean.Data.YearData>(null, context) {
			@Override
			protected void bindView(FilterCheckedTextView v) {
				int padding = DensityUtils.dp2px(context, 15);
				v.setPadding(padding, padding, 0, padding);
			}

			@Override
			public String getLabel(RankOptionsBean.Data.YearData n) {
				return n.getName();
			}
		});
		listView.setItemListener(new SingleListView.ListItemSelectedListener<RankOptionsBean.Data.YearData>() {
			@Override
			public void onItemSelected(RankOptionsBean.Data.YearData data) {
				if (listener != null) {
					// An id of 0 shows the column title, so id 0 sends titles[1] with "0". Any
					// other id sends the item's name with its id.
					listener.onSelected(1, data.getId() == 0 ? titles[1] : data.getName(), data.getId() + "");
				}
			}
		});

		this.yearView = listView;
		return listView;
	}

	private View createCategoryView() {
		SingleListView<RankOptionsBean.Data.CategoryData> listView = new SingleListView<>(context);
		listView.setDataAdapter(new TextAdapter<RankOptionsBean.Data.CategoryData>(null, context) {
			@Override
			protected void bindView(FilterCheckedTextView v) {
				int padding = DensityUtils.dp2px(context, 15);
				v.setPadding(padding, padding, 0, padding);
			}

			@Override
			public String getLabel(RankOptionsBean.Data.CategoryData n) {
				return n.getName();
			}
		});
		listView.setItemListener(new SingleListView.ListItemSelectedListener<RankOptionsBean.Data.CategoryData>() {
			@Override
			public void onItemSelected(RankOptionsBean.Data.CategoryData data) {
				if (listener != null) {
					// Same rule as the year list, with position 2 and titles[2] as the fallback
					// label.
					listener.onSelected(2, data.getId() == 0 ? titles[2] : data.getName(), data.getId() + "");
				}
			}
		});
		this.categoryView = listView;

		return listView;
	}

	private View createDistanceView() {
		SingleListView<RankOptionsBean.Data.DistanceLevelData> listView = new SingleListView<>(context);
		listView.setDataAdapter(new TextAdapter<RankOptionsBean.Data.DistanceLevelData>(null, context) {

			@Override
			public String getLabel(RankOptionsBean.Data.DistanceLevelData n) {
				return n.getName();
			}

			@Override
			protected void bindView(FilterCheckedTextView v) {
				int padding = DensityUtils.dp2px(context, 15);
				v.setPadding(padding, padding, 0, padding);
			}

		});
		listView.setItemListener(new SingleListView.ListItemSelectedListener<RankOptionsBean.Data.DistanceLevelData>() {
			@Override
			public void onItemSelected(RankOptionsBean.Data.DistanceLevelData data) {
				if (listener != null) {
					// Same rule again, with position 3 and titles[3] as the fallback label.
					listener.onSelected(3, data.getId() == 0 ? titles[3] : data.getName(), data.getId() + "");
				}
			}
		});
		this.distanceView = listView;
		return listView;
	}
}
