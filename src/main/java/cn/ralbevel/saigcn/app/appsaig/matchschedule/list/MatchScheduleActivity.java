/*
 * Shows a paged, filterable list of match schedules. Picking a drop-down item, pulling to refresh
 * or the first load restarts at page 1, while scrolling to the end asks for the next page with the
 * stored paging values. The presenter answers through onMessage, keyed by operation code: an
 * options result fills the drop-down choices, and a list result either replaces the rows or
 * appends them. The isLoading flag tells those two cases apart.
 */
package cn.ralbevel.saigcn.app.appsaig.matchschedule.list;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.app.appsaig.matchschedule.detail.MatchScheduleDetailActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.schedule.MatchScheduleAdapter;
import cn.ralbevel.saigcn.app.schedule.ScheduleFilterAdapter;
import cn.ralbevel.saigcn.bean.saig.MatchScheduleBean;
import cn.ralbevel.saigcn.bean.saig.MatchScheduleOptionsBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.DropDownMenu;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;

import java.util.ArrayList;

public class MatchScheduleActivity extends BaseListActivity implements MatchScheduleView {

    private LinearLayout filterContainer;
    private TextView dateText;

    private MatchSchedulePresenter presenter;
    private DropDownMenu dropDownMenu;
    private ScheduleFilterAdapter dropDownAdapter;
    private MatchScheduleAdapter adapter;

    /**
     * An id of 0 is treated as no schedule and the tap is ignored; otherwise the id goes to the
     * detail screen under "param_schedule_id".
     */
    private void openDetail(int scheduleId) {
        if (scheduleId == 0) {
            return;
        }

        Intent intent = new Intent(this, MatchScheduleDetailActivity.class);
        intent.putExtra("param_schedule_id", scheduleId);
        startActivityAnim(intent);
    }

    /**
     * Group positions 0 to 3 map to province, season year, month and match status; another
     * position changes no filter but still relabels the tab and reloads. The toggle listener reads
     * filterContainer only when the menu opens or closes, so it works even though initViews
     * assigns that field after this method runs.
     */
    private void initDropDownMenu() {
        dropDownMenu = findViewById(R.id.ddm);
        dropDownAdapter = new ScheduleFilterAdapter(this, TabConfig.scheduleFilters, new SelectCallback() {
            @Override
            public void onSelected(int groupPosition, String itemValue, String itemKey) {
                switch (groupPosition) {
                    case 0:// 所在地
                        provinceFilter = itemKey;
                        break;
                    case 1: // 赛季
                        yearFilter = itemKey;
                        break;
                    case 2: // 月份
                        monthFilter = itemKey;
                        break;
                    case 3: // 比赛状态
                        statusFilter = itemKey;
                        break;
                }
                // The tab shows the item's display value, while the filter keeps its key, which is
                // what the server receives.
                dropDownMenu.setTabText(groupPosition, itemValue);
                dropDownMenu.closeMenu();

                // A new filter always restarts from page 1, and that result replaces the whole
                // list.
                setRefreshingSafely(true);
                requestSchedules(true);
            }
        });
        dropDownMenu.setMenuAdapter(dropDownAdapter);
        dropDownMenu.setOnDropMenuToggleListener(new DropDownMenu.DropDownMenuToggleListener() {
            @Override
            public void onToggle(boolean open) {
                if (open) {
                    filterContainer.setVisibility(View.GONE);
                } else {
                    filterContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initList() {
        // statusFilter still holds "0" here, so the adapter receives status 0.
        adapter = new MatchScheduleAdapter(this, recyclerView, Integer.parseInt(statusFilter), filterContainer);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MatchScheduleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openDetail(adapter.getItem(position).getId());
            }
        });
        adapter.setOnLoadMoreListener(new MatchScheduleAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more during a running pull-to-refresh is dropped and the adapter's
                // loading flag is cleared, so a next-page result cannot be appended onto a list
                // that the page-1 reload is about to replace.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);
                    return;
                }

                requestSchedules(false);
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        initDropDownMenu();

        // Must be found before initList, which hands it to the adapter constructor.
        filterContainer = findViewById(R.id.layout_filter_container);
        dateText = findViewById(R.id.header_date);

        initList();
    }

    @Override
    protected void initData() {
        // Needs presenter, which initListeners creates. Options and page 1 are requested together,
        // and onMessage handles their answers in whichever order they arrive.
        setRefreshingSafely(true);

        presenter.request(MatchSchedulePresenterImpl.OPERATION_OPTIONS);
        requestSchedules(true);
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<BaseActivity>(this);
        presenter = new MatchSchedulePresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_schedule_list;
    }

    private String provinceFilter = "0";
    private String yearFilter = "0";
    private String monthFilter = "0";
    private String statusFilter = "0";

    /**
     * With reset, page 1 with 15 rows is requested and isLoading is set, so the answer replaces
     * the list. Without reset, it sends the page and page size that the last list response
     * reported. The filters follow in the order province, year, month, status, which is the order
     * the presenter reads them.
     */
    private void requestSchedules(boolean reset) {
        if (reset) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }

        presenter.request(MatchSchedulePresenterImpl.OPERATION_LIST, pageNum, pageSize, provinceFilter, yearFilter, monthFilter, statusFilter);
    }

    @Override
    public void onRefresh() {
        adapter.clearItems();
        requestSchedules(true);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case MatchSchedulePresenterImpl.OPERATION_OPTIONS:
                MatchScheduleOptionsBean optionsBean = (MatchScheduleOptionsBean) msg.obj;
                if (optionsBean.getErrno() != 0 || optionsBean.getData() == null) {
                    return;
                }

                dropDownAdapter.bindOptions(optionsBean.getData());
                break;
            case MatchSchedulePresenterImpl.OPERATION_LIST:
                // Both loading indicators are cleared before any check, so neither stays on after
                // an empty or failed response.
                setRefreshingSafely(false);
                adapter.setLoading(false);
                MatchScheduleBean scheduleBean = (MatchScheduleBean) msg.obj;
                // Missing data ends paging. On a first-page load the list is emptied, and on a
                // load-more the shown rows stay. Either way the footer is set to state 2, the same
                // state used when the server reports no more pages.
                if (scheduleBean.getData() == null) {
                    if (isLoading) {
                        adapter.setItems(new ArrayList<MatchScheduleBean.Data.ListData>());
                    }
                    adapter.setFooterState(2);
                    return;
                }
                MatchScheduleBean.Data data = scheduleBean.getData();
                if (isLoading) {
                    // Only a first page sets the header: the first row's match date, or hidden
                    // when the page is empty.
                    setDateHeader(data.getList().size() > 0 ? data.getList().get(0).getMatch_date() : "");
                    isLoading = false;
                    adapter.setItems(data.getList());
                } else {
                    adapter.appendItems(data.getList());
                }

                if (data.getLoadmore() == 0) {
                    adapter.setFooterState(2);
                }
                // The next load-more sends exactly these values back to the server.
                pageSize = data.getPagesize();
                pageNum = data.getPage();
                break;
        }
    }

    private void setDateHeader(String date) {
        if (TextUtils.isEmpty(date)) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(date);
        }
    }
}
